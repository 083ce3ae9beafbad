/*
 * Writes a font as a CIDFont dictionary, with identity CID-to-glyph mapping, a default width of
 * 1000, widths built by the font and an Adobe/Identity/0 CIDSystemInfo, then writes its font
 * descriptor as the next indirect object. The descriptor is made in the constructor so that its
 * reference exists before the descriptor itself is written.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.InvalidOperationException;

class CidFontObject extends PdfObject {
    private final Type0Font font;
    private final FontDescriptorObject fontDescriptor;

    CidFontObject(PdfContext context, Type0Font font) {
        super(context);
        this.font = font;
        this.fontDescriptor = new FontDescriptorObject(context, font);
    }

    /**
     * Writes the cid-encoded font object and the associated font descriptor.
     * @param writer The PDF writer.
     */
    @Override
    public void writeTo(PdfWriter writer) {
        // This is set before beginObject so that this object's strings use its own encryption, or
        // none when encryption is off.
        writer.setEncryption(getEncryptionInfo());
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeNameEntry("/Type", "/Font");
        writer.writeNameEntry("/Subtype", getSubtype());
        writer.writeNameEntry("/BaseFont", com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat.format("/{0}", new Object[]{font.getFontName()}));
        writer.writeNameEntry("/CIDToGIDMap", "/Identity");
        writer.writeNameEntry("/FontDescriptor", fontDescriptor.getReference());

        writer.writeIntEntry("/DW", 1000);
        writer.writeNameEntry("/W", font.buildWidths(1000));

        writer.write("/CIDSystemInfo ");
        writer.beginDictionary();
        writer.writeStringEntry("/Ordering", "Identity", true);
        writer.writeStringEntry("/Registry", "Adobe", true);
        writer.writeIntEntry("/Supplement", 0);
        writer.endDictionary();

        writer.endDictionary();

        writer.endObject();

        // The descriptor is written after endObject because indirect objects cannot nest.
        fontDescriptor.writeTo(writer);
    }

    private String getSubtype() {
        // Font types 0 and 1 give /CIDFontType0 and type 2 gives /CIDFontType2; any other value
        // throws.
        switch (font.getFontType()) {
            case 0:
            case 1:
                return "/CIDFontType0";
            case 2:
                return "/CIDFontType2";
            default:
                throw new InvalidOperationException("Unexpected font type.");
        }
    }
}
