/*
 * Converts a markup string to plain text in one left-to-right pass. toPlainText moves the shared
 * position field through the markup, reads tags with readTag and copies text characters into a
 * TextWriter. Each tag name picks an action: flushing lines, switching preformatted mode,
 * numbering list items, appending a mapped replacement from tagReplacements, or skipping a whole
 * element listed in ignoredTags. The peek helpers save and restore position, while the read and
 * skip helpers move it forward, so every helper needs markup and position to have been set by
 * toPlainText first. TextWriter keeps the current line apart from finished output, and the result
 * goes through TextUtils.normalize.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.CharClassifier;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.regex.Match;
import com.belvovio.metadata.internal.c.a.e.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;
import com.belvovio.metadata.internal.c.a.e.internal.threading.Task;
import com.belvovio.metadata.internal.c.a.e.internal.threading.WorkerThread;
import com.belvovio.metadata.internal.c.a.e.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.e.system.collections.generic.List2;

/**
 * Scanning state lives in instance fields, so one instance converts one markup string at a time;
 * toPlainText resets the writer, the ignored tags and the position on each call.
 */
class HtmlToTextConverter {

    /**
     * Text appended just before the double forced flush in one of the main loop's tag branches.
     */
    private static final String lineBreak = StringDecoder.decode(new byte[]{});
    /**
     * Maps a lowercased tag name to text appended after that tag is handled; a "\n" value flushes
     * the pending line through TextWriter.appendChar, while "\t" stays inside the line.
     */
    private static final Dictionary2<String, String> tagReplacements = new Dictionary2<>();

