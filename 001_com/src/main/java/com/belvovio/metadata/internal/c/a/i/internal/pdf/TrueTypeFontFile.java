/*
 * Describes an embedded TrueType font program under /FontFile2 and writes a separate length object
 * for /Length1, whose value is the stream length taken when writeTo starts.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

class TrueTypeFontFile extends FontFileBase {
    
    private LengthObject fontFileStream;
    
    TrueTypeFontFile(PdfContext context) {
        super(context);
    }
    
    @Override
    public void writeTo(PdfWriter writer) {
        // Created before the base write, since writeDictionaryEntries reads its reference and
        // would otherwise find null.
        fontFileStream = new LengthObject(getContext());
        fontFileStream.setValue((int) getStream().getLength());
        super.writeTo(writer);
        fontFileStream.writeTo(writer);
    }
    
    @Override
    void writeDictionaryEntries(PdfWriter writer) {
        writer.writeEntry("/Length1", fontFileStream.getReference());
    }
    
    @Override
    String getFontFileKey() {
        return "/FontFile2";
    }
}
