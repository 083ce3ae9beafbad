/*
 * Builds the run for the context's text and uses the layout cache to tell a first request from a
 * repeat one. On the first request it stores a BoundaryMarker under the text, sizes it by the
 * width of "MMM" and clears environment. Later requests read the cached entry's text and return a
 * TextRun measured from it, with environment set. Both results go through finishRun, and buildRun
 * keeps the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.RunCache;
import com.belvovio.metadata.internal.render.pdf.drawing.BaseElement;
import com.belvovio.metadata.internal.render.pdf.drawing.BoundaryMarker;
import com.belvovio.metadata.internal.render.pdf.drawing.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Measurable;
import com.belvovio.metadata.internal.c.a.pd.internal.model.CachedRunContext;

public class CachedTextLayout extends TextLayoutBase {
    public CachedTextLayout(CachedRunContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseElement buildRun(LayoutBox box) {
        // The box argument is ignored; the run is always built from source.
        this.result = this.layoutRun(this.source);
        return this.result;
    }

    private BaseElement layoutRun(LayoutItem item) {
        TextRun run = null;
        int advance = this.getAdvance();
        if (this.getCache().containsKey(this.context.getText()) == false) {
            // Not cached yet: register a placeholder marker for this text.
            BoundaryMarker marker;
            // Once the marker is put under this text, later calls for the same text take the
            // cached branch.
            marker = new BoundaryMarker(this.context.getText(), this.metrics, BoundaryMarker.DEFAULT_KIND);
            ((RunCache) this.getCache()).put(this.context.getText(), (Measurable) marker);
            // The marker's width is fixed by "MMM", not by the text itself.
            int width = this.measureText("MMM");
            marker.setAdvance(advance);
            marker.setWidth(width);
            this.environment = false;
            run = marker;
        } else {
            String text = this.getCache().getEntry(this.context.getText()).getText();
            TextRun textRun;
            textRun = new TextRun();
            int width = this.measureText(text);
            textRun.setAdvance(advance);
            textRun.setText(text, 0, advance);
            textRun.setWidth(width);
            this.environment = true;
            run = textRun;
        }
        this.finishRun(run);
        return run;
    }
}
