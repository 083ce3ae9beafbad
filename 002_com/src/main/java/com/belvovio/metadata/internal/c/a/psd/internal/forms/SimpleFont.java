/*
 * Base for single-byte fonts. It records which character codes from 0 to maxCharCode the text uses
 * and keeps the smallest and largest. On write it emits the font dictionary with /FirstChar,
 * /LastChar, WinAnsiEncoding and the subclass subtype, then writes a separate widths array object
 * and the font descriptor. Subclasses must supply the used-chars array, the starting firstChar and
 * the descriptor through the setters before characters are added or the font is written.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.fonts.FontDefinition;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2;

abstract class SimpleFont extends PdfFont {
    private boolean[] usedChars;
    /**
     * addUsedChars only ever lowers this value, so a subclass has to start it high with
     * setFirstChar for the real minimum to be found. lastChar starts at 0 and only rises.
     */
    private char firstChar;
    private char lastChar = 0;
    private FontDescriptor fontDescriptor;
    private WidthArray widths;
    /**
     * The used-chars array is indexed by char code, so it needs more than maxCharCode entries.
     */
    static int maxCharCode = 255;

    protected SimpleFont(PdfContext document, int fontId, FontDefinition fontDefinition, int textRenderingMode) {
        super(document, fontId, fontDefinition, textRenderingMode);
    }

    void addUsedChars(String str) {
        for (int index = 0; index < str.length(); index++) {
            char charAt = str.charAt(index);
            // Characters above maxCharCode are skipped and get neither a width nor a place in the
            // range.
            if (charAt <= maxCharCode) {
                getUsedChars()[charAt] = true;
                if (charAt < this.firstChar) {
                    this.firstChar = charAt;
                }
                if (charAt > this.lastChar) {
                    this.lastChar = charAt;
                }
            }
        }
    }

    @Override
    public void write(PdfWriter pdfWriter) {
        // The dictionary must be written first, because writeFontDictionary creates the widths
        // object that is written next.
        writeFontDictionary(pdfWriter);
        this.widths.write(pdfWriter);
        this.fontDescriptor.write(pdfWriter);
    }

    /**
     * Builds one width for each code from firstChar to lastChar and writes 0 for unused codes. For
     * example, with 'A' through 'C' where only A and C are used, the result is "[wA 0 wC]". If
     * firstChar is above lastChar, the result is "[]".
     */
    String buildWidths() {
        CharBuffer2 charBuffer = new CharBuffer2();
        charBuffer.append("[");
        for (char c = this.firstChar; c <= this.lastChar; c = (char) (c + 1)) {
            if (this.usedChars[c]) {
                charBuffer.appendValue(formatWidth(this.fontRegistry.getMetrics().getCharMetrics(c).getWidth()));
            } else {
                charBuffer.append("0");
            }
            if (c < this.lastChar) {
                charBuffer.append(" ");
            }
        }
        charBuffer.append("]");
        return charBuffer.toString();
    }

    protected void writeFontDictionary(PdfWriter pdfWriter) {
        pdfWriter.beginObject(this);
        pdfWriter.beginDictionary();
        pdfWriter.writeEntry("/Type", "/Font");
        pdfWriter.writeEntry("/Subtype", getSubtype());
        pdfWriter.writeEntry("/BaseFont", StringFormatter.format("/{0}", new Object[]{this.baseFont}));
        pdfWriter.writeIntEntry("/FirstChar", this.firstChar);
        pdfWriter.writeIntEntry("/LastChar", this.lastChar);
        // The widths come from the used set at this moment, so characters added afterwards are
        // left out.
        this.widths = new WidthArray(this.context, buildWidths());
        pdfWriter.writeEntry("/Widths", this.widths.getReference());
        pdfWriter.writeEntry("/FontDescriptor", this.fontDescriptor.getReference());
        pdfWriter.writeEntry("/Encoding", "/WinAnsiEncoding");
        pdfWriter.endDictionary();
        pdfWriter.endObject();
    }

    abstract String getSubtype();

    protected boolean[] getUsedChars() {
        return this.usedChars;
    }

    protected void setUsedChars(boolean[] usedChars) {
        this.usedChars = usedChars;
    }

    protected void setFirstChar(char c) {
        this.firstChar = c;
    }

    protected void setFontDescriptor(FontDescriptor fontDescriptor) {
        this.fontDescriptor = fontDescriptor;
    }
}
