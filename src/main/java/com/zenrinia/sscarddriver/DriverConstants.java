/*
 * Shared integer, string and flag constants for the card driver; abstract with a private
 * constructor, so no other class can instantiate or subclass it. SSCardDriver reads three of them
 * by name. readSector returns RESULT_ERR_14 for a sector above 1. A command code missing from a
 * lookup map gives RESULT_ERR_23. A status word missing from the result map gives RESULT_ERR_53.
 * Its literal returns -5, -6, -11 and -15 equal RESULT_ERR_5, RESULT_ERR_6, RESULT_ERR_11 and
 * RESULT_ERR_15 in value.
 */
package com.zenrinia.sscarddriver;

public abstract class DriverConstants {
	/**
	 * A zero-length array has no elements to change, so one shared instance can serve every
	 * caller; its type is char[], not byte[].
	 */
	public static final char[] EMPTY_BYTES = {};
	public static final int FLAG_ZERO_B = 0;
	public static final int FLAG_ONE_B = 1;
	public static final int CMD_CODE_F = 681738;
	public static final int CMD_CODE_G = 8939310;
	public static final int CMD_CODE_H = 8996655;
	public static final int CMD_CODE_I = 9062192;
	public static final int CMD_CODE_J = 9127729;
	public static final int CMD_CODE_K = 9193266;
	public static final int CMD_CODE_L = 9258803;
	public static final int CMD_CODE_M = 9324340;
	public static final int CMD_CODE_N = 26376;
	public static final int STATUS_TIMEOUT = 18;
	/**
	 * Zero is the success value: transceive and executeWithRetry return any nonzero mapped status
	 * as the error.
	 */
	public static final int RESULT_OK = 0;
	/**
	 * Error results are all negative, so they cannot collide with the byte counts of zero or more
	 * that driver methods return on success.
	 */
	public static final int RESULT_ERR_1 = -1;
	public static final int RESULT_ERR_2 = -2;
	public static final int RESULT_ERR_3 = -3;
	public static final int RESULT_ERR_4 = -4;
	public static final int RESULT_ERR_5 = -5;
	public static final int RESULT_ERR_6 = -6;
	public static final int RESULT_ERR_7 = -7;
	public static final int RESULT_ERR_11 = -11;
	public static final int RESULT_ERR_12 = -12;
	public static final int RESULT_ERR_13 = -13;
	public static final int RESULT_ERR_14 = -14;
	public static final int RESULT_ERR_15 = -15;
	public static final int RESULT_ERR_16 = -16;
	public static final int RESULT_ERR_18 = -18;
	public static final int RESULT_ERR_20 = -20;
	public static final int RESULT_ERR_21 = -21;
	public static final int RESULT_ERR_22 = -22;
	public static final int RESULT_ERR_23 = -23;
	public static final int RESULT_ERR_24 = -24;
	public static final int RESULT_ERR_25 = -25;
	public static final int RESULT_ERR_31 = -31;
	public static final int RESULT_ERR_32 = -32;
	public static final int RESULT_ERR_33 = -33;
	public static final int RESULT_ERR_34 = -34;
	public static final int RESULT_ERR_35 = -35;
	public static final int RESULT_ERR_36 = -36;
	public static final int RESULT_ERR_41 = -41;
	public static final int RESULT_ERR_42 = -42;
	public static final int RESULT_ERR_51 = -51;
	public static final int RESULT_ERR_52 = -52;
	public static final int RESULT_ERR_53 = -53;
	public static final int RESULT_ERR_2201 = -2201;
	public static final int RESULT_ERR_2202 = -2202;
	public static final int RESULT_ERR_2203 = -2203;
	public static final int RESULT_ERR_2204 = -2204;
	public static final int RESULT_ERR_2206 = -2206;
	public static final int RESULT_ERR_25536 = -25536;
	public static final int RESULT_ERR_25537 = -25537;
	public static final int RESULT_ERR_25538 = -25538;
	public static final int RESULT_ERR_25539 = -25539;
	public static final int RESULT_ERR_25540 = -25540;
	public static final int RESULT_ERR_25541 = -25541;
	public static final int RESULT_ERR_25542 = -25542;
	public static final int RESULT_ERR_25543 = -25543;
	public static final int RESULT_ERR_26368 = -26368;
	public static final int RESULT_ERR_26881 = -26881;
	public static final int RESULT_ERR_27009 = -27009;
	public static final int RESULT_ERR_27010 = -27010;
	public static final int RESULT_ERR_27011 = -27011;
	public static final int RESULT_ERR_27012 = -27012;
	public static final int RESULT_ERR_27013 = -27013;
	public static final int RESULT_ERR_27016 = -27016;
	public static final int RESULT_ERR_27264 = -27264;
	public static final int RESULT_ERR_27265 = -27265;
	public static final int RESULT_ERR_27266 = -27266;
	public static final int RESULT_ERR_27267 = -27267;
	public static final int RESULT_ERR_27272 = -27272;
	public static final int RESULT_ERR_37634 = -37634;
	public static final int RESULT_ERR_37635 = -37635;
	public static final int RESULT_ERR_37891 = -37891;
	public static final int RESULT_ERR_37894 = -37894;
	public static final int PARAM_TWO = 2;
	public static final int PARAM_ONE = 1;
	public static final int PARAM_ZERO = 0;
	public final static int MODE_FOUR = 4;
	public final static int MODE_THREE = 3;
	public final static int MODE_TWO = 2;
	public final static int MODE_ONE = 1;
	public static final int FLAG_ONE_C = 0x1;
	/**
	 * 0x6 is 6, and LENGTH_EIGHTEEN and LENGTH_SEVENTEEN below are 18 and 17.
	 */
	public static final int LENGTH_SIX = 0x6;
	public static final String HEX_FORMAT = "hexadecimal";
	public static final String TEXT_FORMAT = "text";
	public static final String BINARY_FORMAT = "binary";
	/**
	 * 31 matches the exclusive lower bound in isPrintable, and BYTE_SPACE (32) is the first byte
	 * it accepts.
	 */
	public static final int BYTE_UNIT_31 = 31;
	/**
	 * NEW_LINE_CHAR and SPACE_CHAR hold the characters themselves, while NEW_LINE_MODE and
	 * SPACE_MODE hold mode names; the two pairs are different strings.
	 */
	public static final String NEW_LINE_CHAR = "\n";
	public static final String SPACE_CHAR = " ";
	public static final String INTEGER_FORMAT = "integer";
	public static final int BYTE_SPACE = 32;
	public static final int LENGTH_EIGHTEEN = 0x12;
	public static final int LENGTH_SEVENTEEN = 0x11;
	// Debug flags
	public static final boolean DEBUG_FLAG = BuildConfig.DEBUG;

	public static final String ACTION_USB_PERMISSION = "com.google.android.HID.action.USB_PERMISSION";
	
	/**
	 * These repeat the values of FLAG_ZERO_B, FLAG_ONE_B and FLAG_ONE_C, so a comparison by value
	 * cannot tell the sets apart.
	 */
	public static final int FLAG_ZERO = 0x0;
	public static final int FLAG_ONE = 0x1;
	public static final int FLAG_TWO = 0x2;
	

	/**
	 * The value equals the constant's own name, as for ACTION_USB_SHOW_DEVICES_LIST.
	 */
	public static final String ACTION_USB_DATA_TYPE = "ACTION_USB_DATA_TYPE";

	public static final String SPACE_MODE = "space";
	public static final String NEW_LINE_MODE = "newLine";
	public static final String ACTION_USB_SHOW_DEVICES_LIST = "ACTION_USB_SHOW_DEVICES_LIST";

	private DriverConstants() {

	}
}
