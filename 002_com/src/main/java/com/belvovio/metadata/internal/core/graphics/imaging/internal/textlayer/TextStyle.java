/*
 * Mutable set of text style values implementing StyleSettings, with defaults filled in by the
 * constructor. Most accessors read or write a field directly. The fill and stroke colors are
 * copied in and out, so the instance keeps sole ownership of its two Color2 objects. The font name
 * is validated and trimmed when it is set, and copying from or comparing with other styles is
 * handed to RunStyleUtil.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.textstyle.RunStyleUtil;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.RunStyle;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textstyle.StyleSettings;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.support.Delimiters;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.exceptions.InvalidArgumentException;

public class TextStyle implements StyleSettings {
    private double size;
    private String fontName;
    /**
     * Position of the font in the options' font entry list; TextRuns.applyRuns assigns it through
     * setIndex.
     */
    private int index;
    private boolean visible;
    private double spacing;
    private int tracking;
    private int leading;
    private int alignment;

    /**
     * These fields are never replaced: setters copy into these instances and getters hand out
     * copies.
     */
    private final Color2 fillBrush = new Color2();
    private final Color2 strokeBrush = new Color2();

    private boolean underline;
    private boolean strikeout;
    private boolean bold;
    private boolean shadow;
    private boolean outline;
    private int wordSpacing;
    private double scaleX;
    private int rotation;
    private boolean kerning;
    private boolean wordWrap;
    private boolean hollow;
    private int tabStop;
    private double scaleY;
    private double skewAngle;
    private boolean embedded;

    /**
     * Fields not assigned here keep Java defaults: shadow and outline are false, wordSpacing,
     * rotation, tabStop and index are 0, and scaleX is 0.0 while scaleY is set to 1.0.
     */
    public TextStyle() {
        this.size = 12;
        this.visible = true;
        this.spacing = 0.0;
        this.tracking = 0;
        this.leading = 0;
        this.alignment = 1;
        // The colors are set through the setters, so the defaults are copied into the owned
        // instances rather than shared.
        this.setFillBrush(Color2.defaultFillColor());
        this.setStrokeBrush(Color2.defaultStrokeColor());
        this.underline = false;
        this.strikeout = false;
        this.bold = false;
        this.kerning = true;
        this.wordWrap = false;
        this.hollow = false;
        this.embedded = false;
        this.scaleY = 1.0;
        this.skewAngle = 1.0;
        // This goes through setFontName, so the default name is validated and trimmed like any
        // other.
        this.setFontName("MyriadPro-Regular");
    }

    @Override
    public final double getSize() {
        return this.size;
    }

    @Override
    public final void setSize(double value) {
        this.size = value;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final String getFontName() {
        return this.fontName;
    }

    @Override
    public final void setFontName(String value) {
        // The blank check trims only the space character, so a name made only of spaces throws.
        if (StringHelper.isNullOrEmpty(value) || (StringHelper.trimChars(value, new char[]{' '}).length() == 0))
            throw new InvalidArgumentException("Font name can't be NULL, empty, or whitespace.");
        // Stores the name after trimChars with the first character of Delimiters.chars and a
        // space.
        fontName = StringHelper.trimChars(value, new char[]{Delimiters.chars.charAt(0), ' '});
    }

    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    @Override
    public final void setVisible(boolean value) {
        this.visible = value;
    }

    @Override
    public final double getSpacing() {
        return this.spacing;
    }

    @Override
    public final void setSpacing(double value) {
        this.spacing = value;
    }

    @Override
    public final int getTracking() {
        return this.tracking;
    }

    @Override
    public final void setTracking(int value) {
        this.tracking = value;
    }

    @Override
    public final int getLeading() {
        return this.leading;
    }

    @Override
    public final void setLeading(int value) {
        this.leading = value;
    }

    @Override
    public final int getAlignment() {
        return this.alignment;
    }

    @Override
    public final void setAlignment(int value) {
        this.alignment = value;
    }

    @Override
    public final Color2 getFillBrush() {
        // Returns a copy, so changing the result does not change this style.
        return this.fillBrush.copy();
    }

    @Override
    public final void setFillBrush(Color2 value) {
        // Copies the value into the owned instance, so later changes to value do not reach this
        // style, and a null value throws NullPointerException.
        value.copyTo(this.fillBrush);
    }

    @Override
    public final Color2 getStrokeBrush() {
        // Returns a copy, as for the fill color.
        return this.strokeBrush.copy();
    }

    @Override
    public final void setStrokeBrush(Color2 value) {
        // Copies into the owned instance, as for the fill color.
        value.copyTo(this.strokeBrush);
    }

    @Override
    public final boolean isUnderline() {
        return this.underline;
    }

    @Override
    public final void setUnderline(boolean value) {
        this.underline = value;
    }

    @Override
    public final boolean isStrikeout() {
        return this.strikeout;
    }

    @Override
    public final void setStrikeout(boolean value) {
        this.strikeout = value;
    }

    @Override
    public final boolean isBold() {
        return this.bold;
    }

    @Override
    public final void setBold(boolean value) {
        this.bold = value;
    }

    @Override
    public final boolean isShadow() {
        return this.shadow;
    }

    @Override
    public final void setShadow(boolean value) {
        this.shadow = value;
    }

    @Override
    public final boolean isOutline() {
        return this.outline;
    }

    @Override
    public final void setOutline(boolean value) {
        this.outline = value;
    }

    @Override
    public final int getWordSpacing() {
        return this.wordSpacing;
    }

    @Override
    public final void setWordSpacing(int value) {
        this.wordSpacing = value;
    }

    @Override
    public final double getScaleX() {
        return this.scaleX;
    }

    @Override
    public final void setScaleX(double value) {
        this.scaleX = value;
    }

    @Override
    public final int getRotation() {
        return this.rotation;
    }

    @Override
    public final void setRotation(int value) {
        this.rotation = value;
    }

    @Override
    public final boolean isKerning() {
        return this.kerning;
    }

    @Override
    public final void setKerning(boolean value) {
        this.kerning = value;
    }

    @Override
    public final boolean isWordWrap() {
        return this.wordWrap;
    }

    @Override
    public final void setWordWrap(boolean value) {
        this.wordWrap = value;
    }

    @Override
    public final boolean isHollow() {
        return this.hollow;
    }

    @Override
    public final void setHollow(boolean value) {
        this.hollow = value;
    }

    @Override
    public final int getTabStop() {
        return this.tabStop;
    }

    @Override
    public final double getScaleY() {
        return this.scaleY;
    }

    @Override
    public final void setScaleY(double value) {
        this.scaleY = value;
    }

    @Override
    public final double getSkewAngle() {
        return this.skewAngle;
    }

    @Override
    public final void setSkewAngle(double value) {
        this.skewAngle = value;
    }

    @Override
    public final boolean isEmbedded() {
        return this.embedded;
    }

    @Override
    public final void setEmbedded(boolean value) {
        this.embedded = value;
    }

    @Override
    public final void applyStyle(RunStyle style) {
        // The cast throws ClassCastException for a RunStyle that does not implement StyleSettings.
        RunStyleUtil.copyStyle(this, (StyleSettings) style);
    }

    @Override
    public final boolean isSameStyle(RunStyle style) {
        // Equality is decided by RunStyleUtil; TextRuns uses isSameStyle to decide where style
        // segments and style groups end.
        return RunStyleUtil.isSameStyle(this, style);
    }

    @Override
    public final void setIndex(int value) {
        // applyRuns sets this to the position returned by its font lookup, which may have just
        // appended a new entry.
        this.index = value;
    }

    @Override
    public final void setTabStopValue(int v) {
        // This is the only writer of tabStop, since the setters include no setTabStop.
        tabStop = v;
    }
}
