/*
 * Holds a calendar date for expressions as a java.sql.Date, with UNDEFINED being a distinct
 * instance dated 1970-01-01 that is recognized by identity, not by its date. Factories and convert
 * overloads build instances from dates, epoch milliseconds, strings through Macros.DVAL, and
 * date-times, while sources that have no date give UNDEFINED. Each toDE* method dispatches to the
 * target type's static convert.
 */
package com.sap.vc.rt.de.ce.expressions.types;

import com.sap.vc.rt.de.ce.expressions.macros.Macros;

import java.sql.Date;

public final class DEDate extends DEType {

	private static final long serialVersionUID = 218L;

	public static final DEDate UNDEFINED = new DEDate(Date.valueOf("1970-01-01"));

	private final Date value;

	private DEDate(Date value) {
		if (value != null) {
			// Round-tripping through the yyyy-mm-dd text drops the time of day, so a date at 15:30
			// becomes midnight of the same day in the default time zone, and the caller's Date
			// object is not kept.
			this.value = Date.valueOf(value.toString());
		} else {
			this.value = null;
		}
	}

	@Override
	public boolean isNull() {
		return value == null;
	}

	@Override
	public boolean isUndefined() {
		return (this == UNDEFINED);
	}

	@Override
	public int compareTo(DEType other) {
		// Unlike deCompareTo, this treats UNDEFINED as an ordinary 1970-01-01 date.
		return value.compareTo(other.toDEDate().dateValue());
	}

	@Override
	public DENum deCompareTo(DEType other) {
		DENum result = DENum.UNDEFINED;

		final DEDate o = other.toDEDate();
		if (!isUndefined() && !o.isUndefined())
			result = DENum.valueOf(value.compareTo(o.value));

		return result;
	}

	public static DEDate valueOf(Date value) {
		DEDate deDate = UNDEFINED;

		if (value != null) {
			deDate = new DEDate(value);
		}

		return deDate;
	}

	public static DEDate valueOf(long value) {
		return valueOf(new Date(value));
	}

	static DEDate convert(DEBool deBool) {
		return UNDEFINED;
	}

	static DEDate convert(DEString deString) {
		return Macros.DVAL(deString);
	}

	static DEDate convert(DENum deNum) {
		DEDate result = UNDEFINED;

		if (!deNum.isUndefined()) {
			// Reads the number as milliseconds since the epoch; the constructor then truncates it
			// to the day.
			result = DEDate.valueOf(deNum.longValue());
		}

		return result;
	}

	static DEDate convert(DEDate deDate) {
		return deDate;
	}

	static DEDate convert(DETime deTime) {
		return UNDEFINED;
	}

	static DEDate convert(DEQuantity deQuantity) {
		return UNDEFINED;
	}

	@Override
	public Object toObject() {
		return value;
	}

	public Date dateValue() {
		return value;
	}

	public long longValue() {
		long result = DENum.UNDEFINED.longValue();

		if (value != null) {
			// Taken as the difference between this date and UNDEFINED's date, with the units and
			// the meaning of "Z" decided by Macros.DSUB.
			result = Macros.DSUB(this, UNDEFINED, DEString.valueOf("Z")).longValue();
		}

		return result;
	}

	@Override
	public DENum toDENum() {
		return DENum.convert(this);
	}

	@Override
	public DEString toDEString() {
		return DEString.convert(this);
	}

	@Override
	public DEBool toDEBool() {
		return DEBool.convert(this);
	}

	@Override
	public DEDate toDEDate() {
		return convert(this);
	}

	@Override
	public DETime toDETime() {
		return DETime.convert(this);
	}

	@Override
	public DEQuantity toDEQuantity() {
		return DEQuantity.convert(this);
	}

	static DEDate convert(DEDateTime deDateTime) {
		DEDate result = DEDate.UNDEFINED;

		if (!deDateTime.isUndefined()) {
			DEString dtStr = Macros.DTSTR(deDateTime);

			// Keeps only the first space-separated token of the DTSTR text and parses that with
			// DVAL.
			String[] dtStrArr = dtStr.stringValue().split(" ");
			DEString date = DEString.valueOf(dtStrArr[0]);
			result = Macros.DVAL(date);
		}

		return result;
	}

	@Override
	public DEDateTime toDEDateTime() {
		return DEDateTime.convert(this);
	}

}
