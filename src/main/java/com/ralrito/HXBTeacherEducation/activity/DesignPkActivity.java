/*
 * Shows three grade tabs whose labels and fragment arguments depend on the first character of the
 * stored user's gradeCode. initView parses the saved user into an AccountVo and takes that
 * character as myType, falling back to "1" when no user parses. It then picks one of three title
 * sets and attaches the adapter and tab strip. The adapter builds a PkFragment per page with a
 * "type" argument derived from myType and the position. onCreate calls findById before initView
 * and setListener because both use the views it binds. The search and history buttons open
 * SearchVideoActivity and RecordActivity without expecting a result.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.fragment.PkFragment;
import com.ralrito.HXBTeacherEducation.fragment.VideoDetailsFragment;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.tab.SlidingTabLayout;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;

import java.util.ArrayList;
import java.util.List;

/**
 *pk赛播放地址
 */
public class DesignPkActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set only when myType is "1", "2" or "3". The adapter reads it directly for the count and
     * labels, so gradeCode must begin with one of those characters.
     */
    private String[] titles;
    private ViewPager mViewPager;
    private SlidingTabLayout slidingTabLayout;
    private List<Fragment> fragments;
    /**
     * Each field holds the last PkFragment built for its position. getItem replaces it on every
     * call instead of reusing it.
     */
    private PkFragment onGoingFragment;
    private PkFragment onGoingFragment1;
    private PkFragment onGoingFragment2;
    private TextView tv_title;
    private Toolbar toolbar;
    private ImageButton ib_serch,ib_history;
    /**
     * The first character of gradeCode, or "1" when there is no parsed user. getItem reads it to
     * build each page's type code.
     */
    private String myType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);
        StatusBarUtil.setColor(DesignPkActivity.this, getResources().getColor(R.color.tab_top_bg),1);
        findById();
        initView();
        setListener();
    }
    private void initView(){
        fragments = new ArrayList<Fragment>();
        fragments.add(new VideoDetailsFragment());
        fragments.add(new VideoDetailsFragment());
        fragments.add(new VideoDetailsFragment());
        // The stored user string is turned into an AccountVo. A null result sends the code to the
        // default grade band below.
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class,UniversalUtil.getInstance().getUser(this));
        if (accountVo != null){
            // gradeCode must be a non-empty string: substring(0,1) throws on an empty string, and
            // calling it on null throws NullPointerException.
            myType = accountVo.gradeCode.substring(0,1);
        }else {
            myType = "1";
        }
        // Example: a gradeCode starting with "2" gives myType "2" and selects the second title
        // set.
        switch (myType){
            case "1":
                titles = new String[]{"四年级","五年级","六年级"};
                break;
            case "2":
                titles = new String[]{"初一","初二","初三"};
                break;
            case "3":
                titles = new String[]{"高一","高二","高三"};
                break;
        }

        // findById has already set the same title from the intent.
        tv_title.setText(getIntent().getStringExtra("title"));
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        initTabBars();
        slidingTabLayout.setViewPager(mViewPager);

    }

    private void setListener(){
        ib_serch.setOnClickListener(this);
        ib_history.setOnClickListener(this);
    }
    //初始化标签
    public void initTabBars() {
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator,android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tabcolor));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mViewPager);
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
    //标签adapter
    public class MyPagerAdapter extends FragmentPagerAdapter {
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
            // Remains null for any position outside 0 to 2.
            Fragment frg = null;
            switch (position){
                case 0:
                    // No null check here: a new fragment and a new arguments Bundle are made on
                    // each call.
                    onGoingFragment = new PkFragment();
                    Bundle onGoing = new Bundle();
                    // With myType "1" the codes are fixed at "14", "15" and "16" for positions 0
                    // to 2. Otherwise the code is myType followed by position plus one; for
                    // example, myType "3" at position 0 gives "31".
                    if (myType.equals("1")){
                        onGoing.putString("type","14");
                    }else {
                        onGoing.putString("type",myType+"1");
                    }
                    onGoingFragment.setArguments(onGoing);
                    frg = onGoingFragment;
                    break;
                case 1:
                    onGoingFragment1 = new PkFragment();
                    Bundle onGoing1 = new Bundle();
                    if (myType.equals("1")){
                        onGoing1.putString("type","15");
                    }else {
                        onGoing1.putString("type",myType+"2");
                    }
                    onGoingFragment1.setArguments(onGoing1);
                    frg = onGoingFragment1;
                    break;
                case 2:
                    onGoingFragment2 = new PkFragment();
                    Bundle onGoing2 = new Bundle();
                    if (myType.equals("1")){
                        onGoing2.putString("type","16");
                    }else {
                        onGoing2.putString("type",myType+"3");
                    }
                    onGoingFragment2.setArguments(onGoing2);
                    frg = onGoingFragment2;
                    break;
            }
            return frg;
        }
    }



    public void findById() {
        ib_serch = (ImageButton) findViewById(R.id.iv_serch);
        ib_history = (ImageButton) findViewById(R.id.ib_history);
        tv_title = (TextView) findViewById(R.id.tv_title);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.setEnabled(false);
        // A limit of 3 with three pages keeps all of them attached once created.
        mViewPager.setOffscreenPageLimit(3);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);//左边标题的图片
        // 设置返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Must come right after finish so that this exit animation replaces the default
                // one.
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
            }
        });

        tv_title.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void onClick(View v) {
        Intent intent ;
        switch (v.getId()){
            // The search button's view id is iv_serch, even though the field is named ib_serch.
            case R.id.iv_serch:
                intent = new Intent(this, SearchVideoActivity.class);
                // This is started with startActivity, so nothing is handled when the search screen
                // returns.
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.ib_history:
                intent = new Intent(this, RecordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
        }

    }
}
