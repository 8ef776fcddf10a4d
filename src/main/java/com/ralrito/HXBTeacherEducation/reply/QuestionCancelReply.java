/*
 * Reply that carries only a return code and message string on top of AbstractReply.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

/**
 * 
 * <p>问题删除</p>
 *
 */
public class QuestionCancelReply extends AbstractReply {
    public String returnCode;
    public String returnMessage;
}
