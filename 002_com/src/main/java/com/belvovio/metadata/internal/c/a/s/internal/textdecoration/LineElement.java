/*
 * Base for laid-out text pieces. It keeps the shared TextLayout2 context and derives ascent,
 * descent, spacing and insets from it, with the insets depending on each subclass's text width.
 */
package com.belvovio.metadata.internal.c.a.s.internal.textdecoration;

import com.belvovio.metadata.internal.c.a.s.internal.textlayout.GlyphOutline;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextLayout2;

public abstract class LineElement implements GlyphOutline {
    protected final TextLayout2 context;

    protected LineElement(TextLayout2 context) {
        this.context = context;
    }

    @Override
    public float getAscent() {
        return context.getAscent();
    }

    @Override
    public float getDescent() {
        return context.getDescent();
    }

    public float leadingSpace() {
        return context.getLeading();
    }

    public float trailingSpace() {
        return context.getLineHeight();
    }

    protected float centerOffset() {
        return context.getLeftInset(getTextWidth());
    }

    protected float rightOffset() {
        return context.getRightInset(getTextWidth());
    }

    /**
     * Compact formats get no gap. Otherwise the gap is the advance the context gives for the line
     * height, minus the line height itself.
     */
    protected float gapAfter() {
        if (context.getFormat().isCompact()) return 0;
        return context.getAdvanceFor(trailingSpace()) - trailingSpace();
    }

}
