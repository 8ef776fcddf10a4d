/*
 * Push payload extending AbstractVo, with a title and description and integer style and open
 * fields. Its custom_content describes a competition answer: text, timestamps, ids, the answering
 * account and a list of answer pictures. Unlike those in TeacherQuesentVo, the nested classes here
 * do not declare Serializable.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

import java.util.List;

public class TuiSongVo  extends AbstractVo {

    public String title;
    public String description;

    public int notification_builder_id;
    public int notification_basic_style;
    public int open_type;
    public String pkg_content;

    public Custom_contentEntity custom_content;

    /**
     * A non-static inner class, so each instance must be created through a TuiSongVo, as in
     * outer.new Custom_contentEntity(); the same holds one level down for its own nested classes.
     */
    public class Custom_contentEntity {
        public String content;
        public String createDatetimeStr;
        public int createUserId;
        public int id;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;

        public UserAccEntity userAcc;
        public int userCompetitionQuestionId;

        /**
         * Null until assigned; it can hold several pictures, each carrying its own answer id.
         */
        public List<UserCompetitionAnswerPicListEntity> userCompetitionAnswerPicList;

        public class UserAccEntity {
            public String account;
            public String accountRssIdolLabel;
            public String accountRssLabel;
            public String accountType;
            public String accountTypeLabel;
            public String accountVideoFavoritesCountLabel;
            public int comQueAnsEvlScoAVG;
            public String createDatetimeStr;
            public int createUserId;
            public String gradeCode;
            public String gradeCodeLabel;
            public String headHXBPicHttpRead;
            public String headPicHttpRead;
            public int id;
            public String isUserRss;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public String pushTagName;
            public String statusFlagLabel;
            public String textbookTypeCodeLabel;
        }

        public class UserCompetitionAnswerPicListEntity {
            public String createDatetimeStr;
            public int createUserId;
            public int id;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public String picHttp;
            public String picName;
            public String picPath;
            public int userCompetitionAnswerId;
        }
    }
}
