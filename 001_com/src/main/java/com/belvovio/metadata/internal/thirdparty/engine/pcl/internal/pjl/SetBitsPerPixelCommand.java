/*
 * Reads a bit count from a PJL SET BITSPERPIXEL line and, when applied, installs a matching
 * palette. parse stores the integer after '=', and toString rebuilds the command from that
 * integer. apply maps 1 to a MonochromeTable and 2 to a GrayscaleTable. It gives that one table
 * instance to both the graphics state and the graphics context's palette context, so the two hold
 * the same palette.
 */
package com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.pjl;

import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.graphics.GrayscaleTable;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.graphics.MonochromeTable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * This is PJL SET BITSPERPIXEL command processor.
 */
public class SetBitsPerPixelCommand extends AbstractAttribute
{
    public static final String KEYWORD = "SET BITSPERPIXEL";
    public static final String FORMAT  = "@PJL SET BITSPERPIXEL=#";

    /**
     * Zero until parse or setBitsPerPixel runs, and apply acts only when it is 1 or 2.
     */
    private int bitsPerPixel;

    //#region Properties
    @Override
    public String getKeyword()
    {
        return KEYWORD;
    }

    public int getBitsPerPixel()
    {
        return this.bitsPerPixel;
    }

    public void setBitsPerPixel(int value)
    {
        this.bitsPerPixel = value;
    }
    //#endregion

    //#region Overridden Members
    @SuppressWarnings("unused")
    @Override
    public int parse(String value)
    {
        // Takes the trimmed text after '=' as an integer, so "@PJL SET BITSPERPIXEL=2" stores 2.
        bitsPerPixel = IntFormatter.parseInt(StringHelper.trim(StringHelper.substringFrom(value, StringHelper.indexOf(value, '=') + 1)));
        return 0;
    }

    /**
     * Counts outside 1..2, such as 0 or 8, return before any state is touched, so the palette
     * already in use stays active.
     */
    @SuppressWarnings("unused")
    @Override
    public void apply(RenderContext context)
    {
        // Check for only 1 or 2 bits per pixel command.
        if(bitsPerPixel > 2 || bitsPerPixel < 1)
            return;

        // Get current graphic state.
        GraphicsState graphicsState = context.getGraphicsContext().getGraphicsState();
        // Define palette.
        ColorTable palette         = null;

        // Check requested bits count.
        if (bitsPerPixel == 1)
            palette = new MonochromeTable();

        // The early range check leaves only 1 or 2 here, so palette is never null when it reaches
        // setPalette.
        if (bitsPerPixel == 2)
            palette = new GrayscaleTable();

        // Activate new palette.
        graphicsState.setPalette(palette);

        // Apply palette in context.
        context.getGraphicsContext().getPaletteContext().setPalette(palette);
    }

    @Override
    public String toString()
    {
        // Writes the stored count back into FORMAT, for example 1 gives "@PJL SET BITSPERPIXEL=1".
        return StringHelper.replace(FORMAT, "#", IntFormatter.toString(bitsPerPixel));
    }
    //#endregion
}
