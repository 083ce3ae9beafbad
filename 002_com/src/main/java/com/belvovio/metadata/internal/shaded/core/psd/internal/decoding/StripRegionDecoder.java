/*
 * Shared logic for decoders whose data is split into strips of rows. decode passes a
 * StripRegionAction to LzwCompressor.forEachRow, which calls write with each rectangle. write
 * fills an ARGB array row by row, using a RowDecoder from createConverter over bytes that a
 * subclass produces. Subclasses supply init, which prepares their codec on the reader after each
 * seek, and decodeStrip, which fills a byte buffer. When a strip reports failure and the color key
 * allows it, the affected rows are filled with the key's value and decoding restarts with a
 * reseek.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.decoding;

import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.shaded.core.psd.internal.util.NumberFormatter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.util.StringFormatter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.rows.RowDecoder;
import com.belvovio.metadata.internal.shaded.core.psd.internal.strips.BitStreamReader;
import com.belvovio.metadata.internal.shaded.core.psd.internal.streams.ByteSource;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiffoptions.TiffOptions;
import com.belvovio.metadata.internal.shaded.core.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.shaded.core.psd.internal.pixels.RowWriter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.BufferPool;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.ChannelList;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.ColorKey;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.LzwCompressor;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.SettingsState;
import com.belvovio.metadata.internal.shaded.core.psd.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.ColorConverter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiff.LayerBase;

/**
 * Decodes data that is laid out as one or more bitmap rows.
 */
abstract class StripRegionDecoder extends LayerBase {
    // Pixel limit per region; 0 means no limit
    private static int maxPixels;

    /**
     * Supplies the fill value for rows of a failed strip, and through its flag decides whether a
     * failed strip is tolerated at all.
     */
    private final ColorKey colorKey;
    private int rowOffset;
    private int stripIndex;
    private int rowsPerStrip;
    private int columnsPerStrip;

    public StripRegionDecoder(TiffOptions options, int width, int height, ColorKey transparentColor) {
        super(options, width, height);

        this.colorKey = transparentColor;
    }

    public void setRowOffset(int value) {
        this.rowOffset = value;
    }

    public void setStripIndex(int value) {
        this.stripIndex = value;
    }

    public void setRowsPerStrip(int value) {
        this.rowsPerStrip = value;
    }

    public void setColumnsPerStrip(int value) {
        this.columnsPerStrip = value;
    }


    @Override
    public void decode(ByteSource source, PixelFormat rect, PixelLoadContext sink) {
        // The region is copied so the action keeps its own rectangle, which it later hands to
        // createConverter.
        StripRegionAction action = new StripRegionAction(this, source, sink, rect.copy());
        LzwCompressor.forEachRow(rect.copy(), action);
    }

    protected abstract void init(BitStreamReader reader);

    /**
     * Fills data with at most length decoded bytes. The returned level is the number of bytes
     * produced, and enabled is false on failure, with name describing the failure.
     */
    protected abstract SettingsState decodeStrip(byte[] data, int length);

    private static class StripRegionAction implements RowWriter {
        private final StripRegionDecoder owner;
        private final PixelLoadContext next;
        private final BitStreamReader reader;
        /**
         * Sample limit from the owner, used both as the buffer size in rows and as the cap on rows
         * covered by one seek.
         */
        private final int sampleCount;
        private final PixelFormat region = new PixelFormat();
        private final int bytesPerRow;
        private final int[][] tables;
        private final ColorKey colorKey;
        /**
         * Rows below this index are filled with the color key instead of decoded. It starts at 0
         * and is raised only after a tolerated strip failure.
         */
        private int stripLimit;
        private RowDecoder rowDecoder;
        /**
         * Number of bytes the current row decoder may consume before a new seek is needed.
         */
        private int bufferLimit;
        /**
         * Set after a fill or a failure, so that the next decoded row forces a reseek and a new
         * codec.
         */
        private boolean restart;

        public StripRegionAction(StripRegionDecoder owner, ByteSource source, PixelLoadContext next, PixelFormat region) {
            region.copyTo(this.region);
            this.next = next;
            this.owner = owner;
            long[] offsets = owner.getOptions().getStripOffsets();
            this.sampleCount = owner.getSampleLimit();
            int depth = this.owner.getOptions().getBitsPerPixel();
            // Rows are byte-aligned: a width of 10 at 1 bit per pixel gives (10+7)/8 = 2 bytes,
            // and a width of 3 at 24 bits gives 9 bytes.
            this.bytesPerRow = (((this.owner.getWidth() * depth) + 7) / 8);
            this.reader = new BitStreamReader(
                    source.getStream(),
                    owner.getOptions(),
                    owner.getHeight(),
                    offsets.length,
                    this.sampleCount);

            // Built once per action and reused by every row decoder the action creates.
            this.tables = ColorConverter.buildColorTable(owner.getOptions());
            this.colorKey = owner.colorKey;
        }

