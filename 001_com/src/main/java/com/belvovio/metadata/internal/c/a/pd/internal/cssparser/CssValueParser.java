/*
 * Builds and links the terms of a CSS property value: numbers, dimensions, percentages, strings,
 * identifiers, keywords, URIs, functions and hex colors. The abstract base stores each term's
 * lexical unit type, its optional source and previous/next links, and its constructor appends the
 * new term after the given previous term. Static factories turn raw text, scanner tokens, numeric
 * tokens or hex color text into private subclasses, and each subclass overrides only the accessors
 * it can answer. toList and fromList convert between a linked chain and a list of standalone
 * terms.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssparser;

import com.belvovio.metadata.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.scanner.AbstractCssScanner;
import com.belvovio.metadata.internal.c.a.pd.internal.input.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandResult;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.MatchEvaluator;
import com.belvovio.metadata.internal.c.a.pd.internal.util.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntegerExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

/**
 * Base type for every value term; each getter here throws InvalidOperationException2 unless a
 * subclass overrides it, so callers must check getUnitType before asking for a value.
 */
public abstract class CssValueParser implements CSSTerm
{
    // Lexical unit types
	public static final short UNIT_NONE = -1;
	/**
	 * createNumeric compares scanner token codes against these constants, and its default branch
	 * stores the token code as the unit type, so these values must stay in step with what the
	 * scanner returns.
	 */
	public static final short UNIT_NUMBER = 0;
	public static final short UNIT_PLUS_SIGN = 1;
	public static final short UNIT_MINUS_SIGN = 2;
	public static final short UNIT_SEPARATOR = 3;
	public static final short UNIT_OPERATOR = 4;
	public static final short UNIT_BRACKET = 5;
	public static final short UNIT_COLON = 6;
	public static final short UNIT_COMMA = 7;
	public static final short UNIT_SLASH = 8;
	public static final short UNIT_HASH = 9;
	public static final short UNIT_AT = 10;
	public static final short UNIT_DOT = 11;
	public static final short UNIT_PAREN_OPEN = 12;
	/** 
	 Integer value.
	*/
	public static final short UNIT_INTEGER = 13;
	/** 
	 Real number without a unit.
	*/
	public static final short UNIT_REAL = 14;
	/** 
	 Em. For example &lt;strong&gt;1.5em&lt;/strong&gt;.
	*/
	public static final short UNIT_EM_TOKEN = 15;
	/** 
	 Ex. For example &lt;strong&gt;.75ex&lt;/strong&gt;.
	*/
	public static final short UNIT_EX_TOKEN = 16;
	/** 
	 Pixels. For example &lt;strong&gt;5px&lt;/strong&gt;.
	*/
	public static final short UNIT_PX_TOKEN = 17;
	/** 
	 The unit in inches. For example &lt;strong&gt;2in&lt;/strong&gt;.
	*/
	public static final short UNIT_IN_TOKEN = 18;
	/** 
	 The unit in centimeters. For example &lt;strong&gt;2cm&lt;/strong&gt;.
	*/
	public static final short UNIT_CM_TOKEN = 19;
	/** 
	 The unit in millimeters. For example &lt;strong&gt;1mm&lt;/strong&gt;.
	*/
	public static final short UNIT_MM_TOKEN = 20;
	/** 
	 The unit in points. For example &lt;strong&gt;12pt&lt;/strong&gt;.
	*/
	public static final short UNIT_PT_TOKEN = 21;
	/** 
	 The unit in picas. For example &lt;strong&gt;1pc&lt;/strong&gt;.
	*/
	public static final short UNIT_PC_TOKEN = 22;
	/** 
	 The percent value. For example &lt;strong&gt;50%&lt;/strong&gt;.
	*/
	public static final short UNIT_PERCENT_TOKEN = 23;
	/** 
	 URI.
	*/
	public static final short UNIT_URI_TOKEN = 24;
	/** 
	 The counter.
	*/
	public static final short UNIT_COUNTER_TOKEN = 25;
	/** 
	 The counters.
	*/
	public static final short UNIT_COUNTERS_TOKEN = 26;
	/** 
	 RGB.
	*/
	public static final short UNIT_RGB_TOKEN = 27;
	/** 
	 Degrees. For example &lt;strong&gt;20deg&lt;/strong&gt;.
	*/
	public static final short UNIT_DEG_TOKEN = 28;
	/** 
	 Grads. For example 2grad.
	*/
	public static final short UNIT_GRAD_TOKEN = 29;
	/** 
	 Rads. For example 1.5rad.
	*/
	public static final short UNIT_RAD_TOKEN = 30;
	/** 
	 In milliseconds. For example &lt;strong&gt;500ms&lt;/strong&gt;.
	*/
	public static final short UNIT_MS_TOKEN = 31;
	/** 
	 In seconds. For example &lt;strong&gt;2s&lt;/strong&gt;.
	*/
	public static final short UNIT_S_TOKEN = 32;
	/** 
	 Hertz. For example &lt;strong&gt;100hz&lt;/strong&gt;.
	*/
	public static final short UNIT_HZ_TOKEN = 33;
	/** 
	 Kilohertz. For example &lt;strong&gt;12khz&lt;/strong&gt;.
	*/
	public static final short UNIT_KHZ_TOKEN = 34;
	/** 
	 Identifier.
	*/
	public static final short UNIT_IDENT_TOKEN = 35;
	/** 
	 String literal.
	*/
	public static final short UNIT_STRING_LITERAL = 36;
	public static final short UNIT_FUNCTION_TOKEN = 37;
	/** 
	 For example &lt;em&gt;rect([top], [right], [bottom], [left])&lt;/em&gt;.
	*/
	public static final short UNIT_RECT_TOKEN = 38;
	public static final short UNIT_DIMENSION_TOKEN = 39;
	public static final short UNIT_TRANSFORM_TOKEN = 40;
	/** 
	 Named function.
	*/
	public static final short UNIT_NAMED_FUNCTION = 41;
	/** 
	 Number with a unit that has no own type.
	*/
	public static final short UNIT_CUSTOM_DIMENSION = 42;
	public static final short UNIT_TRANSLATE_TOKEN = 43;
	/** 
	 Dots per inch.
	*/
	public static final short UNIT_DPI_TOKEN = 44;
	/** 
	 Dots per centimeter.
	*/
	public static final short UNIT_DPCM_TOKEN = 45;
	/** 
	 Dots per pixel.
	*/
	public static final short UNIT_DPPX_TOKEN = 46;
	/** 
	 Linear gradient.
	*/
	public static final short UNIT_LINEAR_GRADIENT = 47;
	/** 
	 Rem.
	*/
	public static final short UNIT_REM_TOKEN = 48;
	public static final short UNIT_CALC_TOKEN = 49;
	public static final short UNIT_VAR_TOKEN = 50;
	public static final short UNIT_ATTR_TOKEN = 51;

