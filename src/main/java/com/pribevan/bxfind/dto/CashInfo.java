/*
 * Pairs a balance string with a list of BankCardDto entries.
 */
package com.pribevan.bxfind.dto;

import java.util.List;

public class CashInfo {
	public String balance;
	public List<BankCardDto> bankCards;

}
