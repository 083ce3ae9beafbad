/*
 * Decodes a rectangular region of a progressive JPEG stream tile row by tile row and passes the
 * pixels to a color converter and a pixel sink. write drives the decoder over strips of tile rows.
 * While decodeRegion runs, two listeners, onDataChunk and onChunkDone, copy decoded component rows
 * into per-component buffers and flush them when the buffer fills or the region's last tile row
 * arrives. The buffers, the current row and the accumulated region are state shared between write
 * and these callbacks. When memory runs out, write retries with fewer tiles per strip or fewer
 * buffered rows.
 */
package com.belvovio.metadata.internal.psd.internal.rasterwrite;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.BitmapConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.CmykProfileConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.DirectConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.GrayscaleConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.IndexedConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ProfiledDirectConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.RgbConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.output.RowWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.output.PixelSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ChannelLayout;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ChannelList;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.IccProfiles;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.LayerImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.Rectangle;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.BoundedStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.BufferUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.PsdImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.ColorComponent;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.CodecConstants;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.FixedPointMath;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoder.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.DataStream;

import java.awt.image.BufferedImage;

public class LayerRasterWriter implements RowWriter {
    /**
     * One-based position, within the decoded region, of the tile row last reported by the decoder;
     * compared with bufferedRows and stripRows to decide when to flush.
     */
    private int currentRow;
    /**
     * One buffer per frame component, each holding bufferedRows tile rows; the resampler may
     * replace these arrays, so the field is reassigned after each flush.
     */
    private byte[][] channelBuffers;
    /**
     * Number of tile rows the buffers hold at once; starts as the region height in tile rows and
     * is halved after an OutOfMemoryError.
     */
    private int bufferedRows;
    private int rowCount;
    private int stripRows;
    private int firstRow;
    /**
     * Pixel area covered by the rows buffered since the last flush, written out as one block.
     */
    private Rectangle bufferedRegion;
    private final boolean convertProfiles;
    private final ProgressiveJpegDecoder decoder;
    private final PixelSink sink;
    private final PsdImage options;
    private final LayerImage target;
    private final BufferedImage image;

    public LayerRasterWriter(ProgressiveJpegDecoder context, PixelSink writer, LayerImage targetInfo, PsdImage loadOptions, BufferedImage image) {
        currentRow = 0;
        channelBuffers = new byte[CodecConstants.MAX_CHANNELS][];
        bufferedRows = 1;
        rowCount = 0;
        firstRow = 0;
        bufferedRegion = new Rectangle();

        decoder = context;
        sink = writer;
        options = loadOptions;
        target = targetInfo != null ? targetInfo : decoder.getColorTransform();
        // Profile conversion is needed only when a target layout is given and its color type
        // differs from the decoder's; a null target falls back to the decoder's color transform
        // with no conversion.
        convertProfiles = targetInfo != null && decoder.getColorTransform().getChannelLayout().getColorType() != targetInfo.getChannelLayout().getColorType();
        this.image = image;
    }

