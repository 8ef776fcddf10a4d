/*
 * Lists teacher search results. Each row shows a teacher's avatar, 橙号 and nickname, plus the
 * gradeCodeLabel text. getView recycles rows through a ViewHolder tag and attaches a fresh click
 * listener on every bind. On tap, the listener copies that teacher's fields into one Intent shared
 * by the adapter and starts TeacherActivity with a slide-in animation. getItem returns the
 * position, not the entity, so callers must read netsVos to get the teacher.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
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
import com.ralrito.HXBTeacherEducation.activity.TeacherActivity;
import com.ralrito.HXBTeacherEducation.reply.SearchReply;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;

import java.util.List;

public class SearchTeacherAdapter extends BaseAdapter {

	/**
	 * A null list is allowed: getCount then reports zero rows.
	 */
	List<SearchReply.UserAccListEntity> netsVos;
	private LayoutInflater inflater;
	private final DisplayImageOptions options;
	/**
	 * One Intent is built once and reused for every click. Each tap sets the same seven extras, so
	 * values from an earlier tap are overwritten, not mixed in.
	 */
	private final Intent intent;
	private Activity mContext;

	public SearchTeacherAdapter(Activity mContext,
			List<SearchReply.UserAccListEntity> netsVos) {
		inflater = LayoutInflater.from(mContext);
		this.netsVos = netsVos;
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.shuffling_default)
				.showImageOnFail(R.mipmap.shuffling_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
		intent = new Intent(mContext, TeacherActivity.class);
	}

	@Override
	public int getCount() {
		return netsVos != null ? netsVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the teacher entry.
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
			convertView = inflater.inflate(R.layout.item_search_teacher, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageview1);
			holder.tv_teachername = (TextView) convertView
					.findViewById(R.id.tv_teacher_name);
			holder.tv_video_time = (TextView) convertView
					.findViewById(R.id.tv_video_time);
			holder.tv_video_name = (TextView) convertView
					.findViewById(R.id.tv_video_name);
			holder.ll_container = (LinearLayout) convertView
					.findViewById(R.id.ll_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind and captures the final position. A recycled row
		// therefore opens the teacher now shown in it, not the one it held before.
		holder.ll_container.setOnClickListener(new View.OnClickListener() {// 老师详情

					@Override
					public void onClick(View v) {
						intent.putExtra("accountLevel",
								netsVos.get(position).accountLevel);
						intent.putExtra("nickName",
								netsVos.get(position).nickName);
						intent.putExtra("chengNum",
								netsVos.get(position).chengNum);
						intent.putExtra("accountRssLabel",netsVos.get(position).accountRssLabel);
						intent.putExtra("headPicHttpRead",netsVos.get(position).headPicHttpRead);
						intent.putExtra("isUserRss",netsVos.get(position).isUserRss);
						Log.e("--^_^-->onClick",netsVos.get(position).nickName+"..."+netsVos.get(position).isUserRss);
						// The id is sent as a String by appending "", so the receiver reads it as
						// a string extra. isUserRss and the other fields keep their own types.
						intent.putExtra("id", netsVos.get(position).id + "");
						mContext.startActivity(intent);
						mContext.overridePendingTransition(R.anim.slide_right_in,
								R.anim.fixed);
					}
				});
		// Uses the global ImageLoader singleton with shuffling_default as the fallback image.
		// ImageloadListener receives the load callbacks.
		ImageLoader.getInstance().displayImage(
				netsVos.get(position).headPicHttpRead, holder.image, options,
				new ImageloadListener());
		holder.tv_teachername.setText("橙号:"
				+ netsVos.get(position).chengNum);// 橙号
		holder.tv_video_name.setText(netsVos.get(position).nickName);//名称
		// Appending "" makes a null label show as the text "null" instead of failing.
		holder.tv_video_time.setText(netsVos.get(position).gradeCodeLabel
				+ "");
		return convertView;
	}

	/**
	 * Holds the row's child views, so they are looked up only once per inflated row.
	 */
	class ViewHolder {
		ImageView image;
		TextView tv_teachername;
		TextView tv_video_time;
		TextView tv_video_name;
		LinearLayout ll_container;
	}

}
