package com.belvovio.metadata.internal.c.a.pd.internal.url;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.chartypes.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.CharsetResolver;
import com.belvovio.metadata.internal.xml.ObjectPool;
import com.belvovio.metadata.internal.c.a.pd.internal.urlmodel.UrlBase;
import com.belvovio.metadata.internal.c.a.pd.internal.urlmodel.TextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.urlmodel.UrlTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.urlmodel.UrlResult;

/**
 * Represents the url parser.
 */
public class UrlParser extends TextSink {
    private ParseState mode;
    private UrlBase url;
    private UrlBase base;

    /**
     * The encoding used to process parsing of URLs
     */
    private CodePageEncoding encoding;

    private boolean atBase;
    private boolean hasQuery;
    private boolean hasFragment;

    private ParseState state;
    private TextBuilder buffer;
    private boolean aborted;
    private UrlResult<UrlBase> result;

    /**
     * Initializes a new instance of the {@link UrlParser}.
     */
    public UrlParser() {
    }

    /**
     * Initializes a new instance of the {@link UrlParser}.
     *
     * @param source The source node.
     */
    public UrlParser(HtmlNode source) {
        super(source);
    }

    /**
     * Gets the mode that parses the URL.
     */
    public ParseState getMode() {
        return mode;
    }

    private void setMode(ParseState mode) {
        this.mode = mode;
    }

    /**
     * Gets the base URL.
     */
    public UrlBase getBase() {
        return base;
    }

    private void setBase(UrlBase base) {
        this.base = base;
    }

    /**
     * Gets the URL.
     */
    public UrlBase getUrl() {
        return url;
    }

    private void setUrl(UrlBase url) {
        this.url = url;
    }

    /**
     * Gets or sets the encoding for query parsing.
     */
    public CodePageEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(CodePageEncoding value) {
        encoding = value;
    }

    /**
     * Gets the boolean that specifies whether the url is at base.
     */
    public boolean isAtBase() {
        return atBase;
    }

    public void setAtBase(boolean value) {
        atBase = value;
    }

    /**
     * Gets or sets a boolean that specifies whether there was a query.
     */
    public boolean isHasQuery() {
        return hasQuery;
    }

    public void setHasQuery(boolean value) {
        hasQuery = value;
    }

    /**
     * Gets the boolean that specifies whether there was a fragment.
     */
    public boolean isHasFragment() {
        return hasFragment;
    }

    public void setHasFragment(boolean value) {
        hasFragment = value;
    }

    /**
     * Sets the current substate.
     *
     * @param value The substate to enter.
     */
    public void setState(ParseState value) {
        // States call this to hand the next character to another state; the change takes effect on
        // the next loop step.
        state = value;
    }

    /**
     * Checks if the buffer is empty.
     */
    public boolean isBufferEmpty() {
        // Throws if called before parseUrlFull has acquired the buffer, since buffer starts null.
        return buffer.length() == 0;
    }

    /**
     * Inserts the given string to the beginning of the buffer.
     *
     * @param value The string to insert.
     */
    public void prependToBuffer(String value) {
        // Used by states that need to push text back in front of what was collected so far.
        buffer.insert(0, value);
    }

    /**
     * Resolves the given tokenizer into the buffer, with no initiator allowed.
     *
     * @param value The tokenizer to resolve.
     */
    public void resolve(UrlTokenizer value) {
        resolveWith(value, false);
    }

    /**
     * Resolves the given tokenizer into the buffer.
     *
     * @param value          The tokenizer to resolve.
     * @param allowInitiator true if an initiator is allowed, otherwise false.
     */
    public void resolveWith(UrlTokenizer value, boolean allowInitiator) {
        value.resolveInto(buffer, allowInitiator);
    }

    /**
     * Appends the given string to the internal buffer.
     *
     * @param data The string value.
     */
    public void appendToBuffer(String data) {
        buffer.append(data);
    }

    /**
     * Clears the internal buffer.
     */
    public void clearBuffer() {
        buffer.setLength(0);
    }

    /**
     * Returns the buffer's content.
     */
    public String getBufferText() {
        return buffer.toString();
    }

    /**
     * Inserts the given character at the given position.
     *
     * @param pos   The position to insert the given char.
     * @param value The char to insert.
     */
    public void insertChar(int pos, char value) {
        buffer.insert(pos, value);
    }

    /**
     * Stops parsing with an empty result.
     */
    public void startEmptyResult() {
        // Sets a non-null result so the parse loop returns an empty UrlResult instead of null.
        result = new UrlResult<UrlBase>();
        aborted = true;
    }

    /**
     * Aborts the current parsing.
     */
    public void abort() {
        // Leaves result as it is, so unless a result was set first, parseUrlFull returns null.
        aborted = true;
    }

    /**
     * Parses the given code.
     *
     * @param code The code to parse.
     * @return The result of the URL parsing.
     */
    public UrlResult<UrlBase> parseUrl(String code) {
        // Each overload fills the missing arguments with ValueConverter defaults and delegates,
        // ending in parseUrlFull.
        return parseUrl(code, (UrlBase) ValueConverter.defaultValue(UrlBase.class));
    }

