/*
 * Unpacks packed ARGB ints into a byte array, four bytes per pixel in A, R, G, B order, for use as
 * a JpegRawConverter with a given listener and pixel format.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegimageio;

import com.belvovio.metadata.internal.buffers.PixelFormat2;
import com.belvovio.metadata.internal.c.a.i.internal.jpeg4.JpegRawConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelio.PixelDataListener;

class ArgbByteConverter extends JpegRawConverter
{
    public ArgbByteConverter(PixelDataListener listener, PixelFormat2 pixelFormat)
    {
        // Both values are stored into fields inherited from JpegRawConverter.
        this.listener = listener;
        this.pixelFormat = pixelFormat;
    }
    
    @Override
    protected void toBytes(int[] argb, byte[] bytes)
    {
        byte a, r, g, b;
        int pixIndex = 0, byteIndex = 0;
        
        // The bytes array must hold at least 4 × argb.length entries; for example, 0x80FF1000 is
        // written as 0x80, 0xFF, 0x10, 0x00.
        for (int i = 0; i < argb.length; i++)
        {
            a = (byte) ((argb[pixIndex] >> 24) & 255);
            r = (byte) ((argb[pixIndex] >> 16) & 255);
            g = (byte) ((argb[pixIndex] >> 8) & 255);
            b = (byte) (argb[pixIndex++] & 255);
            
            bytes[byteIndex++] = a;
            bytes[byteIndex++] = r;
            bytes[byteIndex++] = g;
            bytes[byteIndex++] = b;
        }
    }
}
