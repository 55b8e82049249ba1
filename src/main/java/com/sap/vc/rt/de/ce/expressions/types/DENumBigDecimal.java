/*
 * Holds a BigDecimal as an expression number and completes the double dispatch declared in DENum.
 * Each public operation hands this, as the left operand, to the other value's R method. The R
 * methods here run when this is the right operand: they widen the left operand through
 * bigDecimalValue, compute left op right and wrap the result with valueOf.
 */
package com.sap.vc.rt.de.ce.expressions.types;

import java.math.BigDecimal;

final class DENumBigDecimal extends DENum {

	private static final long serialVersionUID = 218L;

	private BigDecimal value;

	DENumBigDecimal(BigDecimal value) {
		this.value = value;
	}

	@Override
	public Object toObject() {
		return value;
	}

	@Override
	public double doubleValue() {
		return value.doubleValue();
	}

	@Override
	public long longValue() {
		return value.longValue();
	}

	@Override
	public int intValue() {
		return value.intValue();
	}

	@Override
	public BigDecimal bigDecimalValue() {
		return value;
	}

	@Override
	public int compareTo(DEType other) {
		// Reverses the call so the R method sees this as the left operand; compareToR then returns
		// left.compareTo(right), e.g. 2 against 3 gives -1.
		return other.toDENum().compareToR(this);
	}

	@Override
	protected int compareToR(DENumLong other) {
		return other.bigDecimalValue().compareTo(value);
	}

	@Override
	protected int compareToR(DENumDouble other) {
		return other.bigDecimalValue().compareTo(value);
	}

	@Override
	protected int compareToR(DENumBigDecimal other) {
		return other.bigDecimalValue().compareTo(value);
	}

	@Override
	public boolean hasZeroFraction() {
		boolean result;

		try {
			// longValueExact fails both for a non-zero fraction and for values beyond the long
			// range: 3.00 gives true, 2.5 gives false, and 1E20 also gives false.
			value.longValueExact();
			result = true;
		} catch (ArithmeticException ex) {
			result = false;
		}

		return result;
	}

	@Override
	public DENum abs() {
		// Rounding to 16 digits under MC can change a longer value, e.g. 12345678901234567890
		// becomes 1.234567890123457E+19.
		return valueOf(value.abs(MC));
	}

	@Override
	public DENum negate() {
		return valueOf(value.negate(MC));
	}

	@Override
	public DENum add(DENum value) {
		return value.addR(this);
	}

	@Override
	public DENum divide(DENum value) {
		return value.divideR(this);
	}

	@Override
	public DENum multiply(DENum value) {
		return value.multiplyR(this);
	}

	@Override
	public DENum remainder(DENum value) {
		return value.remainderR(this);
	}

	@Override
	public DENum subtract(DENum value) {
		return value.subtractR(this);
	}

	@Override
	protected DENum addR(DENumLong value) {
		// Unlike the other R methods, this sum is exact and not rounded to MC.
		return valueOf(value.bigDecimalValue().add(this.value));
	}

	@Override
	protected DENum addR(DENumDouble value) {
		return valueOf(value.bigDecimalValue().add(this.value, MC));
	}

	@Override
	protected DENum addR(DENumBigDecimal value) {
		return valueOf(value.bigDecimalValue().add(bigDecimalValue(), MC));
	}

	@Override
	protected DENum divideR(DENumLong value) {
		// With MC a non-terminating quotient is rounded instead of throwing, e.g. 1 / 3 gives
		// 0.3333333333333333; a zero divisor still throws ArithmeticException.
		return valueOf(value.bigDecimalValue().divide(this.value, MC));
	}

	@Override
	protected DENum divideR(DENumDouble value) {
		return valueOf(value.bigDecimalValue().divide(this.value, MC));
	}

	@Override
	protected DENum divideR(DENumBigDecimal value) {
		return valueOf(value.bigDecimalValue().divide(this.value, MC));
	}

	@Override
	protected DENum multiplyR(DENumLong value) {
		return valueOf(value.bigDecimalValue().multiply(this.value, MC));
	}

	@Override
	protected DENum multiplyR(DENumDouble value) {
		return valueOf(value.bigDecimalValue().multiply(this.value, MC));
	}

	@Override
	protected DENum multiplyR(DENumBigDecimal value) {
		return valueOf(value.bigDecimalValue().multiply(this.value, MC));
	}

	@Override
	protected DENum remainderR(DENumLong value) {
		// The result takes the sign of the left operand, e.g. -7 remainder 3 gives -1; a zero
		// divisor throws ArithmeticException.
		return valueOf(value.bigDecimalValue().remainder(bigDecimalValue(), MC));
	}

	@Override
	protected DENum remainderR(DENumDouble value) {
		return valueOf(value.bigDecimalValue().remainder(bigDecimalValue(), MC));
	}

	@Override
	protected DENum remainderR(DENumBigDecimal value) {
		return valueOf(value.bigDecimalValue().remainder(bigDecimalValue(), MC));
	}

	@Override
	protected DENum subtractR(DENumLong value) {
		// Operand order matters here: the left operand minus this, e.g. a long 10 minus this 4
		// gives 6.
		return valueOf(value.bigDecimalValue().subtract(this.value, MC));
	}

	@Override
	protected DENum subtractR(DENumDouble value) {
		return valueOf(value.bigDecimalValue().subtract(this.value, MC));
	}

	@Override
	protected DENum subtractR(DENumBigDecimal value) {
		return valueOf(value.bigDecimalValue().subtract(this.value, MC));
	}
}
