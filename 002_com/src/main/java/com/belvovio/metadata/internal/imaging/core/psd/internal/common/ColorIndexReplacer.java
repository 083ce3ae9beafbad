/*
 * Wraps another change listener, rewriting index values in the array before passing them on and
 * reporting the wrapped listener's padding.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.padding.PaddingInfo;

public class ColorIndexReplacer implements ChangeListener, PaddingInfo {

    private final int fromIndex;
    private final int toIndex;
    private final ChangeListener inner;

    public ColorIndexReplacer(int fromIndex, int toIndex, ChangeListener listener) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.inner = listener;
    }

    @Override
    public void process(Rectangle2 region, int[] values, ChangeSource source1, ChangeSource source2) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == fromIndex || values[i] == 0) {
                values[i] = toIndex;
            }
        }
        inner.process(region.copy(), values, source1, source2);
    }

    @Override
    public long getPadding(long margin) {
        long length = 0;
        PaddingInfo m = TypeUtils.asInstance(inner, PaddingInfo.class);
        if (m != null) {
            length += m.getPadding(margin);
        }
        return length;
    }
}
