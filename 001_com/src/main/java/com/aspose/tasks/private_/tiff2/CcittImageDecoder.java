/*
 * Decodes CCITT-coded bi-level TIFF data (compression 2, 3 with its T4Options, or 4) into arrays
 * of pixel values and writes them to an output sink. decode picks a tile-buffered or a plain
 * decoder and hands it to Dispatcher with the requested bounds. The plain decoder's constructor
 * positions a StripDecoder at the rectangle's top row, builds a LengthTracker that collects row
 * runs, and picks a row decoder by compression code. Each row decoder reads codes from the bit
 * stream and appends runs to the tracker. On bad input, recovery follows the DecodeContext's
 * recovery mode, and SubRegionWriter copies any sub-rectangle of the decoded block to the sink.
 */
package com.aspose.tasks.private_.tiff2;

import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.ImageSizeLimitException;
import com.aspose.tasks.private_.ccitt.CodeTables;
import com.aspose.tasks.private_.imaging.codec.DecodeContext;
import com.aspose.tasks.private_.imaging.codec.Dispatcher;
import com.aspose.tasks.private_.codec.SyncResult;
import com.aspose.tasks.private_.convert.EnumHelper;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.enums.TiffCompression;
import com.aspose.tasks.private_.errors.ImageException2;
import com.aspose.tasks.private_.exif.ExifBlock;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.lzw2.CodeEntry;
import com.aspose.tasks.private_.lzw2.LengthTracker;
import com.aspose.tasks.private_.lzw2.ReadResult;
import com.aspose.tasks.private_.lzw2.StripDecoder;
import com.aspose.tasks.private_.pixels.Lengthable;
import com.aspose.tasks.private_.pixels.ScanlineDecoder;
import com.aspose.tasks.private_.tiff.color.TiffStripReader;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.tiles.TileVisitor;
import com.aspose.tasks.private_.tiles.TileWalker;

public class CcittImageDecoder extends TiffStripReader // Group 3/4 bi-level image
{
    /**
     * Pixel-area cap checked by both decodeRegion methods; it applies only when positive, so zero
     * or a negative value turns the check off. Being static, it is shared by every instance.
     */
    private static int maxArea;
    /**
     * Gives each row decoder its recovery mode and fill colour; it may be null, which
     * RowDecoderBase allows for.
     */
    private final DecodeContext parameters;

    public CcittImageDecoder(TiffImageOptions options, int imageWidth, int rowsPerStrip, DecodeContext parameters) {
        super(options, imageWidth, rowsPerStrip);
        this.parameters = parameters;
    }

    public static int getMaxArea() {
        return maxArea;
    }

    @Override
    public void decode(ExifBlock source, Rectangle2 bounds, Lengthable output) {
        // For tiled images the working rectangle is one tile anchored at the origin; otherwise it
        // is the requested bounds. Only the buffered decoder uses this value.
        Rectangle2 rect = (isTiled ? new Rectangle2(0, 0, tileWidth, tileHeight) : bounds).Clone();
        CcittDecoder decoder = isTiled
                ? new BufferedCcittDecoder(this, source, output, rect.Clone())
                : new CcittDecoder(this, source, output, bounds.Clone());
        // The requested bounds, not the tile rectangle, are what Dispatcher receives, so region
        // size checks are made against the caller's area.
        Dispatcher.run(bounds.Clone(), decoder);
    }

    /**
     * Used for tiled images: decodeRegion passes itself as the TileVisitor to a TileWalker, which
     * calls decodeStrip for tiles inside the requested rectangle.
     */
    private static class BufferedCcittDecoder extends CcittDecoder implements TileVisitor {
        private final CcittImageDecoder owner;
        public BufferedCcittDecoder(CcittImageDecoder owner, ExifBlock source, Lengthable output, Rectangle2 rect) {
            super(owner, source, output, rect.Clone());
            this.owner = owner;
        }

