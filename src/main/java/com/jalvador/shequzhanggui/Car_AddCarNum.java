/*
 * Lets the user build a licence plate from a province prefix picked in a spinner plus typed
 * characters. The plate goes back by broadcast rather than as an activity result.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class Car_AddCarNum extends BaseActivity {
	private Spinner mSpinner;
	private EditText carNumET;
	private ImageView titleBack, addButtonIV;
	private TextView titleTV;
	private ArrayAdapter<String> mAdapterS;
	private String nowProvince, nowCarNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_addcarnum);
		initBasic();
		addButtonIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowCarNum = carNumET.getText().toString();

				Intent intent = new Intent();
				// The prefix comes first, then the typed text exactly as entered. For example, 粤
				// and "B12345" give "粤B12345".
				intent.putExtra("addCarNum", nowProvince + nowCarNum);
				// To get the plate, a receiver must register for the action "action.addCarNum" and
				// read the "addCarNum" extra. finish() then closes this screen.
				intent.setAction("action.addCarNum");
				sendBroadcast(intent);
				finish();
			}
		});
	}

	private void initBasic() {
		titleTV = (TextView) findViewById(R.id.ct_title);
		titleBack = (ImageView) findViewById(R.id.ct_arrow);
		titleTV.setText("添加车牌号");
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		carNumET = (EditText) findViewById(R.id.car_num);
		addButtonIV = (ImageView) findViewById(R.id.add_carnum);
		mSpinner = (Spinner) findViewById(R.id.spinner1);
		// Index 0 is the fallback used when the spinner reports no selection.
		final String provinceStrings[] = { "京", "津", "冀", "晋", "蒙", "辽", "吉",
				"黑", "沪", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤",
				"桂", "琼", "渝", "川", "黔", "云", "藏", "陕", "甘", "青", "宁", "新",
				"港", "澳", "台" };
		mAdapterS = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, provinceStrings);
		mAdapterS
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapterS);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps nowProvince in step with the spinner. Android normally reports the initial
				// selection here too, so the first entry applies until the user picks another.
				nowProvince = mSpinner.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				nowProvince = provinceStrings[0];
			}
		});
	}
}
