package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;

/**
 * Writes declarations into an open style attribute of its SvgWriter.
 */
public class StyleAttributeWriter {
    private SvgWriter writer;

    public StyleAttributeWriter(SvgWriter writer) {
        this.writer = writer;
    }

    public StyleAttributeWriter appendRaw(String value) {
        writer.append(value);
        return this;
    }

    public StyleAttributeWriter appendFormat(String format, Object... args) {
        writer.appendFormat(format, args);
        return this;
    }

    public StyleAttributeWriter openStyleAttribute() {
        // Adds a space before the attribute when needed, so call it only inside an open start tag.
        writer.appendSeparator(true);
        appendRaw("style=\"");
        return this;
    }

    /**
     * Returns the SvgWriter so writing continues after the closing quote.
     */
    public SvgWriter closeStyleAttribute() {
        appendRaw("\"");
        return writer;
    }

    /**
     * Sets the fill color
     *
     * @param color color to set
     * @return Returns this StyleAttributeWriter instance
     */
    public StyleAttributeWriter setFill(Color2 color) {
        writer
                .append("fill:")
                .appendColor(color)
                .append(";");
        return this;
    }

    /**
     * Sets the stroke color
     *
     * @param color The color to set
     * @return Returns this StyleAttributeWriter instance
     */
    public StyleAttributeWriter setStroke(Color2 color) {
        writer
                .append("stroke:")
                .appendColor(color)
                .append(";");
        return this;
    }

    /**
     * Disables the stroke
     *
     * @return Returns this StyleAttributeWriter instance
     */
    public StyleAttributeWriter setStrokeNone(String value) {
        // The value argument is not used; "none" is always written.
        writer
                .append("stroke:")
                .append("none")
                .append(";");
        return this;
    }

    /**
     * Sets the font-size attribute of the style
     *
     * @param size float value of the font size
     * @return Returns this StyleAttributeWriter instance.
     */
    public StyleAttributeWriter setFontSize(float size) {
        writer.append("font-size:")
                .appendNumber(size)
                .append(";");
        return this;
    }

    /**
     * Sets the font-family attribute of the style
     *
     * @param fontFamily The font-family
     * @return Returns this StyleAttributeWriter instance
     */
    public StyleAttributeWriter setFontFamily(String fontFamily) {
        // The family is written as given, with no quoting or escaping.
        writer
                .append("font-family:")
                .append(fontFamily)
                .append(";");
        return this;
    }

    /**
     * Sets the font style
     *
     * @param fontStyle The font style
     * @return Returns this StyleAttributeWriter instance
     */
    public StyleAttributeWriter setFontStyle(String fontStyle) {
        writer
                .append("font-style:")
                .append(fontStyle)
                .append(";");
        return this;
    }

    /**
     * Sets the font weight
     *
     * @param fontWeight The font weight
     * @return Returns this StyleAttributeWriter instance
     */
    public StyleAttributeWriter setFontWeight(String fontWeight) {
        writer
                .append("font-weight:")
                .append(fontWeight)
                .append(";");
        return this;
    }
}
