/*
 * Paginated, serializable request with no fields of its own.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.ralrito.HXBTeacherEducation.net.PaginationRequest;

import java.io.Serializable;

/**
 * 描述:轮播
 */

public class CarouselRequest extends PaginationRequest implements Serializable {


	/**
	 * A fixed value keeps serialized instances readable after the class is recompiled.
	 */
	private static final long serialVersionUID = -5660557370138436459L;
	/**
	 * Leaves all state to PaginationRequest's no-argument constructor.
	 */
	public CarouselRequest() {

	}
	/**
	 * 构造器
	 */
	public CarouselRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
