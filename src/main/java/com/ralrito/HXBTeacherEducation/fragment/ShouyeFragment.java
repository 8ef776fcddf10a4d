/*
 * Builds the home screen: a banner of top ads, a category list fed by the recommended, featured,
 * synced-textbook and PK lists, and buttons that open other screens or a popup to shoot or pick a
 * video. onCreateView finds the views, wires the listeners, builds the popup and adapter, and
 * sends the two ad requests. onResume re-reads the theme, rebuilds the adapter around an empty
 * list, and sends the update, list and play-record requests. The list request chains into the PK
 * request on success, so the shared childDatas list is filled in category order. A sticky EventBus
 * subscription registered in onCreate receives progress, error and red-point strings, and camera
 * or picker results come back through onActivityResult, which hands the video's path to the clip
 * screen.
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.ClipActivity;
import com.ralrito.HXBTeacherEducation.activity.DesignPkActivity;
import com.ralrito.HXBTeacherEducation.activity.DesignVideoActivity;
import com.ralrito.HXBTeacherEducation.activity.MyVideoActivity;
import com.ralrito.HXBTeacherEducation.activity.PersonalActivity;
import com.ralrito.HXBTeacherEducation.activity.ReLoginActvity;
import com.ralrito.HXBTeacherEducation.activity.RecordActivity;
import com.ralrito.HXBTeacherEducation.activity.SearchVideoActivity;
import com.ralrito.HXBTeacherEducation.activity.TongBuActivity;
import com.ralrito.HXBTeacherEducation.activity.VideobrowseActivity;
import com.ralrito.HXBTeacherEducation.activity.WebActivity;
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
 * Implements the click listener so that one onClick handles both the page's buttons and the
 * popup's buttons, told apart by view id.
 */
public class ShouyeFragment extends Fragment implements View.OnClickListener {
    private SharedPreferences userSp;
    private LinearLayout boutiqueVideo_btn;
    private LinearLayout syncTutorial_btn;
    private LinearLayout ll_chellange;
    private ImageView my_iv;
    private ImageView track_iv;
    private ImageView search_iv;
    private ImageView iv_change;
    private ImageView iv_upload;

    /**
     * Holds the last picker intent built by jumpToSelectVideo; a new one is built on each call.
     */
    private Intent getAlbum;

    private LinearLayout indicator_ll;

    /**
     * Path of the last captured or picked video, set in onActivityResult before the clip screen
     * opens; it is null when the picker returns no data.
     */
    private String srcVideoPath;
    private AccountVo accountVo;
    private ProgressBar uploadprogress;
    /**
     * Preferences store named "themebean"; its "bean" entry holds the theme reply as a JSON string
     * that both findById and initTheme parse.
     */
    private SPUtils themeUrls;
    private int matchwidth;
    private MyListView categoryListView;
    private CategorysAdapter madapter;
    /**
     * One list per category row; after both list requests succeed it holds four lists in the order
     * of categorys: recommended, featured, synced textbook, then PK.
     */
    private List<List> childDatas;


    private final String VIDEO_TYPE = "video/*";
    private PopupWindow popupWindow;
    private Button btn_take_video;
    private Button btn_choose_video;
    private Button btn_cancle;
    /**
     * Parsed theme reply; its userAdMap supplies the skin images under keys "1" to "3" and is
     * passed to the adapter.
     */
    private GetThemeReply themeReply;
    private TextView tv_record;
    private RelativeLayout tv_showrecord;
    /**
     * Grade codes sent with the PK query; only PkRequest sets it, and it keeps its value between
     * calls.
     */
    private String arr[];
    List<GetAdReply.UserAdListEntity> informationVos;
    private BGABanner mbgaBanner;
    /**
     * Row titles handed to the adapter; their order matches the order in which lists are added to
     * childDatas.
     */
    private String categorys[] = {"推荐", "精选视频", "同步教材", "PK赛"};
    private ImageView skin_PK, skin_jingxuan, skin_tongbu;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("--^_^-->onCreate", "aaa");
        // The check avoids a second registration, which EventBus rejects with an exception, if
        // onCreate runs again while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops sticky and later events from reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qualitygoods_new, container, false);
        // The ad requests read the stored "appLng" and "appLat" values from this store, so it must
        // be set before getAdRequest runs.
        userSp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        //测量手机分辨率，并赋值
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        matchwidth = metric.widthPixels;// 屏幕宽度（像素)

