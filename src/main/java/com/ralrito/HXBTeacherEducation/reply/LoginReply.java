/*
 * Reply that carries a single AccountVo in bean on top of the members AbstractReply provides.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;

/**
 * 
 * <p>
 * 登陆应答
 * </p>
 *
 */
public class LoginReply extends AbstractReply {
	public AccountVo bean;
}
