/*
 * Parses an XPath-style expression from a TokenStream into a tree, building every node through the
 * pluggable ParseActions object. parse() enters at the start rule, which descends through or, and,
 * equality, relational, additive, multiplicative, unaryMinus and union to pathExpr. From there it
 * branches into location paths (steps, axes, node tests, predicates) or filter expressions
 * (primaries, function calls, variables). Each rule method peeks up to four tokens with LA to pick
 * an alternative, takes tokens with match or consume, and hangs child trees under a root from
 * actions.mark() before buildTree and setBounds finish it. A SyntaxException raised inside a rule
 * is caught by that same rule and replaced with an error node. All rule methods of one instance
 * share the inherited input, the RecognizerState and the actions field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MissingTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseToken;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Recognizer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RecognizerState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenStream;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.UnexpectedTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActionsImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseTree;

/**
 * The rule methods read and advance the inherited input and state fields directly, so calls on one
 * instance must not interleave; each parse walks the token stream forward from its current
 * position.
 */
public class XPathParser extends Recognizer {
    /**
     * Every rule method reads this field at the moment it creates, attaches or finishes a node.
     * Replacing it between rules of a running parse would mix nodes from two factories in one
     * tree, so swap it only before calling parse.
     */
    protected ParseActions actions = new ParseActionsImpl();

    /**
     * Starts from a new RecognizerState, so the recovery flag and counters of this parse do not
     * carry over from any other recognizer.
     */
    public XPathParser(TokenStream input) {
        this(input, new RecognizerState());
    }

    /**
     * A caller-supplied state is shared with whoever else holds it. initialize() runs only after
     * super has stored the input and state, so any setup placed there can rely on both fields.
     */
    public XPathParser(TokenStream input, RecognizerState state) {
        super(input, state);
        initialize();
    }

    public ParseActions getActions() {
        return actions;
    }

    /**
     * The value is not checked here; a null would first fail at the actions.mark() call inside
     * whichever rule runs first.
     */
    public void setActions(ParseActions actions) {
        this.actions = actions;
    }

    /**
     * The returned array is indexed by token type, so a type such as PATHSEP = 28 maps to the name
     * at index 28; EOF_TYPE (-1) has no entry.
     */
    @Override
    public String[] getTokenNames() {
        return TOKEN_NAMES;
    }

    /**
     * Fixed grammar name reported by this recognizer; no rule method depends on it.
     */
    @Override
    public String getGrammarFileName() {
        return "XPathAntlr.g";
    }

    /**
     * parseStart catches SyntaxException itself, so bad input does not surface here as an
     * exception; the tree may instead be the error node from actions.recoverNode. The cast expects
     * the actions object to produce ParseTree roots in both the normal and the recovered case.
     */
    public ParseTree parse() {
        return (ParseTree) parseStart().getTree();
    }

