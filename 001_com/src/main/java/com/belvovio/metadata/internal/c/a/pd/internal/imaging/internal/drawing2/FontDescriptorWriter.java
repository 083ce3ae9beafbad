/*
 * Writes a font's descriptor dictionary as a PDF object, then the embedded font program stream
 * and, for compressed documents, a CIDSet stream. The constructor picks the font-file stream from
 * the font subtype. write emits the descriptor first, which refers to the other two streams only
 * by reference, and then lets the font fill its font-file stream before that stream is written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

class FontDescriptorWriter extends PdfResource {
    private final PdfFont font;
    private FontFileStream fontFile;
    private CompressedStream cidSet;

    FontDescriptorWriter(DocumentContext document, PdfFont font) {
        super(document);
        this.font = font;
        // CID Type 0 fonts get a FontFile3 stream tagged CIDFontType0C and CID Type 2 fonts a
        // FontFile2 stream. Simple TrueType fonts embed no file, so fontFile stays null, and any
        // other subtype throws.
        switch (font.getFontType()) {
            case FontSubtype.CID_TYPE0_TOP_DICT:
            case FontSubtype.CID_TYPE0_OPENTYPE:
                this.fontFile = new FontFile3Stream(document, "/CIDFontType0C");
                break;
            case FontSubtype.CID_TYPE2:
                this.fontFile = new FontFile2Stream(document);
                break;
            case FontSubtype.SIMPLE_TRUETYPE:
                break;
            default:
                throw new InvalidOperationException("Unexpected font type.");
        }

        if (document.isCompressed()) {
            this.cidSet = new CompressedStream(document);
        }
    }

    @Override
    public void write(PdfWriter writer) {
        writeDescriptor(writer);
        if (this.fontFile != null) {
            font.prepare(this.fontFile.getStream());
            this.fontFile.write(writer);
        }

        // cidSet is created only when isCompressed was true at construction, so this check and the
        // one in writeDescriptor must agree with it.
        if (document.isCompressed()) {
            // Writes one byte with only its high-order bit set; in a CIDSet that bit stands for
            // CID 0.
            cidSet.writeByte((byte) 0b10000000);
            this.cidSet.write(writer);
        }
    }

    private void writeDescriptor(PdfWriter writer) {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeRawEntry("/Type", "/FontDescriptor");
        writer.writeRawEntry("/FontName", StringHelper.format("/{0}", new Object[]{font.getName()}));
        writer.writeEntry("/StemV", 80);
        writer.writeEntry("/Descent", font.getDescent());
        writer.writeEntry("/Ascent", font.getAscent());
        writer.writeEntry("/CapHeight", font.getCapHeight());
        writer.writeEntry("/Flags", font.getFlags());
        writer.writeEntry("/ItalicAngle", font.getItalicAngle());
        writer.writeEntry("/FontBBox", font.getBoundingBox());

        if (document.isCompressed()) {
            writer.writeRawEntry("/CIDSet", cidSet.getReference());
        }

        if (this.fontFile != null) {
            writer.writeRawEntry(fontFile.getKeyName(), this.fontFile.getReference());
        }

        writer.endDictionary();
        writer.writeEndObject();
    }
}
