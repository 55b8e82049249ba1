/*
 * Integer codes for each kind of token the expression parser uses: logical, comparison and
 * arithmetic operators in symbol and word form, literals, built-in function keywords, punctuation,
 * and lexical pieces such as whitespace, escapes and comments.
 */
package com.sap.vc.rt.de.ce.expressions;

/**	This is the interface of the token types
 * used in the expression parser.
 */
public interface DEParserTokenTypes {
	/**
	 * A token is identified by its code alone, so every value here must stay distinct.
	 */
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int OR = 4;
	int LITERAL_OR = 5;
	int AND = 6;
	int LITERAL_AND = 7;
	int EQ = 8;
	int NEQ = 9;
	int NEQ2 = 10;
	int GT = 11;
	int GE = 12;
	int LT = 13;
	int LE = 14;
	int PLUS = 15;
	int MINUS = 16;
	int CONCAT = 17;
	int MULT = 18;
	int DIV = 19;
	int MOD = 20;
	int NOT = 21;
	int LITERAL_NOT = 22;
	int LPAREN = 23;
	int RPAREN = 24;
	int NUM_LIT = 25;
	int COL = 26;
	int LITERAL_null = 27;
	int LITERAL_false = 28;
	int LITERAL_true = 29;
	int ID = 30;
	int STRING_LIT = 31;
	int LITERAL_q = 32;
	int LITERAL_ISNULL = 33;
	int LITERAL_IF = 34;
	int LITERAL_ISUNDEFINED = 35;
	int LITERAL_FORMAT = 36;
	int LITERAL_NVL = 37;
	int LITERAL_TRANSLATE = 38;
	int AT = 39;
	int DOT = 40;
	int COMMA = 41;
	int WS = 42;
	int ESCAPE_DQ = 43;
	int ESCAPE_SQ = 44;
	int DIGIT = 45;
	int EXP = 46;
	int COMMENT = 47;
}
