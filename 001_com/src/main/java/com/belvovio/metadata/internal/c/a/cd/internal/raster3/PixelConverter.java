/*
 * Drives color transforms of int pixel arrays through a ManagedPixelConverter. The subclass
 * chooses the input format, packs pixels into bytes and approves the stream. The constructor
 * configures the converter from that stream plus the default profile's stream, with 24 bpp output,
 * and transformPixels then packs, converts and unpacks back into the same array. A null or
 * rejected stream leaves the instance invalid with no converter, so isValid must hold before
 * transforming. A runtime failure during a transform clears the flag, and dispose closes both
 * stream containers when they exist.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster3;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagingContext;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamDisposer;
import com.belvovio.metadata.internal.c.a.cd.internal.icc.IccTransform;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.ManagedPixelConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public abstract class PixelConverter implements IccTransform {
    private boolean valid;
    private final ManagedPixelConverter converter;
    private final StreamContainer sourceContainer;
    private final StreamContainer backgroundContainer;

    protected PixelConverter(Stream stream, ColorMap colorMap, Rectangle rectangle, boolean exposure) {
        // getFormat and acceptsStream are called here, before subclass constructors finish, so
        // overrides must not depend on subclass fields.
        valid = stream != null && acceptsStream(stream);
        if (!valid) {
            this.converter = null;
            this.sourceContainer = null;
            this.backgroundContainer = null;
            return;
        }

        Stream backgroundStream = ImagingContext.getDefaultProfile().getStream();

        converter = new ManagedPixelConverter();
        Object context = null;
        if (colorMap != null)
            context = colorMap.getValue();
        // The source stride is the width times the input bytes per pixel, and the destination
        // stride is the width times 3; a 100-pixel-wide rectangle with 32 bpp input gives 400 and
        // 300.
        converter.initialize(
                    rectangle.getWidth(), rectangle.getHeight(),
                    rectangle.getWidth() * getFormat().getBytesPerPixel(), null,
                    getFormat(), rectangle.Clone(),
                    null, ColorType.format24bpp(), rectangle.getWidth() * ColorType.format24bpp().getBytesPerPixel(),
                    DitheringMethods.PaletteIgnore,
                    null, null, 0,
                    context
                );

        sourceContainer = new StreamContainer(stream.toInputStream());
        backgroundContainer = new StreamContainer(backgroundStream.toInputStream());

        // both flags are set only when the input format is the 32 bpp format
        boolean useSf4pixelsBitmap = ColorType.areEqual(getFormat(), ColorType.format32bpp());
        boolean useSf4pixelsBackground = ColorType.areEqual(getFormat(), ColorType.format32bpp());
        converter.setStreams(sourceContainer, backgroundContainer, useSf4pixelsBitmap, useSf4pixelsBackground);
        converter.setExposure(exposure);
    }

    @Override
    public final boolean isValid() {
        return valid;
    }

    protected abstract ColorType getFormat();

    protected abstract boolean acceptsStream(Stream stream);

    @Override
    public final void transformPixels(int[] pixels, Rectangle rectangle) {
        try {
            byte[] sourcePixels = packPixels(pixels);
            // The output holds three bytes per pixel, so ten pixels need 30 bytes.
            byte[] convertedPixels = new byte[pixels.length * ColorType.format24bpp().getBytesPerPixel()];
            converter.convert(rectangle.Clone(), sourcePixels, 0, convertedPixels, 0);
            unpackPixels(pixels, convertedPixels, ColorType.format24bpp().getBytesPerPixel());
        } catch (RuntimeException ex) {
            // A failed conversion marks the transform unusable before the exception propagates.
            valid = false;
            throw ex;
        }

    }

    @Override
    public final void transformPixels64(long[] pixels, Rectangle rectangle) {
        throw new NotImplementedException();
    }

    @Override
    public final void dispose() {
        // dispose only if state was initialized
        if (sourceContainer != null) {
            StreamDisposer.dispose(sourceContainer);
            StreamDisposer.dispose(backgroundContainer);
        }
    }

    protected abstract byte[] packPixels(int[] pixels);
    protected void unpackPixels(int[] pixels, byte[] convertedPixels, int pixelSize) {
        // Alpha is forced to 255, and the three converted bytes fill bits 16-23, 8-15 and 0-7;
        // bytes 0x10, 0x20, 0x30 give 0xFF102030.
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = 255 << 24 | (convertedPixels[i * pixelSize] & 255) << 16 | (convertedPixels[i * pixelSize + 1] & 255) << 8 | (convertedPixels[i * pixelSize + 2] & 255);
    }
}
