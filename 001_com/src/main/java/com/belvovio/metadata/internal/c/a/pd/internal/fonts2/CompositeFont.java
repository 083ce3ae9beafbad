/*
 * Builds a PDF Type0 (composite) font whose single descendant font is an ItemDictionary, using
 * Identity-H so that each shown character becomes a two-byte glyph code taken from a GlyphEncoder.
 * Text is passed through collectGlyphCodes or writeWidthEntries, which run each character through
 * the shared encoder. write later reads that same encoder's character-to-code mapping to build the
 * ToUnicode CMap, and buildWidthArray reads it for widths. The CMap therefore reflects the mapping
 * as it stands when write runs, so text should be encoded before then.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts2;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.GlyphEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.GlyphInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.util.BitFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.util.SortedIntMap;

public class CompositeFont extends PdfFont {
    /**
     * Descendant font dictionary; the Type0 dictionary refers to it by reference inside a
     * one-element /DescendantFonts array.
     */
    private final ItemDictionary descendantFont;
    /**
     * ToUnicode CMap stream; its text is added only in writeToUnicodeCMap, so it stays empty until
     * write runs.
     */
    private final ContentStream toUnicodeCMap;
    /**
     * Shared by both encoding methods and by the width and CMap builders, so all of them see the
     * same character-to-code mapping.
     */
    private final GlyphEncoder encoder;

    public CompositeFont(PdfDocument document, int flags, FontMetrics metrics, int fontType, int encoder) {
        super(document, flags, metrics, fontType);

        descendantFont = new ItemDictionary(document, this);
        toUnicodeCMap = new ContentStream(document);

        // The superclass constructor built baseFontName while subset still held its default false,
        // so the name is rebuilt here once the subset bit from the encoder flags is known.
        setSubset(BitFlags.isSet(encoder, 4));
        baseFontName = buildBaseFontName();

        // The third argument is true only for a non-subset font when the document options mode is
        // 0.
        this.encoder = new GlyphEncoder(metrics, isSubset(), !isSubset() && document.getOptions().getMode() == 0);
        // Passes 'A' through the encoder before any caller text is encoded.
        this.encoder.encode('A');
    }

    /**
     * Writes the code of each character through the writer and reports whether any character
     * failed. A code of 0 is both written and counted as a failure, while a negative code is
     * skipped; e.g. "AB" where B encodes to -1 writes only A's code and returns true.
     */
    public boolean collectGlyphCodes(String text, ContentStreamWriter writer) {
        boolean hasUnsupportedChars = false;

        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);

            int glyphCode = encoder.encode(c);
            if (glyphCode >= 0) {
                writer.writeCode(glyphCode);
            }
            if (glyphCode <= 0) {
                hasUnsupportedChars = true;
            }
        }

        return hasUnsupportedChars;
    }

    /**
     * Writes each encodable character as "(code)" followed, when deltas is given, by its adjusted
     * width; deltas is indexed by character position and needs at least text.length() entries.
     * Integer.MIN_VALUE writes 0, otherwise the advance minus the delta is scaled, e.g. advance
     * 1200, delta 200 at 2048 units per em gives 1000 * 1000 / 2048 = 488. Failures are reported
     * as in collectGlyphCodes.
     */
    public boolean writeWidthEntries(String text, int[] deltas, ContentStream stream) {
        boolean hasUnsupportedChars = false;

        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);

            int glyphCode = encoder.encode(c);
            if (glyphCode >= 0) {
                stream.writeText("(");
                stream.writeInt(glyphCode);
                stream.writeEscaped(")");
                if (deltas != null) {
                    GlyphInfo entry = metrics.getGlyphTable().getGlyph(c);
                    stream.writeEscaped(deltas[i] == Integer.MIN_VALUE ? "0" : Integer.toString(scaleToGlyphUnits(entry.getAdvanceWidth() - deltas[i])));
                }
            }
            if (glyphCode <= 0) {
                hasUnsupportedChars = true;
            }
        }

        return hasUnsupportedChars;
    }

    @Override
    public void writeStream(Stream stream) {
        // Delegates to the encoder's save, passing this font's subset flag.
        encoder.save(stream, false, isSubset());
    }

    /**
     * Lists only glyphs whose scaled width differs from avgWidth, as "gid[width]" pairs; e.g. gid
     * 3 at width 600 and gid 5 at 500 with avgWidth 500 give "[3[600]]". An empty mapping, or one
     * where every width equals avgWidth, gives "[]".
     */
    public String buildWidthArray(int avgWidth) {
        TextBuilder builder = new TextBuilder();
        builder.append("[");

        for (int i = 0; i < encoder.getMapping().size(); ++i) {
            char c = (char) ((int) encoder.getMapping().getKeys().get_Item(i));
            int gid = (int) encoder.getMapping().getValues().get_Item(i);

            int width = scaleToGlyphUnits(metrics.getGlyphTable().getGlyph(c).getAdvanceWidth());
            if (width != avgWidth) {
                builder.append(ValueFormatter.formatInt32Default(gid));
                builder.append("[");
                builder.append(ValueFormatter.formatInt32Default(width));
                builder.append("]");
            }
        }

        builder.append("]");
        return builder.toString();
    }

    @Override
    public void write(PdfObjectWriter writer) {
        // The Type0 dictionary is written first and carries references to the descendant font and
        // the CMap, which are then written as their own objects.
        writeFontDictionary(writer);

        descendantFont.write(writer);
        writeToUnicodeCMap(writer);
    }

    @Override
    protected String generateResourceName() {
        TextBuilder builder = new TextBuilder();
        builder.append("F");
        // Zero-pads the object number to at least five digits; e.g. object 42 gives "00042", which
        // the loop turns into "AAAEC", so the name is "FAAAEC".
        String value = StringHelper.format("{0:D5}", new Object[]{Integer.valueOf(super.getObjectNumber())});
        // Maps the digits '0'..'9' to the letters 'A'..'J'
        int letterOffset = 17;
        for (int i = 0; i < value.length(); ++i) {
            builder.append((char) (value.charAt(i) + letterOffset));
        }

        return builder.toString();
    }

    private void writeFontDictionary(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", "/Type0");
        // Identity-H makes each two-byte code in the content stream the CID itself, matching the
        // two-byte codespace declared in the ToUnicode CMap.
        writer.writeEntry("/Encoding", "/Identity-H");
        writer.writeEntry("/BaseFont", StringHelper.format("/{0}", new Object[]{baseFontName}));
        writer.writeEntry("/DescendantFonts", StringHelper.format("[{0}]", new Object[]{descendantFont.getReference()}));

        writer.writeEntry("/ToUnicode", toUnicodeCMap.getReference());
        writer.endDictionary();
        writer.endObject();
    }

    private void writeToUnicodeCMap(PdfObjectWriter writer) {
        toUnicodeCMap.writeLine("/CIDInit /ProcSet findresource begin");
        toUnicodeCMap.writeLine("11 dict begin");
        toUnicodeCMap.writeLine("begincmap");
        toUnicodeCMap.writeLine("/CIDSystemInfo");
        toUnicodeCMap.writeLine("<< /Registry (Adobe)");
        toUnicodeCMap.writeLine("/Ordering (UCS)");
        toUnicodeCMap.writeLine("/Supplement 0");
        toUnicodeCMap.writeLine(">> def");
        toUnicodeCMap.writeLine("/CMapName /Adobe-Identity-UCS def");
        toUnicodeCMap.writeLine("/CMapType 2 def");

        toUnicodeCMap.writeLine("1 begincodespacerange");
        // Two-byte codespace, matching the Identity-H codes and the four-hex-digit codes written
        // in the bfchar entries.
        toUnicodeCMap.writeLine("<0000><FFFF>");
        toUnicodeCMap.writeLine("endcodespacerange");

        writeBfCharEntries();

        toUnicodeCMap.writeLine("endcmap");
        toUnicodeCMap.writeLine("CMapName currentdict /CMap defineresource pop");
        toUnicodeCMap.writeLine("end");
        toUnicodeCMap.writeLine("end");

        // The CMap text is fully assembled before the stream object is written.
        toUnicodeCMap.write(writer);
    }

    /**
     * Writes one bfchar block whose count equals the map size, each line pairing a glyph code with
     * its character as four uppercase hex digits; e.g. code 36 for 'A' gives "<0024><0041>".
     */
    private void writeBfCharEntries() {
        SortedIntMap unicodeMap = buildUnicodeMap();

        toUnicodeCMap.writeFormattedLine("{0} beginbfchar", ValueFormatter.formatInt32Default(unicodeMap.getCount()));

        for (int i = 0; i < unicodeMap.getCount(); ++i) {
            int glyphCode = unicodeMap.getKey(i);
            int ch = (Integer) unicodeMap.getValueAt(i);

            toUnicodeCMap.writeFormattedLine("<{0}><{1}>", ValueFormatter.formatHexUpper4(glyphCode), ValueFormatter.formatHexUpper4(ch));
        }

        toUnicodeCMap.writeLine("endbfchar");
    }

    /**
     * Inverts the encoder mapping from character-to-code into code-to-character, the direction a
     * ToUnicode CMap needs.
     */
    private SortedIntMap buildUnicodeMap() {
        SortedIntMap unicodeMap = new SortedIntMap();

        for (int i = 0; i < encoder.getMapping().size(); ++i) {
            int ch = (int) encoder.getMapping().getKeys().get_Item(i);
            int glyphCode = (int) encoder.getMapping().getValues().get_Item(i);

            unicodeMap.add(glyphCode, Integer.valueOf(ch));
        }

        return unicodeMap;
    }
}
