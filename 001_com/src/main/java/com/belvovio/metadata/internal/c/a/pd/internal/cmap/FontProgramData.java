/*
 * Holds the parsed pieces of one Type 1 font program: raw bytes, subroutines, char strings, names,
 * metrics, matrix, bounding box, stem widths, hinting data and per-glyph metrics. It is a plain
 * property bag with no logic beyond its constructor. Each getter returns the stored object itself
 * and each setter replaces it, so changes made through a returned object are seen by every later
 * reader. Type1Font reads its names through getCharStrings and builds glyphs from getGlyphMetrics
 * and getHintingTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

class FontProgramData
{
    /**
     * Raw font bytes, null until setFontData is called; the object-valued fields below each start
     * as a fresh empty instance instead.
     */
    private byte[] fontData;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.SubroutineList subrs = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.SubroutineList();

    /**
     * Besides glyph programs, this object carries the font name, family name and italic angle that
     * Type1Font reads back for getFontName, getFamilyName and its style flags.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontNames charStrings = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontNames();

    private String name;

    /**
     * Reachable only through the package-private accessors below; nothing in this class reads it.
     */
    @Deprecated
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.CodeNameMap legacyEncoding = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.CodeNameMap();

    private int ascent;

    private int descent;

    /**
     * Six coefficients; the constructor overwrites this fresh instance with identity values before
     * any caller can see it.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontMatrix fontMatrix = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontMatrix();

    /**
     * Four values, all zero after construction, so a box that was never set reads as an empty
     * rectangle at the origin.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.BoundingBox fontBBox =
            new com.belvovio.metadata.internal.c.a.pd.internal.cmap.BoundingBox();

    private int capHeight;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.StemWidths stemWidths =
            new com.belvovio.metadata.internal.c.a.pd.internal.cmap.StemWidths();

    private double italicAngle;

    /**
     * Type1Font.getGlyphByIndex takes its subroutines from here, so this must be filled before any
     * glyph is built.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontInfo hintingTable = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontInfo();

    /**
     * Its entries array gives the glyph count and the index order, and its indexByName map
     * resolves glyph names to positions in that array.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphMetrics glyphMetrics = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphMetrics();

    public FontProgramData()
    {
        // default to the identity matrix and an empty bounding box
        this.fontMatrix.setValues(new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0});
        this.fontBBox.setValues(new double[]{0, 0, 0, 0});
    }

    public byte[] getFontData()
    {
        return this.fontData;
    }

    /**
     * Stores the array reference as given, so later writes to the caller's array show through
     * here.
     */
    public void setFontData(byte[] value)
    {
        this.fontData = value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.SubroutineList getSubrs()
    {
        return this.subrs;
    }

    public void setSubrs(com.belvovio.metadata.internal.c.a.pd.internal.cmap.SubroutineList value)
    {
        this.subrs = value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontNames getCharStrings()
    {
        return this.charStrings;
    }

    public void setCharStrings(com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontNames value)
    {
        this.charStrings = value;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    com.belvovio.metadata.internal.c.a.pd.internal.cmap.CodeNameMap getLegacyEncoding()
    {
        return this.legacyEncoding;
    }

    void setLegacyEncoding(com.belvovio.metadata.internal.c.a.pd.internal.cmap.CodeNameMap value)
    {
        this.legacyEncoding = value;
    }

    public int getAscent()
    {
        return this.ascent;
    }

    public void setAscent(int value)
    {
        this.ascent = value;
    }

    public int getDescent()
    {
        return this.descent;
    }

    public void setDescent(int value)
    {
        this.descent = value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontMatrix getFontMatrix()
    {
        return this.fontMatrix;
    }

    public void setFontMatrix(com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontMatrix value)
    {
        this.fontMatrix = value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.BoundingBox getFontBBox()
    {
        return this.fontBBox;
    }

    public void setFontBBox(com.belvovio.metadata.internal.c.a.pd.internal.cmap.BoundingBox value)
    {
        this.fontBBox = value;
    }

    public int getCapHeight()
    {
        return this.capHeight;
    }

    public void setCapHeight(int value)
    {
        this.capHeight = value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.StemWidths getStemWidths()
    {
        return this.stemWidths;
    }

    public void setStemWidths(com.belvovio.metadata.internal.c.a.pd.internal.cmap.StemWidths value)
    {
        this.stemWidths = value;
    }

    public double getItalicAngle()
    {
        return this.italicAngle;
    }

    public void setItalicAngle(double value)
    {
        this.italicAngle = value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontInfo getHintingTable()
    {
        return this.hintingTable;
    }

    public void setHintingTable(com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontInfo value)
    {
        this.hintingTable = value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphMetrics getGlyphMetrics()
    {
        return this.glyphMetrics;
    }

    public void setGlyphMetrics(com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphMetrics value)
    {
        this.glyphMetrics = value;
    }
}
