/*
 * Wraps a runtime value whose DE type is only known at evaluation time and maps it to a concrete
 * DE type on demand. toDEType picks the DE type from the value's Java class, and the comparison
 * and conversion methods delegate to that mapped type. A null value counts as both null and
 * undefined, and each toDEXxx conversion turns it into that target type's UNDEFINED.
 */
package com.sap.vc.rt.de.ce.expressions.types;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.util.GregorianCalendar;

/**
 * the class used for return the type of an evaluated expression which is not known on compile time
 */
public class DEUnknown extends DEType {

	private static final long serialVersionUID = 218L;
	
	/**
	 * Null is a legal value and marks this instance as undefined; the reference never changes
	 * after construction.
	 */
	protected final Object value;
	
	/**
	 * Shared undefined instance wrapping null.
	 */
	public final static DEUnknown UNDEFINED = new DEUnknown(null);

	/**
	 * @param value the value which type might by any of the DE-types
	 */
	public DEUnknown(final Object value)  {
		this.value = value;
	}
	
	@Override
	public boolean isNull() {
		return value == null;
	}

	@Override
	public boolean isUndefined() {
		return isNull();
	}

	@Override
	public int compareTo(final DEType tiOp) {
		// A null value maps to DEString.UNDEFINED, so an undefined unknown compares as an
		// undefined string.
		return toDEType().compareTo(tiOp);
	}

	@Override
	public DENum deCompareTo(final DEType tiOp) {
		return toDEType().deCompareTo(tiOp);
	}

	@Override
	public Object toObject() {
		return value;
	}

	@Override
	public DENum toDENum() {
		DENum result = null;
		// Null is handled here because toDEType would return DEString.UNDEFINED, not the number
		// type's UNDEFINED.
		if (value == null) {
			result = DENum.UNDEFINED;
		} else {
			result = toDEType().toDENum();
		}
		return result;
	}

	@Override
	public DEString toDEString() {
		DEString result = null;
		if (value == null) {
			result = DEString.UNDEFINED;
		} else {
			result = toDEType().toDEString();
		}
		return result;
	}

	@Override
	public DEBool toDEBool() {
		DEBool result = null;
		if (value == null) {
			result = DEBool.UNDEFINED;
		} else {
			result = toDEType().toDEBool();
		}
		return result;
	}

	@Override
	public DEDate toDEDate() {
		DEDate result = null;
		if (value == null) {
			result = DEDate.UNDEFINED;
		} else {
			result = toDEType().toDEDate();
		}
		return result;
	}

	@Override
	public DETime toDETime() {
		DETime result = null;
		if (value == null) {
			result = DETime.UNDEFINED;
		} else {
			result = toDEType().toDETime();
		}
		return result;
	}

	@Override
	public DEQuantity toDEQuantity() {
		DEQuantity result = null;
		if (value == null) {
			result = DEQuantity.UNDEFINED;
		} else {
			result = toDEType().toDEQuantity();
		}
		return result;
	}

	/**
	 * @return the corresponding DE-type of this unknown depending on the contained runtime value.
	 */
	public DEType toDEType() {
		// This default is returned only when value is null, because every non-null value matches
		// one of the branches.
		DEType deType = DEString.UNDEFINED;
		if (value instanceof String) {
			deType = DEString.valueOf((String)value);
		} else if (value instanceof Character) {
			deType = DEString.valueOf(((Character)value).charValue());
		} else if (value instanceof Long) {
			deType = DENum.valueOf((Long)value);
		} else if (value instanceof Integer) {
			// Integer takes the whole-number overload, as Long does, so 5 stays the number 5.
			deType = DENum.valueOf(((Integer)value).longValue());
		} else if (value instanceof BigDecimal) {
			// BigDecimal and Double come before the generic Number branch so that each keeps its
			// own overload.
			deType = DENum.valueOf((BigDecimal)value);
		} else if (value instanceof Double) {
			deType = DENum.valueOf((Double)value);
		} else if (value instanceof Number) {			
			// Any other Number, such as Float or Short, goes through doubleValue.
			deType = DENum.valueOf(((Number)value).doubleValue());
		} else if (value instanceof Boolean) {
			deType = DEBool.valueOf((Boolean)value);
		} else if (value instanceof GregorianCalendar) {
			deType = DEDateTime.valueOf((GregorianCalendar)value);
		} else if (value instanceof Date) {
			deType = DEDate.valueOf((Date)value);
		} else if (value instanceof Time) {
			deType = DETime.valueOf((Time)value);
		} else if (value != null) {
			// Any other object becomes a string through its toString result.
			deType = DEString.valueOf(value.toString());
		}
		return deType;
	}

	@Override
	public DEDateTime toDEDateTime() {
		DEDateTime result = null;
		if (value == null) {
			result = DEDateTime.UNDEFINED;
		} else {
			result = toDEType().toDEDateTime();
		}
		return result;
	}

}
