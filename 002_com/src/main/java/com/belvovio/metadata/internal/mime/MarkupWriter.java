package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.lang.IntegerText;
import com.belvovio.metadata.internal.mime.internal.lang.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;

class MarkupWriter implements ITextFilter, ITextSink, IValueSink
{
    private final boolean asciiOnly;
    private final boolean wrapLines;
    private TextOutput output;
    private boolean inlineContent;
    private boolean rawText;
    private int topDepth;
    private boolean inSpecialElement;
    private int maxLineLength;
    private int lineLength;
    private int tokenLengthTally;
    private boolean hexEscape;
    private short tokenId;
    private short savedTag;
    private boolean pendingBreak;
    private boolean pendingSpace;
    private int state;
    private boolean emptyElementFlag;
    private boolean terminatorNeeded;
    private IValueSink valueSink;

    MarkupWriter(ShapeBounds shapeBounds, boolean asciiOnly, boolean wrapLines, boolean enabled)
    {
        // The output is given this writer as its filter, so escaping calls back into escapeChar.
        this.output = new TextOutput(shapeBounds, this, enabled);
        this.asciiOnly = asciiOnly;
        this.wrapLines = wrapLines;
    }

    MarkupWriter(ShapeBounds shapeBounds, boolean asciiOnly, boolean wrapLines)
    {
        this(shapeBounds, asciiOnly, wrapLines, true);
    }

    final void writeNewlineIfPending()
    {
        // Writes the pending separator, which is a space or CRLF depending on line length and
        // wrapping.
        if (this.pendingSpace)
            this.writeBreakableChar('\n');
    }

    // -------------------------------------------------------------------------
    //  State management and low-level output
    // -------------------------------------------------------------------------

    public final void finish()
    {
        // While the terminator flag is set, finishing throws before any tag is closed.
        if (this.terminatorNeeded)
            throw new InvalidOperationException();
        if (this.state != 0)
            this.closeTag();
        // Any open tag is closed before the output is finished, so its terminator is written
        // first.
        this.output.finish();
    }

    @Override
    public final boolean escapeChar(char ch, char[] buf, int[] pos, int limit)
    {
        if (this.rawText)
        {
            if (this.hexEscape)
            {
                // Backslash hex escape followed by a space
                long val = ch;
                // Hex escape width is the digit count of the char, 1 to 4. For example 'é' (0xE9)
                // gives w = 2 and writes "\E9 ", which needs w + 2 slots for the backslash, the
                // digits and the trailing space.
                int w = val < 16 ? 1 : val < 256 ? 2 : val < 4096 ? 3 : 4;
                // Returns false before writing anything, so pos[0] is unchanged when the buffer is
                // short.
                if (limit - pos[0] < w + 2) return false;
                buf[pos[0]++] = '\\';
                for (int i = pos[0] + w; val != 0; val >>= 4)
                {
                    long d = val & 15;
                    // Digits fill right to left from pos[0] + w. Adding 55 to digits 10 to 15
                    // gives 'A' to 'F'.
                    buf[--i] = (char) (d + (d < 10 ? '0' : 55));
                }
                pos[0] += w;
                buf[pos[0]++] = ' ';
            }
            else
            {
                if (limit - pos[0] < 1) return false;
                buf[pos[0]++] = this.asciiOnly ? '?' : ch;
            }
        }
        else
        {
            int entityIdx = 0;
            // Codes 34, 38, 60 and 62 are '"', '&', '<' and '>'. Other chars up to 62 fall through
            // to a decimal reference only if they reach this filter.
            if (ch <= 62)
            {
                switch (ch)
                {
                    case 34: entityIdx = 162; break;
                    case 38: entityIdx = 239; break;
                    case 60: entityIdx = 176; break;
                    case 62: entityIdx = 226; break;
                }
            }
            else if (ch >= 160 && ch <= 255)
                entityIdx = EntityTables.latin1Codes[ch - 160];
            if (entityIdx != 0)
            {
                // Named entity reference
                String name = CharClassTable.charEntries[entityIdx].entityName;
                if (limit - pos[0] < name.length() + 2) return false;
                buf[pos[0]++] = '&';
                StringHelper.copyChars(name, 0, buf, pos[0], name.length());
                pos[0] += name.length();
                buf[pos[0]++] = ';';
            }
            else
            {
                // Decimal character reference
                long val = ch;
                // A char is at most 65535, so five decimal digits always suffice. For example 233
                // gives w = 3 and "&#233;", which needs w + 3 slots.
                int w = val < 10 ? 1 : val < 100 ? 2 : val < 1000 ? 3 : val < 10000 ? 4 : 5;
                if (limit - pos[0] < w + 3) return false;
                buf[pos[0]++] = '&';
                buf[pos[0]++] = '#';
                for (int i = pos[0] + w; val != 0; val /= 10)
                {
                    long d = val % 10;
                    buf[--i] = (char) (d + 48);
                }
                pos[0] += w;
                buf[pos[0]++] = ';';
            }
        }
        return true;
    }

