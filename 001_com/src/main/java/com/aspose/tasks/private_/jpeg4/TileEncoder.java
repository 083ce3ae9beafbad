/*
 * Decodes a requested rectangle of a JPEG image in bands of MDU rows and passes the pixels to a
 * PixelSink. decode locks the source stream, registers itself with the source and clips the
 * rectangle to the image. For each band it then sets currentRect and pendingRect, builds the color
 * transformer, allocates one buffer per component and asks the source to decode those rows.
 * handleBuffer takes a Holder's component buffers, resamples them, converts the pending region
 * through the transformer and gives it to the sink through TileSink. A band is halved after an
 * OutOfMemoryError, and an optional memory limit is checked before each band.
 */
package com.aspose.tasks.private_.jpeg4;

import com.aspose.tasks.private_.imaging.codec.DecodeContext;
import com.aspose.tasks.private_.imaging.codec.ImageSource;
import com.aspose.tasks.private_.codec.MemoryLimit;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.imageconvert.YcckToRgbConverter;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.util.BitUtil;

public class TileEncoder implements com.aspose.tasks.private_.pipeline.ScanlineDecoder {
    /**
     * The band being decoded, in MDU-aligned pixel coordinates: the full aligned width, starting
     * at the band's first MDU row and spanning scanline * mduRows rows.
     */
    private Rectangle2 currentRect = new Rectangle2();
    /**
     * The part of the requested rectangle that lies in the current band, in image coordinates.
     */
    private Rectangle2 pendingRect = new Rectangle2();
    /**
     * True only when caller-given image properties differ in color type from the source's.
     */
    private final boolean convertColors;
    private final com.aspose.tasks.private_.jpeg3.Holder source;
    private final com.aspose.tasks.private_.pipeline.PixelSink sink;
    private final ImageSource options;
    /**
     * The target image properties: the caller's if given, otherwise the source's.
     */
    private final com.aspose.tasks.private_.imaging.codec.ImageProperties colorSpace;
    /**
     * Opaque state from the DecodeContext, passed to every converter; it stays null when no
     * context is given.
     */
    private Object state;
    /**
     * Rebuilt for each band by createTransformer.
     */
    private TileTransform transformer;

    public TileEncoder(com.aspose.tasks.private_.jpeg3.Holder source, com.aspose.tasks.private_.pipeline.PixelSink sink, com.aspose.tasks.private_.imaging.codec.ImageProperties imageProperties, ImageSource options, DecodeContext context) {
        this.source = source;
        this.sink = sink;
        this.options = options;
        // When imageProperties is null the source's properties become the target and convertColors
        // stays false.
        this.colorSpace = imageProperties == null ? this.source.getImageProperties() : imageProperties;
        this.convertColors = imageProperties != null && this.source.getImageProperties().getPixelFormat().getColorType() != imageProperties.getPixelFormat().getColorType();
        if (context != null) {
            this.setState(context);
        }
    }