    static {
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem("", "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem("", "\n");
        tagReplacements.addItem("", "\n");
        tagReplacements.addItem("", "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem("", "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\t");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\t");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
        tagReplacements.addItem(StringDecoder.decode(new byte[]{}), "\n");
    }

    /**
     * Tags whose whole element, content included, is dropped; rebuilt by initIgnoredTags on each
     * toPlainText call and extended by collectDynamicTags.
     */
    private List2<String> ignoredTags;
    private TextWriter writer;
    /**
     * Markup being scanned; position is the index of the next character, and every scanning helper
     * reads and moves these two fields.
     */
    private String markup;
    private int position;
    /**
     * When set, an element whose tag peekTagName matches is read whole and passed through
     * applyStyle instead of the normal tag handling.
     */
    private StyleSheet styleSheet;

    /**
     * Starts a fresh list on each call, so names added by collectDynamicTags in one conversion do
     * not carry into the next.
     */
    private void initIgnoredTags() {
        ignoredTags = new List2<>();
        ignoredTags.addItem(StringDecoder.decode(new byte[]{}));
        ignoredTags.addItem(StringDecoder.decode(new byte[]{}));
        ignoredTags.addItem(StringDecoder.decode(new byte[]{}));
        ignoredTags.addItem(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Returns null for null input; the flag enables the extra branches that read source and prefix
     * values, and it is passed to readTag and skipElement so attribute parsing follows the same
     * rule.
     */
    public final String toPlainText(String markup, boolean enableDocumentInformationTracking) {
        if (markup == null) {
            return null;
        }
        initIgnoredTags();
        this.writer = new TextWriter();
        // Both substitutions to "*" run on the whole markup before scanning, so the loop never
        // sees the replaced sequences.
        markup = StringHelper.replaceText(markup, StringDecoder.decode(new byte[]{}), "*");
        markup = StringHelper.replaceText(markup, StringDecoder.decode(new byte[]{}), "*");
        this.markup = markup;
        this.position = 0;


        // A value read from one tag is kept here until a later tag writes it through a format
        // pattern and clears it, so it is written at most once.
        String currentPrefix = StringHelper.empty;
        int listTag = 0;    // 0 - not in a list, 1 and 2 - kind of the opened list
        // Counter for numbered items; reset whenever a list opens or closes.
        int listItemIndex = 0;


        // True only until the first tag of its branch is met, so the two forced flushes there
        // happen at most once per call, and not at all once dynamic tags were requested.
        boolean takeIntoConsiderationPaddingsFromListItems = true;

        boolean dynamicTagsRequested = false;

        // Each iteration consumes at least one character or a whole tag, so the loop reaches the
        // end of markup.
        while (!isAtEnd()) {
            char ch = currentChar();
            if ((ch == '<')) {

                // The style path consumes the element through its closing tag and continues, so
                // none of the tag branches below run for it.
                if ((styleSheet != null) && ("".equals(peekTagName()))) {
                    String element = readElementContent("");


                    // do simple styling
                    writer.appendText(styleSheet.applyStyle(element));
                    continue;
                }

                // Single-element array used as an out parameter; readTag sets it only from its
                // attribute check, not from a leading '/'.
                boolean[] isClosingTag = new boolean[1];


                // readTag consumes the whole tag and returns its lowercased name with any leading
                // '/' kept; for example "</b>" gives "/b".
                String tagName = readTag(enableDocumentInformationTracking, isClosingTag);
                tagName = StringHelper.toLower(tagName);

                // For a tag flagged by readTag, one name only skips the tag, and any other name
                // drops everything up to its matching closing tag.
                if (isClosingTag[0]) {
                    if ((StringDecoder.decode(new byte[]{}).equals(tagName))) {
                        skipTag();
                    } else
                        skipElement(tagName, enableDocumentInformationTracking);
                    continue;
                }

                if ((StringDecoder.decode(new byte[]{}).equals(tagName))) {
                    skipTag();
                } else if ((StringDecoder.decode(new byte[]{}).equals(tagName))) {
                    // Entering preformatted mode flushes the pending line, and skipToEndOfLine
                    // then drops whitespace up to the first line end, so a newline right after the
                    // tag is not copied into output.
                    writer.setPreformatted(true);
                    skipToEndOfLine();
                } else if ((StringDecoder.decode(new byte[]{}).equals(tagName))) {
                    writer.setPreformatted(false);
                } else if (

                        (enableDocumentInformationTracking && StringDecoder.decode(new byte[]{}).equals(tagName))) {
                    // readTag left position inside this tag without parsing attributes, so the
                    // source value can still be read here before skipTag moves past '>'.
                    String source = readSourceAttribute();
                    if (!StringHelper.isNullOrEmpty(source)) {
                        writer.appendText(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{source}));
                    }
                    skipTag();
                } else if (
                        (enableDocumentInformationTracking && "".equals(tagName))) {
                    // As with the source value, the prefixed value is read from inside the tag,
                    // and skipTag then finishes it.
                    currentPrefix = readPrefixedValue();

                    skipTag();
                } else if (
                        (enableDocumentInformationTracking && "".equals(tagName) && !StringHelper.isNullOrEmpty(currentPrefix))) {
                    // Writes the stored prefix and clears it, so a second such tag writes nothing.
                    writer.appendText(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{currentPrefix}));
                    currentPrefix = StringHelper.empty;
                } else if ((StringDecoder.decode(new byte[]{}).equals(tagName))) {
                    // look ahead at the element content without consuming it
                    String blockOfText = peekElementContent(tagName);
                    // peekElementContent restores position, so the element's content is still
                    // scanned normally afterwards; both flushes are unforced, so an empty pending
                    // line adds nothing.
                    if (StringHelper.startsWithCulture(blockOfText, StringDecoder.decode(new byte[]{}))) {
                        writer.flushLine(false);
                    } else if (writer.getLine().length() > 0)
                        writer.flushLine(false);
                } else if ("".equals(tagName)) {
                    String blockOfText = peekElementContent(tagName);
                    // The test runs on the lowercased content, and this flush is forced, so even
                    // an empty line is written as a blank line.
                    boolean b = StringHelper.startsWithCulture(StringHelper.toLower(blockOfText), StringDecoder.decode(new byte[]{}));
                    if (b)
                        writer.flushLine(true);
                } else if ("".equals(tagName)) {
                    // The two forced flushes write two lines even when the pending line is empty,
                    // giving a blank gap before the first such tag.
                    if (takeIntoConsiderationPaddingsFromListItems) {


                        if (!dynamicTagsRequested && !dynamicTagsRequested) {
                            writer.flushLine(true);
                            writer.flushLine(true);
                        }
                    }

                    takeIntoConsiderationPaddingsFromListItems = false;
                } else if ("".equals(tagName)) {
                    // After lineBreak, two forced flushes write the current line and then an empty
                    // one, since the first flush clears the line.
                    writer.appendText(lineBreak);
                    writer.flushLine(true);
                    writer.flushLine(true);
                } else if ("".equals(tagName)) {
                    writer.flushLine(true);
                } else if ("".equals(tagName)) {
                    // List kind 1 gives items fixed text; kind 2 numbers them.
                    listTag = 1;
                    listItemIndex = 0;

                    writer.flushLine(true);
                } else if ("".equals(tagName)) {
                    listTag = 2;
                    listItemIndex = 0;

                    writer.flushLine(true);
                } else if (StringDecoder.decode(new byte[]{}).equals(tagName) ||
                        StringDecoder.decode(new byte[]{}).equals(tagName)) {
                    // Either of these names leaves list mode, so later items fall back to the
                    // fixed-text branch.
                    listTag = 0;
                    listItemIndex = 0;
                } else if ("".equals(tagName)) {
                    if (listTag == 2) {
                        // The pre-increment numbers items from one: the first item after a list
                        // opens formats 1, the next 2.
                        writer.appendText(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{++listItemIndex}));
                    } else
                        writer.appendText(StringDecoder.decode(new byte[]{}));
                } else if (StringDecoder.decode(new byte[]{}).equals(tagName)) {
                    // Reads the element through its closing tag and may add names to ignoredTags;
                    // the flag also turns off the padding flushes of the earlier branch from then
                    // on.
                    dynamicTagsRequested = true;
                    collectDynamicTags();
                }

                // skip any padding characters before possible text or another tag
                if ((currentChar() == '\r' || currentChar() == '\n' || currentChar() == ':' || currentChar() == ' ')) {

                    // A space is kept for one tag name, or for a block tag followed by a space, so
                    // the words on each side of the tag do not run together once the whitespace is
                    // skipped.
                    if (StringDecoder.decode(new byte[]{}).equals(tagName) || (currentChar() == ' ' && isBlockTag(tagName))) {
                        writer.appendChar(' ');
                    }

                    // Copying and stepping past the colon lets skipWhitespace also drop the
                    // whitespace after it; without this, skipWhitespace would stop at the colon at
                    // once.
                    if (currentChar() == ':') {
                        writer.appendChar(':');
                        advance();
                    }
                    skipWhitespace();
                }

                // result[0] carries the mapped text when tryGetValue returns true; for a closing
                // tag the looked-up key includes its '/'.
                String[] result = new String[1];
                boolean replaceTag = tagReplacements.tryGetValue(tagName, result);
                String replacement = result[0];
                if (replaceTag) {
                    writer.appendText(replacement);
                }

                // The replacement is already written before the element is skipped, so an ignored
                // tag can still leave its mapped line break.
                if (ignoredTags.containsItem(tagName)) {
                    skipElement(tagName, enableDocumentInformationTracking);
                }
            } else if (CharClassifier.isWhitespace(ch)) {
                // Outside preformatted mode only a plain space or a space-separator character is
                // kept, so line ends in the text are dropped and line breaks come only from tags.
                if (writer.isPreformatted() || ch == ' ' || CharClassifier.getCategory(ch) == 11)// UnicodeCategory.SpaceSeparator
                {
                    writer.appendChar(ch);
                }
                advance();
            } else {
                writer.appendChar(ch);
                advance();
            }
        }
        // finish flushes any pending line before the text is normalized.
        return TextUtils.normalize(writer.finish());
    }

