/*
 * Turns the typesetting engine's state into readable text and routes it to the terminal, the log,
 * both, a ring buffer for error context, a string accumulator, or a numbered write stream. The
 * engine's tracing level picks the destination, and almost all output passes through printChar,
 * which also tracks terminal and log columns and wraps lines at 79. Characters, numbers,
 * fixed-point values, token lists, node lists, table entries and command meanings are all spelled
 * out through one static table of printable character forms. initCharStrings or undumpStringPool
 * must fill that table before any character is printed. Errors start with beginError, collect help
 * lines, and end in reportError, which either runs an interactive menu or counts the error and
 * prints help; fatal paths finish by throwing TexAbort. The class also opens the log and format
 * files, asking the user for another name until an output file can be created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tex;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.OrderedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Iterator;

/**
 * One instance serves one engine run. Columns, buffers, help and error state belong to the
 * instance. The character table charStrings and poolSize are static, so they are shared by every
 * instance and written by whichever instance initialises or loads them.
 */
class TexPrinter {
    
    /**
     * Characters that appendFileChar turns into a space inside a typed file name: backslash,
     * asterisk, question mark, double quote, the two angle brackets and the vertical bar.
     */
    private final String invalidFileChars = "\\*?\"<>|";
    /**
     * Banner template with four numbered placeholders. printBanner fills them, prints the result
     * and keeps it in banner, which openLogFile later writes as the first text of the log.
     */
    private static final String versionFormat = "This is ObjectTeX, Version {0}-{1} ({2} {3})";
    private String banner;    
    /**
     * Size of the ring buffer used while error context is collected at tracing level 20.
     * printContext also keeps each of its two context lines within this width.
     */
    static final int maxLineLength = 72;
    /**
     * Evaluates to 72 - 3 - 18 = 51, the most columns the first context line may use before the
     * break point. markBufferStart and printContext derive their limits and cut positions from it.
     */
    static final int contextHalfWidth = maxLineLength - 3 - 18;
    /**
     * Column count at which printChar wraps a terminal or log line; printSpaceIfNeeded measures
     * the remaining room against it as well.
     */
    private static final int errorLineLimit = 79;    
    /**
     * Upper bounds that undumpStringPool passes to the format reader when it reads the string
     * count and the pool size.
     */
    private static final int maxStrings = 3000;
    private static final int maxPoolSize = 32000;

    private static final char nullChar = 0;
    private static final char maxChar = 0xff;    
    private static final String formatExtension = ".fmt";
    private final TypesetEngine engineState;
    private final InputScanner scanner;
    private final Environment environment;
    private StringBuilder accumulator = new StringBuilder();
    private ErrorStack errorStack;
    private StringBuilder errorBuffer;
    private boolean silent = false;
    private TerminalReader terminalIn;
    private TerminalWriter terminalOut;    
    /**
     * Total length of all strings in charStrings. initCharStrings computes it, and dumpStringPool
     * writes it so that the last string's length can be recovered on load.
     */
    static int poolSize = 0;
    // Printable forms of the character codes 0..255, filled by initCharStrings()
    static OrderedDictionary<Integer, String> charStrings = new OrderedDictionary<Integer, String>();
    private BufferedWriter logWriter;
    /**
     * Count of characters sent through printChar since the last reset. printTokenList compares it
     * with its character limit, and at level 20 it is the write position in the ring buffer.
     */
    private int bufferPos = 0;
    /**
     * Current terminal column. It is reset by every newline sent to the terminal and is the basis
     * for wrapping and for the "spaced" printers.
     */
    private int lineColumn = 0;
    /**
     * Current log column. It is kept apart from lineColumn because levels 17 and 18 advance only
     * one of the two channels.
     */
    private int secondaryColumn = 0;
    /**
     * Ring buffer for tracing level 20. The character counted as bufferPos lands at bufferPos %
     * 72, so only the latest 72 stored characters survive.
     */
    private char[] lineBuffer = new char[maxLineLength];
    /**
     * Last position that is still stored in the ring buffer. beginTracking sets it to 1000000, and
     * printContext reads that value as meaning no break point has been marked yet.
     */
    private int bufferLimit;
    /**
     * Value of bufferPos when the break point was marked. printContext shows the text before it on
     * the first context line and the text from it onward on the second.
     */
    private int bufferStart;
    /**
     * Errors counted outside the interactive mode. Reaching 100 ends the run, and choosing Q, R or
     * S in the error menu sets the count back to zero.
     */
    private int errorCount = 0;
    /**
     * Help text for the error being reported. Each line added through addHelpLineClearing is also
     * copied into the current error entry.
     */
    private GenericList<String> helpLines = new GenericList<String>();
    /**
     * Set by printErrorMessage around its call to reportError, so that the engine's own help text
     * is printed in place of helpLines.
     */
    private boolean helpRequested = false;
    /**
     * A nonzero value means an interrupt is pending. checkInterrupt reacts to it, and
     * handleInterrupt clears it only after the report has finished.
     */
    private int interruptState = 0;    
    /**
     * Cleared while the digit option of the error menu deletes tokens. During that time
     * handleInterrupt returns without action and leaves the interrupt pending.
     */
    private boolean interactive = true;
    /**
     * Font code of the last character printed by printNode, so that a run of characters in one
     * font names the font only once.
     */
    private int lastFont;
    /**
     * Nesting depth beyond which printNodesIndented and printSubNode print " []" in place of the
     * contents.
     */
    private int printDepth = 10;
    /**
     * Largest number of nodes printNodesIndented lists at one nesting level before it writes
     * "etc." and skips the rest.
     */
    private int printItemLimit = 100;
    private Dictionary<Integer, TokenSource> nodeLists = new Dictionary<Integer, TokenSource>();
    private Dictionary<Integer, Integer> intMap = new Dictionary<Integer, Integer>();
    private String jobName;
    private boolean logOpened = false;
    private FileSpec logFileName;
    private boolean errmessageShown = false;
    /**
     * Open output streams keyed by stream number. startNewLine and printChar use the entry whose
     * key is the tracing level cast to a byte whenever the level is not one of 16 to 21.
     */
    private final Dictionary<Byte, BufferedWriter> writeStreams = new Dictionary<Byte, BufferedWriter>();
    private final Dictionary<Byte, Boolean> writeOpen = new Dictionary<Byte, Boolean>();

    
    /**
     * Takes the terminal reader, the terminal writer and the error stack from the environment
     * once, so the environment must have them ready before this printer is built.
     */
    TexPrinter(TypesetEngine engineState,
                      InputScanner scanner,
                      Environment environment) {
        this.engineState = engineState;
        this.scanner = scanner;
        this.environment = environment;
        this.terminalIn = this.environment.getTerminalIn();
        this.terminalOut = this.environment.getTerminalOut();
        this.errorStack = environment.getErrorStack();
    }

    /**
     * A flag for printing to terminal/log
     *
     * @return Whether printing is suspended
     */
    boolean isSilent() {
        return this.silent;
    }
    
    /**
     * While silent is true, the terminal writers, beginError's error entry and openLogFile do
     * nothing. Log writes, the ring buffer and the accumulator still receive output.
     */
    void setSilent(boolean value) {
        this.silent = value;
    }
    
    /**
     * The most recent error entry
     *
     * @return Last entry of the error stack, or null
     */
    ErrorEntry currentErrorContext() {
        // Returns the top of the error stack cast to ErrorEntry, or null when there is no stack or
        // it is empty. addHelpLineClearing and reportError write help lines and text into this
        // entry.
        return (this.errorStack != null && this.errorStack.size() > 0) ? ValueConverter.castTo(this.errorStack.get(this.errorStack.size() - 1), ErrorEntry.class) : null;
    }

    boolean hasTerminalFlag() {
        return this.environment.isTerminalAttached();
    }

    BufferedWriter getLogWriter() {
        return this.logWriter;
    }
    
    void setLogWriter(BufferedWriter value) {
        this.logWriter = value;
    }

    int getErrorCount() {
        return this.errorCount;
    }
    
    void setErrorCount(int value) {
        this.errorCount = value;
    }

    int getInterruptState() {
        return this.interruptState;
    }

    boolean isInteractive() {
        return this.interactive;
    }
    
    void setInteractive(boolean value) {
        this.interactive = value;
    }

    int getLastFont() {
        return this.lastFont;
    }
    
    void setLastFont(int value) {
        this.lastFont = value;
    }

    int getPrintDepth() {
        return this.printDepth;
    }
    
    void setPrintDepth(int value) {
        this.printDepth = value;
    }

    int getPrintItemLimit() {
        return this.printItemLimit;
    }

    void setPrintItemLimit(int value) {
        this.printItemLimit = value;
    }

    Dictionary<Integer, TokenSource> getNodeLists() {
        return this.nodeLists;
    }

    Dictionary<Integer, Integer> getIntMap() {
        return this.intMap;
    }

    String getJobName() {
        return this.jobName;
    }
    
    void setJobName(String value) {
        this.jobName = value;
    }

    Dictionary<Byte, BufferedWriter> getWriteStreams() {
        return this.writeStreams;
    }

    Dictionary<Byte, Boolean> getWriteOpen() {
        return this.writeOpen;
    }

    /**
     * Open an input stream
     *
     * @param file File to open
     * @return Resulting stream, or null if the file can't be opened
     */
    TokenSource openInputFile(FileSpec file) {
        // FileInputStream throws FileNotFoundException, which is an IOException, for a missing or
        // unreadable file. Such a file therefore yields null rather than an exception, and the
        // caller must check for it.
        try {
            return new TokenSource(new InputText(new FileInputStream(file.getFullPath()), file.getFullPath()));
        } catch (IOException ex) {
            return null;
        }
    }

    TokenSource wrapInputStream(InputStream stream) {
        // The wrapped stream gets an empty name, unlike openInputFile, which names its text by the
        // file's full path.
        return new TokenSource(new InputText(stream, ""));
    }

    TextWriter openFileStream(FileInfo file) {
        return new StreamWriter(file.getPath());
    }

    BufferedWriter wrapOutputStream(OutputStream stream) {
        return new BufferedWriter(new OutputStreamWriter(stream));
    }

    /**
     * Open a text file
     *
     * @param file File to open
     * @return Resulting InputText object, or null if the file can't be opened
     */
    InputText openTextFile(FileSpec file) {
        // Same rule as openInputFile, returning null when the file cannot be opened, but gives the
        // raw InputText without the TokenSource wrapper.
        try {
            return new InputText(new FileInputStream(file.getFullPath()), file.getFullPath());
        } catch (IOException ex) {
            return null;
        }
    }
    
