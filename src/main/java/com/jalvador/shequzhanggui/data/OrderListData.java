/*
 * Holds one order's details as plain strings that each setter stores and the matching getter
 * returns unchanged, with no validation or conversion. It implements Serializable but declares no
 * serialVersionUID, so the runtime derives one from the class shape, and adding, removing or
 * renaming fields stops earlier serialized copies from being read back.
 */
package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class OrderListData
  implements Serializable
{
  private String ClientName;
  private String LinkMan;
  private String OrderAddress;
  private String OrderNum;
  private String OrderStatus;
  private String OrderTime;
  private String OrderType;
  /**
   * The amount is text, so any arithmetic needs the caller to parse it, and a null or non-numeric
   * value fails only there.
   */
  private String SumMoney;
  /**
   * Stays "-1" until setMsg is called, so reading "-1" cannot tell an unset object from one set to
   * "-1".
   */
  private String msg = "-1";
  
  public void setMsg(String msg)
  {
    this.msg = msg;
  }
  
  public String getMsg()
  {
    return this.msg;
  }
  
  public void setOrderNum(String orderNum)
  {
    this.OrderNum = orderNum;
  }
  
  public String getOrderNum()
  {
    return this.OrderNum;
  }
  
  public void setOrderType(String orderType)
  {
    this.OrderType = orderType;
  }
  
  public String getOrderType()
  {
    return this.OrderType;
  }
  
  public void setOrderTime(String orderTime)
  {
    this.OrderTime = orderTime;
  }
  
  public String getOrderTime()
  {
    return this.OrderTime;
  }
  
  public void setLinkMan(String linkMan)
  {
    this.LinkMan = linkMan;
  }
  
  public String getLinkMan()
  {
    return this.LinkMan;
  }
  
  public void setClientName(String clientName)
  {
    this.ClientName = clientName;
  }
  
  public String getClientName()
  {
    return this.ClientName;
  }
  
  public void setOrderStatus(String orderStatus)
  {
    this.OrderStatus = orderStatus;
  }
  
  public String getOrderStatus()
  {
    return this.OrderStatus;
  }
  
  public void setSumMoney(String sumMoney)
  {
    this.SumMoney = sumMoney;
  }
  
  public String getSumMoney()
  {
    return this.SumMoney;
  }
  
  public void setOrderAddress(String orderAddress)
  {
    this.OrderAddress = orderAddress;
  }
  
  public String getOrderAddress()
  {
    return this.OrderAddress;
  }
}
