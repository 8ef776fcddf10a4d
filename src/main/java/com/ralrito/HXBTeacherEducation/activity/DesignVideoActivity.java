/*
 * Shows one or three grade tabs of VideoDetailsFragment pages, chosen from the first character of
 * the stored user's gradeCode and the launching intent's "type" extra. initView parses the saved
 * user into the accountVo field, derives a local grade prefix (falling back to "1"), picks a title
 * set and attaches the adapter. When "type" is "2", initTabBars hides the tab strip and getCount
 * reports one page. getItem creates each page once, caches it in a field and passes it the
 * intent's type plus a "grade" code rebuilt from accountVo. onCreate binds views in findById
 * before initView and setListener use them.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.fragment.VideoDetailsFragment;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.tab.SlidingTabLayout;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放地址
 */
public class DesignVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set only for a first character of "1", "2" or "3". getPageTitle and getCount read it
     * directly, so it must be non-null even when only one page is shown.
     */
    private String[] titles;
    private ViewPager mViewPager;
    private SlidingTabLayout slidingTabLayout;
    private List<Fragment> fragments;
    /**
     * These are created lazily by getItem and reused afterwards, so each position keeps one
     * instance with the arguments it was first given.
     */
    private VideoDetailsFragment mNoFragment;
    private VideoDetailsFragment mNoFragment1;
    private VideoDetailsFragment mNoFragment2;
    private TextView tv_title;
    private Toolbar toolbar;
    private ImageButton ib_serch,ib_history;
    /**
     * Kept as a field because getItem reads gradeCode from it again when it builds each page. Null
     * means no stored user, and the grade codes then use their fixed defaults.
     */
    private AccountVo accountVo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);
        StatusBarUtil.setColor(DesignVideoActivity.this, getResources().getColor(R.color.tab_top_bg),1);
        findById();
        initView();
        setListener();
    }
    private void initView(){
        fragments = new ArrayList<Fragment>();
        fragments.add(new VideoDetailsFragment());
        fragments.add(new VideoDetailsFragment());
        fragments.add(new VideoDetailsFragment());
        String myType;

        accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class,UniversalUtil.getInstance().getUser(this));
        if (accountVo != null){
            // gradeCode must be a non-empty string: substring(0,1) throws on an empty string, and
            // calling it on null throws NullPointerException.
            myType = accountVo.gradeCode.substring(0,1);
        }else {
            myType = "1";
        }
        // Logs the derived prefix at error level on every launch.
        Log.e("--^_^-->findById",myType);
        // Example: a gradeCode starting with "3" selects the third title set. Any other first
        // character leaves titles null.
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
        // The launching intent must carry a "type" extra. Calling equals on a missing (null) extra
        // throws NullPointerException, both here and in getCount.
        if (getIntent().getStringExtra("type").equals("2")){
            slidingTabLayout.setVisibility(View.GONE);
        }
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
            // With type "2" only position 0 exists, so only mNoFragment is ever built and every
            // user sees a single page.
            if (getIntent().getStringExtra("type").equals("2")){
                return 1;
            }
            return titles.length;
        }
        @Override
        public Fragment getItem(int position) {
            VideoDetailsFragment frg = null;
            switch (position){
                case 0:
                    // Built only on the first request for this position. Later calls return the
                    // cached instance unchanged.
                    if (mNoFragment== null){
                        mNoFragment = new VideoDetailsFragment();
                        Bundle bundle = new Bundle();
                        // The intent's type is passed through unchanged, so every page receives
                        // the same value.
                        bundle.putString("type",getIntent().getStringExtra("type"));
                        if (accountVo != null){
                            // The grade code is recomputed from accountVo rather than taken from
                            // initView's local prefix. For prefix "1" it is fixed at "14";
                            // otherwise it is the prefix plus "1", so "2" gives "21".
                            if (accountVo.gradeCode.substring(0,1).equals("1")){
                                bundle.putString("grade","14");
                            }else {
                                bundle.putString("grade",accountVo.gradeCode.substring(0,1)+"1");
                            }
                        }else {
                            // With no parsed user, the grade matches the prefix-"1" case, so it
                            // agrees with initView's fallback titles.
                            bundle.putString("grade","14");
                        }

                        mNoFragment.setArguments(bundle);
                    }
                    frg = mNoFragment;
                    break;
                case 1:
                    if (mNoFragment1== null){
                        mNoFragment1 = new VideoDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("type",getIntent().getStringExtra("type"));
                        if (accountVo != null){
                            if (accountVo.gradeCode.substring(0,1).equals("1")){
                                bundle.putString("grade","15");
                            }else {
                                // For position 1 the non-"1" code is the prefix followed by "2";
                                // for example, "3" gives "32".
                                bundle.putString("grade",accountVo.gradeCode.substring(0,1)+"2");
                            }
                        }else {
                            bundle.putString("grade","15");
                        }

                        mNoFragment1.setArguments(bundle);
                    }
                    frg = mNoFragment1;
                    break;
                case 2:
                    if (mNoFragment2== null){
                        mNoFragment2 = new VideoDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("type",getIntent().getStringExtra("type"));
                        if (accountVo != null){
                            if (accountVo.gradeCode.substring(0,1).equals("1")){
                                bundle.putString("grade","16");
                            }else {
                                // For position 2 the non-"1" code is the prefix followed by "3";
                                // for example, "2" gives "23".
                                bundle.putString("grade",accountVo.gradeCode.substring(0,1)+"3");
                            }
                        }else {
                            bundle.putString("grade","16");
                        }

                        mNoFragment2.setArguments(bundle);
                    }
                    frg = mNoFragment2;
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
        // A limit of 3 keeps all of the at most three pages attached once created.
        mViewPager.setOffscreenPageLimit(3);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);//左边标题的图片
        // 设置返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Must follow finish so that this exit animation applies to the close.
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
            }
        });

        tv_title.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void onClick(View v) {
        Intent intent ;
        switch (v.getId()){
            case R.id.iv_serch:
                intent = new Intent(this, SearchVideoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.ib_history:
                // This is started with startActivity, so nothing is handled when the history
                // screen returns.
                intent = new Intent(this, RecordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
        }

    }
}
