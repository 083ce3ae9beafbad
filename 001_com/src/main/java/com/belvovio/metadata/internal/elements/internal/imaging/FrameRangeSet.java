/*
 * Holds an array of FrameRange objects that the getter exposes directly, and hands its disposal to
 * the shared Disposer helper.
 */
package com.belvovio.metadata.internal.elements.internal.imaging;

import com.belvovio.metadata.internal.elements.internal.common.Disposer;
import com.belvovio.metadata.internal.elements.system.Disposable;

public final class FrameRangeSet implements Disposable {
    private FrameRange[] frameRanges;

    public FrameRangeSet() {
    }

    /**
     * Gets the frame ranges.
     *
     * @return The frame ranges.
     */
    public FrameRange[] getFrameRanges() {
        return this.frameRanges;
    }

    @Override
    public void dispose() {
        // Passes the set itself to Disposer.dispose.
        Disposer.dispose(this);
    }
}
