/*
 * Builds parse-tree nodes for a smooth-curveto command followed by coordinate pairs, for an
 * elliptical-arc command followed by its arguments, for a one-token flag, and for separated runs
 * of numbers and of coordinate pairs. Each rule method records the first lookahead token as its
 * start and consumes tokens from the shared stream. It gathers subrule values in ParseRule lists
 * and assembles a node through the shared ParseActions. It then records the last consumed token as
 * its end and reports completion with onRuleComplete. The two sequence rules keep looping while a
 * prediction state (nodeRuleI or nodeRuleJ) answers 1, and they take an optional separator before
 * each further element. On a SyntaxException every rule stores a recovery value in its result
 * object instead of throwing, so callers always get a result back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MissingTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RecognizerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.UnexpectedTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.DefaultParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseRule;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseToken;

// This file is an excerpt of the PathDataParser2 class. It holds the rules that parse smooth curveto,
// elliptical arc, number and coordinate pair sequences, and the result types those rules build.
// Members used here and declared in other parts of the class:
// public static final TokenSet FIRST_NUMBER;
// public static final TokenSet FIRST_COMMA_WSP;
// public static final TokenSet FIRST_NUMBER_SEQ;
// public static final TokenSet FIRST_COORDINATE_PAIR;
// public static final TokenSet FIRST_COMMA_WSP_PAIR;
// public static final TokenSet FIRST_COORDINATE_PAIR_NEXT;
// private static final short[] shortTable1;
// private static final short[] shortTable2;
// private static final char[] charTable1;
// private static final char[] charTable2;
// private static final short[] shortTable3;
// private static final short[] shortTable4;
// private static final short[][] shortGrid1;
// protected ParseState60 nodeRuleJ;
public class PathDataParser2 extends ParserBase
{

    /**
     * Prediction state for decision number 10. Each table field inherited from ParseState is
     * pointed at one of the class-wide static arrays. In Java that shares the arrays by reference,
     * so every instance reads the same tables and none of them copies the data.
     */
    protected static class ParseState10 extends ParseState
    {
        public ParseState10(RecognizerBase recognizer)
        {
            this.recognizer = recognizer;
            decisionNumber = 10;
            eot = PathDataParser2.shortTable1;
            eof = PathDataParser2.shortTable2;
            min = PathDataParser2.charTable1;
            max = PathDataParser2.charTable2;
            accept = PathDataParser2.shortTable3;
            special = PathDataParser2.shortTable4;
            transition = PathDataParser2.shortGrid1;
        }
    }

    /**
     * Result object returned by parseCoordinatePairSequence. It adds only a plain value slot to
     * the start and end accessors that it inherits from ResultBase.
     */
    private static class CoordinatePairNode2 extends ResultBase
    {
        private Object value;


        @Override
        public Object getValue()
        {
            return value;
        }

        @Override
        public void setValue(Object value)
        {
            this.value = value;
        }

    }

    /**
     * Result object returned by parseArcFlag. It holds the finished node, or the recovery value
     * after an error.
     */
    private static class ValueSlot extends ResultBase
    {
        private Object value;


        @Override
        public Object getValue()
        {
            return value;
        }

        @Override
        public void setValue(Object value)
        {
            this.value = value;
        }

    }

    /**
     * Result object returned by parseSmoothCurvetoIdent. Its value is the node that wraps either
     * the SMOOTH_CURVETO_REL leaf or the SMOOTH_CURVETO_ABS leaf.
     */
    private static class SmoothCurvetoIdentNode extends ResultBase
    {
        private Object value;


        @Override
        public Object getValue()
        {
            return value;
        }

        @Override
        public void setValue(Object value)
        {
            this.value = value;
        }

    }

    /**
     * Result object returned by parseSmoothCurvetoSequence. Its value is the two-child node built
     * by that rule.
     */
    private static class SmoothCurvetoSequenceNode extends ResultBase
    {
        private Object value;


        @Override
        public Object getValue()
        {
            return value;
        }

        @Override
        public void setValue(Object value)
        {
            this.value = value;
        }

    }

    public static final int FLAG_18 = 18;
    public static final int CODE_MOVETO = 20;
    public static final int ELLIPTICAL_ARC_TOKEN = 30;
    public static final int ARC_FLAG_TOKEN = 31;
    public static final int ARC_SEQUENCE_TOKEN = 32;
    public static final int FLAG_60 = 60;
    public static final int FLAG_61 = 61;
    /**
     * Each set is built from a single long word and is passed to matchSet or match at a fixed
     * point. For example, FOLLOW_SMOOTH_CURVETO is used before the smooth-curveto command, and
     * FOLLOW_COMMA_WSP with each type-62 token consumed after it. Some sets use identical words,
     * so editing one word does not change the others.
     */
    public static final TokenSet FIRST_SMOOTH_CURVETO_SEQ = new TokenSet(new long[] {0x3001020000L });
    public static final TokenSet FIRST_SMOOTH_CURVETO_IDENT = new TokenSet(new long[] {0x4000000000000040L });
    public static final TokenSet FIRST_ELLIPTICAL_ARC = new TokenSet(new long[] {0x3001020000L });
    public static final TokenSet FIRST_ARC_FLAG = new TokenSet(new long[] {0x4000800000000000L });
    public static final TokenSet FIRST_COORDINATE_PAIR_DOUBLE = new TokenSet(new long[] {2L });
    public static final TokenSet CHARSET_MOVETO_CMDS = new TokenSet(new long[] {0x4000003001020000L });
    public static final TokenSet FOLLOW_SMOOTH_CURVETO = new TokenSet(new long[] {0x4000003001020000L });
    public static final TokenSet FOLLOW_COMMA_WSP = new TokenSet(new long[] {0x4000003001020000L });
    public static final TokenSet FOLLOW_SMOOTH_IDENT = new TokenSet(new long[] {2L });
    public static final TokenSet FOLLOW_SMOOTH_REL = new TokenSet(new long[] {2L });
    public static final TokenSet FOLLOW_SMOOTH_ABS = new TokenSet(new long[] {2L });
    public static final TokenSet FOLLOW_ELLIPTICAL_ARC = new TokenSet(new long[] {0x4000003001020000L });
    public static final TokenSet FOLLOW_ARC_IDENT = new TokenSet(new long[] {0x4000003001020000L });
    public static final TokenSet FOLLOW_ARC_SEQUENCE = new TokenSet(new long[] {2L });
    /**
     * Every rule here uses these callbacks to create nodes and leaves, attach children, finish
     * results and recover from errors. Replacing the DefaultParseActions instance therefore
     * changes the value that each rule returns.
     */
    protected ParseActions actions = new DefaultParseActions();
    /**
     * parseCoordinateSequence calls predict on this state on each pass of its loop, and an answer
     * of 1 means another number follows. It has to be assigned before that rule runs, because the
     * call dereferences it.
     */
    protected ParseState58 nodeRuleI;

    /**
     * Parses the command through parseSmoothCurvetoIdent, skips any run of type-62 tokens, then
     * parses a coordinate-pair sequence. It returns a new node whose first child is the command
     * subtree and whose second child is the pair-sequence subtree.
     */
    private SmoothCurvetoSequenceNode parseSmoothCurvetoSequence()
    {
        SmoothCurvetoSequenceNode result = new SmoothCurvetoSequenceNode();
        // The start is the first unconsumed token, and the end is read as lookToken(-1) once
        // parsing is done. Together they bracket exactly the tokens this rule consumed.
        result.setStart(this.tokens.lookToken(1));
        Object _target = null;
        Object identTree = null;
        Object wspToken = null;
        Object wspTree = null;
        Object sequenceTree = null;
        // Separator tokens matched below are collected only in this list. They never become
        // children of the returned node.
        ParseToken wsp = new ParseToken(this.actions, "token WSP");
        ParseRule smoothIdentRule = new ParseRule(this.actions, "rule smooth_curveto_ident");
        ParseRule pairSeqRule = new ParseRule(this.actions, "rule coordinate_pair_double_sequence");
        try
        {
            this.matchSet(PathDataParser2.FOLLOW_SMOOTH_CURVETO);
            SmoothCurvetoIdentNode smoothIdent = this.parseSmoothCurvetoIdent();
            // After each subrule call in these rules, the shared backtracking counter is lowered
            // by one.
            --(this.state).backtracking;
            smoothIdentRule.add(smoothIdent.getValue());
            boolean loop1 = true;
            // Consumes consecutive type-62 tokens and stops at the first token of another type, so
            // zero separators is accepted. Given types 62, 62 and then a number, the loop matches
            // two tokens and exits on the third.
            do
            {
                int alt5 = 2;
                int lookType2 = this.tokens.lookType(1);
                if (lookType2 == 62)
                {
                    alt5 = 1;
                }
                switch (alt5)
                {
                    case 1:
                        wsp.add((ParseNode) this.match(this.tokens, 62, PathDataParser2.FOLLOW_COMMA_WSP));
                        continue;
                    default:
                        loop1 = false;
                        break;
                }
            } while (loop1);
            this.matchSet(PathDataParser2.FOLLOW_SMOOTH_IDENT);
            CoordinatePairNode2 pairSeq = this.parseCoordinatePairSequence();
            --(this.state).backtracking;
            pairSeqRule.add(pairSeq.getValue());

            // Each ParseRule list received exactly one value above, so each next() call hands over
            // that single subtree. The command subtree is attached before the pair sequence, and
            // tree consumers depend on that child order.
            result.setValue(_target);
            ParseRule retvalRule = new ParseRule(this.actions, "rule retval",
                    (result != null) ? result.getValue() : null);
            Object _tmp = this.actions.newNode();
            this.actions.addChild(_tmp, smoothIdentRule.next());
            this.actions.addChild(_tmp, pairSeqRule.next());
            _target = _tmp;
            result.setValue(_target);
            result.setValue(_target);
            result.setEnd(this.tokens.lookToken(-1));

            // The node is passed through finish before completion is signalled. As a result,
            // onRuleComplete sees the same value the caller gets.
            result.setValue(this.actions.finish(_target));
            this.actions.onRuleComplete(result.getValue(),
                    (ParseNode) result.getStart(),
                    (ParseNode) result.getEnd());
        }
        catch (SyntaxException error)
        {
            // A SyntaxException raised while this rule runs is reported in both forms. The value
            // then becomes what actions.recover builds from the rule's start token up to the last
            // consumed token, so a result object is still returned.
            reportError(error);
            reportError(this.tokens, error);
            result.setValue(this.actions.recover(this.tokens,
                    (ParseNode) result.getStart(),
                    this.tokens.lookToken(-1),
                    error));
        }
        return result;
    }

    /**
     * Chooses between two command tokens using one token of lookahead. Type 48 gives a node
     * holding a new leaf of type 55 named SMOOTH_CURVETO_REL, and type 49 gives a leaf of type 54
     * named SMOOTH_CURVETO_ABS.
     */
    private SmoothCurvetoIdentNode parseSmoothCurvetoIdent()
    {
        SmoothCurvetoIdentNode result = new SmoothCurvetoIdentNode();
        result.setStart(this.tokens.lookToken(1));
        Object _target = null;
        Object loverToken = null;
        Object loverTree = null;
        Object upperToken = null;
        Object upperTree = null;
        ParseToken lover = new ParseToken(this.actions, "token S_LOVER");
        ParseToken upper = new ParseToken(this.actions, "token S_UPPER");
        try
        {
            int alt10 = 2;
            int lookType = this.tokens.lookType(1);
            switch (lookType)
            {
                case 48:
                    alt10 = 1;
                    break;
                case 49:
                    alt10 = 2;
                    break;
                default:
                    // Any other lookahead type ends the rule here, before anything is consumed.
                    // The exception is caught below and turned into a recovery value.
                    throw new UnexpectedTokenException("", 55, 0,
                            this.tokens);
            }
            switch (alt10)
            {
                case 1:
                    // The consumed token is kept only in the lover list. The tree receives a
                    // freshly made leaf built from a type code and text, not the token itself.
                    lover.add((ParseNode) this.match(this.tokens, 48,
                            PathDataParser2.FOLLOW_SMOOTH_REL));
                    result.setValue(_target);
                    ParseRule retvalRule = new ParseRule(this.actions,
                            "rule retval",
                            (result != null) ? result.getValue() : null);
                    _target = this.actions.newNode();
                    this.actions.addChild(_target, this.actions.createLeaf(55,
                            "SMOOTH_CURVETO_REL"));
                    result.setValue(_target);
                    result.setValue(_target);
                    break;
                case 2:
                    // Mirrors the branch above: the consumed type-49 token stays in the upper
                    // list, and the node gets the ABS leaf.
                    upper.add((ParseNode) this.match(this.tokens, 49,
                            PathDataParser2.FOLLOW_SMOOTH_ABS));
                    result.setValue(_target);
                    ParseRule retvalRule2 = new ParseRule(this.actions,
                            "rule retval",
                            (result != null) ? result.getValue() : null);
                    _target = this.actions.newNode();
                    this.actions.addChild(_target, this.actions.createLeaf(54,
                            "SMOOTH_CURVETO_ABS"));
                    result.setValue(_target);
                    result.setValue(_target);
                    break;
            }
            // The end is read after the single match, so start and end are the same token on
            // success.
            result.setEnd(this.tokens.lookToken(-1));
            result.setValue(this.actions.finish(_target));
            this.actions.onRuleComplete(result.getValue(),
                    (ParseNode) result.getStart(),
                    (ParseNode) result.getEnd());
        }
        catch (SyntaxException error)
        {
            reportError(error);
            reportError(this.tokens, error);
            result.setValue(this.actions.recover(this.tokens,
                    (ParseNode) result.getStart(),
                    this.tokens.lookToken(-1),
                    error));
        }
        return result;
    }

    /**
     * Has the same shape as parseSmoothCurvetoSequence. It parses the command with parseArcFlag,
     * skips a run of type-62 tokens, then parses the arguments with parseEllipticalArcArguments,
     * and it returns a node with the command subtree first and the argument subtree second.
     */
    private ArrayPatternType parseEllipticalArc()
    {
        ArrayPatternType result = new ArrayPatternType();
        result.setStart(this.tokens.lookToken(1));
        Object _target = null;
        Object arcIdentTree = null;
        Object wspToken = null;
        Object wspTree = null;
        Object argumentsTree = null;
        ParseToken wsp = new ParseToken(this.actions, "token WSP");
        ParseRule ellipticalIdentRule = new ParseRule(this.actions, "rule elliptical_arc_ident");
        ParseRule argSeqRule = new ParseRule(this.actions, "rule elliptical_arc_argument_sequence");
        try
        {
            this.matchSet(PathDataParser2.FOLLOW_ELLIPTICAL_ARC);
            ValueSlot arcFlag = this.parseArcFlag();
            --(this.state).backtracking;
            // The flag node is stored in the list named for the elliptical-arc ident rule. That
            // list becomes the first child below.
            ellipticalIdentRule.add(arcFlag.getValue());
            boolean loop2 = true;
            // This separator loop works the same way as the one in parseSmoothCurvetoSequence, but
            // it passes FOLLOW_ARC_IDENT to match. The consumed tokens are again left out of the
            // tree.
            do
            {
                int alt23 = 2;
                int lookType4 = this.tokens.lookType(1);
                if (lookType4 == 62)
                {
                    alt23 = 1;
                }
                switch (alt23)
                {
                    case 1:
                        wsp.add((ParseNode) this.match(this.tokens, 62, PathDataParser2.FOLLOW_ARC_IDENT));
                        continue;
                    default:
                        loop2 = false;
                        break;
                }
            } while (loop2);
            this.matchSet(PathDataParser2.FOLLOW_ARC_SEQUENCE);
            CoordinateResult argSeq = this.parseEllipticalArcArguments();
            --(this.state).backtracking;
            argSeqRule.add(argSeq.getValue());

            result.setValue(_target);
            ParseRule retvalRule = new ParseRule(this.actions, "rule retval",
                    (result != null) ? result.getValue() : null);
            // Each list holds one value, so the result has exactly two children in a fixed order:
            // the command, then the arguments.
            Object _tmp = this.actions.newNode();
            this.actions.addChild(_tmp, ellipticalIdentRule.next());
            this.actions.addChild(_tmp, argSeqRule.next());
            _target = _tmp;
            result.setValue(_target);
            result.setValue(_target);
            result.setEnd(this.tokens.lookToken(-1));

            result.setValue(this.actions.finish(_target));
            this.actions.onRuleComplete(result.getValue(),
                    (ParseNode) result.getStart(),
                    (ParseNode) result.getEnd());
        }
        catch (SyntaxException error)
        {
            // Recovery works as in the other rules: the value spans from the start token to the
            // last consumed token.
            reportError(error);
            reportError(this.tokens, error);
            result.setValue(this.actions.recover(this.tokens,
                    (ParseNode) result.getStart(),
                    this.tokens.lookToken(-1),
                    error));
        }
        return result;
    }

    /**
     * Accepts exactly one token whose type lies in the inclusive range 11 to 12, and returns a
     * node with that token as its only leaf. For lookahead type 12 the token is consumed. For type
     * 10 or 13, MissingTokenException is thrown before any token is consumed.
     */
    private ValueSlot parseArcFlag()
    {
        ValueSlot result = new ValueSlot();
        result.setStart(this.tokens.lookToken(1));
        Object root = null;
        Object flagToken = null;
        Object flagTree = null;
        Object _target = null;
        ParseNode flag = null;
        try
        {
            // The node is created before the type check, but it is only finished on the success
            // path. On failure, the catch replaces the value with the recovery result.
            _target = this.actions.newNode();
            // The token is captured before consume, so the leaf is built from the matched token
            // rather than from whatever follows it.
            flag = this.tokens.lookToken(1);
            if (this.tokens.lookType(1) >= 11
                    && this.tokens.lookType(1) <= 12)
            {
                // After a successful consume, the shared failed flag is cleared so that callers
                // see this match as having succeeded.
                this.tokens.consume();
                this.actions.addChild(_target, this.actions.createLeaf(flag));
                (this.state).failed = false;
            }
            else
            {
                throw new MissingTokenException(null, this.tokens);
            }
            result.setEnd(this.tokens.lookToken(-1));
            result.setValue(this.actions.finish(_target));
            this.actions.onRuleComplete(result.getValue(),
                    (ParseNode) result.getStart(),
                    (ParseNode) result.getEnd());
        }
        catch (SyntaxException error)
        {
            reportError(error);
            reportError(this.tokens, error);
            result.setValue(this.actions.recover(this.tokens,
                    (ParseNode) result.getStart(),
                    this.tokens.lookToken(-1),
                    error));
        }
        return result;
    }

    /**
     * Parses one number, then keeps going while nodeRuleI.predict returns 1. Each further pass
     * takes an optional separator and then another number. Only the numbers become children: with
     * types number, 6, number, 62, number and two predictions of 1, the result has three number
     * children.
     */
    private NumberSequenceResult parseCoordinateSequence()
    {
        NumberSequenceResult result = new NumberSequenceResult();
        result.setStart(this.tokens.lookToken(1));
        Object _target = null;
        Object numberTree = null;
        Object commaTree = null;
        Object sequenceTree = null;
        ArcValue number = null;
        ActivatorData comma = null;
        ParseRule numberRule = new ParseRule(this.actions, "rule number");
        ParseRule commaRule = new ParseRule(this.actions, "rule comma_wsp");
        try
        {
            this.matchSet(PathDataParser2.FIRST_NUMBER);
            number = this.parseNumber2();
            --(this.state).backtracking;
            numberRule.add(number.getValue());
            boolean loop0 = true;
            do
            {
                int alt1 = 2;
                // The decision to keep looping comes from the prediction state, not from the
                // separator. A number directly after a number is therefore also accepted when
                // predict answers 1.
                switch (this.nodeRuleI.predict(this.tokens))
                {
                    case 1:
                        int alt2 = 2;
                        int lookType = this.tokens.lookType(1);
                        // A separator is parsed only when the lookahead is type 6 or type 62.
                        // Otherwise the rule goes straight to the next number.
                        if (lookType == 6)
                        {
                            alt2 = 1;
                        }
                        else if (lookType == 62)
                        {
                            alt2 = 1;
                        }
                        switch (alt2)
                        {
                            case 1:
                                this.matchSet(PathDataParser2.FIRST_COMMA_WSP);
                                comma = this.parseCommaWsp();
                                --(this.state).backtracking;
                                // Separator values are gathered in commaRule but are never
                                // attached to the result node.
                                commaRule.add(comma.getValue());
                                break;
                        }
                        this.matchSet(PathDataParser2.FIRST_NUMBER_SEQ);
                        number = this.parseNumber2();
                        --(this.state).backtracking;
                        numberRule.add(number.getValue());
                        continue;
                    default:
                        loop0 = false;
                        break;
                }
            } while (loop0);
            result.setValue(_target);
            ParseRule retvalRule = new ParseRule(this.actions, "rule retval",
                    (result != null) ? result.getValue() : null);
            Object _tmp = this.actions.newNode();
            // Drains the list in the order the numbers were parsed, so the children keep their
            // input order.
            while (numberRule.hasNext())
            {
                this.actions.addChild(_tmp, numberRule.next());
            }
            // Rewinding after the drain leaves the list ready to be read again from its first
            // value.
            numberRule.reset();
            _target = _tmp;
            result.setValue(_target);
            result.setValue(_target);
            result.setEnd(this.tokens.lookToken(-1));

            result.setValue(this.actions.finish(_target));
            this.actions.onRuleComplete(result.getValue(),
                    (ParseNode) result.getStart(),
                    (ParseNode) result.getEnd());
        }
        catch (SyntaxException error)
        {
            // Unlike the other rules here, errors go to recoverFromError with code 25, the label
            // INVALID_INPUT and the numbers gathered so far. The returned value comes from that
            // call, not from actions.recover.
            result.setValue(this.recoverFromError(25, "INVALID_INPUT",
                    error, numberRule));
        }
        return result;
    }

    /**
     * Parses one coordinate pair, then keeps going while nodeRuleJ.predict returns 1. Each further
     * pass takes an optional type-6 or type-62 separator followed by another pair. The result node
     * has one child per pair, in input order, and the separators are left out.
     */
    private CoordinatePairNode2 parseCoordinatePairSequence()
    {
        CoordinatePairNode2 result = new CoordinatePairNode2();
        result.setStart(this.tokens.lookToken(1));
        Object _target = null;
        Object pairTree = null;
        Object commaTree = null;
        Object sequenceTree = null;
        CommaResult pair = null;
        ActivatorData comma = null;
        ParseRule pairRule = new ParseRule(this.actions, "rule coordinate_pair_double");
        ParseRule commaRule = new ParseRule(this.actions, "rule comma_wsp");
        try
        {
            this.matchSet(PathDataParser2.FIRST_COORDINATE_PAIR);
            pair = this.parseCoordinatePairWithWsp();
            --(this.state).backtracking;
            pairRule.add(pair.getValue());
            boolean loop1 = true;
            do
            {
                int alt8 = 2;
                // nodeRuleJ must be assigned before this rule runs. An answer other than 1 ends
                // the loop after the pairs parsed so far, and at least one pair is always
                // attempted before it.
                switch (this.nodeRuleJ.predict(this.tokens))
                {
                    case 1:
                        int alt9 = 2;
                        int lookType = this.tokens.lookType(1);
                        if (lookType == 6)
                        {
                            alt9 = 1;
                        }
                        else if (lookType == 62)
                        {
                            alt9 = 1;
                        }
                        switch (alt9)
                        {
                            case 1:
                                this.matchSet(PathDataParser2.FIRST_COMMA_WSP_PAIR);
                                comma = this.parseCommaWsp();
                                --(this.state).backtracking;
                                commaRule.add(comma.getValue());
                                break;
                        }
                        // Later pairs are checked with FIRST_COORDINATE_PAIR_NEXT, whereas the
                        // first pair used FIRST_COORDINATE_PAIR.
                        this.matchSet(PathDataParser2.FIRST_COORDINATE_PAIR_NEXT);
                        pair = this.parseCoordinatePairWithWsp();
                        --(this.state).backtracking;
                        pairRule.add(pair.getValue());
                        continue;
                    default:
                        loop1 = false;
                        break;
                }
            } while (loop1);
            result.setValue(_target);
            ParseRule retvalRule = new ParseRule(this.actions, "rule retval",
                    (result != null) ? result.getValue() : null);
            Object _tmp = this.actions.newNode();
            // Every collected pair is attached, so three parsed pairs give three children in the
            // order they appeared.
            while (pairRule.hasNext())
            {
                this.actions.addChild(_tmp, pairRule.next());
            }
            pairRule.reset();
            _target = _tmp;
            result.setValue(_target);
            result.setValue(_target);
            result.setEnd(this.tokens.lookToken(-1));

            result.setValue(this.actions.finish(_target));
            this.actions.onRuleComplete(result.getValue(),
                    (ParseNode) result.getStart(),
                    (ParseNode) result.getEnd());
        }
        catch (SyntaxException error)
        {
            // A SyntaxException raised while this rule runs is reported, and the value becomes the
            // actions' recovery result, covering the tokens from the start token to the last
            // consumed token.
            reportError(error);
            reportError(this.tokens, error);
            result.setValue(this.actions.recover(this.tokens,
                    (ParseNode) result.getStart(),
                    this.tokens.lookToken(-1),
                    error));
        }
        return result;
    }


}
