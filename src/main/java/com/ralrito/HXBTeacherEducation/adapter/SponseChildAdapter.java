/*
 * Fills the nested challenge list inside one SponseAdapter date row. Each row shows the challenge
 * picture, title, teacher name, difficulty stars and time. Rows are recycled through a ViewHolder
 * tag. Images come from the shared loader in BaseApplication, with photo_default as the fallback.
 * The click area of every row is routed to the Context given at construction, which is cast to
 * View.OnClickListener, so a context that does not implement it throws ClassCastException in
 * getView.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.vo.ChallengeVo;

import java.util.List;

public class SponseChildAdapter extends BaseAdapter {
	private List<ChallengeVo> challengeVos;
	/**
	 * This context must also implement View.OnClickListener, because getView casts it to one.
	 */
	private final Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SponseChildAdapter(Context mContext, List<ChallengeVo> challengeVos) {
		this.challengeVos = challengeVos;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		imageLoader = BaseApplication.instance.getImageLoader();
		// An empty or failed picture URL falls back to photo_default. Loaded pictures are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.photo_default)
				.showImageOnFail(R.mipmap.photo_default).cacheInMemory(true)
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sponse_item_item, null);
			viewHolder = new ViewHolder();
			viewHolder.challengeLogo_iv = (ImageView) convertView
					.findViewById(R.id.challengelogo);
			viewHolder.pkTitle_tv = (TextView) convertView
					.findViewById(R.id.pkTitle);
			viewHolder.teacherName_tv = (TextView) convertView
					.findViewById(R.id.teacherName);
			viewHolder.difficult_bar = (RatingBar) convertView
					.findViewById(R.id.difficult);
			viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time);
			viewHolder.ll_point_parent = (LinearLayout) convertView
					.findViewById(R.id.ll_point_parent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChallengeVo challengeVo = challengeVos.get(position);
		imageLoader.displayImage(challengeVo.picHttp, viewHolder.challengeLogo_iv,
				options);
		viewHolder.pkTitle_tv.setText(challengeVo.pkTitle);
		viewHolder.teacherName_tv.setText(challengeVo.teacherName);
		// The string hardLevel is parsed to an int, so "2" gives two stars, both filled. A null or
		// non-numeric value throws NumberFormatException.
		int difficulty = Integer.valueOf(challengeVo.hardLevel);
		viewHolder.difficult_bar.setNumStars(difficulty);
		viewHolder.difficult_bar.setRating(difficulty);
		viewHolder.time_tv.setText(challengeVo.competitionTimeStr);
		// 点击事件交给宿主页面处理
		viewHolder.ll_point_parent.setOnClickListener((View.OnClickListener) mContext);
		return convertView;
	}

	/**
	 * Holds the row's child views, so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		ImageView challengeLogo_iv;
		TextView pkTitle_tv;
		TextView teacherName_tv;
		RatingBar difficult_bar;
		TextView time_tv;
		LinearLayout ll_point_parent;
	}
}
