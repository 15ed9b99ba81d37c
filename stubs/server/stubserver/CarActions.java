package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;

import static stubserver.StubServer.*;

/**
 * Car wash and home decoration. Car-wash orders are rows of the shared table order (orderType 洗车)
 * with their car, time and GPS; AddFund pays them. The nearby car washes are merchant rows of
 * shopType 洗车 (GetMerchantList, ShopActions); the life articles are article rows of modelNum 1
 * (GetArtList, PropertyActions).
 */
class CarActions {

	static void register(StubServer s) {
		// the city of the community, when it offers the service
		s.actions.put("CheckService", p -> {
			Map<String, String> v = s.one("community", "keyNum", p.get("CommunityKeyNum"));
			Map<String, String> c = v == null ? null : s.one("city", "cityName", v.get("cityName"));
			if (c == null || s.one("service", "cityKeyNum", c.get("keyNum"), "serviceType", p.get("ServiceType"), "isOpen", "1") == null) return fail();
			return ok("keyNum", c.get("keyNum"), "name", c.get("cityName"), "isOpen", "1");
		});
		s.actions.put("GetPriceList", p -> page(s.find("carprice", "cityKeyNum", p.get("CityKeyNum")), Map.of(), "keyNumA=keyNum", "carTypeA=carType",
				"serviceTypeA=serviceType", "priceMoneyA=priceMoney", "scoreValueA=scoreValue", "orderNoA=orderNo"));
		s.actions.put("AddCarOrder", p -> {
			Map<String, String> u = s.user(p);
			if (u == null) return fail();
			String key = s.newKey(), num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + key.substring(1);
			s.add("order", "keyNum", key, "LoginName", u.get("LoginName"), "orderNum", num, "orderType", p.get("OrderType"), "status", "待付款",
					"orderTime", now(), "sumMoney", p.get("PriceMoney"), "score", p.get("scoreValue"), "linkMan", p.get("LinkMan"),
					"linkTel", p.get("LinkPhone"), "address", p.get("OrderAddress"), "remark", "", "show", "1", "appTime", p.get("AppTime"),
					"gps", p.get("GPS"), "carNum", p.get("CarNum"), "carType", p.get("CarType"), "serviceType", p.get("ServiceType"));
			return ok("OrderKeyNum", key, "OrderNum", num);
		});
		// the account's car-wash orders in that state, newest first
		s.actions.put("GetCarOrderList", p -> {
			Map<String, String> u = s.user(p);
			if (u == null) return fail();
			List<Map<String, String>> r = s.find("order", "LoginName", u.get("LoginName"), "orderType", "洗车", "status", p.get("OrderStatus"));
			Collections.reverse(r);
			r.sort((a, b) -> b.get("orderTime").compareTo(a.get("orderTime")));
			return page(r, p, "keyNumA=keyNum", "orderNumA=orderNum", "orderTypeA=orderType", "orderTimeA=orderTime", "linkManA=linkMan",
					"linkPhoneA=linkTel", "carNumA=carNum", "carTypeA=carType", "serviceTypeA=serviceType", "priceMoneyA=sumMoney",
					"scoreValueA=score", "orderStatusA=status");
		});
		s.actions.put("GetDecorateTypeList", p -> page(s.find("decoratetype", "communityKeyNum", p.get("CommunityKeyNum")), p, "keyNum",
				"decorateTypeName", "decorateTypeNum", "img"));
		s.actions.put("GetDecoratePicList", p -> page(s.find("decoratepic", "decorateTypeKeyNum", p.get("DecorateTypeKeyNum")), Map.of(), "img", "name"));
	}
}
