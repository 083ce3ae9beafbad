/*
 * Decodes CCITT-compressed bilevel TIFF strips into an int-per-pixel buffer and passes regions of
 * it to a PixelDataSink. decompress hands the requested rectangle to RegionProcessor, which calls
 * StripDecoder.handle. The StripDecoder constructor positions a BitReader at the frame's first row
 * and picks a row decoder by the TIFF compression value. Each decoder reads codes from the shared
 * BitReader and records runs in a ChangeBuffer that writes into the destination array, and
 * TwoDimRowDecoder decodes 2D rows against the previous row's run lengths. RowCopier then copies
 * the requested sub-rectangles out of the decoded tile, and all data errors go through
 * reportError, whose behaviour comes from PixelOptions.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiff;

import com.belvovio.metadata.internal.imaging.shared.core.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.imaging.shared.core.internal.ccitt.BitReader;
import com.belvovio.metadata.internal.imaging.shared.core.internal.ccitt.CcittCode;
import com.belvovio.metadata.internal.imaging.shared.core.internal.ccitt.ChangeBuffer;
import com.belvovio.metadata.internal.imaging.shared.core.internal.ccitt.PeekResult;
import com.belvovio.metadata.internal.imaging.shared.core.internal.codec.DecompressorBase;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.EolReadResult;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.ImageBounds;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.PixelOptions;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.RegionProcessor;
import com.belvovio.metadata.internal.imaging.shared.core.internal.enums.TiffCompression;
import com.belvovio.metadata.internal.imaging.shared.core.internal.errors.ImageDecodingException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffoptions.SizeCalculator;
import com.belvovio.metadata.internal.imaging.shared.core.internal.pixels.PixelDataSink;
import com.belvovio.metadata.internal.imaging.shared.core.internal.pixels.RegionHandler;
import com.belvovio.metadata.internal.imaging.shared.core.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.imaging.shared.core.internal.tables.CcittTables;
import com.belvovio.metadata.internal.imaging.shared.core.internal.util.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Decompresses CCITT RLE, Group 3 (1D and 2D) and Group 4 strips.
 */
public class CcittDecompressor extends DecompressorBase {
    /**
     * Limit on width times height of one handled region, shared by every instance because it is
     * static; handle throws OutOfMemoryException above it, and zero or a negative value turns the
     * check off.
     */
    private static int maxPixelCount;
    /**
     * Error-handling options passed on to every row decoder; when null, DecoderBase keeps a
     * decoding mode of zero, which takes the throwing branch of reportError.
     */
    private final PixelOptions params;

    public CcittDecompressor(SizeCalculator sizes, int bpp, int cmp, PixelOptions param) {
        super(sizes, bpp, cmp);
        this.params = param;
    }

    public static int getMaxPixelCount() {
        return maxPixelCount;
    }

    /**
     * Changes the limit for all instances at once, including decoders already built, since handle
     * reads it on every call.
     */
    public static void setMaxPixelCount(int maxPixelCount1) {
        maxPixelCount = maxPixelCount1;
    }

    @Override
    public void decompress(TiffStreamWriter2 output, Rectangle2 rect, PixelDataSink sink) {
        // One StripDecoder serves the whole call, so the bit reader position and the decoders'
        // reference-row state carry over between the regions handled within it.
        StripDecoder sd = new StripDecoder(this, output, sink, rect.copy());
        RegionProcessor.process(rect.copy(), sd);
    }

    /**
     * RegionHandler that owns one row decoder per decompress call and, for each region it is
     * given, checks its size, decodes it and forwards the pixels through RowCopier.
     */
    private static class StripDecoder implements RegionHandler {
        private final PixelDataSink sink;
        private final RowDecoder decoder;

