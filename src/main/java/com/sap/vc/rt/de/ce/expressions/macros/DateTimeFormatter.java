package com.sap.vc.rt.de.ce.expressions.macros;

import com.sap.vc.rt.de.ce.expressions.types.DEDate;
import com.sap.vc.rt.de.ce.expressions.types.DEDateTime;
import com.sap.vc.rt.de.ce.expressions.types.DETime;

import java.sql.Date;
import java.sql.Time;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates, times and date times according to a format string.
 * 
 * Date tokens are handled by DateFormatter, time tokens by TimeFormatter.
 * Additionally:
 *   &#nnn  escape sequence with a decimal character code
 *   Z      (date time only) time zone offset, "Z" for UTC or e.g. "+01:00"
 * All other characters are copied unchanged.
 */
final class DateTimeFormatter {

	/**
	 * Format an Date according to a specific format representation.
	 * 
	 * @param date
	 *            a date, may be null
	 * @param format
	 *            a (not null) format
	 * @param currentLocale
	 *            a (not null) locale
	 * @return a string representation
	 */
	static String format(DEDate date, String format, Locale currentLocale) {
		String result = "";
		if (date != null)
			result = new DateTimeFormatter(date.dateValue(), format, currentLocale).format(DEDate.class);
		return result;
	}

	/**
	 * Format a time according to a specific format representation.
	 * 
	 * @param time
	 *            a time, may be null
	 * @param format
	 *            a (not null) format
	 * @param currentLocale
	 *            a (not null) locale
	 * @return a string representation
	 */
	static String format(DETime time, String format, Locale currentLocale) {
		String result = "";
		if (time != null)
			result = new DateTimeFormatter(time.timeValue(), format, currentLocale).format(DETime.class);
		return result;
	}

	static String format(DEDateTime datetime, String format, Locale currentLocale, TimeZone tmz) {
		String result = "";
		if (datetime != null)
			result = new DateTimeFormatter(datetime.dateTimeValue(), format, currentLocale, tmz).format(DEDateTime.class);
		return result;
	}

	private DateTimeFormatter(Date date, String format, Locale currentLocale) {
		this.locale = currentLocale;
		calendar = new GregorianCalendar();
		calendar.setTime(date);
		token = new Tokenizer(format);
		sb = new StringBuilder();
	}

	private DateTimeFormatter(Time date, String format, Locale currentLocale) {
		this.locale = currentLocale;
		calendar = new GregorianCalendar();
		calendar.setTime(date);
		token = new Tokenizer(format);
		sb = new StringBuilder();
	}

	private DateTimeFormatter(java.util.Date date, String format, Locale currentLocale, TimeZone tmz) {
		this.locale = currentLocale;
		calendar = new GregorianCalendar(tmz);
		calendar.setTime(date);
		token = new Tokenizer(format);
		sb = new StringBuilder();
	}

	private final Locale locale;
	private GregorianCalendar calendar;
	private StringBuilder sb;
	private Tokenizer token;

	/**
	 * @return a string representation
	 */
	private String format(Class<?> deType) {
		// Date tokens are tried first, then time tokens, then the zone token; an empty result
		// means the formatter before consumed nothing.
		String res = "";
		while (token.hasMore()) {
			// A date has no time tokens and a time has no date tokens, so for a time "M" falls
			// through to "MS".
			if (deType != DETime.class)
				res = DateFormatter.format(calendar, token, locale);
			// For a date time, "MM" is taken by the date formatter as the month, so minutes must
			// be written as "NN".
			if (res.length() == 0 && deType != DEDate.class)
				res = TimeFormatter.format(calendar, token, locale);
			if (res.length() == 0 && deType == DEDateTime.class)
				res = format(token);
			if (res.length() == 0)
				switch (token.charAt(0)) {
				case '&':
					// "&#" is followed by decimal digits, e.g. "&#65" appends 'A'; that character
					// goes straight into sb while res stays empty.
					if (token.match("&#"))
						formatEscapeSequence();
					else {
						// A lone '&' is copied like any other literal character.
						res = String.valueOf(token.charAt(0));
						token.match(1);
					}
					break;
				default:
					res = String.valueOf(token.charAt(0));
					token.match(1);
					break;
				}
			sb.append(res);
			// res is reset so the next pass does not see a value left over from this token.
			res = "";
		}
		return sb.toString();
	}

	/**
	 * Escape sequence: decimal character code.
	 */
	private void formatEscapeSequence() {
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

	private String format(Tokenizer tok) {
		String res = "";
		switch (token.charAt(0)) {
		case 'Z': // raw offset of the time zone
			// Only the raw offset is used, so daylight saving time is not reflected.
			int offset = calendar.getTimeZone().getRawOffset();
			switch (offset) {
			case 0:
				res = "Z";
				break;
			default:
				int absOffset = Math.abs(offset);
				// Offset in milliseconds, e.g. 5400000 gives 1 hour and 30 minutes and prints
				// "+01:30".
				int h = absOffset / (1000 * 60 * 60);
				// Prefixing "0" and keeping the last two characters pads to two digits.
				String hours = "0".concat(Integer.toString(h));
				hours = hours.substring(hours.length() - 2);
				int m = (absOffset % (1000 * 60 * 60)) / (1000 * 60);
				String minutes = "0".concat(Integer.toString(m));
				minutes = minutes.substring(minutes.length() - 2);
				String sign = offset > 0 ? "+" : "-";
				res = sign.concat(hours).concat(":").concat(minutes);
			}
			token.match(1);
			break;
		}
		return res;
	}
}
