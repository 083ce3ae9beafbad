/*
 * Decodes CCITT fax-compressed bilevel TIFF data into int pixel arrays for requested regions and
 * passes them to an ImageFilter. readImage builds a strip or tiled handler and gives the region to
 * RegionDispatcher, whose callbacks reach accept, which checks the pixel limit and calls a decoder
 * chosen by the compression value. Every decoder shares one TileReader as its bit source and one
 * RunEncoder that turns decoded run lengths into pixels. Two-dimensional rows are decoded by
 * RowDecoder against the previous row's changes. Every decoding error goes through recover, which
 * throws or finishes the encoder early, depending on the recovery mode.
 */
package com.belvovio.metadata.internal.imaging.formats.raster.internal.tiffstrips;

import com.belvovio.metadata.internal.imaging.formats.raster.internal.ccitt.ChunkHeader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.ccitt.RunEncoder;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.ccitt.TextRange;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.ccitt.TileReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.loading.ImageFilter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.loading.RegionHandler;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiling.RegionCallback;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiling.TileRegionWriter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.codetables.TypeSizes;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.enums.CompressionType;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.io.DataReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiff.TiffException;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.DecodeResult;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.RecoveryOptions;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.RegionDispatcher;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.readers.BaseTiffReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.geometry.IntRect;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.geometry.PointI;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.ArrayBase;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.HexIntFormatter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.StringUtils;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.TypeNames;

/**
 * CCITT 压缩位图数据的读取器。
 */
public class FaxStripReader extends BaseTiffReader {

    /**
     * Passed to every decoder built below; when null, RowDecoderBase keeps recovery mode 0 and
     * alignment 0, so any decoding error throws TiffException.
     */
    private final RecoveryOptions recoveryOptions;
    /**
     * 处理中图像的最大尺寸（以像素为单位）。 使用此字段来限制要处理的图像大小。 如果图像大于正数限制，将抛出 {@link UnsupportedImageException}。
     */
    private static int maxPixels;

    /**
     * 初始化 {@link FaxStripReader} 类的新实例
     */
    public FaxStripReader(ImageInfo imageInfo, int originX, int originY, RecoveryOptions recoveryOptions) {
        super(imageInfo, originX, originY);
        this.recoveryOptions = recoveryOptions;
    }

    /**
     * Shared static limit read by both accept methods: a region whose width times height exceeds
     * it fails with UnsupportedImageException, and a value of zero or less turns the check off.
     */
    public static int getMaxPixels() {
        return maxPixels;
    }

    /**
     * 读取指定区域的位图数据。
     */
    @Override
    public void readImage(DataReader reader, IntRect region, ImageFilter filter) {
        // For tiled images the handler is built over the whole image (0, 0, imageWidth,
        // imageHeight), while strip images use only the requested region.
        IntRect fullRegion = (this.tiled ? (new IntRect(0, 0, this.imageWidth, this.imageHeight)) : region).copy();
        StripRegionReader handler = this.tiled ?
                new TiledRegionReader(this, reader, filter, fullRegion.copy()) :
                new StripRegionReader(this, reader, filter, region.copy());
        // The dispatcher receives the requested region in both cases; the handler's accept does
        // the decoding for each region handed back.
        RegionDispatcher.dispatch(region.copy(), handler);
    }

    /**
     * Tiled variant: it keeps the strip decoder built by the parent constructor, but writes output
     * through TileRegionWriter and can rebind the decoder to a new RunEncoder for each tile.
     */
    private static class TiledRegionReader extends StripRegionReader implements RegionCallback {
        /**
         * Kept so that decodeRegion can read the image width and photometric interpretation when
         * it creates each tile's encoder.
         */
        private final FaxStripReader reader;

        public TiledRegionReader(FaxStripReader reader, DataReader dataReader, ImageFilter filter, IntRect region) {
            super(reader, dataReader, filter, region.copy());
            this.reader = reader;
        }

        @Override
        public void accept(IntRect region) {
            // The same pixel-limit check as in StripRegionReader.accept, made before any tile is
            // written.
            int regionPixels = region.getWidth() * region.getHeight();
            if (getMaxPixels() > 0 && regionPixels > getMaxPixels()) throw new UnsupportedImageException();
            // Passes this object as the callback, together with the strip width, image size and
            // filter, so TileRegionWriter has what it needs to produce the region.
            new TileRegionWriter(reader.getStripWidth(), reader.imageWidth, reader.imageHeight, filter).writeRegion(region.copy(), this);
        }

