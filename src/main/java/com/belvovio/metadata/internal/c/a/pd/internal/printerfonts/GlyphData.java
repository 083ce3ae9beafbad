/*
 * Abstract base for glyph records: subclasses decide validity, while this class holds the raw
 * bytes, an extent, an index and a kind.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public abstract class GlyphData {

    protected int index;
    protected byte[] data;
    protected int extent;
    protected GlyphFormat format;
    protected FontClass kind;

    /**
     * Index starts at -1 and kind at UNKNOWN until they are set; the format is fixed here because
     * it has no setter.
     */
    public GlyphData(GlyphFormat format) {
        this.index = -1;
        this.kind = FontClass.UNKNOWN;
        this.format = format;
    }

    public abstract boolean isValid();

    public byte[] getData() {
        return this.data;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public FontClass getKind() {
        return this.kind;
    }

    public void setKind(FontClass kind) {
        this.kind = kind;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getExtent() {
        return this.extent;
    }

    public void setExtent(int extent) {
        this.extent = extent;
    }
}
