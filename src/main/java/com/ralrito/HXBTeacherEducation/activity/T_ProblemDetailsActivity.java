/*
 * Runs the teacher's side of one question's chat. It takes the question id from the launching
 * intent, loads the conversation from the server into talkQueryListVo, and lets the teacher send
 * typed text, quick phrases, preset row texts, pictures or a fixed rating prompt, or cancel the
 * order. Every outgoing message is built by doToTalk, which reads the shared fields typeFlag,
 * msgType, msgTepeMsg and isCYY, so each caller sets them first. Pictures are compressed in the
 * gallery callback, uploaded by doSendPics on a worker thread, and handed back through mHandler to
 * doToTalk. onResume reloads the history and onNewIntent merges pushed messages; both save the
 * list through FileSaveModel.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushService;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.CommonSettingAdapter;
import com.ralrito.HXBTeacherEducation.adapter.T_MsgAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.PicUpLoadReply;
import com.ralrito.HXBTeacherEducation.reply.QuestionCancelReply;
import com.ralrito.HXBTeacherEducation.reply.TeacherReceiveReply;
import com.ralrito.HXBTeacherEducation.reply.UserTalkQueryReply;
import com.ralrito.HXBTeacherEducation.reply.UserTalkReply;
import com.ralrito.HXBTeacherEducation.request.QuestionCancelRequest;
import com.ralrito.HXBTeacherEducation.request.UserTalkQueryRequest;
import com.ralrito.HXBTeacherEducation.request.UserTalkRequest;
import com.ralrito.HXBTeacherEducation.util.FileSaveModel;
import com.ralrito.HXBTeacherEducation.util.HttpClientUtil;
import com.ralrito.HXBTeacherEducation.util.PicCompressUpload;
import com.ralrito.HXBTeacherEducation.util.SharedPerferencesUtil;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.emoji.FaceConversionUtil;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.CommonListVo;
import com.ralrito.HXBTeacherEducation.vo.ListMegInfoVo;
import com.ralrito.HXBTeacherEducation.vo.UserAccFromVo;
import com.ralrito.HXBTeacherEducation.vo.UserTalkQueryVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 答疑详情
 *
 */
public class T_ProblemDetailsActivity extends BaseActivity {
    private ImageView back;
    private EditText edtTxtMsg;// 消息发送文本框
    private Button sendBut;// 发送按钮
    /**
     * Renders talkQueryListVo directly, so every add to that list is followed by
     * notifyDataSetChanged before the row appears.
     */
    private T_MsgAdapter mAdapter;// 消息适配器

    private Button discardbut;// 弃单
    private Button assessbut;// 评价
    private Button commonbut;// 常用语
    private Button answerbut;// 回答
    private Button amendbut;// 修改
    private ListView listview;//常用语设置列表
    private ImageView iv_change;// 提醒红点
    private ImageView iv_change1;// 提醒红点
    private TextView details;

    /**
     * techer_rl, ll_facechoose, clerk_ly and common_ly are bottom panels. Opening one hides the
     * other three, and a message tap or the back key hides all four.
     */
    private RelativeLayout techer_rl;// 老师操作面板
    private RelativeLayout ll_facechoose;
    private LinearLayout clerk_ly, common_ly;// 店员列表 常用语
    private ImageView pictureMarkBut;
    /**
     * Every text path sets this to "1" before calling doToTalk. After assessbut it stays "5" until
     * the next text send. A non-null pics argument to doToTalk overrides it.
     */
    private String typeFlag = "1";// 1 文字 2 图片 5 评价
    /**
     * "1" makes doToTalk take the edit box or the quick phrase as content. The clerk rows set "2",
     * which makes it send msgTepeMsg. A successful send resets it to "1".
     */
    private String msgType = "1";//消息类型
    /**
     * Holds the quick-phrase or clerk-row text. It is written just before the doToTalk call that
     * sends it.
     */
    private String msgTepeMsg = "";//老师发送的消息
    private ListView lvMsg;// 消息记录列表
    private ImageView add_content;
    private CommonSettingAdapter adapter;


