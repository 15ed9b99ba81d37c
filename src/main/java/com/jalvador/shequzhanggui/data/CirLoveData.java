/*
 * Holds a merchant list reply (from loveBList, CarNearList or tradeList), one String array per
 * reply key of the same name. Each request fills only the keys its reply contains, and the rest
 * stay null.
 */
package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class CirLoveData implements Serializable {
	/**
	 * Stays "-1" when the request fails and is set after the arrays are filled.
	 */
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
	/**
	 * Filled only from a reply key spelled exactly kM, because name matching is case-sensitive.
	 */
	private String[] kM;

	public String getMsg(){
		return msg;
	}

	public String[] gettradeName(){
		return tradeName;
	}

	public String[] gettradeNum(){
		return tradeNum;
	}

	public String[] getimgNum(){
		return imgNum;
	}

	public String[] getkeyNum(){
		return keyNum;
	}

	public String[] getshopName(){
		return shopName;
	}

	public String[] getshopPic(){
		return shopPic;
	}

	public String[] getshopType(){
		return shopType;
	}

	public String[] getshopAddress(){
		return shopAddress;
	}

	public String[] getshopGPS(){
		return shopGPS;
	}

	public String[] getscaleType(){
		return scaleType;
	}

	public String[] getserviceType(){
		return serviceType;
	}

	public String[] getkM(){
		return kM;
	}
}
