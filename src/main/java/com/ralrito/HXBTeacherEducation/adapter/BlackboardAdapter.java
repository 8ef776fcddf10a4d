package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;

import com.ralrito.HXBTeacherEducation.reply.NewsReply;

import java.util.List;

/**
 * Rows of the notice list ("我的通知"): the same messages and rows as the message list.
 */
public class BlackboardAdapter extends RlAdapter {

    public BlackboardAdapter(Context context, List<NewsReply.UserMsgListEntity> list) {
        super(context, list);
    }
}
