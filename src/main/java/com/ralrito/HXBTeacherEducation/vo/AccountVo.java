package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

/**
 * 用户
 */
public class AccountVo extends AbstractVo {

	/**
	 * No field here has a default, so every string starts null, unlike the empty-string defaults
	 * in most other VOs. Label fields sit beside their code fields, for example gradeCodeLabel
	 * next to gradeCode.
	 */
	public String id;
	/**账号*/
	public String account;
	/**NickName*/
	public String nickName;	
	/**性别*/
	public String sex;
	/**就读学校*/
	public String school;
	
	/**头像图片相对路径**/
	public String headPicPath;
	/**头像图片名称**/
	public String headPicName;
	/**头像http***/
	public String headPicHttpRead;
	/**头像图片http**/
	public String headHXBPicHttpRead;
	/**创建日期***/
	public String createDatetimeStr;
	/**推送标签名***/
	public String pushTagName;	
	
	/**添加人ID**/
	public int createUserId;
	/**修改人ID**/
	public int lastModifyUserId;
	/**修改日期**/
	public String lastModifyDatetimeStr;
	/**状态**/
	public String statusFlagLabel;
	/**帐号年级标识Label**/
	public String gradeCodeLabel;
	/**帐号类型标识Label***/
	public String accountTypeLabel;	
	/**帐号类型标识**/
	public String accountType;	
	
	/**帐号等级**/
	public String accountLevel;	
	/**帐号积分**/
	public String accountScore;	
	/**教科书版本标识***/
	public String textbookTypeCode;
	/**教科书版本***/
	public String textbookTypeCodeLabel;	
	/**账号级别***/
	public String accountRss;	
	/**账号级别***/
	public String accountRssLabel;	
	/**帐号年级标识**/
	public String gradeCode;	
	/**签名成功次数***/
	public String chengNum;
}
