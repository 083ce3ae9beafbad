/*
 * Decodes a rectangular region of a strip-stored image into a byte array, one source segment at a
 * time. The constructor fixes per-image geometry: strip offsets from tag 0x111, a StripTable
 * mapping rows to strips, a row predictor and the row size in bytes. Each readRegionBytes call
 * takes either a plain strip path or a tiled block path, which decodes blocks before copying rows.
 * Both paths walk rows from the region top, open a StreamSegmentReader per step, feed each decoded
 * chunk to the predictor and append it to the output. The fields previousTop and skipBelowRow
 * carry state from one call to the next.
 */
package com.belvovio.metadata.internal.psd.internal.strips;

import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageDecodeException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.BufferCopier;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.DataBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.psd.internal.headers.ImageHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.ByteArrayBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.IntFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.BufferedRaster;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.RowPredictor;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.StreamSegmentReader;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.StripTable;
import com.belvovio.metadata.internal.c.a.psd.internal.subsampling.BlockDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.subsampling.SubsampleBase;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.CancellationToken;

/**
 * Raster reader that uses the source, context, target format and progress it inherits from
 * BufferedRaster.
 */
public class StripImageReader extends BufferedRaster {
    /**
     * Copy of the region given at construction; only its left edge is read later, to decide
     * whether the predictor starts a new row.
     */
    private final Rectangle2 rowRegion = new Rectangle2();
    private final ImageHeader header;
    private final int rowBytes;
    private final int lastByteColumn;
    private final RowPredictor predictor;
    private final StripTable stripIndex;
    /**
     * Start offset of each strip in the source, read as unsigned 32-bit values by masking with
     * 0x0FFFFFFFF when used.
     */
    private final long[] stripOffsets;
    private final int bitDepth;
    /**
     * Top row of the previous readRegionBytes call; when the next region starts on the same row,
     * the predictor is first asked how many pixels it can supply without reading.
     */
    private int previousTop;
    /**
     * Row index below which rows are skipped, set to the end of a strip whose decoding failed in
     * recovery mode; it starts at 0 and is never reset, so it also affects later calls.
     */
    private int skipBelowRow;

    public StripImageReader(ImageHeader header, com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader dataReader, DitheringFilter ditheringAlgorithm, ClipMode clipMode, Rectangle2 sourceRegion) {
        super(dataReader, ditheringAlgorithm, clipMode, header);

        this.header = header;
        sourceRegion.copyTo(this.rowRegion);

        // StripOffsets tag
        this.stripOffsets = header.getTags().getLongValues(0x111);
        // The table needs the image height, strip count and rows per strip to map a row to its
        // strip and each strip to its first row.
        this.stripIndex = new StripTable(header.getHeight(), stripOffsets.length, header.getRowsPerStrip());

        this.predictor = header.createPredictor(this.targetFormat, this.getContext(), sourceRegion.getClipRegion());

        this.bitDepth = this.getContext().bitDepth;
        // Bytes per full row, rounded up to whole bytes. Example: 1 bit per pixel with a width of 3
        // gives (3 + 7) / 8 = 1 byte.
        this.rowBytes = (this.bitDepth * header.getWidth() + 7) / 8;
        // Index of the byte holding the last bit of a row. Example: 1 bit per pixel with a width
        // of 10 gives (10 - 1) / 8 = 1, while rowBytes is 2.
        this.lastByteColumn = (this.bitDepth * header.getWidth() - 1) / 8;
    }

    @Override
    protected byte[] readRegionBytes(Rectangle2 sourceRegion) {
        int y = sourceRegion.getTop();
        byte[] outputBuffer;

        // The block path is taken only when the context color mode is 6 and the compression is
        // neither 6 nor 7; every other case uses the plain strip path.
        if ((this.getContext().colorMode == 6) &&
                (header.getCompression() != 7) &&
                (header.getCompression() != 6)) {
            outputBuffer = this.decodeBlocks(sourceRegion.getClipRegion());
        } else {
            outputBuffer = this.decodeStrips(sourceRegion.getClipRegion());
        }

        // Recorded after decoding so the next call can compare its top row with this one.
        this.previousTop = y;
        return outputBuffer;
    }

