/*
 * Decodes a rectangular region of a TIFF image whose samples sit in separate per-channel strips,
 * reading only the byte columns and rows the region needs. readSourceRegion chooses decodePlanar
 * for photometric value 6 with a compression value other than 7 or 6, and decodeChunky otherwise;
 * decodePlanar also upsamples planes 1 and 2. Both read each channel through a
 * BoundedStreamReader, interleave the bytes pixel by pixel, feed them to the SampleConverter and
 * copy them into the returned buffer. lastRow lets a repeated call for the same top row skip
 * pixels the converter already holds. resumeRow skips the rest of a strip that failed under data
 * recovery.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffdecode;

import com.belvovio.metadata.internal.imaging.core.api.ByteSink;
import com.belvovio.metadata.internal.imaging.core.api.DataInfo;
import com.belvovio.metadata.internal.imaging.core.api.Rectangle;
import com.belvovio.metadata.internal.imaging.core.api.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.api.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.conversion.BoundedStreamReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.conversion.OffsetTable;
import com.belvovio.metadata.internal.imaging.core.api.internal.conversion.SampleConverter;
import com.belvovio.metadata.internal.imaging.core.api.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.api.internal.raster.ConvertingRasterImage;
import com.belvovio.metadata.internal.imaging.core.api.internal.readers.ReadResult;
import com.belvovio.metadata.internal.imaging.core.api.internal.subsampling.SubsampledCodecBase;
import com.belvovio.metadata.internal.imaging.core.api.internal.system.AnnotationFilter;
import com.belvovio.metadata.internal.imaging.core.api.internal.system.MathHelper;
import com.belvovio.metadata.internal.imaging.core.api.internal.system.NumberFormatter;
import com.belvovio.metadata.internal.imaging.core.api.internal.system.StringHelper;
import com.belvovio.metadata.internal.imaging.core.api.internal.system.SystemArray;
import com.belvovio.metadata.internal.imaging.core.api.internal.tiffinfo.TiffDecoderContext;
import com.belvovio.metadata.internal.imaging.core.api.internal.types.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.api.multithreading.CancellationToken;
import com.belvovio.metadata.internal.imaging.core.api.multithreading.CancellationTokenProvider;

/**
 * Layout values are fixed in the constructor; only lastRow and resumeRow change while decoding.
 */
public class TiffRasterDecoder extends ConvertingRasterImage {
    private final TiffDecoderContext imageInfo;
    private final OffsetTable stripTable;
    /**
     * Top row of the previous readSourceRegion call; a call with the same top row first asks the
     * converter how far it has already advanced.
     */
    private int lastRow;
    /**
     * Rows below this value are counted as converted without being read. It starts at 0, so
     * nothing is skipped until a strip fails under recovery.
     */
    private int resumeRow;
    /**
     * Holds the bits per pixel across all samples; every byte-column calculation multiplies it by
     * a pixel count.
     */
    private final int imageWidth;
    private final int samplesPerPixel;
    private final int regionLeft;
    private final int regionRight;
    private final int bytesPerStripRow;
    private final long[][] stripOffsets;
    private final int lastColumnIndex;
    /**
     * Created once for the constructor's region and target format, and kept across calls so its
     * position carries over.
     */
    private final SampleConverter pixelSink;

