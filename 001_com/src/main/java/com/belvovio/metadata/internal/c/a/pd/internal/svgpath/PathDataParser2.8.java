/*
 * Builds a syntax tree from a stream of integer token types by recursive descent, with one method
 * per grammar rule. Each rule method records a start marker from l42v, matches required and
 * optional tokens, calls lower rules, and adds each token or subtree to a root created by
 * treeBuilder. It then records an end marker and returns a value holder carrying the finished
 * subtree. Every rule catches l1j and stores a recovery result in its holder instead of letting
 * the exception escape. commandSelector and drawtoSelector decide between alternatives where a
 * single token type is not enough.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

// Parser rules for path data: moveto/drawto command groups, drawto commands and the
// whitespace/comma separators between them. Each rule builds its subtree through treeBuilder.
public class PathDataParser2 extends com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1p {
    /**
     * The switch in parseDrawtoCommand uses literal case labels, so CODE_CURVETO, FLAG_28 and
     * FLAG_49 only match labels 27, 28 and 49 by value; editing these constants does not change
     * which alternative that switch picks.
     */
    public static final int FLAG_17 = 17;
    public static final int FLAG_18 = 18;
    public static final int CODE_CURVETO = 27;
    public static final int FLAG_28 = 28;
    public static final int ARC_FLAG_TOKEN = 31;
    public static final int ARC_SEQUENCE_TOKEN = 32;
    public static final int FLAG_36 = 36;
    public static final int FLAG_45 = 45;
    public static final int FLAG_49 = 49;
    public static final int FLAG_51 = 51;
    public static final int FLAG_59 = 59;
    /**
     * Each ld is built from a one-word long array, and several constants share the same word, such
     * as CHARSET_COMMA, CHARSET_SIGN and CHARSET_ARC_CMDS with 2L. Two differently named constants
     * can therefore hold identical content, so look up the value and not the name before swapping
     * one for another at a call site.
     */
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_COMMA = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{2L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_DIGITS = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{4611826755915743232L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_SIGN = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{2L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_DOT = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{4611686224602726400L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_MOVETO_CMDS = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{4611686224602726400L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld ARC_FIRST_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{4611686224602726400L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld ARC_FLAG_SET = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{4611826755915743232L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_CURVE_CMDS = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{4611826755915743232L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_ARC_CMDS = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{2L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_NUM_START = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{4611686018427387906L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_NUM_BODY = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{4611686018427387968L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_EXP_START = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{4611686018427387906L});
    public static final com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld CHARSET_EXP_BODY = new com.belvovio.metadata.internal.c.a.pd.internal.l37v.ld(new long[]{4611686018427387906L});
    /**
     * Every rule method creates and joins nodes through this single builder, so replacing it in a
     * subclass changes the tree shape produced by all rules at once.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.l37u.lu treeBuilder = new com.belvovio.metadata.internal.c.a.pd.internal.l37u.lt();
    /**
     * Consulted only by parseClosePathValue, and its result picks alternative 1 or 2 there. Any
     * other result skips the switch body entirely.
     */
    protected CommandSelector commandSelector;
    /**
     * Consulted on each pass of the drawto loop in parseMoveToDrawtoGroup. A result of 1 parses
     * one more drawto command, and any other result ends the loop.
     */
    protected SeparatorSelector drawtoSelector;

    protected static class CssLexerState extends com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0if {
        public CssLexerState(com.belvovio.metadata.internal.c.a.pd.internal.l37v.lb parseContext) {
            // Fills the inherited fields from the constructor argument, the fixed value 10 and the
            // enclosing class's static dfa fields, so every instance is set up identically apart
            // from parseContext.
            lk = parseContext;
            lh = 10;
            lf_3 = PathDataParser2.dfaEot;
            lj_3 = PathDataParser2.dfaEof;
            lt_3 = PathDataParser2.dfaMin;
            lb_3 = PathDataParser2.dfaMax;
            ld = PathDataParser2.dfaAccept;
            lu = PathDataParser2.dfaSpecial;
            le = PathDataParser2.dfaTransition;
        }
    }

    /**
     * The four holder classes below are identical: the overrides of lI only read and write the
     * private value field, while the lf and lj calls made on them by the rule methods go to
     * members inherited from l1u.
     */
    private static class ValueSlot extends com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1u {
        private Object value;

        @Override
        public Object lI() {
            return value;
        }

        @Override
        public void lI(Object newValue) {
            value = newValue;
        }
    }

    private static class ClosePathValue extends com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1u {
        private Object value;

        @Override
        public Object lI() {
            return value;
        }

        @Override
        public void lI(Object newValue) {
            value = newValue;
        }
    }

    private static class MoveToValue extends com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1u {
        private Object value;

        @Override
        public Object lI() {
            return value;
        }

        @Override
        public void lI(Object newValue) {
            value = newValue;
        }
    }

    private static class NumberNode extends com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1u {
        private Object value;

        @Override
        public Object lI() {
            return value;
        }

        @Override
        public void lI(Object newValue) {
            value = newValue;
        }
    }

    /**
     * Matches token 53, any run of type-62 tokens, a number subtree, another run of type-62
     * tokens, and token 47, appending each to one root in that order. For example, types 53, 62,
     * 62, number, 47 give root five children: 53, 62, 62, the number tree and 47.
     */
    private MoveToValue parseMoveToValue() {
        MoveToValue moveToValue = new MoveToValue();
        // Records the value of l42v.lI(1) before any token is matched. The end marker taken after
        // parsing and the catch block both pair with it.
        moveToValue.lf(l42v.lI(1));
        Object label0 = null;
        Object label1 = null;
        Object label2 = null;
        Object label3 = null;
        Object label4 = null;
        Object label5 = null;
        Object label6 = null;
        Object label7 = null;
        Object label8 = null;
        Object label9 = null;
        try {
            // A fresh root is created before the first match, so even a failure on token 53 leaves
            // nothing attached to any earlier tree.
            Object root = treeBuilder.lI();
            // Type 53 is required here, with no loop or test in front of it. The set passed
            // alongside it is forwarded unchanged to the inherited lI.
            com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u openToken = (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v,
                    53, CHARSET_MOVETO_CMDS);
            Object openTree = treeBuilder.lI(openToken);
            treeBuilder.lf(root, openTree);
            // Each pass where l42v.lj(1) equals 62 matches one type-62 token and appends it. The
            // first other value ends the loop, so zero passes is valid.
            int leadingLoop = 1;
            do {
                int next = 2;
                if (l42v.lj(1) == 62) {
                    next = 1;
                }
                switch (next) {
                    case 1:
                        {
                            com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u spaceToken = (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v,
                                    62, ARC_FIRST_SET);
                            Object spaceTree = treeBuilder.lI(spaceToken);
                            treeBuilder.lf(root, spaceTree);
                            break;
                        }
                    default:
                        leadingLoop = 0;
                        break;
                }
            } while (leadingLoop != 0);
            // The lI call on a set constant and the decrement of l42t.lf after the sub-rule form a
            // pair around every sub-rule call in this class. Dropping either one shifts that
            // counter for every later rule.
            lI(ARC_FLAG_SET);
            NumberNode number = parseNumber();
            l42t.lf--;
            // number.lI() returns the tree stored in NumberNode's value field, so the number's
            // whole subtree becomes one child of root.
            treeBuilder.lf(root, number.lI());
            // Same optional type-62 run as before the number, but it passes CHARSET_CURVE_CMDS
            // instead of ARC_FIRST_SET.
            int trailingLoop = 1;
            do {
                int next = 2;
                if (l42v.lj(1) == 62) {
                    next = 1;
                }
                switch (next) {
                    case 1:
                        {
                            com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u spaceToken = (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v,
                                    62, CHARSET_CURVE_CMDS);
                            Object spaceTree = treeBuilder.lI(spaceToken);
                            treeBuilder.lf(root, spaceTree);
                            break;
                        }
                    default:
                        trailingLoop = 0;
                        break;
                }
            } while (trailingLoop != 0);
            // Type 47 is required to finish the rule. It is appended last, after any trailing
            // type-62 tokens.
            com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u closeToken = (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v,
                    47, CHARSET_ARC_CMDS);
            Object closeTree = treeBuilder.lI(closeToken);
            treeBuilder.lf(root, closeTree);
            // The end marker is taken only after the final match, so the span stored by the
            // following treeBuilder.lI call covers every token from 53 through 47.
            moveToValue.lj(l42v.lI(-1));
            // The value passed to the holder's setter is whatever treeBuilder.lj returns for root,
            // not root itself.
            moveToValue.lI(treeBuilder.lj(root));
            treeBuilder.lI(moveToValue.lI(), (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) moveToValue.lf(),
                    (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) moveToValue.lj());
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1j e) {
            // On l1j, the exception goes to two inherited lI calls, and the holder then receives
            // treeBuilder's result built from the start marker, l42v.lI(-1) and the exception.
            // Callers therefore always get a holder back.
            lI(e);
            lI(l42v, e);
            moveToValue.lI(treeBuilder.lI(l42v, (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) moveToValue.lf(), l42v.lI(-1),
                    e));
        }
        return moveToValue;
    }

    /**
     * Parses one of two shapes chosen by commandSelector: a run of at least one type-62 token, or
     * type 6 with optional type-62 runs on both sides. The result wraps whichever root was built.
     */
    private ClosePathValue parseClosePathValue() {
        ClosePathValue closePathValue = new ClosePathValue();
        closePathValue.lf(l42v.lI(1));
        Object root = null;
        Object label1 = null;
        Object label2 = null;
        Object label3 = null;
        Object label4 = null;
        Object label5 = null;
        Object label6 = null;
        Object label7 = null;
        Object label8 = null;
        try {
            int alternative = 2;
            // The selector result, not l42v.lj(1), picks the case here, because both shapes may
            // begin with a type-62 token.
            alternatives: switch (commandSelector.lI(l42v)) {
                case 1:
                    {
                        // one or more whitespace tokens
                        root = treeBuilder.lI();
                        // Counts the matched type-62 tokens so that an empty run can be rejected
                        // once a different token type appears.
                        int count = 0;
                        while (true) {
                            int next = 2;
                            if (l42v.lj(1) == 62) {
                                next = 1;
                            }
                            switch (next) {
                                case 1:
                                    {
                                        com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u spaceToken = (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v,
                                                62, CHARSET_NUM_START);
                                        Object spaceTree = treeBuilder.lI(spaceToken);
                                        treeBuilder.lf(root, spaceTree);
                                        count++;
                                        continue;
                                    }
                                default:
                                    // Leaving through the labelled break skips case 2 and goes
                                    // straight to the end-marker code. For example, types 62, 62,
                                    // then 6 give count 2 and exit here.
                                    if (count >= 1) {
                                        break alternatives;
                                    }
                                    // Reached when the very first value is not 62, so count is
                                    // still 0. The l0l built with 37 and l42v is thrown and then
                                    // handled by the catch block below.
                                    throw new com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0l(37, l42v);
                            }
                        }
                    }
                // Case 1 can only leave by the labelled break or by the throw, so control never
                // falls through into this case.
                case 2:
                    {
                        // optional whitespace, token 6, optional whitespace
                        root = treeBuilder.lI();
                        int leadingLoop = 1;
                        do {
                            int next = 2;
                            if (l42v.lj(1) == 62) {
                                next = 1;
                            }
                            switch (next) {
                                case 1:
                                    {
                                        com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u spaceToken = (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v,
                                                62, CHARSET_NUM_BODY);
                                        Object spaceTree = treeBuilder.lI(spaceToken);
                                        treeBuilder.lf(root, spaceTree);
                                        break;
                                    }
                                default:
                                    leadingLoop = 0;
                                    break;
                            }
                        } while (leadingLoop != 0);
                        // Type 6 is the only required token in this alternative. The type-62 runs
                        // before and after it may each be empty, so a lone 6 is accepted.
                        com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u separatorToken = (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v,
                                6, CHARSET_EXP_START);
                        Object separatorTree = treeBuilder.lI(separatorToken);
                        treeBuilder.lf(root, separatorTree);
                        int trailingLoop = 1;
                        do {
                            int next = 2;
                            if (l42v.lj(1) == 62) {
                                next = 1;
                            }
                            switch (next) {
                                case 1:
                                    {
                                        com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u spaceToken = (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v,
                                                62, CHARSET_EXP_BODY);
                                        Object spaceTree = treeBuilder.lI(spaceToken);
                                        treeBuilder.lf(root, spaceTree);
                                        break;
                                    }
                                default:
                                    trailingLoop = 0;
                                    break;
                            }
                        } while (trailingLoop != 0);
                        break;
                    }
                // For any other selector result, root stays null and no token is matched before
                // the end marker is taken.
                default:
                    break;
            }
            // Mirrors the closing steps of parseMoveToValue: end marker, then tree from
            // treeBuilder.lj, then span recorded through treeBuilder.lI.
            closePathValue.lj(l42v.lI(-1));
            closePathValue.lI(treeBuilder.lj(root));
            treeBuilder.lI(closePathValue.lI(), (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) closePathValue.lf(),
                    (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) closePathValue.lj());
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1j e) {
            lI(e);
            lI(l42v, e);
            closePathValue.lI(treeBuilder.lI(l42v, (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) closePathValue.lf(), l42v.lI(-1),
                    e));
        }
        return closePathValue;
    }

    /**
     * Parses optional type-62 tokens, then, if the next value is 34 or 35, a moveto followed by
     * any number of drawto commands, and finally more optional type-62 tokens. Parts are gathered
     * in separate streams and joined into one sequence tree afterwards.
     */
    private MoveToDrawtoGroupValue parseMoveToDrawtoGroup() {
        MoveToDrawtoGroupValue groupValue = new MoveToDrawtoGroupValue();
        groupValue.lf(l42v.lI(1));
        Object root = null;
        Object label1 = null;
        Object label2 = null;
        Object label3 = null;
        Object label4 = null;
        Object label5 = null;
        Object label6 = null;
        Object label7 = null;
        Object label8 = null;
        // Type-62 tokens go to wspStream, the moveto subtree to movetoStream and each drawto
        // subtree to drawtoCommandStream. Only the last two streams are read when the sequence is
        // built, so the type-62 tokens gathered here never reach it.
        com.belvovio.metadata.internal.c.a.pd.internal.l37u.l0t wspStream = new com.belvovio.metadata.internal.c.a.pd.internal.l37u.l0t(treeBuilder,
                "token WSP");
        com.belvovio.metadata.internal.c.a.pd.internal.l37u.l0l movetoStream = new com.belvovio.metadata.internal.c.a.pd.internal.l37u.l0l(treeBuilder,
                "rule moveto");
        com.belvovio.metadata.internal.c.a.pd.internal.l37u.l0l drawtoCommandStream = new com.belvovio.metadata.internal.c.a.pd.internal.l37u.l0l(treeBuilder,
                "rule drawto_command");
        try {
            // The leading type-62 run is matched before the range test below, so those tokens are
            // consumed even when no moveto follows.
            int leadingLoop = 1;
            do {
                int next = 2;
                if (l42v.lj(1) == 62) {
                    next = 1;
                }
                switch (next) {
                    case 1:
                        wspStream.lI((com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v, 62, WSP_SET));
                        break;
                    default:
                        leadingLoop = 0;
                        break;
                }
            } while (leadingLoop != 0);
            int alternative = 2;
            // Values 34 and 35 are also the ones that send parseDrawtoCommand to parseMoveto, so
            // both rules open a moveto on the same token types.
            int lookahead = l42v.lj(1);
            if (lookahead >= 34 && lookahead <= 35) {
                alternative = 1;
            }
            switch (alternative) {
                case 1:
                    {
                        lI(MOVETO_START);
                        CoordinateNode moveto = parseMoveto();
                        // The moveto subtree goes into movetoStream and is not attached to any
                        // root here. It joins the tree only in the sequence-building step below.
                        l42t.lf--;
                        movetoStream.lI(moveto.lI());
                        int commandLoop = 1;
                        do {
                            int commandAlternative = 2;
                            // drawtoSelector result 1 means one more command. Type-62 tokens in
                            // front of the command are consumed inside this case, so they are
                            // matched only when the selector has already chosen to continue.
                            switch (drawtoSelector.lI(l42v)) {
                                case 1:
                                    {
                                        int spaceLoop = 1;
                                        do {
                                            int next = 2;
                                            if (l42v.lj(1) == 62) {
                                                next = 1;
                                            }
                                            switch (next) {
                                                case 1:
                                                    wspStream.lI((com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v,
                                                            62, DRAWTO_START));
                                                    break;
                                                default:
                                                    spaceLoop = 0;
                                                    break;
                                            }
                                        } while (spaceLoop != 0);
                                        // Uses the same set-call and decrement pairing as the
                                        // other sub-rule calls. The command subtree is queued in
                                        // drawtoCommandStream in parse order.
                                        lI(DRAWTO_ARGS);
                                        DrawtoCommandValue command = parseDrawtoCommand();
                                        l42t.lf--;
                                        drawtoCommandStream.lI(command.lI());
                                        break;
                                    }
                                default:
                                    commandLoop = 0;
                                    break;
                            }
                        } while (commandLoop != 0);
                        // The trailing type-62 run is inside alternative 1, so it is attempted
                        // only after a moveto has been parsed.
                        int trailingLoop = 1;
                        do {
                            int next = 2;
                            if (l42v.lj(1) == 62) {
                                next = 1;
                            }
                            switch (next) {
                                case 1:
                                    wspStream.lI((com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) lI(l42v, 62,
                                            DRAWTO_END));
                                    break;
                                default:
                                    trailingLoop = 0;
                                    break;
                            }
                        } while (trailingLoop != 0);
                        break;
                    }
                // If the next value is, for example, 36, alternative stays 2, nothing further is
                // matched, both streams stay empty, and the sequence below gets no children.
                default:
                    break;
            }
            groupValue.lI(root);
            new com.belvovio.metadata.internal.c.a.pd.internal.l37u.l0l(treeBuilder, "rule retval",
                    groupValue != null ? groupValue.lI() : null);
            // The sequence tree is created after all parsing, so the appends below happen in a
            // fixed order however the input was laid out.
            Object sequence = treeBuilder.lI();
            // the moveto goes first, followed by every drawto command
            if (movetoStream.lf() || drawtoCommandStream.lf()) {
                treeBuilder.lf(sequence, movetoStream.lj());
                while (drawtoCommandStream.lf()) {
                    treeBuilder.lf(sequence, drawtoCommandStream.lj());
                }
                // The streams are reset in the if-branch and again unconditionally below, so both
                // are reset whether or not anything was appended.
                drawtoCommandStream.lI();
            }
            movetoStream.lI();
            drawtoCommandStream.lI();
            groupValue.lI(sequence);
            groupValue.lI(sequence);
            // The end marker is taken after the trailing type-62 run, so the recorded span
            // includes that whitespace.
            groupValue.lj(l42v.lI(-1));
            groupValue.lI(treeBuilder.lj(sequence));
            treeBuilder.lI(groupValue.lI(), (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) groupValue.lf(),
                    (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) groupValue.lj());
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1j e) {
            // Recovery here follows the same pattern as the other rules, so a failure inside a
            // nested drawto command surfaces in that command's own holder and not here.
            lI(e);
            lI(l42v, e);
            groupValue.lI(treeBuilder.lI(l42v, (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) groupValue.lf(),
                    l42v.lI(-1), e));
        }
        return groupValue;
    }

    /**
     * Selects one of ten sub-rules from the single value l42v.lj(1) and wraps that sub-rule's
     * subtree under a new root. Every alternative has the same shape, so the rules differ only in
     * which set constant and parse method they use.
     */
    private DrawtoCommandValue parseDrawtoCommand() {
        DrawtoCommandValue commandValue = new DrawtoCommandValue();
        commandValue.lf(l42v.lI(1));
        Object root = null;
        Object label1 = null;
        Object label2 = null;
        Object label3 = null;
        Object label4 = null;
        Object label5 = null;
        Object label6 = null;
        Object label7 = null;
        Object label8 = null;
        Object label9 = null;
        Object label10 = null;
        try {
            int alternative = 10;
            int chosenAlternative;
            // Most pairs of adjacent values map to one alternative, but 4 maps alone. For example,
            // 27 or 28 gives alternative 3 and parseLineto, 60 or 61 gives 5 and
            // parseVerticalLineto, and 11 or 12 gives 10 and parseEllipticalArc.
            switch (l42v.lj(1)) {
                case 4:
                    chosenAlternative = 2;
                    break;
                case 7:
                case 8:
                    chosenAlternative = 6;
                    break;
                case 11:
                case 12:
                    chosenAlternative = 10;
                    break;
                case 19:
                case 20:
                    chosenAlternative = 4;
                    break;
                case 27:
                case 28:
                    chosenAlternative = 3;
                    break;
                case 34:
                case 35:
                    chosenAlternative = 1;
                    break;
                case 43:
                case 44:
                    chosenAlternative = 8;
                    break;
                case 48:
                case 49:
                    chosenAlternative = 7;
                    break;
                case 56:
                case 57:
                    chosenAlternative = 9;
                    break;
                case 60:
                case 61:
                    chosenAlternative = 5;
                    break;
                default:
                    // Any value outside the listed cases throws l1v before a root is created, and
                    // the catch block then fills the holder with the recovery result.
                    throw new com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1v("", 46, 0, l42v);
            }
            // Each case creates root, makes the paired set call and decrement around its sub-rule,
            // and appends the sub-rule holder's tree as root's only child.
            switch (chosenAlternative) {
                case 1:
                    {
                        root = treeBuilder.lI();
                        lI(MOVETO_SET);
                        CoordinateNode command = parseMoveto();
                        l42t.lf--;
                        treeBuilder.lf(root, command.lI());
                        break;
                    }
                case 2:
                    {
                        root = treeBuilder.lI();
                        lI(SCALAR_SET);
                        ScalarNode command = parseMovetoArgs();
                        l42t.lf--;
                        treeBuilder.lf(root, command.lI());
                        break;
                    }
                case 3:
                    {
                        root = treeBuilder.lI();
                        lI(PARAMETER_SET);
                        ParameterNode command = parseLineto();
                        l42t.lf--;
                        treeBuilder.lf(root, command.lI());
                        break;
                    }
                case 4:
                    {
                        root = treeBuilder.lI();
                        lI(LENGTH_SET);
                        LengthNode command = parseHorizontalLineto();
                        l42t.lf--;
                        treeBuilder.lf(root, command.lI());
                        break;
                    }
                case 5:
                    {
                        root = treeBuilder.lI();
                        lI(ARC_SET);
                        ArcNode command = parseVerticalLineto();
                        l42t.lf--;
                        treeBuilder.lf(root, command.lI());
                        break;
                    }
                case 6:
                    {
                        root = treeBuilder.lI();
                        lI(NUMBER_LIST_SET);
                        NumberListNode command = parseSmoothCurvetoSequence();
                        l42t.lf--;
                        treeBuilder.lf(root, command.lI());
                        break;
                    }
                case 7:
                    {
                        root = treeBuilder.lI();
                        lI(ARGUMENT_SET);
                        ArgumentNode command = parseCubicBezierCurveto();
                        l42t.lf--;
                        treeBuilder.lf(root, command.lI());
                        break;
                    }
                case 8:
                    {
                        root = treeBuilder.lI();
                        lI(FLAG_SET);
                        FlagNode command = parseQuadraticBezierCurveto();
                        l42t.lf--;
                        treeBuilder.lf(root, command.lI());
                        break;
                    }
                case 9:
                    {
                        root = treeBuilder.lI();
                        lI(CURVE_SET);
                        CurveNode command = parseSmoothQuadraticBezierCurveto();
                        l42t.lf--;
                        treeBuilder.lf(root, command.lI());
                        break;
                    }
                case 10:
                    {
                        root = treeBuilder.lI();
                        lI(ARC_SEQUENCE_SET);
                        EllipticalArcNode command = parseEllipticalArc();
                        l42t.lf--;
                        treeBuilder.lf(root, command.lI());
                        break;
                    }
                default:
                    break;
            }
            // Reached only through a listed case, because the default of the first switch throws,
            // so root is never null here.
            commandValue.lj(l42v.lI(-1));
            commandValue.lI(treeBuilder.lj(root));
            treeBuilder.lI(commandValue.lI(), (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) commandValue.lf(),
                    (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) commandValue.lj());
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l1j e) {
            lI(e);
            lI(l42v, e);
            commandValue.lI(treeBuilder.lI(l42v, (com.belvovio.metadata.internal.c.a.pd.internal.l37v.l0u) commandValue.lf(), l42v.lI(-1),
                    e));
        }
        return commandValue;
    }
}
