package com.sap.vc.rt.de.ce.expressions.macros;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

/**
 * Formats a number according to a format string of the form
 * 
 * [sign] [padding] ['b'] ['c'] [leftSize] ['.' rightSize] ['@' radix] ['%'] ['%'] ['[' currencyCode ']']
 * 
 * <ul>
 * <li>sign: '+' prints '+' for positive values, '-' prints a blank for positive values; negative values always get '-'
 * <li>padding: 'z' pads on the left with zeros, 'p' with blanks; without padding the left size is ignored
 * <li>'b': the output is left empty
 * <li>'c': separates groups of three digits on both sides of the decimal separator
 * <li>radix: 2, 8 or 16, only for non-negative integers
 * <li>the first '%' shows the number as percentage, the second appends the currency symbol of the locale
 * <li>currencyCode: ISO 4217 code whose symbol is appended
 * </ul>
 */
final class NumberFormatter {

	/**
	 * Format a number according to a specific format representation.
	 * 
	 * @param number
	 *            a (not null) number
	 * @param format
	 *            a (not null) format
	 * @param currentLocale
	 *            a (not null) locale
	 * @return a string representation
	 */
	static String format(BigDecimal number, String format, Locale currentLocale) {
		// Format errors are reported as NumberFormatException.
		return new NumberFormatter(number, format, currentLocale).format();
	}

	/**
	 * Marks that no padding was requested; leftSize is then forced to -1 and ignored.
	 */
	private final char NOPADDING = '_';
	private final Locale locale;
	private BigDecimal number;
	private Tokenizer token; // format control data
	private char sign; // '+'|'-'|0
	private char padChar;
	private boolean blankOnZero;
	private boolean separateThousands;
	private int leftSize;
	private int rightSize;
	private int radix;
	private boolean asPercent;
	private String currency;
	private String sIntPart;
	private String sRealPart;
	private String sExpPart;
	private char thousandSeparator;
	private char decimalSeparator;

	private NumberFormatter(BigDecimal number, String format, Locale currentLocale) {
		this.locale = currentLocale;
		this.number = number;
		token = new Tokenizer(format);
		//use locale specific decimal format symbols
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(currentLocale);
		thousandSeparator = dfs.getGroupingSeparator();
		decimalSeparator = dfs.getDecimalSeparator();
	}

	/**
	 * @return a string representation
	 */
	private String format() {
		parse();
		StringBuilder sb = new StringBuilder();
		// Sign handling needs the sign before the value is negated to its absolute value.
		int signum = number.compareTo(BigDecimal.ZERO);
		if (!blankOnZero) {
			if (radix == 10) {
				// sign
				if (sign == '+') {
					if (signum > 0) {
						sb.append('+');
					} else if (signum < 0) {
						sb.append('-');
						// After the sign is written, the absolute value is formatted.
						number = number.negate();
					}
				} else if (sign == '-') {
					if (signum > 0)
						sb.append(' ');
					else if (signum < 0) {
						sb.append('-');
						number = number.negate();
					}
				} else if (signum < 0) {
					sb.append('-');
					number = number.negate();
				}
				// The percentage factor is applied after the sign, so the digits are always
				// non-negative.
				if (asPercent)
					number = number.multiply(BigDecimal.valueOf(100));
				// format number into integer, float, exponent parts
				getNumberParts();
				// left padding
				sb.append(lNum(sIntPart, leftSize));
				// right padding
				if (sRealPart != null)
					if (rightSize == -1) {
						// rightSize -1 means no precision was given, so all fraction digits are
						// kept.
						sb.append(decimalSeparator).append(sRealPart);
					} else
						sb.append(decimalSeparator).append(rNum(sRealPart, rightSize));

				if (sExpPart != null)
					sb.append('E').append(lNum(sExpPart, 0));
				if (asPercent)
					sb.append('%');
			} else {
				// d.h. die ausführliche Formatierung ist für radix <> 10 ungültig
				getNumberParts();
				// Only non-negative integers can be written in another radix.
				if (signum < 0 || sRealPart != null || sExpPart != null)
					throw new NumberFormatException("radices other then 10 are only supported on positive integers");
				long intPart = Long.parseLong(sIntPart);
				String nStr;
				switch (radix) {
				case 2:
					nStr = Long.toBinaryString(intPart);
					break;
				case 8:
					nStr = Long.toOctalString(intPart);
					break;
				case 16:
					// Radix 16 is printed in upper case whatever the locale.
					nStr = Long.toHexString(intPart).toUpperCase(Locale.ENGLISH);
					break;
				default:
					// radix() accepts 2..36, but only 2, 8 and 16 are formatted here.
					throw new NumberFormatException("unsupported radix");
				}
				if (leftSize > nStr.length()) {
					int i = leftSize - nStr.length();
					// Radix output is padded only on the left, without grouping.
					while (--i >= 0)
						sb.append(padChar);
				}
				sb.append(nStr);
			}
			// currency
			sb.append(currency);
		}
		return sb.toString();
	}

