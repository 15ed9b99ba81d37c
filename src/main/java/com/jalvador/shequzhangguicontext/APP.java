/*
 * Acts as the process-wide Application and shared state store. On start it sets the singleton,
 * starts the map engine with a listener that reports network and key-permission results, and
 * configures the global image loader. The static accessors fall into three groups. In-memory
 * fields hold profile, balance, parking, location and album data and reset when the process
 * restarts. String pairs persist in the private "user" preferences file, and each getter returns a
 * fixed default when its key is absent. Cart storage is split between a static map and several
 * per-field preference files keyed by item keyNum.
 */
package com.jalvador.shequzhangguicontext;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jalvador.shequzhanggui.domain.Good;

import java.util.HashMap;
import java.util.Map;

public class APP extends FrontiaApplication {

	private static String nowVillageName = "", nowOrgKeyNum = "",
			nowCommunityKeyNum = "";
	/**
	 * Held only in memory with a placeholder default (empty for the head picture). Nothing here
	 * persists them, so they return to that default after a process restart until the setters run
	 * again.
	 */
	private static String remainMoney = "未知", remainScore = "未知", myAccountName = "未知",
			myRealName = "未知", myClientSex = "未知", myBirthday = "未知",
			myLinkAddress = "未知", myHeadPic = "";
	/**
	 * Takes the library singleton at class load; it can only serve images after onCreate calls
	 * init with the configuration, so image requests must not start before that.
	 */
	public static ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	/**
	 * Current item key, the three CW values and the user's link address, all null until their
	 * setters run.
	 */
	private static String nowCarItemKeynum, nowNameCW, nowPayMoneyCW,
			nowPayScoreCW, UserLinkAddress;
	/**
	 * Both start at 0.0 until set. Longitude and latitude are stored by separate calls, so a
	 * reader between the two calls can see one new value and one old one.
	 */
	private static double locationLongitude, locationLatitude;
	/**
	 * Null until set; Images copies these references when it is first loaded, so they must be set
	 * before that class is touched.
	 */
	private static String[] photoAlbum_Url, photoAlbum_name;

	/**
	 * Starts true and is rewritten by MyGeneralListener.onGetPermissionState: false for any
	 * nonzero permission code, true for zero.
	 */
	public boolean m_bKeyRight = true;

	/**
	 * Created lazily by initEngineManager and kept for the life of the process.
	 */
	public BMapManager mBMapManager;

	// 单例
	private static APP mInstance = null;

	/**
	 * Cart contents keyed by each Good's keyNum, so there is one entry per product; every caller
	 * shares this same map through the static accessors.
	 */
	static Map<String, Good> cartVerGoodsMap = new HashMap<String, Good>();

	/**
	 * Returns the live map, not a copy, so a caller's edits change the shared cart directly.
	 */
	public static Map<String, Good> getCartVerGoodsMap() {
		return cartVerGoodsMap;
	}

	/**
	 * Swaps in a whole new map; references obtained earlier from getCartVerGoodsMap keep pointing
	 * at the old one.
	 */
	public static void setCartVerGoodsMap(Map<String, Good> cartVerGoodsMap) {
		APP.cartVerGoodsMap = cartVerGoodsMap;
	}
	/**
	 * Keeps the map in step with a Good's in-cart count. A count of 3 stores or replaces the entry
	 * under its keyNum, while 0 or a negative count removes it, and removing an absent key does
	 * nothing.
	 */
	public static void dealToCartVerGoodsMap(Good good) {
		if (good.getInCartNum()>0) {
			APP.cartVerGoodsMap.put(good.getKeyNum(), good);
		}else {
			APP.cartVerGoodsMap.remove(good.getKeyNum());
		}
	}
	

	/**
	 * Application start-up sets the singleton and starts the map engine. It then configures the
	 * image loader to use threads two below normal priority, keep one cached size per image in
	 * memory, name disk cache files by MD5 and process tasks LIFO, so the newest request is served
	 * first.
	 */
	@Override
	public void onCreate() {
		// Lets the base application finish its own start-up before this class adds to it.
		super.onCreate();
		// 初始化
		mInstance = this;
		// Runs only after mInstance is assigned, because a failed init shows its Toast through
		// APP.getInstance() and the listener callbacks use it as well; in the reverse order those
		// calls would meet null.
		initEngineManager(this);
	// 图片加载器配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .enableLogging()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
	
	}

	// 百度地图的引擎初始化
	public void initEngineManager(Context context) {
		// Reuses an existing manager if this method is called again, but init is still called on
		// it each time.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// A false return from init only produces a long Toast; no flag changes here, and the
		// permission result arrives separately through MyGeneralListener.
		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(
					APP.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}

	}

