/*
 * Decodes difference-coded L*a*b* pixels into opaque ARGB ints: each pixel's three bytes are
 * added, modulo 256, to the running values of the previous pixel, and the sums go through
 * LabRowConverter.labToArgb. The running values live in fields so that one row can be split across
 * several convertPixels and emitSegment calls. startRow zeros them, and emitSegment advances them
 * over clipped pixels without writing output, so pixels after a skipped span decode from the right
 * base.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/// <summary>
/// Конвертор из цветовой модели CIE-Lab с разностным кодированием в ARGB
/// </summary>
public class DeltaRowConverter extends LabRowConverter {
    /**
     * Sums carried from the last decoded or skipped pixel of the current row; as bytes they wrap
     * at 256.
     */
    private byte runningRed;
    private byte runningGreen;
    private byte runningBlue;

    public DeltaRowConverter(int bitsPerPixel, int width, int height, Rectangle clipRect) {
        super(bitsPerPixel, width, height, clipRect.Clone());
    }

    @Override
    protected void convertPixels(Object colors, int[] offset, ArrayHolder pixels, int start0, int start1, int length)
    {
        int[] buf = TypeConverter.castTo(colors, int[].class);
        // Red is carried unsigned because it becomes L, while green and blue stay signed bytes so
        // labToArgb receives a and b in -128..127.
        int red = runningRed & 0xFF;
        byte green = runningGreen;
        byte blue = runningBlue;

        for (int i = 0; i < length; i++)
        {
            // A running sum of 250 plus a delta of 10 gives 260, masked to 4.
            red = (byte)((pixels.getByte(start0) & 0xFF) + red) & 0xFF;
            byte Ls = TypeConverter.toByte(.5 + ((100 * red) / 255.0)); // на самом деле используется значение дельты

            // The byte cast wraps the sum and keeps the sign: 100 + 100 is stored as -56.
            green = (byte)((pixels.getByte(start0 + 1) & 0xFF) + (green & 0xFF));
            blue = (byte)((pixels.getByte(start0 + 2) & 0xFF) + (blue & 0xFF));
            int rgb = super.labToArgb(Ls, green, blue);

            buf[offset[0]++] = rgb;

            start0 += this.bytesPerPixel;
        }

        // Saved so the next call for the same row continues from this pixel.
        runningRed = (byte)red;
        runningGreen = green;
        runningBlue = blue;
    }

    /// <summary> 
    /// Сброс данных для декодирования нового ряда
    /// </summary> 
    @Override
    protected void startRow()
    {
        runningRed = 0;
        runningGreen = 0;
        runningBlue = 0;
    }

    @Override
    protected void emitSegment(ArrayHolder segmentStream, int offset, int bitPos, int count)
    {
        int red = runningRed & 0xFF;
        int green = runningGreen & 0xFF;
        int blue = runningBlue & 0xFF;

        for (int i = 0; i < count; i++)
        {
            // Same wrap-around sums as convertPixels, but no output is written; only the running
            // values move forward.
            red = (byte)(((segmentStream.getByte(offset) & 0xFF) + red) & 0xFF);
            green = (byte)(((segmentStream.getByte(offset + 1) & 0xFF) + green) & 0xFF);
            blue = (byte)(((segmentStream.getByte(offset + 2) & 0xFF) + blue) & 0xFF);

            offset += this.bytesPerPixel;
        }

        runningRed = (byte)red;
        runningGreen = (byte)green;
        runningBlue = (byte)blue;
    }

}
