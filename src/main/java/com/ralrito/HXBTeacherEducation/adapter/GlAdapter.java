/*
 * Supplies five fixed filter rows, each showing a different number of stars. When a row is tapped,
 * its checked state is recorded in the "checkable" preferences store. No data list backs the
 * adapter, and each item is just its position.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.util.SPUtils;
import com.ralrito.HXBTeacherEducation.view.CheckAbleLinearLayout;

public class GlAdapter extends BaseAdapter {

	Context mcontext;
	private SPUtils sputils;

	public GlAdapter(Context mcontext) {
		this.mcontext = mcontext;
		sputils = new SPUtils(mcontext, "checkable");
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Glholder glholder;
		if (view == null) {
			view = LayoutInflater.from(mcontext).inflate(R.layout.filter_item, null);
			glholder = new Glholder();
			glholder.clickview = (CheckAbleLinearLayout) view.findViewById(R.id.check_ll);
			glholder.star1 = (ImageView) view.findViewById(R.id.iv_star1);
			glholder.star2 = (ImageView) view.findViewById(R.id.iv_star2);
			glholder.star3 = (ImageView) view.findViewById(R.id.iv_star3);
			glholder.star4 = (ImageView) view.findViewById(R.id.iv_star4);
			glholder.star5 = (ImageView) view.findViewById(R.id.iv_star5);
			view.setTag(glholder);
		} else {
			glholder = (Glholder) view.getTag();
		}
		// Stars 1 to 4 are hidden first so a recycled row drops the stars of its previous
		// position; star 5 is never hidden.
		glholder.star1.setVisibility(View.GONE);
		glholder.star2.setVisibility(View.GONE);
		glholder.star3.setVisibility(View.GONE);
		glholder.star4.setVisibility(View.GONE);
		// The cases have no break until the last one, so each case runs on into the ones below it.
		// Position 0 shows stars 1 to 5, position 2 shows stars 3 to 5 and position 4 shows only
		// star 5; row p shows 5 − p stars.
		switch (position) {
			case 0:
				glholder.star1.setVisibility(View.VISIBLE);
			case 1:
				glholder.star2.setVisibility(View.VISIBLE);
			case 2:
				glholder.star3.setVisibility(View.VISIBLE);
			case 3:
				glholder.star4.setVisibility(View.VISIBLE);
			case 4:
				glholder.star5.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		glholder.clickview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stores "1" or "0" under the row's key, such as "2check" for position 2, reading
				// the layout's checked state at the moment of the click.
				if (((CheckAbleLinearLayout) v).isChecked()) {
					sputils.putString(position + "check", "1");
				} else {
					sputils.putString(position + "check", "0");
				}
			}
		});
		return view;
	}

	class Glholder {
		CheckAbleLinearLayout clickview;
		ImageView star1, star2, star3, star4, star5;
	}
}
