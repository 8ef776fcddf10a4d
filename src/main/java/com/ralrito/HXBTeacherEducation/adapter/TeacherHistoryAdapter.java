/*
 * Backs a list of uploaded videos: each row shows a thumbnail, title, play length and play count,
 * and a date header appears above the first row of each run of entries sharing the same date.
 * getView binds a row from the shared netsVos list. formatTime turns the play length into an
 * hours:minutes:seconds string. setListener makes the thumbnail open PlayActivity with that
 * entry's identifiers, using one Intent built in the constructor and reused for every click.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ralrito.HXBTeacherEducation.reply.UpLoadVideosReply;
import com.ralrito.HXBTeacherEducation.util.ImageloadListener;

import java.util.List;

public class TeacherHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity mContext;
    private final Intent intent;
    List<UpLoadVideosReply.UserVoidListEntity> netsVos;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String mcreateDatetime="";
    public TeacherHistoryAdapter(Activity context, List<UpLoadVideosReply.UserVoidListEntity> netsVos) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        // Built once and reused by every thumbnail click; setListener overwrites the same four
        // extras before each start, so no value from an earlier click survives.
        this.intent = new Intent(mContext, PlayActivity.class);
        this.netsVos = netsVos;
        // RGB_565 keeps two bytes per pixel. The placeholder covers loading, an empty URL and a
        // failed load.
        options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.mipmap.photo_default)
            .showImageForEmptyUri(R.mipmap.photo_default)
            .showImageOnFail(R.mipmap.photo_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
                .build();
    }
    class ViewHolder {
        ImageView imageView1;
        TextView tv_title;
        TextView tv_video_time;
        TextView tv_publish_time;
        TextView tv_teacher_name;
        TextView tv_video_name;
    }
    @Override
    public int getCount() {
        // A null list gives an empty view instead of throwing.
        return netsVos != null ?netsVos.size():0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_teacher_video,null);
            holder.imageView1 = (ImageView)convertView.findViewById(R.id.imageview1);
            holder.tv_title= (TextView)convertView.findViewById(R.id.tv_title);
            holder.tv_teacher_name = (TextView)convertView.findViewById(R.id.tv_teacher_name);
            holder.tv_video_name = (TextView)convertView.findViewById(R.id.tv_video_name);
            holder.tv_video_time = (TextView)convertView.findViewById(R.id.tv_video_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The date part is the text before the first space of createDatetime; a value with no
        // space is used whole, and a null value throws. Row 0 always carries a header.
        if (position == 0) {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(netsVos.get(0).createDatetime.split(" ")[0]);
            mcreateDatetime = netsVos.get(0).createDatetime.split(" ")[0];
        } else if (!netsVos.get(position).createDatetime.split(" ")[0].equals(netsVos.get(position - 1).createDatetime.split(" ")[0])) {
            Log.e("--^_^-->getView",position+"--"+netsVos.get(position).createDatetime+"--"+mcreateDatetime);
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(netsVos.get(position).createDatetime.split(" ")[0]);
            mcreateDatetime = netsVos.get(position).createDatetime.split(" ")[0];
        } else {

            holder.tv_title.setVisibility(View.GONE);

        }
        holder.tv_video_name.setText(netsVos.get(position).title);
        // Multiplying by 1000 treats timeLongPlay as seconds and hands formatTime milliseconds,
        // e.g. 125 becomes 125000 and prints 00:02:05.
        holder.tv_video_time.setText(formatTime((long)(netsVos.get(position).timeLongPlay*1000L)));
        holder.tv_teacher_name.setText(netsVos.get(position).countPlay+"次");
        imageLoader.getInstance().displayImage(netsVos.get(position).picHttp, holder.imageView1, options, new ImageloadListener());
        // Attached on every bind so a recycled thumbnail opens the entry now at this position
        // rather than the one it showed before.
        setListener(holder.imageView1,position);
        return convertView;
    }
    /**
     * Splits ms into days, hours, minutes, seconds and a millisecond remainder by subtraction and
     * division, then prints only hours, minutes and seconds. Whole days are dropped from the
     * output, so 90,000,000 ms (one day and one hour) prints 01:00:00, and the millisecond part
     * never reaches the string. A null argument throws on unboxing.
     */
    public String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // The Integer units unbox and widen to long here, so dd (86,400,000) and products like day
        // * dd are computed as long.
        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        // Hours stay below 24 because whole days were removed first; each field under ten gets a
        // leading zero, and a negative ms fails these checks and prints unpadded.
        if(hour>=0&&hour<10){
            sb.append("0"+hour+":");
        }else{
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

    public void setListener(ImageView imageView, final int position) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the listener is made; userAcc must be non-null or the
                // click throws. The numeric video id is turned into text before it is put.
                intent.putExtra("videoSnMi", netsVos.get(position).videoSnMi);
                intent.putExtra("knowledgeCode",netsVos.get(position).knowledgeCode);
                intent.putExtra("userid", netsVos.get(position).userAcc.id);
                intent.putExtra("videoid", netsVos.get(position).id + "");
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
            }
        });
    }
}
