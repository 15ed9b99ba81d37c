package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class ArtListData implements Serializable {
	private String msg="-1";
	private String[] keyNum;
	private String[] artTypeName;
	private String[] artTypeNum;
	private String[] artTitle;
	private String[] artTime;
	private String[] url;

	public void setMsg(String msg){
		this.msg=msg;
	}
	public String getMsg(){
		return msg;
	}

	public void setKeyNum(String[] keyNum){
		this.keyNum=keyNum;
	}
	public String[] getKeyNum(){
		return keyNum;
	}

	public void setartTypeName(String[] artTypeName){
		this.artTypeName=artTypeName;
	}
	public String[] getartTypeName(){
		return artTypeName;
	}

	public void setartTypeNum(String[] artTypeNum){
		this.artTypeNum=artTypeNum;
	}
	public String[] getartTypeNum(){
		return artTypeNum;
	}

	public void setArtTitle(String[] artTitle){
		this.artTitle=artTitle;
	}
	public String[] getArtTitle(){
		return artTitle;
	}

	public void setArtTime(String[] artTime){
		this.artTime=artTime;
	}
	public String[] getArtTime(){
		return artTime;
	}

	public void setUrl(String[] url){
		this.url=url;
	}
	public String[] getUrl(){
		return url;
	}
}
