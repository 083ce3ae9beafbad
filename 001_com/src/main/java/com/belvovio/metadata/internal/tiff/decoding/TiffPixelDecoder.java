/*
 * Reads the pixel bytes of a rectangular tile from a strip-organized TIFF image. It finds each
 * row's bytes through the strip offsets and a row-to-strip index, decodes them with a
 * ScanlineDecoder, and passes every decoded chunk through the predictor before copying it into the
 * result buffer. readTile chooses between a plain row path and a path for YCbCr data stored in
 * subsampled blocks; the block path converts each block area with a ColorConverter before copying
 * out the requested columns. Both paths share decodedRowLimit, which marks rows to skip, and
 * lastTop, which lets a repeated request for the same top row resume from the predictor's
 * processed count.
 */
package com.belvovio.metadata.internal.tiff.decoding;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.bundled.imaging.cad.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.bundled.imaging.cad.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.bundled.imaging.cad.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.bundled.imaging.cad.internal.buffers.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.bundled.imaging.cad.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.bundled.imaging.cad.internal.colorconversion.ColorConverterFactory;
import com.belvovio.metadata.internal.tiff.internal.tiles.BaseTiffTileRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;
import com.belvovio.metadata.internal.bundled.imaging.cad.internal.strips.ArrayCaster;
import com.belvovio.metadata.internal.bundled.imaging.cad.internal.strips.ScanlineDecoder;
import com.belvovio.metadata.internal.bundled.imaging.cad.internal.strips.StripIndex;
import com.belvovio.metadata.internal.bundled.imaging.cad.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.bundled.imaging.cad.internal.threading.CancellationTokens;
import com.belvovio.metadata.internal.bundled.imaging.cad.internal.tilerender.TiffDirectory;

public class TiffPixelDecoder extends BaseTiffTileRenderer {
    private final TiffDirectory directory;
    /**
     * Filled from the constructor's rectangle; the predictor is repositioned for a row only when a
     * tile's left edge equals this region's left edge.
     */
    private final Rectangle region = new Rectangle();
    private final long[] stripOffsets;
    private final StripIndex stripRowMap;
    /**
     * Bytes in one stored row, rounded up to whole bytes; for example 10 pixels at 1 bit give (10
     * + 7) / 8 = 2.
     */
    private final int bytesPerRow;
    private final int imageWidth;
    /**
     * Index of the last byte holding pixel data in a row; 10 pixels at 24 bits give (240 - 1) / 8
     * = 29. A request whose byte range runs from 0 to this value covers full rows, which lets both
     * paths read several rows with one decoder.
     */
    private final int lastByteColumn;
    private final ArrayCaster predictor;
    /**
     * Rows above this value are counted as processed without being read. It is raised only after a
     * strip fails in recovery mode, and it then points at the next strip's start row.
     */
    private int decodedRowLimit;
    /**
     * Top row of the previous readTile call; a match on the next call means the predictor may
     * already hold part of this tile.
     */
    private int lastTop;

    public TiffPixelDecoder(TiffDirectory directory, TiffStreamReader reader, ImagePalette palette, ImageDecodeOptions options, Rectangle rectangle) {
        super(reader, palette, options, directory);
        this.directory = directory;
        rectangle.CloneTo(this.region);
        // 273 is the StripOffsets tag
        this.stripOffsets = directory.getTags().getLongArray(273);
        // Built from the rows-per-strip value, the number of strip offsets and the image height;
        // both paths use it to find the first strip and to step to the next one when a row reaches
        // that strip's start row.
        this.stripRowMap = new StripIndex(directory.getRowsPerStrip(), this.stripOffsets.length, directory.getImageHeight());
        this.predictor = directory.createPredictor(this.codecInfo, this.getState(), rectangle.Clone());
        this.imageWidth = this.getState().imageWidth;
        this.bytesPerRow = (this.imageWidth * directory.getBitsPerPixel() + 7) / 8;
        this.lastByteColumn = (this.imageWidth * directory.getBitsPerPixel() - 1) / 8;
    }

