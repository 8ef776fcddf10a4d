/*
 * Holds the state of one file upload in public mutable fields: file identity, slicing offsets,
 * tokens, server address, progress, speed and metadata. It is Serializable so it can be passed or
 * stored whole.
 */
package com.ralrito.HXBTeacherEducation.util.uploader;

import java.io.Serializable;

public class UploadInfo implements Serializable {

	public boolean finished;

	public String file;

	public String file_size;

	public String file_md5;

	/**
	 * step defaults to -1, while every other numeric field defaults to 0 and every reference field
	 * to null.
	 */
	public int step = -1;

	public long transferred;

	public String time;

	public String time_s;

	public String speed;

	public String access_token;

	public String refresh_token;

	public String tags;

	public int position;

	public int slice_task_id;

	public String upload_token;

	public String upload_server_ip;

	public String upload_server_uri;

	public int expire_step;

	public boolean isuping;

	public String client_id;

	public String length;// 分片大小

	public String offset; // 当前分片

	public String ext;// 后缀

	public String transferredSize;// 已上传长度 MB

	public String title;

	public String picPath;// 封面路径

	public String videoSn;

	public String knowledgeCode;//知识点ID

	public int progress;

	public String code;

	public String parent_code;


}
