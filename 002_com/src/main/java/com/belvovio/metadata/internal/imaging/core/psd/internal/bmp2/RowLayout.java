/*
 * Holds a decoder's header, stream and optional palette, and locates a rectangle's bytes inside
 * uncompressed BMP row data. getRowSpan converts pixel columns into byte counts using the header's
 * bit count and stride. It also converts the rectangle's top into a starting file offset and a
 * per-row step whose sign follows the header's row order. The stream is required, and a palette
 * matcher is built only when a palette is given.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2;

import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PaletteColorMatcher;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;

/**
 * 读取处理文件行程信息
 */
public class RowLayout extends DisposableBase {

    private final BmpHeader header;
    private final RandomAccessStream stream;
    private final ColorPalette colorTable;
    private PaletteColorMatcher colorTableReader;

    protected RowLayout(BmpHeader header, RandomAccessStream streamContainer, ColorPalette colorTable) {

        if (streamContainer == null) throw new ArgumentNullException("streamContainer");

        this.header = header;
        this.stream = streamContainer;
        this.colorTable = colorTable;
        if (colorTable != null) {
            this.colorTableReader = new PaletteColorMatcher(colorTable);
        }
    }

    public final boolean isCompressed() {
        return this.header.isCompressed();
    }

    protected  ColorPalette getColorTable(){
       return colorTable;
    }

    protected    ColorPalette getColorTableReader(){
        return this.colorTableReader;
    }

    protected  BmpHeader getHeader(){
        return this.header;
    }

    protected   RandomAccessStream getStream(){return this.stream;}


    public RowSpan getRowSpan(Rectangle2 rect) {
        RowSpan span = new RowSpan();
        // Worked example: 4 bits per pixel, width 10, stride 8, height 20, data offset 100, and
        // rect left 3, right 7, top 2. This gives offset byte 1, bit offset 4, end byte 4,
        // rowBytes 3, fullRow false, offset 100+1+17*8=237, and step -8.
        int offsetBits = (int) rect.getLeft() * this.header.getBitsPerPixel();
        span.offset = offsetBits / 8;
        span.bitOffset = offsetBits % 8;
        int bitmask = rect.getRight();
        long dwordStride = ((long) ((bitmask * this.header.getBitsPerPixel()) - 1)) / 8 + 1;
        int fifteenOffset = this.header.getStride();
        span.spanBytes = (int) (dwordStride - span.offset);
        // A rect that reaches the image width reads the whole stride from the start byte, padding
        // included. Otherwise fullRow means the right edge ends on a byte boundary.
        if (bitmask == this.header.getWidth()) {
            dwordStride = fifteenOffset;
            span.fullRow = true;
        } else {
            span.fullRow = (bitmask * this.header.getBitsPerPixel()) % 8 == 0;
        }
        span.rowBytes = (int) (dwordStride - span.offset);
        span.offset += this.header.getDataOffset();
        if (this.header.getHeight() >= 0) {
            span.offset += (this.header.getHeight() - 1 - rect.getTop()) * fifteenOffset;
            span.step = -fifteenOffset;
        } else {
            span.offset += rect.getTop() * fifteenOffset;
            span.step = fifteenOffset;
        }
        return span;
    }
}
