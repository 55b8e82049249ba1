package com.sap.vc.rt.de.ce.expressions.types;

import com.sap.vc.rt.de.ce.expressions.macros.Macros;

/**
 * Class that represents a string.
 *
 */
public final class DEString extends DEType {

	private static final long serialVersionUID = 218L;

	/**
	 * Shared undefined marker holding an empty string; isUndefined checks identity, so
	 * DEString.valueOf("") is defined even though its text is equal.
	 */
	public static final DEString UNDEFINED = new DEString("");

	private final String value;

	/**
	 * Constructor of {@link DEString}.
	 *
	 * @param value
	 */
	private DEString(String value) {
		this.value = value;
	}

	/**
	 * Constructor of {@link DEString}.
	 *
	 * @param chr
	 */
	private DEString(char chr) {
		value = String.valueOf(chr);
	}

	/**
	 * Null only through parse(null); valueOf(null) returns UNDEFINED instead.
	 */
	public boolean isNull() {
		return value == null;
	}

	public boolean isUndefined() {
		return this == UNDEFINED;
	}

	public int compareTo(DEType other) {
		// Lexicographic String.compareTo; throws NullPointerException when this holds null.
		return value.compareTo(other.toDEString().stringValue());
	}

	public DENum deCompareTo(DEType other) {
		DENum result = DENum.UNDEFINED;
		DEString o = other.toDEString();
		// Either side undefined gives DENum.UNDEFINED, so an empty string compared with UNDEFINED
		// has no order.
		if (!isUndefined() && !o.isUndefined()) {
			// Uses the raw String.compareTo result, which can be any int, not only -1, 0 or 1.
			result = DENum.valueOf(value.compareTo(o.value));
		}
		return result;
	}

	/**
	 * Creation of {@link DEString} from a {@link String}.
	 *
	 * @param value
	 * @return {@link DEString} or {@link #UNDEFINED} for {@code null}
	 */
	public static DEString valueOf(String value) {
		DEString deString = UNDEFINED;
		if (value != null) {
			deString = new DEString(value);
		}
		return deString;
	}

	/**
	 * Creation of {@link DEString} from a char.
	 *
	 * @param value
	 * @return {@link DEString}
	 */
	public static DEString valueOf(char value) {
		return new DEString(value);
	}

	/**
	 * Convert to DEString
	 *
	 * @param deBool
	 * @return DEString
	 */
	static DEString convert(DEBool deBool) {
		DEString result = UNDEFINED;
		if (!deBool.isUndefined()) {
			result = valueOf(deBool.booleanValue() ? "true" : "false");
		}
		return result;
	}

	/**
	 * Convert to DEString
	 *
	 * @param deString
	 * @return DEString
	 */
	static DEString convert(DEString deString) {
		return deString;
	}

	/**
	 * Convert to DEString
	 *
	 * @param deNum
	 * @return DEString
	 */
	static DEString convert(DENum deNum) {
		return Macros.NSTR(deNum);
	}

	/**
	 * Convert to DEString
	 *
	 * @param deDate
	 * @return DEString
	 */
	static DEString convert(DEDate deDate) {
		return Macros.DSTR(deDate);
	}

	/**
	 * Convert to DEString
	 *
	 * @param deTime
	 * @return DEString
	 */
	static DEString convert(DETime deTime) {
		return Macros.TSTR(deTime);
	}

	/**
	 * Convert to DEString
	 *
	 * @param deQuantity
	 * @return DEString
	 */
	static DEString convert(DEQuantity deQuantity) {
		return Macros.QSTR(deQuantity);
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
	 * Get string value
	 *
	 * @return string
	 */
	public String stringValue() {
		return value;
	}

	/**
	 * Get single character value
	 *
	 * @return character
	 */
	public char charValue() {
		// Empty or null text yields the character with code 0.
		char c = 0;
		if (value != null && value.length() > 0) {
			c = value.charAt(0);
		}
		return c;
	}

	/**
	 * Parse string value
	 *
	 * @param s
	 * @return {@link DEString}
	 */
	public static DEString parse(String s) {
		// Unlike valueOf, keeps a null argument as a null value instead of returning UNDEFINED.
		return new DEString(s);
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
		return convert(this);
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
		return DEQuantity.convert(this);
	}

	/**
	 * Convert to DEString
	 *
	 * @param deDateTime
	 * @return DEString
	 */
	static DEString convert(DEDateTime deDateTime) {
		return Macros.DTSTR(deDateTime);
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
