/*
 * Shows the same three-page challenge pager as the plain version, but with a SlidingTabLayout for
 * the tabs and a toolbar whose navigation icon opens the personal screen. The remind button leads
 * to the user's PK list only when the user is logged in. The activity also listens on the default
 * EventBus for sticky String messages on the main thread: one shows the iv_change marker, and two
 * others slide iv_question_again aside and back. onResume resets the marker from
 * UniversalUtil.changeItemAll(). Registration happens only after the views are looked up and the
 * pager is built, and it is undone in onDestroy.
 */
package com.ralrito.HXBTeacherEducation.activity;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrito.HXBTeacherEducation.BaseFragmentActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.fragment.ChallengeFragment;
import com.ralrito.HXBTeacherEducation.fragment.HistoryFragment;
import com.ralrito.HXBTeacherEducation.fragment.TrailerFragment;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PagerSlidingTabStrip;
import com.ralrito.HXBTeacherEducation.view.tab.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChallengeActivity_design extends BaseFragmentActivity {

    private DisplayMetrics dm;

    /**
     * Fragment cache filled by MyPagerAdapter.getItem on first request and reused afterwards.
     */
    private TrailerFragment trailerFragment;
    private HistoryFragment historyFragment;
    private ChallengeFragment onGoingFragment;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private Button remind_btn;
    /**
     * Looked up in initView, not in findById. It must be non-null before EventBus registration,
     * because registration can deliver a sticky event at once.
     */
    private ImageView iv_question_again;
    private ImageView iv_change,iv_filtrate;
    private ImageView iv_my;
    private Toolbar toolbar;
    private SlidingTabLayout slidingTabLayout;
    /**
     * True while iv_question_again rests at translation 0, and false after it has slid 150px
     * aside. Each slide checks it, so a slide runs only from the matching position.
     */
    private boolean go=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_design);
        findById();

        setListener();
        initView();
        // Registered last because EventBus delivers the latest sticky String during register
        // itself. The handler touches iv_change and iv_question_again, and both are assigned by
        // this point.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the default bus so the bus no longer calls it after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        iv_question_again= (ImageView) findViewById(R.id.iv_question_again);
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(0);
        // The tabs are bound after the adapter is set, so the pager already has its three pages
        // when initTabBars attaches to it.
        initTabBars();
    }

    public void initTabBars() {
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // 设置标题布局
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        // 设置 属性Indicator 的颜色
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tabcolor));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(pager);
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            //监听页面的切换位置
            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setListener() {

        remind_btn.setOnClickListener(this);
    }
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void getUploadProgress(String upload) {
        if (upload.equals("showRedPoint"))
        iv_change.setVisibility(View.VISIBLE);
        if (upload.equals("hidequestion")&&go){
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_question_again, "translationX", 0.0f, 150f);
            animator.start();
            go=false;
        }
        if (upload.equals("showquestion")&&!go){
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_question_again, "translationX", 150f, 0.0f);
            animator.start();
            go=true;
        }
        Log.e("--^_^-->getUploadProgress",upload);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the marker follows the current changeItemAll result and
        // overrides any earlier showRedPoint message.
        if (UniversalUtil.getInstance().changeItemAll()){
            iv_change.setVisibility(View.VISIBLE);
        }else {
            iv_change.setVisibility(View.GONE);
        }
    }

    private void findById() {
        iv_change= (ImageView) findViewById(R.id.iv_change);
        iv_filtrate= (ImageView) findViewById(R.id.iv_filtrate);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // A navigation tap opens PersonalActivity with the same slide-in transition, applied
        // through the parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChallengeActivity_design.this, PersonalActivity.class);
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);

            }
        });
        remind_btn = (Button) findViewById(R.id.remind);
        remind_btn.setText("我的PK");
    }


    @Override
    public void onChildClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.remind:{
                if (UniversalUtil.getInstance().isLogin(this)){
                    intent = new Intent(ChallengeActivity_design.this, DesignMyPkActivity.class);
                    startActivity(intent);
                    getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }else {
                    intent = new Intent(ChallengeActivity_design.this, LoginActivity.class);
                    startActivity(intent);
                    getParent().overridePendingTransition(R.anim.slide_bottom_in, R.anim.portrait_fixed);
                }
                break;
            }

            default:
                break;
        }
    }



    /**
     * Same adapter as in ChallengeActivity: it caches its fragments in this activity's fields,
     * tags each with its position as the type argument, and returns null for positions outside 0
     * to 2.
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
            Fragment fragment = null;
            switch (position) {
                case 0:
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
