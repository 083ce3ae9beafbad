/*
 * Reads a rectangle of a strip-organized TIFF image into a raw byte array, decoding one strip at a
 * time and checking the current cancellation token on each pass of the loop. The constructor fixes
 * the strip height, the packed row size and the strip table. readRegionBytes then loops until the
 * row predictor's fill cursor covers every pixel of the region, seeking to a new strip whenever
 * the current one is used up or rows have been skipped. The strip buffer, predictor, strip byte
 * limit and skip row all persist between calls, so a later region continues from the predictor
 * state left by the previous one. A strip that fails to decode either raises an
 * ImageFormatException or, in data recovery mode, has its remaining rows passed over.
 */
package com.belvovio.metadata.internal.libs.imaging.psd.internal.stripreaders;

import com.belvovio.metadata.internal.libs.imaging.psd.ClipMode;
import com.belvovio.metadata.internal.libs.imaging.psd.DitheringFilter;
import com.belvovio.metadata.internal.libs.imaging.psd.Rectangle2;
import com.belvovio.metadata.internal.libs.imaging.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.libs.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.libs.imaging.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.helpers.StringFormatter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.helpers.IntFormatter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.helpers.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.buffers.BufferCopier;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.pixeldecoders.RowPredictor;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.raster.BufferedRaster;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.strips.StripDecoder;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.subsampling.SubsampleBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ImageSource;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.libs.imaging.psd.multithreading.CancellationToken;

public class TiffInterruptibleStripDecoder extends BufferedRaster {
    private final ImageSource tiffSource;
    private final StripDecoder stripTable;
    private final int rowsPerStrip;
    private final Rectangle2 scratchRegion = new Rectangle2();
    /**
     * Bytes in one packed source row, rounded up to a whole byte.
     */
    private final int bytesPerRow;


    private com.belvovio.metadata.internal.libs.imaging.psd.internal.subsampling.BlockDecoder stripDecompressor;
    private byte[] stripBuffer;

    /**
     * First row that may be decoded again after a failed strip; region rows above it are passed
     * over without reading any bytes.
     */
    private int skipBelowRow;
    /**
     * Set after rows are skipped, so that the next decoded row forces a fresh seek and a new
     * predictor even if the old strip's byte limit was not reached.
     */
    private boolean stripChanged;
    /**
     * Byte size of the strip now open; once the predictor has processed this many bytes, the next
     * pass seeks to the following strip.
     */
    private int stripLimit;
    private RowPredictor predictor;

    public TiffInterruptibleStripDecoder(
            ImageSource tiffSource,
            DataReader reader,
            DitheringFilter filter,
            ClipMode clipOnRead,
            Rectangle2 region) {
        super(reader, filter, clipOnRead, tiffSource);
        this.tiffSource = tiffSource;
        region.copyTo(scratchRegion);
        this.rowsPerStrip = tiffSource.getStripRows();

        int sampleBits = getContext().bitsPerPixel;
        // For example, width 10 at 12 bits per pixel gives (120 + 7) / 8 = 15 bytes per row.
        this.bytesPerRow = (this.tiffSource.getWidth() * sampleBits + 7) / 8;

        this.stripTable = new StripDecoder(reader, tiffSource.getOptions(), tiffSource.getHeight(), this.rowsPerStrip);
    }

