/*
 * Null-tolerant equality, plus boxing copies of primitive arrays.
 */
package com.velrorio.http.util;

public class ObjectUtils {

	/**
	 * Two nulls are equal, and a null is never equal to a non-null value.
	 */
	public static boolean isEquals(Object actual, Object expected) {
		return actual == null ? expected == null : actual.equals(expected);
	}

	/**
	 * Returns a new boxed array of the same length; a null source throws NullPointerException.
	 */
	public static Long[] transformLongArray(long[] source) {
		Long[] destin = new Long[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}

	public static Integer[] transformIntArray(int[] source) {
		Integer[] destin = new Integer[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}
}
