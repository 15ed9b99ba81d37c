/*
 * Robolectric tests for the Village home screen and its sub-screens: notices, news with comments,
 * neighbour posts with replies, daily sign-in and complaints, all against the stub server's seeded
 * rows. Each test resets the server and logs in the seeded account in community V1. It then builds
 * screens, drives them by clicks or by calling their refresh and load-more callbacks, and waits
 * through Stub.await or Stub.toast for the asynchronous replies. Assertions check both the views
 * and the server's state through s.one, s.find, s.rows and s.files. Failure paths come from
 * clearing rows, storing a wrong password, clearing the village name or marking the user logged
 * out.
 */
package com.jalvador.shequzhanggui;

import static com.jalvador.shequzhanggui.Stub.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvador.shequzhangguicontext.APP;
import com.nostra13.universalimageloader.core.ImageLoader;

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
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VillageTest {
	Context c = RuntimeEnvironment.getApplication();
	StubServer s;

	@Before
	public void setUp() throws Exception {
		s = Stub.reset();
		Stub.login(c);
	}

	/** Clicks the view and checks the screen it asked for. */
	static void opens(Activity a, View v, Class<?> screen) {
		// getNextStartedActivity removes the Intent it returns, so the same view can be clicked
		// again and followed with Stub.next.
		v.performClick();
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The field of a list row (position 1 is the first row, after XListView's header). */
	static Object row(ListView l, int position, String field) {
		// Rows are Maps of field names to values. Lists without a header, such as the sign-in
		// list, use position 0 for their first row.
		return ((Map<?, ?>) l.getItemAtPosition(position)).get(field);
	}

	/** Picks a picture through the screen's popup (album or camera) and the crop step. */
	static void picture(Activity a, PI_PopuWindow w, int button, Intent picked) {
		// The popup button makes the screen ask for a picker. Its result, picked, is fed back, and
		// the screen then asks for the crop step, whose result carries a 150×150 bitmap under
		// "data". The order matters because each receiveResult answers the Intent queued most
		// recently.
		w.getContentView().findViewById(button).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}

	void uploaded(String url) {
		// Only the file name after the last '/' is a key in the server's uploaded files. For
		// example, ".../up/x.png" is looked up as "x.png".
		assertTrue(url, s.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
	}

	@Test
	public void villageHome() throws Exception {
		Village v = Robolectric.buildActivity(Village.class).setup().get();
		ViewPager pager = v.findViewById(R.id.viewPager);
		// The pager adapter, the marquee and the weather come from separate replies, so the wait
		// covers all three before anything is read.
		Stub.await(() -> pager.getAdapter() != null && v.findViewById(R.id.vil_marquee).getVisibility() == View.VISIBLE
				&& "26℃".equals(text(v, R.id.vil_temp)));
		assertEquals("晴", text(v, R.id.vil_weather));
		assertEquals("北京市", text(v, R.id.vil_city));
		// the weather card, then every advert of V1 and of all communities
		assertEquals(1 + Stub.server.find("advert", "communityKeyNum", "V1").size() + Stub.server.find("advert", "communityKeyNum", "").size(), pager.getAdapter().getCount());
		View advert = null;
		// The advert page is the child with a click listener. If more than one has one, the last
		// such child is used.
		for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).hasOnClickListeners()) advert = pager.getChildAt(i);
		advert.performClick();
		Activity web = Stub.next(v);
		assertEquals("物业服务月", text(web, R.id.ct_title));
		// The advert click sends a count to the server, which happens off the main thread, so the
		// test waits for A1's count to reach 1.
		Stub.await(() -> "1".equals(s.one("advert", "keyNum", "A1").get("count")));
		// Without A1's row the next count request fails, which the screen reports with a toast.
		s.rows("advert").remove(s.one("advert", "keyNum", "A1"));
		advert.performClick();
		toast("广告计数失败");

		assertEquals("客户端新版本上线", text(v, R.id.vil_marquee));
		// opens consumes the marquee's Intent, so it is clicked again to build the notice screen
		// with Stub.next.
		opens(v, v.findViewById(R.id.vil_marquee), Vil_Not_P.class);
		v.findViewById(R.id.vil_marquee).performClick();
		Activity notice = Stub.next(v);
		notice.findViewById(R.id.right_bt).performClick();
		ListView np = Stub.next(notice).findViewById(R.id.xListView);
		// The list's count includes XListView's header as well as the rows.
		Stub.await(() -> np.getCount() == 3);
		assertEquals("客户端新版本上线", row(np, 1, "title"));

		int[] ids = { R.id.v_iV0, R.id.v_iV1, R.id.v_iV2, R.id.v_iV3, R.id.v_iV4, R.id.v_neighbors, R.id.v_iV6, R.id.v_iV7,
				R.id.v_iV8, R.id.v_iV10, R.id.v_news };
		Class<?>[] screens = { Vil_Not_List.class, Vil_Property.class, Vil_Bill.class, Vil_Sug.class, Vil_SmartHome.class,
				Vil_Neighbors.class, Vil_Query.class, Vil_Daily.class, Vil_Integral.class, Vil_Service.class, Vil_News.class };
		// Each id is paired with the screen class at the same index.
		for (int i = 0; i < ids.length; i++) opens(v, v.findViewById(ids[i]), screens[i]);
		v.findViewById(R.id.v_button1).performClick();
		assertEquals("估价", text(Stub.next(v), R.id.ct_title));
		v.findViewById(R.id.v_flashsale).performClick();
		assertEquals("该功能暂未实现", ShadowToast.getTextOfLatestToast());

		// An empty village name makes v_news refuse with a toast instead of opening a screen.
		APP.setNowVillageName(c, "");
		v.findViewById(R.id.v_news).performClick();
		assertEquals("请选择正确小区", ShadowToast.getTextOfLatestToast());
		APP.setIsLogin(c, "未登录");
		// Logged out, each of these five sends the user to Personal_Information and toasts.
		for (int id : new int[] { R.id.v_iV2, R.id.v_neighbors, R.id.v_iV7, R.id.v_iV8, R.id.v_news }) {
			opens(v, v.findViewById(id), Personal_Information.class);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void communityNotices() throws Exception {
		// Twelve extra V1 notices dated the 10th to the 21st make the list longer than one page.
		for (int i = 10; i < 22; i++)
			s.add("notice", "noticeType", "小区公告", "communityKeyNum", "V1", "noticeTitle", "旧公告" + i, "noticeTime", "2024-04-" + i + " 08:00:00", "url", "");
		Vil_Not_List a = Robolectric.buildActivity(Vil_Not_List.class).setup().get();
		ListView l = a.findViewById(R.id.xListView);
		ViewPager pager = a.findViewById(R.id.viewPager);
		// The first load fills both the list and the one-page banner.
		Stub.await(() -> l.getCount() == 14 && pager.getAdapter() != null);
		assertEquals("本周六上午停水通知", row(l, 1, "title"));
		assertEquals(1, pager.getAdapter().getCount());
		opens(a, pager.getChildAt(0), MyWebView.class);
		// A loaded page replaces the rows, so the count drops to 4 and the first row is an older
		// notice.
		a.onLoadMore();
		Stub.await(() -> l.getCount() == 4);
		assertEquals("旧公告11", row(l, 1, "title"));
		a.onLoadMore();
		// A further load past the end only toasts.
		toast("已是最后一页!");
		a.onRefresh();
		Stub.await(() -> l.getCount() == 14);
		// The second refresh's toast is waited for after the first refresh has refilled the list.
		a.onRefresh();
		toast("刷新成功");
		l.performItemClick(null, 1, 1);
		Activity web = Stub.next(a);
		assertEquals("详 情", text(web, R.id.ct_title));
		// The detail screen gets the notice's url field as its "uri" extra.
		assertEquals(s.url("n2.html"), web.getIntent().getStringExtra("uri"));

		s.rows("notice").clear();
		// With no notices left, a new screen only toasts.
		Robolectric.buildActivity(Vil_Not_List.class).setup();
		toast("当前没有公告");
	}

	@Test
	public void news() throws Exception {
		Vil_News a = Robolectric.buildActivity(Vil_News.class).setup().get();
		ListView l = a.findViewById(R.id.xListView);
		Stub.await(() -> l.getCount() == 5);
		// The wrapped adapter is unwrapped so getView can be called directly, bypassing the
		// header.
		ListAdapter ad = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		// Position 2 is bound into the view made for position 0, which checks that a recycled row
		// is rebound.
		View r = ad.getView(2, ad.getView(0, null, l), l);
		assertEquals("新建儿童游乐场开放", text(r, R.id.news_title));
		assertEquals("2024-05-01", text(r, R.id.news_date));
		// Rebinding position 1 into the same view must hide the date, so visibility is set on
		// every bind, not only the text.
		assertEquals(View.GONE, ad.getView(1, r, l).findViewById(R.id.news_date).getVisibility());
		assertEquals("评论0", text(r, R.id.backCount));

		l.performItemClick(null, 1, 1);
		Vil_News_P d = Stub.next(a);
		ListView cl = d.findViewById(R.id.xListView);
		Stub.await(() -> cl.getCount() == 3 && text(d, R.id.host_postTitle).equals("社区举办夏季运动会"));
		assertEquals("本周日上午在中心广场举行，欢迎报名。", text(d, R.id.host_remark));
		assertEquals("一定参加！", row(cl, 1, "remark"));
		// The image loader caches each image under a key that starts with its URL, so this waits
		// for the post's image to load.
		Stub.await(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(s.url("nw1.png"))));
		d.findViewById(R.id.host_replay).performClick();
		// An empty comment is refused locally with a toast, before any request.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.host_re_remark)).setText("我也报名");
		d.findViewById(R.id.host_replay).performClick();
		toast("评论成功！");
		// After a successful comment the input is cleared.
		assertEquals("", text(d, R.id.host_re_remark));
		// Refreshing the comments puts the new one first, raising the count from 3 to 4.
		d.onRefresh();
		Stub.await(() -> cl.getCount() == 4);
		assertEquals("我也报名", row(cl, 1, "remark"));
		d.onLoadMore();
		toast("已是最后一页");
		a.onRefresh();
		// Refreshing the news list shows the added comment in the first post's backCount.
		Stub.await(() -> "2".equals(row(l, 1, "backCount")));

		a.findViewById(R.id.add_news).performClick();
		Vil_News_Add n = Stub.next(a);
		n.findViewById(R.id.right_bt).performClick();
		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.news_title)).setText("跳蚤市场");
		((EditText) n.findViewById(R.id.remark)).setText("周六上午小区东门。");
		n.findViewById(R.id.add_img).performClick();
		// The album path returns a content Uri as the picked item before the crop step.
		picture(n, n.menuWindow, R.id.photo_album, new Intent().setData(Uri.parse("content://media/1")));
		n.findViewById(R.id.right_bt).performClick();
		toast("发布成功！");
		assertEquals("", text(n, R.id.news_title));
		// The news row's img field names the uploaded file, which must be in s.files.
		uploaded(s.one("news", "newsTitle", "跳蚤市场").get("img"));
		a.onRefresh();
		Stub.await(() -> "跳蚤市场".equals(row(l, 1, "NewsTitle")));

		// With a password the server rejects, publishing fails. The fields are filled again
		// because success cleared them.
		APP.setUser(c, "13800000000", "000000");
		((EditText) n.findViewById(R.id.news_title)).setText("跳蚤市场");
		((EditText) n.findViewById(R.id.remark)).setText("周六上午小区东门。");
		n.findViewById(R.id.right_bt).performClick();
		toast("发布失败！");
	}

	@Test
	public void neighbours() throws Exception {
		Vil_Neighbors a = Robolectric.buildActivity(Vil_Neighbors.class).setup().get();
		ListView l = a.findViewById(R.id.xListView);
		// The post list is ready once the seeded post and the header are counted.
		Stub.await(() -> l.getCount() == 3);
		assertEquals("1", row(l, 1, "backCount"));
		l.performItemClick(null, 1, 1);
		Vil_Nei_P d = Stub.next(a);
		assertEquals("标  题：谁家的猫走丢了？", text(d, R.id.host_postTitle));
		assertEquals("发帖人：张三", text(d, R.id.host_name));
		ListView rl = d.findViewById(R.id.xListView);
		Stub.await(() -> rl.getCount() == 3);
		assertEquals("好像是5栋王阿姨家的。", row(rl, 1, "remark"));
		d.findViewById(R.id.host_replay).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.host_re_remark)).setText("已经送回去了");
		d.findViewById(R.id.host_replay).performClick();
		// A successful reply clears the input; refreshing then shows it first and raises the
		// post's backCount to 2.
		toast("回复成功！");
		assertEquals("", text(d, R.id.host_re_remark));
		d.onRefresh();
		Stub.await(() -> rl.getCount() == 4);
		assertEquals("已经送回去了", row(rl, 1, "remark"));
		a.onRefresh();
		Stub.await(() -> "2".equals(row(l, 1, "backCount")));

		a.findViewById(R.id.right_bt).performClick();
		Vil_Nei_Add n = Stub.next(a);
		n.findViewById(R.id.right_bt).performClick();
		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.news_title)).setText("周末一起打羽毛球");
		((EditText) n.findViewById(R.id.remark)).setText("周六下午会所见。");
		n.findViewById(R.id.add_img).performClick();
		// The camera path hands back no picked Intent; only the crop result carries the bitmap.
		picture(n, n.menuWindow, R.id.camera, null);
		n.findViewById(R.id.right_bt).performClick();
		toast("发布成功！");
		assertEquals("", text(n, R.id.remark));
		// The new post's postImg names the uploaded file.
		uploaded(s.one("post", "postTitle", "周末一起打羽毛球").get("postImg"));
		a.onRefresh();
		Stub.await(() -> "周末一起打羽毛球".equals(row(l, 1, "postTitle")));

		// With every post gone, replying to the open post fails, and new list and detail screens
		// only toast.
		s.rows("post").clear();
		((EditText) d.findViewById(R.id.host_re_remark)).setText("还在吗");
		d.findViewById(R.id.host_replay).performClick();
		toast("回复失败！");
		Robolectric.buildActivity(Vil_Neighbors.class).setup();
		toast("没有内容");
		Robolectric.buildActivity(Vil_Nei_P.class, new Intent().putExtra("hostkeyNum", "P1")).setup();
		toast("没有回贴");
	}

	@Test
	public void dailySignIn() throws Exception {
		// The account's score records are counted first, so the end can check that exactly one was
		// added.
		int records = Stub.server.find("score", "LoginName", "13800000000").size();
		Vil_Daily a = Robolectric.buildActivity(Vil_Daily.class).setup().get();
		// The seeded account has no sign-in history this month, so loading toasts.
		toast("获取数据失败或没有数据！");
		View button = a.findViewById(R.id.button_registration);
		button.performClick();
		// The first-of-month toast is shown at once on the click, and the success toast follows
		// the reply.
		assertEquals("本月第一次签到！", ShadowToast.getTextOfLatestToast());
		toast("签到成功!");
		ListView l = a.findViewById(R.id.m_listView);
		// m_listView has no header, so the single record is at position 0.
		assertEquals(1, l.getCount());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), row(l, 0, "date"));
		assertEquals("每日签到", row(l, 0, "sitution"));
		assertEquals("+1", row(l, 0, "score"));
		// After signing in, the button's background switches to v_daily_yes.
		assertEquals(R.drawable.v_daily_yes, shadowOf(button.getBackground()).getCreatedFromResId());
		// Account U1's remainScore rises by one, to 51, through the server's own update.
		assertEquals("51", s.one("account", "keyNum", "U1").get("remainScore"));
		// A second click on the same day is refused locally.
		button.performClick();
		assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());

		// A new screen loads today's record from the server and also refuses a second sign-in.
		Vil_Daily b = Robolectric.buildActivity(Vil_Daily.class).setup().get();
		Stub.await(() -> ((ListView) b.findViewById(R.id.m_listView)).getCount() == 1);
		b.findViewById(R.id.button_registration).performClick();
		assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
		// With a password the server rejects, both loading and signing in fail.
		APP.setUser(c, "13800000000", "000000");
		Vil_Daily e = Robolectric.buildActivity(Vil_Daily.class).setup().get();
		toast("获取数据失败或没有数据！");
		e.findViewById(R.id.button_registration).performClick();
		toast("签到失败");
		// Only the first sign-in added a record; the refused and failed ones added none.
		assertEquals(records + 1, s.find("score", "LoginName", "13800000000").size());
	}

	@Test
	public void complaints() throws Exception {
		Vil_Sug g = Robolectric.buildActivity(Vil_Sug.class).setup().get();
		String[] titles = { "社区投诉建议", "街道办投诉建议", "市政府投诉建议" };
		int[] ids = { R.id.vs_ll0, R.id.vs_ll1, R.id.vs_ll2 };
		Activity f = null;
		// Each entry opens a complaint form with its own title, and f keeps the last one.
		for (int i = 0; i < 3; i++) {
			g.findViewById(ids[i]).performClick();
			f = Stub.next(g);
			assertEquals(titles[i], text(f, R.id.ct_title));
		}
		View submit = f.findViewById(R.id.submit);
		// With empty fields the form refuses before checking anything else.
		submit.performClick();
		assertEquals("请完整填写信息", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.remark)).setText("路口红绿灯坏了");
		((EditText) f.findViewById(R.id.name)).setText("张三");
		((EditText) f.findViewById(R.id.tel_num)).setText("13800000000");
		// The filled form is refused while the village name is empty.
		APP.setNowVillageName(c, "");
		submit.performClick();
		assertEquals("请先选择正确小区", ShadowToast.getTextOfLatestToast());
		APP.setIsLogin(c, "未登录");
		// Logged out, submitting sends the user to Personal_Information.
		opens(f, submit, Personal_Information.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Stub.login(c);
		// login restores the logged-in state, and this line then overwrites the password so the
		// server rejects the submission.
		APP.setUser(c, "13800000000", "000000");
		submit.performClick();
		toast("提交失败!");
		// Logging in again restores the correct password, so the submission succeeds and the form
		// finishes.
		Stub.login(c);
		submit.performClick();
		toast("提交成功!");
		assertTrue(f.isFinishing());
		Map<String, String> r = s.one("info", "infoType", "市政府投诉建议");
		// The stored row keeps each field plus the current community V1.
		assertEquals("路口红绿灯坏了|张三|13800000000|V1", r.get("remark") + "|" + r.get("name") + "|" + r.get("telNum") + "|" + r.get("communityKeyNum"));
	}

	@Test
	public void noNewsNoComments() throws Exception {
		// Seeded news NW2 has no comments, so its detail only toasts.
		Robolectric.buildActivity(Vil_News_P.class, new Intent().putExtra("NewskeyNum", "NW2")).setup();
		toast("没有评论");
		s.rows("news").clear();
		Robolectric.buildActivity(Vil_News.class).setup();
		toast("没有新闻！");
	}

	@Test
	public void villageWithoutNoticesOrAdverts() throws Exception {
		s.rows("notice").clear();
		s.rows("advert").clear();
		Village v = Robolectric.buildActivity(Village.class).setup().get();
		// With no notices the marquee toasts. The banner still shows the weather card, so its
		// count is 1.
		toast("没有客户端公告");
		ViewPager pager = v.findViewById(R.id.viewPager);
		Stub.await(() -> pager.getAdapter() != null);
		assertEquals(1, pager.getAdapter().getCount());
	}

	@Test
	public void bannerTimersEndWithTheirScreens() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(Village.class, Vil_Not_List.class, Vil_News.class, Vil_Neighbors.class)) {
			ActivityController<? extends Activity> a = Robolectric.buildActivity(screen).setup();
			// Each banner screen keeps its timer in a field named thread1, set once the timer
			// starts.
			Stub.await(() -> ReflectionHelpers.getField(a.get(), "thread1") != null);
			Thread t = ReflectionHelpers.getField(a.get(), "thread1");
			a.destroy();
			// Destroying the screen must end the timer thread.
			Stub.await(() -> !t.isAlive());
		}
	}

	@Test
	public void bannerTicksSentBeforeAReloadFitTheNewPager() throws Exception {
		Village v = Robolectric.buildActivity(Village.class).setup().get();
		ViewPager pager = v.findViewById(R.id.viewPager);
		Stub.await(() -> pager.getAdapter() != null);
		// the timer ticks on through the old pages while the switched community's one advert loads
		s.rows("advert").removeIf(a -> !"A1".equals(a.get("keyNum")));
		c.sendBroadcast(new Intent("action.refreshVillage"));
		// The -101 messages are queued while the old, longer pager is still in place; they must
		// not break the reload.
		for (int i = 0; i < 4; i++) v.handler.sendEmptyMessage(-101);
		Stub.await(() -> pager.getAdapter().getCount() == 2);
		// A tick after the reload must also fit the two-page pager.
		v.handler.sendEmptyMessage(-101);
		ShadowLooper.idleMainLooper();
		// and a tick sent before a reload leaves the weather card alone
		s.rows("advert").clear();
		c.sendBroadcast(new Intent("action.refreshVillage"));
		Stub.await(() -> pager.getAdapter().getCount() == 1);
		v.handler.sendEmptyMessage(-101);
		ShadowLooper.idleMainLooper();
		// With no adverts the pager keeps only the weather card, and a tick queued earlier leaves
		// it on page 0.
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void offlineListsStopLoadingAndBannerTimersLive() throws Exception {
		// A null active network makes every screen treat the device as offline.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Vil_Nei_P d = Robolectric.buildActivity(Vil_Nei_P.class, new Intent().putExtra("hostkeyNum", "P1")).setup().get();
		Vil_Neighbors n = Robolectric.buildActivity(Vil_Neighbors.class).setup().get();
		Vil_News w = Robolectric.buildActivity(Vil_News.class).setup().get();
		Vil_Not_List t = Robolectric.buildActivity(Vil_Not_List.class).setup().get();
		Vil_Integral g = Robolectric.buildActivity(Vil_Integral.class).setup().get();
		long start = System.currentTimeMillis();
		// Each screen hides its progress bar once it gives up loading offline.
		Stub.await(() -> d.findViewById(R.id.proBar_vt3).getVisibility() == View.GONE
				&& n.findViewById(R.id.proBar_vt3).getVisibility() == View.GONE && w.findViewById(R.id.m_proBar).getVisibility() == View.GONE
				&& t.findViewById(R.id.proBar_vt3).getVisibility() == View.GONE && g.findViewById(R.id.proBar_int).getVisibility() == View.GONE);
		// no advert list arrives: the banner timers outlive their first tick
		Stub.await(() -> System.currentTimeMillis() - start > 6500);
		// The banner timers of the neighbours and news screens are still running.
		assertTrue(((Thread) ReflectionHelpers.getField(n, "thread1")).isAlive());
		assertTrue(((Thread) ReflectionHelpers.getField(w, "thread1")).isAlive());
	}
}
