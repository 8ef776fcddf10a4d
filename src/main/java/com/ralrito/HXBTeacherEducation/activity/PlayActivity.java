/*
 * Shows one video in the embedded player and builds the page around it: video details, teacher
 * card, recommended videos and the comment list. onCreate binds views and listeners and creates
 * the player manager. It then sends three requests: recommendations by knowledgeCode, comments by
 * the "videoid" extra, and details by videoSnMi. The details reply (getSnCode) sets vid, videoId
 * and userId, which play, praise, collect and subscribe use afterward, and then starts playback
 * directly or after a mobile-data warning. The comment input uses shared fields to switch between
 * a top-level comment and a reply to a tapped comment, and every lifecycle callback is forwarded
 * to basePlayerManager.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.VideoPlayAdapter;
import com.ralrito.HXBTeacherEducation.adapter.VideoReviewAdapter;
import com.ralrito.HXBTeacherEducation.fragment.AllReviewFragment;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.GetVideoSnReply;
import com.ralrito.HXBTeacherEducation.reply.PlayVideosReply;
import com.ralrito.HXBTeacherEducation.reply.PraiseReply;
import com.ralrito.HXBTeacherEducation.reply.ReviewReply;
import com.ralrito.HXBTeacherEducation.reply.ToAnswerRePly;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.request.ShareVo;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.CustomerScrollView;
import com.ralrito.HXBTeacherEducation.view.MyListView;
import com.ralrito.HXBTeacherEducation.view.ShareDialog;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.youku.player.ApiManager;
import com.youku.player.VideoQuality;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.plugin.YoukuPlayerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 播放页面
 */
