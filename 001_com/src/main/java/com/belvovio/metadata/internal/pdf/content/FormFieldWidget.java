/*
 * Writes a form field as a PDF widget annotation object holding its page reference, field type,
 * print flag, page-space rectangle, optional field flags and name. Subclasses supply the field
 * type code, their own dictionary entries, and data written after the object is closed.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.render.engine.core.runtime.system.drawing.FloatBounds;

public abstract class FormFieldWidget extends PdfObject {

    private String fieldName;
    private boolean hidden;
    private FloatBounds rect;
    protected PageWriter page;
    private int flags;

    @Override
    public void writeTo(PdfWriter output) throws Exception {
        output.beginObject(getObjectId());
        output.writeHeader(this);
        output.beginDictionary();
        output.writeEntry("/Type", "/Annot");
        output.writeEntry("/Subtype", "/Widget");
        output.writeEntry("/P", page.getReference());
        output.writeEntry("/FT", EmfMetafile.toPdfName(getFieldType()));
        // annotation flag 4: print
        output.writeInt("/F", 4);
        // The top is turned into page coordinates by subtracting it from the page height, so on a
        // 792-high page a top of 100 becomes 692.
        output.writeRect("/Rect", new FloatBounds(rect.getLeft(), (page.getHeight() - rect.getTop()), rect.getRight(), rect.getBottom()));
        // The visibility bit is ORed into the stored flags and stays set on later writes. A hidden
        // field with no other bits set gets no /Ff entry.
        flags |= getFlagBits();
        if (hasFieldFlags()) {
            output.writeInt("/Ff", flags);
        }

        output.writeString("/T", fieldName);
        this.writeFieldData(output);
        output.endDictionary();
        output.endObject();
        this.writeExtraData(output);
    }

    protected abstract int getFieldType();

    protected int getFlagBits() {
        return hidden ? 0 : 1;
    }

    protected abstract void writeFieldData(PdfWriter output) throws Exception;

    protected abstract void writeExtraData(PdfWriter output) throws Exception;


    private boolean hasFieldFlags() {
        return flags != 0;
    }
}
