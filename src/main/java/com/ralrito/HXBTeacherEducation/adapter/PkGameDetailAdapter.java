/*
 * Fills each row of a competition answer list with the student's avatar, name, time, text and
 * first answer picture, plus the teacher's evaluation block when the answer has one. On each bind
 * it parses the stored user into an AccountVo. It then takes one of two display branches, chosen
 * by whether that account is the teacher on the first answer in the list; the branches differ in
 * when the evaluate button shows and in handling of the model-answer badge. Row views are cached
 * in a ViewHolder through setTag, so a recycled row keeps any visibility a branch does not set
 * again. Clicks go through MyOnClickListener, which previews the answer picture or opens either
 * the login screen or the evaluation screen.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.LoginActivity;
import com.ralrito.HXBTeacherEducation.activity.PreviewPhotoActivity;
import com.ralrito.HXBTeacherEducation.activity.ToEvaluateActivity;
import com.ralrito.HXBTeacherEducation.reply.CompetitionQuestionQueryReply;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  PK赛答案列表适配器
 */
@SuppressWarnings("all")
public class PkGameDetailAdapter extends BaseAdapter {
    /**
     * The caller's list itself is kept, not a copy, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List<CompetitionQuestionQueryReply.UserCompetitionAnswerListEntity> answerVos;
    private Activity mContext;
    private DisplayImageOptions answerOptions;//答案图片样式
    private DisplayImageOptions studentHeadPicOptions;//学生头像样式
    private DisplayImageOptions teacherHeadPicOptions;//老师头像样式

    /**
     * Built once from the activity and reused for every inflated row.
     */
    private LayoutInflater inflater;

    /**
     * All three image styles come from the caller, so their placeholders and caching are set up
     * outside this class.
     */
    public PkGameDetailAdapter(Activity mContext,
                               List<CompetitionQuestionQueryReply.UserCompetitionAnswerListEntity> answerVos,
                               DisplayImageOptions answerOptions,
                               DisplayImageOptions studentHeadPicOptions,
                               DisplayImageOptions teacherHeadPicOptions) {
        this.answerVos = answerVos;
        this.mContext = mContext;
        this.answerOptions = answerOptions;
        this.studentHeadPicOptions = studentHeadPicOptions;
        this.teacherHeadPicOptions = teacherHeadPicOptions;
        inflater =  LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Every entity in the list becomes one row, with no cap.
        return answerVos.size();
    }

    @Override
    public Object getItem(int position) {
        return answerVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up only when a row is first inflated; recycled rows get the cached
        // holder back at the else branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pkgamedetail_item, null);
            viewHolder = new ViewHolder();

            viewHolder.studentHeadPic_iv = (ImageView) convertView
                    .findViewById(R.id.studentHeadPic);

            viewHolder.studentName_tv = (TextView) convertView
                    .findViewById(R.id.studentName);

            viewHolder.time_tv = (TextView) convertView
                    .findViewById(R.id.time);
            viewHolder.tv_model_answer = (ImageView) convertView
                    .findViewById(R.id.tv_model_answer);
            viewHolder.content_tv = (TextView) convertView
                    .findViewById(R.id.content);

            viewHolder.star_rb = (RatingBar) convertView
                    .findViewById(R.id.star);

            viewHolder.answerPic_iv = (ImageView) convertView
                    .findViewById(R.id.answerPic);


            viewHolder.teacherHeadPic_iv = (ImageView) convertView
                    .findViewById(R.id.teacherHeadPic);
            viewHolder.evaluationContent_tv = (TextView) convertView
                    .findViewById(R.id.evaluationContent);
            viewHolder.evaluationLevel_iv = (ImageView) convertView
                    .findViewById(R.id.evaluationLevel);
            viewHolder.evaluation_btn = (Button) convertView
                    .findViewById(R.id.evaluation);

            viewHolder.teacher_ly = (LinearLayout) convertView
                    .findViewById(R.id.teacher_lya);


            // Stores the holder on the row so the else branch below can skip the findViewById
            // calls.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        CompetitionQuestionQueryReply.UserCompetitionAnswerListEntity answerVo = answerVos.get(position);
        // Loads the avatar asynchronously into the recycled ImageView, with a new listener on
        // every bind.
        ImageLoader.getInstance().displayImage(answerVo.userAcc.headPicHttpRead, viewHolder.studentHeadPic_iv, studentHeadPicOptions, new ImageloadListener());
        viewHolder.studentName_tv.setText(answerVo.userAcc.nickName);//学生昵称
        viewHolder.time_tv.setText(answerVo.createDatetimeStr);//答案生成时间
        viewHolder.content_tv.setText(answerVo.content);//答案描述
        // Only the first picture is shown, and the picture list must not be empty or get(0) throws
        // IndexOutOfBoundsException.
        ImageLoader.getInstance().displayImage(answerVo.userCompetitionAnswerPicList.get(0).picHttp, viewHolder.answerPic_iv, answerOptions, new ImageloadListener());

        /*-------------隐藏不属于你的评论点赞按钮---*/
        String user = UniversalUtil.getInstance().getUser(mContext);
        // When this yields null, the ownership hiding is skipped and the second branch below is
        // taken.
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, user);
        if (accountVo != null) {
            if (answerVo.teacherId != accountVo.id) {//不属于你的评论点赞,全部隐藏
                viewHolder.evaluation_btn.setVisibility(View.GONE);
            }
        }

