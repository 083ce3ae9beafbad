/*
 * Writes one sheet item, passed to write(), to a DataOutput as a sequence of binary records. The
 * sequence is an opening index record, grouping and page setup, embedded chart data, header and
 * pictures, then a nested section holding axes, legend, series, title and floor, then the value
 * blocks, view flags, tab colour, any extra raw records and an end record. Nested sections are
 * enclosed by writes of 0x1033 and 0x1034. write() stores the item in the sheet field that every
 * helper reads, and writeSheetHeader fills entries from SeriesWriter before writeBlocks reads it,
 * so that order must hold. pendingBlock carries state between writeTextBox, which sets it, and the
 * end of writeSheetHeader, which closes it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.shapes.format.records.BinaryRecord;
import com.belvovio.metadata.internal.cells.core.shapes.system.collections.lookup.AttributeLookup;
import com.belvovio.metadata.internal.cells.core.shapes.system.lang.ByteConverter;
import com.belvovio.metadata.internal.cells.core.shapes.system.lang.StringHelper;
import com.belvovio.metadata.internal.cells.core.shapes.system.lang.io.SeekableStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class WorksheetRecordWriter {
    /**
     * Items routed by dispatchSheets; when the collection is empty the constructor does nothing
     * more than store its arguments.
     */
    private Image2 cells;
    /**
     * Item currently being written; set at the start of write() and read by every helper, so the
     * helpers only work inside a write() call.
     */
    private Item sheet;

    private DataOutput output;
    /**
     * Element entries returned by SeriesWriter.writeSeries inside writeSheetHeader; the visible
     * and hidden cell writers read positions past the series count, so writeBlocks must run after
     * writeSheetHeader.
     */
    private ArrayList entries;
    /**
     * Set by writeTextBox when it emits picture data; writeSheetHeader then writes a closing
     * marker with code 13 and resets it before its end block. Package-visible, and AxisWriter and
     * SeriesWriter receive this instance.
     */
    boolean pendingBlock;

    /**
     * Write options returned by getContext(); title styling reads its save format and
     * PictureWriter receives them too.
     */
    private WriteOptions context;
    private SeekableStream options;
    /**
     * Position of the sheet in the workbook; every sheet-type check calls workbook.getSheet with
     * it.
     */
    private int sheetIndex;
    private Workbook workbook;

    /**
     * Lays out 32 bytes plus two per name character: name, 4-byte height, a style byte (bold 1,
     * italic 2, any underline 4, strikeout 0x80), a byte of 1 with 2 added for tiny fonts, 2-byte
     * weight, script type plus a spare byte, underline code, family, charset, a spare byte, RGB
     * plus a spare byte, then firstValue (4 bytes), secondValue (1), thirdValue (4), fourthValue
     * (4) and fifthValue (1). For the name "Arial", 10 + 32 = 42 bytes, and fifthValue lands on
     * index 41, the last one.
     */
    static byte[] buildFontData(Binding font, int firstValue, int secondValue, int thirdValue, int fourthValue,
                                int fifthValue) {
        int length = font.getName().length();
        byte[] data = new byte[32 + length * 2];
        // the name is stored as two bytes per character
        System.arraycopy(TextEncoding.getUnicode().getBytes(font.getName()), 0, data, 0, length * 2);
        int offset = length * 2;
        System.arraycopy(ByteConverter.getBytes(font.getHeight()), 0, data, offset, 4);
        offset += 4;
        if (font.isBold()) {
            data[offset] |= 1;
        }
        if (font.isItalic()) {
            data[offset] |= 2;
        }
        if (font.getUnderline() != 0) {
            data[offset] |= 4;
        }
        if (font.isStrikeout()) {
            data[offset] |= 0x80;
        }
        data[offset + 1] = 1;
        // fonts below six pixels get an extra flag
        if (font.getSize() * 96.0 / 72.0 < 6.0) {
            data[offset + 1] |= 2;
        }
        offset += 2;
        System.arraycopy(ByteConverter.getBytes(font.getWeight()), 0, data, offset, 2);
        offset += 2;
        data[offset] = font.getScriptType();
        offset += 2;
        // Styles 1 and 2 are kept, 3 becomes 33 and 4 becomes 34; any other value leaves this byte
        // zero, even though the style byte above got bit 4 for every nonzero style.
        switch (font.getUnderline()) {
            case 1:
                data[offset] = 1;
                break;
            case 2:
                data[offset] = 2;
                break;
            case 3:
                data[offset] = 33;
                break;
            case 4:
                data[offset] = 34;
                break;
            default:
                break;
        }
        offset++;
        data[offset++] = font.getFamily();
        data[offset++] = (byte) font.getCharset();
        offset++;
        DrawingColor color = font.getColor();
        data[offset++] = color.getR();
        data[offset++] = color.getG();
        data[offset++] = color.getB();
        offset++;
        System.arraycopy(ByteConverter.getBytes(firstValue), 0, data, offset, 4);
        offset += 4;
        data[offset++] = (byte) secondValue;
        System.arraycopy(ByteConverter.getBytes(thirdValue), 0, data, offset, 4);
        offset += 4;
        System.arraycopy(ByteConverter.getBytes(fourthValue), 0, data, offset, 4);
        offset += 4;
        data[offset++] = (byte) fifthValue;
        return data;
    }

    WriteOptions getContext() {
        return context;
    }

    /**
     * Stores the arguments and dispatches the items right away; the sheet field stays unset until
     * write() is called.
     */
    WorksheetRecordWriter(Workbook workbook, int sheetIndex, Image2 cells, DataOutput output, WriteOptions format, SeekableStream options) {
        this.cells = cells;
        this.output = output;
        this.workbook = workbook;
        this.sheetIndex = sheetIndex;
        this.context = format;
        this.options = options;

        dispatchSheets();
    }

    /**
     * Sheet type 1 passes every item to writeEmptySheet, type 2 only the first; other types and an
     * empty collection pass none.
     */
    private void dispatchSheets() {
        if (this.cells.getCount() == 0) {
            return;
        }

        switch (workbook.getSheet(sheetIndex).getType()) {
            case 1: {
                Iterator cellsEnum2 = this.cells.iterator();
                while (cellsEnum2.hasNext()) {
                    Item targetSheet = (Item) cellsEnum2.next();
                    writeEmptySheet(targetSheet);
                }

                break;
            }

            case 2: {
                writeEmptySheet(this.cells.get(0));
                break;
            }
        }
    }

    /**
     * Emits one cell record per value of a series, with the value position as the first coordinate
     * and the series index as the second. Writes nothing for null values, for an empty or null
     * list, or for a linked value set whose type is not 2 when Strings2.scanTable rejects its
     * formula.
     */
    private static void writeCellValues(Item worksheet, CellValues values, int index,
                                        DataOutput dataOutput) throws Exception {
        if (values == null) {
            return;
        }

        if (values.getValueType() != 2 && values.isLinked()) {
            if (!Strings2.scanTable(values.formula, -1, -1, worksheet.getDataSheet(), new HashMap(), new HashMap())) {
                return;
            }
        }

        ArrayList cellValues = values.getValues();
        if (cellValues == null || cellValues.size() == 0) {
            return;
        }

        values.getValueType();
        LabelRecord labelRecord = new LabelRecord();
        NumberRecord numberRecord = new NumberRecord();
        // One LabelRecord and one NumberRecord are reused for the whole loop; setValue overwrites
        // their content before each write.
        for (int i = 0; i < cellValues.size(); i++) {
            if (cellValues.get(i) instanceof String) {
                String val = (String) cellValues.get(i);
                if (CellTextCheck.isErrorValue(val)) {
                    ErrorCellRecord errorCellRecord = new ErrorCellRecord();
                    byte errorCode = 0x00;
                    // The position of val in errorValues picks the code: "#DIV/0!" at position 1
                    // gives 0x07, "#VALUE!" at 6 gives 0x0f, while "#NULL!" at 3 falls to the
                    // default 0x00.
                    switch (errorValues.indexOf(val)) {
                        case 1:
                            errorCode = 0x07;
                            break;
                        case 6:
                            errorCode = 0x0f;
                            break;
                        case 5:
                            errorCode = 0x17;
                            break;
                        case 2:
                            errorCode = 0x1d;
                            break;
                        case 4:
                            errorCode = 0x24;
                            break;
                        case 0:
                            errorCode = 0x2a;
                            break;
                        default:
                            errorCode = 0x00;
                            break;
                    }

                    // The cast keeps only the low eight bits of the series index, so index 300 is
                    // written as 44.
                    errorCellRecord.setValue(i, (byte) index, 0, errorCode, false);
                    errorCellRecord.write(dataOutput);

                } else {
                    // An empty string becomes a blank record rather than an empty label.
                    if ((val).equals("")) {
                        BlankRecord lastBlankRecord = new BlankRecord(i, (byte) index, 0);
                        lastBlankRecord.write(dataOutput);
                    } else {
                        labelRecord.setValue(i, index, 0, (String) cellValues.get(i));
                        labelRecord.write(dataOutput);
                    }
                }
            } else {
                // Only Double values produce a number record; values of any other type are skipped
                // without output.
                if (cellValues.get(i) instanceof Double) {
                    numberRecord.setValue(i, index, 0,
                            ((Double) cellValues.get(i)).doubleValue());
                    numberRecord.write(dataOutput);
                }
            }

        }
    }

    /**
     * Without page setup a fixed short sequence is written and nothing else. Otherwise: an
     * optional palette, two format records, the two centring records, the margins that are set,
     * optional header and footer text, and always the plot settings.
     */
    private void writePageSetup(DataOutput json) throws Exception {
        if (sheet.pageSetup == null) {
            json.write(0x14);
            json.write(0x15);
            json.write(0x20083);
            json.writeShort(0);
            json.write(0x20084);
            json.writeShort(0);
            return;
        }

        // The palette record is written only when the page setup holds at least one colour.
        if (sheet.pageSetup.getColors() != null && sheet.pageSetup.getColors().getCount() != 0) {

            PaletteRecord paletteRecord = new PaletteRecord();
            paletteRecord.setColors(sheet.pageSetup.getColors());
            paletteRecord.writeTo(json);
        }

        // The flag true carries the primary format and false the secondary; both records are
        // always written, in that order.
        DataFormatRecord df = new DataFormatRecord(true);
        df.setFormat(sheet.pageSetup.primaryFormat);
        df.write(json);

        df = new DataFormatRecord(false);
        df.setFormat(sheet.pageSetup.secondaryFormat);
        df.write(json);

        // Records 0x0083 and 0x0084 each declare a 2-byte body holding 1 for centred or 0 for not.
        json.writeShort(0x0083);
        json.writeShort(0x02);
        if (sheet.pageSetup.isCenteredHorizontally()) {
            json.writeShort(0x01);
        } else {
            json.writeShort(0x00);
        }

        json.writeShort(0x0084);
        json.writeShort(0x02);
        if (sheet.pageSetup.isCenteredVertically()) {
            json.writeShort(0x01);
        } else {
            json.writeShort(0x00);
        }


        // A negative margin means the margin is not set and its record is left out; ids 0x26 to
        // 0x29 cover left, right, top and bottom, each with an 8-byte body.
        if (sheet.pageSetup.getLeftMargin() >= 0) {
            json.writeShort(0x0026);
            json.writeShort(0x08);
            json.write(sheet.pageSetup.getLeftMarginValue());
        }

        if (sheet.pageSetup.getRightMargin() >= 0) {
            json.writeShort(0x0027);
            json.writeShort(0x08);
            json.write(sheet.pageSetup.getRightMarginValue());
        }

        if (sheet.pageSetup.getTopMargin() >= 0) {
            json.writeShort(0x0028);
            json.writeShort(0x08);
            json.write(sheet.pageSetup.getTopMarginValue());
        }

        if (sheet.pageSetup.getBottomMargin() >= 0) {
            json.writeShort(0x0029);
            json.writeShort(0x08);
            json.write(sheet.pageSetup.getBottomMarginValue());
        }

        if (sheet.pageSetup.getHeaderFooterText() != null) {
            ShapeText shapeText = new ShapeText();
            shapeText.setText(sheet.pageSetup.getHeaderFooterText());
            shapeText.write(json);
        }

        PlotSettingsRecord plotSettingsRecord = new PlotSettingsRecord();
        plotSettingsRecord.setSettings(sheet.pageSetup.getSettings());
        plotSettingsRecord.write(json);
    }

    /**
     * Writes the whole record stream for one item and stores it in sheet for the helpers. The
     * steps run in a fixed order; writeSheetHeader has to come before writeBlocks because it fills
     * entries.
     */
    void write(Item targetSheet) throws Exception {
        this.sheet = targetSheet;

        // The opening record comes first; writeEof at the end closes the same stream.
        writeBof();

        GroupRecord groupRecord = new GroupRecord();
        groupRecord.setValue((byte) 0x0A);
        groupRecord.write(output);

        writePageSetup(output);

        OffsetRecord offsetRecord = new OffsetRecord(targetSheet.getOffset());
        offsetRecord.write(output);


        output.write(new byte[]{});


        output.write(new byte[]{});


        // For type 2 sheets, a list of byte arrays is copied to the output unchanged, a single
        // byte array is wrapped in an ObjectRecord, and any other chart data type writes nothing.
        if (workbook.getSheet(sheetIndex).getType() == 2) {
            Object chartObject = workbook.getSheet(sheetIndex).getChartData();
            if (chartObject != null) {
                if (chartObject instanceof ArrayList) {
                    Iterator chartsData = ((ArrayList) chartObject).iterator();
                    while (chartsData.hasNext()) {
                        byte[] chartBytes = (byte[]) chartsData.next();
                        output.write(chartBytes);
                    }
                } else if (chartObject instanceof byte[]) {
                    ObjectRecord objectData = new ObjectRecord();
                    objectData.setData((byte[]) chartObject);
                    objectData.write(output);
                }

            }
        }

        // One ExtListRecord is reused and rewritten for each table item.
        if (targetSheet.getTableItems() != null && targetSheet.getTableItems().size() != 0) {
            ExtListRecord extListRecord = new ExtListRecord();
            Iterator en = targetSheet.getTableItems().iterator();
            while (en.hasNext()) {
                extListRecord.setTable((TableItem) en.next());
                extListRecord.write(output);
            }
        }

        // The visibility record is written only together with a non-empty header.
        if (!StringHelper.isNullOrEmpty(targetSheet.getHeaderText())) {
            HeaderRecord header = new HeaderRecord();

            String headerText = targetSheet.getHeaderText();
            // prefix with a workbook name when none is given
            if (headerText.indexOf('[') == -1) {
                headerText = "[Aspose.xls]" + headerText;
            }

            header.writeHeaderText(headerText);
            header.write(output);

            VisibilityRecord visibility = new VisibilityRecord();
            visibility.setVisibility(targetSheet.getVisibility());
            visibility.write(output);
        }
        // Pictures go through PictureWriter only when the item has at least one shape.
        if (targetSheet.getShapes() != null && targetSheet.getShapes().getCount() != 0) {
            PictureWriter drawingWriter = new PictureWriter(workbook,
                    workbook.getSheet(sheetIndex),
                    targetSheet.getDrawing(), output,
                    context, options);
            drawingWriter.writePictures(context);
        }

        writeSheetHeader();

        writeBlocks();

        writeSheetViewFlags();


        Worksheet3 currentSheet = workbook.getSheet(sheetIndex);

        // Sheet name and tab colour records apply only to type 2 sheets.
        if (currentSheet.getType() == 2) {
            String sheetName = currentSheet.sheetTitle;
            if (!StringHelper.isNullOrEmpty(sheetName)) {
                SheetNameRecord sheetName2 = new SheetNameRecord();
                sheetName2.setName(sheetName);
                sheetName2.write(output);
            }

            if (!currentSheet.tabColor.isEmpty()) {
                int index = currentSheet.getTabColorIndex();
                // Index 64 has no direct palette slot, so the tab colour is resolved against the
                // theme, matched to a palette index, and that slot's ARGB value is written with
                // it.
                if (index != 64) {
                    DefaultColorRecord colorRecord = new DefaultColorRecord(index, currentSheet.tabColor);
                    colorRecord.write(output);

                } else if (index == 64) {
                    Worksheet3 sht = workbook.getSheet(sheetIndex);
                    DrawingColor cc = sht.tabColor.toColor(sht.getTheme());
                    int pindex = sht.workbookSheets.getPalette().findColorIndex(cc);

                    int color = sht.workbookSheets.getPalette().getColor(pindex).toArgb();
                    DefaultColorRecord colorRecord = new DefaultColorRecord(pindex, color, sht.tabColor);
                    colorRecord.write(output);
                }
            }
        }

        // Extra records are raw byte arrays copied to the output as they are, after all generated
        // records and before the end record.
        if (sheet.getExtraRecordList() != null) {
            for (Iterator recordEnum = targetSheet.getExtraRecords().iterator(); recordEnum.hasNext(); ) {
                byte[] recordData = (byte[]) recordEnum.next();

                output.write(recordData);
            }
        }

        writeEof();

        // Clears the rendered flag on the item once its end record is written.
        this.sheet.setRendered(false);
    }

    /**
     * Only for a type 2 sheet, and only when the item is the first chart of that sheet, so the
     * view record appears once per sheet. It writes record 0x023e with a 10-byte body, 0x602 for
     * the active sheet and 0x02 otherwise, followed by the dimension record from writeDefaults.
     */
    private void writeSheetViewFlags() throws Exception {
        if (workbook.getSheet(sheetIndex).getType() != 2) {
            return;
        }

        if (sheet != workbook.getSheet(sheetIndex).getCharts().get(0)) {
            return;
        }

        output.writeShort(0x023e);
        output.writeShort(0x0a);

        if (sheetIndex == workbook.getActiveSheetIndex()) {
            output.writeShort(0x602);
        } else {
            output.writeShort(0x02);
        }

        output.write(0x00);
        output.write(0x00);

        writeDefaults();
    }

    /**
     * Writes the visible values of each series, using its position as the series index, then
     * visible series elements from entries past the series count, picking the primary or secondary
     * values by the entry's flag. Only entries of kind 2 are used; others are skipped.
     */
    private void writeVisibleCells() throws Exception {
        for (int i = 0; i < sheet.getSeriesCollection().getCount(); i++) {
            CellValues values = sheet.getSeriesCollection().get(i).getVisibleValues();
            writeCellValues(sheet, values, i, output);
        }

        if (entries != null && entries.size() > sheet.getSeriesCollection().getCount()) {
            for (int i = sheet.getSeriesCollection().getCount(); i < entries.size(); i++) {
                ElementEntry en = (ElementEntry) entries.get(i);
                if (en.kind == 2) {
                    SeriesElement seriesDataWrapper = (SeriesElement) en.element;
                    if (seriesDataWrapper.isVisible()) {
                        if (en.primary) {
                            writeCellValues(sheet, seriesDataWrapper.getPrimaryValues(), i, output);
                        } else {
                            writeCellValues(sheet, seriesDataWrapper.getSecondaryValues(), i, output);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors writeVisibleCells with hidden values: each series' hidden set first, then kind 2
     * entries past the series count whose element is not visible.
     */
    private void writeHiddenCells() throws Exception {
        for (int i = 0; i < sheet.getSeriesCollection().getCount(); i++) {
            CellValues values = sheet.getSeriesCollection().get(i).getHiddenValues();
            writeCellValues(sheet, values, i, output);
        }
        if (entries != null && entries.size() > sheet.getSeriesCollection().getCount()) {
            for (int i = sheet.getSeriesCollection().getCount(); i < entries.size(); i++) {
                ElementEntry en = (ElementEntry) entries.get(i);
                if (en.kind == 2) {
                    SeriesElement seriesDataWrapper = (SeriesElement) en.element;
                    if (!seriesDataWrapper.isVisible()) {
                        if (en.primary) {
                            writeCellValues(sheet, seriesDataWrapper.getPrimaryValues(), i, output);
                        } else {
                            writeCellValues(sheet, seriesDataWrapper.getSecondaryValues(), i, output);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the third value set of each series only when the item's chart type has extra values;
     * otherwise it writes nothing.
     */
    void writeCellsForType() throws Exception {
        if (ChartTypes.hasExtraValues(sheet.getType()) == false) {
            return;
        }

        for (int i = 0; i < sheet.getSeriesCollection().getCount(); i++) {

            CellValues values = sheet.getSeriesCollection().get(i).getExtraValues();
            writeCellValues(sheet, values, i, output);
        }
    }

    /**
     * Each ChartStateRecord announces which value set follows: state 2 for hidden, 1 for visible,
     * 3 for type-specific extra values, always in that order.
     */
    private void writeBlocks() throws Exception {
        ChartStateRecord cs = new ChartStateRecord((byte) 2);
        cs.write(output);

        writeHiddenCells();

        cs = new ChartStateRecord((byte) 1);
        cs.write(output);

        writeVisibleCells();

        cs = new ChartStateRecord((byte) 3);
        cs.write(output);

        writeCellsForType();
    }

    private void writeBof() throws Exception {
        ChartIndexRecord cindex = new ChartIndexRecord(2);
        cindex.write(output);

    }

    private void writeEof() throws Exception {
        EofRecord eofRecord = new EofRecord();
        eofRecord.write(output);
    }


    /**
     * Writes the nested main section: properties, axes start, the raw header records, axes,
     * defaults, sizes, legend box, series, the two legend parts, axes end, frame, title, floor,
     * remaining series data, the second frame, layout and end records, and the pending picture
     * block. The same AxisWriter must see writeStart, writeAxes and writeEnd in that order.
     */
    private void writeSheetHeader() throws Exception {
        AxisWriter axisWriter;

        axisWriter = new AxisWriter(workbook, sheetIndex, sheet, this, output);
        axisWriter.writeStart();

        writeSheetProperties();

        // begin block
        output.write(0x1033);


        // Stored header records are raw byte arrays copied unchanged, just after the block opens.
        if (sheet.headerRecords != null) {
            byte[] recordData;


            for (int i = 0; i < sheet.headerRecords.size(); i++) {

                recordData = (byte[]) sheet.headerRecords.get(i);

                output.write(recordData);
            }
        }
        axisWriter.writeAxes(sheet.getPrimaryAxes(), sheet.getSecondaryAxes());

        writeDefaults();
        writeDefaultRowColSize();
        // The legend box is written when its border is visible, its area is not formatting type 1,
        // or the legend area is not automatic; the area's auto-format flag is set to the opposite
        // of the automatic-area state first.
        if (sheet.getLegend().getBorder().isVisible() || (sheet.getLegend().getArea().getFormattingType() != 1) ||
                !sheet.hasAutoLegendArea()) {
            sheet.getLegend().getArea().setAutoFormat(!sheet.hasAutoLegendArea());
            writeTextBox(sheet.getLegend(), true);
        }

        SeriesWriter seriesWriter = new SeriesWriter(output, workbook, sheetIndex, sheet, this);

        // entries keeps the result for the cell writers called later by writeBlocks.
        entries = seriesWriter.writeSeries();

        // The legend is written twice, as object type 2 and then type 3.
        writeSubRecord((short) 2);
        writeSubRecord((short) 3);

        axisWriter.writeEnd();

        PlotArea plotArea = sheet.getPlotArea();


        // Keeps bit 0x10 of the low flag byte; bit 0x8 is read below for comparison.
        int isOverlapTitle = (sheet.getFlags()) & 0xff & 0x10;

        if (plotArea.frameRecord != null) {
            boolean flag = ((((sheet.getFlags()) & 0xFF) & 0x8) != 0);
            // Byte 12 of the frame becomes 1 when bits 0x8 and 0x10 agree: flags 0x18 or 0x00 give
            // 1, flags 0x08 or 0x10 give 0.
            if (flag == ((isOverlapTitle) != 0)) {
                plotArea.frameRecord[12] = 1;
            } else {
                plotArea.frameRecord[12] = 0;
            }


            RawBytesRecord rawRecord = new RawBytesRecord();
            rawRecord.setData(plotArea.frameRecord);
            rawRecord.write(output);
        }

        writeObjectData();

        // The floor section is written only when the item reports one.
        if (sheet.hasFloor()) {
            writeWindowInfo();
        }

        seriesWriter.writeRemaining(sheet);

        plotArea = sheet.getPlotArea();

        isOverlapTitle = (sheet.getFlags()) & 0xff & 0x10;

        // Here the frame is written only with bit 0x10 clear, so byte 12 is 1 when bit 0x8 is also
        // clear and 0 when it is set.
        if (plotArea.frameRecord != null && isOverlapTitle == 0) {
            boolean flag = ((((sheet.getFlags()) & 0xFF) & 0x8) != 0);
            if (flag == ((isOverlapTitle) != 0)) {
                plotArea.frameRecord[12] = 1;
            } else {
                plotArea.frameRecord[12] = 0;
            }

            RawBytesRecord rawRecord = new RawBytesRecord();
            rawRecord.setData(plotArea.frameRecord);
            rawRecord.write(output);
        }

        // Stored payloads are wrapped in a four-byte header: two type bytes, then only two bytes
        // of the payload length, then the payload itself.
        if (plotArea.getLayoutRecord() != null) {
            int length = plotArea.getLayoutRecord().length;
            byte[] bArray = new byte[length + 4];
            bArray[0] = (byte) 0xa5;
            bArray[1] = 0x08;
            System.arraycopy(ByteConverter.getBytes(length), 0, bArray, 2, 2);
            System.arraycopy(plotArea.getLayoutRecord(), 0, bArray, 4, length);
            output.write(bArray);
        }

        if (plotArea.endRecord != null) {
            int length = plotArea.endRecord.length;
            byte[] bArray = new byte[length + 4];
            bArray[0] = (byte) 0x9e;
            bArray[1] = 0x08;
            System.arraycopy(ByteConverter.getBytes(length), 0, bArray, 2, 2);
            System.arraycopy(plotArea.endRecord, 0, bArray, 4, length);
            output.write(bArray);
        }

        // Closes the picture block that writeTextBox opened, once, before the section ends.
        if (pendingBlock) {
            MarkerRecord markerRecord = new MarkerRecord();
            markerRecord.setMarker(13, 0, 0, 0);
            markerRecord.write(output);
            pendingBlock = false;
        }

        // end block
        output.write(0x1034);
    }

    /**
     * Writes a font index record, optionally followed by encoded character runs. Nothing is
     * written when there is no font and the fallback index is -1; a given font's own index
     * replaces the fallback.
     */
    private void writeCellBlock(Binding ect,
                                int border2,
                                int sizeID,
                                ArrayList arealist) throws Exception {
        if (ect == null && border2 == -1) {
            return;
        }

        if (ect != null) {
            border2 = ect.getIndex();
        }

        if (arealist != null) {
            RangeEncoder crEncoder = new RangeEncoder();

            // A result of -1 means the runs are written after the font index; any other value is
            // written on its own in place of the index.
            int refID = crEncoder.encodeRuns(sizeID, border2, arealist);

            if (refID == -1) {
                IndexRecord ir = new IndexRecord(border2);
                ir.write(output);

                crEncoder.write(output);
            } else {
                IndexRecord ir = new IndexRecord(refID);
                ir.write(output);
            }
        } else {
            IndexRecord irecord = new IndexRecord(border2);
            irecord.write(output);
        }
    }

    /**
     * Writes the floor section: floor record, a text frame, a link record with the floor label's
     * font and link type, the font index, default series text, an optional border and area block
     * when the floor area is not automatic, and closing block ends.
     */
    private void writeWindowInfo() throws Exception {

        Bitstream floor = sheet.getFloor();

        FloorRecord floorrecord = new FloorRecord();

        if (floor != null) {
            floorrecord.setFloor(floor);
        }
        floorrecord.write(output);

        output.write(0x1033);

        TextFrameRecord tfrecord = new TextFrameRecord();
        tfrecord.setDefaults();
        tfrecord.write(output);

        output.write(0x1033);

        // The font stays null without a floor label, so writeCellBlock then falls back to the
        // floor's own font index.
        Binding foreColor =
                null;

        if (sheet.getFloorLabel() != null) {
            foreColor = sheet.getFloorLabel().getFont();
        }

        LinkRecord linkRecord = new LinkRecord();

        linkRecord.setFont(foreColor);
        if (sheet.getFloorLabel() != null) {
            linkRecord.setLinkType(sheet.getFloorLabel().getLinkType());
        }

        linkRecord.write(output);

        output.write(0x1033);

        writeCellBlock(foreColor, floor.getFontIndex(), 0, null);

        SeriesTextRecord str = new SeriesTextRecord();
        str.setDefaults();
        str.write(output);

        output.write(0x1034);

        // Border and properties are written only when the floor has an area that is not automatic.
        if ((floor != null) && (floor.getArea() != null) && !floor.getArea().isAuto() ) {
            ObjectFormatRecord ofRecord = new ObjectFormatRecord((byte) 3);
            ofRecord.write(output);

            output.write(0x1033);

            BorderRecord borderRecord = new BorderRecord(workbook.getPalette());
            borderRecord.setBorder(floor.getBorder(), false);
            borderRecord.write(output);

            ObjectPropertiesRecord objProperties = new ObjectPropertiesRecord(workbook.getPalette());
            objProperties.write(output);

            output.write(0x1034);
        }

        // These two closing writes match the two opening 0x1033 writes after the floor and text
        // frame records.
        output.write(0x1034);

        output.write(0x1034);
    }

    /**
     * Writes the title section when a title exists, and nothing otherwise. It writes link, style,
     * font runs and text records, then an optional text box, the flags record, stored start,
     * layout, rich text and end records, and the markers around them.
     */
    private void writeObjectData() throws Exception {
        ChartTitle title = sheet.getTitle();
        if (title == null) {
            return;
        }

        LinkRecord link = new LinkRecord();
        // The five values returned here are the extra arguments for buildFontData further down.
        int[] indices = link.applyTitle(title);
        link.write(output);

        output.write(0x1033);

        // With text, the character runs are encoded against the text length and a name record
        // follows; without text, only the font index and series text are written.
        if (!StringHelper.isNullOrEmpty(title.getText())) {
            StyleRecord sr = new StyleRecord(false);
            sr.setTitle(title, getContext().getSaveFormat());
            sr.write(output);

            writeCellBlock(title.getFont(), title.getFontIndex(), title.getText().length(), title.getCharacterRuns());

            SeriesTextRecord str = new SeriesTextRecord();

            // The link is only marked as bound when a link source exists and Strings2.decodeObject
            // resolves it to a non-null object.
            Object binding = ((title.getLinkSource() == null) ? null : Strings2.decodeObject(workbook, title.getLinkSource(), -1));
            str.setText(title.getLinkSource(), binding != null);
            str.write(output);

            NameRecord nr = new NameRecord(title.getText());
            nr.write(output);
        } else {
            StyleRecord sr = new StyleRecord(false);
            sr.setTitle(title, getContext().getSaveFormat());
            sr.write(output);

            writeCellBlock(title.getFont(), title.getFontIndex(), 0, null);

            SeriesTextRecord str = new SeriesTextRecord();

            Object binding = ((title.getLinkSource() == null) ? null : Strings2.decodeObject(workbook, title.getLinkSource(), -1));
            str.setText(title.getLinkSource(), binding != null);
            str.write(output);
        }

        boolean wrote = false;

        if (!title.isDeleted() &&
                (title.hasFrame() || (title.getPictureData() != null))) {
            // Picture data of exactly 24 bytes whose 32-bit value at offset 20 is zero is dropped
            // before the text box, so no picture block is written for it.
            if (title.getPictureData() != null && title.getPictureData().length == 24 && ByteConverter.toInt32(title.getPictureData(), 20) == 0) {
                title.setPictureData((byte[]) null);
            }

            wrote = writeTextBox(title, false);
        }

        boolean writeFont = false;
        FlagsRecord flags = new FlagsRecord();
        flags.setFlags((byte) 0x01);
        flags.write(output);

        if ((title.startRecord != null) || (title.getLayoutRecord() != null) || (title.richTextRecord != null) || wrote) {
            writeFont = true;
        }

        // When writeTextBox returned true it has already written the begin marker with code 2, so
        // it is only written here when it has not; the end marker below closes it either way.
        if (writeFont && !wrote) {
            BeginMarkerRecord beginMarker = new BeginMarkerRecord();
            beginMarker.setMarker(2, 0, 0, 0);
            beginMarker.write(output);
        }

        if (title.startRecord != null) {
            int length = title.startRecord.length;
            byte[] bArray = new byte[length + 4];
            bArray[0] = (byte) 0x9d;
            bArray[1] = 0x08;
            System.arraycopy(ByteConverter.getBytes(length), 0, bArray, 2, 2);
            System.arraycopy(title.startRecord, 0, bArray, 4, length);

            output.write(bArray);
        }
        Binding col = title.getFont();

        // Only the layout record is written to the output here; the font data goes into br.
        if ((title.getLayoutRecord() != null) && (col != null)) {

            BinaryRecord br = new BinaryRecord();
            br.setData(buildFontData(col, indices[0], indices[1], indices[2], indices[3],
                    indices[4]));

            int length = title.getLayoutRecord().length;
            byte[] bArray = new byte[length + 4];
            bArray[0] = (byte) 0xa5;
            bArray[1] = 0x08;
            System.arraycopy(ByteConverter.getBytes(length), 0, bArray, 2, 2);
            System.arraycopy(title.getLayoutRecord(), 0, bArray, 4, length);
            output.write(bArray);
        }

        if ( title.richTextRecord != null) {


            int length = title.richTextRecord.length;
            byte[] bArray = new byte[length + 4];
            bArray[0] = (byte) 0xa6;
            bArray[1] = 0x08;
            System.arraycopy(ByteConverter.getBytes(length), 0, bArray, 2, 2);
            System.arraycopy(title.richTextRecord, 0, bArray, 4, length);
            output.write(bArray);
        }

        if (title.endRecord != null) {
            int length = title.endRecord.length;
            byte[] bArray = new byte[length + 4];
            bArray[0] = (byte) 0x9e;
            bArray[1] = 0x08;
            System.arraycopy(ByteConverter.getBytes(length), 0, bArray, 2, 2);
            System.arraycopy(title.endRecord, 0, bArray, 4, length);
            output.write(bArray);
        }

        if (writeFont) {
            MarkerRecord endMarker = new MarkerRecord();
            endMarker.setMarker(2, 0, 0, 0);
            endMarker.write(output);
        }

        output.write(0x1034);
    }

    private void writeSheetProperties() throws Exception {
        ResolutionRecord resolution = new ResolutionRecord(sheet);
        resolution.write(output);
    }

    /**
     * Non-type-2 sheets get a fixed record 0x00A0 with a 4-byte body; type 2 sheets get the
     * workbook sheet's dimensions.
     */
    private void writeDefaults() throws Exception {
        if (workbook.getSheet(sheetIndex).getType() != 2) {
            output.writeShort(0x00A0);
            output.writeShort(0x04);
            output.write(0x00010001);
        } else {
            DimensionRecord dimension = new DimensionRecord(workbook.getSheet(sheetIndex).getDimensions());
            dimension.write(output);
        }
    }

    /**
     * Builds a 12-byte record: a 4-byte header with type bytes 0x64 0x10 and length 8, then width
     * and height, each as two bytes of fraction followed by two bytes of whole part.
     */
    private void writeDefaultRowColSize() throws Exception {
        byte[] bytes = new byte[12];
        bytes[0] = 0x64;
        bytes[1] = 0x10;
        bytes[2] = 0x08;

        int startIndex = 4;
        double defaultWidth = sheet.getDefaultWidth();
        // fractional part is stored as a 16-bit fixed-point value
        if (defaultWidth - (int) defaultWidth != 0) {
            System.arraycopy(ByteConverter.getBytes((int) ((defaultWidth -
                            ((int) defaultWidth)) * 65536)), 0,
                    bytes, startIndex, 2);
        }
        System.arraycopy(ByteConverter.getBytes((int) defaultWidth), 0, bytes,
                startIndex + 2, 2);

        startIndex += 4;
        double defaultHeight = sheet.getDefaultHeight();
        if (defaultHeight - (int) defaultHeight != 0) {
            System.arraycopy(ByteConverter.getBytes((int) ((defaultHeight -
                            ((int) defaultHeight)) * 65536)), 0,
                    bytes, startIndex, 2);
        }

        System.arraycopy(ByteConverter.getBytes((int) defaultHeight), 0, bytes,
                startIndex + 2, 2);
        startIndex += 4;
        output.write(bytes);
    }

    /**
     * Writes a framed text shape: format record, border, area properties and, when picture data is
     * present, a marked picture block. Returns true only when the picture data was written, which
     * tells writeObjectData that the begin marker with code 2 is already out.
     */
    private boolean writeTextBox(TextShape tbs, boolean wflags) throws Exception {
        ObjectFormatRecord ofr;
        boolean bWrittenData = false;

        // The legend path always uses format type 2; otherwise any shadow selects 3, and a border
        // alone or neither selects 2.
        if (wflags) {
            ofr = new ObjectFormatRecord((byte) 2);
        } else {
            if (tbs.isShadowed() && tbs.isBordered()) {
                ofr = new ObjectFormatRecord((byte) 3);
            } else if (tbs.isBordered()) {
                ofr = new ObjectFormatRecord((byte) 2);
            } else if (tbs.isShadowed()) {
                ofr = new ObjectFormatRecord((byte) 3);
            } else {
                ofr = new ObjectFormatRecord((byte) 2);
            }
        }
        ofr.setShape(tbs);
        ofr.write(output);

        output.write(0x1033);

        BorderRecord br = new BorderRecord(workbook.getPalette());
        br.setBorder(tbs.getBorder(), false);
        br.write(output);

        writeRecordHeaderFor(tbs.getArea());

        // Picture data also sets pendingBlock, so writeSheetHeader will write the closing marker
        // with code 13 before its section ends.
        if (tbs.getPictureData() != null) {
            pendingBlock = true;

            // The legend path opens markers 13 and 7 with second value 2; the title path opens 2
            // and 7. Only marker 7 is closed within this method.
            if (wflags) {
                BeginMarkerRecord bmr = new BeginMarkerRecord();
                bmr.setMarker(13, 0, 0, 0);
                bmr.write(output);

                BeginMarkerRecord bmr2 = new BeginMarkerRecord();
                bmr2.setMarker(7, 2, 0, 0);
                bmr2.write(output);
            } else {
                BeginMarkerRecord bmr = new BeginMarkerRecord();
                bmr.setMarker(2, 0, 0, 0);
                bmr.write(output);

                BeginMarkerRecord pmr = new BeginMarkerRecord();
                pmr.setMarker(7, 0, 0, 0);
                pmr.write(output);
            }

            PictureDataRecord pictrec = new PictureDataRecord();
            pictrec.setData(tbs.getPictureData());
            pictrec.write(output);

            MarkerRecord mr = new MarkerRecord();
            mr.setMarker(7, 0, 0, 0);
            mr.write(output);

            bWrittenData = true;
        }


        output.write(0x1034);

        return bWrittenData;
    }

    /**
     * Writes area properties for a non-null fill; a series link record follows when the fill has
     * its own fill format, or else when the properties record reports custom settings.
     */
    private void writeRecordHeaderFor(AreaFormat fill) throws Exception {
        if (fill == null) {
            return;
        }

        ObjectPropertiesRecord opr = new ObjectPropertiesRecord(workbook.getPalette());
        opr.setArea(fill);
        opr.write(output);

        if (fill.hasFillFormat()) {
            SeriesLinkRecord sclrecord = new SeriesLinkRecord();
            sclrecord.setFormat(fill.getFillFormat());
            sclrecord.write(output);
        } else if (opr.isCustom()) {
            SeriesLinkRecord sclrecord = new SeriesLinkRecord();
            sclrecord.setFormat(fill);
            sclrecord.write(output);
        }
    }

    /**
     * Error texts looked up by writeCellValues; each position maps to one error code in its
     * switch.
     */
    private static final AttributeLookup errorValues = new AttributeLookup("", "#DIV/0!", "#NAME?", "#NULL!", "#NUM!",
            "#REF!", "#VALUE!");

    /**
     * Writes one legend part: header, legend link, style, font index, a fixed 0x1051 record with
     * an 8-byte body and, for object type 2 only, the legend's text data between markers.
     */
    private void writeSubRecord(short objectType) throws Exception {
        writeRecordHeader(objectType);

        LinkRecord linkRec = new LinkRecord();
        linkRec.applyLegend(sheet.getLegend());
        linkRec.write(output);

        output.write(0x1033);
        StyleRecord sr = new StyleRecord(false);
        sr.write(output);

        // With the default font no font object is passed, so the index is chosen by object type:
        // type 2 uses the main index, type 3 the alternate one, and any other type uses 0.
        if (sheet.getLegend().hasDefaultFont()) {
            int index2 = 0;
            Legend ld = sheet.getLegend();
            switch (objectType) {
                case 2:
                    index2 = ld.getFontIndex();
                    break;
                case 3:
                    index2 = ld.getAltFontIndex();
                    break;
            }
            writeCellBlock(null, index2, 0, null);
        } else {
            writeCellBlock(sheet.getLegend().getFont(), sheet.getLegend().getFontIndex(), 0, null);
        }

        output.writeShort(0x1051);
        output.writeShort(0x08);
        output.writeShort(0x0100);
        output.write(0x00);
        output.writeShort(0x00);

        // Object type 3 never writes text data; type 2 writes it only when the legend has some.
        if (objectType == 0x02) {
            if (sheet.getLegend().getTextData() != null) {
                BeginMarkerRecord bmr = new BeginMarkerRecord();
                bmr.setDefault();
                bmr.write(output);

                TitleTextRecord ttr = new TitleTextRecord();
                ttr.setText(sheet.getLegend().getTextData());
                ttr.write(output);


                MarkerRecord mr = new MarkerRecord();
                mr.setMarker(2, 0, 0, 0);
                mr.write(output);
            }
        }
        output.write(0x1034);
    }

    /**
     * Starts record 0x1024 with a declared body length of 2, followed by the object type.
     */
    private void writeRecordHeader(short objectType) throws Exception {
        output.writeShort(0x1024);
        output.writeShort(0x02);
        output.write(objectType);
    }

    private static void writeEmptySheet(Item targetSheet) {
    }
}
