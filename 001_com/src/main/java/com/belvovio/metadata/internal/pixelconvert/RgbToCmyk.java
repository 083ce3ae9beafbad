package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts one-byte gray samples to four-byte CMYK via the usual K = min(C, M, Y) formula.
 */
public class RgbToCmyk extends PixelConverter
{
    public RgbToCmyk(final int width, final int height, final int sourceLineSize, final Brush brush, final Rectangle2 rectangle2, final Brush brush2, final int destinationLineSize) {
        super(width, height, sourceLineSize, brush, rectangle2.copy(), brush2, destinationLineSize);
    }
    
    @Override
    protected void convert(final byte[] source, final int sourceOffset, final int sourceStride, final int width, final int height, final byte[] destination, final int destinationOffset, final int destinationStride) {
        for (int i = 0; i < height; ++i) {
            final int sourceIndex = sourceOffset + this.sourceLineSize * i;
            int destinationIndex = destinationOffset + destinationStride * i;
            for (int j = 0; j < width; ++j) {
                // The single source byte is used for all three components.
                final byte b = source[j + sourceIndex];
                // All three components are the same, so k equals one minus that value and cyan,
                // magenta and yellow work out to 0 except in the black branch.
                final double y = 1.0 - (b & 0xFF) / 255.0;
                final double c = 1.0 - (b & 0xFF) / 255.0;
                final double m = 1.0 - (b & 0xFF) / 255.0;
                // Clamping against 1.0 keeps k within [0, 1].
                final double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, c), m), y);
                double yellow;
                double cyan;
                double magenta;
                // When k is within 0.001 of 1 the divisions below would be by nearly zero, so the
                // colour parts are set to 0 instead.
                if (MathUtils.abs(k - 1.0) < 0.001) {
                    yellow = 0.0;
                    cyan = 0.0;
                    magenta = 0.0;
                }
                else {
                    cyan = (c - k) / (1.0 - k);
                    magenta = (m - k) / (1.0 - k);
                    yellow = (y - k) / (1.0 - k);
                }
                // Each value is clamped to [0, 255] before the byte cast, so 255 is stored as byte
                // -1; for example a source of 0x80 gives k ≈ 0.498 and a stored K of 127.
                destination[destinationIndex++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * cyan));
                destination[destinationIndex++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * magenta));
                destination[destinationIndex++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * yellow));
                destination[destinationIndex++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * k));
            }
        }
    }
}