        // This reads index 0 rather than the current position, so for one user every row takes the
        // same branch.
        if (accountVo != null && answerVos.get(0).teacherId.equals(accountVo.id)) {//当前用户是第一个答案的老师
            if (answerVo.userCompetitionEvaluate != null) {//评论回复
                // The avatar here belongs to the evaluator's account, not the student's.
                ImageLoader.getInstance().displayImage(answerVo.userCompetitionEvaluate.userAcc.headPicHttpRead, viewHolder.teacherHeadPic_iv, teacherHeadPicOptions, new ImageloadListener());
                // With evaluator A, student B and content "ok", this renders A in blue, then 回复,
                // then B in blue, then "ok".
                String evaluationContent = "<font color='#0181fb'>" + answerVo.userCompetitionEvaluate.userAcc.nickName + "</font>回复<font color='#0181fb'>" + answerVo.userAcc.nickName + "</font>" + answerVo.userCompetitionEvaluate.evaluateContent;
                viewHolder.evaluationContent_tv.setText(Html.fromHtml(evaluationContent));

//                "1” 一般 “2”很好“3”不好"
                if ("2".equals(answerVo.userCompetitionEvaluate.evaluateLevel)) {
                    viewHolder.evaluationLevel_iv.setVisibility(View.VISIBLE);
                    viewHolder.evaluationLevel_iv.setImageResource(R.mipmap.optimal);
                } else if ("1".equals(answerVo.userCompetitionEvaluate.evaluateLevel)) {
                    viewHolder.evaluationLevel_iv.setVisibility(View.VISIBLE);
                    viewHolder.evaluationLevel_iv.setImageResource(R.mipmap.good);
                } else if ("3".equals(answerVo.userCompetitionEvaluate.evaluateLevel)) {
                    viewHolder.evaluationLevel_iv.setVisibility(View.VISIBLE);
                    viewHolder.evaluationLevel_iv.setImageResource(R.drawable.bad);
                } else {
                    viewHolder.evaluationLevel_iv.setVisibility(View.GONE);
                }

                // Level "4" falls into the hiding else above. The level icon stays hidden here
                // and the model-answer badge is shown. Only this branch ever changes
                // tv_model_answer.
                if ("4".equals(answerVo.userCompetitionEvaluate.evaluateLevel)) {
                    viewHolder.evaluationLevel_iv.setVisibility(View.GONE);
                    viewHolder.tv_model_answer.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_model_answer.setVisibility(View.GONE);
                }
                // An evaluated answer shows the teacher block and stars and hides the evaluate
                // button, so no answer is evaluated twice from this row.
                viewHolder.teacher_ly.setVisibility(View.VISIBLE);
                viewHolder.evaluation_btn.setVisibility(View.GONE);
                viewHolder.star_rb.setVisibility(View.VISIBLE);
                // The score must be a decimal integer string; null or other text makes
                // Integer.valueOf throw NumberFormatException.
                int satr = Integer.valueOf(answerVo.userCompetitionEvaluate.evaluateScore);//星级
                // Both the star count and the rating take the score, so a score of "3" shows
                // exactly three stars, all filled.
                viewHolder.star_rb.setNumStars(satr);
                viewHolder.star_rb.setRating(satr);

            } else {//没有评论，出现评论按钮

                    // In this branch the button is shown even if the ownership check above hid it.
                    viewHolder.evaluation_btn.setVisibility(View.VISIBLE);



                // Hides the rating parts so a recycled row does not keep a previous row's
                // evaluation.
                viewHolder.evaluationLevel_iv.setVisibility(View.GONE);
                viewHolder.star_rb.setVisibility(View.GONE);
                viewHolder.teacher_ly.setVisibility(View.GONE);

            }


        } else {
            // Same rendering as the teacher branch, but tv_model_answer is never set here.
            if (answerVo.userCompetitionEvaluate != null) {//评论回复
                ImageLoader.getInstance().displayImage(answerVo.userCompetitionEvaluate.userAcc.headPicHttpRead, viewHolder.teacherHeadPic_iv, teacherHeadPicOptions, new ImageloadListener());
                String evaluationContent = "<font color='#0181fb'>" + answerVo.userCompetitionEvaluate.userAcc.nickName + "</font>回复<font color='#0181fb'>" + answerVo.userAcc.nickName + "</font>" + answerVo.userCompetitionEvaluate.evaluateContent;
                viewHolder.evaluationContent_tv.setText(Html.fromHtml(evaluationContent));

                if ("2".equals(answerVo.userCompetitionEvaluate.evaluateLevel)) {
                    viewHolder.evaluationLevel_iv.setVisibility(View.VISIBLE);
                    viewHolder.evaluationLevel_iv.setImageResource(R.mipmap.optimal);
                } else if ("1".equals(answerVo.userCompetitionEvaluate.evaluateLevel)) {
                    viewHolder.evaluationLevel_iv.setVisibility(View.VISIBLE);
                    viewHolder.evaluationLevel_iv.setImageResource(R.mipmap.good);
                } else if ("3".equals(answerVo.userCompetitionEvaluate.evaluateLevel)) {
                    viewHolder.evaluationLevel_iv.setVisibility(View.VISIBLE);
                    viewHolder.evaluationLevel_iv.setImageResource(R.drawable.bad);
                } else {
                    viewHolder.evaluationLevel_iv.setVisibility(View.GONE);
                }

                viewHolder.teacher_ly.setVisibility(View.VISIBLE);
                viewHolder.evaluation_btn.setVisibility(View.GONE);
                viewHolder.star_rb.setVisibility(View.VISIBLE);
                int satr = Integer.valueOf(answerVo.userCompetitionEvaluate.evaluateScore);//星级
                viewHolder.star_rb.setNumStars(satr);
                viewHolder.star_rb.setRating(satr);

            } else {//没有评论，出现评论按钮
                // The button is turned on only when the answer id equals the account id; otherwise
                // its visibility stays as set earlier in this bind or by a previous row.
                if (accountVo != null) {
                    if (answerVo.id == accountVo.id) {//评论自己与互评点赞

                        viewHolder.evaluation_btn.setVisibility(View.VISIBLE);

                    }
                }
                viewHolder.evaluationLevel_iv.setVisibility(View.GONE);
                viewHolder.star_rb.setVisibility(View.GONE);
                viewHolder.teacher_ly.setVisibility(View.GONE);

            }


        }

