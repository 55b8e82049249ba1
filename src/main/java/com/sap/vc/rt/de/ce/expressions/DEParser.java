/*
 * Evaluates an expression while parsing it, with no syntax tree: each rule method reads tokens
 * with two-token lookahead and returns the DEType value of what it matched. start calls expr,
 * which descends through pre5_expr (OR), pre4_expr (AND), pre3_expr (one comparison), pre2_expr
 * (plus, minus, concat), pre1_expr (multiply, divide, modulo) and pre0_expr (signs and NOT) down
 * to atom, which picks a parenthesised expression, a literal, a parameter reference or a macro
 * call. Parameter values come from param_resolver through a cache that start clears, and macro
 * calls reach the Macros object through ReflectionDispatcher. Trial parses mark the stream, raise
 * inputState.guessing and rewind, and value actions are guarded by guessing==0, so nothing is
 * computed or resolved during a trial. Operands that cannot be converted give an UNDEFINED result
 * rather than an exception.
 */
package com.sap.vc.rt.de.ce.expressions;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.SemanticException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import com.sap.vc.rt.de.ce.expressions.macros.Macros;
import com.sap.vc.rt.de.ce.expressions.types.DEBool;
import com.sap.vc.rt.de.ce.expressions.types.DEDate;
import com.sap.vc.rt.de.ce.expressions.types.DEDateTime;
import com.sap.vc.rt.de.ce.expressions.types.DENum;
import com.sap.vc.rt.de.ce.expressions.types.DEQuantity;
import com.sap.vc.rt.de.ce.expressions.types.DEString;
import com.sap.vc.rt.de.ce.expressions.types.DETime;
import com.sap.vc.rt.de.ce.expressions.types.DEType;
import com.sap.vc.rt.de.ce.expressions.types.DEUnknown;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The resolver, translator, Macros object and parameter cache are instance fields that the setters
 * replace, so one instance keeps its configuration across calls to start.
 */