        @Override
        public void decodeRegion(Rectangle2 rect) {
            // Area in pixels, e.g. a 100 x 50 rectangle gives 5000, compared with maxArea.
            int area = rect.getWidth() * rect.getHeight();
            if (CcittImageDecoder.getMaxArea() > 0 && area > CcittImageDecoder.getMaxArea())
                throw new ImageSizeLimitException();

            new TileWalker(owner.getImageWidth(), owner.tileWidth, owner.tileHeight, output).walk(rect.Clone(), this);
        }

        @Override
        public final int[] decodeStrip(int position, int unused2, int unused3, Rectangle2 rect) {
            // The tracker must be replaced before decoding, because decodeTile fills through it.
            // Each tile gets a fresh tracker of tile width with offset 0; the flag is whether TIFF
            // photometric interpretation is 0 (WhiteIsZero).
            decoder.setInput(new LengthTracker(rect.Clone(), owner.tileWidth, 0, owner.getTiffOptions().getPhotometric() == 0));
            // The bit reader is seeked to the tile's starting position before any code is read, so
            // tiles decode independently of each other.
            decoder.skipBits(position);

            return decoder.decodeTile(rect.Clone());
        }
    }

    private static class CcittDecoder implements ScanlineDecoder {
        protected final Lengthable output;
        protected final CodedRowDecoderBase decoder;

        public CcittDecoder(CcittImageDecoder owner, ExifBlock source, Lengthable output, Rectangle2 rect) {
            this.output = output;
            // Row length used by the row decoders: tile width for tiled images, otherwise image
            // width.
            int columns = owner.isTiled ? owner.tileWidth : owner.getImageWidth();
            int rowsPerStrip = owner.getRowsPerStrip();
            StripDecoder strip = new StripDecoder(source, owner.getTiffOptions(), owner.getFillOrder(), owner.stripOffsets, owner.stripByteCounts, rowsPerStrip);
            // Positions the strip reader for the rectangle's top row; the returned offset is
            // passed into the tracker.
            int offset = strip.seekToOffset(rect.getY());
            LengthTracker lengths = new LengthTracker(rect.Clone(), owner.getImageWidth(), offset, owner.getTiffOptions().getPhotometric() == 0);
            DecodeContext parameters = owner.parameters;

            // TIFF compression 2 is CCITT modified Huffman, 3 is T.4 (Group 3) and 4 is T.6 (Group
            // 4); any other value is rejected.
            switch (owner.getCompression()) {
                case 2:
                    decoder = new ModifiedHuffmanDecoder(columns, strip, lengths, parameters, rect.Clone());
                    break;
                case 3:
                    long options = owner.getTiffOptions().getT4Options();
                    // T4Options bit value 2 (uncompressed mode) is tested first, so options 3 also
                    // throws; bit value 1 selects two-dimensional coding, and 0 gives plain
                    // one-dimensional rows.
                    if ((options & 2) == 2L)
                        throw new ImageException2("Uncompressed mode is not supported for CcittFax3.");
                    else if ((options & 1) == 1L)
                        decoder = new Group3TwoDimDecoder(columns, strip, lengths, parameters, rect.Clone());
                    else
                        decoder = new Group3OneDimDecoder(columns, strip, lengths, parameters, rect.Clone());
                    break;
                case 4:
                    decoder = new Group4Decoder(columns, strip, lengths, parameters, rect.Clone());
                    break;
                default:
                    throw new ImageException2(StringFormatter.concatAll(new String[]{"The compression ", EnumHelper.getName(TiffCompression.class, owner.getCompression()), " is not supported"}));
            }
        }

        @Override
        public void decodeRegion(Rectangle2 rect) {
            int area = rect.getWidth() * rect.getHeight();
            if (CcittImageDecoder.getMaxArea() > 0 && area > CcittImageDecoder.getMaxArea())
                throw new ImageSizeLimitException();

            // The whole rectangle is decoded into one flat array first, then SubRegionWriter,
            // built with that same rectangle, copies it to the output when Dispatcher drives it.
            int[] data = decoder.decodeTile(rect.Clone());
            SubRegionWriter writer = new SubRegionWriter(data, output, rect.Clone());
            Dispatcher.run(rect.Clone(), writer);
        }

