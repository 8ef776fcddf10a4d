/*
 * Shows top-level video comments, each with an avatar, a nickname, the comment text and a nested
 * ListView of replies driven by VideoReview2Adapter. The isAll flag decides whether every comment
 * is listed or only the first ten. Each row's toggle text doubles as its expand state. A tap swaps
 * in a new reply adapter built with the full or limited flag and flips the label.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.reply.ReviewReply;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;

import java.util.List;

public class VideoReviewAdapter extends BaseAdapter {

	private Context context;
	List<ReviewReply.UserVideoCommentListEntity> lists;
	/**
	 * When true, every comment is listed; when false, at most ten are.
	 */
	boolean isAll;
	public VideoReviewAdapter(List<ReviewReply.UserVideoCommentListEntity> lists,
			Context context,boolean isAll) {
		this.context = context;
		this.lists = lists;
		this.isAll=isAll;
	}

	@Override
	public int getCount() {
		// With 15 comments and isAll false the count is 10; with 7 comments it is 7; with isAll
		// true and 15 comments it is 15; a null list gives 0.
		return lists != null ? 10 > lists.size()||isAll == true ? lists.size() : 10 : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new options object on each call, with corners rounded at radius 60 for avatars;
	 * getView calls it once per bind.
	 */
	public DisplayImageOptions getOption() {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageForEmptyUri(R.mipmap.shuffling_default)
								.showImageOnFail(R.mipmap.shuffling_default)
								.cacheInMemory(true).cacheOnDisk(true)
								.displayer(new RoundedBitmapDisplayer(60))
								.build();
		return options;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the toggle's click handler can reach this row's views.
		final ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.square_content, null);
			viewholder.iv_headpic = (ImageView)convertView.findViewById(R.id.iv_headpic);
			viewholder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			viewholder.tv_more_reply = (TextView) convertView.findViewById(R.id.tv_more_reply);
			viewholder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewholder.listview2 = (ListView)convertView.findViewById(R.id.listview2);
			
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv_username.setText(lists.get(position).userAcc.nickName);
		viewholder.tv_content.setText(lists.get(position).content);
		ImageLoader.getInstance().displayImage(lists.get(position).userAcc.headPicHttpRead,viewholder.iv_headpic,getOption(),new ImageloadListener());
		// Every bind attaches a fresh collapsed reply adapter and resets the label, so a recycled
		// row never keeps another comment's expanded state.
		VideoReview2Adapter videoReview2Adapter = new VideoReview2Adapter(lists.get(position).userVideoComment2List, context,false);
		viewholder.listview2.setAdapter(videoReview2Adapter);
		viewholder.tv_more_reply.setText("查看全部回复");
		
		// The toggle is hidden below five replies and shown otherwise; for example, 4 replies hide
		// it and 5 show it. userVideoComment2List must be non-null.
		if(lists.get(position).userVideoComment2List.size()<5){
			viewholder.tv_more_reply.setVisibility(View.GONE);
		}else{
			viewholder.tv_more_reply.setVisibility(View.VISIBLE);
		}
		viewholder.tv_more_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current label is the only state: the expand label means collapsed, so the
				// tap expands, and any other text collapses.
				if(viewholder.tv_more_reply.getText().equals("查看全部回复")){
					// Expanding builds an adapter with the flag true. Collapsing builds one with
					// false.
					VideoReview2Adapter videoReview2Adapter = new VideoReview2Adapter(lists.get(position).userVideoComment2List, context,true);
					viewholder.listview2.setAdapter(videoReview2Adapter);
					viewholder.tv_more_reply.setText("收起回复");
				}else{
					VideoReview2Adapter videoReview2Adapter = new VideoReview2Adapter(lists.get(position).userVideoComment2List, context,false);
					viewholder.listview2.setAdapter(videoReview2Adapter);
					viewholder.tv_more_reply.setText("查看全部回复");
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_headpic;
		TextView tv_username;
		TextView tv_more_reply;
		TextView tv_date;
		TextView tv_content;
		ListView listview2;
	}
}
