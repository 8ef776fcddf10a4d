/*
 * A screen for asking a question: the user types the question text, attaches a photo of the
 * question and may attach an answer photo. Taps on the add areas open the GalleryFinal picker, and
 * the shared callback uses flag to decide which slot gets the compressed result. On send, the
 * first question photo is uploaded on a worker thread. The response comes back as Handler message
 * 1001 on the main thread, which either returns the text, the server path and name, and the
 * PhotoInfo to the caller through setResult, or reports the failure. When the "name" extra is
 * "答案", the text box is hidden and no text is needed.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.app.Activity;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.reply.PicUpLoadReply;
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

// “提问”页面
public class T_ChallangeQuestionActivity extends BaseActivity {

    private TextView cancel, tv_picname;

    private TextView btn_send;

    private EditText question_et;

    private LinearLayout addQuestionPic_ll;

    private ImageView showQuestionPic_iv;

    private ImageView deleteQuestionPic_iv;

    private LinearLayout addAnswerPic_ll;

    private ImageView showAnswerPic_iv;

    private ImageView deleteAnswerPic_iv;

    private RelativeLayout root_view;

    private LoadingDialog loadingDialog;

    /**
     * Passed to the picker each time it opens, and refilled by doSend with the single photo to
     * upload.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();

    /**
     * Compressed photos for the question slot; element 0 is shown in the preview and is the one
     * uploaded.
     */
    private List<PhotoInfo> mQuestionPhotoList = new ArrayList<PhotoInfo>();

    /**
     * Compressed photos for the answer slot; only shown and previewed, never uploaded.
     */
    private List<PhotoInfo> mAnswerPhotoList = new ArrayList<PhotoInfo>();

    /**
     * Read by the picker callback: 0 sends the result to the question slot, 1 to the answer slot,
     * and any other value drops it.
     */
    private int flag;

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null result, or a flag other than 0 or 1, leaves both slots unchanged.
            if (resultList != null) {

                if (flag == 0) {
                    List<PhotoInfo> mQuestionPhotoListNew = PicCompressUpload
                            .compressa(resultList, T_ChallangeQuestionActivity.this);

                    handSuccess(mQuestionPhotoListNew, mQuestionPhotoList, deleteQuestionPic_iv, showQuestionPic_iv,
                            addQuestionPic_ll);
                } else if (flag == 1) {
                    List<PhotoInfo> mAnswerPhotoListNew = PicCompressUpload
                            .compressa(resultList, T_ChallangeQuestionActivity.this);
                    handSuccess(mAnswerPhotoListNew, mAnswerPhotoList, deleteAnswerPic_iv, showAnswerPic_iv,
                            addAnswerPic_ll);

                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * thread and may touch views and finish the activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:

                    String response = (String) msg.obj;
                    // An empty or null response means the upload request failed, so the loading
                    // dialog is closed and the generic failure toast is shown.
                    if (TextUtils.isEmpty(response)) {
                        loadingDialog.cancel();
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                        return;
                    }
                    PicUpLoadReply reply;
                    // A parse error becomes null so that it takes the same failure path as an
                    // empty response.
                    try {
                        reply = JSON.parseObject(response, PicUpLoadReply.class);
                    } catch (RuntimeException e) {
                        reply = null;
                    }
                    if (reply == null) {
                        loadingDialog.cancel();
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                        return;
                    }
                    if (reply != null && reply.checkSuccess()) {
                        loadingDialog.cancel();
                        // Only the first entry of bean is used. The "" + concatenation turns a
                        // missing key into the text "null" rather than a null extra.
                        List<HashMap<String, String>> pics = reply.bean;
                        Intent data = new Intent();
                        data.putExtra("pkName", question_et.getText().toString().trim());
                        data.putExtra("QuestionpicPath", "" + pics.get(0).get("path"));
                        data.putExtra("QuestionpicName", "" + pics.get(0).get("name"));
                        data.putExtra("mQuestionPhotoList", mQuestionPhotoList.get(0));
                        setResult(Activity.RESULT_OK, data);

                        finish();
                        overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                    } else {
                        loadingDialog.cancel();
                        // Return code "5555" sends the user to re-login; any other failure shows
                        // the server's own message.
                        if (TextUtils.equals(reply.getReturnCode(), "5555")) {
                            UniversalUtil.getInstance().reLogin(reply, T_ChallangeQuestionActivity.this);
                        } else {
                            UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getApplicationContext());
                        }
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findById must run before setListener, because the listeners are attached to the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_challange_question);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        findById();
        setListener();
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this, R.string.net_loading);
        getIntent();
    }

    private void setListener() {
        cancel.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        addQuestionPic_ll.setOnClickListener(this);
        deleteQuestionPic_iv.setOnClickListener(this);
        showQuestionPic_iv.setOnClickListener(this);
        addAnswerPic_ll.setOnClickListener(this);
        deleteAnswerPic_iv.setOnClickListener(this);
        showAnswerPic_iv.setOnClickListener(this);
    }

    private void findById() {
        cancel = (TextView) findViewById(R.id.cancel);
        tv_picname = (TextView) findViewById(R.id.tv_picname);
        btn_send = (TextView) findViewById(R.id.btn_send);
        question_et = (EditText) findViewById(R.id.question);
        addQuestionPic_ll = (LinearLayout) findViewById(R.id.addQuestionPic);
        showQuestionPic_iv = (ImageView) findViewById(R.id.showQuestionPic);
        deleteQuestionPic_iv = (ImageView) findViewById(R.id.deleteQuestionPic);
        addAnswerPic_ll = (LinearLayout) findViewById(R.id.addAnswerPic);
        showAnswerPic_iv = (ImageView) findViewById(R.id.showAnswerPic);
        deleteAnswerPic_iv = (ImageView) findViewById(R.id.deleteAnswerPic);
        root_view = (RelativeLayout) findViewById(R.id.root_view);
        // The "name" extra becomes the label text. The value "答案" also hides the question box, and
        // the send check then skips the text requirement.
        if (getIntent().hasExtra("name")) {
            tv_picname.setText(getIntent().getStringExtra("name"));
            if ("答案".equals(getIntent().getStringExtra("name"))) {
                question_et.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard(EditText editText) {
        // A null editText is ignored.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.btn_send:
                // Checks run in order: text first (unless in answer mode), then the question
                // photo. The answer photo is never required.
                if (!"答案".equals(getIntent().getStringExtra("name")) && TextUtils.isEmpty(question_et.getText().toString().trim())) {
                    UniversalUtil.getInstance().showToast("请输入问题详情", getApplicationContext());
                } else if(mQuestionPhotoList.size() == 0){
                    UniversalUtil.getInstance().showToast("请对题目进行拍照", getApplicationContext());
                }else {
                    doSend();
                }
                break;
            case R.id.showQuestionPic:
                if (mQuestionPhotoList.size() == 0) {
                    UniversalUtil.getInstance().showToast("请选择图片进行预览！", getApplicationContext());
                } else {
                    Intent intent = new Intent(this, PhotoPreviewActivity.class);
                    intent.putExtra("photo_list", (Serializable) mQuestionPhotoList);
                    startActivity(intent);
                }
                break;
            case R.id.addQuestionPic:
                GalleryFinalUtil galleryFinalUtil = new GalleryFinalUtil(this, mOnHanlderResultCallback);
                // The keyboard is hidden before the picker overlay is shown over root_view.
                hideSoftKeyboard(question_et);
                galleryFinalUtil.opena(false, mPhotoList, root_view, true);
                // Records that the coming picker result belongs to the question slot.
                flag = 0;
                break;
            case R.id.deleteQuestionPic:
                // With the list emptied, preview and send both report that no photo is chosen
                // until a new pick arrives.
                mQuestionPhotoList.clear();
                showQuestionPic_iv.setVisibility(View.GONE);
                deleteQuestionPic_iv.setVisibility(View.GONE);
                addQuestionPic_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.showAnswerPic:
                if (mAnswerPhotoList.size() == 0) {
                    UniversalUtil.getInstance().showToast("请选择图片进行预览！", getApplicationContext());
                } else {
                    Intent intent = new Intent(this, PhotoPreviewActivity.class);
                    intent.putExtra("photo_list", (Serializable) mAnswerPhotoList);
                    startActivity(intent);
                }
                break;
            case R.id.addAnswerPic:
                // Unlike the question path, the keyboard is not hidden here; flag is then set to 1
                // so the result lands in the answer slot.
                GalleryFinalUtil galleryFinalUtil1 = new GalleryFinalUtil(this, mOnHanlderResultCallback);
                galleryFinalUtil1.opena(false, mPhotoList, root_view, true);
                flag = 1;
                break;
            case R.id.deleteAnswerPic:
                mAnswerPhotoList.clear();
                showAnswerPic_iv.setVisibility(View.GONE);
                deleteAnswerPic_iv.setVisibility(View.GONE);
                addAnswerPic_ll.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void handSuccess(List<PhotoInfo> resultList, List<PhotoInfo> list, ImageView delete_iv, ImageView show_iv,
                             LinearLayout add_ll) {
        list.clear();

        list.addAll(resultList);
        delete_iv.setVisibility(View.VISIBLE);
        show_iv.setVisibility(View.VISIBLE);
        add_ll.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage("file://" + list.get(0).getPhotoPath(), show_iv);// 显示图片
    }

    /**
     * Reached only after onChildClick has confirmed that mQuestionPhotoList is not empty, so
     * get(0) has an element. Only that first photo goes into the upload.
     */
    private void doSend() {
        mPhotoList.clear();
        mPhotoList.add(mQuestionPhotoList.get(0));

        if (mPhotoList.size() > 0) {
            List<String> pics = new ArrayList<String>();
            for (int i = 0; i < mPhotoList.size(); i++) {
                pics.add(mPhotoList.get(i).getPhotoPath());
            }
            // The dialog is shown before the thread starts; every branch of message 1001 cancels
            // it again.
            loadingDialog.show();
            doSendPics(pics);
        } else {
            UniversalUtil.getInstance().showToast("请重新选择照片", this);
        }
    }

    /**
     * Android does not allow network calls on the main thread, so the upload runs on a new thread.
     * Its response, even if null or empty, is posted back as message 1001.
     */
    private void doSendPics(final List<String> pics) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String response = HttpClientUtil
                        .getReplyFromService("/mobile/userPic/picUpload.do", pics, T_ChallangeQuestionActivity.this,
                                "comQuestionPic");
                Message msg = new Message();
                msg.obj = response;
                msg.what = 1001;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through the cancel branch so it exits with the same animation;
        // returning true consumes the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(cancel);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
