/*
 * Represents a PDF extended graphics state dictionary that carries the stroke alpha (/CA) and the
 * fill alpha (/ca), both starting at 1 for fully opaque. write emits the object and dictionary in
 * nested begin/end order. isEqualTo compares the two alphas exactly, so callers can tell whether
 * two states would write the same values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics;

import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.AnnotationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectBase;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;

public class ExtGState extends PdfObjectBase
{
    private float strokeAlpha = 1f;
    private float fillAlpha = 1f;

    public ExtGState(final AnnotationContext context)
    {
        super(context);
    }

    @Override
    public void write(final PdfObjectWriter writer)
    {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeRawEntry("/Type", "/ExtGState");
        // When the global transparency switch reports disabled, both alphas are written as 1.0
        // whatever values are stored, so the setters have no visible effect in that mode.
        if (PsFunctionPair.isTransparencyDisabled())
        {
            writer.writeRawEntry("/CA", "1.0");
            writer.writeRawEntry("/ca", "1.0");
        }
        else
        {
            writer.writeEntry("/CA", strokeAlpha);
            writer.writeEntry("/ca", fillAlpha);
        }

        writer.endDictionary();
        writer.endObject();
    }

    public boolean isEqualTo(final ExtGState other)
    {
        return other != null && strokeAlpha == other.strokeAlpha && fillAlpha == other.fillAlpha;
    }

    @Override
    public int getResourceType()
    {
        return 3;
    }

    public float getStrokeAlpha()
    {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float strokeAlpha)
    {
        this.strokeAlpha = strokeAlpha;
    }

    public float getFillAlpha()
    {
        return fillAlpha;
    }

    public void setFillAlpha(float fillAlpha)
    {
        this.fillAlpha = fillAlpha;
    }
}
