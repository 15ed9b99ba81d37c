/*
 * Holds one owner's record as plain strings (name, gender, floor and room, occupancy, phones, key
 * and identity values, status, a remark) plus a result message. Every accessor is a direct get or
 * set with no checks, so nulls and empty strings pass through unchanged.
 */
package com.jalvador.shequzhanggui.domain;

import java.io.Serializable;

public class Owner implements Serializable{

	/**
	 * All of these start as null; accessor names keep the lowercase property after get or set, as
	 * in getkeyNum.
	 */
	private String ownerName,gender,floorNum,roomNum,roomStatus,roomPerson,cellPhone,
	remark,keyNum,identityNum,identityType,ownerStatus,linkPhone,ownerNum,creRealName;
	

	/**
	 * Starts at "-1" rather than null, so a fresh instance reports that value until setMsg
	 * replaces it.
	 */
	private String msg="-1";

	public void setkeyNum(String keyNum) {
		this.keyNum = keyNum;
	}
	public String getkeyNum() {
		return this.keyNum ;
	}
	public void setremark(String remark) {
		this.remark = remark;
	}
	public String getremark() {
		return this.remark ;
	}
	
	public void setcellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getcellPhone() {
		return this.cellPhone ;
	}
	
	
	public void setroomPerson(String roomPerson) {
		this.roomPerson = roomPerson;
	}
	public String getroomPerson() {
		return this.roomPerson ;
	}
	public void setroomStatus(String roomStatus) {
		this.roomStatus = roomStatus;
	}
	public String getroomStatus() {
		return this.roomStatus ;
	}
	
	public void setroomNum(String roomNum) {
		this.roomNum = roomNum;
	}
	public String getroomNum() {
		return this.roomNum ;
	}
	public void setfloorNum(String floorNum) {
		this.floorNum = floorNum;
	}
	public String getfloorNum() {
		return this.floorNum ;
	}
	public void setgender(String gender) {
		this.gender = gender;
	}
	public String getgender() {
		return this.gender ;
	}
	public void setownerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getownerName() {
		return this.ownerName ;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return this.msg ;
	}
}
