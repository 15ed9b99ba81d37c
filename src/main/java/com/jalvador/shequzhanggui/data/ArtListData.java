/*
 * Holds the reply to an article type request or an article list request. ServerAPI.get copies each
 * reply key into the array field of the same name, and any array whose key is missing stays null.
 */
package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class ArtListData implements Serializable {
	/**
	 * Stays "-1" until get copies in the reply's msg; callers check it before reading the arrays.
	 */
	private String msg="-1";
	private String[] keyNum;
	private String[] artTypeName;
	private String[] artTypeNum;
	private String[] artTitle;
	private String[] artTime;
	private String[] url;

	public String getMsg(){
		return msg;
	}

	public String[] getKeyNum(){
		return keyNum;
	}

	public String[] getartTypeName(){
		return artTypeName;
	}

	public String[] getartTypeNum(){
		return artTypeNum;
	}

	public String[] getArtTitle(){
		return artTitle;
	}

	public String[] getArtTime(){
		return artTime;
	}

	public String[] getUrl(){
		return url;
	}
}
