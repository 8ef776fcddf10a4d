/*
 * Shows an about screen: it fills the version label from UniversalUtil and wires three clicks, one
 * that closes the screen, one that places a phone call and one that opens a web page in whatever
 * app handles the URL. Everything is set up once in onCreate, and no state is kept beyond the
 * bound views.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;

public class AboutActivity extends AppCompatActivity {

	private LinearLayout activityabout;
	private TextView tvversions;
	private ImageView ivicluncher;
	private TextView title;
	private ImageView back;
	private RelativeLayout titlelayout;
	private TextView tv_phone;
	private TextView tv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// 得到控件
		activityabout = (LinearLayout) findViewById(R.id.activity_about);
		tvversions = (TextView) findViewById(R.id.tv_versions);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_web = (TextView) findViewById(R.id.tv_web);
		ivicluncher = (ImageView) findViewById(R.id.iv_ic_luncher);
		titlelayout = (RelativeLayout) findViewById(R.id.titlelayout);
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);

		// 初始化数据
		tvversions.setText("" + UniversalUtil.getInstance().getLocalVersion(this));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "pkid" entry is handed to changeItemremove before the screen closes, and the
				// exit animation is set right after finish() so it applies to this transition.
				UniversalUtil.getInstance().changeItemremove("pkid");
				finish();
				overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
			}
		});
		// 点击拨打客服电话
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL starts the call at once instead of only opening the dialer, so
				// Android requires the CALL_PHONE permission for it.
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:000-00000000"));
				// 启动
				startActivity(phoneIntent);
			}
		});
		tv_web.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.company.example");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}

}
