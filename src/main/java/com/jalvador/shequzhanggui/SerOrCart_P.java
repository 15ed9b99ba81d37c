/*
 * Shows one item's details, fetched by its key, and lets the user like the item or start a
 * purchase or booking with it. onCreate reads the intent extras in initBasic, then loadData starts
 * ThreadSerorCartP. MsgHandler fills the labels and the image from the returned SerListData and
 * swaps the progress bar for the details view. The like icon starts ThreadAddLike, whose outcome
 * arrives as CART_LIKE or CART_NOLIKE. The submit button empties the cart preferences, caches this
 * item and opens MyListCar with the intent's values, not the fetched ones.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.SerListData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAddLike;
import com.jalvador.thread.ThreadSerorCartP;
import com.jalvador.util.ToastUtil;

public class SerOrCart_P extends BaseActivity {
	private TextView titleTV;
	private ImageView itemPic1IV;
	private ProgressBar mBar;
	private ScrollView pAppSV;
	private TextView itemNameTV;
	private TextView itemPriceTV;
	private TextView itemUnitTV;
	private TextView maxCountTV;
	private TextView remarkTV;
	private Button submitBT;
	private ImageView isLikeIV;
	
	private String itemType;
	private String keyNum;		//传来的总key
	private String merchantKeyNum;
	/**
	 * Sent as likeKeyNum and stored in the cart. keyNum is used instead to identify the item in
	 * the GetItem request and as the cart's current key.
	 */
	private String itemNum;
	private String creRealName;
	/**
	 * Taken from the "title" extra, so the same text heads the screen and names the item in likes
	 * and in the cart.
	 */
	private String itemName;
	private String itemPrice;
	private String itemUnit;
	private String maxCount;
	private String remark;
	private String shopKeyNum;
	private String itemPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.serorcart_p);
		handler = new MsgHandler(this);
		initBasic();
		// The reply comes to the handler: -1 means no data, 0 means details, and CART_LIKE or
		// CART_NOLIKE is the result of adding to likes.
		loadData();
		
		isLikeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addLike();
			}
		});
	}
	
	//收藏
	private void addLike() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "AddLike");
		// The like type is fixed to goods, and the icon is hidden for every other itemType, so
		// only goods can be liked.
		bundle.putString("LikeType", "商品");
		bundle.putString("LikeName", itemName);
		bundle.putString("likeKeyNum", itemNum);
		ThreadAddLike threadAddLike = new ThreadAddLike(this, bundle);
		threadAddLike.start();		
	}
	

	private void loadData() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetItem");
		bundle.putString("keyNum", keyNum);
		ThreadSerorCartP thread = new ThreadSerorCartP(this,bundle);
		thread.start();
	}
//消息接收
	private static class MsgHandler extends Handler{
		SerOrCart_P act;
		public MsgHandler(SerOrCart_P act) {
			this.act = act;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// On failure only the progress bar is hidden; the details view is made visible in
				// the success case alone.
				case MSG.FAIL:		//判断是否有数据
					ToastUtil.showLongToast(act, "没有数据");
					act.mBar.setVisibility(View.GONE);
					break;
				case MSG.SUCCESS:
					SerListData reData = (SerListData)msg.obj;
					// The values shown come from the reply, while the cart and MyListCar use the
					// intent extras.
					ImageLoader.getInstance().displayImage(reData.getitemPic1(), act.itemPic1IV, act.optionsBA);
					act.itemNameTV.setText("名称："+ reData.getitemName1());
					act.itemPriceTV.setText("价格："+ reData.getitemPrice1());
					act.itemUnitTV.setText("计价单位："+ reData.getitemUnit1());
					act.maxCountTV.setText("最大量数："+ reData.getmaxCount1());
					act.remarkTV.setText("简介："+ reData.getremark1());
					act.mBar.setVisibility(View.GONE);
					act.pAppSV.setVisibility(View.VISIBLE);
					break;
				case MSG.CART_LIKE:		//收藏成功
					ToastUtil.showLongToast(act, "添加收藏成功");
					break;
				case MSG.CART_NOLIKE:		//收藏失败
					ToastUtil.showLongToast(act, "添加收藏失败");
					break;
				default:
					break;
			}
		}
	}

	private void initBasic() {
		Bundle b = getIntent().getExtras();
		keyNum = b.getString("keyNum");
		itemNum = b.getString("itemNum");
		itemType = b.getString("itemType");
		itemName = b.getString("title");
		itemPic = b.getString("itemPic");
		itemPrice = b.getString("itemPrice");
		itemUnit = b.getString("itemUnit");
		shopKeyNum = b.getString("shopKeyNum");
		titleTV = (TextView)findViewById(R.id.ct_title);
		isLikeIV = (ImageView)findViewById(R.id.is_like);
		titleTV.setText(b.getString("title"));		

		ImageView iv_back = (ImageView)findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		itemPic1IV = (ImageView)findViewById(R.id.itemPic);
		mBar = (ProgressBar)findViewById(R.id.proBar_p);
		pAppSV = (ScrollView)findViewById(R.id.p_app);
		itemNameTV = (TextView)findViewById(R.id.itemName);
		itemPriceTV = (TextView)findViewById(R.id.itemPrice);
		itemUnitTV = (TextView)findViewById(R.id.itemUnit);
		maxCountTV = (TextView)findViewById(R.id.maxCount);
		remarkTV = (TextView)findViewById(R.id.remark);
		submitBT = (Button)findViewById(R.id.submit);
		// Goods get a buy button and keep the like icon. Any other type, a null one included, gets
		// a booking button and loses the icon.
		if ("商品".equals(itemType)) {
			submitBT.setText("购  买");
		}else {
			submitBT.setText("预  约");
			isLikeIV.setVisibility(View.GONE);
		}
		
		submitBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清空原清单购物SP
				clearAndAddCar();
				//加入购物清单Cache
				APP.setAddListCarkeyNum(SerOrCart_P.this, keyNum, itemNum, itemName, itemPic, itemPrice, itemUnit);
				//设置当前购物最后对象key值
				APP.setnowCarItemKeynum(keyNum);
				//事物开启购物清单
				Bundle bundle = new Bundle();
				// MyListCar receives the intent's item values and the shop key. finish then
				// removes this detail screen, so going back does not return to it.
				bundle.putString("itemType", itemType);
				bundle.putString("itemName", itemName);
				bundle.putString("itemPrice", itemPrice);
				bundle.putString("itemUnit", itemUnit);
				bundle.putString("shopKeyNum", shopKeyNum);
				Intent intent = new Intent(SerOrCart_P.this,MyListCar.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}
	
	//清空原清单购物SP
	private void clearAndAddCar() {
		// commit writes at once, so both files are empty before the next step runs.
		SharedPreferences keynumSP = getSharedPreferences("shoppingCartkeyNum", MODE_PRIVATE);
		// Both the key file and the count file are cleared, so no entry from an earlier cart
		// remains in either.
		SharedPreferences.Editor keynumEditor = keynumSP.edit();
		keynumEditor.clear();
		keynumEditor.commit();
		
		SharedPreferences countSP = getSharedPreferences("shoppingCartCount", MODE_PRIVATE);
		SharedPreferences.Editor countEditor = countSP.edit();
		countEditor.clear();
		countEditor.commit();
	}
	
}
