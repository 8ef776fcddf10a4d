package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.PaginationReply;
import com.ralrito.HXBTeacherEducation.vo.AnswerVo;

/**
 * 
 * <p>同题异答列表</p>
 *
 */
public class PkAnswerReply extends PaginationReply<AnswerVo> {

	
}
