/*
 * Feeds an ExpandableListView of uploads grouped as GroupEntityUp entries, each child being cast
 * to UploadInfo. Rows in group 0 show a progress bar, title, speed and transferred size, while
 * rows in other groups show the two picture layouts instead. Deletion takes two steps over
 * EventBus. Tapping a row's delete icon posts that row's file path as a string and shows one
 * shared dialog. Only the dialog's confirm button then posts "delete", so a subscriber receives
 * the path first and "delete" only if the user confirms.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.util.uploader.UploadInfo;
import com.ralrito.HXBTeacherEducation.view.CustomDialog;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyVideoAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener
{
	private List<GroupEntityUp> groupList;
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * One dialog per adapter, built and given its content view once in the constructor and reused
	 * by every delete tap.
	 */
	private final CustomDialog dialog;

	public MyVideoAdapter(Context context, List<GroupEntityUp> group_list)
	{
		super();
		this.context = context;
		groupList = group_list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		dialog = builder.create();
		View layout = inflater.inflate(R.layout.customdialog_delete, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		Button confirm_btn = (Button) layout.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Posts a bare "delete" string with no path; the path was already posted by
				// onClick when the dialog opened.
				EventBus.getDefault().post("delete");
				dialog.dismiss();
			}
		});
	}

	@Override
	public int getGroupCount()
	{
		// Unlike the child lists, groupList itself must be non-null.
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A group whose child list is null counts as having zero children.
		return groupList.get(groupPosition).getChildEntities() == null ? 0
				: groupList.get(groupPosition).getChildEntities().size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupList.get(groupPosition);
	}

	@Override
	public UploadInfo getChild(int groupPosition, int childPosition)
	{
		// Assumes every child stored in a group is an UploadInfo; any other type throws
		// ClassCastException here.
		return (UploadInfo) groupList.get(groupPosition).getChildEntities()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids are plain positions, so they cannot be stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		// The group holder is not stored as a tag, so both lookups run on every call, even for
		// recycled views.
		GroupViewHolder holder = new GroupViewHolder();
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_record_group, null);
		}
		holder.groupName = (TextView) convertView
				.findViewById(R.id.one_status_name);
		holder.iv_point = (ImageView) convertView
				.findViewById(R.id.imageView1);
		holder.groupName.setText(groupList.get(groupPosition).getGroupName());
		// Only groups 0 and 1 get a point image; any later group keeps whatever image the inflated
		// or recycled view already had.
		switch (groupPosition)
		{
		case 0:
			holder.iv_point
					.setImageResource(R.mipmap.red_point);
			break;
		case 1:
			holder.iv_point
					.setImageResource(R.mipmap.green_point);
			break;

		default:
			break;
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		UploadInfo entity = getChild(groupPosition, childPosition);
		Log.e("--^_^-->getChildView", entity.progress + "");
		ChildViewHolder viewHolder;
		if (convertView != null)
		{
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		else
		{
			viewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_upload_video, null);
			viewHolder.ll_container_nearvideo = (LinearLayout) convertView
					.findViewById(R.id.ll_upload_container);
			viewHolder.rl_video_pic1 = (RelativeLayout) convertView
					.findViewById(R.id.rl_video_pic1);
			viewHolder.rl_video_pic2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_video_pic2);
			viewHolder.iv_delete_video = (ImageView) convertView
					.findViewById(R.id.iv_delete_video);
			viewHolder.iv_upload_pic = (ImageView) convertView
					.findViewById(R.id.iv_upload_pic);
			viewHolder.iv_stopUpload = (ImageView) convertView
					.findViewById(R.id.iv_stopUpload);
			viewHolder.horizontal_progress_native = (ProgressBar) convertView
					.findViewById(R.id.horizontal_progress_native);
			viewHolder.tv_upload_speed = (TextView) convertView
					.findViewById(R.id.tv_upload_speed);
			viewHolder.tv_upload_title = (TextView) convertView
					.findViewById(R.id.tv_upload_title);
			viewHolder.tv_upload_name = (TextView) convertView
					.findViewById(R.id.tv_upload_name);
			viewHolder.tv_upload_size = (TextView) convertView
					.findViewById(R.id.tv_upload_size);

			convertView.setTag(viewHolder);

		}
		// Progress, tag and title are bound only for group 0; rows in other groups hide that
		// container rather than clearing it.
		if (groupPosition == 0)
		{
			// The secondary bar runs 5 ahead of the main one, e.g. progress 40 draws a secondary
			// at 45; ProgressBar clamps it to the bar's maximum.
			viewHolder.horizontal_progress_native
					.setSecondaryProgress(entity.progress + 5);
			viewHolder.horizontal_progress_native.setProgress(entity.progress);
			viewHolder.iv_upload_pic.setTag(childPosition);
			viewHolder.ll_container_nearvideo.setVisibility(View.VISIBLE);
			viewHolder.rl_video_pic1.setVisibility(View.GONE);
			viewHolder.rl_video_pic2.setVisibility(View.GONE);
			viewHolder.tv_upload_title.setText(entity.title);
		}
		else
		{
			viewHolder.ll_container_nearvideo.setVisibility(View.GONE);
			viewHolder.rl_video_pic1.setVisibility(View.VISIBLE);
			viewHolder.rl_video_pic2.setVisibility(View.VISIBLE);
		}
		// The adapter itself handles every delete icon, and the tag carries entity.file so onClick
		// can post which upload was tapped.
		viewHolder.iv_delete_video.setOnClickListener(this);
		viewHolder.iv_delete_video.setTag(entity.file);
		viewHolder.tv_upload_name.setText(entity.time);

		// entity.file must be non-null, since new File(null) throws NullPointerException; a
		// missing file reports length 0.
		File file = new File(entity.file);

		if (entity.transferredSize != null)
		{
			viewHolder.tv_upload_size.setVisibility(View.VISIBLE);
			// Integer division truncates to whole megabytes: 5,500,000 bytes gives 5371 after the
			// first division and 5 after the second, so the total shows "5Mb".
			viewHolder.tv_upload_size.setText(entity.transferredSize + "Mb/"
					+ file.length() / 1024 / 1024 + "Mb");
		}
		else
		{
			viewHolder.tv_upload_size.setVisibility(View.GONE);
		}
		// During an upload the speed shows and the stop icon hides; otherwise the reverse, set
		// both ways because views are recycled.
		if (entity.isuping)
		{
			viewHolder.tv_upload_speed.setVisibility(View.VISIBLE);
			viewHolder.tv_upload_speed.setText(entity.speed);
			viewHolder.iv_stopUpload.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.tv_upload_speed.setVisibility(View.GONE);
			viewHolder.iv_stopUpload.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	static class GroupViewHolder
	{
		TextView groupName;
		ImageView iv_point;
	}

	/**
	 * Filled once per inflated child row and kept as its tag.
	 */
	static class ChildViewHolder
	{
		public TextView childTitle;
		public ImageView iv_trash;
		public ImageView iv_star;
		public LinearLayout ll_container_nearvideo;
		public RelativeLayout rl_video_pic1;
		public RelativeLayout rl_video_pic2;
		public ImageView iv_delete_video;
		public ImageView iv_upload_pic;
		public ImageView iv_stopUpload;
		public ProgressBar horizontal_progress_native;
		public TextView tv_upload_speed;
		public TextView tv_upload_title;
		public TextView tv_upload_name;
		public TextView tv_upload_size;
	}

	@Override
	public void onClick(View v)
	{
		// Only the delete icon is handled; it opens the confirm dialog and posts the tag as a
		// string, which reads "null" if the tag is null.
		switch (v.getId())
		{
		case R.id.iv_delete_video:
			dialog.show();
			EventBus.getDefault().post(v.getTag() + "");
			break;
		}
	}
}