    private byte[] decodeStrips(Rectangle2 clipRegion) {
        int regionWidth = clipRegion.getWidth();
        int regionHeight = clipRegion.getHeight();
        int regionLeft = clipRegion.getLeft();
        int regionRight = clipRegion.getRight();
        int regionTop = clipRegion.getTop();
        int regionBottom = clipRegion.getBottom();

        int pixelCount = regionWidth * regionHeight;
        int pixelsDecoded = 0;

        byte[] outputBuffer = this.allocateBuffer(clipRegion.getClipRegion());
        int outputOffset = 0;

        // On a repeated top row the predictor advances pixelsDecoded through the one-element
        // array, which serves as an in/out parameter; pixels it counts are not read again.
        if (this.previousTop == regionTop) {
            int[] tmp = new int[1];
            tmp[0] = pixelsDecoded;
            predictor.advance(pixelCount, tmp);
            pixelsDecoded = tmp[0];
        }

        CancellationToken cancellationToken = Cancellation.getToken();

        if (pixelsDecoded < pixelCount) {
            // Byte range of one region row, starting after the pixels already counted. Example: 8
            // bits, left 10, right 20 and nothing decoded give bytes 10 to 19, so byteCount is 10.
            int firstByte = (this.bitDepth * (regionLeft + pixelsDecoded)) / 8;
            int lastByte = ((this.bitDepth * regionRight) - 1) / 8;
            int byteCount = lastByte - firstByte + 1;

            int currentStrip = 0;
            // Row 0 always lies in strip 0, so the lookup is only needed for a later top row.
            if (regionTop > 0) currentStrip = stripIndex.findStripIndex(regionTop);

            int y = regionTop;
            while ((pixelsDecoded < pixelCount) && (y < regionBottom)) {
                // Moves to the next strip at a strip boundary.
                if ((y == stripIndex.getOffset(currentStrip + 1)))
                    currentStrip++;

                // Rows before skipBelowRow belong to a failed strip: their pixels are counted as
                // done and y jumps past them. Example: top 0, width 100, skipBelowRow 16 and
                // bottom 32 give pixelsDecoded 1600 and y 16.
                if (y < skipBelowRow) {
                    pixelsDecoded = MathUtil.max(pixelsDecoded, (MathUtil.min(skipBelowRow, regionBottom) - regionTop) * regionWidth);
                    y = pixelsDecoded / regionWidth + regionTop;
                    continue;
                }

                // The predictor restarts its row state only when the region shares the left edge
                // of the construction region.
                if (regionLeft == rowRegion.getLeft())
                    predictor.beginRow(regionLeft, y);

                // Offset is the strip start, plus the rows already passed in this strip times
                // rowBytes, plus the region's first byte within the row.
                long sourceOffset = (stripOffsets[currentStrip] & 0x0FFFFFFFFL) + (long) (y - stripIndex.getOffset(currentStrip)) * rowBytes + firstByte;

                int yStep = 1;
                // When the region covers full rows, the rest of the strip (clipped at the region
                // bottom) is contiguous and read as one segment; otherwise rows are read one at a
                // time, since excluded columns separate each row's bytes.
                if ((firstByte == 0) && (lastByte == this.lastByteColumn))
                    yStep = MathUtil.min(stripIndex.getOffset(currentStrip + 1) - y, regionBottom - y);

                // Pixel count that must be reached once these yStep rows are done; it ends the
                // inner read loop.
                long outEnd = (long) (y + yStep - regionTop) * regionWidth;
                long inLength = (long) yStep * byteCount * predictor.getBytesPerPixel();

                StreamSegmentReader stripReader = new StreamSegmentReader(this.source, sourceOffset, inLength);
                while (true) {
                    // Checked before every chunk, so a long strip can be stopped between reads.
                    if (cancellationToken.isCancelled())
                        throw new OperationInterruptedException("The operation has been interrupted.");

                    DecodeResult result = stripReader.readNext().readNext();

                    // Status 0 delivers data: the predictor processes it and updates the count,
                    // the bytes are appended, and reading goes on until outEnd is reached. Status
                    // 1 ends the segment without data.
                    if (result.status == 0) {
                        int[] tmp = new int[1];
                        tmp[0] = pixelsDecoded;
                        predictor.advance(result.data, result.length, pixelCount, tmp);
                        pixelsDecoded = tmp[0];

                        System.arraycopy(result.data, 0, outputBuffer, outputOffset, result.length);
                        outputOffset += result.length;

                        if (pixelsDecoded < outEnd)
                            continue;
                    } else if (result.status != 1) {
                        // Any other status is a failure; it throws unless a progress object has a
                        // nonzero data recovery mode, in which case rows up to the next strip
                        // boundary are skipped.
                        if ((this.progress == null) || (this.progress.getDataRecoveryMode() == 0)) {
                            throw new ImageDecodeException(StringFormatter.format(new String[]{"Failed to decode the image strip ",
                                                                IntFormatter.format(currentStrip),
                                                                ". Details: ",
                                                                result.error}));
                        }
                        this.skipBelowRow = stripIndex.getOffset(currentStrip + 1);
                    }

                    // Reached once the segment is done or has failed, moving y to the row after
                    // this step.
                    y += yStep;
                    break;
                }
            }
        }

        return outputBuffer;
    }

