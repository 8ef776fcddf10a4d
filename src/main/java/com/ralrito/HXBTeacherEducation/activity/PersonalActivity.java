/*
 * Shows the personal-center screen. On creation it binds the views, reads the stored account and
 * saved theme from local storage, and asks the server for fresh account details. It then shows
 * either a login button or the user's info panel. Clicks on the registered entries go through
 * onChildClick, which opens other screens, most of them only for a logged-in user. A "refresh"
 * String posted on the default EventBus re-runs initView. The views must therefore exist before
 * registering in onCreate, and the activity unregisters in onDestroy.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.GetThemeReply;
import com.ralrito.HXBTeacherEducation.reply.PersonalReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.request.ShareVo;
import com.ralrito.HXBTeacherEducation.util.SPUtils;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类说明：个人中心类，引导进行登录操作，成功后可进行对应操作
 */
public class PersonalActivity extends BaseActivity {
    private TextView tvcode;
    private LinearLayout tv_score, tv_sub, tv_collect;
    private ImageView ivrecord;
    private ImageView ivsetting;
    private RelativeLayout llteacherinfo;
    private ImageView ivvip;
    private TextView eleline;
    private TextView orange;
    private TextView tvteachername;
    private TextView tvteachercode;
    private TextView tvteacherfans;
    private Button btnlogin;
    private LinearLayout llfans, llsub, llcol, llrecord, llcode, llsetting;
    private Button bt_my;
    private TextView tv_line_x;
    private TextView tvfans;
    private TextView tvsubscibe;
    private TextView tv_teacher_name;
    private TextView tv_teacher_fans;
    private TextView tvcol;
    private TextView tvlinex;
    /**
     * Account parsed in initView from the stored user string. It is null when string2Bean yields
     * nothing, and islogin, onResume and onChildClick each branch on it.
     */
    private AccountVo accountVo;
    private ImageLoader imageLoader;
    private ImageView head_view, iv_iask;
    /**
     * Round-cornered head-picture options built in initView and reused by islogin, so islogin must
     * not run before initView has set this.
     */
    private DisplayImageOptions teacherHeadPicOptions;
    private Button btn_login;
    private LinearLayout tabs;
    private ImageView iv_teacher_bg;
    private ImageView ivteacherbg;
    private LinearLayout llmessage, llblackbord, llhistory, llchellange, llvideo, ll_movingShow, ll_sub, ll_col,
            ll_record, ll_code, ll_setting, ll_fans;
    private TextView tv_chellange, tv_history;
    private RelativeLayout ll_teacher_info;
    private ImageView iv_change, iv_gif, iv_setting;
    /**
     * Saved theme data whose userAdMap may carry a background picture under key "11". It is null
     * when nothing parseable is stored under "themebean"/"bean".
     */
    private GetThemeReply themeReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be looked up before initView writes to them, and before
        // setListener attaches this activity as their click listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        findById();
        initView();
        setListener();
        // Registration comes last, so a "refresh" event cannot call initView before the views and
        // listeners are in place.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers every posted String event here, not only "refresh". Any other string is
     * ignored.
     */
    @Subscribe
    public void refresh(String refresh) {
        if (refresh.equals("refresh")) {
            Log.e("--^_^-->refresh", "eee");
            // Re-reads the stored account and theme, repeats the server request and rebuilds the
            // login/info toggle, exactly as at creation.
            initView();
        }
    }

    /**
     * Every view here gets this activity as its listener. Those with a matching case in
     * onChildClick open another screen. ll_teacher_info has no case, so a click on it takes none
     * of those branches.
     */
    private void setListener() {
        llmessage.setOnClickListener(this);
        ll_teacher_info.setOnClickListener(this);
        llblackbord.setOnClickListener(this);
        llhistory.setOnClickListener(this);
        llchellange.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        ll_code.setOnClickListener(this);
        llvideo.setOnClickListener(this);
        ll_movingShow.setOnClickListener(this);
        ll_sub.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        ll_col.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        bt_my.setOnClickListener(this);
        head_view.setOnClickListener(this);

    }

