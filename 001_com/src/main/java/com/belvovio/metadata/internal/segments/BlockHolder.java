/*
 * Links segments to their buffer and supplies a scratch array: the manager creates it on first
 * use, and each later getData call clears and returns that same array, so all callers share it.
 */
package com.belvovio.metadata.internal.segments;

import com.belvovio.metadata.internal.blocks.BaseBuffer;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ArrayUtil;

public final class BlockHolder {
    public final BaseBuffer block;
    private Object cached;

    public BlockHolder(BaseBuffer baseBuffer) {
        this.block = baseBuffer;
    }

    public Object getData() {
        if (this.cached == null) {
            this.cached = this.block.manager.createBuffer();
        } else {
            ArrayUtil array = ArrayUtil.wrap(this.cached);
            ArrayUtil.clear(array, 0, array.getLength());
        }
        return this.cached;
    }
}
