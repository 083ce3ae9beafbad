/*
 * Decodes CCITT-compressed TIFF data (modified Huffman, Group 3 one- or two-dimensional, and Group
 * 4) into int pixel buffers for requested regions. decode builds a StripDecoder, which picks a row
 * decoder from the compression code and the T4 options; RegionProcessor then visits sub-regions,
 * and each one is decoded into a fresh buffer and copied to the output by StripCropper. All row
 * decoders share one CcittBitReader and one CcittLineBuffer, so the bit position, current row and
 * current color carry over from one visited region to the next. Every decoding error goes through
 * ErrorTolerantDecoder.reportError, which either throws or resynchronizes the line buffer,
 * depending on the recovery mode.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.metadata.internal.imaging.codec.ms.System.IntegerHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.System.MarkerRegistry;
import com.belvovio.metadata.internal.imaging.codec.ms.System.PortionFormat;
import com.belvovio.metadata.internal.imaging.codec.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.Corner;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.DecodeOptions;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.DecodeResult;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.RegionProcessor;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RegionVisitor;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffReaderBase;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.CcittBitReader;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.CcittCode;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.CcittCodeEntry;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.CcittLineBuffer;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.consts.CcittTables;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffCompression;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;

/**
 * Reader for the CCITT compression codes 2, 3 and 4; the base class supplies the image size, the
 * TIFF info and the rows per strip that the strip decoder reads.
 */
public class CcittReader extends TiffReaderBase {

    /**
     * Recovery settings handed to every row decoder; may be null, in which case decoding errors
     * throw.
     */
    private final DecodeOptions options;
    /**
     * Pixel limit per visited region, shared by all instances; a positive value makes
     * StripDecoder.visit throw for larger regions, and zero turns the check off.
     */
    private static int maxPixelCount = 0;

    public static int getMaxPixelCount() {
        return maxPixelCount;
    }


    /**
     * Stores the options for later use; the work is done when decode is called.
     */
    public CcittReader(TiffOptions imageOptions, int width, int height, DecodeOptions options) {
        super(imageOptions, width, height);
        this.options = options;
    }

   

    /**
     * One StripDecoder is built per call, so bit-reader and line-buffer state live only for this
     * frame; RegionProcessor then calls its visit method for each sub-region of the context
     * region.
     */
    @Override
    public void decode(TiffDataStream data, FrameContext context, RawPixelRegion frameOutput) {
        StripDecoder decoder = new StripDecoder(this, data, frameOutput, context.getRegion());
        RegionProcessor.process(context.getRegion(), decoder);
    }
    
    /**
     * Holds the bit reader and line buffer shared with subclasses and decides what happens on a
     * decoding error, so subclasses only need to call reportError and then stop or skip the rest
     * of the row.
     */
    private static abstract class ErrorTolerantDecoder {
        /**
         * Represents a CCITT image decoder.
         */


    /**
       * The bit reader.
       */
        protected final CcittBitReader bits;
    
        /**
       * The line buffer.
       */
        protected final CcittLineBuffer lines;
    
        /**
       * The data recovery mode. The default 0 aborts on decoding errors.
       */
        private int recoveryMode;

        /**
         * Passed as the fill argument to resyncTo in both recovery modes; it is read from
         * getRecoveryLimit, not from a separate fill setting.
         */
        private int fillValue;

        /**
         * Initializes a new instance of the {@see ErrorTolerantDecoder} class.
         *
         * @param bits    The bit reader.
         * @param lines   The line buffer.
         * @param options The decoder options.
         */
        protected ErrorTolerantDecoder(CcittBitReader bits, CcittLineBuffer lines, DecodeOptions options) {
            this.bits = bits;
            this.lines = lines;
            // With null options both fields stay 0, so reportError takes the throwing branch.
            if (options != null) {
                this.recoveryMode = options.getDataRecoveryMode();
                this.fillValue = options.getRecoveryLimit();
            }
        }

        /**
         * Reports the decoding error.
         *
         * @param message The error message.
         */
        protected void reportError(String message) {
            // Mode 2 resyncs at the row after the current one, mode 1 at the value getStripForRow
            // returns, and any other value (including the default 0) throws with the bit reader's
            // current strip index; callers still set their own positions to the row end, because
            // in the recovery modes this method returns normally.
            if (this.recoveryMode == 2) {
                // Fill remaining data with filler value.
                this.lines.resyncTo(this.lines.getCurrentRow() + 1, this.fillValue);
            } else if (this.recoveryMode == 1) {
                // Try to resynchronize at the next chunk. This may give incorrect data
                // on the remaining of the current chunk.
                int stripIndex = this.bits.getStripForRow(this.lines.getCurrentRow());

                // The strip index from getStripForRow, not a row number, is what is passed here.
                this.lines.resyncTo(stripIndex, this.fillValue);
            } else {
                // Callers such as decodeOneDimRow rely on this throw to leave the row; in recovery
                // modes control returns to them instead.
                throw new ImageFormatException(
                        StringHelper.concatStrings("Cannot decode strip ", IntegerHelper.toString(this.bits.getStripIndex()),
                                ". Details: ", message));
            }
        }

    }

