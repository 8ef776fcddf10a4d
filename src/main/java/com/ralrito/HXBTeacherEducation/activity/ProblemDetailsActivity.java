/*
 * Runs the chat for one question, whose id comes from the "questionId" intent extra. On start,
 * doAnswer loads the question's messages from the server and merges them into talkQueryListVo.
 * That list backs the MsgAdapter and is saved to a file after each merge. A text send shows its
 * entry at once, then posts it through doToTalk. A picture send goes through the gallery picker,
 * compression and a background upload, then back to the main thread through mHandler, and ends in
 * doToTalk with the uploaded file's path and name. Messages pushed while the screen is open arrive
 * through onNewIntent and are merged by id.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.ralrito.HXBTeacherEducation.adapter.MsgAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.PicUpLoadReply;
import com.ralrito.HXBTeacherEducation.reply.UserTalkQueryReply;
import com.ralrito.HXBTeacherEducation.reply.UserTalkReply;
import com.ralrito.HXBTeacherEducation.request.UserTalkQueryRequest;
import com.ralrito.HXBTeacherEducation.request.UserTalkRequest;
import com.ralrito.HXBTeacherEducation.util.FileSaveModel;
import com.ralrito.HXBTeacherEducation.util.GalleryFinalUtil;
import com.ralrito.HXBTeacherEducation.util.HttpClientUtil;
import com.ralrito.HXBTeacherEducation.util.PicCompressUpload;
import com.ralrito.HXBTeacherEducation.util.SharedPerferencesUtil;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.CustomDialog;
import com.ralrito.HXBTeacherEducation.view.emoji.FaceConversionUtil;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.ListMegInfoVo;
import com.ralrito.HXBTeacherEducation.vo.UserAccFromVo;
import com.ralrito.HXBTeacherEducation.vo.UserTalkQueryVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问题详情
 */
public class ProblemDetailsActivity extends BaseActivity {
    private ImageButton back;
    private ListView lvMsg;
    private EditText edtTxtMsg;
    private ImageView faceMarkBut, pictureMarkBut;
    private Button sendBut;
    private TextView details;
    /**
     * Read by doToTalk only when it is called without pictures. The text send sets it to "1" just
     * before calling, and the picture callback sets it to "2".
     */
    private String typeFlag = "1";
    private RelativeLayout rl_rootview;
    /**
     * Holds the compressed photos from the latest pick. It is cleared and refilled on each
     * successful pick, and the same list is handed back to the gallery picker as its current
     * selection.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();
    /**
     * Replaced in findById by the intent extra. It is sent with every query and message, and it is
     * compared with pushed messages in onNewIntent.
     */
    private String mQuestionId = "";
    // 聊天信息
    private ListMegInfoVo mListMegInfoVo = new ListMegInfoVo();
    /**
     * Cleared and refilled with the single mListMegInfoVo before each save, so the saved chat
     * holds one entry that wraps the whole message list.
     */
    private ArrayList<ListMegInfoVo> mListMegInfo = new ArrayList<ListMegInfoVo>();
    /**
     * The list the adapter displays. Local text sends, server loads and pushed messages all append
     * to it, and nothing in this class removes entries.
     */
    private List<UserTalkQueryVo> talkQueryListVo = new ArrayList<UserTalkQueryVo>();
    private CustomDialog customDialog;
    /**
     * Set when request code 1003 comes back. Once set, leaving the screen asks for confirmation
     * through customDialog instead of closing at once.
     */
    private boolean isEvaluate;
    /**
     * The face panel. A tap on a message hides it, and the first back key press closes it before
     * the screen itself.
     */
    RelativeLayout ll_facechoose;
    private MsgAdapter mAdapter;
    /**
     * Cleared when a text send starts. It is set back to true when the doToTalk request
     * completes, whether it succeeds, is rejected or fails.
     */
    private boolean canSend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepares the emoji conversion helper before the layout is inflated. onDestroy releases
        // it with getNull.
        FaceConversionUtil.getInstace().getFileText(getApplication());
        setContentView(R.layout.problem);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        // Must run before setListener, which needs the views, and before doAnswer, which needs
        // mQuestionId and lvMsg.
        findById();
        setListener();
        // 获取聊天信息
        doAnswer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen restarts the push service and re-sends
        // the stored "channelId". If none was saved, an empty string is sent.
        Intent intent = new Intent(this, PushService.class);
        startService(intent);
        // Marks the chat as open. onPause and onDestroy reset the flag to "0".
        SharedPerferencesUtil.saveIsChat(this, "1");
        SharedPreferences sp = getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
        String devicetoken = sp.getString("channelId", "");
        UniversalUtil.getInstance().updateDeviceToken(devicetoken, ProblemDetailsActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPerferencesUtil.saveIsChat(this, "0");
    }

