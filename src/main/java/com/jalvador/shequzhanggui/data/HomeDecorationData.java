package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class HomeDecorationData implements Serializable {
	private String msg="-1";
	private String[] keyNum;
	private String[] decorateTypeName;
	private String[] decorateTypeNum;
	private String[] img;
	private String[] name;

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

	public void setdecorateTypeName(String[] decorateTypeName){
		this.decorateTypeName=decorateTypeName;
	}
	public String[] getdecorateTypeName(){
		return decorateTypeName;
	}

	public void setdecorateTypeNum(String[] decorateTypeNum){
		this.decorateTypeNum=decorateTypeNum;
	}
	public String[] getdecorateTypeNum(){
		return decorateTypeNum;
	}

	public void setimg(String[] img){
		this.img=img;
	}
	public String[] getimg(){
		return img;
	}

	public void setName(String[] name){
		this.name=name;
	}
	public String[] getName(){
		return name;
	}
}
