/*
 * Reads a binary stylesheet record stream and turns its fonts, fills, borders, number formats,
 * named styles, table styles and cell formats into objects on the workbook. parse reads one record
 * type at a time and sends each to a reader method. Most reader methods decode the current record
 * from the shared data buffer into one of several staging lists. When the terminating record
 * arrives, applyFormats resolves each staged format against those lists in list order and
 * registers the results, so every font, fill and border must be read before that point. It also
 * records old-to-new index mappings in the context's index map.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.HashMap;
import com.belvovio.metadata.internal.shapes.common.system.ByteConverter;
import com.belvovio.metadata.internal.shapes.common.system.collections.ListUtil;

/**
 * Keeps its parsing state in fields that all reader methods share, so an instance must be used for
 * a single parse call and its methods must not be called concurrently.
 */
class StyleSheetReader {
    private BiffVersion model;
    /**
     * The stream that parse is driving; each nested loop reads further records from it, so they
     * must leave it positioned at the start of the next record.
     */
    ByteReader reader;
    private SheetContext context;
    private Workbook styleSheet;
    /**
     * Holds the bytes of the record currently being decoded; each reader method overwrites it, so
     * it is only meaningful within the method that just filled it.
     */
    private byte[] data;
    /**
     * Type of the record most recently read, shared by the main loop and every nested block loop.
     */
    private int recordCode;
    /**
     * Fonts, fills and borders are appended in stream order, so a format's fontIndex, fillIndex or
     * borderIndex is simply a position in these lists.
     */
    private ArrayList fonts;
    private ArrayList fills;
    /**
     * Staged XF records, split by the most recent 617 or 626 marker into style formats and cell
     * formats; they are only turned into real styles in applyFormats.
     */
    private ArrayList styleFormats;
    private ArrayList cellFormats;
    private ArrayList borders;
    /**
     * Length of the most recently skipped record; it is only used to step over records that are
     * not decoded.
     */
    private int recordLength;
    private IndexMap indexMap;
    /**
     * Style names and built-in ids from readNumberFormat, keyed by the style-format position they
     * describe, so applyFormats can name style i.
     */
    private HashMap styleRecords;

    /**
     * Takes the model, workbook and index map from the context once. Later steps write into these
     * same objects rather than into copies.
     */
    StyleSheetReader(SheetContext sheetContext) {
        this.context = sheetContext;
        this.model = this.context.model;
        this.styleSheet = this.model.getWorkbook();
        this.fonts = new ArrayList();
        this.fills = new ArrayList();
        this.styleRecords = new HashMap();
        this.styleFormats = new ArrayList();
        this.cellFormats = new ArrayList();
        this.borders = new ArrayList();
        this.indexMap = this.context.indexMap;
    }

    /**
     * Loops over records until type 279, which finishes the whole stylesheet by running
     * applyFormats and returning. XF records (47) have no kind of their own: they go to whichever
     * list the last 617 or 626 marker selected. For example, after a 626 marker, every 47 record
     * becomes a style format until a 617 marker switches to cell formats. Unknown types are
     * skipped by their length, so new record kinds don't derail the loop.
     */
    void parse(ByteReader byteReader) throws Exception {
        this.reader = byteReader;
        // These two locals carry the current XF destination across iterations; the marker cases
        // change them, and case 47 reads them.
        ArrayList targetList = null;
        boolean isCellFormat = false;
        while (true) {
            this.recordCode = this.reader.readRecordType();
            switch (this.recordCode) {
                case 43:
                    readFontRecord();
                    break;
                case 44:
                    readSharedString();
                    break;
                case 45:
                    readFillRecord2();
                    break;
                case 46:
                    readBorderRecord();
                    break;
                case 47:
                    readXfRecord(targetList, isCellFormat);
                    break;
                case 48:
                    readNumberFormat();
                    break;
                case 279:
                    // Skips the one byte that follows the end record's type, so the reader stands
                    // past this record before the final step.
                    this.reader.skip(1);
                    applyFormats();
                    return;
                case 507:
                    // Differential format records are decoded from offset 0, while the table and
                    // group style format records are decoded from offset 4.
                    this.data = byteReader.readRecordData();
                    EntryResult entry = readStyleRecord(this.data, 0, this.styleSheet);
                    this.styleSheet.getDifferentialFormats().add(entry.style);
                    break;
                case 508:
                    readFontNames();
                    break;
                case 510:
                    readCellStyle();
                    break;
                case 617:
                    this.recordLength = this.reader.readRecordLength();
                    this.reader.skip(this.recordLength);
                    // The marker's own body is skipped; only its effect on where later XF records
                    // go matters.
                    targetList = this.cellFormats;
                    isCellFormat = true;
                    break;
                case 626:
                    this.recordLength = this.reader.readRecordLength();
                    this.reader.skip(this.recordLength);
                    targetList = this.styleFormats;
                    isCellFormat = false;
                    break;
                case 1128:
                    readStyleBlock();
                    break;
                case 1171:
                    readBrushRecord();
                    break;
                case 2093:
                    readGroupStart();
                    break;
                case 2102:
                    readFillRecord();
                    break;
                default:
                    this.recordLength = this.reader.readRecordLength();
                    this.reader.skip(this.recordLength);
                    break;
            }
        }
    }

    /**
     * Appends to the group style format list; readGroupEntry later looks entries up in this list
     * by position, so these records must come before any group that refers to them.
     */
    private void readFillRecord() throws Exception {
        this.data = this.reader.readRecordData();
        EntryResult entry = readStyleRecord(this.data, 4, this.styleSheet);
        this.styleSheet.getGroupStyleFormats().add(entry.style);
    }

    /**
     * Creates a named group style from the Unicode string at offset 4 and registers it before its
     * entries are read. It then reads 2095 entries until the 2094 end record, skipping anything
     * else by length.
     */
    private void readGroupStart() throws Exception {
        this.data = this.reader.readRecordData();
        // The new style receives the list it is being added to, so it is attached to that
        // collection as well as being added to it on the next line.
        TableStyle2 groupStyle = new TableStyle2(RecordUtil.readUnicodeString(this.data, 4), this.styleSheet.getGroupStyles());
        this.styleSheet.getGroupStyles().add(groupStyle);
        while (true) {
            this.recordCode = this.reader.readRecordType();
            switch (this.recordCode) {
                case 2094:
                    this.reader.skip(1);
                    return;
                case 2095:
                    readGroupEntry(groupStyle);
                    break;
                default:
                    this.recordLength = this.reader.readRecordLength();
                    this.reader.skip(this.recordLength);
                    break;
            }
        }
    }