    @Override
    public final byte[] getEncodingBytes(byte[] hint)
    {
        if (this.rawText)
        {
            // Raw-text mode reports 0 and no replacement bytes. Escaped mode reports 1 and the
            // entity replacement bytes.
            hint[0] = 0;
            return null;
        }
        else
        {
            hint[0] = 1;
            return EntityTables.replacementBytes;
        }
    }

    @Override
    public final boolean isAsciiOnly()
    {
        return this.asciiOnly;
    }

    @Override
    public final boolean isMarkupChar(char ch)
    {
        if (!this.asciiOnly)
            return false;
        // Matches when either byte of the char is '<' (60), so U+3C00 also counts. This only
        // applies in ASCII-only mode.
        return (ch & 255) == 60 || (ch >> 8 & 255) == 60;
    }

    @Override
    public final boolean isXmlMode()
    {
        return false;
    }

    @Override
    public final boolean hasPendingOutput()
    {
        // An output that is not a filter never has pending output.
        ITextFilter f = NumberUtil.cast(this.output, ITextFilter.class);
        return f != null && f.hasPendingOutput();
    }

    @Override
    public final void flushOutput()
    {
        ITextFilter f = NumberUtil.cast(this.output, ITextFilter.class);
        if (f != null)
            f.flushOutput();
    }

    @Override
    public final void reset()
    {
        ITextFilter f = NumberUtil.cast(this.output, ITextFilter.class);
        if (f != null)
            f.reset();
        this.pendingBreak = false;
        this.pendingSpace = false;
        this.lineLength = 0;
        this.maxLineLength = 0;
        this.topDepth = 0;
        this.inSpecialElement = false;
        this.rawText = false;
        this.hexEscape = false;
        this.tokenId = 0;
        this.savedTag = 0;
        this.emptyElementFlag = false;
        this.inlineContent = false;
        this.terminatorNeeded = false;
        this.state = 0;
    }

    @Override
    public final void writeChar(int ch)
    {
        // These sink writes count toward both the line length and the tab tally. They do not close
        // a pending tag.
        ++this.lineLength;
        ++this.tokenLengthTally;
        this.output.writeChar(ch, this.valueSink);
    }

    @Override
    public final void writeChars(char[] buf, int offset, int count)
    {
        this.lineLength += count;
        this.tokenLengthTally += count;
        this.output.writeChars(buf, offset, count, this.valueSink);
    }

    @Override
    public final void writeString(String str)
    {
        this.lineLength += str.length();
        this.tokenLengthTally += str.length();
        this.output.writeString(str, this.valueSink);
    }

    /** Writes the closing quote of an attribute value, opening it first if
     * no value has been started yet. */
    private void closeAttributeValue()
    {
        // States 5 and 6 mean a name was written but no value was opened. Closing from there gives
        // name="".
        if (this.state < 7)
        {
            this.output.writeRaw("=\"");
            this.lineLength += 2;
        }
        this.output.writeRawChar('"');
        ++this.lineLength;
    }

    /** Writes the leading space and the name of an attribute. */
    private void writeAttributeName(String name)
    {
        this.output.writeRawChar(' ');
        this.output.writeRaw(name);
        this.lineLength += name.length() + 1;
        this.state = 6;
    }

    /** Writes an escaped attribute value, opening the quote if needed. */
    private void writeAttributeValue(String value)
    {
        if (this.state < 7)
        {
            this.output.writeRaw("=\"");
            this.lineLength += 2;
        }
        this.output.writeString(value, this);
        this.lineLength += value.length();
        this.state = 7;
    }

