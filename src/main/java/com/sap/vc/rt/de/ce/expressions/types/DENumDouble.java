/*
 * Wraps a Double as a DENum and takes part in double dispatch: each public operation and compareTo
 * calls the matching R method on the other operand, passing itself, so the overload that runs
 * depends on both runtime types. Mixed and double arithmetic is done in BigDecimal under MC, and
 * the result is rewrapped by DENum.valueOf.
 */
package com.sap.vc.rt.de.ce.expressions.types;

import java.math.BigDecimal;

final class DENumDouble extends DENum {

	private static final long serialVersionUID = 218L;

	/**
	 * Must not be null: every accessor and operation unboxes it and would throw
	 * NullPointerException.
	 */
	private final Double value;

	DENumDouble(Double value) {
		this.value = value;
	}

	public Object toObject() {
		return value;
	}

	public double doubleValue() {
		return value.doubleValue();
	}

	public long longValue() {
		return value.longValue();
	}

	public int intValue() {
		return value.intValue();
	}

	public BigDecimal bigDecimalValue() {
		// BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than
		// its binary expansion; NaN or an infinite value makes it throw NumberFormatException.
		return BigDecimal.valueOf(value.doubleValue());
	}

	/**
	 * Roles swap here: in the compareToR that runs, the parameter is this receiver and the callee
	 * holds the argument, so the returned sign is receiver minus argument.
	 */
	public int compareTo(DEType other) {
		return other.toDENum().compareToR(this);
	}

	protected int compareToR(DENumLong other) {
		// Here the receiver is a long and the argument is this double; for 2 against 2.5, d is
		// -0.5 and -1 is returned.
		double d = other.doubleValue() - value.doubleValue();
		return (d == 0 ? 0 : (d < 0 ? -1 : 1));
	}

	protected int compareToR(DENumDouble other) {
		double d = other.doubleValue() - value.doubleValue();
		return (d == 0 ? 0 : (d < 0 ? -1 : 1));
	}

	protected int compareToR(DENumBigDecimal other) {
		return other.bigDecimalValue().compareTo(BigDecimal.valueOf(value.doubleValue()));
	}

	public boolean hasZeroFraction() {
		// longValue truncates toward zero, so 3.0 gives 3 - 3.0 = 0 and true, while -2.5 gives -2
		// - -2.5 = 0.5 and false.
		return value.longValue() - value.doubleValue() == 0;
	}

	public DENum abs() {
		return DENum.valueOf(value < 0 ? -value : value);
	}

	public DENum negate() {
		return DENum.valueOf(-value.doubleValue());
	}

	/**
	 * The parameter is the right operand, and its addR receives this as the left operand; divide,
	 * multiply, remainder and subtract follow the same pattern.
	 */
	public DENum add(DENum value) {
		return value.addR(this);
	}

	public DENum divide(DENum value) {
		return value.divideR(this);
	}

	public DENum multiply(DENum value) {
		return value.multiplyR(this);
	}

	public DENum remainder(DENum value) {
		return value.remainderR(this);
	}

	public DENum subtract(DENum value) {
		return value.subtractR(this);
	}

	/**
	 * Here value is the left operand and this is the right; both go through BigDecimal, so 0.1 +
	 * 0.2 yields 0.3 rather than the double sum 0.30000000000000004.
	 */
	protected DENum addR(DENumLong value) {
		return DENum.valueOf(value.bigDecimalValue().add(bigDecimalValue(), MC));
	}

	protected DENum addR(DENumDouble value) {
		return DENum.valueOf(value.bigDecimalValue().add(bigDecimalValue(), MC));
	}

	protected DENum addR(DENumBigDecimal value) {
		return DENum.valueOf(value.bigDecimalValue().add(bigDecimalValue(), MC));
	}

	/**
	 * Divides value by this; a zero divisor makes BigDecimal.divide throw ArithmeticException, and
	 * quotients such as 1 / 3 are rounded as MC dictates.
	 */
	protected DENum divideR(DENumLong value) {
		return DENum.valueOf(value.bigDecimalValue().divide(bigDecimalValue(), MC));
	}

	protected DENum divideR(DENumDouble value) {
		return DENum.valueOf(value.bigDecimalValue().divide(bigDecimalValue(), MC));
	}

	protected DENum divideR(DENumBigDecimal value) {
		return DENum.valueOf(value.bigDecimalValue().divide(bigDecimalValue(), MC));
	}

	protected DENum multiplyR(DENumLong value) {
		return DENum.valueOf(value.bigDecimalValue().multiply(bigDecimalValue(), MC));
	}

	protected DENum multiplyR(DENumDouble value) {
		return DENum.valueOf(value.bigDecimalValue().multiply(bigDecimalValue(), MC));
	}

	protected DENum multiplyR(DENumBigDecimal value) {
		return DENum.valueOf(value.bigDecimalValue().multiply(bigDecimalValue(), MC));
	}

	/**
	 * A BigDecimal remainder keeps the sign of the left operand: 7.5 rem 2 is 1.5, and -7.5 rem 2
	 * is -1.5.
	 */
	protected DENum remainderR(DENumLong value) {
		return DENum.valueOf(value.bigDecimalValue().remainder(bigDecimalValue(), MC));
	}

	protected DENum remainderR(DENumDouble value) {
		return DENum.valueOf(value.bigDecimalValue().remainder(bigDecimalValue(), MC));
	}

	protected DENum remainderR(DENumBigDecimal value) {
		return DENum.valueOf(value.bigDecimalValue().remainder(bigDecimalValue(), MC));
	}

	protected DENum subtractR(DENumLong value) {
		return DENum.valueOf(value.bigDecimalValue().subtract(bigDecimalValue(), MC));
	}

	protected DENum subtractR(DENumDouble value) {
		return DENum.valueOf(value.bigDecimalValue().subtract(bigDecimalValue(), MC));
	}

	protected DENum subtractR(DENumBigDecimal value) {
		return DENum.valueOf(value.bigDecimalValue().subtract(bigDecimalValue(), MC));
	}

}
