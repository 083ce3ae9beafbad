/*
 * Decodes CCITT-compressed raster data (TIFF compression 2, 3 and 4) into int sample arrays and
 * writes them, cropped as needed, to a ScanlineSink. decode picks a strip or tile path and lets
 * RegionTiler hand rectangles to a StripDecoder. That decoder decodes each rectangle through one
 * of the row decoders and then passes sub-rectangles through a ScanlineCropper to the sink. Each
 * row decoder shares one BitReader and one LineBuffer; the line buffer tracks the output position,
 * current color and the change list that two-dimensional modes use as the reference row. Every
 * decode error goes through DecoderCore.handleError, which either throws or resets the line buffer
 * according to the configured recovery mode.
 */
package com.belvovio.metadata.internal.ccitt;

import com.belvovio.metadata.internal.common.imaging.base.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.imaging.base.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.common.imaging.base.internal.tables.CodeTables;
import com.belvovio.metadata.internal.common.imaging.base.internal.region.RegionCallback;
import com.belvovio.metadata.internal.common.imaging.base.internal.region.RegionProcessor;
import com.belvovio.metadata.internal.common.imaging.base.internal.coding.BitReader;
import com.belvovio.metadata.internal.common.imaging.base.internal.coding.CodeWord;
import com.belvovio.metadata.internal.common.imaging.base.internal.coding.LineBuffer;
import com.belvovio.metadata.internal.common.imaging.base.internal.coding.RunCode;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.RasterCodec;
import com.belvovio.metadata.internal.common.imaging.base.internal.options.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.DecodeParams;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.PixelSettings;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.RegionTiler;
import com.belvovio.metadata.internal.common.imaging.base.internal.scanline.ScanlineListener;
import com.belvovio.metadata.internal.common.imaging.base.internal.scanline.ScanlineSink;
import com.belvovio.metadata.internal.common.imaging.base.internal.enums.CompressionType;
import com.belvovio.metadata.internal.common.imaging.base.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.common.imaging.base.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.common.imaging.base.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.common.imaging.base.ms.System.StringHelper;
import com.belvovio.metadata.internal.common.imaging.base.ms.System.SystemArray;

/**
 * Raster codec for the CCITT compressions; the width, height and image file directory go to
 * RasterCodec, and decodeParams supplies the recovery mode and line byte count to every row
 * decoder built for this codec.
 */
public class CcittFaxDecoder extends RasterCodec {
    private final DecodeParams decodeParams;
    /**
     * Read only through getMaxPixels; when positive it caps the pixel count of any rectangle a
     * decoder accepts, and zero or less turns the cap off.
     */
    private static int maxPixels;

    public CcittFaxDecoder(ImageFileDirectory options, int width, int height, DecodeParams decodeParams) {
        super(options, width, height);
        this.decodeParams = decodeParams;
    }

    public static int getMaxPixels() {
        return CcittFaxDecoder.maxPixels;
    }

    /**
     * Builds the strip or tile decoder for the requested region and lets RegionTiler split
     * propRect into the rectangles that decoder's accept receives.
     */
    @Override
    public void decode(ArrayReader stream, Rectangle2 propRect, ScanlineSink sink) {
        // In tiled images the decoder is set up for one whole tile at the origin, since each tile
        // is decoded from its own start; strips use the requested rectangle as is.
        Rectangle2 rect = this.tiled ? new Rectangle2(0, 0, this.tileWidth, this.tileHeight).copy() : propRect.copy();
        StripDecoder decoder = this.tiled ? new StripDecoder.RegionDecoder(this, stream, sink, rect.copy()) : new StripDecoder(this, stream, sink, propRect.copy());

        RegionTiler.process(propRect.copy(), decoder);
    }

    /**
     * Listener that decodes each accepted rectangle in full and forwards it through a
     * ScanlineCropper; the constructor picks the row decoder once, so every rectangle it accepts
     * is read from the same bit reader and line buffer.
     */
    private static class StripDecoder implements ScanlineListener {
        protected final ScanlineSink sink;
        protected final BaseCcittDecoder decoder;

