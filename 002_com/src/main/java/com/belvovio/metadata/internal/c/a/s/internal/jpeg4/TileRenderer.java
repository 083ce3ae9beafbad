/*
 * Decodes a requested rectangle of a progressive JPEG in bands of block rows and writes each band,
 * color-converted, to a scanline target. processTile resets the shared scan state under its lock,
 * registers itself with the decoder and decodes the scan. Then, for each band, it sets blockBounds
 * and regionBounds, builds the converter in initPipeline, allocates component planes and decodes
 * that block range. releaseBuffers dequantizes the planes, applies the current transform and
 * writes the pixels through TileBufferWriter. A band starts as the whole rectangle and is halved
 * after an OutOfMemoryError.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.c.a.s.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.c.a.s.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.s.internal.colorconversion.CmykToRgbConverter;
import com.belvovio.metadata.internal.c.a.s.internal.colorconversion.Gray8Converter;
import com.belvovio.metadata.internal.c.a.s.internal.colorconversion.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.colorconversion.YcckToRgbConverter;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.math.BlockMath;
import com.belvovio.metadata.internal.c.a.s.internal.decoding.JpegProgressiveDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ColorModel2;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.DecodeParams;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.DefaultStreams;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.LoaderRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.MemoryLimits;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ProcessingState;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.RegionTiler;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.StreamSelector;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.scanline.ScanlineListener;
import com.belvovio.metadata.internal.c.a.s.internal.scanline.ScanlineTarget;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StandardStreams;

public class TileRenderer implements ScanlineListener {

    /**
     * Block-aligned rectangle of the current band in image coordinates. Its x is 0, its y is the
     * band's first block row, its width is the aligned image width and its height is count ×
     * rowHeight. It sizes the planes that are dequantized and converted.
     */
    private Rectangle2 blockBounds = new Rectangle2();
    /**
     * The part of the requested rectangle that the current band covers, in image coordinates.
     * reconstructRow writes exactly this area.
     */
    private Rectangle2 regionBounds = new Rectangle2();
    private final boolean convertColor;
    private final JpegProgressiveDecoder context;
    private final ScanlineTarget target;
    private final StreamSelector streamSelector;
    private final ProcessingState targetState;
    private Object settings;
    /**
     * Converter wrapper for the current band. initPipeline rebuilds it on every pass, and
     * reconstructRow reads it.
     */
    private MathUtil2 transform;

    public TileRenderer(JpegProgressiveDecoder jpegDecoder, ScanlineTarget scanlineTarget, ProcessingState processingState,
                        StreamSelector layerSelection, DecodeParams decodeParams) {
        this.context = jpegDecoder;
        this.target = scanlineTarget;
        this.streamSelector = layerSelection;
        // When no target state is given, the decoder's own state is the target and conversion
        // stays off. Otherwise conversion is on only when the color types differ.
        ProcessingState pf = processingState;
        if (pf == null) {
            pf = this.context.getState();
        }

        this.targetState = pf;
        this.convertColor = processingState != null
                && this.context.getState().getOptions().getColorType() != processingState.getOptions().getColorType();
        if (decodeParams != null) {
            applySettings(decodeParams);
        }
    }

    @Override
    public final void processTile(final Rectangle2 nativeRect) {
        // The listener is removed in the finally block, so the decoder no longer holds this
        // renderer after the call, even when decoding fails.
        try {
            // Get the symbol.
            QrSymbol symbol = this.context.getSymbol();
            // Everything from the reset to the last band runs under the scan state's lock, so
            // other code synchronized on that lock cannot run in between.
            synchronized (symbol.getScanState().getLock()) {
                // Reset the scan state.
                symbol.getScanState().reset();
                // Register the scanline listener.
                this.context.addListener(this);
                // Decode the scan.
                this.context.decodeScan(symbol.getScanState(), nativeRect.copy(), -1, -1, -1, false);
                // After the scan is decoded, the rectangle is clipped to the image size, whose
                // dimensions are read as unsigned 16-bit values.
                this.context.prepareRestartInterval();
                // Trim the rectangle.
                Rectangle2.intersect(
                        new Rectangle2(0, 0, symbol.getLayout().getWidth() & 0xFFFF,
                                symbol.getLayout().getHeight() & 0xFFFF),
                        nativeRect.copy()).copyTo(nativeRect);
                // Calculate dimensions for a block buffer.
                int width = BlockMath.alignUp(symbol.getLayout().getWidth() & 0xFFFF, 8 * symbol.getLayout().getSampleBytes());
                // Bands are measured in block rows of 8 × blockSize pixels, and the plane width is
                // the image width rounded up to a multiple of 8 × sampleBytes. With height 1000
                // and blockSize 2, rowHeight is 16 and lastRow is ceil(1000 / 16) − 1 = 62. A
                // rectangle from 40 to 200 then starts at block row 2, ends at ceil(200 / 16) − 1
                // = 12, and count is 11.
                int rowHeight = 8 * symbol.getLayout().getBlockSize();
                // Calculate the last row.
                int lastRow = BlockMath.ceilDiv(symbol.getLayout().getHeight() & 0xFFFF, rowHeight) - 1;
                // The current scan top.
                int currentTop = nativeRect.getTop();
                // The current scan end.
                int currentBottom = nativeRect.getBottom();
                // The current starting block.
                int currentBlock = nativeRect.getTop() / rowHeight;
                // The current ending block.
                int endBlock = BlockMath.ceilDiv(nativeRect.getBottom(), rowHeight) - 1;
                // Constraint the maximum.
                int maxEndBlock = endBlock;
                // The number of blocks.
                int count = endBlock - currentBlock + 1;

                // One rectangle is reused across passes, and each pass covers currentTop to
                // currentBottom. The first pass tries every block row at once, and currentBottom
                // starts as the rectangle's own bottom rather than a block boundary.
                Rectangle2 scanRect = new Rectangle2();
                // Until the whole region is decoded.
                while (currentTop < nativeRect.getBottom()) {
                    // Within a pass, blockBounds and regionBounds must be set before initPipeline,
                    // which reads both, and the planes must be allocated before decodeBlockRange.
                    // A pass that runs out of memory is retried from the same top; only a
                    // completed pass moves currentTop.
                    try {
                        // Calculate the rectangle.
                        scanRect.setLeft(nativeRect.getLeft());
                        scanRect.setTop(currentTop);
                        scanRect.setWidth(nativeRect.getWidth());
                        scanRect.setHeight(currentBottom - currentTop);
                        // This is just a memory estimate.
                        if (MemoryLimits.getLimit() > 0) {
                            // The estimate is computed only when a limit is set.
                            long estimate = estimateMemory(currentBlock, endBlock, lastRow, width, rowHeight, scanRect.copy());
                            if (estimate > MemoryLimits.getLimit()) {
                                // Over the limit, a band of several block rows aborts with
                                // ImageTooLargeException. A single block row cannot be split
                                // further, so it only prints a warning and goes on.
                                if (currentBlock != endBlock) {
                                    throw new ImageTooLargeException();
                                } else {
                                    StandardStreams.writeFormat("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.",
                                            MemoryLimits.getLimit(), width, rowHeight, estimate);
                                }
                            }
                        }

                        // The block of pixels to reconstruct.
                        this.blockBounds = new Rectangle2(0, currentBlock * rowHeight, width, count * rowHeight);
                        // Copy the current scan bounds.
                        scanRect.copyTo(this.regionBounds);
                        // Initialize the reconstruction pipeline.
                        this.initPipeline();
                        // Allocate the component buffers.
                        this.allocateBuffers(count, width, rowHeight);
                        // Decode the block range.
                        this.context.decodeBlockRange(currentBlock, endBlock, lastRow, scanRect.copy());
                    } catch (OutOfMemoryError oomEx) {
                        // Release the components on failure.
                        if (this.context.getComponentData() != null) {
                            // On OutOfMemoryError, the planes allocated for this pass are dropped
                            // before the smaller retry.
                            for (int i = 0; i < symbol.getLayout().getComponents().length; i++) {
                                if (this.context.getComponentData()[i] != null) {
                                    this.context.getComponentData()[i] = null;
                                }
                            }
                        }

                        // The band is halved and retried. A count of 11 becomes 5, so endBlock is
                        // currentBlock + 4 and the bottom moves to the end of that row or the
                        // rectangle's bottom, whichever is smaller. At a single block row nothing
                        // is left to split, so the error is rethrown.
                        if (count > 1) {
                            // Divide by 2.
                            count = count >> 1;
                            // Update the end index.
                            endBlock = currentBlock + count - 1;
                            // Validate.
                            ArgumentValidator.check(endBlock <= maxEndBlock);
                            // Update the bottom.
                            currentBottom = MathHelper.min((endBlock + 1) * rowHeight, nativeRect.getBottom());
                            // Skips advancing currentTop, so the same top is decoded again with
                            // the smaller band.
                            continue;
                        }

                        // Escalate.
                        throw oomEx;
                    }

                    // Update the top.
                    currentTop = currentBottom;
                    // After a finished pass, the next band starts at the old bottom and keeps the
                    // current count. With rowHeight 16, bottom 200 and count 5 from block row 2,
                    // bands end at 112 and 192. The band from block row 12 would reach block row
                    // 16, so it is clamped to 12 with count 1, and it ends at min(208, 200) = 200.
                    if (currentTop < nativeRect.getBottom()) {
                        // Update the start index.
                        currentBlock = currentTop / rowHeight;
                        // Update.
                        endBlock = currentBlock + count - 1;
                        // Limit
                        if (endBlock > maxEndBlock) {
                            // endBlock never passes the last block row the rectangle touches, and
                            // count shrinks to match.
                            endBlock = maxEndBlock;
                            count = maxEndBlock - currentBlock + 1;
                        }

                        // Update the bottom.
                        currentBottom = MathHelper.min((endBlock + 1) * rowHeight, nativeRect.getBottom());
                    }
                }
            }
        } finally {
            // Detach listener reference.
            this.context.removeListener(this);
        }
    }

    /**
     * Adds four rough byte terms. They are the component planes (blocks × aligned width × line
     * height × components) and the per-component coefficient storage scaled by sampling factors.
     * They also include the rendered plane covering the band and, when conversion is on, a
     * converted copy scaled by target over source channels.
     */
    private long estimateMemory(int start, int end, int lastRow, int alignedWidth, int lineHeight,
                                Rectangle2 nativeRect) {
        QrSymbol symbol = this.context.getSymbol();
        long estimation = 0;

        // The number of blocks.
        int blocks = end - start + 1;
        // The number of components.
        int componentCount = symbol.getLayout().getComponents().length;
        // With 4 blocks, width 1024, line height 16 and 3 components, this is 4 × 1024 × 16 × 3 =
        // 196,608 bytes. The long cast keeps larger products from overflowing int.
        long componentMemory = (long) blocks * alignedWidth * lineHeight * componentCount;
        long quantMemory = 0;
        int bytesPerCoefficient = 8 * TypeConverter.elementSize(7);
        // Iterating the image components.
        for (int componentIndex = 0; componentIndex < symbol.getLayout().getComponents().length; ++componentIndex) {
            // This is the target component.
            ComponentInfo component = symbol.getLayout().getComponents()[componentIndex];
            // Sampling factors are bytes read unsigned. Each component adds h × blocks × (v ×
            // maxSamplingFactor) × bytesPerCoefficient.
            quantMemory += (component.getHSampling() & 0xFF) * blocks *
                    ((component.getVSampling() & 0xFF) * symbol.getMaxSamplingFactor()) * bytesPerCoefficient;
        }

        Rectangle2 start2 = PortionFormat.toRect(start, lastRow, symbol.getLayout().getBlockSize(),
                nativeRect.copy()).copy();
        Rectangle2 end2 = PortionFormat.toRect(end, lastRow, symbol.getLayout().getBlockSize(),
                nativeRect.copy()).copy();
        // The plane spans from the first block row's rectangle to the last one's bottom and takes
        // the last one's width.
        Rectangle2 planeRect = new Rectangle2(start2.getX(), start2.getY(), end2.getWidth(), end2.getBottom() - start2.getTop());
        long renderMemory = (long) planeRect.getWidth() * planeRect.getHeight() * componentCount *
                TypeConverter.elementSize(6);
        long transformMemory = 0;
        // The multiplication comes before the division so integer division drops no fraction: with
        // 3 source and 4 target channels, 300,000 render bytes become 400,000.
        if (this.convertColor) {
            ColorModel2 sourceFormat = this.context.getState().getOptions();
            // Get the current target (reference) format.
            transformMemory = this.targetState.getOptions().getChannelCount() * renderMemory
                    / sourceFormat.getChannelCount();
        }

        estimation = componentMemory + quantMemory + renderMemory + transformMemory;
        return estimation;
    }

    /**
     * Intentionally does nothing.
     *
     * @param context   A context object supplied by the decoder.
     * @param numPasses The number of passes.
     * @param bounds    The region bounds.
     */
    public final void onTileBegin(Object context, int numPasses, Rectangle2 bounds) {
    }

    /**
     * Converts the component buffers of the given decoder, writes them to the target and then releases them.
     *
     * @param context    The decoder; ignored if it is of another type.
     * @param codecState Not used.
     */
    public final void releaseBuffers(Object context, int codecState) {
        // Get the context.
        JpegProgressiveDecoder decoderContext = TypeConverter.castTo(context, JpegProgressiveDecoder.class);
        // Return if null.
        if (decoderContext == null) {
            return;
        }

        // Dequantizing comes first because applyFilters stores its results back into the same
        // array that reconstructRow then converts.
        try {
            // Apply dequantizer.
            this.applyFilters(decoderContext.getComponentData());
            // Transform the buffer.
            this.reconstructRow(decoderContext.getComponentData());
        } finally {
            // Each component slot is nulled even if dequantizing or converting throws; the slot
            // array itself stays on the decoder.
            for (int i = 0; i < decoderContext.getSymbol().getLayout().getComponents().length; i++) {
                decoderContext.getComponentData()[i] = null;
            }
        }
    }

    /**
     * Called from the constructor only when params are given; otherwise settings stays null and
     * every converter receives null.
     */
    private void applySettings(DecodeParams decodeParams) {
        this.settings = decodeParams.getSettings();
    }

    /**
     * Each component's quantizer result replaces its plane in the array, sized by blockBounds, so
     * blockBounds must already describe the current band.
     */
    private void applyFilters(byte[][] bufferComps) {
        // Get the layout.
        QrSymbol symbol = this.context.getSymbol();
        // Iterating.
        for (int componentIndex = 0; componentIndex < symbol.getLayout().getComponents().length; ++componentIndex) {
            // Dequantize the coefficients and store the help buffer.
            bufferComps[componentIndex] =
                    symbol.getLayout().getComponents()[componentIndex].getQuantizer().dequantize(
                            bufferComps[componentIndex],
                            this.blockBounds.getWidth(),
                            this.blockBounds.getHeight());
        }
    }

    /**
     * Converts the current band but writes only the regionBounds area. The transform must have
     * been built by initPipeline for this band, and the buffer goes to RegionTiler with a
     * TileBufferWriter as the listener.
     */
    private void reconstructRow(byte[][] bufferComps) {
        Rectangle2 targetPane = this.regionBounds.copy();
        // Moves the region into block-buffer coordinates: with blockBounds at y 32, a region at
        // (10, 40) sized 100 × 50 becomes (10, 8, 100, 50).
        targetPane.translate(-blockBounds.getX(), -blockBounds.getY());
        // Transform the buffer.
        byte[] buffer = this.transform.apply(bufferComps, targetPane.copy());
        // Write the buffer to the target.
        TileBufferWriter bufferWriter = new TileBufferWriter(buffer, this.regionBounds.copy(),
                this.targetState.getOptions().getChannelCount(), this.target);
        // Copy bytes.
        RegionTiler.process(this.regionBounds.copy(), bufferWriter);
    }

    /**
     * Allocates one plane per component of stride × row height × count bytes; for example, 1024 ×
     * 16 × 4 gives 65,536 bytes each.
     */
    private void allocateBuffers(int count, int currentBlockRowStride, int currentBlockRowHeight) {

        QrSymbol symbol = this.context.getSymbol();
        // Calculate the alloc size for the buffers.
        int size = currentBlockRowStride * currentBlockRowHeight * count;

        // A fresh array of 10 slots replaces the previous pass's array, and only the first
        // componentCount slots are filled.
        this.context.setComponentData(new byte[10][]);

        for (int componentIndex = 0; componentIndex < symbol.getLayout().getComponents().length; ++componentIndex) {
            // Allocate the component buffer.
            this.context.getComponentData()[componentIndex] = new byte[size];
            // Each component is cleared with 0 when its plane is allocated.
            symbol.getLayout().getComponents()[componentIndex].clear(0);
        }
    }

    /**
     * Creates the color transform for the current block.
     */
    public final void initPipeline() {
        // The target pane is regionBounds relative to blockBounds, the same translation that
        // reconstructRow applies.
        Rectangle2 targetPane = this.regionBounds.copy();
        targetPane.translate(-blockBounds.getX(), -blockBounds.getY());

        // Get the current pixel format.
        ColorModel2 sourceFormat = this.context.getState().getOptions();
        // Get the current target (reference) format.
        ColorModel2 targetFormat = this.targetState.getOptions();

        // Do the color conversion.
        if (this.convertColor) {
            // Color type 5 gets the YCCK converter and type 4 the CMYK one, both fed a pair of
            // streams. Other types get a converter from the registry.
            if (sourceFormat.getColorType() == 5) {
                // The selector's own stream is used only when it is set and the selector is not
                // marked default; otherwise the default stream is used.
                SeekableStream primary = this.streamSelector.getPrimary() == null || this.streamSelector.isDefault() ? DefaultStreams.getDefaultPrimary().toStream() : this.streamSelector.getPrimary().toStream();
                SeekableStream secondary = this.streamSelector.getSecondary() == null || this.streamSelector.isDefault() ? DefaultStreams.getDefaultSecondary().toStream() : this.streamSelector.getSecondary().toStream();

                TiffStreamWriter p = new TiffStreamWriter(primary);
                TiffStreamWriter s = new TiffStreamWriter(secondary);
                try {
                    YcckToRgbConverter colorConverter = new YcckToRgbConverter();
                    // Unlike TileDecoder, the source format is used as declared, so the source
                    // stride counts bits per sample. A band 1024 wide with 3 channels at 8 bits
                    // gives 1024 × 3 × 8 / 8 = 3072 bytes. The target stride is the pane width ×
                    // target channels.
                    colorConverter.initialize(
                            this.blockBounds.getWidth(),
                            this.blockBounds.getHeight(),
                            this.blockBounds.getWidth() * sourceFormat.getChannelCount() * (this.context.getSymbol().getLayout().getBitsPerSample() & 0xFF) / 8,
                            null,
                            sourceFormat,
                            targetPane.copy(),
                            null,
                            targetFormat,
                            targetPane.getWidth() * targetFormat.getChannelCount(),
                            0,
                            null,
                            null,
                            0,
                            // Pass the settings.
                            this.settings);
                    // Both flags are true here, where TileDecoder passes false. The finally block
                    // releases the writers afterwards, also on failure.
                    colorConverter.convertStreams(p, s, true, true);
                    // Every branch assigns transform from the current band's bounds.
                    this.transform = new MathUtil2(colorConverter, targetFormat.getChannelCount(), this.blockBounds.getWidth());
                } finally {
                    LoaderRegistry instance = (LoaderRegistry) LoaderRegistry.getInstance();
                    instance.release(p);
                    instance.release(s);
                }

            } else if (sourceFormat.getColorType() == 4) {
                SeekableStream primary = this.streamSelector.getPrimary() == null || this.streamSelector.isDefault() ? DefaultStreams.getDefaultPrimary().toStream() : this.streamSelector.getPrimary().toStream();
                SeekableStream secondary = this.streamSelector.getSecondary() == null || this.streamSelector.isDefault() ? DefaultStreams.getDefaultSecondary().toStream() : this.streamSelector.getSecondary().toStream();

                TiffStreamWriter p = new TiffStreamWriter(primary);
                TiffStreamWriter s = new TiffStreamWriter(secondary);
                try {
                    CmykToRgbConverter colorConverter = new CmykToRgbConverter();
                    colorConverter.initialize(
                            this.blockBounds.getWidth(),
                            this.blockBounds.getHeight(),
                            this.blockBounds.getWidth() * sourceFormat.getChannelCount() * (this.context.getSymbol().getLayout().getBitsPerSample() & 0xFF) / 8,
                            null,
                            sourceFormat,
                            targetPane.copy(),
                            null,
                            targetFormat,
                            targetPane.getWidth() * targetFormat.getChannelCount(),
                            0,
                            null,
                            null,
                            0,
                            // Pass the settings.
                            this.settings);
                    colorConverter.convertStreams(p, s, true, true);
                    this.transform = new MathUtil2(colorConverter, targetFormat.getChannelCount(), this.blockBounds.getWidth());
                } finally {
                    LoaderRegistry instance = (LoaderRegistry) LoaderRegistry.getInstance();
                    instance.release(p);
                    instance.release(s);
                }
            } else {
                // Create the default converter.
                ColorConverter colorConverter = PixelConverterRegistry.createConverter(
                        this.blockBounds.getWidth(),
                        this.blockBounds.getHeight(),
                        sourceFormat.getChannelCount() * this.blockBounds.getWidth() * (this.context.getSymbol().getLayout().getBitsPerSample() & 0xFF) / 8,
                        null,
                        sourceFormat,
                        targetPane.copy(),
                        this.targetState.getSurface(),
                        targetFormat,
                        targetPane.getWidth() * targetFormat.getChannelCount(),
                        0,
                        null,
                        null,
                        0,
                        // Pass the settings.
                        this.settings);
                // Only this branch hands the target surface to the converter.
                this.transform = new MathUtil2(colorConverter, targetFormat.getChannelCount(), this.blockBounds.getWidth());
            }
        } else {
            // Without conversion, the Gray8Converter handles the band whatever its channel count.
            ColorConverter colorConverter = new Gray8Converter();
            colorConverter.initialize(
                    this.blockBounds.getWidth(),
                    this.blockBounds.getHeight(),
                    this.blockBounds.getWidth() * sourceFormat.getChannelCount() * (this.context.getSymbol().getLayout().getBitsPerSample() & 0xFF) / 8,
                    null,
                    sourceFormat,
                    targetPane.copy(),
                    null,
                    targetFormat,
                    targetPane.getWidth() * targetFormat.getChannelCount(),
                    0,
                    null,
                    null,
                    0,
                    // Pass the settings.
                    this.settings);
            this.transform = new MathUtil2(colorConverter, targetFormat.getChannelCount(), this.blockBounds.getWidth());
        }
    }

    /**
     * Writes parts of one converted band buffer to the target. The buffer is row-major, with
     * bounds.width × channelCount bytes per row, starting at the bounds' top-left corner.
     */
    static class TileBufferWriter implements ScanlineListener {
        private final byte[] buffer;
        private final Rectangle2 bounds = new Rectangle2();
        private final int channelCount;
        private final ScanlineTarget target;

        public TileBufferWriter(byte[] buffer, Rectangle2 bufferBounds, int channelCount,
                                ScanlineTarget scanlineTarget) {
            this.buffer = buffer;
            bufferBounds.copyTo(this.bounds);
            this.channelCount = channelCount;
            this.target = scanlineTarget;
        }

        /**
         * Called when tile is ready.
         *
         * @param tileRect The incoming tile.
         */
        @Override
        public final void processTile(Rectangle2 tileRect) {

            // Check for optimized path.
            if (tileRect.getX() == this.bounds.getX() && tileRect.getY() == this.bounds.getY()
                    && tileRect.getWidth() == this.bounds.getWidth() && tileRect.getHeight() == this.bounds.getHeight()) {
                // A tile equal to the bounds is written straight from the buffer without copying.
                this.target.writeRegion(tileRect.copy(), this.buffer, new IntPoint(tileRect.getX(), tileRect.getY()),
                        new IntPoint(tileRect.getRight(), tileRect.getBottom()));
            } else {

                // We have a smaller rect inside of the original.
                // Calculate the source offset.
                int y = tileRect.getY() - this.bounds.getY();
                int x = tileRect.getX() - this.bounds.getX();
                // A smaller tile inside the bounds is copied row by row into a packed buffer. With
                // bounds 100 wide, 3 channels and a tile at offset (10, 5) sized 20 × 3, copying
                // starts at (5 × 100 + 10) × 3 = 1530. It steps 300 bytes per source row and 60
                // per destination row, filling 180 bytes.
                int sourceOffset = (y * this.bounds.getWidth() + x) * this.channelCount;
                int destOffset = 0;
                int sourceStride = this.bounds.getWidth() * this.channelCount;
                int destStride = tileRect.getWidth() * this.channelCount;

                // Prepare dest buffer.
                byte[] region = new byte[tileRect.getWidth() * tileRect.getHeight() * this.channelCount];

                for (int curY = 0; curY < tileRect.getHeight(); ++curY) {
                    // Copy from source to dest.
                    System.arraycopy(this.buffer, sourceOffset, region, destOffset, destStride);
                    // Update offsets.
                    sourceOffset += sourceStride;
                    destOffset += destStride;
                }

                this.target.writeRegion(tileRect.copy(), region, new IntPoint(tileRect.getX(), tileRect.getY()),
                        new IntPoint(tileRect.getRight(), tileRect.getBottom()));

            }
        }
    }
}
