/*
 * Shows one item fetched from the server and lets the user favourite it or order a single unit of
 * it. initBasic takes the Good from the intent and fixes its count at 1. loadData and addLike
 * start worker threads whose replies reach MsgHandler, which dismisses the shared progress dialog
 * and then fills the views or shows a toast. Ordering first asks for a delivery address in a
 * dialog. ThreadAddOrder then sends a one-row XML order keyed to the item's own merchant, and on
 * success MsgHandler opens Order_Payment with the order keys and total.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.CarWashData;
import com.jalvador.shequzhanggui.data.MyListData;
import com.jalvador.shequzhanggui.data.SerListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.domain.Good;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAddLike;
import com.jalvador.thread.ThreadSerorCartP;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

/**
 * 商家应用界面
 */
public class Cir_Commercial_P extends BaseActivity {
	private TextView titleNameTV; // 名称
	/**
	 * Replaced in initBasic by the Good from the intent; every later reader uses that instance.
	 */
	Good good = new Good();
	private ImageView titleLeftBtn; // 返回
	private ImageView titleRightIV; // 收藏

	private ScrollView pAppSV;
	private TextView itemNameTV;
	private ImageView itemPic1IV;
	private TextView itemPriceTV;
	private TextView maxCountTV;
	private TextView remarkTV;
	String OrderType = "购物";
	/**
	 * Set by the order thread after a successful order, from the first key of the GetOrderList
	 * reply.
	 */
	private String OrderKeyNum;
	Button addOrderAndToPay;
	/**
	 * Receives the shake animation built in setCartAnimation.
	 */
	AnimationSet animationSet = new AnimationSet(true);
	/**
	 * Recreated on every order tap, so the dialog always starts from APP.getUserLinkAddress rather
	 * than earlier edits.
	 */
	EditText address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cir_commercialactivity_p);
		// Set before loadData starts its thread, because the reply comes back through
		// activity.handler.
		handler = new MsgHandler(this);
		initBasic();
		// initBasic must run first, since it assigns addOrderAndToPay and progressDialogBA, which
		// setCartAnimation and loadData use.
		setCartAnimation();
		loadData();
		titleRightIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addLike();
			}
		});

		addOrderAndToPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!"登录".equals(APP.getIsLogin(Cir_Commercial_P.this))) {
					ToastUtil.showShortToast(Cir_Commercial_P.this,
							getResources().getString(R.string.notice2));
					Intent intent = new Intent(Cir_Commercial_P.this,
							Personal_Information.class);
					startActivity(intent);
				} else {
					address = new EditText(Cir_Commercial_P.this);
					address.setLines(3);
					address.setBackgroundResource(R.color.transparent);
					address.setGravity(Gravity.TOP);
					address.setText(APP.getUserLinkAddress());

					 new
					 AlertDialog.Builder(Cir_Commercial_P.this).setTitle("收货地址").setView(
					 address).setPositiveButton(
					 "提交订单", new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog,
					 int which) {
							 
							 // An empty address only shows a toast. The dialog still closes, as
							 // positive buttons dismiss by default, so the user must tap the order
							 // button again.
							 if (address.getText().toString().equals("")) {
								 Toast.makeText(Cir_Commercial_P.this, "订单地址不能为空！", Toast.LENGTH_SHORT).show();
								 
							 } else {
										Bundle bundle = new Bundle();
										bundle.putString("action",
												"AddOrder");
										ThreadAddOrder threadAddOrder = new ThreadAddOrder(
												Cir_Commercial_P.this, bundle,
												address.getText().toString());
										threadAddOrder.start();
										progressDialogBA
												.setMessage("正在提交，请稍后。。。");
										progressDialogBA.show();
							}
					 }
					 }).setNegativeButton("取消", null).show();
				}

			}
		});

		
		
	}

	/**
	 * Sends the item's ItemNum as the like key. The reply arrives as handler code MSG.CART_LIKE (added)
	 * or MSG.CART_NOLIKE (failed).
	 */
	private void addLike() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "AddLike");
		bundle.putString("LikeType", "商品");
		bundle.putString("LikeName", good.getItemName());

		bundle.putString("likeKeyNum", good.getItemNum());
		ThreadAddLike threadAddLike = new ThreadAddLike(
				Cir_Commercial_P.this, bundle);
		threadAddLike.start();
		progressDialogBA.setMessage("正在加载，请稍后。。。");
		progressDialogBA.show();

	}

	private void loadData() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetItem");
		// The lookup uses ItemKeyNum, while addLike sends ItemNum. A SUCCESS reply is read as
		// SerListData and fills the detail views.
		bundle.putString("keyNum", good.getItemKeyNum());
		ThreadSerorCartP thread = new ThreadSerorCartP(Cir_Commercial_P.this,
				bundle);
		thread.start();
		progressDialogBA.setMessage("正在加载，请稍后。。。");
		progressDialogBA.show();

	}

	/**
	 * 初始化公共模块
	 */
	private void initBasic() {
		Bundle b = this.getIntent().getExtras();
		good=(Good) b.getSerializable("Good");
		// The quantity is fixed at one unit, and both the order row and the payment total use this
		// count.
		good.setInCartNum(1);
		titleNameTV = (TextView) this.findViewById(R.id.titleName); // 名称
		titleLeftBtn = (ImageView) this.findViewById(R.id.titleLeftBtn); // 返回
		titleRightIV = (ImageView) this.findViewById(R.id.titleRightIV); // 收藏
		titleNameTV.setText(b.getString("title"));
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Cir_Commercial_P.this.finish();
			}
		});
		progressDialogBA = new ProgressDialog(this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 展示图1
		itemPic1IV = (ImageView) this.findViewById(R.id.itemPic);
		// 展示，滚动界面
		pAppSV = (ScrollView) this.findViewById(R.id.p_app);

		itemNameTV = (TextView) this.findViewById(R.id.itemName);
		itemPriceTV = (TextView) this.findViewById(R.id.itemPrice);
		maxCountTV = (TextView) this.findViewById(R.id.maxCount);
		remarkTV = (TextView) this.findViewById(R.id.remark);
		addOrderAndToPay = (Button) this.findViewById(R.id.addOrderAndToPay);
		// The favourite button stays visible only for items of type 商品; every other type hides it.
		if(!("商品".equals(good.getItemType()))){
			titleRightIV.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 下单按钮抖动动画
	 */
	private void setCartAnimation() {
		addOrderAndToPay.getX();

		// Moves 8 px left over 100 ms. With 3 repeats in REVERSE mode it goes left, back, left,
		// back, four passes and 400 ms in all, and the overshoot interpolator pushes each pass a
		// little past its end point.
		TranslateAnimation animation = new TranslateAnimation(0, -8, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(100);
		animation.setRepeatCount(3);
		animation.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(animation);
	}

	/**
	 * Entity-encodes each field before it goes between row tags, so for example a < in a name
	 * becomes &lt;.
	 */
	private static String xmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Reply codes: 0 item loaded, CART_LIKE/CART_NOLIKE favourite added or failed, 2 order added,
	 * 1 order failed, -1 no data. Every message first dismisses the progress dialog.
	 */
	private static class MsgHandler extends Handler {
		Cir_Commercial_P act;

		public MsgHandler(Cir_Commercial_P act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			act.progressDialogBA.dismiss();
			switch (msg.what) {
			case MSG.SUCCESS:
				SerListData reData = (SerListData) msg.obj;
				ImageLoader.getInstance().displayImage(reData.getitemPic1(),
						act.itemPic1IV, act.optionsBA);
				act.itemNameTV.setText(reData.getitemName1());
				act.itemPriceTV.setText("￥" + reData.getitemPrice1() + "/"
						+ reData.getitemUnit1());
				act.maxCountTV.setText("最大量数：" + reData.getmaxCount1());
				act.remarkTV.setText(reData.getremark1());

				// The detail scroll view is made visible only after the item data has arrived.
				act.pAppSV.setVisibility(View.VISIBLE);
				break;
			case MSG.CART_LIKE:
				ToastUtil.showLongToast(act, "添加收藏成功");
				break;
			case MSG.CART_NOLIKE:
				ToastUtil.showLongToast(act, "添加收藏失败");
				break;
			case MSG.ORDER_SUCCESS:
				CarWashData result = (CarWashData) msg.obj;
				String OrderKeyNum1 = result.getOrderKeyNum();
				String OrderNum1 = result.getOrderNum();
				String totalMoney = "0";
				StringBuffer sb = new StringBuffer();
				boolean isFrist = true;
				// Computes price × count in double arithmetic. With the fixed count of 1 and price
				// 3, totalMoney becomes "3.0".
				totalMoney = String.valueOf(Double.valueOf(totalMoney)
						+ (Double.valueOf(act.good.getItemPrice()) * act.good
								.getInCartNum()));
				// isFrist is still true here, so no + is added and the body is just name(count),
				// e.g. Milk(1).
				if (!isFrist) {
					sb.append("+");
				}
				sb.append(act.good.getItemName()+"(").append(String.valueOf(act.good.getInCartNum())).append(")");
				String AlipayBody =sb.toString();
				Bundle bundle = new Bundle();
				bundle.putString("totalMoney", totalMoney);
				bundle.putString("OrderKeyNum", OrderKeyNum1);
				bundle.putString("OrderNum", OrderNum1);
				bundle.putString("AlipayBody", AlipayBody);

				// Unlike the cart checkout, this path opens Order_Payment and closes only this
				// screen.
				Intent intent = new Intent(act, Order_Payment.class);
				intent.putExtras(bundle);
				act.startActivity(intent);
				act.finish();
				break;
			case MSG.ORDER_FAIL:
				ToastUtil.showLongToast(act, "添加订单失败！");
				break;
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "没有数据");
				break;

			}
		}

	}

	/**
	 * 下单
	 */
	private class ThreadAddOrder extends Thread {
		Bundle bundle;
		BaseActivity activity;
		String address;

		public ThreadAddOrder(BaseActivity activity, Bundle bundle,
				String address) {
			this.bundle = bundle;
			this.activity = activity;
			this.address = address;
		}

		@Override
		public void run() {
			super.run();

			// With no network, an empty message goes to errHandler and nothing is posted to
			// MsgHandler.
			if (!NetUtil.isNetworkConnected(activity)) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
				return;
			} else {
				Message msg = activity.handler.obtainMessage();
				// Starts as ORDER_FAIL. Only a reply whose msg is "1" switches it to
				// ORDER_SUCCESS.
				msg.what = MSG.ORDER_FAIL;

				String action = bundle.getString("action");
				// The merchant key comes from the item itself rather than from a fixed constant.
				String MerchantKeyNum = good.getMerchantKeyNum();
				StringBuffer sb = new StringBuffer();

				// Builds the single row from the good. ItemMoney is price × count as a double, so
				// price 2.5 with count 1 gives 2.5.
				String s = "<row><ItemKeyNum>"
						+ xmlText(good.getItemKeyNum())
						+ "</ItemKeyNum><ItemNum>"
						+ xmlText(good.getItemNum())
						+ "</ItemNum><ItemName>"
						+ xmlText(good.getItemName())
						+ "</ItemName><ItemPrice>"
						+ xmlText(good.getItemPrice())
						+ "</ItemPrice><ItemUnit>"
						+ xmlText(good.getItemUnit())
						+ "</ItemUnit><ItemCount>"
						+ String.valueOf(good.getInCartNum())
						+ "</ItemCount><ItemMoney>"
						+ String.valueOf(Double.valueOf(good.getItemPrice())
								* good.getInCartNum())
						+ "</ItemMoney></row>";
				sb.append(s);

				String ItemList = sb.toString();
				if ("".equals(ItemList)) {
					ToastUtil.showLongToast(Cir_Commercial_P.this,
							"获取订单数据失败！");
					return;
				} else {
					CarWashData result = ServerAPI.addOrder(action,
							APP.getLoginName(activity),
							APP.getPassword(activity), "购物", address,
							ItemList, MerchantKeyNum);
					if ("1".equals(result.getMsg())) {
						msg.what = MSG.ORDER_SUCCESS;
						MyListData resultDD = ServerAPI.myYY(
								"GetOrderList",
								APP.getLoginName(activity),
								APP.getPassword(activity),
								APP.getNowCommunityKeyNum(activity), "1", "1",
								OrderType, "1");
						// Keeps only the first element of the keyNum array from the GetOrderList
						// reply.
						OrderKeyNum = resultDD.getkeyNum()[0];
					}
					msg.obj = result;
					activity.handler.sendMessage(msg);
					return;
				}

			}
		}
	}
}
