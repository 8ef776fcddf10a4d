/*
 * Shows a screen of three swipeable pages under a styled tab strip, plus a header button and icon
 * that each open another screen. onCreate must look up the views first, then attach click
 * listeners, then build the pager, because the later steps use the fields that findById fills.
 * initView stores the display metrics before setTabsValue uses them for its dp and sp conversions.
 * The adapter caches its fragments in this activity's fields, so each page fragment is built at
 * most once per activity instance.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrito.HXBTeacherEducation.BaseFragmentActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.fragment.ChallengeFragment;
import com.ralrito.HXBTeacherEducation.fragment.HistoryFragment;
import com.ralrito.HXBTeacherEducation.fragment.TrailerFragment;
import com.ralrito.HXBTeacherEducation.view.PagerSlidingTabStrip;

public class ChallengeActivity extends BaseFragmentActivity {

    /**
     * Assigned in initView and read by setTabsValue to turn dp and sp sizes into pixels; it is
     * null until initView runs.
     */
    private DisplayMetrics dm;

    /**
     * Filled by MyPagerAdapter.getItem the first time its page is requested, then reused on later
     * requests.
     */
    private TrailerFragment trailerFragment;
    private HistoryFragment historyFragment;
    private ChallengeFragment onGoingFragment;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private Button remind_btn;
    private ImageView iv_my;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge);
        findById();
        setListener();
        initView();
    }

    private void initView() {
        dm = getResources().getDisplayMetrics();
        // With three pages, a limit of 3 keeps every page's fragment view alive while swiping, so
        // no page is rebuilt when it scrolls off screen.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(0);
        tabs.setViewPager(pager);
        setTabsValue();
    }

    private void setListener() {
        remind_btn.setOnClickListener(this);
        iv_my.setOnClickListener(this);
    }

    private void findById() {
        iv_my = (ImageView) findViewById(R.id.iv_my);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        remind_btn = (Button) findViewById(R.id.remind);
        remind_btn.setText("我的PK");
    }

    /**
     * Sizes go through TypedValue.applyDimension, which scales dp by density and sp by
     * scaledDensity, and the int cast then truncates. At density 2.0 the 1dp underline is 2px and
     * the 2dp indicator is 4px; at scaledDensity 3.0 the 16sp text is 48px. The divider colour has
     * alpha 00, so it is fully transparent.
     */
    private void setTabsValue() {

        tabs.setTabPaddingLeftRight(30);
        tabs.setTextColor(Color.parseColor("#999999"));
        tabs.setShouldExpand(true);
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

    @Override
    public void onChildClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.remind:
                intent = new Intent(ChallengeActivity.this, AddTeacherPkActivity.class);
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.iv_my:
                intent = new Intent(ChallengeActivity.this, PersonalActivity.class);
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;

            default:
                break;
        }
    }



    /**
     * getCount comes from the length of titles, so the titles array and the cases in getItem must
     * stay in step.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {"正在的", "预告的", "历史的"};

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
            // Positions outside 0 to 2 match no case and return null; the pager asks only for 0 to
            // 2 because getCount returns 3.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // The null check reuses the cached fragment. Arguments are attached only when
                    // the fragment is created, with type set to the position as a string, so page
                    // 1 gets "1".
                    if (onGoingFragment == null) {
                        onGoingFragment = new ChallengeFragment();
                        Bundle args = new Bundle();
                        args.putString("type", "0");
                        onGoingFragment.setArguments(args);
                    }
                    fragment = onGoingFragment;
                    break;
                case 1:
                    if (trailerFragment == null) {
                        trailerFragment = new TrailerFragment();
                        Bundle args = new Bundle();
                        args.putString("type", "1");
                        trailerFragment.setArguments(args);
                    }
                    fragment = trailerFragment;
                    break;
                case 2:
                    if (historyFragment == null) {
                        historyFragment = new HistoryFragment();
                        Bundle args = new Bundle();
                        args.putString("type", "2");
                        historyFragment.setArguments(args);
                    }
                    fragment = historyFragment;
                    break;
            }
            return fragment;
        }
    }
}
