/*
 * Decodes CCITT fax-coded raster strips into integer pixel tiles and hands them to a PixelSink.
 * decode builds a CcittTileDecoder, which picks a row decoder from the compression code and T4
 * options, then decodes every region that ImageAreaProcessor.processPartial hands it. TileCopier
 * then cuts each decoded region into the sub-areas the processor asks for. All row decoders of one
 * call share a single BitStreamReader for input bits and strip seeking, and a single RunDecoder
 * that receives runs, tracks colour, line position and the previous row's changes. Rows are
 * decoded until the writer reports no capacity left. Decode errors go through
 * DecoderBase.reportError, which either restarts at another line or throws, depending on the strip
 * mode taken from the ProgressListener.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.FlagLabelPair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageAreaProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.BitStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.FaxCode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.ReadResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.RunDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.faxtables.CodeTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.ExtendedCodedException;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;
import com.belvovio.metadata.internal.imaging.internal.tiff.RasterDecoder;

public class CcittFaxDecoder extends RasterDecoder {
    /**
     * Static, so one limit applies to every decoder; writeTile reads it on each call, and a value
     * of zero or below turns the pixel-count check off.
     */
    private static int maxPixels;
    /**
     * May be null; it is handed to every row decoder, where DecoderBase reads the strip mode and
     * strip offset from it once.
     */
    private final ProgressListener dataSource;

    /**
     * The options and the two int arguments go unchanged to RasterDecoder; the listener is kept
     * for the decoders built in decode.
     */
    public CcittFaxDecoder(DecoderOptions options, int i, int i2, ProgressListener progressListener) {
        super(options, i, i2);
        this.dataSource = progressListener;
    }

    public static int getMaxPixels() {
        return maxPixels;
    }

    /**
     * Takes effect for every instance, including ones already built, because the limit is read at
     * each writeTile call rather than captured.
     */
    public static void setMaxPixels(int i) {
        maxPixels = i;
    }

    /**
     * A new CcittTileDecoder is built per call, so bit position, colour and reference-row state
     * never carry over between calls; the processor then calls its writeTile once per region it
     * chooses.
     */
    @Override // com.belvovio.metadata.internal.imaging.internal.tiff.RasterDecoder
    public void decode(ByteStreamReader byteStreamReader, Rectangle2 rectangle2, PixelSink pixelSink) {
        CcittTileDecoder ccittTileDecoder = new CcittTileDecoder(this, byteStreamReader, pixelSink, rectangle2.copy());
        ImageAreaProcessor.processPartial(rectangle2.copy(), ccittTileDecoder);
    }

    /**
     * Holds the chosen row decoder and the sink; the reader and writer are set up once in the
     * constructor and reused by every writeTile call of the same decode.
     */
    private static class CcittTileDecoder implements IRegionConsumer {
        private final PixelSink sink;
        private final BaseTileDecoder decoder;

        /**
         * Throws ExtendedCodedException for a compression code other than 2, 3 or 4, and for code
         * 3 when the uncompressed T4 option bit is set.
         */
        public CcittTileDecoder(CcittFaxDecoder ccittFaxDecoder, ByteStreamReader byteStreamReader, PixelSink pixelSink, Rectangle2 rectangle2) {
            this.sink = pixelSink;
            long[] byteCounts = ccittFaxDecoder.getInfo().getByteCounts();
            int rowBytes = ccittFaxDecoder.getRowBytes();
            BitStreamReader bitStreamReader = new BitStreamReader(byteStreamReader.getStream(), ccittFaxDecoder.getInfo(), ccittFaxDecoder.getOffsets(), byteCounts.length, rowBytes);
            // The reader is positioned on the strip that holds the region's top row, and the value
            // seekTo returns is given to RunDecoder as its starting point.
            int seekTo = bitStreamReader.seekTo(rectangle2.getY());
            // The last argument is true only when the fill order is 0.
            RunDecoder runDecoder = new RunDecoder(rectangle2.copy(), ccittFaxDecoder.getWidth(), seekTo, ccittFaxDecoder.getInfo().getFillOrder() == 0);
            ProgressListener progressListener = ccittFaxDecoder.dataSource;
            // Code 2 gets byte-aligned one-dimensional rows, code 3 gets EOL-prefixed rows chosen
            // by the T4 options, and code 4 gets rows that are all two-dimensional.
            switch (ccittFaxDecoder.getCompression()) {
                case 2:
                    this.decoder = new Group4Decoder(ccittFaxDecoder.getWidth(), bitStreamReader, runDecoder, progressListener, rectangle2.copy());
                    return;
                case 3:
                    // The uncompressed bit (value 2) is tested first, so options 3 throw even
                    // though bit 1 is also set; options 1 give mixed 1D/2D rows and options 0 give
                    // plain 1D rows.
                    long t4Options = ccittFaxDecoder.getInfo().getT4Options();
                    if ((t4Options & 2) == 2) {
                        throw new ExtendedCodedException("Uncompressed mode is not supported for CcittFax3.");
                    } else if ((t4Options & 1) == 1) {
                        this.decoder = new MixedModeDecoder(ccittFaxDecoder.getWidth(), bitStreamReader, runDecoder, progressListener, rectangle2.copy());
                        return;
                    } else {
                        this.decoder = new Group3Decoder(ccittFaxDecoder.getWidth(), bitStreamReader, runDecoder, progressListener, rectangle2.copy());
                        return;
                    }
                case 4:
                    this.decoder = new PassThroughDecoder(ccittFaxDecoder.getWidth(), bitStreamReader, runDecoder, progressListener, rectangle2.copy());
                    return;
                default:
                    throw new ExtendedCodedException(StringHelper.concatAll(new String[]{"The compression ", EnumBase.getName(CompressionType.class, ccittFaxDecoder.getCompression()), " is not supported"}));
            }
        }

        /**
         * The pixel limit is checked before the tile array is allocated; for example a 100 by 50
         * region is 5000 pixels and throws OutOfMemoryException when the limit is 4000.
         */
        @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.IRegionConsumer
        public void writeTile(Rectangle2 rectangle2) {
            // Holds the region's pixel count, not its width.
            int width = rectangle2.getWidth() * rectangle2.getHeight();
            if (CcittFaxDecoder.getMaxPixels() > 0 && width > CcittFaxDecoder.getMaxPixels()) {
                throw new OutOfMemoryException();
            }
            int[] decodeTile = this.decoder.decodeTile(rectangle2.copy());
            // The decoded array covers the whole region; the processor may split it again, and
            // TileCopier copies out each requested part.
            TileCopier tileCopier = new TileCopier(decodeTile, this.sink, rectangle2.copy());
            ImageAreaProcessor.processPartial(rectangle2.copy(), tileCopier);
        }

        /**
         * Decodes one row against a reference row. changes holds the reference row's run lengths,
         * so referencePos is the column reached by adding changes[0] up to changes[changeIndex-1].
         * codingPos is the column reached on the row being decoded. Setting codingPos to width is
         * how every error path ends the row.
         */
        private static class TwoDimensionalRowDecoder extends DecoderBase {
            private final int width;
            private int[] changes;
            private int changeIndex;
            private int referencePos;
            private int codingPos;

            public TwoDimensionalRowDecoder(RunDecoder runDecoder, int i, BitStreamReader bitStreamReader, ProgressListener progressListener) {
                super(bitStreamReader, runDecoder, progressListener);
                this.width = i;
            }

            /**
             * Must be called before decodeRow for each new row, because decodeRow never resets the
             * three positions; passing null makes the next decodeRow report a missing reference
             * row.
             */
            public void setChanges(int[] iArr) {
                this.changes = iArr;
                this.changeIndex = 0;
                this.referencePos = 0;
                this.codingPos = 0;
            }

            /**
             * Reads mode codes until codingPos reaches width and applies each one to the shared
             * writer. Runs are added to the writer as lengths, not as positions.
             */
            public void decodeRow() {
                FaxCode[] faxCodeArr = new FaxCode[this.width * 2];
                int i = 0;
                if (this.changes != null) {
                    while (this.codingPos < this.width) {
                        // Seven bits are looked at, but only the matched code's length from the
                        // table entry is skipped afterwards, so any unused bits stay for the next
                        // read.
                        ReadResult copy = this.reader.readBits(7, true).copy();
                        // reportError may throw; if it returns, setting codingPos to width ends
                        // this row.
                        if (copy.status != 0) {
                            reportError(copy.errorMessage);
                            this.codingPos = this.width;
                            return;
                        }
                        int i2 = copy.value;
                        FaxCode fromTable = FaxCode.fromTable(CodeTables.modeCodes(), i2);
                        // The length is masked to 0..255 so it is read as an unsigned byte.
                        this.reader.skipBits(fromTable.getLength() & 255);
                        faxCodeArr[i++] = fromTable;
                        // Code 1 is pass mode, 2 horizontal, 3 a vertical offset of zero, 4 and 5
                        // a vertical offset of plus or minus the table run, and 12 fills the rest
                        // of the row; any other code only consumes its bits.
                        switch (fromTable.getCode()) {
                            case 1:
                                // Pass mode: move past the next two changes of the reference row
                                if (this.changeIndex + 1 >= this.changes.length) {
                                    reportError("Cannot do pass. There is no more changes exist.");
                                    this.codingPos = this.width;
                                    continue;
                                } else {
                                    // Example: referencePos 10, codingPos 12 and next changes 5
                                    // and 3 give referencePos 18, so a run of 6 is added without
                                    // toggling colour and codingPos becomes 18.
                                    int[] iArr = this.changes;
                                    int i4 = this.changeIndex;
                                    this.changeIndex = i4 + 1;
                                    this.referencePos += iArr[i4];
                                    int[] iArr2 = this.changes;
                                    int i5 = this.changeIndex;
                                    this.changeIndex = i5 + 1;
                                    this.referencePos += iArr2[i5];
                                    int i6 = this.referencePos - this.codingPos;
                                    this.writer.addRun(i6);
                                    this.codingPos += i6;
                                    continue;
                                }
                            case 2:
                                // The first run uses the current colour's peek width (12 bits for
                                // colour 0, 13 otherwise), and the second uses the other width,
                                // because decodeHorizontal toggles colour after each run.
                                int i7 = 13;
                                int i8 = 12;
                                if (this.writer.getColor() == 0) {
                                    i7 = 12;
                                    i8 = 13;
                                }
                                // Both failure paths of decodeHorizontal set codingPos to width,
                                // so continue leaves the loop.
                                if (!decodeHorizontal(i7) || !decodeHorizontal(i8)) {
                                    continue;
                                } else {
                                    // Moves the reference two entries at a time, keeping its
                                    // colour, while the next change lies at or before codingPos,
                                    // and always leaves one entry unread. Example: referencePos 0,
                                    // changes 4 and 6, codingPos 11 gives referencePos 10; it
                                    // stops if the next entry is 3, since 13 > 11.
                                    while (this.changeIndex < this.changes.length - 1 && this.referencePos + this.changes[this.changeIndex] <= this.codingPos) {
                                        int[] iArr3 = this.changes;
                                        int i9 = this.changeIndex;
                                        this.changeIndex = i9 + 1;
                                        this.referencePos += iArr3[i9];
                                        int[] iArr4 = this.changes;
                                        int i10 = this.changeIndex;
                                        this.changeIndex = i10 + 1;
                                        this.referencePos += iArr4[i10];
                                    }
                                    continue;
                                }
                            case 3:
                                decodeVertical(0);
                                continue;
                            case 4:
                                decodeVertical(fromTable.getRun());
                                continue;
                            case 5:
                                decodeVertical(-fromTable.getRun());
                                continue;
                            case 12:
                                // Fills the rest of the row with the current colour without
                                // toggling; nothing is added when the row is already full.
                                int i11 = this.width - this.codingPos;
                                if (i11 > 0) {
                                    this.writer.addRun(i11);
                                    this.codingPos += i11;
                                    continue;
                                } else {
                                    continue;
                                }
                        }
                    }
                    // Reached when the row is complete; falling through to the error below happens
                    // only when no reference row was set.
                    return;
                }
                reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                this.codingPos = this.width;
            }

            /**
             * Adds make-up codes (9 to 11) into one total until a terminating code (7 or 8)
             * arrives, then adds one run and toggles colour; for example make-up 64 then
             * terminating 5 adds a run of 69. Returns false, with codingPos set to width, on a
             * read error or an EOL code.
             */
            private boolean decodeHorizontal(int i) {
                int i2 = 0;
                int[] whiteCodes = CodeTables.whiteCodes();
                // The table follows the writer's colour: 1 selects the black codes, anything else
                // the white codes.
                if (this.writer.getColor() == 1) {
                    whiteCodes = CodeTables.blackCodes();
                }
                boolean z = false;
                boolean z2 = true;
                while (!z) {
                    ReadResult copy = this.reader.readBits(i, true).copy();
                    int i3 = copy.value;
                    int i4 = copy.status;
                    // A peeked value of zero is rejected together with a failed read.
                    if (i3 <= 0 || i4 != 0) {
                        reportError(copy.errorMessage);
                        this.codingPos = this.width;
                        return false;
                    }
                    FaxCode fromTable = FaxCode.fromTable(whiteCodes, i3);
                    this.reader.skipBits(fromTable.getLength() & 255);
                    switch (fromTable.getCode()) {
                        case 0:
                        case 12:
                            reportError("EOL has been found");
                            this.codingPos = this.width;
                            z2 = false;
                            z = true;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        default:
                            break;
                        case 7:
                        case 8:
                            i2 += fromTable.getRun();
                            this.writer.addRun(i2);
                            this.writer.toggleColor();
                            this.codingPos += i2;
                            z = true;
                            break;
                        case 9:
                        case 10:
                        case 11:
                            i2 += fromTable.getRun();
                            break;
                    }
                }
                return z2;
            }

            /**
             * Places the next change of the current row at b1 plus the offset i, where b1 starts
             * as the reference change at referencePos plus changes[changeIndex]. Example:
             * referencePos 0, changes 5 and 3, codingPos 0 and offset +1 give a run of 6 and
             * codingPos 6. The reference then moves to 5, and stays there because 5 + 3 > 6.
             */
            private void decodeVertical(int i) {
                int i2 = this.referencePos;
                if (this.changeIndex < this.changes.length) {
                    i2 += this.changes[this.changeIndex];
                }
                int i3 = 1;
                // Find the first changing element on the reference row to the right of the coding position
                if (this.codingPos > 0 || i2 + i < 0) {
                    // Steps b1 two entries at a time, so it stays a change of the same colour,
                    // until b1 and b1 plus i are both right of codingPos. Only the local step
                    // advances; changeIndex is left unchanged.
                    while (this.changeIndex + i3 + 1 < this.changes.length && (i2 <= this.codingPos || i2 + i <= this.codingPos)) {
                        int i4 = this.changeIndex;
                        int i5 = i3;
                        int i6 = i3 + 1;
                        int i7 = i4 + i5;
                        i3 = i6 + 1;
                        i2 = i2 + this.changes[i7] + this.changes[i4 + i6];
                    }
                }
                int i8 = i2 + i;
                int i9 = i8 - this.codingPos;
                // A run of zero or less is rejected only after the first reference change has been
                // consumed; at changeIndex 0 it is passed on to addRun.
                if (i9 <= 0 && this.changeIndex > 0) {
                    reportError("Vertical code is incorrect.");
                    this.codingPos = this.width;
                    return;
                }
                this.writer.addRun(i9);
                this.writer.toggleColor();
                this.codingPos = i8;
                // Keeps referencePos at or before codingPos: it steps back one change if it is
                // ahead, otherwise it steps forward one change and then by pairs, so the next
                // vertical or pass code starts from the right reference change.
                if (this.referencePos > this.codingPos) {
                    if (this.changeIndex == 0) {
                        reportError("Cannot adjust reference position backwards. No more changes exist.");
                        this.codingPos = this.width;
                        return;
                    }
                    int[] iArr = this.changes;
                    int i10 = this.changeIndex - 1;
                    this.changeIndex = i10;
                    this.referencePos -= iArr[i10];
                } else if (this.changeIndex < this.changes.length) {
                    int[] iArr2 = this.changes;
                    int i11 = this.changeIndex;
                    this.changeIndex = i11 + 1;
                    this.referencePos += iArr2[i11];
                    while (this.referencePos < this.width && this.changeIndex < this.changes.length - 1 && this.referencePos + this.changes[this.changeIndex] <= this.codingPos) {
                        int[] iArr3 = this.changes;
                        int i12 = this.changeIndex;
                        this.changeIndex = i12 + 1;
                        this.referencePos += iArr3[i12];
                        int[] iArr4 = this.changes;
                        int i13 = this.changeIndex;
                        this.changeIndex = i13 + 1;
                        this.referencePos += iArr4[i13];
                    }
                }
            }
        }

        /**
         * runLength keeps make-up totals between loop passes, and codingPos survives across
         * decodeRow1D calls; it is reset only when the writer is at the start of a line.
         */
        private static abstract class OneDimensionalDecoder extends BaseTileDecoder {
            private final int width;
            private int runLength;
            private int codingPos;

            protected OneDimensionalDecoder(int i, BitStreamReader bitStreamReader, RunDecoder runDecoder, ProgressListener progressListener, Rectangle2 rectangle2) {
                super(bitStreamReader, runDecoder, progressListener, rectangle2.copy());
                this.width = i;
            }

            /**
             * White rows peek 12 bits and black rows 13. A status of 2 is a read error, and any
             * other non-zero status is treated as an EOL code object. The loop stops only at code
             * 12 or at the end of the row. Example: width 100, a white run of 30, a black run of
             * 20, then an EOL code leaves codingPos at 50, and 50 more pixels are filled in the
             * current colour.
             */
            protected void decodeRow1D() {
                if (this.writer.isAtStart()) {
                    this.codingPos = 0;
                }
                boolean z = true;
                boolean z2 = true;
                int color = this.writer.getColor();
                while (this.codingPos < this.width && z2) {
                    int i = 13;
                    int[] blackCodes = CodeTables.blackCodes();
                    if (color == 0) {
                        blackCodes = CodeTables.whiteCodes();
                        i = 12;
                    }
                    ReadResult copy = this.reader.readBits(i, true).copy();
                    if (copy.status != 2) {
                        FaxCode fromTable = copy.status == 0 ? FaxCode.fromTable(blackCodes, copy.value) : FaxCode.createEol();
                        this.reader.skipBits(fromTable.getLength() & 255);
                        switch (fromTable.getCode()) {
                            case 7:
                            case 8:
                                int run = this.runLength + fromTable.getRun();
                                this.codingPos += run;
                                this.runLength = 0;
                                this.writer.addRun(run);
                                this.writer.toggleColor();
                                // The table is chosen again from the toggled colour on the next
                                // pass.
                                color = this.writer.getColor();
                                break;
                            case 9:
                            case 10:
                            case 11:
                                this.runLength += fromTable.getRun();
                                break;
                            case 12:
                                z2 = false;
                                break;
                        }
                    } else {
                        reportError(copy.errorMessage);
                        this.codingPos = this.width;
                        z = false;
                    }
                }
                // The fill is skipped after a read error, because reportError may already have
                // moved the writer to another line.
                if (z) {
                    int i2 = this.width - this.codingPos;
                    if (i2 > 0) {
                        this.writer.addRun(i2);
                    }
                }
            }
        }

        /**
         * No EOL codes are read; at every line end the reader is aligned to the next byte, so each
         * row starts on a byte boundary.
         */
        private static class Group4Decoder extends OneDimensionalDecoder {
            public Group4Decoder(int i, BitStreamReader bitStreamReader, RunDecoder runDecoder, ProgressListener progressListener, Rectangle2 rectangle2) {
                super(i, bitStreamReader, runDecoder, progressListener, rectangle2.copy());
            }

            @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.CcittFaxDecoder.CcittTileDecoder.BaseTileDecoder
            protected void decodeRows() {
                while (this.writer.hasCapacity()) {
                    if (this.writer.isLineEnd()) {
                        this.writer.nextLine();
                        // Reseeks the reader when the new line begins a strip; the call comes
                        // before alignment so a fresh strip is not realigned.
                        emitPendingRun();
                        this.reader.alignToByte();
                    }
                    decodeRow1D();
                }
            }
        }

        /**
         * Every row must begin with an EOL code; when none is found, the error is reported and the
         * loop checks capacity again before trying again.
         */
        private static class Group3Decoder extends OneDimensionalDecoder {
            public Group3Decoder(int i, BitStreamReader bitStreamReader, RunDecoder runDecoder, ProgressListener progressListener, Rectangle2 rectangle2) {
                super(i, bitStreamReader, runDecoder, progressListener, rectangle2.copy());
            }

            @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.CcittFaxDecoder.CcittTileDecoder.BaseTileDecoder
            protected void decodeRows() {
                while (this.writer.hasCapacity()) {
                    if (this.writer.isLineEnd()) {
                        this.writer.nextLine();
                        emitPendingRun();
                    }
                    if (this.writer.isAtStart()) {
                        FlagLabelPair duplicate = readEndOfLine(this.reader).duplicate();
                        if (!duplicate.flag) {
                            reportError(duplicate.label);
                            continue;
                        }
                    }
                    decodeRow1D();
                }
            }
        }

        /**
         * referenceChanges is the previous row's change list, used only for rows flagged as 2D;
         * oneDimensional is set again after each EOL.
         */
        private static class MixedModeDecoder extends OneDimensionalDecoder {
            private final TwoDimensionalRowDecoder rowDecoder;
            private boolean oneDimensional;
            private int[] referenceChanges;

            public MixedModeDecoder(int i, BitStreamReader bitStreamReader, RunDecoder runDecoder, ProgressListener progressListener, Rectangle2 rectangle2) {
                super(i, bitStreamReader, runDecoder, progressListener, rectangle2.copy());
                this.rowDecoder = new TwoDimensionalRowDecoder(runDecoder, i, bitStreamReader, progressListener);
            }

            @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.CcittFaxDecoder.CcittTileDecoder.BaseTileDecoder
            protected final void decodeRows() {
                while (this.writer.hasCapacity()) {
                    if (this.writer.isLineEnd()) {
                        // Captured before nextLine, so the finished row's changes become the
                        // reference for the next row.
                        this.referenceChanges = this.writer.getChanges();
                        this.writer.nextLine();
                        // After a reseek to a new strip there is no valid previous row, so a 2D
                        // row that comes first there reports missing changes.
                        if (emitPendingRun()) {
                            this.referenceChanges = null;
                        }
                    }
                    if (this.writer.isAtStart()) {
                        FlagLabelPair duplicate = readEndOfLine(this.reader).duplicate();
                        if (!duplicate.flag) {
                            reportError(duplicate.label);
                            continue;
                        } else {
                            // The bit after EOL selects 1D (set) or 2D (clear) coding for the row
                            ReadResult copy = this.reader.readBits(1, true).copy();
                            if (copy.status != 0) {
                                reportError(duplicate.label);
                                continue;
                            } else {
                                // A non-zero tag bit selects 1D coding; skipBits consumes the bit
                                // that was only looked at.
                                this.oneDimensional = copy.value != 0;
                                this.reader.skipBits(1);
                                if (!this.oneDimensional) {
                                    // Only 2D rows need the reference reset; a 1D row ignores it.
                                    this.rowDecoder.setChanges(this.referenceChanges);
                                }
                            }
                        }
                    }
                    if (this.oneDimensional) {
                        decodeRow1D();
                    } else {
                        this.rowDecoder.decodeRow();
                    }
                }
            }
        }

        /**
         * Decodes rows that are all two-dimensional with no EOL codes. The first row, and any row
         * after a strip reseek, is coded against a reference of one run spanning the whole width
         * ({columns, 0}).
         */
        private static class PassThroughDecoder extends BaseTileDecoder {
            private final TwoDimensionalRowDecoder rowDecoder;
            private final int columns;

            public PassThroughDecoder(int i, BitStreamReader bitStreamReader, RunDecoder runDecoder, ProgressListener progressListener, Rectangle2 rectangle2) {
                super(bitStreamReader, runDecoder, progressListener, rectangle2.copy());
                this.rowDecoder = new TwoDimensionalRowDecoder(runDecoder, i, bitStreamReader, progressListener);
                this.rowDecoder.setChanges(new int[]{i, 0});
                this.columns = i;
            }

            @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.CcittFaxDecoder.CcittTileDecoder.BaseTileDecoder
            protected void decodeRows() {
                while (this.writer.hasCapacity()) {
                    if (this.writer.isLineEnd()) {
                        // Taken before nextLine, so the row just finished becomes the next
                        // reference.
                        int[] changes = this.writer.getChanges();
                        this.writer.nextLine();
                        if (emitPendingRun()) {
                            changes = new int[]{this.columns, 0};
                        }
                        this.rowDecoder.setChanges(changes);
                    }
                    this.rowDecoder.decodeRow();
                }
            }
        }

        /**
         * colorIndex holds the left edge of the region given at construction; matchesColor is true
         * only for tiles with that left edge, and only then may emitPendingRun reseek the reader.
         */
        private static abstract class BaseTileDecoder extends DecoderBase {
            private final int colorIndex;
            private boolean matchesColor;

            protected BaseTileDecoder(BitStreamReader bitStreamReader, RunDecoder runDecoder, ProgressListener progressListener, Rectangle2 rectangle2) {
                super(bitStreamReader, runDecoder, progressListener);
                this.colorIndex = rectangle2.getLeft();
            }

            /**
             * Allocates the tile array, hands it to the writer, then lets decodeRows fill it until
             * the writer has no capacity; TileCopier reads the result row by row with the region
             * width as stride.
             */
            public int[] decodeTile(Rectangle2 rectangle2) {
                int[] iArr = new int[rectangle2.getWidth() * rectangle2.getHeight()];
                this.matchesColor = this.colorIndex == rectangle2.getLeft();
                this.writer.decode(iArr, rectangle2.copy());
                decodeRows();
                return iArr;
            }

            // Skips fill bits up to and including the next EOL code
            protected static FlagLabelPair readEndOfLine(BitStreamReader bitStreamReader) {
                boolean z = true;
                FlagLabelPair flagLabelPair = new FlagLabelPair();
                flagLabelPair.flag = true;
                // Each step first checks the status of readBits, then decides on peekBits: it
                // slides one bit at a time until the next 11 bits are all zero. Only status 2 sets
                // flag false with the reader's message; other failures stop with flag still true.
                while (true) {
                    ReadResult copy = bitStreamReader.readBits(11, false).copy();
                    if (copy.status == 2) {
                        z = false;
                        flagLabelPair.label = copy.errorMessage;
                        flagLabelPair.flag = false;
                        break;
                    } else if (copy.status != 0) {
                        z = false;
                        break;
                    } else if (bitStreamReader.peekBits(11) == 0) {
                        break;
                    } else {
                        bitStreamReader.skipBits(1);
                    }
                }
                if (z) {
                    boolean z2 = true;
                    // Skips whole zero bytes, so any amount of byte padding before the EOL's final
                    // 1 bit is consumed.
                    while (true) {
                        ReadResult copy2 = bitStreamReader.readBits(8, false).copy();
                        if (copy2.status == 2) {
                            z2 = false;
                            flagLabelPair.label = copy2.errorMessage;
                            flagLabelPair.flag = false;
                            break;
                        } else if (copy2.status != 0) {
                            z2 = false;
                            break;
                        } else if (bitStreamReader.peekBits(8) != 0) {
                            break;
                        } else {
                            bitStreamReader.skipBits(8);
                        }
                    }
                    if (z2) {
                        // Drops the remaining zero bits and then the single 1 bit. Example: after
                        // 11 zeros, a peek of 0001xxxx ends the byte loop, then three zeros and
                        // the 1 are skipped.
                        while (bitStreamReader.peekBits(1) == 0) {
                            bitStreamReader.skipBits(1);
                        }
                        bitStreamReader.skipBits(1);
                    }
                }
                return flagLabelPair;
            }

            /**
             * Implementations loop until writer.hasCapacity is false, decoding rows into the
             * current tile.
             */
            protected abstract void decodeRows();

            protected boolean emitPendingRun() {
                boolean z = false;
                if (this.matchesColor && this.reader.getNextOffset() == this.writer.getLineIndex()) {
                    int lineIndex = this.writer.getLineIndex();
                    this.reader.seekTo(lineIndex);
                    z = true;
                }
                return z;
            }
        }

        /**
         * With a null listener, stripMode stays 0, so every reported error throws.
         */
        private static abstract class DecoderBase {
            protected final BitStreamReader reader;
            protected final RunDecoder writer;
            private int stripMode;
            private int stripOffset;

            protected DecoderBase(BitStreamReader bitStreamReader, RunDecoder runDecoder, ProgressListener progressListener) {
                this.reader = bitStreamReader;
                this.writer = runDecoder;
                if (progressListener != null) {
                    this.stripMode = progressListener.getStripMode();
                    this.stripOffset = progressListener.getStripOffset();
                }
            }

            /**
             * Mode 2 restarts the writer at the next line, mode 1 at the line the reader gives for
             * the current one, and any other mode throws with the current block index. Callers set
             * codingPos to width afterwards so the current row ends.
             */
            protected void reportError(String str) {
                if (this.stripMode == 2) {
                    this.writer.startLine(this.writer.getLineIndex() + 1, this.stripOffset);
                } else if (this.stripMode == 1) {
                    this.writer.startLine(this.reader.getNextValue(this.writer.getLineIndex()), this.stripOffset);
                } else {
                    throw new ExtendedCodedException(StringHelper.concatAll(new String[]{"Cannot decode strip ", IntFormatter.toText(this.reader.getBlockIndex()), ". Details: ", str}));
                }
            }
        }

        /**
         * Copies parts of one decoded region into the sink; previousRegion is the decoded region's
         * bounds, and pixels is its row-major data.
         */
        private static class TileCopier implements IRegionConsumer {
            private final PixelSink sink;
            private final int[] pixels;
            private final Rectangle2 previousRegion = new Rectangle2();

            public TileCopier(int[] iArr, PixelSink pixelSink, Rectangle2 rectangle2) {
                this.sink = pixelSink;
                this.pixels = iArr;
                rectangle2.copyTo(this.previousRegion);
            }

            /**
             * A request equal to the decoded region is written straight from the array; other
             * requests are copied out first, offset from previousRegion's top and left edges.
             */
            @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.IRegionConsumer
            public void writeTile(Rectangle2 rectangle2) {
                if (Rectangle2.areEqual(rectangle2, this.previousRegion)) {
                    this.sink.writePixels(rectangle2.copy(), this.pixels, rectangle2.getLocation().copy(), new Point2(rectangle2.getRight(), rectangle2.getBottom()));
                    return;
                }
                // Copy the requested sub-area out of the decoded region
                int width = rectangle2.getWidth();
                int i = width;
                int[] iArr = new int[width * rectangle2.getHeight()];
                int top = rectangle2.getTop() - this.previousRegion.getTop();
                int width2 = this.previousRegion.getWidth();
                // When the left and right edges differ, rows are copied one at a time. Example:
                // decoded width 100 and a request at left 20, top 10, width 30 takes row r from
                // (10 + r) * 100 + 20 for 30 values into r * 30. When the edges match, the rows
                // are contiguous and one copy is enough.
                if (rectangle2.getLeft() != this.previousRegion.getLeft() || rectangle2.getRight() != this.previousRegion.getRight()) {
                    int left = rectangle2.getLeft() - this.previousRegion.getLeft();
                    int height = rectangle2.getHeight();
                    for (int i2 = 0; i2 < height; i2++) {
                        int i3 = top;
                        top++;
                        System.arraycopy(this.pixels, (i3 * width2) + left, iArr, i2 * i, i);
                    }
                } else {
                    System.arraycopy(this.pixels, top * width2, iArr, 0, iArr.length);
                }
                this.sink.writePixels(rectangle2.copy(), iArr, rectangle2.getLocation().copy(), new Point2(rectangle2.getRight(), rectangle2.getBottom()));
            }
        }
    }
}