        public StripDecoder(CcittDecompressor decompressor, TiffStreamWriter2 output, PixelDataSink sink, Rectangle2 frame) {
            this.sink = sink;

            // Only the length of the strip offsets array is used here, as the strip count for the
            // BitReader.
            long[] sizes = decompressor.getTiffOptions().getStripOffsets();
            int height = decompressor.getStripHeight();
            BitReader sourceBitSt = new BitReader(output.getStream(), decompressor.getTiffOptions(), decompressor.getSizeCalculator(), sizes.length, height);
            // seekToRow moves the reader to the first requested row; the value it returns becomes
            // the ChangeBuffer's starting position.
            int position = sourceBitSt.seekToRow(frame.getY());
            // The ChangeBuffer is told whether the photometric value is 0, which TIFF defines as
            // WhiteIsZero.
            ChangeBuffer bitSt = new ChangeBuffer(frame.copy(), decompressor.getWidth(), position, decompressor.getTiffOptions().getPhotometric() == 0);

            PixelOptions decodeOptions = decompressor.params;
            // TIFF compression 2 is the modified Huffman RLE scheme, 3 is T.4 (Group 3) and 4 is
            // T.6 (Group 4); any other value is rejected with ImageDecodingException.
            switch (decompressor.getCompression()) {
                case 2:
                    decoder = new RunLengthDecoder(decompressor.getWidth(), sourceBitSt, bitSt, decodeOptions, frame.copy());
                    break;
                case 3:
                                {
                                    // In the T4Options tag, bit 1 (value 2) requests uncompressed
                                    // mode, which is refused, and bit 0 (value 1) selects 2D
                                    // coding; with neither set, rows are decoded as 1D runs.
                                    long t4 = decompressor.getTiffOptions().getT4Options();
                                    if ((t4 & 0x2L) == 0x2L) {
                                        throw new ImageDecodingException("Uncompressed mode is not supported for CcittFax3.");
                                    } else if ((t4 & 1L) == 1) {
                                        // 2D encoded
                                        decoder = new Group3TwoDDecoder(decompressor.getWidth(), sourceBitSt, bitSt, decodeOptions, frame.copy());
                                    } else {
                                        // 1D encoded
                                        decoder = new Group3OneDDecoder(decompressor.getWidth(), sourceBitSt, bitSt, decodeOptions, frame.copy());
                                    }
                                }
                    break;
                case 4:
                    decoder = new Group4Decoder(decompressor.getWidth(), sourceBitSt, bitSt, decodeOptions, frame.copy());
                    break;
                default:
                    throw new ImageDecodingException(StringHelper.concat(new String[]{"The compression ",
                            com.belvovio.metadata.internal.imaging.shared.core.system.Enum.getName(TiffCompression.class, decompressor.getCompression()),
                            " is not supported"}));
            }
        }

        @Override
        public void handle(Rectangle2 fr) {
            // The guard runs before decodeTile allocates its array, so an oversized region fails
            // without allocating; with a limit of 1000000, a 2000 by 600 region (1200000 pixels)
            // throws.
            int pixelCount = fr.getWidth() * fr.getHeight();
            if (getMaxPixelCount() > 0 && pixelCount > getMaxPixelCount()) {
                throw new OutOfMemoryException();
            }

            // decodeTile returns a width times height array for fr, and RowCopier gets the same
            // rectangle as its reference frame, so every piece it is given is cut from that array.
            int[] pixels = decoder.decodeTile(fr.copy());
            RowCopier copier = new RowCopier(pixels, sink, fr.copy());
            RegionProcessor.process(fr.copy(), copier);
        }

        /**
         * Shared base for the row decoders: decodeTile binds a new destination array to the
         * ChangeBuffer and runs the subclass's decodeRows loop, and readEolCode and trySkipFill
         * are used between rows.
         */
        private static abstract class RowDecoder extends DecoderBase {
            /**
             * Left coordinate of the frame given at construction; decodeTile compares each tile's
             * left edge with it.
             */
            private final int frameId;
            private boolean useReference;

            protected RowDecoder(BitReader bitStream, ChangeBuffer changeBuffer, PixelOptions params, Rectangle2 frame) {
                super(bitStream, changeBuffer, params);
                frameId = frame.getLeft();
            }

            public int[] decodeTile(Rectangle2 frame) {
                int[] dest = new int[frame.getWidth() * frame.getHeight()];
                // trySkipFill may only reposition the reader when this tile starts at the same
                // left edge as the constructor's frame.
                useReference = frameId == frame.getLeft();
                this.changeBuffer.setDestination(dest, frame.copy());

                this.decodeRows();
                return dest;
            }

