/*
 * Holds the stroking and non-stroking alpha of one ExtGState resource and writes it as a PDF
 * dictionary object; ContentStreamWriter.setColor sets both values and selects the resource by
 * name with gs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfResourceObject;

/// <summary>
/// Shared graphics state object containing transparency information
/// </summary>
public class ExtGraphicsState extends PdfResourceObject {

    public ExtGraphicsState(PdfDocument context) {
        super(context);

        // Both alphas start fully opaque.
        strokeAlpha = 1.0f;
        fillAlpha = 1.0f;
    }

    @Override
    public int getResourceType() {
        return 3;
    }

    /// Gets or sets the alpha of the stroking color (/CA).
    private float strokeAlpha;

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float value) {
        strokeAlpha = value;
    }

    /// Gets or sets the alpha of the non-stroking color (/ca).
    private float fillAlpha;

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float value) {
        fillAlpha = value;
    }

    @Override
    public void accept2(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeRawEntry("/Type", "/ExtGState");

        // When the document disables transparency, the stored values are ignored and both alphas
        // are written as 1.0, so no gs that uses this resource makes anything translucent.
        if (document.isTransparencyDisabled()) {
            writer.writeRawEntry("/CA", "1.0");
            writer.writeRawEntry("/ca", "1.0");
        } else {
            writer.writeFloatEntry("/CA", strokeAlpha);
            writer.writeFloatEntry("/ca", fillAlpha);
        }

        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Compares both alphas as exact floats; a null argument gives false.
     */
    public boolean sameAlpha(ExtGraphicsState extGraphicsState) {
        return extGraphicsState != null &&
                strokeAlpha == extGraphicsState.strokeAlpha &&
                fillAlpha == extGraphicsState.fillAlpha;
    }
}
