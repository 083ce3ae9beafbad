/*
 * Builds a syntax tree for SVG path-data arguments: three numbers, two 0/1 flags and a coordinate
 * pair, which is the argument shape of an arc command. parseArc walks a fixed sequence of calls to
 * parseNumber, parseCommaWsp, parseFlag and parseCoordinatePair, collects each result into a
 * ParseRule stream, and then assembles the kept values into one tree through treeBuilder. Every
 * rule reads the shared token stream in context, lowers state.depth after each nested call, and on
 * a SyntaxException records it, resynchronises and stores a recovery node instead of failing. The
 * ParseState classes tie a state number to its static token-set tables, and initStates builds one
 * instance of each bound to this parser.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MissingTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseToken;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.UnexpectedTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActionsImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseRule;

public class PathDataParser2 extends ParserBase
{
    /**
     * Token type numbers that the rules below compare lookahead against; COMMA_TOKEN is the 6
     * tested before each optional separator in parseArc.
     */
    public static final int EOF_TYPE = -1;
    public static final int CLOSEPATH_TOKEN = 4;
    public static final int COMMA_TOKEN = 6;
    public static final int CURVETO_ABS_TOKEN = 7;
    public static final int DEG_TOKEN = 9;
    public static final int FLAG_18 = 18;
    public static final int HZ_TOKEN = 21;
    public static final int LPAREN_TOKEN = 29;
    public static final int ARC_FLAG_TOKEN = 31;
    public static final int MM_TOKEN = 33;
    public static final int FLAG_49 = 49;
    /**
     * Single-word bitmask sets passed to expectSet. Several hold equal masks: the three sets above
     * END_SET and END_SET itself share one value, FIRST_NUMBER equals ARC_FLAG_SET, and
     * ENDPOINT_SPACE_SET equals ARC_FIRST_SET.
     */
    public static final TokenSet CHARSET_COMMA = new TokenSet(new long[]{2L});
    public static final TokenSet CHARSET_SIGN = new TokenSet(new long[]{2L});
    public static final TokenSet FIRST_NUMBER = new TokenSet(new long[]{4611826755915743232L});
    public static final TokenSet ARC_FIRST_SET = new TokenSet(new long[]{4611686224602726400L});
    public static final TokenSet ARC_FLAG_SET = new TokenSet(new long[]{4611826755915743232L});
    /**
     * In parseArc each set is used by the call it directly precedes, not by the item its name
     * suggests. For example, ROTATION_SET comes before the second number and SWEEP_SET before the
     * first flag, so the calls must be checked before any set is edited.
     */
    public static final TokenSet RADIUS_SET = new TokenSet(new long[]{4611686224602726464L});
    public static final TokenSet RADIUS_SPACE_SET = new TokenSet(new long[]{206175338496L});
    public static final TokenSet ROTATION_SET = new TokenSet(new long[]{4611686224602726464L});
    public static final TokenSet ROTATION_SPACE_SET = new TokenSet(new long[]{206175338496L});
    public static final TokenSet LARGE_ARC_SET = new TokenSet(new long[]{4611686018427387968L});
    public static final TokenSet LARGE_ARC_SPACE_SET = new TokenSet(new long[]{206175338496L});
    public static final TokenSet SWEEP_SET = new TokenSet(new long[]{4611686224602726464L});
    public static final TokenSet SWEEP_SPACE_SET = new TokenSet(new long[]{206175338496L});
    public static final TokenSet ENDPOINT_SET = new TokenSet(new long[]{4611686224602726464L});
    public static final TokenSet ENDPOINT_SPACE_SET = new TokenSet(new long[]{4611686224602726400L});
    public static final TokenSet END_SET = new TokenSet(new long[]{2L});
    /**
     * One tree builder is shared by every rule in this parser. It creates, wraps, finishes and
     * commits nodes and also builds recovery nodes after errors.
     */
    protected ParseActions treeBuilder = new ParseActionsImpl();

    private ArcResult parseArc()
    {
        // The start token is taken from one-token lookahead before anything is consumed, so the
        // committed span and any recovery node begin at the first argument.
        ArcResult retnode = new ArcResult();
        retnode.setStartNode(context.token(1));
        Object root = null;
        Object radiusXTree = null;
        Object firstCommaTree = null;
        Object radiusYTree = null;
        Object secondCommaTree = null;
        Object rotationTree = null;
        Object thirdCommaTree = null;
        Object largeArcFlagTree = null;
        Object fourthCommaTree = null;
        Object sweepFlagTree = null;
        Object fifthCommaTree = null;
        Object endPointTree = null;
        // Each ParseRule collects the values of one kind in the order they are parsed, and they
        // are read back in that order when the tree is built.
        ParseRule rulenode_numbers = new ParseRule(this.treeBuilder, "rule number");
        ParseRule rulenode_comma_wsp = new ParseRule(this.treeBuilder, "rule comma_wsp");
        ParseRule rulenode_flag = new ParseRule(this.treeBuilder, "rule flag");
        ParseRule rulenode_coordinatePair = new ParseRule(this.treeBuilder, "rule coordinate_pair");
        try
        {
            try
            {
                // The set is pushed before the nested rule so that rule can resynchronise against
                // it; the depth decrement after each nested call keeps the shared counter balanced
                // for that call.
                this.expectSet(PathDataParser2.RADIUS_SET);
                NumberResult radiusX = this.parseNumber();
                this.state.depth--;
                rulenode_numbers.add(radiusX.getValue());

                // The separator is optional, so lookahead decides. Type 62 or type 6 (COMMA_TOKEN)
                // picks branch 1 and parses a comma_wsp, while any other type leaves the default 2
                // and goes straight to the next number. For example, with "5,3" the token after 5
                // has type 6, so the comma is parsed before 3.
                int token_choice_1 = 2;
                switch (context.tokenType(1))
                {
                    case 62:
                    case 6:
                        token_choice_1 = 1;
                        break;
                }
                switch (token_choice_1)
                {
                    case 1:
                    {
                        this.expectSet(PathDataParser2.RADIUS_SPACE_SET);
                        CommaWspResult comma = this.parseCommaWsp();
                        this.state.depth--;
                        rulenode_comma_wsp.add(comma.getValue());
                        break;
                    }
                    default:
                        break;
                }

                // Second number of the arc arguments. It is stored in the same numbers stream
                // right after the first.
                this.expectSet(PathDataParser2.ROTATION_SET);
                NumberResult radiusY = this.parseNumber();
                this.state.depth--;
                rulenode_numbers.add(radiusY.getValue());

                int token_choice_0 = 2;
                switch (context.tokenType(1))
                {
                    case 62:
                    case 6:
                        token_choice_0 = 1;
                        break;
                }
                switch (token_choice_0)
                {
                    case 1:
                    {
                        this.expectSet(PathDataParser2.ROTATION_SPACE_SET);
                        CommaWspResult comma = this.parseCommaWsp();
                        this.state.depth--;
                        rulenode_comma_wsp.add(comma.getValue());
                        break;
                    }
                    default:
                        break;
                }

                // Third number. It is read with the LARGE_ARC_SET tables even though the flags
                // only start after it.
                this.expectSet(PathDataParser2.LARGE_ARC_SET);
                NumberResult rotation = this.parseNumber();
                this.state.depth--;
                rulenode_numbers.add(rotation.getValue());

                // Unlike the other separators, this comma_wsp has no lookahead test, so some
                // separator is always required between the third number and the first flag.
                this.expectSet(PathDataParser2.LARGE_ARC_SPACE_SET);
                CommaWspResult rotationComma = this.parseCommaWsp();
                this.state.depth--;
                rulenode_comma_wsp.add(rotationComma.getValue());

                // First flag. parseFlag may consume only the first character of a longer number
                // token and leave the rest for the next rule.
                this.expectSet(PathDataParser2.SWEEP_SET);
                FlagResult largeArcFlag = this.parseFlag();
                this.state.depth--;
                rulenode_flag.add(largeArcFlag.getValue());

                // The same optional-separator test as above. When flags are packed into one token,
                // as in "10", the leftover "0" does not have type 62 or 6, so the separator is
                // skipped.
                int token_choice_2 = 2;
                switch (context.tokenType(1))
                {
                    case 62:
                    case 6:
                        token_choice_2 = 1;
                        break;
                }
                switch (token_choice_2)
                {
                    case 1:
                    {
                        this.expectSet(PathDataParser2.SWEEP_SPACE_SET);
                        CommaWspResult comma = this.parseCommaWsp();
                        this.state.depth--;
                        rulenode_comma_wsp.add(comma.getValue());
                        break;
                    }
                    default:
                        break;
                }

                this.expectSet(PathDataParser2.ENDPOINT_SET);
                // Second flag, which may be the leftover text that the first parseFlag call put
                // back into the stream.
                FlagResult sweepFlag = this.parseFlag();
                this.state.depth--;
                rulenode_flag.add(sweepFlag.getValue());

                int token_choice_3 = 2;
                switch (context.tokenType(1))
                {
                    case 62:
                    case 6:
                        token_choice_3 = 1;
                        break;
                }
                switch (token_choice_3)
                {
                    case 1:
                    {
                        this.expectSet(PathDataParser2.ENDPOINT_SPACE_SET);
                        CommaWspResult comma = this.parseCommaWsp();
                        this.state.depth--;
                        rulenode_comma_wsp.add(comma.getValue());
                        break;
                    }
                    default:
                        break;
                }

                // The end point comes last with no separator after it; everything that follows
                // belongs to the caller.
                this.expectSet(PathDataParser2.END_SET);
                CoordinatePairResult endPoint = this.parseCoordinatePair();
                this.state.depth--;
                rulenode_coordinatePair.add(endPoint.getValue());

                retnode.setValue(root);
                new ParseRule(this.treeBuilder, "rule retval", retnode != null ? retnode.getValue() : null);
                // A new tree is filled with the collected values in parse order: three numbers,
                // then two flags, then the coordinate pair. Each next() call must match one
                // earlier add.
                Object tree = this.treeBuilder.create();
                // The comma separators are matched but not kept in the tree.
                this.treeBuilder.append(tree, rulenode_numbers.next());
                this.treeBuilder.append(tree, rulenode_numbers.next());
                this.treeBuilder.append(tree, rulenode_numbers.next());
                this.treeBuilder.append(tree, rulenode_flag.next());
                this.treeBuilder.append(tree, rulenode_flag.next());
                this.treeBuilder.append(tree, rulenode_coordinatePair.next());
                retnode.setValue(tree);
                retnode.setValue(tree);
                // The end token is the last consumed one, so the committed span runs from the
                // first argument to the coordinate pair.
                retnode.setEndNode(context.token(-1));

                // finish turns the built tree into its final form, and commit attaches the start
                // and end tokens to it. Both run only when every nested rule returned without
                // throwing.
                retnode.setValue(this.treeBuilder.finish(tree));
                this.treeBuilder.commit(retnode.getValue(), ((ParseNode) retnode.getStart()), ((ParseNode) retnode.getEnd()));
            }
            catch (SyntaxException rex)
            {
                // On a syntax error the error is recorded first, recover then moves the stream
                // forward, and the value becomes a recovery node that spans from the start token
                // to the last consumed token.
                this.recordError(rex);
                this.recover(context, rex);

                retnode.setValue(this.treeBuilder.recoverNode(context, ((ParseNode) retnode.getStart()), context.token(-1), rex));
            }
            // A result is returned on both the normal and the error path; after an error its value
            // is the recovery node rather than the argument tree.
            return retnode;
        }
        catch (Throwable e)
        {
            // Other throwables pass through unchanged; only SyntaxException is handled by the
            // inner catch.
            throw e;
        }
    }

    private FlagResult parseFlag()
    {
        // The start token is recorded before the choice is made, so the span covers the flag even
        // when it is cut out of a longer token.
        FlagResult retnode = new FlagResult();
        retnode.setStartNode(context.token(1));
        Object root = null;
        Object zeroLiteral = null;
        Object oneLiteral = null;
        Object numberLiteral = null;
        Object zeroLiteralTree = null;
        Object oneLiteralTree = null;
        Object numberLiteralTree = null;
        try
        {
            try
            {
                int defaultAlternative = 3;
                int alternative;
                // One-token lookahead picks the branch: type 36 gives alternative 1, type 37 gives
                // alternative 2, and types 17 or 24 give alternative 3. Any other type throws
                // UnexpectedTokenException before anything is consumed.
                switch (context.tokenType(1))
                {
                    case 17:
                    case 24:
                        alternative = 3;
                        break;
                    case 36:
                        alternative = 1;
                        break;
                    case 37:
                        alternative = 2;
                        break;
                    default:
                        throw new UnexpectedTokenException("", 75, 0, context);
                }

                switch (alternative)
                {
                    case 1:
                    {
                        // Alternative 1 matches token type 36 and wraps it as the single child of
                        // a new root.
                        root = this.treeBuilder.create();
                        ParseNode flag_0 = ((ParseNode) this.expect(context, 36, ZERO_FLAG_FOLLOW_SET));
                        Object zeroNode = this.treeBuilder.wrap(flag_0);
                        this.treeBuilder.append(root, zeroNode);
                        break;
                    }
                    case 2:
                    {
                        // Alternative 2 is the same for token type 37.
                        root = this.treeBuilder.create();
                        ParseNode flag_1 = ((ParseNode) this.expect(context, 37, ONE_FLAG_FOLLOW_SET));
                        Object oneNode = this.treeBuilder.wrap(flag_1);
                        this.treeBuilder.append(root, oneNode);
                        break;
                    }
                    // Alternative 3 handles a token of type 17 or 24 whose text starts with the
                    // flag digit. The token's type is checked again right before it is consumed.
                    case 3:
                    {
                        Object setTree = this.treeBuilder.create();
                        ParseNode token_2 = context.token(1);
                        if (context.tokenType(1) != 17 && context.tokenType(1) != 24)
                        {
                            throw new MissingTokenException(null, context);
                        }
                        // The token is consumed here, and the flag is then read from its text
                        // through context.token(-1).
                        context.advance();
                        this.treeBuilder.append(setTree, this.treeBuilder.wrap(token_2));
                        // A successful match clears the recovering flag, so later errors are
                        // reported again.
                        this.state.recovering = false;
                        root = this.treeBuilder.create();
                        // A number token is read as a flag: its first digit is the flag,
                        // the remaining text is put back to be read again.
                        ParseToken flagToken = ((ParseToken) context.token(-1));
                        // Only the first character decides the flag, so the token text must not be
                        // empty.
                        char firstChar = flagToken.getText().charAt(0);
                        if (firstChar == '1')
                        {
                            // A leaf with type 37 and text "1" is built, so the tree looks the
                            // same as for a separate one-flag token in alternative 2.
                            Object oneLeaf = this.treeBuilder.leaf(37, "1");
                            this.treeBuilder.append(root, oneLeaf);
                        }
                        else
                        {
                            // Any first character other than '0' or '1' is rejected as a missing
                            // token. A token such as "2" cannot be a flag.
                            if (firstChar != '0')
                            {
                                throw new MissingTokenException(null, context);
                            }
                            // This is the zero case, with a leaf of type 36 and text "0" that
                            // mirrors alternative 1.
                            Object zeroLeaf = this.treeBuilder.leaf(36, "0");
                            this.treeBuilder.append(root, zeroLeaf);
                        }
                        // If more text follows the digit, the first character is cut off and the
                        // position steps back one, so the same token is read again with its
                        // remaining text. For example, "10" gives the flag "1" and leaves "0" for
                        // the next rule, while a one-character "1" is consumed whole.
                        if (flagToken.getText().length() != 1)
                        {
                            flagToken.setText(StringHelper.substring(flagToken.getText(), 1));
                            context.setPosition(context.position() - 1);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // The end token is read after any step back, so it follows the position left by
                // alternative 3.
                retnode.setEndNode(context.token(-1));

                // As in parseArc, finish and commit run only on success. On error the recovery
                // node becomes the value.
                retnode.setValue(this.treeBuilder.finish(root));
                this.treeBuilder.commit(retnode.getValue(), ((ParseNode) retnode.getStart()), ((ParseNode) retnode.getEnd()));
            }
            catch (SyntaxException rex)
            {
                this.recordError(rex);
                this.recover(context, rex);

                retnode.setValue(this.treeBuilder.recoverNode(context, ((ParseNode) retnode.getStart()), context.token(-1), rex));
            }
            return retnode;
        }
        catch (Throwable e)
        {
            // Non-syntax throwables are rethrown unchanged.
            throw e;
        }
    }

    /**
     * Initialize states.
     */
    private void initStates()
    {
        // Each state object receives this parser as its ParseContext and copies the static tables
        // for its state number. This must run before the states are used for error recovery.
        this.parseState10 = new ParseState10(this);
        this.parseState14 = new ParseState14(this);
        this.parseState20 = new ParseState20(this);
        this.parseState25 = new ParseState25(this);
        this.parseState28 = new ParseState28(this);
        this.parseState31 = new ParseState31(this);
        this.parseState40 = new ParseState40(this);
        this.parseState43 = new ParseState43(this);
        this.parseState58 = new ParseState58(this);
        this.parseState60 = new ParseState60(this);
        this.parseState62 = new ParseState62(this);
        this.parseState64 = new ParseState64(this);
        this.parseState70 = new ParseState70(this);
    }

    /**
     * Binds state 70 to its first, follow, next, lookahead, recovery, sync and end token sets. The
     * other ParseState classes follow the same pattern with their own number.
     */
    protected static class ParseState70 extends RuleState
    {
        public ParseState70(ParseContext pc)
        {
            // The recognizer is the parser that created this state; the set fields point at shared
            // static tables, one group per state.
            recognizer = pc;
            stateNumber = 70;
            firstSet = PathDataParser2.state70FirstSet;
            followSet = PathDataParser2.state70FollowSet;
            nextSet = PathDataParser2.state70NextSet;
            lookaheadSet = PathDataParser2.state70LookaheadSet;
            recoverySet = PathDataParser2.state70RecoverySet;
            syncSet = PathDataParser2.state70SyncSet;
            endSet = PathDataParser2.state70EndSet;
        }
    }

    /**
     * State 64 with its matching set tables.
     */
    protected static class ParseState64 extends RuleState
    {
        public ParseState64(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 64;
            firstSet = PathDataParser2.state64FirstSet;
            followSet = PathDataParser2.state64FollowSet;
            nextSet = PathDataParser2.state64NextSet;
            lookaheadSet = PathDataParser2.state64LookaheadSet;
            recoverySet = PathDataParser2.state64RecoverySet;
            syncSet = PathDataParser2.state64SyncSet;
            endSet = PathDataParser2.state64EndSet;
        }
    }

    /**
     * State 62 with its matching set tables.
     */
    protected static class ParseState62 extends RuleState
    {
        public ParseState62(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 62;
            firstSet = PathDataParser2.state62FirstSet;
            followSet = PathDataParser2.state62FollowSet;
            nextSet = PathDataParser2.state62NextSet;
            lookaheadSet = PathDataParser2.state62LookaheadSet;
            recoverySet = PathDataParser2.state62RecoverySet;
            syncSet = PathDataParser2.state62SyncSet;
            endSet = PathDataParser2.state62EndSet;
        }
    }

    /**
     * State 60 with its matching set tables.
     */
    protected static class ParseState60 extends RuleState
    {
        public ParseState60(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 60;
            firstSet = PathDataParser2.state60FirstSet;
            followSet = PathDataParser2.state60FollowSet;
            nextSet = PathDataParser2.state60NextSet;
            lookaheadSet = PathDataParser2.state60LookaheadSet;
            recoverySet = PathDataParser2.state60RecoverySet;
            syncSet = PathDataParser2.state60SyncSet;
            endSet = PathDataParser2.state60EndSet;
        }
    }

    /**
     * State 58 with its matching set tables.
     */
    protected static class ParseState58 extends RuleState
    {
        public ParseState58(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 58;
            firstSet = PathDataParser2.state58FirstSet;
            followSet = PathDataParser2.state58FollowSet;
            nextSet = PathDataParser2.state58NextSet;
            lookaheadSet = PathDataParser2.state58LookaheadSet;
            recoverySet = PathDataParser2.state58RecoverySet;
            syncSet = PathDataParser2.state58SyncSet;
            endSet = PathDataParser2.state58EndSet;
        }
    }

    /**
     * State 43 with its matching set tables.
     */
    protected static class ParseState43 extends RuleState
    {
        public ParseState43(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 43;
            firstSet = PathDataParser2.state43FirstSet;
            followSet = PathDataParser2.state43FollowSet;
            nextSet = PathDataParser2.state43NextSet;
            lookaheadSet = PathDataParser2.state43LookaheadSet;
            recoverySet = PathDataParser2.state43RecoverySet;
            syncSet = PathDataParser2.state43SyncSet;
            endSet = PathDataParser2.state43EndSet;
        }
    }

    /**
     * State 40 with its matching set tables.
     */
    protected static class ParseState40 extends RuleState
    {
        public ParseState40(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 40;
            firstSet = PathDataParser2.state40FirstSet;
            followSet = PathDataParser2.state40FollowSet;
            nextSet = PathDataParser2.state40NextSet;
            lookaheadSet = PathDataParser2.state40LookaheadSet;
            recoverySet = PathDataParser2.state40RecoverySet;
            syncSet = PathDataParser2.state40SyncSet;
            endSet = PathDataParser2.state40EndSet;
        }
    }

    /**
     * State 31 with its matching set tables.
     */
    protected static class ParseState31 extends RuleState
    {
        public ParseState31(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 31;
            firstSet = PathDataParser2.state31FirstSet;
            followSet = PathDataParser2.state31FollowSet;
            nextSet = PathDataParser2.state31NextSet;
            lookaheadSet = PathDataParser2.state31LookaheadSet;
            recoverySet = PathDataParser2.state31RecoverySet;
            syncSet = PathDataParser2.state31SyncSet;
            endSet = PathDataParser2.state31EndSet;
        }
    }

    /**
     * State 28 with its matching set tables.
     */
    protected static class ParseState28 extends RuleState
    {
        public ParseState28(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 28;
            firstSet = PathDataParser2.state28FirstSet;
            followSet = PathDataParser2.state28FollowSet;
            nextSet = PathDataParser2.state28NextSet;
            lookaheadSet = PathDataParser2.state28LookaheadSet;
            recoverySet = PathDataParser2.state28RecoverySet;
            syncSet = PathDataParser2.state28SyncSet;
            endSet = PathDataParser2.state28EndSet;
        }
    }

    /**
     * State 25 with its matching set tables.
     */
    protected static class ParseState25 extends RuleState
    {
        public ParseState25(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 25;
            firstSet = PathDataParser2.state25FirstSet;
            followSet = PathDataParser2.state25FollowSet;
            nextSet = PathDataParser2.state25NextSet;
            lookaheadSet = PathDataParser2.state25LookaheadSet;
            recoverySet = PathDataParser2.state25RecoverySet;
            syncSet = PathDataParser2.state25SyncSet;
            endSet = PathDataParser2.state25EndSet;
        }
    }

    /**
     * State 20 with its matching set tables.
     */
    protected static class ParseState20 extends RuleState
    {
        public ParseState20(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 20;
            firstSet = PathDataParser2.state20FirstSet;
            followSet = PathDataParser2.state20FollowSet;
            nextSet = PathDataParser2.state20NextSet;
            lookaheadSet = PathDataParser2.state20LookaheadSet;
            recoverySet = PathDataParser2.state20RecoverySet;
            syncSet = PathDataParser2.state20SyncSet;
            endSet = PathDataParser2.state20EndSet;
        }
    }

    /**
     * State 14 with its matching set tables.
     */
    protected static class ParseState14 extends RuleState
    {
        public ParseState14(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 14;
            firstSet = PathDataParser2.state14FirstSet;
            followSet = PathDataParser2.state14FollowSet;
            nextSet = PathDataParser2.state14NextSet;
            lookaheadSet = PathDataParser2.state14LookaheadSet;
            recoverySet = PathDataParser2.state14RecoverySet;
            syncSet = PathDataParser2.state14SyncSet;
            endSet = PathDataParser2.state14EndSet;
        }
    }

    /**
     * State 10, the lowest-numbered state built in initStates.
     */
    protected static class ParseState10 extends RuleState
    {
        public ParseState10(ParseContext pc)
        {
            recognizer = pc;
            stateNumber = 10;
            firstSet = PathDataParser2.state10FirstSet;
            followSet = PathDataParser2.state10FollowSet;
            nextSet = PathDataParser2.state10NextSet;
            lookaheadSet = PathDataParser2.state10LookaheadSet;
            recoverySet = PathDataParser2.state10RecoverySet;
            syncSet = PathDataParser2.state10SyncSet;
            endSet = PathDataParser2.state10EndSet;
        }
    }

    /**
     * Holds the outcome of parseFlag: either the finished flag tree or a recovery node, along with
     * the start and end tokens kept by ResultBase.
     */
    private static class FlagResult extends ResultBase
    {
        //The result value object.
        private Object value;

        /**
         * Returns this result's value object
         * @return Object A result value object.
         */
        @Override
        public Object getValue(){ return value;}

        /**
         * Sets this result's value object
         * @param value A result value object.
         */
        @Override
        public void setValue(Object value){this.value = value;}
    }

    /**
     * Holds the outcome of parseArc; its value is replaced several times and ends as the finished
     * tree or a recovery node.
     */
    private static class ArcResult extends ResultBase
    {
        //The result value object.
        private Object value;

        /**
         * Returns this result's value object
         * @return Object A result value object.
         */
        @Override
        public Object getValue(){ return value;}

        /**
         * Sets this result's value object
         * @param value A result value object.
         */
        @Override
        public void setValue(Object value){this.value = value;}
    }

    /**
     * A value holder with the same shape as the other result classes: one settable value object on
     * top of ResultBase.
     */
    private static class CoordinateResult extends ResultBase
    {
        //The result value object.
        private Object value;

        /**
         * Returns this result's value object
         * @return Object A result value object.
         */
        @Override
        public Object getValue(){ return value;}

        /**
         * Sets this result's value object
         * @param value A result value object.
         */
        @Override
        public void setValue(Object value){this.value = value;}
    }

    /**
     * Another single-value holder over ResultBase; the value stays null until it is set.
     */
    private static class CoordinateTripleNode extends ResultBase
    {
        //The result value object.
        private Object value;

        /**
         * Returns this result's value object
         * @return Object A result value object.
         */
        @Override
        public Object getValue(){ return value;}

        /**
         * Sets this result's value object
         * @param value A result value object.
         */
        @Override
        public void setValue(Object value){this.value = value;}
    }

    /**
     * Single-value holder of the same form as the other results.
     */
    private static class CommaResult extends ResultBase
    {
        //The result value object.
        private Object value;

        /**
         * Returns this result's value object
         * @return Object A result value object.
         */
        @Override
        public Object getValue(){ return value;}

        /**
         * Sets this result's value object
         * @param value A result value object.
         */
        @Override
        public void setValue(Object value){this.value = value;}
    }

    /**
     * The result type returned by parseCoordinatePair. parseArc reads its value to append the end
     * point as the tree's last child.
     */
    private static class CoordinatePairResult extends ResultBase
    {
        //The result value object.
        private Object value;

        /**
         * Returns this result's value object
         * @return Object A result value object.
         */
        @Override
        public Object getValue(){ return value;}

        /**
         * Sets this result's value object
         * @param value A result value object.
         */
        @Override
        public void setValue(Object value){this.value = value;}
    }

    /**
     * Single-value holder over ResultBase, with the same accessors as the other results.
     */
    private static class CoordinatePairNode extends ResultBase
    {
        //The result value object.
        private Object value;

        /**
         * Returns this result's value object
         * @return Object A result value object.
         */
        @Override
        public Object getValue(){ return value;}

        /**
         * Sets this result's value object
         * @param value A result value object.
         */
        @Override
        public void setValue(Object value){this.value = value;}
    }

    /**
     * Last of the single-value holders; like the others it only stores and returns the object it
     * was given.
     */
    private static class CoordinatePairTripletNode extends ResultBase
    {
        //The result value object.
        private Object value;

        /**
         * Returns this result's value object
         * @return Object A result value object.
         */
        @Override
        public Object getValue(){ return value;}

        /**
         * Sets this result's value object
         * @param value A result value object.
         */
        @Override
        public void setValue(Object value){this.value = value;}
    }
}
