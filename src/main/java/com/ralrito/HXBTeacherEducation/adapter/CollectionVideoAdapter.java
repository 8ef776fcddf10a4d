/*
 * Lists a user's favourited videos, one row per list entry, showing the cover, a label taken from
 * the play count, the duration and the title. getView recycles rows through a ViewHolder and reads
 * every field from the entry's nested userVideo record. It loads the cover through the
 * application-wide image loader and shows an extra top spacer view only on the first row.
 * formatTime renders the duration, converted to milliseconds, as zero-padded hh:mm:ss.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.reply.CollecVideoReply;

import java.util.List;

public class CollectionVideoAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount returns its full size with no cap.
     */
    private List<CollecVideoReply.UserVideoFavoritesListEntity> challengeVos;
    private ImageLoader imageLoader;
    private  DisplayImageOptions options;
    private LayoutInflater inflater;

    public CollectionVideoAdapter(Context mContext, List<CollecVideoReply.UserVideoFavoritesListEntity> challengeVos) {
        this.challengeVos = challengeVos;
        this.inflater = LayoutInflater.from(mContext);
        // Shares the loader held by BaseApplication.instance rather than calling
        // ImageLoader.getInstance() directly.
        this.imageLoader = BaseApplication.instance.getImageLoader();
        // Empty or failing cover URLs show the default photo placeholder, and loaded images are
        // cached in memory and on disk.
        this.options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.photo_default)
                .showImageOnFail(R.mipmap.photo_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }

    @Override
    public int getCount() {
        return challengeVos.size();
    }

    @Override
    public Object getItem(int position) {
        return challengeVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_collection_video, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_top_magrn = (TextView) convertView.findViewById(R.id.tv_top_magrn);
            viewHolder.tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_video_time);
            viewHolder.iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
            viewHolder.tv_video_name = (TextView) convertView.findViewById(R.id.tv_video_name);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        // Only the first row shows the top spacer. Every other row sets it back to GONE, because a
        // recycled view from row 0 would otherwise keep it visible.
        if(position == 0){
            viewHolder.tv_top_magrn.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.tv_top_magrn.setVisibility(View.GONE);
        }
        // All displayed fields come from the nested userVideo record of the favourite entry.
        CollecVideoReply.UserVideoFavoritesListEntity userVideo=  challengeVos.get(position);

        viewHolder.tv_lable.setText(userVideo.userVideo.countPlay);
        imageLoader.displayImage(userVideo.userVideo.picHttp, viewHolder.iv_content, options);
        // Seconds are scaled by 1000 and boxed into the Long that formatTime takes.
        viewHolder.tv_time.setText(formatTime(Long.valueOf(userVideo.userVideo.timeLongPlay*1000)));
        viewHolder.tv_video_name.setText(userVideo.userVideo.title);
        return convertView;
    }

    class ViewHolder {

        public TextView tv_lable;
        public ImageView iv_content;
        public TextView tv_top_magrn;
        public TextView  tv_time;
        public  TextView tv_video_name;
    }

    /**
     * Subtracts whole days, hours and minutes in turn and divides each remainder by the next unit.
     * Days are computed but never printed, so only the time within a day appears. For example,
     * 59,000 ms gives 00:00:59, and 36,000,000 ms gives 10:00:00, where the hour is already two
     * digits and is not padded.
     */
    public String formatTime(Long ms){
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        if(hour>=0 && hour<10){
            sb.append("0"+hour+":");
        }
        else{
            sb.append(hour+":");
        }
        if(minute>=0&&minute<10){
            sb.append("0"+minute+":");
        }else{
            sb.append(minute+":");
        }
        if(second>=0&&second<10){
            sb.append("0"+second);
        }else{
            sb.append(""+second);
        }
        if(milliSecond>=0){
        }
        return sb.toString();
    }

}
