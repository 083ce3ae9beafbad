/*
 * Converts blocks of 24-bit pixels into 4-byte CMYK pixels, row by row. Each source byte is
 * inverted to a 0..1 fraction, the smallest fraction becomes black (K), and the other three are
 * rescaled by 1-K so they span the full range again. All four results are clamped to 0..255 before
 * being stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class Bgr24ToCmykConverter extends BaseColorConverter {

    public Bgr24ToCmykConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;
            for (int x = 0; x < width; x++) {
                double convertedCyan = 1.0 - ((sourceBuffer[sourceIndex++] & 0xFF) / 255.0);
                double convertedMagenta = 1.0 - ((sourceBuffer[sourceIndex++] & 0xFF) / 255.0);
                double convertedYellow = 1.0 - ((sourceBuffer[sourceIndex++] & 0xFF) / 255.0);

                double minCMY = MathHelper.min(MathHelper.min(MathHelper.min(1.0, convertedYellow), convertedMagenta), convertedCyan);
                double k = minCMY;
                // When K is within 0.001 of 1, dividing by 1-K would blow up, so only K carries
                // the value. A pixel 0,0,0 becomes C=M=Y=0, K=1, which is written as 0,0,0,255.
                if (MathHelper.abs(1 - k) < 0.001) {
                    convertedCyan = 0;
                    convertedMagenta = 0;
                    convertedYellow = 0;
                } else {
                    // source is BGR, so the first and third channels swap places
                    double originalCyan = convertedCyan;
                    // Example: source bytes 255,128,0 invert to 0.0, about 0.498 and 1.0, with
                    // K=0. Output cyan then takes the third value (1.0) and yellow takes the first
                    // (0.0).
                    convertedCyan = (convertedYellow - k) / (1 - k);
                    convertedMagenta = (convertedMagenta - k) / (1 - k);
                    convertedYellow = (originalCyan - k) / (1 - k);
                }

                // Clamping comes before the narrowing cast, so values never wrap. Results above
                // 127 are stored as negative bytes and read back as 128..255 when masked with
                // 0xFF.
                destinationBuffer[destIndex++] = (byte) (MathHelper.max(0, MathHelper.min(255.0, 255 * convertedCyan)));
                destinationBuffer[destIndex++] = (byte) (MathHelper.max(0, MathHelper.min(255.0, 255 * convertedMagenta)));
                destinationBuffer[destIndex++] = (byte) (MathHelper.max(0, MathHelper.min(255.0, 255 * convertedYellow)));
                destinationBuffer[destIndex++] = (byte) (MathHelper.max(0, MathHelper.min(255.0, 255 * k)));
            }
        }
    }
}
