package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

/**
 * Parallel String arrays with no check that their lengths match. Arrays are kept and returned by
 * reference, so editing one a caller holds changes this object.
 */
public class TopShopdata
  implements Serializable
{
  private String[] keyNum;
  /**
   * Holds "-1" until setMsg is called.
   */
  private String msg = "-1";
  private String[] scaleType;
  private String[] shopName;
  private String[] shopPic;
  private String[] shopType;
  
  public void setMsg(String msg)
  {
    this.msg = msg;
  }
  
  public String getMsg()
  {
    return this.msg;
  }
  
  public void setkeyNum(String[] keyNum)
  {
    this.keyNum = keyNum;
  }
  
  public String[] getkeyNum()
  {
    return this.keyNum;
  }
  
  public void setshopName(String[] shopName)
  {
    this.shopName = shopName;
  }
  
  public String[] getshopName()
  {
    return this.shopName;
  }
  
  public void setscaleType(String[] scaleType)
  {
    this.scaleType = scaleType;
  }
  
  public String[] getscaleType()
  {
    return this.scaleType;
  }
  
  public void setshopPic(String[] shopPic)
  {
    this.shopPic = shopPic;
  }
  
  public String[] getshopPic()
  {
    return this.shopPic;
  }
  
  public void setshopType(String[] shopType)
  {
    this.shopType = shopType;
  }
  
  public String[] getshopType()
  {
    return this.shopType;
  }
}
