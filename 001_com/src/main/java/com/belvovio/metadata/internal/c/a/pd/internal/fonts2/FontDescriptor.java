/*
 * Writes a PDF font descriptor for a PdfFont and, depending on the font type and document, an
 * embedded font file stream and a PDF/A CIDSet stream. The constructor picks the font file stream
 * from the font type. write emits the descriptor dictionary, has the font fill the font file
 * stream, and then writes the extra streams as separate objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfResourceObject;

public class FontDescriptor extends PdfResourceObject {
    private PdfFont font;
    private FontFileStream fontFile;
    private ContentStream cidSet;

    /**
     * CID Type0 types get a FontFile3 stream with subtype /CIDFontType0C, CID Type2 gets a
     * FontFile2 stream, simple TrueType gets none, and any other value throws.
     */
    public FontDescriptor(PdfDocument document, PdfFont font) {
        super(document);
        this.font = font;

        switch (font.getFontType()) {
            case FontType.CID_FONT_TYPE0_TOP_DICT:
            case FontType.CID_FONT_TYPE0_OPEN_TYPE:
                fontFile = new FontFile3Stream(document, "/CIDFontType0C");
                break;

            case FontType.CID_FONT_TYPE2:
                fontFile = new FontFile2Stream(document);
                break;

            case FontType.SIMPLE_TRUE_TYPE:
                break;

            default:
                throw new InvalidOperationException("Unexpected font type.");
        }

        // cidSet exists only for PDF/A documents; write and writeDescriptor test the same
        // condition again, so it must give the same answer for the life of the document.
        if (document.isPdfACompliant()) {
            cidSet = new ContentStream(document);
        }
    }

    @Override
    public void write(PdfObjectWriter writer) {
        writeDescriptor(writer);

        if (fontFile != null) {
            // The font writes its program into the stream before the stream object itself is
            // written.
            font.writeStream(fontFile.getStream());
            fontFile.write(writer);
        }

        if (document.isPdfACompliant()) {
            // The CIDSet content is added only here, after the descriptor dictionary has already
            // referenced it.
            cidSet.writeByte((byte) 128);
            cidSet.write(writer);
        }
    }

    private void writeDescriptor(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/FontDescriptor");
        writer.writeEntry("/FontName", StringHelper.format("/{0}", new Object[]{font.getBaseFontName()}));
        // /StemV is a fixed 80 rather than a value taken from the font metrics.
        writer.writeValue("/StemV", 80);
        writer.writeValue("/Descent", font.getDescent());
        writer.writeValue("/Ascent", font.getAscent());
        writer.writeValue("/CapHeight", font.getCapHeight());
        writer.writeValue("/Flags", font.getFlags());
        writer.writeValue("/ItalicAngle", font.getItalicAngle());
        writer.writeValue("/FontBBox", font.getFontBBox().toPdfArray());

        if (document.isPdfACompliant()) {
            writer.writeEntry("/CIDSet", cidSet.getReference());
        }
        if (fontFile != null) {
            writer.writeEntry(fontFile.getStreamKey(), fontFile.getReference());
        }

        writer.endDictionary();
        writer.endObject();
    }
}