    /**
     * Compressed photos from the latest gallery pick. Each pick clears it, so only that pick is
     * uploaded.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();
    // 答疑id
    private String mQuestionId = "";
    /**
     * One wrapper object is reused. mListMegInfo is cleared and then holds only this wrapper each
     * time the chat is saved.
     */
    private ListMegInfoVo mListMegInfoVo = new ListMegInfoVo();
    private ArrayList<ListMegInfoVo> mListMegInfo = new ArrayList<ListMegInfoVo>();

    private TextView stting_tv;// 设置
    private TextView clerk_one, clerk_two, clerk_three;

    // 聊天消息列表
    private List<UserTalkQueryVo> talkQueryListVo = new ArrayList<UserTalkQueryVo>();
    /**
     * Read from FileSaveModel in setListener. onActivityResult builds a new adapter from a fresh
     * read and does not write back into this field.
     */
    private List<CommonListVo> mStrList = new ArrayList<CommonListVo>();//常用语设置

    /**
     * Set true only by the quick-phrase list click. doToTalk resets it to false, so it affects
     * exactly the next text send.
     */
    private boolean isCYY; //判断是否为常用语

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepares the face-conversion data before the layout is built. onDestroy releases it
        // through getNull.
        FaceConversionUtil.getInstace().getFileText(getApplication());
        setContentView(R.layout.teacher_problem);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        // findById must run first: initVo and setListener use the views it binds, and it also sets
        // mQuestionId before any request.
        findById();
        initVo();
        setListener();
        // The showred extra turns the red dot on and stores the "showred" flag, which keeps the
        // dot on in later onResume calls.
        if (getIntent().hasExtra("showred")) {
            iv_change.setVisibility(View.VISIBLE);
            UniversalUtil.getInstance().showred("showred");
        }
        // onResume calls doAnswer right after onCreate. Without the userTalkListVo extra the
        // history is requested twice on first start; with it, only onResume requests it.
        if (!getIntent().hasExtra("userTalkListVo")) {
            doAnswer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dot visibility follows the stored "showred" flag. assessbut clears that flag through
        // redDelete.
        if (UniversalUtil.getInstance().redcheck("showred")) {
            iv_change.setVisibility(View.VISIBLE);
            iv_change1.setVisibility(View.VISIBLE);
        } else {
            iv_change.setVisibility(View.GONE);
            iv_change1.setVisibility(View.GONE);
        }
        // Writes "1" while the chat is in front. onPause and onDestroy write "0" and onStop writes
        // "2".
        SharedPerferencesUtil.saveIsChat(this, "1");
        // 清除本答疑的聊天通知
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Checks slots 0 to 19. For mQuestionId "37" and i = 2, the key is "chat237" and the
        // cancelled notification has tag "chat2" and id 37. mQuestionId must parse as an int here.
        for (int i = 0; i < 20; i++) {
            if (UniversalUtil.getInstance().changeItemcheck("chat" + i + mQuestionId)) {
                nm.cancel("chat" + i, Integer.parseInt(mQuestionId));
                UniversalUtil.getInstance().changeItemDelete("chat" + i + mQuestionId);
                UniversalUtil.getInstance().changeItemDelete("off");
                Log.e("--^_^-->onResume", "delete" + i);
            }
        }

        // Reloading on every resume also refreshes the chat after returning from
        // T_AskDetailsActivity or CommonListActivity.
        doAnswer();
        //百度推送
        Intent intent = new Intent(this, PushService.class);
        startService(intent);
        SharedPreferences sp = getSharedPreferences("DeviceToken",MODE_PRIVATE);
        UniversalUtil.getInstance().updateDeviceToken(sp.getString("channelId",""),this);
        //百度推送
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPerferencesUtil.saveIsChat(this, "0");
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPerferencesUtil.saveIsChat(this, "2");

    }

