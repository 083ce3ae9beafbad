/*
 * Holds one font face's names, style flags, metrics and character map, and measures text widths
 * from glyph advances. Names and aliases come from a Holder through load, while metrics, the
 * character map, outlines and flags are set one by one through setters. Measuring walks the
 * string, sums each character's advance width in font units through the character map, and scales
 * the sum to the requested point size using unitsPerEm. The font id is also the key under which
 * FontFamily files the face and matches it against a style.
 */
package com.belvovio.metadata.internal.formats.image.psd.internal.fonts;

public class FontInfo {
    private String familyName;
    private String styleName;
    private String fullName;
    private String postScriptName;

    private boolean bold;
    private boolean italic;

    private short flags;

    private byte[] rawData;

    private CharacterMap charMap;
    private int fontId;
    private int unitsPerEm;
    private int ascent;
    private int descent;
    private int lineGap;

    private int weight;
    private int width;
    private int slant;

    private int xMin;
    private int yMin;
    private int xMax;

    private float fontSize;

    public String getFamilyName() {
        return familyName;
	}

    public String getStyleName() {
        return styleName;
	}

    public String getFullName() {
        return fullName;
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    public CharacterMap getCharMap() {
        return charMap;
    }

    public void setCharMap(CharacterMap value) {
        this.charMap = value;
    }

    /**
     * FontFamily.addFace reads this id as its key when the face is added. Changing the id
     * afterwards leaves the face filed under the old key.
     */
    public int getFontId() {
        return this.fontId;
    }

    public void setFontId(int value) {
        this.fontId = value;
    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int value) {
        this.unitsPerEm = value;
    }

    public int getAscent() {
        return ascent;
    }

    public void setAscent(int value) {
        this.ascent = value;
    }

    public int getDescent() {
        return descent;
    }

    public void setDescent(int value) {
        this.descent = value;
    }

    public int getLineGap() {
        return lineGap;
    }

    public void setLineGap(int value) {
        this.lineGap = value;
    }

    private int xHeight;
    private int capHeight;
    private int underlinePos;
    private int underlineThickness;
    private int strikeoutPos;
    private int strikeoutThickness;
    private short reserved1 = 0;
    private short reserved2 = 0;

    public void setXHeight(int value) {
        xHeight = value;
    }

    public void setCapHeight(int value) {
        capHeight = value;
    }

    public void setUnderlinePos(int value) {
        underlinePos = value;
    }

    public void setUnderlineThickness(int value) {
        underlineThickness = value;
    }

    public void setStrikeoutPos(int value) {
        strikeoutPos = value;
    }

    public void setStrikeoutThickness(int value) {
        strikeoutThickness = value;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int value) {
        this.weight = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getSlant() {
        return slant;
    }

    public void setSlant(int value) {
        this.slant = value;
    }

    public int getXMin() {
        return xMin;
    }

    public void setXMin(int value) {
        this.xMin = value;
    }

    public int getYMin() {
        return yMin;
    }

    public void setYMin(int value) {
        this.yMin = value;
    }

    public int getXMax() {
        return xMax;
    }

    public void setXMax(int value) {
        this.xMax = value;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float value) {
        this.fontSize = value;
    }

    /**
     * s must be non-null, because its length is read before anything else.
     */
    public float measureString(String s, float pointSize) {
        return measureRange(s, 0, s.length(), pointSize);
    }

    /**
     * Sums the advance widths of the characters from startIndex up to startIndex + length, cutting
     * the end at the string's length, then scales the total. A negative or zero length leaves the
     * total at zero. A negative startIndex makes charAt throw.
     */
    public float measureRange(String s, int startIndex, int length, float pointSize) {
        int maxIndex = startIndex + length;
        if (maxIndex > s.length())
            maxIndex = s.length();

        int totalWidth = 0;
        for (int i = startIndex; i < maxIndex; i++) {
            totalWidth += getCharWidth(s.charAt(i));
        }

        return scaleToSize(totalWidth, pointSize);
    }

    /**
     * The character map must be set before any measuring, otherwise this call fails with
     * NullPointerException.
     */
    private int getCharWidth(char c) {
        Glyph glyph = charMap.getGlyph(c);
        return glyph.getAdvanceWidth();
    }

    /**
     * Converts a length in font units to points, which works out to n * pointSize / unitsPerEm,
     * computed as a division by units per point. With unitsPerEm 2048 and pointSize 12,
     * unitsPerPoint is about 170.67, so 1024 units scale to 6. A zero unitsPerEm gives a
     * non-finite float result. A zero pointSize makes unitsPerPoint Infinity, so the result is 0.
     */
    public float scaleToSize(float n, float pointSize) {
        float unitsPerPoint = unitsPerEm / pointSize;
        return n / unitsPerPoint;
    }

    /**
     * Fills the four names by lookups on the holder with ids 1, 2, 4 and 6; the last one uses
     * findName instead of getName. It keeps the array from holder.getNames(1) as the aliases that
     * hasAlias searches.
     */
    public void load(Holder holder) {
        familyName = holder.getName(1);
        styleName = holder.getName(2);
        fullName = holder.getName(4);
        postScriptName = holder.findName(6);

        aliases = holder.getNames(1);
    }

    /**
     * Searches the aliases linearly, comparing with StringUtils.areEqual. load must run first,
     * since aliases stays null until then and the loop would throw.
     */
    public boolean hasAlias(String alias) {
        for (String alias1 : aliases) {
            if (com.belvovio.metadata.internal.formats.image.psd.internal.text.StringUtils.areEqual(alias1, alias)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Assigned only by load.
     */
    private String[] aliases;

    private Atan2Function metricsTable;

    Atan2Function getMetricsTable() {
        return metricsTable;
    }

    void setMetricsTable(Atan2Function value) {
        metricsTable = value;
    }

    private boolean fixedPitch;

    void setFixedPitch(boolean value) {
        fixedPitch = value;
    }

    public boolean isBold() {
        return bold;
    }

    /**
     * Bold and italic can be written only from this package, while their getters are public.
     */
    void setBold(boolean value) {
        bold = value;
    }

    public boolean isItalic() {
        return italic;
    }

    void setItalic(boolean value) {
        italic = value;
    }

    private FontOutlines outlines;

    public FontOutlines getOutlines() {
        return outlines;
    }

    public void setOutlines(FontOutlines value) {
        outlines = value;
    }

    public void setRawData(byte[] value) {
        rawData = value;
    }

    public void setFlags(short value) {
        flags = value;
    }
}
