/*
 * Creates a child of MemoryScope's root scope for each stream operation. When export or load
 * options are given, their buffer size hint becomes the child's memory limit. With null options,
 * the child keeps whatever limit createChildScope gave it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;

public final class StreamBufferFactory
{
    private StreamBufferFactory() {
    }
    
    public static MemoryScope createFromSourceHint(final ExportOptions sourceHint) {
        final MemoryScope childScope = MemoryScope.rootScope.createChildScope();
        if (sourceHint != null) {
            childScope.setMemoryLimit(sourceHint.getBufferSizeHint());
        }
        return childScope;
    }
    
    public static MemoryScope createFromTargetHint(final LoadOptions2 targetHint) {
        final MemoryScope childScope = MemoryScope.rootScope.createChildScope();
        if (targetHint != null) {
            childScope.setMemoryLimit(targetHint.getBufferSizeHint());
        }
        return childScope;
    }
}
