/*
 * Adds typed overloads of writeAttribute that turn numbers, colors, points, rectangles and
 * matrices into attribute strings through LocaleFormatter and pass them to the base XmlWriter.
 * Compound values are joined with commas and no spaces.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.common.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.format.LocaleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class XpsWriter extends XmlWriter {
    public XpsWriter(Stream baseStream, boolean autoFlush) {
        super(baseStream, autoFlush);
    }

    /**
     * Double and float values go through different formatters, so the same number may render
     * differently depending on the static type of the argument.
     */
    public void writeAttribute(String name, double value) {
        super.writeAttribute(name, LocaleFormatter.formatDouble9Places(value));
    }

    public void writeAttribute(String name, float value) {
        super.writeAttribute(name, LocaleFormatter.formatFloatMax(value));
    }

    public void writeAttribute(String name, Color2 color) {
        // Writes '#' followed by the ARGB value from formatHexUpperPadded8, so alpha comes first.
        super.writeAttribute(name, StringHelper.format("#{0}", LocaleFormatter.formatHexUpperPadded8(color.getArgb())));
    }

    /**
     * Writes a point as "x,y", each part through formatFloat4Places.
     */
    public void writeAttribute(String name, float x, float y) {
        super.writeAttribute(name, StringHelper.format("{0},{1}", LocaleFormatter.formatFloat4Places(x), LocaleFormatter.formatFloat4Places(y)));
    }

    /**
     * The order is x, y, width, height, not two corners.
     */
    public void writeAttribute(String name, RectangleF2 rect) {
        super.writeAttribute(name, StringHelper.format("{0},{1},{2},{3}",
                LocaleFormatter.formatFloat4Places(rect.getX()),
                LocaleFormatter.formatFloat4Places(rect.getY()),
                LocaleFormatter.formatFloat4Places(rect.getWidth()),
                LocaleFormatter.formatFloat4Places(rect.getHeight())));
    }

    /**
     * Writes the first six entries of getElements in their stored order, comma-joined;
     * XpsPathWriter uses this for RenderTransform.
     */
    public void writeAttribute(String name, Matrix2 matrix) {
        float[] elements = matrix.getElements();
        super.writeAttribute(name, StringHelper.format("{0},{1},{2},{3},{4},{5}",
                LocaleFormatter.formatFloat4Places(elements[0]),
                LocaleFormatter.formatFloat4Places(elements[1]),
                LocaleFormatter.formatFloat4Places(elements[2]),
                LocaleFormatter.formatFloat4Places(elements[3]),
                LocaleFormatter.formatFloat4Places(elements[4]),
                LocaleFormatter.formatFloat4Places(elements[5])));
    }
}
