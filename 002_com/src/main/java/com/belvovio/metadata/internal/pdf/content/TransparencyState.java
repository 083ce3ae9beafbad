/*
 * Holds a stroking and a non-stroking alpha, both 1 until set, and writes them as an ExtGState
 * dictionary with /CA and /ca entries. When the document has transparency disabled, writeObject
 * writes 1.0 for both instead of the stored values.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.DocumentContext;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.StateResource;

/**
 * Represents transparency graphics state.
 */
public class TransparencyState extends StateResource {
    private float strokingAlpha = 1;
    private float nonStrokingAlpha = 1;

    /**
     * Initializes a new instance of the {@link TransparencyState} class.
     *
     * @param document PDF document.
     */
    public TransparencyState(DocumentContext document) {
        super(document);
    }

    @Override
    public int getResourceType() {
        // Resource type code for graphics states; PatternResource reports 2 for comparison.
        return 3;
    }

    @Override
    public void writeObject(PdfWriter writer) {
        writer.writeResource(this);
        writer.beginDictionary();
        writer.writeProperty("/Type", "/ExtGState");
        // Disabling transparency at the document level overrides the stored alphas, so set values
        // are kept but not written.
        if (this.context.isTransparencyDisabled()) {
            writer.writeProperty("/CA", "1.0");
            writer.writeProperty("/ca", "1.0");
        } else {
            writer.writeProperty("/CA", this.strokingAlpha);
            writer.writeProperty("/ca", this.nonStrokingAlpha);
        }

        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Gets stroking transparency (alpha channel) value.
     */
    public final float getStrokingAlpha() {
        return strokingAlpha;
    }

    public final void setStrokingAlpha(float value) {
        strokingAlpha = value;
    }

    /**
     * Gets non-stroking transparency (alpha channel) value.
     */
    public final float getNonStrokingAlpha() {
        return nonStrokingAlpha;
    }

    public final void setNonStrokingAlpha(float value) {
        nonStrokingAlpha = value;
    }
}
