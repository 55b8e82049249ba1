/*
 * Implements the built-in functions of an expression language as public methods over the DE value
 * types, covering text, numbers, dates, times, date-times and quantities. Most methods are static
 * and pure. NOW, TNOW and the mask-taking formatters NSTR, DSTR, TSTR, DTSTR and QSTR are instance
 * methods because they read the locale or time zone set in the constructor. A single optional
 * argument marked @OptionalParameter is replaced with a default when it is undefined, and most
 * such methods also have a shorter overload that passes the same default. Date and time addition,
 * differences and field reads all go through three private helpers keyed by a one-letter unit
 * code, and DVAL, TVAL and DTVAL share two private parsers that find a date or time anywhere in
 * the text.
 */
package com.sap.vc.rt.de.ce.expressions.macros;

import com.sap.vc.rt.de.ce.expressions.types.DEBool;
import com.sap.vc.rt.de.ce.expressions.types.DEDate;
import com.sap.vc.rt.de.ce.expressions.types.DEDateTime;
import com.sap.vc.rt.de.ce.expressions.types.DENum;
import com.sap.vc.rt.de.ce.expressions.types.DEQuantity;
import com.sap.vc.rt.de.ce.expressions.types.DEString;
import com.sap.vc.rt.de.ce.expressions.types.DETime;
import com.sap.vc.rt.de.ce.expressions.types.DEType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances carry only a locale and a time zone, both serializable types, so the static functions
 * need no instance at all.
 */
public class Macros implements Serializable {
    
	private static final long serialVersionUID = 218L;

    /**
     * Locale used by NumberFormatter in NSTR and QSTR and by the DateFormat and DateTimeFormatter
     * calls in DSTR, TSTR and DTSTR; setLocale can replace it.
     */
    private Locale locale;
    /**
     * Read only by NOW and TNOW to shift the current time; it is set once in the constructor and
     * has no setter.
     */
    private TimeZone timezone;
    
	public TimeZone getTimezone() {
		return timezone;
	}
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Only the locale can change after construction; later calls to the instance formatters use
	 * the new value.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	/**
	 * Neither argument is checked, so timezone must be non-null before NOW or TNOW is called,
	 * since both call getOffset on it.
	 */
	public Macros(Locale locale, TimeZone timezone){
		
		this.locale = locale;
		this.timezone = timezone;
		
	}
    
    // String Macros
	public static DENum ASC(DEString chr) {
        return DENum.valueOf(chr.charValue());
    }
    
    public static DEString AT(DEString str, DENum pos) {
        DEString result = DEString.valueOf("");
        
        // Positions are 1-based, so AT("abc", 2) reads index 1 and gives "b"; a position of 0, a
        // negative one, or one past the end leaves the empty result.
        int _pos = pos.intValue()-1;
        if (0 <= _pos && _pos < str.stringValue().length()) {
            result = DEString.valueOf(str.stringValue().charAt(_pos));
        }
        
        return result;
    }

    public static DEBool BEGINS(DEString str, DEString chkstr) {
        // Both sides are lower-cased with English rules, so the test ignores case without
        // depending on the default locale's casing, such as Turkish dotless i; CONTAINS and ENDS
        // do the same.
        return DEBool.valueOf(str.stringValue().toLowerCase(Locale.ENGLISH).startsWith(chkstr.stringValue().toLowerCase(Locale.ENGLISH)));
    }
    
    public static DEString CAPITAL(DEString str) {
        String result = null;
        // With an empty string, result stays null and DEString.valueOf receives null. Otherwise
        // only the first character is upper-cased and the rest lower-cased, so "hELLO wORLD" gives
        // "Hello world".
        if (str.stringValue().length() >= 1) {
            result = Character.toUpperCase(str.stringValue().charAt(0)) + str.stringValue().substring(1).toLowerCase(Locale.ENGLISH);
        }
        return DEString.valueOf(result);
    }

    public static DEString CAPITALW(DEString str) {
        StringBuilder sb = new StringBuilder();
        // capitalize starts true so the first letter is raised, and every whitespace character or
        // underscore sets it again, so "hello_wORLD x" gives "Hello_World X"; runs of separators
        // keep it set until the next other character.
        boolean capitalize = true;
        String _str = str.stringValue();
        for (int i=0; i<_str.length(); ++i) {
            char c = _str.charAt(i);
            if (Character.isWhitespace(c) || c == '_') {
                capitalize = true;
                sb.append(c);
            }
            else {
                if (capitalize) {
                    capitalize = false;
                    sb.append(Character.toUpperCase(c));
                }
                else {
                    sb.append(Character.toLowerCase(c));
                }
            }
        }
        
        return DEString.valueOf(sb.toString());
    }
    
    public static DEString CHR(DENum code) {
        // The cast keeps only the low 16 bits of the int, so codes above 65535 wrap and negative
        // codes map into the char range; 65 gives "A".
        return DEString.valueOf(Character.toString((char) code.intValue()));
    }
    
    public static DEString COMPACT(DEString str) {
        // Splitting on whitespace runs and joining with single spaces collapses inner gaps, and
        // leading whitespace produces an empty first element that the final trim removes: "  a   b
        // " splits into "", "a" and "b", builds " a b " and returns "a b".
        String[] words = str.stringValue().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            sb.append(word).append(' ');
        }
        
