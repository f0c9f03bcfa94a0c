/*
 * Fetches the TelephonyManager by casting the context's TELEPHONY_SERVICE lookup.
 */
package com.velrorio.http.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ServiceManager {

	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
