/*
 * Writes a formatted text field as WordprocessingML run markup through the body writer's XML
 * writer. write picks one of three paths: a special-run hand-off, one w:sym run per symbol
 * character, or ordinary text. For ordinary text, writeRunContent scans for control characters,
 * flushing pending text before each one and emitting the matching element, break, note reference
 * or bidi wrapper. openRun/writeRun and closeRun must pair up, tracked by openRunCount. noteKind,
 * set by callers, chooses between footnote and endnote references.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class WordRunWriter extends RunWriterBase {
    private BodyWriter bodyWriter;
    private int noteKind = 0;
    /**
     * Incremented by every writeRun and decremented by every closeRun that acts; closeRun does
     * nothing while it is zero.
     */
    private int openRunCount;

    WordRunWriter(BodyWriter writer) {
        this.bodyWriter = writer;
    }

    @Override
    final void write(FieldFormat field) throws Exception {
        String value = field.getText();
        // Fields whose attributes carry flag 885 go entirely to writeSpecialRun, and no run is
        // opened here.
        if (field.getAttributes().hasFlag(885)) {
            writeSpecialRun(bodyWriter, field);
            return;
        }
        if (!StringUtils.hasText(value)) {
            return;
        }
        // Text that begins with 0x01 is dropped entirely.
        if (value.charAt(0) == (char) 0x01) {
            return;
        }
        if (field.isSymbol()) {
            // Each character gets its own run holding a w:sym, with the resolved font name and the
            // character in hex; "ab" therefore yields two runs.
            for (int i = 0; i < value.length(); i++) {
                openRun(field);
                XmlWriter writer = bodyWriter.getXmlWriter();
                writer.writeEmptyElementWithAttributes("w:sym",
                        "w:font",
                        FontReference.resolveName(field.getAttributes().getFont(), bodyWriter.getDocument().getFontTable()),
                        "w:char",
                        StringConverter.toHex(value.charAt(i)));
                closeRun(field.getAttributes());
            }
            return;
        }
        // Saving the count lets write close only a run that was opened while writing this field.
        // When the text starts with a bidi control, no run is opened here, but writeRunContent may
        // open one after the bidi wrapper, and the count check then closes it.
        int savedLevel = openRunCount;
        if (!TypeCaster.isBidiControl(value.charAt(0))) {
            openRun(field);
        }
        writeRunContent(field);
        if (openRunCount > savedLevel) {
            closeRun(field.getAttributes());
        }
    }

    private void writeRunContent(FieldFormat field) throws Exception {
        int startIndex = 0;
        String value = field.getText();
        boolean skip = field.isDeleted();
        XmlWriter writer = bodyWriter.getXmlWriter();
        // startIndex marks where the pending plain text begins. Ordinary characters hit the
        // default branch and skip the reset below. Each handled control character flushes text up
        // to i and moves startIndex past itself. For "ab\tc", "ab" is flushed, w:tab is written,
        // and "c" is flushed after the loop.
        for (int i = 0; i < value.length(); i++) {
            switch (value.charAt(i)) {
                case (char) 0x02:
                    writeTextSpan(value, startIndex, i, skip);
                    writeNoteReference();
                    break;
                case (char) 0x03:
                    writeTextSpan(value, startIndex, i, skip);
                    writer.writeEmptyElement("w:separator");
                    break;
                case (char) 0x04:
                    writeTextSpan(value, startIndex, i, skip);
                    writer.writeEmptyElement("w:continuationSeparator");
                    break;
                case (char) 0x05:
                    writeTextSpan(value, startIndex, i, skip);
                    writer.writeEmptyElement("w:annotationRef");
                    break;
                case (char) 0x09:
                    writeTextSpan(value, startIndex, i, skip);
                    writeTab();
                    break;
                case (char) 0x0B:
                case (char) 0x0C:
                case (char) 0x0E:
                    writeTextSpan(value, startIndex, i, skip);
                    // Characters 0x0B, 0x0C and 0x0E all become w:br, and the field's clear
                    // setting is passed along.
                    writeBreak(value.charAt(i), field.getAttributes().getBreakClear());
                    break;
                case (char) 0x0D:
                    writeTextSpan(value, startIndex, i, skip);
                    writer.writeEmptyElement("w:cr");
                    break;
                case (char) 0x1E:
                    // writeTextRange also closes and reopens the run unless the hyphen is the
                    // first character. The hyphen element therefore lands in a fresh run.
                    writeTextRange(value, startIndex, i, field);
                    writer.writeEmptyElement("w:noBreakHyphen");
                    break;
                case (char) 0x1F:
                    writeTextRange(value, startIndex, i, field);
                    writer.writeEmptyElement("w:softHyphen");
                    break;
                case (char) 0x202A:
                case (char) 0x202B:
                case ((char) 0x202D):
                case ((char) 0x202E):
                    // For bidi embedding and override characters, the current run is closed unless
                    // the character is at index 0. The bidi element then opens. A new run starts
                    // only if another non-bidi character follows.
                    writeTextSpan(value, startIndex, i, skip);
                    if ((i) > 0) {
                        closeRun(field.getAttributes());
                    }
                    openSymbol(value.charAt(i), field.getParagraph());
                    if ((i + 1) < value.length() && !TypeCaster.isBidiControl(value.charAt(i + 1))) {
                        openRun(field);
                    }
                    break;
                case ((char) 0x202C):
                    // Flushes the text before 0x202C, then writes the 0x202C character itself as a
                    // one-character span. Each writeTextRange call splits the run when its end
                    // index is nonzero and before the end of the text.
                    writeTextRange(value, startIndex, i, field);
                    writeTextRange(value, i, i + 1, field);
                    break;
                default:
                    continue;
            }
            startIndex = i + 1;
        }
        writeTextSpan(value, startIndex, value.length(), skip);
    }

    @Override
    final void openRun(FieldFormat field) throws Exception {
        writeRun(field.getAttributes(), field, true);
    }

    final void writeRun(AttributeSink sink, RunContext context, boolean rsid) throws Exception {
        // The counter rises before any markup is written, and each revision flag on the sink opens
        // one wrapper ahead of the run element.
        openRunCount++;
        XmlWriter writer = bodyWriter.getXmlWriter();
        if (sink.hasInsertion()) {
            writer.writeRevisionStart(sink.getInsertion(), bodyWriter.getContext());
        }
        if (sink.hasDeletion()) {
            writer.writeRevisionStart(sink.getDeletion(), bodyWriter.getContext());
        }
        if (sink.hasMoveFrom()) {
            writer.writeRevisionStart(sink.getMoveFrom(), bodyWriter.getContext());
        }
        if (sink.hasMoveTo()) {
            writer.writeRevisionStart(sink.getMoveTo(), bodyWriter.getContext());
        }
        writer.writeStartElement(writer.isMathMode() ? "m:r" : "w:r");
        if (rsid) {
            // w:rsidRPr comes from attribute 30. w:rsidR comes from attribute 40 only when that
            // attribute is present and its formatted value differs from the paragraph's rsid, so a
            // run matching its paragraph omits it.
            writer.writeOptionalAttribute("w:rsidRPr", IntValueParser.formatRsid(sink.getIntAttribute(30)));
            String rsidValue;
            if (sink.hasAttribute(40) && !StringUtils2.areEqual((rsidValue = IntValueParser.formatRsid(sink.getIntAttribute(40))), writer.getParagraphRsid())) {
                writer.writeOptionalAttribute("w:rsidR", rsidValue);
            }
        }
        RunWriters.getInstance().writeRunProperties(sink, context, false, bodyWriter);
    }

    @Override
    final void closeRun(AttributeSink sink) throws Exception {
        // Without an open run there is nothing to close, so unmatched calls write no end tags.
        if (!hasOpenRuns()) {
            return;
        }
        XmlWriter writer;
        (writer = bodyWriter.getXmlWriter()).writeEndElement();
        // After ending the run, one extra end element is written for each revision flag set on the
        // sink. The sink passed here must therefore carry the same flags as the one given to
        // writeRun.
        if (sink.hasDeletion()) {
            XmlWriter writer2 = writer;
            writer.writeEndElement();
        }
        if (sink.hasInsertion()) {
            XmlWriter writer2 = writer;
            writer.writeEndElement();
        }
        if (sink.hasMoveFrom()) {
            XmlWriter writer2 = writer;
            writer.writeEndElement();
        }
        if (sink.hasMoveTo()) {
            XmlWriter writer2 = writer;
            writer.writeEndElement();
        }
        openRunCount--;
    }

    private void writeNoteReference() {
        String element = noteKind == 0 ? "w:footnoteRef" : "w:endnoteRef";
        bodyWriter.getXmlWriter().writeEmptyElement(element);
    }

    private void writeTextSpan(String value, int index, int endIndex, boolean skip) {
        if (index >= endIndex) {
            return;
        }
        XmlWriter writer = bodyWriter.getXmlWriter();
        String element;
        // Inside a field code, text becomes instrText or delInstrText. Otherwise it is delText for
        // deleted text outside math, m:t in math mode, and w:t otherwise.
        if (bodyWriter.isInFieldCode()) {
            element = skip ? "w:delInstrText" : "w:instrText";
        } else {
            element = skip && !writer.isMathMode() ? "w:delText" : writer.isMathMode() ? "m:t" : "w:t";
        }
        writer.writeStartElement(element);
        // A leading or trailing space asks for preservation, so "ab " or " ab" gets
        // xml:space="preserve".
        if (value.charAt(index) == ' ' || value.charAt(endIndex - 1) == ' ') {
            writer.writeAttribute("xml:space", "preserve");
        }
        writer.writeString(value.substring(index, index + (endIndex - index)));
        writer.writeEndElement();
    }

    private void writeTab() {
        bodyWriter.getXmlWriter().writeEmptyElement("w:tab");
    }

    private void writeBreak(char text, int clear) {
        String clearValue = null;
        // A clear value is produced only for 0x0B with a nonzero clear. 0x0B with clear 0 writes a
        // plain w:br, and the other break characters pass a null clear.
        if (text == (char) 0x0B && clear != 0) {
            clearValue = FormatValueConverter.wrapTypeName(clear);
        }
        if (text == (char) 0x0B && clear == 0) {
            bodyWriter.getXmlWriter().writeEmptyElement("w:br");
            return;
        }
        bodyWriter.getXmlWriter().writeEmptyElementWithAttributes("w:br",
                "w:type",
                FormatValueConverter.breakTypeName(text, true),
                "w:clear",
                clearValue);
    }

    private void writeTextRange(String value, int index, int endIndex, FieldFormat field) throws Exception {
        writeTextSpan(value, index, endIndex, field.isDeleted());
        // Splits the run after the text, unless the span ended at index 0 or at the end of the
        // value.
        if (endIndex != 0 && endIndex < value.length()) {
            closeRun(field.getAttributes());
            openRun(field);
        }
    }

    private void openSymbol(char symbol, Paragraph paragraph) {
        // The element name is "w:" plus the name TypeCaster gives the bidi character. It is pushed
        // on the paragraph's open-element stack so the element can be closed later by whatever
        // consumes that stack.
        String element = StringUtils2.format("w:{0}", TypeCaster.getBidiElementName(symbol));
        String elementValue = TypeCaster.getBidiValue(symbol);
        bodyWriter.getXmlWriter().writeStartElementWithAttribute(element, "w:val", elementValue);
        Stack2 stack;
        (stack = bodyWriter.getOpenElementStack(paragraph)).push(element);
    }

    final void setNoteKind(int noteKind) {
        this.noteKind = noteKind;
    }

    private boolean hasOpenRuns() {
        if (openRunCount > 0) {
            return true;
        } else {
            return false;
        }
    }
}