        public final int[] decodeRegion(int tile, int x, int y, IntRect region) {
            // A fresh encoder is built for the tile: it spans the full image width, starts at
            // index 0, and carries the flag that is true when the photometric interpretation is 0.
            // Group3TwoDimDecoder and Group4Decoder override setEncoder so that their RowDecoder
            // gets the same encoder.
            this.decoder.setEncoder(new RunEncoder(region.copy(), this.reader.imageWidth, 0, this.reader.getImageInfo().getPhotometricInterpretation() == 0));
            // The bit source must be positioned at the tile before decode; otherwise the bits
            // would be read from wherever the previous tile stopped.
            this.decoder.seekTo(tile);
            return this.decoder.decode(region.copy());
        }
    }

    /**
     * Handler for strip images. It also serves as the base for the tiled handler, so the
     * constructor always builds the TileReader, the RunEncoder and a decoder.
     */
    private static class StripRegionReader implements RegionHandler {

        protected final ImageFilter filter;
        protected final DecoderBase decoder;

        public StripRegionReader(FaxStripReader reader, DataReader dataReader, ImageFilter filter, IntRect region) {
            this.filter = filter;
            // Tiled images decode full image-width rows; strip images use the strip width.
            int tileWidth = reader.tiled ? reader.imageWidth : reader.getStripWidth();
            int bitCount = reader.getBitCount();
            TileReader tileReader = new TileReader(dataReader, reader.getImageInfo(), reader.getRowsPerStrip(), reader.originX, reader.originY, bitCount);
            // Positions the tile reader at the strip holding the region's first row. The index it
            // returns tells the RunEncoder where decoding starts.
            int startIndex = tileReader.seekToPosition(region.getY());
            RunEncoder runEncoder = new RunEncoder(region.copy(), reader.getStripWidth(), startIndex, reader.getImageInfo().getPhotometricInterpretation() == 0);
            RecoveryOptions options = reader.recoveryOptions;
            // The compression value selects the decoder: 2 gives OneDimDecoder, 3 gives a Group 3
            // decoder chosen by the T4 option bits, and 4 gives Group4Decoder. Any other value
            // throws with the CompressionType name.
            switch (reader.getCompression()) {
                case 2:
                    this.decoder = new OneDimDecoder(tileWidth, tileReader, runEncoder, options, region.copy());
                    break;
                case 3:
                    long opts3 = reader.getImageInfo().getT4Options();
                    // T4 option bit 2 is rejected outright, as the message calls it uncompressed
                    // mode.
                    if ((opts3 & 2) == 2) {
                        throw new TiffException("Uncompressed mode is not supported for CcittFax3.");
                    }
                    // T4 option bit 1 picks the decoder that reads a tag bit per row; without it
                    // every row is decoded one-dimensionally after its EOL.
                    if ((opts3 & 1) == 1) {
                        this.decoder = new Group3TwoDimDecoder(tileWidth, tileReader, runEncoder, options, region.copy());
                    } else {
                        this.decoder = new Group3Decoder(tileWidth, tileReader, runEncoder, options, region.copy());
                    }
                    break;
                case 4:
                    this.decoder = new Group4Decoder(tileWidth, tileReader, runEncoder, options, region.copy());
                    break;
                default:
                    throw new TiffException(StringUtils.join(new String[]{"The compression ", TypeNames.nameOf(CompressionType.class, reader.getCompression()), " is not supported"}));
            }
        }

        public void accept(IntRect region) {
            // Width times height is computed in int, so a very large region can overflow before it
            // is compared with the limit.
            int regionPixels = region.getWidth() * region.getHeight();
            if (getMaxPixels() > 0 && regionPixels > getMaxPixels()) throw new UnsupportedImageException();
            // The decoder fills a new array of exactly region width times height pixels, row by
            // row.
            int[] pixels = this.decoder.decode(region.copy());
            RegionBuffer buffer = new RegionBuffer(pixels, this.filter, region.copy());
            // The region is dispatched a second time, now to a RegionBuffer, which hands the whole
            // buffer or copied sub-rectangles to the filter.
            RegionDispatcher.dispatch(region.copy(), buffer);
        }

