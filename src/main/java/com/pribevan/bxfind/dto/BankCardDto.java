/*
 * Holds one bank card record as four strings. Fields are public and the getters and setters read
 * and write those same fields, so both routes see the same values. Declaring the four-argument
 * constructor removes Java's implicit no-argument one.
 */
package com.pribevan.bxfind.dto;

public class BankCardDto {
	public String id;
	public String cardTypeNo;
	public String cardTailNo;
	public String cardNo;

	public BankCardDto(String id, String cardTypeNo, String cardTailNo,
			String cardNo) {
		super();
		this.id = id;
		this.cardTypeNo = cardTypeNo;
		this.cardTailNo = cardTailNo;
		this.cardNo = cardNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardTypeNo() {
		return cardTypeNo;
	}

	public void setCardTypeNo(String cardTypeNo) {
		this.cardTypeNo = cardTypeNo;
	}

	public String getCardTailNo() {
		return cardTailNo;
	}

	public void setCardTailNo(String cardTailNo) {
		this.cardTailNo = cardTailNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

}
