/*
 * Wraps every server call in the app. Each public method passes its form fields to post as
 * alternating name and value arguments, and post sends one UTF-8 form POST and parses the whole
 * reply as a JSON object. Calls that need only a status go through send and return the reply's
 * msg. Calls that need data go through get, which copies reply keys into the same-named fields of
 * a new result bean by reflection. Every URL except getBaseUrl's is built from the static host, so
 * setHost must run first. No method throws: any failure yields an empty reply, which reads as msg
 * "-1".
 */
package com.jalvador.shequzhanggui.data;

import android.content.Context;
import android.util.Base64;

import com.jalvador.shequzhanggui.R;
import com.jalvador.shequzhanggui.domain.CommonList;
import com.jalvador.shequzhanggui.domain.Owner;
import com.jalvador.shequzhangguicontext.APP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务端接口：POST http://host/Action（表单，UTF-8），应答为一个JSON对象：msg（"1"成功）及结果类的同名字段
 */
public class ServerAPI {

	/**
	 * Read fresh on every call, so a new value set here redirects later requests but leaves beans
	 * already returned untouched.
	 */
	private static String host = "";

	public static void setHost(String h) {
		host = h;
	}

	/** 发送请求；文件参数（File）以Base64发送；任何失败返回空对象（msg视为"-1"） */
	private static JSONObject post(String url, Object... kv) {
		// Any exception from building, sending or parsing ends in the catch below, so callers
		// never see an error, only a reply with no msg.
		try {
			StringBuilder sb = new StringBuilder();
			// kv holds names at even indexes and values at odd ones. An odd count throws on kv[i +
			// 1], and the whole call then returns an empty reply.
			for (int i = 0; i < kv.length; i += 2) {
				Object v = kv[i + 1];
				// A File value is read fully into memory and Base64-encoded with NO_WRAP, so no
				// line breaks are inserted. A missing or unreadable file throws and fails the
				// call.
				if (v instanceof File) v = Base64.encodeToString(read(new FileInputStream((File) v)), Base64.NO_WRAP);
				// Pairs are joined with &, and only values are URL-encoded, so names must already
				// be form-safe. A null value is sent empty, and a value that is neither String nor
				// File throws ClassCastException. Example: ("LoginName", "a b", "Remark", null)
				// becomes LoginName=a+b&Remark=.
				sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(v == null ? "" : (String) v, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Enabling output makes the connection send the form as a POST body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body is fully written and closed before getInputStream asks for the reply.
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			// The body is decoded as UTF-8 and must be one JSON object. An HTTP error status makes
			// getInputStream throw, a body that is not an object throws JSONException, and both
			// end in an empty reply.
			return new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			// An empty object has no msg key, so send and get report "-1" for every failure here.
			return new JSONObject();
		}
	}

	/**
	 * Reads the stream to its end in 4096-byte chunks, closes it, and returns every byte. The
	 * whole content is held in memory, which for an uploaded photo means the whole file.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** 结果字符串：应答的msg */
	private static String send(String action, Object... kv) {
		// Returns msg as text, defaulting to "-1" when the reply lacks it, which covers every
		// failure in post.
		return post("http://" + host + "/" + action, kv).optString("msg", "-1");
	}

	/** 按字段名填充结果类（String、String[]、List<类>），msg最后填；失败时msg保持"-1" */
	private static <T> T get(T bean, String action, Object... kv) {
		// The bean is filled in place and returned even on failure, so callers must check getMsg
		// before trusting any other field.
		try {
			JSONObject o = post("http://" + host + "/" + action, kv);
			// fill skips msg, so msg is written only after every field has been copied. If fill
			// throws midway, the fields copied so far keep their values while msg keeps its
			// initial "-1".
			fill(bean, o);
			// getDeclaredField looks only at the bean's own class, so each result class must
			// declare its own msg field. Without one this throws, the catch logs it, and msg is
			// never updated.
			Field f = bean.getClass().getDeclaredField("msg");
			f.setAccessible(true);
			f.set(bean, o.optString("msg", "-1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Walks only the fields declared by the bean's own class, not inherited ones, and sets each
	 * field whose name is a key in the reply. Fields with no matching key keep whatever value they
	 * already had.
	 */
	private static void fill(Object bean, JSONObject o) throws Exception {
		for (Field f : bean.getClass().getDeclaredFields()) {
			String n = f.getName();
			// msg is skipped at every level, so elements built for nested lists never get their
			// msg set.
			if ("msg".equals(n) || !o.has(n)) continue;
			f.setAccessible(true);
			// A String field takes the key's value through getString.
			if (f.getType() == String.class) {
				f.set(bean, o.getString(n));
			} else if (f.getType() == String[].class) {
				JSONArray a = o.getJSONArray(n);
				String[] s = new String[a.length()];
				for (int i = 0; i < s.length; i++) s[i] = a.getString(i);
				f.set(bean, s);
			} else if (f.getType() == List.class) {
				Class<?> c = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
				JSONArray a = o.getJSONArray(n);
				List<Object> l = new ArrayList<Object>();
				for (int i = 0; i < a.length(); i++) {
					// Each element is created and filled by this same method, so an element class
					// can hold its own String, String[] and List fields.
					Object b = c.getDeclaredConstructor().newInstance();
					fill(b, a.getJSONObject(i));
					l.add(b);
				}
				f.set(bean, l);
			}
		}
	}

	/**
	 * Looks up the server address for AppNum through a URL prefix stored in string resources
	 * instead of host, so it works before setHost. Returns the reply's url when msg is "1", and
	 * "-1" otherwise, including when url is missing and getString throws.
	 */
	public static String getBaseUrl(String AppNum) {
		try {
			// The resource string is the full prefix, scheme included, with GetUrl appended
			// directly to it.
			JSONObject o = post(APP.getInstance().getString(R.string.lookup_url) + "GetUrl", "AppNum", AppNum);
			return "1".equals(o.optString("msg")) ? o.getString("url") : "-1";
		} catch (Exception e) {
			return "-1";
		}
	}

	/**
	 * Wrappers like this one hard-code their action name, while many below take it from the caller
	 * as action. Either way the reply fills a fresh WGBasicResult by field name.
	 */
	public static WGBasicResult enterBasic(String Plat) {
		return get(new WGBasicResult(), "EnterBasic", "Plat", Plat);
	}

	/**
	 * All five login fields are sent as plain form values in the order given.
	 */
	public static WGBasicResult customerLogin(String LoginName, String Password, String DeviceType, String UserId, String ChannelId) {
		return get(new WGBasicResult(), "CustomerLogin", "LoginName", LoginName, "Password", Password, "DeviceType", DeviceType, "UserId", UserId, "ChannelId", ChannelId);
	}

	public static WGBasicResult customerRegister(String cellphone, String clientPwd, String realName, String smsCode, String sex, String BaseCode) {
		return get(new WGBasicResult(), "CustomerRegister", "cellphone", cellphone, "clientPwd", clientPwd, "realName", realName, "smsCode", smsCode, "sex", sex, "BaseCode", BaseCode);
	}

	public static WGBasicResult getSmsCode(String cellphone) {
		return get(new WGBasicResult(), "GetSmsCode", "cellphone", cellphone);
	}

	/**
	 * Returns only the reply's msg, for an action the caller chooses.
	 */
	public static String GetSmsPwd(String action, String LoginName) {
		return send(action, "LoginName", LoginName);
	}

	public static WGBasicResult changePassword(String LoginName, String Password, String oldPwd, String newPwd) {
		return get(new WGBasicResult(), "ChangePassword", "LoginName", LoginName, "Password", Password, "oldPwd", oldPwd, "newPwd", newPwd);
	}

	/** 余额、积分和个人资料存入APP */
	public static void myMoneyOrScore(String LoginName, String Password) {
		// Calls post directly because the values go to APP's static setters rather than into a
		// bean; the URL is still built from host.
		JSONObject o = post("http://" + host + "/MyMoneyOrScore", "LoginName", LoginName, "Password", Password);
		// APP is updated only when msg is "1", so on failure the previously stored values stay.
		// optString stores an empty string for any missing key.
		if ("1".equals(o.optString("msg"))) {
			APP.setMyRemainMoney(o.optString("remainMoney"));
			APP.setMyRmainScore(o.optString("remainScore"));
			APP.setMyaccountName(o.optString("accountName"));
			APP.setMyrealName(o.optString("realName"));
			APP.setMybirthday(o.optString("birthday"));
			APP.setMylinkAddress(o.optString("linkAddress"));
			APP.setMyclientSex(o.optString("clientSex"));
			APP.setMyHeadPic(o.optString("headPic"));
		}
	}

	/**
	 * Sends no form fields; the action alone decides the reply.
	 */
	public static CityListData getCityList(String action) {
		return get(new CityListData(), action);
	}

	/** 按APP中的经纬度取城市，存入"user"的locationCity */
	public static void getLocation(Context c) {
		// Latitude and longitude come from APP and are sent as their String.valueOf text.
		JSONObject o = post("http://" + host + "/GetLocation", "Latitude", String.valueOf(APP.getLocationLatitude()), "Longitude", String.valueOf(APP.getLocationLongitude()));
		// Writes the city to the private "user" preferences only when msg is "1". commit is a
		// synchronous disk write, and a missing city key stores an empty string.
		if ("1".equals(o.optString("msg"))) c.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("locationCity", o.optString("city")).commit();
	}

	/**
	 * Sends all profile fields in one request and returns only msg; the updated values are not
	 * read back.
	 */
	public static String upAccount(String action, String LoginName, String Password, String RealName, String NickName, String Birthday, String LinkAddress, String ClientSex, String CellPhone) {
		return send(action, "LoginName", LoginName, "Password", Password, "RealName", RealName, "NickName", NickName, "Birthday", Birthday, "LinkAddress", LinkAddress, "ClientSex", ClientSex, "CellPhone", CellPhone);
	}

	/**
	 * photoUrl is a local file path whose content goes out as Base64 in the Photo field. A path
	 * that cannot be read makes the call return "-1".
	 */
	public static String upHeadImg(String action, String LoginName, String Password, String photoUrl) {
		return send(action, "LoginName", LoginName, "Password", Password, "Photo", new File(photoUrl));
	}

	public static WGBasicResult softFeedBack(String Version, String Plat, String Remark, String LoginName) {
		return get(new WGBasicResult(), "SoftFeedBack", "Version", Version, "Plat", Plat, "Remark", Remark, "LoginName", LoginName);
	}

	public static WGBasicResult dailyRegistration(String LoginName, String Password) {
		return get(new WGBasicResult(), "DailyRegistration", "LoginName", LoginName, "Password", Password);
	}

	/**
	 * pageNum and pageCount are passed through as text; no paging is computed here.
	 */
	public static WGBasicResult registrationList(String LoginName, String Password, String pageNum, String pageCount) {
		return get(new WGBasicResult(), "RegistrationList", "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount);
	}

	/**
	 * The caller picks both the action and TranType; FundSum is sent as whatever text the caller
	 * passes.
	 */
	public static WGBasicResult addFund(String action, String LoginName, String Password, String TranType, String FundSum, String OrderKeyNum) {
		return get(new WGBasicResult(), action, "LoginName", LoginName, "Password", Password, "TranType", TranType, "FundSum", FundSum, "OrderKeyNum", OrderKeyNum);
	}

	public static AdvertListData getAdvertList(String action, String LoginName, String Password, String AdvertType, String CommunityKeyNum) {
		return get(new AdvertListData(), action, "LoginName", LoginName, "Password", Password, "AdvertType", AdvertType, "CommunityKeyNum", CommunityKeyNum);
	}

	/**
	 * Returns only msg; the advert is identified by AdvertKeyNum.
	 */
	public static String getAdvertCount(String action, String LoginName, String Password, String AdvertKeyNum) {
		return send(action, "LoginName", LoginName, "Password", Password, "AdvertKeyNum", AdvertKeyNum);
	}

	/**
	 * Uses the fixed NoticeList action; paging and notice type are sent as text.
	 */
	public static VilNoticeData noticeList(String LoginName, String Password, String pageNum, String pageCount, String NoticeType, String CommunityKeyNum) {
		return get(new VilNoticeData(), "NoticeList", "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "NoticeType", NoticeType, "CommunityKeyNum", CommunityKeyNum);
	}

	public static VilNewsData vilNewsList(String LoginName, String Password, String pageNum, String pageCount, String NewsType, String CommunityKeyNum) {
		return get(new VilNewsData(), "GetNewsList", "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "NewsType", NewsType, "CommunityKeyNum", CommunityKeyNum);
	}

	/**
	 * The item is identified by KeyNum with a capital K, unlike the lower-case keyNum used by
	 * serorcartP.
	 */
	public static VilNewsData getNewsP(String action, String LoginName, String Password, String KeyNum) {
		return get(new VilNewsData(), action, "LoginName", LoginName, "Password", Password, "KeyNum", KeyNum);
	}

	public static VilNeiData getNewsBackList(String action, String LoginName, String Password, String pageNum, String pageCount, String ParentKeyNum) {
		return get(new VilNeiData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "ParentKeyNum", ParentKeyNum);
	}

	public static String addNewsBack(String action, String LoginName, String Password, String ParentKeyNum, String Remark) {
		return send(action, "LoginName", LoginName, "Password", Password, "ParentKeyNum", ParentKeyNum, "Remark", Remark);
	}

	/**
	 * Sends paging fields along with the new post, while addNews1 sends a photo instead.
	 */
	public static String addNews(String action, String LoginName, String Password, String pageNum, String pageCount, String CommunityKeyNum, String NewsTitle, String Remark) {
		return send(action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "CommunityKeyNum", CommunityKeyNum, "NewsTitle", NewsTitle, "Remark", Remark);
	}

	/**
	 * Same fields as addNews without paging, plus the photo file as Base64; an unreadable photoUrl
	 * yields "-1".
	 */
	public static String addNews1(String action, String LoginName, String Password, String CommunityKeyNum, String NewsTitle, String Remark, String photoUrl) {
		return send(action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "NewsTitle", NewsTitle, "Remark", Remark, "Photo", new File(photoUrl));
	}

	public static VilNeiData getPostList(String action, String LoginName, String Password, String pageNum, String pageCount, String CommunityKeyNum, String ParentKeyNum) {
		return get(new VilNeiData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "CommunityKeyNum", CommunityKeyNum, "ParentKeyNum", ParentKeyNum);
	}

	public static String addPost(String action, String LoginName, String Password, String CommunityKeyNum, String ParentKeyNum, String PostTitle, String Remark) {
		return send(action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "ParentKeyNum", ParentKeyNum, "PostTitle", PostTitle, "Remark", Remark);
	}

	/**
	 * Same fields as addPost plus a Base64 photo, so an unreadable photoUrl yields "-1".
	 */
	public static String addPost1(String action, String LoginName, String Password, String CommunityKeyNum, String ParentKeyNum, String PostTitle, String Remark, String photoUrl) {
		return send(action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "ParentKeyNum", ParentKeyNum, "PostTitle", PostTitle, "Remark", Remark, "Photo", new File(photoUrl));
	}

	/**
	 * Delegates unchanged to AddComplaint, so both send the same fields to whatever action is
	 * given.
	 */
	public static String AddVilSuggestion(String action, String LoginName, String Password, String CommunityKeyNum, String CommunityType, String remark, String name, String telNum) {
		return AddComplaint(action, LoginName, Password, CommunityKeyNum, CommunityType, remark, name, telNum);
	}

	public static String AddComplaint(String action, String LoginName, String Password, String CommunityKeyNum, String CommunityType, String remark, String name, String telNum) {
		return send(action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "CommunityType", CommunityType, "remark", remark, "name", name, "telNum", telNum);
	}

	public static String addHelp(String action, String LoginName, String Password, String CommunityKeyNum, String remark) {
		return send(action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "remark", remark);
	}

	public static String addRepair(String action, String LoginName, String Password, String CommunityKeyNum, String repairUnit, String linkMan, String linkPhone, String repairAddress, String repairRemark) {
		return send(action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "repairUnit", repairUnit, "linkMan", linkMan, "linkPhone", linkPhone, "repairAddress", repairAddress, "repairRemark", repairRemark);
	}

	/**
	 * Owner is filled like any result bean, so it must declare its own msg field for the status to
	 * be set.
	 */
	public static Owner GetOwner(String action, String LoginName, String Password, String CommunityKeyNum) {
		return get(new Owner(), action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum);
	}

	/**
	 * Sends every owner field in one request, spelled exactly as the server expects, RommPerson
	 * included.
	 */
	public static String UpOwner(String action, String LoginName, String Password, String CommunityKeyNum, String OwnerNum, String OwnerName, String Gender, String CellPhone, String FloorNum, String RoomNum, String RommPerson, String RoomStatus, String OwnerKeyNum) {
		return send(action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "OwnerNum", OwnerNum, "OwnerName", OwnerName, "Gender", Gender, "CellPhone", CellPhone, "FloorNum", FloorNum, "RoomNum", RoomNum, "RommPerson", RommPerson, "RoomStatus", RoomStatus, "OwnerKeyNum", OwnerKeyNum);
	}

	public static VillBillData getBillTypeList(String action, String CommunityKeyNum) {
		return get(new VillBillData(), action, "CommunityKeyNum", CommunityKeyNum);
	}

	/**
	 * Needs BillTypeKeyNum, which can come from a getBillTypeList reply.
	 */
	public static VillBillData getBillList(String action, String LoginName, String Password, String pageNum, String pageCount, String BillTypeKeyNum) {
		return get(new VillBillData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "BillTypeKeyNum", BillTypeKeyNum);
	}

	public static ArtListData getArtTypeList(String action, String LoginName, String Password, String CommunityKeyNum) {
		return get(new ArtListData(), action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum);
	}

	public static ArtListData getArtList(String action, String LoginName, String Password, String pageNum, String pageCount, String ArtTypeKeyNum, String ModelNum) {
		return get(new ArtListData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "ArtTypeKeyNum", ArtTypeKeyNum, "ModelNum", ModelNum);
	}

	public static VilIntData vilIntList(String action, String LoginName, String Password, String CommunityKeyNum, String pageNum, String pageCount) {
		return get(new VilIntData(), action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "pageNum", pageNum, "pageCount", pageCount);
	}

	public static VilIntData vilIntP(String action, String LoginName, String Password, String SaleKeyNum) {
		return get(new VilIntData(), action, "LoginName", LoginName, "Password", Password, "SaleKeyNum", SaleKeyNum);
	}

	public static WGBasicResult vilIntBid(String action, String LoginName, String Password, String SaleKeyNum, String ScoreValue) {
		return get(new WGBasicResult(), action, "LoginName", LoginName, "Password", Password, "SaleKeyNum", SaleKeyNum, "ScoreValue", ScoreValue);
	}

	/**
	 * serList and serorcartP both fill a SerListData; serList adds paging fields.
	 */
	public static SerListData serList(String action, String LoginName, String Password, String pageNum, String pageCount, String keyNum) {
		return get(new SerListData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "keyNum", keyNum);
	}

	/**
	 * Same fields as serList plus ItemCategoryKeyNum, filled into a CommonList instead.
	 */
	public static CommonList serList_1(String action, String LoginName, String Password, String pageNum, String pageCount, String keyNum, String ItemCategoryKeyNum) {
		return get(new CommonList(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "keyNum", keyNum, "ItemCategoryKeyNum", ItemCategoryKeyNum);
	}

	public static SerListData serorcartP(String action, String LoginName, String Password, String keyNum) {
		return get(new SerListData(), action, "LoginName", LoginName, "Password", Password, "keyNum", keyNum);
	}

	public static String addLike(String action, String LoginName, String Password, String LikeType, String LikeName, String likeKeyNum) {
		return send(action, "LoginName", LoginName, "Password", Password, "LikeType", LikeType, "LikeName", LikeName, "likeKeyNum", likeKeyNum);
	}

	public static String addCallLog(String action, String LoginName, String Password, String CalledNum) {
		return send(action, "LoginName", LoginName, "Password", Password, "CalledNum", CalledNum);
	}

	/**
	 * Sends no login fields, only the service type and community.
	 */
	public static CarWashData checkService(String action, String ServiceType, String CommunityKeyNum) {
		return get(new CarWashData(), action, "ServiceType", ServiceType, "CommunityKeyNum", CommunityKeyNum);
	}

	public static CommonList GetItemTopList(String action, String pageNum, String pageCount) {
		return get(new CommonList(), action, "pageNum", pageNum, "pageCount", pageCount);
	}

	public static CommonList getItemPriceList(String action, String LoginName, String Password, String KeyList) {
		return get(new CommonList(), action, "LoginName", LoginName, "Password", Password, "KeyList", KeyList);
	}

	public static CommonList GetItemCategoryList(String action, String MerchantKeyNum) {
		return get(new CommonList(), action, "MerchantKeyNum", MerchantKeyNum);
	}

	/**
	 * Returns a CarWashData so the order fields the reply carries are read from the same bean as
	 * msg.
	 */
	public static CarWashData addOrder(String action, String LoginName, String Password, String OrderType, String OrderAddress, String ItemList, String MerchantKeyNum) {
		return get(new CarWashData(), action, "LoginName", LoginName, "Password", Password, "OrderType", OrderType, "OrderAddress", OrderAddress, "ItemList", ItemList, "MerchantKeyNum", MerchantKeyNum);
	}

	public static MyListData myYY(String action, String LoginName, String Password, String CommunityKeyNum, String pageNum, String pageCount, String OrderType, String ShowValue) {
		return get(new MyListData(), action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "pageNum", pageNum, "pageCount", pageCount, "OrderType", OrderType, "ShowValue", ShowValue);
	}

	public static OrderListData getOrder(String action, String LoginName, String Password, String OrderKeyNum) {
		return get(new OrderListData(), action, "LoginName", LoginName, "Password", Password, "OrderKeyNum", OrderKeyNum);
	}

	public static MyListData myDD_P(String action, String LoginName, String Password, String CommunityKeyNum, String pageNum, String pageCount, String OrderKeyNum) {
		return get(new MyListData(), action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "pageNum", pageNum, "pageCount", pageCount, "OrderKeyNum", OrderKeyNum);
	}

	public static String UpOrderShow(String action, String LoginName, String Password, String OrderKeyNum, String ViewType, String ShowValue) {
		return send(action, "LoginName", LoginName, "Password", Password, "OrderKeyNum", OrderKeyNum, "ViewType", ViewType, "ShowValue", ShowValue);
	}

	/**
	 * Fixed GetMerchant action; the merchant is identified by keyNum.
	 */
	public static CL_MerchantDetails merchantDetails(String LoginName, String Password, String keyNum) {
		return get(new CL_MerchantDetails(), "GetMerchant", "LoginName", LoginName, "Password", Password, "keyNum", keyNum);
	}

	/**
	 * Fixed GetMerchantList action; GPS and Flag are passed through as the caller's text.
	 */
	public static CirLoveData loveBList(String LoginName, String Password, String pageNum, String pageCount, String ShopType, String GPS, String Flag) {
		return get(new CirLoveData(), "GetMerchantList", "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "ShopType", ShopType, "GPS", GPS, "Flag", Flag);
	}

	public static CirLoveData CarNearList(String LoginName, String Password, String pageNum, String pageCount, String ShopType, String GPS, String Flag) {
		// Sends exactly the same request as loveBList.
		return loveBList(LoginName, Password, pageNum, pageCount, ShopType, GPS, Flag);
	}

	public static CirLoveData tradeList(String action, String TradeType) {
		return get(new CirLoveData(), action, "TradeType", TradeType);
	}

	public static TopShopdata topShop(String action, String LoginName, String Password) {
		return get(new TopShopdata(), action, "LoginName", LoginName, "Password", Password);
	}

	public static VilNeiData GetMerchantCommentList(String action, String LoginName, String Password, String pageNum, String pageCount, String MerchantKeyNum) {
		return get(new VilNeiData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "MerchantKeyNum", MerchantKeyNum);
	}

	public static String AddMerchantComment(String action, String LoginName, String Password, String MerchantKeyNum, String Remark) {
		return send(action, "LoginName", LoginName, "Password", Password, "MerchantKeyNum", MerchantKeyNum, "Remark", Remark);
	}

	public static HomeDecorationData getDecorateTypeList(String action, String pageNum, String pageCount, String CommunityKeyNum) {
		return get(new HomeDecorationData(), action, "pageNum", pageNum, "pageCount", pageCount, "CommunityKeyNum", CommunityKeyNum);
	}

	public static HomeDecorationData getDecoratePicList(String action, String DecorateTypeKeyNum) {
		return get(new HomeDecorationData(), action, "DecorateTypeKeyNum", DecorateTypeKeyNum);
	}

	public static CarWashData getPriceList(String action, String CityKeyNum) {
		return get(new CarWashData(), action, "CityKeyNum", CityKeyNum);
	}

	/**
	 * Every value is sent as text, PriceMoney and scoreValue included, so any number formatting is
	 * the caller's job.
	 */
	public static CarWashData addCarOrder(String action, String LoginName, String Password, String OrderType, String AppTime, String LinkMan, String LinkPhone, String OrderAddress, String GPS, String CarNum, String CarType, String ServiceType, String PriceMoney, String scoreValue) {
		return get(new CarWashData(), action, "LoginName", LoginName, "Password", Password, "OrderType", OrderType, "AppTime", AppTime, "LinkMan", LinkMan, "LinkPhone", LinkPhone, "OrderAddress", OrderAddress, "GPS", GPS, "CarNum", CarNum, "CarType", CarType, "ServiceType", ServiceType, "PriceMoney", PriceMoney, "scoreValue", scoreValue);
	}

	public static CarWashData getCarOrderList(String action, String LoginName, String Password, String pageNum, String pageCount, String OrderStatus) {
		return get(new CarWashData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "OrderStatus", OrderStatus);
	}

	public static MyListData myHJ(String action, String LoginName, String Password, String CommunityKeyNum, String pageNum, String pageCount) {
		return get(new MyListData(), action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "pageNum", pageNum, "pageCount", pageCount);
	}

	public static MyListData myJF(String action, String LoginName, String Password, String CommunityKeyNum, String pageNum, String pageCount) {
		return get(new MyListData(), action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum, "pageNum", pageNum, "pageCount", pageCount);
	}

	public static MyListData getInfoList(String action, String LoginName, String Password, String pageNum, String pageCount, String InfoStatus) {
		return get(new MyListData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "InfoStatus", InfoStatus);
	}

	/**
	 * LikeType selects which saved items come back into MyListData.
	 */
	public static MyListData mySC(String action, String LoginName, String Password, String pageNum, String pageCount, String LikeType) {
		return get(new MyListData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "LikeType", LikeType);
	}

	public static String deleteLike(String action, String LoginName, String Password, String keyNum) {
		return send(action, "LoginName", LoginName, "Password", Password, "keyNum", keyNum);
	}

	public static MyListData myYyR(String action, String LoginName, String Password, String pageNum, String pageCount) {
		return get(new MyListData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount);
	}

	/**
	 * CityName and CommunityName are sent as search text alongside the paging fields.
	 */
	public static VillagesData getCommunityList(String action, String LoginName, String Password, String pageNum, String pageCount, String CityName, String CommunityName) {
		return get(new VillagesData(), action, "LoginName", LoginName, "Password", Password, "pageNum", pageNum, "pageCount", pageCount, "CityName", CityName, "CommunityName", CommunityName);
	}

	public static String addCommunity(String action, String LoginName, String Password, String CommunityKeyNum) {
		return send(action, "LoginName", LoginName, "Password", Password, "CommunityKeyNum", CommunityKeyNum);
	}

	/**
	 * Fixed GetMyCommunityList action that sends only the login pair.
	 */
	public static VillagesData chooseVillage(String LoginName, String Password) {
		return get(new VillagesData(), "GetMyCommunityList", "LoginName", LoginName, "Password", Password);
	}

	/**
	 * Removes the community identified by keyNum and returns only msg.
	 */
	public static String deleteCommunity(String action, String LoginName, String Password, String keyNum) {
		return send(action, "LoginName", LoginName, "Password", Password, "keyNum", keyNum);
	}
}
