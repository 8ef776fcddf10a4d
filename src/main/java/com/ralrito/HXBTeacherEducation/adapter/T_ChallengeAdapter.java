/*
 * Shows a list of competition questions as challenge rows and lets the user delete each one from
 * its row. getView fills each row from its entry and sets the visibility of the decorative views
 * each time. The delete icon calls deleteData, which posts the entry's id and the login token to
 * the server. On success the callback removes the entry from the list passed to the constructor
 * and refreshes the adapter, so that list is changed in place. A failed or rejected request leaves
 * the list as it was and may show a toast.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.AddCompetitionQuestionReply;
import com.ralrito.HXBTeacherEducation.request.AddCompetitionQuestionRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.UserCompetitionQuestionListVo;

import java.util.List;

public class T_ChallengeAdapter extends BaseAdapter {
    /**
     * The context is kept beyond construction because deleteData needs it for the login token, the
     * HTTP request and the toasts.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * The caller's list is held by reference, and a successful delete removes entries from it
     * directly.
     */
    private List<UserCompetitionQuestionListVo> challengeVos;

    public T_ChallengeAdapter(Context iContext, List<UserCompetitionQuestionListVo> challengeVos)
    {
        this.challengeVos=challengeVos;
        this.inflater = LayoutInflater.from(iContext);
        this.mContext = iContext;
        imageLoader = BaseApplication.instance.getImageLoader();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.photo_default)
                .showImageOnFail(R.mipmap.photo_default)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }
    @Override
    public int getCount() {
        return challengeVos.size();
    }

    @Override
    public Object getItem(int position) {
        return challengeVos.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are cached in a ViewHolder only when no
        // recycled view is supplied; otherwise the holder comes back from the tag.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.challenge_item,null);
            viewHolder = new ViewHolder();
            viewHolder.challenge_ll = (LinearLayout) convertView
                    .findViewById(R.id.challengelayout);
            viewHolder.advert_iv = (ImageView) convertView
                    .findViewById(R.id.advert);
            viewHolder.challengeLogo_iv = (ImageView) convertView
                    .findViewById(R.id.challengelogo);
            viewHolder.subscribe_iv = (ImageView) convertView
                    .findViewById(R.id.subscribe);
            viewHolder.trailer_iv = (ImageView) convertView
                    .findViewById(R.id.trailer);
            viewHolder.pkTitle_tv = (TextView) convertView
                    .findViewById(R.id.pkTitle);
            viewHolder.teacherName_tv = (TextView) convertView
                    .findViewById(R.id.teacherName);
            viewHolder.difficult_bar = (RatingBar) convertView
                    .findViewById(R.id.difficult);
            viewHolder.time_tv = (TextView) convertView
                    .findViewById(R.id.time);
            viewHolder.delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserCompetitionQuestionListVo challengeVo = challengeVos.get(position);
        // These visibilities are set on every bind so a recycled row cannot keep an earlier state:
        // the challenge layout and delete icon are always shown, and the advert, subscribe and
        // trailer views are always hidden.
        viewHolder.challenge_ll.setVisibility(View.VISIBLE);
        viewHolder.delete_iv.setVisibility(View.VISIBLE);
        viewHolder.advert_iv.setVisibility(View.GONE);
        imageLoader.displayImage(challengeVo.picHttp, viewHolder.challengeLogo_iv,options);
        viewHolder.subscribe_iv.setVisibility(View.GONE);
        viewHolder.trailer_iv.setVisibility(View.GONE);
        viewHolder.pkTitle_tv.setText(challengeVo.content);
        viewHolder.teacherName_tv
                .setText(challengeVo.userAcc.nickName);
        // The difficulty sets both the number of stars and the rating, so every star is filled; a
        // hardLevel of 3 gives three stars, all filled.
        int difficulty = Integer.valueOf(challengeVo.hardLevel);
        viewHolder.difficult_bar.setNumStars(difficulty);
        viewHolder.difficult_bar.setRating(difficulty);
        viewHolder.time_tv.setText(challengeVo.competitionTimeStr);
        viewHolder.advert_iv.setVisibility(View.GONE);
        // A new listener is attached on every bind and captures this position's entry, replacing
        // the listener from the row's previous binding so a recycled row deletes the entry it now
        // shows.
        viewHolder.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData(challengeVo);
            }
        });
        return convertView;
    }

    /**
     * Builds a request that carries the login token and a JSON object holding only the entry's id,
     * then sends it to the delete endpoint. The list is changed only inside the success callback
     * after the server reports success.
     */
    private void deleteData(final UserCompetitionQuestionListVo challengeVo){
        AddCompetitionQuestionRequest postQuestionRequest = new AddCompetitionQuestionRequest(
                12, UniversalUtil.getInstance().getLoginToken(mContext));
        JSONObject userQuestion=new JSONObject();
        userQuestion.put("id",challengeVo.id);
        postQuestionRequest.userCompetitionQuestion=userQuestion;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(mContext,postQuestionRequest,AddCompetitionQuestionReply.class,
                "/mobile/userCompetitionQuestion/delByIdAndUser.do", new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public void successRequest(AbstractReply reply) throws Exception {
                        AddCompetitionQuestionReply postQuestionReply=(AddCompetitionQuestionReply)reply;
                        // On success, the GalleryFinal cache files are cleared and the captured
                        // entry is removed with List.remove(Object), which removes its first equal
                        // element. notifyDataSetChanged then redraws the rows.
                        if (postQuestionReply.checkSuccess()) {
                            GalleryFinal.cleanCacheFile();
                            challengeVos.remove(challengeVo);
                            notifyDataSetChanged();
                            UniversalUtil.getInstance().showToast("删除成功", mContext);
                        } else {
                            // When the request is rejected, the server's message is shown as a
                            // toast unless the return code is "5555", in which case no toast is
                            // shown.
                            if (!TextUtils.equals(postQuestionReply.getReturnCode(), "5555")) {
                                UniversalUtil.getInstance().showToast(
                                        postQuestionReply.getReturnMessage(), mContext);
                            }
                        }
                    }

                    @Override
                    public void failureRequest() {
                        // When the request itself fails, only a generic failure toast is shown and
                        // the list stays as it was.
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, mContext);
                    }
                });
    }

    /**
     * The holder caches every child view that getView updates, so reused rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        LinearLayout challenge_ll;
        ImageView advert_iv;
        ImageView challengeLogo_iv;
        ImageView subscribe_iv;
        ImageView trailer_iv;
        TextView pkTitle_tv;
        TextView teacherName_tv;
        RatingBar difficult_bar;
        TextView time_tv;
        ImageView delete_iv;
    }
}
