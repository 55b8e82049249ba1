/*
 * Wraps one reflected macro method so the dispatcher can call it with a flat list of evaluated
 * arguments. Each argument before a trailing DEType[] parameter is converted to its declared type.
 * If that trailing array parameter exists, it takes all remaining arguments. Whether the trailing
 * array exists, and which parameters carry OptionalParameter, is worked out on first use and
 * cached.
 */
package com.sap.vc.rt.de.ce.expressions;

import com.sap.vc.rt.de.ce.expressions.macros.OptionalParameter;
import com.sap.vc.rt.de.ce.expressions.types.DEType;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class Macro {
	private final Method method;
	private Boolean hasInfiniteParameter;
	private volatile boolean[] paramsOptionalState = null;

	Macro(Method method) {
		this.method = method;
	}

	DEType invoke(Object instance, DEType[] paramList)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		return (DEType) method.invoke(instance,
				this.createInvocationParameters(paramList));
	}

	boolean hasInfiniteParameter() {
		if (this.hasInfiniteParameter == null) {
			this.hasInfiniteParameter = Boolean.FALSE;
			Class<?>[] params = method.getParameterTypes();
			if (params.length > 0) {
				Class<?> lastParam = params[params.length - 1];
				if (lastParam.isArray()
						&& lastParam.getComponentType() == DEType.class)
					this.hasInfiniteParameter = Boolean.TRUE;
			}
		}
		return this.hasInfiniteParameter;
	}

	private Object[] createInvocationParameters(DEType[] paramList) {
		Class<?>[] types = method.getParameterTypes();
		int valueParamCnt = types.length;
		int paramCnt = this.hasInfiniteParameter() ? valueParamCnt - 1
				: valueParamCnt;

		// Example: a method (DEType, DEType[]) gives paramCnt 1, so zero arguments fail and three
		// pass, with the last two packed into the array; a method with two fixed parameters
		// accepts exactly two.
		if (paramList.length < paramCnt
				|| (!this.hasInfiniteParameter() && paramList.length > paramCnt))
			throw new ParseException("signature does not match macro: "
					+ method.getName());

		Object[] deParams = new Object[valueParamCnt];
		for (int i = 0; i < paramCnt; i++)
			deParams[i] = paramList[i].toDEType(types[i]);

		if (this.hasInfiniteParameter()) {
			int cnt = paramList.length - paramCnt;
			DEType[] newParamList = new DEType[cnt];
			for (int i = 0, ii = paramCnt; i < cnt; i++, ii++)
				newParamList[i] = paramList[ii];
			deParams[deParams.length - 1] = newParamList;
		}
		return deParams;
	}

	Method getMethod() {
		return method;
	}

	private void setParamsOptionalState() {
		Annotation[][] anns = method.getParameterAnnotations();
		Class[] params = method.getParameterTypes();
		boolean[] state = new boolean[params.length];
		int pos = 0;
		for (Annotation[] pAnns : anns) {
			state[pos] = false;
			for (Annotation pAnn : pAnns) {
				if (pAnn instanceof OptionalParameter)
					state[pos] = true;
			}
			pos++;
		}
		paramsOptionalState = state;
	}

	public boolean isParameterOptional(int pNumber) {
		if (paramsOptionalState == null) {
			this.setParamsOptionalState();
		}
		// Indexes past the declared parameters count as optional, which covers the extra arguments
		// gathered into a trailing array.
		if (pNumber > paramsOptionalState.length - 1)
			return true;
		return paramsOptionalState[pNumber];
	}
}
