package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrito.HXBTeacherEducation.R;

import java.util.List;

/**
 * The film strip of preview frames under ClipActivity's range slider: one picture per frame.
 * The list is kept, not copied: the caller keeps adding frames and calls notifyDataSetChanged.
 */
public class ShowPreviewPicAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Bitmap> images;

    public ShowPreviewPicAdapter(Context context, List<Bitmap> images) {
        this.inflater = LayoutInflater.from(context);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.upload_item_preview_pic, parent, false);
        }
        // A frame that could not be taken is null and leaves the cell empty.
        ((ImageView) convertView.findViewById(R.id.iv_preview_pic)).setImageBitmap(getItem(position));
        return convertView;
    }
}
