/*
 * Abstract base for expression numbers, whose concrete subclasses hold a long, a double or a
 * BigDecimal. Binary operations and comparisons use double dispatch: a.op(b) calls b.opR(a), so
 * each subclass receives the other operand with its concrete type and computes left op right
 * without a type switch. UNDEFINED is a DENumLong of zero recognized only by identity, and the
 * static convert overloads plus the toDE* methods connect numbers with the other expression types.
 */
package com.sap.vc.rt.de.ce.expressions.types;

import com.sap.vc.rt.de.ce.expressions.macros.Macros;

import java.math.BigDecimal;
import java.math.MathContext;

public abstract class DENum extends DEType {

	private static final long serialVersionUID = 218L;

	/**
	 * DECIMAL64 rounds to 16 significant digits with half-even rounding; the BigDecimal subclass
	 * applies it in all of its arithmetic except adding a long operand.
	 */
	public static final MathContext MC = MathContext.DECIMAL64;
	/**
	 * Not final and checked by identity, so a zero built through valueOf(0L) is a different,
	 * defined object.
	 */
	public static DENum UNDEFINED = new DENumLong(0L);

	@Override
	public boolean isUndefined() {
		return (this == UNDEFINED);
	}

	@Override
	public abstract int compareTo(DEType other);

	public abstract boolean hasZeroFraction();

	/**
	 * Called on the right operand with the left one as argument, so the result follows
	 * left.compareTo(right).
	 */
	protected abstract int compareToR(DENumLong other);
	protected abstract int compareToR(DENumDouble other);
	protected abstract int compareToR(DENumBigDecimal other);

	@Override
	public DENum deCompareTo(DEType other) {
		DENum result = UNDEFINED;

		final DENum o = other.toDENum();
		if (!isUndefined() && !o.isUndefined()) {
			// Passes the original operand, so compareTo converts it to DENum again through
			// toDENum.
			result = DENum.valueOf(compareTo(other));
		}

		return result;
	}

	public static DENum valueOf(double value) {
		return new DENumDouble(value);
	}

	public static DENum valueOf(Double value) {
		return new DENumDouble(value);
	}

	public static DENum valueOf(long value) {
		return new DENumLong(value);
	}

	public static DENum valueOf(Long value) {
		return new DENumLong(value);
	}

	/**
	 * A null BigDecimal yields UNDEFINED rather than a wrapper around null.
	 */
	public static DENum valueOf(BigDecimal value) {
		if (value != null) {
			return new DENumBigDecimal(value);
		}

		return UNDEFINED;
	}

	static DENum convert(DEBool deBool) {
		DENum result = UNDEFINED;

		if (!deBool.isUndefined()) {
			// TRUE becomes 1 and FALSE becomes 0, each as a long.
			result = DENum.valueOf(deBool.booleanValue() ? 1L : 0L);
		}

		return result;
	}

	static DENum convert(DEString deString) {
		return Macros.NVAL(deString);
	}

	static DENum convert(DENum deNum) {
		return deNum;
	}

	static DENum convert(DEDate deDate) {
		DENum result = UNDEFINED;

		if (!deDate.isUndefined()) {
			// Delegates to DEDate.longValue, so the number is whatever Macros.DSUB returned for
			// that date.
			result = DENum.valueOf(deDate.longValue());
		}

		return result;
	}

	static DENum convert(DETime deTime) {
		DENum result = UNDEFINED;

		if (!deTime.isUndefined()) {
			result = DENum.valueOf(deTime.longValue());
		}

		return result;
	}

	static DENum convert(DEQuantity deQuantity) {
		return Macros.QGET(deQuantity);
	}

	@Override
	public abstract Object toObject();

	public abstract double doubleValue();

	public abstract long longValue();

	public abstract int intValue();

	public abstract BigDecimal bigDecimalValue();

	@Override
	public String toString() {
		// UNDEFINED prints as UNDEFINED_STRING; any other value prints through its DEString
		// conversion.
		return isUndefined() ? UNDEFINED_STRING : DEString.convert(this).toString();
	}

	@Override
	public DENum toDENum() {
		return convert(this);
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

	public abstract DENum add(DENum value);

	public abstract DENum subtract(DENum value);

	public abstract DENum multiply(DENum value);

	public abstract DENum divide(DENum value);

	public abstract DENum remainder(DENum value);

	public abstract DENum abs();

	public abstract DENum negate();

	/*
	 * "R" methods swaps arguments in order to avoid full "switch" in
	 * multi-dispatch of DENum operations.
	 */

	protected abstract DENum addR(DENumLong value);

	protected abstract DENum subtractR(DENumLong value);

	protected abstract DENum multiplyR(DENumLong value);

	protected abstract DENum divideR(DENumLong value);

	protected abstract DENum remainderR(DENumLong value);

	protected abstract DENum addR(DENumDouble value);

	protected abstract DENum subtractR(DENumDouble value);

	protected abstract DENum multiplyR(DENumDouble value);

	protected abstract DENum divideR(DENumDouble value);

	protected abstract DENum remainderR(DENumDouble value);

	protected abstract DENum addR(DENumBigDecimal value);

	protected abstract DENum subtractR(DENumBigDecimal value);

	protected abstract DENum multiplyR(DENumBigDecimal value);

	protected abstract DENum divideR(DENumBigDecimal value);

	protected abstract DENum remainderR(DENumBigDecimal value);

	/**
	 * A date-time becomes its epoch milliseconds from Date.getTime, except UNDEFINED, which stays
	 * UNDEFINED.
	 */
	static DENum convert(DEDateTime deDateTime) {
		DENum result = UNDEFINED;

		if (!deDateTime.isUndefined()) {
			result = DENum.valueOf(deDateTime.longValue());
		}

		return result;
	}

	@Override
	public DEDateTime toDEDateTime() {
		return DEDateTime.convert(this);
	}

}
