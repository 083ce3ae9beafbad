/*
 * Decodes CCITT fax compressed TIFF strips (compression values 2, 3 and 4) into int pixel buffers
 * and hands them to an IntPixelSink. decode builds a StripProcessor, which opens one FaxReader and
 * one RunLineDecoder for the requested region and picks a row decoder from the compression value
 * and T4 options. For each part of the region, the row decoder fills a buffer row by row from the
 * reader's bits, and a RegionWriter copies it out to the sink. All row decoders share the reader
 * and line decoder, and each routes decoding errors through the Cell-configured policy in
 * DecoderBase, which fills lines with a value or throws.
 */
package com.belvovio.metadata.internal.mime.imaging.core.internal.decoders;

import com.belvovio.metadata.internal.mime.imaging.core.internal.codes.CodeTables;
import com.belvovio.metadata.internal.mime.imaging.core.internal.constants.TiffCompression;
import com.belvovio.metadata.internal.mime.imaging.core.internal.decoding.StripDecoder;
import com.belvovio.metadata.internal.mime.imaging.core.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.e.internal.fax.FaxReader;
import com.belvovio.metadata.internal.c.a.e.internal.fax.ModeCode;
import com.belvovio.metadata.internal.c.a.e.internal.fax.ReadResult;
import com.belvovio.metadata.internal.c.a.e.internal.fax.RunLineDecoder;
import com.belvovio.metadata.internal.mime.imaging.core.internal.io.StreamContainer;
import com.belvovio.metadata.internal.mime.imaging.core.internal.memcache.BlockReader;
import com.belvovio.metadata.internal.mime.imaging.core.internal.memcache.Cell;
import com.belvovio.metadata.internal.mime.imaging.core.internal.memcache.ImageDataOptions;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.mime.imaging.core.internal.memcache.Vector3;
import com.belvovio.metadata.internal.mime.imaging.core.internal.options.TiffOptions;
import com.belvovio.metadata.internal.mime.imaging.core.internal.pixels.FrameWriter;
import com.belvovio.metadata.internal.mime.imaging.core.internal.pixels.IntPixelSink;
import com.belvovio.metadata.internal.mime.imaging.core.internal.text.IntegerText;
import com.belvovio.metadata.internal.mime.imaging.core.internal.text.TextJoiner;
import com.belvovio.metadata.internal.mime.imaging.core.system.EnumNames;
import com.belvovio.metadata.internal.mime.imaging.core.system.exceptions.LimitExceededException;

/**
 * Holds only the error-handling Cell; the options, dimensions and strip layout come from
 * StripDecoder.
 */
public class CcittFaxDecoder extends StripDecoder {
    /**
     * May be null, in which case DecoderBase keeps mode 0, so any decoding error throws.
     */
    private final Cell cell;

    public CcittFaxDecoder(TiffOptions options, int width, int height, Cell cell) {
        super(options, width, height);
        this.cell = cell;
    }

    /**
     * A value of zero or less turns the per-part pixel limit in StripProcessor.process off.
     */
    public static int getMaxPixels() {
        return maxPixels;
    }


    /**
     * Both the processor and the iteration get their own clones of the region, so neither one
     * changes the caller's rectangle.
     */
    @Override
    public void decode(StreamContainer stream, Rectangle2 region, IntPixelSink sink) {
        StripProcessor processor = new StripProcessor(
                this, stream, sink, region.cloneRect());
        Vector3.forEachPart(region.cloneRect(),
                processor);
    }

    // Selects the row decoder for the compression and decodes each part of the region
    private static class StripProcessor implements FrameWriter {
        private final IntPixelSink sink;
        /**
         * Chosen once in the constructor and reused for every part, so its reader position and
         * line state carry over from one part to the next.
         */
        private final RowDecoder rowDecoder;

