/*
 * Derives a nonzero flag value for the wrapped Y from the simple name of its runtime class,
 * throwing c when the name is too short or q.parse yields 0.
 */
package com.belvovio.metadata.internal.plugins;

import com.belvovio.metadata.internal.imaging.raster2.Y;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.c;
import com.belvovio.metadata.internal.c.a.i.internal.lA.B;
import com.belvovio.metadata.internal.imaging.raster2.q;

public class ContextFlags extends Context {
    public final Y context;

    public ContextFlags(final Y context) {
        this.context = context;
    }

    /**
     * Example: a class named CropOptions (11 characters) leaves Crop for q.parse, while a name of
     * six characters or fewer fails before parsing.
     */
    public final long getContextFlags() {
        final String className = this.context.getClass().getSimpleName();
        if (className.length() < 7) {
            throw new c(B.a(new String[] { className, " does not conform usual naming convention" }));
        }
        // The class name without its 7-character suffix names the flags
        final String name = B.b(className, 0, className.length() - 7);
        final long flags = q.parse(q.class, name);
        if (flags == 0L) {
            throw new c(B.a(new String[] { className, " does not conform usual naming convention" }));
        }
        return flags;
    }
}