            protected abstract void decodeRows();

            /**
             * Consumes an EOL code: first discards bits until eleven zero bits lie ahead, then
             * skips whole zero bytes as fill, then skips the remaining zeros and the single 1 bit
             * that ends the code. success turns false only when a peek reports status 2; any other
             * nonzero status stops the scan early but still reports success. Example: for a 1,
             * eleven zeros, then a 1, the leading 1 is dropped, the byte loop skips eight of the
             * zeros, and the last loop skips three zeros and the closing 1.
             */
            protected static EolReadResult readEolCode(BitReader cacheBitStream) {
                boolean parsing = true;
                EolReadResult eol = new EolReadResult();
                eol.success = true;

                // check if there is 11 of 0s.
                for (; ; ) {
                    PeekResult prefixBits = cacheBitStream.peek(11, false).copy();
                    if (prefixBits.status == 2) {
                        // not enough data.
                        eol.errorMessage = prefixBits.message;
                        eol.success = false;
                        parsing = false;
                        break;
                    } else if (prefixBits.status != 0) {
                        parsing = false;
                        break;
                    } else {
                        if (cacheBitStream.peekBits(11) == 0) {
                            break;
                        } else {
                            // no 11-bit zero prefix here yet. remove one bit and look again.
                            cacheBitStream.skip(1);
                        }
                    }
                }

                if (parsing) {
                    for (; ; ) {
                        PeekResult prefixBits = cacheBitStream.peek(8, false).copy();
                        if (prefixBits.status == 2) {
                            // not enough data.
                            eol.errorMessage = prefixBits.message;
                            eol.success = false;
                            parsing = false;
                            break;
                        } else if (prefixBits.status != 0) {
                            parsing = false;
                            break;
                        } else {
                            int prefixVal = cacheBitStream.peekBits(8);
                            // A nonzero byte ahead holds the code's closing 1 bit, so fill
                            // skipping stops there and the next loop finds that bit.
                            if (prefixVal != 0) {
                                break;
                            } else {
                                // this may be a fill bit. skip and continue.
                                cacheBitStream.skip(8);
                            }
                        }
                    }

                    // check for set terminal bit.
                    if (parsing) {
                        // go through 0s until we hit first 1 bit.
                        for (; ; ) {
                            int trailingBit = cacheBitStream.peekBits(1);
                            if (trailingBit != 0) {
                                break;
                            }
                            cacheBitStream.skip(1);
                        }

                        // skip last 1 bit.
                        cacheBitStream.skip(1);
                    }
                }

                return eol;
            }

            /**
             * Returns true after calling seekToRow with the change buffer's current row, which
             * happens only when the reader reports that same row and useReference is set; callers
             * then reset or drop the reference row.
             */
            protected boolean trySkipFill() {
                boolean wasSkipped = false;

                if (useReference) {
                    if ((bitStream.getCurrentRow() == changeBuffer.getRowIndex())) {
                        int refBitNo = changeBuffer.getRowIndex();
                        bitStream.seekToRow(refBitNo);
                        wasSkipped = true;
                    }
                }
                return wasSkipped;
            }
        }

        /**
         * Group 4 decoding: every row is 2D-coded against the previous row, with no EOL codes or
         * mode bits, starting from a reference row that is one run over the full width.
         */
        private static class Group4Decoder extends RowDecoder {
            private final TwoDimRowDecoder twoDim;
            private final int width;

            public Group4Decoder(int width, BitReader bitStream, ChangeBuffer changeBuffer, PixelOptions params, Rectangle2 frame) {
                super(bitStream, changeBuffer, params, frame.copy());
                twoDim = new TwoDimRowDecoder(changeBuffer, width, bitStream, params);

                // Run lengths {width, 0} describe one run across the whole width followed by an
                // empty run, so pass mode, which consumes two entries, has a pair to use.
                final int[] iniChanges = {width, 0};
                twoDim.setReferenceChanges(iniChanges);
                this.width = width;
            }

