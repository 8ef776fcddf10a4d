/*
 * Binds problem records into rows showing title and date, an image and a status button. The
 * button's label and background are chosen by type, where "1" means pending evaluation and "0"
 * means pending answer. A click re-reads the record by position and opens either the evaluation
 * screen, waiting for a result, or the answer screen.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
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
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.ToAnswerActivity;
import com.ralrito.HXBTeacherEducation.activity.ToEvaluateActivity;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;
import com.ralrito.HXBTeacherEducation.vo.ProblemRecordVo;

import java.util.List;

@SuppressWarnings("all")
public class ProblemRecordAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, so the caller must call notifyDataSetChanged after
     * changing it.
     */
    private List<ProblemRecordVo> problemRecordVos;
    private DisplayImageOptions options;

    public ProblemRecordAdapter(Activity activity,
                                List<ProblemRecordVo> problemRecordVos) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.problemRecordVos = problemRecordVos;

        // The default photo appears while loading, on failure and for empty URLs, and images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.mentoring_default_photo)
                .showImageForEmptyUri(R.mipmap.mentoring_default_photo)
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.mentoring_default_photo).build();
    }

    @Override
    public int getCount() {
        return problemRecordVos.size();
    }

    @Override
    public Object getItem(int position) {
        return problemRecordVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // First inflation looks up the views and tags the row; later binds reuse the holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.problem_record_item, null);
            holder = new ViewHolder();
            holder.class_time = (TextView) convertView
                    .findViewById(R.id.class_time);
            holder.mentoring = (ImageView) convertView
                    .findViewById(R.id.mentoring);
            holder.to_evaluate = (Button) convertView
                    .findViewById(R.id.to_evaluate);
            holder.content_view = (TextView) convertView
                    .findViewById(R.id.content_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener per bind captures the current position, so a recycled button acts on the
        // row now shown.
        holder.to_evaluate.setOnClickListener(new MyOnClickListener(position));

        ProblemRecordVo problemRecordVo = problemRecordVos.get(position);
        // Title and date are joined by six spaces, so "T" and "D" show as "T      D".
        holder.class_time.setText(problemRecordVo.title+"      "+problemRecordVo.date);

        ImageLoader.getInstance().displayImage(problemRecordVo.imgpath,
                holder.mentoring, options, new ImageloadListener());
        // A type other than "1" or "0" leaves the button text and background as the layout or a
        // previous bind left them.
        if ("1".equals(problemRecordVo.type)) {// 待评价

            holder.to_evaluate.setText("待评价");
            holder.to_evaluate
                    .setBackgroundResource(R.drawable.evaluate_selector);
        } else if ("0".equals(problemRecordVo.type)) {// 待解答
            holder.to_evaluate.setText("待解答");
            holder.to_evaluate
                    .setBackgroundResource(R.drawable.answer_selector);
        }

        return convertView;
    }

    /**
     * Holds the row position and decides the action when the status button is clicked.
     */
    class MyOnClickListener implements View.OnClickListener {

        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.to_evaluate:

                    // The record is fetched again at click time, so the list must still hold this
                    // index.
                    ProblemRecordVo problemRecordVo = problemRecordVos
                            .get(position);
                    // The same type check as in getView, so the action always matches the label
                    // the row shows.
                    if ("1".equals(problemRecordVo.type)) {// 待评价
                        // No extras are passed; request code 1001 returns the result to this
                        // activity's onActivityResult.
                        activity.startActivityForResult(new Intent(activity,
                                ToEvaluateActivity.class), 1001);
                        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                    } else if ("0".equals(problemRecordVo.type)) {// 待解答
                        // Started without a result request, so nothing comes back to this
                        // activity.
                        activity.startActivity(new Intent(activity,
                                ToAnswerActivity.class));
                        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                    }

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView class_time;//课程时间

        ImageView mentoring;//课程头像

        Button to_evaluate;//查看评价与待评价按钮

        TextView content_view;//课程内容说明
    }

}
