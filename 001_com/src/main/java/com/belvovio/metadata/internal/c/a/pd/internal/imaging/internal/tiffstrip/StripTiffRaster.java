/*
 * Decodes a rectangle of a strip-organised TIFF image into a byte array, strip by strip, and keeps
 * its decoder state in fields between calls. getSourceBytes allocates the output and sizes a
 * shared stripBuffer through the context on first use. It then loops until the row decoder's
 * offset reaches the rectangle's byte count, seeking stripCursor to a new strip whenever the
 * current one is used up or rows were skipped. Each pass decodes strip bytes, optionally through
 * the subsampling decompressor, feeds them to the row decoder and copies them into the output. A
 * failing strip either throws or, in a recovery mode, makes the rows before the next strip get
 * skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.Decompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4.DitheringRowConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffCodecImage;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.interrupts.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.Cancellation;

public class StripTiffRaster extends DitheringRowConverter {

    private final TiffCodecImage source6;
    /**
     * A copy of the constructor's rectangle; every row decoder created later uses it, not the
     * rectangle passed to getSourceBytes.
     */
    private final Rectangle2 region = new Rectangle2();
    private final StripReader stripCursor;
    private final int rowsPerStrip;
    private final int bytesPerRow;
    private Decompressor decompressor;
    private byte[] stripBuffer;
    /**
     * Rows above this value are skipped without decoding. It starts at 0 and only moves after a
     * failed strip in recovery mode.
     */
    private int firstVisibleRow;
    /**
     * Set while rows are skipped, so the next decoded row forces a new seek and a new decoder.
     */
    private boolean skippingRows;
    /**
     * The byte size of the current strip; when the decoder's row count reaches it, the next strip
     * is loaded.
     */
    private int stripEndOffset;
    private ScanlineDecoder rowDecoder;

    public StripTiffRaster(TiffCodecImage dataSource, ImageSource imageDataStream, RawDataSettings2 rawDataSettings, BytePixelProcessor processor, Rectangle2 imageRectangle) {
        super(imageDataStream, rawDataSettings, processor, dataSource);
        this.source6 = dataSource;
        imageRectangle.cloneTo(this.region);
        this.rowsPerStrip = dataSource.getRowsPerStrip();
        int bitsPerSample = this.getInfo().bitsPerSample;
        // Rounds the row up to whole bytes; for example, a width of 100 at 1 bit per sample gives
        // (100 + 7) / 8 = 13 bytes.
        long rowBytes = ((long) this.source6.getWidth() * bitsPerSample + 7) / 8;
        if (rowBytes < 0 || rowBytes > Integer.MAX_VALUE) {
            throw new ImageDecodeException("The image dimensions are out of range.");
        }
        this.bytesPerRow = (int) rowBytes;
        this.stripCursor = new StripReader(imageDataStream, dataSource.getStream(), dataSource.getHeight(), this.rowsPerStrip);
    }

    @Override
    protected byte[] getSourceBytes(Rectangle2 imageRectangle) {
        boolean predictorEnabled =
                getInfo().photometric == 6 &&
                        this.source6.getCompression() != 7 &&
                        this.source6.getCompression() != 6;

        byte[] imageData = this.allocateBuffer(imageRectangle);

        int srcWriteOffset = 0;
        int bytesToWrite = imageRectangle.getWidth() * imageRectangle.getHeight();

        int totalBytesDecodedInto = 0;

        // A decoder left over from an earlier call may already hold rows, so the offset is
        // advanced by them before anything new is decoded.
        if (this.rowDecoder != null) {
            int[] rowOffset = new int[] {totalBytesDecodedInto};
            this.rowDecoder.readRow(bytesToWrite, rowOffset);
            totalBytesDecodedInto = rowOffset[0];
        }

        // The strip buffer is sized only once, on the first call, and then reused; later calls
        // keep that size.
        if (this.stripBuffer == null) {
            long decodedLen;

            if (predictorEnabled) {
                this.decompressor = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage.createWriter(
                        this.source6.getStream(), this.source6.getWidth(), this.rowsPerStrip, getContext());
                decodedLen = this.decompressor.getDecodedLength();
            } else {
                // A full strip of rows, computed in long, for example 13 bytes × 16 rows = 208.
                decodedLen = this.bytesPerRow * (long)this.rowsPerStrip;
            }

            long bufferLength = this.getContext().allocate(byte.class, decodedLen, this);
            this.stripBuffer = (byte[]) AllocatorFactory.get(0).allocateArray(byte.class, bufferLength);
        }

        // The byte offset of the rectangle's top-left corner inside its first strip. With
        // rowsPerStrip 16, top 20, bytesPerRow 300, left 10 and 24 bits per pixel, it is 4 × 300 +
        // 30 = 1230.
        int sourceRect = (imageRectangle.getTop() % this.rowsPerStrip) * this.bytesPerRow
                + imageRectangle.getLeft() * this.sourceFormat.getPixelDataFormat().getBitsPerPixel() / 8;

        CancellationToken cancellationToken = Cancellation.getToken();
        while (totalBytesDecodedInto < bytesToWrite) {
            if (cancellationToken.isCancelled()) {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }

            if (this.rowDecoder != null) {
                int[] rowOffset = new int[] {totalBytesDecodedInto};
                this.rowDecoder.readRow(bytesToWrite, rowOffset);
                totalBytesDecodedInto = rowOffset[0];
            }

            // Turns the decoded byte count back into an image row, counted from the rectangle's
            // top.
            int currentRow = totalBytesDecodedInto / imageRectangle.getWidth() + imageRectangle.getTop();

            // Rows above firstVisibleRow are passed over without decoding; the next pass relies on
            // readRow to advance the offset.
            if (currentRow < this.firstVisibleRow) {
                this.skippingRows = true;
                continue;
            }

            // Reaching the target here ends the loop without decoding another strip.
            if (totalBytesDecodedInto >= bytesToWrite) {
                continue;
            }

            // Initialise row decoder, in case we're at the end of strip/image
            if (this.rowDecoder == null || this.rowDecoder.getRowCount() == this.stripEndOffset || this.skippingRows) {

                // A seek is needed when there is no decoder yet, the current strip is used up, or
                // rows were just skipped; seekToStrip returns the first row of the strip it moved
                // to.
                int startLine = this.stripCursor.seekToStrip(currentRow);

                this.source6.initialize(this.stripCursor);

                int heightInRows = this.source6.getHeight() - startLine;
                // The last strip may be shorter. For example, height 100, startLine 96 and
                // rowsPerStrip 16 give 4 rows.
                int stripsInImage = Math.min(heightInRows, this.rowsPerStrip);
                this.stripEndOffset = stripsInImage * this.bytesPerRow;
                this.rowDecoder = this.source6.createDecoder(this.targetFormat, this.getInfo(), this.region);
                this.rowDecoder.skipRows(startLine);

                if (predictorEnabled) {
                    // The decompressor is rebuilt using the real row count of this strip, so a
                    // short last strip decodes the right length.
                    this.decompressor = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage.createWriter(
                            this.source6.getStream(), this.source6.getWidth(), stripsInImage, getContext());
                }

                this.skippingRows = false;
            }

            // Without the decompressor, the read is capped both by what remains of the strip and
            // by the buffer's size.
            int limit = predictorEnabled
                    ? (int)this.decompressor.getDecodedLength()
                    : Math.min(this.stripEndOffset - this.rowDecoder.getRowCount(), this.stripBuffer.length);
            DecodeResult result = this.source6.decodeBytes(this.stripBuffer, limit);

            if (predictorEnabled) {
                if (result.isSuccess()) {
                    ByteStreamCollection stripData = this.decompressor.decompress(this.stripBuffer);

                    // Decode the strip data
                    int[] rowOffset = new int[] {totalBytesDecodedInto};
                    this.rowDecoder.decodeInto(stripData, stripData.getSize(), bytesToWrite, rowOffset);
                    totalBytesDecodedInto = rowOffset[0];

                    // Write the strip data into the final buffer
                    long length = Math.min(stripData.getLength() - sourceRect, (long)imageData.length - srcWriteOffset);
                    // The copy length is clamped to the space left in imageData, so the last strip
                    // cannot write past the output.
                    ByteMemoryBuffer.copy(stripData, sourceRect, imageData, srcWriteOffset, length);
                    srcWriteOffset += length;

                    // Only the first strip starts at an offset inside the strip; later strips are
                    // copied from their beginning.
                    sourceRect = 0;
                }
            }
            else {
                // Decode the strip data
                int bytesDecoded = result.getBytesDecoded();
                // A read that decoded no bytes copies nothing, but a failure below is still
                // handled.
                if (bytesDecoded > 0) {
                    int[] rowOffset = new int[] {totalBytesDecodedInto};
                    this.rowDecoder.decodeBytes(this.stripBuffer, bytesDecoded, bytesToWrite, rowOffset);
                    totalBytesDecodedInto = rowOffset[0];

                    // Write the strip data into the final buffer
                    int length = bytesDecoded > imageData.length - srcWriteOffset
                            ? imageData.length - srcWriteOffset
                            : bytesDecoded;
                    // Also keeps the copy inside stripBuffer, and a negative result becomes a
                    // zero-length copy.
                    length = Math.max(0, Math.min(length, this.stripBuffer.length - sourceRect));
                    System.arraycopy(this.stripBuffer, sourceRect, imageData, srcWriteOffset, length);
                    srcWriteOffset += length;

                    sourceRect = 0;
                }
            }

            // Failure is handled after any partly decoded bytes have already been copied.
            if (!result.isSuccess()) {
                // A null colorContext or a recovery mode of 0 turns a corrupt strip into an
                // exception that names the strip index.
                if (this.colorContext == null || this.colorContext.getDataRecoveryMode() == 0) // None
                {
                    throw new ImageDecodeException(StringHelper.concatAll(new String[] {"The strip ", IntegerFormatter.format(this.stripCursor.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", result.getErrorMessage()}));
                }

                // In recovery mode, the rows before the next strip are skipped, and decoding
                // resumes there.
                this.firstVisibleRow = this.stripCursor.getNextIndex(currentRow);

                continue;
            }
        }

        return imageData;
    }

    @Override
    protected void releaseManagedResources() {
        // Releases this object from the context it was allocated with in getSourceBytes, before
        // the base class cleans up.
        this.getContext().release(this);
        super.releaseManagedResources();
    }
}
