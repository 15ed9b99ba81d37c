/*
 * Holds the shared constants that the request threads and the activities use: int codes that a
 * worker thread puts in Message.what for a handler to switch on, plus fixed strings for labels,
 * the page size and a path. The codes are grouped by the thread or screen that sends them, and the
 * same number is reused across groups. A handler can only read a code correctly if it knows which
 * thread posted the message.
 */
package com.jalvador.shequzhangguicontext;

public class MSG {

	
	public static final String ANDROID_PLAT="0";
	
	//请求网络消息
		public static final int SUCCESS=0;
		/**
		 * SUCCESS (0) and FAIL (-1) are the result codes of most request threads.
		 */
		public static final int FAIL=-1;
		/**
		 * UPDATA_CLIENT, PAY_FAIL and GETSMSCODE_SUCCESS all equal -2, and GET_UNDATAINFO_ERROR
		 * and GETSMSCODE_FAIL both equal -3, so a handler that gets -2 or -3 cannot tell them
		 * apart by value alone.
		 */
		public static final int UPDATA_CLIENT=-2;
		public static final int DOWN_ERROR=-4;
		public static final int GET_UNDATAINFO_ERROR=-3;
		
		
		//内业线程发回
		public static final int NEI_SUCCESS=2;
		/**
		 * The 1 = fail, 2 = success pair recurs in NEI, ORDER, PI1 and FAIL1/SUCCESS1.
		 * ThreadAddPost posts NEI_FAIL by default and switches to NEI_SUCCESS only when the server
		 * answers "1".
		 */
		public static final int NEI_FAIL=1;
		
		//乡策线程发回
		public static final int NEWSP_SUCCESS=4;
		public static final int NEWSP_FAIL=3;
	
		//调取服务器发回
		public static final int ORDER_FAIL=1;
		public static final int ORDER_SUCCESS=2;
		
		//修改头像线程
		
		public static final int PI1_UP=2;
		public static final int PI1_NOUP=1;
		
		//错误信息
		public static final int SUCCESS1=2;
		public static final int FAIL1=1;
		public static final int SUCCESS2=4;
		public static final int FAIL2=3;
		public static final int PAY_FAIL=-2;
		public static final int GETSMSCODE_SUCCESS=-2;
		public static final int GETSMSCODE_FAIL=-3;
	
	  // 一开始的onresume
		public static final int START_NO=0;
		public static final int START_OK=1;
		public static final int START_OVER=2;
		
		//弹框抉择
		public static final String YES_SERVICE="提供";
		/**
		 * ThreadDeleteCommunity and ThreadDeleteLike post DELETE_NO (99) first and overwrite it
		 * with DELETE_YES (100) when the reply is "1".
		 */
		public static final  int DELETE_YES=100;
		public static final int DELETE_NO=99;
		
		//添加成功
		public static final int ADD_SUCCESS=-100;
		/**
		 * ThreadAddCommunity posts -99 or -100 and attaches the raw server string in both cases.
		 */
		public static final int ADD_FAIL=-99;
		
		//是否登录
		public static final String IS_LOGIN="登录";
		public static final String NO_LOGIN="未登录";
		
		//增删改每页条数
		public static final String PAGECOUNT="12";
		
		//商品类型
		public static final int CART_SER=1;
		public static final int CART_NOSER=2;
		public static final String TYPE_SER="服务";
		public static final String TYPE_CART="商品";
		public static final String HEADPICURI="/headPic";
		
		//服务通话
		public static final int CART_ADDCALLLOG=3;
		/**
		 * ThreadAddCallLog posts 4 by default and 3 on success. The value 4 is also MY_DINGDAN,
		 * which ThreadMyDingDan posts on success.
		 */
		public static final int CART_NOCALLLOG=4;
		
		  //收藏状态
		
		  public static final String MYCOLLECT_SHOP="店铺";
		  public static final String MYCOLLECT_COMMODITY="商品";
		//我的主页
			public static final int MY_CHOOSEVILLAGE=1;
			public static final int MY_HJ=2;
			public static final int MY_YY=3;
			public static final int MY_DINGDAN=4;
			public static final int MY_SC=5;
		  
		//点赞与取消点赞
			public static final int CART_LIKE=5;
			/**
			 * ThreadAddLike uses 6 as its default failure code, the same value as VIL_ACFAIL.
			 */
			public static final int CART_NOLIKE=6;
			
		//填写基本信息默认图片
			
		public static final String MAN="男";
		public static final String WOMAN="女";
		
		//圈子类型
		public static final int CIR_CIRCULATION=1;
		
		//卡包
		public static final int VIL_ACSUCCESS=7;
		/**
		 * ThreadAdvertCount posts 6 until the server returns "1", then 7 with the reply as obj.
		 */
		public static final int VIL_ACFAIL=6;
		
		public static final int VIL_CNSUCCESS=2;
		/**
		 * Here the order is reversed from the 1/2 pairs above: 2 means success and 3 means
		 * failure, as posted by ThreadClientNotice.
		 */
		public static final int VIL_CNFAIL=3;
		
		public static final int VILINT_BID=1;
		
		public static final int VIL_ASUCCESS=-97;
		/**
		 * ThreadAdvertList posts -98 by default and -97 with the AdvertListData once its msg is
		 * "1".
		 */
		public static final int VIL_AFAIL=-98;
		
		//轮播图
		public static final int VIEWPAGER_MOVE=-101;
		
		//卡包
		public static final int VIL_NEWS=1;
		
		// carpay
		public static final int CARPAY_TYPE0=1;
		public static final int CARPAY_TYPE1=2;
		
		//设置
		public static  final String VegetablesShopKeynum="EFD512E4CFF94E5993A1D86020599F4B";
}