    /**
     * 组件ID绑定
     */
    public void findById() {
        // A TeacherReceiveReply in "content" supplies the question id as text.
        TeacherReceiveReply reply = (TeacherReceiveReply) getIntent().getSerializableExtra("content");
        if (reply != null) {
            mQuestionId = reply.userQuestion.id + "";
        }
        // This is read second, so if both extras are present the pushed list's id wins. get(0)
        // requires the list to be non-empty.
        List<UserTalkQueryVo> tlList = (List<UserTalkQueryVo>) getIntent().getSerializableExtra("userTalkListVo");
        if (tlList != null) {
            mQuestionId = tlList.get(0).userQuestionId;
        }
        lvMsg = (ListView) findViewById(R.id.lv_msg);
        listview = (ListView) findViewById(R.id.listview_set);
        edtTxtMsg = (EditText) findViewById(R.id.et_sendmessage);
        back = (ImageView) findViewById(R.id.back);
        iv_change = (ImageView) findViewById(R.id.iv_change);
        iv_change1 = (ImageView) findViewById(R.id.iv_change1);
        pictureMarkBut = (ImageView) findViewById(R.id.picture_mark_but);//图片
        add_content = (ImageView) findViewById(R.id.add_content);
        sendBut = (Button) findViewById(R.id.send);//发送
        discardbut = (Button) findViewById(R.id.discardbut);//弃单
        assessbut = (Button) findViewById(R.id.assessbut);//结单
        commonbut = (Button) findViewById(R.id.commonbut);//常用语
        answerbut = (Button) findViewById(R.id.answerbut);//加入答疑
        amendbut = (Button) findViewById(R.id.amendbut);//问题更新
        details = (TextView) findViewById(R.id.details);//详情

        techer_rl = (RelativeLayout) findViewById(R.id.techer_rl);//下面按钮父布局
        ll_facechoose = (RelativeLayout) findViewById(R.id.ll_facechoose);//表情选择布局
        clerk_ly = (LinearLayout) findViewById(R.id.clerk_ly);//发送图片按钮点击后出现的
        common_ly = (LinearLayout) findViewById(R.id.common_ly);//常用语按钮点击后出现的
        clerk_one = (TextView) findViewById(R.id.clerk_one);
        clerk_two = (TextView) findViewById(R.id.clerk_two);
        clerk_three = (TextView) findViewById(R.id.clerk_three);

        stting_tv = (TextView) findViewById(R.id.stting_tv);
    }

    public void initVo() {
        mAdapter = new T_MsgAdapter(this, talkQueryListVo);
        lvMsg.setAdapter(mAdapter);
        // Jumps to the newest row. doAnswer and onNewIntent repeat this after each change to the
        // list.
        lvMsg.setSelection(lvMsg.getAdapter().getCount() - 1);
    }