    /**
     * Adds region-level entry (decodeRegion), EOL search and strip-start handling on top of error
     * handling; subclasses implement decodeRows to fill the attached output row by row.
     */
    private abstract static class CcittDecoderBase extends ErrorTolerantDecoder {


         // The first column of the decoded image data
        private final int startColumn;

        // Indicates whether the image is left aligned
        private boolean leftAligned;

        /**
         * Initializes a new instance of the {@see CcittDecoderBase} class.
         *
         * @param bits    The bit reader.
         * @param lines   The line buffer.
         * @param options The decoding options.
         * @param context The frame or picture context.
         */
        protected CcittDecoderBase(
                CcittBitReader bits,
                CcittLineBuffer lines,
                DecodeOptions options,
                FrameContext context) {
            super(bits, lines, options);
            // The left column of the context at construction time; decodeRegion compares each
            // later region's left edge against it.
            this.startColumn = context.getLeft();
        }

        /**
         * Decodes the specified image part.
         *
         * @param context The frame or picture context.
         * @return The decoded image part.
         */
        public int[] decodeRegion(FrameContext context) {
            // Buffer sized exactly width times height of the requested region, one int per pixel,
            // with rows packed at that width.
            int[] outputBuffer = new int[context.getWidth() * context.getHeight()];
            // leftAligned is true only when this region starts at the same column as the
            // construction context, and it gates handleStripStart.
            leftAligned = startColumn == context.getLeft();

            // Attach the output buffer. The decodeRows method will write
            // decoded image data to that buffer.
            lines.attachOutput(outputBuffer, context.getRegion());
            // decodeRows writes through the line buffer into outputBuffer, so the buffer is
            // complete only after this returns.
            decodeRows();
            return outputBuffer;
        }

        /**
         * Finds the end of line bits.
         *
         * @param bits The bit reader.
         */
        static protected DecodeResult findEol(CcittBitReader bits) {

            // findEOL11 stays true only if the eleven-zero search ends by finding zeros rather
            // than by a non-zero status, and only then is the fill and the final 1 bit consumed.
            boolean findEOL11 = true;
            boolean findEOL8 = true;


            // valid turns false only when a lookup reports status 2; then message carries that
            // lookup's text.
            DecodeResult result = new DecodeResult();
            result.valid = true;

            // Slides forward one bit at a time until the next eleven bits are all zero, which is
            // the zero prefix of the T.4 EOL code 000000000001; any junk before it is discarded
            // bit by bit.
            while (true) {
                CcittCode codeEOL11 = bits.lookup(11, false).decode();
                // Status 2 is a hard failure of the lookup, reported to the caller through result.
                if (codeEOL11.status == 2)
                {
                    findEOL11 = false;
                    result.message = codeEOL11.message;
                    result.valid = false;
                    break;
                }

                // Any other non-zero status stops the search quietly, leaving result valid and no
                // bits consumed by this iteration.
                if (codeEOL11.status != 0)
                {
                    findEOL11 = false;
                    break;
                }

                // Peeks without consuming, so the eleven zeros are still in the stream for the
                // fill loop below.
                if (bits.peekBits(11) == 0) {
                    break;
                }

                // Only one bit is skipped, so an EOL starting at any bit offset is found.
                bits.skipBits(1);
            }

            // After eleven zeros, further zero fill bits may pad the EOL to a byte boundary; they
            // are skipped below.
            if (findEOL11) {
                while (true) {
                    // Same status handling as the eleven-bit loop, but here the probe is eight
                    // bits wide.
                    CcittCode codeEOL8 = bits.lookup(8, false).decode();

                    if (codeEOL8.status == 2) {
                        findEOL8 = false;
                        result.message = codeEOL8.message;
                        result.valid = false;
                        break;
                    }

                    if (codeEOL8.status != 0) {
                        findEOL8 = false;
                        break;
                    }

                    // A non-zero byte means the terminating 1 bit lies within the next eight bits,
                    // so whole-byte skipping must stop.
                    if (bits.peekBits(8) != 0) {
                        break;
                    }

                    // Skips a whole zero byte of fill; for example eleven zeros plus five fill
                    // zeros leaves the one bit five positions later, which the bit-wise loop below
                    // reaches.
                    bits.skipBits(8);
                }

                // The remaining zeros, fewer than eight, are skipped one by one and then the 1 bit
                // ending the EOL is consumed, leaving the reader at the first bit of the row data.
                if (findEOL8) {
                    // Skip all 0 bits.
                    while (bits.peekBits(1) == 0) {
                        bits.skipBits(1);
                    }

                    // Skip bit 1
                    bits.skipBits(1);
                }
            }

            // Callers take a snapshot of this result and call reportError when valid is false.
            return result;
        }

