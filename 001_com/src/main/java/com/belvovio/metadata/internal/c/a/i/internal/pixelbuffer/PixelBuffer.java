/*
 * Disposable pixel source with a validity flag and a decode step that fills a packed int array for
 * a rectangle.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelbuffer;

import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;

public interface PixelBuffer extends Disposable {

    boolean isValid();

    void decodeInto(int[] destination, Rectangle2 bounds);
}