    /**
     * Decodes one group style entry: its kind is at offset 4 and its format index at offset 8.
     */
    private void readGroupEntry(TableStyle2 tableStyle2) throws Exception {
        this.data = this.reader.readRecordData();
        ItemGroupList elements = tableStyle2.getElements();
        int kind = ByteConverter.toInt32(this.data, 4);
        int formatIndex = ByteConverter.toInt32(this.data, 8);
        ItemGroupEntry itemGroupEntry = new ItemGroupEntry(elements, ItemKinds.fromValue(kind));
        // A format index of -1 means the entry has no format. Any other value must be a valid
        // position in the group style formats already read; for example, index 2 needs at least
        // three earlier 2102 records.
        if (formatIndex != -1) {
            itemGroupEntry.formatIndex = formatIndex;
            itemGroupEntry.style = this.styleSheet.getGroupStyleFormats().get(formatIndex);
        }
        elements.add(itemGroupEntry);
    }

    /**
     * Works like readFillRecord, but for table styles: it fills the list that readStyleEntry
     * indexes, so these records must precede the table style blocks that use them.
     */
    private void readBrushRecord() throws Exception {
        this.data = this.reader.readRecordData();
        EntryResult entry = readStyleRecord(this.data, 4, this.styleSheet);
        this.styleSheet.getTableStyleFormats().add(entry.style);
    }

    /**
     * Same block pattern as readGroupStart, but for table styles: 1130 entries until the 1129 end
     * record.
     */
    private void readStyleBlock() throws Exception {
        this.data = this.reader.readRecordData();
        TableStyle tableStyle = new TableStyle(RecordUtil.readUnicodeString(this.data, 4), this.styleSheet.getTableStyles());
        this.styleSheet.getTableStyles().add(tableStyle);
        while (true) {
            this.recordCode = this.reader.readRecordType();
            switch (this.recordCode) {
                case 1129:
                    this.reader.skip(1);
                    return;
                case 1130:
                    readStyleEntry(tableStyle);
                    break;
                default:
                    this.recordLength = this.reader.readRecordLength();
                    this.reader.skip(this.recordLength);
                    break;
            }
        }
    }

    /**
     * Same layout as readGroupEntry: kind at offset 4 and format index at offset 8, where -1 means
     * no format.
     */
    private void readStyleEntry(TableStyle tableStyle) throws Exception {
        this.data = this.reader.readRecordData();
        GroupEntryList elements = tableStyle.getElements();
        int kind = ByteConverter.toInt32(this.data, 4);
        int formatIndex = ByteConverter.toInt32(this.data, 8);
        GroupEntry groupEntry = new GroupEntry(elements, GroupKinds.fromValue(kind));
        if (formatIndex != -1) {
            groupEntry.formatIndex = formatIndex;
            groupEntry.style = this.styleSheet.getTableStyleFormats().get(formatIndex);
        }
        elements.add(groupEntry);
    }

    /**
     * Builds the final objects from the staged lists, in this order: fonts, style formats, then
     * cell formats. The order matters because cell formats find their parents through
     * styleIndexes, which only the style pass fills in. It ends by recomputing default column
     * widths, which depend on the fonts just registered.
     */
    void applyFormats() {
        // Maps each font's stream position to the index the workbook assigns it, so later records
        // can translate font references.
        this.indexMap.setFontIndexes(new HashMap());
        for (int i = 0; i < this.fonts.size(); i++) {
            FontInfo2 fontInfo2 = (FontInfo2) this.fonts.get(i);
            this.styleSheet.getFonts().add(fontInfo2);
            this.indexMap.getFontIndexes().put(i, fontInfo2.getIndex());
        }
        LayoutHelper layoutHelper = (LayoutHelper) this.styleSheet.getStyles();
        // Maps a style format's stream position to the slot it gets in the style collection, for
        // use as the parent of cell formats.
        HashMap styleIndexes = new HashMap(this.styleFormats.size());
        for (int i = 0; i < this.styleFormats.size(); i++) {
            LayoutScratch layoutScratch = (LayoutScratch) this.styleFormats.get(i);
            TableStyleElement tableStyleElement = new TableStyleElement(this.styleSheet);
            tableStyleElement.setStyleType((byte) 0);
            String str = null;
            applyFormat(layoutScratch, tableStyleElement, false);
            tableStyleElement.setCellFormat(false);
            // Style formats have no parent. The -1 is set after applyFormat, so the wrap-text
            // promotion there, which needs a parent of 0, never applies to styles.
            tableStyleElement.parentIndex = -1;
            DescribedItem describedItem = (DescribedItem) this.styleRecords.get(i);
            if (describedItem != null) {
                tableStyleElement.builtInId = describedItem.builtInId;
            }
            // Style 0 is always named Normal, and a style read as Default is renamed Normal.
            // Normal replaces slot 0 with style type -4, and other named styles are appended.
            // Styles with no name record are added through the workbook instead.
            if (i == 0) {
                str = "Normal";
            } else if (describedItem != null) {
                str = describedItem.name;
                if (str.equals("Default")) {
                    str = "Normal";
                }
            }
            if (str != null) {
                tableStyleElement.setName(str);
                if (str.equals("Normal")) {
                    tableStyleElement.setStyleType((byte) -4);
                    layoutHelper.set(0, tableStyleElement);
                    styleIndexes.put(i, 0);
                } else {
                    styleIndexes.put(i, layoutHelper.addStyle(tableStyleElement));
                }
            } else {
                styleIndexes.put(i, this.styleSheet.addStyle(tableStyleElement));
            }
        }
        // Tells the index map how many cell formats to expect before each one's mapping is
        // recorded below.
        this.context.indexMap.setFormatCount(this.cellFormats.size());
        for (int i = 0; i < this.cellFormats.size(); i++) {
            LayoutScratch layoutScratch2 = (LayoutScratch) this.cellFormats.get(i);
            // A parentIndex of 0 or below gives parent 0; a positive value is translated through
            // styleIndexes. For example, style format 3 stored at slot 7 turns a cell parentIndex
            // of 3 into 7.
            int parentIndex = layoutScratch2.parentIndex > 0 ? ((Integer) styleIndexes.get((int) layoutScratch2.parentIndex)).intValue() : 0;
            TableStyleElement tableStyleElement2 = new TableStyleElement(this.styleSheet);
            tableStyleElement2.setStyleType((byte) 0);
            tableStyleElement2.setCellFormat(true);
            // The parent is set before applyFormat, because applyFormat checks for parent 0 when
            // deciding whether wrapped text forces applyAlignment.
            tableStyleElement2.parentIndex = parentIndex;
            applyFormat(layoutScratch2, tableStyleElement2, true);
            // Cell format 0 takes fixed slot 15 and becomes the workbook default, with its format
            // index and parent forced to 0. The map records 0 to 15; every other format maps to
            // the position addFormat returns.
            if (i == 0) {
                layoutHelper.set(15, tableStyleElement2);
                this.styleSheet.setDefaultStyle(tableStyleElement2);
                tableStyleElement2.formatIndex = 0;
                tableStyleElement2.parentIndex = 0;
                this.context.indexMap.setFormatIndex(0, 15);
            } else {
                this.context.indexMap.setFormatIndex(i, layoutHelper.addFormat(tableStyleElement2));
            }
        }
        updateRowHeights();
    }

