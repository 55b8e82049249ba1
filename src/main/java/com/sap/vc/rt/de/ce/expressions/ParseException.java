/*
 * Unchecked exception thrown when code cannot be parsed or evaluated, or when a call matches no
 * macro signature.
 */
package com.sap.vc.rt.de.ce.expressions;

/** The ParseException is thrown if the parser fails.
 */
public class ParseException extends RuntimeException {
	private static final long serialVersionUID = 218;

	public ParseException(String msg) {
		super(msg);
	}

	public ParseException(Throwable reason) {
		super(reason);
	}

	public ParseException(String msg, Throwable reason) {
		super(msg, reason);
	}

	public ParseException() {
		super();
	}
}
