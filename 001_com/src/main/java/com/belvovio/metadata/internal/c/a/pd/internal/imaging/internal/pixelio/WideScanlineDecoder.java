/*
 * Row-based decoding contract like ScanlineDecoder, but each decode call takes its destination as
 * an Object together with an int palette. It adds a long position through getPosition and seekTo
 * alongside line seeking, and it has no copyFrom.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;

public interface WideScanlineDecoder {
    int getRowCount();

    Point2 getColorSpace();

    boolean hasAlpha();

    int getSampleDepth();

    void seek(final int line);

    long getPosition();

    void seekTo(final long position);

    void skipRows(final int count);

    void setRegion(final int offset, final int length);

    void decodeInto(final ByteStreamCollection input, final int destOffset, final Object destination, final int pixelCount, final int[] palette);

    void decodeBytes(final byte[] source, final int srcOffset, final Object destination, final int pixelCount, final int[] palette);

    void readRow(final Object destination, final int y, final int[] palette);
}
