package stubserver;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.*;

/**
 * Payments (AddFund): TranType "1" pays a 待付款 order or bill (any table's row with that keyNum
 * and status=待付款) from the balance, "2" from the score, and marks it 已付款; "充值" credits a
 * top-up to the balance.
 */
class PayActions {

	static void register(StubServer s) {
		s.actions.put("AddFund", p -> {
			Map<String, String> u = s.user(p);
			double sum = Double.parseDouble(p.get("FundSum"));
			if (u == null || !(sum > 0)) return fail();
			if ("充值".equals(p.get("TranType"))) {
				u.put("remainMoney", String.format(Locale.ROOT, "%.2f", Double.parseDouble(u.get("remainMoney")) + sum));
				return ok();
			}
			String field = "2".equals(p.get("TranType")) ? "remainScore" : "remainMoney";
			for (List<Map<String, String>> t : s.tables.values()) for (Map<String, String> row : t) {
				if (!p.get("OrderKeyNum").equals(row.get("keyNum")) || !"待付款".equals(row.get("status"))) continue;
				double have = Double.parseDouble(u.get(field));
				if (have < sum) return fail();
				u.put(field, "remainScore".equals(field) ? String.valueOf((int) (have - sum)) : String.format(Locale.ROOT, "%.2f", have - sum));
				row.put("status", "已付款");
				return ok();
			}
			return fail();
		});
	}
}