    void closeInput(TokenSource input) {
        try {
            // A failed close is only printed to standard error. The caller carries on as if the
            // input had closed.
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void closeWriter(BufferedWriter writer) {
        try {
            writer.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read a terminal line
     *
     * @param reader  Console reader
     * @param prompt  Prompt flag
     * @return Terminal line, or null at the end of input
     */
    static CharLine readTerminalLine(BufferedReader reader, boolean prompt) {
        // A read failure is handled like the end of input, so both give null to the caller.
        String input = null;
        try {
            input = reader.readLine();
        } catch (IOException e) {
            // ignore
        }
        return input == null ? null : new CharLine(input);
    }

    /**
     * Prompts with "**" until the user types a line that holds a non-space character. That line is
     * returned in input[0], and start[0] holds the index of its first non-space character. Returns
     * false at the end of terminal input or when writing the prompt fails.
     */
    boolean promptFileNameInput(CharLine[] input,
                                int[] start) {
        try {
            start[0] = 0;
            do {
                terminalOut.getWriter().write("**");
                terminalOut.getWriter().flush();
                input[0] = readTerminalLine(terminalIn.getReader(), true);
                if (input[0] == null) {
                    terminalOut.getWriter().newLine();
                    terminalOut.getWriter().write("! End of file on the terminal... why?");
                    return false;
                } else {
                    // Skips leading spaces; for the line "  story", start[0] ends at 2, which is
                    // the first character of the name.
                    while (start[0] < input[0].length() && input[0].charAt(start[0]) == ' ') {
                        ++start[0];
                    }
                    if (start[0] < input[0].length()) {
                        return true;
                    }
                    terminalOut.getWriter().write("Please type the name of your input file.");
                    terminalOut.getWriter().newLine();
                }
            } while (true);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills entries 0 to 255 of charStrings. Codes 32 to 126 map to themselves; every other code
     * becomes two carets followed by one character or two lowercase hex digits. poolSize ends as
     * 95 + 33 * 3 + 128 * 4 = 706, and the method always returns true.
     */
    boolean initCharStrings() {
        poolSize = 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i <= 0xff; ++i) {
            if (i >= 32 && i <= 126) {
                charStrings.set_Item(i, StringHelper.repeat((char)i, 1));
                ++poolSize;
            }
            else {
                builder.setLength(0);
                builder.append('^').append( '^');
                // Codes 0 to 31 reach this branch and get code + 64, so code 0 becomes "^^@" and
                // code 10 becomes "^^J".
                if (i < 64) {
                    builder.append( (char)(i + 64));
                }
                else if (i < 128) {
                    builder.append( (char)(i - 64));
                }
                else {
                    // Codes 128 to 255 are written as two lowercase hex digits, so code 200
                    // becomes "^^c8".
                    appendHexDigit(builder, i / 16);
                    appendHexDigit(builder, i % 16);
                }
                charStrings.set_Item(i, builder.toString());
                // Adds 3 for each caret form and 4 for each hex form. This keeps poolSize equal to
                // the sum of string lengths, which undumpStringPool relies on to size the last
                // string.
                poolSize += charStrings.get_Item(i).length();
                
            }
        }
        return true;
    }
    
    
    /**
     * Digits 0 to 9 map to '0' to '9' and 10 to 15 map to 'a' to 'f'; for example, 12 gives 12 -
     * 10 + 97, the code of 'c'.
     */
    private void appendHexDigit(StringBuilder builder, int digit) {
        if (digit < 10) {
            builder.append((char)(digit + 48));    // char.48 = '0'
        }
        else {
            builder.append((char)(digit - 10 + 97));  // char.97 = 'a'
        }
    }

    void printBanner() {
        // The banner is written straight to the terminal, bypassing the tracing level and the
        // column counters, and it is kept for the log header that openLogFile writes.
        this.banner = StringHelper.format(TexPrinter.versionFormat,
                new Object[] {"3.1415926", "1.0", "TeX engine: Aspose.TeX", "24.3"});
        printStringToTerminal(this.banner);
        // The note about no preloaded format appears only when the engine has no format name and
        // the environment also reports none. Otherwise a known format name is printed and the line
        // is ended.
        if (engineState.getFormatName() == null && this.environment.hasNoFormat()) {
            printLine(" (no format preloaded)");
        } else {
            if (engineState.getFormatName() != null) {
                printStr(engineState.getFormatName());
            }
            startNewLine();
        }
        if (engineState.isExtendedMode()) {
            printLine("entering extended mode");
        }
    }

    /**
     * These low-level terminal writers ignore the tracing level and the column counters. Only the
     * silent flag stops them, and write errors are just printed.
     */
    private void printCharToTerminal(char value) {
        if (this.silent) {
            return;
        }
        try {
            this.terminalOut.getWriter().write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printStringToTerminal(String value) {
        if (this.silent) {
            return;
        }
        try {
            this.terminalOut.getWriter().write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printCharLine(char value) {
        if (this.silent) {
            return;
        }
        try {
            this.terminalOut.getWriter().write(value);
            this.terminalOut.getWriter().newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers that write lines directly through this method or printNewline must keep lineColumn
     * in step themselves, as startNewLine does.
     */
    void printLine(String value) {
        if (this.silent) {
            return;
        }
        try {
            this.terminalOut.getWriter().write(value);
            this.terminalOut.getWriter().newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void printNewline() {
        if (this.silent) {
            return;
        }
        try {
            this.terminalOut.getWriter().newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Write a character to the log file and the pending error text
     *
     * @param value Character to write
     */
    void writeLogChar(char value) {
        if (this.logWriter != null) {
            try {
                this.logWriter.write(value);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // errorBuffer exists only between beginError and reportError. Characters printed at levels
        // 18 and 19 pass through here, so the error's text is captured only when output reaches
        // the log.
        if (this.errorBuffer != null) {
            this.errorBuffer.append(value);
        }
    }

    void writeLogString(String value) {
        // Without a log writer every log method returns at once, so they can be called before
        // openLogFile has run.
        if (this.logWriter == null) {
            return;
        }
        try {
            this.logWriter.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void writeLogCharLine(char value) {
        if (this.logWriter == null) {
            return;
        }
        try {
            this.logWriter.write(value);
            this.logWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void writeLogStringLine(String value) {
        if (this.logWriter == null) {
            return;
        }
        try {
            this.logWriter.write(value);
            this.logWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void writeLogNewline() {
        if (this.logWriter == null) {
            return;
        }
        try {
            this.logWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Append a return to the current line
     *
     * @return String printer 
     */
    TexPrinter startNewLine() {
        // Levels 16, 20 and 21 produce no line break. Levels 17 to 19 reset only the columns of
        // the channels they write to, so levels 17 and 18 leave the other channel's column
        // unchanged.
        switch (engineState.getTracingLevel()) {
            case 16:
            case 20:
            case 21: 
                break;
            case 17: // TerminalOnly
                printNewline();
                lineColumn = 0;
                break;
            case 18: // LogOnly
                writeLogNewline();
                secondaryColumn = 0;
                break;
            case 19: // TerminalAndLog
                printNewline();
                writeLogNewline();
                lineColumn = 0;
                secondaryColumn = 0;
                break;
            default:
                try {
                    // Any other level names a write stream. The level cast to a byte is the key,
                    // so a stream must already be registered in writeStreams under that number.
                    getWriteStreams().get_Item((byte) engineState.getTracingLevel()).newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return this;
    }
    
    /**
     * Current accumulator
     *
     * @return Accumulated characters
     */
    StringBuilder getAccumulator() {
        return this.accumulator;
    }

    void setAccumulator(StringBuilder value) {
        this.accumulator = value;
    }

    /**
     * Append a character to the current line
     *
     * @param value Character
     * @return String printer 
     */
    TexPrinter printChar(char value) {
        // The engine's newline character becomes a real line break at levels below 20. At levels
        // 20 and 21 it is stored like any other character. The line-break path returns before
        // bufferPos is incremented.
        if (value == engineState.getNewLineChar() && engineState.getTracingLevel() < 20) {
            startNewLine();
            return this;
        }
        switch (engineState.getTracingLevel()) {
            case 16:
                break;
            case 17: // TerminalOnly
                printCharToTerminal(value);
                // Wraps after 79 characters: the 79th character on a terminal line triggers
                // printNewline and puts lineColumn back to 0.
                ++lineColumn;
                if (lineColumn == errorLineLimit) {
                    printNewline();
                    lineColumn = 0;
                }
                break;
            case 18: // LogOnly
                writeLogChar(value);
                ++secondaryColumn;
                if (secondaryColumn == errorLineLimit) {
                    writeLogNewline();
                    secondaryColumn = 0;
                }
                break;
            case 19: // TerminalAndLog
                printCharToTerminal(value);
                writeLogChar(value);
                ++lineColumn;
                ++secondaryColumn;
                if (lineColumn == errorLineLimit) {
                    printNewline();
                    lineColumn = 0;
                }
                if (secondaryColumn == errorLineLimit) {
                    writeLogNewline();
                    secondaryColumn = 0;
                }
                break;
            case 20: // line buffer
                // Characters past bufferLimit are still counted in bufferPos but are not stored.
                // This is how markBufferStart caps the text kept after the break point.
                if (bufferPos < bufferLimit) {
                    lineBuffer[bufferPos % maxLineLength] = value;
                }
                break;
            case 21:    
                {
                    // Level 21 collects raw text into accumulator, which callers read back through
                    // getAccumulator.
                    this.accumulator.append( value);
                    break;
                }
            default:
                try {
                    // Writes to the numbered stream registered under the tracing level cast to a
                    // byte, without counting columns or wrapping lines.
                    getWriteStreams().get_Item((byte) engineState.getTracingLevel()).write(value);
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
        }
        // bufferPos grows for every destination, even level 16 where nothing is written. It
        // therefore measures the length of the text printed, whatever the destination.
        ++bufferPos;
        return this;
    }

    TexPrinter printCharCode(char code) {
        // Above level 20 the raw character is printed. Otherwise its printable form from
        // charStrings is printed one character at a time, so code 7 appears as "^^G" and advances
        // bufferPos by 3; the table must already be filled.
        if (engineState.getTracingLevel() > 20) {
            printChar(code);
            return this;
        }
        // The newline check comes after the raw branch, so at level 21 a newline code is stored as
        // a plain character.
        if (code == engineState.getNewLineChar() && engineState.getTracingLevel() < 20) {
            startNewLine();
            return this;
        }
        for(int i = 0; i < charStrings.get_Item((int)code).length(); i++)
            printChar(charStrings.get_Item((int)code).charAt(i));
        return this;
    }

    TexPrinter printString(String value) {
        // A null string prints nothing and leaves bufferPos unchanged.
        if (value == null) {
            return this;
        }
        for (int i = 0; i < value.length(); ++i) {
            printChar( value.charAt(i));
        }
        return this;
    }

    /**
     * Prints a char as a text symbol
     * @param code Character code
     * @return String printer
     */
    TexPrinter printCharAsText(char code) {
        printCharCode(code);
        return this;
    }

    /**
     * Prints the log file name
     *
     * @return String printer
     */
    TexPrinter printLogFileName() {
        // Needs logFileName, which openLogFile sets.
        return printStr(this.logFileName.getFileName());
    }

    /**
     * Prints a string
     *
     * @param str String to print
     * @return String printer
     */
    TexPrinter printStr(String str) {
        printString(str);
        return this;
    }
    
    /**
     * Print a single char, starting a new line first if the current one is not empty.
     *
     * @param code Value to print
     * @return String printer 
     */
    TexPrinter printCharSpaced(char code) {
        // Starts a fresh line when the terminal column is nonzero and MathUtil.isFlagSet holds for
        // the tracing level, or when the log column is nonzero and the level is 18 or more.
        // Nothing is printed on an empty line first.
        if ((lineColumn > 0 && MathUtil.isFlagSet(engineState.getTracingLevel()))
            || (secondaryColumn > 0 && engineState.getTracingLevel() >= 18)) {
            startNewLine();
        }
        printCharCode(code);
        return this;
    }

    /**
     * Print a string, starting a new line first if the current one is not empty.
     *
     * @param str String to print
     * @return String printer
     */
    TexPrinter printStringSpaced(String str) {
        if ((lineColumn > 0 && MathUtil.isFlagSet(engineState.getTracingLevel()))
            || (secondaryColumn > 0 && engineState.getTracingLevel() >= 18)) {
            startNewLine();
        }
        printString(str);
        return this;
    }

    /**
     * Print a char just as text, prepending it by an escape code
     *
     * @param code Value to print
     * @return String printer
     */
    TexPrinter printCharEscaped(char code) {
        int escape = engineState.getEscapeChar();
        // An escape code outside 0 to 255 is left out, so the name is printed bare; for example, a
        // negative escape code turns the "relax" name into plain "relax".
        if (escape >= 0 && escape < 256) {
            printChar((char) escape);
        }
        printCharAsText(code);
        return this;
    }

    /**
     * Print a line of text, prepending it by an escape code
     *
     * @param text Value to print
     * @return String printer 
     */
    TexPrinter printEscapedString(String text) {
        int escape = engineState.getEscapeChar();
        if (escape >= 0 && escape < 256) {
            printChar((char) escape);
        }
        printStr(text);
        return this;
    }

    
    
    /**
     * Prepends the escape character to a string
     *
     * @param text Input text
     * @return Escaped string
     */
    private String escapeString(String text) {
        // String counterpart of printEscapedString, used by csToString. It follows the same 0 to
        // 255 rule for the escape character.
        String esc = text;
        int escape = engineState.getEscapeChar();
        if (escape >= 0 && escape < 256) {
            esc = (char) escape + text;
        }
        return esc;
    }

    /**
     * Prints digits[length-1] down to digits[0], so the array holds the least significant digit
     * first. Values of 10 and more map to 'A' onward through 55 + d, so 11 prints 'B'.
     */
    private void printDigits(byte[] digits, byte length) {
        while (length > 0) {
            --length;
            if (digits[length] < 10) {
                printChar((char) (48 + digits[length]));
            } else {
                printChar((char) (55 + digits[length]));
            }
        }
    }    

    TexPrinter printInt(int value) {
        // Collects the digits least significant first and hands them to printDigits. The do-while
        // loop runs at least once, so a value of 0 prints "0".
        int n = value;
        byte k = 0;
        byte[] digits = new byte[22];
        if (n < 0) {
            printChar( '-');
            // Values of -100000000 or less are not negated directly, so -2147483648 cannot
            // overflow. For that value, m = 2147483647, n becomes 214748364 and the low digit 7 +
            // 1 = 8, giving "-2147483648".
            if (n > -100000000) {
                n = -n;
            } else {
                int m = -1 - n;
                n = m / 10;
                m = m % 10 + 1;
                k = 1;
                // When the low digit reaches 10 it becomes 0 and 1 is carried. For -100000000: m =
                // 99999999, n = 9999999, m = 10, so digits[0] = 0 and n = 10000000, which prints
                // "-100000000".
                if (m < 10) {
                    digits[0] = (byte) m;
                } else {
                    digits[0] = 0;
                    ++n;
                }
            }
        }
        do {
            digits[k] = (byte) (n % 10);
            n = n / 10;
            ++k;
        } while (n != 0);
        printDigits(digits, k);
        return this;
    }

    TexPrinter printTwoDigits(int value) {
        // Prints the absolute value as two decimal digits, so 7 prints "07". The result is two
        // true digits only for magnitudes below 100.
        int n = (value < 0) ? -value : value;
        printChar((char) (48 + n / 10));
        printChar((char) (48 + n % 10));
        return this;
    }

    TexPrinter printHex(int value) {
        // Prints a double quote and then the value in uppercase hex, so 255 prints the quote
        // followed by "FF". The loop runs at least once, so 0 prints the quote and "0".
        int n = value;
        byte k = 0;
        byte[] digits = new byte[22];
        printChar('\"');
        do {
            digits[k] = (byte) (n % 16);
            n = n / 16;
            ++k;
        } while (n != 0);
        printDigits(digits, k);
        return this;
    }

    /**
     * Prints a number in lowercase Roman notation
     *
     * @param value  Number to print
     * @return String printer 
     */
    TexPrinter printRoman(int value) {
        // Letters alternate with ratio digits. Each letter's value is the previous letter's value
        // divided by the digit between them: m = 1000, d = 1000/2, c = 500/5, and so on. Every
        // lookup goes through charStrings, so that table must be filled first.
        String romanDigits = "m2d5c2l5x2v5i";
        int k = 0;
        int j;
        int u = 1000;
        int v = value;
        do {
            // Prints the current letter as long as the remainder still reaches its value u.
            if (v >= u) {
                printChar(charStrings.get_Item(Integer.valueOf(romanDigits.charAt(k))).charAt(0));
                v -= u;
                continue;
            }
            // Once the remainder is used up the method returns; zero or negative values print
            // nothing.
            if (v <= 0) return this;
            // Looks for a subtractive pair. j points to the next letter, or two letters further
            // when the ratio is 2, so w is the value of the letter placed before the current one:
            // c before m or d, x before c or l, i before x or v.
            j = k + 2;
            int w = u / (charStrings.get_Item((int) romanDigits.charAt(j - 1)).charAt(0) - '0');
            if (charStrings.get_Item(Integer.valueOf(romanDigits.charAt(j - 1))).charAt(0) == '2') {
                j = j + 2;
                w = w / (charStrings.get_Item((int) romanDigits.charAt(j - 1)).charAt(0) - '0');
            }
            // When v + w reaches u, the smaller letter is printed and w is added back, so the next
            // pass prints the larger letter. For 14: 'x' leaves 4, 4 + 1 reaches 5, 'i' is printed
            // and v becomes 5, then 'v' gives "xiv".
            if (v + w >= u) {
                printChar(charStrings.get_Item(Integer.valueOf(romanDigits.charAt(j))).charAt(0));
                v += w;
                continue;
            }
            k = k + 2;
            u = u / (charStrings.get_Item((int) romanDigits.charAt(k - 1)).charAt(0) - '0');
        } while (true);
    }

    /**
     * Read a console line and echo it
     *
     * @return Input line
     */
    private CharLine readInteractiveLine() {
        try {
            // Flushes pending terminal output so the prompt is visible before the read blocks.
            this.terminalOut.getWriter().flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        CharLine line = readTerminalLine(this.terminalIn.getReader(), true);
        if (line == null) {
            // emergencyStop ends in fatalStop, which always throws TexAbort, so a null line never
            // reaches nextField.
            emergencyStop( "End of file on the terminal!");
        }
        
        CharLine charLine = line.nextField(' ');
        // When both ends are the process console, the level drops by one while echoing: 19 becomes
        // 18, so the typed line goes only to the log because the terminal already shows it, and 17
        // becomes 16, so nothing is echoed.
        boolean console = (terminalIn.getStream() == System.in && terminalOut.getStream() == System.out);
        // The user's return key ended the terminal line, so the terminal column starts again at 0.
        lineColumn = 0;
        if (console) {
            engineState.setTracingLevel(engineState.getTracingLevel() - 1);
        }
        printString(charLine.toString());
        startNewLine();
        if (console) {
            engineState.setTracingLevel(engineState.getTracingLevel() + 1);
        }
        return charLine;
    }

    CharLine promptLine(String prompt) {
        // The prompt goes through printString, so it follows the tracing level like any other
        // output.
        printString(prompt);
        return readInteractiveLine();
    }
    
    TexPrinter beginError(String message) {

        if (engineState.getErrorMode() == ErrorMode.ErrorStopMode) {
        }
        // An error entry and a fresh errorBuffer are created only when an error stack exists and
        // output is not silent. reportError must follow to store the collected text and close the
        // buffer.
        if (this.errorStack != null && !isSilent()) {
            this.errorStack.add(new ErrorEntry());
            errorBuffer = new StringBuilder();
        }
        // The spaced printer puts "! " at the start of a line whenever something is already on the
        // current one.
        printStringSpaced("! ").printString(message);
        return this;
    }

    TexPrinter printEmptyError() {
        // Clears the help lines without adding one; reportObjectErrorAt uses this so that its
        // fatal report carries no help.
        return addHelpLineClearing(null, true);
    }
    
    TexPrinter addHelpLine(String help) {
        return addHelpLineClearing(help, false);
    }
    
    TexPrinter addHelpLineClearing(String help, boolean clear) {
        // clear replaces the whole help set, and a null help only does the clearing. Each added
        // line is also appended to the current error entry's lines, which clearing here does not
        // remove.
        if (clear) {
            helpLines.clear();
        }
        if (help == null) {
            return this;
        }
        helpLines.addItem(help);
        if (currentErrorContext() != null) {
            currentErrorContext().getLines().add(help);
        }
        return this;        
    }

    void setHelpLine(int index, String help) {
        // Replaces a help line by index in helpLines only; the copy held by the error entry keeps
        // the old text.
        helpLines.set_Item(index, help);
    }

    /**
     * Print an error message and offer interactive help
     */
    void reportError() {
        // The error state only rises here: a state already at ErrorMessageIssued or beyond is
        // kept.
        if (engineState.getErrorState().ordinal() < ErrorState.ErrorMessageIssued.ordinal()) {
            engineState.setErrorState(ErrorState.ErrorMessageIssued);
        }

        // The '.' ends the message line that beginError started.
        printChar('.');
        if (errorBuffer != null) {
            // errorBuffer is created only together with the entry beginError pushes, so the
            // captured text is stored in that entry, and the buffer is then dropped.
            currentErrorContext().setText(errorBuffer.toString());
        }
        errorBuffer = null;
        engineState.showInputStack();
        // In the interactive mode the user's choice in the menu decides what happens next, and the
        // error count does not advance.
        if (engineState.getErrorMode() == ErrorMode.ErrorStopMode) {
            errorInteractive();
            return;
        }
        // No interactive help
        if (++this.errorCount == 100) {
            printStringSpaced("(That makes 100 errors; please try again.)");
            engineState.setErrorState(ErrorState.FatalErrorStop);
            throw new TexAbort();
        }
        // In modes above batch the level drops by one while help is printed, 19 to 18 and 17 to
        // 16, so help goes to the log but not to the terminal. It is raised again afterwards.
        if (engineState.getErrorMode().ordinal() > ErrorMode.BatchMode.ordinal()) {
            engineState.setTracingLevel(engineState.getTracingLevel() - 1);
        }

        // printErrorMessage sets helpRequested when the engine holds help text for the error; that
        // text is printed in place of helpLines.
        if (helpRequested) {
            startNewLine();
            helpFromError();
        } else {
            Iterator iterator = helpLines.iterator();
            while (iterator.hasNext()) {
                printStringSpaced((String) iterator.next());
            }
        }
        startNewLine();
        if (engineState.getErrorMode().ordinal() > ErrorMode.BatchMode.ordinal()) {
            engineState.setTracingLevel(engineState.getTracingLevel() + 1);
        }
        startNewLine();
    }
    
    /**
     * Menu loop for errors in the interactive mode. Each pass closes finished input levels,
     * prompts with "? " and acts on the first character. An empty reply, I, Q, R or S returns; E
     * with a file open and X throw TexAbort; H and successful digit deletions loop again; anything
     * else reprints the menu.
     */
    private void errorInteractive() {
        do {
            engineState.closeFinishedLevels();
            CharLine charLine = promptLine("? ");
            if (charLine.length() == 0) {
                return;
            }
            char selector = charLine.charAt(0);
            // Lowercase letters become uppercase by subtracting 32, so 'h' (104) becomes 'H' (72).
            if (selector >= 97) {
                selector = (char) ((int) selector + 65 - 97);
            }
            boolean processed = false;
            switch (selector) {
                case 'E':
                {
                    // Editing is offered only while an input file is the current source. The file
                    // name and the saved line are printed, then the run ends in scroll mode
                    // through TexAbort.
                    if (engineState.getCurrentDepth() > 0 && engineState.getCurrentOutput().source instanceof FileInput) {
                        
                        printStringSpaced("You want to edit file ").
                                printStr(PathHelper.getFileName(engineState.getCurrentOutput().source.getName())).
                                printString(" at line ").printInt(engineState.getSavedLine());
                        
                        engineState.setErrorMode(ErrorMode.ScrollMode);
                        throw new TexAbort();
                    }
                    break;
                }
                case 'H':
                {
                    // When the engine holds help text it is printed once and the flag is cleared.
                    // Otherwise helpLines are printed, falling back to a two-line apology when
                    // there are none.
                    if (helpRequested) {
                        helpFromError();
                        helpRequested = false;
                    } else {
                        if (helpLines.size() == 0) {
                            addHelpLineClearing("Sorry, I don't know how to help in this situation.", true).
                                    addHelpLine("Maybe you should try asking a human?");
                        }
                        
                        Iterator iterator = helpLines.iterator();
                        while (iterator.hasNext()) {
                            printString((String) iterator.next()).startNewLine();
                        }
                    }
                    // The help set is then replaced, so asking H again for the same error prints
                    // this notice instead of repeating the original help.
                    addHelpLineClearing("Sorry, I already gave what help I could...", true).
                            addHelpLine("Maybe you should try asking a human?").
                            addHelpLine("An error might have occurred before I noticed any problems.").
                            addHelpLine("``If all else fails, read the instructions.''");
                    processed = true;
                    break;
                }
                case 'I':
                    // Insert opens a new input level holding the rest of the reply after "I", or
                    // prompts "insert>" when the reply was just "I", and then returns to the
                    // caller.
                    engineState.beginInputLevel();
                    engineState.setCurrentLine(charLine.length() > 1 ?
                            CharLine.fromChar(' ', charLine.substringFrom(1)) :
                            promptLine("insert>"));
                    engineState.setCurrentLimit(charLine.length() > 1 ? 1 : 0);
                    engineState.setCurrentLocation(engineState.getInputStackEntry().getLimit() - 1);
                    // Go back to the parsing procedure
                    return;
                case 'Q':
                case 'R':
                case 'S':
                {
                    // Q, R and S reset the error count and select mode BatchMode.ordinal() +
                    // selector - 81. 'Q' is 81 and gives BatchMode; 'R' and 'S' give the next two
                    // ordinals.
                    this.errorCount = 0;
                    engineState.setErrorMode(ErrorMode.values()[ErrorMode.BatchMode.ordinal() + selector - 81]);
                    printString("OK, entering ");
                    switch (selector) {
                        case 'Q':
                        {
                            printEscapedString("batchmode");
                            // Quiet mode also lowers the tracing level by one, so 19 becomes 18
                            // and output from now on goes only to the log.
                            engineState.setTracingLevel(engineState.getTracingLevel() - 1);
                            break;
                        }
                        case 'R':
                        {
                            printEscapedString("nonstopmode");
                            break;
                        }
                        case 'S':
                        {
                            printEscapedString("scrollmode");
                            break;
                        }
                        default:
                            break;
                    }
                    printString("...").startNewLine();
                    return; // Abandon the error situation
                }
                case 'X':
                    this.engineState.setErrorMode(ErrorMode.ScrollMode);
                    throw new TexAbort();
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // Token deletion is offered only while the engine is interactive. Otherwise
                    // the digit drops through to the menu.
                    if (engineState.isInteractive()) {
                        scanner.beginDeletion();
                        int m = engineState.getAlignLimit();
                        // The align limit is raised and the interactive flag cleared only for the
                        // deletion. Both are restored before the menu continues.
                        engineState.setAlignLimit(1000000);
                        interactive = false;
                        int dig = selector;
                        // Two digits give a count of up to 99. For "12": 49 * 10 + 50 - 528 = 12,
                        // because 528 = 48 * 11 removes both character offsets. A single "3" gives
                        // 51 - 48 = 3.
                        if (charLine.length() > 1 && charLine.charAt(1) >= '0' && charLine.charAt(1) <= '9') {
                            dig = dig * 10 + charLine.charAt(1) - 528; // 48*11
                        } else {
                            dig -= 48;
                        }
                        for (; dig > 0; dig--) {
                            scanner.deleteToken();
                        }
                        scanner.endDeletion();
                        engineState.setAlignLimit(m);
                        interactive = true;
                        // After a deletion the help explains what happened, and the input stack is
                        // shown again so the user sees the remaining text.
                        addHelpLineClearing("I have just deleted some texts, as you asked.", true).
                                addHelpLine("You can now delete more, or insert, or whatever.");
                        engineState.showInputStack();
                        processed = true;
                    }
                    break;
                default:
                    break;
            }
            if (processed) {
                continue;
            }
            printErrorHelpPrompt();
        }
        while (true);
    }    

    private void printErrorHelpPrompt() {
        // The E and digit options are listed only when they would be accepted: an input depth
        // above zero for E, and an interactive engine for the digits.
        printString("Type <return> to proceed, S to scroll future error messages,").
            printStringSpaced("R to run without stopping, Q to run quietly,").
            printStringSpaced("I to insert something, ");
        if (engineState.getCurrentDepth() > 0) {
            printString("E to edit your file.");
        }
        if (engineState.isInteractive()) {
            printStringSpaced("1 or ... or 9 to ignore the next 1 to 9 tokens of input,");
        }
        printStringSpaced("H for help, X to quit.");
    }
    
    /**
     * Report an error with a code appended in parentheses
     *
     * @param code Code to print
     */
    void reportErrorWithCode(int code) {
        // For code 5 this appends " (5)", and reportError then adds the closing '.'.
        printString(" (").printInt(code).printChar(')').reportError();
    }
    
    /**
     * Prepare to print a critical error
     */
    void prepareErrorState() {
        // Sends output to terminal and log (19) once the log is open, otherwise to the terminal
        // only (17). Batch mode then removes one channel, giving 18 or 16.
        engineState.setTracingLevel(logOpened ? 19 : 17);
        // With no job name yet the log is opened now; unless output is silent, this also names the
        // job "texput".
        if (StringHelper.isNullOrEmpty(jobName)) {
            openLogFile();
        }
        if (engineState.getErrorMode() == ErrorMode.BatchMode) {
            engineState.setTracingLevel(engineState.getTracingLevel() - 1);
        }
    }
    
    void throwFatal() {
        fatalStop(true);
    }
    
    void fatalStop(boolean showLogQuestion) {
        // The interactive mode is lowered to scroll mode first, so reportError cannot enter the
        // menu loop on the way out.
        if (engineState.getErrorMode() == ErrorMode.ErrorStopMode) {
            engineState.setErrorMode(ErrorMode.ScrollMode);
        }
        
        // reportError completes the message with '.', the input stack and the help only once a log
        // exists.
        if (logOpened) {
            reportError();
        }
        
        if (engineState.getErrorMode().ordinal() > ErrorMode.BatchMode.ordinal()) {
        }
        engineState.setErrorState(ErrorState.FatalErrorStop);
        // The showLogQuestion flag travels with TexAbort to the code that catches it.
        throw new TexAbort(showLogQuestion);
    }
    
    /**
     * Stop after a critical error
     *
     * @param text Help text
     */
    void emergencyStop(String text) {
        // The text becomes the only help line, and the method does not return normally because
        // throwFatal always throws.
        prepareErrorState();
        beginError( "Emergency stop");
        addHelpLineClearing(text, true);
        throwFatal();
    }
    
    /**
     * Stop because some capacity is exceeded
     *
     * @param code Name of the exceeded capacity
     * @param value Capacity value
     */
    void capacityExceeded(String code, int value) {
        prepareErrorState();
        // The exceeded quantity and its value follow in brackets, so code "pool size" with value
        // 32000 ends the line with "[pool size=32000]".
        beginError( "TeX capacity exceeds, sorry [").printString(code).printChar('=').printInt(value).printChar(']');
        addHelpLineClearing("If you really absolutely need more capacity,", true).
                addHelpLine("you can ask a wizard to enlarge.");
        throwFatal();
    }
    
    void confusion(String s) {
        prepareErrorState();
        // Before any error has been reported the tag s is shown in parentheses. After one has been
        // reported a different message is shown, without the tag.
        if (engineState.getErrorState().ordinal() < ErrorState.ErrorMessageIssued.ordinal()) {
            beginError("This can\'t happen (").
                    printString(s).
                    printChar(')');
            addHelpLineClearing("I\'m broken. Please show this to someone who can fix.", true);
        } else {
            beginError("I can\'t go on meeting you like this");
            addHelpLineClearing("One of your faux pas seems to have wounded me deeply...", true).
                    addHelpLine("in fact, I\'m barely conscious. Please fix it and try again.");
        }
        throwFatal();
    }
    
    void checkInterrupt() {
        // Only a nonzero interruptState leads to any work; everything else is in handleInterrupt.
        if (interruptState != 0) {
            handleInterrupt();
        }
    }

    private void handleInterrupt() {
        // While interactive is cleared during token deletion, the interrupt stays pending and is
        // handled by a later check.
        if (!interactive) return;
        
        engineState.setErrorMode(ErrorMode.ErrorStopMode);
        // Log-only and silent levels gain the terminal, 18 to 19 and 16 to 17, so the interruption
        // is visible to the user.
        if (engineState.getTracingLevel() == 18 || engineState.getTracingLevel() == 16) {
            engineState.setTracingLevel(engineState.getTracingLevel() + 1);
        }
        beginError( "Interruption");
        addHelpLineClearing("You rang?", true).
            addHelpLine("Try to insert some instructions for me (e.g. `I\\showlists\'),").
            addHelpLine("unless you just want to quit by typing `X\'.");
        // The engine is marked non-interactive for the report, which hides the digit-deletion
        // option in the menu.
        this.engineState.setInteractive(false);
        reportError();
        engineState.setInteractive(true);
        // Cleared only after the report returns, so a TexAbort thrown from the menu leaves the
        // interrupt pending.
        interruptState = 0;
    }

    /**
     * Report an Object TeX error and stop
     *
     * @param target Error target
     * @param s Error string
     */
    void reportObjectError(String target, String s) {
        // Always fatal, and passes true as the flag carried by TexAbort.
        reportObjectErrorAt(target, s, true);
    }
    
    void reportObjectErrorAt(String target, String s, boolean isError) {
        prepareErrorState();
        beginError("Object TeX error");
        if (!StringHelper.isNullOrEmpty(target)) {
            // A target, when given, is printed in parentheses before the colon, as in "Object TeX
            // error (target): message".
            printString(" (").printString(target).printCharCode( ')');
        }
        // printEmptyError clears the help lines, so the report made by fatalStop carries no help.
        printString( ": ").printString(s).
            printEmptyError().
            fatalStop(isError);
    }

    /**
     * Complain about something; this is not considered grave
     *
     * @param target Error target
     * @param msg Error descriptor
     * @param newLine Needs to start a new line
     * @param showRecord Starts a new line after the message
     */
    void reportObjectWarning(String target, String msg, boolean newLine, boolean showRecord) {
        if (engineState.getErrorMode() == ErrorMode.ErrorStopMode) {
        }
        
        if (newLine) {
            // newLine and showRecord control the line breaks before and after the warning. The
            // warning itself never stops processing or touches the error count.
            startNewLine();
        }
        printString("Object TeX warning");
        if (!StringHelper.isNullOrEmpty(target)) {
            printString( " (" ).printString(target).printCharCode(')');
        }
        printString(": ").printString(msg);
        if (showRecord) {
            startNewLine();
        }
        if (engineState.getErrorState() == ErrorState.Spotless) {
            engineState.setErrorState(ErrorState.WarningIssued);
        }
    }
    
    TexPrinter printScaled(int value) {
        // Prints a 16.16 fixed-point value with only as many decimals as needed. For 98304 (1.5),
        // "1." is printed; scaled = 10 * 32768 + 5 = 327685 gives the digit 5 and leaves 50, which
        // is not above delta 100, so the result is "1.5".
        int scaled = value;
        if (scaled < 0) {
            printChar('-');
            scaled = -scaled;
        }
        printInt(scaled / 65536).printChar('.');
        // Adding 5 and growing delta tenfold with each digit stops printing once further digits
        // would not change the rounded value.
        scaled = 10 * (scaled % 65536) + 5;
        int delta = 10;
        do {
            // The constant 17232 is subtracted only once delta exceeds 65536, which happens from
            // the fifth decimal on.
            if (delta > 65536) {
                scaled = scaled - 17232;
            }
            printChar((char) (48 + (scaled / 65536)));
            scaled = 10 * (scaled % 65536);
            delta = 10 * delta;
        } while (scaled > delta);
        return this;
    }
    
    /**
     * Display a node list in short form
     *
     * @param nodes Node list to display
     */
    <T extends Node> void printNodeList(GenericList<T> nodes) {
        // Prints each node of the list in the short form of printNode, with nothing between them.
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext()) {
            printNode((Node) iterator.next());
        }
    }
    
    void printNode(Node node) {
        // Short form. Kinds 0, 1, 3, 4, 5, 8 and 13 print "[]" and kind 2 prints '|'. Kind 6
        // prints its content, kind 7 its pre and post lists, kind 9 '$' or "[]", kind 10 a space,
        // and kind 100 a character with its font when the font changes; other kinds print nothing.
        switch (node.getKind()) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 13:
                printString("[]");
                break;
            case 2:
                printChar('|');
                break;
            case 6:
                printNode(((LigatureNode) node).content);
                break;
            case 7:
                {
                    DiscNode disc = (DiscNode) node;
                    printNodeList(disc.pre);
                    printNodeList(disc.post);
                    for (int replaceCount = disc.replaceCount; replaceCount > 0; --replaceCount) {
                        
                    }
                }
                break;
            case 9:
                if (((MathNode) node).subtype >= 4) {
                    printString("[]");
                    break;
                }
                printChar('$');
                break;
            case 10:
                {
                    // Compares by identity with GlueSpec.ZERO_GLUE, so only that shared instance
                    // prints no space.
                    if (((GlueNode)node).spec != GlueSpec.ZERO_GLUE) {
                        printChar(' ');
                    }
                }
                break;                
            case 100:
                {
                    CommandNode command = (CommandNode) node;
                    // Two characters of font 3 in a row print the font name and a space only
                    // before the first. Codes outside 0 to 75 print '*' in place of a name.
                    if (command.code != lastFont) {
                        if (command.code >= 0 && command.code <= 75) {
                            printEscapedString(engineState.getFontName(command.code));
                        } else {
                            printChar('*');
                        }
                        printChar(' ');
                        lastFont = command.code;
                    }
                    printCharCode(command.text);
                }
                break;
            default:
                break;
        }
    }    

    /**
     * Prints a font identifier followed by a character
     *
     * @param node Node to print
     * @return String printer 
     */
    TexPrinter printGlueSpec(CommandNode node)
    {
        // Always prints the font part, unlike printNode, and leaves lastFont unchanged.
        if (node.code >= 0 && node.code <= 75) {
            printEscapedString(engineState.getFontName( node.code));
        }
        else {
            printChar('*');
        }
        printChar(' ').printCharCode(node.text);
        return this;
    }
    
    /**
     * Print a token list with braces
     *
     * @param tokens Token list
     * @return String printer 
     */
    TexPrinter printTokenBraced(GenericList<Token> tokens) {
        printChar('{');
        // The token list is cut after 69 printed characters, and "ETC." is printed before the
        // closing brace when tokens remain.
        printTokenList(tokens, -1, 69);
        printChar('}');
        return this;
    }

    void printNodes(GenericList<Node> nodes) {
        // Starts at depth 0 with an empty prefix, using whatever printDepth and printItemLimit are
        // currently set.
        printNodesIndented(nodes, 0, StringHelper.Empty);
    }

    void printNodesSeparated(GenericList<Node> node, String prefix) {
        printNodesIndented(node, 0, prefix);
    }
    
    /**
     * Verbose listing. Each node goes on its own line after the prefix. Nested lists recurse one
     * level deeper with '.' appended to the prefix; a discretionary's post list gets '|'.
     * printDepth and printItemLimit bound the depth and width.
     */
    private void printNodesIndented(GenericList<Node> nodes, int indent, String prefix) {
        // A nonempty list deeper than printDepth is summarised as " []"; an empty one prints
        // nothing.
        if (indent > printDepth && nodes.size() > 0) {
            printString( " []");
            return;
        }
        for (int i = 0; i < nodes.size(); ++i) {
            startNewLine().printString( prefix);
            // With printItemLimit 5, the sixth node's line shows only the prefix and "etc.", and
            // the rest of the list is skipped.
            if (i + 1 > printItemLimit) {
                printString( "etc.");
                return;
            }
            switch (nodes.get_Item(i).getKind()) {
                case 0:
                case 1:
                case 13:
                    nodes.get_Item(i).printTo( this);
                    // Kinds 0, 1 and 13 are read as VBoxNode, and their child list is listed only
                    // when no box is attached.
                    if (((VBoxNode) nodes.get_Item(i)).getBox() == null) {
                        printNodesIndented(((VBoxNode) nodes.get_Item(i)).getList(), indent + 1,
                                StringHelper.concat(new Object[] {prefix, Character.valueOf('.')}));
                    }
                    break;
                case 2:
                    nodes.get_Item(i).printTo( this);
                    break;
                case 3:
                    nodes.get_Item(i).printTo( this);
                    printNodesIndented(((InsertionNode)(nodes.get_Item(i))).getContents(), indent + 1,
                            StringHelper.concat(new Object[] {prefix, Character.valueOf('.')}));
                    break;
                case 4:
                    nodes.get_Item(i).printTo( this);
                    break;
                case 5:
                    nodes.get_Item(i).printTo( this);
                    printNodesIndented(((AdjustNode)(nodes.get_Item(i))).getList(), indent + 1,
                            StringHelper.concat(new Object[] {prefix, Character.valueOf('.')}));
                    break;
                case 6:
                    nodes.get_Item(i).printTo( this);
                    break;
                case 7:
                    nodes.get_Item(i).printTo( this);
                    printNodesIndented(((DiscNode)(nodes.get_Item(i))).pre, indent + 1,
                            StringHelper.concat(new Object[] {prefix, Character.valueOf('.')}));
                    printNodesIndented(((DiscNode)(nodes.get_Item(i))).post, indent + 1,
                            StringHelper.concat(new Object[] {prefix, Character.valueOf('|')}));
                    break;
                case 8:
                    nodes.get_Item(i).printTo( this);
                    break;
                case 9:
                    nodes.get_Item(i).printTo( this);
                    break;
                case 10:
                    {
                        nodes.get_Item(i).printTo( this);
                        GlueNode glue = (GlueNode)nodes.get(i);
                        // A leader is shown as a one-element list one level deeper, with '.' added
                        // to the prefix.
                        if (glue.leaderType >= 100) {
                            printNodesIndented(GenericList.fromJava(Arrays.asList(new Node[] {glue.leader})), indent + 1, prefix + '.');
                        }
                        GenericList<Node> leaderList = new GenericList<Node>();
                        leaderList.addItem(((GlueNode) nodes.get_Item(i)).leader);
                        if (((GlueNode) nodes.get_Item(i)).leaderType > 100) {
                            printNodesIndented(leaderList, indent + 1,
                                    StringHelper.concat(new Object[] {prefix, Character.valueOf('.')}));
                        }
                    }
                    break;
                case 11:
                    nodes.get_Item(i).printTo( this);
                    break;
                case 12:
                    nodes.get_Item(i).printTo( this);
                    break;
                case 14:
                    nodes.get_Item(i).printTo( this);  
                    break;                    
                case 15:
                    nodes.get_Item(i).printTo( this);
                    break;
                // Kinds 16 to 31, except 25, print themselves and their children through
                // ContainerNode with the current depth and prefix; kind 25 uses ItemNode instead.
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                    ((ContainerNode)(nodes.get_Item(i))).printContents(this, indent, prefix);
                    break;
                case 25:
                    ((ItemNode)(nodes.get_Item(i))).printContents(this, indent, prefix);
                    break;
                case 100:
                    nodes.get_Item(i).printTo( this);
                    break;                    
                default:
                    printString( "Unknown node type!");
                    break;
            }
        }
    }
    
    void printNodeValue(VBoxNode value) {
        printNodes(value.getList());
    }

    void printNodesWithLimits(GenericList<Node> nodes) {
        // Takes the depth and width limits from the engine's show settings and replaces a
        // non-positive width with 5. Both limits stay set after the listing.
        printDepth = engineState.getShowDepth();
        printItemLimit = engineState.getShowItemLimit();
        if (printItemLimit <= 0) {
            printItemLimit = 5;
        }
        printNodes( nodes);
        startNewLine();
    }

    void printNodeSingle(VBoxNode value) {
        // Wraps one box in a list so it gets the same limits and trailing line break as a full
        // listing.
        GenericList<Node> nodes = new GenericList<Node>();
        nodes.addItem(value);
        printNodesWithLimits( nodes);
    }        

    /**
     * Print a box specification
     *
     * @param spec Spec to print
     * @param escapedString Escaped 'box'
     */
    void printBoxSpec(ParamSpec spec, String escapedString) {
        // Prints '{', the given name, a space, the register name, '=', the value and '}'. For a
        // kind 1 spec whose value is 98304 the value part reads "1.5pt". A null spec prints '?' in
        // place of name and value. Both exits clear the engine's box flag.
        engineState.markPrintStart();
        printChar('{').
            printString(escapedString).
            printChar(' ');
        if (spec == null) {
            printChar('?');
            printChar('}');
            engineState.setBoxFlag(false);
            return;
        }
        switch (spec.getKind()) {
            case 4: // explicit box register
                printEscapedString( "box").printInt( spec.getBoxNumber());
                break;
            // Kind 5 is named through command 71. Kinds below 4 go through command 89 with the
            // kind as modifier, so kind 1 with number 3 prints the escape character and "dimen3".
            case 5:
                printBoxDimension(71, spec);
                break;
            default:
                if (spec.getKind() < 4) {
                    printBoxDimension(89, spec);
                } else {
                    printChar('?');
                }
                break;
        }
        printChar('=');
        switch (spec.getKind()) {
            case 0: // Integer
                printInt(((IntValue)spec.getValue()).getValue());
                break;
            case 1: // ScaledInteger
                printScaled(((IntValue)spec.getValue()).getValue()).printString( "pt");
                break;
            case 2: // GlueParameter
                ((GlueValue)spec.getValue()).getGlue().printTo(this, "pt");
                break;
            case 3: // MuParameter
                ((GlueValue)spec.getValue()).getGlue().printTo(this, "mu");
                break;
            case 4: // BoxParameter
                BoxRegister box = ((BoxValue)spec.getValue()).getBox();
                if (box == null) 
                    printString( "void");
                else {
                    // A box value is shown as a single item at depth 0. These limits remain set
                    // for later listings until they are changed again.
                    printDepth = 0;
                    printItemLimit = 1;
                    ListBox list = new ListBox();
                    list.getList().add(box);
                    printNodeValue(list);
                }
                break;
            case 5: // TokenListParameter
                GenericList<Token> tl = ((TokenListValue)spec.getValue()).getTokens();
                if (tl != null) {
                    printTokenList(tl, -1, 32);
                }
                break;
            default:
                printChar('?');
                break;
        }
        printChar('}');
        engineState.setBoxFlag(false);
    }

    /**
     * Print an integer parameter name
     *
     * @param code Parameter number
     * @return String printer 
     */
    TexPrinter printParamName(int code) {
        printString(IntParamNames.getName(code));
        return this;
    }
    
    /**
     * Print a glue parameter name
     *
     * @param n Glue parameter number
     * @return String printer 
     */
    TexPrinter printSpecialName(int n)
    {
        printEscapedString(GlueSubtype.getName(n));
        return this;
    }
    
    /**
     * Print a count parameter name
     *
     * @param n Count number
     * @return String printer
     */
    TexPrinter printCountName(int n)
    {
        printEscapedString(engineState.getCountName(n));
        return this;
    }

    /**
     * Print a dimen parameter name
     *
     * @param n Dimen number
     * @return String printer
     */
    TexPrinter printDimenName(int n)
    {
        printEscapedString(engineState.getDimenName(n));
        return this;
    }    
    
    /**
     * Prints an equivalent table entry
     *
     * @param n Entry location
     * @return String printer 
     */
    TexPrinter printEqtbEntry(int n) {
        // Finds the region of n by comparing it with the engine's base locations in ascending
        // order: control sequences, glue, then token lists, boxes, fonts and character code tables
        // up to the count base, then integers, then dimensions. Anything below the active base or
        // past the dimension end prints '?'.
        if (n < engineState.getActiveBase()) {
            return printChar('?'); // this can't happen
        } else {
            EqtbEntry entry = engineState.getEquivalent(n);
            if (n < engineState.getGlueBase()) {
                // Control sequences
                ControlEntry control = (ControlEntry)entry;
                GenericList<Token> tokens = control instanceof MacroEntry
                        ? ((MacroEntry)control).getMacroTokens() : null;
                // Prints the name, '=' and the command meaning. Entries whose tag is 111 or more
                // also list their macro tokens after ':', limited to 32 characters.
                printLineEntry(n).printChar('=').printCommandCode(control.getTag(), control.getChr(), tokens);
                if (entry.getTag() >= 111) {    // call
                    printChar(':').printTokenList(((MacroEntry) control).getMacroTokens(), -1, 32);
                }
                return this;
            } else if (n < engineState.getGlueEnd()) {
                // Glue
                GlueSpec glue = ((GlueValue) entry).getGlue();
                if (n < engineState.getSkipBase()) {
                    printSpecialName(n - engineState.getGlueBase()).printChar('=');
                    // The first 15 glue parameters are printed in pt and the rest in mu.
                    glue.printTo(this, (n < engineState.getGlueBase() + 15 ? "pt" : "mu"));
                    return this;
                } else if (n < engineState.getMuskipBase()) {
                    printEscapedString("skip").printInt(n - engineState.getSkipBase()).printChar('=');
                    glue.printTo(this, "pt");
                    return this;
                } else {
                    printEscapedString("muskip").printInt(n - engineState.getMuskipBase()).printChar('=');
                    glue.printTo(this, "mu");
                    return this;
                }
            } else if (n < engineState.getCountBase()) {

                if (n == engineState.getParshapeLoc()) {
                    printEscapedString("parshape").printChar('=');
                    // With no paragraph shape stored, the count shows as 0.
                    if (engineState.getParshapeInfo() == null) {
                        printChar('0');
                    } else {
                        printInt(engineState.getParshapeInfo().getCount());
                    }
                    return this;
                }
                if (n < engineState.getToksBase()) {
                    printCommandCode(72, n).printChar('=');
                    if (entry != null) {
                        printTokenList(((TokenListValue) entry).getTokens(), -1, 32);
                    }
                    return this;
                } else if (n < engineState.getBoxBase()) {

                    printEscapedString("toks").printInt(n - engineState.getToksBase()).printChar('=');
                    if (entry != null) {
                        printTokenList(((TokenListValue) entry).getTokens(), -1, 32);
                    }
                    return this;
                } else if (n < engineState.getCurFontLoc()) {
                    printEscapedString("box").printInt(n - engineState.getBoxBase()).printChar('=');
                    if (entry == null) {
                        return printString("void");
                    } else {
                        printDepth = 0;
                        printItemLimit = 1;
                        // Box contents are shown in short form with depth 0 and item limit 1, and
                        // these limits remain set afterwards.
                        printNode(((BoxValue) entry).getBox());
                        return this;
                    }
                } else if (n < engineState.getCatcodeBase()) {
                    // Fonts
                    int v = entry != null ? ((IntValue) entry).getValue() : 0;
                    if (n == engineState.getCurFontLoc()) {
                        printString("current font");
                    } else if (n < engineState.getFontBase() + 16) {
                        printEscapedString("textfont").printInt(n - engineState.getFontBase());
                    } else if (n < engineState.getFontBase() + 32) {
                        printEscapedString("scriptfont").printInt(n - engineState.getFontBase() - 16);
                    } else {
                        printEscapedString("scriptscriptfont").printInt(n - engineState.getFontBase() - 32);
                    }
                    printChar('=').printEscapedString(engineState.getFontName(v));
                    return this;
                } else if (n < engineState.getLccodeBase()) {
                    // Character codes
                    printEscapedString("catcode").printInt(n - engineState.getCatcodeBase());
                } else if (n < engineState.getUccodeBase()) {
                    printEscapedString("lccode").printInt(n - engineState.getLccodeBase());
                } else if (n < engineState.getSfcodeBase()) {
                    printEscapedString("uccode").printInt(n - engineState.getUccodeBase());                    
                } else if (n < engineState.getMathcodeBase()) {
                    printEscapedString("sfcode").printInt(n - engineState.getSfcodeBase());
                } else {
                    printEscapedString("mathcode").printInt(n - engineState.getMathcodeBase());
                }
                // Every character code table prints its stored integer after '='.
                printChar('=').printInt(((IntValue)entry).getValue());
                return this;
            } else if (n < engineState.getDimenBase()) {
                // Integers
                int v = entry != null ? ((IntValue) entry).getValue() : 0;
                // Integers divide into named count parameters, count registers numbered from
                // getCountEnd, and delimiter codes numbered from getDelcodeBase.
                if (n < engineState.getCountEnd()) {
                    printCountName(n - engineState.getCountBase());
                } else if (n < engineState.getDelcodeBase()) {
                    printEscapedString("count").printInt(n - engineState.getCountEnd());
                } else {
                    printEscapedString("delcode").printInt(n - engineState.getDelcodeBase());
                }
                printChar('=').printInt(v);
                return this;
            } else if (n < engineState.getDimenEnd()) {
                // Dimensions
                int v = (entry != null) ? ((IntValue)entry).getValue() : 0;
                // Dimensions divide into named parameters and registers numbered from
                // getDimenRegisterBase; both print their value through printScaled with "pt".
                if (n < engineState.getDimenRegisterBase()) {
                    printDimenName(n - engineState.getDimenBase());
                } else {
                    printEscapedString("dimen").printInt(n - engineState.getDimenRegisterBase());
                }
                printChar('=').printScaled( v).printString( "pt");
                return this;
            } else {
                // this can't happen
                return printChar('?');
            }
        }
    }
    
    TexPrinter printTokenCode(int code) {
        // Names a control-sequence code by range. From the hash end up are named sequences, with
        // "IMPOSSIBLE." and "NONEXISTENT." for unusable codes. From the single base up are
        // one-character names, with the null code shown as csname and endcsname. From the active
        // base up are active characters, printed bare.
        if (code >= engineState.getHashEnd()) {
            if (code >= engineState.getUndefinedCs()) {
                return printEscapedString("IMPOSSIBLE.");
            } else {
                if (engineState.getNodeAt(code) == null) {
                    return printEscapedString("NONEXISTENT.");
                }
                // Multi-letter names are always followed by a space.
                return printEscapedString(engineState.getControlSequenceName(code)).printChar( ' ');}
        } else if (code >= engineState.getSingleBase()) {
            if (code == engineState.getNullCs()) {
                return printEscapedString("csname").printEscapedString( "endcsname");
            } else {
                printCharEscaped((char)(code - engineState.getSingleBase()));
                // A one-character name gets a trailing space only when the character's category
                // code is 11, so an 'a' name is followed by a space while a '!' name is not.
                if (engineState.getCatCode(code - engineState.getSingleBase()) == 11) {
                    printChar(' ');
                }
                return this;
            }
        } else if (code < engineState.getActiveBase()) {
            return printEscapedString("IMPOSSIBLE.");
        } else {
            return printCharCode((char) (code - engineState.getActiveBase()));
        }
    }

    String csToString(int code)
    {

        // String form of printTokenCode with the same ranges and fallback names, but with no
        // trailing spaces.
        if (code >= engineState.getHashEnd())
        {
            if (code >= engineState.getUndefinedCs())
                return escapeString("IMPOSSIBLE.");
            else
            {
                if (engineState.getNodeAt(code) == null)
                    return escapeString("NONEXISTENT.");
                else
                    return escapeString(engineState.getControlSequenceName(code));
            }
        }
        else if (code >= engineState.getSingleBase())
        {
            if (code == engineState.getNullCs())
                return escapeString("csname") + escapeString("endcsname");
            else
            {
                return escapeString("" + (char)(code - engineState.getSingleBase()));
            }
        }
        else if (code < engineState.getActiveBase())
            return escapeString("IMPOSSIBLE.");
        else
            return escapeString("" + (char)(code - engineState.getActiveBase()));
    }

    /**
     * Print a control sequence name
     *
     * @param n Control sequence code
     * @return String printer 
     */
    TexPrinter printLineEntry(int n) {
        // Names an equivalent-table location. Named sequences lie from the hash end up, active
        // characters below the single base, and one-character names below the null code. The null
        // code itself and anything above it below the hash end print as csname and endcsname.
        if (n >= engineState.getHashEnd()) {
            return printEscapedString(engineState.getControlSequenceName(n));
        }
        else if (n < engineState.getSingleBase()) {
            return printCharCode((char) (n - engineState.getActiveBase()));
        }
        else if (n < engineState.getNullCs()) {
            return printCharEscaped((char) (n - engineState.getSingleBase()));
        }
        else {
            return printEscapedString("csname").printEscapedString("endcsname");
        }
    }

    /**
     * Print the type and level of the current group
     *
     * @param allowUnused Selects " entered at line " instead of " at line "
     * @return String printer 
     */
    TexPrinter printGroupType(boolean allowUnused) {
        int type = engineState.getCurrentGroupType();
        switch (type) {
            case 0:
                // The bottom level returns early, with no level or line number.
                printString("bottom level");
                return this;
            case 1:
            case 14:
                if (type == 14) {
                    printString("semi ");
                }
                printString("simple");
                break;                
            case 2:
            case 3:
                if (type == 3) {
                    printString("adjusted ");
                }
                printString("hbox");
                break;
            case 4:
                printString("vbox");
                break;
            case 5:
                printString("vtop");
                break;
            case 6:
            case 7:
                if (type == 7) {
                    printString("no ");
                }
                printString("align");
                break;
            case 8:
                printString("output");
                break;
            case 9:
            case 13:
            case 15:
            case 16:
                printString("math");
                switch (type) {
                    case 13:
                        printString(" choice");
                        break;
                    case 15:
                        printString(" shift");
                        break;
                    case 16:
                        printString(" left");
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                printString("disc");
                break;
            case 11:
                printString("insert");                
                break;
            case 12:
                printString("vcenter");
                break;
            default:
                break;
        }
        printString(" group (level ").printInt(engineState.getCurrentGroupLevel()).printChar(')');
        int lineNumber = engineState.getLineForGroup(-1);
        // A line number of 0 means unknown and is left out.
        if (lineNumber != 0) {
            printString(allowUnused ? " entered at line " : " at line ").printInt(lineNumber);
        }
        return this;
    }
    
    /**
     * Print the line a group was entered on
     *
     * @param line Line number
     * @return String printer 
     */
    TexPrinter printLineEntryOn(int line) {
        if (line != 0) {
            printString( " entered on line ").printInt(line);
        }
        return this;
    }
    
    /**
     * Print a token list
     *
     * @param tokens Token list
     * @param errorBreakIndex Index where the context break is marked
     * @param errorLimit Character limit
     */
    void printTokenList(GenericList<Token> tokens, int errorBreakIndex, int errorLimit) {
        // A null list prints nothing, not even "ETC.".
        if (tokens == null) {
            return;
        }        
        
        char matchChar = '#';
        int dig = 48; // char.48 = '0'
        // bufferPos is reset so that errorLimit counts only this list's characters. A new token
        // starts only while fewer than errorLimit characters have been printed, so the last token
        // may run past the limit.
        bufferPos = 0;        
        int i = 0;
        while (i < tokens.size() && 
            (bufferPos < errorLimit)) {
            
            Token token = tokens.get_Item(i);
            // At errorBreakIndex the break point for printContext is marked just before that token
            // is printed.
            if (i == errorBreakIndex) {
                markBufferStart();
            }            
            if (token instanceof CsToken) {
                printTokenCode(((CsToken)token).getCs());
                ++i;
                continue;
            }
            CharToken ct = (CharToken) token;
            switch (ct.getCategory()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                case 8:
                case 10:
                case 11:
                case 12:
                    printCharCode( ct.getChar());
                    break;
                // Prints the current match character and the parameter number, so 2 after '#'
                // gives "#2". Numbers above 9 print '!' and end the listing without "ETC.".
                case 5:
                    printCharCode( matchChar);
                    if (ct.getChar() > '\t') {
                        printChar('!');
                        return;
                    }
                    printChar( (char) (ct.getChar() + 48));
                    break;
                case 6:
                    // Printed twice, so a '#' of this category shows as "##".
                    printCharCode( ct.getChar()).printCharCode( ct.getChar());
                    break;
                // Each match token makes its character the new match character and prints it with
                // the next digit from '1' upward, so two parameters show as "#1#2". A tenth match
                // token ends the listing.
                case 13:
                    matchChar = ct.getChar();
                    printCharCode(ct.getChar());
                    dig++;
                    printChar((char) dig);
                    if (dig > 57) {
                        return;
                    }
                    break;
                case 14:
                    // A category 14 token with character 0 prints "->"; other category 14 tokens
                    // print nothing.
                    if (ct.getChar() == '\0') {
                        printString("->");
                    }
                    break;
                default:
                    printEscapedString("BAD.");
                    break;
            }
            ++i;        
        }
        // "ETC." appears only when the character limit stopped the loop; the early returns above
        // skip it.
        if (i < tokens.size()) {
            printEscapedString( "ETC.");
        }
    }
    
    void printTokenListAll(GenericList<Token> tokens) {
        if (tokens == null) {
            return;
        }        
        // Lists with a limit of ten million characters and no break mark.
        printTokenList(tokens, -1, 10000000);
    }
    
    private void printStringAndCode(String text, int code) {
        // The character appears in its printable form, so modifier 65 after "the letter " gives
        // "the letter A", and code 9 would show as "^^I".
        printString(text).printString(charStrings.get_Item(Integer.valueOf(code)));
    }
              
    /**
     * Prints a register command and its number
     *
     * @param specType Type of the command
     * @param boxSpec Basic box spec
     * @return String printer
     */
    TexPrinter printBoxDimension(int specType, ParamSpec boxSpec)
    {
        // Accepts only command codes 71 and 89. It prints that command's name for the spec's kind,
        // followed by the box number; any other code throws IllegalArgumentException.
        switch (specType)
        {
            case 71:
            case 89:
                printCommandCode(specType, boxSpec.getKind()).printInt(boxSpec.getBoxNumber());
                break;
            default:
                throw new IllegalArgumentException("The q argument is of an inappropriate type.");
        }
        return this;
    }

    TexPrinter printCommandRecord(InputScanner.CommandRecord record) {
        // A record carrying a spec in text is printed as a register name; otherwise it is printed
        // as a command meaning with its value and tokens.
        if (record.text != null) {
            return printBoxDimension(record.code, record.text);
        }
        return printCommandCode(record.code, record.value, record.tokens);
    }

    TexPrinter printCommandCode(int code, int value) {
        // Passes no token list, so it cannot be used for the macro codes 111 to 114, which read
        // the first token.
        return printCommandCode(code, value, null);
    }
    
    /**
     * Print the meaning of a command code
     *
     * @param command Command code
     * @param modifier Modifier code
     * @param tokens Macro tokens, if any
     * @return String printer 
     */
    TexPrinter printCommandCode(int command, int modifier, GenericList<Token> tokens)
    {
        // Maps a command code and its modifier to the primitive's printed name, mostly after the
        // escape character. Character commands print a description plus the character's printable
        // form. Unknown codes print "[unknown command code]".
        switch (command)
        {
            case 0:
                printEscapedString("relax");
                break;
            case 1:
                printStringAndCode("begin-group character ", modifier);
                break;
            case 2:
                printStringAndCode("end-group character ", modifier);
                break;
            case 3:
                printStringAndCode("math shift character ", modifier);
                break;
            case 4:
                // Modifier 256 lies outside the character range and selects the span form.
                if (modifier == 256)
                    printEscapedString("span");
                else
                    printStringAndCode("alignment tab character ", modifier);
                break;
            case 5:
                // 257 selects cr; any other modifier selects crcr.
                printEscapedString(modifier == 257 ? "cr" : "crcr");
                break;
            case 6:
                printStringAndCode("macro parameter character ", modifier);
                break;
            case 7:
                printStringAndCode("superscript character ", modifier);
                break;
            case 8:
                printStringAndCode("subscript character ", modifier);
                break;
            case 9:
                printString("end of alignment template");
                break;
            case 10:
                printStringAndCode("blank space ", modifier);
                break;
            case 11:
                printStringAndCode("the letter ", modifier);
                break;
            case 12:
                printStringAndCode("the character ", modifier);
                break;
            case 13:
                printEscapedString("par");
                break;
            case 14:
                printEscapedString(modifier == 0 ? "end" : "dump");
                break;
            case 15:
                printEscapedString("delimiter");
                break;
            case 16:
                printEscapedString("char");
                break;
            case 17:
                printEscapedString("mathchar");
                break;
            case 18:
                printEscapedString("mark");
                if (modifier > 0) {
                    printChar('s');
                }
                break;
            case 19:
                // Modifier 3 is not listed, so it prints showlists along with every other unlisted
                // value.
                switch (modifier)
                {
                    case 0:
                        printEscapedString("show");
                        break;
                    case 1:
                        printEscapedString("showbox");
                        break;
                    case 2:
                        printEscapedString("showthe");
                        break;
                    case 4:
                        printEscapedString("showgroups");
                        break;
                    case 5:
                        printEscapedString("showtokens");
                        break;
                    case 6:
                        printEscapedString("showifs");
                        break;
                    default:
                        printEscapedString("showlists");
                        break;
                }
                break;
            case 20:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("box");
                        break;
                    case 1:
                        printEscapedString("copy");
                        break;
                    case 2:
                        printEscapedString("lastbox");
                        break;
                    case 3:
                        printEscapedString("vsplit");
                        break;
                    case 4:
                        printEscapedString("vtop");
                        break;
                    case 5:
                        printEscapedString("vbox");
                        break;
                    default:
                        printEscapedString("hbox");
                        break;
                }
                break;
            case 21:
                printEscapedString(modifier == 1 ? "moveleft" : "moveright");
                break;
            case 22:
                printEscapedString(modifier == 1 ? "raise" : "lower");
                break;
            case 23:
                printEscapedString(modifier == 1 ? "unhcopy" : "unhbox");
                break;
            case 24:
                switch (modifier)
                {
                    case 1:
                        printEscapedString("unvcopy");
                        break;
                    case 2:
                        printEscapedString("pagediscards");
                        break;
                    case 3:
                        printEscapedString("splitdiscards");
                        break;
                    default:
                        printEscapedString("unvbox");
                        break;
                }
                break;
            case 25:
                switch (modifier)
                {
                    case 10:
                        printEscapedString("unskip");
                        break;
                    case 11:
                        printEscapedString("unkern");
                        break;
                    case 12:
                        printEscapedString("unpenalty");
                        break;
                    default:
                        break;
                }
                break;
            case 26:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("hfil");
                        break;
                    case 1:
                        printEscapedString("hfill");
                        break;
                    case 2:
                        printEscapedString("hss");
                        break;
                    case 3:
                        printEscapedString("hfilneg");
                        break;
                    case 4:
                        printEscapedString("hskip");
                        break;
                    default:
                        break;
                }
                break;
            case 27:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("vfil");
                        break;
                    case 1:
                        printEscapedString("vfill");
                        break;
                    case 2:
                        printEscapedString("vss");
                        break;
                    case 3:
                        printEscapedString("vfilneg");
                        break;
                    case 4:
                        printEscapedString("vskip");
                        break;
                    default:
                        break;
                }
                break;
            case 28:
                printEscapedString("mskip");
                break;
            case 29:
                printEscapedString("kern");
                break;
            case 30:
                printEscapedString("mkern");
                break;
            case 31:
                switch (modifier)
                {
                    case 100:
                        printEscapedString("leaders");
                        break;
                    case 101:
                        printEscapedString("cleaders");
                        break;
                    case 102:
                        printEscapedString("xleaders");
                        break;
                    default:
                        printEscapedString("shipout");
                        break;
                }
                break;
            case 32:
                printEscapedString("halign");
                break;
            case 33:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("valign");
                        break;
                    case 6:
                        printEscapedString("beginL");
                        break;
                    case 7:
                        printEscapedString("endL");
                        break;
                    case 10:
                        printEscapedString("beginR");
                        break;
                    case 11:
                        printEscapedString("endR");
                        break;
                    default:
                        break;
                }
                break;
            case 34:
                printEscapedString("noalign");
                break;
            case 35:
                printEscapedString("vrule");
                break;
            case 36:
                printEscapedString("hrule");
                break;
            case 37:
                printEscapedString("insert");
                break;
            case 38:
                printEscapedString("vadjust");
                break;
            case 39:
                printEscapedString("ignorespaces");
                break;
            case 40:
                printEscapedString("afterassignment");
                break;
            case 41:
                printEscapedString("aftergroup");
                break;
            case 42:
                printEscapedString("penalty");
                break;
            case 43:
                printEscapedString(modifier == 0 ? "noindent" : "indent");
                break;
            case 44:
                printEscapedString("/");
                break;
            case 45:
                printEscapedString("accent");
                break;
            case 46:
                printEscapedString("mathaccent");
                break;
            case 47:
                printEscapedString(modifier == 1 ? "-" : "discretionary");
                break;
            case 48:
                printEscapedString(modifier == 1 ? "leqno" : "eqno");
                break;
            case 49:
                printEscapedString(modifier == 30 ? "left" : "right");
                break;
            case 50:
                switch (modifier)
                {
                    case 16:
                        printEscapedString("mathord");
                        break;
                    case 17:
                        printEscapedString("mathop");
                        break;
                    case 18:
                        printEscapedString("mathbin");
                        break;
                    case 19:
                        printEscapedString("mathrel");
                        break;
                    case 20:
                        printEscapedString("mathopen");
                        break;
                    case 21:
                        printEscapedString("mathclose");
                        break;
                    case 22:
                        printEscapedString("mathpunct");
                        break;
                    case 23:
                        printEscapedString("mathinner");
                        break;
                    case 26:
                        printEscapedString("underline");
                        break;
                    default:
                        printEscapedString("overline");
                        break;
                }
                break;
            case 51:
                printEscapedString(modifier == 1 ? "limits" : modifier == 2 ? "nolimits" : "displaylimits");
                break;
            case 52:
                switch (modifier)
                {
                    case 1:
                        printEscapedString("over");
                        break;
                    case 2:
                        printEscapedString("atop");
                        break;
                    case 3:
                        printEscapedString("abovewithdelims");
                        break;
                    case 4:
                        printEscapedString("overwithdelims");
                        break;
                    case 5:
                        printEscapedString("atopwithdelims");
                        break;
                    default:
                        printEscapedString("above");
                        break;
                }
                break;
            case 53:
                printStyle(modifier);
                break;
            case 54:
                printEscapedString("mathchoice");
                break;
            case 55:
                printEscapedString("nonscript");
                break;
            case 56:
                printEscapedString("vcenter");
                break;
            case 57:
                printEscapedString(modifier == engineState.getLccodeBase() ? "lowercase" : "uppercase");
                break;
            case 58:
                printEscapedString(modifier == 0 ? "message" : "errmessage");
                break;
            case 59:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("openout");
                        break;
                    case 1:
                        printEscapedString("write");
                        break;
                    case 2:
                        printEscapedString("closeout");
                        break;
                    case 3:
                        printEscapedString("special");
                        break;
                    case 4:
                        printEscapedString("immediate");
                        break;
                    case 5:
                        printEscapedString("setlanguage");
                        break;
                    case 6:
                        printEscapedString("object");
                        break;
                    default:
                        // Other modifiers are looked up in ExtensionTable, which puts the name
                        // into the one-element array when it returns true.
                        String[] extensionName = {null};
                        if (ExtensionTable.lookup(modifier, extensionName))
                        {
                            printEscapedString(extensionName[0]);
                            break;
                        }
                        printString("[unknown extension!]");
                        break;
                }
                break;
            case 60:
                printEscapedString(modifier == 0 ? "closein" : "openin");
                break;
            case 61:
                printEscapedString("begingroup");
                break;
            case 62:
                printEscapedString("endgroup");
                break;
            case 63:
                printEscapedString("omit");
                break;
            case 64:
                printEscapedString(" ");
                break;
            case 65:
                printEscapedString("noboundary");
                break;
            case 66:
                printEscapedString("radical");
                break;
            case 67:
                printEscapedString("endcsname");
                break;
            case 68:
                // The character code follows in hex after a double quote, so modifier 65 prints
                // the char name, a quote and "41".
                printEscapedString("char").printHex(modifier);
                break;
            case 69:
                printEscapedString("mathchar").printHex(modifier);
                break;
            case 70:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("lastpenalty");
                        break;
                    case 1:
                        printEscapedString("lastkern");
                        break;
                    case 2:
                        printEscapedString("lastskip");
                        break;
                    case 3:
                        printEscapedString("lastnodetype");
                        break;
                    case 4:
                        printEscapedString("inputlineno");
                        break;
                    case 9:
                        printEscapedString("objLastImage");
                        break;
                    case 16:
                        printEscapedString("objElapsedTime");
                        break;
                    case 20:
                        printEscapedString("eTeXversion");
                        break;
                    case 21:
                        printEscapedString("currentgrouplevel");
                        break;
                    case 22:
                        printEscapedString("currentgrouptype");
                        break;
                    case 23:
                        printEscapedString("currentiflevel");
                        break;
                    case 24:
                        printEscapedString("currentiftype");
                        break;
                    case 25:
                        printEscapedString("currentifbranch");
                        break;
                    case 26:
                        printEscapedString("gluestretchorder");
                        break;
                    case 27:
                        printEscapedString("glueshrinkorder");
                        break;
                    case 28:
                        printEscapedString("fontcharwd");
                        break;
                    case 29:
                        printEscapedString("fontcharht");
                        break;
                    case 30:
                        printEscapedString("fontchardp");
                        break;
                    case 31:
                        printEscapedString("fontcharic");
                        break;
                    case 32:
                        printEscapedString("parshapelength");
                        break;
                    case 33:
                        printEscapedString("parshapeindent");
                        break;
                    case 34:
                        printEscapedString("parshapedimen");
                        break;
                    case 35:
                        printEscapedString("gluestretch");
                        break;
                    case 36:
                        printEscapedString("glueshrink");
                        break;
                    case 37:
                        printEscapedString("mutoglue");
                        break;
                    case 38:
                        printEscapedString("gluetomu");
                        break;
                    case 39:
                        printEscapedString("numexpr");
                        break;
                    case 40:
                        printEscapedString("dimexpr");
                        break;
                    case 41:
                        printEscapedString("glueexpr");
                        break;
                    case 42:
                        printEscapedString("muexpr");
                        break;
                    default:
                        printEscapedString("badness");
                        break;
                }
                break;
            case 71:
                printEscapedString("toks");
                break;
            case 72:
                // Below the toks base the modifier is a token parameter location, named by its
                // offset from the glue end. From the toks base up it is a register number.
                if (modifier < engineState.getToksBase())
                    printEscapedString(ParamNames.getName(modifier - engineState.getGlueEnd()));
                else
                    printEscapedString("toks").printInt(modifier - engineState.getToksBase());
                break;
            case 73:
                // Count parameters are named below getCountEnd; above it the modifier is a
                // register numbered from there.
                if (modifier < engineState.getCountEnd())
                    printCountName(modifier - engineState.getCountBase());
                else
                    printEscapedString("count").printInt(modifier - engineState.getCountEnd());
                break;
            case 74:
                if (modifier < engineState.getDimenRegisterBase())
                    printDimenName(modifier - engineState.getDimenBase());
                else
                    printEscapedString("dimen").printInt(modifier - engineState.getDimenRegisterBase());
                break;
            case 75:
                // Glue locations below the skip base are named parameters. Those below the muskip
                // base are skip registers, and the rest are muskip registers.
                if (modifier < engineState.getSkipBase())
                    printSpecialName(modifier - engineState.getGlueBase());
                else if (modifier < engineState.getMuskipBase())
                    printEscapedString("skip").printInt(modifier - engineState.getSkipBase());
                else
                    printEscapedString("muskip").printInt(modifier - engineState.getMuskipBase());
                break;
            case 77:
                printEscapedString("fontdimen");
                break;
            case 78:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("hyphenchar");
                        break;
                    case 1:
                        printEscapedString("skewchar");
                        break;
                    case 6:
                        printEscapedString("objNoLigatures");
                        break;
                    default:
                        break;
                }
                break;
            case 79:
                printEscapedString(modifier == 1 ? "prevdepth" : "spacefactor");
                break;
            case 80:
                printEscapedString("prevgraf");
                break;
            case 81:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("pagegoal");
                        break;
                    case 1:
                        printEscapedString("pagetotal");
                        break;
                    case 2:
                        printEscapedString("pagestretch");
                        break;
                    case 3:
                        printEscapedString("pagefilstretch");
                        break;
                    case 4:
                        printEscapedString("pagefillstretch");
                        break;
                    case 5:
                        printEscapedString("pagefilllstretch");
                        break;
                    case 6:
                        printEscapedString("pageshrink");
                        break;
                    default:
                        printEscapedString("pagedepth");
                        break;
                }
                break;
            case 82:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("deadcycles");
                        break;
                    case 1:
                        printEscapedString("insertpenalties");
                        break;
                    case 2:
                        printEscapedString("interactionmode");
                        break;
                    default:
                        break;
                }
                break;
            case 83:
                switch (modifier)
                {
                    case 1:
                        printEscapedString("wd");
                        break;
                    case 2:
                        printEscapedString("ht");
                        break;
                    case 3:
                        printEscapedString("dp");
                        break;
                    default:
                        break;
                }
                break;
            case 84:
                if (modifier == engineState.getParshapeLoc()) {
                    printEscapedString("parshape");
                    break;
                }
                if (modifier == engineState.getInterLinePenaltiesLoc()) {
                    printEscapedString("interlinepenalties");
                    break;
                }
                if (modifier == engineState.getClubPenaltiesLoc()) {
                    printEscapedString("clubpenalties");
                    break;
                }
                if (modifier == engineState.getWidowPenaltiesLoc()) {
                    printEscapedString("widowpenalties");
                    break;
                }
                if (modifier == engineState.getDisplayWidowPenaltiesLoc()) {
                    printEscapedString("displaywidowpenalties");
                }
                break;
            case 85:
                if (modifier == engineState.getCatcodeBase()) {
                    printEscapedString("catcode");
                    break;
                }
                if (modifier == engineState.getMathcodeBase()) {
                    printEscapedString("mathcode");
                    break;
                }
                if (modifier == engineState.getLccodeBase()) {
                    printEscapedString("lccode");
                    break;
                }
                if (modifier == engineState.getUccodeBase()) {
                    printEscapedString("uccode");
                    break;
                }
                if (modifier == engineState.getSfcodeBase()) {
                    printEscapedString("sfcode");
                    break;
                }
                printEscapedString("delcode");
                break;
            case 86:
                // The offset from the font base selects the printed size name, as printFontSize
                // shows.
                printFontSize(modifier - engineState.getFontBase());
                break;
            case 87:
                {
                    // Prints "select font" and the name, adding " at" and the size in pt only when
                    // the size differs from the design size.
                    TexFont font = engineState.getFontTable().getFont(modifier);
                    printString("select font ").printStr(font.getName());
                    if (font.getSize() != font.getDesignSize()) {
                        printString(" at ").printScaled(font.getSize()).printString("pt");
                    }
                }
                break;
            case 88:
                printEscapedString("font");
                break;
            case 89:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("count");
                        break;
                    case 1:
                        printEscapedString("dimen");
                        break;
                    case 2:
                        printEscapedString("skip");
                        break;
                    default:
                        printEscapedString("muskip");
                        break;
                }
                break;
            case 90:
                printEscapedString("advance");
                break;
            case 91:
                printEscapedString("multiply");
                break;
            case 92:
                printEscapedString("divide");
                break;
            case 93:
                switch (modifier)
                {
                    case 1:
                        printEscapedString("long");
                        break;
                    case 2:
                        printEscapedString("outer");
                        break;
                    case 8:
                        printEscapedString("protected");
                        break;
                    default:
                        printEscapedString("global");
                        break;
                }
                break;
            case 94:
                printEscapedString(modifier == 0 ? "let" : "futurelet");
                break;
            case 95:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("chardef");
                        break;
                    case 1:
                        printEscapedString("mathchardef");
                        break;
                    case 2:
                        printEscapedString("countdef");
                        break;
                    case 3:
                        printEscapedString("dimendef");
                        break;
                    case 4:
                        printEscapedString("skipdef");
                        break;
                    case 5:
                        printEscapedString("muskipdef");
                        break;
                    default:
                        printEscapedString("toksdef");
                        break;
                }
                break;
            case 96:
                printEscapedString(modifier == 0 ? "read" : "readline");
                break;
            case 97:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("def");
                        break;
                    case 1:
                        printEscapedString("gdef");
                        break;
                    case 2:
                        printEscapedString("edef");
                        break;
                    default:
                        printEscapedString("xdef");
                        break;
                }
                break;
            case 98:
                printEscapedString("setbox");
                break;
            case 99:
                printEscapedString(modifier == 1 ? "patterns" : "hyphenation");
                break;
            case 100:
                // The modifier must be a valid ErrorMode ordinal, because indexing values() throws
                // for any other number.
                switch (ErrorMode.values()[modifier])
                {
                    case BatchMode:
                        printEscapedString("batchmode");
                        break;
                    case NonstopMode:
                        printEscapedString("nonstopmode");
                        break;
                    case ScrollMode:
                        printEscapedString("scrollmode");
                        break;
                    default:
                        printEscapedString("errorstopmode");
                        break;
                }
                break;
            case 101:
                printString("undefined");
                break;
            case 102:
                printEscapedString(modifier == 0 ? "expandafter" : "unless");
                break;
            case 103:
                printEscapedString(modifier == 0 ? "noexpand" : "objPrimitive");
                break;
            case 104:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("input");
                        break;
                    case 1:
                        printEscapedString("endinput");
                        break;
                    case 2:
                        printEscapedString("scantokens");
                        break;
                    default:
                        break;
                }
                break;
            case 105:
                // Modifiers of 32 and more add the "unless" prefix, and the remainder selects the
                // test, so 34 prints "unless" and then "ifnum".
                if (modifier >= 32) {
                    printEscapedString("unless");
                }
                switch (modifier % 32)
                {
                    case 1:
                        printEscapedString("ifcat");
                        break;
                    case 2:
                        printEscapedString("ifnum");
                        break;
                    case 3:
                        printEscapedString("ifdim");
                        break;
                    case 4:
                        printEscapedString("ifodd");
                        break;
                    case 5:
                        printEscapedString("ifvmode");
                        break;
                    case 6:
                        printEscapedString("ifhmode");
                        break;
                    case 7:
                        printEscapedString("ifmmode");
                        break;
                    case 8:
                        printEscapedString("ifinner");
                        break;
                    case 9:
                        printEscapedString("ifvoid");
                        break;
                    case 10:
                        printEscapedString("ifhbox");
                        break;
                    case 11:
                        printEscapedString("ifvbox");
                        break;
                    case 12:
                        printEscapedString("ifx");
                        break;
                    case 13:
                        printEscapedString("ifeof");
                        break;
                    case 14:
                        printEscapedString("iftrue");
                        break;
                    case 15:
                        printEscapedString("iffalse");
                        break;
                    case 16:
                        printEscapedString("ifcase");
                        break;
                    case 17:
                        printEscapedString("ifdefined");
                        break;
                    case 18:
                        printEscapedString("ifcsname");
                        break;
                    case 19:
                        printEscapedString("iffontchar");
                        break;
                    case 20:
                        printEscapedString("ifincsname");
                        break;
                    case 21:
                        printEscapedString("ifObjPrimitive");
                        break;
                    default:
                        printEscapedString("if");
                        break;
                }
                break;
            case 106:
                // 2 selects fi, 4 selects or, and any other modifier selects else.
                printEscapedString(modifier == 2 ? "fi" : modifier == 4 ? "or" : "else");
                break;
            case 107:
                printEscapedString("csname");
                break;
            case 108:
                switch (modifier)
                {
                    case 0:
                        printEscapedString("number");
                        break;
                    case 1:
                        printEscapedString("romannumeral");
                        break;
                    case 2:
                        printEscapedString("string");
                        break;
                    case 3:
                        printEscapedString("meaning");
                        break;
                    case 4:
                        printEscapedString("fontname");
                        break;
                    case 5:
                        printEscapedString("eTeXrevision");
                        break;
                    case 6:
                        printEscapedString("expanded");
                        break;
                    case 7:
                        printEscapedString("objTeXrevision");
                        break;
                    case 18:
                        printEscapedString("objStrCmp");
                        break;
                    case 20:
                        printEscapedString("objEscapeHex");
                        break;
                    case 21:
                        printEscapedString("objUnescapeHex");
                        break;
                    case 24:
                        printEscapedString("objFileSize");
                        break;
                    case 25:
                        printEscapedString("objMdFiveSum");
                        break;
                    case 26:
                        printEscapedString("objFileDump");
                        break;
                    case 33:
                        printEscapedString("jobname");
                        break;
                    default:
                        break;
                }
                break;
            case 109:
                printEscapedString(modifier == 0 ? "the" : modifier == 1 ? "unexpanded" : "detokenize");
                break;
            case 110:
                // The remainder by 5 picks the mark class, and modifiers of 5 and more add a
                // plural 's', so 7 prints "botmarks".
                switch (modifier % 5)
                {
                    case 1:
                        printEscapedString("firstmark");
                        break;
                    case 2:
                        printEscapedString("botmark");
                        break;
                    case 3:
                        printEscapedString("splitfirstmark");
                        break;
                    case 4:
                        printEscapedString("splitbotmark");
                        break;
                    default:
                        printEscapedString("topmark");
                        break;
                }
                if (modifier >= 5) {
                    printChar('s');
                }
                break;
            case 111:
            case 112:
            case 113:
            case 114:
                {
                    // Macro call: prefix flags are encoded in the command code
                    int flags = command - 111;
                    // Needs a token list with at least one element. An extra 4 is added to the
                    // flags when the first token's info equals 3585.
                    if (tokens.get(0).getInfo() == 3585) {
                        flags += 4;
                    }
                    // The flag tests read flags / 4 for protected, flags for long and flags / 2
                    // for outer. A space separates any prefix from "macro" only when flags is
                    // above 0.
                    if (MathUtil.isFlagSet(flags / 4)) {
                        printEscapedString("protected");
                    }
                    if (MathUtil.isFlagSet(flags)) {
                        printEscapedString("long");
                    }
                    if (MathUtil.isFlagSet(flags / 2)) {
                        printEscapedString("outer");
                    }
                    if (flags > 0) {
                        printChar(' ');
                    }
                    printString("macro");
                }
                break;
            case 115:
                printEscapedString("outer endtemplate");
                break;
            default:
                printString("[unknown command code]");
                break;         
        }
        return this;
    }
    
    void resetPrintColumn() {
        // Restarts the character count that printTokenList and the ring buffer use.
        bufferPos = 0; 
    }

    /**
     * Starts redirecting the output to the line buffer
     *
     * @param scratchRef Receives the previous print position
     */
    void beginTracking(int[] scratchRef) {
        // Saves the current count for printContext's scratch argument and switches to level 20, so
        // the following output fills the ring buffer. The limit of 1000000 keeps every character
        // until markBufferStart sets a real limit.
        scratchRef[0] = bufferPos;
        bufferPos = 0;
        engineState.setTracingLevel(20);    // This redirects the output to the |lineBuffer| array.
        bufferLimit = 1000000;
    }

    void markBufferStart() {
        bufferStart = bufferPos;
        // Allows 1 + 72 - 51 = 22 characters after the break, but at least 72 in total. At
        // position 10 the limit becomes 72; at position 60 it becomes 82.
        bufferLimit = bufferPos + 1 + maxLineLength - contextHalfWidth;
        if (bufferLimit < maxLineLength) {
            bufferLimit = maxLineLength;
        }
    }
    
    /**
     * Print the two context lines collected in the line buffer
     */
    void printContext(int scratch, ContextSink sink) {
        StringBuilder builder = new StringBuilder();
        // No break point was marked, so the current end of the text is used as the break.
        if (bufferLimit == 1000000) {
            markBufferStart();
        }
        // displayTail is the stored text after the break, and displayHead is the width of the
        // first line. When scratch + bufferStart exceeds 51, the start is cut and "..." shown.
        int displayTail = (bufferPos < bufferLimit) ? (bufferPos - bufferStart) : (bufferLimit - bufferStart);
        int leftPadding = (scratch + bufferStart <= contextHalfWidth) ? 0 : (scratch + bufferStart - contextHalfWidth + 3);
        int displayHead = (scratch + bufferStart <= contextHalfWidth) ? (scratch + bufferStart) : contextHalfWidth;
        if (scratch + bufferStart > contextHalfWidth) {
            printString( "...");
            builder.append("...");
        }
        int i = leftPadding;
        while (i < bufferStart) {
            printChar(lineBuffer[i % maxLineLength]);
            builder.append(lineBuffer[i % maxLineLength]);
            ++i;
        }
        // The sink receives the first line without the caller's leading text. The second line is
        // indented by displayHead spaces only on output, not in the sink.
        sink.setFirstLine( builder.toString());
        startNewLine();
        builder.setLength(0);
        int j = 0;
        while (j < displayHead) {
            printChar(' ');
            ++j;
        }
        // If both parts together would exceed 72 columns, the tail is cut to 72 - displayHead - 3
        // characters and "..." is appended; with displayHead 51 that leaves 18 characters.
        int trail2 = (displayTail + displayHead <= maxLineLength) ? (bufferStart + displayTail) : (bufferStart + (maxLineLength - displayHead - 3));
        int trail1 = bufferStart;
        i = trail1;
        while (i < trail2) {
            printChar(lineBuffer[i % maxLineLength]);
            builder.append(lineBuffer[i % maxLineLength]);
            ++i;
        }
        if (displayTail + displayHead > maxLineLength) {
            printString("...");
            builder.append("...");
        }
        sink.setSecondLine( builder.toString());
    }        

    void printNothing() {}
    
    /**
     * Appends a file name character, replacing invalid ones with a space
     *
     * @param ch Added character
     * @param builder Appendable string
     * @return False if the character ends the name
     */
    boolean appendFileChar(char ch, StringBuilder builder) {

        // A space ends the name, and characters from invalidFileChars become spaces, so "a*b c"
        // yields "a b" and stops at the second space.
        if (ch == ' ') {
            return false;
        }
        builder.append(StringHelper.contains(invalidFileChars, Character.toString(ch)
            ) ? ' ' : ch);
        return true;
    }    
    
    /**
     * Builds file specificator structure from a raw string
     *
     * @param builder InternalStringBuilder
     * @return File specficator
     */
    FileSpec buildFileName(StringBuilder builder) {
        return new FileSpec(builder.toString());
    }

    TexPrinter printFileName(FileSpec filename) {
        printStr( filename.getFileName());
        return this;
    }
    
    /**
     * Rebuilds the spec from the printable forms of its directory and file name characters, so
     * control or high codes become caret sequences, code 200 as "^^c8".
     */
    private FileSpec quoteFileName(FileSpec filename) {
        int i;
        String dirName = StringHelper.Empty;
        for(i = 0; i < filename.getDirectory().length(); i++)
            dirName = StringHelper.concat(dirName, charStrings.get_Item(Integer.valueOf(filename.getDirectory().charAt(i))));

        String dotFile = StringHelper.Empty;
        for(i = 0; i < filename.getFileName().length(); i++)
            dotFile = StringHelper.concat(dotFile, charStrings.get_Item(Integer.valueOf(filename.getFileName().charAt(i))));
        
        String dotExt = StringHelper.Empty;
        for(i = 0; i < filename.getExtension().length(); i++)
            dotExt = StringHelper.concat(dotExt, charStrings.get_Item(Integer.valueOf(filename.getExtension().charAt(i))));

        return new FileSpec(StringHelper.concat(new String[] {dirName, dotFile}));
    }

    boolean isLogOpened() {
        return logOpened;
    }
    
    void setLogOpened(boolean value) {
        logOpened = value;
    }
    
    /**
     * Joins the file's directory, the platform separator, the base name without extension and the
     * new extension. Job name "story" with ".log" gives that directory, the separator and
     * "story.log".
     */
    private FileSpec formatFileName(FileInfo filename, String extension) {
        return new FileSpec(StringHelper.concat(new Object[] {
            filename.getDirectoryName(),
            Character.valueOf(PathHelper.DIRECTORY_SEPARATOR),
            PathHelper.getFileNameWithoutExtension(filename.getFullName()),
            extension}));
    }
    
    /**
     * Prompts a user to enter a new filename
     *
     * @param name Current filename
     * @param typ Filename type being prompted
     * @param extension Default extension
     * @return New filename
     */
    FileSpec promptFileName(FileSpec name, String typ, String extension) {

        if (engineState.getErrorMode() == ErrorMode.ScrollMode) {
        }
        // The type string selects between the wording for reading and for writing.
        if ("input file name".equals(typ)) {
            beginError("I can\'t find file `");
        }
        else {
            beginError("I can\'t write on file `");
        }
        
        printFileName(name).printString("'.");
        
        // The input stack is shown only when the default extension is ".tex".
        if (".tex".equals(extension)) {
            engineState.showInputStack();
        }
        
        printStringSpaced("Please type another ").printString(typ);
        
        // Modes below scroll cannot ask the user, so the job stops through emergencyStop, which
        // does not return.
        if (engineState.getErrorMode().ordinal() < ErrorMode.ScrollMode.ordinal()) {
            emergencyStop( "*** (job aborted, file error in nonstop mode))");
        }
        CharLine line = promptLine(": ");
        
        StringBuilder builder = new StringBuilder();
        printNothing();
        int i = 0;
        // Leading spaces are skipped and the name ends at the next space. For "  chap1 x" with
        // default ".tex", the name is "chap1", and the default is added when FileSpec reports no
        // extension.
        while(i < line.length() && line.charAt(i) == ' ') {
            ++i;
        }

        while (i != line.length() && appendFileChar(line.charAt(i), builder)) {
            ++i;
        }
        FileSpec result = buildFileName(builder);
        if (result.getExtension().equals(StringHelper.Empty)) {
            result = new FileSpec(StringHelper.concat(new String[] { 
                result.getDirectory(), 
                PathHelper.getFileNameWithoutExtension(result.getFileName()),
                extension        // Dot extension
            }));
        }
        return quoteFileName(result);
    }
    
    /**
     * Opens the log file and writes its header
     */
    void openLogFile() {
        
        // Silent mode opens no log and leaves the job name unset.
        if (this.silent) {
            return;
        }
        
        int oldSetting = engineState.getTracingLevel();
        
        if (StringHelper.isNullOrEmpty(jobName)) {
            jobName = "texput";
        }
        
        // The log name is the job name with ".log" in the directory FileInfo reports for it.
        this.logFileName = formatFileName(new FileInfo(jobName), ".log");
        // The loop asks for another name for as long as no output file can be made.
        OutputFile logFile;
        // Prompting runs at level 17, terminal only, because no log exists yet; the loop repeats
        // until an output file is created.
        while ((logFile = this.environment.getOutputWorkingDirectory().
            getOutputFile(logFileName.getFileName())) == null) {
            
            engineState.setTracingLevel(17);
            logFileName = promptFileName(logFileName, "transcript file name", ".log");
        }
        logWriter = wrapOutputStream(logFile.getStream());
        // The header is written at level 18, log only, so the terminal does not show it a second
        // time.
        engineState.setTracingLevel(18);
        logOpened = true;
        // The banner stored by printBanner is written raw, bypassing the log column count.
        writeLogString(this.banner);
        printStr(engineState.getFormatName()).
                printString("  ");
        // Local date and time in the pattern "d MMM yyyy HH:mm".
        printString(DateTime.now().getLocal().format("d MMM yyyy HH:mm"));
        
        if (engineState.isExtendedMode()) {
            printStringSpaced( "entering extended mode");
        }
        printStringSpaced( "**");
        TypesetEngine.EntryLine temp = engineState.getOutputLists().get_Item(0);
        CharLine currentLine = engineState.getInputLine();
        // The first input line is echoed after "**" up to its limit, dropping a final end-of-line
        // character.
        if (temp.getLimit() < currentLine.length()) {
            int lastChar = temp.getLimit();
            if (currentLine.charAt(engineState.getCurrentLocation()) == engineState.getEndLineChar()) {
                --lastChar;
            }
            for(int i = 0; i <= lastChar; i++) {
                printCharCode(currentLine.charAt(i));
            }
        }
        startNewLine();
        // Restores the caller's level plus 2, which adds the log channel: 16 becomes 18 and 17
        // becomes 19.
        engineState.setTracingLevel(oldSetting + 2);
    }

    /**
     * Closes the log file
     */    
    void closeLogFile() {
        closeWriter(this.logWriter);
    }

    /**
     * Starts a new line if the text doesn't fit, otherwise prints a separating space
     *
     * @param text Text to be printed afterwards
     * @param escape Number of columns to keep free
     */
    void printSpaceIfNeeded(String text, int escape) {
        // At column 70, a text of length 8 fits with escape 0 (78 is not above 79) and is preceded
        // by a space. With escape 2 it does not fit (78 is above 77), so a new line is started.
        if (lineColumn + text.length() > errorLineLimit - escape) {
            startNewLine();
        } else if (lineColumn > 0 || secondaryColumn > 0) {
            printChar( ' ');
        }
    }

    void printSpaceOrBreak() {

        // Same rule with a fixed break past column 70; the space is added only when either channel
        // already has text on its line.
        if (lineColumn > 70) {
            startNewLine();
        } else if (lineColumn > 0 || secondaryColumn > 0) {
            printChar( ' ');
        }
    }
    
    /**
     * Print an argument node
     *
     * @param node Argument node
     * @param prefix Line prefix
     * @param depth Current depth
     */
    void printSubNode(ArgumentNode node, String prefix, int depth) {

        // At the depth limit, kind 0 prints nothing and every other kind prints " []".
        if (depth >= printDepth) {
            if (node.getKind() != 0) {
                this.printString(" []");
            }
            return;
        }
        switch (node.getKind()) {
            
            case 1:
            {
                startNewLine().printString(prefix);
                ((ArgumentText)node).printTo(this);
                break;
            }
            case 2:
            {
                // A single token is wrapped in a one-item list so that printNodesIndented can list
                // it one level deeper.
                GenericList tokens = new GenericList<>();
                tokens.addItem(((ArgumentToken) node).getToken());
                printNodesIndented(tokens, depth + 1, prefix);
                break;
            }
            case 3:
            {
                ArgumentList argList = (ArgumentList)node;
                // An empty argument list is shown as "{}" on a line of its own.
                if (argList.getTokens().size() == 0) {
                    startNewLine().printString( "{}");
                    break;
                }
                printNodesIndented(argList.getTokens(), depth + 1, prefix);
                break;
            }
            default:
                break;
        }
    }
    
    void printStyle(int code) {
        // Two codes share each style, so 4 and 5 both print scriptstyle; codes from 8 up print
        // "Unknown style!".
        switch (code / 2) {
            case 0:
                printEscapedString( "displaystyle");
                break;
            case 1:
                printEscapedString( "textstyle");
                break;
            case 2:
                printEscapedString( "scriptstyle");
                break;
            case 3:
                printEscapedString("scriptscriptstyle");
                break;
            default:
                printEscapedString("Unknown style!");
                break;
        }
    }
    
    TexPrinter printFontSize(int mode) {
        // Offset 0 names textfont, 16 names scriptfont, and any other value scriptscriptfont.
        return printEscapedString(mode == 0 ? "textfont" :
            (mode == 16 ? "scriptfont" : "scriptscriptfont") );
    }    

    /**
     * Prints a word, starting a new line if it doesn't fit
     *
     * @param text String to print
     */
    void printWithBreak(String text) {

        // Breaks the line when the text would pass column 77; otherwise it separates the text by a
        // space from anything already on either channel's line.
        if (lineColumn + text.length() > 77)
        {
            startNewLine();
        } else if (lineColumn > 0 || secondaryColumn > 0) {
            printChar( ' ');
        }
        printStr( text);
    }
    
    /**
     * Reports an error raised by \errmessage
     *
     * @param message Error message
     */
    void printErrorMessage(String message) {
        
        // Starts an error with an empty heading and the message as its text.
        beginError("").printStr(message);
        // When the engine holds help text, helpRequested makes reportError print that text in
        // place of helpLines, and the flag is reset afterwards.
        if (engineState.getErrorHelp() != null) {
            this.helpRequested = true;
            reportError();
            this.helpRequested = false;
        } else {
            // Later messages get a one-line help. errmessageShown is set only in modes whose
            // ordinal is below the interactive one, so in the interactive mode the long help is
            // repeated each time.
            if (errmessageShown) {
                addHelpLineClearing("(That was another \\errmessage.)", true);
                reportError();
                this.helpRequested = false;
            } else {
                if (engineState.getErrorMode().ordinal() < ErrorMode.ErrorStopMode.ordinal()) {
                    this.errmessageShown = true;
                }
                addHelpLineClearing("This error message was generated by an \\errmessage", true).
                    addHelpLine("command, so I can't give any explicit help.").
                    addHelpLine("Pretend that you're Hercule Poirot: Examine all clues,").
                    addHelpLine("and deduce the truth by order and method.");
                reportError();
                this.helpRequested = false;
            }
        }
    }
    
    private void helpFromError() {
        // Prints the engine's help text as one string; reportError and the H choice in the menu
        // call this.
        printString(engineState.getErrorHelp());
    }    
    
    /**
     * Opens the format file for writing
     *
     * @return Output stream of the format file
     */
    OutputStream openFormatFile() {
        // Uses the same naming and prompting loop as the log, with the ".fmt" extension. The
        // message then names the file and the format.
        FileSpec formatFileName = formatFileName(new FileInfo(this.jobName), formatExtension);
        OutputFile file = this.environment.getOutputWorkingDirectory().getOutputFile(formatFileName.getFileName());
        while (file == null) {
            formatFileName = promptFileName(formatFileName, "format file name", formatExtension);
            file = this.environment.getOutputWorkingDirectory().getOutputFile(formatFileName.getFileName());
        }
        printStringSpaced( "Beginning to dump on file ").printStr(formatFileName.getFileName()).
                printStringSpaced("").printStr(engineState.getFormatName());
        return file.getStream();
    }    

    /**
     * Writes the string pool to the format file
     *
     * @param writer Format writer instance
     */
    void dumpStringPool(FormatWriter writer) {

        // Layout written: pool size, string count, each string's start offset, then the strings in
        // table order. Starting with "^^@" and "^^A", the offsets read 0, 3, 6.
        writer.writeInt( poolSize);
        writer.writeInt( charStrings.size());
        
        int pos = 0;
        Iterator iterator = charStrings.values().iterator();
        while (iterator.hasNext()) {
            String item = (String) iterator.next();
            writer.writeInt(pos);
            pos += item.length();
        }
        Iterator stringIterator = charStrings.values().iterator();
        while (stringIterator.hasNext()) {
            writer.writeString((String) stringIterator.next(), false);
        }
        // For the table built by initCharStrings this reports 256 strings of total length 706.
        startNewLine().printInt( charStrings.size()).
                printString(" strings of total length ").
                printInt(poolSize);
    }

    void undumpStringPool(FormatReader reader)
    {
        // Reads the counts bounded by maxPoolSize and maxStrings. Each string's length is the next
        // offset minus its own; the last uses poolSize, which must equal the total length written.
        // Strings are stored under keys 0 upward in the order read.
        poolSize = reader.readInt(0, maxPoolSize, "string pool size");
        int stringsCount = reader.readInt(0, maxStrings, "max strings");
        
        int[] posMap = new int[stringsCount];
        
        for (int i = 0; i < stringsCount; ++i)
        {
            posMap[i] = reader.readInt();
        }
        
        for (int i = 0; i < stringsCount - 1; ++i)
        {
            charStrings.set_Item(i, reader.readString(posMap[i+1] - posMap[i]));
        }
            
        charStrings.set_Item(stringsCount - 1, reader.readString(poolSize - posMap[posMap.length-1]));
    }

    TexPrinter printLabeledValue(String label, CodeValue value)
    {
        printEscapedString(label);
        // Values below 16 print as numbers; exactly 16 prints '*', and anything above prints '-'.
        if (value.getValue() < 0x10)
        {
            printInt(value.getValue());
        }
        else
        {
            printChar((value.getValue() == 0x10) ? '*' : '-');
        }
    
        return this;
    }    
        
    
}
