// Stand-in for the IP-camera client library's MainActivity: a plain screen saying the camera client stands in here.
package object.p2pcam.client;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("网络摄像头客户端（替身）：此处本应是摄像头客户端的界面。");
		setContentView(tv);
	}
}
