/*
 * Public-field holder for a user's id, email, euid, names, identity card, avatar and info text.
 */
package com.pribevan.bxfind.dto;

/**
 * @ClassName: UserDto
 * @Description:用户信息
 */
public class UserDto {
	public String id;

	public String email;

	public String euid;

	public String uname;

	public String realName;

	public String identityCard;

	public String avatar;

	public String info;
}
