/*
 * Shows PK lists for three grades as pages of a ViewPager driven by a tab strip. Each page is a
 * PkFragment that differs only in its "type" argument. Header buttons open the record and search
 * screens, and back, whether the button or the key, finishes with a slide-out animation.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.ralrito.HXBTeacherEducation.BaseFragmentActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.fragment.PkFragment;
import com.ralrito.HXBTeacherEducation.view.PagerSlidingTabStrip;

/**
 * 三年级  四年级  五年级的PK列表
 */
public class PkfirstActivity extends BaseFragmentActivity {
	/**
	 * Screen metrics, set in initView before setTabsValue uses them to turn dp and sp values into
	 * pixels.
	 */
	private DisplayMetrics dm;
	private ViewPager pager;
	private ImageButton ib_serch;
	private ImageButton ib_history;
	private PagerSlidingTabStrip tabs;
	private Button sponsor_btn;
	private ImageButton back;

	private PkFragment onGoingFragment;
	private Bundle onGoing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pk_first);
		findById();
		setListener();
		initView();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		// With three pages, a limit of 3 keeps every page alive instead of rebuilding off-screen
		// ones.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		pager.setCurrentItem(0);
		// The strip is bound only after the pager has its adapter, whose getPageTitle supplies the
		// tab labels.
		tabs.setViewPager(pager);
		setTabsValue();
	}

	private void setListener() {
		back.setOnClickListener(this);
		ib_history.setOnClickListener(this);
		ib_serch.setOnClickListener(this);
	}

	private void findById() {
		ib_serch = (ImageButton) findViewById(R.id.iv_serch);
		ib_history = (ImageButton) findViewById(R.id.ib_history);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		sponsor_btn = (Button) findViewById(R.id.sponsor);
		back = (ImageButton) findViewById(R.id.back);
	}

	/**
	 * Tab titles and fragments share positions 0 to 2, and getCount follows the titles array, so
	 * both must change together.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = { "三年级", "四年级", "五年级" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Position maps to type: 0 gives "13", 1 gives "14", 2 gives "15". Any other position
			// returns null.
			PkFragment fragment = null;
			switch (position) {
				case 0:
					fragment = new PkFragment();
					// This local Bundle shadows the field of the same name, which stays unset.
					Bundle onGoing = new Bundle();
					onGoing.putString("type", "13");
					fragment.setArguments(onGoing);
					break;
				case 1:
					fragment = new PkFragment();
					onGoing = new Bundle();
					onGoing.putString("type", "14");
					fragment.setArguments(onGoing);
					break;
				case 2:
					fragment = new PkFragment();
					onGoing = new Bundle();
					onGoing.putString("type", "15");
					fragment.setArguments(onGoing);
					break;
			}
			return fragment;
		}

	}

	/*
	 * 绑定导航头部的值
	 */
	private void setTabsValue() {

		// Padding is passed as a raw 30, while the heights and text size below are converted from
		// dp and sp.
		tabs.setTabPaddingLeftRight(30);
		tabs.setTextColor(Color.parseColor("#999999"));
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.parseColor("#00000000"));
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setUnderlineColor(Color.parseColor("#c3c3c3"));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ff4800"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff4800"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);

	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onChildClick(View view) {
		// sponsor_btn has no listener in setListener, so it never reaches this switch.
		switch (view.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
				break;
			case R.id.ib_history:
				startActivity(new Intent(PkfirstActivity.this, RecordActivity.class));
				overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
				break;
			case R.id.iv_serch:
				startActivity(new Intent(PkfirstActivity.this, SearchVideoActivity.class));
				overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
				break;
		}
	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Back is routed through the back button's case so it uses the same finish
					// animation.
					onChildClick(back);
					return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
