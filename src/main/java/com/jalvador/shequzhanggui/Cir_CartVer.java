/*
 * Shows the goods from APP's cart map in a list where each row can be picked, and lets the user
 * either check out the picked goods or, in edit mode, change counts and delete them. The activity
 * and CartAdapter share one goods list, while clearGoodsMap and deleteGoodsMap, keyed by keyNum,
 * hold the checkout picks and the delete picks. Checkout needs a non-empty address and opens
 * Cir_CartView_Preview with the picked goods, the address and the total. On create, a background
 * thread asks ServerAPI for the prices of the listed keys, and MsgHandler replaces the list with
 * the reply on the main thread.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.domain.CommonList;
import com.jalvador.shequzhanggui.domain.Good;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cir_CartVer extends BaseActivity {
	/**
	 * Holds the most recently created instance; it is assigned in onCreate.
	 */
	public static Cir_CartVer instance = null;
	TextView titleName;
	ImageView titleLeftBtn;
	Button titleRightBtn;
	// 编辑状态
	boolean isEdit = false;
	CartAdapter cartAdapter;
	ListView cartListView;
	TextView titleBottom;
	CheckBox isAll;
	TextView totalMoney;
	Button clearBtn;
	private EditText address;
	// 购物车商品列表
	List<Good> goods = new ArrayList<Good>();
	/**
	 * Filled from each successful price reply in MsgHandler and then copied into goods.
	 */
	List<Good> goodsNow = new ArrayList<Good>();
	// 结算Map
	Map<String, Good> clearGoodsMap = new HashMap<String, Good>();
	// 删除Map
	Map<String, Good> deleteGoodsMap = new HashMap<String, Good>();
	// 是否全选结算
	boolean isClearGoodsAll = false;
	// 是否全选删除
	boolean isDeleteGoodsAll = false;
	/**
	 * Total of the checkout picks as last computed by calculateTotalMoney; it is sent to the
	 * preview screen under the key totalMoney.
	 */
	float totalMoneyF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_vercart);
		// This is assigned before refreshGoodsPrice starts its thread, since the thread posts to
		// this handler. A Handler built here runs handleMessage on the main thread.
		handler = new MsgHandler(this);
		instance = this;
		initView();
		// This runs before the isAll listener is attached, so setting the checkbox here neither
		// fills nor clears either map.
		isEditState();

		titleRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both pick maps are dropped on every mode switch, so neither mode starts with the
				// other's choices. isEditState then checks isAll only when the cart is empty,
				// because an empty map matches the list size only then.
				deleteGoodsMap.clear();
				clearGoodsMap.clear();
				isEdit = !isEdit;
				isEditState();
				cartAdapter.notifyDataSetChanged();
			}
		});

		isAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Select-all fills or empties only the map of the current mode. Goods that share a
				// keyNum collapse into one entry.
				if (isChecked) {
					if (isEdit) {
						deleteGoodsMap.clear();
						for (int i = 0; i < goods.size(); i++) {
							deleteGoodsMap.put(goods.get(i).getKeyNum(), goods.get(i));
						}
						isDeleteGoodsAll = isChecked;
					} else {
						clearGoodsMap.clear();
						for (int i = 0; i < goods.size(); i++) {
							clearGoodsMap.put(goods.get(i).getKeyNum(), goods.get(i));
						}
						isClearGoodsAll = isChecked;
					}
				} else {
					if (isEdit) {
						deleteGoodsMap.clear();
						isDeleteGoodsAll = isChecked;
					} else {
						clearGoodsMap.clear();
						isClearGoodsAll = isChecked;
					}
				}
				// The total is recomputed either way, but it counts only clearGoodsMap, so
				// edit-mode picks leave it unchanged.
				cartAdapter.notifyDataSetChanged();
				calculateTotalMoney();
			}
		});
		clearBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEdit) {
					if (deleteGoodsMap.size() <= 0) {
						Toast.makeText(Cir_CartVer.this, "请选择商品！", Toast.LENGTH_SHORT).show();
					} else {
						new AlertDialog.Builder(Cir_CartVer.this).setTitle("提示").setMessage("确定删除选中的商品吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Each picked good gets a count of 0 and is passed to
										// APP.dealToCartVerGoodsMap. The list is then re-read from
										// APP's map, so it shows whatever that map holds
										// afterwards.
										for (Good g : deleteGoodsMap.values()) {
											g.setInCartNum(0);
											APP.dealToCartVerGoodsMap(g);
										}
										getcartVerGoods();
										cartAdapter.notifyDataSetChanged();
									}
								}).setNegativeButton("取消", null).show();
					}

				} else {
					if (clearGoodsMap.size() <= 0) {
						Toast.makeText(Cir_CartVer.this, "请选择商品！", Toast.LENGTH_SHORT).show();
					} else {
						// Only an empty string is rejected here; the text is not trimmed first.
						if (!address.getText().toString().equals("")) {
							CommonList commonList = new CommonList();
							// The picks are copied into a list because CommonList carries its
							// goods as a List, and the CommonList goes into the bundle as a
							// Serializable.
							List<Good> goodsClear = new ArrayList<Good>();
							for (Good good : clearGoodsMap.values()) {
								goodsClear.add(good);
							}
							commonList.setGoods(goodsClear);
							Bundle bundle = new Bundle();
							bundle.putSerializable("commonList", commonList);
							bundle.putString("address", address.getText().toString());
							bundle.putFloat("totalMoney", totalMoneyF);
							Intent intent = new Intent(Cir_CartVer.this, Cir_CartView_Preview.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Toast.makeText(Cir_CartVer.this, "请填写地址！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		refreshGoodsPrice();
	}

	private void refreshGoodsPrice() {
		// Joins the keyNum of each listed good with commas, so keys A1 and B2 give "A1,B2". The
		// goods list was already filled by initView.
		StringBuffer KeyList = new StringBuffer();
		for (int i = 0; i < goods.size(); i++) {
			if (i > 0) {
				KeyList.append(",");
			}
			KeyList.append(goods.get(i).getKeyNum());
		}

		Bundle bundle = new Bundle();
		bundle.putString("action", "GetItemPriceList");
		bundle.putString("KeyList", KeyList.toString());
		ThreadRefreshGoodsPrice thread = new ThreadRefreshGoodsPrice(this, bundle);
		thread.start();
		// The dialog is created in initView and is dismissed by MsgHandler when the reply arrives.
		progressDialogBA.setMessage("正在提交，请稍后。。。");
		progressDialogBA.show();
	}

	private void isEditState() {
		titleRightBtn.setText(isEdit ? "完成" : "编辑");
		clearBtn.setText(isEdit ? "删除" : "去结算");
		titleBottom.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		totalMoney.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		// isAll is checked when the current mode's pick map holds as many entries as the list has
		// goods. CompoundButton calls the listener only when this changes the checked state.
		isAll.setChecked(isEdit ? deleteGoodsMap.size() == goods.size() : clearGoodsMap.size() == goods.size());
		// The address can be typed only in edit mode, which matches the hint set in initView.
		address.setEnabled(isEdit);
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.titleName);
		titleLeftBtn = (ImageView) findViewById(R.id.titleLeftBtn);
		titleRightBtn = (Button) findViewById(R.id.titleRightBtn);
		titleName.setText("购物车");
		titleLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Cir_CartVer.this.finish();
			}
		});
		titleRightBtn.setText("编辑");
		titleRightBtn.setVisibility(Button.VISIBLE);
		// 初始化View
		cartListView = (ListView) findViewById(R.id.listView);
		titleBottom = (TextView) findViewById(R.id.titleBottom);
		isAll = (CheckBox) findViewById(R.id.isAll);
		totalMoney = (TextView) findViewById(R.id.totalMoney);
		clearBtn = (Button) findViewById(R.id.clearBtn);
		address = (EditText) findViewById(R.id.address);
		address.setText(APP.getAddressVer(this));
		if (address.getText().toString().equals("")) {
			address.setHint("请点击右上角编辑按钮添加地址！");
		}
		// The list must be filled before the adapter is built and the total is computed.
		// progressDialogBA must also exist before refreshGoodsPrice shows it.
		getcartVerGoods();
		// The adapter keeps this same list object, so later clear and addAll calls on goods show
		// up after notifyDataSetChanged.
		cartAdapter = new CartAdapter(this, goods);
		cartListView.setAdapter(cartAdapter);
		calculateTotalMoney();
		progressDialogBA = new ProgressDialog(this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	private void getcartVerGoods() {
		// Rebuilds goods in place instead of assigning a new list, which keeps the adapter's
		// reference valid. The order follows the map's iteration order.
		goods.clear();
		Map<String, Good> cartVerGoodsMap = APP.getCartVerGoodsMap();
		for (Good good : cartVerGoodsMap.values()) {
			goods.add(good);
		}
	}

	/**
	 * 计算所选中商品总价格
	 */
	private void calculateTotalMoney() {
		// Only checkout picks count, each at its current price and count, so calling this again
		// after a count change updates the total.
		totalMoneyF = 0f;
		for (Good good : clearGoodsMap.values()) {
			// The price is a string, so a value that is not a number throws here. With price "2.5"
			// and count 3 the item adds 7.5 to the total, summed in decimal so "1.1" and 3 add 3.3.
			float price = Float.valueOf(good.getItemPrice());
			int num = good.getInCartNum();
			totalMoneyF = new BigDecimal(String.valueOf(totalMoneyF))
					.add(new BigDecimal(String.valueOf(price)).multiply(new BigDecimal(num))).floatValue();
		}
		// Shows the float text, e.g. "￥7.5".
		totalMoney.setText("￥" + String.valueOf(totalMoneyF));
	}

	public class CartAdapter extends BaseAdapter {
		Context c;
		List<Good> list;

		public CartAdapter(Context c, List<Good> list) {
			this.c = c;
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout and caches its child views in a ViewHolder tag, while
			// a recycled row reuses the cached holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(c).inflate(R.layout.item_cartver, null);
				holder = new ViewHolder();

				holder.add_ver = (ImageView) convertView.findViewById(R.id.add_ver);
				holder.subtract_ver = (ImageView) convertView.findViewById(R.id.subtract_ver);
				holder.itemPic = (ImageView) convertView.findViewById(R.id.itemPic);
				holder.dealNumLL = (LinearLayout) convertView.findViewById(R.id.dealNumLL);
				holder.isChoice = (CheckBox) convertView.findViewById(R.id.isChoice);
				holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
				holder.itemPrice = (TextView) convertView.findViewById(R.id.itemPrice);
				holder.inCartNum = (TextView) convertView.findViewById(R.id.inCartNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemName.setText(list.get(position).getItemName());
			holder.itemPrice.setText("￥" + list.get(position).getItemPrice());
			holder.inCartNum.setText(String.valueOf(list.get(position).getInCartNum()));
			ImageLoader.getInstance().displayImage(list.get(position).getItemPic(), holder.itemPic, optionsBA);
			// INVISIBLE rather than GONE keeps the space of the plus and minus buttons, so rows
			// keep their layout when the mode switches.
			if (isEdit) {
				holder.add_ver.setVisibility(View.VISIBLE);
				holder.subtract_ver.setVisibility(View.VISIBLE);
			} else {
				holder.add_ver.setVisibility(View.INVISIBLE);
				holder.subtract_ver.setVisibility(View.INVISIBLE);
			}
			// Listeners are set again on each bind so they act on the position the row now shows.
			holder.add_ver.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Good good = list.get(position);
					// Raises the count by one, e.g. 2 to 3, then stores the good in APP's map,
					// re-reads the list and recomputes the total. The total changes only if this
					// good is picked for checkout.
					good.setInCartNum(good.getInCartNum() + 1);

					APP.dealToCartVerGoodsMap(good);

					getcartVerGoods();
					notifyDataSetChanged();
					calculateTotalMoney();
				}
			});
			holder.subtract_ver.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Good good = list.get(position);
					// Lowers the count by one, e.g. 3 to 2, then follows the same store, reload
					// and total steps as the plus button.
					good.setInCartNum(good.getInCartNum() - 1);

					APP.dealToCartVerGoodsMap(good);

					getcartVerGoods();
					notifyDataSetChanged();
					calculateTotalMoney();
				}
			});
			// 复用的View上仍挂着旧位置的监听，先移除再设置选中状态
			holder.isChoice.setOnCheckedChangeListener(null);
			if (isEdit) {
				// The checkbox mirrors whether this row's keyNum is in the current mode's pick
				// map.
				holder.isChoice.setChecked(deleteGoodsMap.get(list.get(position).getKeyNum()) != null);
			} else {
				holder.isChoice.setChecked(clearGoodsMap.get(list.get(position).getKeyNum()) != null);
			}
			holder.isChoice.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Adds this row to, or removes it from, the current mode's map. Only checkout
					// changes recompute the total.
					if (isChecked) {
						if (isEdit) {
							deleteGoodsMap.put(list.get(position).getKeyNum(), goods.get(position));
						} else {
							clearGoodsMap.put(list.get(position).getKeyNum(), goods.get(position));
							calculateTotalMoney();
						}
					} else {
						if (isEdit) {
							deleteGoodsMap.remove(list.get(position).getKeyNum());
						} else {
							clearGoodsMap.remove(list.get(position).getKeyNum());
							calculateTotalMoney();
						}
					}

				}
			});
			// Tapping the picture opens Cir_Ver_P with this good's fields and the shop key from
			// MSG.
			holder.itemPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", list.get(position).getItemName());
					bundle.putString("itemPic", list.get(position).getItemPic());
					bundle.putString("keyNum", list.get(position).getKeyNum());
					bundle.putString("itemNum", list.get(position).getItemNum());
					bundle.putString("itemType", list.get(position).getItemType());
					bundle.putString("itemPrice", list.get(position).getItemPrice());
					bundle.putString("itemUnit", list.get(position).getItemUnit());
					bundle.putString("shopKeyNum", MSG.VegetablesShopKeynum);

					Intent intent = new Intent(Cir_CartVer.this, Cir_Ver_P.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so getView does not have to look them up on each bind.
	 */
	static class ViewHolder {
		ImageView add_ver;
		ImageView subtract_ver;
		ImageView itemPic;
		LinearLayout dealNumLL;
		CheckBox isChoice;
		TextView itemName;
		TextView itemPrice;
		TextView inCartNum;
	}

	/**
	 * Zeroes the counts of the goods chosen for checkout, updates APP's map, re-reads the list from
	 * it and clears the selection and its total. Cir_Vegetables.instance must be non-null when this
	 * runs.
	 */
	public void clearAlreadyBoughtGoods() {

		// 在清空购物车商品
		for (Good g : clearGoodsMap.values()) {
			g.setInCartNum(0);

			APP.dealToCartVerGoodsMap(g);
		}
		getcartVerGoods();
		// The picks are cleared before the total is recomputed, so the label shows "￥0.0".
		clearGoodsMap.clear();
		calculateTotalMoney();
		Cir_Vegetables.instance.inCartNum();
		cartAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs the price request off the main thread and reports the result through the activity's
	 * handlers.
	 */
	public class ThreadRefreshGoodsPrice extends Thread {
		Bundle bundle;
		BaseActivity c;

		public ThreadRefreshGoodsPrice(BaseActivity c, Bundle bundle) {
			this.bundle = bundle;
			this.c = c;
		}

		@Override
		public void run() {
			super.run();
			// With no network, an empty message goes to errHandler and the price request is
			// skipped.
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
			} else {

				Message msg = c.handler.obtainMessage();
				// The message starts as FAIL1 and becomes SUCCESS1 only when the reply's msg is
				// "1". The reply is attached in both cases.
				msg.what = MSG.FAIL1;
				String action = bundle.getString("action");
				String KeyList = bundle.getString("KeyList");
				CommonList result = ServerAPI.getItemPriceList(action, APP.getLoginName(c), APP.getPassword(c), KeyList);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS1;
				}
				msg.obj = result;
				c.handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Declared static, so it reaches the activity only through its own field. Every message first
	 * dismisses the progress dialog.
	 */
	private static class MsgHandler extends Handler {
		Cir_CartVer act;

		public MsgHandler(Cir_CartVer act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			act.progressDialogBA.dismiss();
			switch (msg.what) {
			case MSG.FAIL1:
				// A failed reply empties the list on screen.
				act.goods.clear();
				act.cartAdapter.notifyDataSetChanged();
				break;
			case MSG.SUCCESS1:
				CommonList commonList = (CommonList) msg.obj;
				// Each good from the reply gets a count of 1 and then replaces the list, so the
				// list now holds the reply's objects rather than those from APP's map.
				act.goodsNow.addAll(commonList.getGoods());
				for (int i = 0; i < act.goodsNow.size(); i++) {
					act.goodsNow.get(i).setInCartNum(1);
				}
				act.goods.clear();
				act.goods.addAll(act.goodsNow);
				act.cartAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
