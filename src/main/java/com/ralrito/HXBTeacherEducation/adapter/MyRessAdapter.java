/*
 * Binds a list of UserAccRssListEntity records to ListView rows, one per record, and shows the
 * nested userAccBy account's count text, head picture and nickname. The constructor keeps the
 * caller's list by reference, and getCount, getItem and getView all read that same list, so a
 * caller that changes it must call notifyDataSetChanged. Each inflated row keeps a ViewHolder in
 * its tag. Pictures load through the application-wide ImageLoader, which falls back to a default
 * image.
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
import com.ralrito.HXBTeacherEducation.reply.UserAccRssReply;

import java.util.List;

public class MyRessAdapter extends BaseAdapter {


	private LayoutInflater inflater;
	/**
	 * Held by reference and may be null; getCount then reports 0, so getView is never asked for a
	 * row.
	 */
	private List<UserAccRssReply.UserAccRssListEntity> challengeVos;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public MyRessAdapter(Context mContext,
			List<UserAccRssReply.UserAccRssListEntity> challengeVos) {
		super();
		this.challengeVos = challengeVos;
		this.inflater = LayoutInflater.from(mContext);
		imageLoader = BaseApplication.instance.getImageLoader();

		// Caches in memory and on disk, and shows photo_default when the URI is empty or loading
		// fails.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.photo_default)
				.showImageOnFail(R.mipmap.photo_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the ListView draws no rows instead of throwing.
		return challengeVos == null ? 0 : challengeVos.size();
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
		// The holder is built once per inflated row and stored as the tag, so recycled rows skip
		// the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_myress, null);
			viewHolder = new ViewHolder();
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

		// The else branch matters: a recycled view that was once row 0 would otherwise keep its
		// top margin view visible.
		if (position == 0) {
			viewHolder.tv_top_magrn.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_top_magrn.setVisibility(View.GONE);
		}
		UserAccRssReply.UserAccRssListEntity userAccRss = challengeVos
				.get(position);

		// Each field is written only when non-null, so a recycled row keeps the earlier item's
		// text or image for any field that is null here.
		if (userAccRss.userAccBy != null) {
			if (userAccRss.userAccBy.accountRss != null) {
				// Shows the count followed by a fixed suffix.
				viewHolder.tv_lable.setText(userAccRss.userAccBy.accountRss
						+ "粉丝");
			}
			if (userAccRss.userAccBy.headPicHttpRead != null) {
				imageLoader.displayImage(
						userAccRss.userAccBy.headPicHttpRead,
						viewHolder.iv_content, options);
			}
			if (userAccRss.userAccBy.nickName != null) {
				viewHolder.tv_time.setText(userAccRss.userAccBy.nickName);
			}
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tv_top_magrn;
		public TextView tv_lable;
		public TextView tv_time;
		public ImageView iv_content;
	}
}