    // start : expr
    private StartResult parseStart() {
        // The start token is captured before anything is consumed, and the stop token is read as
        // LT(-1) after the expression, so the finished node's bounds cover exactly the tokens the
        // expression used.
        StartResult start_return = new StartResult();
        start_return.setStart(input.LT(1));
        try {
            // Every rule obtains its own root from actions.mark() and attaches children in the
            // order the tokens appear, so a node's child order mirrors the source order.
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_EXPR_IN_START);
            ExprResult expr = parseExpr();
            state.backtracking--;
            actions.addChild(root_0, expr.getTree());
            // LT(-1) is the last token consumed so far; it becomes the stop token and is passed
            // with the start token to setBounds on the next line.
            start_return.setStop(input.LT(-1));
            start_return.setTree(actions.buildTree(root_0));
            actions.setBounds(start_return.getTree(), (ParseToken) start_return.getStart(), (ParseToken) start_return.getStop());
        } catch (SyntaxException re) {
            // Error path repeated in every rule below: reportError records the problem, recover
            // moves the input on, and recoverNode builds a node spanning from the rule's first
            // token to the last consumed one. That node replaces whatever partial tree the rule
            // had, and the caller continues as if the rule had succeeded.
            reportError(re);
            recover(input, re);
            start_return.setTree(actions.recoverNode(input, (ParseToken) start_return.getStart(), input.LT(-1), re));
        }
        return start_return;
    }

    // locationPath : relativePath | absolutePath
    private LocationPathResult parseLocationPath() {
        LocationPathResult locationPath_return = new LocationPathResult();
        locationPath_return.setStart(input.LT(1));
        Object root_0 = null;
        try {
            int LA1 = input.LA(1);
            int alt;
            // Token types are compared as numeric ranges, so this test depends on the constant
            // values at the bottom of the class: AT..AXIS_NAME is 6..7, DOT..DOTDOT is 12..13 and
            // MUL..NCNAME is 22..23. These are the tokens that can open a step, and they select
            // the relative form.
            if (LA1 >= AT && LA1 <= AXIS_NAME || LA1 >= DOT && LA1 <= DOTDOT || LA1 >= MUL && LA1 <= NCNAME
                    || LA1 == NODE_TYPE || LA1 == PROCESSING_INSTRUCTION) {
                alt = 1;
            } else {
                // Only the two separators remain for the absolute form. For example, LA1 = ABRPATH
                // (4) fails the step test above and gets alt = 2. Any other token raises an
                // exception before anything is consumed.
                if (LA1 != ABRPATH && LA1 != PATHSEP) {
                    throw new UnexpectedTokenException("", 1, 0, input);
                }
                alt = 2;
            }
            // alt is always 1 or 2 by this point, because every other first token has already
            // raised an exception, so the default branch never runs.
            switch (alt) {
                case 1: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_RELATIVE_PATH_IN_LOCATION_PATH);
                    RelativePathResult relativePath = parseRelativePath();
                    state.backtracking--;
                    actions.addChild(root_0, relativePath.getTree());
                    break;
                }
                case 2: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_ABSOLUTE_PATH_IN_LOCATION_PATH);
                    AbsolutePathResult absolutePath = parseAbsolutePath();
                    state.backtracking--;
                    actions.addChild(root_0, absolutePath.getTree());
                    break;
                }
                default:
                    break;
            }
            locationPath_return.setStop(input.LT(-1));
            locationPath_return.setTree(actions.buildTree(root_0));
            actions.setBounds(locationPath_return.getTree(), (ParseToken) locationPath_return.getStart(), (ParseToken) locationPath_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            locationPath_return.setTree(actions.recoverNode(input, (ParseToken) locationPath_return.getStart(), input.LT(-1), re));
        }
        return locationPath_return;
    }

    // absolutePath : PATHSEP relativePath | ABRPATH relativePath
    private AbsolutePathResult parseAbsolutePath() {
        AbsolutePathResult absolutePath_return = new AbsolutePathResult();
        absolutePath_return.setStart(input.LT(1));
        Object root_0 = null;
        try {
            int LA1 = input.LA(1);
            int alt;
            // PATHSEP and ABRPATH lead to the same shape, with the separator leaf first and the
            // relative path after it, so consumers tell the two forms apart by the first child's
            // token type.
            if (LA1 == PATHSEP) {
                alt = 1;
            } else {
                if (LA1 != ABRPATH) {
                    throw new UnexpectedTokenException("", 2, 0, input);
                }
                alt = 2;
            }
            switch (alt) {
                case 1: {
                    root_0 = actions.mark();
                    // A relative path must follow the separator, so a lone '/' is not handled by
                    // this rule. parseMultiplicative routes a bare '/' before an operator, comma,
                    // closing bracket or end of input to its own PATHSEP alternative, and
                    // parseUnion routes '/' before '|' to its alternative 2.
                    ParseToken pathSep = (ParseToken) match(input, PATHSEP, FOLLOW_PATHSEP_IN_ABSOLUTE_PATH);
                    Object pathSep_tree = actions.createLeaf(pathSep);
                    actions.addChild(root_0, pathSep_tree);
                    pushFollow(FOLLOW_RELATIVE_PATH_AFTER_PATHSEP);
                    RelativePathResult relativePath = parseRelativePath();
                    state.backtracking--;
                    actions.addChild(root_0, relativePath.getTree());
                    break;
                }
                case 2: {
                    root_0 = actions.mark();
                    ParseToken abrPath = (ParseToken) match(input, ABRPATH, FOLLOW_ABRPATH_IN_ABSOLUTE_PATH);
                    Object abrPath_tree = actions.createLeaf(abrPath);
                    actions.addChild(root_0, abrPath_tree);
                    pushFollow(FOLLOW_RELATIVE_PATH_AFTER_ABRPATH);
                    RelativePathResult relativePath = parseRelativePath();
                    state.backtracking--;
                    actions.addChild(root_0, relativePath.getTree());
                    break;
                }
                default:
                    break;
            }
            // Bounds run from the separator to the last token of the relative path, so the node
            // covers the whole absolute path, e.g. all four tokens of '//a/b'.
            absolutePath_return.setStop(input.LT(-1));
            absolutePath_return.setTree(actions.buildTree(root_0));
            actions.setBounds(absolutePath_return.getTree(), (ParseToken) absolutePath_return.getStart(), (ParseToken) absolutePath_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            absolutePath_return.setTree(actions.recoverNode(input, (ParseToken) absolutePath_return.getStart(), input.LT(-1), re));
        }
        return absolutePath_return;
    }

    // relativePath : step ( ( PATHSEP | ABRPATH ) step )*
    private RelativePathResult parseRelativePath() {
        RelativePathResult relativePath_return = new RelativePathResult();
        // Start token recorded before the first step is parsed; a relative path always has at
        // least one step child.
        relativePath_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_STEP_IN_RELATIVE_PATH);
            StepResult step = parseStep();
            state.backtracking--;
            actions.addChild(root_0, step.getTree());
            // The loop runs while a separator follows, so 'a/b//c' yields step, '/', step, '//',
            // step as siblings under one root. The tree stays flat rather than nesting one level
            // per separator.
            while (true) {
                int LA1 = input.LA(1);
                if (LA1 != ABRPATH && LA1 != PATHSEP) {
                    break;
                }
                // The separator is captured before consume so that the leaf made from it is the
                // separator itself and not the first token of the following step.
                ParseToken separator = input.LT(1);
                if (input.LA(1) != ABRPATH && input.LA(1) != PATHSEP) {
                    throw new MissingTokenException(null, input);
                }
                input.consume();
                actions.addChild(root_0, actions.createLeaf(separator));
                // This path consumes by hand instead of calling match, so it clears
                // state.errorRecovery itself after accepting the token.
                state.errorRecovery = false;
                pushFollow(FOLLOW_NEXT_STEP_IN_RELATIVE_PATH);
                StepResult nextStep = parseStep();
                state.backtracking--;
                actions.addChild(root_0, nextStep.getTree());
            }
            relativePath_return.setStop(input.LT(-1));
            relativePath_return.setTree(actions.buildTree(root_0));
            actions.setBounds(relativePath_return.getTree(), (ParseToken) relativePath_return.getStart(), (ParseToken) relativePath_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            relativePath_return.setTree(actions.recoverNode(input, (ParseToken) relativePath_return.getStart(), input.LT(-1), re));
        }
        return relativePath_return;
    }

    // step : axisSpecifier nodeTest ( predicate )* | abbreviatedStep
    private StepResult parseStep() {
        StepResult step_return = new StepResult();
        step_return.setStart(input.LT(1));
        Object root_0 = null;
        try {
            int LA1 = input.LA(1);
            int alt;
            // Full steps start with '@', an axis name, a name, '*', a node type or the
            // processing-instruction keyword. For example LA1 = DOT (12) fails this test and,
            // being within DOT..DOTDOT, gets alt = 2 for the abbreviated form.
            if (LA1 >= AT && LA1 <= AXIS_NAME || LA1 >= MUL && LA1 <= NCNAME || LA1 == NODE_TYPE
                    || LA1 == PROCESSING_INSTRUCTION) {
                alt = 1;
            } else {
                if (LA1 < DOT || LA1 > DOTDOT) {
                    throw new UnexpectedTokenException("", 5, 0, input);
                }
                alt = 2;
            }
            switch (alt) {
                case 1: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_AXIS_SPECIFIER_IN_STEP);
                    // The axis specifier may consume nothing at all, in which case the node test
                    // below starts at the same token this step started at.
                    AxisSpecifierResult axisSpecifier = parseAxisSpecifier();
                    state.backtracking--;
                    actions.addChild(root_0, axisSpecifier.getTree());
                    pushFollow(FOLLOW_NODE_TEST_IN_STEP);
                    NodeTestResult nodeTest = parseNodeTest();
                    state.backtracking--;
                    actions.addChild(root_0, nodeTest.getTree());
                    // Each '[' after the node test adds a predicate child, so 'item[1][2]' gives
                    // axis, node test, predicate, predicate in that order.
                    while (input.LA(1) == LBRAC) {
                        pushFollow(FOLLOW_PREDICATE_IN_STEP);
                        PredicateResult predicate = parsePredicate();
                        state.backtracking--;
                        actions.addChild(root_0, predicate.getTree());
                    }
                    break;
                }
                case 2: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_ABBREVIATED_STEP_IN_STEP);
                    // Abbreviated steps take no predicates in this rule, so a '[' after '.' or
                    // '..' is left in the input for the calling rules.
                    AbbreviatedStepResult abbreviatedStep = parseAbbreviatedStep();
                    state.backtracking--;
                    actions.addChild(root_0, abbreviatedStep.getTree());
                    break;
                }
                default:
                    break;
            }
            step_return.setStop(input.LT(-1));
            step_return.setTree(actions.buildTree(root_0));
            actions.setBounds(step_return.getTree(), (ParseToken) step_return.getStart(), (ParseToken) step_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            step_return.setTree(actions.recoverNode(input, (ParseToken) step_return.getStart(), input.LT(-1), re));
        }
        return step_return;
    }

    // axisSpecifier : AXIS_NAME CC | ( AT )?
    private AxisSpecifierResult parseAxisSpecifier() {
        AxisSpecifierResult axisSpecifier_return = new AxisSpecifierResult();
        axisSpecifier_return.setStart(input.LT(1));
        Object root_0 = null;
        try {
            int LA1 = input.LA(1);
            int alt;
            // An axis name counts as an axis only when '::' (CC) follows. AXIS_NAME CC NCNAME
            // takes alt 1; AXIS_NAME followed by an operator, separator or ']' takes alt 2,
            // consumes nothing here and leaves the word for parseNodeTest to read as a name.
            if (LA1 == AXIS_NAME) {
                int LA2 = input.LA(2);
                if (LA2 == CC) {
                    alt = 1;
                } else {
                    // These ranges are the tokens allowed after a bare name: COLON..COMMA (9..10),
                    // GE..LESS (14..17, which includes LBRAC), MINUS..MUL (20..22), PATHSEP..PLUS
                    // (28..30), RBRAC..RPAR (32..33) and EQUALS..OR (37..41). LPAR (19) is outside
                    // them, so AXIS_NAME LPAR is rejected here.
                    if (LA2 != EOF_TYPE && LA2 != ABRPATH && (LA2 < COLON || LA2 > COMMA) && (LA2 < GE || LA2 > LESS)
                            && (LA2 < MINUS || LA2 > MUL) && (LA2 < PATHSEP || LA2 > PLUS) && (LA2 < RBRAC || LA2 > RPAR)
                            && LA2 != NOT_EQUAL && (LA2 < EQUALS || LA2 > OR)) {
                        throw new UnexpectedTokenException("", 7, 1, input);
                    }
                    alt = 2;
                }
            } else {
                // Without an axis name, '@' or any token that can open a node test selects alt 2.
                // That case consumes the '@' only if it is present; otherwise it returns a root
                // with no children attached.
                if (LA1 != AT && (LA1 < MUL || LA1 > NCNAME) && LA1 != NODE_TYPE && LA1 != PROCESSING_INSTRUCTION) {
                    throw new UnexpectedTokenException("", 7, 0, input);
                }
                alt = 2;
            }
            switch (alt) {
                case 1: {
                    root_0 = actions.mark();
                    ParseToken axisName = (ParseToken) match(input, AXIS_NAME, FOLLOW_AXIS_NAME_IN_AXIS_SPECIFIER);
                    Object axisName_tree = actions.createLeaf(axisName);
                    actions.addChild(root_0, axisName_tree);
                    ParseToken cc = (ParseToken) match(input, CC, FOLLOW_CC_IN_AXIS_SPECIFIER);
                    Object cc_tree = actions.createLeaf(cc);
                    actions.addChild(root_0, cc_tree);
                    break;
                }
                case 2: {
                    root_0 = actions.mark();
                    if (input.LA(1) == AT) {
                        ParseToken at = (ParseToken) match(input, AT, FOLLOW_AT_IN_AXIS_SPECIFIER);
                        Object at_tree = actions.createLeaf(at);
                        actions.addChild(root_0, at_tree);
                    }
                    break;
                }
                default:
                    break;
            }
            axisSpecifier_return.setStop(input.LT(-1));
            axisSpecifier_return.setTree(actions.buildTree(root_0));
            actions.setBounds(axisSpecifier_return.getTree(), (ParseToken) axisSpecifier_return.getStart(), (ParseToken) axisSpecifier_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            axisSpecifier_return.setTree(actions.recoverNode(input, (ParseToken) axisSpecifier_return.getStart(), input.LT(-1), re));
        }
        return axisSpecifier_return;
    }

    // nodeTest : nameTest | NODE_TYPE | PROCESSING_INSTRUCTION LPAR Literal RPAR
    private NodeTestResult parseNodeTest() {
        NodeTestResult nodeTest_return = new NodeTestResult();
        nodeTest_return.setStart(input.LT(1));
        Object root_0 = null;
        try {
            int alt;
            // AXIS_NAME is taken as a name here, so a word the lexer types as an axis name still
            // works as an element name when no '::' follows it.
            switch (input.LA(1)) {
                case AXIS_NAME:
                case MUL:
                case NCNAME:
                    alt = 1;
                    break;
                case NODE_TYPE:
                    alt = 2;
                    break;
                case PROCESSING_INSTRUCTION:
                    alt = 3;
                    break;
                default:
                    throw new UnexpectedTokenException("", 8, 0, input);
            }
            switch (alt) {
                case 1: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_NAME_TEST_IN_NODE_TEST);
                    NameTestResult nameTest = parseNameTest();
                    state.backtracking--;
                    actions.addChild(root_0, nameTest.getTree());
                    break;
                }
                case 2: {
                    root_0 = actions.mark();
                    ParseToken nodeType = (ParseToken) match(input, NODE_TYPE, FOLLOW_NODE_TYPE_IN_NODE_TEST);
                    Object nodeType_tree = actions.createLeaf(nodeType);
                    actions.addChild(root_0, nodeType_tree);
                    break;
                }
                case 3: {
                    root_0 = actions.mark();
                    // The processing-instruction test needs exactly one literal inside the
                    // parentheses, and all four tokens become sibling leaves. A missing '(' ,
                    // literal or ')' makes match fail at that token.
                    ParseToken processingInstruction = (ParseToken) match(input, PROCESSING_INSTRUCTION, FOLLOW_PROCESSING_INSTRUCTION_IN_NODE_TEST);
                    Object processingInstruction_tree = actions.createLeaf(processingInstruction);
                    actions.addChild(root_0, processingInstruction_tree);
                    ParseToken lpar = (ParseToken) match(input, LPAR, FOLLOW_LPAR_IN_NODE_TEST);
                    Object lpar_tree = actions.createLeaf(lpar);
                    actions.addChild(root_0, lpar_tree);
                    ParseToken literal = (ParseToken) match(input, LITERAL_General, FOLLOW_LITERAL_IN_NODE_TEST);
                    Object literal_tree = actions.createLeaf(literal);
                    actions.addChild(root_0, literal_tree);
                    ParseToken rpar = (ParseToken) match(input, RPAR, FOLLOW_RPAR_IN_NODE_TEST);
                    Object rpar_tree = actions.createLeaf(rpar);
                    actions.addChild(root_0, rpar_tree);
                    break;
                }
                default:
                    break;
            }
            nodeTest_return.setStop(input.LT(-1));
            nodeTest_return.setTree(actions.buildTree(root_0));
            actions.setBounds(nodeTest_return.getTree(), (ParseToken) nodeTest_return.getStart(), (ParseToken) nodeTest_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            nodeTest_return.setTree(actions.recoverNode(input, (ParseToken) nodeTest_return.getStart(), input.LT(-1), re));
        }
        return nodeTest_return;
    }

    // predicate : LBRAC expr RBRAC
    private PredicateResult parsePredicate() {
        PredicateResult predicate_return = new PredicateResult();
        predicate_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            // Both brackets stay as leaves around the expression subtree, so a predicate parsed
            // without error has exactly three children.
            ParseToken lbrac = (ParseToken) match(input, LBRAC, FOLLOW_LBRAC_IN_PREDICATE);
            Object lbrac_tree = actions.createLeaf(lbrac);
            actions.addChild(root_0, lbrac_tree);
            pushFollow(FOLLOW_EXPR_IN_PREDICATE);
            // The predicate body restarts at the lowest-precedence rule, so any full expression,
            // including 'or' chains and nested paths, is allowed between the brackets.
            ExprResult expr = parseExpr();
            state.backtracking--;
            actions.addChild(root_0, expr.getTree());
            ParseToken rbrac = (ParseToken) match(input, RBRAC, FOLLOW_RBRAC_IN_PREDICATE);
            Object rbrac_tree = actions.createLeaf(rbrac);
            actions.addChild(root_0, rbrac_tree);
            predicate_return.setStop(input.LT(-1));
            predicate_return.setTree(actions.buildTree(root_0));
            actions.setBounds(predicate_return.getTree(), (ParseToken) predicate_return.getStart(), (ParseToken) predicate_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            predicate_return.setTree(actions.recoverNode(input, (ParseToken) predicate_return.getStart(), input.LT(-1), re));
        }
        return predicate_return;
    }

    // abbreviatedStep : DOT | DOTDOT
    private AbbreviatedStepResult parseAbbreviatedStep() {
        AbbreviatedStepResult abbreviatedStep_return = new AbbreviatedStepResult();
        abbreviatedStep_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            // DOT and DOTDOT are adjacent (12 and 13), so one range test accepts either. The token
            // read before consume becomes the only child.
            ParseToken dot = input.LT(1);
            if (input.LA(1) < DOT || input.LA(1) > DOTDOT) {
                throw new MissingTokenException(null, input);
            }
            input.consume();
            actions.addChild(root_0, actions.createLeaf(dot));
            state.errorRecovery = false;
            abbreviatedStep_return.setStop(input.LT(-1));
            abbreviatedStep_return.setTree(actions.buildTree(root_0));
            actions.setBounds(abbreviatedStep_return.getTree(), (ParseToken) abbreviatedStep_return.getStart(), (ParseToken) abbreviatedStep_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            abbreviatedStep_return.setTree(actions.recoverNode(input, (ParseToken) abbreviatedStep_return.getStart(), input.LT(-1), re));
        }
        return abbreviatedStep_return;
    }

    // expr : or
    private ExprResult parseExpr() {
        ExprResult expr_return = new ExprResult();
        expr_return.setStart(input.LT(1));
        try {
            // This adds one wrapper level above or. The start rule, predicates, parenthesised
            // groups and function arguments all reach the operators through here, so changes to
            // the top-level operator belong in parseOr.
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_OR_EXPR_IN_EXPR);
            OrResult or = parseOr();
            state.backtracking--;
            actions.addChild(root_0, or.getTree());
            expr_return.setStop(input.LT(-1));
            expr_return.setTree(actions.buildTree(root_0));
            actions.setBounds(expr_return.getTree(), (ParseToken) expr_return.getStart(), (ParseToken) expr_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            expr_return.setTree(actions.recoverNode(input, (ParseToken) expr_return.getStart(), input.LT(-1), re));
        }
        return expr_return;
    }

    // primary : variableReference | LPAR expr RPAR | Literal | NUMBER | functionCall
    private PrimaryResult parsePrimary() {
        PrimaryResult primary_return = new PrimaryResult();
        primary_return.setStart(input.LT(1));
        Object root_0 = null;
        try {
            int alt;
            switch (input.LA(1)) {
                // A name here always begins a function call. Primaries are reached only through
                // parseFilterExpr, and parsePathExpr sends a name there only when LPAR follows it,
                // or when a prefix, colon, local name and LPAR follow.
                case AXIS_NAME:
                case NCNAME:
                    alt = 5;
                    break;
                case LITERAL_General:
                    alt = 3;
                    break;
                case LPAR:
                    alt = 2;
                    break;
                case NUMBER:
                    alt = 4;
                    break;
                // Each remaining first token maps to exactly one alternative: '$' gives a
                // variable, '(' a group, a literal or a number a single leaf. Any other token
                // raises an exception before anything is consumed.
                case DOLLAR:
                    alt = 1;
                    break;
                default:
                    throw new UnexpectedTokenException("", 9, 0, input);
            }
            switch (alt) {
                case 1: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_VARIABLE_REFERENCE_IN_PRIMARY);
                    VariableReferenceResult variableReference = parseVariableReference();
                    state.backtracking--;
                    actions.addChild(root_0, variableReference.getTree());
                    break;
                }
                case 2: {
                    root_0 = actions.mark();
                    // The group restarts at parseExpr, so parentheses override the operator
                    // nesting. Both parentheses stay as leaves beside the inner expression, giving
                    // three children when no error occurs.
                    ParseToken lpar = (ParseToken) match(input, LPAR, FOLLOW_LPAR_IN_PRIMARY);
                    Object lpar_tree = actions.createLeaf(lpar);
                    actions.addChild(root_0, lpar_tree);
                    pushFollow(FOLLOW_EXPR_IN_PRIMARY);
                    ExprResult expr = parseExpr();
                    state.backtracking--;
                    actions.addChild(root_0, expr.getTree());
                    ParseToken rpar = (ParseToken) match(input, RPAR, FOLLOW_RPAR_IN_PRIMARY);
                    Object rpar_tree = actions.createLeaf(rpar);
                    actions.addChild(root_0, rpar_tree);
                    break;
                }
                case 3: {
                    root_0 = actions.mark();
                    ParseToken literal = (ParseToken) match(input, LITERAL_General, FOLLOW_LITERAL_IN_PRIMARY);
                    Object literal_tree = actions.createLeaf(literal);
                    actions.addChild(root_0, literal_tree);
                    break;
                }
                case 4: {
                    root_0 = actions.mark();
                    ParseToken number = (ParseToken) match(input, NUMBER, FOLLOW_NUMBER_IN_PRIMARY);
                    Object number_tree = actions.createLeaf(number);
                    actions.addChild(root_0, number_tree);
                    break;
                }
                case 5: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_FUNCTION_CALL_IN_PRIMARY);
                    FunctionCallResult functionCall = parseFunctionCall();
                    state.backtracking--;
                    actions.addChild(root_0, functionCall.getTree());
                    break;
                }
                default:
                    break;
            }
            primary_return.setStop(input.LT(-1));
            primary_return.setTree(actions.buildTree(root_0));
            actions.setBounds(primary_return.getTree(), (ParseToken) primary_return.getStart(), (ParseToken) primary_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            primary_return.setTree(actions.recoverNode(input, (ParseToken) primary_return.getStart(), input.LT(-1), re));
        }
        return primary_return;
    }

    // functionCall : qNameRef LPAR ( expr ( COMMA expr )* )? RPAR
    private FunctionCallResult parseFunctionCall() {
        FunctionCallResult functionCall_return = new FunctionCallResult();
        functionCall_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_QNAME_REF_IN_FUNCTION_CALL);
            // The function name is wrapped as a qNameRef, so both 'f' and 'p:f' are accepted and
            // kept under one subtree ahead of '('.
            QNameRefResult qNameRef = parseQNameRef();
            state.backtracking--;
            actions.addChild(root_0, qNameRef.getTree());
            ParseToken lpar = (ParseToken) match(input, LPAR, FOLLOW_LPAR_IN_FUNCTION_CALL);
            Object lpar_tree = actions.createLeaf(lpar);
            actions.addChild(root_0, lpar_tree);
            int LA1 = input.LA(1);
            // The argument list is optional, and these ranges are the tokens that can open an
            // expression. LITERAL_General..MINUS (18..20) covers literal, '(' and unary minus;
            // NODE_TYPE..PATHSEP (26..28) covers node type, number and '/'. For 'f()' LA1 is RPAR
            // (33), nothing matches, and parsing goes straight to the closing parenthesis.
            if (LA1 == ABRPATH || LA1 >= AT && LA1 <= AXIS_NAME || LA1 >= DOT && LA1 <= DOTDOT
                    || LA1 >= LITERAL_General && LA1 <= MINUS || LA1 >= MUL && LA1 <= NCNAME
                    || LA1 >= NODE_TYPE && LA1 <= PATHSEP || LA1 == DOLLAR || LA1 == PROCESSING_INSTRUCTION) {
                pushFollow(FOLLOW_EXPR_IN_FUNCTION_CALL);
                ExprResult expr = parseExpr();
                state.backtracking--;
                actions.addChild(root_0, expr.getTree());
                // Commas are kept as leaves between the argument subtrees, so 'f(a, b)' gives
                // name, '(', expr, ',', expr, ')' as six siblings.
                while (input.LA(1) == COMMA) {
                    ParseToken comma = (ParseToken) match(input, COMMA, FOLLOW_COMMA_IN_FUNCTION_CALL);
                    Object comma_tree = actions.createLeaf(comma);
                    actions.addChild(root_0, comma_tree);
                    pushFollow(FOLLOW_NEXT_EXPR_IN_FUNCTION_CALL);
                    ExprResult nextExpr = parseExpr();
                    state.backtracking--;
                    actions.addChild(root_0, nextExpr.getTree());
                }
            }
            // The closing parenthesis is required even after a recovered argument, so a missing
            // ')' shows up as a failure at this match.
            ParseToken rpar = (ParseToken) match(input, RPAR, FOLLOW_RPAR_IN_FUNCTION_CALL);
            Object rpar_tree = actions.createLeaf(rpar);
            actions.addChild(root_0, rpar_tree);
            functionCall_return.setStop(input.LT(-1));
            functionCall_return.setTree(actions.buildTree(root_0));
            actions.setBounds(functionCall_return.getTree(), (ParseToken) functionCall_return.getStart(), (ParseToken) functionCall_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            functionCall_return.setTree(actions.recoverNode(input, (ParseToken) functionCall_return.getStart(), input.LT(-1), re));
        }
        return functionCall_return;
    }

    // union : pathExpr ( PIPE union )? | PATHSEP PIPE union
    private UnionResult parseUnion() {
        UnionResult union_return = new UnionResult();
        union_return.setStart(input.LT(1));
        Object root_0 = null;
        try {
            int LA1 = input.LA(1);
            int alt;
            // The negated test lists every token that can open a path or filter expression,
            // including LITERAL_General..LPAR (18..19) and NODE_TYPE..NUMBER (26..27). PATHSEP is
            // left out of the list so that it receives the two-token check below.
            if (LA1 != ABRPATH && (LA1 < AT || LA1 > AXIS_NAME) && (LA1 < DOT || LA1 > DOTDOT)
                    && (LA1 < LITERAL_General || LA1 > LPAR) && (LA1 < MUL || LA1 > NCNAME)
                    && (LA1 < NODE_TYPE || LA1 > NUMBER) && LA1 != DOLLAR && LA1 != PROCESSING_INSTRUCTION) {
                if (LA1 != PATHSEP) {
                    throw new UnexpectedTokenException("", 13, 0, input);
                }
                // PATHSEP directly followed by PIPE selects the '/ | ...' form (alt 2), while
                // PATHSEP followed by a step starter is an absolute path (alt 1). So PATHSEP PIPE
                // NCNAME takes alt 2, PATHSEP NCNAME takes alt 1, and any other second token
                // raises an exception.
                int LA2 = input.LA(2);
                if (LA2 == PIPE) {
                    alt = 2;
                } else {
                    if ((LA2 < AT || LA2 > AXIS_NAME) && (LA2 < DOT || LA2 > DOTDOT) && (LA2 < MUL || LA2 > NCNAME)
                            && LA2 != NODE_TYPE && LA2 != PROCESSING_INSTRUCTION) {
                        throw new UnexpectedTokenException("", 13, 2, input);
                    }
                    alt = 1;
                }
            } else {
                alt = 1;
            }
            switch (alt) {
                case 1: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_PATH_EXPR_IN_UNION);
                    PathExprResult pathExpr = parsePathExpr();
                    state.backtracking--;
                    actions.addChild(root_0, pathExpr.getTree());
                    // Union is right-recursive: 'a | b | c' becomes pathExpr a, '|', and a nested
                    // union holding b, '|' and a further union for c.
                    if (input.LA(1) == PIPE) {
                        ParseToken pipe = (ParseToken) match(input, PIPE, FOLLOW_PIPE_IN_UNION);
                        Object pipe_tree = actions.createLeaf(pipe);
                        actions.addChild(root_0, pipe_tree);
                        pushFollow(FOLLOW_UNION_IN_UNION);
                        UnionResult union = parseUnion();
                        state.backtracking--;
                        actions.addChild(root_0, union.getTree());
                    }
                    break;
                }
                case 2: {
                    root_0 = actions.mark();
                    // Here '/' stands alone as the left operand of the pipe. The right side is
                    // again a full union, so '/ | a | b' nests the same way as a chain of paths.
                    ParseToken pathSep = (ParseToken) match(input, PATHSEP, FOLLOW_PATHSEP_IN_UNION);
                    Object pathSep_tree = actions.createLeaf(pathSep);
                    actions.addChild(root_0, pathSep_tree);
                    ParseToken pipe = (ParseToken) match(input, PIPE, FOLLOW_PIPE_AFTER_PATHSEP_IN_UNION);
                    Object pipe_tree = actions.createLeaf(pipe);
                    actions.addChild(root_0, pipe_tree);
                    pushFollow(FOLLOW_UNION_AFTER_PATHSEP_IN_UNION);
                    UnionResult union = parseUnion();
                    state.backtracking--;
                    actions.addChild(root_0, union.getTree());
                    break;
                }
                default:
                    break;
            }
            union_return.setStop(input.LT(-1));
            union_return.setTree(actions.buildTree(root_0));
            actions.setBounds(union_return.getTree(), (ParseToken) union_return.getStart(), (ParseToken) union_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            union_return.setTree(actions.recoverNode(input, (ParseToken) union_return.getStart(), input.LT(-1), re));
        }
        return union_return;
    }

    // pathExpr : locationPath | filterExpr ( ( PATHSEP | ABRPATH ) relativePath )?
    private PathExprResult parsePathExpr() {
        PathExprResult pathExpr_return = new PathExprResult();
        pathExpr_return.setStart(input.LT(1));
        Object root_0 = null;
        try {
            int alt;
            // A location path is alt 1 and a filter expression is alt 2. The parser may need up to
            // four tokens of lookahead, because a name can begin either a step or a function call,
            // and only what follows the name tells them apart.
            switch (input.LA(1)) {
                case ABRPATH:
                case AT:
                case DOT:
                case DOTDOT:
                case MUL:
                case NODE_TYPE:
                case PATHSEP:
                case PROCESSING_INSTRUCTION:
                    alt = 1;
                    break;
                // After an axis name, '::' (CC) and every operator, separator, bracket or end
                // token mean a step, while LPAR means a function call. So AXIS_NAME CC NCNAME
                // takes alt 1 and AXIS_NAME LPAR takes alt 2.
                case AXIS_NAME:
                    switch (input.LA(2)) {
                        case EOF_TYPE:
                        case ABRPATH:
                        case CC:
                        case COMMA:
                        case GE:
                        case LBRAC:
                        case LE:
                        case LESS:
                        case MINUS:
                        case MORE:
                        case MUL:
                        case PATHSEP:
                        case PIPE:
                        case PLUS:
                        case RBRAC:
                        case RPAR:
                        case NOT_EQUAL:
                        case EQUALS:
                        case AND:
                        case DIV:
                        case MOD:
                        case OR:
                            alt = 1;
                            break;
                        // A colon needs more tokens to decide. 'p:*' (COLON then MUL) is a
                        // namespace wildcard step. For 'p:name' the fourth token decides: LPAR
                        // makes it a qualified function call, so 'p:f(' takes alt 2; a token from
                        // the follower list makes it a step; anything else raises an exception.
                        case COLON: {
                            int LA3 = input.LA(3);
                            if (LA3 == MUL) {
                                alt = 1;
                                break;
                            }
                            if (LA3 != AXIS_NAME && LA3 != NCNAME) {
                                throw new UnexpectedTokenException("", 15, 5, input);
                            }
                            int LA4 = input.LA(4);
                            // This is the same follower list as in parseNameTest, so the choice
                            // made here agrees with what parseNameTest will accept once the
                            // location path is parsed.
                            if (LA4 != EOF_TYPE && LA4 != ABRPATH && LA4 != COMMA && (LA4 < GE || LA4 > LESS)
                                    && (LA4 < MINUS || LA4 > MUL) && (LA4 < PATHSEP || LA4 > PLUS)
                                    && (LA4 < RBRAC || LA4 > RPAR) && LA4 != NOT_EQUAL && (LA4 < EQUALS || LA4 > OR)) {
                                if (LA4 == LPAR) {
                                    alt = 2;
                                    break;
                                }
                                throw new UnexpectedTokenException("", 15, 6, input);
                            }
                            alt = 1;
                            break;
                        }
                        case LPAR:
                            alt = 2;
                            break;
                        default:
                            throw new UnexpectedTokenException("", 15, 1, input);
                    }
                    break;
                // Literals, '(', numbers and '$' can only open a filter expression, so one token
                // is enough for them.
                case LITERAL_General:
                case LPAR:
                case NUMBER:
                case DOLLAR:
                    alt = 2;
                    break;
                case NCNAME:
                    // NCNAME uses the same rules as AXIS_NAME except that CC is missing from its
                    // step followers. NCNAME followed by '::' therefore falls to the default
                    // branch and raises an exception here.
                    switch (input.LA(2)) {
                        case EOF_TYPE:
                        case ABRPATH:
                        case COMMA:
                        case GE:
                        case LBRAC:
                        case LE:
                        case LESS:
                        case MINUS:
                        case MORE:
                        case MUL:
                        case PATHSEP:
                        case PIPE:
                        case PLUS:
                        case RBRAC:
                        case RPAR:
                        case NOT_EQUAL:
                        case EQUALS:
                        case AND:
                        case DIV:
                        case MOD:
                        case OR:
                            alt = 1;
                            break;
                        case COLON: {
                            int LA3 = input.LA(3);
                            if (LA3 == MUL) {
                                alt = 1;
                                break;
                            }
                            if (LA3 != AXIS_NAME && LA3 != NCNAME) {
                                throw new UnexpectedTokenException("", 15, 5, input);
                            }
                            int LA4 = input.LA(4);
                            if (LA4 != EOF_TYPE && LA4 != ABRPATH && LA4 != COMMA && (LA4 < GE || LA4 > LESS)
                                    && (LA4 < MINUS || LA4 > MUL) && (LA4 < PATHSEP || LA4 > PLUS)
                                    && (LA4 < RBRAC || LA4 > RPAR) && LA4 != NOT_EQUAL && (LA4 < EQUALS || LA4 > OR)) {
                                if (LA4 == LPAR) {
                                    alt = 2;
                                    break;
                                }
                                throw new UnexpectedTokenException("", 15, 6, input);
                            }
                            alt = 1;
                            break;
                        }
                        case LPAR:
                            alt = 2;
                            break;
                        default:
                            throw new UnexpectedTokenException("", 15, 3, input);
                    }
                    break;
                default:
                    throw new UnexpectedTokenException("", 15, 0, input);
            }
            switch (alt) {
                case 1: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_LOCATION_PATH_IN_PATH_EXPR);
                    LocationPathResult locationPath = parseLocationPath();
                    state.backtracking--;
                    actions.addChild(root_0, locationPath.getTree());
                    break;
                }
                case 2: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_FILTER_EXPR_IN_PATH_EXPR);
                    FilterExprResult filterExpr = parseFilterExpr();
                    state.backtracking--;
                    actions.addChild(root_0, filterExpr.getTree());
                    int LA1 = input.LA(1);
                    // A filter expression may be followed by one separator and a relative path, so
                    // 'f()/a' gives filterExpr, '/', relativePath. Any further separators are
                    // taken by parseRelativePath's own loop.
                    if (LA1 == ABRPATH || LA1 == PATHSEP) {
                        // As in parseRelativePath, the separator is read before consume so that
                        // its leaf holds the separator token.
                        ParseToken separator = input.LT(1);
                        if (input.LA(1) != ABRPATH && input.LA(1) != PATHSEP) {
                            throw new MissingTokenException(null, input);
                        }
                        input.consume();
                        actions.addChild(root_0, actions.createLeaf(separator));
                        state.errorRecovery = false;
                        pushFollow(FOLLOW_RELATIVE_PATH_IN_PATH_EXPR);
                        RelativePathResult relativePath = parseRelativePath();
                        state.backtracking--;
                        actions.addChild(root_0, relativePath.getTree());
                    }
                    break;
                }
                default:
                    break;
            }
            pathExpr_return.setStop(input.LT(-1));
            pathExpr_return.setTree(actions.buildTree(root_0));
            actions.setBounds(pathExpr_return.getTree(), (ParseToken) pathExpr_return.getStart(), (ParseToken) pathExpr_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            pathExpr_return.setTree(actions.recoverNode(input, (ParseToken) pathExpr_return.getStart(), input.LT(-1), re));
        }
        return pathExpr_return;
    }

    // filterExpr : primary ( predicate )*
    private FilterExprResult parseFilterExpr() {
        FilterExprResult filterExpr_return = new FilterExprResult();
        filterExpr_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_PRIMARY_IN_FILTER_EXPR);
            // The primary comes first and decides the kind of operand; predicates can only follow
            // it.
            PrimaryResult primary = parsePrimary();
            state.backtracking--;
            actions.addChild(root_0, primary.getTree());
            // Each '[' after the primary adds one predicate child, so '$v[1][2]' becomes primary,
            // predicate, predicate in source order.
            while (input.LA(1) == LBRAC) {
                pushFollow(FOLLOW_PREDICATE_IN_FILTER_EXPR);
                PredicateResult predicate = parsePredicate();
                state.backtracking--;
                actions.addChild(root_0, predicate.getTree());
            }
            filterExpr_return.setStop(input.LT(-1));
            filterExpr_return.setTree(actions.buildTree(root_0));
            actions.setBounds(filterExpr_return.getTree(), (ParseToken) filterExpr_return.getStart(), (ParseToken) filterExpr_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            filterExpr_return.setTree(actions.recoverNode(input, (ParseToken) filterExpr_return.getStart(), input.LT(-1), re));
        }
        return filterExpr_return;
    }

    // or : and ( OR and )*
    private OrResult parseOr() {
        OrResult or_return = new OrResult();
        or_return.setStart(input.LT(1));
        try {
            // Operands and 'or' leaves alternate as siblings in one flat node, so 'a or b or c'
            // gives and, 'or', and, 'or', and. 'and' binds tighter because every operand here is a
            // complete parseAnd.
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_AND_EXPR_IN_OR_EXPR);
            AndResult and = parseAnd();
            state.backtracking--;
            actions.addChild(root_0, and.getTree());
            while (input.LA(1) == OR) {
                ParseToken orToken = (ParseToken) match(input, OR, FOLLOW_OR_IN_OR_EXPR);
                Object orToken_tree = actions.createLeaf(orToken);
                actions.addChild(root_0, orToken_tree);
                pushFollow(FOLLOW_NEXT_AND_EXPR_IN_OR_EXPR);
                AndResult nextAnd = parseAnd();
                state.backtracking--;
                actions.addChild(root_0, nextAnd.getTree());
            }
            or_return.setStop(input.LT(-1));
            or_return.setTree(actions.buildTree(root_0));
            actions.setBounds(or_return.getTree(), (ParseToken) or_return.getStart(), (ParseToken) or_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            or_return.setTree(actions.recoverNode(input, (ParseToken) or_return.getStart(), input.LT(-1), re));
        }
        return or_return;
    }

    // and : equality ( AND equality )*
    private AndResult parseAnd() {
        AndResult and_return = new AndResult();
        and_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_EQUALITY_IN_AND_EXPR);
            EqualityResult equality = parseEquality();
            state.backtracking--;
            actions.addChild(root_0, equality.getTree());
            // The same flat layout as parseOr: 'a and b and c' gives equality, 'and', equality,
            // 'and', equality under one root.
            while (input.LA(1) == AND) {
                ParseToken andToken = (ParseToken) match(input, AND, FOLLOW_AND_IN_AND_EXPR);
                Object andToken_tree = actions.createLeaf(andToken);
                actions.addChild(root_0, andToken_tree);
                pushFollow(FOLLOW_NEXT_EQUALITY_IN_AND_EXPR);
                EqualityResult nextEquality = parseEquality();
                state.backtracking--;
                actions.addChild(root_0, nextEquality.getTree());
            }
            and_return.setStop(input.LT(-1));
            and_return.setTree(actions.buildTree(root_0));
            actions.setBounds(and_return.getTree(), (ParseToken) and_return.getStart(), (ParseToken) and_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            and_return.setTree(actions.recoverNode(input, (ParseToken) and_return.getStart(), input.LT(-1), re));
        }
        return and_return;
    }

    // equality : relational ( ( NOT_EQUAL | EQUALS ) relational )*
    private EqualityResult parseEquality() {
        EqualityResult equality_return = new EqualityResult();
        equality_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_RELATIONAL_IN_EQUALITY);
            RelationalResult relational = parseRelational();
            state.backtracking--;
            actions.addChild(root_0, relational.getTree());
            while (true) {
                int LA1 = input.LA(1);
                // NOT_EQUAL (35) and EQUALS (37) are not adjacent, because DOLLAR (36) lies
                // between them, so two equality tests are used instead of one range.
                if (LA1 != NOT_EQUAL && LA1 != EQUALS) {
                    break;
                }
                // The operator is captured before consume so its leaf records which of '=' or '!='
                // was used; 'a = b != c' gives relational, '=', relational, '!=', relational.
                ParseToken operator = input.LT(1);
                if (input.LA(1) != NOT_EQUAL && input.LA(1) != EQUALS) {
                    throw new MissingTokenException(null, input);
                }
                input.consume();
                actions.addChild(root_0, actions.createLeaf(operator));
                state.errorRecovery = false;
                pushFollow(FOLLOW_NEXT_RELATIONAL_IN_EQUALITY);
                RelationalResult nextRelational = parseRelational();
                state.backtracking--;
                actions.addChild(root_0, nextRelational.getTree());
            }
            equality_return.setStop(input.LT(-1));
            equality_return.setTree(actions.buildTree(root_0));
            actions.setBounds(equality_return.getTree(), (ParseToken) equality_return.getStart(), (ParseToken) equality_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            equality_return.setTree(actions.recoverNode(input, (ParseToken) equality_return.getStart(), input.LT(-1), re));
        }
        return equality_return;
    }

    // relational : additive ( ( GE | LE | LESS | MORE ) additive )*
    private RelationalResult parseRelational() {
        RelationalResult relational_return = new RelationalResult();
        relational_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_ADDITIVE_IN_RELATIONAL);
            AdditiveResult additive = parseAdditive();
            state.backtracking--;
            actions.addChild(root_0, additive.getTree());
            while (true) {
                int LA1 = input.LA(1);
                // GE (14), LE..LESS (16..17) and MORE (21) are the comparison tokens. LBRAC (15)
                // sits between GE and LE in the numbering, so the range starts at LE and GE is
                // tested separately.
                if (LA1 != GE && (LA1 < LE || LA1 > LESS) && LA1 != MORE) {
                    break;
                }
                ParseToken operator = input.LT(1);
                if (input.LA(1) != GE && (input.LA(1) < LE || input.LA(1) > LESS) && input.LA(1) != MORE) {
                    throw new MissingTokenException(null, input);
                }
                input.consume();
                actions.addChild(root_0, actions.createLeaf(operator));
                state.errorRecovery = false;
                pushFollow(FOLLOW_NEXT_ADDITIVE_IN_RELATIONAL);
                AdditiveResult nextAdditive = parseAdditive();
                state.backtracking--;
                actions.addChild(root_0, nextAdditive.getTree());
            }
            relational_return.setStop(input.LT(-1));
            relational_return.setTree(actions.buildTree(root_0));
            actions.setBounds(relational_return.getTree(), (ParseToken) relational_return.getStart(), (ParseToken) relational_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            relational_return.setTree(actions.recoverNode(input, (ParseToken) relational_return.getStart(), input.LT(-1), re));
        }
        return relational_return;
    }

    // additive : multiplicative ( ( MINUS | PLUS ) multiplicative )*
    private AdditiveResult parseAdditive() {
        AdditiveResult additive_return = new AdditiveResult();
        additive_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_MULTIPLICATIVE_IN_ADDITIVE);
            MultiplicativeResult multiplicative = parseMultiplicative();
            state.backtracking--;
            actions.addChild(root_0, multiplicative.getTree());
            while (true) {
                int LA1 = input.LA(1);
                // MINUS here is the binary operator. A MINUS at the start of an operand is taken
                // inside parseMultiplicative by parseUnaryMinus, so 'a - -b' gives multiplicative,
                // '-', and a multiplicative whose unaryMinus holds the second '-'.
                if (LA1 != MINUS && LA1 != PLUS) {
                    break;
                }
                ParseToken operator = input.LT(1);
                if (input.LA(1) != MINUS && input.LA(1) != PLUS) {
                    throw new MissingTokenException(null, input);
                }
                input.consume();
                actions.addChild(root_0, actions.createLeaf(operator));
                state.errorRecovery = false;
                pushFollow(FOLLOW_NEXT_MULTIPLICATIVE_IN_ADDITIVE);
                MultiplicativeResult nextMultiplicative = parseMultiplicative();
                state.backtracking--;
                actions.addChild(root_0, nextMultiplicative.getTree());
            }
            additive_return.setStop(input.LT(-1));
            additive_return.setTree(actions.buildTree(root_0));
            actions.setBounds(additive_return.getTree(), (ParseToken) additive_return.getStart(), (ParseToken) additive_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            additive_return.setTree(actions.recoverNode(input, (ParseToken) additive_return.getStart(), input.LT(-1), re));
        }
        return additive_return;
    }

    // multiplicative : unaryMinus ( ( MUL | DIV | MOD ) multiplicative )? | PATHSEP ( ( DIV | MOD ) multiplicative )?
    private MultiplicativeResult parseMultiplicative() {
        MultiplicativeResult multiplicative_return = new MultiplicativeResult();
        multiplicative_return.setStart(input.LT(1));
        Object root_0 = null;
        try {
            int LA1 = input.LA(1);
            int alt;
            // The first token decides most cases. The ranges reach MINUS, so a leading unary minus
            // goes to alt 1. Only PATHSEP is ambiguous, because '/' can open an absolute path,
            // open a '/ |' union, or stand alone as an operand.
            if (LA1 != ABRPATH && (LA1 < AT || LA1 > AXIS_NAME) && (LA1 < DOT || LA1 > DOTDOT)
                    && (LA1 < LITERAL_General || LA1 > MINUS) && (LA1 < MUL || LA1 > NCNAME)
                    && (LA1 < NODE_TYPE || LA1 > NUMBER) && LA1 != DOLLAR && LA1 != PROCESSING_INSTRUCTION) {
                if (LA1 != PATHSEP) {
                    throw new UnexpectedTokenException("", 24, 0, input);
                }
                int LA2 = input.LA(2);
                if (LA2 >= AT && LA2 <= AXIS_NAME || LA2 >= DOT && LA2 <= DOTDOT || LA2 >= MUL && LA2 <= NCNAME
                        || LA2 == NODE_TYPE || LA2 == PIPE || LA2 == PROCESSING_INSTRUCTION) {
                    alt = 1;
                } else {
                    if (LA2 != EOF_TYPE && LA2 != COMMA && LA2 != GE && (LA2 < LE || LA2 > LESS)
                            && (LA2 < MINUS || LA2 > MORE) && LA2 != PLUS && (LA2 < RBRAC || LA2 > RPAR)
                            && LA2 != NOT_EQUAL && (LA2 < EQUALS || LA2 > OR)) {
                        throw new UnexpectedTokenException("", 24, 2, input);
                    }
                    alt = 2;
                }
            } else {
                alt = 1;
            }
            switch (alt) {
                case 1: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_UNARY_MINUS_IN_MULTIPLICATIVE);
                    UnaryMinusResult unaryMinus = parseUnaryMinus();
                    state.backtracking--;
                    actions.addChild(root_0, unaryMinus.getTree());
                    int next = input.LA(1);
                    // The rule is right-recursive: 'a * b * c' becomes unaryMinus a, '*', and a
                    // nested multiplicative for 'b * c'. MUL is 22 and DIV..MOD is 39..40, so MUL
                    // gets its own test.
                    if (next == MUL || next >= DIV && next <= MOD) {
                        ParseToken operator = input.LT(1);
                        if (input.LA(1) != MUL && (input.LA(1) < DIV || input.LA(1) > MOD)) {
                            throw new MissingTokenException(null, input);
                        }
                        input.consume();
                        actions.addChild(root_0, actions.createLeaf(operator));
                        state.errorRecovery = false;
                        pushFollow(FOLLOW_MULTIPLICATIVE_IN_MULTIPLICATIVE);
                        MultiplicativeResult multiplicative = parseMultiplicative();
                        state.backtracking--;
                        actions.addChild(root_0, multiplicative.getTree());
                    }
                    break;
                }
                case 2: {
                    root_0 = actions.mark();
                    ParseToken pathSep = (ParseToken) match(input, PATHSEP, FOLLOW_PATHSEP_IN_MULTIPLICATIVE);
                    Object pathSep_tree = actions.createLeaf(pathSep);
                    actions.addChild(root_0, pathSep_tree);
                    int next = input.LA(1);
                    if (next >= DIV && next <= MOD) {
                        ParseToken operator = input.LT(1);
                        if (input.LA(1) < DIV || input.LA(1) > MOD) {
                            throw new MissingTokenException(null, input);
                        }
                        input.consume();
                        actions.addChild(root_0, actions.createLeaf(operator));
                        state.errorRecovery = false;
                        pushFollow(FOLLOW_MULTIPLICATIVE_AFTER_PATHSEP);
                        MultiplicativeResult multiplicative = parseMultiplicative();
                        state.backtracking--;
                        actions.addChild(root_0, multiplicative.getTree());
                    }
                    break;
                }
                default:
                    break;
            }
            multiplicative_return.setStop(input.LT(-1));
            multiplicative_return.setTree(actions.buildTree(root_0));
            actions.setBounds(multiplicative_return.getTree(), (ParseToken) multiplicative_return.getStart(), (ParseToken) multiplicative_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            multiplicative_return.setTree(actions.recoverNode(input, (ParseToken) multiplicative_return.getStart(), input.LT(-1), re));
        }
        return multiplicative_return;
    }

    // unaryMinus : ( MINUS )* union
    private UnaryMinusResult parseUnaryMinus() {
        UnaryMinusResult unaryMinus_return = new UnaryMinusResult();
        unaryMinus_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            // Any number of leading minus signs, including none, become sibling leaves before the
            // union subtree, so '--a' gives '-', '-', union.
            while (input.LA(1) == MINUS) {
                ParseToken minus = (ParseToken) match(input, MINUS, FOLLOW_MINUS_IN_UNARY_MINUS);
                Object minus_tree = actions.createLeaf(minus);
                actions.addChild(root_0, minus_tree);
            }
            pushFollow(FOLLOW_UNION_IN_UNARY_MINUS);
            // Exactly one union follows the signs, so the operand that the signs apply to is
            // always the last child of this node.
            UnionResult union = parseUnion();
            state.backtracking--;
            actions.addChild(root_0, union.getTree());
            unaryMinus_return.setStop(input.LT(-1));
            unaryMinus_return.setTree(actions.buildTree(root_0));
            actions.setBounds(unaryMinus_return.getTree(), (ParseToken) unaryMinus_return.getStart(), (ParseToken) unaryMinus_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            unaryMinus_return.setTree(actions.recoverNode(input, (ParseToken) unaryMinus_return.getStart(), input.LT(-1), re));
        }
        return unaryMinus_return;
    }

    // qName : NCName ( COLON NCName )?
    private QNameResult parseQName() {
        QNameResult qName_return = new QNameResult();
        qName_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_NC_NAME_IN_QNAME);
            NCNameResult nCName = parseNCName();
            state.backtracking--;
            actions.addChild(root_0, nCName.getTree());
            // The colon is optional. Once it is present a second name is required, and either name
            // may be an AXIS_NAME or an NCNAME token, since both go through parseNCName.
            if (input.LA(1) == COLON) {
                ParseToken colon = (ParseToken) match(input, COLON, FOLLOW_COLON_IN_QNAME);
                Object colon_tree = actions.createLeaf(colon);
                actions.addChild(root_0, colon_tree);
                pushFollow(FOLLOW_LOCAL_NAME_IN_QNAME);
                NCNameResult localName = parseNCName();
                state.backtracking--;
                actions.addChild(root_0, localName.getTree());
            }
            qName_return.setStop(input.LT(-1));
            qName_return.setTree(actions.buildTree(root_0));
            actions.setBounds(qName_return.getTree(), (ParseToken) qName_return.getStart(), (ParseToken) qName_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            qName_return.setTree(actions.recoverNode(input, (ParseToken) qName_return.getStart(), input.LT(-1), re));
        }
        return qName_return;
    }

    // qNameRef : qName
    private QNameRefResult parseQNameRef() {
        QNameRefResult qNameRef_return = new QNameRefResult();
        qNameRef_return.setStart(input.LT(1));
        try {
            // This wraps the qName in its own node, so a function name stays distinguishable in
            // the tree from the qName of a variable or a name test.
            Object root_0 = actions.mark();
            pushFollow(FOLLOW_QNAME_IN_QNAME_REF);
            QNameResult qName = parseQName();
            state.backtracking--;
            actions.addChild(root_0, qName.getTree());
            qNameRef_return.setStop(input.LT(-1));
            qNameRef_return.setTree(actions.buildTree(root_0));
            actions.setBounds(qNameRef_return.getTree(), (ParseToken) qNameRef_return.getStart(), (ParseToken) qNameRef_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            qNameRef_return.setTree(actions.recoverNode(input, (ParseToken) qNameRef_return.getStart(), input.LT(-1), re));
        }
        return qNameRef_return;
    }

    // variableReference : DOLLAR qName
    private VariableReferenceResult parseVariableReference() {
        VariableReferenceResult variableReference_return = new VariableReferenceResult();
        variableReference_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            // '$' stays as the first leaf, followed by the qName subtree. A missing name after '$'
            // surfaces as a MissingTokenException from parseNCName rather than at this match.
            ParseToken dollar = (ParseToken) match(input, DOLLAR, FOLLOW_DOLLAR_IN_VARIABLE_REFERENCE);
            Object dollar_tree = actions.createLeaf(dollar);
            actions.addChild(root_0, dollar_tree);
            pushFollow(FOLLOW_QNAME_IN_VARIABLE_REFERENCE);
            QNameResult qName = parseQName();
            state.backtracking--;
            actions.addChild(root_0, qName.getTree());
            variableReference_return.setStop(input.LT(-1));
            variableReference_return.setTree(actions.buildTree(root_0));
            actions.setBounds(variableReference_return.getTree(), (ParseToken) variableReference_return.getStart(), (ParseToken) variableReference_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            variableReference_return.setTree(actions.recoverNode(input, (ParseToken) variableReference_return.getStart(), input.LT(-1), re));
        }
        return variableReference_return;
    }

    // nameTest : MUL | NCName COLON MUL | qName
    private NameTestResult parseNameTest() {
        NameTestResult nameTest_return = new NameTestResult();
        nameTest_return.setStart(input.LT(1));
        Object root_0 = null;
        try {
            int LA1 = input.LA(1);
            int alt;
            // MUL alone is the '*' wildcard (alt 1). For a name, COLON then MUL is 'prefix:*' (alt
            // 2). COLON then another name, or a plain name followed by an allowed follower, is a
            // qName (alt 3). So NCNAME COLON MUL gives alt 2 and NCNAME COLON NCNAME gives alt 3.
            if (LA1 == MUL) {
                alt = 1;
            } else {
                if (LA1 != AXIS_NAME && LA1 != NCNAME) {
                    throw new UnexpectedTokenException("", 27, 0, input);
                }
                int LA2 = input.LA(2);
                if (LA2 == COLON) {
                    int LA3 = input.LA(3);
                    if (LA3 == MUL) {
                        alt = 2;
                    } else {
                        if (LA3 != AXIS_NAME && LA3 != NCNAME) {
                            throw new UnexpectedTokenException("", 27, 3, input);
                        }
                        alt = 3;
                    }
                } else {
                    // Names followed by a token outside this follower list, such as LPAR (19), are
                    // rejected before anything is consumed. COLON never reaches this test because
                    // it is handled in the branch above.
                    if (LA2 != EOF_TYPE && LA2 != ABRPATH && LA2 != COMMA && (LA2 < GE || LA2 > LESS)
                            && (LA2 < MINUS || LA2 > MUL) && (LA2 < PATHSEP || LA2 > PLUS)
                            && (LA2 < RBRAC || LA2 > RPAR) && LA2 != NOT_EQUAL && (LA2 < EQUALS || LA2 > OR)) {
                        throw new UnexpectedTokenException("", 27, 2, input);
                    }
                    alt = 3;
                }
            }
            switch (alt) {
                case 1: {
                    root_0 = actions.mark();
                    ParseToken mul = (ParseToken) match(input, MUL, FOLLOW_MUL_IN_NAME_TEST);
                    Object mul_tree = actions.createLeaf(mul);
                    actions.addChild(root_0, mul_tree);
                    break;
                }
                case 2: {
                    // Alternative 2 parses the prefix through parseNCName but takes the colon and
                    // '*' as plain leaves, so 'p:*' gives three children: name subtree, ':', '*'.
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_NC_NAME_IN_NAME_TEST);
                    NCNameResult nCName = parseNCName();
                    state.backtracking--;
                    actions.addChild(root_0, nCName.getTree());
                    ParseToken colon = (ParseToken) match(input, COLON, FOLLOW_COLON_IN_NAME_TEST);
                    Object colon_tree = actions.createLeaf(colon);
                    actions.addChild(root_0, colon_tree);
                    ParseToken mul = (ParseToken) match(input, MUL, FOLLOW_MUL_AFTER_COLON_IN_NAME_TEST);
                    Object mul_tree = actions.createLeaf(mul);
                    actions.addChild(root_0, mul_tree);
                    break;
                }
                case 3: {
                    root_0 = actions.mark();
                    pushFollow(FOLLOW_QNAME_IN_NAME_TEST);
                    QNameResult qName = parseQName();
                    state.backtracking--;
                    actions.addChild(root_0, qName.getTree());
                    break;
                }
                default:
                    break;
            }
            nameTest_return.setStop(input.LT(-1));
            nameTest_return.setTree(actions.buildTree(root_0));
            actions.setBounds(nameTest_return.getTree(), (ParseToken) nameTest_return.getStart(), (ParseToken) nameTest_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            nameTest_return.setTree(actions.recoverNode(input, (ParseToken) nameTest_return.getStart(), input.LT(-1), re));
        }
        return nameTest_return;
    }

    // NCName : AXIS_NAME | NCNAME
    private NCNameResult parseNCName() {
        NCNameResult nCName_return = new NCNameResult();
        nCName_return.setStart(input.LT(1));
        try {
            Object root_0 = actions.mark();
            ParseToken name = input.LT(1);
            // Both AXIS_NAME and NCNAME count as names, so words the lexer types as axis names can
            // be used as prefixes and local names. Any other token raises MissingTokenException
            // before it is consumed.
            if (input.LA(1) != AXIS_NAME && input.LA(1) != NCNAME) {
                throw new MissingTokenException(null, input);
            }
            input.consume();
            actions.addChild(root_0, actions.createLeaf(name));
            state.errorRecovery = false;
            nCName_return.setStop(input.LT(-1));
            nCName_return.setTree(actions.buildTree(root_0));
            actions.setBounds(nCName_return.getTree(), (ParseToken) nCName_return.getStart(), (ParseToken) nCName_return.getStop());
        } catch (SyntaxException re) {
            reportError(re);
            recover(input, re);
            nCName_return.setTree(actions.recoverNode(input, (ParseToken) nCName_return.getStart(), input.LT(-1), re));
        }
        return nCName_return;
    }

    /**
     * The array is indexed by token type. Entries 0 to 3 are reserved names, and entries 4 to 42
     * line up with the constants below, from ABRPATH = 4 to PROCESSING_INSTRUCTION = 42. A token's
     * name and its constant have to change together.
     */
    public static final String[] TOKEN_NAMES = {"<invalid>", "<EOR>", "<DOWN>", "<UP>", "ABRPATH", "APOS", "AT", "AxisName",
            "CC", "COLON", "COMMA", "Digits", "DOT", "DOTDOT", "GE", "LBRAC", "LE", "LESS", "Literal", "LPAR", "MINUS",
            "MORE", "MUL", "NCName", "NCNameChar", "NCNameStartChar", "NodeType", "Number", "PATHSEP", "PIPE", "PLUS",
            "QUOT", "RBRAC", "RPAR", "Whitespace", "'!='", "'$'", "'='", "'and'", "'div'", "'mod'", "'or'",
            "'processing-instruction'"};
    /**
     * EOF_TYPE is -1 and so has no array entry. Several decisions list it among the legal
     * followers so that an expression may end the input.
     */
    public static final int EOF_TYPE = -1;
    /**
     * These symbol and keyword tokens (35 to 42) follow the lexer tokens. Decisions test them as
     * ranges such as EQUALS..OR (37..41) and DIV..MOD (39..40), so their relative order matters to
     * the parser.
     */
    public static final int NOT_EQUAL = 35;
    public static final int DOLLAR = 36;
    public static final int EQUALS = 37;
    public static final int AND = 38;
    public static final int DIV = 39;
    public static final int MOD = 40;
    public static final int OR = 41;
    public static final int PROCESSING_INSTRUCTION = 42;
    /**
     * Range tests throughout the parser depend on this numbering, for example AT..AXIS_NAME
     * (6..7), MUL..NCNAME (22..23) and RBRAC..RPAR (32..33). Changing a value without revisiting
     * those tests changes which alternative a token selects.
     */
    public static final int ABRPATH = 4;
    public static final int APOS = 5;
    public static final int AT = 6;
    public static final int AXIS_NAME = 7;
    public static final int CC = 8;
    public static final int COLON = 9;
    public static final int COMMA = 10;
    public static final int DIGITS = 11;
    public static final int DOT = 12;
    public static final int DOTDOT = 13;
    public static final int GE = 14;
    public static final int LBRAC = 15;
    public static final int LE = 16;
    public static final int LESS = 17;
    public static final int LITERAL_General = 18;
    public static final int LPAR = 19;
    public static final int MINUS = 20;
    public static final int MORE = 21;
    public static final int MUL = 22;
    public static final int NCNAME = 23;
    public static final int NCNAME_CHAR = 24;
    public static final int NCNAME_START_CHAR = 25;
    public static final int NODE_TYPE = 26;
    public static final int NUMBER = 27;
    public static final int PATHSEP = 28;
    public static final int PIPE = 29;
    public static final int PLUS = 30;
    public static final int QUOT = 31;
    public static final int RBRAC = 32;
    public static final int RPAR = 33;
    public static final int WHITESPACE = 34;

    /**
     * These follow sets are handed to pushFollow before sub-rule calls and to match for single
     * tokens. They play no part in choosing alternatives, which depends only on the LA tests in
     * each rule, so editing a decision does not require touching them unless the tokens allowed
     * after a rule change.
     */
    public static final TokenSet FOLLOW_EXPR_IN_START = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_RELATIVE_PATH_IN_LOCATION_PATH = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_ABSOLUTE_PATH_IN_LOCATION_PATH = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_PATHSEP_IN_ABSOLUTE_PATH = new TokenSet(new long[]{4398126215360L});
    public static final TokenSet FOLLOW_RELATIVE_PATH_AFTER_PATHSEP = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_ABRPATH_IN_ABSOLUTE_PATH = new TokenSet(new long[]{4398126215360L});
    public static final TokenSet FOLLOW_RELATIVE_PATH_AFTER_ABRPATH = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_STEP_IN_RELATIVE_PATH = new TokenSet(new long[]{268435474L});
    public static final TokenSet FOLLOW_SEPARATOR_IN_RELATIVE_PATH = new TokenSet(new long[]{4398126215360L});
    public static final TokenSet FOLLOW_NEXT_STEP_IN_RELATIVE_PATH = new TokenSet(new long[]{268435474L});
    public static final TokenSet FOLLOW_AXIS_SPECIFIER_IN_STEP = new TokenSet(new long[]{4398126203072L});
    public static final TokenSet FOLLOW_NODE_TEST_IN_STEP = new TokenSet(new long[]{32770L});
    public static final TokenSet FOLLOW_PREDICATE_IN_STEP = new TokenSet(new long[]{32770L});
    public static final TokenSet FOLLOW_ABBREVIATED_STEP_IN_STEP = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_AXIS_NAME_IN_AXIS_SPECIFIER = new TokenSet(new long[]{256L});
    public static final TokenSet FOLLOW_CC_IN_AXIS_SPECIFIER = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_AT_IN_AXIS_SPECIFIER = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_NAME_TEST_IN_NODE_TEST = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_NODE_TYPE_IN_NODE_TEST = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_PROCESSING_INSTRUCTION_IN_NODE_TEST = new TokenSet(new long[]{524288L});
    public static final TokenSet FOLLOW_LPAR_IN_NODE_TEST = new TokenSet(new long[]{262144L});
    public static final TokenSet FOLLOW_LITERAL_IN_NODE_TEST = new TokenSet(new long[]{8589934592L});
    public static final TokenSet FOLLOW_RPAR_IN_NODE_TEST = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_LBRAC_IN_PREDICATE = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_EXPR_IN_PREDICATE = new TokenSet(new long[]{4294967296L});
    public static final TokenSet FOLLOW_RBRAC_IN_PREDICATE = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_SET_IN_ABBREVIATED_STEP = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_OR_EXPR_IN_EXPR = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_VARIABLE_REFERENCE_IN_PRIMARY = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_LPAR_IN_PRIMARY = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_EXPR_IN_PRIMARY = new TokenSet(new long[]{8589934592L});
    public static final TokenSet FOLLOW_RPAR_IN_PRIMARY = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_LITERAL_IN_PRIMARY = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_NUMBER_IN_PRIMARY = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_FUNCTION_CALL_IN_PRIMARY = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_QNAME_REF_IN_FUNCTION_CALL = new TokenSet(new long[]{524288L});
    public static final TokenSet FOLLOW_LPAR_IN_FUNCTION_CALL = new TokenSet(new long[]{4475840114896L});
    public static final TokenSet FOLLOW_EXPR_IN_FUNCTION_CALL = new TokenSet(new long[]{8589935616L});
    public static final TokenSet FOLLOW_COMMA_IN_FUNCTION_CALL = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_NEXT_EXPR_IN_FUNCTION_CALL = new TokenSet(new long[]{8589935616L});
    public static final TokenSet FOLLOW_RPAR_IN_FUNCTION_CALL = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_PATH_EXPR_IN_UNION = new TokenSet(new long[]{536870914L});
    public static final TokenSet FOLLOW_PIPE_IN_UNION = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_UNION_IN_UNION = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_PATHSEP_IN_UNION = new TokenSet(new long[]{536870912L});
    public static final TokenSet FOLLOW_PIPE_AFTER_PATHSEP_IN_UNION = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_UNION_AFTER_PATHSEP_IN_UNION = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_LOCATION_PATH_IN_PATH_EXPR = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_FILTER_EXPR_IN_PATH_EXPR = new TokenSet(new long[]{268435474L});
    public static final TokenSet FOLLOW_SEPARATOR_IN_PATH_EXPR = new TokenSet(new long[]{4398126215360L});
    public static final TokenSet FOLLOW_RELATIVE_PATH_IN_PATH_EXPR = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_PRIMARY_IN_FILTER_EXPR = new TokenSet(new long[]{32770L});
    public static final TokenSet FOLLOW_PREDICATE_IN_FILTER_EXPR = new TokenSet(new long[]{32770L});
    public static final TokenSet FOLLOW_AND_EXPR_IN_OR_EXPR = new TokenSet(new long[]{2199023255554L});
    public static final TokenSet FOLLOW_OR_IN_OR_EXPR = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_NEXT_AND_EXPR_IN_OR_EXPR = new TokenSet(new long[]{2199023255554L});
    public static final TokenSet FOLLOW_EQUALITY_IN_AND_EXPR = new TokenSet(new long[]{274877906946L});
    public static final TokenSet FOLLOW_AND_IN_AND_EXPR = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_NEXT_EQUALITY_IN_AND_EXPR = new TokenSet(new long[]{274877906946L});
    public static final TokenSet FOLLOW_RELATIONAL_IN_EQUALITY = new TokenSet(new long[]{171798691842L});
    public static final TokenSet FOLLOW_SET_IN_EQUALITY = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_NEXT_RELATIONAL_IN_EQUALITY = new TokenSet(new long[]{171798691842L});
    public static final TokenSet FOLLOW_ADDITIVE_IN_RELATIONAL = new TokenSet(new long[]{2310146L});
    public static final TokenSet FOLLOW_SET_IN_RELATIONAL = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_NEXT_ADDITIVE_IN_RELATIONAL = new TokenSet(new long[]{2310146L});
    public static final TokenSet FOLLOW_MULTIPLICATIVE_IN_ADDITIVE = new TokenSet(new long[]{1074790402L});
    public static final TokenSet FOLLOW_SET_IN_ADDITIVE = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_NEXT_MULTIPLICATIVE_IN_ADDITIVE = new TokenSet(new long[]{1074790402L});
    public static final TokenSet FOLLOW_UNARY_MINUS_IN_MULTIPLICATIVE = new TokenSet(new long[]{1649271635970L});
    public static final TokenSet FOLLOW_SET_IN_MULTIPLICATIVE = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_MULTIPLICATIVE_IN_MULTIPLICATIVE = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_PATHSEP_IN_MULTIPLICATIVE = new TokenSet(new long[]{1649267441666L});
    public static final TokenSet FOLLOW_SET_AFTER_PATHSEP_IN_MULTIPLICATIVE = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_MULTIPLICATIVE_AFTER_PATHSEP = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_MINUS_IN_UNARY_MINUS = new TokenSet(new long[]{4467250180304L});
    public static final TokenSet FOLLOW_UNION_IN_UNARY_MINUS = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_NC_NAME_IN_QNAME = new TokenSet(new long[]{514L});
    public static final TokenSet FOLLOW_COLON_IN_QNAME = new TokenSet(new long[]{8388736L});
    public static final TokenSet FOLLOW_LOCAL_NAME_IN_QNAME = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_QNAME_IN_QNAME_REF = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_DOLLAR_IN_VARIABLE_REFERENCE = new TokenSet(new long[]{12583040L});
    public static final TokenSet FOLLOW_QNAME_IN_VARIABLE_REFERENCE = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_MUL_IN_NAME_TEST = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_NC_NAME_IN_NAME_TEST = new TokenSet(new long[]{512L});
    public static final TokenSet FOLLOW_COLON_IN_NAME_TEST = new TokenSet(new long[]{4194304L});
    public static final TokenSet FOLLOW_MUL_AFTER_COLON_IN_NAME_TEST = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_QNAME_IN_NAME_TEST = new TokenSet(new long[]{2L});
    public static final TokenSet FOLLOW_SET_IN_NC_NAME = new TokenSet(new long[]{2L});

    /**
     * Every Result class below has the same shape. The start and stop tokens live in ResultBase
     * through setStart and setStop, and the single tree field holds whatever actions.buildTree or
     * actions.recoverNode returned. Separate classes only keep each rule's return type distinct;
     * none adds behaviour.
     */
    private static class StartResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class LocationPathResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class AbsolutePathResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class RelativePathResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class StepResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class AxisSpecifierResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class NodeTestResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class PredicateResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class AbbreviatedStepResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    /**
     * ExprResult is shared by every caller that needs a full expression (start, predicates, groups
     * and function arguments), so its tree is always a one-child wrapper around an or node, or an
     * error node.
     */
    private static class ExprResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class PrimaryResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class FunctionCallResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    /**
     * Filled by parseUnion. For a chain of pipes, the tree held here nests to the right, one
     * UnionResult per '|'.
     */
    private static class UnionResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class PathExprResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class FilterExprResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class OrResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class AndResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class EqualityResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class RelationalResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class AdditiveResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    /**
     * Filled by parseMultiplicative. Its tree either starts with a unaryMinus subtree or with a
     * bare '/' leaf, and for a chain like 'a * b * c' it nests to the right.
     */
    private static class MultiplicativeResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class UnaryMinusResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class VariableReferenceResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class NameTestResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class QNameRefResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private static class QNameResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    /**
     * Filled by parseNCName. On success its tree has a single leaf made from either an AXIS_NAME
     * or an NCNAME token.
     */
    private static class NCNameResult extends ResultBase {
        private Object tree;

        @Override
        public Object getTree() {
            return tree;
        }

        @Override
        public void setTree(Object tree) {
            this.tree = tree;
        }
    }

    private void initialize() {
    }
}
