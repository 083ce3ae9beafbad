/*
 * Converts pixel rows from one color model to another through ICC profiles. The constructor loads
 * a source and a destination profile into a DefaultColorTransform, and convertLine then sends each
 * pixel through that transform as normalized doubles. transformPixel memoizes transform results in
 * a dictionary keyed by DoubleArrayKey, which compares and hashes arrays by content.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.DefaultColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.InvalidTagException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.ProfileTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

public class CachedColorTransform extends PixelConverterBase {
    protected ProfileTransform transform;
    private Dictionary2<DoubleArrayKey, double[]> cache = new Dictionary2<>();

    public CachedColorTransform(int lineSize, int bitsPerPixel, int channelCount, PixelFormat2 srcColorModel, Rectangle2 bounds, PixelFormat2 destColorModel, int destBitsPerPixel, OffsetStream sourceProfile, OffsetStream destProfile) {
        super(lineSize, bitsPerPixel, channelCount, srcColorModel, bounds.copy(), destColorModel, destBitsPerPixel);
        transform = new DefaultColorTransform();
        try {
            // An invalid source profile is replaced by the SWOP profile, and an invalid
            // destination profile by sRGB. Any other exception propagates.
            transform.addProfile(sourceProfile.getBaseStream());
        } catch (InvalidTagException ex) {
            transform.addProfile(IccProfiles.loadSwopProfile().getStream());
        }
        try {
            transform.addProfile(destProfile.getBaseStream());
        } catch (InvalidTagException ex) {
            transform.addProfile(IccProfiles.loadSrgbProfile().getStream());
        }
    }

    @Override
    protected void convertLine(byte[] srcBytes, int srcOffset, int srcLen, int bytesX, int bytesY, byte[] destBytes,
                               int destOffset, int destLen) {
        // Each channel takes one byte, so a pixel spans inputComponents source bytes and
        // outputComponents destination bytes.
        int inputComponents = srcColorModel.getChannelCount();
        int outputComponents = destColorModel.getChannelCount();

        for (int y = 0; y < bytesY; y++) {
            // Source rows advance by srcLineSize and destination rows by destLen, so destLen
            // serves as the destination row stride.
            int inRowStart = srcOffset + srcLineSize * y;
            int outRowStart = y * destLen + destOffset;
            // The scratch arrays are allocated once per row and reused for each pixel in it.
            double[] dsrc = new double[inputComponents];
            double[] ddest = new double[outputComponents];
            for (int i = inRowStart, j = outRowStart, x = 0; x < bytesX; x++) {
                for (int c = 0; c < inputComponents; c++) {
                    // Bytes map to 0..1; e.g. 128 becomes about 0.502.
                    dsrc[c] = (srcBytes[i++] & 0xFF) / (double) 255L;
                }

                transform.transform(dsrc, ddest);

                for (int c = 0; c < outputComponents; c++) {
                    // Output channels are expected in 0..1, and the cast truncates: 0.5 gives 127
                    // and 1.0 gives 255, stored as byte 0xFF.
                    destBytes[j++] = (byte) (ddest[c] * 255);
                }
            }
        }
    }

    private void transformPixel(double[] src, double[] dest) {
        // The key copies src, so later reuse of that array cannot change a stored key. A hit
        // copies the cached result into dest; a miss computes it and stores a copy of dest.
        DoubleArrayKey key = new DoubleArrayKey(src);
        double[][] arr = new double[][]{null};
        boolean b = cache.tryGetValue(key, arr);
        double[] arr0 = arr[0];
        if (b) {
            System.arraycopy(arr0, 0, dest, 0, arr0.length);
        } else {
            transform.transform(src, dest);
            cache.set_Item(key, ArrayHelper.copyOf(dest));
        }
    }

    static class DoubleArrayKey {
        private double[] values;

        public DoubleArrayKey(double[] values) {
            this.values = ArrayHelper.copyOf(values);
        }

        @Override
        public boolean equals(Object obj) {
            // Keys match only if they have the same runtime type and sameValues finds every
            // element's doubleToInt64Bits pattern equal.
            if (this == obj) return true;
            if (obj == null) return false;

            if (ObjectUtils.getType(this) != ObjectUtils.getType(obj))
                return false;

            DoubleArrayKey other = (DoubleArrayKey) obj;
            if (!sameValues(values, other.values))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return hashOf(values);
        }

        /**
         * A null array hashes to 0 and an empty one to 1. Each element's 64-bit pattern is folded
         * to 32 bits by XOR of its halves and mixed in with factor 31.
         */
        public static int hashOf(double[] values) {
            if (values == null)
                return 0;
            final int prime = 31;
            int result = 1;
            for (int i = 0; i < values.length; i++) {
                long temp = ByteConverter.doubleToInt64Bits(values[i]);
                result = prime * result + (int) (temp ^ (temp >> 32));
            }
            return result;
        }

        public static boolean sameValues(double[] values1, double[] values2) {
            if (values1 == values2) return true;
            if ((values1 == null) || (values2 == null) || (values1.length != values2.length)) return false;
            for (int i = 0; i < values1.length; i++) {
                if (ByteConverter.doubleToInt64Bits(values1[i]) != ByteConverter.doubleToInt64Bits(values2[i])) return false;
            }
            return true;
        }
    }
}