        /**
         * Decodes one row coded against a reference row, handling pass, horizontal, vertical and
         * EOL mode codes. Reference entries are added to position, so they act as successive run
         * lengths; stepping by two entries moves b1 past one run of each colour.
         */
        private static class TwoDimensionalRowDecoder extends RowDecoderBase {
            // number of pixels in a row.
            private final int columns;
            // array of change pixels. For 1st row all pixels = number-of-columns
            private int[] changes;
            /**
             * Index of the next unread entry in changes.
             */
            private int changeIndex;
            // b1 position in the reference line
            private int position;
            // coding position
            private int codingPos;

            public TwoDimensionalRowDecoder(LengthTracker line, int columns, StripDecoder bits, DecodeContext context) {
                super(bits, line, context);
                this.columns = columns;
            }

            /**
             * Must be called before each 2D row, since it also resets b1 and the coding position
             * to the row start; a null array makes decodeRow2D report an error.
             */
            public final void setChanges(int[] changes) {
                this.changes = changes;
                changeIndex = 0;
                position = 0;
                codingPos = 0;
            }

            /**
             * Loops until codingPos reaches columns. Any error sets codingPos to columns so the
             * loop ends, after reportError has either thrown or let the tracker finish the row.
             */
            public final void decodeRow2D() {
                CodeEntry[] decodedCodes = new CodeEntry[columns * 2];
                int decodedCodesCount = 0;
                if (changes != null) {
                    // decode row
                    // start decoding
                    while (codingPos < columns) {
                        // Looks up a mode code with a 7-bit read; the stream is advanced
                        // afterwards by the matched entry's own length, held in the low byte of
                        // its flags.
                        ReadResult codeResult = bits.readBits(7, true).Clone();
                        if (codeResult.code == 2) { // ReadStatus.Unknown
                            // A non-zero count in the result is passed to handleError in place of
                            // the configured recovery mode.
                            if (codeResult.count != 0) {
                                handleError(codeResult.count, codeResult.message);
                            } else {
                                reportError(codeResult.message);
                            }
                            // stop decoding
                            codingPos = columns;
                            return;
                        }

                        int index = codeResult.value;
                        CodeEntry ie = CodeEntry.fromArray(CodeTables.getModeCodes(), index);
                        bits.skip(ie.getFlags() & 0xFF);
                        decodedCodes[decodedCodesCount++] = ie;

                        switch (ie.getKind()) {
                            case 1: // Pass
                                // Pass mode needs two more reference entries; with a length of 2
                                // and changeIndex 1, 1 + 1 >= 2 and the row is abandoned.
                                if (changeIndex + 1 >= changes.length) {
                                    reportError("Cannot do pass. There is no more changes exist.");
                                    // stop decoding
                                    codingPos = columns;
                                    continue;
                                }
                                // b2 is reached by adding two runs to b1. The run from a0 to b2
                                // keeps the current colour, since no colour switch follows.
                                // Example: position 0, codingPos 0, changes {3, 4, ...} gives
                                // position 7, a run of 7, and codingPos 7.
                                position += changes[changeIndex++];
                                position += changes[changeIndex++];
                                int run = position - codingPos;
                                line.addRun(run);
                                codingPos += run;
                                break;
                            case 2: // Horizontal
                                {
                                    // Horizontal mode carries two runs, first in the current
                                    // colour, then the opposite. Colour 0 uses 12-bit lookups and
                                    // the other colour 13-bit ones, matching the white and black
                                    // tables in readUntilEol.
                                    int codeLen1 = 13;
                                    int codeLen2 = 12;
                                    if (line.getColor() == 0) {
                                        codeLen1 = 12;
                                        codeLen2 = 13;
                                    }

                                    // After both runs, b1 is moved forward in pairs until it lies
                                    // beyond the new coding position, so the next vertical code
                                    // measures from the right reference run.
                                    if (readUntilEol(codeLen1) && readUntilEol(codeLen2)) {
                                        while (changeIndex < changes.length - 1 && position + changes[changeIndex] <= codingPos) {
                                            position += changes[changeIndex++];
                                            position += changes[changeIndex++];
                                        }
                                    }
                                }
                                break;
                            case 3: // V0
                                decodeVertical(0);
                                break;
                            case 4: // VR(n)
                                decodeVertical(ie.getLength());
                                break;
                            case 5: // VL(n)
                                decodeVertical(-(ie.getLength()));
                                break;
                            case 12: // EOL
                                // fill with white pixels to next line
                                int remainingRun = columns - codingPos;
                                if (remainingRun > 0) {
                                    line.addRun(remainingRun);
                                    codingPos += remainingRun;
                                }

                                break;
                        }
                    }
                } else {
                    reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    // stop decoding
                    codingPos = columns;
                }
            }

