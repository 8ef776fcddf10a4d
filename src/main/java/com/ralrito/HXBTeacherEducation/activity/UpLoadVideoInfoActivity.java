/*
 * Gathers details for a recorded video and hands them to MyVideoActivity for upload. On create it
 * grabs a cover frame from the video at the intent's "path" and saves it as a JPEG in the cache
 * directory. It also wires the rows that open the playlist, the details editor and the agreement
 * page. The unit arrives as a KnowledgeReply.SysCodesListEntity posted on EventBus, and the
 * details editor's result fills the sort label and introduction. The upload button checks the
 * unit, the introduction and the agreement box in that order, then forwards everything as intent
 * extras and closes this screen.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.reply.KnowledgeReply;
import com.ralrito.HXBTeacherEducation.request.ShareVo;
import com.ralrito.HXBTeacherEducation.util.HttpClientUtil;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.util.cliputils.FFmpegController;
import com.ralrito.HXBTeacherEducation.util.uploader.Util;
import com.ralrito.HXBTeacherEducation.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UpLoadVideoInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private int[] images = {};
    /**
     * Only the first four labels reach the popup, since getAdapter loops i from 0 to 3.
     */
    private String[] names = {"搜索", "文件管理", "下载管理", "全屏", "网址", "书签", "加入书签", "分享页面"};
    private ImageButton back;
    private Button btn_upload;
    private ImageView ivvideoinfopic, ivvideosort;
    private TextView tvtitle;
    private CheckBox checkbox_info;
    private EditText etvideotitle;
    private TextView tvvideotitle;
    private RelativeLayout rlvideoprivacy;
    private TextView tvvideoprivacy;
    private RelativeLayout rlvideoplaylist;
    private RelativeLayout rlvideoinfo;
    private TextView tvvideointroduce;
    private PopupWindow popupWindow;
    ScrollView scorllview_info;
    private EditText etvideointroduce;
    private boolean isShow = false;
    /**
     * Set by the MD5 thread once the hash is ready; that thread presses upload itself only if
     * canStartT is already true.
     */
    private boolean canStart = false;
    private boolean canStartT = false;
    /**
     * MD5 of the video file, filled by the thread in Md5Video; until then it is null, which the
     * upload button forwards as the string "null".
     */
    private String file_md5;
    private Button btnupload;
    private String parent_code;
    private TextView tvvideosort;
    private TextView tvvideotype;
    private RelativeLayout titlelayout;
    private LoadingDialog loadingDialog;
    /**
     * Unit chosen on another screen and delivered through EventBus; upload is refused while it is
     * null.
     */
    private KnowledgeReply.SysCodesListEntity entity;
    /**
     * Cache file holding the extracted cover; its path goes to MyVideoActivity as "picPath".
     */
    private File picfile;
    private LinearLayout llmain;
    private LinearLayout ll_xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load_video_info);
        //沉浸状态栏
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        // Registration here pairs with the unregister call in onDestroy; until an event arrives,
        // entity stays null.
        EventBus.getDefault().register(this);
        //初始化控件ID
        findById();
        //init view
        initView();
        //setListener
        setListener();
        //初始化popWindow
        initPopWindow();
    }

    private void setListener() {
        back.setOnClickListener(this);
        rlvideoplaylist.setOnClickListener(this);
        rlvideoinfo.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        // The agreement link opens WebActivity with a ShareVo carrying the page address and title,
        // passed as a Serializable extra under "share".
        ll_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpLoadVideoInfoActivity.this, WebActivity.class);
                ShareVo shareVo = new ShareVo();
                shareVo.url = "http://app.teachedu.example/wap/serve_reaty.html";
                shareVo.title = "上传协议";
                Bundle bundle = new Bundle();
                bundle.putSerializable("share", shareVo);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
            }
        });
    }

    /**
     * Grows the info scroll view's height from 15 dp to 200 dp over 200 ms. Each frame truncates
     * the animated value to whole pixels, writes it into the shared LayoutParams and reapplies
     * them so the layout updates.
     */
    public void setTransitionY() {
        // 初始化动画对象的属性
        final ViewGroup.LayoutParams params = scorllview_info.getLayoutParams();
        ValueAnimator avt = ValueAnimator.ofFloat(UniversalUtil.dpToPx(15), UniversalUtil.dpToPx(200));
        avt.setTarget(scorllview_info);
        avt.setDuration(200).start();
        avt.setInterpolator(new AccelerateDecelerateInterpolator());
        avt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                params.height = (int) animatedValue;
                scorllview_info.setLayoutParams(params);
            }
        });
    }

    /**
     * Reverse of setTransitionY: shrinks the same view from 200 dp to 20 dp with the same duration
     * and interpolator.
     */
    public void setTransitionYs() {
        // 初始化动画对象的属性
        final ViewGroup.LayoutParams params = scorllview_info.getLayoutParams();
        ValueAnimator avt = ValueAnimator.ofFloat(UniversalUtil.dpToPx(200), UniversalUtil.dpToPx(20));
        avt.setTarget(scorllview_info);
        avt.setDuration(200).start();
        avt.setInterpolator(new AccelerateDecelerateInterpolator());
        avt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                params.height = (int) animatedValue;
                scorllview_info.setLayoutParams(params);
            }
        });
    }


    /**
     * btn_upload is assigned only here, so initView must run before setListener attaches a click
     * listener to it; findById has already set ivvideoinfopic.
     */
    private void initView() {
        btn_upload = (Button) findViewById(R.id.btn_upload);
        // The cover is taken at 1000 ms; if extraction fails, clipPic returns null and the image
        // view gets a null bitmap.
        ivvideoinfopic.setImageBitmap(clipPic(1000));
    }

    //截取视频封面
    public Bitmap clipPic(int timeMs) {
        Bitmap bitmap = null;
        try {
            // The file name starts with the current time in milliseconds, so each call writes a
            // new file. picfile is set before extraction, so it keeps this path even if the next
            // lines throw.
            picfile = new File(getCacheDir() + "/" + System.currentTimeMillis() + "upload.jpg");
            bitmap = FFmpegController.getVideoFrame(getIntent().getStringExtra("path"), timeMs);
            HttpClientUtil.saveFile(bitmap, picfile);
            Log.e("--^_^-->clipPic", picfile.exists() + "");
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public void findById() {
        checkbox_info = (CheckBox) findViewById(R.id.checkbox_info);
        btnupload = (Button) findViewById(R.id.btn_upload);
        rlvideoprivacy = (RelativeLayout) findViewById(R.id.rl_video_privacy);
        tvvideoprivacy = (TextView) findViewById(R.id.tv_video_privacy);
        rlvideoplaylist = (RelativeLayout) findViewById(R.id.rl_video_playlist);
        rlvideoinfo = (RelativeLayout) findViewById(R.id.rl_video_info);
        ivvideosort = (ImageView) findViewById(R.id.iv_video_sort);
        tvvideotype = (TextView) findViewById(R.id.tv_video_type);
        tvvideosort = (TextView) findViewById(R.id.tv_video_sort);
        etvideointroduce = (EditText) findViewById(R.id.et_video_introduce);
        tvvideointroduce = (TextView) findViewById(R.id.tv_video_introduce);
        etvideotitle = (EditText) findViewById(R.id.et_video_title);
        tvvideotitle = (TextView) findViewById(R.id.tv_video_title);
        ivvideoinfopic = (ImageView) findViewById(R.id.iv_videoinfo_pic);

        titlelayout = (RelativeLayout) findViewById(R.id.titlelayout);
        tvtitle = (TextView) findViewById(R.id.tv_title);
        back = (ImageButton) findViewById(R.id.back);
        scorllview_info = (ScrollView) findViewById(R.id.scorllview_info);
        ll_xieyi = (LinearLayout) findViewById(R.id.ll_xieyi);



        // The loading dialog is built here and is only dismissed, just before MyVideoActivity is
        // started.
        loadingDialog = new LoadingDialog(this, R.string.loading);

    }

    /**
     * Builds a bottom popup whose grid and spinner each get their own adapter over the same four
     * labels; tapping a grid cell just dismisses it through ItemClickListener.
     */
    private void initPopWindow() {
        //填充弹窗内容
        View view = getLayoutInflater().inflate(R.layout.popuwindow_item, null);
        //得到控件对象
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        Spinner spinner = (Spinner) view.findViewById(R.id.popuwindow_spinner);
        spinner.setSelected(false);
        // SimpleAdapter implements SpinnerAdapter, so this cast holds.
        spinner.setAdapter((SpinnerAdapter) getAdapter());
        gridView.setAdapter(getAdapter());
        gridView.setSelector(R.color.alpha);
        gridView.setOnItemClickListener(new ItemClickListener());
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //使用自定义动画
        popupWindow.setAnimationStyle(R.style.popup_animation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.rl_video_playlist:
                //播放列表设置
                Intent intent = new Intent(UpLoadVideoInfoActivity.this, PlayListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.rl_video_info:
                Intent intents = new Intent(UpLoadVideoInfoActivity.this, PerfectVideoDetailsActivity.class);
                // The details editor gets the current title, introduction and video path; its
                // answer returns in onActivityResult under request code 1001.
                intents.putExtra("title", etvideotitle.getText() + "");
                intents.putExtra("tags", etvideointroduce.getText() + "");
                intents.putExtra("path", getIntent().getStringExtra("path"));
                startActivityForResult(intents, 1001);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.btn_upload:
                // Checks run in this order and stop at the first failure: unit chosen,
                // introduction not blank, agreement ticked.
                if (entity == null) {
                    Toast.makeText(UpLoadVideoInfoActivity.this, "请选择单元名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etvideointroduce.getText().toString().trim().equals("")) {
                    Toast.makeText(UpLoadVideoInfoActivity.this, "请填写视频介绍", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkbox_info.isChecked()) {
                    Intent inte = new Intent(UpLoadVideoInfoActivity.this, MyVideoActivity.class);
                    inte.putExtra("tags", etvideointroduce.getText() + "");
                    // picfile + "" gives the cover file's path, or "null" if it was never set;
                    // file_md5 + "" below works the same way.
                    inte.putExtra("picPath", picfile + "");
                    inte.putExtra("parent_code", entity.code_parent);
                    inte.putExtra("code", entity.code);
                    // The title comes from the sort label filled by onActivityResult, not from the
                    // title field.
                    inte.putExtra("title", tvvideosort.getText() + "");
                    inte.putExtra("md5", file_md5 + "");
                    inte.putExtra("path", getIntent().getStringExtra("path"));
                    inte.putExtra("time", getIntent().getStringExtra("time"));
                    inte.putExtra("time_s", getIntent().getStringExtra("time_s"));
                    loadingDialog.dismiss();
                    startActivity(inte);
                    Log.e("--^_^-->onClick", "1");
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                    // Finishing right after startActivity removes this screen, so backing out of
                    // MyVideoActivity does not return here.
                    finish();
                } else {
                    Toast.makeText(UpLoadVideoInfoActivity.this, "请接受上传协议", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Hashes the video on a new thread so the file read stays off the UI thread; when done it sets
     * canStart and, if canStartT is set, presses upload itself.
     */
    private void Md5Video() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                file_md5 = Util.getFileMD5(getIntent().getStringExtra("path"));
                canStart = true;
                if (canStartT)
                    btn_upload.performClick();
            }
        }).start();
    }

    //弹窗内部子项被点击后的回调
    private final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Any grid item only closes the popup; the position and id are not used.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the details editor's request code 1001 is handled, and only when data came back;
        // the result code is not checked.
        if (requestCode == 1001 && data != null) {
            tvvideosort.setText(data.getStringExtra("info"));
            // Hyphens are stripped for the introduction, so "unit-lesson" becomes "unitlesson",
            // while the sort label keeps the raw text.
            String inf=data.getStringExtra("info").replaceAll("-","");
            etvideointroduce.setText(inf);
        }
    }

    //获取单元实体
    @Subscribe
    public void onEventMainThread(KnowledgeReply.SysCodesListEntity entity) {
        // A plain @Subscribe uses EventBus's default POSTING mode, so this runs on whichever
        // thread posts the entity, whatever the method name says; the latest event wins.
        this.entity = entity;
    }

    //获取单元parent code
    @Subscribe
    public void onEventMainThread(String parent_code) {
        // Any String posted on EventBus while this activity is registered lands here and replaces
        // parent_code.
        this.parent_code = parent_code;
    }

    /**
     * Each call builds a fresh SimpleAdapter mapping the "name" key to R.id.textView in each cell.
     */
    private ListAdapter getAdapter() {
        List<HashMap<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", names[i]);
            data.add(map);
        }
        //创建适配器
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.popuwindow_gridview_item, new String[]{"name"},
                new int[]{R.id.textView});
        return simpleAdapter;
    }


    /**
     * Shows the popup at the bottom of the window that holds ll_main, at zero offset.
     */
    public void openPopWindow() {
        //显示窗口
        popupWindow.showAtLocation((View) findViewById(R.id.ll_main),
                Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key reuses the back button's handler for the same exit animation;
        // returning true consumes the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(back);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
