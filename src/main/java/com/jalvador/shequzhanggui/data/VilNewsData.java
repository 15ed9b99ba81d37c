package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class VilNewsData implements Serializable {
	private String msg="-1";
	private String total;
	private String[] newsTitle;
	private String[] newsTime;
	private String[] newsUrl;
	private String[] keyNum;
	/**
	 * The single fields share no overloads with the arrays, so each has its own setter and getter,
	 * and each stays null until set.
	 */
	private String title;
	private String img;
	private String remark;
	private String time;
	private String[] backCount;
	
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
	
	public void setNewsTitle(String[] newsTitle){
		this.newsTitle=newsTitle;
	}
	
	public String[] getNewsTitle(){
		return newsTitle;
	}
	
	public void setNewsTime(String[] newsTime){
		this.newsTime=newsTime;
	}
	
	public String[] getNewsTime(){
		return newsTime;
	}
	
	/**
	 * Writes newsUrl, which is read back through getNewsUrl; this class has no getUrl, so the
	 * setter and getter names do not match.
	 */
	public void setUrl(String[] newsUrl){
		this.newsUrl=newsUrl;
	}
	
	public String[] getNewsUrl(){
		return newsUrl;
	}
	
	public void setkeyNum(String[] keyNum){
		this.keyNum=keyNum;
	}
	
	public String[] getkeyNum(){
		return keyNum;
	}
	
	
	public void setTitle(String title){
		this.title=title;
	}
	
	public String getTitle(){
		return title;
	}
	
	
	public void setImg(String img){
		this.img=img;
	}
	
	public String getImg(){
		return img;
	}
	
	
	public void setRemark(String remark){
		this.remark=remark;
	}
	
	public String getRemark(){
		return remark;
	}
	
	
	public void setTime(String time){
		this.time=time;
	}
	
	public String getTime(){
		return time;
	}
	
	
	
	public void setbackCount(String[] backCount){
		this.backCount=backCount;
	}
	
	public String[] getbackCount(){
		return backCount;
	}
	
	
	
}