    /** Writes an escaped attribute value slice without the raw-escape flag. */
    private void writeRawChars(char[] buf, int offset, int count)
    {
        this.writeEscapedChars(buf, offset, count, false);
    }

    /** Writes an escaped attribute value slice, opening the quote if needed. */
    private void writeEscapedChars(char[] buf, int offset, int count, boolean rawEscape)
    {
        if (this.state < 7)
        {
            this.output.writeRaw("=\"");
            this.lineLength += 2;
        }
        this.output.writeChars(buf, offset, count, this, rawEscape);
        this.lineLength += count;
        this.state = 7;
    }

    /** Writes a pending separator: a line break once the line is long and
     * wrapping is on, otherwise a space. */
    private void writeBreakableChar(char ch)
    {
        // Past 255 columns with wrapping on, the separator becomes CRLF. A following break char
        // also gets a leading space on the new line. maxLineLength keeps the longest line seen.
        if (this.lineLength > 255 && this.wrapLines)
        {
            if (this.lineLength > this.maxLineLength)
                this.maxLineLength = this.lineLength;
            this.output.writeRaw("\r\n");
            this.lineLength = 0;
            if (CaseFolder.isBreakChar(ch))
            {
                this.output.writeRawChar(' ');
                ++this.lineLength;
            }
        }
        else
        {
            this.output.writeRawChar(' ');
            ++this.lineLength;
        }
        ++this.tokenLengthTally;
        this.pendingSpace = false;
    }

    /** Sets / clears the terminator-needed flag; while set, the checked
     *  writers and finish throw. */
    final void setEnded(boolean value)
    {
        this.terminatorNeeded = value;
    }

    /** Closes any open tag and drops a pending space. */
    final void closePendingTagAndSpace()
    {
        if (this.state != 0)
            this.closeTag();
        this.pendingSpace = false;
    }

    /** Writes an attribute by id with an optional value. */
    final void beginTag(short attrId, String value)
    {
        // States above 4 mean an attribute name or value is still open, so its quote must be
        // closed before the next name.
        if (this.state > 4)
            this.closeAttributeValue();
        this.writeAttributeName(CharClassTable.glyphMetricsTable[attrId].name);
        if (value != null)
        {
            this.writeAttributeValue(value);
            this.closeAttributeValue();
        }
        // Back to 4 so the next attribute does not close a quote again. With a null value only the
        // bare name is written.
        this.state = 4;
    }

    /**
     * Starts a free-form attribute name (state 5) and returns the sink that
     * writes it unescaped.
     */
    final ITextSink beginAttributeName()
    {
        // Repeated calls in state 5 extend the same name without adding another space.
        if (this.state != 5)
        {
            if (this.state > 4)
                this.closeAttributeValue();
            this.output.writeRawChar(' ');
            ++this.lineLength;
        }
        this.state = 5;
        this.valueSink = null;
        return this;
    }

    /** Writes the name of an attribute by id, leaving its value open. */
    final void beginNamedTag(short attrId)
    {
        if (this.state > 4)
            this.closeAttributeValue();
        this.writeAttributeName(CharClassTable.glyphMetricsTable[attrId].name);
    }

    /** Starts an attribute value and returns the sink for writing it escaped.
     * Moves to state 7 (open quote). */
    final ITextSink beginAttributeValue()
    {
        // Opens the quote only once. Later calls in state 7 append to the same value.
        if (this.state != 7)
        {
            this.output.writeRaw("=\"");
            this.lineLength += 2;
        }
        this.state = 7;
        // Setting the value sink to this makes written chars go through escapeChar.
        this.valueSink = this;
        return this;
    }

    /** Writes attribute value text after checking the arguments and state. */
    public final void writeAttributeValueChecked(String value)
    {
        if (value == null)
            throw new ArgumentNullException("value");
        if (this.state < 1 || this.state < 5)
            throw new InvalidOperationException();
        if (this.terminatorNeeded)
            throw new InvalidOperationException();
        this.writeAttributeValue(value);
    }