        /**
         * Positions the bit reader at the first row of rect before choosing the decoder, so
         * decoding starts at the requested row rather than at the top of the strip.
         */
        public StripDecoder(CcittFaxDecoder decoder, ArrayReader stream, ScanlineSink sink, Rectangle2 rect) {
            this.sink = sink;

            // A row is a tile row in tiled images and a full image row otherwise; every row
            // decoder pads or bounds runs against this width.
            final int RowWidth = decoder.tiled ? decoder.tileWidth : decoder.getWidth();
            final int Padding = decoder.getPadding();

            BitReader bitStrip = new BitReader(
                    stream,
                    decoder.getOptions(),
                    decoder.getHeight(),
                    decoder.dataOffset,
                    decoder.dataLength,
                    Padding);

            // seekRow returns the row offset it actually reached, and the line buffer is created
            // with that offset so output rows line up with the bits read.
            int rowOffset = bitStrip.seekRow(rect.getRowOffset());
            LineBuffer lineBuffer = new LineBuffer(rect.copy(), decoder.getWidth(), rowOffset, decoder.getOptions().getFillOrder() == 0);

            DecodeParams prms = decoder.decodeParams;

            // Compression 2 is Modified Huffman, 3 is Group 3 and 4 is Group 4; any other value is
            // rejected here, before any bits are read.
            switch (decoder.getCompression()) {
                case 3:
                    long t4Options = decoder.getOptions().getT4Options();

                    // T4Options bit value 2 marks uncompressed mode, which is refused; bit value 1
                    // selects the mixed one and two-dimensional Group 3 decoder, and neither bit
                    // gives plain one-dimensional Group 3.
                    if ((t4Options & 2) == 2) {
                        throw new UnsupportedFormatException("Uncompressed mode is not supported for CcittFax3.");
                    } else if ((t4Options & 1) == 1) {
                        this.decoder = new Group3TwoDimDecoder(RowWidth, bitStrip, lineBuffer, prms, rect.copy());
                    } else {
                        this.decoder = new Group3Decoder(RowWidth, bitStrip, lineBuffer, prms, rect.copy());
                    }

                    break;
                case 4:
                    this.decoder = new Group4Decoder(RowWidth, bitStrip, lineBuffer, prms, rect.copy());
                    break;
                case 2:
                    this.decoder = new ModifiedHuffmanDecoder(RowWidth, bitStrip, lineBuffer, prms, rect.copy());
                    break;
                default:
                    throw new UnsupportedFormatException(StringHelper.concat("The compression ",
                            EnumHelper2.getName(CompressionType.class, decoder.getCompression()),
                            " is not supported"));
            }
        }

        /**
         * Checks the size limit, decodes the whole rectangle into one sample array, then lets
         * RegionTiler split it again so the cropper can write each piece to the sink.
         */
        @Override
        public void accept(Rectangle2 rect) {
            int size = rect.getWidth() * rect.getHeight();

            // The product of width and height is compared with the cap only when the cap is
            // positive; a rectangle over it throws before any bits are decoded.
            if (CcittFaxDecoder.getMaxPixels() > 0 && size > CcittFaxDecoder.getMaxPixels()) {
                throw new ImageTooLargeException();
            }

            int[] imageSamples = this.decoder.decodeImage(rect.copy());
            ScanlineCropper crop = new ScanlineCropper(imageSamples, this.sink, rect.copy());

            RegionTiler.process(rect.copy(), crop);
        }

        /**
         * Shared base for all row decoders: decodeImage binds an output array to the line buffer
         * and runs the subclass loop, and findEol is the Group 3 end-of-line scanner used by both
         * Group 3 variants.
         */
        protected abstract static class BaseCcittDecoder extends DecoderCore {
            /**
             * True when the rectangle being decoded starts at the same x as the one the decoder
             * was built for; skipFillBits only repositions in that case.
             */
            private boolean sameOrigin;
            private final int originX;

            protected BaseCcittDecoder(BitReader bits, LineBuffer lineBuffer, DecodeParams decodePrms, Rectangle2 rect) {
                super(bits, lineBuffer, decodePrms);
                this.originX = rect.getX();
            }

            /**
             * The array has one int per pixel of propRect, for example 64 for an 8 by 8 rectangle;
             * the line buffer fills it while decodeBody runs, so the array is complete when
             * decodeBody returns.
             */
            public final int[] decodeImage(Rectangle2 propRect) {
                int[] data = new int[propRect.getWidth() * propRect.getHeight()];

                this.sameOrigin = this.originX == propRect.getX();
                this.lineBuffer.fillSamples(data, propRect.copy());

                this.decodeBody();

                return data;
            }

            protected abstract void decodeBody();

            /**
             * When the origins match and the bit reader sits exactly at the line buffer position,
             * the reader is reseated there via seekRow; the true result tells callers that the bit
             * stream was repositioned for this row.
             */
            protected final boolean skipFillBits() {
                boolean hasChanges = false;

                if (this.sameOrigin && this.bits.getBitPosition() == this.lineBuffer.getPosition()) {
                    int newBitPosition = this.lineBuffer.getPosition();

                    this.bits.seekRow(newBitPosition);

                    hasChanges = true;
                }

                return hasChanges;
            }

