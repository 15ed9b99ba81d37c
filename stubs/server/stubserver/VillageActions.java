package stubserver;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

/** Village home: adverts (with click counts) and notices. */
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
	}
}
