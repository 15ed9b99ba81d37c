package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class VilIntData implements Serializable {
	/**
	 * msg stays "-1" until setMsg runs, while total is null until setTotal is called.
	 */
	private String msg="-1";
	private String total;
	private String[] keyNum;
	private String[] itemName;
	private String[] endTime;
	private String[] begScore;
	private String[] beginTime;
	private String[] newScore;
	private String[] sysTime;
	/**
	 * Only sysTime1, beginTime1, endTime1 and newScore1 have array counterparts. realName1,
	 * myScore1, remainScore1 and saleCount1 exist only as single values, written by setters
	 * without the 1 suffix.
	 */
	private String sysTime1;
	private String beginTime1;
	private String endTime1;
	private String newScore1;	
	private String realName1;
	private String myScore1;
	private String remainScore1;
	private String saleCount1;
	/**
	 * imgUrl and imgUrlP each have their own distinctly named setter, so no overload decides which
	 * one is written.
	 */
	private String[] imgUrl;
	private String imgUrlP;
	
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
	
	public void setitemName(String[] itemName){
		this.itemName=itemName;
	}
	
	public String[] getitemName(){
		return itemName;
	}
	
	public void setendTime(String[] endTime){
		this.endTime=endTime;
	}
	
	public String[] getendTime(){
		return endTime;
	}
	
	public void setbegScore(String[] begScore){
		this.begScore=begScore;
	}
	
	public String[] getbegScore(){
		return begScore;
	}
	
	public void setbeginTime(String[] beginTime){
		this.beginTime=beginTime;
	}
	
	public String[] getbeginTime(){
		return beginTime;
	}
	
	public void setnewScore(String[] newScore){
		this.newScore=newScore;
	}
	
	public String[] getnewScore(){
		return newScore;
	}
	
	public void setsysTime(String[] sysTime){
		this.sysTime=sysTime;
	}
	
	public String[] getsysTime(){
		return sysTime;
	}
	
	/**
	 * As with the other String/String[] overloads, a bare null argument does not compile here
	 * because it matches both signatures.
	 */
	public void setsysTime(String sysTime){
		this.sysTime1=sysTime;
	}
	
	public String getsysTime1(){
		return sysTime1;
	}
	
	public void setbeginTime(String beginTime){
		this.beginTime1=beginTime;
	}
	
	public String getbeginTime1(){
		return beginTime1;
	}
	
	public void setendTime(String endTime){
		this.endTime1=endTime;
	}
	
	public String getendTime1(){
		return endTime1;
	}
	
	public void setnewScore(String newScore){
		this.newScore1=newScore;
	}
	
	public String getnewScore1(){
		return newScore1;
	}
	
	public void setrealName(String realName){
		this.realName1=realName;
	}
	
	public String getrealName1(){
		return realName1;
	}	
	
	public void setmyScore(String myScore){
		this.myScore1=myScore;
	}
	
	public String getmyScore1(){
		return myScore1;
	}
	
	
	public void setremainScore(String remainScore){
		this.remainScore1=remainScore;
	}
	
	public String getremainScore1(){
		return remainScore1;
	}
	
	
	public void setsaleCount(String saleCount){
		this.saleCount1=saleCount;
	}
	
	public String getsaleCount1(){
		return saleCount1;
	}
	
	
	public void setimgUrl(String[] imgUrl){
		this.imgUrl=imgUrl;
	}
	
	public String[] getimgUrl(){
		return imgUrl;
	}
	
	
	public void setimgUrlP(String imgUrlP){
		this.imgUrlP=imgUrlP;
	}
	
	public String getimgUrlP(){
		return imgUrlP;
	}
}