    /**
     * Refreshes workbook metrics and then sets every sheet's default column width from the
     * character width and padding. If both are integer fields, a width of 7 and padding of 5 give
     * 61/8=7, (7+1)*8=64, 64-5=59, and 59/7 ≈ 8.43 characters.
     */
    private void updateRowHeights() {
        Workbook workbook = this.model.getWorkbook();
        workbook.updateMetrics();
        double width = (double) (((workbook.charWidth * 8 + workbook.padding) / 8 + 1) * 8 - workbook.padding) / workbook.charWidth;
        for (int i = 0; i < workbook.getCount(); i++) {
            workbook.getSheet(i).getCells().getColumns().defaultWidth = width;
        }
    }

    /**
     * Returns false when the side is missing. Otherwise, a style format takes the side whatever
     * its line style, while a cell format takes it only when its line style is non-zero.
     */
    private static boolean shouldApplyBorder(boolean isCellFormat, boolean applyBorder, BorderInfo borderInfo) {
        if (borderInfo == null) {
            return false;
        }
        return borderInfo.lineStyle != 0 ? true : !isCellFormat;
    }

    /**
     * Copies one staged XF record onto a style element, one property group at a time: alignment,
     * border, fill, font, number format, protection. Each group's values are copied for every cell
     * format, but for a style format only when its apply flag is set. The apply flag itself is
     * always copied, as is quotePrefix.
     */
    void applyFormat(LayoutScratch layoutScratch, TableStyleElement tableStyleElement, boolean isCellFormat) {
        if (isCellFormat || layoutScratch.applyAlignment) {
            // An indent of 0 is not written, so the element keeps whatever indent it already has.
            if (layoutScratch.indent > 0) {
                tableStyleElement.setIndent(layoutScratch.indent);
            }
            tableStyleElement.setHorizontalAlignment(layoutScratch.horizontalAlignment);
            tableStyleElement.setVerticalAlignment(layoutScratch.verticalAlignment);
            tableStyleElement.setRotation(layoutScratch.rotation);
            tableStyleElement.setWrapText(layoutScratch.wrapText);
            tableStyleElement.setShrinkToFit(layoutScratch.shrinkToFit);
            tableStyleElement.setReadingOrder(layoutScratch.readingOrder);
            // A cell format with no parent style that wraps text is treated as applying alignment
            // even when its flag is clear. setApplyAlignment comes after this check, so it picks
            // up the changed value.
            if (!layoutScratch.applyAlignment && isCellFormat && tableStyleElement.parentIndex == 0 && layoutScratch.wrapText) {
                layoutScratch.applyAlignment = true;
            }
        }
        tableStyleElement.setApplyAlignment(layoutScratch.applyAlignment);
        if (isCellFormat || layoutScratch.applyBorder) {
            // borderIndex must be a valid position in borders. The sides map to border slots as
            // left 1, right 2, top 4, bottom 8, diagonal-down 16 and diagonal-up 32.
            BorderSet borderSet = (BorderSet) this.borders.get(layoutScratch.borderIndex);
            if (shouldApplyBorder(isCellFormat, layoutScratch.applyBorder, borderSet.left)) {
                applyBorder(tableStyleElement.getBorders().get(1), borderSet.left);
            }
            if (shouldApplyBorder(isCellFormat, layoutScratch.applyBorder, borderSet.right)) {
                applyBorder(tableStyleElement.getBorders().get(2), borderSet.right);
            }
            if (shouldApplyBorder(isCellFormat, layoutScratch.applyBorder, borderSet.top)) {
                applyBorder(tableStyleElement.getBorders().get(4), borderSet.top);
            }
            if (shouldApplyBorder(isCellFormat, layoutScratch.applyBorder, borderSet.bottom)) {
                applyBorder(tableStyleElement.getBorders().get(8), borderSet.bottom);
            }
            if (shouldApplyBorder(isCellFormat, layoutScratch.applyBorder, borderSet.diagonal)) {
                // One diagonal description is shared: it is written to the down slot, the up slot
                // or both, depending on the border record's two direction bits.
                if (borderSet.diagonalDown) {
                    applyBorder(tableStyleElement.getBorders().get(16), borderSet.diagonal);
                }
                if (borderSet.diagonalUp) {
                    applyBorder(tableStyleElement.getBorders().get(32), borderSet.diagonal);
                }
            }
        }
        tableStyleElement.setApplyBorder(layoutScratch.applyBorder);
        if (isCellFormat || layoutScratch.applyFill) {
            // fillIndex must be a valid position in fills. A gradient fill replaces the pattern
            // and colour copy entirely through GradientFill.apply.
            FillInfo fillInfo = (FillInfo) this.fills.get(layoutScratch.fillIndex);
            if (fillInfo.gradient == null) {
                tableStyleElement.setPattern(fillInfo.pattern);
                tableStyleElement.foregroundColor.copyFrom(fillInfo.foregroundColor);
                tableStyleElement.backgroundColor.copyFrom(fillInfo.backgroundColor);
                // For cell formats with a non-zero pattern, flag 8388608 is added when the
                // foreground colour is not automatic. Flag 16777216 is added when the background
                // is not automatic and the pattern is not 1.
                if (isCellFormat && fillInfo.pattern != 0) {
                    if (!fillInfo.foregroundColor.isAutomatic()) {
                        tableStyleElement.addFlag(8388608);
                    }
                    if (!(fillInfo.pattern == 1 || fillInfo.backgroundColor.isAutomatic())) {
                        tableStyleElement.addFlag(16777216);
                    }
                }
            } else {
                GradientFill.apply(fillInfo.gradient, tableStyleElement);
            }
        }
        tableStyleElement.setApplyFill(layoutScratch.applyFill);
        if (isCellFormat || layoutScratch.applyFont) {
            // fontIndex is a position in the staged fonts list, not the workbook index that
            // applyFormats assigned to the font.
            tableStyleElement.getFont().assign((FontInfo2) this.fonts.get(layoutScratch.fontIndex), null);
        }
        tableStyleElement.setApplyFont(layoutScratch.applyFont);
        if (isCellFormat || layoutScratch.applyNumberFormat) {
            // The number format text is looked up by id in the workbook, so readSharedString
            // records must have been read by now for custom ids.
            tableStyleElement.setNumberFormat(this.model.getWorkbook().getNumberFormat(layoutScratch.numberFormatId));
            tableStyleElement.setNumberFormatId(layoutScratch.numberFormatId);
        }
        tableStyleElement.setApplyNumberFormat(layoutScratch.applyNumberFormat);
        if (isCellFormat || layoutScratch.applyProtection) {
            tableStyleElement.setHidden(layoutScratch.hidden);
            tableStyleElement.setLocked(layoutScratch.locked);
        }
        tableStyleElement.setApplyProtection(layoutScratch.applyProtection);
        tableStyleElement.setQuotePrefix(layoutScratch.quotePrefix);
    }

