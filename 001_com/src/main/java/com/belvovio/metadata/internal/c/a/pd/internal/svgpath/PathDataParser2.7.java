/*
 * Parses function calls named translate, scale and rotate, plus one more function kind with token
 * type 52, from a token stream into trees. Each parse method matches the function token, skips
 * whitespace tokens of type 62, reads numbers through parseNumber2 and ends on an RPAREN token of
 * type 47. The translate, scale and rotate methods ask a decision object's predict(input) whether
 * optional extra arguments follow. They collect the matched pieces in streams and then rebuild a
 * tree holding only the function token, the numbers and the parenthesis. All methods share the
 * input stream, the follow stack in state and treeBuilder, and turn a SyntaxException into an
 * error node.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.BaseParser;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActionsImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseRule;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.TokenRule;

/**
 * Relies on the inherited input, state, match, pushFollow, reportError and recover. The parse
 * methods are private, so only code inside this class can start them.
 */
public class PathDataParser2 extends BaseParser
{
	public static final int TOKEN_TYPE_18 = 18;
	public static final int TOKEN_TYPE_31 = 31;
	public static final int TOKEN_TYPE_49 = 49;
	public static final int TOKEN_TYPE_57 = 57;

	/**
	 * Follow sets handed to match and pushFollow, each named after the grammar position it
	 * follows; error recovery uses them to decide which tokens may legally come next.
	 */
	public static final TokenSet FOLLOW_SEPARATOR_OR_WSP_1 = new TokenSet(new long[]{4611686018427387968L});
	public static final TokenSet FOLLOW_RULE_END_1 = new TokenSet(new long[]{2L});
	public static final TokenSet FOLLOW_NUMBER_START_1 = new TokenSet(new long[]{206175338496L});
	public static final TokenSet FOLLOW_SEPARATOR_OR_WSP_2 = new TokenSet(new long[]{4611686018427387968L});
	public static final TokenSet FOLLOW_RULE_END_2 = new TokenSet(new long[]{2L});
	public static final TokenSet FOLLOW_TRANSLATE_FUNCTION_IN_TRANSLATE = new TokenSet(new long[]{4611686224602726400L});
	public static final TokenSet FOLLOW_WSP_IN_TRANSLATE_1 = new TokenSet(new long[]{4611686224602726400L});
	public static final TokenSet FOLLOW_NUMBER_IN_TRANSLATE_1 = new TokenSet(new long[]{4611826755915743296L});
	public static final TokenSet FOLLOW_COMMA_WSP_IN_TRANSLATE = new TokenSet(new long[]{206175338496L});
	public static final TokenSet FOLLOW_NUMBER_IN_TRANSLATE_2 = new TokenSet(new long[]{4611826755915743232L});
	public static final TokenSet FOLLOW_WSP_IN_TRANSLATE_2 = new TokenSet(new long[]{4611826755915743232L});
	public static final TokenSet FOLLOW_RPAREN_IN_TRANSLATE = new TokenSet(new long[]{2L});
	public static final TokenSet FOLLOW_SCALE_FUNCTION_IN_SCALE = new TokenSet(new long[]{4611686224602726400L});
	public static final TokenSet FOLLOW_WSP_IN_SCALE_1 = new TokenSet(new long[]{4611686224602726400L});

	/**
	 * Every rule creates, links and post-processes its nodes through this single builder, so a
	 * replacement must implement the whole ParseActions contract.
	 */
	protected ParseActions treeBuilder = new ParseActionsImpl();
	/**
	 * predict(input) returning 1 selects the optional ", number" pair in parseTranslate; any other
	 * value skips it. The field must be set before parseTranslate runs, since predict is called on
	 * it directly.
	 */
	protected TranslateArgsDecision nodeRuleE;
	/**
	 * Chooses the optional second scale argument the same way nodeRuleE does for translate, and
	 * must likewise be set before parseScale runs.
	 */
	protected ScaleArgsDecision nodeRuleD;
	/**
	 * Its case 1 selects two further comma_wsp/number pairs in parseRotate, so a rotate call
	 * carries either one number or three, never two.
	 */
	protected RotateArgsDecision nodeRuleC;

	/* Prediction tables of decision 10. */
	protected static class CssLexerState extends RuleState {
		/**
		 * Binds the given context to decision 10 and points each table field at the class-level
		 * static tables, so every instance reads the same prediction data.
		 */
		public CssLexerState(ParseContext context) {
			textQuoteMap = context;
			decisionNumber = 10;
			externalStream = PathDataParser2.shortTable1;
			symbolModules = PathDataParser2.shortTable2;
			lineSource = PathDataParser2.charTable1;
			symbolTable = PathDataParser2.charTable2;
			Disposable = PathDataParser2.shortTable3;
			commands = PathDataParser2.shortTable4;
			DictionaryEntry2 = PathDataParser2.shortGrid1;
		}
	}