	/**
	 * Pads the input string on the left with the padding character and separates groups of three digits if requested.
	 * 
	 * @param s
	 * @param length
	 * @return
	 */
	private String lNum(String s, int length) {
		StringBuilder sb = new StringBuilder();
		if (length > s.length()) { // pad it on the left with the padding character
			int i = length - s.length();
			while (--i >= 0)
				sb.append(padChar);
		}
		sb.append(s);
		if (separateThousands) {
			Tokenizer t = new Tokenizer(sb.toString());
			sb = new StringBuilder();
			// The first group takes the remainder, e.g. "1234567" gives "1" then ",234" and
			// ",567".
			int i = t.size() % 3;
			while (--i >= 0) {
				sb.append(t.charAt(0));
				t.match(1);
			}
			i = t.size() / 3;
			while (--i >= 0) {
				sb.append(thousandSeparator); // set the thousand separator in the current locale
				int k = 3;
				while (--k >= 0) {
					sb.append(t.charAt(0));
					t.match(1);
				}
			}
			// For a length that is a multiple of three the loop starts with a separator, which is
			// removed here.
			if (sb.charAt(0) == thousandSeparator) //Um den ersten evtl. über (z.B. bei Länge 9) kommenden Tausendertrenner zu entfernen
				sb.deleteCharAt(0);
		}
		return sb.toString();
	}

	private String rNum(String s, int length) {
		StringBuilder sb = new StringBuilder();
		if (length < s.length())
			s = s.substring(0, length);
		sb.append(s);
		int i = length - s.length();
		while (--i >= 0)
			sb.append('0');
		if (separateThousands) {
			Tokenizer t = new Tokenizer(sb.toString());
			sb = new StringBuilder();
			// Fraction groups run from the left, e.g. "1234" gives "123,4".
			i = t.size() / 3;
			while (--i >= 0) {
				int k = 3;
				while (--k >= 0) {
					sb.append(t.charAt(0));
					t.match(1);
				}
				sb.append(thousandSeparator); // set the thousand separator in the current locale
			}
			i = t.size();
			while (--i >= 0) {
				sb.append(t.charAt(0));
				t.match(1);
			}
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) == thousandSeparator) //Um den letzten evtl. über (z.B. bei Länge 9) kommenden Tausendertrenner zu entfernen
				sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	private void getNumberParts() {
		// BigDecimal.toString may use an exponent, e.g. "1.2E+3", so all four cases are split.
		String ds = number.toString(); // decimal string
		int dotIndex = ds.indexOf('.');
		int expIndex = ds.indexOf('E');
		if (dotIndex >= 0 && expIndex >= 0) { // e.g. "12.34E-5"
			sIntPart = ds.substring(0, dotIndex);
			sRealPart = ds.substring(dotIndex + 1, expIndex);
			sExpPart = ds.substring(expIndex + 1);
		} else if (dotIndex >= 0 && expIndex < 0) {
			sIntPart = ds.substring(0, dotIndex);
			sRealPart = ds.substring(dotIndex + 1);
		} else if (dotIndex < 0 && expIndex >= 0) {
			sIntPart = ds.substring(0, expIndex);
			sExpPart = ds.substring(expIndex + 1);
		} else if (dotIndex < 0 && expIndex < 0) {
			sIntPart = ds;
		}
		// A fraction or exponent of only zeros is dropped, e.g. "2.00" prints as "2".
		if (sRealPart != null && new BigDecimal(sRealPart).signum() == 0)
			sRealPart = null;
		if (sExpPart != null && Long.parseLong(sExpPart) == 0)
			sExpPart = null;
		if (rightSize >= 0) { // round remaining digits after rightSize
			StringBuilder sb = new StringBuilder();
			sb.append('0').append('.');
			if (sRealPart != null)
				sb.append(sRealPart);
			double factor = Math.pow(10.0, rightSize);
			// The fraction is rounded through double, so long fractions lose precision.
			double rounded = Math.round(Double.parseDouble(sb.toString()) * factor) / factor;
			// Rounding can carry into the integer part, e.g. 0.96 with rightSize 1 gives 1.0,
			// adding 1 to the integer part.
			if (rounded >= 1.0) { // e.g. 0.9333!
				sIntPart = Long.toString(Long.parseLong(sIntPart) + 1);
				rounded--;
			}
			// The rounded double is converted back to text, e.g. 0.0 gives "0"; a fraction that
			// becomes zero is not dropped here.
			ds = BigDecimal.valueOf(rounded).toPlainString();
			dotIndex = ds.indexOf('.');
			if (dotIndex >= 0)
				sRealPart = ds.substring(dotIndex + 1);
			else
				sRealPart = null;
		}
	}

