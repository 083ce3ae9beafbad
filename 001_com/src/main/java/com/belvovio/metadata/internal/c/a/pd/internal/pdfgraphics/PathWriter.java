/*
 * Writes PDF path construction operators for moves, lines, rectangles and curves straight into a
 * content stream. It writes no painting or clipping operator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.ContentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfStream;

public class PathWriter
{
    private final PdfStream writer;
    private boolean pathOpen;

    public PathWriter(final PdfStream writer)
    {
        this.writer = writer;
    }

    /**
     * Ends the current subpath with h, which in PDF joins it back to its start point.
     */
    public void closePath()
    {
        writer.writeLine(" h");
    }

    public void moveTo(final PointF2 point)
    {
        writer.write(point.toPdfString());
        writer.writeLine(" m");
    }

    public void lineTo(final PointF2 point)
    {
        writer.write(point.toPdfString());
        writer.writeLine(" l");
    }

    public void appendRectangle(final RectangleF2 rect)
    {
        // Each operand goes on its own line; PDF treats line breaks as whitespace, so x y width
        // height re still parse as one operator.
        writer.writeLine(ContentWriter.formatNumber(rect.getX()));
        writer.writeLine(ContentWriter.formatNumber(rect.getY()));
        writer.writeLine(ContentWriter.formatNumber(rect.getWidth()));
        writer.writeLine(ContentWriter.formatNumber(rect.getHeight()));
        writer.writeLine(" re");
    }

    public void appendCurve(final PointF2[] points)
    {
        // Points are separated by spaces with none after the last, and the trailing c takes them
        // as its operands.
        for (int i = 0; i < points.length; ++i)
        {
            writer.write(points[i].toPdfString());
            if (i < points.length - 1)
            {
                writer.write(" ");
            }
        }
        writer.write(" c ");
    }
}
