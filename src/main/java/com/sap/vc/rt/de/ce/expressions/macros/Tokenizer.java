package com.sap.vc.rt.de.ce.expressions.macros;

/**
 * Tokenizes a format string.
 */
final class Tokenizer {

	Tokenizer(String s) {
		this.s = s;
		p = 0;
	}

	boolean hasMore() {
		return p < s.length();
	}

	int size() {
		return s.length() - p;
	}

	/**
	 * Past the end this returns 0 instead of throwing, so callers can check for 0 as end of input.
	 */
	char charAt(int i) {
		char c = 0;
		if (i < size())
			c = s.charAt(p + i);
		return c;
	}

	/**
	 * @param i
	 *            a character offset
	 */
	void match(int i) {
		// The position may move past the end; size() then turns negative and hasMore() is false.
		p += i;
	}

	/**
	 * @param s
	 *            a (not null) pattern
	 * @return <code>true</code> if the pattern matches
	 */
	boolean match(String s) {
		boolean result = false;
		// Matches at the current position and consumes the pattern only on success.
		if (this.s.startsWith(s, p)) {
			result = true;
			match(s.length());
		}
		return result;
	}

	private String s;
	private int p;
}
