/*
 * Reply for one competition question in full detail: the question itself, its author account and
 * two picture lists, plus the list of answers. Each answer carries its own author account, its
 * pictures and an evaluation that in turn holds the evaluator's account. Every nested class
 * implements Serializable and is non-static, so serializing any of them with Java serialization
 * also writes its enclosing instance, which then has to be serializable too. Several classes share
 * the name UserAccEntity at different depths; each is a separate type, and code outside this class
 * must qualify them by their enclosing class.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <p>同题异答详情</p>
 *
 */
public class CompetitionQuestionQueryReply extends AbstractReply {

    public UserCompetitionQuestionEntity userCompetitionQuestion;
    public List<UserCompetitionAnswerListEntity> userCompetitionAnswerList;

    /**
     * Id, times, join count, state and difficulty are all Strings here, so any numeric comparison
     * or sorting on them needs parsing first.
     */
    public class UserCompetitionQuestionEntity implements Serializable{
        public String id;
        public String gradeCodeJoin;
        public String competitionBegintime;
        public String competitionEndtime;
        public String competitionTimeStr;
        public String joinCount;
        public String stateFlag;
        public String isUserAlarm;
        public String content;
        public String createDatetimeStr;
        public String createUserId;
        public String lastModifyDatetimeStr;
        public String lastModifyUserId;
        public String stateFlagLabel;
        public String gradeCodeJoinLabel;
        public String hardLevel;

        public UserAccEntity userAcc;

        /**
         * Question pictures and answer pictures use identical field sets but two separate classes,
         * so a change to one class does not carry over to the other.
         */
        public List<UserCompetitionQuestionPicQuestionListEntity> userCompetitionQuestionPicQuestionList;

        public List<UserCompetitionQuestionPicAnswerListEntity> userCompetitionQuestionPicAnswerList;

        /**
         * Question author's account: its id and createUserId are int, while the question's own id
         * is a String; this class also has the rank and subscription fields that the answer
         * author's account lacks.
         */
        public class UserAccEntity implements Serializable{
            public String gradeCodeLabel;
            public String nickName;
            public String chengNum;
            public String accountLevel;
            public String accountRssLabel;
            public String isUserRss;
            public String headPicHttpRead;
            public int id;
            public String accountTypeLabel;
            public String createDatetimeStr;
            public int createUserId;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public String pushTagName;
            public String statusFlagLabel;
            public String textbookTypeCodeLabel;
            public String headPicName;
            public String headPicPath;
        }

        /**
         * typeFlag is kept per picture even though the picture already sits in a question-specific
         * list.
         */
        public class UserCompetitionQuestionPicQuestionListEntity implements Serializable{
            public String picName;
            public String picPath;
            public String picHttp;
            public int id;
            public String createDatetimeStr;
            public int createUserId;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public String typeFlag;
        }

        public class UserCompetitionQuestionPicAnswerListEntity implements Serializable{
            public String picName;
            public String picPath;
            public String picHttp;
            public int id;
            public String createDatetimeStr;
            public int createUserId;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public String typeFlag;
        }
    }

    /**
     * One answer: id and teacherId are Strings, while createUserId and lastModifyUserId stay int.
     */
    public class UserCompetitionAnswerListEntity implements Serializable{
        public String id;
        public String teacherId;

        public UserAccEntity userAcc;
        public String content;
        public String createDatetimeStr;
        public int createUserId;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        /**
         * Evaluation of this answer; its userCompetitionAnswerId is an int although the answer's
         * id is a String, so matching the two means converting one side.
         */
        public UserCompetitionEvaluateEntity userCompetitionEvaluate;

        public List<UserCompetitionAnswerPicListEntity> userCompetitionAnswerPicList;

        /**
         * Answer author's account: here id is a String, unlike the question author's int id, and
         * there are no chengNum, accountLevel, accountRssLabel or isUserRss fields.
         */
        public class UserAccEntity implements Serializable{
            public String id;
            public String nickName;
            public String headPicPath;
            public String headPicName;
            public String headPicHttpRead;
            public String pushTagName;
            public String accountTypeLabel;
            public String statusFlagLabel;
            public String gradeCodeLabel;
            public String createDatetimeStr;
            public int createUserId;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public String textbookTypeCodeLabel;
        }

        public class UserCompetitionAnswerPicListEntity implements Serializable{
            public String id;
            public String picName;
            public String picPath;
            public String picHttp;
            public String createDatetimeStr;
            public int createUserId;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
        }

        /**
         * evaluateScore is an int, while evaluateLevel is a separate String with no link to the
         * score in this class.
         */
        public class UserCompetitionEvaluateEntity implements Serializable{
            public String id;
            public UserAccEntity userAcc;
            public int userCompetitionAnswerId;
            public int evaluateScore;
            public String evaluateLevel;
            public String evaluateContent;
            public String createDatetimeStr;
            public int createUserId;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;

            /**
             * Evaluator's account; inside UserCompetitionEvaluateEntity this name hides the
             * answer-level UserAccEntity, so the simple name there always means this class.
             */
            public class UserAccEntity implements Serializable{
                public String id;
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
        }
    }
    
}