            /**
             * Scans for a Group 3 EOL in three steps: slide one bit at a time until 11 zero bits
             * are ahead, skip whole zero bytes, then skip single zero bits and the closing 1 bit.
             * The result's enabled flag is false only when the bit reader reported an error, whose
             * message becomes the label.
             */
            protected static PixelSettings findEol(BitReader bits) {
                PixelSettings result = new PixelSettings();
                result.enabled = true;

                // look for the first 11 zero bits
                boolean found = true;

                while (true) {
                    CodeWord zeroes = bits.peek(11, false).decode();

                    // Type 2 is the error case: its message becomes the failure label, enabled is
                    // cleared and the scan stops.
                    if (zeroes.type == 2) {
                        result.label = zeroes.message;
                        found = result.enabled = false;

                        break;
                    } else if (zeroes.type != 0) {
                        found = false;

                        break;
                    }

                    // Eleven zero bits ahead means the start of an EOL was found; otherwise one
                    // bit is dropped and the window moves on, so leading fill bits are passed over
                    // one by one.
                    if (bits.peekValue(11) == 0) {
                        break;
                    }

                    bits.consume(1);
                }

                if (!found) {
                    return result;
                }

                // skip whole zero bytes
                while (true) {
                    // Zero fill may pad the EOL to a byte boundary; whole zero bytes are dropped
                    // eight bits at a time until a byte with a set bit is ahead.
                    CodeWord zeroes = bits.peek(8, false).decode();

                    if (zeroes.type == 2) {
                        result.label = zeroes.message;
                        found = result.enabled = false;

                        break;
                    } else if (zeroes.type != 0) {
                        found = false;

                        break;
                    }

                    if (bits.peekValue(8) != 0) {
                        break;
                    }

                    bits.consume(8);
                }

                if (!found) {
                    return result;
                }

                // skip next 0s
                while (bits.peekValue(1) == 0) {
                    bits.consume(1);
                }

                bits.consume(1); // consume EOL code

                return result;
            }
        }

        /**
         * Modified Huffman decoder: rows carry no EOL codes and each row starts on a byte
         * boundary, so every new row only realigns the bit reader before one-dimensional decoding.
         */
        protected static class ModifiedHuffmanDecoder extends Ccitt1DRowDecoder {
            public ModifiedHuffmanDecoder(int rowWidth, BitReader bits, LineBuffer lineBuffer, DecodeParams decodeParams, Rectangle2 rect) {
                super(rowWidth, bits, lineBuffer, decodeParams, rect.copy());
            }

            @Override
            protected void decodeBody() {
                while (this.lineBuffer.hasMoreRows()) {
                    if (this.lineBuffer.isNewRow()) {
                        this.lineBuffer.startRow();

                        this.skipFillBits();
                        // Rows in this scheme are byte aligned, so any bits left in the current
                        // byte after the previous row are discarded.
                        this.bits.alignToByte();
                    }

                    this.decode1D();
                }
            }
        }

        /**
         * One-dimensional Group 3 decoder: every row is preceded by an EOL, which is located
         * before the row's runs are decoded.
         */
        protected static class Group3Decoder extends Ccitt1DRowDecoder {
            public Group3Decoder(int rowWidth, BitReader bits, LineBuffer lineBuffer, DecodeParams decodeParams, Rectangle2 rect) {
                super(rowWidth, bits, lineBuffer, decodeParams, rect.copy());
            }

            @Override
            protected void decodeBody() {
                while (this.lineBuffer.hasMoreRows()) {
                    if (this.lineBuffer.isNewRow()) {
                        this.lineBuffer.startRow();

                        this.skipFillBits();
                    }

                    // The EOL is searched only at the start of a row; a row split over several
                    // decode1D calls does not look for it again.
                    if (this.lineBuffer.atLineStart()) {
                        PixelSettings eol = findEol(this.bits).copy();

                        if (!eol.enabled) {
                            // fail either throws or resets the line buffer, depending on the
                            // recovery mode; continue then re-checks hasMoreRows so decoding
                            // resumes from the reset position.
                            this.fail(eol.label);

                            continue;
                        }
                    }

                    this.decode1D();
                }
            }
        }

        /**
         * Group 3 decoder with two-dimensional coding: after each EOL a one-bit tag chooses how
         * the row is coded. Rows tagged 1 use the inherited one-dimensional decoder; rows tagged 0
         * are coded against the previous row's changes by a two-dimensional decoder that shares
         * the same bits and line buffer.
         */
        protected static class Group3TwoDimDecoder extends Ccitt1DRowDecoder {
            private final Ccitt2DRowDecoder twoDimDecoder;
            private boolean twoDimFlag;
            private int[] prevChanges;

            public Group3TwoDimDecoder(int rowWidth, BitReader bits, LineBuffer lineBuffer, DecodeParams decodeParams, Rectangle2 rect) {
                super(rowWidth, bits, lineBuffer, decodeParams, rect.copy());
                this.twoDimDecoder = new Ccitt2DRowDecoder(lineBuffer, rowWidth, bits, decodeParams);
            }