        /**
         * Decodes rows.
         */
        protected abstract void decodeRows();

        /**
         * Handles the strip start.
         *
         * @return True when decoding can be started from the beginning of the line.
         */
        protected boolean handleStripStart() {
            // Returns true only when the region starts at the construction column and the bit
            // reader's row equals the line buffer's current row, meaning decoding can begin at a
            // row start; two-dimensional decoders then drop their reference changes.
            boolean startOnNewRow = false;
            if (leftAligned) {
                if (bits.getRow() == lines.getCurrentRow()) {
                    // The returned row count is not kept; only the call itself is made here.
                    bits.getRowsInStrip(lines.getCurrentRow());
                    startOnNewRow = true;
                }
            }

            return startOnNewRow;
        }

    }

    /**
     * Copies a decoded buffer laid out with the bounds' width into the output region, either whole
     * or as a sub-rectangle of each visited part.
     */
    private static class StripCropper implements RegionVisitor {
        private final RawPixelRegion region;
        private final int[] pixels;
        private final FrameContext bounds;
    
        public StripCropper(int[] imageData, RawPixelRegion region, FrameContext bounds) {
            // A private FrameContext receives a copy of the bounds, so later changes to the
            // caller's context do not move the crop window.
            this.bounds = new FrameContext();
            this.region = region;
            this.pixels = imageData;
            bounds.copyBoundsTo(this.bounds);
        }
    
        @Override
        public void visit(FrameContext context) {
            // When the visited part equals the decoded bounds, the buffer already has the right
            // layout and is written without copying.
            if (FrameContext.isSameRegion(context, this.bounds)) {
                this.region.write(
                        context.getRegion(),
                        this.pixels,
                        context.getBitmap().getStride(),
                        new Corner(context.getRight(), context.getBottom()));
            } else {
                int w = context.getWidth();
                int h = context.getHeight();
                int[] imageData = new int[w * h];
                // y is the part's top row relative to the decoded buffer, and stride is the
                // buffer's row width used to index into pixels.
                int y = context.getTop() - bounds.getTop();
                int stride = bounds.getWidth();
                int x, width;
    
                // The part and bound don't have the same size.
                if (context.getLeft() == bounds.getLeft() && context.getRight() == bounds.getRight()) {
                    int index = y * stride;
                    int length = w * h;
                    System.arraycopy(this.pixels, index, imageData, 0, length);
                } else {
                    // Otherwise each row is copied separately; for bounds left 20 and part left 30
                    // with width 40, x is 10 and row j is read from (y + j) * 100 + 10 into offset
                    // j * 40.
                    x = context.getLeft() - bounds.getLeft();
                    width = w;
                    h = context.getHeight();
                    for (int j = 0; j < h; j++) {
                        int index = y * stride + x;
                        System.arraycopy(this.pixels, index, imageData, j * width, width);
                        y++;
                    }
                }
    
                // The packed part is written with the output bitmap's stride and a corner at the
                // part's right and bottom edges, just as in the same-size branch.
                this.region.write(
                        context.getRegion(),
                        imageData,
                        context.getBitmap().getStride(),
                        new Corner(context.getRight(), context.getBottom()));
            }
        }
    }


    /**
     * Owns the single row decoder for the whole frame and, per visited region, decodes and then
     * crops; the decoder keeps its bit and row state across visits, so regions must be visited in
     * stream order.
     */
    private static class StripDecoder implements RegionVisitor {
        private final RawPixelRegion region;
        private final CcittDecoderBase decoder;

