/*
 * Holds the names, metrics and tables of one font, which are filled in through setters and
 * readNameTable, and measures text from glyph advance widths. measureString, measureStringRange
 * and measureChar sum advances from the GlyphTable in charMap and scale them by unitsPerEm and a
 * point size, so charMap and unitsPerEm must be set before measuring. getFileName uses the font
 * source's path when it is a file source and otherwise builds a name from the family name and
 * xMin.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.ConversionUtils;

public class OpenTypeFont {
    private int glyphCount;
    private boolean isOpenType;
    private boolean isFixedPitch;
    private boolean isSubsettable;
    private CmapTable cmapTable;
    /**
     * Set only by readNameTable, and null until then.
     */
    private String[] aliases;
    private String familyName;
    private String subfamilyName;
    private String fullName;
    private String postScriptName;
    private GlyphTable charMap;
    private int xMin;

    private int unitsPerEm;
    private int ascender;
    private int descender;

    private int xMax;
    private int yMin;
    private int yMax;
    private int advanceWidthMax;
    private int minLeftSideBearing;
    private int minRightSideBearing;
    private int maxExtent;
    private int caretSlopeRise;
    private int caretSlopeRun;
    private int caretOffset;
    private int metricDataFormat;
    private int numHMetrics;
    private int maxPoints;
    private float pointSize;
    private FontSource fontProgram;
    /**
     * Backs getData and setData; the array is stored and returned as given.
     */
    private byte[] isFixedPitchFlag;
    private short macStyle;

    /**
     * fsType and indexToLocFormat both stay at 0 until their setters run.
     */
    private short fsType = 0;
    private short indexToLocFormat = 0;

    public final String getFamilyName() {
        return familyName;
    }

    public final String getSubfamilyName() {
        return subfamilyName;
    }

    public final String getFullName() {
        return fullName;
    }

    public final String getPostScriptName() {
        return postScriptName;
    }

    /**
     * Returns null when there is no font program; a FileFontSource gives its path, and any other
     * source gives a generated name.
     */
    public final String getFileName() {
        if (this.getFontProgram() == null) {
            return null;
        }

        return TypeCast.isInstanceOf(this.getFontProgram(), FileFontSource.class)
                ? ((FileFontSource) this.getFontProgram()).getPath() : generateFileName();
    }

    public final GlyphTable getCharMap() {
        return charMap;
    }

    public final void setCharMap(GlyphTable value) {
        charMap = value;
    }

    public final int getXMin() {
        return xMin;
    }

    public final void setXMin(int value) {
        xMin = value;
    }

    public int getGlyphCount() {
        return glyphCount;
    }

    public void setGlyphCount(int value) {
        glyphCount = value;
    }

    public final int getUnitsPerEm() {
        return unitsPerEm;
    }

    public final void setUnitsPerEm(int value) {
        unitsPerEm = value;
    }

    public final int getAscender() {
        return ascender;
    }

    public final void setAscender(int value) {
        ascender = value;
    }

    public final int getDescender() {
        return descender;
    }

    public final void setDescender(int value) {
        descender = value;
    }

    /**
     * Plain sum of the two stored values, so the result depends on the sign that setDescender was
     * given: 800 and 200 give 1000.
     */
    public final int getLineHeight() {
        return ascender + descender;
    }

    public final int getXMax() {
        return xMax;
    }

    public final void setXMax(int value) {
        xMax = value;
    }

    public final int getYMin() {
        return yMin;
    }

    public final void setYMin(int value) {
        yMin = value;
    }

    public final int getAdvanceWidthMax() {
        return advanceWidthMax;
    }

    public final void setAdvanceWidthMax(int value) {
        advanceWidthMax = value;
    }

    public final int getMinLeftSideBearing() {
        return minLeftSideBearing;
    }

    public final void setMinLeftSideBearing(int value) {
        minLeftSideBearing = value;
    }

    public final int getMinRightSideBearing() {
        return minRightSideBearing;
    }

    public final void setMinRightSideBearing(int value) {
        minRightSideBearing = value;
    }

    public final int getMaxExtent() {
        return maxExtent;
    }

    public final void setMaxExtent(int value) {
        maxExtent = value;
    }

    public final int getYMax() {
        return yMax;
    }

    public final void setYMax(int value) {
        yMax = value;
    }

    public final int getCaretSlopeRise() {
        return caretSlopeRise;
    }

    public final void setCaretSlopeRise(int value) {
        caretSlopeRise = value;
    }

    public final int getCaretSlopeRun() {
        return caretSlopeRun;
    }

    public final void setCaretSlopeRun(int value) {
        caretSlopeRun = value;
    }

    public final int getCaretOffset() {
        return caretOffset;
    }

    public final void setCaretOffset(int value) {
        caretOffset = value;
    }

    public final int getMetricDataFormat() {
        return metricDataFormat;
    }

    public final void setMetricDataFormat(int value) {
        metricDataFormat = value;
    }

    public final int getNumHMetrics() {
        return numHMetrics;
    }

    public final void setNumHMetrics(int value) {
        numHMetrics = value;
    }

    public final int getMaxPoints() {
        return maxPoints;
    }

    public final void setMaxPoints(int value) {
        maxPoints = value;
    }

    public final float getPointSize() {
        return this.pointSize;
    }

    public final void setPointSize(float value) {
        this.pointSize = value;
    }

    /**
     * Measures the whole string; a null string throws NullPointerException from length().
     */
    public final float measureString(String s, float pointSize) {
        return measureStringRange(s, 0, s.length(), pointSize);
    }

    /**
     * The end is clamped to the string length, so index 2 with length 10 on "abcde" sums "cde".
     * Widths are added in font units as an int, then scaled once.
     */
    public final float measureStringRange(String s, int index, int length, float pointSize) {
        int endIndex = index + length;
        if (endIndex > s.length()) {
            endIndex = s.length();
        }

        int unscaledWidth = 0;
        for (int charIndex = index; charIndex < endIndex; charIndex++) {
            unscaledWidth += getCharWidth(s.charAt(charIndex));
        }
        return scaleToPixels((float) unscaledWidth, pointSize);
    }

    public final float measureChar(char c, float pointSize) {
        return scaleToPixels((float) getCharWidth(c), pointSize);
    }

    /**
     * Looks up the glyph through the char map's default lookup and returns its advance width;
     * charMap must be set first.
     */
    private int getCharWidth(char c) {
        return this.charMap.getGlyphOrDefault(c).getAdvanceWidth();
    }

    /**
     * Divides by units per em over point size: a width of 500 with 1000 units per em at 12 points
     * gives 500 / (1000 / 12) = 6.0. A zero point size makes the divisor infinite and the result
     * 0; zero units per em makes the result infinite for a non-zero width.
     */
    public final float scaleToPixels(float value, float pointSize) {
        return value / ((float) this.getUnitsPerEm() / pointSize);
    }

    /**
     * Reads name IDs 1, 2, 4 and 6 into the family, subfamily, full and PostScript names. Only the
     * PostScript name goes through readNameFallback, and the aliases come from ID 1.
     */
    public final void readNameTable(NameTableReader reader) {
        familyName = reader.readName(1);
        subfamilyName = reader.readName(2);
        fullName = reader.readName(4);
        postScriptName = reader.readNameFallback(6);
        this.aliases = reader.readAliases(1);
    }

    /**
     * Compares the name against every alias with ConversionUtils.stringsEqual. readNameTable must
     * have run first, because iterating a null aliases array throws NullPointerException.
     */
    public final boolean hasName(String name) {
        for (String alias : aliases) {
            if (ConversionUtils.stringsEqual(alias, name)) {
                return true;
            }
        }

        return false;
    }

    public String[] getAliases() {
        return aliases;
    }

    public final CmapTable getCmapTable() {
        return cmapTable;
    }

    public final void setCmapTable(CmapTable value) {
        cmapTable = value;
    }

    public final boolean isSubsettable() {
        return isSubsettable;
    }

    public final void setSubsettable(boolean value) {
        isSubsettable = value;
    }

    public final boolean isOpenType() {
        return isOpenType;
    }

    public final void setOpenType(boolean value) {
        isOpenType = value;
    }

    public final boolean isFixedPitch() {
        return isFixedPitch;
    }

    public final void setFixedPitch(boolean value) {
        isFixedPitch = value;

    }

    public final FontSource getFontProgram() {
        return fontProgram;
    }

    public final void setFontProgram(FontSource value) {
        this.fontProgram = value;
    }

    /**
     * Delegates to the cmap table, so cmapTable must be set first.
     */
    public final boolean hasCmap() {
        return this.cmapTable.hasWindowsUnicodeSubtable();
    }

    public final byte[] getData() {
        return isFixedPitchFlag;
    }

    public final void setData(byte[] value) {
        isFixedPitchFlag = value;
    }

    public final short getMacStyle() {
        return macStyle;
    }

    public final void setMacStyle(short value) {
        macStyle = value;
    }

    /**
     * Writes the family name's hash into bytes 0-3 and xMin into bytes 4-7 of a 16-byte buffer,
     * then formats it with ByteFormatter using "D". It adds "otf" when isOpenType is set, else
     * "ttf". Fonts with the same family name and xMin get the same name, and a null family name
     * throws NullPointerException.
     */
    private String generateFileName() {
        byte[] guidBuffer = new byte[16];
        ConversionUtils.writeInt32(this.getFamilyName().hashCode(), guidBuffer, 0);
        ConversionUtils.writeInt32(this.getXMin(), guidBuffer, 4);
        String name = new ByteFormatter(guidBuffer).format("D");
        String extension = isOpenType ? "otf" : "ttf";
        return StringHelper.format("{0}.{1}", new Object[]{name, extension});
    }

    public final short getIndexToLocFormat() {
        return indexToLocFormat;
    }

    public final void setIndexToLocFormat(short value) {
        this.indexToLocFormat = value;
    }

    public final short getFsType() {
        return this.fsType;
    }

    public final void setFsType(short value) {
        this.fsType = value;
    }
}
