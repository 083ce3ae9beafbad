/*
 * Builds an SVG font document from a TrueType font program and returns it as text. The constructor
 * creates the document with a doctype, an svg root, a metadata note and an empty defs element, and
 * keeps defs as shared state. writeFontElement must be called first, because it creates the font
 * element under defs and stores it in fontElement. writeFontFace, writeMissingGlyph and
 * writeGlyphs then append to that element. toSvg serializes whatever has been appended at the time
 * it is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntegerComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ShortFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StringWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XamlElement;

class SvgFontWriter {
    private TrueTypeFontProgram font;
    private PdfReader xmlDoc;
    private XamlElement defsElement;
    private XamlElement fontElement;

    public SvgFontWriter(TrueTypeFontProgram font) {
        this.font = font;
        this.xmlDoc = this.createDocument();
    }

    /**
     * Saves the document into an in-memory writer and returns its text; the finally block disposes
     * the writer even when save throws.
     */
    public String toSvg() {
        StringWriter2 stringWriter = new StringWriter2();
        try {
            xmlDoc.save(stringWriter);
            return stringWriter.toString();
        } finally {
            if (stringWriter != null) {
                stringWriter.dispose();
            }
        }
    }

    /**
     * Runs from the constructor, so xmlDoc and defsElement exist before any write method. The
     * metadata text carries the current timestamp, so two runs on the same font give different
     * output.
     */
    private PdfReader createDocument() {
        PdfReader document = new PdfReader();
        document.appendChild(document.createDoctype("svg", "-//W3C//DTD SVG 1.1//EN", "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd",
                (String) null));

        XamlElement rootElement = document.createElement("svg", "http://www.w3.org/2000/svg");
        rootElement.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
        rootElement.setAttribute("version", "1.1");

        XamlElement metadata = document.createElement("metadata", null);
        metadata.addEmptyAttribute("xmlns");
        metadata.appendText(StringHelper.format("Created by Aspose.Font at {0}", new Object[]{ByteArrayBox.getTimestamp().toString()}));

        XamlElement defsElement = document.createElement("defs", null);
        defsElement.setEmptyElement();

        document.appendChild(rootElement);
        rootElement.appendChild(metadata);
        rootElement.appendChild(defsElement);

        this.defsElement = defsElement;

        return document;
    }

    /**
     * Must run before the other write methods, which all dereference fontElement. Calling it twice
     * appends a second font element and moves fontElement to it.
     */
    public void writeFontElement() {
        XamlElement fontElement = xmlDoc.createElement("font");
        fontElement.setAttribute("id", FontHelper2.getFontFullName(font));
        // Works without an OS/2 table too, since getUnitsPerEm then falls back. The value is
        // truncated to an int, so 512.7 is written as "512".
        double uPem = SvgFontWriter.getUnitsPerEm(font);
        fontElement.setAttribute("horiz-adv-x", IntFormatter.toString((int)uPem));
        this.defsElement.appendChild(fontElement);
        this.fontElement = fontElement;
    }

    /**
     * Writes font-face attributes from the head, OS/2 and post tables. Most optional attributes
     * are skipped when their source value is zero or the table is absent, but x-height is always
     * written.
     */
    public void writeFontFace() {
        XamlElement fontFaceElement = xmlDoc.createElement("font-face");
        this.fontElement.appendChild(fontFaceElement);
        fontFaceElement.setAttribute("font-family", FontHelper2.getFontFamilyName(font));
        fontFaceElement.setAttribute("font-weight", FontHelper2.getFontStyleName(font));
        fontFaceElement.setAttribute("units-per-em", Int64Utils.formatLong(font.getHeadTable().getUnitsPerEm()));
        this.writeFontStyle(fontFaceElement);

        // The one-element arrays act as out parameters: fillFontSize writes into index 0, and the
        // values are copied back afterwards.
        double ascent = 0, descent = 0;
        double[] temp1 = { ascent };
        double[] temp2 = { descent };
        FontHelper2.fillFontSize(font, temp1, temp2);
        ascent = temp1[0];
        descent = temp2[0];

        // The short cast truncates toward zero, so an ascent of 1900.6 is written as "1900".
        if (ascent != 0)
            fontFaceElement.setAttribute("ascent", IntegerComparer.toString((short)ascent));

        if (descent != 0)
            fontFaceElement.setAttribute("descent", IntegerComparer.toString((short)descent));

        FontFlags os2Table = font.getFontTables().getOs2Table();
        if (os2Table != null) {
            if (os2Table.getWidthClass() != 0)
                fontFaceElement.setAttribute("font-stretch", FontHelper2.getStretchName(os2Table.getWidthClass()));

            if (SvgFontWriter.hasNonZeroByte(os2Table.getPanose()))
                fontFaceElement.setAttribute("panose-1",
                        SvgFontWriter.bytesToString(os2Table.getPanose()));

            if (os2Table.getCapHeight() != 0)
                fontFaceElement.setAttribute("cap-height", ShortFormatter.toString(os2Table.getCapHeight()));
        }

        // With no OS/2 table, or an x-height of zero, the attribute gets 1024 instead.
        int defaultxHeight = (os2Table != null && os2Table.getXHeight() != 0
                ? (int) os2Table.getXHeight()
                : 1024);
        fontFaceElement.setAttribute("x-height", IntFormatter.toString(defaultxHeight));

        // The bounding box is written as four space-separated numbers in xMin yMin xMax yMax
        // order, and only when BitFlags.isEmpty reports it as non-empty.
        GlyphMetrics2 bbox = font.getHeadTable().getBoundingBox();
        if (!BitFlags.isEmpty(bbox))
            fontFaceElement.setAttribute("bbox", StringHelper.format("{0} {1} {2} {3}",
                    new Object[]{bbox.getXMin(), bbox.getYMin(), bbox.getXMax(), bbox.getYMax()}));

        PostTable postTable = font.getFontTables().getPostTable();
        if (postTable != null) {
            if (postTable.getUnderlineThickness() != 0)
                fontFaceElement.setAttribute("underline-thickness",
                        IntegerComparer.toString(postTable.getUnderlineThickness()));
            if (postTable.getUnderlinePosition() != 0)
                fontFaceElement.setAttribute("underline-position",
                        IntegerComparer.toString(postTable.getUnderlinePosition()));
        }

        this.writeUnicodeRange(fontFaceElement);
    }

    /**
     * Glyph id 0 supplies the missing-glyph outline; if the font has no glyph there, the element
     * is still appended but has no advance or path.
     */
    public void writeMissingGlyph() {
        XamlElement missingGlyphElement = this.getGlyphElement(true);
        this.fontElement.appendChild(missingGlyphElement);
        Glyph glyph = font.getGlyph(new GlyphId2(0L));
        if (glyph != null)
            writeGlyphAdvance(missingGlyphElement, glyph);
    }

    /**
     * The post table is used only when there is no cmap table, or when the cmap pass wrote no
     * glyph element at all.
     */
    public void writeGlyphs() {
        // Try write glyphs from cmap table.
        CmapTable cmap = font.getFontTables().getCmapTable();
        if (cmap != null && this.writeCmapGlyphs(cmap))
            return; // Writing glyphs from cmap was succeeded

        // Write glyphs from post table.
        PostTable postTable = font.getFontTables().getPostTable();
        if (postTable != null)
            this.writePostGlyphs(postTable);
    }

    /**
     * Without an OS/2 table, or when fsSelection is zero, the style comes from style flag bit
     * value 4 and then from the family name. The name search starts at index 1, so a name that
     * begins with "Italic" does not match. "oblique" is matched in lower case only. If nothing
     * matches, no font-style is written.
     */
    private void writeFontStyle(XamlElement fontFaceElement) {
        FontFlags os2Table = font.getFontTables().getOs2Table();
        if (os2Table == null || os2Table.getFsSelection() == 0) {
            if ((font.getStyleFlags() & 4) != 0)
                fontFaceElement.setAttribute("font-style", StringHelper.toLowerCurrent("Italic"));
            else if (!StringHelper.isNullOrEmpty(font.getFontFamily())) {
                if (font.getFontFamily().indexOf("Italic", 1) != -1)
                    fontFaceElement.setAttribute("font-style", StringHelper.toLowerCurrent("Italic"));
                else if (font.getFontFamily().indexOf("oblique", 1) != -1)
                    fontFaceElement.setAttribute("font-style", "oblique");
            }

            return;
        }

        // The fsSelection bits are tested in priority order: bit 0 (italic) wins over bit 6
        // (normal), which wins over bit 9 (oblique). With none of these set, no font-style is
        // written.
        if (BitFlags.hasBit(os2Table.getFsSelection(), 0))
            fontFaceElement.setAttribute("font-style", StringHelper.toLowerCurrent("Italic"));
        else if (BitFlags.hasBit(os2Table.getFsSelection(), 6))
            fontFaceElement.setAttribute("font-style", "normal");
        else if (BitFlags.hasBit(os2Table.getFsSelection(), 9))
            fontFaceElement.setAttribute("font-style", "oblique");
    }

    /**
     * Writes a single "U+" prefix followed by comma-separated ranges, each end given in at least
     * four uppercase hex digits. For example, ranges 0x20-0x7E and 0x400-0x4FF give
     * "U+0020-007E,0400-04FF". An empty range list leaves the attribute out.
     */
    private void writeUnicodeRange(XamlElement fontFaceElement) {
        UnicodeRange[] unicodeRanges = FontHelper2.getCharRanges(font);
        if (unicodeRanges.length == 0)
            return;

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("U+");
        for (int i = 0; i < unicodeRanges.length; i++) {
            sBuilder.append(StringHelper.format("{0}-{1}", new Object[]{
                    IntFormatter.toString(unicodeRanges[i].start, "X4"),
                    IntFormatter.toString(unicodeRanges[i].end, "X4")
            }));
            if (i != unicodeRanges.length - 1)
                sBuilder.append(',');
        }

        fontFaceElement.setAttribute("unicode-range", sBuilder.toString());
    }

    /**
     * Used for the missing glyph, which carries only an advance and a path, with no unicode or
     * glyph-name attribute.
     */
    private void writeGlyphAdvance(XamlElement glyphNode, Glyph glyph) {
        glyphNode.setAttribute("horiz-adv-x", DoubleUtils.toString(glyph.getAdvanceWidth()));
        writeGlyphPath(glyphNode, glyph);
    }

    /**
     * isCharEntity selects the attribute that holds name: "unicode" for cmap codes, "glyph-name"
     * for post-table names.
     */
    private void writeGlyph(XamlElement glyphNode, Glyph glyph, String name, boolean isCharEntity) {
        glyphNode.setAttribute(isCharEntity ? "unicode" : "glyph-name", name);
        glyphNode.setAttribute("horiz-adv-x", DoubleUtils.toString(glyph.getAdvanceWidth()));
        this.writeGlyphPath(glyphNode, glyph);
    }

    /**
     * An empty path string leaves out the d attribute, so a glyph without contours keeps only its
     * advance.
     */
    private void writeGlyphPath(XamlElement baseNode, Glyph glyph) {
        String dData = this.buildPathData(glyph);
        if (!StringHelper.isNullOrEmpty(dData))
            baseNode.setAttribute("d", dData);
    }

    /**
     * Asks FontHelper2 for the preferred cmap subtable through out-parameter arrays. It then walks
     * every code the subtable maps and appends one glyph element per code with an outline. Codes
     * that map to the notdef id, or whose glyph is null, are skipped. It returns true as soon as
     * one element has been appended, which tells writeGlyphs not to fall back to the post table.
     */
    private boolean writeCmapGlyphs(CmapTable cmap) {
        boolean res = false;
        boolean[] isSymbol = new boolean[] { true };
        int[] resultPlatformId = new int[] { 0 };
        int[] resultEncodingId = new int[] { 0 };

        // Get best subtable to read cmap.
        CmapSubtable cmapSubtable =
                FontHelper2.findBestSubtable(cmap, isSymbol, resultPlatformId, resultEncodingId);
        boolean outIsSymbol = isSymbol[0];
        int platformId = resultPlatformId[0];
        int encodingId = resultEncodingId[0];

        if (cmapSubtable == null)
            return res;

        for (Long code : cmapSubtable.getCodes()) {
            long glyphIndex = cmapSubtable.getGlyphIndex(code);
            if (glyphIndex == GlyphId2.getNotdef().getValue()) // Glyph is undefined
                continue;

            Glyph glyph = font.getGlyph(new GlyphId2(glyphIndex));

            if (glyph == null) // There is no outline for defined glyph index
                continue;

            XamlElement glyphElement = this.getGlyphElement(false);
            this.fontElement.appendChild(glyphElement);
            // The code is turned into the unicode attribute value by formatCharEntity, so it
            // becomes either the character itself or an entity string.
            this.writeGlyph(glyphElement, glyph, this.formatCharEntity(code), true);

            if (!res)
                res = true;
        }

        return res;
    }

    /**
     * Walks glyph ids from 1 up to glyphCount - 1, skipping notdef at id 0. Each glyph is named
     * from the post table. Ids whose name matches the empty value, or that have no glyph, produce
     * no element.
     */
    private void writePostGlyphs(PostTable postTable) {
        for (long glyphId = 1/*Skip notdef glyph*/; glyphId < font.getGlyphCount(); glyphId++) {
            String glyphName = postTable.getGlyphName(glyphId);
            if (glyphName == PdfString.getEmpty().getValue())
                continue;

            Glyph glyph = font.getGlyph(new GlyphId2(glyphId));
            if (glyph == null)
                continue;
            XamlElement glyphElement = this.getGlyphElement(false);
            this.fontElement.appendChild(glyphElement);
            this.writeGlyph(glyphElement, glyph, glyphName, false);
        }
    }

    /**
     * The panose-1 attribute is written only when at least one of its bytes is non-zero.
     */
    private static boolean hasNonZeroByte(byte[] array) {
        for (final byte b : array)
            if (b != 0)
                return true;
        return false;
    }

    /**
     * Appends each byte as a signed decimal number separated by single spaces, so {2, 11, 6} gives
     * "2 11 6" and a byte of 0xFF gives "-1".
     */
    private static String bytesToString(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
            if (i != array.length - 1)
                sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Uses the OS/2 average character width when it is non-zero. Otherwise, when glyf and hmtx
     * tables both exist, it averages the non-zero widths from FontHelper2.getTableValue over all
     * glyph ids with integer division: widths 500, 0 and 700 give (500 + 700) / 2 = 600. In every
     * other case it returns 1000.
     */
    private static double getUnitsPerEm(TrueTypeFontProgram font) {
        FontFlags os2Table = font.getFontTables().getOs2Table();
        if (os2Table != null && os2Table.getAvgCharWidth() != 0)
            return os2Table.getAvgCharWidth();

        HorizontalMetric hmtxTable = font.getFontTables().getHorizontalMetric();

        // Calculate average char width based on widths table (hmtx),
        // if glyf and hmtx tables exist.
        if (font.getFontTables().getGlyphTable() != null && hmtxTable != null) {
            int averageWidth = 0, glyphWidthCount = 0;
            for (int glyphId = 0; glyphId < font.getGlyphCount(); glyphId++) {
                int glyphWidth = FontHelper2.getTableValue(font, glyphId);
                if (glyphWidth != 0) {
                    averageWidth += glyphWidth;
                    glyphWidthCount++;
                }
            }

            return glyphWidthCount != 0 // Width table is not empty
                    ? averageWidth / glyphWidthCount
                    : 1000; // Default value
        }
        else {
            return 1000; // Default value
        }
    }

    /**
     * Maps each outline segment to one path command with no separator between commands. Point2D2
     * becomes M, LineTo becomes L, QuadCurveTo becomes C with six coordinates, and ContourBreak
     * becomes z. Any other segment type is dropped. A square contour comes out as "M0 0L10 0L10
     * 10z".
     */
    private String buildPathData(Glyph glyph) {
        StringBuilder dBuilder = new StringBuilder();
        for (OutlineSegment segment : glyph.getPath().getSegments()) {
            if (segment instanceof Point2D2) {
                Point2D2 moveTo = (Point2D2) segment;
                dBuilder.append(StringHelper.format("M{0} {1}", new Object[]{moveTo.getX(), moveTo.getY()}));
            }
            else if (segment instanceof LineTo) {
                LineTo lineTo = (LineTo) segment;
                dBuilder.append(StringHelper.format("L{0} {1}", new Object[]{lineTo.getX(), lineTo.getY()}));
            }
            else if (segment instanceof QuadCurveTo) {
                QuadCurveTo curveTo = (QuadCurveTo) segment;
                // The six coordinates are cast to short, which truncates fractions, while M and L
                // coordinates are formatted as returned.
                dBuilder.append(StringHelper.format("C{0} {1} {2} {3} {4} {5}", new Object[]{
                        (short) curveTo.getX1(), (short) curveTo.getY1(),
                        (short) curveTo.getX2(), (short) curveTo.getY2(),
                        (short) curveTo.getX3(), (short) curveTo.getY3()
                }));
            }
            else if (segment instanceof ContourBreak) {
                dBuilder.append('z');
            }
        }
        return dBuilder.toString();
    }

    /**
     * Codes below 127 other than '&' are emitted as the character itself. All other codes, '&'
     * included, become an entity string in hex with at least two uppercase digits: 0xE9 gives
     * "&#38#xE9;".
     */
    private String formatCharEntity(long charCode) {
        if (this.isAsciiChar(charCode))
            return StringHelper.repeat((char)charCode, 1);
        else
            return "&#38#x" + LongUtils.toStringWithFormat(charCode, "X2") + ";";
    }

    private boolean isAsciiChar(long charCode) {
        return charCode < 127 && charCode != 0x26/*Ampersand*/;
    }

    /**
     * Returns a new, unattached element; the caller appends it to fontElement.
     */
    private XamlElement getGlyphElement(boolean isMissingGlyph) {
        return !isMissingGlyph ? xmlDoc.createElement("glyph") : xmlDoc.createElement("missing-glyph");
    }
}
