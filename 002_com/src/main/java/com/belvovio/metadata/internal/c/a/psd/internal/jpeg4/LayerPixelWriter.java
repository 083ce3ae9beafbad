/*
 * Decodes a region of a scaled raster layer and writes it to a ClipMode output one buffer chunk at
 * a time. When the caller's filter asks for a different pixel format, it converts the layer's
 * format on the way. process checks a memory cap, resets the layer's stream reader and decodes the
 * viewport. writeTiles then builds one converter for the region and feeds every chunk through it
 * before the layer is released. The converter chosen depends on needsConversion, which is fixed in
 * the constructor, and on the colour model: ICC-based CMYK, YCCK, a registry converter or a raw
 * one.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.engine.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.engine.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.engine.psd.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.engine.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.engine.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.arrays.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.arrays.ArrayStrategy;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.buffers.BufferChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.buffers.BufferCopier;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion.BaseColorConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion.CmykIccConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion.PixelConverterRegistry;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion.RawColorConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion.YcckConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.encoding5.ScaledRasterBuilder;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.ByteArrayAllocator;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.Disposer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.ImageSourceFactory;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.PixelProcessor;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.SourceProvider;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

import java.util.Arrays;
import java.util.Iterator;

public class LayerPixelWriter implements PixelProcessor {
    /**
     * One byte allocator shared by every ImageData this writer builds.
     */
    private final ArrayAllocator<Byte> byteBuffer;
    private final ScaledRasterBuilder layerSource;
    private final ClipMode output;
    private final SourceProvider options;
    private final DitheringFilter sourceImage;
    /**
     * False when no filter is given, because the layer's own filter is then used. Otherwise it is
     * true only when the two pixel format codes differ.
     */
    private final boolean needsConversion;
    /**
     * Tag taken from the page load options and passed as the last argument to every converter. It
     * stays null when no options are given.
     */
    private Object state;

    public LayerPixelWriter(ScaledRasterBuilder layerSource,
                            ClipMode output, DitheringFilter sourceImage, SourceProvider options, LoadOptions2 pageContext) {

        this.layerSource = layerSource;
        this.output = output;
        this.options = options;
        if (sourceImage == null) {
            this.sourceImage = this.layerSource.getFilter();
            this.needsConversion = false;
        } else {
            this.sourceImage = sourceImage;
            this.needsConversion = (this.layerSource.getFilter().getFormat().getPixelFormat() != sourceImage.getFormat().getPixelFormat());
        }

        if (pageContext != null) {
            setState(pageContext);
        }

        this.byteBuffer = ArrayStrategy.create(Byte.TYPE, 1);
    }

    @Override
    public void process(Rectangle2 viewport) {
        // The cap assumes four bytes per pixel and is off when getMaxBytes is 0 or less. For
        // example, a 1000 x 1000 viewport needs 4,000,000 bytes and fails against a cap of
        // 2,000,000.
        if ((ByteArrayAllocator.getMaxBytes() > 0) && (viewport.getWidth() * viewport.getHeight() * 4) > ByteArrayAllocator.getMaxBytes()) {
            throw new OutOfMemoryException();
        }

        // The reader is rewound so that each call decodes from the start of the stream, whatever
        // an earlier call left behind.
        layerSource.getScanner().getReader().reset();
        layerSource.decode(layerSource.getScanner().getReader(), viewport);
        // The viewport is passed as both region and target, so the converter's relative viewport
        // starts at 0,0.
        this.writeTiles(layerSource.getBufferCopier(), layerSource.getScale(), viewport, viewport);
        // Runs only after all chunks are written, so an exception from decoding or writing skips
        // it.
        layerSource.release();
    }

    private void setState(LoadOptions2 pageContext) {
        state = pageContext.getTag();
    }

    private void writeTiles(BufferCopier buffer, int scale, Rectangle2 viewport, Rectangle2 target) {
        ImageData pixelConverter = createPixelConverter(viewport, target);
        Iterator iterator = buffer.iterate(true).getGenericEnumerator();
        try {

            while (iterator.hasNext()) {
                BufferChunk tile = (BufferChunk) iterator.next();
                // Chunk bounds are relative to the viewport, so adding the viewport's corner gives
                // page coordinates. For example, viewport left 100 and chunk left 32 give 132.
                int left = viewport.getLeft() + tile.bounds.getLeft();
                int top = viewport.getTop() + tile.bounds.getTop();

                // Only the width is divided by scale. For example, a chunk 64 wide at scale 2 is
                // written 32 wide, and its height is unchanged.
                Rectangle2 rect = new Rectangle2(left, top, tile.bounds.getWidth() / scale, tile.bounds.getHeight());
                // The converter sees the chunk at origin 0,0 with the size of the output
                // rectangle.
                byte[] converted = pixelConverter.convert(tile.getBuffer(), new Rectangle2(ChangeSource.zero(), rect.getSize()));
                // The rectangle's top-left and bottom-right corners are passed as the two
                // ChangeSource arguments.
                this.output.write(rect, converted, rect.getLocation(), new ChangeSource(rect.getRight(), rect.getBottom()));
            }
        } finally {
            // The iterator is disposed even when conversion or writing throws.
            if (TypeUtils.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    private ImageData createPixelConverter(Rectangle2 viewport, Rectangle2 target) {
        Rectangle2 relativeViewport = viewport.copy();
        // Shifting by the target's corner makes the viewport relative to the target. With viewport
        // and target equal, for example both at 100,50 and 200 x 80, the result is 0,0 and 200 x
        // 80.
        relativeViewport.offset(-target.getX(), -target.getY());
        PixelFormat imageFormat = layerSource.getFilter().getFormat();
        PixelFormat sourceFormat = sourceImage.getFormat();
        // intermediate format: the layer format with 8 bits for every channel
        int[] depthBits = new int[imageFormat.getChannelsCount()];
        // For example, a four-channel layer gives {8, 8, 8, 8}, and the layer's format code and
        // caption are kept.
        Arrays.fill(depthBits, 8);
        PixelFormat intermediateFormat = PixelFormat.create(depthBits, imageFormat.getPixelFormat(), imageFormat.getCaption());
        ImageData imageData;
        if (this.needsConversion) {
            if (intermediateFormat.getPixelFormat() == 4 /*Cmyk*/) {
                // The options' alpha and colour sources are used only when they are set and
                // options is not empty. Otherwise the default output profile feeds the first
                // stream and the default input profile feeds the second.
                Stream2 inStream = options.getAlphaSource() != null && !options.isEmpty()
                        ? options.getAlphaSource().asStream()
                        : ImageSourceFactory.defaultOutput().asStream();

                Stream2 outStream = options.getColorSource() != null && !options.isEmpty()
                        ? options.getColorSource().asStream()
                        : ImageSourceFactory.defaultInput().asStream();
                RandomAccessStream alphaStream = new RandomAccessStream(inStream);
                RandomAccessStream colorStream = new RandomAccessStream(outStream);
                try {
                    CmykIccConverter converter = new CmykIccConverter();
                    // The destination stride is target width times intermediate channels, and the
                    // source stride is viewport width times source channels. For example, 200
                    // pixels of 3-channel source give 600.
                    converter.initialize(target.getWidth(), target.getHeight(), target.getWidth() * intermediateFormat.getChannelsCount(), null, intermediateFormat, relativeViewport, null, sourceFormat, relativeViewport.getWidth() * sourceFormat.getChannelsCount(), 0, null, null, 0, state);
                    converter.setStreams(alphaStream, colorStream, true, true);
                    imageData = new ImageData(converter, sourceFormat.getChannelsCount(), target.getWidth(), byteBuffer);
                } finally {
                    // The streams are released once the converter is set up and wrapped, before
                    // any chunk is converted.
                    Disposer.release(alphaStream);
                    Disposer.release(colorStream);
                }


            } else if (layerSource.getFilter().getFormat().getPixelFormat() == 5 /*Ycck*/) {
                Stream2 inStream = options.getAlphaSource() != null && !options.isEmpty()
                        ? options.getAlphaSource().asStream()
                        : ImageSourceFactory.defaultOutput().asStream();

                Stream2 outStream = options.getColorSource() != null && !options.isEmpty()
                        ? options.getColorSource().asStream()
                        : ImageSourceFactory.defaultInput().asStream();
                RandomAccessStream alphaStream = new RandomAccessStream(inStream);
                RandomAccessStream colorStream = new RandomAccessStream(outStream);
                try {
                    YcckConverter converter = new YcckConverter();
                    converter.initialize(target.getWidth(), target.getHeight(), target.getWidth() * intermediateFormat.getChannelsCount(), null, intermediateFormat, relativeViewport, null, sourceFormat, relativeViewport.getWidth() * sourceFormat.getChannelsCount(), 0, null, null, 0, state);
                    converter.setStreams(alphaStream, colorStream, true, true);
                    imageData = new ImageData(converter, sourceFormat.getChannelsCount(), target.getWidth(), byteBuffer);
                } finally {
                    Disposer.release(alphaStream);
                    Disposer.release(colorStream);
                }
            } else {
                // Any other conversion comes from the registry. This is the only branch that
                // passes the caller filter's palette.
                BaseColorConverter converter = PixelConverterRegistry.convert(target.getWidth(), target.getHeight(), intermediateFormat.getChannelsCount() * target.getWidth(), null, intermediateFormat, relativeViewport, sourceImage.getPalette(), sourceFormat, relativeViewport.getWidth() * sourceFormat.getChannelsCount(), 0, null, null, 0, state);
                imageData = new ImageData(converter, sourceFormat.getChannelsCount(), target.getWidth(), byteBuffer);
            }
        } else {
            // When no conversion is needed, a raw converter is set up with the same sizes and
            // strides as the other branches.
            BaseColorConverter converter = new RawColorConverter();
            converter.initialize(target.getWidth(), target.getHeight(), target.getWidth() * intermediateFormat.getChannelsCount(), null, intermediateFormat, relativeViewport, null, sourceFormat, relativeViewport.getWidth() * sourceFormat.getChannelsCount(), 0, null, null, 0, state);
            imageData = new ImageData(converter, sourceFormat.getChannelsCount(), target.getWidth(), byteBuffer);
        }

        return imageData;
    }
}