        /**
         * Decodes one two-dimensional row against the previous row's change list. referenceChanges
         * holds run lengths, refPosition is the column reached by the changes consumed so far,
         * changeIndex is the next unread entry, and codingPosition is the column reached in the
         * current row.
         */
        private static class RowDecoder extends RowDecoderBase {
            private final int columns;
            private int[] referenceChanges;
            private int changeIndex;
            private int refPosition;
            private int codingPosition;

            public RowDecoder(RunEncoder encoder, int columns, TileReader tileReader, RecoveryOptions options) {
                super(tileReader, encoder, options);
                this.columns = columns;
            }

            /**
             * Must be called before each two-dimensional row, because it resets both positions to
             * column 0. Group4Decoder passes {columns, 0}, a single run the width of the row, when
             * no previous row is available.
             */
            public final void setReference(int[] changes) {
                this.referenceChanges = changes;
                this.changeIndex = 0;
                this.refPosition = 0;
                this.codingPosition = 0;
            }

            /**
             * Loops until codingPosition reaches columns, decoding one mode code per step. Every
             * error path sets codingPosition to columns so that the loop ends and the next call
             * needs a new setReference.
             */
            public final void decodeRow() {
                ChunkHeader[] codes = new ChunkHeader[this.columns * 2];
                int codeCount = 0;
                if (this.referenceChanges == null) {
                    this.recover("Cannot perform 2d decoding. Missing changes from previous row.");
                    this.codingPosition = this.columns;
                    return;
                }

                while (this.codingPosition < this.columns) {
                    // The lookup uses a 7-bit window; the skip that follows moves past only the
                    // bit count stored in the matched header's variant byte.
                    TextRange readResult = this.tileReader.readBits(7, true).copy();
                    // Status 2 is the read-failure case. A non-zero length in the result is passed
                    // to recover as the recovery mode for this error, in place of the configured
                    // mode.
                    if (readResult.index == 2) {
                        if (readResult.length != 0) {
                            this.recover(readResult.length, readResult.label);
                        } else {
                            this.recover(readResult.label);
                        }
                        this.codingPosition = this.columns;
                        return;
                    }

                    int val = readResult.start;
                    ChunkHeader header = ChunkHeader.fromTriples(TypeSizes.modeCodes(), val);
                    this.tileReader.skipBits(header.getVariant() & 0xFF);
                    codes[codeCount++] = header;
                    switch (header.getTag()) {
                        case 12:
                            // Tag 12 fills the rest of the row with one run; at column 0 of a
                            // 100-column row this emits 100.
                            int endRun = this.columns - this.codingPosition;
                            if (endRun > 0) {
                                this.runEncoder.emit(endRun);
                                this.codingPosition += endRun;
                            }
                            break;
                        case 1:
                            // Tag 1, which the message calls a pass, needs two unread reference
                            // entries. With {3, 2, 5} from the start, refPosition becomes 5 and a
                            // run of 5 is emitted. No endRun follows, so the run is not closed.
                            if (this.changeIndex + 1 >= this.referenceChanges.length) {
                                this.recover("Cannot do pass. There is no more changes exist.");
                                this.codingPosition = this.columns;
                                break;
                            }
                            this.refPosition += this.referenceChanges[this.changeIndex++];
                            this.refPosition += this.referenceChanges[this.changeIndex++];
                            int runL = this.refPosition - this.codingPosition;
                            this.runEncoder.emit(runL);
                            this.codingPosition += runL;
                            break;
                        case 2:
                            // Tag 2 reads two runs. The first run uses the window width that
                            // matches the current color: 12 bits when the color is 0 and 13
                            // otherwise. readRun ends its run with endRun, so the second run is
                            // read as the other color with the other width.
                            int refSymbol = 13;
                            int codingSymbol = 12;
                            if (this.runEncoder.getColor() == 0) {
                                refSymbol = 12;
                                codingSymbol = 13;
                            }
                            boolean firstReadSuccess = this.readRun(refSymbol);
                            boolean lastReadSuccess = firstReadSuccess && this.readRun(codingSymbol);
                            if (firstReadSuccess && lastReadSuccess) {
                                boolean changePassed = true;
                                // After both runs the reference moves forward in pairs while the
                                // next entry still ends at or before codingPosition. This keeps
                                // refPosition at a change that lies beyond the coded column.
                                while (changePassed && this.changeIndex < this.referenceChanges.length - 1) {
                                    changePassed = this.refPosition + this.referenceChanges[this.changeIndex] <= this.codingPosition;
                                    if (changePassed) {
                                        this.refPosition += this.referenceChanges[this.changeIndex];
                                        ++this.changeIndex;
                                        this.refPosition += this.referenceChanges[this.changeIndex];
                                        ++this.changeIndex;
                                    }
                                }
                            }
                            break;
                        case 3:
                            this.vertical(0);
                            break;
                        case 4:
                            this.vertical(header.getIndex());
                            break;
                        case 5:
                            this.vertical(-header.getIndex());
                            break;
                    }
                }
            }

