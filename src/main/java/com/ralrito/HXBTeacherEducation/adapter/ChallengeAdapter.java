/*
 * Shows a list of PK challenge questions with the challenge_item layout. Each row gets the
 * question picture, content text, author nickname, difficulty as stars and competition time. The
 * advert, subscribe, trailer and change views stay hidden on every row. The list given to the
 * constructor must not be null, because getCount calls size() on it directly.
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
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;
import com.ralrito.HXBTeacherEducation.vo.UserCompetitionQuestionListVo;

import java.util.List;

public class ChallengeAdapter extends BaseAdapter {

	/**
	 * The row data, kept by reference. Changes made to it by the caller show up the next time the
	 * list refreshes.
	 */
	private List<UserCompetitionQuestionListVo> challengeVos;
	private ImageLoader imageLoader;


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

	private LayoutInflater inflater;
	private DisplayImageOptions options;

	/**
	 * A missing or failed picture URL shows the default photo image. Loaded pictures are cached in
	 * memory and on disk.
	 */
	public ChallengeAdapter(Context mContext, List<UserCompetitionQuestionListVo> challengeVos) {
		this.challengeVos = challengeVos;
		inflater = LayoutInflater.from(mContext);
		this.imageLoader = BaseApplication.instance.getImageLoader();
		/** 初始化图片显示设置对象 */
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.photo_default)
				.showImageOnFail(R.mipmap.photo_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Recycles rows through the ViewHolder in the tag, so the view lookups run only on
		// inflation.
		if (convertView==null){
			convertView = inflater.inflate(R.layout.challenge_item,null);
			viewHolder = new ViewHolder();
			viewHolder.challenge_ll = (LinearLayout) convertView.findViewById(R.id.challengelayout);
			viewHolder.advert_iv = (ImageView) convertView.findViewById(R.id.advert);
			viewHolder.challengeLogo_iv = (ImageView) convertView.findViewById(R.id.challengelogo);
			viewHolder.subscribe_iv = (ImageView) convertView.findViewById(R.id.subscribe);
			viewHolder.iv_change=(ImageView) convertView.findViewById(R.id.iv_change);
			viewHolder.trailer_iv = (ImageView) convertView.findViewById(R.id.trailer);
			viewHolder.pkTitle_tv = (TextView) convertView.findViewById(R.id.pkTitle);
			viewHolder.teacherName_tv = (TextView) convertView.findViewById(R.id.teacherName);
			viewHolder.difficult_bar = (RatingBar) convertView.findViewById(R.id.difficult);
			viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/** 绑定数据 */
		UserCompetitionQuestionListVo challengeVo = challengeVos.get(position);

		// Visibility is set on every bind, so a recycled row never keeps a state from an earlier
		// item.
		viewHolder.challenge_ll.setVisibility(View.VISIBLE);
		viewHolder.advert_iv.setVisibility(View.GONE);

		ImageLoader.getInstance().displayImage(challengeVo.picHttp,viewHolder.challengeLogo_iv,options,new ImageloadListener());

		viewHolder.subscribe_iv.setVisibility(View.GONE);
		viewHolder.trailer_iv.setVisibility(View.GONE);
		viewHolder.pkTitle_tv.setText(challengeVo.content);
		// Each question must carry a non-null userAcc, or binding this row fails.
		viewHolder.teacherName_tv.setText(challengeVo.userAcc.nickName);
		// hardLevel must be a numeric string, or Integer.valueOf throws NumberFormatException. The
		// same value sets both the star count and the rating, so the bar is always full. For
		// example, "3" draws 3 of 3 stars.
		int i = Integer.valueOf(challengeVo.hardLevel);
		viewHolder.difficult_bar.setNumStars(i);
		viewHolder.difficult_bar.setRating(i);
		viewHolder.time_tv.setText(challengeVo.competitionTimeStr);
		viewHolder.advert_iv.setVisibility(View.GONE);
		// The change marker is always hidden in this adapter.
		viewHolder.iv_change.setVisibility(View.GONE);

		return convertView;
	}

	class ViewHolder{
		LinearLayout challenge_ll;
		ImageView advert_iv,challengeLogo_iv,subscribe_iv,trailer_iv,iv_change;
		TextView pkTitle_tv,teacherName_tv,time_tv;
		RatingBar difficult_bar;
	}

}
