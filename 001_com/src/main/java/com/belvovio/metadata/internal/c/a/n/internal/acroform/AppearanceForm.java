/*
 * Serialises a form XObject that holds the drawing for one widget appearance. The caller must set
 * the content bytes and bounding box before writing. write hands the bytes to the stream as data,
 * and the base class then emits the object. writeEntries adds the form keys and a resource
 * dictionary built from the fonts on the document's AcroForm.
 */
package com.belvovio.metadata.internal.c.a.n.internal.acroform;

import com.belvovio.metadata.internal.components.ported.documents.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.components.ported.documents.internal.pdf.PdfXObject;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;

public class AppearanceForm extends PdfXObject {
    private ByteStream content;
    private FloatRectangle bbox = FloatRectangle.EMPTY.copy();
    private Matrix2 matrix;

    public AppearanceForm(PdfDocument document2) {
        super(document2);
    }

    @Override
    public void write(PdfWriter pdfWriter) {
        // setContent must already have been called. The data is set here because the base write is
        // what serialises the object together with that data.
        this.writeData(this.content.getBytes(), 0, (int) this.content.getLength());

        super.write(pdfWriter);
    }

    @Override
    public void writeEntries(PdfWriter writer) {
        super.writeEntries(writer);

        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Form");
        writer.write("/FormType", 1);
        writer.write("/BBox", this.bbox.copy());
        if (this.matrix != null)
            writer.write("/Matrix", this.matrix);

        // Each appearance lists every font registered on the AcroForm at writing time, not only
        // the font it draws with.
        document.getAcroForm().writeFonts(writer, "/Resources");
    }

    public FloatRectangle getBBox() {
        return bbox;
    }

    public void copyBBoxTo(FloatRectangle rectangle) {
        // Despite the name, the values flow from the argument into this form's bounding box.
        rectangle.copyTo(this.bbox);
    }

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 matrix) {
        this.matrix = matrix;
    }

    public ByteStream getContent() {
        return content;
    }

    public void setContent(ByteStream stream) {
        this.content = stream;
    }
}
