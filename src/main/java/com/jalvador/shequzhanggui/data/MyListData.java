package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class MyListData implements Serializable {
	private String msg="-1";
	private String[] keyNum;
	private String[] calledName;
	private String[] callTime;
	private String[] orderNum;
	private String[] orderType;
	private String[] orderTime;
	private String[] orderStatus;
	private String[] sumMoney;
	private String[] SKeyNum;
	private String[] likeSKeyNum;
	private String[] likeSName;
	private String[] CKeyNum;
	private String[] likeCKeyNum;
	private String[] likeCName;
	private String[] itemNum;
	private String[] itemName;
	private String[] itemCount;
	private String[] itemPrice;
	private String[] infoType;
	private String[] remark;
	private String[] backRemark;
	private String[] backTime;
	private String[] infoStatus;
	private String[] creTime;
	private String[] eventType;
	private String[] scoreTime;
	private String[] scoreValue;
	private String[] tranType;
	private String[] likeKeyNum;
	private String[] likeName;
	private String[] repairNum;
	private String[] repairUnit;
	private String[] linkMan;
	private String[] linkPhone;
	private String[] repairAddress;
	private String[] repairRemark;
	private String[] repairTime;
	private String[] repairStatus;
	private String[] tranTime;
	private String[] tranRemark;

	public void setMsg(String msg){
		this.msg=msg;
	}
	public String getMsg(){
		return msg;
	}

	public void setkeyNum(String[] keyNum){
		this.keyNum=keyNum;
	}
	public String[] getkeyNum(){
		return keyNum;
	}

	public void setcalledName(String[] calledName){
		this.calledName=calledName;
	}
	public String[] getcalledName(){
		return calledName;
	}

	public void setCallTime(String[] callTime){
		this.callTime=callTime;
	}
	public String[] getCallTime(){
		return callTime;
	}

	public void setorderNum(String[] orderNum){
		this.orderNum=orderNum;
	}
	public String[] getorderNum(){
		return orderNum;
	}

	public void setorderType(String[] orderType){
		this.orderType=orderType;
	}
	public String[] getorderType(){
		return orderType;
	}

	public void setorderTime(String[] orderTime){
		this.orderTime=orderTime;
	}
	public String[] getorderTime(){
		return orderTime;
	}

	public void setorderStatus(String[] orderStatus){
		this.orderStatus=orderStatus;
	}
	public String[] getorderStatus(){
		return orderStatus;
	}

	public void setsumMoney(String[] sumMoney){
		this.sumMoney=sumMoney;
	}
	public String[] getsumMoney(){
		return sumMoney;
	}

	public void setSKeyNum(String[] SKeyNum){
		this.SKeyNum=SKeyNum;
	}
	public String[] getSKeyNum(){
		return SKeyNum;
	}

	public void setlikeSKeyNum(String[] likeSKeyNum){
		this.likeSKeyNum=likeSKeyNum;
	}
	public String[] getlikeSKeyNum(){
		return likeSKeyNum;
	}

	public void setlikeSName(String[] likeSName){
		this.likeSName=likeSName;
	}
	public String[] getlikeSName(){
		return likeSName;
	}

	public void setCKeyNum(String[] CKeyNum){
		this.CKeyNum=CKeyNum;
	}
	public String[] getCKeyNum(){
		return CKeyNum;
	}

	public void setlikeCKeyNum(String[] likeCKeyNum){
		this.likeCKeyNum=likeCKeyNum;
	}
	public String[] getlikeCKeyNum(){
		return likeCKeyNum;
	}

	public void setlikeCName(String[] likeCName){
		this.likeCName=likeCName;
	}
	public String[] getlikeCName(){
		return likeCName;
	}

	public void setitemNum(String[] itemNum){
		this.itemNum=itemNum;
	}
	public String[] getitemNum(){
		return itemNum;
	}

	public void setitemName(String[] itemName){
		this.itemName=itemName;
	}
	public String[] getitemName(){
		return itemName;
	}

	public void setitemCount(String[] itemCount){
		this.itemCount=itemCount;
	}
	public String[] getitemCount(){
		return itemCount;
	}

	public void setitemPrice(String[] itemPrice){
		this.itemPrice=itemPrice;
	}
	public String[] getitemPrice(){
		return itemPrice;
	}

	public void setinfoType(String[] infoType){
		this.infoType=infoType;
	}
	public String[] getinfoType(){
		return infoType;
	}

	public void setremark(String[] remark){
		this.remark=remark;
	}
	public String[] getremark(){
		return remark;
	}

	public void setbackRemark(String[] backRemark){
		this.backRemark=backRemark;
	}
	public String[] getbackRemark(){
		return backRemark;
	}

	public void setbackTime(String[] backTime){
		this.backTime=backTime;
	}
	public String[] getbackTime(){
		return backTime;
	}

	public void setinfoStatus(String[] infoStatus){
		this.infoStatus=infoStatus;
	}
	public String[] getinfoStatus(){
		return infoStatus;
	}

	public void setcreTime(String[] creTime){
		this.creTime=creTime;
	}
	public String[] getcreTime(){
		return creTime;
	}

	public void seteventType(String[] eventType){
		this.eventType=eventType;
	}
	public String[] geteventType(){
		return eventType;
	}

	public void setscoreTime(String[] scoreTime){
		this.scoreTime=scoreTime;
	}
	public String[] getscoreTime(){
		return scoreTime;
	}

	public void setscoreValue(String[] scoreValue){
		this.scoreValue=scoreValue;
	}
	public String[] getscoreValue(){
		return scoreValue;
	}

	public void settranType(String[] tranType){
		this.tranType=tranType;
	}
	public String[] gettranType(){
		return tranType;
	}

	public void setlikeKeyNum(String[] likeKeyNum){
		this.likeKeyNum=likeKeyNum;
	}
	public String[] getlikeKeyNum(){
		return likeKeyNum;
	}

	public void setlikeName(String[] likeName){
		this.likeName=likeName;
	}
	public String[] getlikeName(){
		return likeName;
	}

	public void setrepairNum(String[] repairNum){
		this.repairNum=repairNum;
	}
	public String[] getrepairNum(){
		return repairNum;
	}

	public void setrepairUnit(String[] repairUnit){
		this.repairUnit=repairUnit;
	}
	public String[] getrepairUnit(){
		return repairUnit;
	}

	public void setlinkMan(String[] linkMan){
		this.linkMan=linkMan;
	}
	public String[] getlinkMan(){
		return linkMan;
	}

	public void setlinkPhone(String[] linkPhone){
		this.linkPhone=linkPhone;
	}
	public String[] getlinkPhone(){
		return linkPhone;
	}

	public void setrepairAddress(String[] repairAddress){
		this.repairAddress=repairAddress;
	}
	public String[] getrepairAddress(){
		return repairAddress;
	}

	public void setrepairRemark(String[] repairRemark){
		this.repairRemark=repairRemark;
	}
	public String[] getrepairRemark(){
		return repairRemark;
	}

	public void setrepairTime(String[] repairTime){
		this.repairTime=repairTime;
	}
	public String[] getrepairTime(){
		return repairTime;
	}

	public void setrepairStatus(String[] repairStatus){
		this.repairStatus=repairStatus;
	}
	public String[] getrepairStatus(){
		return repairStatus;
	}

	public void settranTime(String[] tranTime){
		this.tranTime=tranTime;
	}
	public String[] gettranTime(){
		return tranTime;
	}

	public void settranRemark(String[] tranRemark){
		this.tranRemark=tranRemark;
	}
	public String[] gettranRemark(){
		return tranRemark;
	}
}
