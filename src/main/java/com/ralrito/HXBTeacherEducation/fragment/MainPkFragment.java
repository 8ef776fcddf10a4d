/*
 * Builds a three-tab pager screen and reacts to String events on the EventBus. onCreateView
 * registers with the bus, looks up the views, wires the "我的PK" button and then builds the
 * ViewPager and its sliding tab bar. The inner adapter creates one child fragment per tab on first
 * request and keeps it in this fragment's fields, tagging each with a "type" argument of "0", "1"
 * or "2". Sticky main-thread events show a red-dot image and slide a question icon off and back,
 * with the `go` flag tracking its side. onResume resets the red dot from UniversalUtil, and the
 * view is unregistered from the bus in onDestroyView.
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.DesignMyPkActivity;
import com.ralrito.HXBTeacherEducation.activity.LoginActivity;
import com.ralrito.HXBTeacherEducation.activity.PersonalActivity;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PagerSlidingTabStrip;
import com.ralrito.HXBTeacherEducation.view.tab.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPkFragment extends Fragment implements View.OnClickListener{

	private HistoryFragment historyFragment;
	private ChallengeFragment onGoingFragment;
	private TrailerFragment  trailerFragment;
	private ImageView iv_change,iv_filtrate,iv_my,iv_question_again;
	private SlidingTabLayout slidingTabLayout;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private Toolbar toolbar;
	private Button remind_btn;

	/**
	 * True while the question icon sits at translationX 0. "hidequestion" acts only when it is
	 * true and "showquestion" only when it is false, so a repeated event of the same kind starts
	 * no second animation.
	 */
	private boolean go = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.challenge_design_new, container,false);
		// EventBus.register throws if the subscriber is already registered, so this check keeps a
		// recreated view from registering twice.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		// findById must run first, because setListener and initView use the fields it assigns.
		findById(view);
		setListener();
		initView();
		return view;
	}

	/**
	 * 初始化ViewPager
	 */
	private void initView() {
		// 设置ViewPager的页面缓存
		pager.setOffscreenPageLimit(3);

		// 设置适配器
		pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		// 默认定位在第一个Tab页
		pager.setCurrentItem(0);
		// Runs after the adapter is set, so setViewPager receives a pager that already has its
		// pages and titles.
		initTabBars();
	}
	public void initTabBars() {

		slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tabcolor));
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(pager);
		// All three callbacks are empty, so changing pages triggers nothing in this fragment.
		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Inner (non-static) class, so getItem can read and fill the outer fragment's cached child
	 * fields. The page count and titles both come from the three-entry titles array.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter{

		private final String[] titles = { "正在的",
				"预告的", "历史的" };

		public MyPagerAdapter(FragmentManager fm) {		// 设置适配器
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int pagerPosition) {
			// Positions stay within 0–2 because getCount returns titles.length, which is 3.
			return titles[pagerPosition];
		}

		@Override
		public int getCount() {		// 设置个数
			return titles.length;
		}

		@Override
		public Fragment getItem(int pagerPosition) {
			Fragment fragment = null;
			Bundle bundle;
			switch (pagerPosition) {
				case 0:		// 正在进行

					// The null check keeps one instance per tab across repeated getItem calls. For
					// example, position 1 first creates a TrailerFragment with type "1", and later
					// calls return that same object.
					if (onGoingFragment == null) {
						onGoingFragment = new ChallengeFragment();
						bundle = new Bundle();
						bundle.putString("type", "0");
						onGoingFragment.setArguments(bundle);
					}
					fragment = onGoingFragment;
					break;
				case 1:	// 预告
					if (trailerFragment == null) {
						trailerFragment = new TrailerFragment();
						bundle = new Bundle();
						bundle.putString("type", "1");
						trailerFragment.setArguments(bundle);
					}
					fragment = trailerFragment;
					break;
				case 2:	// 历史
					if (historyFragment == null) {
						historyFragment = new HistoryFragment();
						bundle = new Bundle();
						bundle.putString("type", "2");
						historyFragment.setArguments(bundle);
					}
					fragment = historyFragment;
					break;
			}

			return fragment;
		}
	}
	/**
	 * 事件监听
	 */
	private void setListener() {
		remind_btn.setOnClickListener(this);
	}

	/**
	 * Sticky delivery hands over the last String posted before registration, so a "showRedPoint"
	 * sent earlier still shows the dot. MAIN mode lets the handler touch views directly.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void getUploadProgress(String upload){
		if(upload.equals("showRedPoint")){
			// Only shows the dot; hiding happens in onResume.
			iv_change.setVisibility(View.VISIBLE);
		}
		if(upload.equals("hidequestion") && go){
			// translationX is in pixels. A first "hidequestion" animates 0 → 150 and sets go to
			// false; a second one is ignored until a "showquestion" moves the icon back.
			ObjectAnimator.ofFloat(iv_question_again,"translationX",0.0f,150.0f).start();
			go = false;
		}
		if(upload.equals("showquestion") && !go){
			ObjectAnimator.ofFloat(iv_question_again,"translationX",150.0f,0.0f).start();
			go = true;
		}
		Log.e("--^_^-->getUploadProgress",upload);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume and overrides any visibility a sticky event set before.
		if (UniversalUtil.getInstance().changeItemAll()) {
			iv_change.setVisibility(View.VISIBLE);
		} else {
			iv_change.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView(){
		// Pairs with the register in onCreateView, so the next view registers fresh.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * 控件布局初始化
	 */
	private void findById(View view) {
		iv_question_again = (ImageView)view.findViewById(R.id.iv_question_again);
		slidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.sliding_tabs);
		iv_change = (ImageView)view.findViewById(R.id.iv_change);
		iv_filtrate = (ImageView)view.findViewById(R.id.iv_filtrate);
		pager = (ViewPager)view.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);
		toolbar = (Toolbar)view.findViewById(R.id.tool_bar);
		// The toolbar navigation icon opens PersonalActivity, sliding it in from the right.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PersonalActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.fixed);
			}
		});
		remind_btn = (Button)view.findViewById(R.id.remind);
		remind_btn.setText("我的PK");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Not logged in opens LoginActivity from the bottom; logged in opens
			// DesignMyPkActivity from the right.
			case R.id.remind:
				// 判断是否已登录
				if(!UniversalUtil.getInstance().isLogin(getActivity())) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.portrait_fixed);
				}else{
					startActivity(new Intent(getActivity(), DesignMyPkActivity.class));
					getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
				}
				break;

		}
	}
}