    /** Writes an attribute value slice after checking the arguments and state. */
    public final void writeCharsChecked(char[] buf, int offset, int count, boolean rawEscape)
    {
        if (buf == null)
            throw new ArgumentNullException("buffer");
        // offset may equal buf.length when count is 0.
        if (offset < 0 || offset > buf.length)
            throw new ArgumentOutOfRangeException("index");
        if (count < 0 || count > buf.length - offset)
            throw new ArgumentOutOfRangeException("count");
        if (this.state < 1 || this.state < 5)
            throw new InvalidOperationException();
        if (this.terminatorNeeded)
            throw new InvalidOperationException();
        this.writeEscapedChars(buf, offset, count, rawEscape);
    }

    /** Writes attribute value text without checks. */
    final void writeAttributeText(String escaped)
    {
        this.writeAttributeValue(escaped);
    }

    /** Writes an attribute value slice without checks. */
    final void writeRawText(char[] buf, int offset, int count)
    {
        this.writeRawChars(buf, offset, count);
    }

    /** Closes any pending tag and always writes a line break. */
    final void writeLineBreak()
    {
        this.writeBreakIfNeeded(false);
    }

    /** Closes any pending tag and writes a line break when wrapping is on;
     * with {@code group} set, no break at line start or inside a no-break
     * element. */
    final void writeOptionalBreak(boolean group)
    {
        this.closePendingTag();
        // With wrapping off nothing is written. With group set, nothing is written at line start
        // or inside a no-break element.
        if (!this.wrapLines || group && (this.lineLength == 0 || this.topDepth != 0))
            return;
        if (this.lineLength > this.maxLineLength)
            this.maxLineLength = this.lineLength;
        this.output.writeRaw("\r\n");
        this.lineLength = 0;
        this.pendingSpace = false;
        this.pendingBreak = false;
    }

    /** Forces a pending-space marker — the next emitted text gets a leading
     * separator. */
    final void writeForcedBreak()
    {
        this.closePendingTag();
        this.pendingSpace = true;
        this.pendingBreak = false;
    }

    /** Writes a complete end tag by tag id. */
    final void writeEndTag(short tagId)
    {
        this.openTag(tagId, null, true);
        this.closeTag();
    }

    /** Writes text unescaped. */
    public final void writeTextLine(String text)
    {
        if (text == null)
            throw new ArgumentNullException("value");
        if (this.terminatorNeeded)
            throw new InvalidOperationException();
        this.closePendingTag();
        if (this.pendingSpace && text.length() != 0)
            this.writeBreakableChar(text.charAt(0));
        this.output.writeString(text, null);
        this.lineLength += text.length();
        this.pendingBreak = false;
    }

    /** Writes {@code count} non-breaking spaces (U+00A0). */
    final void writeNonBreakingSpaces(int count)
    {
        // The pending separator is consumed even when count is 0.
        if (this.pendingSpace)
            this.writeBreakableChar('\u00a0');
        this.lineLength += count;
        this.tokenLengthTally += count;
        while (count-- != 0)
            this.output.writeChar(160, this);
        this.pendingBreak = false;
    }

    /** Closes any pending tag and writes a line break; with {@code dis} set,
     * no break at line start or inside a no-break element. */
    final void writeBreakIfNeeded(boolean dis)
    {
        this.closePendingTag();
        // With dis false the break is always written.
        if (!dis || this.lineLength != 0 && this.topDepth == 0)
        {
            if (this.lineLength > this.maxLineLength)
                this.maxLineLength = this.lineLength;
            this.output.writeRaw("\r\n");
            this.lineLength = 0;
            this.pendingSpace = false;
            this.pendingBreak = false;
        }
    }

    private void closePendingTag()
    {
        if (this.state != 0)
            this.closeTag();
    }

    /** Writes {@code n} columns of blank: plain spaces inside a no-break
     * element, non-breaking spaces otherwise. */
    final void writeIndent(int n)
    {
        // Inside a no-break element the indent is written as plain spaces, and any pending
        // separator is dropped rather than written.
        if (this.topDepth != 0)
        {
            this.lineLength += n;
            this.tokenLengthTally += n;
            while (n-- != 0)
                this.output.writeRawChar(' ');
            this.pendingSpace = false;
            this.pendingBreak = false;
        }
        else if (this.lineLength == 0 && n == 1)
        {
            this.output.writeChar(160, this);
        }
        else
        {
            // The pending separator turns into a counted non-breaking space. Only n - 1 columns
            // are written here, and the last one is left as a new pending separator, to be written
            // later as a space or a line break.
            if (this.pendingSpace)
            {
                ++this.lineLength;
                this.output.writeChar(160, this);
            }
            this.lineLength += n - 1;
            this.tokenLengthTally += n - 1;
            while (--n != 0)
                this.output.writeChar(160, this);
            this.pendingSpace = true;
            this.pendingBreak = false;
        }
    }

