/*
 * Holds the names, metrics and flags of one parsed font and measures text with them.
 * TrueTypeSubsetter.buildFontInfo fills an instance through the setters and readNames, and
 * loadFont then attaches the FontSource. The measuring methods sum per-glyph widths from the
 * encoding, which are in font units, and convert them to sizes by dividing by units per em. The
 * encoding must be set before any measurement, and readNames must run before hasName, because
 * neither is null-checked.
 */
package com.aspose.tasks.private_.fonts;

import com.aspose.tasks.private_.runtime.Guid;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.util.CommonUtils;

public class FontInfo {
    /**
     * Every name with id 1 that readNames gathered. hasName searches this array, so it stays null
     * until readNames runs.
     */
    private String[] names;
    private String familyName;
    private String subfamilyName;
    private String fullName;
    private String postScriptName;
    /**
     * Where the font bytes come from. getFileName reads it, and TrueTypeSubsetter reopens it
     * whenever it subsets or copies this font.
     */
    private FontSource source;
    private FontEncoding encoding;
    private int weightClass;
    private int unitsPerEm;
    private int ascender;
    private int descender;
    private int lineGap;
    private int italicAngle;
    private int capHeight;
    private int underlinePosition;
    private int underlineThickness;
    private int xHeight;
    private int spareMetric;
    /**
     * buildFontInfo fills these three raw values and styleFlags from the head table's xMin, yMin,
     * xMax and yMax.
     */
    private int underlinePositionRaw;
    private int underlineThicknessRaw;
    private int xHeightRaw;
    private int styleFlags;
    private short flagsShort;
    private short firstShort = 0;
    private short secondShort = 0;
    private int maxAdvance;
    private int minAdvance;
    private float scale;
    private byte[] rawData;
    private boolean hasCffOutline;
    private CategoryFunction outlineData;
    private boolean hasFlagC;
    private boolean hasFlagB;

    /**
     * Gets font family name.
     * Name is One of the String properties from Names table.
     */
    public String getFamilyName() {
        return familyName;
    }

    /**
     * Gets font subfamily name.
     * Name is One of the String properties from Names table.
     */
    public String getSubfamilyName() {
        return subfamilyName;
    }

    /**
     * Gets font full name.
     * Name is One of the String properties from Names table.
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Gets font PostScript name.
     * Name is One of the String properties from Names table.
     */
    public String getPostScriptName() {
        return postScriptName;
    }

    /**
     * Gets font file name.
     * For a font not read from a file, the name is built from a hash of the
     * family name and the weight class.
     */
    public String getFileName() {
        // A font with no source gets null rather than a generated name.
        if (getSource() == null) {
            return null;
        }
        if (getSource() instanceof FileFontSource) {
            return ((FileFontSource) getSource()).getFileName();
        }
        return computeFileName();
    }


    /**
     * Gets/Sets font encoding.
     */
    public FontEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(FontEncoding value) {
        encoding = value;
    }

    /**
     * Gets font weight class.
     * Bit 1 marks a bold and bit 2 an italic subfamily.
     */
    public int getWeightClass() {
        return weightClass;
    }

    public void setWeightClass(int value) {
        weightClass = value;
    }