        public StripProcessor(CcittFaxDecoder decoder, StreamContainer stream, IntPixelSink sink, Rectangle2 region) {
            this.sink = sink;
            long[] stripOffsets = decoder.getOptions().getStripOffsets();
            int fillOrder = decoder.getFillOrder();
            FaxReader reader = new FaxReader(stream.getStream(),
                    decoder.getOptions(), decoder.getHeight(), stripOffsets.length, fillOrder);
            // The returned start row is handed to RunLineDecoder, so line counting starts where
            // the reader was actually positioned, not at region Y.
            int startRow = reader.seekToRow(region.getY());
            // The last argument is true when the TIFF photometric value is 0, which is WhiteIsZero
            // in TIFF.
            RunLineDecoder runs = new RunLineDecoder(region.cloneRect(),
                    decoder.getWidth(), startRow, decoder.getOptions().getPhotometric() == 0);
            Cell cell = decoder.cell;
            // Values follow TIFF: 2 is modified Huffman with no EOL codes, 3 is T4 (Group 3) and 4
            // is T6 (Group 4); any other value throws.
            switch (decoder.getCompression()) {
                case 2:
                    rowDecoder = new HuffmanDecoder(decoder.getWidth(), reader, runs, cell, region.cloneRect());
                    break;
                case 3:
                    {
                        long t4Options = decoder.getOptions().getT4Options();
                        // T4Options bit 1 is uncompressed mode and is rejected here; bit 0 selects
                        // the mixed 1D/2D Group 3 decoder, otherwise every row is 1D.
                        if ((t4Options & 2L) == 2L) {
                            throw new ImageFormatException("Uncompressed mode is not supported for CcittFax3.");
                        }
                        if ((t4Options & 1L) == 1L) {
                            rowDecoder = new Group3TwoDimDecoder(decoder.getWidth(), reader, runs, cell, region.cloneRect());
                            break;
                        }
                        rowDecoder = new Group3OneDimDecoder(decoder.getWidth(), reader, runs, cell, region.cloneRect());
                        break;
                    }
                case 4:
                    rowDecoder = new Group4Decoder(decoder.getWidth(), reader, runs, cell, region.cloneRect());
                    break;
                default:
                    throw new ImageFormatException(TextJoiner.concat(new String[]{"The compression ",
                            EnumNames.getName(TiffCompression.class,
                            decoder.getCompression()), " is not supported"}));
            }
        }

        @Override
        public void process(Rectangle2 region) {
            int pixelCount = region.getWidth() * region.getHeight();
            // Checked before decoding so that an oversized part never allocates its width times
            // height buffer.
            if (CcittFaxDecoder.getMaxPixels() > 0 && pixelCount > CcittFaxDecoder.getMaxPixels()) {
                throw new LimitExceededException();
            }
            // The buffer covers the whole part, laid out row by row with the part's width as
            // stride.
            int[] pixels = rowDecoder.decode(region.cloneRect());
            RegionWriter writer = new RegionWriter(pixels, sink, region.cloneRect());
            Vector3.forEachPart(region.cloneRect(), writer);
        }
    }

    /**
     * Decodes one 2D coded row against a reference row, where the reference is held as alternating
     * run lengths (changes) and refPos is the running sum of the runs consumed so far, so it marks
     * a changing element of the reference line.
     */
    private static class TwoDimRowDecoder extends DecoderBase {
        private final int width;
        /**
         * Column reached in the current row; every error path sets it to width so the loop in
         * decodeTwoDimRow stops.
         */
        private int codingPos;
        private int[] changes;
        /**
         * Index of the next unused change; pairs of changes are consumed together so the colour at
         * refPos stays in step.
         */
        private int changeIndex;
        private int refPos;

        public TwoDimRowDecoder(RunLineDecoder runs, int width, FaxReader reader, Cell cell) {
            super(reader, runs, cell);
            this.width = width;
        }

        /**
         * Must be called before each row; a null array makes the next decodeTwoDimRow report
         * missing reference changes.
         */
        public void reset(int[] changes) {
            this.changes = changes;
            changeIndex = 0;
            refPos = 0;
            codingPos = 0;
        }


