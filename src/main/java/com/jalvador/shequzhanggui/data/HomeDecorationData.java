/*
 * Holds the decoration type list or picture list reply. Arrays are copied by name from the reply,
 * and the ones the reply omits stay null.
 */
package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class HomeDecorationData implements Serializable {
	/**
	 * Stays "-1" when the request fails; get writes the reply's msg last.
	 */
	private String msg="-1";
	private String[] keyNum;
	private String[] decorateTypeName;
	private String[] decorateTypeNum;
	private String[] img;
	private String[] name;

	public String getMsg(){
		return msg;
	}

	public String[] getkeyNum(){
		return keyNum;
	}

	public String[] getdecorateTypeName(){
		return decorateTypeName;
	}

	public String[] getdecorateTypeNum(){
		return decorateTypeNum;
	}

	public String[] getimg(){
		return img;
	}

	public String[] getName(){
		return name;
	}
}
