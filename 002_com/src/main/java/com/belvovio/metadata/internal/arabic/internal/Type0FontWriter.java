/*
 * Writes a font as a PDF Type0 composite font. Its dictionary refers to one descendant CID font
 * and to a ToUnicode stream, and writeObjects emits those two objects after the base class's own
 * objects. All helpers are created in the constructor from the same font program taken from the
 * options.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class Type0FontWriter extends PdfFontWriter
{
    private CidFontWriter cidFont;
    private PdfStreamObject toUnicodeMap;
    private FontProgram fontProgram;
    private CidSystemInfo cidSystemInfo;

    public Type0FontWriter(PdfWriter pdfWriter, boolean renderToPath, boolean useCache, FontOptions options) throws Exception
    {
        super(pdfWriter, renderToPath, useCache, new FontEncoding(options.getFontProgram()), options);
    
        fontProgram = options.getFontProgram();
        cidSystemInfo = new CidSystemInfo(fontProgram);
        cidFont = new CidFontWriter(pdfWriter, this);
        toUnicodeMap = new PdfStreamObject(pdfWriter);
    }

    final void configure(WidthsBuilder fwb, int fontId)
    {
        // Advance widths are rescaled from the font's units per em to 1000 units, the scale of PDF
        // glyph space.
        fwb.setWidths(
            getFontProgram().getUnitsPerEm(),
            getFontProgram().getMetrics().getAdvanceWidths(),
            1000);
    }

    @Override 
    protected final void writeDictionary(PdfDictionaryWriter dictionary) throws Exception
    {
        dictionary.beginDictionary();
        dictionary.writeName("/Type", "/Font");
        dictionary.writeName("/Subtype", "/Type0");
        getEncoding().writeTo(dictionary);
        dictionary.writeEscapedName("/BaseFont", getBaseFontName());
        dictionary.writeKey("/DescendantFonts");
        dictionary.beginArray();
        // DescendantFonts is an array holding exactly one reference, to cidFont.
        dictionary.writeReference(cidFont);
        dictionary.endArray();
        dictionary.writeKeyReference("/ToUnicode", toUnicodeMap);
        dictionary.endDictionary();
    }

    @Override 
    protected final void writeObjects(PdfOutput output) throws Exception
    {
        super.writeObjects(output);
        cidFont.write(output);
        writeCMapInfo(output);
    }

    private void writeCMapInfo(PdfOutput output) throws Exception
    {
        // The CMap content is written into the stream before the stream itself is output, so these
        // two steps must stay in this order.
        cidSystemInfo.writeCMap(toUnicodeMap.getContent(), "Adobe-Identity-UCS");
        toUnicodeMap.write(output);
    }
    
    final FontProgram getFontProgram()
    {
        return fontProgram;
    }
    
}
