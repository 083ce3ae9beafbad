/*
 * Extends the markup writer with attribute helpers for numeric and geometric values. Each helper
 * turns its values into text through `PdfFormat` and hands the result to `writeAttribute` under
 * the given name. Values that take more than one number are joined with commas in a fixed order,
 * with no spaces.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.rendering.engine.core.MarkupWriter;
import com.belvovio.metadata.internal.rendering.engine.core.export.util.PdfFormat;
import com.belvovio.metadata.internal.rendering.engine.core.platform.runtime.StringUtils;
import com.belvovio.metadata.internal.rendering.engine.core.platform.runtime.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.engine.core.platform.runtime.io.Stream;

public class PdfOperandWriter extends MarkupWriter {
    public PdfOperandWriter(Stream destination, boolean leaveOpen) throws Exception {
        super(destination, leaveOpen);
    }

    public void writeDouble(String name, double value) throws Exception {
        super.writeAttribute(name, PdfFormat.formatDouble(value));
    }
    public void writeFloat(String name, float value) throws Exception {
        super.writeAttribute(name, PdfFormat.formatFloat(value));
    }
    public void writeHexName(String name, PdfColor value) throws Exception {
        // The colour is packed to ARGB, formatted as hex by `PdfFormat`, and prefixed with '#'.
        super.writeAttribute(name, StringUtils.format("#{0}", PdfFormat.formatColorHex(value.toArgb())));
    }
    public void writePoint(String name, float x, float y) throws Exception {
        // The result is "x,y", with each coordinate formatted as a float.
        super.writeAttribute(name, StringUtils.format("{0},{1}", PdfFormat.formatFloat(x), PdfFormat.formatFloat(y)));
    }
    public void writeRectangle(String name, RectangleF rectangle) throws Exception {
        // The rectangle is stored as origin plus size, so the order is x, y, width, height, not
        // two corner points.
        super.writeAttribute(name, StringUtils.format("{0},{1},{2},{3}",
                PdfFormat.formatFloat(rectangle.getX()), PdfFormat.formatFloat(rectangle.getY()),
                PdfFormat.formatFloat(rectangle.getWidth()), PdfFormat.formatFloat(rectangle.getHeight())));
    }
    public void writeMatrix(String name, PdfMatrix matrix) throws Exception {
        // The six values are emitted in row order, m11, m12, m21, m22, followed by the offsets
        // OffsetX and OffsetY.
        super.writeAttribute(name, StringUtils.format("{0},{1},{2},{3},{4},{5}",
                PdfFormat.formatFloat(matrix.getM11()), PdfFormat.formatFloat(matrix.getM12()),
                PdfFormat.formatFloat(matrix.getM21()), PdfFormat.formatFloat(matrix.getM22()),
                PdfFormat.formatFloat(matrix.getOffsetX()), PdfFormat.formatFloat(matrix.getOffsetY())));
    }
}
