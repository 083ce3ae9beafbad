/*
 * Run-length encodes raw pixel rows and decodes a row back from a stream, with a control byte
 * before each packet: a set high bit means one repeated pixel, a clear bit means literal pixels
 * follow, and the low seven bits hold the count minus one. compress works one row at a time, so
 * packets never cross a row boundary. decompress reads packets until its running total reaches the
 * requested width.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bytewriter;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.arrayutil.ArrayUtils;
import com.belvovio.metadata.internal.c.a.i.internal.streams.ByteArrayBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.util.MathUtils;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

public final class RleCodec {
    public static byte[] compress(byte[] imageData, int width, int height) {
        if (imageData == null) {
            throw new ArgumentNullException2("imageData");
        }

        if ((width <= 0) || (height <= 0)) {
            throw new ArgumentException2("width and height must be > 0.");
        }

        // Bytes per pixel are inferred from the data size; for example, 24 bytes for a 2x4 image
        // gives 3, while 25 bytes also gives 3 but fails the check below because 3*2*4 is 24.
        int pixelLength = imageData.length / width / height;
        int rowLength = pixelLength * width;
        if ((rowLength * height) != imageData.length) {
            throw new ArgumentException2("imageData", "Wrong imageData.length.");
        }

        try {
            ByteArrayBuilder outputBuffer = new ByteArrayBuilder();
            byte[] buffer = new byte[rowLength];
            for (int currentRow = 0; currentRow < height; currentRow++) {
                int rowIndex = currentRow * rowLength;
                System.arraycopy(imageData, rowIndex, buffer, 0, rowLength);
                int x = 0;
                while (x < rowLength) {
                    // The last pixel of a row has no following pixel to compare with, so it is
                    // written alone as a literal packet with control 0.
                    if (x >= (rowLength - pixelLength)) {
                        outputBuffer.writeByte((byte) 0);
                        outputBuffer.writeRange(buffer, x, pixelLength);
                        break;
                    }

                    // The packet kind is decided by comparing the pixel at x with the pixel after
                    // it.
                    boolean isRun = ArrayUtils.regionEquals(buffer, x, x + pixelLength, pixelLength);
                    // Limits a packet to 128 pixels and stops one pixel before the row end; for
                    // example, with 3-byte pixels, x 0 and rowLength 30, the limit is min(384, 30)
                    // - 3 = 27.
                    long maxControlLength = MathUtils.min(x + (128 * (long) pixelLength), rowLength) - pixelLength;
                    int controlLen = 0;
                    // For a run, each later pixel is compared with the first pixel; for a literal,
                    // each pixel is compared with its successor; counting stops at the first
                    // change of kind.
                    for (int k = x + pixelLength; k < maxControlLength; k += pixelLength) {
                        int l1 = isRun ? x : k;
                        if (isRun == ArrayUtils.regionEquals(buffer, l1, k + pixelLength, pixelLength)) {
                            controlLen++;
                        } else {
                            break;
                        }
                    }

                    int length = (controlLen + 1) * pixelLength;
                    // High bit marks a repeated run; the low bits hold the pixel count minus one
                    int control = isRun ? (controlLen | 0x80) : controlLen;
                    outputBuffer.writeByte((byte) control);
                    // A run stores only one copy of its pixel, while a literal stores every pixel
                    // it covers.
                    int to = isRun ? pixelLength : length;
                    outputBuffer.writeRange(buffer, x, to);
                    x += length;
                }
            }

            return outputBuffer.toArray();
        } catch (RuntimeException runtimeException) {
            return null;
        }
    }

    /**
     * Reads packets into a width-byte buffer until total reaches width; each copy is clipped to
     * the space left, so a packet that overshoots the end is truncated.
     */
    public static byte[] decompress(Stream2 stream, int width, int pixelLength) {
        byte[] control = new byte[1];
        byte[] pixel = new byte[pixelLength];
        byte[] buffer = new byte[width];
        int total = 0;
        byte[] run;
        do {
            stream.read(control, 0, 1);
            // For example, control 0x83 means a repeated run of 4 pixels, and 0x03 means a literal
            // of 4 pixels.
            int length = ((control[0] & 255) & 0x7f) + 1;
            run = new byte[length * pixelLength];
            if ((control[0] & 255) >= 128) {
                stream.read(pixel, 0, pixelLength);
                for (int k = 0; k < run.length; k++) {
                    run[k] = pixel[k % pixelLength];
                }
            } else {
                stream.read(run, 0, run.length);
            }

            System.arraycopy(run, 0, buffer, total, Math.min(run.length, width - total));
            total += run.length;
        } while (total < width);
        return buffer;
    }
}
