package com.belvovio.metadata.internal.c.a.pd.internal.layout8;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.ParagraphProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;

/// <summary>
/// Represents a text fragment.
/// </summary>
public abstract class AbstractTextElement implements TextElement {
    protected ApsFont style;
    protected String content;
    protected double width;

    private RenderContext owner;
    private double descender;

    private int index;
    private double spaceAfter;
    private TextRun parent;
    private double gap;
    private double ascender;

    protected AbstractTextElement(RenderContext engine, TextRun container, TextSpec spec) {
        owner = engine;
        parent = container;
        content = spec.getText();
        index = spec.getIndex();
    }

    @Override
    public String toString() {
        return getLabel();
    }

    /// <summary>
    /// Formats the text fragment.
    /// </summary>
    /// <returns>Formatted text fragment.</returns>
    public GlyphRun buildNode() {
        SizeF2 fullSize = new SizeF2((float) getWidth(), (float) getTotalHeight());
        // The frame's bounds height is converted from points to EMU and passed to the glyph run as
        // its letter spacing.
        double letterSpacing = UnitConverter.pointsToEmu(getFrame().getBounds().getHeight());
        // The position's x coordinate is the space-after value; the y coordinate is always zero.
        PointF2 position = new PointF2((float) getSpaceAfter(), 0);
        ColorProvider colors = owner.getColorProvider();
        DrColor foreground = colors.getForeground(getFrame());
        DrColor background = colors.getBackground(getFrame());

        return new GlyphRun(style, foreground, background, position.getPosition(), getLabel(), fullSize.getSize(), (float) letterSpacing);
    }

    /// <summary>
    /// Returns read-only text fragment to print it.
    /// </summary>
    /// <returns>Prepared text fragment.</returns>
    protected abstract String getLabel();

    /// <summary>
    /// Calculates width and other text-based values.
    /// </summary>
    protected abstract void layoutContent();

    /// <summary>
    /// Gets size of text fragment and other layout values.
    /// </summary>
    protected void arrange() {
        measureFont();
        layoutContent();
    }

    /// <summary>
    /// Measures the font dimensions.
    /// </summary>
    private void measureFont() {
        style = owner.getFontProvider().getFont(getFrame());
        // With no font the vertical metrics keep their earlier values, zero for a new element,
        // while style is left null.
        if (style == null) return;

        // Calculate vertical line distances:
        ascender = UnitConverter.pointsToEmu(style.getAscender());
        descender = UnitConverter.pointsToEmu(style.getDescender());
        gap = UnitConverter.pointsToEmu(style.getLineGap());
    }

    /// <summary>
    /// Gets the index of the text element.
    /// </summary>
    public int getIndex() {
        return index;
    }

    /// <summary>
    /// Gets a measured width.
    /// </summary>
    public double getWidth() {
        return width;
    }

    public TextRun getParent() {
        return parent;
    }

    public void setParent(TextRun value) {
        parent = value;
    }

    public double getSpaceAfter() {
        return spaceAfter;
    }

    public void setSpaceAfter(double value) {
        spaceAfter = value;
    }

    public double getAscender() {
        return ascender;
    }

    public double getDescender() {
        return descender;
    }

    public double getGap() {
        return gap;
    }

    public double getTotalHeight() {
        // The total is the sum of ascender, descender and gap.
        return ascender + descender + gap;
    }

    protected ParagraphProperties getFrame() {
        return parent.getProperties();
    }
}