            /**
             * Reads one complete run in the current colour: make-up codes add to runLength until a
             * terminating code, whose total is added to the tracker before the colour switches.
             * For example, make-up 64 and then terminating 5 add a single run of 69. Returns false
             * if the run could not be read.
             */
            private boolean readUntilEol(int codeLength) {
                int runLength = 0;
                boolean success = true;
                int[] codeTable = CodeTables.getWhiteCodes();
                
                if (line.getColor() == 1) {
                    codeTable = CodeTables.getBlackCodes();
                }
                
                boolean fin = false;
                while (!fin) {
                    ReadResult codeResult = bits.readBits(codeLength, true).Clone();
                    int value = codeResult.value;
                    int status = codeResult.code;
                    
                    // A lookup value of zero or less, or any non-success status, abandons the row.
                    if (value <= 0 || status != 0) { // 0 is success
                        reportError(codeResult.message);
                        // stop decoding
                        codingPos = columns;
                        success = false;
                        break;
                    }
                    
                    CodeEntry ie = CodeEntry.fromArray(codeTable, value);
                    bits.skip(ie.getFlags() & 0xFF);

                    switch (ie.getKind()) {
                        case 0: // Unknown
                        // An unknown entry or an EOL in the middle of a horizontal run is treated
                        // as corrupt data.
                        case 12: // EOL
                            reportError("EOL has been found");
                            // stop decoding
                            codingPos = columns;
                            fin = true;
                            success = false;
                            break;
                        case 7: // black
                        case 8: // white
                            runLength += ie.getLength();
                            line.addRun(runLength);
                            line.switchColor();
                            codingPos += runLength;
                            fin = true;
                            break;
                        case 9: // makeUpBlack
                        case 10: // makeupWhite
                        case 11:
                            runLength += ie.getLength();
                            break;
                    }
                }
                
                return success;
            }

            /**
             * Handles vertical modes: a1 is b1 shifted by delta, and the span a0..a1 becomes one
             * run before the colour switches. The local position shadows the field and holds a
             * candidate b1, so the field changes only after a run is accepted. Example: position
             * 0, changes {10, 5, ...}, codingPos 0, delta 1 gives b1 10 and a run of 11; the field
             * then becomes 10 with changeIndex 1, since 10 + 5 > 11 stops the pair loop.
             */
            private void decodeVertical(int delta) {
                int position = this.position;
                if (changeIndex < changes.length) {
                    position += changes[changeIndex];
                }

                int i = 1;
                // If the reference element b1 is to the left of the coding element a0 and not an imaginary white pixel at the left hand side of the coding line,
                // then two further variables are taken into consideration:
                if (codingPos > 0 || position + delta < 0) {
                    // Moves the candidate b1 on by pairs while it, or a1, would not lie to the
                    // right of a0, as long as two more entries exist.
                    while ((changeIndex + i + 1) < changes.length && (position <= codingPos || position + delta <= codingPos)) {
                        position += changes[changeIndex + i++];
                        position += changes[changeIndex + i++];
                    }
                }

                int rightEdge = position + delta;
                int runLength = rightEdge - codingPos;
                // A non-positive run is accepted only while changeIndex is still 0; otherwise the
                // code is reported as incorrect.
                if (runLength > 0 || changeIndex <= 0) {
                    line.addRun(runLength);
                    line.switchColor();
                    codingPos = rightEdge;

                    // Re-aligns the field b1 with the new a0: step back one entry if it is now
                    // beyond a0, or forward one entry and then by pairs while the next b1 would
                    // not pass a0.
                    if (this.position > codingPos) { // b1 is right to a0
                        // adjust b1
                        if (changeIndex == 0) {
                            reportError("Cannot adjust reference position backwards. No more changes exist.");
                            // stop decoding EOL
                            codingPos = columns;
                        } else {
                            this.position -= changes[--changeIndex];
                        }
                    } else { // b1 is left to a0
                        // adjust b1
                        if (changeIndex < changes.length) {
                            this.position += changes[changeIndex++];
                            while (this.position < columns && changeIndex < changes.length - 1 && this.position + changes[changeIndex] <= codingPos) {
                                this.position += changes[changeIndex++];
                                this.position += changes[changeIndex++];
                            }
                        }
                    }
                } else {
                    reportError("Vertical code is incorrect.");
                    // stop decoding EOL
                    codingPos = columns;
                }
            }
        }

