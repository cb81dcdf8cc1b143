/*
 * Public-field holder for a user's id, names, identity card, phone, email and avatar.
 */
package com.pribevan.bxfind.dto;

/**
 * @ClassName: UserInfo
 * @Description: 用户个人信息
 */
public class UserInfo {

	public String id;

	public String realName;

	public String identityCard;

	public String phone;

	public String uname;

	public String email;

	public String avatar;
}
