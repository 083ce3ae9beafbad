package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontMetricsHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;

/**
 * TrueType font metrics helper.
 */
public class TrueTypeFontMetrics {
    private FontDescriptor font;
    private float fontSize;
    private int fontStyle;
    private float ascent;
    private float descent;
    private float height;
    private final int fontType;
    private short weight;
    private float symbolScale;

    /**
     * Initializes a new instance of the <see cref="TrueTypeFontMetrics"/> class.
     *
     * @param fontSize      Size of the font.
     * @param fontStyle     The font style.
     * @param trueTypeFont  The true type font.
     * @param typeOfService The type of service.
     */
    public TrueTypeFontMetrics(float fontSize, int fontStyle, FontDescriptor trueTypeFont, int typeOfService) {
        if (trueTypeFont == null) {
            throw new ArgumentNullException("trueTypeFont");
        }

        this.font = trueTypeFont;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        // The pixel values are computed once, from the size given at construction. A later
        // setFontSize does not recompute ascent, descent or height.
        this.ascent = this.font.toPixels(this.font.getAscent(), this.fontSize);
        this.descent = this.font.toPixels(this.font.getDescent(), this.fontSize);
        // The stored height is the sum of ascent and descent. It is rounded and compared with line
        // spacing in getLeadingPixels.
        this.height = this.ascent + this.descent;
        this.fontType = typeOfService;
        // Only type 2 computes symbolScale. For any other type it stays 0.
        if (typeOfService == 2) {
            float unitsPerEm = FontMetricsHelper.getEmUnits(this.font) * 1000;
            float symbolHeight = FontMetricsHelper.getSymbolHeight(this.font) * 1000;
            // This is the symbol height plus 10%, divided by em units. For example, symbol 700 and
            // em 1000 give 0.77. The two *1000 factors cancel each other.
            this.symbolScale = (symbolHeight + (symbolHeight * 0.1f)) / unitsPerEm; // increase height by 10%
        }
    }

    /**
     * Initializes a new instance of the <see cref="TrueTypeFontMetrics"/> class.
     *
     * @param fontSize     Size of the font.
     * @param fontStyle    The font style.
     * @param trueTypeFont The true type font.
     */
    public TrueTypeFontMetrics(float fontSize, int fontStyle, FontDescriptor trueTypeFont) {
        this(fontSize, fontStyle, trueTypeFont, 1);
    }

    /**
     * Copies values from the specified instance.
     *
     * @param source The source to copy from.
     */
    public void copyFrom(TrueTypeFontMetrics source) {
        // fontType, weight and symbolScale are not copied. The receiver keeps its own values for
        // these.
        this.font = source.font;
        this.fontSize = source.fontSize;
        this.fontStyle = source.fontStyle;
        this.ascent = source.ascent;
        this.descent = source.descent;
        this.height = source.height;
    }

    /**
     * Gets the font.
     *
     * @return The font metrics data.
     */
    public FontDescriptor getFont() {
        return this.font;
    }

    /**
     * Gets the font style.
     *
     * @return The font style.
     */
    public int getFontStyle() {
        return this.fontStyle;
    }

    /**
     * Gets a value indicating whether this instance is bold.
     *
     * @return <c>true</c> if this instance is bold; otherwise, <c>false</c>.
     */
    public boolean isBold() {
        // Bit 1 of the style flags marks bold. The flags are independent, so bold and italic can
        // both be set.
        return (this.fontStyle & 1) != 0; // FontStyle.Bold
    }

    /**
     * Gets a value indicating whether this instance is italic.
     *
     * @return <c>true</c> if this instance is italic; otherwise, <c>false</c>.
     */
    public boolean isItalic() {
        return (this.fontStyle & 2) != 0; // FontStyle.Italic
    }

    /**
     * Gets the type of the font: 1 - normal font, 2 - symbol font.
     *
     * @return The type of the font.
     */
    public int getFontType() {
        return this.fontType;
    }

    /**
     * Gets the symbol scale.
     *
     * @return The symbol scale.
     */
    public float getSymbolScale() {
        return this.symbolScale;
    }

    /**
     * Gets the name of the font family.
     *
     * @return The name of the font family.
     */
    public String getFontName() {
        return this.font.getFamilyName();
    }

    /**
     * Gets the size of the font in pixels.
     *
     * @return The size of the font in pixels.
     */
    public float getFontSize() {
        return this.fontSize;
    }

    /**
     * Sets the size of the font in pixels.
     *
     * @param value The size of the font in pixels.
     */
    public void setFontSize(float value) {
        this.fontSize = value;
    }

    /**
     * Gets the height of the ascent line.
     *
     * @return The height of the ascent.
     */
    public float getAscent() {
        return this.ascent;
    }

    /**
     * Gets the height of the descent line.
     *
     * @return The height of the descent.
     */
    public float getDescent() {
        return this.descent;
    }

