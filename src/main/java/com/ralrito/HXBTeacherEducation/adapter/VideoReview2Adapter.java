/*
 * Each reply row is one TextView, kept as the row's tag and refilled from the reply at that
 * position. getCount caps the number of rows unless isAll is set, so the same adapter serves both
 * the collapsed and the full reply list.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.reply.ReviewReply;

import java.util.List;

/**
 * Replies under one top-level comment, one line each: "nick 回复 toNick: content". Collapsed it
 * shows at most MAX_COLLAPSED rows; VideoReviewAdapter offers "查看全部回复" from five replies on.
 */
public class VideoReview2Adapter extends BaseAdapter {

	private static final int MAX_COLLAPSED = 4;

	private Context context;
	List<ReviewReply.UserVideoCommentListEntity.UserVideoComment2ListEntity> lists;
	boolean isAll;

	public VideoReview2Adapter(List<ReviewReply.UserVideoCommentListEntity.UserVideoComment2ListEntity> lists,
			Context context, boolean isAll) {
		this.context = context;
		this.lists = lists;
		this.isAll = isAll;
	}

	@Override
	public int getCount() {
		if (lists == null) {
			return 0;
		}
		// Collapsed, 3 replies give 3 rows and 7 give 4; with isAll set, 7 give 7.
		return isAll || lists.size() < MAX_COLLAPSED ? lists.size() : MAX_COLLAPSED;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_reply;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.video_item_review2, null);
			tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			convertView.setTag(tv_reply);
		} else {
			tv_reply = (TextView) convertView.getTag();
		}
		ReviewReply.UserVideoCommentListEntity.UserVideoComment2ListEntity reply = lists.get(position);
		StringBuilder text = new StringBuilder();
		// A reply without userAcc starts with an empty name, giving ": content".
		text.append(reply.userAcc != null ? reply.userAcc.nickName : "");
		// The reply target is added only when its nickname exists: A replying to B gives "A 回复 B:
		// hi", otherwise "A: hi".
		if (reply.toUserAcc != null && reply.toUserAcc.nickName != null) {
			text.append(" 回复 ").append(reply.toUserAcc.nickName);
		}
		text.append(": ").append(reply.content);
		tv_reply.setText(text);
		return convertView;
	}
}