    @Override
    public void write(Rectangle rect) {
        decoder.getFrameContext().getReader().reset();
        try {
            Rectangle tileBounds = new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            decoder.decodeScan(decoder.getFrameContext().getReader(), tileBounds.copy(), -1, -1, -1, false);
            decoder.updateScanMetrics();

            // Clips the requested rectangle to the frame; the frame width and height are masked so
            // they are read as unsigned 16-bit values.
            Rectangle interRect = Rectangle.intersect(new Rectangle(0, 0, decoder.getFrameContext().getFrameHeader().getWidth() & 0xFFFF, decoder.getFrameContext().getFrameHeader().getHeight() & 0xFFFF), rect);

            // A tile row is maxVerticalSampling * 8 pixels tall. Example: with vertical sampling 2
            // (16-pixel tiles), interRect at y = 20 with height 30 starts in tile row 1, and
            // stripHeight below is ceil((20 % 16 + 30) / 16) = 3 tile rows.
            int firstTileIndex = interRect.getLocation().getY() / (decoder.getFrameContext().getFrameHeader().getMaxVerticalSampling() * 8);

            rowCount = FixedPointMath.divideCeil(TypeUtils.convertTo(Integer.valueOf(decoder.getFrameContext().getFrameHeader().getHeight()), 8), decoder.getFrameContext().getFrameHeader().getMaxVerticalSampling() * 8);
            int stripHeight = FixedPointMath.divideCeil(interRect.getLocation().getY() % (decoder.getFrameContext().getFrameHeader().getMaxVerticalSampling() * 8) + interRect.getHeight(), decoder.getFrameContext().getFrameHeader().getMaxVerticalSampling() * 8);
            bufferedRows = stripHeight;
            stripRows = stripHeight;

            // Buffer row width is the frame width rounded up to a whole number of 8 *
            // maxHorizontalSampling pixel blocks.
            int lineWidth = FixedPointMath.roundUp(TypeUtils.convertTo(Integer.valueOf(decoder.getFrameContext().getFrameHeader().getWidth()), 8), 8 * decoder.getFrameContext().getFrameHeader().getMaxHorizontalSampling());
            int tileHeight = decoder.getFrameContext().getFrameHeader().getMaxVerticalSampling() * 8;

            // on OutOfMemoryError retry with half as many buffered rows, down to one
            for (boolean fail = false; !fail; ) {
                currentRow = 0;

                try {
                    for (int i = 0; i < decoder.getFrameContext().getFrameHeader().getComponents().length; i++) {
                        // Each component buffer is sized for bufferedRows full tile rows, so
                        // halving bufferedRows halves the allocation.
                        channelBuffers[i] = new byte[bufferedRows * lineWidth * tileHeight];
                    }

                    int heightInTiles = stripHeight;

                    // tilesPerStrip becomes the largest count not above the region height that
                    // divides bufferedRows. Example: stripHeight 6 with bufferedRows halved to 3
                    // steps 6, 5, 4 and stops at 3.
                    int tilesPerStrip = heightInTiles;
                    while ((bufferedRows % tilesPerStrip) != 0) {
                        tilesPerStrip--;
                    }

                    firstRow = firstTileIndex;
                    int stripBottom = firstTileIndex;
                    // stripBottom and stripHeightInTiles are the first and last tile rows,
                    // inclusive, passed to decodeRegion for one strip.
                    int stripHeightInTiles = heightInTiles > tilesPerStrip ? stripBottom + tilesPerStrip - 1 : stripBottom + heightInTiles - 1;
                    boolean heightOk = false;

                    ChangeListener<ProgressiveJpegDecoder.ComponentDataEventArgs> dataChunkHandler = new ChangeListener<ProgressiveJpegDecoder.ComponentDataEventArgs>() {
                        @Override
                        public void invoke(Object sender, ProgressiveJpegDecoder.ComponentDataEventArgs e) {
                            onDataChunk(sender, e);
                        }
                    };
                    ChangeListener<ProgressiveJpegDecoder.ScanRangeEventArgs> chunkDoneHandler = new ChangeListener<ProgressiveJpegDecoder.ScanRangeEventArgs>() {
                        @Override
                        public void invoke(Object sender, ProgressiveJpegDecoder.ScanRangeEventArgs e) {
                            onChunkDone(sender, e);
                        }
                    };

                    // on OutOfMemoryError retry decoding with fewer tiles per strip, down to one
                    while (!heightOk) {
                        try {
                            // Listeners are added for each attempt and removed in the finally
                            // block, so a retry never leaves a handler registered twice.
                            decoder.componentReadyEvent.addListener(dataChunkHandler);
                            decoder.scanReadyEvent.addListener(chunkDoneHandler);

                            do {
                                decoder.decodeRegion(stripBottom, stripHeightInTiles, rowCount - 1, interRect.copy());

                                // Example: region tile rows 1 to 5 with tilesPerStrip 2 decode as
                                // 1..2, 3..4 and 5..5, with heightInTiles going 5, 3, 1, 0.
                                heightInTiles -= heightInTiles > tilesPerStrip ? tilesPerStrip : heightInTiles;

                                stripBottom = stripHeightInTiles + 1;
                                stripHeightInTiles = heightInTiles > tilesPerStrip ? stripBottom + tilesPerStrip - 1 : stripBottom + heightInTiles - 1;

                            } while (heightInTiles != 0);

                            heightOk = true;
                        } catch (OutOfMemoryError ex2) {
                            // With one tile per strip there is nothing smaller to try, so the
                            // error goes to the outer handler, which halves bufferedRows instead.
                            if (tilesPerStrip == 1) {
                                throw ex2;
                            }

                            // Decoding restarts from the region's first tile row using the smaller
                            // strip.
                            heightInTiles = stripHeight;
                            tilesPerStrip--;

                            int maxValue = 1;
                            tilesPerStrip = MathUtil.max(maxValue, tilesPerStrip);

                            while ((bufferedRows % tilesPerStrip) != 0) {
                                tilesPerStrip--;
                            }

                            stripBottom = firstTileIndex;
                            stripHeightInTiles = heightInTiles > tilesPerStrip ? stripBottom + tilesPerStrip - 1 : stripBottom + heightInTiles - 1;
                        } finally {
                            decoder.componentReadyEvent.removeListener(dataChunkHandler);
                            decoder.scanReadyEvent.removeListener(chunkDoneHandler);
                        }
                    }

                    // Setting fail ends the retry loop; this line is reached only after every
                    // strip has decoded without error.
                    fail = true;
                } catch (OutOfMemoryError ex) {
                    // At one buffered row no smaller allocation is possible, so the error reaches
                    // the outermost handler and becomes an ImageException.
                    if (bufferedRows == 1) {
                        throw ex;
                    }

                    bufferedRows >>= 1;
                    for (int i = 0; i < decoder.getFrameContext().getFrameHeader().getComponents().length; i++) {
                        // Buffers are dropped before the loop reallocates them at the smaller
                        // size.
                        channelBuffers[i] = null;
                    }
                }
            }

        } catch (OutOfMemoryError ex) {
            throw new ImageException("Cannot allocate image in memory. Image size exceeds memory size", ex);
        }
    }

