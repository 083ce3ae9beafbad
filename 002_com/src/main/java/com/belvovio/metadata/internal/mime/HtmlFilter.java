/*
 * Turns a tree of formatted text records into HTML markup written through an HtmlWriter. The start
 * and end hooks overridden from RecordStateMachine write opening and closing tags for documents,
 * blocks, lists, tables, hyperlinks and inline formatting. acceptRecord turns each text run into
 * text, spaces, tabs and line breaks, and wraps text that begins like a URL in a link. Start hooks
 * that open run formatting through emitRunOpeners are matched by end hooks that close it through
 * emitRunClosers in reverse property order, so the tags nest. When an HtmlTagCallback is supplied,
 * the document head, images and hyperlinks are handed to it through one shared HtmlTagContext, and
 * a stack of Frame records remembers how each callback-handled link must be closed at its nesting
 * depth.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.CharClassifier;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.internal.ht.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.ht.ObjectFactory;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;

class HtmlFilter extends RecordStateMachine implements ITextFilter {
    /**
     * Every tag, attribute and text character goes through this writer; flush, advance and the
     * current-item checks are forwarded to it.
     */
    HtmlWriter writer;
    /**
     * Optional callback. When it is null, tags for the head, images and links are written
     * directly. When it is set, emitOrApply only resets state and applyState lets the callback do
     * the writing.
     */
    private final HtmlTagCallback item;
    /**
     * Created lazily by ensureState and only touched on paths where item is non-null, so it stays
     * null when no callback is supplied.
     */
    private HtmlTagContext state;
    /**
     * Indexed by the enum of property 42 in startList. Enum 1 takes the tag 182 path and enum 2 is
     * skipped there, so only indices 3 to 6 are written as the attribute 20 value; for example
     * enum 4 gives "A".
     */
    private static final String[] listTypes = {null, null, "1", "a", "A", "i", "I"};
    /**
     * Stack of close modes for callback-handled links; only the first frameCount slots are in use.
     * It starts with 4 slots and doubles when full.
     */
    private Frame[] frames;
    private int frameCount;
    /**
     * Depth of open hyperlinks: startHyperlink increments it, endHyperlink decrements it and
     * advance resets it. acceptRecord only looks for URLs when it is 0, so text already inside a
     * link is not wrapped in a second link.
     */
    private int nesting;
    /**
     * True writes a container tag 54 marked "BodyFragment" instead of the full document wrapper
     * with tags 167, 85 and 185.
     */
    private final boolean fragment;

    HtmlFilter(HtmlWriter writer, boolean fragment, HtmlTagCallback item) {
        this.writer = writer;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    boolean canRun() {
        // Readiness depends on the writer alone.
        return writer.isReady();
    }

    @Override
    boolean hasPending() {
        // Nothing is buffered in this class; pending output lives in the writer.
        return false;
    }

    @Override
    void initialize(Encoding encoding) {
        // This filter cannot be re-initialized with an encoding; the call always throws
        // InvalidOperationException.
        throw new InvalidOperationException();
    }

    @Override
    public boolean run() {
        // The writer is flushed only after the inherited run step reports success; on false
        // nothing is flushed.
        if (!super.run()) {
            return false;
        }

        writer.flush();
        return true;
    }

    @Override
    public final boolean checkCurrent() {
        // A null writer counts as having no current item instead of raising an exception.
        return writer != null && writer.checkCurrent();
    }

    @Override
    public final void dispatchCurrent() {
        if (writer != null) {
            writer.dispatchCurrent();
        }
    }

    @Override
    public final void advance() {
        // The writer advances before the base state machine, and nesting is cleared afterwards so
        // link depth never carries over into the next item.
        writer.advance();
        super.advance();
        nesting = 0;
    }

    private void ensureState() {
        if (state == null) {
            state = new HtmlTagContext();
        }
    }

    @Override
    protected boolean acceptRecord(FormatNode record, int position) {
        // Walks the record's runs from getRunStart to getRunEnd, moving by each run's span.
        // Positions are masked with 0xffffffffL and treated as unsigned 32-bit values; for
        // example, start 0x10 with span 3 gives 0x13. The loop stops only on exact equality with
        // getRunEnd.
        long controlStart = record.getRunStart();
        while (controlStart != record.getRunEnd()) {
            FormatStore.TextRun chunk = super.getStream().getRun(controlStart).copy();
            int cnt = chunk.getLength();
            switch (chunk.getType()) {
                // Run type 8192 writes cnt line breaks. When the current line is still empty, tag
                // 92 is written first, so a blank line still produces markup.
                case 8192:
                    while (cnt-- != 0) {
                        if (writer.getLineLength() == 0) {
                            writer.writeStartTag((short) 92);
                        }

                        writer.newLine(false);
                    }

                    break;

                case 16384:
                    writer.writeSpaces(cnt);
                    break;

                case 24576:
                    writer.writeNonBreakingSpaces(cnt);
                    break;

                case 32768:
                    writer.writeTabs(cnt);
                    break;

                // Text runs. URL detection only happens at link depth 0 and for runs of 11 to 4095
                // characters; a 10-character run is always written as plain text.
                case 40960: {
                    int chunkPos = 0;
                    if (nesting == 0 && cnt > 10 && cnt < 4096) {
                        // look at the start of the text for something that looks like a link
                        char[] buf = super.getStream().getBuffer();
                        chunk.readChars(0, buf, 0, 10);
                        int textStart = 0;
                        // Skips at most 3 leading opening characters from the set < " \ ' ( [. For
                        // example, ("http: gives textStart 2, so detection starts at the h.
                        while (textStart < 3 && StringHelper.indexOf("<\"\\'([", buf[textStart]) >= 0) {
                            ++textStart;
                        }

                        // One-element arrays serve as out parameters for detectLink.
                        boolean[] link = new boolean[]{false};
                        boolean[] www = new boolean[]{false};
                        boolean[] slash = new boolean[]{false};
                        detectLink(textStart, buf, link, www, slash);
                        if (link[0]) {
                            // emitLink returns how many characters it consumed. When the whole run
                            // was consumed, the position is advanced here because continue
                            // bypasses the advance at the bottom of the loop.
                            chunkPos += emitLink(chunk.copy(), textStart, buf, www[0], slash[0]);
                            if (chunkPos == cnt) {
                                controlStart = (controlStart & 0xffffffffL) + (chunk.getSpan() & 0xffffffffL);
                                continue;
                            }
                        }

                        // Any characters the link did not consume are written through emitChars,
                        // starting from the count already consumed.
                        int[] textPos = new int[]{textStart};
                        int[] tmpChunkPos = new int[]{chunkPos};
                        emitChars(textPos, tmpChunkPos, chunk.copy(), cnt);
                        break;
                    }

                    // Nested or out-of-range text runs are written whole, with no link detection.
                    int[] textPos = new int[]{0};
                    int[] tmpChunkPos = new int[]{0};
                    emitChars(textPos, tmpChunkPos, chunk.copy(), cnt);
                    break;
                }

                default:
                    break;
            }

            // Moves to the next run by this run's span, using the same unsigned arithmetic as
            // above.
            controlStart = (controlStart & 0xffffffffL) + (chunk.getSpan() & 0xffffffffL);
        }

        // Every record is accepted; run types without a case are ignored.
        return true;
    }

    private static String schemeOf(boolean www, boolean slash) {
        return www ? "http://" : (slash ? "file://" : "");
    }

    /**
     * Writes one detected link. It reads the rest of the run after the 10 buffered characters,
     * trims trailing punctuation and writes any skipped leading characters as plain text. It then
     * emits either a tag 78 with attribute 139, or defers to the callback. The return value is the
     * index just past the link, which acceptRecord compares with the run length.
     */
    private int emitLink(FormatStore.TextRun eStream, int pos, char[] buf, boolean www, boolean slash) {
        // chunkPos becomes the total number of characters now in buf. For example, a 25-character
        // run reads 15 more characters here, giving 25.
        int chunkPos = 10 + eStream.readChars(10, buf, 10, buf.length - 10);
        // trailing punctuation is not part of the link
        while (StringHelper.indexOf(">\"\\)].,;", buf[chunkPos - 1]) >= 0) {
            --chunkPos;
        }

        // Characters skipped before the URL, such as an opening parenthesis, stay outside the
        // link.
        if (pos != 0) {
            writer.writeEncodedText(buf, 0, pos, true);
        }

        if (item == null) {
            writer.writeStartTag((short) 78);
            writer.writeAttributeName((short) 139);
            if (www) {
                // The scheme goes only into the attribute value; the visible link text is written
                // without it.
                writer.writeAttributeValue("http://");
            } else if (slash) {
                writer.writeAttributeValue("file://");
            }

            writer.writeAttributeChars(buf, pos, chunkPos - pos, true);
            writer.closeStartTag();
            writer.writeEncodedText(buf, pos, chunkPos - pos, true);
            writer.writeEndTag((short) 78);
            return chunkPos;
        } else {
            // Callback path: state is put into start mode and the callback writes the opening of
            // the link.
            ensureState();
            state.setEndTag(false);
            String url = StringHelper.fromChars(buf, pos, chunkPos - pos);
            StringHelper.concat(new String[]{schemeOf(www, slash), url});
            applyState(false);
            // Closes any start tag the callback left open, so the link text becomes content and
            // not part of the tag.
            breakLine();
            // The callback can ask for the link text to be left out.
            if (!state.isContentSkipped()) {
                writer.writeText(buf, pos, chunkPos - pos);
            }

            // One of three close modes: call the callback again in end mode, let the callback
            // suppress the end tag, or write the default end tag 78. endHyperlink and
            // emitDocumentHead follow the same pattern.
            if (state.isEndTagCallback()) {
                state.setEndTag(true);
                applyState(false);
            } else if (!state.isEndTagSuppressed()) {
                writer.writeEndTag((short) 78);
            }

            breakLine();
            return chunkPos;
        }
    }

    private static void detectLink(int chunkPos, char[] buf, boolean[] link, boolean[] www, boolean[] slash) {
        switch (buf[chunkPos]) {
            case 'h':
                link[0] = CharArrayUtil.regionMatches(buf, chunkPos + 1, "ttp:") || CharArrayUtil.regionMatches(buf, chunkPos + 1, "ttps:");
                break;
            case 'w':
                if (CharArrayUtil.regionMatches(buf, chunkPos + 1, "ww.")) {
                    link[0] = true;
                    www[0] = true;
                }
                break;
            case 'm':
                link[0] = CharArrayUtil.regionMatches(buf, chunkPos + 1, "ailto:");
                break;
            case '\\':
                if (buf[chunkPos + 1] == '\\') {
                    if (CharClassifier.isLetterOrDigit(buf[chunkPos + 2])) {
                        link[0] = true;
                        slash[0] = true;
                    }
                }
                break;
            case 'f':
                link[0] = CharArrayUtil.regionMatches(buf, chunkPos + 1, "tp:") || CharArrayUtil.regionMatches(buf, chunkPos + 1, "ile://");
                break;
            default:
                break;
        }

    }

    @Override
    protected void endBlock(FormatNode record, int position) {
        PropertyValue lc = record.getProperty(12).copy();
        PropertyValue rc = record.getProperty(27).copy();
        if (!lc.isNull() && lc.getBool()) {
            writer.writeEndTag((short) 132);
        } else {
            if (!rc.isNull() && rc.getInteger() != 0) {
                for (int i = 0; i < rc.getInteger(); ++i) {
                    writer.writeEndTag((short) 54);
                }
            } else {
                if (super.getPosition() != 0) {
                    emitRunClosers(record.cloneNode());
                }

                writer.writeEndTag((short) 54);
                if (super.getPosition() == 0) {
                    emitRunClosers(record.cloneNode());
                }
            }
        }

        writer.newLine(true);
    }

    @Override
    protected void endDocument(FormatNode record, int position) {
        this.emitRunClosers(record.cloneNode());
        if (!fragment) {
            writer.newLine(true);
            writer.writeEndTag((short) 185);
            writer.newLine(true);
            writer.writeEndTag((short) 167);
        } else {
            writer.newLine(true);
            writer.writeEndTag((short) 54);
        }

        writer.newLine(true);
    }

    @Override
    protected void endBlockContainer(FormatNode record, int position) {
        // A block container is closed exactly like a block, just as startBlockContainer opens it
        // like one.
        this.endBlock(record.cloneNode(), position);
    }

    @Override
    protected void endInlineFormatting(FormatNode record, int position) {
        this.emitRunClosers(record.cloneNode());
    }

    @Override
    protected void endHyperlink(FormatNode record, int position) {
        boolean styled = false;
        boolean linkEnd = false;
        --nesting;
        if (frameCount != 0) {
            int index = frameCount - 1;
            if (frames[index].level == nesting) {
                index = --frameCount;
                styled = frames[index].styled;
                linkEnd = frames[index].linked;
            }
        }

        // A link with no matching frame, whether handled without a callback or by a callback that
        // chose the default, gets end tag 78. A frame whose mode is suppressed writes nothing.
        if (linkEnd) {
            state.setEndTag(true);
            applyState(false);
        } else if (!styled) {
            writer.writeEndTag((short) 78);
        }

        breakLine();
    }

    /**
     * Requires item and state to be non-null; every caller reaches it only after emitOrApply or
     * ensureState has created state. The callback runs between beginCallback and endCallback.
     */
    private void applyState(boolean markup) {
        state.beginCallback();
        item.invoke(state, writer);
        state.endCallback();
    }

    /**
     * Closes a start tag that is still open, for example after a callback wrote attributes, so
     * later output lands in element content.
     */
    private void breakLine() {
        if (writer.isStartTagOpen()) {
            writer.closeStartTag();
        }
    }

    @Override
    protected void endNestedFormatting(FormatNode record, int position) {
        this.emitRunClosers(record.cloneNode());
    }

    @Override
    protected void endList(FormatNode record, int position) {
        // Run formatting is closed before the list tag. Null or enum 1 of property 42 selects tag
        // 182 and any other value selects 213, the same choice startList makes.
        this.emitRunClosers(record.cloneNode());
        PropertyValue lc = record.getProperty(42).copy();
        writer.newLine(true);
        if (lc.isNull() || lc.getEnum() == 1) {
            writer.writeEndTag((short) 182);
        } else {
            writer.writeEndTag((short) 213);
        }

        writer.newLine(true);
    }

    @Override
    protected void endIndentedBlock(FormatNode record, int position) {
        this.emitRunClosers(record.cloneNode());
        writer.writeEndTag((short) 29);
        writer.newLine(true);
    }

    @Override
    protected void endTable(FormatNode record, int position) {
        writer.newLine(true);
        writer.writeEndTag((short) 135);
        writer.newLine(true);
    }

    @Override
    protected void endTableCaption(FormatNode record, int position) {
        this.emitRunClosers(record.cloneNode());
        writer.newLine(true);
        writer.writeEndTag((short) 68);
        writer.newLine(true);
    }

    @Override
    protected void endTableCell(FormatNode record, int position) {
        PropertyValue lc = record.getProperty(16).copy();
        if (lc.isNull() || !lc.getBool()) {
            this.emitRunClosers(record.cloneNode());
            writer.writeEndTag((short) 180);
            writer.newLine(true);
        }
    }

    @Override
    protected void endTableRow(FormatNode record, int position) {
        writer.newLine(true);
        writer.writeEndTag((short) 198);
        writer.newLine(true);
    }

    @Override
    protected void endFormattingScope(FormatNode record, int position) {
        writer.endScope();
        this.emitRunClosers(record.cloneNode());
    }

    @Override
    protected void endCharacterEntity(FormatNode record, int position) {
        this.emitRunClosers(record.cloneNode());
    }

    @Override
    protected boolean startBlock(FormatNode record, int position) {
        writer.newLine(true);
        PropertyValue lc = record.getProperty(12).copy();
        PropertyValue rc = record.getProperty(27).copy();
        if (!lc.isNull() && lc.getBool()) {
            writer.writeStartTag((short) 132);
        } else if (!rc.isNull() && rc.getInteger() != 0) {
            for (int i = 0; i < rc.getInteger(); ++i) {
                writer.writeStartTag((short) 54);
            }
        } else {
            this.emitBlockStyle(record.cloneNode());
        }

        // An empty block gets one no-break space character so it still has content.
        if (record.getFirstChild().isNull()) {
            writer.writeChar('\u00a0');
        } else if (FormatNode.areSame(record.getFirstChild(), record.getLastChild()) && record.getFirstChild().getNodeType() == 30) {
            FormatNode child = record.getFirstChild().cloneNode();
            if ((child.getRunStart() & 0xffffffffL) + 1L == (child.getRunEnd() & 0xffffffffL) && super.getStream().getRun(child.getRunStart()).getType() == 24576) {
                writer.writeChar('\u00a0');
                this.endBlock(record.cloneNode(), position);
                return false;
            }
        }

        return true;
    }

    /**
     * Opens tag 54 with block styling. At stream position 0 the run formatting opens before the
     * tag and attribute 24 is set to "PlainText"; at other positions the formatting opens after
     * the tag. endBlock closes both in the matching reverse order.
     */
    private void emitBlockStyle(FormatNode formattingCollection) {
        if (super.getPosition() == 0) {
            this.emitRunOpeners(formattingCollection.cloneNode());
        }

        writer.writeStartTag((short) 54);
        if (super.getPosition() == 0) {
            writer.writeAttribute((short) 24, "PlainText");
        }

        PropertyValue mtop = formattingCollection.getProperty(30).copy();
        PropertyValue mbot = formattingCollection.getProperty(31).copy();
        PropertyValue mlft = formattingCollection.getProperty(28).copy();
        PropertyValue mrht = formattingCollection.getProperty(29).copy();
        PropertyValue plft = formattingCollection.getProperty(32).copy();
        PropertyValue prht = formattingCollection.getProperty(33).copy();
        PropertyValue indn = formattingCollection.getProperty(24).copy();
        PropertyValue attr = formattingCollection.getProperty(23).copy();
        PropertyValue line = formattingCollection.getProperty(25).copy();
        PropertyValue lc = formattingCollection.getProperty(11).copy();
        // Property 11 becomes attribute 52, "rtl" when true and "ltr" when false.
        if (!lc.isNull()) {
            writer.writeAttribute((short) 52, lc.getBool() ? "rtl" : "ltr");
        }

        // The style attribute 192 is only started when at least one of the nine style properties
        // is set, so unstyled blocks carry no empty style.
        if (!mtop.isNull() || !mbot.isNull() || !mlft.isNull() || !mrht.isNull() || !plft.isNull() || !prht.isNull() || !indn.isNull() || !attr.isNull() || !line.isNull()) {
            writer.writeAttributeName((short) 192);
            this.emitLength("margin-top: ", mtop.copy());
            this.emitLength("margin-bottom: ", mbot.copy());
            this.emitLength("margin-left: ", mlft.copy());
            this.emitLength("margin-right: ", mrht.copy());
            this.emitLength("padding-left: ", plft.copy());
            this.emitLength("padding-right: ", prht.copy());
            // Indents of 1000 or more are dropped and not written as text-indent.
            if (!indn.isNull() && indn.getLength() < 1000) {
                this.emitLength("text-indent: ", indn.copy());
            }

            // The alignment enum is range-checked against HtmlSupport.textAlignments before
            // indexing, so an out-of-range value writes nothing.
            if (!attr.isNull() && attr.getEnum() < HtmlSupport.textAlignments.length) {
                writer.writeAttributeValue("text-align: ");
                writer.writeAttributeValue(HtmlSupport.textAlignments[attr.getEnum()].cssName);
                writer.writeAttributeValue("; ");
            }

            if (!line.isNull()) {
                this.emitBackgroundColor(line.copy());
                writer.writeAttributeValue("pt; ");
            }
        }

        if (super.getPosition() != 0) {
            this.emitRunOpeners(formattingCollection.cloneNode());
        }

    }

    /**
     * Appends "name Npt; " to the attribute value being written; for example, a length of 12 gives
     * "margin-left: 12pt; ". A null value writes nothing, which lets callers pass unset properties
     * without checking them first.
     */
    private void emitLength(String name, PropertyValue r) {
        if (!r.isNull()) {
            writer.writeAttributeValue(name);
            writer.writeAttributeValue(IntegerText.toText(r.getLength()));
            writer.writeAttributeValue("pt; ");
        }

    }

    @Override
    protected boolean startDocument(FormatNode record, int position) {
        if (!fragment) {
            this.emitDocumentHead();
        } else {
            writer.writeStartTag((short) 54);
            writer.writeAttribute((short) 24, "BodyFragment");
            writer.newLine(true);
        }

        this.emitRunOpeners(record.cloneNode());
        return true;
    }

    /**
     * Opens tag 167 and then tag 85, or hands tag 85 to the callback. The callback's three answers
     * are captured in ok, tel and nls right after it runs, before state is switched to end mode.
     * Unless content is skipped, a tag 170 and an optional comment are written. Tag 85 is then
     * closed by one of the three modes, and tag 185 is opened, which endDocument closes.
     */
    private void emitDocumentHead() {
        boolean ok = false;
        boolean tel = false;
        boolean nls = false;
        writer.writeStartTag((short) 167);
        writer.newLine(true);
        this.emitOrApply((short) 85);
        writer.newLine(true);
        if (item != null) {
            applyState(false);
            if (state.isEndTagCallback()) {
                ok = true;
            }

            if (state.isContentSkipped()) {
                tel = true;
            }

            if (state.isEndTagSuppressed()) {
                nls = true;
            }
        }

        if (!tel) {
            writer.newLine(true);
            // With charset meta enabled, the tag 170 carries attribute 168 "Content-Type" and
            // attribute 157 "text/html; charset=" followed by the web name looked up from the
            // writer encoding's code page.
            if (writer.isCharsetMetaEnabled()) {
                writer.writeStartTag((short) 170);
                writer.writeAttribute((short) 168, "Content-Type");
                writer.writeAttributeName((short) 157);
                writer.writeRawAttributeValue("text/html; charset=");
                writer.writeAttributeValue(CharsetInfo.fromCodePage(writer.getEncoding().getCodePage()).getWebName());
                writer.newLine(true);
            } else {
                writer.writeStartTag((short) 170);
            }

            writer.newLine(true);
            if (super.getName() != null) {
                // A non-null name is written as raw markup inside an HTML comment, for example
                // "<!-- Report -->".
                writer.writeMarkup(StringHelper.concat(new String[]{"<!-- ", super.getName(), " -->"}));
                writer.newLine(true);
            }
        }

        if (ok) {
            state.setEndTag(true);
            applyState(false);
        } else if (!nls) {
            writer.writeEndTag((short) 85);
            writer.newLine(true);
        }

        writer.writeStartTag((short) 185);
        writer.newLine(true);
    }

    /**
     * With a callback, the tag argument is not written: state is only created and reset to start
     * mode, which is the precondition for the following applyState. Without a callback, the start
     * tag is written directly.
     */
    private void emitOrApply(short tag) {
        if (item != null) {
            ensureState();
            state.setEndTag(false);
        } else {
            writer.writeStartTag(tag);
        }

    }

    @Override
    protected void writeBreak(FormatNode record, int position) {
        writer.newLine(true);
        writer.writeStartTag((short) 33);
        if (writer.getLineLength() == 0) {
            writer.newLine(true);
        }

    }

    /**
     * Resolves a string property through the stream and writes it as attribute tag. Nothing is
     * written when the property is null, when its text is null, or when a callback is set, since
     * the callback then owns the tag.
     */
    private void emitStringAttr(PropertyValue rs, short tag) {
        if (!rs.isNull()) {
            String val = super.getStream().getString(rs.copy()).getText();
            if (val == null) {
                return;
            }

            if (item == null) {
                writer.writeAttributeName(tag);
                writer.writeAttributeValue(val);
            }
        }

    }

    /**
     * Writes a pixel count as a decimal attribute, again only when no callback is set.
     */
    private void emitNumberAttr(PropertyValue rs, short tag) {
        if (!rs.isNull()) {
            if (item == null) {
                writer.writeAttributeName(tag);
                writer.writeAttributeValue(IntegerText.toText(rs.getPixels()));
            }

        }
    }

    @Override
    protected void writeImage(FormatNode record, int position) {
        this.emitOrApply((short) 189);
        this.emitStringAttr(record.getProperty(49).copy(), (short) 50);
        this.emitNumberAttr(record.getProperty(36).copy(), (short) 47);
        this.emitNumberAttr(record.getProperty(37).copy(), (short) 201);
        if (item != null) {
            applyState(true);
        }

        breakLine();
    }

    @Override
    protected void writeRule(FormatNode record, int position) {
        writer.writeStartTag((short) 174);
        PropertyValue rsw = record.getProperty(36).copy();
        if (!rsw.isNull()) {
            writer.writeAttribute((short) 47, StringHelper.concat(new String[]{IntegerText.toText(rsw.getPixels()), "px"}));
        }
        this.emitColorFromRecord(record.cloneNode());
        writer.newLine(true);
    }

    /**
     * Property 25, when set, becomes a style attribute 192 holding a background-color declaration;
     * otherwise no style attribute is written.
     */
    private void emitColorFromRecord(FormatNode gp) {
        PropertyValue clr = gp.getProperty(25).copy();
        if (!clr.isNull()) {
            writer.writeAttributeName((short) 192);
            this.emitBackgroundColor(clr.copy());
        }
    }

    @Override
    protected boolean startBlockContainer(FormatNode record, int position) {
        return this.startBlock(record.cloneNode(), position);
    }

    @Override
    protected boolean startInlineFormatting(FormatNode record, int position) {
        this.emitRunOpeners(record.cloneNode());
        return true;
    }

    @Override
    protected boolean startHyperlink(FormatNode record, int position) {
        this.emitOrApply((short) 78);
        this.emitStringAttr(record.getProperty(48).copy(), (short) 55);
        this.emitStringAttr(record.getProperty(46).copy(), (short) 139);
        boolean tel = false;
        if (item != null) {
            applyState(false);
            if (state.isContentSkipped()) {
                tel = true;
            }

            if (state.isEndTagSuppressed() || state.isEndTagCallback()) {
                // remember how this link has to be closed at its nesting level
                if (frames == null) {
                    // The first frame array holds 4 slots; when all are used it is replaced by one
                    // twice as long (4, then 8, then 16) and the frameCount used entries are
                    // copied over.
                    frames = (Frame[]) SystemArray.toJavaArray(SystemArray.createInstance(NumberUtil.getType(Frame.class), 4));
                } else if (frames.length == frameCount) {
                    Frame[] grown = (Frame[]) SystemArray.toJavaArray(SystemArray.createInstance(NumberUtil.getType(Frame.class), frames.length * 2));
                    SystemArray.copy(SystemArray.fromJavaArray(frames), 0, SystemArray.fromJavaArray(grown), 0, frameCount);
                    frames = grown;
                }

                // The recorded level is the depth before this link, which endHyperlink compares
                // against after its own decrement.
                frames[frameCount].level = nesting;
                frames[frameCount].styled = state.isEndTagSuppressed();
                frames[frameCount].linked = state.isEndTagCallback();
                ++frameCount;
            }
        }

        breakLine();
        // The depth is raised only after the frame is recorded, so the frame holds the outer
        // depth.
        ++nesting;
        return !tel;
    }

    @Override
    protected boolean startNestedFormatting(FormatNode record, int position) {
        this.emitRunOpeners(record.cloneNode());
        return true;
    }

    @Override
    protected boolean startList(FormatNode record, int position) {
        writer.newLine(true);
        PropertyValue bkc = record.getProperty(25).copy();
        PropertyValue mlft = record.getProperty(28).copy();
        PropertyValue mrht = record.getProperty(29).copy();
        PropertyValue lc = record.getProperty(11).copy();
        PropertyValue lst = record.getProperty(42).copy();
        boolean ulst;
        PropertyValue ltyp = record.getProperty(43).copy();
        if (lst.isNull() || lst.getEnum() == 1) {
            writer.writeStartTag((short) 182);
            ulst = true;
        } else {
            writer.writeStartTag((short) 213);
            ulst = false;
        }

        if (!lc.isNull()) {
            writer.writeAttribute((short) 52, lc.getBool() ? "rtl" : "ltr");
        }

        // ulst is false only when lst is non-null, so lst.getEnum() is read only from a set value
        // here.
        if (!ulst && lst.getEnum() != 2) {
            writer.writeAttribute((short) 20, listTypes[lst.getEnum()]);
        }

        if (!ulst && !ltyp.isNull() && ltyp.getInteger() != 1) {
            writer.writeAttribute((short) 26, IntegerText.toText(ltyp.getInteger()));
        }

        writer.writeAttributeName((short) 192);
        writer.writeAttributeValue("margin-top: 0pt; ");
        writer.writeAttributeValue("margin-bottom: 0pt; ");
        this.emitBackgroundColor(bkc.copy());
        this.emitLength("margin-left: ", mlft.copy());
        this.emitLength("margin-right: ", mrht.copy());
        writer.newLine(true);
        this.emitRunOpeners(record.cloneNode());
        return true;
    }

    @Override
    protected boolean startIndentedBlock(FormatNode record, int position) {
        writer.newLine(true);
        writer.writeStartTag((short) 29);
        PropertyValue mtop = record.getProperty(30).copy();
        PropertyValue mbot = record.getProperty(31).copy();
        if (!mtop.isNull() || !mbot.isNull()) {
            writer.writeAttributeName((short) 192);
            this.emitLength("margin-top: ", mtop.copy());
            this.emitLength("margin-bottom: ", mbot.copy());
        }

        this.emitRunOpeners(record.cloneNode());
        return true;
    }

    // an unset border is taken over from an enclosing node of type 7
    private static PropertyValue resolveBorder(FormatNode gp) {
        // The climb repeats through consecutive type-7 ancestors and stops at the first set value
        // or at a parent that is null or of another type; rc stays null if none is found.
        PropertyValue rc = gp.getProperty(39).copy();
        if (rc.isNull() && !gp.getParent().isNull() && gp.getParent().getNodeType() == 7) {
            resolveBorder(gp.getParent().cloneNode()).copyTo(rc);
        }

        return rc;
    }

    @Override
    protected boolean startTable(FormatNode record, int position) {
        writer.newLine(true);
        writer.writeStartTag((short) 135);
        PropertyValue rsw = record.getProperty(36).copy();
        if (!rsw.isNull()) {
            writer.writeAttribute((short) 47, StringHelper.concat(new String[]{IntegerText.toText(rsw.getPixels()), "px"}));
        }

        PropertyValue lc = record.getProperty(11).copy();
        if (!lc.isNull()) {
            writer.writeAttribute((short) 52, lc.getBool() ? "rtl" : "ltr");
        }

        PropertyValue rc = resolveBorder(record.cloneNode()).copy();
        PropertyValue ml = record.getProperty(28).copy();
        PropertyValue bkc = record.getProperty(25).copy();
        if (!rc.isNull()) {
            writer.writeAttribute((short) 86, "1");
        }

        if (!ml.isNull() || !bkc.isNull() || !rc.isNull()) {
            writer.writeAttributeName((short) 192);
            if (!rc.isNull()) {
                // The placeholder is filled with the constant 1, not with the border value, giving
                // "border:1 solid; border-collapse:collapse; ".
                writer.writeAttributeValue(StringHelper.format("border:{0} solid; border-collapse:collapse; ", new Object[]{Integer.valueOf(1)}));
            }

            this.emitLength("margin-left: ", ml.copy());
            this.emitBackgroundColor(bkc.copy());
        }

        writer.newLine(true);
        return true;
    }

    @Override
    protected boolean startTableCaption(FormatNode record, int position) {
        writer.newLine(true);
        writer.writeStartTag((short) 68);
        writer.newLine(true);
        this.emitRunOpeners(record.cloneNode());
        return true;
    }

    @Override
    protected boolean startTableCell(FormatNode record, int position) {
        PropertyValue lc = record.getProperty(16).copy();
        if (!lc.isNull() && lc.getBool()) {
            return true;
        } else {
            writer.newLine(true);
            writer.writeStartTag((short) 180);
            PropertyValue rsw = record.getProperty(44).copy();
            if (!rsw.isNull() && rsw.getInteger() != 1) {
                writer.writeAttribute((short) 65, IntegerText.toText(rsw.getInteger()));
            }

            PropertyValue rsh = record.getProperty(45).copy();
            if (!rsh.isNull() && rsh.getInteger() != 1) {
                writer.writeAttribute((short) 199, IntegerText.toText(rsh.getInteger()));
            }

            this.emitColorFromRecord(record.cloneNode());
            PropertyValue vfnt = record.getProperty(22).copy();
            PropertyValue size = record.getProperty(21).copy();
            PropertyValue color = record.getProperty(20).copy();
            // Font properties 20 to 22 open a tag 62 here. emitRunClosers in endTableCell sees the
            // same property ids and writes the matching end tag 62.
            if (!vfnt.isNull() || !size.isNull() || !color.isNull()) {
                writer.newLine(true);
                writer.writeStartTag((short) 62);
                if (!vfnt.isNull()) {
                    this.emitFontFamily(vfnt.copy());
                }

                if (!size.isNull()) {
                    this.emitFontSize(size.copy());
                }

                if (!color.isNull()) {
                    this.emitHexColor(color.copy());
                }
            }

            // An empty cell gets "&nbsp;" so the cell is not left without content.
            if (record.getFirstChild().isNull()) {
                writer.writeMarkup("&nbsp;");
            }

            return true;
        }
    }

    @Override
    protected boolean startTableRow(FormatNode record, int position) {
        writer.newLine(true);
        writer.writeStartTag((short) 198);
        PropertyValue rc = record.getProperty(37).copy();
        if (!rc.isNull()) {
            writer.writeAttribute((short) 201, IntegerText.toText(rc.getPixels()));
        }

        this.emitColorFromRecord(record.cloneNode());
        writer.newLine(true);
        return true;
    }

    /**
     * Appends "background-color:#RRGGBB;" using two uppercase hex digits per component; for
     * example, red 255, green 128 and blue 0 give "#FF8000;". A null value appends nothing.
     */
    private void emitBackgroundColor(PropertyValue c) {
        if (!c.isNull()) {
            writer.writeAttributeValue("background-color:");
            writer.writeAttributeValue(StringHelper.format("#{0:X2}{1:X2}{2:X2};", new Object[]{Long.valueOf(c.getColor().getRed()), Long.valueOf(c.getColor().getGreen()), Long.valueOf(c.getColor().getBlue())}));
        }

    }

    @Override
    protected boolean startFormattingScope(FormatNode record, int position) {
        this.emitRunOpeners(record.cloneNode());
        writer.beginScope();
        return true;
    }

    @Override
    protected boolean startCharacterEntity(FormatNode record, int position) {
        // Without property 50 the entity produces no output and the hook returns false. Otherwise
        // its run formatting is opened around the numeric reference and closed by
        // endCharacterEntity.
        PropertyValue rs = record.getProperty(50).copy();
        if (rs.isNull()) {
            return false;
        } else {
            String val = super.getStream().getString(rs.copy()).getText();
            this.emitRunOpeners(record.cloneNode());
            // Only the first character becomes a decimal numeric reference. For example, 'é' (233)
            // is written as "&#233;".
            writer.writeMarkup(StringHelper.format("&#{0};", new Object[]{Integer.valueOf(val.charAt(0))}));
            return true;
        }
    }

    /**
     * Only a true value opens the tag; closeIfSet applies the same test, so false values neither
     * open nor close a tag.
     */
    private void openIfSet(PropertyEntry sc, short tag) {
        if (sc.getValue().getBool()) {
            writer.writeStartTag(tag);
        }

    }

    /**
     * Walks the properties in stored order. Ids 2 to 7 open a tag only when true. Ids 8, 9, 11 and
     * 18 always open a tag 90 carrying a style or direction. Font ids 20 to 22 share one tag 62: a
     * new one opens only when the previous id was not a font id, so ids 20 then 21 give one tag
     * with a color and a size attribute.
     */
    private void emitRunOpeners(FormatNode formattingCollection) {
        PropertyIterator iterator = formattingCollection.getProperties();
        PropertyEntry sc;
        int prev;
        for (prev = -1; iterator.hasNext(); prev = sc.getId()) {
            sc = iterator.nextEntry().copy();
            switch (sc.getId()) {
                case 2:
                    this.openIfSet(sc.copy(), (short) 79);
                    break;

                case 3:
                    this.openIfSet(sc.copy(), (short) 88);
                    break;

                case 4:
                    this.openIfSet(sc.copy(), (short) 98);
                    break;

                case 5:
                    this.openIfSet(sc.copy(), (short) 111);
                    break;

                case 6:
                    this.openIfSet(sc.copy(), (short) 103);
                    break;

                case 7:
                    this.openIfSet(sc.copy(), (short) 70);
                    break;

                case 8:
                    writer.writeStartTag((short) 90);
                    writer.writeAttributeName((short) 192);
                    writer.writeAttributeValue(sc.getValue().getBool() ? "font-variant: small-caps;" : "font-variant: normal;");
                    break;

                case 9:
                    writer.writeStartTag((short) 90);
                    writer.writeAttributeName((short) 192);
                    writer.writeAttributeValue(sc.getValue().getBool() ? "text-transform: uppercase;" : "text-transform: none;");
                    break;

                case 11:
                    writer.writeStartTag((short) 90);
                    writer.writeAttributeName((short) 52);
                    writer.writeAttributeValue(sc.getValue().getBool() ? "rtl" : "ltr");
                    break;

                case 18:
                    writer.writeStartTag((short) 90);
                    writer.writeAttributeName((short) 192);
                    this.emitBackgroundColor(sc.getValue().copy());
                    break;

                case 20:
                    if (!isFontProperty(prev)) {
                        writer.writeStartTag((short) 62);
                    }

                    this.emitHexColor(sc.getValue().copy());
                    break;

                case 21:
                    if (!isFontProperty(prev)) {
                        writer.writeStartTag((short) 62);
                    }

                    this.emitFontSize(sc.getValue().copy());
                    break;

                case 22:
                    if (!isFontProperty(prev)) {
                        writer.writeStartTag((short) 62);
                    }

                    this.emitFontFamily(sc.getValue().copy());
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Writes attribute 113 as "#RRGGBB" with no trailing semicolon, unlike emitBackgroundColor.
     */
    private void emitHexColor(PropertyValue c) {
        writer.writeAttributeName((short) 113);
        writer.writeAttributeValue(StringHelper.format("#{0:X2}{1:X2}{2:X2}", new Object[]{NumberUtil.box(c.getColor().getRed()), NumberUtil.box(c.getColor().getGreen()), NumberUtil.box(c.getColor().getBlue())}));
    }

    /**
     * Point sizes are converted with pointsToHtmlFontSize. Absolute HTML sizes are written as they
     * are. Relative sizes get an explicit sign, so +2 gives "+2" and -1 gives "-1". A relative
     * size of 0, or any other kind, writes nothing, not even the attribute name.
     */
    private void emitFontSize(PropertyValue p) {
        if (p.isFontSize()) {
            writer.writeAttributeName((short) 169);
            writer.writeAttributeValue(IntegerText.toText(PropertyValue.pointsToHtmlFontSize(p.getFontSize())));
        } else {
            if (p.isHtmlFontSize()) {
                writer.writeAttributeName((short) 169);
                writer.writeAttributeValue(IntegerText.toText(p.getHtmlFontSize()));
            } else if (p.isRelativeHtmlFontSize() && p.getHtmlFontSize() != 0) {
                writer.writeAttributeName((short) 169);
                if (p.getHtmlFontSize() > 0) {
                    writer.writeAttributeValue(StringHelper.concat(new String[]{"+", IntegerText.toText(p.getHtmlFontSize())}));
                } else {
                    writer.writeAttributeValue(IntegerText.toText(p.getHtmlFontSize()));
                }
            }

        }
    }

    /**
     * The attribute name is always written. A single family is written as is; a list is joined
     * with ", ", so Arial and Serif give "Arial, Serif".
     */
    private void emitFontFamily(PropertyValue rs) {
        writer.writeAttributeName((short) 43);
        String s;
        int i;
        StringList fn;
        if (!rs.isMultiValue()) {
            s = super.getStream().getString(rs.copy()).getText();
            writer.writeAttributeValue(s);
        } else {
            fn = super.getStream().getStrings(rs.copy()).toList();

            for (i = 0; i < fn.getCount(); ++i) {
                s = fn.get(i).getText();
                if (i != 0) {
                    writer.writeAttributeValue(", ");
                }

                writer.writeAttributeValue(s);
            }
        }

    }

    /**
     * readChunk receives the current read position and the one-element arrays, and supplies a
     * buffer, an offset and a count. The characters at that offset are written and outChunkPos
     * advances by the count. The loop ends only when exactly cnt characters have been written.
     */
    private void emitChars(int[] chunkPos, int[] outChunkPos, FormatStore.TextRun eStream, int cnt) {
        do {
            char[] stm = null;
            int pos = 0;
            char[][] bufferRef = new char[][]{stm};
            int[] countRef = new int[]{0};
            eStream.readChunk(outChunkPos[0], bufferRef, chunkPos, countRef);
            char[] chars = bufferRef[0];
            int count = countRef[0];
            writer.writeText(chars, chunkPos[0], count);
            outChunkPos[0] += count;
        } while (outChunkPos[0] != cnt);

    }

    private void closeIfSet(PropertyEntry sc, short tag) {
        if (sc.getValue().getBool()) {
            writer.writeEndTag(tag);
        }

    }

    /**
     * Walks the properties in reverse so tags close in mirror order to emitRunOpeners. The shared
     * tag 62 is closed once when leaving a group of font ids, and once more at the end if the last
     * id seen was a font id. For example, reversed ids 22, 21, 5 close tag 62 on reaching 5 and
     * then close tag 111 if 5 is true.
     */
    private void emitRunClosers(FormatNode formattingCollection) {
        ReversePropertyIterator iterator = formattingCollection.getPropertiesReversed();
        PropertyEntry sc;
        int prev;
        for (prev = -1; iterator.hasNext(); prev = sc.getId()) {
            sc = iterator.nextEntry().copy();
            if (isFontProperty(prev) && !isFontProperty(sc.getId())) {
                writer.writeEndTag((short) 62);
            }

            switch (sc.getId()) {
                case 2:
                    this.closeIfSet(sc.copy(), (short) 79);
                    break;

                case 3:
                    this.closeIfSet(sc.copy(), (short) 88);
                    break;

                case 4:
                    this.closeIfSet(sc.copy(), (short) 98);
                    break;

                case 5:
                    this.closeIfSet(sc.copy(), (short) 111);
                    break;

                case 6:
                    this.closeIfSet(sc.copy(), (short) 103);
                    break;

                case 7:
                    this.closeIfSet(sc.copy(), (short) 70);
                    break;

                case 8:
                case 9:
                case 11:
                case 18:
                    // These ids open a tag 90 regardless of value, so they close one regardless of
                    // value.
                    writer.writeEndTag((short) 90);
                    break;

                default:
                    break;
            }
        }

        if (isFontProperty(prev)) {
            writer.writeEndTag((short) 62);
        }

    }

    /**
     * Font ids are 20, 21 and 22. The initial prev of -1 is not one of them, so the first font id
     * always opens a new tag 62.
     */
    private static boolean isFontProperty(int type) {
        return type == 22 || type == 21 || type == 20;
    }

    /**
     * Close mode of one callback-handled link: level is the link depth outside the link, styled
     * means the callback suppresses the end tag, and linked means the callback writes the end tag
     * itself.
     */
    private static class Frame extends ObjectBase {
        static {
            // Registers with NumberUtil, keyed by the Frame class, a factory that returns a new
            // Frame.
            NumberUtil.registerFactory(com.belvovio.metadata.internal.mime.HtmlFilter.Frame.class, new ObjectFactory() {
                public com.belvovio.metadata.internal.mime.HtmlFilter.Frame newFrame() {
                    return new com.belvovio.metadata.internal.mime.HtmlFilter.Frame();
                }

                @Override
                public Object create() {
                    return newFrame();
                }
            });
        }

        public Frame() {
        }

        /**
         * Copies all three fields, which is how createFrame and both clone methods build an
         * independent Frame.
         */
        public void copyTo(com.belvovio.metadata.internal.mime.HtmlFilter.Frame target) {
            target.level = level;
            target.styled = styled;
            target.linked = linked;
        }

        public com.belvovio.metadata.internal.mime.HtmlFilter.Frame createFrame() {
            com.belvovio.metadata.internal.mime.HtmlFilter.Frame target = new com.belvovio.metadata.internal.mime.HtmlFilter.Frame();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return createFrame();
        }

        /**
         * Compares all three fields; hashCode uses the same three fields, so frames that are equal
         * also hash equal.
         */
        private boolean matches(com.belvovio.metadata.internal.mime.HtmlFilter.Frame other) {
            return other.level == level && other.styled == styled && other.linked == linked;
        }

        public int level;
        public boolean styled;
        public boolean linked;

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The booleans map to 1231 and 1237, the values Boolean.hashCode uses.
            result = prime * result + (linked ? 1231 : 1237);
            result = prime * result + (styled ? 1231 : 1237);
            result = prime * result + level;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            // A null argument gives false and the same reference gives true; any other non-Frame
            // gives false before fields are compared.
            if (ObjectEquality.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectEquality.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof com.belvovio.metadata.internal.mime.HtmlFilter.Frame)) {
                return false;
            }

            com.belvovio.metadata.internal.mime.HtmlFilter.Frame other = (com.belvovio.metadata.internal.mime.HtmlFilter.Frame) obj;
            return matches(other);
        }

        @Override
        public Object Clone() {
            return this.createFrame();
        }
    }
}
