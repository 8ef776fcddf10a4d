/*
 * Backs a list of recommended videos in which each inner list is one row of one or two entries,
 * with an optional ad banner row. getCount sets how many rows exist and getItemViewType marks
 * position 4 as the ad row. getView then inflates or recycles the matching holder type and binds
 * either the video slots or the ad image. Tapping a video fills the one shared Intent with that
 * entry's extras and starts PlayActivity. Tapping the ad opens WebActivity with a ShareVo built
 * from the ad fields.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.PlayActivity;
import com.ralrito.HXBTeacherEducation.activity.WebActivity;
import com.ralrito.HXBTeacherEducation.reply.PlayVideosReply;
import com.ralrito.HXBTeacherEducation.request.ShareVo;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;

import java.util.List;

/**
 * Shows recommended videos two per row, with an ad row at position 4 once there are at least four
 * video rows and an ad. A row with one entry hides its second video.
 */
@SuppressLint("InflateParams")
public class VideoPlayAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity rather than a Context because the click handlers call
	 * overridePendingTransition on it after starting the next screen.
	 */
	private Activity mContext;
	private int showItems;
	private LayoutInflater inflater;
	/**
	 * Each inner list is one row. get(0) is read on every bind, so no inner list may be empty;
	 * get(1) is read only when the size is exactly 2.
	 */
	List<List<PlayVideosReply.VoidListTuiJianEntity>> netsVos;
	/**
	 * One Intent is reused for every video tap. Each tap overwrites the same four extras, so the
	 * activity always receives the values of the thumbnail tapped last.
	 */
	private final Intent intent;
	/**
	 * May be null; getCount then leaves out the ad row, so getView never reaches the ad branch.
	 */
	PlayVideosReply.UserAdListEntity userAdListEntity;
	/**
	 * Shared by every row: low-memory ALPHA_8 bitmaps, a fallback image for empty or failed URIs,
	 * and memory plus disk caching.
	 */
	private final DisplayImageOptions options;

	public VideoPlayAdapter(Activity context, List<List<PlayVideosReply.VoidListTuiJianEntity>> netsVos,int showItems,PlayVideosReply.UserAdListEntity userAdListEntity) {
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.showItems=showItems;
		this.netsVos=netsVos;
		this.userAdListEntity=userAdListEntity;
		intent=new Intent(context,PlayActivity.class);
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.showImageForEmptyUri(R.mipmap.shuffling_default)
		.showImageOnFail(R.mipmap.shuffling_default)
		.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// Caps the list at four video rows plus the ad row: three inner lists give 3 rows, four or
		// more give 5, or 4 without an ad. Inner lists past the fourth are never shown, and with
		// fewer than four there is no ad row.
		return netsVos.size()>=4?(userAdListEntity==null?4:5):netsVos.size();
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
	public int getItemViewType(int position) {
		// Position 4 exists only when getCount returns 5, which requires a non-null ad. With
		// exactly four video rows the positions are 0 to 3, so type 0 never occurs.
		return position==4?0:1;
	}

	@Override
	public int getViewTypeCount() {
		// Two types make the ListView keep a separate recycle pool for each layout. A recycled
		// convertView therefore carries the holder class that the getTag cast below expects.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only one of these holders is filled on each call, the one matching the row's view type.
		ViewHolder viewHolder = null;
		ViewHolder1 viewHolder1=null;
		Log.e("--^_^-->getView", position+"");
		if (convertView == null) {
		if(getItemViewType(position)==1){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_video_show, null);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageview2);
			viewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
			viewHolder.tv_video_name = (TextView) convertView.findViewById(R.id.tv_video_name);
			viewHolder.tv_video_name1 = (TextView) convertView.findViewById(R.id.tv_video_name1);
			convertView.setTag(viewHolder);
		}else{
			viewHolder1=new ViewHolder1();
			convertView = inflater.inflate(R.layout.item_video_show_b, null);
			viewHolder1.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
			convertView.setTag(viewHolder1);
		}
			
		} else {
			if(getItemViewType(position)==1){
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				viewHolder1=(ViewHolder1)convertView.getTag();
			}
		}
		if(getItemViewType(position)==1){
		// The divider line appears only above the first row. It is set in both branches because a
		// recycled view may arrive with either state.
		if(position==0){
			viewHolder.tv_line.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_line.setVisibility(View.GONE);
		}
		viewHolder.tv_video_name.setText(netsVos.get(position).get(0).title);
		// The stored duration is multiplied by 1000 to give formatTime milliseconds; for example,
		// 125 becomes 125000 ms and is shown as "00:02:05".
		viewHolder.tv_time.setText(formatTime(netsVos.get(position).get(0).timeLongPlay*1000L));
		ImageLoader.getInstance().displayImage(netsVos.get(position).get(0).picHttp,viewHolder.imageView1, options,new ImageloadListener());
		// Recycled rows may have hidden the second slot earlier, so the second slot is made
		// visible again explicitly. Any size other than 2 hides it.
		if(netsVos.get(position).size()==2){
			viewHolder.imageView2.setVisibility(View.VISIBLE);
			viewHolder.tv_video_name1.setVisibility(View.VISIBLE);
			viewHolder.tv_time1.setVisibility(View.VISIBLE);
			viewHolder.tv_video_name1.setText(netsVos.get(position).get(1).title);
			viewHolder.tv_time1.setText(formatTime(netsVos.get(position).get(1).timeLongPlay*1000L));
			ImageLoader.getInstance().displayImage(netsVos.get(position).get(1).picHttp,viewHolder.imageView2, options,new ImageloadListener());
		}else{
			viewHolder.imageView2.setVisibility(View.GONE);
			viewHolder.tv_video_name1.setVisibility(View.GONE);
			viewHolder.tv_time1.setVisibility(View.GONE);
		}
		// Listeners are attached again on every bind so that the captured position matches the row
		// this recycled view now shows.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("videoSnMi", netsVos.get(position).get(0).videoSnMi);
				intent.putExtra("knowledgeCode", netsVos.get(position).get(0).knowledgeCode);
				intent.putExtra("userid", netsVos.get(position).get(0).userAcc.id);
				intent.putExtra("videoid",netsVos.get(position).get(0).id+"");
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			}
		});
		// The second slot's listener is attached even when that slot is GONE; a GONE view receives
		// no taps, so get(1) is never read for a one-entry row.
		viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("videoSnMi", netsVos.get(position).get(1).videoSnMi);
				intent.putExtra("knowledgeCode", netsVos.get(position).get(1).knowledgeCode);
				intent.putExtra("userid", netsVos.get(position).get(1).userAcc.id);
				intent.putExtra("videoid",netsVos.get(position).get(1).id+"");
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			}
		});
		}else{
			// Reached only at position 4, where getCount guarantees userAdListEntity is non-null.
			ImageLoader.getInstance().displayImage(userAdListEntity.picHttp,viewHolder1.imageView1, options);
			viewHolder1.imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike video taps, each ad tap builds a fresh Intent; the ShareVo travels as
					// a Serializable under the "share" key with sharing switched on.
					Intent intents = new Intent(mContext, WebActivity.class);
					ShareVo shareVo =new ShareVo();
					shareVo.content = userAdListEntity.description;
					shareVo.title = userAdListEntity.title;
					shareVo.url = userAdListEntity.clickValue;
					shareVo.showShare = true;
					Bundle bundle =new Bundle();
					bundle.putSerializable("share", shareVo);
					intents.putExtras(bundle);
					mContext.startActivity(intents);
					mContext.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holder for a video row: two thumbnail, title and duration slots plus the first-row divider.
	 */
	class ViewHolder{
		ImageView imageView1;
		ImageView imageView2;
		TextView tv_line;
		TextView tv_time;
		TextView tv_time1;
		TextView tv_video_name;
		TextView tv_video_name1;
	}
	
	/**
	 * Holder for the ad row, which has only the banner image.
	 */
	class ViewHolder1{
		ImageView imageView1;
	}
	/**
	 * Formats a duration in milliseconds as HH:mm:ss (days are dropped).
	 */
	public String formatTime(Long ms) {
		// Unit sizes in milliseconds are 1000, 60000, 3600000 and 86400000, which all fit in an
		// Integer.
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;

		// Whole days are removed first so that hour stays below 24; for example, 90061000 ms gives
		// 1 day, 1 hour, 1 minute and 1 second and is shown as "01:01:01".
		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		Long milliSecond = ms - day * dd - hour * hh - minute * mi - second
				* ss;

		StringBuffer sb = new StringBuffer();
		// Each field below 10 gets a leading zero. A negative input fails the >= 0 test and is
		// printed without padding.
		if (hour >= 0 && hour < 10) {
			sb.append("0" + hour + ":");
		} else {
			sb.append(hour + ":");
		}
		if (minute >= 0 && minute < 10) {
			sb.append("0" + minute + ":");
		} else {
			sb.append(minute + ":");
		}
		if (second >= 0 && second < 10) {
			sb.append("0" + second);
		} else {
			sb.append(second + "");
		}
		return sb.toString();
	}
}