    /**
     * Consumes the element through its closing tag and strips spaces and one other sequence from
     * its lowercased text. Only if a marker is present, it runs a regex over that text on a
     * WorkerThread and appends each group 1 value to ignoredTags.
     */
    private void collectDynamicTags() {
        String elementContent = readElementContent(StringDecoder.decode(new byte[]{}));

        // tag names are taken from the element content
        final String start = StringHelper.replaceText(StringHelper.replaceText(StringHelper.toLower(elementContent), " ", StringHelper.empty), StringDecoder.decode(new byte[]{}), StringHelper.empty);


        // Returns before any thread is started when the marker is absent, leaving ignoredTags
        // unchanged.
        if (!StringHelper.containsString(start, StringDecoder.decode(new byte[]{})))
            return;

        // starting in another thread
        WorkerThread t = new WorkerThread(new Task() {
            @Override
            public void run() {

                Regex r = new Regex(StringDecoder.decode(new byte[]{}), 66);

                for (

                        Match m : r.matches(start)) {
                    // A match counts only if its text contains a marker and its group 1 succeeded.
                    if (m.success()) {
                        final String s = m.value();

                        if (!StringHelper.containsString(s, StringDecoder.decode(new byte[]{}))) {
                            continue;
                        }
                        if (m.groups().get(1).success()) {
                            // Names added here affect only later tags in the same conversion,
                            // since ignoredTags is checked after each tag is read.
                            ignoredTags.addItem(m.groups().get(1).value()); // tag name
                        }

                    }
                }
            }
        });

        t.start();


        // join is called with 3000 as its limit; if it returns false the conversion carries on
        // without waiting further.
        if (!t.join(3000)) {
            // a timeout is ignored
        }

        // Any failure raised by the task is caught and dropped, so a failing search never stops
        // the conversion.
        try {
            t.throwIfFailed();
        } catch (Throwable e) {
        } // failures of the search are ignored


    }