            @Override
            protected void decodeRows() {
                // When the current row is complete, its runs are taken as the reference before
                // advancing, so each row is decoded against the one above it; decode2D is called
                // again until the buffer has no more rows.
                while (changeBuffer.hasMoreRows()) {
                    if (changeBuffer.isRowComplete()) {
                        int[] changesRef = changeBuffer.getRowChanges();
                        changeBuffer.nextRow();

                        if (trySkipFill()) {
                            // reset the reference row to a single run over the whole width.
                            changesRef = new int[]{width, 0};
                        }

                        twoDim.setReferenceChanges(changesRef);
                    }

                    twoDim.decode2D();
                }
            }
        }

        /**
         * Group 3 2D decoding: every row begins with an EOL code followed by one mode bit, a set
         * bit meaning the row is coded as 1D runs and a clear bit meaning 2D against the previous
         * row.
         */
        private static class Group3TwoDDecoder extends MixedRowDecoder {
            private final TwoDimRowDecoder twoDim;
            /**
             * Kept across loop passes so a row not finished in one pass keeps the mode read at its
             * start.
             */
            private boolean oneDimMode;
            private int[] refChanges;

            public Group3TwoDDecoder(int width, BitReader bitStream, ChangeBuffer changeBuffer, PixelOptions params, Rectangle2 frame) {
                super(width, bitStream, changeBuffer, params, frame.copy());
                this.twoDim = new TwoDimRowDecoder(changeBuffer, width, bitStream, params);
            }

            @Override
            protected final void decodeRows() {
                while (changeBuffer.hasMoreRows()) {
                    if (changeBuffer.isRowComplete()) {
                        refChanges = changeBuffer.getRowChanges();
                        changeBuffer.nextRow();

                        if (trySkipFill()) {
                            // With the reference dropped, a following row whose mode bit selects
                            // 2D reaches decode2D with null and reports the missing-reference
                            // error.
                            refChanges = null;
                        }
                    }

                    if (changeBuffer.isAtRowStart()) {
                        EolReadResult eol = readEolCode(bitStream);
                        EolReadResult current = eol.copy();
                        // reportError either throws or fills the change buffer up to a later row;
                        // continue then re-evaluates the loop from there.
                        if (!current.success) {
                            // not enough data for EOL code.
                            reportError(current.errorMessage);
                            continue;
                        }

                        PeekResult prefixBits = bitStream.peek(1, true).copy();
                        if (prefixBits.status != 0) {
                            // not enough data for the mode bit.
                            reportError(current.errorMessage);
                            continue;
                        }
                        oneDimMode = prefixBits.value != 0;
                        bitStream.skip(1);
                        // Only 2D rows need the reference; setReferenceChanges also resets the
                        // column and reference indexes for the new row.
                        if (!oneDimMode) {
                            twoDim.setReferenceChanges(refChanges);
                        }
                    }

                    if (oneDimMode) {
                        decodeRunRow();
                    } else {
                        twoDim.decode2D();
                    }
                }
            }
        }

        /**
         * Group 3 1D decoding: each row starts with an EOL code and is then decoded as alternating
         * runs, and completed rows are not kept as references.
         */
        private static class Group3OneDDecoder extends MixedRowDecoder {
            public Group3OneDDecoder(int width, BitReader bitStream, ChangeBuffer changeBuffer, PixelOptions params, Rectangle2 frame) {
                super(width, bitStream, changeBuffer, params, frame.copy());
            }

            @Override
            protected void decodeRows() {
                while (changeBuffer.hasMoreRows()) {
                    if (changeBuffer.isRowComplete()) {
                        changeBuffer.nextRow();
                        this.trySkipFill();
                    }

                    if (changeBuffer.isAtRowStart()) {
                        EolReadResult eol = readEolCode(bitStream);
                        EolReadResult current = eol.copy();
                        if (!current.success) {
                            // not enough data for EOL code.
                            reportError(current.errorMessage);
                            continue;
                        }
                    }

                    decodeRunRow();
                }
            }
        }

