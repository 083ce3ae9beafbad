/*
 * Embeds a TrueType font program as a /FontFile2 stream and records the program's byte length as a
 * separate indirect number object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts2;

import com.belvovio.metadata.internal.c.a.pd.internal.objects.IndirectNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;

public class FontFile2Stream extends FontFileStream {
    private IndirectNumber fontFile;

    public FontFile2Stream(PdfDocument document) {
        super(document);
    }

    @Override
    public void write(PdfObjectWriter writer) {
        // Created on each write; writeLength1 reads this field, so calling it before write would
        // find null, and the number object is written after the stream.
        fontFile = new IndirectNumber(getDocument());
        fontFile.setValue((int) getStream().getLength());

        super.write(writer);
        fontFile.write(writer);
    }

    @Override
    public void writeLength1(PdfObjectWriter writer) {
        writer.writeEntry("/Length1", fontFile.getReference());
    }

    @Override
    public String getStreamKey() {
        return "/FontFile2";
    }
}
