/*
 * Shows at most eight competition questions, each as a row with a title, a start date and a
 * picture. Tapping the picture opens the detail screen with the question id and a type of "2".
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.PKGameDetailActivity;
import com.ralrito.HXBTeacherEducation.reply.PkfirstReply;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;

import java.util.List;

/**
 * Row views are cached in a ViewHolder through setTag, and the click listener is replaced on every
 * bind.
 */
public class PkfirstAdapter extends BaseAdapter{
private DisplayImageOptions options;

private List<PkfirstReply.UserCompetitionQuestionListEntity>  childDatas;
private Activity qualityGoodsActivity;
private LayoutInflater inflater;
public PkfirstAdapter(Activity qualityGoodsActivity, List<PkfirstReply.UserCompetitionQuestionListEntity> childDatas) {
		this.qualityGoodsActivity = qualityGoodsActivity;
		this.childDatas = childDatas;
	// Empty or failed URLs show the default image, and loaded images are cached in memory and on
	// disk.
	options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.shuffling_default)
			.showImageOnFail(R.mipmap.shuffling_default).cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		 inflater = LayoutInflater.from(qualityGoodsActivity);
	}
	/**
	 * With 12 items this returns 8, and with 5 items it returns 5.
	 */
	@Override
	public int getCount() {
		// 最多显示8条
		return childDatas.size()<8?childDatas.size():8;
	}

	@Override
	public Object getItem(int position) {
		return childDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pkfirst,
					null);
			holder = new ViewHolder();
			holder.videotitle_tv = (TextView) convertView
					.findViewById(R.id.tv_title);

			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.iv_video_pic = (ImageView) convertView
					.findViewById(R.id.iv_video_pic);


			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The final position is captured so the listener opens the question bound to this row,
		// even when the view is recycled.
		holder.iv_video_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(qualityGoodsActivity,  PKGameDetailActivity.class);
				// The id is turned into a string by concatenation, and the type is always "2" from
				// this list.
				intent.putExtra("id", ""+childDatas.get(position).id);
				intent.putExtra("type", "2");

				qualityGoodsActivity.startActivity(intent);
				// The animation is applied on the parent activity, so the hosting activity must
				// have one or getParent() returns null.
				qualityGoodsActivity.getParent().overridePendingTransition(R.anim.slide_right_in,
						R.anim.fixed);
			}
		});
		// Only the text before the first space is kept, so "X Y" shows "X", and text with no space
		// shows whole; a null begin time throws.
		holder.tv_time.setText(childDatas.get(position).competitionBegintime.split(" ")[0]);
		holder.videotitle_tv.setText(childDatas.get(position).content);

		ImageLoader.getInstance().displayImage(childDatas.get(position).picHttp, holder.iv_video_pic, options, new ImageloadListener());
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView videotitle_tv;
		TextView tv_time;
		ImageView iv_video_pic;

	}
}