        @Override
        public void write(PixelFormat rect) {
            // For example, a 256 by 16 rectangle yields 4096 pixels, which is the size of the
            // output array.
            int pixels = rect.getWidth() * rect.getHeight();
            if (((maxPixels > 0) && (pixels > maxPixels))) {
                throw new OutOfMemoryException();
            }

            int[] argb = ArrayFactory.newIntArray(pixels);
            int offset = 0;
            int skip = 0;
            boolean done = false;
            // One buffer holds sampleCount rows of raw bytes and is reused for every decodeStrip
            // call in this write.
            byte[] data = BufferPool.allocate((this.bytesPerRow * this.sampleCount));
            try {
                while (offset < pixels) {
                    // For example, with width 100 and rowStart 40, offset 250 lands on row 42.
                    int curRow = ((offset / rect.getWidth()) + rect.getRowStart());
                    if ((curRow < this.stripLimit)) {
                        // The existing row decoder emits pixels first; if it completes the
                        // rectangle, the loop ends.
                        if ((this.rowDecoder != null)) {
                            int[] position = {offset};
                            this.rowDecoder.decodeRow(argb, position);
                            offset = position[0];
                            if ((offset == pixels)) {
                                continue;
                            }
                        }

                        int replacement = this.colorKey.getValue();
                        // Fills from offset up to the start of the row that reader.offsetOf
                        // returns, capped at the pixels left. For example, width 100, rowStart 40,
                        // offsetOf 48 and offset 250 give 550 pixels.
                        int count = MathUtil.min((((this.reader.offsetOf(curRow) - rect.getRowStart())
                                        * rect.getWidth())
                                        - offset),
                                (pixels - offset));
                        for (int i = 0; (i < count); i++) {
                            argb[offset++] = replacement;
                        }

                        // After a fill, decoding cannot continue from the old decoder state, so
                        // the next decoded row reseeks.
                        this.restart = true;
                        continue;
                    }

                    skip = 0;
                    done = false;
                    // With no row decoder yet, skip and bufferLimit are both 0 and done is false,
                    // so the first decoded row always reseeks.
                    if ((this.rowDecoder != null)) {
                        skip = this.rowDecoder.getOffset();
                        done = this.rowDecoder.isDone();
                    }

                    // A reseek happens when one was requested, or when the decoder has consumed
                    // its whole buffer span but is not finished.
                    if ((this.restart || (skip == this.bufferLimit && !done))) {
                        // The reader is positioned for curRow, and the row index it returns
                        // becomes the new decoder's start row.
                        int index = this.reader.seek(curRow);
                        this.owner.init(this.reader);
                        this.rowDecoder = this.owner.createConverter(this.owner.getOptions(), this.tables, this.region.copy());
                        // For example, height 100, index 96, sampleCount 8 and 9 bytes per row
                        // give min(4, 8) * 9 = 36 bytes.
                        this.bufferLimit =
                                (MathUtil.min((this.owner.getHeight() - index), this.sampleCount)
                                        * this.bytesPerRow);

                        this.rowDecoder.setStartRow(index);
                        this.restart = false;
                    }

                    int[] position = {offset};
                    this.rowDecoder.decodeRow(argb, position);
                    offset = position[0];
                    if ((offset < pixels)) {
                        // Requests at most one buffer's worth and never goes past bufferLimit. For
                        // example, a decoder offset of 30, a 72-byte buffer and a limit of 36 give
                        // 6 bytes.
                        int remaining = (MathUtil.min((this.rowDecoder.getOffset() + data.length), this.bufferLimit)
                                - this.rowDecoder.getOffset());
                        // Bytes decoded by a failing strip are still passed to the row decoder
                        // below, before the failure is handled.
                        SettingsState result = owner.decodeStrip(data, remaining).copy();
                        int limit = result.level;
                        position[0] = offset;
                        this.rowDecoder.decodeRow(data, limit, argb, position);
                        offset = position[0];
                        if (!result.enabled) {
                            // Without a color key, or with its flag at 0, a corrupt strip aborts
                            // the whole decode.
                            if (((this.colorKey == null) || this.colorKey.getFlag() == 0)) {
                                throw new ArgumentException3(StringFormatter.concat(new String[]{"TiffImageException: The strip ",
                                        NumberFormatter.toText(this.reader.getIndex()),
                                        " has corrupt data and cannot be decoded. Error: ", result.name}));
                            }

                            // Otherwise the rows before this boundary are filled with the key's
                            // value, and decoding resumes through a reseek.
                            this.stripLimit = this.reader.offsetOf(curRow);
                            this.restart = true;
                        }
                    }
                }

                // The rectangle is forwarded only after every one of its pixels has been written.
                this.next.load(rect.copy(), argb, rect.getChannels().copy(), new ChannelList(rect.getRight(), rect.getBottom()));
            }
            catch (OutOfMemoryError e) {
                // Running out of memory is rethrown as the library's OutOfMemoryException, with
                // the original error as its cause.
                throw new OutOfMemoryException("FrameworkException: Fatal error", e);
            }
        }
    }
}
