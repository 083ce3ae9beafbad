package com.belvovio.metadata.internal.imaging.internal.rasterconversion;

import com.belvovio.metadata.internal.c.a.pd.internal.color.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.CachedColorTransformConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelBuffer;

/// <summary>
/// Base raster image converter
/// </summary>
/// <seealso cref="PixelBuffer" />
public abstract class RasterConverter implements PixelBuffer {
    private final DataStream sourceBuffer;
    private final DataStream targetBuffer;
    private final CachedColorTransformConverter converter;
    private boolean supported;

    protected RasterConverter(ColorProfile invProfile, LoadOptions2 options, Rectangle2 rect, boolean cmyk) {
        // Without a profile, or when the subclass rejects its color space, every field stays null
        // and isReady reports false, so readInts must not be called on such an instance.
        supported = invProfile != null && checkColorSpace(invProfile);
        if (!supported) {
            converter = null;
            sourceBuffer = null;
            targetBuffer = null;
        } else {
            ColorProfile outProfile = ColorTables.getInstance().getDefaultSpace();
            converter = new CachedColorTransformConverter();
            Object colorConversionOptions = null;
            if (options != null) {
                colorConversionOptions = options.getOptions();
            }
            // Row strides are width times channel count: a 100 pixel wide CMYK source gives 400
            // bytes per row, and the RGB 24 bpp target gives 300.
            converter.initialize(rect.getWidth(), rect.getHeight(), rect.getWidth() * getPixelFormat().getChannelsCount(), null, getPixelFormat(), rect.Clone(), null, PixelFormat2.getRgb24Bpp(), rect.getWidth() * PixelFormat2.getRgb24Bpp().getChannelsCount(), 0, null, null, 0, colorConversionOptions);

            sourceBuffer = new DataStream(invProfile);
            targetBuffer = new DataStream(outProfile);
            // The inversion flag is set only for CMYK input; RGB input passes false.
            final boolean inv = PixelFormat2.op_Equality(getPixelFormat(), PixelFormat2.getCmyk());
            converter.initProfiles(sourceBuffer, targetBuffer, inv, true);
            // Caching of converted colors is switched on by the cmyk argument, whatever the
            // subclass's pixel format is.
            converter.setCacheEnabled(cmyk);
        }
    }

    /// <summary>
    /// Gets a value indicating whether this instance is ready.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is ready; otherwise, <c>false</c>.
    /// </value>
    @Override
    public final boolean isReady() {
        return supported;
    }

    protected abstract PixelFormat2 getPixelFormat();

    /// <summary>
    /// Converts the <paramref name="pixels"/> in place from the profile color space to RGB.
    /// </summary>
    /// <param name="pixels">The pixels to convert.</param>
    /// <param name="target">The rectangle region of the pixels in the source image. </param>
    @Override
    public final void readInts(int[] pixels, Rectangle2 target) {
        try {
            // The output holds three bytes per input pixel, since the target format is always RGB
            // 24 bpp.
            byte[] input = packPixels(pixels);
            byte[] output = new byte[pixels.length * PixelFormat2.getRgb24Bpp().getChannelsCount()];
            converter.convert(target, input, 0, output, 0);
            unpackPixels(pixels, output, PixelFormat2.getRgb24Bpp().getChannelsCount());
        } catch (RuntimeException e) {
            supported = false;
            throw e;
        }
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    /// <param name="pixels">The pixels to convert.</param>
    /// <param name="target">The rectangle region of the pixels in the source image. </param>
    @Override
    public final void readLongs(long[] pixels, Rectangle2 target) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
    /// </summary>
    @Override
    public final void dispose() {
        // Both buffers are created together, so checking one covers the other; on an unsupported
        // instance nothing is disposed.
        if (sourceBuffer != null) {
            StreamDisposer.dispose(sourceBuffer);
            StreamDisposer.dispose(targetBuffer);
        }
    }

    protected abstract byte[] packPixels(int[] pixels);

    protected abstract boolean checkColorSpace(ColorProfile invProfile);

    /**
     * Writes opaque ARGB: alpha is forced to 0xff, and the first three bytes of each output pixel
     * become R, G and B.
     */
    protected void unpackPixels(int[] pixels, byte[] output, int channels) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000
                    | (output[i * channels] & 0xff) << 16
                    | (output[i * channels + 1] & 0xff) << 8
                    | (output[i * channels + 2] & 0xff);
        }
    }
}
