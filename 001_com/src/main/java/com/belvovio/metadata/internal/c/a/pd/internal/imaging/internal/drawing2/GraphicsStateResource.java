/*
 * Represents an /ExtGState graphics-state object carrying stroke and fill opacity, written as a
 * dictionary by write. Both alphas start at 1.0 and are changed only through the setters; equals
 * and hashCode look only at the two alpha values, so two states with the same alphas compare equal
 * whatever their object numbers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

class GraphicsStateResource extends PdfResource {
    private float strokeAlpha = 1.0f;
    private float fillAlpha = 1.0f;

    GraphicsStateResource(DocumentContext document) {
        super(document);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObject(this);

        writer.beginDictionary();
        writer.writeNameEntry("/Type", "/ExtGState");

        // In PDF/A mode both opacities are written as 1.0 whatever the setters stored.
        if (document.isPdfA()) {
            writer.writeNameEntry("/CA", "1.0"); // Stroking opacity.
            writer.writeNameEntry("/ca", "1.0"); // Non-stroking opacity.
        } else {
            writer.writeFloatEntry("/CA", strokeAlpha);
            writer.writeFloatEntry("/ca", fillAlpha);
        }

        writer.endDictionary();

        writer.writeEndObject();
    }

    private boolean isSameState(GraphicsStateResource state) {
        return state != null && strokeAlpha == state.strokeAlpha && fillAlpha == state.fillAlpha;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GraphicsStateResource))
            return false;

        return isSameState((GraphicsStateResource) obj);
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(fillAlpha) ^ Float.floatToIntBits(strokeAlpha);
    }

    /**
     * A nonzero kind makes PdfResource treat this as a named resource and generate its name at
     * construction.
     */
    @Override
    int getResourceKind() {
        return 3;
    }

    void setStrokeAlpha(float value) {
        strokeAlpha = value;
    }

    void setFillAlpha(float value) {
        fillAlpha = value;
    }
}