    private void initView() {
        // accountVo is replaced on each call, so onResume and the click handlers always see the
        // copy from the most recent initView.
        accountVo = UniversalUtil.getInstance()
                .string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(PersonalActivity.this));
        SPUtils spthemeurls = new SPUtils(PersonalActivity.this, "themebean");
        themeReply = UniversalUtil.getInstance().string2Bean(GetThemeReply.class,
                spthemeurls.getString("bean"));
        // Holds the application's shared ImageLoader. It is needed below for the theme background
        // and later in islogin for the head picture.
        imageLoader = BaseApplication.instance.getImageLoader();
        // 个人中心背景图片
        DisplayImageOptions teacherBgOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.my_bg).showImageOnFail(R.mipmap.my_bg).cacheInMemory(true)
                .cacheOnDisk(true).build();
        // Runs asynchronously. Its callback can overwrite the chengNum text set further down with
        // the server value, and does so whenever the server returns a non-null chengNum.
        getInfoRequest();
        // The background comes from the theme entry under key "11" when present. Otherwise,
        // including when no theme is stored, Glide loads the bundled my_bg drawable. An empty or
        // failing URI in the first branch also falls back to my_bg through teacherBgOptions.
        if (themeReply != null) {
            if (themeReply.userAdMap.containsKey("11")) {
                Log.e("--^_^-->initView",themeReply.userAdMap.get("11").picHttp);
                imageLoader.displayImage(themeReply.userAdMap.get("11").picHttp, iv_teacher_bg, teacherBgOptions);
            }
            else {
              Glide.with(PersonalActivity.this).load(R.drawable.my_bg).fitCenter().into(iv_teacher_bg);
            }

        }
        else {
          Glide.with(PersonalActivity.this).load(R.drawable.my_bg).fitCenter().into(iv_teacher_bg);
        }

        if (accountVo != null) {
            // Fills the number from local data straight away, so something is shown before the
            // server reply arrives.
            tvteachercode.setText("橙号:" + accountVo.chengNum);
        }
        // RoundedBitmapDisplayer(100) rounds the corners with a 100-pixel radius. The options must
        // be built before islogin on the next line, which uses them.
        teacherHeadPicOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.teacher_head).showImageOnFail(R.mipmap.teacher_head)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
        islogin();
    }

    public void findById() {
        // tv_line_x and tvlinex are both bound to R.id.tv_line_x, so they refer to the same view.
        iv_iask = (ImageView) findViewById(R.id.iv_iask);
        llmessage = (LinearLayout) findViewById(R.id.ll_message);
        tabs = (LinearLayout) findViewById(R.id.tabs);
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        llblackbord = (LinearLayout) findViewById(R.id.ll_blackbord);
        llhistory = (LinearLayout) findViewById(R.id.ll_history);
        llchellange = (LinearLayout) findViewById(R.id.ll_chellange);
        llvideo = (LinearLayout) findViewById(R.id.ll_video);
        ll_movingShow = (LinearLayout) findViewById(R.id.ll_movingShow);
        ll_sub = (LinearLayout) findViewById(R.id.ll_sub);
        ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
        ll_col = (LinearLayout) findViewById(R.id.ll_col);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        tv_chellange = (TextView) findViewById(R.id.tv_chellange);
        tv_history = (TextView) findViewById(R.id.tv_history);
        iv_change = (ImageView) findViewById(R.id.iv_change);
        ll_teacher_info = (RelativeLayout) findViewById(R.id.ll_teacher_info);
        btn_login = (Button) findViewById(R.id.btn_login);
        iv_teacher_bg = (ImageView) findViewById(R.id.iv_teacher_bg);
        ivvip = (ImageView) findViewById(R.id.iv_vip);
        head_view = (ImageView) findViewById(R.id.head_view);
        tv_line_x = (TextView) findViewById(R.id.tv_line_x);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tvcode = (TextView) findViewById(R.id.tv_code);
        tvteachercode = (TextView) findViewById(R.id.tv_teacher_code);
        tvcol = (TextView) findViewById(R.id.tv_col);
        tvlinex = (TextView) findViewById(R.id.tv_line_x);
        tvfans = (TextView) findViewById(R.id.tv_fans);
        tvsubscibe = (TextView) findViewById(R.id.tv_subscibe);
        bt_my = (Button) findViewById(R.id.bt_my);
        iv_gif = (ImageView) findViewById(R.id.iv_gif);
        Glide.with(PersonalActivity.this).load(R.drawable.jifen).into(iv_gif);
        // Called from findById, so the status-bar setup happens once in onCreate, after ll_setting
        // has been bound.
        StatusBarUtil.setTranslucentForImageViewInFragment(PersonalActivity.this, 0,ll_setting);
    }

    /**
     * 获取个人信息
     */
    private void getInfoRequest() {
        // The request carries the saved login token from the application context. The server
        // resolves the account from that session rather than from an id sent by the app.
        LoginRequest request = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        HttpRequest mhttpRequest = new HttpRequest();
        mhttpRequest.sendRequest(this, request, PersonalReply.class, "/mobile/userAcc/findDetailBySession.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }
            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                PersonalReply loginReply = (PersonalReply) reply;
                // On success, five views are filled straight from reply.bean, the server's labels
                // for invite number, favourites count, fans and subscriptions. chengNum is written
                // only when non-null, so the locally read number stays otherwise.
                if (loginReply.checkSuccess()) {
                    tvcode.setText(loginReply.bean.inviteNum);
                    tvcol.setText(loginReply.bean.accountVideoFavoritesCountLabel);
                    if (loginReply.bean.chengNum != null) {
                        tvteachercode.setText("橙号:" + loginReply.bean.chengNum);
                    }
                    tvfans.setText(loginReply.bean.accountRssLabel);
                    tvsubscibe.setText(loginReply.bean.accountRssIdolLabel);
                } else {
                    // Every non-success code except "5555" shows the server's message as a toast.
                    // "5555" fails silently.
                    if (!TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
                    }
                }
            }

            @Override
            public void failureRequest() {
                // Transport-level failure shows the generic failurerequest string, whatever the
                // cause.
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }

    /**
     * Depends on fields set in initView: accountVo for the text and badge, and imageLoader with
     * teacherHeadPicOptions for the head picture.
     */
    public void islogin() {
        // The login state comes from UniversalUtil, not from accountVo. A logged-in state with a
        // null accountVo shows the info panel but leaves its name, badge and picture untouched.
        if (!UniversalUtil.getInstance().isLogin(getApplicationContext())) {
            ll_teacher_info.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);

        } else {
            ll_teacher_info.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            // 用户的信息
            if (accountVo != null) {
                tv_teacher_name.setText(accountVo.nickName);
                // The level string picks the badge: "1", "2" and "3" map to teacher_v1, v2 and v3.
                // Anything else, including null, hides the badge. Nothing in this method sets it
                // visible again.
                if ("1".equals(accountVo.accountLevel)) {
                    ivvip.setBackgroundResource(R.mipmap.teacher_v1);
                } else if ("2".equals(accountVo.accountLevel)) {
                    ivvip.setBackgroundResource(R.mipmap.teacher_v2);
                } else if ("3".equals(accountVo.accountLevel)) {
                    ivvip.setBackgroundResource(R.mipmap.teacher_v3);
                } else {
                    ivvip.setVisibility(View.GONE);
                }
                // An empty or failing headPicHttpRead falls back to the teacher_head image through
                // the options.
                imageLoader.displayImage(accountVo.headPicHttpRead, head_view, teacherHeadPicOptions);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // accountVo is assigned only in initView. A login made in another screen is reflected here
        // only after initView has run again, for example through the "refresh" event.
        if (accountVo != null) {
            //更新用户信息
            islogin();
        }

        // iv_change is shown or hidden on every resume according to UniversalUtil.changeItemAll,
        // independent of login state.
        if (UniversalUtil.getInstance().changeItemAll()) {
            iv_change.setVisibility(View.VISIBLE);
        } else {
            iv_change.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChildClick(View view) {
        // Of the cases below, ten check UniversalUtil.isLogin, ll_code checks accountVo instead,
        // and head_view, bt_my, btn_login and ll_movingShow open their screens with no check.
        switch (view.getId()) {
            case R.id.ll_setting:
                if (!UniversalUtil.getInstance().isLogin(PersonalActivity.this)) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                } else {
                    startActivity(new Intent(this, SettingNewActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            case R.id.ll_sub:
                if (!UniversalUtil.getInstance().isLogin(PersonalActivity.this)) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                } else {
                    startActivity(new Intent(this, MyRessActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            // Fans opens the same MyRessActivity as the subscription entry above, with no extra to
            // tell them apart.
            case R.id.ll_fans:
                if (!UniversalUtil.getInstance().isLogin(PersonalActivity.this)) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                } else {
                    startActivity(new Intent(this, MyRessActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            case R.id.ll_col:
                if (!UniversalUtil.getInstance().isLogin(PersonalActivity.this)) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                } else {
                    startActivity(new Intent(this, TeacherCollectionVideoActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            case R.id.ll_record:
                if (!UniversalUtil.getInstance().isLogin(PersonalActivity.this)) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                } else {
                    // Apart from head_view, bt_my, btn_login and ll_movingShow, each entry
                    // needs a login and only shows a "请登录" toast when logged out.
                    Random random = new Random();
                    // nextInt(10) gives 0 to 9, times 100, so num is "0", "100", up to "900". A
                    // draw of 0 becomes "100" below, so the suffix is always 100 to 900 in steps
                    // of 100. For example, id "57" with a draw of 3 gives uid "57300", because the
                    // suffix is appended as text.
                    String num = "" + random.nextInt(10) * 100;
                    Log.e("--^_^-->onChildClick", num);
                    if (num.equals("0")) {
                        num = "100";
                    }
                    startActivity(new Intent(this, WebActivity.class).putExtra("title", "积分")
                            .putExtra("url", "http://app.teacher-edu.example/wap/score/findListBySes.do?uid=" + accountVo.id + num));
                    // The logged URL uses a different path from the one put into the intent, so
                    // the log line does not show the URL actually opened.
                    Log.e("--^_^-->onChildClick", "http://app.teacher-edu.example/userAccAccountLog/findListBySes.do?uid=" + accountVo.id + num);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            case R.id.head_view:
                startActivity(new Intent(this, CountActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.bt_my:
                // All the profile fields are passed as extras, and "isUserRss" is fixed at "0".
                Intent tintent = new Intent(PersonalActivity.this, TeacherActivity.class);
                tintent.putExtra("accountLevel", accountVo.accountLevel);
                tintent.putExtra("nickName", accountVo.nickName);
                tintent.putExtra("chengNum", accountVo.chengNum);
                tintent.putExtra("accountRssLabel", accountVo.accountRssLabel);
                tintent.putExtra("headPicHttpRead", accountVo.headPicHttpRead);
                tintent.putExtra("isUserRss", "0");
                tintent.putExtra("id", accountVo.id);
                startActivity(tintent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.btn_login:
                // Login is opened for a result with request code 1001, sliding in from the bottom
                // instead of from the right like the other entries.
                startActivityForResult(new Intent(PersonalActivity.this, LoginActivity.class), 1001);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.portrait_fixed);
                break;
            case R.id.ll_video:
                if (!UniversalUtil.getInstance().isLogin(PersonalActivity.this)) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                } else {
                    startActivity(new Intent(this, MyVideoActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            case R.id.ll_history:
                if (!UniversalUtil.getInstance().isLogin(PersonalActivity.this)) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                } else {
                    startActivity(new Intent(this, HistoryAnswerActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            case R.id.ll_chellange:
                if (!UniversalUtil.getInstance().isLogin(PersonalActivity.this)) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                } else {
                    startActivity(new Intent(this, DesignMyPkActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            case R.id.ll_blackbord:
                if (!UniversalUtil.getInstance().isLogin(PersonalActivity.this)) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                } else {
                    // Unlike the points page, this WebActivity intent carries only a url extra and
                    // no title.
                    Intent guestintent = new Intent(this, WebActivity.class);
                    guestintent.putExtra("url", "http://app.teacher-edu.example/wap/activity/findPageList.do");
                    startActivity(guestintent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            case R.id.ll_message:
                if (!UniversalUtil.getInstance().isLogin(PersonalActivity.this)) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                } else {
                    startActivity(new Intent(this, MyNewsActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            case R.id.ll_movingShow:
                Intent intent1 = new Intent(this, WebActivity.class);
                // "showbutton" is "1" and "bttitle" is the button label passed to WebActivity.
                // This entry needs no login.
                intent1.putExtra("bttitle", "开始使用");
                intent1.putExtra("showbutton", "1");
                intent1.putExtra("url", "http://app.teacher-edu.example/wap/Booth.html");
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.ll_code:
                // The guard tests accountVo, not the login state, because the share URL below
                // needs accountVo.id. A stale account left in storage would pass this check.
                if (accountVo == null) {
                    UniversalUtil.getInstance().showToast("请登录", PersonalActivity.this);
                    break;
                }
                Intent codeintent = new Intent(this, WebActivity.class);
                // The ShareVo travels as a Serializable extra under "share", with showShare set to
                // true. The same title text is also sent as the "title" extra.
                ShareVo shareVo = new ShareVo();
                shareVo.content = "我在知行平台帮助我的学生，我推荐更多教师使用，让我们的努力成就孩子更好的明天。";
                shareVo.title = "学生缺乏积极性？学困生提高难？重难点题讲解无法积累？我来给你支招！";
                shareVo.url = "http://app.teacher-edu.example/wap/activity/yqShare.do?uid=" + accountVo.id;
                shareVo.showShare = true;
                Bundle bundle = new Bundle();
                bundle.putSerializable("share", shareVo);
                codeintent.putExtras(bundle);
                codeintent.putExtra("title", "学生缺乏积极性？学困生提高难？重难点题讲解无法积累？我来给你支招！");
                startActivity(codeintent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键时关闭页面
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the back key on ACTION_DOWN is consumed here. It finishes the screen with a
            // left-exit animation and returns true so the default back handling does not also run.
            // All other keys go to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration in onCreate, so later "refresh" posts no longer
        // reach this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