            /**
             * Both decoders must write to the same buffer, so a replacement line buffer is passed
             * on to the two-dimensional decoder as well.
             */
            @Override
            public void setLineBuffer(LineBuffer lineBuffer) {
                super.setLineBuffer(lineBuffer);

                this.twoDimDecoder.setLineBuffer(lineBuffer);
            }

            @Override
            protected final void decodeBody() {
                while (this.lineBuffer.hasMoreRows()) {
                    if (this.lineBuffer.isNewRow()) {
                        // The change list is taken before startRow and later given to the
                        // two-dimensional decoder as the reference row.
                        this.prevChanges = this.lineBuffer.getChanges();

                        this.lineBuffer.startRow();

                        // After a reposition the reference row is dropped, so a row tagged for
                        // two-dimensional coding right after it fails with the missing changes
                        // message.
                        if (this.skipFillBits()) {
                            this.prevChanges = null;
                        }
                    }

                    if (this.lineBuffer.atLineStart()) {
                        PixelSettings eol = findEol(this.bits).copy();

                        if (!eol.enabled) {
                            this.fail(eol.label);

                            continue;
                        }

                        // Peeks the one-bit tag that follows the EOL; an error result is reported
                        // and the row is skipped via continue.
                        CodeWord cd = this.bits.peek(1, true).decode();

                        if (cd.type != 0) {
                            this.fail(cd.message);

                            continue;
                        }

                        // Following the code, a tag of 1 sets twoDimFlag and routes the row to
                        // decode1D, while a tag of 0 routes it to decode2D.
                        this.twoDimFlag = cd.value != 0;
                        this.bits.consume(1);

                        // Only two-dimensionally coded rows need a reference, so setChanges, which
                        // also resets the 2D decoder's positions, is called just for them.
                        if (!this.twoDimFlag) {
                            this.twoDimDecoder.setChanges(this.prevChanges);
                        }
                    }

                    if (this.twoDimFlag) {
                        this.decode1D();
                    } else {
                        this.twoDimDecoder.decode2D();
                    }
                }
            }
        }

        /**
         * Group 4 decoder: there are no EOLs and every row is coded two-dimensionally against the
         * row above, starting from an imaginary all-white reference row.
         */
        protected static class Group4Decoder extends BaseCcittDecoder {
            private final Ccitt2DRowDecoder twoDimDecoder;
            private final int width;

            /**
             * A new line buffer means a new region, such as a tile, so the reference row goes back
             * to a single run of the full width followed by an empty run.
             */
            @Override
            public void setLineBuffer(LineBuffer lineBuffer) {
                super.setLineBuffer(lineBuffer);

                this.twoDimDecoder.setLineBuffer(lineBuffer);
                this.twoDimDecoder.setChanges(new int[]{this.width, 0});
            }

            public Group4Decoder(int rowWidth, BitReader bits, LineBuffer lineBuffer, DecodeParams decodeParams, Rectangle2 rect) {
                super(bits, lineBuffer, decodeParams, rect.copy());
                this.twoDimDecoder = new Ccitt2DRowDecoder(lineBuffer, rowWidth, bits, decodeParams);
                // The same all-white reference serves the first row; its runs are read in pairs by
                // the 2D decoder, so the trailing 0 completes the pair.
                this.twoDimDecoder.setChanges(new int[]{rowWidth, 0});
                this.width = rowWidth;
            }

            @Override
            protected void decodeBody() {
                while (this.lineBuffer.hasMoreRows()) {
                    if (this.lineBuffer.isNewRow()) {
                        // The just-finished row's changes become the reference for the next row;
                        // setChanges also resets the 2D decoder's positions to the start of the
                        // row.
                        int[] prevChanges = this.lineBuffer.getChanges();

                        this.lineBuffer.startRow();

                        // When the bit stream was repositioned the previous row no longer matches,
                        // so the all-white reference is used instead.
                        if (this.skipFillBits()) {
                            prevChanges = new int[]{this.width, 0};
                        }

                        this.twoDimDecoder.setChanges(prevChanges);
                    }

                    this.twoDimDecoder.decode2D();
                }
            }
        }

        /**
         * Decodes one-dimensional rows of alternating white and black runs from the white and
         * black code tables; a row may be finished over several decode1D calls, since the decoded
         * pixel count is held in a field.
         */
        protected abstract static class Ccitt1DRowDecoder extends BaseCcittDecoder {
            private final int width;
            /**
             * Sum of make-up code values not yet closed by a terminating code; it is cleared only
             * when a terminating code arrives, so it carries across calls.
             */
            private int runAccum;
            /**
             * Number of pixels decoded in the current row; reset only at a row start and used to
             * bound each run and to pad the row's end.
             */
            private int changeIndex;

            protected Ccitt1DRowDecoder(int rowWidth, BitReader bits, LineBuffer lineBuffer, DecodeParams decodePrms, Rectangle2 rect) {
                super(bits, lineBuffer, decodePrms, rect.copy());
                this.width = rowWidth;
            }

