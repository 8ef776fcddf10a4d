/*
 * Shows one status image per secretary entry, picked from the entry's stateFlag string. The list
 * is kept by reference, and getSecretaryVos exposes it so callers can change entries before
 * refreshing. Rows are recycled through a ViewHolder tag.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.vo.SecretaryVo;

import java.util.List;

public class SecretaryAdapter extends BaseAdapter {

	public List<SecretaryVo> getSecretaryVos() {
		return secretaryVos;
	}

	private List<SecretaryVo> secretaryVos;
	private Context mContext;
	private LayoutInflater inflater;

	public SecretaryAdapter(Context mContext, List<SecretaryVo> secretaryVos) {
		this.mContext = mContext;
		this.secretaryVos = secretaryVos;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list makes this throw, because no null check is made here.
		return secretaryVos.size();
	}

	@Override
	public Object getItem(int position) {
		return secretaryVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.secretary_item, null);
			holder = new ViewHolder();
			holder.secretary_tv = (ImageView) convertView
					.findViewById(R.id.secretary);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SecretaryVo secretaryVo = secretaryVos.get(position);
		// TextUtils.equals accepts null. Flags "1" and "2" both show hold_answer, and "3" shows
		// leisure. For any other value, including null, setImageResource is not called, so the row
		// keeps whatever image it already had.
		if (TextUtils.equals("1", secretaryVo.stateFlag)) {
			holder.secretary_tv.setImageResource(R.mipmap.hold_answer);
		} else if (TextUtils.equals("2", secretaryVo.stateFlag)) {//接听电话
			holder.secretary_tv.setImageResource(R.mipmap.hold_answer);
		} else if (TextUtils.equals("3", secretaryVo.stateFlag)) {//空闲
			holder.secretary_tv.setImageResource(R.mipmap.leisure);
		}
		return convertView;
	}

	/**
	 * Holds the row's single ImageView, even though the field is named like a TextView.
	 */
	class ViewHolder {
		ImageView secretary_tv;// 秘书状态
	}
}
