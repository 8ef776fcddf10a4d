/*
 * Binds each message row through a ViewHolder kept in the row's tag, so a recycled row skips the
 * findViewById lookups. getView reads the message at the position from the shared list, fills the
 * three texts and either hides the picture or hands its address to the app-wide Universal Image
 * Loader. The image options are built once in the constructor and used for every row.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.reply.NewsReply;

import java.util.List;

/**
 * Rows of the message list: title, time, content and the optional picture. Keeps the caller's
 * list, which the caller refills in place.
 */
public class RlAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<NewsReply.UserMsgListEntity> list;
    private final DisplayImageOptions options;

    public RlAdapter(Context context, List<NewsReply.UserMsgListEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        // A failed load shows the default shuffling picture; loaded images are cached both in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.shuffling_default)
                .showImageOnFail(R.mipmap.shuffling_default).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_item_news, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.news_title);
            holder.time = (TextView) convertView.findViewById(R.id.news_time);
            holder.content = (TextView) convertView.findViewById(R.id.news_content);
            holder.pic = (ImageView) convertView.findViewById(R.id.news_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsReply.UserMsgListEntity msg = list.get(position);
        holder.title.setText(msg.title);
        holder.time.setText(msg.createDatetimeStr);
        holder.content.setText(msg.content);
        // TextUtils.isEmpty treats null and "" alike, so a message without a picture collapses its
        // image view and the row shrinks to the texts.
        if (TextUtils.isEmpty(msg.picHttpRead)) {
            holder.pic.setVisibility(View.GONE);
        } else {
            // Set back to VISIBLE because a recycled row may have been hidden for an earlier
            // message without a picture.
            holder.pic.setVisibility(View.VISIBLE);
            BaseApplication.instance.getImageLoader().displayImage(msg.picHttpRead, holder.pic, options);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title, time, content;
        ImageView pic;
    }
}