    /**
     * Copies the colour into the slot's existing colour object and then sets the line style.
     */
    private void applyBorder(Weight weight, BorderInfo borderInfo) {
        weight.color.copyFrom(borderInfo.color);
        weight.setLineStyle(borderInfo.lineStyle);
    }

    /**
     * Reads two Unicode strings: the default table style at offset 4, then the default pivot style
     * right after it. The second offset assumes a 4-byte prefix and 2 bytes per character, so a
     * 10-character first name puts the second at 4+4+20 = 28. A null first name gives offset 8.
     */
    private void readFontNames() throws Exception {
        SectionList tableStyles = this.styleSheet.getTableStyleList();
        this.data = this.reader.readRecordData();
        int i = 4;
        tableStyles.setDefaultTableStyle(RecordUtil.readUnicodeString(this.data, 4));
        if (tableStyles.getDefaultTableStyle() != null) {
            i = 4 + 4 + (tableStyles.getDefaultTableStyle().length() * 2);
        } else {
            i = 4 + 4;
        }
        tableStyles.setDefaultPivotStyle(RecordUtil.readUnicodeString(this.data, i));
    }

    /**
     * Adds a table style named by the Unicode string at offset 6 and fetches it back through the
     * index that add returns. Bit 2 of byte 0 marks it as a pivot style and bit 4 as a table
     * style. Its 512 element records follow until the 511 end record.
     */
    private void readCellStyle() throws Exception {
        this.data = this.reader.readRecordData();
        TableStyle3 tableStyle = this.styleSheet.getTableStyleList().get(this.styleSheet.getTableStyleList().add(RecordUtil.readUnicodeString(this.data, 6)));
        tableStyle.setIsPivot(((this.data[0] & 255) & 2) != 0);
        tableStyle.setIsTable(((this.data[0] & 255) & 4) != 0);
        while (true) {
            this.recordCode = this.reader.readRecordType();
            switch (this.recordCode) {
                case 511:
                    this.reader.skip(1);
                    return;
                case 512:
                    readStyleExtension(tableStyle);
                    break;
                default:
                    this.recordLength = this.reader.readRecordLength();
                    this.reader.skip(this.recordLength);
                    break;
            }
        }
    }

    /**
     * The element list is created lazily on the first element. Kind is read at offset 0, size at 4
     * and index at 8, so the record must be at least 12 bytes.
     */
    private void readStyleExtension(TableStyle3 tableStyle3) throws Exception {
        this.data = this.reader.readRecordData();
        if (tableStyle3.getElements() == null) {
            tableStyle3.setElements(new StyleSectionList(tableStyle3));
        }
        int kind = ByteConverter.toInt32(this.data, 0);
        int size = ByteConverter.toInt32(this.data, 4);
        int index = ByteConverter.toInt32(this.data, 8);
        try {
            SectionEntry sectionEntry = new SectionEntry(tableStyle3.getElements(), IntConverter.toElementType(kind));
            sectionEntry.setSize(size);
            sectionEntry.index = index;
            tableStyle3.getElements().add(sectionEntry);
        } catch (Exception e) {
            // elements that cannot be read are skipped
        }
    }

