package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class VillBillData implements Serializable {
	private String msg="-1";
	/**
	 * total defaults to null and msg to "-1", and both keep those values until their setters run.
	 */
	private String total;
	private String[] keyNum;
	private String[] billTypeNum;
	private String[] billTypeName;
	private String[] imgNum;
	private String[] billNum;
	private String[] cellPhone;
	/**
	 * Amounts are text, so summing them means parsing each element, and a null entry or null array
	 * fails only at that point.
	 */
	private String[] sumMoney;
	private String[] remark;
	private String[] billStatus;
	private String[] creTime;
	
	public void setMsg(String msg){
		this.msg=msg;
	}
	
	public String getMsg(){
		return msg;
	}
	
	public void setTotal(String total){
		this.total=total;
	}
	
	public String getTotal(){
		return total;
	}
	
	public void setkeyNum(String[] keyNum){
		this.keyNum=keyNum;
	}
	
	public String[] getkeyNum(){
		return keyNum;
	}
	
	public void setbillTypeNum(String[] billTypeNum){
		this.billTypeNum=billTypeNum;
	}
	
	public String[] getbillTypeNum(){
		return billTypeNum;
	}
	
	public void setbillTypeName(String[] billTypeName){
		this.billTypeName=billTypeName;
	}
	
	public String[] getbillTypeName(){
		return billTypeName;
	}
	
	public void setimgNum(String[] imgNum){
		this.imgNum=imgNum;
	}
	
	public String[] getimgNum(){
		return imgNum;
	}
	
	public void setbillNum(String[] billNum){
		this.billNum=billNum;
	}
	
	public String[] getbillNum(){
		return billNum;
	}
	
	public void setcellPhone(String[] cellPhone){
		this.cellPhone=cellPhone;
	}
	
	public String[] getcellPhone(){
		return cellPhone;
	}
	
	public void setsumMoney(String[] sumMoney){
		this.sumMoney=sumMoney;
	}
	
	public String[] getsumMoney(){
		return sumMoney;
	}
	
	public void setremark(String[] remark){
		this.remark=remark;
	}
	
	public String[] getremark(){
		return remark;
	}
	
	public void setbillStatus(String[] billStatus){
		this.billStatus=billStatus;
	}
	
	public String[] getbillStatus(){
		return billStatus;
	}
	
	public void setcreTime(String[] creTime){
		this.creTime=creTime;
	}
	
	public String[] getcreTime(){
		return creTime;
	}
}
