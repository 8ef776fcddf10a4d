/*
 * Lists ToAnswerRePly.UserQuestionListEntity records as item_history rows, each showing the grade
 * label of the record's user account and its creation time. Only the first row shows the top
 * spacer view. A ViewHolder tag lets recycled rows skip view lookups. The list is held by
 * reference, so a caller that changes it must call notifyDataSetChanged.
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
import com.ralrito.HXBTeacherEducation.reply.ToAnswerRePly;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private List<ToAnswerRePly.UserQuestionListEntity> challengeVos;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public HistoryAdapter(Context context,
			List<ToAnswerRePly.UserQuestionListEntity> challengeVos) {
		this.challengeVos = challengeVos;
		inflater = LayoutInflater.from(context);
		imageLoader = BaseApplication.instance.getImageLoader();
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
		final ViewHolder viewHolder;
		// A new row is inflated and its views looked up only when there is no recycled view;
		// otherwise the holder comes back from the tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_history, null);
			viewHolder.tv_top_magrn = (TextView) convertView
					.findViewById(R.id.tv_top_magrn);
			viewHolder.tv_lable = (TextView) convertView
					.findViewById(R.id.tv_lable);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.iv_content = (ImageView) convertView
					.findViewById(R.id.iv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches are needed because a recycled view can move between positions; if the view
		// first used for row 0 is reused for row 9, its spacer must be hidden again.
		if (position == 0) {
			viewHolder.tv_top_magrn.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_top_magrn.setVisibility(View.GONE);
		}
		// Requires userAcc to be non-null on every record, otherwise this line throws.
		viewHolder.tv_lable.setText(challengeVos.get(position).userAcc.gradeCodeLabel);
		viewHolder.tv_time.setText(challengeVos.get(position).createDatetime);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_top_magrn, tv_lable, tv_time;
		public ImageView iv_content;
	}
}