        public StripDecoder(
                CcittReader ccittReader,
                TiffDataStream data,
                RawPixelRegion frameOutput,
                FrameContext context) {
            this.region = frameOutput;
            // The number of strip offsets tells the bit reader how many strips exist and, with
            // rowsPerStrip, maps rows to strips.
            long[] stripOffsets = ccittReader.getTiffInfo().getStripOffsets();
            int rowsPerStrip = ccittReader.getRowsPerStrip();
            CcittBitReader bitReader = new CcittBitReader(
                    data.getBitStream(),
                    ccittReader.getTiffInfo(),
                    ccittReader.getHeight(),
                    stripOffsets.length,
                    rowsPerStrip);

            // The line buffer is sized for the rows of the strip containing the region's top row.
            int rowsInStrip = bitReader.getRowsInStrip(context.getY());
            CcittLineBuffer lineBuffer = new CcittLineBuffer(
                    context.getRegion(),
                    ccittReader.getWidth(),
                    rowsInStrip,
                    ccittReader.getTiffInfo().getPhotometric() == 0);
            DecodeOptions options = ccittReader.options;
            switch (ccittReader.getCompression())  // TiffCompression
            {
                // TIFF compression 2 is CCITT modified Huffman: one-dimensional rows with no EOL
                // codes.
                case 2: { // modified Huffman
                    this.decoder = new HuffmanDecoder(ccittReader.getWidth(), bitReader, lineBuffer, options, context.getRegion());
                    break;
                }

                case 3: { // CCITT group 3
                    long t4options = ccittReader.getTiffInfo().getFaxT4Options();

                    // Bit 1 of T4Options selects uncompressed mode, which none of these decoders
                    // handles, so it is rejected before any data is read.
                    if ((t4options & 2) == 2) {
                        throw new ImageFormatException("Uncompressed mode is not supported for CcittFax3.");
                    }

                    // Bit 0 of T4Options marks two-dimensional coding, where each row carries a 1D
                    // or 2D tag bit after its EOL.
                    if ((t4options & 1) == 1) {
                        this.decoder = new T4TwoDimDecoder(ccittReader.getWidth(), bitReader, lineBuffer, options, context.getRegion());
                    } else {
                        this.decoder = new T4OneDimDecoder(ccittReader.getWidth(), bitReader, lineBuffer, options, context.getRegion());
                    }

                    break;
                }

                // TIFF compression 4 is Group 4, where every row is two-dimensionally coded
                // against the row above, with no EOLs.
                case 4: { // CCITT group 4
                    this.decoder = new T6Decoder(ccittReader.getWidth(), bitReader, lineBuffer, options, context.getRegion());
                    break;
                }

                // Any other compression value gets its TiffCompression name in the message; this
                // reader handles only the three CCITT codes.
                default: {
                    throw new ImageFormatException(
                            StringHelper.concatStrings("The compression ",
                                    PortionFormat.getName(TiffCompression.class, ccittReader.getCompression()), " is not supported"));
                }
            }
        }

        @Override
        public void visit(FrameContext context) {
            int pixels = context.getWidth() * context.getHeight();
            // The check runs before any decoding, so a rejected region consumes no bits.
            if (CcittReader.getMaxPixelCount() > 0 && pixels > CcittReader.getMaxPixelCount()) {
                throw new MarkerRegistry();
            }
            // Decodes the region into a new buffer; bit-reader state advances, so a second visit
            // continues from where this one stopped.
            int[] imageData = this.decoder.decodeRegion(context.getRegion());

            // The cropper is bound to this region's bounds and writes every sub-part of it into
            // the output.
            StripCropper worker = new StripCropper(imageData, this.region, context.getRegion());
            RegionProcessor.process(context.getRegion(), worker);
        }

        /**
         * Modified Huffman decoder: rows are one-dimensional with no EOL search, and bits are
         * realigned to a byte only at strip starts.
         */
        private static class HuffmanDecoder extends OneDimDecoder {

            /**
             * Initializes a new instance of the {@see HuffmanDecoder} class.
             *
             * @param width   The image width.
             * @param reader  The bit reader.
             * @param lines   The line buffer.
             * @param options The decoding options.
             * @param context The frame or picture context.
             */
            public HuffmanDecoder(
                    int width,
                    CcittBitReader reader,
                    CcittLineBuffer lines,
                    DecodeOptions options,
                    FrameContext context) {
                // context.getRegion() is passed down, so the start column recorded in
                // CcittDecoderBase is the region's left edge.
                super(width, reader, lines, options, context.getRegion());
            }

            /**
             * Decodes rows.
             */
            @Override
            protected void decodeRows() {
                // hasMoreRows and isStripStart come from the line buffer, which advances rows as
                // decodeOneDimRow writes runs.
                while (lines.hasMoreRows()) {
                    if (lines.isStripStart()) {
                        lines.startNewRow();
                        handleStripStart();

                        // Skip unrelated bits at the end of the non completed row
                        bits.alignToByte();
                    }

                    // Called repeatedly; a row may take more than one call if it has not been
                    // completed, because the row position only resets at a row start.
                    decodeOneDimRow();
                }
            }

        }

        /**
         * Group 3 one-dimensional decoder: every row is preceded by an EOL that must be located
         * before the row's run codes are read.
         */
        private static class T4OneDimDecoder extends OneDimDecoder {
            /**
             * Initializes a new instance of the {@see T4OneDimDecoder} class.
             *
             * @param width   The image width.
             * @param reader  The bit reader.
             * @param lines   The line buffer.
             * @param options The decoding options.
             * @param context The frame or picture context.
             */
            public T4OneDimDecoder(int width, CcittBitReader reader, CcittLineBuffer lines, DecodeOptions options,
                                   FrameContext context) {
                super(width, reader, lines, options, context.getRegion());
            }

            /**
             * Decodes rows.
             */
            @Override
            protected void decodeRows() {
                while (lines.hasMoreRows()) {
                    if (lines.isStripStart()) {
                        lines.startNewRow();
                        handleStripStart();
                    }

                    // The EOL search runs only at a row start, so a row continued over several
                    // calls is not interrupted by a search.
                    if (lines.isRowStart()) {
                        DecodeResult result = findEol(bits).snapshot();

                        // After reportError in a recovery mode the loop resumes from the
                        // resynchronized line buffer; in the default mode reportError throws and
                        // the loop ends.
                        if (!result.valid) {
                            this.reportError(result.message);
                            continue;
                        }
                    }

                    decodeOneDimRow();
                }
            }
        }

