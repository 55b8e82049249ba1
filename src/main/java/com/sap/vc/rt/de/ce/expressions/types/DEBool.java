/*
 * Wraps a boolean as an expression value with three shared instances, where UNDEFINED holds false
 * but is told apart from FALSE only by identity. valueOf hands back TRUE or FALSE, the convert
 * overloads turn the other expression types into one of the three, and each toDE* method forwards
 * to the target type's static convert.
 */
package com.sap.vc.rt.de.ce.expressions.types;

import com.sap.vc.rt.de.ce.expressions.macros.Macros;

public final class DEBool extends DEType {

	private static final long serialVersionUID = 218L;

	public static final DEBool FALSE = new DEBool(false);
	public static final DEBool TRUE = new DEBool(true);
	/**
	 * Holds false, so booleanValue and compareTo treat it as false, and only isUndefined and
	 * deCompareTo see the difference.
	 */
	public static final DEBool UNDEFINED = new DEBool(false);

	private final boolean value;

	private DEBool(boolean value) {
		this.value = value;
	}

	@Override
	public boolean isUndefined() {
		return (this == UNDEFINED);
	}

	@Override
	public int compareTo(DEType other) {
		final boolean o = other.toDEBool().booleanValue();

		// Orders false before true: false against true gives -1, and true against false gives 1.
		return (value == o) ? 0 : (!value ? -1 : 1);
	}

	@Override
	public DENum deCompareTo(DEType other) {
		DENum result = DENum.UNDEFINED;
		final DEBool o = other.toDEBool();

		// If either side is UNDEFINED the result is DENum.UNDEFINED instead of an ordering.
		if (!isUndefined() && !o.isUndefined()) {
			result = DENum.valueOf((value == o.value) ? 0 : (!value ? -1 : 1));
		}

		return result;
	}

	public static DEBool valueOf(boolean value) {
		return (value) ? TRUE : FALSE;
	}

	static DEBool convert(DEBool deBool) {
		return deBool;
	}

	static DEBool convert(DEString deString) {
		return Macros.BOOL(deString);
	}

	static DEBool convert(DENum deNum) {
		DEBool result = UNDEFINED;

		if (!deNum.isUndefined()) {
			// Only a value exactly equal to 1 maps to TRUE: 1.0 gives TRUE, while 2 or 0.5 give
			// FALSE.
			result = DEBool.valueOf(deNum.doubleValue() == 1.0);
		}

		return result;
	}

	static DEBool convert(DEDate deDate) {
		return UNDEFINED;
	}

	static DEBool convert(DETime deTime) {
		return UNDEFINED;
	}

	static DEBool convert(DEQuantity deQuantity) {
		return UNDEFINED;
	}

	@Override
	public Object toObject() {
		return Boolean.valueOf(value);
	}

	public boolean booleanValue() {
		return value;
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
		return DEDate.convert(this);
	}

	@Override
	public DETime toDETime() {
		return DETime.convert(this);
	}

	@Override
	public DEQuantity toDEQuantity() {
		return DEQuantity.convert(this);
	}

	static DEBool convert(DEDateTime deDateTime) {
		return UNDEFINED;
	}

	@Override
	public DEDateTime toDEDateTime() {
		return DEDateTime.convert(this);
	}
}
