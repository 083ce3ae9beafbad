/*
 * Declares a class extending l1p that carries a fixed token vocabulary and many prebuilt ld
 * constants. Each int constant from CLOSEPATH_TOKEN (4) to WSP_TOKEN (62) equals the index of its
 * own name in TOKEN_NAMES, so TOKEN_NAMES[t] yields the name of type t. Indexes 0 to 3 hold names
 * with no matching constant, and EOF_TYPE (-1) has no entry, so indexing the array with it throws
 * ArrayIndexOutOfBoundsException. The nested CssLexerState binds a caller's context to static
 * tables of the enclosing class, and ValueSlot keeps one Object behind a get and set pair both
 * named lI. Each ld field is built from a single long, and many of them share a value while
 * remaining distinct objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

/**
 * Every member shown here is static or a nested type, so callers reach the token constants,
 * TOKEN_NAMES and the ld fields through the class name without building an instance.
 */
public class PathDataParser2 extends com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1p {

	// Prediction DFA for decision 10 of the grammar.
	protected static class CssLexerState extends com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0if {
		/**
		 * Stores the given context and the fixed number 10 in inherited fields, then points seven
		 * inherited table fields at static fields of PathDataParser2. Only the context varies
		 * between instances, so two instances built from the same context hold equal values in
		 * every field set here. The context is stored as given, with no null check.
		 */
		public CssLexerState(com.belvovio.metadata.internal.c.a.pd.internal.l37v.lb context) {
			lk = context;
			// This value is a literal, not derived from the context, so it is the same for every
			// instance.
			lh = 10;
			// These seven assignments read the static fields once, at construction. Reassigning
			// one of those static fields later does not change what an instance already built
			// holds.
			lf_3 = PathDataParser2.shortTable1;
			lj_3 = PathDataParser2.shortTable2;
			lt_3 = PathDataParser2.charTable1;
			lb_3 = PathDataParser2.charTable2;
			ld = PathDataParser2.shortTable3;
			lu = PathDataParser2.shortTable4;
			le = PathDataParser2.shortGrid1;
		}
	}

	// Return scope of a parser rule, holding the rule's result.
	private static class ValueSlot extends com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1u {
		/**
		 * Starts as null, so lI() returns null until the setter has run; no other code shown
		 * writes this field.
		 */
		private Object value;

		/**
		 * Getter half of the overloaded lI pair; it has no side effects and may be called any
		 * number of times.
		 */
		@Override
		public Object lI() {
			return value;
		}

