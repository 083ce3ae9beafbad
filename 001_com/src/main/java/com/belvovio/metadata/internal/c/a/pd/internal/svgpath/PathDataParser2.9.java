/*
 * Parses a token stream into a tree using recursive descent, with one method per grammar rule.
 * Every rule method reads the inherited input and state and builds nodes through the shared
 * treeBuilder. Each rule takes its first lookahead token as start, matches tokens or calls
 * sub-rules, then takes the last consumed token as stop and has treeBuilder finish the result over
 * that span. The command rules share one shape: an identifier sub-rule, any run of type-62 tokens,
 * then a coordinate sub-rule, with the identifier and coordinate trees placed under a fresh root.
 * Each sub-rule call sits between expectSet and state._fsp--, and each rule catches
 * SyntaxException, reports it, resynchronises the input and returns an error result instead of
 * throwing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActionsImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseRule;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.TokenRule;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MissingTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet;

// Parser for SVG path data. Each rule method returns a result holder carrying the
// first and last token of the rule and the tree built for it.
public class PathDataParser2 extends ParserBase {

	/**
	 * Holder returned by parseMoveto. It defines only the value slot, and start and stop come
	 * through ResultBase, like every holder declared here.
	 */
	private static class MovetoResult extends ResultBase {

		private Object value;

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public void setValue(Object value) {
			this.value = value;
		}
	}

	private static class LinetoResult extends ResultBase {

		private Object value;

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public void setValue(Object value) {
			this.value = value;
		}
	}

	/**
	 * Holder returned by parseMovetoSign; its value is the one-token tree that parseMoveto adds to
	 * its identifier collector.
	 */
	private static class SignResult extends ResultBase {

		private Object value;

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public void setValue(Object value) {
			this.value = value;
		}
	}

	/**
	 * Holder returned by parseSingleToken, carrying the tree built around the single matched
	 * token.
	 */
	private static class ValueSlot extends ResultBase {

		private Object value;

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public void setValue(Object value) {
			this.value = value;
		}
	}

	/**
	 * Holder type for coordinate pair results; parseLineto and parseMoveto read its value into
	 * their coordinate collectors.
	 */
	private static class CoordinatePairNode extends ResultBase {

		private Object value;

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public void setValue(Object value) {
			this.value = value;
		}
	}

	// Prediction tables for decision 10.
	protected static class CssLexerState extends RuleState {

		/**
		 * Binds the prediction tables to the given recognizer. Every table is read from a static
		 * field of the parser class, so all instances share the same arrays and differ only in
		 * recognizer.
		 */
		public CssLexerState(ParseContext recognizer) {
			this.recognizer = recognizer;
			this.decisionNumber = 10;
			this.eot = PathDataParser2.PATH_DFA_EOT;
			this.eof = PathDataParser2.PATH_DFA_EOF;
			this.min = PathDataParser2.PATH_DFA_MIN;
			this.max = PathDataParser2.PATH_DFA_MAX;
			this.accept = PathDataParser2.PATH_DFA_ACCEPT;
			this.special = PathDataParser2.PATH_DFA_SPECIAL;
			this.transition = PathDataParser2.PATH_DFA_TRANSITION;
		}
	}

	/**
	 * Token-type numbers exposed as public constants; the range checks in the rule methods below
	 * compare raw numbers rather than these names.
	 */
	public static final int FLAG_17 = 17;
	public static final int FLAG_25 = 25;
	public static final int FLAG_22 = 22;
	public static final int FLAG_41 = 41;
	public static final int FLAG_45 = 45;
	public static final int FLAG_44 = 44;
	public static final int FLAG_42 = 42;
	public static final int FLAG_36 = 36;
	public static final int FLAG_35 = 35;
	public static final int FLAG_31 = 31;
	/**
	 * Bit sets of token types passed to matchInSet and expectSet. Several are built from the same
	 * word, so NUMBER_FOLLOW_SET and COORDINATE_FOLLOW_SET have identical members, as do all sets
	 * built from 2L.
	 */
	public static final TokenSet PAIR_SEPARATOR_SET = new TokenSet(new long[]{4611826755915743296L});
	public static final TokenSet NUMBER_FOLLOW_SET = new TokenSet(new long[]{4611826755915743232L});
	public static final TokenSet COORDINATE_FOLLOW_SET = new TokenSet(new long[]{4611826755915743232L});
	public static final TokenSet RULE_END_SET = new TokenSet(new long[]{2L});
	public static final TokenSet COMMAND_START_SET = new TokenSet(new long[]{4611686224602726400L});
	public static final TokenSet SINGLE_TOKEN_FOLLOW_SET = new TokenSet(new long[]{2L});
	public static final TokenSet MOVETO_START_SET = new TokenSet(new long[]{4611686224602726400L});
	public static final TokenSet CLOSE_SET = new TokenSet(new long[]{4611686224602726400L});
	public static final TokenSet CLOSE_FOLLOW_SET = new TokenSet(new long[]{2L});
	public static final TokenSet LINETO_START_SET = new TokenSet(new long[]{4611686224602726400L});
	public static final TokenSet LINETO_FOLLOW_SET = new TokenSet(new long[]{4611686224602726400L});
	public static final TokenSet LINETO_END_SET = new TokenSet(new long[]{2L});
	/**
	 * One builder per parser instance; every rule creates roots, nodes and final results through
	 * it, so replacing it changes the shape of every returned tree.
	 */
	protected ParseActions treeBuilder = new ParseActionsImpl();

	// Matches a single token of type 4.
	private ValueSlot parseSingleToken() {
		// Start is the first lookahead token, taken before anything is consumed, so even on error
		// it marks where the rule began.
		ValueSlot retval = new ValueSlot();
		retval.setStart(input.getToken(1));

		Object root_0 = null;

		Object token4 = null;
		Object token4_tree = null;

		try {
			root_0 = treeBuilder.createRoot();
			token4 = matchInSet(input, 4, SINGLE_TOKEN_FOLLOW_SET);
			// The matched token is wrapped as a node and hung under the fresh root, which becomes
			// this rule's whole tree.
			token4_tree = treeBuilder.createNode((ParseNode) token4);
			treeBuilder.addChild(root_0, token4_tree);
			// Index -1 is the token just consumed, so after a successful match start and stop are
			// the same token.
			retval.setStop(input.getToken(-1));

			// getResult turns the root into the rule's value, and buildResult then attaches the
			// start-to-stop span to that value, so stop must be set before this point.
			retval.setValue(treeBuilder.getResult(root_0));
			treeBuilder.buildResult(retval.getValue(), (ParseNode) retval.getStart(), (ParseNode) retval.getStop());
		} catch (SyntaxException e) {
			// Error path: report, resynchronise through recoverSyntax, then store a recovery
			// result spanning from the start token to the last consumed one, so the caller still
			// gets a holder back.
			reportError(e);
			recoverSyntax(input, e);

			retval.setValue(treeBuilder.recoverResult(input, (ParseNode) retval.getStart(), input.getToken(-1), e));
		}
		return retval;
	}

	/**
	 * Parses a command made of a one-token identifier from parseFraction, optional type-62 tokens,
	 * and a coordinate pair rule, returning a ParameterNode. Matched type-62 tokens go only into
	 * wsp31_list, which is never added to the tree, so they leave no node in the result.
	 */
	private ParameterNode parseLineto() {
		ParameterNode retval = new ParameterNode();
		retval.setStart(input.getToken(1));

		Object root_0 = null;

		Object wsp29 = null;
		Object wsp31 = null;

		Object wsp29_tree = null;
		TokenRule wsp31_list = null;
		ParseRule lineto_ident30 = null;
		ParseRule coordinate_pair_sequence32 = null;

		// Collectors hold each piece until the final tree is assembled; each sub-rule value is
		// pushed with addValue right after the sub-rule returns.
		wsp31_list = new TokenRule(treeBuilder, "token WSP");
		LinetoIdentResult lineto_ident30_ret = null;
		lineto_ident30 = new ParseRule(treeBuilder, "rule lineto_ident");

		CoordinatePairNode coordinate_pair_sequence32_ret = null;
		coordinate_pair_sequence32 = new ParseRule(treeBuilder, "rule coordinate_pair_sequence");

		try {
			// expectSet comes before each sub-rule call and state._fsp-- after it returns, so the
			// two stay paired around every call in this method.
			expectSet(LINETO_START_SET);
			// parseFraction accepts only types 27 and 28; on any other type it takes its own error
			// path and still returns a holder.
			lineto_ident30_ret = parseFraction();

			state._fsp--;

			lineto_ident30.addValue(lineto_ident30_ret.getValue());
			{
				// Zero or more whitespace tokens.
				int loop29 = 1;
				// Peeks one token ahead: type 62 sets alt to 1 and is consumed, anything else
				// leaves alt at 2 and ends the loop. For lookahead 62, 62, X it consumes two
				// tokens and stops with X next; with no leading 62 it consumes nothing.
				do {
					int alt29 = 2;
					int LA29_0 = input.getTokenType(1);
					if ((LA29_0 == 62))
						alt29 = 1;

					switch (alt29) {
						case 1:
						{
							wsp29 = matchInSet(input, 62, LINETO_FOLLOW_SET);

							wsp31_list.addMatch((ParseNode) wsp29);
						}
						break;

						default:
							loop29 = 0;
							break;
					}
				} while (loop29 != 0);
			}

			expectSet(LINETO_END_SET);
			// The coordinate sub-rule starts at the first token that is not of type 62.
			coordinate_pair_sequence32_ret = parseCoordinatePair();

			state._fsp--;

			coordinate_pair_sequence32.addValue(coordinate_pair_sequence32_ret.getValue());

			retval.setValue(root_0);
			new ParseRule(treeBuilder, "rule retval", (retval != null ? retval.getValue() : null));
			// A fresh root replaces whatever root_0 held, then the identifier tree and the
			// coordinate tree are added in that order, which fixes the child order of the result.
			root_0 = treeBuilder.createRoot();
			treeBuilder.addChild(root_0, lineto_ident30.getValue());
			treeBuilder.addChild(root_0, coordinate_pair_sequence32.getValue());

			retval.setValue(root_0);
			retval.setValue(root_0);
			// Stop is read only after the coordinate sub-rule has returned, so the span covers the
			// identifier, the type-62 tokens and the coordinates.
			retval.setStop(input.getToken(-1));

			retval.setValue(treeBuilder.getResult(root_0));
			treeBuilder.buildResult(retval.getValue(), (ParseNode) retval.getStart(), (ParseNode) retval.getStop());
		} catch (SyntaxException e) {
			reportError(e);
			recoverSyntax(input, e);

			// A failure inside the loop or in either sub-rule still yields a recovery span that
			// begins at the command's first token.
			retval.setValue(treeBuilder.recoverResult(input, (ParseNode) retval.getStart(), input.getToken(-1), e));
		}
		return retval;
	}

	/**
	 * Same structure as parseLineto, but the identifier comes from parseMovetoSign, type-62 tokens
	 * are matched with CLOSE_SET, and the result is a MovetoResult.
	 */
	private MovetoResult parseMoveto() {
		MovetoResult retval = new MovetoResult();
		retval.setStart(input.getToken(1));

		Object root_0 = null;

		Object wsp33 = null;
		Object wsp35 = null;

		Object wsp33_tree = null;
		TokenRule wsp35_list = null;
		ParseRule moveto_ident34 = null;
		ParseRule coordinate_pair_sequence36 = null;

		wsp35_list = new TokenRule(treeBuilder, "token WSP");
		SignResult moveto_ident34_ret = null;
		moveto_ident34 = new ParseRule(treeBuilder, "rule moveto_ident");

		CoordinatePairNode coordinate_pair_sequence36_ret = null;
		coordinate_pair_sequence36 = new ParseRule(treeBuilder, "rule coordinate_pair_sequence");

		try {
			expectSet(MOVETO_START_SET);
			// parseMovetoSign consumes exactly one token of type 34 or 35 and returns its one-node
			// tree.
			moveto_ident34_ret = parseMovetoSign();

			state._fsp--;

			moveto_ident34.addValue(moveto_ident34_ret.getValue());
			{
				// Zero or more whitespace tokens.
				int loop31 = 1;
				do {
					int alt31 = 2;
					int LA31_0 = input.getTokenType(1);
					if ((LA31_0 == 62))
						alt31 = 1;

					switch (alt31) {
						case 1:
						{
							// Each matched token goes only into wsp35_list, not into the tree
							// built below.
							wsp33 = matchInSet(input, 62, CLOSE_SET);

							wsp35_list.addMatch((ParseNode) wsp33);
						}
						break;

						default:
							loop31 = 0;
							break;
					}
				} while (loop31 != 0);
			}

			expectSet(CLOSE_FOLLOW_SET);
			coordinate_pair_sequence36_ret = parseCoordinatePair();

			state._fsp--;

			coordinate_pair_sequence36.addValue(coordinate_pair_sequence36_ret.getValue());

			retval.setValue(root_0);
			new ParseRule(treeBuilder, "rule retval", (retval != null ? retval.getValue() : null));
			// The final tree again has two children, identifier then coordinates, under a new
			// root.
			root_0 = treeBuilder.createRoot();
			treeBuilder.addChild(root_0, moveto_ident34.getValue());
			treeBuilder.addChild(root_0, coordinate_pair_sequence36.getValue());

			retval.setValue(root_0);
			retval.setValue(root_0);
			retval.setStop(input.getToken(-1));

			retval.setValue(treeBuilder.getResult(root_0));
			treeBuilder.buildResult(retval.getValue(), (ParseNode) retval.getStart(), (ParseNode) retval.getStop());
		} catch (SyntaxException e) {
			reportError(e);
			recoverSyntax(input, e);

			retval.setValue(treeBuilder.recoverResult(input, (ParseNode) retval.getStart(), input.getToken(-1), e));
		}
		return retval;
	}

	// Matches one token of type 34 or 35.
	private SignResult parseMovetoSign() {
		SignResult retval = new SignResult();
		retval.setStart(input.getToken(1));

		Object root_0 = null;

		Object set37 = null;

		Object set37_tree = null;

		try {
			{
				root_0 = treeBuilder.createRoot();

				// The token is read before the type test so it can be turned into a node once
				// accepted.
				set37 = input.getToken(1);
				// The range is inclusive: 34 and 35 pass, while 33 or 36 throws
				// MissingTokenException before consume, so the failing token is still lookahead
				// when the catch runs.
				if (input.getTokenType(1) < 34 || input.getTokenType(1) > 35) {
					throw new MissingTokenException(null, input);
				}
				input.consume();
				treeBuilder.addChild(root_0, treeBuilder.createNode((ParseNode) set37));
				// A successful match clears the errorRecovery flag in the shared state.
				state.errorRecovery = false;

				retval.setStop(input.getToken(-1));

				retval.setValue(treeBuilder.getResult(root_0));
				treeBuilder.buildResult(retval.getValue(), (ParseNode) retval.getStart(), (ParseNode) retval.getStop());
			}
		} catch (SyntaxException e) {
			reportError(e);
			recoverSyntax(input, e);

			retval.setValue(treeBuilder.recoverResult(input, (ParseNode) retval.getStart(), input.getToken(-1), e));
		}
		return retval;
	}

	// Matches one token of type 27 or 28.
	private LinetoIdentResult parseFraction() {
		LinetoIdentResult retval = new LinetoIdentResult();
		retval.setStart(input.getToken(1));

		Object root_0 = null;

		Object set38 = null;

		Object set38_tree = null;

		try {
			{
				root_0 = treeBuilder.createRoot();

				set38 = input.getToken(1);
				// Same inclusive test with bounds 27 and 28: 28 passes, 29 is rejected.
				if (input.getTokenType(1) < 27 || input.getTokenType(1) > 28) {
					throw new MissingTokenException(null, input);
				}
				input.consume();
				treeBuilder.addChild(root_0, treeBuilder.createNode((ParseNode) set38));
				state.errorRecovery = false;

				retval.setStop(input.getToken(-1));

				retval.setValue(treeBuilder.getResult(root_0));
				treeBuilder.buildResult(retval.getValue(), (ParseNode) retval.getStart(), (ParseNode) retval.getStop());
			}
		} catch (SyntaxException e) {
			reportError(e);
			recoverSyntax(input, e);

			retval.setValue(treeBuilder.recoverResult(input, (ParseNode) retval.getStart(), input.getToken(-1), e));
		}
		return retval;
	}

	/**
	 * Horizontal command: an identifier from parseHorizontalLinetoIdent, optional type-62 tokens,
	 * then parseCoordinateSequence instead of the pair rule used by parseLineto and parseMoveto.
	 */
	private HorizontalLinetoResult parseHorizontalLineto() {
		HorizontalLinetoResult retval = new HorizontalLinetoResult();
		retval.setStart(input.getToken(1));

		Object root_0 = null;

		Object wsp39 = null;
		Object wsp41 = null;

		Object wsp39_tree = null;
		TokenRule wsp41_list = null;
		ParseRule horizontal_lineto_ident40 = null;
		ParseRule coordinate_sequence42 = null;

		wsp41_list = new TokenRule(treeBuilder, "token WSP");
		HorizontalLinetoIdentResult horizontal_lineto_ident40_ret = null;
		horizontal_lineto_ident40 = new ParseRule(treeBuilder, "rule horizontal_lineto_ident");

		CoordinateSequenceResult coordinate_sequence42_ret = null;
		coordinate_sequence42 = new ParseRule(treeBuilder, "rule coordinate_sequence");

		try {
			expectSet(HORIZONTAL_START_SET);
			horizontal_lineto_ident40_ret = parseHorizontalLinetoIdent();

			state._fsp--;

			horizontal_lineto_ident40.addValue(horizontal_lineto_ident40_ret.getValue());
			{
				// Zero or more whitespace tokens.
				int loop39 = 1;
				do {
					int alt39 = 2;
					int LA39_0 = input.getTokenType(1);
					if ((LA39_0 == 62))
						alt39 = 1;

					switch (alt39) {
						case 1:
						{
							// Matched tokens go only into wsp41_list, so whitespace adds no node
							// to the result.
							wsp39 = matchInSet(input, 62, HORIZONTAL_FOLLOW_SET);

							wsp41_list.addMatch((ParseNode) wsp39);
						}
						break;

						default:
							loop39 = 0;
							break;
					}
				} while (loop39 != 0);
			}

			expectSet(HORIZONTAL_END_SET);
			coordinate_sequence42_ret = parseCoordinateSequence();

			state._fsp--;

			coordinate_sequence42.addValue(coordinate_sequence42_ret.getValue());

			retval.setValue(root_0);
			new ParseRule(treeBuilder, "rule retval", (retval != null ? retval.getValue() : null));
			root_0 = treeBuilder.createRoot();
			// Identifier first, coordinate sequence second, under the new root.
			treeBuilder.addChild(root_0, horizontal_lineto_ident40.getValue());
			treeBuilder.addChild(root_0, coordinate_sequence42.getValue());

			retval.setValue(root_0);
			retval.setValue(root_0);
			retval.setStop(input.getToken(-1));

			retval.setValue(treeBuilder.getResult(root_0));
			treeBuilder.buildResult(retval.getValue(), (ParseNode) retval.getStart(), (ParseNode) retval.getStop());
		} catch (SyntaxException e) {
			reportError(e);
			recoverSyntax(input, e);

			retval.setValue(treeBuilder.recoverResult(input, (ParseNode) retval.getStart(), input.getToken(-1), e));
		}
		return retval;
	}

	// Matches one token of type 19 or 20.
	private HorizontalLinetoIdentResult parseHorizontalLinetoIdent() {
		HorizontalLinetoIdentResult retval = new HorizontalLinetoIdentResult();
		retval.setStart(input.getToken(1));

		Object root_0 = null;

		Object set43 = null;

		Object set43_tree = null;

		try {
			{
				root_0 = treeBuilder.createRoot();

				set43 = input.getToken(1);
				// Inclusive range 19 to 20; for example 18 or 21 throws and nothing is consumed
				// here.
				if (input.getTokenType(1) < 19 || input.getTokenType(1) > 20) {
					throw new MissingTokenException(null, input);
				}
				input.consume();
				treeBuilder.addChild(root_0, treeBuilder.createNode((ParseNode) set43));
				state.errorRecovery = false;

				retval.setStop(input.getToken(-1));

				retval.setValue(treeBuilder.getResult(root_0));
				treeBuilder.buildResult(retval.getValue(), (ParseNode) retval.getStart(), (ParseNode) retval.getStop());
			}
		} catch (SyntaxException e) {
			reportError(e);
			recoverSyntax(input, e);

			retval.setValue(treeBuilder.recoverResult(input, (ParseNode) retval.getStart(), input.getToken(-1), e));
		}
		return retval;
	}

	/**
	 * Vertical command, built exactly like parseHorizontalLineto but with parseVerticalLinetoIdent
	 * and the VERTICAL sets, returning a VerticalLinetoResult.
	 */
	private VerticalLinetoResult parseVerticalLineto() {
		VerticalLinetoResult retval = new VerticalLinetoResult();
		retval.setStart(input.getToken(1));

		Object root_0 = null;

		Object wsp44 = null;
		Object wsp46 = null;

		Object wsp44_tree = null;
		TokenRule wsp46_list = null;
		ParseRule vertical_lineto_ident45 = null;
		ParseRule coordinate_sequence47 = null;

		wsp46_list = new TokenRule(treeBuilder, "token WSP");
		VerticalLinetoIdentResult vertical_lineto_ident45_ret = null;
		vertical_lineto_ident45 = new ParseRule(treeBuilder, "rule vertical_lineto_ident");

		CoordinateSequenceResult coordinate_sequence47_ret = null;
		coordinate_sequence47 = new ParseRule(treeBuilder, "rule coordinate_sequence");

		try {
			expectSet(VERTICAL_START_SET);
			vertical_lineto_ident45_ret = parseVerticalLinetoIdent();

			state._fsp--;

			vertical_lineto_ident45.addValue(vertical_lineto_ident45_ret.getValue());
			{
				// Zero or more whitespace tokens.
				int loop44 = 1;
				do {
					int alt44 = 2;
					int LA44_0 = input.getTokenType(1);
					// Only a type-62 lookahead continues the loop; the first other type ends it
					// and becomes the start of the coordinate sequence.
					if ((LA44_0 == 62))
						alt44 = 1;

					switch (alt44) {
						case 1:
						{
							wsp44 = matchInSet(input, 62, VERTICAL_FOLLOW_SET);

							wsp46_list.addMatch((ParseNode) wsp44);
						}
						break;

						default:
							loop44 = 0;
							break;
					}
				} while (loop44 != 0);
			}

			expectSet(VERTICAL_END_SET);
			// The coordinate sequence rule returns its own holder even when it fails, so its value
			// can always be added to the collector.
			coordinate_sequence47_ret = parseCoordinateSequence();

			state._fsp--;

			coordinate_sequence47.addValue(coordinate_sequence47_ret.getValue());

			retval.setValue(root_0);
			new ParseRule(treeBuilder, "rule retval", (retval != null ? retval.getValue() : null));
			root_0 = treeBuilder.createRoot();
			treeBuilder.addChild(root_0, vertical_lineto_ident45.getValue());
			// Child order matters to consumers of the tree: the identifier node comes first and
			// the coordinate sequence second.
			treeBuilder.addChild(root_0, coordinate_sequence47.getValue());

			retval.setValue(root_0);
			retval.setValue(root_0);
			retval.setStop(input.getToken(-1));

			retval.setValue(treeBuilder.getResult(root_0));
			treeBuilder.buildResult(retval.getValue(), (ParseNode) retval.getStart(), (ParseNode) retval.getStop());
		} catch (SyntaxException e) {
			reportError(e);
			recoverSyntax(input, e);

			// On error the recovery result covers everything from the vertical command's first
			// token to the last token consumed, including tokens skipped by recoverSyntax.
			retval.setValue(treeBuilder.recoverResult(input, (ParseNode) retval.getStart(), input.getToken(-1), e));
		}
		return retval;
	}

}
