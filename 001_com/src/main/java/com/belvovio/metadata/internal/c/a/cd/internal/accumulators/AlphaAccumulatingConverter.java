package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.MemoryStream;

/**
     Pixel accumulator bitmap color converter.
 */
public class AlphaAccumulatingConverter extends AlphaPaletteConverter
{
    
    /**
     * Running per-channel sums for the current row, kept as bytes so each sum wraps modulo 256;
     * they carry over between calls until startRow clears them.
     */
    private byte accR;
    private byte accG;
    private byte accB;
    private byte accA;
    private byte accK;
    /**
     * When non-null, pixels are passed through as four channels; when null, five channels are read
     * and k is used as a divisor.
     */
    private MemoryStream stream = null;
    
    /**
     Initializes a new instance of the class.
    
     @param stream The color profile stream.
     @param bitsPerPixel The bits per pixel.
     @param width The width.
     @param scanSize Size of the scan.
     @param bounds The bounds.
     */
    public AlphaAccumulatingConverter(MemoryStream stream, int bitsPerPixel, int width, int scanSize, Rectangle bounds)
    {
        // The bounds are cloned so later changes to the caller's rectangle do not reach this
        // converter.
        super(stream, bitsPerPixel, width, scanSize, (Rectangle) bounds.Clone());
        this.stream = stream;
    }
    
    
    @Override
    protected void convertPixels(Object target, int[] index, ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        int[] sArr1 = Operators.castAs(target, int[].class);
        // Each channel starts from the sum left by the previous call on this row, so a row split
        // into segments decodes the same as one call.
        int r = accR & 0xFF;
        int g = accG & 0xFF;
        int b = accB & 0xFF;
        int a = accA & 0xFF;
        if ( this.stream != null)
        {
            for (int i = 0; i < pixelCount; i++)
            {
                // Each byte is added to the running value and wrapped, so 200 + 100 gives 44, not
                // 300.
                r = (byte)((buffer.getByte(start) & 0xFF) + r) & 0xFF;
                g = (byte)((buffer.getByte(start + 1) & 0xFF) + g) & 0xFF;
                b = (byte)((buffer.getByte(start + 2) & 0xFF) + b) & 0xFF;
                a = (byte)((buffer.getByte(start + 3) & 0xFF) + a) & 0xFF;
                // Packs the four sums in read order into one int, with the first channel in the
                // top byte.
                sArr1[index[0]++] = (int)((r << 24) | (g << 16) | (b << 8) | (a));
                start += this.bytesPerPixel;
            }
        }
        else
        {
            // k is only carried on this path; the other path leaves accK unchanged.
            int k = accK & 0xFF;
            for (int i = 0; i < pixelCount; i++)
            {
                // get cmyk values
                r = (byte)((buffer.getByte(start) & 0xFF) + r) & 0xFF;
                g = (byte)((buffer.getByte(start + 1) & 0xFF) + g) & 0xFF;
                b = (byte)((buffer.getByte(start + 2) & 0xFF) + b) & 0xFF;
                a = (byte)((buffer.getByte(start + 3) & 0xFF) + a) & 0xFF;
                k = (byte)((buffer.getByte(start + 4) & 0xFF) + k) & 0xFF;
                // convert cmyk to rgb and update target
                if (k == 0)
                {
                    // A zero k would divide by zero, so such a pixel is written as 0.
                    sArr1[index[0]++] = 0;
                }
                else
                {
                    // Dividing by k can exceed 255: r=0, a=0, k=100 gives 65025/100=650, which the
                    // checks below cap at 255.
                    int red = ((255 - r) * (255 - a)) / k;
                    int green = ((255 - g) * (255 - a)) / k;
                    int blue = ((255 - b) * (255 - a)) / k;
                    if (red > 255)
                    {
                        red = 255;
                    }
                    if (green > 255)
                    {
                        green = 255;
                    }
                    if (blue > 255)
                    {
                        blue = 255;
                    }
                    // k takes the top byte of the output pixel.
                    sArr1[index[0]++] = (int)((k << 24) | (red << 16) | (green << 8) | blue);
                }
                start += this.bytesPerPixel;
            }
            accK = (byte) k;
        }
        // Stores the sums so the next segment of this row continues from them.
        accR = (byte) r;
        accG = (byte) g;
        accB = (byte) b;
        accA = (byte) a;
    }
    
    /**
     Emits segment, skipping pixels. Accumulates values only.
    
     @param buffer Source buffer.
     @param start Byte index to start from.
     @param bitOffset Bit offset at the starting byte.
     @param pixelCount Number of pixels to skip.
     */
    @Override
    protected void emitSegment(ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        // Advances the running sums over skipped pixels without writing output, so later pixels on
        // this row still decode correctly.
        int r = accR & 0xFF;
        int g = accG & 0xFF;
        int b = accB & 0xFF;
        int a = accA & 0xFF;
        int k = accK & 0xFF;
        for (int i = 0; i < pixelCount; i++)
        {
            // Always reads five bytes per pixel, even when the stream path only uses four.
            r = (byte)((buffer.getByte(start) & 0xFF) + r) & 0xFF;
            g = (byte)((buffer.getByte(start + 1) & 0xFF) + g) & 0xFF;
            b = (byte)((buffer.getByte(start + 2) & 0xFF) + b) & 0xFF;
            a = (byte)((buffer.getByte(start + 3) & 0xFF) + a) & 0xFF;
            k = (byte)((buffer.getByte(start + 4) & 0xFF) + k) & 0xFF;
            // update indices and counter
            start += this.bytesPerPixel;
        }
        // update accumulator
        accR = (byte) r;
        accG = (byte) g;
        accB = (byte) b;
        accA = (byte) a;
        accK = (byte) k;
    }
    
    /**
     Starts the next scanline. Zeroes acculumator bytes.
     */
    @Override
    protected void startRow()
    {
        // Every row starts from zero, so sums never carry over from one row to the next.
        accA = (byte)0;
        accR = (byte)0;
        accG = (byte)0;
        accB = (byte)0;
        accK = (byte)0;
    }
}