            /**
             * Reads one run in the current color. Tags 9 to 11 add to totalLength and keep
             * reading; tag 7 or 8 adds its index, emits the total and closes the run. For example,
             * a header from tags 9 to 11 with index 64, followed by a tag-8 header with index 5,
             * emits 69. A header with any other tag is skipped and the loop reads on.
             */
            private boolean readRun(int symbol) {
                boolean result = true;
                boolean endRun = false;
                int[] codes = TypeSizes.whiteCodes();
                if (this.runEncoder.getColor() == 1) {
                    codes = TypeSizes.blackCodes();
                }

                int totalLength = 0;
                while (!endRun) {
                    TextRange read = this.tileReader.readBits(symbol, true).copy();
                    int value = read.start;
                    int status = read.index;
                    // A zero value or any non-zero status is treated as a read failure: recover
                    // runs with the read's label, the row is ended, and false stops the second
                    // read in tag 2.
                    if (value > 0 && status == 0) {
                        ChunkHeader header = ChunkHeader.fromTriples(codes, value);
                        this.tileReader.skipBits(header.getVariant() & 0xFF);
                        switch (header.getTag()) {
                            case 0:
                            case 12:
                                // Tags 0 and 12 should not appear inside a run, so the row is
                                // ended at once through recover.
                                this.recover("EOL has been found");
                                result = false;
                                this.codingPosition = this.columns;
                                endRun = true;
                                break;
                            case 7:
                            case 8:
                                totalLength += header.getIndex();
                                this.runEncoder.emit(totalLength);
                                this.runEncoder.endRun();
                                this.codingPosition += totalLength;
                                endRun = true;
                                break;
                            case 9:
                            case 10:
                            case 11:
                                totalLength += header.getIndex();
                        }
                    } else {
                        this.recover(read.label);
                        result = false;
                        this.codingPosition = this.columns;
                        break;
                    }
                }

                return result;
            }

            /**
             * Codes a run that ends at shift columns from the next reference change. bRef begins
             * at refPosition plus the next entry; it moves forward in pairs, on a local index
             * only, while it still lies at or before codingPosition. For example, with reference
             * {4, 3}, all positions 0 and shift +1, bRef is 4, the run is 5, refPosition becomes 4
             * and changeIndex 1.
             */
            private void vertical(int shift) {
                int bRef = this.refPosition;
                if (this.changeIndex < this.referenceChanges.length) {
                    bRef += this.referenceChanges[this.changeIndex];
                }

                // The pair scan runs only after the first column has been coded, or when the
                // shifted target would be negative.
                if (this.codingPosition > 0 || bRef + shift < 0) {
                    int nextChangeIndex = 1;

                    while (this.changeIndex + nextChangeIndex + 1 < this.referenceChanges.length && (bRef <= this.codingPosition || bRef + shift <= this.codingPosition)) {
                        bRef += this.referenceChanges[this.changeIndex + nextChangeIndex++];
                        bRef += this.referenceChanges[this.changeIndex + nextChangeIndex++];
                    }
                }

                int r = bRef + shift;
                int runLength = r - this.codingPosition;
                // A run of zero or less is rejected only after a reference change has been
                // consumed; at the first change it is emitted as it stands.
                if (runLength <= 0 && this.changeIndex > 0) {
                    this.recover("Vertical code is incorrect.");
                    this.codingPosition = this.columns;
                } else {
                    this.runEncoder.emit(runLength);
                    this.runEncoder.endRun();
                    this.codingPosition = r;
                    // Once coding passes refPosition, one entry is consumed and then whole pairs
                    // whose end is at or before codingPosition, so the next vertical or pass
                    // starts from the correct change.
                    if (this.refPosition <= this.codingPosition) {
                        if (this.changeIndex < this.referenceChanges.length) {
                            this.refPosition += this.referenceChanges[this.changeIndex++];

                            while (this.refPosition < this.columns && this.changeIndex < this.referenceChanges.length - 1) {
                                boolean condition = this.refPosition + this.referenceChanges[this.changeIndex] <= this.codingPosition;
                                if (!condition) {
                                    break;
                                }

                                this.refPosition += this.referenceChanges[this.changeIndex++];
                                this.refPosition += this.referenceChanges[this.changeIndex++];
                            }
                        }
                    } else if (this.changeIndex == 0) {
                        this.recover("Cannot adjust reference position backwards. No more changes exist.");
                        this.codingPosition = this.columns;
                    } else {
                        // When coding is still behind refPosition, the last consumed change is
                        // undone; at changeIndex 0 there is nothing to undo, so recover runs
                        // instead.
                        this.refPosition -= this.referenceChanges[--this.changeIndex];
                    }
                }
            }
        }

