/*
 * Reply that carries one question value object and one answer value object together, on top of the
 * members AbstractReply provides.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.vo.UserAnswerVo;
import com.ralrito.HXBTeacherEducation.vo.UserQuestionVo;

/**
 * 
 * <p>回答问题</p>
 *
 */
public class AnswerQuestionReply extends AbstractReply {
    public UserQuestionVo userQuestion;
    public UserAnswerVo userAnswer;
}
