/*
 * Builds the course home screen: a top ad banner, a four-section category list, three themed entry
 * tiles, header shortcuts and a chooser that records or picks a video and passes it on to
 * ClipActivity. onCreate looks up views, registers click handling and sends the two ad requests;
 * onResume re-reads the theme, rebuilds the list adapter and sends the update check, the list
 * requests and the check-in request. The category data lives in childDatas and madapter, which
 * loginRequest refills and then PkRequest extends, so the two requests run in that order. String
 * events from EventBus drive the update dialog's progress, an error toast and a red-dot badge.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baseproject.utils.Profile;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.CategorysAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.CheckUpdateReply;
import com.ralrito.HXBTeacherEducation.reply.GetAdReply;
import com.ralrito.HXBTeacherEducation.reply.GetThemeReply;
import com.ralrito.HXBTeacherEducation.reply.PkfirstReply;
import com.ralrito.HXBTeacherEducation.reply.VideosnReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.request.ShareVo;
import com.ralrito.HXBTeacherEducation.util.SPUtils;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.util.cliputils.PathUtils;
import com.ralrito.HXBTeacherEducation.util.update.UpdateDialog;
import com.ralrito.HXBTeacherEducation.view.MyListView;
import com.ralrito.HXBTeacherEducation.view.banner.BGABanner;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 精品课Activity
 */
public class QualityGoodsActivity extends BaseActivity {

    /**
     * Custom list view that shows one section per entry of categorys, fed by madapter.
     */
    private MyListView categoryListView;
    private Button btn_take_video, btn_choose_video, btn_cancle;
    /**
     * Section labels; their order matches the order in which loginRequest and PkRequest add lists
     * to childDatas.
     */
    private String[] categorys = {"推荐", "精选视频", "同步教材", "PK赛"};
    /**
     * One inner list per category: positions 0 to 2 come from loginRequest's reply, and position 3
     * is appended by PkRequest.
     */
    private List<List> childDatas;
    private ImageView my_iv, track_iv, search_iv, iv_upload, iv_change,skin_jingxuan,skin_tongbu,skin_PK;
    private LinearLayout boutiqueVideo_btn, syncTutorial_btn, ll_chellange;
    /**
     * 屏幕宽度
     */
    private int matchwidth;
    /**
     * Upload chooser built once in initPopWindow; onResume and the chooser's three buttons dismiss
     * it.
     */
    private PopupWindow popupWindow;
    /**
     * MIME filter for the gallery intent, so the picker offers videos only.
     */
    private final String VIDEO_TYPE = "video/*";
    /**
     * Path of the last recorded or picked video, set in onActivityResult before ClipActivity is
     * started.
     */
    private String srcVideoPath;
    private Intent getAlbum;
    /**
     * The "User" preferences, read for the coordinates sent with both ad requests, so they must be
     * opened before getAdRequest runs.
     */
    private SharedPreferences userSp;
    private ProgressBar uploadprogress;
    private RelativeLayout tv_showrecord;
    /**
     * Preferences file "themebean"; its "bean" entry holds the theme reply as JSON and is parsed
     * by findById and initTheme.
     */
    private SPUtils themeUrls;
    /**
     * 主题适配库
     * */
    private GetThemeReply themeReply;


    /**
     * Grade codes sent with the PK query; set in PkRequest from the first character of the
     * account's gradeCode and kept between calls.
     */
    private String[] arr;
    private AccountVo accountVo;
    private TextView tv_record;
    /**
     * Banner whose pages are set by initBanner when the top-ad request succeeds.
     */
    private BGABanner mbgaBanner;
    /**顶部轮播图*/
    List<GetAdReply.UserAdListEntity> informationVos;

    /**
     * Adapter over categorys and childDatas; initView replaces it on every call, and the request
     * callbacks notify it.
     */
    private CategorysAdapter madapter;


    private LinearLayout indicator_ll;



