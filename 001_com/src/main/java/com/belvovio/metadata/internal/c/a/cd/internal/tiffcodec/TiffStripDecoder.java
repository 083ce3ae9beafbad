/*
 * Decodes a rectangle of a strip-based TIFF image whose colour planes are stored separately. Each
 * plane is read through its own PixelDataReader, the planes' bytes are interleaved, and a strip
 * converter takes them and moves the pixel position forward. The constructor checks the strip
 * offset and byte count tags and splits them into one consecutive range per sample. readTile steps
 * through the rectangle by pixel index. It reseeks the plane readers and creates a fresh converter
 * whenever a strip is used up or a skip is pending. YCbCr data without JPEG compression goes to
 * readYCbCr, which also upsamples the chroma planes. The converter, strip capacity, skip row and
 * pending flag are fields, so they carry over from one call to the next.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DecodeResult;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ArrayConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.ycbcr.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ArrayCaster;
import com.belvovio.metadata.internal.c.a.cd.internal.strips.PixelDataReader;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.RasterContext;
import com.belvovio.metadata.internal.c.a.cd.internal.tags.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.ByteArrayBuffer;

public class TiffStripDecoder extends com.belvovio.metadata.internal.c.a.cd.internal.codecs.StripDecoderBase {
    private final RasterContext context;
    /**
     * Filled from the constructor's rectangle; a clone of it is passed to every strip converter
     * created on a reseek.
     */
    private final Rectangle area = new Rectangle();
    /**
     * One reader per sample, each limited to that plane's slice of the strip tables; strips[0]
     * decides the row that a reseek lands on.
     */
    private final PixelDataReader[] strips;
    /**
     * Caps the row count used for a strip's capacity, and times bytesPerRow it sizes the
     * interleave buffer.
     */
    private final int planeCount;
    /**
     * Packed row size rounded up to whole bytes, e.g. width 100 at 24 bits per pixel gives (2400 +
     * 7) / 8 = 300.
     */
    private final int bytesPerRow;
    /**
     * Rows below this value are handed to the converter without any plane decoding; it is only set
     * after a corrupt strip is skipped in recovery mode.
     */
    private int skipUntilRow;
    /**
     * Bytes per plane in the current strip; a reseek is due once the converter has consumed this
     * many bytes times the sample count.
     */
    private int stripCapacity;
    /**
     * Forces the next decoding pass to reseek the plane readers and create a new converter.
     */
    private boolean fillPending;
    /**
     * Chroma upsampler sized for the current strip, rebuilt on each reseek in readYCbCr.
     */
    private ColorConverterFactory planarConverter;
    /**
     * Converter for the current strip, null until the first reseek; it moves the pixel index
     * through advance and process and is replaced on every reseek.
     */
    private ArrayCaster decompressor;

    public TiffStripDecoder(RasterContext context, TiffStreamReader reader, ImagePalette palette, ImageDecodeOptions options, com.belvovio.metadata.internal.c.a.cd.Rectangle rectangle) {
        super(reader, palette, options, context);
        this.context = context;
        rectangle.CloneTo(area);
        ImageInfo imageInfo = this.context.getImageInfo();
        // TIFF tags 273 (strip offsets) and 279 (strip byte counts)
        long[] stripOffsets = imageInfo.getLongTag(273);
        long[] stripByteCounts = imageInfo.getLongTag(279);
        this.planeCount = this.context.getPlanarConfig();
        int bitsPerSample = this.getState().bitsPerPixel;
        this.bytesPerRow = (this.context.getWidth() * bitsPerSample + 7) / 8;
        // The sample count is read as an unsigned 16-bit value; zero is rejected because the strip
        // table lengths are divided by it below.
        int samples = this.getState().samplesPerPixel & '\uffff';
        if (samples == 0) {
            throw new TiffImageException(StringHelper.format("Invalid samples count {0}", new Object[]{imageInfo.getSamplesCount()}));
        }
        // With 6 offsets and 3 samples this gives 2 strips per plane; the checks below reject
        // tables that don't split evenly, and byte count tables shorter than the offsets.
        int stripsPerPlane = stripOffsets.length / samples;
        if (stripOffsets.length % samples != 0) {
            throw new TiffImageException(StringHelper.format("Invalid strip offsets value {0} for samples count {1}", new Object[]{stripOffsets.length, imageInfo.getSamplesCount()}));
        }
        if (stripByteCounts.length % samples != 0) {
            throw new TiffImageException(StringHelper.format("Invalid strip bytes count {0} for samples count {1}", new Object[]{stripByteCounts.length, imageInfo.getSamplesCount()}));
        }
        if (stripByteCounts.length < stripOffsets.length) {
            throw new TiffImageException(StringHelper.format("Invalid strip bytes count {0} for strip offsets count {1}", new Object[]{stripByteCounts.length, stripOffsets.length}));
        }
        this.strips = new PixelDataReader[samples];
        // Each colour plane gets its own consecutive range of strips
        for (int plane = 0; plane < samples; ++plane) {
            long[] planeOffsets = new long[stripsPerPlane];
            long[] planeByteCounts = new long[stripsPerPlane];
            // Plane p copies the entries starting at p * stripsPerPlane, so with 2 strips per
            // plane, plane 1 gets entries 2 and 3 of both tags.
            System.arraycopy(imageInfo.getLongTag(273), plane * stripsPerPlane, planeOffsets, 0, stripsPerPlane);
            System.arraycopy(imageInfo.getLongTag(279), plane * stripsPerPlane, planeByteCounts, 0, stripsPerPlane);
            this.strips[plane] = new PixelDataReader(reader, imageInfo, this.context.getHeight(), planeOffsets, planeByteCounts, this.planeCount);
        }
    }

    /**
     * Fills a buffer from allocateBuffer, one pass per chunk, until the converter's pixel index
     * reaches the rectangle's pixel count. Each pass skips rows under skipUntilRow, reseeks if
     * needed, decodes up to one plane buffer per plane, interleaves, converts and copies, then
     * handles planes that came up short.
     */
    @Override
    protected byte[] readTile(com.belvovio.metadata.internal.c.a.cd.Rectangle rectangle) {
        // YCbCr photometric (6) without JPEG compression (6, 7) is read with chroma upsampling
        if (this.getState().photometric == 6 && this.context.getCompression() != 7 && this.context.getCompression() != 6) {
            return this.readYCbCr(rectangle.Clone());
        }
        byte[] result = this.allocateBuffer(rectangle.Clone());
        int outOffset = 0;
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        int samplesPerPixel = this.getState().samplesPerPixel & '\uffff';
        int pixelIndex = 0;
        int planeBytesTotal = this.bytesPerRow * this.planeCount;
        // The interleave buffer holds bytesPerRow times planeCount bytes, and each plane buffer
        // gets an equal share, e.g. 300 * 8 = 2400 bytes split into 800 per plane for 3 samples.
        byte[] interleaved = (byte[])ArrayFactory.getInstance(0).allocate(byte.class, planeBytesTotal);
        byte[][] planeBuffers = new byte[samplesPerPixel][];
        for (int p = 0; p < samplesPerPixel; ++p) {
            planeBuffers[p] = (byte[])ArrayFactory.getInstance(0).allocate(byte.class, planeBytesTotal / samplesPerPixel);
        }
        // The token is fetched once and checked only at the top of each pass, so a pass that has
        // started runs to its end.
        CancellationToken token = CancellationTokens.getCurrent();
        while (pixelIndex < pixelCount) {
            if (token != null && token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            int available = 0;
            // Offset by the rectangle's top so it can be compared with image rows such as
            // skipUntilRow.
            int row = pixelIndex / rectangle.getWidth() + rectangle.getTop();
            if (row < this.skipUntilRow) {
                // While rows are skipped, only the converter moves the pixel index. If it reaches
                // the end, the loop exits; otherwise fillPending is set so that a later pass
                // reseeks.
                if (this.decompressor != null) {
                    int[] position = new int[]{pixelIndex};
                    this.decompressor.advance(pixelCount, position);
                    pixelIndex = position[0];
                    if (pixelIndex == pixelCount) continue;
                }
                this.fillPending = true;
                continue;
            }
            boolean endOfData = false;
            if (this.decompressor != null) {
                available = this.decompressor.getConsumedBytes();
                endOfData = this.decompressor.isComplete();
            }
            boolean reseeked = false;
            // On a fresh decoder the consumed byte count and stripCapacity are both 0, so this
            // holds and the first converter is created. After that it holds when a skip is
            // pending, or when the strip's bytes are used up and the converter is not complete.
            if (this.fillPending || available == this.stripCapacity * samplesPerPixel && !endOfData) {
                reseeked = true;
                // The value seekRow returns is used as a row: it is subtracted from the image
                // height and becomes the converter's start row.
                int stripIndex = this.strips[0].seekRow(row);
                this.decompressor = this.context.createStripConverter(this.codecInfo, this.getState(), this.area.Clone());
                // Example: height 100, start row 96, planeCount 8, bytesPerRow 300 and 3 samples
                // give min(4, 8) * 300 / 3 = 400 bytes per plane.
                this.stripCapacity = MathUtils.min(this.context.getHeight() - stripIndex, this.planeCount) * this.bytesPerRow / samplesPerPixel;
                this.decompressor.setStartRow(stripIndex);
                this.fillPending = false;
            }
            int[] position = new int[]{pixelIndex};
            // The converter may move the pixel index before anything is decoded; if that reaches
            // the end, the loop exits without reading more.
            this.decompressor.advance(pixelCount, position);
            pixelIndex = position[0];
            if (pixelIndex >= pixelCount) continue;
            int[] planeCounts = new int[samplesPerPixel];
            DecodeResult[] results = (DecodeResult[])SystemArray.getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(DecodeResult.class), samplesPerPixel));
            // Bytes left in the strip per plane, capped by one plane buffer. With 600 bytes
            // consumed, 3 samples, an 800-byte plane buffer and capacity 400, this is min(200 +
            // 800, 400) - 200 = 200. It is held in an array so the anonymous filters below can
            // read it.
            final int[] expectedCount = new int[]{MathUtils.min(this.decompressor.getConsumedBytes() / samplesPerPixel + planeBuffers[0].length, this.stripCapacity) - this.decompressor.getConsumedBytes() / samplesPerPixel};
            for (int p = 0; p < samplesPerPixel; ++p) {
                if (reseeked) {
                    // The reseek positioned only strips[0], so every plane reader, strips[0]
                    // included, is moved to the same row here.
                    this.strips[p].seekRow(row);
                }
                this.context.setReader(this.strips[p]);
                this.context.createDecodeJob(planeBuffers[p], expectedCount[0]).finishInto(results[p]);
                // A count that differs from expectedCount marks the plane as short, and its
                // DecodeResult keeps the error text used if decoding is aborted.
                planeCounts[p] = results[p].getCount();
            }
            // True only when every plane returned exactly the expected count.
            boolean allMatch = !SystemArray.exists(SystemArray.wrap(planeCounts), new EntityFilter<Integer>(){

                @Override
                public boolean matches(Integer integer) {
                    return integer != expectedCount[0];
                }
            });
            final int[] commonCount = new int[]{expectedCount[0]};
            if (!allMatch) {
                // Smallest byte count among the planes that came up short
                commonCount[0] = ArrayConverter.reduce(planeCounts, new ArrayConverter.Merger(){

                    @Override
                    public int merge(int a, int b) {
                        if (b != expectedCount[0]) {
                            return Math.min(a, b);
                        }
                        return a;
                    }
                });
            }
            // Two-byte interleaving applies only when every bitsPerSample entry is 16 in its low
            // 16 bits, which also holds for an empty array; any other or mixed depth uses one byte
            // per sample.
            boolean sixteenBit = true;
            int[] bitDepths = this.getState().bitsPerSample;
            for (int depth : bitDepths) {
                if ((depth & 0xFFFF) == 16) continue;
                sixteenBit = false;
                break;
            }
            if (sixteenBit) {
                // 16-bit samples are interleaved two bytes at a time
                int k = 0;
                // With 3 planes the output reads p0[0], p0[1], p1[0], p1[1], p2[0], p2[1], then
                // p0[2], and so on, so each 16-bit sample keeps its byte order.
                for (int j = 0; j < commonCount[0]; j += 2) {
                    for (int p = 0; p < samplesPerPixel; ++p) {
                        interleaved[k++] = planeBuffers[p][j];
                        interleaved[k++] = planeBuffers[p][j + 1];
                    }
                }
            } else {
                int k = 0;
                // With 3 planes the output reads p0[0], p1[0], p2[0], p0[1], p1[1], and so on, one
                // byte per sample per pixel.
                for (int j = 0; j < commonCount[0]; ++j) {
                    for (int p = 0; p < samplesPerPixel; ++p) {
                        interleaved[k++] = planeBuffers[p][j];
                    }
                }
            }
            // For 3 samples and an expected count of 200 this is 600 bytes; the same length is
            // passed to process and copied into the result at outOffset.
            int written = samplesPerPixel * expectedCount[0];
            position[0] = pixelIndex;
            this.decompressor.process(interleaved, written, pixelCount, position);
            pixelIndex = position[0];
            BufferUtils.copy(new ByteArrayBuffer(interleaved), 0L, new ByteArrayBuffer(result), outOffset, written);
            outOffset += written;
            if (allMatch) continue;
            // The reported plane is the first whose count equals commonCount.
            int failedPlane = SystemArray.findIndex(SystemArray.wrap(planeCounts), new EntityFilter<Integer>(){

                @Override
                public boolean matches(Integer integer) {
                    return integer == commonCount[0];
                }
            });
            // With recovery enabled the corrupt strip is skipped instead of failing
            if (this.recoveryOptions != null && this.recoveryOptions.getMode() != 0) {
                // Decoding resumes at the failing plane's next strip row; until the current row
                // reaches it, passes only advance the converter.
                this.skipUntilRow = this.strips[failedPlane].getNextStripRow(row);
                this.fillPending = true;
                continue;
            }
            // Without recovery, the first short plane aborts the decode and the exception reports
            // its strip index, plane number and decode error.
            throw new TiffImageException(StringHelper.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", new Object[]{this.strips[failedPlane].getStripIndex(), failedPlane, results[failedPlane].getErrorMessage()}));
        }
        return result;
    }

    /**
     * Same pass structure as readTile, but chroma planes 1 and 2 are decoded at the upsampler's
     * plane size and upsampled before interleaving, and interleaving is always one byte per
     * sample. Here result is the interleave buffer and output is the buffer returned.
     */
    private byte[] readYCbCr(com.belvovio.metadata.internal.c.a.cd.Rectangle rectangle) {
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        int samplesPerPixel = this.getState().samplesPerPixel & '\uffff';
        int pixelIndex = 0;
        int planeBytesTotal = this.bytesPerRow * this.planeCount;
        byte[] result = (byte[])ArrayFactory.getInstance(0).allocate(byte.class, planeBytesTotal);
        byte[][] planeBuffers = new byte[samplesPerPixel][];
        for (int p = 0; p < samplesPerPixel; ++p) {
            planeBuffers[p] = (byte[])ArrayFactory.getInstance(0).allocate(byte.class, planeBytesTotal / samplesPerPixel);
        }
        byte[] output = this.allocateBuffer(rectangle.Clone());
        int outOffset = 0;
        CancellationToken token = CancellationTokens.getCurrent();
        while (pixelIndex < pixelCount) {
            if (token != null && token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            int available = 0;
            int row = pixelIndex / rectangle.getWidth() + rectangle.getTop();
            if (row < this.skipUntilRow) {
                if (this.decompressor != null) {
                    int[] position = new int[]{pixelIndex};
                    this.decompressor.advance(pixelCount, position);
                    pixelIndex = position[0];
                    if (pixelIndex == pixelCount) continue;
                }
                this.fillPending = true;
                continue;
            }
            boolean endOfData = false;
            if (this.decompressor != null) {
                available = this.decompressor.getConsumedBytes();
                endOfData = this.decompressor.isComplete();
            }
            boolean reseeked = false;
            if (this.fillPending || available == this.stripCapacity * samplesPerPixel && !endOfData) {
                reseeked = true;
                int stripIndex = this.strips[0].seekRow(row);
                this.decompressor = this.context.createStripConverter(this.codecInfo, this.getState(), this.area.Clone());
                // The capped row count is kept on its own because both the strip capacity and the
                // chroma upsampler below are sized from it.
                int stripBytes = MathUtils.min(this.context.getHeight() - stripIndex, this.planeCount);
                this.stripCapacity = stripBytes * this.bytesPerRow / samplesPerPixel;
                this.decompressor.setStartRow(stripIndex);
                this.fillPending = false;
                // Rebuilt with the image width and this strip's row count, so getPlaneSize and
                // upsample match the strip just reseeked.
                this.planarConverter = new ColorConverterFactory(this.context.getImageInfo(), this.context.getWidth(), stripBytes);
            }
            int[] position = new int[]{pixelIndex};
            this.decompressor.advance(pixelCount, position);
            pixelIndex = position[0];
            if (pixelIndex >= pixelCount) continue;
            int[] planeCounts = new int[samplesPerPixel];
            int[] expectedCounts = new int[samplesPerPixel];
            DecodeResult[] results = (DecodeResult[])SystemArray.getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(DecodeResult.class), samplesPerPixel));
            // Computed as in readTile; planes other than 1 and 2 expect this count, while the
            // chroma planes expect the upsampler's plane size no matter how much has been
            // consumed.
            int expectedCount = MathUtils.min(this.decompressor.getConsumedBytes() / samplesPerPixel + planeBuffers[0].length, this.stripCapacity) - this.decompressor.getConsumedBytes() / samplesPerPixel;
            for (int p = 0; p < samplesPerPixel; ++p) {
                if (reseeked) {
                    this.strips[p].seekRow(row);
                }
                this.context.setReader(this.strips[p]);
                // Planes 1 and 2 hold the subsampled chroma data
                expectedCounts[p] = p != 1 && p != 2 ? expectedCount : this.planarConverter.getPlaneSize();
                this.context.createDecodeJob(planeBuffers[p], expectedCounts[p]).finishInto(results[p]);
                planeCounts[p] = results[p].getCount();
            }
            boolean allMatch = true;
            int mismatch = 0;
            // Only the first plane whose count differs from its own expectation is recorded; later
            // mismatches are not looked at.
            for (int p = 0; p < samplesPerPixel; ++p) {
                if (planeCounts[p] == expectedCounts[p]) continue;
                mismatch = p;
                allMatch = false;
                break;
            }
            // When a plane is short, its count bounds the interleave loop in place of
            // expectedCount.
            int rowCount = allMatch ? expectedCount : planeCounts[mismatch];
            byte[][] convertedPlanes = new byte[samplesPerPixel][];
            for (int p = 0; p < samplesPerPixel; ++p) {
                convertedPlanes[p] = p != 1 && p != 2 ? planeBuffers[p] : this.planarConverter.upsample(planeBuffers[p]);
            }
            // With 3 samples the result reads Y[0], Cb'[0], Cr'[0], Y[1], and so on, where Cb' and
            // Cr' are the upsampled chroma planes.
            for (int r = 0; r < rowCount; ++r) {
                for (int p = 0; p < samplesPerPixel; ++p) {
                    result[r * samplesPerPixel + p] = convertedPlanes[p][r];
                }
            }
            // Uses expectedCount, not rowCount, for both process and the copy into output.
            int written = samplesPerPixel * expectedCount;
            position[0] = pixelIndex;
            this.decompressor.process(result, written, pixelCount, position);
            pixelIndex = position[0];
            BufferUtils.copy(new ByteArrayBuffer(result), 0L, new ByteArrayBuffer(output), outOffset, written);
            outOffset += written;
            if (allMatch) continue;
            // With recovery enabled the corrupt strip is skipped instead of failing
            if (this.recoveryOptions != null && this.recoveryOptions.getMode() != 0) {
                this.skipUntilRow = this.strips[mismatch].getNextStripRow(row);
                this.fillPending = true;
                continue;
            }
            // The first mismatched plane supplies the strip index and the error text.
            throw new TiffImageException(StringHelper.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", new Object[]{this.strips[mismatch].getStripIndex(), mismatch, results[mismatch].getErrorMessage()}));
        }
        return output;
    }
}
