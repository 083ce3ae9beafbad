package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

/**
 * Converts a bitmap to bitonal pixel data.
 */
@Deprecated
public class BitonalConverter extends RasterConverter {

    private static final byte BIT_OFF = 0;
    private static final byte BIT_ON = 1;
    private static final int THRESHOLD = 127;
    private final double RED_WEIGHT = 0.2126550;
    private final double GREEN_WEIGHT = 0.715158;
    private final double BLUE_WEIGHT = 0.0721870;

    /**
     * Initializes a new instance of the {@link BitonalConverter} class.
     *
     * @param bitmap Source {@link Bitmap}.
     * @param rect   Rectangle to convert.
     */
    public BitonalConverter(Bitmap bitmap, ImageRegion rect) {
        super(bitmap, rect);
    }

    /**
     * Compresses pixel colors to bitonal pixel data.
     *
     * @param raster Source pixel colors.
     * @param bits   Output bitonal bytes.
     */
    @Override
    public void packPixels(int[] raster, byte[] bits) {
        packSamples(raster, bits, true);
    }

    /**
     * Compresses image bitmap pixels to bitonal pixel data.
     *
     * @param bits Output bitonal byte array.
     */
    @Override
    protected void packRaster(byte[] bits) {
        int[] raster = this.getRaster2().getSamples(this.xOffset, this.yOffset, this.width, this.height, 0, (int[])null);
        packSamples(raster, bits, false);
    }

    // Packs one bit per pixel, most significant bit first; each row is padded by the aligned stride.
    private void packSamples(int[] raster, byte[] bits, boolean isColor) {
        // Bits fill each byte from bit 7 down to bit 0, so the first pixel of a row lands in the
        // most significant bit.
        int bitIndex = 7;
        int currentByte = 0;

        for(int index = 0; index < raster.length; ++index) {
            // Samples from packRaster are used as bits unchanged, so each must already be 0 or 1
            // or it spills into neighbouring bits.
            int bit = isColor ? this.thresholdPixel(raster[index]) : raster[index];
            // Bits are ORed in, so the output bytes are expected to start as zero; existing set
            // bits are kept.
            bits[currentByte] = (byte)(bits[currentByte] | bit << bitIndex);
            --bitIndex;
            // At the end of each row the partly filled byte is closed and alignedStride bytes are
            // skipped, so a new row always starts on a fresh byte at bit 7.
            if ((index + 1) % this.width == 0) {
                bitIndex = 7;
                // The extra 1 steps past the current byte itself; alignedStride counts only the
                // padding after it.
                currentByte += this.alignedStride + 1;
            } else if (bitIndex == -1) {
                bitIndex = 7;
                ++currentByte;
            }
        }

    }

    private int thresholdPixel(int pixel) {
        // The plain average of R, G and B is compared with 127, so a mean of exactly 127 gives 0
        // and 127.33 gives 1.
        return this.meanIntensity(pixel) > 127.0F ? 1 : 0;
    }

    private float meanIntensity(int pixel) {
        return (float)((pixel >> 16 & 255) + (pixel >> 8 & 255) + (pixel & 255)) / 3.0F;
    }

    // Converts an sRGB channel value to linear light.
    private double linearize(int channelValue) {
        double scaledValue = channelValue / 255D;
        double threshold = 0.04045D;

        // Below 0.04045 the curve is linear, for example 10/255 = 0.0392 gives 0.0030.
        if (scaledValue <= threshold) {
            return scaledValue / 12.92D;
        } else {
            return Math.pow((scaledValue + 0.055D) / 1.055D, 2.4D);
        }
    }

    // Converts a linear light value back to an sRGB channel value.
    private int encodeGamma(double linearizedValue) {
        double threshold = 0.0031308D;

        // At or below the threshold this yields the constant 12.92 rather than 12.92 times the
        // input, so every small value maps to 12.92 * 255 + 0.5, cast to 3294.
        double scaledValue = (linearizedValue <= threshold) ?
                12.92D :
                1.055D * Math.pow(linearizedValue, 1D / 2.4D) - 0.055D;

        // Adding 0.5 before the cast rounds to nearest for non-negative values.
        return (int) (scaledValue * 255D + 0.5D);
    }

    // Weighted luminance of the linearized channels, gamma encoded again.
    private int luminance(int r, int g, int b) {
        double linRed = linearize(r);
        double linGreen = linearize(g);
        double linBlue = linearize(b);

        // The weights add up to 1, so white (all channels 1.0) gives 1.0.
        double luminanceScaled = RED_WEIGHT * linRed + GREEN_WEIGHT * linGreen + BLUE_WEIGHT * linBlue;

        return encodeGamma(luminanceScaled);
    }

}
