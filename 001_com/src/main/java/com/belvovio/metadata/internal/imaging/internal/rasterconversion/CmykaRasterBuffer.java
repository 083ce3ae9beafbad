package com.belvovio.metadata.internal.imaging.internal.rasterconversion;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.TiffPixelDataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class CmykaRasterBuffer extends TiffPixelDataWriter.BufferedPixelWriter {
    private final byte[] backgroundCmyk;
    private final RawDataSettings2 pixelFormat;

    /// <summary>
    /// Initializes a new instance of the <see cref="CmykaRasterBuffer"/> class.
    /// </summary>
    /// <param name="imageOptions">The image options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <param name="padding">The padding.</param>
    /// <param name="pixelFormat">The raw data settings.</param>
    /// <param name="memory">The memory.</param>
    public CmykaRasterBuffer(ImageOptions imageOptions, int width, int height, int padding, RawDataSettings2 pixelFormat, MemoryScope memory) {
        // Without raw data settings, 4 bits per pixel are passed on.
        super(imageOptions, width, height, padding, pixelFormat != null ? pixelFormat.getPixelDataFormat().getBitsPerPixel() : 4, memory);
        this.pixelFormat = pixelFormat;
        backgroundCmyk = rgbToCmyk(imageOptions.getBackgroundColor());
    }

    /// <summary>
    /// Stores the CMYK samples; CMYKA samples are blended over the background color first.
    /// </summary>
    /// <param name="buffer">The source buffer.</param>
    /// <param name="offset">The offset within the buffer.</param>
    /// <param name="bufferUsed">Amount of data actually used by pixels.</param>
    @Override
    protected void writeSamples(byte[] buffer, int offset, int bufferUsed) {
        if (pixelFormat == null || PixelFormat2.op_Equality(pixelFormat.getPixelDataFormat(), PixelFormat2.getCmyk())) {
            // Plain CMYK samples, or samples without raw data settings, are stored as they are, without a copy.
            this.buffer = buffer;
        } else if (PixelFormat2.op_Equality(pixelFormat.getPixelDataFormat(), PixelFormat2.getCmyka())) {
            // Five CMYKA bytes become four CMYK bytes per pixel; 10 input bytes give 8.
            this.buffer = new byte[(buffer.length / 5) * 4];
            blendAlpha(buffer, this.buffer, this.backgroundCmyk);
        }

        // The position is set to the end of the new buffer; offset and bufferUsed are not read,
        // and a format other than CMYK or CMYKA keeps the previous buffer.
        bufferPos = this.buffer.length;
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    /// <param name="buffer">The source buffer.</param>
    /// <param name="offset">The offset within the buffer.</param>
    /// <param name="bufferUsed">Amount of data actually used by pixels.</param>
    @Override
    protected void writeSamples(int[] buffer, int offset, int bufferUsed) {
        throw new NotImplementedException();
    }

    // Blends CMYKA samples over the background CMYK color into CMYK samples.
    private static void blendAlpha(byte[] input, byte[] output, byte[] cmyk) {
        for (int i = 0, o = 0; i < input.length; i += 5) {
            byte a = input[i + 4];
            byte c = input[i];
            byte m = input[i + 1];
            byte y = input[i + 2];
            byte k = input[i + 3];
            switch (a) {
                // A byte of -1 is alpha 255 (fully opaque), so the sample is copied unchanged;
                // alpha 0 gives the background alone.
                case -1:
                    output[o++] = c;
                    output[o++] = m;
                    output[o++] = y;
                    output[o++] = k;
                    break;
                case 0:
                    output[o++] = cmyk[0];
                    output[o++] = cmyk[1];
                    output[o++] = cmyk[2];
                    output[o++] = cmyk[3];
                    break;
                default:
                    double wt = (a & 0xff) / 255.0;
                    // ~a & 0xff equals 255 - alpha, so the two weights always add up to 1; alpha
                    // 128 gives about 0.502 and 0.498.
                    double wb = ((~a) & 0xff) / 255.0;
                    output[o++] = TypeCast.doubleToByte((c & 0xff) * wt + (cmyk[0] & 0xff) * wb);
                    output[o++] = TypeCast.doubleToByte((m & 0xff) * wt + (cmyk[1] & 0xff) * wb);
                    output[o++] = TypeCast.doubleToByte((y & 0xff) * wt + (cmyk[2] & 0xff) * wb);
                    output[o++] = TypeCast.doubleToByte((k & 0xff) * wt + (cmyk[3] & 0xff) * wb);
                    break;
            }
        }
    }

    /**
     * Converts the RGB background to CMYK bytes through the inverted channels, keeping the
     * smallest of them as K.
     */
    private static byte[] rgbToCmyk(Color2 backgroundColor) {
        double var_R = 1 - (backgroundColor.getR() & 0xff) / 255.0;
        double var_G = 1 - (backgroundColor.getG() & 0xff) / 255.0;
        double var_B = 1 - (backgroundColor.getB() & 0xff) / 255.0;

        double var_Min = MathUtils.min(MathUtils.min(var_R, var_G), var_B);    //Min. value of RGB
        double c = 0;
        double m = 0;
        double y = 0;
        double k = 0;
        // Near-black is handled on its own because 1 - var_Min would be close to zero in the
        // divisions below; white gives var_Min 0 and all four bytes 0.
        if (MathUtils.abs(var_Min - 1) < 0.001)     //Black
        {
            k = 1;
        } else  //Color
        {
            // Example: RGB (255, 0, 0) gives inverted values 0, 1, 1, so K is 0, C is 0 and M and
            // Y are 1, i.e. bytes 0, 255, 255, 0.
            c = (var_R - var_Min) / (1 - var_Min);
            m = (var_G - var_Min) / (1 - var_Min);
            y = (var_B - var_Min) / (1 - var_Min);
            k = var_Min;
        }

        // Values are clamped to 0..255 before the byte cast.
        return new byte[]{
                TypeCast.doubleToByte(MathUtils.max(0, MathUtils.min(255, 255 * c))),
                TypeCast.doubleToByte(MathUtils.max(0, MathUtils.min(255, 255 * m))),
                TypeCast.doubleToByte(MathUtils.max(0, MathUtils.min(255, 255 * y))),
                TypeCast.doubleToByte(MathUtils.max(0, MathUtils.min(255, 255 * k)))
        };
    }
}
