/*
 * Walks an XML string with Android's pull parser and copies the text of every temp0 and weather0
 * start tag into a new WeatherInfo; parse errors propagate to the caller.
 */
package com.jalvador.WeatherDeal;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 解析天气XML：<weather><temp0>温度</temp0><weather0>天气</weather0></weather>
 */
public class XmlPullParseUtil {

	public static WeatherInfo parseWeatherInfo(String xml) throws Exception {
		WeatherInfo info = new WeatherInfo();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				if ("temp0".equals(parser.getName())) {
					// nextText leaves the parser on the element's end tag, so the next call below
					// resumes after it; a repeated tag overwrites the earlier value.
					info.setTemp0(parser.nextText());
				} else if ("weather0".equals(parser.getName())) {
					info.setWeather0(parser.nextText());
				}
			}
			type = parser.next();
		}
		return info;
	}
}
