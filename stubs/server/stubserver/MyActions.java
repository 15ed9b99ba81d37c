package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/**
 * The My tab's lists and forms: the calls (AddCall's table call), the score records (table score,
 * sign-ins among them), the user's posts (info: complaints and feedback; inquirer) and the feedback form.
 */
class MyActions {

	static void register(StubServer s) {
		s.actions.put("GetCallList", p -> {
			Map<String, String> u = s.user(p);
			return u == null ? fail() : page(newest(s.find("call", "LoginName", u.get("LoginName")), "callTime"), p, "keyNum", "calledName", "callTime");
		});
		s.actions.put("GetScoreList", p -> {
			Map<String, String> u = s.user(p);
			return u == null ? fail() : page(newest(s.find("score", "LoginName", u.get("LoginName")), "scoreTime"), p,
					"keyNum", "eventType", "scoreTime", "scoreValue", "tranType");
		});
		// the account's info records (complaints, feedback) and its inquiries (AddInquirer's table inquirer: type 问询);
		// a post without infoStatus is 未回复; InfoStatus "" = all
		s.actions.put("GetInfoList", p -> {
			Map<String, String> u = s.user(p);
			if (u == null) return fail();
			List<Map<String, String>> r = new ArrayList<>();
			for (String t : new String[] { "info", "inquirer" }) {
				for (Map<String, String> row : s.find(t, "LoginName", u.get("LoginName"))) {
					Map<String, String> info = new HashMap<>(row);
					info.putIfAbsent("infoType", "问询");
					info.putIfAbsent("infoStatus", "未回复");
					if (!p.get("InfoStatus").isEmpty() && !p.get("InfoStatus").equals(info.get("infoStatus"))) continue;
					r.add(info);
				}
			}
			return page(newest(r, "creTime"), p, "keyNum", "infoType", "remark", "backRemark", "backTime", "infoStatus", "creTime");
		});
		// also without a login (LoginName "")
		s.actions.put("SoftFeedBack", p -> {
			if (p.get("Remark").isEmpty()) return fail();
			s.add("info", "LoginName", p.get("LoginName"), "infoType", "意见反馈", "Version", p.get("Version"), "Plat", p.get("Plat"), "remark", p.get("Remark"),
					"creTime", now(), "infoStatus", "未回复", "backRemark", "", "backTime", "");
			return ok();
		});
	}

	static List<Map<String, String>> newest(List<Map<String, String>> rows, String time) {
		rows.sort((a, b) -> b.get(time).compareTo(a.get(time)));
		return rows;
	}
}
