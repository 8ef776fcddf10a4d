/*
 * Models a reply that lists video entries with a result type and status strings. Each video
 * carries its uploader account, raw codes, display labels and share fields. The nested types are
 * inner classes; unset ints read 0, and unset Strings and lists read null.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

public class UpLoadVideosReply extends AbstractReply {

    public String returnCode;
    public String returnMessage;

    /**
     * A String whose allowed values are not checked here, so callers compare it as text.
     */
    public String resultType;

    /**
     * Has the same field name as in SearchReply, but the element type is this class's own
     * UserVoidListEntity, which has share fields and no ad fields. Lists from the two replies are
     * therefore not interchangeable.
     */
    public List<UserVoidListEntity> userVoidList;

    public class UserVoidListEntity {
        public UserAccEntity userAcc;
        public String title;
        public int timeLongPlay;
        public String videoState;
        public String videoStateLabel;
        public String videoType;
        public String gradeCode;
        public String knowledgeCode;
        public String picHttp;
        public int countPlay;
        public String createDatetimeStr;
        public String shareUrl;
        public String countPlayLabel;
        public String videoSnType;
        public String gradeCodeLabel;
        public String shareDescription;
        public String knowledgeCodeLabel;
        public String bookCodeLabel;
        public String videoTypeLabel;
        public String description;

        public int countAdmire;
        public String picName;
        public int lastModifyUserId;
        public int id;
        public String countFavoritesLabel;
        public String videoSnMi;
        public int createUserId;
        public String picPath;
        public String countAdmireLabel;
        public String lastModifyDatetimeStr;
        public String createDatetime;
        public int countFavorites;
        /**
         * shareTitle, shareDescription and shareUrl are independent strings; none is derived from
         * title or description within this class.
         */
        public String shareTitle;

        public class UserAccEntity {
            public int createUserId;
            public int lastModifyUserId;
            public String gradeCodeLabel;
            public String accountTypeLabel;
            public String statusFlagLabel;
            public int id;
            public String nickName;
            public String headPicPath;
            public String headPicName;
            public String headPicHttpRead;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String pushTagName;
            public String headHXBPicHttpRead;
            public int accountLevel;
            public int accountRss;
            public String accountVideoFavoritesCountLabel;
            public int accountScore;
            public String accountRssLabel;
            public String accountRssIdolLabel;
            public String textbookTypeCodeLabel;
            public String isUserRss;

        }
    }
}
