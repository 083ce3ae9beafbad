/*
 * Holds one set of character formatting values as plain fields behind getters and setters: font,
 * size, kerning, tracking, baseline shift, underline and strike types, caps modes, emphasis flags,
 * language, fill colour and rendering switches. The no-argument constructor sets the non-zero
 * defaults, and the copy constructor duplicates another instance field by field. isEqual is the
 * single comparison routine, and both isNotEqual and equals route through it. getStyleFlags packs
 * four of the boolean flags into a small bit mask.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.arrays.ObjectEquality;

public class CharacterStyle {

    private int fontIndex;

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int value) {
        fontIndex = value;
    }

    private double fontSize;

    public double getFontSize() {
        return fontSize;
    }

    public void setFontSize(double value) {
        fontSize = value;
    }

    private boolean autoKern;

    public boolean isAutoKern() {
        return autoKern;
    }

    public void setAutoKern(boolean value) {
        autoKern = value;
    }

    private double tracking;

    public double getTracking() {
        return tracking;
    }

    public void setTracking(double value) {
        tracking = value;
    }

    private double baselineShift;

    public double getBaselineShift() {
        return baselineShift;
    }

    public void setBaselineShift(double value) {
        baselineShift = value;
    }

    private int underlineType;

    public int getUnderlineType() {
        return underlineType;
    }

    public void setUnderlineType(int value) {
        underlineType = value;
    }

    private boolean ligatures;

    public boolean isLigatures() {
        return ligatures;
    }

    public void setLigatures(boolean value) {
        ligatures = value;
    }

    private int strikeType;

    public int getStrikeType() {
        return strikeType;
    }

    public void setStrikeType(int value) {
        strikeType = value;
    }

    private int capsMode;

    public int getCapsMode() {
        return capsMode;
    }

    public void setCapsMode(int value) {
        capsMode = value;
    }

    private boolean bold;

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    private boolean italic;

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    private boolean underline;

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    private boolean strikethrough;

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public void setStrikethrough(boolean value) {
        strikethrough = value;
    }

    private int languageId;

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int value) {
        languageId = value;
    }

    private Color fillColor;

    /**
     * Only fillColor, autoKern, ligatures and visible get explicit values here; every other field
     * starts at zero or false, so a fresh style is not bold and has font size 0 and language id 0.
     */
    public CharacterStyle() {
        fillColor = new Color();
        autoKern = true;
        ligatures = true;
        visible = true;
    }

    /**
     * Both fill-colour accessors go through Color.Clone instead of handing over the field
     * directly; setFillColor with a null argument throws NullPointerException because Clone is
     * called on it.
     */
    public Color getFillColor() {
        return fillColor.Clone();
    }

    public void setFillColor(Color value) {
        fillColor = value.Clone();
    }

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    private boolean antiAlias;

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean value) {
        antiAlias = value;
    }

    private boolean verticalText;

    public boolean isVerticalText() {
        return verticalText;
    }

    public void setVerticalText(boolean value) {
        verticalText = value;
    }

    private boolean smallCaps;

    public boolean isSmallCaps() {
        return smallCaps;
    }

    public void setSmallCaps(boolean value) {
        smallCaps = value;
    }

    /**
     * Copies all twenty fields, including subscript, languageId and capsMode; the fill colour goes
     * through getFillColor and setFillColor, so Clone runs twice on the way. A null source throws
     * NullPointerException on the first read.
     */
    public CharacterStyle(CharacterStyle source) {
        autoKern = source.autoKern;
        smallCaps = source.smallCaps;
        ligatures = source.ligatures;
        bold = source.bold;
        italic = source.italic;
        subscript = source.subscript;
        visible = source.visible;
        strikethrough = source.strikethrough;
        antiAlias = source.antiAlias;
        underline = source.underline;
        baselineShift = source.baselineShift;
        setFillColor(source.getFillColor());
        languageId = source.languageId;
        fontIndex = source.fontIndex;
        capsMode = source.capsMode;
        fontSize = source.fontSize;
        strikeType = source.strikeType;
        tracking = source.tracking;
        underlineType = source.underlineType;
        verticalText = source.verticalText;
    }

    /**
     * References that referenceEquals reports as the same object pass at once, and otherwise a
     * single null gives false. Only seventeen fields are compared: languageId, capsMode and
     * subscript are left out, so styles that differ only in those count as equal.
     */
    public static boolean isEqual(CharacterStyle first, CharacterStyle second) {
        if (ObjectEquality.referenceEquals(first, second)) return true;
        if (first == null || second == null) return false;

        // The double fields are compared with ==, so a NaN never matches itself, while 0.0 and
        // -0.0 do match.
        return first.ligatures == second.ligatures &&
                first.autoKern == second.autoKern &&
                first.bold == second.bold &&
                first.italic == second.italic &&
                first.visible == second.visible &&
                first.strikethrough == second.strikethrough &&
                first.underline == second.underline &&
                first.baselineShift == second.baselineShift &&
                Color.op_Equality(first.getFillColor(), second.getFillColor()) &&
                first.fontIndex == second.fontIndex &&
                first.fontSize == second.fontSize &&
                first.strikeType == second.strikeType &&
                first.underlineType == second.underlineType &&
                first.tracking == second.tracking &&
                first.antiAlias == second.antiAlias &&
                first.verticalText == second.verticalText &&
                first.smallCaps == second.smallCaps;
    }

    /**
     * Exact negation of isEqual, including its null handling.
     */
    public static boolean isNotEqual(CharacterStyle first, CharacterStyle second) {
        return !isEqual(first, second);
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-CharacterStyle argument fails the instanceof test and yields false before
        // isEqual runs.
        if (!(obj instanceof CharacterStyle)) return false;
        return isEqual(this, (CharacterStyle) obj);
    }

    /**
     * Bit 1 is bold, 2 is italic, 4 is underline and 8 is strikethrough. For example, bold plus
     * underline gives 1 | 4 = 5, and all four give 15; smallCaps, subscript and the other fields
     * do not contribute.
     */
    public int getStyleFlags() {
        int flags = 0;
        if (bold) flags = flags | 1;
        if (italic) flags = flags | 2;
        if (underline) flags = flags | 4;
        if (strikethrough) flags = flags | 8;
        return flags;
    }

    /**
     * subscript is copied by the copy constructor but is not compared by isEqual.
     */
    private boolean subscript;

    public boolean isSubscript() {
        return subscript;
    }

    public void setSubscript(boolean value) {
        subscript = value;
    }
}
