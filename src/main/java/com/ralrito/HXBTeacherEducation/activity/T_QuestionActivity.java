/*
 * Lets a teacher answer a student's question with text and one picture, then opens the question's
 * detail screen. The photo picker hands its result to mOnHanlderResultCallback, which compresses
 * the photos into mPhotoList and swaps the add-picture tile for a preview. Sending uploads the
 * picture paths on a background thread and posts the raw response to mHandler with what set to
 * 1001. On the main thread the handler parses it and, on success, passes the uploaded picture's
 * name and path to doSendText, which posts the answer. loadingDialog is shown before the upload
 * and stays open until a failure path or the answer request's callback cancels it.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PhotoPreviewActivity;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.PicUpLoadReply;
import com.ralrito.HXBTeacherEducation.reply.PostUserAnswerReply;
import com.ralrito.HXBTeacherEducation.reply.TeacherReceiveReply;
import com.ralrito.HXBTeacherEducation.request.PostAnswerRequest;
import com.ralrito.HXBTeacherEducation.util.GalleryFinalUtil;
import com.ralrito.HXBTeacherEducation.util.HttpClientUtil;
import com.ralrito.HXBTeacherEducation.util.PicCompressUpload;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 发送文字图片解答问题的界面
 */
public class T_QuestionActivity extends BaseActivity {
    private TextView cancel, btn_send;
    private ImageView test;
    private EditText question_et;
    private LinearLayout addPic_ll;
    private ImageView showPic_iv;
    private ImageView deletePic_iv;
    private RelativeLayout rl_rootview;
    /**
     * Question record read from the "content" extra; it supplies the question id when no
     * "questionId" extra is given and is forwarded to the detail screen after a successful send.
     */
    private TeacherReceiveReply teacherQuesentVo;
    /**
     * Created in initView, so it exists only after onCreate has finished.
     */
    private LoadingDialog loadingDialog;

