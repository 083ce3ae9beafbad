package com.belvovio.metadata.internal.tablestyles;

/**
 Provides properties to work with the font object's format.
 */
public class ChartFontFormat extends ChartCollectionBase<ChartSeriesSource> implements ElementStyle
{
    /**
     * Package-visible fields, so other classes in the package can set the flags directly without
     * going through the setters.
     */
    boolean bold;
    boolean underline;
    boolean italic;
    boolean strikethrough;
    Brush fontFormat;

    private BorderFormat lineFormat;

    private final FillFormat fillFormat = new FillFormat();

    ChartFontFormat(ChartSeriesSource parent) {
        super(parent);
        // The brush is created up front, so getFontFormat never returns null.
        fontFormat = new Brush(this);
    }

    final FillFormat getFillFormat() {
        return fillFormat;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final ShapeFormat getFontFormat() {
        return fontFormat;
    }

    /**
     * Indicates whether the font displays bold text
     */

    @Override
    public final boolean isBold() {
        return bold;
    }

    /**
     * Indicates whether the font displays bold text
     */

    @Override
    public final void setBold(boolean value) {
        bold = value;
    }

    /**
     * Indicates whether the font displays italic text
     */

    @Override
    public final boolean isItalic() {
        return italic;
    }

    /**
     * Indicates whether the font displays italic text
     */

    @Override
    public final void setItalic(boolean value) {
        italic = value;
    }

    /**
     * Indicates whether the font displays underlined text
     */

    @Override
    public final boolean isUnderline() {
        return underline;
    }

    /**
     * Indicates whether the font displays underlined text
     */

    @Override
    public final void setUnderline(boolean value) {
        underline = value;
    }

    /**
     * Indicates whether the font displays strikethrough text
     */

    @Override
    public final boolean isStrikethrough() {
        return strikethrough;
    }

    /**
     * Indicates whether the font displays strikethrough text
     */

    @Override
    public final void setStrikethrough(boolean value) {
        strikethrough = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ElementOwner getParentElement() {
        return parentElement;
    }

    /**
     Gets the shape's line format. This property is always filled.
     */
    @Override
    public final ILineFormat getLineFormat() {
        // The line format is created on first access and then reused, so repeated calls return the
        // same instance.
        if (lineFormat == null) {
            lineFormat = new BorderFormat(this);
        }
        return lineFormat;
    }

    /**
     {@inheritDoc}
     */
    @Override
    public final Calendar2 getParentFrame() {
        // With no parent element the frame is null instead of throwing. getParentDocument follows
        // the same rule.
        return getParentElement() != null
                ? getParentElement().getParentFrame()
                : null;
    }

    /**
     {@inheritDoc}
     */
    @Override
    public final Presentation getParentDocument() {
        return getParentElement() != null
                ? getParentElement().getParentDocument()
                : null;
    }
}
