/*
 * Parses a token stream into a tree through recursive-descent rule methods. Each rule records its
 * first lookahead token as its start and marks a root in treeBuilder. It then matches tokens or
 * calls sub-rules, and finishes by building the node and passing it to finishRule with its start
 * and stop tokens. Choices come either from comparing the next token type with fixed numbers or
 * from the prediction objects altDfa and nodeRuleG. The input stream, the shared parser state and
 * treeBuilder are used by every rule, and each sub-rule call is preceded by skipTo and followed by
 * decrementing state.backtracking.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActionsImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseRule;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.TokenMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.InvalidItemException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet;

/**
 * Relies on inherited members (input, state, skipTo, matchWithin, reportError, recoverAt,
 * recoverFromError) for token access, matching and error recovery in every rule method.
 */
public class PathDataParser2 extends ParserBase {

    public static final int TOKEN_TYPE_16 = 16;
    public static final int TOKEN_TYPE_31 = 31;
    public static final int TOKEN_TYPE_34 = 34;
    public static final int TOKEN_TYPE_47 = 47;
    public static final int TOKEN_TYPE_49 = 49;
    /**
     * Sets passed to skipTo before a sub-rule call or to matchWithin when matching one token;
     * several are built from identical words and differ only in name and where they are used.
     */
    public static final TokenSet REPEAT_START_SET = new TokenSet(new long[]{35184372351490L});
    public static final TokenSet CHAR_VAL_START_SET = new TokenSet(new long[]{69206016L});
    public static final TokenSet RULE_NAME_SET = new TokenSet(new long[]{2L});
    public static final TokenSet ALTERNATION_SET = new TokenSet(new long[]{4611686018427387968L});
    public static final TokenSet ALTERNATION_TAIL_SET = new TokenSet(new long[]{4611686018427387968L});
    public static final TokenSet GROUP_CLOSE_SET = new TokenSet(new long[]{4611686224602726400L});
    public static final TokenSet OPTION_TAIL_SET = new TokenSet(new long[]{4611686224602726400L});
    public static final TokenSet RULE_NAME_TAIL_SET = new TokenSet(new long[]{2L});
    public static final TokenSet ELEMENTS_SET = new TokenSet(new long[]{4611686224602726400L});
    public static final TokenSet CHARSET_COMMA = new TokenSet(new long[]{2L});
    public static final TokenSet REPEAT_FOLLOW_SET = new TokenSet(new long[]{2L});
    public static final TokenSet CHAR_VAL_FOLLOW_SET = new TokenSet(new long[]{2L});
    public static final TokenSet NUM_VAL_FOLLOW_SET = new TokenSet(new long[]{2L});

    /**
     * Shared tree builder: mark opens a root, addChild attaches a child, wrapToken turns a
     * consumed token into a node, and buildTree plus finishRule close the node over its token
     * range.
     */
    protected ParseActions treeBuilder = new ParseActionsImpl();
    /**
     * Read only by parseAlternation and dereferenced there without a null check, so it must be
     * assigned before that rule runs.
     */
    protected CssLexerState altDfa;
    /**
     * Consulted by parseNumberList on every loop pass: a prediction of 1 means another comma_wsp
     * and number pair follows, any other value ends the list; it must be set before that rule
     * runs.
     */
    protected NodeRuleG nodeRuleG;

    // Predicts which of the three alternatives of parseAlternation applies.
    protected static class CssLexerState extends RuleState {

        /**
         * Binds decision number 10 and its transition, accept and special tables, all taken from
         * static members of the enclosing parser, to the given recognizer context.
         */
        public CssLexerState(ParseContext context) {
            recognizer = context;
            decisionNumber = 10;
            eot = PathDataParser2.DECISION10_EOT;
            eof = PathDataParser2.DECISION10_EOF;
            min = PathDataParser2.DECISION10_MIN;
            max = PathDataParser2.DECISION10_MAX;
            accept = PathDataParser2.DECISION10_ACCEPT;
            special = PathDataParser2.DECISION10_SPECIAL;
            transition = PathDataParser2.DECISION10_TRANSITION;
        }
    }

