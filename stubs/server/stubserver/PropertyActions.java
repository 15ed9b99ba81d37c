package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/** Property services, bills, quick query, community affairs, points auction. */
class PropertyActions {

	static final String[] OWNER = { "ownerName", "OwnerName", "gender", "Gender", "cellPhone", "CellPhone", "floorNum", "FloorNum",
			"roomNum", "RoomNum", "roomPerson", "RommPerson", "roomStatus", "RoomStatus" };

	/** The top price of a sale: the last bid, or the starting score before any. */
	static int top(Map<String, String> sale) {
		return Integer.parseInt("0".equals(sale.get("newScore")) ? sale.get("begScore") : sale.get("newScore"));
	}

	static void register(StubServer s) {
		// the owner record of the user in a community
		s.actions.put("GetOwner", p -> {
			Map<String, String> u = s.user(p);
			Map<String, String> o = u == null ? null : s.one("owner", "LoginName", u.get("LoginName"), "communityKeyNum", p.get("CommunityKeyNum"));
			return o == null ? fail() : copy(ok(), o, "keyNum", "ownerNum", "ownerName", "gender", "floorNum", "roomNum", "roomStatus", "roomPerson", "cellPhone", "remark");
		});
		// OwnerKeyNum "" adds the user's record in the community, else updates that record
		s.actions.put("UpOwner", p -> {
			Map<String, String> u = s.user(p);
			if (u == null) return fail();
			Map<String, String> o = p.get("OwnerKeyNum").isEmpty()
					? s.add("owner", "LoginName", u.get("LoginName"), "communityKeyNum", p.get("CommunityKeyNum"), "remark", "")
					: s.one("owner", "keyNum", p.get("OwnerKeyNum"), "LoginName", u.get("LoginName"));
			if (o == null) return fail();
			o.put("ownerNum", p.get("OwnerNum"));
			for (int i = 0; i < OWNER.length; i += 2) o.put(OWNER[i], p.get(OWNER[i + 1]));
			return ok();
		});
		s.actions.put("AddRepair", p -> {
			Map<String, String> u = s.user(p);
			if (u == null) return fail();
			Map<String, String> r = s.add("repair", "LoginName", u.get("LoginName"), "communityKeyNum", p.get("CommunityKeyNum"),
					"repairUnit", p.get("repairUnit"), "linkMan", p.get("linkMan"), "linkPhone", p.get("linkPhone"),
					"repairAddress", p.get("repairAddress"), "repairRemark", p.get("repairRemark"), "repairTime", now(),
					"repairStatus", "待处理", "tranTime", "", "tranRemark", "");
			r.put("repairNum", "BX" + r.get("keyNum").substring(1));
			return ok();
		});
		// a question to the property office; an empty one is refused
		s.actions.put("AddInquirer", p -> {
			Map<String, String> u = s.user(p);
			if (u == null || p.get("remark").isEmpty()) return fail();
			s.add("inquirer", "LoginName", u.get("LoginName"), "communityKeyNum", p.get("CommunityKeyNum"), "remark", p.get("remark"), "creTime", now());
			return ok();
		});
		// the user's repair requests, newest first (My_Yy)
		s.actions.put("GetRepairList", p -> {
			Map<String, String> u = s.user(p);
			if (u == null) return fail();
			List<Map<String, String>> r = s.find("repair", "LoginName", u.get("LoginName"));
			Collections.reverse(r);
			return page(r, p, "keyNum", "repairNum", "repairUnit", "linkMan", "linkPhone", "repairAddress", "repairRemark", "repairTime",
					"repairStatus", "tranTime", "tranRemark");
		});
		s.actions.put("GetBillTypeList", p -> page(s.find("billtype", "communityKeyNum", p.get("CommunityKeyNum")), Map.of(),
				"keyNum", "billTypeNum", "billTypeName", "imgNum"));
		// the user's bills of one type, newest first; status 待付款 is paid through AddFund
		s.actions.put("GetBillList", p -> {
			Map<String, String> u = s.user(p);
			if (u == null) return fail();
			List<Map<String, String>> r = s.find("bill", "billTypeKeyNum", p.get("BillTypeKeyNum"), "LoginName", u.get("LoginName"));
			Collections.reverse(r);
			return page(r, p, "keyNum", "billNum", "cellPhone", "sumMoney", "remark", "billStatus=status", "creTime");
		});
		s.actions.put("GetArtTypeList", p -> page(s.find("arttype", "communityKeyNum", p.get("CommunityKeyNum")), Map.of(),
				"keyNum", "artTypeName", "artTypeNum"));
		// articles of a model (0 社区政务, 1 生活百科), of one type unless ArtTypeKeyNum is "", newest first
		s.actions.put("GetArtList", p -> {
			List<Map<String, String>> r = s.find("article", "modelNum", p.get("ModelNum"));
			r.removeIf(a -> !p.get("ArtTypeKeyNum").isEmpty() && !p.get("ArtTypeKeyNum").equals(a.get("artTypeKeyNum")));
			r.sort((a, b) -> b.get("artTime").compareTo(a.get("artTime")));
			return page(r, p, "artTitle", "artTime", "url");
		});
		// points auctions: newScore "0" until the first bid; the list shows the top price
		s.actions.put("GetSaleList", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> a : s.find("sale", "communityKeyNum", p.get("CommunityKeyNum"))) {
				Map<String, String> row = new HashMap<>(a);
				row.put("newScore", String.valueOf(top(a)));
				row.put("sysTime", now());
				r.add(row);
			}
			return page(r, p, "keyNum", "itemName", "beginTime", "endTime", "begScore", "newScore", "sysTime", "imgUrl");
		});
		s.actions.put("GetSale", p -> {
			Map<String, String> u = s.user(p), a = s.one("sale", "keyNum", p.get("SaleKeyNum"));
			if (u == null || a == null) return fail();
			return copy(ok("sysTime1", now(), "remainScore1", u.get("remainScore")), a, "imgUrlP=imgUrl", "newScore1=newScore",
					"saleCount1=saleCount", "realName1=realName", "beginTime1=beginTime", "endTime1=endTime");
		});
		// a bid of ScoreValue over the top price, while the sale runs and within the bidder's score
		s.actions.put("AddSale", p -> {
			Map<String, String> u = s.user(p), a = s.one("sale", "keyNum", p.get("SaleKeyNum"));
			String now = now();
			if (u == null || a == null || now.compareTo(a.get("beginTime")) < 0 || now.compareTo(a.get("endTime")) > 0) return fail();
			int score = top(a) + Integer.parseInt(p.get("ScoreValue"));
			if (Integer.parseInt(u.get("remainScore")) < score) return fail();
			a.put("newScore", String.valueOf(score));
			a.put("realName", u.get("realName"));
			a.put("saleCount", String.valueOf(num(a.get("saleCount"), 0) + 1));
			s.add("salebid", "saleKeyNum", a.get("keyNum"), "LoginName", u.get("LoginName"), "score", String.valueOf(score), "bidTime", now);
			return ok();
		});
	}
}
