package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class VilNoticeData implements Serializable {
	private String msg="-1";
	/**
	 * Unlike the sibling data classes, total starts as "0" rather than null, so reading it before
	 * setTotal gives a string that parses as zero.
	 */
	private String total="0";
	private String[] noticeTitle;
	private String[] noticeTime;
	private String[] url;
	private String[] noticeType;
	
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
	
	public void setNoticeTitle(String[] noticeTitle){
		this.noticeTitle=noticeTitle;
	}
	
	public String[] getNoticeTitle(){
		return noticeTitle;
	}
	
	public void setNoticeTime(String[] noticeTime){
		this.noticeTime=noticeTime;
	}
	
	public String[] getNoticeTime(){
		return noticeTime;
	}
	
	public void setUrl(String[] url){
		this.url=url;
	}
	
	public String[] getUrl(){
		return url;
	}
	
	public void setNoticeType(String[] noticeType){
		this.noticeType=noticeType;
	}
	
	public String[] getNoticeType(){
		return noticeType;
	}
}
