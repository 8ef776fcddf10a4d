/*
 * Lists questions waiting for a teacher's answer: each row shows the asker's head picture, class
 * name, nickname, question text and time, and its answer button opens T_ProblemDetailsActivity. A
 * single TeacherReceiveReply held by the adapter is filled with the tapped question's content, id
 * and picture URL and passed as the "content" extra, so every click reuses and overwrites the same
 * object. Images come from the application's shared ImageLoader with memory and disk caching.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.T_ProblemDetailsActivity;
import com.ralrito.HXBTeacherEducation.reply.TeacherReceiveReply;
import com.ralrito.HXBTeacherEducation.reply.ToAnswerRePly;

import java.util.List;

public class ToAnswerAdapter extends BaseAdapter {

    /**
     * Shared by all rows; its nested fields are created in the constructor so the click handler
     * can assign into them directly.
     */
    TeacherReceiveReply teacherReceiveReply = new TeacherReceiveReply();
      Context mContext;
    private List<ToAnswerRePly.UserQuestionListEntity> quesentlist;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;


    public ToAnswerAdapter(Context context,List<ToAnswerRePly.UserQuestionListEntity > list)
    {
        this.quesentlist=list;
        this.mContext=context;
        this.inflater = LayoutInflater.from(mContext);
        this.imageLoader = BaseApplication.instance.getImageLoader();
        // UserQuestionEntity and UserQuestionPicEntity are inner classes, so each needs an
        // enclosing instance; the fresh outer objects exist only to supply that, and the created
        // entities are attached to the shared reply.
        teacherReceiveReply.userQuestion= new TeacherReceiveReply().new UserQuestionEntity();
        teacherReceiveReply.userQuestion.userQuestionPic= new TeacherReceiveReply().new UserQuestionEntity().new UserQuestionPicEntity();
        // Unlike the empty and failure cases, no loading image is set here.
        options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.photo_default)
            .showImageOnFail(R.mipmap.photo_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    }


    @Override
    public int getCount() {
        // The list must be non-null; a null list throws here.
        return quesentlist.size();
    }

    @Override
    public Object getItem(int i) {
        return quesentlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder  viewHolder;
        if (convertView ==null)
        {
            convertView = inflater.inflate(R.layout.item_toanswer, null);
            viewHolder=new ViewHolder();
            viewHolder.iv_quesentpic= (ImageView) convertView.findViewById(R.id.iv_quesentpic);
            viewHolder.iv_headpic = (ImageView) convertView.findViewById(R.id.iv_headpic);
            viewHolder.tv_classname = (TextView) convertView.findViewById(R.id.tv_classname);
            viewHolder.tv_quesent_content = (TextView) convertView.findViewById(R.id.tv_quesent_content);
            viewHolder.tv_student_name = (TextView) convertView.findViewById(R.id.tv_student_name);
            viewHolder.tv_toanswer_time = (TextView) convertView.findViewById(R.id.tv_toanswer_time);
            viewHolder.tv_top_magrn = (TextView) convertView.findViewById(R.id.tv_top_magrn);
            viewHolder.btn_toanswer = (Button) convertView.findViewById(R.id.btn_toanswer);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Only the first row shows tv_top_magrn; the else branch resets rows recycled from
        // position 0.
        if (i==0)
        {
            viewHolder.tv_top_magrn.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.tv_top_magrn.setVisibility(View.GONE);
        }
        //获取当前问题内容
        viewHolder.tv_quesent_content.setText(quesentlist.get(i).content);
        //获取头像
        imageLoader.displayImage(quesentlist.get(i).userAcc.headPicHttpRead,viewHolder.iv_headpic,options);
        //提问时间
        viewHolder.tv_toanswer_time.setText(quesentlist.get(i).createDatetime);
        //班级名称
        viewHolder.tv_classname.setText(quesentlist.get(i).userAcc.gradeCodeLabel);
        //名字
        viewHolder.tv_student_name.setText(quesentlist.get(i).userAcc.nickName);
        // A new listener per bind captures the current i, so a recycled button answers the
        // question it now shows.
        viewHolder.btn_toanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(mContext,T_ProblemDetailsActivity.class);
                //放置问题内容
                teacherReceiveReply.userQuestion.content=quesentlist.get(i).content;
                //放置问题id
                teacherReceiveReply.userQuestion.id=quesentlist.get(i).id;
                //放置问题的题目图片地址
                teacherReceiveReply.userQuestion.userQuestionPic.picHttp=quesentlist.get(i).userQuestionPic.picHttp;
                // Content, id and picture URL are copied into the shared reply just before this;
                // its other fields keep whatever construction or earlier clicks left. The entry's
                // userQuestionPic must be non-null or the click throws.
                intent.putExtra("content", teacherReceiveReply);
                // mContext must be an Activity, since the next step casts it to apply the slide
                // transition; any other Context would throw ClassCastException.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
            }
        });



        return convertView;
    }

    class  ViewHolder
    {
        ImageView iv_quesentpic;
        ImageView iv_headpic;
        TextView tv_classname;
        TextView tv_quesent_content;
        TextView tv_student_name;
        TextView tv_toanswer_time;
        TextView tv_top_magrn;
        Button btn_toanswer;
    }
}
