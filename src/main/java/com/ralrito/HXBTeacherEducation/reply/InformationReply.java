/*
 * Paged reply of InformationVo items; adds only a fixed serialization id.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.PaginationReply;
import com.ralrito.HXBTeacherEducation.vo.InformationVo;

import java.io.Serializable;

/**
 * <p>
 * 资讯列表应答包<br/>
 * </p>
 *
 */
public class InformationReply extends PaginationReply<InformationVo> implements Serializable {
	/**
	 * Changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = -7330307421997429418L;
}
