/*
 * Reads a spreadsheet cell-metadata XML part into the workbook's RichValueTable. readSheet checks
 * that the root is a "metadata" element, takes the table from the workbook, then routes each child
 * element by its index in the keywords lookup to a reader that fills the shared sheetData table.
 * Metadata types become RichEntry objects with option flags, and strings fill a list. Mdx and
 * future-metadata blocks are attached to entries looked up by name, and cell and value metadata
 * become lists of blocks of type and value index pairs. Each reader consumes its element through
 * skip or a child loop, so the enclosing readToNextElement loop resumes at the next sibling.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.vendor.office.spreadsheet.util.collections.lookup.AttributeLookup;

import java.util.ArrayList;

class SheetMetadataReader {
    /**
     * Supplies the RichValueTable through workbook.workbook.getData().getCellMetadata() once the
     * root element has been accepted.
     */
    private WorkbookLoader workbook;
    /**
     * Shared by every reader below; it is set only in readSheet, so the private readers must not
     * run before readSheet has assigned it.
     */
    private RichValueTable sheetData;
    // Element, attribute and extension URI names; the switch cases below use their indexes.
    private static final AttributeLookup keywords = new AttributeLookup("metadataTypes", "metadataStrings", "mdxMetadata", "futureMetadata", "cellMetadata", "valueMetadata", "extLst", "metadataType", "name", "minSupportedVersion", "ghostRow", "ghostCol", "edit", "delete", "copy", "pasteAll", "pasteFormulas", "pasteValues", "pasteFormats", "pasteComments", "pasteDataValidation", "pasteBorders", "pasteColWidths", "pasteNumberFormats", "merge", "splitFirst", "splitAll", "rowColShift", "clearAll", "clearFormats", "clearContents", "clearComments", "assign", "coerce", "adjust", "cellMeta", "ms", "t", "p", "k", "c", "ct", "si", "fi", "bc", "fc", "i", "u", "st", "b", "{bdbb8cdc-fa1e-496e-a857-3c3f30c029c3}", "{3e2802c4-a4d2-4d8b-9148-e3be6c30e623}", "rvb", "dynamicArrayProperties");

    SheetMetadataReader(WorkbookLoader workbook) {
        this.workbook = workbook;
    }

    /**
     * Entry point for one metadata part. Top-level children are dispatched in document order, so a
     * repeated element such as cellMetadata replaces the result of the earlier one rather than
     * merging with it.
     */
    void readSheet(XmlEntry o) throws Exception {
        // The root is validated first, so a part with another root element fails with a
        // FormulaException before the workbook's table is fetched or changed.
        readRoot(o);
        sheetData = workbook.workbook.getData().getCellMetadata();
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            switch (keywords.indexOf(o.getLocalName())) {
                case 0:
                    readMetadataTypes(o);
                    break;
                case 1:
                    readStrings(o);
                    break;
                case 2:
                    readMdx(o);
                    break;
                case 3:
                    readExtensionBlock(o);
                    break;
                // Indexes 4 and 5 (cellMetadata and valueMetadata) share readBlocks and differ
                // only in which RefList field of the table receives the result.
                case 4:
                    sheetData.primaryRefs = readBlocks(o);
                    break;
                case 5:
                    sheetData.secondaryRefs = readBlocks(o);
                    break;
                // The extLst under the root is not parsed; its full outer XML is kept as text in
                // the label field.
                case 6:
                    sheetData.label = o.readOuterXml();
                    break;
                // Unknown top-level elements are skipped whole so the loop stays aligned on
                // siblings.
                default:
                    o.skip();
                    break;
            }
        }
    }

    /**
     * Collects the v attribute of each "s" child in document order, so a string's position in
     * extraEntries is its position in the part. The list is replaced before the empty check, so an
     * empty metadataStrings element leaves an empty list, not null, and a missing v attribute adds
     * a null entry.
     */
    private void readStrings(XmlEntry o) throws Exception {
        sheetData.extraEntries = new ArrayList<String>();
        if (o.isEmptyElement()) {
            o.skip();
            return;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            if ("s".equals(o.getLocalName())) {
                String str = o.getAttribute("v", null);
                sheetData.extraEntries.add(str);
            }
            // Skip runs for every child, "s" or not, because reading an attribute does not advance
            // past the element.
            o.skip();
        }
    }

    /**
     * Only metadataType children (index 7) are read; anything else inside metadataTypes is
     * skipped.
     */
    private void readMetadataTypes(XmlEntry o) throws Exception {
        if (o.isEmptyElement()) {
            o.skip();
            return;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            switch (keywords.indexOf(o.getLocalName())) {
                case 7:
                    readMetadataType(o);
                    break;
                default:
                    o.skip();
                    break;
            }
        }
    }

    /**
     * The entry is created from the name attribute and added to the table before its attributes
     * are read, so entries keep document order and the entry is present even if an attribute later
     * fails. The attribute loop then maps indexes 8 to 35 onto the entry's options. Attributes
     * outside that range fall through the switch with no effect, and minSupportedVersion is passed
     * -1 where the flags are passed false.
     */
    private void readMetadataType(XmlEntry o) throws Exception {
        RichEntry entry = RichEntry.create(o.getAttribute("name", null));
        SpreadsheetFormatOptions options = entry.options;
        sheetData.entries.add(entry);
        if (o.hasAttributes()) {
            while (o.moveToNextAttribute()) {
                switch (keywords.indexOf(o.getLocalName())) {
                    case 8:
                        options.setFormatName(o.getValue());
                        break;
                    case 9:
                        options.minSupportedVersion = o.getIntValue(-1);
                        break;
                    case 10:
                        options.setGhostRow(o.getBoolValue(false));
                        break;
                    case 11:
                        options.setGhostCol(o.getBoolValue(false));
                        break;
                    case 12:
                        options.setEdit(o.getBoolValue(false));
                        break;
                    case 13:
                        options.setDelete(o.getBoolValue(false));
                        break;
                    case 14:
                        options.setCopy(o.getBoolValue(false));
                        break;
                    case 15:
                        options.setPasteAll(o.getBoolValue(false));
                        break;
                    case 16:
                        options.setPasteFormulas(o.getBoolValue(false));
                        break;
                    case 17:
                        options.setPasteValues(o.getBoolValue(false));
                        break;
                    case 18:
                        options.setPasteFormats(o.getBoolValue(false));
                        break;
                    case 19:
                        options.setPasteComments(o.getBoolValue(false));
                        break;
                    case 20:
                        options.setPasteDataValidation(o.getBoolValue(false));
                        break;
                    case 21:
                        options.setPasteBorders(o.getBoolValue(false));
                        break;
                    case 22:
                        options.setPasteColWidths(o.getBoolValue(false));
                        break;
                    case 23:
                        options.setPasteNumberFormats(o.getBoolValue(false));
                        break;
                    case 24:
                        options.setMerge(o.getBoolValue(false));
                        break;
                    case 25:
                        options.setSplitFirst(o.getBoolValue(false));
                        break;
                    case 26:
                        options.setSplitAll(o.getBoolValue(false));
                        break;
                    case 27:
                        options.setRowColShift(o.getBoolValue(false));
                        break;
                    case 28:
                        options.setClearAll(o.getBoolValue(false));
                        break;
                    case 29:
                        options.setClearFormats(o.getBoolValue(false));
                        break;
                    case 30:
                        options.setClearContents(o.getBoolValue(false));
                        break;
                    case 31:
                        options.setClearComments(o.getBoolValue(false));
                        break;
                    case 32:
                        options.setAssign(o.getBoolValue(false));
                        break;
                    case 33:
                        options.setCoerce(o.getBoolValue(false));
                        break;
                    case 34:
                        options.setAdjust(o.getBoolValue(false));
                        break;
                    case 35:
                        options.setCellMeta(o.getBoolValue(false));
                        break;
                }
            }
            // Returns the reader from the last attribute to the element itself, so the skip below
            // consumes the whole metadataType element.
            o.moveToElement();
        }
        o.skip();
    }

    /**
     * Each "bk" child becomes one block in refs.blocks, in order. An empty element yields an empty
     * RefList rather than null, so callers can read primaryRefs and secondaryRefs without a null
     * check after a parse.
     */
    private RefList readBlocks(XmlEntry o) throws Exception {
        RefList refs = new RefList();
        if (o.isEmptyElement()) {
            o.skip();
            return refs;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            if ("bk".equals(o.getLocalName())) {
                refs.blocks.add(readBlock(o));
            } else {
                o.skip();
            }
        }
        return refs;
    }

    /**
     * Builds one block as a list of CellRef records, one per "rc" child; other children are
     * skipped and an empty "bk" gives an empty list.
     */
    private ArrayList readBlock(XmlEntry o) throws Exception {
        ArrayList arrayList = new ArrayList();
        if (o.isEmptyElement()) {
            o.skip();
            return arrayList;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            if ("rc".equals(o.getLocalName())) {
                arrayList.add(readRecord(o));
            } else {
                o.skip();
            }
        }
        return arrayList;
    }

    /**
     * Attributes are matched by the first character of their name only, so "t" sets typeIndex and
     * "v" sets valueIndex. For example, rc t="2" v="5" gives typeIndex 2 and valueIndex 5. Absent
     * attributes leave the fields as CellRef's constructor set them, and any other name is
     * ignored.
     */
    private CellRef readRecord(XmlEntry o) throws Exception {
        CellRef cellRef = new CellRef();
        while (o.moveToNextAttribute()) {
            switch (o.getLocalName().charAt(0)) {
                case 't':
                    cellRef.typeIndex = o.getIntValue(0);
                    continue;
                case 'v':
                    cellRef.valueIndex = o.getIntValue(0);
                    continue;
                default:
                    continue;
            }
        }
        // Moving back to the element is required before skip, otherwise the skip would start from
        // an attribute node.
        o.moveToElement();
        o.skip();
        return cellRef;
    }

    /**
     * The entry named "XLMDX" is looked up before the empty check, and all "mdx" children add
     * their items to that one MdxBlock in document order.
     */
    private void readMdx(XmlEntry o) throws Exception {
        MdxBlock block = sheetData.findEntry("XLMDX").getMdxBlock();
        if (o.isEmptyElement()) {
            o.skip();
            return;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            if ("mdx".equals(o.getLocalName())) {
                readMdxBlock(o, block);
            } else {
                o.skip();
            }
        }
    }

    /**
     * The f and n attributes of the mdx element are parsed once and copied into whichever item its
     * child creates. The children are ms (index 36, a set), t (37, a property), p (38, a simple
     * item) and k (39, a cell). Each item is added to block.items before its own reader runs.
     */
    private void readMdxBlock(XmlEntry o, MdxBlock block) throws Exception {
        int function = MdxValues.parseFunction(o.getAttribute("f", null));
        int ordinal = o.getIntAttribute("n", null, 0);
        if (o.isEmptyElement()) {
            o.skip();
            return;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            switch (keywords.indexOf(o.getLocalName())) {
                case 36:
                    MdxSet set = new MdxSet(function, ordinal);
                    block.items.add(set);
                    readMdxSet(o, set);
                    break;
                case 37:
                    MdxProperty property = new MdxProperty(function, ordinal);
                    block.items.add(property);
                    readMdxProperty(o, property);
                    break;
                case 38:
                    MdxSimple simple = new MdxSimple(function, ordinal);
                    block.items.add(simple);
                    readMdxSimple(o, simple);
                    break;
                case 39:
                    MdxCell cell = new MdxCell(function, ordinal);
                    block.items.add(cell);
                    readMdxCell(o, cell);
                    break;
                default:
                    o.skip();
                    break;
            }
        }
    }

    /**
     * Reads n and np with 0 as the fallback for absent values, then skips the element, since it
     * carries no children that are read.
     */
    private void readMdxSimple(XmlEntry o, MdxSimple simple) throws Exception {
        simple.nameIndex = o.getIntAttribute("n", null, 0);
        simple.propertyIndex = o.getIntAttribute("np", null, 0);
        o.skip();
    }

    /**
     * Same as readMdxSimple plus the p attribute, which MdxValues.parsePropertyType converts into
     * propertyType.
     */
    private void readMdxCell(XmlEntry o, MdxCell cell) throws Exception {
        cell.nameIndex = o.getIntAttribute("n", null, 0);
        cell.propertyIndex = o.getIntAttribute("np", null, 0);
        cell.propertyType = MdxValues.parsePropertyType(o.getAttribute("p", null));
        o.skip();
    }

    /**
     * Attributes c and ct and si, fi, bc, fc, i, u, st and b map to indexes 40 to 49. The ct, si
     * and fi cases each rewrite the culture-text and format flags, so the last of them in the
     * element wins. For example, ct followed by fi leaves hasCultureText false and serverFormat
     * false, while the cultureText string stays set.
     */
    private void readMdxProperty(XmlEntry o, MdxProperty property) throws Exception {
        if (o.hasAttributes()) {
            while (o.moveToNextAttribute()) {
                switch (keywords.indexOf(o.getLocalName())) {
                    case 40:
                        property.count = o.getIntValue(0);
                        continue;
                    case 41:
                        property.cultureText = o.getValue();
                        property.setHasCultureText(true);
                        property.setHasFormat(true);
                        continue;
                    case 42:
                        property.formatIndex = o.getIntValue(0);
                        property.setHasCultureText(false);
                        property.setHasFormat(true);
                        property.setServerFormat(true);
                        continue;
                    case 43:
                        property.formatIndex = o.getIntValue(0);
                        property.setHasCultureText(false);
                        property.setHasFormat(true);
                        property.setServerFormat(false);
                        continue;
                    case 44:
                        property.backColor = o.getIntValueWithStyle(0, 8);
                        property.setHasBackColor(true);
                        continue;
                    case 45:
                        property.foreColor = o.getIntValueWithStyle(0, 8);
                        property.setHasForeColor(true);
                        continue;
                    case 46:
                        property.setItalic(o.getBoolValue(false));
                        continue;
                    case 47:
                        property.setUnderline(o.getBoolValue(false));
                        continue;
                    case 48:
                        property.setStrikethrough(o.getBoolValue(false));
                        continue;
                    case 49:
                        property.setBold(o.getBoolValue(false));
                        continue;
                    default:
                        continue;
                }
            }
            o.moveToElement();
        }
        // The empty check follows attribute parsing because an element with attributes and no
        // children still has to record those attributes.
        if (o.isEmptyElement()) {
            o.skip();
            return;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            if ("n".equals(o.getLocalName())) {
                // The member list is created only on the first "n" child, so a property with no
                // members keeps members null.
                if (property.members == null) {
                    property.members = new ArrayList<MdxItem>();
                }
                property.members.add(readMdxItem(o));
            } else {
                o.skip();
            }
        }
    }

    /**
     * Reads the set's ns, c and o attributes before its children, then appends one MdxItem per "n"
     * child. As with properties, members stays null when there are none.
     */
    private void readMdxSet(XmlEntry o, MdxSet set) throws Exception {
        set.setIndex = o.getIntAttribute("ns", null, 0);
        set.count = o.getIntAttribute("c", null, 0);
        set.sortOrder = MdxValues.parseSortOrder(o.getAttribute("o", null));
        if (o.isEmptyElement()) {
            o.skip();
            return;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            if ("n".equals(o.getLocalName())) {
                if (set.members == null) {
                    set.members = new ArrayList<MdxItem>();
                }
                set.members.add(readMdxItem(o));
            } else {
                o.skip();
            }
        }
    }

    /**
     * Each member holds an index (x, 0 when absent) and a flag s, false when absent, that marks
     * the index as a string reference.
     */
    private MdxItem readMdxItem(XmlEntry o) throws Exception {
        MdxItem mdxItem = new MdxItem();
        mdxItem.index = o.getIntAttribute("x", null, 0);
        mdxItem.isString = o.getBoolAttribute("s", null, false);
        o.skip();
        return mdxItem;
    }

    /**
     * The name attribute of the futureMetadata element selects the RichEntry whose node receives
     * the data. Each "bk" child is parsed for extensions, while a direct extLst child is stored
     * whole as raw XML on the node.
     */
    private void readExtensionBlock(XmlEntry o) throws Exception {
        String value = o.getAttribute("name", null);
        RichEntryNode node = sheetData.findEntry(value).getEntryNode();
        if (o.isEmptyElement()) {
            o.skip();
            return;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            if ("bk".equals(o.getLocalName())) {
                readExtensions(o, node);
            } else if ("extLst".equals(o.getLocalName())) {
                node.extLst = o.readOuterXml();
            } else {
                o.skip();
            }
        }
    }

    /**
     * Within one "bk", only nested extLst elements are read; other children are skipped.
     */
    private void readExtensions(XmlEntry o, RichEntryNode node) throws Exception {
        if (o.isEmptyElement()) {
            o.skip();
            return;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            if ("extLst".equals(o.getLocalName())) {
                readExtensionList(o, node);
            } else {
                o.skip();
            }
        }
    }

    private void readExtensionList(XmlEntry o, RichEntryNode node) throws Exception {
        if (o.isEmptyElement()) {
            o.skip();
            return;
        }
        o.readStartElement();
        while (XmlReaderHelper.readToNextElement(o)) {
            if ("ext".equals(o.getLocalName())) {
                readExtension(o, node);
            } else {
                o.skip();
            }
        }
    }

    /**
     * Empty ext elements are skipped before the uri is read, so they add nothing to the node, not
     * even a raw extension.
     */
    private void readExtension(XmlEntry o, RichEntryNode node) throws Exception {
        if (o.isEmptyElement()) {
            o.skip();
            return;
        }
        String uri = o.getAttribute("uri", null);
        // Known extension URIs are parsed; any other extension is kept as raw XML.
        switch (keywords.indexOf(uri)) {
            // The two URIs at indexes 50 and 51 share one parser. An rvb child adds its i value to
            // the node's value-block indexes, and a dynamicArrayProperties child replaces the
            // node's array flags.
            case 50:
            case 51:
                o.readStartElement();
                while (XmlReaderHelper.readToNextElement(o)) {
                    switch (keywords.indexOf(o.getLocalName())) {
                        case 52:
                            node.addValueBlockIndex(readIndex(o));
                            continue;
                        case 53:
                            node.setArrayFlags(readDynamicArray(o));
                            continue;
                        default:
                            continue;
                    }
                }
                break;
            // Extensions with any other URI are kept with their uri and the element's XML from
            // readElementXml, so they are stored without being parsed.
            default:
                RawExtension ext = new RawExtension(uri, o.readElementXml());
                node.extensions.add(ext);
                break;
        }
    }

    /**
     * Reads the i attribute, 0 when absent, and skips the element so the caller's loop continues
     * at the next sibling.
     */
    private int readIndex(XmlEntry o) throws Exception {
        int index = o.getIntAttribute("i", null, 0);
        o.skip();
        return index;
    }

    /**
     * Both flags fall back to true when their attributes are absent. A non-empty element also
     * keeps its XML in content through readElementXml, which consumes the element.
     */
    private NodeFlags readDynamicArray(XmlEntry o) throws Exception {
        NodeFlags flags = new NodeFlags();
        flags.isDynamic = o.getBoolAttribute("fDynamic", null, true);
        flags.isCollapsed = o.getBoolAttribute("fCollapsed", null, true);
        if (o.isEmptyElement()) {
            o.skip();
            return flags;
        }
        flags.content = o.readElementXml();
        return flags;
    }

    /**
     * moveToContent positions the reader on the first content node; only node type 1 with local
     * name "metadata" is accepted, and anything else throws FormulaException with code 6.
     */
    private void readRoot(XmlEntry o) throws Exception {
        o.moveToContent();
        if (o.getNodeType() == 1 && "metadata".equals(o.getLocalName())) {
            return;
        }
        throw new FormulaException(6, "Table root element eror");
    }
}