        /**
         * Shared one-dimensional row reader. White and black codes alternate, and makeup lengths
         * gather in pendingRun until a terminating code closes the run.
         */
        protected abstract static class OneDimBase extends DecoderBase {

            private final int columns;
            /**
             * Kept in a field, so a makeup length not yet closed when reading stops carries over
             * into the next call.
             */
            private int pendingRun;
            /**
             * Reset only when the encoder is at the start of a row, so a call made partway through
             * a row continues from the stored column.
             */
            private int position;

            protected OneDimBase(int columns, TileReader tileReader, RunEncoder runEncoder, RecoveryOptions options, IntRect region) {
                super(tileReader, runEncoder, options, region.copy());
                this.columns = columns;
            }

            protected final void readOneDimRow() {
                if (this.runEncoder.isAtStart()) {
                    this.position = 0;
                }

                boolean continueReading = true;
                boolean readResult = true;
                // Color 0 reads a 12-bit window against the white table; any other color reads a
                // 13-bit window against the black table.
                int color = this.runEncoder.getColor();
                while (this.position < this.columns && continueReading) {
                    int symbol = 13;
                    int[] codes = TypeSizes.blackCodes();
                    if (color == 0) {
                        codes = TypeSizes.whiteCodes();
                        symbol = 12;
                    }

                    TextRange read = this.tileReader.readBits(symbol, true).copy();
                    // Status 2 ends the row without padding. Any other non-zero status uses a
                    // default header, whose variant byte sets how many bits are skipped before the
                    // tag switch.
                    if (read.index == 2) {
                        this.recover(read.label);
                        this.position = this.columns;
                        readResult = false;
                        break;
                    }

                    ChunkHeader header = read.index == 0 ? ChunkHeader.fromTriples(codes, read.start) : ChunkHeader.createDefault();
                    this.tileReader.skipBits(header.getVariant() & 0xFF);
                    switch (header.getTag()) {
                        case 7:
                        case 8:
                            int curRun = this.pendingRun + header.getIndex();
                            this.position += curRun;
                            this.pendingRun = 0;
                            this.runEncoder.emit(curRun);
                            this.runEncoder.endRun();
                            // The color is read again after endRun so that the next code is looked
                            // up in the matching table.
                            color = this.runEncoder.getColor();
                            break;
                        case 9:
                        case 10:
                        case 11:
                            this.pendingRun += header.getIndex();
                            break;
                        case 12:
                            // Tag 12 stops the row early; the columns not yet filled are then
                            // emitted as a single run in the current color.
                            continueReading = false;
                    }
                }

                // The padding run is left out after a read failure, because recover has already
                // ended the row.
                if (readResult) {
                    int remainder = this.columns - this.position;
                    if (remainder > 0) {
                        this.runEncoder.emit(remainder);
                    }
                }
            }
        }

        /**
         * Rows have no EOL marker: each completed row restarts the encoder, may realign, and
         * advances the tile reader to the next row.
         */
        protected static class OneDimDecoder extends OneDimBase {
            public OneDimDecoder(int columns, TileReader tileReader, RunEncoder runEncoder, RecoveryOptions options, IntRect region) {
                super(columns, tileReader, runEncoder, options, region.copy());
            }