    /**
     * Holds one rule's result object; the start and stop tokens set on it come from ResultBase.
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
     * Result holder returned by parseNumVal.
     */
    private static class NumValScope extends ResultBase {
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
     * Result holder returned by parseCharVal.
     */
    private static class CharValScope extends ResultBase {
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
     * Result holder returned by parseRepeat.
     */
    private static class RepeatScope extends ResultBase {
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
     * Result holder returned by parseNumber2, whose value every rule here attaches as a child.
     */
    private static class NumberValueScope extends ResultBase {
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
     * Builds a node from one number result, optionally followed by one token of type 9, 18 or 45.
     * For example, a number followed by a type-18 token gives two children, while a number
     * followed by anything else gives one child and leaves that next token unconsumed.
     */
    private RepeatScope parseRepeat() {
        RepeatScope scope = new RepeatScope();
        // Start is captured before anything is consumed, so both finishRule and error recovery
        // span from the rule's first token.
        scope.setStart(input.lookahead(1));
        try {
            Object rootNode = treeBuilder.mark();
            // The skipTo, sub-rule call, backtracking decrement sequence seen here is repeated at
            // every sub-rule call in this file.
            skipTo(REPEAT_START_SET);
            NumberValueScope _rule_number = parseNumber2();
            this.state.backtracking--;
            treeBuilder.addChild(rootNode, _rule_number.getValue());
            // Defaults to 2, meaning no optional token; it becomes 1 only when the next type is 9,
            // 18 or 45.
            int alt3 = 2;
            int LA3_0 = input.lookaheadType(1);
            if (LA3_0 == 9 || LA3_0 == 18 || LA3_0 == 45) {
                alt3 = 1;
            }
            switch (alt3) {

                case 1:
                    // The token is read before consume advances the stream, so it can still be
                    // wrapped afterwards.
                    ParseNode repeatMax = input.lookahead(1);
                    // Repeats the test made by the choice above; any other type raises
                    // InvalidItemException, which the catch below handles.
                    if (input.lookaheadType(1) != 9 && input.lookaheadType(1) != 18 && input.lookaheadType(1) != 45) {
                        throw new InvalidItemException(null, input);
                    }
                    input.consume();
                    treeBuilder.addChild(rootNode, treeBuilder.wrapToken(repeatMax));
                    this.state.failed = false;
                    break;
                default:
                    break;
            }
            // lookahead(-1) is the last consumed token and marks where this rule ended.
            scope.setStop(input.lookahead(-1));
            scope.setValue(treeBuilder.buildTree(rootNode));
            treeBuilder.finishRule(scope.getValue(), (ParseNode) scope.getStart(), (ParseNode) scope.getStop());
        } catch (SyntaxException syntaxException) {
            reportError(syntaxException);
            recoverAt(this.input, syntaxException);
            scope.setValue(this.treeBuilder.recoverNode(this.input, (ParseNode) scope.getStart(), this.input.lookahead(-1), syntaxException));
        }
        return scope;
    }

    /**
     * Builds a node from a number result followed by exactly one token of type 21 or 26. Unlike
     * the token in parseRepeat, this one is required, so any other type ends in recovery.
     */
    private CharValScope parseCharVal() {
        CharValScope scope = new CharValScope();
        scope.setStart(input.lookahead(1));
        try {
            Object rootNode = treeBuilder.mark();
            skipTo(CHAR_VAL_START_SET);
            NumberValueScope _rule_number = parseNumber2();
            this.state.backtracking--;
            treeBuilder.addChild(rootNode, _rule_number.getValue());
            ParseNode lit = input.lookahead(1);
            if (input.lookaheadType(1) != 21 && input.lookaheadType(1) != 26) {
                throw new InvalidItemException(null, input);
            }
            input.consume();
            treeBuilder.addChild(rootNode, treeBuilder.wrapToken(lit));
            this.state.failed = false;
            scope.setStop(input.lookahead(-1));
            scope.setValue(treeBuilder.buildTree(rootNode));
            treeBuilder.finishRule(scope.getValue(), (ParseNode) scope.getStart(), (ParseNode) scope.getStop());
        } catch (SyntaxException syntaxException) {
            reportError(syntaxException);
            recoverAt(this.input, syntaxException);
            scope.setValue(this.treeBuilder.recoverNode(this.input, (ParseNode) scope.getStart(), this.input.lookahead(-1), syntaxException));
        }
        return scope;
    }