    // Unit names
	/** 
	 The unit in centimeters. Unit name.
	*/
	public static final String UNIT_CM = "cm";
	/** 
	 Degrees. For example &lt;strong&gt;20deg&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_DEG = "deg";
	/** 
	 Em. For example &lt;strong&gt;1.5em&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_EM = "em";
	/** 
	 Ex. For example &lt;strong&gt;.75ex&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_EX = "ex";
	/** 
	 Grads. For example 2grad. Unit name.
	*/
	public static final String UNIT_GRAD = "grad";
	/** 
	 Hertz. For example &lt;strong&gt;100hz&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_HZ = "Hz";
	/** 
	 The unit in inches. For example &lt;strong&gt;2in&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_IN = "in";
	/** 
	 Kilohertz. For example 12khz. Unit name.
	*/
	public static final String UNIT_KHZ = "kHz";
	/** 
	 The unit in millimeters. For example &lt;strong&gt;1mm&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_MM = "mm";
	/** 
	 In milliseconds. For example &lt;strong&gt;500ms&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_MS = "ms";
	/** 
	 The percent value. For example &lt;strong&gt;50%&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_PERCENT = "%";
	/** 
	 The unit in picas. For example &lt;strong&gt;1pc&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_PC = "pc";
	/** 
	 Pixels. For example &lt;strong&gt;5px&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_PX = "px";
	/** 
	 The unit in points. For example &lt;strong&gt;12pt&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_PT = "pt";
	/** 
	 Rads. For example &lt;strong&gt;1.5rad&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_RAD = "rad";
	/** 
	 Empty. Unit name.
	*/
	public static final String UNIT_EMPTY = "";
	/** 
	 In seconds. For example &lt;strong&gt;2s&lt;/strong&gt;. Unit name.
	*/
	public static final String UNIT_S = "s";
	/** 
	 dpi.
	*/
	public static final String UNIT_DPI = "dpi";
	/** 
	 dpcm.
	*/
	public static final String UNIT_DPCM = "dpcm";
	/** 
	 dppx.
	*/
	public static final String UNIT_DPPX = "dppx";

    // Keywords
	/** 
	 RGB keyword.
	*/
	public static final String KEYWORD_RGB = "rgb";
	/** 
	 Rect keyword.
	*/
	public static final String KEYWORD_RECT = "rect";
	/** 
	 Counter keyword.
	*/
	public static final String KEYWORD_COUNTER = "counter";
	/** 
	 Counters keyword.
	*/
	public static final String KEYWORD_COUNTERS = "counters";
	/** 
	 Linear-gradient keyword.
	*/
	public static final String KEYWORD_LINEAR_GRADIENT = "linear-gradient";

	/**
	 * Lookup table for createFromTerm, which lowercases the unit before searching. That is why
	 * "hz", "khz" and "rem" are written here in lower case rather than through UNIT_HZ ("Hz") or
	 * UNIT_KHZ ("kHz"). The switch in createFromTerm uses the position of each name in this list,
	 * from 0 for cm to 18 for rem, so the order must not change.
	 */
	private static final AttributeNameSet KNOWN_UNIT_NAMES = new AttributeNameSet(UNIT_CM, UNIT_DEG, UNIT_DPI, UNIT_DPCM, UNIT_DPPX, UNIT_EM, UNIT_EX, UNIT_GRAD, "hz", UNIT_IN, "khz", UNIT_MM, UNIT_MS, UNIT_PC, UNIT_PT, UNIT_PX, UNIT_S, UNIT_RAD, "rem");

