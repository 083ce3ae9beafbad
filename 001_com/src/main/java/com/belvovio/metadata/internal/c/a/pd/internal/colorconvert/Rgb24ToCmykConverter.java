/*
 * Converts 24-bit red-green-blue pixels into 4-byte CMYK pixels. Each channel is inverted to a
 * 0..1 fraction, the smallest fraction becomes black (K), and the other three are rescaled by 1-K.
 * All four values are scaled to 0..255, clamped, and stored in C, M, Y, K order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class Rgb24ToCmykConverter extends BaseColorConverter {

    public Rgb24ToCmykConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {

        DirectCopyConverter.ensureInitialized();
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;
            // Each pixel consumes three source bytes and writes four destination bytes.
            // bufferWidth must therefore be at least four times the width, or consecutive rows
            // overlap.
            for (int x = 0; x < width; x++) {
                double convertedCyan = 1.0 - ((sourceBuffer[sourceIndex++] & 0xFF) / 255.0);
                double convertedMagenta = 1.0 - ((sourceBuffer[sourceIndex++] & 0xFF) / 255.0);
                double convertedYellow = 1.0 - ((sourceBuffer[sourceIndex++] & 0xFF) / 255.0);

                // Example: red 255,0,0 inverts to 0,1,1, giving K=0 and output C=0, M=255, Y=255,
                // K=0. A mid gray 128,128,128 inverts to about 0.498 each, giving C=M=Y=0 and K
                // stored as 127.
                double minCMY = MathHelper.min(MathHelper.min(MathHelper.min(1.0, convertedCyan), convertedMagenta), convertedYellow);
                double k = minCMY;
                // A K this close to 1 means a near-black pixel. Zeroing C, M and Y avoids dividing
                // by a value near zero.
                if (MathHelper.abs(1 - k) < 0.001) {
                    convertedCyan = 0;
                    convertedMagenta = 0;
                    convertedYellow = 0;
                } else {
                    convertedCyan = (convertedCyan - k) / (1 - k);
                    convertedMagenta = (convertedMagenta - k) / (1 - k);
                    convertedYellow = (convertedYellow - k) / (1 - k);
                }

                // The clamp keeps each value within 0..255 before the narrowing cast.
                destinationBuffer[destIndex++] = (byte) (MathHelper.max(0, MathHelper.min(255.0, 255 * convertedCyan)));
                destinationBuffer[destIndex++] = (byte) (MathHelper.max(0, MathHelper.min(255.0, 255 * convertedMagenta)));
                destinationBuffer[destIndex++] = (byte) (MathHelper.max(0, MathHelper.min(255.0, 255 * convertedYellow)));
                destinationBuffer[destIndex++] = (byte) (MathHelper.max(0, MathHelper.min(255.0, 255 * k)));

            }
        }
    }
}
