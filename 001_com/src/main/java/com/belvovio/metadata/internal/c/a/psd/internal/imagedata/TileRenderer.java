/*
 * Renders a region of the load context's raster into a ByteImageSink, converting pixels when the
 * requested source format differs. render checks the memory limit, resets the loader state,
 * prepares the region and passes the context buffer to renderTiles. renderTiles builds one
 * RowDecoder, decodes each buffer segment into bytes and loads them into the target at the
 * segment's position. createConverter chooses the converter: a profile transform for pixel formats
 * 4 and 5, a factory converter for other formats that need conversion, and SimplePixelConverter
 * when none is needed.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.PixelDataFormat;
import com.belvovio.metadata.internal.imaging.core.psd.ByteImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.RasterDataSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.MemoryLimitException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.disposal.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.generics.ElementOperations;
import com.belvovio.metadata.internal.imaging.core.psd.internal.generics.ElementOperationsFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.Disposer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.ConversionOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.RegionProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.BufferOps;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.DefaultProfiles;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.CmykProfileTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ProfileTransformConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.PixelConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.PixelConverterFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.SimplePixelConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.lang.ByteRounder;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers.ByteManagedBuffer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loading.ImageLoadContext;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The tile renderer.
 */
public class TileRenderer implements RegionProcessor {
    private final ImageLoadContext context;
    private final ByteImageSink target;
    private final ConversionOptions options;
    private final RasterDataSource source;
    private final ElementOperations<Byte> byteOperations;
    /**
     * True only when an explicit source was given whose pixel format differs from the context's
     * raster source; it selects the conversion branch in createConverter.
     */
    private final boolean convertPixels;
    /**
     * Comes from the pixel options' hook data and is passed to every converter's initialize call.
     * It stays null when no pixel options are given.
     */
    private Object hookData;

    /**
     * Initializes a new instance of the {@link TileRenderer} class.
     *
     * @param context      The context.
     * @param target       The target.
     * @param source       The source.
     * @param options      The options.
     * @param pixelOptions The pixel options.
     */
    public TileRenderer(ImageLoadContext context, ByteImageSink target, RasterDataSource source, ConversionOptions options, PixelOptions pixelOptions) {
        this.context = context;
        this.target = target;
        this.options = options;
        // Without an explicit source the context's own raster source is used, so no conversion is
        // needed.
        if (source == null) {
            this.source = this.context.getRasterSource();
            this.convertPixels = false;
        } else {
            this.source = source;
            this.convertPixels = this.context.getRasterSource().getDataFormat().getPixelFormat() != source.getDataFormat().getPixelFormat();
        }

        if (pixelOptions != null) {
            this.applyHints(pixelOptions);
        }

        this.byteOperations = ElementOperationsFactory.create(byte.class, 1);
    }

    @Override
    public void render(ImageCanvas canvas) {
        // A limit of 0 or less turns the check off. Otherwise the region is counted at 4 bytes per
        // pixel: 1000 by 1000 needs 4,000,000 and fails against a limit of 3,000,000.
        if (BufferOps.getMemoryLimit() > 0 && canvas.getWidth() * canvas.getHeight() * 4 > BufferOps.getMemoryLimit()) {
            throw new MemoryLimitException();
        }

        // The loader state is reset before prepareRegion uses it. The buffer that prepareRegion
        // provides is disposed once all tiles have been loaded.
        this.context.getLoader().getState().reset();
        this.context.prepareRegion(this.context.getLoader().getState(), canvas);
        ByteManagedBuffer data = this.context.getBuffer();
        // The same canvas is passed as input and output, so the converter's area starts at 0, 0.
        this.renderTiles(data, this.context.getScale(), canvas, canvas);
        data.dispose();
    }

