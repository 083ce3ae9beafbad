/*
 * Base reader over a bitmap's pixel stream that keeps the header, the data stream container and an
 * optional palette, and maps a pixel rectangle to the bytes its rows occupy. getRowRegion turns
 * the rectangle's left and right columns into bit positions using bits per pixel and derives the
 * first byte, bit shift and byte counts per row. It then adds the data offset and the first row's
 * position, picking a negative stride for bottom-up rows. The palette gets a CachedPalette wrapper
 * only when one is given; otherwise getStreamWrapper returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class RasterStreamReader extends DisposableBase {
    public static final int BITS_PER_BYTE = 8;

    private final BitmapHeader info;
    private final DataStream streamContainer;
    private final Palette stream;
    private CachedPalette streamWrapper;

    protected RasterStreamReader(BitmapHeader info, DataStream streamContainer, Palette stream) {
        // Only the container is checked; info and the palette may still be null here.
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.info = info;
        this.streamContainer = streamContainer;
        this.stream = stream;

        if (stream != null) {
            this.streamWrapper = new CachedPalette(this.stream);
        }
    }

    public final boolean isValid() {
        return this.info.isValid();
    }

    protected Palette getStream()
    {
        return this.stream;
    }

    protected Palette getStreamWrapper()
    {
        return this.streamWrapper;
    }

    protected BitmapHeader getInfo() {
        return this.info;
    }

    protected DataStream getStreamContainer() {
        return this.streamContainer;
    }

    public RowRegion getRowRegion(Rectangle rect)
    {
        RowRegion region = new RowRegion();
        // Example: left 3 at 4 bits per pixel gives startBit 12, so byteOffset 1 and bitShift 4.
        int startBit = rect.getLeft() * this.info.getBitsPerPixel();
        region.byteOffset = startBit / BITS_PER_BYTE;
        region.bitShift = startBit % BITS_PER_BYTE;

        int rectRight = rect.getRight();
        int rectEnd = rectRight * this.info.getBitsPerPixel();
        int srcLineStride = this.info.getStride();
        // Index of the byte holding the last bit, plus one: right 5 at 4 bits per pixel gives
        // rectEnd 20 and (19 / 8) + 1 = 3, so spanBytes is 3 - 1 = 2.
        long byteLength = (rectEnd - 1) / BITS_PER_BYTE + 1;
        region.spanBytes = (int) (byteLength - region.byteOffset);
        // At the right edge the length stretches to the full stride so the row's padding is
        // included, and the row counts as byte-aligned.
        if (rectRight == this.info.getWidth())
        {
            byteLength = (int) srcLineStride;
            region.endsOnByte = true;
        }
        else
        {
            // Otherwise the row is aligned only if its end bit falls on a byte boundary; 20 bits
            // gives false.
            region.endsOnByte = rectEnd % BITS_PER_BYTE == 0L;
        }

        // Unlike spanBytes, which was taken before the stride stretch, byteLength may include the
        // padding bytes.
        region.byteLength = (int) (byteLength - region.byteOffset);
        region.byteOffset += this.info.getDataOffset();
        // A non-negative height means the rows are stored bottom-up.
        if (this.info.getHeight() >= 0)
        {
            // Bottom-up storage puts image row top at index height - 1 - top: height 10, top 2 and
            // stride 8 add 56. Each next image row then lies one stride earlier.
            region.byteOffset += (long) (this.info.getHeight() - 1 - rect
                .getTop()) * srcLineStride; region.stride = -srcLineStride;
        }
        else
        {
            // Top-down storage with a negative height: row top starts at top * stride, and rows
            // advance forward.
            region.byteOffset += (long) rect.getTop() * srcLineStride; region.stride = srcLineStride;
        }

        return region;
    }
}
