/*
 * Checks the built-in functions group by group (string, numeric, date and time, formatting and
 * parsing of text) by evaluating calls on literal arguments and comparing the printed results. The
 * interpreter has no parameter resolver, so @missing evaluates as undefined. The US locale is set
 * before each test; formatting() switches to the German locale, which lasts only for that test
 * because setUp runs again for the next one.
 */
package com.sap.vc.rt.de.ce.expressions;

import static org.junit.Assert.assertEquals;

import com.sap.vc.rt.de.ce.expressions.types.DENum;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class MacrosTest {
	private Interpreter interpreter;

	@Before
	public void setUp() {
		interpreter = new Interpreter(null);
		interpreter.setLocale(Locale.US);
	}

	private String eval(String code) {
		return interpreter.eval(code).toString();
	}

	private double number(String code) {
		// Casts the result to DENum, so a non-numeric result fails the test with
		// ClassCastException rather than an assertion.
		return ((DENum) interpreter.eval(code)).doubleValue();
	}

	@Test
	public void stringMacros() {
		assertEquals("3", eval("LEN(\"abc\")"));
		assertEquals("ABC", eval("UPPER(\"abc\")"));
		// Without a count LEFT takes one character.
		assertEquals("a", eval("LEFT(\"abc\")"));
		assertEquals("ab", eval("LEFT(\"abc\", 2)"));
		assertEquals("007", eval("LPAD(\"7\", 3, \"0\")"));
		assertEquals("a+b+c", eval("REPLACE(\"a-b-c\", \"-\", \"+\")"));
		// The match ignores case, ? stands for one character and * for any run; the pattern must
		// cover the whole text, so h?l fails on Hello.
		assertEquals("true", eval("LIKE(\"Hello\", \"h?l*\")"));
		assertEquals("false", eval("LIKE(\"Hello\", \"h?l\")"));
	}

	@Test
	public void rpadAppendsEnoughPads() {
		// The pad text is repeated and cut to length: a plus xy plus x reaches 4 characters; the
		// default pad is a space, and longer input is cut down to the length.
		assertEquals("axyx", eval("RPAD(\"a\", 4, \"xy\")"));
		assertEquals("a   |", eval("RPAD(\"a\", 4) & \"|\""));
		assertEquals("abc", eval("RPAD(\"abcdef\", 3)"));
	}

	@Test
	public void numericMacros() {
		assertEquals("3", eval("ROUND(2.5)"));
		assertEquals("3", eval("ABS(-3)"));
		assertEquals("5", eval("MAX(1, 5, 3)"));
		assertEquals("2", eval("MIN(4, 2, 8)"));
		assertEquals("6", eval("SUM(1, 2, 3)"));
		assertEquals("2.5", eval("AVG(1, 2, 3, 4)"));
		// MAX skips an undefined argument, but SUM with one gives undefined, and MAX of nothing is
		// undefined.
		assertEquals("3", eval("MAX(1, @missing, 3)"));
		assertEquals("<undefined>", eval("SUM(1, @missing)"));
		assertEquals("<undefined>", eval("MAX()"));
	}

	@Test
	public void atan2TakesYThenX() {
		assertEquals(Math.PI / 2, number("ATAN2(1, 0)"), 0.0);
		assertEquals(0.0, number("ATAN2(0, 1)"), 0.0);
	}

	@Test
	public void limitClampsOnlyWhenLowerIsNotAboveUpper() {
		// Arguments are lower, value, upper: with lower 10 above upper 1 no clamping happens and 5
		// comes back; below, 50 is cut to 10 and -5 raised to 1.
		assertEquals("5", eval("LIMIT(10, 5, 1)"));
		assertEquals("10", eval("LIMIT(1, 50, 10)"));
		assertEquals("1", eval("LIMIT(1, -5, 10)"));
	}

	@Test
	public void dateAndTimeMacros() {
		assertEquals("2024-02-15", eval("DATE(2024, 2, 15)"));
		// 2024 is a leap year, so 15 February plus 20 days is day 35 - 29 = 6 March, and DSUB from
		// 15 February to 1 March gives 15.
		assertEquals("2024-03-06", eval("DADD(15/2/2024, 20)"));
		assertEquals("2024-03-15", eval("DADD(15/2/2024, 1, \"M\")"));
		assertEquals(15.0, number("DSUB(1/3/2024, 15/2/2024)"), 0.0);
		assertEquals("10:05:00", eval("TIME(10, 5, 0)"));
		// Without a unit TADD counts seconds, so 90 adds 1:30; H switches to hours.
		assertEquals("10:01:30", eval("TADD(10:00, 90)"));
		assertEquals("12:00:00", eval("TADD(10:00, 2, \"H\")"));
		assertEquals("15/02/2024 10:30:00 +01:00", eval("DTSTR(DATETIME(2024, 2, 15, 10, 30, 0, \"CET\"), \"DD/MM/YYYY HH:NN:SS Z\")"));
		// Without a format DTSTR prints day, month, year and time but no offset.
		assertEquals("16/02/2024 10:30:00", eval("DTSTR(DTADD(15/2/2024 10:30 CET, 1))"));
		// From 15 February 0:00 to 16 February 12:00 is 24 + 12 = 36 hours.
		assertEquals(36.0, number("DTSUB(16/2/2024 12:00 CET, 15/2/2024 0:00 CET, \"H\")"), 0.0);
		assertEquals("2", eval("DGET(15/2/2024, \"M\")"));
	}

	@Test
	public void quarterCountsFromOne() {
		assertEquals("1", eval("DGET(15/2/2024, \"Q\")"));
		assertEquals("4", eval("DGET(15/11/2024, \"Q\")"));
		assertEquals("4", eval("DTGET(15/11/2024 10:00 UTC, \"Q\")"));
	}

	@Test
	public void formatting() {
		// c groups thousands, .n fixes the decimals, z pads with zeros, + adds a sign, @16 selects
		// base 16 and % multiplies by 100.
		assertEquals("1,234.50", eval("NSTR(1234.5, \"c.2\")"));
		assertEquals("0005", eval("NSTR(5, \"z4\")"));
		assertEquals("+5", eval("NSTR(5, \"+\")"));
		assertEquals("FF", eval("NSTR(255, \"@16\")"));
		assertEquals("25%", eval("NSTR(0.25, \"%\")"));
		// With .0, 1234.5 rounds up to 1235 and the decimal point is still printed.
		assertEquals("1,235.", eval("NSTR(1234.5, \"c.0\")"));
		assertEquals("2.000010", eval("NSTR(2.00001, \".6\")"));
		assertEquals("2024-02-15", eval("DSTR(15/2/2024, \"XML_DATE\")"));
		assertEquals("Thu 15 Feb 24", eval("DSTR(15/2/2024, \"DAY D MON YY\")"));
		assertEquals("9:05 PM", eval("TSTR(21:05, \"H12:NN AM\")"));
		assertEquals("15.02.2024 10:30 +05:30", eval("DTSTR(15/2/2024 10:30 +05:30, \"DD.MM.YYYY HH:NN Z\")"));
		assertEquals("2024-02-15T10:30:00 +00:00", eval("DTSTR(15/2/2024 10:30 UTC, \"XML_DATETIME\")"));
		assertEquals("1,234.5 kg", eval("QSTR(\"1234.5 kg\"q, \"c.1\")"));
		// An unknown format code gives undefined.
		assertEquals("<undefined>", eval("NSTR(5, \"x\")"));
		// The German locale swaps the grouping and decimal marks and prints LOCALE_DATE as
		// day.month.year.
		interpreter.setLocale(Locale.GERMANY);
		assertEquals("1.234,50", eval("NSTR(1234.5, \"c.2\")"));
		assertEquals("15.02.2024", eval("DSTR(15/2/2024, \"LOCALE_DATE\")"));
	}

	@Test
	public void parsingText() {
		assertEquals("12.5", eval("NVAL(\"12.5\")"));
		// Hex text with 0x is read, 1F being 31, and text that is no number gives 0 rather than
		// undefined.
		assertEquals("31", eval("NVAL(\"0x1F\")"));
		assertEquals("0", eval("NVAL(\"abc\")"));
		assertEquals("2024-02-15", eval("DVAL(\"2024-02-15\")"));
		assertEquals("2024-02-15", eval("DVAL(\"15/2/24\")"));
		// DVAL finds a date inside other text and reads the two-digit year 24 as 2024.
		assertEquals("2024-02-15", eval("DVAL(\"on 15.2.2024\")"));
		assertEquals("<undefined>", eval("DVAL(\"none\")"));
		assertEquals("22:30:00", eval("TVAL(\"10:30 pm\")"));
		// pm adds 12 hours to 10:30 but leaves 12:30 at noon.
		assertEquals("12:30:00", eval("TVAL(\"12:30 pm\")"));
		assertEquals("15/02/2024 10:30:00 +01:00", eval("DTSTR(DTVAL(\"15/2/2024 10:30 CET\"), \"DD/MM/YYYY HH:NN:SS Z\")"));
		// DTVAL needs a time as well as a date, and QVAL needs a unit.
		assertEquals("<undefined>", eval("DTVAL(\"15/2/2024\")"));
		assertEquals("5 kg", eval("QVAL(\"5 kg\")"));
		assertEquals("<undefined>", eval("QVAL(\"5\")"));
		assertEquals("true", eval("BOOL(\"yes\")"));
		assertEquals("false", eval("BOOL(\"no\")"));
	}
}