        /**
         * One-dimensional run decoding shared by the modified Huffman and Group 3 decoders.
         * position persists between calls and is reset only at a row start, so a row can be
         * resumed. pendingRun holds make-up lengths until a terminating code arrives.
         */
        protected abstract static class RunLengthDecoderBase extends CodedRowDecoderBase {
            private final int columns; // Width in columns
            private int pendingRun; // pending make-up run
            private int position; // current position within the row

            protected RunLengthDecoderBase(int columns, StripDecoder bits, LengthTracker line, DecodeContext context, Rectangle2 rect) {
                super(bits, line, context, rect.Clone());
                this.columns = columns;
            }

            protected final void decodeOneDimRow() {
                if (line.isAtStart()) {
                    position = 0;
                }

                boolean success = true;
                boolean fin = true;
                // Colour 0 reads 12-bit codes from the white table; other colours read 13-bit
                // codes from the black table.
                int color = line.getColor();

                while (position < columns && fin) {
                    int codeLength = 13;
                    int[] codeTable = CodeTables.getBlackCodes();
                    
                    if (color == 0) {
                        codeTable = CodeTables.getWhiteCodes();
                        codeLength = 12;
                    }

                    ReadResult codeResult = bits.readBits(codeLength, true).Clone();
                    // An unknown code abandons the row with no padding, since success is cleared.
                    // Other non-success results use an empty entry instead of a table lookup.
                    if (codeResult.code == 2) { // Unknown
                        reportError(codeResult.message);
                        position = columns;
                        success = false;
                        break;
                    }

                    CodeEntry ie;
                    if (codeResult.code == 0) { // 0 is success
                        ie = CodeEntry.fromArray(codeTable, codeResult.value);
                    } else {
                        ie = CodeEntry.empty();
                    }
                    
                    bits.skip(ie.getFlags() & 0xFF);
                    
                    switch (ie.getKind()) {
                        case 7: // black
                        case 8: // white
                            // Make-up lengths are folded into the terminating run, e.g. a pending
                            // 128 plus a terminating 3 adds one run of 131.
                            int runLength = pendingRun + ie.getLength();
                            position += runLength;
                            pendingRun = 0;
                            line.addRun(runLength);
                            line.switchColor();
                            color = line.getColor();
                            break;
                        case 9: // makeUpBlack
                        case 10: // makeupWhite
                        case 11:
                            pendingRun += ie.getLength();
                            break;
                        case 12: // EOL
                            // EOL ends the loop early; the row is then padded below.
                            fin = false;
                            break;
                    }
                }

                if (success) {
                    // fill with white pixels to next line
                    int remainingRun = columns - position;
                    if (remainingRun > 0) {
                        line.addRun(remainingRun);
                    }
                }
            }
        }

        /**
         * Handles compression 2: no EOL is read between rows. When a row is full, the tracker
         * moves to the next row and the bit reader is reset before decoding continues.
         */
        protected static class ModifiedHuffmanDecoder extends RunLengthDecoderBase {
             public ModifiedHuffmanDecoder(int columns, StripDecoder bits, LengthTracker line, DecodeContext context, Rectangle2 rect) {
                super(columns, bits, line, context, rect.Clone());
            }

