/*
 * Pixel mapper that rewrites matching palette indexes to one target value and then passes the work
 * on to an inner mapper.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelMapper;

public class IndexRemapper implements PixelMapper {
    private final int sourceIndex;
    private final int targetIndex;
    private final PixelMapper inner;

    public IndexRemapper(int sourceIndex, int targetIndex, PixelMapper inner) {
        this.sourceIndex = sourceIndex;
        this.targetIndex = targetIndex;
        this.inner = inner;
    }

    @Override
    public void applyMapping(PixelSource src, int[] indexes, PixelFormat srcFormat, PixelFormat dstFormat) {

        // Both the source index and zero are replaced by the target index.
        for (int i = 0; i < indexes.length; i++) {
            // The indexes array is changed in place, so the caller also sees the rewritten values.
            if (indexes[i] == sourceIndex || indexes[i] == 0) {
                indexes[i] = targetIndex;
            }
        }

        // The inner mapper receives copies of the source window and both formats, but the same,
        // already rewritten, index array.
        inner.applyMapping(src.copy(), indexes, srcFormat.copy(), dstFormat.copy());
    }
}