    /** Opens a start tag by tag id. */
    final void writeStartTag(short tagId)
    {
        this.openTag(tagId, null, false);
    }

    /** Advances to the {@code count}-th next 8-column tab stop; counts above
     * 100 are written as a "#tab" marker. */
    final void writeTab(int count)
    {
        // For example, count 103 is written raw as "#tab3".
        if (count > 100)
        {
            this.output.writeRaw(StringHelper.concatStrings(
                new String[] { "#tab", IntegerText.toText(count - 100) }));
        }
        else
        {
            // Moves to the next multiple of 8 above the tally, plus 8 per extra count. For
            // example, tally 13 with count 1 gives 3 columns (to 16), and count 2 gives 11 (to
            // 24). A tally of 16 with count 1 gives a full 8.
            int cols = this.tokenLengthTally / 8 * 8 + 8 * count - this.tokenLengthTally;
            this.writeIndent(cols);
        }
    }

    /** Opens a start or end tag. Closes any pending tag first.
     *
     * @param tagId        index into the token table
     * @param nameString   optional name, used when tagId is 6
     * @param isEndTag     true for an end tag
     */
    final void openTag(short tagId, String nameString, boolean isEndTag)
    {
        this.closePendingTag();
        // Inside a special element, only the end tag of the current token may be opened. Tokens
        // below 6 are still allowed.
        if (this.inSpecialElement && tagId >= 6 && (!isEndTag || tagId != this.tokenId))
            throw new InvalidOperationException();
        CharClassTable.GlyphMetrics metrics = CharClassTable.glyphMetricsTable[tagId].duplicate();
        byte dispatch = metrics.leftBearing;
        OpTable.OpInfo opInfo = OpTable.entries[dispatch & 255];

        if (tagId > 6)
        {
            this.inlineContent = opInfo.contentKind == 0;
            // End tags of such elements are written as comments or as start tags.
            if (isEndTag && this.inlineContent)
            {
                // A comment code of 'x' means the end tag is written as a start tag instead of as
                // a comment.
                if (opInfo.commentCode != 'x')
                {
                    // <!-- </name> -->
                    this.output.writeRaw("<!-- </");
                    // "<!-- </" is 7 chars and "> -->" is 5.
                    this.lineLength += 7;
                    if (tagId > 6)
                    {
                        this.output.writeRaw(metrics.name);
                        this.lineLength += metrics.name.length();
                    }
                    else
                    {
                        this.output.writeRaw(nameString != null ? nameString : "???");
                        this.lineLength += nameString != null ? nameString.length() : 3;
                    }
                    this.output.writeRaw("> -->");
                    this.lineLength += 5;
                    // Returns with state, tokenId and nesting unchanged, because no tag is left
                    // open.
                    return;
                }
                isEndTag = false;
            }
        }

        // Line-wrap logic — when wrapping is enabled and we're outside a group (topDepth == 0).
        if (this.wrapLines && this.topDepth == 0)
        {
            // Captured before the break below can clear pendingSpace. The pending-break decision
            // needs the earlier value.
            boolean wasPending = this.pendingSpace;
            OpTable.OpMode modeRes = opInfo.modeRef.getMode();

            // 1) Break before the tag when the table asks for it or the line is long.
            if (this.lineLength != 0)
            {
                OpTable.OpBreaks br = opInfo.breaksRef.getBreaks();
                if (!isEndTag && br.getBreakBeforeStart() == 1
                    || isEndTag && br.getBreakBeforeEnd() == 1
                    || this.lineLength > 80 && (this.pendingSpace || this.pendingBreak
                        || !isEndTag && modeRes.getWrapStart() == 2
                        || isEndTag && modeRes.getEndWrap() == 2))
                {
                    if (this.lineLength > this.maxLineLength)
                        this.maxLineLength = this.lineLength;
                    this.output.writeRaw("\r\n");
                    this.lineLength = 0;
                    this.pendingSpace = false;
                }
            }

            // 2) After-emit pending-break decision.
            this.pendingBreak = (!isEndTag && modeRes.getStartSpace() == 2
                || isEndTag && modeRes.getEndSpace() == 2
                || wasPending && (!isEndTag && modeRes.getStartSpace() == 0
                    || isEndTag && modeRes.getEndSpace() == 0))
                && (tagId != 185 || !isEndTag);
        }

        // Emit any pending leading-space.
        if (this.pendingSpace)
        {
            this.output.writeRawChar(' ');
            ++this.lineLength;
            this.pendingSpace = false;
        }
        // The tally is the column base that writeTab uses for tab stops.
        if (opInfo.resetsCharCount || dispatch == 23)
            this.tokenLengthTally = 0;

        // Emit "<" plus type-specific prefix.
        this.output.writeRawChar('<');
        ++this.lineLength;

        if (tagId >= 6)
        {
            if (isEndTag)
            {
                // Special-element close — undo flag bits.
                if ((byte)(opInfo.flags & 1) != 0)
                {
                    this.inSpecialElement = false;
                    this.rawText = false;
                    this.hexEscape = false;
                }
                // This undoes the topDepth increment made when the start tag was finished.
                if (opInfo.depthDelta == 1)
                    --this.topDepth;
                this.output.writeRawChar('/');
                ++this.lineLength;
            }
            if (tagId != 6)
            {
                // Named tag — emit the precomputed token name.
                this.output.writeRaw(metrics.name);
                this.lineLength += metrics.name.length();
                this.state = 4;  // expecting-attributes state
            }
            else
            {
                if (nameString != null)
                {
                    // Custom name string supplied.
                    this.output.writeRaw(nameString);
                    this.lineLength += nameString.length();
                    this.state = 4;
                }
                else
                {
                    // No name yet.
                    this.state = 1;
                }
                this.inlineContent = false;
            }
        }
        else
        {
            // Prefixes: 1 "!--", 2 "!--[", 4 "%", 5 "?", others "!".
            this.savedTag = this.tokenId;
            switch (tagId)
            {
                case 1:
                    this.output.writeRaw("!--");
                    this.lineLength += 3;
                    break;
                case 2:
                    this.output.writeRaw("!--[");
                    this.lineLength += 4;
                    break;
                case 4:
                    this.output.writeRawChar('%');
                    ++this.lineLength;
                    break;
                case 5:
                    this.output.writeRawChar('?');
                    ++this.lineLength;
                    break;
                default:
                    this.output.writeRawChar('!');
                    ++this.lineLength;
                    break;
            }
            this.state = 2;  // mode 2 = open-tag prefix written
            this.inlineContent = true;
        }
        this.tokenId = tagId;
        // This records whether the tag is an end tag. finishTag uses it to choose the after-end
        // breaks and to skip nesting changes.
        this.emptyElementFlag = isEndTag;
    }

