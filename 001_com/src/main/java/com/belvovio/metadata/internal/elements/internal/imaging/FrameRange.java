package com.belvovio.metadata.internal.elements.internal.imaging;

import com.belvovio.metadata.internal.elements.system.Disposable;

/**
 * dispose has no effect, because resetState holds no state to release.
 */
public final class FrameRange implements Disposable {
    private FrameDimensionId dimensionId;

    private int offset;

    private int length;

    private void resetState(boolean disposing) {
    }

    @Override
    public void dispose() {
        this.resetState(true);
    }

    public FrameDimensionId getDimensionId() {
        return this.dimensionId;
    }

    private int index;

    /**
     * Gets the index of this <strong>FrameRange</strong> object.
     *
     * @return The index of this <strong>FrameRange</strong> object.
     */
    @Deprecated
    public int getIndex() {
        return this.index;
    }

    /**
     * Gets the frame range offset.
     *
     * @return The frame range offset.
     */
    public int getOffset() {
        return this.offset;
    }

    /**
     * Gets the length of this <strong>FrameRange</strong> object.
     *
     * @return The length of this <strong>FrameRange</strong> object.
     */
    public int getLength() {
        return this.length;
    }
}
