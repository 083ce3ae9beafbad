/*
 * Writes a sheet's shape records to a ByteSink, one BlockWriter block and one RecordWriter block
 * per shape, then a trailing block held in headerBytes. The constructor builds headerBytes from
 * the shape list in two passes. The first pass sizes the array. The second fills one fixed-size
 * entry for each qualifying shape. write() prepares every shape's info first. It then sends each
 * top-level shape to writeGroup, writeFormattedAtom or writeSimpleAtom, and text or nested content
 * goes through writeOptions and writeTextRun. headerBytes is emitted last and split into chunks
 * when it exceeds 8224 bytes. groupStack is shared across nested group writes.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

class EscherRecordWriter {
    private Workbook context;
    private Worksheet3 documentModel;
    /**
     * Read both with for-each and by index (getCount/getRecord); connector.startShape and endShape
     * are indexes into this same list.
     */
    private ReferenceNode shapeRecords;
    private ByteSink output;
    /**
     * Created on the first shape of type 5 that reaches writeOptions, then reused for later ones.
     */
    private NestedShapeWriter nestedWriter;
    /**
     * Passed to every prepareShape call; writeGroup drops its last entry once a group's children
     * are written.
     */
    private ArrayList groupStack;

    /**
     * Stays null when no shape qualifies, and write() then emits no trailing block.
     */
    byte[] headerBytes;             // leading bytes array
    private com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream colorMap;
    private LoadSettings styleSheet;

    EscherRecordWriter(Workbook context, Worksheet3 documentModel, ReferenceNode shapeRecords, ByteSink output, LoadSettings styleSheet, com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream colorMap) {
        this.context = context;
        this.documentModel = documentModel;
        this.shapeRecords = shapeRecords;
        this.output = output;
        this.colorMap = colorMap;
        this.groupStack = new ArrayList();
        this.styleSheet = styleSheet;
        // Runs at construction, so headerBytes holds the shape ids as they are now, before
        // writeFormattedAtom increments any of them.
        buildHeader();
    }

    /// <summary>
    /// 生成开始的首部
    /// </summary>
    private void buildHeader() {
        // First pass only counts: 16 bytes for each shape in the 16-byte type lists, 32 for types
        // 0x20 to 0x28 and for 0x14 with a connector.
        int capacity = 0;
        int shapeCount = 0;
        for (BaseRecord shape : (Iterable<BaseRecord>) this.shapeRecords) {
            switch ((shape).getObjectType()) {
                case 0x13:
                    capacity += 16;
                    shapeCount++;
                    break;
                case 0x14:
                    // A 0x14 shape without a connector adds nothing here, and the second pass
                    // skips it the same way, so the sizes stay in step.
                    if ((shape).connector != null) {
                        capacity += 32;
                        shapeCount++;
                    }
                    break;
                case 0x20:
                case 0x21:
                case 0x22:
                case 0x23:
                case 0x24:
                case 0x25:
                case 0x26:
                case 0x27:
                case 0x28:
                    capacity += 32;
                    shapeCount++;
                    break;
                case 0x29:
                case 0x2a:
                case 0x2b:
                case 0x2c:
                case 0x2d:
                case 0x2e:
                case 0x2f:
                case 0x30:
                case 0x31:
                case 0x32:
                case 0x33:
                case 0x34:
                case 0x3d:
                case 0x3e:
                case 0x3f:
                case 0x4d:
                case 0x4e:
                case 0x4f:
                case 0x50:
                case 0x51:
                case 0x53:
                case 0x6a:
                case 0xb2:
                case 0xb3:
                case 0xb4:
                case 0xb5:
                    capacity += 16;
                    shapeCount++;
                    break;
            }
        }
        // No qualifying shape leaves headerBytes null.
        if (capacity == 0)
            return;

        // 8-byte prefix followed by the entries counted above.
        headerBytes = new byte[8 + capacity];

        // The low nibble of byte 0 is fixed at 0x0f, count bits 0 to 3 go into its high nibble and
        // bits 4 to 11 into byte 1; for example 3 shapes give 0x3f, 0x00 and 20 shapes give 0x4f,
        // 0x01.
        headerBytes[0] = (byte)(0x0f | ((shapeCount & 0x0f) << 4));
        headerBytes[1] = (byte)(shapeCount >> 4);
        headerBytes[2] = 0x05;
        headerBytes[3] = (byte)0xf0;
        // Bytes 4 to 7 hold the size of the entries alone, without the 8-byte prefix.
        System.arraycopy(com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(capacity), 0, headerBytes, 4, 4);
        // Write cursor into headerBytes, which advances by exactly the sizes counted in the first
        // pass.
        int address = 8;

        // Filler for the two site slots of a connector entry whose endpoints are unknown.
        byte[] empty = { (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff };

        // Must accept exactly the same object types as the first pass, or entries would run past
        // the array or leave it partly unfilled.
        for (int i = 0; i < this.shapeRecords.getCount(); i++) {
            BaseRecord shape = this.shapeRecords.getRecord(i);
            switch (shape.getObjectType()) {
                case 0x13:
                    // 16-byte entry: tag at bytes 2 to 3, length 8 at byte 4, and the shape id
                    // twice at offsets 8 and 12; all other bytes keep the zeros from allocation.
                    headerBytes[address + 2] = 0x14;
                    headerBytes[address + 3] = (byte)0xf0;
                    headerBytes[address + 4] = 8;
                    System.arraycopy(
                        com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(shape.getShapeInfo().getShapeRecord().getShapeId()),
                        0,
                        headerBytes,
                        address + 8,
                        4);
                    System.arraycopy(
                        com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(shape.getShapeInfo().getShapeRecord().getShapeId()),
                        0,
                        headerBytes,
                        address + 12,
                        4);
                    address += 16;
                    break;
                case 0x14:
                case 0x20:
                case 0x21:
                case 0x22:
                case 0x23:
                case 0x24:
                case 0x25:
                case 0x26:
                case 0x27:
                case 0x28:
                    // Repeats the first-pass test, so a 0x14 shape without a connector gets no
                    // entry.
                    if ((shape.getObjectType() == 0x14) && (shape.connector == null))
                        break;
                    // 8-byte entry head with 1 in byte 0, the tag in bytes 2 to 3 and body length
                    // 24 in byte 4; address then moves onto the body.
                    headerBytes[address] = 1;
                    headerBytes[address + 2] = 0x12;
                    headerBytes[address + 3] = (byte)0xf0;
                    headerBytes[address + 4] = 24;
                    address += 8;
                    ConnectorInfo connector = shape.connector;
                    // Body layout: own shape id at 0 and 12, start and end shape ids at 4 and 8,
                    // start and end sites at 16 and 20.
                    System.arraycopy(
                        com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(shape.getShapeInfo().getShapeRecord().getShapeId()),
                        0,
                        headerBytes,
                        address,
                        4);
                    System.arraycopy(
                        com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(shape.getShapeInfo().getShapeRecord().getShapeId()),
                        0,
                        headerBytes,
                        address + 12,
                        4);
                    // Types 0x20 to 0x28 may have no connector. In that case, or when either
                    // endpoint index is -1, offsets 4 and 8 stay zero and both site slots get 0xff
                    // bytes.
                    if ((connector != null) && (connector.startShape != -1) && (connector.endShape != -1)) {
                        System.arraycopy(
                            com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(
                                this.shapeRecords.getRecord(connector.startShape).getShapeInfo().getShapeRecord().getShapeId()),
                            0,
                            headerBytes,
                            address + 4,
                            4);
                        System.arraycopy(
                            com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(
                                this.shapeRecords.getRecord(connector.endShape).getShapeInfo().getShapeRecord().getShapeId()),
                            0,
                            headerBytes,
                            address + 8,
                            4);
                        System.arraycopy(
                            com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(connector.startSite),
                            0,
                            headerBytes,
                            address + 16,
                            4);
                        System.arraycopy(
                            com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(connector.endSite),
                            0,
                            headerBytes,
                            address + 20,
                            4);
                    } else
                        System.arraycopy(empty, 0, headerBytes, address + 16, 8);
                    // The 8-byte head plus this 24-byte body make the 32 bytes counted in the
                    // first pass.
                    address += 24;
                    break;
                case 0x29:
                case 0x2a:
                case 0x2b:
                case 0x2c:
                case 0x2d:
                case 0x2e:
                case 0x2f:
                case 0x30:
                case 0x31:
                case 0x32:
                case 0x33:
                case 0x34:
                case 0x3d:
                case 0x3e:
                case 0x3f:
                case 0x4d:
                case 0x4e:
                case 0x4f:
                case 0x50:
                case 0x51:
                case 0x53:
                case 0x6a:
                case 0xb2:
                case 0xb3:
                case 0xb4:
                case 0xb5:
                    // Same 16-byte layout as the 0x13 entry, with a different tag byte.
                    headerBytes[address + 2] = 0x17;
                    headerBytes[address + 3] = (byte)0xf0;
                    headerBytes[address + 4] = 8;
                    System.arraycopy(
                        com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(shape.getShapeInfo().getShapeRecord().getShapeId()),
                        0,
                        headerBytes,
                        address + 8,
                        4);
                    System.arraycopy(
                        com.belvovio.metadata.internal.shapes.support.system.ByteConverter.toBytes(shape.getShapeInfo().getShapeRecord().getShapeId()),
                        0,
                        headerBytes,
                        address + 12,
                        4);
                    address += 16;
                    break;
            }
        }
    }

    /// <summary>
    /// 写入
    /// </summary>
    void write(LoadSettings options) throws Exception {
        // True only for the first shape that is not skipped; only that call computes an indent
        // with countLeading.
        boolean firstlevel = true;

        // Every shape is prepared before any output, including shapes skipped below.
        for (BaseRecord shape : (Iterable<BaseRecord>) this.shapeRecords) {
            (shape).getShapeInfo().prepare(options);
        }

        // 写入所有shape
        for (BaseRecord shape : (Iterable<BaseRecord>) this.shapeRecords) {
            if (shape.isSkipped())
                continue;

            if (shape.isGroup())
                writeGroup((ContainerNode)shape, firstlevel);
            else if (shape.isDataShape())
                writeFormattedAtom(shape, firstlevel);
            else
                writeSimpleAtom(shape, firstlevel);

            firstlevel = false;
        }

        if (headerBytes != null) {
            byte[] bytes = headerBytes;
            // A payload that fits is written as a single record: type 60, then the length, then
            // the bytes.
            if (bytes.length <= 8224) {
                this.output.writeShort(60);
                this.output.writeShort(bytes.length);
                this.output.writeBytes(bytes);
            } else {
                int startIndex = 0;
                int recordCount = 0;

            	// Longer payloads go out as 8224-byte chunks plus a remainder; 20000 bytes become
            	// 8224, 8224 and 3552. Exactly 8224 remaining bytes form the final chunk.
            	BlockWriter blockWriter = new BlockWriter(this);
                while((bytes.length - startIndex) > 8224) {
                    blockWriter.setContinueData(bytes, startIndex, 8224);
                    blockWriter.writeTo(this.output);
                    startIndex += 8224;
                }
                blockWriter.setContinueData(bytes, startIndex, (bytes.length - startIndex));
                blockWriter.writeTo(this.output);
            }
        }
    }

    /// <summary>
    /// 写入组
    /// </summary>
    /// <param name="group">容器节点</param>
    /// <param name="firstlevel">是否第一层</param>
    void writeGroup(ContainerNode group, boolean firstlevel) throws Exception {
        // The group's own record is written first, using the caller's firstlevel value.
        writeSimpleAtom(group, firstlevel);

        // Children are always written as non-first-level, so none of them computes an indent.
        boolean newLevel = false;
        for (BaseRecord s : group.getChildren()) {
            if (s.isGroup())
                writeGroup((ContainerNode)s, newLevel);
            else
                writeSimpleAtom(s, newLevel);
        }

        // Requires groupStack to be non-empty here; the removal happens only after the children,
        // which are written while the entry is still present.
        groupStack.remove(groupStack.size() - 1);
    }

    void writeFormattedAtom(BaseRecord shape, boolean firstlevel) throws Exception {
        BlockWriter w = new BlockWriter(this);

        // Only the first block written for this shape carries the indent; it is reset to 0 after
        // each block.
        int indent = 0;
        if (firstlevel)
            indent = w.countLeading(this.shapeRecords, shape);

        ShapeData formattedShape = (ShapeData)shape;

        // Writes one block pair per column span across the range. A merged area covering the row
        // and the span's start column widens the span to that area's end, clipped to the range
        // end. With range columns 2 to 6 and a merge over columns 3 to 4, the spans are [2,3),
        // [3,5), [5,6) and [6,7).
        if (formattedShape.getData() instanceof CellRangeData)
        {
            CellRangeData cellMerged = (CellRangeData)formattedShape.getData();
            int currentRow = cellMerged.getRow();
            int currentColumn = cellMerged.getRange().startColumn;

            RecordWriter ss = new RecordWriter(this.colorMap);
            int currentNum = shape.getObjectId();

            while (currentColumn <= cellMerged.getRange().endColumn)
            {
                int currentStartColumn = currentColumn;
                int currentEndColumn = currentColumn + 1;

                for (int i = 0; i < documentModel.getCells().mergedAreas.getCount(); i++)
                {
                    CellArea mergedArea = documentModel.getCells().mergedAreas.getArea(i);
                    // The row is masked to 16 bits, so it is compared as an unsigned value.
                    if ((currentRow & 0xffff) >= mergedArea.startRow && (currentRow & 0xffff) <= mergedArea.endRow)
                    {
                        if (currentStartColumn >= mergedArea.startColumn && currentStartColumn <= mergedArea.endColumn)
                        {
                            if (mergedArea.endColumn > cellMerged.getRange().endColumn)
                                currentEndColumn = cellMerged.getRange().endColumn + 1;
                            else
                                currentEndColumn = mergedArea.endColumn + 1;
                            break;
                        }
                    }
                }

                // Each span gets a new shape id; the increment stays on the shape record after
                // this call.
                shape.getShapeInfo().getShapeRecord().setShapeId(shape.getShapeInfo().getShapeRecord().getShapeId() + 1);
                w.prepareRange(formattedShape, indent, currentRow, currentColumn, currentEndColumn);
                w.writeTo(this.output);

                // Object ids run consecutively from the shape's object id, one per span.
                ss.prepareIndexed(shape, currentNum++);
                ss.writeTo(this.output);

                currentColumn = currentEndColumn;

                indent = 0;

                // Stops after the span that starts at column 0xff, even when the range goes
                // further.
                if (currentStartColumn == 0xff)
                    return;
            }
        }
        else if (formattedShape.getData() instanceof PictureData)
        {
            // CellAddress.parse fills the one-element arrays as out-parameters; the picture gets a
            // single block pair keeping its own object id.
            String cellName = formattedShape.getLinkedCell().getName();
            int rowIndex = 0;
            int columnIndex = 0;
            int[] rows = {0};
            int[] cols = {0};
            CellAddress.parse(cellName, rows, cols);

            w.prepareCell(formattedShape, indent, rows[0], (byte)cols[0]);
            w.writeTo(this.output);

            RecordWriter ss = new RecordWriter(this.colorMap);
            ss.prepareIndexed(shape, shape.getObjectId());
            ss.writeTo(this.output);
        }
        else if (formattedShape.getData() instanceof ChartData)
        {
            // 图表
            ChartData chart = (ChartData)formattedShape.getData();

            int series = chart.seriesCount;
            // Held as a byte, so a category count of 255 or more wraps around.
            byte categories = (byte)(chart.categoryCount + 1);

            RecordWriter ss = new RecordWriter(this.colorMap);
            int currentNum = shape.getObjectId();

            RecordList cs = chart.getRows();

            for (int cellRow = 0; cellRow < cs.getCount(); cellRow++)
            {
                // Aligns the rows to the end of the series; with seriesCount 3 and 2 rows the
                // indexes are 1 and 2.
                int cellIndex = chart.seriesCount - 1 - (cs.getCount() - 1 - cellRow);

                shape.getShapeInfo().getShapeRecord().setShapeId(shape.getShapeInfo().getShapeRecord().getShapeId() + 1);
                // Column span from categories to categories+1, both masked to 0 to 255; when
                // categories is 0xff the end wraps to 0.
                w.prepareRange(formattedShape, indent, cellIndex, categories & 0xff, (byte)((categories & 0xff) + 1 ) & 0xff);
                w.writeTo(this.output);

                ss.prepareIndexed(shape, currentNum++);
                ss.writeTo(this.output);

                indent = 0;

                // With categories at 0xff only the first row is written.
                if ((categories & 0xff) == 0xff)
                    return;
            }
        }
    }

    /// <summary>
    /// 写入普通原子
    /// </summary>
    /// <param name="shape">形状</param>
    /// <param name="firstlevel">是否第一层</param>
    void writeSimpleAtom(BaseRecord shape, boolean firstlevel) throws Exception {
        BlockWriter w = new BlockWriter(this);

        int indent = 0;
        if (firstlevel)
            indent = w.countLeading(this.shapeRecords, shape);

        // prepareShape receives groupStack, which lets a shape's block depend on the groups it
        // sits in.
        w.prepareShape(shape, indent, this.groupStack);
        w.writeTo(this.output);

        RecordWriter ss = new RecordWriter(this.colorMap);
        ss.prepare(shape);
        ss.writeTo(this.output);

        // Type 5 goes to writeOptions even without a text body so that its nested shapes are
        // written.
        if ((shape.hasTextBody()) || shape.getShapeType() == 5)
            writeOptions(shape);
    }

    void writeOptions(BaseRecord shape) throws Exception {
        // Picks the text body accessor for each shape type. Types 2, 3, 4, 15 and 30 write only
        // when textFrame is set, and any unlisted type writes nothing.
        switch (shape.getShapeType()) {
            case 2:
                if (shape.textFrame != null)
                    writeTextRun(shape, ((Band)shape).getTextBody());
                break;
            case 3:
                if (shape.textFrame != null)
                    writeTextRun(shape, shape.getTextBody());
                break;
            case 4:
                if (shape.textFrame != null)
                    writeTextRun(shape, shape.getTextBody());
                break;
            case 5:
                // The nested writer shares this writer's output, so its records appear inline
                // after the type-5 shape.
                if (this.nestedWriter == null)
                    this.nestedWriter = new NestedShapeWriter(this.context, this.documentModel.getIndex(), this.documentModel.getDrawing(), this.output, this.styleSheet, this.colorMap);
                this.nestedWriter.write(((FrameNode)shape).getGroupShapes());
                break;
            case 6:
                // The linked text body is used only when the shape is linked, has that body and
                // reports linked text; otherwise its own body is used.
                if (shape.isLinked() && (shape.linkedTextBody != null) && shape.hasLinkedText())
                    writeTextRun(shape, shape.linkedTextBody);
                else
                    writeTextRun(shape, shape.getTextBody());
                break;
            case 7:
                writeTextRun(shape, ((PolylineRecord)shape).getTextBody());
                break;
            case 11:
                writeTextRun(shape, ((AxisRecord)shape).getTextBody());
                break;
            case 12:
                writeTextRun(shape, ((ChartRecord)shape).getTextBody());
                break;
            case 14:
                writeTextRun(shape, ((ControlRecord)shape).getTextBody());
                break;
            case 15:
                if (shape.textFrame != null)
                    writeTextRun(shape, shape.getTextBody());
                break;
            case 19:
                writeTextRun(shape, ((BoolRecord)shape).getTextBody());
                break;
            case 25:
                writeTextRun(shape, ((Worksheet2)shape).getLabel().getBody());
                break;
            case 30:
                if (shape.textFrame != null)
                    writeTextRun(shape, ((Resolution)shape).getTextBody());
                break;
            default:
                break;
        }
    }

    void writeTextRun(BaseRecord r, CellCollection textBody) throws Exception {
        // Output order is a text header block, then a runs block, then the text and style blocks
        // only for non-empty text.
        BlockWriter w = new BlockWriter(this);
        w.prepareTextHeader();
        w.writeTo(this.output);

        // write text runs
        TextRunWriter trw = new TextRunWriter();
        // Null or empty text gives 0; otherwise the length is kept to 16 bits.
        int textLength = 0;
        if (!com.belvovio.metadata.internal.shapes.support.system.StringHelper.isNullOrEmpty(textBody.getText()))
            textLength = textBody.getText().length() & 0xFFFF;

        // The runs are collected before the runs block is written and are reused below via
        // setRuns.
        java.util.ArrayList runs = trw.collectRuns(r, textBody, textBody.getRuns(), textLength);
        trw.writeTo(this.output);

        // Empty text ends after the runs block.
        if (textLength == 0)
            return;

        // write text
        TextStyleWriter tsw = new TextStyleWriter();
        // The same TextStyleWriter writes twice: first the text, then the style runs.
        tsw.setText(textBody.getText(), this.output);
        tsw.writeTo(this.output);

        // write other properties.
        tsw.setRuns(runs);
        tsw.writeTo(this.output);
    }
}