    /**
     * The whole decode holds the stream's sync root, and removeDecoder in finally unregisters this
     * decoder even when a band fails.
     */
    @Override
    public final void decode(Rectangle2 rect) {
        Rectangle2 tileBlocks;

        try {
            JpegContext jpeg = source.getJpegContext();
            synchronized (jpeg.getStream().getSyncRoot()) {
                jpeg.getStream().reset();

                source.addDecoder(this);
                source.beginDecoding(jpeg.getStream(), rect.copy(), -1, -1, -1, false);

                source.prepare();

                Rectangle2 imgSize = new Rectangle2(0, 0, jpeg.getFrameHeader().getWidth() & 0xFFFF, jpeg.getFrameHeader().getHeight() & 0xFFFF);
                // The request is clipped to the image and written back into rect, so every later
                // bound uses the clipped rectangle.
                tileBlocks = Rectangle2.intersect(imgSize, rect.copy());
                tileBlocks.copyTo(rect);
                // Passed on as the MDU-aligned image width in pixels (estimateMemory's
                // imageWidth), not as a count of MDUs.
                final int numMDUs = BitUtil.alignUp((jpeg.getFrameHeader().getWidth() & 0xFFFF), (8 * jpeg.getFrameHeader().getMaxHorizontalSampling()));
                // Pixel rows in one MDU row, for example 16 when the largest vertical sampling
                // factor is 2.
                final int scanline = 8 * jpeg.getFrameHeader().getMaxVerticalSampling();
                // Index of the image's last MDU row.
                final int mduY = BitUtil.ceilDiv(jpeg.getFrameHeader().getHeight() & 0xFFFF, scanline) - 1;

                int blockY1 = rect.getTop();
                int blockY2 = rect.getBottom();
                int y1 = rect.getTop() / scanline;
                // y1..y2 are the MDU rows covering the clipped rect; with scanline 16, top 0 and
                // bottom 100 they are 0 and ceilDiv(100, 16) - 1 = 6, that is seven rows.
                int y2 = BitUtil.ceilDiv(rect.getBottom(), scanline) - 1;
                // Upper bound for y2 in every later band.
                final int maxMDUs = y2;
                int mduRows = y2 - y1 + 1;
                Rectangle2 outputRegion = new Rectangle2();

                // The first band spans the whole rect and only gets smaller after an
                // OutOfMemoryError. Tracing top 0, bottom 100 and scanline 16: after one failure
                // mduRows is 3, and the bands become rows 0-47, 48-95 and 96-99; the last is
                // clamped to y2 = 6 and one MDU row.
                while (blockY1 < rect.getBottom()) {
                    try {
                        outputRegion.setX(rect.getLeft());
                        outputRegion.setY(blockY1);
                        outputRegion.setWidth(rect.getWidth());
                        outputRegion.setHeight(blockY2 - blockY1);
                        // A limit of zero or less skips the estimate. Over the limit, a band of
                        // several MDU rows fails with MemoryLimitExceededException, while a single
                        // row only logs a warning and goes on, because it cannot be split further.
                        if (MemoryLimit.getLimit() > 0) {
                            // The arguments map to estimateMemory's parameters as numMDUs = mduY,
                            // imageWidth = numMDUs and imageHeight = scanline.
                            long requiredMemory = estimateMemory(y1, y2, mduY, numMDUs, scanline, outputRegion.copy());
                            if (requiredMemory > MemoryLimit.getLimit()) {
                                if (y1 != y2) {
                                    throw new com.aspose.tasks.exceptions.MemoryLimitExceededException();
                                }

                                com.aspose.tasks.private_.convert.DebugLog.writeLine("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.", MemoryLimit.getLimit(), numMDUs, scanline, requiredMemory);
                            }
                        }

                        // currentRect and pendingRect must be set before createTransformer, which
                        // sizes the converter from currentRect and offsets pendingRect into band
                        // coordinates.
                        currentRect = new Rectangle2(0, y1 * scanline, numMDUs, scanline * mduRows);

                        outputRegion.copyTo(pendingRect);
                        createTransformer();
                        // Allocates one numMDUs * scanline * mduRows buffer per component, which
                        // matches the first term of estimateMemory.
                        allocateBuffers(mduRows, numMDUs, scanline);
                        source.decodeRows(y1, y2, mduY, outputRegion.copy());
                    } catch (OutOfMemoryError oom) {
                        // Drops the component buffers so that the retry can allocate smaller ones.
                        if (this.source.getComponentBuffers() != null) {
                            for (int i = 0; i < jpeg.getFrameHeader().getComponents().length; i++) {
                                if (this.source.getComponentBuffers()[i] != null) {
                                    this.source.getComponentBuffers()[i] = null;
                                }
                            }
                        }
                        // Halves the band (7 rows become 3, then 1) and retries from the same y1;
                        // outputRegion is rebuilt at the top of the loop from the new blockY2. A
                        // single row that still fails rethrows the error.
                        if (mduRows > 1) {
                            mduRows >>= 1;
                            y2 = y1 + mduRows - 1;
                            com.aspose.tasks.private_.diagnostics.Logger2.check(y2 <= maxMDUs);
                            blockY2 = com.aspose.tasks.private_.convert.MathUtil.min((y2 + 1) * scanline, rect.getBottom());
                            continue;
                        } else {
                            throw oom;
                        }
                    }

                    // Moves to the next band with the current band size; the band that would pass
                    // maxMDUs is cut short.
                    blockY1 = blockY2;

                    if (blockY1 < rect.getBottom()) {
                        y1 = blockY1 / scanline;
                        y2 = y1 + mduRows - 1;

                        if (y2 > maxMDUs) {
                            y2 = maxMDUs;
                            mduRows = maxMDUs - y1 + 1;
                        }

                        // blockY2 stops at the rect's bottom, which may fall inside the last MDU
                        // row.
                        blockY2 = com.aspose.tasks.private_.convert.MathUtil.min((y2 + 1) * scanline, rect.getBottom());
                    }
                }
            }
        } finally {
            source.removeDecoder(this);
        }
    }

