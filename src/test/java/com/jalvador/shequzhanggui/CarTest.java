/*
 * Robolectric tests for the car-wash, nearby-shop, decoration and life-article screens, each
 * driven the way a user would tap through them. Every test starts from Stub.reset and Stub.login.
 * Rows in Stub.server are edited beforehand to set up a case, and read afterwards to check what
 * the screens sent. Screens that are started after a background reply are caught with started, and
 * screens that a click starts at once are caught with Stub.next. ok confirms dialogs, and click
 * and size handle list positions, which count header rows.
 */
package com.jalvador.shequzhanggui;

import static com.jalvador.shequzhanggui.Stub.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.jalvador.shequzhangguicontext.APP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CarTest {
	Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test opens its screens already logged in and against the
		// same server rows.
		Stub.reset();
		Stub.login(c);
	}

	static void ok() {
		// This needs a dialog to have been shown; otherwise getLatestAlertDialog returns null and
		// this line throws. Idling afterwards runs whatever the click posted before the caller
		// asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T started(Activity from) throws InterruptedException {
		// This waits until the start has been recorded, because these screens start the next
		// activity from a reply on another thread rather than during the click.
		Stub.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Stub.next(from);
	}

	@Test
	public void carWashIsOrderedAndPaid() throws Exception {
		Circum circum = Robolectric.buildActivity(Circum.class).setup().get();
		circum.findViewById(R.id.circum1).performClick();
		CarWash wash = started(circum);
		Spinner model = wash.findViewById(R.id.car_model), service = wash.findViewById(R.id.ser_type);
		// The price is shown only once the reply with two car models has been loaded, so both are
		// awaited together before the service is changed.
		Stub.await(() -> model.getCount() == 2 && "25.00".equals(text(wash, R.id.money)));
		// Choosing the second service raises the price from 25.00 to 60.00.
		service.setSelection(1);
		Stub.await(() -> "60.00".equals(text(wash, R.id.money)));
		assertEquals("80", text(wash, R.id.scoreValue));

		wash.findViewById(R.id.more_car_num).performClick();
		// The click starts Car_AddCarNum right away, so no wait is needed here.
		Car_AddCarNum plate = Stub.next(wash);
		((EditText) plate.findViewById(R.id.car_num)).setText("B67890");
		plate.findViewById(R.id.add_carnum).performClick();
		Spinner carNum = wash.findViewById(R.id.car_num);
		// The typed "B67890" comes back into the plate spinner as "京B67890", so the selected item
		// carries the prefix.
		Stub.await(() -> "京B67890".equals(carNum.getSelectedItem()));
		wash.findViewById(R.id.use_time).performClick();
		Car_UseTime time = Stub.next(wash);
		time.findViewById(R.id.ok).performClick();
		// The pattern accepts four digits, a dash, two digits, a dash, two digits, a space and
		// hh:mm, which is the shape the chosen time takes once it is written back.
		Stub.await(() -> text(wash, R.id.use_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		((EditText) wash.findViewById(R.id.name)).setText("张三");
		wash.findViewById(R.id.submit).performClick();
		// The parking address is still empty, so the submit is refused with a toast and nothing is
		// sent.
		toast("请填写完整");
		((EditText) wash.findViewById(R.id.park_address)).setText("阳光花园车位8");
		wash.findViewById(R.id.submit).performClick();
		ok();
		Car_OrderSuccess success = started(wash);
		// The new order is found by its plate; gps holds the longitude and latitude of the
		// location the screen received.
		Map<String, String> order = Stub.server.one("order", "carNum", "京B67890");
		assertEquals("116.404,39.915", order.get("gps"));
		assertEquals("待付款", order.get("status"));

		ok();
		Car_Payment pay = Stub.next(success);
		assertEquals("订单内容：京B67890-轿车-精洗", text(pay, R.id.body));
		// Paying with points fails here; paying with money then succeeds and closes the screen.
		pay.findViewById(R.id.pay_score).performClick();
		toast("支付失败");
		pay.findViewById(R.id.pay_money).performClick();
		toast("支付成功");
		assertTrue(pay.isFinishing());
		// order was read before paying, and this assertion expects the server to have updated that
		// same row.
		assertEquals("已付款", order.get("status"));
		// After the 60.00 order is paid, 40.00 is left in the account.
		assertEquals("40.00", Stub.server.one("account", "keyNum", "U1").get("remainMoney"));
	}

	@Test
	public void cityWithoutCarWashIsRefusedAndShowsNoneNearby() throws Exception {
		// With the service closed for city C1, the car-wash tile gives a toast and starts nothing,
		// which getNextStartedActivity confirms.
		Stub.server.one("service", "cityKeyNum", "C1").put("isOpen", "0");
		Stub.server.rows("merchant").removeIf(m -> "洗车".equals(m.get("shopType")));
		Circum circum = Robolectric.buildActivity(Circum.class).setup().get();
		circum.findViewById(R.id.circum1).performClick();
		toast("该城市暂未开通！");
		assertNull(shadowOf(circum).getNextStartedActivity());
		// With every 洗车 merchant removed, the nearby screen still opens and then says none are
		// near.
		circum.findViewById(R.id.circum2).performClick();
		Stub.next(circum);
		toast("附近没有洗车店！");
	}

	static void click(ListView l, int position) {
		// The row view is made by the adapter, so item listeners see a real view. The position
		// counts header rows.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, 0);
	}

	static int size(ListView l) {
		// Only data rows are counted; for example, one header, one row and one footer give
		// getCount 3 and a size of 1.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The order list of Car_MyOrder's row, once loaded. */
	static Car_MyOrder_List list(Car_MyOrder my, int row) throws InterruptedException {
		click((ListView) my.findViewById(R.id.listView), row);
		Car_MyOrder_List l = Stub.next(my);
		// The list is loaded only when its progress bar has gone.
		Stub.await(() -> l.findViewById(R.id.proBar_vt3).getVisibility() == View.GONE);
		return l;
	}

	@Test
	public void unpaidOrderIsPaidAndThenShownWithThePaid() throws Exception {
		Car_MyOrder my = Robolectric.buildActivity(Car_MyOrder.class).setup().get();
		Car_MyOrder_List unpaid = list(my, 0);
		assertEquals("待付款订单", text(unpaid, R.id.ct_title));
		ListView rows = unpaid.findViewById(R.id.xListView);
		// Position 1 is the first data row, because the header takes position 0.
		assertEquals(1, size(rows));
		assertEquals("编号：20240506090000", ((Map<?, ?>) rows.getItemAtPosition(1)).get("orderNum"));
		click(rows, 1);
		Car_Payment pay = Stub.next(unpaid);
		assertEquals("金额：￥35.00", text(pay, R.id.money));
		pay.findViewById(R.id.pay_money).performClick();
		toast("支付成功");

		// After paying, the paid list holds two orders, including the one just paid.
		Car_MyOrder_List paid = list(my, 1);
		rows = paid.findViewById(R.id.xListView);
		assertEquals(2, size(rows));
		assertEquals("状态：已付款", ((Map<?, ?>) rows.getItemAtPosition(1)).get("orderStatus"));
		click(rows, 1);
		Car_MyOrder_ItemPic detail = Stub.next(paid);
		Stub.await(() -> "编号：20240506090000".equals(text(detail, R.id.orderNum)));
		assertEquals("状态：已付款", text(detail, R.id.orderStatus));
		assertEquals("停放地址：阳光花园地下车库B12", text(detail, R.id.address));

		// The unpaid list is now empty, so opening it again only gives a toast.
		list(my, 0);
		toast("没有内容");
	}

	@Test
	public void nearbyCarWashesArePinnedNearestFirstAndOpenTheirPage() throws Exception {
		Circum circum = Robolectric.buildActivity(Circum.class).setup().get();
		circum.findViewById(R.id.circum2).performClick();
		Cir_NearCarWash near = Stub.next(circum);
		MapView map = near.findViewById(R.id.bmapView);
		// Each nearby shop adds one pin view to the map, so two children means both shops have
		// arrived.
		Stub.await(() -> map.getChildCount() == 2);
		assertEquals(116.404, near.locData.longitude, 1e-9);
		// isFirstLoc is cleared once the first location fix has been handled.
		assertFalse(near.isFirstLoc);
		// Child 0 is the nearer shop, as the test name requires.
		assertEquals("天安洗车", ((TextView) map.getChildAt(0).findViewById(R.id.shopName)).getText().toString());
		assertEquals("朝阳快洗", ((TextView) map.getChildAt(1).findViewById(R.id.shopName)).getText().toString());
		// The pin is placed in millionths of a degree, so a latitude of 39.912 gives 39912000,
		// with a tolerance of 10.
		assertEquals(39912000, ((MapView.LayoutParams) map.getChildAt(0).getLayoutParams()).point.getLatitudeE6(), 10);
		assertTrue(((Cir_NearCarWash.MyOverlay) map.getOverlays().get(1)).onTap(0));
		map.getChildAt(0).performClick();
		Cir_L_L_C_Cart shop = Stub.next(near);
		assertEquals("天安洗车", text(shop, R.id.ct_title));
		// The shop page fills in its details from a reply, so shopName may not exist until then,
		// and the null check keeps the wait from throwing.
		Stub.await(() -> shop.findViewById(R.id.shopName) != null && "商户名称：天安洗车".equals(text(shop, R.id.shopName)));
	}

	@Test
	public void decorationPhotoIsShownAndSaved() throws Exception {
		Circum circum = Robolectric.buildActivity(Circum.class).setup().get();
		circum.findViewById(R.id.circum5).performClick();
		Cir_HomeDecoRation deco = Stub.next(circum);
		GridView grid = deco.findViewById(R.id.mGridView);
		ViewPager adverts = deco.findViewById(R.id.viewPager);
		// The page is ready once the grid is shown and the only advert page has its click
		// listener.
		Stub.await(() -> grid.getVisibility() == View.VISIBLE && adverts.getChildCount() == 1 && adverts.getChildAt(0).hasOnClickListeners());
		assertEquals(6, grid.getCount());
		adverts.getChildAt(0).performClick();
		assertEquals("装修季", text(Stub.next(deco), R.id.ct_title));

		grid.performItemClick(null, 0, 0);
		Cir_HomeDec_List wall = Stub.next(deco);
		assertEquals("客厅装饰", text(wall, R.id.ct_title));
		Stub.await(() -> wall.findViewById(R.id.m_proBar).getVisibility() == View.GONE);
		// The second row of the scroll view's content holds items whose child 1 is the caption.
		ViewGroup second = (ViewGroup) ((ViewGroup) ((ViewGroup) wall.findViewById(R.id.my_scroll_view)).getChildAt(0)).getChildAt(1);
		assertEquals("中式客厅", ((TextView) ((ViewGroup) second.getChildAt(0)).getChildAt(1)).getText().toString());
		second.getChildAt(0).performClick();
		Cir_Homedec_List_P photo = Stub.next(wall);
		// The second of three photos shows "2/3".
		assertEquals("2/3", text(photo, R.id.itemCount));
		photo.findViewById(R.id.right_bt).performClick();
		ok();
		toast("保存图片成功！");
		// The saved file has to exist and hold bytes.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "WGCommunity/HomeDecoration/dp2.png").length() > 0);

		deco.findViewById(R.id.mydodecoration).performClick();
		assertEquals("品牌商家", text(Stub.next(deco), R.id.ct_title));
		// The second grid entry has no data, so its list only shows a toast.
		grid.performItemClick(null, 1, 1);
		Stub.next(deco);
		toast("没有数据!");
	}

	@Test
	public void lifeArticlesArePagedAndOpen() throws Exception {
		Circum circum = Robolectric.buildActivity(Circum.class).setup().get();
		circum.findViewById(R.id.circum6).performClick();
		Cir_HomeFengShui life = Stub.next(circum);
		assertEquals("生活百科", text(life, R.id.ct_title));
		ListView arts = life.findViewById(R.id.xListView);
		ViewPager adverts = life.findViewById(R.id.viewPager);
		Stub.await(() -> arts.getVisibility() == View.VISIBLE && adverts.getChildCount() == 1
				&& adverts.getChildAt(0).findViewById(R.id.imageView1) != null);
		assertEquals(2, size(arts));
		assertEquals("夏季空调清洗小窍门", ((Map<?, ?>) arts.getItemAtPosition(1)).get("title"));
		// Both articles fit on page 1, so asking for more only reports the last page.
		life.onLoadMore();
		toast("已是最后一页!");
		click(arts, 1);
		MyWebView page = Stub.next(life);
		assertEquals("详 情", text(page, R.id.ct_title));
		// Only the end of the URL is checked, because the host part comes from Stub.server.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/files/la1.html"));
	}

	@Test
	public void advertBarsKeepOneTimerThatEndsWithTheScreenAndFollowAReloadWithFewerPages() throws Exception {
		// The same Intent is reused for each screen; setClass retargets it, and the extras cover
		// the screens that read them.
		Intent i = new Intent().putExtra("CityKeyNum", "C1").putExtra("title", "生活百科").putExtra("ArtTypeKeyNum", "");
		String[] types = { "上门洗车", "家居风水", "家庭装饰", "便民服务" };
		List<Class<? extends BaseActivity>> screens = Arrays.asList(CarWash.class, Cir_HomeFengShui.class, Cir_HomeDecoRation.class, Cir_Love.class);
		for (int n = 0; n < 4; n++) {
			String extra = "AX" + n;
			for (int k = 0; k < 2; k++)
				Stub.server.add("advert", "keyNum", extra + k, "advertType", types[n], "communityKeyNum", "", "advertTitle", "广告", "advertImg", "/files/ad71.png", "advertUrl", "#", "count", "0");
			ActivityController<? extends BaseActivity> screen = Robolectric.buildActivity(screens.get(n), i.setClass(c, screens.get(n))).setup();
			BaseActivity a = screen.get();
			ViewGroup dots = a.findViewById(R.id.viewGroup);
			Stub.await(() -> dots.getChildCount() == 3);
			Thread timer = ReflectionHelpers.getField(a, "thread1");
			Stub.server.rows("advert").removeIf(r -> (extra + 1).equals(r.get("keyNum")));
			ReflectionHelpers.<BroadcastReceiver>getField(a, "mRefreshBroadcastReceiver").onReceive(a, new Intent("action.refreshVillage"));
			// The timer ticks twice while the reload is on its way, then once on the two pages that come back.
			a.handler.handleMessage(Message.obtain(a.handler, -101));
			a.handler.handleMessage(Message.obtain(a.handler, -101));
			Stub.await(() -> dots.getChildCount() == 2);
			a.handler.handleMessage(Message.obtain(a.handler, -101));
			// The reload must keep the first timer thread instead of starting a second one.
			assertSame(timer, ReflectionHelpers.getField(a, "thread1"));
			screen.destroy();
			// Destroying the screen has to end the timer thread.
			Stub.await(() -> !timer.isAlive());
			if (a instanceof CarWash) {
				// GPS is cleared after destroy, and a location reply that arrives afterwards must
				// leave it null.
				ReflectionHelpers.setField(a, "GPS", null);
				ReflectionHelpers.<LocationClient>getField(a, "mLocClient").requestLocation();
				shadowOf(Looper.getMainLooper()).idle();
				assertNull(ReflectionHelpers.getField(a, "GPS"));
			}
		}
	}

	@Test
	public void decorationGridShowsOnlyTheTypesTheServerHasAndAPhotoSavedOfflineClosesItsDialog() throws Exception {
		// Only type DT1 remains on the server, so the grid must show exactly one cell.
		Stub.server.rows("decoratetype").removeIf(t -> !"DT1".equals(t.get("keyNum")));
		Cir_HomeDecoRation deco = Robolectric.buildActivity(Cir_HomeDecoRation.class).setup().get();
		GridView grid = deco.findViewById(R.id.mGridView);
		Stub.await(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(1, grid.getCount());

		// One photo URL with itemCount 0 opens the photo screen on that single image.
		APP.setPhotoAlbum_Url(new String[] { Stub.server.url("dp1.png") });
		Cir_Homedec_List_P photo = Robolectric.buildActivity(Cir_Homedec_List_P.class, new Intent().putExtra("itemCount", 0)).setup().get();
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		photo.findViewById(R.id.right_bt).performClick();
		ok();
		toast("保存图片失败！");
		// The failed save must still close its progress dialog.
		assertFalse(photo.progDlg.isShowing());
	}

	@Test
	public void emptyCarOrderListStopsLoadingMoreAtTheLastPage() throws Exception {
		Car_MyOrder_List none = Robolectric.buildActivity(Car_MyOrder_List.class, new Intent().putExtra("OrderStatus", "已完成").putExtra("title", "已完成订单")).setup().get();
		toast("没有内容");
		TextView more = none.findViewById(R.id.xlistview_footer_hint);
		// The footer tapped on an empty list reports the last page and keeps its default text.
		more.performClick();
		toast("已是最后一页");
		assertEquals(c.getString(R.string.xlistview_more), more.getText().toString());
	}

	@Test
	public void offlineListsStopLoading() throws Exception {
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Car_MyOrder_List orders = Robolectric.buildActivity(Car_MyOrder_List.class, new Intent().putExtra("OrderStatus", "已完成").putExtra("title", "已完成订单")).setup().get();
		Cir_HomeFengShui life = Robolectric.buildActivity(Cir_HomeFengShui.class, new Intent().putExtra("title", "生活百科").putExtra("ArtTypeKeyNum", "AT1")).setup().get();
		Cir_HomeDecoRation deco = Robolectric.buildActivity(Cir_HomeDecoRation.class).setup().get();
		CLL_Cart_Comment comments = Robolectric.buildActivity(CLL_Cart_Comment.class, new Intent().putExtra("keyNum", "SH1")).setup().get();
		CarWash wash = Robolectric.buildActivity(CarWash.class, new Intent().putExtra("CityKeyNum", "C1")).setup().get();
		// With no network, every screen's progress bar must still be hidden, one wait covering all
		// five.
		Stub.await(() -> orders.findViewById(R.id.proBar_vt3).getVisibility() == View.GONE && life.findViewById(R.id.proBar_vt3).getVisibility() == View.GONE
				&& deco.findViewById(R.id.mProBar).getVisibility() == View.GONE && comments.findViewById(R.id.mProBar).getVisibility() == View.GONE
				&& wash.findViewById(R.id.m_proBar).getVisibility() == View.GONE);
	}

	@Test
	public void nearbyCarWashesThatArriveAfterTheMapClosedAreLeftOff() throws Exception {
		ActivityController<Cir_NearCarWash> screen = Robolectric.buildActivity(Cir_NearCarWash.class).setup();
		Cir_NearCarWash near = screen.get();
		MapView map = near.findViewById(R.id.bmapView);
		Stub.await(() -> map.getChildCount() == 2);
		near.findViewById(R.id.ct_arrow).performClick();
		// The screen is fully destroyed before its list thread runs again on the test thread.
		screen.pause().stop().destroy();
		Bundle b = new Bundle();
		b.putString("pageNum", "1");
		b.putString("pageCount", "100");
		b.putString("ShopType", "洗车");
		b.putString("GPS", "116.404,39.915");
		b.putString("Flag", "1");
		// run is called directly, so the reply arrives after the screen is gone.
		near.new ThreadCarNearList(near, b).run();
		shadowOf(Looper.getMainLooper()).idle();
		// The map keeps its two earlier pins; the late reply adds none.
		assertEquals(2, map.getChildCount());
	}
}
