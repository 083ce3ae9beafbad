/*
 * Writes a PDF extended graphics state dictionary that holds stroke and fill opacity. Both alphas
 * start fully opaque and are changed through the setters before writeContent emits /CA for stroke
 * and /ca for fill; when the context has compression enabled the stored alphas are ignored and
 * both entries are written as 1.0.
 */
package com.aspose.tasks.private_.pdfcontent;

import com.aspose.tasks.private_.pdfobjects.PdfContext;
import com.aspose.tasks.private_.pdfobjects.PdfObject;
import com.aspose.tasks.private_.pdfobjects.PdfStreamWriter;

public class AlphaGraphicsState extends PdfObject {
    private float strokeAlpha = 1.0F;
    private float fillAlpha = 1.0F;

    public AlphaGraphicsState(PdfContext context) {
        super(context);
    }

    @Override
    public void writeContent(PdfStreamWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameEntry("/Type", "/ExtGState");
        // With compression on, opacity is forced to 1.0; PaintWriter blends translucent solid
        // colors against white in that mode, so the drawn result still shows a lighter color.
        if (this.context.isCompressionEnabled()) {
            writer.writeNameEntry("/CA", "1.0");
            writer.writeNameEntry("/ca", "1.0");
        } else {
            writer.writeNumberEntry("/CA", this.strokeAlpha);
            writer.writeNumberEntry("/ca", this.fillAlpha);
        }

        writer.endDictionary();
        writer.endObject();
    }

    @Override
    public int getResourceType() {
        return 3;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }
}
