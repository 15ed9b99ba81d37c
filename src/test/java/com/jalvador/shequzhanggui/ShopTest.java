/*
 * Walks the shopping parts of the app under Robolectric against the stub server s: neighbourhood
 * goods, convenience merchants, the shop order list, the vegetable cart, payment, my orders and
 * favourites. Each test checks screens, toasts and the rows left on the server. setUp resets the
 * server, logs in, sets a delivery address and clears APP's vegetable cart map, which is reached
 * statically and is not part of the server reset. Helpers confirm the newest dialog, wait for and
 * take the next started screen, start a screen with string extras, and draw list rows. Tests chain
 * these from list to detail to order to payment.
 */
package com.jalvador.shequzhanggui;

import static com.jalvador.shequzhanggui.Stub.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.APP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	Context c = RuntimeEnvironment.getApplication();
	/**
	 * Server returned by Stub.reset; tests read and edit its rows directly to set up or check
	 * outcomes.
	 */
	StubServer s;

	@Before
	public void setUp() throws Exception {
		s = Stub.reset();
		Stub.login(c);
		// Orders must carry this address unless a screen overrides it.
		APP.setUserLinkAddress("北京市朝阳区阳光路1号3栋201");
		APP.getCartVerGoodsMap().clear();
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T next(Activity a) throws InterruptedException {
		// Some screens start the next activity only after a server reply, so this waits for the
		// intent before taking it.
		Stub.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return Stub.next(a);
	}

	static <T extends Activity> T start(Class<T> k, String... kv) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), k);
		// kv alternates keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
		// last key.
		for (int n = 0; n < kv.length; n += 2) i.putExtra(kv[n], kv[n + 1]);
		return Robolectric.buildActivity(k, i).setup().get();
	}

	static String started(Activity a) {
		// Consumes the next started intent and returns its short class name, such as .Cir_Love, so
		// each call sees the following intent.
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	/** Row pos of a list as the list would draw it (XListView: its header is row 0). */
	static View row(AbsListView l, int pos) {
		return l.getAdapter().getView(pos, null, l);
	}

	static void shown(Activity a, int id) throws InterruptedException {
		// These screens show the view only once their data has arrived.
		Stub.await(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
	}

	@Test
	public void circumTopGoodsOpenDetailLikeAndOrderToPayment() throws Exception {
		Circum circum = Robolectric.buildActivity(Circum.class).setup().get();
		ListView goods = circum.findViewById(R.id.commercialActivityLV);
		// Circum's goods list has no header, so row 0 is its first item.
		Stub.await(() -> goods.getAdapter().getCount() == 2);
		assertEquals(1, ((ViewPager) circum.findViewById(R.id.viewPager)).getAdapter().getCount());
		View row = row(goods, 0);
		assertEquals("￥2.5/瓶", text(row, R.id.itemPrice));
		row.performClick();
		Cir_Commercial_P p = next(circum);
		shown(p, R.id.p_app);
		assertEquals("最大量数：100", text(p, R.id.maxCount));
		p.findViewById(R.id.titleRightIV).performClick();
		toast("添加收藏成功");
		p.findViewById(R.id.addOrderAndToPay).performClick();
		confirm();
		Order_Payment pay = next(p);
		assertEquals("订单内容：矿泉水(1)", text(pay, R.id.body));
		// The order-number text starts with the five-character label 订单编号：, so substring(5) leaves
		// the number that identifies the row.
		Map<String, String> o = s.one("order", "orderNum", text(pay, R.id.orderNum).substring(5));
		// One bottle at ￥2.5 gives a sum of 2.50, and the order keeps the address set in setUp.
		assertEquals("2.50 待付款 北京市朝阳区阳光路1号3栋201", o.get("sumMoney") + " " + o.get("status") + " " + o.get("address"));
	}

	@Test
	public void circumChecksLoginAndTheOrderItsAddressAndTheServersAnswers() throws Exception {
		// While logged out, circum3 toasts and sends the user to login, but circum4 opens without
		// a login.
		APP.setIsLogin(c, "未登录");
		Circum circum = Robolectric.buildActivity(Circum.class).setup().get();
		circum.findViewById(R.id.circum3).performClick();
		assertEquals("请先登录 .Personal_Information", ShadowToast.getTextOfLatestToast() + " " + started(circum));
		circum.findViewById(R.id.circum4).performClick();
		assertEquals(".Cir_Love", started(circum));
		APP.setIsLogin(c, "登录");
		circum.findViewById(R.id.circum3).performClick();
		assertEquals(".Cir_Vegetables", started(circum));
		ListView goods = circum.findViewById(R.id.commercialActivityLV);
		Stub.await(() -> goods.getAdapter().getCount() == 2);
		row(goods, 1).performClick();
		Cir_Commercial_P p = next(circum);
		p.findViewById(R.id.titleRightIV).performClick();
		toast("添加收藏失败");
		p.findViewById(R.id.addOrderAndToPay).performClick();
		// The address is cleared between opening the order dialog and confirming it, so the
		// confirm reads an empty address.
		p.address.setText("");
		confirm();
		assertEquals("订单地址不能为空！", ShadowToast.getTextOfLatestToast());
		// With item IT3 gone from the server, the order request fails.
		s.rows("item").remove(s.one("item", "keyNum", "IT3"));
		p.findViewById(R.id.addOrderAndToPay).performClick();
		confirm();
		toast("添加订单失败！");
	}

	@Test
	public void paymentPaysTheOrderFromTheBalance() throws Exception {
		Order_Payment pay = start(Order_Payment.class, "totalMoney", "10.0", "OrderKeyNum", "OD2", "OrderNum", "20240505100000", "AlipayBody", "矿泉水(4)");
		assertEquals("订单编号：20240505100000 金额：￥10.0 订单内容：矿泉水(4)", text(pay, R.id.orderNum) + " " + text(pay, R.id.money) + " " + text(pay, R.id.body));
		pay.findViewById(R.id.pay_money).performClick();
		toast("支付成功");
		assertTrue(pay.isFinishing());
		// 100.00 − 10.0 leaves 90.00, and the order becomes 已付款.
		assertEquals("90.00 已付款", s.one("account", "keyNum", "U1").get("remainMoney") + " " + s.one("order", "keyNum", "OD2").get("status"));
	}

	@Test
	public void paymentIsRefusedWhenTheBalanceIsTooSmall() throws Exception {
		s.one("account", "keyNum", "U1").put("remainMoney", "5.00");
		// Order_Payment_Ver is assigned to an Order_Payment variable, so it extends it and takes
		// the same path: 5.00 is below 10.0, so neither row changes.
		Order_Payment pay = start(Order_Payment_Ver.class, "totalMoney", "10.0", "OrderKeyNum", "OD2", "OrderNum", "20240505100000", "AlipayBody", "矿泉水(4)");
		pay.findViewById(R.id.pay_money).performClick();
		toast("支付失败");
		assertEquals("5.00 待付款", s.one("account", "keyNum", "U1").get("remainMoney") + " " + s.one("order", "keyNum", "OD2").get("status"));
	}

	@Test
	public void convenienceTradesNearMerchantsShopPageLikeCallAndComments() throws Exception {
		// The village position is what merchant distances are measured from; 阳光超市 shows 0.20km.
		APP.setNowVillageGPS(c, "116.480,39.930");
		// Clearing likes lets adding the shop to favourites succeed.
		s.rows("like").clear();
		for (int i = 0; i < 12; i++) s.add("comment", "merchantKeyNum", "SH1", "realName", "李四", "remark", "评论" + i, "postTime", "2024-05-02 10:00:00");
		Cir_Love love = Robolectric.buildActivity(Cir_Love.class).setup().get();
		GridView grid = love.findViewById(R.id.gridView1);
		shown(love, R.id.gridView1);
		assertEquals("超市", text(row(grid, 0), R.id.item_name));
		assertTrue(((ImageView) row(grid, 0).findViewById(R.id.item_img)).getDrawable() != null);
		// A null view is passed, so the grid's listener must rely on the position alone.
		grid.performItemClick(null, 0, 0);
		Cir_L_List list = next(love);
		ListView merchants = list.findViewById(R.id.xListView);
		shown(list, R.id.xListView);
		assertEquals("阳光超市 距离：0.20km 翠湖便利店", text(row(merchants, 1), R.id.merchant_name) + " " + text(row(merchants, 1), R.id.merchant_dis) + " "
				+ text(row(merchants, 2), R.id.merchant_name));
		merchants.performItemClick(null, 1, 1);
		Cir_L_L_C_Cart shop = next(list);
		ListView items = shop.findViewById(R.id.xListView);
		shown(shop, R.id.xListView);
		View top = row(items, 1);
		assertEquals("商户名称：阳光超市 01065550001", text(top, R.id.shopName) + " " + text(top, R.id.shopTel));
		// Row 2 is the first goods row and carries the section label 商品： in item_top; rows 3 and 4
		// are the next items.
		assertEquals("商品：矿泉水 大米 送水上门", text(row(items, 2), R.id.item_top) + text(row(items, 2), R.id.itemName) + " "
				+ text(row(items, 3), R.id.itemName) + " " + text(row(items, 4), R.id.itemName));
		shop.findViewById(R.id.is_like).performClick();
		toast("添加收藏成功");
		top.findViewById(R.id.callTel).performClick();
		// The dial intent carries the shop's number, and the call is also stored as a row naming
		// the shop.
		assertEquals("tel:01065550001", shadowOf(shop).getNextStartedActivity().getDataString());
		toast("已添加到我的呼叫");
		assertEquals("阳光超市", s.one("call", "calledNum", "01065550001").get("calledName"));
		top.findViewById(R.id.commentIV).performClick();
		CLL_Cart_Comment comments = next(shop);
		ListView cl = comments.findViewById(R.id.xListView);
		shown(comments, R.id.xListView);
		assertEquals(14, cl.getAdapter().getCount());
		((TextView) comments.findViewById(R.id.commentET)).setText("送货及时");
		comments.findViewById(R.id.commentBT).performClick();
		// A posted comment comes back as the first data row.
		Stub.await(() -> text(row(cl, 1), R.id.remark).equals("评论内容：送货及时"));
		comments.onLoadMore();
		Stub.await(() -> cl.getAdapter().getCount() == 4);
		assertEquals("评论内容：送货很快", text(row(cl, 2), R.id.remark));
	}

	@Test
	public void convenienceSaysWhatIsMissing() throws Exception {
		APP.setIsLogin(c, "未登录");
		Cir_Love love = Robolectric.buildActivity(Cir_Love.class).setup().get();
		shown(love, R.id.gridView1);
		((GridView) love.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		// While logged out, tapping a trade toasts and opens login.
		assertEquals("请先登录 .Personal_Information", ShadowToast.getTextOfLatestToast() + " " + started(love));
		start(Cir_L_List.class, "title", "维修", "ShopType", "维修");
		toast("没有内容");
		Cir_L_L_C_Cart shop = start(Cir_L_L_C_Cart.class, "title", "翠湖便利店", "keyNum", "SH2");
		toast("没有服务和商品");
		CLL_Cart_Comment comments = start(CLL_Cart_Comment.class, "keyNum", "SH2");
		toast("没有评论");
		comments.findViewById(R.id.commentBT).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopItemBuyThenOrderListEditAddDeleteAndSubmit() throws Exception {
		SerOrCart_P p = start(SerOrCart_P.class, "title", "矿泉水", "itemPic", "", "keyNum", "IT1", "itemNum", "SP001", "itemType", "商品", "itemPrice", "2.5",
				"itemUnit", "瓶", "shopKeyNum", "SH1");
		shown(p, R.id.p_app);
		assertEquals("最大量数：100 购  买", text(p, R.id.maxCount) + " " + text(p, R.id.submit));
		p.findViewById(R.id.is_like).performClick();
		toast("添加收藏成功");
		p.findViewById(R.id.submit).performClick();
		MyListCar car = next(p);
		ListView lv = car.findViewById(R.id.listView1);
		car.findViewById(R.id.continueadd).performClick();
		SerOrCart_List more = next(car);
		ListView ml = more.findViewById(R.id.xListView);
		shown(more, R.id.xListView);
		assertEquals(4, ml.getAdapter().getCount());
		// Position 2 in the continue-adding list puts 大米 into the order list; idling lets the list
		// refresh.
		ml.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("矿泉水 大米", text(row(lv, 0), R.id.itemName) + " " + text(row(lv, 1), R.id.itemName));
		View v = row(lv, 0);
		((EditText) v.findViewById(R.id.item_count)).setText("3");
		lv.getAdapter().getView(1, v, lv); // the list reuses row 0's view for row 1
		// v is now bound to row 1, 大米, so the long press deletes that row and leaves 矿泉水 at 3,
		// which is 3 × ￥2.5 = ￥7.5.
		shadowOf(v).getOnLongClickListener().onLongClick(v);
		confirm();
		assertEquals(1, lv.getAdapter().getCount());
		car.findViewById(R.id.submit).performClick();
		confirm();
		Order_Payment pay = next(car);
		assertEquals("金额：￥7.5 订单内容：矿泉水(3)", text(pay, R.id.money) + " " + text(pay, R.id.body));
		assertEquals("7.50", s.one("order", "orderNum", text(pay, R.id.orderNum).substring(5)).get("sumMoney"));
	}

	@Test
	public void shopServiceIsReservedAndTheOrderListChecksItsRows() throws Exception {
		// An unknown item key gets no data from the server.
		start(SerOrCart_P.class, "title", "无", "keyNum", "NONE");
		toast("没有数据");
		SerOrCart_P p = start(SerOrCart_P.class, "title", "送水上门", "keyNum", "IT2", "itemNum", "FW001", "itemType", "服务", "itemPrice", "5", "itemUnit", "次",
				"shopKeyNum", "SH1");
		// Visibility 8 is View.GONE: a 服务 item shows 预 约 instead of 购 买 and cannot be added to
		// favourites.
		assertEquals("预  约 8", text(p, R.id.submit) + " " + p.findViewById(R.id.is_like).getVisibility());
		p.findViewById(R.id.submit).performClick();
		MyListCar car = next(p);
		ListView lv = car.findViewById(R.id.listView1);
		View v = row(lv, 0);
		// Service rows carry no quantity field.
		assertEquals(View.GONE, v.findViewById(R.id.item_count).getVisibility());
		// With IT2 removed from the server, the order fails; deleting the only row then leaves
		// nothing to submit.
		s.rows("item").remove(s.one("item", "keyNum", "IT2"));
		car.findViewById(R.id.submit).performClick();
		confirm();
		toast("添加订单失败！");
		shadowOf(v).getOnLongClickListener().onLongClick(v);
		confirm();
		car.findViewById(R.id.submit).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vegetablesToTheCartRepricedEditedChosenAndOnePreviewOrder() throws Exception {
		Cir_Vegetables veg = Robolectric.buildActivity(Cir_Vegetables.class).setup().get();
		ListView sorts = veg.findViewById(R.id.listView1), goods = veg.findViewById(R.id.xListView);
		Stub.await(() -> goods.getAdapter().getCount() == 4);
		assertEquals("蔬菜 水果 西红柿", text(row(sorts, 0), R.id.title) + " " + text(row(sorts, 1), R.id.title) + " " + text(row(goods, 1), R.id.itemName));
		goods.performItemClick(null, 1, 1);
		Cir_Ver_P d = next(veg);
		shown(d, R.id.p_app);
		assertEquals("简介：本地西红柿", text(d, R.id.remark));
		d.findViewById(R.id.addToCart).performClick();
		assertEquals("1", text(d, R.id.numInCart));
		sorts.performItemClick(null, 1, 1);
		Stub.await(() -> goods.getAdapter().getCount() == 3);
		row(goods, 1).findViewById(R.id.addToCart).performClick();
		assertEquals("2", text(veg, R.id.numInCart));
		// The apple's price changes on the server after it was added, so the cart must show the
		// reloaded price of ￥7.5.
		s.one("item", "keyNum", "IT6").put("itemPrice", "7.5");
		veg.findViewById(R.id.cart).performClick();
		Cir_CartVer cart = next(veg);
		ListView cl = cart.findViewById(R.id.listView);
		// The cart's goods order is not fixed, so the apple's index is looked up.
		int apple = cart.goods.get(0).getItemName().equals("苹果") ? 0 : 1;
		Stub.await(() -> text(row(cl, apple), R.id.itemPrice).equals("￥7.5"));
		// titleRightBtn toggles edit mode: in edit mode clearBtn deletes the checked rows after
		// confirm; outside it, clearBtn checks out.
		cart.findViewById(R.id.titleRightBtn).performClick();
		// Adds a second apple, while the other row is checked and then deleted.
		row(cl, apple).findViewById(R.id.add_ver).performClick();
		row(cl, 1 - apple).findViewById(R.id.isChoice).performClick();
		((EditText) cart.findViewById(R.id.address)).setText("阳光花园3栋201");
		cart.findViewById(R.id.clearBtn).performClick();
		confirm();
		cart.findViewById(R.id.titleRightBtn).performClick();
		((CheckBox) cart.findViewById(R.id.isAll)).setChecked(true);
		// Two apples at ￥7.5 give ￥15.0.
		assertEquals("苹果 2 ￥15.0", text(row(cl, 0), R.id.itemName) + " " + text(row(cl, 0), R.id.inCartNum) + " " + text(cart, R.id.totalMoney));
		cart.findViewById(R.id.clearBtn).performClick();
		Cir_CartView_Preview pre = next(cart);
		assertEquals("阳光花园3栋201 共1件商品", text(pre, R.id.address) + " " + text(pre, R.id.totalNum));
		pre.findViewById(R.id.submitBtn).performClick();
		confirm();
		Order_Payment pay = next(pre);
		assertEquals("Order_Payment_Ver 金额：￥15.0 订单内容：苹果(2)", pay.getClass().getSimpleName() + " " + text(pay, R.id.money) + " " + text(pay, R.id.body));
		// Checkout finishes the cart screen and empties APP's cart map.
		assertTrue(cart.isFinishing() && APP.getCartVerGoodsMap().isEmpty());
		Map<String, String> o = s.one("order", "orderNum", text(pay, R.id.orderNum).substring(5));
		assertEquals("15.00 阳光花园3栋201", o.get("sumMoney") + " " + o.get("address"));
	}

	@Test
	public void vegetablesSayWhatIsMissing() throws Exception {
		Cir_Vegetables veg = Robolectric.buildActivity(Cir_Vegetables.class).setup().get();
		ListView goods = veg.findViewById(R.id.xListView);
		Stub.await(() -> goods.getAdapter().getCount() == 4);
		veg.findViewById(R.id.cart).performClick();
		assertEquals("请添加商品！", ShadowToast.getTextOfLatestToast());
		row(goods, 1).findViewById(R.id.addToCart).performClick();
		veg.findViewById(R.id.cart).performClick();
		Cir_CartVer cart = next(veg);
		// Waits for the loading dialog to close so clicks reach the loaded cart.
		Stub.await(() -> !cart.progressDialogBA.isShowing());
		cart.findViewById(R.id.clearBtn).performClick();
		assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.titleRightBtn).performClick();
		((EditText) cart.findViewById(R.id.address)).setText("");
		cart.findViewById(R.id.titleRightBtn).performClick();
		((CheckBox) cart.findViewById(R.id.isAll)).setChecked(true);
		cart.findViewById(R.id.clearBtn).performClick();
		// Checking out with an empty address is refused even when goods are chosen.
		assertEquals("请填写地址！", ShadowToast.getTextOfLatestToast());
		s.rows("category").clear();
		Cir_Vegetables none = Robolectric.buildActivity(Cir_Vegetables.class).setup().get();
		toast("没有分类！");
		none.onRefresh(); // nothing to refresh, and no crash
	}

	@Test
	public void myOrdersDetailPayAndDelete() throws Exception {
		// An extra visible order for the user raises the list to 4 adapter rows.
		s.add("order", "LoginName", "13800000000", "orderType", "洗车", "orderTime", "2024-05-06 10:00:00", "show", "1");
		My_Dingdan list = Robolectric.buildActivity(My_Dingdan.class).setup().get();
		ListView lv = list.findViewById(R.id.xListView);
		shown(list, R.id.xListView);
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("订单号：20240505100000 待付款 ￥10.00", text(row(lv, 1), R.id.orderNum) + " " + text(row(lv, 1), R.id.orderStatus) + " "
				+ text(row(lv, 1), R.id.sumMoney));
		lv.performItemClick(null, 1, 1);
		My_Dingdan_P d = next(list);
		Stub.await(() -> text(d, R.id.money).equals("总 价 格：10.00"));
		shown(d, R.id.listView1);
		ListView items = d.findViewById(R.id.listView1);
		assertEquals("地址：北京市朝阳区阳光路1号3栋201(张三  张三) 订单状态：待付款 矿泉水 4", text(d, R.id.address) + " " + text(d, R.id.dingdan_status) + " "
				+ text(row(items, 0), R.id.itemName) + " " + text(row(items, 0), R.id.itemNum));
		d.findViewById(R.id.right_bt).performClick();
		Order_Payment pay = next(d);
		assertEquals("金额：￥10.00 订单内容：矿泉水(4)", text(pay, R.id.money) + " " + text(pay, R.id.body));
		// Row 2 is an order that is no longer unpaid: it has no pay button, only delete.
		lv.performItemClick(null, 2, 2);
		My_Dingdan_P done = next(list);
		assertEquals(View.GONE, done.findViewById(R.id.right_bt).getVisibility());
		done.findViewById(R.id.right_bt2).performClick();
		confirm();
		toast("删除成功");
		assertTrue(done.isFinishing());
		Stub.await(() -> lv.getAdapter().getCount() == 3);
		// Deleting hides the order by setting show to 0 instead of removing the row.
		assertEquals("0", s.one("order", "keyNum", "OD1").get("show"));
	}

	@Test
	public void myOrdersSayWhatIsMissing() throws Exception {
		My_Dingdan_P d = start(My_Dingdan_P.class, "OrderKeyNum", "NONE", "orderStatus", "待付款");
		toast("没有数据"); // the order's reply and its items' reply each say so
		toast("没有数据");
		d.findViewById(R.id.right_bt).performClick(); // nothing to pay: no amount, no items
		toast("没有数据");
		assertNull(shadowOf(d).getNextStartedActivity());
		d.findViewById(R.id.right_bt2).performClick();
		confirm();
		toast("删除失败");
		s.rows("order").clear();
		Robolectric.buildActivity(My_Dingdan.class).setup();
		toast("没有订单！");
	}

	@Test
	public void favouritesOpenTheirPagesAndALongPressDeletes() throws Exception {
		s.add("like", "LoginName", "13800000000", "likeType", "商品", "likeName", "矿泉水", "likeKeyNum", "SP001");
		My_Sc1 goods = Robolectric.buildActivity(My_Sc1.class).setup().get();
		ListView lv = goods.findViewById(R.id.xListView);
		shown(goods, R.id.xListView);
		// Favourite goods are listed with 大米 before 矿泉水.
		assertEquals("大米 矿泉水", text(row(lv, 1), R.id.my_sc_textView1) + " " + text(row(lv, 2), R.id.my_sc_textView1));
		lv.performItemClick(null, 1, 1);
		SerOrCart_P p = next(goods);
		shown(p, R.id.p_app);
		assertEquals("名称：大米", text(p, R.id.itemName));
		// A long press on row 1 deletes 大米 after confirm.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		confirm();
		toast("删除成功！");
		Stub.await(() -> lv.getAdapter().getCount() == 3);
		assertEquals("矿泉水", text(row(lv, 1), R.id.my_sc_textView1));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1); // the last one: no row stays
		confirm();
		toast("删除成功！");
		Stub.await(() -> lv.getAdapter().getCount() == 2);
		My_Sc2 shops = Robolectric.buildActivity(My_Sc2.class).setup().get();
		ListView sl = shops.findViewById(R.id.xListView);
		shown(shops, R.id.xListView);
		sl.performItemClick(null, 1, 1);
		Cir_L_L_C_Cart shop = next(shops);
		assertEquals("阳光超市", text(shop, R.id.ct_title));
		shown(shop, R.id.xListView);
		sl.getOnItemLongClickListener().onItemLongClick(sl, null, 1, 1);
		confirm();
		toast("删除成功！");
		Stub.await(() -> sl.getAdapter().getCount() == 2);
	}

	@Test
	public void favouritesSayWhatIsMissing() throws Exception {
		My_Sc2 shops = Robolectric.buildActivity(My_Sc2.class).setup().get();
		ListView sl = shops.findViewById(R.id.xListView);
		shown(shops, R.id.xListView);
		s.rows("like").clear();
		// With no like rows left, the delete fails.
		sl.getOnItemLongClickListener().onItemLongClick(sl, null, 1, 1);
		confirm();
		toast("删除失败！");
		My_Sc1 goods = Robolectric.buildActivity(My_Sc1.class).setup().get();
		// An empty favourites list toasts that it is on the last page and hides its progress bar.
		toast("已是最后一页！");
		assertEquals(View.GONE, goods.findViewById(R.id.proBar_vt2).getVisibility());
	}

	@Test
	public void circumKeepsOneAdvertTickerAndStopsItWhenDestroyed() throws Exception {
		ActivityController<Circum> ctl = Robolectric.buildActivity(Circum.class).setup();
		ViewPager pager = ctl.get().findViewById(R.id.viewPager);
		Stub.await(() -> pager.getAdapter() != null);
		Thread ticker = ReflectionHelpers.getField(ctl.get(), "thread1");
		Object shown = pager.getAdapter();
		c.sendBroadcast(new Intent("action.refreshVillage"));
		Stub.await(() -> pager.getAdapter() != shown);
		// The refresh reloads the pager but keeps the same ticker thread.
		assertEquals(ticker, ReflectionHelpers.getField(ctl.get(), "thread1"));
		ctl.destroy();
		Stub.await(() -> !ticker.isAlive());
	}

	@Test
	public void shopPageRefillsARecycledRow() throws Exception {
		Cir_L_L_C_Cart shop = start(Cir_L_L_C_Cart.class, "title", "阳光超市", "keyNum", "SH1");
		ListView items = shop.findViewById(R.id.xListView);
		shown(shop, R.id.xListView);
		assertTrue(items.getAdapter().getItemViewType(1) != items.getAdapter().getItemViewType(2)); // the header is never reused as a row
		View v = row(items, 2);
		// Row 2's view is rebound to position 4, a service that opens the 服务： section, and then to
		// position 3, a goods item that is not first in its section, so item_top must be hidden
		// again.
		items.getAdapter().getView(4, v, items);
		assertEquals("服务：送水上门 价格：5", text(v, R.id.item_top) + text(v, R.id.itemName) + " " + text(v, R.id.itemPrice));
		items.getAdapter().getView(3, v, items);
		assertEquals(View.GONE + "大米", v.findViewById(R.id.item_top).getVisibility() + text(v, R.id.itemName));
	}

	@Test
	public void vegetablesCheckoutChargesTheDecimalSumAndEmptiesTheCart() throws Exception {
		// At 1.1, three units must total ￥3.3 and not show floating-point noise.
		s.one("item", "keyNum", "IT4").put("itemPrice", "1.1");
		Cir_Vegetables veg = Robolectric.buildActivity(Cir_Vegetables.class).setup().get();
		ListView goods = veg.findViewById(R.id.xListView);
		Stub.await(() -> goods.getAdapter().getCount() == 4);
		row(goods, 1).findViewById(R.id.addToCart).performClick();
		veg.findViewById(R.id.cart).performClick();
		Cir_CartVer cart = next(veg);
		ListView cl = cart.findViewById(R.id.listView);
		Stub.await(() -> !cart.progressDialogBA.isShowing());
		cart.findViewById(R.id.titleRightBtn).performClick();
		row(cl, 0).findViewById(R.id.add_ver).performClick();
		row(cl, 0).findViewById(R.id.add_ver).performClick();
		((EditText) cart.findViewById(R.id.address)).setText("阳光花园3栋201");
		cart.findViewById(R.id.titleRightBtn).performClick();
		((CheckBox) cart.findViewById(R.id.isAll)).setChecked(true);
		assertEquals("3 ￥3.3", text(row(cl, 0), R.id.inCartNum) + " " + text(cart, R.id.totalMoney));
		cart.findViewById(R.id.clearBtn).performClick();
		Cir_CartView_Preview pre = next(cart);
		pre.findViewById(R.id.submitBtn).performClick();
		confirm();
		Order_Payment pay = next(pre);
		assertEquals("金额：￥3.3", text(pay, R.id.money));
		// After checkout the cart list is empty and its total reads ￥0.0.
		assertEquals("0 ￥0.0", cl.getAdapter().getCount() + " " + text(cart, R.id.totalMoney));
	}

	@Test
	public void orderListSubmitsRowsNeverDrawnAtTheirDecimalSum() throws Exception {
		s.one("item", "keyNum", "IT1").put("itemPrice", "1.1");
		// The order list starts with one 矿泉水 at 1.1 via APP; each of the nine broadcasts adds one
		// more, so 10 × 1.1 = ￥11.0, with rows the list never drew.
		APP.setAddListCarkeyNum(c, "IT1", "SP001", "矿泉水", "", "1.1", "瓶");
		APP.setnowCarItemKeynum("IT1");
		MyListCar car = start(MyListCar.class, "itemType", "商品", "shopKeyNum", "SH1");
		for (int i = 0; i < 9; i++) c.sendBroadcast(new Intent("action.refreshMyListCar")); // 继续添加, nine times
		shadowOf(Looper.getMainLooper()).idle();
		car.findViewById(R.id.submit).performClick();
		confirm();
		Order_Payment pay = next(car);
		assertEquals("金额：￥11.0", text(pay, R.id.money));
	}
}
