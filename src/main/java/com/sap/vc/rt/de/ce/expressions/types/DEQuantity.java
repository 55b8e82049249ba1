package com.sap.vc.rt.de.ce.expressions.types;

import com.sap.vc.rt.de.ce.expressions.macros.Macros;

import java.math.BigDecimal;

/**
 * Amount plus unit string; any value built without a unit, or without a value, is the shared
 * UNDEFINED instance.
 */
public final class DEQuantity extends DEType {

	private static final long serialVersionUID = 218L;

	/**
	 * Marked null with an empty unit; isUndefined tests identity, so a separately built equal
	 * object is not undefined.
	 */
	public static DEQuantity UNDEFINED = new DEQuantity(BigDecimal.valueOf(0), "", true);

	private final BigDecimal value;
	private final String unit;
	private final boolean isNull;

	private DEQuantity(BigDecimal value, String unit, boolean isNull) {
		this.value = value;
		this.unit = unit;
		this.isNull = isNull;
	}

	public boolean isNull() {
		return isNull;
	}

	public boolean isUndefined() {
		return this == UNDEFINED;
	}

	public int compareTo(DEType other) {
		// Compares amounts only and ignores units, so 5 kg and 5 m compare equal.
		return value.compareTo(other.toDEQuantity().bigDecimalValue());
	}

	public DENum deCompareTo(DEType other) {
		DENum result = DENum.UNDEFINED;
		DEQuantity o = other.toDEQuantity();
		// Undefined on either side gives DENum.UNDEFINED instead of an ordering.
		if (!isUndefined() && !o.isUndefined()) {
			result = DENum.valueOf(value.compareTo(o.bigDecimalValue()));
		}
		return result;
	}

	public static DEQuantity valueOf(BigDecimal value, String unit) {
		DEQuantity deQuantity = UNDEFINED;
		if (unit != null && value != null) {
			String unitStr = unit.trim();
			// A blank or whitespace-only unit yields UNDEFINED; the stored unit is trimmed.
			if (unitStr.length() > 0) {
				deQuantity = new DEQuantity(value, unitStr, false);
			}
		}
		return deQuantity;
	}

	public static DEQuantity valueOf(double value, String unit) {
		// Whole doubles become scale-0 decimals, so 2.0 stores as 2 rather than 2.0.
		if (value == (long) value) {
			return valueOf(BigDecimal.valueOf((long) value), unit);
		} else {
			return valueOf(BigDecimal.valueOf(value), unit);
		}
	}

	public boolean matchingUnit(DEQuantity other) {
		boolean result = false;
		if (!isNull && !other.isNull) {
			// Units match by exact, case-sensitive string equality; a null quantity on either side
			// never matches.
			result = other.unit.equals(unit);
		}
		return result;
	}

	public double doubleValue() {
		return value.doubleValue();
	}

	public BigDecimal bigDecimalValue() {
		return value;
	}

	public String unitValue() {
		return unit;
	}

	/**
	 * Convert to DEQuantity
	 *
	 * @param deBool
	 * @return DEQuantity
	 */
	static DEQuantity convert(DEBool deBool) {
		return UNDEFINED;
	}

	/**
	 * Convert to DEQuantity
	 *
	 * @param deString
	 * @return DEQuantity
	 */
	static DEQuantity convert(DEString deString) {
		return Macros.QVAL(deString);
	}

	/**
	 * Convert to DEQuantity
	 *
	 * @param deNum
	 * @return DEQuantity
	 */
	static DEQuantity convert(DENum deNum) {
		return UNDEFINED;
	}

	/**
	 * Convert to DEQuantity
	 *
	 * @param deDate
	 * @return DEQuantity
	 */
	static DEQuantity convert(DEDate deDate) {
		return UNDEFINED;
	}

	/**
	 * Convert to DEQuantity
	 *
	 * @param deTime
	 * @return DEQuantity
	 */
	static DEQuantity convert(DETime deTime) {
		return UNDEFINED;
	}

	/**
	 * Convert to DEQuantity
	 *
	 * @param deQuantity
	 * @return DEQuantity
	 */
	static DEQuantity convert(DEQuantity deQuantity) {
		return deQuantity;
	}

	/**
	 * Get string representation
	 *
	 * @return string
	 */
	public String toString() {
		return isUndefined() ? UNDEFINED_STRING : DEString.convert(this).toString();
	}

	/**
	 * Get object representation
	 *
	 * @return object
	 */
	public Object toObject() {
		Object result = null;
		// A null quantity maps to a null object rather than its string.
		if (!isNull) {
			result = toString();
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
		return DETime.convert(this);
	}

	/**
	 * Convert to DEQuantity
	 *
	 * @return DEQuantity
	 */
	public DEQuantity toDEQuantity() {
		return convert(this);
	}

	/**
	 * Convert to DEQuantity
	 *
	 * @param deDateTime
	 * @return DEQuantity
	 */
	static DEQuantity convert(DEDateTime deDateTime) {
		return UNDEFINED;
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
