/*
 * Formats the time part of a calendar for the single token at the front of a Tokenizer shared with
 * the caller, and advances that tokenizer past whatever it consumes. DateTimeFormatter calls it
 * only after DateFormatter has returned nothing. An empty result tells the caller the character
 * was not handled here. A lone A, M, N, P or S is copied literally and consumed.
 */
package com.sap.vc.rt.de.ce.expressions.macros;

import java.util.Calendar;
import java.util.Locale;

final class TimeFormatter {

	static String format(Calendar calendar, Tokenizer token, Locale currentLocale) {
		return new TimeFormatter(calendar, token, currentLocale).format();
	}

	private TimeFormatter(Calendar calendar, Tokenizer token, Locale currentLocale) {
		this.locale = currentLocale;
		this.calendar = calendar;
		this.token = token;
		sb = new StringBuilder();
	}

	private Locale locale;
	private Calendar calendar;
	private StringBuilder sb;
	private Tokenizer token;

	private String format() {
		switch (token.charAt(0)) {
		// Both AM and PM print the calendar's real half of the day, so "AM" at 15:00 gives "PM".
		case 'A': // AM will automatically be translated to PM if applicable
			if (token.match("AM"))
				formatAMPM();
			else {
				sb.append(token.charAt(0));
				token.match(1);
			}
			break;
		case 'H':
			// HH12 is tried before HH and H12 so the longest token wins; otherwise "HH12" would
			// become HH followed by a literal "12".
			if (token.match("HH12"))
				formatHH12();
			else if (token.match("HH"))
				formatHH();
			else if (token.match("H12"))
				formatH12();
			else {
				// A lone H prints the hour of day without padding, e.g. 7 rather than 07.
				token.match(1);
				formatH();
			}
			break;
		case 'M':
			if (token.match("MS"))
				formatMS();
			else {
				sb.append(token.charAt(0));
				token.match(1);
			}
			break;
		case 'N':
			if (token.match("NN"))
				formatNN();
			else {
				sb.append(token.charAt(0));
				token.match(1);
			}
			break;
		case 'P': // PM will automatically be translated to AM if applicable
			if (token.match("PM"))
				formatAMPM();
			else {
				sb.append(token.charAt(0));
				token.match(1);
			}
			break;
		case 'S':
			if (token.match("SS"))
				formatSS();
			else {
				sb.append(token.charAt(0));
				token.match(1);
			}
			break;
		// Unknown characters leave the tokenizer untouched and return empty, so the caller can try
		// its own handling.
		default:
			break;
		}
		return sb.toString();
	}

	/**
	 * Format AM, PM. AM will automatically be translated to PM if applicable.
	 */
	private void formatAMPM() {
		if (calendar.get(Calendar.AM_PM) == 0)
			sb.append("AM");
		else
			sb.append("PM");
	}

	/**
	 * Format H.
	 */
	private void formatH() {
		sb.append(calendar.get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * Format H12.
	 */
	private void formatH12() {
		// Calendar.HOUR runs 0 to 11, so noon and midnight print 0.
		sb.append(calendar.get(Calendar.HOUR));
	}

	/**
	 * Format HH.
	 */
	private void formatHH() {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 10)
			sb.append('0');
		sb.append(hour);
	}

	/**
	 * Format HH12.
	 */
	private void formatHH12() {
		int hour = calendar.get(Calendar.HOUR);
		if (hour < 10)
			sb.append('0');
		sb.append(hour);
	}

	/**
	 * Format NN.
	 */
	private void formatNN() {
		int min = calendar.get(Calendar.MINUTE);
		if (min < 10)
			sb.append('0');
		sb.append(min);
	}

	/**
	 * Format SS.
	 */
	private void formatSS() {
		int sec = calendar.get(Calendar.SECOND);
		if (sec < 10)
			sb.append('0');
		sb.append(sec);
	}

	/**
	 * Format MS.
	 */
	private void formatMS() {
		// Milliseconds are not padded: 5 ms prints "5".
		sb.append(calendar.get(Calendar.MILLISECOND));
	}

	/**
	 * Escape sequence: decimal character code.
	 */
	private void formatEscapeSequence() {
		char c = 0;
		int digit = Character.getNumericValue(token.charAt(0));
		// Each digit shifts the code one decimal place, so "12" gives 12; a zero code appends
		// nothing.
		while (digit >= 0 && digit <= 9) {
			token.match(1);
			c *= 10;
			c += digit;
			digit = Character.getNumericValue(token.charAt(0));
		}
		if (c != 0)
			sb.append(c);
	}
}