    @Override
    protected byte[] readRegionBytes(Rectangle2 region) {
        // YCbCr data that is not JPEG-compressed has to be upsampled
        boolean subsample = getContext().photometric == 6 && tiffSource.getCompression() != 7 && tiffSource.getCompression() != 6;

        byte[] result = this.allocateBuffer(region);
        int writeStart = 0;

        int pixelCount = region.getWidth() * region.getHeight();
        int filled = 0;

        // A predictor kept from an earlier call may move the fill cursor forward before any new
        // bytes are read, and that progress counts toward this region.
        if (predictor != null) {
            int[] cursor = new int[]{0};
            predictor.advance(pixelCount, cursor);
            filled = cursor[0];
        }

        // The buffer is allocated once and reused for every strip. For subsampled data its size
        // comes from the block decoder. Otherwise it holds one full strip, for example 15 bytes
        // times 16 rows = 240 bytes, possibly reduced by clampElementCount.
        if (stripBuffer == null) {
            long bufferSize;
            if (subsample) {
                stripDecompressor = SubsampleBase.create(
                        tiffSource.getOptions(),
                        tiffSource.getWidth(),
                        this.rowsPerStrip,
                        getColorSpace()
                );
                bufferSize = stripDecompressor.getRequiredSize();
            } else {
                bufferSize = (long) this.bytesPerRow * this.rowsPerStrip;
            }
            long allocated = getColorSpace().clampElementCount(byte.class, bufferSize, this);
            stripBuffer = (byte[]) ArrayAllocator.getAllocator(0).allocate(byte.class, allocated);
        }

        // Byte offset of the region's first pixel inside its strip. With top 37 and 16 rows per
        // strip this is row 5 of the strip, times bytesPerRow, plus the left edge in bytes. Only
        // the first copy skips this offset; it is then reset to 0.
        int writeOffset = region.getTop() % this.rowsPerStrip * this.bytesPerRow +
                region.getLeft() * sourceFormat.getPixelFormat().getBitsPerPixel() / 8;

        CancellationToken token = com.belvovio.metadata.internal.libs.imaging.psd.multithreading.Cancellation.getCurrentToken();
        while (filled < pixelCount) {
            if (token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            if (predictor != null) {
                int[] cursor = new int[]{filled};
                predictor.advance(pixelCount, cursor);
                filled = cursor[0];
            }

            // Turns the linear fill count into an image row, for example filled 250, width 100 and
            // top 40 give row 42.
            int row = filled / region.getWidth() + region.getTop();

            if (row < skipBelowRow) {
                stripChanged = true;
                // Jumps the cursor to the first pixel of skipBelowRow, clamped to pixelCount;
                // result gets no bytes for the skipped rows.
                filled = Math.min(pixelCount, (skipBelowRow - region.getTop()) * region.getWidth());
                continue;
            }

            if (filled < pixelCount) {
                // Seek when there is no predictor yet, when the current strip's bytes are all
                // consumed, or when rows were just skipped.
                if (predictor == null || predictor.getBytesProcessed() == stripLimit || stripChanged) {
                    int rowOffset = stripTable.seekRow(row);
                    tiffSource.readRows(this.stripTable);

                    // The last strip may be shorter: with height 100, 16 rows per strip and
                    // rowOffset 96, only 4 rows remain and stripLimit becomes 4 * bytesPerRow.
                    int stripRows = MathUtil.min(tiffSource.getHeight() - rowOffset, this.rowsPerStrip);
                    stripLimit = stripRows * this.bytesPerRow;

                    predictor = tiffSource.createRowPredictor(
                            targetFormat,
                            getContext(),
                            scratchRegion
                    );

                    predictor.setStartRow(rowOffset);

                    if (subsample) {
                        stripDecompressor = SubsampleBase.create(
                                tiffSource.getOptions(),
                                tiffSource.getWidth(),
                                stripRows,
                                getColorSpace()
                        );
                    }

                    stripChanged = false;
                }

                // Plain reads ask only for what is left of the current strip, capped at the buffer
                // length; subsampled reads always request one full block size.
                int readLength = subsample
                        ? (int) stripDecompressor.getRequiredSize()
                        : MathUtil.min(
                        stripLimit - predictor.getBytesProcessed(),
                        this.stripBuffer.length
                );

                BitWriter bitWriter = tiffSource.decodeBytes(this.stripBuffer, readLength);

                if (subsample) {
                    if (bitWriter.getEnabled()) {
                        ByteBuffer2 byteBuffer = stripDecompressor.decode(this.stripBuffer);
                        int[] cursor = new int[]{filled};
                        predictor.decode(byteBuffer, byteBuffer.getLength(), pixelCount, cursor);
                        filled = cursor[0];
                        // The chunk is limited both by what the decoded buffer holds past
                        // writeOffset and by the room left in result.
                        long chunk = Math.min(byteBuffer.getLongLength() - writeOffset, (long) result.length - writeStart);
                        BufferCopier.copy(byteBuffer, writeOffset, result, writeStart, chunk);

                        writeOffset = 0;
                        writeStart += (int) chunk;
                    }
                } else {
                    int copied = bitWriter.getIndex();
                    if (copied > 0) {
                        int[] cursor = new int[]{filled};
                        predictor.decode(this.stripBuffer, copied, pixelCount, cursor);
                        filled = cursor[0];
                        copied -= writeOffset;
                        // Clamps the copy to the space remaining in result.
                        if (copied > result.length - writeStart)
                            copied = result.length - writeStart;
                        System.arraycopy(this.stripBuffer, writeOffset, result, writeStart, copied);
                        writeStart += copied;
                        writeOffset = 0;
                    }
                }

                // A disabled writer marks a decode failure; any bytes it produced before failing
                // were already passed to the predictor above.
                if (!bitWriter.getEnabled()) {
                    if (progress != null && progress.getDataRecoveryMode() != 0) {
                        // In recovery mode the rest of the failing strip is skipped, and decoding
                        // resumes at the row the strip table reports next.
                        skipBelowRow = stripTable.stripAfter(row);
                    } else {
                        throw new ImageFormatException(
                                StringFormatter.concat(new String[]{
                                        "The strip ",
                                        IntFormatter.format(stripTable.getStripIndex()),
                                        " has corrupt data and cannot be decoded. Error: ",
                                        bitWriter.getName()}));
                    }
                }
            }
        }

        return result;
    }

    @Override
    protected void releaseManagedResources() {
        // Detaches this reader from the color space before the base class frees its own resources.
        getColorSpace().removeProcessor(this);
        super.releaseManagedResources();
    }
}
