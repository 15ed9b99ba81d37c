/*
 * Serializable holder for a list of goods, a list of sorts and a message string whose value is
 * "-1" until changed.
 */
package com.jalvador.shequzhanggui.domain;

import java.io.Serializable;
import java.util.List;

public class CommonList implements Serializable{

	private List<Good> goods;

	private List<Sort> sorts;

	private String msg="-1";

	public void setGoods(List<Good> goods) {
		this.goods = goods;
	}
	public List<Good> getGoods() {
		return this.goods ;
	}
	public List<Sort> getSorts() {
		return this.sorts ;
	}
	public String getMsg() {
		return this.msg ;
	}
}
