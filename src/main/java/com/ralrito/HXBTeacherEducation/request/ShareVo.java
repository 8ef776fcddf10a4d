package com.ralrito.HXBTeacherEducation.request;

import java.io.Serializable;

/**
 * Description 分享对象
 */

public class ShareVo implements Serializable {

	/** 是否调用分享功能 */
	public boolean showShare;

	/** 标题 */
	public String title;

	/** 内容 */
	public String content;

	/** url */
	public String url;

}
