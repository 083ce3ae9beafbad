/*
 * Handles glow effects on shapes. Both write overloads return at once for null input; otherwise
 * they add a level-3 warning to the document's warning log instead of emitting glow data.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeOptions;

class GlowEffectWriter
{
    static void read(final GlowEffect glowEffect, final ShapeOptions shapeOptions, final FrameContext frameContext)
    {
    }

    static void write(final GlowEffect glowEffect, final ShapeWriteContext shapeWriteContext)
    {
        if (glowEffect == null)
            return;

        shapeWriteContext.getWriter().getDocument().getWarningLog().addWarning("Serialization of the Glow effect is not imlemented yet.", 3);
    }

    /**
     * This overload behaves the same way as the GlowEffect one, but takes the GlowEffectData form.
     */
    static void write(GlowEffectData glowEffectData, final ShapeWriteContext shapeWriteContext)
    {
        if (glowEffectData == null)
            return;

        shapeWriteContext.getWriter().getDocument().getWarningLog().addWarning("Serialization of the Glow effect is not imlemented yet.", 3);
    }
}