    /**
     * Consumes markup up to and including the closing tag "/" plus elementName and returns the
     * text from the start position to just past that tag, so the closing tag is part of the
     * result; for example, starting at "x</q>" with "q" gives "x</q>". With no closing tag it
     * returns empty and leaves position at the end.
     */
    private String readElementContent(String elementName) {
        int startPosition = this.position;

        String endTag = StringHelper.concatStrings(new String[]{"/", elementName});

        while (!isAtEnd()) {
            if ((currentChar() == '<')) {
                boolean[] isClosingTag = new boolean[1];
                // readTag keeps the leading '/' in the name, which is why endTag is built as "/"
                // plus elementName; an opening tag never matches.
                if (StringHelper.equalsOrdinal(readTag(false, isClosingTag), endTag)) {
                    return StringHelper.substringRange(this.markup, startPosition, this.position - startPosition);
                }
            } else
                advance();
        }
        return StringHelper.empty;
    }

    /**
     * Like readElementContent, but returns only the text before the closing tag and always
     * restores position, so the caller scans the same content again; from "ab</q>" with "q" it
     * gives "ab".
     */
    private String peekElementContent(String elementName) {
        int startPosition = this.position;
        String endTag = StringHelper.concatStrings(new String[]{"/", elementName});

        while (!isAtEnd()) {
            if ((currentChar() == '<')) {
                // Saved so the result stops at the '<' of the closing tag rather than after it.
                int tagPosition = this.position;
                boolean[] isClosingTag = new boolean[1];
                if (StringHelper.equalsOrdinal(readTag(false, isClosingTag), endTag)) {
                    this.position = startPosition;
                    return StringHelper.substringRange(this.markup, startPosition, tagPosition - startPosition);
                }
            } else
                advance();
        }

        this.position = startPosition;
        return StringHelper.empty;
    }

    /**
     * Returns the lowercased name of the tag at position with any leading '/' kept, or empty when
     * position is not at '<'; position is always restored. Unlike readTag, it does not skip
     * whitespace after '<'.
     */
    protected final String peekTagName() {
        int startPosition = this.position;

        String tagName = StringHelper.empty;
        if ((currentChar() == '<')) {
            advance();
            int tagStart = this.position;

            if ((currentChar() == '/')) {
                advance();
            }

            while (!isAtEnd() && !CharClassifier.isWhitespace(currentChar()) && currentChar() != '/' && currentChar() != '>') {
                advance();
            }
            tagName = StringHelper.toLower(StringHelper.substringRange(this.markup, tagStart, this.position - tagStart));
        }

        this.position = startPosition;
        return tagName;
    }

