package com.sap.vc.rt.de.ce.expressions.macros;

import java.util.Calendar;
import java.util.Locale;

/**
 * Formats the date part of a calendar for a single format token.
 * 
 *  token  digits
 *   DD    2      day of month as digits, padded with zero
 *   DY    1      day of week as digit
 *   DAY   3      day of week in three letter format (e.g. Sat)
 *   D     1-2    day of month as digits
 *   MM    2      month as digits, padded with zero
 *   MON   3      month in three letter format (e.g. Feb)
 *   M     1-2    month as digits
 *   YYYY  4      year as digit group
 *   YY    2      year without the century, padded with zero
 *   Y     1-2    year without the century
 *
 */
final class DateFormatter {

	/**
	 * Format an Date according to a specific format representation.
	 * 
	 * @param calendar
	 *            a calendar, may be null
	 * @param token
	 *            a (not null) format tokenizer
	 * @param currentLocale
	 *            a (not null) locale
	 * @return a string representation
	 */
	static String format(Calendar calendar, Tokenizer token, Locale currentLocale) {
		// An empty result tells the caller that no date token was consumed, so it can try the time
		// formatter next.
		String result = "";
		if (calendar != null)
			result = new DateFormatter(calendar, token, currentLocale).format();
		return result;
	}

	private DateFormatter(Calendar calendar, Tokenizer token, Locale currentLocale) {
		this.locale = currentLocale;
		this.calendar = calendar;
		this.token = token;
		sb = new StringBuilder();
	}

	private final Locale locale;
	private Calendar calendar;
	private StringBuilder sb;
	private Tokenizer token;

	private static String days[] = new String[8];
	private static String month[] = new String[12];
	static {
		// Index 0 is never produced by DAY_OF_WEEK, whose values run from SUNDAY (1) to SATURDAY
		// (7).
		days[0] = "unsest";
		days[Calendar.SUNDAY] = "Sun";
		days[Calendar.MONDAY] = "Mon";
		days[Calendar.THURSDAY] = "Thu";
		days[Calendar.WEDNESDAY] = "Wed";
		days[Calendar.TUESDAY] = "Tue";
		days[Calendar.FRIDAY] = "Fri";
		days[Calendar.SATURDAY] = "Sat";
		month[0] = "Jan";
		month[1] = "Feb";
		month[2] = "Mar";
		month[3] = "Apr";
		month[4] = "May";
		month[5] = "Jun";
		month[6] = "Jul";
		month[7] = "Aug";
		month[8] = "Sep";
		month[9] = "Oct";
		month[10] = "Nov";
		month[11] = "Dec";
	}

	/**
	 * @return a string representation
	 */
	private String format() {
		// At most one token is consumed per call; longer tokens are tried before their prefixes,
		// so "DD" is never read as two "D" tokens.
		switch (token.charAt(0)) {
		case 'D':
			if (token.match("DD"))
				formatDD();
			else if (token.match("DY"))
				formatDY();
			else if (token.match("DAY"))
				formatDAY();
			else {
				// The single letter D, M or Y is consumed here, because match(String) consumes
				// only on success.
				token.match(1);
				formatD();
			}
			break;
		case 'M':
			if (token.match("MM"))
				formatMM();
			else if (token.match("MON"))
				formatMON();
			else {
				token.match(1);
				formatM();
			}
			break;
		case 'Y':
			if (token.match("YYYY"))
				formatYYYY();
			else if (token.match("YY"))
				formatYY();
			else {
				token.match(1);
				formatY();
			}
			break;
		// Any other character is left in the tokenizer and an empty string is returned.
		default:
			break;
		}
		return sb.toString();
	}

	/**
	 * Format D.
	 */
	private void formatD() {
		sb.append(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Format DAY.
	 */
	private void formatDAY() {
		// DAY_OF_WEEK is in 1..7, so it indexes the array directly, e.g. Saturday gives 7 and
		// "Sat".
		sb.append(days[calendar.get(Calendar.DAY_OF_WEEK)]);
	}

	/**
	 * Format DY.
	 */
	private void formatDY() {
		// This is the Calendar number, so Sunday is 1 and Saturday is 7.
		sb.append(calendar.get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * Format DD.
	 */
	private void formatDD() {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day < 10)
			sb.append('0');
		sb.append(day);
	}

	/**
	 * Format M.
	 */
	private void formatM() {
		// Calendar.MONTH is zero based, so January (0) prints as 1.
		sb.append(calendar.get(Calendar.MONTH) + 1);
	}

	/**
	 * Format MON.
	 */
	private void formatMON() {
		// The zero based MONTH indexes the array directly, e.g. 1 gives "Feb".
		sb.append(month[calendar.get(Calendar.MONTH)]);
	}

	/**
	 * Format MM.
	 */
	private void formatMM() {
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month < 10)
			sb.append('0');
		sb.append(month);
	}

	/**
	 * Format Y.
	 */
	private void formatY() {
		// Only the last two digits are kept, e.g. 2007 gives 7; with YY it gives "07".
		sb.append(calendar.get(Calendar.YEAR) % 100);
	}

	/**
	 * Format YY.
	 */
	private void formatYY() {
		int year = calendar.get(Calendar.YEAR) % 100;
		if (year < 10)
			sb.append('0');
		sb.append(year);
	}

	/**
	 * Format YYYY.
	 */
	private void formatYYYY() {
		sb.append(calendar.get(Calendar.YEAR));
	}

	/**
	 * Escape sequence: decimal character code.
	 */
	private void formatEscapeSequence() {
		// Decimal digits are accumulated into a char, so values above 65535 wrap around; a code of
		// 0 appends nothing.
		char c = 0;
		int digit = Character.getNumericValue(token.charAt(0));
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
