/*
 * Holds the reply to an advert list request, filled by ServerAPI.get, which matches each field
 * name to a reply key. Renaming a field means it is no longer filled.
 */
package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class AdvertListData implements Serializable {
	/**
	 * Stays "-1" until get copies in the reply's msg, where "1" means success.
	 */
	private String msg="-1";
	private String[] keyNum;
	private String[] advertTitle;
	private String[] advertImg;
	private String[] advertUrl;

	public String getMsg(){
		return msg;
	}

	public String[] getkeyNum(){
		return keyNum;
	}

	public String[] getadvertTitle(){
		return advertTitle;
	}

	public String[] getadvertImg(){
		return advertImg;
	}

	public String[] getadvertUrl(){
		return advertUrl;
	}
}
