package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class AdvertListData implements Serializable {
	private String msg="-1";
	private String[] keyNum;
	private String[] advertTitle;
	private String[] advertImg;
	private String[] advertUrl;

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

	public void setadvertTitle(String[] advertTitle){
		this.advertTitle=advertTitle;
	}
	public String[] getadvertTitle(){
		return advertTitle;
	}

	public void setadvertImg(String[] advertImg){
		this.advertImg=advertImg;
	}
	public String[] getadvertImg(){
		return advertImg;
	}

	public void setadvertUrl(String[] advertUrl){
		this.advertUrl=advertUrl;
	}
	public String[] getadvertUrl(){
		return advertUrl;
	}
}
