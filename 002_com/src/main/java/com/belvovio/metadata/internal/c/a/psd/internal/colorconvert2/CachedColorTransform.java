/*
 * Converts 8-bit pixels between two color profiles through a ProfileConverter, either interleaved
 * (convertLine) or with one plane per channel (convertPlanarLine). Each component is scaled to
 * 0..1, passed through the current transform and scaled back by 255. configure must run first: it
 * builds the converter, loads the source and then the destination profile with default profiles as
 * fallbacks, and selects forward mode. In forward mode each color goes through a dictionary keyed
 * by its component values, so repeated colors skip the profile math; setForward(false) calls the
 * converter for every pixel.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colormanagement.ProfileConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ImageSourceFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DoubleChecks;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.functional.actions.ColorTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.profiles.ProfileException;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.IGenericEqualityComparer;

public class CachedColorTransform extends BaseColorConverter {
    /**
     * Keys are compared by content through DoubleArrayComparer, so a new array holding the same
     * values finds an earlier entry; nothing in this class removes entries, so the map grows by
     * one per distinct color converted.
     */
    private final Dictionary<double[], double[]> transformCache = new Dictionary<double[], double[]>(new DoubleArrayComparer());
    private ProfileConverter converter;
    private ColorTransform<double[], double[]> transform;
    private boolean forward = true;

    /**
     * Replaces transform: true routes each color through convertCached, false goes straight to
     * converter.convertPixel. The anonymous classes read converter when they run, so they use
     * whichever converter the latest configure built.
     */
    public final void setForward(boolean value) {
        if (value) {
            transform = new ColorTransform<double[], double[]>() {
                @Override
                public void convert(double[] cmykColor, double[] rgbColor) {
                    convertCached(cmykColor, rgbColor);
                }
            };
        } else {
            transform = new ColorTransform<double[], double[]>() {
                @Override
                public void convert(double[] cmykColor, double[] rgbColor) {
                    converter.convertPixel(cmykColor, rgbColor);
                }
            };
        }
        this.forward = value;
    }

    protected final ColorTransform<double[], double[]> getTransform() {
        return transform;
    }

    /**
     * Each call builds a new ProfileConverter; a ProfileException from loadProfile falls back to
     * the default source or destination profile, and other exceptions propagate. The source
     * profile is added before the destination one in both branches.
     */
    public final void configure(RandomAccessStream source, RandomAccessStream destination, boolean isDigest2, boolean hasAlpha) {
        converter = new ProfileConverter(true, isDigest2, hasAlpha);
        // fall back to the default profiles when a profile cannot be read
        try {
            converter.loadProfile(source.getProfileData());
        } catch (ProfileException ex) {
            converter.addProfile(ImageSourceFactory.getDefaultSource().getProfile());
        }
        try {
            converter.loadProfile(destination.getProfileData());
        } catch (ProfileException ex) {
            converter.addProfile(ImageSourceFactory.getDefaultDestination().getProfile());
        }

        // Leaves transform non-null and on the cached path, whatever setForward was given earlier.
        setForward(true);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destLineSize) {
        if (converter == null) {
            throw new ArgumentNullException("converter");
        }
        int srcComponents = srcFormat.getChannelsCount();
        int destComponents = destFormat.getChannelsCount();
        double[] srcComponentValues = new double[srcComponents];
        double[] destComponentValues = new double[destComponents];

        int srcLineOffset = srcOffset;
        int destLineOffset = destOffset;

        for (int row = 0; row < height; row++) {
            int srcIndex = srcLineOffset;
            int destIndex = destLineOffset;

            for (int i = 0; i < width; i++) {
                for (int j = 0; j < srcComponents; j++) {
                    // The & 0xff keeps bytes 0x80 to 0xFF positive: byte 0x80 gives 128 / 255.0 ≈
                    // 0.502 and 0xFF gives 1.0.
                    srcComponentValues[j] = (src[srcIndex++] & 0xff) / 255.0;
                }

                transform.convert(srcComponentValues, destComponentValues);

                for (int j = 0; j < destComponents; j++) {
                    // The inverse scale: 0.502 * 255 ≈ 128, narrowed to a byte by
                    // TypeUtils.toByte.
                    dest[destIndex++] = TypeUtils.toByte(destComponentValues[j] * 255);
                }
            }

            // Rows step by the line sizes rather than by width times component count, so padding
            // at a row's end is skipped.
            srcLineOffset += srcLineSize;
            destLineOffset += destLineSize;
        }
    }

    @Override
    protected void convertPlanarLine(Rectangle2 rc, byte[][] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstLineSize, int srcLineCount) {
        if (converter == null) {
            throw new ArgumentNullException("The converter is null");
        }
        int cmykOffset = 0;
        int srcComponents = srcFormat.getChannelsCount();
        int destComponents = destFormat.getChannelsCount();
        double[] srcComponentValues = new double[srcComponents];
        double[] destComponentValues = new double[destComponents];

        // Each plane src[j] holds one byte per pixel; the start is rc.getTop() lines of
        // srcLineCount bytes past srcOffset, e.g. srcOffset 0, top 2 and srcLineCount 100 give
        // 200.
        int srcLineOffset = srcOffset + rc.getTop() * srcLineCount;
        int destLineOffset = dstOffset;

        // Columns run from rc.getLeft() up to but not including rc.getRight(), read at the same
        // offset in every plane.
        int x1 = rc.getRight();
        int x0 = rc.getLeft();
        for (int row = 0; row < height; row++) {
            int destRgbIndex = destLineOffset;
            for (int i = x0; i < x1; i++) {
                cmykOffset = srcLineOffset + i;
                for (int j = 0; j < srcComponents; j++) {
                    srcComponentValues[j] = (src[j][cmykOffset] & 0xff) / 255.0;
                }

                transform.convert(srcComponentValues, destComponentValues);

                for (int j = 0; j < destComponents; j++) {
                    dst[destRgbIndex++] = TypeUtils.toByte(destComponentValues[j] * 255);
                }
            }

            srcLineOffset += srcLineCount;
            destLineOffset += dstLineSize;
        }
    }

    /**
     * Looks the color up through a one-element out array. On a miss it converts and stores clones
     * of both arrays, because the callers pass the same buffers for every pixel and an uncloned
     * key or value would change under the cache with the next pixel.
     */
    private void convertCached(double[] cmykColor, double[] rgbColor) {
        double[][] outValue = new double[1][];
        boolean found = transformCache.tryGetValue(cmykColor, outValue);
        double[] cache = outValue[0];

        if (found) {
            System.arraycopy(cache, 0, rgbColor, 0, cache.length);
        } else {
            converter.convertPixel(cmykColor, rgbColor);
            transformCache.set_Item(cmykColor.clone(), (double[]) rgbColor.clone());
        }
    }

    private static class DoubleArrayComparer implements IGenericEqualityComparer<double[]> {
        @Override
        public boolean equals(Object objectA, Object objectB) {
            return equalArrays((double[]) objectA, (double[]) objectB);
        }

        @Override
        public int hashCode(Object object) {
            return hashArray((double[]) object);
        }

        public final boolean equalArrays(double[] cmykColor1, double[] cmykColor2) {
            if (cmykColor1.length != cmykColor2.length) {
                return false;
            } else {
                for (int i = 0; i < cmykColor1.length; i++) {
                    // Comparing bit patterns makes NaN equal to itself and keeps 0.0 and -0.0
                    // apart.
                    if (Double.doubleToLongBits(cmykColor1[i]) != Double.doubleToLongBits(cmykColor2[i])) {
                        return false;
                    }
                }

                return true;
            }
        }

        public final int hashArray(double[] cmykColor) {
            // Combines element hashes as 31 * hash + element, starting from 1, so element order
            // affects the result.
            int hash = 1;
            for (double value : cmykColor) {
                hash = 31 * hash + DoubleChecks.getHashCode(value);
            }
            return hash;
        }

        /**
         * The T-suffixed members delegate to the same helpers, so both comparer paths agree on
         * equality and hashing.
         */
        @Override
        public int hashCodeT(Object obj) {
            return hashArray((double[]) obj);
        }

        @Override
        public boolean equalsT(Object hash1, Object hash2) {
            return equalArrays((double[]) hash1, (double[]) hash2);
        }
    }
}
