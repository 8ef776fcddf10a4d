/*
 * Shows VideoModel entries in a grid; each cell holds a thumbnail loaded from a local file path,
 * the display name, and a line joining the date and the size in megabytes. It extends ArrayAdapter
 * but overrides getCount and getItem to read its own reference to the list, so a null list gives
 * an empty grid. formatTime turns a millisecond count into a zero-padded hours:minutes:seconds
 * string and is independent of the view code.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.vo.VideoModel;

import java.util.List;

public class GridVideoAdapter extends ArrayAdapter<VideoModel> {
	private List<VideoModel> models;
	private LayoutInflater mViewInflater;
	private Context mContext;
	/**
	 * Shows shuffling_default for an empty or failing image URI and caches loaded images in memory
	 * and on disk.
	 */
	private final DisplayImageOptions options;
	public GridVideoAdapter(Context context,List<VideoModel> objects) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(context, 0, objects);
		models=objects;
		mContext=context;
		mViewInflater=LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()  
		.showImageForEmptyUri(R.mipmap.shuffling_default)  
		.showImageOnFail(R.mipmap.shuffling_default)  
		.cacheInMemory(true)  
		.cacheOnDisk(true)  
		.build();  
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public VideoModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attach set to false applies the grid's layout
			// params while leaving the grid to attach the cell.
			convertView = mViewInflater.inflate(R.layout.view_grid_item_media_chooser, parent, false);
			holder = new ViewHolder();
			holder.iv_video_pic=(ImageView) convertView.findViewById(R.id.iv_video_pic);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// set data
		holder.tv_name.setText(models.get(position).getDisplayName());
		// The size in bytes is divided by 1024 twice and printed with two decimals; for example
		// 5242880 bytes gives "5.00Mb". String.format uses the default locale, so the decimal
		// separator can be a comma.
		holder.tv_time.setText(models.get(position).getDate()+"/"+String.format("%.2f", Double.parseDouble(""+models.get(position).getSize())/1024/1024)+"Mb");
		ImageLoader.getInstance().displayImage("file:///"+models.get(position).getPic(), holder.iv_video_pic,options);
		return convertView;
	}
	/** 
	 * 格式化时间 
	 */  
	public String formatTime(Long ms) {  
		// Unit sizes in milliseconds: a second, a minute, an hour and a day.
		Integer ss = 1000;  
		Integer mi = ss * 60;  
		Integer hh = mi * 60;  
		Integer dd = hh * 24;  

		// Whole days are split off first and each smaller unit is taken from the remainder. Days
		// are not printed, so 3723000 ms gives "01:02:03", while 90061000 ms (one day plus
		// 3661000) also prints "01:01:01".
		Long day = ms / dd;  
		Long hour = (ms - day * dd) / hh;  
		Long minute = (ms - day * dd - hour * hh) / mi;  
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;  
		Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;  

		StringBuffer sb = new StringBuffer();
		// Values from 0 to 9 get a leading zero; negative input yields negative parts, which are
		// printed without padding.
		if(hour >= 0 && hour <10) {  
			sb.append("0"+hour+":");  
		} else {  
			sb.append(hour+":");  
		}

		if(minute >= 0 && minute < 10){  
			sb.append("0"+minute+":");  
		} else {  
			sb.append(minute+":");  
		}  


		if(second >= 0 && second <10 ){  
			sb.append("0"+second);  
		} else {  
			sb.append(""+second);  
		}  
		if(milliSecond >= 0 ){  
		}  
		return sb.toString();  
	}  

	/**
	 * Caches the cell's views so a recycled cell skips findViewById.
	 */
	class ViewHolder{
		ImageView iv_video_pic;
		TextView tv_title;
		TextView tv_video_size,tv_name,tv_time;
	}
}
