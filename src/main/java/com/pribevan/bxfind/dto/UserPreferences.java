/*
 * Holds a sign string and two separate string lists, labels and label.
 */
package com.pribevan.bxfind.dto;

import java.util.List;

/** 
 * @ClassName: UserPreferences 
 * @Description: 获取用户偏好
 */
public class UserPreferences {
	public String sign;

	public List<String> labels;
	
	public List<String> label;

}
