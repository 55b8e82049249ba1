package com.sap.vc.rt.de.ce.expressions;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/** DEScanner splits the code of an expression into the tokens
 * read by DEParser.
 */
class DEScanner implements TokenStream, DEParserTokenTypes {
	private static final Map<String, Integer> literals = new HashMap<String, Integer>();

	static {
		// The keywords are the quoted entries of the parser's token names, e.g. "IF" is token 34.
		for (int i = 0; i < DEParser._tokenNames.length; i++) {
			String name = DEParser._tokenNames[i];
			if (name.startsWith("\""))
				literals.put(name.substring(1, name.length() - 1), Integer.valueOf(i));
		}
	}

	private final Reader reader;
	private String code;
	private int pos;

	DEScanner(Reader reader) {
		this.reader = reader;
	}

	public Token nextToken() throws TokenStreamException {
		// The whole reader is drained on the first call; later calls only move pos through code.
		if (code == null)
			code = read();
		skipWhitespaceAndComments();
		int start = pos;
		int type;
		String text = null;
		if (pos >= code.length())
			type = Token.EOF_TYPE;
		else if (isDigit(peek(0)))
			type = number();
		else if (peek(0) == '"' || peek(0) == '\'') {
			type = STRING_LIT;
			text = string();
		} else if (Character.isLetter(peek(0)) || peek(0) == '_') {
			while (Character.isLetterOrDigit(peek(0)) || peek(0) == '_')
				pos++;
			// Lookup is exact, so keywords are case sensitive: "IF" is a keyword, "If" is an ID.
			Integer literal = literals.get(code.substring(start, pos));
			type = literal != null ? literal.intValue() : ID;
		} else
			type = symbol();
		// String tokens carry the unescaped text with both quotes; every other token carries its
		// raw slice of the code.
		CommonToken token = new CommonToken(type, text != null ? text : code.substring(start, pos));
		// Line and column count from 1, as the parser's error messages expect.
		int lineStart = code.lastIndexOf('\n', start - 1) + 1;
		token.setLine(code.substring(0, start).split("\n", -1).length);
		// Example: in "\n ab", "ab" starts at 2, lineStart is 1, so the column is 2.
		token.setColumn(start - lineStart + 1);
		return token;
	}

	private String read() throws TokenStreamException {
		StringBuilder sb = new StringBuilder();
		try {
			for (int c = reader.read(); c >= 0; c = reader.read())
				sb.append((char) c);
		} catch (IOException e) {
			throw new TokenStreamException(e);
		}
		return sb.toString();
	}

	/**
	 * Past the end this returns 0, which no rule of the scanner accepts.
	 */
	private char peek(int i) {
		return pos + i < code.length() ? code.charAt(pos + i) : 0;
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private void skipWhitespaceAndComments() throws TokenStreamException {
		while (true) {
			if (Character.isWhitespace(peek(0)))
				pos++;
			else if (peek(0) == '/' && peek(1) == '*') {
				int end = code.indexOf("*/", pos + 2);
				if (end < 0)
					throw new TokenStreamException("unterminated comment at position " + (pos + 1));
				pos = end + 2;
			} else
				return;
		}
	}

	/**
	 * Digits, then '.' and digits, then an exponent; the '.' and the exponent are taken only when
	 * digits follow them, so "1.x" is a number and a DOT.
	 */
	private int number() {
		skipDigits();
		if (peek(0) == '.' && isDigit(peek(1))) {
			pos++;
			skipDigits();
		}
		if ((peek(0) == 'e' || peek(0) == 'E')
				&& (isDigit(peek(1)) || (peek(1) == '+' || peek(1) == '-') && isDigit(peek(2)))) {
			// Skips the 'e' and either the sign or the first exponent digit, e.g. "2e3" passes
			// "e3".
			pos += 2;
			skipDigits();
		}
		return NUM_LIT;
	}

	private void skipDigits() {
		while (isDigit(peek(0)))
			pos++;
	}

	/**
	 * The text keeps both quotes; a backslash before the string's own quote is dropped, every
	 * other character is kept as written.
	 */
	private String string() throws TokenStreamException {
		int start = pos;
		char quote = code.charAt(pos++);
		StringBuilder sb = new StringBuilder().append(quote);
		while (peek(0) != quote) {
			// Past the end peek gives 0, which never equals a quote, so the loop reaches this
			// check instead of ending.
			if (pos >= code.length())
				throw new TokenStreamException("unterminated string at position " + (start + 1));
			// Only a backslash before this string's own quote is dropped; "a\b" keeps its
			// backslash.
			if (peek(0) == '\\' && peek(1) == quote)
				pos++;
			sb.append(code.charAt(pos++));
		}
		pos++;
		return sb.append(quote).toString();
	}

	private boolean match(char c) {
		boolean result = peek(0) == c;
		if (result)
			pos++;
		return result;
	}

	private int symbol() throws TokenStreamException {
		char c = code.charAt(pos++);
		switch (c) {
		case '|':
			if (match('|'))
				return OR;
			// A single '|' is no operator and falls through to the exception, while a single '&'
			// is CONCAT.
			break;
		case '&':
			return match('&') ? AND : CONCAT;
		case '=':
			// Both "=" and "==" give EQ.
			match('=');
			return EQ;
		case '!':
			return match('=') ? NEQ : NOT;
		case '<':
			// '>' is tried first, so "<>" gives NEQ2 before "<=" or "<" is considered.
			return match('>') ? NEQ2 : match('=') ? LE : LT;
		case '>':
			return match('=') ? GE : GT;
		case '+':
			return PLUS;
		case '-':
			return MINUS;
		case '*':
			return MULT;
		case '/':
			return DIV;
		case '%':
			return MOD;
		case '(':
			return LPAREN;
		case ')':
			return RPAREN;
		case ':':
			return COL;
		case '@':
			return AT;
		case '.':
			return DOT;
		case ',':
			return COMMA;
		}
		// pos is already past c, so it equals the 1-based position of c.
		throw new TokenStreamException("unexpected char '" + c + "' at position " + pos);
	}
}
