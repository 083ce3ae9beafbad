/*
 * Decodes a rectangle of a strip-organised TIFF into a byte buffer for the dithering row
 * converter, reading only the strips and rows the rectangle touches. getSourceBytes chooses
 * between a plain path and a chroma-subsampled path. The plain path reads raw row bytes at
 * computed strip offsets. The subsampled path reads whole subsampling blocks, decompresses them
 * and copies out the needed rows. Both walk rows top-down through the strip table and pull chunks
 * from a bounded reader until the rows are decoded. Both also share state across calls: lastTop
 * lets a repeated top reuse rows already held by the decoder. resumeRow, set when a strip fails in
 * recovery mode, makes later passes skip the rest of that strip.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4.DitheringRowConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BoundedStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.OffsetTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.Decompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;

//reads the image strip by strip
public class TiffStripReader extends DitheringRowConverter {
    //region the reader was created for
    private final Rectangle2 clipRegion = new Rectangle2();
    private final TiffImage imageInfo;
    private final ScanlineDecoder rowDecoder;
    /**
     * Start of each strip in the source, taken from tag 273; entries are masked to unsigned 32-bit
     * where used.
     */
    private final long[] stripOffsets;
    /**
     * getOffset(s) is used as the first image row of strip s and findIndex(row) as the strip
     * holding a row.
     */
    private final OffsetTable stripIndex;
    private final int bytesPerRow;
    private final int lastByteColumn;
    private final int imageWidth;
    //top value of previous when this instance executed
    private int lastTop;
    //resume row, work as last thrown row
    private int resumeRow;

    public TiffStripReader(TiffImage tiffFrame, ImageSource stream, RawDataSettings2 targetFormat,
                           BytePixelProcessor writablePixels, Rectangle2 area) {
        super(stream, targetFormat, writablePixels, tiffFrame);
        this.imageInfo = tiffFrame;
        // Kept so later requests can compare their left edge with it before repositioning the
        // decoder.
        area.CloneTo(this.clipRegion);

        // StripOffsets tag
        stripOffsets = tiffFrame.getTags().getLongTag(273);
        stripIndex = new OffsetTable(tiffFrame.getStream(), stripOffsets.length, tiffFrame.getByteOrder());
        this.rowDecoder = tiffFrame.createDecoder(this.targetFormat, getSourceInfo(), area.Clone());

        // imageWidth holds the sample bit depth, not a pixel count; the byte positions below
        // multiply pixel columns by it.
        imageWidth = getSourceInfo().bitsPerSample;
        // Rounded up to whole bytes: imageWidth 8 and 3 bits per pixel give 24 bits, so
        // bytesPerRow 3 and lastByteColumn 2.
        bytesPerRow = (imageWidth * tiffFrame.getBitsPerPixel() + 7) / 8;
        lastByteColumn = (imageWidth * tiffFrame.getBitsPerPixel() - 1) / 8;
    }

    @Override
    protected byte[] getSourceBytes(Rectangle2 rect) {
        int top = rect.getTop();
        byte[] bytes = (getSourceInfo().compression == 6 && imageInfo.getPhotometric() != 7 && imageInfo.getPhotometric() != 6)
                ? createColorConverter(rect.Clone())
                : getStride(rect.Clone());
        // Stored after decoding so the next call with the same top first takes rows the decoder
        // still buffers.
        lastTop = top;
        return bytes;
    }

    private byte[] getStride(Rectangle2 rect) {
        int width = rect.getWidth();
        int height = rect.getHeight();
        int left = rect.getLeft();
        int right = rect.getRight();
        int top = rect.getTop();
        int bottom = rect.getBottom();
        int length = width * height; // pixels in the region
        int currentOffset = 0;

        byte[] decodedBytes = this.allocateBuffer(rect.Clone());
        int cursor = 0;
        //same top as before: take the rows still buffered in the decoder
        if (lastTop == top) {
            int[] refOffset = {0};
            // readRow reports through refOffset how many region pixels are already available;
            // decoding resumes from that offset.
            rowDecoder.readRow(length, refOffset);
            currentOffset = refOffset[0];
        }
        CancellationToken token = Cancellation.getToken();
        if (currentOffset < length) {
            // Byte span needed inside a source row: imageWidth 8, left 4, right 20 and no buffered
            // pixels give bytes 4 to 19, 16 per row.
            int startByte = imageWidth * (left + currentOffset) / 8;
            int endByte = (imageWidth * right - 1) / 8;
            int totalRowByteLength = endByte - startByte + 1;
            int currentStrip = 0;
            //move offset to current strip index
            if (top > 0) {
                currentStrip = stripIndex.findIndex(top);
            }
            int stripRow = top;
            while (currentOffset < length && stripRow < bottom) {
                if (stripRow == stripIndex.getOffset(currentStrip + 1)) {
                    //change to next strip
                    currentStrip++;
                }
                // Rows before resumeRow belong to a strip that failed in recovery mode, so the
                // offset jumps past them: top 10, width 100, resumeRow 16 and bottom 30 give
                // currentOffset 600 and stripRow 16.
                if (stripRow < resumeRow) {
                    currentOffset = MathUtils.max(currentOffset, (MathUtils.min(resumeRow, bottom) - top) * width);
                    stripRow = currentOffset / width + top;
                    continue; //Skip this stripe as data decoding broken earlier
                }
                // The decoder is repositioned only when the request starts at the reader's own
                // left edge.
                if (left == clipRegion.getLeft()) {
                    rowDecoder.setRegion(left, stripRow);
                }
                //calculate the source stream begin offset, location and length
                long stripOffset =
                        (stripOffsets[currentStrip] & 0xffffffffL) + (long) (stripRow - stripIndex.getOffset(currentStrip)) * (long) bytesPerRow + startByte;
                int stripCount = 1;
                long stripLength;
                //full rows: read up to the end of the strip at once
                if (startByte == 0 && endByte == lastByteColumn) {
                    stripCount = MathUtils.min(stripIndex.getOffset(currentStrip + 1) - stripRow,
                            bottom - stripRow);
                    stripLength = (long) stripCount * (long) totalRowByteLength;
                } else {
                    stripLength = totalRowByteLength;
                }
                // Pixel offset reached once these rows are decoded: stripRow 10, stripCount 6, top
                // 8 and width 50 give (10+6-8)*50 = 400.
                long thisStripEnd = ((long) stripRow + stripCount - top) * width;
                //read data from strip and decompress
                BoundedStreamReader reader = new BoundedStreamReader(source, stripOffset, stripLength * rowDecoder.getSampleDepth());
                while (true) {
                    // Checked before each chunk, so a cancellation is seen between chunks.
                    if (token.isCancellationRequested()) {
                        throw new OperationInterruptedException2("The operation has been interrupted.");
                    }
                    ImageSettings infoArgs = reader.readBuffer().nextChunk();
                    // The chunk's height acts as a status: 0 carries width bytes of data, 1 ends
                    // this read, and any other value is a failure described by label.
                    switch (infoArgs.height) {
                        case 0:
                            int[] intLength = {currentOffset};
                            // The decoder advances currentOffset by the pixels it produced, and
                            // the raw chunk is appended to decodedBytes at cursor.
                            rowDecoder.decodeBytes(infoArgs.pixels, infoArgs.width, length, intLength);
                            currentOffset = intLength[0];
                            System.arraycopy(infoArgs.pixels, 0, decodedBytes, cursor, infoArgs.width);
                            cursor += infoArgs.width;
                            // More chunks are pulled until every row of this read is decoded.
                            if (currentOffset < thisStripEnd) {
                                continue;
                            }
                            break;
                        case 1:
                            break;
                        default:
                            // In recovery mode the failing strip's remaining rows are skipped by
                            // moving resumeRow to the next strip's first row; otherwise the strip
                            // number and label are reported.
                            if (colorContext != null && colorContext.getDataRecoveryMode() != 0) {
                                resumeRow = stripIndex.getOffset(currentStrip + 1);
                                break;
                            }
                            throw new ImageDecodeException(StringHelper.concatAll(new String[]{"Failed to decode the image strip ",
                                    IntegerFormatter.format(currentStrip), ". Details: ", infoArgs.label}));
                    }
                    // Reached after every status that does not throw, so stripRow moves past the
                    // rows handled, and each read runs this loop through once.
                    stripRow += stripCount;
                    break;
                }
            }
        }
        return decodedBytes;
    }

    private byte[] createColorConverter(Rectangle2 rect) {
        int width = rect.getWidth();
        int height = rect.getHeight();
        int left = rect.getLeft();
        int right = rect.getRight();
        int top = rect.getTop();
        int bottom = rect.getBottom();
        int length = width * height; // pixels in the region
        int currentOffset = 0;

        int horizontalSampling = getSourceInfo().chromaSubsampling[0] & 0xffff;
        int verticalSampling = getSourceInfo().chromaSubsampling[1] & 0xffff;
        // rowWidth is tileRowBytes divided by the horizontal factor, rounded up: 101 with factor 2
        // gives 51.
        int rowWidth = ((int) getSourceInfo().tileRowBytes + horizontalSampling - 1) / horizontalSampling;

        // First and last horizontal block of the region; max keeps the end at or past the start
        // when right equals left. Left 5, right 12 and factor 2 give blocks 2 to 5.
        int horizontalStripStartBlockIndex = left / horizontalSampling;
        int horizontalStripEndBlockIndex = MathUtils.max(left, right - 1) / horizontalSampling;

        byte[] decodedBytes = allocateBuffer(rect.Clone());
        long cursor = 0;

        if (lastTop == top) {
            //same top as before: take the rows still buffered in the decoder
            int[] refOffset = {0};
            rowDecoder.readRow(length, refOffset);
            currentOffset = refOffset[0];
        }
        CancellationToken token = Cancellation.getToken();
        if (currentOffset < length) {
            int startByte = imageWidth * (left + currentOffset) / 8;
            int endByte = (imageWidth * right - 1) / 8;

            int totalRowByteLength = endByte - startByte + 1; //expected decoded row length in bytes

            int currentStrip = 0;
            //move offset to current strip index
            if (top > 0) {
                currentStrip = stripIndex.findIndex(top);
            }

            int stripRow = top;
            while (currentOffset < length && stripRow < bottom) {
                if (stripRow == stripIndex.getOffset(currentStrip + 1)) {
                    //next strip
                    currentStrip++;
                }
                if (stripRow < resumeRow) {
                    currentOffset = MathUtils.max(currentOffset, (MathUtils.min(resumeRow, bottom) - top) * width);
                    stripRow = currentOffset / width + top;
                    continue; //Skip this stripe as data decoding broken earlier
                }
                if (left == clipRegion.getLeft()) {
                    rowDecoder.setRegion(left, stripRow);
                }
                //calculate the source stream begin offset, location and length

                //rows in smallest block
                int hTile = stripRow / verticalSampling;
                long streamStart = stripOffsets[currentStrip] & 0xffffffffL;
                int lastRow = MathUtils.max(top, bottom - 1);
                int stripCount = MathUtils.min(lastRow + 1 - stripRow, (hTile + 1) * verticalSampling - stripRow);
                boolean isSingleStrip = false;

                // Full-width rows go to the strip's end or bottom in one pass, and their
                // decompressed buffer may be decoded directly.
                if (startByte == 0 && endByte == lastByteColumn) {
                    isSingleStrip = true;

                    stripCount = MathUtils.min(stripIndex.getOffset(currentStrip + 1) - stripRow, bottom - stripRow);
                } //getting here strip or tile

                //Now we can calculate count of horizontal blocks
                //and call create decoder
                int lastVTile = (stripRow + stripCount - 1) / verticalSampling;
                // Height rounded out to whole vertical blocks: stripRow 5 and stripCount 1 with
                // factor 2 give one block, 2 rows.
                int sourceHeight = (lastVTile - hTile + 1) * verticalSampling;

                // Width rounded out to whole horizontal blocks: blocks 2 to 5 with factor 2 give 8
                // pixels.
                int stripOriginalWidth = (horizontalStripEndBlockIndex - horizontalStripStartBlockIndex + 1) * horizontalSampling;
                int stripWidth = stripOriginalWidth;

                //recreate decompressor as source image have different size
                Decompressor v = SubsampledImage.createWriter(imageInfo.getTags(), stripWidth, sourceHeight, getPixelWriter());

                // Bytes per subsampling block as reported by the decompressor; all byte offsets
                // below scale by it.
                int subSamplingColorBlocksBytes = v.getBytesPerSample();

                // Offset of the first needed block from the strip start: block rows up to hTile
                // plus the start block, minus the block rows before the strip's first row.
                // rowWidth 51, hTile 2, block 2, 6 bytes per block and a strip starting at row 0
                // give (2*51+2)*6 = 624.
                long width2 =
                        (hTile * (long) rowWidth + horizontalStripStartBlockIndex) * (long) subSamplingColorBlocksBytes
                                - (stripIndex.getOffset(currentStrip) / verticalSampling) * (long) rowWidth * subSamplingColorBlocksBytes;
                //retarget starting line

                width2 += streamStart;
                // Used as the read length: stripWidth times sourceHeight times bytes per block,
                // for example 8*2*6 = 96.
                long streamEnd = (stripWidth * (long) sourceHeight * (long) subSamplingColorBlocksBytes);
                // Pixel offset that marks these rows as done, computed as in the plain path.
                long stripEnd = ((long) stripRow + stripCount - top) * width;
                long bufLength = (long) stripCount * (long) totalRowByteLength;
                //read data from strip and decompress
                BoundedStreamReader reader = new BoundedStreamReader(source, width2, streamEnd);
                while (true) {
                    if (token.isCancellationRequested()) {
                        throw new OperationInterruptedException2("The operation has been interrupted.");
                    }
                    ImageSettings infoArgs = reader.readBuffer().nextChunk();
                    switch (infoArgs.height) {
                        case 0:
                            ByteStreamCollection colorsBytes = v.decompress(infoArgs.pixels);

                            long rowBufLength = isSingleStrip ? bufLength : totalRowByteLength;
                            int noOfRows = isSingleStrip ? 1 : stripCount;
                            // The decompressed buffer is decoded as is only for full rows whose
                            // size equals stripCount*totalRowByteLength; otherwise rows are copied
                            // into a scratch buffer.
                            boolean useDirectlyColorBuffer = isSingleStrip && colorsBytes.size() == rowBufLength;

                            ByteStreamCollection source2Decode = useDirectlyColorBuffer ?
                                    colorsBytes
                                    : new ByteArray(new byte[(int) rowBufLength]);

                            if (useDirectlyColorBuffer) {
                                long size1 = colorsBytes.longSize();
                                int[] currentOffset2 = {currentOffset};
                                rowDecoder.decodeInto(source2Decode, source2Decode.size(), length, currentOffset2);
                                currentOffset = currentOffset2[0];
                                ByteMemoryBuffer.copy(colorsBytes, 0L, decodedBytes, cursor, size1);
                                cursor += size1;
                            } else {
                                for (int j = 0; j < noOfRows; j++) {
                                    //make the needed part in managed memory to decode
                                    long stripRowIndex = (stripRow + j - (long) hTile * verticalSampling) * stripWidth + left - (long) horizontalStripStartBlockIndex * horizontalSampling;
                                    int stripPixelIndex = (int) (stripRowIndex * (getSourceInfo().samplesPerPixel & 0xffffL));

                                    long size = rowBufLength;
                                    ByteMemoryBuffer.copy(colorsBytes, stripPixelIndex, source2Decode, 0L, size);

                                    int[] currentOffset2 = {currentOffset};

                                    // Each extracted row is decoded, which advances currentOffset,
                                    // and is then appended to decodedBytes at cursor.
                                    rowDecoder.decodeInto(source2Decode, source2Decode.size(), length, currentOffset2);
                                    currentOffset = currentOffset2[0];
                                    ByteMemoryBuffer.copy(source2Decode, 0L, decodedBytes, cursor, size);
                                    cursor += size;
                                }
                            }
                            if (currentOffset < stripEnd) {
                                continue;
                            }
                            break;
                        case 1:
                            break;
                        default:
                            // Same recovery rule as the plain path: skip the rest of the failing
                            // strip, or throw with its number and label.
                            if (colorContext != null && colorContext.getDataRecoveryMode() != 0) {
                                resumeRow = stripIndex.getOffset(currentStrip + 1);
                                break;
                            }
                            throw new ImageDecodeException(StringHelper.concatAll(new String[]{"Failed to decode the image strip ",
                                    IntegerFormatter.format(currentStrip), ". Details: ", infoArgs.label}));
                    }
                    stripRow += stripCount;
                    break;
                }
            }
        }

        return decodedBytes;
    }
}