    private void renderTiles(ByteManagedBuffer data, int scale, ImageCanvas canvas, ImageCanvas outputCanvas) {
        RowDecoder decoder = this.createConverter(canvas, outputCanvas);
        Iterator iterator = data.getSegments(true).getIterator();
        try {
            while (iterator.hasNext()) {
                BufferSegment segment = (BufferSegment) iterator.next();
                // Segment regions are relative to the canvas, so they are shifted by its left and
                // top. The segment width is divided by scale to give the tile width, while the
                // height is used as is.
                ImageCanvas tileCanvas = new ImageCanvas(canvas.getLeft() + segment.region.getLeft(), canvas.getTop() + segment.region.getTop(), segment.region.getWidth() / scale, segment.region.getHeight());
                // The decoder gets a canvas at the origin with the tile's size. The decoded bytes
                // go to the target with the tile's location and its right-bottom corner as the two
                // regions.
                byte[] bytes = decoder.decodeBuffer(segment.toByteArray(), new ImageCanvas(ImageRegion.getEmpty(), tileCanvas.getSize()));
                this.target.loadBytes(tileCanvas, bytes, tileCanvas.getLocation(), new ImageRegion(tileCanvas.getRight(), tileCanvas.getBottom()));
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and this happens even
            // if decoding or loading throws.
            if (ByteRounder.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private RowDecoder createConverter(ImageCanvas inputCanvas, ImageCanvas outputCanvas) {
        ImageCanvas area = inputCanvas.copy();
        // Moving the input canvas by the output canvas's origin makes the area relative to the
        // output canvas.
        area.offset(-outputCanvas.getX(), -outputCanvas.getY());
        PixelDataFormat srcFormat = this.context.getRasterSource().getDataFormat();
        PixelDataFormat dstFormat = this.source.getDataFormat();
        // The working format keeps the source's channel count, pixel format and caption, but sets
        // every channel to 8 bits to match the byte data being decoded.
        int[] channelBits = new int[srcFormat.getChannelsCount()];
        Arrays.fill(channelBits, 8);
        PixelDataFormat workFormat = PixelDataFormat.create(channelBits, srcFormat.getPixelFormat(), srcFormat.getCaption());
        PixelConverter converter;
        if (this.convertPixels) {
            if (workFormat.getPixelFormat() == 4) {
                // Profiles from the options are used only when they are set and default profiles
                // are not requested; otherwise the default source and destination profiles apply.
                Stream2 inStream = this.options.getSourceProfile() != null && !this.options.useDefaultProfiles() ? this.options.getSourceProfile().getStream() : DefaultProfiles.getSourceProfile().getStream();
                Stream2 outStream = this.options.getDestinationProfile() != null && !this.options.useDefaultProfiles() ? this.options.getDestinationProfile().getStream() : DefaultProfiles.getDestinationProfile().getStream();
                ByteStream inBytes = new ByteStream(inStream);
                ByteStream outBytes = new ByteStream(outStream);
                try {
                    ProfileTransformConverter transform = new ProfileTransformConverter();
                    // The input stride is the output width times the working channel count, and
                    // the output stride is the area width times the destination channel count.
                    transform.initialize(outputCanvas.getWidth(), outputCanvas.getHeight(), outputCanvas.getWidth() * workFormat.getChannelsCount(), null, workFormat, area.copy(), null, dstFormat, area.getWidth() * dstFormat.getChannelsCount(), 0, null, null, 0, this.hookData);
                    transform.setProfiles(inBytes, outBytes, false, false);
                    return new RowDecoder(transform, dstFormat.getChannelsCount(), outputCanvas.getWidth(), this.byteOperations);
                } finally {
                    Disposer.dispose(inBytes);
                    Disposer.dispose(outBytes);
                }
            } else if (workFormat.getPixelFormat() == 5) {
                Stream2 inStream = this.options.getSourceProfile() != null && !this.options.useDefaultProfiles() ? this.options.getSourceProfile().getStream() : DefaultProfiles.getSourceProfile().getStream();
                Stream2 outStream = this.options.getDestinationProfile() != null && !this.options.useDefaultProfiles() ? this.options.getDestinationProfile().getStream() : DefaultProfiles.getDestinationProfile().getStream();
                ByteStream inBytes = new ByteStream(inStream);
                ByteStream outBytes = new ByteStream(outStream);
                try {
                    CmykProfileTransform cmykTransform = new CmykProfileTransform();
                    cmykTransform.initialize(outputCanvas.getWidth(), outputCanvas.getHeight(), outputCanvas.getWidth() * workFormat.getChannelsCount(), null, workFormat, area.copy(), null, dstFormat, area.getWidth() * dstFormat.getChannelsCount(), 0, null, null, 0, this.hookData);
                    cmykTransform.setProfiles(inBytes, outBytes, false, false);
                    return new RowDecoder(cmykTransform, dstFormat.getChannelsCount(), outputCanvas.getWidth(), this.byteOperations);
                } finally {
                    Disposer.dispose(inBytes);
                    Disposer.dispose(outBytes);
                }
            }

            // Other formats that need conversion get their converter from the factory, which also
            // receives the source palette.
            converter = PixelConverterFactory.create(outputCanvas.getWidth(), outputCanvas.getHeight(), workFormat.getChannelsCount() * outputCanvas.getWidth(), null, workFormat, area.copy(), this.source.getPalette(), dstFormat, area.getWidth() * dstFormat.getChannelsCount(), 0, null, null, 0, this.hookData);
            return new RowDecoder(converter, dstFormat.getChannelsCount(), outputCanvas.getWidth(), this.byteOperations);
        }

        // Without conversion, a SimplePixelConverter is initialized with the same geometry and
        // formats.
        converter = new SimplePixelConverter();
        converter.initialize(outputCanvas.getWidth(), outputCanvas.getHeight(), outputCanvas.getWidth() * workFormat.getChannelsCount(), null, workFormat, area.copy(), null, dstFormat, area.getWidth() * dstFormat.getChannelsCount(), 0, null, null, 0, this.hookData);
        return new RowDecoder(converter, dstFormat.getChannelsCount(), outputCanvas.getWidth(), this.byteOperations);
    }

    private void applyHints(PixelOptions pixelOptions) {
        this.hookData = pixelOptions.getHookData();
    }
}
