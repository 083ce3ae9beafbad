/*
 * Decodes a region of a planar image, where each sample plane is stored in its own run of strips,
 * into one interleaved byte buffer and a stream of pixels. The constructor splits the strip offset
 * and byte-count arrays evenly into one StripDecoder per plane. readRegionBytes then loops chunk
 * by chunk: it seeks every plane's decoder to the same row, decodes an equal share from each
 * plane, interleaves the samples, and hands them to a strip cursor that advances the count of
 * processed pixels. The fields recoverRow, needsReseek, planeStripBytes and stripCursor carry that
 * progress between iterations and between calls. When photometric is 6 and compression is neither
 * 7 nor 6, a second path reads planes 1 and 2 at a subsampled length and upsamples them before
 * interleaving.
 */
package com.belvovio.metadata.internal.libs.imaging.psd.internal.stripreaders;

import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.libs.imaging.psd.Rectangle;
import com.belvovio.metadata.internal.libs.imaging.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.libs.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.libs.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.StripDecoder;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.collections.IntArrays;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.io.BufferUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.BufferedRaster;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.AnnotationFilter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.RowPredictor;
import com.belvovio.metadata.internal.c.a.psd.internal.subsampling.SubsampleBase;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.tiffsource.ImageSource;
import com.belvovio.metadata.internal.libs.imaging.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.libs.imaging.psd.multithreading.CancellationToken;

/**
 * Reads the planar strip of pixel data.
 */
public class PlanarStripReader extends BufferedRaster {
    /**
     * Supplies image dimensions and options, and performs every byte read through whichever
     * decoder was last passed to setStripDecoder.
     */
    private final ImageSource source;
    /**
     * Bounds given at construction, used to create every strip cursor; the region passed to
     * readRegionBytes drives the row arithmetic instead.
     */
    private final Rectangle region = new Rectangle();
    private final int rowsPerStrip;
    private final StripDecoder[] stripDecoders;
    /**
     * Row size rounded up to whole bytes: width 10 at 12 bits gives (120 + 7) / 8 = 15. Later code
     * divides it by the sample count to get per-plane sizes.
     */
    private final int bytesPerRow;
    /**
     * First row that may be decoded again after corrupt rows were skipped. It stays 0 until
     * recovery happens, so no rows are skipped before then.
     */
    private int recoverRow;
    /**
     * Bytes each plane holds in the current strip; once the cursor position reaches this value
     * times the plane count, the strip is used up and the next one is opened.
     */
    private int planeStripBytes;
    /**
     * Forces the next loop iteration to seek the decoders and create a fresh cursor. It is set
     * after recovery and while rows lie below recoverRow.
     */
    private boolean needsReseek;
    /**
     * Only used by decodeJpegStrips, and rebuilt for every strip, to give the subsampled plane
     * length and to upsample planes 1 and 2.
     */
    private SubsampleBase predictor;
    /**
     * Null until the first strip is opened. It tracks the byte position inside the current strip
     * and moves the processed-pixel count forward through skip and process.
     */
    private RowPredictor stripCursor;

    /**
     * Initializes a new instance of the {@link PlanarStripReader} class.
     *
     * @param source      The source.
     * @param reader      The data reader.
     * @param dithering   The dithering filter.
     * @param clipping    The clipping mode.
     * @param region      The bounds of the region to read.
     */
    public PlanarStripReader(ImageSource source, DataReader reader, DitheringFilter dithering, ClipMode clipping, Rectangle region) {
        super(reader, dithering, clipping, source);
        this.source = source;
        region.copyTo(this.region);
        TiffOptions options = source.getOptions();
        long[] stripOffsets = options.getTagValues(273);
        long[] stripBytes = options.getTagValues(279);
        rowsPerStrip = source.getStripRows();
        int bitsPerSample = getContext().bitsPerSample;
        bytesPerRow = (this.source.getWidth() * bitsPerSample + 7) / 8;
        int samplesPerPixel = getContext().samplesPerPixel & 0xffff;
        // Rejected here so the division and modulo that follow cannot divide by zero.
        if (samplesPerPixel == 0) {
            throw new ImageFormatException(StringFormatter.format("Invalid samples count {0}", new Object[]{ options.getSamplesPerPixel() }));
        }
        // Six offsets with three samples give two strips per plane; the remainder check that
        // follows rejects any uneven split.
        int stripsPerColorPlane = stripOffsets.length / samplesPerPixel;
        if (stripOffsets.length % samplesPerPixel != 0) {
            throw new ImageFormatException(StringFormatter.format("Invalid strip offsets value {0} for samples count {1}", new Object[]{ stripOffsets.length, options.getSamplesPerPixel() }));
        }
        if (stripBytes.length % samplesPerPixel != 0) {
            throw new ImageFormatException(StringFormatter.format("Invalid strip bytes count {0} for samples count {1}", new Object[]{ stripBytes.length, options.getSamplesPerPixel() }));
        }
        stripDecoders = new StripDecoder[samplesPerPixel];
        for (int planeIndex = 0; planeIndex < samplesPerPixel; planeIndex++) {
            long[] planeStripOffsets = new long[stripsPerColorPlane];
            long[] planeStripBytes = new long[stripsPerColorPlane];
            // Each plane's strips form one contiguous slice: with two strips per plane, plane 1
            // takes entries 2 and 3.
            System.arraycopy(options.getTagValues(273), planeIndex * stripsPerColorPlane, planeStripOffsets, 0, stripsPerColorPlane);
            System.arraycopy(options.getTagValues(279), planeIndex * stripsPerColorPlane, planeStripBytes, 0, stripsPerColorPlane);
            // Each decoder gets the full image height and rowsPerStrip so it can map an image row
            // to a strip within its own plane.
            stripDecoders[planeIndex] = new StripDecoder(reader, options, this.source.getHeight(), planeStripOffsets, planeStripBytes, rowsPerStrip);
        }
    }