    /**
     * Matches a single token of type 16 or 59 and makes it the only child; there is no sub-rule
     * call, so neither skipTo nor the backtracking counter is involved.
     */
    private NumValScope parseNumVal() {
        NumValScope scope = new NumValScope();
        scope.setStart(input.lookahead(1));
        try {
            Object rootNode = treeBuilder.mark();
            ParseNode num = input.lookahead(1);
            if (input.lookaheadType(1) != 16 && input.lookaheadType(1) != 59) {
                throw new InvalidItemException(null, input);
            }
            input.consume();
            treeBuilder.addChild(rootNode, treeBuilder.wrapToken(num));
            this.state.failed = false;
            scope.setStop(input.lookahead(-1));
            scope.setValue(treeBuilder.buildTree(rootNode));
            treeBuilder.finishRule(scope.getValue(), (ParseNode) scope.getStart(), (ParseNode) scope.getStop());
        } catch (SyntaxException syntaxException) {
            reportError(syntaxException);
            recoverAt(this.input, syntaxException);
            scope.setValue(this.treeBuilder.recoverNode(this.input, (ParseNode) scope.getStart(), this.input.lookahead(-1), syntaxException));
        }
        return scope;
    }

    /**
     * altDfa picks one of three shapes. Shape 1 is a single number. Shape 2 is a number, any
     * type-62 tokens, a required type-6 token, any type-62 tokens and a second number. Shape 3 is
     * a number, any type-62 tokens and a second number. For example, shape 2 over number, 62, 62,
     * 6, number yields five children in that order.
     */
    private AlternationScope parseAlternation() {
        AlternationScope scope = new AlternationScope();
        scope.setStart(input.lookahead(1));
        // Stays null when the prediction returns a value outside 1 to 3; the default branch then
        // passes null to buildTree.
        Object rootNode = null;
        try {
            int alt6 = 3;
            alt6 = altDfa.predict(input);
            switch (alt6) {
                case 1:
                     {
                        rootNode = treeBuilder.mark();
                        skipTo(RULE_NAME_SET);
                        NumberValueScope _rule_number = parseNumber2();
                        this.state.backtracking--;
                        treeBuilder.addChild(rootNode, _rule_number.getValue());
                        break;
                    }
                case 2:
                     {
                        rootNode = treeBuilder.mark();
                        skipTo(ALTERNATION_SET);
                        NumberValueScope _rule_number = parseNumber2();
                        this.state.backtracking--;
                        treeBuilder.addChild(rootNode, _rule_number.getValue());
                        // Consumes zero or more type-62 tokens and stops at the first token of any
                        // other type.
                        boolean loop8 = true;
                        do {
                            int alt8 = 2;
                            if (input.lookaheadType(1) == 62) {
                                alt8 = 1;
                            }
                            switch (alt8) {
                                case 1:
                                     {
                                        ParseNode altResponseForm = (ParseNode) matchWithin(input, 62, ALTERNATION_TAIL_SET);
                                        Object altResponseForm_tree = treeBuilder.wrapToken(altResponseForm);
                                        treeBuilder.addChild(rootNode, altResponseForm_tree);
                                        break;
                                    }
                                default:
                                    loop8 = false;
                                    break;
                            }
                        } while (loop8);
                        // No lookahead test guards this match, unlike the type-62 loops around it,
                        // so the type-6 token is mandatory in this shape.
                        ParseNode altParamDecl = (ParseNode) matchWithin(input, 6, GROUP_CLOSE_SET);
                        Object altParamDecl_tree = treeBuilder.wrapToken(altParamDecl);
                        treeBuilder.addChild(rootNode, altParamDecl_tree);
                        boolean loop9 = true;
                        do {
                            int alt9 = 2;
                            if (input.lookaheadType(1) == 62) {
                                alt9 = 1;
                            }
                            switch (alt9) {
                                case 1:
                                     {
                                        ParseNode altMessageForm = (ParseNode) matchWithin(input, 62, OPTION_TAIL_SET);
                                        Object altMessageForm_tree = treeBuilder.wrapToken(altMessageForm);
                                        treeBuilder.addChild(rootNode, altMessageForm_tree);
                                        break;
                                    }
                                default:
                                    loop9 = false;
                                    break;
                            }
                        } while (loop9);
                        // A second number result closes this shape, after any trailing type-62
                        // tokens.
                        skipTo(RULE_NAME_TAIL_SET);
                        NumberValueScope _rule_number3 = parseNumber2();
                        this.state.backtracking--;
                        treeBuilder.addChild(rootNode, _rule_number3.getValue());
                        break;
                    }
                case 3:
                     {
                        rootNode = treeBuilder.mark();
                        skipTo(ELEMENTS_SET);
                        NumberValueScope _rule_number = parseNumber2();
                        this.state.backtracking--;
                        treeBuilder.addChild(rootNode, _rule_number.getValue());
                        // Same optional type-62 loop as in shape 2, but no type-6 token separates
                        // the two numbers.
                        boolean loop10 = true;
                        do {
                            int alt10 = 2;
                            if (input.lookaheadType(1) == 62) {
                                alt10 = 1;
                            }
                            switch (alt10) {
                                case 1:
                                     {
                                        ParseNode msgParamDecl = (ParseNode) matchWithin(input, 62, ELEMENTS_WSP_SET);
                                        Object msgParamDecl_tree = treeBuilder.wrapToken(msgParamDecl);
                                        treeBuilder.addChild(rootNode, msgParamDecl_tree);
                                        break;
                                    }
                                default:
                                    loop10 = false;
                                    break;
                            }
                        } while (loop10);
                        skipTo(ELEMENTS_TAIL_SET);
                        NumberValueScope _rule_number5 = parseNumber2();
                        this.state.backtracking--;
                        treeBuilder.addChild(rootNode, _rule_number5.getValue());
                        break;
                    }
                default:
                    break;
            }
            // All three shapes share this closing sequence, so a node is built whichever branch
            // ran.
            scope.setStop(input.lookahead(-1));
            scope.setValue(treeBuilder.buildTree(rootNode));
            treeBuilder.finishRule(scope.getValue(), (ParseNode) scope.getStart(), (ParseNode) scope.getStop());
        } catch (SyntaxException syntaxException) {
            reportError(syntaxException);
            recoverAt(this.input, syntaxException);
            scope.setValue(this.treeBuilder.recoverNode(this.input, (ParseNode) scope.getStart(), this.input.lookahead(-1), syntaxException));
        }
        return scope;
    }

