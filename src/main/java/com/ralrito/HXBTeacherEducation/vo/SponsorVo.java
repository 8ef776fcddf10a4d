package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

import java.util.List;

/**
 * 发起挑战结构
 */
public class SponsorVo extends AbstractVo {
	/** 时间 */
	public String date = "";
	/**
	 * List中元素
	 */
	public List<ChallengeVo> challengeVos;
	
}