    public TiffRasterDecoder(TiffDecoderContext imageInfo, TiffReader dataSource, DataInfo options, ByteSink byteSink, Rectangle region) {
        super(dataSource, options, byteSink, imageInfo);
        this.imageInfo = imageInfo;
        this.regionLeft = region.getLeft();
        this.regionRight = region.getRight();
        this.samplesPerPixel = getImageInfo().samplesPerPixel & 65535;
        this.pixelSink = imageInfo.createConverter(this.targetFormat, getImageInfo(), region.copy());
        this.imageWidth = getImageInfo().bitsPerPixel;
        // Bytes in one row of one sample plane: the row's bit count is rounded up to whole bytes,
        // then split evenly across samples. For 24 bits per pixel, width 100 and 3 samples: (2400
        // + 7) / 8 = 300, and 300 / 3 = 100.
        this.bytesPerStripRow = (this.imageWidth * imageInfo.getWidth() + 7) / 8 / this.samplesPerPixel;
        // Byte index of the last column inside a plane row; with the same numbers, (2400 - 1) / 8
        // = 299 and 299 / 3 = 99. A read that starts at byte 0 and ends here covers whole rows.
        this.lastColumnIndex = (((this.imageWidth * imageInfo.getWidth()) - 1) / 8) / this.samplesPerPixel;
        long[] stripEnds = imageInfo.getOptions().getLongArray(273);
        // Built from the image height, the strips per sample and the rows per strip. The code
        // treats getOffset(i) as the first row of strip i and findIndex(row) as the strip that
        // holds a row.
        this.stripTable = new OffsetTable(imageInfo.getHeight(), stripEnds.length / this.samplesPerPixel, imageInfo.getRowsPerStrip());
        this.stripOffsets = new long[this.samplesPerPixel][];
        int stripsPerSample = stripEnds.length / this.samplesPerPixel;
        long[] offsets = imageInfo.getOptions().getLongArray(273);
        for (int channel = 0; channel < this.samplesPerPixel; channel++) {
            long[] channelRegionOffsets = new long[stripsPerSample];
            // The array is split into samplesPerPixel equal runs, one per channel: with 6 entries
            // and 3 channels, channel 1 gets entries 2 and 3. If the length is not a multiple of
            // the channel count, the leftover entries are dropped.
            System.arraycopy(offsets, channel * stripsPerSample, channelRegionOffsets, 0, stripsPerSample);
            this.stripOffsets[channel] = channelRegionOffsets;
        }
    }

    @Override
    protected byte[] readSourceRegion(Rectangle region) {
        byte[] result;
        int startRow = region.getTop();
        // Same photometric and compression test as the other readers; only this case reads planes
        // 1 and 2 as subsampled data.
        if (getImageInfo().photometric == 6 && imageInfo.getCompression() != 7 && imageInfo.getCompression() != 6) {
            result = decodePlanar(region.copy());
        } else {
            result = decodeChunky(region.copy());
        }
        // Set after decoding, so the next call with the same top row resumes through the
        // converter's advance.
        this.lastRow = startRow;
        return result;
    }

