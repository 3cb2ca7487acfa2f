/*
 * Wraps one BFRecord and turns its values into display strings chosen by BFType, each checked
 * against a per-unit range. CHOL, HDL, TRIG and the derived LDL show "<low" or ">high" outside
 * their range. The CHOL/HDL ratio and a negative LDL show "--". The static parse methods delegate
 * to BFRecord and wrap the result. getRecordTimeMillis turns the record's fields into epoch
 * milliseconds in the default time zone.
 */
package com.galdadex.library.LpBloodFatLibrary;

import java.text.DecimalFormat;
import java.util.Calendar;

public class BFRecordHelper {

	private BFRecord record;
	private static final String INVALID_VALUE = "--";
	private static final String SIGN_SMALL = "<";
	private static final String SIGN_BIG = ">";

	/**
	 * Each range is {lower, upper}; each mmol/L array pairs with the mg/dL array of the same lipid
	 * below.
	 */
	private static final double[] CHOL_MML = { 2.59, 12.93 };
	private static final double[] HDL_MML = { 0.39, 2.59 };
	private static final double[] TRIG_MML = { 0.51, 7.34 };
	private static final double[] LDL_MML = { 1.29, 4.91 };

	private static final double[] CHOL_MGL = { 100, 500 };
	private static final double[] HDL_MGL = { 15, 100 };
	private static final double[] TRIG_MGL = { 45, 650 };
	private static final double[] LDL_MGL = { 50, 190 };

	/**
	 * DecimalFormat instances are not synchronized, so one helper should not format from several
	 * threads at once.
	 */
	private DecimalFormat dFormat = new DecimalFormat("0.00");

	public BFRecordHelper(BFRecord record) {
		this.record = record;
	}

	/**
	 * The bounds themselves format as values. Outside the range, the sign is joined to the bound
	 * through double-to-string, e.g. 600 against CHOL_MGL gives ">500.0" and 1.0 against CHOL_MML
	 * gives "<2.59".
	 */
	private String formatValue(double value, double[] range) {
		if (value < range[0]) {
			return SIGN_SMALL + range[0];
		} else if (value > range[1]) {
			return SIGN_BIG + range[1];
		}
		return dFormat.format(value);
	}

	/**
	 * Gives "--" unless CHOL and HDL both lie in their unit's range; HDL's lower bound (0.39 or
	 * 15) also keeps the divisor above zero. Example: 5.00 / 1.25 gives "4.00".
	 */
	private String getCHOLHDLValueString() {
		String result;
		double[] range;
		if (BFRecord.UNIT_MMOL_L.equals(record.getUnit())) {
			range = CHOL_MML;
		} else {
			range = CHOL_MGL;
		}

		if (record.getCHOL() < range[0] || range[1] < record.getCHOL()) {
			return INVALID_VALUE;
		}

		if (BFRecord.UNIT_MMOL_L.equals(record.getUnit())) {
			range = HDL_MML;
		} else {
			range = HDL_MGL;
		}

		if (record.getHDL() < range[0] || range[1] < record.getHDL()) {
			result = INVALID_VALUE;
		} else {
			result = dFormat.format(record.getCHOL() / record.getHDL());
		}

		return result;
	}

	/**
	 * Estimates LDL as CHOL - HDL - TRIG/2.2 in mmol/L or TRIG/5 in mg/dL, e.g. 5.00 - 1.20 -
	 * 2.20/2.2 = 2.80. A negative estimate gives "--"; the rest go through the LDL range.
	 */
	private String getLDLValueString() {
		double ldl;
		if (BFRecord.UNIT_MMOL_L.equals(record.getUnit())) {
			ldl = record.getCHOL() - record.getHDL() - record.getTRIG() / 2.2;
			if (ldl <0)
				return INVALID_VALUE;
			else
				return formatValue(ldl, LDL_MML);

		} else {
			ldl = record.getCHOL() - record.getHDL() - record.getTRIG() / 5;
			if (ldl <0)
				return INVALID_VALUE;
			else	
				return formatValue(ldl, LDL_MGL);

		}

	}

	/**
	 * parse the Bluetooth String
	 * 
	 * @param btString
	 * @return BFRecordHelper
	 * @throws BFException
	 */
	public static BFRecordHelper parseFromBTResult(String btString)
			throws BFException {
		return new BFRecordHelper(BFRecord.parseFromBTResult(btString));
	}

	/**
	 * parse the serial port String
	 * 
	 * @param spString
	 * @return BFRecordHelper
	 * @throws BFException
	 */
	public static BFRecordHelper parseFromSPResult(String spString)
			throws BFException {
		return new BFRecordHelper(BFRecord.parseFromSPResult(spString));
	}

	public BFRecord getRecord() {
		return record;
	}

	/**
	 * Calendar months are zero-based, hence month - 1; with % 12, month 13 maps to 0. The current
	 * instant's milliseconds stay set, so two calls can differ by up to 999 ms.
	 */
	public long getRecordTimeMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(record.getYear(), (record.getMonth() - 1)%12,
				record.getDate(), record.getHour(), record.getMin(),
				record.getSec());
		return calendar.getTimeInMillis();
	}

	/**
	 * The ratio has no unit, so CHOL_HDL gets an empty string; every other type gets the record's
	 * unit.
	 */
	public String getUnit(BFType type) {
		if (type == BFType.CHOL_HDL) {
			return "";
		}

		return record.getUnit();

	}

	public String getUserName() {
		// Records from the data-field format carry a null name, which becomes "".
		return record.getUserName() == null ? "" : record.getUserName().trim();
	}

	public String getValueString(BFType type) {
		switch (type) {
		case CHOL:
			if (BFRecord.UNIT_MMOL_L.equals(record.getUnit())) {
				return formatValue(record.getCHOL(), CHOL_MML);
			} else {
				return formatValue(record.getCHOL(), CHOL_MGL);
			}
		case HDL:
			if (BFRecord.UNIT_MMOL_L.equals(record.getUnit())) {
				return formatValue(record.getHDL(), HDL_MML);
			} else {
				return formatValue(record.getHDL(), HDL_MGL);
			}
		case TRIG:
			if (BFRecord.UNIT_MMOL_L.equals(record.getUnit())) {
				return formatValue(record.getTRIG(), TRIG_MML);
			} else {
				return formatValue(record.getTRIG(), TRIG_MGL);
			}
		case LDL:
			return getLDLValueString();
		// Every type other than the four named cases, CHOL_HDL included, reaches the ratio.
		default:
			return getCHOLHDLValueString();
		}
	}
}