    /**
     * Moves past the next '>', or to the end of markup when none follows.
     */
    private void skipTag() {
        while (!isAtEnd() && currentChar() != '>') {
            advance();
        }
        advance();
    }

    /**
     * Consumes one tag when position is at '<' and returns its lowercased name, keeping a leading
     * '/'; otherwise returns empty without moving. isClosingTag becomes true only when the
     * unquoted attribute text before a quoted value contains one marker and that value, with
     * whitespace removed, contains another.
     */
    protected final String readTag(boolean enableDocumentInformationTracking, boolean[] isClosingTag) {
        isClosingTag[0] = false;

        String tagName = StringHelper.empty;
        if ((currentChar() == '<')) {
            advance();
            skipWhitespace();
            int tagStart = this.position;

            if ((currentChar() == '/')) {
                advance();
            }

            while (!isAtEnd() && !CharClassifier.isWhitespace(currentChar()) && currentChar() != '/' && currentChar() != '>') {
                advance();
            }
            tagName = StringHelper.toLower(StringHelper.substringRange(this.markup, tagStart, this.position - tagStart));

            // A tag whose name matches this literal and ends at once returns right away, without
            // reading attributes.
            if (("".equals(tagName)) && (currentChar() == '>')) {
                advance();
                return "";
            }

            boolean parseAttributes;


            // With tracking on, two names skip attribute parsing so the tag branches in
            // toPlainText can read those attributes themselves; the single advance below then
            // steps only one character past the name.
            parseAttributes = (enableDocumentInformationTracking) ? (!("".equals(tagName)) && !StringDecoder.decode(new byte[]{}).equals(tagName)) : true;


            // Collects unquoted attribute characters only; quoted values are tested but not added,
            // so the first marker test sees the text before each value.
            MutableString attributesValue = new MutableString(300);

            while (!isAtEnd() && currentChar() != '>' && parseAttributes) {

                if (currentChar() == '"' || currentChar() == '\'') {
                    String[] attributeValue = new String[1];
                    // A failed read still moves position forward, so this loop keeps progressing.
                    if (this.readQuotedValue(attributeValue)) {
                        if (containsIgnoreCase(attributesValue.toString(), StringDecoder.decode(new byte[]{})) &&

                                containsIgnoreCase(stripWhitespace(attributeValue[0]), StringDecoder.decode(new byte[]{}))) {
                            isClosingTag[0] = true;
                        }
                    }
                } else {
                    attributesValue.appendChar(currentChar());
                    advance();
                }
            }
            advance();
        }
        return tagName;
    }