    public void findById() {
        ll_facechoose = (RelativeLayout) findViewById(R.id.ll_facechoose);
        mQuestionId = getIntent().getStringExtra("questionId");
        lvMsg = (ListView) findViewById(R.id.lv_msg);
        edtTxtMsg = (EditText) findViewById(R.id.et_sendmessage);
        back = (ImageButton) findViewById(R.id.back);
        pictureMarkBut = (ImageView) findViewById(R.id.picture_mark_but);
        sendBut = (Button) findViewById(R.id.send);
        details = (TextView) findViewById(R.id.details);
        rl_rootview = (RelativeLayout) findViewById(R.id.rl_rootview);

        // The confirmation dialog is built once here and shown later from the back path. Its
        // positive button closes the screen with the same exit animation as a normal back.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
            }
        });
        builder.setTitle("确认对出会话?");
        builder.setMessage("退出后将不会再次进入本页面");
        customDialog = builder.create();
    }

    public void setListener() {
        pictureMarkBut.setOnClickListener(this);
        back.setOnClickListener(this);
        sendBut.setOnClickListener(this);
        details.setOnClickListener(this);

        lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPerferencesUtil.saveIsChat(this, "0");
        FaceConversionUtil.getNull();
    }

    @Override
    public void onChildClick(View v) {
        // Called with the clicked view. onKeyDown also calls it directly with the back button.
        switch (v.getId()) {
            case R.id.back:
                if (isEvaluate) {
                    customDialog.show();
                } else {
                    finish();
                    overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                }
                break;
            case R.id.picture_mark_but:
                // A new helper is made on each tap. The picked photos arrive in
                // mOnHanlderResultCallback.
                GalleryFinalUtil galleryFinalUtil = new GalleryFinalUtil(this, mOnHanlderResultCallback);
                galleryFinalUtil.opena(false, mPhotoList, rl_rootview, true);
                break;
            case R.id.send:
                // While a text send is in flight, taps are ignored with no message. doToTalk's
                // callbacks set the flag back.
                if (canSend) {
                    // Input that is empty after trimming shows a toast and leaves canSend
                    // untouched.
                    if (!"".equals(edtTxtMsg.getText().toString().trim())) {
                        canSend = false;
                        UniversalUtil.getInstance().closeSoftKeyboard(edtTxtMsg, ProblemDetailsActivity.this);
                        UserTalkQueryVo talkQuery = new UserTalkQueryVo();
                        UserAccFromVo userAccFrom = new UserAccFromVo();
                        // The local entry is built from the stored account and has no server id.
                        // Its content is the untrimmed text, while doToTalk sends the trimmed
                        // text: "  hi " shows as "  hi " but is sent as "hi".
                        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(ProblemDetailsActivity.this));
                        userAccFrom.id = accountVo.id;
                        userAccFrom.headPicHttpRead = accountVo.headPicHttpRead;
                        talkQuery.userAccFrom = userAccFrom;
                        talkQuery.typeFlag = "1";
                        talkQuery.msgType = "1";
                        talkQuery.content = "" + edtTxtMsg.getText();
                        // The entry stays in the list whatever the server replies.
                        talkQueryListVo.add(talkQuery);
                        // mAdapter is null until doAnswer first succeeds. Until then the new entry
                        // appears only when that adapter is created over the same list.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // 文字消息
                        typeFlag = "1";
                        // doToTalk reads the text from edtTxtMsg again, so the field must still
                        // hold it here. The field is cleared only in the request's beforeTask.
                        doToTalk(null);
                    } else {
                        UniversalUtil.getInstance().showToast("请输入文字", getApplicationContext());
                    }
                }
                break;
            case R.id.details:
                Intent intent = new Intent(this, AskDetailsActivity.class);
                intent.putExtra("questionId", mQuestionId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Receives a batch of pushed messages. Only the first item's question id is checked, so
        // the whole batch is taken or ignored together.
        List<UserTalkQueryVo> userTalkListVo = (List<UserTalkQueryVo>) intent.getSerializableExtra("userTalkListVo");
        if (userTalkListVo != null) {
            Log.e("--^_^-->onNewIntent2", userTalkListVo.get(0).userQuestionId);
        }
        Log.e("--^_^-->onNewIntent1", mQuestionId);
        if (userTalkListVo != null && userTalkListVo.get(0).userQuestionId.equals(mQuestionId)) {
            Log.e("新消息",userTalkListVo.toString()+userTalkListVo.size()+"---ss");
            for (UserTalkQueryVo queryVo : userTalkListVo) {
                // num stops at the first match, so it is only ever 0 or 1. An incoming item is
                // added only when no listed item has the same id.
                int num = 0;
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
            // The same rebuild-and-save steps as in doAnswer keep the saved file in step with the
            // displayed list.
            mListMegInfo.clear();
            mListMegInfoVo.setMsgInfos(talkQueryListVo);
            mListMegInfo.add(mListMegInfoVo);
            FileSaveModel.saveChat(mListMegInfo);
            mAdapter.notifyDataSetChanged();
            // Scrolls to the last row so the new messages are visible.
            lvMsg.setSelection(lvMsg.getAdapter().getCount() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //对出
        if (requestCode == 1003) {
            isEvaluate = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open face panel; otherwise it acts like the back button.
        // Either way the event is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (ll_facechoose.getVisibility() == View.VISIBLE) {
                        ll_facechoose.setVisibility(View.GONE);
                    } else {
                        onChildClick(back);
                    }
                    return true;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for the first page of 200 messages without a total count and merges them into
     * talkQueryListVo. Unlike onNewIntent, it matches duplicates with UserTalkQueryVo.equals
     * rather than by id. A new adapter is set over the same list on each success, so it also
     * creates mAdapter on the first load.
     */
    private void doAnswer() {
        UserTalkQueryRequest talkQueryRequest = new UserTalkQueryRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userQuestionId", mQuestionId);

        JSONObject jsonObjectOne = new JSONObject();
        jsonObjectOne.put("currentPage", "1");
        jsonObjectOne.put("pageSize", "200");
        jsonObjectOne.put("countable", "false");
        talkQueryRequest.pager = jsonObjectOne;
        talkQueryRequest.userTalkQuery = jsonObject;

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), talkQueryRequest, UserTalkQueryReply.class, "/mobile/userTalk/findPageByQId.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                UserTalkQueryReply loginReply = (UserTalkQueryReply) reply;
                if (loginReply.checkSuccess()) {
                    for (UserTalkQueryVo queryVo : loginReply.userTalkList) {
                        int num = 0;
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
                    FileSaveModel.saveChat(mListMegInfo);
                    mAdapter = new MsgAdapter(ProblemDetailsActivity.this, talkQueryListVo);
                    lvMsg.setAdapter(mAdapter);
                    lvMsg.setSelection(lvMsg.getBottom());
                } else {
                    // A "5555" return code ends here with no toast. Other rejections show the
                    // server's message.
                    if (TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                        return;
                    }
                    UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }

    /**
     * A non-null result replaces mPhotoList with compressed copies, switches typeFlag to "2" and
     * starts the upload. A failure shows the picker's message.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                mPhotoList .clear();
                mPhotoList.addAll(PicCompressUpload.compressa(resultList, ProblemDetailsActivity.this));
                typeFlag = "2";
                doSend();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Collects the compressed photos' file paths in list order for the upload.
     */
    private void doSend() {
        List<String> pics = new ArrayList<String>();
        for (int i = 0; i < mPhotoList.size(); i++) {
            pics.add(mPhotoList.get(i).getPhotoPath());
        }
        doSendPics(pics);
    }

    /**
     * Created in a field initializer, so it is bound to the thread that built the activity. Upload
     * results therefore reach doToTalk and the toasts on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    String response = (String) msg.obj;

                    // An empty response, a body that fails to parse, and an explicit rejection
                    // each end with a toast and no message sent. A "5555" rejection re-logs in
                    // instead.
                    if (TextUtils.isEmpty(response)) {

                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                    } else {
                        PicUpLoadReply reply;
                        try {
                            // A malformed body throws, and the throw is turned into null so it
                            // reaches the generic failure toast.
                            reply = JSON.parseObject(response, PicUpLoadReply.class);
                        } catch (RuntimeException e) {
                            reply = null;
                        }
                        if (null != reply) {
                            if (reply.checkSuccess()) {
                                List<HashMap<String, String>> pics = reply.bean;
                                doToTalk(pics);
                            } else {
                                if (TextUtils.equals(reply.getReturnCode(), "5555")) {
                                    UniversalUtil.getInstance().reLogin(reply, ProblemDetailsActivity.this);
                                } else {
                                    UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getApplicationContext());
                                }
                            }
                        } else {
                            UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                        }

                    }
                    break;
            }
        }

    };

    /**
     * The upload runs on a new thread because it blocks on the network. Its raw response, possibly
     * empty, is handed to mHandler as message 1001.
     */
    private void doSendPics(final List<String> pics) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = HttpClientUtil.getReplyFromService("/mobile/userPic/picUpload.do", pics, ProblemDetailsActivity.this, "talkPic");
                Message msg = new Message();
                msg.obj = response;
                msg.what = 1001;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Posts one message to the question. It is a text message when pics is null and typeFlag is
     * "1", otherwise a picture.
     */
    private void doToTalk(List<HashMap<String, String>> pics) {
        UserTalkRequest talkRequest = new UserTalkRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        // Any non-null pics forces "2". The value is final because the anonymous callback below
        // reads it.
        final String sendType = pics == null ? typeFlag : "2";
        jsonObject.put("typeFlag", sendType);
        if ("1".equals(sendType)) {
            jsonObject.put("content", edtTxtMsg.getText().toString().trim());
        } else {
            //发送文件时URL拼接规则为  路径+文件名称
            String mPicName = pics.get(0).get("name");
            String mPicPath = pics.get(0).get("path");
            jsonObject.put("content", mPicPath + mPicName);
        }
        jsonObject.put("userQuestionId", mQuestionId);
        jsonObject.put("msgType", "1");
        talkRequest.userTalk = jsonObject;

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), talkRequest, UserTalkReply.class, "/mobile/userTalk/add.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
                // Clears the input as a text request starts. The content was already captured in
                // jsonObject.
                if ("1".equals(sendType)) {
                    edtTxtMsg.setText("");
                }
            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                UserTalkReply talkReply = (UserTalkReply) reply;
                if (talkReply.checkSuccess()) {
                    canSend = true;
                    // Picture messages were not added locally, so a successful picture send
                    // reloads the thread. doAnswer's merge then appends the new item.
                    if (!"1".equals(sendType)) {
                        doAnswer();
                    }
                } else {
                    canSend = true;
                    if (TextUtils.equals(talkReply.getReturnCode(), "5555")) {
                        return;
                    }
                    UniversalUtil.getInstance().showToast(talkReply.getReturnMessage(), getApplicationContext());
                }
            }

            @Override
            public void failureRequest() {
                canSend = true;
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }
}