        /**
         * Group 3 two-dimensional decoder: after each EOL a tag bit selects between a
         * one-dimensional row and a two-dimensional row decoded against reference changes.
         */
        private static class T4TwoDimDecoder extends OneDimDecoder {
            /**
             * Shared two-dimensional decoder; it uses the same bit reader and line buffer as this
             * object, so both paths advance the same stream.
             */
            private final PassModeDecoder passMode;
            /**
             * Mode of the row in progress; it is kept in a field so that a row continued past a
             * call keeps its mode.
             */
            private boolean oneDimRow;
            /**
             * Changes of the reference row as run lengths, or null when none are usable; a 2D row
             * with null changes is reported as an error by PassModeDecoder.
             */
            private int[] refChanges;

            /**
             * Initializes a new instance of the {@see T4TwoDimDecoder} class.
             *
             * @param width   The image width.
             * @param reader  The bit reader.
             * @param lines   The line buffer.
             * @param options The decoding options.
             * @param context The frame or picture frameContext.
             */
            public T4TwoDimDecoder(int width, CcittBitReader reader, CcittLineBuffer lines, DecodeOptions options,
                                   FrameContext context) {
                super(width, reader, lines, options, context.getRegion());
                this.passMode = new PassModeDecoder(lines, width, bits, options);
            }

            /**
             * Decodes rows.
             */
            @Override
            protected final void decodeRows() {
                while (lines.hasMoreRows()) {
                    if (lines.isStripStart()) {

                        // The reference changes are read before startNewRow, so they describe the
                        // row that was last decoded.
                        this.refChanges = lines.getReferenceChanges();
                        lines.startNewRow();
                        // When decoding can start at a fresh row, there is no usable row above, so
                        // the references are cleared and the first row is expected to be 1D.
                        if (handleStripStart()) {
                            refChanges = null;
                        }
                    }

                    if (lines.isRowStart()) {
                        DecodeResult result = findEol(bits).snapshot();

                        if (!result.valid) {
                            this.reportError(result.message);
                            continue;
                        }

                        // One-bit peek at the tag that follows the EOL: 1 marks a one-dimensional
                        // row and 0 a two-dimensional row; the bit is consumed by skipBits below.
                        CcittCode code = bits.lookup(1, true).decode();

                        if (code.status != 0) {
                            // The message passed is taken from the EOL result, not from this
                            // lookup's own code.
                            this.reportError(result.message);
                            continue;
                        }

                        this.oneDimRow = code.bits != 0;

                        // Skip 1D\2D indicator.
                        bits.skipBits(1);
                        if (!oneDimRow) {
                            // Resets the pass-mode indices and positions to zero, so every 2D row
                            // starts from the left of the reference line.
                            passMode.setRefChanges(refChanges);
                        }
                    }

                    if (oneDimRow) {
                        this.decodeOneDimRow();
                    } else {
                        passMode.decodeRow();
                    }
                }
            }


        }



        /**
         * Decodes one-dimensional run-length rows: alternating white and black runs, each a sum of
         * zero or more make-up codes and one terminating code.
         */
        private abstract static class OneDimDecoder extends CcittDecoderBase {
            // The image width
            private final int columns;

            // The length of the current run
            private int runLength;
            // The current position
            private int pos;

            /**
             * Initializes a new instance of the {@see OneDimDecoder} class.
             *
             * @param width   The image width.
             * @param bits    The bit reader.
             * @param lines   The line buffer.
             * @param options The decoding options.
             * @param context The frame or image context.
             */
            protected OneDimDecoder(int width, CcittBitReader bits, CcittLineBuffer lines, DecodeOptions options, FrameContext
                    context) {
                super(bits, lines, options, context.getRegion());

                this.columns = width;
            }

