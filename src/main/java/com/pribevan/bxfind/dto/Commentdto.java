/*
 * Holds one comment's author uid, name, avatar, text and creation time.
 */
package com.pribevan.bxfind.dto;

public class Commentdto {
	public String uid;
	public String uname;
	public String avatar;
	public String content;
	public String createdTime;
}
