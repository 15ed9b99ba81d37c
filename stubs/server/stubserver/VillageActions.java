package stubserver;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.StubServer.*;

/** Village: adverts (with click counts), notices, news and comments, the neighbours' forum, daily sign-in, complaints. */
class VillageActions {

	static void register(StubServer s) {
		// AdvertType "" = every type; adverts with no communityKeyNum show in every community
		s.actions.put("GetAdvertList", p -> page(s.rows("advert").stream()
				.filter(a -> p.get("AdvertType").isEmpty() || a.get("advertType").equals(p.get("AdvertType")))
				.filter(a -> a.get("communityKeyNum").isEmpty() || a.get("communityKeyNum").equals(p.get("CommunityKeyNum")))
				.collect(Collectors.toList()), Map.of(), "keyNum", "advertTitle", "advertImg", "advertUrl"));
		s.actions.put("AdvertCount", p -> {
			Map<String, String> a = s.one("advert", "keyNum", p.get("AdvertKeyNum"));
			if (a == null) return fail();
			a.put("count", String.valueOf(num(a.get("count"), 0) + 1));
			return ok();
		});
		// newest first; notices with no communityKeyNum (客户端公告) are for everyone
		s.actions.put("NoticeList", p -> {
			List<Map<String, String>> r = s.find("notice", "noticeType", p.get("NoticeType")).stream()
					.filter(n -> n.get("communityKeyNum").isEmpty() || n.get("communityKeyNum").equals(p.get("CommunityKeyNum")))
					.sorted((a, b) -> b.get("noticeTime").compareTo(a.get("noticeTime"))).collect(Collectors.toList());
			return page(r, p, "noticeTitle", "noticeTime", "url", "noticeType");
		});
		// news of a community, newest first, with the number of comments
		s.actions.put("GetNewsList", p -> page(s.find("news", "communityKeyNum", p.get("CommunityKeyNum"), "newsType", p.get("NewsType")).stream()
				.sorted(newest("newsTime")).map(n -> with(n, "backCount", String.valueOf(s.find("newsback", "parentKeyNum", n.get("keyNum")).size())))
				.collect(Collectors.toList()), p, "keyNum", "newsTitle", "newsTime", "backCount"));
		s.actions.put("GetNews", p -> {
			Map<String, String> n = s.one("news", "keyNum", p.get("KeyNum"));
			return n == null ? fail() : copy(ok(), n, "title=newsTitle", "img", "remark", "time=newsTime");
		});
		s.actions.put("GetNewsBackList", p -> page(s.find("newsback", "parentKeyNum", p.get("ParentKeyNum")).stream().sorted(newest("postTime"))
				.collect(Collectors.toList()), p, "keyNum", "parentKeyNum", "postTitle", "remark", "postTime", "realName", "nickName"));
		s.actions.put("AddNewsBack", p -> {
			Map<String, String> u = s.user(p);
			if (u == null || s.one("news", "keyNum", p.get("ParentKeyNum")) == null || p.get("Remark").isEmpty()) return fail();
			s.add("newsback", "parentKeyNum", p.get("ParentKeyNum"), "LoginName", u.get("LoginName"), "realName", u.get("realName"),
					"nickName", u.get("nickName"), "postTitle", "", "remark", p.get("Remark"), "postTime", now());
			return ok();
		});
		// a resident's news item goes to the community's 社区 news, with the uploaded picture if one was sent
		s.actions.put("AddNews", p -> {
			Map<String, String> u = s.user(p);
			if (u == null || p.get("NewsTitle").isEmpty() || p.get("Remark").isEmpty()) return fail();
			s.add("news", "communityKeyNum", p.get("CommunityKeyNum"), "newsType", "社区", "newsTitle", p.get("NewsTitle"),
					"remark", p.get("Remark"), "img", s.saveFile(p.get("Photo")), "newsTime", now(), "LoginName", u.get("LoginName"));
			return ok();
		});
		// ParentKeyNum "0": the community's topics; else the replies to that topic; newest first, with reply counts
		s.actions.put("GetPostList", p -> page(s.find("post", "parentKeyNum", p.get("ParentKeyNum")).stream()
				.filter(t -> !"0".equals(p.get("ParentKeyNum")) || t.get("communityKeyNum").equals(p.get("CommunityKeyNum")))
				.sorted(newest("postTime")).map(t -> with(t, "backCount", String.valueOf(s.find("post", "parentKeyNum", t.get("keyNum")).size())))
				.collect(Collectors.toList()), p, "keyNum", "parentKeyNum", "postTitle", "remark", "backCount", "postTime", "accountName",
				"realName", "nickName", "postImg"));
		// a topic needs a title, a reply a topic; both need text
		s.actions.put("AddPost", p -> {
			Map<String, String> u = s.user(p);
			String parent = p.get("ParentKeyNum");
			if (u == null || p.get("Remark").isEmpty() || ("0".equals(parent) ? p.get("PostTitle").isEmpty() : s.one("post", "keyNum", parent) == null))
				return fail();
			s.add("post", "communityKeyNum", p.get("CommunityKeyNum"), "parentKeyNum", parent, "postTitle", p.get("PostTitle"), "remark",
					p.get("Remark"), "postImg", s.saveFile(p.get("Photo")), "postTime", now(), "accountName", u.get("LoginName"),
					"realName", u.get("realName"), "nickName", u.get("nickName"));
			return ok();
		});
		// the account's sign-ins of this month, newest first; sign-ins are score records (table score)
		s.actions.put("RegistrationList", p -> {
			Map<String, String> u = s.user(p);
			return u == null ? fail() : page(s.find("score", "LoginName", u.get("LoginName"), "eventType", SIGN_IN).stream()
					.filter(r -> r.get("scoreTime").startsWith(now().substring(0, 7))).sorted(newest("scoreTime")).collect(Collectors.toList()),
					p, "eventTypeRG=eventType", "scoreTimeRG=scoreTime", "scoreValueRG=scoreValue");
		});
		// once a day: a score record and the score added to the account
		s.actions.put("DailyRegistration", p -> {
			Map<String, String> u = s.user(p);
			if (u == null || s.find("score", "LoginName", u.get("LoginName"), "eventType", SIGN_IN).stream()
					.anyMatch(r -> r.get("scoreTime").startsWith(now().substring(0, 10)))) return fail();
			s.add("score", "LoginName", u.get("LoginName"), "eventType", SIGN_IN, "scoreValue", SIGN_IN_SCORE, "scoreTime", now());
			u.put("remainScore", String.valueOf(num(u.get("remainScore"), 0) + Integer.parseInt(SIGN_IN_SCORE)));
			return ok();
		});
		// a complaint (CommunityType: the channel, or 物业投诉/物业表扬) is one of the account's info records (table info)
		s.actions.put("AddComplaint", p -> {
			Map<String, String> u = s.user(p);
			if (u == null || s.one("community", "keyNum", p.get("CommunityKeyNum")) == null
					|| Stream.of("CommunityType", "remark", "name", "telNum").anyMatch(k -> p.get(k).isEmpty())) return fail();
			s.add("info", "LoginName", u.get("LoginName"), "communityKeyNum", p.get("CommunityKeyNum"), "infoType", p.get("CommunityType"),
					"remark", p.get("remark"), "name", p.get("name"), "telNum", p.get("telNum"), "creTime", now(), "infoStatus", "未处理",
					"backRemark", "", "backTime", "");
			return ok();
		});
	}

	static final String SIGN_IN = "每日签到", SIGN_IN_SCORE = "1";

	static Comparator<Map<String, String>> newest(String time) {
		return (a, b) -> b.get(time).compareTo(a.get(time));
	}

	/** A copy of the row with one more field. */
	static Map<String, String> with(Map<String, String> row, String k, String v) {
		Map<String, String> r = new LinkedHashMap<>(row);
		r.put(k, v);
		return r;
	}
}