            @Override
            protected void decodeRows() {
                while (line.hasRoom()) {
                    if (line.isFull()) {
                        line.advanceWidth();
                        resyncOnEol();
                        // reset bit array
                        bits.resetBits();
                    }

                    decodeOneDimRow();
                }
            }
        }

        /**
         * Handles one-dimensional Group 3 data: every row must start with an EOL, found by
         * readEol, before its runs are decoded.
         */
        protected static class Group3OneDimDecoder extends RunLengthDecoderBase {
            public Group3OneDimDecoder(int columns, StripDecoder bits, LengthTracker line, DecodeContext context, Rectangle2 rect) {
                super(columns, bits, line, context, rect.Clone());
            }

            @Override
            protected void decodeRows() {
                while (line.hasRoom()) {
                    if (line.isFull()) {
                        line.advanceWidth();
                        resyncOnEol();
                    }

                    if (line.isAtStart()) {
                        SyncResult result = readEol(bits).Clone();
                        if (!result.success) {
                            reportError(result.message);
                            // A failed EOL search is reported, then the loop retries while the
                            // tracker still has room.
                            continue;
                        }
                    }

                    decodeOneDimRow();
                }
            }
        }

        /**
         * Handles two-dimensional Group 3 data: each EOL is followed by one tag bit, where 1
         * selects a one-dimensional row and 0 a row coded against the previous row.
         */
        protected static class Group3TwoDimDecoder extends RunLengthDecoderBase {
            private final TwoDimensionalRowDecoder twoDimDecoder;
            private boolean oneDimMode;
            private int[] refChanges;
            
            public Group3TwoDimDecoder(int columns, StripDecoder bits, LengthTracker line, DecodeContext context, Rectangle2 rect) {
                super(columns, bits, line, context, rect.Clone());
                twoDimDecoder = new TwoDimensionalRowDecoder(line, columns, bits, context);
            }

            @Override
            public void setInput(LengthTracker line) {
                super.setInput(line);
                twoDimDecoder.setInput(line);
            }

            @Override
            protected final void decodeRows() {
                while (line.hasRoom()) {
                    // move to next line
                    if (line.isFull()) {
                        // The finished row's changes are captured before advanceWidth, so they
                        // serve as the next row's reference. A resync drops them, and a following
                        // 2D row then reports the missing reference.
                        refChanges = line.getChanges();
                        line.advanceWidth();
                        if (resyncOnEol()) {
                            refChanges = null;
                        }
                    }

                    // if line start then expects EOL + bit1
                    if (line.isAtStart()) {
                        SyncResult result = readEol(bits).Clone();
                        
                        if (!result.success) {
                            reportError(result.message);
                            continue;
                        }
                        
                        // read bit 1
                        ReadResult codeResult = bits.readBits(1, true).Clone();
                        if (codeResult.code != 0) { // 0 is success
                            reportError(codeResult.message);
                            continue;
                        }
                        
                        // The tag bit is read, then skipped separately, so the stream moves past
                        // exactly one bit.
                        oneDimMode = codeResult.value != 0;
                        bits.skip(1);

                        if (!oneDimMode) {
                            // 2d row follows: the previous row's changes are the reference
                            twoDimDecoder.setChanges(refChanges);
                        }
                    }

                    if (oneDimMode) {
                        decodeOneDimRow();
                    } else {
                        twoDimDecoder.decodeRow2D();
                    }
                }
            }
        }

        /**
         * Handles Group 4 data: there are no EOLs or tag bits, and every row is coded against the
         * row before it. The first reference is the imaginary row {columns, 0}, one run spanning
         * the whole width.
         */
        protected static class Group4Decoder extends CodedRowDecoderBase {
            private final TwoDimensionalRowDecoder twoDimDecoder;
            private final int columns;

            @Override
            public void setInput(LengthTracker line) {
                super.setInput(line);
                twoDimDecoder.setInput(line);
                
                // A new input starts a new block, so the reference row goes back to the imaginary
                // full-width run.
                int[] initChanges = { columns, 0 };
                twoDimDecoder.setChanges(initChanges);
            }

