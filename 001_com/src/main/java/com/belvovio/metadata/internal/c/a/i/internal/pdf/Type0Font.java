/*
 * Builds a composite Type0 font with Identity-H encoding, whose glyph codes come from a
 * GlyphEncoder over the typeface. encodeText fills the encoder's character map as text is drawn.
 * On output, writeTo emits the font dictionary, then the descendant CID font, then a ToUnicode
 * CMap built from that same map, so text encoded after writeTo gets no Unicode mapping.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.fonts.GlyphEncoder;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fonts.Typeface;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.runtime.CastHelper;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.text.NumberFormatter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.CollectionUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.SortedIntMap;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.Stream2;

public class Type0Font extends FontBase {
   
    private final CidFontObject descendantFont;
    private final ContentStream toUnicodeStream;
    private final GlyphEncoder glyphEncoder;
    
    public Type0Font(PdfContext context, int embeddedFontObjectIndex, Typeface typeface, int additionalFlags, int maximumCharCode) {
        super(context, embeddedFontObjectIndex, typeface, additionalFlags);
        descendantFont = new CidFontObject(context, this);
        toUnicodeStream = new ContentStream(context);
        // Subset mode comes from flag 4 of maximumCharCode and is set before the encoder is built,
        // since the encoder is given isSubset().
        setSubset(CollectionUtils.hasFlag(maximumCharCode, 4));
        baseFontName = buildBaseFontName();
        // The third encoder argument is true only for a non-subset font when the context's
        // embedding mode is 0.
        glyphEncoder = new GlyphEncoder(typeface, isSubset(), !isSubset() && context.getSettings().getFontEmbeddingMode() == 0);
        // always include 'A' in the encoded glyph set
        glyphEncoder.encodeChar('A');
    }
    
    boolean encodeText(String text, PdfNumbers result) {
        boolean missingGlyphs = false;
        for (int i = 0; i < text.length(); i++) {
            char charCode = text.charAt(i);
            // Example: for "AB", if 'A' encodes to 36 and 'B' to 0, result gets 36 and 0 and true
            // is returned; a negative code is flagged but not added, and empty text returns false.
            int glyphCode = glyphEncoder.encodeChar(charCode);
            if (glyphCode >= 0) {
                result.add(glyphCode);
            }
            if (glyphCode <= 0) {
                missingGlyphs = true;
            }
        }
        
        return missingGlyphs;
    }
    
    @Override
    public void writeStream(Stream2 output) {
        glyphEncoder.writeFontProgram(output, false, isSubset());
    }
    
    String buildWidths(int defaultWidth) {
        TextBuilder builder = new TextBuilder();
        builder.appendString("[");
        for (int i = 0; i < glyphEncoder.getCharMap().size(); i++) {
            char ch = (char) glyphEncoder.getCharMap().getKey(i);
            
            int charCode = CastHelper.castTo(glyphEncoder.getCharMap().getValue(i), int.class);
            // The map key is the character and the value is the code used in the content stream;
            // the width is looked up by character, then scaled.
            int width = scaleWidth(fontData.getGlyphTable().getGlyph(ch).getAdvanceWidth());
            // Only widths that differ from the default are listed. Example: defaultWidth 500 with
            // code 3 at 600 and code 4 at 500 gives [3[600]]; an empty map gives [].
            if (width != defaultWidth) {
                builder.appendString(NumberFormatter.formatInt(charCode));
                builder.appendString("[");
                builder.appendString(NumberFormatter.formatInt(width));
                builder.appendString("]");
            }
        }
        builder.appendString("]");
        return builder.toString();
    }
    
    @Override
    public void writeTo(PdfWriter writer) {
        // The font dictionary refers to the descendant font and the ToUnicode stream by reference,
        // so both can be written after it.
        writeFontDictionary(writer);
        descendantFont.writeTo(writer);
        writeToUnicode(writer);
    }
    
    @Override
    protected String generateResourceName() {
        TextBuilder sb = new TextBuilder();
        sb.appendString("F");

        // Example: object number 42 formats as 00042, which becomes AAAEC, giving the resource
        // name FAAAEC.
        String num = StringConcat.format("{0:D5}", new Object[]{super.getObjectNumber()});
        for (int i = 0; i < num.length(); i++) {
            // shift digits '0'-'9' to letters 'A'-'J'
            sb.appendChar((char) (num.charAt(i) + 17)); 
        }

        return sb.toString(); 
    }

    private void writeFontDictionary(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", "/Type0");
        // Identity-H makes each two-byte code in the content stream the CID directly, so the codes
        // from encodeText select glyphs without another mapping.
        writer.writeEntry("/Encoding", "/Identity-H");
        writer.writeEntry("/BaseFont", StringConcat.format("/{0}", new Object[]{baseFontName}));
        writer.writeEntry("/DescendantFonts", StringConcat.format("[{0}]", new Object[]{descendantFont.getReference()}));
        writer.writeEntry("/ToUnicode", toUnicodeStream.getReference());
        writer.endDictionary();
        writer.endObject();
    }
    
    private void writeToUnicode(PdfWriter writer) {
        toUnicodeStream.writeOperator("/CIDInit /ProcSet findresource begin");
        toUnicodeStream.writeOperator("11 dict begin");
        toUnicodeStream.writeOperator("begincmap");
        toUnicodeStream.writeOperator("/CIDSystemInfo");
        toUnicodeStream.writeOperator("<< /Registry (Adobe)");
        toUnicodeStream.writeOperator("/Ordering (UCS)");
        toUnicodeStream.writeOperator("/Supplement 0");
        toUnicodeStream.writeOperator(">> def");
        toUnicodeStream.writeOperator("/CMapName /Adobe-Identity-UCS def");
        toUnicodeStream.writeOperator("/CMapType 2 def");
        toUnicodeStream.writeOperator("1 begincodespacerange");
        // One two-byte code space that covers every Identity-H code.
        toUnicodeStream.writeOperator("<0000><FFFF>");
        toUnicodeStream.writeOperator("endcodespacerange");
        writeBfChars();
        toUnicodeStream.writeOperator("endcmap");
        toUnicodeStream.writeOperator("CMapName currentdict /CMap defineresource pop");
        toUnicodeStream.writeOperator("end");
        toUnicodeStream.writeOperator("end");
        toUnicodeStream.writeTo(writer);
    }
    
    private void writeBfChars() {
        SortedIntMap charMap = collectCharMap();
        // The entry count comes first, then one pair per glyph code, mapping the glyph code in hex
        // to its character code in hex.
        toUnicodeStream.writeOperatorPair("{0} beginbfchar", NumberFormatter.formatInt(charMap.size()));
        for (int i = 0; i < charMap.size(); i++) {
            int glyphCode = charMap.getKey(i);
            int ch = CastHelper.castTo(charMap.getValue(i), int.class);
            toUnicodeStream.writeOperatorTriple("<{0}><{1}>", NumberFormatter.formatHex(glyphCode), NumberFormatter.formatHex(ch));
        }
        toUnicodeStream.writeOperator("endbfchar");
    }
    
    private SortedIntMap collectCharMap() {
        // Inverts the encoder map from character to glyph code into glyph code to character, so
        // the CMap lists codes in glyph order. Example: 'A' encoded as 36 becomes the entry 36 to
        // 65.
        SortedIntMap charMap = new SortedIntMap();
        for (int i = 0; i < glyphEncoder.getCharMap().size(); i++) {
            int charCode = glyphEncoder.getCharMap().getKey(i);
            charMap.add(CastHelper.castTo(glyphEncoder.getCharMap().getValue(i), int.class), charCode);
        }
        return charMap;
    }
}
