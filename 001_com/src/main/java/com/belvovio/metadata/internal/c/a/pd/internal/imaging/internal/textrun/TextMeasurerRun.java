/*
 * Renders and measures the character range start to limit through a java.awt TextLayout taken from
 * a TextMeasurer. The layout is built on first use and cached, so draw2, getOutline2 and
 * getAdvance share one instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrun;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.measuring.MeasureSource;

import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

public class TextMeasurerRun implements ShapeRenderer {
    private final MeasureSource source;
    private final TextMeasurer measurer;
    private TextLayout layout;
    private final int start;
    private final int limit;

    public TextMeasurerRun(MeasureSource source, TextMeasurer measurer,
                           int start, int limit) {
        this.source = source;
        this.measurer = measurer;
        this.start = start;
        this.limit = limit;
    }

    @Override
    public void draw2(GraphicsCanvas canvas, float x, float y) {
        getLayout().draw(canvas.getGraphics2D(), x, y);
    }

    @Override
    public Shape getOutline2(Matrix2 matrix) {
        return getLayout().getOutline(matrix.toAffineTransform());
    }

    @Override
    public float getAdvance() {
        // Without a measurer the advance comes from the MeasureSource, and getLayout, which needs
        // the measurer, is not reached. getVisibleAdvance leaves out trailing whitespace.
        if (measurer != null) {
            return getLayout().getVisibleAdvance();
        }
        return source.measureAdvance(start, limit);
    }

    private TextLayout getLayout() {
        // Built on the first call; later calls reuse the same layout.
        if (layout == null) {
            layout = measurer.getLayout(start, limit);
        }
        return layout;
    }
}