            public Group4Decoder(int columns, StripDecoder bits, LengthTracker line, DecodeContext context, Rectangle2 rect) {
                super(bits, line, context, rect.Clone());
                twoDimDecoder = new TwoDimensionalRowDecoder(line, columns, bits, context);
                int[] initChanges = { columns, 0 };
                twoDimDecoder.setChanges(initChanges);
                this.columns = columns;
            }

            @Override
            protected void decodeRows() {
                while (line.hasRoom()) {
                    if (line.isFull()) {
                        // Captured before advanceWidth, because that call moves the tracker to the
                        // new row. A resync swaps in the imaginary row, since the old row is not a
                        // valid reference for new data.
                        int[] refChanges = line.getChanges();
                        line.advanceWidth();
                        if (resyncOnEol()) {
                            refChanges = new int[] { columns, 0 };
                        }
                        
                        twoDimDecoder.setChanges(refChanges);
                    }

                    twoDimDecoder.decodeRow2D();
                }
            }
        }

        /**
         * Adds tile decoding and stream synchronisation. startRow is the constructor rectangle's
         * left edge; decodeTile sets firstRow when a later rectangle shares it, and resyncOnEol
         * acts only then.
         */
        protected abstract static class CodedRowDecoderBase extends RowDecoderBase {
            private final int startRow;
            private boolean firstRow;
            
            protected CodedRowDecoderBase(StripDecoder bits, LengthTracker line, DecodeContext context, Rectangle2 rect) {
                super(bits, line, context);
                startRow = rect.getLeft();
            }

            /**
             * Allocates width x height values, e.g. 8 x 4 gives 32, binds the tracker to that
             * array through fillFrom, and runs the subclass's decodeRows.
             */
            public final int[] decodeTile(Rectangle2 rect) {
                int area = rect.getWidth() * rect.getHeight();
                int[] data = new int[area];

                firstRow = startRow == rect.getLeft();
                line.fillFrom(data, rect.Clone());
                decodeRows();

                return data;
            }

            /**
             * Synchronises on an EOL in three phases. It moves one bit at a time until the next 11
             * bits are all zero, skips whole zero bytes, and then skips the remaining zero bits
             * plus the closing 1 bit.
             */
            protected static SyncResult readEol(StripDecoder bits) {
                boolean success = true;
                SyncResult result = new SyncResult();
                result.success = true;
                
                while (true) {
                    ReadResult codeResult = bits.readBits(11, false).Clone();
                    if (codeResult.code == 2) {
                        success = false;
                        result.message = codeResult.message;
                        result.success = false;
                        break;
                    }

                    // A failure other than code 2 also stops the search, but result.success stays
                    // true and no message is set.
                    if (codeResult.code != 0) { // 0 is success
                        success = false;
                        break;
                    }

                    if (bits.peekBits(11) == 0) // zero bits of EOL found
                        break;

                    bits.skip(1);
                }

                if (success) {
                    while (true) {
                        ReadResult codeResult = bits.readBits(8, false).Clone();
                        
                        if (codeResult.code == 2) {
                            success = false;
                            result.message = codeResult.message;
                            result.success = false;
                            break;
                        }

                        if (codeResult.code != 0) { // 0 is success
                            success = false;
                            break;
                        }

                        if (bits.peekBits(8) != 0) // skip trailing zeros
                            break;

                        bits.skip(8);
                    }
                } else {
                    // Only reached when the first phase failed, so nothing further is consumed.
                    return result;
                }

                if (success) {
                    while (bits.peekBits(1) == 0) {
                        bits.skip(1);
                    }

                    bits.skip(1);
                }

                return result;
            }

            protected abstract void decodeRows();
            // Resync stream with next row.
            protected final boolean resyncOnEol() {
                boolean result = false;
                if (firstRow && bits.peekNextOffset() == line.getWidth()) {
                    int pos = line.getWidth();
                    bits.seekToOffset(pos);
                    result = true;
                }
                
                return result;
            }
        }

