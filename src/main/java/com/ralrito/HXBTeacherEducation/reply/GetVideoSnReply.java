/*
 * Reply that carries one video's full record, including its uploader account, plus a result type,
 * return code and message. The outer class and both nested classes implement Serializable. Because
 * the nested ones are non-static, serializing a nested object also writes its enclosing object.
 * Each level is declared serializable here, so that chain stays intact. userVoid has no default
 * and is null until assigned, so any read of its fields must check it first.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.io.Serializable;

public class GetVideoSnReply extends AbstractReply implements Serializable {

    public UserVoidEntity userVoid;
    public String resultType;
    public String returnCode;
    public String returnMessage;

    public class UserVoidEntity implements Serializable{
        public String id;
        public String title;
        public String description;
        public String picName;
        public String picPath;
        public String picHttp;
        public String videoSnType;
        public int timeLongPlay;
        public String videoSn;
        public String videoSnMi;
        public String videoState;
        public String knowledgeCode;
        public String gradeCode;
        public String videoType;
        /**
         * The counts exist both as ints and as separate String label fields; these are independent
         * fields, and nothing here derives one form from the other.
         */
        public int countPlay;
        public int countAdmire;
        public int countFavorites;
        public String createDatetimeStr;
        public int createUserId;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        public String videoStateLabel;
        public String videoTypeLabel;
        public String knowledgeCodeLabel;
        public String gradeCodeLabel;
        public String bookCodeLabel;
        public String createDatetime;
        public String countPlayLabel;
        public String countAdmireLabel;
        public String countFavoritesLabel;

        /**
         * Uploader account typed as this class's own UserAccEntity, not the same-named class of
         * any other reply.
         */
        public UserAccEntity userAcc;
        public String shareTitle;
        public String shareDescription;
        public String shareUrl;

        /**
         * Broader than the other account summaries: it adds level, subscription, score and sex
         * fields. accountLevel, accountRss and accountScore are ints, while accountRssLabel and
         * chengNum are Strings.
         */
        public class UserAccEntity implements Serializable {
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
            /**
             * A second image link held apart from headPicHttpRead; both are plain Strings with no
             * link between them.
             */
            public String headHXBPicHttpRead;
            public int accountLevel;
            public int accountRss;
            public String textbookTypeCodeLabel;
            public String accountRssIdolLabel;
            public String accountVideoFavoritesCountLabel;
            public String chengNum;
            public String isUserRss;
            public String sex;
            public int accountScore;
            public String accountRssLabel;
        }
    }
}
