package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class CL_MerchantDetails implements Serializable {
	private String msg="-1";
	private String shopPic;
	private String shopName;
	private String shopType;
	private String shopAddress;
	private String shopGPS;
	private String scaleType;
	private String serviceType;
	private String operHour;
	private String priceType;
	private String decorationType;
	private String merchantStatus;
	private String shopTel;
	private String description;

	public void setMsg(String msg){
		this.msg=msg;
	}
	public String getMsg(){
		return msg;
	}

	public void setshopPic(String shopPic){
		this.shopPic=shopPic;
	}
	public String getshopPic(){
		return shopPic;
	}

	public void setshopName(String shopName){
		this.shopName=shopName;
	}
	public String getshopName(){
		return shopName;
	}

	public void setshopType(String shopType){
		this.shopType=shopType;
	}
	public String getshopType(){
		return shopType;
	}

	public void setshopAddress(String shopAddress){
		this.shopAddress=shopAddress;
	}
	public String getshopAddress(){
		return shopAddress;
	}

	public void setshopGPS(String shopGPS){
		this.shopGPS=shopGPS;
	}
	public String getshopGPS(){
		return shopGPS;
	}

	public void setscaleType(String scaleType){
		this.scaleType=scaleType;
	}
	public String getscaleType(){
		return scaleType;
	}

	public void setserviceType(String serviceType){
		this.serviceType=serviceType;
	}
	public String getserviceType(){
		return serviceType;
	}

	public void setoperHour(String operHour){
		this.operHour=operHour;
	}
	public String getoperHour(){
		return operHour;
	}

	public void setpriceType(String priceType){
		this.priceType=priceType;
	}
	public String getpriceType(){
		return priceType;
	}

	public void setdecorationType(String decorationType){
		this.decorationType=decorationType;
	}
	public String getdecorationType(){
		return decorationType;
	}

	public void setmerchantStatus(String merchantStatus){
		this.merchantStatus=merchantStatus;
	}
	public String getmerchantStatus(){
		return merchantStatus;
	}

	public void setshopTel(String shopTel){
		this.shopTel=shopTel;
	}
	public String getshopTel(){
		return shopTel;
	}

	public void setdescription(String description){
		this.description=description;
	}
	public String getdescription(){
		return description;
	}
}
