/*
 * Writes scanlines as CMYK bytes. The constructor converts the options' RGB background colour to
 * CMYK once. encodeBytes then either adopts plain CMYK input as the output buffer or flattens
 * CMYK-with-alpha input over that background colour. Only byte input is accepted: int arrays and
 * pixel rows throw NotSupportedException.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.colorspace;

import static com.belvovio.metadata.internal.lookup.ObjectConverter.doubleToUnsignedByte;

import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.ccitt.ScanlineWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.output.OutputOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.raster.PixelRow;

public class RgbToCmykConverter extends ScanlineWriter {
    private final DataInfo pixelFormat;
    /**
     * Four bytes in C, M, Y, K order, used wherever a pixel is partly or fully transparent.
     */
    private final byte[] cmykBase;

    public RgbToCmykConverter(ImageOptions imageOptions, int width, int height, int samplesPerPixel, DataInfo pixelFormat, OutputOptions outputOptions) {
        // With no pixel format the base class is given 4 bits per pixel.
        super(imageOptions, width, height, samplesPerPixel, pixelFormat != null ? pixelFormat.getPixelFormat().getBitsPerPixel() : 4, outputOptions);
        this.pixelFormat = pixelFormat;
        // Computed once, so a later change to the options' background colour has no effect on this
        // converter.
        this.cmykBase = rgbToCmyk(imageOptions.getBackgroundColor());
    }

    /**
     * The offset and length arguments are ignored and the whole data array is used. Plain CMYK, or
     * no format, is kept by reference without copying. For any other format the previous buffer is
     * left as it was.
     */
    @Override
    protected void encodeBytes(byte[] data, int offset, int length) {
        if (this.pixelFormat == null || ColorUtils.areEqual(this.pixelFormat.getPixelFormat(), ColorUtils.getCmyk())) {
            this.buffer = data;
        } else if (ColorUtils.areEqual(this.pixelFormat.getPixelFormat(), ColorUtils.getCmykWithAlpha())) {
            // Each 5-byte pixel becomes 4 bytes; for example 10 input bytes (2 pixels) give 8
            // output bytes.
            int outLength = data.length / 5 * 4;
            // The existing buffer is reused when its size already fits, so a new array is only
            // allocated when the row size changes.
            if (this.buffer == null || this.buffer.length != data.length / 5 * 4) {
                this.buffer = new byte[outLength];
            }

            blendWithBase(data, this.buffer, this.cmykBase);
        }

        // Marks the whole buffer as filled for the base class.
        this.bufferOffset = this.buffer.length;
    }

    @Override
    protected void encodeInts(int[] data, int offset, int length) {
        throw new NotSupportedException();
    }

    @Override
    protected void encodeSource(PixelRow row, int offset, int length) {
        throw new NotSupportedException();
    }

    // Converts 5-byte CMYK+alpha pixels to 4-byte CMYK, blending each over the base colour by its alpha.
    private static void blendWithBase(byte[] source, byte[] destination, byte[] base) {
        int i = 0;
        int len = source.length;

        // Input is laid out as C, M, Y, K, alpha, so the alpha byte is read from the fifth
        // position.
        for (int j = 0; j < len; j += 5) {
            byte a = source[j + 4];
            byte c = source[j + 0];
            byte m = source[j + 1];
            byte y = source[j + 2];
            byte k = source[j + 3];
            switch (a) {
                // A signed byte of -1 is alpha 255: the pixel is fully opaque and is copied
                // unchanged.
                case -1:
                    destination[i++] = c;
                    destination[i++] = m;
                    destination[i++] = y;
                    destination[i++] = k;
                    break;
                // Alpha 0 is fully transparent, so the base colour is written in place of the
                // pixel.
                case 0:
                    destination[i++] = base[0];
                    destination[i++] = base[1];
                    destination[i++] = base[2];
                    destination[i++] = base[3];
                    break;
                default:
                    // (~a & 255) equals 255 - a. For example, a = 51 gives opacity 0.2 and
                    // inverted 0.8, so c = 200 over base 100 gives 40 + 80 = 120.
                    double opacity = (double) (a & 255) / 255.0D;
                    double invertedOpacity = (double) (~a & 255) / 255.0D;
                    destination[i++] = doubleToUnsignedByte((double) (c & 255) * opacity + (double) (base[0] & 255) * invertedOpacity);
                    destination[i++] = doubleToUnsignedByte((double) (m & 255) * opacity + (double) (base[1] & 255) * invertedOpacity);
                    destination[i++] = doubleToUnsignedByte((double) (y & 255) * opacity + (double) (base[2] & 255) * invertedOpacity);
                    destination[i++] = doubleToUnsignedByte((double) (k & 255) * opacity + (double) (base[3] & 255) * invertedOpacity);
            }
        }

    }

    private static byte[] rgbToCmyk(Color2 rgb) {
        // Each channel is inverted into the range 0 to 1, so white gives 0 and a channel value of
        // 0 gives 1.
        double r = 1.0D - (double) (rgb.getR() & 255) / 255.0D;
        double g = 1.0D - (double) (rgb.getG() & 255) / 255.0D;
        double b = 1.0D - (double) (rgb.getB() & 255) / 255.0D;
        // k is 1 minus the brightest channel.
        double k = MathHelper.min(MathHelper.min(r, g), b);
        double c;
        double m;
        double y;
        // For near-black, 1 - k is close to zero, so C, M and Y are set to 0 instead of dividing
        // by it.
        if (MathHelper.abs(k - 1.0D) < 0.001D) {
            c = 0.0D;
            m = 0.0D;
            y = 0.0D;
        } else {
            // For example, RGB (255, 128, 0) gives r = 0, g ≈ 0.498, b = 1 and k = 0, so C = 0, M
            // ≈ 0.498 and Y = 1, which scale to about 0, 127 and 255.
            c = (r - k) / (1.0D - k);
            m = (g - k) / (1.0D - k);
            y = (b - k) / (1.0D - k);
        }

        byte[] cmyk = new byte[4];
        // Each value is clamped to the range 0 to 255 before it is converted to a byte.
        cmyk[0] = doubleToUnsignedByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * c)));
        cmyk[1] = doubleToUnsignedByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * m)));
        cmyk[2] = doubleToUnsignedByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * y)));
        cmyk[3] = doubleToUnsignedByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * k)));
        return cmyk;
    }
}