    /**
     * Estimates the memory needed to process the given MDU rows.
     *
     * @param y1                      First MDU Y coordinate to encode.
     * @param y2                      Last MDU Y coordinate to encode.
     * @param numMDUs                 Index of the last MDU row of the image.
     * @param imageWidth              MDU-aligned width of the image in pixels.
     * @param imageHeight             Count of scanlines in one MDU row.
     * @param requestedConvertedRect  Converted rectangle requested for encoding.
     * @return Estimation of memory in bytes.
     */
    private long estimateMemory(int y1, int y2, int numMDUs, int imageWidth, int imageHeight, Rectangle2 requestedConvertedRect) {
        long pendingBuffer = 0;

        // Memory for buffers
        JpegContext jpeg = this.source.getJpegContext();
        int mduRows = y2 - y1 + 1;
        // Matches the buffers allocateBuffers creates, summed over components: 3 components, width
        // 640, scanline 16 and 2 rows give 640 * 16 * 2 * 3 = 61440 bytes.
        long totalBuffersBufferSize = (long) (imageWidth) * (imageHeight) * (mduRows) * (jpeg.getFrameHeader().getComponents().length);

        // Memory for MDUs buffers (MDU row per component)
        long memMDUs = 0;
        for (int i = 0; i < jpeg.getFrameHeader().getComponents().length; i++) {
            ComponentInfo comp = jpeg.getFrameHeader().getComponents()[i];
            // Each component's MDU row holds vertical sampling * rows * horizontal sampling *
            // blocks per line entries of 8 * sizeOf(7) bytes each.
            memMDUs += (long) ((comp.getVerticalSampling() & 0xFF) * (mduRows) * ((comp.getHorizontalSampling() & 0xFF) * jpeg.getBlocksPerLine()) * (8 * ColorRounding.sizeOf(7)));
        }

        // Memory for converted Rgb/Gray rectangle
        Rectangle2 top = TileGeometry.getRowRect(y1, numMDUs, jpeg.getFrameHeader().getMaxVerticalSampling(), requestedConvertedRect.copy()).copy();
        Rectangle2 bottom = TileGeometry.getRowRect(y2, numMDUs, jpeg.getFrameHeader().getMaxVerticalSampling(), requestedConvertedRect.copy()).copy();
        // Spans from the top row's origin to the bottom row's bottom, using the bottom row's
        // width.
        Rectangle2 enclosing = new Rectangle2(top.getX(), top.getY(), bottom.getWidth(), bottom.getBottom() - top.getTop());
        long memScanlineConvertedRect = (long) enclosing.getWidth() * enclosing.getHeight() * (jpeg.getFrameHeader().getComponents().length) * ColorRounding.sizeOf(6);

        // If color conversion required, we need a convertion result buffer

        long memColorConverter = 0;
        if (this.convertColors) {
            com.aspose.tasks.private_.imaging.codec.PixelFormat2 srcColorFmt = this.source.getImageProperties().getPixelFormat();
            // Scales the converted size by target over source bytes per pixel; going from 4 to 3
            // bytes per pixel gives three quarters of it.
            memColorConverter = (this.colorSpace.getPixelFormat().getBytesPerPixel() * memScanlineConvertedRect) / srcColorFmt.getBytesPerPixel();
        }

        pendingBuffer += totalBuffersBufferSize + memMDUs + memScanlineConvertedRect + memColorConverter;

        return pendingBuffer;
    }

    /**
     * Empty; in this class only handleBuffer works on pixel data.
     */
    public final void handleRegion(Object buffer, int offset, Rectangle2 rectangle) {
    }

