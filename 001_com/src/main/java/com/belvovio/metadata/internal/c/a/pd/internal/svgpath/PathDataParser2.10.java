/*
 * Recognizes curve commands in a token stream and turns each one into a small tree. Each command
 * rule first calls a one-token rule that accepts a command token from a two-type range. It then
 * loops over any tokens of type 62 and calls a coordinate rule. Finally it hangs the command node
 * and the coordinate node under one new root. All rules share the inherited input stream and state
 * with the treeBuilder field, and each pushFollow before a sub-rule call is matched by a ruleDepth
 * decrement right after the call returns. On a SyntaxException a rule reports it, recovers the
 * input and stores a recovery node in place of a tree.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActionsImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseRule;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseToken;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.MissingTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.ParseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.SyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.TokenSet;

// Parser for SVG path data; the rules here handle the quadratic, smooth quadratic
// and cubic Bezier curve commands and hold their results.
public class PathDataParser2 extends ParserBase {
    public static final int CODE_MOVETO = 20;
    public static final int CLOSEPATH_STATE = 22;
    public static final int CODE_HLINETO = 24;
    public static final int CODE_VLINETO = 26;
    public static final int CODE_CURVETO = 27;
    public static final int ARC_FLAG_TOKEN = 31;
    public static final int CODE_QUADRATIC = 53;
    public static final int CODE_SMOOTH_QUADRATIC = 54;
    /**
     * The loops in the three command rules test for and match the literal type 62, the same value
     * as this constant, so changing one without the other changes which tokens those loops skip.
     */
    public static final int WSP = 62;
    /**
     * Token-type sets handed to pushFollow and match as follow sets around each sub-rule call;
     * several of them share the same bit pattern.
     */
    public static final TokenSet FIRST_NUMBER2 = new TokenSet(new long[] { 4611686018427387968L });
    public static final TokenSet FIRST_SEPARATOR = new TokenSet(new long[] { 206175338496L });
    public static final TokenSet FOLLOW_SEPARATOR = new TokenSet(new long[] { 206175338496L });
    public static final TokenSet FIRST_QUADRATIC_CURVETO = new TokenSet(new long[] { 4611826755915743232L });
    public static final TokenSet FOLLOW_QUADRATIC_IDENT = new TokenSet(new long[] { 4611826755915743232L });
    public static final TokenSet FIRST_SMOOTH_QUADRATIC_CURVETO = new TokenSet(new long[] { 2L });
    public static final TokenSet FOLLOW_SMOOTH_QUADRATIC_IDENT = new TokenSet(new long[] { 4611686224602726400L });
    public static final TokenSet FIRST_COORDINATE_PAIR_DOUBLE = new TokenSet(new long[] { 2L });
    public static final TokenSet FIRST_COORDINATE_PAIR = new TokenSet(new long[] { 4611686224602726400L });
    public static final TokenSet FIRST_COORDINATE_PAIR_DOUBLE2 = new TokenSet(new long[] { 4611686224602726400L });
    public static final TokenSet FOLLOW_COORDINATE_PAIR_DOUBLE = new TokenSet(new long[] { 4611686224602726400L });
    public static final TokenSet FOLLOW_COORDINATE_PAIR_SEQUENCE = new TokenSet(new long[] { 2L });
    /**
     * Every root, node, span and recovery node in this class is built through this builder, so
     * swapping the implementation changes the shape of all returned trees.
     */
    protected ParseActions treeBuilder = new ParseActionsImpl();

    /**
     * Copies the given context into textQuoteMap and fills the other inherited fields from shared
     * tables and the fixed value 10; nothing is computed, so the state is only as valid as those
     * tables.
     */
    protected static class CssLexerState extends RuleState {
        public CssLexerState(ParseContext parseContext) {
            this.textQuoteMap = parseContext;
            this.SimpleList = 10;
            this.externalStream = shortTable1;
            this.symbolModules = shortTable2;
            this.lineSource = charTable1;
            this.charSource2 = charTable2;
            this.Disposable = shortTable3;
            this.commands = shortTable4;
            this.DictionaryEntry2 = shortGrid1;
        }
    }

    /**
     * Holder for the value returned by parseCoordinatePairSequence; ResultBase carries the start
     * and stop tokens, while this class only stores the value the rule sets. The next four classes
     * have the same shape.
     */
    private static class CoordinatePairNode2 extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object newValue) {
            value = newValue;
        }
    }

    private static class ValueSlot extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object newValue) {
            value = newValue;
        }
    }

    /**
     * Returned by parseQuadraticBezierCurvetoIdent and holds the one-node tree built around the
     * command token.
     */
    private static class QuadraticIdentResult extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object newValue) {
            value = newValue;
        }
    }

    /**
     * Returned by parseQuadraticBezierCurveto; its value ends as the two-child tree or, after an
     * error, the recovery node.
     */
    private static class QuadraticCurvetoResult extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object newValue) {
            value = newValue;
        }
    }

    /**
     * Returned by parseCoordinateSeparator with a one-node tree built around the consumed token.
     */
    private static class ExpSlot extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object newValue) {
            value = newValue;
        }
    }

    /**
     * Accepts exactly one token whose type lies from 60 to 61 and wraps it as the only child of a
     * fresh root. It never loops, so two separator tokens in a row need two calls.
     */
    private ExpSlot parseCoordinateSeparator() {
        ExpSlot result = new ExpSlot();
        // Recorded before anything is consumed, so after success the span runs from this token to
        // the one returned by getToken(-1), the token just consumed.
        result.setStartToken(input.getToken(1));
        PathDataParser2.ExpSlot slot = null;
        Object root_0 = null;
        ParseNode set = null;
        try {
            root_0 = treeBuilder.createRoot();
            set = input.getToken(1);
            // Range test on the lookahead type: 60 and 61 pass, while 59 or 62 throw before the
            // stream moves.
            if ((input.getType(1) < 60) || (input.getType(1) > 61)) {
                throw new MissingTokenException(null, input);
            }
            // Consuming only after the check leaves a rejected token in place for recover to
            // handle.
            input.consume();
            treeBuilder.addChild(root_0, this.treeBuilder.createNode(set));
            this.state.backtracking = false;
            result.setStopToken(input.getToken(-1));
            // getTree turns the root into the value callers read; setSpan then ties that value to
            // the start and stop tokens.
            result.setValue(treeBuilder.getTree(root_0));
            treeBuilder.setSpan(result.getValue(), (ParseNode) result.getStartToken(), (ParseNode) result.getStopToken());
        } catch (SyntaxException re) {
            // The error is reported, recover moves the input, and the value becomes whatever
            // recoverNode builds from the start token to the last consumed token.
            reportError(re);
            recover(input, re);
            result.setValue(treeBuilder.recoverNode(input, (ParseNode) result.getStartToken(), input.getToken(-1), re));
        } finally {
        }
        return result;
    }

    /**
     * Parses one quadratic command: the command token, any number of type-62 tokens, then a
     * coordinate pair sequence. Example: for the tokens ident, 62, 62, sequence, the loop matches
     * both type-62 tokens, and the tree gets the ident result and the sequence result as its two
     * children. The type-62 tokens are collected in tw and do not appear in the tree.
     */
    private QuadraticCurvetoResult parseQuadraticBezierCurveto() {
        QuadraticCurvetoResult result = new QuadraticCurvetoResult();
        result.setStartToken(input.getToken(1));
        PathDataParser2.QuadraticCurvetoResult curveto = null;
        Object root_0 = null;
        ParseToken tw = null;
        tw = new ParseToken(this.treeBuilder, "token WSP");
        ParseRule quadratic_bezier_curveto_ident = null;
        quadratic_bezier_curveto_ident = new ParseRule(this.treeBuilder, "rule quadratic_bezier_curveto_ident");
        ParseRule coordinate_pair_double_sequence = null;
        coordinate_pair_double_sequence = new ParseRule(this.treeBuilder, "rule coordinate_pair_double_sequence");
        try {
            // pushFollow before the sub-rule and the ruleDepth decrement right after it form a
            // pair; dropping either leaves the depth count out of step with the pushes for every
            // later rule.
            pushFollow(PathDataParser2.FIRST_COORDINATE_PAIR_DOUBLE2);
            QuadraticIdentResult quadraticIdentResult = parseQuadraticBezierCurvetoIdent();
            this.state.ruleDepth--;
            quadratic_bezier_curveto_ident.setResult(quadraticIdentResult.getValue());
            // Zero-or-more loop: alt starts at 2, meaning stop, and only a lookahead of type 62
            // switches it to 1 and matches. The first token of any other type ends the loop
            // without being consumed.
            boolean cnt1 = true;
            do {
                int alt1 = 2;
                int LA1_0 = input.getType(1);
                if ((LA1_0 == 62)) {
                    alt1 = 1;
                }
                switch (alt1) {
        			case 1:
        				// match consumes the type-62 token with this set as its follow set; the
        				// returned node is kept in tw only.
        				tw.addNode((ParseNode) match(input, 62, PathDataParser2.FOLLOW_COORDINATE_PAIR_DOUBLE));
        				break;
        			default:
        				cnt1 = false;
        				break;
        		}
        	} while (cnt1);
        	pushFollow(PathDataParser2.FOLLOW_COORDINATE_PAIR_SEQUENCE);
        	// The sequence rule is called even when no type-62 token came before it, so these
        	// tokens are optional between the command and its coordinates.
        	CoordinatePairNode2 coordinatePairSequence = parseCoordinatePairSequence();
        	this.state.ruleDepth--;
        	coordinate_pair_double_sequence.setResult(coordinatePairSequence.getValue());

        	result.setValue(curveto);
        	new ParseRule(this.treeBuilder, "rule retval", result != null ? result.getValue() : null);
        	// The final tree is built here: a new root with the ident result first and the
        	// sequence result second; the earlier setValue does not carry through, because result
        	// is assigned again below.
        	root_0 = treeBuilder.createRoot();
        	treeBuilder.addChild(root_0, quadratic_bezier_curveto_ident.getResult());
        	treeBuilder.addChild(root_0, coordinate_pair_double_sequence.getResult());
        	result.setValue(root_0);

        	root_0 = result.getValue();
        	// The value passes through getTree before the span is set; the stop token is read
        	// after the sequence rule, so the span covers the whole command including its
        	// coordinates.
        	result.setValue(root_0);
        	result.setStopToken(input.getToken(-1));
        	result.setValue(treeBuilder.getTree(root_0));
        	treeBuilder.setSpan(result.getValue(), (ParseNode) result.getStartToken(), (ParseNode) result.getStopToken());
        } catch (SyntaxException re) {
        	reportError(re);
        	recover(input, re);
        	result.setValue(treeBuilder.recoverNode(input, (ParseNode) result.getStartToken(), input.getToken(-1), re));
        } finally {
        }
        return result;
    }

    /**
     * Accepts one token of type 43 or 44 as the quadratic command and returns it as the only child
     * of a fresh root; any other type throws before consuming.
     */
    private QuadraticIdentResult parseQuadraticBezierCurvetoIdent() {
        QuadraticIdentResult result = new QuadraticIdentResult();
        result.setStartToken(input.getToken(1));
        PathDataParser2.QuadraticIdentResult quad = null;
        Object root_0 = null;
        ParseNode set = null;
        try {
            root_0 = treeBuilder.createRoot();
            set = input.getToken(1);
            if ((input.getType(1) < 43) || (input.getType(1) > 44)) {
                throw new MissingTokenException(null, input);
            }
            input.consume();
            treeBuilder.addChild(root_0, this.treeBuilder.createNode(set));
            this.state.backtracking = false;
            result.setStopToken(input.getToken(-1));
            result.setValue(treeBuilder.getTree(root_0));
            treeBuilder.setSpan(result.getValue(), (ParseNode) result.getStartToken(), (ParseNode) result.getStopToken());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            result.setValue(treeBuilder.recoverNode(input, (ParseNode) result.getStartToken(), input.getToken(-1), re));
        } finally {
        }
        return result;
    }

    /**
     * Same shape as the quadratic rule, but it reads the command through
     * parseSmoothQuadraticBezierCurvetoIdent and then calls parseCoordinatePair instead of the
     * sequence rule, storing that result under the name coordinate_pair_sequence.
     */
    private ArgSlot parseSmoothQuadraticBezierCurveto() {
        ArgSlot result = new ArgSlot();
        result.setStartToken(input.getToken(1));
        PathDataParser2.ArgSlot curveto = null;
        Object root_0 = null;
        ParseToken tw = null;
        tw = new ParseToken(this.treeBuilder, "token WSP");
        ParseRule smooth_quadratic_bezier_curveto_ident = null;
        smooth_quadratic_bezier_curveto_ident = new ParseRule(this.treeBuilder, "rule smooth_quadratic_bezier_curveto_ident");
        ParseRule coordinate_pair_sequence = null;
        coordinate_pair_sequence = new ParseRule(this.treeBuilder, "rule coordinate_pair_sequence");
        try {
            pushFollow(PathDataParser2.FIRST_SMOOTH_QUADRATIC_IDENT);
            SmoothQuadraticIdentResult smoothQuadraticIdentResult = parseSmoothQuadraticBezierCurvetoIdent();
            this.state.ruleDepth--;
            smooth_quadratic_bezier_curveto_ident.setResult(smoothQuadraticIdentResult.getValue());
            boolean cnt2 = true;
            // Loop identical to the quadratic one: each type-62 lookahead is matched and collected
            // in tw, and the first token of any other type ends it.
            do {
                int alt2 = 2;
                int LA2_0 = input.getType(1);
                if ((LA2_0 == 62)) {
                    alt2 = 1;
                }
                switch (alt2) {
        			case 1:
        				tw.addNode((ParseNode) match(input, 62, PathDataParser2.FOLLOW_SMOOTH_COORDINATE_PAIR_DOUBLE));
        				break;
        			default:
        				cnt2 = false;
        				break;
        		}
        	} while (cnt2);
        	pushFollow(PathDataParser2.FIRST_SMOOTH_COORDINATE_PAIR_SEQUENCE);
        	CoordinatePairNode coordinatePair = parseCoordinatePair();
        	this.state.ruleDepth--;
        	coordinate_pair_sequence.setResult(coordinatePair.getValue());

        	// As in the other command rules, the returned tree gets exactly two children, command
        	// then coordinates, on the root created just below.
        	result.setValue(curveto);
        	new ParseRule(this.treeBuilder, "rule retval", result != null ? result.getValue() : null);
        	root_0 = treeBuilder.createRoot();
        	treeBuilder.addChild(root_0, smooth_quadratic_bezier_curveto_ident.getResult());
        	treeBuilder.addChild(root_0, coordinate_pair_sequence.getResult());
        	result.setValue(root_0);

        	root_0 = result.getValue();
        	result.setValue(root_0);
        	result.setStopToken(input.getToken(-1));
        	result.setValue(treeBuilder.getTree(root_0));
        	treeBuilder.setSpan(result.getValue(), (ParseNode) result.getStartToken(), (ParseNode) result.getStopToken());
        } catch (SyntaxException re) {
        	reportError(re);
        	recover(input, re);
        	result.setValue(treeBuilder.recoverNode(input, (ParseNode) result.getStartToken(), input.getToken(-1), re));
        } finally {
        }
        return result;
    }

    /**
     * Command token check for this variant: types 56 and 57 pass, and anything else throws before
     * the stream moves.
     */
    private SmoothQuadraticIdentResult parseSmoothQuadraticBezierCurvetoIdent() {
        SmoothQuadraticIdentResult result = new SmoothQuadraticIdentResult();
        result.setStartToken(input.getToken(1));
        PathDataParser2.SmoothQuadraticIdentResult smooth = null;
        Object root_0 = null;
        ParseNode set = null;
        try {
            root_0 = treeBuilder.createRoot();
            set = input.getToken(1);
            if ((input.getType(1) < 56) || (input.getType(1) > 57)) {
                throw new MissingTokenException(null, input);
            }
            input.consume();
            treeBuilder.addChild(root_0, this.treeBuilder.createNode(set));
            this.state.backtracking = false;
            result.setStopToken(input.getToken(-1));
            result.setValue(treeBuilder.getTree(root_0));
            treeBuilder.setSpan(result.getValue(), (ParseNode) result.getStartToken(), (ParseNode) result.getStopToken());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            result.setValue(treeBuilder.recoverNode(input, (ParseNode) result.getStartToken(), input.getToken(-1), re));
        } finally {
        }
        return result;
    }

    /**
     * Cubic command: parseCurvetoIdent, then the type-62 loop, then parseCoordinatePairTriplet;
     * the result root again gets the command node and the triplet node in that order.
     */
    private CurvetoResult parseCubicBezierCurveto() {
        CurvetoResult result = new CurvetoResult();
        result.setStartToken(input.getToken(1));
        PathDataParser2.CurvetoResult curveto = null;
        Object root_0 = null;
        ParseToken tw = null;
        tw = new ParseToken(this.treeBuilder, "token WSP");
        ParseRule curveto_ident = null;
        curveto_ident = new ParseRule(this.treeBuilder, "rule curveto_ident");
        ParseRule coordinate_pair_triplet_sequence = null;
        coordinate_pair_triplet_sequence = new ParseRule(this.treeBuilder, "rule coordinate_pair_triplet_sequence");
        try {
            pushFollow(PathDataParser2.FIRST_CURVETO_IDENT);
            CurvetoIdentResult curvetoIdent = parseCurvetoIdent();
            this.state.ruleDepth--;
            curveto_ident.setResult(curvetoIdent.getValue());
            boolean cnt3 = true;
            do {
                int alt3 = 2;
                int LA3_0 = input.getType(1);
                if ((LA3_0 == 62)) {
                    alt3 = 1;
                }
                switch (alt3) {
        			case 1:
        				// Each matched type-62 token is checked against the triplet follow set and
        				// stored in tw, outside the returned tree.
        				tw.addNode((ParseNode) match(input, 62, PathDataParser2.FOLLOW_CURVETO_COORDINATE_PAIR_TRIPLET));
        				break;
        			default:
        				cnt3 = false;
        				break;
        		}
        	} while (cnt3);
        	pushFollow(PathDataParser2.FIRST_CURVETO_COORDINATE_PAIR_TRIPLET_SEQUENCE);
        	// The value of the triplet rule, or its recovery node after an error, becomes the
        	// second child below.
        	CoordinatePairTripletNode coordinatePairTriplet = parseCoordinatePairTriplet();
        	this.state.ruleDepth--;
        	coordinate_pair_triplet_sequence.setResult(coordinatePairTriplet.getValue());

        	result.setValue(curveto);
        	new ParseRule(this.treeBuilder, "rule retval", result != null ? result.getValue() : null);
        	root_0 = treeBuilder.createRoot();
        	treeBuilder.addChild(root_0, curveto_ident.getResult());
        	treeBuilder.addChild(root_0, coordinate_pair_triplet_sequence.getResult());
        	result.setValue(root_0);

        	root_0 = result.getValue();
        	result.setValue(root_0);
        	// The stop token is taken after the triplet rule, so the span runs from the command
        	// token to the last token of the coordinates.
        	result.setStopToken(input.getToken(-1));
        	result.setValue(treeBuilder.getTree(root_0));
        	treeBuilder.setSpan(result.getValue(), (ParseNode) result.getStartToken(), (ParseNode) result.getStopToken());
        } catch (SyntaxException re) {
        	reportError(re);
        	recover(input, re);
        	result.setValue(treeBuilder.recoverNode(input, (ParseNode) result.getStartToken(), input.getToken(-1), re));
        } finally {
        }
        return result;
    }

    /**
     * Accepts one token of type 7 or 8 as the cubic command. Example: a type-8 token is consumed
     * and wrapped, while a type-9 token throws MissingTokenException with the input unmoved.
     */
    private CurvetoIdentResult parseCurvetoIdent() {
        CurvetoIdentResult result = new CurvetoIdentResult();
        result.setStartToken(input.getToken(1));
        PathDataParser2.CurvetoIdentResult curveto = null;
        Object root_0 = null;
        ParseNode set = null;
        try {
            root_0 = treeBuilder.createRoot();
            set = input.getToken(1);
            if ((input.getType(1) < 7) || (input.getType(1) > 8)) {
                throw new MissingTokenException(null, input);
            }
            input.consume();
            treeBuilder.addChild(root_0, this.treeBuilder.createNode(set));
            this.state.backtracking = false;
            result.setStopToken(input.getToken(-1));
            result.setValue(treeBuilder.getTree(root_0));
            treeBuilder.setSpan(result.getValue(), (ParseNode) result.getStartToken(), (ParseNode) result.getStopToken());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            // After an error this rule's value is the recovery node, which parseCubicBezierCurveto
            // then places as its first child.
            result.setValue(treeBuilder.recoverNode(input, (ParseNode) result.getStartToken(), input.getToken(-1), re));
        } finally {
        }
        return result;
    }
}
