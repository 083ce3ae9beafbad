/*
 * Holds the names, metrics and flags read from one font, plus its glyph map, and turns character
 * advances into sizes. readNames fills the four names and the alias list from a NameTable. The
 * cmap, table directory and font file are set from outside and must be present before any method
 * that reads them runs. Widths are summed from cmap advance widths in font units and then scaled
 * by size over unitsPerEm. When the source gives no file name, the display name is generated from
 * the family name and font id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Parsed font descriptor with extracted metrics and metadata.
 */
public class FontDescriptor implements skipComments {
    private String familyName;
    private String subfamilyName;
    private String fullName;
    private String postScriptName;
    /**
     * Source of advance widths; measuring calls getEntry on it for every character, so it must be
     * set first.
     */
    private GlyphLookup cmap;
    private int fontId;
    private int unitsPerEm;
    private int ascent;
    private int descent;
    private int capHeight;
    private int stemWidth;
    private short style = 0;
    private short weight = 0;
    private int underlinePosition;
    private int underlineThickness;
    private int maxAdvance;
    private int numGlyphs;
    private int firstChar;
    private int lastChar;
    private int horizontalMetricsCount;
    private int fsType;
    private LineLinker tableDirectory;
    private boolean isEmbeddable;
    private boolean isCff;
    private boolean isSymbolic;
    private FontSource fontFile;
    private byte[] fontData;
    /**
     * Every family name from the name table in the order it was added; hasAlias needs readNames to
     * have set it.
     */
    private String[] aliases;
    private int glyphCount;
    /**
     * Cached heights used by FontMetrics2, where 0 means not yet measured.
     */
    private int capSpacingCache;
    private int xSpacingCache;
    private float floatScale;
    private short flags;

    public String getFamilyName() {
        return this.familyName;
    }

