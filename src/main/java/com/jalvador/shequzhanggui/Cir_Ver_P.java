/*
 * Shows one item's detail screen, lets the user add it once to a shared cart held by APP, and
 * sends a like request for it. onCreate reads the launching intent's extras into fields and a
 * Good, binds the views, then starts a background GetItem request behind a spinner dialog. Replies
 * reach MsgHandler, which closes the dialog and either fills the detail views or shows a toast.
 * The add button and the cart badge both read APP.getCartVerGoodsMap() keyed by keyNum, so both
 * are refreshed after the button changes that map.
 */
package com.jalvador.shequzhanggui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.SerListData;
import com.jalvador.shequzhanggui.domain.Good;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAddLike;
import com.jalvador.thread.ThreadSerorCartP;
import com.jalvador.util.ToastUtil;

import java.util.Map;

public class Cir_Ver_P extends BaseActivity {
	private TextView titleNameTV;
	private ImageView titleLeftBtn,titleRightIV;
	/**
	 * keyNum is the key used both for the GetItem request and for looking this item up in the cart
	 * map.
	 */
	private String keyNum;
	private String itemNum;
	private String itemType;
	private String itemName;
	private String itemPic;
	private String itemPrice;
	private String itemUnit;
	private String shopKeyNum;
	private String creRealName;
	private String maxCount;
	private String merchantKeyNum;
	private String remark;
	
	private ScrollView pAppSV;
	private ImageView itemPic1IV;
	private TextView itemNameTV;
	private TextView itemPriceTV;
	private TextView itemUnitTV;
	private TextView maxCountTV;
	private TextView remarkTV;
	
