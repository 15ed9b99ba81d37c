/*
 * Robolectric tests for the screens opened from My's tiles: reservations, calls, points, posts,
 * feedback, top-up and a few plain lists. Each test starts from Stub.reset and Stub.login, and
 * tearDown puts PayStandIn.paid back to false, so a test that pays does not carry that into the
 * next one. tile opens a fresh My for every screen. texts reads a list's rows as strings, and
 * tests pair two columns by the index of a matching row. posts waits for My_Fb's spinner styling
 * and its worker threads before any list is read.
 */
package com.jalvador.shequzhanggui;

import static com.jalvador.shequzhanggui.Stub.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvador.pay.PayStandIn;
import com.jalvador.shequzhangguicontext.APP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
	Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Stub.reset();
		Stub.login(c);
	}

	@After
	public void tearDown() {
		PayStandIn.paid = false;
	}

	/** Opens My, taps a tile and starts the screen it asks for (after its thread's reply). */
	<T extends Activity> T tile(int id) throws Exception {
		// A new My is built on every call, so one test can open several tiles.
		My my = Robolectric.buildActivity(My.class).setup().get();
		my.findViewById(id).performClick();
		// A tile starts its screen only after its thread replies, so the start is awaited.
		Stub.await(() -> shadowOf(my).peekNextStartedActivity() != null);
		return Stub.next(my);
	}

	/** The texts of view id in the list's data rows. */
	static List<String> texts(ListView lv, int id) {
		List<String> r = new ArrayList<String>();
		// Rows run from after the headers to before the footers, and each is made fresh with a
		// null convertView; an adapter that is not set yet gives an empty list.
		if (lv.getAdapter() != null) for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
			r.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		return r;
	}

	/** Opens My_Fb and waits until the spinner shows its choice and the page-1 reply is in. */
	My_Fb posts() throws Exception {
		My_Fb fb = tile(R.id.my_ll10);
		Spinner sp = fb.findViewById(R.id.m_spinner);
		int white = fb.getResources().getColor(R.color.white);
		// The selected spinner text turns white once the spinner is set up, which marks the screen
		// as ready.
		Stub.await(() -> sp.getSelectedView() != null && ((TextView) sp.getSelectedView()).getCurrentTextColor() == white);
		// The screen's own thread classes are named with My_Fb's name as a prefix, so once none of
		// them is alive every page-1 request is done; idling then delivers their posted replies.
		Stub.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(My_Fb.class.getName())));
		shadowOf(Looper.getMainLooper()).idle();
		return fb;
	}

	@Test
	public void reservationsListTheRepairsWithTheOneJustSent() throws Exception {
		Vil_Pro_Repair form = Robolectric.buildActivity(Vil_Pro_Repair.class).setup().get();
		((EditText) form.findViewById(R.id.linkMan)).setText("李四");
		((EditText) form.findViewById(R.id.linkPhone)).setText("13900000000");
		((EditText) form.findViewById(R.id.repairAddress)).setText("5栋102");
		((EditText) form.findViewById(R.id.repairRemark)).setText("门锁坏了");
		form.findViewById(R.id.submit).performClick();
		Stub.await(form::isFinishing);
		My_Yy yy = tile(R.id.my_llyy);
		ListView lv = yy.findViewById(R.id.xListView);
		Stub.await(() -> lv.getVisibility() == View.VISIBLE);
		List<String> remarks = texts(lv, R.id.repairRemark);
		// Status and remark come from the same row index, which pairs each status with its remark.
		assertEquals("状态：已处理", texts(lv, R.id.repairStatus).get(remarks.indexOf("内容：暖气不热")));
		// The address shown adds the village name in brackets after the typed 5栋102.
		assertEquals("地点：5栋102(阳光花园)", texts(lv, R.id.repairAddress).get(remarks.indexOf("内容：门锁坏了")));
	}

	@Test
	public void callsListTheCalledMerchants() throws Exception {
		My_Hj hj = tile(R.id.my_llhj);
		ListView lv = hj.findViewById(R.id.vil_tit_listView1);
		assertEquals("2024-05-02 18:20:00", texts(lv, R.id.callTime).get(texts(lv, R.id.calledName).indexOf("便民超市")));
	}

	@Test
	public void noCallsYetToastsTheFailure() throws Exception {
		Stub.server.rows("call").clear();
		My my = Robolectric.buildActivity(My.class).setup().get();
		my.findViewById(R.id.my_llhj).performClick();
		// With no call rows, the tile gives this toast and no list screen.
		toast("获取小区数据失败");
	}

	@Test
	public void pointsShowTheScoreAndItsHistory() throws Exception {
		My_Jf jf = tile(R.id.my_lljf);
		ListView lv = jf.findViewById(R.id.xListView);
		Stub.await(() -> lv.getVisibility() == View.VISIBLE && "50".equals(text(jf, R.id.remainScore)));
		List<String> events = texts(lv, R.id.eventType);
		assertTrue(events.contains("每日签到"));
		// Score and time are taken from the row whose event matches.
		assertEquals("+10", texts(lv, R.id.scoreValue).get(events.indexOf("物业缴费奖励")));
		assertEquals("2024-05-02", texts(lv, R.id.scoreTime).get(events.indexOf("物业缴费奖励")));
		// The my_ll8 tile opens a separate screen, titled 积分管理.
		assertEquals("积分管理", text(tile(R.id.my_ll8), R.id.ct_title));
	}

	@Test
	public void noPointsYetSaysLastPage() throws Exception {
		Stub.server.rows("score").clear();
		tile(R.id.my_lljf);
		toast("已是最后一页!");
	}

	@Test
	public void postsAreFilteredByTheSpinner() throws Exception {
		My_Fb fb = posts();
		ListView lv = fb.findViewById(R.id.xListView);
		List<String> remarks = texts(lv, R.id.remark), types = texts(lv, R.id.info_type);
		assertEquals("(问询)", types.get(remarks.indexOf("物业费怎么交？")));
		assertEquals("(物业投诉)", types.get(remarks.indexOf("楼道灯坏了")));
		assertEquals("(意见反馈)", types.get(remarks.indexOf("希望增加夜间模式")));
		((Spinner) fb.findViewById(R.id.m_spinner)).setSelection(1, false);
		Stub.await(() -> !texts(lv, R.id.remark).contains("物业费怎么交？"));
		assertEquals("回复：已安排维修", texts(lv, R.id.back_remark).get(texts(lv, R.id.remark).indexOf("楼道灯坏了")));
		assertFalse(texts(lv, R.id.remark).contains("希望增加夜间模式"));
	}

	/** After a filter change page 1 shows, so pulling up brings page 2. */
	@Test
	public void moreAfterAFilterChangeIsPageTwo() throws Exception {
		Stub.server.rows("info").clear();
		Stub.server.rows("inquirer").clear();
		// One replied post and fourteen unreplied ones, 反馈10 to 反馈23, are timed so that newer rows
		// have higher numbers.
		Stub.server.add("info", "LoginName", "13800000000", "remark", "已回复的", "creTime", "2024-04-02", "infoStatus", "已回复");
		for (int i = 10; i < 24; i++)
			Stub.server.add("info", "LoginName", "13800000000", "remark", "反馈" + i, "creTime", "2024-04-01 10:" + i, "infoStatus", "未回复");
		My_Fb fb = posts();
		ListView lv = fb.findViewById(R.id.xListView);
		assertTrue(texts(lv, R.id.remark).contains("已回复的"));
		((Spinner) fb.findViewById(R.id.m_spinner)).setSelection(2, false);
		// Filter 2 hides the replied post, so page 1 now holds twelve unreplied posts.
		Stub.await(() -> !texts(lv, R.id.remark).contains("已回复的"));
		fb.onLoadMore();
		// Page 2 holds only 反馈11 and 反馈10, which means page 1 held the other twelve of the
		// fourteen, newest first.
		Stub.await(() -> texts(lv, R.id.remark).equals(Arrays.asList("反馈11", "反馈10")));
	}

	@Test
	public void feedbackIsStoredAlsoWhenLoggedOut() throws Exception {
		// Even logged out, the stored row still carries Version 1.0 and the login name used by
		// Stub.login.
		APP.setIsLogin(c, "未登录");
		My_FeedBack fb = tile(R.id.my_ll15);
		((EditText) fb.findViewById(R.id.remark)).setText("希望增加停车位");
		fb.findViewById(R.id.button_submit).performClick();
		toast("反馈提交成功!");
		assertTrue(fb.isFinishing());
		Map<String, String> row = Stub.server.one("info", "remark", "希望增加停车位");
		assertEquals("1.0", row.get("Version"));
		assertEquals("13800000000", row.get("LoginName"));
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		My_FeedBack fb = tile(R.id.my_ll15);
		// With the remark empty, the submit is refused and the screen stays open.
		fb.findViewById(R.id.button_submit).performClick();
		toast("反馈提交失败!");
		assertFalse(fb.isFinishing());
	}

	@Test
	public void topUpIsCreditedOnlyWhenPaid() throws Exception {
		My_CashTopup t = tile(R.id.my_llcash_topup);
		((EditText) t.findViewById(R.id.fund_sum)).setText("50");
		t.findViewById(R.id.pay_button).performClick();
		// PayStandIn.paid is false, so the payment fails and nothing is credited.
		toast("支付失败，未充值");
		PayStandIn.paid = true;
		t.findViewById(R.id.pay_button).performClick();
		// A 50 top-up on a balance of 100 shows ￥150.00.
		Stub.await(() -> "￥150.00".equals(text(t, R.id.remain_money)));
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// The value held in APP is blanked, so the ￥150.00 that My_Zd shows is not just the figure
		// the top-up screen left behind.
		APP.setMyRemainMoney("");
		My_Zd zd = tile(R.id.my_ll1);
		Stub.await(() -> "￥150.00".equals(text(zd, R.id.remain_money)));
	}

	@Test
	public void topUpNeedsAnAmountTheServerTakes() throws Exception {
		My_CashTopup t = tile(R.id.my_llcash_topup);
		t.findViewById(R.id.pay_button).performClick();
		// An empty amount is refused before any payment starts.
		toast("请输入充值金额");
		PayStandIn.paid = true;
		((EditText) t.findViewById(R.id.fund_sum)).setText("0");
		t.findViewById(R.id.pay_button).performClick();
		// Even when paid, an amount of 0 is rejected and nothing is credited.
		toast("充值失败");
	}

	@Test
	public void plainScreensOpen() throws Exception {
		assertEquals(3, texts(tile(R.id.my_ll5).findViewById(R.id.vil_tit_listView1), R.id.my_fw_textView2).size());
		My_Hf hf = tile(R.id.my_ll11);
		ListView lv = hf.findViewById(R.id.vil_tit_listView1);
		// The first row is tapped directly through the adapter's view.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		My_Hf_P p = Stub.next(hf);
		View reply = p.findViewById(R.id.mhp_textView1);
		// The reply stays hidden until its button is pressed.
		assertEquals(View.GONE, reply.getVisibility());
		p.findViewById(R.id.mhp_button1).performClick();
		assertEquals(View.VISIBLE, reply.getVisibility());
		Spinner votes = tile(R.id.my_ll12).findViewById(R.id.mt_spinner1);
		assertEquals(Arrays.asList("张三", "李四", "王五"), Arrays.asList(votes.getAdapter().getItem(0), votes.getAdapter().getItem(1), votes.getAdapter().getItem(2)));
		assertEquals("系统帮助", text(Robolectric.buildActivity(My_Bz.class).setup().get(), R.id.ct_title));
		assertEquals("详情", text(Robolectric.buildActivity(My_Sc_P.class).setup().get(), R.id.ct_title));
		assertEquals("通知公告", text(Robolectric.buildActivity(Vil_Notice.class).setup().get(), R.id.ct_title));
	}

	/** A filter without posts says 没有内容 and shows none; with no posts at all the screen says so once. */
	@Test
	public void postsNoneForAFilterOrAtAll() throws Exception {
		My_Fb fb = posts();
		((Spinner) fb.findViewById(R.id.m_spinner)).setSelection(4, false);
		toast("没有内容");
		assertEquals(View.GONE, fb.findViewById(R.id.xListView).getVisibility());
		Stub.server.rows("info").clear();
		Stub.server.rows("inquirer").clear();
		posts();
		// One toast comes from the empty filter and one from opening with no posts at all; text is
		// a private field of the shadow, read by reflection.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
				.filter(t -> "没有内容".equals(ReflectionHelpers.getField(shadowOf(t), "text"))).count());
	}

	/** Offline, the reservations, posts, villages and order items stop loading as when there are none. */
	@Test
	public void offlineListsStopLoading() throws Exception {
		// With no active network, each list must still hide its progress bar.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		My_Yy yy = Robolectric.buildActivity(My_Yy.class).setup().get();
		// Offline, My_Yy gives the network toast and then the empty-list toast.
		toast("网络连接失败，请检查网络设置");
		toast("没有内容！");
		assertEquals(View.GONE, yy.findViewById(R.id.proBar_vt3).getVisibility());
		My_Fb fb = Robolectric.buildActivity(My_Fb.class).setup().get();
		My_QH_CL_Village v = Robolectric.buildActivity(My_QH_CL_Village.class, new Intent().putExtra("CityName", "北京市")).setup().get();
		My_Dingdan_P d = Robolectric.buildActivity(My_Dingdan_P.class, new Intent().putExtra("OrderKeyNum", "OD2").putExtra("orderStatus", "待付款")).setup().get();
		// One wait checks all three remaining screens, since each of them loads on its own thread.
		Stub.await(() -> fb.findViewById(R.id.proBar_vt3).getVisibility() == View.GONE && v.findViewById(R.id.proBar_vt3).getVisibility() == View.GONE
				&& d.findViewById(R.id.proBar_dd).getVisibility() == View.GONE);
	}
}
