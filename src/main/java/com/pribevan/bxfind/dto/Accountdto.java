/*
 * Account summary of avatar, name, phone and balance, all set by the one constructor. The fields
 * stay public, so the getters are not the only way to read or change them.
 */
package com.pribevan.bxfind.dto;

public class Accountdto {
	public String avatar;
	public String uname;
	public String phone;
	public String balance;

	public Accountdto(String avatar, String uname, String phone, String balance) {
		this.avatar = avatar;
		this.uname = uname;
		this.phone = phone;
		this.balance = balance;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUname() {
		return uname;
	}

	public String getPhone() {
		return phone;
	}

	public String getBalance() {
		return balance;
	}
}