	/**
	 * Input the term was built from; null for terms made by createString, createIdentifier,
	 * createKeyword, the hex color factories and createFromTerm.
	 */
	private Disposable source;
    /**
     * One of the UNIT_* codes; it selects the behaviour of getUnitName and
     * FunctionUnit.getStringValue.
     */
    private short unitType;

	/**
	 * Doubly linked chain of terms in value order; the constructor, toList and fromList are the
	 * code here that rewires these links.
	 */
	private CSSTerm next;
	private CSSTerm previous;


	/**
	 * Appends the new term to a chain: when previous is given, its next link is overwritten to
	 * point here. previous must therefore be a CssValueParser, or the cast throws.
	 */
	protected CssValueParser(short unitType, CSSTerm previous, Disposable source) {
		this.source = source;
		this.previous = previous;
		this.unitType = unitType;
		if (previous != null) {
			((CssValueParser)previous).next = this;
		}
	}
	
	/**
	 * Reads the text from the source and keeps the source on the resulting string term.
	 */
	public static CSSTerm createFromSource(CSSTerm previous, Disposable source)
	{
		return createFromText(previous, source.getText(), source);
	}
	
	/**
	 * Always yields a StringUnit; a quote at either end marks the text as a quoted string and
	 * trims it. The text must not be empty, because both end characters are read unconditionally.
	 */
	public static CSSTerm createFromText(CSSTerm previous, String text, Disposable source)
	{
		int start = 0;
		int length = text.length();
		int end = length - 1;

		//Check for strings
		boolean str = false;
		// A leading single or double quote moves the start past it.
		if (text.charAt(0) == '\'' || text.charAt(0) == '\"')
		{
			str = true;
			start = 1;
		}

		// A trailing quote shortens the length; the two quotes need not match each other.
		if (text.charAt(end) == '\'' || text.charAt(end) == '\"')
		{
			str = true;
			// For 'abc' the length is 5, end is 4 and start is 1, so the length becomes 3 and the
			// substring from 1 is "abc".
			length = end - start;
		}

		if (str)
		{
			return new StringUnit(previous, StringExtensions.substring(text, start, length), source);
		}

		// Unquoted text is stored unchanged.
		return new StringUnit(previous, text, source);
	}

	public static CSSTerm createString(CSSTerm previous, String text) {
		return new StringUnit(previous, text, null);
	}

	public static CSSTerm createIdentifier(CSSTerm previous, String text) {
		return new IdentifierUnit(previous, text, null);
	}

	public static CSSTerm createIdentifierFromSource(CSSTerm previous, String text, Disposable source) {
		return new IdentifierUnit(previous, text, source);
	}

	public static CSSTerm createInteger(CSSTerm previous, int value, Disposable source) {
		return new IntegerUnit(previous, value, source);
	}

	/**
	 * Makes a KeywordUnit with no keyword text, so its getTextValue and toString throw; only the
	 * unit type is meaningful.
	 */
	public static CSSTerm createUnit(CSSTerm previous, short unitType, Disposable source) {
		return new KeywordUnit(unitType, previous, source);
	}

	/**
	 * Keyword terms made here carry no source.
	 */
	public static CSSTerm createKeyword(CSSTerm previous, short unitType, String keyword) {
		return new KeywordUnit(unitType, keyword, previous, null);
	}

	public static CSSTerm createKeywordFromSource(CSSTerm previous, short unitType, String keyword, Disposable source) {
		return new KeywordUnit(unitType, keyword, previous, source);
	}

	public static CSSTerm createFloat(CSSTerm previous, short unitType, float value, Disposable source) {
		return new FloatUnit(unitType, value, previous, source);
	}

	public static CSSTerm createDimension(CSSTerm previous, float value, String name, Disposable source) {
		return new DimensionUnit(previous, value, name, source);
	}

	public static CSSTerm createNamedFunction(CSSTerm previous, String name, CSSTerm arguments, Disposable source) {
		return new NamedFunctionUnit(previous, name, arguments, source);
	}

	public static CSSTerm createFunctionOfType(CSSTerm previous, short unitType, CSSTerm arguments, Disposable source) {
		return new FunctionUnit(previous, unitType, arguments, source);
	}

	/**
	 * Same as createFunctionOfType with the type fixed to UNIT_LINEAR_GRADIENT; note the argument
	 * order differs, with source before arguments.
	 */
	public static CSSTerm createLinearGradient(CSSTerm previous, Disposable source, CSSTerm arguments) {
		return new FunctionUnit(previous, CssValueParser.UNIT_LINEAR_GRADIENT, arguments, source);
	}

