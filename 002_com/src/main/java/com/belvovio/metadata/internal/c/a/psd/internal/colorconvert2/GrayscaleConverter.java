/*
 * Turns rows of 4-byte pixels into one 4-byte float luminance per pixel, weighting the first three
 * bytes by 0.2126, 0.7152 and 0.0722 and ignoring the fourth.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.DataBuffer;

public class GrayscaleConverter extends BaseColorConverter {
    @Override
    protected void convertLine(byte[] buffer, int srcStart, int srcIndex, int srcByteSize, int count, byte[] dest, int destStartIndex, int destByteSize) {
        for (int r = 0; r < count; r++) {
            // srcByteSize is the pixel count per row; rows are srcLineSize apart in the source and
            // destByteSize apart in the destination.
            int srcLineStart = srcStart + (r * srcLineSize);
            int destLineIndex = (r * destByteSize) + destStartIndex;
            int srcPixelIndex = srcLineStart;

            for (int i = 0; i < srcByteSize; i++) {
                // Bytes are read signed here; the & 0xFF in the sum turns -1 into 255, and since
                // the weights add to 1, a white pixel gives 255.
                int red = buffer[srcPixelIndex++];
                int green = buffer[srcPixelIndex++];
                int blue = buffer[srcPixelIndex++];
                // the fourth byte of the pixel is skipped
                srcPixelIndex++;

                // the luminance is written as a 4-byte float value
                DataBuffer.instance.writeFloat(0.2126f * (red & 0xFF) + 0.7152f * (green & 0xFF) + 0.0722f * (blue & 0xFF), dest, destLineIndex);

                destLineIndex += 4;
            }
        }
    }
}
