package com.pribevan.bxfind.dto;

/**
 * Holds an avatar, an id and a uname as strings.
 */
public class Infogetall {

	public String avatar;
	public String id;
	public String uname;

}