    private void onDataChunk(Object sender, ProgressiveJpegDecoder.ComponentDataEventArgs e) {
        int height;

        // The event's component index is taken relative to firstRow and made one-based, giving the
        // row's position within the region.
        currentRow = e.getComponentIndex() - firstRow + 1;

        if (e.getBlocks() == null) {
            throw new ArgumentNullException("e.ImageData");
        }

        if (e.getBlocks().length == 0) {
            return;
        }

        // The loop below copies only the first blocksCount component entries, where blocksCount is
        // the number of non-null blocks; the first block's length n is used as the full-resolution
        // row length.
        int blocksCount = 0;

        byte[][] arr = e.getBlocks();
        for (byte[] ba : arr) {
            if (ba != null) {
                blocksCount++;
            }
        }

        int n;

        n = e.getBlocks()[0].length;

        // height is 1 for the first row of each buffer cycle, for example rows 1, 4 and 7 when 3
        // rows are buffered.
        height = currentRow % bufferedRows;
        for (int i = 0; i < blocksCount; i++) {
            ColorComponent curComponent = decoder.getFrameContext().getFrameHeader().getComponents()[i];
            // ySub is the buffer slot for this row; a single-row buffer always uses slot 0.
            int ySub = bufferedRows == 1 ? 0 : (currentRow - 1) % bufferedRows;

            // Components with less vertical sampling contribute proportionally fewer bytes.
            // Example: n = 1024, component sampling 1 and maximum 2 give 512 bytes, copied at
            // offset ySub * 512.
            int outputRowLen = n * (curComponent.getVerticalSampling() & 0xFF) / decoder.getFrameContext().getFrameHeader().getMaxVerticalSampling();
            BufferUtils.copy(e.getBlocks()[i], 0, channelBuffers[i], ySub * outputRowLen, outputRowLen);
        }

        Rectangle rect = e.getRegion();
        // A new buffer cycle starts a fresh region from the event's rectangle; later rows only
        // extend its height, and only when they reach further down.
        if (height == 1 || bufferedRows == 1) {
            bufferedRegion = new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        } else if (bufferedRegion.getBottom() < rect.getBottom()) {
            bufferedRegion.setHeight(bufferedRegion.getHeight() + rect.getHeight());
        }
    }