@SuppressWarnings("unchecked")
class DEParser extends LLkParser       implements DEParserTokenTypes
 {
  /**
   * The default resolver answers UNDEFINED for every parameter, so expressions can be evaluated
   * before setParameterResolver is called.
   */
  private IParameterResolver          param_resolver    = new IParameterResolver() {
                                                                @Override
                                                                public DEUnknown getExtendedValue(Parameter param) {
                                                                  return DEUnknown.UNDEFINED;
                                                                }
                                                              };
  /**
   * Receiver for macro calls through ReflectionDispatcher. It is built with the JVM default locale
   * and time zone, and only the locale can be changed later through setLocale.
   */
  private Macros                      macros            = new Macros(Locale.getDefault(), TimeZone.getDefault());
  /**
   * Maps Parameter.toString() to the resolved value for one evaluation. start clears it, so
   * repeated references to one parameter within an expression reach the resolver only once.
   */
  private HashMap                     paramcache        = new HashMap();
  /**
   * The default translator returns its input, so TRANSLATE and FORMAT pass text through unchanged
   * until setTranslationService is called.
   */
  private ITranslationService translator        = new ITranslationService() {
                                                                @Override
                                                                public String getText(String text) {
                                                                  return text;
                                                                }
                                                              };


  /**
   * Applies to parameters not yet cached; start clears the cache at the beginning of each
   * evaluation.
   */
  final void setParameterResolver(IParameterResolver r) {
    param_resolver = r;
  }

  final void setTranslationService(ITranslationService t) {
    translator = t;
  }

  /**
   * Changes the locale of the existing Macros object; its time zone stays the JVM default captured
   * when the field was initialised.
   */
  final void setLocale(Locale l) {
    macros.setLocale(l);
  }

  /**
   * The first lookup of a key asks param_resolver and stores the answer, storing a null answer as
   * UNDEFINED. Later lookups with the same toString key return the stored value, so parameters
   * whose toString texts are equal share one value.
   */
  private DEUnknown getExtendedValue(Parameter param) {
    DEUnknown res = null;
    String key = param.toString();
    if (paramcache.containsKey(key)) {
      res = (DEUnknown)paramcache.get(key);
    } else {
      res = param_resolver.getExtendedValue(param);
      if (res == null) {
        res = DEUnknown.UNDEFINED;
      }
      paramcache.put(key, res);
    }
    return res;
  }

  /**
   * Returns null instead of throwing, so num_literal can fall through to its next attempt.
   */
  private Double parseDouble(String d) {
    try {
      return Double.valueOf(d);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Same null-on-failure contract as parseDouble. num_literal tries this first so that whole
   * numbers stay integral.
   */
  private Long parseLong(String d) {
    try {
      return Long.valueOf(d);
    } catch (NumberFormatException e) {
      return null;
    }
  }

/**
 * k is the number of lookahead tokens. The public constructors fix it at 2, which the LA(2) tests
 * in the rules rely on; tokenNames lets error messages name tokens.
 */
protected DEParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
}

public DEParser(TokenBuffer tokenBuf) {
  this(tokenBuf,2);
}

protected DEParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
}

public DEParser(TokenStream lexer) {
  this(lexer,2);
}

/**
 * Shares input state with another parser, also with a lookahead of 2.
 */
public DEParser(ParserSharedInputState state) {
  super(state,2);
  tokenNames = _tokenNames;
}

	/**
	 * Entry point. The cache is cleared first so that each evaluation sees fresh parameter values.
	 * The whole input must then be one expression followed by EOF, otherwise a
	 * RecognitionException or TokenStreamException escapes.
	 */
	public final DEType  start() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		
		paramcache.clear();
		
		
		v=expr();
		match(Token.EOF_TYPE);
		// Final normalisation: any undefined result becomes the plain DEUnknown.UNDEFINED, and a
		// defined DEUnknown, for example a parameter value, is turned into its concrete type by
		// toDEType.
		if ( inputState.guessing==0 ) {
			if ( v.isUndefined() )
			  v = DEUnknown.UNDEFINED;
			else if ( v instanceof DEUnknown)
			  v = ((DEUnknown)v).toDEType();
		}
		return v;
	}
	
	/**
	 * Single entry for a full expression. start, parentheses, the keyword macros and argument
	 * lists all use it, and it begins at the lowest precedence level.
	 */
	public final DEType  expr() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		v=pre5_expr();
		return v;
	}
	
	/**
	 * Left-associative OR chain accepting both the OR token and token 5, the quoted OR keyword in
	 * _tokenNames. Every operand is parsed and evaluated because its tokens must be consumed, but
	 * the result follows the left value: true OR x gives true, false OR x gives x converted to
	 * boolean, and an undefined left side keeps its own boolean form whatever is on the right.
	 */
	public final DEType  pre5_expr() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		DEType v2 = DEUnknown.UNDEFINED;
		
		
		v=pre4_expr();
		{
		_loop6:
		do {
			if ((LA(1)==OR||LA(1)==5)) {
				{
				switch ( LA(1)) {
				case OR:
				{
					match(OR);
					break;
				}
				case 5:
				{
					match(5);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				v2=pre4_expr();
				if ( inputState.guessing==0 ) {
					DEBool vxx = v.toDEBool(), vyy = v2.toDEBool();
					if(vxx.booleanValue() || v.isUndefined()) v = vxx; else v = vyy;
				}
			}
			else {
				break _loop6;
			}
			
		} while (true);
		}
		return v;
	}
	
	/**
	 * AND chain that mirrors pre5_expr, with token 7 as the keyword form. A defined true left side
	 * yields the boolean of the right side, and any other left side is kept, so false AND x stays
	 * false.
	 */
	public final DEType  pre4_expr() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		DEType v2 = DEUnknown.UNDEFINED;
		
		
		v=pre3_expr();
		{
		_loop9:
		do {
			if ((LA(1)==AND||LA(1)==7)) {
				{
				switch ( LA(1)) {
				case AND:
				{
					match(AND);
					break;
				}
				case 7:
				{
					match(7);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				v2=pre3_expr();
				if ( inputState.guessing==0 ) {
					DEBool vxx = v.toDEBool(), vyy = v2.toDEBool();
					if(vxx.booleanValue() && !v.isUndefined()) v = vyy; else v = vxx;
				}
			}
			else {
				break _loop9;
			}
			
		} while (true);
		}
		return v;
	}
	
	/**
	 * At most one comparison is consumed here and then the method returns. In a = b = c the second
	 * EQ is accepted by no caller, so the parse fails unless parentheses are used. The follow
	 * tokens listed first are the ones that may end an operand that has no comparison.
	 */
	public final DEType  pre3_expr() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		DEType v2 = DEUnknown.UNDEFINED;
		
		
		v=pre2_expr();
		switch ( LA(1)) {
		case EOF:
		case OR:
		case 5:
		case AND:
		case 7:
		case RPAREN:
		case COMMA:
		{
			break;
		}
		case EQ:
		{
			match(EQ);
			v2=pre2_expr();
			if ( inputState.guessing==0 ) {
				// Every comparison reduces to the sign of deCompareTo: comparing 3 with 5 gives a
				// negative value, so 3 < 5 is true and 3 >= 5 is false. An undefined comparison
				// result gives DEBool.UNDEFINED.
				DENum vxx = v.deCompareTo(v2);
				if(vxx.isUndefined()) v = DEBool.UNDEFINED;
				else v = DEBool.valueOf(vxx.longValue()==0L);
			}
			break;
		}
		case NEQ:
		case NEQ2:
		{
			// NEQ and NEQ2 are two spellings with the same meaning.
			switch ( LA(1)) {
			case NEQ:
			{
				match(NEQ);
				break;
			}
			case NEQ2:
			{
				match(NEQ2);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			v2=pre2_expr();
			if ( inputState.guessing==0 ) {
				DENum vxx = v.deCompareTo(v2);
				if(vxx.isUndefined()) v = DEBool.UNDEFINED;
				else v = DEBool.valueOf(vxx.longValue()!=0L);
			}
			break;
		}
		case GT:
		{
			match(GT);
			v2=pre2_expr();
			if ( inputState.guessing==0 ) {
				DENum vxx = v.deCompareTo(v2);
				if(vxx.isUndefined()) v = DEBool.UNDEFINED;
				else v = DEBool.valueOf(vxx.longValue()>0L);
			}
			break;
		}
		case GE:
		{
			match(GE);
			v2=pre2_expr();
			if ( inputState.guessing==0 ) {
				DENum vxx = v.deCompareTo(v2);
				if(vxx.isUndefined()) v = DEBool.UNDEFINED;
				else v = DEBool.valueOf(vxx.longValue()>=0L);
			}
			break;
		}
		case LT:
		{
			match(LT);
			v2=pre2_expr();
			if ( inputState.guessing==0 ) {
				DENum vxx = v.deCompareTo(v2);
				if(vxx.isUndefined()) v = DEBool.UNDEFINED;
				else v = DEBool.valueOf(vxx.longValue()<0L);
			}
			break;
		}
		case LE:
		{
			match(LE);
			v2=pre2_expr();
			if ( inputState.guessing==0 ) {
				DENum vxx = v.deCompareTo(v2);
				if(vxx.isUndefined()) v = DEBool.UNDEFINED;
				else v = DEBool.valueOf(vxx.longValue()<=0L);
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return v;
	}
	
	/**
	 * Left-associative additive level, so a - b + c is read as (a - b) + c. Plus and minus first
	 * try both operands as quantities and then both as numbers, and concat works on strings.
	 */
	public final DEType  pre2_expr() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		DEType v2 = DEUnknown.UNDEFINED;
		
		
		v=pre1_expr();
		{
		_loop16:
		do {
			switch ( LA(1)) {
			case PLUS:
			{
				match(PLUS);
				v2=pre1_expr();
				if ( inputState.guessing==0 ) {
					// If both sides are quantities and matchingUnit accepts their units, the
					// BigDecimal values are added and the left unit is kept, so 2 and 3 in one
					// unit give 5 in that unit. Units it rejects give an undefined quantity. If
					// neither side is a quantity the sum is numeric, and undefined when either
					// side is not numeric. If exactly one side is a quantity the result is
					// undefined.
					DEQuantity vxx = v.toDEQuantity(), wyy = v2.toDEQuantity();
					if(!vxx.isUndefined() && !wyy.isUndefined()) {
					  if ( vxx.matchingUnit(wyy) )
					    v = DEQuantity.valueOf(vxx.bigDecimalValue().add(wyy.bigDecimalValue()),vxx.unitValue());
					  else
					    v = DEQuantity.UNDEFINED;
					} else if(vxx.isUndefined() && wyy.isUndefined()) {
					  DENum vdxx = v.toDENum(), wdyy = v2.toDENum();
					  if(!vdxx.isUndefined() && !wdyy.isUndefined()) {
					    v = vdxx.add(wdyy);
					  }
					  else
					    v = DENum.UNDEFINED;
					} else
					  v = DEQuantity.UNDEFINED;
					}
				break;
			}
			case MINUS:
			{
				match(MINUS);
				v2=pre1_expr();
				if ( inputState.guessing==0 ) {
					// Same case split as for plus, subtracting the right side from the left.
					DEQuantity vxx = v.toDEQuantity(), wyy = v2.toDEQuantity();
					if(!vxx.isUndefined() && !wyy.isUndefined()) {
					  if ( vxx.matchingUnit(wyy) )
					    v = DEQuantity.valueOf(vxx.bigDecimalValue().subtract(wyy.bigDecimalValue()),vxx.unitValue());
					  else
					    v = DEQuantity.UNDEFINED;
					} else if(vxx.isUndefined() && wyy.isUndefined()) {
					  DENum vdxx = v.toDENum(), wdyy = v2.toDENum();
					  if(!vdxx.isUndefined() && !wdyy.isUndefined()) {
					    v = vdxx.subtract(wdyy);
					  }
					  else
					    v = DENum.UNDEFINED;
					} else
					  v = DEQuantity.UNDEFINED;
					}
				break;
			}
			case CONCAT:
			{
				match(CONCAT);
				v2=pre1_expr();
				if ( inputState.guessing==0 ) {
					// The result is undefined only when both sides are; if just one side is
					// undefined, its stringValue is still concatenated.
					DEString sxx = v.toDEString(), syy = v2.toDEString();
					  if(sxx.isUndefined() && syy.isUndefined())
					    v = DEString.UNDEFINED;
					  else
					    v = DEString.valueOf(sxx.stringValue()+syy.stringValue());
				}
				break;
			}
			default:
			{
				break _loop16;
			}
			}
		} while (true);
		}
		return v;
	}
	
	/**
	 * Multiplicative level. It is left-associative and binds tighter than pre2_expr, because
	 * pre2_expr calls it for each operand.
	 */
	public final DEType  pre1_expr() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		DEType v2      = DEUnknown.UNDEFINED;
		
		
		v=pre0_expr();
		{
		_loop19:
		do {
			switch ( LA(1)) {
			case MULT:
			{
				match(MULT);
				v2=pre0_expr();
				if ( inputState.guessing==0 ) {
					DEType v1 = v2;
					DEQuantity vxx = v.toDEQuantity();
					
					// a quantity may stand on either side of the product
					if ( vxx.isUndefined()) {
					  vxx = v2.toDEQuantity();
					  v1  = v;
					}
					// Example: for 4 * q, where q is the quantity 2.5 in some unit, the left side
					// is not a quantity, so vxx takes q and v1 takes 4. The result is 10.0 in the
					// unit of q.
					if ( vxx.isUndefined() ) {
					  DENum vdxx = v.toDENum(), wdyy = v2.toDENum();
					  if(!vdxx.isUndefined() && !wdyy.isUndefined()) {
					    v = v.toDENum().multiply(v2.toDENum());
					  }
					  else
					    v = DENum.UNDEFINED;
					} else {
					  // The non-quantity factor must convert to a number, otherwise the product is
					  // an undefined quantity.
					  DENum wdxx = v1.toDENum();
					  if ( wdxx.isUndefined() )
					    v = DEQuantity.UNDEFINED;
					  else
					    v = DEQuantity.valueOf(vxx.bigDecimalValue().multiply(wdxx.bigDecimalValue()),vxx.unitValue());
					}
				}
				break;
			}
			case DIV:
			{
				match(DIV);
				v2=pre0_expr();
				if ( inputState.guessing==0 ) {
					// Unlike multiplication, only a quantity on the left is treated as one. A
					// number divided by a quantity takes the numeric path.
					DEQuantity vxx = v.toDEQuantity();
					
					if ( vxx.isUndefined()) {
					  DENum vdxx = v.toDENum(), wdyy = v2.toDENum();
					  if(!vdxx.isUndefined() && !wdyy.isUndefined()) {
					    v = vdxx.divide(wdyy);
					  }
					  else
					    v = DENum.UNDEFINED;
					} else {
					  // The quantity is divided using the DENum.MC MathContext; BigDecimal.divide
					  // without a MathContext throws ArithmeticException on a non-terminating
					  // result such as 1/3.
					  DENum wdxx = v2.toDENum();
					  if ( wdxx.isUndefined() )
					    v = DEQuantity.UNDEFINED;
					  else
					    v = DEQuantity.valueOf(vxx.bigDecimalValue().divide(wdxx.bigDecimalValue(),DENum.MC),vxx.unitValue());
					}
				}
				break;
			}
			case MOD:
			{
				match(MOD);
				v2=pre0_expr();
				if ( inputState.guessing==0 ) {
					// Remainder uses the same split as division and keeps the unit of the left
					// quantity. BigDecimal remainder takes the sign of the dividend, so -7 rem 3
					// is -1.
					DEQuantity vxx = v.toDEQuantity();
					
					if ( vxx.isUndefined()) {
					  DENum vdxx = v.toDENum(), wdyy = v2.toDENum();
					  if(!vdxx.isUndefined() && !wdyy.isUndefined()) {
					    v = vdxx.remainder(wdyy);
					  }
					  else
					    v = DENum.UNDEFINED;
					} else {
					  DENum wdxx = v2.toDENum();
					  if ( wdxx.isUndefined() )
					    v = DEQuantity.UNDEFINED;
					  else
					    v = DEQuantity.valueOf(vxx.bigDecimalValue().remainder(wdxx.bigDecimalValue()),vxx.unitValue());
					}
				}
				break;
			}
			default:
			{
				break _loop19;
			}
			}
		} while (true);
		}
		return v;
	}
	
	/**
	 * A sign or a run of NOT tokens applies only to the following atom, not to a whole product or
	 * comparison: -2 * 3 is read as (-2) * 3, and NOT a = b as (NOT a) = b. zeichen holds the
	 * sign, 1 or -1.
	 */
	public final DEType  pre0_expr() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		int zeichen = 1;
		
		
		// The keyword NOT can also start a parameter path, so a negation is tested first.
		if (!((LA(1)==NOT||LA(1)==22) && (_tokenSet_2.member(LA(2)))) && (_tokenSet_0.member(LA(1))) && (_tokenSet_1.member(LA(2)))) {
			v=atom();
		}
		else if ((LA(1)==PLUS||LA(1)==MINUS)) {
			{
			switch ( LA(1)) {
			case PLUS:
			{
				match(PLUS);
				break;
			}
			case MINUS:
			{
				match(MINUS);
				if ( inputState.guessing==0 ) {
					zeichen*= -1;
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			v=atom();
			if ( inputState.guessing==0 ) {
				// Under either sign an undefined atom becomes DENum.UNDEFINED, whatever its type.
				if ( v.isUndefined() ) {
				  v = DENum.UNDEFINED;
				} else if ( zeichen==-1 ) {
				  // Negation keeps the unit and the decimal value of a quantity.
				  DEQuantity vxx = v.toDEQuantity();
				  if(vxx.isUndefined())
				    v = v.toDENum().negate();
				  else
				    v = DEQuantity.valueOf(vxx.bigDecimalValue().negate(),vxx.unitValue());
				}
			}
		}
		else if ((LA(1)==NOT||LA(1)==22) && (_tokenSet_2.member(LA(2)))) {
			{
			// _cnt42 counts the NOT tokens read, and the loop will not exit before at least one
			// has been read.
			int _cnt42=0;
			_loop42:
			do {
				// Any run of NOT tokens is accepted, and zeichen flips each time, so an even number
				// of NOTs keeps the value. For example, NOT NOT true yields true.
				if ((LA(1)==NOT||LA(1)==22) && (_tokenSet_2.member(LA(2)))) {
					{
					switch ( LA(1)) {
					case NOT:
					{
						match(NOT);
						break;
					}
					case 22:
					{
						match(22);
						break;
					}
					default:
					{
						throw new NoViableAltException(LT(1), getFilename());
					}
					}
					}
					if ( inputState.guessing==0 ) {
						zeichen*= -1;
					}
				}
				else {
					if ( _cnt42>=1 ) { break _loop42; } else {throw new NoViableAltException(LT(1), getFilename());}
				}
				
				_cnt42++;
			} while (true);
			}
			v=atom();
			if ( inputState.guessing==0 ) {
				// The result is always a DEBool. An undefined atom gives DEBool.UNDEFINED,
				// otherwise the boolean of the atom is inverted when the number of NOTs is odd.
				if ( v.isUndefined() ) {
				  v = DEBool.UNDEFINED;
				}
				else {
				  DEBool vxx = v.toDEBool();
				  v = DEBool.valueOf(zeichen == -1 ? !vxx.booleanValue() : vxx.booleanValue());
				}
			}
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		return v;
	}
	
	/**
	 * Chooses the operand form from the first two tokens. The tests run in this order, so the
	 * first that matches wins; a macro call needs an opening parenthesis as its second token.
	 */
	public final DEType  atom() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		
		if ((LA(1)==LPAREN)) {
			match(LPAREN);
			v=expr();
			match(RPAREN);
		}
		else if ((_tokenSet_3.member(LA(1))) && (_tokenSet_4.member(LA(2)))) {
			v=literal();
		}
		else if ((_tokenSet_5.member(LA(1))) && (_tokenSet_6.member(LA(2)))) {
			v=parameter();
		}
		else if ((_tokenSet_7.member(LA(1))) && (LA(2)==LPAREN)) {
			v=macro();
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		return v;
	}
	
	/**
	 * The null and boolean keywords have their own tokens. Every other literal starts with NUM_LIT
	 * or STRING_LIT and is chosen by the tests below, in order.
	 */
	public final DEType  literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		
		switch ( LA(1)) {
		case 27:
		{
			v=null_literal();
			break;
		}
		case 28:
		case 29:
		{
			v=bool_literal();
			break;
		}
		default:
			// date and time: d/m/y h:m
			boolean synPredMatched46 = false;
			// This is a trial parse only: the tokens are matched with guessing raised and the
			// stream is then rewound, so date_time_literal starts from the same token. It precedes
			// the date test because both forms start with NUM_LIT DIV, and the date form would
			// stop before the time. Digit lengths are not checked here; date_literal_atom checks
			// them in the real parse.
			if (((LA(1)==NUM_LIT) && (LA(2)==DIV))) {
				int _m46 = mark();
				synPredMatched46 = true;
				inputState.guessing++;
				try {
					{
					match(NUM_LIT);
					match(DIV);
					match(NUM_LIT);
					match(DIV);
					match(NUM_LIT);
					match(NUM_LIT);
					match(COL);
					match(NUM_LIT);
					}
				}
				catch (RecognitionException pe) {
					synPredMatched46 = false;
				}
				rewind(_m46);
inputState.guessing--;
			}
			if ( synPredMatched46 ) {
				v=date_time_literal();
			}
			else {
				// date only: d/m/y
				boolean synPredMatched49 = false;
				if (((LA(1)==NUM_LIT) && (LA(2)==DIV))) {
					int _m49 = mark();
					synPredMatched49 = true;
					inputState.guessing++;
					try {
						{
						match(NUM_LIT);
						match(DIV);
						match(NUM_LIT);
						match(DIV);
						match(NUM_LIT);
						}
					}
					catch (RecognitionException pe) {
						synPredMatched49 = false;
					}
					rewind(_m49);
inputState.guessing--;
				}
				if ( synPredMatched49 ) {
					v=date_literal();
				}
				else if ((LA(1)==NUM_LIT) && (_tokenSet_8.member(LA(2)))) {
					v=num_literal();
				}
				else if ((LA(1)==NUM_LIT) && (LA(2)==COL)) {
					v=time_literal();
				}
				else if ((LA(1)==STRING_LIT) && (_tokenSet_8.member(LA(2)))) {
					v=string_literal();
				}
				else if ((LA(1)==STRING_LIT) && (LA(2)==32)) {
					v=quantity_literal();
				}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
}
			}
			return v;
		}
		
	public final DEType  parameter() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		String[] nodePathArray = null;
		String[] fieldPathArray = null;
		
		boolean synPredMatched86 = false;
		// The @@ form is tested by a trial parse first because a single AT also starts the @ field
		// path form.
		if (((LA(1)==AT) && (LA(2)==AT))) {
			int _m86 = mark();
			synPredMatched86 = true;
			inputState.guessing++;
			try {
				{
				match(AT);
				match(AT);
				}
			}
			catch (RecognitionException pe) {
				synPredMatched86 = false;
			}
			rewind(_m86);
inputState.guessing--;
		}
		if ( synPredMatched86 ) {
			match(AT);
			match(AT);
			if ( inputState.guessing==0 ) {
				// Both paths are null for @@, and the cache key is the toString of that Parameter.
				v=getExtendedValue(new Parameter(null, null));
			}
		}
		else if ((_tokenSet_5.member(LA(1))) && (_tokenSet_6.member(LA(2)))) {
			{
			// These labels are the tokens that tokenOrID accepts, so keywords such as the quoted
			// OR or IF tokens can name path elements.
			switch ( LA(1)) {
			case 5:
			case 7:
			case 22:
			case 27:
			case 28:
			case 29:
			case ID:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			{
				nodePathArray=parameter_elements();
				match(AT);
				break;
			}
			case AT:
			{
				match(AT);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			fieldPathArray=parameter_elements();
			if ( inputState.guessing==0 ) {
				v = getExtendedValue(new Parameter(nodePathArray, fieldPathArray));
			}
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		return v;
	}
	
	/**
	 * A user macro is an ID followed by an argument list and is invoked by name through
	 * ReflectionDispatcher on the Macros object. The keyword tokens 33 to 38 go to internal_macro
	 * instead.
	 */
	public final DEType  macro() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		Token  macroName = null;
		DEType[] pars = null;
		
		switch ( LA(1)) {
		case ID:
		{
			macroName = LT(1);
			match(ID);
			pars=plist();
			if ( inputState.guessing==0 ) {
				// If an argument is undefined and ReflectionDispatcher does not report that
				// position as optional for this macro, the macro is not invoked and the result
				// stays DEUnknown.UNDEFINED.
				boolean nopinv = false;
				//Check for undefined and ignore those, which may
				//be missing in some named-parameter-calls
				for(int i=0; i<pars.length; i++) {
			    	if(pars[i].isUndefined() &&
			    	   !ReflectionDispatcher.isMacroParamOptional(macros,macroName.getText(),pars,i) ) {
			    	   nopinv = true;
			    	   break;
			    	}
				}
			
			    // generic reflection call
			    if( !nopinv ) {
				   v = ReflectionDispatcher.invoke(macros,macroName.getText(),pars);
			    }
			}
			break;
		}
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		{
			v=internal_macro();
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return v;
	}
	
	/**
	 * Four shapes are tried, longest first: with seconds and zone, with seconds, without seconds
	 * but with a zone, and with neither. The trials call tmz_literal, so its semantic checks
	 * reject bad offsets or unknown zones during the trial itself. The pieces are joined with
	 * spaces for DEDateTime.valueOf. Example: 31/12/24 23:59 +1:00 fails the first two trials,
	 * passes the third and gives "2024-12-31 23:59:00 +01:00".
	 */
	public final DEType  date_time_literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		
		boolean synPredMatched58 = false;
		if (((LA(1)==NUM_LIT) && (LA(2)==DIV))) {
			int _m58 = mark();
			synPredMatched58 = true;
			inputState.guessing++;
			try {
				{
				match(NUM_LIT);
				match(DIV);
				match(NUM_LIT);
				match(DIV);
				match(NUM_LIT);
				match(NUM_LIT);
				match(COL);
				match(NUM_LIT);
				match(COL);
				match(NUM_LIT);
				tmz_literal();
				}
			}
			catch (RecognitionException pe) {
				synPredMatched58 = false;
			}
			rewind(_m58);
inputState.guessing--;
		}
		if ( synPredMatched58 ) {
			DEType d=date_literal_atom();
			DEType t=time_literal_atom();
			DEType z=tmz_literal();
			if ( inputState.guessing==0 ) {
				v = DEDateTime.valueOf(d.toString()+' '+t.toString()+' '+z.toString());
			}
		}
		else {
			boolean synPredMatched61 = false;
			if (((LA(1)==NUM_LIT) && (LA(2)==DIV))) {
				int _m61 = mark();
				synPredMatched61 = true;
				inputState.guessing++;
				try {
					{
					match(NUM_LIT);
					match(DIV);
					match(NUM_LIT);
					match(DIV);
					match(NUM_LIT);
					match(NUM_LIT);
					match(COL);
					match(NUM_LIT);
					match(COL);
					match(NUM_LIT);
					}
				}
				catch (RecognitionException pe) {
					synPredMatched61 = false;
				}
				rewind(_m61);
inputState.guessing--;
			}
			if ( synPredMatched61 ) {
				DEType d=date_literal_atom();
				DEType t=time_literal_atom();
				if ( inputState.guessing==0 ) {
					v = DEDateTime.valueOf(d.toString()+' '+t.toString());
				}
			}
			else {
				boolean synPredMatched64 = false;
				if (((LA(1)==NUM_LIT) && (LA(2)==DIV))) {
					int _m64 = mark();
					synPredMatched64 = true;
					inputState.guessing++;
					try {
						{
						match(NUM_LIT);
						match(DIV);
						match(NUM_LIT);
						match(DIV);
						match(NUM_LIT);
						match(NUM_LIT);
						match(COL);
						match(NUM_LIT);
						tmz_literal();
						}
					}
					catch (RecognitionException pe) {
						synPredMatched64 = false;
					}
					rewind(_m64);
inputState.guessing--;
				}
				if ( synPredMatched64 ) {
					DEType d=date_literal_atom();
					DEType t=time_literal_atom();
					DEType z=tmz_literal();
					if ( inputState.guessing==0 ) {
						v = DEDateTime.valueOf(d.toString()+' '+t.toString()+' '+z.toString());
					}
				}
				else {
					boolean synPredMatched67 = false;
					if (((LA(1)==NUM_LIT) && (LA(2)==DIV))) {
						int _m67 = mark();
						synPredMatched67 = true;
						inputState.guessing++;
						try {
							{
							match(NUM_LIT);
							match(DIV);
							match(NUM_LIT);
							match(DIV);
							match(NUM_LIT);
							match(NUM_LIT);
							match(COL);
							match(NUM_LIT);
							}
						}
						catch (RecognitionException pe) {
							synPredMatched67 = false;
						}
						rewind(_m67);
inputState.guessing--;
					}
					if ( synPredMatched67 ) {
						DEType d=date_literal_atom();
						DEType t=time_literal_atom();
						if ( inputState.guessing==0 ) {
							v = DEDateTime.valueOf(d.toString()+' '+t.toString());
						}
					}
					else {
						throw new NoViableAltException(LT(1), getFilename());
					}
				}
				}}
				return v;
			}
			
	/**
	 * Turns the text from date_literal_atom into a java.sql.Date. Date.valueOf needs year, month
	 * and day separated by hyphens, which is the order the atom emits.
	 */
	public final DEType  date_literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		
		DEType d=date_literal_atom();
		if ( inputState.guessing==0 ) {
			v = DEDate.valueOf(Date.valueOf(d.toString()));
		}
		return v;
	}
	
	/**
	 * Example: "42" parses as the Long 42, while "4.2" fails as a Long and becomes the Double 4.2.
	 * A digit string beyond the long range also falls back to Double, and text that neither
	 * accepts yields DENum.UNDEFINED.
	 */
	public final DEType  num_literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		Token  n = null;
		
		n = LT(1);
		match(NUM_LIT);
		if ( inputState.guessing==0 ) {
			v = DENum.UNDEFINED;
			Long l = parseLong(n.getText());
			if(l != null) {
			  v = DENum.valueOf(l);
			}
			else {
			  Double d = parseDouble(n.getText());
			  if(d != null) {
			    v = DENum.valueOf(d);
			  }
			}
		}
		return v;
	}
	
	public final DEType  bool_literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		
		switch ( LA(1)) {
		case 28:
		{
			match(28);
			if ( inputState.guessing==0 ) {
				v = DEBool.FALSE;
			}
			break;
		}
		case 29:
		{
			match(29);
			if ( inputState.guessing==0 ) {
				v = DEBool.TRUE;
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return v;
	}
	
	/**
	 * The atom always supplies seconds, "00" when none are written, so 9:05 is passed to
	 * Time.valueOf as "9:05:00".
	 */
	public final DEType  time_literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		
		DEType t=time_literal_atom();
		if ( inputState.guessing==0 ) {
			v = DETime.valueOf(Time.valueOf(t.toString()));
		}
		return v;
	}
	
	/**
	 * Drops the first and last character of the token text, so the quoted literal 'abc' yields
	 * abc.
	 */
	public final DEType  string_literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		Token  s = null;
		
		s = LT(1);
		match(STRING_LIT);
		if ( inputState.guessing==0 ) {
			v = DEString.valueOf(s.getText().substring(1,s.getText().length()-1));
		}
		return v;
	}
	
	/**
	 * The token text, with its first and last characters removed, is converted by
	 * DEString.toDEQuantity. The q token after it only marks the literal as a quantity.
	 */
	public final DEType  quantity_literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		Token  d = null;
		
		d = LT(1);
		match(STRING_LIT);
		match(32);
		if ( inputState.guessing==0 ) {
			v = DEString.valueOf(d.getText().substring(1,d.getText().length()-1)).toDEQuantity();
		}
		return v;
	}
	
	/**
	 * null yields DEUnknown.UNDEFINED, the same value that unresolved parameters give with the
	 * default resolver.
	 */
	public final DEType  null_literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		
		match(27);
		if ( inputState.guessing==0 ) {
			v = DEUnknown.UNDEFINED;
		}
		return v;
	}
	
	/**
	 * Wraps the zone text as a DEString so that date_time_literal can append it.
	 */
	public final DEType  tmz_literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		
		DEType z=tmz_literal_atom();
		if ( inputState.guessing==0 ) {
			v = DEString.valueOf(z.toString());
		}
		return v;
	}
	
	/**
	 * Checks lengths only, not ranges: day and month may have up to two digits and the year two or
	 * four, and a two-digit year is prefixed with 20. Example: 7/3/99 gives "2099-3-7". Semantic
	 * failures throw even while guessing, which makes a trial parse that uses this rule fail.
	 */
	public final DEType  date_literal_atom() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		Token  d = null;
		Token  m = null;
		Token  y = null;
		
		d = LT(1);
		match(NUM_LIT);
		match(DIV);
		if ( !(d.getText().length()<=2) ) {
			throw new SemanticException("d.getText().length() <= 2");
		}
		m = LT(1);
		match(NUM_LIT);
		match(DIV);
		if ( !(m.getText().length()<=2) ) {
			throw new SemanticException("m.getText().length() <= 2");
		}
		y = LT(1);
		match(NUM_LIT);
		if ( !(y.getText().length()==2 || y.getText().length()==4) ) {
			throw new SemanticException("y.getText().length() == 2 || y.getText().length() == 4");
		}
		if ( inputState.guessing==0 ) {
			final StringBuilder sb = new StringBuilder();
			if(y.getText().length()==2) sb.append("20");
			sb.append(y.getText()).append('-').append(m.getText()).append('-').append(d.getText());
			v = DEString.valueOf(sb.toString());
		}
		return v;
	}
	
	public final DEType  time_literal_atom() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		Token  h = null;
		Token  m = null;
		Token  s = null;
		
		h = LT(1);
		match(NUM_LIT);
		match(COL);
		if ( !(h.getText().length()<=2) ) {
			throw new SemanticException("h.getText().length() <= 2");
		}
		m = LT(1);
		match(NUM_LIT);
		if ( !(m.getText().length()<=2) ) {
			throw new SemanticException("m.getText().length() <= 2");
		}
		{
		// Seconds are optional. PLUS, MINUS and ID are in the follow list so that a zone offset or
		// zone name can come straight after the minutes.
		switch ( LA(1)) {
		case COL:
		{
			match(COL);
			s = LT(1);
			match(NUM_LIT);
			if ( !(s.getText().length()<=2) ) {
				throw new SemanticException("s.getText().length() <= 2");
			}
			break;
		}
		case EOF:
		case OR:
		case 5:
		case AND:
		case 7:
		case EQ:
		case NEQ:
		case NEQ2:
		case GT:
		case GE:
		case LT:
		case LE:
		case PLUS:
		case MINUS:
		case CONCAT:
		case MULT:
		case DIV:
		case MOD:
		case RPAREN:
		case ID:
		case COMMA:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		if ( inputState.guessing==0 ) {
			final StringBuilder sb = new StringBuilder();
			sb.append(h.getText()).append(':').append(m.getText()).append(':');
			if(s==null) sb.append("00");
			else        sb.append(s.getText());
			v = DEString.valueOf(sb.toString());
		}
		return v;
	}
	
	/**
	 * A zone is either a signed offset or a named zone token. An offset needs an hour of at most
	 * two digits and at most 23, minutes of exactly 00 or 30, and hour and minutes together of at
	 * most 2300. So +5:30 gives "+05:30", while +23:30 fails because 2330 exceeds 2300.
	 */
	public final DEType  tmz_literal_atom() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		Token  tmz = null;
		Token  h = null;
		Token  m = null;
		
		switch ( LA(1)) {
		case 15:
		case 16:
		{
			DEType sign=signed_offset_literal();
			h = LT(1);
			match(NUM_LIT);
			match(COL);
			if ( !(h.getText().length()<=2 && Integer.parseInt(h.getText())<=23) ) {
				throw new SemanticException("h.getText().length() <= 2 && Integer.parseInt(h.getText()) <= 23");
			}
			m = LT(1);
			match(NUM_LIT);
			if ( !((m.getText().equals("00") || m.getText().equals("30"))
								&& Integer.parseInt(h.getText()+m.getText())<=2300) ) {
				throw new SemanticException("(m.getText().equals(\"00\") || m.getText().equals(\"30\")) && Integer.parseInt(h.getText()+m.getText()) <= 2300");
			}
			if ( inputState.guessing==0 ) {
				v = DEString.valueOf(sign.toString()+(h.getText().length()==1?"0"+h.getText():h.getText())+":"+m.getText());
			}
			break;
		}
		// A named zone is accepted only when DEDateTime.tmzID2Offset returns an offset for its
		// text.
		case 30:
		{
			tmz = LT(1);
			match(30);
			if ( !(DEDateTime.tmzID2Offset(tmz.getText())!=null) ) {
				throw new SemanticException("DEDateTime.tmzID2Offset(tmz.getText()) != null");
			}
			if ( inputState.guessing==0 ) {
				v = DEString.valueOf(tmz.getText());
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return v;
	}
	
	public final DEType  signed_offset_literal() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		
		switch ( LA(1)) {
		case PLUS:
		{
			match(PLUS);
			if ( inputState.guessing==0 ) {
				v = DEString.valueOf("+");
			}
			break;
		}
		case MINUS:
		{
			match(MINUS);
			if ( inputState.guessing==0 ) {
				v = DEString.valueOf("-");
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return v;
	}
	
	/**
	 * Returns the text of a keyword or identifier token, so reserved words can serve as parameter
	 * path elements. Only the variable of the matched case is set.
	 */
	public final String  tokenOrID() throws RecognitionException, TokenStreamException {
		String s = null;
		
		Token  orToken = null;
		Token  andToken = null;
		Token  notToken = null;
		Token  nullToken = null;
		Token  falseToken = null;
		Token  trueToken = null;
		Token  idToken = null;
		Token  qToken = null;
		Token  isnullToken = null;
		Token  ifToken = null;
		Token  isundefinedToken = null;
		Token  formatToken = null;
		Token  nvlToken = null;
		Token  translateToken = null;
		
		switch ( LA(1)) {
		case 5:
		{
			orToken = LT(1);
			match(5);
			if ( inputState.guessing==0 ) {
				s = orToken.getText();
			}
			break;
		}
		case 7:
		{
			andToken = LT(1);
			match(7);
			if ( inputState.guessing==0 ) {
				s = andToken.getText();
			}
			break;
		}
		case 22:
		{
			notToken = LT(1);
			match(22);
			if ( inputState.guessing==0 ) {
				s = notToken.getText();
			}
			break;
		}
		case 27:
		{
			nullToken = LT(1);
			match(27);
			if ( inputState.guessing==0 ) {
				s = nullToken.getText();
			}
			break;
		}
		case 28:
		{
			falseToken = LT(1);
			match(28);
			if ( inputState.guessing==0 ) {
				s = falseToken.getText();
			}
			break;
		}
		case 29:
		{
			trueToken = LT(1);
			match(29);
			if ( inputState.guessing==0 ) {
				s = trueToken.getText();
			}
			break;
		}
		case ID:
		{
			idToken = LT(1);
			match(ID);
			if ( inputState.guessing==0 ) {
				s = idToken.getText();
			}
			break;
		}
		case 32:
		{
			qToken = LT(1);
			match(32);
			if ( inputState.guessing==0 ) {
				s = qToken.getText();
			}
			break;
		}
		case 33:
		{
			isnullToken = LT(1);
			match(33);
			if ( inputState.guessing==0 ) {
				s = isnullToken.getText();
			}
			break;
		}
		case 34:
		{
			ifToken = LT(1);
			match(34);
			if ( inputState.guessing==0 ) {
				s = ifToken.getText();
			}
			break;
		}
		case 35:
		{
			isundefinedToken = LT(1);
			match(35);
			if ( inputState.guessing==0 ) {
				s = isundefinedToken.getText();
			}
			break;
		}
		case 36:
		{
			formatToken = LT(1);
			match(36);
			if ( inputState.guessing==0 ) {
				s = formatToken.getText();
			}
			break;
		}
		case 37:
		{
			nvlToken = LT(1);
			match(37);
			if ( inputState.guessing==0 ) {
				s = nvlToken.getText();
			}
			break;
		}
		case 38:
		{
			translateToken = LT(1);
			match(38);
			if ( inputState.guessing==0 ) {
				s = translateToken.getText();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return s;
	}
	
	/**
	 * Recursive: one element, or an element, a DOT and the remaining elements. The rest is copied
	 * one place to the right and the element goes first, so a.b.c yields {"a","b","c"}. During a
	 * trial parse the empty initial array is returned.
	 */
	public final String[]  parameter_elements() throws RecognitionException, TokenStreamException {
		String[] v = new String[0];
		
		
		String element = null, rest[] = null;
		
		if ((_tokenSet_9.member(LA(1))) && (_tokenSet_10.member(LA(2)))) {
			element=tokenOrID();
			if ( inputState.guessing==0 ) {
				v = new String[1];
				v[0] = element;
			}
		}
		else if ((_tokenSet_9.member(LA(1))) && (LA(2)==DOT)) {
			element=tokenOrID();
			match(DOT);
			rest=parameter_elements();
			if ( inputState.guessing==0 ) {
				v = new String[rest.length+1];
				System.arraycopy(rest,0,v,1,rest.length);
				v[0] = element;
			}
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		return v;
	}
	
	/**
	 * Keyword macros with fixed behaviour. Every argument is parsed and evaluated before any
	 * choice is made, so IF evaluates both branches and resolves the parameters in each.
	 */
	public final DEType  internal_macro() throws RecognitionException, TokenStreamException {
		DEType v = DEUnknown.UNDEFINED;
		
		DEType c = DEUnknown.UNDEFINED;
		DEType e = DEUnknown.UNDEFINED;
		DEType e1 = DEUnknown.UNDEFINED;
		DEType e2 = DEUnknown.UNDEFINED;
		DEType s = DEString.UNDEFINED;
		DEType[] ov = null;
		
		switch ( LA(1)) {
		case 33:
		{
			match(33);
			match(LPAREN);
			e=expr();
			match(RPAREN);
			// ISNULL is true for an undefined value, an empty DEString or a DENum equal to 0.0.
			// Other types, DEBool false among them, count as not null.
			if ( inputState.guessing==0 ) {
				v = DEBool.valueOf( e.isUndefined() ||
				             e instanceof DEString && ((DEString)e).stringValue().length()==0 ||
				             e instanceof DENum    && ((DENum)e).doubleValue()==0.0
				);
			}
			break;
		}
		case 34:
		{
			match(34);
			match(LPAREN);
			c=expr();
			match(COMMA);
			e1=expr();
			match(COMMA);
			e2=expr();
			match(RPAREN);
			// IF picks e1 when the condition converts to boolean true, and e2 otherwise.
			if ( inputState.guessing==0 && c != null ) {
				v = c.toDEBool().booleanValue() ? e1 : e2;
			}
			break;
		}
		case 35:
		{
			match(35);
			match(LPAREN);
			e=expr();
			match(RPAREN);
			if ( inputState.guessing==0 ) {
				v = DEBool.valueOf(e.isUndefined());
			}
			break;
		}
		case 36:
		{
			match(36);
			ov=plist();
			if ( inputState.guessing==0 ) {
				// The first argument is replaced by its translated text before FORMAT is invoked,
				// so the pattern goes through the translator. An empty list leaves the result
				// undefined.
				if(ov != null && ov.length > 0) {
				  ov[0] = DEString.valueOf(translator.getText(ov[0].toDEString().stringValue()));
				  v = ReflectionDispatcher.invoke(macros,"FORMAT",ov);
				}
			}
			break;
		}
		case 37:
		{
			match(37);
			ov=plist();
			if ( inputState.guessing==0 ) {
				// first value that is neither undefined, empty nor zero
				for(int i=0; i<ov.length; i++) {
				  if(ov[i].isUndefined())
				    continue;
				  if(ov[i] instanceof DEString && ((DEString)ov[i]).stringValue().length()==0)
				    continue;
				  if(ov[i] instanceof DENum && ((DENum)ov[i]).doubleValue()==0.0)
				    continue;
				  v = ov[i];
				  break;
				}
			}
			break;
		}
		case 38:
		{
			// TRANSLATE takes only a string literal, not an arbitrary expression.
			match(38);
			match(LPAREN);
			s=string_literal();
			match(RPAREN);
			if ( inputState.guessing==0 ) {
				v = DEString.valueOf(translator.getText(s.toDEString().stringValue()));
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return v;
	}
	
	/**
	 * Parses a parenthesised, comma-separated argument list, which may be empty; the first case
	 * labels are the tokens that can start an expression. Values are collected in order and copied
	 * into an array, and during a trial parse the empty initial array is returned.
	 */
	public final DEType[]  plist() throws RecognitionException, TokenStreamException {
		DEType[] v = {};
		
		
		List l = new ArrayList(); DEType p = DEUnknown.UNDEFINED;
		
		match(LPAREN);
		{
		switch ( LA(1)) {
		case 5:
		case 7:
		case PLUS:
		case MINUS:
		case NOT:
		case 22:
		case LPAREN:
		case NUM_LIT:
		case 27:
		case 28:
		case 29:
		case ID:
		case STRING_LIT:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case AT:
		{
			p=expr();
			if ( inputState.guessing==0 ) {
				l.add(p);
			}
			{
			_loop136:
			do {
				if ((LA(1)==COMMA)) {
					match(COMMA);
					p=expr();
					if ( inputState.guessing==0 ) {
						l.add(p);
					}
				}
				else {
					break _loop136;
				}
				
			} while (true);
			}
			break;
		}
		case RPAREN:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		match(RPAREN);
		if ( inputState.guessing==0 ) {
			v = (DEType[])l.toArray(v);
		}
		return v;
	}
	
	
	/**
	 * Printable names indexed by token type. Each constructor assigns them to tokenNames for use
	 * in error messages.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"OR",
		"\"OR\"",
		"AND",
		"\"AND\"",
		"EQ",
		"NEQ",
		"NEQ2",
		"GT",
		"GE",
		"LT",
		"LE",
		"PLUS",
		"MINUS",
		"CONCAT",
		"MULT",
		"DIV",
		"MOD",
		"NOT",
		"\"NOT\"",
		"LPAREN",
		"RPAREN",
		"NUM_LIT",
		"COL",
		"\"null\"",
		"\"false\"",
		"\"true\"",
		"ID",
		"STRING_LIT",
		"\"q\"",
		"\"ISNULL\"",
		"\"IF\"",
		"\"ISUNDEFINED\"",
		"\"FORMAT\"",
		"\"NVL\"",
		"\"TRANSLATE\"",
		"AT",
		"DOT",
		"COMMA",
		"WS",
		"ESCAPE_DQ",
		"ESCAPE_SQ",
		"DIGIT",
		"EXP",
		"COMMENT"
	};
	
	/**
	 * Lookahead bit sets with one bit per token type, 64 types to each array word; the decision
	 * tests in the rules use them with LA(1) and LA(2).
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 1099423547552L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 4398046511090L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 1099425644704L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = { 3120562176L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
	private static final long[] mk_tokenSet_4() {
		long[] data = { 2203404206066L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
	private static final long[] mk_tokenSet_5() {
		long[] data = { 1097234120864L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_5 = new BitSet(mk_tokenSet_5());
	private static final long[] mk_tokenSet_6() {
		long[] data = { 2196745748640L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_6 = new BitSet(mk_tokenSet_6());
	private static final long[] mk_tokenSet_7() {
		long[] data = { 542239621120L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_7 = new BitSet(mk_tokenSet_7());
	private static final long[] mk_tokenSet_8() {
		long[] data = { 2199042129906L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_8 = new BitSet(mk_tokenSet_8());
	private static final long[] mk_tokenSet_9() {
		long[] data = { 547478306976L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_9 = new BitSet(mk_tokenSet_9());
	private static final long[] mk_tokenSet_10() {
		long[] data = { 2748797943794L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_10 = new BitSet(mk_tokenSet_10());
	
	}
