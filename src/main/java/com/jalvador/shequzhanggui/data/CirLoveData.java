package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class CirLoveData implements Serializable {
	private String msg="-1";
	private String[] tradeName;
	private String[] tradeNum;
	private String[] imgNum;
	private String[] keyNum;
	private String[] shopName;
	private String[] shopPic;
	private String[] shopType;
	private String[] shopAddress;
	private String[] shopGPS;
	private String[] scaleType;
	private String[] serviceType;
	private String[] kM;

	public void setMsg(String msg){
		this.msg=msg;
	}
	public String getMsg(){
		return msg;
	}

	public void settradeName(String[] tradeName){
		this.tradeName=tradeName;
	}
	public String[] gettradeName(){
		return tradeName;
	}

	public void settradeNum(String[] tradeNum){
		this.tradeNum=tradeNum;
	}
	public String[] gettradeNum(){
		return tradeNum;
	}

	public void setimgNum(String[] imgNum){
		this.imgNum=imgNum;
	}
	public String[] getimgNum(){
		return imgNum;
	}

	public void setkeyNum(String[] keyNum){
		this.keyNum=keyNum;
	}
	public String[] getkeyNum(){
		return keyNum;
	}

	public void setshopName(String[] shopName){
		this.shopName=shopName;
	}
	public String[] getshopName(){
		return shopName;
	}

	public void setshopPic(String[] shopPic){
		this.shopPic=shopPic;
	}
	public String[] getshopPic(){
		return shopPic;
	}

	public void setshopType(String[] shopType){
		this.shopType=shopType;
	}
	public String[] getshopType(){
		return shopType;
	}

	public void setshopAddress(String[] shopAddress){
		this.shopAddress=shopAddress;
	}
	public String[] getshopAddress(){
		return shopAddress;
	}

	public void setshopGPS(String[] shopGPS){
		this.shopGPS=shopGPS;
	}
	public String[] getshopGPS(){
		return shopGPS;
	}

	public void setscaleType(String[] scaleType){
		this.scaleType=scaleType;
	}
	public String[] getscaleType(){
		return scaleType;
	}

	public void setserviceType(String[] serviceType){
		this.serviceType=serviceType;
	}
	public String[] getserviceType(){
		return serviceType;
	}

	public void setkM(String[] kM){
		this.kM=kM;
	}
	public String[] getkM(){
		return kM;
	}
}
