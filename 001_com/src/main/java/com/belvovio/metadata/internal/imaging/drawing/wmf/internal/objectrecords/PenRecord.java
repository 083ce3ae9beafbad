/*
 * Carries a Pen that is read from record bytes, passed in directly, or built by create from a GDI
 * pen, and on play turns it into a graphics pen set on the render context. create maps the GDI pen
 * type to style, width and colour. For extended pens it keeps a second colour in the separate
 * color field, which is what getColor returns. toBrush instead derives a brush from the Pen's own
 * colour.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.gdi.ColorFactory;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.gdi.BasicPen;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.gdi.GdiPen;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.pens.ExtendedPen;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objects.Pen;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

import java.awt.Color;
import java.io.IOException;

/// <summary>
/// Represents the Pen WMF record.
/// </summary>
public final class PenRecord extends AbstractRecord
{
    public PenRecord()
    {
    }

    public PenRecord(Pen pen)
    {
        this.pen = pen;
    }

    public PenRecord(int style, Color color, int width)
    {
        pen = new Pen(width, color, style);
    }

    Pen pen;

    /**
     * Stays null unless create was given an ExtendedPen; the constructors and read never set it.
     */
    private Color color = null;

    public static PenRecord create(GdiPen gdiPen)
    {
        // These defaults apply when the GDI pen is neither an ExtendedPen nor a BasicPen: style 0,
        // black, width 0.
        int style = 0;
        Color color = Color.BLACK;
        int width = 0;
        if (gdiPen instanceof ExtendedPen)
        {
            style = 2;
            ExtendedPen infopen = (ExtendedPen)gdiPen;
            // Widths up to 6 are kept and anything larger leaves width 0; for example, width 4
            // stays 4 but width 10 becomes 0.
            if (infopen.getWidth() <= 6)
            {
                width = infopen.getWidth();
            }
            // For extended pens the Pen's colour is the brush colour; the pen's own getColor value
            // goes only into the color field afterwards.
            color = ColorFactory.toColor(infopen.getBrushColor());
        }
        else if (gdiPen instanceof BasicPen)
        {
            color = ColorFactory.toColor(((BasicPen)gdiPen).getColor());
        }

        PenRecord pen = new PenRecord(style, color, width);

        // Set after construction because the three-argument constructor has no slot for this
        // second colour.
        if (gdiPen instanceof ExtendedPen)
        {
            pen.color = ColorFactory.toColor(((ExtendedPen)gdiPen).getColor());
        }

        return pen;
    }

    public BrushRecord toBrush()
    {
        // Uses the Pen's colour, which for an extended pen is its brush colour, not the value
        // getColor returns.
        return new BrushRecord(pen.getColor());
    }

    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException
    {
        pen = new Pen();
        pen.read(buffer, offset);
    }

    @Override
    public int getRecordType()
    {
        return 0x02FC;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // The Pen converts itself through toGraphicsPen, so pen must have been set by a
        // constructor or by read before play.
        context.setPen(pen.toGraphicsPen());

        super.play(context, metafile, indexObj);
    }

    /// <summary>
    /// Gets the colour of the pen if available, otherwise <c>null</c>.
    /// </summary>
    public Color getColor()
    {
        return color;
    }
}
