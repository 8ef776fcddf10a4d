/*
 * Supplies banner views from GetAdReply.UserAdListEntity records; each row is an item layout with
 * one ImageView filled from the record's picHttp URL through the shared ImageLoader. Empty or
 * failing URLs show shuffling_default, and each load reports to an ImageloadListener created for
 * that call.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.reply.GetAdReply;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	List<GetAdReply.UserAdListEntity> informationVos;
	private DisplayImageOptions options;
	/**
	 * Holds the row's ImageView as the view's tag, so recycled rows skip the lookup.
	 */
	class Imaginfo{
		ImageView imageView;
	}
	public ImageAdapter(Context context,List<GetAdReply.UserAdListEntity> inforVos){
		this.context=context;
		this.informationVos=inforVos;
		options = new DisplayImageOptions.Builder()  
		.showImageForEmptyUri(R.mipmap.shuffling_default)  
		.showImageOnFail(R.mipmap.shuffling_default)  
		.cacheInMemory(true)  
		.cacheOnDisk(true)  
		.build();  
	}
	@Override
	public int getCount() {
		return informationVos.size();
	}

	@Override
	public Object getItem(int position) {
		return informationVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Imaginfo info;
		if (convertView == null) {
			info=new Imaginfo();
			// The inflater is obtained from the stored context on each new row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item,null);
			info.imageView=(ImageView)convertView.findViewById(R.id.viewflow_image);
			convertView.setTag(info);
		}else{
			info=(Imaginfo)convertView.getTag();

		}
		int id=informationVos.get(position).id;
		
		info.imageView.setImageResource(id);
		// The loader fetches picHttp asynchronously and caches it in memory and on disk; a fresh
		// ImageloadListener receives this row's load callbacks.
		ImageLoader.getInstance().displayImage(informationVos.get(position).picHttp, info.imageView,options,new ImageloadListener());
		return convertView;
	}

}
