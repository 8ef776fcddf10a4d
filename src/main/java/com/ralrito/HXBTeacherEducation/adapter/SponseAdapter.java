/*
 * Shows sponsor entries grouped by date. Each row has a date label and a nested MyListView of
 * challenges. For each row, getView creates a new SponseChildAdapter over that date's challengeVos
 * and gives it this adapter's Context. The child casts that Context to View.OnClickListener, so
 * the context passed in here must implement that interface. Row 0 gets different divider and
 * margin views from the rows after it.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.view.MyListView;
import com.ralrito.HXBTeacherEducation.vo.ChallengeVo;
import com.ralrito.HXBTeacherEducation.vo.SponsorVo;

import java.util.List;

public class SponseAdapter extends BaseAdapter {
	private List<SponsorVo> sponsorVos;
	/**
	 * This context is passed on to every child adapter, which casts it to a click listener.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SponseAdapter(Context mContext, List<SponsorVo> sponsorVos) {
		this.sponsorVos = sponsorVos;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		imageLoader = BaseApplication.instance.getImageLoader();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.photo_default)
				.showImageOnFail(R.mipmap.photo_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return sponsorVos.size();
	}

	@Override
	public Object getItem(int position) {
		return sponsorVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sponse_item, null);
			viewHolder = new ViewHolder();
			viewHolder.date_tv = (TextView) convertView.findViewById(R.id.date);
			viewHolder.sponsorListView = (MyListView) convertView
					.findViewById(R.id.sponsorListView);
			viewHolder.margin = convertView
					.findViewById(R.id.margin);
			viewHolder.nextLine = convertView
					.findViewById(R.id.nextLine);
			viewHolder.firstLine = convertView
					.findViewById(R.id.firstLine);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SponsorVo sponsorVo = sponsorVos.get(position);
		// The divider and margin visibility is set on both branches. A recycled row that was once
		// row 0 is reset when it is reused at another position, and the other way round.
		if (position == 0) {
			viewHolder.firstLine.setVisibility(View.VISIBLE);
			viewHolder.nextLine.setVisibility(View.GONE);
			viewHolder.margin.setVisibility(View.VISIBLE);
		} else {
			viewHolder.margin.setVisibility(View.GONE);
			viewHolder.firstLine.setVisibility(View.GONE);
			viewHolder.nextLine.setVisibility(View.VISIBLE);
		}
		viewHolder.date_tv.setText(sponsorVo.date);
		List<ChallengeVo> challengeVos = sponsorVo.challengeVos;
		if (challengeVos != null && challengeVos.size() > 0) {
			// A new child adapter is created on every bind, so the nested list always reflects the
			// current group.
			SponseChildAdapter adapter = new SponseChildAdapter(mContext,
					challengeVos);
			viewHolder.sponsorListView.setAdapter(adapter);
		} else {
			// Clearing the adapter for an empty or null group keeps a recycled row from showing
			// the previous date's challenges.
			viewHolder.sponsorListView.setAdapter(null);
		}
		return convertView;
	}

	/**
	 * Holds the date label, the nested list and the three spacing views, looked up once per
	 * inflated row.
	 */
	class ViewHolder {
		TextView date_tv;
		MyListView sponsorListView;
		View margin;
		View nextLine;
		View firstLine;
	}
}