            /**
             * Loops reading codes until the row is full or the table yields action 12; each
             * terminating code writes the accumulated run in the current color and flips the
             * color, and a successful loop pads any remaining pixels to the row width.
             */
            protected final void decode1D() {
                if (this.lineBuffer.atLineStart()) {
                    this.changeIndex = 0;
                }

                boolean decoding = true;
                boolean decodeSuccess = true;
                int peekLength;
                int[] table;
                int color = this.lineBuffer.getColor();

                while (this.changeIndex < this.width && decoding) {
                    // Black codes are looked up with a 13-bit window and white codes with a 12-bit
                    // one, matching the longest code in each table.
                    peekLength = 13; // black
                    table = CodeTables.getBlackTable();

                    if (color == 0) // white
                    {
                        peekLength = 12;
                        table = CodeTables.getWhiteTable();
                    }

                    CodeWord bitCode = this.bits.peek(peekLength, true).decode();

                    // A read error reports the message and marks the row as full, so the loop
                    // stops and no padding is written.
                    if (bitCode.type == 2) {
                        this.fail(bitCode.message);

                        this.changeIndex = this.width;
                        decodeSuccess = false;

                        break;
                    }

                    RunCode code;

                    if (bitCode.type == 0) {
                        code = RunCode.lookup(table, bitCode.value);
                    } else {
                        code = RunCode.invalid();
                    }

                    // The low 8 bits of the table entry give the code length, so only the bits of
                    // the matched code are consumed from the peeked window.
                    this.bits.consume(code.getBits() & 255);

                    switch (code.getAction()) {
                        case 9:
                        case 10:
                        case 11:
                            // make-up codes accumulate until a terminating code arrives
                            this.runAccum += code.getValue();
                            break;
                        case 7:
                        case 8:
                            // Example: a make-up value of 64 followed by a terminating value of 10
                            // gives termRun 74, which must fit in the pixels left in the row.
                            int termRun = this.runAccum + code.getValue();
                            this.runAccum = 0;

                            // A negative or over-long run reports an error and ends the row
                            // without padding, since the rest of the row cannot be trusted.
                            if (termRun < 0 || termRun > this.width - this.changeIndex) {
                                this.fail("Run length exceeds row width.");

                                this.changeIndex = this.width;
                                decodeSuccess = false;
                                decoding = false;

                                break;
                            }

                            this.changeIndex += termRun;

                            this.lineBuffer.advance(termRun);
                            this.lineBuffer.toggleColor();

                            color = this.lineBuffer.getColor();

                            break;
                        // Action 12 stops reading for this row; the rest is then padded to full
                        // width below.
                        case 12:
                            decoding = false;
                            break;
                    }
                }

                // Example: with width 100 and 96 pixels decoded, the buffer is advanced by the
                // remaining 4 pixels.
                if (decodeSuccess) {
                    int runTilEndOfRow = this.width - this.changeIndex;

                    if (runTilEndOfRow > 0) {
                        this.lineBuffer.advance(runTilEndOfRow);
                    }
                }
            }
        }

        /**
         * Decodes two-dimensionally coded rows against a reference row given as alternating run
         * lengths, using pass, horizontal and vertical modes; positions are kept across decode2D
         * calls until setChanges starts a new row.
         */
        private static class Ccitt2DRowDecoder extends DecoderCore {
            private final int columns;
            /**
             * Pixel position in the reference row reached by summing runs up to changeIndex.
             */
            private int refPosition;
            /**
             * Pixel position reached in the row being decoded; setting it to columns ends decoding
             * of the row.
             */
            private int codingPos;
            private int changeIndex;
            /**
             * Reference row run lengths; null means no reference is available and decode2D fails
             * at once.
             */
            private int[] changes;

            public Ccitt2DRowDecoder(LineBuffer lineBuffer, int columns, BitReader bits, DecodeParams decodePrms) {
                super(bits, lineBuffer, decodePrms);
                this.columns = columns;
            }

            /**
             * Sets the reference row and moves both the coding and reference positions back to the
             * row start; it must be called before the first decode2D of each row.
             */
            public final void setChanges(int[] iChanges) {
                this.changes = iChanges;

                this.changeIndex = 0;
                this.refPosition = 0;
                this.codingPos = 0;
            }