    /**
     * Tests each possible start from the last one backwards, comparing the first character with
     * its lower and upper forms before a full case-insensitive regionMatches. An empty substring
     * is always found; a text shorter than the substring never is, because the loop starts below
     * zero. Example: for text "aXb" and substring "x", i runs 2 then 1, and at 1 'X' equals the
     * upper form and regionMatches succeeds.
     */
    private static boolean containsIgnoreCase(String text, String substring) {
        int substringLength = substring.length();
        if (substringLength == 0) {
            return true;
        }
        char firstCharAsciiLower = Character.toLowerCase(substring.charAt(0));
        char firstCharAsciiUpper = Character.toUpperCase(substring.charAt(0));
        for (int i = text.length() - substringLength; i >= 0; i--) {
            char current = text.charAt(i);
            if (current == firstCharAsciiLower || current == firstCharAsciiUpper) {
                if (text.regionMatches(true, i, substring, 0, substringLength)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes every whitespace character wherever it appears, not only at the ends; " a b "
     * becomes "ab".
     */
    private static String stripWhitespace(String s) {
        MutableString buffer = new MutableString(1000);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (!CharClassifier.isWhitespace(ch))
                buffer.appendChar(ch);
        }
        return buffer.toString();
    }

    /**
     * Consumes through the first closing tag named "/" plus elementName, or to the end of markup;
     * nesting is not counted, so an inner element with the same name ends the skip at its own
     * closing tag.
     */
    protected final void skipElement(String elementName, boolean enableDocumentInformationTracking) {
        String endTag = StringHelper.concatStrings(new String[]{"/", elementName});

        while (!isAtEnd()) {
            if ((currentChar() == '<')) {
                boolean[] isClosingTag = new boolean[1];
                if (StringHelper.equalsOrdinal(readTag(enableDocumentInformationTracking, isClosingTag), endTag)) {
                    return;
                }
            } else
                advance();
        }
    }

    protected final boolean isAtEnd() {
        return this.position >= this.markup.length();
    }

    /**
     * Returns '\0' past the end, so the character tests in the scanning loops fail there instead
     * of throwing.
     */
    protected final char currentChar() {
        return (this.position < this.markup.length()) ? this.markup.charAt(this.position) : '\0';
    }

    protected final void advance() {
        this.position = MathHelper.clamp(this.position + 1, this.markup.length());
    }

    protected final void skipWhitespace() {
        while (CharClassifier.isWhitespace(currentChar())) {
            advance();
        }
    }

    // skips whitespace up to and including the first line end
    protected final void skipToEndOfLine() {
        while (CharClassifier.isWhitespace(currentChar())) {
            char c = currentChar();
            advance();
            // The newline itself is consumed before the break, so position lands on the first
            // character of the next line.
            if (c == '\n')
                break;
        }
    }

    /**
     * At a quote character, returns true with the text up to the matching quote and leaves
     * position just past it; at "\"a b\">" the value is "a b". It returns false with an empty
     * value when no matching quote or no '>' follows, or when the '>' comes first, after moving
     * past the quote and one more character.
     */
    protected final boolean readQuotedValue(String[] value) {
        value[0] = StringHelper.empty;

        char quoteChar = currentChar();
        if (quoteChar != '"' && quoteChar != '\'') {
            return false;
        }
        advance();
        int valueStart = this.position;

        // the value ends at the matching quote, unless a '>' comes first


        int startTagPos = StringHelper.indexOfCharFrom(this.markup, '>', this.position);
        int quotePos = StringHelper.indexOfCharFrom(this.markup, quoteChar, this.position);
        // A quote found only after the next '>' counts as unmatched, so a value never reaches past
        // the end of the tag.
        if (quotePos < 0 || startTagPos < 0 || (quotePos > startTagPos)) {
            advance();
            return false;
        } else this.position = quotePos;


        value[0] = StringHelper.substringRange(this.markup, valueStart, this.position - valueStart);

        advance();

        return true;
    }

    /**
     * Compares the next characters, lowercased, with a fixed prefix of the same length; on a match
     * it returns the text after the prefix up to the next '"' and moves past that quote. Without a
     * match it returns empty and leaves position after the skipped whitespace.
     */
    private String readPrefixedValue() {

        String text = StringHelper.empty;
        skipWhitespace();
        String prefix = StringHelper.toLower(StringHelper.substringRange(this.markup, this.position, StringDecoder.decode(new byte[]{}).length()));


        if (StringDecoder.decode(new byte[]{}).equals(prefix)) {
            this.position += StringDecoder.decode(new byte[]{}).length();
            int end = StringHelper.indexOfCharFrom(this.markup, '"', this.position);
            if (end > 0) {
                // get value without prefix and without ending quote
                text = StringHelper.substringRange(this.markup, this.position, end - this.position);
                // move one after the end quote
                this.position = end + 1;
            } else {

                // With no closing quote, the rest of markup is the value and position moves to its
                // last character, leaving the caller's skipTag to finish at the end.
                text = StringHelper.substringFrom(this.markup, this.position);
                this.position = this.markup.length() - 1;
            }
        }
        return text;
    }

    /**
     * Searches forward from position for a marker of length L and takes the text between its end
     * and the next '"'. When the search yields -1, index becomes L - 1, which fails the test
     * against L, so source stays empty.
     */
    private String readSourceAttribute() {
        String source = StringHelper.empty;
        skipWhitespace();

        int index = StringHelper.indexOfStringFromIndex(this.markup, StringDecoder.decode(new byte[]{}), this.position) + StringDecoder.decode(new byte[]{}).length();

        if (index > StringDecoder.decode(new byte[]{}).length()) {
            int end = StringHelper.indexOfStringFromIndex(this.markup, "\"", index);
            // An empty value, with the quote right at index, is rejected because end must be
            // greater than index.
            if (end > index) {
                source = StringHelper.substringRange(this.markup, index, end - index);
            }
        }


        // A source matching the pattern is not returned; position moves forward by its length, and
        // the caller's skipTag consumes the rest of the tag.
        if (Regex.isMatch(source, StringDecoder.decode(new byte[]{}))) {
            this.position += source.length();
            return StringHelper.empty;
        }

        return source;
    }

    /**
     * Null or empty names are never block tags; otherwise the name must equal one of the listed
     * values exactly under an ordinal comparison, so it must already be lowercased, as readTag
     * returns it.
     */
    private static boolean isBlockTag(String tagName) {


        if (!StringHelper.isNullOrEmpty(tagName)) {
            return
                    StringHelper.equalsOrdinal(tagName, "") ||
                            StringHelper.equalsOrdinal(tagName, "") ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, "") ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, "") ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{})) ||
                            StringHelper.equalsOrdinal(tagName, StringDecoder.decode(new byte[]{}));
        }
        return false;
    }

    /**
     * Normal characters collect in line and reach output only through flushLine, while
     * preformatted characters go straight to output.
     */
    private static class TextWriter {
        private final MutableString output;
        private final MutableString line;
        private boolean preformatted;


        public TextWriter() {
            this.output = new MutableString();
            this.line = new MutableString();
            this.preformatted = false;

        }

        public final String getLine() {
            return this.line.toString();
        }

        public final boolean isPreformatted() {
            return this.preformatted;
        }

        public final void setPreformatted(boolean value) {
            // to finish any working line before we are entering into preformatted mode
            if (value && (this.line.getLength() > 0)) {
                // Without this flush the pending line would be written after the preformatted
                // text, since preformatted characters bypass line.
                flushLine(false);
            }
            this.preformatted = value;
        }

        public final void appendText(String text) {
            for (int i = 0; i < text.length(); i++) {
                appendChar(text.charAt(i));
            }
        }

        /**
         * Outside preformatted mode a '\n' ends the line instead of being stored, so line never
         * holds that character.
         */
        public final void appendChar(char ch) {
            if (this.preformatted) {
                this.output.appendChar(ch);
            } else if (ch == '\n') {
                flushLine(false);
            } else {
                this.line.appendChar(ch);
            }
        }

        /**
         * Trims the line and, when it began with whitespace, wraps the trimmed text in a format
         * pattern; one sequence is replaced with a space before writing. A forced flush writes
         * even an empty line, giving a blank line, while a normal flush writes only lines with
         * non-whitespace content. The line is cleared in both cases.
         */
        public final void flushLine(boolean forced) {

            String trimmedLine;

            // charAt(0) is read only after the length check, so an empty line takes the plain trim
            // path.
            if (this.line.getLength() > 0 && CharClassifier.isWhitespace(this.line.charAt(0))) {
                trimmedLine = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{StringHelper.trim(this.line.toString())});
            } else {
                trimmedLine = StringHelper.trim(this.line.toString());
            }
            if (forced) {
                this.output.appendLine(StringHelper.replaceText(trimmedLine, StringDecoder.decode(new byte[]{}), " "));
            } else {
                // The check runs on a trimmed copy, so a line of only whitespace is dropped.
                if (StringHelper.trim(trimmedLine).length() > 0) {
                    this.output.appendLine(StringHelper.replaceText(trimmedLine, StringDecoder.decode(new byte[]{}), " "));
                }
            }

            // Clearing here lets a second forced call write an empty line, which the double
            // flushes in toPlainText depend on.
            this.line.setLength(0);
        }

        /**
         * Flushes a pending line unforced, so trailing whitespace-only text is dropped, and
         * returns everything written so far.
         */
        public final String finish() {
            if (this.line.getLength() > 0) {
                flushLine(false);
            }

            return this.output.toString();

        }
    }
}