	/**
	 * Single mutable slot for a rule result; setValue simply overwrites, so the last call before a
	 * rule returns decides what callers see.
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
	 * Result holder returned by parseCommaWsp; its value is only pushed into a stream that the
	 * rewrite step never reads.
	 */
	private static class ClosePathValue extends ResultBase {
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
	 * Result holder returned by parseTranslate, carrying the rebuilt translate tree or an error
	 * node.
	 */
	private static class SignSlot extends ResultBase {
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
	 * Result holder returned by parseNumber2; its value is the number's subtree, which the callers
	 * add to their trees.
	 */
	private static class ArcValue extends ResultBase {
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

	/* TRANSLATE_FUNCTION WSP* number (comma_wsp number)? WSP* RPAREN */
	private SignSlot parseTranslate() {
		SignSlot result = new SignSlot();
		result.setStart(input.peekToken(1));
		Object root_0 = null;
		Object functionToken = null;
		Object wspToken1 = null;
		Object wspToken2 = null;
		Object rparenToken = null;
		Object numberResult1 = null;
		Object commaWspResult = null;
		Object numberResult2 = null;
		Object functionTree = null;
		Object wspTree1 = null;
		Object wspTree2 = null;
		Object rparenTree = null;
		TokenRule lparen3 = new TokenRule(treeBuilder,
				"token TRANSLATE_FUNCTION");
		TokenRule whitespace3_ = new TokenRule(treeBuilder,
				"token WSP");
		TokenRule rparen3 = new TokenRule(treeBuilder,
				"token RPAREN");
		ParseRule stream_number = new ParseRule(treeBuilder,
				"rule number");
		ParseRule stream_comma_wsp = new ParseRule(treeBuilder,
				"rule comma_wsp");
		try {
			try {
				// A mismatch here, as at every match call below, leads to the SyntaxException
				// handler, which reports it, recovers and returns an error node instead of a tree.
				lparen3.add((ParseNode) match(input, 58, FOLLOW_TRANSLATE_FUNCTION_IN_TRANSLATE));
				// Zero or more WSP tokens: only when the next token has type 62 does the loop
				// match it, so a number directly after the function token ends the loop at once.
				int loop1 = 1;
				do {
					int alt1 = 2;
					if (input.peekType(1) == 62) {
						alt1 = 1;
					}
					switch (alt1) {
						case 1:
							whitespace3_.add((ParseNode) match(input, 62, FOLLOW_WSP_IN_TRANSLATE_1));
							break;
						default:
							loop1 = 0;
							break;
					}
				} while (loop1 != 0);
				// Pushing the follow set before a sub-rule and decrementing followIndex right
				// after keeps the follow stack balanced. Dropping either half would leave later
				// recovery reading the wrong entry.
				pushFollow(FOLLOW_NUMBER_IN_TRANSLATE_1);
				ArcValue number2 = parseNumber2();
				state.followIndex--;
				stream_number.add(number2.getValue());
				int alt2 = 2;
				// The decision looks ahead without consuming tokens. Only case 1 reads the second
				// number; otherwise the parser goes straight to the trailing whitespace and
				// RPAREN.
				switch (nodeRuleE.predict(input)) {
					case 1:
						{
							pushFollow(FOLLOW_COMMA_WSP_IN_TRANSLATE);
							ClosePathValue comma_wsp3 = parseCommaWsp();
							state.followIndex--;
							stream_comma_wsp.add(comma_wsp3.getValue());
							pushFollow(FOLLOW_NUMBER_IN_TRANSLATE_2);
							ArcValue number4 = parseNumber2();
							state.followIndex--;
							stream_number.add(number4.getValue());
							break;
						}
					default:
						break;
				}
				int loop3 = 1;
				do {
					int alt3 = 2;
					if (input.peekType(1) == 62) {
						alt3 = 1;
					}
					switch (alt3) {
						case 1:
							whitespace3_.add((ParseNode) match(input, 62, FOLLOW_WSP_IN_TRANSLATE_2));
							break;
						default:
							loop3 = 0;
							break;
					}
				} while (loop3 != 0);
				rparen3.add((ParseNode) match(input, 47, FOLLOW_RPAREN_IN_TRANSLATE));
				result.setValue(root_0);
				new ParseRule(treeBuilder, "rule retval",
						result != null ? result.getValue() : null);
				// Rewrite: function token, then every number, then the closing parenthesis
				Object root = treeBuilder.createNil();
				treeBuilder.addChild(root, lparen3.nextNode());
				while (stream_number.hasNext()) {
					treeBuilder.addChild(root, stream_number.nextTree());
				}
				// Runs only after the while loop has drained every collected number into the root.
				stream_number.reset();
				treeBuilder.addChild(root, rparen3.nextNode());
				result.setValue(root);
				result.setValue(root);
				// peekToken(-1) is the last consumed token, here the RPAREN, so the token
				// boundaries span the whole call from the function token to the parenthesis.
				result.setStop(input.peekToken(-1));
				result.setValue(treeBuilder.postProcess(root));
				treeBuilder.setTokenBoundaries(result.getValue(), (ParseNode) result.getStart(),
						(ParseNode) result.getStop());
			} catch (SyntaxException se) {
				// The error node covers the tokens from the rule's start token to the last token
				// consumed before the failure, after recover has moved the input on.
				reportError(se);
				recover(input, se);
				result.setValue(treeBuilder.errorNode(input, (ParseNode) result.getStart(), input.peekToken(-1),
						se));
			}
			return result;
		} catch (Throwable e) {
			throw e;
		}
	}

