/*
 * Serializable category bean: a key, a display name, and a choice flag that starts false and is
 * changed only through setChoice.
 */
package com.jalvador.shequzhanggui.domain;

import java.io.Serializable;

public class Sort implements Serializable{

	private String keyNum,categoryName;

	private boolean choice;

	public String getKeyNum() {
		return this.keyNum ;
	}
	public String getCategoryName() {
		return this.categoryName ;
	}
	public void setChoice(boolean choice) {
		this.choice = choice;
	}
	public boolean isChoice() {
		return this.choice ;
	}
}