    public final void handleBuffer(Object output, int offset) {
        // Any output that is not a Holder is ignored.
        com.aspose.tasks.private_.jpeg3.Holder output2 = ColorRounding.as(output, com.aspose.tasks.private_.jpeg3.Holder.class);
        if (output2 == null) {
            return;
        }
        // The component buffers are cleared even when resampling or emitting throws;
        // allocateBuffers creates a fresh array for the next band.
        try {
            applyFilters(output2.getComponentBuffers());
            emitTiles(output2.getComponentBuffers());
        } finally {
            for (int i = 0; i < output2.getJpegContext().getFrameHeader().getComponents().length; i++) {
                output2.getComponentBuffers()[i] = null;
            }
        }
    }

    private void setState(DecodeContext context) {
        this.state = context.getState();
    }

    private void applyFilters(byte[][] buffers) {
        JpegContext jpeg = this.source.getJpegContext();
        for (int i = 0; i < jpeg.getFrameHeader().getComponents().length; i++) {
            // Each component buffer is replaced by its sampler's output, sized to the whole band
            // (currentRect width by height).
            buffers[i] = jpeg.getFrameHeader().getComponents()[i].getSampler().resample(buffers[i], this.currentRect.getWidth(), this.currentRect.getHeight());
        }
    }

    private void emitTiles(byte[][] buffers) {
        Rectangle2 r = this.pendingRect.copy();
        // Moves pendingRect into band-local coordinates, so y 48 in a band that starts at y 48
        // becomes y 0.
        r.offset(-this.currentRect.getX(), -this.currentRect.getY());
        byte[] emitBuffer = transformer.transform(buffers, r.copy());
        // TileSink keeps the converted buffer together with pendingRect, so any sub-rectangle of
        // that region can be cut out of it.
        TileSink decoder = new TileSink(emitBuffer, this.pendingRect.copy(), this.colorSpace.getPixelFormat().getBytesPerPixel(), this.sink);
        com.aspose.tasks.private_.codec.RegionProcessor.process(this.pendingRect.copy(), decoder);
    }