	/* SCALE_FUNCTION WSP* number (comma_wsp number)? WSP* RPAREN */
	private ScaleRule parseScale() {
		ScaleRule result = new ScaleRule();
		result.setStart(input.peekToken(1));
		Object root_0 = null;
		Object functionToken = null;
		Object wspToken1 = null;
		Object wspToken2 = null;
		Object rparenToken = null;
		Object numberResult1 = null;
		Object commaWspResult = null;
		Object numberResult2 = null;
		Object functionTree = null;
		Object wspTree1 = null;
		Object wspTree2 = null;
		Object rparenTree = null;
		TokenRule lparen3 = new TokenRule(treeBuilder,
				"token SCALE_FUNCTION");
		TokenRule whitespace3_ = new TokenRule(treeBuilder,
				"token WSP");
		TokenRule rparen3 = new TokenRule(treeBuilder,
				"token RPAREN");
		ParseRule stream_number = new ParseRule(treeBuilder,
				"rule number");
		ParseRule stream_comma_wsp = new ParseRule(treeBuilder,
				"rule comma_wsp");
		try {
			try {
				// Same shape as parseTranslate but starts on the type-50 function token; only the
				// follow sets and the decision object differ.
				lparen3.add((ParseNode) match(input, 50, FOLLOW_SCALE_FUNCTION_IN_SCALE));
				int loop4 = 1;
				do {
					int alt4 = 2;
					if (input.peekType(1) == 62) {
						alt4 = 1;
					}
					switch (alt4) {
						case 1:
							whitespace3_.add((ParseNode) match(input, 62, FOLLOW_WSP_IN_SCALE_1));
							break;
						default:
							loop4 = 0;
							break;
					}
				} while (loop4 != 0);
				pushFollow(FOLLOW_NUMBER_IN_SCALE_1);
				ArcValue number2 = parseNumber2();
				state.followIndex--;
				stream_number.add(number2.getValue());
				int alt6 = 2;
				// Case 1 reads a comma_wsp and a second number, so the rebuilt tree holds one or
				// two numbers between the function token and RPAREN.
				switch (nodeRuleD.predict(input)) {
					case 1:
						{
							pushFollow(FOLLOW_COMMA_WSP_IN_SCALE);
							ClosePathValue comma_wsp3 = parseCommaWsp();
							state.followIndex--;
							stream_comma_wsp.add(comma_wsp3.getValue());
							pushFollow(FOLLOW_NUMBER_IN_SCALE_2);
							ArcValue number4 = parseNumber2();
							state.followIndex--;
							stream_number.add(number4.getValue());
							break;
						}
					default:
						break;
				}
				int loop7 = 1;
				do {
					int alt7 = 2;
					if (input.peekType(1) == 62) {
						alt7 = 1;
					}
					switch (alt7) {
						case 1:
							whitespace3_.add((ParseNode) match(input, 62, FOLLOW_WSP_IN_SCALE_2));
							break;
						default:
							loop7 = 0;
							break;
					}
				} while (loop7 != 0);
				// After the optional whitespace, the call must close with RPAREN; anything else
				// takes the error path.
				rparen3.add((ParseNode) match(input, 47, FOLLOW_RPAREN_IN_SCALE));
				result.setValue(root_0);
				new ParseRule(treeBuilder, "rule retval",
						result != null ? result.getValue() : null);
				// Rewrite: function token, then every number, then the closing parenthesis
				Object root = treeBuilder.createNil();
				treeBuilder.addChild(root, lparen3.nextNode());
				while (stream_number.hasNext()) {
					treeBuilder.addChild(root, stream_number.nextTree());
				}
				stream_number.reset();
				treeBuilder.addChild(root, rparen3.nextNode());
				result.setValue(root);
				result.setValue(root);
				result.setStop(input.peekToken(-1));
				result.setValue(treeBuilder.postProcess(root));
				treeBuilder.setTokenBoundaries(result.getValue(), (ParseNode) result.getStart(),
						(ParseNode) result.getStop());
			} catch (SyntaxException se) {
				reportError(se);
				recover(input, se);
				result.setValue(treeBuilder.errorNode(input, (ParseNode) result.getStart(), input.peekToken(-1),
						se));
			}
			return result;
		} catch (Throwable e) {
			throw e;
		}
	}

