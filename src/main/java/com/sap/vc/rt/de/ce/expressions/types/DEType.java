package com.sap.vc.rt.de.ce.expressions.types;

import java.io.Serializable;

/**
 * Abstract base class of the expression types.
 *
 * @see DEString
 * @see DENum
 * @see DEBool
 * @see DEDate
 * @see DETime
 */
public abstract class DEType implements Serializable {

	private static final long serialVersionUID = 218L;

	protected static final String UNDEFINED_STRING = "<undefined>";

	/**
	 * Get a default value for the given class
	 *
	 * @param deTypeClass
	 * @return {@link DEType}
	 */
	static public DEType getDefault(Class<?> deTypeClass) {
		// Classes not listed, including DEDateTime, fall back to DEUnknown.UNDEFINED.
		DEType result = null;
		if (deTypeClass == DEString.class) {
			result = DEString.UNDEFINED;
		} else if (deTypeClass == DENum.class) {
			result = DENum.UNDEFINED;
		} else if (deTypeClass == DEBool.class) {
			result = DEBool.UNDEFINED;
		} else if (deTypeClass == DETime.class) {
			result = DETime.UNDEFINED;
		} else if (deTypeClass == DEDate.class) {
			result = DEDate.UNDEFINED;
		} else if (deTypeClass == DEQuantity.class) {
			result = DEQuantity.UNDEFINED;
		} else {
			result = DEUnknown.UNDEFINED;
		}
		return result;
	}

	/**
	 * Get string representation
	 *
	 * @return string
	 */
	public String toString() {
		// toObject may return null for null values, which would throw here; subclasses such as
		// DEQuantity override this.
		return isUndefined() ? UNDEFINED_STRING : toObject().toString();
	}

	/**
	 * Get object representation
	 *
	 * @return object
	 */
	public abstract Object toObject();

	/**
	 * Is value null
	 */
	public boolean isNull() {
		return false;
	}

	/**
	 * Is value undefined
	 */
	public abstract boolean isUndefined();

	/**
	 * Compare this type with another
	 */
	public abstract int compareTo(DEType other);

	/**
	 * Compare this type with another
	 */
	public abstract DENum deCompareTo(DEType other);

	/**
	 * Get value as number
	 *
	 * @return {@link DENum}
	 */
	public abstract DENum toDENum();

	/**
	 * Get value as string
	 *
	 * @return {@link DEString}
	 */
	public abstract DEString toDEString();

	/**
	 * Get value as boolean
	 *
	 * @return {@link DEBool}
	 */
	public abstract DEBool toDEBool();

	/**
	 * Get value as date
	 *
	 * @return {@link DEDate}
	 */
	public abstract DEDate toDEDate();

	/**
	 * Get value as time
	 *
	 * @return {@link DETime}
	 */
	public abstract DETime toDETime();

	/**
	 * Get value as quantity
	 *
	 * @return {@link DEQuantity}
	 */
	public abstract DEQuantity toDEQuantity();

	/**
	 * Get value as DEType
	 *
	 * @return {@link DEType}
	 */
	public final DEType toDEType(Class<?> deType) {
		DEType result = null;
		// DEType itself returns this unchanged; DEDateTime is tested before DEDate so each class
		// is matched by exact identity.
		if (deType == DEType.class) {
			result = this;
		} else if (deType == DEString.class) {
			result = toDEString();
		} else if (deType == DENum.class) {
			result = toDENum();
		} else if (deType == DEBool.class) {
			result = toDEBool();
		} else if (deType == DEDateTime.class) {
			result = toDEDateTime();
		} else if (deType == DEDate.class) {
			result = toDEDate();
		} else if (deType == DETime.class) {
			result = toDETime();
		} else if (deType == DEQuantity.class) {
			result = toDEQuantity();
		} else {
			// Subclasses or other classes not listed are rejected rather than converted.
			throw new RuntimeException("no known deType: " + deType.toString());
		}
		return result;
	}

	/**
	 * Get value as DEDateTime
	 *
	 * @return {@link DEDateTime}
	 */
	public abstract DEDateTime toDEDateTime();

}