            @Override
            protected void decodeRows() {
                // isFull marks a finished row; the restart, alignment and row advance happen
                // before the next row is decoded, never before the first.
                while (this.runEncoder.hasRoom()) {
                    if (this.runEncoder.isFull()) {
                        this.runEncoder.restart();
                        this.alignToCursor();
                        this.tileReader.advanceRow();
                    }
                    this.readOneDimRow();
                }
            }
        }

        /**
         * Every row must begin with an EOL marker, which scanEol locates before the row's
         * one-dimensional codes are read.
         */
        protected static class Group3Decoder extends OneDimBase {
            public Group3Decoder(int columns, TileReader tileReader, RunEncoder runEncoder, RecoveryOptions options, IntRect region) {
                super(columns, tileReader, runEncoder, options, region.copy());
            }

            @Override
            protected void decodeRows() {
                while (this.runEncoder.hasRoom()) {
                    if (this.runEncoder.isFull()) {
                        this.runEncoder.restart();
                        this.alignToCursor();
                    }

                    if (this.runEncoder.isAtStart()) {
                        // A failed scan is passed to recover and the loop repeats, so recovery
                        // mode 0 throws here while modes 1 and 2 finish the encoder.
                        DecodeResult decodeResult = scanEol(this.tileReader).finish();
                        if (!decodeResult.ok) {
                            this.recover(decodeResult.message);
                            continue;
                        }
                    }

                    this.readOneDimRow();
                }
            }
        }

        /**
         * Group 3 decoder where a tag bit read after each EOL chooses how the row is decoded: a
         * set bit sends it to readOneDimRow, a clear bit to RowDecoder against the previous row's
         * changes.
         */
        protected static class Group3TwoDimDecoder extends OneDimBase {

            private final RowDecoder rowDecoder;
            private boolean twoDim;
            /**
             * The finished row's changes are taken before restart clears the encoder, and become
             * the reference for the next row decoded by RowDecoder.
             */
            private int[] refChanges;

            public Group3TwoDimDecoder(int columns, TileReader tileReader, RunEncoder runEncoder, RecoveryOptions options, IntRect region) {
                super(columns, tileReader, runEncoder, options, region.copy());
                this.rowDecoder = new RowDecoder(runEncoder, columns, tileReader, options);
            }

            @Override
            public void setEncoder(RunEncoder encoder) {
                super.setEncoder(encoder);
                this.rowDecoder.setEncoder(encoder);
            }

            @Override
            protected final void decodeRows() {
                while (this.runEncoder.hasRoom()) {
                    if (this.runEncoder.isFull()) {
                        this.refChanges = this.runEncoder.getChanges();
                        this.runEncoder.restart();
                        // When alignToCursor repositions the reader, the saved changes are
                        // dropped, so a two-dimensional row that follows recovers with the
                        // missing-changes message.
                        if (this.alignToCursor()) {
                            this.refChanges = null;
                        }
                    }

                    if (this.runEncoder.isAtStart()) {
                        DecodeResult decodeResult = scanEol(this.tileReader).finish();
                        if (!decodeResult.ok) {
                            this.recover(decodeResult.message);
                            continue;
                        }

                        // The tag bit after EOL selects one- or two-dimensional coding for the row
                        TextRange taggingResult = this.tileReader.readBits(1, true).copy();
                        if (taggingResult.index != 0) {
                            this.recover(taggingResult.label);
                            continue;
                        }

                        this.twoDim = taggingResult.start != 0;
                        this.tileReader.skipBits(1);
                        if (!this.twoDim) {
                            // The reference is set only for a row sent to RowDecoder, because
                            // setReference also resets its positions.
                            this.rowDecoder.setReference(this.refChanges);
                        }
                    }

                    if (this.twoDim) {
                        this.readOneDimRow();
                    } else {
                        this.rowDecoder.decodeRow();
                    }
                }
            }
        }

        /**
         * Decodes rows with RowDecoder alone. Each finished row's change list becomes the
         * reference for the next row, and a single full-width run stands in for the row before the
         * first.
         */
        protected static class Group4Decoder extends DecoderBase {

            private final RowDecoder rowDecoder;
            private final int columns;

            @Override
            public void setEncoder(RunEncoder encoder) {
                super.setEncoder(encoder);
                this.rowDecoder.setEncoder(encoder);
                this.rowDecoder.setReference(new int[]{this.columns, 0});
            }

