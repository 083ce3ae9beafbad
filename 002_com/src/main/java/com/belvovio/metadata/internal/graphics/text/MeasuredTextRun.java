/*
 * Measures and draws the characters from start up to limit. A TextLayout is built from the
 * measurer on first use and cached for later draws and advances, while a null measurer makes the
 * advance come from the fallback metrics instead.
 */
package com.belvovio.metadata.internal.graphics.text;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.fonts.TextMetrics;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;

import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

public class MeasuredTextRun implements TextRun {

    private final TextMetrics fallbackMetrics;
    private final TextMeasurer measurer;
    private final int start;
    private final int limit;
    private TextLayout layout;

    public MeasuredTextRun(TextMetrics fallbackMetrics, TextMeasurer measurer, int start, int limit) {
        this.fallbackMetrics = fallbackMetrics;
        this.measurer = measurer;
        this.start = start;
        this.limit = limit;
    }

    @Override
    public void draw2(GraphicsCanvas g, float offsetX, float offsetY) {
        getLayout().draw(g.getGraphics(), offsetX, offsetY);
    }

    @Override
    public float getAdvance() {
        // Without a measurer no layout is built, so draw2 still needs a non-null measurer.
        return measurer != null ? getLayout().getVisibleAdvance() : fallbackMetrics.getAdvance(start, limit);
    }

    private TextLayout getLayout() {
        if (layout == null) {
            layout = measurer.getLayout(start, limit);
        }
        return layout;
    }
}
