/*
 * Reply that carries one evaluation record for a user question, holding an int score and text,
 * plus a return code and message.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

/**
 * 
 * <p>评价接口</p>
 *
 */
public class GetEvaluateReply extends AbstractReply {

    public String returnCode;
    public UserAccEvaluateEntity userAccEvaluate;
    public String returnMessage;

    /**
     * userQuestionId links this record to a question by int id, and scoreEvaluate is a plain int
     * with no range enforced here.
     */
    public class UserAccEvaluateEntity {
        public int userQuestionId;
        public int scoreEvaluate;
        public String content;
        public String createDatetimeStr;
        public int createUserId;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        public int id;
    }
}
