/*
 * Decodes a requested image rectangle in a single pass and writes it to a scanline target,
 * converted to the target pixel format. processTile checks the memory limit, resets the decoder's
 * shared scan state, decodes the rectangle into the decoder's byte planes and hands them to
 * writeTile. writeTile asks createTransform for a converter wrapped in MathUtil2, applies it to
 * the planes and writes the result. The converter depends on whether the source and target color
 * types differ and, if they do, on the source color type. The settings taken from DecodeParams go
 * to every converter.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.c.a.s.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.c.a.s.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.s.internal.colorconversion.CmykToRgbConverter;
import com.belvovio.metadata.internal.c.a.s.internal.colorconversion.Gray8Converter;
import com.belvovio.metadata.internal.c.a.s.internal.colorconversion.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.colorconversion.YcckToRgbConverter;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.decoding.JpegSampleDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ColorModel2;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.DecodeParams;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.DefaultStreams;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.LoaderRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.MemoryLimits;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ProcessingState;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.StreamSelector;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.scanline.ScanlineListener;
import com.belvovio.metadata.internal.c.a.s.internal.scanline.ScanlineTarget;

public class TileDecoder implements ScanlineListener {
    private final JpegSampleDecoder decoder;
    private final ScanlineTarget target;
    private final StreamSelector streamSelector;
    private final ProcessingState targetState;
    /**
     * True only when a target state was given and its color type differs from the decoder's. It
     * selects between the Gray8Converter path and the converting paths in createTransform.
     */
    private final boolean convertColor;
    /**
     * Opaque settings from DecodeParams, handed to each converter. Stays null when no params were
     * given.
     */
    private Object settings;

    public TileDecoder(JpegSampleDecoder jpegDecoder, ScanlineTarget scanlineTarget, ProcessingState processingState,
                       StreamSelector layerSelection, DecodeParams decodeParams) {
        decoder = jpegDecoder;
        target = scanlineTarget;
        streamSelector = layerSelection;
        // Without a target state, the decoder's own state becomes the target, so no color
        // conversion is needed.
        if (processingState == null) {
            targetState = decoder.getState();
            convertColor = false;
        } else {
            targetState = processingState;
            convertColor = decoder.getState().getOptions().getColorType() != processingState.getOptions().getColorType();
        }

        if (decodeParams != null) {
            applySettings(decodeParams);
        }
    }

    @Override
    public final void processTile(final Rectangle2 nativeRect) {
        // A limit of zero or less turns the check off. The product is widened to long before
        // multiplying so large regions don't overflow int: a 40000 × 60000 region is already 2.4
        // billion elements, past int range, before the element size is applied.
        if (MemoryLimits.getLimit() > 0
                && (long) nativeRect.getWidth() * nativeRect.getHeight() * TypeConverter.elementSize(9) > MemoryLimits
                .getLimit()) {
            throw new ImageTooLargeException();
        }

        // The scan state lives on the decoder's symbol and is shared across calls. It is reset so
        // each tile decodes from a fresh state rather than from what the previous tile left
        // behind.
        decoder.getSymbol().getScanState().reset();
        decoder.decode(decoder.getSymbol().getScanState(), nativeRect.copy());
        // The same rectangle is passed as both the image rectangle and the tile rectangle, so
        // writeTile's buffer rectangle lands at the origin. A region at (64, 32) of size 100 × 50
        // becomes (0, 0, 100, 50) in buffer coordinates.
        writeTile(this.decoder.getPixels(), nativeRect.copy(), nativeRect.copy());
    }

    private void writeTile(byte[][] bufferComps, Rectangle2 imageRectangle, Rectangle2 tileRect) {
        Rectangle2 bufferRectangle2 = imageRectangle.copy();
        // Moves the image rectangle into the coordinates of the decoded planes, whose origin is
        // the tile's top-left corner.
        bufferRectangle2.translate(-tileRect.getX(), -tileRect.getY());
        byte[] outputBuffer = createTransform(imageRectangle.copy(), tileRect.copy()).apply(bufferComps,
                bufferRectangle2.copy());
        // The stride comes from the rectangle's bounds, and the bottom-right corner closes the
        // written span.
        this.target.writeRegion(imageRectangle.copy(), outputBuffer, imageRectangle.getBounds().getStride(),
                new IntPoint(imageRectangle.getRight(), imageRectangle.getBottom()));
    }

    /**
     * Builds the converter for one tile. It passes a source stride of tile width × source channels
     * and a target stride of image width × target channels. The result is wrapped with the target
     * channel count and tile width, ready for apply.
     */
    private MathUtil2 createTransform(Rectangle2 imageRectangle, Rectangle2 tileRect) {
        Rectangle2 bufferRectangle = imageRectangle.copy();
        bufferRectangle.translate(-tileRect.getX(), -tileRect.getY());
        // Get the current pixel format.
        ColorModel2 sourceFormat = this.decoder.getState().getOptions();
        // Get the current target (reference) format.
        ColorModel2 targetFormat = this.targetState.getOptions();
        // Every channel is described as 8 bits, whatever depth the source format declares, because
        // the decoded planes are byte arrays. Color type and flags are kept unchanged.
        int[] bits = new int[sourceFormat.getChannelCount()];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = 8;
        }

        ColorModel2 sourceFormat2 = new ColorModel2(bits, sourceFormat.getColorType(), sourceFormat.getFlags());
        imageRectangle.getWidth();
        byte[] outputBuffer = new byte[imageRectangle.getWidth() * imageRectangle.getHeight()
                * targetFormat.getChannelCount()];
        // Converting path. Color types 4 and 5 get the CMYK and YCCK converters, which need a pair
        // of streams; any other source type gets a converter from the registry.
        if (this.convertColor) {
            if (sourceFormat2.getColorType() == 4) {
                // The selector's own stream is used only when it exists and the selector isn't
                // marked default; otherwise the default primary stream is used. The secondary
                // stream is chosen the same way.
                SeekableStream primary = this.streamSelector.getPrimary() == null || this.streamSelector.isDefault()
                        ? DefaultStreams.getDefaultPrimary().toStream()
                        : this.streamSelector.getPrimary().toStream();
                SeekableStream secondary = this.streamSelector.getSecondary() == null || this.streamSelector.isDefault()
                        ? DefaultStreams.getDefaultSecondary().toStream()
                        : this.streamSelector.getSecondary().toStream();
                TiffStreamWriter primaryWriter = new TiffStreamWriter(primary);
                TiffStreamWriter secondaryWriter = new TiffStreamWriter(secondary);
                // The finally block releases both writers through the LoaderRegistry whether
                // initialization and conversion succeed or throw. It runs even after the converter
                // has been returned.
                try {
                    CmykToRgbConverter colorConverter = new CmykToRgbConverter();
                    colorConverter.initialize(tileRect.getWidth(), tileRect.getHeight(),
                            tileRect.getWidth() * sourceFormat2.getChannelCount(), null, sourceFormat2,
                            bufferRectangle.copy(), null, targetFormat, imageRectangle.getWidth()
                                    * targetFormat.getChannelCount(), 0, null, null, 0, settings);
                    colorConverter.convertStreams(primaryWriter, secondaryWriter, false, false);
                    return new MathUtil2(colorConverter, targetFormat.getChannelCount(), tileRect.getWidth());
                } finally {
                    LoaderRegistry instance = (LoaderRegistry) LoaderRegistry.getInstance();
                    instance.release(primaryWriter);
                    instance.release(secondaryWriter);
                }
            }

            // Same stream setup and release as the type 4 branch, but with the YCCK converter.
            if (sourceFormat2.getColorType() == 5) {
                SeekableStream primary = this.streamSelector.getPrimary() == null || this.streamSelector.isDefault()
                        ? DefaultStreams.getDefaultPrimary().toStream()
                        : this.streamSelector.getPrimary().toStream();
                SeekableStream secondary = this.streamSelector.getSecondary() == null || this.streamSelector.isDefault()
                        ? DefaultStreams.getDefaultSecondary().toStream()
                        : this.streamSelector.getSecondary().toStream();
                TiffStreamWriter primaryWriter = new TiffStreamWriter(primary);
                TiffStreamWriter secondaryWriter = new TiffStreamWriter(secondary);
                try {
                    YcckToRgbConverter colorConverter = new YcckToRgbConverter();
                    colorConverter.initialize(tileRect.getWidth(), tileRect.getHeight(),
                            tileRect.getWidth() * sourceFormat2.getChannelCount(), null, sourceFormat2,
                            bufferRectangle.copy(), null, targetFormat, imageRectangle.getWidth()
                                    * targetFormat.getChannelCount(), 0, null, null, 0, settings);
                    colorConverter.convertStreams(primaryWriter, secondaryWriter, false, false);
                    return new MathUtil2(colorConverter, targetFormat.getChannelCount(), tileRect.getWidth());
                } finally {
                    LoaderRegistry instance = (LoaderRegistry) LoaderRegistry.getInstance();
                    instance.release(primaryWriter);
                    instance.release(secondaryWriter);
                }
            }

            // Only this path passes the target state's surface to the converter; the other paths
            // pass null.
            ColorConverter defaultConverter = PixelConverterRegistry.createConverter(tileRect.getWidth(),
                    tileRect.getHeight(), sourceFormat2.getChannelCount() * tileRect.getWidth(), null,
                    sourceFormat2,
                    bufferRectangle.copy(), this.targetState.getSurface(), targetFormat, imageRectangle.getWidth()
                            * targetFormat.getChannelCount(),
                    0, null, null, 0, settings);
            return new MathUtil2(defaultConverter, targetFormat.getChannelCount(), tileRect.getWidth());
        } else {
            // With no conversion, a Gray8Converter is used for any channel count, with the same
            // strides as the converting paths.
            ColorConverter colorConverter2 = new Gray8Converter();
            colorConverter2.initialize(tileRect.getWidth(), tileRect.getHeight(),
                    tileRect.getWidth() * sourceFormat2.getChannelCount(), null, sourceFormat2,
                    bufferRectangle.copy(), null, targetFormat, imageRectangle.getWidth()
                            * targetFormat.getChannelCount(),
                    0, null, null, 0, settings);
            return new MathUtil2(colorConverter2, targetFormat.getChannelCount(), tileRect.getWidth());
        }
    }

    /**
     * Called only from the constructor, and only when params are non-null.
     */
    private void applySettings(DecodeParams decodeParams) {
        this.settings = decodeParams.getSettings();
    }
}
