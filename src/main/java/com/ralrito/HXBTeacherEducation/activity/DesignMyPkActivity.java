/*
 * Shows three swipeable tabs, each backed by a fragment that the pager adapter creates once, keeps
 * in an activity field, and gives a "type" argument equal to its position ("0", "1" or "2").
 * onCreate first binds the views and the toolbar back action in findById, then initView builds the
 * titles array and attaches the adapter and tab strip, then setListener wires the sponsor button.
 * The sponsor button opens SetGameActivity for a result. When any result with code 100 comes back,
 * a "refresh" string is posted on the default EventBus.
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
import android.widget.Button;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.fragment.T_ChallengeFragment;
import com.ralrito.HXBTeacherEducation.fragment.T_HistoryFragment;
import com.ralrito.HXBTeacherEducation.fragment.T_TrailerFragment;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.view.tab.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的挑战、预告、历史
 */

public class DesignMyPkActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Tab labels. Their length is also the page count, so this array must be set before the
     * adapter is attached.
     */
    private String[] titles;
    private ViewPager mViewPager;
    private MyPagerAdapter pagerAdapter;
    private SlidingTabLayout slidingTabLayout;

    /**
     * Page fragments created lazily by getItem and reused afterwards, so each position keeps a
     * single instance with the arguments it was first given.
     */
    private T_ChallengeFragment onGoingFragment;
    private T_HistoryFragment historyFragment;
    private T_TrailerFragment trailerFragment;

    private TextView tv_title;
    private Toolbar toolbar;
    private Button sponsor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypk);
        StatusBarUtil.setColor(DesignMyPkActivity.this, getResources().getColor(R.color.tab_top_bg),1);
        // The order matters: initView and setListener use the views that findById looks up, and
        // the adapter reads titles, which initView sets before attaching it.
        findById();
        initView();
        setListener();
    }
    private void initView(){
        // There is one entry per case in getItem. A fourth title without a matching case would
        // make getItem return null for that position.
        titles = new String[]{"正在的","预告的","历史的"};
        tv_title.setText(getIntent().getStringExtra("title"));
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        initTabBars();
        slidingTabLayout.setViewPager(mViewPager);

    }

    private void setListener(){
       sponsor.setOnClickListener(this);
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
        /**
         * Labels and count come straight from the enclosing activity's titles array.
         */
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
                    // The null check keeps one fragment per field even if getItem is asked for the
                    // same position again. Position 0 maps to the challenge fragment, 1 to the
                    // trailer fragment and 2 to the history fragment.
                    if (onGoingFragment== null){
                        onGoingFragment = new T_ChallengeFragment();
                        Bundle onGoing = new Bundle();
                        onGoing.putString("type","0");
                        onGoingFragment.setArguments(onGoing);
                    }
                    frg = onGoingFragment;
                    break;
                case 1:
                    if (trailerFragment== null){
                        trailerFragment = new T_TrailerFragment();
                        Bundle trailer = new Bundle();
                        trailer.putString("type","1");
                        trailerFragment.setArguments(trailer);
                    }
                    frg = trailerFragment;
                    break;
                case 2:
                    if (historyFragment== null){
                        historyFragment = new T_HistoryFragment();
                        Bundle history = new Bundle();
                        history.putString("type","2");
                        historyFragment.setArguments(history);
                    }
                    frg = historyFragment;
                    break;



            }

            return frg;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This dispatches on resultCode rather than requestCode, so any screen started for a
        // result from here that finishes with code 100 triggers the refresh.
        switch (resultCode){
            case 100:
                // EventBus delivers this only to subscribers whose event parameter accepts a
                // String.
                EventBus.getDefault().post("refresh");
                break;
        }
    }

    public void findById() {
        sponsor = (Button) findViewById(R.id.sponsor);
        tv_title = (TextView) findViewById(R.id.tv_title);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.setEnabled(false);
        // With only three pages, a limit of 3 keeps every page attached once it has been created,
        // so swiping does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);//左边标题的图片
        // 设置返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition must follow finish so that the exit animation applies
                // to this close.
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
            }
        });

        tv_title.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.sponsor:
                intent = new Intent(DesignMyPkActivity.this, SetGameActivity.class);
                // The request code 100 is not checked on return; onActivityResult looks only at
                // the result code.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;

        }

    }
}
