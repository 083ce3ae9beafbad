/*
 * Turns raster bytes into packed ARGB ints, converts YCC to RGB in place, and computes byte
 * indexes into a RasterBuffer. All three read the buffer's pixels, component count and channel
 * offsets. They multiply getRowOffset, which counts pixels, by the component count to reach bytes.
 * convertToArgb backs RasterBuffer.copyRegionToArgb and throws OperationInterruptedException2 once
 * the current cancellation token is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;

public final class PixelConverter
{    
    public static final int ALPHA_OPAQUE = 0xff << 24;
    public static final int ALPHA_MASK = 0xff << 24;
    public static final int ALL_BITS = -1;
    
    private PixelConverter()
    {
    }
    
    /**
     * Copies a region of the raster, reading its rows bottom-up, into ARGB pixels.
     * @param target the raster the pixels are read from
     */    
    public static void convertToArgb(int srcX, int srcY, int width, int height, int[] pixels, int pixelsOffset, int rowPixelsCount, RasterBuffer target)
    {
        CancellationToken token = Cancellation.current();
        
        // srcY counts from the top while rows are read bottom-up: on a raster 10 rows tall with
        // srcY 0, the first row read is 9, then 8.
        int srcY0 = target.getHeight() - srcY;
        int rowPixelsOffset = pixelsOffset;        
        int tcomponents = target.getComponentCount();
        int tred = target.getRedOffset();
        int tgreen = target.getGreenOffset();
        int tblue = target.getBlueOffset();
        
        byte[] tbuffer = target.getPixels();
        
        int progress = 0;
        
        if (!target.isIndexed())
        {
            int srcRowOffset;
            int srcY1 = srcY0 - height;
            
            for (int y = srcY0; y > srcY1; y--)
            {
                // The counter wraps through 0..100, so the token is checked only on the 101st row,
                // the 202nd row and so on.
                if (progress >= 100)
                {
                    if (token.isCancellationRequested())
                    {
                        throw new OperationInterruptedException2("The operation has been interrupted.");
                    }
                }
                progress = (progress + 1) % 101;
                
                int dstPositionOffset = rowPixelsOffset;                
                srcRowOffset = (target.getRowOffset(y - 1) + srcX) * tcomponents;
                
                for (int xPixelCounter = width; xPixelCounter > 0; --xPixelCounter)
                {
                    // The masks remove the sign extension of the byte values, so a red byte of -1
                    // gives 0x00FF0000 and leaves the alpha untouched.
                    int c = (ALPHA_OPAQUE & 0xFF000000) |
                            (tbuffer[srcRowOffset + tred] << 16 & 0x00FF0000)   |
                            (tbuffer[srcRowOffset + tgreen] << 8 & 0x0000FF00)  |
                            (tbuffer[srcRowOffset + tblue] & 0x000000FF);
                    
                    pixels[dstPositionOffset] = c;

                    ++dstPositionOffset;                        
                    srcRowOffset += tcomponents;
                }
                
                // Output rows advance by rowPixelsCount ints, so the caller's array may be wider
                // than width.
                rowPixelsOffset += rowPixelsCount;
            }
        }
        else
        {
            int tindex, tindex0;
            int srcY1 = srcY0 - height;
            
            for (int y = srcY0; y > srcY1; y--)
            {
                if (progress >= 100)
                {
                    if (token.isCancellationRequested())
                    {
                        throw new OperationInterruptedException2("The operation has been interrupted.");
                    }
                }
                progress = (progress + 1) % 101;
                tindex0 = (target.getRowOffset(y - 1) + srcX) * tcomponents;
                int dstIndex = rowPixelsOffset;
                
                for (int pixelsCount = width; pixelsCount > 0; --pixelsCount)
                {
                    tindex = tindex0;
                    byte tValueR = tbuffer[tindex + tred];
                    byte tvalueG = tbuffer[tindex + tgreen];
                    byte tvalueB = tbuffer[tindex + tblue];
                    int c = (int)target.packArgb(tValueR, tvalueG, tvalueB);
                    pixels[dstIndex++] = IntegerFormatter.normalize(c);
                    tindex0 += tcomponents;
                }
                rowPixelsOffset += rowPixelsCount;
            }
        }
    }

    public static void applyYccToRgb(RasterBuffer target, int pixelCount, int[] tindex)
    {
        byte[] pixelData = target.getPixels();
        
        // Only three-component, non-indexed rasters are handled; any other raster throws
        // SystemException before a byte changes.
        if (target.getComponentCount() == 3 && !target.isIndexed())
            while (pixelCount-- > 0)
            {
                // tindex is a one-element cursor that advances three per pixel, so the caller sees
                // where the loop stopped. Bytes are read signed (-128..127), which is why Y is
                // rebiased by 128.
                int yValue = pixelData[tindex[0]];
                int cbValue = pixelData[tindex[0] + 1];
                int crValue = pixelData[tindex[0] + 2];
                // For example, Y 100, Cb 40 and Cr 0 give cbTemp 218, so the three bytes become
                // 298 clamped to 255, then 218 and 228.
                int crTemp = crValue + (crValue >> 1);
                int cbTemp = yValue + 128 - (cbValue >> 2);

                int channel = cbTemp + (cbValue << 1);
                pixelData[tindex[0]++] = (byte)(channel < 255 ? Math.max(channel, 0) : 255);
                channel = cbTemp - (crTemp >> 1);
                pixelData[tindex[0]++] = (byte)(channel < 255 ? Math.max(channel, 0) : 255);
                channel = yValue + 128 + crTemp;
                pixelData[tindex[0]++] = (byte)(channel < 255 ? Math.max(channel, 0) : 255);
            }
        else
            throw new SystemException("YccToRgb only legal with three colors");
    }
    
    public static int pixelIndex(RasterBuffer target, int y, int x)
    {
        // Takes y before x. For example, width 10, three components, y 2 and x 4 give (20 + 4) * 3
        // = 72.
        return (target.getRowOffset(y) + x) * target.getComponentCount();
    }
}
