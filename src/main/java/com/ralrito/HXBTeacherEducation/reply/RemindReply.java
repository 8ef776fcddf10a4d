/*
 * Models the reply that lists a user's competition alarm entries. Each entry nests one competition
 * question together with its author account and three picture lists. The types are inner classes
 * nested three levels deep, so each object holds a hidden reference to the one that encloses it.
 * Unlike most sibling reply classes, it declares no returnCode or returnMessage of its own. An int
 * that is never set reads 0, and a String or list that is never set reads null.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

public class RemindReply extends AbstractReply{

    /**
     * Stays null unless assigned, so iterate it only after a null check.
     */
    public List<UserCompetitionAlarmListEntity> userCompetitionAlarmList;

    public class UserCompetitionAlarmListEntity {
        public int createUserId;
        public int userAccId;
        /**
         * The id here is a String, while userAccId and the user ids beside it are ints.
         */
        public String id;
        public String lastModifyDatetimeStr;
        public String createDatetimeStr;
        public int lastModifyUserId;

        /**
         * Holds the question's id as an int, while the nested userCompetitionQuestion carries its
         * own id as a String, so comparing the two needs a conversion.
         */
        public int userCompetitionQuestionId;
        public UserCompetitionQuestionEntity userCompetitionQuestion;

        public class UserCompetitionQuestionEntity {
            public String competitionBegintime;
            public String competitionEndtime;
            public String competitionTimeStr;
            public String content;
            public int joinCount;
            public String hardLevel;
            public String gradeCodeJoin;
            public String stateFlag;
            public String picHttp;
            public int createUserId;
            public int lastModifyUserId;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String id;
            public String gradeCodeJoinLabel;
            public String stateFlagLabel;
            public UserAccEntity userAcc;

            /**
             * The three picture lists have identical field sets but separate element types, so an
             * element of one list cannot be stored in another without copying it.
             */
            public List<UserCompetitionQuestionPicAnswerListEntity> userCompetitionQuestionPicAnswerList;

            public List<UserCompetitionQuestionPicListEntity> userCompetitionQuestionPicList;
            public List<UserCompetitionQuestionPicQuestionListEntity> userCompetitionQuestionPicQuestionList;

            public class UserAccEntity {
                public int createUserId;
                public int lastModifyUserId;
                public String accountTypeLabel;
                public String statusFlagLabel;
                public String gradeCodeLabel;
                public int id;
                public String nickName;
                public String headPicPath;
                public String headPicName;
                public String headPicHttpRead;
                public String lastModifyDatetimeStr;
                public String createDatetimeStr;
                public String pushTagName;
                public String textbookTypeCodeLabel;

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

            /**
             * Has the same fields as the two picture entity types above, declared in a different
             * order.
             */
            public class UserCompetitionQuestionPicQuestionListEntity {
                public String typeFlag;
                public int id;
                public int createUserId;
                public int lastModifyUserId;
                public String lastModifyDatetimeStr;
                public String createDatetimeStr;
                public String picName;
                public String picHttp;
                public String picPath;

            }
        }
    }
}
