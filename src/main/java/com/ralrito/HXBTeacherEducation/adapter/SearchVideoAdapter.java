/*
 * Lists video search results. Each row shows a thumbnail, the play count, a mm:ss duration and the
 * title. getView recycles rows through a ViewHolder tag and rebinds a click listener on each call.
 * On tap, the listener puts the video's identifiers into one shared Intent and opens PlayActivity
 * with a slide-in animation. getItem returns the position, so callers read netsVos to get the
 * entry.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.PlayActivity;
import com.ralrito.HXBTeacherEducation.reply.SearchReply;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class SearchVideoAdapter extends BaseAdapter {

	/**
	 * When this list is null, getCount returns zero and getView is not reached.
	 */
	List<SearchReply.UserVoidListEntity> netsVos;
	private LayoutInflater inflater;
	private final DisplayImageOptions options;
	/**
	 * One Intent is created in the constructor and reused. Every tap overwrites the same four
	 * extras with the tapped video's values.
	 */
	private final Intent intent;
	private Activity mContext;

	public SearchVideoAdapter(Activity mContext,
			List<SearchReply.UserVoidListEntity> netsVos) {
		inflater = LayoutInflater.from(mContext);
		this.netsVos = netsVos;
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.shuffling_default)
				.showImageOnFail(R.mipmap.shuffling_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
		intent = new Intent(mContext, PlayActivity.class);
	}

	@Override
	public int getCount() {
		return netsVos != null ? netsVos.size() : 0;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_search_video, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageview1);//视频图片
			holder.tv_teachername = (TextView) convertView
					.findViewById(R.id.tv_teacher_name);//播放次数
			holder.tv_video_time = (TextView) convertView
					.findViewById(R.id.tv_video_time);//时间
			holder.tv_video_name = (TextView) convertView
					.findViewById(R.id.tv_video_name);//名称
			holder.ll_container = (LinearLayout) convertView
					.findViewById(R.id.ll_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on every bind and captures this call's final position. A
		// recycled row therefore opens the video it now shows.
		holder.ll_container.setOnClickListener(new View.OnClickListener() {// 视频详情

					@Override
					public void onClick(View v) {
						intent.putExtra("videoSnMi",
								netsVos.get(position).videoSnMi);
						intent.putExtra("knowledgeCode",
								netsVos.get(position).knowledgeCode);
						// userAcc is dereferenced only when the row is tapped. A video without
						// userAcc shows normally but throws on click.
						intent.putExtra("userid",
								netsVos.get(position).userAcc.id);
						// videoid goes out as a String because of the appended "". userid keeps
						// the type of userAcc.id.
						intent.putExtra("videoid", netsVos.get(position).id + "");
						mContext.startActivity(intent);
						mContext.overridePendingTransition(R.anim.slide_right_in,
								R.anim.fixed);
					}
				});
		  // SimpleDateFormat reads a Number as milliseconds since the epoch, and timeLongPlay is in
		  // seconds: 125 shows as "02:05". Hours are dropped, so 3725 also shows as "02:05".
		  SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		  formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		ImageLoader.getInstance().displayImage(
				netsVos.get(position).picHttp, holder.image, options,
				new ImageloadListener());
		// Multiplying by 1000L turns seconds into the milliseconds the formatter expects. Using a
		// long keeps large values from overflowing int arithmetic.
		holder.tv_video_time.setText(formatter.format(netsVos.get(position).timeLongPlay * 1000L));// 时长
		// The count is shown with the 次 suffix, so 12 becomes "12次".
		holder.tv_teachername.setText(netsVos.get(position).countPlay+"次");// 点击
		holder.tv_video_name.setText(netsVos.get(position).title);//标题
		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once when a row is inflated.
	 */
	class ViewHolder {
		ImageView image;//视频图片
		TextView tv_teachername;//播放次数
		TextView tv_video_time;//时长
		TextView tv_video_name;//标题
		TextView tv_publish_time;
		LinearLayout ll_container;
	}

}
