package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class CarWashData implements Serializable {
	private String msg="-1";
	private String keyNum;
	private String name;
	private String isOpen;
	private String OrderKeyNum;
	private String OrderNum;
	private String[] keyNumA;
	private String[] carTypeA;
	private String[] serviceTypeA;
	private String[] priceMoneyA;
	private String[] scoreValueA;
	private String[] orderNoA;
	private String[] orderNumA;
	private String[] orderTypeA;
	private String[] orderTimeA;
	private String[] linkManA;
	private String[] linkPhoneA;
	private String[] carNumA;
	private String[] orderStatusA;

	public void setMsg(String msg){
		this.msg=msg;
	}
	public String getMsg(){
		return msg;
	}

	public void setkeyNum(String keyNum){
		this.keyNum=keyNum;
	}
	public String getkeyNum(){
		return keyNum;
	}

	public void setname(String name){
		this.name=name;
	}
	public String getname(){
		return name;
	}

	public void setisOpen(String isOpen){
		this.isOpen=isOpen;
	}
	public String getisOpen(){
		return isOpen;
	}

	public void setOrderKeyNum(String OrderKeyNum){
		this.OrderKeyNum=OrderKeyNum;
	}
	public String getOrderKeyNum(){
		return OrderKeyNum;
	}

	public void setOrderNum(String OrderNum){
		this.OrderNum=OrderNum;
	}
	public String getOrderNum(){
		return OrderNum;
	}

	public void setkeyNumA(String[] keyNumA){
		this.keyNumA=keyNumA;
	}
	public String[] getkeyNumA(){
		return keyNumA;
	}

	public void setcarTypeA(String[] carTypeA){
		this.carTypeA=carTypeA;
	}
	public String[] getcarTypeA(){
		return carTypeA;
	}

	public void setserviceTypeA(String[] serviceTypeA){
		this.serviceTypeA=serviceTypeA;
	}
	public String[] getserviceTypeA(){
		return serviceTypeA;
	}

	public void setpriceMoneyA(String[] priceMoneyA){
		this.priceMoneyA=priceMoneyA;
	}
	public String[] getpriceMoneyA(){
		return priceMoneyA;
	}

	public void setscoreValueA(String[] scoreValueA){
		this.scoreValueA=scoreValueA;
	}
	public String[] getscoreValueA(){
		return scoreValueA;
	}

	public void setorderNoA(String[] orderNoA){
		this.orderNoA=orderNoA;
	}
	public String[] getorderNoA(){
		return orderNoA;
	}

	public void setorderNumA(String[] orderNumA){
		this.orderNumA=orderNumA;
	}
	public String[] getorderNumA(){
		return orderNumA;
	}

	public void setorderTypeA(String[] orderTypeA){
		this.orderTypeA=orderTypeA;
	}
	public String[] getorderTypeA(){
		return orderTypeA;
	}

	public void setorderTimeA(String[] orderTimeA){
		this.orderTimeA=orderTimeA;
	}
	public String[] getorderTimeA(){
		return orderTimeA;
	}

	public void setlinkManA(String[] linkManA){
		this.linkManA=linkManA;
	}
	public String[] getlinkManA(){
		return linkManA;
	}

	public void setlinkPhoneA(String[] linkPhoneA){
		this.linkPhoneA=linkPhoneA;
	}
	public String[] getlinkPhoneA(){
		return linkPhoneA;
	}

	public void setcarNumA(String[] carNumA){
		this.carNumA=carNumA;
	}
	public String[] getcarNumA(){
		return carNumA;
	}

	public void setorderStatusA(String[] orderStatusA){
		this.orderStatusA=orderStatusA;
	}
	public String[] getorderStatusA(){
		return orderStatusA;
	}
}
