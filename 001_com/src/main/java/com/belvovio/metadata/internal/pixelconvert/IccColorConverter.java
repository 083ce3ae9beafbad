/*
 * Converts pixels between color spaces through a ColorTransformer loaded with two ICC profiles,
 * the source's first and the destination's second. convert scales each byte to a double from 0 to
 * 1, transforms one pixel's channels together and scales the results back to bytes, using channel
 * counts from the inherited source and destination formats. A dictionary keyed by PixelKey can
 * hold one transformed result per distinct input, with keys compared by the bit patterns of their
 * values.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.imaging.core.engine.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.imaging.core.engine.internal.colormanagement.ColorTransformer;
import com.belvovio.metadata.internal.imaging.core.engine.internal.colormanagement.ProfileException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ArrayUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.DefaultProfiles;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.system.collections.Generic.Dictionary;

public class IccColorConverter extends PixelConverter
{
    protected ColorTransform transform;
    private Dictionary<PixelKey, double[]> cache = new Dictionary<PixelKey, double[]>();
    
    public IccColorConverter(final int width, final int height, final int sourceLineSize, final Brush brush, final Rectangle2 rectangle2, final Brush brush2, final int destinationLineSize, final BlockConverter blockConverter, final BlockConverter blockConverter2) {
        super(width, height, sourceLineSize, brush, rectangle2.copy(), brush2, destinationLineSize);
        this.transform = new ColorTransformer();
        try {
            // A ProfileException from either getIccProfile call is replaced by the matching
            // default profile, input or output, keeping the source-then-destination order; other
            // exceptions propagate, and a null block converter throws NullPointerException.
            this.transform.addProfile(blockConverter.getIccProfile());
        }
        catch (ProfileException e) {
            // Fall back to the default input profile.
            this.transform.addProfile(DefaultProfiles.getDefaultInput().toIccProfile());
        }
        try {
            this.transform.addProfile(blockConverter2.getIccProfile());
        }
        catch (ProfileException e) {
            // Fall back to the default output profile.
            this.transform.addProfile(DefaultProfiles.getDefaultOutput().toIccProfile());
        }
    }
    
    @Override
    protected void convert(final byte[] source, final int sourceOffset, final int sourceStride, final int width, final int height, final byte[] destination, final int destinationOffset, final int destinationStride) {
        final int sourceChannels = this.sourceFormat.getChannelCount();
        final int destinationChannels = this.destinationFormat.getChannelCount();
        for (int i = 0; i < height; ++i) {
            int sourceIndex = sourceOffset + this.sourceLineSize * i;
            int destinationIndex = destinationOffset + destinationStride * i;
            // Both arrays are allocated once per row and overwritten for every pixel, with lengths
            // equal to the channel counts.
            final double[] input = new double[sourceChannels];
            final double[] output = new double[destinationChannels];
            for (int j = 0; j < width; ++j) {
                for (int channel = 0; channel < sourceChannels; ++channel) {
                    // Masking with 0xFF reads the byte as 0 to 255, so byte -1 gives 1.0 and byte
                    // 0x80 gives about 0.502.
                    input[channel] = (source[sourceIndex++] & 0xFF) / 255.0;
                }
                this.transform.transform(input, output);
                for (int channel = 0; channel < destinationChannels; ++channel) {
                    // The int cast truncates toward zero and the byte cast keeps the low 8 bits,
                    // so 0.5 becomes 127 and 1.0 becomes 255, stored as -1.
                    destination[destinationIndex++] = (byte)(int)(output[channel] * 255.0);
                }
            }
        }
    }
    
    // Transforms one pixel, reusing the result stored for an equal input.
    private void transformPixel(final double[] input, final double[] output) {
        final PixelKey key = new PixelKey(input);
        // holder[0] is read only after tryGetValue returns true, and it is how the stored array is
        // passed back.
        final double[][] holder = { null };
        if (this.cache.tryGetValue(key, holder)) {
            final double[] cached = holder[0];
            // Copies cached.length values, so output must be at least that long or arraycopy
            // throws IndexOutOfBoundsException.
            System.arraycopy(cached, 0, output, 0, cached.length);
        }
        else {
            this.transform.transform(input, output);
            this.cache.set_Item(key, ArrayUtils.copyOf(output));
        }
    }
    
    static class PixelKey
    {
        private double[] values;
        
        public PixelKey(final double[] values) {
            this.values = ArrayUtils.copyOf(values);
        }
        
        @Override
        public boolean equals(final Object o) {
            // Equal when it is the same object, or when both give the same ObjectEquality.typeOf
            // result and valuesEqual holds for their arrays; null is never equal.
            return this == o || (o != null && ObjectEquality.typeOf(this) == ObjectEquality.typeOf(o) && valuesEqual(this.values, ((PixelKey)o).values));
        }
        
        @Override
        public int hashCode() {
            return hashValues(this.values);
        }
        
        /**
         * Folds the long from ByteConverter.doubleToInt64Bits for each value as 31 times the
         * running hash plus its high and low halves XORed; null gives 0, an empty array 1, and one
         * value with bits 0 gives 31. valuesEqual compares the same longs, so equal keys hash
         * alike.
         */
        public static int hashValues(final double[] array) {
            if (array == null) {
                return 0;
            }
            int hash = 1;
            for (int i = 0; i < array.length; ++i) {
                final long bits = ByteConverter.doubleToInt64Bits(array[i]);
                hash = 31 * hash + (int)(bits ^ bits >> 32);
            }
            return hash;
        }
        
        public static boolean valuesEqual(final double[] array, final double[] array2) {
            if (array == array2) {
                return true;
            }
            // Arrays of different lengths never match, and a null matches only another null, which
            // the identity test above already caught.
            if (array == null || array2 == null || array.length != array2.length) {
                return false;
            }
            for (int i = 0; i < array.length; ++i) {
                if (ByteConverter.doubleToInt64Bits(array[i]) != ByteConverter.doubleToInt64Bits(array2[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
