/*
 * Shows GradeVo names in grade_item rows, styled by a type string fixed at construction. Type "0"
 * highlights the single row whose position equals selected, "1" draws every row plain, and "2"
 * marks each row whose id is in selectedIds with orange text and a visible hook. Callers change
 * the selection through setSelected or by editing the list from getSelectedIds, then redraw the
 * list for the change to appear.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.vo.GradeVo;

import java.util.ArrayList;
import java.util.List;

public class GradeAdapter extends BaseAdapter {
	private List<GradeVo> grades;
	private LayoutInflater inflater;
	private String type;
	/**
	 * Position of the highlighted row in type "0"; it starts at 0, so the first row is highlighted
	 * until setSelected is called.
	 */
	private int selected;
	private List<String> selectedIds;

	public void setSelected(int select) {
		this.selected = select;
	}

	public List<String> getSelectedIds() {
		// Returns the same list that getView checks, so ids added or removed through it take
		// effect on the next redraw.
		return selectedIds;
	}

	public GradeAdapter(Context context, List<GradeVo> grades, String type) {
		this.grades = grades;
		this.type = type;
		inflater = LayoutInflater.from(context);
		selectedIds = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return grades.size();
	}

	@Override
	public Object getItem(int position) {
		return grades.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grade_item, null);
			viewHolder = new ViewHolder();
			viewHolder.grade_tv = (TextView) convertView
					.findViewById(R.id.grade);
			viewHolder.hook_iv = (ImageView) convertView
					.findViewById(R.id.hook);
			viewHolder.grade_ll = (LinearLayout) convertView
					.findViewById(R.id.gradelayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets text colour, background and hook, since a recycled row still carries
		// the styling of its previous position.
		if ("0".equals(type)) {
			if (position == selected) {
				// The selected row gets orange text on white, every other row dark grey text on
				// light grey.
				viewHolder.grade_tv.setTextColor(Color.parseColor("#ff7200"));
				viewHolder.grade_ll
						.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				viewHolder.grade_tv.setTextColor(Color.parseColor("#2b2b2b"));
				viewHolder.grade_ll
						.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}
			viewHolder.hook_iv.setVisibility(View.GONE);
		} else if ("1".equals(type)) {
			viewHolder.grade_tv.setTextColor(Color.parseColor("#2b2b2b"));
			viewHolder.grade_ll.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.hook_iv.setVisibility(View.GONE);
		} else if ("2".equals(type)) {
			// Membership is tested with equals against the row's id, so selection is kept by id
			// rather than by position.
			if (selectedIds.contains(grades.get(position).id)) {
				viewHolder.grade_tv.setTextColor(Color.parseColor("#ff7200"));
				viewHolder.hook_iv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.grade_tv.setTextColor(Color.parseColor("#2b2b2b"));
				// INVISIBLE rather than GONE keeps the hook's space, so unchecked names line up
				// with checked ones.
				viewHolder.hook_iv.setVisibility(View.INVISIBLE);
			}
			viewHolder.grade_ll.setBackgroundColor(Color.parseColor("#ffffff"));

		}
		viewHolder.grade_tv.setText(grades.get(position).name);
		return convertView;
	}

	class ViewHolder {
		LinearLayout grade_ll;
		TextView grade_tv;
		ImageView hook_iv;
	}
}
