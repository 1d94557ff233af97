package com.cydavio.student.util;

/**
 * Bank card numbers: the issuing bank from the number's first 6 digits (the issuer number).
 */
public class CardNumberUtils {

	// Issuer numbers of common debit cards
	private static final String[][] BANKS = {
			{ "中国工商银行", "622202", "622208", "621226", "621225", "620200", "622200", "621558", "621559" },
			{ "中国建设银行", "621700", "622700", "436742", "622280", "621284", "621081", "621467" },
			{ "中国农业银行", "622848", "622845", "622846", "622847", "622849", "622823", "622821", "622827", "621282" },
			{ "中国银行", "621661", "621660", "456351", "601382", "622760", "621785", "621786", "621787", "621788" },
			{ "招商银行", "622580", "622588", "621483", "621485", "621486", "410062", "622575", "622576" },
			{ "交通银行", "622260", "622262", "601428", "405512", "622258" },
			{ "中国邮政储蓄银行", "622188", "622150", "622151", "621095", "620062", "621799", "621798" },
			{ "兴业银行", "622909", "622908", "438588", "438589" },
			{ "上海浦东发展银行", "622521", "622522", "622523", "621792" },
			{ "中信银行", "622690", "622691", "622692", "622696", "622698" },
			{ "中国光大银行", "622660", "622661", "622662", "622663", "622666" },
			{ "中国民生银行", "622615", "622617", "622618", "622622" },
			{ "平安银行", "622155", "622156", "622157", "622986", "622989" },
			{ "广发银行", "622568", "621462", "622558", "622559" } };

	/**
	 * The bank's full name for the 6 digits from offset, or null when unknown (or fewer than 6).
	 */
	public static String lookupBankName(char[] digits, int offset) {
		if (digits == null || offset < 0 || digits.length - offset < 6) {
			return null;
		}
		String bin = new String(digits, offset, 6);
		for (String[] bank : BANKS) {
			for (int i = 1; i < bank.length; i++) {
				if (bank[i].equals(bin)) {
					return bank[0];
				}
			}
		}
		return null;
	}
}