    /**
     * Decodes a property-list style record starting at offset i. Bit 128 of byte i+1 marks the
     * borders as modified. A 16-bit property count sits at i+4, and entries start at i+6. Each
     * entry has a 16-bit type and a 16-bit length, and its value starts 4 bytes in. Because offset
     * advances by length alone, length covers the whole entry including its header; for example, a
     * length of 6 on a one-byte value moves to the next entry 6 bytes on.
     */
    static EntryResult readStyleRecord(byte[] bytes, int i, Workbook workbook) throws Exception {
        EntryResult entryResult = new EntryResult(workbook);
        // Diagonal direction flags come from types 13 and 14 and are read when type 10 arrives, so
        // they must appear before it in the record. Otherwise the diagonal border is dropped.
        boolean diagonalUp = false;
        boolean diagonalDown = false;
        entryResult.bordersModified = (bytes[i + 1] & 255 & 128) != 0;
        if (entryResult.bordersModified) {
            entryResult.style.getBorders().modified = true;
        }
        int offset = i + 4;
        int count = ByteConverter.toInt16(bytes, offset);
        offset += 2;
        // Colour readers report through a one-element array; the running value is passed in each
        // time, but each reader resets it before filling it in.
        boolean unsupportedColor = false;
        GradientFill gradientFill = new GradientFill();
        // Gradient stops are collected here and turned into arrays after the loop, because the
        // stop count is not known in advance.
        ArrayList positions = new ArrayList(4);
        ArrayList colors = new ArrayList(4);
        for (int n = 0; n < count; n++) {
            int type = ByteConverter.toInt16(bytes, offset);
            int length = ByteConverter.toInt16(bytes, offset + 2);
            switch (type) {
                case 0:
                    entryResult.style.setPattern(IntConverter.toFillPattern(bytes[offset + 4] & 255));
                    break;
                case 1:
                    // Each colour type also adds the flag that marks the colour as set: 8388608
                    // for foreground and 16777216 for background.
                    boolean[] foregroundFlag = new boolean[]{unsupportedColor};
                    entryResult.style.foregroundColor = readColorRef(bytes, offset + 4, foregroundFlag);
                    unsupportedColor = foregroundFlag[0];
                    entryResult.style.addFlag(8388608);
                    break;
                case 2:
                    boolean[] backgroundFlag = new boolean[]{unsupportedColor};
                    entryResult.style.backgroundColor = readColorRef(bytes, offset + 4, backgroundFlag);
                    unsupportedColor = backgroundFlag[0];
                    entryResult.style.addFlag(16777216);
                    break;
                case 3:
                    // Type 3 holds the gradient kind and geometry: an int at +4 (0 linear, 1 path,
                    // anything else leaves the type unset), then five doubles at +8 through +40.
                    // The degree is truncated to an int.
                    int gradientType = ByteConverter.toInt32(bytes, offset + 4);
                    if (gradientType == 0) {
                        gradientFill.type = "linear";
                    } else if (gradientType == 1) {
                        gradientFill.type = "path";
                    }
                    gradientFill.degree = (int) ByteConverter.toDouble(bytes, offset + 8);
                    gradientFill.left = ByteConverter.toDouble(bytes, offset + 16);
                    gradientFill.right = ByteConverter.toDouble(bytes, offset + 24);
                    gradientFill.top = ByteConverter.toDouble(bytes, offset + 32);
                    gradientFill.bottom = ByteConverter.toDouble(bytes, offset + 40);
                    entryResult.style.addFlag(16777216);
                    break;
                case 4:
                    // A stop's position is a double at +6 and its colour reference at +14; the
                    // stop is recorded only in the temporary lists here.
                    double position = ByteConverter.toDouble(bytes, offset + 6);
                    boolean[] stopFlag = new boolean[]{unsupportedColor};
                    GradientStop2 stopColor = readColorRef(bytes, offset + 14, stopFlag);
                    unsupportedColor = stopFlag[0];
                    ListUtil.add(positions, Double.valueOf(position));
                    ListUtil.add(colors, stopColor);
                    break;
                case 5:
                    boolean[] fontColorFlag = new boolean[]{unsupportedColor};
                    entryResult.getFont().setColor(readColorRef(bytes, offset + 4, fontColorFlag));
                    unsupportedColor = fontColorFlag[0];
                    entryResult.style.addFlag(3);
                    break;
                case 6:
                    readBorder(entryResult.style.getBorders().get(4), bytes, offset + 4);
                    break;
                case 7:
                    readBorder(entryResult.style.getBorders().get(8), bytes, offset + 4);
                    break;
                case 8:
                    readBorder(entryResult.style.getBorders().get(1), bytes, offset + 4);
                    break;
                case 9:
                    readBorder(entryResult.style.getBorders().get(2), bytes, offset + 4);
                    break;
                case 10:
                    if (diagonalUp) {
                        readBorder(entryResult.style.getBorders().get(32), bytes, offset + 4);
                    }
                    if (diagonalDown) {
                        readBorder(entryResult.style.getBorders().get(16), bytes, offset + 4);
                    }
                    break;
                case 11:
                    readBorder(entryResult.style.getBorders().get(64), bytes, offset + 4);
                    break;
                case 12:
                    readBorder(entryResult.style.getBorders().get(128), bytes, offset + 4);
                    break;
                case 13:
                    // Only an exact value of 1 turns a diagonal direction on; any other byte turns
                    // it off.
                    diagonalUp = bytes[offset + 4] == (byte) 1;
                    break;
                case 14:
                    diagonalDown = bytes[offset + 4] == (byte) 1;
                    break;
                case 15:
                    entryResult.style.setHorizontalAlignment(IntConverter.toHorizontalAlignment(bytes[offset + 4] & 255));
                    break;
                case 16:
                    entryResult.style.setVerticalAlignment(IntConverter.toVerticalAlignment(bytes[offset + 4] & 255));
                    break;
                case 17:
                    entryResult.style.setRotation(bytes[offset + 4]);
                    break;
                case 18:
                    entryResult.style.setIndentLevel(ByteConverter.toInt16(bytes, offset + 4));
                    break;
                case 19:
                    // Reading order 1 and 2 are kept; every other byte becomes 0.
                    switch (bytes[offset + 4]) {
                        case (byte) 1:
                            entryResult.style.setReadingOrder(1);
                            break;
                        case (byte) 2:
                            entryResult.style.setReadingOrder(2);
                            break;
                        default:
                            entryResult.style.setReadingOrder(0);
                            break;
                    }
                    break;
                case 20:
                    entryResult.style.setWrapText(bytes[offset + 4] != (byte) 0);
                    break;
                case 22:
                    entryResult.style.setShrinkToFit(bytes[offset + 4] != (byte) 0);
                    break;
                case 24:
                    entryResult.getFont().setName(RecordUtil.readString(bytes, offset + 4), true, 0);
                    break;
                case 25:
                    entryResult.getFont().setWeight(ByteConverter.toInt16(bytes, offset + 4));
                    break;
                case 26:
                    entryResult.getFont().setUnderline(IntConverter.toInt(ByteConverter.toInt16(bytes, offset + 4)));
                    break;
                case 27:
                    // Value 1 sets superscript and 2 sets subscript; other values change neither.
                    switch (bytes[offset + 4]) {
                        case (byte) 1:
                            entryResult.getFont().setSuperscript(true);
                            break;
                        case (byte) 2:
                            entryResult.getFont().setSubscript(true);
                            break;
                        default:
                            break;
                    }
                    break;
                case 28:
                    entryResult.getFont().setItalic(bytes[offset + 4] != (byte) 0);
                    break;
                case 29:
                    entryResult.getFont().setStrikeout(bytes[offset + 4] != (byte) 0);
                    break;
                case 34:
                    entryResult.getFont().setCharset(bytes[offset + 4]);
                    break;
                case 35:
                    entryResult.getFont().setFamily(bytes[offset + 4]);
                    break;
                case 36:
                    entryResult.getFont().setHeight(ByteConverter.toInt16(bytes, offset + 4));
                    break;
                case 37:
                    entryResult.getFont().setScheme(IntConverter.toFontScheme(bytes[offset + 4]));
                    break;
                case 38:
                    entryResult.style.setNumberFormat(RecordUtil.readString(bytes, offset + 4));
                    break;
                case 41:
                    entryResult.style.setNumberFormatId(ByteConverter.toInt16(bytes, offset + 4));
                    break;
                case 43:
                    entryResult.style.setHidden(bytes[offset + 4] != (byte) 0);
                    break;
                case 44:
                    entryResult.style.setLocked(bytes[offset + 4] != (byte) 0);
                    break;
            }
            // Unrecognised types fall through the switch and are skipped by their length, just
            // like recognised ones.
            offset += length;
        }
        int size = positions.size();
        // A gradient is applied only when at least one stop was read. Type 3 geometry without
        // stops is never applied, though its flag was already added.
        if (size != 0) {
            gradientFill.positions = new double[size];
            gradientFill.colors = new GradientStop2[size];
            for (int n = 0; n < size; n++) {
                gradientFill.positions[n] = ((Double) positions.get(n)).doubleValue();
                gradientFill.colors[n] = (GradientStop2) colors.get(n);
            }
            GradientFill.apply(gradientFill, entryResult.style);
        }
        return entryResult;
    }