        // Order matters: findById must run before setListener, initView and initTheme, which use
        // the views and themeUrls it sets, and initPopWindow must run before onResume dismisses
        // the popup; the ad requests need only userSp.
        getAdRequest();
        findById(view);
        setListener();
        initPopWindow();
        getTopAdRequest();
        initView();
        initTheme();

        return view;
    }

    /**
     * 新消息提示上移并消失
     */
    public void setOutTextview(final View view) {
        // Moves the view 200 px up and fades it to transparent over the same second; the view
        // keeps that offset and alpha afterwards, so setInTextview resets them before the next
        // showing.
        ObjectAnimator translationAnimaotr = ObjectAnimator.ofFloat(view, "translationY", 0f, -200f);
        translationAnimaotr.setDuration(1000);
        translationAnimaotr.start();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.start();


    }


    /**
     * 新消息提示渐显，随后上移消失
     */
    public void setInTextview(final View view) {
        ObjectAnimator objectAnimator;
        // Alpha and both scales run from 0 to 1 in one animator, so the text grows from its centre
        // while it fades in.
        PropertyValuesHolder proAlpha = PropertyValuesHolder.ofFloat("alpha",
                0f, 1f);
        PropertyValuesHolder proScale = PropertyValuesHolder.ofFloat("scaleX",
                0f, 1f);
        PropertyValuesHolder proScaleY = PropertyValuesHolder.ofFloat("scaleY",
                0f, 1f);
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, proAlpha,
                proScale, proScaleY);
        //为全部的objectAnimator设置Duration
        objectAnimator.setDuration(2000);
        // After a 2 s delay the animation runs 2 s, and the anticipate-overshoot interpolator with
        // tension 3 pushes the values briefly below 0 and past 1 for a bounce; one second after it
        // ends setOutTextview plays for 1 s, so the message is gone about 6 s after the call.
        objectAnimator.setStartDelay(2000);
        objectAnimator.setInterpolator(new AnticipateOvershootInterpolator(3));
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears the 200 px offset left by an earlier setOutTextview and shows the view,
                // so a repeat call starts from the normal position.
                view.setTranslationY(0f);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The Handler posts to the thread running this callback and waits one second
                // before the exit animation starts.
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
     * 初始化顶部导航栏 BGABanner
     */


    public void initBanner(List<GetAdReply.UserAdListEntity> userAdList) {
        List<View> views = new ArrayList<>();

        // One page per ad, in the order the server returned them; each page gets its own click
        // target.
        for (int i = 0; i < userAdList.size(); i++) {

            views.add(getItemImageView(getActivity(), userAdList.get(i)));
        }
        // With fewer than three ads the first one is added again: 1 ad gives 2 pages, and 2 ads
        // give 3 pages. This is skipped when the list is empty.
        if (userAdList.size() > 0 && userAdList.size() < 3) {
            views.add(getItemImageView(getActivity(), userAdList.get(0)));
        }
        mbgaBanner.setData(views);
    }

    /**
     * Builds new options on each call: the shuffling_default image is shown when an ad's picture
     * URL is empty or fails to load, and loaded images are cached in memory and on disk.
     */
    public DisplayImageOptions getOption() {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                //设置图片Uri为空时显示的图片
                .showImageForEmptyUri(R.mipmap.shuffling_default)
                        //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.mipmap.shuffling_default)
                        //设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        //设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .build();
        return options;
    }

    /**
     * Builds one banner page for an ad: ImageLoader loads the picture into the view, which
     * stretches it to fill the page, and a tap opens WebActivity at the ad's clickValue.
     */
    public ImageView getItemImageView(Context context, final GetAdReply.UserAdListEntity userAd) {
        // The share payload takes the ad's description, link and title and turns sharing on for
        // the web screen.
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
                Intent intent = new Intent(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                // The web screen receives the share payload, the same link under "url" and an
                // empty title.
                bundle.putSerializable("share", shareVo);
                bundle.putString("url", userAd.clickValue);
                bundle.putString("title", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ImageLoader.getInstance().displayImage(userAd.picHttp, imageView, getOption());
        return imageView;
    }


    private void initView() {
        // A new empty list replaces the old one on each call, so rows already shown disappear
        // until the list request's callback refills it; the callbacks read childDatas and madapter
        // when they run, not when the request was sent.
        childDatas = new ArrayList<>();

        // The adapter gets the theme's ad map for its skins, or null when no theme was parsed.
        if (themeReply != null) {
            madapter = new CategorysAdapter(getActivity(), categorys, childDatas, themeReply.userAdMap);
        } else {
            madapter = new CategorysAdapter(getActivity(), categorys, childDatas, null);
        }

        categoryListView.setAdapter(madapter);
        // Parses the stored user string into the accountVo field each time the adapter is rebuilt.
        accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(getActivity()));
    }

    public void initTheme() {
        // Re-reads the stored theme on every call, so a theme saved elsewhere takes effect on the
        // next onResume.
        themeReply = UniversalUtil.getInstance().string2Bean(GetThemeReply.class, themeUrls.getString("bean"));
        // With a non-empty map the three skins load from keys "1", "2" and "3", each scaled to fit
        // a 100 by 100 box; with no theme or an empty map the built-in backgrounds are used.
        if (themeReply != null && themeReply.userAdMap != null && themeReply.userAdMap.size() > 0) {
            Glide.with(this).load(themeReply.userAdMap.get("1").picHttp).override(100, 100).fitCenter().into(skin_jingxuan);
            Glide.with(this).load(themeReply.userAdMap.get("2").picHttp).override(100, 100).fitCenter().into(skin_tongbu);
            Glide.with(this).load(themeReply.userAdMap.get("3").picHttp).override(100, 100).fitCenter().into(skin_PK);
        } else {
            skin_jingxuan.setImageResource(R.drawable.goodview_bg);
            skin_tongbu.setImageResource(R.drawable.asyn_bg);
            skin_PK.setImageResource(R.drawable.challenge_new_bg);
        }
    }


    private void setListener() {
        // These seven views use the fragment as their click listener; the popup's buttons are
        // wired in initPopWindow, and iv_change gets no listener here.
        boutiqueVideo_btn.setOnClickListener(this);
        syncTutorial_btn.setOnClickListener(this);
        ll_chellange.setOnClickListener(this);
        my_iv.setOnClickListener(this);
        track_iv.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        iv_upload.setOnClickListener(this);


    }

    private void findById(View view) {
        iv_change = (ImageView) view.findViewById(R.id.iv_change);
        boutiqueVideo_btn = (LinearLayout) view.findViewById(R.id.boutiquevideo);
        syncTutorial_btn = (LinearLayout) view.findViewById(R.id.synctutorial);
        ll_chellange = (LinearLayout) view.findViewById(R.id.ll_chellange);
        my_iv = (ImageView) view.findViewById(R.id.my);
        skin_jingxuan = (ImageView) view.findViewById(R.id.skin_jingxuan);
        skin_PK = (ImageView) view.findViewById(R.id.skin_PK);
        skin_tongbu = (ImageView) view.findViewById(R.id.skin_tongbu);
        iv_upload = (ImageView) view.findViewById(R.id.iv_upload);
        track_iv = (ImageView) view.findViewById(R.id.track);
        search_iv = (ImageView) view.findViewById(R.id.search);
        categoryListView = (MyListView) view.findViewById(R.id.categoryListView);
        mbgaBanner = (BGABanner) view.findViewById(R.id.banner_guide_content);


        // The theme is parsed here as well as in initTheme, so initView, which runs before
        // initTheme in onCreateView, already sees it.
        themeUrls = new SPUtils(getActivity(), "themebean");
        themeReply = UniversalUtil.getInstance().string2Bean(GetThemeReply.class, themeUrls.getString("bean"));
        tv_record = (TextView) view.findViewById(R.id.tv_record);
    }

    private void initPopWindow() {
        // The popup's three buttons route to this fragment's onClick, which closes the popup after
        // each choice.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popuwindow_choosevideo, null);

        btn_take_video = (Button) contentView.findViewById(R.id.btn_take_video);
        btn_choose_video = (Button) contentView.findViewById(R.id.btn_choose_video);
        btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);

        btn_cancle.setOnClickListener(this);
        btn_choose_video.setOnClickListener(this);
        btn_take_video.setOnClickListener(this);
        // The popup spans the full width and is as tall as its content; a background drawable
        // together with focusable lets a tap outside or the back key close it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popup_animation);
    }


    /**
     * Sticky delivery on the main thread means the latest posted String reaches this method as
     * soon as onCreate registers, and later posts arrive as they are sent.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getUploadProgress(String upload) {
        // The text before the first "-" is parsed as the progress; for example "42-downProgress"
        // splits into "42" and "downProgress" and sets the dialog to 42. The three checks are
        // independent, and any other string is ignored.
        if (upload.contains("downProgress")) {
            UpdateDialog.getInstance().setProgress(Integer.parseInt(upload.split("-")[0]));
        }
        if (upload.equals("error")) {
            Toast.makeText(getActivity(), "下载失败,请检查网络...", Toast.LENGTH_SHORT).show();
        }
        if (upload.equals("showRedPoint")) {
            iv_change.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 给button 设置图片 大小
     *
     * @param btn   控件
     * @param resId 资源id
     */
    private void setCompoundDrawables(Button btn, int resId) {
        // setCompoundDrawables draws with the bounds set on the drawable, so 120 by 120 pixels
        // fixes its size; it is placed above the button's text.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, 120, 120);
        btn.setCompoundDrawables(null, drawable, null, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes the popup in case it is still showing when the fragment comes back.
        popupWindow.dismiss();
        // Every resume re-sends the update check, the list request and the play-record request,
        // and rebuilds the theme and the adapter.
        checkUpdate();
        loginRequest();
        initTheme();
        initView();
        // The red dot on iv_change follows changeItemAll on each resume; a "showRedPoint" event
        // can also turn it on between resumes.
        if (UniversalUtil.getInstance().changeItemAll()) {
            iv_change.setVisibility(View.VISIBLE);
        } else {
            iv_change.setVisibility(View.GONE);
        }
        checkRecord();
    }


    /**
     * 拍摄视频
     */
    public void takeVideo() {
        // Request code 1001 marks a camera capture for onActivityResult; quality extra 1 asks the
        // camera for high quality.
        Intent intent = new Intent();
        intent.setAction("android.media.action.VIDEO_CAPTURE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //设置录制视频的质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        //创建Uri
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + "tmpvideo" + ".mp4");
        // The output path is fixed, so each capture overwrites the previous tmpvideo.mp4 and
        // onActivityResult can rebuild the same path instead of reading one from the result.
        Uri uri = Uri.fromFile(file);
        //相当于告诉程序，我们要保存的路径和名称
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1001);
    }

    private void jumpToSelectVideo(int REQUEST_CODE) {
        if (Build.MANUFACTURER.equals("Meizu")) {
            getAlbum = new Intent("android.intent.action.GET_CONTENT", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } else {
            getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        getAlbum.setType(VIDEO_TYPE);
        startActivityForResult(getAlbum, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result is ignored. The clip screen receives the chosen video's file path as
        // "path" and the file's length as the "duation" extra, 0 if it can't be read.
        if ((requestCode == 1001 || requestCode == 1002) && resultCode == Activity.RESULT_OK) {
            // The camera result is read from the fixed output path that takeVideo set.
            if (requestCode == 1001) {
                srcVideoPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + "tmpvideo" + ".mp4").getAbsolutePath();
            } else {
                // For a picked video, PathUtils turns the returned content Uri into a file path;
                // with no result data the path stays null.
                srcVideoPath = data != null ? PathUtils.getPath(getActivity(), data.getData()) : null;
            }
            Intent intent = new Intent(getActivity(), ClipActivity.class);
            intent.putExtra("path", srcVideoPath);
            // Neither the camera nor the picker sends a length, so it is read from the file.
            intent.putExtra("duation", PathUtils.getDuration(srcVideoPath));
            startActivity(intent);
            Log.e("-------------> ", "onActivityResult: " + srcVideoPath);
        }
    }

    private void loginRequest() {
        // Builds the recommended-page query; the user's grade code is sent only for a logged-in
        // user with a stored account, otherwise an empty grade is sent.
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(getActivity()));

        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));
        JSONObject jsonObject = new JSONObject();
        if (accountVo != null && UniversalUtil.getInstance().isLogin(getActivity())) {
            jsonObject.put("gradeCodeSearch", accountVo.gradeCode);
        } else {
            jsonObject.put("gradeCodeSearch", "");
        }


        loginRequest.userVoidQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getActivity(), loginRequest, VideosnReply.class, "/mobile/userVoid/referrerPageListByMain.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                VideosnReply loginReply = (VideosnReply) reply;
                if (loginReply.checkSuccess()) {
                    // The three lists replace earlier content in the fixed order recommended,
                    // featured, synced textbook, matching the first three titles in categorys.
                    childDatas.clear();
                    childDatas.add(loginReply.voidListTuiJian);
                    childDatas.add(loginReply.voidListJingPin);
                    childDatas.add(loginReply.voidListTongBu);
                    madapter.notifyDataSetChanged();
                    Log.e("--^_^-->successRequest", "" + loginReply.userAdList.size());


                    // The PK request is sent only after this success, so its list is added after
                    // these three.
                    PkRequest();
                } else if (!TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                    UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getActivity());
                }
            }

            @Override
            public void failureRequest() {
                // A request that fails to complete shows the generic failure message.
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getActivity());
            }
        });

    }

    /**
     * 更新检查
     */
    private void checkUpdate() {
        // The update check sends only the token; on success it opens the update dialog with the
        // remarks, download URL and version, and a failed request is silent.
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getActivity(), loginRequest, CheckUpdateReply.class, "/mobile/appVersion/updateVersion.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                CheckUpdateReply checkUpdateReply = (CheckUpdateReply) reply;
                if (checkUpdateReply.checkSuccess()) {
                    UpdateDialog.getInstance().show(getActivity(), checkUpdateReply.bean.remarks, checkUpdateReply.bean.fileHttpUrl, checkUpdateReply.bean.version);
                }
            }

            @Override
            public void failureRequest() {
            }
        });
    }


    /**
     * Pk请求数据
     */
    private void PkRequest() {
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(getActivity()));
        // The grade code's first character picks three grade codes to join; for example a grade
        // code starting with "2" gives {"21", "22", "23"}. Any other first character leaves arr as
        // it was from an earlier call, or null.
        if (accountVo != null) {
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
                default:
                    break;
            }
        }
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));
        JSONObject jsonObject = new JSONObject();
        // stateFlag "2" goes with a pager asking for page 1 with up to 2000 rows and no count, so
        // one page carries the whole list.
        jsonObject.put("stateFlag", "2");
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("currentPage", "1");
        jsonObject1.put("pageSize", "2000");
        jsonObject1.put("countable", "false");
        // The grade filter is added only when arr is set and the user is logged in; otherwise the
        // query has no gradeCodeJoinArr.
        if (arr != null && UniversalUtil.getInstance().isLogin(getActivity())) {
            jsonObject.put("gradeCodeJoinArr", arr);
        }
        loginRequest.userCompetitionQuestionQuery = jsonObject;
        loginRequest.pager = jsonObject1;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getActivity(), loginRequest, PkfirstReply.class, "/mobile/userCompetitionQuestion/findPageList.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                PkfirstReply loginReply = (PkfirstReply) reply;
                if (loginReply.checkSuccess()) {
                    // The list is appended rather than cleared because the list request's callback
                    // has just cleared it and added the first three lists.
                    childDatas.add(loginReply.userCompetitionQuestionList);
                    madapter.notifyDataSetChanged();
                } else if (!TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                    UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getActivity());
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getActivity());
            }
        });

    }

    /**
     * 首页中部广告位接口
     */
    private void getAdRequest() {
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));
        JSONObject jsonObject = new JSONObject();
        // The middle ad slot is requested with playPage "spList" and the stored location, sent as
        // empty strings when none is saved.
        jsonObject.put("playPage", "spList");
        jsonObject.put("appLng", userSp.getString("appLng", ""));
        jsonObject.put("appLat", userSp.getString("appLat", ""));
        loginRequest.userAdQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getActivity(), loginRequest, GetAdReply.class, "/mobile/userAd/findAdList.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                GetAdReply loginReply = (GetAdReply) reply;
                if (loginReply.checkSuccess()) {
                    Log.e("--^_^-->successRequest", "" + loginReply.userAdList.size());
                    // The whole reply is serialized to JSON and saved under "url" in the "adurl"
                    // preferences; commit writes it before returning, and this method shows
                    // nothing itself.
                    SharedPreferences sp = getActivity().getSharedPreferences("adurl", Context.MODE_PRIVATE);
                    String urls = JSON.toJSONString(loginReply);
                    sp.edit().putString("url", urls).commit();
                } else if (!TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                    UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getActivity());
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getActivity());
            }
        });

    }

    /**
     * 首页最上面的广告位接口
     */
    private void getTopAdRequest() {
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));
        JSONObject jsonObject = new JSONObject();
        // Same endpoint as getAdRequest but with playPage "syBannerList"; a successful reply goes
        // straight to initBanner to rebuild the banner pages.
        jsonObject.put("playPage", "syBannerList");
        jsonObject.put("appLng", userSp.getString("appLng", ""));
        jsonObject.put("appLat", userSp.getString("appLat", ""));
        loginRequest.userAdQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getActivity(), loginRequest, GetAdReply.class, "/mobile/userAd/findAdList.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                GetAdReply loginReply = (GetAdReply) reply;
                if (loginReply.checkSuccess()) {
                    initBanner(loginReply.userAdList);
                } else if (!TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                    UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getActivity());
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getActivity());
            }
        });

    }

    /**
     * 获取播放记录
     */
    private void checkRecord() {
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));
        HttpRequest httpRequest = new HttpRequest();
        // The openApp reply is parsed as GetAdReply and only its return message is used: on
        // success it becomes tv_record's text, which then plays the fade-in and exit animation.
        httpRequest.sendRequest(getActivity(), loginRequest, GetAdReply.class, "/mobile/userAcc/openApp.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                GetAdReply loginReply = (GetAdReply) reply;
                if (loginReply.checkSuccess()) {
                    tv_record.setText(loginReply.getReturnMessage());
                    setInTextview(tv_record);
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getActivity());
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Built on every click but used only by the boutiquevideo case; the other cases build
        // their own intents.
        Intent intent = new Intent(getActivity(), DesignVideoActivity.class);
        switch (v.getId()) {

            // Each screen opened here slides in from the right while the current one stays fixed;
            // the PK screen gets an empty type.
            case R.id.ll_chellange:
                Intent intent1 = new Intent(getActivity(), DesignPkActivity.class);
                intent1.putExtra("type", "");
                intent1.putExtra("title", "PK赛");
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.my:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;

            // Cancel only closes the popup; the other two buttons start the camera or the picker
            // first and then close it.
            case R.id.btn_cancle:
                popupWindow.dismiss();
                break;
            case R.id.btn_take_video:
                takeVideo();
                popupWindow.dismiss();
                break;
            case R.id.btn_choose_video:
                jumpToSelectVideo(1002);
                popupWindow.dismiss();
                break;

            case R.id.search:
                startActivity(new Intent(getActivity(), SearchVideoActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.track:
                startActivity(new Intent(getActivity(), RecordActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.iv_upload:
                // Uploading needs a login; a logged-out user is sent to the re-login screen with
                // no transition.
                if (!UniversalUtil.getInstance().isLogin(getActivity())) {

                    startActivity(new Intent(getActivity(), ReLoginActvity.class));
                } else {

                    SharedPreferences prefer = getActivity().getSharedPreferences("upload", Context.MODE_PRIVATE);

                    // Any saved entry in the "upload" preferences sends the user to
                    // MyVideoActivity, and an empty store opens VideobrowseActivity; the loop only
                    // logs each key and value.
                    Map<String, ?> allContent = prefer.getAll();
                    for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                        Log.e("--^_^-->onCreate", entry.getValue() + "--" + entry.getKey());
                    }
                    if (allContent.size() > 0) {
                        startActivity(new Intent(getActivity(), MyVideoActivity.class));
                        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                    } else {
                        startActivity(new Intent(getActivity(), VideobrowseActivity.class));
                        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                    }
                }
                break;

            case R.id.boutiquevideo:
                // The featured screen is opened with type "1" and its title, using the intent
                // built at the top of this method.
                intent.putExtra("type", "1");
                intent.putExtra("title", "精选视频");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);

                break;

            case R.id.synctutorial:
                Intent intent2 = new Intent(getActivity(), TongBuActivity.class);
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;

            default:
                break;
        }
    }


}