        /**
         * Writes sub-rectangles of one decoded tile to the sink; each frame it gets must lie
         * inside refFrame, whose top-left corner is index 0 of refBuffer and whose width is the
         * row stride.
         */
        private static class RowCopier implements RegionHandler {
            private final PixelDataSink sink;
            private final int[] refBuffer;
            private final Rectangle2 refFrame = new Rectangle2();

            public RowCopier(int[] refBuffer, PixelDataSink sink, Rectangle2 frame) {
                this.sink = sink;
                this.refBuffer = refBuffer;
                frame.copyTo(this.refFrame);
            }

            @Override
            public void handle(Rectangle2 frame) {
                // When the region is the whole tile, the decoded array goes to the sink without
                // copying.
                if (Rectangle2.areEqual(frame, refFrame)) {
                    sink.writePixels(frame.copy(), this.refBuffer, frame.getLocation().copy(),
                            new ImageBounds(frame.getRight(), frame.getBottom()));
                } else {
                    int frameWidth = frame.getWidth();
                    int[] buffer = new int[frameWidth * frame.getHeight()];

                    int startY = frame.getTop() - refFrame.getTop();
                    int refWidth = refFrame.getWidth();

                    // Full-width regions are one contiguous block: for a reference frame with top
                    // 10 and width 100, a region with top 15 and height 4 copies 400 values
                    // starting at index 500.
                    if ((frame.getLeft() == refFrame.getLeft()) && (frame.getRight() == refFrame.getRight())) {
                        System.arraycopy(refBuffer, startY * refWidth, buffer, 0, buffer.length);
                    } else {
                        int startX = frame.getLeft() - refFrame.getLeft();

                        // Narrower regions are copied row by row; startY advances with dY, and
                        // each source row begins startX columns into its reference row.
                        for (int height = frame.getHeight(), dY = 0; dY < height; dY++, startY++) {
                            int srcOffset = (startY * refWidth) + startX;
                            int dstOffset = dY * frameWidth;
                            System.arraycopy(refBuffer, srcOffset, buffer, dstOffset, frameWidth);
                        }
                    }

                    sink.writePixels(frame.copy(), buffer,
                            frame.getLocation().copy(), new ImageBounds(frame.getRight(), frame.getBottom()));
                }
            }
        }

        /**
         * Holds the reader and change buffer shared by a decoder and its helpers, plus the error
         * mode and fill parameter taken from PixelOptions.
         */
        private static abstract class DecoderBase {
            protected final BitReader bitStream;
            protected final ChangeBuffer changeBuffer;
            private int decodingMode;
            private int decodingParam;

            protected DecoderBase(BitReader bitStream, ChangeBuffer changeBuffer, PixelOptions params) {
                this.bitStream = bitStream;
                this.changeBuffer = changeBuffer;
                if (params != null) {
                    this.decodingMode = params.getDecodingMode();
                    this.decodingParam = params.getDecodingParam();
                }
            }

            /**
             * Mode 2 fills up to the row after the current one with decodingParam; mode 1 asks the
             * reader for the next row it can find and fills up to that; any other mode, including
             * the default zero when no options were given, throws with the strip index and
             * details.
             */
            protected void reportError(String details) {
                if (this.decodingMode == 2) {
                    this.changeBuffer.fillUntilRow(this.changeBuffer.getRowIndex() + 1, this.decodingParam);
                } else if (this.decodingMode == 1) {
                    int nextRow = bitStream.findNextRow(this.changeBuffer.getRowIndex());
                    this.changeBuffer.fillUntilRow(nextRow, this.decodingParam);
                } else {
                    // fail mode.
                    throw new ImageDecodingException(StringHelper.concat(new String[]{"Cannot decode strip ",
                            IntFormatter.format(bitStream.getStripIndex()), ". Details: ", details}));
                }
            }
        }

        /**
         * Decodes 2D-coded rows against a reference row given as alternating run lengths.
         * changeIndex is the absolute column where reference entry refIndex begins, columnPos is
         * the column reached in the row being coded, and each decoded run is appended to the
         * ChangeBuffer.
         */
        private static class TwoDimRowDecoder extends DecoderBase {
            private final int width;
            private int[] refChanges;
            private int refIndex;
            private int changeIndex;
            private int columnPos;