        /**
         * Holds the bit reader, the current row tracker and the recovery settings. Without a
         * context, recoveryMode and fillValue keep their default of 0, and mode 0 raises on the
         * first error.
         */
        protected abstract static class RowDecoderBase {
            protected final StripDecoder bits; // coded bits
            protected LengthTracker line; // current row
            private int recoveryMode;
            private int fillValue;

            protected RowDecoderBase(StripDecoder bits, LengthTracker line, DecodeContext context) {
                this.bits = bits;
                this.line = line;
                
                if (context != null) {
                    recoveryMode = context.getRecoveryMode();
                    fillValue = context.getFillColor().toArgb();
                }
            }

            public void setInput(LengthTracker line) {
                this.line = line;
            }

            /**
             * Seeks to the absolute bit index given, not relative to the current position.
             */
            public final void skipBits(int count) {
                bits.seekToIndex(count);
            }

            // report invalid sequence of bits
            protected final void reportError(String message) {
                handleError(recoveryMode, message);
            }

            /**
             * Mode 0 throws with the current bit index in the message. Mode 1 finishes the row at
             * the next offset found from the tracker width, and mode 2 finishes it at width + 1,
             * both using fillValue. Any other mode throws ArgumentOutOfRangeException.
             */
            protected final void handleError(int recoveryMode, String message) {
                switch (recoveryMode) {
                    case 0: // Raise
                        throw new ImageException2(StringFormatter.concatAll(new String[]{"Cannot decode strip ", IntegerFormat.format(bits.getCurrentIndex()), ". Details: ", message}));
                    case 1: // Ignore
                        // find next eol
                        int pos = bits.findNextOffset(line.getWidth());
                        line.finish(pos, fillValue);
                        break;
                    case 2: // UseNextLine
                        line.finish(line.getWidth() + 1, fillValue);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("recoveryMode");
                }
            }

        }

        /**
         * Writes a part of one decoded block to the sink; lastRegion is the block's own rectangle,
         * and requested rectangles are expected to lie inside it.
         */
        protected static class SubRegionWriter implements ScanlineDecoder {
            private final Lengthable sink;
            private final int[] source;
            private final Rectangle2 lastRegion = new Rectangle2();

            public SubRegionWriter(int[] data, Lengthable output, Rectangle2 rect) {
                sink = output;
                source = data;
                rect.copyTo(lastRegion);
            }

            @Override
            public final void decodeRegion(Rectangle2 rect) {
                // When the request matches the whole block, the decoded array is written as-is
                // with no copy.
                if (Rectangle2.equalsBounds(rect, lastRegion)) {
                    sink.write(rect.Clone(), source, rect.getLocation().toPoint(),
                            new ImageBounds(rect.getRight(), rect.getBottom()));
                    return;
                }

                int width = rect.getWidth();
                int length = width * rect.getHeight();
                int[] dst = new int[length];

                // Rows to skip from the block's top; srcPitch is the block's width, the distance
                // between rows in the source.
                int srcOffset = rect.getTop() - lastRegion.getTop();
                int srcPitch = lastRegion.getWidth();
                if (!(rect.getLeft() == lastRegion.getLeft()
                        && rect.getRight() == lastRegion.getRight())) {
                    int srcIndex;
                    // When the left or right edge differs, rows are copied one by one. For
                    // example, block (0,0,100,50) and request (10,20,30,5) copy 30 values from
                    // index 2010, then 2110, and so on.
                    int offsetX = rect.getLeft() - lastRegion.getLeft();
                    for (int row = 0, rows = rect.getHeight(); row < rows; row++) {
                        srcIndex = srcOffset++ * srcPitch + offsetX;
                        SystemArray.copy(source, srcIndex, dst, row * width, width);
                    }
                } else {
                    // With the same left and right edges, the rows are contiguous, so one copy
                    // from srcOffset * srcPitch moves them all.
                    SystemArray.copy(source, srcOffset * srcPitch, dst, 0, length);
                }

                sink.write(rect.Clone(), dst, rect.getLocation().toPoint(),
                        new ImageBounds(rect.getRight(), rect.getBottom()));
            }
        }
    }
}
