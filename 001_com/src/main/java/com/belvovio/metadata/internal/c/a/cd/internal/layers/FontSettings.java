package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.MutableTextStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.ParagraphFormatUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.Style;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.TextMarkers;

/**
 * Represents common font settings applicable within the layer model.
 */
public class FontSettings implements MutableTextStyle {

    /**
     * Represents the layer text-style's font-size.
     */
    private double fontSize;

    /**
     * Represents the index of the text-style's font in the font set.
     */
    private int fontWeight;

    /**
     * Represents the layer text-style's font-name.
     */
    private String fontName;

    /**
     * Returns a value indicating whether autoKern feature is used by text-style.
     */
    private boolean autoKern;

    /**
     * Returns the text-style's letter spacing.
     */
    private double letterSpacing;

    /**
     * Returns the text-style's spacing between selected characters.
     */
    private int tracking;

    /**
     * Returns the style's spacing between pair of characters.
     */
    private int kerning;

    /**
     * The constructor sets scaling to 1, which differs from the other spacing fields that start at
     * 0.
     */
    private int scaling;

    /**
     * Represents the layer text's style foreground color.
     */
    private final Color foregroundColor = new Color();

    /**
     * Represents the layer text's style background color.
     */
    private final Color backgroundColor = new Color();

    /**
     * Represents the layer text's bold typeface formatting.
     */
    private boolean bold;

    /**
     * Represents the layer text's italic typeface formatting.
     */
    private boolean italic;

    /**
     * Represents the layer text's underline typeface formatting.
     */
    private boolean underline;

    /**
     * Represents the layer text's strikethrough typeface formatting.
     */
    private boolean strikethrough;

    /**
     * Represents the layer text's small caps typeface formatting.
     */
    private boolean smallCaps;

    /**
     * Returns the character's superscript, subscript or normal position.
     */
    private int position;

    /**
     * Returns the text's rotation angle.
     */
    private double rotationAngle;

    /**
     * Returns the language index of the text's style.
     */
    private int language;

    /**
     * Determines whether word will be wrapped or not.
     */
    private boolean wordWrap;

    /**
     * Determines whether layer text is hidden or not.
     */
    private boolean hidden;

    /**
     * Determines whether layer text is shadowed or not.
     */
    private boolean shadow;

    /**
     * Returns the text style's offset value.
     */
    private int offset;

    /**
     * Returns the scale x value of text.
     */
    private double scaleX;

    /**
     * Returns the scale y value of text.
     */
    private double scaleY;

    /**
     * Returns the layer text's style outlined typeface formatting.
     */
    private boolean outlined;

    /**
     * Initializes a new instance of the {@link FontSettings} class.
     */
    public FontSettings() {
        fontSize = 12.0;

        autoKern = true;

        letterSpacing = 0.0;

        tracking = 0;

        kerning = 0;

        scaling = 1;

        setForegroundColor(Color.getBlack());

        setBackgroundColor(Color.getTransparent());

        bold = false;

        italic = false;

        this.underline = false;

        wordWrap = true;

        hidden = false;

        shadow = false;

        outlined = false;

        scaleX = 1;

        scaleY = 1;

        // The name goes through setFontName, so the same trimming and validation apply as for any
        // caller.
        setFontName("MyriadPro-Regular");
    }

    @Override
    public final double getFontSize() {
        return fontSize;
    }

    @Override
    public final void setFontSize(double value) {
        fontSize = value;
    }

    @Override
    public final int getFontWeight() {
        return fontWeight;
    }

    @Override
    public final String getFontName() {
        return fontName;
    }
    
    @Override
    public final void setFontName(String value) {
        // Null, empty or space-only names are rejected before being trimmed.
        if (StringHelper.isNullOrEmpty(value) || (StringHelper.trim(value, new char[]{' '})).length() == 0) {
            throw new ArgumentException2("Font name can't be NULL, empty, or whitespace.");
        }

        // Leading and trailing spaces are trimmed, along with the first character of the
        // TextMarkers prefix, so names read from a prefixed font set compare equal to plain names.
        fontName = StringHelper.trim(value, new char[]{TextMarkers.prefix.charAt(0), ' '});
    }

