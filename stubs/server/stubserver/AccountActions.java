package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

/** Start and account: service address, basic info, login, registration, SMS, password, profile, location, cities and the account's communities. */
class AccountActions {

	static void register(StubServer s) {
		s.actions.put("GetUrl", p -> s.one("app", "AppNum", p.get("AppNum")) == null ? fail() : ok("url", "127.0.0.1:" + s.port));
		s.actions.put("EnterBasic", p -> {
			Map<String, String> a = s.one("app", "Plat", p.get("Plat"));
			return a == null ? fail() : copy(ok(), a, "appVer", "appUrl", "appRootUrl", "appAbout", "appHelp", "appTel", "Agreement");
		});
		s.actions.put("CustomerLogin", p -> {
			Map<String, String> u = s.user(p);
			return u == null ? fail() : copy(ok(), u, "KeyNum=keyNum", "realName", "headPic", "linkAddress");
		});
		s.actions.put("MyMoneyOrScore", p -> {
			Map<String, String> u = s.user(p);
			return u == null ? fail() : copy(ok(), u, "remainMoney", "remainScore", "accountName=LoginName", "realName", "birthday", "linkAddress", "clientSex", "headPic");
		});
		s.actions.put("GetLocation", p -> {
			double lat = Double.parseDouble(p.get("Latitude")), lon = Double.parseDouble(p.get("Longitude")), best = Double.MAX_VALUE;
			String city = null;
			for (Map<String, String> c : s.rows("city")) {
				String[] g = c.get("gPS").split(",");
				double d = Math.pow(Double.parseDouble(g[0]) - lon, 2) + Math.pow(Double.parseDouble(g[1]) - lat, 2);
				if (d < best) {
					best = d;
					city = c.get("cityName");
				}
			}
			return city == null ? fail() : ok("city", city);
		});
		s.actions.put("GetSmsCode", p -> {
			String phone = p.get("cellphone"), code = String.format("%06d", new Random().nextInt(1000000));
			if (phone == null || phone.isEmpty()) return fail();
			s.rows("smscode").removeAll(s.find("smscode", "cellphone", phone));
			s.add("smscode", "cellphone", phone, "code", code);
			// The code only goes to standard output; no text message is sent, unlike a real SMS
			// service.
			System.out.println("SMS code for " + phone + ": " + code);
			return ok();
		});
		s.actions.put("CustomerRegister", p -> {
			String phone = p.get("cellphone");
			Map<String, String> code = s.one("smscode", "cellphone", phone, "code", p.get("smsCode"));
			if (code == null || s.one("account", "LoginName", phone) != null) return fail();
			s.rows("smscode").remove(code);
			s.add("account", "LoginName", phone, "Password", p.get("clientPwd"), "realName", p.get("realName"), "nickName", "",
					"clientSex", p.get("sex"), "birthday", "", "linkAddress", "", "headPic", "", "remainMoney", "0.00", "remainScore", "0",
					"BaseCode", p.get("BaseCode"));
			return ok();
		});
		s.actions.put("GetSmsPwd", p -> {
			Map<String, String> u = s.one("account", "LoginName", p.get("LoginName"));
			if (u == null) return fail();
			// The password is likewise only printed to standard output, not sent by text message.
			System.out.println("SMS password for " + u.get("LoginName") + ": " + u.get("Password"));
			return ok();
		});
		s.actions.put("ChangePassword", p -> {
			Map<String, String> u = s.user(p);
			if (u == null || !u.get("Password").equals(p.get("oldPwd"))) return fail();
			u.put("Password", p.get("newPwd"));
			return ok();
		});
		s.actions.put("UpAccount", p -> {
			Map<String, String> u = s.user(p);
			if (u == null) return fail();
			u.put("realName", p.get("RealName"));
			u.put("nickName", p.get("NickName"));
			u.put("birthday", p.get("Birthday"));
			u.put("linkAddress", p.get("LinkAddress"));
			u.put("clientSex", p.get("ClientSex"));
			return ok();
		});
		s.actions.put("UpHeadImg", p -> {
			Map<String, String> u = s.user(p);
			String pic = u == null ? "" : s.saveFile(p.get("Photo"));
			if (pic.isEmpty()) return fail();
			u.put("headPic", pic);
			return ok();
		});
		s.actions.put("GetCityList", p -> page(s.rows("city"), p, "cityName"));
		// CommunityName "" = every community of the city; otherwise those whose name contains it
		s.actions.put("GetCommunityList", p -> page(s.find("community", "cityName", p.get("CityName")).stream()
				.filter(c -> c.get("communityName").contains(p.get("CommunityName"))).collect(Collectors.toList()),
				p, "keyNum", "communityName", "communityType", "communityAddress", "gPS", "pic"));
		// the account's communities: table mycommunity links LoginName to communityKeyNum; its own keyNum is keyNumD
		s.actions.put("GetMyCommunityList", p -> {
			if (s.user(p) == null) return fail();
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> m : s.find("mycommunity", "LoginName", p.get("LoginName"))) {
				Map<String, String> c = new HashMap<>(s.one("community", "keyNum", m.get("communityKeyNum")));
				c.put("keyNumD", m.get("keyNum"));
				r.add(c);
			}
			return page(r, p, "keyNumD", "orgKeyNum", "communityKeyNum=keyNum", "communityName", "communityAddress", "gPS", "pic", "allPathText");
		});
		s.actions.put("AddCommunity", p -> {
			if (s.user(p) == null || s.one("community", "keyNum", p.get("CommunityKeyNum")) == null) return fail();
			if (s.one("mycommunity", "LoginName", p.get("LoginName"), "communityKeyNum", p.get("CommunityKeyNum")) != null)
				return new HashMap<>(Map.of("msg", "该小区已添加"));
			s.add("mycommunity", "LoginName", p.get("LoginName"), "communityKeyNum", p.get("CommunityKeyNum"));
			return ok();
		});
		s.actions.put("DeleteMyCommunity", p -> {
			Map<String, String> m = s.one("mycommunity", "keyNum", p.get("keyNum"), "LoginName", p.get("LoginName"));
			if (s.user(p) == null || m == null) return fail();
			s.rows("mycommunity").remove(m);
			return ok();
		});
	}
}