    /**
     * Parses the given code from the given base.
     *
     * @param code The code to parse.
     * @param base The base URL to use.
     * @return The result of the URL parsing.
     */
    public UrlResult<UrlBase> parseUrl(String code, UrlBase base) {
        return parseUrl(code, base, (CodePageEncoding) ValueConverter.defaultValue(CodePageEncoding.class));
    }

    /**
     * Parses the given code from the given base.
     *
     * @param code     The code to parse.
     * @param base     The base URL to use.
     * @param encoding The encoding used to parse any query.
     * @return The result of the URL parsing.
     */
    public UrlResult<UrlBase> parseUrl(String code, UrlBase base, CodePageEncoding encoding) {
        return parseUrl(code, base, encoding, (UrlBase) ValueConverter.defaultValue(UrlBase.class));
    }

    /**
     * Parses the given code from the given base.
     *
     * @param code     The code to parse.
     * @param base     The base URL to use.
     * @param encoding The encoding used to parse any query.
     * @param url      The URL to store the results.
     * @return The result of the URL parsing.
     */
    public UrlResult<UrlBase> parseUrl(String code, UrlBase base, CodePageEncoding encoding, UrlBase url) {
        // The start mode default is passed through; parseUrlFull maps a null mode to DEFAULT.
        return parseUrlFull(code, base, encoding, url, (ParseState) ValueConverter.defaultValue(ParseState.class));
    }

    /**
     * Parses the given code from the given base.
     *
     * @param code     The code to parse.
     * @param base     The base URL to use.
     * @param encoding The encoding used to parse any query.
     * @param url      The URL to store the results.
     * @param mode     The mode that should be used to start parsing.
     * @return The result of the URL parsing.
     */
    public UrlResult<UrlBase> parseUrlFull(String code, UrlBase base, CodePageEncoding encoding, UrlBase url, ParseState mode) {
        // mode and base are stored before anything else so states can read them through getMode
        // and getBase during the loop.
        setMode(mode);
        setBase(base);

        if (url == null) {
            setUrl(new UrlBase());
            int lo = 0;
            // When no target URL is given, leading and trailing control or space characters are
            // trimmed, so lo indexes the first kept char and hi the last one; for an empty code hi
            // starts at -1.
            int hi = code.length() - 1;

            while (lo < code.length() && CharClassifier.isControlOrSpace(code.charAt(lo))) {
                lo++;
            }

            // The backward scan only runs when some non-space char exists, so an all-space input
            // leaves hi unchanged and is caught by the lo == length test below.
            if (lo != code.length()) {
                while (hi > -1 && CharClassifier.isControlOrSpace(code.charAt(hi))) {
                    hi--;
                }
            }

            // Any trimming is reported as an error but parsing continues on the trimmed text. For
            // "  ab " lo is 2, hi is 3, and the substring is "ab" (length hi - lo + 1 = 2).
            if (lo > 0 || hi != code.length() - 1) {
                code = lo == code.length() ? StringHelper.Empty : StringHelper.substring(code, lo, hi - lo + 1);
                reportError("Unexpected symbol during url parsing.");
            }
        } else {
            // A caller-supplied URL skips the trimming step entirely; only the tab and newline
            // stripping below applies to it.
            setUrl(url);
        }

        // Tabs and line breaks are reported and stripped from the input
        if (StringHelper.indexOfAny(code, new char[]{(char) 9, (char) 10, (char) 13}) != -1) {
            reportError("Unexpected symbol during url parsing.");
            // Every tab, line feed and carriage return is removed, not just those at the ends, so
            // "a\tb" parses as "ab" after one error report.
            TextBuilder sb = new TextBuilder();

            for (int i = 0; i < code.length(); i++) {
                if (!CharClassifier.isTabOrNewline(code.charAt(i))) {
                    sb.append(code.charAt(i));
                }
            }

            code = sb.toString();
        }

        UrlTokenizer chars = new UrlTokenizer(code);
        // A null start mode falls back to DEFAULT; mode itself still keeps the caller's value,
        // which may be null.
        state = mode != null ? mode : ParseState.DEFAULT;
        setEncoding(encoding != null ? CharsetResolver.resolveEncoding(encoding) : CharsetResolver.getDefaultEncoding());
        // The buffer comes from a shared pool and must go back to it; the normal path releases it
        // after the loop, while the aborted return leaves it unreleased.
        buffer = (TextBuilder) ObjectPool.getInstance().acquire();
        setAtBase(false);
        setHasQuery(false);
        setHasFragment(false);
        aborted = false;
        // All per-call flags are reset here, so one parser instance can be reused across calls as
        // long as calls do not overlap.
        result = null;

        chars.reset();

        // A do-while runs at least one step even for empty input, so the start state always sees
        // one advance of the tokenizer.
        do {
            chars.advance();

            // Each state reads the current char and may switch state, change the buffer or abort
            // through this parser's public methods.
            state.apply(this, chars);

            // Abort returns result as set by the state: an empty result after startEmptyResult, or
            // null after a plain abort.
            if (aborted) {
                return result;
            }
        } while (!chars.isAtEnd());

        ObjectPool.getInstance().release(buffer);
        // On normal completion the result wraps the URL built up in url, which is the caller's
        // object when one was passed.
        return new UrlResult<UrlBase>(getUrl());
    }
}
