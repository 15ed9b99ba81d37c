package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

/**
 * Circum tab, shops, carts, orders and favourites. Items are found by keyNum or by itemNum (goods
 * likes keep the itemNum). Orders: table order (status 待付款 until AddFund pays it, show "0" once
 * hidden) with its rows in orderitem; the order's sum is priced from the items' own prices.
 */
class ShopActions {

	static final String[] GOOD = { "keyNum", "itemKeyNum=keyNum", "itemName", "itemNum", "itemPic", "itemPrice", "itemType", "itemUnit",
			"merchantKeyNum", "maxCount" };

	static void register(StubServer s) {
		s.actions.put("GetItemTopList", p -> items(s, s.find("item", "top", "1"), p));
		// a shop's items (keyNum = the merchant), narrowed to a category when ItemCategoryKeyNum is sent
		s.actions.put("GetItemList", p -> items(s, s.find("item", "merchantKeyNum", p.get("keyNum")).stream()
				.filter(i -> p.get("ItemCategoryKeyNum") == null || p.get("ItemCategoryKeyNum").equals(i.get("itemCategoryKeyNum")))
				.collect(Collectors.toList()), p));
		s.actions.put("GetItem", p -> {
			Map<String, String> i = item(s, p.get("keyNum"));
			return i == null ? fail() : copy(ok(), i, "itemPic1=itemPic", "itemName1=itemName", "itemPrice1=itemPrice", "itemUnit1=itemUnit",
					"maxCount1=maxCount", "remark1=remark", "itemNum1=itemNum", "itemType1=itemType", "merchantKeyNum1=merchantKeyNum");
		});
		// today's prices of the cart's items (KeyList "k1,k2"); items no longer sold are left out
		s.actions.put("GetItemPriceList", p -> items(s, Arrays.stream(p.get("KeyList").split(",")).map(k -> s.one("item", "keyNum", k))
				.filter(Objects::nonNull).collect(Collectors.toList()), Map.of()));
		s.actions.put("GetItemCategoryList", p -> {
			List<Map<String, String>> c = s.find("category", "merchantKeyNum", p.get("MerchantKeyNum"));
			return c.isEmpty() ? fail() : ok("sorts", c.stream().map(r -> copy(new LinkedHashMap<>(), r, "keyNum", "categoryName")).collect(Collectors.toList()));
		});
		s.actions.put("GetTradeList", p -> page(s.find("trade", "tradeType", p.get("TradeType")), Map.of(), "tradeName", "tradeNum", "imgNum"));
		// merchants of a type, nearest to GPS ("longitude,latitude") first, kM their distance; those without a position last.
		// Cir_L_List (Flag 0, the community's GPS) and Cir_NearCarWash (Flag 1, the device's) ask alike.
		s.actions.put("GetMerchantList", p -> page(s.find("merchant", "shopType", p.get("ShopType")).stream().map(m -> {
			Map<String, String> c = new LinkedHashMap<>(m);
			double d = km(p.get("GPS"), m.get("shopGPS"));
			c.put("kM", Double.isNaN(d) ? "" : String.format(Locale.ROOT, "%.2f", d));
			return c;
		}).sorted(Comparator.comparingDouble(c -> c.get("kM").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(c.get("kM")))).collect(Collectors.toList()),
				p, "keyNum", "shopName", "shopPic", "shopType", "shopAddress", "shopGPS", "scaleType", "serviceType", "kM"));
		s.actions.put("GetMerchant", p -> {
			Map<String, String> m = s.one("merchant", "keyNum", p.get("keyNum"));
			return m == null ? fail() : copy(ok(), m, "shopPic", "shopName", "shopType", "shopAddress", "shopGPS", "scaleType", "serviceType",
					"operHour", "priceType", "decorationType", "merchantStatus", "shopTel", "description");
		});
		// a call to a number: GetCallList (MyActions) lists the table call; calledName is the merchant with that number
		s.actions.put("AddCall", p -> {
			Map<String, String> u = s.user(p), m = s.one("merchant", "shopTel", p.get("CalledNum"));
			if (u == null || p.get("CalledNum").isEmpty()) return fail();
			s.add("call", "LoginName", u.get("LoginName"), "calledNum", p.get("CalledNum"), "calledName", m == null ? p.get("CalledNum") : m.get("shopName"),
					"callTime", now());
			return ok();
		});
		// newest first
		s.actions.put("GetMerchantCommentList", p -> {
			List<Map<String, String>> r = s.find("comment", "merchantKeyNum", p.get("MerchantKeyNum"));
			Collections.reverse(r);
			return page(r, p, "keyNum", "realName", "remark", "postTime");
		});
		s.actions.put("AddMerchantComment", p -> {
			Map<String, String> u = s.user(p);
			if (u == null || s.one("merchant", "keyNum", p.get("MerchantKeyNum")) == null) return fail();
			s.add("comment", "merchantKeyNum", p.get("MerchantKeyNum"), "LoginName", u.get("LoginName"), "realName", u.get("realName"),
					"remark", p.get("Remark"), "postTime", now());
			return ok();
		});
		// a thing is liked once
		s.actions.put("AddLike", p -> {
			Map<String, String> u = s.user(p);
			if (u == null || p.get("likeKeyNum").isEmpty()
					|| s.one("like", "LoginName", u.get("LoginName"), "likeType", p.get("LikeType"), "likeKeyNum", p.get("likeKeyNum")) != null) return fail();
			s.add("like", "LoginName", u.get("LoginName"), "likeType", p.get("LikeType"), "likeName", p.get("LikeName"), "likeKeyNum", p.get("likeKeyNum"));
			return ok();
		});
		s.actions.put("GetLikeList", p -> {
			Map<String, String> u = s.user(p);
			return u == null ? fail() : page(s.find("like", "LoginName", u.get("LoginName"), "likeType", p.get("LikeType")), p, "keyNum", "likeKeyNum", "likeName");
		});
		s.actions.put("DeleteLike", p -> {
			Map<String, String> u = s.user(p);
			return u != null && s.rows("like").removeAll(s.find("like", "keyNum", p.get("keyNum"), "LoginName", u.get("LoginName"))) ? ok() : fail();
		});
		// ItemList: <row><ItemKeyNum>..</ItemKeyNum>..<ItemCount>..</ItemCount>..</row> per item (XML-escaped text)
		s.actions.put("AddOrder", p -> {
			Map<String, String> u = s.user(p);
			List<String[]> rows = new ArrayList<>();
			double sum = 0;
			Matcher row = Pattern.compile("<row>(.*?)</row>").matcher(p.get("ItemList"));
			while (row.find()) {
				Map<String, String> i = item(s, tag(row.group(1), "ItemKeyNum"));
				int count = Integer.parseInt(tag(row.group(1), "ItemCount"));
				if (i == null || count < 1) return fail();
				sum += Double.parseDouble(i.get("itemPrice")) * count;
				rows.add(new String[] { i.get("keyNum"), i.get("itemName"), i.get("itemPrice"), String.valueOf(count) });
			}
			if (u == null || rows.isEmpty()) return fail();
			String key = s.newKey(), num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + key.substring(1);
			s.add("order", "keyNum", key, "LoginName", u.get("LoginName"), "orderNum", num, "orderType", p.get("OrderType"), "status", "待付款",
					"orderTime", now(), "sumMoney", String.format(Locale.ROOT, "%.2f", sum), "score", "0", "linkMan", u.get("realName"), "linkTel", u.get("LoginName"),
					"address", p.get("OrderAddress"), "remark", "", "show", "1");
			for (String[] r : rows) s.add("orderitem", "orderKeyNum", key, "itemKeyNum", r[0], "itemName", r[1], "itemPrice", r[2], "count", r[3]);
			return ok("OrderKeyNum", key, "OrderNum", num);
		});
		// the account's orders, newest first; OrderType and ShowValue narrow them when sent non-empty
		s.actions.put("GetOrderList", p -> {
			Map<String, String> u = s.user(p);
			if (u == null) return fail();
			List<Map<String, String>> r = s.find("order", "LoginName", u.get("LoginName")).stream()
					.filter(o -> p.get("OrderType").isEmpty() || p.get("OrderType").equals(o.get("orderType")))
					.filter(o -> p.get("ShowValue").isEmpty() || p.get("ShowValue").equals(o.get("show"))).collect(Collectors.toList());
			Collections.reverse(r);
			r.sort((a, b) -> b.get("orderTime").compareTo(a.get("orderTime")));
			return page(r, p, "keyNum", "orderNum", "orderType", "orderTime", "orderStatus=status", "sumMoney");
		});
		s.actions.put("GetOrder", p -> {
			Map<String, String> o = order(s, p);
			return o == null ? fail() : copy(ok("ClientName", s.user(p).get("realName")), o, "OrderAddress=address", "LinkMan=linkMan", "OrderNum=orderNum",
					"OrderStatus=status", "OrderTime=orderTime", "OrderType=orderType", "SumMoney=sumMoney");
		});
		s.actions.put("GetOrderItemList", p -> order(s, p) == null ? fail()
				: page(s.find("orderitem", "orderKeyNum", p.get("OrderKeyNum")), p, "itemNum=itemKeyNum", "itemName", "itemCount=count", "itemPrice"));
		// ShowValue "0" hides the order from the lists, "1" shows it again
		s.actions.put("UpOrderShow", p -> {
			Map<String, String> o = order(s, p);
			if (o == null) return fail();
			o.put("show", p.get("ShowValue"));
			return ok();
		});
	}

