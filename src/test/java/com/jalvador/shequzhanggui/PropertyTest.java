/*
 * Drives the property-centre, billing, quick-query, affairs, gift-auction and smart-home screens
 * end to end under Robolectric against the stub server. Each test checks what the screens show,
 * the toasts they raise, and the rows they leave in the server's tables. setUp resets the server
 * and logs a user in before every test. Helpers open a hub tile, draw one list row, reach a bill
 * list or a sale detail, and count live banner threads, so one test can walk from screen to screen
 * as a user would. Stub.await waits for results that arrive asynchronously before the next step
 * reads them.
 */
package com.jalvador.shequzhanggui;

import static com.jalvador.shequzhanggui.Stub.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.jalvador.shequzhangguicontext.APP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PropertyTest {
	/**
	 * Application context used to switch the current village through APP and to send the
	 * broadcasts the screens listen for.
	 */
	Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Reset comes first so that the login and every test start from the same rows; later
		// assertions depend on fixed counts and balances.
		Stub.reset();
		Stub.login(c);
	}

	/** The screen a tile of 物业中心 opens. */
	<T extends Activity> T property(int tile) {
		// setup() runs the full lifecycle up to resume, so the tiles have their click listeners
		// before performClick.
		Vil_Property hub = Robolectric.buildActivity(Vil_Property.class).setup().get();
		hub.findViewById(tile).performClick();
		// T is inferred from the caller's variable, so the cast happens at the call site; a wrong
		// tile fails there with ClassCastException.
		return Stub.next(hub);
	}

	/** Row position of a list (XListView: the first data row is 1), as the list draws it. */
	static View row(ListView l, int position) {
		// A null convertView makes the adapter inflate a fresh row, so the returned view holds
		// only that position's data.
		return l.getAdapter().getView(position, null, l);
	}

	@Test
	public void ownerRecordShowsAndIsCompleted() throws Exception {
		Vil_Pro_Proprietor a = property(R.id.vp_Proprietor);
		// The record arrives asynchronously, so wait for the name before reading the other fields;
		// 张三 in room 201 is the owner row of the default village.
		Stub.await(() -> "张三".equals(text(a, R.id.ownerName)));
		assertEquals("201", text(a, R.id.roomNum));
		Button bt = a.findViewById(R.id.right_bt);
		// The first click puts the form in edit mode and relabels the button 完成; the second click
		// saves and brings back 完善信息.
		bt.performClick();
		assertEquals("完成", bt.getText().toString());
		type(a, R.id.roomNum, "502");
		((RadioButton) a.findViewById(R.id.sex_woman)).setChecked(true);
		((Spinner) a.findViewById(R.id.roomStatus_select)).setSelection(2);
		// Idle the looper so the Spinner's selection callback has run before the save reads it;
		// position 2 is shown afterwards as 已出租.
		shadowOf(Looper.getMainLooper()).idle();
		bt.performClick();
		// A disabled name field means the saved record has come back into the read-only form.
		Stub.await(() -> !a.findViewById(R.id.ownerName).isEnabled());
		assertEquals("完善信息", bt.getText().toString());
		assertEquals("502", text(a, R.id.roomNum));
		assertEquals("女", text(a, R.id.gender));
		assertEquals("已出租", text(a, R.id.roomStatus));
	}

	@Test
	public void noOwnerRecordYetAsksForOne() throws Exception {
		// Village V2 has no owner row, so the screen raises a prompt instead of filling the
		// fields.
		APP.setNowCommunityKeyNum(c, "V2");
		Vil_Pro_Proprietor a = property(R.id.vp_Proprietor);
		toast("请完善业主信息!");
		a.findViewById(R.id.right_bt).performClick();
		type(a, R.id.ownerName, "李四");
		((RadioButton) a.findViewById(R.id.sex_man)).setChecked(true);
		a.findViewById(R.id.right_bt).performClick();
		// The wait needs both conditions: the form must be read-only again and must hold the newly
		// saved name.
		Stub.await(() -> !a.findViewById(R.id.ownerName).isEnabled() && "李四".equals(text(a, R.id.ownerName)));
		assertEquals("男", text(a, R.id.gender));
	}

	@Test
	public void repairRequestShowsInMyReservations() throws Exception {
		Vil_Pro_Repair a = property(R.id.vp_imageView2);
		// The date field defaults to today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(a, R.id.now_date));
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(3);
		// Delivers the selection of position 3, which the reservation list later shows as 单位：厨房.
		shadowOf(Looper.getMainLooper()).idle();
		type(a, R.id.linkMan, "张三");
		type(a, R.id.linkPhone, "13800000000");
		type(a, R.id.repairAddress, "3栋201");
		type(a, R.id.repairRemark, "灯不亮");
		a.findViewById(R.id.submit).performClick();
		// The screen finishing itself shows that the submit reply arrived and was accepted.
		Stub.await(a::isFinishing);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		// A freshly built My_Yy reads repairs from the server, so the new request must already be
		// stored; row 1 is the first data row.
		My_Yy y = Robolectric.buildActivity(My_Yy.class).setup().get();
		ListView l = y.findViewById(R.id.xListView);
		Stub.await(() -> l.getVisibility() == View.VISIBLE);
		View r = row(l, 1);
		assertEquals("单位：厨房", text(r, R.id.repairUnit));
		// The address row appends the community name in parentheses: 3栋201 becomes 3栋201(阳光花园).
		assertEquals("地点：3栋201(阳光花园)", text(r, R.id.repairAddress));
		assertEquals("状态：待处理", text(r, R.id.repairStatus));
	}

	@Test
	public void incompleteRepairRequestIsRefused() throws Exception {
		// Counting repair rows before and after proves that the refused submit sent nothing.
		int repairs = Stub.server.rows("repair").size();
		Vil_Pro_Repair a = property(R.id.vp_imageView2);
		type(a, R.id.linkMan, "张三");
		a.findViewById(R.id.submit).performClick();
		// Only linkMan is filled, so the completeness check refuses the form at once, with no
		// server call to wait for.
		assertEquals("请完整填写信息", ShadowToast.getTextOfLatestToast());
		assertEquals(repairs, Stub.server.rows("repair").size());
	}

	@Test
	public void inquiryIsStored() throws Exception {
		Vil_Pro_Information a = property(R.id.vp_imageView3);
		type(a, R.id.remark, "物业费怎么交？");
		a.findViewById(R.id.submit).performClick();
		Stub.await(a::isFinishing);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		// The stored inquiry is tagged with the current village, which is V1 unless a test
		// switches it.
		assertEquals("V1", Stub.server.one("inquirer", "remark", "物业费怎么交？").get("communityKeyNum"));
	}

	@Test
	public void emptyInquiryAndIncompleteComplaintOrPraiseAreRefused() throws Exception {
		Vil_Pro_Information a = property(R.id.vp_imageView3);
		a.findViewById(R.id.submit).performClick();
		assertEquals("请完整填写信息", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The complaint and praise tiles open the same form; with tel_num left empty, both are
		// refused.
		for (int tile : new int[] { R.id.vp_imageView4, R.id.vp_imageView5 }) {
			// Clears the previous iteration's toast so it cannot satisfy this iteration's
			// assertion.
			ShadowToast.reset();
			Activity f = property(tile);
			type(f, R.id.remark, "电梯常坏");
			type(f, R.id.name, "张三");
			f.findViewById(R.id.submit).performClick();
			assertEquals("请完整填写信息", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void complaintAndPraiseAreStoredWithTheirType() throws Exception {
		for (int tile : new int[] { R.id.vp_imageView4, R.id.vp_imageView5 }) {
			Activity f = property(tile);
			type(f, R.id.remark, "电梯常坏");
			type(f, R.id.name, "张三");
			type(f, R.id.tel_num, "13800000000");
			f.findViewById(R.id.submit).performClick();
			Stub.await(f::isFinishing);
			assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		}
		// Both tiles write to the info table and differ only in infoType, so each type must hold
		// exactly one matching row.
		assertEquals(1, Stub.server.find("info", "infoType", "物业投诉", "remark", "电梯常坏").size());
		assertEquals(1, Stub.server.find("info", "infoType", "物业表扬", "remark", "电梯常坏").size());
	}

	@Test
	public void offlineListsStopLoading() throws Exception {
		// With no active network info, every list must hide its progress bar instead of spinning
		// forever.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Vil_Bill b = Robolectric.buildActivity(Vil_Bill.class).setup().get();
		// These list screens read their type key and name from extras, so the test supplies them
		// as a caller would.
		Vil_Bill_List l = Robolectric.buildActivity(Vil_Bill_List.class, new Intent().putExtra("keyNum", "BT1").putExtra("billTypeName", "水费")).setup().get();
		Vil_Service v = Robolectric.buildActivity(Vil_Service.class).setup().get();
		Vil_Ser_List a = Robolectric.buildActivity(Vil_Ser_List.class, new Intent().putExtra("title", "办事指南").putExtra("ArtTypeKeyNum", "AT1")).setup().get();
		Stub.await(() -> b.findViewById(R.id.m_proBar).getVisibility() == View.GONE && l.findViewById(R.id.proBar_vt3).getVisibility() == View.GONE
				&& v.findViewById(R.id.m_proBar).getVisibility() == View.GONE && a.findViewById(R.id.proBar_vt3).getVisibility() == View.GONE);
	}

	/** The bill list of the grid's cell pos in 账单收费. */
	Vil_Bill_List bills(int pos) throws Exception {
		Vil_Bill b = Robolectric.buildActivity(Vil_Bill.class).setup().get();
		GridView g = b.findViewById(R.id.m_gridView);
		Stub.await(() -> g.getVisibility() == View.VISIBLE);
		// The stub has three bill types; cell 0 has an unpaid bill, cell 1 a bill larger than the
		// balance, and cell 2 no bills.
		assertEquals(3, g.getCount());
		// The drawn cell supplies the icon check and the name the list's title is built from; a
		// cell named 水费 gives the title 水费账单.
		View cell = g.getAdapter().getView(pos, null, g);
		assertNotNull(((ImageView) cell.findViewById(R.id.item_img)).getDrawable());
		g.performItemClick(cell, pos, pos);
		Vil_Bill_List l = Stub.next(b);
		assertEquals(text(cell, R.id.item_name) + "账单", text(l, R.id.ct_title));
		return l;
	}

	@Test
	public void billIsPaidFromTheBalance() throws Exception {
		Vil_Bill_List l = bills(0);
		ListView lv = l.findViewById(R.id.xListView);
		Stub.await(() -> lv.getVisibility() == View.VISIBLE);
		// Row 1's view is passed as convertView for row 2, so the adapter must rebind a recycled
		// row: row 2 is paid and must hide the pay button row 1 showed.
		View paid = lv.getAdapter().getView(2, row(lv, 1), lv);
		assertEquals("状态：已付款", text(paid, R.id.billStatus));
		assertEquals(View.GONE, paid.findViewById(R.id.payButton).getVisibility());
		paid.performClick();
		// A paid bill opens nothing when tapped.
		assertNull(shadowOf(l).getNextStartedActivity());
		View unpaid = row(lv, 1);
		assertEquals("状态：待付款", text(unpaid, R.id.billStatus));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.payButton).getVisibility());
		unpaid.performClick();
		Car_Payment p = Stub.next(l);
		assertEquals("金额：￥80.00", text(p, R.id.money));
		p.findViewById(R.id.pay_money).performClick();
		Stub.await(p::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The balance was 100.00; paying the 80.00 bill leaves 100.00 − 80.00 = 20.00.
		assertEquals("20.00", Stub.server.one("account", "LoginName", "13800000000").get("remainMoney"));
		// onRefresh reloads the list, where the same bill now comes back paid.
		l.onRefresh();
		Stub.await(() -> "状态：已付款".equals(text(row(lv, 1), R.id.billStatus)));
	}

	@Test
	public void billOverTheBalanceIsRefusedAndEmptyTypeSaysSo() throws Exception {
		Vil_Bill_List l = bills(1);
		ListView lv = l.findViewById(R.id.xListView);
		Stub.await(() -> lv.getVisibility() == View.VISIBLE);
		// This type's first bill exceeds the balance, so the server refuses it: the payment screen
		// stays open and B3 stays 待付款.
		row(lv, 1).performClick();
		Car_Payment p = Stub.next(l);
		p.findViewById(R.id.pay_money).performClick();
		toast("支付失败");
		assertFalse(p.isFinishing());
		assertEquals("待付款", Stub.server.one("bill", "keyNum", "B3").get("status"));
		// Cell 2's type has no bills, so its list only toasts 没有内容.
		bills(2);
		toast("没有内容");
	}

	@Test
	public void quickQueryShowsAdvertsAndOpensEachTileSite() throws Exception {
		Vil_Query q = Robolectric.buildActivity(Vil_Query.class).setup().get();
		ViewGroup dots = q.findViewById(R.id.viewGroup);
		// Two adverts for the village give two indicator dots.
		Stub.await(() -> dots.getChildCount() == 2);
		// Idle so the pager has built its pages before page 0 is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) q.findViewById(R.id.viewPager)).getChildAt(0).performClick();
		MyWebView w = Stub.next(q);
		assertEquals("便民查询指南", text(w, R.id.ct_title));
		// Opening an advert is recorded on the server, which raises A51's count to 1.
		Stub.await(() -> "1".equals(Stub.server.one("advert", "keyNum", "A51").get("count")));
		// sites[i] is a fragment of the URL that tile vq(i+1) must load, so its order must follow
		// the tile numbering.
		String[] sites = { "weizhang8", "ickd", "flight.qunar", "trip8080", "train.qunar", "showji", "edaijia", "caijia", "310win", "10086", "189", "10010" };
		for (int i = 0; i < 12; i++) {
			// The ids are found by reflection on R.id, so vq1 to vq12 and vq_textView1 to
			// vq_textView12 must exist, or getField throws NoSuchFieldException.
			int tile = R.id.class.getField("vq" + (i + 1)).getInt(null), label = R.id.class.getField("vq_textView" + (i + 1)).getInt(null);
			q.findViewById(tile).performClick();
			Vil_Que_BreakRules b = Stub.next(q);
			// Each opened page takes its title from the tile's label.
			assertEquals(text(q, label), text(b, R.id.ct_title));
			assertTrue(shadowOf((WebView) b.findViewById(R.id.vil_que_webView1)).getLastLoadedUrl().contains(sites[i]));
		}
	}

	@Test
	public void quickQueryWithoutAdvertsKeepsThePlaceholder() throws Exception {
		APP.setNowCommunityKeyNum(c, "V2");
		Vil_Query q = Robolectric.buildActivity(Vil_Query.class).setup().get();
		ViewPager vp = q.findViewById(R.id.viewPager);
		// V2 has no adverts: the pager keeps a single placeholder page and no dots are added.
		Stub.await(() -> vp.getAdapter() != null);
		assertEquals(1, vp.getAdapter().getCount());
		assertEquals(0, ((ViewGroup) q.findViewById(R.id.viewGroup)).getChildCount());
	}

	/** Live banner timers of Vil_Service. */
	static long timers() {
		// Counts threads whose current stack contains a frame of Vil_Service$MyVPThread; a thread
		// that has not reached that code yet, or has ended, is not counted.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().endsWith("Vil_Service$MyVPThread"))).count();
	}

	@Test
	public void affairsCategoryArticleOpens() throws Exception {
		// Earlier tests in the same JVM may leave timers running, so only the difference from this
		// baseline is checked.
		long before = timers();
		Vil_Service v = Robolectric.buildActivity(Vil_Service.class).setup().get();
		ListView types = v.findViewById(R.id.m_listView);
		ViewGroup dots = v.findViewById(R.id.viewGroup);
		Stub.await(() -> types.getVisibility() == View.VISIBLE && dots.getChildCount() == 2);
		assertEquals(before + 1, timers());
		View t = types.getAdapter().getView(0, null, types);
		assertEquals("办事指南", text(t, R.id.title));
		types.performItemClick(t, 0, 0);
		Vil_Ser_List l = Stub.next(v);
		assertEquals("办事指南", text(l, R.id.ct_title));
		ListView arts = l.findViewById(R.id.xListView);
		Stub.await(() -> arts.getAdapter() != null);
		View a = row(arts, 1);
		assertEquals("老年卡申领流程", text(a, R.id.title));
		// The list prefixes the article's post time with 时间：.
		assertEquals("时间：2024-05-06 09:00:00", text(a, R.id.time));
		arts.performItemClick(a, 1, 1);
		MyWebView w = Stub.next(l);
		assertEquals("详 情", text(w, R.id.ct_title));
		assertTrue(shadowOf((WebView) w.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/files/ar2.html"));
		// a village switch reloads the banner without another timer
		APP.setNowCommunityKeyNum(c, "V2");
		// The village-change broadcast reloads the banner; V2 has no adverts, so the dots drop to
		// zero.
		c.sendBroadcast(new Intent("action.refreshVillage"));
		Stub.await(() -> dots.getChildCount() == 0);
		assertEquals(before + 1, timers());
	}

	@Test
	public void noMoreArticlesIsTheLastPage() throws Exception {
		Vil_Ser_List l = Robolectric.buildActivity(Vil_Ser_List.class,
				new Intent().putExtra("title", "办事指南").putExtra("ArtTypeKeyNum", "AT1")).setup().get();
		ListView arts = l.findViewById(R.id.xListView);
		Stub.await(() -> arts.getAdapter() != null);
		// There is only one article, so loading more toasts the last-page message and keeps the
		// loaded row.
		l.onLoadMore();
		toast("已是最后一页!");
		assertEquals("老年卡申领流程", text(row(arts, 1), R.id.title));
	}

	/** The detail of the first sale in 积分换礼, loaded. */
	Vil_Int_P sale() throws Exception {
		// The real name set here is what the detail later shows as the top bidder.
		APP.setRealName(c, "张三");
		Vil_Integral v = Robolectric.buildActivity(Vil_Integral.class).setup().get();
		ListView lv = v.findViewById(R.id.xListView);
		Stub.await(() -> lv.getVisibility() == View.VISIBLE);
		View r = row(lv, 1);
		assertEquals("电饭煲", text(r, R.id.itemName));
		assertEquals("20", text(r, R.id.score));
		// Row 1 is a running sale that counts down to its end; row 2 has not started and counts
		// down to its start.
		assertTrue(text(r, R.id.mytime).startsWith("距离结束还有"));
		assertTrue(text(row(lv, 2), R.id.mytime).startsWith("距离开始还有"));
		lv.performItemClick(r, 1, 1);
		Vil_Int_P p = Stub.next(v);
		Stub.await(() -> p.findViewById(R.id.int_app).getVisibility() == View.VISIBLE);
		return p;
	}

	@Test
	public void bidOverTheTopPriceIsTaken() throws Exception {
		Vil_Int_P p = sale();
		// The current price is 20 and the user has 50 points left; choosing +5 makes the offer 20
		// + 5 = 25.
		assertEquals("20", text(p, R.id.newScore));
		assertEquals("50", text(p, R.id.remainScore));
		((RadioButton) p.findViewById(R.id.jia5)).setChecked(true);
		assertEquals("25", text(p, R.id.myScore));
		p.findViewById(R.id.bid).performClick();
		toast("出价成功!");
		// the reload that the bid starts alongside may answer with the old price: let it land first
		Thread.sleep(500);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// Refreshing after the bid shows the new price of 25, the bidder's name and one bid.
		p.findViewById(R.id.refresh).performClick();
		Stub.await(() -> "25".equals(text(p, R.id.newScore)));
		assertEquals("张三", text(p, R.id.realName));
		assertEquals("热度1次", text(p, R.id.saleCount));
		// A bid by the current top bidder is refused on the screen itself.
		p.findViewById(R.id.bid).performClick();
		assertEquals("您当前已是最高出价", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bidOverTheScoreIsRefused() throws Exception {
		Vil_Int_P p = sale();
		((RadioButton) p.findViewById(R.id.jia50)).setChecked(true);
		// +50 makes the offer 70, above the 50 points left, so the server refuses it and S1's
		// saleCount stays 0.
		p.findViewById(R.id.bid).performClick();
		toast("没有数据!");
		assertEquals("0", Stub.server.one("sale", "keyNum", "S1").get("saleCount"));
	}

	@Test
	public void smartHomeOpensTheCameraClientAndSwitchIsNotOpen() throws Exception {
		Vil_SmartHome h = Robolectric.buildActivity(Vil_SmartHome.class).setup().get();
		// The switch tile only toasts that the feature is not yet available.
		h.findViewById(R.id.smart_switch).performClick();
		assertEquals("该功能暂未开通", ShadowToast.getTextOfLatestToast());
		h.findViewById(R.id.add_camera).performClick();
		assertTrue(Stub.next(h) instanceof object.p2pcam.client.MainActivity);
	}

	@Test
	public void bannerTimersEndWithTheirScreens() throws Exception {
		ActivityController<Vil_Query> q = Robolectric.buildActivity(Vil_Query.class).setup();
		ActivityController<Vil_Service> v = Robolectric.buildActivity(Vil_Service.class).setup();
		// Waits until Vil_Service has created its banner thread before either screen is destroyed.
		Stub.await(() -> ReflectionHelpers.getField(v.get(), "thread1") != null);
		Thread a = ReflectionHelpers.getField(q.get(), "thread1"), b = ReflectionHelpers.getField(v.get(), "thread1");
		// Destroying each screen must end its banner thread.
		q.destroy();
		v.destroy();
		Stub.await(() -> !a.isAlive() && !b.isAlive());
	}

	@Test
	public void giftTimersStopWithTheirScreens() throws Exception {
		// Two gift adverts for V1 give the gift pager two pages.
		for (int i = 0; i < 2; i++)
			Stub.server.add("advert", "advertType", "积分换礼", "communityKeyNum", "V1", "advertTitle", "礼品" + i, "advertImg", "/files/ad1.png", "advertUrl", "#", "count", "0");
		ActivityController<Vil_Integral> ic = Robolectric.buildActivity(Vil_Integral.class).setup();
		Vil_Integral v = ic.get();
		ViewPager pager = v.findViewById(R.id.viewPager);
		Stub.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		// a tick sent before the adverts reload to the placeholder alone
		Stub.server.rows("advert").clear();
		c.sendBroadcast(new Intent("action.refreshVillage"));
		Stub.await(() -> pager.getAdapter().getCount() == 1);
		// A tick is delivered after the pager has dropped to its single placeholder page, and the
		// thread must still end on destroy.
		v.handler.sendEmptyMessage(-101);
		ShadowLooper.idleMainLooper();
		Thread t = ReflectionHelpers.getField(v, "thread1");
		ic.destroy();
		Stub.await(() -> !t.isAlive());

		// the countdown of a reloaded sale, and the one before it, stop with the screen
		ActivityController<Vil_Int_P> pc = Robolectric.buildActivity(Vil_Int_P.class,
				new Intent().putExtra("SaleKeyNum", "S1").putExtra("itemName", "电饭煲").putExtra("begScore", "20")).setup();
		Vil_Int_P p = pc.get();
		Stub.await(() -> p.findViewById(R.id.int_app).getVisibility() == View.VISIBLE);
		// The first countdown object is kept so the identity check below can see that refresh
		// replaced it.
		Object first = ReflectionHelpers.getField(p, "myCount");
		p.findViewById(R.id.refresh).performClick();
		Stub.await(() -> ReflectionHelpers.getField(p, "myCount") != first);
		pc.destroy();
		// After destroy, three seconds of looper time pass; an unchanged remaining time shows that
		// neither the old nor the new countdown still ticks.
		String left = text(p, R.id.remainTime);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, text(p, R.id.remainTime));
	}
}
