/*
 * Holds one bank card as the app shows it: its number, bank name, card type and the drawable id of
 * its logo, all fixed at construction.
 */
package com.pribevan.bxfind.modle;

public class BankBean {
	private String cardnumber;
	private String bankname;
	private String type;
	private int logoid;

	public BankBean(String cardnumber, String bankname, String type, int logoid) {
		this.cardnumber = cardnumber;
		this.bankname = bankname;
		this.type = type;
		this.logoid = logoid;
	}

	public String getCardnumber() {
		return cardnumber;
	}

	public String getBankname() {
		return bankname;
	}

	public String getType() {
		return type;
	}

	public int getLogoid() {
		return logoid;
	}
}
