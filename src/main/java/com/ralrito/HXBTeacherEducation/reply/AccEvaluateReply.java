package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

/**
 * 
 * <p>评估问题</p>
 *
 */
public class AccEvaluateReply extends AbstractReply {

}
