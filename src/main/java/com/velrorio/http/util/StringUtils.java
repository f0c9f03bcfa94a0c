package com.velrorio.http.util;

public class StringUtils {

	/**
	 * Null and whitespace-only strings both count as blank.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 13812341234 -> 138****1234 */
	public static String getHidePhoneNum(String phone) {
		// Fewer than 4 characters throws; under 7, the kept parts overlap.
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}
}
