/*
 * Serializable bean for one goods entry, with string identifiers and display data, the merchant
 * key, a maximum count and the number of this item in the cart.
 */
package com.jalvador.shequzhanggui.domain;

import java.io.Serializable;

public class Good implements Serializable{

	/**
	 * Every one of these is kept as text, including price and maxCount; nothing here parses or
	 * checks them as numbers.
	 */
	private String keyNum,itemKeyNum,itemName,itemNum,itemPic,itemPrice,itemType,itemUnit,
	merchantKeyNum,maxCount;

	/**
	 * Count of this item in the cart and the only numeric field; it is 0 until setInCartNum is
	 * called.
	 */
	private int inCartNum;

	public void setKeyNum(String keyNum) {
		this.keyNum = keyNum;
	}
	public String getKeyNum() {
		return this.keyNum ;
	}
	public String getItemKeyNum() {
		return this.itemKeyNum ;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemName() {
		return this.itemName ;
	}
	public void setItemNum(String itemNum) {
		this.itemNum = itemNum;
	}
	public String getItemNum() {
		return this.itemNum ;
	}
	public void setItemPic(String itemPic) {
		this.itemPic = itemPic;
	}
	public String getItemPic() {
		return this.itemPic ;
	}
	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}
	public String getItemPrice() {
		return this.itemPrice ;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getItemType() {
		return this.itemType ;
	}
	public void setItemUnit(String itemUnit) {
		this.itemUnit = itemUnit;
	}
	public String getItemUnit() {
		return this.itemUnit ;
	}
	public String getMerchantKeyNum() {
		return this.merchantKeyNum ;
	}
	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}
	public void setInCartNum(int inCartNum) {
		this.inCartNum = inCartNum;
	}
	public int getInCartNum() {
		return this.inCartNum ;
	}
}
