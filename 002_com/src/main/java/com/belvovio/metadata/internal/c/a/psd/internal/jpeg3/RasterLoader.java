/*
 * Decodes a requested area of a JPEG frame band by band and hands the pixels to a PixelSink,
 * converting colour when the target layout differs. load clips the area and works out which bands
 * of 8 × getBottom() lines it covers. It then allocates one tile buffer per channel and drives
 * decodeRegion step by step. Through listeners attached during decoding, onBlock copies each
 * band's channel data into the tile buffers. onRow, after every tileRows bands or at the area's
 * last band, resamples the buffers and writes them through writeTile. currentRow, firstRow,
 * tileRows, areaRows and pendingRect are shared between load and the callbacks, so load must set
 * them before decoding starts.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg3;

import com.belvovio.metadata.internal.file.format.psd.internal.util.ChangeListener;
import com.belvovio.metadata.internal.file.format.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.file.format.psd.internal.color.BoundedStream;
import com.belvovio.metadata.internal.file.format.psd.internal.color.ChannelLayout;
import com.belvovio.metadata.internal.file.format.psd.internal.color.ChannelList;
import com.belvovio.metadata.internal.file.format.psd.internal.color.IccProfiles;
import com.belvovio.metadata.internal.file.format.psd.internal.color.LayerImage;
import com.belvovio.metadata.internal.file.format.psd.internal.color.PixelFormat;
import com.belvovio.metadata.internal.file.format.psd.internal.colorconversion.ColorTransformConverter;
import com.belvovio.metadata.internal.file.format.psd.internal.colorconversion.InvertedYccToCmyk;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion.PixelConverterFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.file.format.psd.internal.codec.CodecConstants;
import com.belvovio.metadata.internal.file.format.psd.internal.codec.FixedPointMath;
import com.belvovio.metadata.internal.file.format.psd.internal.loading.PixelSink;
import com.belvovio.metadata.internal.file.format.psd.internal.loading.RowWriter;
import com.belvovio.metadata.internal.file.format.psd.internal.decoding.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.file.format.psd.internal.errors.ImageException;
import com.belvovio.metadata.internal.file.format.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

class RasterLoader implements RowWriter {
    /**
     * True only when a target layout is given and its colour space id differs from the decoder's
     * own.
     */
    private final boolean needsColorConversion;
    /**
     * Output layout and palette; falls back to the decoder's colour transform when no target is
     * given.
     */
    private final LayerImage profile;
    private final PsdImage options;
    private final PixelSink sink;
    private final ProgressiveJpegDecoder context;
    /**
     * One-based band index relative to the area's first band, updated by both callbacks.
     */
    private int currentRow = 0;
    /**
     * One plane per channel, each sized for tileRows bands of columnPads × rowPads bytes.
     */
    private byte[][] tileBuffers = new byte[CodecConstants.MAX_COMPONENTS][];
    /**
     * Bands buffered before a tile is written; halved when buffer allocation runs out of memory.
     */
    private int tileRows = 1;
    /**
     * Band count of the whole frame; its predecessor is passed to decodeRegion as the last band.
     */
    private int lastRow = 0;
    /**
     * Bands spanned by the area; reaching this band flushes a tile even when the tile is not full.
     */
    private int areaRows = 0;
    /**
     * Absolute index of the area's first band, subtracted so that currentRow starts at 1.
     */
    private int firstRow = 0;
    /**
     * Frame region covered by the bands collected in the current tile.
     */
    private PixelFormat pendingRect = new PixelFormat();

    public RasterLoader(ProgressiveJpegDecoder context, PixelSink pixels, LayerImage targetMode, PsdImage psd) {
        this.context = context;
        sink = pixels;
        options = psd;
        var targetProfile = profile = targetMode == null ? this.context.getColorTransform() : targetMode;
        needsColorConversion = targetMode != null && this.context.getColorTransform().getLayout().getColorSpaceId() != targetProfile.getLayout().getColorSpaceId();
    }

    @Override
    public void load(PixelFormat area) {
        // Rewinds the scan reader so that each load decodes from the start of the scan data.
        context.getFrameContext().getScanReader().reset();
        try {
            var areaCopy = new PixelFormat(area.getX(), area.getY(), area.getWidth(), area.getHeight());
            context.decodeScan(context.getFrameContext().getScanReader(), areaCopy.copy(), -1, -1, -1, false);
            context.updateScanMetrics();
            var p = PixelFormat.intersect(new PixelFormat(0, 0, TypeUtils.castToInt(context.getFrameContext().getFrameHeader().getRight(), 8), TypeUtils.castToInt(context.getFrameContext().getFrameHeader().getPitch(), 8)), area.copy());

            // Clips the area in place to the rectangle at the origin sized by the frame header's
            // getRight and getPitch values.
            p.copyTo(area);
            // Bands are 8 × getBottom() lines high. With getBottom() = 2, bands are 16 lines, and
            // an area at y = 20 with height 30 starts in band 1 and spans ceil((20 % 16 + 30) /
            // 16) = 3 bands.
            var logicalStart = area.getLocation().getY() / (context.getFrameContext().getFrameHeader().getBottom() * 8);
            lastRow = FixedPointMath.divideRoundUp(TypeUtils.castToInt(context.getFrameContext().getFrameHeader().getPitch(), 8), context.getFrameContext().getFrameHeader().getBottom() * 8);

            var logicalRowsLeft = FixedPointMath.divideRoundUp(area.getLocation().getY() % (context.getFrameContext().getFrameHeader().getBottom() * 8) + area.getHeight(), context.getFrameContext().getFrameHeader().getBottom() * 8);
            tileRows = logicalRowsLeft;
            areaRows = logicalRowsLeft;
            var loaded = false;
            // Line stride padded up to a multiple of 8 × getTop(), the same stride writeTile reads
            // with.
            var columnPads = FixedPointMath.roundUpToMultiple(TypeUtils.castToInt(context.getFrameContext().getFrameHeader().getRight(), 8), 8 * context.getFrameContext().getFrameHeader().getTop());
            var rowPads = 8 * context.getFrameContext().getFrameHeader().getBottom();

            // On out-of-memory, retry first with smaller decode ranges, then with smaller tile buffers.
            while (!loaded) {
                // Reset on every retry so the callback bookkeeping starts fresh.
                currentRow = 0;
                try {
                    for (int i = 0; i < context.getFrameContext().getFrameHeader().getChannels().length; i++) {
                        // May throw OutOfMemoryError, which the outer handler catches to halve
                        // tileRows and allocate again.
                        tileBuffers[i] = new byte[tileRows * columnPads * rowPads];
                    }
                    var rowsLeft = logicalRowsLeft;
                    var currentIncrement = rowsLeft;
                    // Picks the largest step that divides tileRows without exceeding the band
                    // count. For example, after tileRows drops from 3 to 2 with 3 bands left, 3 is
                    // rejected (2 % 3 = 2) and 2 is chosen.
                    for (currentIncrement = rowsLeft; tileRows % currentIncrement != 0; currentIncrement--) ;
                    firstRow = logicalStart;
                    var baseRowsStart = logicalStart;
                    var bufLineEnd = baseRowsStart;
                    // Inclusive last band of the first step: either a full step or the bands that
                    // remain.
                    var bufLineCount = rowsLeft > currentIncrement ? baseRowsStart + currentIncrement - 1 : baseRowsStart + rowsLeft - 1;
                    boolean decoded = false;

                    var decoderAdapter = new ChangeListener<ProgressiveJpegDecoder.ComponentDataEventArgs>() {
                        @Override
                        public void invoke(Object sender, ProgressiveJpegDecoder.ComponentDataEventArgs args) {
                            onBlock(sender, args);
                        }
                    };
                    var rowAdapter = new ChangeListener<ProgressiveJpegDecoder.ScanRangeEventArgs>() {
                        @Override
                        public void invoke(Object sender, ProgressiveJpegDecoder.ScanRangeEventArgs args) {
                            onRow(sender, args);
                        }
                    };

                    while (!decoded) {
                        try {
                            // Listeners are attached per attempt and always removed in finally, so
                            // a retry never registers them twice and none stay on the decoder
                            // afterwards.
                            context.componentReadyEvent.addListener(decoderAdapter);
                            context.scanReadyEvent.addListener(rowAdapter);

                            do {
                                // Decodes bands bufLineEnd to bufLineCount inclusive; the output
                                // reaches the tile buffers only through the callbacks attached
                                // above.
                                context.decodeRegion(
                                        bufLineEnd, bufLineCount, lastRow - 1, area.copy());
                                // Advances by one step; the last step may be shorter, so 5 bands
                                // with step 2 decode as 2, 2, 1.
                                rowsLeft -= rowsLeft > currentIncrement ? currentIncrement : rowsLeft;
                                bufLineEnd = bufLineCount + 1;
                                bufLineCount = rowsLeft > currentIncrement
                                        ? bufLineEnd + currentIncrement - 1
                                        : bufLineEnd + rowsLeft - 1;
                            } while (rowsLeft != 0);
                            decoded = true;
                        } catch (OutOfMemoryError rangeError) {
                            // A one-band step cannot shrink, so the error passes on to the
                            // buffer-level handler.
                            if (currentIncrement == 1) {
                                throw rangeError;
                            }

                            // Restarts from the area's first band with the next smaller divisor of
                            // tileRows, so bands decoded before the failure are decoded again.
                            rowsLeft = logicalRowsLeft;
                            --currentIncrement;

                            for (currentIncrement = MathUtil.max(1, currentIncrement); tileRows % currentIncrement != 0; --currentIncrement) {
                                ;
                            }

                            bufLineEnd = baseRowsStart;
                            bufLineCount = rowsLeft > currentIncrement
                                    ? baseRowsStart + currentIncrement - 1
                                    : baseRowsStart + rowsLeft - 1;
                        } finally {
                            context.componentReadyEvent.removeListener(decoderAdapter);
                            context.scanReadyEvent.removeListener(rowAdapter);
                        }
                    }

                    loaded = true;
                } catch (OutOfMemoryError bufferError) {
                    // Single-band tiles cannot shrink further; the error then reaches the
                    // outermost handler and becomes an ImageException.
                    if (tileRows == 1) {
                        throw bufferError;
                    }

                    // Halves the tile height, for example 5, 2, 1, and drops the old planes before
                    // they are reallocated.
                    tileRows >>= 1;

                    for (int i = 0; i < context.getFrameContext().getFrameHeader().getChannels().length; i++) {
                        tileBuffers[i] = null;
                    }
                }
            }
        } catch (OutOfMemoryError allocationError) {
            throw new ImageException("Cannot allocate image in memory. Image size exceeds memory size", allocationError);
        }
    }

    private void onBlock(Object sender, ProgressiveJpegDecoder.ComponentDataEventArgs args) {
        // Converts the event's absolute band index into a one-based index within the area.
        this.currentRow = args.getComponentIndex() - this.firstRow + 1;
        if (args.getBlocks() == null) {
            throw new ArgumentNullException("e.ImageData");
        } else if (args.getBlocks().length == 0) {
            return;
        }

        // Only the first numNonNull entries are copied, so non-null blocks are expected at the
        // front of the array in channel order.
        var numNonNull = 0;
        for (var imageData : args.getBlocks()) {
            if (imageData != null) {
                ++numNonNull;
            }
        }

        var rectWidth = args.getBlocks()[0].length;
        // Position within the tile, where 1 marks a tile's first band: with tileRows = 4, band 5
        // gives 1 and band 4 gives 0.
        var basePos = this.currentRow % this.tileRows;

        for (int i = 0; i < numNonNull; ++i) {
            var ch = context.getFrameContext().getFrameHeader().getChannels()[i];
            // Zero-based tile slot for this band. With tileRows 4, currentRow 6, rectWidth 1024,
            // sampling byte 1 and getBottom() 2, this gives slot 1, gridSize 512 and bufferStart
            // 512.
            var tileStartRow = this.tileRows == 1 ? 0 : (this.currentRow - 1) % this.tileRows;
            var bufferStart = tileStartRow * rectWidth * (ch.getSamplingFactor() & 0xff) / context.getFrameContext().getFrameHeader().getBottom();

            var gridSize = rectWidth * (ch.getSamplingFactor() & 0xff) / context.getFrameContext().getFrameHeader().getBottom();

            DecodeResult.copy(args.getBlocks()[i],
                    0, this.tileBuffers[i], bufferStart, gridSize);
        }

        var block = args.getRegion();
        // A tile's first band restarts pendingRect; later bands grow its height only when they
        // reach lower, so it ends up covering the whole tile.
        if (basePos == 1 || this.tileRows == 1) {
            this.pendingRect = new PixelFormat(block.getX(), block.getY(), block.getWidth(), block.getHeight());
        } else if (this.pendingRect.getBottom() < block.getBottom()) {
            this.pendingRect.setHeight(this.pendingRect.getHeight() + block.getHeight());
        }
    }

    private void onRow(Object sender, ProgressiveJpegDecoder.ScanRangeEventArgs args) {
        this.currentRow = args.getEndRow() - this.firstRow + 1;
        // Writes when the tile is full or when the area's last band arrives, so a short final tile
        // is still flushed.
        if (this.currentRow % this.tileRows == 0 || this.currentRow == this.areaRows) {
            // The planes are wrapped and read back afterwards, so any replacement made during
            // resampling is kept.
            var tiles = new byte[][][]{this.tileBuffers};
            flushTiles(tiles);
            // Resampling has to finish before the planes are interleaved and written.
            writeTile(tiles, this.pendingRect.copy());
            this.tileBuffers = tiles[0];
        }
    }

    /**
     * Runs each channel's resampler over the shared tile planes in channel order.
     */
    private void flushTiles(byte[][][] buffer) {
        for (var channel : context.getFrameContext().getFrameHeader().getChannels()) {
            context.getResampler().forComponent(channel).resample(buffer);
        }
    }

    private void writeTile(byte[][][] imgData, PixelFormat area) {
        var layout = this.context.getFrameContext().getFrameHeader();
        var width = layout.getRight();
        // Bytes per plane line, the same padded width used to size the tile buffers in load.
        var numColumns = FixedPointMath.roundUpToMultiple(width, 8 * layout.getTop());
        var numChannels = layout.getChannels().length;
        var pixels = new byte[area.getHeight() * area.getWidth() * numChannels];
        var numRows = area.getBottom() - area.getTop();
        var numCols = area.getRight();
        var idx = 0;

        // Interleaves the planes into pixel-major order. Rows count from the tile's first line,
        // while columns run from the area's left edge to its right edge in frame coordinates.
        for (var y = 0; y < numRows; ++y) {
            for (var x = area.getLeft(); x < numCols; ++x) {
                for (var c = 0; c < numChannels; ++c) {
                    pixels[idx++] = imgData[0][c][y * numColumns + x];
                }
            }
        }

        // Colour space ids 5 and 4 both invert every byte and then map four-channel data to three
        // through ICC profiles; any other id goes straight to the line converter with its source
        // layout.
        if (this.needsColorConversion) {
            var colorSpace = this.context.getColorTransform().getLayout();
            var resultLayout = colorSpace;
            // Id 5 takes one extra step: InvertedYccToCmyk first converts the inverted data into
            // tempPixels in CMYK layout.
            if (colorSpace.getColorSpaceId() == 5) {
                for (var i = 0; i < pixels.length; ++i) {
                    pixels[i] = (byte) (255 - (pixels[i] & 0xff));
                }

                var tempPixels = new byte[pixels.length];
                var connector = new InvertedYccToCmyk(area.getWidth(), area.getHeight(), area.getWidth() * ChannelLayout.ycck().getChannelCount(), colorSpace, area.copy(), ChannelLayout.cmyk(), area.getWidth() * ChannelLayout.cmyk().getChannelCount());
                connector.convert(area.copy(), pixels, 0, tempPixels, 0);
                // Three bytes out for every four in, so 10 pixels of 40 bytes become 30.
                var temp = new byte[pixels.length / 4 * 3];
                Stream2 cmykProfile = null;
                Stream2 rgbProfile = null;

                // User profiles apply only when set and default profiles are not forced; otherwise
                // the built-in CMYK and system RGB profiles are loaded.
                if (this.options.getCmykColorProfile() != null && !this.options.isUseDefaultColorProfiles()) {
                    cmykProfile = this.options.getCmykColorProfile().getStream();
                } else {
                    cmykProfile = IccProfiles.loadRswopProfile().getStream();
                }

                if (this.options.getRgbColorProfile() != null && !this.options.isUseDefaultColorProfiles()) {
                    rgbProfile = this.options.getRgbColorProfile().getStream();
                } else {
                    rgbProfile = IccProfiles.loadSystemProfile().getStream();
                }

                var converter = new ColorTransformConverter(area.getWidth(), area.getHeight(), area.getWidth() * ChannelLayout.cmyk().getChannelCount(),
                        colorSpace, area.copy(), ChannelLayout.rgb(), area.getWidth() * ChannelLayout.rgb().getChannelCount(),
                        new BoundedStream(cmykProfile), new BoundedStream(rgbProfile));

                converter.convert(area.copy(), tempPixels, 0, temp, 0);
                pixels = temp;
                resultLayout = ChannelLayout.rgbOutput();
            } else if (colorSpace.getColorSpaceId() == 4) {
                for (var i = 0; i < pixels.length; ++i) {
                    pixels[i] = (byte) (255 - (pixels[i] & 0xff));
                }

                Stream2 cmykProfile = null;
                Stream2 rgbProfile = null;
                if (this.options.getCmykColorProfile() != null && !this.options.isUseDefaultColorProfiles()) {
                    cmykProfile = this.options.getCmykColorProfile().getStream();
                } else {
                    cmykProfile = IccProfiles.loadRswopProfile().getStream();
                }

                if (this.options.getRgbColorProfile() != null && !this.options.isUseDefaultColorProfiles()) {
                    rgbProfile = this.options.getRgbColorProfile().getStream();
                } else {
                    rgbProfile = IccProfiles.loadSystemProfile().getStream();
                }

                var temp = new byte[pixels.length / 4 * 3];

                var converter = new ColorTransformConverter(area.getWidth(), area.getHeight(), area.getWidth() * ChannelLayout.cmyk().getChannelCount(),
                        colorSpace, area.copy(), ChannelLayout.rgb(), area.getWidth() * ChannelLayout.rgb().getChannelCount(),
                        new BoundedStream(cmykProfile), new BoundedStream(rgbProfile));

                converter.convert(area.copy(), pixels, 0, temp, 0);
                pixels = temp;
                resultLayout = ChannelLayout.rgbOutput();
            }

            // Maps the intermediate layout into the target layout and palette; the source stride
            // is bytes per sample × channel count × width.
            var lineConverter = PixelConverterFactory.createConverter(area.getWidth(), area.getHeight(), (layout.getBitDepth() & 0xff) / 8 * resultLayout.getChannelCount() * area.getWidth(), null, resultLayout, area, this.profile.getPalette(), this.profile.getLayout(), this.profile.getLayout().getChannelCount() * area.getWidth(), 0, null, null, 0);
            // Output size scales with channel count: 30 three-channel bytes become 40 for a
            // four-channel target.
            var res = new byte[this.profile.getLayout().getChannelCount() * pixels.length / resultLayout.getChannelCount()];
            lineConverter.convert(area.copy(), pixels, 0, res, 0);
            pixels = res;
        }

        this.sink.write(area.copy(), pixels, area.getLocation(), new ChannelList(numCols, area.getBottom()));
    }
}
