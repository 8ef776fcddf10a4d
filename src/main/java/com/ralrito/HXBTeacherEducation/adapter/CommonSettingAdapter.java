package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.vo.CommonListVo;

import java.util.List;

/**
 * 常用语列表 (teacher chat panel): one read-only text row per phrase; a row tap sends it.
 * Rows hold nothing focusable, so the list's item clicks fire.
 */
public class CommonSettingAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CommonListVo> mStrList;

	public CommonSettingAdapter(Context context, List<CommonListVo> list) {
		mInflater = LayoutInflater.from(context);
		mStrList = list;
	}

	@Override
	public int getCount() {
		return mStrList == null ? 0 : mStrList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.qa_common_setting_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.qa_phrase_tv)).setText(mStrList.get(position).getContent());
		return convertView;
	}
}
