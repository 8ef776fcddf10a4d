package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.ralrito.HXBTeacherEducation.R;

/**
 * A teacher's live lessons (老师的直播). The backend has no live-lesson list, so callers pass null
 * and the list stays empty; a given item shows as one line of text.
 */
public class TeacherLivingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Object> netsVos;

	public TeacherLivingAdapter(Activity mContext, List<Object> netsVos) {
		inflater = LayoutInflater.from(mContext);
		this.netsVos = netsVos;
	}

	@Override
	public int getCount() {
		return netsVos != null ? netsVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return netsVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_item_teacher_living, null);
		}
		((TextView) convertView.findViewById(R.id.tv_living_title)).setText(String.valueOf(netsVos.get(position)));
		return convertView;
	}
}
