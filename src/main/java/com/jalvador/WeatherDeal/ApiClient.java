/*
 * Fetches a URL with a plain GET and returns the whole response body decoded as UTF-8. Any failure
 * while opening, reading or decoding prints the stack trace and yields null.
 */
package com.jalvador.WeatherDeal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 天气接口：GET请求，返回应答正文，失败时返回null
 */
public class ApiClient {

	public static String connServerForResult(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Reads in 1 KB chunks until read returns -1, copying only len bytes of each, so a
			// body of any length is kept.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
