/*
 * Checks the interpreter end to end by evaluating short expressions and comparing either the
 * printed result or the result's type and numeric value. A stub resolver looks parameter paths up
 * in the values map and logs every path it is asked for in asked, so tests can also count resolver
 * calls. Each test gets a fresh interpreter with the US locale, so formatted numbers and dates do
 * not depend on the machine's settings.
 */
package com.sap.vc.rt.de.ce.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.vc.rt.de.ce.expressions.types.DEDate;
import com.sap.vc.rt.de.ce.expressions.types.DENum;
import com.sap.vc.rt.de.ce.expressions.types.DETime;
import com.sap.vc.rt.de.ce.expressions.types.DEType;
import com.sap.vc.rt.de.ce.expressions.types.DEUnknown;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;

public class InterpreterTest {
	private final Map<String, Object> values = new HashMap<String, Object>();
	/**
	 * Every path passed to the resolver, in call order; parameters() clears it to count how often
	 * one evaluation consults the resolver.
	 */
	private final List<String> asked = new ArrayList<String>();
	private Interpreter interpreter;

	@Before
	public void setUp() {
		interpreter = new Interpreter(new IParameterResolver() {
			public DEUnknown getExtendedValue(Parameter param) {
				asked.add(param.toString());
				Object value = values.get(param.toString());
				// A path absent from values yields null rather than a DEUnknown; the tests expect
				// such a parameter to evaluate as <undefined>.
				return value == null ? null : new DEUnknown(value);
			}
		});
		interpreter.setLocale(Locale.US);
	}

	private String eval(String code) {
		return interpreter.eval(code).toString();
	}

	/**
	 * Passes only if eval throws ParseException; any other exception escapes and fails the test
	 * with an error instead.
	 */
	private void assertParseException(String code) {
		try {
			interpreter.eval(code);
			fail("no ParseException for " + code);
		} catch (ParseException expected) {
		}
	}

	@Test
	public void arithmetic() {
		assertEquals("7", eval("1 + 2 * 3"));
		assertEquals("9", eval("(1 + 2) * 3"));
		assertEquals("1", eval("-2 + 3"));
		assertEquals("-3", eval("-(1 + 2)"));
		assertEquals("4", eval("+4"));
		// Division is not integer division: 7 / 2 gives 3.5, not 3.
		assertEquals("3.5", eval("7 / 2"));
		assertEquals("1", eval("7 % 3"));
		assertEquals("5", eval("10 - 3 - 2"));
	}

	@Test
	public void comparisons() {
		assertEquals("true", eval("1 = 1"));
		assertEquals("true", eval("1 == 1.0"));
		assertEquals("true", eval("1 != 2"));
		assertEquals("false", eval("1 <> 1"));
		assertEquals("true", eval("2 < 3"));
		assertEquals("true", eval("3 <= 3"));
		assertEquals("false", eval("2 > 3"));
		assertEquals("true", eval("3 >= 3"));
		assertEquals("true", eval("\"b\" > \"a\""));
		assertEquals("true", eval("1/2/2024 < 2/2/2024"));
		// Comparing with an undefined parameter gives undefined rather than false.
		assertEquals("<undefined>", eval("@missing = 1"));
	}

	@Test
	public void logic() {
		assertEquals("false", eval("true AND false"));
		assertEquals("true", eval("true && true"));
		assertEquals("true", eval("false OR true"));
		assertEquals("false", eval("false || false"));
		assertEquals("false", eval("!true"));
		assertEquals("true", eval("1 < 2 AND 2 < 3 OR false"));
		// Undefined wins even where the other operand alone would decide the result, so neither OR
		// nor AND short-circuits past it.
		assertEquals("<undefined>", eval("@missing OR true"));
		assertEquals("<undefined>", eval("true AND @missing"));
	}

	@Test
	public void notNegatesOncePerNot() {
		values.put("@flag", Boolean.TRUE);
		assertEquals("false", eval("NOT true"));
		assertEquals("true", eval("NOT (1 = 2)"));
		assertEquals("false", eval("NOT @flag"));
		assertEquals("true", eval("!!true"));
		assertEquals("false", eval("NOT NOT false"));
		assertEquals("<undefined>", eval("NOT @missing"));
	}

	@Test
	public void notFollowedByDotIsAParameter() {
		// NOT directly followed by a dot starts a parameter path, so the resolver is asked exactly
		// once, for the whole path NOT.x@y.
		values.put("NOT.x@y", Boolean.TRUE);
		assertEquals("true", eval("NOT.x@y"));
		assertEquals("[NOT.x@y]", asked.toString());
	}

	@Test
	public void concatenation() {
		assertEquals("ab1", eval("\"a\" & \"b\" & 1"));
		assertEquals("x", eval("@missing & \"x\""));
		assertEquals("<undefined>", eval("@missing & @missing"));
	}

