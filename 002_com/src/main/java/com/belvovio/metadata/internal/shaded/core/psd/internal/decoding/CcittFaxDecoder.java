/*
 * Decodes CCITT fax-compressed TIFF image data into an int pixel buffer and hands it to a
 * PixelLoadContext, one requested region at a time. decode wraps the region in a ScanlineDecoder,
 * and LzwCompressor.processRegions drives its process method. On construction, ScanlineDecoder
 * picks one RowCodec from the layer's compression value and T4 options. All codecs share one
 * BitStreamReader and one ScanlineEncoder: the reader supplies code bits, and the encoder collects
 * runs of alternating colour into the current row. The error mode and parameter taken from the
 * ColorKey decide whether a bad code ends decoding or resumes at a later row.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.decoding;

import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.ccitt.BitStreamReader;
import com.belvovio.metadata.internal.shaded.core.psd.internal.ccitt.PixelCode;
import com.belvovio.metadata.internal.shaded.core.psd.internal.ccitt.ReadResult;
import com.belvovio.metadata.internal.shaded.core.psd.internal.ccitt.ScanlineEncoder;
import com.belvovio.metadata.internal.shaded.core.psd.internal.codecs.LayerBase;
import com.belvovio.metadata.internal.shaded.core.psd.internal.enums.CompressionType;
import com.belvovio.metadata.internal.shaded.core.psd.internal.errors.NotSupportedException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.ChannelList;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.ColorKey;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.LzwCompressor;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.StepResult;
import com.belvovio.metadata.internal.shaded.core.psd.internal.io.ByteSource;
import com.belvovio.metadata.internal.shaded.core.psd.internal.loading.PixelLoadContext;
import com.belvovio.metadata.internal.shaded.core.psd.internal.loading.RowWriter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tables.CodeTables;
import com.belvovio.metadata.internal.shaded.core.psd.internal.text.IntFormatter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.text.StringFormatter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiff.TiffOptions;
import com.belvovio.metadata.internal.shaded.core.psd.system.EnumNames;
import lombok.Getter;

public class CcittFaxDecoder extends LayerBase {

    /**
     * Holds the error mode and parameter that every codec reads in its constructor; it may be
     * null, which leaves the error mode at 0.
     */
    private final ColorKey options;
    // a value of 0 or less disables the pixel count limit
    @Getter
    private static int maxPixelCount;

    public CcittFaxDecoder(TiffOptions options, int width, int height, ColorKey colorKey) {
        super(options, width, height);
        this.options = colorKey;
    }

    @Override
    public void decode(ByteSource source, Rectangle destRegion, PixelLoadContext context) {
        // The decoder is bound to the region given here, and its process method is called back by
        // processRegions with the regions to decode.
        ScanlineDecoder decoder = new ScanlineDecoder(this, source, context, destRegion.copy());
        LzwCompressor.processRegions(destRegion.copy(), decoder);
    }

    private static class ScanlineDecoder implements RowWriter {

        private final PixelLoadContext sink;
        private final RowCodec codec;

        public ScanlineDecoder(CcittFaxDecoder layer, ByteSource source, PixelLoadContext sink, Rectangle tile) {
            this.sink = sink;
            long[] offsets = layer.getOptions().getStripOffsets();
            int bytesPerStrip = layer.getBytesPerStrip();
            int count = offsets.length;
            int bitsPerSampe = layer.getBitsPerSample();
            // The reader is built from the strip count, the bytes per strip and the bits per
            // sample, so it can map rows to strip offsets.
            BitStreamReader bitReader = new BitStreamReader(source.getStream(), layer.getOptions(), bytesPerStrip, count, bitsPerSampe);
            // Positions the reader at the strip holding the tile's top row; the offset it returns
            // becomes the encoder's starting row for the runs.
            int startOffset = bitReader.seek(tile.getTop());
            ScanlineEncoder lineWriter = new ScanlineEncoder(tile.copy(), layer.getWidth(), startOffset, layer.getOptions().getPhotometricInterpretation() == 0);
            ColorKey options = layer.options;
            switch (layer.getCompression()) {
                case 3: {
                    long t4Options = layer.getOptions().getT4Options();
                    // T4 option bit 0x2 is rejected outright, and bit 0x1 selects MixedCodec,
                    // which reads a tag bit on every row; otherwise each row is decoded with
                    // decodeLineOneD alone.
                    if ((t4Options & 0x00000002) == 0x00000002)
                        throw new NotSupportedException("Uncompressed mode is not supported for CcittFax3.");
                    else if ((t4Options & 0x00000001) == 0x00000001)
                        this.codec = new MixedCodec(layer.getWidth(), bitReader, lineWriter, options, tile.copy());
                    else
                        this.codec = new Group3Codec(layer.getWidth(), bitReader, lineWriter, options, tile.copy());
                    break;
                }
                case 2:
                    this.codec = new Group4Codec(layer.getWidth(), bitReader, lineWriter, options, tile.copy());
                    break;
                case 4:
                    this.codec = new TwoDimensionalStripCodec(layer.getWidth(), bitReader, lineWriter, options, tile.copy());
                    break;
                default:
                    // Any compression value other than 2, 3 or 4 fails here, so codec is always
                    // assigned when the constructor returns normally.
                    throw new NotSupportedException(StringFormatter.concat(new String[]{"The compression ", EnumNames.getName(CompressionType.class, layer.getCompression()), " is not supported"}));
            }
        }

        @Override
        public  void process(Rectangle region) {
            int pixelCount = region.getWidth() * region.getHeight();
            // The limit is checked before the pixel array is allocated, so an oversized region
            // fails without allocating width*height ints.
            if (getMaxPixelCount() > 0 && pixelCount > getMaxPixelCount()) throw new OutOfMemoryException();
            // The whole region is decoded into one buffer first, and processRegions then passes
            // that buffer, or slices of it, to RegionCopier.
            int[] pixels = codec.decodeTile(region.copy());
            RegionCopier copier = new RegionCopier(pixels, sink, region.copy());
            LzwCompressor.processRegions(region.copy(), copier);
        }

        /**
         * Holds the state shared by the row codecs and TwoDimensionalRowDecoder: the common reader
         * and encoder, and the error policy that reportError applies.
         */
        private static abstract class CodecBase {

            protected final BitStreamReader bitReader;
            protected final ScanlineEncoder lineWriter;
            private int errorMode;
            private int errorParam;

            protected CodecBase(BitStreamReader bitReader, ScanlineEncoder lineWriter, ColorKey options) {
                this.bitReader = bitReader;
                this.lineWriter = lineWriter;
                if (options != null) {
                    this.errorMode = options.getErrorMode();
                    this.errorParam = options.getErrorParam();
                }
            }

            // mode 2 continues with the next row, mode 1 at the reader's offset for the current row, any other mode fails
            protected void reportError(String message) {
                if (errorMode == 2) {
                    lineWriter.startRun(lineWriter.getRow() + 1, errorParam);
                }
                else if (errorMode == 1) {
                    int offset = bitReader.offsetOf(lineWriter.getRow());
                    lineWriter.startRun(offset, errorParam);
                }
                else {
                    throw new NotSupportedException(StringFormatter.concat(new String[]{"Cannot decode strip ", IntFormatter.format(bitReader.getIndex()), ". Details: ", message}));
                }
            }
        }

        /**
         * Adds per-tile entry (decodeTile), the EOL search and re-sync with the reader's row
         * offsets to CodecBase; subclasses supply decodeStrip.
         */
        private static abstract class RowCodec extends CodecBase {

            /**
             * The tile x from construction; decodeTile compares later tiles against it to decide
             * whether alignToReference may re-sync.
             */
            private final int originX;
            private boolean aligned;

            protected RowCodec(BitStreamReader reader, ScanlineEncoder writer, ColorKey options, Rectangle tile) {
                super(reader, writer, options);
                this.originX = tile.getX();
            }

            public int[] decodeTile(Rectangle tile) {
                int[] pixels = new int[tile.getWidth() * tile.getHeight()];
                // When a tile starts at a different x than the one the codec was built with,
                // alignment is switched off for the whole tile.
                aligned = this.originX == tile.getX();
                // The encoder is pointed at the fresh buffer and tile before decodeStrip runs, so
                // every run extended afterwards writes into this array.
                lineWriter.decode(pixels, tile.copy());
                decodeStrip();
                return pixels;
            }

            protected abstract void decodeStrip();

            /**
             * Returns true only when the tile is aligned and the reader's current offset equals
             * the encoder's row; it then seeks to that row. Callers treat true as the start of a
             * fresh reference row.
             */
            protected boolean alignToReference() {
                boolean aligned = false;
                if (this.aligned && bitReader.currentOffset() == lineWriter.getRow()) {
                    int position = lineWriter.getRow();
                    bitReader.seek(position);
                    aligned = true;
                }
                return aligned;
            }

            /**
             * result.ok becomes false only when a read returns code 2, and then it carries that
             * read's text. Any other nonzero code ends the search silently with ok still true, so
             * callers go on decoding from wherever the reader stopped.
             */
            protected static StepResult readEolMarker(BitStreamReader reader) {
                StepResult result = new StepResult();
                result.ok = true;
                int eolBitCount = 11;
                boolean success = true;
                // search for the zero bits of the EOL code
                while (true) {
                    ReadResult r = reader.readBits(eolBitCount, false).copy();
                    if (r.code == 2) {
                        success = false;
                        result.text = r.text;
                        result.ok = false;
                        break;
                    }
                    if (r.code != 0) {
                        success = false;
                        break;
                    }
                    // Slides forward one bit at a time until the next 11 bits are all zero, which
                    // is where the EOL code begins.
                    if (reader.peekBits(eolBitCount) != 0) {
                        reader.skipBits(1);
                    }
                    else {
                        break;
                    }
                }

                if (success) {
                    // skip whole zero bytes
                    int eolBitCountUntilAligned = 8;
                    while (true) {
                        ReadResult code = reader.readBits(eolBitCountUntilAligned, false).copy();
                        if (code.code == 2) {
                            success = false;
                            result.text = code.text;
                            result.ok = false;
                            break;
                        }
                        if (code.code != 0) {
                            success = false;
                            break;
                        }
                        // Skips whole zero bytes in steps of 8, so fill bits before the EOL cost
                        // one step per byte rather than per bit.
                        if (reader.peekBits(eolBitCountUntilAligned) == 0)
                            reader.skipBits(eolBitCountUntilAligned);
                        else
                            break;
                    }
                    if (success) {
                        // Drops the remaining zero bits one at a time and then the single 1 bit
                        // that ends the EOL, leaving the reader on the first bit of the row data.
                        // The loop ends only when a 1 bit is peeked.
                        while (true) {
                            if (reader.peekBits(1) != 0)
                                break;
                            reader.skipBits(1);
                        }
                        reader.skipBits(1); // Reading EOL
                    }
                }
                return result;
            }
        }

        /**
         * Reads an EOL and a one-bit tag before every row, and the tag picks how that row is
         * decoded. The changes of the finished row become the reference for the next row, unless
         * alignToReference re-synced, which clears it.
         */
        private static class MixedCodec extends OneDimensionalCodec {

            private final TwoDimensionalRowDecoder rowDecoder;
            private boolean useTwoD;
            private int[] refRow;

            public MixedCodec(int width, BitStreamReader reader, ScanlineEncoder writer, ColorKey options, Rectangle tile) {
                super(width, reader, writer, options, tile.copy());
                this.rowDecoder = new TwoDimensionalRowDecoder(writer, width, reader, options);
            }

            @Override
            protected final void decodeStrip() {
                while (this.lineWriter.hasMoreRows()) {
                    if (this.lineWriter.isRowFinished()) {
                        this.refRow = this.lineWriter.getChanges();
                        this.lineWriter.nextRow();
                        if (this.alignToReference())
                            this.refRow = null;
                    }
                    if (this.lineWriter.isRowStart()) {
                        StepResult eolResult = RowCodec.readEolMarker(bitReader).copy();
                        if (!eolResult.ok) {
                            this.reportError(eolResult.text);
                            continue;
                        }
                        // If the tag read fails, the error is reported with the EOL result's text,
                        // and the loop retries at whatever row reportError left the encoder on.
                        ReadResult taggingResult = this.bitReader.readBits(1, true).copy();
                        if (taggingResult.code != 0) {
                            this.reportError(eolResult.text);
                            continue;
                        }
                        // The tag bit is read and then skipped explicitly. A zero tag hands the
                        // previous row's changes to rowDecoder, which decodes the row; a nonzero
                        // tag sends the row through decodeLineOneD.
                        this.useTwoD = taggingResult.value != 0;
                        this.bitReader.skipBits(1);
                        if (!this.useTwoD)
                            this.rowDecoder.setRefChanges(this.refRow);
                    }
                    if (this.useTwoD)
                        this.decodeLineOneD();
                    else
                        rowDecoder.decodeRow();
                }
            }
        }

        /**
         * Expects an EOL marker before every row and decodes each row with decodeLineOneD. Rows
         * are advanced and re-synced before the marker is read.
         */
        private static class Group3Codec extends OneDimensionalCodec {

            public Group3Codec(int width, BitStreamReader reader, ScanlineEncoder writer, ColorKey options, Rectangle tile) {
                super(width, reader, writer, options, tile.copy());
            }

            @Override
            protected void decodeStrip() {
                while (this.lineWriter.hasMoreRows()) {
                    if (this.lineWriter.isRowFinished()) {
                        this.lineWriter.nextRow();
                        this.alignToReference();
                    }
                    // A row whose EOL cannot be found is reported and retried without decoding, so
                    // with error mode 2 or 1 the encoder's restart row decides where decoding
                    // resumes.
                    if (this.lineWriter.isRowStart()) {
                        StepResult result = RowCodec.readEolMarker(this.bitReader).copy();
                        if (!result.ok) {
                            super.reportError(result.text);
                            continue;
                        }
                    }
                    decodeLineOneD();
                }
            }
        }

        /**
         * Has no EOL markers: after each finished row it re-syncs and moves the reader to a byte
         * boundary, then decodes the next row with decodeLineOneD.
         */
        private static class Group4Codec extends OneDimensionalCodec {

            public Group4Codec(int width, BitStreamReader reader, ScanlineEncoder writer, ColorKey options, Rectangle tile) {
                super(width, reader, writer, options, tile.copy());
            }

            @Override
            protected void decodeStrip() {
                while (this.lineWriter.hasMoreRows()) {
                    if (this.lineWriter.isRowFinished()) {
                        this.lineWriter.nextRow();
                        this.alignToReference();
                        this.bitReader.alignToByte();
                    }
                    this.decodeLineOneD();
                }
            }
        }

        /**
         * Decodes every row with TwoDimensionalRowDecoder, feeding each finished row's changes in
         * as the next row's reference.
         */
        private static class TwoDimensionalStripCodec extends RowCodec {

            private final TwoDimensionalRowDecoder rowDecoder;
            private final int width;

            public TwoDimensionalStripCodec(int width, BitStreamReader reader, ScanlineEncoder writer, ColorKey options, Rectangle tile) {
                super(reader, writer, options, tile.copy());
                this.rowDecoder = new TwoDimensionalRowDecoder(writer, width, reader, options);
                // The first row's reference is {width, 0}: its first entry moves the coding
                // position straight to the row end, so codes read against it are measured from the
                // right edge.
                rowDecoder.setRefChanges(new int[]{width, 0});
                this.width = width;
            }

            @Override
            protected void decodeStrip() {
                while (this.lineWriter.hasMoreRows()) {
                    if (this.lineWriter.isRowFinished()) {
                        int[] refRow = this.lineWriter.getChanges();
                        this.lineWriter.nextRow();
                        // After a re-sync the old row's changes no longer match the data, so the
                        // reference is replaced by the same {width, 0} list used for the first
                        // row.
                        if (this.alignToReference())
                            refRow = new int[] {this.width, 0};
                        rowDecoder.setRefChanges(refRow);
                    }
                    rowDecoder.decodeRow();
                }
            }
        }

        /**
         * Decodes rows made of alternating colour runs using the white and black code tables.
         * Decoding starts in the colour the encoder reports and flips after every complete run.
         */
        private static abstract class OneDimensionalCodec extends RowCodec {

            private final int width;
            /**
             * Counts from codes 9–11 build up here until the next code 7 or 8 adds its own count;
             * this field keeps the total between calls.
             */
            private int zeroRun;
            /**
             * Pixels of the current row already covered by runs; it is reset only at row start, so
             * a row can be continued across calls.
             */
            private int codingIndex;

            protected OneDimensionalCodec(int width, BitStreamReader reader, ScanlineEncoder writer, ColorKey options, Rectangle tile) {
                super(reader, writer, options, tile.copy());
                this.width = width;
            }

            protected void decodeLineOneD() {
                if (this.lineWriter.isRowStart())
                    this.codingIndex = 0;

                boolean doWork = true;
                boolean success = true;
                int colorBit = this.lineWriter.getColor();
                while (this.codingIndex < this.width && doWork) {
                    int maxLen = 13;
                    int[] table = CodeTables.blackTable();
                    // Colour 0 uses the white table with up to 12 bits, any other colour the black
                    // table with up to 13 bits.
                    if (colorBit == 0) {
                        table = CodeTables.whiteTable();
                        maxLen = 12;
                    }
                    ReadResult result = this.bitReader.readBits(maxLen, true).copy();
                    if (result.code == 2) {
                        this.reportError(result.text);
                        success = false;
                        // Setting codingIndex to the width ends the row, and success=false skips
                        // the padding below, so a failed read leaves the rest of the row to
                        // reportError.
                        this.codingIndex = this.width;
                        break;
                    }
                    PixelCode code;
                    if (result.code == 0) {
                        code = PixelCode.fromArray(table, result.value);
                    }
                    else {
                        // A nonzero code other than 2 is not looked up in the table, and the
                        // default PixelCode is used instead.
                        code = PixelCode.createDefault();
                    }
                    this.bitReader.skipBits(code.getExtra() & 0xff);
                    switch (code.getCode()) {
                        case 8:
                        case 7: {
                            // A complete run includes any pending count: counts 64 then 5 give one
                            // run of 69 pixels, then the colour flips for the next run.
                            int run = this.zeroRun + code.getCount();
                            this.codingIndex += run;
                            this.zeroRun = 0;
                            this.lineWriter.extendRun(run);
                            this.lineWriter.toggleColor();
                            colorBit = this.lineWriter.getColor();
                            break;
                        }
                        case 9:
                        case 10:
                        case 11: this.zeroRun += code.getCount(); break;
                        case 12: doWork = false; break;
                    }
                }

                if (success) {
                    // Any part of the row not covered by codes is filled with a run in the current
                    // colour, so a row that stops early at code 12 is still width pixels wide.
                    int remaining = this.width - this.codingIndex;
                    if (remaining > 0)
                        this.lineWriter.extendRun(remaining);
                }
            }
        }

        /**
         * Decodes a row against a reference list of run lengths taken from the previous row.
         * codingPosition is the sum of the entries consumed so far, and column is the number of
         * pixels already written in the current row.
         */
        private static class TwoDimensionalRowDecoder extends CodecBase {

            private final int width;
            private int[] refLine;
            private int refChangeIndex;
            private int codingPosition;
            private int column;

            public TwoDimensionalRowDecoder(ScanlineEncoder lineWriter, int width, BitStreamReader reader, ColorKey options) {
                super(reader, lineWriter, options);
                this.width = width;
            }

            /**
             * Must be called before each row, since it resets the change index, the coding
             * position and the column to the row start; a null list makes the next decodeRow
             * report an error.
             */
            public void setRefChanges(int[] refRow) {
                this.refLine = refRow;
                this.refChangeIndex = 0;
                this.codingPosition = 0;
                this.column = 0;
            }

            public void decodeRow() {

                PixelCode[] codes = new PixelCode[this.width * 2];
                int codeIndex = 0;
                boolean refRowExists = this.refLine != null;

                // Each mode code is looked up in the mode table after peeking 7 bits, and then
                // only the code's own length is skipped. The loop runs until column reaches the
                // width or an error sets it there.
                if (refRowExists) {
                    while (this.column < this.width) {
                        ReadResult modeDecodingResult = this.bitReader.readBits(7, true).copy();
                        if (modeDecodingResult.code != 0) {
                            this.reportError(modeDecodingResult.text);
                            this.column = this.width;
                            break;
                        }
                        int value = modeDecodingResult.value;
                        PixelCode pixelCode = PixelCode.fromArray(CodeTables.modeTable(), value);
                        this.bitReader.skipBits(pixelCode.getExtra() & 0xff);
                        codes[codeIndex++] = pixelCode;
                        switch (pixelCode.getCode()) {
                            case 1: { // pass mode
                                // Pass consumes two reference entries and writes up to the new
                                // coding position without flipping the colour. From codingPosition
                                // 0 and column 0 with entries {3, 4}, it writes a run of 7.
                                if (this.refChangeIndex + 1 >= this.refLine.length) {
                                    this.reportError("Cannot do pass. There is no more changes exist.");
                                    this.column = this.width;
                                    break;
                                }
                                this.codingPosition += this.refLine[this.refChangeIndex++];
                                this.codingPosition += this.refLine[this.refChangeIndex++];
                                int run = this.codingPosition - this.column;
                                this.lineWriter.extendRun(run);
                                this.column += run;
                                break;
                            }
                            case 2: {  // horizontal mode
                                int lengthMin = 13;
                                int lengthStart = 12;
                                // Reads two runs: with colour 0 the first read uses 12 bits and
                                // the second 13, and otherwise the other way round. readRuns flips
                                // the colour after each run, so one white and one black run are
                                // read.
                                if (lineWriter.getColor() == 0) {
                                    lengthMin = 12;
                                    lengthStart = 13;
                                }
                                if (this.readRuns(lengthMin) && this.readRuns(lengthStart)) {
                                    // After the two runs, the coding position is moved forward in
                                    // pairs of entries until the next change lies past the column,
                                    // keeping it ahead of what has been written.
                                    while (this.refChangeIndex < this.refLine.length - 1)
                                    {
                                        if (this.codingPosition + this.refLine[this.refChangeIndex] <= this.column)
                                        {
                                            this.codingPosition += this.refLine[this.refChangeIndex++];
                                            this.codingPosition += this.refLine[this.refChangeIndex++];
                                        }
                                        else
                                        {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            case 3: decodeVertical(0); break;
                            case 4: decodeVertical(pixelCode.getCount()); break;
                            case 5: decodeVertical(-pixelCode.getCount()); break;
                            // Code 12 fills the rest of the row in the current colour, which also
                            // ends the loop.
                            case 12: {
                                int run = this.width - this.column;
                                if (run > 0) {
                                    this.lineWriter.extendRun(run);
                                    this.column += run;
                                }
                                break;
                            }
                        }
                    }
                }
                else {
                    this.reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    this.column = this.width;
                }
            }

            /**
             * Adds any codes 9–11 to the run until a code 7 or 8 ends it, then writes the run,
             * flips the colour and moves the column. Returns false after reporting an error, and
             * then the caller skips advancing the reference.
             */
            private boolean readRuns(int maxLen) {

                boolean success = true;
                boolean doWork = true;
                int horizontalRunLength = 0;
                int[] table = CodeTables.whiteTable();
                if (this.lineWriter.getColor() == 1)
                    table = CodeTables.blackTable();
                while (doWork) {
                    ReadResult result = this.bitReader.readBits(maxLen, true).copy();
                    int value = result.value;
                    int code = result.code;
                    // A zero value is treated like a failed read, reporting the reader's text and
                    // ending the row.
                    if (value > 0 && code == 0) {
                        PixelCode pixelCode = PixelCode.fromArray(table, value);
                        this.bitReader.skipBits(pixelCode.getExtra() & 0xff);
                        switch (pixelCode.getCode()) {
                            case 7: {
                                horizontalRunLength += pixelCode.getCount();
                                this.lineWriter.extendRun(horizontalRunLength);
                                this.lineWriter.toggleColor();
                                this.column += horizontalRunLength;
                                doWork = false;
                                break;
                            }
                            case 8: {
                                horizontalRunLength += pixelCode.getCount();
                                this.lineWriter.extendRun(horizontalRunLength);
                                this.lineWriter.toggleColor();
                                this.column += horizontalRunLength;
                                doWork = false;
                                break;
                            }
                            case 9:
                            case 10:
                            case 11: horizontalRunLength += pixelCode.getCount(); break;
                            case 0:
                            case 12: {
                                this.reportError("EOL has been found");
                                doWork = false;
                                success = false;
                                this.column = this.width;
                                break;
                            }
                        }
                    }
                    else {
                        this.reportError(result.text);
                        this.column = this.width;
                        doWork = false;
                        success = false;
                    }
                }
                return success;
            }

            /**
             * Places the next change dx pixels from the reference change after the column. With
             * codingPosition 0, entries {5, 3, …}, column 0 and dx -1, position is 5 and diff is
             * 4. A run of 4 is written, the colour flips, and codingPosition then consumes 5.
             */
            private void decodeVertical(int dx) {
                int diff;
                int position = this.codingPosition;
                if (this.refChangeIndex < this.refLine.length)
                    position += this.refLine[this.refChangeIndex];
                int refChangeFwdIndex = 1;
                // Past the row start, or when the shifted target would be negative, the reference
                // position is stepped forward in pairs of entries until it lies past the column.
                // The step stops when fewer than two entries remain.
                if (this.column > 0 || position + dx < 0) {
                    while (true) {
                        if (this.refChangeIndex + refChangeFwdIndex + 1 < this.refLine.length) {
                            if (position <= this.column || position + dx <= this.column) {
                                position += this.refLine[this.refChangeIndex + refChangeFwdIndex++];
                                position += this.refLine[this.refChangeIndex + refChangeFwdIndex++];
                            }
                            else
                                break;
                        }
                        else
                            break;
                    }
                }
                diff = position + dx - this.column;
                // A change that does not move right of the column is accepted only at reference
                // index 0; anywhere else it is reported as an error.
                if (diff <= 0 && this.refChangeIndex > 0) {
                    this.reportError("Vertical code is incorrect.");
                    this.column = this.width;
                }
                else {
                    this.lineWriter.extendRun(diff);
                    this.lineWriter.toggleColor();
                    this.column += diff;
                    // If the written run fell short of the coding position, the last consumed
                    // entry is given back so the next code measures from the earlier change.
                    if (this.codingPosition > this.column) {
                        if (this.refChangeIndex == 0) {
                            this.reportError("Cannot adjust reference position backwards. No more changes exist.");
                            this.column = this.width;
                        }
                        else
                            this.codingPosition -= this.refLine[--this.refChangeIndex];
                    }
                    else if (this.refChangeIndex < this.refLine.length) {
                        // Otherwise the entry just used is consumed, and further pairs are skipped
                        // while their change lies at or before the column, until the coding
                        // position reaches the width.
                        this.codingPosition += this.refLine[this.refChangeIndex++];
                        while (this.codingPosition < this.width) {
                            if (this.refChangeIndex < this.refLine.length - 1) {
                                if (this.codingPosition + this.refLine[this.refChangeIndex] <= this.column) {
                                    this.codingPosition += this.refLine[this.refChangeIndex++];
                                    this.codingPosition += this.refLine[this.refChangeIndex++];
                                }
                                else
                                    break;
                            }
                            else
                                break;
                        }
                    }
                }
            }
        }

        /**
         * Loads the decoded buffer, laid out as rows of the full region stored in last, into the
         * sink for each region it is given. Whole-region requests pass the buffer directly, and
         * smaller ones get a new array cut out of it.
         */
        private static class RegionCopier implements RowWriter {

            private final PixelLoadContext sink;
            private final int[] pixels;
            private final Rectangle last = new Rectangle();

            public RegionCopier(int[] pixels, PixelLoadContext sink, Rectangle region) {
                this.sink = sink;
                this.pixels = pixels;
                region.copyTo(last);
            }

            @Override
            public void process(Rectangle region) {
                if (Rectangle.areEqual(region, last)) {
                    sink.loadPixels(region.copy(), pixels, region.getLocation().copy(), new ChannelList(region.getRight(), region.getBottom()));
                }
                else {
                    int pixelCount = region.getWidth() * region.getHeight();
                    int[] tilePixels = new int[pixelCount];
                    int offset = 0;
                    // Sub-regions are cut out of the buffer by row and column offset. With last
                    // 100×50 at (0,0) and a region at (10,20) of 30×5, copying starts at 2010 and
                    // steps 100 per row, 30 ints each time.
                    int row = region.getY() - last.getY();
                    int start = row * last.getWidth();
                    if (region.getX() != last.getX() || region.getRight() != last.getRight()) {
                        offset = region.getX() - last.getX();
                        for(int i = 0, dstOffset = 0; i < region.getHeight(); i++, dstOffset += region.getWidth(), start += last.getWidth())
                            System.arraycopy(pixels, start + offset, tilePixels, dstOffset, region.getWidth());
                    } else {
                        // A region spanning the full width is one contiguous block, so a single
                        // copy from its first row suffices.
                        System.arraycopy(pixels, start, tilePixels, 0, pixelCount);
                    }
                    sink.loadPixels(region.copy(), tilePixels, region.getLocation().copy(), new ChannelList(region.getRight(), region.getBottom()));
                }
            }
        }
    }
}
