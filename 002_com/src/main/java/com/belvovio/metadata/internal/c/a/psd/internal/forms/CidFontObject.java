/*
 * Writes the descendant CID font dictionary for a font, then its font descriptor as a separate
 * object. Glyphs map by identity and the default width is 1000, with per-glyph widths taken from
 * the font. The character collection is declared as Adobe Identity with supplement 0, and the
 * subtype follows the font type.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

class CidFontObject extends PdfObject {

    private final CidFont font;
    private final FontDescriptor descriptor;


    CidFontObject(PdfContext context, CidFont font) {
        super(context);
        this.font = font;
        this.descriptor = new FontDescriptor(context, font);
    }


    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(getObjectId());
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", getSubtype());
        writer.writeEntry("/BaseFont", StringFormatter.format("/{0}", new Object[]{font.getName()}));
        writer.writeEntry("/CIDToGIDMap", "/Identity");
        writer.writeEntry("/FontDescriptor", descriptor.getReference());
        // Passed to getWidths as well as written as /DW, so the width array and the default agree.
        int defaultWidth = 1000;
        writer.writeIntEntry("/DW", defaultWidth);
        writer.writeEntry("/W", font.getWidths(defaultWidth));
        writer.writeString("/CIDSystemInfo ");
        writer.beginDictionary();
        writer.writeStringEntry("/Ordering", "Identity", true);
        writer.writeStringEntry("/Registry", "Adobe", true);
        writer.writeIntEntry("/Supplement", 0);
        writer.endDictionary();
        writer.endDictionary();
        writer.endObject();

        descriptor.write(writer);
    }


    private String getSubtype() {
        // Types 0 and 1 both give the Type 0 subtype, 2 gives Type 2, and any other value throws.
        switch (font.getFontType()) {
            case 0:
            case 1:
                return "/CIDFontType0";

            case 2:
                return "/CIDFontType2";

            default:
                throw new ArgumentException3("Unexpected font type.");
        }
    }
}