	@Test
	public void literals() {
		DEType whole = interpreter.eval("12");
		assertTrue(whole instanceof DENum);
		assertEquals(12L, ((DENum) whole).longValue());
		assertEquals("1.5", eval("1.5"));
		assertEquals(2000.0, ((DENum) interpreter.eval("2e3")).doubleValue(), 0.0);
		assertEquals(0.015, ((DENum) interpreter.eval("1.5E-2")).doubleValue(), 0.0);
		// The expression text here is "x\"y"; the scanner drops a backslash only before the
		// string's own quote, so in "a\b" below the backslash is kept.
		assertEquals("x\"y", eval("\"x\\\"y\""));
		assertEquals("it's", eval("'it\\'s'"));
		assertEquals("a\\b", eval("\"a\\b\""));
		assertEquals("true", eval("true"));
		assertEquals("false", eval("false"));
		assertEquals("<undefined>", eval("null"));
	}

	@Test
	public void scannerSkipsWhitespaceAndComments() {
		assertEquals("3", eval("\t1 /* one */ +\r\n 2 /**/"));
	}

	@Test
	public void dateAndTimeLiterals() {
		DEType date = interpreter.eval("15/2/2024");
		assertTrue(date instanceof DEDate);
		assertEquals("2024-02-15", date.toString());
		DEType time = interpreter.eval("9:05");
		assertTrue(time instanceof DETime);
		assertEquals("09:05:00", time.toString());
		// Day comes before month, so 5/3 is 5 March, and the two-digit year 99 is read as 2099,
		// not 1999.
		assertEquals("2099-03-05", eval("5/3/99"));
		assertEquals("15/02/2024 10:30:15 +01:00", eval("DTSTR(15/2/2024 10:30:15 CET, \"DD/MM/YYYY HH:NN:SS Z\")"));
		assertEquals("15/02/2024 10:30:00 +05:30", eval("DTSTR(15/2/2024 10:30 +05:30, \"DD/MM/YYYY HH:NN:SS Z\")"));
		// CET is one hour ahead of UTC in February, so 10:30 CET and 9:30 UTC are the same instant
		// and compare equal.
		assertEquals("true", eval("15/2/2024 10:30 CET = 15/2/2024 9:30 UTC"));
	}

	@Test
	public void quantities() {
		assertEquals("5 kg", eval("\"5 kg\"q"));
		assertEquals("8 kg", eval("\"5 kg\"q + \"3 kg\"q"));
		assertEquals("2 kg", eval("\"5 kg\"q - \"3 kg\"q"));
		// Adding quantities needs matching units; kg plus m, or a quantity plus a plain number,
		// gives undefined rather than an error.
		assertEquals("<undefined>", eval("\"5 kg\"q + \"3 m\"q"));
		assertEquals("<undefined>", eval("\"5 kg\"q + 1"));
		assertEquals("10 kg", eval("2 * \"5 kg\"q"));
		assertEquals("1.5 kg", eval("\"6 kg\"q / 4"));
		assertEquals("-5 kg", eval("-\"5 kg\"q"));
	}

	@Test
	public void parameters() {
		values.put("@price", Double.valueOf(12.5));
		values.put("Order@total", Long.valueOf(40));
		values.put("a.b@c.d", "x");
		values.put("@@", "root");
		// A Double parameter keeps its decimal form after arithmetic: 12.5 * 2 prints as 25.0,
		// whereas literal arithmetic above prints 7 with no fraction.
		assertEquals("25.0", eval("@price * 2"));
		assertEquals("40", eval("Order@total"));
		assertEquals("x", eval("a.b@c.d"));
		assertEquals("root", eval("@@"));
		assertEquals("<undefined>", eval("@missing"));
		asked.clear();
		// The same parameter used twice in one evaluation reaches the resolver once, yet the next
		// evaluation asks again, so any reuse lasts for one eval call only.
		assertEquals("25.0", eval("@price + @price"));
		assertEquals(1, asked.size());
		assertEquals("25.0", eval("@price + @price"));
		assertEquals(2, asked.size());
	}

	@Test
	public void keywordsAreCaseSensitiveAndMayNameParameters() {
		values.put("@IF.true", "kw");
		values.put("@and", "word");
		assertEquals("kw", eval("@IF.true"));
		assertEquals("word", eval("@and"));
		// Keywords match only in their exact case, so If is scanned as an identifier and If(...)
		// fails to parse, while @IF.true and @and are plain parameter paths.
		assertParseException("If(true, 1, 2)");
	}

	@Test
	public void integerParameterStaysWhole() {
		values.put("@qty", Integer.valueOf(5));
		// An Integer value stays whole, so concatenation gives 5 items and not 5.0 items.
		assertEquals("5 items", eval("@qty & \" items\""));
	}

	@Test
	public void formatsParameterWithLongFraction() {
		values.put("@x", new BigDecimal("0.99999999999999999999"));
		// Twenty nines after the point round up at two decimals and carry into the integer digit,
		// so the result is 1.00.
		assertEquals("1.00", eval("NSTR(@x, \".2\")"));
	}

