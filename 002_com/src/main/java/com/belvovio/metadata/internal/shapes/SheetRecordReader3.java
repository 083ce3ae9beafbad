package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter;
import com.belvovio.metadata.internal.cells.core.shapes.base.util.ColorRef;
import com.belvovio.metadata.internal.cells.core.shapes.base.util.StringHelper;
import com.belvovio.metadata.internal.cells.core.shapes.base.util.collections.ListUtil;
import com.belvovio.metadata.internal.security.streams.ByteWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

class SheetRecordReader3 extends SheetRecordReaderBase {
    private final DocumentContext book;
    private final ReaderContext context;
    private final ReaderSettings settings;
    private Worksheet3 sheet;
    private ByteReader reader;
    private SheetData sheetData;
    private int recordType;
    private byte[] payload;
    private int pendingSkip;

    private boolean fitToPage;
    private int openFilterCount = 0;
    private int pendingIndex = -1;

    SheetRecordReader3(ReaderContext context) {
        super(context.model.getWorkbook(), context.settings.options);
        this.context = context;
        this.book = context.model;
        this.settings = context.settings;
    }

    void loadSheet(SheetData sheetData, ByteReader reader) throws Exception {
        if (this.context.streamReader != null) this.context.streamReader.reader = reader;
        this.sheetData = sheetData;
        this.sheet = sheetData.worksheet;
        this.sheetView = this.sheet.getSheetView();
        this.reader = reader;
        boolean needFlags = true;
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (this.recordType) {
                case 60:
                    readRowRange();
                    break;
                case 130:
                    if (!needFlags && !this.atEnd) finishSheet();
                    reader.skip(1);
                    return;
                case 133:
                    readRowHeights();
                    break;
                case 145:
                    if (needFlags) {
                        needFlags = false;
                        if (this.extendedMode) {
                            if (shouldLoadSheet(this.sheet)) {
                                this.sheetView.ensureCapacity(128, 128, 16);
                                applyLoadFlags(this.sheetView, this.settings.loadFlags);
                            }
                        } else {
                            this.sheetView.ensureCapacity(4096, 4096, 64);
                            applyLoadFlags(this.sheetView, this.settings.loadFlags);
                        }
                    }
                    reader.skip(1);
                    if (!this.atEnd) {
                        boolean more = readRecords();
                        flushRow();
                        if (!more) return;
                    }
                    break;
                case 147:
                    readSheetFlags();
                    break;
                case 161:
                    readFilterDatabase();
                    break;
                case 177:
                    readColumnSpans();
                    break;
                case 392:
                    readRowBreaks(this.sheet.getRowBreaks());
                    break;
                case 394:
                    readColumnBreaks(this.sheet.getColumnBreaks());
                    break;
                case 422:
                    readFilterSet();
                    break;
                case 461:
                    if (readPivotBlock()) return;
                    break;
                case 476:
                    readPageMargins(this.sheet.getPageSetup());
                    break;
                case 477:
                    readPrintOptions(this.sheet.getPageSetup());
                    break;
                case 478:
                    readPageSetup(this.sheet.getPageSetup(), null);
                    break;
                case 479:
                    readHeaderFooter(this.sheet.getPageSetup());
                    break;
                case 485:
                    readDefaultRowHeight();
                    break;
                case 494:
                    readMergeRange();
                    break;
                case 500:
                    readComments();
                    break;
                case 535:
                    readProtection();
                    break;
                case 536:
                    readTableDefinitionV2();
                    break;
                case 550:
                    this.payload = reader.readPayload();
                    sheetData.linkedName = RecordUtil.readString(this.payload, 0);
                    break;
                case 551:
                    this.payload = reader.readPayload();
                    sheetData.templateName = RecordUtil.readString(this.payload, 0);
                    break;
                case 552:
                    this.payload = reader.readPayload();
                    sheetData.sourceName = RecordUtil.readString(this.payload, 0);
                    break;
                case 562:
                    this.payload = reader.readPayload();
                    sheetData.extensionName = RecordUtil.readString(this.payload, 0);
                    break;
                case 573:
                    readCellStyles();
                    break;
                case 639:
                    readExternalLinkInfo();
                    break;
                case 644:
                    readDefinedName();
                    break;
                case 678:
                    readProtectionExt();
                    break;
                case 680:
                    readTableDefinition();
                    break;
                case 1041:
                    readDrawing();
                    break;
                case 1054:
                    readCellStylesExt();
                    break;
                case 1135:
                    readPivotTable();
                    break;
                default:
                    this.pendingSkip = reader.readLength();
                    reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readDrawing() throws Exception {
        this.payload = reader.readPayload();
        ChartOptions chart = new ChartOptions(sheet.getCharts());
        sheet.getCharts().add(chart);
        chart.setType(0);
        chart.setStyle(1);
        int pos = 0;
        HeaderWriter header = new HeaderWriter();
        pos = header.read(payload, pos);
        chart.flags = ByteConverter.readInt16(payload, pos);
        pos += 2;
        if ((chart.flags & 1) != 0)
            if (header.blobs != null && header.blobs.length > 0)
                chart.extraData = header.blobs[0];
        boolean[] tmp = new boolean[1];
        tmp[0] = false;
        GradientStop2 grClr = StyleSheetReader.readColor(payload, pos, false, tmp);
        boolean nullClr = tmp[0];
        pos += 8;
        if (!nullClr)
            chart.setBackgroundColor(new PaintFormat(sheetData.styleContext.model, grClr));

        tmp[0] = false;
        grClr = StyleSheetReader.readColor(payload, pos, false, tmp);
        nullClr = tmp[0];
        pos += 8;
        if (!nullClr)
            chart.setForegroundColor(new PaintFormat(sheetData.styleContext.model, grClr));

        tmp[0] = false;
        grClr = StyleSheetReader.readColor(payload, pos, false, tmp);
        nullClr = tmp[0];
        pos += 8;
        if (!nullClr)
            chart.setBorderColor(new PaintFormat(sheetData.styleContext.model, grClr));

        tmp[0] = false;
        grClr = StyleSheetReader.readColor(payload, pos, false, tmp);
        nullClr = tmp[0];
        pos += 8;
        if (!nullClr)
            chart.setLineColor(new PaintFormat(sheetData.styleContext.model, grClr));

        tmp[0] = false;
        grClr = StyleSheetReader.readColor(payload, pos, false, tmp);
        nullClr = tmp[0];
        pos += 8;
        if (!nullClr)
            chart.setFillColor(new PaintFormat(sheetData.styleContext.model, grClr));

        tmp[0] = false;
        grClr = StyleSheetReader.readColor(payload, pos, false, tmp);
        nullClr = tmp[0];
        pos += 8;
        if (!nullClr)
            chart.setTextColor(new PaintFormat(sheetData.styleContext.model, grClr));

        tmp[0] = false;
        grClr = StyleSheetReader.readColor(payload, pos, false, tmp);
        nullClr = tmp[0];
        pos += 8;
        if (!nullClr)
            chart.setAccentColor(new PaintFormat(sheetData.styleContext.model, grClr));

        tmp[0] = false;
        grClr = StyleSheetReader.readColor(payload, pos, false, tmp);
        nullClr = tmp[0];
        pos += 8;
        if (!nullClr)
            chart.setHighlightColor(new PaintFormat(sheetData.styleContext.model, grClr));

        if (chart.getMinValueType() == 2) {
            chart.minValue = ByteConverter.readDouble(payload, pos);
        }
        pos += 8;
        if (chart.getMaxValueType() == 2) {
            chart.maxValue = ByteConverter.readDouble(payload, pos);
        }
        pos += 8;
        chart.setMidValue(ByteConverter.readDouble(payload, pos));
        pos += 8;
        switch (payload[pos]) {
            case 0:
                chart.setType(0);
                break;
            case 1:
                chart.setType(1);
                break;
            case 2:
                chart.setType(2);
                break;
        }

        while (true) {
            this.recordType = reader.nextRecordType();
            switch (recordType) {
                case 1043:
                    payload = reader.readPayload();
                    ChartSeries series = new ChartSeries(chart.getSeries());
                    chart.getSeries().add(series);
                    pos = 0;
                    HeaderWriter h2 = new HeaderWriter();
                    pos = h2.read(payload, pos);
                    CellArea area = h2.getAreas().get(0);
                    series.setRow(area.firstRow);
                    series.setColumn(area.firstColumn);
                    if (h2.blobs != null)
                        series.data = h2.blobs[0];
                    continue;
                case 1059:
                    pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    return;
                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    void readComments() throws Exception {
        payload = reader.readPayload();
        CommentThread thread = sheet.getComments();
        int pos = 0;
        thread.row = ByteConverter.readInt16(payload, pos);
        pos += 2;
        thread.column = ByteConverter.readInt16(payload, pos);
        pos += 2;
        thread.areas = RecordUtil.readAreaList(payload, pos);
        CommentEntry entry = null;
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (recordType) {
                case 501:
                    reader.skip(1);
                    return;

                case 502:
                    payload = reader.readPayload();
                    pos = 0;
                    entry = new CommentEntry();
                    thread.addEntry(entry);
                    pos += 2;
                    entry.isResolved = payload[pos] == 1;
                    pos += 4;
                    entry.isDone = payload[pos] == 1;
                    pos += 4;
                    entry.authorId = RecordUtil.readString(payload, pos);
                    pos += 4 + (entry.authorId == null ? 0 : entry.authorId.length() * 2);
                    entry.comment = RecordUtil.readString(payload, pos);
                    pos += 4 + (entry.getComment() == null ? 0 : (entry.getComment().length() * 2));
                    entry.user = RecordUtil.readString(payload, pos);
                    pos += 4 + (entry.getUser() == null ? 0 : (entry.getUser().length() * 2));
                    continue;

                case 503:
                    reader.skip(1);
                    entry = null;
                    continue;
                case 504:
                    payload = reader.readPayload();
                    pos = 0;
                    CommentAnchor anchor = new CommentAnchor();
                    if (entry != null)
                        entry.getAnchors().add(anchor);
                    anchor.start = ByteConverter.readInt32(payload, pos);
                    pos += 4;
                    anchor.length = ByteConverter.readInt32(payload, pos);
                    pos += 12;
                    anchor.type = ByteConverter.readInt16(payload, pos);
                    pos += 2;
                    anchor.text = RecordUtil.readString(payload, pos);
                    continue;

                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    void readFilterSet() throws Exception {
        int pos;
        reader.skip(1);
        FilterRule cf = new FilterRule(sheet);
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (recordType) {
                case 151:
                    readPaneSettings(cf.getPaneSettings());
                    continue;
                case 152:
                    readSelection(cf.viewOptions);
                    continue;
                case 392:
                    readRowBreaks(cf.getRowBreaks());
                    continue;
                case 394:
                    readColumnBreaks(cf.getColumnBreaks());
                    continue;
                case 423:
                    cf = new FilterRule(sheet);
                    sheet.getFilterRules().add(cf);
                    payload = reader.readPayload();
                    pos = 0;
                    byte[] clrRead = new byte[16];
                    System.arraycopy(payload, pos, clrRead, 0, 16);
                    cf.id = new ColorRef(clrRead);
                    pos += 16;
                    cf.viewIndex = ByteConverter.readInt32(payload, pos);
                    pos += 4;
                    cf.setZoom(ByteConverter.readInt32(payload, pos));
                    pos += 4;
                    cf.setGridColor(ByteConverter.readInt32(payload, pos));
                    pos += 4;
                    int flags = ByteConverter.readInt32(payload, pos);
                    pos += 4;
                    cf.setShowPageBreaks((flags & 0x01) != 0);
                    cf.setShowFormulas((flags & 0x02) != 0);
                    cf.setShowGridlines((flags & 0x04) != 0);
                    cf.setShowHeadings((flags & 0x08) != 0);
                    cf.setShowOutline((flags & 0x10) != 0);
                    cf.setShowZeros((flags & 0x20) != 0);
                    cf.getPageSetup().setPrintHeadings((flags & 0x40) != 0);
                    cf.getPageSetup().setPrintGridlines((flags & 0x80) != 0);
                    cf.getPageSetup().setCenterHorizontally((flags & 0x100) != 0);
                    cf.getPageSetup().setCenterVertically((flags & 0x200) != 0);
                    cf.getPageSetup().setPrintGridlinesDefined((flags & 0x400) != 0);
                    cf.setShowRuler((flags & 0x800) != 0);
                    cf.setShowVerticalScroll((flags & 0x1000) != 0);
                    cf.setShowHorizontalScroll((flags & 0x2000) != 0);
                    cf.setShowTabs((flags & 0x4000) != 0);
                    cf.setShowStatusBar((flags & 0x20000) != 0);
                    cf.setShowFormulaBar((flags & 0x40000) != 0);
                    cf.setFullScreen((flags & 0x80000) != 0);
                    cf.setShowAutoFilter((flags & 0x200000) != 0);
                    switch (flags & 0xC00000) {
                        case 0x000000:
                            cf.setCommentDisplay(0);
                            break;

                        case 0x400000:
                            cf.setCommentDisplay(1);
                            break;

                        case 0x800000:
                            cf.setCommentDisplay(2);
                            break;
                    }
                    cf.setKeepHiddenRows((flags & 0x2000000) != 0);
                    switch (flags & 0xC000000) {
                        case 0x0000000:
                            cf.setObjectDisplay(0);
                            break;

                        case 0x4000000:
                            cf.setObjectDisplay(1);
                            break;

                        case 0x8000000:
                            cf.setObjectDisplay(2);
                            break;
                    }
                    cf.setKeepPrintSettings((flags & 0x20000000) != 0);

                    CellArea rg = RecordUtil.readArea(payload, pos);
                    cf.setActiveRow(rg.firstRow);
                    cf.setActiveColumn(rg.firstColumn);
                    continue;

                case 424:
                    reader.skip(1);
                    cf = new FilterRule(sheet);
                    continue;

                case 425:
                    reader.skip(1);
                    return;

                case 476:
                    readPageMargins(cf.getPageSetup());
                    continue;
                case 477:
                    readPrintOptions(cf.getPageSetup());
                    continue;
                case 478:
                    readPageSetup(cf.getPageSetup(), cf);
                    continue;
                case 479:
                    readHeaderFooter(cf.getPageSetup());
                    continue;
                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readExternalLinkInfo() throws Exception {
        payload = reader.readPayload();
        DefinedName item = new DefinedName(false);
        int pos = 0;
        item.isLocal = ByteConverter.readInt32(payload, pos) != 1;
        pos += 4;
        item.hidden = (payload[pos] & 0xFF & 0x01) == 1;
        pos += 4;
        item.index = NumberParser.toIndex(ByteConverter.readInt32(payload, pos));
        pos += 4;
        item.hasFormula = (payload[pos] & 0xFF & 0x01) == 1;
        item.builtIn = (payload[pos] & 0xFF & 0x02) == 2;
        pos += 2;
        int[] v = new int[1];
        v[0] = pos;
        item.name = RecordUtil.readWideString(payload, v);
        pos = v[0];
        if (item.hasFormula) {
            item.formula = copyLengthPrefixed(payload, pos);
        } else {
            int[] p = new int[1];
            p[0] = pos;
            String refName = RecordUtil.readWideString(payload, p);
            pos = p[0];
            SheetRef link = sheetData.findSheetRef(refName);
            if (link != null) {
                item.sheetName = link.name;
            }
        }
        sheetData.namesByIndex.put("\u0000s" + item.index, item);
    }

    private void readDefinedName() throws Exception {
        ExternalName item = new ExternalName(false);
        payload = reader.readPayload();
        int pos = 0;
        item.index = NumberParser.toIndex(ByteConverter.readInt32(payload, pos));
        pos += 4;
        int[] v = new int[1];
        v[0] = pos;
        String refName = RecordUtil.readWideString(payload, v);
        pos = v[0];
        item.sheetIndex = sheetData.resolveSheetIndex(refName);
        v[0] = pos;
        item.name = RecordUtil.readWideString(payload, v);
        pos = v[0];
        sheetData.namesByIndex.put("\u0000s" + item.index, item);
    }

    private void readRowBreaks(CellRangeSet set) throws Exception {
        payload = reader.readPayload();
        int pos = 0;
        ByteConverter.readInt32(payload, pos);
        pos += 2;
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (this.recordType) {
                case 393:
                    reader.skip(1);
                    return;
                case 396:
                    readBreak(false, null, set);
                    break;
                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readColumnBreaks(RangeGroup group) throws Exception {
        payload = reader.readPayload();
        int pos = 0;
        ByteConverter.readInt32(payload, pos);
        pos += 2;
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (this.recordType) {
                case 395:
                    reader.skip(1);
                    return;
                case 396:
                    readBreak(true, group, null);
                    break;
                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readBreak(boolean levels, RangeGroup group, CellRangeSet set) throws Exception {
        this.payload = reader.readPayload();
        int pos = 0;
        int idx = ByteConverter.readInt32(this.payload, pos);
        pos += 4;
        int start = ByteConverter.readInt32(this.payload, pos);
        pos += 4;
        int end = ByteConverter.readInt32(this.payload, pos);
        if (end < start) {
            int s = start;
            start = end;
            end = s;
        }
        if (levels) {
            group.add(start, end, idx);
        } else {
            set.add(idx, start, end);
        }
    }

    private void readFilterDatabase() throws Exception {
        final ShapeData filters = sheet.getAutoFilter();
        final SheetNameTable nameRec = book.getWorkbook().getNames().find("_FILTERDATABASE", sheet.getIndex());
        if (nameRec != null) {
            filters.setRange(nameRec.getReference());
        }
        readAutoFilter(filters, reader);
    }

    static void readAutoFilter(final ShapeData filters, final ByteReader reader) throws Exception {
        int recordType;
        byte[] payload = reader.readPayload();
        int col1 = ByteConverter.readInt32(payload, 0);
        int col2 = ByteConverter.readInt32(payload, 4);
        int row1 = ByteConverter.readInt32(payload, 8);
        int row2 = ByteConverter.readInt32(payload, 12);
        filters.setArea(col1, row1, col2, row2, false);
        while (true) {
            recordType = reader.nextRecordType();
            switch (recordType) {
                case 162:
                    reader.skip(1);
                    return;
                case 163:
                    readFilterColumn(filters, reader);
                    break;
                default:
                    reader.skip(reader.readLength());
                    break;
            }
        }
    }

    private static void readFilterColumn(ShapeData filters, ByteReader reader) throws Exception {
        byte[] payload;
        int recordType;
        payload = reader.readPayload();
        int pos = 0;
        int colIdx = ByteConverter.readInt32(payload, pos);
        pos += 4;
        boolean hidden = (payload[pos] & 0xFF & 0x01) == 1;
        boolean listType = (payload[pos] & 0xFF & 0x02) == 0;
        ExtensionList list = null;
        while (true) {
            recordType = reader.nextRecordType();
            switch (recordType) {
                case 164:
                    reader.skip(1);
                    if (list != null)
                        filters.filters.add(list);
                    else if (hidden || !listType) {
                        list = new ExtensionList(filters.filters, colIdx, hidden, listType);
                        filters.filters.add(list);
                    }
                    return;

                case 165:
                    list = new ExtensionList(filters.filters, colIdx, hidden, listType);
                    list.setFilterType(3);
                    FilterCriteria format = new FilterCriteria(list);
                    list.setFilter(format);
                    readCustomFilter(format, reader);
                    break;
                case 168:
                {
                    byte[] data = reader.readPayload();
                    list = new ExtensionList(filters.filters, colIdx, hidden, listType);
                    list.setFilterType(0);

                    TileArray tile = new TileArray(list);
                    list.setFilter(tile);

                    tile.setActive(data[4] == 1);
                    tile.setDynamicType(ByteConverter.readInt32(data, 0));
                }
                break;

                case 169:
                {
                    byte[] data = reader.readPayload();
                    int kind = ByteConverter.readInt32(data, 0);
                    if (kind != -1) {
                        int idx = ByteConverter.readInt32(data, 4);
                        list = new ExtensionList(filters.filters, colIdx, hidden, listType);
                        list.setFilterType(4);

                        TopFilter filter = new TopFilter(list);
                        list.setFilter(filter);

                        filter.setTopType(IntConverter.mapItemType(kind));
                        filter.setTopValue(idx);
                    }
                }
                break;

                case 170:
                {
                    byte[] data = reader.readPayload();
                    list = new ExtensionList(filters.filters, colIdx, hidden, listType);
                    list.setFilterType(5);
                    pos = 0;
                    boolean at40 = (data[pos] & 0xFF & 0x01) != 0;
                    boolean ab40 = (data[pos] & 0xFF & 0x02) != 0;
                    boolean rb = (data[pos] & 0xFF & 0x04) != 0;
                    pos++;
                    double val40 = ByteConverter.readDouble(data, pos);
                    pos += 8;
                    double val4 = ByteConverter.readDouble(data, pos);

                    int at2 = 0x0A;
                    if (rb)
                        at2 = (int) val40;
                    ValueFilter valuesFilter = new ValueFilter(list, at40, ab40, at2);
                    list.setFilter(valuesFilter);
                    valuesFilter.value = val4;
                }
                break;
                case 171:
                {
                    byte[] data = reader.readPayload();
                    list = new ExtensionList(filters.filters, colIdx, hidden, listType);
                    list.setFilterType(2);
                    pos = 0;
                    ThresholdFilter filter = new ThresholdFilter(list);
                    list.setFilter(filter);
                    filter.operator = IntConverter.mapThresholdType(ByteConverter.readInt32(data, pos));
                    pos += 4;
                    boolean ab = (data[pos] & 0xFF & 0x01) == 1;
                    pos++;
                    double value = ByteConverter.readDouble(data, pos);
                    double ponyTail = ByteConverter.readDouble(data, pos + 8);
                    if (ab)
                        filter.setSecondValue(ponyTail);
                    filter.setValue(value);
                }
                break;

                case 172:
                {
                    list = new ExtensionList(filters.filters, colIdx, hidden, listType);
                    list.setFilterType(1);

                    FilterValues fl = new FilterValues(list);
                    list.setFilter(fl);
                    readFilterValues(list, fl, reader);
                }
                break;
                default:
                    reader.skip(reader.readLength());
                    break;
            }
        }
    }

    private static void readFilterValues(final ExtensionList list, final FilterValues fl, final ByteReader reader) throws Exception {
        byte[] data = reader.readPayload();
        fl.includeBlank = data[0] == 1;
        int recordType;
        while (true) {
            recordType = reader.nextRecordType();
            switch (recordType) {
                case 173:
                    reader.skip(1);
                    return;
                case 174:
                    data = reader.readPayload();
                    int opcode = data[0] & 0xFF;
                    int format = data[1] & 0xFF;
                    FilterItem item = new FilterItem(list);
                    fl.addItem(item);
                    switch (opcode) {
                        case 6:
                            String text = RecordUtil.readString(data, 10);
                            item.setCondition(IntConverter.mapComparison(format), 4, text);
                            break;

                        default:
                            double value = ByteConverter.readDouble(data, 2);
                            item.setCondition(IntConverter.mapComparison(format), 1, value);
                            break;
                    }
                    break;
                default:
                    reader.skip(reader.readLength());
                    break;
            }
        }
    }

    private static void readCustomFilter(final FilterCriteria format, final ByteReader reader) throws Exception {
        byte[] data = reader.readPayload();
        int pos = 0;
        byte b = data[pos];
        format.matchAll = b == 0x01;
        pos = 4;
        int num = ByteConverter.readInt32(data, pos);
        format.criteriaType = IntConverter.mapCriteriaType(num);
        int recordType;
        while (true) {
            recordType = reader.nextRecordType();
            switch (recordType) {
                case 166:
                    reader.skip(1);
                    return;
                case 167:
                    data = reader.readPayload();
                    format.addValue(RecordUtil.readString(data, 0));
                    break;
                case 175:
                    data = reader.readPayload();
                    FilterRule2 rule = new FilterRule2();
                    format.addRule(rule);
                    rule.setSourceIndex(ByteConverter.readInt16(data, 0));
                    rule.setTargetIndex(ByteConverter.readInt16(data, 2));
                    rule.setCount(ByteConverter.readInt32(data, 4));
                    rule.setStartRow(ByteConverter.readInt16(data, 8));
                    rule.setEndRow(ByteConverter.readInt16(data, 10));
                    rule.setOptions(ByteConverter.readInt16(data, 12));
                    rule.setRuleType(IntConverter.mapRuleType(ByteConverter.readInt32(data, 20)));
                    break;

                default:
                    reader.skip(reader.readLength());
                    break;
            }
        }
    }

    private void readPivotTable() throws Exception {
        reader.skip(1);
        Segment seg = null;
        ColorMode obj = null;
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (this.recordType) {
                case 507: {
                    payload = reader.readPayload();

                    EntryResult result = StyleSheetReader.readFontEntry(payload, 4, sheet.workbookData);
                    if (obj != null) {
                        obj.font = result.font;
                    }
                }
                break;

                case 1046: {
                    payload = reader.readPayload();
                    int pos = 0;

                    seg = new Segment(sheet.getPivotSegments());

                    HeaderWriter header = new HeaderWriter();
                    pos = header.read(payload, pos);

                    seg.enabled = payload[pos + 4] == 1;

                    seg.areas = header.getAreas();
                }
                break;

                case 1047: {
                    obj = null;
                    if (seg.getCount() > 0)
                        sheet.getPivotSegments().add(seg);
                    seg = null;
                    reader.skip(1);
                }
                break;

                case 1048: {
                    obj = null;
                    boolean bl = true;
                    payload = reader.readPayload();
                    int pos = 0;
                    HeaderWriter header = new HeaderWriter();
                    pos = header.read(payload, pos);

                    boolean isCtRef = payload[pos + 0x2E + 0x10] == 1;
                    if (isCtRef) {
                        byte[] read = new byte[0x10];
                        System.arraycopy(payload, pos + 0x2E, read, 0, read.length);
                        ColorRef color = new ColorRef(read);
                        if (sheet.pivotSegmentCache != null) {
                            int count = sheet.pivotSegmentCache.getCount();
                            if (count > 0 && isCtRef) {
                                int s = 0;
                                search:
                                while (s < count) {
                                    Segment s1 = sheet.pivotSegmentCache.get(s);
                                    for (int s2 = 0; s2 < s1.getCount(); s2++) {
                                        ColorMode cf = s1.getItem(s2);
                                        if (color.equals(cf.getId())) {
                                            obj = cf;
                                            bl = false;
                                            break search;
                                        }
                                    }
                                    s++;
                                }
                            }
                        }
                    }
                    if (obj == null) {
                        obj = new ColorMode(seg);
                    }
                    int kind = payload[pos] & 0xFF;
                    int ref = ByteConverter.readInt32(payload, pos + 0x04);
                    int start = ByteConverter.readInt32(payload, pos + 0x08);
                    short idx = ByteConverter.readInt16(payload, pos + 0x0C);
                    if (idx != -1)
                        obj.priority = idx;
                    int flags = ByteConverter.readInt32(payload, pos + 0x10);
                    IntConverter.applyItemFlags(payload, kind, ref, flags, obj);
                    obj.setPosition(IntConverter.mapAlignment(flags));
                    if (start >= 0 && start < book.getWorkbook().getStyles().getCount()) {
                        obj.getStyle().copy(book.getWorkbook().getStyles().get(start), null);
                    }
                    obj.setCollapsed((payload[pos + 28] & 0xFF & 0x02) != 0);
                    ByteConverter.readInt32(payload, pos + 30);
                    ByteConverter.readInt32(payload, pos + 34);
                    ByteConverter.readInt32(payload, pos + 38);
                    pos += 0x2E;
                    if (header.blobs != null)
                        for (int i = 0; i < header.blobs.length; i++)
                            if (i == 0)
                                obj.setFirstData(header.blobs[0]);
                            else
                                obj.setSecondData(header.blobs[i]);
                    pos += 0x14;
                    if (pos + 4 <= payload.length)
                        obj.setText(RecordUtil.readOptionalString(payload, pos, true));
                    if (bl) {
                        seg.addItem(obj);
                    }
                }
                break;

                case 1049:
                    obj = null;
                    reader.skip(1);
                    break;

                case 1051: {
                    readSlicerExt(obj);
                }
                break;
                case 1052: {
                    readPivotAxisExt(obj);
                }
                break;
                case 1136: {
                    reader.skip(1);
                    return;
                }
                case 1157: {
                    readGradientExt(obj);
                }
                break;
                case 1171: {
                    payload = reader.readPayload();
                    EntryResult result = StyleSheetReader.readFontEntry(payload, 0x04, sheet.workbookData);
                    if (obj != null) {
                        obj.font = result.font;
                    }
                }
                break;
                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private boolean readPivotBlock() throws Exception {
        int pos = 0;
        int segmId = this.sheet.getPivotSegments().createSegment();
        Segment seg = this.sheet.getPivotSegments().get(segmId);
        payload = reader.readPayload();
        pos += 4;
        seg.enabled = payload[pos] == 1;
        pos += 4;
        ColorMode obj = null;
        seg.areas = RecordUtil.readAreaCollection(payload, pos);
        int kind;
        int iStartCol;
        while (true) {
            this.recordType = this.reader.nextRecordType();
            switch (this.recordType) {
                case 463:
                    payload = reader.readPayload();
                    obj = new ColorMode(seg);
                    kind = payload[0] & 0xFF;
                    int ref = ByteConverter.readInt32(payload, 4);
                    int flags = ByteConverter.readInt32(payload, 16);
                    IntConverter.applyItemFlags(payload, kind, ref, flags, obj);
                    obj.setPosition(IntConverter.mapAlignment(ByteConverter.readInt32(payload, 16)));
                    int idx = ByteConverter.readInt32(payload, 8);
                    if (idx != -1 && idx < this.book.getWorkbook().getStyles().getCount()) {
                        obj.getStyle().copy(this.book.getWorkbook().getStyles().get(idx), null);
                    }
                    obj.setCollapsed((payload[28] & 0xFF & 0x02) != 0);
                    obj.priority = ByteConverter.readInt16(payload, 12);
                    seg.addItem(obj);
                    int thumbScaleIdx = ByteConverter.readInt32(payload, 30);
                    iStartCol = ByteConverter.readInt32(payload, 34);
                    ByteConverter.readInt32(payload, 38);
                    obj.setText(RecordUtil.readString(payload, 42));
                    if (obj.getText() != null) {
                        continue;
                    }
                    pos = 46;
                    if (thumbScaleIdx != 0) {
                        int iSize = ByteConverter.readInt32(payload, pos);
                        if (pos + iSize > payload.length)
                            continue;
                        obj.setFirstData(copyLengthPrefixed(payload, pos));
                        pos += obj.getFirstData().length;
                    }
                    if (iStartCol != 0) {
                        obj.setSecondData(copyLengthPrefixed(payload, pos));
                        pos += obj.getSecondData().length;
                    }
                    break;

                case 0:
                    return true;

                case 462:
                    reader.skip(1);
                    return false;
                case 465:
                    readPivotAxis(obj);
                    break;

                case 467:
                    readSlicer(obj);
                    break;

                case 469:
                    readGradient(obj);
                    break;

                case 1146:
                    payload = reader.readPayload();
                    pos = 0;
                    pos += 0x04;
                    byte[] clrRead = new byte[0x10];
                    System.arraycopy(payload, pos, clrRead, 0, clrRead.length);
                    if (obj != null)
                        obj.setId(new ColorRef(clrRead));
                    break;
                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readPivotAxis(ColorMode obj) throws Exception {
        PivotAxis ax = new PivotAxis(obj);
        payload = reader.readPayload();
        int pos = 0;
        ax.setAxisType(IntConverter.mapItemType(ByteConverter.readInt32(payload, pos)));

        if ((payload[pos + 0x04] & 0xFF & 0x02) == 0) {
            ax.setVisible(true);
        } else
            ax.setVisible(false);

        if ((payload[pos + 0x04] & 0xFF & 0x04) != 0) {
            ax.compact = true;
        }
        obj.setAxis(ax);
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (recordType) {
                case 466:
                    reader.skip(1);
                    return;

                case 471:
                    DataField item = readDataField(obj);
                    ax.getItems().add(item);
                    break;

                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readPivotAxisExt(ColorMode obj) throws Exception {
        PivotAxis ax = new PivotAxis(obj);
        int pos = 0;
        payload = reader.readPayload();
        pos += 4;
        ax.setAxisType(IntConverter.mapItemType(ByteConverter.readInt32(payload, pos)));

        if ((payload[pos + 0x04] & 0xFF & 0x02) == 0) {
            ax.setVisible(true);
        } else
            ax.setVisible(false);

        if ((payload[pos + 0x04] & 0xFF & 0x04) != 0) {
            ax.compact = true;
        }
        obj.setAxis(ax);
        int itemIndex = 0;
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (recordType) {
                case 1050: {
                    DataField item = readDataFieldExt(obj);
                    ax.getItems().add(item);
                }
                break;
                case 1112: {
                    payload = reader.readPayload();
                    pos = 4;
                    int v2 = ByteConverter.readInt32(payload, pos);
                    pos += 4;
                    PivotItemRef pId = ax.getItemRefs().get(itemIndex++);
                    pId.setType(IntConverter.mapItemType(v2));
                    pId.setIndex(ByteConverter.readInt32(payload, pos));
                }
                break;
                case 1155:
                    reader.skip(1);
                    return;

                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private DataField readDataField(ColorMode obj) throws Exception {
        DataField field = new DataField(obj);
        payload = reader.readPayload();
        int pos = 0;
        int fType = ByteConverter.readInt32(payload, pos);
        pos += 4;
        field.setType(IntConverter.mapDataType(fType));
        double num = ByteConverter.readDouble(payload, pos);
        field.setNumber(num);
        if (payload[pos + 8] == 1) {
            if (payload[pos + 0x0C] == 1) {
                field.setBoolean(true);
            } else
                field.setBoolean(false);
        }
        pos += 16;
        int extLen = ByteConverter.readInt32(payload, pos);
        pos += 4;
        if (extLen > 0) {
            byte[] extBytes = new byte[payload.length - 24];
            System.arraycopy(payload, pos, extBytes, 0, extBytes.length);
            field.setData(extBytes);
        }
        return field;
    }

    private DataField readDataFieldExt(ColorMode obj) throws Exception {
        DataField field = new DataField(obj);
        payload = reader.readPayload();
        int pos = 0;
        HeaderWriter h2 = new HeaderWriter();
        pos = h2.read(payload, pos);
        int fType = ByteConverter.readInt32(payload, pos + 0);
        field.setType(IntConverter.mapDataType(fType));
        pos += 4;
        double num = ByteConverter.readDouble(payload, pos);
        field.setNumber(num);
        pos += 8;
        if (payload[pos] == 1) {
            if (payload[pos + 0x04] == 1) {
                field.setBoolean(true);
            } else
                field.setBoolean(false);
        }
        pos += 8;
        int isStr = ByteConverter.readInt32(payload, pos);
        if (isStr > 0) {
            field.setData(h2.blobs[0]);
        }
        return field;
    }

    private void readSlicer(ColorMode obj) throws Exception {
        SlicerSettings sl = new SlicerSettings(obj);
        this.payload = this.reader.readPayload();
        sl.setMinLength(this.payload[0]);
        sl.setMaxLength(this.payload[1]);
        sl.setShowValue(this.payload[2] == 1);

        while (true) {
            this.recordType = this.reader.nextRecordType();
            switch (this.recordType) {
                case 468:
                    reader.skip(1);
                    obj.setSlicer(sl);
                    return;
                case 471: {
                    DataField item = readDataField(obj);
                    if (sl.lowValue == null)
                        sl.lowValue = item;
                    else
                        sl.midValue = item;
                }
                break;
                case 564: {
                    this.payload = this.reader.readPayload();
                    boolean[] tmp = new boolean[1];
                    tmp[0] = false;
                    GradientStop2 retChartSettings = StyleSheetReader.readColor(this.payload, 0, false, tmp);
                    boolean b = tmp[0];
                    sl.setBarColor(retChartSettings);
                    break;
                }
                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readSlicerExt(ColorMode obj) throws Exception {
        int idx = 0;
        int pos = 0;
        SlicerSettings sl = obj.getSlicer();
        this.payload = this.reader.readPayload();
        pos += 4;
        sl.setMinLength(this.payload[pos + 0]);
        sl.setMaxLength(this.payload[pos + 1]);
        sl.setShowValue(this.payload[pos + 2] == 1);
        sl.setAxisPosition(IntConverter.mapAxisPosition(this.payload[pos + 3] & 0xFF));
        sl.setDirection(IntConverter.mapDirection(this.payload[pos + 4] & 0xFF));
        byte mode = this.payload[pos + 5];
        if ((mode & 0xFF & 0x01) != 0) {
            sl.getFill().setType(1);
        } else
            sl.getFill().setType(0);
        if ((mode & 0xFF & 0x02) != 0) {
            sl.setBorderType(1);
        } else
            sl.setBorderType(0);
        if ((mode & 0xFF & 0x04) != 0) {
            sl.getNegativeFill().setColorType(0);
        }
        if ((mode & 0xFF & 0x08) != 0) {
            sl.getNegativeFill().setBorderColorType(0);
        }

        List<GradientStop2> monikers = new ArrayList<GradientStop2>();
        if (sl.getFill().getType() == 1)
            ListUtil.add(monikers, sl.getFill().getColor());
        if (sl.getNegativeFill().getColorType() == 0)
            ListUtil.add(monikers, sl.getNegativeFill().getFillColor());
        if (sl.getNegativeFill().getBorderColorType() == 0)
            ListUtil.add(monikers, sl.getNegativeFill().getBorderColor());
        if (sl.getAxisMode() != 2) ListUtil.add(monikers, sl.getAxisColor());

        while (true) {
            this.recordType = this.reader.nextRecordType();
            switch (this.recordType) {
                case 1050: {
                    DataField item = readDataFieldExt(obj);
                    if (sl.lowValue == null)
                        sl.lowValue = item;
                    else
                        sl.midValue = item;
                }
                break;
                case 1055: {
                    pos = 4;
                    this.payload = this.reader.readPayload();
                    boolean[] tmp = new boolean[1];
                    tmp[0] = false;
                    GradientStop2 retChartSettings = StyleSheetReader.readColor(this.payload, pos, false, tmp);
                    boolean b = tmp[0];
                    if (idx < monikers.size()) {
                        monikers.get(idx).copyFrom(retChartSettings);
                    }
                    idx++;
                }
                break;
                case 1156:
                    this.reader.skip(1);
                    obj.setSlicer(sl);
                    return;
                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readGradient(ColorMode obj) throws Exception {
        GradientStops grSt = new GradientStops(obj);
        AxisGroup grAxis = new AxisGroup(obj);
        List<GradientStop2> grClr = new ArrayList<GradientStop2>(3);
        this.payload = this.reader.readPayload();
        while (true) {
            this.recordType = this.reader.nextRecordType();
            switch (this.recordType) {
                case 470:
                    this.reader.skip(1);
                    if (grAxis.getCount() == 2) {
                        grSt.lowValue = grAxis.get(0);
                        grSt.highValue = grAxis.get(1);
                        grSt.lowColor = grClr.get(0);
                        grSt.setHighColor(grClr.get(1));
                    } else if (grAxis.getCount() == 3) {
                        grSt.lowValue = grAxis.get(0);
                        grSt.midValue = grAxis.get(1);
                        grSt.highValue = grAxis.get(2);
                        grSt.setLowColor(grClr.get(0));
                        grSt.setMidColor(grClr.get(1));
                        grSt.setHighColor(grClr.get(2));
                    }
                    obj.setGradient(grSt);
                    return;

                case 471:
                    DataField item = readDataField(obj);
                    grAxis.add(item);
                    break;

                case 564: {
                    this.payload = this.reader.readPayload();
                    boolean[] tmp = new boolean[1];
                    tmp[0] = false;
                    GradientStop2 retChartSettings = StyleSheetReader.readColor(this.payload, 0, false, tmp);
                    boolean b = tmp[0];
                    ListUtil.add(grClr, retChartSettings);
                    break;
                }
                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readGradientExt(ColorMode obj) throws Exception {
        GradientStops grSt = new GradientStops(obj);
        AxisGroup grAxis = new AxisGroup(obj);
        List<GradientStop2> grClr = new ArrayList<GradientStop2>(3);
        this.payload = this.reader.readPayload();
        while (true) {
            this.recordType = this.reader.nextRecordType();
            switch (this.recordType) {
                case 1050: {
                    DataField item = readDataFieldExt(obj);
                    grAxis.add(item);
                }
                break;
                case 1055: {
                    int pos = 4;
                    this.payload = this.reader.readPayload();
                    boolean[] tmp = new boolean[1];
                    tmp[0] = false;
                    GradientStop2 retChartSettings = StyleSheetReader.readColor(this.payload, pos, false, tmp);
                    boolean b = tmp[0];
                    ListUtil.add(grClr, retChartSettings);
                }
                break;
                case 1158:
                    this.reader.skip(1);
                    if (grAxis.getCount() == 2) {
                        grSt.lowValue = grAxis.get(0);
                        grSt.highValue = grAxis.get(1);
                        grSt.lowColor = grClr.get(0);
                        grSt.setHighColor(grClr.get(1));
                    } else if (grAxis.getCount() == 3) {
                        grSt.lowValue = grAxis.get(0);
                        grSt.midValue = grAxis.get(1);
                        grSt.highValue = grAxis.get(2);
                        grSt.setLowColor(grClr.get(0));
                        grSt.setMidColor(grClr.get(1));
                        grSt.setHighColor(grClr.get(2));
                    }
                    obj.setGradient(grSt);
                    return;

                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readCellStyles() throws Exception {

        payload = reader.readPayload();
        CellStyleTable stDef = sheet.getCellStyles();
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (recordType) {
                case 64: {
                    payload = reader.readPayload();

                    CellStyle options = new CellStyle(stDef);
                    stDef.add(options);

                    int pos = 0;

                    switch (payload[pos] & 0xFF & 0xF) {
                        case 0:
                            options.setType(0);
                            break;
                        case 1:
                            options.setType(1);
                            break;
                        case 2:
                            options.setType(2);
                            break;
                        case 3:
                            options.setType(3);
                            break;
                        case 4:
                            options.setType(4);
                            break;
                        case 5:
                            options.setType(5);
                            break;
                        case 6:
                            options.setType(6);
                            break;
                        case 7:
                            options.setType(7);
                            break;
                    }

                    switch (payload[pos] & 0xFF & 0x70) {
                        case 0:
                            options.setAlertStyle(1);
                            break;
                        case 0x10:
                            options.setAlertStyle(2);
                            break;
                        case 0x20:
                            options.setAlertStyle(0);
                            break;
                    }

                    int style = payload[pos + 1] & 0xFF;
                    options.setIgnoreBlank((style & 0x01) != 0);
                    options.setShowDropDown((style & 0x02) == 0);

                    switch (((payload[pos + 2] & 0xFF & 0x03) << 6) + ((payload[pos + 1] & 0xFF & 0xFC) >> 2)) {
                        case 0:
                            options.setImeMode(0);
                            break;
                        case 1:
                            options.setImeMode(1);
                            break;
                        case 2:
                            options.setImeMode(2);
                            break;
                        case 4:
                            break;
                        case 5:
                            break;
                        case 6:
                            break;
                        case 7:
                            break;
                        case 8:
                            break;
                        case 9:
                            break;
                        case 10:
                            break;
                        default:
                            options.setImeMode(0);
                    }

                    int btmCol = payload[pos + 2] & 0xFF;
                    options.setShowInput((btmCol & 0x04) != 0);
                    options.setShowError((btmCol & 0x08) != 0);

                    switch (payload[pos + 2] & 0xFF & 0xF0) {
                        case 0x00:
                            options.setOperator(0);
                            break;

                        case 0x10:
                            options.setOperator(7);
                            break;

                        case 0x20:
                            options.setOperator(1);
                            break;

                        case 0x30:
                            options.setOperator(8);
                            break;

                        case 0x40:
                            options.setOperator(2);
                            break;

                        case 0x50:
                            options.setOperator(4);
                            break;

                        case 0x60:
                            options.setOperator(3);
                            break;

                        case 0x70:
                            options.setOperator(5);
                            break;
                    }
                    pos += 4;
                    int count = ByteConverter.readInt32(payload, pos);
                    pos += 4;
                    for (int i = 0; i < count; i++) {
                        CellArea ref = new CellArea();
                        ref.firstRow = ByteConverter.readInt32(payload, pos);
                        ref.lastRow = ByteConverter.readInt32(payload, pos + 4);
                        ref.firstColumn = ByteConverter.readInt32(payload, pos + 8);
                        ref.lastColumn = ByteConverter.readInt32(payload, pos + 12);
                        if (ref.isWithin(1048575, 16383))
                            options.areas.add(ref);
                        pos += 16;
                    }
                    int[] v = new int[1];
                    v[0] = pos;
                    options.setErrorTitle(RecordUtil.readWideString(payload, v));
                    pos = v[0];
                    options.setErrorMessage(RecordUtil.readWideString(payload, v));
                    pos = v[0];
                    options.setInputTitle(RecordUtil.readWideString(payload, v));
                    pos = v[0];
                    options.setInputMessage(RecordUtil.readWideString(payload, v));
                    pos = v[0];

                    int iLen = ByteConverter.readInt32(payload, pos);
                    if (iLen > 0) {
                        options.formula1 = copyLengthPrefixed(payload, pos);
                        pos += options.formula1.length;
                    }

                    iLen = ByteConverter.readInt32(payload, pos);
                    if (iLen > 0) {
                        options.formula2 = copyLengthPrefixed(payload, pos);
                    }
                }
                break;
                case 574:
                    reader.skip(1);
                    return;
                default:
                    pendingSkip = reader.readLength();
                    reader.skip(pendingSkip);
                    break;
            }
        }
    }

    private static byte[] copyLengthPrefixed(byte[] data, int pos) {
        int len = ByteConverter.readInt32(data, pos);
        if (len < 0 || len > data.length - pos - 8)
            throw new IndexOutOfBoundsException("Record length exceeds payload size");
        byte[] out = new byte[len + 8];
        System.arraycopy(data, pos, out, 0, out.length);
        return out;
    }

    private void readCellStylesExt() throws Exception {

        payload = reader.readPayload();
        CellStyleTable stDef = sheet.getCellStyles();
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (recordType) {
                case 1053: {
                    payload = reader.readPayload();

                    CellStyle options = new CellStyle(stDef);
                    stDef.add(options);

                    int pos = 0;

                    int v3 = payload[pos];
                    boolean ct2B = (v3 & 0xFF & 0x02) != 0;
                    boolean ct4B = (v3 & 0xFF & 0x04) != 0;

                    pos += 4;
                    ByteConverter.readInt32(payload, pos);
                    pos += 4;
                    pos += 4;
                    int count = ByteConverter.readInt32(payload, pos);
                    pos += 4;

                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            CellArea ref = new CellArea();
                            ref.firstRow = ByteConverter.readInt32(payload, pos);
                            ref.lastRow = ByteConverter.readInt32(payload, pos + 4);
                            ref.firstColumn = ByteConverter.readInt32(payload, pos + 8);
                            ref.lastColumn = ByteConverter.readInt32(payload, pos + 12);
                            options.areas.add(ref);
                            pos += 16;
                        }
                    }

                    if (ct4B) {
                        int[] v = new int[1];
                        v[0] = pos;
                        byte[][] read = RecordUtil.readByteArrays(payload, v);
                        if (read != null) {
                            if (read.length > 0 && read[0] != null) options.formula1 = read[0];
                            if (read.length > 1 && read[1] != null) options.formula2 = read[1];
                        }
                        pos = v[0];
                    }
                    readValidationOptions(pos, options);
                }
                break;

                case 1154:
                    this.reader.skip(1);
                    return;

                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readValidationOptions(int pos, CellStyle options) {
        switch (payload[pos] & 0xFF & 0xF) {
            case 0:
                options.setType(0);
                break;
            case 1:
                options.setType(1);
                break;
            case 2:
                options.setType(2);
                break;
            case 3:
                options.setType(3);
                break;
            case 4:
                options.setType(4);
                break;
            case 5:
                options.setType(5);
                break;
            case 6:
                options.setType(6);
                break;
            case 7:
                options.setType(7);
                break;
        }

        switch (payload[pos] & 0xFF & 0x70) {
            case 0:
                options.setAlertStyle(1);
                break;
            case 0x10:
                options.setAlertStyle(2);
                break;
            case 0x20:
                options.setAlertStyle(0);
                break;
        }
        if ((payload[pos + 1] & 0xFF & 0x01) != 0) {
            options.setIgnoreBlank(true);
        } else
            options.setIgnoreBlank(false);
        if ((payload[pos + 1] & 0xFF & 0x02) == 0) {
            options.setShowDropDown(true);
        } else
            options.setShowDropDown(false);

        switch (((payload[pos + 2] & 0xFF & 0x03) << 6) + ((payload[pos + 1] & 0xFF & 0xFC) >> 2)) {
            case 0:
                options.setImeMode(0);
                break;
            case 1:
                options.setImeMode(1);
                break;
            case 2:
                options.setImeMode(2);
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                break;
            default:
                options.setImeMode(0);
        }
        if ((payload[pos + 2] & 0xFF & 0x04) == 0) {
            options.setShowInput(false);
        } else
            options.setShowInput(true);
        if ((payload[pos + 2] & 0xFF & 0x08) == 0) {
            options.setShowError(false);
        } else
            options.setShowError(true);
        switch (payload[pos + 2] & 0xFF & 0xF0) {
            case 0x00:
                options.setOperator(0);
                break;
            case 0x10:
                options.setOperator(7);
                break;
            case 0x20:
                options.setOperator(1);
                break;
            case 0x30:
                options.setOperator(8);
                break;
            case 0x40:
                options.setOperator(2);
                break;
            case 0x50:
                options.setOperator(4);
                break;
            case 0x60:
                options.setOperator(3);
                break;
            case 0x70:
                options.setOperator(5);
                break;
        }
    }

    private void readHeaderFooter(final WorksheetProperties sum) throws Exception {
        payload = reader.readPayload();
        sum.setHeaderFooterFlags(payload[0]);
        int pos = 2;
        String v;
        int[] v2 = new int[1];
        v2[0] = pos;
        v = RecordUtil.readWideString(payload, v2);
        pos = v2[0];
        if (!StringHelper.isNullOrEmpty(v)) {
            String[] split = TextSplitter.split(v);
            for (int i = 0; i < split.length; i++) {
                if (split[i] != null) sum.setOddHeader(i, split[i]);
            }
        }
        v = RecordUtil.readWideString(payload, v2);
        pos = v2[0];
        if (!StringHelper.isNullOrEmpty(v)) {
            String[] split = TextSplitter.split(v);
            for (int i = 0; i < split.length; i++) {
                if (split[i] != null) sum.setOddFooter(i, split[i]);
            }
        }
        v = RecordUtil.readWideString(payload, v2);
        pos = v2[0];
        if (!StringHelper.isNullOrEmpty(v)) {
            String[] split = TextSplitter.split(v);
            for (int i = 0; i < split.length; i++) {
                if (split[i] != null) sum.setEvenHeader(i, split[i]);
            }
        }
        v = RecordUtil.readWideString(payload, v2);
        pos = v2[0];
        if (!StringHelper.isNullOrEmpty(v)) {
            String[] split = TextSplitter.split(v);
            for (int i = 0; i < split.length; i++) {
                if (split[i] != null) sum.setEvenFooter(i, split[i]);
            }
        }
        v = RecordUtil.readWideString(payload, v2);
        pos = v2[0];
        if (!StringHelper.isNullOrEmpty(v)) {
            String[] split = TextSplitter.split(v);
            for (int i = 0; i < split.length; i++) {
                if (split[i] != null) sum.setFirstHeader(i, split[i]);
            }
        }
        v = RecordUtil.readWideString(payload, v2);
        pos = v2[0];
        if (!StringHelper.isNullOrEmpty(v)) {
            String[] split = TextSplitter.split(v);
            for (int i = 0; i < split.length; i++) {
                if (split[i] != null) sum.setFirstFooter(i, split[i]);
            }
        }
    }

    private void readMergeRange() throws Exception {
        payload = reader.readPayload();
        int pos = 0;
        CellArea ref = RecordUtil.readArea(payload, pos);
        String addr, scr, name, comment;
        pos += 16;
        int[] v = new int[1];
        v[0] = pos;
        name = RecordUtil.readWideString(payload, v);
        pos = v[0];
        addr = RecordUtil.readWideString(payload, v);
        pos = v[0];
        comment = RecordUtil.readWideString(payload, v);
        pos = v[0];
        scr = RecordUtil.readWideString(payload, v);
        pos = v[0];
        if (name != null) {
            HashMap<String, SheetRef> refs = this.sheetData.sheetRefs;
            if (refs != null && refs.containsKey(name)) {
                SheetRef r = refs.get(name);
                if (addr == null || "".equals(addr))
                    addr = r.name;
            }

        }
        int ridx =
                this.sheet.getHyperlinks().add(ref.firstRow, ref.firstColumn, ref.lastRow - ref.firstRow + 1,
                        ref.lastColumn - ref.firstColumn + 1, addr, false, 0);
        HyperlinkInfo hyperlink = this.sheet.getHyperlinks().get(ridx);
        if (comment != null && comment.length() != 0)
            hyperlink.setScreenTip(comment);
    }

    void readPageSetup(final WorksheetProperties record, final FilterRule cf) throws Exception {
        int pos = 0;
        payload = reader.readPayload();
        if ((payload[pos + 0x20] & 0xFF & 0x04) == 0) {
            record.setPaperSize(ByteConverter.readInt32(payload, pos));

            int length = ByteConverter.readInt32(payload, pos + 4);

            if (length < 10)
                length = 10;
            else if (length > 400)
                length = 400;

            if (fitToPage) {
                record.setFitToPagesWide(ByteConverter.readInt32(payload, pos + 24));
                record.setFitToPagesTall(ByteConverter.readInt32(payload, pos + 28));
                record.setFitScale(length);
            } else {
                record.setScale(length);
            }
            record.setHorizontalResolution(ByteConverter.readInt32(payload, pos + 8));
            record.setVerticalResolution(ByteConverter.readInt32(payload, pos + 12));
            if ((payload[pos + 0x20] & 0xFF & 0x40) == 0) {
                record.setOrientation((payload[pos + 0x20] & 0xFF & 0x02) != 0 ? 0 : 1);
            }
        }
        if ((payload[pos + 0x20] & 0xFF & 0x80) != 0) {
            int length = ByteConverter.readInt32(payload, pos + 20);
            record.setFirstPageNumber(length);
            record.setAutoFirstPageNumber(false);
        }
        record.setPageOrder((payload[pos + 0x20] & 0xFF & 0x01) != 0 ? 1 : 0);
        record.setBlackAndWhite((payload[pos + 0x20] & 0xFF & 0x08) != 0);
        record.setDraft((payload[pos + 0x20] & 0xFF & 0x10) != 0);
        if ((payload[pos + 0x20] & 0xFF & 0x20) != 0) {
            record.setPrintCommentsMode(0);
        }
        if ((payload[pos + 0x21] & 0xFF & 0x01) != 0) {
            record.setPrintCommentsMode(2);
        }

        switch ((payload[pos + 0x21] & 0xFF & 0x06) >> 1) {
            case 0:
                record.setPrintErrorsMode(2);
                break;
            case 1:
                record.setPrintErrorsMode(0);
                break;
            case 2:
                record.setPrintErrorsMode(1);
                break;
            case 3:
                record.setPrintErrorsMode(3);
                break;
        }
        pos += 0x22;
        int[] v = new int[1];
        v[0] = pos;
        String cName = RecordUtil.readWideString(payload, v);
        pos = v[0];
        if (cf == null)
            sheetData.printerName = cName;
        else
            cf.printerName = cName;
    }

    void readPrintOptions(WorksheetProperties item) throws Exception {
        int pos = 0;
        payload = reader.readPayload();
        item.setPrintHeadings((payload[pos] & 0xFF & 0x01) != 0);
        item.setPrintGridlines((payload[pos] & 0xFF & 0x02) != 0);
        item.setCenterHorizontally((payload[pos] & 0xFF & 0x04) != 0);
        item.setCenterVertically((payload[pos] & 0xFF & 0x18) == 0x18);
    }

    void readPageMargins(WorksheetProperties item) throws Exception {
        int pos = 0;
        payload = reader.readPayload();
        item.setLeftMargin(ByteConverter.readDouble(payload, pos));
        item.setRightMargin(ByteConverter.readDouble(payload, pos + 8));
        item.setTopMargin(ByteConverter.readDouble(payload, pos + 16));
        item.setBottomMargin(ByteConverter.readDouble(payload, pos + 24));
        item.setHeaderMargin(ByteConverter.readDouble(payload, pos + 32));
        item.setFooterMargin(ByteConverter.readDouble(payload, pos + 40));
    }

    void readColumnSpans() throws Exception {
        int pos = 0;
        payload = reader.readPayload();
        int iCount = ByteConverter.readInt32(payload, pos);
        ViewSettings2 viewport = this.sheet.getSheetView().selectionRanges;
        for (int i = 0; i < iCount; i++) {
            this.recordType = reader.nextRecordType();
            if (this.recordType != 176) {
                if (this.recordType == 178)
                    this.reader.skip(1);
                else
                    this.reader.skip(-2);
                return;
            }
            payload = reader.readPayload();
            CellArea ref = RecordUtil.readArea(payload, pos);
            viewport.add(ref);
        }
    }

    private void readTableDefinition() throws Exception {
        payload = reader.readPayload();
        int off = 0;
        int count;
        TableDefinition table = new TableDefinition(sheet.getTables());
        count = ByteConverter.readInt32(payload, off);
        off += 4;

        table.areas = RecordUtil.readAreaList(payload, off);
        off += 4 + (table.areas.size() * 16);

        table.setName(RecordUtil.readString(payload, off));
        off += 4 + (table.getName().length() * 2);

        int byteLen = ByteConverter.readInt32(payload, off);
        off += 4 + byteLen;
        ProtectionRangeReader.read(table.getProtectedRanges(), payload, off, count);

        if (sheet.getTables().getCount() > 0) {
            String tableName = sheet.getTables().get(sheet.getTables().getCount() - 1).getName();
            String name = table.getName();
            if (StringHelper.areEqual(tableName, name)) {
                sheet.getTables().removeAt(sheet.getTables().getCount() - 1);
            }
            sheet.getTables().add(table);
        } else
            sheet.getTables().add(table);
    }

    private void readTableDefinitionV2() throws Exception {
        int cCount;
        int off = 0;
        payload = reader.readPayload();
        TableDefinition table = new TableDefinition(sheet.getTables());
        cCount = ByteConverter.readUInt16(payload, off);
        table.setFlags(cCount);
        off += 2;
        table.areas = RecordUtil.readAreaList(payload, off);
        off += 4 + (table.areas.size() * 16);
        table.setName(RecordUtil.readString(payload, off));

        if (sheet.getTables().getCount() > 0) {
            String tableName = sheet.getTables().get(sheet.getTables().getCount() - 1).getName();
            String name = table.getName();
            if (!StringHelper.areEqual(tableName, name))
                sheet.getTables().add(table);
        } else
            sheet.getTables().add(table);
    }

    private void readProtection() throws Exception {
        payload = reader.readPayload();
        int pos = 0;
        ProtectionFlags secu = sheet.getProtection();
        int ver = (int) ByteConverter.readUInt16(payload, pos);
        if (secu.protectionData == null || secu.protectionData.passwordHash == null) {
            secu.setPassword(ver);
            pos = readProtectionFlags(secu, pos);
        }
    }

    private void readProtectionExt() throws Exception {
        payload = reader.readPayload();
        int pos = 0;
        ProtectionFlags secu = sheet.getProtection();
        int len = ByteConverter.readInt32(payload, pos);
        pos += 2;
        pos = readProtectionFlags(secu, pos);
        ProtectionRangeReader.read(secu.getProtectedRanges(), payload, pos, len);
    }

    private int readProtectionFlags(final ProtectionFlags item, int pos) {
        item.setSheetProtected(payload[pos + 2] == 0);
        item.setObjectsProtected(payload[pos + 6] == 1);
        item.setScenariosProtected(payload[pos + 10] == 1);
        item.setFormatCellsProtected(payload[pos + 14] == 1);
        item.setFormatColumnsProtected(payload[pos + 18] == 1);
        item.setFormatRowsProtected(payload[pos + 22] == 1);
        item.setInsertColumnsProtected(payload[pos + 26] == 1);
        item.setInsertRowsProtected(payload[pos + 30] == 1);
        item.setInsertHyperlinksProtected(payload[pos + 34] == 1);
        item.setDeleteColumnsProtected(payload[pos + 38] == 1);
        item.setDeleteRowsProtected(payload[pos + 42] == 1);
        item.setSelectLockedProtected(payload[pos + 46] == 1);
        item.setSortProtected(payload[pos + 50] == 1);
        item.setAutoFilterProtected(payload[pos + 54] == 1);
        item.setPivotTablesProtected(payload[pos + 58] == 1);
        item.setSelectUnlockedProtected(payload[pos + 62] == 1);
        pos += 0x42;
        return pos;
    }

    @Override
    protected Object getCellKey(final BasicBlock record) {
        return ((long) record.row) << 16 | (record.column);
    }

    @Override
    protected Object getFormulaKey(byte[] bytes) {
        long l = 0;
        l |= (bytes[5] & 0xFFl) << 16l;
        l |= (bytes[6] & 0xFFl) << 24l;
        l |= (bytes[7] & 0xFFl) << 32l;
        l |= (bytes[8] & 0xFFl) << 40l;
        l |= (bytes[9] & 0xFFl);
        l |= (bytes[10] & 0xFFl) << 8;
        return l;
    }

    @Override
    protected void writeCellPosition(final byte[] bytes, final int i, final int j) {
        ByteWriter.writeInt32(bytes, 5, i);
        ByteWriter.writeInt16(bytes, 9, (short) j);
    }

    @Override
    void putString(int idx, String str) {
        if (this.openFilterCount > 0)
            if (tryAssignRange(idx, 4, str))
                return;
        super.putStringAt(idx, str, this.pendingIndex);
        this.pendingIndex = -1;
    }

    @Override
    void putValue(int idx, int valType, Object value) {
        if (this.openFilterCount > 0)
            if (tryAssignRange(idx, valType, value))
                return;
        super.putValueAt(idx, valType, value, this.pendingIndex);
        this.pendingIndex = -1;
    }

    private boolean tryAssignRange(int offset, int type, Object value) {
        int column = currentCell.row;
        Collection<RangeReference> values = rangeRefs.values();
        for (RangeReference value1 : values) {
            if (!value1.isOpen()) continue;
            CellArea info = value1.getArea();
            if (info.firstRow == column && info.firstColumn == cursor.column) {
                if (info.isSingleCell())
                    --this.openFilterCount;
                value1.valueType = type;
                value1.value = value;
                cursor.valueType = 5;
                cursor.value = value1;
                this.sheetView.formulaRanges.add(value1);
                completeCell();
                return true;
            }
            if (info.lastRow == column && info.lastColumn == cursor.column) {
                --this.openFilterCount;
                assignToRange(value1, offset, type, value);
                return true;
            }
            if (!info.contains(column, cursor.column))
                continue;
            assignToRange(value1, offset, type, value);
            return true;
        }
        return false;
    }

    private int skipCell() throws Exception {
        int size = reader.readLength() - 4;
        int col = reader.readInt();
        reader.skip(size);
        return col;
    }

    private int readCellData(int size) throws Exception {
        int col = reader.readInt();
        if (isColumnWanted(col)) {
            payload = reader.readBytes(size);
            return col;
        } else {
            reader.skip(size);
            return -(col) - 1;
        }
    }

    private int readCellRecord() throws Exception {
        int size = reader.readLength() - 4;
        if (size < 0) {
            return -1;
        }

        int col = reader.readInt();
        if (isColumnWanted(col)) {
            payload = reader.readBytes(size);
            return col;
        } else {
            reader.skip(size);
            return -(col) - 1;
        }
    }

    private boolean readRecords() throws Exception {

        int size;
        int col = 0;
        boolean endCell = (settings.loadFlags & 0x400003f) == 0;
        boolean abandoned = endCell;
        skipping = true;
        int rowOff = 0;
        int dvIdx = -1;

        while (true) {
            recordType = reader.nextRecordType();
            switch (this.recordType) {
                case 0:
                    if (endCell) {
                        this.reader.skipRecord();
                        continue;
                    }
                    flushRow();
                    size = this.reader.readLength() - 4;
                    if (size <= 8)
                        return false;
                    rowOff = this.reader.readInt();
                    if (this.extendedMode && !this.extendedLookup.containsRow(rowOff)) {
                        this.reader.skip(size);
                        skipping = true;
                        abandoned = true;
                        continue;
                    }
                    payload = this.reader.readBytes(size);
                    skipping = false;
                    currentCell = new CellFormat();
                    currentCell.row = rowOff;
                    currentCell.height = ByteConverter.readInt16(payload, 4);
                    currentCell.flags = (byte) ((payload[7] & 0xFF) << 1);
                    currentCell.setOutlineLevel((byte) (payload[7] & 0xFF & 7));
                    if (currentCell.hasStyle()) {
                        currentCell.styleIndex = this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0));
                    }
                    startRow();
                    break;
                case 1:
                    if (this.skipping || !this.captureBlank) {
                        col = this.skipCell();
                        continue;
                    }
                    size = this.reader.readLength() - 4;
                    if (size <= 0) return false;
                    col = this.readCellData(size);
                    if (col < 0) continue;
                    this.putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 0, null);
                    break;
                case 2:
                    if (this.skipping || !this.captureNumber) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) continue;
                    this.putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 6, ByteConverter.readInt32(payload, 4));
                    break;
                case 3:
                    if (this.skipping || !this.captureBool) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) continue;
                    this.putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 3, ByteWriter.toErrorValue(payload[4]));
                    break;
                case 4:
                    if (this.skipping || !this.captureAlignment) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) continue;
                    this.putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 2, payload[4] != 0 ? AlignmentKind.TRUE_VALUE : AlignmentKind.FALSE_VALUE);
                    break;
                case 5:
                    if (this.skipping || !this.captureNumber) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) continue;
                    this.putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 1, ByteConverter.readDouble(payload, 4));
                    break;

                case 6:
                    if (this.skipping || !this.captureText) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) continue;
                    this.putString(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), RecordUtil.readString(payload, 4));
                    break;

                case 7:
                    if (this.skipping || !this.captureText) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) continue;
                    this.putSharedString(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), ByteConverter.readInt32(payload, 4), this.pendingIndex);
                    this.pendingIndex = -1;
                    break;

                case 8:
                    if (this.skipping || !this.captureFormulas && !this.captureText) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) {
                        abandoned = true;
                        continue;
                    }

                    int off = 4;
                    int[] v = new int[1];
                    v[0] = off;
                    String text = RecordUtil.readWideString(payload, v);
                    off = v[0];

                    int len = payload.length - 4 - 6 - text.length() * 2;
                    if (this.captureFormulas && len > 0) {
                        abandoned = false;
                        byte[] formBytes = new byte[len];
                        System.arraycopy(payload, off + 2, formBytes, 0, formBytes.length);
                        boolean formUnsupported = (payload[off] & 0xFF & 0x2) != 0;
                        putFormula(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 4, text, formBytes, formUnsupported);
                    } else {
                        putString(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), text);
                    }
                    break;

                case 9: {
                    if (this.skipping || !this.captureFormulas && !this.captureNumber) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) {
                        abandoned = true;
                        continue;
                    }
                    if (this.captureFormulas) {
                        abandoned = false;
                        byte[] formBytes = new byte[payload.length - 14];
                        System.arraycopy(payload, 14, formBytes, 0, formBytes.length);
                        boolean formUnsupported = (payload[12] & 0xFF & 0x2) != 0;
                        putFormula(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 1,
                                ByteConverter.readDouble(payload, 4), formBytes, formUnsupported);
                    } else {
                        putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 1,
                                ByteConverter.readDouble(payload, 4));
                    }
                }
                break;

                case 10: {
                    if (this.skipping || !this.captureFormulas && !this.captureAlignment) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) {
                        abandoned = true;
                        continue;
                    }
                    if (this.captureFormulas) {
                        abandoned = false;
                        byte[] formBytes = new byte[payload.length - 7];
                        System.arraycopy(payload, 7, formBytes, 0, formBytes.length);
                        boolean exists = (payload[5] & 0xFF & 0x2) != 0;
                        putFormula(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 2,
                                payload[4] == 1 ? AlignmentKind.TRUE_VALUE : AlignmentKind.FALSE_VALUE, formBytes, exists);
                    } else {
                        putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 2,
                                payload[4] == 1 ? AlignmentKind.TRUE_VALUE : AlignmentKind.FALSE_VALUE);
                    }

                }
                break;

                case 11: {
                    if (this.skipping || !this.captureFormulas && !this.captureBool) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) {
                        abandoned = true;
                        continue;
                    }
                    if (this.captureFormulas) {
                        abandoned = false;
                        byte[] formBytes = new byte[payload.length - 7];
                        System.arraycopy(payload, 7, formBytes, 0, formBytes.length);
                        boolean exists = (payload[5] & 0xFF & 0x2) != 0;
                        putFormula(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 3,
                                ByteWriter.toErrorValue(payload[4]), formBytes, exists);
                    } else {
                        putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 3,
                                ByteWriter.toErrorValue(payload[4]));
                    }
                }
                break;

                case 12:
                    if (col < 0)
                        col = -(col);
                    else
                        ++col;
                    if (this.skipping || !this.captureBlank || !this.isColumnWanted(col)) {
                        this.reader.skipRecord();
                        continue;
                    }
                    payload = this.reader.readPayload();
                    if (payload.length < 4)
                        return false;
                    this.putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 0, null);
                    break;

                case 13:
                    if (col < 0)
                        col = -(col);
                    else
                        ++col;
                    if (this.skipping || !this.captureNumber || !this.isColumnWanted(col)) {
                        this.reader.skipRecord();
                        continue;
                    }
                    payload = this.reader.readPayload();
                    this.putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 6, ByteConverter.readInt32(payload, 4));
                    break;

                case 14:
                    if (col < 0)
                        col = -(col);
                    else
                        ++col;
                    if (this.skipping || !this.captureBool || !this.isColumnWanted(col)) {
                        this.reader.skipRecord();
                        continue;
                    }
                    payload = this.reader.readPayload();
                    if (payload.length <= 4) break;
                    this.putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 3, ByteWriter.toErrorValue(payload[4]));
                    break;

                case 15:
                    if (col < 0)
                        col = -(col);
                    else
                        ++col;
                    if (this.skipping || !this.captureBool || !this.isColumnWanted(col)) {
                        this.reader.skipRecord();
                        continue;
                    }
                    payload = this.reader.readPayload();
                    if (payload.length < 4)
                        return false;
                    this.putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 2,
                            payload[4] != 0 ? AlignmentKind.TRUE_VALUE : AlignmentKind.FALSE_VALUE);
                    break;

                case 16:
                    if (col < 0)
                        col = -(col);
                    else
                        ++col;
                    if (this.skipping || !this.captureNumber || !this.isColumnWanted(col)) {
                        this.reader.skipRecord();
                        continue;
                    }
                    payload = this.reader.readPayload();
                    this.putValue(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), 1, ByteConverter.readDouble(payload, 4));
                    break;

                case 17:
                    if (col < 0)
                        col = -(col);
                    else
                        ++col;
                    if (this.skipping || !this.captureText || !this.isColumnWanted(col)) {
                        this.reader.skipRecord();
                        continue;
                    }
                    payload = this.reader.readPayload();
                    this.putString(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), RecordUtil.readString(payload, 4));
                    break;

                case 18:
                    if (col < 0)
                        col = -(col);
                    else
                        ++col;
                    if (this.skipping || !this.captureText || !this.isColumnWanted(col)) {
                        this.reader.skipRecord();
                        continue;
                    }
                    payload = this.reader.readPayload();
                    this.putSharedString(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF), ByteConverter.readInt32(payload, 4), this.pendingIndex);
                    this.pendingIndex = -1;
                    break;

                case 50:
                    payload = this.reader.readPayload();
                    this.pendingIndex = ByteConverter.readInt32(payload, 0);
                    break;

                case 49:
                    if (!this.captureFormulas) {
                        this.reader.skipRecord();
                        continue;
                    }
                    this.reader.skip(1);
                    dvIdx = this.reader.readInt();
                    break;

                case 62:
                    if (this.skipping || !this.captureText) {
                        col = this.skipCell();
                        continue;
                    }
                    col = this.readCellRecord();
                    if (col < 0) continue;
                    this.cursor.valueType = 4;
                    this.putString(this.settings.mapStyleIndex(ByteConverter.readInt32(payload, 0) & 0xFFFFFF),
                            ObjectDecoder.decode(payload, 4, this.sheetData.styleContext.getCulture()));
                    break;

                case 426:
                    if (!this.captureFormulas) {
                        this.reader.skipRecord();
                        continue;
                    }

                    payload = this.reader.readPayload();
                    int cell = 0;
                    CellArea area = RecordUtil.readArea(payload, cell);
                    cell += 16;
                    if (this.skipping ? area.isEmpty() : abandoned == true && area.isSingleCell())
                        continue;

                    byte[] read = new byte[payload.length - 17];
                    System.arraycopy(payload, 17, read, 0, read.length);
                    ArrayFormulaCell record = new ArrayFormulaCell(rowOff, col < 0 ? -(col) - 1 : col, area, read);
                    if (dvIdx > -1) {
                        RichValueTable th = sheet.workbookData.richValues;
                        if (th != null && th.containsRef(dvIdx))
                            record.setFlags(1);
                        dvIdx = -1;
                    }

                    record.setArray(true);

                    if (abandoned) {
                        addSharedFormula(record);
                    } else {
                        record.valueType = cursor.valueType;
                        record.value = cursor.value;
                        record.formula = ErrorReporter.encodeCellReference(record.row, record.column, false, (byte) 1);
                        if (!area.isSingleCell()) {
                            addSharedFormula(this.extendedMode ? relocate(record) : record);
                        }
                        registerCell(record);
                    }
                    break;


                case 427:
                    if (!this.captureFormulas) {
                        this.reader.skipRecord();
                        continue;
                    }
                    payload = this.reader.readPayload();
                    cell = 0;
                    area = RecordUtil.readArea(payload, cell);
                    cell += 16;
                    if (this.skipping ? area.isEmpty() : abandoned == true && area.isSingleCell())
                        continue;

                    read = new byte[payload.length - 16];
                    System.arraycopy(payload, 16, read, 0, read.length);
                    record = new ArrayFormulaCell(rowOff, col < 0 ? -(col) - 1 : col, area, read);
                    if (abandoned) {
                        addSharedFormula(record);
                    } else {
                        record.valueType = cursor.valueType;
                        record.value = cursor.value;
                        record.formula = ErrorReporter.encodeCellReference(record.row, record.column, false, (byte) 1);
                        if (this.extendedMode && !area.isSingleCell()) {
                            addSharedFormula(relocate(record));
                        }
                        registerCell(record);
                    }
                    break;

                case 428:
                    if (!this.captureFormulas) {
                        this.reader.skipRecord();
                        continue;
                    }
                    payload = this.reader.readPayload();
                    cell = 0;
                    area = RecordUtil.readArea(payload, cell);
                    cell += 16;
                    if (this.skipping ? area.isEmpty() : abandoned == true && area.isSingleCell())
                        continue;

                    int mode = payload[32] & 0xFF;
                    AnchoredRangeReference rgs =
                            new AnchoredRangeReference(rowOff, area.firstColumn,
                                    area, this.sheetView, (mode & 0x02) != 0,
                                    (mode & 0x01) != 0, ByteConverter.readInt32(payload, 16),
                                    ByteConverter.readInt32(payload, 20), ByteConverter.readInt32(payload, 24),
                                    ByteConverter.readInt32(payload, 28), (mode & 0x04) != 0, (mode & 0x08) != 0
                            );
                    rgs.setRecalculate((mode & 0x10) != 0);
                    addSharedFormula(this.extendedMode ? relocate(rgs) : rgs);
                    ++this.openFilterCount;
                    break;
                case 146:
                    this.reader.skip(1);
                    return true;
                default:
                    pendingSkip = reader.readLength();
                    reader.skip(pendingSkip);
                    break;
            }
        }
    }

    private void putFormula(int row, int type, Object value, byte[] formBytes, boolean exists) {
        int index = this.pendingIndex;
        this.pendingIndex = -1;
        cursor.sharedIndex = pendingIndex;
        boolean shared;
        if (formBytes[0] == 0x05 && (formBytes[4] == 0x01 || formBytes[4] == 0x02)) {
            if (ByteConverter.readInt32(formBytes, 5) == currentCell.row &&
                    (ByteConverter.readUInt16(formBytes, 13) & 0xFFFF) == cursor.column) {
                cursor.styleIndex = row;
                cursor.valueType = type;
                cursor.value = value;
                return;
            }
            byte[] newFormula = new byte[0x0F];
            newFormula[0] = 0x07;
            newFormula[4] = formBytes[4];
            System.arraycopy(formBytes, 5, newFormula, 5, 4);
            System.arraycopy(formBytes, 13, newFormula, 9, 2);
            formBytes = newFormula;
            shared = true;
        } else if (this.extendedMode && formBytes[0] == 0x07 && formBytes[1] == 0x00 && formBytes[2] == 0x00 && formBytes[3] == 0x00 &&
                (formBytes[4] == 0x01 || formBytes[4] == 0x02)) {
            if (ByteConverter.readInt32(formBytes, 5) == currentCell.row &&
                    (ByteConverter.readUInt16(formBytes, 9) & 0xFFFF) == cursor.column) {
                cursor.styleIndex = row;
                cursor.valueType = type;
                cursor.value = value;
                return;
            }
            shared = true;
        } else {
            shared = false;
        }
        BasicBlock record = new BasicBlock(currentCell.row, cursor.column);

        record.setAlwaysCalculate(exists);
        record.valueType = type;
        record.value = value;
        record.formula = formBytes;
        if (!shared || !tryAddToShared(row, record)) {
            addFormulaCell(row, record, index);
        }
    }

    private void readRowRange() throws Exception {
        int pos = 0;
        this.payload = this.reader.readPayload();
        int idx = ByteConverter.readInt32(this.payload, pos);
        pos += 4;
        int last = ByteConverter.readInt32(this.payload, pos);
        pos += 4;
        int width = ByteConverter.readInt32(this.payload, pos);
        pos += 4;
        int xF = ByteConverter.readInt32(this.payload, pos);
        pos += 4;
        int iLevel = this.settings.mapStyleIndex(xF);
        if (iLevel < 0) iLevel = 15;
        boolean hidden = (this.payload[pos] & 0xFF & 0x01) != 0;
        boolean iWidth = (this.payload[pos] & 0xFF & 0x02) != 0;
        pos++;
        boolean custom = (this.payload[pos] & 0xFF & 0x10) != 0;
        int style = this.payload[pos] & 0xFF & 7;

        MarkerRegistry columns = this.sheet.getSheetView().getColumns();
        MarkerHandler handle;
        for (int col = idx; col <= last; ++col) {
            if (last >= 16383) {
                handle = columns.getDefaultColumn();
                handle.setIndex(col);
            } else {
                handle = columns.get(col);
            }
            handle.setStyleIndex(iLevel);
            int offset = ScaleCalculator.getPadding(this.book.getWorkbook());
            if (width < 256 + offset) {
                handle.width = (double) width / (256 + offset);
            } else {
                handle.width = (double) (width - offset) / 256;
            }
            if (hidden) handle.setHidden(true);
            handle.setOutlineLevel((byte) style);
            handle.setCollapsed(custom);
            handle.setCustomWidth(!iWidth);
            if (last < 16383) continue;
            break;
        }
    }

    private void readSheetFlags() throws Exception {
        int pos = 0;
        this.payload = reader.readPayload();
        this.sheet.getOutlineSettings().applyStyles = (this.payload[pos] & 0xFF & 0x40) != 0;
        this.sheet.getOutlineSettings().summaryBelow = (this.payload[pos] & 0xFF & 0x80) != 0;
        pos++;
        this.fitToPage = (this.payload[pos] & 0xFF & 0x01) != 0;
        this.sheet.setAutoColor((this.payload[pos] & 0xFF & 0x04) != 0);
        pos += 2;
        boolean[] nullClr = new boolean[1];
        nullClr[0] = false;
        GradientStop2 clr = this.readSheetColor(this.payload, pos, nullClr);
        pos += 8;
        this.sheet.tabColor = clr;

        pos = 11;
        int n = ByteConverter.readInt32(this.payload, pos);
        if (n != -1)
            this.sheet.getDefaultView().firstRow = n;
        pos += 4;
        n = ByteConverter.readInt32(this.payload, pos);
        if (n != -1)
            this.sheet.getDefaultView().firstColumn = n;
        pos += 4;
        pos = 19;
        this.sheet.codeName = RecordUtil.readString(this.payload, pos);
    }

    private void readRowHeights() throws Exception {
        reader.skip(1);
        ViewOptions view = null;
        while (true) {
            this.recordType = reader.nextRecordType();
            switch (this.recordType) {
                case 137:
                    int pos = 0;
                    if (view == null) {
                        view = this.sheet.getDefaultView();
                    } else {
                        view = new ViewOptions(sheet);
                        sheet.views.add(view);
                    }
                    this.payload = this.reader.readPayload();

                    view.setShowFormulas((this.payload[pos] & 0xFF & 0x02) != 0);
                    view.setShowGridlines((this.payload[pos] & 0xFF & 0x04) != 0);
                    view.setShowHeaders((this.payload[pos] & 0xFF & 0x08) != 0);
                    view.setShowZeros((this.payload[pos] & 0xFF & 0x10) != 0);
                    view.setRightToLeft((this.payload[pos] & 0xFF & 0x20) != 0);
                    view.setShowOutline((this.payload[pos] & 0xFF & 0x40) != 0);
                    view.tabSelected = (this.payload[pos] & 0xFF & 0x80) != 0;
                    pos++;

                    view.setShowRuler((this.payload[pos] & 0xFF & 0x01) != 0);
                    pos++;

                    switch (this.payload[pos]) {
                        case 1:
                            view.setViewType(1);
                            break;
                        case 2:
                            view.setViewType(2);
                            break;

                    }
                    pos += 4;

                    view.firstRow = ByteConverter.readInt32(payload, pos);
                    pos += 4;
                    view.firstColumn = ByteConverter.readInt32(payload, pos);
                    pos += 4;
                    view.gridColorIndex = payload[pos] & 0xFF;
                    pos += 4;

                    view.setZoom(ByteConverter.readInt16(payload, pos));
                    pos += 8;
                    view.workbookViewIndex = ByteConverter.readInt32(payload, pos);
                    pos += 4;

                    break;
                case 134:
                    reader.skip(1);
                    return;
                case 151:
                    readPaneSettings(view.getPaneSettings());
                    break;
                case 152:
                    readSelection(view);
                    break;
                default:
                    this.pendingSkip = this.reader.readLength();
                    this.reader.skip(this.pendingSkip);
                    break;
            }
        }
    }

    private void readPaneSettings(final PrintSettings print) throws Exception {
        int pos;
        payload = reader.readPayload();
        pos = 0;
        print.setHorizontalSplit((int) ByteConverter.readDouble(payload, pos));
        pos += 8;
        print.setVerticalSplit((int) ByteConverter.readDouble(payload, pos));
        pos += 8;
        print.setTopRow(ByteConverter.readInt32(payload, pos));
        pos += 4;

        print.setLeftColumn(ByteConverter.readInt32(payload, pos));
        pos += 4;

        print.setActivePane((byte) ByteConverter.readInt32(payload, pos));
        pos += 4;

        sheet.setPageFirst((payload[pos] & 0xFF & 0x01) != 0);
        sheet.getDefaultView().setSelected((payload[pos] & 0xFF & 0x02) != 0);
    }

    private void readSelection(final ViewOptions options) throws Exception {
        int pos = 0;
        RangeList list = options.selections;
        if (list == null) {
            list = new RangeList(options);
            options.selections = list;
        }
        RangeEntry areas;
        payload = reader.readPayload();
        areas = new RangeEntry(ByteConverter.readInt32(payload, pos));
        pos += 4;
        areas.setActiveRow(ByteConverter.readInt32(payload, pos));
        pos += 4;
        areas.setActiveColumn(ByteConverter.readInt32(payload, pos));
        pos += 4;
        areas.setActiveIndex(ByteConverter.readInt32(payload, pos));
        pos += 4;
        areas.setAreas(RecordUtil.readAreaList(payload, pos));
        list.add(areas);
    }

    private void readDefaultRowHeight() throws Exception {
        int pos = 0;
        payload = reader.readPayload();
        double dxcol = 0;
        int width = ByteConverter.readInt32(payload, pos);
        if (width == -1) {
            pos += 4;
            width = ByteConverter.readUInt16(payload, pos);
            // integer arithmetic rounds the width up to a whole number of character steps
            dxcol = (double) (((this.book.getWorkbook().maxDigitWidth * (width & 0xFFFF) + this.book.getWorkbook().padding)
                    / (width & 0xFFFF) + 1) * (width & 0xFFFF) - this.book.getWorkbook().padding);
            dxcol = dxcol / this.book.getWorkbook().maxDigitWidth;
        } else {
            int v = ScaleCalculator.getPadding(this.book.getWorkbook());
            if (256 + v > width)
                dxcol = (double) width / (256 + v);
            else
                dxcol = (double) (width - v) / 256.0;
            if (dxcol < 0) dxcol = 0;
        }
        this.sheet.getSheetView().getColumns().setDefaultWidth(dxcol);
        pos = 6;
        width = (int) ByteConverter.readUInt16(payload, pos) & 0xFFFF;
        pos += 2;
        if ((payload[pos] & 0xFF & 0x02) != 0) {
            width = 0;
        }
        this.sheet.getSheetView().setDefaultRowHeight(width);
        pos += 2;
        this.sheet.getSheetView().setRowOutlineLevel(payload[pos]);
        pos++;
        this.sheet.getSheetView().setColumnOutlineLevel(payload[pos]);
    }

    GradientStop2 readSheetColor(final byte[] stream, int pos, final boolean[] nullClr) {
        nullClr[0] = false;
        GradientStop2 clr = new GradientStop2(false);
        switch ((stream[pos] & 0xFF) >> 1) {
            case 0:
                clr.setAutomatic(true);
                break;
            case 1:
                if ((stream[pos + 1] & 0xFF) >= 64) {
                    clr.setAutomatic(true);
                } else
                    clr.setColor(3, stream[pos + 1] & 0xFF);
                break;
            case 2:
                pos += 4;
                clr.setColor(2, ((stream[pos] & 0xFF) << 16) + ((stream[pos + 1] & 0xFF) << 8)
                        + (stream[pos + 2] & 0xFF));
                break;
            case 3:
                clr.setColor(4, stream[pos + 1] & 0xFF);
                clr.setTint(ByteConverter.readInt16(stream, pos + 2) / 32767.0);
                break;
            default:
                nullClr[0] = true;
                clr.setAutomatic(true);
                break;
        }
        return clr;
    }
}
