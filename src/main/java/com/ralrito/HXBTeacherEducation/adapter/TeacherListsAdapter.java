/*
 * Supplies a fixed three-row list from the item_teacher_lists layout, caching each row's four text
 * views in a ViewHolder on first inflation. getView binds no data to those views, so every row
 * shows the layout's own content. The constructor stores the Activity, showItems and an Intent for
 * PlayActivity.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.PlayActivity;

import java.util.List;

public class TeacherListsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity mContext;
    private int showItems ;
    private final Intent intent;
    public TeacherListsAdapter(Activity context, List<Object> netsVos, int showItems) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.showItems = showItems;
        this.intent = new Intent(mContext, PlayActivity.class);
    }
    class ViewHolder {
        TextView tv_video_num;
        TextView tv_video_numr;
        TextView tv_video_typer;
        TextView tv_video_type;
    }
    @Override
    public int getCount() {
        // The count does not depend on the list passed to the constructor; three rows are always
        // produced.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Every position yields the same boxed zero rather than a row object.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder as a tag, so the findViewById lookups run
        // only once per inflated row.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_teacher_lists,null);
            holder.tv_video_num = (TextView)convertView.findViewById(R.id.tv_video_num);
            holder.tv_video_numr = (TextView)convertView.findViewById(R.id.tv_video_numr);
            holder.tv_video_typer = (TextView)convertView.findViewById(R.id.tv_video_typer);
            holder.tv_video_type = (TextView)convertView.findViewById(R.id.tv_video_type);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        return convertView;
    }

}
