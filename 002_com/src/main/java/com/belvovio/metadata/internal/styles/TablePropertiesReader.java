/*
 * Reads the child elements of a table-properties element from the model's shared XmlReader cursor
 * into a FontInfo. Each element name is mapped through one NameTable, and the index chosen selects
 * a numeric property key. The two public entry points share readTablePr: outer mode marks the
 * FontInfo defined, seeds property 4140, reads floating position and applies type flags at the
 * end, while nested mode does none of these. Names that readTablePr does not handle go to
 * readTableItem, which is also the whole loop body of readTablePrEx. Borders, layout and cell
 * margins are read by their own helpers.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;

// Reads table properties and layout
final class TablePropertiesReader {
    /**
     * The case labels below use positions in this list, so inserting or reordering a name shifts
     * every later index. Entries 27 to 32 are shared by the border reader and the cell-margin
     * reader.
     */
    private static final NameTable TBLPR_NAMES = new NameTable("tblStyle", "tblpPr", "tblOverlap", "tblRtl", "bidiVisual", "tblStyleRowBandSize", "tblStyleColBandSize", "leftFromText", "rightFromText", "topFromText", "bottomFromText", "vertAnchor", "horzAnchor", "tblpXSpec", "tblpX", "tblpYSpec", "tblpY", "tblW", "jc", "tblCellSpacing", "tblInd", "tblBorders", "shd", "tblLayout", "tblCellMar", "tblLook", "annotation", "top", "left", "bottom", "right", "insideH", "insideV");

    static void readTableProperties(FontInfo fontInfo, DocumentModel model) {
        readTablePr(fontInfo, model, false);
    }

    static void readTableExceptionsNested(FontInfo fontInfo, DocumentModel model) {
        readTablePr(fontInfo, model, true);
    }

    private static void readTablePr(FontInfo fontInfo, DocumentModel model, boolean nested) {
        // Every helper reads from this same cursor, so each branch must consume its element, or
        // the loop below would see the same name again.
        XmlReader reader = model.getCurrentRoot();

        reader.enterChildren();

        // With an empty source the current element is skipped and nothing is set, not even the
        // defined flag.
        if (model.getSource().isEmpty()) {
            reader.skipCurrent();
            return;
        }

        if (!nested) {
            fontInfo.setDefined(true);
            // Seed value for the look property; a tblLook child later in the same element writes
            // the same key 4140 and replaces it.
            fontInfo.setProperty(4140, 1536);
        }

        // Captured once, so the loop stays bounded by this element's name while child names are
        // read afresh on each pass.
        String localName = reader.getLocalName();

        while (reader.isElement(localName)) {
            switch (TBLPR_NAMES.indexOf(reader.getLocalName())) {
                case 0/*tblStyle*/:
                    // The style reference comes from the model's cache for the val attribute; a
                    // missing attribute passes null to that lookup.
                    fontInfo.setStyleRef(model.getCachedInt(reader.getAttribute("val", null), 11));
                    break;
                case 1/*tblpPr*/:
                    // Floating position applies only to the outer table properties; nested
                    // exceptions ignore it.
                    if (!nested) {
                        readFloatingPosition(fontInfo, reader);
                    }
                    break;
                case 2/*tblOverlap*/:
                    // Only the exact value "Never" stores FALSE; any other value, or no val
                    // attribute, leaves the property unset.
                    if ("Never".equals(reader.getAttribute("val", null))) {
                        fontInfo.setProperty(4350, Boolean.FALSE);
                    }
                    break;
                case 3/*tblRtl*/:
                    reader.skipElement();
                    break;
                case 4/*bidiVisual*/:
                    fontInfo.setProperty(4380, reader.readBoolValue());
                    break;
                case 5/*tblStyleRowBandSize*/:
                    fontInfo.setProperty(4500, reader.readIntValue());
                    break;
                case 6/*tblStyleColBandSize*/:
                    fontInfo.setProperty(4510, reader.readIntValue());
                    break;

                default:
                    // Everything else, including names not in the table, goes to readTableItem,
                    // which skips unknown elements so the loop keeps advancing.
                    readTableItem(fontInfo, model);
                    break;
            }
        }

        if (!nested) {
            // Runs only after every child has been read, so the flags see the complete property
            // set.
            model.applyTypeFlags(fontInfo, 3);
        }
    }

    private static void readFloatingPosition(FontInfo fontInfo, XmlReader reader) {
        // Walks the attributes of tblpPr rather than child elements.
        while (reader.nextAttribute()) {
            switch (TBLPR_NAMES.indexOf(reader.getLocalName())) {
                case 7/*leftFromText*/:
                    fontInfo.setProperty(4210, reader.readTwips());
                    break;
                case 8/*rightFromText*/:
                    fontInfo.setProperty(4270, reader.readTwips());
                    break;
                case 9/*topFromText*/:
                    fontInfo.setProperty(4220, reader.readTwips());
                    break;
                case 10/*bottomFromText*/:
                    fontInfo.setProperty(4280, reader.readTwips());
                    break;
                case 11/*vertAnchor*/:
                    fontInfo.setProperty(4160, AlignmentParser.parseVertAnchor(reader.getValue()));
                    break;
                case 12/*horzAnchor*/:
                    fontInfo.setProperty(4150, AlignmentParser.parseHorzAnchorOrColumn(reader.getValue()));
                    break;
                case 13/*tblpXSpec*/:
                    fontInfo.setProperty(4180, AlignmentParser.parseHorzAlign(reader.getValue()));
                    break;
                case 14/*tblpX*/:
                    // The X offset goes through PropertyHelper.set instead of setProperty, as does
                    // the Y offset below.
                    PropertyHelper.set(fontInfo, 4170, reader.readTwips());
                    break;
                case 15/*tblpYSpec*/:
                    fontInfo.setProperty(4200, AlignmentParser.parseVertAlign(reader.getValue()));
                    break;
                case 16/*tblpY*/:
                    PropertyHelper.set(fontInfo, 4190, reader.readTwips());
                    break;

                default:
                    // Any attribute outside indices 7 to 16 throws, including names that are in
                    // the table; for example, a "jc" attribute maps to index 18 and reaches this
                    // branch.
                    throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: " + reader.getLocalName());
            }
        }
    }

    static void readTablePrEx(FontInfo fontInfo, DocumentModel model) {
        XmlReader reader = model.getCurrentRoot();

        // Only the shared items are recognised inside tblPrEx; names handled solely by
        // readTablePr, such as tblStyle, fall to the skip branch.
        while (reader.isElement("tblPrEx")) {
            readTableItem(fontInfo, model);
        }
    }

    private static void readTableItem(FontInfo fontInfo, DocumentModel model) {
        XmlReader reader = model.getCurrentRoot();

        switch (TBLPR_NAMES.indexOf(reader.getLocalName())) {
            case 17/*tblW*/:
                fontInfo.setProperty(4230, reader.readInt(null));
                return;
            case 18/*jc*/:
                fontInfo.setAlignment(ValueParser.parse(reader.getAttribute("val", null), null));
                return;
            case 19/*tblCellSpacing*/:
                // Cell spacing is stored only when the reader returns a value, so a null result
                // leaves any earlier 4290 setting in place.
                HeaderKeys spacing = reader.readBorderStyle(null);
                if (spacing != null) {
                    fontInfo.setProperty(4290, spacing);
                }
                return;
            case 20/*tblInd*/:
                fontInfo.setProperty(4340, reader.readBool(null));
                return;
            case 21/*tblBorders*/:
                readBorders(fontInfo, reader);
                return;
            case 22/*shd*/:
                fontInfo.setProperty(4330, reader.readBorderProperties());
                return;
            case 23/*tblLayout*/:
                readTableLayout(fontInfo, reader);
                return;
            case 24/*tblCellMar*/:
                readCellMargins(fontInfo, reader);
                return;
            case 25/*tblLook*/:
                // The val attribute is parsed as an integer and converted by FontInfo.fromValue,
                // overwriting the 4140 seed set in outer mode.
                fontInfo.setProperty(4140, FontInfo.fromValue(IntValueParser.parseInt(reader.getAttribute("val", null))));
                return;
            case 26/*annotation*/:
                // Annotation handling needs the whole model rather than just the reader, so it is
                // delegated with the model.
                AnnotationHandler.apply(model, fontInfo);
                return;

            default:
                reader.skipElement();
                return;
        }
    }

    private static void readBorders(FontInfo fontInfo, XmlReader reader) {
        // The six edges map to keys 4050 through 4100 in steps of 10; any other child is skipped.
        while (reader.isElement("tblBorders")) {
            switch (TBLPR_NAMES.indexOf(reader.getLocalName())) {
                case 27: // top
                    fontInfo.setProperty(4050, reader.readCellProperties());
                    break;
                case 28: // left
                    fontInfo.setProperty(4060, reader.readCellProperties());
                    break;
                case 29: // bottom
                    fontInfo.setProperty(4070, reader.readCellProperties());
                    break;
                case 30: // right
                    fontInfo.setProperty(4080, reader.readCellProperties());
                    break;
                case 31: // insideH
                    fontInfo.setProperty(4090, reader.readCellProperties());
                    break;
                case 32: // insideV
                    fontInfo.setProperty(4100, reader.readCellProperties());
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private static void readTableLayout(FontInfo fontInfo, XmlReader reader) {
        // w:tblLayout
        while (reader.nextAttribute()) {
            if ("type".equals(reader.getLocalName())) {
                // Stores true unless the type is exactly "Fixed"; for example, "autofit" gives
                // true, and a missing type attribute sets nothing.
                fontInfo.setProperty(4240, !"Fixed".equals(reader.getValue()));
            }
        }
    }

    private static void readCellMargins(FontInfo fontInfo, XmlReader reader) {
        // w:tblCellMar
        while (reader.isElement("tblCellMar")) {
            // Only the four outer sides apply here; insideH and insideV (indices 31 and 32) are
            // skipped.
            switch (TBLPR_NAMES.indexOf(reader.getLocalName())) {
                case 27: // top
                    fontInfo.setCellMarginTop(reader.readBool(null));
                    break;
                case 28: // left
                    fontInfo.setCellMarginLeft(reader.readBool(null));
                    break;
                case 29: // bottom
                    fontInfo.setCellMarginBottom(reader.readBool(null));
                    break;
                case 30: // right
                    fontInfo.setCellMarginRight(reader.readBool(null));
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }
    }
}
