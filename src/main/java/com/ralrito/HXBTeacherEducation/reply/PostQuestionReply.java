/*
 * Reply that carries one UserQuestionVo in userQuestion and adds nothing else to AbstractReply.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.vo.UserQuestionVo;

/**
 * 
 * <p>提问</p>
 *
 */
public class PostQuestionReply extends AbstractReply {
    public UserQuestionVo userQuestion;
}
