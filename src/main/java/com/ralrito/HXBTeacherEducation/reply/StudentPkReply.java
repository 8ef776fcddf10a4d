/*
 * Models a reply that holds one competition question, with its author account and three picture
 * lists, plus a list of answers whose element type is left open. The question's field set mirrors
 * the one nested in RemindReply, but here id is an int and isUserAlarm and createDatetime are
 * added, so the two types are not interchangeable. Unset ints read 0, and unset Strings and lists
 * read null.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

public class StudentPkReply extends AbstractReply{

    public String returnCode;
    public String returnMessage;

    public UserCompetitionQuestionEntity userCompetitionQuestion;
    /**
     * Declared as List<?>, so elements can only be read as Object and nothing but null can be
     * added. Callers must cast each element to whatever type it actually holds.
     */
    public List<?> userCompetitionAnswerList;

    public class UserCompetitionQuestionEntity {
        public String competitionBegintime;
        public String competitionEndtime;
        public String competitionTimeStr;
        public String content;
        public int joinCount;
        public String hardLevel;
        public String gradeCodeJoin;                      //年级代码
        public String stateFlag;
        public String picHttp;
        public int createUserId;
        public int lastModifyUserId;
        public String lastModifyDatetimeStr;
        public String createDatetime;
        public String createDatetimeStr;
        /**
         * An int here, while the same-named question id in RemindReply is a String.
         */
        public int id;
        public String gradeCodeJoinLabel;
        public String stateFlagLabel;

        public UserAccEntity userAcc;
        /**
         * Kept as a String, not a boolean, so any test of it compares text.
         */
        public String isUserAlarm;

        public List<UserCompetitionQuestionPicAnswerListEntity> userCompetitionQuestionPicAnswerList;

        public List<UserCompetitionQuestionPicListEntity> userCompetitionQuestionPicList;
        public List<UserCompetitionQuestionPicQuestionListEntity> userCompetitionQuestionPicQuestionList;

        /**
         * This account holds accountLevel and accountScore as ints, unlike the account in
         * SearchReply, where accountLevel is a String.
         */
        public class UserAccEntity {
            public int id;
            public String nickName;
            public String headPicName;
            public String chengNum;
            public String pushTagName;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String headPicHttpRead;
            public String headHXBPicHttpRead;
            public String headPicPath;
            public String isUserRss;
            public String statusFlagLabel;
            public String accountTypeLabel;
            public String gradeCodeLabel;
            public String textbookTypeCodeLabel;
            public int accountScore;
            public int accountLevel;
            public int accountRss;
            public String accountRssIdolLabel;
            public String accountRssLabel;
            public String accountVideoFavoritesCountLabel;
            public int createUserId;
            public int lastModifyUserId;

        }

        /**
         * All three picture entity types below share the same nine fields in the same order but
         * remain separate types, one per list.
         */
        public class UserCompetitionQuestionPicAnswerListEntity {
            public String picPath;
            public String picName;
            public String typeFlag;
            public int id;
            public int createUserId;
            public int lastModifyUserId;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String picHttp;

        }

        public class UserCompetitionQuestionPicListEntity {
            public String picPath;
            public String picName;
            public String typeFlag;
            public int id;
            public int createUserId;
            public int lastModifyUserId;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String picHttp;

        }

        public class UserCompetitionQuestionPicQuestionListEntity {
            public String picPath;
            public String picName;
            public String typeFlag;
            public int id;
            public int createUserId;
            public int lastModifyUserId;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String picHttp;

        }
    }
}