    /**
     * userSp is opened before getAdRequest, which reads it; findById runs before setListener,
     * initPopWindow, initView and initTheme, since they use the views and themeUrls it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qualitygoods);
        EventBus.getDefault().register(this);
        userSp = getSharedPreferences("User", MODE_PRIVATE);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        matchwidth = metric.widthPixels;
        getAdRequest();
        findById();
        setListener();
        initPopWindow();
        getTopAdRequest();
        initView();
        initTheme();


    }


    /**
     * 文字消失动画
     * */
    public void setOutTextview(final View view) {
        // Moves the view 200 px up while fading it out, both over 1000 ms; the two animators run
        // side by side, and the view stays VISIBLE but transparent at the end.
        ObjectAnimator.ofFloat(view, "translationY", 0, -200f).setDuration(1000).start();
        ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f).setDuration(1000).start();

    }


    /**
     * 文字出现动画
     * */
    public void setInTextview(final View view) {
        // Grows the view from nothing to full size and opacity. Start delay 2000 ms and duration
        // 2000 ms: it appears at 2 s, settles at 4 s, begins leaving at 5 s after the 1000 ms post
        // below, and is gone at 6 s.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1.0f);
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scaleX", 0, 1.0f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alphaHolder, scaleHolder, scaleYHolder);
        objectAnimator.setDuration(2000);
        objectAnimator.setStartDelay(2000);
        // Tension 3 makes the growth pull back below zero first and overshoot past full size
        // before it settles.
        objectAnimator.setInterpolator(new AnticipateOvershootInterpolator(3f));
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible only when the animation actually starts, after the
                // start delay, back in place after an earlier slide out.
                view.setTranslationY(0f);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Holds the message on screen for one second after it appears, then hands the view
                // to the slide-out animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setOutTextview(view);

                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }


    /**
     * 焦点图轮播
     *
     * @param userAdList
     */
    public void initBanner(List<GetAdReply.UserAdListEntity> userAdList) {
        // One clickable page per ad, in reply order; each page keeps its own ad for its click
        // handler.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < userAdList.size(); i++) {
            views.add(getItemImageView(this, userAdList.get(i)));
        }
        // The padding reads element 0, so it is skipped when there are no ads. With fewer than three ads
        // the first is appended once more: 2 ads give 3 pages, 1 ad gives 2 pages, and 3 or more
        // are used as they are.
        if (userAdList.size()<3 && userAdList.size()>0){
            views.add(getItemImageView(this, userAdList.get(0)));
        }
        mbgaBanner.setData(views);

    }

    /**
     * Shows the shuffling_default image when an ad has no picture URL or its load fails, and
     * caches loaded pictures in memory and on disk.
     */
    public DisplayImageOptions getOption() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.shuffling_default).
                showImageOnFail(R.mipmap.shuffling_default).cacheInMemory(true).cacheOnDisk(true).build();
        return options;
    }
    public ImageView getItemImageView(final Context context, final GetAdReply.UserAdListEntity userAd) {

        // Share data for the web page: the ad's description, target URL and title, with sharing
        // turned on.
        final ShareVo shareVo = new ShareVo();
        shareVo.content = userAd.description;
        shareVo.url = userAd.clickValue;
        shareVo.title = userAd.title;
        shareVo.showShare = true;
        ImageView imageView = new ImageView(context);
        imageView.setClickable(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ad's clickValue in WebActivity, passing the share data under "share"
                // and an empty title.
                Intent intent = new Intent(QualityGoodsActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("share", shareVo);
                bundle.putString("url", userAd.clickValue);
                bundle.putString("title", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The picture loads asynchronously into the page, with the fallbacks from getOption.
        ImageLoader.getInstance().displayImage(userAd.picHttp,imageView,getOption());

        return imageView;
    }
    private void initView() {

        // Gives the adapter a fresh empty list each time; the sections fill only when loginRequest
        // and PkRequest succeed.
        childDatas = new ArrayList<List>();
      // With a parsed theme, the adapter gets the theme's picture map; otherwise it gets null.
      if (themeReply!=null){
          madapter = new CategorysAdapter(this, categorys, childDatas,themeReply.userAdMap);
      }else {
          madapter = new CategorysAdapter(this, categorys, childDatas,null);

      }
        categoryListView.setAdapter(madapter);
        // Parses the stored user JSON into accountVo; the result can be null, and the null checks
        // in the request methods handle that case.
        accountVo=UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(this));

    }




    /**
     * Re-reads the theme from preferences on each call, so a theme saved elsewhere shows up the
     * next time onResume runs.
     */
    public void initTheme(){
        themeReply=UniversalUtil.getInstance().string2Bean(GetThemeReply.class,themeUrls.getString("bean"));
        // A non-empty map is expected to hold the keys "1", "2" and "3", one per tile: 精选, 同步 and
        // PK.
        if (themeReply!=null&&themeReply.userAdMap!=null&&themeReply.userAdMap.size()>0){
            // Each tile picture is fetched and scaled to fit 100 by 100 px.
            Glide.with(this).load(themeReply.userAdMap.get("1").picHttp).override(100,100).fitCenter().into(skin_jingxuan);
            Glide.with(this).load(themeReply.userAdMap.get("2").picHttp).override(100,100).fitCenter().into(skin_tongbu);
            Glide.with(this).load(themeReply.userAdMap.get("3").picHttp).override(100,100).fitCenter().into(skin_PK);
        }else {
            // With no stored theme, or an empty one, the bundled drawables are used.
            skin_jingxuan.setImageResource(R.drawable.goodview_bg);
            skin_tongbu.setImageResource(R.drawable.asyn_bg);
            skin_PK.setImageResource(R.drawable.challenge_new_bg);
        }
    }

    /**
     * Registers the activity as click listener for the three tiles and four header icons;
     * onChildClick switches on these same ids.
     */
    private void setListener() {

        boutiqueVideo_btn.setOnClickListener(this);
        syncTutorial_btn.setOnClickListener(this);
        ll_chellange.setOnClickListener(this);

        my_iv.setOnClickListener(this);
        track_iv.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        iv_upload.setOnClickListener(this);
    }

    // 根据Id查找控件
    private void findById() {
        iv_change = (ImageView) findViewById(R.id.iv_change);
        boutiqueVideo_btn = (LinearLayout) findViewById(R.id.boutiquevideo);
        syncTutorial_btn = (LinearLayout) findViewById(R.id.synctutorial);
        ll_chellange = (LinearLayout) findViewById(R.id.ll_chellange);
        my_iv = (ImageView) findViewById(R.id.my);
        skin_jingxuan=(ImageView)findViewById(R.id.skin_jingxuan);
        skin_PK=(ImageView)findViewById(R.id.skin_PK);
        skin_tongbu=(ImageView)findViewById(R.id.skin_tongbu);
        iv_upload = (ImageView) findViewById(R.id.iv_upload);
        track_iv = (ImageView) findViewById(R.id.track);
        search_iv = (ImageView) findViewById(R.id.search);
        categoryListView = (MyListView) findViewById(R.id.categoryListView);
        mbgaBanner = (BGABanner) findViewById(R.id.banner_guide_content);
        // themeUrls is created here rather than in onCreate, so initTheme depends on findById
        // having run first.
        themeUrls = new SPUtils(this, "themebean");
        // Parses the stored theme early, so initView can pass its picture map to the adapter on
        // the first layout.
        themeReply=UniversalUtil.getInstance().string2Bean(GetThemeReply.class,themeUrls.getString("bean"));
        tv_record=(TextView)findViewById(R.id.tv_record);

    }

    /**
     * The three chooser buttons share the activity as listener; onChildClick handles them by id.
     */
    private void initPopWindow() {//上传按钮popupwindow
        View contentView = getLayoutInflater().inflate(R.layout.popuwindow_choosevideo, null);
        btn_take_video = (Button) contentView.findViewById(R.id.btn_take_video);
        btn_choose_video = (Button) contentView.findViewById(R.id.btn_choose_video);
        btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);
        btn_choose_video.setOnClickListener(this);
        btn_take_video.setOnClickListener(this);
        // The chooser spans the full width and is as tall as its content.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        popupWindow.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置SelectPicPopupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.popup_animation);
    }


    /**
     * 接收更新进度
     *
     * @param upload
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getUploadProgress(String upload) {
        // Progress events carry the percentage before the first "-": "45-downProgress" splits to
        // "45" and sets the dialog to 45.
        if (upload.contains("downProgress")) {
            UpdateDialog.getInstance().setProgress(Integer.parseInt(upload.split("-")[0]));
        }
        // The three checks are separate, so a string is compared against every case.
        if (upload.equals("error")) {

            Toast.makeText(this, "下载失败,请检查网络...", Toast.LENGTH_SHORT).show();
        }
        // Shows the red-dot badge; onResume can hide it again when changeItemAll is false.
        if (upload.equals("showRedPoint")) {
            iv_change.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the drawable above the button's text at a fixed 120 by 120 px, since
     * setCompoundDrawables needs explicit bounds.
     */
    private void setCompoundDrawables(Button btn, int resourceId) {
        Drawable drawable1 = getResources().getDrawable(resourceId);
        drawable1.setBounds(0, 0, 120, 120);
        btn.setCompoundDrawables(null, drawable1, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the upload chooser if it was left open when another screen took over.
        popupWindow.dismiss();
        // Every return to this screen repeats these network calls. loginRequest goes first because
        // its success triggers PkRequest, which appends the fourth section.
        checkUpdate();
        loginRequest();
        initTheme();
        initView();
        // The badge is recomputed on each resume from changeItemAll.
        if (UniversalUtil.getInstance().changeItemAll()) {
            iv_change.setVisibility(View.VISIBLE);
        } else {
            iv_change.setVisibility(View.GONE);
        }

            // The check-in message comes back on every resume, so its text animation replays each
            // time.
            checkRecord();
    }

    private void showPopupWindow(View anchor) {
        // The window is focusable, and it is centred on the anchor's window with a 100 by 100 px
        // offset.
        View contentView = LayoutInflater.from(Profile.mContext).inflate(R.layout.record_dialog, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 100, 100);
    }

    @Override
    public void onChildClick(View v) {
        // Built up front but used only by the 精品视频 branch, which adds type "1" and the title.
        Intent intent = new Intent(this, DesignVideoActivity.class);
        switch (v.getId()) {
            case R.id.ll_chellange://答题闯关（PK）
                Intent pkIntent = new Intent(this, DesignPkActivity.class);
                pkIntent.putExtra("type", "");
                pkIntent.putExtra("title", "PK赛");
                startActivity(pkIntent);
                // Most branches set the slide-in transition on getParent(), so they rely on this
                // activity running inside a parent activity.
                getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.my://个人中心
                startActivity(new Intent(this, PersonalActivity.class));
                getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            // The three chooser buttons all dismiss the chooser; recording and picking first start
            // their system activity.
            case R.id.btn_cancle://上传选择视频弹框取消
                popupWindow.dismiss();
                break;
            case R.id.btn_take_video://录制视频
                takeVideo();
                popupWindow.dismiss();
                break;
            case R.id.btn_choose_video://选择视频
                jumpToSelectVideo(1002);
                popupWindow.dismiss();
                break;
            case R.id.search://搜索
                startActivity(new Intent(this, SearchVideoActivity.class));
                getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.track://足迹
                startActivity(new Intent(this, RecordActivity.class));
                getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.iv_upload://上传视频
                // Logged-out users are sent to the login screen and nothing else happens.
                if(!UniversalUtil.getInstance().isLogin(this)){
                    startActivity(new Intent(this, ReLoginActvity.class));
                    return;
                }
                // Any saved entry in the "upload" preferences opens MyVideoActivity, and an empty
                // file opens VideobrowseActivity. The loop only logs each entry.
                SharedPreferences prefer = getSharedPreferences("upload", MODE_PRIVATE);
                Map<String, ?> all = prefer.getAll();
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    Log.e("--^_^-->onCreate", entry.getValue() + "--" + entry.getKey());
                }
                if (prefer.getAll().size() > 0) {

                    startActivity(new Intent(this, MyVideoActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                } else {
                    startActivity(new Intent(this, VideobrowseActivity.class));
                    getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }

                break;
            case R.id.boutiquevideo://精品视频
                intent.putExtra("type", "1");
                intent.putExtra("title", "精选视频");
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.synctutorial://同步教材
                Intent tongBuIntent = new Intent(this, TongBuActivity.class);
                startActivity(tongBuIntent);
                getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            default:
                break;
        }
    }

    /**
     * The recording is always written to the same file, DCIM/tmpvideo.mp4, so each new recording
     * overwrites the last; onActivityResult rebuilds the same path for request code 1001.
     */
    public void takeVideo() {
        // 调用系统录像，输出到DCIM目录
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Quality value 1 asks the camera for high quality, per MediaStore.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/tmpvideo.mp4");
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1001);
    }

    /**
     * The argument becomes the request code of the result, 1002 here, which onActivityResult
     * checks.
     */
    private void jumpToSelectVideo(int resultCode) {
        // For the manufacturer matched here, GET_CONTENT is used on the video collection; all
        // others get ACTION_PICK.
        if (Build.MANUFACTURER.equals("Meizu")) {
            getAlbum = new Intent("android.intent.action.GET_CONTENT", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        } else {
            getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }

        getAlbum.setType(VIDEO_TYPE);
        startActivityForResult(getAlbum, resultCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recording (1001) hands on the file it was told to write, the picker (1002) the
        // chosen video's file path, as "path" to ClipActivity, with the file's length as the
        // "duation" extra. A cancelled result is ignored.
        if ((requestCode == 1001 || requestCode == 1002) && resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                srcVideoPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/tmpvideo.mp4").getAbsolutePath();
            } else {
                // A missing result intent leaves the path null, and that null is passed to
                // getDuration and ClipActivity.
                srcVideoPath = data != null ? PathUtils.getPath(this, data.getData()) : null;
            }
            Intent intent = new Intent(this, ClipActivity.class);
            intent.putExtra("path", srcVideoPath);
            // Neither the camera nor the picker sends a length, so it is read from the file.
            intent.putExtra("duation", PathUtils.getDuration(srcVideoPath));
            startActivity(intent);
            Log.e("-------------> ", "onActivityResult: " + srcVideoPath);
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the register call in onCreate, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 请求
    private void loginRequest() {
        // The grade filter is sent only when an account parses and the user is logged in;
        // otherwise gradeCodeSearch is an empty string.
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(this));
        // Each request is built from the constant 12 and the stored login token.
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        if (accountVo != null&&UniversalUtil.getInstance().isLogin(this)) {
            jsonObject.put("gradeCodeSearch", accountVo.gradeCode);
        } else {
            jsonObject.put("gradeCodeSearch", "");
        }
        loginRequest.userVoidQuery = jsonObject;
        String url = "/mobile/userVoid/referrerPageListByMain.do";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, loginRequest, VideosnReply.class, url, new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                VideosnReply loginReply = (VideosnReply) reply;
                if (loginReply.checkSuccess()) {
                    // Clears and refills positions 0 to 2 in category order, then starts
                    // PkRequest, so the PK list is only requested after this list succeeds and
                    // lands at position 3.
                    childDatas.clear();
                    childDatas.add(loginReply.voidListTuiJian);
                    childDatas.add(loginReply.voidListJingPin);
                    childDatas.add(loginReply.voidListTongBu);
                    madapter.notifyDataSetChanged();
                    Log.e("--^_^-->successRequest", loginReply.userAdList.size() + "");
                    PkRequest();
                } else {
                    // Failures show the server message, except for return code 5555, which shows
                    // no toast.
                    if (!TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
                    }
                }
            }

            @Override
            public void failureRequest() {
                // 请求失败
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }

    private void checkUpdate() {
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        String url = "/mobile/appVersion/updateVersion.do";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, loginRequest, CheckUpdateReply.class, url, new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                CheckUpdateReply checkUpdateReply = (CheckUpdateReply) reply;
                if (checkUpdateReply.checkSuccess()) {
                    //更新
                    SharedPreferences sp = getSharedPreferences("version", MODE_PRIVATE);
                    // Shows the update dialog whenever the server version differs from the stored
                    // "version" value, including when nothing has been stored yet.
                    String s = sp.getString("version", "");
                    if (!s.equals(checkUpdateReply.bean.version)) {
                        //当有版本更新时，才显示更新按钮
                        UpdateDialog.getInstance().show(QualityGoodsActivity.this, checkUpdateReply.bean.remarks, checkUpdateReply.bean.fileHttpUrl, checkUpdateReply.bean.version);

                    }
                }
            }

            // A failed update check shows nothing.
            @Override
            public void failureRequest() {

            }
        });

    }

    private void PkRequest() {

        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(this));
        if (accountVo != null) {
            // The first digit of gradeCode picks three codes, for example "305" gives
            // {"31","32","33"}; other first digits leave arr as it was.
            switch (accountVo.gradeCode.substring(0, 1)) {
                case "1":
                    arr = new String[]{"14", "15", "16"};
                    break;
                case "2":
                    arr = new String[]{"21", "22", "23"};
                    break;
                case "3":
                    arr = new String[]{"31", "32", "33"};
                    break;
            }

        }
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        // Asks for page 1 with up to 2000 items and no total count, with stateFlag "2".
        jsonObject.put("stateFlag", "2");
        JSONObject pagerObject = new JSONObject();
        pagerObject.put("currentPage", "1");
        pagerObject.put("pageSize", "2000");
        pagerObject.put("countable", "false");
        // The grade list is added only for a logged-in user with a mapped grade; otherwise the
        // query has no grade filter.
        if (arr != null &&UniversalUtil.getInstance().isLogin(this)) {

            jsonObject.put("gradeCodeJoinArr", arr);

        }
        loginRequest.userCompetitionQuestionQuery = jsonObject;
        loginRequest.pager = pagerObject;

        String url = "/mobile/userCompetitionQuestion/findPageList.do";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, loginRequest, PkfirstReply.class, url, new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                PkfirstReply loginReply = (PkfirstReply) reply;
                if (loginReply.checkSuccess()) {
                    // Appends rather than replaces, relying on loginRequest having just cleared
                    // the list and added three sections.
                    childDatas.add(loginReply.userCompetitionQuestionList);
                    madapter.notifyDataSetChanged();

                } else {
                    if (!TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
                    }
                }
            }

            @Override
            public void failureRequest() {
                // 请求失败
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }


    /**
     * 广告请求 获取用户广告弹窗封面
     */
    private void getAdRequest() {
        // Ad query for the "spList" page, with the coordinates from "User" preferences or empty
        // strings when none are saved.
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("playPage", "spList"); // 播放页面
        jsonObject.put("appLng", userSp.getString("appLng", ""));
        jsonObject.put("appLat", userSp.getString("appLat", ""));
        loginRequest.userAdQuery = jsonObject;
        String url = "/mobile/userAd/findAdList.do";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, loginRequest, GetAdReply.class, url, new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                GetAdReply loginReply = (GetAdReply) reply;
                if (loginReply.checkSuccess()) {
                    Log.e("--^_^-->successRequest", loginReply.userAdList.size() + "");
                    // The whole reply is saved as JSON under "url" in the "adurl" preferences;
                    // commit writes it before returning.
                    SharedPreferences url_jump = getSharedPreferences("adurl", MODE_PRIVATE);
                    String urls = JSON.toJSONString(loginReply);
                    url_jump.edit().putString("url", urls).commit();//用户广告弹窗

                } else {
                    if (!TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
                    }
                }
            }

            @Override
            public void failureRequest() {
                // 请求失败
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }

    private void getTopAdRequest() {
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        // Same endpoint as getAdRequest, but the "syBannerList" page; the ads fill the top banner.
        jsonObject.put("playPage", "syBannerList"); // 播放页面 顶部广告栏筛选条件
        jsonObject.put("appLng", userSp.getString("appLng", ""));
        jsonObject.put("appLat", userSp.getString("appLat", ""));
        loginRequest.userAdQuery = jsonObject;
        String url = "/mobile/userAd/findAdList.do";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, loginRequest, GetAdReply.class, url, new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                GetAdReply loginReply = (GetAdReply) reply;
                if (loginReply.checkSuccess()) {
                    // Pages are built from the reply's list, padded as initBanner describes.
                    initBanner(loginReply.userAdList);

                } else {
                    if (!TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
                    }
                }
            }

            @Override
            public void failureRequest() {
                // 请求失败
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }


    /**
     * 学习打卡
     */

    private void checkRecord(){
        // Reuses GetAdReply only for its status and message; on success the message text is shown
        // in tv_record and animated in, then out.
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        String url = "/mobile/userAcc/openApp.do";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, loginRequest, GetAdReply.class, url, new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                GetAdReply loginReply = (GetAdReply) reply;
                if (loginReply.checkSuccess()) {
                    // Failure codes show nothing here; only a network failure toasts.
                    tv_record.setText(loginReply.getReturnMessage());
                    setInTextview(tv_record);
                }
            }

            @Override
            public void failureRequest() {
                // 请求失败
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }


}
