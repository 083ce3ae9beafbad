/*
 * Decodes a rectangular area of strip-organized TIFF data into one pixel per array element, as int
 * ARGB values or, on the 16-bit path, long values, and stores the result in resultRaster. The
 * constructor works out the row size in bytes, a strip reader, lookup tables and an optional color
 * transform. The area method reads strip bytes through rasterContext into one reusable buffer and
 * feeds them to a strip decoder, upsampling first when needed. Rows of strips that fail to read
 * are filled with a color. The pixels are then color-transformed and written out. The decoder,
 * buffer and skip state stay in fields, so a later call resumes where the last one stopped.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.oD;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.av;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.bK;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.bL;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.cJ;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.eG;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.n;
import com.belvovio.metadata.internal.c.a.cd.internal.sh.e;
import com.belvovio.metadata.internal.c.a.cd.internal.si.h;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.z;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.i;

public class a extends com.belvovio.metadata.internal.c.a.cd.internal.oy.a {
    private final boolean is16Bit;
    private final com.belvovio.metadata.internal.c.a.cd.internal.sk.g rasterContext;
    private final Rectangle intersectRect;
    private final bK resultRaster;
    private final int rowsPerStrip;
    private final h stripReader;
    private final int bytesPerRow;
    private final com.belvovio.metadata.internal.c.a.cd.internal.sh.c colorTransform;
    private final int[][] lookupTables;
    private com.belvovio.metadata.internal.c.a.cd.internal.sB.b upsampler;
    private final cJ loadOptions;
    /**
     * First row that may be decoded again after a failed strip; rows above it are filled with the
     * fill color instead of being read.
     */
    private int skipUntilRow;
    /**
     * Set whenever rows were filled rather than decoded, so the next read reopens the strip
     * holding the current row instead of continuing the old decoder.
     */
    private boolean needsReset;
    /**
     * Byte size of the currently open strip; once stripDecoder.a() equals it, the next strip is
     * opened.
     */
    private int stripByteCount;
    private e stripDecoder;
    /**
     * Created on the first call and reused for every later strip read, so it is sized once, for a
     * full strip.
     */
    private byte[] readBuffer;

    public a(com.belvovio.metadata.internal.c.a.cd.internal.sk.g rasterContext, TiffStreamReader tiffStream, bK resultRaster, Rectangle intersectRect, com.belvovio.metadata.internal.c.a.cd.internal.tN.k arrayPool) {
        super(rasterContext.j(), arrayPool);
        this.intersectRect = new Rectangle();
        intersectRect.CloneTo(this.intersectRect);
        this.resultRaster = resultRaster;
        this.rasterContext = rasterContext;
        this.rowsPerStrip = rasterContext.q();
        int bitsPerSample = a().g;
        // Rows are padded to whole bytes, e.g. width 10 at 12 bits gives (120 + 7) / 8 = 15 bytes
        // per row.
        this.bytesPerRow = (((this.rasterContext.h() * bitsPerSample) + 7) / 8);
        this.stripReader = new h(tiffStream, rasterContext.j(), rasterContext.i(), this.rowsPerStrip);
        this.lookupTables = com.belvovio.metadata.internal.c.a.cd.internal.sc.b.a(a());
        this.loadOptions = rasterContext.b();
        this.is16Bit = com.belvovio.metadata.internal.c.a.cd.internal.oy.a.a(this.resultRaster, this.rasterContext);
        // The color transform is only built when there are no load options or their c() is true;
        // it stays null otherwise and is checked again before use.
        if (this.loadOptions == null || this.loadOptions.c()) {
            this.colorTransform = a(a(), intersectRect, this.loadOptions);
        } else {
            this.colorTransform = null;
        }
    }

    @Override
    public void a(Rectangle intersectRect) {
        boolean is16Bit = this.is16Bit;
        int pixelIndex = 0;
        // Photometric 6 data not compressed with scheme 6 or 7 is upsampled strip by strip
        boolean upsample = (a().c == 6) && (this.rasterContext.k() != 7) && (this.rasterContext.k() != 6);
        // The 16-bit path has no upsampling, so this combination is rejected before any memory is
        // reserved.
        if (is16Bit && upsample) {
            throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        int pixelCount = intersectRect.getWidth() * intersectRect.getHeight();
        // 8 bytes per pixel for longs, 4 for ints, e.g. a 100 x 50 area needs 40000 or 20000
        // bytes.
        long pixelBufferSize = is16Bit ? 8L * pixelCount : 4L * pixelCount;
        if (!is16Bit) {
            com.belvovio.metadata.internal.c.a.cd.internal.tF.b progressTracker = d.a(this.resultRaster, com.belvovio.metadata.internal.c.a.cd.internal.tF.b.class);
            if (progressTracker != null) {
                // Only on the int path, the extra amount returned by the tracker is added before
                // the total is passed to rasterContext.a.
                pixelBufferSize += progressTracker.a(pixelBufferSize);
            }
        }
        this.rasterContext.a(pixelBufferSize);
        Object outputBuffer = is16Bit ? new long[pixelCount] : new int[pixelCount];
        int decodedCount = 0;
        // A decoder left over from an earlier call may still hold decoded pixels; it writes them
        // first and reports in position how far it got, and decoding continues from there.
        if (this.stripDecoder != null) {
            int[] position = {0};
            this.stripDecoder.a(outputBuffer, pixelCount, position);
            decodedCount = position[0];
        }
        if (decodedCount < pixelCount) {
            if (this.readBuffer == null) {
                long bufferCapacity;
                if (upsample) {
                    // With upsampling, the buffer must hold one strip as the upsampler expects it,
                    // so its bZ_() value replaces bytesPerRow * rowsPerStrip.
                    this.upsampler = com.belvovio.metadata.internal.c.a.cd.internal.sB.h.a(this.rasterContext.j(), this.rasterContext.h(), this.rowsPerStrip, b());
                    bufferCapacity = this.upsampler.bZ_();
                } else {
                    bufferCapacity = (long) this.bytesPerRow * this.rowsPerStrip;
                }
                long allocation = b().b(byte.class, bufferCapacity, this);
                this.readBuffer = (byte[]) z.b(0).c(byte.class, allocation);
            }
            // Skipped rows take the load options' color, or black without options; packedColor is
            // the same color for the long path.
            int argb = this.loadOptions != null ? this.loadOptions.b().toArgb() : Color.getBlack().toArgb();
            long packedColor = n.a(argb);
            pixelIndex = decodedCount;
            while (pixelIndex < pixelCount) {
                if (this.stripDecoder != null) {
                    int[] position = {pixelIndex};
                    this.stripDecoder.a(outputBuffer, pixelCount, position);
                    pixelIndex = position[0];
                }
                // Image row of the next pixel, e.g. pixelIndex 250, width 100, top 20 gives row
                // 22.
                int row = (pixelIndex / intersectRect.getWidth()) + intersectRect.getTop();
                if (row < this.skipUntilRow) {
                    // Rows of a skipped strip are filled with the configured color
                    int fillCount = bE.d(((this.skipUntilRow - intersectRect.getTop()) * intersectRect.getWidth()) - pixelIndex, pixelCount - pixelIndex);
                    if (is16Bit) {
                        long[] longPixels = d.c(outputBuffer, long[].class);
                        for (int fill = 0; fill < fillCount; fill++) {
                            longPixels[pixelIndex] = packedColor;
                            pixelIndex++;
                        }
                    } else {
                        int[] intPixels = d.c(outputBuffer, int[].class);
                        for (int fill = 0; fill < fillCount; fill++) {
                            intPixels[pixelIndex] = argb;
                            pixelIndex++;
                        }
                    }
                    this.needsReset = true;
                } else if (pixelIndex < pixelCount) {
                    // A new strip is opened on the first read, when the current strip's bytes are
                    // used up, or after rows were filled.
                    if (this.stripDecoder == null || this.stripDecoder.a() == this.stripByteCount || this.needsReset) {
                        int startRow = this.stripReader.d(row);
                        this.rasterContext.a(this.stripReader);
                        int rowsInStrip = bE.d(this.rasterContext.i() - startRow, this.rowsPerStrip);
                        // e.g. 4 rows in the strip at 15 bytes per row gives 60 bytes.
                        this.stripByteCount = rowsInStrip * this.bytesPerRow;
                        this.stripDecoder = this.rasterContext.a(a(), this.lookupTables, this.intersectRect, is16Bit);
                        this.stripDecoder.b(startRow);
                        if (upsample) {
                            this.upsampler = com.belvovio.metadata.internal.c.a.cd.internal.sB.h.a(this.rasterContext.j(), this.rasterContext.h(), rowsInStrip, b());
                        }
                        this.needsReset = false;
                    }
                    // Without upsampling, the read length is derived from the bytes still unread
                    // in this strip and the buffer length, so a read never runs past the strip.
                    int readLength = upsample ? (int) this.upsampler.bZ_() : bE.d(this.stripByteCount - this.stripDecoder.a(), this.readBuffer.length);
                    eG readResult = this.rasterContext.a(this.readBuffer, readLength);
                    if (!upsample) {
                        int bytesRead = readResult.b();
                        if (bytesRead > 0) {
                            int[] position = {pixelIndex};
                            this.stripDecoder.a(this.readBuffer, bytesRead, outputBuffer, pixelCount, position);
                            pixelIndex = position[0];
                        }
                    } else if (readResult.a()) {
                        i upsampled = this.upsampler.a(this.readBuffer);
                        int[] position = {pixelIndex};
                        this.stripDecoder.a(upsampled, upsampled.a(), outputBuffer, pixelCount, position);
                        pixelIndex = position[0];
                    }
                    if (readResult.a()) {
                        continue;
                    } else {
                        // On a failed read, a nonzero loadOptions.a() makes the rest of the strip
                        // be skipped and filled; otherwise the strip number and error are reported
                        // as an exception.
                        if (this.loadOptions != null && this.loadOptions.a() != 0) {
                            this.skipUntilRow = this.stripReader.c(row);
                        } else {
                            throw new TiffImageException(aX.a(new String[]{"The strip ", av.b(this.stripReader.e()), " has corrupt data and cannot be decoded. Error: ", readResult.c()}));
                        }
                    }
                }
            }
        }
        if (is16Bit) {
            long[] longPixels = d.c(outputBuffer, long[].class);
            if (this.loadOptions != null && this.loadOptions.c()) {
            }
            // When rasterContext.g() is true, rasterContext gets a pass over all pixels before
            // they are stored.
            if (this.rasterContext.g()) {
                this.rasterContext.a(longPixels, 0, longPixels.length);
            }
            ((bL) this.resultRaster).a(intersectRect, longPixels, intersectRect.getLocation(), new Point(intersectRect.getRight(), intersectRect.getBottom()));
        } else {
            int[] intPixels = d.c(outputBuffer, int[].class);
            // The color transform runs on the int path only and only when it reports through a()
            // that it applies.
            if ((this.loadOptions == null || this.loadOptions.c()) && this.colorTransform != null && this.colorTransform.a()) {
                this.colorTransform.a(intPixels, intersectRect.Clone());
                b().h();
            }
            if (this.rasterContext.g()) {
                this.rasterContext.a(intPixels, 0, intPixels.length);
            }
            this.resultRaster.a(intersectRect, intPixels, intersectRect.getLocation(), new Point(intersectRect.getRight(), intersectRect.getBottom()));
        }
    }

    @Override
    public long f() {
        // Bytes per pixel, matching the sizes reserved in the area method.
        return this.is16Bit ? 8 : 4;
    }

    @Override
    protected void releaseManagedResources() {
        // The color transform is disposed first, then the memory registered under this object with
        // b(), then the base class resources.
        if (this.colorTransform != null) {
            this.colorTransform.dispose();
        }
        b().b(this);
        super.releaseManagedResources();
    }
}
