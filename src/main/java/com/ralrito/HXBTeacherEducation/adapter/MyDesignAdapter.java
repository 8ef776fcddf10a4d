/*
 * Drives a RecyclerView of video rows, where each netsVos entry holds one or two videos shown side
 * by side. Ad rows with their own layout appear at the positions that getItemViewType marks as
 * type 1. onCreateViewHolder picks a holder class by type, and onBindViewHolder branches on that
 * holder class. Tapping a thumbnail copies that video's identifiers into a single shared Intent
 * and starts PlayActivity. Every image load uses the same options built in the constructor.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.PlayActivity;
import com.ralrito.HXBTeacherEducation.reply.GetAdReply;
import com.ralrito.HXBTeacherEducation.reply.SearchReply;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;

import java.util.List;

public class MyDesignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    List<List<SearchReply.UserVoidListEntity>> netsVos;
    private Activity mContext;
    /**
     * One Intent reused by every tap; each tap overwrites all four extras before starting the
     * activity.
     */
    private Intent intent;
    /**
     * Spacing between ad rows, used as the divisor in getItemViewType.
     */
    private int showItems;

    public MyDesignAdapter(Activity mContext, List<List<SearchReply.UserVoidListEntity>> netsVos, int showItems) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.showItems = showItems;
        this.netsVos = netsVos;
        intent = new Intent(mContext, PlayActivity.class);

        // Shows photo_default while loading and shuffling_default for empty or failed URIs,
        // decoding with ALPHA_8.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.photo_default) //设置图片在下载期间显示的图片
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .showImageForEmptyUri(R.mipmap.shuffling_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.shuffling_default)//设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 only for a nonzero multiple of showItems not beyond adsize × showItems. Example:
        // showItems 4, adsize 2 makes positions 4 and 8 type 1 and all others 0. showItems must
        // not be 0 (modulo), and netsVos.get(0).get(0) must exist.
        return (position % showItems == 0 && position != 0 && netsVos.get(0).get(0).adsize * showItems >= position) ? 1 : 0;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = null;
        RecyclerView.ViewHolder holder = null;
        // Type 0 gets the two-video ViewHolder and type 1 gets the ad ViewHolder1; getItemViewType
        // returns only these two values.
        if (viewType == 0) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_video_show, null);
            holder = new ViewHolder(view);

        } else if (viewType == 1) {

            view = View.inflate(viewGroup.getContext(), R.layout.item_video_show_b, null);
            holder = new ViewHolder1(view);
        } else {
            holder = new ViewHolder1(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Dispatches on holder class rather than view type, so the two must stay paired as
        // onCreateViewHolder sets them.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            if (position == 0) {
                holder.tv_line.setVisibility(View.VISIBLE);
            }

            // A type 0 row with one entry hides its second video.
            holder.tv_video_name.setText(netsVos.get(position).get(0).title);
            // Each load gets its own ImageloadListener instance.
            ImageLoader.getInstance().displayImage(netsVos.get(position).get(0).picHttp, holder.imageView1, options, new ImageloadListener());
            if (netsVos.get(position).size() == 2) {
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.tv_video_name1.setVisibility(View.VISIBLE);
                holder.tv_video_name1.setText(netsVos.get(position).get(1).title);
                ImageLoader.getInstance().displayImage(netsVos.get(position).get(1).picHttp, holder.imageView2, options, new ImageloadListener());
            } else {
                holder.imageView2.setVisibility(View.GONE);
                holder.tv_video_name1.setVisibility(View.GONE);
            }
            // Captures the final position, so each tap reads the entry currently at that index in
            // netsVos.
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("videoSnMi", netsVos.get(position).get(0).videoSnMi);
                    intent.putExtra("knowledgeCode", netsVos.get(position).get(0).knowledgeCode);
                    intent.putExtra("userid", netsVos.get(position).get(0).userAcc.id);
                    // Appending "" turns the id into a String, so it is stored as a string extra.
                    intent.putExtra("videoid", netsVos.get(position).get(0).id + "");
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.slide_right_in,
                            R.anim.fixed);
                }
            });
            // Reads index 1, which exists only when the second thumbnail is visible, because a row
            // with one entry hides imageView2.
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("videoSnMi", netsVos.get(position).get(1).videoSnMi);
                    intent.putExtra("knowledgeCode", netsVos.get(position).get(1).knowledgeCode);
                    intent.putExtra("userid", netsVos.get(position).get(1).userAcc.id);
                    intent.putExtra("videoid", netsVos.get(position).get(1).id + "");
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.slide_right_in,
                            R.anim.fixed);
                }
            });
        } else {
            ViewHolder1 holder1 = (ViewHolder1) viewHolder;
            // Reads the ad picture from the entry four positions back; with showItems 4, position
            // 4 reads netsVos.get(0) and position 8 reads netsVos.get(4).
            ImageLoader.getInstance().displayImage(netsVos.get(position - 4).get(0).adurl.picHttp, holder1.imageView1, options, new ImageloadListener());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return netsVos != null ? netsVos.size() : 0;
    }

    /**
     * Holder for a row of up to two video thumbnails with their titles.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView1;
        ImageView imageView2;
        TextView tv_line, tv_video_name, tv_video_name1;


        public ViewHolder(View view) {
            super(view);
            imageView1 = (ImageView) view.findViewById(R.id.imageview1);
            imageView2 = (ImageView) view.findViewById(R.id.imageview2);
            tv_line = (TextView) view.findViewById(R.id.tv_line);
            tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
            tv_video_name1 = (TextView) view.findViewById(R.id.tv_video_name1);

        }
    }

    /**
     * Holder for an ad row, which has one image.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        ImageView imageView1;

        public ViewHolder1(View view) {
            super(view);
            imageView1 = (ImageView) view.findViewById(R.id.imageview1);
        }
    }

    public List<GetAdReply.UserAdListEntity> userAdList;
}
