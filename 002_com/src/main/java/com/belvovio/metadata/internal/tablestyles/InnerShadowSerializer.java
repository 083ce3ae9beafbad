/*
 * Writing of inner shadow effects and references only logs a warning, and the header step does
 * nothing, so no inner shadow data is produced here.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeOptions;

class InnerShadowSerializer {

    // Reading of the inner shadow effect is not supported; nothing is done here.
    static void writeInnerShadowHeader(InnerShadowEffect effect, ShapeOptions options, FrameContext frame) {
    }

    /**
     * A null effect returns without a warning. Any other effect only logs the warning at level 3
     * through the document's presentation log, and writeInnerShadowRef does the same for a
     * reference.
     */
    static void writeInnerShadow(InnerShadowEffect effect, ShapeWriteContext writeContext) {
        if (effect == null) {
            return;
        }
        writeContext.getDocument().getPresentation().getLog().warn("Serialization of the InnerShadow effect is not imlemented yet.", 3);
    }

    static void writeInnerShadowRef(InnerShadowReference reference, ShapeWriteContext writeContext) {
        if (reference == null) {
            return;
        }
        writeContext.getDocument().getPresentation().getLog().warn("Serialization of the InnerShadow effect is not imlemented yet.", 3);
    }
}
