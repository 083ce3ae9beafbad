/*
 * Resource with no length limit and empty bounds: getMaxLength returns -1, which setLength treats
 * as unlimited, so any nonzero length is stored as given, and length changes need no further work.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class UnboundedStreamResource extends StreamBackedResource {
    public UnboundedStreamResource(ByteFormatter pendingReleases, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope container) {
        super(pendingReleases, container);
    }

    @Override
    public long getMaxLength() {
        return ZERO - 1;
    }

    @Override
    public Rectangle2 getBounds() {
        return Rectangle2.getEmpty();
    }

    @Override
    protected void onLengthChanged(long oldLength, long newLength) {
    }
}