public class PlayActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Created in initPlayer; every lifecycle, back, memory, search and configuration callback
     * below is forwarded to it.
     */
    private YoukuBasePlayerManager basePlayerManager;
    /**
     * Null until onInitializationSuccess runs; goPlay dereferences it, so playback needs
     * initialization to have finished first.
     */
    private YoukuPlayer youkuPlayer;
    private YoukuPlayerView mYoukuPlayerView;
    /**
     * Chooses in goPlay between playing local_vid from the device and playing vid online; set only
     * by getIntentData.
     */
    private boolean isFromLocal = false;
    private String local_vid;
    /**
     * Online video id for goPlay. initPlayer sets it from id or from a fixed id when id is empty,
     * and a successful getSnCode replaces it with the reply's videoSn.
     */
    private String vid;
    /**
     * initView writes the int extra "id" here as text, and getIntentData then replaces it with the
     * string extra "vid" for non-local intents, which can be null.
     */
    private String id = "";
    private Button btn_standard;
    private Button btn_hight;
    private Button btn_super;
    private Button btn_1080;
    private Button btn_commit;
    /**
     * Rows of at most two recommended videos, filled by getDates and handed to VideoPlayAdapter.
     */
    private List<List<PlayVideosReply.VoidListTuiJianEntity>> lists = new ArrayList<>();
    private ImageView teacherheadpic;
    private TextView teacherfans;
    private TextView teachername;
    private CheckedTextView praise;
    private CheckedTextView review;
    private CheckedTextView collect;
    private ImageView ivbanner;
    private ImageView player;
    private ImageView subscibe;
    private TextView playtimes;
    private MyListView lv_review;
    private ListView lv_recommend;
    private TextView tv_videoname_detail;
    private TextView tv_more_review;
    private EditText etpreview;
    private ImageView iv_review_headpic;
    private ImageView iv_question_again;
    private ShareDialog shareDialog;
    /**
     * Latest comment reply. initView creates an empty one and each getReview result replaces it;
     * comment taps and the more-comments click index its list.
     */
    private ReviewReply talkReply;
    private TextView tv_line;
    private TextView tv_line1;
    private TextView tv_line2;
    private VideoReviewAdapter videoReviewAdapter;
    /**
     * True while the input replies to a tapped comment; doReview then adds parentId and toUserAcc
     * to the request.
     */
    private boolean isSecondReview;
    private FrameLayout fl_fragment;
    private String topId;
    private String parentId;
    private AllReviewFragment allReviewFragment;
    /**
     * True while the all-comments fragment sits on the back stack; hide() and onKeyDown read it.
     */
    private boolean isadded;
    private ImageView home;
    /**
     * Latest details reply from getSnCode; the teacher-card click reads the author fields from it
     * and does nothing while it is null.
     */
    private GetVideoSnReply talkReply1;
    private ImageView iv_todetail;
    private RelativeLayout rl_detail_container;
    private TextView tv_video_detail;
    /**
     * Key sent by getSnCode to load the video details; taken from the launching intent and again
     * from each new intent.
     */
    private String videoSnMi;
    private CustomerScrollView scorllview_play;
    private LinearLayout ll_except_review;
    private FragmentTransaction fragmentTransaction;
    /**
     * "1" marks a top-level comment and "2" a reply; set to "2" by a comment tap and back to "1"
     * after commit or a touch on the input.
     */
    private String levelNum = "1";
    private RelativeLayout rl_title;
    private RelativeLayout rl_teacher_details;
    private InputMethodManager imm;
    /**
     * Set by the commit click so the next successful getReview scrolls the page once and then
     * clears it.
     */
    private boolean commit;
    private LinearLayout ll_review;
    private LinearLayout ll_mark_bg;
    private ImageView iv_mark_src;
    private TextView tv_mark_name;
    /**
     * True while iv_question_again sits in place; the scroll listener flips it so each slide
     * animation runs once per scroll direction.
     */
    private boolean go = true;
    private int oldite;
    /**
     * Account of the video's author, sent by subscribe and unsubscribe. Starts from the "userid"
     * extra (0 when absent) and is replaced by getSnCode.
     */
    private int userId;
    /**
     * Video id sent by praise and collect requests. Starts from the "videoid" extra and is
     * replaced by getSnCode; the comment requests read the extra directly instead.
     */
    private String videoId;
    private TextView title;
    private ImageView back;
    private TextView tv_praise_times;
    private TextView tv_vip_num;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // These three extras are only starting values; videoSnMi drives getSnCode, whose success
        // overwrites videoId and userId.
        videoSnMi = getIntent().getStringExtra("videoSnMi");
        videoId = getIntent().getStringExtra("videoid");
        userId = getIntent().getIntExtra("userid", 0);
        fingbyId();
        // Registration lets hide() receive String events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
        setLinster();
        initPlayer();
        doRequest();
        getReview();
        getSnCode();

    }

    /**
     * Receives String events posted on EventBus. "hide" hides the page body while all comments
     * are open here; any other text is ignored.
     */
    @Subscribe
    public void hide(String string) {
        if (string.equals("hide") && isadded) {
            scorllview_play.setVisibility(View.GONE);
        }
    }

    /**
     * Groups the recommended videos into rows of two for the list adapter. Rows are appended to
     * lists, which is never cleared here, so every successful load adds more rows. With five items
     * the rows are [0,1], [2,3] and [4]. An empty input adds
     * nothing.
     */
    private void getDates(
            List<PlayVideosReply.VoidListTuiJianEntity> voidListTuiJian) {
        List<PlayVideosReply.VoidListTuiJianEntity> listdatas = null;
        for (int i = 0; i < voidListTuiJian.size(); i++) {
            if (i % 2 == 0) {
                listdatas = new ArrayList<>();
            }
            // listdatas is never null here, because index 0 takes the even branch first and starts
            // a new row.
            listdatas.add(voidListTuiJian.get(i));
            if (i % 2 != 0) {
                lists.add(listdatas);
            }

        }
        // An odd count leaves the last one-item row unadded by the loop, so it is added here.
        if (voidListTuiJian.size() % 2 != 0) {
            lists.add(listdatas);
        }

    }

    /**
     * Expands the description from 0 to 120 dp over 400 ms with a bounce. Each animation frame
     * writes the current value into tv_video_detail's layout height. The caller must make the view
     * visible first, as the detail-container click does.
     */
    public void setTransitionY() {
        final ViewGroup.LayoutParams params = tv_video_detail.getLayoutParams();
        ValueAnimator animator = ObjectAnimator.ofFloat(UniversalUtil.dpToPx(0f), UniversalUtil.dpToPx(120f));
        animator.setTarget(R.id.scorllview_info);
        animator.setDuration(400).start();
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                params.height = (int) value;
                tv_video_detail.setLayoutParams(params);
            }
        });
    }

    /**
     * Collapses the description from 120 dp to 0 the same way and hides it when the animation
     * ends.
     */
    public void setTransitionYs() {
        final ViewGroup.LayoutParams params = tv_video_detail.getLayoutParams();
        ValueAnimator animator = ObjectAnimator.ofFloat(UniversalUtil.dpToPx(120f), UniversalUtil.dpToPx(0f));
        animator.setTarget(tv_video_detail);
        animator.setDuration(400).start();
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                params.height = (int) value;
                tv_video_detail.setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding at the end matters because the detail-container click reads this
                // visibility to decide whether to expand or collapse next.
                tv_video_detail.setVisibility(View.GONE);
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
     * Switches the subscribe button between its subscribed and unsubscribed look. The label text
     * doubles as the state: the ll_mark_bg click compares it with "已订阅" to choose between
     * unsubscribing and subscribing.
     */
    public void markVideo(boolean ismark) {
        if (ismark == true) {
            ll_mark_bg.setBackgroundResource(R.drawable.iv_bg);
            iv_mark_src.setImageResource(R.mipmap.rightmark);
            tv_mark_name.setText("已订阅");
            tv_mark_name.setTextColor(getResources().getColor(R.color.umeng_socialize_text_ucenter));
        } else {
            ll_mark_bg.setBackgroundResource(R.drawable.iv_bg1);
            tv_mark_name.setTextColor(getResources().getColor(R.color.white));
            iv_mark_src.setImageResource(R.mipmap.plus_a);
            tv_mark_name.setText("订阅");
        }

    }

    /**
     * Creates the player manager with its callbacks, picks the video to play and attaches the
     * player view to the manager. Playback itself starts later, in goPlay.
     */
    public void initPlayer() {

        basePlayerManager = new YoukuBasePlayerManager(this) {
            @Override
            public void setPadHorizontalLayout() {
            }

            @Override
            public void onInitializationSuccess(YoukuPlayer player) {
                // Only after this callback is youkuPlayer set, which goPlay requires.
                addPlugins();
                youkuPlayer = player;
            }

            @Override
            public void onSmallscreenListener() {

            }

            @Override
            public void onFullscreenListener() {

            }
        };
        basePlayerManager.onCreate();
        // For non-local intents this replaces the id that initView stored with the "vid" extra.
        getIntentData(getIntent());
        // TextUtils.isEmpty is true for both null and "", so an intent without a usable "vid"
        // extra falls back to the fixed id.
        if (TextUtils.isEmpty(id)) {
            vid = "XODQwMTY4NDg0";
        } else {
            vid = id;
        }
        mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.player);
        // In small-screen mode the player is full width with its natural height; full-screen mode
        // fills both dimensions.
        mYoukuPlayerView.setSmallScreenLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mYoukuPlayerView.setFullScreenLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mYoukuPlayerView.initialize(basePlayerManager);
        // Both overrides only call super, so completion and buffering keep the library's default
        // handling.
        basePlayerManager.setPlayerListener(new YoukuPlayerListener() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }

            @Override
            public void onStartBuffering() {
                super.onStartBuffering();

            }
        });
    }

    /**
     * Binds every view field from activity_play; every other method assumes these lookups already
     * ran.
     */
    private void fingbyId() {

        btn_commit = (Button) findViewById(R.id.btn_commit);
        etpreview = (EditText) findViewById(R.id.et_preview);
        teacherfans = (TextView) findViewById(R.id.teacher_fans);
        tv_line = (TextView) findViewById(R.id.tv_line);
        tv_line1 = (TextView) findViewById(R.id.tv_line1);
        tv_line2 = (TextView) findViewById(R.id.tv_line2);
        tv_more_review = (TextView) findViewById(R.id.tv_more_review);
        tv_praise_times = (TextView) findViewById(R.id.tv_praise_times);
        tv_vip_num = (TextView) findViewById(R.id.tv_video_num);
        tv_mark_name = (TextView) findViewById(R.id.tv_mark_name);
        teachername = (TextView) findViewById(R.id.tv_teacher_name);
        teacherheadpic = (ImageView) findViewById(R.id.teacher_headpic);
        praise = (CheckedTextView) findViewById(R.id.praise);
        review = (CheckedTextView) findViewById(R.id.review);
        collect = (CheckedTextView) findViewById(R.id.collect);
        playtimes = (TextView) findViewById(R.id.play_times);
        tv_videoname_detail = (TextView) findViewById(R.id.tv_videoname_detail);
        home = (ImageView) findViewById(R.id.home);
        iv_mark_src = (ImageView) findViewById(R.id.iv_mark_src);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        iv_review_headpic = (ImageView) findViewById(R.id.iv_review_headpic);
        iv_question_again = (ImageView) findViewById(R.id.iv_question_again);
        lv_recommend = (ListView) findViewById(R.id.lv_recommend);
        lv_review = (MyListView) findViewById(R.id.lv_review);
        iv_todetail = (ImageView) findViewById(R.id.iv_todetail);
        rl_detail_container = (RelativeLayout) findViewById(R.id.rl_detail_container);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_teacher_details = (RelativeLayout) findViewById(R.id.rl_teacher_details);
        tv_video_detail = (TextView) findViewById(R.id.tv_video_detail);
        ll_except_review = (LinearLayout) findViewById(R.id.ll_except_review);
        scorllview_play = (CustomerScrollView) findViewById(R.id.scorllview_play);
        ll_mark_bg = (LinearLayout) findViewById(R.id.ll_mark_bg);
        ll_review = (LinearLayout) findViewById(R.id.ll_review);
        allReviewFragment = new AllReviewFragment();

    }

    /**
     * Clicks all go to this activity's onClick switch. The two touch listeners only add side
     * effects on finger release and return false, so normal focus and click handling still follow.
     */
    private void setLinster() {

        tv_more_review.setOnClickListener(this);
        review.setOnClickListener(this);
        ll_mark_bg.setOnClickListener(this);
        praise.setOnClickListener(this);
        collect.setOnClickListener(this);
        etpreview.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        back.setOnClickListener(this);
        rl_detail_container.setOnClickListener(this);
        rl_teacher_details.setOnClickListener(this);
        etpreview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Lifting a finger on the input hides the rest of the page to make room and resets
                // to top-level comment mode. Touching the input after tapping a comment therefore
                // cancels the reply mode that the tap set.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ll_except_review.setVisibility(View.GONE);
                    isSecondReview = false;
                    levelNum = "1";
                    etpreview.setHint("快来说说你们的感受吧");
                }
                // Returning false lets the EditText still take focus and place the cursor.
                return false;
            }
        });
        btn_commit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The page body comes back on release; since false is returned, onClick still runs
                // and submits.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ll_except_review.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // Slides the floating iv_question_again aside when scrolling down and back when scrolling
        // up. Example: y=300, oldy=250 with go true moves it 0→200 px and sets go false; later
        // y=200, oldy=250 brings it back from 2000 px to 0 and sets go true.
        scorllview_play.setScrollViewListener(new CustomerScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                Log.e("--^_^-->onScrollChanged", "y" + y + "--oldy" + oldy);
                if (y > oldy && y > 0) {
                    if (go) {
                        ObjectAnimator.ofFloat(iv_question_again,
                                "translationX", 0, 200).start();
                        go = false;
                    }
                }
                // Scrolling up only brings the button back while the scroll offset is less than
                // the scroll view's own height.
                if (y < oldy && y < scrollView.getHeight()) {
                    if (!go) {
                        ObjectAnimator.ofFloat(iv_question_again,
                                "translationX", 2000, 0).start();
                        go = true;
                    }
                }
                // Keeps the last offset in oldite; the comparisons above use the oldy the listener
                // passes in, not this field.
                oldite = y;
            }
        });
    }

    private void initView() {

        talkReply = new ReviewReply();
        // Up to API 19 the three line views are shown; on later versions the status bar is tinted
        // black through StatusBarUtil instead.
        if (Build.VERSION.SDK_INT <= 19) {
            tv_line.setVisibility(View.VISIBLE);
            tv_line1.setVisibility(View.VISIBLE);
            tv_line2.setVisibility(View.VISIBLE);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 1);
        }
        // Tapping a comment switches the input to reply mode. topId takes that comment's author,
        // parentId its id, and levelNum becomes "2". Positions index the latest talkReply list, which
        // must be the one the adapter shows.
        lv_review.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etpreview.requestFocus();
                etpreview.setHint("回复:" + talkReply.userVideoCommentList.get(position).userAcc.nickName);
                topId = talkReply.userVideoCommentList.get(position).userAcc.id + "";
                parentId = talkReply.userVideoCommentList.get(position).id + "";
                levelNum = "2";
                isSecondReview = true;
                InputMethodManager imm = (InputMethodManager) etpreview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Kept so the commit click can hide the keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The current user is parsed from the stored user string; when that gives null, the
        // reviewer avatar keeps its layout default.
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(this));
        if (accountVo != null) {

            ImageLoader.getInstance().displayImage(accountVo.headPicHttpRead, iv_review_headpic, getOption());
        }
        // A missing "id" extra becomes "0", which is not empty; only getIntentData's "vid" value
        // can make initPlayer use the fixed id.
        id = getIntent().getIntExtra("id", 0) + "";

    }

    /**
     * Rotates the view over 200 ms; the detail toggle uses it to turn the arrow between 0 and 90
     * degrees.
     */
    public void setRote(View view, float form, float to) {

        ObjectAnimator.ofFloat(view, "rotation", form, to).setDuration(200).start();

    }

    /**
     * When back is released while the page body is still hidden, it is shown again and the page
     * scrolls. onKeyDown already restores the body in the portrait case, so this branch runs only
     * when that path did not.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (ll_except_review.getVisibility() == View.GONE)) {
            ll_except_review.setVisibility(View.VISIBLE);
            scorllview_play.arrowScroll(130);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The activity handles back first and then tells the player manager.
     */
    public void onBackPressed() {
        Log.e("--^_^-->onBackPressed", "222");
        super.onBackPressed();
        basePlayerManager.onBackPressed();
    }

    /**
     * Landscape hides the title bar and portrait shows it again. The player manager still gets every configuration change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl_title.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rl_title.setVisibility(View.VISIBLE);
        }
        basePlayerManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate so no more events reach a
        // destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        basePlayerManager.onDestroy();
    }

    /**
     * Back handling in order: an open all-comments fragment is popped first when back is
     * pressed. Landscape then returns to portrait, and a hidden page body is shown again. Only
     * after all of that does the activity close. Each earlier step consumes the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isadded && keyCode == KeyEvent.KEYCODE_BACK) {
            getSupportFragmentManager().popBackStack();
            isadded = false;
            scorllview_play.setVisibility(View.VISIBLE);
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Requesting portrait here also keeps the activity in portrait from then on.
                    setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                } else {
                    if (ll_except_review.getVisibility() == View.GONE) {
                        ll_except_review.setVisibility(View.VISIBLE);
                        return true;
                    }
                    // Closes with the same slide-left exit animation as the title-bar back button.
                    finish();
                    overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                }
            }
        }
        // Keys other than back, and back after finish(), still go through the default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The player manager gets the same memory callbacks as the activity.
        basePlayerManager.onLowMemory();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The pause, resume, start and stop callbacks each reach the player manager right after
        // the activity's own handling.
        basePlayerManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        basePlayerManager.onResume();
        // Every resume also scrolls the page back to the top.
        scorllview_play.smoothScrollTo(0, 0);
    }

    @Override
    public boolean onSearchRequested() {
        // The search key is answered by the player manager.
        return basePlayerManager.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        basePlayerManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        basePlayerManager.onStop();
    }

    /**
     * A new intent only replaces videoSnMi and reruns getSnCode, so details, ids and playback
     * follow the new video. Recommendations and comments are not requested again here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        videoSnMi = intent.getStringExtra("videoSnMi");
        Log.e("--^_^-->onNewIntent", videoSnMi);
        getSnCode();

    }

    /**
     * Local intents set local_vid from "video_id"; other intents set id from "vid". A null intent
     * changes nothing.
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            isFromLocal = intent.getBooleanExtra("isFromLocal", false);
            if (isFromLocal) {
                local_vid = intent.getStringExtra("video_id");
            } else {
                id = intent.getStringExtra("vid");
            }
        }
    }

    /**
     * Chooses local or online playback; requires youkuPlayer to be initialized.
     */
    private void goPlay() {
        if (isFromLocal) {
            youkuPlayer.playLocalVideo(local_vid);
        } else {
            youkuPlayer.playVideo(vid);
        }
    }

    /**
     * Each request method follows one pattern: a LoginRequest carrying the login token, one JSON
     * body field, a server path and a reply class. Here the body is {"id": videoId}, and on
     * success the toast shows and the server's praise count replaces the shown number.
     */
    private void doPraise() {
        LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(PlayActivity.this));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", videoId);
        talkQueryRequest.userVoid = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, talkQueryRequest, PraiseReply.class, "/mobile/userVoid/addAdmire.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                PraiseReply talkReply = (PraiseReply) reply;
                if (talkReply.checkSuccess()) {
                    UniversalUtil.getInstance().showToast("点赞成功", PlayActivity.this);

                    // The count comes from the server reply rather than from adding one locally.
                    tv_praise_times.setText(talkReply.bean.countAdmire + "");
                } else {
                    // A reply with return code "5555" shows nothing; any other failed reply shows
                    // the server's message.
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), PlayActivity.this);
                    }
                }
            }

            @Override
            public void failureRequest() {
                // A failed request shows the generic failure string.
                UniversalUtil.getInstance().showToast(R.string.failurerequest, PlayActivity.this);
            }
        });
    }

    /**
     * Sends {"userVideo": {"id": videoId}} to the favorites add path. The collect box is checked
     * only after success, so a failed request leaves it unchecked and the next click tries again.
     */
    private void doCollect() {
        LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(PlayActivity.this));
        JSONObject jsonObject = new JSONObject();
        JSONObject user = new JSONObject();
        user.put("id", videoId);
        jsonObject.put("userVideo", user);
        talkQueryRequest.userVideoFavorites = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, talkQueryRequest, ToAnswerRePly.class, "/mobile/userVideoFavorites/add.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                ToAnswerRePly talkReply = (ToAnswerRePly) reply;
                if (talkReply.checkSuccess()) {
                    collect.setChecked(true);
                    UniversalUtil.getInstance().showToast("收藏成功", PlayActivity.this);

                } else {
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), PlayActivity.this);
                    }
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, PlayActivity.this);
            }
        });
    }

    /**
     * Sends {"userAccBy": {"id": userId}} to subscribe to the video's author. On success
     * markVideo(true) changes the label, so the next click unsubscribes.
     */
    private void doSubVideos() {
        LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(PlayActivity.this));
        JSONObject jsonObject = new JSONObject();
        JSONObject user = new JSONObject();
        user.put("id", userId);
        jsonObject.put("userAccBy", user);
        talkQueryRequest.userAccRss = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, talkQueryRequest, PlayVideosReply.class, "/mobile/userAccRss/add.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                PlayVideosReply talkReply = (PlayVideosReply) reply;
                if (talkReply.checkSuccess()) {
                    markVideo(true);
                    UniversalUtil.getInstance().showToast("订阅成功", PlayActivity.this);

                } else {
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), PlayActivity.this);
                    }
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, PlayActivity.this);
            }
        });


    }

    /**
     * Sends the same body as doSubVideos to the remove path; on success the button returns to the
     * unsubscribed look.
     */
    private void doDisSubVideos() {
        LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(PlayActivity.this));
        JSONObject jsonObject = new JSONObject();
        JSONObject user = new JSONObject();
        user.put("id", userId);
        jsonObject.put("userAccBy", user);
        talkQueryRequest.userAccRss = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, talkQueryRequest, PlayVideosReply.class, "/mobile/userAccRss/remove.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                PlayVideosReply talkReply = (PlayVideosReply) reply;
                if (talkReply.checkSuccess()) {
                    markVideo(false);
                    UniversalUtil.getInstance().showToast("取消成功", PlayActivity.this);

                } else {
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), PlayActivity.this);
                    }
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, PlayActivity.this);
            }
        });


    }

    /**
     * Sends the same body as doCollect to the favorites remove path and unchecks the box only on
     * success.
     */
    private void doCancleCollect() {
        LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(PlayActivity.this));
        JSONObject jsonObject = new JSONObject();
        JSONObject user = new JSONObject();
        user.put("id", videoId);
        jsonObject.put("userVideo", user);
        talkQueryRequest.userVideoFavorites = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, talkQueryRequest, ToAnswerRePly.class, "/mobile/userVideoFavorites/remove.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                ToAnswerRePly talkReply = (ToAnswerRePly) reply;
                if (talkReply.checkSuccess()) {
                    collect.setChecked(false);
                    UniversalUtil.getInstance().showToast("取消成功", PlayActivity.this);

                } else {
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), PlayActivity.this);
                    }
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, PlayActivity.this);
            }
        });
    }

    /**
     * Loads recommended videos for the "knowledgeCode" extra, groups them into rows of two and
     * sets a fresh adapter with the first ad, if the reply has one.
     */
    private void doRequest() {
        final LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(PlayActivity.this));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("knowledgeCode", getIntent().getStringExtra("knowledgeCode"));
        talkQueryRequest.userVoidQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, talkQueryRequest, PlayVideosReply.class, "/mobile/userVoid/referrerPageListByPlay.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                final PlayVideosReply talkReply = (PlayVideosReply) reply;
                if (talkReply.checkSuccess()) {
                    // Rows are appended to lists, so a second successful load would show both
                    // sets.
                    getDates(talkReply.voidListTuiJian);
                    // A reply without any ad passes null to the adapter.
                    VideoPlayAdapter videoDetailsAdapter = new VideoPlayAdapter(PlayActivity.this, lists, 4,
                            talkReply.userAdList == null || talkReply.userAdList.isEmpty() ? null : talkReply.userAdList.get(0));
                    lv_recommend.setAdapter(videoDetailsAdapter);
                } else {
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), PlayActivity.this);
                    }
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, PlayActivity.this);
            }
        });
    }

    /**
     * Posts a comment or reply for the "videoid" extra. A blank or whitespace-only input shows a
     * toast and sends nothing. The commit flag that onClick set stays true until a later getReview
     * succeeds.
     */
    private void doReview() {
        LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(PlayActivity.this));
        JSONObject jsonObject = new JSONObject();
        JSONObject user = new JSONObject();

        if (etpreview.getText().toString().trim().equals("")) {
            Toast.makeText(PlayActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the emptiness check trims; the text is sent as typed.
        jsonObject.put("content", etpreview.getText());
        // The video id comes from the launching intent, not from the videoId field that getSnCode
        // updates.
        jsonObject.put("userVideoId", getIntent().getStringExtra("videoid"));
        jsonObject.put("levelNum", levelNum);

        // In reply mode the body gains the parent comment and its author. Example: a tap on
        // comment 57 written by user 9 gives parentId "57", toUserAcc {"id": "9"} and levelNum
        // "2".
        if (isSecondReview) {
            jsonObject.put("parentId", parentId);
            user.put("id", topId);
            jsonObject.put("toUserAcc", user);
        }
        talkQueryRequest.userVideoComment = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, talkQueryRequest, PlayVideosReply.class, "/mobile/userVideoComment/add.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                final PlayVideosReply talkReply = (PlayVideosReply) reply;
                if (talkReply.checkSuccess()) {

                    // After success the full comment list is fetched again and the input is
                    // cleared.
                    getReview();
                    etpreview.setText("");
                } else {
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), PlayActivity.this);
                    }
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, PlayActivity.this);
            }
        });
    }

    /**
     * Fetches comments for the "videoid" extra as a single page of up to 2000 entries, so the
     * preview list holds all of them in one reply.
     */
    private void getReview() {
        LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(PlayActivity.this));
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        jsonObject.put("currentPage", "1");
        jsonObject.put("pageSize", "2000");
        jsonObject.put("countable", "false");
        jsonObject1.put("userVideoId", getIntent().getStringExtra("videoid"));
        talkQueryRequest.pager = jsonObject;
        talkQueryRequest.userVideoCommentQuery = jsonObject1;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, talkQueryRequest, ReviewReply.class, "/mobile/userVideoComment/findPageList.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                // The field is assigned before the success check, so a failed reply also replaces
                // the list that comment taps index.
                talkReply = (ReviewReply) reply;
                if (talkReply.checkSuccess()) {
                    // An empty list hides the whole comment section and leaves the old adapter in
                    // place.
                    if (talkReply.userVideoCommentList.size() <= 0) {
                        ll_review.setVisibility(View.GONE);
                    } else {
                        ll_review.setVisibility(View.VISIBLE);
                        videoReviewAdapter = new VideoReviewAdapter(talkReply.userVideoCommentList, PlayActivity.this, false);
                        lv_review.setAdapter(videoReviewAdapter);
                        // Scrolls only once after a commit, then clears the flag so later reloads
                        // do not scroll.
                        if (commit) {
                            scorllview_play.arrowScroll(2);
                            commit = false;
                        }
                        // Fewer than 10 comments hide the more-comments link: 9 hides it and 10
                        // shows it.
                        if (talkReply.userVideoCommentList.size() < 10) {

                            tv_more_review.setVisibility(View.GONE);
                        } else {
                            tv_more_review.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), PlayActivity.this);
                    }
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, PlayActivity.this);
            }
        });
    }

    /**
     * Loads the video's details by videoSnMi and fills the page from the reply. It also updates
     * the ids the other requests use, builds the share dialog and then starts playback, asking
     * first when not on Wi-Fi.
     */
    private void getSnCode() {
        LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(PlayActivity.this));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("videoSnMi", videoSnMi);
        talkQueryRequest.userVoidQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, talkQueryRequest, GetVideoSnReply.class, "/mobile/userVoid/getVoidBySnMi.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                talkReply1 = (GetVideoSnReply) reply;
                if (talkReply1.checkSuccess()) {
                    // The share dialog exists only after this succeeds; until then the review
                    // click does nothing.
                    ShareVo shareVo = new ShareVo();
                    shareVo.title = talkReply1.userVoid.shareTitle;
                    shareVo.url = talkReply1.userVoid.shareUrl;
                    shareVo.content = talkReply1.userVoid.description + " ";
                    shareDialog = new ShareDialog(PlayActivity.this, Gravity.BOTTOM, shareVo);
                    // Praise is unchecked on every successful load, so each load allows one more
                    // praise click.
                    praise.setChecked(false);
                    // These ids replace the intent values and are what praise, collect and
                    // subscribe send from now on.
                    userId = talkReply1.userVoid.userAcc.id;
                    videoId = talkReply1.userVoid.id;
                    title.setText(talkReply1.userVoid.title);
                    tv_videoname_detail.setText(talkReply1.userVoid.title);
                    playtimes.setText(talkReply1.userVoid.countPlay + "次播放");
                    // Only a countFavorites of exactly 2 shows the video as collected.
                    if (talkReply1.userVoid.countFavorites == 2) {
                        collect.setChecked(true);
                    } else {
                        collect.setChecked(false);
                    }
                    tv_praise_times.setText(talkReply1.userVoid.countAdmire + "");
                    ImageLoader.getInstance().displayImage(talkReply1.userVoid.userAcc.headPicHttpRead, teacherheadpic, getOption());
                    teacherfans.setText(talkReply1.userVoid.userAcc.accountRss + "个粉丝");
                    tv_video_detail.setText("视频简介:\n" + "\t\t\t\t " + talkReply1.userVoid.description);
                    teachername.setText(talkReply1.userVoid.userAcc.nickName);
                    // "0" shows the unsubscribed look; any other value shows the subscribed look.
                    if (talkReply1.userVoid.userAcc.isUserRss.equals("0")) {
                        markVideo(false);
                    } else {
                        markVideo(true);
                    }
                    // The reply's videoSn replaces the id that initPlayer chose, before goPlay
                    // runs.
                    vid = talkReply1.userVoid.videoSn;

                    // On Wi-Fi playback starts at once; otherwise a dialog asks first. The
                    // negative button only closes it, so the video stays unplayed until the
                    // details load again.
                    if (UniversalUtil.getInstance().isWifi(PlayActivity.this)) {
                        goPlay();
                    } else {
                        android.support.v7.app.AlertDialog.Builder bulder = new android.support.v7.app.AlertDialog.Builder(PlayActivity.this);
                        bulder.setTitle("注意").setMessage("请注意您正在非WIFI状态下观看," + "继续观看可能会因为流量产生资费。").setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goPlay();
                            }
                        }).setNegativeButton("暂不观看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        bulder.show();
                    }
                } else {
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), PlayActivity.this);
                    }
                }

            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, PlayActivity.this);
            }
        });
    }

    /**
     * Builds a new options object on each call: a default image for empty or failed URLs, memory
     * and disk caching, and rounded corners with radius 60.
     */
    public DisplayImageOptions getOption() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.shuffling_default)
                .showImageOnFail(R.mipmap.shuffling_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(60))
                .build();
        return options;
    }


    /**
     * Finds the quality buttons and attaches the shared quality listener to each of them.
     */
    private void iniViewvideoshow() {
        btn_standard = (Button) findViewById(R.id.biaoqing);
        btn_hight = (Button) findViewById(R.id.gaoqing);
        btn_super = (Button) findViewById(R.id.gaoqing);
        btn_1080 = (Button) findViewById(R.id.gaoqing);
        btn_standard.setOnClickListener(listener);
        btn_hight.setOnClickListener(listener);
        btn_super.setOnClickListener(listener);
        btn_1080.setOnClickListener(listener);
    }

    /**
     * Maps the clicked view id to a quality: biaoqing asks for STANDARD and the other three ids
     * ask for HIGHT.
     */
    public View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.biaoqing:
                    change(VideoQuality.STANDARD);
                    break;
                case R.id.gaoqing:
                    change(VideoQuality.HIGHT);
                    break;
                case R.id.chaoqing:
                    change(VideoQuality.HIGHT);
                    break;
                case R.id.most:
                    change(VideoQuality.HIGHT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks ApiManager to switch quality on the current player manager. A result of 0 shows an
     * unsupported-quality toast, and any exception shows its message.
     */
    private void change(VideoQuality level) {
        try {
            int result = ApiManager.getInstance().changeVideoQuality(level, basePlayerManager);
            if (result == 0) {
                Toast.makeText(PlayActivity.this, "不支持此清晰度", 2000).show();
            }
        } catch (Exception e) {
            Toast.makeText(PlayActivity.this, e.getMessage(), 2000).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.btn_commit:
                // commit is set before doReview so the comment refresh after success scrolls the
                // page. Reply mode is reset only after doReview has already built its body from
                // isSecondReview, topId and parentId.
                commit = true;
                doReview();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                isSecondReview = false;
                levelNum = "1";
                break;
            case R.id.rl_detail_container:
                // The description's visibility chooses the direction: a visible description
                // collapses and the arrow turns back, otherwise it is made visible first so the
                // growing height can show.
                if (tv_video_detail.getVisibility() == View.VISIBLE) {
                    setTransitionYs();
                    setRote(iv_todetail, 90f, 0f);
                } else {
                    tv_video_detail.setVisibility(View.VISIBLE);
                    setTransitionY();
                    setRote(iv_todetail, 0f, 90f);
                }
                break;
            case R.id.praise:
                // Praise works one way: the box is checked at once without waiting for the reply,
                // so later clicks do nothing until getSnCode unchecks it again.
                if (!praise.isChecked()) {
                    doPraise();
                    praise.setChecked(true);
                }
                break;
            case R.id.review:
                // The share dialog is null until getSnCode succeeds, so an early click does
                // nothing.
                if (shareDialog != null) {
                    shareDialog.show();
                }
                break;
            case R.id.collect:
                // The checked state chooses between removing and adding the favorite; only the
                // request's success changes the box.
                if (collect.isChecked()) {
                    doCancleCollect();
                } else {
                    doCollect();
                }
                break;
            case R.id.rl_teacher_details:
                Intent intent = new Intent(PlayActivity.this, TeacherActivity.class);
                // The teacher page opens only once details have loaded; numeric fields are passed
                // as strings.
                if (talkReply1 != null && talkReply1.userVoid != null) {
                    intent.putExtra("id", talkReply1.userVoid.userAcc.id + "");
                    intent.putExtra("accountLevel", talkReply1.userVoid.userAcc.accountLevel + "");
                    intent.putExtra("accountRssLabel", talkReply1.userVoid.userAcc.accountRssLabel);
                    intent.putExtra("chengNum", talkReply1.userVoid.userAcc.chengNum);
                    intent.putExtra("nickName", talkReply1.userVoid.userAcc.nickName);
                    intent.putExtra("isUserRss", talkReply1.userVoid.userAcc.isUserRss);
                    intent.putExtra("headPicHttpRead", talkReply1.userVoid.userAcc.headPicHttpRead);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;
            case R.id.ll_mark_bg:
                // The shown label is the subscription state, as set by markVideo.
                if (tv_mark_name.getText().equals("已订阅")) {
                    doDisSubVideos();
                } else {
                    doSubVideos();
                }
                break;
            // Opens all comments as a fragment over fl_fragment. isadded lets the next back press
            // pop it again.
            case R.id.tv_more_review:
                AllReviewFragment allReviewFragment = new AllReviewFragment();
                Bundle bundle = new Bundle();
                // Each bundle key gets the same "videoid" extra, and "videoid" is written twice.
                bundle.putString("videoid", getIntent().getStringExtra("videoid"));
                bundle.putString("parentId", getIntent().getStringExtra("videoid"));
                bundle.putString("id", getIntent().getStringExtra("videoid"));
                bundle.putString("videoid", getIntent().getStringExtra("videoid"));
                allReviewFragment.setArguments(bundle);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
                fragmentTransaction.add(R.id.fl_fragment, allReviewFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                isadded = true;
                // The preview list is rebuilt from the latest talkReply when the fragment opens.
                tv_more_review.setText("查看全部评论");
                videoReviewAdapter = new VideoReviewAdapter(talkReply.userVideoCommentList, this, false);
                lv_review.setAdapter(videoReviewAdapter);
                break;
        }
    }
}