            public TwoDimRowDecoder(ChangeBuffer changeBuffer, int width, BitReader bitStream, PixelOptions params) {
                super(bitStream, changeBuffer, params);
                this.width = width;
            }

            /**
             * Must be called at the start of each 2D row; passing null makes the next decode2D
             * report an error and end the row.
             */
            public void setReferenceChanges(int[] refChanges1) {
                this.refChanges = refChanges1;
                this.refIndex = 0;
                this.changeIndex = 0;
                this.columnPos = 0;
            }

            /**
             * Reads mode codes until columnPos reaches width; every error path sets columnPos to
             * width so the loop ends and the row counts as done.
             */
            public void decode2D() {
                CcittCode[] codesBuff = new CcittCode[width * 2];
                int codeIndex = 0;

                if (refChanges != null) {
                    // loop through the pixels in the row.
                    while (columnPos < width) {
                        // Seven bits are peeked and matched against the mode code table, and only
                        // the matched code's bit length is consumed.
                        PeekResult newCode = bitStream.peek(7, true).copy();
                        if (newCode.status != 0) {
                            // not enough data.
                            reportError(newCode.message);
                            columnPos = width;
                            break;
                        }

                        int bitPrefix = newCode.value;
                        CcittCode currentCode = CcittCode.find(CcittTables.getModeCodes(), bitPrefix);

                        // move read position of bit stream
                        bitStream.skip(currentCode.getBitLength() & 0xFF);

                        codesBuff[codeIndex++] = currentCode;

                        int w;
                        switch (currentCode.getType()) {
                            case 1:
                                // pass mode.
                                if (refIndex + 1 >= refChanges.length) {
                                    reportError("Cannot do pass. There is no more changes exist.");
                                    columnPos = width;
                                    break;
                                }
                                // With reference runs {3, 4, ...}, changeIndex 0 and columnPos 0,
                                // pass mode moves changeIndex to 7 and adds one run of 7 without
                                // toggling the colour.
                                changeIndex += refChanges[refIndex++];
                                changeIndex += refChanges[refIndex++];
                                w = changeIndex - columnPos;
                                changeBuffer.addRun(w);
                                columnPos += w;
                                break;

                            // Horizontal mode carries two runs, current colour first: colour 0
                            // peeks 12 bits for the first run and 13 for the second, otherwise the
                            // reverse, matching the table readHorizontalRuns picks after each
                            // toggle.
                            case 2:
                                // horizontal mode.
                                int col1 = 13;
                                int col2 = 12;
                                if (changeBuffer.getColor() == 0) {
                                    col1 = 12;
                                    col2 = 13;
                                }
                                if (this.readHorizontalRuns(col1)) {
                                    // Only when both runs decode are reference pairs ending at or
                                    // before columnPos stepped over, so the next vertical code
                                    // measures from a change right of the current position.
                                    if (readHorizontalRuns(col2)) {
                                        // skip changes within last black and white runs.
                                        while (refIndex < refChanges.length - 1) {
                                            if (changeIndex + refChanges[refIndex] > columnPos) {
                                                break;
                                            }
                                            changeIndex += refChanges[refIndex++];
                                            changeIndex += refChanges[refIndex++];
                                        }
                                    }
                                }
                                break;

                            case 3:
                                decodeVerticalMode(0);
                                break;
                            case 4:
                                decodeVerticalMode(currentCode.getRunLength());
                                break;
                            case 5:
                                decodeVerticalMode(-currentCode.getRunLength());
                                break;

                            // Type 12 ends the row by padding the remaining columns with one run
                            // of the current colour.
                            case 12:
                                // fill the rest of the row.
                                w = width - columnPos;
                                if (w > 0) {
                                    changeBuffer.addRun(w);
                                    columnPos += w;
                                }
                                break;
                            default:
                                // other codes are ignored.
                                break;
                        }
                    }
                } else {
                    // no reference changes from the previous row.
                    reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    columnPos = width;
                }
            }