            /**
             * Reads mode codes until codingPos reaches columns, dispatching each to vertical,
             * pass, horizontal or fill handling; every error path sets codingPos to columns so the
             * row ends.
             */
            public final void decode2D() {
                RunCode[] runcodes = new RunCode[this.columns * 2];
                int runIndex = 0;

                if (this.changes != null) {
                    while (this.codingPos < this.columns) {
                        // Mode codes are at most 7 bits, so a 7-bit window covers every entry of
                        // the mode table.
                        CodeWord code = this.bits.peek(7, true).decode();

                        if (code.type == 2) {
                            // An error that carries its own recovery code is handled with that
                            // mode instead of the configured one; either way the row ends here.
                            if (code.recoveryCode != 0) {
                                this.handleError(code.recoveryCode, code.message);
                            } else {
                                this.fail(code.message);
                            }

                            // cannot recover.
                            this.codingPos = this.columns;

                            return;
                        }

                        int peekStr = code.value;
                        RunCode inputCode = RunCode.lookup(CodeTables.getModeTable(), peekStr);

                        this.bits.consume(inputCode.getBits() & 255);
                        runcodes[runIndex++] = inputCode;

                        switch (inputCode.getAction()) {
                            case 5: // vertical, left of the reference
                                this.decodeVertical(-inputCode.getValue());

                                break;
                            case 3: // vertical, same position as the reference
                                this.decodeVertical(0);

                                break;
                            case 4: // vertical, right of the reference
                                this.decodeVertical(inputCode.getValue());

                                break;
                            case 12: // fill the rest of the row
                                int widthInZeroes = this.columns - this.codingPos;

                                if (widthInZeroes > 0) {
                                    this.lineBuffer.advance(widthInZeroes);
                                    this.codingPos += widthInZeroes;
                                }

                                break;
                            case 1: // pass
                                // A pass needs two more reference runs, because the reference
                                // position moves over a whole pair of them.
                                if (this.changeIndex + 1 >= this.changes.length) {
                                    this.fail("Cannot do pass. There is no more changes exist.");

                                    this.codingPos = this.columns;
                                } else {
                                    this.refPosition += this.changes[this.changeIndex++];
                                    this.refPosition += this.changes[this.changeIndex++];

                                    // Example: at refPosition 0, codingPos 0 and reference runs 5
                                    // and 3, refPosition becomes 8 and 8 pixels are written in the
                                    // current color, which is not toggled.
                                    int passPixels = this.refPosition - this.codingPos;

                                    if (passPixels < 0 || passPixels > this.columns - this.codingPos) {
                                        this.fail("Pass code is incorrect.");

                                        this.codingPos = this.columns;
                                    } else {
                                        this.lineBuffer.advance(passPixels);
                                        this.codingPos += passPixels;
                                    }
                                }

                                break;
                            case 2: // horizontal: two runs
                                // In horizontal mode a run in the current color is followed by one
                                // in the other color, so the window lengths follow the color: 12
                                // bits for white codes, 13 for black.
                                int firstRun = 13;
                                int secondRun = 12;

                                if (this.lineBuffer.getColor() == 0) {
                                    firstRun = 12;
                                    secondRun = 13;
                                }

                                if (this.decodeRun(firstRun) && this.decodeRun(secondRun)) {
                                    // After both runs the reference position moves forward by
                                    // whole pairs until the next reference change lies past
                                    // codingPos.
                                    while (this.changeIndex < this.changes.length - 1 && this.refPosition + this.changes[this.changeIndex] <= this.codingPos) {
                                        this.refPosition += this.changes[this.changeIndex++];
                                        this.refPosition += this.changes[this.changeIndex++];
                                    }
                                }

                                break;
                        }
                    }
                } else {
                    this.fail("Cannot perform 2d decoding. Missing changes from previous row.");

                    this.codingPos = this.columns;
                }
            }

            /**
             * Decodes one run in the current color, summing make-up codes until a terminating
             * code, then writes it and toggles the color; returns false after reporting an error.
             */
            private boolean decodeRun(int peekLen) {
                boolean success = true;
                int runLength = 0;
                boolean decoding = true;
                int[] table = CodeTables.getWhiteTable();

                if (this.lineBuffer.getColor() == 1) {
                    table = CodeTables.getBlackTable();
                }

                while (decoding) {
                    CodeWord code = this.bits.peek(peekLen, true).decode();
                    int peeked = code.value;

                    // A non-positive value or a non-zero type cannot match a run code, so the
                    // error is reported and the row ends.
                    if (peeked <= 0 || code.type != 0) {
                        this.fail(code.message);

                        this.codingPos = this.columns;
                        success = false;

                        break;
                    }

                    RunCode runCode = RunCode.lookup(table, peeked);

                    this.bits.consume(runCode.getBits() & 255);

                    switch (runCode.getAction()) {
                        case 7:
                        case 8:
                            runLength += runCode.getValue();

                            // The accumulated run, make-up values included, must fit in the
                            // columns left; for example, at codingPos 90 of 100 a run of 11 fails.
                            if (runLength < 0 || runLength > this.columns - this.codingPos) {
                                this.fail("Run length exceeds row width.");

                                this.codingPos = this.columns;
                                decoding = false;
                                success = false;

                                break;
                            }

                            this.lineBuffer.advance(runLength);
                            this.lineBuffer.toggleColor();
                            this.codingPos += runLength;
                            decoding = false;

                            break;
                        case 9:
                        case 10:
                        case 11:
                            // make-up codes accumulate until a terminating code arrives
                            runLength += runCode.getValue();

                            break;
                        // An EOL or end action in the middle of a horizontal run is reported as an
                        // error and ends the row.
                        case 0:
                        case 12:
                            this.fail("EOL has been found");

                            this.codingPos = this.columns;
                            decoding = false;
                            success = false;

                            break;
                    }
                }

                return success;
            }

