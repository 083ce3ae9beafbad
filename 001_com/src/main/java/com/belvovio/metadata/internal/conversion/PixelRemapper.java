/*
 * Rewrites palette indices before forwarding them to the next IndexedPixelHandler in a chain.
 * Entries equal to one chosen value, and zero entries, become a replacement index. Length
 * estimates are delegated to that next handler.
 */
package com.belvovio.metadata.internal.conversion;

import com.belvovio.metadata.internal.core.imaging.engine.internal.buffers.ColorComponents;
import com.belvovio.metadata.internal.core.imaging.engine.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.core.imaging.engine.internal.interop.BitMath;
import com.belvovio.metadata.internal.core.imaging.engine.internal.pixels.IndexedPixelHandler;
import com.belvovio.metadata.internal.core.imaging.engine.internal.pixels.LengthEstimator;

public class PixelRemapper implements LengthEstimator, IndexedPixelHandler {
    private final int replacement;
    private final IndexedPixelHandler next;
    private final int matchValue;

    public PixelRemapper(int matchValue, int replacement, IndexedPixelHandler next) {
        this.matchValue = matchValue;
        this.replacement = replacement;
        this.next = next;
    }

    /**
     * The indices array is changed in place, so the caller also sees the replacements. Example:
     * matchValue 5 and replacement 9 turn {0, 5, 3} into {9, 9, 3}.
     */
    public final void remapPixels(PixelBuffer pixelBuffer, int[] indices, ColorComponents sourceComponents, ColorComponents targetComponents) {
        // indices equal to the match value or zero are replaced before passing on
        for (int i = 0; i < indices.length; i++) {
            if (indices[i] == this.matchValue || indices[i] == 0)
                indices[i] = this.replacement;
        }

        this.next.handleIndices(pixelBuffer.unwrap(), indices, sourceComponents.unwrapComponents(), targetComponents.unwrapComponents());
    }

    public final long estimateLength(long sourceLength) {
        long targetLength = 0;
        // When tryCast yields null, the estimate stays 0.
        LengthEstimator estimator = BitMath.tryCast(this.next, LengthEstimator.class);
        if (estimator != null) {
            targetLength += estimator.estimateLength(sourceLength);
        }

        return targetLength;
    }
}
