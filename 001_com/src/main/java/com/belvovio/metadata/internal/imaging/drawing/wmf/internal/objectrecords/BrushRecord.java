/*
 * Builds a brush from a colour, a GDI brush description or raw record bytes, and on play installs
 * it in the render context as the current brush. The GDI constructor folds the primary and
 * secondary modes into extra bits of style. read fills style, hatch and colour from the buffer in
 * that order.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.gdi.ColorFactory;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.gdi.ShapeFactory;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.graphics.GraphicsBrush;

import java.awt.Color;
import java.io.IOException;

/// <summary>
/// Represents the Brush WMF record.
/// </summary>
public final class BrushRecord extends AbstractRecord
{
    public BrushRecord()
    {
    }

    public BrushRecord(Color color)
    {
        this.color = color;
    }

    /**
     * The colour comes straight from the GDI brush. Primary mode 0 adds 0x2000 and mode 1 adds
     * 0x1000; secondary mode 0 adds 0x200 and mode 1 adds 0x100; any other mode adds nothing.
     */
    public BrushRecord(ShapeFactory gdiBrush)
    {
        color = ColorFactory.toColor(gdiBrush.getColor());

        int styleBits = 0;

        switch (gdiBrush.getPrimaryMode())
        {
            case 0:
                styleBits = 0x8000 >> 2;
                break;
            case 1:
                styleBits = 0x8000 >> 3;
                break;
        }

        int modeBits = 0;

        switch (gdiBrush.getSecondaryMode())
        {
            case 0:
                modeBits = 0x8000 >> 6;
                break;
            case 1:
                modeBits = 0x8000 >> 7;
                break;
        }

        // The bits are ORed into the GDI style and then narrowed to short; for example, style 1
        // with primary 0 and secondary 1 gives 0x2101.
        style = (short)(gdiBrush.getStyle() | styleBits | modeBits);
        hatch = (short)gdiBrush.getHatch();
    }

    short style;
    short hatch;
    Color color;

    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException
    {
        style = BinaryUtils.readShort(buffer, offset);
        offset += 2;

        hatch = BinaryUtils.readShort(buffer, offset);
        // The hatch is followed by 2 padding bytes, so the colour begins 6 bytes after the record
        // start.
        offset += 4; // +2=padding to DWORD

        color = BinaryUtils.readColor(buffer, offset);
    }

    @Override
    public int getRecordType()
    {
        return 0x02FA;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // createStroke turns style and hatch into a stroke, which is paired with the colour. A
        // record built with the no-argument constructor and never read reaches this point with 0,
        // 0 and null.
        context.setBrush(new GraphicsBrush(GraphicsBrush.createStroke(style, hatch), color));

        super.play(context, metafile, indexObj);
    }
}
