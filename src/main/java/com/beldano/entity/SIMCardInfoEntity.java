/*
 * Wraps the TelephonyManager fetched once in the constructor to read the device's own line number.
 * Callers always get a non-null string.
 */
package com.beldano.entity;

import android.content.Context;
import android.telephony.TelephonyManager;

/***
 * 手机卡信息
 */
public class SIMCardInfoEntity {
	private TelephonyManager telephonyManager;

	public SIMCardInfoEntity(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 本机号码，读不到时为空字符串
	 */
	public String getPhoneNumber() {
		String phoneNumber = null;
		try {
			// Any exception from the telephony call, such as a missing permission, is swallowed,
			// and the method returns "".
			phoneNumber = telephonyManager.getLine1Number();
		} catch (Exception e) {
		}
		return phoneNumber == null ? "" : phoneNumber;
	}
}