            public Group4Decoder(int columns, TileReader tileReader, RunEncoder runEncoder, RecoveryOptions options, IntRect region) {
                super(tileReader, runEncoder, options, region.copy());
                this.rowDecoder = new RowDecoder(runEncoder, columns, tileReader, options);
                this.rowDecoder.setReference(new int[]{columns, 0});
                this.columns = columns;
            }

            @Override
            protected void decodeRows() {
                while (this.runEncoder.hasRoom()) {
                    if (this.runEncoder.isFull()) {
                        int[] changes = this.runEncoder.getChanges();
                        this.runEncoder.restart();
                        if (this.alignToCursor()) {
                            // After alignToCursor repositions the reader, the earlier row no
                            // longer fits, so the reference falls back to one full-width run.
                            changes = new int[]{this.columns, 0};
                        }

                        this.rowDecoder.setReference(changes);
                    }

                    this.rowDecoder.decodeRow();
                }
            }
        }

        /**
         * Adds region handling to the row decoder: decode sizes the output, binds it to the
         * encoder, and runs the subclass's decodeRows until the encoder has no room left.
         */
        protected abstract static class DecoderBase extends RowDecoderBase {

            /**
             * The left column of the region given at construction. decode compares it with each
             * later region to set regionAtLeft.
             */
            private final int startColumn;
            private boolean regionAtLeft;

            protected DecoderBase(TileReader tileReader, RunEncoder runEncoder, RecoveryOptions options, IntRect region) {
                super(tileReader, runEncoder, options);
                this.startColumn = region.getLeft();
            }

            public final int[] decode(IntRect region) {
                // One int for each pixel, filled in row-major order through the encoder; width
                // times height is computed in int without an overflow check.
                int[] buffer = new int[region.getWidth() * region.getHeight()];
                this.regionAtLeft = this.startColumn == region.getLeft();
                this.runEncoder.fillFrom(buffer, region.copy());
                this.decodeRows();
                return buffer;
            }

            /**
             * Finds an EOL marker by sliding one bit at a time until 11 zero bits are ahead, then
             * skipping whole zero bytes, then the remaining zero bits and the single bit that ends
             * the marker. Status 2 fails with the read's label; any other non-zero status stops
             * the scan early and still reports ok.
             */
            protected static DecodeResult scanEol(TileReader tileReader) {
                boolean finished = true;
                DecodeResult result = new DecodeResult();
                result.ok = true;

                TextRange read;
                // Search for 11 zero bits
                while (true) {
                    read = tileReader.readBits(11, false).copy();
                    if (read.index == 2) {
                        finished = false;
                        result.message = read.label;
                        result.ok = false;
                        break;
                    }

                    if (read.index != 0) {
                        finished = false;
                        break;
                    }

                    // The peek does not move the reader; only the one-bit skip below does, so the
                    // window moves along the stream one bit at a time.
                    if (tileReader.peekBits(11) == 0) {
                        break;
                    }

                    tileReader.skipBits(1);
                }

                if (finished) {
                    // Reading zeros
                    while (true) {
                        read = tileReader.readBits(8, false).copy();
                        if (read.index == 2) {
                            finished = false;
                            result.message = read.label;
                            result.ok = false;
                            break;
                        }

                        if (read.index != 0) {
                            finished = false;
                            break;
                        }

                        // A non-zero byte means that the ending bit lies within the next eight
                        // bits, so the bit-by-bit loop below takes over.
                        if (tileReader.peekBits(8) != 0) {
                            break;
                        }

                        tileReader.skipBits(8);
                    }

                    // Reading end of line
                    if (finished) {
                        while (tileReader.peekBits(1) == 0) {
                            tileReader.skipBits(1);
                        }
                        tileReader.skipBits(1);
                    }
                }

                return result;
            }

            protected abstract void decodeRows();

            /**
             * Moves the tile reader to the encoder's cursor only when the current region starts at
             * the construction column and the reader's current position equals that cursor.
             * Callers treat true as a break in row continuity.
             */
            protected final boolean alignToCursor() {
                boolean result = false;
                if (this.regionAtLeft && this.tileReader.getCurrentPosition() == this.runEncoder.getCursor()) {
                    int position = this.runEncoder.getCursor();
                    this.tileReader.seekToPosition(position);
                    result = true;
                }

                return result;
            }
        }

