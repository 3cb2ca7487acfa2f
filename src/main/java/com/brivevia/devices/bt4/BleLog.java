package com.brivevia.devices.bt4;

import android.util.Log;

/**
 * BleLog
 */
public final class BleLog {
	/**
	 * print flag
	 */
	public static boolean isPrint;
	/**
	 * Every method logs nothing until isPrint is true, and skips null messages.
	 */
	private static String defaultTag = "BleLog";
	
	/**
	 * Build in d
	 * @param msg String
	 */
	public static void d(String msg) {
		if (isPrint && msg != null) {
			Log.d(defaultTag, msg);
		}
	}
	
	/**
	 * Build in d
	 * @param tag debug string object
	 * @param msg String
	 */
	public static void d(String tag, String msg) {
		if (isPrint && msg != null) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * Build in i
	 * @param msg String
	 */
	public static void i(String msg) {
		if(isPrint && msg != null){
			Log.i(defaultTag, msg);
		}
	}
	
	
	/**
	 * Build in i
	 * @param msg String
	 */
	public static void i(String tag,String msg) {
		if(isPrint && msg != null){
			Log.i(tag, msg);
		}
	}
	
	/**
	 * Build in w
	 * @param msg String
	 */
	public static void w(String msg) {
		if (isPrint && msg != null) {
			Log.w(defaultTag, msg);
		}
	}
	
	/**
	 * Build in w, logged at error level
	 * @param msg String
	 */
	public static void w(String tag,String msg) {
		if (isPrint && msg != null) {
			Log.e(tag, msg);
		}
	}
	
	/**
	 * Build in e
	 * @param msg String
	 */
	public static void e(String msg) {
		if (isPrint && msg != null) {
			Log.e(defaultTag, msg);
		}
	}
	
	/**
	 * Build in e
	 * @param msg String
	 */
	public static void e(String tag,String msg) {
		if (isPrint && msg != null) {
			// split long messages into chunks that fit the log line limit
			int maxLogSize = 2001 - tag.length();
			// With tag "BT" the chunk size is 1999, so a 5000-char message is logged as 1999, 1999
			// and then 1002 chars.
			while(msg.length() > maxLogSize){
			    String temp;
			    temp = msg.substring(0,maxLogSize);
			    msg = msg.substring(maxLogSize);
			    Log.e(tag, temp);
			}
			Log.e(tag, msg);
		}
	}
	
}