            /**
             * Writes the run up to a position offset by param from a reference change, then
             * toggles the color and advances the reference. Example: with reference runs 4 and 6
             * and both positions 0, a vertical 0 code writes 4 pixels and moves refPosition to 4;
             * a following right-by-1 code then gives b2 10, b1 11 and writes 7 pixels.
             */
            private void decodeVertical(int param) {
                int b2 = this.refPosition;

                if (this.changeIndex < this.changes.length) {
                    b2 += this.changes[this.changeIndex];
                }

                int offs = 1;

                // Past the row start, or when the offset would land before column 0, b2 moves
                // forward by pairs of reference runs until both b2 and b2 plus param lie beyond
                // codingPos.
                if (this.codingPos > 0 || b2 + param < 0) {
                    // adjust b1
                    while (this.changeIndex + offs + 1 < this.changes.length) {
                        if (b2 <= this.codingPos || b2 + param <= this.codingPos) {
                            b2 += this.changes[this.changeIndex + offs];
                            b2 += this.changes[this.changeIndex + offs + 1];
                            offs += 2;
                        } else {
                            break;
                        }
                    }
                }

                // b1 is where the new change lands in the coding row; the run written is its
                // distance from codingPos.
                int b1 = b2 + param;
                int advancePixels = b1 - this.codingPos;

                // Only positive runs that fit in the row are accepted, except a zero-length run
                // while changeIndex is still 0, which allows a row to start with a change at
                // column 0.
                if ((advancePixels > 0 || (this.changeIndex <= 0 && advancePixels == 0))
                        && advancePixels <= this.columns - this.codingPos) {
                    this.lineBuffer.advance(advancePixels);
                    this.lineBuffer.toggleColor();
                    this.codingPos = b1;

                    // If the reference position now lies beyond the new coding position, it steps
                    // back one run; at index 0 there is nothing to step back over, so that is an
                    // error.
                    if (this.refPosition > this.codingPos) {
                        if (this.changeIndex == 0) {
                            this.fail("Cannot adjust reference position backwards. No more changes exist.");
                            this.codingPos = this.columns;
                        } else {
                            this.refPosition -= this.changes[--this.changeIndex];
                        }
                    } else if (this.changeIndex < this.changes.length) // adjust reference position
                    {
                        // Otherwise the reference moves forward one run, then by whole pairs while
                        // the next change still lies at or before codingPos, stopping at the row
                        // end.
                        this.refPosition = this.refPosition + this.changes[this.changeIndex++];

                        // adjust reference position
                        while (this.refPosition < this.columns && this.changeIndex < this.changes.length - 1) {
                            if (this.refPosition + this.changes[this.changeIndex] <= this.codingPos) {
                                this.refPosition += this.changes[this.changeIndex++];
                                this.refPosition += this.changes[this.changeIndex++];
                            } else {
                                break;
                            }
                        }
                    }
                } else {
                    this.fail("Vertical code is incorrect.");

                    this.codingPos = this.columns;
                }
            }
        }

        /**
         * Holds the bit reader and line buffer shared by a decoder and the settings for recovering
         * from errors; subclasses report every problem through fail or handleError.
         */
        protected abstract static class DecoderCore {
            private int lineBytes;
            private int recoveryMode;
            protected final BitReader bits;

            protected LineBuffer lineBuffer;

            protected DecoderCore(BitReader bits, LineBuffer lineBuffer, DecodeParams decodeParams) {
                this.bits = bits;
                this.lineBuffer = lineBuffer;

                // Without parameters recoveryMode stays 0, so every failure throws.
                if (decodeParams != null) {
                    this.recoveryMode = decodeParams.getRecoveryMode();
                    this.lineBytes = decodeParams.getLineBytes().getValue();
                }
            }

            public void setLineBuffer(LineBuffer lineBuffer) {
                this.lineBuffer = lineBuffer;
            }

            /**
             * Drops the given number of bits from the reader without decoding them.
             */
            public final void skipBits(int bitsCount) {
                this.bits.discard(bitsCount);
            }

            protected final void fail(String message) {
                this.handleError(this.recoveryMode, message);
            }