    /**
     * Consumes leading type-62 tokens into wspTokens. Then, if the next type is 17, 24, 36 or 37,
     * it parses a number list followed by more type-62 tokens. Only numbersRule supplies children,
     * and one hasMore check adds at most one entry. With no number list the built root has no
     * children.
     */
    private RuleScope parseRule() {
        RuleScope scope = new RuleScope();
        scope.setStart(input.lookahead(1));
        Object rootNode = null;
        TokenMatcher wspTokens = new TokenMatcher(treeBuilder, "token WSP");
        ParseRule numbersRule = new ParseRule(treeBuilder, "rule numbers");
        try {
            boolean loop11 = true;
            do {
                int alt11 = 2;
                if (input.lookaheadType(1) == 62) {
                    alt11 = 1;
                }
                switch (alt11) {
                    case 1:
                        wspTokens.add((ParseNode) matchWithin(input, 62, LEADING_WSP_SET));
                        break;
                    default:
                        loop11 = false;
                        break;
                }
            } while (loop11);
            int alt14 = 2;
            int LA14_0 = input.lookaheadType(1);
            // The same type test as in parseConcatenation. For example, types 62, 62, 36 consume
            // two tokens and then take case 1, while 62 followed by 5 leaves alt14 at 2.
            if (LA14_0 == 17 || LA14_0 == 24 || LA14_0 >= 36 && LA14_0 <= 37) {
                alt14 = 1;
            }
            switch (alt14) {
                case 1:
                     {
                        skipTo(NUMBERS_START_SET);
                        NumberListScope _rule_numbers = this.parseNumberList();
                        this.state.backtracking--;
                        numbersRule.add(_rule_numbers.getValue());
                        boolean loop13 = true;
                        do {
                            int alt13 = 2;
                            if (this.input.lookaheadType(1) == 62) {
                                alt13 = 1;
                            }
                            switch (alt13) {
                                case 1:
                                    wspTokens.add((ParseNode) this.matchWithin(this.input, 62, NUMBERS_WSP_SET));
                                    break;
                                default:
                                    loop13 = false;
                                    break;
                            }
                        } while (loop13);
                        break;
                    }
                default:
                    break;
            }
            scope.setValue(rootNode);
            new ParseRule(this.treeBuilder, "rule retval", scope != null ? scope.getValue() : null);
            // A new root is marked only after parsing, and the collected results are moved onto
            // it; the built tree then replaces the scope value set above.
            Object newRoot = treeBuilder.mark();
            if (numbersRule.hasMore()) {
                treeBuilder.addChild(newRoot, numbersRule.next());
            }
            numbersRule.reset();
            scope.setValue(newRoot);
            scope.setValue(newRoot);
            scope.setStop(this.input.lookahead(-1));
            scope.setValue(treeBuilder.buildTree(newRoot));
            treeBuilder.finishRule(scope.getValue(), (ParseNode) scope.getStart(), (ParseNode) scope.getStop());
        } catch (SyntaxException syntaxException) {
            reportError(syntaxException);
            recoverAt(this.input, syntaxException);
            scope.setValue(this.treeBuilder.recoverNode(this.input, (ParseNode) scope.getStart(), this.input.lookahead(-1), syntaxException));
        }
        return scope;
    }