        public void decodeTwoDimRow() {
            // Codes are collected here but never read back within this class.
            ModeCode[] buffer = new ModeCode[width * 2];
            int bufferIndex = 0;

            if (changes == null) {
                handleError("Cannot perform 2d decoding. Missing changes from previous row.");
                codingPos = width;
                return;
            }

            while (codingPos < width) {
                // Seven bits are enough for the longest mode code; only the matched code's length,
                // its level, is then skipped.
                ReadResult result = reader.readBits(7, true).copy();
                if (result.status != 0) {
                    handleError(result.message);
                    codingPos = width;
                    return;
                }

                int bits = result.value;
                ModeCode code = ModeCode.fromArray(
                        CodeTables.getModeCodes(),
                        bits
                );

                reader.skipBits(code.getLevel() & 0xff);

                // store code
                buffer[bufferIndex++] = code;

                switch (code.getType()) {
                    case 1: {
                        // pass mode
                        if (changeIndex + 1 >= changes.length) {
                            handleError("Cannot do pass. There is no more changes exist.");
                            codingPos = width;
                        } else {
                            // take two changes
                            refPos += changes[changeIndex++];
                            refPos += changes[changeIndex++];

                            // Pass mode moves to the end of the next reference pair without a
                            // colour switch, e.g. changes {3, 4}, refPos 0, codingPos 0 gives
                            // refPos 7 and a run of 7.
                            int run = refPos - codingPos;
                            lineDecoder.advance(run);
                            codingPos += run;
                        }
                    }
                    break;
                    case 2: {
                        // horizontal mode: the first run uses the code length of the current color
                        int colorRun1 = 13;
                        int colorRun2 = 12;

                        // A white current colour (0) reads its first run with 12 bits and the
                        // following black run with 13.
                        if (lineDecoder.getColor() == 0) {
                            colorRun1 = 12;
                            colorRun2 = 13;
                        }

                        boolean good = decodeHorizontal(colorRun1) && decodeHorizontal(colorRun2);

                        if (good) {
                            // After the two runs, reference pairs that end at or before the new
                            // coding position are skipped so the next code is measured from a
                            // reference change to its right.
                            while (changeIndex < changes.length - 1
                                    && refPos + changes[changeIndex] <= codingPos) {
                                refPos += changes[changeIndex++];
                                refPos += changes[changeIndex++];
                            }
                        }
                    }
                    break;
                    case 3:
                        decodeVertical(0);
                        break;
                    case 4:
                        decodeVertical(code.getCount());
                        break;
                    case 5:
                        decodeVertical(-code.getCount());
                        break;
                    // Type 12 fills the rest of the row in the current colour and ends the row.
                    case 12: {
                        // just fill line with one color
                        int run = width - codingPos;
                        if (run > 0) {
                            lineDecoder.advance(run);
                            codingPos += run;
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Reads make-up codes until a terminating code, then advances by the summed run and
         * switches colour; returns false on a read error or an EOL, after handleError has run.
         */
        private boolean decodeHorizontal(int colorBits) {
            int            totalRun = 0;
            int[]        table = CodeTables.getWhiteCodes();
            // Colour 1 uses the black table; any other colour uses the white one.
            if (lineDecoder.getColor() == 1) {
                table =
                        CodeTables.getBlackCodes();
            }

            boolean done = false;
            boolean good = true;
            while (!done) {
                ReadResult readResult = reader.readBits(colorBits, true).copy();
                int bits = readResult.value;
                int status = readResult.status;

                // A zero bit pattern is treated like a failed read, so handleError runs with the
                // read's message.
                if (bits > 0 && status == 0) {
                    ModeCode code = ModeCode.fromArray(table, bits);
                    reader.skipBits(code.getLevel() & 0xff);

                    switch (code.getType()) {
                        case 7:
                        case 8:
                            // terminating code
                            totalRun += code.getCount();
                            // add the run and switch color
                            lineDecoder.advance(totalRun);
                            lineDecoder.switchColor();

                            codingPos += totalRun;
                            done = true;
                            break;
                        case 9:
                        case 10:
                        case 11:
                            // Make-up code types only add to the run; the loop keeps reading until
                            // a terminating code arrives.
                            totalRun += code.getCount();
                            break;

                        case 0:
                        case 12:
                            // exit processing - leave all bits as is
                            handleError("EOL has been found");
                            codingPos = width;
                            good = false;
                            done = true;
                            break;
                    }
                } else {
                    handleError(readResult.message);
                    codingPos = width;
                    good = false;
                    done = true;
                }
            }

            return good;
        }

        /**
         * Vertical mode places the next change offset columns from a reference changing element,
         * then switches colour; offset is 0, +count or -count.
         */
        private void decodeVertical(int offset) {
            // look ahead, without moving the change index, for a changing element right of the coding position
            int position = refPos;
            // With all changes consumed the candidate stays at refPos.
            if (changeIndex < changes.length) {
                position += changes[changeIndex];
            }

            int step = 1;
            // On the first code of a row with a candidate to the right, the candidate is taken as
            // is; otherwise it moves forward by whole pairs until it lies to the right of the
            // coding position both before and after the offset.
            if (codingPos > 0 || position + offset < 0) {
                while ((changeIndex + step + 1 < changes.length)
                        && ((position <= codingPos) || (position + offset <= codingPos))) {
                    position += changes[changeIndex + step++];
                    position += changes[changeIndex + step++];
                }
            }

            // Example: refPos 0, changes {5, 3}, codingPos 0 and offset 1 give position 6 and a
            // run of 6, then refPos moves to 5 with changeIndex 1.
            position += offset;
            int run = position - codingPos;
            // A non-positive run is accepted only while no change has been consumed; a zero run at
            // the start of a row is passed to advance as is.
            if (run <= 0 && changeIndex > 0) {
                handleError("Vertical code is incorrect.");
                codingPos = width;
            } else {
                lineDecoder.advance(run);
                lineDecoder.switchColor();
                codingPos = position;

                // now update reference position
                if (refPos > codingPos) // go backward
                {
                    // go back
                    if (changeIndex == 0) {
                        // A reference position beyond the coding position steps back one change so
                        // it does not run ahead of the current row.
                        handleError("Cannot adjust reference position backwards. No more changes exist.");
                        codingPos = width;
                    } else {
                        refPos -= changes[--changeIndex];
                    }
                } else {
                    // go forward
                    if (changeIndex < changes.length) {
                        // skip one change
                        refPos += changes[changeIndex++];

                        // skip forward to the beginning of the current run
                        while (refPos < width && changeIndex < changes.length - 1
                                && refPos + changes[changeIndex] <= codingPos) {
                            // Pairs are skipped only while the reference stays inside the row and
                            // the pair ends at or before the coding position.
                            refPos += changes[changeIndex++];
                            refPos += changes[changeIndex++];
                        }
                    }
                }
            }
        }
    }
    /**
     * Decodes a whole region part into a new buffer through the subclass's decodeRows, which keeps
     * calling until the line decoder has no more lines.
     */
    private abstract static class RowDecoder extends DecoderBase {
        private final int left;
        private boolean sameLeft;

        protected RowDecoder(FaxReader reader, RunLineDecoder runs, Cell cell, Rectangle2 region) {
            super(reader, runs, cell);
            this.left = region.getLeft();
        }

        public int[] decode(Rectangle2 region) {
            int[] buffer = new int[region.getWidth() * region.getHeight()];
            // sameLeft is true only when the part starts at the column the decoder was built for;
            // skipEolIfAligned uses it.
            sameLeft = left == region.getLeft();
            lineDecoder.start(buffer, region.cloneRect());
            decodeRows();
            return buffer;
        }

        /**
         * Skips to just past the next EOL: first until 11 zero bits are next, then over zero
         * bytes, then over zero bits and the closing 1 bit.
         */
        protected static BlockReader findEol(FaxReader reader) {
            BlockReader result = new BlockReader();
            result.success = true;

            // find eol
            int invalidCode = 0;
            // Slides forward one bit at a time, so any number of fill or garbage bits before the
            // EOL are passed over.
            while (true) {
                ReadResult readResult = reader.readBits(11, false).copy();
                // Status 2 is the only result reported as a failure; any other nonzero status
                // stops the search but still returns success.
                if (readResult.status == 2) {
                    invalidCode = 1;
                    result.message = readResult.message;
                    result.success = false;
                    break;
                } else if (readResult.status != 0) {
                    invalidCode = 2;
                    break;
                }
                if (reader.peekBits(11) == 0) {
                    break;
                }
                reader.skipBits(1);
            }

            if (invalidCode == 0) {
                while (true) {
                    ReadResult readResult = reader.readBits(8, false).copy();
                    if (readResult.status == 2) {
                        invalidCode = 1;
                        result.message = readResult.message;
                        result.success = false;
                        break;
                    } else if (readResult.status != 0) {
                        invalidCode = 2;
                        break;
                    }
                    if (reader.peekBits(8) != 0) {
                        break;
                    }
                    reader.skipBits(8);
                }

                if (invalidCode == 0) {
                    // This loop has no status check and relies on a 1 bit following the zeros.
                    while (reader.peekBits(1) == 0) {
                        reader.skipBits(1);
                    }

                    // now read final 1 bit
                    reader.skipBits(1);
                }
            }

            return result;
        }

        protected abstract void decodeRows();

        /**
         * At the first line of a strip, with the part starting at the decoder's left column, the
         * reader is repositioned to that row and true is returned; callers then drop any 2D
         * reference row.
         */
        protected boolean skipEolIfAligned() {
            boolean aligned = false;
            if (sameLeft && reader.getStripStartRow() == lineDecoder.getCurrentLine()) {
                int position = lineDecoder.getCurrentLine();
                reader.seekToRow(position);
                aligned = true;
            }
            return aligned;
        }
    }

    /**
     * Holds the reader and line decoder shared by all row decoders of one processor, and the error
     * policy taken from the Cell.
     */
    private abstract static class DecoderBase {
        protected final FaxReader reader;
        protected final RunLineDecoder lineDecoder;
        private int mode;
        private int param;

        protected DecoderBase(FaxReader reader, RunLineDecoder lineDecoder, Cell cell) {
            this.reader = reader;
            this.lineDecoder = lineDecoder;
            // Without a Cell, mode and fill value stay 0, so handleError throws.
            if (cell != null) {
                mode = cell.getMode();
                param = cell.getFillValue();
            }
        }

        /**
         * Mode 2 fills the current line with the fill value and goes on, mode 1 fills up to the
         * next line the reader can find, and any other mode throws with the strip index.
         */
        protected void handleError(String message) {
            if (mode == 2) {
                // skip one line
                lineDecoder.fillTo(lineDecoder.getCurrentLine() + 1, param);
            } else if (mode == 1) {
                int position = reader.findNextLine(lineDecoder.getCurrentLine());
                lineDecoder.fillTo(position, param);
            } else {
                throw new ImageFormatException(
                        TextJoiner.concat(new String[]{
                                "Cannot decode strip ", IntegerText.format(reader.getStripIndex()), ". Details: ",
                                message}));
            }
        }
    }
    private static class RegionWriter implements FrameWriter {
        private final IntPixelSink sink;
        private final int[] pixels;
        /**
         * Copy of the part's rectangle, so later changes to the caller's rectangle do not affect
         * offsets into pixels.
         */
        private final Rectangle2 bounds = new Rectangle2();

        public RegionWriter(int[] pixels, IntPixelSink sink, Rectangle2 stripRegion) {
            this.sink = sink;
            this.pixels = pixels;
            stripRegion.copyTo(this.bounds);
        }

        @Override
        public void process(Rectangle2 region) {
            // When the sub-region is the whole part, the buffer is passed through with no copy.
            if (Rectangle2.areEqual(region,
                    bounds)) {
                sink.writePixels(
                        region.cloneRect(), pixels, region.getLocation().clonePoint(), new ImageDataOptions(
                                region.getRight(),
                                region.getBottom()));
            } else {
                int width = region.getWidth();
                int height = region.getHeight();
                int[] newPixels = new int[width * height];

                // Offsets are relative to the part's buffer, whose stride is the part width; e.g.
                // bounds top 10 and width 100 with region top 12 and left offset 5 start at 2 *
                // 100 + 5 = 205.
                int row = region.getTop() - bounds.getTop();
                int stride = bounds.getWidth();
                // Full-width rows are contiguous, so one copy is enough; narrower regions are
                // copied one row at a time.
                if (region.getLeft() == bounds.getLeft() && region.getRight() == bounds.getRight()) {
                    // start from first pixel
                    int offset = row * stride;
                    System.arraycopy(pixels, offset, newPixels, 0, newPixels.length);
                } else {
                    int col = region.getLeft() - bounds.getLeft();
                    for (int y = 0; y < height; y++) {
                        int offset = (row++) * stride + col;
                        System.arraycopy(pixels, offset, newPixels, y * width, width);
                    }
                }
                sink.writePixels(
                        region.cloneRect(), newPixels, region.getLocation().clonePoint(), new ImageDataOptions(
                                region.getRight(),
                                region.getBottom()));
            }
        }
    }
    /**
     * Modified Huffman (compression 2): rows have no EOL codes and each row after the first starts
     * on a byte boundary.
     */
    private static class HuffmanDecoder extends OneDimRowDecoder {
        public HuffmanDecoder(int columns, FaxReader reader, RunLineDecoder runs, Cell cell, Rectangle2 region) {
            super(columns, reader, runs, cell, region.cloneRect());
        }

        @Override
        protected void decodeRows() {
            while (lineDecoder.hasMoreLines()) {
                if (lineDecoder.isLineFinished()) {
                    // line has just been finished

                    // go to the next strip
                    lineDecoder.nextLine();

                    // The return value is ignored because this decoder keeps no reference row.
                    skipEolIfAligned();

                    // now byte align reader
                    reader.alignByte();
                }

                decodeOneDimRow();
            }
        }

    }
    /**
     * Group 3 with every row 1D coded: each row must be preceded by an EOL, found with findEol.
     */
    private static class Group3OneDimDecoder extends OneDimRowDecoder {
        public Group3OneDimDecoder(int columns, FaxReader reader, RunLineDecoder runs, Cell cell, Rectangle2 region) {
            super(columns, reader, runs, cell, region.cloneRect());
        }

        @Override
        protected void decodeRows() {
            while (lineDecoder.hasMoreLines()) {
                if (lineDecoder.isLineFinished()) {

                    // go to the next strip
                    lineDecoder.nextLine();

                    // skip current EOL if it is aligned
                    skipEolIfAligned();
                }

                if (lineDecoder.isRowStart()) {
                    // On failure handleError either fills lines and the loop goes on, or throws.
                    BlockReader readResult = findEol(reader).cloneResult();
                    if (!readResult.success) {
                        handleError(readResult.message);
                        continue;
                    }
                }

                decodeOneDimRow();
            }
        }
    }
    /**
     * Group 3 with 2D coding: after each EOL one tag bit picks 1D decoding or 2D decoding against
     * the previous row.
     */
    private static class Group3TwoDimDecoder extends OneDimRowDecoder {
        private final TwoDimRowDecoder twoDim;
        private boolean oneDim;
        /**
         * Run changes of the last finished row, kept as the reference for a following 2D row.
         */
        private int[] refRuns;

        public Group3TwoDimDecoder(int columns, FaxReader reader, RunLineDecoder runs, Cell cell, Rectangle2 region) {
            super(columns, reader, runs, cell, region.cloneRect());
            this.twoDim = new TwoDimRowDecoder(runs, columns, reader, cell);
        }

        @Override
        protected final void decodeRows() {
            while (lineDecoder.hasMoreLines()) {
                if (lineDecoder.isLineFinished()) {
                    // line has just been finished

                    // save current runs
                    refRuns = lineDecoder.getChanges();

                    // go to the next strip
                    lineDecoder.nextLine();

                    // skip current EOL if it is aligned
                    if (skipEolIfAligned()) {
                        // At a strip start there is no usable reference, so a 2D tagged row there
                        // reports missing changes through handleError.
                        refRuns = null;
                    }
                }

                if (lineDecoder.isRowStart()) {
                    BlockReader blockReader = findEol(reader).cloneResult();
                    if (!blockReader.success) {
                        handleError(blockReader.message);
                        continue;
                    }

                    // next bit defines whether row is 1D or 2D
                    ReadResult res = reader.readBits(1, true).copy();
                    if (res.status != 0) {
                        handleError(blockReader.message);
                        continue;
                    }

                    // A nonzero tag bit marks a 1D row; the choice holds until the next row start,
                    // so a row split over calls keeps its mode.
                    oneDim = res.value != 0;
                    reader.skipBits(1);

                    // were runs saved?
                    if (!oneDim) {
                        twoDim.reset(refRuns);
                    }
                }

                if (oneDim) {
                    decodeOneDimRow();
                } else {
                    twoDim.decodeTwoDimRow();
                }
            }
        }
    }
    /**
     * Group 4 (T6): every row is 2D coded with no EOLs, each against the previous row.
     */
    private static class Group4Decoder extends RowDecoder {
        private final TwoDimRowDecoder twoDim;
        private final int columns;

        public Group4Decoder(int columns, FaxReader reader, RunLineDecoder runs, Cell cell, Rectangle2 region) {
            super(reader, runs, cell, region.cloneRect());
            this.twoDim = new TwoDimRowDecoder(runs, columns, reader, cell);
            //first reference runs are the same as imaginary white line before the image
            int[] refRuns = new int[]{columns, 0};
            // An all-white line of columns width gives the first row its reference.
            twoDim.reset(refRuns);
            this.columns = columns;
        }

        @Override
        protected void decodeRows() {
            while (lineDecoder.hasMoreLines()) {
                if (lineDecoder.isLineFinished()) {
                    // line has just been finished
                    int[] refRuns = lineDecoder.getChanges();

                    // go to the next strip
                    lineDecoder.nextLine();

                    // skip current EOL if it is aligned
                    if (skipEolIfAligned()) {
                        // At a strip start the reference falls back to the imaginary white line,
                        // since rows of different strips are not coded against each other.
                        refRuns = new int[]{columns, 0};
                    }

                    twoDim.reset(refRuns);
                }

                twoDim.decodeTwoDimRow();
            }
        }
    }
/**
 * Shared 1D run-length row decoding for the modified Huffman and Group 3 decoders.
 */
private abstract static class OneDimRowDecoder extends RowDecoder {
        private final int columns;
        /**
         * Sum of make-up codes still waiting for their terminating code; kept in a field so a run
         * can span calls.
         */
        private int pendingRun;
        /**
         * Columns coded so far in the current row; reset only at row start, so a row can be
         * continued over more than one call.
         */
        private int codedColumns;

        protected OneDimRowDecoder(int columns, FaxReader reader, RunLineDecoder runs, Cell cell, Rectangle2 region) {
            super(reader, runs, cell, region.cloneRect());
            this.columns = columns;
        }

        protected void decodeOneDimRow() {
            // begin row
            if (lineDecoder.isRowStart()) {
                codedColumns = 0;
            }

            boolean canDecodeRLE = true;
            boolean continueRun = true;
            int colorRun = lineDecoder.getColor();
            while (codedColumns < columns && continueRun) {
                // black codes are up to 13 bits long
                int colorCodeLength = 13;
                // select decoding table for black color
                int[] decodingTable = CodeTables.getBlackCodes();
                if (colorRun == 0) {
                    // select decoding table for white color
                    decodingTable = CodeTables.getWhiteCodes();

                    // white codes are up to 12 bits long
                    colorCodeLength = 12;
                }

                // Black codes are read with 13 bits and white with 12; only the matched code's
                // length is consumed.
                ReadResult readResult = reader.readBits(colorCodeLength, true).copy();
                if (readResult.status == 2) {
                    handleError(readResult.message);
                    codedColumns = columns;
                    canDecodeRLE = false;
                    break;
                }

                ModeCode code;
                if (readResult.status == 0) {
                    code = ModeCode.fromArray(decodingTable, readResult.value);
                } else {
                    // Statuses other than 0 and 2 fall back to a default code rather than stopping
                    // the row.
                    code = ModeCode.createDefault();
                }

                reader.skipBits(code.getLevel() & 0xff);

                switch (code.getType()) {
                    case 9:
                    case 10:
                    case 11:
                        pendingRun += code.getCount();
                        break;

                    case 12:
                        // we finished decoding the row
                        continueRun = false;
                        break;

                    case 7:
                    case 8:
                        // A terminating code ends a run: e.g. make-up 64 plus terminating 5
                        // advances 69 columns and flips the colour.
                        int run = pendingRun + code.getCount();
                        codedColumns += run;
                        pendingRun = 0;

                        // add runs
                        lineDecoder.advance(run);
                        lineDecoder.switchColor();

                        colorRun = lineDecoder.getColor();
                        break;
                }
            }

            if (canDecodeRLE) {
                // fill what is left in the row
                int run = columns - codedColumns;
                // Columns left after an end-of-row code or an early stop are filled in the current
                // colour without a switch.
                if (run > 0) {
                    lineDecoder.advance(run);
                }
            }
        }
    }
    /**
     * Pixel limit read by getMaxPixels; nothing in this class assigns it.
     */
    private static int                maxPixels;
}
