/*
 * Queries the media store's external video table for five columns, sorted by date added
 * descending, and copies each row into a new VideoModel. The cursor is closed in a finally block,
 * so it is released even if a getter throws.
 */
package com.ralrito.HXBTeacherEducation.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralrito.HXBTeacherEducation.vo.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos on the device's shared storage, from the media store.
 */
public class VideoProvider {

    private final Context mContext;

    public VideoProvider(Context context) {
        mContext = context;
    }

    /**
     * Every video the media store knows, newest first; an empty list if there is none.
     */
    public List<VideoModel> getList() {
        List<VideoModel> list = new ArrayList<VideoModel>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor from the provider gives the same empty list as no rows.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                VideoModel video = new VideoModel();
                // Indexes 0 to 4 follow the order of the projection array, so reordering that
                // array means changing these reads.
                video.setDisplayName(cursor.getString(0));
                video.setPath(cursor.getString(1));
                video.setSize(cursor.getLong(2));
                video.setDuration(cursor.getLong(3));
                // DATE_ADDED holds seconds since the epoch and is read here as a string.
                video.setTime(cursor.getString(4));
                list.add(video);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