    private byte[] decodeChunky(Rectangle region) {
        int targetWidth = region.getWidth();
        int startCol = region.getLeft();
        int targetHeight = region.getHeight();
        int endCol = region.getRight();
        int startRow = region.getTop();
        int endRow = region.getBottom();
        int outputSpan = targetWidth * targetHeight;
        int converted = 0;
        int[] position = new int[1];
        // On a repeated call for the same top row, advance reports through position how many
        // output pixels are already done. Decoding continues from there, and if the full span is
        // done nothing is read.
        if (this.lastRow == startRow) {
            this.pixelSink.advance(outputSpan, position);
            converted = position[0];
        }
        boolean deepColor = true;
        // deepColor stays true only when every bitsPerSample entry, read as unsigned, is 16; an
        // empty array also leaves it true.
        for (int element : getImageInfo().bitsPerSample) {
            if ((65535 & element) != 16) {
                deepColor = false;
                break;
            }
        }
        // Receives the interleaved source bytes of each chunk in read order; the converted pixels
        // go to pixelSink instead.
        byte[] outputs = allocateBuffer(region.copy());
        int destIndex = 0;
        if (converted < outputSpan) {
            // First byte column to read within a plane row. For 24 bits per pixel, 3 samples,
            // startCol 10 and nothing converted: 240 >> 3 = 30, and 30 / 3 = 10.
            int initial = (this.imageWidth * (startCol + converted) >> 3) / this.samplesPerPixel;
            // Last byte column needed. For endCol 50 it is (1200 - 1) >> 3 = 149 and 149 / 3 = 49,
            // so blockRange is 40 bytes per plane row.
            int finalBlock = (((this.imageWidth * endCol) - 1) >> 3) / this.samplesPerPixel;
            int blockRange = (finalBlock - initial) + 1;
            int stripIndex = 0;
            if (startRow > 0) {
                // Row 0 always lies in strip 0, so the lookup is needed only for later start rows.
                stripIndex = this.stripTable.findIndex(startRow);
            }
            CancellationToken cancellationToken = CancellationTokenProvider.getToken();
            int row = startRow;
            while (converted < outputSpan && row < endRow) {
                // Moves to the next strip once the row reaches that strip's first row.
                if (row == this.stripTable.getOffset(stripIndex + 1)) {
                    stripIndex++;
                }
                // Rows of a failed strip are skipped: converted jumps to the pixel count through
                // min(resumeRow, endRow), and row follows it. With startRow 0, width 40, resumeRow
                // 16 and endRow 32, converted becomes 640 and row becomes 16.
                if (row < this.resumeRow) {
                    converted = MathHelper.max(converted, (MathHelper.min(this.resumeRow, endRow) - startRow) * targetWidth);
                    row = converted / targetWidth + startRow;
                } else {
                    // The converter is told of a new row only when the region starts at the left
                    // edge given to the constructor.
                    if (startCol == this.regionLeft) {
                        this.pixelSink.startRow(startCol, row);
                    }
                    int availableRows = 1;
                    // When the read spans whole plane rows, the rows up to the strip end or endRow
                    // are contiguous in each plane and are read as one chunk. A partial column
                    // span is read one row at a time.
                    if (initial == 0 && finalBlock == this.lastColumnIndex) {
                        availableRows = MathHelper.min(this.stripTable.getOffset(stripIndex + 1) - row, endRow - row);
                    }
                    // Output pixel count that should be reached once these rows are converted.
                    long upperBound = ((long) (row + availableRows - startRow)) * targetWidth;
                    // Bytes per channel for this chunk: rows times the byte columns per row.
                    long chunkSize = ((long) availableRows) * blockRange;
                    final ReadResult[] validateResults = (ReadResult[]) SystemArray.cast(SystemArray.createInstance(ObjectConverter.getTypeInfo(ReadResult.class), this.samplesPerPixel));
                    BoundedStreamReader[] readers = new BoundedStreamReader[this.samplesPerPixel];
                    for (int channel = 0; channel < this.samplesPerPixel; channel++) {
                        // Strip start, plus the whole rows already passed in this strip, plus the
                        // first byte column. With 100 bytes per plane row, row 7 in a strip that
                        // starts at row 4, and initial 10, the address is the strip offset + 310.
                        long readAddress = this.stripOffsets[channel][stripIndex] + ((((long) (row - this.stripTable.getOffset(stripIndex))) * this.bytesPerStripRow) + ((long) initial));
                        readers[channel] = new BoundedStreamReader(this.sourceImage, readAddress, chunkSize);
                    }
                    while (true) {
                        // Cancellation is checked before every round of reads, so a long region
                        // can be interrupted between chunks.
                        if (!cancellationToken.isCancellationRequested()) {
                            for (int channel = 0; channel < this.samplesPerPixel; channel++) {
                                validateResults[channel] = readers[channel].read();
                            }
                            // The chunk is used only when the read succeeded for every channel.
                            if (SystemArray.trueForAll(validateResults, new AnnotationFilter<ReadResult>() {
                                @Override
                                public boolean test(ReadResult r) {
                                    return r.errorCode == 0;
                                }
                            })) {
                                // One byte per channel for every byte read, so chunkSize times
                                // samplesPerPixel in total.
                                byte[] buffer = (byte[]) ArrayAllocator.getAllocator(2).allocate(byte.class, chunkSize * this.samplesPerPixel);
                                int ptr = 0;
                                if (deepColor) {
                                    // 16-bit samples are interleaved two bytes at a time
                                    for (long idx = 0; idx < chunkSize; idx += 2) {
                                        for (int channel = 0; channel < this.samplesPerPixel; channel++) {
                                            buffer[ptr++] = validateResults[channel].data[(int) idx];
                                            buffer[ptr++] = validateResults[channel].data[(int) (idx + 1)];
                                        }
                                    }
                                } else {
                                    // Other sample sizes interleave single bytes, in channel order
                                    // within each column and column order across the chunk.
                                    for (long idx = 0; idx < chunkSize; idx++) {
                                        for (int channel = 0; channel < this.samplesPerPixel; channel++) {
                                            buffer[ptr++] = validateResults[channel].data[(int) idx];
                                        }
                                    }
                                }
                                position[0] = converted;
                                // position carries the converted count in and out; the converter
                                // moves it forward by the pixels it produced from this buffer.
                                this.pixelSink.convert(buffer, buffer.length, outputSpan, position);
                                converted = position[0];
                                System.arraycopy(buffer, 0, outputs, destIndex, buffer.length);
                                destIndex += buffer.length;
                                // If the converter has not reached this chunk's upper bound, the
                                // same readers are read again before row moves on.
                                if (converted < upperBound) {
                                    continue;
                                }
                            } else {
                                // Without a converter state, or with recovery mode 0, decoding
                                // stops with the first failing channel's message and the strip
                                // index.
                                if (this.converterState == null || this.converterState.getDataRecoveryMode() == 0) {
                                    int failedIndex = SystemArray.findIndex(validateResults, new AnnotationFilter<ReadResult>() {
                                        @Override
                                        public boolean test(ReadResult r) {
                                            return r.errorCode != 0;
                                        }
                                    });
                                    throw new ImageFormatException(StringHelper.concatAll(new String[]{"Failed to decode the image strip ", NumberFormatter.intToString(stripIndex), ". Details: ", validateResults[failedIndex].errorMessage}));
                                }
                                // In recovery mode the rest of this strip is skipped: later rows
                                // below the next strip's first row count as converted without
                                // being read.
                                this.resumeRow = this.stripTable.getOffset(stripIndex + 1);
                            }
                            // Both a success and a recovered failure move on by the rows this
                            // chunk covered.
                            row += availableRows;
                            break;
                        } else {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                    }
                }
            }
        }
        return outputs;
    }

    private byte[] decodePlanar(Rectangle region) {
        int targetWidth = region.getWidth();
        int startCol = region.getLeft();
        int targetHeight = region.getHeight();
        int endCol = region.getRight();
        int startRow = region.getTop();
        int endRow = region.getBottom();
        int outputSpan = targetWidth * targetHeight;
        // Horizontal and vertical chroma subsampling factors, read as unsigned.
        int horizontalSampling = getImageInfo().subsampling[0] & 65535;
        int verticalSampling = getImageInfo().subsampling[1] & 65535;
        // Bytes per row of a chroma plane, one per horizontal group, rounded up: width 101 with
        // factor 2 gives 51.
        int bytesPerVStripRow = ((int) getImageInfo().width + horizontalSampling - 1) / horizontalSampling;
        int initialVBatch = startCol / horizontalSampling;
        // Range of chroma groups that covers the region. max keeps startCol's group even for a
        // zero-width region. For startCol 10, endCol 50 and factor 2, the range is groups 5 to 24.
        int finalVBatch = MathHelper.max(startCol, endCol - 1) / horizontalSampling;
        int converted = 0;
        byte[] outputs = allocateBuffer(region.copy());
        int destIndex = 0;
        int[] position = new int[1];
        if (this.lastRow == startRow) {
            this.pixelSink.advance(outputSpan, position);
            converted = position[0];
        }
        CancellationToken cancellationToken = CancellationTokenProvider.getToken();
        if (converted < outputSpan) {
            int initial = (this.imageWidth * (startCol + converted)) / 8 / this.samplesPerPixel;
            int finalBlock = (((this.imageWidth * endCol) - 1) / 8) / this.samplesPerPixel;
            int rangeBytes = (finalBlock - initial) + 1;
            int stripIndex = 0;
            if (startRow > 0) {
                stripIndex = this.stripTable.findIndex(startRow);
            }
            int row = startRow;
            while (converted < outputSpan && row < endRow) {
                if (row == this.stripTable.getOffset(stripIndex + 1)) {
                    stripIndex++;
                }
                if (row < this.resumeRow) {
                    converted = MathHelper.max(converted, (MathHelper.min(this.resumeRow, endRow) - startRow) * targetWidth);
                    row = converted / targetWidth + startRow;
                } else {
                    if (startCol == this.regionLeft) {
                        this.pixelSink.startRow(startCol, row);
                    }
                    // Chroma row that holds this row; with vertical factor 2, row 5 falls in
                    // chroma row 2.
                    int firstChromaRow = row / verticalSampling;
                    int plainRows = 1;
                    int multiRow = 0;
                    // Whole-row reads take the rest of the strip, as in decodeChunky; multiRow
                    // records that case for slicing the upsampled chroma later.
                    if (initial == 0 && finalBlock == this.lastColumnIndex) {
                        plainRows = MathHelper.min(this.stripTable.getOffset(stripIndex + 1) - row, endRow - row);
                        multiRow = 1;
                    }
                    int lastChromaRow = (row + plainRows - 1) / verticalSampling;
                    // Full-resolution size of the chroma block: groups 5 to 24 with factor 2 give
                    // 40 columns, and row 5 alone with vertical factor 2 gives 2 rows.
                    int chromaWidth = (finalVBatch - initialVBatch + 1) * horizontalSampling;
                    int chromaHeight = (lastChromaRow - firstChromaRow + 1) * verticalSampling;
                    long longUpperBound = ((long) (row + plainRows - startRow)) * targetWidth;
                    long longChunkSize = ((long) plainRows) * rangeBytes;
                    final ReadResult[] readResultArr = (ReadResult[]) SystemArray.cast(SystemArray.createInstance(ObjectConverter.getTypeInfo(ReadResult.class), this.samplesPerPixel));
                    BoundedStreamReader[] stripReaders = new BoundedStreamReader[this.samplesPerPixel];
                    for (int channel = 0; channel < this.samplesPerPixel; channel++) {
                        // planes 1 and 2 hold the subsampled chroma
                        switch (channel) {
                            case 1:
                            case 2: {
                                // Strip start plus the chroma rows and groups up to this chunk,
                                // counted from the chroma row where the strip begins. That
                                // starting point is the strip's first row times bytesPerVStripRow,
                                // divided by the vertical factor.
                                long readAddress = this.stripOffsets[channel][stripIndex] + ((((long) firstChromaRow) * bytesPerVStripRow) + ((long) initialVBatch)) - ((((long) bytesPerVStripRow) * ((long) this.stripTable.getOffset(stripIndex))) / verticalSampling);
                                stripReaders[channel] = new BoundedStreamReader(this.sourceImage, readAddress, (long) chromaWidth * chromaHeight);
                                break;
                            }
                            default: {
                                // Full-resolution planes use the same address rule as
                                // decodeChunky.
                                long readAddress = this.stripOffsets[channel][stripIndex] + ((((long) (row - this.stripTable.getOffset(stripIndex))) * this.bytesPerStripRow) + ((long) initial));
                                stripReaders[channel] = new BoundedStreamReader(this.sourceImage, readAddress, longChunkSize);
                                break;
                            }
                        }
                    }
                    while (true) {
                        if (!cancellationToken.isCancellationRequested()) {
                            for (int channel = 0; channel < this.samplesPerPixel; channel++) {
                                readResultArr[channel] = stripReaders[channel].read();
                            }
                            if (SystemArray.trueForAll(readResultArr, new AnnotationFilter<ReadResult>() {
                                @Override
                                public boolean test(ReadResult r) {
                                    return r.errorCode == 0;
                                }
                            })) {
                                byte[][] imageData = new byte[this.samplesPerPixel][];
                                for (int channel = 0; channel < this.samplesPerPixel; channel++) {
                                    switch (channel) {
                                        case 1:
                                        case 2:
                                            // A codec sized to this chunk's chroma block upsamples
                                            // planes 1 and 2 separately.
                                            SubsampledCodecBase subsampleCodec = new SubsampledCodecBase(this.imageInfo.getOptions(), chromaWidth, chromaHeight);
                                            byte[] subSampledData = subsampleCodec.upsampleChroma(readResultArr[channel].data);
                                            // Both cases copy one stretch: the whole chunk for
                                            // whole-row reads, or rangeBytes otherwise, since
                                            // plainRows is then 1.
                                            long chunkSize = multiRow != 0 ? longChunkSize : rangeBytes;
                                            int multiRows = multiRow != 0 ? 1 : plainRows;
                                            // In the whole-row case, an upsampled plane that
                                            // already matches the chunk size is used as is,
                                            // without copying.
                                            boolean sameLength = multiRow != 0 && subSampledData.length == chunkSize;
                                            byte[] data = sameLength ? subSampledData : new byte[(int) (multiRows * chunkSize)];
                                            if (!sameLength) {
                                                // cut the requested rows and columns out of the upsampled block
                                                for (int rowOffset = 0; rowOffset < multiRows; rowOffset++) {
                                                    // The source offset is the row inside the chroma
                                                    // block times its width, plus startCol minus the
                                                    // block's first column. For row 5 in a block that
                                                    // starts at row 4 with width 40, and startCol 10 in
                                                    // a block that starts at column 10, the offset is
                                                    // 40.
                                                    System.arraycopy(subSampledData, (int) ((row + rowOffset - ((long) firstChromaRow) * verticalSampling) * chromaWidth + startCol - ((long) initialVBatch) * horizontalSampling), data, (int) (rowOffset * chunkSize), (int) chunkSize);
                                                }
                                            }
                                            imageData[channel] = data;
                                            break;
                                        default:
                                            imageData[channel] = readResultArr[channel].data;
                                            break;
                                    }
                                }
                                byte[] buffer = (byte[]) ArrayAllocator.getAllocator(2).allocate(byte.class, longChunkSize * this.samplesPerPixel);
                                int ptr = 0;
                                // Planes are interleaved pixel by pixel, so every plane, including
                                // the sliced chroma, must hold at least longChunkSize bytes.
                                for (long gi = 0; gi < longChunkSize; gi++) {
                                    for (long channel = 0; channel < ((long) this.samplesPerPixel); channel++) {
                                        buffer[ptr++] = imageData[(int) channel][(int) gi];
                                    }
                                }
                                position[0] = converted;
                                this.pixelSink.convert(buffer, buffer.length, outputSpan, position);
                                converted = position[0];
                                System.arraycopy(buffer, 0, outputs, destIndex, buffer.length);
                                destIndex += buffer.length;
                                if (converted < longUpperBound) {
                                    continue;
                                }
                            } else {
                                if (this.converterState == null || this.converterState.getDataRecoveryMode() == 0) {
                                    int failedIndex = SystemArray.findIndex(readResultArr, new AnnotationFilter<ReadResult>() {
                                        @Override
                                        public boolean test(ReadResult r) {
                                            return r.errorCode != 0;
                                        }
                                    });
                                    throw new ImageFormatException(StringHelper.concatAll(new String[]{"Failed to decode the image strip ", NumberFormatter.intToString(stripIndex), ". Details: ", readResultArr[failedIndex].errorMessage}));
                                }
                                this.resumeRow = this.stripTable.getOffset(stripIndex + 1);
                            }
                            row += plainRows;
                            break;
                        } else {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                    }
                }
            }
        }
        // Chunks are packed back to back, so rows skipped after a strip failure take no space in
        // the result.
        return outputs;
    }
}