            /**
             * Mode 0 throws with the strip index and message; mode 1 resets the line buffer to the
             * bit index of its position and mode 2 to the position plus one, both using lineBytes;
             * other modes are rejected as an argument error.
             */
            protected final void handleError(int errorRecoveryMode, String message) {
                switch (errorRecoveryMode) {
                    case 0:
                        throw new UnsupportedFormatException(StringHelper.concat("Cannot decode strip ",
                                IntegerFormatter.toText(this.bits.getStripIndex()), ". Details: ", message));
                    case 1:
                        int bitposition = this.bits.bitIndexOf(this.lineBuffer.getPosition());

                        this.lineBuffer.resetTo(bitposition, this.lineBytes);

                        break;
                    case 2:
                        this.lineBuffer.resetTo(this.lineBuffer.getPosition() + 1, this.lineBytes);

                        break;
                    default:
                        throw new ArgumentException("recoveryMode");
                }
            }
        }

        /**
         * Writes a decoded rectangle's samples to the sink, cutting out just the requested part
         * when RegionTiler asks for a smaller rectangle than the one decoded.
         */
        protected static class ScanlineCropper implements ScanlineListener {
            private final ScanlineSink sink;
            private final int[] samples;
            private final Rectangle2 previousRect;

            public ScanlineCropper(int[] samples, ScanlineSink sink, Rectangle2 propRect) {
                this.previousRect = new Rectangle2();
                this.sink = sink;
                this.samples = samples;

                propRect.copyTo(this.previousRect);
            }

            @Override
            public final void accept(Rectangle2 propRect) {
                // A request matching the decoded rectangle gets the sample array without copying.
                if (Rectangle2.isSame(propRect, this.previousRect)) {
                    this.sink.write(propRect.copy(), this.samples, propRect.getLayout().getStride(), new IntPoint(propRect.getRight(), propRect.getBottom()));
                } else {
                    // crop the region
                    int cropRectWidth = propRect.getWidth();
                    int bufferSize = cropRectWidth * propRect.getHeight();
                    int[] cropData = new int[bufferSize];
                    // Example: decoded x 0 to 99 from row 10 and a request at x 20, width 30, from
                    // row 12 give i 2, so the first copied row starts at 2 times 100 plus 20, that
                    // is 220, and the next at 320.
                    int i = propRect.getY() - this.previousRect.getY();
                    int previousWidth = this.previousRect.getWidth();

                    // When the left and right edges match, the wanted rows are contiguous in the
                    // source, so one copy starting at row i covers them all.
                    if (propRect.getX() == this.previousRect.getX() && propRect.getRight() == this.previousRect.getRight()) {
                        // quick copy when whole width is needed
                        SystemArray.copyInts(this.samples, i * previousWidth, cropData, 0, bufferSize);
                    } else {
                        int sourceStartPos = propRect.getX() - this.previousRect.getX();
                        int maxH = propRect.getHeight();

                        for (int j = 0; j < maxH; j++) {
                            int o = i++ * previousWidth + sourceStartPos;

                            SystemArray.copyInts(this.samples, o, cropData, j * cropRectWidth, cropRectWidth);
                        }
                    }

                    this.sink.write(propRect.copy(), cropData, propRect.getLayout().getStride(), new IntPoint(propRect.getRight(), propRect.getBottom()));
                }
            }
        }

        /**
         * Tiled variant: each accepted rectangle is split by a RegionProcessor into tiles, and
         * every tile is decoded from its own start with a fresh line buffer.
         */
        private static class RegionDecoder extends StripDecoder implements RegionCallback {
            private final CcittFaxDecoder owner;

            public RegionDecoder(CcittFaxDecoder decoder, ArrayReader stream, ScanlineSink sink, Rectangle2 rect) {
                super(decoder, stream, sink, rect.copy());
                this.owner = decoder;
            }

            @Override
            public void accept(Rectangle2 propRect) {
                int size = propRect.getWidth() * propRect.getHeight();

                if (CcittFaxDecoder.getMaxPixels() > 0 && size > CcittFaxDecoder.getMaxPixels()) {
                    throw new ImageTooLargeException();
                }

                // The processor uses the image width and tile size to find the tiles under
                // propRect and calls decodeRegion for each, writing results to the same sink.
                RegionProcessor rectProcessor = new RegionProcessor(this.owner.getWidth(), this.owner.tileWidth,
                        this.owner.tileHeight, this.sink);
                rectProcessor.process(propRect.copy(), this);
            }

            /**
             * A new line buffer sized to the tile and starting at row 0 is installed first; Group
             * 4 and two-dimensional Group 3 pass it on to their 2D decoder, and Group 4 also
             * resets its reference row.
             */
            @Override
            public final int[] decodeRegion(int stripIndex, int tileIndex, int startRow, Rectangle2 rect) {
                this.decoder.setLineBuffer(new LineBuffer(rect.copy(), this.owner.tileWidth, 0,
                                                          this.owner.getOptions().getFillOrder() == 0));
                this.decoder.skipBits(stripIndex);

                return this.decoder.decodeImage(rect.copy());
            }
        }
    }
}
