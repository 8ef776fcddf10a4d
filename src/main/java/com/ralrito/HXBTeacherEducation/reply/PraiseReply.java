/*
 * Reply that carries a return code, a message and one video record in bean; the record nests the
 * uploader account along with a subscription flag.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

/**
 * <p>点赞接口</p>
 *
 */
public class PraiseReply extends AbstractReply {

    public String returnCode;
    public String returnMessage;
    public BeanEntity bean;

    /**
     * Video record: the counts come as ints and separately as String labels; the labels are
     * independent fields and are not computed from the ints here.
     */
    public class BeanEntity {
        public int id;
        public String title;
        public String picHttp;
        public String picName;
        public String picPath;
        public String description;
        public String videoSn;
        public String videoSnType;
        public String videoType;
        public int timeLongPlay;
        public String createDatetime;
        public String createDatetimeStr;
        public int createUserId;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        public String knowledgeCode;
        public String gradeCode;
        public String videoTypeLabel;
        public String knowledgeCodeLabel;
        public String gradeCodeLabel;
        public String bookCodeLabel;
        public String countPlayLabel;
        public String countAdmireLabel;
        public String countFavoritesLabel;
        public int countPlay;
        public int countAdmire;
        public int countFavorites;

        /**
         * Reached only through bean, so callers must check bean for null before reading it.
         */
        public UserAccEntity userAcc;

        /**
         * Same shape as the other account summaries, plus isUserRss and textbookTypeCodeLabel, yet
         * still a separate type.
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
            public String isUserRss;
            public String textbookTypeCodeLabel;
        }
    }
}
