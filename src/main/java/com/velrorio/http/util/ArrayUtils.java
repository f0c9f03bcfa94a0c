/*
 * Steps through an array as a sequence: given an element, it finds the first equal position and
 * returns the neighbour after or before it, optionally wrapping around the ends. The overloads
 * without a fail value use null for it. The long and int forms hand their arrays to ObjectUtils
 * for conversion and then reuse the generic search, so every path shares one matching rule via
 * ObjectUtils.isEquals.
 */
package com.velrorio.http.util;

public class ArrayUtils {

    public static <V> boolean isEmpty(V[] ts) {
        return ts == null || ts.length == 0;
    }

    /**
     * Returns null, not a caller-chosen value, when the array is empty, the element is absent, or
     * the end is reached without rotation.
     */
    public static <V> V getNext(V[] ts, V v, boolean rotation) {
        return getNext(ts, v, null, rotation);
    }

    public static <V> V getLast(V[] ts, V v, boolean rotation) {
        return getLast(ts, v, null, rotation);
    }

    /**
     * With ts {a, b, c}, v = b gives c, and v = c gives a when rotation is true, else failValue.
     * Duplicates resolve to the first match, so in {a, b, a} the value v = a yields b.
     */
    public static <V> V getNext(V[] ts, V v, V failValue, boolean rotation) {
        if (isEmpty(ts)) {
            return failValue;
        } else {
            // -1 marks that the scan below found no equal element.
            int index = -1;

            for (int i = 0; i < ts.length; ++i) {
                if (ObjectUtils.isEquals(v, ts[i])) {
                    index = i;
                    break;
                }
            }

            if (index == -1) {
                return failValue;
            } else {
                int length = ts.length;
                if (index == length - 1) {
                    return rotation ? ts[0] : failValue;
                } else {
                    return ts[index + 1];
                }
            }
        }
    }

    /**
     * Mirror of getNext: with {a, b, c}, v = b gives a, and v = a gives c only when rotation is
     * true, else failValue.
     */
    public static <V> V getLast(V[] ts, V v, V failValue, boolean rotation) {
        if (isEmpty(ts)) {
            return failValue;
        } else {
            int index = -1;

            for (int i = 0; i < ts.length; ++i) {
                if (ObjectUtils.isEquals(v, ts[i])) {
                    index = i;
                    break;
                }
            }

            if (index == -1) {
                return failValue;
            } else {
                int length = ts.length;
                if (index == 0) {
                    return rotation ? ts[length - 1] : failValue;
                } else {
                    return ts[index - 1];
                }
            }
        }
    }

    public static long getNext(long[] ts, long v, long failValue, boolean rotation) {
        // Unlike the generic form, an empty primitive array is rejected with an exception instead
        // of returning failValue.
        if (ts.length != 0) {
            return getNext(ObjectUtils.transformLongArray(ts), v, failValue, rotation);
        } else {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
    }

    public static long getLast(long[] ts, long v, long failValue, boolean rotation) {
        if (ts.length != 0) {
            return getLast(ObjectUtils.transformLongArray(ts), v, failValue, rotation);
        } else {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
    }

    public static int getNext(int[] ts, int v, int failValue, boolean rotation) {
        if (ts.length != 0) {
            return getNext(ObjectUtils.transformIntArray(ts), v, failValue, rotation);
        } else {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
    }

    public static int getLast(int[] ts, int v, int failValue, boolean rotation) {
        if (ts.length != 0) {
            return getLast(ObjectUtils.transformIntArray(ts), v, failValue, rotation);
        } else {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
    }

}
