/*
 * Holds one merchant's details from the GetMerchant reply. Unlike the list beans, every field is a
 * single String, copied by name from a key of the same name. A key missing from the reply leaves
 * its field null.
 */
package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class CL_MerchantDetails implements Serializable {
	/**
	 * Stays "-1" when the request fails and is set last by get, so the other fields can be trusted
	 * only when it is "1".
	 */
	private String msg="-1";
	private String shopPic;
	private String shopName;
	private String shopType;
	private String shopAddress;
	/**
	 * Kept as the exact text the server sent; nothing here parses it.
	 */
	private String shopGPS;
	private String scaleType;
	private String serviceType;
	private String operHour;
	private String priceType;
	private String decorationType;
	private String merchantStatus;
	private String shopTel;
	private String description;

	public String getMsg(){
		return msg;
	}

	public String getshopPic(){
		return shopPic;
	}

	public String getshopName(){
		return shopName;
	}

	public String getshopType(){
		return shopType;
	}

	public String getshopAddress(){
		return shopAddress;
	}

	public String getshopGPS(){
		return shopGPS;
	}

	public String getscaleType(){
		return scaleType;
	}

	public String getserviceType(){
		return serviceType;
	}

	public String getoperHour(){
		return operHour;
	}

	public String getpriceType(){
		return priceType;
	}

	public String getdecorationType(){
		return decorationType;
	}

	public String getmerchantStatus(){
		return merchantStatus;
	}

	public String getshopTel(){
		return shopTel;
	}

	public String getdescription(){
		return description;
	}
}