    public String getSubfamilyName() {
        return this.subfamilyName;
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getPostScriptName() {
        return this.postScriptName;
    }

    /**
     * Returns null with no font file, the source's own file name when it is a mathQuoteMap, and
     * otherwise a name built from the family name and font id.
     */
    public String getDisplayName() {
        if (this.getFontFile() == null)
            return null;
        if (this.getFontFile() instanceof mathQuoteMap)
            return ((mathQuoteMap) this.getFontFile())
                    .getFileName();
        return buildHashedName();
    }

    public Stream getFontStream() {
        return this.fontFile.getStream();
    }

    public float getScale() {
        return this.fontFile.getScale();
    }

    public GlyphLookup getCmap() {
        return this.cmap;
    }

    public void setCmap(GlyphLookup value) {
        this.cmap = value;
    }

    public int getFontId() {
        return this.fontId;
    }

    public void setFontId(int value) {
        this.fontId = value;
    }

    public int getUnitsPerEm() {
        return this.unitsPerEm;
    }

    public void setUnitsPerEm(int value) {
        this.unitsPerEm = value;
    }

    public int getAscent() {
        return this.ascent;
    }

    public void setAscent(int value) {
        this.ascent = value;
    }

    public int getDescent() {
        return this.descent;
    }

    public void setDescent(int value) {
        this.descent = value;
    }

    /**
     * Plain sum of the two stored values in font units, with no scaling.
     */
    public int getLineHeight() {
        return this.ascent + this.descent;
    }

    public int getCapHeight() {
        return this.capHeight;
    }

    public void setCapHeight(int value) {
        this.capHeight = value;
    }

    public int getStemWidth() {
        return this.stemWidth;
    }

    public void setStemWidth(int value) {
        this.stemWidth = value;
    }

    public int getUnderlinePosition() {
        return this.underlinePosition;
    }

    public void setUnderlinePosition(int value) {
        this.underlinePosition = value;
    }

    public int getUnderlineThickness() {
        return this.underlineThickness;
    }

    public void setUnderlineThickness(int value) {
        this.underlineThickness = value;
    }

    public int getMaxAdvance() {
        return this.maxAdvance;
    }

    public void setMaxAdvance(int value) {
        this.maxAdvance = value;
    }

    public int getNumGlyphs() {
        return this.numGlyphs;
    }

    public void setNumGlyphs(int value) {
        this.numGlyphs = value;
    }

    public int getFirstChar() {
        return this.firstChar;
    }

    public void setFirstChar(int value) {
        this.firstChar = value;
    }

    public int getLastChar() {
        return this.lastChar;
    }

    public void setLastChar(int value) {
        this.lastChar = value;
    }

    public int getHorizontalMetricsCount() {
        return this.horizontalMetricsCount;
    }

    public void setHorizontalMetricsCount(int value) {
        this.horizontalMetricsCount = value;
    }

    public int getFsType() {
        return this.fsType;
    }

    public void setFsType(int value) {
        this.fsType = value;
    }

    public int getGlyphCount() {
        return this.glyphCount;
    }

    public void setGlyphCount(int value) {
        this.glyphCount = value;
    }

    public int getCapSpacingCache() {
        return this.capSpacingCache;
    }

    public void setCapSpacingCache(int value) {
        this.capSpacingCache = value;
    }

    public int getXSpacingCache() {
        return this.xSpacingCache;
    }

    public void setXSpacingCache(int value) {
        this.xSpacingCache = value;
    }

    public float getFloatScale() {
        return this.floatScale;
    }

    public void setFloatScale(float value) {
        this.floatScale = value;
    }

    public float measureString(String str, float size) {
        return this.measureRange(str, 0, str.length(), size);
    }

    /**
     * Sums advance widths from offset up to offset+len, trimming the end to the string length,
     * then scales once; an offset at or past the end gives 0. Example: advances 500 and 600 with
     * unitsPerEm 1000 at size 12 give 1100 / (1000 / 12) = 13.2.
     */
    public float measureRange(String str, int offset, int len, float size) {
        int total = 0;
        int limit = offset + len;
        if (limit > str.length())
            limit = str.length();
        for (int i = offset; i < limit; i++) total += this.getCharAdvance(str.charAt(i));
        return this.scaleToSize(total, size);
    }

    public float measureChar(char ch, float size) {
        return this.scaleToSize(this.getCharAdvance(ch), size);
    }

    private int getCharAdvance(char ch) {
        CharMapEntry entry = this.cmap.getEntry(ch);
        return entry.getAdvanceWidth();
    }

    /**
     * unitsPerEm / size is float division because size is a float, so the result equals value *
     * size / unitsPerEm; e.g. 250 units at size 10 with 2000 per em give 250 / 200 = 1.25.
     */
    public float scaleToSize(float value, float size) {
        return value / (this.getUnitsPerEm() / size);
    }

    /**
     * Name ids 1, 2, 4 and 6 select family, subfamily, full and PostScript names; the first three
     * go through getName, so they are an empty string rather than null when absent, while the
     * PostScript name can be null.
     */
    public void readNames(NameTable names) {
        this.familyName = names.getName(1);
        this.subfamilyName = names.getName(2);
        this.fullName = names.getName(4);
        this.postScriptName = names.getLocalizedName(6);
        this.aliases = names.getAllNames(1);
    }

    /**
     * Reads the field once into a local and returns true on the first alias that namesEqual
     * matches; an empty list gives false.
     */
    public boolean hasAlias(String alias) {
        String[] currentAliases = this.aliases;
        for (int i = 0; i < currentAliases.length; i++) {
            String currentAlias = currentAliases[i];
            if (com.belvovio.metadata.internal.c.a.pd.internal.binary.AlignmentHelper.namesEqual(currentAlias, alias))
                return true;
        }
        return false;
    }

    public LineLinker getTableDirectory() {
        return this.tableDirectory;
    }

    public void setTableDirectory(LineLinker value) {
        this.tableDirectory = value;
    }

    public boolean isEmbeddableFlag() {
        return this.isEmbeddable;
    }

    public void setEmbeddable(boolean value) {
        this.isEmbeddable = value;
    }

    public boolean isCffFlag() {
        return this.isCff;
    }

    public void setCff(boolean value) {
        this.isCff = value;
    }

    public boolean isSymbolicFlag() {
        return this.isSymbolic;
    }

    public void setSymbolic(boolean value) {
        this.isSymbolic = value;
    }

    public FontSource getFontFile() {
        return this.fontFile;
    }

    public void setFontFile(FontSource value) {
        this.fontFile = value;
    }

    public boolean isLinked() {
        // Delegates to the table directory, which must already be set.
        return this.tableDirectory.isLinked();
    }

    public byte[] getFontData() {
        return this.fontData;
    }

    public void setFontData(byte[] value) {
        this.fontData = value;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    /**
     * Writes the family name's hash code at byte 0 and the font id at byte 4 of a 16-byte buffer,
     * formats it with GuidFactory's "D" form and appends otf for CFF fonts, ttf otherwise. Needs a
     * non-null family name, so readNames must have run.
     */
    private String buildHashedName() {
        byte[] info = new byte[16];
        com.belvovio.metadata.internal.c.a.pd.internal.binary.AlignmentHelper.writeInt32(this.getFamilyName().hashCode(), info, 0);
        com.belvovio.metadata.internal.c.a.pd.internal.binary.AlignmentHelper.writeInt32(this.getFontId(), info, 4);
        String name = new GuidFactory(info).toString("D");
        String extension = this.isCff ? "otf" : "ttf";
        return StringHelper.format("{0}.{1}", new Object[]{name, extension});
    }

    public float scaleByEm(float fontSize) {
        return this.scaleToSize(this.getDescent(), fontSize);
    }

    /**
     * Ascent in font units scaled to the given size through scaleToSize.
     */
    public float scaleByAscent(float fontSize) {
        return this.scaleToSize(this.getAscent(), fontSize);
    }

    public short getStyle() {
        return this.style;
    }

    public void setStyle(short value) {
        this.style = value;
    }

    public short getWeight() {
        return this.weight;
    }

    public void setWeight(short value) {
        this.weight = value;
    }
}
