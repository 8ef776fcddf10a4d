package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * 收藏视频
 */


public class CollectionVideoRequest extends AbstractRequest {

	//查询
	public JSONObject userVideoFavoritesQuery;
	/**
	 * Plain paging field, since the class extends AbstractRequest, not PaginationRequest; it
	 * starts null.
	 */
	public JSONObject pager;



	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public CollectionVideoRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