	/* ROTATE_FUNCTION WSP* number (comma_wsp number comma_wsp number)? WSP* RPAREN */
	private RotateRule parseRotate() {
		RotateRule result = new RotateRule();
		result.setStart(input.peekToken(1));
		Object root_0 = null;
		Object functionToken = null;
		Object wspToken1 = null;
		Object wspToken2 = null;
		Object rparenToken = null;
		Object numberResult1 = null;
		Object commaWspResult1 = null;
		Object numberResult2 = null;
		Object commaWspResult2 = null;
		Object numberResult3 = null;
		Object functionTree = null;
		Object wspTree1 = null;
		Object wspTree2 = null;
		Object rparenTree = null;
		TokenRule lparen3 = new TokenRule(treeBuilder,
				"token ROTATE_FUNCTION");
		TokenRule wsp3 = new TokenRule(treeBuilder,
				"token WSP");
		TokenRule rparen3 = new TokenRule(treeBuilder,
				"token RPAREN");
		ParseRule stream_number = new ParseRule(treeBuilder,
				"rule number");
		ParseRule stream_comma_wsp = new ParseRule(treeBuilder,
				"rule comma_wsp");
		try {
			try {
				// Same matching and rewrite steps as parseTranslate, starting on the type-46
				// function token.
				lparen3.add((ParseNode) match(input, 46, FOLLOW_ROTATE_FUNCTION_IN_ROTATE));
				int loop8 = 1;
				do {
					int alt8 = 2;
					if (input.peekType(1) == 62) {
						alt8 = 1;
					}
					switch (alt8) {
						case 1:
							wsp3.add((ParseNode) match(input, 62, FOLLOW_WSP_IN_ROTATE_1));
							break;
						default:
							loop8 = 0;
							break;
					}
				} while (loop8 != 0);
				pushFollow(FOLLOW_NUMBER_IN_ROTATE_1);
				ArcValue number2 = parseNumber2();
				state.followIndex--;
				stream_number.add(number2.getValue());
				int alt11 = 2;
				// Case 1 consumes comma_wsp, number, comma_wsp, number in that fixed order, adding
				// two numbers; with the first number that gives three children between the
				// function token and RPAREN.
				switch (nodeRuleC.predict(input)) {
					case 1:
						{
							pushFollow(FOLLOW_COMMA_WSP_IN_ROTATE_1);
							ClosePathValue comma_wsp3 = parseCommaWsp();
							state.followIndex--;
							stream_comma_wsp.add(comma_wsp3.getValue());
							pushFollow(FOLLOW_NUMBER_IN_ROTATE_2);
							ArcValue number4 = parseNumber2();
							state.followIndex--;
							stream_number.add(number4.getValue());
							pushFollow(FOLLOW_COMMA_WSP_IN_ROTATE_2);
							ClosePathValue comma_wsp4 = parseCommaWsp();
							state.followIndex--;
							stream_comma_wsp.add(comma_wsp4.getValue());
							pushFollow(FOLLOW_NUMBER_IN_ROTATE_3);
							ArcValue number5 = parseNumber2();
							state.followIndex--;
							stream_number.add(number5.getValue());
							break;
						}
					default:
						break;
				}
				int loop12 = 1;
				do {
					int alt12 = 2;
					if (input.peekType(1) == 62) {
						alt12 = 1;
					}
					switch (alt12) {
						case 1:
							wsp3.add((ParseNode) match(input, 62, FOLLOW_WSP_IN_ROTATE_2));
							break;
						default:
							loop12 = 0;
							break;
					}
				} while (loop12 != 0);
				rparen3.add((ParseNode) match(input, 47, FOLLOW_RPAREN_IN_ROTATE));
				result.setValue(root_0);
				new ParseRule(treeBuilder, "rule retval",
						result != null ? result.getValue() : null);
				// Rewrite: function token, then every number, then the closing parenthesis
				Object root = treeBuilder.createNil();
				treeBuilder.addChild(root, lparen3.nextNode());
				while (stream_number.hasNext()) {
					treeBuilder.addChild(root, stream_number.nextTree());
				}
				stream_number.reset();
				treeBuilder.addChild(root, rparen3.nextNode());
				result.setValue(root);
				result.setValue(root);
				result.setStop(input.peekToken(-1));
				result.setValue(treeBuilder.postProcess(root));
				treeBuilder.setTokenBoundaries(result.getValue(), (ParseNode) result.getStart(),
						(ParseNode) result.getStop());
			} catch (SyntaxException se) {
				reportError(se);
				recover(input, se);
				result.setValue(treeBuilder.errorNode(input, (ParseNode) result.getStart(), input.peekToken(-1),
						se));
			}
			return result;
		} catch (Throwable e) {
			throw e;
		}
	}

