/*
 * Holds the city name list from getCityList; msg stays "-1" when the request fails.
 */
package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class CityListData implements Serializable {
	private String msg="-1";
	private String[] cityName;

	public String getMsg(){
		return msg;
	}

	public String[] getcityName(){
		return cityName;
	}
}
