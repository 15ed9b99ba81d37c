package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class SerListData
  implements Serializable
{
  /**
   * Only creRealName1, merchantKeyNum1 and remark1 lack an array counterpart; each other field
   * ending in 1 pairs with an array of the same base name.
   */
  private String creRealName1;
  private String[] itemName;
  private String itemName1;
  private String[] itemNum;
  private String itemNum1;
  private String[] itemPic;
  private String itemPic1;
  private String[] itemPrice;
  private String itemPrice1;
  private String[] itemType;
  private String itemType1;
  private String[] itemUnit;
  private String itemUnit1;
  /**
   * keyNum has only an array form. Nothing here checks that it and the other arrays share a
   * length, so callers indexing them together must check each one.
   */
  private String[] keyNum;
  private String[] maxCount;
  private String maxCount1;
  private String merchantKeyNum1;
  private String msg = "-1";
  private String remark1;
  private String total;
  
  public void setMsg(String msg)
  {
    this.msg = msg;
  }
  
  public String getMsg()
  {
    return this.msg;
  }
  
  public void setTotal(String total)
  {
    this.total = total;
  }
  
  public String getTotal()
  {
    return this.total;
  }
  
  public void setkeyNum(String[] keyNum)
  {
    this.keyNum = keyNum;
  }
  
  public String[] getkeyNum()
  {
    return this.keyNum;
  }
  
  /**
   * A bare null literal passed to this setter does not compile, because it matches both the String
   * and the String[] overload; a typed null variable selects one.
   */
  public void setitemType(String[] itemType)
  {
    this.itemType = itemType;
  }
  
  public String[] getitemType()
  {
    return this.itemType;
  }
  
  public void setitemNum(String[] itemNum)
  {
    this.itemNum = itemNum;
  }
  
  public String[] getitemNum()
  {
    return this.itemNum;
  }
  
  public void setitemName(String[] itemName)
  {
    this.itemName = itemName;
  }
  
  public String[] getitemName()
  {
    return this.itemName;
  }
  
  public void setitemPrice(String[] itemPrice)
  {
    this.itemPrice = itemPrice;
  }
  
  public String[] getitemPrice()
  {
    return this.itemPrice;
  }
  
  public void setitemUnit(String[] itemUnit)
  {
    this.itemUnit = itemUnit;
  }
  
  public String[] getitemUnit()
  {
    return this.itemUnit;
  }
  
  public void setmaxCount(String[] maxCount)
  {
    this.maxCount = maxCount;
  }
  
  public String[] getmaxCount()
  {
    return this.maxCount;
  }
  
  public void setitemPic(String[] itemPic)
  {
    this.itemPic = itemPic;
  }
  
  public String[] getitemPic()
  {
    return this.itemPic;
  }
  
  public void setmerchantKeyNum(String merchantKeyNum)
  {
    this.merchantKeyNum1 = merchantKeyNum;
  }
  
  public String getmerchantKeyNum1()
  {
    return this.merchantKeyNum1;
  }
  
  /**
   * The String overloads from here on write the fields ending in 1, which are read only through
   * getters with the 1 suffix, while the getters without the suffix return the arrays.
   */
  public void setitemType(String itemType)
  {
    this.itemType1 = itemType;
  }
  
  public String getitemType1()
  {
    return this.itemType1;
  }
  
  public void setitemName(String itemName)
  {
    this.itemName1 = itemName;
  }
  
  public String getitemName1()
  {
    return this.itemName1;
  }
  
  public void setcreRealName(String creRealName)
  {
    this.creRealName1 = creRealName;
  }
  
  public String getcreRealName1()
  {
    return this.creRealName1;
  }
  
  public void setitemNum(String itemNum)
  {
    this.itemNum1 = itemNum;
  }
  
  public String getitemNum1()
  {
    return this.itemNum1;
  }
  
  public void setitemPrice(String itemPrice)
  {
    this.itemPrice1 = itemPrice;
  }
  
  public String getitemPrice1()
  {
    return this.itemPrice1;
  }
  
  public void setremark(String remark)
  {
    this.remark1 = remark;
  }
  
  public String getremark1()
  {
    return this.remark1;
  }
  
  public void setitemPic(String itemPic)
  {
    this.itemPic1 = itemPic;
  }
  
  public String getitemPic1()
  {
    return this.itemPic1;
  }
  
  public void setitemUnit(String itemUnit)
  {
    this.itemUnit1 = itemUnit;
  }
  
  public String getitemUnit1()
  {
    return this.itemUnit1;
  }
  
  public void setmaxCount(String maxCount)
  {
    this.maxCount1 = maxCount;
  }
  
  public String getmaxCount1()
  {
    return this.maxCount1;
  }
}
