/*
 * Public-field holder for an update's version, info text, force flag, link and int type.
 */
package com.pribevan.bxfind.dto;

/** 
 * @ClassName: Updatedto 
 * @Description: 升级的Dto
 */
public class Updatedto {
	public String version;
	
	public String info;
	
	public boolean isForce;
	
	public String link;
	
	public int types;
	
}
