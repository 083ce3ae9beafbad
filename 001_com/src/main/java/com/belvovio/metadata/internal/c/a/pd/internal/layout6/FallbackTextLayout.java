package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutBox;
import com.belvovio.metadata.internal.render.pdf.drawing.BaseElement;
import com.belvovio.metadata.internal.render.pdf.drawing.BoundaryMarker;
import com.belvovio.metadata.internal.render.pdf.drawing.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.CachedText;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FallbackRunContext;

/**
 * Lays out a run from cached text, or a placeholder marker when the cache has no entry for it.
 */
public class FallbackTextLayout extends TextLayoutBase {

    public FallbackTextLayout(FallbackRunContext data) {
        super(data);
    }

    /**
     * Returns fall back run.
     *
     * @param item
     *            a {@link LayoutBox} instance
     * @return fallback run
     */
    @Override
    public BaseElement buildRun(LayoutBox item) {
        // The result is stored so later steps can reuse the run built here.
        this.result = this.buildFallbackRun();
        return this.result;
    }

    /**
     * Builds the actual {@link TextRun} or {@link BoundaryMarker} for rendering.
     */
    private BaseElement buildFallbackRun() {
        CachedText cached = this.getCache().lookup(this.context.getText());
        TextRun run = null;
        int advance = this.getAdvance();
        // A missing cache entry yields a marker; unlike CachedTextLayout, nothing is added to the
        // cache.
        if (cached != null) {
            String text = cached.getText();
            TextRun textRun;
            textRun = new TextRun();
            int width = this.measureText(text);
            textRun.setAdvance(advance);
            textRun.setText(text, 0, advance);
            textRun.setWidth(width);
            this.environment = true;
            run = textRun;
        } else {
            BoundaryMarker marker;
            marker = new BoundaryMarker(this.context.getText(), this.metrics);
            // The marker is always as wide as the fixed string "MMM", whatever the real text is.
            int width = this.measureText("MMM");
            marker.setAdvance(advance);
            marker.setWidth(width);
            // False marks a placeholder, true marks real cached text.
            this.environment = false;
            run = marker;
        }
        this.finishRun(run);
        return run;
    }
}