            /**
             * Reads one horizontal-mode run: types 9 to 11 add to progress and types 7 and 8
             * finish it, adding progress plus their length to columnPos and the ChangeBuffer and
             * toggling the colour; a make-up of 64 followed by a terminating 3 adds one run of 67.
             * Returns false after reporting an error for a failed peek or an EOL code.
             */
            private boolean readHorizontalRuns(int bitCount) {
                int progress = 0;
                boolean success = true;
                boolean finished = false;
                int[] table = CcittTables.getWhiteCodes();
                if (changeBuffer.getColor() == 1) {
                    table = CcittTables.getBlackCodes();
                }

                while (finished == false) {
                    PeekResult newCode = bitStream.peek(bitCount, true).copy();

                    int bitPrefix = newCode.value;
                    int status = newCode.status;
                    if (bitPrefix <= 0 || status != 0) {
                        // not enough data.
                        reportError(newCode.message);
                        columnPos = width;
                        success = false;
                        finished = true;
                        continue;
                    }

                    // decode current code
                    CcittCode currentCode = CcittCode.find(table, bitPrefix);

                    // move read position of bit stream
                    bitStream.skip(currentCode.getBitLength() & 0xFF);

                    int pixelCount;
                    switch (currentCode.getType()) {
                        case 7:
                        case 8:
                            pixelCount = progress + currentCode.getRunLength();
                            columnPos += pixelCount;
                            changeBuffer.addRun(pixelCount);
                            changeBuffer.toggleColor();
                            finished = true;
                            break;

                        case 9:
                        case 10:
                        case 11:
                            progress += currentCode.getRunLength();
                            break;

                        case 0:
                        case 12:
                            // EOL
                            reportError("EOL has been found");
                            columnPos = width;
                            success = false;
                            finished = true;
                            break;

                        default:
                            break;
                    }
                }

                return success;
            }

            /**
             * Finds the first reference change right of columnPos, adds a run ending at that
             * change plus offset and toggles the colour. Example with reference runs {5, 3, 92, 0}
             * and width 100: from column 0, V0 gives refPos 5, a run of 5 and changeIndex 5; the
             * next V0 gives refPos 8, a run of 3, columnPos 8 and changeIndex 8.
             */
            private void decodeVerticalMode(int offset) {
                int refPos = changeIndex;

                // skip reference position by 1.
                if (refIndex < refChanges.length) {
                    refPos += refChanges[refIndex];

                    // pass until we get position ahead of current position.
                    int rii = 1;
                    // At the start of a row the first reference change is used as is, unless the
                    // offset would move it left of column 0.
                    if (columnPos > 0 || refPos + offset < 0) {
                        while (true) {
                            // rii walks the array in pairs without changing refIndex; the loop
                            // stops when refPos and refPos plus offset both lie right of
                            // columnPos, or when no full pair is left.
                            if (refIndex + rii + 1 >= refChanges.length) {
                                break;
                            }
                            if (refPos > columnPos) {
                                if (refPos + offset > columnPos) {
                                    break;
                                }
                            }
                            refPos += refChanges[refIndex + rii++];
                            refPos += refChanges[refIndex + rii++];
                        }
                    }
                }

                int finalPos = refPos + offset;
                int w = finalPos - columnPos;
                // A zero or negative run is accepted only while refIndex is 0.
                if (w > 0 || refIndex <= 0) {
                    changeBuffer.addRun(w);
                    changeBuffer.toggleColor();
                    columnPos = finalPos;

                    // If the tracked reference start now lies beyond the new position, one run
                    // length is taken back; otherwise it advances by one run and then by whole
                    // pairs ending at or before columnPos.
                    if (changeIndex > columnPos) {
                        // check if there are previous changes
                        if (refIndex == 0) {
                            reportError("Cannot adjust reference position backwards. No more changes exist.");
                            columnPos = width;
                        } else {
                            changeIndex -= refChanges[--refIndex];
                        }
                    } else if (refIndex < refChanges.length) {
                        changeIndex += refChanges[refIndex++];

                        // check for next changes
                        while (changeIndex < width) {
                            if (refIndex < refChanges.length - 1) {
                                if (changeIndex + refChanges[refIndex] <= columnPos) {
                                    changeIndex += refChanges[refIndex++];
                                    changeIndex += refChanges[refIndex++];
                                    continue;
                                }
                            }
                            break;
                        }
                    }
                } else {
                    reportError("Vertical code is incorrect.");
                    columnPos = width;
                }
            }
        }