    private void onChunkDone(Object sender, ProgressiveJpegDecoder.ScanRangeEventArgs e) {
        currentRow = e.getEndRow() - firstRow + 1;

        // Output is flushed only when the buffer is full or the region's last tile row is reached.
        // For example, with 3 buffered rows and 7 rows in total, flushes happen at 3, 6 and 7.
        if ((currentRow % bufferedRows != 0) && (currentRow != stripRows)) {
            return;
        }

        // The buffers are wrapped in a one-element holder so the resampler can swap in new arrays,
        // which are then read back into channelBuffers.
        final byte[][][] dataTemp = new byte[][][]{channelBuffers};
        flushChannels(dataTemp);
        channelBuffers = dataTemp[0];

        writeChannels(dataTemp, bufferedRegion.copy());
        channelBuffers = dataTemp[0];
    }

    private void flushChannels(byte[][][] data) {
        for (ColorComponent component : decoder.getFrameContext().getFrameHeader().getComponents()) {
            // Each component is resampled through the decoder's resampler, and all of them share
            // the same holder.
            decoder.getResampler().getComponentResampler(component).resample(data);
        }
    }

    private void writeChannels(byte[][][] data, Rectangle bounds) {
        // Example: a frame 100 pixels wide with maximum horizontal sampling 2 gives an input row
        // size of 112.
        int inputRowSize = FixedPointMath.roundUp(decoder.getFrameContext().getFrameHeader().getWidth() & 0xFFFF, 8 * decoder.getFrameContext().getFrameHeader().getMaxHorizontalSampling());

        ChannelLayout channelsLayout = decoder.getColorTransform().getChannelLayout();
        ColorConverter converter = createConverter(bounds.getWidth(), bounds.getHeight(), channelsLayout);
        converter.convert(data[0], inputRowSize);
        // The converter was built with the BufferedImage; the sink receives an empty byte array
        // together with the region's bounds, its location and a ChannelList sized to its right and
        // bottom edges.
        sink.writeRegion(bounds.copy(), new byte[0], bounds.getLocation().copy(), new ChannelList(bounds.getRight(), bounds.getBottom()));
    }

    /**
     * Chooses a converter by the decoder's color type code; codes 5 and 4 use profile conversion
     * only when convertProfiles is set, and any code other than 0 to 5 throws
     * UnsupportedFeatureException.
     */
    private ColorConverter createConverter(int w, int h, ChannelLayout channelsLayout) {
        if (channelsLayout.getColorType() == 5) {
            if (convertProfiles) {
                return new ProfiledDirectConverter(w, h, new BoundedStream(sourceProfile()), new BoundedStream(targetProfile()), image);
            } else {
                return new DirectConverter(w, h, image);
            }
        } else if (channelsLayout.getColorType() == 4) {
            if (convertProfiles) {
                return new CmykProfileConverter(w, h, new BoundedStream(sourceProfile()), new BoundedStream(targetProfile()), image);
            } else {
                return new DirectConverter(w, h, image);
            }
        } else if (channelsLayout.getColorType() == 1) {
            return new GrayscaleConverter(w, h, image);
        } else if (channelsLayout.getColorType() == 2) {
            return new IndexedConverter(w, h, image);
        } else if (channelsLayout.getColorType() == 0) {
            return new BitmapConverter(w, h, image);
        } else if (channelsLayout.getColorType() == 3) {
            return new RgbConverter(w, h, image);
        } else {
            throw new UnsupportedFeatureException(StringFormatter.format("Cannot perform conversion for {0} format.", new Object[]{channelsLayout}));
        }
    }

    /**
     * Uses the load options' target profile unless it is absent or profiles are ignored; in those
     * cases the system profile is loaded.
     */
    private DataStream targetProfile() {
        return options.getTargetProfile() != null && !options.isProfileIgnored()
                ? options.getTargetProfile().getStream()
                : IccProfiles.loadSystemProfile().getStream();
    }

    /**
     * The source side follows the same rule, falling back to the profile from
     * IccProfiles.loadRswopProfile.
     */
    private DataStream sourceProfile() {
        return options.getSourceProfile() != null && !options.isProfileIgnored()
                ? options.getSourceProfile().getStream()
                : IccProfiles.loadRswopProfile().getStream();
    }
}
