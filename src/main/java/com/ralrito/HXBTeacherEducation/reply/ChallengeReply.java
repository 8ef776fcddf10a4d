/*
 * Reply that carries a list of competition-question value objects and adds nothing else to
 * AbstractReply.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.vo.UserCompetitionQuestionListVo;

import java.util.List;

public class ChallengeReply extends AbstractReply {
	public List<UserCompetitionQuestionListVo> userCompetitionQuestionList;

}