	/**
	 * The parts are read in this fixed order; anything left over is a format error.
	 */
	private void parse() {
		skipws();
		sign();
		skipws();
		padding();
		skipws();
		blanking();
		skipws();
		thousandsSeparator();
		skipws();
		// Left and right sizes are read without skipping whitespace between them.
		leftSize();
		rightSize();
		skipws();
		radix();
		skipws();
		percentage();
		skipws();
		localCurrency();
		skipws();
		currency();
		skipws();
		if (token.hasMore())
			throw new NumberFormatException("wrong number format");
	}

	private void localCurrency() {
		if (token.charAt(0) == '%') {
			token.match(1);
			//default is default currency for current locale
			currency = Currency.getInstance(locale).getSymbol();
		} else
			currency = "";
	}

	private void currency() {
		if (token.charAt(0) == '[') {
			token.match(1);
			StringBuilder sb = new StringBuilder();
			while (token.hasMore() && token.charAt(0) != ']') {
				sb.append(token.charAt(0));
				token.match(1);
			}
			// charAt returns 0 past the end, so a missing ']' is reported here.
			if (token.charAt(0) != ']')
				throw new NumberFormatException("wrong number format");
			token.match(1);
			currency = Currency.getInstance(sb.toString()).getSymbol();
		}
	}

	private void percentage() {
		if (token.charAt(0) == '%') {
			token.match(1);
			asPercent = true;
		} else
			asPercent = false;
	}

	private void radix() {
		if (token.charAt(0) == '@') {
			token.match(1);
			radix = getNumber();
			if (radix < 2 || radix > 36)
				throw new NumberFormatException("radix must be between 2 and 36");
		} else
			radix = 10;
	}

	private void leftSize() {
		leftSize = getNumber();
		if (padChar == NOPADDING)
			leftSize = -1;
	}

	private void rightSize() {
		if (token.charAt(0) == '.') {
			token.match(1);
			rightSize = getNumber();
		} else
			rightSize = -1;
	}

	private void blanking() {
		if (token.charAt(0) == 'b' || token.charAt(0) == 'B') {
			token.match(1);
			blankOnZero = true;
		} else
			blankOnZero = false;
	}

	private void thousandsSeparator() {
		if (token.charAt(0) == 'c' || token.charAt(0) == 'C') {
			token.match(1);
			separateThousands = true;
		} else
			separateThousands = false;
	}

	private void padding() {
		if (token.charAt(0) == 'z' || token.charAt(0) == 'Z') {
			token.match(1);
			padChar = '0';
		} else if (token.charAt(0) == 'p' || token.charAt(0) == 'P') {
			token.match(1);
			padChar = ' ';
		} else
			padChar = NOPADDING;
	}

	private void sign() {
		if (token.charAt(0) == '+') {
			sign = '+';
			token.match(1);
		} else if (token.charAt(0) == '-') {
			sign = '-';
			token.match(1);
		} else
			sign = 0;
	}

	private void skipws() {
		while (Character.isWhitespace(token.charAt(0)))
			token.match(1);
	}

	private int getNumber() {
		// -1 means no digits were given.
		int result = -1;
		StringBuilder sb = new StringBuilder();
		while (Character.isDigit(token.charAt(0))) {
			sb.append(token.charAt(0));
			token.match(1);
		}
		if (sb.length() > 0)
			result = Integer.parseInt(sb.toString());
		return result;
	}
}