    @Override
    public final boolean getAutoKern() {
        return autoKern;
    }

    @Override
    public final void setAutoKern(boolean value) {
        autoKern = value;
    }

    @Override
    public final double getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public final void setLetterSpacing(double value) {
        letterSpacing = value;
    }

    @Override
    public final int getTracking() {
        return tracking;
    }

    @Override
    public final void setTracking(int value) {
        tracking = value;
    }

    @Override
    public final int getKerning() {
        return kerning;
    }

    @Override
    public final void setKerning(int value) {
        kerning = value;
    }

    @Override
    public final int getScaling() {
        return scaling;
    }

    @Override
    public final void setScaling(int value) {
        scaling = value;
    }

    @Override
    public final Color getForegroundColor() {
        // Both colors are held by value. The getters return copies, and the setters copy into the
        // final field, so changing a returned or passed Color has no effect on this style.
        return foregroundColor.Clone();
    }

    @Override
    public final void setForegroundColor(Color color) {
        color.CloneTo(foregroundColor);
    }

    @Override
    public final Color getBackgroundColor() {
        return backgroundColor.Clone();
    }

    @Override
    public final void setBackgroundColor(Color color) {
        color.CloneTo(backgroundColor);
    }

    @Override
    public final boolean getBold() {
        return bold;
    }

    @Override
    public final void setBold(boolean value) {
        bold = value;
    }

    @Override
    public final boolean getItalic() {
        return italic;
    }

    @Override
    public final void setItalic(boolean value) {
        italic = value;
    }

    @Override
    public final boolean getUnderline() {
        return underline;
    }

    @Override
    public final void setUnderline(boolean value) {
        underline = value;
    }

    @Override
    public final boolean getStrikethrough() {
        return strikethrough;
    }

    @Override
    public final void setStrikethrough(boolean value) {
        strikethrough = value;
    }

    @Override
    public final boolean getSmallCaps() {
        return smallCaps;
    }

    @Override
    public final void setSmallCaps(boolean value) {
        smallCaps = value;
    }

    @Override
    public final int getPosition() {
        return position;
    }

    @Override
    public final void setPosition(int value) {
        position = value;
    }

    @Override
    public final double getRotationAngle() {
        return rotationAngle;
    }

    @Override
    public final void setRotationAngle(double value) {
        rotationAngle = value;
    }

    @Override
    public final int getLanguage() {
        return language;
    }

    @Override
    public final void setLanguage(int value) {
        language = value;
    }

    @Override
    public final boolean getWordWrap() {
        return wordWrap;
    }

    @Override
    public final void setWordWrap(boolean value) {
        wordWrap = value;
    }

    @Override
    public final boolean getHidden() {
        return hidden;
    }

    @Override
    public final void setHidden(boolean value) {
        hidden = value;
    }

    @Override
    public final boolean getShadow() {
        return shadow;
    }

    @Override
    public final void setShadow(boolean value) {
        shadow = value;
    }

    @Override
    public final int getOffset() {
        return offset;
    }

    @Override
    public final double getScaleX() {
        return scaleX;
    }

    @Override
    public final void setScaleX(double value) {
        scaleX = value;
    }

    @Override
    public final double getScaleY() {
        return scaleY;
    }

    @Override
    public final void setScaleY(double value) {
        scaleY = value;
    }

    @Override
    public final boolean getOutlined() {
        return outlined;
    }

    @Override
    public final void setOutlined(boolean value) {
        outlined = value;
    }

    @Override
    public final void applyStyle(Style style) {
        // The argument must implement MutableTextStyle, or the cast fails.
        ParagraphFormatUtils.copyProperties(this, (MutableTextStyle) style);
    }

    @Override
    public final boolean equalsStyle(Style style) {
        return ParagraphFormatUtils.isEqual(this, style);
    }

    @Override
    public final void setFontWeight(int value) {
        fontWeight = value;
    }

    /**
     * The language code is stored in offset and read back through getOffset, while getLanguage
     * reads a separate field.
     */
    @Override
    public final void setLanguageCode(int value) {
        offset = value;
    }

}
