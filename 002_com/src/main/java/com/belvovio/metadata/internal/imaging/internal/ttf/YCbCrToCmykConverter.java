/*
 * Produces four output bytes per pixel from YCbCr samples on two paths: convertLine decodes
 * interleaved three-byte pixels with floating-point equations, and convertPlanarRows decodes
 * separate Y, Cb and Cr planes with the inherited lookup tables. Both then take K as the smallest
 * complement, rescale the other complements by 1 - K, and write bytes clamped to 0..255.
 */
package com.belvovio.metadata.internal.imaging.internal.ttf;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;

/*
 * Converts YCbCr samples to CMYK by way of RGB.
 */
public class YCbCrToCmykConverter extends YCbCrConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destinationOffset, int destinationLineSize) {
        for (int i = 0; i < height; i++) {
        // Each destination row starts at destinationOffset plus one full destinationLineSize per
        // row, whatever the previous row wrote.
        int k = destinationOffset + destinationLineSize * i;
        // Walks width pixels of one source row in steps of three; dest gets four bytes per triple.
        for (int v = sourceOffset + srcLineSize * i, end = v + width * 3; v < end; v += 3) {
            // Samples are widened as unsigned bytes, so 0xFF becomes 255.
            short Y = (short)(source[v] & 0xFF);
            short Cb = (short)(source[v + 1] & 0xFF);
            short Cr = (short)(source[v + 2] & 0xFF);
            // JFIF YCbCr-to-RGB equations without clamping, so r, g and b can fall below 0 or rise
            // above 255.
            float r = (float)(Y + 1.402 * (Cr - 128));
            float g = (float)(Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128)) ;
            float b = (float)(Y + 1.772 * (Cb - 128));
            float c  = 1f - (r / 255.0f);
            float m  = 1f - (g / 255.0f);
            float y  = 1f - (b / 255.0f);
            // The cap keeps K at most 1 even when a negative channel pushes a complement above 1.
            float min = MathUtil.min(1.0f, c);
            min = MathUtil.min(min, m);
            min = MathUtil.min(min, y);
            // When K is within 0.001 of 1 the pixel is black and the rescale would divide by
            // almost zero, so the components become 0.
            c  = (MathUtil.abs(min - 1.0f) < 0.001) ? 0.0f : (c - min) / (1.0f - min);
            m  = (MathUtil.abs(min - 1.0f) < 0.001) ? 0.0f: (m - min) / (1.0f - min);
            y  = (MathUtil.abs(min - 1.0f) < 0.001) ? 0.0f: (y - min) / (1.0f - min);
            // (1 - c)(1 - K) undoes the rescale, so the first three bytes equal r, g and b clamped
            // to 0..255. For example, Y = Cb = Cr = 128 gives r = 128, c = K ≈ 0.498 and c' = 0,
            // and 255 × 0.502 = 128.
            dest[k++] = ObjectConverter.toByte(MathUtil.max(0.0f, MathUtil.min(255f, (255.0f * (1.0f - c) * (1.0f-min)))), 13);


            dest[k++] = ObjectConverter.toByte(MathUtil.max(0.0f, MathUtil.min(255f, (255.0f * (1.0f - m) * (1.0f-min)))), 13);
            dest[k++] = ObjectConverter.toByte(MathUtil.max(0.0f, MathUtil.min(255f, (255.0f * (1.0f - y) * (1.0f-min)))), 13);
            // The fourth byte is 255(1 - K), the largest of r, g and b clamped to 0..255, which is
            // 128 in the example above.
            dest[k++] = ObjectConverter.toByte(MathUtil.max(0.0f, MathUtil.min(255f, (255.0f * (1.0f-min)))), 13);
        }
        }
    }

    @Override
    protected void convertPlanarRows(IntRect strip, byte[][] planes, int sourceOffset, int sourceLineSize, int sourceBitDepth, int bitsPerSample, byte[] destination, int destinationOffset, int destinationSize, int destLineByteCount) {
        int destStart;
        // This is the index gap from the end of one strip row to the start of the next: a 100-byte
        // line and a 40-pixel strip add 60 after each row.
        int extralines = destLineByteCount - strip.getWidth();
        // All three planes share one index: it starts at the strip's top row and left column and
        // advances one per pixel.
        int sourceStart = sourceOffset + strip.getTop() * destLineByteCount + strip.getLeft();
        int rowOffset = rowBuffer.getOffset();
        byte[] rowBytes = rowBuffer.getTable();

        final byte[] y1Plane = planes[0];
        final byte[] cbPlane = planes[1];
        final byte[] crPlane = planes[2];
        for (int j = 0; j < strip.getHeight(); j++) {
            // destinationSize serves as the row stride of the destination.
            destStart = destinationOffset + destinationSize * j;
            for (int x = strip.getLeft(); x < strip.getRight(); x++) {
                final byte y = y1Plane[sourceStart];
                final byte b = cbPlane[sourceStart];
                final byte r = crPlane[sourceStart];

                // y1, cb1 and cr1 receive the red, green and blue table results, with green's
                // delta shifted right by 16.
                final int yi = rowOffset + (y & 0xFF);
                final byte y1 = rowBytes[yi + crToRed[r & 0xFF]];
                final byte cb1 = rowBytes[yi + ((cbToGreen[b & 0xFF] + crToGreen[r & 0xFF]) >> 16)];
                final byte cr1 = rowBytes[yi + cbToBlue[b & 0xFF]];


                // R, G and B hold the complements 1 - value/255, which the next steps handle like
                // c, m and y in convertLine.
                float R = 1.0f - ((y1 & 0xFF) / 255f);
                float G = 1.0f - ((cb1 & 0xFF) / 255f);
                float B = 1.0f - ((cr1 & 0xFF) / 255f);

                float K = MathUtil.min(1.0f, R);

                K = MathUtil.min(K, G);
                K = MathUtil.min(K, B);

                R  = (MathUtil.abs(K - 1.0f) < 0.001) ? 0.0f : (R - K) / (1.0f - K);
                G  = (MathUtil.abs(K - 1.0f) < 0.001) ? 0.0f: (G - K) / (1.0f - K);
                B  = (MathUtil.abs(K - 1.0f) < 0.001) ? 0.0f: (B - K) / (1.0f - K);


                destination[destStart++] = ObjectConverter.toByte(MathUtil.max(0.0f, MathUtil.min(255f, (255.0f * (1.0f - R) * (1.0f-K)))), 13);
                destination[destStart++] = ObjectConverter.toByte(MathUtil.max(0.0f, MathUtil.min(255f, (255.0f * (1.0f - G) * (1.0f-K)))), 13);
                destination[destStart++] = ObjectConverter.toByte(MathUtil.max(0.0f, MathUtil.min(255f, (255.0f * (1.0f - B) * (1.0f-K)))), 13);
                destination[destStart++] = ObjectConverter.toByte(MathUtil.max(0.0f, MathUtil.min(255f, (255.0f * (1.0f-K)))), 13);
                sourceStart++;
            }
            sourceStart += extralines;
        }
    }
}
