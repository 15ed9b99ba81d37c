package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class VilNeiData implements Serializable {
	/**
	 * msg is "-1" until setMsg is called, and total is null until setTotal, so reading either
	 * before its setter returns that default.
	 */
	private String msg="-1";
	private String total;
	/**
	 * No method compares array lengths, so a missing or shorter array only shows up when a caller
	 * indexes into it.
	 */
	private String[] keyNum;	
	private String[] parentKeyNum;
	private String[] postTitle;
	private String[] remark;
	private String[] postTime;
	private String[] accountName;
	private String[] realName;
	private String[] nickName;
	private String[] backCount;
	private String[] postImg;
	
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
	
	public void setparentKeyNum(String[] parentKeyNum){
		this.parentKeyNum=parentKeyNum;
	}
	
	public String[] getparentKeyNum(){
		return parentKeyNum;
	}
	
	public void setpostTitle(String[] postTitle){
		this.postTitle=postTitle;
	}
	
	public String[] getpostTitle(){
		return postTitle;
	}
	
	public void setremark(String[] remark){
		this.remark=remark;
	}
	
	public String[] getremark(){
		return remark;
	}
	
	public void setpostTime(String[] postTime){
		this.postTime=postTime;
	}
	
	public String[] getpostTime(){
		return postTime;
	}
	
	public void setaccountName(String[] accountName){
		this.accountName=accountName;
	}
	
	public String[] getaccountName(){
		return accountName;
	}
	
	public void setrealName(String[] realName){
		this.realName=realName;
	}
	
	public String[] getrealName(){
		return realName;
	}
	
	public void setnickName(String[] nickName){
		this.nickName=nickName;
	}
	
	public String[] getnickName(){
		return nickName;
	}
	
	public void setbackCount(String[] backCount){
		this.backCount=backCount;
	}
	
	public String[] getbackCount(){
		return backCount;
	}
	
	public void setpostImg(String[] postImg){
		this.postImg=postImg;
	}
	
	public String[] getpostImg(){
		return postImg;
	}
}