    /**
     * Relies on currentRect and pendingRect already being set for the current band. When colors
     * are converted, color type 5 uses YcckToRgbConverter and color type 4 uses CmykConverter,
     * both with profiles; other conversions come from ConverterFactory with the target palette,
     * and a PlanarInterleaver is used when no conversion is needed. The source stride is band
     * width * bytes per pixel * precision / 8, for example 640 * 3 * 8 / 8 = 1920.
     */
    public final void createTransformer() {
        Rectangle2 r = this.pendingRect.copy();
        r.offset(-this.currentRect.getX(), -this.currentRect.getY());

        com.aspose.tasks.private_.imaging.codec.PixelFormat2 srcFormat = this.source.getImageProperties().getPixelFormat();
        com.aspose.tasks.private_.imaging.codec.PixelFormat2 dstFormat = this.colorSpace.getPixelFormat();

        if (this.convertColors) {
            if (srcFormat.getColorType() == 5) {
                // The default CMYK profile is used when no source profile is given or
                // isUseDefaultProfiles is set; the destination falls back to the default RGB
                // profile under the same rule.
                com.aspose.tasks.private_.color.ColorProfile defaultSourceProfile = (
                        this.options.getSourceProfile() == null || this.options.isUseDefaultProfiles())
                        ? com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry.getDefaultCmykProfile().getColorProfile()
                        : this.options.getSourceProfile().getColorProfile();

                com.aspose.tasks.private_.color.ColorProfile defaultDestinationProfile = (
                        this.options.getDestinationProfile() == null || this.options.isUseDefaultProfiles())
                        ? com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry.getDefaultRgbProfile().getColorProfile()
                        : this.options.getDestinationProfile().getColorProfile();


                com.aspose.tasks.private_.imaging.codec.ImageStream sourceProfileStream = new com.aspose.tasks.private_.imaging.codec.ImageStream(defaultSourceProfile);
                com.aspose.tasks.private_.imaging.codec.ImageStream destProfileStream = new com.aspose.tasks.private_.imaging.codec.ImageStream(defaultDestinationProfile);
                // The profile streams are released in finally whether or not the converter
                // initializes.
                try {
                    YcckToRgbConverter ycck = new YcckToRgbConverter();
                    ycck.initialize(
                            currentRect.getWidth(),
                            currentRect.getHeight(),
                            currentRect.getWidth() * srcFormat.getBytesPerPixel() * (this.source.getJpegContext().getFrameHeader().getPrecision() & 0xFF) / 8, // getPrecision() - colorPrecision: bits count for one sample
                            null,
                            srcFormat,
                            r.copy(),
                            null,
                            dstFormat,
                            r.getWidth() * dstFormat.getBytesPerPixel(),
                            0,
                            null,
                            null,
                            0,
                            this.state);
                    ycck.setProfiles(sourceProfileStream, destProfileStream, true, true);

                    this.transformer = new TileTransform(ycck, dstFormat.getBytesPerPixel(), this.currentRect.getWidth());

                } finally {
                    com.aspose.tasks.private_.imaging.codec.ResourceManager manager = (com.aspose.tasks.private_.imaging.codec.ResourceManager) com.aspose.tasks.private_.imaging.codec.ResourceManager.getInstance();
                    manager.release(sourceProfileStream);
                    manager.release(destProfileStream);
                }
            } else if (srcFormat.getColorType() == 4) {
                com.aspose.tasks.private_.color.ColorProfile defaultSourceProfile = (
                        this.options.getSourceProfile() == null || this.options.isUseDefaultProfiles())
                        ? com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry.getDefaultCmykProfile().getColorProfile()
                        : this.options.getSourceProfile().getColorProfile();

                com.aspose.tasks.private_.color.ColorProfile defaultDestinationProfile = (
                        this.options.getDestinationProfile() == null || this.options.isUseDefaultProfiles())
                        ? com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry.getDefaultRgbProfile().getColorProfile()
                        : this.options.getDestinationProfile().getColorProfile();

                com.aspose.tasks.private_.imaging.codec.ImageStream sourceProfileStream = new com.aspose.tasks.private_.imaging.codec.ImageStream(defaultSourceProfile);
                com.aspose.tasks.private_.imaging.codec.ImageStream destProfileStream = new com.aspose.tasks.private_.imaging.codec.ImageStream(defaultDestinationProfile);
                try {
                    com.aspose.tasks.private_.imageconvert.CmykConverter cmyk = new com.aspose.tasks.private_.imageconvert.CmykConverter();
                    cmyk.initialize(
                            currentRect.getWidth(),
                            currentRect.getHeight(),
                            currentRect.getWidth() * srcFormat.getBytesPerPixel() * (this.source.getJpegContext().getFrameHeader().getPrecision() & 0xFF) / 8, // getPrecision() - colorPrecision: bits count for one sample
                            null,
                            srcFormat,
                            r.copy(),
                            null,
                            dstFormat,
                            r.getWidth() * dstFormat.getBytesPerPixel(),
                            0,
                            null,
                            null,
                            0,
                            this.state);
                    cmyk.setProfiles(sourceProfileStream, destProfileStream, true, true);

                    this.transformer = new TileTransform(cmyk, dstFormat.getBytesPerPixel(), this.currentRect.getWidth());
                } finally {
                    com.aspose.tasks.private_.imaging.codec.ResourceManager manager = (com.aspose.tasks.private_.imaging.codec.ResourceManager) com.aspose.tasks.private_.imaging.codec.ResourceManager.getInstance();
                    manager.release(sourceProfileStream);
                    manager.release(destProfileStream);
                }
            } else {
                // Only this branch passes the target palette; the others pass null.
                com.aspose.tasks.private_.imageconvert.ScanlineConverterBase converter = com.aspose.tasks.private_.imageconvert.ConverterFactory.create(
                        currentRect.getWidth(),
                        currentRect.getHeight(),
                        currentRect.getWidth() * srcFormat.getBytesPerPixel() * (this.source.getJpegContext().getFrameHeader().getPrecision() & 0xFF) / 8, // getPrecision() - colorPrecision: bits count for one sample
                        null,
                        srcFormat,
                        r.copy(),
                        this.colorSpace.getPalette(),
                        dstFormat,
                        r.getWidth() * dstFormat.getBytesPerPixel(),
                        0,
                        null,
                        null,
                        0,
                        this.state);
                this.transformer = new TileTransform(converter, dstFormat.getBytesPerPixel(), this.currentRect.getWidth());
            }
        } else {
            // Source and target share a color type, so no profiles are involved and a
            // PlanarInterleaver builds the output.
            com.aspose.tasks.private_.imageconvert.ScanlineConverterBase converter = new com.aspose.tasks.private_.imageconvert.PlanarInterleaver();
            converter.initialize(
                    currentRect.getWidth(),
                    currentRect.getHeight(),
                    currentRect.getWidth() * srcFormat.getBytesPerPixel() * (this.source.getJpegContext().getFrameHeader().getPrecision() & 0xFF) / 8, // getPrecision() - colorPrecision: bits count for one sample
                    null,
                    srcFormat,
                    r.copy(),
                    null,
                    dstFormat,
                    r.getWidth() * dstFormat.getBytesPerPixel(),
                    0,
                    null,
                    null,
                    0,
                    this.state);
            this.transformer = new TileTransform(converter, dstFormat.getBytesPerPixel(), this.currentRect.getWidth());
        }
    }

