/*
 * Holds one font's names, flags and integer metrics, and measures text with them. readNameTable
 * fills the names and the alias list, the setters fill the metrics, and the measure methods add up
 * per-character advances from the FontMetrics object and scale the total through toPoints.
 * getFileName gives either the path of a file-based source or a name derived from the font name
 * and ascent. setMetrics must run before any measuring, and readNameTable before hasAlias, because
 * both read fields that start out null.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.render.core.base.port.system.Guid;
import com.belvovio.metadata.internal.render.core.base.port.system.MessageFormatter;

public class FontDescriptor {
    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getCopyright() {
        return copyright;
    }

    /**
     * Returns null when no source is set, the source's path when it is a FileFontSource, and
     * otherwise a name from generateFileName, which needs a non-null font name.
     */
    public String getFileName() {
        if (getFontSource() == null) {
            return null;
        }

        return getFontSource() instanceof FileFontSource ? ((FileFontSource) getFontSource()).getPath() : generateFileName();
    }

    public FontMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(FontMetrics value) {
        metrics = value;
    }

    public int getAscent() {
        return ascent;
    }

    public void setAscent(int value) {
        ascent = value;
    }

    public int getDescent() {
        return descent;
    }

    public void setDescent(int value) {
        descent = value;
    }

    public int getLineGap() {
        return lineGap;
    }

    public void setLineGap(int value) {
        lineGap = value;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(int value) {
        capHeight = value;
    }

    public int getXHeight() {
        return xHeight;
    }

    public void setXHeight(int value) {
        xHeight = value;
    }

    public void setWeight(int value) {
        weight = value;

    }

    public void setFlags(int value) {
        flags = value;
    }

    public void setStemH(int value) {
        stemH = value;
    }

    public void setMaxWidth(int value) {
        maxWidth = value;
    }

    public void setMissingWidth(int value) {
        missingWidth = value;
    }

    public void setLeading(int value) {
        leading = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getGlyphCount()
    {
        return glyphCount;
    }

    public void setGlyphCount(int value)
    {
        glyphCount = value;
    }

    public int getMinX()
    {
        return minX;
    }

    public void setMinX(int value)
    {
        minX = value;
    }

    public int getMaxY()
    {
        return maxY;
    }

    public void setMaxY(int value)
    {
        maxY = value;
    }

    public int getMinY()
    {
        return minY;
    }

    public void setMinY(int value)
    {
        minY = value;
    }


    public float getSize() {
        return size;
    }

    public void setSize(float value) {
        size = value;
    }

    /**
     * Measures the whole string; a null text throws when its length is read.
     */
    public float measureString(String text, float size) {
        return measureSubstring(text, 0, (int)text.length(), size);
    }

    /**
     * Adds the integer advances from pos up to pos + len and converts the total once. A range that
     * runs past the end is cut at the text length; a negative pos makes charAt throw.
     */
    public float measureSubstring(String text, int pos, int len, float size)
    {
        int width = 0;
        int limit = pos + len;

        if (limit > text.length())
            limit = text.length();

        for (int i = pos; i < limit; ++i)
            width += getAdvance(text.charAt(i));

        return toPoints((float)width, size);
    }

    public float measureChar(char ch, float size) {
        return toPoints((float) getAdvance(ch), size);
    }

    /**
     * Looks the character up in metrics, so a descriptor without metrics throws here.
     */
    private int getAdvance(char ch) {
        return metrics.charMetrics(ch).getAdvance();
    }

    /**
     * size / (descent / fontSize) equals size * fontSize / descent, so 1000 units with descent 500
     * at font size 12 gives 24. The division is in float, so a descent of zero gives an infinite
     * result, or NaN when size is also zero.
     */
    public float toPoints(float size, float fontSize)
    {
        return size / (getDescent() / fontSize);
    }

    public void readNameTable(HintObject tt) {
        fontName = tt.readString(1);
        familyName = tt.readString(2);
        styleName = tt.readString(4);
        copyright = tt.readStringAt(6);

        aliases = tt.readStringArray(1);
    }

    /**
     * Compares ignoring case and returns at the first match; aliases is null until readNameTable
     * runs, and looping over it then throws.
     */
    public boolean hasAlias(String alias)
    {
        for (String fontAlias : aliases) {
            if (StringUtils.equalsIgnoreCase(fontAlias, alias)) {
                return true;
            }
        }

        return false;
    }

    public Canvas2 getFontFile() {
        return fontFile;
    }

    public void setFontFile(Canvas2 value) {
        fontFile = value;
    }

    public boolean isFixedPitch() {
        return isFixedPitch;
    }

    public void setFixedPitch(boolean value) {
        isFixedPitch = value;
    }

    public boolean isOpenType() {
        return isOpenType;
    }

    public void setOpenType(boolean value) {
        isOpenType = value;
    }

    public boolean isStrikeout() {
        return isStrikeout;
    }

    public void setStrikeout(boolean value) {
        isStrikeout = value;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean value) {
        isItalic = value;
    }

    public FontSource getFontSource() {
        return fontSource;
    }

    public void setFontSource(FontSource fontSource) {
        this.fontSource = fontSource;
    }

    private String fontName;



    private String familyName;


    private String styleName;


    private String copyright;


    private FontMetrics metrics;


    /**
     * Alternate names checked by hasAlias; only readNameTable assigns them.
     */
    private String[] aliases;


    private Canvas2 fontFile;


    private boolean isOpenType;


    private boolean isItalic;


    private boolean isStrikeout;


    private boolean isFixedPitch;

    private int ascent;
    private int descent;
    private int lineGap;
    private int capHeight;
    private int xHeight;
    private int  weight;
    private int leading;

    private int flags;
    private int stemH;
    private int maxWidth;
    private int missingWidth;

    private int width;

    private int glyphCount;
    private int minX;
    private int maxY;
    private int minY;

    /**
     * The measure methods take their own size argument and never read this field.
     */
    private float size;

    private FontSource fontSource;

    /**
     * Puts the font name's hash code at offset 0 and the ascent at offset 4 of a 16-byte buffer,
     * leaving the other eight bytes zero, then formats it as a Guid in the "D" form with an otf or
     * ttf extension, so one name and ascent pair always yields the same buffer.
     */
    private String generateFileName() {
        byte[] guidBuffer = new byte[16];
        StringUtils.putInt(getFontName().hashCode(), guidBuffer, 0);
        StringUtils.putInt((int) getAscent(), guidBuffer, 4);

        String guid = new Guid(guidBuffer).format("D");
        String extension = isOpenType
                ? "otf"
                : "ttf";

        return MessageFormatter.format("{0}.{1}", new Object[]{guid, extension});
    }
}