    /**
     * Parses one number, then repeats a comma_wsp and number pair for as long as nodeRuleG
     * predicts 1. Numbers go to number_rule and comma_wsp results go to comma_wsp_rule. Only
     * number_rule is drained into the tree, so number, comma_wsp, number, comma_wsp, number gives
     * three number children and no comma_wsp children.
     */
    private NumberListScope parseNumberList() {
        NumberListScope scope = new NumberListScope();
        scope.setStart(input.lookahead(1));
        Object rootNode = null;
        ParseRule number_rule = new ParseRule(treeBuilder, "rule number");
        ParseRule comma_wsp_rule = new ParseRule(treeBuilder, "rule comma_wsp");
        try {
            skipTo(NUMBER_LIST_HEAD_SET);
            NumberValueScope _rule_number2 = parseNumber2();
            state.backtracking--;
            number_rule.add(_rule_number2.getValue());
            boolean loop18 = true;
            do {
                // The prediction is made again on each pass, so the loop ends at the first
                // position where it returns anything other than 1.
                switch (nodeRuleG.predict(input)) {
                    case 1:
                        {
                            skipTo(COMMA_WSP_SET);
                            ClosePathValue _rule_comma_wsp = parseCommaWsp();
                            state.backtracking--;
                            comma_wsp_rule.add(_rule_comma_wsp.getValue());
                            skipTo(NUMBER_LIST_TAIL_SET);
                            NumberValueScope _rule_number4 = parseNumber2();
                            state.backtracking--;
                            number_rule.add(_rule_number4.getValue());
                            break;
                        }
                    default:
                        loop18 = false;
                        break;
                }
            } while (loop18);

            scope.setValue(rootNode);
            new ParseRule(treeBuilder, "rule retval", scope != null ? scope.getValue() : null);
            Object newRoot = treeBuilder.mark();
            // Unlike parseRule, which adds at most one entry, this loop adds every collected
            // number result.
            while (number_rule.hasMore()) {
                treeBuilder.addChild(newRoot, number_rule.next());
            }
            number_rule.reset();

            scope.setValue(newRoot);
            scope.setValue(newRoot);
            scope.setStop(input.lookahead(-1));
            scope.setValue(treeBuilder.buildTree(newRoot));
            treeBuilder.finishRule(scope.getValue(), (ParseNode) scope.getStart(), (ParseNode) scope.getStop());
        } catch (SyntaxException syntaxException) {
            // Unlike the other rules, this one passes code 25, the text INVALID_INPUT, the
            // exception and the numbers collected so far to recoverFromError, and stores its
            // result as the scope value.
            scope.setValue(recoverFromError(25, "INVALID_INPUT", syntaxException, number_rule));
        }
        return scope;
    }

    /**
     * Optionally parses one parseNumberTail result when the next type is 17, 24, 36 or 37.
     * Otherwise the root is built with no children, so input that lacks a starting token is
     * accepted here and does not raise an error.
     */
    private ConcatenationScope parseConcatenation() {
        ConcatenationScope scope = new ConcatenationScope();
        scope.setStart(input.lookahead(1));
        try {
            Object rootNode = treeBuilder.mark();
            int alt20 = 2;
            int LA20_0 = input.lookaheadType(1);
            if (LA20_0 == 17 || LA20_0 == 24 || (LA20_0 >= 36 && LA20_0 <= 37)) {
                alt20 = 1;
            }
            switch (alt20) {

                case 1:
                    skipTo(CONCATENATION_START_SET);
                    // The LengthListBox value returned here becomes the root's only child.
                    LengthListBox repetition = parseNumberTail();
                    state.backtracking--;
                    treeBuilder.addChild(rootNode, repetition.getValue());
                    break;
                default:
                    break;
            }
            scope.setStop(input.lookahead(-1));
            scope.setValue(treeBuilder.buildTree(rootNode));
            treeBuilder.finishRule(scope.getValue(), (ParseNode) scope.getStart(), (ParseNode) scope.getStop());
        } catch (SyntaxException syntaxException) {
            reportError(syntaxException);
            recoverAt(this.input, syntaxException);
            scope.setValue(this.treeBuilder.recoverNode(this.input, (ParseNode) scope.getStart(), this.input.lookahead(-1), syntaxException));
        }
        return scope;
    }

}