    /**
     * Compressed photos from the picker; the picker callback clears and replaces it on each
     * success, and the delete button empties it. Send and preview both check whether it is empty.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<>();
    /**
     * Id of the question being answered, sent as userQuestionId in doSendText.
     */
    private String mQuestionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question);
        /* set the status bar color */
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        // findById must run first because setListener and initView both use the view fields it
        // fills.
        findById();
        setListener();
        initView();
    }

    /**
     * @Description: initialize display of the view
     */
    private void initView() {
        teacherQuesentVo = (TeacherReceiveReply) getIntent().getSerializableExtra("content");
        loadingDialog = new LoadingDialog(this, R.string.net_loading);
        // Pre-fills the answer box with fixed reply text, so a teacher who only adds a picture
        // still sends some text.
        question_et.setText("同学，已经帮你解答，请查看！");
        // The "questionId" extra takes priority; otherwise the id comes from
        // teacherQuesentVo.userQuestion, turned into a string by the empty-string concatenation.
        if (getIntent().getStringExtra("questionId") != null) {
            mQuestionId = getIntent().getStringExtra("questionId");
        } else {
            mQuestionId = teacherQuesentVo.userQuestion.id + "";
        }
    }

    /**
     * @Description: set the listener of the view
     */
    private void setListener() {
        cancel.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        test.setOnClickListener(this);
        addPic_ll.setOnClickListener(this);
        deletePic_iv.setOnClickListener(this);
        showPic_iv.setOnClickListener(this);
    }

    /**
     * @Description: find view id
     */
    private void findById() {
        cancel = (TextView) findViewById(R.id.cancel);
        btn_send = (TextView) findViewById(R.id.btn_send);
        test = (ImageView) findViewById(R.id.test);
        question_et = (EditText) findViewById(R.id.question);
        addPic_ll = (LinearLayout) findViewById(R.id.addpic);
        showPic_iv = (ImageView) findViewById(R.id.showpic);
        deletePic_iv = (ImageView) findViewById(R.id.deletepic);
        rl_rootview = (RelativeLayout) findViewById(R.id.rl_rootview);
    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            // click title bar back button
            case R.id.cancel:
                finish();
                overridePendingTransition(R.anim.fixed,
                        R.anim.slide_left_exit);
                break;
            // click send button
            case R.id.btn_send:
                // Empty text with no photo gets one toast. Any case with no photo then gets the
                // second toast, so a send needs at least one photo whatever the text.
                if (TextUtils.isEmpty(question_et.getText().toString().trim()) && mPhotoList.size() == 0) {
                    UniversalUtil.getInstance().showToast("请输入问题详情", getApplicationContext());
                    break;
                }
                if (mPhotoList.size() == 0) {
                    UniversalUtil.getInstance().showToast("请添加解答图片", getApplicationContext());
                    break;
                }
                doSend();
                break;
            // open the ask questions page
            case R.id.test:
                startActivity(new Intent(this, AskQuestionsActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            // add picture
            case R.id.addpic:
                // Hides the soft keyboard so it does not cover the picker, which reports back
                // through mOnHanlderResultCallback.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(question_et.getWindowToken(), 0);
                GalleryFinalUtil galleryfinalUtil = new GalleryFinalUtil(T_QuestionActivity.this, mOnHanlderResultCallback);
                galleryfinalUtil.opena(false, mPhotoList, rl_rootview, true);
                break;
            // delete picture
            case R.id.deletepic:
                // Puts the screen back into its no-picture state: the list is emptied, the preview
                // and delete icons are hidden and the add tile is shown again.
                mPhotoList.clear();
                showPic_iv.setVisibility(View.GONE);
                deletePic_iv.setVisibility(View.GONE);
                addPic_ll.setVisibility(View.VISIBLE);
                break;
            // click showPic_iv view
            case R.id.showpic:
                if (mPhotoList.size() == 0) {
                    UniversalUtil.getInstance().showToast("请选择图片进行预览！", getApplicationContext());
                } else {
                    Intent intent = new Intent(this, PhotoPreviewActivity.class);
                    // The ArrayList held in mPhotoList is Serializable, so the cast lets the whole
                    // list travel as one extra.
                    intent.putExtra("photo_list", (Serializable) mPhotoList);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description: send the answer to the server
     */
    private void doSend() {
        // Collects each photo's file path in list order, for example two photos give two paths.
        // The dialog is shown before the upload thread starts and is cancelled later by the
        // handler or by the request callbacks.
        if (mPhotoList.size() > 0) {
            List<String> pics = new ArrayList<String>();
            for (int i = 0; i < mPhotoList.size(); i++) {
                pics.add(mPhotoList.get(i).getPhotoPath());
            }
            loadingDialog.show();
            doSendPics(pics);
        } else {
            loadingDialog.show();
            doSendText(null);
        }
    }


    /**
     * @param pics for the message of the picture which is needed to send to the server
     * @return void
     * @Description: to send the modified picture to server and record the result
     */
    private void doSendPics(final List<String> pics) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking upload off the main thread. An empty or null response is
                // treated as a failure by mHandler.
                String response = HttpClientUtil.getReplyFromService("/mobile/userPic/picUpload.do", pics, T_QuestionActivity.this, "answerPic");
                Message msg = new Message();
                msg.obj = response;
                // 1001 is the tag that handleMessage checks; the raw response string travels in
                // obj.
                msg.what = 1001;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                mPhotoList.clear();
                mPhotoList.addAll(PicCompressUpload.compressa(resultList, T_QuestionActivity.this));
                deletePic_iv.setVisibility(View.VISIBLE);
                showPic_iv.setVisibility(View.VISIBLE);
                addPic_ll.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file://" + mPhotoList.get(0).getPhotoPath(), showPic_iv);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread and can touch views and the dialog.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                String response = (String) msg.obj;
                if (TextUtils.isEmpty(response)) {
                    loadingDialog.cancel();
                    UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                } else {
                    PicUpLoadReply reply;
                    try {
                        // A malformed response throws during parsing; it is caught and handled
                        // like a missing reply.
                        reply = JSON.parseObject(response, PicUpLoadReply.class);
                    } catch (RuntimeException e) {
                        reply = null;
                    }
                    // Three outcomes follow. With no reply, the dialog closes and a generic
                    // failure toast shows. On success, doSendText runs with the dialog still open.
                    // On a server error the dialog closes and the error is reported.
                    if (reply == null) {
                        loadingDialog.cancel();
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                    } else if (reply.checkSuccess()) {
                        // the picture is uploaded successfully
                        List<HashMap<String, String>> pics = reply.bean;
                        // then send the text together with the uploaded picture
                        doSendText(pics);
                    } else {
                        loadingDialog.cancel();
                        // Return code "5555" sends the user through reLogin; any other error shows
                        // the server's message.
                        if (TextUtils.equals(reply.getReturnCode(), "5555")) {
                            UniversalUtil.getInstance().reLogin(reply, T_QuestionActivity.this);
                        } else {
                            UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getApplicationContext());
                        }
                    }
                }
            }
        }
    };

    /**
     * @param pics is the HashMap of uploaded picture file
     * @return void
     * @Description: send the content and picture message to the server and record the sending result
     */
    private void doSendText(List<HashMap<String, String>> pics) {
        // Builds the JSON body {content, userQuestionId, userAnswerPic:{picPath, picName}}.
        // picPath and picName come from the "path" and "name" keys of the first uploaded entry,
        // and a null pics gives empty strings for both.
        PostAnswerRequest postAnswerRequest = new PostAnswerRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject userAnswer = new JSONObject();
        userAnswer.put("content", question_et.getText().toString().trim());
        userAnswer.put("userQuestionId", mQuestionId);
        JSONObject userQuestionPic = new JSONObject();
        userQuestionPic.put("picPath", pics == null ? "" : pics.get(0).get("path"));
        userQuestionPic.put("picName", pics == null ? "" : pics.get(0).get("name"));
        userAnswer.put("userAnswerPic", userQuestionPic);
        postAnswerRequest.userAnswer = userAnswer;
        HttpRequest httpRequest = new HttpRequest();
        // beforeTask does nothing because the dialog was already shown in doSend.
        httpRequest.sendRequest(this, postAnswerRequest, PostUserAnswerReply.class, "/mobile/userAnswer/add.do", new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply response) throws Exception {
                // The dialog is closed before the reply is checked, so both the success and the
                // error branch leave it closed.
                loadingDialog.cancel();
                PostUserAnswerReply reply = (PostUserAnswerReply) response;
                if (reply.checkSuccess()) {
                    // After success the picker's cache files are cleaned up. The detail screen is
                    // opened with the same question record and "showred" set to "1", and finish
                    // removes this screen from the back stack.
                    GalleryFinal.cleanCacheFile();
                    Intent intent_problem = new Intent(T_QuestionActivity.this, T_ProblemDetailsActivity.class);
                    intent_problem.putExtra("content", teacherQuesentVo);
                    intent_problem.putExtra("type", "type");
                    intent_problem.putExtra("showred", "1");
                    startActivity(intent_problem);
                    overridePendingTransition(R.anim.slide_right_in,
                            R.anim.fixed);
                    finish();
                } else {
                    // On a server-side rejection the screen stays open with its text and picture,
                    // so the teacher can press send again.
                    UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getApplicationContext());
                }
            }

            @Override
            public void failureRequest() {
                loadingDialog.cancel();
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the cancel handling so it uses the same exit animation.
        // Returning true stops the default back behaviour from also running.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(cancel);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
