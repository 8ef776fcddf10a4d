/*
 * Carries a list of UserTalkQueryVo items in userTalkList, which stays null until assigned.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.vo.UserTalkQueryVo;

import java.util.List;

public class UserTalkQueryReply extends AbstractReply{

 public List<UserTalkQueryVo> userTalkList;
}
