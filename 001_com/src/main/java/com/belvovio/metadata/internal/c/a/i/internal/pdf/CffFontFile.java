/*
 * Describes an embedded font program stored under the /FontFile3 key, adding only the /Subtype
 * entry that was passed to the constructor.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

class CffFontFile extends FontFileBase {
    
    private final String subtype;
    
    CffFontFile(PdfContext context, String subtype) {
        super(context);
        this.subtype = subtype;
    }
    
    @Override
    void writeDictionaryEntries(PdfWriter writer) {
        writer.writeEntry("/Subtype", subtype);
    }
    
    @Override
    String getFontFileKey() {
        return "/FontFile3";
    }
}
