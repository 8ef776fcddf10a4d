/*
 * Lists play-history entries, one row each, and shows a date header above a row whose date part
 * differs from the previous entry's. The date part is the text of createDatetime before its first
 * space. Headers therefore group correctly only when entries with the same date are adjacent in
 * the list. Tapping a thumbnail fills one shared Intent with that entry's video extras and starts
 * PlayActivity.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.PlayActivity;
import com.ralrito.HXBTeacherEducation.reply.RecordReply;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;

import java.util.List;

@SuppressLint("InflateParams")
public class VideoRecordAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * May be null, in which case getCount reports no rows. Each entry needs a non-null
	 * createDatetime and userVideo to be bound.
	 */
	List<RecordReply.UserVideoPlayLogListEntity>netsVos;
	/**
	 * Reused for every tap; setListener overwrites its extras before each start.
	 */
	private final Intent intent;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Holds the date of the header bound most recently. It is only written and logged and does not
	 * decide whether a header shows.
	 */
	private String mcreateDatetime="";
	public VideoRecordAdapter(Activity context,List<RecordReply.UserVideoPlayLogListEntity>netsVos) {
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.intent = new Intent(context, PlayActivity.class);
		this.netsVos=netsVos;
		// Adds a loading placeholder, so a recycled thumbnail does not keep showing the previous
		// row's image while the new one loads.
		options = new DisplayImageOptions.Builder().
				bitmapConfig(Bitmap.Config.ALPHA_8)
				.showImageOnLoading(R.mipmap.photo_default)
				.showImageForEmptyUri(R.mipmap.photo_default)
				.showImageOnFail(R.mipmap.photo_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return netsVos!=null?netsVos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_teacher_video, null);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			viewHolder.tv_video_name = (TextView) convertView.findViewById(R.id.tv_video_name);
			viewHolder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		// The first row always shows its date header.
		if(position==0){
			viewHolder.tv_title.setVisibility(View.VISIBLE);
			// split(" ")[0] keeps the text before the first space. A value with no space is kept
			// whole.
			viewHolder.tv_title.setText(netsVos.get(position).createDatetime.split(" ")[0]);
			mcreateDatetime=netsVos.get(position).createDatetime.split(" ")[0];
		}else{
			// Compares with the previous list entry rather than with mcreateDatetime, so the
			// result does not depend on the order in which rows are bound while scrolling.
			if(netsVos.get(position).createDatetime.split(" ")[0].equals(netsVos.get(position-1).createDatetime.split(" ")[0])){
				viewHolder.tv_title.setVisibility(View.GONE);
			}else{
				Log.e("--^_^-->getView", position+"--"+netsVos.get(position).createDatetime+"--"+mcreateDatetime);
				// Visibility is set in both branches because a recycled view may carry either
				// state.
				viewHolder.tv_title.setVisibility(View.VISIBLE);
				viewHolder.tv_title.setText(netsVos.get(position).createDatetime.split(" ")[0]);
				mcreateDatetime=netsVos.get(position).createDatetime.split(" ")[0];
			}
		}
		viewHolder.tv_video_name.setText(netsVos.get(position).userVideo.title);
		viewHolder.tv_video_time.setText(formatTime(netsVos.get(position).userVideo.timeLongPlay*1000L));
		// The play count with the "次" suffix is shown in the field named for the teacher.
		viewHolder.tv_teacher_name.setText(netsVos.get(position).userVideo.countPlay+"次");
		ImageLoader.getInstance().displayImage(netsVos.get(position).userVideo.picHttp,viewHolder.imageView1, options, new ImageloadListener());
		setListener(viewHolder.imageView1, position);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView1;
		TextView tv_publish_time;
		TextView tv_title;
		TextView tv_teacher_name;
		TextView tv_video_name;
		TextView tv_video_time;
	}
	
	/**
	 * Formats a duration in milliseconds as HH:mm:ss (days are dropped).
	 */
	public String formatTime(Long ms) {
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;

		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		Long milliSecond = ms - day * dd - hour * hh - minute * mi - second
				* ss;

		StringBuffer sb = new StringBuffer();
		if (hour >= 0 && hour < 10) {
			sb.append("0" + hour + ":");
		} else {
			sb.append(hour + ":");
		}
		if (minute >= 0 && minute < 10) {
			sb.append("0" + minute + ":");
		} else {
			sb.append(minute + ":");
		}
		if (second >= 0 && second < 10) {
			sb.append("0" + second);
		} else {
			sb.append(second + "");
		}
		return sb.toString();
	}
	/**
	 * Replaces the thumbnail's listener on each bind so the captured position follows the recycled
	 * view. "userid" carries the play-log entry's own id, while the video fields come from its
	 * userVideo.
	 */
	public void setListener(ImageView imageView,final int position){
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("videoSnMi",netsVos.get(position).userVideo.videoSnMi);
				intent.putExtra("knowledgeCode",netsVos.get(position).userVideo.knowledgeCode);
				intent.putExtra("userid",netsVos.get(position).id);
				intent.putExtra("videoid",netsVos.get(position).userVideo.id+"");
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			}
		});
	}
}
