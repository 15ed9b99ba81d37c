/*
 * Shows a checkout summary for the goods handed over by the cart and submits them as one order.
 * initView reads the goods, address and total from the launching intent and lists the goods
 * through GoodsAdapter. Once the user is logged in and confirms, ThreadAddOrder builds an XML row
 * list off the main thread, calls ServerAPI.addOrder and posts the outcome to MsgHandler. On
 * success MsgHandler recomputes the total from the goods and opens Order_Payment_Ver with the
 * order keys. It then clears the bought goods from the cart screen and closes both screens.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.CarWashData;
import com.jalvador.shequzhanggui.data.MyListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.domain.CommonList;
import com.jalvador.shequzhanggui.domain.Good;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车结算
 */

public class Cir_CartView_Preview extends BaseActivity {
	TextView titleName; // 标题
	ImageView titleLeftBtn; // 返回
	TextView addressTV;
	TextView totalNumTV;
	TextView totalMoneyTV;
	Button submitBtn;
	ListView goodListView;
	/**
	 * Goods being checked out. The list is filled once in initView, then read by the adapter, the
	 * order thread and the success branch of MsgHandler.
	 */
	List<Good> goods = new ArrayList<Good>();
	String address = "";
	/**
	 * Total passed in by the caller and only used for display. The payment screen gets a total
	 * that MsgHandler recomputes from goods.
	 */
	float totalMoney = 0;
	String OrderType = "购物";
	/**
	 * Set by the order thread after a successful order, from the first key of the GetOrderList
	 * reply.
	 */
	private String OrderKeyNum;
	/**
	 * Copied from the addOrder reply in MsgHandler and forwarded to the payment screen under
	 * OrderKeyNum.
	 */
	private String OrderKeyNum1;
	/**
	 * Copied from the addOrder reply in MsgHandler and forwarded to the payment screen under
	 * OrderNum.
	 */
	private String OrderNum1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_cartview_preview);
		// Must exist before any order thread starts, because ThreadAddOrder posts its result
		// through activity.handler.
		handler = new MsgHandler(this);
		initView();

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the exact string 登录 counts as logged in. Any other value, null included,
				// shows a notice and opens Personal_Information instead of the confirm dialog.
				if (!"登录".equals(APP.getIsLogin(Cir_CartView_Preview.this))) {
					ToastUtil.showShortToast(Cir_CartView_Preview.this,
							getResources().getString(R.string.notice2));
					Intent intent = new Intent(Cir_CartView_Preview.this,
							Personal_Information.class);
					startActivity(intent);
				} else {
					new AlertDialog.Builder(Cir_CartView_Preview.this)
							.setTitle("提示")
							.setMessage("确定提交订单吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Bundle bundle = new Bundle();
											bundle.putString("action",
													"AddOrder");
											ThreadAddOrder threadAddOrder = new ThreadAddOrder(
													Cir_CartView_Preview.this,
													bundle);
											// The request runs on a worker thread. The spinner
											// shown next stays up until MsgHandler dismisses it
											// when the reply arrives.
											threadAddOrder.start();
											progressDialogBA
													.setMessage("正在提交，请稍后。。。");
											progressDialogBA.show();
										}
									}).setNegativeButton("取消", null).show();

				}

			}
		});

	}

	/**
	 * Expects extras holding a CommonList under commonList, a String under address and a float
	 * under totalMoney. getExtras returns null when the intent carries no extras, and the next
	 * line would then throw.
	 */
	private void initView() {
		Bundle upBundle = this.getIntent().getExtras();
		CommonList commonList = (CommonList) upBundle.getSerializable("commonList");
		goods.addAll(commonList.getGoods());
		address = upBundle.getString("address");
		totalMoney = upBundle.getFloat("totalMoney");
		titleName = (TextView) this.findViewById(R.id.titleName); // 标题
		titleLeftBtn = (ImageView) this.findViewById(R.id.titleLeftBtn); // 返回
		titleName.setText("订单提交");
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Cir_CartView_Preview.this.finish();

			}
		});
		addressTV = (TextView) this.findViewById(R.id.address);
		totalNumTV = (TextView) this.findViewById(R.id.totalNum);
		totalMoneyTV = (TextView) this.findViewById(R.id.totalMoney);
		submitBtn = (Button) this.findViewById(R.id.submitBtn);
		goodListView = (ListView) this.findViewById(R.id.listView);

		addressTV.setText(address);
		totalMoneyTV.setText("￥" + String.valueOf(totalMoney));
		// Counts list entries, not quantities. For example, 2 milk and 3 bread display 共2件商品.
		totalNumTV.setText("共" + String.valueOf(goods.size()) + "件商品");
		goodsAdapter = new GoodsAdapter(Cir_CartView_Preview.this, goods);
		goodListView.setAdapter(goodsAdapter);
		progressDialogBA = new ProgressDialog(this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * Read-only adapter over the shared goods list; the item id is simply the position.
	 */
	public class GoodsAdapter extends BaseAdapter {

		Context context;
		List<Good> list;

		public GoodsAdapter(Context context, List<Good> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up views only when the ListView has no row to recycle. A recycled
			// row reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_cartver_pre, null);
				holder = new ViewHolder();

				holder.itemName = (TextView) convertView
						.findViewById(R.id.itemName);

				holder.itemPrice = (TextView) convertView
						.findViewById(R.id.itemPrice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.itemName
					.setText(list.get(position).getItemName() + " "
							+ list.get(position).getItemUnit());
			// Shows unit price and quantity, so price 2.5 with 3 in the cart reads ￥2.5*3.
			holder.itemPrice.setText("￥" + list.get(position).getItemPrice()
					+ "*" + list.get(position).getInCartNum());
			return convertView;
		}

	}

	static class ViewHolder {
		TextView itemName;
		ImageView itemPic;
		TextView itemPrice;
		TextView inCartNum;
	}

	GoodsAdapter goodsAdapter;

	/**
	 * Escapes values before they go into the order XML. "A&B" becomes "A&amp;B", so a name cannot
	 * break the row tags.
	 */
	private static String xmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Created in onCreate on the main thread, so its view updates and activity starts run on the
	 * UI thread even though the replies come from a worker thread.
	 */
	private static class MsgHandler extends Handler {
		Cir_CartView_Preview act;

		public MsgHandler(Cir_CartView_Preview act) {
			this.act = act;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			act.progressDialogBA.dismiss();
			switch (msg.what) {
			case MSG.SUCCESS:
				CarWashData result = (CarWashData) msg.obj;

				// Saves the address shown on screen through APP.setAddressVer before the screens
				// close.
				APP.setAddressVer(act, act.addressTV.getText().toString());
				act.OrderKeyNum1 = result.getOrderKeyNum();
				act.OrderNum1 = result.getOrderNum();
				String totalMoney = "0";
				StringBuffer sb = new StringBuffer();
				boolean isFrist = true;
				// The total is summed in decimal as price × count and written as a double. For
				// example 2.5×3 + 1×2 gives "9.5" and 1.1×3 gives "3.3", and the body becomes
				// "Milk(3)+Bread(2)", with "+" only between items.
				for (Good good : act.goods) {
					totalMoney = String.valueOf(new BigDecimal(totalMoney).add(
							new BigDecimal(good.getItemPrice()).multiply(new BigDecimal(good
									.getInCartNum()))).doubleValue());
					if (!isFrist) {
						sb.append("+");
					}
					isFrist=false;
					sb.append(good.getItemName()+"(").append(String.valueOf(good.getInCartNum())).append(")");
				}
				String AlipayBody =sb.toString();
				Bundle bundle = new Bundle();
				bundle.putString("totalMoney", totalMoney);
				bundle.putString("OrderKeyNum", act.OrderKeyNum1);
				bundle.putString("OrderNum", act.OrderNum1);
				bundle.putString("AlipayBody", AlipayBody);

				Intent intent = new Intent(act, Order_Payment_Ver.class);
				intent.putExtras(bundle);
				act.startActivity(intent);
				// Relies on Cir_CartVer.instance being set. The cart drops the bought goods and
				// closes, then this screen closes, leaving the payment screen on top.
				Cir_CartVer.instance.clearAlreadyBoughtGoods();
				Cir_CartVer.instance.finish();
				act.finish();
				break;
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "添加订单失败！");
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

		public ThreadAddOrder(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		@Override
		public void run() {
			super.run();

			// With no network, an empty message goes to errHandler and no order request is made.
			if (!NetUtil.isNetworkConnected(activity)) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
				return;
			} else {
				Message msg = activity.handler.obtainMessage();
				// Starts as FAIL. Only a reply whose msg is "1" turns it into SUCCESS, so a
				// rejected order still reaches MsgHandler.
				msg.what = MSG.FAIL;

				String action = bundle.getString("action");
				// The merchant key is a fixed constant for every cart order, not taken from the
				// goods.
				String MerchantKeyNum = MSG.VegetablesShopKeynum;
				StringBuffer sb = new StringBuffer();
				// Each good becomes one <row>. ItemMoney is price × count in decimal, e.g. "2.5" × 3
				// gives "7.5" and "1.1" × 3 gives "3.3".
				for (Good good : goods) {
					String s = "<row><ItemKeyNum>"
							+ xmlText(good.getKeyNum())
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
							+ String.valueOf(new BigDecimal(good.getItemPrice())
									.multiply(new BigDecimal(good.getInCartNum())).doubleValue())
							+ "</ItemMoney></row>";
					sb.append(s);
				}

				String ItemList = sb.toString();
				// An empty goods list gives an empty ItemList. In that case no order request is
				// made and nothing is posted to the handler.
				if ("".equals(ItemList)) {
					ToastUtil.showLongToast(Cir_CartView_Preview.this,
							"获取订单数据失败！");
					return;
				} else {
					CarWashData result = ServerAPI.addOrder(action,
							APP.getLoginName(activity),
							APP.getPassword(activity), "购物",
							addressTV.getText().toString(), ItemList,
							MerchantKeyNum);
					if ("1".equals(result.getMsg())) {
						msg.what = MSG.SUCCESS;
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
					// The addOrder result is attached in both cases, but MsgHandler reads it only
					// on SUCCESS.
					msg.obj = result;
					activity.handler.sendMessage(msg);
					return;
				}

			}
		}
	}

}
