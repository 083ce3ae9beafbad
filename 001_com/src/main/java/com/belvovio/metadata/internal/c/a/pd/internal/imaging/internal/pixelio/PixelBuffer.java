/*
 * Disposable source of pixel data that reports whether it is ready and copies a rectangular region
 * into either an int or a long array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public interface PixelBuffer extends Disposable {
    boolean isReady();

    void readInts(final int[] destination, final Rectangle2 rect);

    void readLongs(final long[] destination, final Rectangle2 rect);
}
