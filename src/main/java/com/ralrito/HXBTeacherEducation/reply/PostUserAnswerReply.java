/*
 * Reply that carries one UserAnswerVo in userAnswer and adds nothing else to AbstractReply.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.vo.UserAnswerVo;

/**
 * 
 * <p>用户的回答</p>
 *
 */
public class PostUserAnswerReply extends AbstractReply{
    
    public UserAnswerVo userAnswer;
}
