/*
 * Holds the reply to several service and order actions: checkService, addOrder, getPriceList,
 * addCarOrder and getCarOrderList all fill a fresh instance. Single String fields and the
 * A-suffixed String arrays are copied by name from whichever keys a given reply carries. Each call
 * fills only its own keys, and every other field stays null.
 */
package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class CarWashData implements Serializable {
	/**
	 * Stays "-1" when the request fails; get writes it after all other fields.
	 */
	private String msg="-1";
	private String keyNum;
	private String name;
	private String isOpen;
	/**
	 * fill compares names exactly, so OrderKeyNum and OrderNum are filled only from reply keys
	 * that start with the same capital letter.
	 */
	private String OrderKeyNum;
	private String OrderNum;
	/**
	 * Each array is null until a reply includes its key, so check for null before indexing.
	 */
	private String[] keyNumA;
	private String[] carTypeA;
	private String[] serviceTypeA;
	private String[] priceMoneyA;
	private String[] scoreValueA;
	private String[] orderNoA;
	private String[] orderNumA;
	private String[] orderTypeA;
	private String[] orderTimeA;
	private String[] linkManA;
	private String[] linkPhoneA;
	private String[] carNumA;
	private String[] orderStatusA;

	public String getMsg(){
		return msg;
	}

	public String getkeyNum(){
		return keyNum;
	}

	public String getname(){
		return name;
	}

	public String getisOpen(){
		return isOpen;
	}

	public String getOrderKeyNum(){
		return OrderKeyNum;
	}

	public String getOrderNum(){
		return OrderNum;
	}

	public String[] getkeyNumA(){
		return keyNumA;
	}

	public String[] getcarTypeA(){
		return carTypeA;
	}

	public String[] getserviceTypeA(){
		return serviceTypeA;
	}

	public String[] getpriceMoneyA(){
		return priceMoneyA;
	}

	public String[] getscoreValueA(){
		return scoreValueA;
	}

	public String[] getorderNoA(){
		return orderNoA;
	}

	public String[] getorderNumA(){
		return orderNumA;
	}

	public String[] getorderTypeA(){
		return orderTypeA;
	}

	public String[] getorderTimeA(){
		return orderTimeA;
	}

	public String[] getlinkManA(){
		return linkManA;
	}

	public String[] getlinkPhoneA(){
		return linkPhoneA;
	}

	public String[] getcarNumA(){
		return carNumA;
	}

	public String[] getorderStatusA(){
		return orderStatusA;
	}
}
