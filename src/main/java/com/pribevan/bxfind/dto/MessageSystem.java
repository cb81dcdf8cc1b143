package com.pribevan.bxfind.dto;

/**
 * One message of /user/message; contentType is "text" or "redirect", isRead "0" when unread.
 */
public class MessageSystem {
	public String id;
	public String contentType;
	public String tit;
	public String desc;
	public String content;
	public String createdtime;
	public String readtime;
	public String isRead;
}
