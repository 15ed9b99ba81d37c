/*
 * Holds the two strings that XmlPullParseUtil fills from the temp0 and weather0 tags; either stays
 * null if its tag never appears.
 */
package com.jalvador.WeatherDeal;

/**
 * 天气信息：当天（第0天）的温度和天气
 */
public class WeatherInfo {
	private String temp0, weather0;

	public String getTemp0() {
		return temp0;
	}

	public void setTemp0(String temp0) {
		this.temp0 = temp0;
	}

	public String getWeather0() {
		return weather0;
	}

	public void setWeather0(String weather0) {
		this.weather0 = weather0;
	}
}