    @Override
    protected byte[] readTile(Rectangle rectangle) {
        int top = rectangle.getTop();
        byte[] bytes;
        // YCbCr data that is not JPEG-compressed goes through the subsampled block path
        if (this.getState().photometric == 6 && this.directory.getCompression() != 7 && this.directory.getCompression() != 6) {
            bytes = this.createDecoder(rectangle.Clone());
        } else {
            bytes = this.getStrideBytes(rectangle.Clone());
        }

        // Set only after decoding, so the next call with the same top asks the predictor how far
        // it got instead of starting at zero.
        this.lastTop = top;
        return bytes;
    }

    private byte[] getStrideBytes(Rectangle rectangle) {
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();
        int left = rectangle.getLeft();
        int right = rectangle.getRight();
        int top = rectangle.getTop();
        int bottom = rectangle.getBottom();
        int pixelCount = width * height;
        int processed = 0;
        byte[] result = this.allocateBuffer(rectangle.Clone());
        int resultOffset = 0;
        // processed counts pixels of this rectangle already handled; the predictor reports it
        // through a one-element array used as an out parameter, and the loop below resumes from
        // it.
        if (this.lastTop == top) {
            int[] processedRef = new int[]{0};
            this.predictor.getProcessedCount(pixelCount, processedRef);
            processed = processedRef[0];
        }

        CancellationToken token = CancellationTokens.getCurrent();
        if (processed < pixelCount) {
            // Byte range of the requested columns within a row, shifted by the pixels already
            // processed; at 8 bits per pixel with left 4, right 10 and nothing processed,
            // startByte is 4, endByte 9 and byteCount 6.
            int startByte = this.directory.getBitsPerPixel() * (left + processed) / 8;
            int endByte = (this.directory.getBitsPerPixel() * right - 1) / 8;
            int byteCount = endByte - startByte + 1;
            int strip = 0;
            if (top > 0) {
                strip = this.stripRowMap.getStripIndex(top);
            }

            int row = top;

            while (processed < pixelCount && row < bottom) {
                if (row == this.stripRowMap.getStripStartRow(strip + 1)) {
                    ++strip;
                }

                // With top 10, width 5, limit 16 and bottom 20, processed becomes 30 and row jumps
                // to 16, so no bytes are read for rows 10 to 15.
                if (row < this.decodedRowLimit) {
                    processed = MathUtils.max(processed, (MathUtils.min(this.decodedRowLimit, bottom) - top) * width);
                    row = processed / width + top;
                } else {
                    if (left == this.region.getLeft()) {
                        this.predictor.setPosition(left, row);
                    }

                    // The strip offset is read as an unsigned 32-bit value, then whole rows from
                    // the strip's first row and the column start are added; a row 2 below the
                    // strip start, with 30 bytes per row and startByte 0, lies 60 bytes in.
                    long dataOffset = (this.stripOffsets[strip] & 4294967295L) + (long) (row - this.stripRowMap.getStripStartRow(strip)) * this.bytesPerRow + startByte;
                    int rowCount = 1;
                    // With the next strip at row 32, row 18 and bottom 40, one decoder reads
                    // min(14, 22) = 14 rows; partial-width requests always read one row at a time.
                    if (startByte == 0 && endByte == this.lastByteColumn) {
                        rowCount = MathUtils.min(this.stripRowMap.getStripStartRow(strip + 1) - row, bottom - row);
                    }

                    // Pixel count expected once these rows are done; the inner loop keeps decoding
                    // chunks until processed reaches it.
                    long targetCount = (long) (row + rowCount - top) * width;
                    long dataLength = (long) rowCount * byteCount * this.predictor.getBytesPerSample();
                    ScanlineDecoder decoder = new ScanlineDecoder(this.reader, dataOffset, dataLength);

                    while (true) {
                        if (token != null && token.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        BufferInfo chunk = decoder.getDecoder().decodeNext();
                        // A chunk of height 0 carries data, height 1 ends this read without error,
                        // and any other height reports a failure whose detail is chunk.name.
                        if (chunk.height != 0) {
                            if (chunk.height != 1) {
                                // Without a context, or with recovery mode 0, a failed strip
                                // aborts the whole tile.
                                if (this.context == null || this.context.getRecoveryMode() == 0) {
                                    throw new TiffImageException(StringHelper.concat(new String[]{"Failed to decode the image strip ", IntFormatter.format(strip), ". Details: ", chunk.name}));
                                }

                                // skip the rest of the broken strip
                                this.decodedRowLimit = this.stripRowMap.getStripStartRow(strip + 1);
                            }
                        } else {
                            int[] processedRef = new int[]{processed};
                            // chunk.data goes to the predictor, which advances processed through
                            // the array, before its first chunk.width bytes are appended to result
                            // at resultOffset.
                            this.predictor.process(chunk.data, chunk.width, pixelCount, processedRef);
                            processed = processedRef[0];
                            System.arraycopy(chunk.data, 0, result, resultOffset, chunk.width);
                            resultOffset += chunk.width;
                            if (processed < targetCount) {
                                continue;
                            }
                        }

                        // Reached at the end of the stream, after a recovered failure, or once
                        // targetCount pixels are done; the outer loop then continues past the rows
                        // just read.
                        row += rowCount;
                        break;
                    }
                }
            }
        }

        return result;
    }

    private byte[] createDecoder(Rectangle rectangle) {
        int width = rectangle.getWidth();
        int left = rectangle.getLeft();
        int height = rectangle.getHeight();
        int right = rectangle.getRight();
        int top = rectangle.getTop();
        int bottom = rectangle.getBottom();
        int pixelCount = width * height;
        int processed = 0;
        // Subsampling factors are read as unsigned 16-bit values; a zero would make the block
        // arithmetic below divide by zero, so it is rejected first.
        int blockWidth = this.getState().ycbcrSubsampling[0] & '\uffff';
        int blockHeight = this.getState().ycbcrSubsampling[1] & '\uffff';
        if (blockWidth == 0 || blockHeight == 0) {
            throw new TiffImageException("Invalid YCbCr subsampling values.");
        }
        // Blocks per stored row, rounded up: 11 columns with blocks 2 wide give 6.
        int blocksPerRow = ((int) this.getState().columnCount + blockWidth - 1) / blockWidth;
        int firstBlockColumn = left / blockWidth;
        // max keeps the last block column at least at left's block when right - 1 is smaller than
        // left.
        int lastBlockColumn = MathUtils.max(left, right - 1) / blockWidth;
        byte[] result = this.allocateBuffer(rectangle.Clone());
        long resultOffset = 0L;
        if (this.lastTop == top) {
            int[] processedRef = new int[]{0};
            this.predictor.getProcessedCount(pixelCount, processedRef);
            processed = processedRef[0];
        }

        CancellationToken token = CancellationTokens.getCurrent();
        if (processed < pixelCount) {
            int startByte = this.directory.getBitsPerPixel() * (left + processed) / 8;
            int endByte = (this.directory.getBitsPerPixel() * right - 1) / 8;
            int byteCount = endByte - startByte + 1;
            int strip = 0;
            if (top > 0) {
                strip = this.stripRowMap.getStripIndex(top);
            }

            int row = top;

            while (processed < pixelCount && row < bottom) {
                if (row == this.stripRowMap.getStripStartRow(strip + 1)) {
                    ++strip;
                }

                if (row < this.decodedRowLimit) {
                    processed = MathUtils.max(processed, (MathUtils.min(this.decodedRowLimit, bottom) - top) * width);
                    row = processed / width + top;
                } else {
                    if (left == this.region.getLeft()) {
                        this.predictor.setPosition(left, row);
                    }

                    // The resume logic and strip stepping above match the plain row path; from
                    // here reads are aligned to whole blocks.
                    int blockRow = row / blockHeight;
                    long stripOffset = this.stripOffsets[strip] & 4294967295L;
                    // A partial-width read stops at the end of the current block row or at the
                    // rectangle's last row; with block height 2, top 4, bottom 10 and row 5 that
                    // is min(5, 1) = 1 row.
                    int rowCount = MathUtils.min(MathUtils.max(top, bottom - 1) + 1 - row, (blockRow + 1) * blockHeight - row);
                    boolean wholeRows = false;
                    if (startByte == 0 && endByte == this.lastByteColumn) {
                        rowCount = MathUtils.min(this.stripRowMap.getStripStartRow(strip + 1) - row, bottom - row);
                        wholeRows = true;
                    }

                    int lastBlockRow = (row + rowCount - 1) / blockHeight;
                    // Block-aligned area, in pixels, that the converter expands; it can be wider
                    // and taller than the requested columns and rows.
                    int regionWidth = (lastBlockColumn - firstBlockColumn + 1) * blockWidth;
                    int regionHeight = (lastBlockRow - blockRow + 1) * blockHeight;
                    ColorConverter converter = ColorConverterFactory.create(this.directory.getTags(), regionWidth, regionHeight, this.getColorPalette());
                    int bytesPerPixel = converter.getBytesPerPixel();
                    // Measured from the strip's first block row: with 5 blocks per row, 6 bytes
                    // per pixel from the converter, blockRow 5, first block column 1 and a strip
                    // starting at row 8 with block height 2, it is (25 + 1) * 6 - 4 * 5 * 6 = 36
                    // bytes past the strip offset.
                    long dataOffset = stripOffset + (blockRow * blocksPerRow + firstBlockColumn) * bytesPerPixel - (long) (this.stripRowMap.getStripStartRow(strip) / blockHeight) * blocksPerRow * bytesPerPixel;
                    long dataLength = (long) regionWidth * regionHeight * bytesPerPixel;
                    long targetCount = (long) (row + rowCount - top) * width;
                    long wholeRowBytes = (long) rowCount * byteCount;
                    ScanlineDecoder decoder = new ScanlineDecoder(this.reader, dataOffset, dataLength);

                    while (true) {
                        if (token != null && token.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        BufferInfo chunk = decoder.getDecoder().decodeNext();
                        if (chunk.height != 0) {
                            if (chunk.height != 1) {
                                if (this.context == null || this.context.getRecoveryMode() == 0) {
                                    throw new TiffImageException(StringHelper.concat(new String[]{"Failed to decode the image strip ", IntFormatter.format(strip), ". Details: ", chunk.name}));
                                }

                                // skip the rest of the broken strip
                                this.decodedRowLimit = this.stripRowMap.getStripStartRow(strip + 1);
                            }
                        } else {
                            // When full rows were requested and the converted length equals
                            // rowCount * byteCount, the converted holder goes straight to the
                            // predictor and the result; otherwise each row is copied through a
                            // scratch buffer of copyLength bytes.
                            ArrayHolder converted = converter.convert(chunk.data);
                            long copyLength = wholeRows ? wholeRowBytes : byteCount;
                            int copyRows = wholeRows ? 1 : rowCount;
                            boolean direct = wholeRows && converted.getLength() == copyLength;
                            ArrayHolder buffer = direct ? converted : new ByteArrayBuffer(new byte[(int) copyLength]);
                            if (direct) {
                                long convertedBytes = converted.getByteCount();
                                int[] processedRef = new int[]{processed};
                                this.predictor.processHolder(buffer, buffer.getLength(), pixelCount, processedRef);
                                processed = processedRef[0];
                                ByteBuffer2.copyToArray(converted, 0L, result, resultOffset, convertedBytes);
                                resultOffset += convertedBytes;
                            } else {
                                // copy the requested columns of each row out of the converted block
                                for (int rowIndex = 0; rowIndex < copyRows; ++rowIndex) {
                                    // Source index in samples: the row within the block area times
                                    // regionWidth, plus left measured from the first block
                                    // column's start, scaled by samples per pixel.
                                    ByteBuffer2.copyToHolder(converted,
                                            (int) ((((long) (row + rowIndex) - blockRow * blockHeight) * regionWidth + left - firstBlockColumn * blockWidth)
                                            * (this.getState().samplesPerPixel & 0xffffL)), buffer, 0L, copyLength);
                                    int[] processedRef = new int[]{processed};
                                    this.predictor.processHolder(buffer, buffer.getLength(), pixelCount, processedRef);
                                    processed = processedRef[0];
                                    ByteBuffer2.copyToArray(buffer, 0L, result, resultOffset, copyLength);
                                    resultOffset += copyLength;
                                }
                            }

                            // As in the plain path, decoding continues until the pixels for rows
                            // up to row + rowCount are processed.
                            if (processed < targetCount) {
                                continue;
                            }
                        }

                        row += rowCount;
                        break;
                    }
                }
            }
        }

        return result;
    }
}
