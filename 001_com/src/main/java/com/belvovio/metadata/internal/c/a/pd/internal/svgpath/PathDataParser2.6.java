/*
 * Recursive-descent rules for the length list, transform list, transform, transform item and
 * six-number matrix function grammar. Each rule records its first lookahead token, consumes input
 * through match and sub-rule calls, builds a tree through the shared actions object, and stores
 * the final value with its start and stop tokens in a result box. Alternatives are chosen from the
 * next token's type, except the repeat loop in parseTransform, which asks commandRule. Every
 * sub-rule call is preceded by expectSet and followed by a decrement of state.backtracking, and
 * each rule catches SyntaxException, reports and recovers, then returns an error value instead of
 * throwing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.UnexpectedTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActionsImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseRule;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseToken;

public class PathDataParser2 extends ParserBase {
    public static final int FLAG_18 = 18;
    public static final int ARC_FLAG_TOKEN = 31;
    public static final int FLAG_39 = 39;
    public static final int FLAG_40 = 40;
    /**
     * FOLLOW_COMMA_WSP2, FOLLOW_COMMA_WSP_2, TOKEN_SET_7F and TOKEN_SET_9A are built from the same
     * single long word.
     */
    public static final TokenSet FOLLOW_COMMA_WSP2
            = new TokenSet(new long[]{206175338496L});
    public static final TokenSet FOLLOW_COMMA_WSP_2
            = new TokenSet(new long[]{206175338496L});
    /**
     * TOKEN_SET_7E and TOKEN_SET_7G share one word, as do TOKEN_SET_7I with TOKEN_SET_7J and
     * TOKEN_SET_8L with TOKEN_SET_9B.
     */
    public static final TokenSet TOKEN_SET_7E
            = new TokenSet(new long[]{4611686018427387970L});
    public static final TokenSet TOKEN_SET_7F
            = new TokenSet(new long[]{206175338496L});
    public static final TokenSet TOKEN_SET_7G
            = new TokenSet(new long[]{4611686018427387970L});
    public static final TokenSet TOKEN_SET_7H
            = new TokenSet(new long[]{4914623463185973250L});
    public static final TokenSet TOKEN_SET_7I
            = new TokenSet(new long[]{4611686018427387906L});
    public static final TokenSet TOKEN_SET_7J
            = new TokenSet(new long[]{4611686018427387906L});
    public static final TokenSet TOKEN_SET_7L
            = new TokenSet(new long[]{302937444758585344L});
    public static final TokenSet TOKEN_SET_8L
            = new TokenSet(new long[]{4611686018427387968L});
    public static final TokenSet TOKEN_SET_9A
            = new TokenSet(new long[]{206175338496L});
    public static final TokenSet TOKEN_SET_9B
            = new TokenSet(new long[]{4611686018427387968L});
    public static final TokenSet CHARSET_SIGN
            = new TokenSet(new long[]{2L});
    /**
     * Every node the rules create, attach or convert goes through this one object, and each
     * ParseRule and ParseToken collector made in the rules is given it as well.
     */
    protected ParseActions actions = new ParseActionsImpl();
    /**
     * Must be assigned before parseTransform runs: its repeat loop calls commandRule.predict with
     * no null check, so an unset field ends in a NullPointerException.
     */
    protected CommandRule commandRule;

    protected static class CssLexerState extends RuleState {
        /**
         * Keeps the given context in textQuoteMap, sets SimpleList to 10 and points the inherited
         * table fields at the shared static tables, so all instances read the same tables.
         */
        public CssLexerState(ParseContext textQuoteMap) {
            this.textQuoteMap = textQuoteMap;
            SimpleList = 10;
            externalStream = shortTable1;
            symbolModules = shortTable2;
            lineSource = charTable1;
            charTableTwo = charTable2;
            Disposable = shortTable3;
            commands = shortTable4;
            DictionaryEntry2 = shortGrid1;
        }
    }

    /**
     * Holds one untyped value; ClosePathValue, TransformBox, LengthListBox and LengthBox below
     * have the same shape, so the return type of each rule method differs only by name, not by
     * behavior.
     */
    private static class ValueSlot extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object value) {
            this.value = value;
        }
    }

    private static class ClosePathValue extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object value) {
            this.value = value;
        }
    }

    private static class TransformBox extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object value) {
            this.value = value;
        }
    }

    private static class LengthListBox extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object value) {
            this.value = value;
        }
    }

    private static class LengthBox extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object value) {
            this.value = value;
        }
    }

    private LengthListBox parseLengthList() {
        LengthListBox e = new LengthListBox();
        // The start is the first lookahead token, taken before anything is consumed; it bounds the
        // span given to createRule on success and to handleError on failure.
        e.setStart(this.input.getToken(1));
        Object root = null;
        Object firstLengthTree = null;
        Object commaWspTree = null;
        Object nextLengthTree = null;
        // Collectors for sub-rule results; only the length collector is drained into the returned
        // tree.
        ParseRule list_length = new ParseRule(this.actions, "rule length");
        ParseRule list_comma_wsp = new ParseRule(this.actions, "rule comma_wsp");
        try {
            {
                this.expectSet(TOKEN_SET_7E);
                // The first length is required and is parsed with no lookahead test, so a list
                // always holds at least one length.
                LengthBox length = this.parseSingleNumber();
                // Pairs with the expectSet call above; every sub-rule call in this class keeps
                // this expectSet, call, decrement order, and a new call should keep it too.
                --this.state.backtracking;
                list_length.add(length.getValue());
                boolean matched = true;

                do {
                    // A further comma_wsp and length pair starts only when the next token type is
                    // 6 or 62; any other type ends the list, so for lengths separated by two such
                    // gaps the loop runs twice and then exits.
                    int alt = 2;
                    int tokenType = this.input.lookaheadType(1);
                    if (tokenType == 6 || tokenType == 62) {
                        alt = 1;
                    }

                    switch (alt) {
                        case 1:
                            this.expectSet(TOKEN_SET_7F);
                            ClosePathValue commaWsp = this.parseCommaWsp();
                            --this.state.backtracking;
                            list_comma_wsp.add(commaWsp.getValue());
                            // After a comma_wsp, a length must follow; the loop has no path that
                            // stops between the two.
                            this.expectSet(TOKEN_SET_7G);
                            length = this.parseSingleNumber();
                            --this.state.backtracking;
                            list_length.add(length.getValue());
                            break;
                        default:
                            matched = false;
                    }
                } while (matched);

                e.setValue(root);
                new ParseRule(this.actions, "rule retval",
                        e != null ? e.getValue() : null);
                // The result tree is a fresh empty node whose children are the length values in
                // input order, so three lengths give three children and the two comma_wsp results
                // are not among them.
                Object tmpnode = this.actions.emptyNode();

                while (list_length.hasNext()) {
                    this.actions.addChild(tmpnode, list_length.next());
                }

                // Resets the collector after it has been drained into tmpnode.
                list_length.reset();
                e.setValue(tmpnode);
                e.setValue(tmpnode);
                // The stop is the last consumed token, so start and stop cover the whole list.
                e.setStop(this.input.getToken(-1));
                // The returned value is the converted form of tmpnode, and createRule records it
                // against the start and stop tokens.
                e.setValue(this.actions.toValue(tmpnode));
                this.actions.createRule(e.getValue(),
                        (ParseNode) e.getStart(), (ParseNode) e.getStop());
            }
        } catch (SyntaxException ex) {
            // On a syntax error the rule reports it, lets recover move the input on, and replaces
            // the value with the error node from handleError spanning start to the last consumed
            // token; the caller still receives a box.
            this.reportError(ex);
            this.recover(this.input, ex);
            e.setValue(this.actions.handleError(this.input,
                    (ParseNode) e.getStart(), this.input.getToken(-1), ex));
        } finally {
            ;
        }

        return e;
    }

    private TransformListBox parseTransformList() {
        TransformListBox e = new TransformListBox();
        e.setStart(this.input.getToken(1));
        // These locals stay null; the tree is built in list_wsp alone.
        Object rootTree = null;
        Object leadingWsp = null;
        Object transform = null;
        Object trailingWsp = null;
        Object leadingWspTree = null;
        Object trailingWspTree = null;

        try {
            {
                // One node collects everything in order: leading type-62 tokens, the optional
                // transform value and trailing type-62 tokens.
                Object list_wsp = this.actions.emptyNode();

                boolean matched = true;

                // Consumes any number of leading type-62 tokens, including none, wrapping each as
                // a child of list_wsp.
                do {
                    int alt = 2;
                    int tokenType = this.input.lookaheadType(1);
                    if (tokenType == 62) {
                        alt = 1;
                    }

                    switch (alt) {
                        case 1:
                            ParseNode wspToken = (ParseNode) this.match(this.input,
                                    62,
                                    TOKEN_SET_7H);
                            Object wspNode = this.actions.wrap(wspToken);
                            this.actions.addChild(list_wsp, wspNode);
                            break;
                        default:
                            matched = false;
                    }
                } while (matched);

                int alt = 2;
                int tokenType = this.input.lookaheadType(1);
                // These six token types are exactly the ones parseTransformItem accepts, so the
                // optional transform part is entered only when a transform item can start;
                // otherwise only type-62 tokens are kept and an input with none of them yields an
                // empty node without an error.
                if (tokenType == 30 || tokenType == 46 || tokenType == 50
                        || tokenType >= 52 && tokenType <= 53
                        || tokenType == 58) {
                    alt = 1;
                }

                switch (alt) {
                    case 1:
                        this.expectSet(TOKEN_SET_7I);
                        TransformBox transforms = this.parseTransform();
                        --this.state.backtracking;
                        this.actions.addChild(list_wsp, transforms.getValue());
                        // matched is reused to drive the trailing loop, which again takes any
                        // number of type-62 tokens.
                        matched = true;

                        do {
                            alt = 2;
                            tokenType = this.input.lookaheadType(1);
                            if (tokenType == 62) {
                                alt = 1;
                            }

                            switch (alt) {
                                case 1:
                                    // The trailing loop matches with TOKEN_SET_7J, while the
                                    // leading loop uses TOKEN_SET_7H.
                                    ParseNode wspToken = (ParseNode) this.match(
                                            this.input, 62, TOKEN_SET_7J);
                                    Object wspNode = this.actions.wrap(wspToken);
                                    this.actions.addChild(list_wsp, wspNode);
                                    break;
                                default:
                                    matched = false;
                            }
                        } while (matched);
                }

                // For tokens 62, 58 and what follows as a transform, then 62, the children are the
                // first wrapped token, the transform value and the last wrapped token, in that
                // order.
                e.setStop(this.input.getToken(-1));
                e.setValue(this.actions.toValue(list_wsp));
                this.actions.createRule(e.getValue(),
                        (ParseNode) e.getStart(), (ParseNode) e.getStop());
            }
        } catch (SyntaxException ex) {
            this.reportError(ex);
            this.recover(this.input, ex);
            e.setValue(this.actions.handleError(this.input,
                    (ParseNode) e.getStart(), this.input.getToken(-1), ex));
        } finally {
            ;
        }

        return e;
    }

    private TransformBox parseTransform() {
        TransformBox e = new TransformBox();
        e.setStart(this.input.getToken(1));
        Object root = null;
        Object firstItemTree = null;
        Object commaWspTree = null;
        Object nextItemTree = null;
        // Collector for transform item results, which become the children of the returned tree.
        ParseRule tmpstack = new ParseRule(this.actions, "rule transform");
        ParseRule list_comma_wsp = new ParseRule(this.actions, "rule comma_wsp");
        try {
            {
                // The first item is required; further items are taken only as comma_wsp and item
                // pairs.
                this.expectSet(FIRST_NUMBER_SET);
                DigitSlot item = this.parseTransformItem();
                --this.state.backtracking;
                tmpstack.add(item.getValue());
                boolean matched = true;

                do {
                    int alt = 2;
                    // The repeat decision is left to commandRule.predict: a result of 1 parses
                    // another comma_wsp and item, and any other result ends the loop, leaving the
                    // following tokens for the caller.
                    switch (this.commandRule.predict(this.input)) {
                        case 1:
                            this.expectSet(TOKEN_SET_7L);
                            ClosePathValue commaWsp = this.parseCommaWsp();
                            --this.state.backtracking;
                            list_comma_wsp.add(commaWsp.getValue());
                            // After the comma_wsp an item must follow, parsed with the same method
                            // as the first one.
                            this.expectSet(TOKEN_SET_8A);
                            item = this.parseTransformItem();
                            --this.state.backtracking;
                            tmpstack.add(item.getValue());
                            break;
                        default:
                            matched = false;
                    }
                } while (matched);

                e.setValue(root);
                new ParseRule(this.actions, "rule retval",
                        e != null ? e.getValue() : null);
                // Children are the item values in input order; comma_wsp results are not added, so
                // two items joined by one comma_wsp give two children.
                Object tmpnode = this.actions.emptyNode();

                while (tmpstack.hasNext()) {
                    this.actions.addChild(tmpnode, tmpstack.next());
                }

                // Resets the item collector once tmpnode holds all its values.
                tmpstack.reset();
                e.setValue(tmpnode);
                e.setValue(tmpnode);
                e.setStop(this.input.getToken(-1));
                e.setValue(this.actions.toValue(tmpnode));
                this.actions.createRule(e.getValue(),
                        (ParseNode) e.getStart(), (ParseNode) e.getStop());
            }
        } catch (SyntaxException ex) {
            // Same recovery as the other rules: report, recover, and return an error value
            // spanning start to the last consumed token.
            this.reportError(ex);
            this.recover(this.input, ex);
            e.setValue(this.actions.handleError(this.input,
                    (ParseNode) e.getStart(), this.input.getToken(-1), ex));
        } finally {
            ;
        }

        return e;
    }

    private DigitSlot parseTransformItem() {
        DigitSlot e = new DigitSlot();
        e.setStart(this.input.getToken(1));
        Object root = null;
        Object matrixFunctionTree = null;
        Object translateTree = null;
        Object scaleTree = null;
        Object rotateTree = null;
        Object matrixTree = null;
        Object skewTree = null;

        try {
            {
                // choose the alternative from the next token's type
                int alt = 6;
                // The token type picks one of six sub-rules: 30 gives parseMatrixFunction, 58
                // parseTranslate, 50 parseScale, 46 parseRotate, 52 parseMatrix and 53 parseSkew.
                int tokenType = this.input.lookaheadType(1);
                switch (tokenType) {
                    case 30:
                        alt = 1;
                        break;
                    case 46:
                        alt = 4;
                        break;
                    case 50:
                        alt = 3;
                        break;
                    case 52:
                        alt = 5;
                        break;
                    case 53:
                        alt = 6;
                        break;
                    case 58:
                        alt = 2;
                        break;
                    default:
                        // Any other type ends the rule with an UnexpectedTokenException before a
                        // token is consumed.
                        throw new UnexpectedTokenException("", 21, 0, this.input);
                }

                switch (alt) {
                    case 1:
                        // Each alternative makes a fresh root and adds the one sub-rule value as
                        // its only child, so the item's tree always has exactly one child.
                        root = this.actions.emptyNode();
                        this.expectSet(CHARSET_COMMA);
                        MatrixBox matrixFunction = this.parseMatrixFunction();
                        --this.state.backtracking;
                        this.actions.addChild(root, matrixFunction.getValue());
                        break;
                    case 2:
                        root = this.actions.emptyNode();
                        this.expectSet(TOKEN_SET_8C);
                        SignSlot translate = this.parseTranslate();
                        --this.state.backtracking;
                        this.actions.addChild(root, translate.getValue());
                        break;
                    case 3:
                        root = this.actions.emptyNode();
                        this.expectSet(TOKEN_SET_8D);
                        ScaleRule scale = this.parseScale();
                        --this.state.backtracking;
                        this.actions.addChild(root, scale.getValue());
                        break;
                    case 4:
                        root = this.actions.emptyNode();
                        this.expectSet(REPEAT_FOLLOW_SET);
                        RotateRule rotate = this.parseRotate();
                        --this.state.backtracking;
                        this.actions.addChild(root, rotate.getValue());
                        break;
                    case 5:
                        root = this.actions.emptyNode();
                        this.expectSet(CHAR_VAL_FOLLOW_SET);
                        MatrixRule matrix = this.parseMatrix();
                        --this.state.backtracking;
                        this.actions.addChild(root, matrix.getValue());
                        break;
                    case 6:
                        root = this.actions.emptyNode();
                        this.expectSet(NUM_VAL_FOLLOW_SET);
                        MoveToValue skew = this.parseSkew();
                        --this.state.backtracking;
                        this.actions.addChild(root, skew.getValue());
                }

                // Stop and value are set only after one of the six branches has run.
                e.setStop(this.input.getToken(-1));
                e.setValue(this.actions.toValue(root));
                this.actions.createRule(e.getValue(),
                        (ParseNode) e.getStart(), (ParseNode) e.getStop());
            }
        } catch (SyntaxException ex) {
            this.reportError(ex);
            this.recover(this.input, ex);
            e.setValue(this.actions.handleError(this.input,
                    (ParseNode) e.getStart(), this.input.getToken(-1), ex));
        } finally {
            ;
        }

        return e;
    }

    private MatrixBox parseMatrixFunction() {
        MatrixBox e = new MatrixBox();
        e.setStart(this.input.getToken(1));
        Object root = null;
        Object matrixFunctionToken = null;
        Object leadingWsp = null;
        Object number1 = null;
        Object commaWsp1 = null;
        Object number2 = null;
        Object commaWsp2 = null;
        Object number3 = null;
        Object commaWsp3 = null;
        Object number4 = null;
        Object commaWsp4 = null;
        Object number5 = null;
        Object commaWsp5 = null;
        Object number6 = null;
        Object trailingWsp = null;
        Object rparenToken = null;
        Object matrixFunctionTree = null;
        Object leadingWspTree = null;
        Object trailingWspTree = null;
        Object rparenTree = null;
        // Collectors for the leading type-30 token, the type-62 tokens, the closing type-47 token,
        // the numbers and the comma_wsp results.
        ParseToken tmpstack = new ParseToken(this.actions,
                "token MATRIX_FUNCTION");
        ParseToken list_wsp = new ParseToken(this.actions, "token WSP");
        ParseToken tmpstack1 = new ParseToken(this.actions, "token RPAREN");
        ParseRule list_number = new ParseRule(this.actions, "rule number");
        ParseRule list_comma_wsp = new ParseRule(this.actions, "rule comma_wsp");
        try {
            {
                // The rule must begin with a token of type 30; match is given TOKEN_SET_8H as its
                // set.
                ParseNode matrixFunction = (ParseNode) this.match(this.input, 30,
                        TOKEN_SET_8H);
                tmpstack.add(matrixFunction);
                boolean matched = true;

                // Any number of type-62 tokens may follow the opening token; they are gathered in
                // list_wsp but not put in the result tree.
                do {
                    int alt = 2;
                    int tokenType = this.input.lookaheadType(1);
                    if (tokenType == 62) {
                        alt = 1;
                    }

                    switch (alt) {
                        case 1:
                            ParseNode wsp = (ParseNode) this.match(this.input,
                                    62, TOKEN_SET_8I);
                            list_wsp.add(wsp);
                            break;
                        default:
                            matched = false;
                    }
                } while (matched);

                // six numbers separated by five comma_wsp
                this.expectSet(TOKEN_SET_8J);
                // Exactly six numbers with a comma_wsp between each adjacent pair, five in all,
                // are required here in a fixed order; each step passes its own token set to
                // expectSet, so a step cannot be dropped or reordered without changing those sets
                // too.
                ArcValue number = this.parseNumber2();
                --this.state.backtracking;
                list_number.add(number.getValue());
                this.expectSet(TOKEN_SET_8K);
                ClosePathValue commaWsp = this.parseCommaWsp();
                --this.state.backtracking;
                list_comma_wsp.add(commaWsp.getValue());
                this.expectSet(TOKEN_SET_8L);
                number = this.parseNumber2();
                --this.state.backtracking;
                list_number.add(number.getValue());
                this.expectSet(TOKEN_SET_9A);
                commaWsp = this.parseCommaWsp();
                --this.state.backtracking;
                list_comma_wsp.add(commaWsp.getValue());
                this.expectSet(TOKEN_SET_9B);
                number = this.parseNumber2();
                --this.state.backtracking;
                list_number.add(number.getValue());
                this.expectSet(TOKEN_SET_9C);
                commaWsp = this.parseCommaWsp();
                --this.state.backtracking;
                list_comma_wsp.add(commaWsp.getValue());
                this.expectSet(TOKEN_SET_9D);
                number = this.parseNumber2();
                --this.state.backtracking;
                list_number.add(number.getValue());
                this.expectSet(FOLLOW_COMMA_WSP3);
                commaWsp = this.parseCommaWsp();
                --this.state.backtracking;
                list_comma_wsp.add(commaWsp.getValue());
                this.expectSet(FOLLOW_SCALE_START);
                number = this.parseNumber2();
                --this.state.backtracking;
                list_number.add(number.getValue());
                this.expectSet(TOKEN_SET_9G);
                commaWsp = this.parseCommaWsp();
                --this.state.backtracking;
                list_comma_wsp.add(commaWsp.getValue());
                this.expectSet(TOKEN_SET_9H);
                number = this.parseNumber2();
                --this.state.backtracking;
                list_number.add(number.getValue());
                matched = true;

                // Type-62 tokens may also come before the closing token and are gathered in the
                // same list_wsp.
                do {
                    int alt = 2;
                    int tokenType = this.input.lookaheadType(1);
                    if (tokenType == 62) {
                        alt = 1;
                    }

                    switch (alt) {
                        case 1:
                            ParseNode wsp = (ParseNode) this.match(this.input,
                                    62, CHARSET_DIGITS);
                            list_wsp.add(wsp);
                            break;
                        default:
                            matched = false;
                    }
                } while (matched);

                // The rule must end with a token of type 47.
                ParseNode rparen = (ParseNode) this.match(this.input, 47,
                        CHARSET_SIGN);
                tmpstack1.add(rparen);
                e.setValue(root);
                new ParseRule(this.actions, "rule retval",
                        e != null ? e.getValue() : null);
                // The tree holds the opening token first, then the six numbers in input order,
                // then the closing token, eight children in all; whitespace and comma_wsp results
                // are left out.
                Object tmpnode = this.actions.emptyNode();
                this.actions.addChild(tmpnode, tmpstack.getNode());

                while (list_number.hasNext()) {
                    this.actions.addChild(tmpnode, list_number.next());
                }

                // Resets the number collector once its values are in tmpnode.
                list_number.reset();
                this.actions.addChild(tmpnode, tmpstack1.getNode());
                e.setValue(tmpnode);
                e.setValue(tmpnode);
                // The stop is the closing type-47 token just matched, so the recorded span runs
                // from the opening token to the closing one.
                e.setStop(this.input.getToken(-1));
                e.setValue(this.actions.toValue(tmpnode));
                this.actions.createRule(e.getValue(),
                        (ParseNode) e.getStart(), (ParseNode) e.getStop());
            }
        } catch (SyntaxException ex) {
            // A syntax error anywhere in the fixed sequence is reported and recovered from, and
            // the value becomes the error node from handleError instead of a partial tree.
            this.reportError(ex);
            this.recover(this.input, ex);
            e.setValue(this.actions.handleError(this.input,
                    (ParseNode) e.getStart(), this.input.getToken(-1), ex));
        } finally {
            ;
        }

        return e;
    }
}
