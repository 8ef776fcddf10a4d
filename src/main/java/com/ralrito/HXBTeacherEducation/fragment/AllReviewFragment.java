/*
 * Shows the comments for one video, whose id comes from the "videoid" fragment argument, and lets
 * the user post a comment or a reply. doRequest pages comments from the server into
 * userVideoCommentList, which VideoReviewAdapter displays. Pull-to-refresh and load-more both go
 * through doRequest, and isRefreshFlag and isLoaderFlag tell the shared callbacks whether to
 * finish the refresh header or the list footer. Tapping a comment puts the input into reply mode
 * by setting parentId, topId and levelNum, which doReview sends. A successful post reloads the
 * list from page one.
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.VideoReviewAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.PlayVideosReply;
import com.ralrito.HXBTeacherEducation.reply.ReviewReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @overview 视频详情中的评论
 */

public class AllReviewFragment extends Fragment implements PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Set by onRefresh or by a successful post, so doRequest asks for page 1; the callbacks clear
     * it once the refresh header is finished.
     */
    private boolean isRefreshFlag = false;
    /**
     * True while a load-more started by onLoad is pending, so the callbacks know to finish the
     * list footer.
     */
    private boolean isLoaderFlag = false;
    private PageVo pageVo;
    private PullableListView listView;
    /**
     * True when the last page came back full, so another page may exist; onLoad checks it before
     * asking the server.
     */
    private boolean isLoader;
    private ReviewReply talkReply;
    private VideoReviewAdapter adapter;
    private PullToRefreshLayout refreshview;
    private VideoReviewAdapter videoReviewAdapter;
    List<ReviewReply.UserVideoCommentListEntity> userVideoCommentList;
    private EditText etpreview;
    /**
     * When true, doReview adds parentId and toUserAcc to the post.
     */
    private boolean isSecondReview;
    private String parentId;
    private String topId;
    private ImageView iv_review_headpic;
    private View emptyview;
    private Button btn_commit;
    /**
     * Sent as levelNum with each post; it starts at "1" and becomes "2" once a comment has been
     * tapped.
     */
    private String levelNum = "1";
    private ImageView to_top_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_allreview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first because setListener and initView use them. initView must run
        // before doRequest, which reads pageVo and whose callback fills userVideoCommentList.
        findById(view);
        setListener();
        initView();
        doRequest();
    }

    public DisplayImageOptions getOption() {
        // Empty or failed URIs fall back to the default picture, images are cached in memory and
        // on disk, and they are drawn with rounded corners of radius 60.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.shuffling_default)
                .showImageOnFail(R.mipmap.shuffling_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(60))
                .build();
        return options;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored user string is parsed into an AccountVo each time the fragment resumes. With
        // no stored user, the avatar is left unchanged.
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(getActivity()));
        if (accountVo != null) {
            ImageLoader.getInstance().displayImage(accountVo.headPicHttpRead, iv_review_headpic, getOption());
        }

        // Posts the string "hide" on the default EventBus to any subscribers of that event.
        EventBus.getDefault().post("hide");

    }

    private void initView() {
        userVideoCommentList = new ArrayList<ReviewReply.UserVideoCommentListEntity>();
        pageVo = new PageVo();

        // This runs after setListener has made the fragment itself the item listener, so this
        // listener replaces it and is the one that handles taps.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etpreview.requestFocus();
                etpreview.setHint("回复:" + userVideoCommentList.get(position).userAcc.nickName);

                // topId holds the tapped comment author's id and parentId holds the comment's own
                // id; doReview sends both with the reply.
                topId = userVideoCommentList.get(position).userAcc.id + "";
                parentId = userVideoCommentList.get(position).id + "";
                levelNum = "2";
                isSecondReview = true;
                //显示或隐藏输入法
                InputMethodManager imm = (InputMethodManager) etpreview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                // shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });


    }

    private void setListener() {

        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
        refreshview.setOnRefreshListener(this, false);
        btn_commit.setOnClickListener(this);

    }

    private void findById(View view) {
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        etpreview = (EditText) view.findViewById(R.id.et_preview);
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (PullableListView) view.findViewById(R.id.content_view);
        to_top_view = (ImageView) view.findViewById(R.id.to_top_view);
        iv_review_headpic = (ImageView) view.findViewById(R.id.iv_review_headpic);
        listView.setTopView(to_top_view);
        emptyview = view.findViewById(R.id.emptyview);
    }

    @Override
    public void onRefresh() {
        isRefreshFlag = true;
        doRequest();
    }

    @Override
    public void onLoad() {
        // The flag is set first so the callbacks finish the footer. If the previous page was
        // short, there is nothing more to load, so the footer is finished at once with the
        // short-page code and no request is sent.
        isLoaderFlag = true;
        if (isLoader) {
            doRequest();
        } else {
            isLoaderFlag = false;
            listView.finishLoading(2);
        }
    }

    private void doReview() {
        LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        // Text that is only whitespace counts as empty: a toast is shown and nothing is sent.
        if (etpreview.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        } else {
            jsonObject.put("content", etpreview.getText());
            jsonObject.put("userVideoId", getArguments().getString("videoid"));
            jsonObject.put("levelNum", levelNum);
            // Only replies carry parentId and toUserAcc: the tapped comment's id and its author.
            if (isSecondReview) {
                jsonObject.put("parentId", parentId);
                jsonObject1.put("id", topId);
                jsonObject.put("toUserAcc", jsonObject1);
            }
            talkQueryRequest.userVideoComment = jsonObject;
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getActivity(), talkQueryRequest, PlayVideosReply.class, "/mobile/userVideoComment/add.do", new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) {
                PlayVideosReply talkReply = (PlayVideosReply) reply;
                if (talkReply.checkSuccess()) {
                    // On success the list reloads from page 1 so the new comment appears, and then
                    // the input is cleared. parentId, topId, levelNum and isSecondReview keep
                    // their values.
                    isRefreshFlag = true;
                    doRequest();
                    etpreview.setText("");
                } else {
                    // Any return code other than "5555" shows the server's message; with "5555"
                    // nothing is shown here.
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getActivity());
                    }
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getActivity());
            }
        });


    }

    private void doRequest() {
        LoginRequest talkQueryRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        // A refresh asks for page 1 whatever pageVo holds, while a load-more asks for the page
        // stored by the last full response.
        jsonObject.put("pageSize", String.valueOf(pageVo.pageSize));
        jsonObject.put("countable", "false");
        jsonObject1.put("userVideoId", getArguments().getString("videoid"));


        if (isRefreshFlag) {
            jsonObject.put("currentPage", "1");
        } else {
            jsonObject.put("currentPage", pageVo.currentPage);
        }
        talkQueryRequest.pager = jsonObject;
        talkQueryRequest.userVideoCommentQuery = jsonObject1;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getActivity(), talkQueryRequest, ReviewReply.class, "/mobile/userVideoComment/findPageList.do", new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) {
                listView.setEmptyView(emptyview);
                ReviewReply talkReply = (ReviewReply) reply;
                if (talkReply.checkSuccess()) {
                    // A null list counts as zero items.
                    int challengeCount;
                    if (talkReply.userVideoCommentList == null) {
                        challengeCount = 0;
                    } else {
                        challengeCount = talkReply.userVideoCommentList.size();
                    }
                    // A refresh empties the list and resets the page to 1 before the new page is
                    // counted. For example, with a page size of 10 and 10 items returned,
                    // currentPage goes from 1 to 2 below, and the next load asks for page 2.
                    if (isRefreshFlag) {
                        refreshview.refreshFinish(0);
                        pageVo.currentPage = 1;
                        isRefreshFlag = false;

                        userVideoCommentList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        if (challengeCount == pageVo.pageSize) {
                            listView.finishLoading(3);
                        } else {
                            listView.finishLoading(2);
                        }
                    }
                    // A full page means more may exist, so currentPage advances and isLoader
                    // allows the next onLoad. Any shorter page, including an empty one, stops
                    // paging until the next refresh.
                    if (challengeCount == pageVo.pageSize) {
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
                    // The adapter is created only when items arrive. After an empty first answer
                    // it stays null, and the list shows the empty view.
                    if (challengeCount > 0) {

                        userVideoCommentList.addAll(talkReply.userVideoCommentList);
                        if (adapter == null) {

                            adapter = new VideoReviewAdapter(userVideoCommentList, getActivity(), true);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }


                } else {
                    // A server error finishes whichever refresh or load is pending before the
                    // message is shown.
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


    /**
     * Only the pending operation's flag is reset: the refresh header is finished with 1 or the
     * footer with 4. With neither flag set, nothing changes.
     */
    private void failureRequestView() {
        if (isRefreshFlag) {
            isRefreshFlag = false;
            refreshview.refreshFinish(1);
        }
        if (isLoaderFlag) {
            isLoaderFlag = false;
            listView.finishLoading(4);
        }
    }

    /**
     * 回复对某一条评论的回复
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        etpreview.requestFocus();
        etpreview.setHint("回复:" + talkReply.userVideoCommentList.get(position).userAcc.nickName);

        // Top id is the tapped comment's author, parent id the comment's id.
        topId = talkReply.userVideoCommentList.get(position).userAcc.id + "";
        parentId = talkReply.userVideoCommentList.get(position).id + "";
        levelNum = "2";
        isSecondReview = true;
        //显示或隐藏输入法
        InputMethodManager imm = (InputMethodManager) etpreview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


    }

    @Override
    public void onClick(View v) {
        // Only the commit button is handled; it sends the text through doReview.
        switch (v.getId()) {
            case R.id.btn_commit:
                doReview();
                break;
        }
    }
}