        /**
         * Holds the bit source, the current encoder and the recovery settings shared by every
         * decoder. setEncoder lets the tiled path rebind the encoder for each tile.
         */
        protected abstract static class RowDecoderBase {
            protected final TileReader tileReader;
            protected RunEncoder runEncoder;
            private int recoveryMode;
            private int alignment;

            protected RowDecoderBase(TileReader tileReader, RunEncoder runEncoder, RecoveryOptions options) {
                this.tileReader = tileReader;
                this.runEncoder = runEncoder;
                if (options != null) {
                    this.recoveryMode = options.getRecoveryMode();
                    // The padding value from the options is passed to finishWith each time
                    // recovery fills out the encoder.
                    this.alignment = options.getPadding().getValue();
                }
            }

            public void setEncoder(RunEncoder encoder) {
                this.runEncoder = encoder;
            }

            public final void seekTo(int tile) {
                this.tileReader.seekToIndex(tile);
            }

            protected final void recover(String details) {
                this.recover(this.recoveryMode, details);
            }

            /**
             * Mode 0 throws, naming the strip index in hex. Mode 1 finishes the encoder at the
             * reader position mapped from its cursor. Mode 2 finishes it one past the cursor. Any
             * other mode throws ArgumentException.
             */
            protected final void recover(int recoveryMode, String details) {
                switch (recoveryMode) {
                    case 0:
                        throw new TiffException(StringUtils.join(new String[]{"Cannot decode strip ", HexIntFormatter.format(this.tileReader.getIndex()), ". Details: ", details}));
                    case 1:
                        int size = this.tileReader.mapPosition(this.runEncoder.getCursor());
                        this.runEncoder.finishWith(size, this.alignment);
                        break;
                    case 2:
                        this.runEncoder.finishWith(this.runEncoder.getCursor() + 1, this.alignment);
                        break;
                    default:
                        throw new ArgumentException("recoveryMode");
                }
            }
        }

        /**
         * Holds a decoded pixel buffer for one region and answers requests for that region or a
         * sub-rectangle of it by passing pixels to the filter.
         */
        protected static class RegionBuffer implements RegionHandler {
            private final ImageFilter filter;
            private final int[] pixels;
            private final IntRect region = new IntRect();

            public RegionBuffer(int[] pixels, ImageFilter filter, IntRect region) {
                this.filter = filter;
                this.pixels = pixels;
                region.copyTo(this.region);
            }

            public final void accept(IntRect region) {
                // An exactly matching region is handed over without copying; any other region is
                // copied into a new array first.
                if (IntRect.equalsLocationAndSize(region, this.region)) {
                    this.filter.processPixels(region.copy(), this.pixels, region.getLocation().copy(), new PointI(region.getRight(), region.getBottom()));
                } else {
                    int regionStride = region.getWidth();
                    int regionBufferSize = regionStride * region.getHeight();
                    int[] regionPixels = new int[regionBufferSize];
                    int position = region.getTop() - this.region.getTop();
                    int currentStride = this.region.getWidth();
                    // When the sub-region spans the full stored width, its rows are contiguous, so
                    // one copy from row offset times stride is enough.
                    if (region.getLeft() == this.region.getLeft() && region.getRight() == this.region.getRight()) {
                        ArrayBase.copyRange(this.pixels, position * currentStride, regionPixels, 0, regionBufferSize);
                    } else {
                        int x = region.getLeft() - this.region.getLeft();
                        int rows = region.getHeight();

                        for (int i = 0; i < rows; ++i) {
                            // Rows are copied one by one. With a stored width of 10 starting at x
                            // 10 and a request at x 12, y 2, width 4, row 0 reads from index 22
                            // and row 1 from index 32, each copying 4 pixels.
                            int sourceIndex = position++ * currentStride + x;
                            ArrayBase.copyRange(this.pixels, sourceIndex, regionPixels, i * regionStride, regionStride);
                        }
                    }

                    // The filter receives the rectangle, its pixels, its top-left corner and a
                    // point at its right and bottom edges.
                    this.filter.processPixels(region.copy(), regionPixels, region.getLocation().copy(), new PointI(region.getRight(), region.getBottom()));
                }
            }
        }
    }
}