		/**
		 * Setter half of the pair: it replaces any earlier value without checking it, so null and
		 * repeated calls are accepted and the last write wins.
		 */
		@Override
		public void lI(Object newValue) {
			value = newValue;
		}
	}
	/**
	 * Names of all tokens.
	 */
	public static final String[] TOKEN_NAMES = { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "CLOSEPATH", "CM", "COMMA", "CURVETO_ABS", "CURVETO_REL", "DEG", "DOT", "ELLIPTICAL_ARC_ABS", "ELLIPTICAL_ARC_REL", "EM", "EX", "EXPONENT", "FALSE", "FLOAT", "GRAD", "HORIZONTAL_LINETO_ABS", "HORIZONTAL_LINETO_REL", "HZ", "IDENT", "IN", "INTEGER", "INVALID_INPUT", "KHZ", "LINETO_ABS", "LINETO_REL", "LPAREN", "MATRIX_FUNCTION", "MILISECONDS", "MINUS", "MM", "MOVETO_ABS", "MOVETO_REL", "NUMBER_0", "NUMBER_1", "PC", "PERCENT", "PLUS", "PT", "PX", "QUADRATIC_BEZIER_CURVETO_ABS", "QUADRATIC_BEZIER_CURVETO_REL", "RAD", "ROTATE_FUNCTION", "RPAREN", "S_LOVER", "S_UPPER", "SCALE_FUNCTION", "SHARP", "SKEW_X_FUNCTION", "SKEW_Y_FUNCTION", "SMOOTH_CURVETO_ABS", "SMOOTH_CURVETO_REL", "SMOOTH_QUADRATIC_BEZIER_CURVETO_ABS", "SMOOTH_QUADRATIC_BEZIER_CURVETO_REL", "TRANSLATE_FUNCTION", "TRUE", "VERTICAL_LINETO_ABS", "VERTICAL_LINETO_REL", "WSP" };
	/**
	 * End-of-File token type. {@value} .
	 */
	public static final int EOF_TYPE = -1;
	/**
	 * Token: CLOSEPATH. {@value} .
	 */
	public static final int CLOSEPATH_TOKEN = 4;
	/**
	 * Token: CM. {@value} .
	 */
	public static final int CM_TOKEN = 5;
	/**
	 * Token: COMMA. {@value} .
	 */
	public static final int COMMA_TOKEN = 6;
	/**
	 * Token: CURVETO_ABS. {@value} .
	 */
	public static final int CURVETO_ABS_TOKEN = 7;
	/**
	 * Token: CURVETO_REL. {@value} .
	 */
	public static final int CURVETO_REL_TOKEN = 8;
	/**
	 * Token: DEG. {@value} .
	 */
	public static final int DEG_TOKEN = 9;
	/**
	 * Token: DOT. {@value} .
	 */
	public static final int DOT_TOKEN = 10;
	/**
	 * Token: ELLIPTICAL_ARC_ABS. {@value} .
	 */
	public static final int ELLIPTICAL_ARC_ABS_TOKEN = 11;
	/**
	 * Token: ELLIPTICAL_ARC_REL. {@value} .
	 */
	public static final int ELLIPTICAL_ARC_REL_TOKEN = 12;
	/**
	 * Token: EM. {@value} .
	 */
	public static final int EM_TOKEN = 13;
	/**
	 * Token: EX. {@value} .
	 */
	public static final int EX_TOKEN = 14;
	/**
	 * Token: EXPONENT. {@value} .
	 */
	public static final int EXPONENT_TOKEN = 15;
	/**
	 * Token: FALSE. {@value} .
	 */
	public static final int FALSE_TOKEN = 16;
	/**
	 * Token: FLOAT. {@value} .
	 */
	public static final int FLOAT_TOKEN = 17;
	/**
	 * Token: GRAD. {@value} .
	 */
	public static final int GRAD_TOKEN = 18;
	/**
	 * Token: HORIZONTAL_LINETO_ABS. {@value} .
	 */
	public static final int HORIZONTAL_LINETO_ABS_TOKEN = 19;
	/**
	 * Token: HORIZONTAL_LINETO_REL. {@value} .
	 */
	public static final int HORIZONTAL_LINETO_REL_TOKEN = 20;
	/**
	 * Token: HZ. {@value} .
	 */
	public static final int HZ_TOKEN = 21;
	/**
	 * Token: IDENT. {@value} .
	 */
	public static final int IDENT_TOKEN = 22;
	/**
	 * Token: IN. {@value} .
	 */
	public static final int IN_TOKEN = 23;
	/**
	 * Token: INTEGER. {@value} .
	 */
	public static final int INTEGER_TOKEN = 24;
	/**
	 * Token: INVALID_INPUT. {@value} .
	 */
	public static final int INVALID_INPUT_TOKEN = 25;
	/**
	 * Token: KHZ. {@value} .
	 */
	public static final int KHZ_TOKEN = 26;
	/**
	 * Token: LINETO_ABS. {@value} .
	 */
	public static final int LINETO_ABS_TOKEN = 27;
	/**
	 * Token: LINETO_REL. {@value} .
	 */
	public static final int LINETO_REL_TOKEN = 28;
	/**
	 * Token: LPAREN. {@value} .
	 */
	public static final int LPAREN_TOKEN = 29;
	/**
	 * Token: MATRIX_FUNCTION. {@value} .
	 */
	public static final int MATRIX_FUNCTION_TOKEN = 30;
	/**
	 * Token: MILISECONDS. {@value} .
	 */
	public static final int MILISECONDS_TOKEN = 31;
	/**
	 * Token: MINUS. {@value} .
	 */
	public static final int MINUS_TOKEN = 32;
	/**
	 * Token: MM. {@value} .
	 */
	public static final int MM_TOKEN = 33;
	/**
	 * Token: MOVETO_ABS. {@value} .
	 */
	public static final int MOVETO_ABS_TOKEN = 34;
	/**
	 * Token: MOVETO_REL. {@value} .
	 */
	public static final int MOVETO_REL_TOKEN = 35;
	/**
	 * Token: NUMBER_0. {@value} .
	 */
	public static final int NUMBER_0_TOKEN = 36;
	/**
	 * Token: NUMBER_1. {@value} .
	 */
	public static final int NUMBER_1_TOKEN = 37;
	/**
	 * Token: PC. {@value} .
	 */
	public static final int PC_TOKEN = 38;
	/**
	 * Token: PERCENT. {@value} .
	 */
	public static final int PERCENT_TOKEN = 39;
	/**
	 * Token: PLUS. {@value} .
	 */
	public static final int PLUS_TOKEN = 40;
	/**
	 * Token: PT. {@value} .
	 */
	public static final int PT_TOKEN = 41;
	/**
	 * Token: PX. {@value} .
	 */
	public static final int PX_TOKEN = 42;
	/**
	 * Token: QUADRATIC_BEZIER_CURVETO_ABS. {@value} .
	 */
	public static final int QUADRATIC_BEZIER_CURVETO_ABS_TOKEN = 43;
	/**
	 * Token: QUADRATIC_BEZIER_CURVETO_REL. {@value} .
	 */
	public static final int QUADRATIC_BEZIER_CURVETO_REL_TOKEN = 44;
	/**
	 * Token: RAD. {@value} .
	 */
	public static final int RAD_TOKEN = 45;
	/**
	 * Token: ROTATE_FUNCTION. {@value} .
	 */
	public static final int ROTATE_FUNCTION_TOKEN = 46;
	/**
	 * Token: RPAREN. {@value} .
	 */
	public static final int RPAREN_TOKEN = 47;
	/**
	 * Token: S_LOVER. {@value} .
	 */
	public static final int S_LOVER_TOKEN = 48;
	/**
	 * Token: S_UPPER. {@value} .
	 */
	public static final int S_UPPER_TOKEN = 49;
	/**
	 * Token: SCALE_FUNCTION. {@value} .
	 */
	public static final int SCALE_FUNCTION_TOKEN = 50;
	/**
	 * Token: SHARP. {@value} .
	 */
	public static final int SHARP_TOKEN = 51;
	/**
	 * Token: SKEW_X_FUNCTION. {@value} .
	 */
	public static final int SKEW_X_FUNCTION_TOKEN = 52;
	/**
	 * Token: SKEW_Y_FUNCTION. {@value} .
	 */
	public static final int SKEW_Y_FUNCTION_TOKEN = 53;
	/**
	 * Token: SMOOTH_CURVETO_ABS. {@value} .
	 */
	public static final int SMOOTH_CURVETO_ABS_TOKEN = 54;
	/**
	 * Token: SMOOTH_CURVETO_REL. {@value} .
	 */
	public static final int SMOOTH_CURVETO_REL_TOKEN = 55;
	/**
	 * Token: SMOOTH_QUADRATIC_BEZIER_CURVETO_ABS. {@value} .
	 */
	public static final int SMOOTH_QUADRATIC_BEZIER_CURVETO_ABS_TOKEN = 56;
	/**
	 * Token: SMOOTH_QUADRATIC_BEZIER_CURVETO_REL. {@value} .
	 */
	public static final int SMOOTH_QUADRATIC_BEZIER_CURVETO_REL_TOKEN = 57;
	/**
	 * Token: TRANSLATE_FUNCTION. {@value} .
	 */
	public static final int TRANSLATE_FUNCTION_TOKEN = 58;
	/**
	 * Token: TRUE. {@value} .
	 */
	public static final int TRUE_TOKEN = 59;
	/**
	 * Token: VERTICAL_LINETO_ABS. {@value} .
	 */
	public static final int VERTICAL_LINETO_ABS_TOKEN = 60;
	/**
	 * Token: VERTICAL_LINETO_REL. {@value} .
	 */
	public static final int VERTICAL_LINETO_REL_TOKEN = 61;
	/**
	 * Token: WSP. {@value} .
	 */
	public static final int WSP_TOKEN = 62;
	/**
	 * Each ld field is built with new from a one-element long array, so each field is a distinct
	 * object. Two fields holding equal values are still different references, and == between them
	 * is false. This one holds the same long as FIRST_NUMBER_2, FIRST_NUMBER_3, ALTERNATION_SET,
	 * ALTERNATION_TAIL_SET, TOKEN_SET_8J, TOKEN_SET_8L, TOKEN_SET_9B, TOKEN_SET_9D and
	 * FOLLOW_SCALE_START.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FIRST_NUMBER2 = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387968L });
	/**
	 * Twelve fields hold 206175338496L: this one, FOLLOW_COMMA_WSP_2, FIRST_SEPARATOR,
	 * TOKEN_SET_7B, 7F, 8K, 9A, 9C, 9G, FOLLOW_COMMA_WSP3, FOLLOW_COMMA_WSP_NUMBER and
	 * FOLLOW_SEPARATOR.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_COMMA_WSP2 = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	/**
	 * Differs from FIRST_NUMBER2 only by the underscore and holds the same value, so code that
	 * picks one by name gets an equal but separate object.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FIRST_NUMBER_2 = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387968L });
	/**
	 * Same value as FOLLOW_COMMA_WSP2 two lines up, and, like it, a separate instance.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_COMMA_WSP_2 = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FIRST_NUMBER_3 = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387968L });
	/**
	 * FIRST_SEPARATOR holds the same long as the FOLLOW_COMMA_WSP fields, not the value of the
	 * FIRST_NUMBER fields around it.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FIRST_SEPARATOR = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	/**
	 * The value 2L is the most frequent argument in this class. Twenty-five fields pass it, among
	 * them TOKEN_SET_4I to 4K, TOKEN_SET_5B to 5E, RULE_NAME_SET, CHARSET_COMMA, CHARSET_SIGN,
	 * DIGIT_SET and FIRST_SMOOTH_QUADRATIC_CURVETO.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FIRST_NUMBER_4 = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * 7430301835298L appears in no other field, so TOKEN_SET_4H is the only set built from it.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_4H = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 7430301835298L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_4I = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_4J = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_4K = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * 32770L is 32768 plus 2. TOKEN_SET_5A on the next line holds the same value, and no other
	 * field does.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_4L = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 32770L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_5A = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 32770L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_5B = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_5C = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_5D = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_5E = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * TOKEN_SET_5F is the only field built from 549755813888L.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_5F = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 549755813888L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_5G = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * REPEAT_START_SET is the only field built from 35184372351490L.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld REPEAT_START_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 35184372351490L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_5I = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * CHAR_VAL_START_SET is the only field built from 69206016L.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHAR_VAL_START_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 69206016L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_5K = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_5L = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * RULE_NAME_SET and RULE_NAME_TAIL_SET both hold 2L, like the other 2L fields.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld RULE_NAME_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * ALTERNATION_SET and ALTERNATION_TAIL_SET hold the same value as FIRST_NUMBER2.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld ALTERNATION_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387968L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld ALTERNATION_TAIL_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387968L });
	/**
	 * Eleven fields share 4611686224602726400L: this one, OPTION_TAIL_SET, ELEMENTS_SET,
	 * TOKEN_SET_6H, 8H, 8I, CHARSET_DOT, FOLLOW_TRANSLATE_CLOSE, FOLLOW_SCALE_OPEN,
	 * FOLLOW_SCALE_CLOSE and FOLLOW_SMOOTH_QUADRATIC_IDENT.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld GROUP_CLOSE_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld OPTION_TAIL_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld RULE_NAME_TAIL_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld ELEMENTS_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_6H = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_6I = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * 4611686224602726402L is the GROUP_CLOSE_SET value plus 2, and only TOKEN_SET_6J uses it.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_6J = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726402L });
	/**
	 * Four fields hold 4611686018427387906L: TOKEN_SET_6K, 6L, 7I and 7J. It is 64 less than the
	 * value in TOKEN_SET_7A two lines down.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_6K = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387906L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_6L = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387906L });
	/**
	 * 4611686018427387970L is the FIRST_NUMBER2 value plus 2. TOKEN_SET_7C, 7E, 7G,
	 * FIRST_NUMBER_SET and TOKEN_SET_8A hold it too.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7A = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387970L });
	/**
	 * Holds the twelve-field value first seen in FOLLOW_COMMA_WSP2.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7B = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7C = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387970L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7D = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7E = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387970L });
	/**
	 * Same value as TOKEN_SET_7B above.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7F = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7G = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387970L });
	/**
	 * 4914623463185973250L appears only here.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7H = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4914623463185973250L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7I = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387906L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7J = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387906L });
	/**
	 * FIRST_NUMBER_SET matches TOKEN_SET_7A rather than FIRST_NUMBER2, so these two first-number
	 * names do not share a value; they differ by 2.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FIRST_NUMBER_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387970L });
	/**
	 * 302937444758585344L appears only here.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_7L = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 302937444758585344L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_8A = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387970L });
	/**
	 * CHARSET_COMMA holds 2L, not the value of the COMMA-named follow fields.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_COMMA = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_8C = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_8D = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * REPEAT_FOLLOW_SET, CHAR_VAL_FOLLOW_SET and NUM_VAL_FOLLOW_SET all hold 2L, while
	 * REPEAT_START_SET and CHAR_VAL_START_SET each have a value of their own.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld REPEAT_FOLLOW_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHAR_VAL_FOLLOW_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld NUM_VAL_FOLLOW_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_8H = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_8I = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });
	/**
	 * From here to TOKEN_SET_9D, fields alternate between the FIRST_NUMBER2 value and the
	 * FOLLOW_COMMA_WSP2 value.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_8J = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387968L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_8K = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_8L = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387968L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_9A = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_9B = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387968L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_9C = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_9D = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387968L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_COMMA_WSP3 = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	/**
	 * FOLLOW_SCALE_START holds the FIRST_NUMBER2 value, unlike FOLLOW_SCALE_OPEN and
	 * FOLLOW_SCALE_CLOSE below.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_SCALE_START = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686018427387968L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_9G = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	/**
	 * Six fields share 4611826755915743232L: TOKEN_SET_9H, CHARSET_DIGITS, FOLLOW_COMMA_WSP_NEXT,
	 * FOLLOW_WSP_CLOSE, FIRST_QUADRATIC_CURVETO and FOLLOW_QUADRATIC_IDENT.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_9H = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611826755915743232L });
	/**
	 * Same value as TOKEN_SET_9H directly above, so the two are interchangeable by content but not
	 * by reference.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_DIGITS = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611826755915743232L });
	/**
	 * CHARSET_SIGN holds 2L.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_SIGN = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * CHARSET_DOT holds the eleven-field value first seen in GROUP_CLOSE_SET.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_DOT = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_TRANSLATE_CLOSE = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });
	/**
	 * 4611826755915743296L is the TOKEN_SET_9H value plus 64. TOKEN_SET_10H holds it as well.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld COORD_PAIR_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611826755915743296L });
	/**
	 * Holds the same value as FOLLOW_COMMA_WSP2 and FOLLOW_SEPARATOR.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_COMMA_WSP_NUMBER = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_COMMA_WSP_NEXT = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611826755915743232L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_WSP_CLOSE = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611826755915743232L });
	/**
	 * DIGIT_SET holds 2L, which differs from the value in CHARSET_DIGITS.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld DIGIT_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_SCALE_OPEN = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_SCALE_CLOSE = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });
	/**
	 * Same value as COORD_PAIR_SET.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld TOKEN_SET_10H = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611826755915743296L });
	/**
	 * Last of the twelve fields holding 206175338496L.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_SEPARATOR = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 206175338496L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FIRST_QUADRATIC_CURVETO = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611826755915743232L });
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_QUADRATIC_IDENT = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611826755915743232L });
	/**
	 * FIRST_SMOOTH_QUADRATIC_CURVETO holds 2L and does not share the value of
	 * FIRST_QUADRATIC_CURVETO.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FIRST_SMOOTH_QUADRATIC_CURVETO = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 2L });
	/**
	 * Last of the eleven fields holding the GROUP_CLOSE_SET value.
	 */
	public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld FOLLOW_SMOOTH_QUADRATIC_IDENT = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[] { 4611686224602726400L });

}
