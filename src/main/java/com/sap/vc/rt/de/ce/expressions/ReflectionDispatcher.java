/*
 * Builds a static table of the public methods of Macros when the class loads, and calls them by
 * name. A method whose last parameter is a DEType array is keyed by its bare name. Any other
 * method is keyed by its name, a dash and its parameter count, so overloads with different counts
 * can coexist. Lookup tries the bare name first, then, for example, f-2 for a two-argument call to
 * f.
 */
package com.sap.vc.rt.de.ce.expressions;

import com.sap.vc.rt.de.ce.expressions.macros.Macros;
import com.sap.vc.rt.de.ce.expressions.types.DEType;
import com.sap.vc.rt.de.ce.expressions.types.DEUnknown;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

final class ReflectionDispatcher {
	private static Map<String, Macro> macroTable;

	static {
		macroTable = new HashMap<String, Macro>();
		for (Method m : Macros.class.getMethods()) {
			if (!Modifier.isPublic(m.getModifiers()))
				continue;
			Macro macro = new Macro(m);
			StringBuilder sb = new StringBuilder(m.getName());
			if (!macro.hasInfiniteParameter())
				sb.append('-').append(macro.getMethod().getParameterTypes().length);
			macroTable.put(sb.toString(), macro);
		}

	}

	static DEType invoke(Macros instance, String macroName, DEType[] paramList) {
		Macro macro = macroTable.get(macroName);
		if (macro == null) {
			StringBuilder sb = new StringBuilder(macroName);
			sb.append('-').append(paramList.length);
			macro = macroTable.get(sb.toString());
		}
		if (macro == null)
			throw new ParseException("signature does not match macro: " + macroName);
		DEType created = null;
		try {
			created = macro.invoke(instance, paramList);
		} catch (IllegalAccessException ex) {
			throw new ParseException(ex.toString(), ex);
		} catch (InvocationTargetException ex) {
			// An exception thrown inside the macro yields UNDEFINED instead of failing the whole
			// evaluation.
			created = DEUnknown.UNDEFINED;
		}
		return created;
	}

	static boolean isMacroParamOptional(Macros instance, String macroName, DEType[] paramList,int pNumber) {
		Macro macro = macroTable.get(macroName);
		if (macro == null) {
			StringBuilder sb = new StringBuilder(macroName);
			sb.append('-').append(paramList.length);
			macro = macroTable.get(sb.toString());
		}
		if (macro == null)
			throw new ParseException("signature does not match macro: " + macroName);

		// Uses the same lookup as invoke, so the answer comes from the overload that a call with
		// this argument count would reach.
		return macro.isParameterOptional(pNumber);
	}
}
