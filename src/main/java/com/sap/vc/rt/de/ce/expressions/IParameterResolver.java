/*
 * Supplies the value of a Parameter reference met during evaluation.
 */
package com.sap.vc.rt.de.ce.expressions;

import com.sap.vc.rt.de.ce.expressions.types.DEUnknown;

public interface IParameterResolver {
	DEUnknown getExtendedValue(Parameter param);
}
