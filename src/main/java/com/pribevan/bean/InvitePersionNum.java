/*
 * Holds one string value, invitenum, through a plain getter and setter.
 */
package com.pribevan.bean;

public class InvitePersionNum {
	private String invitenum;
	public String getInvitenum() {
		return invitenum;
	}

	public void setInvitenum(String invitenum) {
		this.invitenum = invitenum;
	}
}
