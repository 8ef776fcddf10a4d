/*
 * Reply that carries the competition question list, where each question holds its author account
 * and two picture lists, plus a return code and message. The nested classes are non-static and not
 * Serializable, unlike the similarly shaped types in CompetitionQuestionQueryReply. Objects of one
 * class therefore cannot be assigned to fields of the other, and copying between them means moving
 * fields one by one.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

/**
 * 
 * <p>同题异答首页</p>
 *
 */
public class PkfirstReply extends AbstractReply {

    public String returnCode;
    public String returnMessage;
    public List<UserCompetitionQuestionListEntity> userCompetitionQuestionList;

    public class UserCompetitionQuestionListEntity {
        /**
         * id is an int here, while the question id in CompetitionQuestionQueryReply is a String.
         */
        public int id;
        public String content;
        public String createDatetimeStr;
        public int createUserId;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        public String gradeCodeJoin;
        public String competitionBegintime;
        public String competitionEndtime;
        public UserAccEntity userAcc;
        public String hardLevel;
        public String stateFlag;
        public String gradeCodeJoinLabel;
        public String stateFlagLabel;
        public String competitionTimeStr;
        /**
         * A single picture link on the question itself, separate from the two picture lists.
         */
        public String picHttp;

        public List<UserCompetitionQuestionPicQuestionListEntity> userCompetitionQuestionPicQuestionList;

        public List<UserCompetitionQuestionPicAnswerListEntity> userCompetitionQuestionPicAnswerList;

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
            public String textbookTypeCodeLabel;
        }

        /**
         * Same fields as the answer-picture class but a separate type, so lists of one cannot be
         * assigned to fields of the other.
         */
        public class UserCompetitionQuestionPicQuestionListEntity {
            public int id;
            public String picName;
            public String picPath;
            public String picHttp;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public int createUserId;
            public String createDatetimeStr;
            public String typeFlag;
        }

        /**
         * typeFlag is kept per picture even though the list already separates answer pictures from
         * question pictures.
         */
        public class UserCompetitionQuestionPicAnswerListEntity {
            public int id;
            public String picName;
            public String picPath;
            public String picHttp;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public int createUserId;
            public String createDatetimeStr;
            public String typeFlag;
        }
    }
}
