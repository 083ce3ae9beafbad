/*
 * Base for simple fonts that track which character codes from 0 to 255 a document uses, then write
 * the font dictionary, its widths array and its descriptor. markUsedChars flags codes and widens
 * the first and last range. On save, accept2 builds a fresh width array from that range inside
 * writeFontDictionary, then writes the widths and descriptor objects. The descriptor must
 * therefore be set before saving.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.WidthArray;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class FontBase extends PdfFont {
    /**
     * Highest code tracked and used as an array index, so usedChars needs at least MAX_CHAR + 1
     * entries.
     */
    public static int MAX_CHAR = 255;
    private boolean[] usedChars;
    private char firstChar;
    private char lastChar = '\0';
    private com.belvovio.metadata.internal.c.a.pd.internal.fonts2.FontDescriptor descriptor;
    private WidthArray widths;

    protected FontBase(PdfDocument document, int fontType, FontInfo fontDescriptor, int flags) {
        super(document, fontType, fontDescriptor, flags);
    }

    /**
     * Characters above MAX_CHAR are skipped. For example, with lastChar at 0, marking "AC" flags
     * codes 65 and 67 and raises lastChar to 67, while 66 stays unflagged.
     */
    public void markUsedChars(String text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch <= MAX_CHAR) {
                this.getUsedChars()[ch] = true;
                if (ch < this.getFirstChar()) {
                    this.setFirstChar(ch);
                }

                if (ch > this.getLastChar()) {
                    this.setLastChar(ch);
                }
            }
        }
    }

    @Override
    public void accept2(PdfObjectWriter writer) {
        // Must run first, because writeFontDictionary creates the WidthArray that the next line
        // writes.
        this.writeFontDictionary(writer);
        this.widths.accept2(writer);
        this.descriptor.accept2(writer);
    }

    /**
     * Marks every code from 0 to MAX_CHAR as used, so the full range is written.
     */
    public void resetRange() {
        this.firstChar = 0;
        this.lastChar = (char) MAX_CHAR;
        for (int i = 0; i <= this.lastChar; ++i) {
            this.usedChars[i] = true;
        }
    }

    /**
     * Emits one space-separated entry per code from firstChar to lastChar: the scaled metric width
     * for used codes and 0 for the rest. For example, range 65 to 67 with 66 unused gives "[wA 0
     * wC]". If lastChar is below firstChar, the result is "[]".
     */
    public String buildWidthsArray() {
        TextBuilder widthsText = new TextBuilder();
        widthsText.append("[");
        int ch = this.firstChar;
        while (ch <= this.lastChar) {
            if (this.usedChars[ch] == true) {
                widthsText.appendValue(this.scaleToGlyphUnits(this.metrics.getCharWidths().getWidth((char) ch).getValue()));
            } else {
                widthsText.append("0");
            }

            if (ch < this.lastChar) {
                widthsText.append(" ");
            }

            ++ch;
        }

        widthsText.append("]");
        return widthsText.toString();
    }

    protected void writeFontDictionary(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", this.getSubtype());
        // Written as a name, e.g. a baseFontName of Foo gives /Foo.
        writer.writeEntry("/BaseFont", StringHelper.format("/{0}", new Object[]{this.baseFontName}));
        writer.writeEntry("/FirstChar", this.getFirstChar());
        writer.writeEntry("/LastChar", this.getLastChar());
        this.setWidths(new WidthArray(this.document, this.buildWidthsArray()));
        writer.writeEntry("/Widths", this.getWidths().getReference());
        writer.writeEntry("/FontDescriptor", this.getDescriptor().getReference());
        // The encoding entry is fixed and does not depend on the subclass.
        writer.writeEntry("/Encoding", "/WinAnsiEncoding");
        writer.endDictionary();
        writer.endObject();
    }

    public abstract String getSubtype();

    protected boolean[] getUsedChars() {
        return usedChars;
    }

    protected void setUsedChars(boolean[] value) {
        usedChars = value;
    }

    protected char getFirstChar() {
        return firstChar;
    }

    protected void setFirstChar(char value) {
        firstChar = value;
    }

    protected char getLastChar() {
        return lastChar;
    }

    protected void setLastChar(char value) {
        lastChar = value;
    }

    protected WidthArray getWidths() {
        return widths;
    }

    protected void setWidths(WidthArray value) {
        widths = value;
    }

    protected com.belvovio.metadata.internal.c.a.pd.internal.fonts2.FontDescriptor getDescriptor() {
        return descriptor;
    }

    protected void setDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.fonts2.FontDescriptor value) {
        descriptor = value;
    }
}
