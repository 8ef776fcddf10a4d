/*
 * Reply that holds a list of favorite records, and each record nests the favorited video and an
 * account. All three levels are non-static inner classes, so each nested object is tied to an
 * enclosing instance of the level above it and can only be created through one. Neither list nor
 * nested fields get a default value here, so they stay null until assigned.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

public class CollecVideoReply extends AbstractReply {

    public List<UserVideoFavoritesListEntity> userVideoFavoritesList;


    public class UserVideoFavoritesListEntity {
        public int id;
        public UserVideoEntity userVideo;
        public UserAccEntity userAcc;
        public String createDatetimeStr;
        public int createUserId;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;

        /**
         * Video summary for a favorite record; countPlay here is a String, while GetVideoSnReply's
         * video holds countPlay as an int.
         */
        public class UserVideoEntity {
            public int id;
            public String title;
            public String description;
            public String picHttp;
            public String videoSnMi;
            public String videoSnType;
            public int timeLongPlay;
            public String bookCode;
            public String knowledgeCode;
            public String gradeCode;
            public String countPlay;
            public String createDatetime;
            public String createDatetimeStr;
            public int createUserId;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public String bookCodeLabel;
            public String knowledgeCodeLabel;
            public String gradeCodeLabel;
        }

        /**
         * Account summary nested in each favorite record; it is a distinct type from the
         * UserAccEntity classes in other replies, even though their fields overlap.
         */
        public class UserAccEntity {
            public int id;
            public String nickName;
            public String headPicPath;
            public String headPicName;
            public String headPicHttpRead;
            public String accountTypeLabel;
            public String statusFlagLabel;
            public String pushTagName;
            public String gradeCodeLabel;
            public String createDatetimeStr;
            public int createUserId;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
        }
        
        
    }
}
