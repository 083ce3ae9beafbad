/*
 * Draws and measures one index range of text. The java.awt TextLayout is built from the
 * TextMeasurer on first use and then reused.
 */
package com.belvovio.metadata.internal.imaging.drawing.text.internal.rendering;

import com.belvovio.metadata.internal.awt.colors.Graphics;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.measuring.GlyphMeasurer;

import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

public class MeasuredTextRun implements TextRunRenderer {
    private final GlyphMeasurer glyphMeasurer;
    private final TextMeasurer textMeasurer;
    private TextLayout layout;
    private final int startIndex;
    private final int endIndex;

    public MeasuredTextRun(GlyphMeasurer glyphMeasurer, TextMeasurer textMeasurer, int startIndex, int endIndex) {
        this.glyphMeasurer = glyphMeasurer;
        this.textMeasurer = textMeasurer;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void draw(Graphics graphics, float start, float top) {
        this.getLayout().draw(graphics.getGraphics2D(), start, top);
    }

    @Override
    public float getAdvance() {
        // With a TextMeasurer the advance is the layout's visible advance, which leaves out
        // trailing whitespace. Without one, the GlyphMeasurer measures the range, but draw still
        // needs a TextMeasurer.
        if (this.textMeasurer != null) {
            return this.getLayout().getVisibleAdvance();
        }
        return this.glyphMeasurer.measure(this.startIndex, this.endIndex);
    }

    private TextLayout getLayout() {
        if (this.layout == null) {
            this.layout = this.textMeasurer.getLayout(this.startIndex, this.endIndex);
        }
        return this.layout;
    }
}