	/// <summary>
	/// Supports 3 and 6 digits, i.e. '#rgb' and '#rrggbb'.
	/// </summary>
	public static CSSTerm createHexColor(CSSTerm previous, Disposable source)
	{
		int red = 0;
		int green = 0;
		int blue = 0;

		CSSTerm term = null;
		// The text is expected to start with '#', so the digit count is the length minus one and
		// the digits are read from index 1.
		String text = source.getText();
		// Only 3 or 6 digits are accepted; any other count, including an empty color after '#',
		// throws.
		switch (text.length() - 1)
		{
			case 3:
				char hex_r = CharHelper.toLower(text.charAt(1));
				char hex_g = CharHelper.toLower(text.charAt(2));
				char hex_b = CharHelper.toLower(text.charAt(3));

				if (CSSErrorFactory.isHexDigit(hex_r) && CSSErrorFactory.isHexDigit(hex_g) && CSSErrorFactory.isHexDigit(hex_b))
				{
					// Short form doubles each nibble: 'a' gives 10, and 10 | (10 << 4) is 170, the
					// same as "aa".
					red = CSSErrorFactory.hexDigitValue(hex_r);
					red |= red << 4;

					green = CSSErrorFactory.hexDigitValue(hex_g);
					green |= green << 4;

					blue = CSSErrorFactory.hexDigitValue(hex_b);
					blue |= blue << 4;

					// The three channels are chained as integer terms with no source; term ends up
					// holding the last (blue) one.
					term = CssValueParser.createInteger(null, red, null);
					term = CssValueParser.createInteger(term, green, null);
					term = CssValueParser.createInteger(term, blue, null);
				}
				else
				{
					// Failures carry no position because this overload has no token to report.
					throw CSSErrorFactory.invalidColorAtPosition(null);
				}

				break;
			case 6:
				char hex_r1 = CharHelper.toLower(text.charAt(1));
				char hex_r2 = CharHelper.toLower(text.charAt(2));
				char hex_g1 = CharHelper.toLower(text.charAt(3));
				char hex_g2 = CharHelper.toLower(text.charAt(4));
				char hex_b1 = CharHelper.toLower(text.charAt(5));
				char hex_b2 = CharHelper.toLower(text.charAt(6));

				if (CSSErrorFactory.isHexDigit(hex_r1) && CSSErrorFactory.isHexDigit(hex_r2) &&
					CSSErrorFactory.isHexDigit(hex_g1) && CSSErrorFactory.isHexDigit(hex_g2) &&
					CSSErrorFactory.isHexDigit(hex_b1) && CSSErrorFactory.isHexDigit(hex_b2))
				{
					// Each pair is high nibble shifted by 4 OR low nibble, so "#ff8000" yields red
					// 255, green 128 and blue 0.
					red = (CSSErrorFactory.hexDigitValue(hex_r1) << 4) | CSSErrorFactory.hexDigitValue(hex_r2);
					green = (CSSErrorFactory.hexDigitValue(hex_g1) << 4) | CSSErrorFactory.hexDigitValue(hex_g2);
					blue = (CSSErrorFactory.hexDigitValue(hex_b1) << 4) | CSSErrorFactory.hexDigitValue(hex_b2);

					term = CssValueParser.createInteger(null, red, null);
					term = CssValueParser.createInteger(term, green, null);
					term = CssValueParser.createInteger(term, blue, null);
				}
				else
				{
					throw CSSErrorFactory.invalidColorAtPosition(null);
				}

				break;
			default:
				throw CSSErrorFactory.invalidColorAtPosition(null);
		}

		// getFirst walks back from blue to red, so the RGB function's arguments start at the red
		// term; the function term links after previous but has no source.
		return CssValueParser.createFunctionOfType(previous, CssValueParser.UNIT_RGB_TOKEN, term.getFirst(), null);
	}

	/// <summary>
	/// Supports 3 and 6 digits, i.e. '#rgb' and '#rrggbb'.
	/// </summary>
	public static CSSTerm createHexColorFromToken(CSSTerm previous, Token token)
	{
		int red = 0;
		int green = 0;
		int blue = 0;

		CSSTerm term = null;
		// The token text lacks the '#', so one is prepended to let the same length and index logic
		// as createHexColor apply.
		String text = StringExtensions.concat(new String[] { "#", token.getText() });
		switch (text.length() - 1)
		{
			case 3:
				char hex_r = CharHelper.toLower(text.charAt(1));
				char hex_g = CharHelper.toLower(text.charAt(2));
				char hex_b = CharHelper.toLower(text.charAt(3));

				if (CSSErrorFactory.isHexDigit(hex_r) && CSSErrorFactory.isHexDigit(hex_g) && CSSErrorFactory.isHexDigit(hex_b))
				{
					red = CSSErrorFactory.hexDigitValue(hex_r);
					red |= red << 4;

					green = CSSErrorFactory.hexDigitValue(hex_g);
					green |= green << 4;

					blue = CSSErrorFactory.hexDigitValue(hex_b);
					blue |= blue << 4;

					term = CssValueParser.createInteger(null, red, null);
					term = CssValueParser.createInteger(term, green, null);
					term = CssValueParser.createInteger(term, blue, null);
				}
				else
				{
					// Unlike createHexColor, the error is built from the token so it can point at
					// the offending input.
					throw CSSErrorFactory.invalidColorError(token);
				}

				break;
			case 6:
				char hex_r1 = CharHelper.toLower(text.charAt(1));
				char hex_r2 = CharHelper.toLower(text.charAt(2));
				char hex_g1 = CharHelper.toLower(text.charAt(3));
				char hex_g2 = CharHelper.toLower(text.charAt(4));
				char hex_b1 = CharHelper.toLower(text.charAt(5));
				char hex_b2 = CharHelper.toLower(text.charAt(6));

				if (CSSErrorFactory.isHexDigit(hex_r1) && CSSErrorFactory.isHexDigit(hex_r2) &&
					CSSErrorFactory.isHexDigit(hex_g1) && CSSErrorFactory.isHexDigit(hex_g2) &&
					CSSErrorFactory.isHexDigit(hex_b1) && CSSErrorFactory.isHexDigit(hex_b2))
				{
					red = (CSSErrorFactory.hexDigitValue(hex_r1) << 4) | CSSErrorFactory.hexDigitValue(hex_r2);
					green = (CSSErrorFactory.hexDigitValue(hex_g1) << 4) | CSSErrorFactory.hexDigitValue(hex_g2);
					blue = (CSSErrorFactory.hexDigitValue(hex_b1) << 4) | CSSErrorFactory.hexDigitValue(hex_b2);

					term = CssValueParser.createInteger(null, red, null);
					term = CssValueParser.createInteger(term, green, null);
					term = CssValueParser.createInteger(term, blue, null);
				}
				else
				{
					throw CSSErrorFactory.invalidColorError(token);
				}

				break;
			default:
				throw CSSErrorFactory.invalidColorError(token);
		}
		
		return CssValueParser.createFunctionOfType(previous, CssValueParser.UNIT_RGB_TOKEN, term.getFirst(), null);
	}