        /**
         * Shared 1D run decoding for the RLE and Group 3 decoders: codedPos counts columns coded
         * in the current row and pendingRun holds make-up lengths waiting for their terminating
         * code.
         */
        private abstract static class MixedRowDecoder extends RowDecoder {
            private final int width;
            private int pendingRun;
            private int codedPos;

            protected MixedRowDecoder(int width, BitReader bitStream, ChangeBuffer changeBuffer, PixelOptions params, Rectangle2 frame) {
                super(bitStream, changeBuffer, params, frame.copy());
                this.width = width;
            }

            /**
             * Decodes alternating runs until codedPos reaches width, matching white codes on a
             * 12-bit peek and black codes on 13 bits. Status 2 reports an error and leaves the row
             * unpadded; another nonzero status is matched as CcittCode.invalid(). Example: width
             * 10 with a white terminating 4 then a black terminating 6 leaves codedPos 10 and
             * needs no padding.
             */
            protected void decodeRunRow() {
                if (changeBuffer.isAtRowStart()) {
                    // reset to beginning of line.
                    codedPos = 0;
                }

                boolean parsing = true;
                boolean skipParse = false;

                // get white/black color code.
                int col = changeBuffer.getColor();
                while (codedPos < width) {
                    if (parsing) {
                        int bitCount = 13;
                        int[] table = CcittTables.getBlackCodes();
                        if (col == 0) {
                            table = CcittTables.getWhiteCodes();
                            bitCount = 12;
                        }

                        PeekResult newCode = bitStream.peek(bitCount, true).copy();

                        int status = newCode.status;
                        if (status == 2) {
                            // not enough data.
                            reportError(newCode.message);
                            skipParse = true;
                            codedPos = width;
                            break;
                        }

                        CcittCode currentCode;
                        if (status == 0) {
                            currentCode = CcittCode.find(table, newCode.value);
                        } else {
                            currentCode = CcittCode.invalid();
                        }

                        // skip the bits we have used.
                        bitStream.skip(currentCode.getBitLength() & 0xFF);

                        // parse actual color code.
                        int actualRun;
                        switch (currentCode.getType()) {
                            // Type 12 stops parsing, and the rest of the row is padded below.
                            case 12:
                                parsing = false;
                                break;

                            case 7:
                            case 8:
                                actualRun = (currentCode.getRunLength() + pendingRun);

                                // increment by actual run.
                                codedPos += actualRun;
                                pendingRun = 0;

                                // add actual run.
                                changeBuffer.addRun(actualRun);
                                changeBuffer.toggleColor();

                                // toggle color.
                                col = changeBuffer.getColor();
                                break;

                            case 9:
                            case 10:
                            case 11:
                                pendingRun += currentCode.getRunLength();
                                break;

                            default:
                                break;
                        }
                    } else {
                        break;
                    }
                }

                // Uncoded columns are added as one run of the current colour without a toggle;
                // this is skipped after a data shortage because reportError has already handled
                // the row.
                if (skipParse != true) {
                    // count white space until line end.
                    int w = width - codedPos;
                    if (w > 0) {
                        changeBuffer.addRun(w);
                    }
                }
            }
        }

        /**
         * RLE decoding: rows carry no EOL codes, and the reader is aligned to the next byte after
         * each completed row, as TIFF compression 2 starts every row on a byte boundary.
         */
        private static class RunLengthDecoder extends MixedRowDecoder {
            public RunLengthDecoder(int width, BitReader bitStream, ChangeBuffer changeBuffer, PixelOptions params, Rectangle2 frame) {
                super(width, bitStream, changeBuffer, params, frame.copy());
            }

            @Override
            protected void decodeRows() {
                while (changeBuffer.hasMoreRows()) {
                    if (changeBuffer.isRowComplete()) {
                        changeBuffer.nextRow();
                        this.trySkipFill();

                        bitStream.alignToByte();
                    }

                    this.decodeRunRow();
                }
            }
        }
    }
}
