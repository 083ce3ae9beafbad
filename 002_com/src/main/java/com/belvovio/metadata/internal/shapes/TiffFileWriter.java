/*
 * Serializes one Worksheet3 and the sheet it wraps into a ByteSink as a long, fixed-order run of
 * records, usually a two-byte identifier, a two-byte length and a payload. The entry point,
 * write(ByteSink, PacketWriter), writes the format header, reserves fixed-size areas, writes the
 * sheet settings through write(sink, offset), writes the layout, patches the reserved areas by
 * seeking back, writes the content through write(sink), and ends with an end-of-file record.
 * Back-patching needs a sink that can seek and report its position. A saved offset and position
 * tie the reserved areas to the later patches. The cached worksheet, inner sheet, version and
 * workbook are shared by all the helper methods.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.HashMap;

class TiffFileWriter {
    private Worksheet3 worksheet;
    /**
     * The inner sheet of the worksheet; cell blocks, columns, rows and row bounds are read from
     * it, and its block streams are set up and torn down around the content.
     */
    private Worksheet cells;
    private BiffVersion version;
    private Workbook workbook;
    private TiffLayout layout;
    private LoadSettings settings;
    /**
     * Used only to build the DrawingGroupWriter for the worksheet's bands.
     */
    private com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream stream;
    /**
     * Taken from byte 13 of the format header in write(sink, bufferedOutput) and passed to every
     * ItemSerializer; it keeps the default of 3 only if that method has not run.
     */
    private byte headerByte = 3;
    /**
     * Set from the caller's argument in write(sink, bufferedOutput); if that argument is null,
     * write(sink) creates one on demand for object entries.
     */
    private PacketWriter packetWriter;

    /**
     * Caches the worksheet, the inner sheet it returns, its version and that version's workbook,
     * so later methods read them from fields instead of walking the chain again.
     */
    TiffFileWriter(Worksheet3 image, TiffLayout layout, LoadSettings writeOptions, com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream encoder) {
        this.worksheet = image;

        this.cells = this.worksheet.getWorksheet();
        this.version = image.getVersion();
        this.workbook = this.version.getWorkbook();

        this.layout = layout;
        this.settings = writeOptions;
        this.stream = encoder;
    }

    /**
     * Drives the whole output: header, an optional fixed six-byte record, a reserved area, the
     * settings records, a 14-byte placeholder, the layout, the back-patches, the content and the
     * end-of-file record. The placeholder positions and the order of these steps are what
     * writeIfdLink and writeDataOffsets depend on.
     */
    void write(ByteSink sink, PacketWriter bufferedOutput) throws Exception {
        packetWriter = bufferedOutput;
        FormatHeader formatHeader = new FormatHeader(this.worksheet.getType());
        // Read before the header is written, so serializers later in the run see the same byte
        // that this header carries.
        headerByte = formatHeader.getBytes()[13];
        formatHeader.write(sink);

        // Computed once so that the setup in the try block and the teardown in the finally block
        // act on the same condition, even if the bands change while writing.
        boolean hasBands = this.worksheet.getBands() != null && this.worksheet.getBands().getCount() > 0;

        try {
            // Every write opens a new primary block stream on the inner sheet; the secondary
            // stream and tracker mode are set only when bands exist, and the finally block undoes
            // exactly that setup.
            cells.primaryBlock = new BlockStream(cells, -1, 0xFF);

            if (hasBands) {
                cells.secondaryBlock = new AuxStream(cells, 0xFF);
                cells.getTracker().setMode(0);
            }

            // An optional record that, when present, comes before the saved offset, so every
            // offset+N patch lands past it.
            if (version.getSettings().getOptions().isEnabled()) {
                sink.writeBytes(new byte[]{(byte) 0x5E, (byte) 0, (byte) 2, (byte) 0, (byte) 0, (byte) 0});
            }

            // Start of the area that writePadding reserves; writeIfdLink patches offset+16 and
            // writeDataOffsets patches offset+8 and the row slots from offset+20.
            long offset = sink.position();

            // Reserves one four-byte slot per layout row offset; the slots are filled after
            // layout.write once the final positions are known.
            writePadding(sink, layout.rowOffsets.size());
            write(sink, offset);

            // A record with a declared length of 14, followed by 14 zero bytes that
            // writeDataOffsets later overwrites with the row and column bounds.
            sink.writeUShort(512);
            sink.writeUShort(14);

            for (int i = 0; i < 14; i++) {
                sink.writeByte((byte) 0);
            }

            // The position right after the 14-byte placeholder, which is where layout.write
            // starts; row offsets are relative to it, and position-14 is the start of the
            // placeholder.
            int position = (int) sink.position();
            layout.write(sink);

            // Must run after layout.write, because it patches values that only exist once the
            // layout has been written; it puts the sink back at the end, so the content follows
            // the layout.
            writeDataOffsets(layout, sink, offset, position);
            write(sink);

            // Clearing happens only after all content has been written successfully; an exception
            // skips it.
            if (settings.isClearAfterWrite()) {
                cells.clear();
            }
        } finally {
            // Runs on both success and failure, so the block streams opened above are flushed and,
            // with bands, finished and the tracker reset.
            cells.flushBlocks();
            if (hasBands) {
                cells.finishBlock();
                cells.getTracker().reset();
            }
        }

        // Outside the finally block, so the end-of-file record is written only when no exception
        // escaped.
        new com.belvovio.metadata.internal.office.cells.shapes.EndOfFileRecord().write(sink);
    }

    /**
     * Writes the sheet-level settings records in a fixed order, mostly as identifier, length 2 and
     * a 0/1 or numeric value. It then adds outline, dimension, flags, names, tags, colors,
     * centering, margins, page setup, header/footer, extra raw records, items, protection, the
     * column link, column blocks, shape lists, auto-filter records and shape strings. The offset
     * argument is passed only to writeIfdLink.
     */
    void write(ByteSink sink, long offset) throws Exception {
        com.belvovio.metadata.internal.office.cells.shapes.BitmapOptions options = worksheet.getVersion().info.options;

        sink.writeUShort(13);
        sink.writeUShort(2);

        // The option kind picks the payload: kind 1 writes 2 through writeOffset, kind 2 writes 0,
        // and any other kind writes 1.
        switch (options.getKind()) {
            case 1:
                sink.writeOffset(2);
                break;
            case 2:
                sink.writeUShort(0);
                break;
            default:
                sink.writeUShort(1);
                break;
        }

        sink.writeUShort(12);
        sink.writeUShort(2);
        sink.writeOffset(options.getResolution());

        sink.writeUShort(15);
        sink.writeUShort(2);
        sink.writeUShort(options.isLittleEndian() ? 0 : 1);

        sink.writeUShort(17);
        sink.writeUShort(2);

        if (options.isTiled()) {
            sink.writeUShort(1);
        } else {
            sink.writeUShort(0);
        }

        sink.writeUShort(16);
        sink.writeUShort(8);
        sink.writeBytes(options.getColorMap());

        sink.writeUShort(95);
        sink.writeUShort(2);

        if (options.hasAlpha()) {
            sink.writeUShort(1);
        } else {
            sink.writeUShort(0);
        }

        Worksheet sheet = worksheet.getWorksheet();
        com.belvovio.metadata.internal.shapes.WorksheetProperties properties = sheet.getProperties();

        sink.writeUShort(42);
        sink.writeUShort(2);

        if (properties.isPrintHeaders()) {
            sink.writeUShort(1);
        } else {
            sink.writeUShort(0);
        }

        sink.writeUShort(43);
        sink.writeUShort(2);

        if (properties.isPrintGridlines()) {
            sink.writeUShort(1);
        } else {
            sink.writeUShort(0);
        }

        sink.writeUShort(130);
        sink.writeUShort(2);
        sink.writeUShort(1);

        // Levels are masked with 0xFF, so they are read as unsigned bytes; the outline record is
        // written only when at least one of the two levels is non-zero.
        if ((sheet.getLevelX() & 0xFF) > 0 || (sheet.getLevelY() & 0xFF) > 0) {
            ColumnOutlineRecord outline = new ColumnOutlineRecord();

            if ((sheet.getLevelX() & 0xFF) > 0) {
                // For example, a level of 2 gives an offset of 17 + 2 * 12 = 41 and a stored level
                // of 3.
                outline.setFirstOffset(17 + (sheet.getLevelX() & 0xFF) * 12);
                outline.setFirstLevel((byte) ((sheet.getLevelX() & 0xFF) + 1));
            }

            if ((sheet.getLevelY() & 0xFF) > 0) {
                outline.setSecondOffset(17 + (sheet.getLevelY() & 0xFF) * 12);
                outline.setSecondLevel((byte) ((sheet.getLevelY() & 0xFF) + 1));
            }

            outline.write(sink);
        }

        // A dimension record is written every time; its bounds are set only when the sheet has a
        // first row.
        writeDimensionInfo(sink);

        // A raw four-byte value with no identifier/length prefix in front of it; the flag bytes
        // that follow belong with it.
        sink.writeInt(131201);

        // The flags start from the worksheet's stored sheetFlags, and only the bits touched below
        // are changed: bit 0 of byte 1, and bits 4, 6 and 7 of byte 0.
        byte[] flags = com.belvovio.metadata.internal.office.cells.shapes.system.lang.ByteConverter.toBytes(worksheet.sheetFlags);

        // Masking with 254 clears only bit 0 of byte 1, and OR-ing with 1 sets it, so the other
        // bits of that byte are kept.
        if (properties.isFitToPageDisabled()) {
            flags[1] = (byte) (flags[1] & 254);
        } else {
            flags[1] = (byte) (flags[1] | 1);
        }

        // Bit 4 of byte 0 is only ever set here for type 6 and never cleared, so a value already
        // in sheetFlags survives for other types.
        if (worksheet.getType() == 6) {
            flags[0] = (byte) (flags[0] | 16);
        }

        // Bits 6 and 7 of byte 0 are forced to match the two summary flags: 191 and 127 clear
        // them, and 64 and 128 set them.
        if (worksheet.getFlags().summaryRowBelow) {
            flags[0] = (byte) (flags[0] | 64);
        } else {
            flags[0] = (byte) (flags[0] & 191);
        }

        if (worksheet.getFlags().summaryColumnRight) {
            flags[0] = (byte) (flags[0] | 128);
        } else {
            flags[0] = (byte) (flags[0] & 127);
        }

        sink.writeBytes(flags);

        // Both helpers write nothing for an empty collection and expect a non-null one.
        writeNumberArray(sink, worksheet.getNames());
        writeTagList(sink, worksheet.getTags());

        com.belvovio.metadata.internal.office.cells.shapes.ColorRecord background = new com.belvovio.metadata.internal.office.cells.shapes.ColorRecord(true);
        background.setColor(properties.backgroundColor);
        background.write(sink);

        com.belvovio.metadata.internal.office.cells.shapes.ColorRecord foreground = new com.belvovio.metadata.internal.office.cells.shapes.ColorRecord(false);
        foreground.setColor(properties.foregroundColor);
        foreground.write(sink);

        sink.writeUShort(131);
        sink.writeUShort(2);

        if (properties.isHorizontallyCentered()) {
            sink.writeUShort(1);
        } else {
            sink.writeUShort(0);
        }

        sink.writeUShort(132);
        sink.writeUShort(2);

        if (properties.isVerticallyCentered()) {
            sink.writeUShort(1);
        } else {
            sink.writeUShort(0);
        }

        // Each margin record is written only when its margin is zero or more, with an eight-byte
        // double taken from the matching value getter.
        if (properties.getLeftMargin() >= 0) {
            sink.writeUShort(38);
            sink.writeUShort(8);
            sink.writeDouble(properties.getLeftMarginValue());
        }

        if (properties.getRightMargin() >= 0) {
            sink.writeUShort(39);
            sink.writeUShort(8);
            sink.writeDouble(properties.getRightMarginValue());
        }

        if (properties.getTopMargin() >= 0) {
            sink.writeUShort(40);
            sink.writeUShort(8);
            sink.writeDouble(properties.getTopMarginValue());
        }

        if (properties.getBottomMargin() >= 0) {
            sink.writeUShort(41);
            sink.writeUShort(8);
            sink.writeDouble(properties.getBottomMarginValue());
        }

        if (properties.getLinkName() != null) {
            LinkNameRecord name = new LinkNameRecord();
            name.setName(properties.getLinkName());
            name.write(sink);
        }

        StyleRecord style = new StyleRecord();
        style.setSettings(properties.getPageSettings());
        style.write(sink);

        HeaderFooterRecord header = new HeaderFooterRecord();
        // At sheet level the second argument is null; writeShapes passes the chart shape's cache
        // key in this place.
        header.set(properties, null);
        header.write(sink);

        // Extra records are either a list of ready byte arrays written verbatim, or a single byte
        // array wrapped in a RawBlobRecord; any other type is skipped without output.
        Object objects = worksheet.getExtraRecords();
        if (objects != null) {
            if (objects instanceof ArrayList) {
                for (Object object : (ArrayList) objects) {
                    sink.writeBytes((byte[]) ((byte[]) object));
                }
            } else if (objects instanceof byte[]) {
                com.belvovio.metadata.internal.office.cells.shapes.RawBlobRecord rawBlob = new com.belvovio.metadata.internal.office.cells.shapes.RawBlobRecord();
                rawBlob.setData((byte[]) ((byte[]) objects));
                rawBlob.write(sink);
            }
        }

        // The item source is checked for null, but the items themselves are read from getItems().
        if (worksheet.getItemsSource() != null && worksheet.getItems().getCount() > 0) {
            for (int i = 0; i < worksheet.getItems().getCount(); i++) {
                ItemInfo item = worksheet.getItems().get(i);
                new ItemRecord(item).write(sink);
            }
        }

        // Each option record is written with value 1 only when that option is not locked, and
        // isEnabled notes that at least one of them was written.
        if (worksheet.protection != null) {
            boolean isEnabled = false;

            if (!worksheet.getProtection().isObjectsLocked()) {
                sink.writeUShort(18);
                sink.writeUShort(2);
                sink.writeUShort(1);
                isEnabled = true;
            }

            if (!worksheet.getProtection().isScenariosLocked()) {
                sink.writeUShort(221);
                sink.writeUShort(2);
                sink.writeUShort(1);
                isEnabled = true;
            }

            if (!worksheet.getProtection().isFormatCellsLocked()) {
                sink.writeUShort(99);
                sink.writeUShort(2);
                sink.writeUShort(1);
                isEnabled = true;
            }

            // The password record is written only if at least one option record was
            // written and the low 16 bits of the password hash are non-zero.
            if (isEnabled && (worksheet.getProtection().getPasswordHash() & 0xffff) != 0) {
                sink.writeUShort(19);
                sink.writeUShort(2);

                // Only the low 16 bits of the password hash are written, as a two-byte value.
                sink.writeBytes(com.belvovio.metadata.internal.office.cells.shapes.system.lang.ByteConverter.toBytes((short) (worksheet.getProtection().getPasswordHash() & 0xffff)));
            }
        }

        // The column link is written only for a non-negative default width, and it also
        // back-patches the reserved area at offset+16.
        if (sheet.getColumns().defaultWidth >= 0) {
            writeIfdLink(sink, offset);
        }

        writeTrailers(sink);

        // One list record covering all shape lists, followed by one package per list, in list
        // order.
        if (worksheet.shapeLists != null && worksheet.shapeLists.getCount() > 0) {
            new com.belvovio.metadata.internal.office.cells.shapes.ShapeListRecord(worksheet.shapeLists).write(sink);
            for (int i = 0; i < worksheet.shapeLists.getCount(); i++) {
                new Package(worksheet.shapeLists.get(i)).write(sink);
            }
        }

        writeAnnotations(sink);

        boolean strings = false;

        // The strings record is written only when buildPayload returns true, but its overflow flag
        // is read either way, and that flag alone decides whether the full shapes table follows.
        if (worksheet.shapeTable != null) {
            ShapeStringsRecord record = new ShapeStringsRecord();
            if (record.buildPayload(worksheet.shapeTable)) {
                record.writeTo(sink);
            }
            strings = record.hasOverflow;
        }

        if (strings) {
            writeShapesTable(worksheet.shapeTable, sink);
        }
    }

    /**
     * Writes the content records after the layout in a fixed order: drawing groups, chart data,
     * active auto-filters, chart data lists, shapes, styles, chart shapes, row chunks, series
     * layout, hyperlinks, shared formulas, trailer data, object entries, extended text, blobs,
     * protection flags, charts, continuable records, named lists and the default color.
     */
    void write(ByteSink sink) throws Exception {
        // Uses the same band condition as the caller, so the drawing groups line up with the
        // secondary block stream set up there.
        if (worksheet.getBands() != null && worksheet.getBands().getCount() != 0) {
            new com.belvovio.metadata.internal.office.cells.shapes.DrawingGroupWriter(workbook, worksheet, worksheet.getBands(), sink, settings, stream).write(settings);
        }

        // The condition reads series data through the worksheet's sheet, and the record reads it
        // through the cached inner sheet; these are the same object as set in the constructor.
        if (worksheet.getWorksheet().getProperties().getSeriesData() != null && worksheet.getWorksheet().getProperties().getSeriesData().getCount() != 0) {
            com.belvovio.metadata.internal.office.cells.shapes.ChartDataRecord record = new com.belvovio.metadata.internal.office.cells.shapes.ChartDataRecord();
            record.setData(cells.getProperties().getSeriesData());
            record.write(sink);
        }

        Iterable enumerator = worksheet.getAutoFilters();

        // Only active filters are written, and the column index is narrowed to a byte.
        if (worksheet.getAutoFilters().getCount() > 0) {
            for (Object entry : enumerator) {
                AutoFilterInfo info = (AutoFilterInfo) entry;

                if (!info.isActive()) {
                    continue;
                }

                com.belvovio.metadata.internal.office.cells.shapes.AutoFilterRecord record = new com.belvovio.metadata.internal.office.cells.shapes.AutoFilterRecord();
                record.setValues(info.getRange(), (byte) info.getColumn(), info.getCriteria().getValue(), info.isVisible(), info.visibleFlag);

                record.write(sink);
            }
        }

        if (worksheet.chartDataList != null && worksheet.chartDataList.getCount() != 0) {
            for (ChartData chartData : worksheet.chartDataList) {
                new SpreadsheetWriter(chartData).write(sink);
            }
        }

        // Each shape gets a header record, then an optional scale record when the scale is not
        // 100, an optional extra record when the layout mode is 2, an optional text record and one
        // record per binding.
        for (ShapeNode node : worksheet.shapes) {
            com.belvovio.metadata.internal.office.cells.shapes.ShapeHeaderRecord header = new com.belvovio.metadata.internal.office.cells.shapes.ShapeHeaderRecord();
            header.set(node);
            header.write(sink);

            // A scale of 100 writes no scale record at all.
            if (node.getScale() != 100) {
                new com.belvovio.metadata.internal.office.cells.shapes.ShapeTypeRecord(node.getScale()).write(sink);
            }

            if (node.getLayoutMode() == 2) {
                com.belvovio.metadata.internal.office.cells.shapes.ShapeExtraRecord extra = new com.belvovio.metadata.internal.office.cells.shapes.ShapeExtraRecord();
                extra.set(node);
                extra.write(sink);
            }

            if (node.textBody != null) {
                com.belvovio.metadata.internal.office.cells.shapes.ShapeTextRecord record = new com.belvovio.metadata.internal.office.cells.shapes.ShapeTextRecord();

                // The text body goes to setX or setY depending on usesX; the record is written the
                // same way in both cases.
                if (node.usesX()) {
                    record.setX(node.textBody);
                } else {
                    record.setY(node.textBody);
                }

                record.write(sink);
            }

            BindingCollection bindings = node.bindings;

            if (bindings != null && bindings.getCount() > 0) {
                for (Binding item : bindings) {
                    BindingRecord record = new BindingRecord();

                    record.set(item);
                    record.write(sink);
                }
            }
        }

        writeStyles(sink);

        if (worksheet.chartShapes != null) {
            writeShapes(sink);
        }

        // Row chunks, series layout and hyperlinks are written one after another, always in this
        // order.
        writeBlocks(sink);
        writeStripLayout(sink);
        writeTileTable(sink);

        int capacity = 0;

        // The header needs the total block count before any formula block is written, so all
        // writers are prepared first and written in a second pass. Only ranges whose prepare
        // returns true count toward it.
        if (worksheet.getFormulas().getCount() != 0) {
            ArrayList formulas = new ArrayList();

            for (int i = 0; i < worksheet.getFormulas().getCount(); i++) {
                FormulaRange range = worksheet.getFormulas().get(i);
                SharedFormulaWriter fixup = new SharedFormulaWriter(worksheet);

                if (fixup.prepare(range)) {
                    com.belvovio.metadata.internal.office.cells.shapes.system.lang.collections.ListUtil.add(formulas, fixup);

                    // Ceiling division. For example, totalSize 2500 and blockSize 1024 give 2 plus
                    // 1 for the remainder, so 3 blocks; blockSize must be non-zero.
                    capacity += fixup.totalSize / fixup.blockSize;
                    if (fixup.totalSize % fixup.blockSize != 0) {
                        capacity++;
                    }
                }
            }

            // If no range prepared any bytes, neither the header nor any formula block is written.
            if (capacity > 0) {
                SharedFormulaHeader header = new SharedFormulaHeader();
                header.set(worksheet.getFormulas(), capacity);
                header.write(sink);

                for (int i = 0; i < formulas.size(); i++) {
                    SharedFormulaWriter fixup = (SharedFormulaWriter) formulas.get(i);

                    // Each writer is drained by calling write until hasMore reports false,
                    // presumably once per counted block.
                    while (fixup.hasMore()) {
                        fixup.write(sink);
                    }
                }
            }
        }

        if (layout.trailerData != null) {
            new TrailerWriter().write(layout.trailerData, sink);
        }

        if (worksheet.objects != null && worksheet.objects.getCount() > 0) {
            for (int i = 0; i < worksheet.objects.getCount(); i++) {
                ObjectProperties properties = worksheet.objects.get(i);

                // The same PacketWriter is shared by all object entries, and it is created only if
                // the caller supplied none.
                if (packetWriter == null) {
                    packetWriter = new PacketWriter(sink, 8224);
                }

                new ItemSerializer(version, properties, packetWriter, headerByte).writeEntry();
            }
        }

        if (!com.belvovio.metadata.internal.office.cells.shapes.system.lang.StringUtil.isNullOrEmpty(worksheet.extendedText)) {
            com.belvovio.metadata.internal.office.cells.shapes.ExtendedTextRecord record = new com.belvovio.metadata.internal.office.cells.shapes.ExtendedTextRecord();
            record.setText(worksheet.extendedText);
            record.write(sink);
        }

        if (worksheet.getBlobs() != null) {
            for (Object object : worksheet.getBlobs()) {
                sink.writeBytes((byte[]) ((byte[]) object));
            }
        }

        // Written after the blobs; this is a separate record from the protection option records in
        // write(sink, offset).
        if (worksheet.protection != null) {
            com.belvovio.metadata.internal.shapes.ProtectionFlagsRecord record = new com.belvovio.metadata.internal.shapes.ProtectionFlagsRecord();
            record.fillFlags(worksheet.protection);
            record.write(sink);
        }

        writeBindings(sink);

        if (worksheet.records != null && worksheet.records.getCount() > 0) {
            for (int i = 0; i < worksheet.records.getCount(); i++) {
                com.belvovio.metadata.internal.shapes.ContinuableRecordWriter writer = new com.belvovio.metadata.internal.shapes.ContinuableRecordWriter();

                writer.setRecord(worksheet.records.get(i));
                writer.write(sink);
            }
        }

        if (worksheet.getNamedLists() != null) {
            NamedListCollection collection = worksheet.getNamedLists();
            for (int i = 0; i < collection.getCount(); i++) {
                NamedListEntry item = collection.get(i);
                NamedListRecord record = new NamedListRecord();
                record.writeNamedList(item);
                record.write(sink);
            }
        }

        // When the palette index is not 64, it is written directly; at 64 the brush color is
        // looked up in the workbook palette, and the position found plus that palette entry's ARGB
        // value are written instead.
        if (!worksheet.defaultBrush.isEmpty()) {
            int paletteIndex = worksheet.getPaletteIndex();
            if (paletteIndex != 64) {
                new com.belvovio.metadata.internal.office.cells.shapes.ColorIndexRecord(paletteIndex, worksheet.defaultBrush).write(sink);
            } else if (paletteIndex == 64) {
                DrawingColor drawingColor = worksheet.defaultBrush.getColorFor(worksheet.getVersion());
                int pos = worksheet.workbook.getPalette().indexOf(drawingColor);
                int color = worksheet.workbook.getPalette().getColor(pos).toArgb();
                new com.belvovio.metadata.internal.office.cells.shapes.ColorIndexRecord(pos, color, worksheet.defaultBrush).write(sink);
            }
        }
    }

    /**
     * Writes one start record, but only when either chart collection is non-empty, then the
     * records for every chart object and then every chart, each numbered by its list index.
     */
    private void writeBindings(ByteSink sink) throws Exception {
        if ((worksheet.chartObjects != null && worksheet.chartObjects.getCount() > 0) || (worksheet.charts != null && worksheet.charts.getCount() != 0)) {
            ChartCollection collection = worksheet.chartObjects;

            new com.belvovio.metadata.internal.office.cells.shapes.ChartStartRecord().write(sink);

            if (collection != null && collection.getCount() > 0) {
                for (int i = 0; i < collection.getCount(); i++) {
                    com.belvovio.metadata.internal.office.cells.shapes.ChartObject object = collection.get(i);

                    com.belvovio.metadata.internal.office.cells.shapes.ChartObjectRecord record = new com.belvovio.metadata.internal.office.cells.shapes.ChartObjectRecord(0x0872);
                    record.setObject(i, object);
                    record.write(sink);

                    com.belvovio.metadata.internal.office.cells.shapes.ChartBlockRecord block = new com.belvovio.metadata.internal.office.cells.shapes.ChartBlockRecord();
                    block.setSource(object);
                    block.write(sink);

                    // Linked records are written in the order of the object's keys, looked up in
                    // the map the record exposes after setObject; keys with no entry or no data
                    // are skipped.
                    HashMap map = record.entries;

                    if (map != null) {
                        for (Object key : object.getKeys()) {
                            ChartLinkRecord view = (ChartLinkRecord) map.get(key);

                            if (view != null && view.data != null) {
                                view.data.write(sink);
                            }
                        }
                    }

                    // Each chart object ends with two more block records, one built from its
                    // position and one from its layout, after the linked data.
                    com.belvovio.metadata.internal.office.cells.shapes.ChartBlockRecord cell = new com.belvovio.metadata.internal.office.cells.shapes.ChartBlockRecord();
                    cell.setPosition(object);
                    cell.write(sink);

                    com.belvovio.metadata.internal.office.cells.shapes.ChartBlockRecord legend = new com.belvovio.metadata.internal.office.cells.shapes.ChartBlockRecord();
                    legend.setLayout(object);
                    legend.write(sink);
                }
            }

            // Charts get only an object record and a single block record, with no linked data,
            // position or layout blocks.
            ChartList list = worksheet.charts;

            if (list != null && list.getCount() > 0) {
                for (int i = 0; i < list.getCount(); i++) {
                    Chart chart = list.get(i);

                    com.belvovio.metadata.internal.office.cells.shapes.ChartObjectRecord record = new com.belvovio.metadata.internal.office.cells.shapes.ChartObjectRecord(0x0872);
                    record.setChart(i, chart);
                    record.write(sink);

                    com.belvovio.metadata.internal.office.cells.shapes.ChartBlockRecord block = new com.belvovio.metadata.internal.office.cells.shapes.ChartBlockRecord();
                    block.setChart(chart);
                    block.write(sink);
                }
            }
        }
    }

    /**
     * For each chart shape, writes a style record and its bindings, then the same settings
     * sequence as write(sink, offset) (names, tags, colors, centering, margins, link name, page
     * settings and header/footer). After those come an optional offset record, group link records
     * and an end record, so every shape is closed by its own end record.
     */
    private void writeShapes(ByteSink sink) throws Exception {
        for (int i = 0; i < worksheet.chartShapes.getCount(); i++) {
            ChartShape item = worksheet.chartShapes.get(i);

            com.belvovio.metadata.internal.shapes.CellStyleRecord style = new com.belvovio.metadata.internal.shapes.CellStyleRecord();
            style.write(item);
            style.writeTo(sink);

            // Bindings come from the shape's style, not from the shape itself.
            BindingCollection bindings = item.style.bindings;

            if (bindings != null && bindings.getCount() > 0) {
                for (Binding binding : bindings) {
                    BindingRecord record = new BindingRecord();
                    record.set(binding);
                    record.write(sink);
                }
            }

            com.belvovio.metadata.internal.shapes.WorksheetProperties properties = item.getProperties();

            writeNumberArray(sink, item.getNames());
            writeTagList(sink, item.getTags());

            com.belvovio.metadata.internal.office.cells.shapes.ColorRecord background = new com.belvovio.metadata.internal.office.cells.shapes.ColorRecord(true);
            background.setColor(properties.backgroundColor);
            background.write(sink);

            com.belvovio.metadata.internal.office.cells.shapes.ColorRecord foreground = new com.belvovio.metadata.internal.office.cells.shapes.ColorRecord(false);
            foreground.setColor(properties.foregroundColor);
            foreground.write(sink);

            sink.writeUShort(131);
            sink.writeUShort(2);

            if (properties.isHorizontallyCentered()) {
                sink.writeUShort(1);
            } else {
                sink.writeUShort(0);
            }

            sink.writeUShort(132);
            sink.writeUShort(2);

            if (properties.isVerticallyCentered()) {
                sink.writeUShort(1);
            } else {
                sink.writeUShort(0);
            }

            if (properties.getLeftMargin() >= 0) {
                sink.writeUShort(38);
                sink.writeUShort(8);
                sink.writeDouble(properties.getLeftMarginValue());
            }

            if (properties.getRightMargin() >= 0) {
                sink.writeUShort(39);
                sink.writeUShort(8);
                sink.writeDouble(properties.getRightMarginValue());
            }

            if (properties.getTopMargin() >= 0) {
                sink.writeUShort(40);
                sink.writeUShort(8);
                sink.writeDouble(properties.getTopMarginValue());
            }

            if (properties.getBottomMargin() >= 0) {
                sink.writeUShort(41);
                sink.writeUShort(8);
                sink.writeDouble(properties.getBottomMarginValue());
            }

            if (properties.getLinkName() != null) {
                LinkNameRecord name = new LinkNameRecord();
                name.setName(properties.getLinkName());
                name.write(sink);
            }

            StyleRecord style2 = new StyleRecord();
            style2.setSettings(properties.getPageSettings());
            style2.write(sink);

            HeaderFooterRecord header = new HeaderFooterRecord();
            header.set(properties, item.cache.getKey());
            header.write(sink);

            // A zero offset writes no record.
            if (item.getOffset() != 0) {
                sink.writeUShort(157);
                sink.writeUShort(2);
                sink.writeOffset(item.getOffset());
            }

            // Null group entries are skipped, and unlike writeAnnotations the groups are not
            // refreshed first.
            if (item.groupInfo != null && item.getGroupInfo().groups != null && item.getGroupInfo().groups.getCount() > 0) {
                GroupList list = item.getGroupInfo().groups;

                for (int j = 0; j < list.getCount(); j++) {
                    GroupEntry entry = list.get(j);

                    if (entry != null) {
                        ChartLinkRecord record = new ChartLinkRecord();
                        record.set(entry);
                        record.write(sink);
                    }
                }
            }

            new com.belvovio.metadata.internal.office.cells.shapes.ChartEndRecord().write(sink);
        }
    }

    /**
     * Writes a single sorted-entry table record for the collection, or nothing when it is empty.
     */
    private void writeNumberArray(ByteSink sink, EntryCollection collection) throws Exception {
        if (collection.getCount() > 0) {
            com.belvovio.metadata.internal.shapes.SortedEntryTableRecord record = new com.belvovio.metadata.internal.shapes.SortedEntryTableRecord();
            record.setEntries(collection);
            record.write(sink);
        }
    }

    /**
     * Writes a single tag record for the collection, or nothing when it is empty.
     */
    private void writeTagList(ByteSink sink, TagList collection) throws Exception {
        if (collection.getCount() > 0) {
            TagRecord record = new TagRecord();
            record.setTags(collection);
            record.write(sink);
        }
    }

    // stores the current position in the already written record at offset + 16, then continues at the end
    private void writeIfdLink(ByteSink sink, long offset) throws Exception {
        // The current position is both the value patched in and where writing resumes, so the
        // count record that follows sits at exactly the position that was stored.
        long position = sink.position();

        // The offset is masked to an unsigned 32-bit value, and +16 targets the fourth int of the
        // 16 zero bytes reserved by writePadding.
        sink.seek((offset & 0xffffffffL) + 16);
        sink.writeInt((int) position);

        // Without this seek back, the count record would overwrite the reserved area instead of
        // going after the records already written.
        sink.seek(position);
        new com.belvovio.metadata.internal.office.cells.shapes.RecordCountRecord((int) cells.getColumns().defaultWidth).write(sink);
    }

    /**
     * Writes every column block of the inner sheet, in collection order; each entry must be a
     * ColumnBlock.
     */
    private void writeTrailers(ByteSink sink) throws Exception {
        for (Object object : cells.getColumns().getBlocks()) {
            ((ColumnBlock) object).write(sink);
        }
    }

    /**
     * With no first row (negative), the record keeps whatever bounds it starts with; otherwise the
     * last row is passed before the first.
     */
    private void writeDimensionInfo(ByteSink sink) throws Exception {
        DimensionRecord record = new DimensionRecord();

        if (cells.getFirstRow() >= 0) {
            record.setBounds(cells.getLastRow(), cells.getFirstRow());
        }

        record.write(sink);
    }

    /**
     * Reserves space: an identifier, a declared length of 16 + 4 * count, then 16 zero bytes and
     * one zero int per row offset. For example, count 3 gives a length of 28 and 32 bytes in
     * total.
     */
    private void writePadding(ByteSink sink, int count) throws Exception {
        sink.writeShort((short) 0x0000020B);
        sink.writeShort((short) (16 + 4 * count));

        sink.writeInt(0);
        sink.writeInt(0);
        sink.writeInt(0);
        sink.writeInt(0);

        for (int i = 0; i < count; i++) {
            sink.writeInt(0);
        }
    }

    // fills in the fields reserved earlier, then returns to the current position
    private void writeDataOffsets(TiffLayout layoutRef, ByteSink sink, long offset, int position) throws Exception {
        // Saved so the sink can go back to the end after patching, which lets the content follow
        // the layout.
        int block = (int) sink.position();

        // position-14 is the start of the 14 zero bytes; two ints and two shorts fill 12 of them,
        // and the last 2 stay zero.
        sink.seek((long) (position - 14));
        sink.writeInt(layoutRef.firstRow);
        sink.writeInt(layoutRef.lastRow);

        // The column bounds are read from the layout field, while the row bounds come from the
        // parameter; the caller passes the same object for both.
        sink.writeShort((short) layout.firstColumn);
        sink.writeShort((short) layout.lastColumn);

        // offset+8 and offset+12 are the second and third ints of the area reserved by
        // writePadding.
        sink.seek(offset + 8);
        sink.writeInt(layoutRef.firstRow);
        sink.writeInt(layoutRef.lastRow);

        // offset+20 is past the four-byte header and the 16 fixed bytes, where the per-row slots
        // start.
        sink.seek(offset + 20);

        int count = layoutRef.rowOffsets.size();
        for (int i = 0; i < count; i++) {
            // Row offsets are relative to the start of the layout, so a stored offset of 40
            // becomes position + 40.
            sink.writeInt(layoutRef.rowOffsets.get(i) + position);
        }

        sink.seek((long) block);
    }

    /**
     * Writes the index of every column, narrowed to a byte so only its low 8 bits are kept, and
     * then an extra data record only if the columns have extra data.
     */
    private void writeStyles(ByteSink sink) throws Exception {
        SheetStyleCollection styles = new SheetStyleCollection();
        ShapeList styles2 = cells.getColumns();

        for (int i = 0; i < styles2.getCount(); i++) {
            styles.add((byte) styles2.get(i).getIndex());
        }

        styles.write(sink);

        if (cells.getColumns().hasExtra) {
            ExtraDataRecord record = new ExtraDataRecord(cells.getColumns().getExtra(), ScaleCalculator.getFixedPoint(workbook));
            record.write(sink);
        }
    }

    /**
     * Rows are written in chunks of at most 1024: a single chunk when there are 1024 rows or
     * fewer, otherwise consecutive start/end pairs.
     */
    private void writeBlocks(ByteSink sink) throws Exception {
        if (cells.rows.getCount() > 0) {
            if (cells.rows.getCount() <= 1024) {
                new com.belvovio.metadata.internal.office.cells.shapes.ChunkRecord(cells.rows).write(sink);
            } else {
                // For 2500 rows the pairs are (0,1024), (1024,2048) and (2048,2500); when j is
                // capped at the row count, the next check i < count ends the loop.
                for (int i = 0, j = 0x0400; i < cells.rows.getCount();) {
                    new com.belvovio.metadata.internal.office.cells.shapes.ChunkRecord(cells.rows, i, j).write(sink);

                    i = j;
                    if (j + 1024 < cells.rows.getCount()) {
                        j += 1024;
                    } else {
                        j = cells.rows.getCount();
                    }
                }
            }
        }
    }

    /**
     * Splits long series segments into pieces of at most 0x0402, orders each segment's entries by
     * key and assigns their order values, then writes header/format or info/point records per
     * segment. Marker records are written last for entries that were not dropped.
     */
    private void writeStripLayout(ByteSink sink) throws Exception {
        if (worksheet.seriesList == null || worksheet.seriesList.getCount() == 0) {
            return;
        }

        SeriesList list = worksheet.seriesList;

        int count = list.getCount();
        if (count < 1) {
            return;
        }

        // A single slot is shared by every copy made while splitting.
        CacheSlot slot = new CacheSlot(0, list.owner, list.owner, null);

        // For example, a segment of length 2500 gets copies starting at 1026 and 2052, and is
        // itself trimmed to its first 1026.
        int capacity = 0x0402;
        int total = 0;

        // total adds up item counts before any split, and count was fixed before the loop, so
        // copies appended to the list are neither counted here nor visited in either loop.
        for (int i = 0; i < count; i++) {
            Segment segment = list.get(i);
            total += segment.getCount();

            int length = segment.getLength();

            if (length <= capacity) {
                continue;
            }

            // For 2500, the first copy gets trim(2052, 448) and trim(0, 1026), the second gets
            // only trim(0, 2052), and the original then gets trim(1026, 1474).
            for (int position = capacity; position < length;) {
                int remaining = length - position;
                int segmentLength = (remaining > capacity) ? capacity : remaining;

                Segment segment2 = new Segment(list);
                segment2.copyFrom(segment, slot);

                // Only a copy that does not reach the end of the segment gets its tail trimmed.
                if (position + segmentLength < length) {
                    int left = position + segmentLength;
                    segment2.range.trim(left, length - left);
                }

                segment2.range.trim(0, position);
                list.add(segment2);
                position += segmentLength;
            }

            segment.range.trim(capacity, length - capacity);
        }

        // index is the next free slot across all segments, and offset marks where the current
        // segment's entries begin.
        com.belvovio.metadata.internal.office.cells.shapes.SeriesEntry[] entries = new com.belvovio.metadata.internal.office.cells.shapes.SeriesEntry[total];

        int index = 0;

        for (int i = 0; i < count; i++) {
            Segment segment = list.get(i);

            int position = 0;
            int offset = index;

            // total is reused here as the current segment's item count; it no longer holds the
            // array size.
            total = segment.getCount();
            for (int j = 0; j < total; j++) {
                com.belvovio.metadata.internal.office.cells.shapes.SeriesEntry entry = new com.belvovio.metadata.internal.office.cells.shapes.SeriesEntry(i, segment.getItem(j), position);

                // The first entry of a segment always goes at the end; later entries go through an
                // insertion step that keeps the segment sorted by point.key.
                if (j == 0) {
                    entries[index++] = entry;
                } else {
                    int key = entry.point.key;
                    com.belvovio.metadata.internal.office.cells.shapes.SeriesEntry previous = entries[offset + j - 1];

                    // Every entry moved right has its order raised by one, unless its order is
                    // negative. For example, with keys 5 and 9 stored and a new key 7, only 9 is
                    // moved, and 7 takes 5's order plus one.
                    if (key < previous.point.key) {
                        if (previous.order > -1) {
                            previous.order++;
                        }

                        // Scans left from two before the new entry, because the entry directly
                        // before it has already been compared and moved.
                        int k = j - 2;

                        for (; k > -1; k--) {
                            previous = entries[offset + k];
                            if (key >= previous.point.key) {
                                break;
                            }
                            if (previous.order > -1) {
                                previous.order++;
                            }
                        }

                        // k below zero means the new key is the smallest in the segment, so it
                        // goes first with order 0; otherwise it goes right after the stopping
                        // entry.
                        if (k < 0) {
                            k = 0;

                            if (entry.order > -1) {
                                entry.order = 0;
                            }
                        } else {
                            k++;

                            if (entry.order > -1) {
                                entry.order = previous.order + 1;
                            }
                        }

                        // insert the entry in key order within the current segment
                        System.arraycopy(entries, offset + k, entries, offset + k + 1, index - (offset + k));

                        // index grows by one because the array copy shifted the segment's tail one
                        // slot to the right.
                        entries[offset + k] = entry;
                        index++;
                    } else {
                        entries[index++] = entry;
                    }
                }

                // position ends as the number of visible entries in the segment.
                if (entry.isVisible()) {
                    position++;
                }
            }

            // With no visible entry, header and format records are written, unless the first item
            // has type 0x00020000 and a source of type 0x0015. Either way, index is reset to
            // offset, so the segment's entries get no markers.
            if (position < 1) {
                if (segment.getItem(0).getType() != 0x00020000 || segment.getItem(0).getSource().getType() != 0x0015) {
                    com.belvovio.metadata.internal.office.cells.shapes.SeriesHeaderRecord record = new com.belvovio.metadata.internal.office.cells.shapes.SeriesHeaderRecord();

                    record.set(segment, segment.getCount(), i);
                    record.write(sink);

                    for (int j = 0; j < total; j++) {
                        com.belvovio.metadata.internal.office.cells.shapes.FormatAttribute attribute = new com.belvovio.metadata.internal.office.cells.shapes.FormatAttribute();
                        attribute.init(entries[offset + j]);
                        attribute.write(sink);
                    }
                }

                index = offset;
            } else {
                com.belvovio.metadata.internal.office.cells.shapes.SeriesInfoRecord record = new com.belvovio.metadata.internal.office.cells.shapes.SeriesInfoRecord();
                record.set(segment, position, i);
                record.write(sink);

                // allActive stays true only when every entry is visible and none is special; then
                // index is reset to offset and the segment's entries get no markers.
                boolean allActive = true;

                for (int j = 0; j < total; j++) {
                    com.belvovio.metadata.internal.office.cells.shapes.SeriesEntry entry = entries[offset + j];

                    if (entry.isVisible()) {
                        com.belvovio.metadata.internal.office.cells.shapes.SeriesPointRecord point = new com.belvovio.metadata.internal.office.cells.shapes.SeriesPointRecord();
                        point.init(entry);
                        point.write(sink);

                        if (allActive && entry.isSpecial()) {
                            allActive = false;
                        }
                    } else {
                        allActive = false;
                    }
                }

                if (allActive) {
                    index = offset;
                }
            }
        }

        // Markers are written only for entries below index, which are those of segments that were
        // not reset. Visible entries are initialized from the entry, while hidden ones get only
        // the entry's key plus a format record.
        for (int i = 0; i < index; i++) {
            com.belvovio.metadata.internal.office.cells.shapes.SeriesEntry entry = entries[i];

            com.belvovio.metadata.internal.office.cells.shapes.SeriesMarkerRecord marker = new com.belvovio.metadata.internal.office.cells.shapes.SeriesMarkerRecord();

            if (entry.isVisible()) {
                marker.init(entry);
                marker.write(sink);
            } else {
                marker.setIndex(entry.key);
                marker.write(sink);

                com.belvovio.metadata.internal.office.cells.shapes.FormatAttribute format = new com.belvovio.metadata.internal.office.cells.shapes.FormatAttribute();
                format.init(entry);
                format.write(sink);
            }
        }
    }

    /**
     * Writes one hyperlink record per entry with a non-empty address, followed by a tooltip record
     * when it has a tooltip; an entry without an address writes nothing, even if it has a tooltip.
     */
    private void writeTileTable(ByteSink sink) throws Exception {
        if (worksheet.hyperlinks == null || worksheet.hyperlinks.getCount() == 0) {
            return;
        }

        for (int i = 0; i < worksheet.getHyperlinks().getCount(); i++) {
            HyperlinkInfo item = worksheet.getHyperlinks().get(i);

            if (com.belvovio.metadata.internal.office.cells.shapes.system.lang.StringUtil.isNullOrEmpty(item.getAddress())) {
                continue;
            }

            new com.belvovio.metadata.internal.shapes.HyperlinkRecord(item.getRange(), item.kind, item.getAddress(), item).write(sink);

            if (com.belvovio.metadata.internal.office.cells.shapes.system.lang.StringUtil.isNullOrEmpty(item.getTooltip())) {
                continue;
            }

            com.belvovio.metadata.internal.office.cells.shapes.HyperlinkTooltipRecord record = new com.belvovio.metadata.internal.office.cells.shapes.HyperlinkTooltipRecord();
            record.set(item.getRange(), item.getTooltip());
            record.write(sink);
        }
    }

    /**
     * Writes the auto-filter records only when the worksheet has an auto-filter: an optional raw
     * four-byte value in filter mode, the column count record, group link records and the filter's
     * shapes table.
     */
    private void writeAnnotations(ByteSink sink) throws Exception {
        if (!worksheet.hasAutoFilter()) {
            return;
        }

        // Written as a bare four-byte value, not as an identifier/length pair.
        if (worksheet.getAutoFilter().isFilterMode()) {
            sink.writeInt(155);
        }

        sink.writeUShort(157);
        sink.writeUShort(2);

        sink.writeOffset(worksheet.getAutoFilter().getColumnCount());

        if (worksheet.getAutoFilter().groups != null && worksheet.getAutoFilter().groups.getCount() > 0) {
            // The groups are refreshed before writing, but only when flagged; null entries are
            // then skipped.
            if (worksheet.getAutoFilter().needsRefresh) {
                worksheet.getAutoFilter().refresh();
            }

            GroupList list = worksheet.getAutoFilter().groups;

            for (int i = 0; i < list.getCount(); i++) {
                GroupEntry entry = list.get(i);
                if (entry == null) {
                    continue;
                }

                ChartLinkRecord record = new ChartLinkRecord();
                record.set(entry);
                record.write(sink);
            }
        }

        writeShapesTable(worksheet.getAutoFilter().getTable(), sink);
    }

    /**
     * Writes a properties record for the table's area, then one data record per item, each
     * covering a single row or column of that area. A null table or a table with no items writes
     * nothing.
     */
    private void writeShapesTable(ShapeTable table, ByteSink sink) throws Exception {
        if (table == null || table.getItems().getCount() <= 0) {
            return;
        }

        CellArea area = table.getArea();

        com.belvovio.metadata.internal.shapes.ShapePropertiesRecord properties = new com.belvovio.metadata.internal.shapes.ShapePropertiesRecord();
        properties.configure(table, area);
        properties.write(sink);

        for (ShapeItem item : table.getItems()) {
            com.belvovio.metadata.internal.shapes.ShapeDataRecord data = new com.belvovio.metadata.internal.shapes.ShapeDataRecord();

            CellArea cell = new CellArea();

            // For a row-based table each item covers its own row across the area's columns. For
            // example, area columns 1 to 4 and item index 5 give row 5 to 5 and columns 1 to 4.
            if (table.isRowBased()) {
                cell.startRow = item.getIndex();
                cell.endRow = item.getIndex();

                cell.startColumn = area.startColumn;
                cell.endColumn = area.endColumn;
            } else {
                // Otherwise each item covers its own column across the area's rows.
                cell.startRow = area.startRow;
                cell.endRow = area.endRow;

                cell.startColumn = item.getIndex();
                cell.endColumn = item.getIndex();
            }

            data.configure(item, cell);
            data.write(sink);
        }
    }

}
