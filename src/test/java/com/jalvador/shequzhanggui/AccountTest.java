/*
 * Robolectric tests that drive the account screens end to end against Stub.server. They cover the
 * first run through splash, guide, city list and village pick into the tab host, village search
 * and paging, login, a forgotten password, registration with an SMS code, a password change,
 * profile edits with a head upload, the My tab's tiles and logout, the balance, and adding,
 * switching and deleting villages. Each test starts after Stub.reset() and reaches later screens
 * through the intents each activity starts. Results are checked through views, toasts, APP values
 * and server records.
 */
package com.jalvador.shequzhanggui;

import static com.jalvador.shequzhanggui.Stub.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Application context through which APP values and preferences are read and written.
	 */
	Context c = RuntimeEnvironment.getApplication();
	/**
	 * The app's first-run preferences: "is" is set once the guide is left, and isFirstIn turns
	 * false after the first village is picked.
	 */
	SharedPreferences first = c.getSharedPreferences("first_pref", Context.MODE_PRIVATE);

	@Before
	public void setUp() throws Exception {
		// Called before every test so that no test depends on what an earlier one left behind.
		Stub.reset();
	}

	/** Splash, once the screen it opens is asked for. */
	static Splash splash() throws Exception {
		// setup() runs the create-to-resume lifecycle; peek, unlike getNext, leaves the started
		// intent queued for the caller's Stub.next.
		Splash s = Robolectric.buildActivity(Splash.class).setup().get();
		Stub.await(() -> shadowOf(s).peekNextStartedActivity() != null);
		return s;
	}

	/** My_QH_CityList, its located city and its city list shown; the located city opens its villages. */
	static My_QH_CL_Village villagesOfLocatedCity(My_QH_CityList cities) throws Exception {
		TextView located = (TextView) cities.findViewById(R.id.location_city);
		ListView list = (ListView) cities.findViewById(R.id.city_list);
		// Waits for both the located-city text and the list adapter, since neither is ready right
		// after setup.
		Stub.await(() -> located.getText().toString().equals("当前定位城市：北京市") && list.getAdapter() != null);
		assertEquals("上海市", list.getAdapter().getItem(1));
		// Tapping the located city opens the village list for that city.
		located.performClick();
		My_QH_CL_Village v = Stub.next(cities);
		assertEquals("选择小区-北京市", text(v, R.id.ct_title));
		XListView l = (XListView) v.findViewById(R.id.xListView);
		Stub.await(() -> l.getAdapter() != null);
		// Position 1 is the first village because XListView's header takes position 0.
		assertEquals("阳光花园", ((TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.name)).getText().toString());
		return v;
	}

	/**
	 * First run: splash opens the guide, and its enter button records "is" and opens the city
	 * list. A search for 翠湖 leaves one village, and picking it closes the city list, opens the tab
	 * host titled with that village, stores its key and clears isFirstIn.
	 */
	@Test
	public void firstRunGoesThroughGuideCityAndVillageToTabhost() throws Exception {
		GuideActivity guide = Stub.next(splash());
		guide.findViewById(R.id.guide_enter).performClick();
		assertEquals("1", first.getString("is", ""));
		My_QH_CityList cities = Stub.next(guide);
		My_QH_CL_Village v = villagesOfLocatedCity(cities);
		XListView l = (XListView) v.findViewById(R.id.xListView);
		((TextView) v.findViewById(R.id.searchET)).setText("翠湖");
		v.findViewById(R.id.right_bt).performClick();
		// 1 + 2: one matching row plus the header and footer that XListView adds.
		Stub.await(() -> l.getAdapter().getCount() == 1 + 2);
		// Position 1 is the single result row.
		l.performItemClick(null, 1, 1);
		assertTrue(cities.isFinishing());
		Tabhost t = Stub.next(v);
		assertEquals("翠湖小区", text(t, R.id.ct_title));
		assertEquals("V2", APP.getNowCommunityKeyNum(c));
		assertFalse(first.getBoolean("isFirstIn", true));
	}

	/**
	 * With "is" already set, splash goes straight to the city list; the footer on the default list
	 * reports the last page, and a search with no match is answered by a toast.
	 */
	@Test
	public void villageSearchWithoutMatchAndPagePastTheEndAreSaid() throws Exception {
		first.edit().putString("is", "1").commit();
		My_QH_CL_Village v = villagesOfLocatedCity(Stub.next(splash()));
		v.findViewById(R.id.xlistview_footer_hint).performClick();
		toast("已是最后一页");
		((TextView) v.findViewById(R.id.searchET)).setText("不存在");
		v.findViewById(R.id.right_bt).performClick();
		toast("没有该小区");
	}

	/**
	 * Opens the tab host on tab index 2 and returns that tab's activity as My.
	 */
	static My myTab() {
		Tabhost t = Robolectric.buildActivity(Tabhost.class).setup().get();
		t.getTabHost().setCurrentTab(2);
		return Stub.tab(t);
	}

	/** Types a name and password on the login screen and presses 登录. */
	static void login(Personal_Information p, String name, String pwd) {
		type(p, R.id.login_name, name);
		type(p, R.id.login_pwd, pwd);
		p.findViewById(R.id.customer_login).performClick();
	}

	/**
	 * Logging in as the second stub account from the My tab's button closes the login screen,
	 * switches the tab to its logged-in panel with name and head picture, and stores the password.
	 */
	@Test
	public void loginShowsNameAndHeadOnTheMyTab() throws Exception {
		My my = myTab();
		my.findViewById(R.id.login_button).performClick();
		Personal_Information p = Stub.next(my);
		login(p, "13900000000", "654321");
		Stub.await(() -> p.isFinishing() && my.findViewById(R.id.my_islogin).getVisibility() == View.VISIBLE);
		assertEquals("李四", text(my, R.id.user_name));
		assertNotNull(((BitmapDrawable) ((ImageView) my.findViewById(R.id.head_photo)).getDrawable()).getBitmap());
		assertEquals("654321", APP.getPassword(c));
	}

	/**
	 * Empty fields are refused by a toast whose text isn't checked; a wrong password gives the
	 * error toast and leaves the screen open. Counting toasts tells the two answers apart.
	 */
	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		Personal_Information p = Robolectric.buildActivity(Personal_Information.class).setup().get();
		login(p, "", "");
		Stub.await(() -> ShadowToast.shownToastCount() == 1);
		login(p, "13800000000", "000000");
		Stub.await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("密码或用户名错误!", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
	}

	/**
	 * The dialog's positive button sends the password; only the phone known to the server gets
	 * 发送成功.
	 */
	@Test
	public void forgottenPasswordIsSentToAKnownPhoneOnly() throws Exception {
		Personal_Information p = Robolectric.buildActivity(Personal_Information.class).setup().get();
		for (String phone : new String[] { "13800000000", "13700000000" }) {
			type(p, R.id.login_name, phone);
			p.findViewById(R.id.forgetPwd).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Waits for a toast starting with 发送 so that an older toast can't satisfy the check.
			Stub.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("发送"));
			assertEquals(phone.equals("13800000000") ? "发送成功" : "发送失败", ShadowToast.getTextOfLatestToast());
			// Cleared so the second phone's wait sees only its own toast.
			ShadowToast.reset();
		}
	}

	/** Asks for an SMS code for phone; waits for the answer. */
	static void smsCode(Change_Password r, String phone) throws Exception {
		type(r, R.id.cellphone, phone);
		// Reset first so that a count of 1 means this request's answer.
		ShadowToast.reset();
		r.findViewById(R.id.get_smsCode).performClick();
		Stub.await(() -> ShadowToast.shownToastCount() == 1);
	}

	/**
	 * Registration: the agreement link opens MyWebView at APP's agreement URL, and the SMS code is
	 * read back from the server's record for the phone. After success the new account logs in, and
	 * APP holds its name and the chosen sex 女.
	 */
	@Test
	public void registeringWithTheSmsCodeCreatesAnAccountThatLogsIn() throws Exception {
		APP.setAppAgreement(c, Stub.server.url("agreement.html"));
		Change_Password r = Robolectric.buildActivity(Change_Password.class).setup().get();
		r.findViewById(R.id.AppAgreementTV).performClick();
		MyWebView w = Stub.next(r);
		assertEquals(Stub.server.url("agreement.html"), shadowOf((WebView) w.findViewById(R.id.webView1)).getLastLoadedUrl());
		smsCode(r, "13600000000");
		type(r, R.id.client_pwd, "111111");
		type(r, R.id.real_name, "王五");
		// The code the server stored for this phone, so the form passes verification.
		type(r, R.id.sms_code, Stub.server.one("smscode", "cellphone", "13600000000").get("code"));
		type(r, R.id.base_code, "13800000000");
		((RadioButton) r.findViewById(R.id.sex_woman)).setChecked(true);
		((CheckBox) r.findViewById(R.id.AppAgreementCB)).setChecked(true);
		r.findViewById(R.id.button_register).performClick();
		Stub.await(r::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		Personal_Information p = Robolectric.buildActivity(Personal_Information.class).setup().get();
		login(p, "13600000000", "111111");
		Stub.await(p::isFinishing);
		assertEquals("王五", APP.getRealName(c));
		assertEquals("女", APP.getmyClientSex());
	}

	/**
	 * Checked in order: no phone gives the code-failure toast; with the agreement unticked, the
	 * register button refuses before any code check; once it is ticked, the wrong code (the real
	 * one with "1" appended) is refused and the screen stays open.
	 */
	@Test
	public void registrationRefusesNoPhoneAnUntickedAgreementAndAWrongCode() throws Exception {
		Change_Password r = Robolectric.buildActivity(Change_Password.class).setup().get();
		smsCode(r, "");
		assertEquals("获取验证码失败", ShadowToast.getTextOfLatestToast());
		smsCode(r, "13600000000");
		type(r, R.id.client_pwd, "111111");
		type(r, R.id.sms_code, Stub.server.one("smscode", "cellphone", "13600000000").get("code") + "1");
		r.findViewById(R.id.button_register).performClick();
		// Asserted without waiting, because this refusal comes straight from the click.
		assertEquals("请阅读使用协议，并标记为已读！", ShadowToast.getTextOfLatestToast());
		((CheckBox) r.findViewById(R.id.AppAgreementCB)).setChecked(true);
		r.findViewById(R.id.button_register).performClick();
		toast("注册失败,请输入正确信息");
		assertFalse(r.isFinishing());
	}

	/** Fills the password form and presses 确定. */
	static void changePassword(Change_Password1 cp, String old, String pwd, String again) {
		type(cp, R.id.oldPwd, old);
		type(cp, R.id.newPwd, pwd);
		type(cp, R.id.isnewPwd, again);
		cp.findViewById(R.id.button_ok).performClick();
	}

	/**
	 * Changing the password from the profile closes both screens and logs the My tab out;
	 * afterwards the old password is refused and the new one logs in.
	 */
	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		Stub.login(c);
		My my = myTab();
		my.findViewById(R.id.my_islogin).performClick();
		Personal_Information1 pi = Stub.next(my);
		pi.findViewById(R.id.pi_changepassword).performClick();
		Change_Password1 cp = Stub.next(pi);
		changePassword(cp, "123456", "222222", "222222");
		Stub.await(cp::isFinishing);
		assertTrue(pi.isFinishing());
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_nologin).getVisibility());
		Personal_Information p = Robolectric.buildActivity(Personal_Information.class).setup().get();
		ShadowToast.reset();
		login(p, "13800000000", "123456");
		toast("密码或用户名错误!");
		login(p, "13800000000", "222222");
		Stub.await(p::isFinishing);
	}

	/**
	 * A different repeat is refused at once; a wrong old password is refused by toast, and the
	 * server record keeps the original password.
	 */
	@Test
	public void passwordChangeRefusesADifferentRepeatAndAWrongOldPassword() throws Exception {
		Stub.login(c);
		Change_Password1 cp = Robolectric.buildActivity(Change_Password1.class).setup().get();
		changePassword(cp, "123456", "222222", "333333");
		assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
		changePassword(cp, "000000", "222222", "222222");
		toast("修改失败，请输入正确密码");
		assertEquals("123456", Stub.server.one("account", "LoginName", "13800000000").get("Password"));
	}

	/**
	 * After login, the profile shows the account, saves edits that a freshly opened profile then
	 * shows, and replaces the head picture.
	 */
	@Test
	public void profileShowsTheAccountSavesEditsAndUploadsANewHead() throws Exception {
		Personal_Information p = Robolectric.buildActivity(Personal_Information.class).setup().get();
		login(p, "13800000000", "123456");
		Stub.await(p::isFinishing);
		Personal_Information1 pi = Robolectric.buildActivity(Personal_Information1.class).setup().get();
		assertEquals("张三", text(pi, R.id.real_name));
		assertEquals("1990-01-01", text(pi, R.id.birthday));
		assertEquals("13800000000", text(pi, R.id.accountName));
		assertTrue(((RadioButton) pi.findViewById(R.id.sex_man)).isChecked());
		type(pi, R.id.real_name, "张小三");
		type(pi, R.id.address, "北京市朝阳区阳光路1号5栋101");
		type(pi, R.id.birthday, "1990-02-02");
		((RadioButton) pi.findViewById(R.id.sex_woman)).setChecked(true);
		pi.findViewById(R.id.pi_submit).performClick();
		toast("修改成功");
		Personal_Information1 again = Robolectric.buildActivity(Personal_Information1.class).setup().get();
		assertEquals("张小三", text(again, R.id.real_name));
		assertEquals("北京市朝阳区阳光路1号5栋101", text(again, R.id.address));
		assertEquals("1990-02-02", text(again, R.id.birthday));
		assertTrue(((RadioButton) again.findViewById(R.id.sex_woman)).isChecked());

		// Album path: the picked image's URI is passed on in the next intent started for a result.
		again.findViewById(R.id.head_sculpture).performClick();
		again.menuWindow.getContentView().findViewById(R.id.photo_album).performClick();
		Uri picked = Uri.parse("content://media/external/images/media/1");
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(again).getNextStartedActivityForResult().intent.getData());
		// Camera path: a capture, then a crop request whose result carries the bitmap in "data".
		again.findViewById(R.id.head_sculpture).performClick();
		again.menuWindow.getContentView().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A red 150 px square serves as the cropped photo; its width is checked again after
		// reopening.
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(again).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		toast("修改头像成功");
		assertNotNull(((BitmapDrawable) ((ImageView) again.findViewById(R.id.head_sculpture)).getDrawable()).getBitmap());
		// The server's headPic value ends with the stored file's name, and that file must be
		// non-empty.
		String head = Stub.server.one("account", "LoginName", "13800000000").get("headPic");
		assertTrue(Stub.server.files.get(head.substring(head.lastIndexOf('/') + 1)).length > 0);
		ImageView reopened = Robolectric.buildActivity(Personal_Information1.class).setup().get().findViewById(R.id.head_sculpture);
		ImageView myTabHead = myTab().findViewById(R.id.head_photo);
		// Both a reopened profile and the My tab show the uploaded 150 px picture.
		assertEquals(150, ((BitmapDrawable) reopened.getDrawable()).getBitmap().getWidth());
		assertEquals(150, ((BitmapDrawable) myTabHead.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Pops the next started intent and returns its target class name without starting that
	 * activity.
	 */
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Logged out, the My tab shows its logged-out panel, and a tile asks for login by toast and
	 * opens the login screen.
	 */
	@Test
	public void loggedOutTheMyTabOffersLoginAndSendsTilesThere() throws Exception {
		My my = myTab();
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_nologin).getVisibility());
		my.findViewById(R.id.my_ll1).performClick();
		assertEquals(c.getString(R.string.notice2), ShadowToast.getTextOfLatestToast());
		assertEquals(Personal_Information.class.getName(), next(my));
	}

	/**
	 * Logged in, each tile opens its screen, the share tile wraps a text holding the account's
	 * invite code, and help opens MyWebView at APP's help URL. In the exit menu, switch opens
	 * login, while exit finishes the tab host, marks APP logged out and starts a new tab host.
	 */
	@Test
	public void loggedInTheMyTabOpensTilesSharesHelpsSwitchesAndLogsOut() throws Exception {
		Stub.login(c);
		APP.setRealName(c, "张三");
		APP.setAppHelp(c, Stub.server.url("help.html"));
		My my = myTab();
		assertEquals("张三", text(my, R.id.user_name));
		// tiles and screens pair by index, so both arrays must keep the same length and order.
		int[] tiles = { R.id.my_ll1, R.id.my_lldingdan, R.id.my_llyy, R.id.my_ll5, R.id.my_llsc, R.id.my_lljf, R.id.my_ll8,
				R.id.my_ll10, R.id.my_ll11, R.id.my_ll12, R.id.my_llqh, R.id.my_ll15, R.id.my_llcash_topup };
		Class<?>[] screens = { My_Zd.class, My_Dingdan.class, My_Yy.class, My_Fw.class, My_Sc.class, My_Jf.class, My_Jfgl.class,
				My_Fb.class, My_Hf.class, My_Tp.class, My_Qh.class, My_FeedBack.class, My_CashTopup.class };
		for (int i = 0; i < tiles.length; i++) {
			my.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), next(my));
		}
		my.findViewById(R.id.my_ll9).performClick();
		// The started intent carries the share intent itself in EXTRA_INTENT.
		Intent share = shadowOf(my).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("邀请码为：13800000000"));
		my.findViewById(R.id.my_ll14).performClick();
		MyWebView help = Stub.next(my);
		assertEquals("系统帮助", text(help, R.id.ct_title));
		assertEquals(Stub.server.url("help.html"), shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());

		my.findViewById(R.id.exit_button).performClick();
		my.menuWindow.getContentView().findViewById(R.id.e_switch).performClick();
		assertEquals(Personal_Information.class.getName(), next(my));
		// Captured before the exit so the check targets the tab host that was showing.
		Tabhost old = Tabhost.instance;
		my.findViewById(R.id.exit_button).performClick();
		my.menuWindow.getContentView().findViewById(R.id.e_exit).performClick();
		assertTrue(old.isFinishing());
		assertEquals("未登录", APP.getIsLogin(c));
		assertEquals(Tabhost.class.getName(), next(my));
	}

	/**
	 * The bill screen shows the server's balance and score; APP's values are first set to 未知 so
	 * the wait can't pass on values left from earlier.
	 */
	@Test
	public void myBillShowsTheBalanceAndScoreOfTheAccount() throws Exception {
		Stub.login(c);
		APP.setMyRemainMoney("未知");
		APP.setMyRmainScore("未知");
		My_Zd zd = Robolectric.buildActivity(My_Zd.class).setup().get();
		Stub.await(() -> text(zd, R.id.remain_money).equals("￥100.00"));
		assertEquals("50", text(zd, R.id.remain_score));
	}

	/** The picture of grid cell i, with its listeners. */
	static View cell(GridView g, int i) {
		return g.getAdapter().getView(i, null, g).findViewById(R.id.mvil_img);
	}

	/**
	 * Tapping a village in the switch grid makes it current: the tab host's title and community
	 * key change and the advert pager shrinks. A long press with confirmation deletes a village,
	 * and the grid keeps its add cell even after the last village is gone.
	 */
	@Test
	public void tappingAVillageMakesItCurrentAndLongPressDeletesIt() throws Exception {
		Stub.login(c);
		Tabhost t = Robolectric.buildActivity(Tabhost.class).setup().get();
		ViewPager pager = (ViewPager) Stub.tab(t).findViewById(R.id.viewPager);
		Stub.await(() -> pager.getAdapter() != null);
		// Advert count for the current village, compared after the switch.
		int adverts = pager.getAdapter().getCount();
		t.findViewById(R.id.ct_title).performClick();
		My_Qh q = Stub.next(t);
		GridView g = (GridView) q.findViewById(R.id.gridView1);
		Stub.await(() -> g.getAdapter() != null);
		// 2 + 1: two villages plus the add cell.
		assertEquals(2 + 1, g.getAdapter().getCount());
		cell(g, 1).performClick();
		Stub.await(() -> text(t, R.id.ct_title).equals("翠湖小区") && pager.getAdapter().getCount() < adverts);
		assertEquals("V2", APP.getNowCommunityKeyNum(c));
		cell(g, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("删除成功！");
		Stub.await(() -> g.getAdapter().getCount() == 1 + 1);
		cell(g, 0).performLongClick(); // the last village: only the add button stays
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("删除成功！");
		Stub.await(() -> g.getAdapter().getCount() == 1);
	}

	/**
	 * An account without villages gets the failure toast and only the add cell. Its menu's album
	 * item is not implemented, the take-photo item opens the city list, and adding the same
	 * village twice is refused the second time.
	 */
	@Test
	public void anAccountWithoutVillagesAddsOneFromTheCityListOnce() throws Exception {
		APP.setUser(c, "13900000000", "654321");
		APP.setIsLogin(c, "登录");
		first.edit().putBoolean("isFirstIn", false).commit();
		My_Qh q = Robolectric.buildActivity(My_Qh.class).setup().get();
		GridView g = (GridView) q.findViewById(R.id.gridView1);
		toast("获取小区数据失败或没有小区");
		cell(g, 0).performClick();
		q.menuWindow.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		assertEquals("该功能暂未实现", ShadowToast.getTextOfLatestToast());
		cell(g, 0).performClick();
		q.menuWindow.getContentView().findViewById(R.id.btn_take_photo).performClick();
		XListView l = (XListView) villagesOfLocatedCity(Stub.next(q)).findViewById(R.id.xListView);
		for (String said : new String[] { "添加成功", "该小区已添加" }) {
			l.performItemClick(null, 1, 1);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			toast(said);
		}
		// Only one village was added, so the grid holds it plus the add cell.
		Stub.await(() -> g.getAdapter().getCount() == 1 + 1);
	}

	/** A search's answer is page 1, so pulling up brings page 2. */
	@Test
	public void moreAfterASearchIsPageTwo() throws Exception {
		// Adds 13 villages, VS10 to VS22, whose names contain 花园, so the search has more than one
		// page.
		for (int i = 10; i < 23; i++)
			Stub.server.add("community", "keyNum", "VS" + i, "cityName", "北京市", "communityName", "花园" + i, "communityType", "住宅小区",
					"communityAddress", "北京市", "gPS", "116.400,39.900", "pic", "");
		first.edit().putString("is", "1").commit();
		My_QH_CL_Village v = villagesOfLocatedCity(Stub.next(splash()));
		XListView l = (XListView) v.findViewById(R.id.xListView);
		((TextView) v.findViewById(R.id.searchET)).setText("花园");
		v.findViewById(R.id.right_bt).performClick();
		Stub.await(() -> l.getVisibility() == View.VISIBLE);
		// Called directly rather than through a footer tap.
		v.onLoadMore();
		// 2 + 2: two rows plus the header and footer once page two is in.
		Stub.await(() -> l.getAdapter().getCount() == 2 + 2);
	}
}
