package com.pribevan.bxfind.dto;

/**
 * Holds one message with ids, type fields, tit, desc, content and three time strings, with
 * isDeleted and isRead flags also kept as strings.
 */
public class SystemMessageDto {
	public String id;
	public String uid;
	public String mtype;
	public String contentType;
	public String tit;
	public String desc;
	public String content;

	public String createdtime;
	public String readtime;
	public String deletedtime;

	public String isDeleted;
	public String isRead;
}