            /**
             * Decodes one row.
             * Writes decoded data to the line buffer.
             */
            protected void decodeOneDimRow() {
                // pos resets only when the line buffer is at a row start, so a call that continues
                // a row keeps its column.
                if (lines.isRowStart()) {
                    this.pos = 0;
                }

                // Bit count of the code lookup.
                int bitCount;

                // Current code table.
                int[] table;

                //Indicates that the decoding will continue
                boolean doDecode = true;

                //Indicates that the current row has a decoding error
                boolean rowError = false;
                CcittCode code;

                // Reads from the start of the current row
                int color = lines.getColor();

                // Stops at the row width or at an EOL entry; a run that would pass the width still
                // counts toward pos and ends the loop.
                while (doDecode && this.pos < columns) {
                    // Set code Table. Black code by default.
                    bitCount = 13;
                    // Black codes are looked up with 13 bits and white codes with 12, matching the
                    // longest codes of each table.
                    table = CcittTables.getBlackRunTable();
                    if (color == 0) {
                        // White code.
                        bitCount = 12;
                        table = CcittTables.getWhiteRunTable();
                    }

                    // Decode code.
                    code = bits.lookup(bitCount, true).decode();
                    // Status 2 is a hard error: the row is marked done and not padded, since
                    // reportError has already resynchronized or thrown.
                    if (code.status == 2)
                    {
                        reportError(code.message);
                        this.pos = columns;
                        rowError = true;
                        break;
                    }

                    // Any other non-zero status maps to the error entry rather than a table
                    // lookup, and the bits that entry declares are skipped.
                    CcittCodeEntry entry =
                            code.status == 0 ? CcittCodeEntry.find(table, code.bits) : CcittCodeEntry.getErrorEntry();

                    // Skip bit from bit reader.
                    bits.skipBits(entry.getBitLength() & 0xFF);

                    switch (entry.getMode()) {
                        case 7:
                        case 8: {
                            // Modes 7 and 8 end a run: pending make-up lengths are added; for
                            // example a 64 make-up followed by a terminating 6 writes 70 pixels of
                            // one color and then flips to the other.
                            int run1 = this.runLength + entry.getRunLength();
                            this.pos = this.pos + run1;
                            this.runLength = 0;
                            lines.writeRun(run1);
                            lines.flipColor();
                            color = lines.getColor();
                            break;
                        }

                        case 12: {
                            // Mode 12 ends the row early; the pad step below fills the remaining
                            // columns with the current color.
                            doDecode = false;
                            break;
                        }
                        case 9:
                        case 10:
                        // Modes 9 to 11 only add to the pending run, which is written when the
                        // terminating code arrives.
                        case 11: { this.runLength += entry.getRunLength(); break; }
                        default: { break; }
                    }
                }

                // If there is some data in the current row (or the row was not decoded at all) method should fill the row.
                if (!rowError) {
                    // End-of-line reached
                    int appendLength = this.columns - this.pos;
                    // Pads with the current color without flipping; for example a 1728-wide row
                    // stopped at column 1700 gets one more run of 28.
                    if (appendLength > 0) {
                        lines.writeRun(appendLength);
                    }
                }
            }

        }

        /**
         * Decodes two-dimensional rows by comparing changing elements of the current row against
         * the reference row, handling pass, horizontal and vertical modes.
         */
        private static class PassModeDecoder extends ErrorTolerantDecoder {
            // The image width
            private final int columns;

            // The reference change elements for the current row.
            private int[] refChanges;
            // The reference change element index.
            private int refIndex;
            // The reference change element position.
            private int refPos;
            // The change element position for the current row.
            private int curPos;

            /**
             * Initializes a new instance of the {@see PassModeDecoder} class.
             *
             * @param lines   The line buffer.
             * @param width   The image width.
             * @param bits    The bit reader.
             * @param options The decoder options.
             */
            public PassModeDecoder(CcittLineBuffer lines, int width, CcittBitReader bits, DecodeOptions options) {
                super(bits, lines, options);
                this.columns = width;
            }

            /**
             * Set changing element references for the current row.
             *
             * @param refChanges The reference change elements.
             */
            public void setRefChanges(int[] refChanges) {
                // Resets all three positions, so this must be called at every row start before
                // decodeRow; a row continued across calls keeps its positions.
                this.refChanges = refChanges;
                this.refIndex = 0;
                this.refPos = 0;
                this.curPos = 0;
            }