    /**
     * Replaces the source's buffer array with ten slots, fills one slot per frame component and
     * resets each component's DC predictor to 0, so every band is decoded from a zero predictor.
     */
    private void allocateBuffers(int mduRows, int imageWidth, int imageHeight) {
        JpegContext jpeg = this.source.getJpegContext();
        int totalBuffersBufferSize = (imageWidth) * (imageHeight) * (mduRows);

        this.source.setComponentBuffers(new byte[10][]);
        for (int i = 0; i < jpeg.getFrameHeader().getComponents().length; i++) {
            this.source.getComponentBuffers()[i] = new byte[totalBuffersBufferSize];
            jpeg.getFrameHeader().getComponents()[i].setDcPredictor(0);
        }
    }

    /**
     * Passes the converted pixels of one band region to the PixelSink, cutting out a sub-rectangle
     * when less than the whole region is asked for.
     */
    static class TileSink implements com.aspose.tasks.private_.pipeline.ScanlineDecoder {
        private final byte[] data;
        private final Rectangle2 bounds = new Rectangle2();
        private final int bytesPerPixel;
        private final com.aspose.tasks.private_.pipeline.PixelSink sink;

        public TileSink(byte[] data, Rectangle2 bounds, int bytesPerPixel, com.aspose.tasks.private_.pipeline.PixelSink sink) {
            this.data = data;
            bounds.copyTo(this.bounds);
            this.bytesPerPixel = bytesPerPixel;
            this.sink = sink;
        }

        @Override
        public final void decode(Rectangle2 rect) {
            // An exact match passes the stored buffer without copying; the pair of ImageBounds is
            // the rect's top-left corner and its right and bottom edges.
            if (rect.getX() == this.bounds.getX() && rect.getY() == this.bounds.getY() && rect.getWidth() == this.bounds.getWidth() && rect.getHeight() == this.bounds.getHeight()) {
                sink.write(rect.copy(), this.data, new com.aspose.tasks.private_.font2.ImageBounds(rect.getX(), rect.getY()), new com.aspose.tasks.private_.font2.ImageBounds(rect.getRight(), rect.getBottom()));
            } else {
                int sy = rect.getY() - this.bounds.getY();
                int sx = rect.getX() - this.bounds.getX();
                // Copies row by row from the stored buffer, whose row stride is the bounds width:
                // bounds x 10, y 20, width 100 at 3 bytes per pixel and rect x 30, y 25, width 10
                // give a start of (5 * 100 + 20) * 3 = 1560, a stride of 300 and 30 bytes per row.
                int startIdx = (sy * this.bounds.getWidth() + sx) * bytesPerPixel;
                int destIndex = 0;
                int delta = bounds.getWidth() * bytesPerPixel;
                int size = rect.getWidth() * bytesPerPixel;

                // A new buffer holds exactly rect width * height * bytesPerPixel bytes, 60 for a
                // 10 x 2 rect at 3 bytes per pixel.
                byte[] data = new byte[(rect.getWidth() * rect.getHeight()) * bytesPerPixel];
                for (int y = 0; y < rect.getHeight(); y++) {
                    System.arraycopy(this.data, startIdx, data, destIndex, size);
                    startIdx += delta;
                    destIndex += size;
                }

                sink.write(rect.copy(), data, new com.aspose.tasks.private_.font2.ImageBounds(rect.getX(), rect.getY()), new com.aspose.tasks.private_.font2.ImageBounds(rect.getRight(), rect.getBottom()));
            }
        }
    }
}