    @Override
    protected byte[] readRegionBytes(Rectangle region) {
        // This case takes the subsampled path, where planes 1 and 2 are shorter than plane 0.
        if (getContext().photometric == 6 && source.getCompression() != 7 && source.getCompression() != 6) {
            return decodeJpegStrips(region.deepClone());
        }
        // The buffer returned by readRegionBytes2 is the output; raw interleaved bytes are copied
        // into it at rawOffset.
        byte[] buffer = readRegionBytes2(region.deepClone());
        int rawOffset = 0;
        // Counts pixels, not bytes, and the strip cursor advances toward it: a 100 x 20 region
        // gives 2000.
        int requestedBytesToProcess = region.getWidth() * region.getHeight();
        int bytesPerPixelPerPlanes = getContext().samplesPerPixel & 0xffff;
        int bytesToProcess = 0;
        // Scratch space for one strip of interleaved data; each plane's own scratch gets an equal
        // 1/N share.
        int stripBufferSize = bytesPerRow * rowsPerStrip;
        byte[] bytes = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, stripBufferSize);
        byte[][] planeBytes = new byte[bytesPerPixelPerPlanes][];
        for (int planeIndex = 0; planeIndex < bytesPerPixelPerPlanes; planeIndex++) {
            planeBytes[planeIndex] = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, stripBufferSize / bytesPerPixelPerPlanes);
        }
        // Cancellation is checked once per decoded chunk.
        CancellationToken cts = Cancellation.getToken();
        while (bytesToProcess < requestedBytesToProcess) {
            if (cts.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            int plannerRequestedBytesToProcessPerPlanes = 0;
            // Current image row derived from pixels done: width 100, top 40 and 250 pixels
            // processed give 250 / 100 + 40 = 42.
            int row = bytesToProcess / region.getWidth() + region.getTop();
            // Rows before recoverRow were skipped as corrupt. The cursor moves past them without
            // decoding, and a reseek is requested if any pixels remain.
            if (row < recoverRow) {
                if (stripCursor != null) {
                    int[] position = { bytesToProcess };
                    stripCursor.skip(requestedBytesToProcess, position);
                    bytesToProcess = position[0];
                    if (bytesToProcess == requestedBytesToProcess)
                        continue;
                }

                needsReseek = true;
                continue;
            }
            boolean isOutOfRange = false;
            if (stripCursor != null) {
                plannerRequestedBytesToProcessPerPlanes = stripCursor.getPosition();
                isOutOfRange = stripCursor.isOutOfRange();
            }
            // On the first call the cursor is null, so both sides are 0 and a strip is opened. A
            // strip is also replaced once all its bytes are consumed, unless the cursor reports
            // that it is out of range.
            boolean needsUpdatePlannerStrip = needsReseek || (plannerRequestedBytesToProcessPerPlanes == planeStripBytes * bytesPerPixelPerPlanes && !isOutOfRange);
            if (needsUpdatePlannerStrip) {
                // Decoder 0 alone maps the row to its strip's first row; the other planes are
                // seeked in the per-plane loop below.
                int stripRow = stripDecoders[0].seekRow(row);
                stripCursor = source.createStripCursor(targetFormat, getContext(), this.region.deepClone());
                // The last strip may be shorter: height 100, 16 rows per strip and a strip
                // starting at row 96 leave 4 rows.
                int remainingRowCount = MathUtil.min(source.getHeight() - stripRow, rowsPerStrip);
                // Per-plane share of the strip: 4 rows at 300 bytes per row over 3 planes gives
                // 400.
                planeStripBytes = (remainingRowCount * bytesPerRow) / bytesPerPixelPerPlanes;
                stripCursor.setStartRow(stripRow);
                needsReseek = false;
            }
            int[] position = { bytesToProcess };
            if (stripCursor != null) {
                // Lets the cursor move past pixels outside the region without decoding; if that
                // completes the request, the loop ends.
                stripCursor.skip(requestedBytesToProcess, position);
            }
            bytesToProcess = position[0];
            if (bytesToProcess >= requestedBytesToProcess)
                continue;

            int[] bytesPerPlanes = new int[bytesPerPixelPerPlanes];
            BitWriter[] eDataReaders = (BitWriter[]) SystemArray.unboxArray(
                    SystemArray.createInstance(TypeUtils.typeOf(BitWriter.class), bytesPerPixelPerPlanes));
            // Bytes per plane to read now, capped by the scratch size and by what is left in the
            // strip. At position 600 with 3 planes, 200 are already done; with scratch 1600 and
            // 400 per plane, min(1800, 400) - 200 = 200. It is held in an array so the anonymous
            // classes below can read it.
            int[] decodeBytes = { MathUtil.min(stripCursor.getPosition() / bytesPerPixelPerPlanes + planeBytes[0].length, planeStripBytes) - stripCursor.getPosition() / bytesPerPixelPerPlanes };
            for (int planeIndex = 0; planeIndex < bytesPerPixelPerPlanes; planeIndex++) {
                if (needsUpdatePlannerStrip) {
                    // Without a new strip, each decoder continues from where its previous read
                    // stopped.
                    stripDecoders[planeIndex].seekRow(row);
                }
                // The source reads through the decoder set here, so it must be switched before
                // each plane's read.
                source.setStripDecoder(stripDecoders[planeIndex]);
                source.readBytes(planeBytes[planeIndex], decodeBytes[0])
                        .storeResult(eDataReaders[planeIndex]);
                bytesPerPlanes[planeIndex] = eDataReaders[planeIndex].getCount();
            }
            // True only if every plane delivered exactly the requested count; otherwise the
            // shorter count is used for interleaving.
            boolean isEqualsToDecodeByte = SystemArray.trueForAll(SystemArray.fromInts(bytesPerPlanes), new AnnotationFilter<Integer>() {
                @Override
                public boolean match(Integer x) {
                    return x == decodeBytes[0];
                }
            });
            int[] decodedBytesCount = { decodeBytes[0] };
            if (!isEqualsToDecodeByte) {
                // Smallest count among the planes that were not fully decoded
                decodedBytesCount[0] = IntArrays.aggregate(bytesPerPlanes,
                    new IntArrays.Accumulator() {
                        @Override
                        public int accumulate(int previousValue, int currentValue) {
                            return currentValue != decodeBytes[0] ? Math.min(previousValue, currentValue) : previousValue;
                        }
                    });
            }
            // When every sample is 16 bits, each two-byte sample is copied as a pair so its bytes
            // stay together.
            boolean isAllDepth16Bpp = true;
            for (int depth : getContext().bitsPerSampleArray) {
                if ((depth & 0xffff) != 16) {
                    isAllDepth16Bpp = false;
                    break;
                }
            }
            int tmpOffset = 0;
            if (isAllDepth16Bpp)
            {
                // Two 16-bit planes A and B interleave as A0 A1 B0 B1 A2 A3 B2 B3.
                for (int decodedByteOffset = 0; decodedByteOffset < decodedBytesCount[0]; decodedByteOffset += 2) {
                    for (int planeIndex = 0; planeIndex < bytesPerPixelPerPlanes; planeIndex++) {
                        bytes[tmpOffset++] = planeBytes[planeIndex][decodedByteOffset];
                        bytes[tmpOffset++] = planeBytes[planeIndex][decodedByteOffset + 1];
                    }
                }
            }
            else
            {
                // Three 8-bit planes A, B and C interleave as A0 B0 C0 A1 B1 C1.
                for (int decodedByteOffset = 0; decodedByteOffset < decodedBytesCount[0]; decodedByteOffset++) {
                    for (int planeIndex = 0; planeIndex < bytesPerPixelPerPlanes; planeIndex++) {
                        bytes[tmpOffset++] = planeBytes[planeIndex][decodedByteOffset];
                    }
                }
            }
            // Based on decodeBytes, not on the short count, so the cursor and rawOffset move by
            // the full chunk even after a short read.
            int decodedPlanealBytes = decodeBytes[0] * bytesPerPixelPerPlanes;
            position[0] = bytesToProcess;
            if (stripCursor != null) {
                // Converts the interleaved bytes into pixels and moves the processed-pixel count
                // forward.
                stripCursor.process(bytes, decodedPlanealBytes, requestedBytesToProcess, position);
            }
            bytesToProcess = position[0];
            BufferUtils.blockCopy(new ByteBuffer2(bytes), 0L, new ByteBuffer2(buffer), rawOffset, decodedPlanealBytes);
            rawOffset += decodedPlanealBytes;
            if (!isEqualsToDecodeByte) {
                // Picks the first plane whose count equals the short count, to name it in recovery
                // or in the error.
                int planeIndex = SystemArray.findIndex(SystemArray.fromInts(bytesPerPlanes),
                    new AnnotationFilter<Integer>() {
                        @Override
                        public boolean match(Integer x) {
                            return x == decodedBytesCount[0];
                        }
                    });
                // In data-recovery mode the plane's decoder skips the corrupt rows and returns the
                // row to resume from; rows before it are passed over by the recoverRow check.
                // Otherwise decoding stops with the strip index, plane index and decoder message.
                if (progress != null && progress.getDataRecoveryMode() != 0) {
                    recoverRow = stripDecoders[planeIndex].skipCorruptRows(row);
                    needsReseek = true;
                } else {
                    throw new ImageFormatException(StringFormatter.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", new Object[]{ stripDecoders[planeIndex].getStripIndex(), planeIndex, eDataReaders[planeIndex].getErrorMessage() }));
                }
            }
        }
        return buffer;
    }

    /**
     * Follows the same loop as readRegionBytes, except that planes 1 and 2 are read at the
     * predictor's plane length and upsampled, there is no 16-bit branch, and the first mismatching
     * plane sets the short count.
     */
    private byte[] decodeJpegStrips(Rectangle region) {
        int requestedBytesToProcess = region.getWidth() * region.getHeight();
        int bytesPerPixelPerPlanes = getContext().samplesPerPixel & 0xffff;
        int processBytes = 0;
        int stripBufferSize = bytesPerRow * rowsPerStrip;
        byte[] bytes = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, stripBufferSize);
        byte[][] planeBytes = new byte[bytesPerPixelPerPlanes][];
        for (int planeIndex = 0; planeIndex < bytesPerPixelPerPlanes; planeIndex++) {
            planeBytes[planeIndex] = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, stripBufferSize / bytesPerPixelPerPlanes);
        }
        byte[] buffer = readRegionBytes2(region.deepClone());
        int rawOffset = 0;
        CancellationToken cts = Cancellation.getToken();
        while (processBytes < requestedBytesToProcess) {
            if (cts.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            int plannerRequestedBytesToProcessPerPlanes = 0;
            int row = processBytes / region.getWidth() + region.getTop();
            if (row < recoverRow) {
                if (stripCursor != null) {
                    int[] position = { processBytes };
                    stripCursor.skip(requestedBytesToProcess, position);
                    processBytes = position[0];
                    if (processBytes == requestedBytesToProcess) {
                        continue;
                    }
                }
                needsReseek = true;
                continue;
            }
            boolean isOutOfRange = false;
            if (stripCursor != null) {
                plannerRequestedBytesToProcessPerPlanes = stripCursor.getPosition();
                isOutOfRange = stripCursor.isOutOfRange();
            }
            boolean needsUpdatePlannerStrip = needsReseek || (plannerRequestedBytesToProcessPerPlanes == planeStripBytes * bytesPerPixelPerPlanes && !isOutOfRange);
            if (needsUpdatePlannerStrip) {
                int stripRow = stripDecoders[0].seekRow(row);
                stripCursor = source.createStripCursor(targetFormat, getContext(), this.region.deepClone());
                int remainingRowCount = MathUtil.min(source.getHeight() - stripRow, rowsPerStrip);
                planeStripBytes = (remainingRowCount * bytesPerRow) / bytesPerPixelPerPlanes;
                stripCursor.setStartRow(stripRow);
                needsReseek = false;
                // Rebuilt with the strip's real row count, so a shorter last strip gets its own
                // plane length.
                predictor = new SubsampleBase(source.getOptions(), source.getWidth(), remainingRowCount);
            }
            int[] position = { processBytes };
            if (stripCursor != null) {
                stripCursor.skip(requestedBytesToProcess, position);
            }
            processBytes = position[0];
            if (processBytes < requestedBytesToProcess) {
                int[] bytesPerPlanes = new int[bytesPerPixelPerPlanes];
                int[] bytesPerPlaneCountToProcess = new int[bytesPerPixelPerPlanes];
                BitWriter[] eDataReaders = (BitWriter[]) SystemArray.unboxArray(
                        SystemArray.createInstance(TypeUtils.typeOf(BitWriter.class), bytesPerPixelPerPlanes));
                // The same cap as in readRegionBytes: the smaller of the scratch size and what is
                // left of the strip, minus what is already consumed per plane.
                int decodeBytes = MathUtil.min(stripCursor.getPosition() / bytesPerPixelPerPlanes + planeBytes[0].length, planeStripBytes) - stripCursor.getPosition() / bytesPerPixelPerPlanes;
                for (int planeIndex = 0; planeIndex < bytesPerPixelPerPlanes; planeIndex++) {
                    if (needsUpdatePlannerStrip) {
                        stripDecoders[planeIndex].seekRow(row);
                    }
                    source.setStripDecoder(stripDecoders[planeIndex]);
                    // Chroma planes (1 and 2) are stored subsampled
                    bytesPerPlaneCountToProcess[planeIndex] = planeIndex == 1 || planeIndex == 2 ? predictor.getPlaneLength() : decodeBytes;
                    source.readBytes(planeBytes[planeIndex], bytesPerPlaneCountToProcess[planeIndex])
                            .storeResult(eDataReaders[planeIndex]);
                    bytesPerPlanes[planeIndex] = eDataReaders[planeIndex].getCount();
                }
                // Each plane is compared against its own target count, because the chroma targets
                // differ from decodeBytes.
                boolean isEqualsToDecodeByte = true;
                int tmpFalseIndex = 0;
                for (int planeIndex = 0; planeIndex < bytesPerPixelPerPlanes; planeIndex++) {
                    if (bytesPerPlanes[planeIndex] != bytesPerPlaneCountToProcess[planeIndex]) {
                        isEqualsToDecodeByte = false;
                        tmpFalseIndex = planeIndex;
                        break;
                    }
                }
                // On a mismatch the count comes from the first mismatching plane, not from the
                // smallest.
                int decodedBytesCount = isEqualsToDecodeByte ? decodeBytes : bytesPerPlanes[tmpFalseIndex];
                byte[][] decodedBytes = new byte[bytesPerPixelPerPlanes][];
                for (int planeIndex = 0; planeIndex < decodedBytes.length; planeIndex++) {
                    // Chroma planes are expanded to full length so that every plane can be read at
                    // the same offset.
                    decodedBytes[planeIndex] = planeIndex == 1 || planeIndex == 2
                            ? predictor.upsample(planeBytes[planeIndex])
                            : planeBytes[planeIndex];
                }
                for (int decodedByteOffset = 0; decodedByteOffset < decodedBytesCount; decodedByteOffset++) {
                    for (int planeIndex = 0; planeIndex < bytesPerPixelPerPlanes; planeIndex++) {
                        // Direct interleave: with 3 planes, offset 2 fills positions 6, 7 and 8.
                        bytes[decodedByteOffset * bytesPerPixelPerPlanes + planeIndex] = decodedBytes[planeIndex][decodedByteOffset];
                    }
                }
                int decodedPlanealBytes = decodeBytes * bytesPerPixelPerPlanes;
                position[0] = processBytes;
                stripCursor.process(bytes, decodedPlanealBytes, requestedBytesToProcess, position);
                processBytes = position[0];
                BufferUtils.blockCopy(new ByteBuffer2(bytes), 0L, new ByteBuffer2(buffer), rawOffset, decodedPlanealBytes);
                rawOffset += decodedPlanealBytes;
                if (!isEqualsToDecodeByte) {
                    if (progress != null && progress.getDataRecoveryMode() != 0) {
                        // Recovery goes through the decoder of the first mismatching plane.
                        recoverRow = stripDecoders[tmpFalseIndex].skipCorruptRows(row);
                        needsReseek = true;
                    } else {
                        throw new ImageFormatException(StringFormatter.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[]{
                                        stripDecoders[tmpFalseIndex].getStripIndex(),
                                        tmpFalseIndex,
                                        eDataReaders[tmpFalseIndex].getErrorMessage() }));
                    }
                }
            }
        }
        return buffer;
    }
}
