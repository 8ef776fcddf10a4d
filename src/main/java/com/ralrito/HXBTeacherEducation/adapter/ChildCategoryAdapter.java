/*
 * Feeds a list of up to eight video entries, and each row shows a cover image, a title and a play
 * length. getView binds a row from the entry at its position. It fades the cover in once the image
 * loader delivers it, and opens PlayActivity with that entry's identifiers when the cover is
 * tapped. formatTime turns the entry's length into an hh:mm:ss label. The adapter keeps a
 * reference to the caller's list rather than a copy, so changes to that list show up on the next
 * bind.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.PlayActivity;
import com.ralrito.HXBTeacherEducation.reply.VideosnReply;

import java.util.List;

public class ChildCategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity qualityGoodsActivity;
    private List<VideosnReply.VoidListTongBuEntity> childDatas ;
    private  DisplayImageOptions options;

    public ChildCategoryAdapter(Activity qualityGoodsActivity, List<VideosnReply.VoidListTongBuEntity> childDatas ) {
        this.qualityGoodsActivity = qualityGoodsActivity;
        this.childDatas = childDatas;
        // Empty or failing image URLs fall back to the default placeholder, and loaded bitmaps are
        // cached in memory and on disk so scrolling back does not fetch them again.
        this.options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.shuffling_default)
                .showImageOnFail(R.mipmap.shuffling_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        inflater = LayoutInflater.from(qualityGoodsActivity);
    }

    @Override
    public int getCount() {
        // Caps the row count at eight: a list of 12 gives 8 rows and a list of 5 gives 5. getItem
        // has no cap, but the AdapterView only asks for positions below this count.
        return childDatas.size()<8?childDatas.size():8;
    }

    @Override
    public Object getItem(int position) {
        return childDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder ;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.childcategory_item, null);

            viewHolder = new ViewHolder();
            viewHolder.videotitle_tv = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.iv_video_pic = (ImageView) convertView.findViewById(R.id.iv_video_pic);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind because convertView may come from another
        // position. The final position is captured, so a tap opens the entry this row currently
        // shows.
        viewHolder.iv_video_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(qualityGoodsActivity, PlayActivity.class);
                intent.putExtra("videoSnMi", childDatas.get(position).videoSnMi);
                intent.putExtra("knowledgeCode", childDatas.get(position).knowledgeCode);
                intent.putExtra("userid", childDatas.get(position).userAcc.id);
                // The numeric id is sent as a string by appending an empty string.
                intent.putExtra("videoid", childDatas.get(position).id+"");

                qualityGoodsActivity.startActivity(intent);
                // The slide transition is applied through the parent activity, so
                // qualityGoodsActivity is expected to be embedded in one.
                qualityGoodsActivity.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
            }
        });
        viewHolder.videotitle_tv.setText(childDatas.get(position).title);
        // Multiplying by 1000L makes the product a long in milliseconds, which is the unit
        // formatTime expects.
        viewHolder.tv_time.setText(formatTime(childDatas.get(position).timeLongPlay*1000L));
        ImageLoader.getInstance().displayImage(childDatas.get(position).picHttp, viewHolder.iv_video_pic, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Fades the cover from transparent to opaque over 500 ms; the other callbacks
                // leave the view as the loader set it.
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(500).start();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
        return convertView;
    }

    /**
     * Caches the three child views found once per inflated row, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        ImageView iv_video_pic;
        TextView videotitle_tv;
        TextView  tv_time;
    }
    /**
     * Removes whole days, then hours, then minutes, and divides the remainder by each unit in
     * turn. The day count is never printed, so hours wrap at 24. For example, 3,725,000 ms gives
     * 01:02:05, and 90,061,000 ms (one day plus 3,661 s) gives 01:01:01.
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
        // Each field below 10 gets a leading zero; for a non-negative input the hour here is at
        // most 23 because whole days were already removed.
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
