/*
 * Draws the source image into a 32-bit working bitmap, then writes one palette index per pixel
 * into an 8-bit result. When the predictor pass is enabled, every pixel is first handed to
 * onRowDecoded, so a subclass can collect colours before filterTransform builds the palette.
 * applyPredictor then maps each pixel through computePredictor. Both bitmaps are locked and
 * unlocked in finally blocks, so the order is: draw, lock, optional pixel pass, palette, index
 * pass, unlock.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster4;

import com.belvovio.metadata.internal.arrays.ExecutionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.imaging.codec.Palette;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.c.a.cd.internal.interop.MemoryAccess;

// Converts an image to an 8-bit indexed bitmap; the subclass supplies the palette and the index of each colour
abstract class RowDecoder
{
    /**
     * When true, processRows is skipped and onRowDecoded is never called.
     */
    private boolean predictorDisabled;
    /**
     * Four bytes per pixel, matching the 32-bit working copy that processRows and applyPredictor
     * walk.
     */
    private int bytesPerPixel;

    RowDecoder( boolean predictorDisabled)
    {
        this.predictorDisabled = predictorDisabled;
        bytesPerPixel = 4;
    }

    public final BitmapImage2 decodeImage(ImageCodec source)
    {
        int height = source.getHeight();
        int width = source.getWidth();

        IntRectangle imageBounds = new IntRectangle(0, 0, width, height);

        // 32 bpp ARGB working copy and 8 bpp indexed result
        BitmapImage2 temp = new BitmapImage2(width, height, 2498570);
        BitmapImage2 result = new BitmapImage2(width, height, 198659);
        GraphicsContext gr = GraphicsContext.create(temp);

        try
        {
            gr.setStrokeJoin(2);
            gr.drawImageRegion(source, imageBounds.copy());
        }
        finally
        {
            // The graphics context is released even if drawing throws.
            if (gr != null)
                gr.dispose();
        }

        RawImageData source1Data = null;

        try
        {
            source1Data = temp.lockRegion(imageBounds.copy(), 1, 2498570);

            if (!this.predictorDisabled)
                processRows(source1Data, width, height);

            Palette sourcePalette = null;
            // The result's existing palette is passed to the subclass, and whatever it returns
            // replaces it.
            sourcePalette = result.getPalette();

            Palette palette = null;
            palette = filterTransform(sourcePalette);
            result.setPalette(palette);

            applyPredictor(source1Data, result, width, height, imageBounds.copy());

        }
        finally
        {
            temp.unlockRegion(source1Data);
        }

        return result;
    }

    protected void processRows(RawImageData source1Data, int width, int height)
    {
        // Rows advance by the locked stride and pixels by 4 bytes, so any row padding is skipped.
        ExecutionContext row = source1Data.getScan0();
        ExecutionContext pixel;

        for (int y = 0; y < height; y++)
        {
            pixel = row;

            for (int x = 0; x < width; x++)
            {
                Color2 c = Color2.fromArgb(MemoryAccess.readInt32(pixel));

                // Each pixel is passed as a cloned value.
                onRowDecoded(c.cloneValue());

                pixel = new ExecutionContext(ExecutionContext.toLong(pixel) + bytesPerPixel);
            }

            row = new ExecutionContext(ExecutionContext.toLong(row) + source1Data.getStride());
        }
    }

    protected void applyPredictor(RawImageData source1Data, BitmapImage2 result, int width, int height, IntRectangle imageBounds)
    {
        RawImageData source2Data = null;
        try
        {
            source2Data = result.lockRegion(imageBounds.copy(), 2, 198659);

            ExecutionContext sourceRow = source1Data.getScan0();
            ExecutionContext sourcePixel = sourceRow;
            ExecutionContext previous = sourcePixel;
            ExecutionContext resultRow = source2Data.getScan0();
            ExecutionContext resultPixel = resultRow;

            // Seeds the cached index with the first pixel, so comparisons against previous start
            // from a computed value.
            byte pred = computePredictor(Color2.fromArgb(MemoryAccess.readInt32(sourcePixel)).cloneValue());
            MemoryAccess.writeByte(resultPixel , pred);

            for (int y = 0; y < height; y++)
            {
                sourcePixel = sourceRow;
                resultPixel = resultRow;

                for (int x = 0; x < width; x++)
                {
                    // computePredictor runs only when the 32-bit pixel differs from the last one
                    // it was run for; a row of five equal pixels needs one call.
                    if (MemoryAccess.readInt32(previous) != MemoryAccess.readInt32(sourcePixel))
                    {
                        pred = computePredictor(Color2.fromArgb(MemoryAccess.readInt32(sourcePixel)).cloneValue());
                        previous = sourcePixel;
                    }

                    MemoryAccess.writeByte(resultPixel , pred);

                    sourcePixel = new ExecutionContext(ExecutionContext.toLong(sourcePixel) + bytesPerPixel);
                    // The result holds one byte per pixel and steps rows by its own stride.
                    resultPixel = new ExecutionContext(ExecutionContext.toLong(resultPixel) + 1);
                }

                sourceRow = new ExecutionContext(ExecutionContext.toLong(sourceRow) + source1Data.getStride());
                resultRow = new ExecutionContext(ExecutionContext.toLong(resultRow) + source2Data.getStride());
            }
        }
        finally
        {
            result.unlockRegion(source2Data);
        }
    }

    /**
     * Returns the palette assigned to the result, given the result's current palette.
     */
    protected abstract Palette filterTransform(Palette color);

    /**
     * Returns the palette index byte written for a pixel of this colour.
     */
    protected abstract byte computePredictor(Color2 color);

    /**
     * Default does nothing; overriders see every pixel of the working copy in row order.
     */
    protected void onRowDecoded(Color2 color)
    {

    }
}
