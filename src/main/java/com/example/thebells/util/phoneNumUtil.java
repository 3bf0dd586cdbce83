/*
 * Classifies a phone number by its leading digits, returning CHINAMOBILE or 0.
 */
package com.example.thebells.util;

/**
 * 判断手机号码属于哪个运营商(按号段)。彩铃业务只对中国移动用户开放。
 */
public class phoneNumUtil {
	public static final int CHINAMOBILE = 1;

	/** 中国移动号段(前三位); 134 号段中只有 1340-1348 属于移动 */
	private static final String[] MOBILE_PREFIXES = { "135", "136", "137", "138", "139", "147", "150", "151",
			"152", "157", "158", "159", "178", "182", "183", "184", "187", "188", "195", "197", "198" };

	/**
	 * @return CHINAMOBILE 为中国移动号码, 0 为其他运营商或无法识别
	 */
	public static int whatPhoneNum(String phone) {
		if (phone == null) {
			return 0;
		}
		String num = phone.trim();
		// Only a "+86" prefix is removed. "86" without the plus leaves 13 characters and fails the
		// length check.
		if (num.startsWith("+86")) {
			num = num.substring(3);
		}
		if (num.length() != 11) {
			return 0;
		}
		// Example: "13412345678" has '1' after 134 and counts, while "13491234567" does not.
		if (num.startsWith("134") && num.charAt(3) != '9') {
			return CHINAMOBILE;
		}
		for (String prefix : MOBILE_PREFIXES) {
			if (num.startsWith(prefix)) {
				return CHINAMOBILE;
			}
		}
		return 0;
	}
}
