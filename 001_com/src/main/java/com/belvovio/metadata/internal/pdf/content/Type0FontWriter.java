/*
 * Emits a composite Type0 font built on an embedded font whose character map records each
 * character used. `encodeText` turns text into glyph indices and adds each character to that map
 * as it goes. `writeObject` must then write three things in order: the Type0 font dictionary, the
 * descendant CID font told how many characters were mapped, and a ToUnicode CMap built by
 * inverting the character map. `writeTo` writes the embedded font program itself. `buildWidths`
 * produces a widths array from the same map, so all of these outputs cover the same set of glyphs.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.rendering.engine.core.export.util.PdfFormat;
import com.belvovio.metadata.internal.rendering.engine.core.platform.runtime.NumberFormatter;
import com.belvovio.metadata.internal.rendering.engine.core.platform.runtime.StringBuilderHelper;
import com.belvovio.metadata.internal.rendering.engine.core.platform.runtime.StringUtils;
import com.belvovio.metadata.internal.rendering.engine.core.platform.runtime.io.Stream;

public class Type0FontWriter extends PdfFont {
    private final CidFontWriter descendantFont;
    private final ToUnicodeStream toUnicodeMap;
    private final EmbeddedFont glyphEncoding;

    public Type0FontWriter(PdfContext font, int objectNumber, FontSource source, int generation) throws Exception {
        super(font, objectNumber, source, generation);
        this.descendantFont = new CidFontWriter(font, this);
        this.toUnicodeMap = new ToUnicodeStream(font);
        // The second argument follows the full-embedding option. The third is true only when full
        // embedding is off and the embedding mode is 0.
        this.glyphEncoding = new EmbeddedFont(source, font.getOptions().isFullFontEmbedding(), !font.getOptions().isFullFontEmbedding() && (font.getOptions().getEmbeddingMode() == 0));
        // 'A' is mapped before any text is encoded, and the returned glyph index is discarded.
        this.glyphEncoding.mapChar('A');
    }

    public boolean encodeText(String text, IntList indices) throws Exception {
        boolean hasUnmappedSymbols = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Mapping also registers the character in the encoding's character map, which the
            // widths and CMap later read.
            int glyphIndex = this.glyphEncoding.mapChar(ch);
            // Index 0 is both added and flagged, while a negative index is only flagged. So for
            // "Ab" with 'b' mapped to -1, only the index for 'A' is added and the method returns
            // true.
            if (glyphIndex >= 0)
                indices.add(glyphIndex);
            if (glyphIndex <= 0)
                hasUnmappedSymbols = true;
        }
        return hasUnmappedSymbols;
    }

    @Override
    public void writeTo(Stream source) throws Exception {
        // Writes the font program with `false` as the second flag and the full-embedding option as
        // the third.
        this.glyphEncoding.save(source, false, context.getOptions().isFullFontEmbedding());
    }

    public String buildWidths(int filteredWidth) {
        java.lang.StringBuilder w = new java.lang.StringBuilder();
        w.append("[");

        for (int i = 0; i < this.glyphEncoding.getCharMap().size(); i++) {
            char ch = (char)(this.glyphEncoding.getCharMap().keyAt(i));
            int glyphIndex = (Integer)this.glyphEncoding.getCharMap().valueAt(i);
            int width = scaleWidth(sourceFont.getMetrics().getGlyph(ch).getAdvanceWidth());
            // Only glyphs whose width differs from `filteredWidth` are listed. For example, with
            // `filteredWidth` 500 and glyph 3 at width 600, the output gains "3[600]". Entries are
            // appended with no separator, giving a result such as "[3[600]7[250]]".
            if (width != filteredWidth) {
                w.append(PdfFormat.formatInt(glyphIndex));
                w.append("[");
                w.append(PdfFormat.formatInt(width));
                w.append("]");
            }
        }

        w.append("]");
        return StringBuilderHelper.build(w);
    }

    @Override
    public void writeObject(PdfWriter writer) throws Exception {
        this.writeFontDictionary(writer);
        // The descendant needs the character count before it writes, so this must come after all
        // text has been encoded.
        this.descendantFont.setCharCount(this.glyphEncoding.getCharMap().size());
        this.descendantFont.write(writer);
        this.writeCMap(writer);
    }

    @Override
    protected String getResourceName() {
        java.lang.StringBuilder resourceName = new java.lang.StringBuilder();
        resourceName.append("F");
        // The object number is padded to at least five digits. Object 42 gives "00042", which
        // becomes "FAAAEC".
        String objectNumberPart = NumberFormatter.format(super.getObjectNumber(), "00000");
        for(int i = 0; i < objectNumberPart.length(); i++) {
            // shifts each digit to a letter ('0' -> 'A')
            resourceName.append((char)(((char)objectNumberPart.charAt(i)) + 0x11));
        }

        return StringBuilderHelper.build(resourceName);
    }

    private void writeFontDictionary(PdfWriter writer) throws Exception {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", "/Type0");
        // Identity-H makes each two-byte code in the content equal to a glyph index, which is why
        // `encodeText` returns glyph indices.
        writer.writeEntry("/Encoding", "/Identity-H");
        writer.writeEntry("/BaseFont", StringUtils.format("/{0}", this.baseFont));
        // The descendant font is given as a one-element array holding its reference.
        writer.writeEntry("/DescendantFonts", StringUtils.format("[{0}]", this.descendantFont.getReference()));
        writer.writeEntry("/ToUnicode", this.toUnicodeMap.getReference());
        writer.endDictionary();
        writer.endObject();
    }

    private void writeCMap(PdfWriter writer) throws Exception {
        // The ToUnicode stream's lines are only buffered until the `write` call at the end, so all
        // of them must be queued first.
        this.toUnicodeMap.writeLine("/CIDInit /ProcSet findresource begin");
        this.toUnicodeMap.writeLine("11 dict begin");
        this.toUnicodeMap.writeLine("begincmap");
        this.toUnicodeMap.writeLine("/CIDSystemInfo");
        this.toUnicodeMap.writeLine("<< /Registry (Adobe)");
        this.toUnicodeMap.writeLine("/Ordering (UCS)");
        this.toUnicodeMap.writeLine("/Supplement 0");
        this.toUnicodeMap.writeLine(">> def");
        this.toUnicodeMap.writeLine("/CMapName /Adobe-Identity-UCS def");
        this.toUnicodeMap.writeLine("/CMapType 2 def");
        this.toUnicodeMap.writeLine("1 begincodespacerange");
        // Declares two-byte codes across the full 0000–FFFF range, matching the Identity-H
        // encoding.
        this.toUnicodeMap.writeLine("<0000><FFFF>");
        this.toUnicodeMap.writeLine("endcodespacerange");

        this.writeCharMappings();

        this.toUnicodeMap.writeLine("endcmap");
        this.toUnicodeMap.writeLine("CMapName currentdict /CMap defineresource pop");
        this.toUnicodeMap.writeLine("end");
        this.toUnicodeMap.writeLine("end");
        this.toUnicodeMap.write(writer);
    }

    private void writeCharMappings() throws Exception {
        IntObjectMap charMap = buildCharMap();
        this.toUnicodeMap.writeLine("{0} beginbfchar", PdfFormat.formatInt(charMap.size()));
        for (int i = 0; i < charMap.size(); i++) {
            int first = charMap.keyAt(i);
            int second = (Integer)charMap.valueAt(i);
            // Each line maps a glyph index to the character it was encoded from, both written in
            // hex.
            this.toUnicodeMap.writeLine("<{0}><{1}>", PdfFormat.formatHex(first), PdfFormat.formatHex(second));
        }

        this.toUnicodeMap.writeLine("endbfchar");
    }

    private IntObjectMap buildCharMap() {
        IntObjectMap charMap = new IntObjectMap();
        for (int i = 0; i < this.glyphEncoding.getCharMap().size(); i++) {
            int charCode = this.glyphEncoding.getCharMap().keyAt(i);
            int glyph = (Integer)this.glyphEncoding.getCharMap().valueAt(i);
            // Inverts the encoding map from character-to-glyph into glyph-to-character, as the
            // ToUnicode map needs.
            charMap.put(glyph, charCode);
        }

        return charMap;
    }
}
