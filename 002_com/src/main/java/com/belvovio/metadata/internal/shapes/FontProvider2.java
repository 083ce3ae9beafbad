/*
 * Holds a per-thread CellContext, which is null until setCurrent is called on that thread, and
 * resolves the font source from it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.drawing.fonts.FontRegistry;
import com.belvovio.metadata.internal.shapes.drawing.fonts.FontSource;

public class FontProvider2 {
    private static ThreadLocal<CellContext> current = new ThreadLocal() {
        protected CellContext createInitial() {
            return null;
        }

        @Override
        protected Object initialValue() {
            return createInitial();
        }
    };

    public static void setCurrent(CellContext context) {
        current.set(context);
    }

    public static CellContext getCurrent() {
        return current.get();
    }

    /**
     * Falls back to the FontRegistry singleton when this thread has no context or its context has
     * no font provider.
     */
    public static FontSource getCurrentProvider() {
        if (getCurrent() != null && getCurrent().getFontProvider() != null)
            return getCurrent().getFontProvider();

        return FontRegistry.getInstance();
    }
}
