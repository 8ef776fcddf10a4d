/*
 * Manages a teacher's video uploads and shows the teacher's uploaded-video history in a second,
 * paged list. Pending uploads live in the "upload" SharedPreferences, keyed by file path with an
 * UploadInfo JSON value; getupLoadList rebuilds childEntities from them, stores any file passed in
 * the arguments, and installs the adapter, row-tap listener and Uploader handler. A tap runs
 * upLoad through the Uploader singleton, whose messages drive the handler: progress updates, then
 * on finish a cover upload (doSendPics) and a server registration (doUpLoadInfo). String EventBus
 * events trigger deletes, stops, reloads and history refreshes, while doRequest pages the history
 * for pull-to-refresh and load-more.
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.BaseFragment;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.GroupEntityUp;
import com.ralrito.HXBTeacherEducation.adapter.MyVideoAdapter;
import com.ralrito.HXBTeacherEducation.adapter.TeacherChallengeAdapter;
import com.ralrito.HXBTeacherEducation.adapter.TeacherListsAdapter;
import com.ralrito.HXBTeacherEducation.adapter.TeacherLivingAdapter;
import com.ralrito.HXBTeacherEducation.adapter.UploadAdapter;
import com.ralrito.HXBTeacherEducation.adapter.UploadHistoryAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.KnowledgeReply;
import com.ralrito.HXBTeacherEducation.reply.PicUploadaReply;
import com.ralrito.HXBTeacherEducation.reply.QuestionCancelReply;
import com.ralrito.HXBTeacherEducation.reply.UpLoadVideosReply;
import com.ralrito.HXBTeacherEducation.request.QuestionCancelRequest;
import com.ralrito.HXBTeacherEducation.request.SearchRequest;
import com.ralrito.HXBTeacherEducation.util.HttpClientUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.util.uploader.UploadInfo;
import com.ralrito.HXBTeacherEducation.util.uploader.Uploader;
import com.ralrito.HXBTeacherEducation.util.uploader.Util;
import com.ralrito.HXBTeacherEducation.view.MyListView;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherUpLoadFragment_new extends BaseFragment implements PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    private MyVideoAdapter adapter;
    private ImageButton back;
    private TextView tv_title;
    private Activity myParent;
    private PullableListView listView;
    View emptyview;
    private PageVo pageVo;
    private MyListView headListview;
    private ImageButton ib_history;
    private ImageButton ib_serch;
    private ExpandableListView expandableListView;
    private List<GroupEntityUp> lists;
    private List<List<Object>> listsa = new ArrayList<>();
    private TeacherChallengeAdapter teacherChallengeAdapter;
    private TeacherListsAdapter teacherListsAdapter;
    private TeacherLivingAdapter teacherLivingAdapter;
    private Uploader uploadera;
    private PullToRefreshLayout refreshview;
    private UploadHistoryAdapter teacherVideosAdapter;
    private boolean isLoader;
    public List<UpLoadVideosReply.UserVoidListEntity> userQuestions;
    private UploadAdapter uploadAdapter;
    private boolean isRefreshFlag = true;
    private boolean isLoaderFlag = false;
    private ListView uploadlv;
    /**
     * Rows of the upload list, shared by reference with UploadAdapter; a row's index equals its
     * position field, which upLoad, both handlers and doSendPics use to find it again, so the list
     * has to stay in the same order while an upload or cover upload is in flight.
     */
    private List<UploadInfo> childEntities = new ArrayList<>();
    //video id
    private String videoSn;
    private UploadInfo deleteInfo;

    private KnowledgeReply.SysCodesListEntity entity;
    /**
     * Samples upload speed once a second for the row being uploaded; a new getSpeed call cancels
     * the previous timer so only one row is sampled.
     */
    private Timer timer;
    /**
     * This app's sent-byte counter at the previous timer tick; each tick's difference from it is
     * the bytes sent in the last second.
     */
    private long oldflow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_upload_new, null);
    }

    /**
     * Called from the row-tap background task right before upLoad, so the baseline is taken just
     * before sending starts and the first sample comes one second later. The result is written
     * into uploadInfo.speed from the timer thread for UploadAdapter to show on its next refresh.
     */
    public void getSpeed(final UploadInfo uploadInfo) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        oldflow = TrafficStats.getUidTxBytes(UniversalUtil.getInstance().getUid(getContext()));
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (flag) {
                    DecimalFormat df = new DecimalFormat(".##");
                    long flow = TrafficStats.getUidTxBytes(UniversalUtil.getInstance().getUid(getContext()));
                    // The long division truncates before the double is stored, so 1,999 bytes in a
                    // second gives 1 and anything under 1,000 bytes gives 0.
                    speed = ((flow - oldflow)) / 1000;
                    // Example: 2,500,000 bytes sent gives 2500, which is at least 1000, so it
                    // shows 2500/1024 ≈ 2.44 as "2.44/Mb"; 512,000 bytes gives 512 and shows
                    // "512/Kb".
                    if (speed >= 1000) {
                        uploadInfo.speed = df.format(speed / 1024) + "/" + "Mb";
                    } else {
                        uploadInfo.speed = df.format(speed) + "/" + "Kb";
                    }
                    oldflow = flow;
                }
            }
        }, 1000, 1000);
    }

    private double speed;
    private ImageView iv_stop;
    private SharedPreferences prefer;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes before getupLoadList because that call may start the MD5 thread,
        // whose "ok" event would be lost if nothing were subscribed yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // findById has to run first: getupLoadList reads headListview, and it also installs the
        // handler that upload messages go to.
        findById();
        setListener();
        getupLoadList(true);

    }


    private String nearNums = "1";
    private String videoNums = "2";
    private String deleteName;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String delete) {
        Log.e("--^_^-->onEventMainread", "123");
        // "delete" removes every saved row's file whose path contains "clip", wipes the whole
        // preference file including the "hasFile" key, and reloads without re-adding the file from
        // the arguments.
        if (delete.equals("delete")) {
            SharedPreferences prefer = getContext().getSharedPreferences("upload", Context.MODE_PRIVATE);
            Map<String, ?> upLoadList;
            upLoadList = prefer.getAll();
            for (Map.Entry<String, ?> entry : upLoadList.entrySet()) {
                if (entry.getKey().contains("clip")) {
                    File file = new File(entry.getKey());
                    file.delete();
                }
            }
            prefer.edit().clear().commit();
            uploadAdapter.notifyDataSetChanged();
            getupLoadList(false);
        }
        // The last event containing "k12" is kept in deleteName; no other code here reads it.
        if (delete.contains("k12")) {
            deleteName = delete;

        }
        // Reloads with isNew true, so when the arguments still carry a path that file is stored
        // again and its MD5 is recomputed.
        if (delete.equals("videorefresh")) {
            getupLoadList(true);
        }
        if (delete.equals("deletestop")) {
            Uploader.getInstance().stopUpload();
        }

        // Sent by the MD5 thread in getupLoadList; the new row was appended last, so tapping the
        // final index starts its upload.
        if (delete.equals("ok")) {
            canClick = true;
            headListview.performItemClick(null, childEntities.size() - 1, 0);
        }


        // Resets to page 1 and refetches the history so the newly registered video appears.
        if (delete.equals("refresh")) {
            isRefreshFlag = true;
            Toast.makeText(BaseApplication.instance, "上传成功", Toast.LENGTH_SHORT).show();
            doRequest();
        }
    }

    @Subscribe
    public void getUploadInfo(Bundle bundle) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean canClick = false;


    /**
     * Installs a fresh Uploader handler every time the list loads, then handles row taps. At most
     * one row uploads at a time: tapping an idle row stops any current upload and starts this one,
     * while tapping the uploading row stops it.
     */
    public void setListItemListener() {
        setHandler();
        headListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // canClick is false while an MD5 is being computed, so a row cannot start
                // uploading before its file_md5 is set.
                if (canClick) {
                    if (!childEntities.get(position).isuping) {
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                // Stopping, starting the speed timer and starting the upload run
                                // off the main thread; the flag updates below run on the main
                                // thread at once, without waiting for the task.
                                Uploader.getInstance().stopUpload();
                                getSpeed(childEntities.get(position));
                                upLoad(position);
                                return null;
                            }
                        }.execute();


                        // Clears every other row's isuping so only the tapped row shows as
                        // uploading.
                        for (int i = 0; i < childEntities.size(); i++) {
                            childEntities.get(i).isuping = false;
                        }
                        childEntities.get(position).isuping = true;
                    } else {
                        // The row's tap acts as a toggle: stopping leaves the row in the list with
                        // whatever progress it reached.
                        Uploader.getInstance().stopUpload();
                        childEntities.get(position).isuping = false;
                    }
                    uploadAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), "正在初始化数据,请稍后...", Toast.LENGTH_SHORT).show();
                }

            }


        });
    }

    /**
     * This handler is replaced by setHandler() whenever the list loads. Unlike that one, it does
     * not skip "hasFile", it neither uploads the cover nor registers the video (10010 empties the
     * list), and it sets isRefreshFlag after every message.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.e("--^_^-->handage", msg.what + "");

            // flag turns false in onDestroy, so messages arriving after the fragment is destroyed
            // no longer touch the adapter.
            if (flag) {
                switch (msg.what) {

                    case 10086:
                        Log.e("--^_^-->position", msg.getData().getInt("position") + "");
                        uploadAdapter.getItem(msg.getData().getInt("position")).progress = msg.getData().getInt("progress");
                        uploadAdapter.getItem(msg.getData().getInt("position")).transferredSize = msg.getData().getString("transferred");


                        break;
                    case 1011:
                        PicUploadaReply picUploadaReply;
                        try {
                            picUploadaReply = JSON.parseObject((String) msg.obj, PicUploadaReply.class);
                        } catch (RuntimeException e) {
                            picUploadaReply = null;
                        }
                        // The list is rebuilt in the preference map's iteration order, and
                        // positions are reassigned from 0 in that order.
                        childEntities.clear();
                        SharedPreferences sharedPreferences = getContext().getSharedPreferences("upload", Context.MODE_PRIVATE);
                        Map<String, ?> upLoadList;
                        upLoadList = sharedPreferences.getAll();
                        int position = 0;
                        for (Map.Entry<String, ?> entry : upLoadList.entrySet()) {
                            Log.e("--^_^-->onCreate", "" + entry.getValue());
                            UploadInfo uploadInfo = JSON.parseObject((String) entry.getValue(), UploadInfo.class);
                            uploadInfo.position = position;
                            uploadInfo.file = entry.getKey();
                            childEntities.add(uploadInfo);
                            position++;
                        }


                        break;
                    // After the video finishes, only the server's video serial is kept and the row
                    // is marked 100 percent.
                    case 10010://上传成功
                        videoSn = msg.getData().getString("videosn");
                        uploadAdapter.getItem(msg.getData().getInt("position")).progress = 100;
                        childEntities.clear();

                        break;
                }

                uploadAdapter.notifyDataSetChanged();
            }

            isRefreshFlag = true;
            Log.e("--^_^-->handleMessage", msg.what + "what");

        }
    };

    public void setHandler() {
        // Handles Uploader messages only while flag is true. 10086 updates one row's progress,
        // 10010 records videoSn, marks the row complete and uploads its cover (doSendPics), and
        // 1011 (the cover's reply) registers the video (doUpLoadInfo), then rebuilds the list from
        // preferences. Bundle keys are "position", "progress", "transferred" and "videosn".
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Log.e("--^_^-->handage", msg.what + "");

                if (flag) {
                    switch (msg.what) {

                        case 10086:
                            Log.e("--^_^-->position", msg.getData().getInt("position") + "");
                            uploadAdapter.getItem(msg.getData().getInt("position")).progress = msg.getData().getInt("progress");
                            uploadAdapter.getItem(msg.getData().getInt("position")).transferredSize = msg.getData().getString("transferred");
                            uploadAdapter.notifyDataSetChanged();

                            break;
                        case 1011:
                            PicUploadaReply picUploadaReply;
                            try {
                                picUploadaReply = JSON.parseObject((String) msg.obj, PicUploadaReply.class);
                            } catch (RuntimeException e) {
                                picUploadaReply = null;
                            }
                            // doUpLoadInfo reads bean.get(0), so registration happens only when
                            // the reply parses and holds at least one picture entry; otherwise the
                            // list is still reloaded and the video is not registered.
                            if (picUploadaReply != null && picUploadaReply.bean != null && picUploadaReply.bean.size() > 0) {
                                doUpLoadInfo(childEntities.get(msg.arg1), picUploadaReply); // the finished row, before the reload
                            }
                            // The reload happens after registration, because doUpLoadInfo needs
                            // the row that msg.arg1 points to before the list is emptied.
                            childEntities.clear();
                            SharedPreferences sharedPreferences = getContext().getSharedPreferences("upload", Context.MODE_PRIVATE);
                            Map<String, ?> upLoadList;
                            upLoadList = sharedPreferences.getAll();
                            int position = 0;
                            for (Map.Entry<String, ?> entry : upLoadList.entrySet()) {

                                Log.e("--^_^-->onCreate", "" + entry.getValue());
                                // "hasFile" is kept in the same preference file but is not an
                                // upload row, so it is skipped here and in getupLoadList.
                                if (!entry.getKey().equals("hasFile")) {
                                    UploadInfo uploadInfo = JSON.parseObject((String) entry.getValue(), UploadInfo.class);
                                    uploadInfo.position = position;
                                    uploadInfo.file = entry.getKey();
                                    childEntities.add(uploadInfo);
                                    position++;
                                }
                            }
                            uploadAdapter.notifyDataSetChanged();

                            break;
                        case 10010://上传成功

                            videoSn = msg.getData().getString("videosn");
                            uploadAdapter.getItem(msg.getData().getInt("position")).progress = 100;
                            doSendPics(null, msg.getData().getInt("position")); // cover next; 1011 registers the video and reloads the list
                            uploadAdapter.notifyDataSetChanged();

                            break;
                    }
                }

                Log.e("--^_^-->handleMessage", msg.what + "what");

            }
        };
        // Uploader posts progress and completion to this handler; upLoad also passes the current
        // handler field, and doSendPics posts 1011 to the same field.
        Uploader.getInstance().setHandler(handler);

    }

    //获取用户的上传列表
    public void getupLoadList(boolean isNew) {
        // Rows are rebuilt from preferences on each load, and positions follow the map's iteration
        // order rather than when the files were added.
        childEntities.clear();
        final SharedPreferences prefer = getContext().getSharedPreferences("upload", Context.MODE_PRIVATE);
        int position = 0;
        Map<String, ?> upLoadList = prefer.getAll();
        for (Map.Entry<String, ?> entry : upLoadList.entrySet()) {
            if(!entry.getKey().equals("hasFile")){
                Log.e("--^_^-->getupLoadList", entry + "");
                UploadInfo uploadInfo = JSON.parseObject((String) entry.getValue(), UploadInfo.class);
                uploadInfo.position = position;
                uploadInfo.file = entry.getKey();
                childEntities.add(uploadInfo);
                position++;
            }
        }
        //将新的上传任务存入本地并显示
        if (isNew && getArguments().getString("path") != null) {


            final UploadInfo uploadInfo = new UploadInfo();
            uploadInfo.tags = getArguments().getString("tags");
            uploadInfo.knowledgeCode = getArguments().getString("code");// 知识点类型
            uploadInfo.picPath = getArguments().getString("picPath");//图片地址
            uploadInfo.file = getArguments().getString("path");//视频地址
            uploadInfo.title = getArguments().getString("title");//录像名
            uploadInfo.time = getArguments().getString("time");//录像时间
            uploadInfo.time_s = getArguments().getString("time_s");//录像时间
            uploadInfo.parent_code = getArguments().getString("parent_code");
            uploadInfo.code = getArguments().getString("code");
            File file = new File(uploadInfo.file);
            // File.length gives 0 for a missing file, so the size is stored as "0" in that case.
            uploadInfo.file_size = String.valueOf(file.length());
            // Takes the text after the last dot: "/sdcard/a.b/clip.mp4" gives "mp4"; with no dot,
            // lastIndexOf is -1 and the whole path is kept.
            uploadInfo.ext = uploadInfo.file.substring(uploadInfo.file.lastIndexOf(".") + 1);
            uploadInfo.access_token = "YOUR_ACCESS_TOKEN";
            uploadInfo.refresh_token = "YOUR_REFRESH_TOKEN";
            uploadInfo.client_id = "YOUR_CLIENT_ID";
            String infos = JSON.toJSONString(uploadInfo);
            // The row is saved before the MD5 exists so it survives if the fragment goes away
            // mid-hash; the thread below overwrites the same key once file_md5 is set.
            prefer.edit().putString(uploadInfo.file, infos).commit();

            childEntities.add(uploadInfo);
            // The MD5 is computed off the main thread because it reads the whole file. Rows stay
            // unclickable until it finishes and posts "ok", which turns clicks back on and taps
            // the new row, the last one.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            canClick = false;
                            uploadInfo.file_md5 = Util.getFileMD5(uploadInfo.file);
                            prefer.edit().putString(uploadInfo.file, JSON.toJSONString(uploadInfo)).commit();
                            EventBus.getDefault().post("ok");
                        }
                    }
            ).start();
        } else {
            // With no new file, clicks are allowed at once. If the first saved row was still
            // uploading, it is resumed by tapping row 0: marked idle, since a tap on an uploading
            // row stops it, and tapped once the adapter and listener below are installed.
            canClick = true;
            if (childEntities.size() > 0 && childEntities.get(0).isuping) {
                childEntities.get(0).isuping = false;
                headListview.post(new Runnable() {
                    @Override
                    public void run() {
                        headListview.performItemClick(null, 0, 0);
                    }
                });
            }

        }


        // A new adapter is built on each load over the same childEntities list, so rows added to
        // or removed from that list show up after notifyDataSetChanged.
        uploadAdapter = new UploadAdapter(getActivity(), childEntities);
        headListview.setAdapter(uploadAdapter);

        // Must come after the adapter is set, and it also reinstalls the Uploader handler, so each
        // reload hands Uploader a fresh handler.
        setListItemListener();

    }

    /**
     * Packs the row's metadata and the credentials into two maps for Uploader; file_name is the
     * full local path and "time" takes time_s. The position given here comes back in the handler's
     * bundle so the right row is updated.
     */
    public void upLoad(int position) {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> uploadInfo = new HashMap<>();
        uploadInfo.put("tags", childEntities.get(position).tags);
        uploadInfo.put("title", childEntities.get(position).title);
        uploadInfo.put("file_name", childEntities.get(position).file);
        uploadInfo.put("time", childEntities.get(position).time_s);

        int random = (int) (Math.random() * 100);
        uploadInfo.put("file_md5", childEntities.get(position).file_md5);
        uploadInfo.put("file_size", childEntities.get(position).file_size);
        params.put("access_token", "YOUR_ACCESS_TOKEN");
        params.put("refresh_token", "YOUR_REFRESH_TOKEN");
        params.put("client_id", "YOUR_CLIENT_ID");
        Uploader.getInstance().upload(params, uploadInfo, childEntities.get(position), handler, position);
    }

    private void setListener() {

    }

    private void findById() {
        // Uses getView(), so it works only after onCreateView has returned, which holds when
        // called from onViewCreated.
        listView = (PullableListView) getView().findViewById(R.id.listview);

        //刷新view
        refreshview = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        // This fragment handles both pull-to-refresh (onRefresh) and load-more (onLoad) for the
        // history list.
        refreshview.setOnRefreshListener(this, true);
        listView.setOnLoadListener(this);
        emptyview = getView().findViewById(R.id.emptyview);

        //上传列表
        headListview = (MyListView) getView().findViewById(R.id.head_listview);


        listView.setSelector(R.color.alpha);
        pageVo = new PageVo();
        userQuestions = new ArrayList<>();


    }

    public void initupvideo() {

    }

    /**
     * Registers a finished upload with the server, combining the row's title, tags, knowledge code
     * and duration with the videoSn from the 10010 message and the cover path and name from the
     * picture reply.
     */
    public void doUpLoadInfo(UploadInfo uploadInfo, PicUploadaReply reply) {
        QuestionCancelRequest talkQueryRequest = new QuestionCancelRequest(12, UniversalUtil.getInstance().getLoginToken(getContext()));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", uploadInfo.title);
        jsonObject.put("description", uploadInfo.tags);
        // videoSn is the shared field set by the latest 10010 message, so the cover reply must
        // arrive before another upload finishes for the two to match.
        jsonObject.put("videoSn", videoSn);
        jsonObject.put("videoSnType", "1");

        // Only the first picture entry is used; the 1011 handler calls this only when at least one
        // exists.
        jsonObject.put("picPath", reply.bean.get(0).path);
        jsonObject.put("picName", reply.bean.get(0).name);
        jsonObject.put("gradeCode", "0");
        jsonObject.put("bookCode", "0");
        jsonObject.put("knowledgeCode", uploadInfo.knowledgeCode);
        jsonObject.put("timeLongPlay", uploadInfo.time_s);
        talkQueryRequest.userVoid = jsonObject;

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getContext(), talkQueryRequest, QuestionCancelReply.class, "/mobile/userVoid/add.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                QuestionCancelReply reply1 = (QuestionCancelReply) reply;
                if (reply1.checkSuccess()) {
                    UniversalUtil.getInstance().showToast("上传成功", getContext());
                    if (teacherVideosAdapter != null) {
                        teacherVideosAdapter.notifyDataSetChanged();
                    }
                } else if (!TextUtils.equals(reply1.getReturnCode(), "5555")) {
                    UniversalUtil.getInstance().showToast(reply1.getReturnMessage(), getContext());
                }

            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getContext());
            }
        });
    }


    /**
     * Uploads the row's cover image on a worker thread and returns the raw reply to the handler as
     * message 1011, with the row's position in arg1 so the handler can register that row.
     */
    private void doSendPics(String path, int uploadInfoPosition) {

        File file = new File(childEntities.get(uploadInfoPosition).picPath);
        Log.e("--^_^-->doSendPics", file.exists() + "");

        final List<String> paths = new ArrayList<>();

        paths.add(childEntities.get(uploadInfoPosition).picPath);
        Log.e("--^_^-->doSendPics", paths.get(0));
        final int position = uploadInfoPosition;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The server's JSON reply may be anything, including null; the handler turns a
                // parse failure into a null reply and skips registration.
                String json = HttpClientUtil.getReplyFromService("/mobile/userPic/picUpload.do", paths, getContext(), "videoPic");

                Message msg = new Message();
                msg.obj = json;
                msg.arg1 = position;
                msg.what = 1011;
                // Sends through whatever handler the field holds at this moment, which is the one
                // setHandler last installed.
                handler.sendMessage(msg);

            }
        }).start();

    }

    /**
     * True until onDestroy; it gates both the speed timer and the handlers' updates.
     */
    private boolean flag = true;

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches one page of this user's uploaded videos. A refresh always asks for page 1; a
     * load-more asks for pageVo.currentPage, which the previous full page already advanced.
     */
    private void doRequest() {

        SearchRequest talkQueryRequest = new SearchRequest(12, UniversalUtil.getInstance().getLoginToken(getContext()));
        JSONObject jsonObject = new JSONObject();
        JSONObject userAcc = new JSONObject();
        AccountVo mUser = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(getContext()));
        userAcc.put("id", mUser.id);
        jsonObject.put("userAcc", userAcc);
        JSONObject jsonObjectOne = new JSONObject();
        jsonObjectOne.put("pageSize", String.valueOf(pageVo.pageSize));
        jsonObjectOne.put("countable", "false");
        // isRefreshFlag stays true until a reply arrives, so a load-more started meanwhile would
        // also fetch page 1.
        if (isRefreshFlag) {
            jsonObjectOne.put("currentPage", "1");
        } else {
            jsonObjectOne.put("currentPage", pageVo.currentPage);
        }
        talkQueryRequest.pager = jsonObjectOne;
        talkQueryRequest.userVoidQuery = jsonObject;

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getContext(), talkQueryRequest, UpLoadVideosReply.class, "/mobile/userVoid/findPageListByOwner.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                listView.setEmptyView(emptyview);
                UpLoadVideosReply talkReply = (UpLoadVideosReply) reply;
                if (talkReply.checkSuccess()) {
                    int TALKCOUNT = 0;
                    if (talkReply.userVoidList == null) {
                        TALKCOUNT = 0;
                    } else {
                        TALKCOUNT = talkReply.userVoidList.size();
                    }

                    // On a refresh, the old rows are cleared before the new page is added, and
                    // currentPage is set to 1 so the full-page check below can move it to 2.
                    if (isRefreshFlag) {
                        refreshview.refreshFinish(0);
                        pageVo.currentPage = 1;
                        isRefreshFlag = false;
                        userQuestions.clear();
                        if (teacherVideosAdapter != null) {
                            teacherVideosAdapter.notifyDataSetChanged();
                        }
                        //是否还有更多的数据
                        if (TALKCOUNT == pageVo.pageSize) {
                            listView.finishLoading(3);
                        } else {
                            listView.finishLoading(2);
                        }
                    }
                    //是否还有更多数据并且一共有多少条数据
                    if (TALKCOUNT == pageVo.pageSize) {
                        pageVo.currentPage = pageVo.currentPage + 1;
                        isLoader = true;
                        if (isLoaderFlag) {
                            listView.finishLoading(3);
                            isLoaderFlag = false;
                        }
                    } else {
                        isLoader = false;
                        if (isLoaderFlag) {
                            listView.finishLoading(2);
                            isLoaderFlag = false;
                        }
                    }
                    // userQuestions is the adapter's own list, so adding to it and notifying is
                    // enough once the adapter exists; it is created lazily on the first non-empty
                    // page.
                    if (TALKCOUNT > 0) {

                        userQuestions.addAll(talkReply.userVoidList);
                        if (teacherVideosAdapter == null) {
                            teacherVideosAdapter = new UploadHistoryAdapter(getActivity(), userQuestions);
                            listView.setAdapter(teacherVideosAdapter);
                        } else {
                            teacherVideosAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    failureRequestView();
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getContext());
                    }
                }

            }

            @Override
            public void failureRequest() {
                failureRequestView();
                UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
            }
        });
    }

    @Override
    public void onRefresh() {
        // Marks the request as a refresh so doRequest asks for page 1 and the reply replaces the
        // list.
        isRefreshFlag = true;
        doRequest();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoad() {
        // isLoaderFlag records a pending load-more so the reply or failure can close the loading
        // footer; when isLoader is false no request is sent and the footer is closed at once.
        isLoaderFlag = true;
        if (isLoader) {
            doRequest();
        } else {
            isLoaderFlag = false;
            listView.finishLoading(2);
        }
    }

    /**
     * 失败了进行的加载数据和加载视图的方法
     */
    private void failureRequestView() {
        // Ends whichever gesture is pending and clears its flag, so the next reply is not taken
        // for a refresh or load-more; refreshFinish gets 1 here and 0 on success.
        if (isRefreshFlag) {
            isRefreshFlag = false;
            refreshview.refreshFinish(1);
        }
        if (isLoaderFlag) {
            isLoaderFlag = false;
            listView.finishLoading(4);
        }

    }


    @Override
    public void onDestroy() {
        // Turning flag off first stops timer ticks and handler updates that may still arrive; the
        // timer is cancelled and the EventBus subscription removed so no further events reach this
        // fragment.
        flag = false;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
