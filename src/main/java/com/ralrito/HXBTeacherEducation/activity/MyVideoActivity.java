/*
 * Shows a tabbed page of the user's videos and starts the video upload flow. onCreate binds the
 * views, builds the pager and a bundle of the launching intent's extras, styles the tab strip,
 * then wires the click listeners, in that order because later steps read the views and display
 * metrics set by earlier ones. The pager's single page is a lazily built upload fragment that
 * receives the shared bundle, and onNewIntent rewrites that bundle before posting a refresh event.
 * A picked or recorded video comes back through onActivityResult and is passed on to ClipActivity
 * with its path and duration.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrito.HXBTeacherEducation.BaseFragment;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.fragment.TeacherDetailsFragment;
import com.ralrito.HXBTeacherEducation.fragment.TeacherUpLoadFragment_new;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.cliputils.PathUtils;
import com.ralrito.HXBTeacherEducation.view.PagerSlidingTabStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyVideoActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton back;//返回
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    public TextView tv_upload;//上传
    private TeacherUpLoadFragment_new mNoFragment;
    private DisplayMetrics dm;
    private TeacherDetailsFragment mNoFragment1;
    private ImageButton ib_serch;
    private ImageButton ib_history;
    private Button btn_take_video;//拍摄
    private Button btn_choose_video;//从手机选择
    private Button btn_cancle;//取消
    private PopupWindow popupWindow;
    /**
     * MIME filter for the content picker, matching any video subtype.
     */
    private final String VIDEO_TYPE = "video/*";
    private TextView tv_title;
    private List<List<Object>> lists = new ArrayList<List<Object>>();
    /**
     * Count shown in the first tab title; MyPagerAdapter reads it once when it is built, so "1"
     * gives the title 最近(1).
     */
    private String nearNums = "1";
    private String videoNums = "2";
    /**
     * Arguments for the upload fragment: filled from the launching intent in initView and
     * overwritten in onNewIntent, and getItem hands this same object to the fragment.
     */
    private Bundle bundle;
    /**
     * File path of the last picked or recorded video, set in onActivityResult.
     */
    private String srcVideoPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideo);
        // findById must run first because every later step uses the bound views; initView also
        // sets dm, which setTabsValue needs to convert its dp and sp values.
        findById();
        initView();
        setTabsValue();
        setListener();
    }

    private void initView() {
        // 获取屏幕参数：主要是分辨率
        dm = getResources().getDisplayMetrics();
        // Keeps up to four pages on each side of the current one alive, so swiping does not
        // destroy and recreate their fragments.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(0);
        tabs.setViewPager(pager);

        // Copies nine string extras from the launching intent, and a missing extra is stored as
        // null; onNewIntent later refreshes the same keys except parent_code and md5.
        bundle = new Bundle();
        bundle.putString("code", getIntent().getStringExtra("code"));
        bundle.putString("parent_code", getIntent().getStringExtra("parent_code"));
        bundle.putString("picPath", getIntent().getStringExtra("picPath"));
        bundle.putString("tags", getIntent().getStringExtra("tags"));
        bundle.putString("path", getIntent().getStringExtra("path"));
        bundle.putString("title", getIntent().getStringExtra("title"));
        bundle.putString("time", getIntent().getStringExtra("time"));
        bundle.putString("time_s", getIntent().getStringExtra("time_s"));
        bundle.putString("md5", getIntent().getStringExtra("md5"));

        // Builds the choose-video popup once; its buttons report to onClick.
        initPopWindow();

    }

    /**
     * Registers this activity for the back and upload views; the three popup buttons are
     * registered separately in initPopWindow.
     */
    private void setListener() {
        back.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
    }

    private void findById() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ib_serch = (ImageButton) findViewById(R.id.iv_serch);
        ib_history = (ImageButton) findViewById(R.id.ib_history);
        back = (ImageButton) findViewById(R.id.back);
    }

    /**
     * Inflates the choose-video layout into a full-width popup whose height wraps its content; its
     * record, pick and cancel buttons all report to onClick.
     */
    private void initPopWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popuwindow_choosevideo, null);
        btn_take_video = (Button) contentView.findViewById(R.id.btn_take_video);
        btn_choose_video = (Button) contentView.findViewById(R.id.btn_choose_video);
        btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);

        btn_cancle.setOnClickListener(this);
        btn_choose_video.setOnClickListener(this);
        btn_take_video.setOnClickListener(this);

        popupWindow = new PopupWindow(contentView
                , ActionBar.LayoutParams.MATCH_PARENT
                , ActionBar.LayoutParams.WRAP_CONTENT);
        //设置为PopupWindow可获取焦点
        popupWindow.setFocusable(true);
        //设置背景，使点击外部或返回键时可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popup_animation);
    }

    //    设置tab样式
    private void setTabsValue() {
        // 设置Tab的左右内边距
        tabs.setTabPaddingLeftRight(30);
        // 设置Tab标题文字的颜色
        tabs.setTextColor(Color.parseColor("#999999"));

        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.parseColor("#00000000"));

        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));

        // 设置Tab底部线的颜色
        tabs.setUnderlineColor(Color.parseColor("#c3c3c3"));

        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));

        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // The indicator uses the same colour as the selected title text set just below, so the
        // active tab's underline and label match.
        tabs.setIndicatorColor(Color.parseColor("#ff4800"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#ff4800"));

        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id for the back and upload views and the three popup buttons;
        // each popup action dismisses the popup after it starts its request.
        switch (v.getId()) {
            case R.id.back:
                // Finishes with the same exit animation that the back key uses in onKeyDown.
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;

            case R.id.tv_upload:
                SharedPreferences prefer = getSharedPreferences("upload", Context.MODE_PRIVATE);
                prefer.edit().putString("hasFile", "0");
                // Opens the video browser only when the private "upload" preferences file holds no
                // entries at all; any stored entry shows a toast asking the user to wait for the
                // current upload to finish.
                if (prefer.getAll().size() <= 0) {
                    startActivity(new Intent(this, VideobrowseActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                } else {
                    Toast.makeText(MyVideoActivity.this, "请等待上传视频完成后再上传", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btn_cancle:
                popupWindow.dismiss();
                break;

            case R.id.btn_take_video:
                //拍摄
                takeVideo();
                popupWindow.dismiss();
                break;

            case R.id.btn_choose_video:
                // 1002 is the request code that onActivityResult accepts for a picked video,
                // alongside 1001 for a recorded one.
                jumpToSelectVideo(1002);
                popupWindow.dismiss();
                break;


        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Overwrites seven of the bundle's keys in place with the new intent's extras, null where
        // an extra is absent, and leaves parent_code and md5 as they were; it then posts the
        // string "videorefresh" on the default EventBus.
        bundle.putString("code", intent.getStringExtra("code"));
        bundle.putString("picPath", intent.getStringExtra("picPath"));
        bundle.putString("tags", intent.getStringExtra("tags"));
        bundle.putString("path", intent.getStringExtra("path"));
        bundle.putString("title", intent.getStringExtra("title"));
        bundle.putString("time", intent.getStringExtra("time"));
        bundle.putString("time_s", intent.getStringExtra("time_s"));
        EventBus.getDefault().post("videorefresh");
    }

    /**
     * Opens the system content picker limited to openable video items; the argument is used as the
     * request code, so the caller's value decides whether onActivityResult handles the result.
     */
    private void jumpToSelectVideo(int resultCode) {
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        getAlbum.setType(VIDEO_TYPE);
        startActivityForResult(getAlbum, resultCode);
    }

    /**
     * Starts the system camera in video mode and asks it to write to a file URI for tmpvideo.mp4
     * in the public DCIM directory, so every recording targets the same file name; the result
     * returns under request code 1001.
     */
    public void takeVideo() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // 高画质
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + "tmpvideo.mp4");
        Uri uri = Uri.fromFile(dir);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request codes 1001 (recording) and 1002 (picking), and only when a result
        // intent came back, because the video URI is read from that intent.
        if ((requestCode == 1001 || requestCode == 1002) && data != null) {
            Uri VideoUri = data.getData();
            // Turns the returned content URI into a file path, and reads its length, for ClipActivity.
            srcVideoPath = PathUtils.getPath(this, VideoUri);
            // ClipActivity gets the resolved path and its duration under the keys path and
            // duation.
            Intent intent = new Intent(MyVideoActivity.this, ClipActivity.class);
            intent.putExtra("path", srcVideoPath);
            intent.putExtra("duation", PathUtils.getDuration(srcVideoPath));
            startActivity(intent);
            Log.e("-------------> ", "onActivityResult: " + srcVideoPath);
        }
    }

    //    监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press of the back key is consumed: it finishes with the same exit animation as
        // the back button and returns true so the default back handling does not also run; every
        // other key falls through to the superclass.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            switch(keyCode){
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                    return true;
            }
        }
        return super.onKeyDown(keyCode,event);

    }

    /**
     * Supplies the pages for the ViewPager and its tab strip, with the page count taken from the
     * length of titles.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Built once when the adapter is created, so later changes to nearNums do not update the
         * title; with one title the pager has one page, and only position 0 is requested.
         */
        private final String[] titles = {"最近(" + nearNums + ")"};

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
            // Position 0 reuses one upload fragment, creating it on the first request, and hands
            // it the activity's bundle each time; a position with no case returns null.
            BaseFragment baseFragment = null;
            switch (position) {
                case 0:
                    if (mNoFragment == null) {
                        mNoFragment = new TeacherUpLoadFragment_new();
                    }
                    mNoFragment.setArguments(bundle);


                    baseFragment = mNoFragment;
                    break;
                // Position 1 builds a details fragment once, with the single request parameter
                // type=2.
                case 1:
                    Intent intent = new Intent();
                    if (mNoFragment1 == null) {
                        HashMap<String, String> requestParams = new HashMap<String, String>();
                        requestParams.put("type", "2");
                        mNoFragment1 = new TeacherDetailsFragment(requestParams);
                    }

                    baseFragment = mNoFragment1;
                    break;
            }
            return baseFragment;
        }

    }

}
