package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

/**
 * 
 * <p>教师端删除问题</p>
 *
 */
public class DelByQIdAndReply extends AbstractReply{

}