    private byte[] decodeBlocks(Rectangle2 clipRegion) {
        int regionWidth = clipRegion.getWidth();
        int regionLeft = clipRegion.getLeft();
        int regionHeight = clipRegion.getHeight();
        int regionRight = clipRegion.getRight();
        int regionTop = clipRegion.getTop();
        int regionBottom = clipRegion.getBottom();

        int pixelCount = regionWidth * regionHeight;
        int pixelsDecoded = 0;

        // Tile sizes are read as unsigned 16-bit values.
        int tileWidth = this.getContext().tileSizes[0] & 0xFFFF;
        int tileHeight = this.getContext().tileSizes[1] & 0xFFFF;

        int tilesPerRow = (int) this.getContext().tileRowStride / tileWidth;
        // Example: tileWidth 16, left 5 and right 40 give tile columns 0 to 39 / 16 = 2; taking
        // the max with left keeps the end column valid when the region has zero width.
        int tileColStart = regionLeft / tileWidth;
        int tileColEnd = MathUtil.max(regionLeft, regionRight - 1) / tileWidth;

        byte[] outputBuffer = this.allocateBuffer(clipRegion.getClipRegion());
        long outputOffset = 0;

        if (this.previousTop == regionTop) {
            int[] tmp = new int[1];
            tmp[0] = pixelsDecoded;
            predictor.advance(pixelCount, tmp);
            pixelsDecoded = tmp[0];
        }

        CancellationToken cancellationToken = Cancellation.getToken();

        if (pixelsDecoded < pixelCount) {
            int firstByte = (this.bitDepth * (regionLeft + pixelsDecoded)) / 8;
            int lastByte = ((this.bitDepth * regionRight) - 1) / 8;
            int byteCount = lastByte - firstByte + 1;

            int currentStrip = 0;
            if (regionTop > 0) currentStrip = stripIndex.findStripIndex(regionTop);

            int y = regionTop;
            while ((pixelsDecoded < pixelCount) && (y < regionBottom)) {
                if ((y == stripIndex.getOffset(currentStrip + 1)))
                    currentStrip++;

                if (y < skipBelowRow) {
                    pixelsDecoded = MathUtil.max(pixelsDecoded, (MathUtil.min(skipBelowRow, regionBottom) - regionTop) * regionWidth);
                    y = pixelsDecoded / regionWidth + regionTop;
                    continue;
                }

                if (regionLeft == rowRegion.getLeft())
                    predictor.beginRow(regionLeft, y);

                int tileRow = y / tileHeight;
                long sourceOffset = stripOffsets[currentStrip] & 0x0FFFFFFFFL;

                // Default step runs to the end of the current tile row or the region's last row,
                // whichever comes first. Example: tileHeight 8, y 5 and region rows 0 to 19 give
                // min(15, 3) = 3 rows; full-width regions use the strip limit instead.
                int yStep = MathUtil.min(MathUtil.max(regionTop, regionBottom - 1) + 1 - y, (tileRow + 1) * tileHeight - y);
                boolean canReadRow = (firstByte == 0) && (lastByte == this.lastByteColumn);
                if (canReadRow)
                    yStep = MathUtil.min(stripIndex.getOffset(currentStrip + 1) - y, regionBottom - y);

                int actualEnd = y + yStep - 1;
                // Tile rows from y to the step's last row; together with the tile columns they set
                // the pixel size of the block area to decode.
                int tileRowLast = actualEnd / tileHeight;

                int tilePositionX = tileColEnd - tileColStart + 1;
                int sourceLengthX = tilePositionX * tileWidth;
                int tilePositionY = tileRowLast - tileRow + 1;
                int sourceLengthY = tilePositionY * tileHeight;

                // A new decoder is built for each step because the block dimensions depend on the
                // rows that step covers.
                BlockDecoder blockDecoder = SubsampleBase.createDecoder(this.header.getTags(), sourceLengthX, sourceLengthY, this.getColorSpace());

                int bytesPerSample = blockDecoder.getBytesPerSample();
                // Offset is the strip start, plus the first tile's index (tile row times tiles per
                // row, plus first tile column) times bytesPerSample, minus the strip's first row
                // times rowBytes.
                long sourceOffsetCurrent = sourceOffset +
                            ((long) tileRow * tilesPerRow + tileColStart) * bytesPerSample -
                            (long) stripIndex.getOffset(currentStrip) * rowBytes;

                // Bytes to read for the whole tile area at bytesPerSample each.
                long inLength = (long) sourceLengthX * sourceLengthY * bytesPerSample;

                long outEnd = (long) (y + yStep - regionTop) * regionWidth;
                // Region bytes expected for all rows of the step when rows are read whole.
                long inLine = (long) yStep * byteCount;

                StreamSegmentReader stripReader = new StreamSegmentReader(this.source, sourceOffsetCurrent, inLength);
                while (true) {
                    if (cancellationToken.isCancelled())
                        throw new OperationInterruptedException("The operation has been interrupted.");

                    DecodeResult result = stripReader.readNext().readNext();

                    if (result.status == 0) {
                        DataBuffer blockData = blockDecoder.decodeBlock(result.data);

                        long length = canReadRow ? inLine : byteCount;
                        int rowCount = canReadRow ? 1 : yStep;
                        // The decoded block is used directly only when full rows were read and its
                        // length equals inLine; otherwise rows are cut out of it into a scratch
                        // buffer of length bytes.
                        boolean wholeBlock = canReadRow && (blockData.getLength() == length);

                        DataBuffer stripData = wholeBlock ? blockData : new ByteArrayBuffer(new byte[(int) length]);

                        if (wholeBlock) {
                            // After the predictor has processed the block, its remaining bytes as
                            // reported by getRemaining are copied.
                            long outputLength = blockData.getRemaining();
                            int[] tmp = new int[1];
                            tmp[0] = pixelsDecoded;
                            predictor.advance(stripData, stripData.getLength(), pixelCount, tmp);
                            pixelsDecoded = tmp[0];

                            BufferCopier.copy(blockData, 0, outputBuffer, outputOffset, outputLength);
                            outputOffset += outputLength;
                        } else {
                            for (int i = 0; i < rowCount; i++) {
                                // Row inside the current tile row, then the pixel index in the
                                // decoded block: that row times the block width plus the region's
                                // left offset from the first tile column.
                                long yTileOffset = y + i - (long) tileRow * tileHeight;
                                long lengthX = yTileOffset * sourceLengthX + regionLeft - (long) tileColStart * tileWidth;

                                // The pixel index is scaled by the context sample stride, read as
                                // unsigned 16-bit, to get a byte offset into the block.
                                BufferCopier.copy(blockData, (int) (lengthX * (this.getContext().sampleStride & 0x0FFFFL)), stripData, 0, length);

                                int[] tmp = new int[1];
                                tmp[0] = pixelsDecoded;
                                predictor.advance(stripData, stripData.getLength(), pixelCount, tmp);
                                pixelsDecoded = tmp[0];

                                BufferCopier.copy(stripData, 0, outputBuffer, outputOffset, length);
                                outputOffset += length;
                            }
                        }

                        // Keep reading until the step's pixel target outEnd is reached.
                        if (pixelsDecoded < outEnd)
                            continue;
                    } else if (result.status != 1) {
                        // Failure handling matches the strip path: throw unless recovery mode is
                        // on, otherwise skip to the next strip boundary.
                        if ((this.progress == null) || (this.progress.getDataRecoveryMode() == 0)) {
                            throw new ImageDecodeException(StringFormatter.format(new String[]{"Failed to decode the image strip ",
                                    IntFormatter.format(currentStrip), ". Details: ", result.error}));
                        }
                        this.skipBelowRow = stripIndex.getOffset(currentStrip + 1);
                    }

                    y += yStep;
                    break;
                }
            }
        }

        return outputBuffer;
    }
}
