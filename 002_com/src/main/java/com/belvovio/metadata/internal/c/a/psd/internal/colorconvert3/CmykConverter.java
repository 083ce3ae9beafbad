package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert3;

import com.belvovio.metadata.internal.vendor.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.pixelloaders.ScanlineLoader;
import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.PixelFormat;

/**
 * CMYK converter, no colour conversion.
 */
public class CmykConverter extends ScanlineLoader {

    private final DitheringFilter colorMode;
    private final byte[] backgroundCmyk;

    public CmykConverter(TiffOptions options, int imageWidth, int imageHeight, int interleaved, DitheringFilter colorMode, MemoryScope memSink)
    {
        // When no dithering filter is given, the bit depth passed on is 4.
        super(
            options, imageWidth, imageHeight, interleaved, colorMode != null ? colorMode.getPixelFormat().getBitsPerPixel() : 4, memSink);
        this.colorMode = colorMode;
        backgroundCmyk = toCmyk(options.getBackgroundColor());
    }

    @Override
    protected void writeBytesRow(byte[] input, int offset, int length) {
        // The buffer is reused as given for CMYK or without a dithering filter, and four of every
        // five bytes are kept after compositing for CMYKA; for any other format the buffer keeps
        // its previous value.
        if (this.colorMode == null || PixelFormat.areEqual(this.colorMode.getPixelFormat(), PixelFormat.getCmyk()))
        {
            buffer = input;
        }
        else if (PixelFormat.areEqual(this.colorMode.getPixelFormat(), PixelFormat.getCmyka()))
        {
            // Integer division drops any trailing partial pixel, for example 12 input bytes give 8
            // output bytes.
            buffer = new byte[input.length / 5 * 4];
            compositeCmyk(input, buffer, backgroundCmyk);
        }

        bufferPosition = buffer.length;
    }

    @Override
    protected void writeRow(int[] input, int offset, int length) {
        throw new UnsupportedFeatureException();
    }

    /**
     * Translate 5-channel CMYKA [0..255] onto
     * background and convert to packed 4-channel CMYK
     *
     * @param input    CMYKA source
     * @param dest     CMYK output
     * @param bgCmykBg background color
     */
    private static void compositeCmyk(byte[] input, byte[] dest, byte[] bgCmykBg) {
        // The input length is assumed to be a multiple of 5; otherwise the alpha read at source +
        // 4 overruns the array.
        for (int source = 0, dst = 0; source < input.length; source += 5) {
            byte alpha = input[source + 4];

            switch (alpha) {
                // A signed byte of -1 is alpha 255.
                case -1: // fully opaque, no composition
                {
                    // just pack source into dest
                    dest[dst++] = input[source];
                    dest[dst++] = input[source + 1];
                    dest[dst++] = input[source + 2];
                    dest[dst++] = input[source + 3];
                    break;
                }

                case 0: // fully transparent, just use the background
                {
                    dest[dst++] = bgCmykBg[0];
                    dest[dst++] = bgCmykBg[1];
                    dest[dst++] = bgCmykBg[2];
                    dest[dst++] = bgCmykBg[3];

                    break;
                }

                default: // need to blend with background
                {
                    double a = (alpha & 0xff) / 255.0;
                    // ~alpha & 0xff equals 255 - alpha, so a + na = 1; alpha 128 gives a of about
                    // 0.502 and na of about 0.498.
                    double na = ((~alpha) & 0xff) / 255.0;

                    dest[dst++] = TypeUtils.toByte((input[source] & 0xff) * a + (bgCmykBg[0] & 0xff) * na);
                    dest[dst++] = TypeUtils.toByte((input[source + 1] & 0xff) * a + (bgCmykBg[1] & 0xff) * na);
                    dest[dst++] = TypeUtils.toByte((input[source + 2] & 0xff) * a + (bgCmykBg[2] & 0xff) * na);
                    dest[dst++] = TypeUtils.toByte((input[source + 3] & 0xff) * a + (bgCmykBg[3] & 0xff) * na);

                    break;
                }
            }

        }
    }

    /**
     * Translate RGB to packed CMYK bytes.
     *
     * @param rgb RGB value
     * @returns An array of bytes representing CMYK colors.
     */
    private static byte[] toCmyk(Color2 rgb)
    {
        double iR = 1 - (rgb.getR() & 0xff) / 255.0;
        double iG = 1 - (rgb.getG() & 0xff) / 255.0;
        double iB = 1 - (rgb.getB() & 0xff) / 255.0;

        // Key is the smallest inverted component, so white gives 0 and black gives 1.
        double key = MathUtil.min(MathUtil.min(iR, iG), iB);

        double cyan, magenta, yellow;
        // For near-black the divisor 1 - key approaches zero, so cyan, magenta and yellow are set
        // to 0 and only key carries the colour.
        if (MathUtil.abs(key - 1) < 0.001)
        {
            cyan = magenta = yellow = 0d;
        }
        else
        {
            cyan = (iR - key) / (1 - key);
            magenta = (iG - key) / (1 - key);
            yellow = (iB - key) / (1 - key);
        }

        byte[] pixels = new byte[4];

        // Clamping keeps each value within 0..255 before the byte cast; pure red (255,0,0) gives C
        // 0, M 255, Y 255, K 0.
        pixels[0] = TypeUtils.toByte(MathUtil.max(0d, MathUtil.min(255.0, cyan * 255)));
        pixels[1] = TypeUtils.toByte(MathUtil.max(0d, MathUtil.min(255.0, magenta * 255)));
        pixels[2] = TypeUtils.toByte(MathUtil.max(0d, MathUtil.min(255.0, yellow * 255)));
        pixels[3] = TypeUtils.toByte(MathUtil.max(0d, MathUtil.min(255.0, key * 255)));

        return pixels;
    }
}
