/*
 * Holds an expert's uid, name, avatar, line, sign and a static nested coordinate pair.
 */
package com.pribevan.bxfind.dto;

public class ExpertDto {
	public String uid;
	public String uname;
	public String avatar;
	public String line;
	public String sign;
	public Coord coord;

	public static class Coord {
		public String latitude;
		public String longitude;
	}

	/**
	 * Prints the five string fields only; coord is left out.
	 */
	@Override
	public String toString() {
		return "ExpertDto [uid=" + uid + ", uname=" + uname + ", avatar="
				+ avatar + ", line=" + line + ", sign=" + sign + "]";
	}

}