    /**
     * Decodes one fixed-layout XF record into a LayoutScratch appended to targetList, so list
     * position equals XF index. Layout: parent at 0, number format id at 2, font at 4, fill at 6,
     * border at 8, rotation at 10, indent at 11, alignment bits at 12, flag bits at 13 and apply
     * bits at 14.
     */
    void readXfRecord(ArrayList targetList, boolean isCellFormat) throws Exception {
        LayoutScratch layoutScratch = new LayoutScratch();
        ListUtil.add(targetList, layoutScratch);
        this.data = this.reader.readRecordData();
        layoutScratch.parentIndex = ByteConverter.toInt16(this.data, 0);
        int i = 0 + 2;
        layoutScratch.numberFormatId = ByteConverter.toInt16(this.data, i);
        i += 2;
        layoutScratch.fontIndex = ByteConverter.toInt16(this.data, i);
        i += 2;
        layoutScratch.fillIndex = ByteConverter.toInt16(this.data, i);
        i += 2;
        layoutScratch.borderIndex = ByteConverter.toInt16(this.data, i);
        i += 2;
        int next = i + 1;
        layoutScratch.rotation = this.data[i] & 255;
        // Values above 90 become negative angles: a stored 135 gives 90-135 = -45, while 45 stays
        // 45.
        if (layoutScratch.rotation > 90) {
            layoutScratch.rotation = 90 - layoutScratch.rotation;
        }
        i = next + 1;
        layoutScratch.indent = this.data[next] & 255;
        // Byte 12 packs horizontal alignment in bits 0-2, vertical alignment in bits 3-5 and wrap
        // in bit 6. For example, 0x4A gives horizontal 2, vertical 1 and wrap on.
        layoutScratch.horizontalAlignment = IntConverter.toHorizontalAlignment(((byte) ((this.data[i] & 255) & 7)) & 255);
        layoutScratch.verticalAlignment = IntConverter.toVerticalAlignment(((byte) (((this.data[i] & 255) & 56) >> 3)) & 255);
        layoutScratch.wrapText = ((this.data[i] & 255) & 64) != 0;
        i++;
        // Byte 13 holds shrink in bit 0, reading order in bits 2-3, locked in 16, hidden in 32,
        // pivot button in 64 and quote prefix in 128. Reading order 3 becomes 0.
        layoutScratch.shrinkToFit = ((this.data[i] & 255) & 1) != 0;
        switch (((byte) (((this.data[i] & 255) & 12) >> 2))) {
            case (byte) 1:
                layoutScratch.readingOrder = 1;
                break;
            case (byte) 2:
                layoutScratch.readingOrder = 2;
                break;
            default:
                layoutScratch.readingOrder = 0;
                break;
        }
        layoutScratch.locked = ((this.data[i] & 255) & 16) != 0;
        layoutScratch.hidden = ((this.data[i] & 255) & 32) != 0;
        layoutScratch.pivotButton = ((this.data[i] & 255) & 64) != 0;
        layoutScratch.quotePrefix = ((this.data[i] & 255) & 128) != 0;
        i++;
        // In cell formats a set bit in byte 14 means apply: number format 1, font 2, alignment 4,
        // border 8, fill 16, protection 32.
        if (isCellFormat) {
            layoutScratch.applyNumberFormat = ((this.data[i] & 255) & 1) != 0;
            layoutScratch.applyFont = ((this.data[i] & 255) & 2) != 0;
            layoutScratch.applyAlignment = ((this.data[i] & 255) & 4) != 0;
            layoutScratch.applyBorder = ((this.data[i] & 255) & 8) != 0;
            layoutScratch.applyFill = ((this.data[i] & 255) & 16) != 0;
            layoutScratch.applyProtection = ((this.data[i] & 255) & 32) != 0;
            return;
        }
        // style formats store the apply flags inverted
        layoutScratch.applyNumberFormat = ((this.data[i] & 255) & 1) == 0;
        layoutScratch.applyFont = ((this.data[i] & 255) & 2) == 0;
        layoutScratch.applyAlignment = ((this.data[i] & 255) & 4) == 0;
        layoutScratch.applyBorder = ((this.data[i] & 255) & 8) == 0;
        layoutScratch.applyFill = ((this.data[i] & 255) & 16) == 0;
        layoutScratch.applyProtection = ((this.data[i] & 255) & 32) == 0;
    }

    /**
     * Reads a named style description and keys it by the int at offset 0, the style-format
     * position it names. If bit 1 of byte 4 is set, the name comes from the built-in id pair at
     * bytes 6 and 7. An empty or null result falls back to the Unicode string at offset 8. A later
     * record with the same key replaces an earlier one.
     */
    void readNumberFormat() throws Exception {
        DescribedItem describedItem = new DescribedItem();
        this.data = this.reader.readRecordData();
        describedItem.formatIndex = ByteConverter.toInt32(this.data, 0);
        this.styleRecords.put(describedItem.formatIndex, describedItem);
        if (((this.data[4] & 255) & 1) != 0) {
            describedItem.name = IntConverter.getBuiltInStyleName(this.data[6] & 255, this.data[7] & 255);
        }
        if (describedItem.name == null || "".equals(describedItem.name)) {
            describedItem.name = RecordUtil.readUnicodeString(this.data, 8);
        }
    }