	/** A page of item rows both as Good objects (CommonList.goods) and as columns (SerListData). */
	static Map<String, Object> items(StubServer s, List<Map<String, String>> rows, Map<String, String> p) {
		Map<String, Object> r = page(rows, p, "keyNum", "itemName", "itemNum", "itemType", "itemPrice", "itemUnit", "maxCount", "itemPic");
		if (r.containsKey("keyNum")) r.put("goods", Arrays.stream((String[]) r.get("keyNum"))
				.map(k -> copy(new LinkedHashMap<>(), s.one("item", "keyNum", k), GOOD)).collect(Collectors.toList()));
		return r;
	}

	static Map<String, String> item(StubServer s, String key) {
		Map<String, String> i = s.one("item", "keyNum", key);
		return i != null ? i : s.one("item", "itemNum", key);
	}

	/** The request's order (OrderKeyNum) when it is the account's. */
	static Map<String, String> order(StubServer s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		return u == null ? null : s.one("order", "keyNum", p.get("OrderKeyNum"), "LoginName", u.get("LoginName"));
	}

	static String tag(String row, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(row);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&") : "";
	}

	/** Great-circle distance in km between two "longitude,latitude" points; NaN when one is missing. */
	static double km(String a, String b) {
		if (a == null || a.isEmpty() || b == null || b.isEmpty()) return Double.NaN;
		String[] x = a.split(","), y = b.split(",");
		double la1 = Math.toRadians(Double.parseDouble(x[1])), la2 = Math.toRadians(Double.parseDouble(y[1]));
		double dl = Math.toRadians(Double.parseDouble(y[0]) - Double.parseDouble(x[0]));
		return 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
	}
}
