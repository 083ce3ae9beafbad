/*
 * Holds palette data that is either read from the record or given to the constructor. play wraps
 * it in a PaletteObject bound to the render context and makes it the current palette.
 * getPaletteName builds a separate PaletteObject only to ask for its name.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objects.PaletteObject;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objects.PaletteData;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

import java.io.IOException;

/// <summary>
/// Represents the Palette WMF record.
/// </summary>
public final class PaletteRecord extends AbstractRecord
{
    public PaletteRecord()
    {
    }

    public PaletteRecord(PaletteData palette)
    {
        this.palette = palette;
    }

    PaletteData palette;

    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException
    {
        palette = new PaletteData();
        // PaletteData parses itself from offset onward.
        palette.read(buffer, offset);
    }

    @Override
    public int getRecordType()
    {
        return 0x02FB;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // A new PaletteObject is created on every play, so playing the record twice installs two
        // distinct objects built from the same data.
        context.setPalette(new PaletteObject(context, palette));

        super.play(context, metafile, indexObj);
    }

    /// <summary>
    /// Gets the name of the palette if available, otherwise <c>null</c>.
    /// </summary>
    public String getPaletteName(RenderContext2 context)
    {
        // palette is null only when read never ran and no PaletteData, or a null one, was passed
        // to the constructor; in that case no PaletteObject is built.
        if (palette != null)
        {
            return new PaletteObject(context, palette).getName();
        }

        return null;
    }
}