	// 单例模式中获取唯一的APP实例
	public static APP getInstance() {
		// Returns null before onCreate has run, so the Toast helpers and listener that call it
		// would throw NullPointerException if used earlier.
		return mInstance;
	}

	/**
	 * Each coordinate is stored independently; callers set both so the getters return a matching
	 * pair.
	 */
	public static void setLocationLongitude(double longitude) {
		locationLongitude = longitude;
	}
	public static void setLocationLatitude(double latitude) {
		locationLatitude = latitude;
	}
	public static double getLocationLongitude() {
		return locationLongitude;
	}

	public static double getLocationLatitude() {
		return locationLatitude;
	}
	/**
	 * Reads locationCity from the user file and falls back to a fixed city literal when absent;
	 * this class only reads that key and never writes it.
	 */
	public static String getLocationCity(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String locationCity = sharedPreferences.getString("locationCity",
				"武汉");// 读取String
		return locationCity;
	}

	// 存登录名和密码
	public static void setUser(Context context, String loginName,
			String loginPwd) {
		// Both keys go into one editor and one commit, so name and password are written together;
		// commit writes synchronously on the calling thread.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("loginName", loginName);// 存入String
		userInfoEditor.putString("loginPwd", loginPwd);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 读取登录名
	public static String getLoginName(Context context) {
		// Each preference accessor reopens the user file by name. Android returns the same cached
		// SharedPreferences object for a given name within the process, so after the first load
		// this is a lookup rather than a disk read.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		// Returns the empty string, not null, when nothing has been saved, so callers test for
		// emptiness to detect a missing login name.
		String loginName = sharedPreferences.getString("loginName", "");// 读取String
		return loginName;
	}

	// 读取登录密码
	public static String getPassword(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String password = sharedPreferences.getString("loginPwd", "");// 读取String
		return password;
	}

	// 存真实姓名
	public static void setRealName(Context context, String realName) {
		// Writes realName alone with an immediate synchronous commit, the same pattern the
		// single-key setters below follow.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("realName", realName);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 读取真实姓名
	public static String getRealName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String realName = sharedPreferences.getString("realName", "");// 读取String
		return realName;
	}
	
	// 存百度推送的设备ID
	public static void setBaiduPushUserID(Context context,
			String BaiduPushUserID) {
		// The key BaiduPushUserID must keep the exact capitalization the getter uses, since
		// preference keys are case-sensitive and a mismatch yields the empty default.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("BaiduPushUserID", BaiduPushUserID);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 百度推送的设备ID
	public static String getBaiduPushUserID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String BaiduPushUserID = sharedPreferences.getString("BaiduPushUserID",
				"");// 读取String
		return BaiduPushUserID;
	}
	
	//  存百度推送的渠道ID
	public static void setBaiduPushChannelID(Context context,
			String BaiduPushChannelID) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("BaiduPushChannelID", BaiduPushChannelID);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 读取百度推送的渠道ID
	public static String getBaiduPushChannelID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String BaiduPushChannelID = sharedPreferences.getString("BaiduPushChannelID",
				"");// 读取String
		return BaiduPushChannelID;
	}
	// 存用户的keyNum
	public static void setUserKeyNum(Context context,
			String userKeyNum) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("userKeyNum", userKeyNum);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 读取用户的keyNum
	public static String getUserKeyNum(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String userKeyNum = sharedPreferences.getString("userKeyNum",
				"");// 读取String
		return userKeyNum;
	}

	// 存登录状态
	public static void setIsLogin(Context context,
			String isLogin) {
		// Login state is stored as free text rather than a boolean, so callers must write and
		// compare the exact same strings.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("isLogin", isLogin);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 读取登录状态
	public static String getIsLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		// An unset key yields a fixed not-logged-in text instead of an empty string, unlike most
		// getters here.
		String isLogin = sharedPreferences.getString("isLogin",
				"未登录");// 读取String
		return isLogin;
	}

