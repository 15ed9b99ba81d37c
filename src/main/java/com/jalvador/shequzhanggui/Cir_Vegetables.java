/*
 * Shows a fresh-produce shop as two lists, categories on the left and a paged goods list on the
 * right, plus a cart badge. onCreate requests the categories on a background thread. MsgHandler
 * gets the result on the main thread, fills the category list, marks the first category chosen and
 * requests page 1 of its goods. Refresh, load-more and category taps all go through GetItemList,
 * and each first sets loadState so the shared handler knows whether to replace, append or switch
 * the goods. Tapping a good's cart icon adds it to the app-wide cart map and updates the badge;
 * tapping a row opens the detail page.
 */
package com.jalvador.shequzhanggui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.domain.CommonList;
import com.jalvador.shequzhanggui.domain.Good;
import com.jalvador.shequzhanggui.domain.Sort;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadSerList_1;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

//生鲜蔬菜
public class Cir_Vegetables extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	private TextView titleNameTV;//页面标题
	private ImageView titleLeftBtn;//页面左边按钮
	private ImageView titleRightBtn;
	
	RadioGroup radioGroup;
	
	ListView sortsListView;
	ShoppingSortAdapter sortAdapter;
	
	/**
	 * These lists are shared by reference with the adapters, so a call to addAll or clear followed
	 * by notifyDataSetChanged updates the views.
	 */
	List<Sort> sorts;
	List<Good> goods;
	
	XListView goodListView;
	ShoppingGoodAdapter goodAdapter;
	
	/**
	 * currentIndex is the category whose goods are shown. index is the category just tapped, and
	 * it is copied into currentIndex only when the goods response arrives, whether that response
	 * succeeds or fails.
	 */
	int currentIndex=0;
	int index=0;
	
	RelativeLayout cartRL;
	ImageView cart;
	TextView numInCart;
	
	/**
	 * Holds the most recently created instance, set in onCreate.
	 */
	public static Cir_Vegetables instance=null;
	
	/**
	 * Advanced only after a load-more page succeeds, and reset to 1 on first load, refresh or
	 * switch, so a failed load-more asks for the same next page again.
	 */
	private int pageMoreNum=1;//当前显示的最大页码
    private static final int isFrist=0;//首次加载
    private static final int isRefresh=1;//刷新
    private static final int isMore=2;//上拉加载更多
    private static final int isSwitch=3;//分类切换
    private int loadState=isFrist;//加载状态，默认首次加载
	
	/**
	 * Filled by setCartAnimation and replayed on cartRL by every inCartNum call.
	 */
	AnimationSet animationSet=new AnimationSet(true);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_vegetables);
		instance=this;
		
		// The handler is created on the main thread before any worker starts, so results are
		// handled there. initView must run before the requests because they show progressDialogBA.
		handler=new MsgHandler(this);
		initView();
		
		GetItemCategoryList();
		// setCartAnimation has to fill animationSet before inCartNum starts it.
		setCartAnimation();
		
		inCartNum();
		sortsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Taps on the category already shown are ignored. Otherwise the tap is kept in
				// index and committed by the handler once page 1 of the new category comes back.
				if(currentIndex!=arg2){
					loadState=isSwitch;
					GetItemList("1", sorts.get(arg2).getKeyNum());
					index=arg2;
				}
			}
		});
	}
	/*获取商品分类*/
	private void GetItemCategoryList(){
		Bundle bundle=new Bundle();
		bundle.putString("action", "GetItemCategoryList");
		// The same merchant key is sent in GetItemList and passed to the detail page.
		bundle.putString("MerchantKeyNum", MSG.VegetablesShopKeynum);
		GetItemCategoryListThread thread=new GetItemCategoryListThread(
				this, bundle);
		thread.start();
		progressDialogBA.setMessage("正在加载，请稍后。。。");
		progressDialogBA.show();
	}
	/*获取商品信息*/
	private void GetItemList(String pageNum,String ItemCategoryKeyNum){
		// Every goods request carries page number, page size, shop and category. The handler's
		// SUCCESS1 and FAIL1 branches read loadState to decide how the result is merged.
		Bundle bundle=new Bundle();
		bundle.putString("action", "GetItemList");
		bundle.putString("pageNum", pageNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("keyNum", MSG.VegetablesShopKeynum);
		bundle.putString("ItemCategoryKeyNum", ItemCategoryKeyNum);
		ThreadSerList_1 thread=new ThreadSerList_1(this, bundle);
		thread.start();

		progressDialogBA.setMessage("正在加载，请稍后。。。");
		progressDialogBA.show();
	}
	
	private void initView(){
		titleNameTV = (TextView) findViewById(R.id.titleName);
		titleLeftBtn = (ImageView) findViewById(R.id.titleLeftBtn);
		
		titleNameTV.setText("生鲜菜市");
		
		
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		progressDialogBA = new ProgressDialog(this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		sortsListView=(ListView) findViewById(R.id.listView1);
		goodListView = (XListView) findViewById(R.id.xListView);
		// Pull-up loading stays off until a full page arrives.
		goodListView.setPullLoadEnable(false);
		goodListView.setXListViewListener(this);
		goodListView.setOnItemClickListener(this);
		
		cartRL=(RelativeLayout) findViewById(R.id.cartRL);
		cart=(ImageView) findViewById(R.id.cart);
		numInCart=(TextView) findViewById(R.id.numInCart);
		
		sorts=new ArrayList<Sort>();
		goods=new ArrayList<Good>();
		
		sortAdapter=new ShoppingSortAdapter(this, sorts);
		goodAdapter=new ShoppingGoodAdapter(this,goods);
		sortsListView.setAdapter(sortAdapter);
		goodListView.setAdapter(goodAdapter);
		
	}
	
	
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Without categories there is no goods list to refresh.
		if(sorts.isEmpty()){
			onLoad();
			return;
		}
		// Refresh reloads page 1 of the shown category. The goods are cleared only after it
		// succeeds, so a failed refresh leaves the list as it was.
		loadState=isRefresh;
		GetItemList("1", sorts.get(currentIndex).getKeyNum());
	}
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		loadState=isMore;
		// Asks for the page after the last one shown, for example page 3 when pageMoreNum is 2.
		GetItemList(String.valueOf(pageMoreNum+1), sorts.get(currentIndex).getKeyNum());
	}
	/**
	 * 停止刷新和加载更多
	 */
	private void onLoad() {
		// Ends both pull gestures, whichever one was active, and stamps the current time on the
		// list.
		goodListView.stopRefresh();
		goodListView.stopLoadMore();
		goodListView.setRefreshTime(getDate());
	}
	/**
	 * 获取系统时间
	 */
	public String getDate() {
		// The pattern gives the short weekday name, then the date and 24-hour time, in the default
		// locale and with a trailing space.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new java.util.Date());
		return date;

	}
	
	public class ShoppingSortAdapter extends BaseAdapter{
		
		Context context;
		List<Sort> list;

		public ShoppingSortAdapter(Context context, List<Sort> list) {
			super();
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_vegetablessort, null);
				holder=new ViewHolder();
				holder.title=(TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The chosen category gets the highlight background with text in the category color.
			// The others use that color as background with white text.
			if(list.get(position).isChoice()){
				convertView.setBackgroundResource(R.drawable.sort_okbg_ver);
				holder.title.setTextColor(getResources().getColor(R.color.wgshoppingsort));
			}else{
				convertView.setBackgroundResource(R.color.wgshoppingsort);
				holder.title.setTextColor(getResources().getColor(R.color.white));
			}
			
			holder.title.setText(list.get(position).getCategoryName());
			
			return convertView;
		}
	}
	
	/**
	 * Shared by both adapters: category rows use only title, and goods rows use the other four
	 * views.
	 */
	static class ViewHolder{
		ImageView itemPic;
		ImageView addToCart;
		TextView itemName;
		TextView itemPrice;
		TextView title;
	}
	
	public class ShoppingGoodAdapter extends BaseAdapter{
		Context context;
		List<Good> list;
		
		public ShoppingGoodAdapter(Context context, List<Good> list) {
			super();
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
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_vegetablesgood, null);
				holder=new ViewHolder();
				holder.itemName=(TextView) convertView.findViewById(R.id.itemName);
				holder.itemPrice=(TextView) convertView.findViewById(R.id.itemPrice);
				holder.itemPic=(ImageView) convertView.findViewById(R.id.itemPic);
				holder.addToCart=(ImageView) convertView.findViewById(R.id.addToCart);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			// The cart map is keyed by a good's keyNum, so a good with no entry counts as zero and
			// gets the empty cart icon.
			Map<String, Good> cartVerGoodsMap=APP.getCartVerGoodsMap();
			final Good goodInCart=cartVerGoodsMap.get(list.get(position).getKeyNum());
			final int cartNum;
			if(goodInCart==null){
				cartNum=0;
			}else{
				cartNum=goodInCart.getInCartNum();
			}
			if(cartNum>0){
				holder.addToCart.setImageResource(R.drawable.addcart_ver2);
			}else{
				holder.addToCart.setImageResource(R.drawable.addcart_ver1);
			}
			
			holder.itemName.setText(list.get(position).getItemName());
			holder.itemPrice.setText("￥"+list.get(position).getItemPrice());
			
			ImageLoader.getInstance().displayImage(list.get(position).getItemPic(), holder.itemPic, optionsBA);
			
			holder.addToCart.getX();
			holder.addToCart.getY();
			
			holder.addToCart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// cartNum is captured when the row is bound, so only a good not yet in the
					// cart is added, with a quantity of 1, and later taps do nothing.
					// notifyDataSetChanged rebinds the row to swap its icon, and inCartNum updates
					// the badge.
					if(cartNum<=0){
						Good good=list.get(position);
						good.setInCartNum(1);
						APP.dealToCartVerGoodsMap(good);
						notifyDataSetChanged();
						Cir_Vegetables.this.inCartNum();
					}
					
				}
			});
			return convertView;
		}
		
	}
	
	
	/**
	 * 商品详情列表事件监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle bundle=new Bundle();
		// Row positions run one ahead of goods, so position 1 opens goods[0].
		bundle.putString("title", goods.get(position-1).getItemName());
		bundle.putString("itemPic", goods.get(position-1).getItemPic());
		bundle.putString("keyNum", goods.get(position-1).getKeyNum());
		bundle.putString("itemNum",goods.get(position-1).getItemNum());
		bundle.putString("itemType",goods.get(position-1).getItemType());
		bundle.putString("itemPrice", goods.get(position-1).getItemPrice());
		bundle.putString("itemUnit", goods.get(position-1).getItemUnit());
		bundle.putString("shopKeyNum", MSG.VegetablesShopKeynum);
		Intent intent=new Intent(this,Cir_Ver_P.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	public class GetItemCategoryListThread extends Thread{

		Bundle bundle;
		BaseActivity activity;
		
		public GetItemCategoryListThread(BaseActivity activity,Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}
		
		@Override
		public void run() {
			super.run();
			
			// Without a network, an empty message goes to errHandler and the server is not called.
			if (!NetUtil.isNetworkConnected(activity)) {
				Message err = activity.errHandler
						.obtainMessage();
				activity.errHandler
						.sendMessage(err);
			} else {
				Message msg = activity.handler.obtainMessage();
				// The message starts as FAIL and becomes SUCCESS only when the server's msg field
				// is "1", so any other reply shows the no-categories toast.
				msg.what=MSG.FAIL;
				String action=bundle.getString("action");
				String MerchantKeyNum=bundle.getString("MerchantKeyNum");//商户编号
				CommonList result = ServerAPI.GetItemCategoryList(action,
						MerchantKeyNum);
				if("1".equals(result.getMsg())){
					msg.what=MSG.SUCCESS;
					msg.obj = result;
				}
				activity.handler.sendMessage(msg);
			}
		}
	}
	
	private static class MsgHandler extends Handler{
		
		Cir_Vegetables act;
		
		public MsgHandler(Cir_Vegetables act){
			this.act=act;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, success or failure, closes the loading dialog.
			act.progressDialogBA.dismiss();
			switch (msg.what) {
			case MSG.FAIL:
				Toast.makeText(act, "没有分类！", Toast.LENGTH_SHORT).show();
				break;
			case MSG.SUCCESS:
				CommonList commonList=(CommonList) msg.obj;
				// Categories are appended and the first one is marked chosen. Then page
				// pageMoreNum (1 at this point) of category currentIndex (0) is requested, with
				// loadState still isFrist.
				act.sorts.addAll(commonList.getSorts());
				act.sorts.get(0).setChoice(true);
				act.sortAdapter.notifyDataSetChanged();
				act.GetItemList(String.valueOf(act.pageMoreNum), act.sorts.get(act.currentIndex).getKeyNum());
				break;
			case MSG.FAIL1:
				// A failed first load only closes the dialog. A failed load-more leaves
				// pageMoreNum unchanged. A failed switch still moves the highlight to the tapped
				// category and empties the goods list.
				if(act.loadState!=isFrist){
					if(act.loadState==isRefresh){
						act.onLoad();
						ToastUtil.showShortToast(act, "刷新失败");
					}else if(act.loadState==isMore){
						act.onLoad();
					}else if(act.loadState==isSwitch){
						act.sorts.get(act.currentIndex).setChoice(false);
						act.sorts.get(act.index).setChoice(true);
						act.currentIndex=act.index;
						act.sortAdapter.notifyDataSetChanged();
						act.goods.clear();
						act.goodAdapter.notifyDataSetChanged();
					}
				}
				break;
			case MSG.SUCCESS1:
				CommonList result=(CommonList) msg.obj;
				// Only refresh and switch clear goods before the new page is appended. Load-more
				// appends to the list, and the first load starts from an empty list.
				if(act.loadState==isFrist){
					act.pageMoreNum=1;
				}else if(act.loadState==isRefresh){
					act.goods.clear();
					act.onLoad();
					act.pageMoreNum=1;
					ToastUtil.showShortToast(act, "刷新成功");
				}else if(act.loadState==isMore){
					act.pageMoreNum=act.pageMoreNum+1;
					act.onLoad();
				}else if(act.loadState==isSwitch){
					act.goods.clear();
					act.sorts.get(act.currentIndex).setChoice(false);
					act.sorts.get(act.index).setChoice(true);
					act.currentIndex=act.index;
					act.sortAdapter.notifyDataSetChanged();
					act.pageMoreNum=1;
				}
				// A full page is 12 rows, the same count sent as pageCount in GetItemList. Fewer
				// rows means the last page, so pull-up loading is turned off: 12 rows keeps it on,
				// 7 rows turns it off.
				if(result.getGoods().size()<Integer.valueOf(MSG.PAGECOUNT)){
					act.goodListView.setPullLoadEnable(false);
				}else{
					act.goodListView.setPullLoadEnable(true);
				}
				act.goods.addAll(result.getGoods());
				act.goodAdapter.notifyDataSetChanged();
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 购物车提示数字
	 */
	public void inCartNum(){
		// The badge counts distinct cart entries (the map size), not quantities: three goods with
		// one each show 3.
		int num=APP.getCartVerGoodsMap().size();
		if(num>0){
			numInCart.setText(String.valueOf(num));
		}
		numInCart.setVisibility(num>0?View.VISIBLE:View.GONE);
		
		// The listener is replaced on each call so the count it checks matches the badge.
		cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(num<=0){
					Toast.makeText(Cir_Vegetables.this, "请添加商品！", Toast.LENGTH_SHORT).show();
				}else{
					Bundle bundle=new Bundle();
					Intent intent=new Intent(Cir_Vegetables.this, Cir_CartVer.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		
		// Plays the cart shake each time the count is refreshed, including once at start-up.
		cartRL.startAnimation(animationSet);
	}
	
	private void setCartAnimation(){
		cart.getX();
		// Moves 8 pixels left. With 3 reverse repeats it runs four 100 ms passes, 400 ms in all,
		// and ends where it started.
		TranslateAnimation animation=new TranslateAnimation(0f, -8f, 0f, 0f);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(100);
		animation.setRepeatCount(3);
		animation.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(animation);
	}
	
	public Animation setRemoveAnimation(float x,float y){
		// Returns a 200 ms move from (x, y) to cartRL's position in its parent, given as offsets:
		// x of 100 and a cartRL x of 20 give a shift of -80.
		float toX=cartRL.getX();
		float toY=cartRL.getY();
		Log.i("", "toX:"+toX+",toY:"+toY);
		Log.i("", "x:"+x+",y:"+y);
		TranslateAnimation animation=new TranslateAnimation(0, toX-x, 0, toY-y);
		animation.setDuration(200);
		return animation;
	}

}
