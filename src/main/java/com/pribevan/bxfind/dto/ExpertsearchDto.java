/*
 * Holds uid, uname, avatar and line; its toString labels output as ExpertDto.
 */
package com.pribevan.bxfind.dto;

public class ExpertsearchDto {
	public String uid;
	public String uname;
	public String avatar;
	public String line;

	@Override
	public String toString() {
		return "ExpertDto [uid=" + uid + ", uname=" + uname + ", avatar="
				+ avatar + ",line=" + line + "]";
	}

}
