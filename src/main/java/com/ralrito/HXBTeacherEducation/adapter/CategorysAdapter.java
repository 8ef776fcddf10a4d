/*
 * Builds a vertical list with one row per content category. The row count comes from childDatas,
 * and the titles come from categorys. Each row shows a coloured title, a header divider image, an
 * optional ad banner and a grid. For rows 0–2 the grid is filled by a ChildCategoryAdapter, and
 * for row 3 by a PkfirstAdapter. The constructor loads cached ads from SharedPreferences, and
 * getView picks each row's ad by its position. The listeners keep the row position: "more" opens a
 * category page, the banner opens a web page with share data, and a grid cell opens a player or a
 * PK detail page.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.DesignPkActivity;
import com.ralrito.HXBTeacherEducation.activity.DesignVideoActivity;
import com.ralrito.HXBTeacherEducation.activity.PKGameDetailActivity;
import com.ralrito.HXBTeacherEducation.activity.PlayActivity;
import com.ralrito.HXBTeacherEducation.activity.WebActivity;
import com.ralrito.HXBTeacherEducation.reply.GetAdReply;
import com.ralrito.HXBTeacherEducation.reply.PkfirstReply;
import com.ralrito.HXBTeacherEducation.reply.UserAdListEntity;
import com.ralrito.HXBTeacherEducation.reply.VideosnReply;
import com.ralrito.HXBTeacherEducation.request.ShareVo;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;
import com.ralrito.HXBTeacherEducation.view.MyGridView;

import java.util.HashMap;
import java.util.List;

public class CategorysAdapter extends BaseAdapter {

	/**
	 * Row titles, read by getItem and getView. getItem indexes this array by a position bounded by
	 * childDatas, so callers must supply at least as many titles as child lists.
	 */
	private String[] categorys;
	/**
	 * One child list per row. Rows 0–2 hold VideosnReply.VoidListTongBuEntity items and row 3
	 * holds PkfirstReply.UserCompetitionQuestionListEntity items, because the item click listener
	 * casts them to those types.
	 */
	private List<List> childDatas;


	@Override
	public int getCount() {
		// A null child list gives zero rows, so getView is never called before data exists.
		return childDatas != null ? childDatas.size() : 0;
	}


	@Override
	public Object getItem(int position) {
		return categorys[position];
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater inflater;
	/**
	 * Used to inflate rows, load images and start activities. The item click path calls
	 * getParent() on it for the transition, so it must be hosted as a child activity for grid taps
	 * to work.
	 */
	private Activity qualityGoodsActivity;
	/**
	 * A missing or failed banner URL shows the default shuffling image. ALPHA_8 keeps only an
	 * alpha channel per pixel, so each decoded banner uses one byte per pixel.
	 */
	private final DisplayImageOptions options;

	public CategorysAdapter(Activity qualityGoodsActivity, String[] categorys, List<List> childDatas, HashMap<String, UserAdListEntity>userAdMap) {
		this.categorys = categorys;
		this.qualityGoodsActivity = qualityGoodsActivity;
		this.childDatas = childDatas;
		this.userAdMap=userAdMap;
		inflater = LayoutInflater.from(qualityGoodsActivity);
		//加载本地的推荐的缓存
		SharedPreferences sp=qualityGoodsActivity.getSharedPreferences("adurl",Context.MODE_PRIVATE);
		// When there is no cached value, parsing is skipped and userAdListEntity stays null, so
		// getView hides every banner.
		if(!sp.getString("url","").equals("")){
			GetAdReply userAdList = JSON.parseObject(sp.getString("url",""), GetAdReply.class);
			userAdListEntity=userAdList.userAdList;
		}

		/** 初始化广告图片显示设置对象 */
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.shuffling_default)
				.showImageOnFail(R.mipmap.shuffling_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();


	}

	/**
	 * Cached banner ads, indexed by row. Entry i belongs to row i, and a shorter list hides the
	 * banners of later rows. For example, with size 2, rows 0 and 1 show banners and rows 2 and 3
	 * hide them.
	 */
	List<GetAdReply.UserAdListEntity> userAdListEntity;
	/**
	 * Divider images from the server, keyed by the strings "7" to "10" for rows 0 to 3. A missing
	 * key falls back to the row's built-in mipmap.
	 */
	public HashMap<String,UserAdListEntity> userAdMap;



	/**
	 * Title colours by row. The four entries cover rows 0–3, which are the only rows getView
	 * fills.
	 */
	String[] colors = new String[]{"#ff8822", "#ff7360", "#b778fd", "#1bcebc"};


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (childDatas.size() > 4) {
		}

		// Rows are recycled through the ViewHolder stored in the tag, so the view lookups run only
		// once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_item, null);
			holder = new ViewHolder();
			holder.category_tv = (TextView) convertView.findViewById(R.id.category_tv);
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.categoryMore_iv = (RelativeLayout) convertView.findViewById(R.id.categorymore);
			holder.advert_iv = (ImageView) convertView.findViewById(R.id.advert);
			holder.categoryline = (ImageView) convertView.findViewById(R.id.categoryline);
			holder.categoryGridView = (MyGridView) convertView.findViewById(R.id.categoryGridView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// On API 19 and lower the tv_line view is made visible. Nothing here sets it back to
		// hidden.
		if (Build.VERSION.SDK_INT <= 19) {
			holder.tv_line.setVisibility(View.VISIBLE);
		}

        // The listeners are replaced on every bind, so a recycled row always reports its current
        // position and not the one it was first created for.
        holder.categoryMore_iv.setOnClickListener(new MyOnclickListener(position));
        holder.advert_iv.setOnClickListener(new MyOnclickListener(position));
		holder.categoryGridView.setOnItemClickListener(new MyOnItemClickListener(position));

		if (position == 0) {
			//获取推荐的分隔线信息
			if (userAdMap!=null&&userAdMap.containsKey("7")) {
				// Glide scales the server divider to 100×100 with fitCenter before placing it in
				// categoryline.
				Glide.with(qualityGoodsActivity).load(userAdMap.get("7").picHttp).override(100, 100).fitCenter().into(holder.categoryline);
			} else {
				holder.categoryline.setImageResource(R.mipmap.recommend);
			}
				/**推荐的分隔线的广告*/
				if (userAdListEntity != null && userAdListEntity.size() > position) {
					holder.advert_iv.setVisibility(View.VISIBLE);
					holder.advert_iv.setOnClickListener(new MyOnclickListener(position));
					/** 加载图片 */
					ImageLoader.getInstance().displayImage(userAdListEntity.get(position).picHttp, holder.advert_iv, options, new ImageloadListener());
				} else {
					holder.advert_iv.setVisibility(View.GONE);
				}

			// A new child adapter is built on every bind, so the grid always shows the current
			// row's list, even in a recycled view.
			ChildCategoryAdapter adapter = new ChildCategoryAdapter(qualityGoodsActivity, childDatas.get(position));
			holder.categoryGridView.setAdapter(adapter);
		}
		else if (position == 1) {
			if (userAdMap!=null&&userAdMap.containsKey("8")) {
				Glide.with(qualityGoodsActivity).load(userAdMap.get("8").picHttp).override(100, 100).fitCenter().into(holder.categoryline);
			} else {
				holder.categoryline.setImageResource(R.mipmap.quality_video);
			}
			/**精选视频的分隔线的广告*/
			if (userAdListEntity != null && userAdListEntity.size() > position) {
				holder.advert_iv.setVisibility(View.VISIBLE);
				holder.advert_iv.setOnClickListener(new MyOnclickListener(position));
				/** 加载图片 */
				ImageLoader.getInstance().displayImage(userAdListEntity.get(position).picHttp, holder.advert_iv, options, new ImageloadListener());
			} else {
				holder.advert_iv.setVisibility(View.GONE);
			}

			ChildCategoryAdapter adapter = new ChildCategoryAdapter(qualityGoodsActivity, childDatas.get(position));
			holder.categoryGridView.setAdapter(adapter);
		}
		else if (position == 2) {
			if (userAdMap!=null&&userAdMap.containsKey("9")) {
				Glide.with(qualityGoodsActivity).load(userAdMap.get("9").picHttp).override(100, 100).fitCenter().into(holder.categoryline);
			} else {
				holder.categoryline.setImageResource(R.mipmap.synctutorial_video);
			}
			/**同步教材的分隔线的广告*/

			if (userAdListEntity != null && userAdListEntity.size() > position) {
				holder.advert_iv.setOnClickListener(new MyOnclickListener(position));
				holder.advert_iv.setVisibility(View.VISIBLE);
				/** 加载图片 */
				ImageLoader.getInstance().displayImage(userAdListEntity.get(position).picHttp, holder.advert_iv, options, new ImageloadListener());
			} else {
				holder.advert_iv.setVisibility(View.GONE);
			}
			ChildCategoryAdapter adapter = new ChildCategoryAdapter(qualityGoodsActivity, childDatas.get(position));
			holder.categoryGridView.setAdapter(adapter);
		}
		else if (position == 3) {

			// The PK row reads its divider from key "10". Unlike rows 0–2, it sets the grid
			// adapter before handling the banner.
			if (userAdMap!=null&&userAdMap.containsKey("10")) {
				Glide.with(qualityGoodsActivity).load(userAdMap.get("10").picHttp).override(100, 100).fitCenter().into(holder.categoryline);
			} else {
				holder.categoryline.setImageResource(R.mipmap.ic_challenge_new);
			}
			PkfirstAdapter pkfirstAdapter = new PkfirstAdapter(qualityGoodsActivity,childDatas.get(position));
			holder.categoryGridView.setAdapter(pkfirstAdapter);

			/**PK赛的分隔线的广告*/
			if (userAdListEntity != null && userAdListEntity.size() > position) {
				holder.advert_iv.setOnClickListener(new MyOnclickListener(position));
				holder.advert_iv.setVisibility(View.VISIBLE);
				/** 加载图片 */
				ImageLoader.getInstance().displayImage(userAdListEntity.get(position).picHttp, holder.advert_iv, options, new ImageloadListener());
			} else {
				holder.advert_iv.setVisibility(View.GONE);
			}
		}
		//设置标题
		if (categorys.length > position) {
			holder.category_tv.setText(categorys[position]);
			holder.category_tv.setTextColor(Color.parseColor(colors[position]));
		}
		return convertView;
	}

	//内部类
	class ViewHolder {
		TextView category_tv,tv_line;
		RelativeLayout categoryMore_iv;
		ImageView categoryline,advert_iv;
		/**
		 * Declared in the holder but never assigned in getView.
		 */
		View marginView;
		MyGridView categoryGridView;
	}

	//注册监听事件
	class MyOnclickListener implements View.OnClickListener {

		/**
		 * The list row this listener belongs to. It decides which category page or ad the click
		 * opens.
		 */
		private int position;

		public MyOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Rows 0–2 all open DesignVideoActivity and differ only in the "type" and "title"
			// extras. Row 0 sends an empty type, row 1 sends "1" and row 2 sends "2".
			Intent intent = new Intent(qualityGoodsActivity, DesignVideoActivity.class);
			// One listener class serves both the "more" area and the banner, so the clicked view's
			// id picks the action.
			switch (v.getId()) {
				case R.id.categorymore:
					if (position == 0){
						intent.putExtra("type", "");
						intent.putExtra("title", "推荐");
						qualityGoodsActivity.startActivity(intent);
						qualityGoodsActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
					}else if (position == 1){
						intent.putExtra("type", "1");
						intent.putExtra("title", "精选视频");
						qualityGoodsActivity.startActivity(intent);
						qualityGoodsActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
					}else if (position == 2){
						intent.putExtra("type", "2");
						intent.putExtra("title", "同步教材");
						qualityGoodsActivity.startActivity(intent);
						qualityGoodsActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
					}
					else if (position == 3){
						// Row 3 builds its own intent for DesignPkActivity and leaves the
						// DesignVideoActivity intent unused.
						Intent intent1 = new Intent(qualityGoodsActivity, DesignPkActivity.class);
						intent1.putExtra("type","");
						intent1.putExtra("title","PK赛");
						qualityGoodsActivity.startActivity(intent1);
						qualityGoodsActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
					}
					break;
				case R.id.advert:
					// The banner opens WebActivity. It passes a ShareVo built from this row's
					// cached ad, with the description, title and click URL mapped to content,
					// title and url.
					Intent intent2 = new Intent(qualityGoodsActivity, WebActivity.class);
					ShareVo shareVo = new ShareVo();
					shareVo.content = userAdListEntity.get(position).description;
					shareVo.title = userAdListEntity.get(position).title;
					shareVo.url = userAdListEntity.get(position).clickValue;
					// Turns on sharing for the web page opened from an ad.
					shareVo.showShare=true;
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("share",shareVo);
					intent2.putExtras(bundle1);
					qualityGoodsActivity.startActivity(intent2);
					qualityGoodsActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
					break;
			}

		}
	}

	//条目点击事件
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * The list row of the tapped grid. The position argument of onItemClick is the cell inside
		 * that row's grid.
		 */
		private int catygoryPosition;

		public MyOnItemClickListener(int position) {
			this.catygoryPosition = position;
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Gets the child list of this row. Its elements' type depends on the row, as the casts
			// below show.
			List list = childDatas.get(catygoryPosition);
			Intent intent = new Intent(qualityGoodsActivity, PlayActivity.class);
			// Rows 0 to 2 hold videos, and the play page gets the tapped one as its picture does.
			if (this.catygoryPosition < 3) {
				VideosnReply.VoidListTongBuEntity video = (VideosnReply.VoidListTongBuEntity) list.get(position);
				intent.putExtra("videoSnMi", video.videoSnMi);
				intent.putExtra("knowledgeCode", video.knowledgeCode);
				intent.putExtra("userid", video.userAcc.id);
				intent.putExtra("videoid", video.id + "");
			}
			// Rows 0–2 behave the same here. Each sends type "" and plays the video whose extras
			// were set above.
			if (this.catygoryPosition == 0) {
				intent.putExtra("type","");
				qualityGoodsActivity.startActivity(intent);
				qualityGoodsActivity.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			} else if (this.catygoryPosition == 1) {
				intent.putExtra("type","");
				qualityGoodsActivity.startActivity(intent);
				qualityGoodsActivity.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			} else if (this.catygoryPosition == 2) {
				intent.putExtra("type","");
				qualityGoodsActivity.startActivity(intent);
				qualityGoodsActivity.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			}else if (this.catygoryPosition == 3) {
				// Row 3 holds PK questions, which open their details as their pictures do.
				intent.setClass(qualityGoodsActivity, PKGameDetailActivity.class);
				// The same intent is redirected with setClass. Row 3 skipped the video block, so
				// only the question id and type "2" reach PKGameDetailActivity.
				intent.putExtra("id", "" + ((PkfirstReply.UserCompetitionQuestionListEntity) list.get(position)).id);
				intent.putExtra("type","2");
				qualityGoodsActivity.startActivity(intent);
				qualityGoodsActivity.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			}
		}
	}
}
