/*
 * Holds the header, stream and optional palette that a bitmap pixel reader works from, and turns a
 * pixel rectangle into byte positions in the stream. The constructor rejects a null stream and
 * wraps a non-null palette in a cache that subclasses reach through getPaletteCache. computeRegion
 * and isTopDown read only header fields, so the header must be non-null before either is called.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.palette.CachedColorPalette;

public class BitmapDataReader extends DisposableObject {
    public static final int PIXELS_PER_BYTE = 8;

    private final BmpHeader header;
    private final StreamContainer stream;

    private final IColorPalette palette;

    /**
     * Stays null when no palette was given, so callers of getPaletteCache must handle null.
     */
    private CachedColorPalette paletteCache;

    protected BitmapDataReader(final BmpHeader header, final StreamContainer streamContainer,
                               final IColorPalette palette) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.header = header;
        this.stream = streamContainer;

        this.palette = palette;
        if (palette != null) {
            this.paletteCache = new CachedColorPalette(palette);
        }
    }

    public final boolean isTopDown() {
        // Top-down order is taken from the sign of the header height.
        return this.header.getHeight() < 0;
    }

    protected IColorPalette getPalette() {
        return palette;
    }

    protected IColorPalette getPaletteCache() {
        return paletteCache;
    }

    protected BmpHeader getHeader() {
        return header;
    }

    protected StreamContainer getStream() {
        return stream;
    }

    /**
     * Maps area onto the stream: sourceOffset is the byte of the first pixel of the top row,
     * height the bit offset of that pixel inside its byte, planes the bytes the row's pixels span,
     * width the bytes to read per row, and sourceLength the signed step to the next row. Example
     * with 4 bits per pixel, left 3, right 10: bit 12 gives byte 1, bit 4, and the last byte ends
     * at (40 - 1) / 8 + 1 = 5, so planes is 5 - 1 = 4.
     */
    public BitmapState computeRegion(final Rectangle area) {
        BitmapState state = new BitmapState();
        long line;
        int data = area.getLeft() * header.getBitsPerPixel();
        state.sourceOffset = data / PIXELS_PER_BYTE;
        state.height = data % PIXELS_PER_BYTE;

        int right = area.getRight();
        data = right * header.getBitsPerPixel();
        line = (data - 1) / PIXELS_PER_BYTE + 1L;

        int stride = header.getStride();

        state.planes = (int) (line - state.sourceOffset);
        // When the area reaches the right edge, the read runs to the end of the stride, which
        // takes in any row padding, and flipped is set. Otherwise flipped records whether the last
        // pixel ends exactly on a byte boundary.
        if (right == header.getWidth()) {
            line = stride;
            state.flipped = true;
        } else {
            state.flipped = (data % PIXELS_PER_BYTE) == 0;
        }
        state.width = (int) (line - state.sourceOffset);
        state.sourceOffset += header.getBitsOffset();

        // A non-negative height means rows are stored bottom-up. For example, top row 0 of a
        // 100-row image starts at stored row 99, and each following row lies one stride earlier.
        if (header.getHeight() >= 0) {
            state.sourceOffset += (long) ((header.getHeight() - 1 - area.getTop()) * stride);
            state.sourceLength = -stride;
        } else {
            state.sourceOffset += (long) (area.getTop() * stride);
            state.sourceLength = stride;
        }

        return state;
    }
}
