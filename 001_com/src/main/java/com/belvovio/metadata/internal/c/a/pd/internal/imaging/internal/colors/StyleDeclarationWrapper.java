/*
 * Presents a CSS declaration block through one named getter and setter per property, turning each
 * call into a lookup or store under that property's hyphenated name on the wrapped block. The
 * wrapper holds no state besides that block, so every read sees what the block holds now and every
 * write lands in it at once. Iteration, text, length, indexed access, priority, removal and the
 * parent rule are passed straight through as well. Named setters always store with a null
 * priority, while setProperty passes the caller's priority unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.shaded.thirdparty.pd.internal.iteration.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.AliasMarker;

public class StyleDeclarationWrapper implements CssStyleProperties, CssDeclarationBlock {
    /**
     * The only state: final and assigned once, so a wrapper always speaks for the same block.
     * Nothing is copied, so the wrapper and any other holder of the block see each other's
     * changes.
     */
    private final CssDeclarationBlock delegate;

    public StyleDeclarationWrapper(final CssDeclarationBlock delegate) {
        // No null check is made: a null block is accepted here, and the first property call then
        // fails with a NullPointerException instead of construction failing.
        this.delegate = delegate;
    }

    @Override
    public String getAzimuth() {
        // Naming rule for every accessor below: the camel-case method name maps to the lower-case
        // hyphenated property name, e.g. getBackgroundAttachment reads background-attachment. The
        // block's getPropertyValue decides what comes back for a property that was never set.
        return this.delegate.getPropertyValue("azimuth");
    }

    @Override
    public void setAzimuth(final String value) {
        // Every named setter passes null as the priority, so values written this way carry no
        // priority; call setProperty directly to store one. A null or empty value is handed to the
        // block as it is, and the block decides whether that clears the property.
        this.delegate.setProperty("azimuth", value, null);
    }

    @Override
    public String getBackground() {
        // background is a shorthand, but the wrapper doesn't split it into background-color,
        // background-image and the rest. Any expansion into or out of the longhands happens only
        // if the block does it when storing or reading these names.
        return this.delegate.getPropertyValue("background");
    }

    @Override
    public void setBackground(final String value) {
        // Writing the shorthand here and the longhands below are separate calls to the block; the
        // wrapper keeps no link between them, so their later order alone decides what the block
        // ends up with.
        this.delegate.setProperty("background", value, null);
    }

    @Override
    public String getBackgroundAttachment() {
        return this.delegate.getPropertyValue("background-attachment");
    }

    @Override
    public void setBackgroundAttachment(final String value) {
        this.delegate.setProperty("background-attachment", value, null);
    }

    @Override
    public String getBackgroundColor() {
        return this.delegate.getPropertyValue("background-color");
    }

    @Override
    public void setBackgroundColor(final String value) {
        this.delegate.setProperty("background-color", value, null);
    }

    @Override
    public String getBackgroundImage() {
        return this.delegate.getPropertyValue("background-image");
    }

    @Override
    public void setBackgroundImage(final String value) {
        this.delegate.setProperty("background-image", value, null);
    }

    @Override
    public String getBackgroundPosition() {
        return this.delegate.getPropertyValue("background-position");
    }

    @Override
    public void setBackgroundPosition(final String value) {
        this.delegate.setProperty("background-position", value, null);
    }

    @Override
    public String getBackgroundRepeat() {
        return this.delegate.getPropertyValue("background-repeat");
    }

    @Override
    public void setBackgroundRepeat(final String value) {
        this.delegate.setProperty("background-repeat", value, null);
    }

    @Override
    public String getBorder() {
        // border goes to the block as one name and one string. The wrapper doesn't keep it in step
        // with border-color, border-style, border-width or the per-side properties.
        return this.delegate.getPropertyValue("border");
    }

    @Override
    public void setBorder(final String value) {
        this.delegate.setProperty("border", value, null);
    }

    @Override
    public String getBorderCollapse() {
        // Returned as raw text exactly as the block keeps it; no keyword check or normalisation is
        // done here.
        return this.delegate.getPropertyValue("border-collapse");
    }

    @Override
    public void setBorderCollapse(final String value) {
        this.delegate.setProperty("border-collapse", value, null);
    }

    @Override
    public String getBorderColor() {
        return this.delegate.getPropertyValue("border-color");
    }

    @Override
    public void setBorderColor(final String value) {
        this.delegate.setProperty("border-color", value, null);
    }

    @Override
    public String getBorderSpacing() {
        // border-spacing may hold one or two lengths in a single string; the wrapper returns the
        // whole string and does not split it into horizontal and vertical parts.
        return this.delegate.getPropertyValue("border-spacing");
    }

    @Override
    public void setBorderSpacing(final String value) {
        this.delegate.setProperty("border-spacing", value, null);
    }

    @Override
    public String getBorderStyle() {
        return this.delegate.getPropertyValue("border-style");
    }

    @Override
    public void setBorderStyle(final String value) {
        this.delegate.setProperty("border-style", value, null);
    }

    @Override
    public String getBorderTop() {
        // The side accessors follow top, right, bottom, left order, the same order used for the
        // per-side color, style and width accessors further down.
        return this.delegate.getPropertyValue("border-top");
    }

    @Override
    public void setBorderTop(final String value) {
        this.delegate.setProperty("border-top", value, null);
    }

    @Override
    public String getBorderRight() {
        return this.delegate.getPropertyValue("border-right");
    }

    @Override
    public void setBorderRight(final String value) {
        this.delegate.setProperty("border-right", value, null);
    }

    @Override
    public String getBorderBottom() {
        return this.delegate.getPropertyValue("border-bottom");
    }

    @Override
    public void setBorderBottom(final String value) {
        this.delegate.setProperty("border-bottom", value, null);
    }

    @Override
    public String getBorderLeft() {
        return this.delegate.getPropertyValue("border-left");
    }

    @Override
    public void setBorderLeft(final String value) {
        this.delegate.setProperty("border-left", value, null);
    }

    @Override
    public String getBorderTopColor() {
        // Each per-side getter reads only its own name. After setBorderColor, what is seen here
        // therefore depends on whether the block expanded the shorthand when it stored it.
        return this.delegate.getPropertyValue("border-top-color");
    }

    @Override
    public void setBorderTopColor(final String value) {
        this.delegate.setProperty("border-top-color", value, null);
    }

    @Override
    public String getBorderRightColor() {
        return this.delegate.getPropertyValue("border-right-color");
    }

    @Override
    public void setBorderRightColor(final String value) {
        this.delegate.setProperty("border-right-color", value, null);
    }

    @Override
    public String getBorderBottomColor() {
        return this.delegate.getPropertyValue("border-bottom-color");
    }

    @Override
    public void setBorderBottomColor(final String value) {
        this.delegate.setProperty("border-bottom-color", value, null);
    }

    @Override
    public String getBorderLeftColor() {
        return this.delegate.getPropertyValue("border-left-color");
    }

    @Override
    public void setBorderLeftColor(final String value) {
        this.delegate.setProperty("border-left-color", value, null);
    }

    @Override
    public String getBorderTopStyle() {
        return this.delegate.getPropertyValue("border-top-style");
    }

    @Override
    public void setBorderTopStyle(final String value) {
        this.delegate.setProperty("border-top-style", value, null);
    }

    @Override
    public String getBorderRightStyle() {
        return this.delegate.getPropertyValue("border-right-style");
    }

    @Override
    public void setBorderRightStyle(final String value) {
        this.delegate.setProperty("border-right-style", value, null);
    }

    @Override
    public String getBorderBottomStyle() {
        return this.delegate.getPropertyValue("border-bottom-style");
    }

    @Override
    public void setBorderBottomStyle(final String value) {
        this.delegate.setProperty("border-bottom-style", value, null);
    }

    @Override
    public String getBorderLeftStyle() {
        return this.delegate.getPropertyValue("border-left-style");
    }

    @Override
    public void setBorderLeftStyle(final String value) {
        this.delegate.setProperty("border-left-style", value, null);
    }

    @Override
    public String getBorderTopWidth() {
        // Widths are plain strings: no unit parsing happens in this class, so a value such as 2px
        // is stored and returned exactly as the block keeps it. For a parsed value with a unit
        // code, use getPropertyCssValue instead.
        return this.delegate.getPropertyValue("border-top-width");
    }

    @Override
    public void setBorderTopWidth(final String value) {
        this.delegate.setProperty("border-top-width", value, null);
    }

    @Override
    public String getBorderRightWidth() {
        return this.delegate.getPropertyValue("border-right-width");
    }

    @Override
    public void setBorderRightWidth(final String value) {
        this.delegate.setProperty("border-right-width", value, null);
    }

    @Override
    public String getBorderBottomWidth() {
        return this.delegate.getPropertyValue("border-bottom-width");
    }

    @Override
    public void setBorderBottomWidth(final String value) {
        this.delegate.setProperty("border-bottom-width", value, null);
    }

    @Override
    public String getBorderLeftWidth() {
        return this.delegate.getPropertyValue("border-left-width");
    }

    @Override
    public void setBorderLeftWidth(final String value) {
        this.delegate.setProperty("border-left-width", value, null);
    }

    @Override
    public String getBorderWidth() {
        return this.delegate.getPropertyValue("border-width");
    }

    @Override
    public void setBorderWidth(final String value) {
        this.delegate.setProperty("border-width", value, null);
    }

    @Override
    public String getBottom() {
        return this.delegate.getPropertyValue("bottom");
    }

    @Override
    public void setBottom(final String value) {
        this.delegate.setProperty("bottom", value, null);
    }

    @Override
    public String getCaptionSide() {
        return this.delegate.getPropertyValue("caption-side");
    }

    @Override
    public void setCaptionSide(final String value) {
        this.delegate.setProperty("caption-side", value, null);
    }

    @Override
    public String getClear() {
        return this.delegate.getPropertyValue("clear");
    }

    @Override
    public void setClear(final String value) {
        this.delegate.setProperty("clear", value, null);
    }

    @Override
    public String getClip() {
        // clip is read as text here; a parsed form is reachable only through getPropertyCssValue,
        // which returns the block's value object.
        return this.delegate.getPropertyValue("clip");
    }

    @Override
    public void setClip(final String value) {
        this.delegate.setProperty("clip", value, null);
    }

    @Override
    public String getColor() {
        // Reads the foreground color property, not background-color. It is the same string lookup
        // as every other getter, so no parsing into an RGB value happens in this class.
        return this.delegate.getPropertyValue("color");
    }

    @Override
    public void setColor(final String value) {
        this.delegate.setProperty("color", value, null);
    }

    @Override
    public String getContent() {
        return this.delegate.getPropertyValue("content");
    }

    @Override
    public void setContent(final String value) {
        this.delegate.setProperty("content", value, null);
    }

    @Override
    public String getCounterIncrement() {
        // Returned as one raw string, e.g. a counter name followed by an optional number; the
        // wrapper does not split name from number.
        return this.delegate.getPropertyValue("counter-increment");
    }

    @Override
    public void setCounterIncrement(final String value) {
        this.delegate.setProperty("counter-increment", value, null);
    }

    @Override
    public String getCounterReset() {
        return this.delegate.getPropertyValue("counter-reset");
    }

    @Override
    public void setCounterReset(final String value) {
        this.delegate.setProperty("counter-reset", value, null);
    }

    @Override
    public String getCue() {
        return this.delegate.getPropertyValue("cue");
    }

    @Override
    public void setCue(final String value) {
        this.delegate.setProperty("cue", value, null);
    }

    @Override
    public String getCueAfter() {
        return this.delegate.getPropertyValue("cue-after");
    }

    @Override
    public void setCueAfter(final String value) {
        this.delegate.setProperty("cue-after", value, null);
    }

    @Override
    public String getCueBefore() {
        return this.delegate.getPropertyValue("cue-before");
    }

    @Override
    public void setCueBefore(final String value) {
        this.delegate.setProperty("cue-before", value, null);
    }

    @Override
    public String getCursor() {
        return this.delegate.getPropertyValue("cursor");
    }

    @Override
    public void setCursor(final String value) {
        this.delegate.setProperty("cursor", value, null);
    }

    @Override
    public String getDirection() {
        return this.delegate.getPropertyValue("direction");
    }

    @Override
    public void setDirection(final String value) {
        this.delegate.setProperty("direction", value, null);
    }

    @Override
    public String getDisplay() {
        return this.delegate.getPropertyValue("display");
    }

    @Override
    public void setDisplay(final String value) {
        this.delegate.setProperty("display", value, null);
    }

    @Override
    public String getElevation() {
        return this.delegate.getPropertyValue("elevation");
    }

    @Override
    public void setElevation(final String value) {
        this.delegate.setProperty("elevation", value, null);
    }

    @Override
    public String getEmptyCells() {
        return this.delegate.getPropertyValue("empty-cells");
    }

    @Override
    public void setEmptyCells(final String value) {
        this.delegate.setProperty("empty-cells", value, null);
    }

    @Override
    public String getFloat() {
        // getFloat and getCssFloat both use the single name float, so they are aliases: a value
        // set through either setter is visible through both getters.
        return this.delegate.getPropertyValue("float");
    }

    @Override
    public void setFloat(final String value) {
        this.delegate.setProperty("float", value, null);
    }

    @Override
    public String getCssFloat() {
        // Same key as getFloat; no separate name is stored in the block for this accessor.
        return this.delegate.getPropertyValue("float");
    }

    @Override
    public void setCssFloat(final String value) {
        // Because both setters write the key float, setCssFloat overwrites a value set by setFloat
        // and vice versa, with the last call winning.
        this.delegate.setProperty("float", value, null);
    }

    @Override
    public String getFontFamily() {
        return this.delegate.getPropertyValue("font-family");
    }

    @Override
    public void setFontFamily(final String value) {
        this.delegate.setProperty("font-family", value, null);
    }

    @Override
    public String getFontSize() {
        // Font properties map one to one onto names. There is no named accessor for the font
        // shorthand in this class, so it can only be reached through getPropertyValue or
        // setProperty with the name font.
        return this.delegate.getPropertyValue("font-size");
    }

    @Override
    public void setFontSize(final String value) {
        this.delegate.setProperty("font-size", value, null);
    }

    @Override
    public String getFontSizeAdjust() {
        return this.delegate.getPropertyValue("font-size-adjust");
    }

    @Override
    public void setFontSizeAdjust(final String value) {
        this.delegate.setProperty("font-size-adjust", value, null);
    }

    @Override
    public String getFontStretch() {
        return this.delegate.getPropertyValue("font-stretch");
    }

    @Override
    public void setFontStretch(final String value) {
        this.delegate.setProperty("font-stretch", value, null);
    }

    @Override
    public String getFontStyle() {
        return this.delegate.getPropertyValue("font-style");
    }

    @Override
    public void setFontStyle(final String value) {
        this.delegate.setProperty("font-style", value, null);
    }

    @Override
    public String getFontVariant() {
        return this.delegate.getPropertyValue("font-variant");
    }

    @Override
    public void setFontVariant(final String value) {
        this.delegate.setProperty("font-variant", value, null);
    }

    @Override
    public String getFontWeight() {
        return this.delegate.getPropertyValue("font-weight");
    }

    @Override
    public void setFontWeight(final String value) {
        this.delegate.setProperty("font-weight", value, null);
    }

    @Override
    public String getHeight() {
        // Sizes such as height and width come back as text, e.g. 50% or auto, never as numbers;
        // callers must parse them and handle a missing value first.
        return this.delegate.getPropertyValue("height");
    }

    @Override
    public void setHeight(final String value) {
        this.delegate.setProperty("height", value, null);
    }

    @Override
    public String getLeft() {
        return this.delegate.getPropertyValue("left");
    }

    @Override
    public void setLeft(final String value) {
        this.delegate.setProperty("left", value, null);
    }

    @Override
    public String getLetterSpacing() {
        return this.delegate.getPropertyValue("letter-spacing");
    }

    @Override
    public void setLetterSpacing(final String value) {
        this.delegate.setProperty("letter-spacing", value, null);
    }

    @Override
    public String getLineHeight() {
        return this.delegate.getPropertyValue("line-height");
    }

    @Override
    public void setLineHeight(final String value) {
        this.delegate.setProperty("line-height", value, null);
    }

    @Override
    public String getListStyle() {
        return this.delegate.getPropertyValue("list-style");
    }

    @Override
    public void setListStyle(final String value) {
        this.delegate.setProperty("list-style", value, null);
    }

    @Override
    public String getListStyleImage() {
        return this.delegate.getPropertyValue("list-style-image");
    }

    @Override
    public void setListStyleImage(final String value) {
        this.delegate.setProperty("list-style-image", value, null);
    }

    @Override
    public String getListStylePosition() {
        return this.delegate.getPropertyValue("list-style-position");
    }

    @Override
    public void setListStylePosition(final String value) {
        this.delegate.setProperty("list-style-position", value, null);
    }

    @Override
    public String getListStyleType() {
        return this.delegate.getPropertyValue("list-style-type");
    }

    @Override
    public void setListStyleType(final String value) {
        this.delegate.setProperty("list-style-type", value, null);
    }

    @Override
    public String getMargin() {
        // Setting margin and then reading margin-top gives a value only if the block expands the
        // shorthand when storing; this class makes two unrelated calls to the block.
        return this.delegate.getPropertyValue("margin");
    }

    @Override
    public void setMargin(final String value) {
        this.delegate.setProperty("margin", value, null);
    }

    @Override
    public String getMarginTop() {
        return this.delegate.getPropertyValue("margin-top");
    }

    @Override
    public void setMarginTop(final String value) {
        this.delegate.setProperty("margin-top", value, null);
    }

    @Override
    public String getMarginRight() {
        return this.delegate.getPropertyValue("margin-right");
    }

    @Override
    public void setMarginRight(final String value) {
        this.delegate.setProperty("margin-right", value, null);
    }

    @Override
    public String getMarginBottom() {
        return this.delegate.getPropertyValue("margin-bottom");
    }

    @Override
    public void setMarginBottom(final String value) {
        this.delegate.setProperty("margin-bottom", value, null);
    }

    @Override
    public String getMarginLeft() {
        return this.delegate.getPropertyValue("margin-left");
    }

    @Override
    public void setMarginLeft(final String value) {
        this.delegate.setProperty("margin-left", value, null);
    }

    @Override
    public String getMarkerOffset() {
        return this.delegate.getPropertyValue("marker-offset");
    }

    @Override
    public void setMarkerOffset(final String value) {
        this.delegate.setProperty("marker-offset", value, null);
    }

    @Override
    public String getMarks() {
        return this.delegate.getPropertyValue("marks");
    }

    @Override
    public void setMarks(final String value) {
        this.delegate.setProperty("marks", value, null);
    }

    @Override
    public String getMaxHeight() {
        // The max and min size properties are independent names; no check is made here that a
        // minimum does not exceed its maximum.
        return this.delegate.getPropertyValue("max-height");
    }

    @Override
    public void setMaxHeight(final String value) {
        this.delegate.setProperty("max-height", value, null);
    }

    @Override
    public String getMaxWidth() {
        return this.delegate.getPropertyValue("max-width");
    }

    @Override
    public void setMaxWidth(final String value) {
        this.delegate.setProperty("max-width", value, null);
    }

    @Override
    public String getMinHeight() {
        return this.delegate.getPropertyValue("min-height");
    }

    @Override
    public void setMinHeight(final String value) {
        this.delegate.setProperty("min-height", value, null);
    }

    @Override
    public String getMinWidth() {
        return this.delegate.getPropertyValue("min-width");
    }

    @Override
    public void setMinWidth(final String value) {
        this.delegate.setProperty("min-width", value, null);
    }

    @Override
    public String getOrphans() {
        return this.delegate.getPropertyValue("orphans");
    }

    @Override
    public void setOrphans(final String value) {
        this.delegate.setProperty("orphans", value, null);
    }

    @Override
    public String getOutline() {
        return this.delegate.getPropertyValue("outline");
    }

    @Override
    public void setOutline(final String value) {
        this.delegate.setProperty("outline", value, null);
    }

    @Override
    public String getOutlineColor() {
        return this.delegate.getPropertyValue("outline-color");
    }

    @Override
    public void setOutlineColor(final String value) {
        this.delegate.setProperty("outline-color", value, null);
    }

    @Override
    public String getOutlineStyle() {
        return this.delegate.getPropertyValue("outline-style");
    }

    @Override
    public void setOutlineStyle(final String value) {
        this.delegate.setProperty("outline-style", value, null);
    }

    @Override
    public String getOutlineWidth() {
        return this.delegate.getPropertyValue("outline-width");
    }

    @Override
    public void setOutlineWidth(final String value) {
        this.delegate.setProperty("outline-width", value, null);
    }

    @Override
    public String getOverflow() {
        return this.delegate.getPropertyValue("overflow");
    }

    @Override
    public void setOverflow(final String value) {
        this.delegate.setProperty("overflow", value, null);
    }

    @Override
    public String getPadding() {
        // As with margin, the padding shorthand and its four sides are unrelated from this class's
        // point of view; only the block can tie them together.
        return this.delegate.getPropertyValue("padding");
    }

    @Override
    public void setPadding(final String value) {
        this.delegate.setProperty("padding", value, null);
    }

    @Override
    public String getPaddingTop() {
        return this.delegate.getPropertyValue("padding-top");
    }

    @Override
    public void setPaddingTop(final String value) {
        this.delegate.setProperty("padding-top", value, null);
    }

    @Override
    public String getPaddingRight() {
        return this.delegate.getPropertyValue("padding-right");
    }

    @Override
    public void setPaddingRight(final String value) {
        this.delegate.setProperty("padding-right", value, null);
    }

    @Override
    public String getPaddingBottom() {
        return this.delegate.getPropertyValue("padding-bottom");
    }

    @Override
    public void setPaddingBottom(final String value) {
        this.delegate.setProperty("padding-bottom", value, null);
    }

    @Override
    public String getPaddingLeft() {
        return this.delegate.getPropertyValue("padding-left");
    }

    @Override
    public void setPaddingLeft(final String value) {
        this.delegate.setProperty("padding-left", value, null);
    }

    @Override
    public String getPage() {
        return this.delegate.getPropertyValue("page");
    }

    @Override
    public void setPage(final String value) {
        this.delegate.setProperty("page", value, null);
    }

    @Override
    public String getPageBreakAfter() {
        // The page-break properties are plain strings; the wrapper neither checks keywords nor
        // resolves one against another.
        return this.delegate.getPropertyValue("page-break-after");
    }

    @Override
    public void setPageBreakAfter(final String value) {
        this.delegate.setProperty("page-break-after", value, null);
    }

    @Override
    public String getPageBreakBefore() {
        return this.delegate.getPropertyValue("page-break-before");
    }

    @Override
    public void setPageBreakBefore(final String value) {
        this.delegate.setProperty("page-break-before", value, null);
    }

    @Override
    public String getPageBreakInside() {
        return this.delegate.getPropertyValue("page-break-inside");
    }

    @Override
    public void setPageBreakInside(final String value) {
        this.delegate.setProperty("page-break-inside", value, null);
    }

    @Override
    public String getPause() {
        return this.delegate.getPropertyValue("pause");
    }

    @Override
    public void setPause(final String value) {
        this.delegate.setProperty("pause", value, null);
    }

    @Override
    public String getPauseAfter() {
        return this.delegate.getPropertyValue("pause-after");
    }

    @Override
    public void setPauseAfter(final String value) {
        this.delegate.setProperty("pause-after", value, null);
    }

    @Override
    public String getPauseBefore() {
        return this.delegate.getPropertyValue("pause-before");
    }

    @Override
    public void setPauseBefore(final String value) {
        this.delegate.setProperty("pause-before", value, null);
    }

    @Override
    public String getPitch() {
        return this.delegate.getPropertyValue("pitch");
    }

    @Override
    public void setPitch(final String value) {
        this.delegate.setProperty("pitch", value, null);
    }

    @Override
    public String getPitchRange() {
        // Speech properties such as pitch-range, play-during, richness and the speak family are
        // passed through like any other name. No check is made that the block supports a name, so
        // support is the block's decision.
        return this.delegate.getPropertyValue("pitch-range");
    }

    @Override
    public void setPitchRange(final String value) {
        this.delegate.setProperty("pitch-range", value, null);
    }

    @Override
    public String getPlayDuring() {
        return this.delegate.getPropertyValue("play-during");
    }

    @Override
    public void setPlayDuring(final String value) {
        this.delegate.setProperty("play-during", value, null);
    }

    @Override
    public String getPosition() {
        return this.delegate.getPropertyValue("position");
    }

    @Override
    public void setPosition(final String value) {
        this.delegate.setProperty("position", value, null);
    }

    @Override
    public String getQuotes() {
        return this.delegate.getPropertyValue("quotes");
    }

    @Override
    public void setQuotes(final String value) {
        this.delegate.setProperty("quotes", value, null);
    }

    @Override
    public String getRichness() {
        return this.delegate.getPropertyValue("richness");
    }

    @Override
    public void setRichness(final String value) {
        this.delegate.setProperty("richness", value, null);
    }

    @Override
    public String getRight() {
        return this.delegate.getPropertyValue("right");
    }

    @Override
    public void setRight(final String value) {
        this.delegate.setProperty("right", value, null);
    }

    @Override
    public String getSize() {
        return this.delegate.getPropertyValue("size");
    }

    @Override
    public void setSize(final String value) {
        this.delegate.setProperty("size", value, null);
    }

    @Override
    public String getSpeak() {
        return this.delegate.getPropertyValue("speak");
    }

    @Override
    public void setSpeak(final String value) {
        this.delegate.setProperty("speak", value, null);
    }

    @Override
    public String getSpeakHeader() {
        return this.delegate.getPropertyValue("speak-header");
    }

    @Override
    public void setSpeakHeader(final String value) {
        this.delegate.setProperty("speak-header", value, null);
    }

    @Override
    public String getSpeakNumeral() {
        return this.delegate.getPropertyValue("speak-numeral");
    }

    @Override
    public void setSpeakNumeral(final String value) {
        this.delegate.setProperty("speak-numeral", value, null);
    }

    @Override
    public String getSpeakPunctuation() {
        return this.delegate.getPropertyValue("speak-punctuation");
    }

    @Override
    public void setSpeakPunctuation(final String value) {
        this.delegate.setProperty("speak-punctuation", value, null);
    }

    @Override
    public String getSpeechRate() {
        return this.delegate.getPropertyValue("speech-rate");
    }

    @Override
    public void setSpeechRate(final String value) {
        this.delegate.setProperty("speech-rate", value, null);
    }

    @Override
    public String getStress() {
        return this.delegate.getPropertyValue("stress");
    }

    @Override
    public void setStress(final String value) {
        this.delegate.setProperty("stress", value, null);
    }

    @Override
    public String getTableLayout() {
        return this.delegate.getPropertyValue("table-layout");
    }

    @Override
    public void setTableLayout(final String value) {
        this.delegate.setProperty("table-layout", value, null);
    }

    @Override
    public String getTextAlign() {
        // Text properties are read and written verbatim; inheritance or a computed value is not
        // resolved here, only what this block itself holds.
        return this.delegate.getPropertyValue("text-align");
    }

    @Override
    public void setTextAlign(final String value) {
        this.delegate.setProperty("text-align", value, null);
    }

    @Override
    public String getTextDecoration() {
        return this.delegate.getPropertyValue("text-decoration");
    }

    @Override
    public void setTextDecoration(final String value) {
        this.delegate.setProperty("text-decoration", value, null);
    }

    @Override
    public String getTextIndent() {
        return this.delegate.getPropertyValue("text-indent");
    }

    @Override
    public void setTextIndent(final String value) {
        this.delegate.setProperty("text-indent", value, null);
    }

    @Override
    public String getTextShadow() {
        return this.delegate.getPropertyValue("text-shadow");
    }

    @Override
    public void setTextShadow(final String value) {
        this.delegate.setProperty("text-shadow", value, null);
    }

    @Override
    public String getTextTransform() {
        return this.delegate.getPropertyValue("text-transform");
    }

    @Override
    public void setTextTransform(final String value) {
        this.delegate.setProperty("text-transform", value, null);
    }

    @Override
    public String getTop() {
        return this.delegate.getPropertyValue("top");
    }

    @Override
    public void setTop(final String value) {
        this.delegate.setProperty("top", value, null);
    }

    @Override
    public String getUnicodeBidi() {
        return this.delegate.getPropertyValue("unicode-bidi");
    }

    @Override
    public void setUnicodeBidi(final String value) {
        this.delegate.setProperty("unicode-bidi", value, null);
    }

    @Override
    public String getVerticalAlign() {
        return this.delegate.getPropertyValue("vertical-align");
    }

    @Override
    public void setVerticalAlign(final String value) {
        this.delegate.setProperty("vertical-align", value, null);
    }

    @Override
    public String getVisibility() {
        return this.delegate.getPropertyValue("visibility");
    }

    @Override
    public void setVisibility(final String value) {
        this.delegate.setProperty("visibility", value, null);
    }

    @Override
    public String getVoiceFamily() {
        return this.delegate.getPropertyValue("voice-family");
    }

    @Override
    public void setVoiceFamily(final String value) {
        this.delegate.setProperty("voice-family", value, null);
    }

    @Override
    public String getVolume() {
        return this.delegate.getPropertyValue("volume");
    }

    @Override
    public void setVolume(final String value) {
        this.delegate.setProperty("volume", value, null);
    }

    @Override
    public String getWhiteSpace() {
        return this.delegate.getPropertyValue("white-space");
    }

    @Override
    public void setWhiteSpace(final String value) {
        this.delegate.setProperty("white-space", value, null);
    }

    @Override
    public String getWidows() {
        return this.delegate.getPropertyValue("widows");
    }

    @Override
    public void setWidows(final String value) {
        this.delegate.setProperty("widows", value, null);
    }

    @Override
    public String getWidth() {
        // width is read as text from this block alone, so a value inherited from elsewhere or
        // computed later is not seen.
        return this.delegate.getPropertyValue("width");
    }

    @Override
    public void setWidth(final String value) {
        this.delegate.setProperty("width", value, null);
    }

    @Override
    public String getWordSpacing() {
        return this.delegate.getPropertyValue("word-spacing");
    }

    @Override
    public void setWordSpacing(final String value) {
        this.delegate.setProperty("word-spacing", value, null);
    }

    @Override
    public String getZIndex() {
        // z-index comes back as a string even for numeric values; callers needing an integer must
        // parse it and handle a missing or non-numeric value such as auto.
        return this.delegate.getPropertyValue("z-index");
    }

    @Override
    public void setZIndex(final String value) {
        // As with every named setter, the value is stored with a null priority; passing an integer
        // requires turning it into text first.
        this.delegate.setProperty("z-index", value, null);
    }

    @Override
    public ResettableIterator<String> iterator() {
        // The iterator comes from the block, so it walks the block's property names in the block's
        // order; getPropertyNames below returns this same result.
        return this.delegate.iterator();
    }

    @AliasMarker
    public IIterator getPropertyNames() {
        // Alias for iterator(): the block's ResettableIterator is returned under the IIterator
        // type, so both views walk the same names.
        return this.iterator();
    }

    @Override
    public String getPropertyValue(final String property) {
        // Generic lookup by any property name, including names without a named accessor here; the
        // named getters above reach the block the same way.
        return this.delegate.getPropertyValue(property);
    }

    @Override
    public CssValue getPropertyCssValue(final String property) {
        // Returns the block's value object for the name rather than its text. If that object is a
        // CssTypedValue, its unit code tells how to read the number or string it holds.
        return this.delegate.getPropertyCssValue(property);
    }

    @Override
    public String getPropertyPriority(final String propertyName) {
        // The priority is whatever the block stored; properties written through the named setters
        // were stored with a null priority.
        return this.delegate.getPropertyPriority(propertyName);
    }

    @Override
    public String removeProperty(final String property) {
        // Removal is done by the block, and its return value is passed back unchanged. A later
        // named getter sees whatever the block reports after the removal.
        return this.delegate.removeProperty(property);
    }

    @Override
    public void setProperty(final String property, final String value, final String priority) {
        // The only write path that lets the caller choose a priority; every named setter above
        // reduces to this call with null as the third argument.
        this.delegate.setProperty(property, value, priority);
    }

    public CssDeclarationBlock getDelegate() {
        // Exposes the wrapped block itself, not a copy, so changes made through it and through
        // this wrapper act on the same properties.
        return this.delegate;
    }

    @Override
    public String getCssText() {
        // The serialized text comes from the block; values set through the named setters appear in
        // it only as the block serializes them.
        return this.delegate.getCssText();
    }

    @Override
    public void setCssText(final String cssText) {
        // Hands the whole text to the block to parse; since the wrapper caches nothing, every
        // named getter reads the resulting declarations afterward.
        this.delegate.setCssText(cssText);
    }

    @Override
    public int getLength() {
        // Pairs with item(index) for walking declarations by position. Both are answered by the
        // block, so the accepted index range is the block's rule.
        return this.delegate.getLength();
    }

    @Override
    public String item(final int index) {
        // The index is passed on unchecked; what an out-of-range index yields, a null, an empty
        // string or an exception, is the block's behaviour.
        return this.delegate.item(index);
    }

    @Override
    public ParentRule getParentRule() {
        // The owning rule comes from the block; the wrapper adds no link of its own, so wrapping a
        // block doesn't change its parent.
        return this.delegate.getParentRule();
    }
}
