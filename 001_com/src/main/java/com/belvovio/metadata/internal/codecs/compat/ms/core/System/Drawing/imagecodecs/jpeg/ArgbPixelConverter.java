/*
 * Unpacks 32-bit packed pixel ints into a flat byte array, writing four bytes per pixel from the
 * highest byte to the lowest. The constructor stores the callback and pixel format in fields
 * inherited from AbsFunction.
 */
package com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.jpeg;

import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.PixelFormat3;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.AbsFunction;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.interfaces.RawBlockCallback;

class ArgbPixelConverter extends AbsFunction {
    public ArgbPixelConverter(RawBlockCallback callback, PixelFormat3 pixelFormat) {
        this.callback = callback;
        this.pixelFormat = pixelFormat;
    }

    @Override
    protected void convertToBytes(int[] argbPixels, byte[] output) {
        int counter = 0;
        for (int i = 0; i < argbPixels.length; i++) {
            int argb = argbPixels[i];
            byte a = (byte) ((argb >> 24) & 0xFF);
            byte r = (byte) ((argb >> 16) & 0xFF);
            byte g = (byte) ((argb >> 8) & 0xFF);
            byte b = (byte) (argb & 0xFF);

            // The output array must hold four bytes for each input pixel, or the loop throws
            // ArrayIndexOutOfBoundsException. For example, 0x80FF0010 becomes the bytes 0x80,
            // 0xFF, 0x00 and 0x10 in that order.
            output[counter++] = a;
            output[counter++] = r;
            output[counter++] = g;
            output[counter++] = b;
        }
    }
}
