/*
 * Describes a form XObject whose dictionary carries the fixed type entries, its bounding box, an
 * optional matrix and the context's resource catalog. Its body comes from a separate memory
 * stream, so setContentStream must be called before writeTo, which hands the stream's bytes to the
 * base class as content just before writing.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.RectangleD;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.graphics.Matrix;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.MemoryStream2;

class FormXObject extends XObjectBase {
    /**
     * Starts from RectangleD.EMPTY.cloneRect(); getBbox returns this same instance, so callers can
     * change the box that gets written.
     */
    private final RectangleD bbox = RectangleD.EMPTY.cloneRect();
    private Matrix matrix;
    private MemoryStream2 contentStream;

    public FormXObject(PdfContext context) {
        super(context);
    }
    
    @Override
    void writeDictionaryEntries(PdfWriter writer) {
        super.writeDictionaryEntries(writer);
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Form");
        writer.writeIntEntry("/FormType", 1);
        writer.writeRectangleEntry("/BBox", bbox);

        if (matrix != null) {
            writer.writeMatrixEntry("/Matrix", matrix);
        }

        context.getResourceCatalog().writeAs(writer, "/Resources");
    }

    @Override
    public void writeTo(PdfWriter writer) {
        // getLength() bounds how many bytes of the buffer become content.
        setContent(contentStream.getBuffer(), 0, (int) contentStream.getLength());
        super.writeTo(writer);
    }

    RectangleD getBbox() {
        return bbox;
    }

    void mergeBbox(RectangleD mergeBbox) {
        mergeBbox.unionWith(bbox);
    }

    MemoryStream2 getContentStream() {
        return contentStream;
    }

    void setContentStream(MemoryStream2 value) {
        contentStream = value;
    }
}
