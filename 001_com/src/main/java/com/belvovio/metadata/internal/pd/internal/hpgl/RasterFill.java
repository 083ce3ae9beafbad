/*
 * Handles the RF command, which defines a raster fill pattern. parse reads a fill type, then an
 * optional width and height, and then pixel values reduced to 0 or 1. apply passes the pattern to
 * the plotter state, and toString writes it back. rasterLength records how many pixel values were
 * actually read, and apply compares it with width times height to decide whether the pattern is
 * complete.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.util.StringTokenizer;

/**
 * RF - Raster Fill
 * Function: Defines a raster fill pattern.
 * Format: <RF> [Parameter]; Parameter: fill type [, width, height [, pixel values]]
 */

public class RasterFill extends AbstractOperation
{
    public static final String CODE = "RF";

    private int fillType;
    int width;
    int height;

    byte[] raster;
    int rasterLength;  //use this to check the validity of raster fill

    public RasterFill()
    {
        // The defaults are fill type 1 and no size, so apply on a bare "RF" forwards type 1, -1,
        // -1 and a null raster.
        fillType = 1;
        width = -1;
        height = -1;
    }

    @Override
    public String getCode()
    {
        return CODE;
    }

    /**
     * @return the fillType
     */
    public int getFillType()
    {
        return fillType;
    }

    /**
     * @param fillType the fillType to set
     */
    public void setFillType(int fillType)
    {
        this.fillType = fillType;
    }

    /**
     * Parses the Data
     *
     * @param op - Operation
     * @return - return code.
     */

    @Override
    public int parse(String op)
    {
        if (op.length() > 2)
        {
            StringTokenizer st = new StringTokenizer(op.substring(2), ", +");
            fillType = Integer.parseInt(st.nextToken());
            if (st.hasMoreTokens())
            {
                // A width must be followed by a height; without one, nextToken throws
                // NoSuchElementException.
                width = Integer.parseInt(st.nextToken());
                height = Integer.parseInt(st.nextToken());
                if (width < 0 || height < 0)
                    throw new NumberFormatException("Invalid raster size: " + width + "," + height);
                // The product is taken as a long so large sizes do not wrap: 70000 by 70000 is
                // 4.9e9, beyond int. The array length is the smaller of that product and the
                // number of tokens left, so it never exceeds the values actually present.
                long size = (long) width * height;
                raster = new byte[(int) Math.min(size, st.countTokens())];
                int count = 0;
                boolean b;
                while (st.hasMoreTokens() && count < raster.length)
                {
                    // Any value above 0 becomes 1 and everything else becomes 0; for example 5 and
                    // 1 both store 1, while -2 and 0 store 0.
                    b = Integer.parseInt(st.nextToken()) > 0;
                    raster[count++] = (byte) (b ? 1 : 0);
                }

                rasterLength = count;
            }

            parsed = true;
        }
        return 0;
    }

    @Override
    public void apply(ComposerContext context)
    {
        //compose the raster
        if (width > -1 && rasterLength < ((long) width * height))
        {
            // Example: width 4 and height 2 need 8 values. With only 6 read, type 1 with no size
            // is defined instead, and the partial raster is still passed.
            System.out.println("Raster Fill cannot be created because size of raster data is less then width*height.");
            context.getPlotterState().defineRasterFill(1, -1, -1, raster);
        }
        else
        {
            // Reached when no size was given or when at least width times height values were read.
            context.getPlotterState().defineRasterFill(fillType, width, height, raster);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder hpgl = new StringBuilder("RF");
        if (parsed)
        {
            hpgl.append(fillType);
            if (width > -1)
            {
                hpgl.append(',');
                hpgl.append(width);
            }
            if (height > -1)
            {
                hpgl.append(',');
                hpgl.append(height);
            }
            if (raster != null)
            {
                // Each stored byte is written as 0 or 1 after the size.
                for (int arg : raster)
                {
                    hpgl.append(',');
                    hpgl.append(arg);
                }
            }
        }

        hpgl.append(';');
        return hpgl.toString();
    }

    /**
     * @return the width
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * @return the height
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height)
    {
        this.height = height;
    }

    /**
     * @return the raster
     */
    public byte[] getRaster()
    {
        return raster;
    }

    /**
     * @param r the raster to set
     */
    public void setRaster(byte[] r)
    {
        this.raster = r;
        // r must not be null, since its length is read; the array itself is stored, not a copy.
        this.rasterLength = r.length;
    }
}
