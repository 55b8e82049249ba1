package com.sap.vc.rt.de.ce.expressions.types;

import com.sap.vc.rt.de.ce.expressions.macros.Macros;

import java.sql.Time;

public final class DETime extends DEType {

	private static final long serialVersionUID = 218L;

	/**
	 * Undefined marker is midnight; isUndefined checks identity, so a separately made midnight
	 * time is defined.
	 */
	public static final DETime UNDEFINED = new DETime(Time.valueOf("00:00:00"));

	private final Time value;

	private DETime(Time value) {
		if (value != null) {
			// Round-trips through the hh:mm:ss string, which makes a separate copy and drops any
			// date part and milliseconds from the caller's Time.
			this.value = Time.valueOf(value.toString());
		} else {
			this.value = null;
		}
	}

	public boolean isNull() {
		return value == null;
	}

	public boolean isUndefined() {
		return this == UNDEFINED;
	}

	public int compareTo(DEType other) {
		// Throws NullPointerException when this holds no time.
		return value.compareTo(other.toDETime().timeValue());
	}

	public DENum deCompareTo(DEType other) {
		DENum result = DENum.UNDEFINED;
		DETime o = other.toDETime();
		if (!isUndefined() && !o.isUndefined()) {
			result = DENum.valueOf(value.compareTo(o.value));
		}
		return result;
	}

	/**
	 * Get DETime
	 *
	 * @param value
	 * @return DETime
	 */
	public static DETime valueOf(Time value) {
		DETime deTime = UNDEFINED;
		if (value != null) {
			deTime = new DETime(value);
		}
		return deTime;
	}

	/**
	 * Get DETime
	 *
	 * @param value time in ms
	 * @return DETime
	 */
	public static DETime valueOf(long value) {
		return valueOf(new Time(value));
	}

	/**
	 * Convert to DETime
	 *
	 * @param deBool
	 * @return DETime
	 */
	static DETime convert(DEBool deBool) {
		return UNDEFINED;
	}

	/**
	 * Convert to DETime
	 *
	 * @param deString
	 * @return DETime
	 */
	static DETime convert(DEString deString) {
		return Macros.TVAL(deString);
	}

	/**
	 * Convert to DETime
	 *
	 * @param deNum
	 * @return DETime
	 */
	static DETime convert(DENum deNum) {
		DETime result = DETime.UNDEFINED;
		if (!deNum.isUndefined()) {
			// The number is read as milliseconds since the epoch; only the time-of-day part
			// survives the constructor.
			result = valueOf(deNum.longValue());
		}
		return result;
	}

	/**
	 * Convert to DETime
	 *
	 * @param deDate
	 * @return DETime
	 */
	static DETime convert(DEDate deDate) {
		DETime result = DETime.UNDEFINED;
		if (!deDate.isUndefined()) {
			// Reuses the date's long value as epoch milliseconds, so only its time of day is kept.
			result = valueOf(deDate.longValue());
		}
		return result;
	}

	/**
	 * Convert to DETime
	 *
	 * @param deTime
	 * @return DETime
	 */
	static DETime convert(DETime deTime) {
		return deTime;
	}

	/**
	 * Convert to DETime
	 *
	 * @param deQuantity
	 * @return DETime
	 */
	static DETime convert(DEQuantity deQuantity) {
		return UNDEFINED;
	}

	/**
	 * Get object representation
	 *
	 * @return object
	 */
	public Object toObject() {
		return value;
	}

	/**
	 * Get time value
	 *
	 * @return Time
	 */
	public Time timeValue() {
		return value;
	}

	/**
	 * Get long value
	 *
	 * @return long
	 */
	public long longValue() {
		long result = 0;
		if (value != null) {
			// Difference from the midnight UNDEFINED value via TSUB with zone argument "Z"; the
			// result unit is whatever TSUB returns.
			result = Macros.TSUB(this, UNDEFINED, DEString.valueOf("Z")).longValue();
		}
		return result;
	}

	/**
	 * Convert to DENum
	 *
	 * @return DENum
	 */
	public DENum toDENum() {
		return DENum.convert(this);
	}

	/**
	 * Convert to DEString
	 *
	 * @return DEString
	 */
	public DEString toDEString() {
		return DEString.convert(this);
	}

	/**
	 * Convert to DEBool
	 *
	 * @return DEBool
	 */
	public DEBool toDEBool() {
		return DEBool.convert(this);
	}

	/**
	 * Convert to DEDate
	 *
	 * @return DEDate
	 */
	public DEDate toDEDate() {
		return DEDate.convert(this);
	}

	/**
	 * Convert to DETime
	 *
	 * @return DETime
	 */
	public DETime toDETime() {
		return convert(this);
	}

	/**
	 * Convert to DEQuantity
	 *
	 * @return DEQuantity
	 */
	public DEQuantity toDEQuantity() {
		return DEQuantity.convert(this);
	}

	/**
	 * Convert to DETime, taking the time part of the date time string
	 *
	 * @param deDateTime
	 * @return DETime
	 */
	static DETime convert(DEDateTime deDateTime) {
		DETime result = UNDEFINED;
		if (!deDateTime.isUndefined()) {
			DEString dtStr = Macros.DTSTR(deDateTime);
			// Assumes the DTSTR text has a space between date and time; without one, index 1
			// throws ArrayIndexOutOfBoundsException.
			String[] dtStrArr = dtStr.stringValue().split(" ");
			DEString time = DEString.valueOf(dtStrArr[1]);
			result = Macros.TVAL(time);
		}
		return result;
	}

	/**
	 * Convert to DEDateTime
	 *
	 * @return DEDateTime
	 */
	public DEDateTime toDEDateTime() {
		return DEDateTime.convert(this);
	}
}
