/*
 * Reads the bytes of a rectangular area of strip-organized TIFF data into a byte array rather than
 * into decoded pixels. It walks the strips like the pixel reader: a strip decoder tracks the pixel
 * position, and strip bytes are read through rasterContext into one reusable buffer and upsampled
 * first when needed. Each read is copied into the output array starting at the area's offset
 * inside the first strip. Rows of strips that fail to read are skipped without being written. The
 * strip decoder, buffer and skip state persist between calls, so a later call resumes mid-strip.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.oD;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.av;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.bO;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.dO;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.eG;
import com.belvovio.metadata.internal.c.a.cd.internal.sh.d;
import com.belvovio.metadata.internal.c.a.cd.internal.si.h;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.z;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.i;

public class b extends com.belvovio.metadata.internal.c.a.cd.internal.oy.b {
    private final com.belvovio.metadata.internal.c.a.cd.internal.sk.g rasterContext;
    private final Rectangle intersectRect = new Rectangle();
    private final h stripReader;
    private final int rowsPerStrip;
    private final int bytesPerRow;
    private com.belvovio.metadata.internal.c.a.cd.internal.sB.b upsampler;
    private byte[] readBuffer;
    /**
     * Rows above this value belong to a strip that failed to read and are passed over.
     */
    private int skipUntilRow;
    private boolean needsReset;
    private int stripByteCount;
    /**
     * Tracks pixel progress through the current strip; its a() value is compared with
     * stripByteCount to detect a finished strip.
     */
    private d stripDecoder;

    public b(com.belvovio.metadata.internal.c.a.cd.internal.sk.g rasterContext, TiffStreamReader streamReader, dO imagePalette, bO decodeOptions, Rectangle intersectRect) {
        super(streamReader, imagePalette, decodeOptions, rasterContext);
        this.rasterContext = rasterContext;
        intersectRect.CloneTo(this.intersectRect);
        this.rowsPerStrip = rasterContext.q();
        this.bytesPerRow = ((this.rasterContext.h() * a().g) + 7) / 8;
        this.stripReader = new h(streamReader, rasterContext.j(), rasterContext.i(), this.rowsPerStrip);
    }

    @Override
    protected byte[] d(Rectangle intersectRect) {
        byte[] buffer;
        // Photometric 6 data not compressed with scheme 6 or 7 is upsampled strip by strip
        boolean upsample = (a().c == 6) && (this.rasterContext.k() != 7) && (this.rasterContext.k() != 6);
        // Output array from e(rect); every copy below is clipped to the space left in it.
        byte[] output = e(intersectRect);
        int pixelCount = intersectRect.getWidth() * intersectRect.getHeight();
        int pixelIndex = 0;
        // A decoder from an earlier call first advances position over pixels it still holds, so
        // the loop starts after them.
        if (this.stripDecoder != null) {
            int[] position = {0};
            this.stripDecoder.a(pixelCount, position);
            pixelIndex = position[0];
        }
        // The buffer is allocated once for a full strip, or for the upsampler's strip size, and
        // kept for later calls.
        if (this.readBuffer == null) {
            long bufferCapacity;
            if (upsample) {
                this.upsampler = com.belvovio.metadata.internal.c.a.cd.internal.sB.h.a(this.rasterContext.j(), this.rasterContext.h(), this.rowsPerStrip, b());
                bufferCapacity = this.upsampler.bZ_();
            } else {
                bufferCapacity = (long) this.bytesPerRow * this.rowsPerStrip;
            }
            byte[] allocated = (byte[]) z.b(0).c(byte.class, b().b(byte.class, bufferCapacity, this));
            buffer = allocated;
            this.readBuffer = allocated;
        } else {
            buffer = this.readBuffer;
        }
        // Byte offset of the requested area inside the first strip read
        int sourceOffset = ((intersectRect.getTop() % this.rowsPerStrip) * this.bytesPerRow) + ((intersectRect.getLeft() * b_6.a().s()) / 8);
        // The token is checked on every pass, so a long read stops with an exception as soon as
        // cancellation is requested.
        com.belvovio.metadata.internal.c.a.cd.internal.tT.a cancellationToken = com.belvovio.metadata.internal.c.a.cd.internal.tT.b.c();
        int outputOffset = 0;
        while (pixelIndex < pixelCount) {
            if (cancellationToken != null && cancellationToken.a()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            if (this.stripDecoder != null) {
                int[] position = {pixelIndex};
                this.stripDecoder.a(pixelCount, position);
                pixelIndex = position[0];
            }
            int row = (pixelIndex / intersectRect.getWidth()) + intersectRect.getTop();
            // Rows of a skipped strip get no bytes copied; needsReset makes the strip holding the
            // next row be reopened.
            if (row < this.skipUntilRow) {
                this.needsReset = true;
                continue;
            } else if (pixelIndex < pixelCount && (this.stripDecoder == null || this.stripDecoder.a() == this.stripByteCount || this.needsReset)) {
                int startRow = this.stripReader.d(row);
                this.rasterContext.a(this.stripReader);
                int rowsInStrip = bE.d(this.rasterContext.i() - startRow, this.rowsPerStrip);
                this.stripByteCount = rowsInStrip * this.bytesPerRow;
                this.stripDecoder = this.rasterContext.a(c_3, a(), this.intersectRect);
                this.stripDecoder.b(startRow);
                if (upsample) {
                    this.upsampler = com.belvovio.metadata.internal.c.a.cd.internal.sB.h.a(this.rasterContext.j(), this.rasterContext.h(), rowsInStrip, b());
                }
                this.needsReset = false;
            }
            if (pixelIndex < pixelCount) {
                int readLength = upsample ? (int) this.upsampler.bZ_() : bE.d(this.stripByteCount - this.stripDecoder.a(), buffer.length);
                eG readResult = this.rasterContext.a(buffer, readLength);
                if (upsample) {
                    if (readResult.a()) {
                        i upsampled = this.upsampler.a(buffer);
                        int[] position = {pixelIndex};
                        this.stripDecoder.a(upsampled, upsampled.a(), pixelCount, position);
                        pixelIndex = position[0];
                        // Copies what the upsampled block holds past sourceOffset, clipped to the
                        // space left in the output.
                        long copyLength = Math.min(upsampled.b() - sourceOffset, output.length - outputOffset);
                        com.belvovio.metadata.internal.c.a.cd.internal.tO.c.a(upsampled, sourceOffset, output, outputOffset, copyLength);
                        outputOffset = (int) (outputOffset + copyLength);
                        // Only the first copy starts inside a strip; every later strip is copied
                        // from its first byte.
                        sourceOffset = 0;
                    }
                } else {
                    int bytesRead = readResult.b();
                    if (bytesRead > 0) {
                        int[] position = {pixelIndex};
                        this.stripDecoder.a(buffer, bytesRead, pixelCount, position);
                        pixelIndex = position[0];
                        // Drops the bytes before the area's start and clips the rest to the output
                        // space left, e.g. 480 read minus 154 gives 326 bytes.
                        bytesRead -= sourceOffset;
                        if (bytesRead > output.length - outputOffset) {
                            bytesRead = output.length - outputOffset;
                        }
                        System.arraycopy(buffer, sourceOffset, output, outputOffset, bytesRead);
                        outputOffset += bytesRead;
                        sourceOffset = 0;
                    }
                }
                // A failed read throws with the strip number unless e is set and its a() is
                // nonzero; in that case rows up to stripReader.c(row) are skipped.
                if (!readResult.a()) {
                    if (e == null || e.a() == 0) {
                        throw new TiffImageException(aX.a(new String[]{"The strip ", av.b(this.stripReader.e()), " has corrupt data and cannot be decoded. Error: ", readResult.c()}));
                    }
                    this.skipUntilRow = this.stripReader.c(row);
                }
            }
        }
        return output;
    }

    @Override
    protected void releaseManagedResources() {
        // Memory registered under this object with b() is released before the base class
        // resources.
        b().b(this);
        super.releaseManagedResources();
    }
}
