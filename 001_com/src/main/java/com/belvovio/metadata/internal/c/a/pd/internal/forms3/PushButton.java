/*
 * Builds a push-button widget whose only extra attribute is the field-flags entry. It writes no
 * appearance stream of its own. The class also holds helpers that set up a framed appearance and
 * draw a crossed border.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms3;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.formspecs.ButtonSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.ContentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class PushButton extends FieldWidget {
    private static final String STROKE_BLACK = "0 G ";
    private AppearanceStream appearance;

    public PushButton(PdfPage page, ButtonSpec spec) {
        super(page, spec);
    }

    private static void drawBorder(ContentWriter content, RectangleF2 rect) {
        // Sets the stroke to gray 0, then strokes two lines, left-top to right-bottom and
        // left-bottom to right-top, forming an X across rect.
        content.writeRaw(STROKE_BLACK);

        content.writeNumber(rect.getLeft());
        content.writeSpace();
        content.writeNumber(rect.getTop());
        content.writeRaw(" m ");
        content.writeNumber(rect.getRight());
        content.writeSpace();
        content.writeNumber(rect.getBottom());
        content.writeRaw(" l s ");

        content.writeNumber(rect.getLeft());
        content.writeSpace();
        content.writeNumber(rect.getBottom());
        content.writeRaw(" m ");
        content.writeNumber(rect.getRight());
        content.writeSpace();
        content.writeNumber(rect.getTop());
        content.writeRaw(" l s ");
    }

    @Override
    protected int getFieldType() {
        return FieldType.BUTTON;
    }

    @Override
    protected void writeAttributes(PdfObjectWriter writer) {
        // 65536 is bit 17 of the field flags, which marks a button field as a push button.
        writer.writeNumberEntry("/Ff", 65536);
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
    }

    private void createAppearance() {
        this.appearance = new AppearanceStream(this.context);
        // The stream box starts at the origin with the widget's width and height.
        this.appearance.setBBox(new RectangleF2(0, 0, getBounds().getWidth(), getBounds().getHeight()));
        this.appearance.setContent(new MemoryStream2());
        ContentWriter content = new ContentWriter(this.appearance.getContentStream());
        drawFrame(content, this.appearance.getBBox().copy());
    }
}
