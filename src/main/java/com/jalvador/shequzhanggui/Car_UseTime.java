/*
 * Lets the user pick a date and a 24-hour time; OK formats them, sends the text in a broadcast and
 * finishes, while the back arrow finishes without sending anything.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * Picks the day and time of a car wash. It broadcasts the text as "yyyy-MM-dd HH:mm" and closes.
 */
public class Car_UseTime extends BaseActivity {
	private TextView titleTV;
	private ImageView titleBack;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_usetime);
		initBasic();
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months count from 0, hence the +1, and %02d pads each part, so month
				// index 2, day 5 at 9:05 gives yyyy-03-05 09:05.
				String useTime = String.format("%d-%02d-%02d %02d:%02d",
						datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
						timePicker.getCurrentMinute());
				Intent intent = new Intent();
				// CarWash registers for "action.addCarWashUsetime" and reads the
				// "addCarWashUsetime" extra.
				intent.putExtra("addCarWashUsetime", useTime);
				intent.setAction("action.addCarWashUsetime");
				// Nothing is returned through setResult; the broadcast is the only way the chosen
				// time leaves this screen.
				sendBroadcast(intent);
				finish();
			}
		});
	}

	private void initBasic() {
		titleTV = (TextView) findViewById(R.id.ct_title);
		titleBack = (ImageView) findViewById(R.id.ct_arrow);
		titleTV.setText("用车时间");
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		// 24-hour mode makes the picker show the same 0 to 23 hour that getCurrentHour returns and
		// the HH field prints.
		timePicker.setIs24HourView(true);
		okButton = (Button) findViewById(R.id.ok);
	}
}
