/*
 * Decodes rows of 8-bit CMYK-plus-alpha samples stored as horizontal differences into packed ARGB
 * ints. Each channel keeps a running byte sum. convertRun adds each pixel's raw bytes to the sums,
 * converts the result to RGB and writes it. onPixelsReady adds the same bytes without writing
 * anything, and onRowStart clears the sums. Because the sums live in fields, calls within one row
 * must come in pixel order after onRowStart, or later pixels are built on the wrong base.
 * Supplying an ICC profile makes every convertRun call fail.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class CmykaDecoder extends PixelRowConverter {
    /**
     * Number of bytes between the starts of two pixels, which is bitsPerPixel / 8. Only the first
     * five bytes of each pixel are read.
     */
    private final int pixelStride;
    /**
     * Running per-channel sums are kept as signed bytes, and every read masks them with 255 to get
     * 0..255 back.
     */
    private byte accumulatedCyan;
    private byte accumulatedMagenta;
    private byte accumulatedYellow;
    private byte accumulatedBlack;
    private byte accumulatedAlpha;
    private MemoryStream2 iccProfile = null;
    public CmykaDecoder(MemoryStream2 iccProfile, int bitsPerPixel, int width, int height, Rectangle2 bounds) {
        super(bitsPerPixel, width, height, bounds.Clone());
        this.iccProfile = iccProfile;
        pixelStride = bitsPerPixel / 8;
    }    

    @Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection rawData, int srcOffset, int bitOffset, int width)
    {
        int[] dstArray = ValueConverter.toTypedObject(dst,int[].class);
        int currentCyan = accumulatedCyan & 255;
        int currentMagenta = accumulatedMagenta & 255;
        int currentYellow = accumulatedYellow & 255;
        int currentBlack = accumulatedBlack & 255;
        int currentAlpha = accumulatedAlpha & 255;

        if (iccProfile != null) // CMYK + ICC profile conversion to RGB is not available
        {
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        }
        
        for (int i = 0; i < width; ++i)
        {
            // Each channel adds the raw byte to the previous pixel's value modulo 256. For cyan
            // bytes 10, 250 and 5, the decoded values are 10, 4 (260 wraps) and 9.
            currentCyan = (byte)((rawData.readByte(srcOffset) & 255) + currentCyan) & 255;
            currentMagenta = (byte)((rawData.readByte(srcOffset + 1) & 255) + currentMagenta) & 255;
            currentYellow = (byte)((rawData.readByte(srcOffset + 2) & 255) + currentYellow) & 255;
            currentBlack = (byte)((rawData.readByte(srcOffset + 3) & 255) + currentBlack) & 255;
            currentAlpha = (byte)((rawData.readByte(srcOffset + 4) & 255) + currentAlpha) & 255;
            // Inverts the ink amounts, then scales each color by the inverted black. Cyan 0 with
            // black 0 gives r = 255 * 255 / 255 = 255, while cyan 255 or black 255 gives r = 0.
            int c = 255 - currentCyan;
            int m = 255 - currentMagenta;
            int y = 255 - currentYellow;
            int k = 255 - currentBlack;
            int r = c * k / 255;
            int g = m * k / 255;
            int b = y * k / 255;
            // Alpha goes to the top byte, then red, green and blue. dstOffset[0] is a shared write
            // cursor, so the caller sees where this run ended.
            dstArray[dstOffset[0]++] = currentAlpha << 24 | r << 16 | g << 8 | b;
            srcOffset += pixelStride;
        }

        // Storing the sums back lets the next call in the same row continue from the last pixel of
        // this run.
        accumulatedCyan = (byte)currentCyan;
        accumulatedMagenta = (byte)currentMagenta;
        accumulatedYellow = (byte)currentYellow;
        accumulatedBlack = (byte)currentBlack;
        accumulatedAlpha = (byte)currentAlpha;        
    }

    @Override
    protected void onRowStart()
    {
        // Zeroing makes the first pixel's raw bytes its actual values.
        accumulatedCyan = 0;
        accumulatedMagenta = 0;
        accumulatedYellow = 0;
        accumulatedBlack = 0;
        accumulatedAlpha = 0;       
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection rawData, int srcOffset, int bitOffset, int width)
    {
        int currentCyan = accumulatedCyan & 255;
        int currentMagenta = accumulatedMagenta & 255;
        int currentYellow = accumulatedYellow & 255;
        int currentBlack = accumulatedBlack & 255;
        int currentAlpha = accumulatedAlpha & 255;
        
        for (int i = 0; i < width; ++i)
        {
            currentCyan = (byte)((rawData.readByte(srcOffset) & 255) + currentCyan) & 255;
            currentMagenta = (byte)((rawData.readByte(srcOffset + 1) & 255) + currentMagenta) & 255;
            currentYellow = (byte)((rawData.readByte(srcOffset + 2) & 255) + currentYellow) & 255;
            currentBlack = (byte)((rawData.readByte(srcOffset + 3) & 255) + currentBlack) & 255;
            currentAlpha = (byte)((rawData.readByte(srcOffset + 4) & 255) + currentAlpha) & 255;
            srcOffset += pixelStride;
        }

        accumulatedCyan = (byte)currentCyan;
        accumulatedMagenta = (byte)currentMagenta;
        accumulatedYellow = (byte)currentYellow;
        accumulatedBlack = (byte)currentBlack;
        accumulatedAlpha = (byte)currentAlpha;
    }
}
