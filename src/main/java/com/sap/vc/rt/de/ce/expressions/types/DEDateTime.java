package com.sap.vc.rt.de.ce.expressions.types;

import com.sap.vc.rt.de.ce.expressions.macros.Macros;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DEDateTime extends DEType {
	private static final long serialVersionUID = 218L;

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instances.
	 */
	private static ThreadLocal<SimpleDateFormat> DATEFORMAT_TMZ = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ"));
	private static ThreadLocal<SimpleDateFormat> DATEFORMAT_NOTMZ = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	/**
	 * Finds a timezone in a string, given as "Z", AAA or +/-HH:MM.
	 */
	public static final Pattern TMZ = Pattern.compile(".*?([Z]|[A-Z]{3}|[+-]\\d{1,2}:\\d{2}).*");

	/**
	 * An example timezone string that looks like AAA...
	 */
	public static Pattern TMZ_ID = Pattern.compile("[A-Z]{3}");
	/**
	 * An example timezone string that looks like +/-HH:MM...
	 */
	public static Pattern TMZ_OFFSET = Pattern.compile("([+-])(\\d{1,2}):(\\d{2})");

	/**
	 * Looks up the time zone IDs available for a raw offset and returns the
	 * +/-HH:MM offset of the first one known to the lookup map.
	 * 
	 * @param offset
	 *            a time zone offset, given as milliseconds from GMT.
	 * @return the +/-HH:MM offset, null if no available ID is known, or an
	 *         empty string if there are no available IDs.
	 */
	public static String offsetToID(int offset) {
		// Returns the first available ID found in tmzIDsMap; IDs not in the map are skipped, so
		// the result is null when none match.
		String[] IDs = TimeZone.getAvailableIDs(offset);
		String tmzOffset = "";
		for (int l = 0, len = IDs.length; l < len; l++) {
			tmzOffset = tmzID2Offset(IDs[l]);
			if (tmzOffset != null)
				break;
		}
		return tmzOffset;
	}
	public static String tmzID2Offset(String tmzID){
		return tmzIDsMap.get(tmzID);
	}
	/**
	 * Three-letter IDs mapped to a fixed "+HH:MM" offset; "Z" is included so callers can fetch the
	 * UTC offset by that key.
	 */
	private static final Map<String, String> tmzIDsMap = new HashMap<String, String>() {
		{
			put("ACT", "+09:30");
			put("AET", "+10:00");
			put("AGT", "-03:00");
			put("ART", "+02:00");
			put("AST", "-09:00");
			put("BET", "-03:00");
			put("BST", "+06:00");
			put("CAT", "+02:00");
			put("CET", "+01:00");
			put("CNT", "-03:30");
			put("CST", "-06:00");
			put("CTT", "+08:00");
			put("EAT", "+03:00");
			put("ECT", "+01:00");
			put("EET", "+02:00");
			put("EST", "-05:00");
			put("GMT", "+00:00");
			put("HST", "-10:00");
			put("IET", "-05:00");
			put("IST", "+05:30");
			put("JST", "+09:00");
			put("MET", "+01:00");
			put("MIT", "-11:00");
			put("MST", "-07:00");
			put("NET", "+04:00");
			put("NST", "+12:00");
			put("PLT", "+05:00");
			put("PNT", "-07:00");
			put("PRC", "+08:00");
			put("PRT", "-04:00");
			put("PST", "-08:00");
			put("ROK", "+09:00");
			put("SST", "+11:00");
			put("UCT", "+00:00");
			put("UTC", "+00:00");
			put("VST", "+07:00");
			put("WET", "+00:00");
			put("Z", "+00:00");
		}
	};

	/**
	 * UNDEFINED is a real parsed instant, so undefinedness is detected only by identity.
	 */
	public static final DEDateTime UNDEFINED = new DEDateTime("1970-01-01 00:00:00 Z");

	private final Date value;

	private TimeZone timeZone = null;

	/** The timezone in which this object was created */
	private TimeZone originalTmz = null;

	/**
	 * This string has either the TMZ in the string in {@link Matcher#group(int)}
	 * after processed the substitutions
	 * <ul>
	 * <li>{@code "Z"} =&gt; {@code "+00:00"}</li>
	 * <li>AAA =&gt; +HH:MM</li>
	 * <li>+HH:MM</li>
	 * </ul>
	 * 
	 * @param dateTime
	 *            the date and time string to parse
	 */
	@SuppressWarnings("boxing")
	private DEDateTime(String dateTime) {
		Date tempDate = null;
		// Timezone part found in the date and time string
		String tmz = "";
		String tmz4ID = ""; // TimeZone.getTimeZone(tmz4ID) needs "GMT" in front of +HH:MM
		String tmz4Parse = ""; // tmz format that is needed to parse the date string
		// Starts as "+00:00", the offset used when the offset text given fails validation.
		String tmz_Offset = tmzID2Offset("Z"); // holds +HH:MM the valid TMZ or "Z"

		if (dateTime != null) {
			Matcher matcher;

			try {
				if ((matcher = TMZ.matcher(dateTime)).matches()) {
					tmz = matcher.group(1);
					// Check if this is a valid timezone given as AAA except Z or +/-HH:MM
					if (TMZ_ID.matcher(tmz).matches()) {
						tmz_Offset = tmzID2Offset(tmz);
						// A three-letter ID missing from the map falls back to GMT+00:00 for both
						// the zone and the parse suffix.
						if (tmz_Offset == null) {
							tmz4ID = "GMT" + tmzID2Offset("Z");
							tmz4Parse = tmzID2Offset("Z").replaceAll(":", "");
						} else {
							tmz4ID = tmz;
							tmz4Parse = tmz_Offset.replaceAll(":", "");
						}
					} else {
						// Either Z was given or timezone is given is +/-HH:MM ...
						if ((matcher = TMZ_OFFSET.matcher(tmz)).matches()) {
							String hours = matcher.group(2);
							String minutes = matcher.group(3);
							// does value have +/-HHMM format
							if (Integer.parseInt(hours + minutes) <= 2300) {
								// if minutes are "30" or "00" minutes are valid
								if (minutes.equals("00") || minutes.equals("30")) {
									// if hours in one digit add 0 at front
									if (hours.length() == 1)
										hours = "0" + hours;
									tmz_Offset = matcher.group(1) + hours + ":" + minutes;
								}
							}
						}
						// For "Z" the default offset is kept and each "Z" is replaced with
						// "+00:00"; e.g. "+5:30" becomes zone "GMT+05:30" and suffix "+0530".
						tmz4ID = "GMT" + tmz_Offset.replaceAll("Z", "+00:00");
						tmz4Parse = tmz_Offset.replaceAll("Z", "+00:00").replaceAll(":", "");
					}// end of else statement if timezone is not AAA
					timeZone = TimeZone.getTimeZone(tmz4ID);
					// Removes the zone text and appends the numeric offset so the "ssZ" pattern
					// can parse it; e.g. "... 10:00:00 +05:30" parses as "... 10:00:00 +0530".
					tempDate = DATEFORMAT_TMZ.get().parse(dateTime.replace(tmz, "") + " " + tmz4Parse);
				} else {
					// No timezone in the string: use the default one
					timeZone = TimeZone.getDefault();
					// With no zone in the text the string is parsed in the JVM default zone.
					tempDate = DATEFORMAT_NOTMZ.get().parse(dateTime);
				}
			} catch (ParseException ex) {
			} finally {
				// A ParseException leaves value null; valueOf then answers UNDEFINED.
				this.value = tempDate;
			}
		} else {
			this.value = null;
		}

	}

	@SuppressWarnings("boxing")
	private DEDateTime(Date date, TimeZone tmz) {
		this.value = date;
		if (tmz != null) {
			this.timeZone = tmz;
		} else {
			this.timeZone = TimeZone.getDefault();
		}
	}

	@SuppressWarnings("boxing")
	private DEDateTime(GregorianCalendar calendar) {
		// Keeps the calendar's zone as originalTmz so toObject rebuilds the calendar in that same
		// zone.
		this.value = calendar.getTime();
		this.originalTmz = calendar.getTimeZone();
		this.timeZone = this.originalTmz;
	}

	public TimeZone getTimeZone() {
		return this.timeZone;
	}

	@Override
	public boolean isNull() {
		return this.value == null;
	}

	@Override
	public boolean isUndefined() {
		return (this == UNDEFINED);
	}

	@Override
	public int compareTo(DEType other) {
		return value.compareTo(other.toDEDateTime().dateTimeValue());
	}

	@Override
	public DENum deCompareTo(DEType other) {
		DENum result = DENum.UNDEFINED;
		DEDateTime o = other.toDEDateTime();

		if (!this.isUndefined() && !o.isUndefined()) {
			result = DENum.valueOf(value.compareTo(o.value));
		}

		return result;

	}

	/**
	 * 
	 * @param value
	 *            acceptable format/s
	 *            <ul>
	 *            <li><em>{@code yyyy-MM-dd HH:mm:ss}</em> + <em>{@code TMZ.pattern()}</em></li>
	 *            <ul>
	 *            <li> AAA = non {@code "Z"} ID</li>
	 *            <li>
	 *            {@code "Z"} or {@code +/-HH:MM}
	 *            </ul>
	 *            <li><em>{@code yyyy-MM-dd HH:mm:ss}</em></li>
	 *            </ul>
	 * @return if (!{@code value}) return {@link #UNDEFINED}
	 */
	public static DEDateTime valueOf(String value) {
		DEDateTime deDateTime = UNDEFINED;

		if (value != null) {
			deDateTime = new DEDateTime(value);
			if (deDateTime.isNull())
				deDateTime = UNDEFINED;
		}

		return deDateTime;
	}

	public static DEDateTime valueOf(Date value, TimeZone tmz) {
		DEDateTime deDateTime = UNDEFINED;

		if (value != null) {
			deDateTime = new DEDateTime(value, tmz);
		}

		return deDateTime;
	}

	public static DEDateTime valueOf(GregorianCalendar calendar) {
		DEDateTime deDateTime = UNDEFINED;

		if (calendar != null) {
			deDateTime = new DEDateTime(calendar);
		}

		return deDateTime;
	}

	static DEDateTime convert(DEBool deBool) {
		return UNDEFINED;
	}

	static DEDateTime convert(DEString deString) {
		return Macros.DTVAL(deString);
	}

	static DEDateTime convert(DENum deNum) {
		return UNDEFINED;
	}

	static DEDateTime convert(DEDateTime deDateTime) {
		return deDateTime;
	}

	static DEDateTime convert(DEDate deDate) {
		return Macros.DTVAL(DEString.valueOf(Macros.DSTR(deDate) + " 00:00:00"));
	}

	static DEDateTime convert(DETime deTime) {
		// Time values are anchored to the date 01/01/1900 before being parsed by DTVAL.
		return Macros.DTVAL(DEString.valueOf("01/01/1900 " + Macros.TSTR(deTime)));
	}

	static DEDateTime convert(DEQuantity deQuantity) {
		return UNDEFINED;
	}

	@Override
	public Object toObject() {
		// Prefers the zone of the source calendar and falls back to the zone chosen when parsing.
		final TimeZone tmz = originalTmz != null ? originalTmz : timeZone;
		final GregorianCalendar calendar = new GregorianCalendar(tmz);
		calendar.setTime(value);

		return calendar;
	}

	public Date dateTimeValue() {
		return value;
	}

	public long longValue() {
		long result = DENum.UNDEFINED.longValue();

		if (value != null) {
			result = value.getTime();
		}

		return result;
	}

	@Override
	public DENum toDENum() {
		return DENum.convert(this);
	}

	@Override
	public DEString toDEString() {
		return DEString.convert(this);
	}

	@Override
	public DEBool toDEBool() {
		return DEBool.convert(this);
	}

	@Override
	public DEDate toDEDate() {
		return DEDate.convert(this);
	}

	@Override
	public DETime toDETime() {
		return DETime.convert(this);
	}

	@Override
	public DEDateTime toDEDateTime() {
		return convert(this);
	}

	@Override
	public DEQuantity toDEQuantity() {
		return DEQuantity.convert(this);
	}
}