    /**
     * Byte 0 holds the diagonal direction bits: 1 is down and 2 is up. Four 10-byte side blocks
     * follow at offsets 1, 11, 21 and 31, in the order top, bottom, left, right. A diagonal block
     * at 41 is present only when either bit is set, so a border without diagonals leaves diagonal
     * null.
     */
    void readBorderRecord() throws Exception {
        this.data = this.reader.readRecordData();
        BorderSet borderSet = new BorderSet();
        borderSet.diagonalDown = ((this.data[0] & 255) & 1) != 0;
        borderSet.diagonalUp = ((this.data[0] & 255) & 2) != 0;
        int i = 0 + 1;
        borderSet.top = readBorderSide(this.data, i);
        i += 10;
        borderSet.bottom = readBorderSide(this.data, i);
        i += 10;
        borderSet.left = readBorderSide(this.data, i);
        i += 10;
        borderSet.right = readBorderSide(this.data, i);
        i += 10;
        if (borderSet.diagonalUp || borderSet.diagonalDown) {
            borderSet.diagonal = readBorderSide(this.data, i);
            i += 10;
        }
        ListUtil.add(this.borders, borderSet);
    }

    /**
     * A side block is a style byte followed, two bytes on, by an 8-byte colour. The style is taken
     * from the data field rather than from bytes, so both must refer to the current record.
     */
    BorderInfo readBorderSide(byte[] bytes, int i) {
        BorderInfo borderInfo = new BorderInfo();
        borderInfo.lineStyle = IntConverter.toBorderStyle(this.data[i] & 255);
        i += 2;
        boolean[] unsupported = new boolean[]{false};
        borderInfo.color = readColor(bytes, i, true, unsupported);
        boolean unsupportedColor = unsupported[0];
        return borderInfo;
    }

    /**
     * Byte 0 is the pattern, with the foreground colour at 4 and the background at 12. A raw
     * pattern byte of 40 means a gradient follows from offset 20: kind int, degree, left, right,
     * top and bottom doubles, a stop count at 64, then 16-byte stops.
     */
    void readFillRecord2() throws Exception {
        this.data = this.reader.readRecordData();
        FillInfo fillInfo = new FillInfo();
        ListUtil.add(this.fills, fillInfo);
        fillInfo.pattern = IntConverter.toFillPattern(this.data[0] & 255);
        boolean[] unsupported = new boolean[]{false};
        fillInfo.foregroundColor = readColor(this.data, 4, false, unsupported);
        boolean[] backgroundUnsupported = new boolean[]{unsupported[0]};
        fillInfo.backgroundColor = readColor(this.data, 12, false, backgroundUnsupported);
        boolean unsupportedColor = backgroundUnsupported[0];
        if (this.data[0] == 40) {
            GradientFill gradientFill = new GradientFill();
            int offset = 20;
            int gradientType = ByteConverter.toInt32(this.data, offset);
            if (gradientType == 0) {
                gradientFill.type = "linear";
            } else if (gradientType == 1) {
                gradientFill.type = "path";
            }
            offset += 4;
            gradientFill.degree = (int) ByteConverter.toDouble(this.data, offset);
            offset += 8;
            gradientFill.left = ByteConverter.toDouble(this.data, offset);
            offset += 8;
            gradientFill.right = ByteConverter.toDouble(this.data, offset);
            offset += 8;
            gradientFill.top = ByteConverter.toDouble(this.data, offset);
            offset += 8;
            gradientFill.bottom = ByteConverter.toDouble(this.data, offset);
            offset += 8;
            int stopCount = ByteConverter.toInt32(this.data, offset);
            // The stop count must fit in the bytes after the count field. For a 100-byte record:
            // (100-64-4)/16 = 2 stops at most. A negative or larger count throws before any array
            // is allocated.
            if (stopCount < 0 || stopCount > (this.data.length - offset - 4) / 16) {
                throw new IllegalArgumentException("Invalid gradient stop count: " + stopCount);
            }
            gradientFill.colors = new GradientStop2[stopCount];
            gradientFill.positions = new double[stopCount];
            offset += 4;
            // Each stop is an 8-byte colour reference followed by an 8-byte position double.
            for (int n = 0; n < stopCount; n++) {
                boolean[] stopUnsupported = new boolean[]{unsupportedColor};
                GradientStop2 stopColor = readColorRef(this.data, offset, stopUnsupported);
                unsupportedColor = stopUnsupported[0];
                offset += 8;
                double position = ByteConverter.toDouble(this.data, offset);
                offset += 8;
                gradientFill.colors[n] = stopColor;
                gradientFill.positions[n] = position;
            }
            fillInfo.gradient = gradientFill;
        }
    }

    /**
     * Fixed layout: height at 0, style bits at 2 (2 italic, 8 strikeout), weight at 4, script at
     * 6, underline at 8, family at 9, charset at 10, then one skipped byte. The colour follows at
     * 12, the scheme at 20 and the name at 21. The hard-coded start position 21 matches where i
     * ends up after these steps.
     */
    void readFontRecord() throws Exception {
        this.data = this.reader.readRecordData();
        FontInfo2 fontInfo2 = new FontInfo2(this.styleSheet, null, false);
        ListUtil.add(this.fonts, fontInfo2);
        int i = 0;
        fontInfo2.setHeight(ByteConverter.toInt16(this.data, i));
        i += 2;
        fontInfo2.setItalic(((this.data[i] & 255) & 2) != 0);
        fontInfo2.setStrikeout(((this.data[i] & 255) & 8) != 0);
        i += 2;
        fontInfo2.setWeight(ByteConverter.toInt16(this.data, i));
        i += 2;
        // Value 1 sets superscript and 2 sets subscript; any other byte leaves both off.
        switch (this.data[i]) {
            case (byte) 1:
                fontInfo2.setSuperscript(true);
                break;
            case (byte) 2:
                fontInfo2.setSubscript(true);
                break;
            default:
                break;
        }
        i += 2;
        fontInfo2.setUnderline(IntConverter.toInt(this.data[i] & 255));
        i++;
        fontInfo2.setFamily(this.data[i++]);
        fontInfo2.setCharset(this.data[i++]);
        i++;
        boolean[] unsupported = new boolean[]{false};
        fontInfo2.setColor(readColor(this.data, i, false, unsupported));
        boolean unsupportedColor = unsupported[0];
        i += 8;
        int scheme = IntConverter.toInt(this.data[i]);
        i++;
        int[] position = new int[]{21};
        // readStringAt moves position[0] past the string it reads; the name is set together with
        // the scheme read just before it.
        fontInfo2.setName(RecordUtil.readStringAt(this.data, position), true, scheme);
        int end = position[0];
    }

