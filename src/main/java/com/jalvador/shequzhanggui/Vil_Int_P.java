/*
 * Shows one points-auction item and lets the user bid on it. initBasic reads the sale key, item
 * name and starting score from the launching intent and binds the views, and loadData starts a
 * background thread with the GetSale action. MsgHandler then fills the views, restarts the MyCount
 * countdown and reveals the content. A bid runs on a second thread, and a successful bid calls
 * loadData again. newScore and myScore are shared by the radio listener, the handler and the bid
 * button, and the displayed bid is always their sum.
 */
package com.jalvador.shequzhanggui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.VilIntData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadVilIntBid;
import com.jalvador.thread.ThreadVilIntP;
import com.jalvador.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Vil_Int_P extends BaseActivity {

	private ImageView itemPicIV;// 商品图
	private TextView itemNameTV;// 商品名称
	private TextView beginTimeTV;// 开拍时间
	private TextView remainTimeTV;// 距离结束还有
	private TextView saleCountTV;// 累计出价
	private TextView realNameTV;// 中标用户
	private TextView newScoreTV;// 当前最高价

	private TextView myScoreTV;// 我要出价
	private TextView remainScoreTV;// 剩余积分
	private Button bidBT;// 拍卖
	private RadioGroup addRG;// 添加积分
	private ImageView refreshIV;// 刷新

	private LinearLayout intShare;
	private LinearLayout intComment;
	private LinearLayout intPublish;
	// 加载for网络
	private ProgressBar mBar;
	private ScrollView intAppSV;

	private String saleKeyNum;
	private String remainTime = "未知";// 拍卖剩余时间
	private String itemName;
	private String begScore;

	/**
	 * Increment added to the current top price; the default of 2 matches the value the jia2 option
	 * sets.
	 */
	private int myScore = 2;// 我要出价
	/**
	 * Kept as text because it goes straight into newScoreTV and is parsed with Integer.valueOf for
	 * each bid-total update, so it must hold integer text.
	 */
	private String newScore = "0";// 当前最高价
	private String myOldScore = "0";// 我以前出的价

	/**
	 * Only one countdown may run; the handler cancels the old timer before it replaces it.
	 */
	private MyCount myCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_int_p);

		// The handler must exist before loadData starts the thread that reports back to it.
		handler = new MsgHandler(this);
		initBasic();
		loadData();

		// 为每个控件设置监听器
		bidBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If the signed-in real name equals the shown top bidder, no request is sent, so a
				// user cannot outbid themselves.
				if (APP.getRealName(Vil_Int_P.this).equals(
						realNameTV.getText().toString())) {
					ToastUtil.showShortToast(Vil_Int_P.this, "您当前已是最高出价");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("action", "AddSale");
					bundle.putString("SaleKeyNum", saleKeyNum);
					// Sends the selected increment (2, 5, 10 or 50), not the total shown in
					// myScoreTV.
					bundle.putString("ScoreValue", String.valueOf(myScore));

					ThreadVilIntBid threadVilIntBid = new ThreadVilIntBid(
							Vil_Int_P.this, bundle);
					threadVilIntBid.start();
				}

			}
		});

		refreshIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();

			}
		});

		intShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.showShortToast(Vil_Int_P.this, "该功能暂未实现");
			}
		});

		intComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.showShortToast(Vil_Int_P.this, "该功能暂未实现");

			}
		});

		intPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.showShortToast(Vil_Int_P.this, "该功能暂未实现");

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick from writing into the views of a destroyed activity.
		if (myCount != null) {
			myCount.cancel();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// 加载数据
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetSale");
		bundle.putString("SaleKeyNum", saleKeyNum);

		ThreadVilIntP thread = new ThreadVilIntP(Vil_Int_P.this, bundle);
		thread.start();
	}

	/**
	 * 初始化基本数据
	 */

	private void initBasic() {
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, or getExtras returns null and this line throws.
		saleKeyNum = extras.getString("SaleKeyNum");
		itemName = extras.getString("itemName");
		begScore = extras.getString("begScore");

		((TextView) findViewById(R.id.ct_title)).setText("积分拍卖");
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ct_arrow:
					Vil_Int_P.this.finish();
					break;
				default:
					break;
				}
			}
		});
		intShare = (LinearLayout) findViewById(R.id.int_share);
		intComment = (LinearLayout) findViewById(R.id.int_comment);
		intPublish = (LinearLayout) findViewById(R.id.int_publish);
		refreshIV = (ImageView) findViewById(R.id.refresh);
		addRG = (RadioGroup) findViewById(R.id.add_rg);
		mBar = (ProgressBar) findViewById(R.id.proBar_intP);
		intAppSV = (ScrollView) findViewById(R.id.int_app);

		itemNameTV = (TextView) findViewById(R.id.itemName);
		beginTimeTV = (TextView) findViewById(R.id.beginTime);
		newScoreTV = (TextView) findViewById(R.id.newScore);
		realNameTV = (TextView) findViewById(R.id.realName);
		remainTimeTV = (TextView) findViewById(R.id.remainTime);
		saleCountTV = (TextView) findViewById(R.id.saleCount);
		myScoreTV = (TextView) findViewById(R.id.myScore);
		remainScoreTV = (TextView) findViewById(R.id.remainScore);
		itemPicIV = (ImageView) findViewById(R.id.item_img);
		bidBT = (Button) findViewById(R.id.bid);

		itemNameTV.setText(itemName);

		// 积分选择的监听器
		addRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.jia2:
					myScore = 2;
					break;
				case R.id.jia5:
					myScore = 5;
					break;
				case R.id.jia10:
					myScore = 10;
					break;
				case R.id.jia50:
					myScore = 50;
					break;
				}
				// Shows the prospective bid, for example current price "120" with jia10 gives 130;
				// an unknown checkedId leaves myScore unchanged.
				myScoreTV.setText(String.valueOf(Integer.valueOf(newScore)
						+ myScore));
			}
		});

	}

	/*
	 * 时间比较 返回相差毫秒数
	 */
	private long compareTime(String fTime, String lTime) {
		// Gives the milliseconds from fTime to lTime, positive when lTime is later; a parse
		// failure returns 0.
		long t = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date fD = df.parse(fTime);
			Date lD = df.parse(lTime);
			t = lD.getTime() - fD.getTime();
		} catch (Exception e) {
		}
		return t;
	}

	/**
	 * 计算活动剩余时间
	 * 
	 * @param fTime
	 *            开始时间
	 * @param lTime
	 *            结束时间
	 * @return 剩余时间
	 */

	private String calculateTime(String fTime, String lTime) {

		// Returns "已结束" when the end is not after the start or either string fails to parse.
		String s = "已结束";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date fD = df.parse(fTime);
			Date lD = df.parse(lTime);
			long diff = lD.getTime() - fD.getTime();
			// For diff 95,400,000 ms this gives 1 day, then 2 hours from the remaining 9,000,000,
			// then 30 minutes from the last 1,800,000.
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			if (diff > 0) {
				s = "距离结束还有" + days + "天" + hours + "小时" + minutes + "分";
			}

		} catch (Exception e) {
		}
		return s;

	}

	/**
	 * 计算距离活动开始的时间
	 * 
	 * @param fTime
	 *            当前时间
	 * @param lTime
	 *            开始时间
	 * @return 距离开始的时间
	 */

	private String calculateTimeToStart(String fTime, String lTime) {

		// Returns "已开始" when the start time is not after the current time or parsing fails.
		String s = "已开始";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date fD = df.parse(fTime);
			Date lD = df.parse(lTime);
			long diff = lD.getTime() - fD.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			if (diff > 0) {
				s = "距离开始还有" + days + "天" + hours + "小时" + minutes + "分";
			}

		} catch (Exception e) {
		}
		return s;

	}

	/*
	 * 时间比较 返回相差毫秒数
	 */
	private long switchTime(String fTime, String lTime) {
		// Same arithmetic as compareTime; the handler uses it for the countdown length from server
		// time to end time.
		long t = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date fD = df.parse(fTime);
			Date lD = df.parse(lTime);
			t = lD.getTime() - fD.getTime();
		} catch (Exception e) {
		}
		return t;
	}

	/**
	 * Codes for msg.what: -1 means no data, 0 means sale details in msg.obj, 1 means the bid
	 * succeeded and the sale is reloaded.
	 */
	private static class MsgHandler extends Handler {

		Vil_Int_P act;

		public MsgHandler(Vil_Int_P act) {
			super();
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The cast runs before the switch, so every message's obj must be a VilIntData or
			// null.
			VilIntData datas = (VilIntData) msg.obj;
			switch (msg.what) {
			case MSG.FAIL:
				ToastUtil.showShortToast(act, "没有数据!");
				break;
			case MSG.SUCCESS:
				// 显示数据
				ImageLoader.getInstance().displayImage(datas.getimgUrlP(),
						act.itemPicIV, act.optionsBA);
				// A top score of "0" is read as no bids yet, so the starting score from the intent
				// is shown as the current price.
				if ("0".equals(datas.getnewScore1())) {
					act.newScore = act.begScore;

				} else {
					act.newScore = datas.getnewScore1();

				}
				act.saleCountTV.setText("热度" + datas.getsaleCount1() + "次");

				act.newScoreTV.setText(act.newScore);
				act.realNameTV.setText(datas.getrealName1());
				act.beginTimeTV.setText("开始时间：" + datas.getbeginTime1());

				// A result of 0 or less means the begin time is at or before server time, so the
				// sale has started. A parse failure also yields 0 and takes this branch.
				if (act.compareTime(datas.getsysTime1(), datas.getbeginTime1()) <= 0) {
					// The countdown runs from server time to the end time, ticking every second.
					// Each successful load cancels the previous timer and starts a new one.
					if (act.myCount != null) {
						act.myCount.cancel();
					}
					act.myCount = act.new MyCount(act.switchTime(
							datas.getsysTime1(), datas.getendTime1()), 1000);
					act.myCount.start();
				} else {
					// Before the start no timer is created, so remainTimeTV keeps this text until
					// a later reload.
					act.remainTime = "未开始";
					act.remainTimeTV.setText(act.remainTime);
				}
				// Recomputed here because newScore may have changed since the radio listener last
				// ran.
				act.myScoreTV.setText(String.valueOf(Integer
						.valueOf(act.newScore) + act.myScore));
				act.remainScoreTV.setText(datas.getremainScore1());

				// The content appears and the spinner hides only after a successful load; a FAIL
				// message leaves the spinner showing.
				act.intAppSV.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);

				break;
			case MSG.VILINT_BID:
				ToastUtil.showShortToast(act, "出价成功!");
				// The reload starts once the bid is taken, so it shows the new top bid.
				act.loadData();

				break;

			default:
				break;
			}
		}
	}

	// 定义计时器
	class MyCount extends CountDownTimer {
		/**
		 * millisInFuture is the server-to-end gap; a gap of zero or less makes the timer finish at
		 * once and show "已结束".
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			remainTimeTV.setText("已结束");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For 90,061,000 ms this yields 1 day, 1 hour, 1 minute and 1 second, each unit taken
			// from what the larger units leave.
			long days = millisUntilFinished / (1000 * 60 * 60 * 24);
			long hours = (millisUntilFinished - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (millisUntilFinished - days * (1000 * 60 * 60 * 24)
					- hours * (1000 * 60 * 60))
					/ (1000 * 60);
			long seconds = (millisUntilFinished - days * (1000 * 60 * 60 * 24)
					- hours * (1000 * 60 * 60) - minutes * (1000 * 60))
					/ (1000);
			remainTimeTV.setText("还有" + days + "天" + hours + "时" + minutes + "分"
					+ seconds + "秒结束");
		}
	}

}
