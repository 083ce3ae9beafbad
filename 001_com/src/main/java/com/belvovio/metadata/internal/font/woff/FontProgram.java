/*
 * Builds glyphs for a CFF font on demand from a main font, optional sub-fonts, a cmap and a
 * metrics provider. getGlyph accepts index ids directly and resolves name keys through the cmap's
 * name map, first to a character and then to a glyph index. getGlyphByIndex picks the main font or
 * a sub-font, reads the glyph's byte range from that font's CFF index, and runs the charstring
 * interpreter to fill a new Glyph. setMainFont must be called before any glyph, count, pitch or
 * metric query.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.math.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList;

public class FontProgram extends FontProgramBase {
    private String fontName;
    private String encodingName;
    private String path;
    private Rectangle2 mainFont;
    private Rectangle2[] subFonts;
    private int fileIndex;
    private MetricsProvider metricsProvider;
    private GlyphTable glyphTable;
    private CmapTable cmapTable;
    private FontDefinition owner;
    private NameRecordList parentRef;
    private NameRecordList childRef;
    private ObjectList<Integer> glyphIndices;

    private Object fontLock = new Object();
    private Object metricsLock = new Object();

    /**
     * MetricsProvider and CmapTable receive this instance, so they see fonts that are set later
     * through setMainFont and setSubFonts.
     */
    FontProgram(FontDefinition owner) {
        this.metricsProvider = new MetricsProvider(this);
        this.glyphTable = new GlyphTable();
        this.cmapTable = new CmapTable(this);
        this.owner = owner;
        this.fileIndex = 0;
        this.glyphIndices = new ObjectList<Integer>();
    }

    GlyphTable getGlyphTable() {
        return this.glyphTable;
    }

    Rectangle2[] getSubFonts() {
        return this.subFonts;
    }

    void setSubFonts(Rectangle2[] value) {
        this.subFonts = value;
    }

    Rectangle2 getMainFont() {
        return this.mainFont;
    }

    void setMainFont(Rectangle2 value) {
        this.mainFont = value;
    }

    ObjectList<Integer> getGlyphIndices() {
        return this.glyphIndices;
    }

    @Override
    public FontType getFontType() {
        return FontType.CFF;
    }

    void setEncodingName(String value) {
        this.encodingName = value;
    }

    @Override
    public String getFontName() {
        return this.fontName;
    }

    void setFontName(String value) {
        this.fontName = value;
    }

    @Override
    void setParentRef(NameRecordList parentRef) {
        this.parentRef = parentRef;
    }

    @Override
    void setChildRef(NameRecordList childRef) {
        this.childRef = childRef;
    }

    /**
     * Each new path recomputes fileIndex through the inherited getFileIndex.
     */
    void setPath(String fontPath) {
        this.path = fontPath;
        this.fileIndex = this.getFileIndex(this.path);
    }

    public boolean isFixedPitch() {
        return this.getMainFont().getOwnerTable().isFixedPitch();
    }

    @Override
    public int getGlyphCount() {
        return this.getMainFont().getGlyphTable().getCount();
    }

    @Override
    public FontMetrics getMetricsProvider() {
        return this.metricsProvider;
    }

    public CmapSource getCmapTable() {
        return this.cmapTable;
    }

    @Override
    public FontDefinition getOwner() {
        return this.owner;
    }

    /**
     * Index ids are checked first, then name keys; any other GlyphId type throws FontException.
     */
    @Override
    public Glyph getGlyph(GlyphId glyphId) {
        GlyphIndexId indexId;
        if ((indexId = ColorMath.tryCast(glyphId, GlyphIndexId.class)) != null) {
            return this.getGlyphByIndex(indexId.getIndex());
        }
        GlyphKey key;
        if ((key = ColorMath.tryCast(glyphId, GlyphKey.class)) != null) {
            return this.getGlyphByName(key.getName());
        }

        throw new FontException("String name Glyph ID is not supported for this font type.");
    }

    /**
     * Returns null when the name is not in the cmap's name map.
     */
    public Glyph getGlyphByName(String glyphName) {
        int glyphIndex;
        if ((glyphIndex = this.findGlyphIndex(glyphName)) != -1) {
            return this.getGlyphByIndex(glyphIndex);
        }

        return null;
    }

    /**
     * A name maps to a character in the cmap map, the character maps to a GlyphIndexId through
     * getGlyphId, and that gives the index; the result is -1 when the name is absent.
     */
    int findGlyphIndex(String glyphName) {
        CmapTable cmapLookup;
        if ((cmapLookup = ColorMath.tryCast(this.getCmapTable(), CmapTable.class)) != null) {
            CmapMap map;
            if ((map = cmapLookup.getMap()).containsKey(glyphName)) {
                return (int) ((GlyphIndexId) this.getCmapTable().getGlyphId((char) map.get(glyphName))).getIndex();
            }
        }

        return -1;
    }

    public Glyph getGlyphByIndex(long glyphIndex) {
        // pick the sub-font selected for this glyph, if any
        Rectangle2 currentFont = this.getMainFont();
        // The font index is read unsigned: a byte of 0xFF means 255, and any value at or beyond
        // the sub-font count falls back to the main font.
        if (this.subFonts != null && this.subFonts.length != 0) {
            byte fontIndex = this.getMainFont().getEncoding().getFontIndex((int) glyphIndex);
            if ((fontIndex & 0xFF) < this.subFonts.length) {
                currentFont = this.subFonts[fontIndex & 0xFF];
            }
        }
        // The scale comes from the chosen font, so glyphs taken from a sub-font use that
        // sub-font's scale.
        double scale = FontMath.computeScale(currentFont);

        int[] currentOffset = {0};
        int[] count = {0};
        CffIndex cffGlyph = currentFont.getGlyphTable();
        // getRange returns the glyph's offset and length through the two one-element arrays.
        cffGlyph.getRange((int) glyphIndex, currentOffset, count);
        int offset = currentOffset[0];
        int length = count[0];
        // The holder passes interpreter output into the glyph, and its geometry scale must be set
        // before execute runs.
        CharStringInterpreter interpreter = new CharStringInterpreter(currentFont.getOwnerTable().getDepth());
        Glyph glyph = new Glyph();
        GlyphEntryHolder holder = new GlyphEntryHolder(interpreter, this, currentFont, glyph);
        interpreter.setHandler(holder);
        holder.getGeometry().setScale(scale);
        interpreter.execute(new ByteRange(cffGlyph.getData(), offset, length));

        // The inherited glyphCache is flushed after each glyph is built.
        glyphCache.flush();
        return glyph;
    }
}
