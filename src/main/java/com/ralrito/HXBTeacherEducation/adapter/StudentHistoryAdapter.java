/*
 * Turns a list of student question-history entries into rows for a list widget. Each row shows a
 * grade label, a picture loaded from a URL and a creation time, and only the first row shows the
 * top spacer view. A row view is inflated once and then reused through a ViewHolder kept in the
 * view's tag. Images are loaded through the application-wide ImageLoader with one set of display
 * options built in the constructor.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.reply.StudentHistoryReply;

import java.util.List;

/**学生答题历史
 */
public class StudentHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * The caller's list is kept by reference, so the caller can change it and then call
     * notifyDataSetChanged to refresh the rows.
     */
    private List<StudentHistoryReply.UserQuestionListEntity> challengeVos;
    public StudentHistoryAdapter(Context mContext, List<StudentHistoryReply.UserQuestionListEntity> challengeVos){
        this.challengeVos=challengeVos;
        this.inflater=LayoutInflater.from(mContext);
        imageLoader = BaseApplication.instance.getImageLoader();
        // The placeholder image is shown when the picture URL is empty or loading fails, and
        // loaded images are cached in memory and on disk.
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
        // The id is just the position, so it follows the row index rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated and its child views are looked up only when there is no recycled
        // view; a reused view gets its holder back from the tag.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_history,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_top_magrn= (TextView) convertView.findViewById(R.id.tv_top_magrn);
            viewHolder.tv_lable= (TextView) convertView.findViewById(R.id.tv_lable);
            viewHolder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.iv_content= (ImageView) convertView.findViewById(R.id.iv_content);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled view that was first bound at
        // position 0 would otherwise keep its spacer visible.
        if (position==0){
            viewHolder.tv_top_magrn.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_top_magrn.setVisibility(View.GONE);
        }
        viewHolder.tv_lable.setText(challengeVos.get(position).userAcc.gradeCodeLabel);
        imageLoader.displayImage(challengeVos.get(position).userQuestionPic.picHttp, viewHolder.iv_content, options);
        viewHolder.tv_time.setText(challengeVos.get(position).createDatetime);
        return convertView;
    }
    /**
     * The holder caches the row's child views so getView does not call findViewById again on
     * reused rows.
     */
    class ViewHolder {
        public TextView tv_top_magrn, tv_lable,tv_time;
        public ImageView iv_content;
    }
}
