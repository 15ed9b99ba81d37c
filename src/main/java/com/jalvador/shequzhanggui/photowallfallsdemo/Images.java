/*
 * Holds the photo album names and URLs statically. They are copied from APP once, when this class
 * loads, so later APP changes show only after setImages is called.
 */
package com.jalvador.shequzhanggui.photowallfallsdemo;

import com.jalvador.shequzhangguicontext.APP;

public class Images {
	public static String[] content = APP.getPhotoAlbum_name();
	public static String[] imageUrls = APP.getPhotoAlbum_Url();


	public static void setImages(String[] name, String[] url) {
		content = name;
		imageUrls = url;
	}

	public static String[] getContent() {
		return content;
	}

	public static String[] getImageUrls() {
		return imageUrls;

	}
}
