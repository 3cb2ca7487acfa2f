/*
 * Parses one reading of three lipid values (CHOL, HDL, TRIG) with a timestamp, a unit and a user
 * field. It reads either a fixed-width 44-character string or a text whose "data" value holds a
 * timestamp, an "@" and comma-separated values. Each static parse method creates an empty record
 * with the private constructor, fills it through the matching init method and returns it. Both
 * init methods share initDate, which reads the first 14 characters as year, month, day, hour,
 * minute and second.
 */
package com.galdadex.library.LpBloodFatLibrary;

public class BFRecord {

	public static final String UNIT_MMOL_L = "mmol/L";
	public static final String UNIT_MG_DL = "mg/dL";

	private int year;
	private int month;
	private int date;
	private int hour;
	private int min;
	private int sec;

	private String unit;
	private double CHOL;
	private double HDL;
	private double TRIG;
	private String userName;

	private BFRecord() {

	}

	/**
	 * Chars 0-3 are the year, then five 2-character fields in order, e.g. chars 4-5 "07" give
	 * month 7. The fields are only parsed, not checked against calendar ranges. A non-digit or an
	 * array shorter than 14 chars becomes a BFException.
	 */
	private void initDate(char[] chData) throws BFException {
		try {
			year = Integer.parseInt(new String(chData, 0, 4));
			month = Integer.parseInt(new String(chData, 4, 2));
			date = Integer.parseInt(new String(chData, 6, 2));
			hour = Integer.parseInt(new String(chData, 8, 2));
			min = Integer.parseInt(new String(chData, 10, 2));
			sec = Integer.parseInt(new String(chData, 12, 2));
		} catch (Exception e) {
			throw new BFException("invalid datetime " + String.valueOf(chData));
		}
	}

	/**
	 * Fixed layout: chars 0-13 timestamp, 15-22 CHOL, 23-30 HDL, 31-38 TRIG (each 8 hex digits),
	 * 40 unit digit, 41-43 user name; chars 14 and 39 are not read.
	 */
	private BFRecord initFromBTString(String btString) throws BFException {
		if (btString.length() != 44) {
			throw new BFException("invalid btStrLength " + btString);
		}
		char[] chData = btString.toCharArray();
		initDate(chData);
		String cholString = new String(chData, 15, 8);
		String hdlString = new String(chData, 23, 8);
		String trigString = new String(chData, 31, 8);
		// A non-digit unit char throws NumberFormatException here, which is not wrapped in
		// BFException.
		int unitID = Integer.parseInt(new String(chData, 40, 1));
		userName = new String(chData, 41, 3);
		double valueTemp;

		// Any field containing "ffff" is treated as absent and parsed as 0.
		if (cholString.contains("ffff")) {
			cholString = "0";
		}
		if (hdlString.contains("ffff")) {
			hdlString = "0";
		}
		if (trigString.contains("ffff")) {
			trigString = "0";
		}

		try {
			// Values are hex, e.g. "000001F4" gives 500. Integer.valueOf rejects anything above
			// 7FFFFFFF, so "80000000" ends in a BFException.
			valueTemp = Integer.valueOf(cholString, 16);
			CHOL = valueTemp;
		} catch (Exception e) {
			throw new BFException("invalid CHOL "
					+ new String(chData, 15, 8));
		}
		try {
			valueTemp = Integer.valueOf(hdlString, 16);
			HDL = valueTemp;
		} catch (Exception e) {
			throw new BFException("invalid HDL " + new String(chData, 23, 8));
		}
		try {
			valueTemp = Integer.valueOf(trigString, 16);
			TRIG = valueTemp;
		} catch (Exception e) {
			throw new BFException("invalid TRIG " + new String(chData, 31, 8));
		}

		// Unit 0 means mmol/L sent in hundredths, so 500 becomes 5.00. Unit 1 keeps mg/dL values
		// as sent. Any other digit is rejected only after all three values were parsed.
		if (unitID == 0) {
			unit = UNIT_MMOL_L;
			CHOL /= 100;
			HDL /= 100;
			TRIG /= 100;
		} else if (unitID == 1) {
			unit = UNIT_MG_DL;
		} else {
			throw new BFException("invalid unit " + unitID);
		}
		return this;
	}

	/**
	 * Takes the text between "data":" and the first "}. The part before "@" is the timestamp.
	 * Values 0-2 are CHOL, HDL and TRIG as decimals, used without scaling. An empty values[5]
	 * selects mmol/L, anything else mg/dL. userName stays null on this path.
	 */
	private BFRecord initFromSPString(String spString) throws BFException {
		int posDataStart = spString.indexOf("\"data\":\"") + 8;
		int posDataEnd = spString.indexOf("\"}");
		String str = spString.substring(posDataStart, posDataEnd);
		String[] data = str.split("@");
		char[] chData = data[0].toCharArray();
		String[] values = data[1].split(",");

		initDate(chData);

		if (values[5].equals("")) {
			unit = UNIT_MMOL_L;
		} else {
			unit = UNIT_MG_DL;
		}
		CHOL = Double.parseDouble(values[0]);
		HDL = Double.parseDouble(values[1]);
		TRIG = Double.parseDouble(values[2]);
		return this;
	}

	public static BFRecord parseFromBTResult(String btString)
			throws BFException {
		return new BFRecord().initFromBTString(btString);
	}

	/**
	 * Input containing "{" goes to the data-field parser; anything else is handled as the
	 * 44-character layout.
	 */
	public static BFRecord parseFromSPResult(String spString)
			throws BFException {
		if (spString.contains("{"))
			return new BFRecord().initFromSPString(spString);
		else
			return new BFRecord().initFromBTString(spString);
	}

	public double getCHOL() {
		return CHOL;
	}

	public int getDate() {
		return date;
	}

	public double getHDL() {
		return HDL;
	}

	public int getHour() {
		return hour;
	}

	public int getMin() {
		return min;
	}

	public int getMonth() {
		return month;
	}

	public int getSec() {
		return sec;
	}

	public double getTRIG() {
		return TRIG;
	}

	public String getUnit() {
		return unit;
	}

	public String getUserName() {
		return userName;
	}

	public int getYear() {
		return year;
	}
}
