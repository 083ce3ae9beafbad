/*
 * Holds the changing state of a typesetting job on top of TexState: a stack of input levels (text
 * lines or token lists), a stack of conditionals, a stack of alignment states, and the tracing and
 * error state. It reports on all of these through one shared TexPrinter. The current input,
 * conditional and alignment each live in their own field while the enclosing ones sit on stacks,
 * so each push saves the current object first and each pop replaces it. Text inputs opened by
 * beginInputLevel record the group level and conditional index they started at; onRestore,
 * endConditional and reportIncompleteEnd compare against these to warn when a group or conditional
 * ends in a different file. finishParsingOptions unwinds all input levels and reports what is
 * still open, while writeFormatDump and walkNodeList write and read the equivalents as runs of
 * distinct and repeated entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tex;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericStringList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

class TypesetEngine extends TexState {

    static final int maxErrors = 200;

    /**
     * Input stack size at which pushInputLevel reports exceeded capacity; it is checked only when
     * a push sets a new maximum depth.
     */
    static final int maxStackSize = 5000;

    /**
     * Cap on currentInputLevel; beginInputLevel checks it before incrementing, so the counter is
     * compared while it still holds the old depth.
     */
    private final static int maxNestingDepth = 10;

    static final int maxLineLength = 75;

    /**
     * 2^30; saved values from here on are shown as set-box operations.
     */
    static final int setBoxFlag = 0x40000000;

    /**
     * 2^30 + 2^15; saved values from here on are shown as global set-box operations.
     */
    static final int globalBoxFlag = 0x40008000;

    /**
     * The printer shared by every trace, warning and context display; it is built with a reference
     * back to this engine.
     */
    private final TexPrinter writer;
    private final CommandHandler commandHandler;
    /**
     * The job's date as given in the options; currentTime returns it unless it is the very epoch
     * object.
     */
    private final Date startDate;
    /**
     * The cumulative number of bytes written
     * to or read from streams.
     */
    private long byteCount = 0;
    /**
     * Line buffers keyed by the current input index; beginInputLevel seeds each new text level
     * with GlyphNode.EMPTY, and the glyph-node setters replace the entry rather than change it in
     * place.
     */
    private Dictionary2<Integer, GlyphNode> glyphNodes = new Dictionary2<>();
    private int level = 0;
    /**
     * One queue of pending lines per startTextInput call; nextInputLine dequeues from the top
     * queue, and clearInputBuffer pops the whole queue when that text level ends.
     */
    private GenericList2<GenericStringList<String>> inputFileNames = new GenericList2<>();
    /**
     * reduceTraceLevel lowers this from 19 to 18 when online tracing is off, and
     * finishParsingOptions briefly sets it to 17 to print its closing hint.
     */
    private int tracingLevel = 17;
    private ErrorMode errorMode = ErrorMode.ErrorStopMode;
    private boolean interactive = true;
    private ErrorState errorState;
    /**
     * The single slot where reduceTraceLevel and showInputStack park tracingLevel;
     * restoreTraceLevel copies it back, so each reduce must be matched by a restore before the
     * next reduce, or the outer value is lost.
     */
    private int savedTraceLevel;
    /**
     * Enclosing input levels only; the active level is always currentInput, which is never on this
     * stack.
     */
    private final GenericList2<InputLevel> inputStack = new GenericList2<>();
    /**
     * Highest input stack size seen since the last resetInputState.
     */
    private int maxStackDepth = 0;
    private InputLevel currentInput = new InputLevel();
    /**
     * Number of text input levels opened by beginInputLevel and not yet ended; it serves as the
     * key into inputStartLevels and conditionalLevels.
     */
    private int currentInputLevel = 0;
    /**
     * Counts the "( " markers that startTextInput prints; finishParsingOptions prints one " )" for
     * each.
     */
    private int openGroups = 0;
    /**
     * Fonts keyed by the current input index, the same key used for glyphNodes.
     */
    private final Dictionary2<Integer, FontRef> fontMap = new Dictionary2<>();
    private int savedLine = 0;
    /**
     * For each text level index k, the savedLine value at the moment level k was opened, so entry
     * k+1 holds the line reached in level k when it opened its inner level.
     */
    private final Dictionary2<Integer, Integer> lineNumbers = new Dictionary2<>();
    /**
     * Token lists keyed by consecutive integers; a kind-5 token list records the count at
     * insertion, and endGroupDefinition trims back to it.
     */
    private Dictionary2<Integer, GenericList<Token>> outputLists = new Dictionary2<>();
    /**
     * Current depth of alignment nesting.
     */
    private int alignDepth = 0;
    /**
     * Current logical nesting depth of the input state.
     */
    private int currentDepth;
    /**
     * Per text level index, a flag that beginInputLevel initialises to false in primitive mode.
     */
    private Map<Integer, Boolean> flaggedLevels = new HashMap<>();
    /**
     * Per text level index, the group level at which that input began; onRestore and
     * reportIncompleteEnd compare it with the current group level.
     */
    private Map<Integer, Integer> inputStartLevels = new HashMap<>();
    /**
     * Per text level index, the conditional stack index at which that input began, starting at -1
     * for index 0 after resetInputState.
     */
    private Map<Integer, Integer> conditionalLevels = new HashMap<>();
    /**
     * The innermost conditional; conditionalStack holds the ones it is nested in, beginning with
     * this initial placeholder.
     */
    private ConditionalLevel currentConditional = new ConditionalLevel();
    private GenericList2<ConditionalLevel> conditionalStack = new GenericList2<>();
    private int pendingDepth;
    /**
     * The active alignment state; its limit starts at 1000000 and is moved by appendTokenBuffered
     * and checked by endGroupDefinition.
     */
    private ParagraphState currentAlignment = new ParagraphState();
    private GenericList2<ParagraphState> alignmentStack = new GenericList2<>();
    private String sourceName;
    /**
     * Sentinel that currentTime compares by identity with startDate.
     */
    static Date epoch = new GregorianCalendar(1970, Calendar.FEBRUARY, 1)
            .getTime();

    /**
     * Passes the job flag to TexState together with whether the configured font is absent or a
     * FontData. In tracing mode it names the source " (INITEX)", loads character strings,
     * primitives and strings, and throws InitFailureException if the character strings fail to
     * load. The command handler is created last, after the printer and these tables exist.
     */
    TypesetEngine(ParseContext parseContext, SourceFile sourceFile,
                  JobOptions jobOptions) {
        super(jobOptions.getOptions().getFlag(),
                jobOptions.getOptions().getFont() == null
                        || jobOptions.getOptions().getFont() instanceof FontData);
        errorState = ErrorState.FatalErrorStop;
        writer = new TexPrinter(this, parseContext, jobOptions);
        if (isTracing()) {
            sourceName = " (INITEX)";
        }
        startDate = jobOptions.getDateTime();
        // The starting source is stored on the initial input level before any initialisation reads
        // it.
        setCurrentSource(sourceFile);
        if (isTracing()) {
            if (!writer.initCharStrings()) {
                throw new InitFailureException();
            }
            initPrimitives();
            initStrings();

        }
        commandHandler = new CommandHandler(this, jobOptions);
    }

    /**
     * Gets the line writer.
     */
    TexPrinter getWriter() {
        return writer;
    }

    /**
     * Gets the base system date and time.
     */
    @Override
    Date currentTime() {
        // Uses reference equality, so only the epoch object itself falls back to the base class
        // time; an equal but separate Date is returned as is.
        return startDate == epoch ? super.currentTime() : startDate;
    }

    /**
     * Gets the cumulative number of bytes written
     * to or read from streams.
     */
    long getByteCount() {
        return byteCount;
    }

    /**
     * Gets the current nesting depth for conditionals.
     */
    int getConditionalCount() {
        // Counts the saved enclosing conditionals only; currentConditional is not on the stack.
        return conditionalStack.size();
    }

    Map<Integer, String[]> getArgumentMap() {
        return null;
    }

    int getTracingLevel() {
        return tracingLevel;
    }

    void setTracingLevel(int value) {
        tracingLevel = value;
    }

    /**
     * Gets an error handling mode.
     */
    ErrorMode getErrorMode() {
        return errorMode;
    }

    /**
     * Sets an error handling mode.
     */
    void setErrorMode(ErrorMode value) {
        errorMode = value;
    }

    boolean isInteractive() {
        return interactive;
    }

    void setInteractive(boolean value) {
        interactive = value;
    }

    /**
     * Gets the state of the job with respect to errors.
     */
    ErrorState getErrorState() {
        return errorState;
    }

    /**
     * Sets the state of the job with respect to errors.
     */
    void setErrorState(ErrorState value) {
        errorState = value;
    }

    /**
     * Each glue accessor below reads or writes one slot of the TexState glue table under a
     * GlueSubtype key, with no checking of its own.
     */
    GlueSpec getStretchParam() {
        return getGlue(GlueSubtype.STRETCH);
    }

    GlueSpec getShrinkParam() {
        return getGlue(GlueSubtype.SHRINK);
    }

    GlueSpec getFilParam() {
        return getGlue(GlueSubtype.FIL);
    }

    GlueSpec getFillParam() {
        return getGlue(GlueSubtype.FILL);
    }

    GlueSpec getCategoryParam() {
        return getGlue(GlueSubtype.CATEGORY);
    }

    GlueSpec getMathParam() {
        return getGlue(GlueSubtype.MATH);
    }

    GlueSpec getLineParam() {
        return getGlue(GlueSubtype.LINE);
    }

    GlueSpec getBoxParam() {
        return getGlue(GlueSubtype.BOX);
    }

    GlueSpec getGlueParam() {
        return getGlue(GlueSubtype.GLUE);
    }

    GlueSpec getMarkParam() {
        return getGlue(GlueSubtype.MARK);
    }

    GlueSpec getDimenParam() {
        return getGlue(GlueSubtype.DIMEN);
    }

    void setDimenParam(GlueSpec value) {
        setGlue(GlueSubtype.DIMEN, value);
    }

    GlueSpec getCountParam() {
        return getGlue(GlueSubtype.COUNT);
    }

    GlueSpec getSpaceParam() {
        return getGlue(GlueSubtype.SPACE);
    }

    GlueSpec getEndParam() {
        return getGlue(GlueSubtype.END);
    }

    GlueSpec getDefParam() {
        return getGlue(GlueSubtype.DEF);
    }

    GlueSpec getWidthParam() {
        return getGlue(GlueSubtype.WIDTH);
    }

    GlueSpec getTokenParam() {
        return getGlue(GlueSubtype.TOKEN);
    }

    GlueSpec getNameParam() {
        return getGlue(GlueSubtype.NAME);
    }

    /**
     * Each token-list accessor below resolves an index through TexState and returns the list
     * stored there.
     */
    GenericList<Token> getCurrentTokens() {
        return getTokenListAt(getCurrentGlyphNodeIndex());
    }

    GenericList<Token> getAlignTokens() {
        return getTokenListAt(getAlignTokenIndex());
    }

    GenericList<Token> getOutputTokens() {
        return getTokenListAt(getOutputTokenIndex());
    }

    GenericList<Token> getCurrentOutputTokens() {
        return getTokenListAt(getCurrentOutputTokenIndex());
    }

    GenericList<Token> getCurrentTokensAt() {
        return getTokenListAt(getCurrentTokensAtIndex());
    }

    GenericList<Token> getEveryVboxTokens() {
        return getTokenListAt(getEveryVboxIndex());
    }

    GenericList<Token> getEveryJobTokens() {
        return getTokenListAt(getEveryJobIndex());
    }

    GenericList<Token> getEveryCrTokens() {
        return getTokenListAt(getEveryCrIndex());
    }

    GenericList<Token> getErrorHelpTokens() {
        return getTokenListAt(getErrorHelpIndex());
    }

    GenericList<Token> getEveryEofTokens() {
        return getTokenListAt(getEveryEofIndex());
    }

    /**
     * The integer parameter accessors below read or write PageParam slots directly; the tracing
     * settings further down read SettingParam slots through getSetting instead.
     */
    int getPretolerance() {
        return getIntParam(PageParam.PRETOLERANCE);
    }

    int getTolerance() {
        return getIntParam(PageParam.TOLERANCE);
    }

    int getLinePenalty() {
        return getIntParam(PageParam.LINE_PENALTY);
    }

    int getHyphenPenalty() {
        return getIntParam(PageParam.HYPHEN_PENALTY);
    }

    int getExHyphenPenalty() {
        return getIntParam(PageParam.EX_HYPHEN_PENALTY);
    }

    int getClubPenalty() {
        return getIntParam(PageParam.CLUB_PENALTY);
    }

    int getWidowPenalty() {
        return getIntParam(PageParam.WIDOW_PENALTY);
    }

    int getDisplayWidowPenalty() {
        return getIntParam(PageParam.DISPLAY_WIDOW_PENALTY);
    }

    int getBrokenPenalty() {
        return getIntParam(PageParam.BROKEN_PENALTY);
    }

    int getBinOpPenalty() {
        return getIntParam(PageParam.BIN_OP_PENALTY);
    }

    int getRelPenalty() {
        return getIntParam(PageParam.REL_PENALTY);
    }

    int getPreDisplayPenalty() {
        return getIntParam(PageParam.PRE_DISPLAY_PENALTY);
    }

    int getPostDisplayPenalty() {
        return getIntParam(PageParam.POST_DISPLAY_PENALTY);
    }

    int getInterLinePenalty() {
        return getIntParam(PageParam.INTER_LINE_PENALTY);
    }

    int getDoubleHyphenDemerits() {
        return getIntParam(PageParam.DOUBLE_HYPHEN_DEMERITS);
    }

    int getFinalHyphenDemerits() {
        return getIntParam(PageParam.FINAL_HYPHEN_DEMERITS);
    }

    int getAdjDemerits() {
        return getIntParam(PageParam.ADJ_DEMERITS);
    }

    int getMag() {
        return getIntParam(PageParam.MAG);
    }

    void setMag(int value) {
        setIntParam(PageParam.MAG, value);
    }

    int getDelimiterFactor() {
        return getIntParam(PageParam.DELIMITER_FACTOR);
    }

    int getLooseness() {
        return getIntParam(PageParam.LOOSENESS);
    }

    int getTime() {
        return getIntParam(PageParam.TIME);
    }

    int getDay() {
        return getIntParam(PageParam.DAY);
    }

    int getMonth() {
        return getIntParam(PageParam.MONTH);
    }

    int getYear() {
        return getIntParam(PageParam.YEAR);
    }

    int getShowBoxBreadth() {
        return getIntParam(PageParam.SHOW_BOX_BREADTH);
    }

    int getShowBoxDepth() {
        return getIntParam(PageParam.SHOW_BOX_DEPTH);
    }

    int getHbadness() {
        return getIntParam(PageParam.HBADNESS);
    }

    int getVbadness() {
        return getIntParam(PageParam.VBADNESS);
    }

    void setVbadness(int value) {
        setIntParam(PageParam.VBADNESS, value);
    }

    int getPausing() {
        return getIntParam(PageParam.PAUSING);
    }

    int getTracingOnline() {
        return getIntParam(PageParam.TRACING_ONLINE);
    }

    void setTracingOnline(int value) {
        setIntParam(PageParam.TRACING_ONLINE, value);
    }

    int getTracingMacros() {
        return getIntParam(PageParam.TRACING_MACROS);
    }

    int getTracingStats() {
        return getIntParam(PageParam.TRACING_STATS);
    }

    void setTracingStats(int value) {
        setIntParam(PageParam.TRACING_STATS, value);
    }

    int getTracingParagraphs() {
        return getIntParam(PageParam.TRACING_PARAGRAPHS);
    }

    int getTracingPages() {
        return getIntParam(PageParam.TRACING_PAGES);
    }

    int getTracingOutput() {
        return getIntParam(PageParam.TRACING_OUTPUT);
    }

    int getTracingLostChars() {
        return getIntParam(PageParam.TRACING_LOST_CHARS);
    }

    int getTracingCommands() {
        return getIntParam(PageParam.TRACING_COMMANDS);
    }

    private int getTracingRestores() {
        return getIntParam(PageParam.TRACING_RESTORES);
    }

    private int getTracingAssigns() {
        return getSetting(SettingParam.TRACING_ASSIGNS);
    }

    private int getTracingGroups() {
        return getSetting(SettingParam.TRACING_GROUPS);
    }

    private int getTracingNesting() {
        return getSetting(SettingParam.TRACING_NESTING);
    }

    int getPreDisplayDirection() {
        return getSetting(SettingParam.PRE_DISPLAY_DIRECTION);
    }

    int getLastLineFit() {
        return getSetting(SettingParam.LAST_LINE_FIT);
    }

    int getSavingVdiscards() {
        return getSetting(SettingParam.SAVING_VDISCARDS);
    }

    int getSavingHyphCodes() {
        return getSetting(SettingParam.SAVING_HYPH_CODES);
    }

    /**
     * Count register zero; hasTokenCountAtZero is true only for a positive value, so zero and
     * negative both give false.
     */
    int getTokenCountAtZero() {
        return getCount(0);
    }

    boolean hasTokenCountAtZero() {
        return getTokenCountAtZero() > 0;
    }

    int getUcHyph() {
        return getIntParam(PageParam.UC_HYPH);
    }

    int getOutputPenalty() {
        return getIntParam(PageParam.OUTPUT_PENALTY);
    }

    int getMaxDeadCycles() {
        return getIntParam(PageParam.MAX_DEAD_CYCLES);
    }

    int getHangAfter() {
        return getIntParam(PageParam.HANG_AFTER);
    }

    int getFloatingPenalty() {
        return getIntParam(PageParam.FLOATING_PENALTY);
    }

    int getGlobalDefs() {
        return getIntParam(PageParam.GLOBAL_DEFS);
    }

    int getCurFam() {
        return getIntParam(PageParam.CUR_FAM);
    }

    int getEscapeChar() {
        return getIntParam(PageParam.ESCAPE_CHAR);
    }

    int getDefaultHyphenChar() {
        return getIntParam(PageParam.DEFAULT_HYPHEN_CHAR);
    }

    int getDefaultSkewChar() {
        return getIntParam(PageParam.DEFAULT_SKEW_CHAR);
    }

    int getEndLineChar() {
        return getIntParam(PageParam.END_LINE_CHAR);
    }

    int getNewLineChar() {
        return getIntParam(PageParam.NEW_LINE_CHAR);
    }

    void setNewLineChar(int value) {
        setIntParam(PageParam.NEW_LINE_CHAR, value);
    }

    int getLanguage() {
        return getIntParam(PageParam.LANGUAGE);
    }

    int getLeftHyphenMin() {
        return getIntParam(PageParam.LEFT_HYPHEN_MIN);
    }

    int getRightHyphenMin() {
        return getIntParam(PageParam.RIGHT_HYPHEN_MIN);
    }

    int getHoldingInserts() {
        return getIntParam(PageParam.HOLDING_INSERTS);
    }

    int getErrorContextLines() {
        return getIntParam(PageParam.ERROR_CONTEXT_LINES);
    }

    /**
     * The dimension accessors below read or write ImageOptions slots through getDimen and
     * setDimen.
     */
    int getParIndent() {
        return getDimen(ImageOptions.PAR_INDENT);
    }

    int getMathSurround() {
        return getDimen(ImageOptions.MATH_SURROUND);
    }

    int getLineSkipLimit() {
        return getDimen(ImageOptions.LINE_SKIP_LIMIT);
    }

    int getHsize() {
        return getDimen(ImageOptions.HSIZE);
    }

    int getVsize() {
        return getDimen(ImageOptions.VSIZE);
    }

    int getMaxDepth() {
        return getDimen(ImageOptions.MAX_DEPTH);
    }

    int getSplitMaxDepth() {
        return getDimen(ImageOptions.SPLIT_MAX_DEPTH);
    }

    int getBoxMaxDepth() {
        return getDimen(ImageOptions.BOX_MAX_DEPTH);
    }

    int getHfuzz() {
        return getDimen(ImageOptions.HFUZZ);
    }

    int getVfuzz() {
        return getDimen(ImageOptions.VFUZZ);
    }

    void setVfuzz(int value) {
        setDimen(ImageOptions.VFUZZ, value);
    }

    int getDelimiterShortfall() {
        return getDimen(ImageOptions.DELIMITER_SHORTFALL);
    }

    int getNullDelimiterSpace() {
        return getDimen(ImageOptions.NULL_DELIMITER_SPACE);
    }

    int getScriptSpace() {
        return getDimen(ImageOptions.SCRIPT_SPACE);
    }

    int getPreDisplaySize() {
        return getDimen(ImageOptions.PRE_DISPLAY_SIZE);
    }

    int getDisplayWidth() {
        return getDimen(ImageOptions.DISPLAY_WIDTH);
    }

    int getDisplayIndent() {
        return getDimen(ImageOptions.DISPLAY_INDENT);
    }

    int getOverfullRule() {
        return getDimen(ImageOptions.OVERFULL_RULE);
    }

    void setOverfullRule(int value) {
        setDimen(ImageOptions.OVERFULL_RULE, value);
    }

    int getHangIndent() {
        return getDimen(ImageOptions.HANG_INDENT);
    }

    int getHOffset() {
        return getDimen(ImageOptions.H_OFFSET);
    }

    int getVOffset() {
        return getDimen(ImageOptions.V_OFFSET);
    }

    int getEmergencyStretch() {
        return getDimen(ImageOptions.EMERGENCY_STRETCH);
    }

    /**
     * Gets the {@link GlyphNode} at index 0, or <c>null</c> if not set.
     */
    GlyphNode getCurrentGlyphNodeZero() {
        // Checks containsKey first, so an absent entry yields null instead of whatever get_Item
        // does for a missing key.
        return glyphNodes.containsKey(0)
                ? glyphNodes.get_Item(0)
                : null;
    }

    /**
     * Gets the saved input levels followed by the current one at index 0.
     */
    GenericList<InputLevel> getOutputLists() {
        // Builds a new list from the saved levels and inserts the live currentInput at index 0.
        // Callers reverse it, which puts the live level at the last index; that index equals
        // getInputStackSize(), so walking currentDepth downward from there visits ever outer
        // levels.
        GenericList levels = new GenericList<InputLevel>(inputStack);
        levels.insertItem(0, currentInput);

        return levels;
    }

    /**
     * Reverses the input levels and returns the one at the current depth.
     */
    InputLevel getCurrentOutputList() {
        // With currentDepth equal to getInputStackSize() this returns the live level; smaller
        // depths return saved ones.
        GenericList levels = getOutputLists();
        levels.reverse();

        return (InputLevel) levels.get_Item(currentDepth);
    }

    /**
     * Gets the current maximum stack depth.
     */
    int getMaxStackDepth() {
        return maxStackDepth;
    }

    /**
     * Gets the current input stack size.
     */
    int getInputStackSize() {
        return inputStack.size();
    }

    int getInputMode() {
        return currentInput.mode;
    }

    void setInputMode(int value) {
        currentInput.mode = value;
    }

    /**
     * Gets the current index.
     */
    int getCurrentIndex() {
        // The level field is shared: for a text level it holds the input index, for a token-list
        // level the kind, so setCurrentIndex and setCurrentKind write the same slot.
        return currentInput.level;
    }

    /**
     * Sets the current index.
     */
    void setCurrentIndex(int value) {
        currentInput.level = value;
    }

    /**
     * Gets the current limit.
     */
    int getCurrentLimit() {
        return currentInput.limit;
    }

    /**
     * Sets the current limit.
     */
    void setCurrentLimit(int value) {
        currentInput.limit = value;
    }

    /**
     * Gets the current location.
     */
    int getCurrentLocation() {
        // In mode 0 (token list) this is the size of the token list; otherwise it is the stored
        // size.
        return currentInput.getSize();
    }

    /**
     * Sets the current location.
     */
    void setCurrentLocation(int value) {
        currentInput.setSize(value);
    }

    /**
     * Gets the current state.
     */
    int getCurrentState() {
        return currentInput.state;
    }

    /**
     * Sets the current state.
     */
    void setCurrentState(int value) {
        currentInput.state = value;
    }

    /**
     * Gets the current source.
     */
    SourceFile getCurrentSource() {
        return currentInput.source;
    }

    /**
     * Sets the current source.
     */
    void setCurrentSource(SourceFile value) {
        currentInput.source = value;
    }

    /**
     * Gets the number of open groups.
     */
    int getOpenGroupCount() {
        return openGroups;
    }

    /**
     * Sets the number of open groups.
     */
    void setOpenGroupCount(int value) {
        openGroups = value;
    }

    /**
     * Gets the saved line.
     */
    int getSavedLine() {
        return savedLine;
    }

    /**
     * Sets the saved line.
     */
    void setSavedLine(int value) {
        savedLine = value;
    }

    /**
     * Determines whether the current input has neither a source nor a state.
     */
    boolean isAtTokenEnd() {
        // True for a text level with no source and state 0, such as the one beginInputLevel leaves
        // behind.
        return currentInput.source == null && currentInput.state == 0;
    }

    /**
     * Gets the current font.
     */
    FontRef getCurrentFont() {
        // Keyed by getCurrentIndex, which is an input index only while the live level is a text
        // level.
        return fontMap.get_Item(getCurrentIndex());
    }

    /**
     * Sets the current font.
     */
    void setCurrentFont(FontRef value) {
        fontMap.set_Item(getCurrentIndex(), value);
    }

    /**
     * Gets the current token list.
     */
    GenericList<Token> getCurrentTokenList() {
        return currentInput.tokens;
    }

    /**
     * Sets the current token list.
     */
    void setCurrentTokens(GenericList<Token> value) {
        currentInput.tokens = value;
    }

    /**
     * Gets the current kind.
     */
    int getCurrentKind() {
        return currentInput.getLevel();
    }

    /**
     * Sets the current kind.
     */
    void setCurrentKind(int value) {
        currentInput.setLevel(value);
    }

    int getCurrentPosition() {
        return currentInput.width;
    }

    void setCurrentPosition(int value) {
        currentInput.width = value;
    }

    int getCurrentEnd() {
        return currentInput.height;
    }

    void setCurrentEnd(int value) {
        currentInput.height = value;
    }

    /**
     * Gets the current depth of alignment nesting.
     */
    int getAlignDepth() {
        return alignDepth;
    }

    /**
     * Sets the current depth of alignment nesting.
     */
    void setAlignDepth(int value) {
        alignDepth = value;
    }

    /**
     * Returns the number of stored output lists.
     */
    int getBoxCount() {
        return outputLists.size();
    }

    /**
     * Gets the limit of current alignment.
     */
    int getAlignLimit() {
        return currentAlignment.limit;
    }

    /**
     * Sets the limit of current alignment.
     */
    void setAlignLimit(int value) {
        currentAlignment.limit = value;
    }

    /**
     * Gets the current logical nesting depth of the input state.
     */
    int getCurrentDepth() {
        return currentDepth;
    }

    /**
     * Sets the current logical nesting depth of the input state.
     */
    void setCurrentDepth(int value) {
        currentDepth = value;
    }

    /**
     * Gets a value indicating whether the current level is flagged.
     */
    boolean isCurrentFlagged() {
        // Reads the flag that beginInputLevel stores for each new text level in primitive mode.
        return flaggedLevels.get(currentInput.level);
    }

    /**
     * Sets a value indicating whether the current level is flagged.
     */
    void setCurrentFlagged(boolean value) {
        flaggedLevels.put(currentInput.level, value);
    }

    /**
     * Returns the index of the last saved {@link ConditionalLevel}, or -1 if there is none.
     */
    private int getLastConditionalIndex() {
        // Both branches give size minus one, so an empty stack yields -1 and three saved
        // conditionals yield 2.
        return conditionalStack.size() == 0 ? -1 : conditionalStack.size() - 1;
    }

    /**
     * Gets the last saved {@link ConditionalLevel}.
     */
    ConditionalLevel getCurrentConditional() {
        // Returns the top saved conditional, not currentConditional; finishParsingOptions loops
        // until this is null.
        return conditionalStack.size() == 0 ? null : conditionalStack.peek();
    }

    /**
     * Gets the current conditional kind.
     */
    int getConditionalKind() {
        return currentConditional.getKind();
    }

    /**
     * Sets the current conditional kind.
     */
    void setConditionalKind(int value) {
        currentConditional.setKind(value);
    }

    int getConditionalLine() {
        return currentConditional.getLine();
    }

    int getConditionalLocation() {
        return currentConditional.getLocation();
    }

    /**
     * Returns a copy of the saved {@link ConditionalLevel} instances.
     */
    GenericList<ConditionalLevel> getConditionalCopy() {
        return new GenericList<ConditionalLevel>(conditionalStack);
    }

    /**
     * Gets the current pending depth.
     */
    int getPendingDepth() {
        return pendingDepth;
    }

    /**
     * Sets the current pending depth.
     */
    void setPendingDepth(int value) {
        pendingDepth = value;
    }

    GenericList<PageNode> getAlignTokensList() {
        return currentAlignment.getItems();
    }

    void setAlignTokensList(GenericList<PageNode> value) {
        currentAlignment.setItems(value);
    }

    /**
     * Gets the count.
     */
    int getAlignCount() {
        return currentAlignment.count;
    }

    /**
     * Sets the count.
     */
    void setAlignCount(int value) {
        currentAlignment.count = value;
    }

    /**
     * Gets the width.
     */
    int getAlignWidth() {
        return currentAlignment.width;
    }

    /**
     * Sets the width.
     */
    void setAlignWidth(int value) {
        currentAlignment.width = value;
    }

    int getAlignStart() {
        return currentAlignment.start;
    }

    void setAlignStart(int value) {
        currentAlignment.start = value;
    }

    GenericList<PageNode> getAlignDeferred() {
        return currentAlignment.deferred;
    }

    void setAlignDeferred(GenericList<PageNode> value) {
        currentAlignment.deferred = value;
    }

    /**
     * Gets the source name.
     */
    String getSourceName() {
        return sourceName;
    }

    /**
     * Sets the source name.
     */
    void setSourceName(String value) {
        sourceName = value;
    }

    /**
     * Gets a value indicating whether the current input is enabled.
     */
    boolean isCurrentSkipping() {
        // Returns the enabled flag; addByteCount adds bytes only while it is true.
        return currentInput.isEnabled();
    }

    /**
     * Sets a value indicating whether the current input is enabled.
     */
    void setCurrentSkipping(boolean value) {
        currentInput.setEnabled(value);
    }

    @Override
    void reportMessage(String text) {
        writer.reportMessage(text);
    }

    @Override
    void setControlCode(String text, int delta) {
        // Forwards to the printer's capacity report, with delta as the limit shown.
        writer.capacityExceeded(text, delta);
    }

    /**
     * Gets the {@link CommandHandler}.
     */
    CommandHandler getCommandHandler() {
        return commandHandler;
    }

    void setCommandHandlerLevel(int newLevel) {
        beginGroup(newLevel);
    }

    void flushPending() {
        endGroup();
    }

    GlyphNode getCurrentGlyphNode() {
        return glyphNodes.get_Item(getCurrentIndex());
    }

    void setCurrentGlyphNode(GlyphNode value) {
        glyphNodes.set_Item(getCurrentIndex(), value);
    }

    void appendChar(int glyph, int codePoint, char space) {
        // GlyphNode.appendChar returns a node, which replaces the stored entry; the old node is
        // not kept.
        setCurrentGlyphNode(getCurrentGlyphNode().appendChar(glyph, codePoint, space));
    }

    void emitCurrentChar() {
        // Appends the end-of-line character, using the current location as the glyph argument and
        // 1 as the code point argument.
        appendChar(getCurrentLocation(), 1, (char) getEndLineChar());
    }

    boolean applyFont(boolean throwError) {
        return loadFontGlyph(getCurrentFont(), throwError);
    }

    /**
     * On a null result the stored glyph node is left unchanged and false is returned.
     */
    boolean loadFontGlyph(FontRef fontRef, boolean throwError) {
        GlyphNode glyphNode = TexPrinter.loadFontGlyph(fontRef, throwError);
        if (glyphNode == null) {
            return false;
        }

        setCurrentGlyphNode(glyphNode);
        return true;
    }

    boolean pushString(String value) {
        // The new node is stored even when it is null; the null check then reports failure.
        setCurrentGlyphNode(writer.createGlyphNode(value));
        if (getCurrentGlyphNode() == null) {
            return false;
        }

        return true;
    }

    void reduceTraceLevel() {
        savedTraceLevel = tracingLevel;
        if (getTracingOnline() > 0
                || tracingLevel != 19) {
            return;
        }

        tracingLevel--;
        if (errorState == ErrorState.Spotless) {
            errorState = ErrorState.WarningIssued;
        }
    }

    void restoreTraceLevel(boolean fromNewLine) {
        // Ends any partial line before the trace level is put back.
        writer.printOnNewLine("");
        if (fromNewLine) {
            writer.startNewLine();
        }

        tracingLevel = savedTraceLevel;
    }

    /**
     * Processes a {@link Token}.
     */
    @Override
    protected void appendToken(Token x, boolean[] skipping) {
        // skipping is a one-element in/out flag. When set, the token goes to the front of the
        // current token list. Otherwise the token is pushed as its own back-up level, and the flag
        // is refreshed from isPrimitiveMode for the caller.
        if (skipping[0]) {
            getCurrentTokenList().insertItem(0, x);
        } else {
            appendTokenBuffered(x);
            skipping[0] = isPrimitiveMode();
        }
    }

    /**
     * Traces a restored equivalent.
     */
    @Override
    protected void reportError(int commandCode, String description) {
        // Restore traces appear only when errors are interactive and tracingRestores is positive.
        if (isInteractiveError() && getTracingRestores() > 0) {
            printBracedMessage(commandCode, description);
        }
    }

    private void reportUnlessInactive(int commandCode, String position) {
        // The same braced trace as reportError, but gated by tracingAssigns instead of
        // tracingRestores.
        if (isInteractiveError() && getTracingAssigns() > 0) {
            printBracedMessage(commandCode, position);
        }
    }

    /**
     * Prints "{position equivalent}" between reduceTraceLevel and restoreTraceLevel, so the text
     * follows the lowered trace level.
     */
    private void printBracedMessage(int commandCode, String position) {
        reduceTraceLevel();
        writer.printChar('{').printString(position).printChar(' ');
        writer.printEquivalent(commandCode);
        writer.printChar('}');
        restoreTraceLevel(false);
    }

    /**
     * A true argument prints "leaving" and false prints "entering"; nothing is printed unless
     * errors are interactive and tracingGroups is positive.
     */
    private void printGroupEntry(boolean entering) {
        if (!isInteractiveError() || getTracingGroups() <= 0) {
            return;
        }

        reduceTraceLevel();
        writer
                .printChar('{')
                .printString(entering ? "leaving " : "entering ")
                .printGroupType(entering)
                .printChar('}');

        restoreTraceLevel(false);
    }

    @Override
    protected void debugNode(BoxNode p, String message) {
        // Box-level change traces are gated by tracingAssigns.
        if (!isInteractiveError() || getTracingAssigns() <= 0) {
            return;
        }

        writer.printBoxSpec(p, message);
    }

    @Override
    protected void debugNodeWarn(BoxNode p, String message) {
        if (isInteractiveError() && getTracingRestores() > 0) {
            writer.printBoxSpec(p, message);
        }
    }

    @Override
    protected void onPushed() {
        // Outside primitive mode nothing is recorded. Otherwise the current saved line goes into
        // saved slot 0, and the level is raised by one, which onRestore lowers again.
        if (!isPrimitiveMode()) {
            return;
        }

        setSaved(0, getSavedLine());
        setCurrentLevel(getCurrentLevel() + 1);
    }

    @Override
    protected void onPopped() {
        // onPopped passes false, which traces as "entering".
        if (!isPrimitiveMode()) {
            return;
        }

        printGroupEntry(false);
    }

    /**
     * Applies a definition change at the given {@code handle} according to the specified scope.
     *
     * @return A value indicating whether the existing definition was kept.
     */
    @Override
    protected boolean changeDefinition(int handle, Definition definition, boolean isGlobal) {
        // Outside primitive mode it returns false with no trace. For a local change whose existing
        // definition isSameAs the new one, it traces "reassigning", destroys the existing
        // definition and returns true. Every other case traces "changing" or "globally changing"
        // and returns false.
        if (!isPrimitiveMode()) {
            return false;
        }

        if (!isGlobal) {
            Definition existing = getEquivalent(handle);
            if (existing.isSameAs(definition, false)) {
                reportUnlessInactive(handle, "reassigning");
                destroyDefinition(existing);
                return true;
            }
        }

        reportUnlessInactive(handle, (isGlobal ? "globally " : "") + "changing");
        return false;
    }

    @Override
    protected void reportIntoChange(int handle) {
        if (isPrimitiveMode()) {
            reportUnlessInactive(handle, "into");
        }
    }

    @Override
    protected void onRestore(SaveRecord altSource) {
        // Traces the group as leaving, then checks whether the current text input started at this
        // group level. If it did, the group closes in a different input than it opened, and
        // reportEndOfFile moves the recorded start level outward before the level is decremented.
        if (!isPrimitiveMode()) {
            return;
        }

        printGroupEntry(true); // leaving

        if (inputStartLevels.get(currentInputLevel) == getCurrentGroupLevel()) {
            reportEndOfFile(altSource);
        }

        setCurrentLevel(getCurrentLevel() - 1);
    }

    void applyChange(BoxNode source, int handle, Definition definition) {
        applyChange(source, handle, definition, false);
    }

    void applyChange(BoxNode source, int handle, Definition definition, boolean global) {
        // A null source takes the equivalent-table path; a box node takes the global or local
        // path.
        if (source == null) {
            defineEquivalent(handle, definition, global);
            return;
        }

        if (global) {
            applyGlobalChange(source, definition);
            return;
        }

        applyLocalChange(source, definition);
    }

    /**
     * If the existing definition accepts the change through applyChange, only "reassigning" is
     * traced. Otherwise the entry is saved for restoration, unless its kind already equals the
     * current mode, which marks an entry changed at this level and already saved. It then takes
     * the new definition and the current mode as its kind.
     */
    private void applyLocalChange(BoxNode source, Definition definition) {
        source.clearSpace();
        if (source.getDefinition().applyChange(definition)) {
            debugNode(source, "reassigning");
            EqTable.update(source);
            return;
        }

        debugNode(source, "changing");
        if (source.getKind() != getCurrentMode()) {
            saveEquivalent(source);
        }

        source.setDefinition(definition);
        source.setKind(getCurrentMode());
        debugNode(source, "into");
        EqTable.update(source);
    }

    private void applyGlobalChange(BoxNode source, Definition definition) {
        // Global changes set the kind to 1 and save nothing, so no restore will undo them when the
        // group closes.
        source.clearSpace();
        debugNode(source, "globally changing");
        source.setKind((byte) 1);
        source.setDefinition(definition);

        debugNode(source, "into");
        EqTable.update(source);
    }

    /**
     * Walks text levels from the innermost outward while each started at the current group level,
     * never reaching index 0, and moves each start level to altSource.groupLevel. With
     * tracingNesting on, it also finds, in the reversed level list, the nearest text level whose
     * index is at most blockIndex. If any such level has a source, the group ended in a different
     * file and a warning is printed.
     */
    private void reportEndOfFile(SaveRecord altSource) {
        GenericList levels = getOutputLists();
        levels.reverse();

        int blockIndex = currentInputLevel;
        int firstIndex = levels.size() - 1;
        boolean foreignSource = false;
        while (inputStartLevels.get(blockIndex) == getCurrentGroupLevel()
                && blockIndex > 0) {
            if (getTracingNesting() > 0) {
                // Skips token-list levels (mode 0) and text levels deeper than blockIndex; the
                // level field read here is the input index.
                while (((InputLevel) levels.get(firstIndex)).mode == 0
                        || ((InputLevel) levels.get(firstIndex)).level > blockIndex) {
                    firstIndex--;
                }

                if (((InputLevel) levels.get(firstIndex)).source != null) {
                    foreignSource = true;
                }
            }

            inputStartLevels.put(blockIndex, altSource.groupLevel);
            blockIndex--;
        }

        if (!foreignSource) {
            return;
        }

        writer
                .printOnNewLine("Warning: end of ")
                .printGroupType(true)
                .printString(" of a different file")
                .startNewLine();

        if (getTracingNesting() > 1) {
            showInputStack();
        }

        if (getErrorState() == ErrorState.Spotless) {
            setErrorState(ErrorState.WarningIssued);
        }
    }

    /**
     * Same walk as reportEndOfFile, but for conditionals: each text level that began at the
     * innermost conditional index is reassigned to the index one below, so it no longer matches
     * after this conditional ends.
     */
    private void reportEndOfConditional() {
        GenericList levels = getOutputLists();
        levels.reverse();

        int blockIndex = currentInputLevel;
        int index = levels.size() - 1;
        boolean foreignSource = false;
        while (conditionalLevels.get(blockIndex) == getLastConditionalIndex()) {
            if (getTracingNesting() > 0) {
                while (((InputLevel) levels.get(index)).mode == 0
                        || ((InputLevel) levels.get(index)).level > blockIndex) {
                    index--;
                }

                if (((InputLevel) levels.get(index)).source != null) {
                    foreignSource = true;
                }
            }

            conditionalLevels.put(blockIndex, getLastConditionalIndex() - 1);
            blockIndex--;
        }

        if (!foreignSource) {
            return;
        }

        // The warning names the conditional by its command code and line and gives the location
        // where it started.
        writer
                .printOnNewLine("Warning: end of ")
                .printCommandCode(105, getConditionalLine())
                .printLineEntry(getConditionalLocation())
                .printString(" of a different file")
                .startNewLine();

        if (getTracingNesting() > 1) {
            showInputStack();
        }

        if (getErrorState() == ErrorState.Spotless) {
            setErrorState(ErrorState.WarningIssued);
        }
    }

    /**
     * Warns about groups and conditionals that are left incomplete
     * at the end of the current input file.
     */
    void reportIncompleteEnd() {
        // Nothing is reported when tracingNesting is off, or when both the group level and the
        // conditional index still match what this input recorded at its start.
        if (getTracingNesting() <= 0
                || (inputStartLevels.get(currentInputLevel) == getCurrentGroupLevel()
                && conditionalLevels.get(currentInputLevel) == getLastConditionalIndex())) {
            return;
        }

        // Level, mode and saved previous value are changed while the groups are walked, and are
        // put back below before the conditionals are reported.
        int savedLevel = getCurrentLevel();
        byte savedMode = getCurrentMode();
        int savedPrev = getSavedPrev();
        setCurrentLevel(getCurrentGroupLevel());
        // Each pass lowers the mode by one and warns about one incomplete group, until the current
        // level equals the group level recorded when this input began.
        while (inputStartLevels.get(currentInputLevel) != getCurrentLevel()) {
            setCurrentMode((byte) (getCurrentMode() - 1));
            writer.printOnNewLine("Warning: end of file when ")
                    .printGroupType(true).printString(" is incomplete");
            printEndOf(false);
        }

        setCurrentLevel(savedLevel);
        setCurrentMode(savedMode);
        setSavedPrev(savedPrev);
        ConditionalLevel savedConditional = currentConditional;
        GenericList<ConditionalLevel> clist = getConditionalCopy();
        clist.reverse();
        // Conditionals are reported from the innermost, starting with currentConditional and
        // stepping down the reversed copy, until the index reaches the one this input recorded.
        int index = getLastConditionalIndex();
        while (conditionalLevels.get(currentInputLevel) != index) {
            writer
                    .printOnNewLine("Warning: end of file when ")
                    .printCommandCode(105, savedConditional.getLine());
            // Kind 2 marks a conditional already in its else branch, so "else" is printed after
            // its name.
            if (savedConditional.getKind() == 2) {
                writer.printEscapedString("else");
            }

            writer.printLineEntry(savedConditional.getLocation())
                    .printString(" is incomplete");

            savedConditional = clist.get(index--);
        }

        writer.startNewLine();
        if (getTracingNesting() > 1) {
            showInputStack();
        }

        if (getErrorState() == ErrorState.Spotless) {
            setErrorState(ErrorState.WarningIssued);
        }
    }

    /**
     * Gets the list with the index {@code i}.
     */
    GenericList<Token> getOutputList(int i) {
        return outputLists.get_Item(i);
    }

    /**
     * Sets the {@code text} with the index {@code i}.
     */
    void setOutputList(int i, GenericList<Token> text) {
        outputLists.set_Item(i, text);
    }

    private void describeCurrentSource(TextDescription td) {
        // Position -1 marks a level that has no file line to report.
        td.setPosition(-1);
        if (getCurrentSource() == null) {
            // With no source and state 0 the level is terminal or inserted input: "<*>" at depth
            // 0, "<insert>" deeper.
            if (isAtTokenEnd()) {
                writer
                        .printOnNewLine(
                                currentDepth == 0 ? "<*>" : "<insert> ")
                        .printChar(' ');

                td.setText(currentDepth == 0 ? "<*>" : "<insert>");
            } else {
                writer.printOnNewLine("<read ");
                td.setText("<read ");
                // State 17 shows "<read *>", and any other state n shows n - 1, so state 5 shows
                // "<read 4>".
                if (getCurrentState() == 17) {
                    writer.printChar('*');
                } else {
                    writer.printInt(getCurrentState() - 1);
                }

                td.setText(td.getText()
                        + (getCurrentState() == 17
                        ? "*"
                        : Integer.valueOf(getCurrentState() - 1)) + ">");

                writer
                        .printChar('>')
                        .printChar(' ');
            }
        } else if (getCurrentIndex() != currentInputLevel) {
            writer
                    .printOnNewLine("l.")
                    .printInt(lineNumbers.get_Item(getCurrentIndex() + 1))
                    .printChar(' ');

            td.setPosition(lineNumbers.get_Item(getCurrentIndex() + 1));
        } else {
            writer
                    .printOnNewLine("l.")
                    .printInt(getSavedLine())
                    .printChar(' ');

            td.setPosition(getSavedLine());
        }
    }

    /**
     * Maps the token-list kind to a context label. Kind 3 reads "<recently read>" once the read
     * position has reached the end of the list and "<to be read again>" before that. Kind 5 prints
     * the control sequence at the current position instead of a label, and unknown kinds print
     * "?".
     */
    private void describeCurrentKind(TextDescription td) {
        String message = null;
        switch (getCurrentKind()) {
            case 0: {
                message = "<argument> ";
                break;
            }

            case 1:
            case 2:
                message = "<template> ";
                break;

            case 3: {
                message = getCurrentLimit() == getCurrentTokenList()
                        .size()
                        ? "<recently read> "
                        : "<to be read again> ";

                break;
            }

            case 4: {
                message = "<inserted text> ";
                break;
            }

            case 5: {
                break;
            }

            case 6: {
                message = "<output> ";
                break;
            }

            case 7: {
                message = "<everypar> ";
                break;
            }

            case 8: {
                message = "<everymath> ";
                break;
            }

            case 9: {
                message = "<everydisplay> ";
                break;
            }

            case 10: {
                message = "<everyhbox> ";
                break;
            }

            case 11: {
                message = "<everyvbox> ";
                break;
            }

            case 12: {
                message = "<everyjob> ";
                break;
            }

            case 13: {
                message = "<everycr> ";
                break;
            }

            case 14: {
                message = "<mark> ";
                break;
            }

            case 15: {
                message = "<everyeof> ";
                break;
            }

            case 16: {
                message = "<write> ";
                break;
            }

            default: {
                message = "?";
                break;
            }
        }

        td.setKind(getCurrentKind());
        if (getCurrentKind() == 5) {
            writer
                    .startNewLine()
                    .printCsOrChar(getCurrentPosition());

            td.setText(writer.csToString(getCurrentPosition()));
        } else {
            writer.printOnNewLine(message);
            // The description keeps the label without its trailing space.
            td.setText(message.trim());
        }
    }

    /**
     * Prints the buffered characters of a text level up to the current location. The trailing
     * end-of-line character is left out: if the character at location 4 is the end-of-line
     * character, only 0 to 3 are printed, otherwise 0 to 4. A buffer-start mark is placed at the
     * limit position.
     */
    private int printTokenRange() {
        int[] thisListRange = new int[]{0};

        // The one-element array serves as an out parameter; its value is read right after
        // beginTracking and returned unchanged by both paths.
        writer.beginTracking(thisListRange);

        int listRange = thisListRange[0];
        if (getCurrentGlyphNode().isEmpty()) {
            return listRange;
        }

        int bound = getCurrentGlyphNode().getValue(getCurrentLocation())
                == getEndLineChar()
                ? getCurrentLocation()
                : getCurrentLocation() + 1;

        if (bound <= 0) {
            return listRange;
        }

        for (int i = 0; i <= bound - 1; i++) {
            if (i == getCurrentLimit()) {
                writer.markBufferStart();
            }

            writer.printCharCode(getCurrentGlyphNode().getValue(i));
        }

        return listRange;
    }

    private int printTokenList() {
        int[] thisListRange = new int[]{0};
        writer.beginTracking(thisListRange);

        int listRange = thisListRange[0];
        // The limit splits the list into the part already read and the part still to come; 100000
        // caps how much is printed.
        writer.printTokenList(getCurrentTokenList(), getCurrentLimit(),
                100000);

        return listRange;
    }

    /**
     * Shows the context of the active input levels.
     */
    void showInputStack() {
        // Walks from the live level (index getInputStackSize()) outward, printing each level's
        // context. It stops at the first text level that has a source and state 0, or at depth 0.
        // After getErrorContextLines outer levels have been shown, "..." is printed once and the
        // rest are skipped. currentInput and currentDepth are reassigned during the walk, and
        // currentInput is reset to the live level before returning.
        int remaining = -1;
        GenericList levels = getOutputLists();
        levels.reverse();

        // Print the set of token lists that are currently active.
        this.currentDepth = getInputStackSize();
        boolean finished = false;
        while (true) {
            currentInput = (InputLevel) levels.get_Item(currentDepth);
            // Since finished is false on every pass that reaches this line, this reduces to: a
            // text level that has a source in state 0, or any text level at depth 0.
            finished = !finished && getInputMode() != 0
                    && (getCurrentSource() != null && getCurrentState() == 0
                    || currentDepth == 0);
            if (currentDepth != getInputStackSize() && !finished
                    && remaining >= getErrorContextLines()) {
                if (remaining == getErrorContextLines()) {
                    writer.printOnNewLine("...");
                    remaining++;
                }
            } else if (currentDepth == getInputStackSize()
                    || getInputMode() != 0
                    || getCurrentKind() != 3
                    || getCurrentLimit() < getCurrentLocation()) {
                writer.resetPrintColumn();
                // Same single slot as reduceTraceLevel, so this display must not run inside an
                // open reduce/restore pair.
                savedTraceLevel = tracingLevel;
                TextDescription txt = new TextDescription();
                if (writer.getWriteStreams() != null) {
                    writer.getWriteStreams().getItems().add(txt);
                }

                int listRange;
                if (getInputMode() != 0) {
                    describeCurrentSource(txt);
                    listRange = printTokenRange();
                } else {
                    describeCurrentKind(txt);
                    listRange = printTokenList();
                }

                tracingLevel = savedTraceLevel;
                writer.printContext(listRange, txt);
                remaining++;
            }

            if (finished) {
                currentInput = (InputLevel) levels.get_Item(levels.size() - 1);
                return;
            }

            currentDepth = currentDepth - 1;
        }
    }

    /**
     * Pushes the current input state onto the stack.
     */
    void pushInputLevel() {
        // Raises the high-water mark before pushing. The capacity check runs only when a new
        // maximum is set, and fires when the size before this push equals maxStackSize. A copy of
        // currentInput is pushed, so later setter calls change the live level and not the saved
        // one, though both still share the token list and source.
        if (getInputStackSize() > maxStackDepth) {
            maxStackDepth = getInputStackSize();
            if (getInputStackSize() == maxStackSize) {
                writer.capacityExceeded("input stack size", maxStackSize);
            }
        }

        inputStack.push(currentInput.copy());
    }

    /**
     * Pops the current input from the stack.
     */
    private void popInputLevel() {
        // The live level is discarded and replaced by the saved copy.
        currentInput = inputStack.pop();
    }

    private void insertTokensFront(GenericList<Token> value) {
        // Kind 3 is the kind appendTokenBuffered uses for back-up tokens; insertTokensBack uses
        // kind 4, shown as inserted text.
        insertTokensAt(value, 3);
    }

    /**
     * Inserts the specified {@link Token} list in front of the current input.
     */
    void insertTokensBack(GenericList<Token> text) {
        insertTokensAt(text, 4);
    }

    void insertToken(Token t) {
        insertToken(t, 3);
    }

    void insertToken(Token t, int type) {
        GenericList list = new GenericList();
        list.addItem(t);
        insertTokensAt(list, type);
    }

    /**
     * Pushes the current input and makes the given list the live level of the given kind. Kinds
     * below 5 start reading at 0 with no trace. Kind 5 instead records the current output list
     * count in the end field, so endGroupDefinition can trim back to it. Higher kinds start at 0
     * and echo the list when tracingMacros exceeds 1.
     */
    void insertTokensAt(GenericList<Token> text, int kind) {
        pushInputLevel();
        setInputMode(0);
        setCurrentTokens(text);

        setCurrentKind(kind);
        if (kind < 5) {
            setCurrentLimit(0);
            return;
        }

        if (kind == 5) {
            setCurrentEnd(getBoxCount());
            return;
        }

        setCurrentLimit(0);

        // Show the text of the inserted token list to the user.
        if (getTracingMacros() <= 1) {
            return;
        }

        reduceTraceLevel();
        writer.printOnNewLine("");
        switch (kind) {
            case 14:
            {
                writer.printEscapedString("mark");
                break;
            }

            case 16:
            {
                writer.printEscapedString("write");
                break;
            }

            default: {
                // Other kinds are named by command 72 at an offset of kind - 6 from the current
                // glyph-node index, so kind 7 names the entry one past it.
                writer.printCommandCode(72, kind - 6 + getCurrentGlyphNodeIndex());
                break;
            }
        }

        writer
                .printString("->")
                .printTokenListAll(text);

        restoreTraceLevel(false);
    }

    /**
     * Finishes the current token list and pops its input level from the stack.
     */
    void endGroupDefinition() {
        // Kinds 3 and above need no cleanup except kind 5, which trims the output lists. Kind 1
        // stops the job if the alignment limit has dropped to 500000 or below, and otherwise
        // clears it to 0. Kinds 0 and 2 are only popped.
        if (getCurrentKind() >= 3) {
            if (getCurrentKind() == 5) {
                // Each pass removes the highest key, count - 1; with 5 lists and an end of 3, keys
                // 4 and 3 are removed.
                while (getBoxCount() > getCurrentEnd()) {
                    outputLists.removeItemByKey(getBoxCount() - 1);
                }
            }
        } else if (getCurrentKind() == 1) {
            if (currentAlignment.limit <= 500000) {
                writer
                        .emergencyStop("(interwoven alignment preambles are not allowed)");
            }

            currentAlignment.limit = 0;
        }

        popInputLevel();
        writer.printNewline();
    }

    /**
     * Pushes the specified {@link Token} back to be read again.
     */
    void appendTokenBuffered(Token value) {
        // Token-list levels already read to the end are ended first, except templates (kind 2), so
        // the back-up token does not stack on top of exhausted lists.
        while ((getInputMode() == 0
                && getCurrentLimit() == getCurrentLocation()
                && getCurrentKind() != 2)) {
            endGroupDefinition();
        }

        GenericList<Token> list = new GenericList<Token>();
        list.addItem(value);

        // Codes below 512 lower the alignment limit by one, codes from 512 to 767 raise it, and
        // 768 and above leave it alone.
        if (value.getCode() < 768) {
            if (value.getCode() < 512) {
                currentAlignment.limit--;
            } else {
                currentAlignment.limit++;
            }
        }

        // The token becomes a one-item kind-3 list read from position 0, so it is read before the
        // rest of the input.
        pushInputLevel();
        setInputMode(0);
        setCurrentTokens(list);
        setCurrentKind(3);
        setCurrentLimit(0);
    }

    void appendTokenWithTrace(Token token) {
        // Interactive printing is off while the token is pushed and back on afterwards.
        writer.setInteractive(false);
        appendTokenBuffered(token);
        writer.setInteractive(true);
        writer.endWithoutFlush();
    }

    void appendTokenDeferred(Token x) {
        writer.setInteractive(false);
        appendTokenBuffered(x);
        // Same as appendTokenWithTrace, but the pushed level is relabelled kind 4 so the context
        // shows it as inserted text.
        setCurrentKind(4);
        writer.setInteractive(true);
        writer.endWithoutFlush();
    }

    void beginInputLevel() {
        // The check happens before the increment, so it fires when a new level would go past
        // maxNestingDepth.
        if (currentInputLevel == maxNestingDepth) {
            writer.capacityExceeded("text input levels", maxNestingDepth);
        }

        currentInputLevel++;

        // The push happens after the increment, so the new live level takes the new index while
        // the saved copy keeps the old one.
        pushInputLevel();
        setCurrentIndex(currentInputLevel);
        int actualIndex = getCurrentIndex();
        // These three start values are what onRestore, endConditional and reportIncompleteEnd
        // later compare against for this input.
        if (isPrimitiveMode()) {
            flaggedLevels.put(actualIndex, false);
            inputStartLevels.put(actualIndex, getCurrentGroupLevel());
            conditionalLevels.put(actualIndex,
                    getLastConditionalIndex());
        }

        lineNumbers.set_Item(actualIndex, savedLine);
        glyphNodes.set_Item(actualIndex, GlyphNode.EMPTY);

        // A fresh text level has no source and state 0, which isAtTokenEnd treats as terminal
        // input until a caller sets a source.
        setInputMode(1);
        setCurrentSource((SourceFile) null);
        setCurrentState(0);
    }

    /**
     * Finishes the current input file and pops its input level from the stack.
     */
    void endInputLevel() {
        // Puts back the line number that was current when this level opened.
        savedLine = lineNumbers.get_Item(getCurrentIndex());

        // States 18 and 19 are the ones startTextInput sets, so their queue of pending lines is
        // dropped.
        if (getCurrentState() == 18
                || getCurrentState() == 19) {
            clearInputBuffer();
        } else if (getCurrentSource() != null) {
            setCurrentGlyphNode(getCurrentFont().getGlyph());
            // A StringSource is closed only when more than one level is saved; any other source is
            // always closed.
            if (!(getCurrentSource() instanceof StringSource)
                    || inputStack.size() > 1) {
                writer.closeInput(getCurrentFont());
            }
        }

        popInputLevel();
        currentInputLevel--;
    }

    /**
     * Ends the input levels whose lines are exhausted.
     */
    void closeFinishedLevels() {
        // Ends text levels that have no source, have state 0, and whose limit lies past the
        // current location, as long as a saved level remains.
        while (getInputMode() != 0 && isAtTokenEnd()
                && getInputStackSize() > 0
                && getCurrentLimit() > getCurrentLocation()) {
            endInputLevel();
        }

        writer.startNewLine();
    }

    /**
     * Returns the input side to its starting state: empty stack, no text levels and no open
     * groups. In primitive mode it seeds index 0 with group level 0 and conditional index -1,
     * matching an empty conditional stack.
     */
    void resetInputState() {
        inputStack.clear();
        this.maxStackDepth = 0;
        this.currentInputLevel = 0;
        this.openGroups = 0;
        this.level = 0;

        if (isPrimitiveMode()) {
            inputStartLevels.put(0, 0);
            conditionalLevels.put(0, -1);
        }

        outputLists.clear();
        // Mode 33 is the same default a new InputLevel has, marking a non-token-list level.
        currentInput.mode = 33;
        setCurrentIndex(0);
        savedLine = 0;
        // Matches the ParagraphState default, well above the 500000 floor that endGroupDefinition
        // checks for kind-1 lists.
        currentAlignment.limit = 1000000;
    }

    /**
     * Saves the current conditional and starts a new one of the given type at the saved line.
     */
    void beginConditional(char type) {
        // The predecessor is pushed first, so the stack always holds one entry per open
        // conditional, with the initial placeholder at the bottom.
        conditionalStack.push(currentConditional);
        currentConditional = new ConditionalLevel(
                type,
                savedLine);
    }

    void endConditional() {
        // When the text input opened at exactly this conditional index, the conditional ends in a
        // different input and is reported before the pop.
        if (isPrimitiveMode()
                && conditionalLevels.get(currentInputLevel)
                == getLastConditionalIndex()) {
            reportEndOfConditional();
        }

        currentConditional = conditionalStack.pop();
    }

    /**
     * Saves a copy of the current alignment state and gives it an empty deferred list.
     */
    void pushAlignment() {
        // copy keeps the same deferred list reference, so the live state gets a new list, and
        // later additions stay off the saved one.
        alignmentStack.push(currentAlignment.copy());
        currentAlignment.deferred = new GenericList<PageNode>();
    }

    /**
     * Returns to the last saved {@link ParagraphState}.
     */
    void popAlignment() {
        // Only the live deferred list is cleared; the restored state brings back its own list.
        currentAlignment.deferred.clear();
        currentAlignment = alignmentStack.pop();
    }

    /**
     * Stops when an alignment preamble is interwoven with other input.
     */
    void checkAlignmentPreamble() {
        // Walks outward from the live level past token lists that are read to the end and are not
        // templates (kind 2). The level reached must be a template token list read to its end;
        // anything else stops the job. currentDepth is left at the level reached.
        GenericList<InputLevel> levels = getOutputLists();
        levels.reverse();

        currentDepth = getInputStackSize();
        while ((levels.get_Item(currentDepth).getLevel()
                != 2)
                && levels.get_Item(currentDepth).limit
                == levels.get_Item(currentDepth).getSize()
                && levels.get_Item(currentDepth).mode
                == 0) {
            currentDepth--;
        }

        if (levels.get_Item(currentDepth).getLevel()
                != 2
                || levels.get_Item(currentDepth).limit
                < levels.get_Item(currentDepth).getSize()
                || levels.get_Item(currentDepth).mode
                != 0) {
            writer
                    .emergencyStop(
                            "(interwoven alignment preambles are not allowed)");
        }
    }

    /**
     * Displays the currently active conditionals.
     */
    boolean showConditionals() {
        // Each saved conditional is one open conditional, because beginConditional pushes its
        // predecessor. An empty stack prints "no active conditionals" and returns false. Otherwise
        // the live conditional is printed first and the loop then steps through the saved copy,
        // with level numbers counting down from the stack size.
        reduceTraceLevel();
        writer.printOnNewLine("").startNewLine();

        GenericList<ConditionalLevel> clist = getConditionalCopy();
        int level = clist.size();
        if (level == 0) {
            writer
                    .printOnNewLine("### ")
                    .printString("no active conditionals");

            return false;
        }

        int savedConditionLine = getConditionalLine();
        int savedLineNumber = getConditionalLocation();
        int kind = getConditionalKind();

        for (int i = 0; i < clist.size(); i++) {
            writer
                    .printOnNewLine("### level ")
                    .printInt(level--)
                    .printString(": ")
                    .printCommandCode(105, savedConditionLine);

            if (kind == 2) {
                writer.printEscapedString("else");
            }

            writer.printLineEntry(savedLineNumber);

            savedConditionLine = clist.get_Item(i).getLine();
            savedLineNumber = clist.get_Item(i).getLocation();
            kind = clist.get_Item(i).getKind();
        }

        return true;
    }

    /**
     * Displays the currently open groups.
     */
    void showOutputNodes(GenericList<ListState> items, int count, int maxWidth) {
        // Walks the open groups from the innermost outward, printing one "### group (context)"
        // line each and popping a group level per pass. Level, mode and saved previous value are
        // saved first and put back when a group with saved previous value 0 is reached. items is
        // scanned backward in step with the groups.
        int index = items.size() - 1;
        int savedLevel = getCurrentLevel();
        byte savedMode = getCurrentMode();
        int savedPrev = getSavedPrev();
        setCurrentLevel(getCurrentGroupLevel());
        setCurrentMode((byte) (getCurrentMode() - 1));

        int stackOffset = 1;
        writer.printOnNewLine("").startNewLine();

        // Print the list of currently accumulating group levels.
        while (true) {
            int stage = 0;

            writer.printOnNewLine("### ").printGroupType(true);
            if (getSavedPrev() == 0) {
                setCurrentLevel(savedLevel);
                setCurrentMode(savedMode);
                setSavedPrev(savedPrev);
                return;
            }

            int cmd = 0;
            // Skips entries with mode 102; at index 0 cmd is forced to 1 so the scan ends.
            do {
                if (index < items.size()) {
                    cmd = items.get_Item(index).mode;
                }

                if (index > 0) {
                    index--;
                } else {
                    cmd = 1;
                }
            } while (cmd == 102);

            writer.printString(" (");
            String prefix = null;
            switch (getSavedPrev()) {
                case 1:
                    index++;
                    stage = 2;
                    break;

                case 2:
                case 3: {
                    prefix = "hbox";
                    break;
                }

                case 4: {
                    prefix = "vbox";
                    break;
                }

                case 5: {
                    prefix = "vtop";
                    break;
                }

                case 6: {
                    // Alignment groups alternate through stackOffset: one pass prints "align
                    // entry" or "cr" and steps index back, and the next pass, with stackOffset 0,
                    // names the alignment halign or valign from cmd.
                    if (stackOffset == 0) {
                        prefix = cmd == -1
                                ? "halign"
                                : "valign";

                        stackOffset = 1;
                        stage = 1;
                        break;
                    }

                    writer.printString(stackOffset == 1
                            ? "align entry"
                            : "cr");

                    if (index >= stackOffset) {
                        index -= stackOffset;
                    }

                    stackOffset = 0;
                    stage = 3;
                    break;
                }

                case 7: {
                    index++;
                    stackOffset = -1;
                    writer.printKeyword("noalign");
                    stage = 2;
                    break;
                }

                case 8: {
                    writer.printString("output");
                    stage = 3;
                    break;
                }

                case 9: {
                    stage = 2;
                    break;
                }

                case 10:
                case 13: {
                    writer.printEscapedString(getSavedPrev() == 10
                            ? "discretionary"
                            : "mathchoice");
                    for (int i = 1; i < 3; i++) {
                        // Prints one "{}" for each of positions 1 and 2 that is at or below the
                        // value in saved slot -2.
                        if (i <= getSaved(-2)) {
                            writer.printString("{}");
                        }
                    }

                    stage = 2;
                    break;
                }

                case 11: {
                    // A saved value of 255 denotes vadjust; any other value is printed as the
                    // insert number.
                    int n4 = getSaved(-2);
                    writer.printEscapedString(n4 == 255
                            ? "vadjust"
                            : "insert");

                    if (n4 != 255) {
                        writer.printInt(n4);
                    }

                    stage = 2;
                    break;
                }

                case 12: {
                    prefix = "vcenter";
                    stage = 1;
                    break;
                }

                case 14: {
                    index++;
                    writer.printEscapedString(
                            "begingroup");
                    stage = 3;
                    break;
                }

                case 15: {
                    // Mode 203 in cmd or at the current item selects between a plain "$" and a
                    // command-code display of the saved value.
                    if (cmd == 203) {
                        writer.printChar('$');
                    } else if (items.get_Item(index).mode
                            == 203) {
                        writer.printCommandCode(48, getSaved(-2));
                        stage = 3;
                        break;
                    }

                    writer.printChar('$');
                    stage = 3;
                    break;
                }

                case 16: {
                    writer.printEscapedString(
                            "middle");

                    stage = 3;
                    break;
                }

                default:
                    break;
            }

            // Stage 0 prints the box context from saved slot -4. Values below setBoxFlag are a
            // signed shift with its magnitude. Values from setBoxFlag up to count are setbox
            // targets: 0x40008005 prints "global setbox5=", and 0x40000005 prints "setbox5=".
            // Larger values are shown as command 31 offset by maxWidth - 100.
            if (stage == 0) {
                int n3 = getSaved(-4);
                if (n3 != 0) {
                    if (n3 < setBoxFlag) {
                        writer
                                .printCommandCode(Math.abs(items.get_Item(index).mode)
                                        == 1
                                        ? 21
                                        : 22, n3 > 0 ? 0 : 1);

                        writer.printScaled(Math.abs(n3));
                    } else if (n3 < count) {
                        if (n3 >= globalBoxFlag) {
                            writer.printEscapedString(
                                    "global");

                            n3 -= 32768;
                        }

                        writer
                                .printEscapedString("setbox")
                                .printInt(n3 - setBoxFlag)
                                .printChar('=');
                    } else {
                        writer.printCommandCode(31, n3
                                - (maxWidth - 100));
                    }
                }
            }

            // Stage 1 or below prints the box name, then "to" when saved slot -3 is 0 or "spread"
            // otherwise, followed by the nonzero size in points.
            if (stage <= 1) {
                writer.printEscapedString(prefix);
                int n3 = getSaved(-2);
                if (n3 != 0) {
                    writer
                            .printChar(' ')
                            .printString(getSaved(-3) == 0 ? "to" : "spread")
                            .printScaled(n3)
                            .printString("pt");
                }
            }

            if (stage <= 2) {
                writer.printChar('{');
            }

            writer.printChar(')');
            popGroupLevel();
        }
    }

    /**
     * Writes the equivalents, grouped into runs of distinct and repeated entries,
     * and the remaining tables to the given dumper.
     */
    void writeFormatDump(FormatDumper dumper) {
        // Writes the equivalents as alternating runs: first a count of distinct entries followed
        // by those entries, then a count of entries that repeat the last one written. Neighbours
        // count as repeats when applyChange returns true. For entries 10 to 14 where 12, 13 and 14
        // match, it writes 3 and entries 10 to 12, then a repeat count of 2.
        int bound = getLocalCount();
        do {
            boolean found = false;
            int i;
            for (i = bound; i < getPrimitiveCount() - 1; i++) {
                if (getEquivalent(i).applyChange(
                        getEquivalent(i + 1))) {
                    found = true;
                    break;
                }
            }

            int end;
            if (found) {
                i++;
                end = i;
                while (i < getPrimitiveCount() - 1 && getEquivalent(i)
                        .applyChange(getEquivalent(i + 1))) {
                    i++;
                }
            } else {
                end = getPrimitiveCount();
            }

            dumper.setCount(end - bound);
            while (bound < end) {
                dumper.writeDefinition(getEquivalent(bound++));
            }

            // bound jumps past the repeated run, so the repeat count equals the number of entries
            // skipped after end.
            bound = i + 1;
            dumper.setCount(bound - end);
        } while (bound < getPrimitiveCount());

        // The second phase continues from where the first stopped, up to and including
        // getControlCount(), matching neighbours by entry value.
        do {
            boolean found = false;
            int i;
            for (i = bound; i < getControlCount(); i++) {
                if (getEntry(i).getValue() == getEntry(i + 1).getValue()) {
                    found = true;
                    break;
                }
            }

            int end;
            if (found) {
                i++;
                end = i;
                while (i < getControlCount()
                        && getEntry(i).getValue() == getEntry(i + 1).getValue()) {
                    i++;
                }
            } else {
                end = getControlCount() + 1;
            }

            dumper.setCount(end - bound);
            while (bound < end) {
                dumper.writeDefinition(getEquivalent(bound++));
            }

            bound = i + 1;
            dumper.setCount(bound - end);
        } while (bound <= getControlCount());

        // The string pool and tables follow the equivalents, and walkNodeList reads them back in
        // the same order.
        dumpStringPool(dumper);
        dumpTables(dumper);
        writer
                .startNewLine()
                .printInt(dumper.getMemoryUsage())
                .printString(" memory locations dumped; current usage is ")
                .printChar('&')
                .printInt(dumper.getUsage());

        writer
                .startNewLine()
                .printInt(getStringCount())
                .printString(" multiletter control sequences");
    }

    /**
     * Reads back what writeFormatDump wrote. Each run length must be at least 1 and fit within
     * getControlCount() + 1, otherwise FormatException is thrown; each item in range is visited.
     * The following repeat count copies the last visited equivalent over that many entries. Once
     * bound passes getControlCount() the string pool and tables are loaded. A negative or overlong
     * repeat count ends in FormatException.
     */
    void walkNodeList(NodeVisitor retriever) {
        int bound = getLocalCount();
        while (true) {
            // Visit each item of the current run.
            int length = retriever.getLength();
            if (length < 1
                    || bound + length > getControlCount() + 1) {
                throw new FormatException();
            }

            for (int i = bound; i <= bound + length - 1; i++) {
                retriever.visit(i, this);
            }

            int lastIndex = bound + length;

            // Repeat the last visited item over the following run.
            int repeatLength = retriever.getLength();
            if (repeatLength < 0
                    || lastIndex + repeatLength > getControlCount() + 1) {
                break;
            }

            for (int i = lastIndex; i <= lastIndex + repeatLength - 1; i++) {
                setEquivalent(i, getEquivalent(lastIndex - 1));
            }

            bound = lastIndex + repeatLength;
            if (bound > getControlCount()) {
                loadStringPool(retriever);
                loadTables(retriever);
                return;
            }
        }

        throw new FormatException();
    }

    void finishParsing(ParseContext altSource) {
        finishParsingOptions(altSource, false);
    }

    void finishParsingOptions(ParseContext altSource, boolean dump) {
        // Every input level is unwound first: token lists through endGroupDefinition and text
        // levels through endInputLevel.
        initLinks();
        while (getInputStackSize() > 0) {
            if (getInputMode() == 0) // token list
            {
                endGroupDefinition();
                continue;
            }

            endInputLevel();
        }

        // A dump run stops here, without closing parentheses or reporting open groups and
        // conditionals.
        if (dump) {
            return;
        }

        while (getOpenGroupCount() > 0) {
            writer.printString(" )");
            openGroups--;
        }

        // The group depth printed is the current mode minus one. In primitive mode altSource must
        // be an OutputContext, since it is cast to one to supply the items, count and width that
        // showOutputNodes needs.
        if (getCurrentMode() > 1) {
            writer
                    .printOnNewLine("(")
                    .printEscapedString("end occurred ")
                    .printString("inside a group at level ")
                    .printInt(getCurrentMode() - 1)
                    .printChar(')');
            if (isPrimitiveMode()) {
                OutputContext linkIndex = (OutputContext) altSource;
                showOutputNodes(linkIndex.getItems(), linkIndex.getCount(),
                        linkIndex.getValue());
            }
        }

        // Reports and pops every open conditional until only the bottom placeholder is left on the
        // stack, giving its line only when its location is nonzero.
        while ((getCurrentConditional() != null)) {
            writer
                    .printOnNewLine("(")
                    .printEscapedString("end occured ")
                    .printString("when ")
                    .printCommandCode(105, getConditionalLine());
            if (currentConditional.getLocation() != 0) {
                writer
                        .printString(" on line ")
                        .printInt(getConditionalLocation());

            }

            writer
                    .printString(" was incomplete)");
            endConditional();
        }

        // The transcript hint is skipped for a clean job, and for a job past the warning state
        // while the error mode is ErrorStopMode or later. It is also skipped unless tracingLevel
        // is exactly 19; the level is lowered to 17 only while the hint is printed.
        if (errorState == ErrorState.Spotless) {
            return;
        }

        if (errorState != ErrorState.WarningIssued
                && errorMode.ordinal() >= ErrorMode.ErrorStopMode.ordinal()) {
            return;
        }

        if (tracingLevel != 19) {
            return;
        }

        tracingLevel = 17;
        writer.printString("(see the transcript file for additional information)");
        tracingLevel = 19;
    }

    /**
     * Starts reading the given text, split at the new-line character, as a new input level.
     */
    void startTextInput(String fileName, int skipping) {
        // Splits the text at the current new-line character into a queue of lines, which
        // nextInputLine feeds into the buffer one at a time.
        GenericStringList<String> lines = new GenericStringList<String>();
        String[] fileNames = StringHelper.split(fileName, (char) getNewLineChar());
        for (String st : fileNames) {
            lines.add(st);
        }

        inputFileNames.push(lines);

        // Initialize the input source and initiate input.
        beginInputLevel();
        setSavedLine(0);
        setCurrentLocation(0);
        setCurrentLimit(getCurrentLocation() + 1);
        // State 19 marks a text input started with skipping set, and 18 one started without it;
        // endInputLevel drops the line queue for both.
        setCurrentState(skipping > 0
                ? 19
                : 18);

        // With skipping set, an opening "( " is printed and counted so finishParsingOptions can
        // close it.
        if (skipping > 0) {
            writer.printSpaceIfNeeded("", 3);
            writer.printString("( ");
            openGroups++;
        }

        setCurrentSource(new ParseStart());
    }

    boolean nextInputLine() {
        // Returns false when there is no queue or the top queue is empty, leaving the empty queue
        // for endInputLevel to pop. Otherwise the head line replaces the buffer at the current
        // index.
        if (inputFileNames.size() == 0) {
            return false;
        }

        GenericStringList<String> lines = inputFileNames.peek();
        if (lines.size() == 0) {
            return false;
        }

        setCurrentGlyphNode(new GlyphNode(lines.dequeue()));
        return true;
    }

    private void clearInputBuffer() {
        inputFileNames.pop();
    }

    /**
     * Adds the given number of bytes to the byte count while the current input is enabled.
     *
     * @param value The value to add.
     */
    void addByteCount(long value) {
        // Bytes are counted only while the current input's enabled flag is true; otherwise they
        // are dropped.
        if (isCurrentSkipping()) {
            byteCount += value;
        }
    }

    /**
     * Alignment state kept across nested alignments by pushAlignment and popAlignment; limit
     * starts at 1000000 and is raised and lowered by appendTokenBuffered.
     */
    static class ParagraphState {
        GenericList<PageNode> items;
        int count;
        int width;
        int start;
        int limit = 1000000;

        GenericList<PageNode> deferred;

        GenericList<PageNode> getItems() {
            return items;
        }

        void setItems(GenericList<PageNode> value) {
            items = value;
        }

        /**
         * Shallow copy: items and deferred stay shared with the original, which is why
         * pushAlignment gives the live state a new deferred list.
         */
        ParagraphState copy() {
            ParagraphState copy = new ParagraphState();
            copy.setItems(getItems());
            copy.count = count;
            copy.width = width;
            copy.start = start;
            copy.limit = limit;
            copy.deferred = deferred;

            return copy;
        }
    }

    /**
     * One input level. Mode 0 means a token list read from tokens; any other mode means a text
     * level using the stored size. The level field holds the kind for token lists and the input
     * index for text levels; width and height hold a token-list position and end.
     */
    static class InputLevel {
        private int size;
        private boolean enabled = true;

        int mode = 33;
        int level;
        int limit;
        int state;
        SourceFile source;
        GenericList<Token> tokens;

        int width;

        int height;

        int getSize() {
            // For token lists the size is always the live token count, so the stored size matters
            // only for text levels.
            return mode == 0 ? tokens.size() : size;
        }

        void setSize(int value) {
            size = value;
        }

        /**
         * Gets the current level.
         */
        int getLevel() {
            return level;
        }

        void setLevel(int value) {
            level = value;
        }

        boolean isEnabled() {
            return enabled;
        }

        void setEnabled(boolean value) {
            enabled = value;
        }

        /**
         * The size is copied through getSize, so a token-list level's copy stores its current
         * token count; the tokens list and source are shared, not duplicated.
         */
        InputLevel copy() {
            InputLevel clone = new InputLevel();

            clone.mode = mode;
            clone.level = level;
            clone.limit = limit;
            clone.setSize(getSize());
            clone.state = state;
            clone.source = source;
            clone.tokens = tokens;
            clone.setLevel(getLevel());
            clone.width = width;
            clone.height = height;
            clone.enabled = enabled;

            return clone;
        }
    }
}