    /**
     * Reads a number format, not a shared string: an unsigned 16-bit id at 0 and its format code
     * string at 2. It is added to the workbook's format list, which applyFormat later searches by
     * id.
     */
    void readSharedString() throws Exception {
        this.data = this.reader.readRecordData();
        int formatId = ByteConverter.toUInt16(this.data, 0);
        int offset = 2 + 0;
        int[] position = new int[]{0 + 2};
        String formatCode = RecordUtil.readStringAt(this.data, position);
        int end = position[0];
        ReferencePair referencePair = new ReferencePair();
        referencePair.set(formatCode, formatId);
        // Ids are compared as unsigned 16-bit values, so the workbook's maximum only grows. For
        // example, a stored maximum of 164 is replaced by 165 but not by 100.
        if ((this.styleSheet.getMaxNumberFormatId() & 65535) < (formatId & 65535)) {
            this.styleSheet.setMaxNumberFormatId(formatId);
        }
        ListUtil.add(this.styleSheet.getNumberFormats(), referencePair);
    }

    /**
     * Reads palette entries until record 279 or 474. The first eight 475 entries only advance the
     * count. Entry index i at 8 or above is stored at palette slot i-8, with bytes 3, 0, 1 and 2
     * passed to fromArgb in that order.
     */
    void readPalette() throws Exception {
        int i = 0;
        int index = 0;
        while (true) {
            this.recordCode = this.reader.readRecordType();
            switch (this.recordCode) {
                case 279:
                case 474:
                    this.reader.skip(1);
                    return;
                case 475:
                    this.data = this.reader.readRecordData();
                    ByteConverter.toInt32(this.data, 0);
                    // the first eight palette entries are not stored
                    if (index >= 8) {
                        this.model.setPaletteColor(DrawingColor.fromArgb(this.data[3] & 255, this.data[0] & 255, this.data[1] & 255, this.data[2] & 255), index - 8);
                        index++;
                        break;
                    }
                    index++;
                    break;
                default:
                    this.reader.skipRecord();
                    break;
            }
        }
    }

    /**
     * Decodes an 8-byte colour. The tint is the signed 16-bit value at i+2 divided by 32767, so
     * -16384 gives about -0.5. The kind is in bits 1-7 of byte i: 0 automatic, 1 index, 2 RGB, 3 a
     * second indexed kind. Unknown kinds become automatic and set the unsupported flag.
     */
    static GradientStop2 readColor(byte[] bytes, int i, boolean allowIndex65, boolean[] unsupported) {
        unsupported[0] = false;
        GradientStop2 gradientStop2 = new GradientStop2(false);
        gradientStop2.setTint(((double) ByteConverter.toInt16(bytes, i + 2)) / 32767.0d);
        switch ((byte) (((bytes[i] & 255) & 254) >> 1)) {
            case (byte) 0:
                gradientStop2.setAutomatic(true);
                break;
            case (byte) 1:
                // Indexes below 64 are kept. Index 65 is kept only when the caller allows it, as
                // border sides do. Any other index falls back to automatic.
                if ((bytes[i + 1] & 255) < 64) {
                    gradientStop2.setValue(3, bytes[i + 1] & 255);
                    break;
                } else if (bytes[i + 1] == 65 && allowIndex65) {
                    gradientStop2.setValue(3, 65);
                    break;
                } else {
                    gradientStop2.setAutomatic(true);
                    break;
                }
            case (byte) 2:
                i += 4;
                // RGB is packed from bytes i+4, i+5 and i+6, so 0x12, 0x34, 0x56 gives 0x123456.
                gradientStop2.setValue(2, (((bytes[i] & 255) << 16) + ((bytes[i + 1] & 255) << 8)) + (bytes[i + 2] & 255));
                break;
            case (byte) 3:
                if ((bytes[i + 1] & 255) < 64) {
                    gradientStop2.setValue(4, bytes[i + 1] & 255);
                    break;
                }
                gradientStop2.setAutomatic(true);
                break;
            default:
                gradientStop2.setAutomatic(true);
                unsupported[0] = true;
                break;
        }
        return gradientStop2;
    }

    /**
     * A border entry is an 8-byte colour reference followed by a line-style byte at i+8.
     */
    static void readBorder(Weight weight, byte[] bytes, int i) {
        boolean[] unsupported = new boolean[]{false};
        weight.color = readColorRef(bytes, i, unsupported);
        boolean unsupportedColor = unsupported[0];
        weight.setLineStyle(IntConverter.toBorderStyle(bytes[i + 8] & 255));
    }

    /**
     * Uses the same colour layout as readColor, but index 65 is never kept. Kind 4 sets the
     * unsupported flag and leaves the colour as constructed, while other unknown kinds become
     * automatic without setting the flag.
     */
    static GradientStop2 readColorRef(byte[] bytes, int i, boolean[] unsupported) {
        unsupported[0] = false;
        GradientStop2 gradientStop2 = new GradientStop2(false);
        gradientStop2.setTint(((double) ByteConverter.toInt16(bytes, i + 2)) / 32767.0d);
        switch ((byte) ((bytes[i] & 255) >> 1)) {
            case (byte) 0:
                gradientStop2.setAutomatic(true);
                break;
            case (byte) 1:
                if ((bytes[i + 1] & 255) < 64) {
                    gradientStop2.setValue(3, bytes[i + 1] & 255);
                    break;
                }
                gradientStop2.setAutomatic(true);
                break;
            case (byte) 2:
                i += 4;
                // Packs RGB the same way as readColor, from the three bytes that start 4 bytes
                // past the kind byte.
                gradientStop2.setValue(2, (((bytes[i] & 255) << 16) + ((bytes[i + 1] & 255) << 8)) + (bytes[i + 2] & 255));
                break;
            case (byte) 3:
                if ((bytes[i + 1] & 255) < 64) {
                    gradientStop2.setValue(4, bytes[i + 1] & 255);
                    break;
                }
                gradientStop2.setAutomatic(true);
                break;
            case (byte) 4:
                unsupported[0] = true;
                break;
            default:
                gradientStop2.setAutomatic(true);
                break;
        }
        return gradientStop2;
    }
}