    /**
     * Gets the total height of the font. This is the sum of the <c>ascent</c> and <c>descent</c> line heights.
     *
     * @return The total height of the font.
     */
    public float getTotalHeight() {
        return this.ascent + this.descent;
    }

    /**
     * Gets the height of the ascent line in pixels.
     *
     * @return The height of the ascent line in pixels.
     */
    public int getAscentPixels() {
        return UnitConverter.roundedThousandths(this.ascent);
    }

    /**
     * Gets the height of the descent line in pixels.
     *
     * @return The height of the descent line in pixels.
     */
    public int getDescentPixels() {
        return UnitConverter.roundedThousandths(this.descent);
    }

    /**
     * Gets the height, in pixels, from one line of text to the next.
     *
     * @return The height of the line.
     */
    public int getLineSpacingPixels() {
        return this.getAscentPixels() + this.getDescentPixels();
    }

    /**
     * Gets the leading, in pixels, from the font.
     *
     * @return The leading height.
     */
    public int getLeadingPixels() {
        // Both values are rounded to pixels before subtracting, so the result can be 0 or
        // negative.
        return this.getHeightPixels() - this.getLineSpacingPixels();
    }

    /**
     * Gets the height of the font in pixels.
     *
     * @return The height of the font in pixels.
     */
    public int getHeightPixels() {
        return UnitConverter.roundedThousandths(this.height);
    }

    /**
     * Gets the height of the font.
     *
     * @return The height of the font.
     */
    public float getHeight() {
        return this.height;
    }

    /**
     * Measures the width of the specified character.
     *
     * @param ch The character to measure.
     * @return The width of the specified character, in pixels.
     */
    public float measureChar(char ch) {
        // Only symbol fonts remap symbol characters, and the remapped width is scaled by
        // symbolScale. The *1000 and /1000 cancel each other.
        if (this.fontType == 2 && CharUtils.isSymbolChar(ch)) {
            ch = CharUtils.toSymbolChar(ch);
            return this.font.measureChar(ch, this.fontSize) * 1000 * this.symbolScale / 1000;
        }

        return this.font.measureChar(ch, this.fontSize);
    }

    /**
     * Measures the width of the specified string.
     *
     * @param text The text to measure.
     */
    public float measureString(String text) {
        // For normal fonts the whole string is measured in one call. Any other type is measured
        // run by run so that symbol runs can be scaled.
        if (this.fontType == 1) {
            return this.font.measureString(text, this.fontSize);
        }

        return this.measureSubstring(text, 0, text.length());
    }

    /**
     * Measures the width of the specified substring.
     *
     * @param text   The text to measure.
     * @param start  Start index of the substring within specified string.
     * @param length Length of the substring within specified string.
     */
    public float measureSubstring(String text, int start, int length) {
        if (this.fontType == 1) {
            return this.font.measureSubstring(text, start, length, this.fontSize);
        }

        float width = 0;
        // Each run is measured separately and the widths are summed. A null text throws before the
        // iterator is created. An empty substring gives a width of 0.
        RunIterator iterator = new RunIterator(StringHelper.substring(text, start, length));
        while (iterator.hasNext()) {
            RunIterator.Run run = iterator.next();
            if (!run.isSymbol()) {
                width += this.font.measureString(run.getText(), this.fontSize) * 1000;
            } else {
                // Symbol runs are measured in upper case and scaled by the symbol scale
                width += this.font.measureString(StringHelper.toUpperInvariant(run.getText()), this.fontSize) * 1000 * this.symbolScale;
            }
        }

        // The accumulated sum was kept in thousandths, and dividing by 1000 here returns it to
        // pixels.
        return width / 1000;
    }

    /**
     * Gets the size of the string.
     *
     * @param text The string to measure.
     */
    public SizeF2 getStringSize(String text) {
        // The height is ascent plus descent and does not depend on the text, so an empty string
        // still has full height.
        return new SizeF2(this.measureString(text), this.getTotalHeight());
    }

    /**
     * Measures the character in pixels.
     *
     * @param ch The character to measure.
     */
    public int measureCharPixels(char ch) {
        return UnitConverter.roundedThousandths(this.measureChar(ch));
    }

    /**
     * Measures the string in pixels.
     *
     * @param text The string to measure.
     */
    public int measureStringPixels(String text) {
        return UnitConverter.roundedThousandths(this.measureString(text));
    }

    /**
     * Determines whether the specified name is matches 'Microsoft Sans Serif'.
     *
     * @param name The name.
     * @return <c>true</c> if the specified name is matched; otherwise, <c>false</c>.
     */
    public static boolean isMicrosoftSansSerif(String name) {
        return DataDecoder.matchesName(name, "Microsoft Sans Serif");
    }

    public short getWeight() {
        return weight;
    }

    public void setWeight(short weight) {
        this.weight = weight;
    }
}
