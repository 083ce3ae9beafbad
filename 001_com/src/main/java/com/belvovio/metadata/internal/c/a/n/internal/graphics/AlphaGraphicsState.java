/*
 * Holds a stroke opacity and a fill opacity and writes them as a PDF extended graphics state
 * dictionary through the writer passed to accept. Both start at 1.0, fully opaque.
 * GraphicsStateWriter creates one through the document whenever opacity changes and selects it
 * with the gs operator.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics;

import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfElement;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfWriter;

public class AlphaGraphicsState extends PdfElement {
    private float strokeAlpha = 1.0F;
    private float fillAlpha = 1.0F;

    public AlphaGraphicsState(PdfDocument renderContext) {
        super(renderContext);
    }

    @Override
    public void accept(PdfWriter visitor) {
        visitor.beginObject(this);
        visitor.beginDictionary();
        visitor.writeEntry("/Type", "/ExtGState");
        // When the owning document disables transparency, both entries are written as fully opaque
        // whatever the stored alphas are.
        if (document.isTransparencyDisabled()) {
            visitor.writeEntry("/CA", "1.0");
            visitor.writeEntry("/ca", "1.0");
        } else {
            visitor.writeEntry("/CA", strokeAlpha);
            visitor.writeEntry("/ca", fillAlpha);
        }
        visitor.endDictionary();
        visitor.endObject();
    }

    /**
     * Uses exact float comparison, and a null argument gives false instead of throwing.
     */
    public boolean hasSameAlpha(AlphaGraphicsState state) {
        return state != null && strokeAlpha == state.strokeAlpha && fillAlpha == state.fillAlpha;
    }

    @Override
    public int getElementType() {
        return 3;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }
}