	/* function token (type 52) WSP* number WSP* RPAREN, every element added straight to the tree */
	private MatrixRule parseMatrix() {
		MatrixRule result = new MatrixRule();
		result.setStart(input.peekToken(1));
		Object root_0 = null;
		Object functionToken = null;
		Object wspToken1 = null;
		Object wspToken2 = null;
		Object rparenToken = null;
		Object numberResult = null;
		Object functionTree = null;
		Object wspTree1 = null;
		Object wspTree2 = null;
		Object rparenTree = null;
		try {
			try {
				// Unlike the other three methods, this one adds each matched token to the root as
				// soon as it is matched, with no streams and no rewrite step, so whitespace nodes
				// stay in the tree.
				Object root = treeBuilder.createNil();
				ParseNode function = (ParseNode) match(input,
						52, FOLLOW_FUNCTION_IN_MATRIX);
				Object functionNode = treeBuilder.create(function);
				treeBuilder.addChild(root, functionNode);
				int loop13 = 1;
				do {
					int alt13 = 2;
					if (input.peekType(1) == 62) {
						alt13 = 1;
					}
					switch (alt13) {
						case 1:
							{
								ParseNode whitespace = (ParseNode) match(input,
										62, FOLLOW_WSP_IN_MATRIX_1);
								Object whitespaceNode = treeBuilder.create(whitespace);
								treeBuilder.addChild(root, whitespaceNode);
								break;
							}
						default:
							loop13 = 0;
							break;
					}
				} while (loop13 != 0);
				pushFollow(FOLLOW_NUMBER_IN_MATRIX);
				ArcValue number2 = parseNumber2();
				state.followIndex--;
				// Only a single number is accepted here, and there is no decision step, so a
				// second argument fails at the RPAREN match.
				treeBuilder.addChild(root, number2.getValue());
				int loop16 = 1;
				do {
					int alt16 = 2;
					if (input.peekType(1) == 62) {
						alt16 = 1;
					}
					switch (alt16) {
						case 1:
							{
								ParseNode whitespace = (ParseNode) match(input,
										62, FOLLOW_WSP_IN_MATRIX_2);
								Object whitespaceNode = treeBuilder.create(whitespace);
								treeBuilder.addChild(root, whitespaceNode);
								break;
							}
						default:
							loop16 = 0;
							break;
					}
				} while (loop16 != 0);
				ParseNode rparen = (ParseNode) match(input,
						47, FOLLOW_RPAREN_IN_MATRIX);
				Object rparenNode = treeBuilder.create(rparen);
				treeBuilder.addChild(root, rparenNode);
				// peekToken(-1) is the RPAREN just matched, and it becomes the stop token that
				// setTokenBoundaries records on the post-processed tree.
				result.setStop(input.peekToken(-1));
				result.setValue(treeBuilder.postProcess(root));
				treeBuilder.setTokenBoundaries(result.getValue(), (ParseNode) result.getStart(),
						(ParseNode) result.getStop());
			} catch (SyntaxException se) {
				reportError(se);
				recover(input, se);
				result.setValue(treeBuilder.errorNode(input, (ParseNode) result.getStart(), input.peekToken(-1),
						se));
			}
			return result;
		} catch (Throwable e) {
			throw e;
		}
	}
}