    /** Closes the open tag. */
    final void closeTag()
    {
        this.finishTag(this.inlineContent);
    }

    /** Writes the terminator of the open tag (">", "-->", "%>", "]-->" or
     * " />") and updates line and nesting state. */
    final void finishTag(boolean selfClosed)
    {
        // Read before tokenId may be restored below, so all later decisions use the token being
        // closed.
        byte dispatch = CharClassTable.glyphMetricsTable[this.tokenId].leftBearing;
        // Close an open attribute value.
        if (this.state > 4)
            this.closeAttributeValue();

        if (this.tokenId > 6)
        {
            this.output.writeRawChar('>');
            ++this.lineLength;
        }
        else
        {
            if (this.tokenId == 1)
            {
                this.output.writeRaw("-->");
                this.lineLength += 3;
            }
            else if (this.tokenId == 4)
            {
                this.output.writeRaw("%>");
                this.lineLength += 2;
            }
            else if (this.tokenId == 2)
            {
                this.output.writeRaw("]-->");
                this.lineLength += 4;
            }
            else if (this.tokenId == 6 && selfClosed)
            {
                // " />" is written only for token 6. Named tokens above 6 always get '>'.
                this.output.writeRaw(" />");
                this.lineLength += 3;
            }
            else
            {
                this.output.writeRawChar('>');
                ++this.lineLength;
            }
            this.tokenId = this.savedTag;
        }

        // End tags of these kinds start the line count anew.
        if (this.emptyElementFlag && (dispatch == 65 || dispatch == 32 || dispatch == 38))
            this.lineLength = 0;

        // Break-after / wrap decisions — same shape as openTag's pre-emit logic.
        if (this.wrapLines && this.topDepth == 0)
        {
            OpTable.OpBreaks br = OpTable.entries[dispatch & 255].breaksRef.getBreaks();
            OpTable.OpMode mode = OpTable.entries[dispatch & 255].modeRef.getMode();
            if (!this.emptyElementFlag && br.getBreakAfterStart() == 1
                || this.emptyElementFlag && br.getBreakAfterEnd() == 1
                || this.lineLength > 80 && (this.pendingBreak
                    || !this.emptyElementFlag && mode.getStartSpace() == 2
                    || this.emptyElementFlag && mode.getEndSpace() == 2))
            {
                if (this.lineLength > this.maxLineLength)
                    this.maxLineLength = this.lineLength;
                this.output.writeRaw("\r\n");
                this.lineLength = 0;
            }
        }

        // Track special-element entry / nesting.
        if (!this.emptyElementFlag && !selfClosed)
        {
            int flags = OpTable.entries[dispatch & 255].flags;
            if ((byte)(flags & 1) != 0)
            {
                this.inSpecialElement = true;
                this.rawText = 0 != (byte)(flags & 2);
                this.hexEscape = dispatch == 97;
            }
            if (OpTable.entries[dispatch & 255].depthDelta == 1)
                ++this.topDepth;
        }
        // State 0 means no tag is open. isTagOpen and closePendingTag rely on this.
        this.state = 0;
    }

