/*
 * Contract for row-based pixel decoding. It exposes row count, color space, alpha and sample
 * depth, lets callers seek by line, skip rows or narrow a region, and decodes into int arrays from
 * a byte stream collection, a byte array or a given row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;

public interface ScanlineDecoder {
    int getRowCount();

    Point2 getColorSpace();

    boolean hasAlpha();

    int getSampleDepth();

    void seek(final int line);

    void copyFrom(final ScanlineDecoder source);

    void skipRows(final int count);

    void setRegion(final int offset, final int length);

    void decodeInto(final ByteStreamCollection input, final int destOffset, final int pixelCount, final int[] destination);

    void decodeBytes(final byte[] source, final int srcOffset, final int pixelCount, final int[] destination);

    void readRow(final int y, final int[] destination);
}
