/*
 * Holds a PDF form XObject that serves as a widget appearance: a bounding box, an optional matrix
 * and a byte buffer of drawing operators. writeAttributes adds the XObject dictionary keys and the
 * font resources from the shared context. write pushes the buffered bytes into the base stream
 * before the base class emits it, so setContent must be called before write.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms3;

import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.AnnotationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfFormStream;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class AppearanceStream extends PdfFormStream {
    /**
     * Starts as a copy of the empty rectangle, so setBBox can copy into this instance instead of
     * replacing it.
     */
    private RectangleF bbox = RectangleF.EMPTY.copy();
    private MemoryStream2 content;
    private Matrix2 matrix;

    public AppearanceStream(AnnotationContext context) {
        super(context);
    }

    @Override
    public void writeAttributes(PdfObjectWriter writer) {
        super.writeAttributes(writer);

        writer.writeNameValue("/Type", "/XObject");
        writer.writeNameValue("/Subtype", "/Form");
        writer.writeEntry("/FormType", 1);
        writer.writeEntry("/BBox", bbox.copy());

        // /Matrix is written only when a matrix was set.
        if (matrix != null) {
            writer.writeEntry("/Matrix", matrix);
        }
        context.getFontManager().writeResources(writer, "/Resources");
    }

    @Override
    public void write(PdfObjectWriter writer) {
        // Copies the first getLength bytes of the buffer, then lets the base class write the
        // stream; a null content stream fails here.
        writeBytes(this.content.getBuffer(), 0, (int) this.content.getLength());
        super.write(writer);
    }

    public RectangleF getBBox() {
        return bbox;
    }

    public void setBBox(RectangleF bbox) {
        // Copies the values into the owned rectangle, so later changes to the argument do not
        // reach this stream.
        bbox.copyTo(this.bbox);
    }

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 matrix) {
        this.matrix = matrix;
    }

    public MemoryStream2 getContentStream() {
        return content;
    }

    public void setContent(MemoryStream2 stream) {
        this.content = stream;
    }
}
