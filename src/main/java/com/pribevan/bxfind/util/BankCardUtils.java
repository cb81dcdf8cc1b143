package com.pribevan.bxfind.util;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.modle.BankBean;

/**
 * Bank lookup by card prefix (BIN) and the Luhn check of card numbers.
 */
public class BankCardUtils {
	private static final String DEBIT = "借记卡";
	private static final String CREDIT = "信用卡";
	/** prefix, bank, card type */
	private static final String[][] BINS = {
			{"622202", "工商银行", DEBIT}, {"622208", "工商银行", DEBIT}, {"621226", "工商银行", DEBIT},
			{"622848", "农业银行", DEBIT},
			{"622700", "建设银行", DEBIT}, {"621700", "建设银行", DEBIT}, {"436742", "建设银行", DEBIT},
			{"601382", "中国银行", DEBIT}, {"621661", "中国银行", DEBIT}, {"456351", "中国银行", DEBIT},
			{"622260", "交通银行", DEBIT}, {"622262", "交通银行", DEBIT},
			{"622588", "招商银行", DEBIT}, {"621483", "招商银行", DEBIT}, {"622575", "招商银行", CREDIT},
			{"439225", "招商银行", CREDIT},
			{"622188", "邮储银行", DEBIT}, {"621799", "邮储银行", DEBIT},
			{"622909", "兴业银行", DEBIT},
			{"622660", "光大银行", DEBIT}, {"622568", "广发银行", DEBIT}, {"415599", "民生银行", DEBIT},
			{"622521", "浦发银行", DEBIT}, {"621626", "平安银行", DEBIT}, {"622690", "中信银行", DEBIT}};

	/** The bank of a card number, or null when no known prefix matches. */
	public static BankBean getBank(String cardNumber) {
		if (cardNumber == null) {
			return null;
		}
		for (String[] bin : BINS) {
			if (cardNumber.startsWith(bin[0])) {
				return new BankBean(cardNumber, bin[1], bin[2], R.drawable.bankcard_logo);
			}
		}
		return null;
	}

	/** Luhn check over a 16 to 19 digit card number. */
	public static boolean checkBankCard(String cardNumber) {
		if (cardNumber == null || !cardNumber.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = cardNumber.length() - 1, pos = 0; i >= 0; i--, pos++) {
			int d = cardNumber.charAt(i) - '0';
			if (pos % 2 == 1) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}
}