	public static CSSTerm createFromTerm(CSSTerm previous, TokenFactory term)
	{
		// The term is cast to NumericToken before its type is checked, so any other token type
		// fails on the cast rather than reaching the ArgumentException2 default.
		TokenFactory.NumericToken numeric = (TokenFactory.NumericToken)term;
		switch (term.getType())
		{
			// Plain numbers: number type 3 becomes an IntegerUnit, and anything else becomes a
			// unitless UNIT_REAL float.
			case 10:
			{
				if (numeric.getNumberType() == 3)
				{
					// ValueConverter.toIntClamped performs the conversion, as its name and the
					// argument 15 direct; the term has no source.
					return new IntegerUnit(previous, ValueConverter.toIntClamped(numeric.getValue(), 15), null);
				}

				return new FloatUnit(CssValueParser.UNIT_REAL, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
			}
			case 11:
			{
				TokenFactory.DimensionToken dim = (TokenFactory.DimensionToken)term;
				// The unit is lowercased before lookup, so "PX" and "px" both map to index 15 and
				// UNIT_PX_TOKEN.
				switch (CssValueParser.KNOWN_UNIT_NAMES.indexOf(StringExtensions.toLower(dim.getUnit())))
				{
					case 0:
						return new FloatUnit(CssValueParser.UNIT_CM_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 18:
						return new FloatUnit(CssValueParser.UNIT_REM_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 15:
						return new FloatUnit(CssValueParser.UNIT_PX_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 9:
						return new FloatUnit(CssValueParser.UNIT_IN_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 11:
						return new FloatUnit(CssValueParser.UNIT_MM_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 7:
						return new FloatUnit(CssValueParser.UNIT_GRAD_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 4:
						return new FloatUnit(CssValueParser.UNIT_DPPX_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 17:
						return new FloatUnit(CssValueParser.UNIT_RAD_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 12:
						return new FloatUnit(CssValueParser.UNIT_MS_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 13:
						return new FloatUnit(CssValueParser.UNIT_PC_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 6:
						return new FloatUnit(CssValueParser.UNIT_EX_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 3:
						return new FloatUnit(CssValueParser.UNIT_DPCM_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 16:
						return new FloatUnit(CssValueParser.UNIT_S_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 10:
						return new FloatUnit(CssValueParser.UNIT_KHZ_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 5:
						return new FloatUnit(CssValueParser.UNIT_EM_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 8:
						return new FloatUnit(CssValueParser.UNIT_HZ_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 14:
						return new FloatUnit(CssValueParser.UNIT_PT_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 2:
						return new FloatUnit(CssValueParser.UNIT_DPI_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					case 1:
						return new FloatUnit(CssValueParser.UNIT_DEG_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
					// Units missing from KNOWN_UNIT_NAMES keep their original spelling in a
					// DimensionUnit, which reports it through getUnitName.
					default:
						return new DimensionUnit(previous, ValueConverter.toFloat(dim.getValue(), 15), dim.getUnit(), null);
				}
			}
			// Percentages keep the number as written, so 50% is stored as 50 with
			// UNIT_PERCENT_TOKEN.
			case 12:
			{
				return new FloatUnit(CssValueParser.UNIT_PERCENT_TOKEN, ValueConverter.toFloat(numeric.getValue(), 15), previous, null);
			}
			// Any token type other than 10, 11 or 12 is rejected.
			default:
			{
				throw new ArgumentException2();
			}
		}
	}

	public static CSSTerm createNumeric(CSSTerm previous, Disposable source)
	{
		int sign = 1;
		float number;
		// A fresh scanner over the source text; the first token may be a sign that is consumed
		// before the number.
		AbstractCssScanner scanner = AbstractCssScanner.create(source);
		int next = scanner.nextToken();
		// A leading plus sign is skipped; a minus sign sets sign to -1 and is likewise skipped.
		switch (next)
		{
			case UNIT_PLUS_SIGN:
				next = scanner.nextToken();
				break;
			case UNIT_MINUS_SIGN:
				sign = -1;
				next = scanner.nextToken();
				break;
			default:
				break;
		}

		switch (next)
		{
			case UNIT_INTEGER:
			{
				long[] parsed = {0L};
				// Parsing to long first lets values beyond int range be detected before the sign
				// is applied and the result narrowed.
				boolean parsedOk = Int64Utils.tryParse(scanner.getText(), parsed);
				long i = parsed[0];

				if (parsedOk)
				{
					// After the sign the value is clamped: -3000000000 becomes Integer.MIN_VALUE
					// and 3000000000 becomes Integer.MAX_VALUE.
					i *= sign;

					if (i < Integer.MIN_VALUE)
					{
						return new IntegerUnit(previous, Integer.MIN_VALUE, source);
					}

					if (i > Integer.MAX_VALUE)
					{
						return new IntegerUnit(previous, Integer.MAX_VALUE, source);
					}
				}

				return new IntegerUnit(previous, (int)(i), source);
			}
			// For this token only the scanner text is kept, as the unit name, and the numeric part
			// is stored as 0.
			case UNIT_CUSTOM_DIMENSION:
			{
				return new DimensionUnit(previous, (float)(0), scanner.getText(), source);
			}
			default:
			{
				// Every other token code is taken as a unit type for a float term, with the sign
				// folded into the parsed value.
				number = (float)(FloatHelper.parse(scanner.getText(), CascadeResolver.INITIAL_VALUE) * sign);
				return new FloatUnit((short) next, number, previous, source);
			}
		}
	}

	public static CSSTerm createFormatted(CSSTerm previous, Disposable source)
	{
		// Text between the first '(' and the last character: for url(a%20b) the '(' is at 3, so
		// the start is 4 and the length is 10 - 1 - 4 = 5, giving a%20b.
		int parameterStart = StringExtensions.indexOf(source.getText(), ('(')) + 1;
		String content = StringExtensions.substring(source.getText(), parameterStart, source.getText().length() - 1 - parameterStart);
		// Quotes and whitespace are stripped from both ends, so url( "x" ) and url(x) yield the
		// same content.
		char[] delim = new char[]{'\'', '\"', '\t', '\n', '\f', '\r', ' '};

		content = StringExtensions.trim(content , delim);

		// The text before the first '%' is copied unchanged; each following piece began with a '%'
		// that the split removed.
		String[] values = StringExtensions.split(content, '%');
		TextBuilder builder = new TextBuilder(values[0]);

		for (int i = 1; i < values.length; i++)
		{
			// A piece needs at least two characters to hold an escape code; on a successful parse,
			// the character with the parsed code replaces the two characters and the rest of the
			// piece follows.
			if (values[i].length() >= 2)
			{
				// Decode a '%XX' escape
				String hex = StringExtensions.substring(values[i], 0, 2);
				int[] code = {0};
				boolean parsedOk = IntegerExtensions.tryParse(hex, 515, CascadeResolver.INITIAL_VALUE, code);

				if (parsedOk)
				{
					builder.appendFormat("{0}{1}", new Object[]{Character.valueOf((char) code[0]), StringExtensions.substring(values[i], 2)});
				}
				else
				{
					// When the two characters do not parse, the '%' is put back and the piece is
					// kept as it was.
					builder.appendFormat("%{0}", new Object[]{values[i]});
				}
			}
			else
			{
				// Pieces shorter than two characters, including the empty piece from "%%", get
				// their '%' back unchanged.
				builder.appendFormat("%{0}", new Object[]{values[i]});
			}
		}

		String uri = builder.toString();

		// Unescape URI
		if (StringExtensions.indexOf(uri, '\\') != -1)
		{
			// Only runs when a backslash is present; each match is replaced through unescapeMatch.
			uri = ESCAPE_PATTERN.replace(uri, new MatchEvaluator()
			{
				@Override
				public String evaluate(FontShorthandResult match)
				{
					return unescapeMatch(match);
				}
			});
		}

		return new UriUnit(previous, uri, source);
	}
	
	/**
	 * Matches a backslash followed by one of '(', ')', tab, newline, form feed, carriage return,
	 * space, single quote or double quote.
	 */
	private static FontShorthandParser ESCAPE_PATTERN = new FontShorthandParser(("\\\\[\\(\\)\\t\\n\\f\\r \'\\\"]"));

	/**
	 * Drops the leading backslash and keeps the escaped character, so \( becomes (.
	 */
	private static String unescapeMatch(FontShorthandResult match)
	{
		String text = match.toString();
		return StringExtensions.substring(text,1);
	}

	/**
	 * Splits a chain into standalone terms, starting at the given term and moving forward. term
	 * must not be null; terms before it are cut off but not collected.
	 */
	public static IGenericList<CSSTerm> toList(CSSTerm term)
	{
		CSSTerm next;
		CssValueParser current;
		IGenericList<CSSTerm> result = new GenericList<CSSTerm>();
		do
		{
			current = (CssValueParser)term;
			// The next term is read before unlinking, because unlinking clears current.next.
			next = term.getNext();

			// Both neighbours' back and forward pointers are cleared, so each listed term ends up
			// with no links at all.
			if (current.previous != null)
			{
				((CssValueParser)current.previous).next = null;
				current.previous = null;
			}

			if (current.next != null)
			{
				((CssValueParser)current.next).previous = null;
				current.next = null;
			}
			result.addItem(term);
			term = next;
		} while (term != null);

		return result;
	}

	/**
	 * Relinks the terms in list order and returns the last one, so callers reach the head through
	 * getFirst. The list needs at least one term.
	 */
	public static CSSTerm fromList(IGenericList<CSSTerm> terms)
	{
		CssValueParser current;
		CssValueParser last;
		IEnumerator2<CSSTerm> it = terms.iterator();
		it.hasNext();
		last = (CssValueParser)it.next();
		while (it.hasNext())
		{
			current = (CssValueParser)it.next();
			current.previous = last;
			last.next = current;
			last = current;
		}

		// The first term's previous link is not reset here; terms taken from toList already have
		// none.
		return last;
	}

	public Disposable getSource() {
		return source;
	}

	@Override
	public short getUnitType() {
		return unitType;
	}

	/**
	 * Walks previous links until one is null, so the cost grows with the position of the term in
	 * the chain.
	 */
	@Override
	public CSSTerm getFirst()
	{
		CSSTerm result = this;

		while (result.getPrevious() != null)
		{
			result = result.getPrevious();
		}

		return result;
	}
	@Override
	public CSSTerm getNext()
	{
		return next;
	}
	@Override
	public CSSTerm getPrevious()
	{
		return previous;
	}

	/**
	 * Base accessors throw; only subclasses that hold a matching value override them, for example
	 * IntegerUnit and FloatUnit for numbers.
	 */
	@Override
	public int getIntValue()
	{
		throw new InvalidOperationException2();
	}

	@Override
	public float getFloatValue()
	{
		throw new InvalidOperationException2();
	}

	/**
	 * Maps the fixed dimension types to their unit names; UNIT_REAL maps to the empty name.
	 * Integers, rem, dpi, dpcm, dppx and other types throw, and only DimensionUnit replaces this
	 * switch.
	 */
	@Override
	public String getUnitName()
	{
		switch (unitType)
		{
			case UNIT_REAL:
				return UNIT_EMPTY;
			case UNIT_EM_TOKEN:
				return UNIT_EM;
			case UNIT_EX_TOKEN:
				return UNIT_EX;
			case UNIT_PX_TOKEN:
				return UNIT_PX;
			case UNIT_IN_TOKEN:
				return UNIT_IN;
			case UNIT_CM_TOKEN:
				return UNIT_CM;
			case UNIT_MM_TOKEN:
				return UNIT_MM;
			case UNIT_PT_TOKEN:
				return UNIT_PT;
			case UNIT_PC_TOKEN:
				return UNIT_PC;
			case UNIT_DEG_TOKEN:
				return UNIT_DEG;
			case UNIT_RAD_TOKEN:
				return UNIT_RAD;
			case UNIT_GRAD_TOKEN:
				return UNIT_GRAD;
			case UNIT_MS_TOKEN:
				return UNIT_MS;
			case UNIT_S_TOKEN:
				return UNIT_S;
			// The frequency names are returned in mixed case ("Hz", "kHz"), unlike the lowercase
			// names in KNOWN_UNIT_NAMES.
			case UNIT_HZ_TOKEN:
				return UNIT_HZ;
			case UNIT_KHZ_TOKEN:
				return UNIT_KHZ;
			case UNIT_PERCENT_TOKEN:
				return UNIT_PERCENT;
			default:
				throw new InvalidOperationException2(StringExtensions.format("Lexical unit type \'{0}\' is unknown", new Object[]{Short.valueOf(unitType)}));
		}
	}

	@Override
	public String getStringValue()
	{
		throw new InvalidOperationException2();
	}

	@Override
	public CSSTerm getArguments()
	{
		throw new InvalidOperationException2();
	}

	@Override
	public String getTextValue()
	{
		throw new InvalidOperationException2();
	}
	
	/**
	 * Float value with any unit type the factories pass in; getUnitName falls back to the base
	 * switch for that type.
	 */
	private static class FloatUnit extends CssValueParser {
		private float floatValue;

		public FloatUnit(short unitType, float value, CSSTerm previous, Disposable source)
		{
			super(unitType, previous, source);
			floatValue = value;
		}

		@Override
		public float getFloatValue()
		{
			return floatValue;
		}

		@Override
		public String toString()
		{
			return FloatHelper.toString(getFloatValue());
		}
	}
	
	/**
	 * Always UNIT_INTEGER; the base getUnitName therefore throws for these terms.
	 */
	private static class IntegerUnit extends CssValueParser {
		private int intValue;

		public IntegerUnit(CSSTerm previous, int value, Disposable source)
		{
			super(CssValueParser.UNIT_INTEGER, previous, source);
			intValue = value;
		}

		@Override
		public int getIntValue()
		{
			return intValue;
		}

		/**
		 * Widens the stored int, so code that only asks for floats can read integers too.
		 */
		@Override
		public float getFloatValue()
		{
			return (float)(intValue);
		}

		@Override
		public String toString()
		{
			return IntegerExtensions.toString(getIntValue());
		}
	}

	/**
	 * Keyword term whose unit type is supplied by the caller; the text is optional.
	 */
	private static class KeywordUnit extends CssValueParser {
		private String keywordValue;

		public KeywordUnit(short unitType, CSSTerm previous, Disposable source)
		{
			super(unitType, previous, source);
		}


		public KeywordUnit(short unitType, String keyword, CSSTerm previous, Disposable source)
		{
			super(unitType, previous, source);
			keywordValue = keyword;
		}

		@Override
		public String getTextValue()
		{
			// With no keyword (the createUnit path), the base getTextValue throws, and toString
			// throws with it.
			if (keywordValue != null)
			{
				return keywordValue;
			}

			return super.getTextValue();
		}

		@Override
		public String toString()
		{
			return getTextValue();
		}
	}

	private static class IdentifierUnit extends CssValueParser {
		private String text;

		public IdentifierUnit(CSSTerm previous, String value, Disposable source)
		{
			super(CssValueParser.UNIT_IDENT_TOKEN, previous, source);
			text = value;
		}

		@Override
		public String getTextValue() {
			return text;
		}

		@Override
		public String toString()
		{
			return getTextValue();
		}
	}

	/**
	 * toString wraps the decoded URI text as uri(...); getTextValue returns it bare.
	 */
	private static class UriUnit extends CssValueParser {
		private String uriValue;

		public UriUnit(CSSTerm previous, String value, Disposable source)
		{
			super(CssValueParser.UNIT_URI_TOKEN, previous, source);
			uriValue = value;
		}

		@Override
		public String getTextValue() {
			return uriValue;
		}

		@Override
		public String toString()
		{
			return StringExtensions.concat(new String[] { "uri(", getTextValue(), ")" });
		}

	}

	/**
	 * Function with an arbitrary name: getStringValue returns the name, and getArguments returns
	 * the first argument term of a separate chain.
	 */
	private static class NamedFunctionUnit extends CssValueParser {
		private String functionName;
		private CSSTerm functionArguments;

		public NamedFunctionUnit(CSSTerm previous, String name, CSSTerm arguments, Disposable source)
		{
			super(CssValueParser.UNIT_NAMED_FUNCTION, previous, source);
			functionName = name;
			functionArguments = arguments;
		}

		@Override
		public String getStringValue() {
			return functionName;
		}

		@Override
		public CSSTerm getArguments() {
			return functionArguments;
		}

	}
	
	/**
	 * Fixed to UNIT_CUSTOM_DIMENSION and keeps its own unit text, which getUnitName returns in
	 * place of the base switch that would throw for this type.
	 */
	private static class DimensionUnit extends CssValueParser {
		private float numberValue;
		private String unitSuffix;

		public DimensionUnit(CSSTerm previous, float value, String name, Disposable source)
		{
			super(CssValueParser.UNIT_CUSTOM_DIMENSION, previous, source);
			this.numberValue = value;
			this.unitSuffix = name;
		}

		@Override
		public float getFloatValue()
		{
			return numberValue;
		}

		@Override
		public String getUnitName()
		{
			return unitSuffix;
		}
	}
	
	/**
	 * Function identified by its unit type, such as rgb, rect or linear-gradient; its arguments
	 * form their own chain, starting at the term passed in.
	 */
	private static class FunctionUnit extends CssValueParser {
		private CSSTerm arguments;

		public FunctionUnit(CSSTerm previous, short unitType, CSSTerm arguments, Disposable source)
		{
			super(unitType, previous, source);
			this.arguments = arguments;
		}

		@Override
		public CSSTerm getArguments() {
			return arguments;
		}

		/**
		 * The function name comes from the unit type; any type outside these five throws through
		 * the base method.
		 */
		@Override
		public String getStringValue()
		{
			switch (getUnitType())
			{
				case CssValueParser.UNIT_RGB_TOKEN:
					return CssValueParser.KEYWORD_RGB;
				case CssValueParser.UNIT_RECT_TOKEN:
					return CssValueParser.KEYWORD_RECT;
				case CssValueParser.UNIT_COUNTER_TOKEN:
					return CssValueParser.KEYWORD_COUNTER;
				case CssValueParser.UNIT_COUNTERS_TOKEN:
					return CssValueParser.KEYWORD_COUNTERS;
				case CssValueParser.UNIT_LINEAR_GRADIENT:
					return CssValueParser.KEYWORD_LINEAR_GRADIENT;
				default:
					return super.getStringValue();
			}
		}

		/**
		 * Arguments are joined with commas and no spaces: an RGB term from "#ff8000" prints
		 * rgb(255,128,0).
		 */
		@Override
		public String toString()
		{
			TextBuilder sb = new TextBuilder();
			sb.append(getStringValue());
			sb.append('(');

			if (arguments != null)
			{
				CSSTerm current = arguments;
				sb.append(current.toString());
				current = current.getNext();

				while (current != null)
				{
					sb.append(',');
					sb.append(current.toString());
					current = current.getNext();
				}
			}

			sb.append(')');
			return sb.toString();
		}
	}
	

	
	/**
	 * Holds string text with any surrounding quotes already removed by createFromText; toString
	 * returns the bare text.
	 */
	private static class StringUnit extends CssValueParser {
		private String stringValue;

		public StringUnit(CSSTerm previous, String value, Disposable source)
		{
			super(CssValueParser.UNIT_STRING_LITERAL, previous, source);
			stringValue = value;
		}

		@Override
		public String getTextValue() {
			return stringValue;
		}

		@Override
		public String toString()
		{
			return getTextValue();
		}
	}
}
