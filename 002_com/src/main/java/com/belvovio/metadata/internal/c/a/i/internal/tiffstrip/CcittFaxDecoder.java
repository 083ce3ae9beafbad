/*
 * Decodes fax-coded TIFF strips into per-pixel int buffers and hands them to a pixel sink. decode
 * wraps the work in a FaxTileDecoder. It moves a CompressedStreamReader to the strip's block and
 * picks a row decoder from the compression value: 2 selects Group3TwoDimDecoder, 3 selects
 * Group3OneDimDecoder or Group3MixedDecoder by T4Options, and 4 selects Group4Decoder. For each
 * region visited, the row decoder fills a fresh buffer through the shared BilevelRunDecoder, and
 * StripCopier writes that buffer, or a cut-out of it, to the sink. Decoding errors go through
 * FaxStreamDecoder.reportError, which either throws or restarts writing at another row, as the
 * ErrorPolicy decides.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffstrip;

import com.belvovio.metadata.internal.imaging.engine.core.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.helpers.Int32Helper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.codec.StripDecoderBase;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.ErrorPolicy;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.ArrayEntry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.RegionIterator;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.ScanResult;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.SampleSize;
import com.belvovio.metadata.internal.imaging.engine.core.internal.sinks.PixelSink;
import com.belvovio.metadata.internal.imaging.engine.core.internal.sinks.RegionSink;
import com.belvovio.metadata.internal.imaging.engine.core.internal.input.ImageInput;
import com.belvovio.metadata.internal.imaging.engine.core.internal.bitio.CompressedStreamReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.bitio.BilevelRunDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.bitio.DecodeResult;
import com.belvovio.metadata.internal.imaging.engine.core.internal.bitio.RunState;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.TiffOptionsException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.enums.CompressionType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tables.CodeTables;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.PixelLimitException;
import com.belvovio.metadata.internal.imaging.engine.core.system.EnumExtensions;

public class CcittFaxDecoder extends StripDecoderBase {
    /**
     * Zero or negative turns off the pixel-count check in FaxTileDecoder.accept; a positive value
     * is the largest width times height a region may have.
     */
    private static int maxPixelCount;

    /**
     * Error policy handed to every row decoder; when it is null, errorMode stays 0, so any
     * decoding error throws.
     */
    private final ErrorPolicy scratchBuffer;

    public CcittFaxDecoder(TiffOptions options, int width, int height, ErrorPolicy scratchBuffer) {
        super(options, width, height);
        this.scratchBuffer = scratchBuffer;
    }

    /**
     * Gets the maximum allowed pixel count for fax decoded steam.
     * @return The maximum allowed pixel count.
     */
    public static int getMaxPixelCount() {
        return maxPixelCount;
    }

    @Override
    public void decode(ImageInput input, ArrayEntry region, PixelSink sink) {
        // One FaxTileDecoder serves every region of this call, so the same row decoder, reader and
        // run writer are reused from region to region.
        CcittFaxDecoder.FaxTileDecoder tileDecoder = new CcittFaxDecoder.FaxTileDecoder(this, input, sink, region.getBuffer());
        RegionIterator.iterate(region.getBuffer(), tileDecoder);
    }

    /**
     * Receives the regions of one strip, decodes each into an int buffer with the row decoder
     * chosen in the constructor, and passes the result on through StripCopier.
     */
    private static class FaxTileDecoder implements RegionSink {

        private final PixelSink sink;
        private final CcittFaxDecoder.FaxTileDecoder.FaxRowDecoder decoder;

        public FaxTileDecoder(CcittFaxDecoder owner, ImageInput input, PixelSink sink, ArrayEntry strip) {
            this.sink = sink;
            long[] strips = owner.getOptions().getStripOffsets();
            int fillOrder = owner.getFillOrder();
            // The reader gets the full input data, the image height and the strip count, then
            // moves to this strip's block; the returned block start is where the run writer
            // begins.
            CompressedStreamReader reader = new CompressedStreamReader(input.getData(), owner.getOptions(), owner.getHeight(), strips.length, fillOrder);
            int blockStart = reader.seekBlock(strip.getStripIndex());
            // The last argument tells the run writer whether the photometric interpretation is 0.
            BilevelRunDecoder runDecoder = new BilevelRunDecoder(strip.getBuffer(), owner.getWidth(), blockStart, owner.getOptions().getPhotometric() == 0);
            ErrorPolicy policy = owner.scratchBuffer;

            switch(owner.getCompression()) {
                // Value 2 decodes rows as run-length codes with no end-of-line scan and
                // byte-aligns the reader after each row.
                case 2:
                    this.decoder = new CcittFaxDecoder.FaxTileDecoder.Group3TwoDimDecoder(owner.getWidth(), reader, runDecoder, policy, strip.getBuffer());
                    break;
                case 3:
                    // Bit 1 of T4Options is rejected; with bit 0 set, rows carry a tag bit after
                    // each end-of-line code, and with it clear, rows hold run-length codes only.
                    long options = owner.getOptions().getT4Options();
                    if ((options & 2L) ==  2L) {
                        throw new TiffOptionsException("Uncompressed mode is not supported for CcittFax3.");
                    }

                    if ((options & 1L) == 1L) {
                        this.decoder = new CcittFaxDecoder.FaxTileDecoder.Group3MixedDecoder(owner.getWidth(), reader, runDecoder, policy, strip.getBuffer());
                    } else {
                        this.decoder = new CcittFaxDecoder.FaxTileDecoder.Group3OneDimDecoder(owner.getWidth(), reader, runDecoder, policy, strip.getBuffer());
                    }
                    break;
                case 4:
                    this.decoder = new CcittFaxDecoder.FaxTileDecoder.Group4Decoder(owner.getWidth(), reader, runDecoder, policy, strip.getBuffer());
                    break;
                // Any other compression value stops construction, with its enum name in the
                // message.
                default:
                    throw new TiffOptionsException(StringHelper.concat(new String[]{"The compression ", EnumExtensions.getName(CompressionType.class, owner.getCompression()), " is not supported"}));
            }

        }

        @Override
        public void accept(ArrayEntry region) {
            // Computed as a long so the product cannot overflow before the comparison; 70000 by
            // 70000 gives 4.9e9, which any positive limit rejects.
            long pixelCount = (long) region.getWidth() * region.getHeight();
            int maxPixelCount = CcittFaxDecoder.getMaxPixelCount();
            boolean checkFlag = maxPixelCount > 0;
            if (checkFlag) {
                checkFlag = pixelCount > maxPixelCount;
            }

            if (checkFlag) {
                throw new PixelLimitException();
            }

            // Each call decodes into a fresh buffer of region width times height, using the reader
            // and run writer shared with earlier regions.
            int[] buffer = this.decoder.decodeStrip(region.getBuffer());
            // The copier writes the whole buffer when a visited sub-region matches this region;
            // otherwise it cuts the matching rows and columns out of it.
            CcittFaxDecoder.FaxTileDecoder.StripCopier copier = new CcittFaxDecoder.FaxTileDecoder.StripCopier(buffer, this.sink, region.getBuffer());
            RegionIterator.iterate(region.getBuffer(), copier);
        }

        /**
         * Decodes a row as a sequence of run-length codes, counting coded columns against the row
         * width; subclasses decide how rows are separated.
         */
        private abstract static class ColumnLimitedDecoder extends CcittFaxDecoder.FaxTileDecoder.FaxRowDecoder {

            private final int width;
            /**
             * Sum of make-up counts read so far, added to the next closing code; it is a field, so
             * it survives across decodeLine calls.
             */
            private int pendingRun;
            /**
             * Columns already coded in the current row; it is reset only when the run writer is at
             * a line start, so one row may be finished over several calls.
             */
            private int codedColumns;

            protected ColumnLimitedDecoder(int width, CompressedStreamReader bitReader, BilevelRunDecoder rowWriter, ErrorPolicy errorPolicy, ArrayEntry buffer) {
                super(bitReader, rowWriter, errorPolicy, buffer.getBuffer());
                this.width = width;
            }

            protected void decodeLine() {
                if (this.rowWriter.isAtLineStart()) {
                    this.codedColumns = 0;
                }

                boolean fillRow = true;
                boolean res = true;
                int color = this.rowWriter.getColor();

                // Runs until the row is full or a kind 12 code is read; the current color picks
                // the code table and the read width.
                while (this.codedColumns < this.width && fillRow) {
                    int mask = 13;
                    int[] codeTable = CodeTables.blackCodes();
                    if (color == 0) {
                        codeTable = CodeTables.whiteCodes();
                        mask = 12;
                    }

                    // A bitCount of 2 is reported as an error; any other nonzero count uses the
                    // initial run state instead of a table lookup.
                    DecodeResult data = this.bitReader.readBits(mask, true).copy();
                    if (data.bitCount != 2) {
                        RunState state;
                        if (data.bitCount == 0) {
                            state = RunState.fromArray(codeTable, data.value);
                        } else {
                            state = RunState.createInitial();
                        }

                        // The low byte of the state's mode is the number of bits the matched code
                        // occupied, so only those bits are consumed.
                        this.bitReader.skipBits(state.getMode() & 255);
                        switch(state.getKind()) {
                            // Kinds 7 and 8 close a run: the pending make-up sum plus this count,
                            // so make-up 64 followed by 5 gives a run of 69, and then the color
                            // flips.
                            case 7:
                            case 8:
                                int run = this.pendingRun + state.getCount();
                                this.codedColumns += run;
                                this.pendingRun = 0;
                                this.rowWriter.addRun(run);
                                this.rowWriter.toggleColor();
                                color = this.rowWriter.getColor();
                            default:
                                break;
                            // Kinds 9 to 11 only add to the pending run, which the next closing
                            // code completes.
                            case 9:
                            case 10:
                            case 11:
                                this.pendingRun += state.getCount();
                                break;
                            // Kind 12 ends this row early; the columns left over are padded after
                            // the loop.
                            case 12:
                                fillRow = false;
                        }
                    } else {
                        // Marking the row complete ends the loop, and res false also skips the
                        // padding run.
                        this.reportError(data.text);
                        this.codedColumns = this.width;
                        res = false;
                        break;
                    }
                }

                if (res) {
                    // Pads a short row with one run of the current color; with width 10 and runs
                    // of 3 and 4 coded, a run of 3 is added.
                    int rest = this.width - this.codedColumns;
                    if (rest > 0) {
                        this.rowWriter.addRun(rest);
                    }
                }

            }
        }

        /**
         * After each end-of-line code a one-bit tag is read: a nonzero tag decodes the row with
         * decodeLine, and a zero tag decodes it with TwoDimensionalCodec against the previous
         * row's changes.
         */
        private static class Group3MixedDecoder extends CcittFaxDecoder.FaxTileDecoder.ColumnLimitedDecoder {
            private final CcittFaxDecoder.FaxTileDecoder.TwoDimensionalCodec oneDimDecoder;
            private boolean isTwoDim;
            /**
             * Change list of the row just finished, used as the reference for the next row; it is
             * null after a resync.
             */
            private int[] refChanges;

            public Group3MixedDecoder(int width, CompressedStreamReader bitReader, BilevelRunDecoder rowWriter, ErrorPolicy errorPolicy, ArrayEntry buffer) {
                super(width, bitReader, rowWriter, errorPolicy, buffer.getBuffer());
                this.oneDimDecoder = new CcittFaxDecoder.FaxTileDecoder.TwoDimensionalCodec(rowWriter, width, bitReader, errorPolicy);
            }

            @Override
            protected final void decodeRows() {
                while (true) {
                    while (this.rowWriter.hasRemaining()) {
                        if (this.rowWriter.isAtLineEnd()) {
                            // getChanges is read before nextRow, so it describes the completed
                            // row.
                            this.refChanges = this.rowWriter.getChanges();
                            this.rowWriter.nextRow();
                            // After a resync there is no valid previous row, so the next
                            // zero-tagged row reports missing changes.
                            if (this.tryResync()) {
                                this.refChanges = null;
                            }
                        }

                        if (this.rowWriter.isAtLineStart()) {
                            ScanResult sync = CcittFaxDecoder.FaxTileDecoder.FaxRowDecoder.scanEndOfLine(this.bitReader).copy();
                            // reportError either throws or moves the run writer, and the loop
                            // rechecks the writer's state before the next attempt.
                            if (!sync.found) {
                                this.reportError(sync.position);
                                continue;
                            }

                            // The tag bit is peeked with readBits and consumed afterwards by
                            // skipBits.
                            DecodeResult flag = this.bitReader.readBits(1, true).copy();
                            if (flag.bitCount != 0) {
                                this.reportError(sync.position);
                                continue;
                            }

                            this.isTwoDim = flag.value != 0;
                            this.bitReader.skipBits(1);
                            if (!this.isTwoDim) {
                                // Only rows decoded by the codec need a reference, and setChanges
                                // also resets its column and index counters.
                                this.oneDimDecoder.setChanges(this.refChanges);
                            }
                        }

                        if (this.isTwoDim) {
                            this.decodeLine();
                        } else {
                            this.oneDimDecoder.decode2D();
                        }
                    }

                    return;
                }
            }
        }

        /**
         * Each row starts after an end-of-line code and holds run-length codes only.
         */
        private static class Group3OneDimDecoder extends CcittFaxDecoder.FaxTileDecoder.ColumnLimitedDecoder {
            public Group3OneDimDecoder(int width, CompressedStreamReader bitReader, BilevelRunDecoder rowWriter, ErrorPolicy errorPolicy, ArrayEntry buffer) {
                super(width, bitReader, rowWriter, errorPolicy, buffer.getBuffer());
            }

            @Override
            protected void decodeRows() {
                while (true) {
                    while (this.rowWriter.hasRemaining()) {
                        if (this.rowWriter.isAtLineEnd()) {
                            this.rowWriter.nextRow();
                            // The resync result is not used, because these rows need no reference
                            // row.
                            this.tryResync();
                        }

                        if (this.rowWriter.isAtLineStart()) {
                            ScanResult sync = CcittFaxDecoder.FaxTileDecoder.FaxRowDecoder.scanEndOfLine(this.bitReader).copy();
                            if (!sync.found) {
                                this.reportError(sync.position);
                                continue;
                            }
                        }

                        this.decodeLine();
                    }

                    return;
                }
            }
        }

        /**
         * No end-of-line codes are scanned: rows hold run-length codes only, and each new row
         * starts on a byte boundary.
         */
        private static class Group3TwoDimDecoder extends CcittFaxDecoder.FaxTileDecoder.ColumnLimitedDecoder {
            public Group3TwoDimDecoder(int width, CompressedStreamReader bitReader, BilevelRunDecoder rowWriter, ErrorPolicy errorPolicy, ArrayEntry buffer) {
                super(width, bitReader, rowWriter, errorPolicy, buffer.getBuffer());
            }

            @Override
            protected void decodeRows() {
                while (true) {
                    while (this.rowWriter.hasRemaining()) {
                        if (this.rowWriter.isAtLineEnd()) {
                            this.rowWriter.nextRow();
                            this.tryResync();
                            // Alignment comes after any resync, so the next row starts at a whole
                            // byte.
                            this.bitReader.byteAlign();
                        }

                        this.decodeLine();
                    }

                    return;
                }
            }
        }

        /**
         * Codes every row against the previous row's changes, with no end-of-line codes between
         * rows.
         */
        private static class Group4Decoder extends CcittFaxDecoder.FaxTileDecoder.FaxRowDecoder {

            private final CcittFaxDecoder.FaxTileDecoder.TwoDimensionalCodec twoDimCodec;
            private final int columnsLimit;

            public Group4Decoder(int columnsLimit, CompressedStreamReader bitReader, BilevelRunDecoder rowWriter, ErrorPolicy errorPolicy, ArrayEntry buffer) {
                super(bitReader, rowWriter, errorPolicy, buffer.getBuffer());
                this.twoDimCodec = new CcittFaxDecoder.FaxTileDecoder.TwoDimensionalCodec(rowWriter, columnsLimit, bitReader, errorPolicy);
                // The first reference is one run spanning the full width followed by a zero-length
                // run; with 8 columns, a kind 1 code at column 0 yields a run of 8.
                this.twoDimCodec.setChanges(new int[]{columnsLimit, 0});
                this.columnsLimit = columnsLimit;
            }

            @Override
            protected void decodeRows() {
                while(true) {
                    while(this.rowWriter.hasRemaining()) {
                        if (this.rowWriter.isAtLineEnd()) {
                            // The completed row's changes become the next reference; a resync
                            // replaces them with the same full-width list used at the start.
                            int[] changes = this.rowWriter.getChanges();
                            this.rowWriter.nextRow();
                            if (this.tryResync()) {
                                changes = new int[]{this.columnsLimit, 0};
                            }

                            this.twoDimCodec.setChanges(changes);
                        }

                        this.twoDimCodec.decode2D();
                    }

                    return;
                }
            }
        }

        /**
         * Decodes one row from mode codes relative to a reference list of run lengths; refColumn
         * is the column reached by the entries consumed so far.
         */
        private static class TwoDimensionalCodec extends CcittFaxDecoder.FaxTileDecoder.FaxStreamDecoder {

            private final int columns;
            /**
             * Run lengths of the reference row; most steps consume entries two at a time, and
             * vertical codes move one entry at a time.
             */
            private int[] changes;
            private int changeIdx;
            private int refColumn;
            /**
             * Column reached in the row being decoded; the row ends once it reaches columns.
             */
            private int codingColumn;

            public TwoDimensionalCodec(BilevelRunDecoder rowWriter, int columns, CompressedStreamReader bitReader, ErrorPolicy errorPolicy) {
                super(bitReader, rowWriter, errorPolicy);
                this.columns = columns;
            }

            public void setChanges(int[] changes) {
                this.changes = changes;
                this.changeIdx = 0;
                this.refColumn = 0;
                this.codingColumn = 0;
            }

            public void decode2D() {
                RunState[] codes = new RunState[this.columns * 2];
                int codesIdx = 0;
                // Without a reference list the row cannot be decoded, so the error is reported and
                // the row is treated as complete.
                if (this.changes == null) {
                    this.reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    this.codingColumn = this.columns;
                } else {
                    while(this.codingColumn < this.columns) {
                        // Mode codes are read with width 7; a nonzero bitCount ends the row after
                        // reporting.
                        DecodeResult modeData = this.bitReader.readBits(7, true).copy();
                        if (modeData.bitCount != 0) {
                            this.reportError(modeData.text);
                            this.codingColumn = this.columns;
                            return;
                        }

                        int mode = modeData.value;
                        RunState state = RunState.fromArray(CodeTables.modeCodes(), mode);
                        this.bitReader.skipBits(state.getMode() & 255);
                        codes[codesIdx++] = state;
                        switch(state.getKind()) {
                            // Kind 1 advances the reference by two entries and writes a run up to
                            // that column without flipping the color; with refColumn 0, changes 3
                            // and 2 and codingColumn 0, the run is 5.
                            case 1:
                                if (this.changeIdx + 1 >= this.changes.length) {
                                    this.reportError("Cannot do pass. There is no more changes exist.");
                                    this.codingColumn = this.columns;
                                } else {
                                    this.refColumn += this.changes[this.changeIdx++];
                                    this.refColumn += this.changes[this.changeIdx++];
                                    int run = this.refColumn - this.codingColumn;
                                    this.rowWriter.addRun(run);
                                    this.codingColumn += run;
                                }
                                break;
                            // Kind 2 reads two explicit runs, the first in the current color, and
                            // readRuns flips the color after each; the reference then skips whole
                            // pairs that end at or before the new coding column.
                            case 2:
                                int mask0 = 13;
                                int mask1 = 12;
                                if (this.rowWriter.getColor() == 0) {
                                    mask0 = 12;
                                    mask1 = 13;
                                }

                                if (this.readRuns(mask0) && this.readRuns(mask1)) {
                                    while(this.changeIdx < this.changes.length - 1 && this.refColumn + this.changes[this.changeIdx] <= this.codingColumn) {
                                        this.refColumn += this.changes[this.changeIdx++];
                                        this.refColumn += this.changes[this.changeIdx++];
                                    }
                                }
                                break;
                            // Kinds 3 to 5 end a run at the reference change shifted by 0, by
                            // +count or by -count columns.
                            case 3:
                                this.decodeVertical(0);
                                break;
                            case 4:
                                this.decodeVertical(state.getCount());
                                break;
                            case 5:
                                this.decodeVertical(-state.getCount());
                                break;
                            // Kind 12 fills the rest of the row with the current color, which also
                            // ends the loop.
                            case 12:
                                int remaining = this.columns - this.codingColumn;
                                if (remaining > 0) {
                                    this.rowWriter.addRun(remaining);
                                    this.codingColumn += remaining;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                }
            }

            /**
             * Reads one run of the current color, summing make-up counts until a closing code; it
             * returns false after reporting a nonzero bitCount, a non-positive value, or a kind 0
             * or 12 code.
             */
            private boolean readRuns(int mask) {
                int run = 0;
                int[] codeTable = CodeTables.whiteCodes();
                if (this.rowWriter.getColor() == 1) {
                    codeTable = CodeTables.blackCodes();
                }

                boolean res = true;

                boolean flag = false;
                while (!flag) {
                    DecodeResult data = this.bitReader.readBits(mask, true).copy();
                    int value = data.value;
                    int count = data.bitCount;
                    if (value <= 0 || count != 0) {
                        this.reportError(data.text);
                        this.codingColumn = this.columns;
                        res = false;
                        break;
                    }

                    RunState state = RunState.fromArray(codeTable, value);
                    this.bitReader.skipBits(state.getMode() & 255);
                    switch(state.getKind()) {
                        // Kinds 0 and 12 inside a run are reported as an end-of-line found and end
                        // the row.
                        case 0:
                        case 12:
                            this.reportError("EOL has been found");
                            this.codingColumn = this.columns;
                            res = false;
                            flag = true;
                            break;
                        case 7:
                        case 8:
                            // The run is written before the color flips, so a following readRuns
                            // call picks the other table.
                            run += state.getCount();
                            this.rowWriter.addRun(run);
                            this.rowWriter.toggleColor();
                            this.codingColumn += run;
                            flag = true;
                            break;
                        case 9:
                        case 10:
                        case 11:
                            // make-up code: the run continues with the next code
                            run += state.getCount();
                            break;
                        default:
                            break;
                    }
                }

                return res;
            }

            /**
             * Ends a run at the reference change plus delta; with refColumn 0, changes 3, 2, 3,
             * codingColumn 0 and delta 1, it writes a run of 4, sets codingColumn to 4 and moves
             * refColumn to 3.
             */
            private void decodeVertical(int delta) {
                int position = this.refColumn;
                // Past the end of the list, the reference change is refColumn itself.
                if (this.changeIdx < this.changes.length) {
                    position += this.changes[this.changeIdx];
                }

                int step = 1;
                // Once coding has started, or when the target would be negative, the reference
                // change moves forward in pairs until it and the target both lie beyond
                // codingColumn, or the list runs out.
                if (this.codingColumn > 0 || position + delta < 0) {
                    while (
                            this.changeIdx + step + 1 < this.changes.length
                            && (
                                    position <= this.codingColumn
                                    || position + delta <= this.codingColumn
                            )
                    ) {
                        position += this.changes[this.changeIdx + step++];
                        position += this.changes[this.changeIdx + step++];
                    }
                }

                int res = position + delta;
                int len = res - this.codingColumn;
                // A run of zero or fewer columns is reported only once changeIdx is past 0; at
                // index 0 it is written as it is.
                if (len <= 0 && this.changeIdx > 0) {
                    this.reportError("Vertical code is incorrect.");
                    this.codingColumn = this.columns;
                } else {
                    this.rowWriter.addRun(len);
                    this.rowWriter.toggleColor();
                    this.codingColumn = res;
                    // If refColumn now lies past the coding column, the reference steps back one
                    // entry; otherwise it steps forward one entry and then skips pairs ending at
                    // or before codingColumn.
                    if (this.refColumn > this.codingColumn) {
                        if (this.changeIdx == 0) {
                            this.reportError("Cannot adjust reference position backwards. No more changes exist.");
                            this.codingColumn = this.columns;
                        } else {
                            this.refColumn -= this.changes[--this.changeIdx];
                        }
                    } else if (this.changeIdx < this.changes.length) {
                        this.refColumn += this.changes[this.changeIdx++];

                        while(
                                this.refColumn < this.columns
                                && this.changeIdx < this.changes.length - 1
                                && this.refColumn + this.changes[this.changeIdx] <= this.codingColumn
                        ) {
                            this.refColumn += this.changes[this.changeIdx++];
                            this.refColumn += this.changes[this.changeIdx++];
                        }
                    }
                }

            }
        }

        /**
         * Holds the shared reader and run writer and applies the error policy captured at
         * construction.
         */
        private abstract static class FaxStreamDecoder {
            protected final CompressedStreamReader bitReader;
            protected final BilevelRunDecoder rowWriter;
            /**
             * Copied from the policy; it stays 0 when none is given, and then every reported error
             * throws.
             */
            private int errorMode;
            private int errorParam;

            protected FaxStreamDecoder(CompressedStreamReader bitReader, BilevelRunDecoder rowWriter, ErrorPolicy errorPolicy) {
                this.bitReader = bitReader;
                this.rowWriter = rowWriter;
                if (errorPolicy != null) {
                    this.errorMode = errorPolicy.getMode();
                    this.errorParam = errorPolicy.getParam();
                }

            }

            protected void reportError(String note) {
                // Mode 2 restarts writing at the next row, passing errorParam.
                if (this.errorMode == 2) {
                    this.rowWriter.beginRun(this.rowWriter.getRow() + 1, this.errorParam);
                } else {
                    if (this.errorMode != 1) {
                        throw new TiffOptionsException(StringHelper.concat(new String[]{"Cannot decode strip ", Int32Helper.toString(this.bitReader.getBlockIndex()), ". Details: ", note}));
                    }

                    // Mode 1 restarts at the position the reader looks up for the current row.
                    int pos = this.bitReader.lookupPosition(this.rowWriter.getRow());
                    this.rowWriter.beginRun(pos, this.errorParam);
                }

            }
        }

        /**
         * decodeStrip binds a fresh buffer to the run writer and runs the subclass row loop; the
         * helpers scan end-of-line codes and resync the reader.
         */
        private abstract static class FaxRowDecoder extends CcittFaxDecoder.FaxTileDecoder.FaxStreamDecoder {
            /**
             * Column of the strip given at construction; a tile at that same column counts as the
             * reference strip, where resync is allowed.
             */
            private final int refIndex;
            private boolean inRefStrip;

            protected FaxRowDecoder(CompressedStreamReader bitReader, BilevelRunDecoder rowWriter, ErrorPolicy errorPolicy, ArrayEntry strip) {
                super(bitReader, rowWriter, errorPolicy);
                this.refIndex = strip.getColumn();
            }

            public int[] decodeStrip(ArrayEntry tile) {
                // multiplyExact throws ArithmeticException when width times height exceeds the int
                // range.
                int[] buffer = new int[Math.multiplyExact(tile.getWidth(), tile.getHeight())];
                this.inRefStrip = this.refIndex == tile.getColumn();
                this.rowWriter.fillRow(buffer, tile.getBuffer());
                this.decodeRows();
                return buffer;
            }
            protected abstract void decodeRows();

            /**
             * Slides one bit at a time until 11 zero bits lie ahead, skips whole zero bytes, then
             * skips the remaining zero bits and the single one bit after them.
             */
            protected static ScanResult scanEndOfLine(CompressedStreamReader bitReader) {
                boolean res = true;
                ScanResult result = new ScanResult();
                result.found = true;

                while (true) {
                    DecodeResult obj = bitReader.readBits(11, false).copy();
                    // bitCount 2 marks the scan as not found and keeps the text as its position;
                    // any other nonzero count stops the scan but leaves found true.
                    if (obj.bitCount == 2) {
                        res = false;
                        result.position = obj.text;
                        result.found = false;
                        break;
                    }

                    if (obj.bitCount != 0) {
                        res = false;
                        break;
                    }

                    if (bitReader.peekBits(11) == 0) {
                        break;
                    }

                    bitReader.skipBits(1);
                }

                if (res) {
                    while (true) {
                        DecodeResult eol = bitReader.readBits(8, false).copy();
                        if (eol.bitCount == 2) {
                            res = false;
                            result.position = eol.text;
                            result.found = false;
                            break;
                        }

                        if (eol.bitCount != 0) {
                            res = false;
                            break;
                        }

                        if (bitReader.peekBits(8) != 0) {
                            break;
                        }

                        bitReader.skipBits(8);
                    }

                    if (res) {
                        while(bitReader.peekBits(1) == 0) {
                            bitReader.skipBits(1);
                        }

                        bitReader.skipBits(1);
                    }
                }

                return result;
            }

            protected boolean tryResync() {
                boolean res = false;
                // The reader seeks to the current row's block only in the reference strip and only
                // when its position equals that row; true tells callers to drop the previous row
                // as reference.
                if (this.inRefStrip && this.bitReader.getPosition() == this.rowWriter.getRow()) {
                    int row = this.rowWriter.getRow();
                    this.bitReader.seekBlock(row);
                    res = true;
                }

                return res;
            }
        }

        /**
         * Writes decoded strip pixels to the sink for each visited region, either the whole buffer
         * or a copy of the matching rectangle.
         */
        private static class StripCopier implements RegionSink {

            private final PixelSink sink;
            private final int[] referenceData;
            /**
             * Copy of the decoded region, used to compare regions and to find row and column
             * offsets.
             */
            private final ArrayEntry referenceRegion = new ArrayEntry();

            public StripCopier(int[] data, PixelSink sink, ArrayEntry strip) {
                this.sink = sink;
                this.referenceData = data;
                strip.copyTo(this.referenceRegion);
            }

            @Override
            public void accept(ArrayEntry region) {
                if (ArrayEntry.isSameRegion(region, this.referenceRegion)) {
                    this.sink.write(region.getBuffer(), this.referenceData, region.getFormat().getStride(), new SampleSize(region.getSampleWidth(), region.getSampleHeight()));
                } else {
                    // copy the requested part out of the decoded strip
                    int pixelWidth = region.getWidth();
                    int pixelCount = Math.multiplyExact(pixelWidth, region.getHeight());
                    int[] buffer = new int[pixelCount];
                    // Rows below the reference start; reference row 10 and region row 12 give
                    // index 2.
                    int index = region.getRow() - this.referenceRegion.getRow();
                    int stride = this.referenceRegion.getWidth();
                    // The same left column and sample width mean whole rows line up, so one
                    // contiguous copy starting at index times stride is enough.
                    if (region.getColumn() == this.referenceRegion.getColumn() && region.getSampleWidth() == this.referenceRegion.getSampleWidth()) {
                        System.arraycopy(this.referenceData, index * stride, buffer, 0, pixelCount);
                    } else {
                        int n = region.getColumn() - this.referenceRegion.getColumn();
                        int height = region.getHeight();

                        for(int y = 0; y < height; ++y) {
                            // For stride 100, index 2 and column offset 5, the first row starts at
                            // 205 and pixelWidth values are copied.
                            int offset = index++ * stride + n;
                            System.arraycopy(this.referenceData, offset, buffer, y * pixelWidth, pixelWidth);
                        }
                    }

                    this.sink.write(region.getBuffer(), buffer, region.getFormat().getStride(), new SampleSize(region.getSampleWidth(), region.getSampleHeight()));
                }

            }
        }

    }
}
