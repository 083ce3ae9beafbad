/*
 * Parses SVG path data argument lists into a tree by recursive descent over the token stream in
 * the inherited input field. Each rule method records its first token and calls lower rules in a
 * fixed order: the sequence rules call parseCoordinateTriple, parseNumber or parseArc, the triple
 * and pair rules call parseNumber, and parseNumber calls parseNumber2. Each rule collects the
 * results in a ParseRule buffer. Whether a sequence continues is decided by the predictor fields
 * nodeRuleK, nodeRuleL and arcSelector, and whether an optional separator follows is decided by
 * peeking at one token. After the body, the buffered values become children of a root taken from
 * treeBuilder's cache, and that root is post-processed and stored back with its token span. On a
 * SyntaxException an error value replaces the tree.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActionsImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseRule;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.outputOptions;

// Parser for SVG path data.
public class PathDataParser2 extends outputOptions {
    
    public final static int FLAG_18 = 18;
    public final static int HZ_TOKEN = 21;
    public final static int CLOSEPATH_STATE = 22;
    public final static int IN_TOKEN = 23;
    public final static int CODE_HLINETO = 24;
    public final static int ARC_FLAG_TOKEN = 31;
    public final static int FLAG_49 = 49;
    
    /**
     * Several of these sets are built from identical words, for example
     * FIRST_COORDINATE_PAIR_TRIPLET and FIRST_COORDINATE_PAIR. Each is still its own instance, so
     * changing one literal does not change the others.
     */
    public final static TokenSet CHARSET_SIGN 
    	= new TokenSet(new long[]{2L});
    public final static TokenSet FIRST_COORDINATE_PAIR_TRIPLET 
    	= new TokenSet(new long[]{4611686224602726400L});
    public final static TokenSet FIRST_COORDINATE_PAIR 
    	= new TokenSet(new long[]{4611686224602726400L});
    public final static TokenSet FIRST_NUMBER 
    	= new TokenSet(new long[]{4611826755915743232L});
    public final static TokenSet FOLLOW_COORDINATE_TRIPLE 
    	= new TokenSet(new long[]{2L});
    public final static TokenSet FIRST_COORDINATE_PAIR_TRIPLET_START 
    	= new TokenSet(new long[]{4611686224602726466L});
    public final static TokenSet FIRST_COMMA_WSP_AFTER_NUMBER 
    	= new TokenSet(new long[]{4611686224602726400L});
    public final static TokenSet FIRST_NUMBER_AFTER_WSP 
    	= new TokenSet(new long[]{4611686224602726466L});
    public final static TokenSet FIRST_COORDINATE_PAIR_START 
    	= new TokenSet(new long[]{4611686224602726466L});
    public final static TokenSet FIRST_COMMA_WSP_PAIR 
    	= new TokenSet(new long[]{4611686224602726400L});
    public final static TokenSet FIRST_NUMBER_PAIR 
    	= new TokenSet(new long[]{4611686224602726466L});

    /**
     * Every rule method shares this builder. Each one reads its cache for a new root, attaches
     * children, post-processes the root and writes the finished node back with its token span, so
     * results pass from rule to rule through this one object.
     */
    protected ParseActions treeBuilder = new ParseActionsImpl();
    /**
     * Drives the loop in parseCoordinatePairTriplet: only a prediction of 1 reads another triple.
     * predict is called on this field directly, so it must be assigned before that rule runs.
     */
    protected mathQuoteMap nodeRuleK;
    /**
     * Drives the loop in parseCoordinatePair in the same way: a prediction of 1 continues, and
     * anything else stops. It must be assigned before that rule runs.
     */
    protected textQuoteTrie nodeRuleL;
    /**
     * Drives the loop in parseEllipticalArcArguments: a prediction of 1 reads another parseArc
     * result. It must be assigned before that rule runs.
     */
    protected mathQuoteTrie arcSelector;

    // Prediction tables for one of the parser's decisions.
    protected static class CssLexerState extends RuleState {
        /**
         * Only stores references: the input and the tables go into inherited fields, along with
         * the value 10 in simpleList. Nothing is computed or checked here.
         */
        public CssLexerState(ParseContext input) {
            this.textQuoteMap = input;
            this.simpleList = 10;

            this.externalStream = DFA1_transition_packed;
            this.symbolModules = shortTable2;
            this.lineSource = charTable1;
            this.upperBounds = charTable2;
            this.disposable = DFA1_minpacked;
            this.commands = DFA1_maxpacked;
            this.dictionaryEntry2 = shortGrid1;
        }
    }
    
    /**
     * Result holder for parseCoordinatePairTriplet. Its value is overwritten several times during
     * the rule, and callers see only the last write, which is either the post-processed tree or
     * the error value.
     */
    private static class CoordinatePairTripletNode extends ResultBase {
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
     * Sequence of coordinate pair triplets.\n
     * 
     * grammar\n
     *   :   coordinate_pair_triplet (comma_wsp? coordinate_pair_triplet)*\n
     *   ;
     */
    private CoordinatePairTripletNode parseCoordinatePairTriplet() {
		// The first lookahead token is saved before anything is consumed, so both the finished
		// tree and an error value can be tied to where this rule started.
		CoordinatePairTripletNode result = new CoordinatePairTripletNode();
		result.setStart(input.LT(1));

		Object root_0 = null;
		Object root_1 = null;
		@SuppressWarnings("unused")
		Object root_2 = null;
		Object root_3 = null;

		// Only rule_dynamic feeds the result tree. Separator values go into rule_comma_wsp and are
		// never attached as children, so the tree holds just the triples.
		ParseRule rule_dynamic = new ParseRule(treeBuilder, "rule coordinate_pair_triplet");
		ParseRule rule_comma_wsp = new ParseRule(treeBuilder, "rule comma_wsp");

		try {
			// Every sub-rule call in this file comes after a match and is followed by
			// state.backtracking--. Keep these three steps together when adding or moving
			// elements.
			match(FIRST_COORDINATE_PAIR_TRIPLET_START);

			boolean more_elements = true;
			
			// The first triple is read unconditionally: no prediction guards it, so the sequence
			// needs at least one element.
			CoordinateTripleNode number = parseCoordinateTriple();
			state.backtracking--;
			rule_dynamic.add(number.getValue());

			do {
				int alt = 2;
				// alt starts at 2 but is replaced by the predictor, and any result other than 1
				// falls to default and ends the loop. Example: predictions 1, 1, 2 give three
				// triples in total, the first one plus two from the loop.
				alt = nodeRuleK.predict(input);

				switch (alt) {
					case 1:
						int alt2 = 2;
						// One token of lookahead chooses the optional separator. Type 6 or 62
						// takes the separator branch, and any other type goes straight to the next
						// triple.
						int LA5_1 = input.LA(1);
						if (LA5_1 == 6 || LA5_1 == 62) {
							alt2 = 1;
						}

						switch (alt2) {
							case 1:
								// optional comma
								match(FIRST_COMMA_WSP_AFTER_NUMBER);
								
								ClosePathValue comma = parseComma();
								state.backtracking--;
								rule_comma_wsp.add(comma.getValue());
								break;
						}

						// next triplet
						match(FIRST_NUMBER_AFTER_WSP);
						CoordinateTripleNode number2 = parseCoordinateTriple();
						state.backtracking--;
						rule_dynamic.add(number2.getValue());
						break;
					default:
						more_elements = false;
						break;
				}
			} while (more_elements);

			// root_0 is never reassigned in this method, so this write sets the value to null
			// before the real root is fetched from treeBuilder's cache.
			result.setValue(root_0);
			new ParseRule(treeBuilder, "rule retval", (result != null ? result.getValue() : null));
			root_1 = (Object)treeBuilder.getCache();

			// Children are attached in the order they were parsed, so the triples keep their
			// source order. For example, three triples give root_1 three children, first to last.
			while (rule_dynamic.hasNext())
				treeBuilder.addChild(root_1, rule_dynamic.next());
			rule_dynamic.close();

			result.setValue(root_1);
			result.setValue(root_1);
			// LT(-1) is the last token consumed, so start and stop bracket exactly the tokens this
			// rule read. setCache then stores the post-processed node with that span.
			result.setStop(input.LT(-1));
			result.setValue(treeBuilder.rulePostProcessing(root_1));
			treeBuilder.setCache(result.getValue(), (ParseNode) result.getStart(), (ParseNode) result.getStop());

        } catch (SyntaxException e) {
			// The error is reported and the stream is resynchronised. An error value spanning from
			// the start token to the last consumed token then replaces the tree, so on a syntax
			// error the caller gets a result object instead of an exception.
			reportError(e);
			recover(input,e);
			result.setValue(treeBuilder.getValue(input, (ParseNode) result.getStart(), 
					input.LT(-1), e));
		} finally {
		}
		return result;
	}
    
    /**
     * Result holder for parseCoordinatePair. Only its last value, the tree or the error value from
     * recoverFromError, is seen by the caller.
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

    /**
     * Sequence of coordinate pairs.\n
     * 
     * grammar\n
     *   :   coordinate_pair (comma_wsp? coordinate_pair)*\n
     *   ;
     */
    private CoordinatePairNode parseCoordinatePair() {
		// Same shape as parseCoordinatePairTriplet, except that each element is one parseNumber
		// result and nodeRuleL decides whether the loop continues.
		CoordinatePairNode result = new CoordinatePairNode();
		result.setStart(input.LT(1));

		Object root_0 = null;
		Object root_1 = null;
		@SuppressWarnings("unused")
		Object root_2 = null;
		Object root_3 = null;

		ParseRule rule_dynamic = new ParseRule(treeBuilder, "rule coordinate_pair");
		ParseRule rule_comma_wsp = new ParseRule(treeBuilder, "rule comma_wsp");

		try {
			match(FIRST_COORDINATE_PAIR_START);

			boolean more_elements = true;
			
			// The first element is mandatory; the loop below adds any further ones.
			NumberNode number = parseNumber();
			state.backtracking--;
			rule_dynamic.add(number.getValue());

			do {
				int alt = 2;
				// Any prediction other than 1 ends the sequence. Example: a prediction of 2 on the
				// first check leaves exactly one element in rule_dynamic.
				alt = nodeRuleL.predict(input);

				switch (alt) {
					case 1:
						int alt2 = 2;
						int LA5_1 = input.LA(1);
						// The same one-token check as in the triplet rule: type 6 or 62 means a
						// separator comes before the next element.
						if (LA5_1 == 6 || LA5_1 == 62) {
							alt2 = 1;
						}

						switch (alt2) {
							case 1:
								// optional comma
								match(FIRST_COMMA_WSP_PAIR);
								
								ClosePathValue comma = parseComma();
								state.backtracking--;
								rule_comma_wsp.add(comma.getValue());
								break;
						}

						// next coordinate pair
						match(FIRST_NUMBER_PAIR);
						NumberNode number2 = parseNumber();
						state.backtracking--;
						rule_dynamic.add(number2.getValue());
						break;
					default:
						more_elements = false;
						break;
				}
			} while (more_elements);

			result.setValue(root_0);
			new ParseRule(treeBuilder, "rule retval", (result != null ? result.getValue() : null));
			root_1 = (Object)treeBuilder.getCache();

			while (rule_dynamic.hasNext())
				treeBuilder.addChild(root_1, rule_dynamic.next());
			rule_dynamic.close();

			result.setValue(root_1);
			result.setValue(root_1);
			result.setStop(input.LT(-1));
			result.setValue(treeBuilder.rulePostProcessing(root_1));
			treeBuilder.setCache(result.getValue(), (ParseNode) result.getStart(), (ParseNode) result.getStop());

        } catch (SyntaxException e) {
			// Unlike the other rules in this file, errors go through recoverFromError with the
			// code 25, a message key and the element buffer, and its return value becomes the
			// result. This method makes no reportError or recover call itself.
			result.setValue(recoverFromError(25, "INVALID_INPUT", e, rule_dynamic));
		} finally {
		}
		return result;
	}
    
    /**
     * Result holder for parseNumber. It carries a node whose children are the two parseNumber2
     * values.
     */
    private static class NumberNode extends ResultBase {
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
     * Two numbers forming a coordinate pair.\n
     * 
     * grammar\n
     *   :   number comma_wsp? number\n
     *   ;
     */
	private NumberNode parseNumber() {
		// Each NumberNode covers two parseNumber2 results, with an optional separator between
		// them. That is why the rules above treat one parseNumber call as a whole pair.
		NumberNode result = new NumberNode();
		result.setStart(input.LT(1));

		Object root_0 = null;
		Object root_1 = null;
		@SuppressWarnings("unused")
		Object root_2 = null;
		Object root_3 = null;

		ParseRule rule_dynamic = new ParseRule(treeBuilder, "rule number");
		ParseRule rule_comma_wsp = new ParseRule(treeBuilder, "rule comma_wsp");

		try {
			match(NUMBER_FIRST_SET);
			
			CommandBase number = parseNumber2();
			state.backtracking--;
			rule_dynamic.add(number.getValue());

			int alt4 = 2;
			int LA4_1 = input.LA(1);
			// Example: the tokens value, 6, value take the separator branch; the tokens value,
			// value skip it and read the second value at once.
			if (LA4_1 == 6 || LA4_1 == 62) {
				alt4 = 1;
			}
			switch (alt4) {
				case 1:
					// optional comma
					match(FIRST_COMMA_WSP_AFTER_FIRST);
					ClosePathValue comma = parseComma();
					state.backtracking--;
					rule_comma_wsp.add(comma.getValue());
					break;
			}

			// No lookahead guards the second value, so it is always attempted, whether or not a
			// separator was seen.
			match(SECOND_NUMBER_START);
			CommandBase number2 = parseNumber2();
			state.backtracking--;
			rule_dynamic.add(number2.getValue());

			result.setValue(root_0);
			new ParseRule(treeBuilder, "rule retval", (result != null ? result.getValue() : null));
			root_1 = (Object)treeBuilder.getCache();

			// With or without a separator, the root ends up with exactly two children, because
			// separator values stay in rule_comma_wsp.
			while (rule_dynamic.hasNext())
				treeBuilder.addChild(root_1, rule_dynamic.next());
			rule_dynamic.close();

			result.setValue(root_1);
			result.setValue(root_1);
			result.setStop(input.LT(-1));
			result.setValue(treeBuilder.rulePostProcessing(root_1));
			treeBuilder.setCache(result.getValue(), (ParseNode) result.getStart(), (ParseNode) result.getStop());

        } catch (SyntaxException e) {
			reportError(e);
			recover(input,e);
			result.setValue(treeBuilder.getValue(input, (ParseNode) result.getStart(), 
					input.LT(-1), e));
		} finally {
		}
		return result;
	}

    /**
     * Two coordinate pairs.\n
     * 
     * grammar\n
     *   :   coordinate_pair comma_wsp? coordinate_pair\n
     *   ;
     */
    private CommaResult parseCoordinatePairWithWsp() {
		// Reads exactly two parseNumber results, so a complete result spans four parseNumber2
		// values while the root has only two children.
		CommaResult result = new CommaResult();
		result.setStart(input.LT(1));

		Object root_0 = null;
		Object root_1 = null;
		@SuppressWarnings("unused")
		Object root_2 = null;
		Object root_3 = null;

		ParseRule rule_dynamic = new ParseRule(treeBuilder, "rule coordinate_pair");
		ParseRule rule_comma_wsp = new ParseRule(treeBuilder, "rule comma_wsp");

		try {
			match(PAIR_FIRST_NUMBER);
			
			NumberNode number = parseNumber();
			state.backtracking--;
			rule_dynamic.add(number.getValue());

			int alt = 2;
			int LA5_1 = input.LA(1);
			// The separator between the two parts is optional and is chosen by peeking at a single
			// token of type 6 or 62.
			if (LA5_1 == 6 || LA5_1 == 62) {
				alt = 1;
			}
			switch (alt) {
				case 1:
					// optional comma
					match(PAIR_COMMA_WSP);
					ClosePathValue comma = parseComma();
					state.backtracking--;
					rule_comma_wsp.add(comma.getValue());
					break;
			}
			
			// The second part has no lookahead guard and is always attempted.
			match(PAIR_SECOND_NUMBER);
			NumberNode number2 = parseNumber();
			state.backtracking--;
			rule_dynamic.add(number2.getValue());

			result.setValue(root_0);
			new ParseRule(treeBuilder, "rule retval", (result != null ? result.getValue() : null));
			root_1 = (Object)treeBuilder.getCache();

			while (rule_dynamic.hasNext())
				treeBuilder.addChild(root_1, rule_dynamic.next());
			rule_dynamic.close();

			result.setValue(root_1);
			result.setValue(root_1);
			result.setStop(input.LT(-1));
			result.setValue(treeBuilder.rulePostProcessing(root_1));
			treeBuilder.setCache(result.getValue(), (ParseNode) result.getStart(), (ParseNode) result.getStop());

        } catch (SyntaxException e) {
			reportError(e);
			recover(input,e);
			result.setValue(treeBuilder.getValue(input, (ParseNode) result.getStart(), 
					input.LT(-1), e));
		} finally {
		}
		return result;
	}
    
    private static class CoordinateTripleNode extends ResultBase {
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
     * Three coordinate pairs.\n
     * 
     * grammar\n
     *   :   coordinate_pair comma_wsp? coordinate_pair comma_wsp? coordinate_pair\n
     *   ;
     */
    private CoordinateTripleNode parseCoordinateTriple() {
		// Fixed count: three parseNumber calls of two values each, so a complete result has three
		// children and six values beneath them.
		CoordinateTripleNode result = new CoordinateTripleNode();
		result.setStart(input.LT(1));

		Object root_0 = null;
		Object root_1 = null;
		@SuppressWarnings("unused")
		Object root_2 = null;
		Object root_3 = null;

		ParseRule rule_dynamic = new ParseRule(treeBuilder, "rule coordinate_pair");
		ParseRule rule_comma_wsp = new ParseRule(treeBuilder, "rule comma_wsp");

		try {
			match(TRIPLE_FIRST_NUMBER);
			
			NumberNode number = parseNumber();
			state.backtracking--;
			rule_dynamic.add(number.getValue());

			int alt = 2;
			int LA5_1 = input.LA(1);
			// Each gap between parts has its own check, so a separator may appear in one gap and
			// not in the other.
			if (LA5_1 == 6 || LA5_1 == 62) {
				alt = 1;
			}
			switch (alt) {
			case 1:
				// first comma rule
				match(TRIPLE_COMMA_WSP_1);
				ClosePathValue comma1 = parseComma();
				state.backtracking--;
				rule_comma_wsp.add(comma1.getValue());
				break;
			}
			
			match(TRIPLE_SECOND_NUMBER);
			NumberNode number2 = parseNumber();
			state.backtracking--;
			rule_dynamic.add(number2.getValue());

			int alt2 = 2;
			int LA5_2 = input.LA(1);
			// This check is independent of the first one, for example comma present after the
			// first part and absent after the second.
			if (LA5_2 == 6 || LA5_2 == 62) {
				alt2 = 1;
			}
			switch (alt2) {
			case 1:
				// second comma rule
				match(TRIPLE_COMMA_WSP_2);
				ClosePathValue comma2 = parseComma();
				state.backtracking--;
				rule_comma_wsp.add(comma2.getValue());
				break;
			}
			
			match(TRIPLE_THIRD_NUMBER);
			// The third part has no lookahead guard and is always attempted.
			NumberNode number3 = parseNumber();
			state.backtracking--;
			rule_dynamic.add(number3.getValue());
			
			result.setValue(root_0);
			new ParseRule(treeBuilder, "rule retval", (result != null ? result.getValue() : null));
			root_1 = (Object)treeBuilder.getCache();

			while (rule_dynamic.hasNext())
				treeBuilder.addChild(root_1, rule_dynamic.next());
			rule_dynamic.close();

			result.setValue(root_1);
			result.setValue(root_1);
			result.setStop(input.LT(-1));
			result.setValue(treeBuilder.rulePostProcessing(root_1));
			treeBuilder.setCache(result.getValue(), (ParseNode) result.getStart(), (ParseNode) result.getStop());

        } catch (SyntaxException e) {
			reportError(e);
			recover(input,e);
			result.setValue(treeBuilder.getValue(input, (ParseNode) result.getStart(), 
					input.LT(-1), e));
		} finally {
		}
		return result;
	}

    /**
     * Elliptical arc arguments.\n
     * 
     * grammar\n
     * elliptical_arc_arguments\n
     *   :   elliptical_arc_argument (comma_wsp? elliptical_arc_argument)*\n
     *   ;
     */
    private CoordinateResult parseEllipticalArcArguments() {
		// Same loop shape as the other sequence rules, but over parseArc results, with arcSelector
		// deciding whether another argument follows.
		CoordinateResult result = new CoordinateResult();
		result.setStart(input.LT(1));

		Object root_0 = null;
		Object root_1 = null;
		@SuppressWarnings("unused")
		Object root_2 = null;
		Object root_3 = null;

		ParseRule rule_dynamic = new ParseRule(treeBuilder, "rule elliptical_arc_argument");
		ParseRule rule_comma_wsp = new ParseRule(treeBuilder, "rule comma_wsp");

		try {
			match(ARC_ARGUMENT_START);
			
			boolean more_elements = true;
			
			// The first argument is mandatory. Only later arguments depend on a prediction.
			ArcResult number = parseArc();
			state.backtracking--;
			rule_dynamic.add(number.getValue());

			do {
				int alt = 2;
				// A prediction of 1 reads an optional separator and then another argument; any
				// other value ends the loop. Example: predictions 1, 2 yield two arguments.
				alt = arcSelector.predict(input);

				switch (alt) {
					case 1:
						int alt2 = 2;
						int LA5_1 = input.LA(1);
						if (LA5_1 == 6 || LA5_1 == 62) {
							alt2 = 1;
						}

						switch (alt2) {
							case 1:
								// optional comma
								match(ARC_COMMA_WSP);
								ClosePathValue comma = parseComma();
								state.backtracking--;
								rule_comma_wsp.add(comma.getValue());
								break;
						}
						// next argument
						match(ARC_SECOND_SET);
						ArcResult number2 = parseArc();
						state.backtracking--;
						rule_dynamic.add(number2.getValue());
						break;
					default:
						more_elements = false;
						break;
				}
			} while (more_elements);

			result.setValue(root_0);
			new ParseRule(treeBuilder, "rule retval",
					(result != null ? result.getValue() : null));
			root_1 = (Object) treeBuilder.getCache();

			// Each argument becomes one child of root_1 in parse order, and separators are left
			// out.
			while (rule_dynamic.hasNext())
				treeBuilder.addChild(root_1, rule_dynamic.next());
			rule_dynamic.close();

			result.setValue(root_1);
			result.setValue(root_1);
			result.setStop(input.LT(-1));
			result.setValue(treeBuilder.rulePostProcessing(root_1));
			treeBuilder.setCache(result.getValue(), (ParseNode) result.getStart(), (ParseNode) result.getStop());

        } catch (SyntaxException e) {
			reportError(e);
			recover(input,e);
			result.setValue(treeBuilder.getValue(input, (ParseNode) result.getStart(), 
					input.LT(-1), e));
		} finally {
		}
		return result;
	}

    /**
     * Holds one rule's value. getValue returns whatever was set last, or null if nothing was set.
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

    /**
     * Type returned by parseComma. The rules in this file only put its value into their
     * rule_comma_wsp buffers.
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
}
