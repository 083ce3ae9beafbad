/*
 * Scans input for a typesetting engine, character by character or token by token, and finds and
 * opens the input, font and format files that feed it. scanNext fills the shared ScanState current
 * from the engine's text buffer (through scanToken, dispatchCommand and scanCharacters) or from a
 * token list (through readListToken). scanExpanded adds command and macro handling on top by
 * calling abstract hooks that a subclass supplies. mainControl repeatedly takes an expanded token
 * and passes it to dispatchNext, whose Step result decides whether to rescan, redispatch or stop.
 * Nearly all position state lives in the engine: the current limit is the next index to read and
 * the current location bounds the readable text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tex;

import java.io.InputStream;

abstract class InputProcessor {
    static final int BUFFER_SIZE = 40;
    static final int TABLE_SIZE = 307;
    /**
     * Equals 2^30 − 1.
     */
    static final int MAX_VALUE_LIMIT = 1073741823;

    /**
     * Supplies the settings, directories, job name and terminal writer that file lookups and job
     * naming consult. It is fixed at construction.
     */
    private final RunContext runContext;

    /**
     * Holds the text buffer, read positions, category codes, meanings and writer, so almost every
     * scanning step reads or moves state kept here. The constructor creates it and passes this
     * processor back to it.
     */
    private final TypesetEngine engine;

    /**
     * Only isAllowed reads it, and when it is non-null it takes priority over sourceStream there.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.linking.LineLinker linker = null;

    /**
     * isAllowed consults this only while linker is null. The value None means no per-stream mode
     * is checked.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.sources.SourceStream sourceStream = com.belvovio.metadata.internal.c.a.pd.internal.sources.SourceStream.None;

    /**
     * current is the single scan result that every scanning method writes. saved is one backup
     * slot filled by saveCurrent and read back by restoreCurrent, so a second save overwrites the
     * first.
     */
    private ScanState saved = new ScanState();
    private ScanState current = new ScanState();

    /**
     * Selects how checkOuterValidity reacts. A value of 0 disables the check, 1 gives the
     * incomplete-conditional report, and 2 to 5 name definition, use, preamble or test in the
     * runaway report.
     */
    private int scanKind = 0;
    /**
     * Printed as a number in the error reports of checkOuterValidity and checkParagraphEnd.
     * resetState sets it to -1.
     */
    private int currentCommand;

    /**
     * Also acts as a one-shot marker in handleSourceEnd: it is set when applyFont(true) fails,
     * makes that call close the source, and is cleared there again.
     */
    private boolean skipping = false;

    /**
     * checkParagraphEnd reports only while this keeps its starting value 111. checkOuterValidity
     * changes it to 113 when a use is cut short.
     */
    private int mode = 111;

    private ListState listState;

    /**
     * Changes what handleEndOfFile returns at the end of a line and decides whether findFontFile
     * tries the fallback finder or the package finder. startFileInput and startStringInput skip
     * prepareFile while it is set.
     */
    private boolean forceEnd;

    /**
     * Shared by readFileName, findFormatStream, findFontFile, findFileHandle and the start
     * methods. A lookup that succeeds in a directory replaces it with the full name of the file
     * found.
     */
    private FileName fileName;
    private boolean scanning = false;

    /**
     * The engine is built before listState and receives this processor and the run context. If the
     * context is not interactive, engine.fatalError is called with a null message as the last step
     * of construction.
     */
    protected InputProcessor(InputSource inputSource, com.belvovio.metadata.internal.c.a.pd.internal.canvas.DictionaryEntry2 entry, RunContext runContext) {
        this.runContext = runContext;
        this.engine = new TypesetEngine(this, inputSource, this.runContext);
        this.listState = new ListState();
        if (!this.runContext.isInteractive()) {
            this.engine.fatalError((String) null);
        }
    }

    void setLinker(com.belvovio.metadata.internal.c.a.pd.internal.linking.LineLinker linker) {
        this.linker = linker;
    }

    com.belvovio.metadata.internal.c.a.pd.internal.linking.LineLinker getLinker() {
        return linker;
    }

    void setSourceStream(com.belvovio.metadata.internal.c.a.pd.internal.sources.SourceStream sourceStream) {
        this.sourceStream = sourceStream;
    }

    /**
     * Returns true when the license state is Licensed. Otherwise the answer depends on what is
     * set. With a linker, a default mode of 1 or a linker colorSpace of 2 also allows. With only a
     * source stream other than None, only that stream's own mode of 1 allows, and the default mode
     * is not consulted. With neither, a default mode of 1 allows.
     */
    boolean isAllowed() {
        boolean valid = LicenseCheck.getState() == LicenseState.Licensed;
        boolean mode = com.belvovio.metadata.internal.c.a.pd.internal.settings.TexSettings.getDefaultMode() == 1;
        if (linker != null) {
            // colorSpace is held as an object and unboxed here, so it has to be an Integer.
            return valid || mode || ((Integer) linker.colorSpace).intValue() == 2;
        } else if (sourceStream != com.belvovio.metadata.internal.c.a.pd.internal.sources.SourceStream.None) {
            return valid || com.belvovio.metadata.internal.c.a.pd.internal.settings.TexSettings.getModeFor(sourceStream) == 1;
        } else {
            return valid || mode;
        }
    }

    long getLineLimit() {
        return getEngine().getMaxLineLength();
    }

    protected RunContext getContext() {
        return this.runContext;
    }

    protected TypesetEngine getEngine() {
        return this.engine;
    }

    protected boolean isForceEnd() {
        return this.forceEnd;
    }

    protected void setForceEnd(boolean forceEnd) {
        this.forceEnd = forceEnd;
    }

    protected ScanState getCurrent() {
        return this.current;
    }

    protected int getScanKind() {
        return scanKind;
    }

    protected void setScanKind(int scanKind) {
        this.scanKind = scanKind;
    }

    protected int getCurrentCommand() {
        return this.currentCommand;
    }

    protected void setCurrentCommand(int currentCommand) {
        this.currentCommand = currentCommand;
    }

    /**
     * True when the engine's line-end character lies outside 0..255. Each line-loading path uses
     * this to choose between emitting that character after the line and pulling the location back
     * by one.
     */
    protected boolean isCodeOutOfRange() {
        return engine.getLineEndChar() < 0 || engine.getLineEndChar() > 255;
    }

    protected boolean isSkipping() {
        return this.skipping;
    }

    protected void setSkipping(boolean skipping) {
        this.skipping = skipping;
    }

    int getMode() {
        return this.mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * These list accessors pass straight through to listState fields without any checks.
     */
    int getListKind() {
        return this.listState.kind;
    }

    void setListKind(int kind) {
        this.listState.kind = kind;
    }

    GlueSpec getListGlue() {
        return this.listState.glue;
    }

    void setListGlue(GlueSpec glue) {
        this.listState.glue = glue;
    }

    com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Token> getListTokens() {
        return this.listState.tokens;
    }

    void setListTokens(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Token> tokens) {
        this.listState.tokens = tokens;
    }

    int getListCount() {
        return this.listState.count;
    }

    void setListCount(int count) {
        this.listState.count = count;
    }

    int getListLimit() {
        return this.listState.limit;
    }

    void setListLimit(int limit) {
        this.listState.limit = limit;
    }

    int getListLevel() {
        return this.listState.level;
    }

    void setListLevel(int level) {
        this.listState.level = level;
    }

    protected FileName getFileName() {
        return fileName;
    }

    protected void setFileName(FileName fileName) {
        this.fileName = fileName;
    }

    protected boolean isScanningName() {
        return this.scanning;
    }

    protected void setScanningName(boolean scanningName) {
        this.scanning = scanningName;
    }

    /**
     * copyFrom copies field references, so the saved token, argument list and macro are shared
     * objects, not copies.
     */
    void saveCurrent() {
        this.saved.copyFrom(this.current);
    }

    void restoreCurrent() {
        this.current.copyFrom(this.saved);
    }

    protected abstract void processNodes();

    /**
     * processNodes runs with the engine's trace level reduced, and restoreTraceLevel(false)
     * follows it. An exception from processNodes skips the restore.
     */
    protected void processWithTrace() {
        engine.reduceTraceLevel();
        processNodes();
        engine.restoreTraceLevel(false);
    }

    protected abstract void beginErrorContext();

    /**
     * Clearing scanKind makes checkOuterValidity do nothing until a caller sets a kind again. A
     * currentCommand of -1 is what the error reports print until a command is stored.
     */
    void resetState() {
        engine.resetInputState();
        scanKind = 0;
        currentCommand = -1;
    }

    /**
     * Handles a token that may not appear in the current scan. It returns at once when scanKind is
     * 0. Otherwise it turns a control sequence into a space and reports an error whose recovery
     * tokens depend on scanKind. Interactive mode is off for the whole report.
     */
    protected void checkOuterValidity(ScanState cur) {
        if (scanKind == 0) {
            return;
        }
        engine.setInteractive(false);
        try {
            // A control sequence is put back and replaced by a space.
            if (cur.code != 0) {
                // The control token is put back only when the engine's current mode is 0, its
                // state is below 1, or a source is open. Otherwise the control sequence is dropped
                // and just the space remains.
                if (engine.getCurrentMode() == 0 ||
                    engine.getCurrentState() < 1 ||
                    engine.getCurrentSource() != null) {
                    engine.insertToken(new ControlToken(cur.code));
                }
                cur.category = 10;
                cur.character = ' ';
            }
            // Kinds 2 to 5 get the runaway report, and kind 1 takes the else branch. A kind above
            // 5 prints " while scanning " with no word after it and inserts an empty list.
            if (getScanKind() > 1) {
                beginErrorContext();
                // The message is chosen before the code is cleared: code 0 means the input ended,
                // and any other code means a forbidden control sequence.
                engine.getWriter().printErrorText(cur.code == 0 ? "File ended" : "Forbidden control sequence found");
                if (cur.code != 0) {
                    cur.code = 0;
                }
                engine.getWriter().print(" while scanning ");
                // Recovery tokens are collected here and inserted back in one call. For example,
                // kind 4 yields a "cr" control token followed by a closing-brace character token
                // of category 2.
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList items = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Token>();
                switch (getScanKind()) {
                    case 2:
                        engine.getWriter().print("definition");
                        items.addItem(new CharToken('}', 2));
                        break;
                    case 3:
                        engine.getWriter().print("use");
                        items.addItem(engine.getUseToken());
                        // With mode no longer 111, checkParagraphEnd stops reporting.
                        mode = 113;
                        break;
                    case 4:
                        engine.getWriter().print("preamble");
                        items.addItem(new ControlToken("cr", engine.getCarriageReturnCode()));
                        items.addItem(new CharToken('}', 2));
                        break;
                    case 5:
                        engine.getWriter().print("test");
                        items.addItem(new CharToken('}', 2));
                        break;
                    default:
                        break;
                }
                engine.insertTokensBack(items);
                // The number printed is whatever setCurrentCommand last stored, which is -1 after
                // resetState.
                engine.getWriter().print(" of ").printInt(getCurrentCommand());
                engine.getWriter().errorWithHelp("I suspect you have forgotten a `}', causing me", true)
                    .addHelp("to read past where you wanted me to stop.")
                    .addHelp("I'll try to recover; but if the error is serious,")
                    .addHelp("you'd better type `E' or `X' now and fix your file.");
                engine.getWriter().finishError();
            } else {
                // For kind 1, the report names the conditional through printCmdChr(105, ...) and
                // prints the pending depth as the line after which text was ignored.
                engine.getWriter().printErrorText("Incomplete ").printCmdChr(105, engine.getConditionalLine()).print("; all text was ignored after line ").printNumber(engine.getPendingDepth());
                engine.getWriter().errorWithHelp("A forbidden control sequence occurred in skipped text.", true)
                    .addHelp("This kind of error happens when you say `\\if...' and forget")
                    .addHelp("the matching `\\fi'. I've inserted a `\\fi'; this might work.");
                // When a control sequence caused the report it was already put back above, so its
                // code is cleared. In both cases a token for the engine's empty code is then
                // appended.
                if (cur.code != 0) {
                    cur.code = 0;
                } else {
                    engine
                        .getWriter()
                        .reportAt(0, "The file ended while I was skipping conditional text.");
                }
                // The new token is also stored in current.token, so the caller sees it as the
                // scanned token.
                cur.token = new ControlToken(engine.getEmptyCode());
                engine.appendTokenDeferred(getCurrent().token);
            }
        } finally {
            // Sets interactive mode back to true, whatever it was on entry.
            engine.setInteractive(true);
        }
    }

    /**
     * Fills current with the next token and retries until one is found. Code, name and macro are
     * cleared on each pass, so values from the previous token do not leak into a character token.
     * An engine mode of 0 means tokens come from a list, and any other mode reads characters from
     * the text buffer.
     */
    protected void scanNext() {
        outer:
        for (;;) {
            current.code = 0;
            current.name = null;
            current.macro = null;
            int r = 0;
            if (engine.getCurrentMode() != 0) {
                r = scanToken();
                // scanToken returns only -1, 0 or 1. A -1 restarts the scan, a 1 is an
                // end-of-input result returned as it stands, and a 0 goes on to the alignment
                // check below.
                switch (r) {
                    case -1:
                        continue outer;
                    case 1:
                        return;
                }
            } else if (!readListToken()) {
                continue outer;
            }
            // A token of category 4 or 5 while the align limit is 0 is replaced from the alignment
            // record at the current align count. The token takes the record's code as its
            // category, and the record keeps the token's character. The align limit of 1000000
            // stops this branch from firing again, and the loop scans on.
            if (current.category >= 4 && current.category <= 5 && engine.getAlignLimit() == 0) {
                // A note is printed when scanKind is 4, the align count is -1, or the count is at
                // or past the size of the align token list.
                if (scanKind == 4 || engine.getAlignCount() == -1 || engine.getAlignCount() >= engine.getAlignTokens().size()) {
                    engine.getWriter().printNote("(interwoven alignment preambles are not allowed)");
                }
                AlignRecord ar = (AlignRecord)engine.getAlignTokens().get_Item(engine.getAlignCount());
                current.category = ar.code;
                ar.code = current.character;
                // Category 63 inserts the engine's macro tokens instead of the record's own token
                // list.
                if (current.category == 63) {
                    engine.insertTokensAt(engine.getMacroTokens(), 2);
                } else {
                    engine.insertTokensAt(ar.tokens, 2);
                }
                engine.setAlignLimit(1000000);
            } else {
                // r is 0 whenever this is reached, because -1 and 1 were handled above, so any
                // token outside the alignment case ends the scan.
                if (r == 0) {
                    return;
                }
            }
        }
    }

    /**
     * Reads one character and dispatches it, or handles the end of the line once limit has passed
     * location. A result of -3 means nothing usable came out, so the loop reads again. A -2 from
     * dispatchCommand means the character was rewritten, so its category is looked up again before
     * it is dispatched again.
     */
    private int scanToken() {
        int catCode;
        for (;;) {
            if (engine.getCurrentLimit() <= engine.getCurrentLocation()) {
                current.character = engine.getCurrentGlyphNode().charAt(engine.getCurrentLimit());
                engine.setCurrentLimit(engine.getCurrentLimit() + 1);
                do {
                    current.category = engine.getCatCode(current.character);
                    catCode = dispatchCommand();
                } while (catCode == -2);
            } else {
                // Mode 33 is set before the end of the line is handled, so a line loaded here
                // starts in mode 33.
                engine.setCurrentMode(33);
                catCode = handleEndOfFile();
                if (catCode == 1) {
                    return catCode;
                }
                // Pending output is cleared whenever the end-of-line result is not 1.
                engine.getWriter().clearPending();
            }
            if (catCode != -3) {
                return catCode;
            }
        }
    }

    /**
     * Modes 1, 17 and 33 are 16 apart, so for categories 0 to 15 each sum stands for exactly one
     * mode-and-category pair. For example, category 1 read in mode 17 gives 18, which raises the
     * align limit and sets mode 1. The result is 0 when current holds a token, -3 to read another
     * character, -2 to dispatch a rewritten character again, and -1 to restart scanNext.
     */
    private int dispatchCommand() {
        // The scanner mode plus the category code selects the action.
        switch (engine.getCurrentMode() + current.category) {
            // Category 0 in any mode means a control sequence name follows, and scanCharacters
            // reads it.
            case 1:
            case 17:
            case 33:
                scanCharacters();
                return 0;
            // Categories 1 and 2 in mode 1 raise and lower the align limit by one without changing
            // mode.
            case 2:
                engine.setAlignLimit(engine.getAlignLimit() + 1);
                return 0;
            case 3:
                engine.setAlignLimit(engine.getAlignLimit() - 1);
                return 0;
            // Category 5 in mode 1 drops the rest of the line by moving limit to location + 1, and
            // the token becomes a space.
            case 6:
                engine.setCurrentLimit(engine.getCurrentLocation() + 1);
                current.category = 10;
                current.character = ' ';
                return 0;
            // Category 7 in any mode: when handleCaret rewrites current.character, -2 makes
            // scanToken look up the new character's category.
            case 8:
            case 24:
            case 40:
                if (handleCaret()) {
                    return -2;
                }
                return 0;
            // Category 9 in any mode, and category 10 in modes 17 and 33, produce nothing, and the
            // next character is read.
            case 10:
            case 26:
            case 27:
            case 42:
            case 43:
                return -3;
            // Category 10 in mode 1 becomes one space and switches to mode 17. Any further
            // category-10 characters then fall into the skipped cases above, so a run of them
            // yields a single space.
            case 11:
                engine.setCurrentMode(17);
                current.character = ' ';
                return 0;
            // Category 13 in any mode adds the engine's cs offset to the character to get a
            // control code, whose meaning then fills current, and mode becomes 1. For example,
            // with an offset of 1 the character 'a' (97) gives code 98.
            case 14:
            case 30:
            case 46:
                {
                    current.code = current.character + engine.getCsOffset();
                    current.name = Character.toString(current.character);
                    MacroMeaning me = (MacroMeaning)engine.getMeaning(current.code);
                    current.macro = me.getMacroDef();
                    current.category = me.getCommand();
                    current.character = (char) me.getChr();
                    current.args = (me instanceof ParameterizedMeaning) ? ((ParameterizedMeaning)me).getArgs() : null;
                    engine.setCurrentMode(1);
                    if (current.category >= 113) {
                        checkOuterValidity(current);
                    }
                }
                return 0;
            // Category 14 in any mode, and category 5 in mode 17, discard the rest of the line and
            // read on.
            case 15:
            case 22:
            case 31:
            case 47:
                engine.setCurrentLimit(engine.getCurrentLocation() + 1);
                return -3;
            // Category 15 in any mode is reported as invalid and dropped, and -1 restarts
            // scanNext. Interactive mode is turned off only around finishError.
            case 16:
            case 32:
            case 48:
                engine.getWriter().printErrorText("Text line contains an invalid character");
                engine.getWriter().errorWithHelp("A funny symbol that I can't read has just been input.", true)
                    .addHelp("Continue, and I'll forget that it ever happened.");
                engine.setInteractive(false);
                engine.getWriter().finishError();
                engine.setInteractive(true);
                return -1;
            // Categories 1 and 2 met in modes 17 or 33 change the align limit as they do in mode
            // 1, and they also return to mode 1.
            case 18:
            case 34:
                engine.setCurrentMode(1);
                engine.setAlignLimit(engine.getAlignLimit() + 1);
                return 0;
            case 19:
            case 35:
                engine.setCurrentMode(1);
                engine.setAlignLimit(engine.getAlignLimit() - 1);
                return 0;
            // Categories 3, 4, 6, 8, 11 and 12 in modes 17 and 33 keep their character and
            // category and return to mode 1.
            case 20:
            case 21:
            case 23:
            case 25:
            case 28:
            case 29:
            case 36:
            case 37:
            case 39:
            case 41:
            case 44:
            case 45:
                engine.setCurrentMode(1);
                return 0;
            // Category 5 in mode 33 drops the line and scans the engine's par code as a control
            // sequence named "par". Mode stays at 33.
            case 38:
                {
                    engine.setCurrentLimit(engine.getCurrentLocation() + 1);
                    current.code = engine.getParCode();
                    current.name = "par";
                    MacroMeaning me = (MacroMeaning)engine.getMeaning(current.code);
                    current.macro = me.getMacroDef();
                    current.category = me.getCommand();
                    current.character = (char) me.getChr();
                    current.args = (me instanceof ParameterizedMeaning) ? ((ParameterizedMeaning)me).getArgs() : null;
                    if (current.category >= 113) {
                        checkOuterValidity(current);
                    }
                }
                return 0;
            // Categories 3, 4, 6, 8, 11 and 12 in mode 1 land here and come back unchanged.
            default:
                return 0;
        }
    }

    /**
     * Called with limit already past the first category-7 character. It needs that same character
     * repeated at limit and a following character below 128; otherwise mode becomes 1 and the
     * character stays as read. On success the pair and the next character are used up. Two
     * lowercase hex digits combine; anything else shifts by 64. For example, 'M' (77) gives 13 and
     * '?' (63) gives 127.
     */
    private boolean handleCaret() {
        if (engine.getCurrentLimit() >= engine.getCurrentLocation() || current.character != engine.getCurrentGlyphNode().charAt(engine.getCurrentLimit())) {
            engine.setCurrentMode(1);
            return false;
        }
        char ch = engine.getCurrentGlyphNode().charAt(engine.getCurrentLimit() + 1);

        if (ch >= 128) { // non-ASCII
            engine.setCurrentMode(1);
            return false;
        }

        engine.setCurrentLimit(engine.getCurrentLimit() + 2);
        // The hex form is taken only when a second digit still lies within location. For example,
        // '4' then '1' gives 4 × 16 + 1 = 65, and limit moves one further.
        if (isHexDigit(ch) && engine.getCurrentLimit() <= engine.getCurrentLocation()) {
            char digit = engine.getCurrentGlyphNode().charAt(engine.getCurrentLimit());
            if (isHexDigit(digit)) {
                engine.setCurrentLimit(engine.getCurrentLimit() + 1);
                current.character = combineHex(ch, digit);
                return true;
            }
        }

        current.character = ch < '@' ? (char)(ch + 64) : (char)(ch - 64);
        return true;
    }

    /**
     * Only lowercase a to f count, so an uppercase letter takes the shift by 64 instead.
     */
    protected boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f');
    }

    /**
     * Expects both arguments to pass isHexDigit. For example, 'f' and 'f' give 15 × 16 + 15 = 255.
     */
    protected char combineHex(char high, char low) {
        char value = high <= '9' ? (char)(high - '0') : (char)(high - 'a' + 10);
        return low <= '9' ? (char)(value * 16 + low - '0') : (char)(value * 16 + low - 'a' + 10);
    }

    /**
     * Reads the name after a category-0 character and fills current from its meaning. A run of
     * category-11 characters forms a multi-character name looked up by string. Any other single
     * character becomes the char offset plus its code. Mode becomes 17 after a category-11 or
     * category-10 first character and 1 otherwise. When tryCaretReduce rewrites the buffer, the
     * loop starts over from the same limit.
     */
    private void scanCharacters() {
        // Nothing follows on this line, so the engine's eof code is used with an empty name.
        if (engine.getCurrentLimit() > engine.getCurrentLocation()) {
            current.code = engine.getEofCode();
            current.name = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.Empty;
        } else {
            for (;;) {
                int l = engine.getCurrentLimit();
                current.character = engine.getCurrentGlyphNode().charAt(l);
                int cat = engine.getCatCode(current.character);
                l++;
                engine.setCurrentMode(cat != 11 && cat != 10 ? 1 : 17);
                // Example: with limit at 'f' in "foo x", the run reads f, o, o and the space, so l
                // ends one past the space. It is stepped back to exclude the space, the length 3
                // is more than 1, "foo" is looked up, and limit moves to the space.
                if (cat == 11 && l <= engine.getCurrentLocation()) {
                    do {
                        current.character = engine.getCurrentGlyphNode().charAt(l);
                        cat = engine.getCatCode(current.character);
                        l++;
                    } while (cat == 11 && l <= engine.getCurrentLocation());

                    // The reduction check looks at the character that ended the run, so a
                    // category-7 pair inside a name is rewritten before the name is cut.
                    if (!tryCaretReduce(l, cat)) {
                        if (cat != 11) {
                            l--;
                        }
                        // A run that ends after one character falls through to the
                        // single-character case below.
                        if (l > engine.getCurrentLimit() + 1) {
                            current.name = engine.getCurrentGlyphNode().substring(engine.getCurrentLimit(), l - engine.getCurrentLimit()).toString();
                            current.code = engine.lookupStringId(current.name);
                            engine.setCurrentLimit(l);
                            break;
                        }
                    } else {
                        continue;
                    }
                    // A single-character control sequence.
                    current.code = engine.getCharOffset() + engine.getCurrentGlyphNode().charAt(engine.getCurrentLimit());
                    current.name = Character.toString(engine.getCurrentGlyphNode().charAt(engine.getCurrentLimit()));
                    engine.setCurrentLimit(engine.getCurrentLimit() + 1);
                    break;
                } else {
                    // A first character outside category 11, or a category-11 character at the end
                    // of the line, becomes a one-character name unless it starts a reducible
                    // category-7 pair.
                    if (!tryCaretReduce(l, cat)) {
                        current.code = engine.getCharOffset() + engine.getCurrentGlyphNode().charAt(engine.getCurrentLimit());
                        current.name = Character.toString(engine.getCurrentGlyphNode().charAt(engine.getCurrentLimit()));
                        engine.setCurrentLimit(engine.getCurrentLimit() + 1);
                        break;
                    }
                }
            }
        }
        // Both branches meet here. The meaning for current.code supplies category, character,
        // macro and arguments, and a category of 113 or more goes through checkOuterValidity.
        MacroMeaning me = (MacroMeaning)engine.getMeaning(current.code);
        current.category = me.getCommand();
        current.character = (char) me.getChr();
        current.macro = me.getMacroDef();
        current.args = (me instanceof ParameterizedMeaning) ? ((ParameterizedMeaning)me).getArgs() : null;
        if (current.category >= 113) {
            checkOuterValidity(current);
        }
    }

    /**
     * Looks for a category-7 character at l − 1 that is repeated at l and followed by an ASCII
     * character. The pair plus one character, or plus two lowercase hex digits, spans k + 1
     * positions from l − 1. These are handed to engine.appendChar with the reduced character, and
     * location shrinks by k. For example, a pair then '4' and '1' gives k = 3, character 65, and
     * location drops by 3.
     */
    private boolean tryCaretReduce(int l, int cat) {
        if (l < engine.getCurrentLocation() && engine.getCurrentGlyphNode().charAt(l) == current.character && cat == 7) {
            char ch = engine.getCurrentGlyphNode().charAt(l + 1);
            if (ch >= 128) { // non-ASCII
                return false;
            }

            int k = 2;
            char d = 0;
            if (isHexDigit(ch) && l + 2 <= engine.getCurrentLocation()) {
                d = engine.getCurrentGlyphNode().charAt(l + 2);
                if (isHexDigit(d)) {
                    k++;
                }
            }

            char c = k > 2 ? combineHex(ch, d) :
                ch < '@' ? (char)(ch + 64) : (char)(ch - 64);
            engine.appendChar(l - 1, k + 1, c);
            engine.setCurrentLocation(engine.getCurrentLocation() - k);
            return true;
        }
        return false;
    }

    /**
     * Subclass hook for control tokens met in a list. readListToken returns its result, so false
     * makes scanNext read again.
     */
    protected abstract boolean handleControlToken(Token t);

    /**
     * Reads the token at limit from the engine's current token list. When limit equals location
     * the list is used up: finishInputItem runs and false makes scanNext try again. Character
     * tokens of categories 1 and 2 raise and lower the align limit.
     */
    private boolean readListToken() {
        if (engine.getCurrentLimit() == engine.getCurrentLocation()) {
            engine.finishInputItem();
            return false;
        } else {
            final Token t = (Token) engine.getCurrentTokens().get_Item(engine.getCurrentLimit());
            engine.setCurrentLimit(engine.getCurrentLimit() + 1);
            if (t instanceof ControlToken) {
                return handleControlToken(t);
            }
            CharToken ct = (CharToken)t;
            current.category = ct.getCategory();
            current.character = ct.getChar();
            switch (current.category) {
                case 1:
                    engine.setAlignLimit(engine.getAlignLimit() + 1);
                    break;
                case 2:
                    engine.setAlignLimit(engine.getAlignLimit() - 1);
                    break;
                // A category-5 token is not returned. Instead, the list that setBaseLevel gives
                // for the current end plus the character minus one is inserted, and scanning goes
                // on.
                case 5:
                    engine.insertTokensAt(engine.setBaseLevel(engine.getCurrentEnd() + current.character - 1), 0);
                    return false;
            }
            return true;
        }
    }

    /**
     * Decides what happens when the current line has run out. An open source is handed to
     * handleSourceEnd. Otherwise the result is 1 with a null character when forceEnd is set or the
     * token end is not reached, and the category is 14 only when both forceEnd and the token end
     * hold. It is -1 after ending an input level, or -3 after a fresh line is loaded.
     */
    private int handleEndOfFile() {
        if (engine.getCurrentSource() != null) {
            return handleSourceEnd();
        }
        if (forceEnd) {
            current.category = engine.isAtTokenEnd() ? 14 : 0;
            current.character = (char)0;
            return 1;
        } else if (!engine.isAtTokenEnd()) {
            current.category = 0;
            current.character = (char)0;
            return 1;
        } else if (engine.getInputStackSize() > 0) {
            engine.endInputLevel();
            return -1;
        } else {
            // With no input levels left, a tracing level below 18 ends the current output line
            // first.
            if (engine.getTracingLevel() < 18) {
                engine.getWriter().printLine();
            }
            // Error modes whose ordinal is at most NonstopMode's call emergencyStop.
            if (engine.getErrorMode().ordinal() <= ErrorMode.NonstopMode.ordinal()) {
                engine.getWriter().emergencyStop("*** (job aborted, no legal \\end found)");
            }
            // With an out-of-range line-end character, location is raised before the test for 0,
            // so an empty line then prints no help text.
            if (isCodeOutOfRange()) {
                engine.setCurrentLocation(engine.getCurrentLocation() + 1);
            }
            if (engine.getCurrentLocation() == 0) {
                engine.getWriter().printHelp("(Please type a command or say `\\end')");
            }
            engine.getWriter().flushLine();
            // A "*" string is pushed, location becomes the buffer length, and that count is added
            // to the byte total. Limit 0 and -3 then make scanToken read the new line from its
            // start.
            engine.pushString("*");
            engine.setCurrentLocation(engine.getCurrentGlyphNode().length());
            engine.addByteCount((long) engine.getCurrentLocation());
            if (isCodeOutOfRange()) {
                engine.setCurrentLocation(engine.getCurrentLocation() - 1);
            } else {
                engine.emitCurrentChar();
            }
            engine.setCurrentLimit(0);
            return -3;
        }
    }

    /**
     * Handles the end of a line from an open source, first setting the group level to the saved
     * line plus one. If applyFont(true) fails, skipping is set and the source is closed: a ')' is
     * printed, the open group count drops, an input level ends when the current index is positive,
     * and checkOuterValidity runs before -1 restarts scanNext. Otherwise the line continues and -3
     * is returned with limit 0.
     */
    protected int handleSourceEnd() {
        engine.setGroupLevel(engine.getSavedLine() + 1);
        if (!skipping) {
            if (engine.applyFont(true)) {
                promptInteractively();
            } else {
                skipping = true;
            }
        }
        if (skipping) {
            engine.getWriter().printChar(')');
            engine.setOpenGroupCount(engine.getOpenGroupCount() - 1);
            skipping = false;
            if (engine.getCurrentIndex() > 0) {
                engine.endInputLevel();
            }
            checkOuterValidity(current);
            return -1;
        }
        if (isCodeOutOfRange()) {
            engine.setCurrentLocation(engine.getCurrentLocation() - 1);
        } else {
            engine.emitCurrentChar();
        }
        engine.setCurrentLimit(0);
        return -3;
    }

    /**
     * Sets location to the buffer length. Only with a positive prompt level and an error mode past
     * NonstopMode does it echo the buffer up to location − 1 and ask the writer for a match on
     * "=>". A non-empty match replaces the buffer and moves location to its end, and an empty one
     * leaves the buffer as it was.
     */
    protected void promptInteractively() {
        engine.setCurrentLocation(engine.getCurrentGlyphNode().length());
        if (engine.getPromptLevel() > 0 && engine.getErrorMode().ordinal() > ErrorMode.NonstopMode.ordinal()) {
            engine.setCurrentLocation(engine.getCurrentGlyphNode() == null ? 0 : engine.getCurrentGlyphNode().indexOf(' ').length());
            engine.getWriter().flushLine();
            if (engine.getCurrentGlyphNode() != null && engine.getCurrentGlyphNode().length() > 0) {
                engine.getWriter().print(engine.getCurrentGlyphNode().substring(0, engine.getCurrentLocation() - 1).toString());
            }
            TextBuffer s = engine.getWriter().findMatch("=>");
            if (s.length() > 0) {
                engine.setCurrentGlyphNode(s);
                engine.setCurrentLocation(engine.getCurrentGlyphNode().length());
            }
        }
    }

    /**
     * Online tracing is off only while scanNext runs, and current.token is then built from the
     * result.
     */
    void scanOne() {
        engine.setOnlineTracing(false);
        scanNext();
        engine.setOnlineTracing(true);
        buildToken();
    }

    /**
     * Code 0 marks a character token built from character and category, and any other code gives a
     * control token. For this reason every scan path clears code before reading a character.
     */
    protected void buildToken() {
        current.token = current.code == 0
            ? (Token)new CharToken(current.character, current.category)
            : (Token)new ControlToken(current.code);
    }

    protected abstract void handleCommand();

    /**
     * Scans until a token of category 100 or less appears. Categories 101 to 110 go to
     * handleCommand, 111 to 114 go to handleMacro, and scanning then resumes. Categories of 115
     * and above are replaced by the engine's end-token code with category 9. For example, 112
     * calls handleMacro and loops, while 120 stops with category 9.
     */
    protected void scanExpanded() {
        for (;;) {
            scanNext();
            if (current.category <= 100) {
                break;
            } else if (current.category < 111) {
                handleCommand();
            } else if (current.category >= 115) {
                current.code = engine.getEndTokenCode();
                current.category = 9;
                break;
            } else {
                handleMacro();
            }
        }
        buildToken();
    }

    /**
     * Starts from the token already in current. Any category above 100 goes to handleCommand,
     * including the 111 to 114 range that scanExpanded sends to handleMacro, and then the next
     * token is scanned.
     */
    protected void skipNonChars() {
        while (current.category > 100) {
            handleCommand();
            scanNext();
        }
        buildToken();
    }

    protected abstract void handleMacro();

    /**
     * Reports only while mode is still 111. The report names currentCommand, and the current token
     * is appended back through appendTokenWithTrace.
     */
    protected void checkParagraphEnd() {
        if (mode != 111) {
            return;
        }
        beginErrorContext();
        engine.getWriter()
            .printErrorText("Paragraph ended before ")
            .printInt(currentCommand)
            .print(" was complete");
        engine.getWriter().errorWithHelp("I suspect you've forgotten a `}', causing me to apply this", true)
            .addHelp("control sequence to too much text. How can we recover?")
            .addHelp("My plan is to forget the whole thing and hope for the best.");
        engine.appendTokenWithTrace(getCurrent().token);
    }

    /**
     * Skips tokens of category 10 and 0 and stops on the first expanded token of any other
     * category.
     */
    protected void scanParagraph() {
        for (;;) {
            scanExpanded();
            if (getCurrent().category != 10 && getCurrent().category != 0) {
                break;
            }
        }
    }

    /**
     * Stops on the first expanded token whose category is not 10 and leaves that token in current.
     */
    protected void scanSkipSpace() {
        do {
            scanExpanded();
        } while (current.category == 10);
    }

    /**
     * stream is a one-element out array, set to null first. Without a '&' at limit, the default
     * stream of a non-fallback package finder is tried. With '&', the name after it is opened
     * through the writer and then the package finder, and a warning follows when both fail. Either
     * path then tries the format finder's default stream, and if that cannot be opened a warning
     * is printed and false is returned.
     */
    protected boolean findFormatStream(InputStream[] stream) {
        stream[0] = null;
        int l = engine.getCurrentLimit();
        if (!(l < engine.getCurrentLocation() && engine.getCurrentGlyphNode().charAt(l) == '&')) {
            if (runContext.getSettings().getPackageFinder() != null && !(runContext.getSettings().getPackageFinder() instanceof FallbackFinder)) {
                if ((stream[0] = runContext.getSettings().getPackageFinder().openDefault()) != null) {
                    engine.setCurrentLimit(l);
                    return true;
                }
            }
        } else {
            // The '&' is used up, the buffer is cut at the first space with copyUntil, and l then
            // walks forward to that space.
            engine.setCurrentLimit(l + 1);
            l = engine.getCurrentLimit();
            engine.setCurrentGlyphNode(TextBuffer.copyUntil(engine.getCurrentGlyphNode(), ' '));
            while (engine.getCurrentGlyphNode().charAt(l) != ' ') {
                l++;
            }
            fileName = new FileName(engine.getCurrentGlyphNode().substring(engine.getCurrentLimit(), l - 1).toString());
            stream[0] = engine.getWriter().openFile(fileName);
            if (stream[0] != null) {
                engine.setCurrentLimit(l);
                return true;
            }
            if (runContext.getSettings().getPackageFinder() != null && !(runContext.getSettings().getPackageFinder() instanceof FallbackFinder)) {
                if ((stream[0] = runContext.getSettings().getPackageFinder().findStream(fileName.getFullName())) != null) {
                    engine.setCurrentLimit(l);
                    return true;
                }
            }
            // The warning names the format to be tried in upper case, and control falls through to
            // that format's default stream below.
            if (runContext.getSettings().getFormatFinder().getFormat() != null) {
                engine.getWriter()
                    .printWarning(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.concat(new String[] {
                        "Sorry, I can't find that format; ',' will try ",
                        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.toUpperInvariant(runContext.getSettings().getFormatFinder().getFormat().getName()),
                        "."
                    }));
            }
        }
        if (runContext.getSettings().getFormatFinder().getFormat() != null &&
            (stream[0] = runContext.getSettings().getFormatFinder().getFormat().openDefault()) == null) {
            engine.getWriter()
                .printWarning(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.concat(new String[] {
                    "I can't find the ",
                    runContext.getSettings().getFormatFinder().getFormat().getName(),
                    " format file!"
                }));
            return false;
        }
        // limit moves to l, which is still the original limit when no '&' was present.
        engine.setCurrentLimit(l);
        return true;
    }

    /**
     * Collects a name from expanded tokens after skipping spaces. A character of category 12 or
     * less and code 255 or less is offered to the writer's acceptChar. A rejected character ends
     * the name and is not put back, while any other token ends it and is put back with
     * appendTokenBuffered. The writer turns the collected text into fileName, and the scanning
     * flag is set only for the duration.
     */
    protected void readFileName() {
        StringBuilder name = new StringBuilder();
        scanning = true;
        engine.getWriter().beginBuild();
        scanSkipSpace();
        for (;;) {
            if (current.category <= 12 && current.character <= 255) {
                if (engine.getWriter().acceptChar(current.character, name)) {
                    scanExpanded();
                } else {
                    break;
                }
            } else {
                engine.appendTokenBuffered(current.token);
                break;
            }
        }
        fileName = engine.getWriter().makeName(name);
        scanning = false;
    }

    /**
     * Searches for fileName in a fixed order and stops at the first hit. The order is the writer,
     * the fallback finder (no directory and forceEnd set), the input working directory by base
     * name, the required input directory by full name, the output working directory, and finally
     * the package finder with a normalized base name (no directory and forceEnd clear). Each
     * directory hit replaces fileName with the found file's full name.
     */
    protected boolean findFontFile(FontFile[] result) {
        engine.setCurrentSkipping(true);
        result[0] = engine.getWriter().findFontFile(fileName);
        if (result[0] != null) {
            return true;
        }
        if (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.isNullOrEmpty(fileName.getDirectory()) && isForceEnd()) {
            engine.setCurrentSkipping(false);
            if (runContext.getSettings().getPackageFinder() != null && runContext.getSettings().getPackageFinder() instanceof FallbackFinder) {
                result[0] = runContext.getSettings().getPackageFinder().findFont(fileName.getFullName());
                if (result[0] != null) {
                    return true;
                }
            }
        }

        FileHandle file = null;
        if (runContext.getInputWorkingDirectory() != null) {
            file = runContext.getInputWorkingDirectory().getFile(fileName.getBaseName(), false);
            if (file.getStream() != null) {
                result[0] = engine.getWriter().loadFontFile(file.getStream());
                fileName = new FileName(file.getFullName());
                return true;
            }
        }

        if (runContext.getRequiredInputDirectory() != null) {
            file = runContext.getRequiredInputDirectory().getFile(fileName.getFullName(), true);
            if (file.getStream() != null) {
                result[0] = engine.getWriter().loadFontFile(file.getStream());
                fileName = new FileName(file.getFullName());
                return true;
            }
        }

        if (runContext.getOutputWorkingDirectory() != null) {
            file = runContext.getOutputWorkingDirectory().getFile(fileName.getFullName(), false);
            if (file.getStream() != null) {
                engine.setCurrentSkipping(false);
                result[0] = engine.getWriter().loadFontFile(file.getStream());
                fileName = new FileName(file.getFullName());
                return true;
            }
        }

        if (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.isNullOrEmpty(fileName.getDirectory()) && !isForceEnd()) {
            if (runContext.getSettings().getPackageFinder() != null) {
                engine.setCurrentSkipping(false);
                fileName = new FileName(NameUtil.normalize(fileName.getBaseName()));
                // The writer is passed along only when the run context ignores missing packages;
                // otherwise null is passed.
                result[0] = runContext.getSettings().getPackageFinder().findPackageFile(fileName.getFullName(), runContext.ignoreMissingPackages() ? engine.getWriter() : null);
                if (result[0] != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Follows the same order as findFontFile without the finders: the writer, then the input and
     * output working directories by base name. A directory hit replaces fileName. On false,
     * result[0] may hold the last handle tried, whose stream is null.
     */
    protected boolean findFileHandle(FileHandle[] result) {
        result[0] = engine.getWriter().openFile(fileName);
        if (result[0] != null) {
            return true;
        }
        if (runContext.getInputWorkingDirectory() != null) {
            result[0] = runContext.getInputWorkingDirectory().getFile(fileName.getBaseName(), false);
            if (result[0].getStream() != null) {
                fileName = new FileName(result[0].getFullName());
                return true;
            }
        }
        if (runContext.getOutputWorkingDirectory() != null) {
            result[0] = runContext.getOutputWorkingDirectory().getFile(fileName.getBaseName(), false);
            if (result[0].getStream() != null) {
                engine.setCurrentSkipping(false);
                fileName = new FileName(result[0].getFullName());
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a name and adds ".tex" when it has no extension. It then repeats findFontFile, and
     * each failure ends the input level it opened and asks the writer for a new name. It returns
     * only once a font and a FileSource are set.
     */
    private void promptForInput() {
        readFileName();
        if (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.isNullOrEmpty(fileName.getExtension())) {
            fileName = new FileName(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.concat(new String[] {fileName.getBaseName(), ".tex"}));
        }
        // Keep asking for a file name until the input file can be opened.
        for (;;) {
            engine.beginInputLevel();
            FontFile[] f = new FontFile[1];
            boolean result = findFontFile(f);
            FontFile font = f[0];
            if (result) {
                engine.setCurrentFont(font);
                engine.setCurrentSource(new FileSource(fileName.getBaseName(), fileName.getFullName()));
                return;
            }
            engine.endInputLevel();
            fileName = engine.getWriter().promptFileName(fileName, "input file name", ".tex");
        }
    }

    /**
     * A non-empty job name in the run context takes precedence over name. Only the file-name part
     * is kept, and a TerminalWriter is given it too.
     */
    protected void setJobNameFrom(String name) {
        engine.getWriter().setJobName(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper.getFileName(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.isNullOrEmpty(runContext.getJobName()) ? name : runContext.getJobName()));
        if (runContext.getTerminalOut() instanceof TerminalWriter) {
            ((TerminalWriter)this.runContext.getTerminalOut()).setFileName(engine.getWriter().getJobName());
        }
    }

    /**
     * Opens the file named next in the input and, if no job name is set yet, takes the job name
     * from it. It prints the name after '(' and raises the open group count by one;
     * handleSourceEnd lowers it again. The first line is loaded in mode 33 at group level 1 with
     * limit 0.
     */
    void startInput() {
        promptForInput();
        if (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.isNullOrEmpty(engine.getWriter().getJobName())) {
            setJobNameFrom(engine.getCurrentSource().getFullPath());
            engine.getWriter().printLine();
        }

        // fullInputFileNames chooses between the full path and the short name for both printed
        // forms.
        String name = runContext.fullInputFileNames() ?
            engine.getCurrentSource().getFullPath() :
            engine.getCurrentSource().getShortName();
        engine.getWriter().printFileName(name, 2);
        engine.getWriter().printChar('(');
        engine.setOpenGroupCount(engine.getOpenGroupCount() + 1);
        engine.getWriter().printName(name);
        engine.setCurrentMode(33);
        engine.setGroupLevel(1);
        engine.applyFont(false);
        promptInteractively();
        if (isCodeOutOfRange()) {
            engine.setCurrentLocation(engine.getCurrentLocation() - 1);
        } else {
            engine.emitCurrentChar();
        }
        engine.setCurrentLimit(0);
    }

    protected abstract int dispatchNext();

    /**
     * Inserts the engine's left list if there is one, then loops: scan an expanded token and pass
     * it to dispatchNext. RESWITCH and any step not listed dispatch the same token again,
     * BIG_SWITCH scans a new one, and RETURN leaves. While the writer has pending output and is
     * paused, the token is put back with appendTokenBuffered, the pending state is cleared, and a
     * new token is scanned.
     */
    void mainControl() {
        if (engine.getLeftList() != null) {
            engine.insertTokensAt(engine.getLeftList(), 12);
        }
        for (;;) {
            scanExpanded();
            for (;;) {
                // step starts as BIG_SWITCH, so the paused branch leads to a fresh scan.
                int step = Step.BIG_SWITCH;
                if (engine.getWriter().getPendingCount() != 0 && engine.getWriter().isPaused()) {
                    engine.appendTokenBuffered(current.token);
                    engine.getWriter().clearPending();
                } else {
                    // With command tracing on, processWithTrace runs before each dispatch.
                    if (engine.getTraceCommands() > 0) {
                        processWithTrace();
                    }
                    step = dispatchNext();
                    switch (step) {
                        case Step.RESWITCH:
                            continue;
                        case Step.BIG_SWITCH:
                            break;
                        case Step.RETURN:
                            return;
                        default:
                            if (step == Step.BIG_SWITCH) {
                                break;
                            }
                            // Dispatch the current token again.
                            continue;
                    }
                }
                // Only BIG_SWITCH reaches here, so the inner loop breaks and the outer one scans
                // the next token.
                if (step != Step.BIG_SWITCH) {
                    return;
                }
                break;
            }
        }
    }

    void finish() {}

    protected abstract void prepareFile();

    /**
     * Prepares input from the engine's current source. The trimmed source path goes into the
     * buffer with limit and location both at its end. prepareFile runs unless forceEnd is set, and
     * then the command handler executes. A source that is not a StreamSource is then reopened as a
     * file through findFontFile, prompting until one is found. A StreamSource instead keeps its
     * font and moves to a new input level. The first line is then loaded as in startInput.
     */
    protected void startFileInput() {
        resetState();
        skipping = false;
        String name = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.trim(engine.getCurrentSource().getFullPath());
        engine.setCurrentGlyphNode(new TextBuffer(name));
        engine.setCurrentLocation(name.length());
        engine.setCurrentLimit(name.length());
        if (!isForceEnd()) {
            prepareFile();
        }
        getEngine().getCommandHandler().execute();
        if (isCodeOutOfRange()) {
            engine.setCurrentLocation(engine.getCurrentLocation() - 1);
        } else {
            engine.emitCurrentChar();
        }
        engine.resetTokens();
        // Batch mode gets tracing level 16, and any other error mode gets 17.
        engine.setTracingLevel(engine.getErrorMode() == ErrorMode.BatchMode ? 16 : 17);
        if (!(engine.getCurrentSource() instanceof StreamSource)) {
            fileName = new FileName(engine.getCurrentSource().getFullPath());
            // The source is cleared before the search, so the FileSource set on success replaces
            // it.
            engine.setCurrentSource((InputSource) null);

            if (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.isNullOrEmpty(fileName.getExtension())) {
                fileName = new FileName(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.concat(new String[] {fileName.getBaseName(), ".tex"}));
            }
            for (;;) {
                engine.beginInputLevel();
                FontFile[] f = new FontFile[1];
                boolean result = findFontFile(f);
                FontFile font = f[0];
                if (result) {
                    engine.setCurrentFont(font);
                    engine.setCurrentSource(new FileSource(fileName.getBaseName(), fileName.getFullName()));
                    break;
                }
                engine.endInputLevel();
                fileName = engine.getWriter().promptFileName(fileName, "input file name", ".tex");
            }
        } else {
            StreamSource src = (StreamSource)engine.getCurrentSource();
            // The source is cleared, a new input level begun, and the same source set again, so it
            // sits on the new level.
            engine.setCurrentSource((InputSource) null);
            engine.beginInputLevel();
            engine.setCurrentSource(src);
            engine.setCurrentFont(src.getFont());
        }
        // Unlike setJobNameFrom, this ignores the run context's job name and does not update a
        // TerminalWriter.
        if (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.isNullOrEmpty(engine.getWriter().getJobName())) {
            engine.getWriter().setJobName(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper.getFileName(engine.getCurrentSource().getFullPath()));
        }
        engine.getWriter().printLine();
        name = runContext.fullInputFileNames()
            ? engine.getCurrentSource().getFullPath()
            : engine.getCurrentSource().getShortName();
        engine.getWriter().printFileName(name, 2);
        engine.getWriter().printChar('(');
        engine.setOpenGroupCount(engine.getOpenGroupCount() + 1);
        engine.getWriter().printName(name);
        engine.setCurrentMode(33);
        engine.setGroupLevel(1);
        engine.applyFont(false);
        promptInteractively();
        if (isCodeOutOfRange()) {
            engine.setCurrentLocation(engine.getCurrentLocation() - 1);
        } else {
            engine.emitCurrentChar();
        }
        engine.setCurrentLimit(0);
    }

    /**
     * Takes its text and start offset from the writer's lookupText and throws FormatException when
     * none is found. prepareFile runs unless forceEnd is set, and then the command handler runs.
     * startInput is called only when a character remains at limit and its category is not 0.
     */
    protected void startStringInput() {
        resetState();
        skipping = false;
        TextBuffer[] txt = new TextBuffer[1];
        int[] pos = new int[1];
        boolean result = engine.getWriter().lookupText(txt, pos);
        TextBuffer text = txt[0];
        int off = pos[0];
        if (result) {
            engine.setCurrentGlyphNode(text);
            engine.setCurrentLimit(off);
        } else {
            throw new FormatException();
        }
        engine.setCurrentLocation(text.length());
        if (!isForceEnd()) {
            prepareFile();
        }
        getEngine().getCommandHandler().execute();
        if (isCodeOutOfRange()) {
            engine.setCurrentLocation(engine.getCurrentLocation() - 1);
        } else {
            engine.emitCurrentChar();
        }
        engine.resetTokens();
        engine.setTracingLevel(engine.getErrorMode() == ErrorMode.BatchMode ? 16 : 17);
        if (engine.getCurrentLimit() < engine.getCurrentLocation() && engine.getCatCode(engine.getCurrentGlyphNode().charAt(engine.getCurrentLimit())) != 0) {
            startInput();
        }
    }

    /**
     * Plain holder with no behavior. The outer class reads and writes its fields through its list
     * accessors.
     */
    static class ListState {

        ListState() {
        }

        int kind;
        GlueSpec glue;
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Token> tokens;
        int count;
        int limit;
        int level;

    }

    /**
     * Holds the result of one scan: category and character for character tokens, code and name for
     * control sequences, and the meaning's macro and arguments along with the built token. A code
     * of 0 is what buildToken takes as a character token.
     */
    static class ScanState {
        int category;
        char character;
        int code;
        Token token;
        String name;
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Token> args;
        MacroDef macro;

        void copyFrom(ScanState src) {
            this.category = src.category;
            this.character = src.character;
            this.code = src.code;
            this.token = src.token;
            this.name = src.name;
            this.macro = src.macro;
            this.args = src.args;
        }
    }

    /**
     * Integer step codes returned by dispatchNext, of which mainControl acts only on RESWITCH,
     * BIG_SWITCH and RETURN. The static block registers each constant's name and value with
     * EnumUtils, so a new constant needs a matching addValue for its name to be known.
     */
    static final class Step
        extends
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils
    {
        private Step() {
        }

        public static final int RESWITCH = 21;
        public static final int BIG_SWITCH = 60;
        public static final int MAIN_LOOP = 70;
        public static final int MAIN_LOOP_WRAPUP = 80;
        public static final int MAIN_LOOP_MOVE = 90;
        public static final int MAIN_LOOP_MOVE_LIG = 95;
        public static final int MAIN_LOOP_LOOKAHEAD = 100;
        public static final int MAIN_LIG_LOOP = 110;
        public static final int APPEND_NORMAL_SPACE = 120;
        public static final int RETURN = 130;

        static {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils.register(
                new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils.EnumBuilder(Step.class, Integer.class) {{
                    addValue("Reswitch", 21L);
                    addValue("BigSwitch", 60L);
                    addValue("MainLoop", 70L);
                    addValue("MainLoopWrapup", 80L);
                    addValue("MainLoopMove", 90L);
                    addValue("MainLoopMoveLig", 95L);
                    addValue("MainLoopLookahead", 100L);
                    addValue("MainLigLoop", 110L);
                    addValue("AppendNormalSpace", 120L);
                    addValue("Return", 130L);
                }}
            );
        }
    }
}