	// APP软件的版本
	public static void setAppVer(Context context, String appVer) {
		// appVer, appUrl, appRootUrl, appAbout, appHelp, appTel and AppAgreement each live under
		// their own key in the same user file; setting one leaves the others untouched.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("appVer", appVer);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// APP软件的版本
	public static String getAppVer(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String appVer = sharedPreferences.getString("appVer", "");// 读取String
		return appVer;
	}


	// APP软件的路径
	public static void setAppUrl(Context context, String appUrl) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("appUrl", appUrl);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// APP软件的路径
	public static String getAppUrl(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String appUrl = sharedPreferences.getString("appUrl", "");// 读取String
		return appUrl;
	}

	// APP软件的网络路径
	public static void setAppRootUrl(Context context, String appRootUrl) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("appRootUrl", appRootUrl);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// APP软件的网络路径
	public static String getAppRootUrl(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String appRootUrl = sharedPreferences.getString("appRootUrl", "");// 读取String
		return appRootUrl;
	}

	// APP软件的关于说明
	public static void setAppAbout(Context context, String appAbout) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("appAbout", appAbout);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// APP软件的关于说明
	public static String getAppAbout(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String appAbout = sharedPreferences.getString("appAbout", "");// 读取String
		return appAbout;
	}

	// APP软件的帮助说明
	public static void setAppHelp(Context context, String appHelp) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("appHelp", appHelp);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// APP软件的帮助说明
	public static String getAppHelp(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String appHelp = sharedPreferences.getString("appHelp", "");// 读取String
		return appHelp;
	}

	// APP软件的紧急联系电话
	public static void setAppTel(Context context, String appTel) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("appTel", appTel);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// APP软件的紧急联系电话
	public static String getAppTel(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String appTel = sharedPreferences.getString("appTel", "");// 读取String
		return appTel;
	}

	// APP软件的协议
	public static void setAppAgreement(Context context, String AppAgreement) {
		// The key AppAgreement starts with a capital A, matching getAppAgreement but not the
		// lowercase pattern of the other app keys.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("AppAgreement", AppAgreement);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// APP软件的协议
	public static String getAppAgreement(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String AppAgreement = sharedPreferences.getString("AppAgreement", "");// 读取String
		return AppAgreement;
	}

	// APP软件的 用户登录的timespan
	public static void setRegestrationDate(Context context,
			String regestrationgDate) {
		// The key literal regestrationgDate is shared with the getter; renaming it in only one
		// place would make the getter fall back to empty.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("regestrationgDate", regestrationgDate);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// APP软件的 用户登录的timespan
	public static String getRegestrationDate(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String regestrationgDate = sharedPreferences.getString(
				"regestrationgDate", "");// 读取String
		return regestrationgDate;
	}

	// 返回当前选择的小区
	public static String getNowVillageName(Context context) {
		// The village name, its GPS text, org key, community key and path text are each stored
		// under a separate key. Selecting a village means calling each setter, and any key that is
		// not set keeps its previous value.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String NowVillageName = sharedPreferences.getString("NowVillageName",
				"");// 读取String
		return NowVillageName;
	}

	// 设置当前选择的小区
	public static void setNowVillageName(Context context, String NowVillageName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("NowVillageName", NowVillageName);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 返回当前选择的小区-GPS
	public static String getNowVillageGPS(Context context) {
		// The GPS value is kept as one string, not as doubles, and is separate from the in-memory
		// locationLongitude and locationLatitude fields.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String NowVillageGPS = sharedPreferences.getString("NowVillageGPS",
				"");// 读取String
		return NowVillageGPS;
	}

	// 设置当前选择的小区-GPS
	public static void setNowVillageGPS(Context context, String NowVillageGPS) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("NowVillageGPS", NowVillageGPS);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 设置当前选择的小区-机构ID
	public static void setNowOrgKeyNum(Context context, String NowOrgKeyNum) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("NowOrgKeyNum", NowOrgKeyNum);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 返回当前选择的小区-机构ID
	public static String getNowOrgKeyNum(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String NowOrgKeyNum = sharedPreferences.getString("NowOrgKeyNum", "");// 读取String
		return NowOrgKeyNum;
	}

	// 设置当前选择的小区-指派社区的KeyNum
	public static void setNowCommunityKeyNum(Context context,
			String NowCommunityKeyNum) {
		// The capitalized key NowCommunityKeyNum must match getNowCommunityKeyNum, which sits
		// after the path text accessors below.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("NowCommunityKeyNum", NowCommunityKeyNum);// 存入String
		userInfoEditor.commit(); // 提交
	}
	
	// 设置当前选择的小区-路径文本
			public static void setNowallPathText(Context context,
					String NowallPathText) {
				// Uses the same user file and commit pattern as the other village setters, keyed
				// by NowallPathText.
				SharedPreferences sharedPreferences = context.getSharedPreferences(
						"user", Context.MODE_PRIVATE); // 私有数据
				Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
				userInfoEditor.putString("NowallPathText", NowallPathText);// 存入String
				userInfoEditor.commit(); // 提交
			}
			// 返回当前选择的小区-路径文本
			public static String getNowallPathText(Context context) {
				SharedPreferences sharedPreferences = context.getSharedPreferences(
						"user", Context.MODE_PRIVATE); // 私有数据
				String NowallPathText = sharedPreferences.getString(
						"NowallPathText", "");// 读取String
				return NowallPathText;
			}

	// 返回当前选择的小区-指派社区的KeyNum
	public static String getNowCommunityKeyNum(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String NowCommunityKeyNum = sharedPreferences.getString(
				"NowCommunityKeyNum", "");// 读取String
		return NowCommunityKeyNum;
	}

	// 购物车
	public static void setAddListCarkeyNum(Context context, String keyNum,
			String itemNum, String itemName, String itemPic, String itemPrice,
			String itemUnit) {
		// Saves one cart item across six preference files, one per field, each keyed by keyNum;
		// the keyNum file maps keyNum to itself, so its key set lists the items. Each file is
		// committed separately, so rebuilding item K means fetching K from every file. Calling
		// again with the same keyNum overwrites all six values.
		SharedPreferences sharedPreferences_1 = context.getSharedPreferences(
				"shoppingCartkeyNum", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor_1 = sharedPreferences_1.edit();// 获取编辑器
		userInfoEditor_1.putString(keyNum, keyNum);// 存入String
		userInfoEditor_1.commit(); // 提交

		// 购物车
		SharedPreferences sharedPreferences_5 = context.getSharedPreferences(
				"shoppingCartitemNum", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor_5 = sharedPreferences_5.edit();// 获取编辑器
		userInfoEditor_5.putString(keyNum, itemNum);// 存入String
		userInfoEditor_5.commit(); // 提交

		SharedPreferences sharedPreferences_2 = context.getSharedPreferences(
				"shoppingCartitemName", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor_2 = sharedPreferences_2.edit();// 获取编辑器
		userInfoEditor_2.putString(keyNum, itemName);// 存入String
		userInfoEditor_2.commit(); // 提交

		SharedPreferences sharedPreferences_6 = context.getSharedPreferences(
				"shoppingCartitemPic", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor_6 = sharedPreferences_6.edit();// 获取编辑器
		userInfoEditor_6.putString(keyNum, itemPic);// 存入String
		userInfoEditor_6.commit(); // 提交

		SharedPreferences sharedPreferences_3 = context.getSharedPreferences(
				"shoppingCartitemPrice", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor_3 = sharedPreferences_3.edit();// 获取编辑器
		userInfoEditor_3.putString(keyNum, itemPrice);// 存入String
		userInfoEditor_3.commit(); // 提交

		SharedPreferences sharedPreferences_4 = context.getSharedPreferences(
				"shoppingCartitemUnit", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor_4 = sharedPreferences_4.edit();// 获取编辑器
		userInfoEditor_4.putString(keyNum, itemUnit);// 存入String
		userInfoEditor_4.commit(); // 提交

	}

	// 购物车的数量
	public static void setAddListCarCount(Context context, String keyNumSer,
			String Count) {
		// The quantity lives in its own file under keyNumSer, independent of setAddListCarkeyNum,
		// so count and item data are linked only when callers use the same key for both.
		SharedPreferences sharedPreferences_7 = context.getSharedPreferences(
				"shoppingCartCount", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor_7 = sharedPreferences_7.edit();// 获取编辑器
		userInfoEditor_7.putString(keyNumSer, Count);// 存入String
		userInfoEditor_7.commit(); // 提交
	}

	// 停车缴费的车牌号码
	public static void setLastCarNum(Context context, String LastCarNum) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("LastCarNum", LastCarNum);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 停车缴费的车牌号码
	public static String getLastCarNum(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		// Unlike the neighbouring getters, an unset plate number yields a fixed non-empty
		// placeholder text instead of an empty string.
		String LastCarNum = sharedPreferences.getString("LastCarNum", "空");// 读取String
		return LastCarNum;
	}

	// 停车缴费的地址
	public static void setLastCarParkAddress(Context context,
			String LastCarParkAddress) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("LastCarParkAddress", LastCarParkAddress);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 停车缴费的地址
	public static String getLastCarParkAddress(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		String LastCarParkAddress = sharedPreferences.getString(
				"LastCarParkAddress", "");// 读取String
		return LastCarParkAddress;
	}

	// 当前的地址
	public static void setAddressVer(Context context, String AddressVer) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		Editor userInfoEditor = sharedPreferences.edit();// 获取编辑器
		userInfoEditor.putString("AddressVer", AddressVer);// 存入String
		userInfoEditor.commit(); // 提交
	}

	// 当前的地址
	public static String getAddressVer(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE); // 私有数据
		// When AddressVer was never stored, this falls back to the in-memory UserLinkAddress,
		// which is itself null until setUserLinkAddress runs, so the result can be null.
		String AddressVer = sharedPreferences.getString("AddressVer",
				getUserLinkAddress());// 读取String
		return AddressVer;
	}

	/**
	 * The in-memory setters below only replace a static field; the value is lost when the process
	 * ends, and access is not synchronized across threads.
	 */
	public static void setMyRemainMoney(String value) {
		remainMoney = value;

	}

	/**
	 * Returns the placeholder text until setMyRemainMoney has been called in this process.
	 */
	public static String getMyRemainMoney() {
		return remainMoney;
	}

	public static void setMyRmainScore(String value) {
		remainScore = value;

	}

	public static String getMyRmainScore() {
		return remainScore;
	}

	public static void setMyaccountName(String value) {
		myAccountName = value;

	}

	public static String getmyAccountName() {
		return myAccountName;
	}

	public static void setMyrealName(String value) {
		myRealName = value;

	}

	public static String getmyRealName() {
		return myRealName;
	}

	public static void setMybirthday(String value) {
		myBirthday = value;

	}

	public static String getmyBirthday() {
		return myBirthday;
	}

	public static void setMylinkAddress(String value) {
		myLinkAddress = value;

	}

	public static String getmyLinkAddress() {
		return myLinkAddress;
	}

	public static void setMyclientSex(String value) {
		myClientSex = value;

	}

	public static String getmyClientSex() {
		return myClientSex;
	}

	/**
	 * Stores the current item key; it stays null until this is called.
	 */
	public static void setnowCarItemKeynum(String keyNum) {
		nowCarItemKeynum = keyNum;

	}

	public static String getnowCarItemKeynum() {
		return nowCarItemKeynum;
	}

	/**
	 * Also serves as the fallback inside getAddressVer, so changing it changes that getter's
	 * result whenever AddressVer is unset.
	 */
	public static void setUserLinkAddress(String linkAddress) {
		UserLinkAddress = linkAddress;

	}

	public static String getUserLinkAddress() {
		return UserLinkAddress;
	}

	/**
	 * The head picture starts as empty text rather than the placeholder used by the other profile
	 * fields.
	 */
	public static void setMyHeadPic(String value) {
		myHeadPic = value;

	}

	public static String getMyHeadPic() {
		return myHeadPic;
	}

	public static void setNowNameCW(String value) {
		nowNameCW = value;

	}

	public static String getNowNameCW() {
		return nowNameCW;
	}

	/**
	 * The CW payment values are held as strings, so any arithmetic on them needs parsing by the
	 * caller.
	 */
	public static void setNowPayMoneyCW(String value) {
		nowPayMoneyCW = value;

	}

	public static String getNowPayMoneyCW() {
		return nowPayMoneyCW;
	}

	public static void setNowPayScoreCW(String value) {
		nowPayScoreCW = value;

	}

	public static String getNowPayScoreCW() {
		return nowPayScoreCW;
	}

	/**
	 * Keeps the caller's array reference; Images reads it only when that class loads, so a later
	 * update also needs Images.setImages.
	 */
	public static void setPhotoAlbum_Url(String[] url) {
		photoAlbum_Url = url;

	}

	public static String[] getPhotoAlbum_Url() {
		return photoAlbum_Url;
	}

	/**
	 * Names pair with URLs by index, and the two arrays are set by separate calls.
	 */
	public static void setPhotoAlbum_name(String[] name) {
		photoAlbum_name = name;

	}

	public static String[] getPhotoAlbum_name() {
		return photoAlbum_name;
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Only codes 2 and 3 show a Toast; any other network state code is ignored.
		 */
		@Override
		public void onGetNetworkState(int iError) {
			// 2: 网络连接错误, 3: 网络数据错误
			if (iError == 2) {
				// Takes the application context from the singleton, since this static listener
				// holds no context of its own.
				Toast.makeText(APP.getInstance()
						.getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			}
			else if (iError == 3) {
				Toast.makeText(APP.getInstance()
						.getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Code 0 marks the key as valid and shows a success Toast. Any nonzero code clears
		 * m_bKeyRight without a message, so callers must check that flag to learn of a failure.
		 */
		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				// 授权Key错误：
				APP.getInstance().m_bKeyRight = false;
			} else {
				APP.getInstance().m_bKeyRight = true;
				Toast.makeText(APP.getInstance()
						.getApplicationContext(), "key认证成功",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