    public void setListener() {
        // These views use this activity as their click listener; onChildClick switches on their
        // ids.
        pictureMarkBut.setOnClickListener(this);//发送图片
        back.setOnClickListener(this);
        sendBut.setOnClickListener(this);//发送文字
        discardbut.setOnClickListener(this);//弃单
        commonbut.setOnClickListener(this);//常用语
        answerbut.setOnClickListener(this);//加入答疑
        amendbut.setOnClickListener(this);//问题更新
        answerbut.setVisibility(View.GONE);
        amendbut.setVisibility(View.GONE);
        details.setOnClickListener(this);
        add_content.setOnClickListener(this);
        assessbut.setOnClickListener(this);
        clerk_one.setOnClickListener(this);
        clerk_two.setOnClickListener(this);
        clerk_three.setOnClickListener(this);
        stting_tv.setOnClickListener(this);
        // Tapping any message closes all four bottom panels.
        lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                techer_rl.setVisibility(View.GONE);
                common_ly.setVisibility(View.GONE);
                clerk_ly.setVisibility(View.GONE);
                ll_facechoose.setVisibility(View.GONE);
            }
        });
        lvMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        edtTxtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty box shows the send button in place of add_content, and an empty box
                // restores it. Clearing the box in doToTalk's beforeTask flips it back the same
                // way.
                if (s.length() > 0) {
                    sendBut.setVisibility(View.VISIBLE);
                    add_content.setVisibility(View.GONE);
                } else {
                    sendBut.setVisibility(View.GONE);
                    add_content.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The quick phrases come from FileSaveModel at setup. They are read again after the
        // settings screen returns.
        mStrList = FileSaveModel.readString();
        adapter = new CommonSettingAdapter(this, mStrList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.e("--^_^-->onItemClick", "1");
                // A quick-phrase tap sends at once. It builds a local bubble and calls doToTalk
                // with isCYY true, so the phrase rather than the edit box text becomes the
                // content.
                CommonListVo commonListVo = (CommonListVo) adapter.getItem(position);
                common_ly.setVisibility(View.GONE);
                msgType = "1";
                typeFlag = "1";
                msgTepeMsg = commonListVo.getContent();
                isCYY = true;
                    /*往list中添加一个发送的消息*/
                UserTalkQueryVo talkQuery = new UserTalkQueryVo();
                UserAccFromVo userAccFrom = new UserAccFromVo();
                // The sender shown in the bubble is the logged-in account, decoded from the stored
                // user string.
                AccountVo accountVo = UniversalUtil.getInstance()
                        .string2Bean(AccountVo.class,
                                UniversalUtil.getInstance().getUser(T_ProblemDetailsActivity.this));
                userAccFrom.id = accountVo.id;
                userAccFrom.headPicHttpRead = accountVo.headHXBPicHttpRead;
                talkQuery.userAccFrom = userAccFrom;
                talkQuery.typeFlag = "1";
                talkQuery.msgType = "1";
                talkQuery.content = msgTepeMsg;
                // This bubble has no server id. A text send does not reload on success, so the
                // bubble stays until the next doAnswer replaces the list.
                talkQueryListVo.add(talkQuery);
                mAdapter.notifyDataSetChanged();
                doToTalk(null);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes "0" again in case the screen is destroyed without onPause and onStop having left
        // a later value.
        SharedPerferencesUtil.saveIsChat(this, "0");
        FaceConversionUtil.getNull();
    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Finishes with the slide-left exit animation. The back key reaches this case
                // through onKeyDown.
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.amendbut://更新
                techer_rl.setVisibility(View.GONE);
                // Both amendbut and details open the question's detail screen with mQuestionId;
                // amendbut also closes the teacher panel.
                Intent intenta = new Intent(this, T_AskDetailsActivity.class);
                intenta.putExtra("questionId", mQuestionId);
                startActivity(intenta);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.details:
                Intent intent = new Intent(this, T_AskDetailsActivity.class);
                intent.putExtra("questionId", mQuestionId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.picture_mark_but://选择图片
                // Hides the soft keyboard so it does not cover the panel, then toggles clerk_ly
                // and closes the other three panels.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtTxtMsg.getWindowToken(), 0);
                if (clerk_ly.getVisibility() == View.VISIBLE) {
                    clerk_ly.setVisibility(View.GONE);
                } else {
                    clerk_ly.setVisibility(View.VISIBLE);
                }
                common_ly.setVisibility(View.GONE);
                techer_rl.setVisibility(View.GONE);
                ll_facechoose.setVisibility(View.GONE);
                break;
            case R.id.send:
                // canSend is false while a text send is in flight, and every doToTalk outcome sets
                // it back. Only this button checks it; quick phrases, clerk rows and assessbut
                // send regardless.
                if (canSend) {
                    // Input that is empty or only spaces shows a toast and sends nothing.
                    if (!"".equals(edtTxtMsg.getText().toString().trim())) {
                        canSend = false;
                        UniversalUtil.getInstance().closeSoftKeyboard(edtTxtMsg,this);
                    /*往list中添加一个发送的消息*/
                        UserTalkQueryVo talkQuery = new UserTalkQueryVo();
                        UserAccFromVo userAccFrom = new UserAccFromVo();
                        AccountVo accountVo = UniversalUtil.getInstance()
                                .string2Bean(AccountVo.class,
                                        UniversalUtil.getInstance().getUser(T_ProblemDetailsActivity.this));
                        userAccFrom.id = accountVo.id;
                        userAccFrom.headPicHttpRead = accountVo.headPicHttpRead;
                        talkQuery.userAccFrom = userAccFrom;
                        talkQuery.typeFlag = "1";
                        typeFlag = "1";
                        msgType = "1";
                        talkQuery.msgType = "1";
                        // The bubble shows the untrimmed text, while doToTalk sends the trimmed
                        // text. For example, "  hi " is shown with its spaces but sent as "hi".
                        talkQuery.content = edtTxtMsg.getText() + "";
                        talkQueryListVo.add(talkQuery);
                        mAdapter.notifyDataSetChanged();
                        doToTalk(null);
                    } else {
                        UniversalUtil.getInstance().showToast("请输入文字", getApplicationContext());
                    }
                }
                break;
            case R.id.add_content://点击显示隐藏下面视图
                InputMethodManager immm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                immm.hideSoftInputFromWindow(edtTxtMsg.getWindowToken(), 0);
                // add_content toggles the teacher panel, after hiding the keyboard and the other
                // panels.
                if (techer_rl.getVisibility() == View.VISIBLE) {
                    techer_rl.setVisibility(View.GONE);
                } else {
                    techer_rl.setVisibility(View.VISIBLE);
                }
                ll_facechoose.setVisibility(View.GONE);
                clerk_ly.setVisibility(View.GONE);
                common_ly.setVisibility(View.GONE);
                break;
            case R.id.answerbut://加入答疑
                startActivity(new Intent(this, T_AnswerActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.assessbut://评价
                techer_rl.setVisibility(View.GONE);
                // No local bubble is added. doToTalk sends the fixed rating prompt, and its
                // success branch calls doAnswer so the prompt appears. The red-dot flag and both
                // dots are cleared at the same time.
                typeFlag = "5";
                msgType = "1";
                doToTalk(null);
                UniversalUtil.getInstance().redDelete("showred");
                iv_change.setVisibility(View.GONE);
                iv_change1.setVisibility(View.GONE);
                break;
            case R.id.commonbut:
                // Toggles the quick-phrase panel and closes the others, without touching the
                // keyboard.
                if (common_ly.getVisibility() == View.VISIBLE) {
                    common_ly.setVisibility(View.GONE);
                } else {
                    common_ly.setVisibility(View.VISIBLE);
                }
                clerk_ly.setVisibility(View.GONE);
                techer_rl.setVisibility(View.GONE);
                ll_facechoose.setVisibility(View.GONE);
                break;
            case R.id.discardbut://弃单
                techer_rl.setVisibility(View.GONE);
                // doDiscard only shows a toast with the result. This screen stays open and the
                // list is not reloaded.
                doDiscard();
                break;
            case R.id.clerk_one:
                // msgType "2" makes doToTalk send msgTepeMsg, which is this row's text. The send
                // counts as text, so there is no reload on success and the local bubble stays.
                msgType = "2";
                typeFlag = "1";
                clerk_ly.setVisibility(View.GONE);
                msgTepeMsg = clerk_one.getText().toString();
               /*往list中添加一个发送的消息*/
                UserTalkQueryVo talkQuery = new UserTalkQueryVo();
                talkQuery.content = msgTepeMsg;
                UserAccFromVo userAccFrom = new UserAccFromVo();
                AccountVo accountVo = UniversalUtil.getInstance()
                        .string2Bean(AccountVo.class,
                                UniversalUtil.getInstance().getUser(T_ProblemDetailsActivity.this));
                userAccFrom.id = accountVo.id;
                userAccFrom.headPicHttpRead = accountVo.headPicHttpRead;
                talkQuery.userAccFrom = userAccFrom;
                talkQuery.typeFlag = typeFlag;
                talkQuery.msgType = "2";
                talkQueryListVo.add(talkQuery);
                mAdapter.notifyDataSetChanged();
                doToTalk(null);
                break;
            case R.id.clerk_two:
                // Same send path as clerk_one, using the second row's text.
                clerk_ly.setVisibility(View.GONE);
                msgType = "2";
                typeFlag = "1";
                msgTepeMsg = clerk_two.getText().toString();
               /*往list中添加一个发送的消息*/
                UserTalkQueryVo talkQuery1 = new UserTalkQueryVo();
                talkQuery1.content = msgTepeMsg;
                UserAccFromVo userAccFrom1 = new UserAccFromVo();
                AccountVo accountVo1 = UniversalUtil.getInstance()
                        .string2Bean(AccountVo.class,
                                UniversalUtil.getInstance().getUser(T_ProblemDetailsActivity.this));
                userAccFrom1.id = accountVo1.id;
                userAccFrom1.headPicHttpRead = accountVo1.headPicHttpRead;
                talkQuery1.userAccFrom = userAccFrom1;
                talkQuery1.typeFlag = typeFlag;
                talkQuery1.msgType = "2";
                talkQueryListVo.add(talkQuery1);
                mAdapter.notifyDataSetChanged();
                doToTalk(null);
                break;
            case R.id.clerk_three:
                // Same send path as clerk_one, using the third row's text.
                clerk_ly.setVisibility(View.GONE);
                typeFlag = "1";
                msgType = "2";
                msgTepeMsg = clerk_three.getText().toString();
               /*往list中添加一个发送的消息*/
                UserTalkQueryVo talkQuery2 = new UserTalkQueryVo();
                talkQuery2.content = msgTepeMsg;
                UserAccFromVo userAccFrom2 = new UserAccFromVo();
                AccountVo accountVo2 = UniversalUtil.getInstance()
                        .string2Bean(AccountVo.class,
                                UniversalUtil.getInstance().getUser(T_ProblemDetailsActivity.this));
                userAccFrom2.id = accountVo2.id;
                userAccFrom2.headPicHttpRead = accountVo2.headPicHttpRead;
                talkQuery2.userAccFrom = userAccFrom2;
                talkQuery2.typeFlag = typeFlag;
                talkQuery2.msgType = "2";
                talkQueryListVo.add(talkQuery2);
                mAdapter.notifyDataSetChanged();
                doToTalk(null);
                break;
            case R.id.stting_tv:
                common_ly.setVisibility(View.GONE);
                // Request code 1001 is the one onActivityResult checks to reload the quick
                // phrases.
                startActivityForResult(new Intent(this, CommonListActivity.class), 1001);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("--^_^-->onActisult", "1");
        // Reloads the phrases from file for any resultCode. The local list shadows the field, so
        // the field mStrList keeps the list read in setListener.
        if (requestCode == 1001) {
            List<CommonListVo> mStrList = new ArrayList<CommonListVo>();
            mStrList = FileSaveModel.readString();
            adapter = new CommonSettingAdapter(this, mStrList);
            listview.setAdapter(adapter);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A "type" extra asks for a full reload. Without it, the pushed messages are merged in.
        // setIntent is not called, so getIntent() in doAnswer still returns the launching intent.
        if (intent.getStringExtra("type") != null) {
            doAnswer();
        } else {
            List<UserTalkQueryVo> userTalkListVo = new ArrayList<UserTalkQueryVo>();
            userTalkListVo = (List<UserTalkQueryVo>) intent.getSerializableExtra("userTalkListVo");
            if (userTalkListVo != null) {
                Log.e("新消息", userTalkListVo.toString() + userTalkListVo.size() + "---ss");
                // The question id switches to that of the first pushed message, so the pushed list
                // must be non-empty.
                mQuestionId = userTalkListVo.get(0).userQuestionId;
                // 只添加列表中还没有的消息
                int num;
                // Merges by id. With list ids 5 and 6 and pushed ids 6 and 7, only 7 is appended.
                // Each pushed message needs a non-null id because equals is called on it.
                for (UserTalkQueryVo queryVo : userTalkListVo) {
                    num = 0;
                    for (UserTalkQueryVo queryVoTwo : talkQueryListVo) {
                        if (queryVo.id.equals(queryVoTwo.id)) {
                            num++;
                            break;

                        }
                    }
                    if (num == 0) {
                        talkQueryListVo.add(queryVo);
                    }
                }
                // This path saves through saveChat, while doAnswer saves through saveTeacherChat.
                mListMegInfo.clear();
                mListMegInfoVo.setMsgInfos(talkQueryListVo);
                mListMegInfo.add(mListMegInfoVo);
                FileSaveModel.saveChat(mListMegInfo);
                mAdapter.notifyDataSetChanged();
                lvMsg.setSelection(lvMsg.getAdapter().getCount() - 1);
            }

        }


    }

    //点击返回键退出界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press only closes any open panel. With none open it goes through the
            // back case to finish. Returning true stops the default back handling in both cases.
            if (ll_facechoose.getVisibility() == View.VISIBLE
                    || techer_rl.getVisibility() == View.VISIBLE
                    || clerk_ly.getVisibility() == View.VISIBLE
                    || common_ly.getVisibility() == View.VISIBLE) {
                techer_rl.setVisibility(View.GONE);
                common_ly.setVisibility(View.GONE);
                clerk_ly.setVisibility(View.GONE);
                ll_facechoose.setVisibility(View.GONE);
            } else {
                onChildClick(back);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

//-------------------------------------------请求作区----------------------------------

    /**
     * 聊天放记录
     */
    private void doAnswer() {
        // Requests page 1 of up to 200 messages for mQuestionId.
        UserTalkQueryRequest talkQueryRequest = new UserTalkQueryRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userQuestionId", mQuestionId + "");

        JSONObject jsonObjectOne = new JSONObject();
        jsonObjectOne.put("currentPage", "1");
        jsonObjectOne.put("pageSize", "200");
        jsonObjectOne.put("countable", "false");
        jsonObjectOne.put("countable", "false");

        talkQueryRequest.pager = jsonObjectOne;
        talkQueryRequest.userTalkQuery = jsonObject;


        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), talkQueryRequest, UserTalkQueryReply.class, "/mobile/userTalk/findPageByQId.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply abstractReply) throws Exception {
                UserTalkQueryReply reply = (UserTalkQueryReply) abstractReply;
                // The list is replaced by the server's copy on every successful reply,
                // not merged.
                if (reply.checkSuccess()) {
                    talkQueryListVo.clear();
                    // The list was already cleared just above, so this branch changes nothing
                    // further.
                    if (getIntent().getStringExtra("type") != null) {
                        talkQueryListVo.clear();
                    }
                    int num;
                    // Copies the reply into the emptied list and skips any entry that equals one
                    // already copied.
                    for (UserTalkQueryVo queryVo : reply.userTalkList) {
                        num = 0;
                        for (UserTalkQueryVo queryVoTwo : talkQueryListVo) {
                            if (queryVo.equals(queryVoTwo)) {
                                num++;
                                break;
                            }
                        }
                        if (num == 0) {
                            talkQueryListVo.add(queryVo);
                        }
                    }
                    mListMegInfo.clear();
                    mListMegInfoVo.setMsgInfos(talkQueryListVo);
                    mListMegInfo.add(mListMegInfoVo);
                    // Saves the rebuilt list, then scrolls to the newest row.
                    FileSaveModel.saveTeacherChat(mListMegInfo);
                    mAdapter.notifyDataSetChanged();
                    lvMsg.setSelection(lvMsg.getAdapter().getCount() - 1);
                } else {
                    // Return code 5555 shows no toast here. The picture upload handler sends the
                    // same code to reLogin.
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getApplicationContext());
                        Log.e("--^_^-->successRequest", reply.getReturnMessage());
                    }
                }
            }

            @Override
            public void failureRequest() {
                // A transport failure leaves the current list as it is and only shows a toast.
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }


    /**
     * 弃单
     */
    private void doDiscard() {
        // Sends only the question id, and the result is reported by toast alone.
        QuestionCancelRequest talkQueryRequest = new QuestionCancelRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", mQuestionId + "");

        talkQueryRequest.userQuestion = jsonObject;

        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), talkQueryRequest, QuestionCancelReply.class, "/mobile/userQuestion/updQuestionCancel.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply abstractReply) throws Exception {
                QuestionCancelReply reply = (QuestionCancelReply) abstractReply;
                if (reply.checkSuccess()) {
                    UniversalUtil.getInstance().showToast("弃单成功", getApplicationContext());
                } else {
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getApplicationContext());
                    }
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }


    //------------------------------------------图片作区--------------------------------
    private boolean canSend = true;
    /**
     * 选择图片/拍照
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                mPhotoList.clear();
                mPhotoList.addAll(PicCompressUpload.compressa(resultList, T_ProblemDetailsActivity.this));
                typeFlag = "2";
                msgType = "1";
                doSend();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. It handles only
     * what 1001, posted by doSendPics.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    String response = (String) msg.obj;
                    // An empty response, or one that fastjson cannot parse into PicUpLoadReply,
                    // ends in the same failure toast.
                    if (TextUtils.isEmpty(response)) {
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                        return;
                    }

                    PicUpLoadReply reply;
                    try {
                        reply = JSON.parseObject(response, PicUpLoadReply.class);
                    } catch (RuntimeException e) {
                        reply = null;
                    }
                    if (reply == null) {
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                    } else if (reply.checkSuccess()) {
                        // The bean entries carry "name" and "path". doToTalk uses only the first
                        // entry, so one message is sent per upload.
                        List<HashMap<String, String>> pics = reply.bean;
                        doToTalk(pics);
                    } else {
                        if (TextUtils.equals(reply.getReturnCode(), "5555")) {
                            UniversalUtil.getInstance().reLogin(reply, T_ProblemDetailsActivity.this);
                        } else {
                            UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getApplicationContext());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Turns the compressed photos into file paths in pick order for the upload.
     */
    private void doSend() {
        List<String> pics = new ArrayList<String>();
        for (int i = 0; i < mPhotoList.size(); i++) {
            pics.add(mPhotoList.get(i).getPhotoPath());
        }
        doSendPics(pics);
    }

    private void doSendPics(final List<String> pics) {
        // The network call runs off the main thread. Its raw response string goes back through
        // mHandler, with an empty or null result treated as failure there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = HttpClientUtil.getReplyFromService(
                        "/mobile/userPic/picUpload.do", pics, T_ProblemDetailsActivity.this, "talkPic");
                Message msg = new Message();
                msg.obj = response;
                msg.what = 1001;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds the content from typeFlag: "1" is text, "5" is a fixed prompt asking the student to
     * rate the answer, and pics, when given, make it a picture whatever typeFlag now holds. A
     * picture reads pics.get(0), so pics must then be non-empty.
     */
    private void doToTalk(List<HashMap<String, String>> pics) {
        UserTalkRequest talkRequest = new UserTalkRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        // A non-null pics forces "2". For null pics the send type is whatever typeFlag now holds.
        final String sendType = pics == null ? typeFlag : "2";
        jsonObject.put("typeFlag", sendType);
        //老师回复，类型为文字时
        if ("1".equals(sendType)) {
            // Any msgType other than "1" sends msgTepeMsg. With "1" the content is the trimmed
            // edit box text, unless a quick phrase set isCYY.
            if (!"1".equals(msgType)) {
                strMsg = msgTepeMsg;
                jsonObject.put("content", msgTepeMsg);
            } else {
                strMsg = edtTxtMsg.getText().toString();
                if (isCYY) {
                    // Using the phrase consumes isCYY, so the next send reads the edit box again.
                    jsonObject.put("content", msgTepeMsg);
                    isCYY = false;
                } else {
                    jsonObject.put("content", edtTxtMsg.getText().toString().trim());
                }
            }
        } else if (!sendType.equals("5")) {
            //老师回复，类型为图片时
            String mPicName = pics.get(0).get("name");
            String mPicPath = pics.get(0).get("path");
            jsonObject.put("content", mPicPath + mPicName);

        } else {
            jsonObject.put("content", "请评价");
        }
        jsonObject.put("userQuestionId", mQuestionId);
        // msgType is sent as it stands, so clerk-row sends carry "2".
        jsonObject.put("msgType", msgType);

        talkRequest.userTalk = jsonObject;

        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), talkRequest,
                UserTalkReply.class, "/mobile/userTalk/add.do",
                new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {
                        // A picture send keeps the draft. Otherwise clearing the edit box is
                        // harmless here because jsonObject already holds the trimmed text. Emptying
                        // the box also makes the TextWatcher swap the send button back to
                        // add_content.
                        if (!"2".equals(sendType)) {
                            edtTxtMsg.setText("");
                        }
                    }

                    @Override
                    public void successRequest(AbstractReply abstractReply)
                            throws Exception {
                        UserTalkReply reply = (UserTalkReply) abstractReply;
                        // For a text send the bubble is already in the list, so there is no
                        // reload. Pictures and the rating prompt have no local bubble, so doAnswer
                        // fetches them.
                        if (reply.checkSuccess()) {
                            canSend = true;
                            msgType = "1";
                            if (!"1".equals(sendType)) {
                                doAnswer();
                            }
                        } else {
                            canSend = true;
                            // A rejected send still sets canSend back to true so the teacher can
                            // retry. The local bubble remains in the list.
                            UniversalUtil.getInstance().showToast(reply.getReturnMessage() + "--->" + "<", getApplicationContext());
                        }
                    }

                    @Override
                    public void failureRequest() {
                        // A transport failure also sets canSend back to true. msgType is not reset
                        // here, so a failed clerk-row send leaves it at "2" until another path
                        // sets it.
                        canSend = true;
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                    }
                }
        );
    }

    // 消息
    String strMsg = "";
}
