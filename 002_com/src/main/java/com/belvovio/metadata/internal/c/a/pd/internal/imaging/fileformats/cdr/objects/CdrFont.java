/*
 * A font entry kept by id in the document's font table, pairing a font name, which is null until
 * set, with a short encoding code stored as given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrFont extends CdrDictionaryItem {
    private String fontName;
    private short encoding;

    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String value) {
        this.fontName = value;
    }

    public final short getEncoding() {
        return this.encoding;
    }

    public final void setEncoding(short value) {
        this.encoding = value;
    }
}