	@Test
	public void dateTimesParseOnParallelThreads() {
		long first = interpreter.eval("1/1/2024 10:30 +01:00").toDEDateTime().longValue();
		// One interpreter evaluates 2000 date-times across threads; i % 28 + 1 is the January day
		// and each day adds 86400000 ms, e.g. i = 30 gives day 3 and first + 172800000.
		IntStream.range(0, 2000).parallel().forEach(i -> assertEquals(first + i % 28 * 86400000L,
				interpreter.eval(i % 28 + 1 + "/1/2024 10:30 +01:00").toDEDateTime().longValue()));
	}

	@Test
	public void interpreterWithDefaultsSerializes() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// An interpreter with no resolver and default settings must survive Java serialization;
		// the copy treats @x as undefined and returns a TRANSLATE key unchanged.
		new ObjectOutputStream(bytes).writeObject(new Interpreter(null));
		Interpreter copy = (Interpreter) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertTrue(copy.eval("@x").isUndefined());
		assertEquals("key", copy.eval("TRANSLATE(\"key\")").toString());
	}

	@Test
	public void builtIns() {
		assertEquals("yes", eval("IF(1 < 2, \"yes\", \"no\")"));
		// IF takes the else branch when its condition is undefined.
		assertEquals("no", eval("IF(@missing, \"yes\", \"no\")"));
		assertEquals("true", eval("ISNULL(\"\")"));
		assertEquals("true", eval("ISNULL(0)"));
		assertEquals("true", eval("ISNULL(@missing)"));
		assertEquals("false", eval("ISNULL(false)"));
		assertEquals("true", eval("ISUNDEFINED(@missing)"));
		assertEquals("false", eval("ISUNDEFINED(\"\")"));
		// NVL returns its first argument that is neither undefined nor null in the ISNULL sense,
		// so @missing, 0 and the empty string are skipped and z wins; if none qualifies the result
		// is undefined.
		assertEquals("z", eval("NVL(@missing, 0, \"\", \"z\", \"y\")"));
		assertEquals("<undefined>", eval("NVL(@missing, 0)"));
	}

	@Test
	public void translateAndFormat() {
		assertEquals("hello", eval("TRANSLATE(\"hello\")"));
		interpreter.setTranslationService(new ITranslationService() {
			public String getText(String key) {
				return "greeting".equals(key) ? "Hello" : "{2} of {1}";
			}
		});
		assertEquals("Hello", eval("TRANSLATE(\"greeting\")"));
		// The mask key goes through the translation service, which returns {2} of {1} for any key
		// but greeting; {n} then takes the n-th argument after the mask, giving 2 of 1.
		assertEquals("2 of 1", eval("FORMAT(\"mask\", 1, 2)"));
		// The test expects TRANSLATE to reject a parameter argument at parse time.
		assertParseException("TRANSLATE(@key)");
	}

	@Test
	public void formatKeepsEscapedPlaceholders() {
		// A backslash before { keeps the placeholder literally, backslash included, and {9}, with
		// no ninth argument, becomes empty.
		assertEquals("a-b \\{1} -", eval("FORMAT(\"{1}-{2} \\{1} -{9}\", \"a\", \"b\")"));
	}

	@Test
	public void createExpression() throws Exception {
		values.put("@x", Long.valueOf(1));
		Expression bound = interpreter.createExpression("@x + 1");
		Expression other = interpreter.createExpression(new IParameterResolver() {
			public DEUnknown getExtendedValue(Parameter param) {
				return new DEUnknown(Long.valueOf(10));
			}
		}, "@x + 1");
		assertEquals("2", bound.eval().toString());
		assertEquals("11", other.eval().toString());
		// A resolver passed to eval overrides the one the expression was created with, so bound
		// now sees @x as 10.
		assertEquals("11", bound.eval(other.getParameterResolver()).toString());
	}

	@Test
	public void errorsRaiseParseException() {
		assertParseException("1 +");
		assertParseException("(1 + 2");
		assertParseException("1 # 2");
		// The scanner accepts | only doubled as ||, and # matches no symbol at all, so both fail.
		assertParseException("1 | 2");
		assertParseException("\"open");
		assertParseException("1 /* open");
		// An unknown function name and a wrong argument count, as with LEN of two strings, are
		// reported as parse errors.
		assertParseException("FOO(1)");
		assertParseException("LEN(\"a\", \"b\")");
	}

	@Test
	public void failingMacroOrUndefinedArgumentGivesUndefined() {
		// Month 13 and day 45 make DATE fail, and the failure surfaces as undefined rather than an
		// exception.
		assertEquals("<undefined>", eval("DATE(2024, 13, 45)"));
		assertEquals("<undefined>", eval("LEN(@missing)"));
		// An undefined count acts as omitted: LEFT falls back to one character, as LEFT("abc")
		// does in MacrosTest.
		assertEquals("a", eval("LEFT(\"abc\", @missing)"));
	}
}
