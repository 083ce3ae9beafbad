/*
 * Signature form-field widget annotation placed at a rectangle on one page that owns its
 * SignatureDictionary. Writing emits the annotation object, whose /V refers to that dictionary,
 * and then writes the dictionary itself. /P refers to the page.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;

class SignatureWidgetAnnotation extends PdfResource implements PdfAnnotation {
    private final SignatureDictionary dictionary;    
    /**
     * Starts from a copy of EMPTY so that copyTo in the constructor fills a private instance, not
     * the shared constant.
     */
    private final RectangleF2 rect = RectangleF2.EMPTY.copy();
    private final PdfPage page;

    SignatureWidgetAnnotation(DocumentContext document, RectangleF2 rect, PdfPage page) {
        super(document);

        rect.copyTo(this.rect);
        this.dictionary = new SignatureDictionary(document);
        this.page = page;
    }

    SignatureDictionary getDictionary() {
        return this.dictionary;
    }

    @Override
    public void writeTo(PdfWriter writer, ConverterMap referenceMapping, ConverterMap resourceMapping) {
        // The mapping arguments are ignored; output matches write(PdfWriter).
        write(writer);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObject(this.getResourceEntry());
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Widget");
        writer.writeEntry("/FT", "/Sig");
        writer.writeEntry("/DR", "<<>>");
        // 132 is the sum of the flag bit values 128 and 4.
        writer.writeEntry("/F", 132);
        writer.writeEntry("/Rect", this.rect.copy());
        writer.writeEntry("/V", this.dictionary.getReference());
        writer.writeEntry("/P", page.getReference());
        // Every instance uses the same field name.
        writer.writeStringEntry("/T", "ExampleDigitalSignature");
        writer.endDictionary();
        writer.writeEndObject();
        // Written after the annotation closes so the /V reference points to an object that follows
        // it.
        this.dictionary.write(writer);
    }
}