        // This runs after both branches, so a logged-out user never sees the evaluate button.
        if (!UniversalUtil.getInstance().isLogin(mContext)) {
            viewHolder.evaluation_btn.setVisibility(View.GONE);
        }

        // A fresh listener is built on each bind and captures this row's position and entity, so a
        // recycled view acts on the row now shown.
        viewHolder.answerPic_iv.setOnClickListener(new MyOnClickListener(position, answerVo));
        viewHolder.evaluation_btn.setOnClickListener(new MyOnClickListener(position, answerVo));

        return convertView;
    }

    /**
     * Routes clicks by view id and holds the row position and entity captured at bind time.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int position;
        private CompetitionQuestionQueryReply.UserCompetitionAnswerListEntity  answerVo;

        public MyOnClickListener(int position,CompetitionQuestionQueryReply.UserCompetitionAnswerListEntity  answerVo) {
            this.position = position;
            this.answerVo = answerVo;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.answerPic://答案图片
                    // A single-item list is enough because only the first picture is shown;
                    // ArrayList is Serializable, which lets it go through the intent under
                    // "photo_list".
                    List<String> mPhotoList = new ArrayList<String>();
                    // The picture is read from the adapter's list by position at click time, while
                    // the evaluation case uses the captured entity.
                    mPhotoList.add(answerVos.get(position).userCompetitionAnswerPicList.get(0).picHttp);
                    Intent intent = new Intent(mContext, PreviewPhotoActivity.class);
                    intent.putExtra("photo_list", (Serializable) mPhotoList);
                    mContext.startActivity(intent);
                    break;
                case R.id.evaluation://点赞评价
                    // Login is checked again at click time because it can change after the row was
                    // bound.
                    if (!UniversalUtil.getInstance().isLogin(mContext)) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        // Called right after startActivity so the login screen slides in from the
                        // bottom.
                        mContext.overridePendingTransition(R.anim.slide_bottom_in,
                                R.anim.portrait_fixed);
                    } else {
                        Intent intent2 = new Intent(mContext, ToEvaluateActivity.class);
                        intent2.putExtra("id", answerVo.id);
                        // Request code 1003 returns the result to the hosting activity's
                        // onActivityResult.
                        mContext.startActivityForResult(intent2,1003);
                        mContext.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                    }
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Holds a row's child views, found once when the row is inflated and reused on every later
     * bind.
     */
    class ViewHolder {
        ImageView studentHeadPic_iv;//学生头像
        TextView studentName_tv;//学生昵称
        TextView time_tv;//答案生成时间
        ImageView tv_model_answer;//模范答案
        TextView content_tv;//答案描述
        RatingBar star_rb;//评价星级

        ImageView answerPic_iv;//答案图片

        ImageView teacherHeadPic_iv;//老师头像
        TextView evaluationContent_tv;//老师评价内容
        ImageView evaluationLevel_iv;//优良差

        Button evaluation_btn;//点赞评价按钮


        LinearLayout teacher_ly;//老师评价
    }

}
