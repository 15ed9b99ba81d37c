package com.jalvador.shequzhanggui.data;

import java.io.Serializable;

public class WGBasicResult implements Serializable {
  /**
   * Agreement and KeyNum start with capitals while the other fields do not, yet their accessors
   * are the usual setAgreement/getAgreement and setKeyNum/getKeyNum.
   */
  private String Agreement;
  private String KeyNum;
  private String appAbout;
  private String appHelp;
  private String appRootUrl;
  private String appTel;
  private String appUrl;
  private String appVer;
  /**
   * The RG arrays are exposed under reordered names: eventTypeRG through
   * setRGEventType/getRGEventType, scoreValueRG through setRGScoreValue/getRGScoreValue and
   * scoreTimeRG through setRGScoreTime/getRGScoreTime. Nothing checks that scoreTimeRG and
   * scoreValueRG have matching lengths.
   */
  private String[] eventTypeRG;
  private String headPic;
  private String linkAddress;
  private String msg = "-1";
  private String number;
  private String realName;
  private String[] scoreTimeRG;
  private String[] scoreValueRG;
  
  public void setMsg(String msg)
  {
    this.msg = msg;
  }
  
  public String getMsg()
  {
    return this.msg;
  }
  
  public void setAgreement(String agreement)
  {
    this.Agreement = agreement;
  }
  
  public String getAgreement()
  {
    return this.Agreement;
  }
  
  public void setKeyNum(String keyNum)
  {
    this.KeyNum = keyNum;
  }
  
  public String getKeyNum()
  {
    return this.KeyNum;
  }
  
  public void setRealName(String realName)
  {
    this.realName = realName;
  }
  
  public String getRealName()
  {
    return this.realName;
  }
  
  public void setAppVer(String appVer)
  {
    this.appVer = appVer;
  }
  
  public String getAppVer()
  {
    return this.appVer;
  }
  
  public void setAppUrl(String appUrl)
  {
    this.appUrl = appUrl;
  }
  
  public String getAppUrl()
  {
    return this.appUrl;
  }
  
  public void setAppRootUrl(String appRootUrl)
  {
    this.appRootUrl = appRootUrl;
  }
  
  public String getAppRootUrl()
  {
    return this.appRootUrl;
  }
  
  public void setAppAbout(String appAbout)
  {
    this.appAbout = appAbout;
  }
  
  public String getAppAbout()
  {
    return this.appAbout;
  }
  
  public void setAppHelp(String appHelp)
  {
    this.appHelp = appHelp;
  }
  
  public String getAppHelp()
  {
    return this.appHelp;
  }
  
  public void setAppTel(String appTel)
  {
    this.appTel = appTel;
  }
  
  public String getAppTel()
  {
    return this.appTel;
  }
  
  public void setRGEventType(String[] eventType)
  {
    this.eventTypeRG = eventType;
  }
  
  public String[] getRGEventType()
  {
    return this.eventTypeRG;
  }
  
  public void setRGScoreValue(String[] scoreValue)
  {
    this.scoreValueRG = scoreValue;
  }
  
  public String[] getRGScoreValue()
  {
    return this.scoreValueRG;
  }
  
  public void setRGScoreTime(String[] scoreTime)
  {
    this.scoreTimeRG = scoreTime;
  }
  
  public String[] getRGScoreTime()
  {
    return this.scoreTimeRG;
  }
  
  /**
   * linkAddress and headPic keep lower-case accessor names (setlinkAddress, getheadPic), unlike
   * the capitalized accessors above them.
   */
  public void setlinkAddress(String linkAddress)
  {
    this.linkAddress = linkAddress;
  }
  
  public String getlinkAddress()
  {
    return this.linkAddress;
  }
  
  public void setheadPic(String headPic)
  {
    this.headPic = headPic;
  }
  
  public String getheadPic()
  {
    return this.headPic;
  }
  
  public void setNumber(String number)
  {
    this.number = number;
  }
  
  public String getNumber()
  {
    return this.number;
  }
}
