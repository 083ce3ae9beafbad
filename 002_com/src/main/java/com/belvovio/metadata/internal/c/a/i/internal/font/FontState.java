/*
 * Holds the parsed state of one Type 1 font: glyph map, encoding, subroutines, font matrix,
 * bounding box, data stream and raw bytes. The constructor creates every component object up
 * front, so the component getters return non-null objects that callers fill in place, while name
 * and data stay null until set. Type1Font reads the character map and stream through these getters
 * to decode glyphs, and Type1FontMetrics reads the font matrix from here.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

class FontState {
    private CharStringTable charStringTable;
    private EncodingTable encoding;
    private String name;
    @Deprecated
    private PrivateDictionary privateDict;
    private int unitsPerEm;
    private int flags;
    private FontMatrixValues fontMatrix;
    private FontBBox fontBBox;
    private int italicAngle;
    private SubrList subrs;
    private double strokeWidth;
    private DataStream stream;
    private CharMap cmap;
    private byte[] data;

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public FontState() {
        this.charStringTable = new CharStringTable();
        this.encoding = new EncodingTable();
        this.privateDict = new PrivateDictionary();
        this.fontMatrix = new FontMatrixValues();
        this.fontBBox = new FontBBox();
        this.subrs = new SubrList();
        this.stream = new DataStream();
        this.cmap = new CharMap();
        // Six values a b c d e f of an affine matrix; 1 0 0 1 0 0 is the identity, which stays in
        // place until a loaded font supplies its own matrix.
        this.fontMatrix.setValues(new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0});
        // All-zero box (left, bottom, right, top) until the real bounds are stored.
        this.fontBBox.setValues(new double[]{0.0, 0.0, 0.0, 0.0});
    }

    public EncodingTable getEncoding() {
        return this.encoding;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setUnitsPerEm(int value) {
        this.unitsPerEm = value;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public FontMatrixValues getFontMatrix() {
        return this.fontMatrix;
    }

    public FontBBox getFontBBox() {
        return this.fontBBox;
    }

    public void setItalicAngle(int value) {
        this.italicAngle = value;
    }

    public SubrList getSubrs() {
        return this.subrs;
    }

    public void setStrokeWidth(double value) {
        this.strokeWidth = value;
    }

    public DataStream getStream() {
        return this.stream;
    }

    public CharMap getCmap() {
        return this.cmap;
    }
}
