/*
 * Shows the upload queue: each row gives a video's thumbnail, title, time, progress bar and
 * transferred size, plus either an uploading state with speed and a stop icon or a preparing
 * state. Deletion runs through EventBus string events: tapping a row's delete icon shows a
 * confirmation dialog and posts the video's file path followed by "deletestop". Confirming posts
 * "delete", while cancelling only closes the dialog. The dialog is built once in the constructor
 * and shared by all rows, and "delete" carries no path, so the row is identified only by the path
 * event posted before it.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.PlayActivity;
import com.ralrito.HXBTeacherEducation.util.uploader.UploadInfo;
import com.ralrito.HXBTeacherEducation.view.CustomDialog;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private Activity mContext;
    /**
     * Used by setListener, which starts PlayActivity with this intent as built here, carrying no
     * extras.
     */
    private final Intent intent;
    List<UploadInfo> netsVos;
    private final CustomDialog dialog;
    public UploadAdapter(Activity context, List<UploadInfo> netsVos) {
        this.netsVos=netsVos;
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.intent = new Intent(mContext, PlayActivity.class);
        // The dialog's content is inflated from customdialog_delete and added at full width; its
        // two buttons are wired once here for the adapter's whole life.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
        dialog = customBuilder.create();
        View view = inflater.inflate(R.layout.customdialog_delete, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button cancel_btn = (Button)view.findViewById( R.id. cancel_btn);
        cancel_btn.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm_btn = (Button)view.findViewById( R.id. confirm_btn);
        confirm_btn.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Posts a bare string, so subscribers receive no path with the confirmation.
                EventBus.getDefault().post("delete");
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return netsVos != null ? netsVos.size() : 0;
    }

    @Override
    public UploadInfo getItem(int position) {
        // Returns the UploadInfo itself; the override may narrow BaseAdapter's Object return type.
        return netsVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_upload_video, null);
            viewHolder.ll_container_nearvideo = (LinearLayout) convertView.findViewById(R.id.ll_upload_container);
            viewHolder.rl_video_pic1 = (RelativeLayout)convertView.findViewById(R.id.rl_video_pic1);
            viewHolder.rl_video_pic2 = (RelativeLayout)convertView.findViewById(R.id.rl_video_pic2);
            viewHolder.iv_delete_video= (ImageView) convertView.findViewById(R.id.iv_delete_video);
            viewHolder.iv_upload_pic= (ImageView) convertView.findViewById(R.id.iv_upload_pic);
            viewHolder.iv_stopUpload= (ImageView) convertView.findViewById(R.id.iv_stopUpload);
            viewHolder.horizontal_progress_native= (ProgressBar) convertView.findViewById(R.id.horizontal_progress_native);
            viewHolder.tv_upload_speed= (TextView) convertView.findViewById(R.id.tv_upload_speed);
            viewHolder.tv_upload_title= (TextView) convertView.findViewById(R.id.tv_upload_title);
            viewHolder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
            viewHolder.tv_upload_name = (TextView)convertView.findViewById(R.id.tv_upload_name);
            viewHolder.tv_upload_size = (TextView)convertView.findViewById(R.id.tv_upload_size);
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the section title; later rows hide it, resetting recycled
        // views.
        if (position==0)
        {
            viewHolder.tv_title.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.tv_title.setVisibility(View.GONE);
        }
        // The secondary bar runs five points ahead of the real progress, e.g. progress 40 draws a
        // lighter band up to 45; ProgressBar clamps values above its max.
        viewHolder.horizontal_progress_native.setSecondaryProgress(netsVos.get(position).progress + 5);
        viewHolder.horizontal_progress_native.setProgress(netsVos.get(position).progress);
        // The thumbnail is tagged with its position, and the delete icon is tagged with the file
        // path that onClick later posts.
        viewHolder.iv_upload_pic.setTag(position);
        // These three visibilities are set on every bind, so recycled rows always show the upload
        // container and never the two picture layouts.
        viewHolder.ll_container_nearvideo.setVisibility(View.VISIBLE);
        viewHolder.rl_video_pic1.setVisibility(View.GONE);
        viewHolder.rl_video_pic2.setVisibility(View.GONE);
        viewHolder.tv_upload_title.setText(netsVos.get(position).title);
        viewHolder.iv_delete_video.setOnClickListener(this);
        viewHolder.iv_delete_video.setTag(netsVos.get(position).file);
        viewHolder.tv_upload_name.setText(netsVos.get(position).time);
        // 显示图片
        ImageLoader.getInstance().displayImage("file:///"+netsVos.get(position).picPath, viewHolder.iv_upload_pic);
        // The file's current length on disk is read on each bind; a missing file reports length 0.
        File file = new File(netsVos.get(position).file);
        if (netsVos.get(position).transferredSize != null) {
            viewHolder.tv_upload_size.setVisibility(View.VISIBLE);
            // Integer division truncates to whole megabytes, so a 5,767,168-byte file shows 5 and
            // anything under 1,048,576 bytes shows 0; transferredSize is printed as given.
            viewHolder.tv_upload_size.setText(netsVos.get(position).transferredSize+"Mb/"+(file.length()/1024/1024)+"Mb");
        }else
            viewHolder.tv_upload_size.setVisibility(View.GONE);
        // Both branches set the status text and the visibility of the speed and stop icon, so a
        // recycled row never keeps the other state.
        if(netsVos.get(position) .isuping) {
            viewHolder.tv_status.setText("上传中...");
            viewHolder.tv_upload_speed.setText(netsVos.get(position).speed);
            viewHolder.tv_upload_speed.setVisibility(View.VISIBLE);
            viewHolder.iv_stopUpload.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_status.setText("准备中...");
            viewHolder.tv_upload_speed.setVisibility(View.GONE);
            viewHolder.iv_stopUpload.setVisibility(View.GONE);
        }
        return convertView;
    }
    class ViewHolder {
        public LinearLayout ll_container_nearvideo;
        public RelativeLayout rl_video_pic1;
        public RelativeLayout rl_video_pic2;
        public ImageView iv_trash;
        public ImageView iv_star;
        public ImageView iv_delete_video;
        public ImageView iv_upload_pic;
        public ImageView iv_stopUpload;
        public TextView childTitle;
        public  ProgressBar horizontal_progress_native;
        public  TextView tv_upload_speed;
        public  TextView tv_upload_name;
        public  TextView tv_upload_title;
        public  TextView tv_status;
        public  TextView tv_upload_size;
        public  TextView tv_title;
    }
    /**
     * A click starts PlayActivity with the shared intent and no per-row extras.
     */
    public void setListener(ImageView imageView, final String path) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the delete icon's id is handled; getView registers this adapter as listener on that
        // icon alone.
        switch (v.getId()){
            case R.id.iv_delete_video:
                dialog.show();
                // Subscribers get the path string first, then "deletestop", both posted as soon as
                // the dialog appears and before the user confirms or cancels.
                EventBus.getDefault().post(v.getTag()+"");
                EventBus.getDefault().post("deletestop");
                break;

        }
    }
}