	 ImageView add_ver;
	 ImageView subtract_ver;
	 TextView inCartNum;
	 RelativeLayout cartRL;
	 ImageView cart;
	 TextView numInCart;
	 Button addToCart;
	 /**
	  * Filled from the intent extras in initBasic and put into the cart the first time the add
	  * button is used.
	  */
	 Good good = new Good();
	 /**
	  * Points at the live screen from onCreate until onDestroy, when it is set back to null.
	  */
	 public static Cir_Ver_P instance = null;
	 /**
	  * Holds the shake built by setCartAnimation, which is played on the cart area each time
	  * inCartNum runs.
	  */
	 AnimationSet animationSet = new AnimationSet(true);
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cir_ver_p);
		instance = this;	
		handler = new MsgHandler(this);//关联创建MsgHandler
		// initBasic must run first, because the later calls use what it sets up: keyNum and the
		// other extras, every view, and progressDialogBA.
		initBasic();
		this.setCartAnimation();
		isInCart();//判断是否在购物车中，以设置加入购物车按钮是否可以点击
		inCartNum();
		loadData();
			titleRightIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
					addLike();
				}
			});
		
		addToCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same lookup as isInCart, counting a missing entry as zero.
				Map<String,Good> oldMap = APP.getCartVerGoodsMap();				
				Good oldGood = oldMap.get(keyNum);
				int oldNum = (oldGood == null ? 0 : oldGood.getInCartNum());
				
					// Only an item not yet in the cart is added, with a count of 1. When the map
					// already holds a count above zero for keyNum, the tap changes nothing.
					if(oldNum <= 0){
						good.setInCartNum(1);
						APP.dealToCartVerGoodsMap(good);					
						// Refreshing the button look and the badge right after the map changes
						// keeps both in step with it.
						isInCart();
						inCartNum();
					}
			}
		});
		
	}
	/**
	 * Turns the add button gray when the cart map already holds a positive count for keyNum, and
	 * sets it to btn_bg_color_ver otherwise.
	 */
	private void isInCart() {
		Map<String,Good> oldMap = APP.getCartVerGoodsMap();				
		Good oldGood = oldMap.get(keyNum);
		int oldNum = (oldGood == null ? 0 : oldGood.getInCartNum());
		if(oldNum <= 0){
			addToCart.setBackgroundResource(R.color.btn_bg_color_ver);
			addToCart.setClickable(false);
		}else{
			addToCart.setBackgroundResource(R.color.wggray);
			addToCart.setClickable(false);			
		}
		
	}
	/**
	 * Sends a like request naming this item by itemName and itemNum. The dialog shown here is
	 * closed in MsgHandler when any reply message arrives.
	 */
	private void addLike() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "AddLike");	
		bundle.putString("LikeType", "商品");
		bundle.putString("LikeName", itemName);
		bundle.putString("likeKeyNum", itemNum);
		ThreadAddLike threadAddLike = new ThreadAddLike(Cir_Ver_P.this, bundle);
		threadAddLike.start();
		progressDialogBA.setMessage("正在加载，请稍后。。。");
		progressDialogBA.show();
	}
	/**
	 * Asks for the full item by keyNum, and the reply fills the detail views in MsgHandler.
	 */
	private void loadData() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetItem");
		bundle.putString("keyNum", keyNum);
		ThreadSerorCartP thread = new ThreadSerorCartP(Cir_Ver_P.this, bundle);
		thread.start();
		progressDialogBA.setMessage("正在加载，请稍后。。。");
		progressDialogBA.show();
	}
	private void initBasic() {
		// The activity must be started with extras. The title extra supplies both itemName and the
		// header text.
		Bundle b = this.getIntent().getExtras();
		this.keyNum = b.getString("keyNum");
		this.itemNum = b.getString("itemNum");
		this.itemType = b.getString("itemType");
		this.itemName = b.getString("title");
		this.itemPic = b.getString("itemPic");
		this.itemPrice = b.getString("itemPrice");
		this.itemUnit = b.getString("itemUnit");
		this.shopKeyNum = b.getString("shopKeyNum");
		good.setItemName(itemName);
		good.setItemNum(itemNum);
		good.setItemPic(itemPic);
		good.setItemPrice(itemPrice);
		good.setItemType(itemType);
		good.setItemUnit(itemUnit);
		good.setKeyNum(keyNum);
		good.setMaxCount(maxCount);
		titleNameTV = (TextView)findViewById(R.id.titleName);
		titleLeftBtn  = (ImageView)findViewById(R.id.titleLeftBtn);
		titleRightIV  = (ImageView)findViewById(R.id.titleRightIV);
		titleNameTV.setText(b.getString("title"));
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Cir_Ver_P.this.finish();
			}
		});
		progressDialogBA = new ProgressDialog(Cir_Ver_P.this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		itemPic1IV = (ImageView)findViewById(R.id.itemPic);
		pAppSV = (ScrollView)findViewById(R.id.p_app);
		itemNameTV = (TextView)findViewById(R.id.itemName);
		itemPriceTV = (TextView)findViewById(R.id.itemPrice);
		itemUnitTV = (TextView)findViewById(R.id.itemUnit);
		maxCountTV = (TextView)findViewById(R.id.maxCount);
		remarkTV= (TextView)findViewById(R.id.remark);
		add_ver = (ImageView) findViewById(R.id.add_ver);
		subtract_ver = (ImageView) findViewById(R.id.subtract_ver);
		inCartNum = (TextView) findViewById(R.id.inCartNum);
		cartRL = (RelativeLayout) this.findViewById(R.id.cartRL);
		cart = (ImageView) this.findViewById(R.id.cart);
		numInCart = (TextView) this.findViewById(R.id.numInCart);
addToCart = (Button) this.findViewById(R.id.addToCart);
		// The like button is only for items of type "商品"; View.GONE also frees its layout
		// space.
		if(!"商品".equals(itemType)){
			
			titleRightIV.setVisibility(View.GONE);
		}
	}
	/**
	 * Empties the two cart preference files. commit writes each file before returning, so the
	 * first file is cleared before the second is opened.
	 */
	private void clearAndAddCar() {

		SharedPreferences keynumSP = getSharedPreferences("shoppingCartkeyNum", MODE_PRIVATE);
		SharedPreferences.Editor keynumEditor =  keynumSP.edit();
		keynumEditor.clear();
		keynumEditor.commit();
		
		SharedPreferences countSP = getSharedPreferences("shoppingCartCount", MODE_PRIVATE);
		SharedPreferences.Editor countEditor =  countSP.edit();
		countEditor.clear();
		countEditor.commit();
		
	}
	/**
	 * The badge counts distinct entries in the cart map, not their summed counts: a map holding
	 * two goods, one with a count of 3, shows 2. With an empty map the badge is hidden.
	 */
	private void inCartNum() {
		final int num = APP.getCartVerGoodsMap().size();
		if(num > 0){
			numInCart.setText(String.valueOf(num));
		}
		numInCart.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		// The listener keeps num as it was when this method ran, so the method must be called
		// again after the map changes to refresh it.
		cart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (num <= 0) {
					Toast.makeText(Cir_Ver_P.this, "请添加商品！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Bundle bundle = new Bundle();
	
					Intent intent = new Intent(Cir_Ver_P.this, Cir_CartVer.class);
					intent.putExtras(bundle);
					
	
					Cir_Ver_P.this.startActivity(intent);
				}
			}
		});
		// Each refresh also plays the shake on the cart area.
		cartRL.startAnimation(animationSet);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog closes with the screen, so a late reply finds no window to dismiss; nothing
		// reads instance after this.
		progressDialogBA.dismiss();
		instance = null;
	}
	private void setCartAnimation() {
		cart.getX();
		// Moves the cart 8 pixels left and back over 100 ms per run. Three repeats in REVERSE mode
		// give four runs, 400 ms in total, ending back at the start, and the overshoot
		// interpolator carries each run a little past its end point.
		Animation mAnimation = new TranslateAnimation(0,
				-8, 0, 0);
		mAnimation.setInterpolator(new OvershootInterpolator());
		mAnimation.setDuration(100);
		mAnimation.setRepeatCount(3);
		mAnimation.setRepeatMode(Animation.REVERSE);
		
		animationSet.addAnimation(mAnimation);
		

	}
	
	
	private static class MsgHandler extends Handler {
		/**
		 * Holds the activity so that replies can reach its views and dialog.
		 */
		Cir_Ver_P act;
		public MsgHandler(Cir_Ver_P act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply to a screen the user has left touches none of its views.
			if (act.isFinishing())
				return;
			// Every message, even an unknown one, closes the spinner first.
			act.progressDialogBA.dismiss();
			switch (msg.what) {
			// 0 carries the item details, -1 means no data, and CART_LIKE and CART_NOLIKE are the like
			// results.
			case MSG.SUCCESS:

				// On success the message object must be a SerListData. Each view gets a Chinese
				// label before its value, and the details scroll view is made visible only here.
				SerListData reData = (SerListData) msg.obj;
				ImageLoader.getInstance().displayImage(reData.getitemPic1(), act.itemPic1IV,act.optionsBA);	
				act.itemNameTV.setText("名称："+reData.getitemName1());
				act.itemPriceTV.setText("价格："+reData.getitemPrice1());
				act.itemUnitTV.setText("计价单位："+reData.getitemUnit1());
				act.maxCountTV.setText("最大量数："+reData.getmaxCount1());
				act.remarkTV.setText("简介："+reData.getremark1());
				act.pAppSV.setVisibility(View.VISIBLE);
				break;
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "没有数据");
				break;
			case MSG.CART_LIKE:
				ToastUtil.showLongToast(act, "添加收藏成功");
				break;
			case MSG.CART_NOLIKE:
				ToastUtil.showLongToast(act, "添加收藏失败");
				break;
			default:
				break;
			}
	
			
		}
	}
}
