/*
 * Adds e-TeX behaviour on top of OutputContext: registers numbered above 255 are kept in the
 * state's sparseArrays, looked up by a kind number and a short index. The class also evaluates
 * parenthesised integer, dimension and glue expressions, handles extra conditionals and their
 * negated forms, and provides the left/right reversal machinery for display lines and paragraphs.
 * The factory overrides plug extended helper objects into the base engine. The fields stateStack,
 * crampedStyle and pendingCount are shared by handleMathNode, reverseSegment, handleEdgeNode and
 * resetLrState, so those calls must run in document order within one line. savedNodes exists only
 * between beginDisplay and finishDisplay.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tex;

import com.belvovio.metadata.internal.c.a.pd.internal.common.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.texio.DictionaryEntry2;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/// <summary>
/// The primary extended TeX engine that implements the enhanced primitives introduced by e-TeX.
/// </summary>

class ETeXEngine extends OutputContext {
    /**
     * Upper bound checked by scanRegisterNumber; because it fits in a short, the (short) casts
     * passed to sparseArrays.find keep every accepted register number unchanged.
     */
    private static short maxRegister = (short) 32767;
    private static String registerRangeMessage = "A register number must be between 0 and 32767.";
    /**
     * evaluateArithmetic reports an overflow once its nesting counter reaches this value, so at
     * most 99 nested evaluations run before the error is printed.
     */
    private static final int maxExpansionDepth = 100;
    final static byte MODE_PLAIN = 0;
    final static byte MODE_ALTERNATE = 1;
    /**
     * Counts evaluateArithmetic calls that are still running; it rises when an operand scan
     * reaches another expression code through fetchLastItem, and falls when each evaluation
     * finishes.
     */
    private int expansionDepth = 0;
    /**
     * Holds the outer ExpressionState objects suspended by an opening subexpression token;
     * evaluateArithmetic pushes onto it on the way in and pops when the subexpression ends.
     */
    private Stack<ExpressionState> exprStack = new Stack<ExpressionState>();
    /**
     * Set to a fresh list by beginDisplay and handed to finishDisplay's post reference, then reset
     * to null, so it is non-null only while a display is being built.
     */
    private List<PageNode> savedNodes;
    /**
     * Node lists keyed by a small code; 2 and 3 are reached through the superscript and subscript
     * accessors, and unpackage drains the list whose key equals its chr. Lists are created on
     * first use and the whole map is cleared in finalCleanup.
     */
    private Map<Integer, List<PageNode>> nodeListsByKind = new HashMap<Integer, List<PageNode>>();
    /**
     * Stack of direction state values for the reversal code: pushEncodedState pushes end types,
     * pushStateChecked pushes 0 as a base marker, and resetLrState empties it at the end of a
     * line.
     */
    private List<Integer> stateStack = new List<Integer>();
    /**
     * Counts end math nodes that reverseSegment turned into kerns because they did not match the
     * top of stateStack; resetLrState reports a non-zero count through its output array and resets
     * it.
     */
    private int pendingCount = 0;
    /**
     * The current direction, 0 or 1; reverseSegment flips it, handleEdgeNode restores it from an
     * edge node, and prepareDisplay sets it to 1 for a reversed display.
     */
    private byte crampedStyle = 0;

    /**
     * Used by createChild so that a child engine shares the parent's EngineContext; the public
     * constructors below only pass their source on to OutputContext.
     */
    protected ETeXEngine(EngineContext context, DictionaryEntry2 fileResolver, EngineOptions options) {
        super(context, fileResolver, options);
    }

    public ETeXEngine(DictionaryEntry2 fileResolver, EngineOptions options) {
        super(fileResolver, options);
    }

    public ETeXEngine(String mainFileName, DictionaryEntry2 fileResolver, EngineOptions options) {
        super(mainFileName, fileResolver, options);
    }

    public ETeXEngine(InputStream stream, DictionaryEntry2 fileResolver, EngineOptions options) {
        super(stream, fileResolver, options);
    }

    /**
     * Each factory override returns the extended helper type, so the base engine builds its
     * hyphenation, splitting, list-building, event and page-building helpers from these classes.
     */
    @Override
    protected HyphenationTrie createHyphenationTrie() {
        return new PatternModel();
    }

    @Override
    protected VBoxSplitter createVBoxSplitter() {
        return new ExtendedVBoxSplitter();
    }

    @Override
    protected ListBuilder createListBuilder() {
        return new ExtendedListBuilder();
    }

    @Override
    protected PageEventListener createPageEventListener() {
        return new ExtendedPageEventListener();
    }

    @Override
    protected TexPageBuilder createPageBuilder() {
        return new StreamFilter();
    }

    /**
     * Read on every call rather than cached, so a change to the parameter in the document takes
     * effect at once for printIfContext and traceCondition.
     */
    private int getTracingIfs() {
        return this.getState().getIntParam(IntParam.TRACING_IFS);
    }

    /**
     * Passed to emitString by showTokens to choose where the printed token text goes.
     */
    private int getTokenOutputParam() {
        return this.getState().getIntParam(IntParam.TOKEN_OUTPUT);
    }

    /**
     * Lazily creates the list for key 2 through getOrCreateNodeList, so callers never receive
     * null.
     */
    List<PageNode> getSuperscriptList() {
        return getOrCreateNodeList(2);
    }

    /**
     * Replaces the stored list outright; a later unpackage with chr 2 drains whatever list was
     * stored here.
     */
    void setSuperscriptList(List<PageNode> value) {
        nodeListsByKind.put(2, value);
    }

    List<PageNode> getSubscriptList() {
        return getOrCreateNodeList(3);
    }

    void setSubscriptList(List<PageNode> value) {
        nodeListsByKind.put(3, value);
    }

    /**
     * Together with getLimitCode this gives the pair of codes handed to printRange when
     * showExtended handles chr 4.
     */
    @Override
    int getBaseCode() {
        return 1073807360;
    }

    @Override
    int getLimitCode() {
        return 1073807361;
    }

    /**
     * Returns the live list, not a copy, so pushes and pops made by callers are seen by the
     * reversal code.
     */
    List<Integer> getStateStack() {
        return stateStack;
    }

    int getPendingCount() {
        return pendingCount;
    }

    void setPendingCount(int value) {
        pendingCount = value;
    }

    byte getCrampedStyle() {
        return crampedStyle;
    }

    void setCrampedStyle(byte value) {
        crampedStyle = value;
    }

    /**
     * Flips the direction: 0 gives 1 and 1 gives 0; reverseSegment uses it to switch crampedStyle
     * while a segment is reversed.
     */
    byte getOppositeStyle() {
        return (byte) (1 - crampedStyle);
    }

    /**
     * Null outside a display, because beginDisplay creates the list and finishDisplay clears the
     * field.
     */
    List<PageNode> getSavedNodes() {
        return savedNodes;
    }

    void setSavedNodes(List<PageNode> value) {
        savedNodes = value;
    }

    // Registers above 255 live in the sparse arrays.
    @Override
    BoxNode getBox(int boxIndex) {
        // Indices 0 to 255 use the base engine's table; anything higher is looked up under sparse
        // kind 4 without creating an entry, so a register that was never set reads as null.
        if (boxIndex < 256) {
            return super.getBox(boxIndex);
        }

        IfFunction entry = this.getState().sparseArrays.find(4, (short) boxIndex, false);
        if (entry == null) {
            return null;
        }

        return ((BoxValue) entry.getValue()).getBox();
    }

    /**
     * Uses getCurVal rather than an argument, so the register number must already have been
     * scanned; unpackage relies on this when it calls setBox(null) after scanRegisterNumber.
     */
    @Override
    void setBox(BoxNode box) {
        if (this.getCurVal() < 256) {
            super.setBox(box);
            return;
        }

        storeNodeBox(box);
    }

    /**
     * Looks up kind 4 without creating an entry, so storing into a high register that has no entry
     * does nothing; storeBox is the path that creates entries.
     */
    private void storeNodeBox(BoxNode box) {
        IfFunction entry = this.getState().sparseArrays.find(4, (short) this.getCurVal(), false);
        if (entry != null) {
            ((BoxValue) entry.getValue()).setBox(box);
        }
    }

    @Override
    protected boolean acceptsCondition() {
        // Adds a limit on the current chr to the base check: codes 5 and above are rejected even
        // when the base engine would accept them.
        return super.acceptsCondition() && this.getCurrent().chr < 5;
    }

    /// <summary>
    /// Prints the conditional nesting level while conditionals are traced.
    /// </summary>
    @Override
    protected void printIfContext() {
        // Only conditional commands 105 and 106 are traced, and only when the tracing parameter is
        // positive. For cmd 105 the new conditional is not yet on the condition stack, so one is
        // added: a stack of size 2 prints "(level 3)". For cmd 106 the stack already holds it, so
        // its size is printed as is, preceded by the conditional being closed and followed by the
        // line on which that conditional started.
        if ((this.getTracingIfs() > 0) && (this.getCurrent().cmd >= 105) && (this.getCurrent().cmd <= 106)) {
            this.getState().getPrinter().print(": ");
            if (this.getCurrent().cmd == 106) {
                this.getState().getPrinter().printCmdChr(105, this.getState().getCurIf()).printChar(' ');
            }

            this.getState().getPrinter().print("(level ").printInt(this.getState().getConditionStack().size() + (this.getCurrent().cmd == 106 ? 0 : 1)).printChar(')');
            this.getState().getPrinter().printIfLine((this.getCurrent().cmd == 106) ? this.getState().getIfLine() : this.getState().getLine());
        }
    }

    /// <summary>
    /// Moves the input to the next line, handling the end of the current file.
    /// </summary>
    @Override
    protected int nextLine() {
        // The line count is raised before reading, so messages produced while the new line is
        // processed report the new number.
        this.getState().setLine(this.getState().getLine() + 1);
        if (!this.isForceEof()) {
            // Input names 1 to 19 are read through readPseudoLine; any other input name reads a
            // real line through inputLine.
            if ((this.getState().getInputName() > 0) && (this.getState().getInputName() <= 19)) {
                if (this.getState().readPseudoLine()) {
                    this.firmUpTheLine();
                } else if ((this.getState().getEveryEof() != null) && !this.getState().isEofSeen()) {
                    this.getState().setEofSeen(true);
                    this.getState().beginTokenList(this.getState().getEveryEof(), 15);
                    return -1;
                } else {
                    this.setForceEof(true);
                }
            } else if (this.getState().inputLine(true)) {
                this.firmUpTheLine();
            } else if ((this.getState().getEveryEof() != null) && !this.getState().isEofSeen()) {
                this.getState().setEofSeen(true);
                this.getState().beginTokenList(this.getState().getEveryEof(), 15);
                return -1;
            } else {
                this.setForceEof(true);
            }
        }

        // Finishing a file: the nesting check runs, and for input names 0 and from 19 on the
        // closing parenthesis is printed and the open-parenthesis count lowered; the flag is
        // cleared before endFileReading so the next line starts normally.
        if (this.isForceEof()) {
            this.getState().checkNesting();
            if ((this.getState().getInputName() == 0) || (this.getState().getInputName() >= 19)) {
                this.getState().getPrinter().printChar(')');
                this.getState().setOpenParens((this.getState().getOpenParens() - 1));
            }

            this.setForceEof(false);
            if (this.getState().getOpenFileCount() > 0) {
                this.getState().endFileReading();
            }

            this.checkOuterValidity(this.getCurrent());
            return -1;
        } else if (this.isEndLineCharInactive()) {
            this.getState().setLimit((this.getState().getLimit() - 1));
        } else {
            this.getState().appendEndLineChar();
        }

        this.getState().setLoc(0);
        return -3;
    }

    /// <summary>
    /// Checks whether the current macro starts with the protected marker token.
    /// </summary>
    @Override
    protected boolean isProtectedMacro() {
        // markProtected places LexerToken.PROTECTED at the front of a protected definition; this
        // test looks only at that first position, and an empty body is never protected.
        return ((this.getCurrent().macroTokens.size() > 0) && (this.getCurrent().macroTokens.get(0).getCode() == 3585));
    }

    /// <summary>
    /// Handles the e-TeX variants of \expandafter; code 1 negates the following conditional.
    /// </summary>
    @Override
    protected boolean expandAfterVariant(int code) {
        // Code 1 reads the next token; if it is a conditional other than chr 16, 32 is added to
        // its chr so testExtendedCondition sees a code from 32 on and inverts the outcome. For
        // example chr 3 becomes 35, which is tested as 3 and then negated. Any other token is
        // pushed back with an error, and true is returned.
        switch (code) {
            case 1:
                this.getToken();
                if ((this.getCurrent().cmd == 105) && (this.getCurrent().chr != 16)) {
                    this.getCurrent().chr += 32;
                    return false;
                }

                this.getState().getPrinter().printError("You can't use `").printEsc("unless").print("' before `").printCommand(this.getCurrent()).printChar('\'');
                this.getState().getPrinter().help("Continue, and I'll forget that it ever happened.", true);
                this.getState().backError(this.getCurrent().tok);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void showTokensCommand() {
        // Only chr 2 does anything here; other codes of this command are ignored by this override.
        switch (this.getCurrent().chr) {
            case 2:
                this.showTokens();
                break;
            default:
                break;
        }
    }

    /**
     * The text is scanned first; then the selector is set to 21 so printing goes into the printer
     * buffer, which is emptied beforehand. The old selector is restored before emitString runs, so
     * the emitted string is not itself captured by the buffer.
     */
    private void showTokens() {
        this.scanGeneralText();
        int oldMode = this.getState().getSelector();
        this.getState().setSelector(21);
        this.getState().getPrinter().getBuffer().setLength(0);
        this.getState().getPrinter().printTokenList(this.getTextList());
        this.getState().setSelector(oldMode);
        this.getState().emitString(this.getState().getPrinter().getBuffer().toString(), this.getTokenOutputParam());
    }

    /// <summary>
    /// Inserts the mark of the requested kind, looking up mark classes above zero in the sparse arrays.
    /// </summary>
    @Override
    protected void insertMark(int curChr) {
        // curChr encodes two things: its remainder by 5 picks the mark kind and values from 5 on
        // mean a class number follows. For curChr 7, the mark kind is 2 and a register number is
        // scanned; for curChr 2, the class is 0.
        int markIndex = curChr % 5;
        if (curChr >= 5) {
            this.scanRegisterNumber();
        } else {
            this.setCurVal(0);
        }

        // Class 0 is the ordinary mark set kept by the base engine.
        if (this.getCurVal() == 0) {
            super.insertMark(curChr);
            return;
        }

        // Other classes are sparse entries of kind 6, looked up without creation, so an unused
        // class or an empty mark inserts nothing.
        IfFunction entry = this.getState().sparseArrays.find(6, (short) this.getCurVal(), false);
        if (entry == null) {
            return;
        }

        List parameters = ((MarkClass) entry.getValue()).getMark(markIndex);
        if (parameters != null) {
            this.getState().beginTokenList(parameters, 14);
        }
    }

    /// <summary>
    /// Expands tokens until an unexpandable one or a protected macro is reached.
    /// </summary>
    @Override
    protected void getXOrProtected() {
        // Loops until it reaches a token that is not expandable (cmd 100 or below) or a macro
        // command in 111 to 114 whose body starts with the protected marker; every other
        // expandable token is expanded and the loop goes on.
        do {
            this.getToken();
            if (this.getCurrent().cmd <= 100) {
                return;
            }

            if ((this.getCurrent().cmd >= 111) && (this.getCurrent().cmd < 115) && this.isProtectedMacro()) {
                return;
            }

            this.expand();
        }
        while (true);
    }

    /// <summary>
    /// Fetches the internal quantities added by e-TeX.
    /// </summary>
    @Override
    protected void fetchLastItem(int curChr, boolean num) {
        // Dispatches on the current command's chr, not on the curChr argument. For cmd 70, chr
        // below 4 are the last-item queries, 4 to 27 give integers, 28 to 36 give dimensions, 37
        // and 38 convert glue between levels, and 39 on start an expression.
        char decentralizedNum = this.getCurrent().chr;
        switch (this.getCurrent().cmd) {
            case 70: {
                if (decentralizedNum >= 4) {
                    if (decentralizedNum >= 37) {
                        if (decentralizedNum < 38) {
                            switch (decentralizedNum) {
                                case 37:
                                    // Chr 37 scans glue at level 3 and reports level 2, while chr
                                    // 38 scans at level 2 and reports level 3; the scanned value
                                    // stays in curGlue.
                                    this.selectScriptScriptFamily();
                                    break;
                                default:
                                    break;
                            }

                            this.setCurValLevel(2);
                            break;
                        }

                        if (decentralizedNum < 39) {
                            switch (decentralizedNum) {
                                case 38:
                                    this.selectScriptFamily();
                                    break;
                                default:
                                    break;
                            }

                            this.setCurValLevel(3);
                            break;
                        }

                        // The expression level is chr minus 39, so 39 gives an integer, 40 a
                        // dimension, 41 glue and 42 level 3; evaluateArithmetic starts from that
                        // level.
                        this.setCurValLevel(decentralizedNum - 39 + 0);
                        this.evaluateArithmetic();
                        break;
                    }

                    if (decentralizedNum >= 28) {
                        switch (decentralizedNum) {
                            case 28:
                            case 29:
                            case 30:
                            case 31: {
                                // Reads a font and a character; a character outside the font's
                                // first-to-last range yields 0 instead of a metric. The break
                                // after the inner switch leaves the case block, so the dimension
                                // level set further down applies.
                                this.scanFontIdent();
                                int registerNum = this.getCurVal();
                                this.scanCharNum();
                                Font vtco = this.getState().getFonts().getFont(registerNum);
                                if ((vtco.getMetrics().getFirstChar() <= this.getCurVal()) && (vtco.getMetrics().getLastChar() >= this.getCurVal())) {
                                    CharInfo info = vtco.getMetrics().getCharInfo((long) (char) this.getCurVal());
                                    switch (decentralizedNum) {
                                        case 28:
                                            this.setCurVal(vtco.getMetrics().getWidth(info.getWidthIndex()));
                                            break;
                                        case 29:
                                            this.setCurVal(vtco.getMetrics().getHeight(info.getHeightIndex()));
                                            break;
                                        case 30:
                                            this.setCurVal(vtco.getMetrics().getDepth(info.getDepthIndex()));
                                            break;
                                        case 31:
                                            this.setCurVal(vtco.getMetrics().getItalic(info.getItalicIndex()));
                                            break;
                                        default:
                                            break;
                                    }

                                    break;
                                }

                                this.setCurVal(0);
                                break;
                            }
                            case 32:
                            case 33:
                            case 34: {
                                // Reads a line number n. With no paragraph shape or n of 0 or less
                                // the result is 0. Otherwise index n-1 is used, halved for chr 34,
                                // and clamped to the last line. For chr 32, n 10 and 3 lines,
                                // index 9 is clamped to 2. For chr 34 and n 5, oddIndex is true
                                // and the index is 4/2 = 2, so the value list is read; an even n
                                // reads the length list.
                                this.scanInt();
                                ParagraphShape vtco = this.getState().getParShape();
                                if ((vtco != null) && (this.getCurVal() > 0)) {
                                    boolean oddIndex = MathUtil.isOdd(this.getCurVal());
                                    this.setCurVal(this.getCurVal() - 1);
                                    if (decentralizedNum == 34) {
                                        this.setCurVal(this.getCurVal() / 2);
                                    }

                                    if (this.getCurVal() >= vtco.getLineCount()) {
                                        this.setCurVal(vtco.getLineCount() - 1);
                                    }

                                    switch (decentralizedNum) {
                                        case 32:
                                            this.setCurVal((vtco.getLengths().get_Item(this.getCurVal())));
                                            break;
                                        case 33:
                                            this.setCurVal((vtco.getValues().get_Item(this.getCurVal())));
                                            break;
                                        case 34:
                                            this.setCurVal((oddIndex ? (vtco.getValues().get_Item(this.getCurVal())) : (vtco.getLengths().get_Item(this.getCurVal()))));
                                            break;
                                        default:
                                            break;
                                    }

                                    this.setCurValLevel(1);
                                    break;
                                }

                                this.setCurVal(0);
                                this.setCurValLevel(1);
                                break;
                            }
                            // Scans glue at level 2 and returns only its stretch or shrink amount,
                            // as a dimension.
                            case 35:
                            case 36:
                                this.selectScriptFamily();
                                this.setCurVal((decentralizedNum == 35) ? this.getCurGlue().stretch.amount : this.getCurGlue().shrink.amount);
                                break;
                            default:
                                break;
                        }

                        this.setCurValLevel(1);
                        break;
                    }

                    // Integer queries on state. Chr 21 reports curLevel minus one, chr 24 the
                    // current conditional code plus one with 0 when no conditional is open, and
                    // chr 25 maps ifLimit above 2 to 1, exactly 2 to -1 and the rest to 0.
                    switch (decentralizedNum) {
                        case 4:
                            this.setCurVal(this.getState().getLine());
                            break;
                        case 5:
                            this.setCurVal(this.getPacker().getLastBadness());
                            break;
                        case 20:
                            this.setCurVal(2);
                            break;
                        case 21:
                            this.setCurVal(this.getState().getCurLevel() - 1);
                            break;
                        case 22:
                            this.setCurVal(this.getState().getCurGroup());
                            break;
                        case 23:
                            this.setCurVal(this.getState().getIfLevel());
                            break;
                        case 24:
                            this.setCurVal((this.getState().getCondPtr() == null) ? 0 : this.getState().getCurIf() + 1);
                            // Negated conditionals carry 32 extra in their code, so a result of 32
                            // or more is reported as a negative value: curIf 34 gives 35, which
                            // becomes -3.
                            if (this.getCurVal() >= 32) {
                                this.setCurVal(-(this.getCurVal() - 32));
                            }

                            break;
                        case 25:
                            this.setCurVal((this.getState().getIfLimit() > 2) ? 1 : ((this.getState().getIfLimit() == 2) ? -1 : 0));
                            break;
                        case 26:
                        case 27:
                            this.selectScriptFamily();
                            this.setCurVal((decentralizedNum == 26) ? this.getCurGlue().stretch.order : this.getCurGlue().shrink.order);
                            break;
                        default:
                            break;
                    }

                    this.setCurValLevel(0);
                    break;
                }

                // Chr below 4 inspect the last node of the current list; the default is zero glue
                // for chr 2 and 0 otherwise.
                if (this.getCurrent().chr == 2) {
                    this.setCurGlue(GlueSpec.ZERO);
                } else {
                    this.setCurVal(0);
                }

                // findLastNodeIndex skips a trailing math node of subtype 3, so the query sees the
                // node in front of it.
                int registerNum = this.findLastNodeIndex();
                // Chr 3 asks for a node type and is always an integer; it reports -1 when there is
                // no node or the mode is 0. The other codes use chr itself as the value level: 0
                // integer, 1 dimension, 2 glue.
                if (this.getCurrent().chr == 3) {
                    this.setCurValLevel(0);
                    if ((registerNum == -1) || (this.getCurList().mode == 0)) {
                        this.setCurVal(-1);
                    }
                } else {
                    this.setCurValLevel(this.getCurrent().chr);
                }

                PageNode lastNode = (registerNum < 0) ? null : this.getCurList().nodes.get(registerNum);
                // A node of type 100, or mode 0, skips this block and keeps the defaults. For chr
                // 3 the type is shifted by one and capped: a type 12 node reports 13, and any type
                // from 13 on reports 15.
                if ((lastNode != null) && (lastNode.getType() != 100) && (this.getCurList().mode != 0)) {
                    switch (this.getCurrent().chr) {
                        case 0:
                            if (lastNode.getType() == 12) {
                                this.setCurVal(((PenaltyNode) lastNode).penalty);
                            }

                            break;
                        case 1:
                            if (lastNode.getType() == 11) {
                                this.setCurVal(((KernNode) lastNode).width);
                            }

                            break;
                        case 2: {
                            if (lastNode.getType() != 10) {
                                break;
                            }

                            GlueNode gluer = (GlueNode) lastNode;
                            this.setCurGlue(gluer.spec);
                            // Glue of subtype 99 raises the reported level to 3.
                            if (gluer.subtype == 99) {
                                this.setCurValLevel(3);
                            }

                            break;
                        }
                        case 3:
                            this.setCurVal((lastNode.getType() < 13) ? (lastNode.getType() + 1) : 15);
                            break;
                        default:
                            break;
                    }

                    break;
                }

                // In mode 1 with an empty list the page builder's remembered last items answer
                // instead; a last glue of NONE leaves the zero default.
                if ((this.getCurList().mode == 1) && (lastNode == null)) {
                    switch (this.getCurrent().chr) {
                        case 0:
                            this.setCurVal(this.getPageBuilder().getLastPenalty());
                            break;
                        case 1:
                            this.setCurVal(this.getPageBuilder().getLastKern());
                            break;
                        case 2:
                            if (this.getPageBuilder().getLastGlue() != GlueSpec.NONE) {
                                this.setCurGlue(this.getPageBuilder().getLastGlue());
                            }

                            break;
                        case 3:
                            this.setCurVal(this.getPageBuilder().getLastNodeType());
                            break;
                        default:
                            break;
                    }
                }

                break;
            }
            // Chr 2 of cmd 82 reports the interaction mode's ordinal; other codes fall to the base
            // engine.
            case 82:
                if (this.getCurrent().chr == 2) {
                    this.setCurVal(this.getState().getInteraction().ordinal());
                    this.setCurValLevel(0);
                    break;
                }

                super.fetchLastItem(curChr, num);
                return;
            // Locations above the paragraph shape hold penalty arrays from readPenaltyArray, whose
            // entry 0 is the count. The index is clamped to the count, so index 0 returns the
            // count itself. With values [3, 100, 200, 300], index 5 is clamped to 3 and gives 300.
            // A missing array or negative index gives 0.
            case 84:
                if (decentralizedNum > this.getState().getParShapeLocation()) {
                    this.scanInt();
                    ParagraphShape parameter = ((ShapeValue) this.getState().getEquivalent(decentralizedNum)).getShape();
                    if ((parameter != null) && (this.getCurVal() >= 0)) {
                        if (this.getCurVal() > (parameter.getValues().get_Item(0))) {
                            this.setCurVal((parameter.getValues().get_Item(0)));
                        }

                        this.setCurVal((parameter.getValues().get_Item(this.getCurVal())));
                        this.setCurValLevel(0);
                        break;
                    }

                    this.setCurVal(0);
                    break;
                }

                super.fetchLastItem(curChr, num);
                return;
            default:
                super.fetchLastItem(curChr, num);
                return;
        }

        // Reached only by the cases handled here; the base paths return straight after calling
        // super so finishLastItem does not run twice.
        this.finishLastItem(curChr, num);
    }

    /// <summary>
    /// Fetches the token list of a token register, including sparse registers.
    /// </summary>
    @Override
    protected boolean scanTokenRegister(int cmd) {
        // Commands above 72 are not token registers, and false lets the caller deal with them.
        if (this.getCurrent().cmd > 72) {
            return false;
        }

        this.setCurValLevel(5);
        if (this.getCurrent().cmd >= 72) {
            this.setCurToks(this.getState().getToks(cmd));
        } else if (this.getCurrent().sparseEntry != null) {
            this.setCurToks(((TokenListValue) this.getCurrent().sparseEntry.getValue()).getTokens());
        } else {
            this.scanRegisterNumber();
            this.setCurValLevel(5);
            // Registers below 256 are offsets from the token base; higher ones use sparse kind 5
            // without creation, and a missing entry gives a null list.
            if (this.getCurVal() < 256) {
                this.setCurToks(this.getState().getToks(this.getState().getToksBase() + this.getCurVal()));
            } else {
                IfFunction entry = this.getState().sparseArrays.find(5, (short) this.getCurVal(), false);
                this.setCurToks((entry == null) ? null : ((TokenListValue) entry.getValue()).getTokens());
            }
        }

        return true;
    }

    /// <summary>
    /// Fetches the value of a register, including sparse registers.
    /// </summary>
    /// <param name="num">The value level of the register.</param>
    @Override
    protected void fetchRegister(int num) {
        // A shorthand name carries its sparse entry, whose kind fixes the level: kinds 0 and 1
        // hold IntValue, higher kinds hold GlueValue.
        if (this.getCurrent().sparseEntry != null) {
            this.setCurValLevel(this.getCurrent().sparseEntry.getKind());
            if (this.getCurValLevel() < 2) {
                this.setCurVal(((IntValue) this.getCurrent().sparseEntry.getValue()).getValue());
            } else {
                this.setCurGlue(((GlueValue) this.getCurrent().sparseEntry.getValue()).getValue());
            }
        } else {
            this.scanRegisterNumber();
            this.setCurValLevel(num);
            // Registers up to 255 use the base table; higher ones use the sparse entry for this
            // level without creating it, so an unset register reads as 0 or zero glue.
            if (this.getCurVal() <= 255) {
                this.fetchPlainRegister();
            } else {
                IfFunction entry = this.getState().sparseArrays.find(this.getCurValLevel(), (short) this.getCurVal(), false);
                if (this.getCurValLevel() < 2) {
                    this.setCurVal((entry == null) ? 0 : ((IntValue) entry.getValue()).getValue());
                } else {
                    this.setCurGlue((entry == null) ? GlueSpec.ZERO
                            : ((GlueValue) entry.getValue()).getValue());
                }
            }
        }
    }

    @Override
    protected void scanRegisterNumber() {
        // Values outside 0 to 32767 report an error and are replaced by 0; for example 40000
        // becomes register 0.
        this.scanInt();
        if (this.getCurVal() < 0 || this.getCurVal() > ETeXEngine.maxRegister) {
            this.getState().getPrinter().printError("Bad register code");
            this.getState().getPrinter().help(ETeXEngine.registerRangeMessage, true).helpLine("I changed this one to zero.");
            this.getState().getPrinter().intError(this.getCurVal());
            this.setCurVal(0);
        }

    }

    /**
     * Scans glue at level 2; used for glue operands and the glue-part queries.
     */
    private void selectScriptFamily() {
        this.scanGlue(2);
    }

    /**
     * Scans glue at level 3; used for chr 37 and for expression operands of level 3.
     */
    private void selectScriptScriptFamily() {
        this.scanGlue(3);
    }

    /// <summary>
    /// Evaluates an e-TeX expression, keeping an explicit stack for parenthesised subexpressions.
    /// </summary>
    private void evaluateArithmetic() {
        // Parses an expression with an explicit state machine instead of recursion. xlState 0
        // makes a new ExpressionState, 1 scans an operand, 2 scans the operator after an operand
        // is already known. overflowSeen collects overflow over the whole expression while
        // arithError is reused for each step.
        boolean overflowSeen = false;
        this.arithError = false;
        this.expansionDepth++;
        if (this.expansionDepth >= ETeXEngine.maxExpansionDepth) {
            this.getState().getPrinter().overflow("expansion depth", ETeXEngine.maxExpansionDepth);
        }

        // xRef_helpValueAccess first holds the level at which the next operand is scanned and is
        // later reused for the ordinal of the operator that follows it.
        ExpressionState xRef_prec = null;
        int xRef_helpValueAccess = 0;
        int xRef_prevCurValue = 0;
        GlueSpec xRef_prevCurGlueValue = GlueSpec.ZERO;
        int xlState = 0;
        while (true) {
            if (xlState == 0) {
                // The outermost state takes the level that fetchLastItem set; nested states keep
                // the level of the state being replaced.
                xRef_prec = new ExpressionState((xRef_prec == null) ? this.getCurValLevel() : xRef_prec.level);
            }

            if (xlState <= 1) {
                // An operand after * or / is a plain integer factor (level 0); otherwise it has
                // the expression's own level. In a dimension expression such as 3pt*2, the 3pt is
                // scanned at level 1 and the 2 at level 0.
                xRef_helpValueAccess = (xRef_prec.termOp == ExpressionOp.ExprNone) ? xRef_prec.level : 0;
                this.getNonBlankNonCallToken();
                // A token with code 3112 suspends the current state on exprStack and starts a
                // fresh state whose level is the operand level just chosen.
                if (this.getCurrent().tok.getCode() == 3112) {
                    this.exprStack.push(xRef_prec);
                    xRef_prec = new ExpressionState(xRef_helpValueAccess);
                    xlState = 0;
                    continue;
                }

                // The token is pushed back so the level-specific scanner below reads the operand
                // from its start.
                this.getState().backInput(this.getCurrent().tok);
                switch (xRef_helpValueAccess) {
                    case 0:
                        this.scanInt();
                        break;
                    case 1:
                        this.scanNormalDimen();
                        break;
                    case 2:
                        this.selectScriptFamily();
                        break;
                    default:
                        this.selectScriptScriptFamily();
                        break;
                }

                // Both results are saved because the same loop handles integer and glue levels;
                // only the one that matches the level is used later.
                xRef_prevCurValue = this.getCurVal();
                xRef_prevCurGlueValue = this.getCurGlue();
            }

            if (xlState <= 2) {
                this.getNonBlankNonCallToken();
                // The four operator codes map to ExprMult, ExprAdd, ExprSub and ExprDiv; any other
                // token ends the current level with ExprNone.
                switch (this.getCurrent().tok.getCode()) {
                    case 3114:
                        xRef_helpValueAccess = ExpressionOp.ExprMult.ordinal();
                        break;
                    case 3115:
                        xRef_helpValueAccess = ExpressionOp.ExprAdd.ordinal();
                        break;
                    case 3117:
                        xRef_helpValueAccess = ExpressionOp.ExprSub.ordinal();
                        break;
                    case 3119:
                        xRef_helpValueAccess = ExpressionOp.ExprDiv.ordinal();
                        break;
                    default:
                        xRef_helpValueAccess = ExpressionOp.ExprNone.ordinal();
                        // At the outermost level the ending token is returned to the input, except
                        // one with cmd 0, which is consumed.
                        if (this.exprStack.size() == 0) {
                            if (this.getCurrent().cmd != 0) {
                                this.getState().backInput(this.getCurrent().tok);
                            }

                            break;
                        }

                        // Inside a subexpression, code 3113 is the expected closer; any other
                        // token gets an error and is pushed back, and the subexpression ends
                        // either way.
                        if (this.getCurrent().tok.getCode() != 3113) {
                            this.getState().getPrinter().printError("Missing ) inserted for expression");
                            this.getState().getPrinter().help(
                                    "I was expecting to see `+', `-', `*', `/', or `)'. Didn't.",
                                    true);
                            this.getState().backError(this.getCurrent().tok);
                        }

                        break;
                }
            }

            // arithError is reset to what was already seen, so the range checks below add to it
            // rather than clearing earlier overflow.
            this.arithError = overflowSeen;
            // For dimension and glue levels, a value that is finishing a term (term operator None,
            // Add or Sub by ordinal) must stay within magnitude 1073741823; otherwise the error is
            // set and the operand is replaced by zero.
            if ((xRef_prec.level != 0) && (xRef_prec.termOp.ordinal() <= ExpressionOp.ExprSub.ordinal())) {
                if (xRef_prec.level == 1) {
                    if (Math.abs(xRef_prevCurValue) > 1073741823) {
                        this.arithError = true;
                        xRef_prevCurValue = 0;
                    }
                } else if (Math.abs(xRef_prevCurGlueValue.width) > 1073741823
                        || Math.abs(xRef_prevCurGlueValue.stretch.amount) > 1073741823
                        || Math.abs(xRef_prevCurGlueValue.shrink.amount) > 1073741823) {
                    this.arithError = true;
                    xRef_prevCurGlueValue = GlueSpec.ZERO;
                }
            } else if ((xRef_prevCurValue > Integer.MAX_VALUE) || (xRef_prevCurValue < -2147483647)) {
                this.arithError = true;
                xRef_prevCurValue = 0;
            }

            // Applies the pending term operator, folding the new operand into the current term.
            switch (xRef_prec.termOp) {
                case ExprNone:
                    // A glue operand followed by an operator is copied and normalized, so the
                    // in-place scaling below changes the copy and not the scanned spec.
                    if ((xRef_prec.level >= 2) && (xRef_helpValueAccess != ExpressionOp.ExprNone.ordinal())) {
                        xRef_prec.termGlue = xRef_prevCurGlueValue.copy();
                        xRef_prec.termGlue.normalize();
                        break;
                    }

                    xRef_prec.term = xRef_prevCurValue;
                    xRef_prec.termGlue = xRef_prevCurGlueValue;
                    break;
                case ExprMult: {
                    // A multiplication followed by / is turned into a scaling step: the factor
                    // becomes the numerator and the next operand the denominator. For 7*5/2 the
                    // term is computed as fraction(7, 5, 2, ...) in one call, with no intermediate
                    // 35.
                    if (xRef_helpValueAccess == ExpressionOp.ExprDiv.ordinal()) {
                        xRef_prec.numerator = xRef_prevCurValue;
                        xRef_helpValueAccess = ExpressionOp.ExprScale.ordinal();
                        break;
                    }

                    // Integers use multiplyIntegers; dimensions and each glue component use
                    // multiplyAndAdd with a zero addend. The one-element boolean arrays carry the
                    // overflow flag out of the MathUtil calls.
                    if (xRef_prec.level == 0) {
                        boolean[] overflow = new boolean[]{this.arithError};
                        xRef_prec.term = MathUtil.multiplyIntegers(xRef_prec.term, xRef_prevCurValue, overflow);
                        this.arithError = overflow[0];
                        break;
                    }

                    if (xRef_prec.level == 1) {
                        boolean[] overflow = new boolean[]{this.arithError};
                        xRef_prec.term = MathUtil.multiplyAndAdd(xRef_prec.term, xRef_prevCurValue, 0, overflow);
                        this.arithError = overflow[0];
                        break;
                    }

                    boolean[] overflow = new boolean[]{this.arithError};
                    xRef_prec.termGlue.width = MathUtil.multiplyAndAdd(xRef_prec.termGlue.width, xRef_prevCurValue, 0,
                            overflow);
                    xRef_prec.termGlue.stretch.amount = MathUtil.multiplyAndAdd(xRef_prec.termGlue.stretch.amount, xRef_prevCurValue, 0,
                            overflow);
                    xRef_prec.termGlue.shrink.amount = MathUtil.multiplyAndAdd(xRef_prec.termGlue.shrink.amount, xRef_prevCurValue, 0,
                            overflow);
                    this.arithError = overflow[0];
                    break;
                }
                // Division uses quotient, applied to the term or to each of the three glue
                // components.
                case ExprDiv: {
                    if (xRef_prec.level < 2) {
                        boolean[] overflow = new boolean[]{this.arithError};
                        xRef_prec.term = MathUtil.quotient(xRef_prec.term, xRef_prevCurValue, overflow);
                        this.arithError = overflow[0];
                        break;
                    }

                    boolean[] overflow = new boolean[]{this.arithError};
                    xRef_prec.termGlue.width = MathUtil.quotient(xRef_prec.termGlue.width, xRef_prevCurValue, overflow);
                    xRef_prec.termGlue.stretch.amount = MathUtil
                            .quotient(xRef_prec.termGlue.stretch.amount, xRef_prevCurValue, overflow);
                    xRef_prec.termGlue.shrink.amount = MathUtil
                            .quotient(xRef_prec.termGlue.shrink.amount, xRef_prevCurValue, overflow);
                    this.arithError = overflow[0];
                    break;
                }
                // The result bound is Integer.MAX_VALUE at integer level and 1073741823 otherwise,
                // matching the range checks above.
                case ExprScale: {
                    if (xRef_prec.level < 2) {
                        boolean[] overflow = new boolean[]{this.arithError};
                        xRef_prec.term = MathUtil.fraction(xRef_prec.term, xRef_prec.numerator, xRef_prevCurValue,
                                (xRef_prec.level == 0) ? Integer.MAX_VALUE : 1073741823, overflow);
                        this.arithError = overflow[0];
                        break;
                    }

                    boolean[] overflow = new boolean[]{this.arithError};
                    xRef_prec.termGlue.width = MathUtil.fraction(xRef_prec.termGlue.width, xRef_prec.numerator, xRef_prevCurValue,
                            1073741823, overflow);
                    xRef_prec.termGlue.stretch.amount = MathUtil.fraction(xRef_prec.termGlue.stretch.amount, xRef_prec.numerator, xRef_prevCurValue,
                            1073741823, overflow);
                    xRef_prec.termGlue.shrink.amount = MathUtil.fraction(xRef_prec.termGlue.shrink.amount, xRef_prec.numerator, xRef_prevCurValue,
                            1073741823, overflow);
                    this.arithError = overflow[0];
                    break;
                }
                default:
                    break;
            }

            // A *, / or scaling operator keeps building the same term. A +, - or end operator
            // folds the term into the expression using the previous expression operator. For
            // 2+3*4, the + stores 2 as expr, the * sets termOp to Mult, the 4 makes the term 12,
            // and the end folds it to 14.
            if (xRef_helpValueAccess > ExpressionOp.ExprSub.ordinal()) {
                xRef_prec.termOp = ExpressionOp.cachedValues()[xRef_helpValueAccess];
            } else {
                // optNeg makes addOrSubtract subtract when the pending expression operator is
                // ExprSub.
                boolean optNeg = xRef_prec.exprOp == ExpressionOp.ExprSub;
                xRef_prec.termOp = ExpressionOp.ExprNone;
                if (xRef_prec.exprOp == ExpressionOp.ExprNone) {
                    xRef_prec.expr = xRef_prec.term;
                    xRef_prec.exprGlue = xRef_prec.termGlue;
                } else if (xRef_prec.level < 2) {
                    boolean[] overflow = new boolean[]{this.arithError};
                    xRef_prec.expr = MathUtil.addOrSubtract(xRef_prec.expr, xRef_prec.term,
                            (xRef_prec.level == 0) ? Integer.MAX_VALUE : 1073741823,
                            optNeg, overflow);
                    this.arithError = overflow[0];
                } else {
                    boolean[] overflow = new boolean[]{this.arithError};
                    xRef_prec.exprGlue.width = MathUtil.addOrSubtract(xRef_prec.exprGlue.width, xRef_prec.termGlue.width,
                            1073741823, optNeg, overflow);
                    // Stretch and shrink are added only when their orders match; a term of higher
                    // order with a non-zero amount replaces the sum's component, and a lower-order
                    // one is dropped.
                    if (xRef_prec.exprGlue.stretch.order == xRef_prec.termGlue.stretch.order) {
                        xRef_prec.exprGlue.stretch.amount = MathUtil.addOrSubtract(xRef_prec.exprGlue.stretch.amount,
                                xRef_prec.termGlue.stretch.amount, 1073741823, optNeg, overflow);
                    } else if ((xRef_prec.exprGlue.stretch.order < xRef_prec.termGlue.stretch.order)
                            && (xRef_prec.termGlue.stretch.amount != 0)) {
                        xRef_prec.exprGlue.stretch.amount = xRef_prec.termGlue.stretch.amount;
                        xRef_prec.exprGlue.stretch.order = xRef_prec.termGlue.stretch.order;
                    }

                    if (xRef_prec.exprGlue.shrink.order == xRef_prec.termGlue.shrink.order) {
                        xRef_prec.exprGlue.shrink.amount = MathUtil.addOrSubtract(xRef_prec.exprGlue.shrink.amount,
                                xRef_prec.termGlue.shrink.amount, 1073741823, optNeg, overflow);
                    } else if ((xRef_prec.exprGlue.shrink.order < xRef_prec.termGlue.shrink.order)
                            && (xRef_prec.termGlue.shrink.amount != 0)) {
                        xRef_prec.exprGlue.shrink.amount = xRef_prec.termGlue.shrink.amount;
                        xRef_prec.exprGlue.shrink.order = xRef_prec.termGlue.shrink.order;
                    }

                    this.arithError = overflow[0];
                    xRef_prec.exprGlue.normalize();
                }

                xRef_prec.exprOp = ExpressionOp.cachedValues()[xRef_helpValueAccess];
            }

            // overflowSeen carries the flag into the next pass, where arithError is restored from
            // it before the range checks.
            overflowSeen = this.arithError;
            // An operator was read, so the loop goes back to scan the next operand at the same
            // level without making a new state.
            if (xRef_helpValueAccess != ExpressionOp.ExprNone.ordinal()) {
                xlState = 1;
                continue;
            }

            // No operator and no suspended outer state means the whole expression is finished.
            if (this.exprStack.size() <= 0) {
                break;
            }

            // A parenthesised subexpression is finished; its result becomes the operand of the outer level.
            xRef_prevCurValue = xRef_prec.expr;
            xRef_prevCurGlueValue = xRef_prec.exprGlue;
            xRef_prec = this.exprStack.pop();
            // State 2 makes the outer level skip operand scanning and read its next operator,
            // using the subexpression's value as the operand just read.
            xlState = 2;
        }

        // The depth is lowered before any error is reported. On overflow the error is printed once
        // for the whole expression and the result is forced to zero or zero glue.
        this.expansionDepth--;
        if (overflowSeen) {
            this.getState().getPrinter().printError("Arithmetic overflow");
            this.getState().getPrinter().help("I can't evaluate this expression,", true).helpLine(
                    "since the result is out of range.");
            this.getState().getPrinter().error();
            if (xRef_prec.level >= 2) {
                xRef_prec.exprGlue = GlueSpec.ZERO;
            } else {
                xRef_prec.expr = 0;
            }
        }

        // The result is returned through curVal, curGlue and the level, the same channels the
        // operand scanners use.
        this.setCurVal(xRef_prec.expr);
        this.setCurGlue(xRef_prec.exprGlue);
        this.setCurValLevel(xRef_prec.level);
    }

    /// <summary>
    /// Scans a token list with expansion.
    /// </summary>
    protected void scanExpandedToks() {
        // Scans with expansion into defRef; the return value of scanToks is not used.
        if (this.scanToks(false, true) != 0) {
        }
    }

    /// <summary>
    /// Returns the token list for \the and its e-TeX variants.
    /// </summary>
    /// <returns>A token list.</returns>
    @Override
    protected List<LexerToken> theToks() {
        // Even codes are the base engine's \the. Chr 1 returns a copy of the scanned tokens as
        // they are. Other odd codes print the tokens into the buffer with the same selector 21
        // redirection as showTokens and turn that string back into tokens.
        if (!MathUtil.isOdd(this.getCurrent().chr)) {
            return super.theToks();
        }

        char lhsCat = this.getCurrent().chr;
        this.scanGeneralText();
        if (lhsCat == 1) {
            return new List<LexerToken>(this.getTextList());
        }

        int oldMode = this.getState().getSelector();
        this.getState().setSelector(21);
        this.getState().getPrinter().getBuffer().setLength(0);
        this.getState().getPrinter().printTokenList(this.getTextList());
        this.getState().setSelector(oldMode);
        this.getTextList().clear();
        return this.stringToTokens(this.getState().getPrinter().getBuffer().toString());
    }

    @Override
    protected boolean expandExtension(char curChr) {
        // Code 5 only returns true. Code 6 scans an expanded list and inserts it as a token list
        // of type 4. The scanner status, warning index and defRef are saved first because scanning
        // replaces them, and the new list is taken for beginTokenList before the outer defRef is
        // put back.
        switch (curChr) {
            case 5:
                return true;
            case 6: {
                int curCs = this.getScannerStatus();
                int cmd = this.getWarningIndex();
                List defRef = this.getDefRef();
                this.scanExpandedToks();
                this.getState().beginTokenList(this.getDefRef(), 4);
                this.setDefRef(defRef);
                this.setWarningIndex(cmd);
                this.setScannerStatus(curCs);
                return false;
            }
            default:
                return super.expandExtension(curChr);
        }
    }

    @Override
    protected void printExtensionCode(char paramIndex) {
        switch (paramIndex) {
            case 5:
                this.getState().getPrinter().print(".6");
                break;
            default:
                super.printExtensionCode(paramIndex);
                break;
        }
    }

    /// <summary>
    /// Reads a balanced text into the definition list.
    /// </summary>
    protected void scanGeneralText() {
        // The scanner status, warning index and defRef belong to the caller and are restored at
        // the end; the balanced text is collected into a fresh defRef and handed to setCurToks.
        int curCs = this.getScannerStatus();
        int cmd = this.getWarningIndex();
        List defRef = this.getDefRef();
        this.setScannerStatus(5);
        this.setWarningIndex(this.getCurrent().cs);
        this.setDefRef(new List<LexerToken>());
        this.scanLeftBrace();
        // Only tokens with codes below 768 are counted: cmd below 2 raises the count and any other
        // such token lowers it. For {a{b}c} the count goes 1, 2, 1, 0, and the final closing token
        // is not stored.
        byte unbalance = 1;
        do {
            this.getToken();
            if (this.getCurrent().tok.getCode() < 768) {
                if (this.getCurrent().cmd < 2) {
                    ++unbalance;
                } else {
                    --unbalance;
                    if (unbalance == 0) {
                        break;
                    }
                }
            }

            this.getDefRef().add(this.getCurrent().tok);
        }
        while (true);
        this.setCurToks(this.getDefRef());
        this.setScannerStatus(curCs);
        this.setWarningIndex(cmd);
        this.setDefRef(defRef);
    }

    /**
     * Uses the same selector 21 redirection to print defRef into the emptied buffer, and restores
     * the selector before returning the text.
     */
    protected String defRefToString() {
        int oldMode = this.getState().getSelector();
        this.getState().setSelector(21);
        this.getState().getPrinter().getBuffer().setLength(0);
        this.getState().getPrinter().printTokenList(this.getDefRef());
        this.getState().setSelector(oldMode);
        return this.getState().getPrinter().getBuffer().toString();
    }

    // Converts the rest of the input line into space and other-character tokens.
    @Override
    protected void tokenizeLine() {
        // Reads from loc through limit inclusive and leaves loc past the limit, so the rest of the
        // line is consumed into defRef.
        InputBuffer file = this.getState().getBuffer();
        while (this.getState().getLoc() <= this.getState().getLimit()) {
            this.getCurrent().chr = file.charAt(this.getState().getLoc());
            this.getState().setLoc(this.getState().getLoc() + 1);
            this.getCurrent().tok = (this.getCurrent().chr == ' ') ? new CharToken(' ',
                    10) : new CharToken(this.getCurrent().chr,
                    12);
            this.getDefRef().add(this.getCurrent().tok);
        }
    }

    /// <summary>
    /// Evaluates the conditionals added by e-TeX; codes from 32 on are negated.
    /// </summary>
    @Override
    protected boolean testExtendedCondition(ConditionState condLevel, int aKind, boolean[] tally) {
        // aKind modulo 32 removes the negation offset added by expandAfterVariant; the result is
        // inverted once at the end for aKind from 32 on. For aKind 49 case 17 is tested and its
        // result negated.
        switch (aKind % 32) {
            case 17: {
                // The next token is read with scanner status 0 and without expansion, and the
                // status is restored; the test is true unless its cmd is 101.
                int startCs = this.getScannerStatus();
                this.setScannerStatus(0);
                this.getNext();
                tally[0] = (this.getCurrent().cmd != 101);
                this.setScannerStatus(startCs);
                break;
            }
            case 18:
                // Reads a control sequence name, looks it up, and tests its equivalent type in the
                // same way as case 17.
                tally[0] = (this.lookupCsName(this.readCsName()).getEqType() != 101);
                break;
            case 19: {
                // True only when the character lies in the font's first-to-last range and its char
                // info exists.
                this.scanFontIdent();
                int registerIndex = this.getCurVal();
                this.scanCharNum();
                FontMetrics countRef = this.getState().getFonts().getFont(registerIndex).getMetrics();
                tally[0] = (countRef.getFirstChar() <= this.getCurVal())
                        && (countRef.getLastChar() >= this.getCurVal()) && countRef.getCharInfo((long) (this.getCurVal() & ~0)).exists();
                break;
            }
            default: {
                // Other codes go to the base test; the negation is applied here too, and the
                // base's handled flag is passed back unchanged.
                boolean handled = this.testBaseCondition(condLevel, aKind % 32, tally);
                tally[0] = (aKind >= 32) ? !tally[0] : tally[0];
                return handled;
            }
        }

        tally[0] = (aKind >= 32) ? !tally[0] : tally[0];
        return true;
    }

    @Override
    protected void traceCondition(boolean tracing) {
        // Shows the command only when tracing ifs is positive and the caller asks for tracing.
        if ((this.getTracingIfs() > 0) && tracing) {
            this.showCurCmdChr();
        }
    }

    /// <summary>
    /// Appends a display box, wrapping it for right-to-left or left-to-right typesetting when a direction is set.
    /// </summary>
    @Override
    protected void appendDisplay(ListNode pointer, HBoxNode[] p, int q) {
        // Direction 0 uses the base layout. Otherwise two gaps around the box r are computed: for
        // w 100, q 10 and a box of width 60, a positive direction gives a right gap (rule) of 30
        // and keeps q 10, while a negative direction swaps them to rule 10 and q 30.
        int direction = this.getState().getDisplayDirection();
        if (direction == 0) {
            super.appendDisplay(pointer, p, q);
            return;
        }

        int u = this.getState().getDisplayIndent();
        int w = this.getState().getDisplayWidth();
        HBoxNode r = p[0];
        int rule;
        if (direction > 0) {
            rule = w - q - r.width;
        } else {
            rule = q;
            q = w - rule - r.width;
        }

        // With a paragraph-line box, that box is copied and given r's height and depth, and both
        // gaps are shifted by its indent and width so the display lines up with it.
        if (pointer != null) {
            p[0] = (HBoxNode) pointer.copy();
            p[0].height = r.height;
            p[0].depth = r.depth;
            u -= p[0].shiftAmount;
            q += u;
            rule += p[0].width - w - u;
        }

        List nodeList;
        // A box of kind DList is kept whole as one node; any other box contributes its children,
        // reversed for a negative direction, and an empty child list is reported through
        // confusion.
        if (r.getLrMode() == ListNode.Kind.DList) {
            nodeList = new List<PageNode>();
            nodeList.add(r);
        } else {
            if (r.getChildren().size() == 0) {
                this.getState().getPrinter().confusion("LR4");
            }

            if (direction < 0) {
                r.getChildren().reverse();
            }

            nodeList = new List<PageNode>(r.getChildren());
        }

        // With no paragraph-line box, zero kerns serve as edge items; otherwise children 0 and 1
        // of the copied box are used, the two-child layout that createFractionBox builds.
        PageNode leftKern = (pointer == null) ? new KernNode(0) : (PageNode) p[0].getChildren().get_Item(0);
        PageNode rightKern = (pointer == null) ? new KernNode(0) : (PageNode) p[0].getChildren().get_Item(1);
        MathNode disc = new MathNode(0, 3);
        // An edge glue gets compensating glue of width rule minus its own width and negated
        // stretch and shrink, so the pair adds up to exactly rule with no flexibility; an edge
        // kern just takes width rule. The end math node goes on the inner side of the edge item.
        if (rightKern.getType() == 10) {
            GlueSpec spec = ((GlueNode) rightKern).spec;
            nodeList.add(GlueNode.fromSpec(new GlueSpec(rule - spec.width, -spec.stretch.amount, spec.stretch.order,
                    -spec.shrink.amount, spec.shrink.order), GlueSubtype.RIGHT_SKIP));
            nodeList.add(disc);
            nodeList.add(rightKern);
        } else {
            ((KernNode) rightKern).width = rule;
            nodeList.add(rightKern);
            nodeList.add(disc);
        }

        MathNode beginDisc = new MathNode(0, 2);
        List tmp = new List<PageNode>();
        // The left side mirrors the right one: a begin math node and either compensating glue of
        // width q minus the glue width, or a kern of width q.
        if (leftKern.getType() == 10) {
            GlueSpec spec = ((GlueNode) leftKern).spec;
            GlueNode leftGlue = GlueNode.fromSpec(new GlueSpec(q - spec.width, -spec.stretch.amount,
                    spec.stretch.order, -spec.shrink.amount, spec.shrink.order), GlueSubtype.LEFT_SKIP);
            tmp.add(leftKern);
            tmp.add(beginDisc);
            tmp.add(leftGlue);
            nodeList.insertRange(0, tmp);
            p[0].setChildren(nodeList);
        } else {
            ((KernNode) leftKern).width = q;
            tmp.add(beginDisc);
            tmp.add(leftKern);
            nodeList.insertRange(0, tmp);
            // Without a paragraph-line box the nodes are packed to natural width and shifted by
            // the indent; otherwise the copied box takes the new children.
            if (pointer == null) {
                p[0] = this.getPacker().hpack(nodeList, 0, PackMode.Additional);
                p[0].shiftAmount = u;
            } else {
                p[0].setChildren(nodeList);
            }
        }

        this.appendToVList((ListNode) p[0]);
    }

    @Override
    protected void prepareLineBreak() {
        // beginLrLine runs for every line, while finishLineBreak calls endLrLine only when the
        // TeXXeT state is positive.
        getLineBreaker().beginLrLine();
    }

    @Override
    protected void finishLineBreak() {
        if (this.getState().getTeXXeTState() <= 0) {
            return;
        } else {
            getLineBreaker().endLrLine();
        }
    }

    /**
     * Prints the error when the feature is off and returns the flag, so callers can skip the
     * action and still treat the command as consumed.
     */
    private boolean checkTeXXeTEnabled(int location, int kind) {
        if (!this.getState().isTeXXeTEnabled()) {
            this.getState().getPrinter().printError("Improper ").printCmdChr(location, kind);
            this.getState().getPrinter().help(
                    "Sorry, this optional e-TeX feature has been disabled.", true)
                    .error();
        }

        return this.getState().isTeXXeTEnabled();
    }

    @Override
    protected boolean appendLrNode() {
        // Chr 0 or less is not an LR command, and false lets the caller handle it; otherwise a
        // math node with the chr as subtype is added when enabled, and true is returned even when
        // disabled.
        if (this.getCurrent().chr <= 0) {
            return false;
        }

        if (this.checkTeXXeTEnabled(this.getCurrent().cmd, this.getCurrent().chr)) {
            this.getCurList().nodes.add(new MathNode(0, this.getCurrent().chr));
        }

        return true;
    }

    /**
     * Creates and stores an empty list on first access, so later reads of the same key return the
     * same list object.
     */
    private List<PageNode> getOrCreateNodeList(int curChr) {
        List<PageNode> value = nodeListsByKind.get(curChr);
        if (value == null) {
            nodeListsByKind.put(curChr, value = new List<PageNode>());
        }

        return value;
    }

    /// <summary>
    /// Unpackages a box register or one of the saved discard lists.
    /// </summary>
    @Override
    protected void unpackage() {
        // Chr above 1 drains the stored node list for that key into the current list; the items
        // are added before the stored list is cleared, and the emptied list stays in the map for
        // reuse.
        char cmd = this.getCurrent().chr;
        if (cmd > 1) {
            List list = getOrCreateNodeList(cmd);
            this.getCurList().nodes.addRange(list);
            list.clear();
            this.afterUnpackage();
            return;
        }

        // The register number must be scanned before fetchBoxForUnpack and before setBox(null),
        // which both depend on curVal.
        this.scanRegisterNumber();
        BoxNode box = this.fetchBoxForUnpack();
        if (box == null) {
            return;
        }

        if (!this.canUnpack(box)) {
            return;
        }

        // Chr 1 appends copies and leaves the register unchanged; other codes move the children
        // themselves, empty the register and then run afterUnpackage.
        if (cmd == 1) {
            this.getCurList().nodes.addRange(PageNode.copyList(box.getChildren()));
            return;
        }

        this.getCurList().nodes.addRange(box.getChildren());
        this.setBox((BoxNode) null);
        this.afterUnpackage();
    }

    /**
     * No extra work after unpacking in this engine.
     */
    @Override
    protected void afterUnpackage() {
    }

    @Override
    protected void normalParagraph() {
        super.normalParagraph();
        // After the base reset, any interline penalty array is also cleared by assigning a null
        // shape to its location.
        if (this.getState().getInterLinePenalties() != null) {
            this.getState().assignShape(this.getState().getInterLinePenaltiesLocation(), (ParagraphShape) null);
        }
    }

    @Override
    protected void storeBox(int boxContext) {
        // boxContext comes from boxFlag: register plus 1073741824 for a local assignment, or plus
        // 1073774592 for a global one. The two offsets differ by 32768, one more than the largest
        // register, so the ranges cannot overlap. For a global box 300, m is 300 and the global
        // flag is true.
        int m = (boxContext < 1073774592) ? boxContext - 1073741824 : boxContext - 1073774592;
        // Registers from 256 on get a sparse entry of kind 4, created if needed, so the define
        // call has a place to store the box.
        IfFunction def = (m < 256) ? null
                : this.getState().sparseArrays.find(4, (short) m, true);
        this.getState().define(def, this.getState().getBoxBase() + m,
                new BoxValue(119, (BoxNode) this.getCurBox()),
                boxContext >= 1073774592);
    }

    // A trailing math node of subtype 3 is skipped when looking for the last node.
    @Override
    protected int findLastNodeIndex() {
        // Nodes [A, M] with M a subtype-3 math node give index 0; [M] alone and an empty list give
        // -1.
        int results = this.getCurList().nodes.size();
        PageNode lastItem = (results == 0) ? null : this.getCurList().nodes.get(results - 1);
        if ((lastItem != null) && (lastItem.getType() == 9)
                && (((MathNode) lastItem).subtype == 3)) {
            return (results == 1) ? -1 : results - 2;
        }

        return results - 1;
    }

    @Override
    protected void removeLastBox(int arg) {
        // When the node cannot be removed nothing changes; otherwise the removed box becomes the
        // current box with its shift reset to 0.
        BoxNode[] q = new BoxNode[]{null};
        if (!this.removeNodeAt(arg, q)) {
            return;
        }

        this.setCurBox((ListNode) q[0]);
        ((BoxNode) this.getCurBox()).shiftAmount = 0;
    }

    /**
     * Walks from index 0 to chr, jumping over the replacement nodes counted by each discretionary
     * node; if chr falls at the end of such a group, false is returned and nothing is removed. For
     * [glue, disc with replaceCount 2, x, y, box] and chr 4, the walk goes 0, 1 then 4 and removes
     * the box; with chr 3 it returns false.
     */
    private boolean removeNodeAt(int chr, BoxNode[] p) {
        p[0] = null;
        int u = 0;
        boolean rLast;
        do {
            rLast = false;
            int t = u;
            PageNode item = this.getCurList().nodes.get_Item(u);
            if (item.getType() == 7) {
                t += ((DiscretionaryNode) item).replaceCount;
                if (t == chr) {
                    return false;
                }
            } else if (item.getType() == 9 && ((MathNode) item).subtype == 2) {
                // rLast is reset on each step, so it reports only whether the last node walked
                // before chr was a subtype-2 math node.
                rLast = true;
            }

            u = t + 1;
        }
        while (u < chr);
        // The node at chr is cast to BoxNode, so the caller must point at a box.
        p[0] = (BoxNode) this.getCurList().nodes.get_Item(chr);
        this.getCurList().nodes.removeAt(chr);
        if ((chr == this.getCurList().nodes.size()) && rLast) {
            this.getState().getPrinter().confusion("tail1");
        }

        // After a subtype-2 math node, the node that followed the box is removed too, leaving the
        // list without the remaining half of the pair.
        if (rLast) {
            this.getCurList().nodes.removeRange(chr, 1);
        }

        return true;
    }

    @Override
    protected void appendMark() {
        // Class 0 unless the chr is non-zero, in which case a register number is scanned as the
        // class.
        short d = 0;
        if (this.getCurrent().chr != 0) {
            this.scanRegisterNumber();
            d = (short) this.getCurVal();
        }

        // The base appendMark is expected to add the MarkNode at the end of the current list,
        // which is where its class is set.
        super.appendMark();
        ((MarkNode) this.getCurList().nodes.get_Item(this.getCurList().nodes.size() - 1)).setMarkClass(d);
    }

    void pushEnabledState() {
        this.pushStateChecked(true);
    }

    /**
     * With enabled true and TeXXeT off nothing is pushed; otherwise 0 is pushed as a base marker.
     */
    void pushStateChecked(boolean enabled) {
        if (enabled && !this.getState().isTeXXeTEnabled()) {
            return;
        }

        this.pushStateValue(0);
    }

    private void pushStateValue(int value) {
        stateStack.add(Integer.valueOf(value));
    }

    /**
     * Pushes the end type that a begin node of this subtype must match, as computed by
     * MathNode.endTypeFor.
     */
    void pushEncodedState(int encoded) {
        pushStateValue(MathNode.endTypeFor(encoded));
    }

    void popStateValue() {
        stateStack.removeAt(stateStack.size() - 1);
    }

    int peekStateValue() {
        return stateStack.get_Item(stateStack.size() - 1).intValue();
    }

    @Override
    protected int getLrBoxDirection() {
        // Reads the top of the LR box stack: values 8 and above mean -1, smaller ones 1, and an
        // empty stack 0.
        if (this.getCurList().lrBoxStack.size() == 0) {
            return 0;
        }

        return (this.getCurList().lrBoxStack.get_Item(this.getCurList().lrBoxStack.size() - 1).intValue() >= 8) ? -1
                : 1;
    }

    /**
     * Builds an empty line box with the just box's width, shift and glue setting. Its two children
     * are the left and right skips, each replaced by a zero kern when it is GlueSpec.ZERO, so
     * appendDisplay can read them at indices 0 and 1.
     */
    private HBoxNode createFractionBox() {
        List list = new List<PageNode>();
        list.add((this.getState().getLeftSkip() == GlueSpec.ZERO)
                ? new KernNode(0)
                : GlueNode.fromParameter(this.getState().getLeftSkip(), GlueSubtype.LEFT_SKIP));
        list.add((this.getState().getRightSkip() == GlueSpec.ZERO)
                ? new KernNode(0)
                : GlueNode.fromParameter(this.getState().getRightSkip(), GlueSubtype.RIGHT_SKIP));
        HBoxNode box = new HBoxNode(this.getLineBreaker().getJustBox().width);
        box.shiftAmount = this.getLineBreaker().getJustBox().shiftAmount;
        box.setChildren(list);
        box.glueSet = this.getLineBreaker().getJustBox().glueSet;
        box.glueSign = this.getLineBreaker().getJustBox().glueSign;
        box.glueOrder = this.getLineBreaker().getJustBox().glueOrder;
        return box;
    }

    @Override
    protected List<PageNode> prepareDisplay(int[] curStyle,
                                            HBoxNode[] newMlist, int[] fractionRule) {
        // Sets the three outputs: the empty line box, a start offset, and the direction in
        // curStyle. For a non-negative direction the offset is the shift plus two quads, and the
        // just box's own children are returned.
        newMlist[0] = this.createFractionBox();
        fractionRule[0] = this.getLineBreaker().getJustBox().shiftAmount;
        curStyle[0] = this.getLrBoxDirection();
        if (curStyle[0] >= 0) {
            fractionRule[0] += 2
                    * this.getState()
                    .getFonts().getFont(this.getState().getCurrentFont())
                    .getMetrics().getQuad();
            return this.getLineBreaker().getJustBox().getChildren();
        }

        // For a negative direction the offset is mirrored: shift 10, width 300 and quad 10 give
        // -310 + 20 = -290. The copied nodes are bracketed by math nodes of subtypes 6 and 7, and
        // crampedStyle is set to 1.
        fractionRule[0] = -fractionRule[0] - this.getLineBreaker().getJustBox().width;
        List newList = new List<PageNode>();
        newList.add(new MathNode(0, 6));
        this.copyNodes(this.getLineBreaker().getJustBox().getChildren(), 0, newList, new MathNode(0, 7));
        this.crampedStyle = 1;
        fractionRule[0] += 2
                * this.getState()
                .getFonts().getFont(this.getState().getCurrentFont())
                .getMetrics().getQuad();
        if (this.getState().isTeXXeTEnabled()) {
            this.pushEnabledState();
        }

        return newList;
    }

    // Copies the nodes from index m on that can appear in a display line, then appends p.
    private void copyNodes(List<PageNode> q, int m,
                           List<PageNode> x, PageNode p) {
        // Boxes are copied without children and glue without its leader; types 2, 6, 8, 9, 11 and
        // 100 are copied whole, and every other type is left out. p is always added last.
        for (int u = m; u < q.size(); u++) {
            PageNode child = q.get_Item(u);
            PageNode r = null;
            boolean skip = true;
            switch (child.getType()) {
                case 0:
                case 1:
                    r = child.copy();
                    ((BoxNode) r).getChildren().clear();
                    break;
                case 2:
                case 6:
                case 9:
                case 11:
                    r = child.copy();
                    break;
                case 8:
                    r = child.copy();
                    break;
                case 10:
                    r = child.copy();
                    ((GlueNode) r).leader = null;
                    break;
                case 100:
                    r = child.copy();
                    break;
                default:
                    skip = false;
                    break;
            }

            if (skip) {
                x.add(r);
            }

        }

        x.add(p);
    }

    @Override
    protected List<PageNode> handleMathNode(
            List<PageNode> q, int[] curStyle,
            int[] p, boolean[] d) {
        // Handles the math node at index curStyle[0]. With TeXXeT off, subtype 4 or more sets p[0]
        // to 1073741823 and d[0] to true. With it on, a begin node pushes its end type and, when
        // its direction differs from crampedStyle, the rest of the segment is reversed and
        // curStyle[0] becomes -1.
        MathNode disc = (MathNode) q.get_Item(curStyle[0]);
        if (!this.getState().isTeXXeTEnabled()) {
            if (disc.subtype >= 4) {
                p[0] = 1073741823;
                d[0] = true;
            }

            return q;
        } else if (!disc.isEnd()) {
            this.pushEncodedState(disc.subtype);
            if (disc.getDirection() != this.crampedStyle) {
                q = this.reverseSegment(q, curStyle[0]);
                curStyle[0] = -1;
            }

            return q;
        } else if (this.peekStateValue() == disc.endType()) {
            this.popStateValue();
        } else if (disc.subtype > 4) {
            p[0] = 1073741823;
            d[0] = true;
        }

        return q;
    }

    // Reverses the nodes after the given index up to the matching end node.
    private List<PageNode> reverseSegment(List<PageNode> q, int oldStyle) {
        // Nodes are prepended one by one, so they come out reversed and the edge node, added
        // first, ends up last. Math nodes are tracked against stateStack: begins push and ends
        // pop. Unmatched ends and begins of the new direction at the outer level become kerns of
        // the same width, and nested pairs stay with their subtypes shifted by one. For [B, a, b,
        // E] with oldStyle 0 and a matching E, the result is [b, a, edge].
        EdgeNode child = new EdgeNode(this.crampedStyle, 0);
        List newList = new List<PageNode>();
        newList.add(child);
        int u = oldStyle + 1;
        this.crampedStyle = this.getOppositeStyle();
        boolean prevListHasU = false;
        PageNode disc = null;
        int numAssestsUnbalanced = 0;
        int numOpenBraces = 0;
        while (u < q.size()) {
            disc = q.get_Item(u);
            if (disc.getType() != 9) {
                newList.add(0, disc);
                ++u;
                continue;
            }

            MathNode enc = (MathNode) disc;
            if (enc.isEnd()) {
                // An end node that does not match the stack top becomes a kern, and the count is
                // kept for resetLrState.
                if (this.peekStateValue() != enc.endType()) {
                    disc = new KernNode(enc.width);
                    ++this.pendingCount;
                } else {
                    this.popStateValue();
                    if (numOpenBraces > 0) {
                        --numOpenBraces;
                        --enc.subtype;
                    } else {
                        // The matching end of the segment itself: the scan stops here and the end
                        // node is not copied.
                        if (numAssestsUnbalanced <= 0) {
                            prevListHasU = true;
                            break;
                        }

                        --numAssestsUnbalanced;
                        disc = new KernNode(enc.width);
                    }
                }
            } else {
                this.pushEncodedState(enc.subtype);
                if ((numOpenBraces <= 0)
                        && (enc.getDirection() == this.crampedStyle)) {
                    disc = new KernNode(enc.width);
                    ++numAssestsUnbalanced;
                } else {
                    ++numOpenBraces;
                    ++enc.subtype;
                }
            }

            newList.add(0, disc);
            ++u;
        }

        // The edge node takes the end node's width, and the nodes after that end are appended in
        // their original order; nodes at or before oldStyle are not part of the result.
        if (prevListHasU) {
            child.setWidth(((MathNode) disc).width);
            newList.addRange(q.getRange(u + 1, q.size() - u - 1));
        }

        return newList;
    }

    @Override
    protected int handleEdgeNode(PageNode p) {
        switch (p.getType()) {
            // A type 14 edge node restores the direction it recorded and returns its edge
            // distance; every other type returns 0.
            case 14: {
                EdgeNode style = (EdgeNode) p;
                this.crampedStyle = style.getDirection();
                return style.getEdgeDistance();
            }
            default:
                return 0;
        }
    }

    @Override
    protected void resetLrState(int[] p) {
        // Does nothing when TeXXeT is off. Otherwise the stack is emptied, any pending mismatches
        // are reported by setting p[0] to 1073741823, and the direction returns to 0.
        if (!this.getState().isTeXXeTEnabled()) {
            return;
        }

        while (stateStack.size() > 0) {
            this.popStateValue();
        }

        if (this.pendingCount != 0) {
            p[0] = 1073741823;
            this.pendingCount = 0;
        }

        this.crampedStyle = 0;
    }

    @Override
    protected void setPackedBox(int i, ListNode val) {
        // Remembers the last packed list and records the context code in the LAST_BOX_CONTEXT
        // parameter.
        this.getCurList().setLastPacked(val);
        this.getState().setIntParam(IntParam.LAST_BOX_CONTEXT, i);
    }

    @Override
    protected ListNode getPackedBox(int i) {
        // Only context 203 has a stored box; any other value gives null.
        if (i == 203) {
            return this.getCurList().getLastPacked();
        }
        return null;
    }

    @Override
    protected void setDirection(ListNode insertion,
                                ListNode.Kind t) {
        insertion.setKind(t);
    }

    @Override
    protected void beginDisplay() {
        // The saved list is created after the base set-up, so it is empty at the start of each
        // display.
        super.beginDisplay();
        this.savedNodes = new List<PageNode>();
    }

    @Override
    protected void finishDisplay(Ref<List<PageNode>> pre,
                                 Ref<List<PageNode>> post) {
        // The base work runs first; post is then replaced by the saved list and the field cleared.
        super.finishDisplay(pre, post);
        post.value = this.savedNodes;
        this.savedNodes = null;
    }

    @Override
    protected int adjustIndent(int parent, int q) {
        // For a negative display direction the indent is mirrored: parent 20 and q 5 give -25.
        return (this.getState().getDisplayDirection() < 0) ? -parent - q : parent;
    }

    @Override
    protected void mergeNodeLists(List<PageNode> p,
                                  List<PageNode> preNodeList) {
        // After the base merge, any nodes left in preNodeList are appended to the current list.
        super.mergeNodeLists(p, preNodeList);
        if (preNodeList.size() > 0) {
            this.getCurList().nodes.addRange(preNodeList);
        }
    }

    @Override
    protected List<PageNode> finishIncompleatNoad(Noad lrMode) {
        // The current list becomes the denominator. Without a right delimiter the result is the
        // noad alone. Otherwise the numerator's prefix up to delimPointer inclusive is moved out,
        // after checking that it starts with a type 30 node, and the result is that prefix, the
        // noad, then lrMode.
        this.getCurList().incompleatNoad.setDenominator(new SubMathList(this.getCurList().nodes));
        if (lrMode == null) {
            List list = new List<PageNode>();
            list.add(this.getCurList().incompleatNoad);
            return list;
        }
        List l = ((SubMathList) this.getCurList().incompleatNoad.getNumerator()).getList().getRange(0,
                (this.getCurList().getDelimPointer() < 0) ? 1 : (this.getCurList().getDelimPointer() + 1));
        if (((PageNode) l.get(0)).getType() != 30
                || (this.getCurList().getDelimPointer() == -1)) {
            this.getState().getPrinter().confusion("right");
        }

        ((SubMathList) this.getCurList().incompleatNoad.getNumerator()).getList().removeRange(0, this.getCurList().getDelimPointer() + 1);
        l.add(this.getCurList().incompleatNoad);
        l.add(lrMode);
        return l;
    }

    /// <summary>
    /// Handles \left, \middle and \right in math mode.
    /// </summary>
    @Override
    protected void mathLeftRight() {
        // chr 30 opens, 1 is a middle delimiter and 31 closes. A middle or right delimiter outside
        // group 16 is an error in group 15, after its delimiter has been scanned and discarded,
        // and goes to offSave otherwise.
        char c = this.getCurrent().chr;
        if ((c != 30) && this.getState().getCurGroup() != 16) {
            if (this.getState().getCurGroup() == 15) {
                this.scanDelimiter(false);
                this.getState().getPrinter().printError("Extra ").printEsc((c == 1) ? "middle" : "right");
                this.getState().getPrinter().help(
                        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l.lI("I'm ignoring a \\{0} that had no matching \\left.",
                        new Object[]{(c == 1) ? "middle" : "right"}), true).error();
                return;
            }

            this.offSave();
            return;
        }

        Noad curGroup = new Noad((c == 30) ? 30 : 31);
        curGroup.setContent(this.scanDelimiter(false));
        if (c == 1) {
            curGroup.setSubtype(1);
        }

        List nodes;
        // A left delimiter starts a new list; a middle or right one finishes the open list and
        // closes its group with unsave.
        if (c == 30) {
            nodes = new List<PageNode>();
            nodes.add(curGroup);
        } else {
            nodes = this.finMList(curGroup);
            this.getState().unsave();
        }

        // Left and middle open group 16 and record the position of the delimiter they added, which
        // finishIncompleatNoad later uses to split the list; a right delimiter wraps the finished
        // list in a type 23 noad.
        if (c != 31) {
            this.pushMath(16);
            this.getCurList().nodes.addRange(nodes);
            this.getCurList().setDelimPointer(this.getCurList().nodes.size() - 1);
            return;
        }

        Noad innerNoad = new Noad(23);
        innerNoad.setContent(new SubMathList(nodes));
        this.getCurList().nodes.add(innerNoad);
    }

    @Override
    protected int boxFlag(int prefix) {
        // Encodes the register in curVal with a local or global offset; storeBox decodes it by the
        // same two constants.
        return this.getCurVal()
                + (this.isGlobal(prefix) ? 1073774592 : 1073741824);
    }

    /// <summary>
    /// Assigns a token list to a token parameter or register.
    /// </summary>
    @Override
    protected void assignToks(int prefix) {
        // The current cs is saved because scanning the value may change it, and it is put back
        // before scanToks.
        int curCl = this.getCurrent().cs;
        IfFunction saCase = null;
        // For a token register a shorthand entry is used directly; otherwise registers above 255
        // get a sparse entry of kind 5, created if needed, and lower ones turn chr into the
        // location toksBase plus the number.
        if (this.getCurrent().cmd == 71) {
            if (this.getCurrent().sparseEntry != null) {
                saCase = this.getCurrent().sparseEntry;
            } else {
                this.scanRegisterNumber();
                if (this.getCurVal() > 255) {
                    saCase = this.getState().sparseArrays.find(5, (short) this.getCurVal(), true);
                } else {
                    this.getCurrent().chr = (char) (this.getState().getToksBase() + this.getCurVal());
                }
            }
        }

        char oldSetting = this.getCurrent().chr;
        this.scanOptionalEquals();
        this.getNonBlankNonRelaxToken();
        // When the value is another token parameter or register, its list is shared rather than
        // scanned; a null or empty source stores the same CommandValue(101, -1) as an empty
        // assignment.
        if (this.getCurrent().cmd != 1 && (this.getCurrent().cmd == 71 || this.getCurrent().cmd == 72)) {
            List xRef_p;
            if (this.getCurrent().cmd != 71) {
                xRef_p = this.getState().getToks(this.getCurrent().chr);
            } else if (this.getCurrent().sparseEntry != null) {
                xRef_p = ((TokenListValue) this.getCurrent().sparseEntry.getValue()).getTokens();
            } else {
                this.scanRegisterNumber();
                if (this.getCurVal() < 256) {
                    xRef_p = this.getState().getToks(this.getState().getToksBase()
                            + this.getCurVal());
                } else {
                    IfFunction u = this.getState().sparseArrays.find(5, (short) this.getCurVal(),
                            false);
                    xRef_p = (u == null) ? null : ((TokenListValue) u.getValue()).getTokens();
                }
            }

            this.getState().define(saCase, oldSetting, (xRef_p != null && xRef_p.size() != 0)
                    ? new TokenListValue(111, xRef_p) : new CommandValue(101, -1), this.isGlobal(prefix));
            return;
        }

        this.getState().backInput(this.getCurrent().tok);
        this.getCurrent().cs = curCl;
        this.scanToks(false, false);
        if (this.getDefRef().size() == 0) {
            this.getState().define(saCase, oldSetting, new CommandValue(101, -1), this.isGlobal(prefix));
            return;
        }

        // A non-empty list assigned to the output routine location, and not to a sparse register,
        // is wrapped in an extra pair of brace tokens before it is stored.
        if ((oldSetting == this.getState().getOutputRoutineLocation()) && (saCase == null)) {
            this.getDefRef().insertItem(0, new CharToken('{', 1));
            this.getDefRef().add(new CharToken('}', 2));
        }

        this.getState().define(saCase, oldSetting, new TokenListValue(111, this.getDefRef()),
                this.isGlobal(prefix));
    }

    @Override
    protected void shorthandDefine(int chrCode,
                                   int curLevel, int gLevel) {
        this.scanRegisterNumber();
        if (this.getCurVal() <= 255) {
            this.shorthandDefineBasic(chrCode, curLevel,
                    gLevel);
            return;
        }

        // Registers up to 255 use the base definition. For higher ones the kind is chrCode minus
        // 2, capped at 5: chrCode 4 gives 2 and chrCode 6 gives 5. The created entry goes into the
        // command, so later uses reach the register through sparseEntry.
        int saNum = chrCode - 2;
        if (saNum > 3) {
            saNum = 5;
        }

        IfFunction sa = this.getState().sparseArrays.find(saNum, (short) this.getCurVal(),
                true);
        this.getState().defineCommand(curLevel, new CommandValue((saNum == 5 ? 71 : 89), sa),
                this.isGlobal(gLevel));
    }

    @Override
    protected void letCurrent(int a, int cit) {
        // A name that carries a sparse entry keeps that entry in its copy, so the new name refers
        // to the same register.
        if (this.getCurrent().sparseEntry == null) {
            this.getState().defineCommand(
                    a,
                    new CommandValue(this.getCurrent().cmd, this.getCurrent().chr),
                    this.isGlobal(cit));
            return;
        }

        this.getState().defineCommand(
                a,
                new CommandValue(this.getCurrent().cmd, this.getCurrent().sparseEntry),
                this.isGlobal(cit));
    }

    /// <summary>
    /// Carries out \advance, \multiply and \divide on registers and parameters.
    /// </summary>
    @Override
    protected void doRegisterCommand(int prefix) {
        // oldSetting 89 is a direct assignment, 90 adds, 91 multiplies, and higher codes divide.
        // For the arithmetic forms, an internal parameter (cmd 73 to 76) gives its location and
        // level directly; any other token than a register is an error and nothing changes.
        int p = -1;
        IfFunction q = null;
        int valueOfItem = 0;
        GlueSpec valueOfNum = null;
        int oldSetting = this.getCurrent().cmd;
        int level;
        found:
        {
            if (oldSetting != 89) {
                this.getXToken();
                if ((this.getCurrent().cmd >= 73) && (this.getCurrent().cmd <= 76)) {
                    p = this.getCurrent().chr;
                    level = this.getCurrent().cmd - 73;
                    break found;
                }

                if (this.getCurrent().cmd != 89) {
                    this.getState().getPrinter().printError("You can't use `").printCommand(this.getCurrent()).print("' after ")
                            .printCmdChr(oldSetting, 0);
                    this.getState().getPrinter().help("I'm forgetting what you said and not changing anything.",
                            true);
                    this.getState().getPrinter().error();
                    return;
                }
            }

            // A register comes either from a shorthand's entry or from a scanned number: above 255
            // a sparse entry of this level is created, otherwise the base location is used.
            if (this.getCurrent().sparseEntry != null) {
                q = this.getCurrent().sparseEntry;
                level = q.getKind();
            } else {
                level = this.getCurrent().chr;
                this.scanRegisterNumber();
                if (this.getCurVal() > 255) {
                    q = this.getState().sparseArrays.find(level, (short) this.getCurVal(),
                            true);
                } else {
                    p = this.registerLocation(level);
                }
            }
        }

        // The old value is read before the operand is scanned, so advancing register 5 holding 7
        // by 3 stores 10.
        if (level < 2) {
            valueOfItem = (q != null)
                    ? ((IntValue) q.getValue()).getValue()
                    : this.getState().getIntEquiv(p);
        } else {
            valueOfNum = (q != null) ? ((GlueValue) q.getValue()).getValue()
                    : this.getState().getGlueEquiv(p);
        }

        if (oldSetting == 89) {
            this.scanOptionalEquals();
        } else {
            this.scanKeyword("by");
        }

        this.arithError = false;
        boolean[] isL = new boolean[]{this.arithError};
        // The one-element arrays carry the overflow flag and the division remainder out of the
        // MathUtil and GlueSpec calls.
        int[] valueAdd = new int[]{this.remainder};
        if (oldSetting < 91) {
            if (level < 2) {
                if (level == 0) {
                    this.scanInt();
                } else {
                    this.scanNormalDimen();
                }

                if (oldSetting == 90) {
                    this.setCurVal(this.getCurVal() + valueOfItem);
                }
            } else {
                this.scanGlue(level);
                if (oldSetting == 90) {
                    this.setCurGlue(GlueSpec.add(this.getCurGlue(), valueOfNum));
                }
            }
        } else {
            this.scanInt();
            if (level < 2) {
                this.setCurVal(
                        (oldSetting == 91) ? (level == 0) ? MathUtil.multiplyIntegers(valueOfItem,
                                this.getCurVal(), isL) : MathUtil.multiplyAndAdd(valueOfItem, this.getCurVal(), 0,
                                isL) : MathUtil.divideWithRemainder(valueOfItem, this.getCurVal(), isL,
                                valueAdd));
            } else {
                this.setCurGlue(
                        (oldSetting == 91) ? GlueSpec.multiply(valueOfNum,
                                this.getCurVal(), isL) : GlueSpec.divide(valueOfNum,
                                this.getCurVal(), isL));
            }

            this.arithError = isL[0];
            this.remainder = valueAdd[0];
        }

        // On overflow an error is printed and the register keeps its old value.
        if (this.arithError) {
            this.getState().getPrinter().printError("Arithmetic overflow");
            this.getState().getPrinter().help("I can't carry out that multiplication or division,",
                    true).helpLine("since the result is out of range.");
            this.getState().getPrinter().error();
            return;
        }

        // Glue results pass through trapZeroGlue before they are stored.
        if (level >= 2) {
            this.trapZeroGlue();
        }

        this.getState().define(q, p, (level < 2) ? new IntValue(this.getCurVal())
                : new GlueValue(117, this.getCurGlue()),
                this.isGlobal(prefix));
    }

    @Override
    protected String getPrefixDescription(boolean isLong) {
        return super.getPrefixDescription(isLong) + " or \\protected";
    }

    @Override
    protected void printPrefixError() {
        this.getState().getPrinter().printEsc("long").print("' or `").printEsc("outer")
                .print("' or `").printEsc("protected").print("' with `").printCommand(this.getCurrent())
                .printChar('\'');
    }

    @Override
    protected void traceCommand() {
        // Commands are shown only at tracing levels above 2.
        if (this.getState().getTracingCommands() > 2) {
            this.showCurCmdChr();
        }
    }

    // Prefix values from 8 on mark the definition as protected.
    @Override
    protected void markProtected(int prefix) {
        // The marker is put first in defRef, which is the position isProtectedMacro checks.
        if (prefix >= 8) {
            this.getDefRef().add(0, LexerToken.PROTECTED);
        }
    }

    @Override
    protected boolean assignExtended(byte codeMax) {
        // Only code 2 is handled: a value between the batch and error-stop ordinals becomes the
        // new interaction mode, and any other value is reported with an error. Both paths return
        // true, while other codes return false.
        switch (codeMax) {
            case 2:
                if ((this.getCurVal() >= InteractionMode.BatchMode.ordinal())
                        && (this.getCurVal() <= InteractionMode.ErrorStopMode.ordinal())) {
                    this.getCurrent().chr = (char) this.getCurVal();
                    this.newInteraction();
                    return true;
                }

                this.getState().getPrinter().printError("Bad interaction mode");
                this.getState().getPrinter().help("Modes are 0=batch, 1=nonstop, 2=scroll, and",
                        true).helpLine("3=errorstop. Proceed, and I'll ignore this case.");
                this.getState().getPrinter().intError(this.getCurVal());
                return true;
            default:
                return false;
        }
    }

    @Override
    protected ParagraphShape readPenaltyArray(int x, int m) {
        // Locations above the paragraph shape store penalty arrays: entry 0 is the count m,
        // followed by m scanned integers. For m 2 with 100 and 200 the values are [2, 100, 200],
        // the layout that fetchLastItem reads for cmd 84.
        if (x <= this.getState().getParShapeLocation()) {
            return super.readPenaltyArray(x, m);
        }

        ParagraphShape j = new ParagraphShape(m);
        j.getValues().add(Integer.valueOf(m));
        for (int k = 1; k <= m; k++) {
            this.scanInt();
            j.getValues().add(Integer.valueOf(this.getCurVal()));
        }

        return j;
    }

    @Override
    protected void showExtended(boolean condLevel) {
        // Chr 4 shows the save groups and then the code range given by getBaseCode and
        // getLimitCode. Chr 6 ends the show only when showIfs returns true, and other codes go to
        // the base engine.
        switch (this.getCurrent().chr) {
            case 4:
                this.getState().showSaveGroups();
                this.getState().printRange(this.getShowTarget(), this.getBaseCode(),
                        this.getLimitCode());
                this.endShow(condLevel);
                break;
            case 6:
                if (this.getState().showIfs()) {
                    this.endShow(condLevel);
                }

                break;
            default:
                super.showExtended(condLevel);
                break;
        }
    }

    @Override
    protected void clearLrBoxStack() {
        if (this.getCurList().lrBoxStack.size() > 0) {
            this.getCurList().lrBoxStack.clear();
        }
    }

    @Override
    protected void resetAfterOperation(byte curOperation) {
        // Any operation other than 1 resets the last-operation marker to -1.
        if (curOperation != 1) {
            this.getState().setLastOperation(-1);
        }
    }

    @Override
    protected void finalCleanup() {
        // Marks held in sparse arrays are destroyed after the base clean-up, and the root is
        // deleted only when that pass returns true; the stored node lists are then cleared.
        super.finalCleanup();
        if (this.getState().sparseArrays.getRoot() != null
                && this.getState().sparseArrays.process(MarkAction.DestroyMarks)) {
            this.getState().sparseArrays.deleteRoot();
        }

        this.nodeListsByKind.clear();
    }

    @Override
    protected OutputContext createChild() {
        // The child shares this engine's context, file resolver, options, printer output and
        // format state, while its own expression stack, state stack and node lists start empty.
        ETeXEngine engine = new ETeXEngine(this.getContext(), this.getFileResolver(),
                this.getOptions());
        engine.getState().getPrinter()
                .setOutput(this.getState().getPrinter().getOutput());
        engine.setFormatState(this.getFormatState());
        return engine;
    }
}
