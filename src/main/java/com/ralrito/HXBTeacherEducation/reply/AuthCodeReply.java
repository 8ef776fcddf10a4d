package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

/**
 * 
 * <p>获取手机验证码</p>
 *
 */
public class AuthCodeReply extends AbstractReply {

}
