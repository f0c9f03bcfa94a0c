package com.velrorio.http.util;

public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 13812341234 -> 138****1234; a value shorter than 7 is returned as it is. */
	public static String getHidePhoneNum(String phone) {
		if (phone == null || phone.length() < 7) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}
}