    /**
     * Units per em.
     */
    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int value) {
        unitsPerEm = value;
    }

    /**
     * Gets the ascender, taken from the hhea, OS/2 or head table.
     */
    public int getAscender() {
        return ascender;
    }

    public void setAscender(int value) {
        ascender = value;
    }

    /**
     * Gets the descender, taken from the hhea, OS/2 or head table.
     */
    public int getDescender() {
        return descender;
    }

    public void setDescender(int value) {
        descender = value;
    }

    /**
     * Gets Ascender + Descender.
     */
    public int getLineHeight() {
        // buildFontInfo stores the descender as a positive distance below the baseline, so the sum
        // is the full extent. With ascender 1854 and descender 434 this returns 2288.
        return ascender + descender;
    }

    /**
     * Gets the line gap, taken from the hhea, OS/2 or head table.
     */
    public int getLineGap() {
        return this.lineGap;
    }

    public void setLineGap(int value) {
        this.lineGap = value;
    }

    public void setItalicAngle(int value) {
        this.italicAngle = value;
    }

    public int getXHeight() {
        return this.xHeight;
    }

    /**
     * x height.
     */
    public void setXHeight(int value) {
        this.xHeight = value;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(int value) {
        capHeight = value;
    }

    public void setSpareMetric(int value) {
        spareMetric = value;
    }

    public int getUnderlinePositionRaw() {
        return underlinePositionRaw;
    }

    public void setUnderlinePositionRaw(int value) {
        underlinePositionRaw = value;
    }

    public void setUnderlinePosition(int value) {
        underlinePosition = value;
    }

    public int getUnderlineThicknessRaw() {
        return underlineThicknessRaw;
    }

    public void setUnderlineThicknessRaw(int value) {
        underlineThicknessRaw = value;
    }

    public void setUnderlineThickness(int value) {
        underlineThickness = value;
    }

    public int getXHeightRaw() {
        return xHeightRaw;
    }

    public void setXHeightRaw(int value) {
        xHeightRaw = value;
    }

    public int getStyleFlags() {
        return styleFlags;
    }

    public void setStyleFlags(int value) {
        styleFlags = value;
    }

    public int getMaxAdvance() {
        return maxAdvance;
    }

    public void setMaxAdvance(int value) {
        maxAdvance = value;
    }

    public int getMinAdvance() {
        return minAdvance;
    }

    public void setMinAdvance(int value) {
        minAdvance = value;
    }

    /**
     * Gets the scale of this font.
     */
    public float getScale() {
        return this.scale;
    }

    public void setScale(float value) {
        this.scale = value;
    }

    /**
     * Returns size of string.
     *
     * @param text String to measure.
     * @param size Size of font.
     * @return Width of the string at the given font size.
     */
    public float measureString(String text, float size) {
        return measureString(text, 0, text.length(), size);
    }


    /**
     * Returns size of string.
     *
     * @param text  String to measure.
     * @param start Start character.
     * @param count Count of characters.
     * @param size  Size of font.
     * @return Width of the string at the given font size.
     */
    public float measureString(String text, int start, int count, float size) {
        // The end is clamped to the text length, so a count that runs past the end measures only
        // what exists. For "Hello" with start 2 and count 10, the loop sums characters 2 to 4. A
        // zero or negative count leaves the loop empty and gives 0.
        int beyond = start + count;
        if (beyond > text.length()) {
            beyond = text.length();
        }

        // Widths are summed as font units in an int and scaled only once, at the end.
        int width = 0;
        for (int i = start; i < beyond; i++) {
            width += charWidth(text.charAt(i));
        }

        return scaleToSize(width, size);
    }

    /**
     * Returns size of character.
     *
     * @param ch   Character to measure.
     * @param size Size of font.
     * @return Width of the character at the given font size.
     */
    public float measureChar(char ch, float size) {
        return scaleToSize(charWidth(ch), size);
    }

    private int charWidth(char ch) {
        // The encoding maps the character to glyph info whose width is in font units, so an
        // encoding must have been set first.
        int metricValue = encoding.getGlyphInfo(ch).getWidth();
        return metricValue;
    }

    public float scaleToSize(float metricValue, float size) {
        // Divides the font-unit value by units per em over size. For example, 1000 units at size
        // 12 with 2048 units per em gives 1000 / (2048 / 12), about 5.86.
        float sizeInPixels = (float) (metricValue /
                (getUnitsPerEm() / size));
        return sizeInPixels;
    }

    public void readNames(Atan2Function names) {
        // Ids 1, 2 and 4 are read with getName and id 6 with findName. All names with id 1 are
        // kept for hasName.
        familyName = names.getName(1);
        subfamilyName = names.getName(2);
        fullName = names.getName(4);
        postScriptName = names.findName(6);

        this.names = names.getAllNames(1);
    }

    public boolean hasName(String name) {
        // Each stored name is compared with CommonUtils.areEqual. The for-each loop throws
        // NullPointerException if readNames has not run yet.
        for (String n : this.names) {
            if (CommonUtils.areEqual(n, name)) {
                return true;
            }
        }
        return false;
    }

    public CategoryFunction getOutlineData() {
        return outlineData;
    }

    public void setOutlineData(CategoryFunction value) {
        outlineData = value;
    }

    public boolean getFlagCGetter() {
        return hasFlagC;
    }

    public void setFlagC(boolean value) {
        hasFlagC = value;
    }

    /**
     * Gets true if the font has a CFF table.
     */
    public boolean hasCff() {
        return hasCffOutline;
    }

    public void setCffOutline(boolean value) {
        hasCffOutline = value;
    }

    public boolean getFlagBGetter() {
        return hasFlagB;
    }

    public void setFlagB(boolean value) {
        hasFlagB = value;
    }

    public FontSource getSource() {
        return source;
    }

    public void setSource(FontSource source) {
        this.source = source;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setFlagsShort(short value) {
        flagsShort = value;
    }

    private String computeFileName() {
        // The 16 bytes hold the family name's hash code in the first four, the weight class in the
        // next four and zeros in the rest, so fonts sharing both values get the same name. The
        // bytes are formatted as a Guid in "D" form, with the otf extension for a CFF outline and
        // ttf otherwise. The family name must not be null, because its hashCode is called.
        byte[] raw = new byte[16];

        // Hash code for font name
        CommonUtils.writeInt(getFamilyName().hashCode(), raw, 0);

        // Weight class
        CommonUtils.writeInt(getWeightClass(), raw, 4);

        String family = new Guid(raw).toString("D");
        String ext = hasCffOutline ? "otf" : "ttf";
        String filename = StringFormatter.format("{0}.{1}", new Object[]{family, ext});
        return filename;
    }
}
