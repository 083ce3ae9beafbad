/*
 * Converts pixels between color spaces through an ICC color transform whose source and destination
 * profiles come from two TIFF stream writers, falling back to default sRGB and CMYK profiles.
 * initialize must run before convertLine or repackPlanar, which otherwise throw
 * ArgumentNullException. Each pixel's bytes are scaled to the range 0..1, passed through
 * transform, and scaled back to bytes. transform memoizes results per distinct input color in a
 * dictionary kept for the life of the instance, so repeated colors skip the transform.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.imaging.core.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shaded.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.icc.ProfileNotFoundException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tiling.DefaultProfiles;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tiling.DoubleArrays;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.shaded.imaging.core.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.shaded.imaging.core.ms.System.DoubleHelper;
import com.belvovio.metadata.internal.shaded.imaging.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.convert.TypeConverter;

public class IccTransformConverter extends ColorConverter {

    /**
     * Lets a pixel's channel values act as a dictionary key compared by value rather than by array
     * identity.
     */
    static class DoubleArrayKey {
        private double[] values;

        public DoubleArrayKey(double[] values) {
            this.values = DoubleArrays.copyOf(values);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            // Requires the exact same runtime type, so a subclass instance never equals a base
            // instance.
            if (ObjectUtil.getType(this) != ObjectUtil.getType(obj)) {
                return false;
            }

            DoubleArrayKey other = (DoubleArrayKey) obj;
            // Equality and hashCode both use DoubleHelper.getHashCode per element, so equal keys
            // always share a hash.
            return arraysEqual(this.values, other.values);
        }

        @Override
        public int hashCode() {
            return hashArray(values);
        }

        /**
         * Polynomial hash with multiplier 31: null gives 0 and an empty array gives 1.
         */
        public static int hashArray(double[] arr) {
            if (arr == null) {
                return 0;
            }

            int result = 1;
            for (int i = 0; i < arr.length; i++) {
                result = 31 * result + DoubleHelper.getHashCode(arr[i]);
            }

            return result;
        }

        public static boolean arraysEqual(double[] arr1, double[] arr2) {
            if (arr1 == arr2) {
                return true;
            }

            if ((arr1 == null) || (arr2 == null) || (arr1.length != arr2.length)) {
                return false;
            }

            for (int i = 0; i < arr1.length; i++) {
                // Elements count as equal when their hash codes match, which keeps this consistent
                // with hashArray.
                if (DoubleHelper.getHashCode(arr1[i]) != DoubleHelper.getHashCode(arr2[i])) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Null until initialize builds it; both conversion paths check this.
     */
    private ColorTransform converter;

    /**
     * Maps input channel values to transformed output values; nothing in this class removes
     * entries, so it grows with each new distinct color.
     */
    private final Dictionary2<DoubleArrayKey, double[]> cache = new Dictionary2<DoubleArrayKey, double[]>();

    /**
     * Initializes the specified streams.
     *
     * @param srcStream   The source stream.
     * @param dstStream   The destination stream.
     * @param blackPoint  enable/disable black point compensation
     * @param perceptual  perceptual mapping
     */
    public final void initialize(TiffStreamWriter srcStream, TiffStreamWriter dstStream, boolean blackPoint, boolean perceptual) {

        // create converter
        this.converter = new ColorTransform(true, blackPoint, perceptual);

        //set source profile
        try {
            // Profiles are added source first, then destination, and that order sets the direction
            // of the transform.
            this.converter.addProfile(srcStream.getIccProfile());
        } catch (ProfileNotFoundException e) {
            // A source stream without an ICC profile is treated as sRGB.
            this.converter.addProfile(DefaultProfiles.srgb().getData());
        }

        //set output/destination profile
        try {
            this.converter.addProfile(dstStream.getIccProfile());
        } catch (ProfileNotFoundException e) {
            // A destination stream without an ICC profile is treated as CMYK.
            this.converter.addProfile(DefaultProfiles.cmyk().getData());
        }
    }

    @Override
    protected void convertLine(byte[] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length) {
        if (this.converter == null) {
            throw new ArgumentNullException("converter");
        }

        int destCount = this.destFormat.channelCount();
        int srcChannelCount = this.sourceFormat.channelCount();
        // Both buffers are reused for every pixel, which is why transform must not keep references
        // to them.
        double[] input_ = new double[destCount];
        double[] output_ = new double[srcChannelCount];

        //process bitmap data
        int srcIdx = startRow;
        int destIdx = startCol;
        for (int j = 0; j < height; j += 1) {
            int srcRowPtr = srcIdx;
            int dstRowPtr = destIdx;
            for (int i = 0; i < width; i++) {

                //read and convert colors
                for (int k = 0; k < destCount; k++) {
                    // Bytes become fractions, e.g. 255 becomes 1.0 and 51 becomes 0.2.
                    input_[k] = (double) (input[srcRowPtr++] & 0xFF) / 255;
                }

                this.transform(input_, output_);

                //write output colors
                for (int k = 0; k < srcChannelCount; k++) {
                    // The 0..1 result is scaled back to 0..255 before conversion to a byte.
                    output[dstRowPtr++] = com.belvovio.metadata.internal.convert.TypeConverter.toByte(output_[k] * 255, 14);
                }
            }
            // Within a row pixels are contiguous; between rows the source moves by lineSize and
            // the output by length.
            srcIdx += this.lineSize;
            destIdx += length;
        }
    }

    @Override
    protected void repackPlanar(Rectangle2 area, byte[][] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length, int rowLength) {
        if (this.converter == null) {
            throw new ArgumentNullException("The converter is null");
        }

        int colorCount = this.destFormat.channelCount();
        int destCount = this.sourceFormat.channelCount();
        double[] input_ = new double[colorCount];
        double[] output_ = new double[destCount];

        //process bitmap data
        int srcRow = startRow;
        int destRow = startCol;
        for (int j = 0; j < height; j += 1) {
            //destination row start index
            int dstRowPtr = destRow;

            for (int i = area.getLeft(); i < area.getRight(); i++) {

                //src index
                int ptr = srcRow + i;

                //read and convert colors
                for (int k = 0; k < colorCount; k++) {
                    // Channel k is read from plane k at the same pixel index.
                    input_[k] = (double) (input[k][ptr] & 0xFF) / 255;
                }

                this.transform(input_, output_);

                //write output colors
                for (int k = 0; k < destCount; k++) {
                    output[dstRowPtr++] = com.belvovio.metadata.internal.convert.TypeConverter.toByte(output_[k] * 255, 14);
                }
            }
            // rowLength is the row stride of every input plane.
            srcRow += rowLength;
            destRow += length;
        }
    }

    protected final void transform(double[] input, double[] output) {
        // Builds a fresh key each call because the caller overwrites its input buffer for every
        // pixel.
        DoubleArrayKey key = new DoubleArrayKey(input);

        // One-element array used as the out parameter of tryGetValue.
        double[][] values = {null};

        boolean found = cache.tryGetValue(key, values);
        double[] outputVal = values[0];

        if (found) {
            // On a hit the cached values are copied into the caller's buffer rather than handed
            // over, since that buffer is reused.
            ArrayUtil.copy(outputVal, 0, output, 0, outputVal.length);
        } else {
            //run transform
            this.converter.transformPixels(input, output);

            //write to cache
            cache.set_Item(key, DoubleArrays.copyOf(output));
        }
    }
}
