/*
 * Shows a list of competition reminder entries as rows of the challenge_item layout. The
 * constructor keeps the caller's list and takes the shared image loader from BaseApplication.
 * getView inflates a row only when the ListView passes no recycled view, and stores that row's
 * child views in a ViewHolder tag. It then fills the row from the entry's nested
 * userCompetitionQuestion. The layout's advert, subscribe and trailer views are hidden on every
 * bind, so only the challenge block shows.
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
import com.ralrito.HXBTeacherEducation.reply.RemindReply;

import java.util.List;

public class RemindAdapter extends BaseAdapter {
	/**
	 * This is the caller's list reference, not a copy. After the caller changes it and calls
	 * notifyDataSetChanged, the new contents show up. If it is null, getCount throws.
	 */
	private List<RemindReply.UserCompetitionAlarmListEntity> challengeVos;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RemindAdapter(Context mContext,
			List<RemindReply.UserCompetitionAlarmListEntity> challengeVos) {
		this.challengeVos = challengeVos;
		inflater = LayoutInflater.from(mContext);
		imageLoader = BaseApplication.instance.getImageLoader();
		// An empty or failed picture URL shows photo_default instead. Loaded pictures are cached
		// both in memory and on disk, so scrolling back does not refetch them.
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
		// The id is just the position, so ids do not follow an entry when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle. In that case the row is inflated
		// and its views are looked up once. A recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.challenge_item, null);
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
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RemindReply.UserCompetitionAlarmListEntity challengeVo = challengeVos.get(position);

		// These visibility flags are set on every bind, so a recycled row cannot keep a state from
		// another use of the layout.
		viewHolder.challenge_ll.setVisibility(View.VISIBLE);

		viewHolder.advert_iv.setVisibility(View.GONE);

		// The URL and every text below come from userCompetitionQuestion. If that is null, or its
		// userAcc is null, this row throws.
		imageLoader.displayImage(challengeVo.userCompetitionQuestion.picHttp,
				viewHolder.challengeLogo_iv, options);

		viewHolder.subscribe_iv.setVisibility(View.GONE);
		viewHolder.trailer_iv.setVisibility(View.GONE);

		viewHolder.pkTitle_tv.setText(challengeVo.userCompetitionQuestion.content);

		viewHolder.teacherName_tv.setText(challengeVo.userCompetitionQuestion.userAcc.nickName);

		// hardLevel is a string that is parsed here. For example, "3" gives a bar of three stars,
		// all filled. A null or non-numeric value throws NumberFormatException.
		int difficulty = Integer
				.valueOf(challengeVo.userCompetitionQuestion.hardLevel);
		viewHolder.difficult_bar.setNumStars(difficulty);
		viewHolder.difficult_bar.setRating(difficulty);

		viewHolder.time_tv.setText(challengeVo.userCompetitionQuestion.competitionTimeStr);

		viewHolder.advert_iv.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Holds the row's child views, so findViewById runs only when a row is first inflated.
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

	}
}
