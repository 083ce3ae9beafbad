/*
 * Builds a PDF Form XObject: a stream whose bytes come from an in-memory content buffer, and whose
 * dictionary carries the bounding box, an optional transform matrix and the document's shared
 * resources.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

class FormXObject extends StreamObject {

    private final RectangleF2 bbox = RectangleF2.Empty.copy();
    private Matrix2 matrix;
    private MemoryStream2 content;

    public FormXObject(DocumentContext document) {
        super(document);
    }

    @Override
    void writeDictionary(PdfWriter writer) {
        super.writeDictionary(writer);
        writer.writeRawEntry("/Type", "/XObject");
        writer.writeRawEntry("/Subtype", "/Form");
        writer.writeEntry("/FormType", 1);
        writer.writeEntry("/BBox", this.bbox);
        // /Matrix is left out of the dictionary when no matrix has been set.
        if (this.matrix != null) {
            writer.writeEntry("/Matrix", this.matrix);
        }

        this.document.getResources().writeTo(writer, "/Resources");
    }

    @Override
    public void write(PdfWriter writer) {
        // Copies the content bytes into the stream before the base class writes it. content must
        // be set by this point, and only the first getLength bytes of its buffer are taken.
        this.write(content.getBuffer(), 0, (int) content.getLength());
        super.write(writer);
    }

    RectangleF2 getBBox() {
        return bbox;
    }

    void unionBBox(RectangleF2 bounds) {
        bounds.copyTo(this.bbox);
    }

    Matrix2 getMatrix() {
        return this.matrix;
    }

    void setMatrix(Matrix2 value) {
        this.matrix = value;
    }

    MemoryStream2 getContent() {
        return this.content;
    }

    void setContent(MemoryStream2 value) {
        this.content = value;
    }
}