            /**
             * Decodes one row.
             * Writes decoded data to the line buffer.
             */
            public void decodeRow() {
                // Decoded mode entries of the row.
                CcittCodeEntry[] decodedEntries = new CcittCodeEntry[this.columns * 2];
                // Every decoded mode entry is stored in decodedEntries; the array is sized twice
                // the width so that a long run of codes still fits.
                int decodedCount = 0;

                if (refChanges != null) {
                    // Decodes modes until a0 reaches the row width; each case must advance curPos
                    // or set it to the width, otherwise the loop would not end.
                    while (this.curPos < this.columns) {
                        // Decode modes.
                        CcittCode codeNew = bits.lookup(7, true).decode();
                        // Any non-zero status ends the row with an error; the mode codes are at
                        // most seven bits long.
                        if (codeNew.status != 0) {
                            reportError(codeNew.message);
                            curPos = columns;
                            break;
                        }

                        // Find corresponding entry.
                        CcittCodeEntry entry = CcittCodeEntry.find(CcittTables.getModeTable(), codeNew.bits);

                        // Skip bits.
                        bits.skipBits(entry.getBitLength() & 0xff);

                        decodedEntries[decodedCount++] = entry;

                        switch (entry.getMode()) {
                            case 3: { // vertical, no offset
                                // Vertical 0: a1 lands exactly on b1, the next reference change of
                                // opposite color.
                                this.decodeVertical(0);
                                break;
                            }
                            case 1: { // pass

                                // A pass needs two more reference runs, b1 and b2; without them
                                // the row is abandoned.
                                if (this.refIndex + 1 >= this.refChanges.length) {
                                    reportError("Cannot do pass. There is no more changes exist.");
                                    curPos = columns;
                                    break;
                                }

                                // (pos+run) now points to next change.
                                this.refPos += this.refChanges[this.refIndex++];

                                // (refPos+run) now points to next change after a0.
                                this.refPos += this.refChanges[this.refIndex++];

                                // delta-pos controls writes to 1-D buffer.
                                int runLength = this.refPos - this.curPos;
                                // The run from a0 to b2 keeps the current color, so no flip
                                // follows; in the example 15 pixels are written.
                                lines.writeRun(runLength);
                                this.curPos += runLength;
                                break;
                            }
                            case 12: { // end of line
                                // An EOL in a 2D row fills the rest with the current color; a run
                                // of zero is skipped.
                                int runLength = this.columns - this.curPos;
                                if (runLength > 0) {
                                    lines.writeRun(runLength);
                                    this.curPos += runLength;
                                }
                                break;
                            }
                            case 2: { // horizontal
                                // Horizontal mode reads two runs; the first uses the current
                                // color's lookup width (12 for white, 13 for black) and the second
                                // uses the other color's.
                                int nDecode1D = 13;
                                int nDecode2D = 12;
                                if (lines.getColor() == 0) {
                                    nDecode1D = 12;
                                    nDecode2D = 13;
                                }

                                // readRuns writes each run and flips the color, so the second call
                                // uses the opposite table; both must succeed before references are
                                // moved.
                                if (this.readRuns(nDecode1D) && this.readRuns(nDecode2D)) {
                                    // Align a0 with b1 only if code decoded without errors.
                                    // Otherwise false data will be in next row.
                                    while (this.refIndex < this.refChanges.length - 1
                                            && (this.refPos + this.refChanges[this.refIndex]) <= this.curPos) {
                                        // Change reference element.
                                        this.refPos += this.refChanges[this.refIndex++];

                                        // Update (b2=b1+b2).
                                        this.refPos += this.refChanges[this.refIndex++];
                                    }
                                }

                                break;
                            }

                            case 4: { // vertical, positive offset
                                // Positive vertical offset: a1 is placed that many pixels to the
                                // right of b1.
                                this.decodeVertical(entry.getRunLength());
                                break;
                            }

                            case 5: { // vertical, negative offset
                                // Negative vertical offset: a1 is placed to the left of b1.
                                this.decodeVertical(-entry.getRunLength());
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // Without reference changes no 2D row can be decoded; the row is marked done
                    // so the loop above is not entered.
                    reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    curPos = columns;
                }
            }

            /**
             * Reads the set of runs.
             *
             * @param nDecode The decoding bit count.
             * @return True when no decoding error occurred.
             */
            private boolean readRuns(int nDecode) {
                // Sums make-up lengths until a terminating code arrives, then writes the whole run
                // at once.
                int runLength = 0;
                boolean noDecodeError = true;
                boolean endOfRow = false;

                // Set code table.
                int[] table = CcittTables.getWhiteRunTable();
                // Table is chosen by the current color only, and nDecode only sets the lookup
                // width, so the two must agree with the caller's order.
                if (lines.getColor() == 1) {
                    table = CcittTables.getBlackRunTable();
                }

                // Decode
                while (!endOfRow) {
                    CcittCode code = bits.lookup(nDecode, true).decode();
                    // code.bits is the looked-up code value, not a length; zero or a negative
                    // value is treated as a decoding error.
                    int bitLength = code.bits;
                    int status = code.status;

                    // On error curPos is set to the width, which ends decodeRow's loop.
                    if (bitLength <= 0 || status != 0) {
                        this.reportError(code.message);
                        this.curPos = columns;
                        noDecodeError = false;
                        break;
                    }

                    // Find corresponding run entry.
                    CcittCodeEntry entry = CcittCodeEntry.find(table, bitLength);

                    // Skip bits form bit reader.
                    bits.skipBits(entry.getBitLength() & 0xFF);

                    switch (entry.getMode()) {
                        case 9:
                        case 10:
                        case 11: {
                            runLength += entry.getRunLength();
                            break;
                        }
                        case 7:
                        case 8: {
                            // Terminating codes add to the pending make-ups, write the run, flip
                            // color and advance a0; for a make-up of 128 and a terminating 3, one
                            // run of 131 is written.
                            runLength += entry.getRunLength();
                            lines.writeRun(runLength);
                            lines.flipColor();
                            this.curPos += runLength;
                            endOfRow = true;
                            break;
                        }
                        case 0:
                        // Modes 0 and 12 are not valid inside a horizontal run, so they are
                        // reported as a found EOL and stop the row.
                        case 12: {
                            this.reportError("EOL has been found");
                            this.curPos = columns;
                            noDecodeError = false;
                            endOfRow = true;
                            break;
                        }
                        default: {
                            break;
                        }
                    }

                }

                // False tells decodeRow to skip aligning references after this horizontal code.
                return noDecodeError;
            }

            /**
             * Decodes vertical run.
             *
             * @param offset The offset.
             */
            private void decodeVertical(int offset) {
                // b1 starts as the next reference change after refPos when one exists.
                int b1 = this.refPos;
                int deltaPosition;

                // Add the next change while changes remain.
                if (this.refIndex < this.refChanges.length) {
                    b1 += this.refChanges[this.refIndex];
                }

                int index = 1;
                // At the row start with a non-negative a1 no skipping is needed; otherwise pairs
                // of changes are passed while b1 or a1 would not be to the right of a0.
                if (this.curPos > 0 || b1 + offset < 0) {
                    // Skip all repeated 'changing elements'
                    while (this.refIndex + index + 1 < this.refChanges.length
                            && (b1 <= this.curPos || b1 + offset <= this.curPos)) {
                        // Change reference element.
                        b1 += this.refChanges[this.refIndex + index++];

                        // Update (b2=b1+b2).
                        b1 += this.refChanges[this.refIndex + index++];
                    }
                }

                // 'a1' - 'a0' delta distance.
                deltaPosition = b1 + offset - this.curPos;

                // Vertical code goes too back.
                if (deltaPosition <= 0 && this.refIndex > 0) {
                    reportError("Vertical code is incorrect.");
                    this.curPos = columns;
                }

                // Write to line-out and change currentPosition for the next bit AFTER current
                // changing element.
                else {
                    // The run is written in the current color and the color flips, since a1 is a
                    // changing element.
                    lines.writeRun(deltaPosition);
                    lines.flipColor();
                    this.curPos += deltaPosition;

                    // Go to next bit
                    if (this.refPos > this.curPos) {
                        // Skip only one change.
                        if (this.refIndex == 0) {
                            reportError("Cannot adjust reference position backwards. No more changes exist.");
                            this.curPos = columns;
                        } else {
                            this.refIndex--;
                            this.refPos -= this.refChanges[this.refIndex];
                        }
                    }
                    else {
                        // Otherwise refPos moves past b1; in the example above it becomes 10 with
                        // refIndex 1, and since 10 + 5 is not at or before 11, the loop below does
                        // not run.
                        if (this.refIndex < this.refChanges.length) {
                            // Change reference element.
                            this.refPos += this.refChanges[this.refIndex++];

                            // Moves in pairs while the next change is at or before a0 and within
                            // the width, so b1 stays to the right of a0.
                            while (this.refPos < columns
                                    && (this.refIndex < this.refChanges.length - 1)
                                    && (this.refPos + this.refChanges[this.refIndex]) <= this.curPos) {
                                this.refPos += this.refChanges[this.refIndex++];

                                // Update refPos (refPos = refPos + refChanges[refIndex])
                                this.refPos += this.refChanges[this.refIndex++];
                            }
                        }
                    }
                }
            }

        }

        /**
         * Group 4 decoder: every row is two-dimensional, with no EOLs or tag bits, and the first
         * row is coded against an imaginary all-white row.
         */
        private static class T6Decoder extends CcittDecoderBase {
            //The two-dimensional mode decoder
            private final PassModeDecoder passMode;
            // the image width.
            private final int columns;

            /**
             * Initializes a new instance of the {@see T6Decoder} class.
             *
             * @param width   The image width.
             * @param bits    The bit readers.
             * @param lines   The line buffer.
             * @param options The decoding options.
             * @param context The frame or image context.
             */
            public T6Decoder(int width, CcittBitReader bits, CcittLineBuffer lines, DecodeOptions options,
                             FrameContext context) {
                super(bits, lines, options, context.getRegion());

                this.passMode = new PassModeDecoder(lines, width, bits, options);
                // {width, 0} describes an all-white reference row: a single white run covering the
                // width, then an empty black run.
                this.passMode.setRefChanges(new int[] { width, 0 });

                this.columns = width;
            }

            /**
             * Decodes rows.
             */
            @Override
            protected void decodeRows() {
                while (lines.hasMoreRows()) {
                    int[] changings;
                    if (lines.isStripStart()) {
                        // The changes of the row last decoded become the reference for the strip's
                        // first row.
                        changings = lines.getReferenceChanges();

                        lines.startNewRow();
                        // When decoding starts on a fresh row, the row above is unknown and the
                        // all-white reference is used instead.
                        if (handleStripStart()) { changings = new int[] { this.columns, 0 }; }

                        // References are set only at strip starts, and this call also resets the
                        // pass-mode positions to the row start.
                        passMode.setRefChanges(changings);
                    }

                    // Each call decodes until a0 reaches the width or an error ends the row.
                    passMode.decodeRow();
                }
            }
        }

    }
}
