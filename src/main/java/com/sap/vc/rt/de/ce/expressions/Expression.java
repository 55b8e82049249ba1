package com.sap.vc.rt.de.ce.expressions;

import com.sap.vc.rt.de.ce.expressions.types.DEType;

import java.io.Serializable;

/** An expression holds the code of an expression.
 * It can be evaluated in the context of an
 * parameterResolver instance.
 */
public final class Expression implements Serializable {
	private static final long serialVersionUID = 218;

	private Interpreter interpreter;
	private IParameterResolver parameterResolver;
	private String code;

	/**
	 * Package-private, so expressions are only created through Interpreter.createExpression.
	 */
	Expression(Interpreter interpreter, IParameterResolver parameterResolver, String code) {
		this.interpreter = interpreter;
		this.parameterResolver = parameterResolver;
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** Evaluates the code in the context
	 * of the parameterResolver instance.
	 * @param parameterResolver
	 * @return the result of the evaluation
	 * @exception Exception
	 */
	public DEType eval(IParameterResolver parameterResolver) throws Exception {
		return interpreter.eval(code, parameterResolver);
	}

	/** Evaluates the code in the context
	 * which was associated while creating the expression.
	 * @return the result of the evaluation
	 * @exception Exception
	 */
	public DEType eval() throws Exception {
		// Uses the resolver fixed at creation, which may differ from the interpreter's default.
		return interpreter.eval(code, getParameterResolver());
	}

	public IParameterResolver getParameterResolver() {
		return parameterResolver;
	}
}