    /** Switches to state 3 and returns the sink for unescaped writes. */
    final ITextSink beginProcessingInstruction()
    {
        // State 3 is at most 4, so closing this tag writes no attribute quote.
        this.state = 3;
        this.valueSink = null;
        return this;
    }

    /** Closes any pending tag and returns the sink for escaped text. */
    final ITextSink beginTextBlock()
    {
        this.closePendingTag();
        this.pendingBreak = false;
        // Passes U+3000 as the char that decides whether a break is followed by a space.
        if (this.pendingSpace)
            this.writeBreakableChar('\u3000');
        this.valueSink = this;
        return this;
    }

    /** Writes a single escaped character. */
    final void writeCharUnit(char ch)
    {
        this.closePendingTag();
        if (this.pendingSpace)
            this.writeBreakableChar(ch);
        this.output.writeChar(ch, this);
        ++this.lineLength;
        ++this.tokenLengthTally;
        this.pendingBreak = false;
    }

    /** Writes a slice of characters. */
    final void writeCharRange(char[] buf, int offset, int count)
    {
        this.writeCharRangeEscaped(buf, offset, count, false);
    }

    /** Writes a slice of characters with escape mode flag. */
    final void writeCharRangeEscaped(char[] buf, int offset, int count, boolean rawEscape)
    {
        // Returns before buf[offset] is read, so the pending space stays set for the next write.
        if (count == 0)
            return;
        if (this.pendingSpace)
            this.writeBreakableChar(buf[offset]);
        this.output.writeChars(buf, offset, count, this, rawEscape);
        this.lineLength += count;
        this.tokenLengthTally += count;
        this.pendingBreak = false;
    }

    /** Reverts a value-target back to null. */
    final ITextSink clearValueTarget()
    {
        this.valueSink = null;
        return this;
    }

    final boolean isOutputBuffered()
    {
        return this.output.isBuffered();
    }

    final boolean isOutputEnabled()
    {
        return this.output.isEnabled();
    }

    final com.belvovio.metadata.internal.mime.internal.text.Encoding getOutputState()
    {
        return this.output.getEncoding();
    }

    final void setOutputState(com.belvovio.metadata.internal.mime.internal.text.Encoding enc)
    {
        this.output.setEncoding(enc);
    }

    final boolean isOutputFull()
    {
        return this.output.isFull();
    }

    final boolean isTagOpen()
    {
        return this.state != 0;
    }

    final int getNoBreakDepth()
    {
        return this.topDepth;
    }
}
