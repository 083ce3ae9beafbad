/*
 * Decodes horizontal strips of a planar image into region bytes, for a buffered raster that asks
 * for one region at a time. readRegionBytes sends regions with photometric 6 and a compression
 * other than 6 or 7 to the subsampled path, and all other regions to the plain path. Both paths
 * walk the region's rows strip by strip and open a StreamSegmentReader for each plane at that
 * plane's strip offset. They interleave the decoded planes into one byte run per segment and pass
 * it through the RowPredictor, which moves a shared pixel cursor forward until the rows are done.
 * Two fields carry state between calls: lastTop lets a repeated top row reuse predictor progress,
 * and skipUntilRow skips rows of a strip that failed in recovery mode.
 */
package com.belvovio.metadata.internal.psd.internal.strips;

import com.belvovio.metadata.internal.shaded.imaging.psd.StreamReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.TagEntry;
import com.belvovio.metadata.internal.shaded.imaging.psd.TileGrid;
import com.belvovio.metadata.internal.shaded.imaging.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.shaded.imaging.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.chroma.ChromaExpander;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.decoding.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ImageHeader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.raster.BufferedRaster;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.rows.RowPredictor;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.rows.StreamSegmentReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.rows.StripTable;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.AnnotationFilter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.IntegerFormatter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.MathUtil;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.StringFormatter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.shaded.imaging.psd.multithreading.CancellationToken;

public class StripDecoder extends BufferedRaster {
    private final ImageHeader source3;
    /**
     * Maps image rows to strip indices. getOffset(i) is used as the first row of strip i, and
     * findStripIndex gives the strip that contains a row.
     */
    private final StripTable stripTable;
    private final int imageWidth;
    private final int planeCount;
    /**
     * These are the region's left and right edges at construction time. Rows are re-sought in the
     * predictor only when a later region starts at the same left edge.
     */
    private final int tileRight;
    private final int tileLeft;
    /**
     * This is the index of the last byte column in one plane's row. Rows are read several at a
     * time only when a read spans from column 0 to this index.
     */
    private final int lastTileIndex;
    /**
     * The number of bytes one plane takes per image row, used to step from a strip's start to a
     * given row inside it.
     */
    private final int rowBytesPerPlane;
    /**
     * One array of strip offsets per plane, split from the single tag 273 list in the constructor.
     */
    private final long[][] stripOffsets;
    private final RowPredictor predictor;
    /**
     * The top row of the previous region request. A request with the same top row first lets the
     * predictor advance the cursor.
     */
    private int lastTop;
    /**
     * Rows above this index are skipped without reading. In recovery mode it is set to the first
     * row of the strip after the one that failed, and it stays set across later calls.
     */
    private int skipUntilRow;

    public StripDecoder(ImageHeader source, DataReader source1, TileGrid tileGrid, TagEntry tagEntry, StreamReader region) {
        super(source1, tileGrid, tagEntry, source);
        this.source3 = source;
        this.tileLeft = region.getLeft();
        this.tileRight = region.getRight();
        this.planeCount = getContext().samplesPerPixel & 0xffff;
        this.predictor = source.createRowPredictor(this.targetFormat, getContext(), region.getRegion());
        // The field named imageWidth actually holds bitsPerSample. Every later use multiplies it
        // by a pixel count to get a bit count.
        this.imageWidth = getContext().bitsPerSample;
        // Rounds the bit width of a row up to whole bytes and splits it evenly over the planes.
        // For example, 8 bits, width 120 and 3 planes give (960+7)/8/3 = 40.
        this.rowBytesPerPlane = ((this.imageWidth * source.getWidth()) + 7) / 8 / this.planeCount;
        // Gives the byte index of the last column in one plane's row. With 8 bits, width 120 and 3
        // planes, (960-1)/8/3 = 39.
        this.lastTileIndex = (((this.imageWidth * source.getWidth()) - 1) / 8) / this.planeCount;
        long[] stripOffsets = source.getOptions().getTagValues(273);
        // The table is given the image height, the number of strips in one plane and the rows per
        // strip, so its row boundaries apply to every plane.
        this.stripTable = new StripTable(source.getHeight(), stripOffsets.length / this.planeCount, source.getStripRows());
        this.stripOffsets = new long[this.planeCount][];
        int planeStripCount = stripOffsets.length / this.planeCount;
        long[] allStripOffsets = source.getOptions().getTagValues(273);
        // Split the strip offsets into one run per plane
        for (int chunk = 0; chunk < this.planeCount; chunk++) {
            long[] chunkData = new long[planeStripCount];
            System.arraycopy(allStripOffsets, chunk * planeStripCount, chunkData, 0, planeStripCount);
            this.stripOffsets[chunk] = chunkData;
        }
    }

