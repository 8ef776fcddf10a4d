/*
 * Holds the reply that carries a list of play-log entries, each wrapping one nested video record.
 * All fields are public and set from outside, so an int that is never set reads 0 and a String or
 * list that is never set reads null.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

public class RecordReply extends AbstractReply{

    public String returnCode;
    public String returnMessage;

    /**
     * Stays null, not empty, until something assigns it, so code that iterates it needs a null
     * check first.
     */
    public List<UserVideoPlayLogListEntity> userVideoPlayLogList;

    /**
     * An inner (non-static) class: each instance keeps a hidden reference to a RecordReply, so it
     * cannot be built with new outside one.
     */
    public class UserVideoPlayLogListEntity {
        public int id;
        public int createUserId;
        public String createDatetime;
        public String createDatetimeStr;
        public int lastModifyUserId;
        public String lastModifyDatetimeStr;

        public UserVideoEntity userVideo;

        public class UserVideoEntity {
            public int id;
            public int createUserId;
            public String title;
            public String description;
            public String gradeCode;
            public String knowledgeCode;
            public String videoSnMi;
            public String videoSnType;
            public String videoState;
            public String videoType;
            public String picPath;
            public String picName;
            public int countPlay;
            public int countFavorites;
            public int timeLongPlay;
            public int countAdmire;
            public int lastModifyUserId;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String createDatetime;

            /**
             * These label and HTTP strings sit beside raw values such as videoState or countPlay,
             * and nothing here keeps the two in step.
             */
            public String picHttp;
            public String shareUrl;
            public String videoStateLabel;
            public String countPlayLabel;
            public String gradeCodeLabel;
            public String knowledgeCodeLabel;
            public String videoTypeLabel;
            public String bookCodeLabel;
            public String timeLongPlayDateStr;
            public String countFavoritesLabel;
            public String countAdmireLabel;

        }
    }
}
