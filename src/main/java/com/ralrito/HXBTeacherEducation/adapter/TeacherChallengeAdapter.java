/*
 * Shows challenge rows on the teacher home page. Every row is built from one layout and its
 * content does not depend on position. Each bind rebuilds a strip of three difficulty icons and
 * makes the row's image start PlayActivity through an Intent built once in the constructor.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.PlayActivity;

import java.util.List;

/**教师端首页挑战项*/
public class TeacherChallengeAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * Created once and reused for every click, so all rows start the same activity with no extras.
	 */
	private final Intent intent;

	public TeacherChallengeAdapter(Activity mContext, List<Object> netsVos) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		intent = new Intent(mContext, PlayActivity.class);

	}

	@Override
	public int getCount() {
		// The row count is fixed at ten and does not depend on the list passed to the constructor.
		return 10;
	}

	@Override
	public Object getItem(int position) {

		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_teacher_challenge,
					null);
			holder.image = (ImageView) convertView.findViewById(R.id.imageview1);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_teachername = (TextView) convertView
					.findViewById(R.id.tv_teacher_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.ll_difficult = (LinearLayout) convertView
					.findViewById(R.id.ll_difficult);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, including for recycled rows; the strip is cleared first, so icons
		// never pile up.
		addView(holder.ll_difficult);
		setListener(holder.image,"");
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView tv_title;
		TextView tv_date;
		TextView tv_teachername;
		LinearLayout ll_difficult;
	}

	private void addView(LinearLayout view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Replaces the layout parameters the strip had from XML, giving it full width and content
		// height.
		view.setLayoutParams(lp);
		view.setOrientation(LinearLayout.HORIZONTAL);
		// 复用的视图先清空已有的难度图标
		view.removeAllViews();
		// Adds exactly three icons, each with 5 px of right padding as spacing.
		for(int i=0 ;i<3 ;i++){
			
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setPadding(0, 0,5, 0);
			imageView.setImageResource(R.mipmap.difficult);
			view.addView(imageView);
		}
		
	}

	/**
	 * Converts a dp value to pixels using the device display density.
	 */

	private int calculateDpToPx(int padding_in_dp) {
		// Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 5 dp at
		// density 1.5 gives 7.5 + 0.5 = 8 px, and 8 dp at density 2.0 gives 16.5, truncated to 16.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
		return padding_in_px;
	}
	
	public void setListener(ImageView imageView, final String path) {
		// A new listener is set on each bind, replacing the old one; every click starts the shared
		// Intent.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					mContext.startActivity(intent);

				

			}
		});
	}

}
