/*
 * Wraps a Long as a DENum using the same double-dispatch scheme as the double variant: a public
 * operation calls the R method on the other operand, and that method receives the left operand as
 * its parameter and holds the right operand itself. Addition, subtraction, multiplication and
 * remainder between two longs stay in long arithmetic. Division, and any operation that mixes in
 * another subtype, goes through BigDecimal under MC.
 */
package com.sap.vc.rt.de.ce.expressions.types;

import java.math.BigDecimal;

final class DENumLong extends DENum {

	private static final long serialVersionUID = 218L;

	private final Long value;

	DENumLong(Long value) {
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
		return BigDecimal.valueOf(value.longValue());
	}

	public int compareTo(DEType other) {
		return other.toDENum().compareToR(this);
	}

	protected int compareToR(DENumLong other) {
		// Long.compare yields the receiver-minus-argument sign without subtracting, so no long
		// overflow can flip it.
		return Long.compare(other.longValue(), value.longValue());
	}

	protected int compareToR(DENumDouble other) {
		// Here the receiver is the double; the long is widened to double before subtracting, so
		// 2.5 against 2 gives d = 0.5 and 1.
		double d = other.doubleValue() - value.longValue();
		return (d == 0 ? 0 : (d < 0 ? -1 : 1));
	}

	protected int compareToR(DENumBigDecimal other) {
		return other.bigDecimalValue().compareTo(BigDecimal.valueOf(value.longValue()));
	}

	public boolean hasZeroFraction() {
		// A long never carries a fraction.
		return true;
	}

	public DENum abs() {
		return DENum.valueOf(value < 0 ? -value.longValue() : value.longValue());
	}

	public DENum negate() {
		return DENum.valueOf(-value.longValue());
	}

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

	protected DENum addR(DENumLong value) {
		// Plain long addition, which wraps silently on overflow rather than widening to
		// BigDecimal.
		return DENum.valueOf(value.longValue() + this.value.longValue());
	}

	protected DENum addR(DENumDouble value) {
		return DENum.valueOf(value.bigDecimalValue().add(bigDecimalValue(), MC));
	}

	protected DENum addR(DENumBigDecimal value) {
		return DENum.valueOf(value.bigDecimalValue().add(bigDecimalValue(), MC));
	}

	protected DENum divideR(DENumLong value) {
		// Even two longs are divided in BigDecimal, so 7 / 2 gives 3.5 rather than integer 3; a
		// zero divisor throws ArithmeticException.
		return DENum.valueOf(value.bigDecimalValue().divide(bigDecimalValue(), MC));
	}

	protected DENum divideR(DENumDouble value) {
		return DENum.valueOf(value.bigDecimalValue().divide(bigDecimalValue(), MC));
	}

	protected DENum divideR(DENumBigDecimal value) {
		return DENum.valueOf(value.bigDecimalValue().divide(bigDecimalValue(), MC));
	}

	protected DENum multiplyR(DENumLong value) {
		return DENum.valueOf(value.longValue() * this.value.longValue());
	}

	protected DENum multiplyR(DENumDouble value) {
		return DENum.valueOf(value.bigDecimalValue().multiply(bigDecimalValue(), MC));
	}

	protected DENum multiplyR(DENumBigDecimal value) {
		return DENum.valueOf(value.bigDecimalValue().multiply(bigDecimalValue(), MC));
	}

	protected DENum remainderR(DENumLong value) {
		// Java % keeps the dividend's sign, so -7 rem 2 is -1; a zero divisor throws
		// ArithmeticException.
		return DENum.valueOf(value.longValue() % this.value.longValue());
	}

	protected DENum remainderR(DENumDouble value) {
		return DENum.valueOf(value.bigDecimalValue().remainder(bigDecimalValue(), MC));
	}

	protected DENum remainderR(DENumBigDecimal value) {
		return DENum.valueOf(value.bigDecimalValue().remainder(bigDecimalValue(), MC));
	}

	protected DENum subtractR(DENumLong value) {
		return DENum.valueOf(value.longValue() - this.value.longValue());
	}

	protected DENum subtractR(DENumDouble value) {
		return DENum.valueOf(value.bigDecimalValue().subtract(bigDecimalValue(), MC));
	}

	protected DENum subtractR(DENumBigDecimal value) {
		return DENum.valueOf(value.bigDecimalValue().subtract(bigDecimalValue(), MC));
	}

}
