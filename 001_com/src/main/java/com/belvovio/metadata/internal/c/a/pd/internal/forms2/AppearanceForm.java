/*
 * Writes a PDF form XObject whose drawing operators come from a memory stream that the caller
 * fills. writeDictionary adds the form entries after the base stream entries. writeContent copies
 * the stream's bytes into the inherited data just before the base class writes them, so the
 * content stream must be set before output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms2;

import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.writer.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class AppearanceForm extends PdfStream {
    private MemoryStream2 contentStream;
    private RectangleF2 boundingBox = RectangleF2.EMPTY.copy();
    private Matrix2 matrix;

    public AppearanceForm(PdfDocument pdfDocument) {
        super(pdfDocument);
    }

    @Override
    public void writeDictionary(PdfObjectWriter pdfObjectWriter) {
        super.writeDictionary(pdfObjectWriter);
        pdfObjectWriter.writeEntry("/Type", "/XObject");
        pdfObjectWriter.writeEntry("/Subtype", "/Form");
        pdfObjectWriter.write("/FormType", 1);
        pdfObjectWriter.write("/BBox", this.boundingBox.copy());
        // Matrix is optional; with none set the entry is omitted.
        if (this.matrix != null) {
            pdfObjectWriter.write("/Matrix", this.matrix);
        }
        this.document.getReference().write(pdfObjectWriter, "/Resources");
    }

    @Override
    public void writeContent(PdfObjectWriter pdfObjectWriter) {
        // The stream's length, not the size of its buffer, bounds the bytes handed to setData; a
        // null content stream fails here.
        setData(this.contentStream.getBuffer(), 0, (int) this.contentStream.getLength());
        super.writeContent(pdfObjectWriter);
    }

    public RectangleF2 getBoundingBox() {
        return this.boundingBox;
    }

    public void setBoundingBox(RectangleF2 boundingBox) {
        // Copies the values into the held instance instead of keeping the argument, so
        // getBoundingBox keeps returning the same object.
        boundingBox.copyTo(this.boundingBox);
    }

    public Matrix2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Matrix2 matrix) {
        this.matrix = matrix;
    }

    public MemoryStream2 getContentStream() {
        return this.contentStream;
    }

    public void setContentStream(MemoryStream2 contentStream) {
        this.contentStream = contentStream;
    }
}