        return DEString.valueOf(sb.toString().trim());
    }
    
    public static DEBool CONTAINS(DEString str, DEString chkstr) {
        return DEBool.valueOf(str.stringValue().toLowerCase(Locale.ENGLISH).indexOf(chkstr.stringValue().toLowerCase(Locale.ENGLISH)) >= 0);
    }
    
    public static DEBool ENDS(DEString str, DEString chkstr) {
        return DEBool.valueOf(str.stringValue().toLowerCase(Locale.ENGLISH).endsWith(chkstr.stringValue().toLowerCase(Locale.ENGLISH)));
    }
    
    /**
     * An undefined pad defaults to a space; the one-argument overload passes the same default.
     */
    public static DEString FILL(DENum len, @OptionalParameter DEString pad) {
        if (pad.isUndefined()) {
        	pad = DEString.valueOf(" ");
        }
        // An empty pad falls back to a space, which also keeps the loop's division from dividing
        // by zero.
        String _pad = (pad.stringValue().length() > 0) ? pad.stringValue() : " "; 
        StringBuilder sb = new StringBuilder();
        // The pad is appended len/padLength + 1 times so the text reaches at least len characters
        // before cutting: len 5 with pad "ab" runs i = 2, 1, 0, builds "ababab" and returns
        // "ababa".
        for (int i=len.intValue()/_pad.length(); i>=0; --i) {
            sb.append(_pad);
        }
        // len must not be negative, since substring then throws StringIndexOutOfBoundsException;
        // len 0 gives the empty string.
        return DEString.valueOf(sb.toString().substring(0, len.intValue()));
    }
    public static DEString FILL(DENum len) {
    	return FILL(len, DEString.valueOf(" "));
    }
    
    public static DEString LEFT(DEString text, @OptionalParameter DENum len) {
        if (len.isUndefined()) {
        	len = DENum.valueOf(1L);
        }
        DEString result = text;
        
        // A negative length counts as 0 and gives the empty string, while a length at or beyond
        // the text length returns the argument object itself.
        int _len = len.intValue();
        if (_len < 0) {
            _len = 0;
        }
        
        if (_len < text.stringValue().length())
            result = DEString.valueOf(text.stringValue().substring(0, _len));
        return result;
    }
    public static DEString LEFT(DEString text) {
    	return LEFT(text, DENum.valueOf(1L));
    }
    
    public static DENum LEN(DEString str) {
        return DENum.valueOf(str.stringValue().length());
    }
    
    /**
     * Converts a wildcard pattern to a regex matched against the whole string, ignoring case: '?'
     * is one character, '*' any run; every other regex character but the backslash is escaped.
     */
    public static DEBool LIKE(DEString str, DEString pattern) {
        StringBuilder sb = new StringBuilder();
        // The pattern is lower-cased before translation and the input before matching, so matching
        // ignores case for characters that lower-case under English rules: "A?C*" becomes
        // \Aa.c.*\Z and matches "abcdef".
        String _pattern = pattern.stringValue().toLowerCase(Locale.ENGLISH);
        sb.append("\\A");
        for (int i=0; i<_pattern.length(); ++i) {
            char c = _pattern.charAt(i);
            switch (c) {
                case '?':
                    // Without DOTALL a regex '.' excludes line terminators, so neither '?' nor '*'
                    // matches across a line break.
                    sb.append('.');
                    break;
                case '*':
                    sb.append(".*");
                    break;
                case '$': case '+': case '^':
                case '.': case '(': case ')': case '[': case ']': case '{': case '}': case '|':
                    sb.append('\\').append(c);
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        sb.append("\\Z");
        
        return DEBool.valueOf(Pattern.matches(sb.toString(), str.stringValue().toLowerCase(Locale.ENGLISH)));
    }
    
    public static DEString LOWER(DEString str) {
        return DEString.valueOf(str.stringValue().toLowerCase(Locale.ENGLISH));
    }
    
    public static DEString LPAD(DEString str, DENum len, @OptionalParameter DEString pad) {
    	if (pad.isUndefined()) {
    		pad = DEString.valueOf(" ");
    	}
        String _pad = (pad.stringValue().length() > 0) ? pad.stringValue() : " ";
        StringBuilder sb = new StringBuilder();
        // The pad is repeated (len - strLength)/padLength + 1 times, str is put after it, and the
        // last len characters are kept: str "7", len 3 and pad "0" give three pads and then "007".
        // When str is already len or longer, at most one pad is added and only the tail survives,
        // so "abcdef" with len 3 gives "def".
        for (int i=(len.intValue()-str.stringValue().length())/_pad.length(); i>=0; --i) {
            sb.append(_pad);
        }
        // This appends str through its toString(), whereas RPAD appends stringValue().
        sb.append(str);
        // len must not be negative, since the start index would then pass the end and substring
        // would throw.
        return DEString.valueOf(sb.toString().substring(sb.length()-len.intValue()));
    }
    public static DEString LPAD(DEString str, DENum len) {
    	return LPAD(str, len, DEString.valueOf(" "));
    }
    
    public static DEString LTRIM(DEString str) {
        // Skips the characters Character.isWhitespace accepts; TRIM uses a different rule.
        int i=0;
        while (i < str.stringValue().length() && Character.isWhitespace(str.stringValue().charAt(i))) i++;
        
        return DEString.valueOf(str.stringValue().substring(i));
    }
    
    public static DEString MID(DEString str, DENum start, DENum len) {
        // Unlike AT, start is a 0-based index, so MID("hello", 1, 3) gives "ell". start is clamped
        // into 0..length and len into 0..(length - start), so out-of-range arguments shorten the
        // result instead of throwing.
        int s = start.intValue();
        int l = len.intValue();
        if (s > str.stringValue().length())
            s = str.stringValue().length();
        else if (s < 0)
            s = 0;
        
        if (l > str.stringValue().length()-s)
            l = str.stringValue().length()-s;
        else if (l < 0)
            l = 0;
        
        return DEString.valueOf(str.stringValue().substring(s, s+l));
    }

    public static DEString PREF(DEString str, @OptionalParameter DENum len) {
    	if (len.isUndefined()) {
    		len = DENum.valueOf(1L);
    	}
        // Clamps like RIGHT, then upper-cases the kept prefix with English rules, so PREF("hello",
        // 2) gives "HE" and the default of 1 gives "H".
        int l = len.intValue();
        if (l > str.stringValue().length()) {
            l = str.stringValue().length();
        }
        else if (l < 0) {
            l = 0;
        }
        return DEString.valueOf(str.stringValue().substring(0, l).toUpperCase(Locale.ENGLISH));
    }
    public static DEString PREF(DEString str) {
    	return PREF(str, DENum.valueOf(1L));
    }
    
    public static DEString REPLACE(DEString source, DEString fnd, DEString repl) {
        // String.replace substitutes every literal occurrence without regex; an empty search
        // string inserts repl before each character and at the end.
        return DEString.valueOf(source.stringValue().replace(fnd.stringValue(), repl.stringValue()));
    }
    
    public static DEString RIGHT(DEString str, @OptionalParameter DENum len) {
    	if (len.isUndefined()) {
    		len = DENum.valueOf(1L);
    	}
        int l = len.intValue();
        if (l > str.stringValue().length()) {
            l = str.stringValue().length();
        }
        else if (l < 0) {
            l = 0; 
        }
        // After l is clamped to 0..length, substring(length - l) keeps the last l characters, so
        // RIGHT("hello", 3) gives "llo".
        return DEString.valueOf(str.stringValue().substring(str.stringValue().length()-l));
    }
    public static DEString RIGHT(DEString str) {
    	return RIGHT(str, DENum.valueOf(1L));
    }
    
    public static DEString RPAD(DEString str, DENum len, @OptionalParameter DEString pad) {
    	if (pad.isUndefined()) {
    		pad = DEString.valueOf(" ");
    	}
        // As in FILL, an empty pad becomes a space so the loop divisor is never zero.
        String _pad = (pad.stringValue().length() > 0) ? pad.stringValue() : " ";
        StringBuilder sb = new StringBuilder();
        sb.append(str.stringValue());
        // Appends the pad (len - strLength)/padLength + 1 times so the text reaches at least len
        // characters before cutting; e.g. "a", len 4, pad "xy" gives "axyxy" and returns "axyx".
        for (int i=(len.intValue()-str.stringValue().length())/_pad.length(); i>=0; --i) {
            sb.append(_pad);
        }
        // When str is already longer than len the loop adds at most one pad and the cut keeps the
        // first len characters, so "abcdef" with len 3 gives "abc"; a negative len makes substring
        // throw.
        return DEString.valueOf(sb.toString().substring(0, len.intValue()));
    }
    
    public static DEString RPAD(DEString str, DENum len) {
    	return RPAD(str, len, DEString.valueOf(" "));
    }
    
    public static DEString RTRIM(DEString str) {
        // Scans back from the end over characters that Character.isWhitespace accepts; an
        // all-whitespace string stops at i = 0 and gives the empty string.
        int i=str.stringValue().length();
        while (i > 0 && Character.isWhitespace(str.stringValue().charAt(i-1))) i--;
        
        return DEString.valueOf(str.stringValue().substring(0, i));
    }
    
    public static DEString TRIM(DEString str) {
        // String.trim strips leading and trailing characters up to U+0020, including control
        // characters, which is a different set from the Character.isWhitespace test in LTRIM and
        // RTRIM.
        return DEString.valueOf(str.stringValue().trim());
    }

    public static DEString UPPER(DEString str) {
        return DEString.valueOf(str.stringValue().toUpperCase(Locale.ENGLISH));
    }

    public static DEString ZPAD(DEString str, DENum len) {
        String result = str.stringValue();
        try {
            // Only text that Long.parseLong accepts is padded, and it is rewritten from the parsed
            // value, so "007" becomes "7" and "+5" becomes "5" before padding. Negative numbers,
            // numbers beyond the long range and non-numeric text are returned unchanged.
            long num = Long.parseLong(result);
            if (num >=0) {
                String nums = Long.toString(num);
                StringBuilder sb = new StringBuilder();
                // The loop pre-decrements, so it appends exactly len minus the digit count zeros,
                // and none when the number already has len digits or more: "42" with len 5 gives
                // "00042".
                for (int i=len.intValue()-nums.length(); --i>=0; ) {
                    sb.append('0');
                }
                sb.append(nums);
                result = sb.toString();
            }
        }
        catch (NumberFormatException ex) {}
        
        return DEString.valueOf(result);
    }
    
    /**
     * Matches a brace pair with no closing brace inside, such as "{1}" or "{}"; nested braces are
     * not handled as a unit.
     */
    private static final Pattern FORMAT_PARAMETER = Pattern.compile("\\{[^\\}]*\\}");
    
    public static DEString FORMAT(DEString mask, @OptionalParameter DEType[] plist) {
        String str = mask.stringValue();
        Matcher matcher = FORMAT_PARAMETER.matcher(str);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            // A match preceded by a backslash is skipped without moving last, so the backslash and
            // the braces both stay in the output when the next segment is copied.
            if (matcher.start() > 0 && str.charAt(matcher.start()-1) == '\\') {
                continue;
            }
            
            sb.append(str.substring(last, matcher.start()));
            String pstr = "";
            try {
            	// Placeholders count from 1. Text that isn't an integer, 0, or an index past plist
            	// gives the empty string: mask "Hi {1}, \{2} {x}" with one argument "A" gives "Hi
            	// A, \{2} ".
            	int i = Integer.parseInt(str.substring(matcher.start() + 1, matcher.end() - 1)) - 1; 
                if (i >=0 && i < plist.length) {
                    pstr = plist[i].toDEString().stringValue();
                }
            }
            catch (NumberFormatException ex) {}
            
            sb.append(pstr);
            last = matcher.end();
        }
        // Copies the text after the last replaced placeholder, or the whole mask when none was
        // replaced.
        sb.append(mask.stringValue().substring(last, str.length()));
        
        return DEString.valueOf(sb.toString());
    }
    
    public static DEBool REGEXP(DEString str, DEString pattern) {
        // Unlike LIKE, this is case-sensitive and the pattern is a raw Java regex that must match
        // the entire string; a malformed pattern makes Pattern.matches throw
        // PatternSyntaxException.
        return DEBool.valueOf(Pattern.matches(pattern.stringValue(), str.stringValue()));
    }
    
    // Numeric Macros
    public static DENum ABS(DENum n) {
        return n.abs();
    }
    
    public static DENum CEIL(DENum n) {
        // The value goes through double, so digits beyond a double's precision are rounded away
        // before the ceiling; FLOOR, ROUND, SIGN and the math functions below work the same way.
        return DENum.valueOf(Math.ceil(n.doubleValue()));
    }
    
    public static DENum FLOAT(DEString str) {
        // When parsing fails, the result is built from DENum.UNDEFINED's double value;
        // Double.parseDouble also accepts exponents, "NaN" and "Infinity".
        double value = DENum.UNDEFINED.doubleValue();
        try {
            value = Double.parseDouble(str.stringValue());
        }
        catch (NumberFormatException ex) {}
        
        return DENum.valueOf(value);
    }
    
    public static DENum FLOOR(DENum n) {
        return DENum.valueOf(Math.floor(n.doubleValue()));
    }
    
    public static DENum HEX(DEString str) {
        long value = DENum.UNDEFINED.longValue();
        try {
            // Radix 16 with no prefix, so "ff" and "-1A" parse, but "0x1A" fails and falls back to
            // DENum.UNDEFINED's long value; NVAL is the function that accepts the 0x form.
            value = Long.parseLong(str.stringValue(), 16);
        }
        catch (NumberFormatException ex) {}
        
        return DENum.valueOf(value);
    }
    
    public static DENum INT(DEString str) {
        long value = DENum.UNDEFINED.longValue();
        try {
            // The text is parsed as a double and cast, so fractions truncate toward zero: "3.9"
            // gives 3, "-3.9" gives -3 and "1e3" gives 1000.
            value = (long) Double.parseDouble(str.stringValue());
        }
        catch (NumberFormatException ex) {}
        
        return DENum.valueOf(value);
    }
    
    /**
     * Bounds are inclusive, so LIMIT(1, 5, 3) gives 3 and LIMIT(1, 3, 3) gives 3; LIMIT(5, 2, 1)
     * returns 2 untouched because its bounds are inverted.
     */
    public static DENum LIMIT(DENum lower, DENum n, DENum upper) {
        DENum result = n;
        // Clamps only when lower is not above upper.
        if (lower.compareTo(upper) <= 0) {
            if (n.compareTo(lower) < 0) {
                result = lower;
            }
            else if (n.compareTo(upper) > 0) {
                result = upper;
            }
        }
        
        return result;
    }
    
    public static DEType MAX(@OptionalParameter DEType[] args) {
        DENum max = DENum.UNDEFINED;
        // Undefined arguments are skipped. The first defined one seeds max, and a later one
        // replaces it only when deCompareTo reports it larger, so ties keep the earlier value. An
        // empty or all-undefined list returns DENum.UNDEFINED.
        for (DEType arg : args) {
            if (!arg.isUndefined()) {
                if (max.isUndefined()) {
                    max = arg.toDENum();
                }
                else if (max.deCompareTo(arg).intValue() < 0) {
                    max = arg.toDENum();
                }
            }
        }
        
        return max;
    }
    
    public static DEType MIN(@OptionalParameter DEType[] args) {
        DENum min = DENum.UNDEFINED;
        // Mirrors MAX: undefined arguments are skipped, the first defined one seeds min, a later
        // one replaces it only when strictly smaller, and the result is converted with toDENum.
        for (DEType arg : args) {
            if (!arg.isUndefined()) {
                if (min.isUndefined()) {
                    min = arg.toDENum();
                }
                else if (min.deCompareTo(arg).intValue() > 0) {
                    min = arg.toDENum();
                }
            }
        }
        
        return min;
    }
    
    public DEString NSTR(DENum n, @OptionalParameter DEString mask) {
    	if (mask.isUndefined()) {
    		mask = DEString.valueOf("NORMAL");
    	}
        DEString result = DEString.UNDEFINED;
        
        // The keyword NORMAL matches in any case and gives the plain BigDecimal text of the static
        // NSTR; any other mask goes to NumberFormatter with this instance's locale.
        if ("NORMAL".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))) {
            result = NSTR(n);
        }
        else {
            String nstr = NumberFormatter.format(n.bigDecimalValue(), mask.stringValue(), locale);
            result = DEString.valueOf(nstr);
        }
        
        return result;
    }
    
    public static DEString NSTR(DENum n) {
    	// BigDecimal.toString can use exponent notation: unscaled value 1 with scale -3 prints as
    	// "1E+3".
    	return DEString.valueOf(n.bigDecimalValue().toString());
    }
    
    public static DENum NVAL(DEString str) {
        DENum result = DENum.UNDEFINED;
        try {
            // The text is trimmed and lower-cased first, so " 0X1F " parses as hexadecimal 31 and
            // "1E3" as 1000.
            String _str = str.stringValue().toLowerCase(Locale.ENGLISH).trim();
            if (_str.startsWith("0x")) {
                result = DENum.valueOf(Long.parseLong(_str.substring(2), 16));
            }
            else {
                result = DENum.valueOf(Double.parseDouble(_str));
            }
        }
        catch (NumberFormatException ex) {
            // Unlike FLOAT, HEX and INT, text that won't parse gives 0 instead of a value taken
            // from DENum.UNDEFINED.
            result = DENum.valueOf(0L);
        }
        
        return result;
    }
    
    public static DENum POS(DEString chk) {
        long n = DENum.UNDEFINED.longValue();
        try {
            // Truncates like INT, and Math.max then raises negative results to 0, so "-4" gives 0;
            // a parse failure gives the larger of 0 and DENum.UNDEFINED's long value.
            n = (long) Double.parseDouble(chk.stringValue());
        }
        catch (NumberFormatException ex) {}
        
        return DENum.valueOf(Math.max(0, n));
    }
    
    public static DENum RND(DENum max) {
        // Because Math.random is below 1, a positive max gives a whole number from 0 to max - 1.
        // max is truncated to a long first, so 2.9 acts as 2.
        return DENum.valueOf(Math.floor(Math.random()*max.longValue()));
    }
    
    public static DENum ROUND(DENum n) {
        // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2.
        return DENum.valueOf(Math.round(n.doubleValue()));
    }
    
    public static DENum SIGN(DENum n) {
        // NaN fails both comparisons and so gives 0.
        double value = 0d;
        if (n.doubleValue() < 0) {
            value = -1d;
        }
        else if (n.doubleValue() > 0) {
            value = 1d;
        }
        
        return DENum.valueOf(value);
    }
    
    public static DENum AVG(@OptionalParameter DEType[] plist) {
        // The sum is seeded from DENum.UNDEFINED's BigDecimal value and each addition uses
        // DENum.MC. Any undefined item stops the loop and returns DENum.UNDEFINED.
        BigDecimal result = DENum.UNDEFINED.bigDecimalValue();
        for (DEType item : plist) {
            if (item.isUndefined()) {
                return DENum.UNDEFINED;
            }
            result = result.add(item.toDENum().bigDecimalValue(), DENum.MC);
        }
        
        // An empty list skips the division, so it never divides by zero and returns the seed
        // value; otherwise the sum is divided by the item count with DENum.MC.
        if (plist.length > 0) {
            result = result.divide(BigDecimal.valueOf(plist.length), DENum.MC);
        }
        
        return DENum.valueOf(result);
    }
    
    public static DENum SUM(@OptionalParameter DEType[] plist) {
        // Accumulates like AVG: seeded from DENum.UNDEFINED's BigDecimal value, with DENum.MC
        // additions, and returning DENum.UNDEFINED at the first undefined item.
        BigDecimal result = DENum.UNDEFINED.bigDecimalValue();
        for (DEType item : plist) {
            if (item.isUndefined()) {
                return DENum.UNDEFINED;
            }
            result = result.add(item.toDENum().bigDecimalValue(), DENum.MC);
        }
        
        return DENum.valueOf(result);
    }

    public static DENum ACOS(DENum n) {
        // Like every Math trigonometric function here, angles are in radians; ACOS and ASIN give
        // NaN outside -1..1.
        return DENum.valueOf(Math.acos(n.doubleValue()));
    }
    
    public static DENum ASIN(DENum n) {
        return DENum.valueOf(Math.asin(n.doubleValue()));
    }
    
    public static DENum ATAN(DENum n) {
        return DENum.valueOf(Math.atan(n.doubleValue()));
    }

    public static DENum ATAN2(DENum y, DENum x) {
        return DENum.valueOf(Math.atan2(y.doubleValue(), x.doubleValue()));
    }
    
    public static DENum COS(DENum angle) {
        return DENum.valueOf(Math.cos(angle.doubleValue()));
    }
    
    public static DENum EXP(DENum n) {
        return DENum.valueOf(Math.exp(n.doubleValue()));
    }
    
    public static DENum LOGN(DENum n) {
        // Natural logarithm: zero gives negative infinity and a negative input gives NaN.
        return DENum.valueOf(Math.log(n.doubleValue()));
    }
    
    public static DENum POW(DENum base, DENum n) {
        // A negative base with a fractional exponent gives NaN, and POW(2, 0.5) gives the square
        // root of 2.
        return DENum.valueOf(Math.pow(base.doubleValue(), n.doubleValue()));
    }
    
    public static DENum SIN(DENum angle) {
        return DENum.valueOf(Math.sin(angle.doubleValue()));
    }
    
    public static DENum SQ(DENum n) {
        return DENum.valueOf(n.doubleValue()*n.doubleValue());
    }
    
    public static DENum SQRT(DENum n) {
        return DENum.valueOf(Math.sqrt(n.doubleValue()));
    }
    
    public static DENum TAN(DENum angle) {
        return DENum.valueOf(Math.tan(angle.doubleValue()));
    }
    
    // Date Macros
    public static DEDate DATE(DENum year, DENum month, DENum day) {
        // Builds "year-month-day" from the truncated ints. Date.valueOf accepts only a four-digit
        // year, a month of 1 to 12 and a day of 1 to 31, so a three-digit year or month 13 throws
        // IllegalArgumentException.
        StringBuilder sb = new StringBuilder();
        sb.append(year.intValue()).append('-')
          .append(month.intValue()).append('-')
          .append(day.intValue());
        return DEDate.valueOf(Date.valueOf(sb.toString()));
    }
    
    public static DEDate DADD(DEDate date, DENum n, @OptionalParameter DEString unit) {
        if (unit.isUndefined()) 
        	unit = DEString.valueOf("D");
        
        DEDate result = DEDate.UNDEFINED;
        // A null date gives DEDate.UNDEFINED without calling dtadd; n is truncated to an int, and
        // the default unit is days.
        if (!date.isNull()) {
            result = DEDate.valueOf(new Date(dtadd(date.dateValue(), n.intValue(), unit.stringValue())));
        }
        
        return result;
    }
    public static DEDate DADD(DEDate date, DENum n) {
    	return DADD(date, n, DEString.valueOf("D"));
    }
    
    public static DENum DGET(DEDate date, DEString unit) {
        DENum result = DENum.UNDEFINED;
        if (!date.isNull()) {
            result = DENum.valueOf(dtget(date.dateValue(), unit.stringValue()));
        }
        
        return result;
    }
    
    public DEString DSTR(DEDate date, @OptionalParameter DEString mask) {
        if (mask.isUndefined()) {
        	mask = DEString.valueOf("DATE");
        }
        DEString result = DEString.UNDEFINED;
        
        if (!date.isNull()) {
            // The three locale keywords are compared upper-cased, so "locale_date" also works.
            // They map to the DateFormat MEDIUM, SHORT and FULL styles in this instance's locale.
            if ("LOCALE_DATE".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))) {
                DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                result = DEString.valueOf(format.format(date.dateValue()));
            }
            else if ("LOCALE_DATE_SHORT".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))) {
                DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.SHORT, locale);
                result = DEString.valueOf(format.format(date.dateValue()));
            }
            else if ("LONG_DATE".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))) {
                DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.FULL, locale);
                result = DEString.valueOf(format.format(date.dateValue()));
            }
            else {
                // The replacements run in this order because both longer names end in "DATE":
                // replacing "DATE" first would turn "SHORT_DATE" into "SHORT_DD/MM/YYYY". Unlike
                // the keyword tests above, they are case-sensitive, and they also expand names
                // embedded inside a longer mask.
                String format = mask.stringValue()
                    .replaceAll("SHORT_DATE", "D/M/YY")
                    .replaceAll("XML_DATE", "YYYY-MM-DD")
                    .replaceAll("DATE", "DD/MM/YYYY");
                String dstr = DateTimeFormatter.format(date, format, locale);
                // An empty formatted string leaves DEString.UNDEFINED.
                if (dstr.length() > 0) {
                    result = DEString.valueOf(dstr);
                }
            }
        }
        
        return result;
    }
    public static DEString DSTR(DEDate date) {
        DEString result = DEString.UNDEFINED;
        if(!date.isNull())
        {
        	// Uses the JVM default locale rather than an instance locale. Only a null result stays
        	// UNDEFINED, so an empty string is returned as it is.
        	String s = DateTimeFormatter.format(date, "DD/MM/YYYY", Locale.getDefault());
        	if(s != null)
        		result = DEString.valueOf(s);
        }
        
        return result;
    }
    
    public static DENum DSUB(DEDate date1, DEDate date2, @OptionalParameter DEString unit) {
        if (unit.isUndefined()) {
        	unit = DEString.valueOf("D");
        }
        // If either date is null the result is 0, not undefined. Otherwise it is date1 minus date2
        // in the unit, so a later first date gives a positive count.
        DENum result = DENum.valueOf(0L);
        if (!date1.isNull() && !date2.isNull()) {
            result = DENum.valueOf(dtsub(date1.dateValue(), date2.dateValue(), unit.stringValue()));
        }
        
        return result;
    }
    public static DENum DSUB(DEDate date1, DEDate date2) {
    	return DSUB(date1, date2, DEString.valueOf("D"));
    }
    
    /**
     * Year first with dashes, found anywhere in the text through the lazy prefix and open suffix.
     * The possessive year group never gives back digits, so with more than four digits before the
     * dash the match starts further right and keeps only the last four.
     */
    private static final Pattern DATE_FORMAT_1 = Pattern.compile(".*?(\\d{1,4}+)-(\\d{1,2})-(\\d{1,2}).*");                   // (Y)B-(M)B-(D)B
    /**
     * Day first with slashes; the possessive day group likewise keeps only the last two digits
     * before the slash, and the year may have one to four digits.
     */
    private static final Pattern DATE_FORMAT_2 = Pattern.compile(".*?(\\d{1,2}+)/(\\d{1,2})/(\\d{1,4}).*");                 // (D)B/(M)B/(Y)B
    /**
     * Day first with dots; it is tried only after the other two fail.
     */
    private static final Pattern DATE_FORMAT_3 = Pattern.compile(".*?(\\d{1,2}+)\\.(\\d{1,2})\\.(\\d{1,4}).*"); 

    public static DEDate DVAL(DEString chk) {
        DEDate result = DEDate.UNDEFINED;
        
        String dvalStr = Parse_DVAL(chk);
        if (dvalStr != null) {
            // Date.valueOf rejects a month outside 1..12 or a day outside 1..31 with
            // IllegalArgumentException, so text that matched a pattern can still throw here.
            result = DEDate.valueOf(Date.valueOf(dvalStr));
        }
        
        return result;
    }
    
    /**
     * The patterns are tried in order and the first full match wins; ok records whether any branch
     * matched, so y is only read when it was set.
     */
    private static String Parse_DVAL(DEString chk) {
        String result = null;
        String d = null, m = null, y = null;
        boolean ok = false;
        
        Matcher matcher = DATE_FORMAT_1.matcher(chk.stringValue());
        if (ok = matcher.matches()) {
           d = matcher.group(3);
           m = matcher.group(2);
           y = matcher.group(1);
        } 
        else {
            matcher = DATE_FORMAT_2.matcher(chk.stringValue());
            if (ok = matcher.matches()) {
               d = matcher.group(1);
               m = matcher.group(2);
               y = matcher.group(3);
            }
            else {
                matcher = DATE_FORMAT_3.matcher(chk.stringValue());
                if(ok = matcher.matches()){
                    d = matcher.group(1);
                    m = matcher.group(2);
                    y = matcher.group(3);
                }
            }
        }
        if(ok) {
        	StringBuilder sb = new StringBuilder();
        	// The year is padded to four digits by prefixing: one digit gets "200", two get "20"
        	// and three get "2", so two-digit years always land in the 2000s. The string built has
        	// the year-month-day form that DVAL and DTVAL pass on.
        	switch (y.length()) {
        		case 1:
        			sb.append("200");
        			break;
        		case 2:
        			sb.append("20");
        			break;
        		case 3:
        			sb.append("2");
        			break;
        		default: 
        			break;
        	}
        	sb.append(y).append('-').append(m).append('-').append(d);
        	result = sb.toString();
        }
        
        return result;
    }

    public DEDate NOW() {
    	long ctms = System.currentTimeMillis();
        // The offset is the configured zone's UTC offset minus the JVM default zone's, both taken
        // at the current instant so daylight saving counts. Adding it makes the value, read in the
        // default zone, show the configured zone's wall-clock time: a configured UTC+2 with a UTC
        // default shifts by 7,200,000 ms.
        long offset = timezone.getOffset(ctms) - TimeZone.getDefault().getOffset(ctms);
        return DEDate.valueOf(ctms + offset);
    }
    
    public static DETime TIME(DENum hour, DENum minutes, DENum seconds) {
        StringBuilder sb = new StringBuilder();
        // Time.valueOf splits on the colons, so single-digit parts such as "9:5:0" are accepted;
        // text it can't split throws IllegalArgumentException.
        sb.append(hour.intValue()).append(':')
          .append(minutes.intValue()).append(':')
          .append(seconds.intValue());
        return DETime.valueOf(Time.valueOf(sb.toString()));
    }
    
    public static DETime TADD(DETime time, DENum n, @OptionalParameter DEString unit) {
        if (unit.isUndefined()) 
        	unit = DEString.valueOf("S");
        
        DETime result = DETime.UNDEFINED;
        // A null time gives DETime.UNDEFINED; the default unit here is seconds, where DADD
        // defaults to days.
        if (!time.isNull()) {
            result = DETime.valueOf(new Time(dtadd(time.timeValue(), n.intValue(), unit.stringValue())));
        }
        
        return result;
    }
    public static DETime TADD(DETime time, DENum n) {
    	return TADD(time, n, DEString.valueOf("S"));
    }
    
    public static DENum TGET(DETime time, DEString unit) {
        // Unlike DGET there is no null check; dtget returns 0 when timeValue() is null.
        return DENum.valueOf(dtget(time.timeValue(), unit.stringValue()));
    }
    
    public DETime TNOW() {
    	long ctms = System.currentTimeMillis();
        // Applies the same zone shift as NOW but returns a time.
        long offset = timezone.getOffset(ctms) - TimeZone.getDefault().getOffset(ctms);
        return DETime.valueOf(ctms + offset);
    }
    
    public DEString TSTR(DETime time, @OptionalParameter DEString mask) {
        if (mask.isUndefined()) {
        	mask = DEString.valueOf("TIME");
        }
        DEString result = DEString.UNDEFINED;
        
        if (!time.isNull()) {
            // LOCALE_TIME is the only time keyword that uses a DateFormat style, MEDIUM in this
            // instance's locale.
            if ("LOCALE_TIME".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))) {
                DateFormat format = SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
                result = DEString.valueOf(format.format(time.timeValue()));
            }
            else {
                // Longer names are replaced first because each ends in "TIME"; replacing "TIME"
                // first would leave "SHORT_HH:NN:SS". LONG_TIME adds the Z token.
                String format = mask.stringValue()
                    .replaceAll("SHORT_TIME", "H:NN")
                    .replaceAll("XML_TIME", "HH:NN:SS")
                    .replaceAll("LONG_TIME", "HH:NN:SS Z")
                    .replaceAll("TIME", "HH:NN:SS");
                String s = null;
                // Masks that are exactly "MS" or "SS", in any case, format the time value
                // directly; every other mask goes through the DEDateTime form and its time zone.
                if ("MS".equals(mask.stringValue().toUpperCase(Locale.ENGLISH)) ||
                    "SS".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))) {
                    s = DateTimeFormatter.format(time, format, locale);
                }
                else {
                	s = DateTimeFormatter.format(time.toDEDateTime(), format, locale, time.toDEDateTime().getTimeZone());
                }
                
                // An empty formatted string leaves DEString.UNDEFINED.
                if (s.length() > 0) {
                    result = DEString.valueOf(s);
                }
            }
            
        }
        
        return result;
    }
    public static DEString TSTR(DETime time) {
        DEString result = DEString.UNDEFINED;
        if(!time.isNull())
        {
        	// Fixed HH:NN:SS pattern in the JVM default locale, with the same null-only check as
        	// the static DSTR.
        	String s = DateTimeFormatter.format(time, "HH:NN:SS", Locale.getDefault());
        	if(s != null)
        		result = DEString.valueOf(s);
        }
        
        return result;
    }
    
    public static DENum TSUB(DETime time1, DETime time2, @OptionalParameter DEString unit) {
        if ( unit.isUndefined()) {
        	unit= DEString.valueOf("S");
        }
        // Gives time1 minus time2 with seconds as the default unit; there is no null check, and
        // dtsub returns 0 when either value is null.
        return DENum.valueOf(dtsub(time1.timeValue(), time2.timeValue(), unit.stringValue()));
    }
    public static DENum TSUB(DETime time1, DETime time2) {
    	return TSUB(time1, time2, DEString.valueOf("S"));
    }

    /**
     * Group 2 holds hours and minutes, group 3 an optional ":seconds", and group 4 an optional
     * "pm" or "PM" with any spaces before it. A mixed-case "Pm" is not recognised, and an "am"
     * suffix is simply ignored by the trailing wildcard.
     */
    private static final Pattern TIME_FORMAT = Pattern.compile(".*?((\\d{1,2}+:\\d{1,2})(:\\d{1,2})?(\\s*(pm|PM))?).*");
    
    public static DETime TVAL(DEString chk) {
        DETime result = DETime.UNDEFINED;
        
        Time time = Parse_TVAL(chk);
        if (time != null) {
            result = DETime.valueOf(time);
        }
        
        return result;
    }
    
    /**
     * Returns null when the text contains no time.
     */
    private static Time Parse_TVAL(DEString chk) {
    	Time result = null;
        Matcher matcher = TIME_FORMAT.matcher(chk.stringValue());
        if (matcher.matches()) {
        	StringBuilder sb = new StringBuilder();
        	sb.append(matcher.group(2));
            // Missing seconds default to ":00", since group 3 carries its own colon, so
            // Time.valueOf always gets three parts.
            if (matcher.group(3) == null) {
            	sb.append(":00");
            }
            else {
            	sb.append(matcher.group(3));
            }
            Time t = Time.valueOf(sb.toString());
            
            if (matcher.group(4) != null && t.getHours() < 12) {
            	// A PM suffix adds 12 hours (43200000 ms) to a time before noon, so "12:30 pm"
            	// stays 12:30.
            	t.setTime(t.getTime()+1000*60*60*12);
            }
            
            result = t;
        }
        
        return result;
    }
    
    public static DEBool BOOL(DEString chk) {
        // The text must equal TRUE, T, YES, Y or 1, ignoring case and without trimming, so " yes"
        // and any other value give false.
        String s = chk.stringValue().toUpperCase(Locale.ENGLISH);
        return DEBool.valueOf(s.equalsIgnoreCase("TRUE") || s.equalsIgnoreCase("T") || s.equalsIgnoreCase("YES") || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("1"));
    }
    
    // Quantity Macros
    public DEString QSTR(DEQuantity quantity, @OptionalParameter DEString mask) {
        DEString result = DEString.UNDEFINED;
        if (mask.isUndefined()) {
        	mask = DEString.valueOf("NORMAL");
        }
        if (!quantity.isNull()) {
            StringBuilder sb = new StringBuilder();
            // Formats the amount with the instance NSTR, so the mask and this object's locale
            // apply, then appends one space and the unit.
            sb.append(NSTR(DENum.valueOf(quantity.bigDecimalValue()), mask).stringValue());
            sb.append(' ');
            sb.append(quantity.unitValue());
            result = DEString.valueOf(sb.toString());
        }
        
        return result;
    }
    
    public static DEString QSTR(DEQuantity quantity) {
        DEString result = DEString.UNDEFINED;
        if (!quantity.isNull()) {
            StringBuilder sb = new StringBuilder();
            // Uses the plain BigDecimal text of the static NSTR, with no mask or locale.
            sb.append(NSTR(DENum.valueOf(quantity.bigDecimalValue())).stringValue());
            sb.append(' ');
            sb.append(quantity.unitValue());
            result = DEString.valueOf(sb.toString());
        }
        
        return result;
    }
    
    public static DEQuantity QVAL(DEString chk) {
        DEQuantity result = DEQuantity.UNDEFINED;
        String s = chk.stringValue().trim();
        // The text is split at its first space, and text with no space gives DEQuantity.UNDEFINED.
        int index = s.indexOf(' ');
        String valueStr = "";
        String unitStr = s;
        
        if (index > 0) {
            valueStr = s.substring(0, index);
            // substring(index) keeps the space itself, so "5 kg" gives the value "5" and the unit
            // " kg" with a leading space.
            unitStr = s.substring(index);
            // The number goes through NVAL, so "0x10 m" gives 16 and an unparseable number gives 0
            // instead of undefined.
            result = DEQuantity.valueOf(NVAL(DEString.valueOf(valueStr)).doubleValue(), unitStr);
        }
        
        return result;
    }
    public static DENum QGET(DEQuantity chk) {
    	DENum result = DENum.UNDEFINED;
        if (!chk.isNull()) {
            result = DENum.valueOf(chk.bigDecimalValue());
        }
        
        return result;
    }
    
    public static DEString QGETUNIT(DEQuantity chk) {
    	DEString result = DEString.UNDEFINED;
        if (!chk.isNull()) {
            result = DEString.valueOf(chk.unitValue());
        }
        
        return result;
    }
    
    /**
     * Returns the shifted time in milliseconds, or the date's own time when unit is null. Only the
     * upper-cased first character of unit counts, so "days" and "d" both mean days, and an empty
     * unit makes charAt throw.
     */
    private static long dtadd(java.util.Date date, int n, String unit) {
        java.util.Date result = null;
        if (date != null) {
            result = date;
            if (unit != null) {
                char u = unit.toUpperCase(Locale.ENGLISH).charAt(0);
                // Calendar.getInstance uses the JVM default time zone and locale, so day and month
                // steps follow that zone's calendar and daylight-saving rules.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.add clamps the day when months change, so one month after the 31st
                // lands on the last day of a shorter month. Q adds three months per step, C a
                // hundred years, and an unknown letter leaves the time unchanged.
                switch (u) { 
                    case 'S' : calendar.add(Calendar.SECOND, n); break;
                    case 'N' : calendar.add(Calendar.MINUTE, n); break;
                    case 'H' : calendar.add(Calendar.HOUR, n); break;
                    case 'D' : calendar.add(Calendar.DAY_OF_MONTH, n); break;
                    case 'M' : calendar.add(Calendar.MONTH, n); break;
                    case 'Y' : calendar.add(Calendar.YEAR, n); break;
                    case 'Q' : calendar.add(Calendar.MONTH, n*3); break;
                    case 'C' : calendar.add(Calendar.YEAR, n*100); break;
                    case 'Z' : calendar.add(Calendar.MILLISECOND, n); break;
                }
                result = new Date(calendar.getTimeInMillis());
            }
         } 
        return result.getTime();
    }
    

    // Months count as 30 days, years as 365 days
    private static float dtsub (java.util.Date dt1, java.util.Date dt2, String unit) {
        // A float keeps 24 significant bits, so millisecond differences beyond 2^24, about 4.7
        // hours, are no longer exact.
        float result = 0f;
        if (dt1 != null && dt2 != null && unit != null) {
            // The difference is dt1 minus dt2 in milliseconds, which an unknown unit letter
            // returns as is. D divides by 86,400,000, so 36 hours gives 1.5.
            result = dt1.getTime() - dt2.getTime();
            char u = unit.toUpperCase(Locale.ENGLISH).charAt(0);
            switch (u) {
                case 'Z' : result = result / 1; break;
                case 'S' : result = result / 1000; break;
                case 'N' : result = result / (1000*60); break;
                case 'H' : result = result / (1000*60*60); break;
                case 'D' : result = result / (1000*60*60*24); break;
                // These divisors are computed in long because 1000*60*60*24*30 is 2,592,000,000,
                // past the int maximum of 2,147,483,647; the smaller divisors above still fit in
                // int.
                case 'M' : result = result / (((long) 1000*60*60*24*30)); break;
                case 'Q' : result = result / (((long) 1000*60*60*24*30*3)); break;
                case 'Y' : result = result / (((long) 1000*60*60*24*365)); break;
                case 'C' : result = result / (((long) 1000*60*60*24*365*100)); break;
            }
         } 
        return result;
    }
    
    
    private static long dtget (java.util.Date dt, String unit) {
        long result = 0;
        if (dt != null && unit != null) {
            // Starts as the millisecond timestamp, which an unknown unit letter returns unchanged.
            result = dt.getTime();
            char u = unit.toUpperCase(Locale.ENGLISH).charAt(0);
            // Fields are read in the JVM default time zone, so the same instant can give another
            // hour or day in another zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dt);
            switch (u) {
                case 'Z':
                    result = calendar.get(Calendar.MILLISECOND);
                    break;
                case 'S':
                    result = calendar.get(Calendar.SECOND);
                    break;
                case 'N':
                    result = calendar.get(Calendar.MINUTE);
                    break;
                case 'H':
                    // HOUR_OF_DAY runs from 0 to 23, so 3 pm gives 15.
                    result = calendar.get(Calendar.HOUR_OF_DAY);
                    break;
                case 'D':
                    result = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case 'M':
                    // Calendar.MONTH counts from 0, hence the +1 that makes January 1.
                    result = calendar.get(Calendar.MONTH) + 1;
                    break;
                case 'Q':
                    // Quarters count from 1: January to March give 1, October to December give 4.
                    result = calendar.get(Calendar.MONTH) / 3 + 1;
                    break;
                case 'Y':
                    result = calendar.get(Calendar.YEAR);
                    break;
                case 'C':
                    // Integer division keeps the year's leading digits, so any year from 2000 to
                    // 2099 gives 20.
                    result = calendar.get(Calendar.YEAR) / 100;
                    break;
            }
         } 
        return result;
    }
    
    public static DEDateTime DATETIME(DENum year, DENum month, DENum day, DENum hrs, DENum min, @OptionalParameter DENum sec, @OptionalParameter DEString tmz){
    	if (sec.isUndefined())
    		sec=DENum.valueOf(0L);
    	if (tmz.isUndefined())
    		tmz=DEString.valueOf("");
    	
    	StringBuilder sb = new StringBuilder();
    	// Builds "y-m-d h:m:s tmz" from truncated values, with tmz appended through its toString,
    	// and hands it to DEDateTime.valueOf.
    	sb.append(year.intValue()).append('-')
          .append(month.intValue()).append('-')
          .append(day.intValue()).append(' ')
          .append(hrs.intValue()).append(':')
          .append(min.intValue()).append(':')
          .append(sec.intValue()).append(' ')
          .append(tmz);
    	DEDateTime result;
    	// Any exception while parsing gives DEDateTime.UNDEFINED, whereas DATE and TIME let
    	// Date.valueOf and Time.valueOf throw.
    	try {
    		result= DEDateTime.valueOf(sb.toString());
    	}
    	catch (Exception ex) {
    		result=DEDateTime.UNDEFINED;
    	}
    	return result;
    }
    public static DEDateTime DATETIME(DENum year, DENum month, DENum day, DENum hrs, DENum min, @OptionalParameter DENum sec){
    	return DATETIME(year, month, day, hrs, min, sec, DEString.valueOf(""));
    }
    
    public static DEDateTime DATETIME(DENum year, DENum month, DENum day, DENum hrs, DENum min){
    	return DATETIME(year, month, day, hrs, min, DENum.valueOf(0L), DEString.valueOf(""));
    }

    public static DEDateTime DTADD(DEDateTime dateTime, DENum n, @OptionalParameter DEString unit) {
        if (unit.isUndefined())
        	unit = DEString.valueOf("D");
        
        DEDateTime result = DEDateTime.UNDEFINED;
        if (!dateTime.isNull()) {
            // The result keeps the source's time zone, while dtadd performs the calendar step in
            // the JVM default zone.
            result = DEDateTime.valueOf(new java.util.Date(dtadd(dateTime.dateTimeValue(), n.intValue(), unit.stringValue())), dateTime.getTimeZone());
        }
        
        return result;
    }
    public static DEDateTime DTADD(DEDateTime dateTime, DENum n) {
    	return DTADD(dateTime, n, DEString.valueOf("D"));
    }
    
    public static DENum DTGET(DEDateTime dateTime, DEString unit) {
        DENum result = DENum.UNDEFINED;
        if (!dateTime.isNull()) {
            // A null date-time gives DENum.UNDEFINED; otherwise dtget reads the field in the
            // default zone.
            result = DENum.valueOf(dtget(dateTime.dateTimeValue(), unit.stringValue()));
        }
        
        return result;
    }
    
    
    public DEString DTSTR(DEDateTime dateTime, @OptionalParameter DEString mask) {
        if (mask.isUndefined()) {
        	mask = DEString.valueOf("DATETIME");
        }
        DEString result = DEString.UNDEFINED;
        
        if (!dateTime.isNull()) {
            // Date keywords, compared upper-cased, go to the instance DSTR with the date part, and
            // time keywords go to TSTR with the time part, so the mask and locale handling there
            // applies.
            if ("LOCALE_DATE".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))
                || "LONG_DATE".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))
                || "LOCALE_DATE_SHORT".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))
                || "SHORT_DATE".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))
                || "XML_DATE".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))
                || "DATE".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))) {
                result = DSTR(dateTime.toDEDate(), mask);
            }
            else if ( "LOCALE_TIME".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))
                || "SHORT_TIME".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))
                || "LONG_TIME".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))
                || "XML_TIME".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))
                || "TIME".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))) {
            	result = TSTR(dateTime.toDETime(), mask);
            }
            else if ("LOCALE_DATETIME".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))) {
            	// Uses the MEDIUM date and time styles in this instance's locale, rendered in the
            	// value's own time zone.
            	DateFormat format = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
                format.setTimeZone(dateTime.getTimeZone());
            	result = DEString.valueOf(format.format(dateTime.dateTimeValue()));
            }
            else if ("XML_DATETIME".equals(mask.stringValue().toUpperCase(Locale.ENGLISH))) {
            	String res;
            	SimpleDateFormat format;
                format = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
            	// Pattern letter Z prints the zone offset as "+hhmm", in the value's own time
            	// zone.
            	format.applyPattern("yyyy-MM-dd'T'HH:mm:ss Z");
            	format.setTimeZone(dateTime.getTimeZone());
            	res = format.format(dateTime.dateTimeValue());
            	// Inserts a colon before the offset's last two digits, so "+0530" becomes
            	// "+05:30".
            	res = res.substring(0,res.length()-2)+":"+res.substring(res.length()-2);
            	result = DEString.valueOf(res);
            }
            else {
                // As in DSTR and TSTR, the longer names are replaced before "DATETIME" because
                // each ends with it; the expanded mask is formatted in this instance's locale and
                // the value's time zone.
                mask = DEString.valueOf(mask.stringValue().replaceAll("SHORT_DATETIME", "D/M/Y H:NN")
                    .replaceAll("LONG_DATETIME", "DAY MON DD YYYY HH:NN:SS Z")
                    .replaceAll("DATETIME", "DD/MM/YYYY HH:NN:SS"));
                String dstr = DateTimeFormatter.format(dateTime, mask.stringValue(),  locale, dateTime.getTimeZone());
                if (dstr.length() > 0) {
                    result = DEString.valueOf(dstr);
                }
            }
        }
        
        return result;
    }
    public static DEString DTSTR(DEDateTime dateTime) {
        DEString result = DEString.UNDEFINED;
        if(!dateTime.isNull())
        {
        	// Fixed pattern in the JVM default locale and the value's time zone; only a null
        	// result stays UNDEFINED.
        	String dtstr = DateTimeFormatter.format(dateTime, "DD/MM/YYYY HH:NN:SS", Locale.getDefault(), dateTime.getTimeZone());
        	if(dtstr != null) {
        		result = DEString.valueOf(dtstr);
        	}
        }
        
        return result;
    }
    
    public static DENum DTSUB(DEDateTime dateTime1, DEDateTime dateTime2, @OptionalParameter DEString unit) {
        if (unit.isUndefined()) {
        	unit = DEString.valueOf("D");
        }
        // Like DSUB, a null on either side gives 0, and otherwise the result is the first minus
        // the second in the unit, days by default.
        DENum result = DENum.valueOf(0L);
        if (!dateTime1.isNull() && !dateTime2.isNull()) {
            result = DENum.valueOf(dtsub(dateTime1.dateTimeValue(), dateTime2.dateTimeValue(), unit.stringValue()));
        }
        
        return result;
    }
    public static DENum DTSUB(DEDateTime dateTime1, DEDateTime dateTime2) {
    	return DTSUB(dateTime1, dateTime2, DEString.valueOf("D"));
    }

    public static DEDateTime DTVAL(DEString chk) {
        DEDateTime result = DEDateTime.UNDEFINED;
        String tmz = "";
        
        // When the whole text matches DEDateTime.TMZ, its first group supplies a time-zone suffix;
        // otherwise the suffix stays empty.
        Matcher matcher = DEDateTime.TMZ.matcher(chk.stringValue());
        if (matcher.matches()) {
           tmz = matcher.group(1);
        }
        
        // The date and time are parsed independently from the same text with the parsers behind
        // DVAL and TVAL, and both must be found.
        String date = Parse_DVAL(chk);
        Time time = Parse_TVAL(chk);
        if (date != null && time != null) {
            // Time.toString gives hh:mm:ss, so the text passed on is year-month-day, a space,
            // hh:mm:ss, and then the suffix with no space added.
            result = DEDateTime.valueOf(date + " " + time + tmz);
        }

        return result;
    }
    
    public DEDateTime DTNOW() {
        // Passes a null time zone and ignores this instance's time zone, unlike NOW and TNOW.
        return DEDateTime.valueOf(new java.util.Date(), null);
    }
    
}
