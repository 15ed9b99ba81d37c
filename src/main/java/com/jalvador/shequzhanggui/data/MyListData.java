/*
 * Holds the reply to the personal list actions myYY, myDD_P, myHJ, myJF, getInfoList, mySC and
 * myYyR, each of which fills a fresh instance. ServerAPI.fill copies each reply key into the
 * String array field with the exact same name. A given reply therefore fills only the few fields
 * whose keys it carries, and every other array stays null. Adding a field is enough to receive a
 * new key, provided its name matches the key letter for letter.
 */
package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class MyListData implements Serializable {
	/**
	 * Stays "-1" when the request fails; get sets it only after the arrays have been copied.
	 */
	private String msg="-1";
	/**
	 * Every array is null when its key is absent, so index an array only after checking msg and
	 * checking the array for null.
	 */
	private String[] keyNum;
	private String[] calledName;
	private String[] callTime;
	private String[] orderNum;
	private String[] orderType;
	private String[] orderTime;
	private String[] orderStatus;
	private String[] sumMoney;
	/**
	 * SKeyNum and CKeyNum are filled only from keys that begin with the same capital letter,
	 * because name matching is case-sensitive.
	 */
	private String[] SKeyNum;
	private String[] likeSKeyNum;
	private String[] likeSName;
	private String[] CKeyNum;
	private String[] likeCKeyNum;
	private String[] likeCName;
	private String[] itemNum;
	private String[] itemName;
	private String[] itemCount;
	private String[] itemPrice;
	private String[] infoType;
	private String[] remark;
	private String[] backRemark;
	private String[] backTime;
	private String[] infoStatus;
	private String[] creTime;
	private String[] eventType;
	private String[] scoreTime;
	private String[] scoreValue;
	private String[] tranType;
	private String[] likeKeyNum;
	private String[] likeName;
	private String[] repairNum;
	private String[] repairUnit;
	private String[] linkMan;
	private String[] linkPhone;
	private String[] repairAddress;
	private String[] repairRemark;
	private String[] repairTime;
	private String[] repairStatus;
	private String[] tranTime;
	private String[] tranRemark;

	/**
	 * Getters return the stored arrays themselves, so a caller that edits an array changes it for
	 * everyone holding this object.
	 */
	public String getMsg(){
		return msg;
	}

	public String[] getkeyNum(){
		return keyNum;
	}

	public String[] getcalledName(){
		return calledName;
	}

	public String[] getCallTime(){
		return callTime;
	}

	public String[] getorderNum(){
		return orderNum;
	}

	public String[] getorderType(){
		return orderType;
	}

	public String[] getorderTime(){
		return orderTime;
	}

	public String[] getorderStatus(){
		return orderStatus;
	}

	public String[] getsumMoney(){
		return sumMoney;
	}

	public String[] getSKeyNum(){
		return SKeyNum;
	}

	public String[] getlikeSKeyNum(){
		return likeSKeyNum;
	}

	public String[] getlikeSName(){
		return likeSName;
	}

	public String[] getCKeyNum(){
		return CKeyNum;
	}

	public String[] getlikeCKeyNum(){
		return likeCKeyNum;
	}

	public String[] getlikeCName(){
		return likeCName;
	}

	public String[] getitemNum(){
		return itemNum;
	}

	public String[] getitemName(){
		return itemName;
	}

	public String[] getitemCount(){
		return itemCount;
	}

	public String[] getitemPrice(){
		return itemPrice;
	}

	public String[] getinfoType(){
		return infoType;
	}

	public String[] getremark(){
		return remark;
	}

	public String[] getbackRemark(){
		return backRemark;
	}

	public String[] getbackTime(){
		return backTime;
	}

	public String[] getinfoStatus(){
		return infoStatus;
	}

	public String[] getcreTime(){
		return creTime;
	}

	public String[] geteventType(){
		return eventType;
	}

	public String[] getscoreTime(){
		return scoreTime;
	}

	public String[] getscoreValue(){
		return scoreValue;
	}

	public String[] gettranType(){
		return tranType;
	}

	public String[] getlikeKeyNum(){
		return likeKeyNum;
	}

	public String[] getlikeName(){
		return likeName;
	}

	public String[] getrepairNum(){
		return repairNum;
	}

	public String[] getrepairUnit(){
		return repairUnit;
	}

	public String[] getlinkMan(){
		return linkMan;
	}

	public String[] getlinkPhone(){
		return linkPhone;
	}

	public String[] getrepairAddress(){
		return repairAddress;
	}

	public String[] getrepairRemark(){
		return repairRemark;
	}

	public String[] getrepairTime(){
		return repairTime;
	}

	public String[] getrepairStatus(){
		return repairStatus;
	}

	public String[] gettranTime(){
		return tranTime;
	}

	public String[] gettranRemark(){
		return tranRemark;
	}
}
