package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class VillagesData implements Serializable {
	private String msg="-1";
	private String[] communityName;
	private String[] communityAddress;
	private String[] orgName;
	private String[] orgKeyNum;
	private String[] communityKeyNum;
	private String[] communityType;
	/**
	 * gPS holds text like the other arrays, and its accessors keep the lower-case g as setgPS and
	 * getgPS.
	 */
	private String[] gPS;
	private String[] pic;
	private String[] keyNum;
	private String[] keyNumD;
	private String[] allPathText;
	
	
	public void setMsg(String msg){
		this.msg=msg;
	}
	
	public String getMsg(){
		return msg;
	}
	
	public void setcommunityName(String[] communityName){
		this.communityName=communityName;
	}
	
	public String[] getcommunityName(){
		return communityName;
	}
	
	public void setcommunityAddress(String[] communityAddress){
		this.communityAddress=communityAddress;
	}
	
	public String[] getcommunityAddress(){
		return communityAddress;
	}
	
	public void setorgName(String[] orgName){
		this.orgName=orgName;
	}
	
	public String[] getorgName(){
		return orgName;
	}
	
	public void setorgKeyNum(String[] orgKeyNum){
		this.orgKeyNum=orgKeyNum;
	}
	
	public String[] getorgKeyNum(){
		return orgKeyNum;
	}
	
	public void setcommunityKeyNum(String[] communityKeyNum){
		this.communityKeyNum=communityKeyNum;
	}
	
	public String[] getcommunityKeyNum(){
		return communityKeyNum;
	}
	
	public void setcommunityType(String[] communityType){
		this.communityType=communityType;
	}
	
	public String[] getcommunityType(){
		return communityType;
	}
	
	public void setgPS(String[] gPS){
		this.gPS=gPS;
	}
	
	public String[] getgPS(){
		return gPS;
	}
	
	public void setpic(String[] pic){
		this.pic=pic;
	}
	
	public String[] getpic(){
		return pic;
	}
	
	/**
	 * The setter is spelled setKeyNum with a capital K while the getter is getkeyNum, so call
	 * sites must use each exact spelling.
	 */
	public void setKeyNum(String[] keyNum){
		this.keyNum=keyNum;
	}
	
	public String[] getkeyNum(){
		return keyNum;
	}
	
	/**
	 * keyNumD is stored independently of keyNum; nothing in this class links or cross-checks the
	 * two arrays.
	 */
	public void setkeyNumD(String[] keyNumD){
		this.keyNumD=keyNumD;
	}
	
	public String[] getkeyNumD(){
		return keyNumD;
	}
	
	public void setallPathText(String[] allPathText){
		this.allPathText=allPathText;
	}
	
	public String[] getallPathText(){
		return allPathText;
	}
	
}
