/*
 * An empty Serializable base class with only its serialVersionUID and a no-argument constructor.
 */
package com.ralrito.HXBTeacherEducation.net;

import java.io.Serializable;

/**
 * 公共请求VO
 */
public class AbstractVo implements Serializable{
	
	private static final long serialVersionUID = -5500831019667827860L;

	public AbstractVo() {
		super();
	}


}
