/*
 * Hosts three tabbed lists in a ViewPager under a PagerSlidingTabStrip, with a back button and a
 * sponsor button that opens SetGameActivity. onCreate looks up the views, attaches listeners and
 * then builds the pager. The adapter creates each page's fragment once, keeps it in an activity
 * field and gives it a "type" argument equal to its position. The hardware back key goes to the
 * same handler as the back button, so both leave with one animation.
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
import com.ralrito.HXBTeacherEducation.fragment.T_ChallengeFragment;
import com.ralrito.HXBTeacherEducation.fragment.T_HistoryFragment;
import com.ralrito.HXBTeacherEducation.fragment.T_TrailerFragment;
import com.ralrito.HXBTeacherEducation.view.PagerSlidingTabStrip;

public class AddTeacherPkActivity extends BaseFragmentActivity {

	private Button sponsor_btn;// 发起
	private ImageButton back;
	// ------- state tab
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter pagerAdapter;
	private DisplayMetrics dm;
	private T_TrailerFragment trailerFragment;
	private T_ChallengeFragment onGoingFragment;
	private T_HistoryFragment historyFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_teacher);
		findById();
		setListener();
		initView();
	}

	/**
	 * dm is read here before setTabsValue, which needs it for every dip and sp conversion; the
	 * strip is bound only after the pager has its adapter.
	 */
	private void initView() {
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		dm = getResources().getDisplayMetrics();
		// A limit of 3 exceeds the farthest distance, two pages, in a three-page pager, so no page
		// is torn down while swiping.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		tabs.setViewPager(pager);
		setTabsValue();
	}

	private void setListener() {
		sponsor_btn.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void findById() {
		pager = (ViewPager) this.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
		sponsor_btn = (Button) this.findViewById(R.id.sponsor);
		back = (ImageButton) this.findViewById(R.id.back);
	}

	/**
	 * 对PagerSlidingTabStrip的各项属性进行赋值。
	 */
	private void setTabsValue() {
		// 设置Tab的左右间距
		tabs.setTabPaddingLeftRight(30);
		tabs.setTextColor(Color.parseColor("#999999"));
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.parseColor("#00000000"));
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab底部线的颜色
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

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Titles are indexed by position, so their order must match the cases in getItem: "正在的" is
		 * T_ChallengeFragment, "预告的" is T_TrailerFragment and "历史的" is T_HistoryFragment.
		 */
		private final String[] titles = { "正在的", "预告的", "历史的"};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// 设置ViewPager 中的各个Fragemnt的名称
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
			// Each case builds its fragment only while the field is still null, so repeated calls
			// return the same instance; a position outside 0 to 2 returns null.
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (onGoingFragment == null) {
					onGoingFragment = new T_ChallengeFragment();
					Bundle bundle = new Bundle();
					bundle.putString("type", "0");
					onGoingFragment.setArguments(bundle);
				}
				fragment = onGoingFragment;
				break;
			case 1:
				if (trailerFragment == null) {
					trailerFragment = new T_TrailerFragment();
					Bundle bundle = new Bundle();
					bundle.putString("type", "1");
					trailerFragment.setArguments(bundle);
				}
				fragment = trailerFragment;
				break;
			case 2:
				if (historyFragment == null) {
					historyFragment = new T_HistoryFragment();
					Bundle bundle = new Bundle();
					bundle.putString("type", "2");
					historyFragment.setArguments(bundle);
				}
				fragment = historyFragment;
				break;
			}
			return fragment;
		}
	}

	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.fixed,R.anim.slide_left_exit);
			break;
		case R.id.sponsor:
			startActivity(new Intent(AddTeacherPkActivity.this, SetGameActivity.class));
			overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the press is handled, not the release. Back is sent to onChildClick, and returning
		// true stops the default handling, so the screen closes with the slide animation.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onChildClick(back);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