    @Override
    protected byte[] readRegionBytes(StreamReader region) {
        int top = region.getTop();
        byte[] result;
        // This is the same subsampling test the tile decoders use. Compressions 6 and 7 are
        // excluded here, so those strips go through the plain path.
        if (getContext().photometric == 6 && this.source3.getCompression() != 7 && this.source3.getCompression() != 6) {
            result = decodeSubsampledStrips(region.getRegion());
        } else {
            result = decodeStrips(region.getRegion());
        }

        // lastTop is recorded only after decoding succeeds, so a region that threw keeps the
        // earlier value.
        this.lastTop = top;
        return result;
    }

    private byte[] decodeStrips(StreamReader region) {
        int width = region.getWidth();
        int left = region.getLeft();
        int height = region.getHeight();
        int right = region.getRight();
        int top = region.getTop();
        int bottom = region.getBottom();
        int length = width * height;
        int[] position = {0};
        // When the same top row is asked for again, the predictor may move the cursor past pixels
        // it already produced. If it reaches length, no strip data is read and the buffer comes
        // back unfilled.
        if (this.lastTop == top) {
            this.predictor.advance(length, position);
        }
        // Samples are copied as 2-byte pairs only when every sample depth is exactly 16; any other
        // depth copies single bytes.
        boolean is16bit = true;

        for (int elementIdx = 0; elementIdx < getContext().sampleDepths.length; elementIdx++) {
            int depth = getContext().sampleDepths[elementIdx] & 0xffff;
            if (depth != 16) {
                is16bit = false;
                break;
            }
        }

        byte[] output = this.allocateBuffer(region.getRegion());
        int outputIndex = 0;
        if (position[0] < length) {
            // Gives the first byte column of the read within one plane's row, starting from where
            // the cursor left off. For example, 8 bits, left 30, cursor 0 and 3 planes give
            // (240>>3)/3 = 10.
            int tileStart = this.imageWidth * (left + position[0]) >> 3;
            tileStart /= this.planeCount;
            // With 8 bits, right 60 and 3 planes, the last column is (479>>3)/3 = 19, so
            // actualWidth is 10 bytes per plane row.
            int tileFinish = (this.imageWidth * right - 1 >> 3) / this.planeCount;
            int actualWidth = tileFinish - tileStart + 1;
            int currentStripIndex = 0;
            if (top > 0) {
                currentStripIndex = this.stripTable.findStripIndex(top);
            }

            AnnotationFilter<DecodeResult> isSuccessCallback = new AnnotationFilter<DecodeResult>() {
                @Override
                public boolean test(DecodeResult dr) {
                    return dr.status == 0;
                }
            };
            CancellationToken cancellationToken = Cancellation.getCurrentToken();
            int srcY = top;
            while (position[0] < length && srcY < bottom) {
                // Crossing the first row of the next strip moves the index on, so the offsets
                // below always refer to the strip that holds srcY.
                if (srcY == this.stripTable.getOffset(currentStripIndex + 1)) {
                    ++currentStripIndex;
                }

                // Rows of a failed strip are skipped by moving the cursor one region row ahead and
                // working srcY back out from the cursor.
                if (srcY < this.skipUntilRow) {
                    position[0] += width;
                    srcY = position[0] / width + top;
                } else {
                    // The predictor is re-sought to the row only when this region starts at the
                    // same left edge as the one given at construction.
                    if (left == this.tileLeft) {
                        this.predictor.seekRow(left, srcY);
                    }

                    int count = 1;
                    // Rows lie one after another inside a strip only when each read spans a whole
                    // plane row. Only then can several rows, up to the strip's end or the region's
                    // bottom, be read as one segment; otherwise it is one row at a time.
                    if (tileStart == 0 && tileFinish == this.lastTileIndex) {
                        count = MathUtil.min(this.stripTable.getOffset(currentStripIndex + 1) - srcY, bottom - srcY);
                    }

                    // This is the cursor value, counted in region pixels, at which these rows are
                    // complete. The do-while loop keeps reading segments until the predictor
                    // passes it.
                    long rowEnd = (long) (srcY + count - top) * (long) width;
                    long resultLength = (long) count * (long) actualWidth;
                    DecodeResult[] resultObj = (DecodeResult[]) SystemArray.wrap(SystemArray.newArray(TypeUtils.getTypeInfo(DecodeResult.class), this.planeCount));
                    StreamSegmentReader[] reader = new StreamSegmentReader[this.planeCount];
                    for (int i = 0; i < this.planeCount; ++i) {
                        // The start is the plane's strip offset read as unsigned, plus whole rows
                        // into the strip, plus the first column. For example, strip start 1000, 40
                        // bytes per row, 2 rows in and column 10 give 1090.
                        long offset = (this.stripOffsets[i][currentStripIndex] & 4294967295L) + (long) this.rowBytesPerPlane * (long) (srcY - this.stripTable.getOffset(currentStripIndex)) + (long) tileStart;
                        reader[i] = new StreamSegmentReader(this.source, offset, resultLength);
                    }

                    do {
                        // Cancellation is checked once per segment, before any plane is read.
                        if (cancellationToken.isCancelled()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        for (int i = 0; i < this.planeCount; ++i) {
                            reader[i].readNext().readInto(resultObj[i]);
                        }

                        // A segment counts as decoded only if every plane reports status 0. In
                        // strict mode the error names the strip and the first failing plane's
                        // message.
                        if (!SystemArray.trueForAll(resultObj, isSuccessCallback)) {
                            if (this.progress == null || this.progress.getDataRecoveryMode() == 0) {
                                int failedIndex = SystemArray.findIndex(resultObj, new AnnotationFilter<DecodeResult>() {
                                    @Override
                                    public boolean test(DecodeResult dr) {
                                        return dr.status != 0;
                                    }
                                });
                                throw new ImageFormatException2(StringFormatter.concat(new String[]{"Failed to decode the image strip ", IntegerFormatter.format(currentStripIndex), ". Details: ", resultObj[failedIndex].message}));
                            }

                            // Recovery mode: skip the rest of the broken strip
                            this.skipUntilRow = this.stripTable.getOffset(currentStripIndex + 1);
                            break;
                        }

                        byte[] decodedStripData = (byte[]) ArrayAllocator.pool(2).allocate(Byte.TYPE, resultLength * (long) this.planeCount);
                        int dataIndex = 0;
                        int bytesToRead;
                        int chunkIdx;
                        // Interleave the planes sample by sample
                        if (is16bit) {
                            // In 16-bit mode each 2-byte sample is copied from every plane in
                            // turn. With 3 planes one pixel becomes the two bytes of plane 0, then
                            // plane 1, then plane 2.
                            for (bytesToRead = 0; (long) bytesToRead < resultLength; bytesToRead += 2) {
                                for (chunkIdx = 0; chunkIdx < this.planeCount; ++chunkIdx) {
                                    decodedStripData[dataIndex++] = resultObj[chunkIdx].data[bytesToRead];
                                    decodedStripData[dataIndex++] = resultObj[chunkIdx].data[bytesToRead + 1];
                                }
                            }
                        } else {
                            for (bytesToRead = 0; (long) bytesToRead < resultLength; ++bytesToRead) {
                                for (chunkIdx = 0; chunkIdx < this.planeCount; ++chunkIdx) {
                                    decodedStripData[dataIndex++] = resultObj[chunkIdx].data[bytesToRead];
                                }
                            }
                        }

                        // The predictor takes in the interleaved bytes and moves the shared cursor
                        // that ends the loop. The same bytes are then appended to the output after
                        // what earlier segments wrote.
                        this.predictor.predict(decodedStripData, decodedStripData.length, length, position);
                        System.arraycopy(decodedStripData, 0, output, outputIndex, decodedStripData.length);
                        outputIndex += decodedStripData.length;
                    } while ((long) position[0] < rowEnd);

                    // srcY moves past all the rows just read, which lands on either the next
                    // strip's first row or the region's bottom.
                    srcY += count;
                }
            }
        }

        return output;
    }

    private byte[] decodeSubsampledStrips(StreamReader region) {
        int requiredWidth = region.getWidth();
        int left = region.getLeft();
        int requiredHeight = region.getHeight();
        int right = region.getRight();
        int top = region.getTop();
        int bottom = region.getBottom();
        int length = requiredWidth * requiredHeight;
        // Horizontal and vertical chroma subsampling factors, read as unsigned 16-bit values.
        int subX = getContext().subsampling[0] & 0xffff;
        int subY = getContext().subsampling[1] & 0xffff;
        // This is the row byte count divided by subX and rounded up, giving the bytes in one
        // chroma row. For example, 100 bytes with subX 2 gives 50.
        int rowStride = ((int) this.getContext().rowByteCount + subX - 1) / subX;
        // These are the chroma columns that cover the region. With left 5, right 12 and subX 2
        // they are columns 2 to 5. The max keeps lastCol at least firstCol when right is not past
        // left.
        int firstCol = left / subX;
        int lastCol = MathUtil.max(left, right - 1) / subX;
        int[] position = new int[]{0};
        byte[] output = this.allocateBuffer(region.getRegion());
        int outputIndex = 0;
        if (this.lastTop == top) {
            this.predictor.advance(length, position);
        }

        CancellationToken cancellationToken = Cancellation.getCurrentToken();
        if (position[0] < length) {
            int tileStart = this.imageWidth * (left + position[0]) / 8;
            tileStart /= this.planeCount;
            int tileFinish = (this.imageWidth * right - 1) / 8 / this.planeCount;
            int actualWidth = tileFinish - tileStart + 1;
            int currentStripIndex = 0;
            if (top > 0) {
                currentStripIndex = this.stripTable.findStripIndex(top);
            }

            int srcY = top;
            while (position[0] < length && srcY < bottom) {
                if (srcY == this.stripTable.getOffset(currentStripIndex + 1)) {
                    ++currentStripIndex;
                }

                if (srcY < this.skipUntilRow) {
                    position[0] += requiredWidth;
                    srcY = position[0] / requiredWidth + top;
                } else {
                    if (left == this.tileLeft) {
                        this.predictor.seekRow(left, srcY);
                    }

                    // The chroma row that holds srcY. The name inStripHeight below also holds a
                    // chroma row index, namely that of the last row read.
                    int inStripSrcY = srcY / subY;
                    int count2 = 1;
                    boolean isFullWidth = false;
                    // As in the plain path, several rows are read together only for full-width
                    // reads. isFullWidth also changes how the expanded chroma is copied out below.
                    if (tileStart == 0 && tileFinish == this.lastTileIndex) {
                        count2 = MathUtil.min(this.stripTable.getOffset(currentStripIndex + 1) - srcY, bottom - srcY);
                        isFullWidth = true;
                    }

                    int inStripHeight = (srcY + count2 - 1) / subY;
                    // This is the size of the expanded chroma block in pixels. With columns 2 to 5
                    // and subX 2 the width is 8. For rows 6 to 8 with subY 2, chroma rows 3 to 4
                    // give a height of 4.
                    int chunkWidth = (lastCol - firstCol + 1) * subX;
                    int chunkHeight = (inStripHeight - inStripSrcY + 1) * subY;
                    long rowEnd = (long)(srcY + count2 - top) * (long)requiredWidth;
                    long resultLength = (long)count2 * (long)actualWidth;
                    DecodeResult[] resultObj = (DecodeResult[]) SystemArray.wrap(SystemArray.newArray(TypeUtils.getTypeInfo(DecodeResult.class), this.planeCount));
                    StreamSegmentReader[] reader = new StreamSegmentReader[this.planeCount];

                    // Planes 1 and 2 hold the subsampled chroma data
                    for(int i = 0; i < this.planeCount; ++i) {
                        if (i != 1 && i != 2) {
                            long offset = (this.stripOffsets[i][currentStripIndex] & 4294967295L) + (long)this.rowBytesPerPlane * (long)(srcY - this.stripTable.getOffset(currentStripIndex)) + (long)tileStart;
                            reader[i] = new StreamSegmentReader(this.source, offset, resultLength);
                        } else {
                            // Chroma planes start at the chroma row within the strip, which is the
                            // row's chroma index minus the strip's first row divided by subY, plus
                            // the first chroma column. Each chroma plane reads
                            // chunkWidth*chunkHeight bytes, while the other planes read
                            // resultLength bytes.
                            long offset = (this.stripOffsets[i][currentStripIndex] & 4294967295L) + ((long)inStripSrcY * rowStride + firstCol) - (long)rowStride * (long)this.stripTable.getOffset(currentStripIndex) / (long)subY;
                            reader[i] = new StreamSegmentReader(this.source, offset, (long)chunkWidth * (long)chunkHeight);
                        }
                    }

                    do {
                        if (cancellationToken.isCancelled()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        for(int i = 0; i < this.planeCount; ++i) {
                            reader[i].readNext().readInto(resultObj[i]);
                        }

                        if (!SystemArray.trueForAll(resultObj, new AnnotationFilter<DecodeResult>() {
                            @Override
                            public boolean test(DecodeResult dr) {
                                return dr.status == 0;
                            }
                        })) {
                            if (this.progress == null || this.progress.getDataRecoveryMode() == 0) {
                                int failedIndex = SystemArray.findIndex(resultObj, new AnnotationFilter<DecodeResult>() {
                                    @Override
                                    public boolean test(DecodeResult dr) {
                                        return dr.status != 0;
                                    }
                                });
                                throw new ImageFormatException2(StringFormatter.concat(new String[]{"Failed to decode the image strip ", IntegerFormatter.format(currentStripIndex), ". Details: ", resultObj[failedIndex].message}));
                            }

                            // Recovery mode: skip the rest of the broken strip
                            this.skipUntilRow = this.stripTable.getOffset(currentStripIndex + 1);
                            break;
                        }

                        byte[][] planeData = new byte[this.planeCount][];

                        for(int i = 0; i < this.planeCount; ++i) {
                            if (i == 1 || i == 2) {
                                // Every chroma segment gets a new ChromaExpander sized to the
                                // block, so the expanded buffer lines up with the rows and columns
                                // of chunkWidth and chunkHeight.
                                ChromaExpander converter = new ChromaExpander(this.source3.getOptions(), chunkWidth, chunkHeight);
                                byte[] planeBuffer = converter.expandChroma(resultObj[i].data);
                                long planeBufferLength = isFullWidth ? resultLength : (long)actualWidth;
                                int rowCount = isFullWidth ? 1 : count2;
                                // A full-width expansion whose length is exactly resultLength is
                                // used as it is. Otherwise the wanted span is copied out of the
                                // block.
                                boolean useFullBuffer = isFullWidth && planeBuffer.length == planeBufferLength;
                                byte[] buffer = useFullBuffer ? planeBuffer : new byte[(int)(planeBufferLength * (long)rowCount)];
                                if (!useFullBuffer) {
                                    for(int k = 0; k < rowCount; ++k) {
                                        // This offset is the row within the expanded block times
                                        // chunkWidth, plus the column offset from the block's left
                                        // edge. For example, srcY 7, chroma row 3, subY 2,
                                        // chunkWidth 8, left 5 and firstCol 2 give 1*8+1 = 9.
                                        int srcOffset = (int) ((srcY + k - (long) inStripSrcY * subY) * chunkWidth + left - (long) firstCol * subX);
                                        System.arraycopy(planeBuffer, srcOffset, buffer, (int)((long)k * planeBufferLength), (int)planeBufferLength);
                                    }
                                }

                                planeData[i] = buffer;
                            } else {
                                planeData[i] = resultObj[i].data;
                            }
                        }

                        byte[] decodedStripData = (byte[]) ArrayAllocator.pool(2).allocate(Byte.TYPE, resultLength * (long)this.planeCount);

                        // Here one byte per plane per sample is always interleaved, because this
                        // path has no 16-bit pairing.
                        for(long k = 0L; k < resultLength; ++k) {
                            for(long j = 0L; j < (long)this.planeCount; ++j) {
                                decodedStripData[(int)(k * (long)this.planeCount + j)] = planeData[(int)j][(int)k];
                            }
                        }

                        this.predictor.predict(decodedStripData, decodedStripData.length, length, position);
                        System.arraycopy(decodedStripData, 0, output, outputIndex, decodedStripData.length);
                        outputIndex += decodedStripData.length;
                    } while((long)position[0] < rowEnd);

                    srcY += count2;
                }
            }
        }

        return output;
    }
}
