package com.sap.vc.rt.de.ce.expressions;

import com.sap.vc.rt.de.ce.expressions.types.DEType;
import com.sap.vc.rt.de.ce.expressions.types.DEUnknown;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Locale;
import java.util.TimeZone;

/** Interpreter is the main class to parse and evaluate
 * expressions.
 * An instance uses a parameterResolver instance to resolve
 * parameters during parsing.
 */
public final class Interpreter implements Serializable {
	private static final long serialVersionUID = 218;
    public static final long VERSIONID = 218;
	public static final String VERSION = "2.18";

	private IParameterResolver parameterResolver;
	private ITranslationService translationService;
	private Locale locale;
	private TimeZone timezone;

	public TimeZone getTimeZone() {
		return this.timezone;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * A null resolver is replaced by one that answers UNDEFINED for every parameter, so the parser
	 * never gets a null resolver.
	 */
	public Interpreter(IParameterResolver defaultParameterResolver) {
		if (defaultParameterResolver == null)
			this.parameterResolver = (IParameterResolver & Serializable) param -> DEUnknown.UNDEFINED;
		else
			this.parameterResolver = defaultParameterResolver;
		// By default a key translates to itself, so TRANSLATE yields the key unchanged until a
		// service is set.
		this.translationService = (ITranslationService & Serializable) key -> key;
		// Locale and time zone are taken from the JVM when the interpreter is built, not when code
		// is evaluated.
		this.locale = Locale.getDefault();
		this.timezone = TimeZone.getDefault();
	}

	public void setTranslationService(ITranslationService translationService) {
		this.translationService = translationService;
	}

	public IParameterResolver getParameterResolver() {
		return this.parameterResolver;
	}

	/** 
	 *  This method parses the code and returns the
	 *  result of the evaluation.
	 * @param code
	 * @return the result of the evaluation of the code.
	 */
	public DEType eval(String code) throws ParseException {
		return eval(code, this.parameterResolver);
	}

	/**
	 * This method parses the code using the passed parameterResolver and
	 * returns the result of the evaluation.
	 * @param code
	 * @param parameterResolver
	 * @return the result of the evaluation of the code. 
	 */
	public DEType eval(String code, IParameterResolver parameterResolver) throws ParseException {

		// A new scanner and parser are built on every call, so no parse state is shared between
		// evaluations.
		StringReader reader = new StringReader(code);
		DEScanner scanner = new DEScanner(reader);
		DEParser parser = new DEParser(scanner);

		parser.setParameterResolver(parameterResolver);
		parser.setTranslationService(this.translationService);
		// The time zone is not handed to the parser.
		parser.setLocale(this.locale);
		try {
			return parser.start();
		} catch (Exception e) {
			throw new ParseException("Code: " + code, e);
		}
	}

	/** Creates an Expression instance which can be evaluated
	 * with an optional different parameterResolver.
	 * @param code
	 * @return the new expression
	 */
	public Expression createExpression(String code) {
		// Binds the interpreter's current default resolver at creation time.
		return new Expression(this, this.parameterResolver, code);
	}

	/** Creates an Expression instance which can be evaluated
	 * with an optional different parameterResolver.
	 * @param parameterResolver
	 * @param code
	 * @return the new expression
	 */
	public Expression createExpression(IParameterResolver parameterResolver, String code) {
		return new Expression(this, parameterResolver, code);
	}
}
