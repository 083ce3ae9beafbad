/*
 * Defines a parser on top of BaseParser in which each of the twelve public rule entry points runs
 * one parse method and casts the value held by that method's result object to a ParseNode. Integer
 * constants give the token type codes. Each nested RuleState subclass binds a scanner context to a
 * fixed number and a group of static short, char and grid tables. Trees are assembled through one
 * replaceable ParseActions instance that the rule results and the private error-recovery helpers
 * share, so swapping it with setCache changes how every later node is built. Construction hands
 * the reader and options to the superclass, then calls initStates.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class PathDataParser2 extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.BaseParser {

    /**
     * Negative, unlike every other type code declared here, so it cannot be mistaken for a real
     * token kind.
     */
    public static final int EOF_TYPE = -1;

    /**
     * Token type codes; the values must stay distinct because a code passed to buildNode or
     * recoverWithNode becomes the type of the node appended to the tree.
     */
    public static final int CLOSEPATH_TOKEN = 4;

    public static final int COMMA_TOKEN = 6;

    public static final int CURVETO_ABS_TOKEN = 7;

    public static final int CURVETO_REL_TOKEN = 8;

    public static final int DEG_TOKEN = 9;

    public static final int DOT_TOKEN = 10;

    public static final int ELLIPTICAL_ARC_ABS_TOKEN = 11;

    public static final int ELLIPTICAL_ARC_REL_TOKEN = 12;

    public static final int EM_TOKEN = 13;

    public static final int EX_TOKEN = 14;

    public static final int ARC_FLAG_TOKEN = 31;

    /**
     * Instance fields, so each parser holds its own references to these state objects; they are
     * read by the rule methods and are assigned outside the constructor body shown here.
     */
    protected ParseState58 nodeRuleI;

    protected ParseState60 nodeRuleJ;

    protected ParseState62 nodeRuleK;

    protected ParseState64 nodeRuleL;

    protected NodeRuleA nodeRuleA;

    protected NodeRuleB commandSelector;

    protected NodeRuleC nodeRuleC;

    protected NodeRuleD nodeRuleD;

    protected NodeRuleE nodeRuleE;

    protected NodeRuleF nodeRuleF;

    protected NodeRuleG nodeRuleG;

    protected CssLexerState cssLexerState;

    protected ParseState70 arcSelector;

    /**
     * Creates a fresh default ParseOptions on each call, so parsers built through this constructor
     * never share an options object.
     */
    public PathDataParser2(com.belvovio.metadata.internal.c.a.pd.internal.runtime.SourceReader reader) {
        this(reader, new com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseOptions());
    }

    public PathDataParser2(com.belvovio.metadata.internal.c.a.pd.internal.runtime.SourceReader reader,
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseOptions options) {
        super(reader, options);
        // Instance field initializers such as treeBuilder run right after the super call returns
        // and before this line. treeBuilder therefore already holds a ParseActionsImpl here, but
        // it is still unassigned while the BaseParser constructor runs.
        initStates();
    }

    /**
     * Defaults to a ParseActionsImpl per parser; buildNode reads this field on every call, so
     * replacing it affects only nodes built afterwards.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions treeBuilder = new com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActionsImpl();

    /**
     * Returns the live builder reference rather than a copy, so changes made through it affect
     * this parser's later tree building.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions getCache() {
        return treeBuilder;
    }

    /**
     * The argument is stored as is; a null value makes the next buildNode or recoverWithNode call
     * throw a NullPointerException at createRoot.
     */
    public void setCache(com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions treeBuilder) {
        this.treeBuilder = treeBuilder;
    }

    @Override
    public String[] getNames() {
        return TOKEN_NAMES;
    }

    @Override
    public String getEmptyName() {
        return "";
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getFirstRule() {
        // Every getXRule method follows this pattern: it runs the parse, then unwraps getValue
        // with an unchecked cast. A null value is returned as null, and a value of any other type
        // throws ClassCastException here rather than inside the parse.
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseSingleNumber().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getSecondRule() {
        // Same unwrap as getFirstRule; the cast makes this method fail with ClassCastException if
        // parseRepeat stores a non-ParseNode value.
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseRepeat().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getThirdRule() {
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseSignedDigits().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getFourthRule() {
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseNumber2().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getFifthRule() {
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseNumVal().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getSixthRule() {
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseAlternation().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getSeventhRule() {
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseRule().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getEighthRule() {
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseConcatenation().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getNinthRule() {
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseSequence().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getTenthRule() {
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseNumberTriple().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getEleventhRule() {
        // As with the other entry points, nothing is caught here, so any exception thrown by
        // parseNumberOperand propagates straight to the caller.
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseNumberOperand().getValue();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode getTwelfthRule() {
        return (com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseNode) parseDot().getValue();
    }

    // Reports the error, skips input to resynchronize, then builds a node of the given type and text.
    private Object recoverWithNode(int type, String text,
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseError error,
            com.belvovio.metadata.internal.c.a.pd.internal.tree.NodeStream stream) {
        reportError(error);
        // If the previous error was recorded at this same input index, one token is consumed
        // first, so back-to-back errors at one position still move forward instead of retrying the
        // same spot forever.
        if (state.lastErrorIndex == input.index()) {
            input.consume();
        }
        // Records the position after any forced consume, so the next recovery can detect a repeat
        // at this position.
        state.lastErrorIndex = input.index();
        // Skipping is bracketed by beginResync and endResync, and consumeUntil runs between them.
        // The TokenSet is newly constructed and this method adds no members to it, so it supplies
        // no stop tokens of its own.
        beginResync();
        consumeUntil(input, new com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet());
        endResync();
        // The node is built only after resync, so it wraps whatever the stream holds at that
        // moment, and the fresh typed node carries the given type and text.
        return buildNode(type, text, stream);
    }

    // Gathers all nodes of the stream under a new root and appends a node of the given type and text.
    private Object buildNode(int type, String text,
            com.belvovio.metadata.internal.c.a.pd.internal.tree.NodeStream stream) {
        Object root = treeBuilder.createRoot();
        // nextNode is called once before hasNext is checked, so the stream must hold at least one
        // node; the call is made even when the stream is empty.
        treeBuilder.addChild(root, stream.nextNode());
        while (stream.hasNext()) {
            treeBuilder.addChild(root, stream.nextNode());
        }
        // Reset after draining, so the caller can read the same stream again from its start.
        stream.reset();
        Object result = treeBuilder.finishTree(root);
        Object node = treeBuilder.create(type, text);
        // The typed node is added to the tree returned by finishTree, not to root. For a stream
        // holding n1 and n2, root receives n1 then n2, and the new node is appended to
        // finishTree(root); if that returns root, its children end up as n1, n2, node.
        treeBuilder.addChild(result, node);
        return result;
    }

    /**
     * Sets the same nine RuleState fields as each sibling class below, from its own group of
     * static tables. SimpleList gets a distinct integer per class: 43 here, and 40, 31, 28, 25,
     * 20, 14 and 10 in the others. The tables are static, so all instances of a class share them
     * and must not change them.
     */
    protected static class CssLexerState extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState {
        public CssLexerState(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext scanner) {
            this.textQuoteMap = scanner;
            this.SimpleList = 43;
            this.externalStream = shortTable1;
            this.symbolModules = shortTable2;
            this.lineSource = charTable1;
            this.charTableSlot = charTable2;
            this.Disposable = shortTable3;
            this.commands = shortTable4;
            this.DictionaryEntry2 = shortGrid1;
        }
    }

    /**
     * Same field layout as CssLexerState, with SimpleList 40 and shortTable5 to shortTable8,
     * charTable3, charTable4 and shortGrid2.
     */
    protected static class NodeRuleG extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState {
        public NodeRuleG(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext scanner) {
            this.textQuoteMap = scanner;
            this.SimpleList = 40;
            this.externalStream = shortTable5;
            this.symbolModules = shortTable6;
            this.lineSource = charTable3;
            this.charTableSlot = charTable4;
            this.Disposable = shortTable7;
            this.commands = shortTable8;
            this.DictionaryEntry2 = shortGrid2;
        }
    }

    /**
     * Same layout, with SimpleList 31 and shortTable9 to shortTable12, charTable5, charTable6 and
     * shortGrid3.
     */
    protected static class NodeRuleF extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState {
        public NodeRuleF(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext scanner) {
            this.textQuoteMap = scanner;
            this.SimpleList = 31;
            this.externalStream = shortTable9;
            this.symbolModules = shortTable10;
            this.lineSource = charTable5;
            this.charTableSlot = charTable6;
            this.Disposable = shortTable11;
            this.commands = shortTable12;
            this.DictionaryEntry2 = shortGrid3;
        }
    }

    /**
     * Same layout, with SimpleList 28 and shortTable13 to shortTable16, charTable7, charTable8 and
     * shortGrid4.
     */
    protected static class NodeRuleE extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState {
        public NodeRuleE(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext scanner) {
            this.textQuoteMap = scanner;
            this.SimpleList = 28;
            this.externalStream = shortTable13;
            this.symbolModules = shortTable14;
            this.lineSource = charTable7;
            this.charTableSlot = charTable8;
            this.Disposable = shortTable15;
            this.commands = shortTable16;
            this.DictionaryEntry2 = shortGrid4;
        }
    }

    /**
     * Same layout, with SimpleList 25 and shortTable17 to shortTable20, charTable9, charTable10
     * and shortGrid5.
     */
    protected static class NodeRuleD extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState {
        public NodeRuleD(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext scanner) {
            this.textQuoteMap = scanner;
            this.SimpleList = 25;
            this.externalStream = shortTable17;
            this.symbolModules = shortTable18;
            this.lineSource = charTable9;
            this.charTableSlot = charTable10;
            this.Disposable = shortTable19;
            this.commands = shortTable20;
            this.DictionaryEntry2 = shortGrid5;
        }
    }

    /**
     * Same layout, with SimpleList 20 and shortTable21 to shortTable24, charTable11, charTable12
     * and shortGrid6.
     */
    protected static class NodeRuleC extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState {
        public NodeRuleC(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext scanner) {
            this.textQuoteMap = scanner;
            this.SimpleList = 20;
            this.externalStream = shortTable21;
            this.symbolModules = shortTable22;
            this.lineSource = charTable11;
            this.charTableSlot = charTable12;
            this.Disposable = shortTable23;
            this.commands = shortTable24;
            this.DictionaryEntry2 = shortGrid6;
        }
    }

    /**
     * Same layout, with SimpleList 14; the only field of this type in the parser is
     * commandSelector.
     */
    protected static class NodeRuleB extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState {
        public NodeRuleB(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext scanner) {
            this.textQuoteMap = scanner;
            this.SimpleList = 14;
            this.externalStream = shortTable25;
            this.symbolModules = shortTable26;
            this.lineSource = charTable13;
            this.charTableSlot = charTable14;
            this.Disposable = shortTable27;
            this.commands = shortTable28;
            this.DictionaryEntry2 = shortGrid7;
        }
    }

    /**
     * Same layout, with SimpleList 10 and the last group of tables, shortTable29 to shortTable32,
     * charTable15, charTable16 and shortGrid8.
     */
    protected static class NodeRuleA extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState {
        public NodeRuleA(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext scanner) {
            this.textQuoteMap = scanner;
            this.SimpleList = 10;
            this.externalStream = shortTable29;
            this.symbolModules = shortTable30;
            this.lineSource = charTable15;
            this.charTableSlot = charTable16;
            this.Disposable = shortTable31;
            this.commands = shortTable32;
            this.DictionaryEntry2 = shortGrid8;
        }
    }

    /**
     * Plain holder for one result value: getValue returns whatever setValue last stored, or null
     * if nothing was stored.
     */
    private static class RepeatScope extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase {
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
     * Behaves exactly like RepeatScope as a separate type, holding one value that starts as null.
     */
    private static class NumValScope extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase {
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
     * These static tables are unpacked once, during class initialization. An exception from any
     * unpack call surfaces as ExceptionInInitializerError the first time the class is used, and
     * the class then stays unusable.
     */
    private static final short[] shortTable33 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final short[] shortTable34 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final char[] charTable17 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackChars("");

    private static final char[] charTable18 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackChars("");

    private static final short[] shortTable35 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final short[] shortTable36 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    /**
     * unpackTable turns a String array into a short grid; each grid is built from one of the
     * String arrays in this file.
     */
    private static final short[][] shortGrid9 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackTable(PathDataParser2.textTable9);

    private static final String textTable1 = "", textTable2 = "", textTable3 = "", textTable4 = "";

    private static final String textTable5 = "", textTable6 = "";

    /**
     * The first element joins textTable1 to textTable4 and the second joins textTable5 and
     * textTable6 through StringHelper.concat; the last two elements are literals.
     */
    private static final String[] textTable7 = {
            StringHelper.concat(new String[] { textTable1, textTable2, textTable3, textTable4 }),
            StringHelper.concat(new String[] { textTable5, textTable6, "", "" }),
            "", "" };

    private static final short[] shortTable37 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final short[] shortTable38 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final char[] charTable19 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackChars("");

    private static final char[] charTable20 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackChars("");

    private static final short[] shortTable39 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final short[] shortTable40 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    /**
     * Static fields initialize in textual order, so an unpackTable call must follow the String
     * array it reads. A non-constant array declared later would still be null at this point.
     */
    private static final short[][] shortGrid10 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackTable(PathDataParser2.textTable7);

    private static final String textTable10 = "", textTable11 = "", textTable12 = "", textTable13 = "";

    private static final String textTable14 = "", textTable15 = "";

    /**
     * Built the same way as textTable7 from textTable10 to textTable15.
     */
    private static final String[] textTable16 = {
            StringHelper.concat(new String[] { textTable10, textTable11, textTable12, textTable13 }),
            StringHelper.concat(new String[] { textTable14, textTable15, "", "" }),
            "", "" };

    private static final short[] shortTable41 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final short[] shortTable42 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final char[] charTable21 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackChars("");

    private static final char[] charTable22 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackChars("");

    private static final short[] shortTable43 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final short[] shortTable44 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    /**
     * Reads textTable16, which is declared above, so the array is fully built before this call
     * runs.
     */
    private static final short[][] shortGrid11 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackTable(PathDataParser2.textTable16);

    private static final String textTable17 = "", textTable18 = "", textTable19 = "", textTable20 = "";

    private static final String textTable21 = "", textTable22 = "";

    /**
     * Same four-element shape as textTable7 and textTable16, built from textTable17 to
     * textTable22.
     */
    private static final String[] textTable23 = {
            StringHelper.concat(new String[] { textTable17, textTable18, textTable19, textTable20 }),
            StringHelper.concat(new String[] { textTable21, textTable22, "", "" }),
            "", "" };

    private static final short[] shortTable45 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final short[] shortTable46 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final char[] charTable23 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackChars("");

    private static final char[] charTable24 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackChars("");

    private static final short[] shortTable47 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final short[] shortTable48 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    /**
     * Reads textTable23, declared above, so the textual-order rule holds for this grid.
     */
    private static final short[][] shortGrid12 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackTable(PathDataParser2.textTable23);

    private static final String textTable24 = "", textTable25 = "", textTable26 = "", textTable27 = "";

    private static final String textTable28 = "", textTable29 = "";

    /**
     * Same four-element shape, built from textTable24 to textTable29. shortGrid13 reads it
     * afterwards, which keeps the declaration ahead of its only use.
     */
    private static final String[] textTable30 = {
            StringHelper.concat(new String[] { textTable24, textTable25, textTable26, textTable27 }),
            StringHelper.concat(new String[] { textTable28, textTable29, "", "" }),
            "", "" };

    private static final short[] shortTable49 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final short[] shortTable50 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final char[] charTable25 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackChars("");

    private static final char[] charTable26 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackChars("");

    private static final short[] shortTable51 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    private static final short[] shortTable52 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackShorts("");

    /**
     * The last grid initialized in this class; it reads textTable30, which is already built when
     * this line runs.
     */
    private static final short[][] shortGrid13 =
            com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState.unpackTable(PathDataParser2.textTable30);

}
