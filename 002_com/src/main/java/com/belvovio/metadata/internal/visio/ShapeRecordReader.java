/*
 * Fills one Shape from the flat list of records that belong to it, plus the shared name tables,
 * connect list and loader queue passed in by the caller. readRecords walks the list once, in
 * order, and dispatches each record by its type code to a handler. Most handlers create a section
 * object, run a BaseShapeLoader on it with process(0) and then enqueue that loader on the sink.
 * List-style records first gather their children through ChildRecordCollector and then handle each
 * child in turn. Two name tables are shared state: shapeNames names the shape and its children,
 * while childNames, filled from type 201 records, names props, users, acts, dynamic controls,
 * hyperlinks, smart tags and dynamic connections. After the walk, post-processing, name assignment
 * and cloning of master children run in a fixed order.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.text.support.LabelSize;

/**
 * Built once per shape; the caller's collections (connects, shapesById, shapeNames, sink) are
 * written to directly, so effects outlive this reader.
 */
class ShapeRecordReader extends QrSymbol {
    private Diagram diagram;
    private Shape shape;
    /**
     * Diagram-wide connect list; readConnectPinsRecord and ConnectionLinker add to it, skipping
     * entries that connects.find already reports.
     */
    private ConnectCollection connects;
    private RecordList records;
    private SerialContext version;
    /**
     * Resolves 16-bit and 32-bit shape ids from shape-list records into Shape objects that become
     * children of this shape.
     */
    private ShapeIdMap shapesById;
    /**
     * Names of this shape and its children; filled by readChildRecord when the preceding record
     * type is 131, 40 or 180, and read by readShapeCommon and applyShapeNames.
     */
    private NameTable shapeNames;
    /**
     * Per-shape names for cell-level items; starts empty for each reader and fills only as type
     * 201 records are met, so lookups see only entries from earlier records.
     */
    private NameTable childNames;
    /**
     * Shared scanner over this shape's own record list, handed to the text-bearing loaders.
     */
    private RecordScanner textReader;
    /**
     * Every loader created here is enqueued after its process(0) call.
     */
    private LoaderQueue sink;

    public ShapeRecordReader(Diagram diagram, Shape shape, ConnectCollection connects, RecordList records, SerialContext version,
                             ShapeIdMap shapesById, NameTable shapeNames, LoaderQueue sink) throws Exception {
        super(shape.getDocument());
        this.diagram = diagram;
        this.shape = shape;
        this.connects = connects;
        this.records = records;
        this.version = version;
        this.shapesById = shapesById;
        this.shapeNames = shapeNames;
        // Created against the same document as shapeNames, but never shared outside this reader.
        childNames = new NameTable(this.shapeNames.getDocument());
        // Scans the same records list that readRecords walks, so loaders can reach records other
        // than the one they were given.
        textReader = new RecordScanner(this.records);
        this.sink = sink;
    }

    /**
     * Nothing needs preparing before readRecords.
     */
    @Override
    protected void onStart() {
    }

    /**
     * Record order matters: handlers that look up childNames only see names from type 201 records
     * earlier in the list, and readRelatedRecord and readChildRecord inspect neighbouring records
     * by index.
     */
    @Override
    protected void readRecords() throws Exception {
        // Type codes with no case fall to default and are ignored, so unknown records never stop
        // the walk.
        for (int index = 0; index < records.getCount(); ++index) {
            FormatRecord record = records.get(index);
            switch (record.getType()) {
                case 12:
                    readShapeSheet(record);
                    break;
                case 13:
                    readSectionRecord(record);
                    break;
                case 16:
                    setLeftMargin(record);
                    break;
                case 17:
                    setRightMargin(record);
                    break;
                case 18:
                    setTopMargin(record);
                    break;
                case 66:
                    readColorRecord(record);
                    break;
                case 71:
                    readPlaceholderShape(record);
                    break;
                case 72:
                    readGroupShape(record);
                    break;
                case 77:
                    readTextShape(record);
                    break;
                case 78:
                    readSimpleShape(record);
                    break;
                case 101:
                    readShapeList(record);
                    break;
                case 102:
                    readFieldsRecord(record);
                    break;
                case 104:
                    readStyleRecord(record);
                    break;
                case 105:
                    readChildShapesRecord(record);
                    break;
                case 106:
                    readFieldListRecord(record);
                    break;
                case 107:
                    readRelatedRecord(record, index);
                    break;
                case 113:
                    readConnectionListRecord(record);
                    break;
                case 132:
                    readFillRecord(record);
                    break;
                case 133:
                    readGeometryRecord(record);
                    break;
                case 134:
                    readTextBlockRecord(record);
                    break;
                case 135:
                    readParaFormatRecord(record);
                    break;
                case 152:
                    readCharFormatRecord(record);
                    break;
                case 155:
                    readPageLayoutRecord(record);
                    break;
                case 156:
                    readTabRecord(record);
                    break;
                case 157:
                    readLineRecord(record);
                    break;
                case 158:
                    readScratchRecord(record);
                    break;
                case 159:
                    readBulletRecord(record);
                    break;
                case 160:
                    readHeaderRecord(record);
                    break;
                case 162:
                    readControlRecord(record);
                    break;
                case 163:
                    readFooterRecord(record);
                    break;
                case 164:
                    readConnectionRecord(record);
                    break;
                case 167:
                    readShadowRecord(record);
                    break;
                case 169:
                    readActRecord(record);
                    break;
                case 170:
                    readDynamicControlRecord(record);
                    break;
                case 180:
                    readUserRecord(record);
                    break;
                case 182:
                    readPropRecord(record);
                    break;
                case 185:
                    readDynamicConnectRecord(record);
                    break;
                case 189:
                    readCharRecord(record);
                    break;
                case 190:
                    readParaRecord(record);
                    break;
                case 191:
                    readTabStopRecord(record);
                    break;
                case 196:
                    readHyperlinkRecord(record);
                    break;
                case 199:
                    readSmartTagRecord(record);
                    break;
                case 201:
                    readChildRecord(record, index);
                    break;
                default:
                    break;
            }
        }

        // Post-processing runs before name assignment so that applyShapeNames sees the final child
        // list; ShapeFormulaUpdater first copies user definitions and sets default names, which
        // applyShapeNames may then overwrite.
        new ShapePostProcessor(shape, records).run();
        ShapeFormulaUpdater.inheritUserDefinitions(shape);
        ShapeFormulaUpdater.setDefaultNames(shape);
        applyShapeNames();
        // Only a shape of type 0 with no children of its own, whose master shape has children,
        // gets copies of those master children.
        if (shape.getMasterShape() != null && shape.getType() == 0 && shape.getShapes().getCount() == 0 && shape.getMasterShape().getShapes().getCount() > 0) {
            for (Shape childShapeData : (Iterable<Shape>) shape.getMasterShape().getShapes()) {
                Shape child = new Shape(shape.getDocument());
                child.copyFrom(childShapeData);
                // Each clone copies the master child, is flagged with 2, gets a fixed raw id and
                // keeps a link back to the master child it came from.
                child.setFlags(2);
                child.setRawId(4294967295L);
                child.setMasterShape(childShapeData);
                shape.getShapes().addChild(child);
            }
        }
    }

    /**
     * For each name entry, the child with that id receives the name and universal name; entries
     * whose id matches no child are skipped.
     */
    public void applyShapeNames() {
        for (NameEntry pair : (Iterable<NameEntry>) shapeNames) {
            Shape objectsByID = shape.getShapes().getById(pair.getId());
            if (objectsByID != null) {
                objectsByID.setName(pair.getName());
                objectsByID.setUniversalName(pair.getUniversalName());
            }
        }
    }

    /**
     * Shape-list records list the children of a group; the layout of their data depends on the
     * format version.
     */
    public void readShapeList(FormatRecord record) throws Exception {
        // Up to version 5 the data holds 8-byte entries starting at offset 4 with a 16-bit id at
        // the start of each; for 20 bytes of data, ids are read at offsets 4 and 12, and the loop
        // stops at 20.
        if (version.getVersion() <= 5) {
            int id = 4;
            for (FormatRecord subRecord : (Iterable<FormatRecord>) records.getByType(101)) {
                byte[] data = record.getData();
                while (id < data.length) {
                    addShapeById(data, id);
                    id += 8;
                }
            }
        } else {
            // Later versions keep each child id in a separate type 131 record, which the collector
            // selects for this list record.
            RecordList listRecords = records.getByType(131);
            RecordList optionRecords = new RecordList();
            new ChildRecordCollector(shape.getShapes().getDocument(), record, listRecords, optionRecords).run();
            for (FormatRecord subRecord : (Iterable<FormatRecord>) optionRecords) {
                addShapeFromRecord(subRecord);
            }
        }
    }

    /**
     * In version 5 an entry equal to this shape's own ID is skipped, so the shape never becomes
     * its own child.
     */
    public void addShapeById(byte[] data, int id) throws Exception {
        short shapeId = TabMath.readInt16(data, id);
        if (version.getVersion() != 5 || shapeId != shape.getID()) {
            Shape objectById = shapesById.getShape(shapeId);
            shape.getShapes().addChild(objectById);
        }
    }

    /**
     * The child id is the 32-bit value at the start of the record data.
     */
    public void addShapeFromRecord(FormatRecord record) {
        int shapeId = TabMath.readInt32(record.getData(), 0);
        Shape objectById = shapesById.getShape(shapeId);
        shape.getShapes().addChild(objectById);
    }

    /**
     * The record just before decides the target table: after a type 131, 40 or 180 record a single
     * entry goes into shapeNames, otherwise all entries go into childNames.
     */
    public void readChildRecord(FormatRecord record, int index) throws Exception {
        FormatRecord previous = records.get(index - 1);
        int previousId = previous.getType();
        if (previousId != 131 && previousId != 40 && previousId != 180) {
            childNames.readEntries(record, true, version.getVersion());
        } else {
            shapeNames.readEntry(record, version.getVersion());
        }
    }

    /**
     * The four shape-record handlers run the same steps; the record type itself picks the shape
     * type inside readShapeCommon.
     */
    public void readGroupShape(FormatRecord record) throws Exception {
        readShapeCommon(record);
        readShapeChildren(record);
    }

    public void readPlaceholderShape(FormatRecord record) throws Exception {
        readShapeCommon(record);
        readShapeChildren(record);
    }

    public void readSimpleShape(FormatRecord record) throws Exception {
        readShapeCommon(record);
        readShapeChildren(record);
    }

    public void readTextShape(FormatRecord record) throws Exception {
        readShapeCommon(record);
        readShapeChildren(record);
    }

    /**
     * Sets type, master links, the three styles and the shape's own name from one shape record.
     */
    public void readShapeCommon(FormatRecord record) throws Exception {
        shape.setType(FormulaText.toShapeType(record.getType()));
        readShapeRelations(record);
        int previousStyleId = -1;
        int previousModelId = -1;
        int previousContainerId = -1;
        int height;
        int width;
        int top;
        // Up to version 5 the three style ids are 16-bit values at offsets 10, 12 and 14; later
        // versions use 32-bit values at offsets 34, 42 and 50.
        if (version.getVersion() <= 5) {
            height = TabMath.readInt16(record.getData(), 10);
            width = TabMath.readInt16(record.getData(), 12);
            top = TabMath.readInt16(record.getData(), 14);
        } else {
            height = TabMath.readInt32(record.getData(), 34);
            width = TabMath.readInt32(record.getData(), 42);
            top = TabMath.readInt32(record.getData(), 50);
        }

        // The three values are looked up in the diagram's style sheets as the line, fill and text
        // style, in that order.
        shape.setLineStyle(diagram.getStyleSheets().findStyle(height));
        shape.setFillStyle(diagram.getStyleSheets().findStyle(width));
        shape.setTextStyle(diagram.getStyleSheets().findStyle(top));
        // The name comes from shapeNames by this shape's own ID, so it is set only if a matching
        // entry was read earlier in the walk.
        if (shapeNames.findById(shape.getID()) != null) {
            shape.setName(shapeNames.findById(shape.getID()).getName());
            shape.setUniversalName(shapeNames.findById(shape.getID()).getUniversalName());
        }

    }

    /**
     * Links the shape to its master and to the master's shape, and may seed the shape's props from
     * that master shape.
     */
    public void readShapeRelations(FormatRecord record) throws Exception {
        int previousModelId = -1;
        int previousStyleId = -1;
        int styleId;
        int MasterId;
        // Offsets and widths differ by version; in version 5 the two values sit at offsets 4 and 6
        // in reverse order compared with versions up to 4.
        if (version.getVersion() <= 4) {
            styleId = TabMath.readInt16(record.getData(), 6);
            MasterId = TabMath.readInt16(record.getData(), 8);
        } else if (version.getVersion() == 5) {
            MasterId = TabMath.readInt16(record.getData(), 4);
            styleId = TabMath.readInt16(record.getData(), 6);
        } else {
            styleId = TabMath.readInt32(record.getData(), 18);
            MasterId = TabMath.readInt32(record.getData(), 26);
        }

        // A value of -1 means no master; the first value is looked up among the diagram's masters.
        if (styleId != -1) {
            shape.setMaster(diagram.getMasters().findMaster(styleId));
        }

        // The second value selects a shape inside the master just found, so it is ignored when
        // there is no master.
        if (MasterId != -1 && shape.getMaster() != null) {
            shape.setMasterShape(shape.getMaster().getShapes().findById(MasterId));
            // For shapes of non-zero type, the props list is replaced by copies of the master
            // shape's props; readPropRecord later merges same-named props into these copies.
            if (shape.getMasterShape() != null && shape.getType() != 0) {
                shape.setProps(new PropList(shape.getDocument()));
                for (Prop prop : (Iterable<Prop>) shape.getMasterShape().getProps()) {
                    Prop copy = new Prop();
                    Prop copiedProp = prop.copy();
                    shape.getProps().add(copiedProp);
                }
            }
        }

    }

    /**
     * Child records of type 108 are processed in one of three ways chosen by the format version.
     */
    public void readShapeChildren(FormatRecord record) throws Exception {
        RecordList childRecords = records.getByType(108);
        RecordList fixupRecords = new RecordList();
        // Version 5 skips the collector; other versions use a 64-byte header and 76-byte entries
        // to pick the related records.
        if (version.getVersion() != 5) {
            ChildRecordCollector fixup = new ChildRecordCollector(shape.getDocument(), record, childRecords, fixupRecords);
            fixup.setHeaderLength(64);
            fixup.setEntryLength(76);
            fixup.run();
        }

        // Version 4 reads the raw type 108 records as form children; versions 3 and 5 read them as
        // text children; every other version reads the collected records as child groups.
        if (version.getVersion() == 4) {
            for (FormatRecord child : (Iterable<FormatRecord>) childRecords) {
                int index = records.indexOf(child);
                if (index != -1) {
                    readFormChild(child, index);
                }
            }
        } else if (version.getVersion() != 3 && version.getVersion() != 5) {
            for (FormatRecord child : (Iterable<FormatRecord>) fixupRecords) {
                int index = records.indexOf(child);
                if (index != -1) {
                    readChildGroup(child, index);
                }
            }
        } else {
            for (FormatRecord child : (Iterable<FormatRecord>) childRecords) {
                int index = records.indexOf(child);
                if (index != -1) {
                    readTextChild(child, index);
                }
            }
        }

    }

    public void readTextChild(FormatRecord record, int index) throws Exception {
        new TextChildReader(version, shape, record, sink).run();
    }

    public void readFormChild(FormatRecord record, int index) throws Exception {
        new FormChildReader(version, shape, record, sink).run();
    }

    /**
     * The 32-bit count at offset 20 says how many records following this one belong to the group.
     */
    public void readChildGroup(FormatRecord record, int index) throws Exception {
        int numChildren = TabMath.readInt32(record.getData(), 20);
        RecordList childRecords = new RecordList();
        RecordList subRecords = new RecordList();
        // The loop also stops at the end of the list; with index 10, a count of 3 and 12 records,
        // only the record at index 11 is taken.
        for (int i = 1; i <= numChildren && index + i < records.getCount(); ++i) {
            childRecords.add(records.get(index + i));
        }

        new ChildRecordCollector(shape.getDocument(), record, childRecords, subRecords).run();
        new ChildGroupReader(version, shape, subRecords, sink).run();
    }

    /**
     * The unsigned 32-bit value at offset 0 becomes the shape's label size.
     */
    public void readColorRecord(FormatRecord record) {
        shape.setLabelSize(new LabelSize(TabMath.readUInt32(record.getData(), 0)));
    }

    /**
     * Only versions up to 5 carry style data in this record; later versions ignore it.
     */
    public void readStyleRecord(FormatRecord record) throws Exception {
        if (version.getVersion() <= 5) {
            BaseShapeLoader loader = new StyleRecordLoader(version, shape, record);
            loader.process(0);
            sink.enqueue(loader);
        }
    }

    /**
     * Same pattern as the handlers below: a loader fills the shape's existing section from the
     * record, then goes on the sink.
     */
    public void readPageLayoutRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new PageLayoutLoader(version, shape.getPageLayout(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readGeometryRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new GeometryLoader(version, shape.getGeometry(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readTextBlockRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new TextBlockLoader(version, shape.getTextBlock(), record.getData());
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readLineRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new LineLoader(version, shape.getLine(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readFillRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new FillLoader(version, shape.getFill(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readShadowRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new ShadowLoader(version, shape.getShadow(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readCharFormatRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new CharFormatLoader(version, shape.getCharFormat(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readParaFormatRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new ParaFormatLoader(version, shape.getParaFormat(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readTabRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new TabFormatLoader(version, shape.getTabFormat(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readBulletRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new BulletLoader(version, shape.getBullet(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readHeaderRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new HeaderLoader(version, shape.getHeader(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readFooterRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new FooterLoader(version, shape.getFooter(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    /**
     * The same record is read twice: once by the loader into the connection format, then scanned
     * for pin references.
     */
    public void readConnectionRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new ConnectionFormatLoader(version, shape.getConnectionFormat(), record, textReader);
        loader.process(0);
        sink.enqueue(loader);
        readConnectPinsRecord(record);
    }

    /**
     * Builds up to two connects from pin references stored in length-prefixed blocks of the record
     * data.
     */
    public void readConnectPinsRecord(FormatRecord record) {
        byte[] data = record.getData();
        // Data shorter than 81 bytes, or with a zero at offset 2, carries no pin blocks.
        if (data.length >= 81 && data[2] != 0) {
            int fromPin = -1;
            int toPin = -1;
            // The first block's length sits at offset 45; a non-positive length ends the scan at
            // once.
            int nextOffset = 45;
            int recordLength = TabMath.readInt32(data, nextOffset);
            if (recordLength <= 0) {
                return;
            }

            // Walks the length-prefixed blocks after offset 45 looking for the two pin references.
            while (nextOffset < data.length) {
                // Only 21-byte blocks whose first 15 bytes fit in the data are checked; the byte
                // at offset 5 of the block selects which pin the 32-bit value at offset 11 gives.
                if (recordLength == 21 && nextOffset + 15 <= data.length) {
                    if (data[nextOffset + 5] == 11) {
                        fromPin = TabMath.readInt32(data, nextOffset + 11);
                    } else if (data[nextOffset + 5] == 12) {
                        toPin = TabMath.readInt32(data, nextOffset + 11);
                    }
                }

                // Stops unless 4 more bytes remain after the next block start; with 100 bytes of
                // data, a block at 45 of length 21 moves to 66, since 21 <= 100 - 4 - 45.
                if (recordLength > data.length - 4 - nextOffset) {
                    break;
                }

                nextOffset += recordLength;

                // A zero or negative length marks the end of the blocks.
                recordLength = TabMath.readInt32(data, nextOffset);
                if (recordLength <= 0) {
                    break;
                }
            }

            // Both pins must be found, and no connect is made when the second pin equals this
            // shape's own ID.
            if (fromPin >= 0 && toPin >= 0 && shape.getID() != toPin) {
                Connect connect = new Connect(connects.getDocument());
                connect.setFromSheet((int) shape.getID());
                // The first connect uses part code 1 and points at the sheet from the value tagged
                // 11; both connects target the PinX cell with part 3.
                connect.setFromPart(ConnectionLinker.toPart(1));
                connect.setFromCell(ConnectionLinker.toCellName(connect.getFromPart()));
                connect.setToSheet(fromPin);
                connect.setToCell("PinX");
                connect.setToPart(3);
                // An equal connect already in the list is kept and the new one dropped, so
                // scanning the same record again adds nothing.
                if (connects.find(connect) == null) {
                    connects.add(connect);
                }

                // The second connect differs only in part code 513 and in pointing at the sheet
                // from the value tagged 12.
                connect = new Connect(connects.getDocument());
                connect.setFromSheet((int) shape.getID());
                connect.setFromPart(ConnectionLinker.toPart(513));
                connect.setFromCell(ConnectionLinker.toCellName(connect.getFromPart()));
                connect.setToSheet(toPin);
                connect.setToCell("PinX");
                connect.setToPart(3);
                if (connects.find(connect) == null) {
                    connects.add(connect);
                }

            }
        }
    }

    public void readCharRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new CharSectionLoader(version, shape.getCharSection(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readParaRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new ParaSectionLoader(version, shape.getParaSection(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readTabStopRecord(FormatRecord record) throws Exception {
        BaseShapeLoader loader = new TabStopLoader(version, shape.getTabStops(), record);
        loader.process(0);
        sink.enqueue(loader);
    }

    /**
     * Up to version 4 the record itself is one character section; later versions collect type 148
     * child records, one per character section.
     */
    public void readChildShapesRecord(FormatRecord record) throws Exception {
        RecordList childRecords = records.getByType(148);
        if (version.getVersion() <= 4) {
            readSingleChildShape(record);
        } else {
            RecordList recordsList = new RecordList();
            new ChildRecordCollector(shape.getDocument(), record, childRecords, recordsList).run();

            for (FormatRecord child : (Iterable<FormatRecord>) recordsList) {
                readChildShape(child);
            }

            // When the master shape has more character sections than were read, placeholder
            // sections flagged with 2 fill the gap; with 5 in the master and 3 read, two are
            // appended.
            if (shape.getMasterShape() != null && shape.getMasterShape().getChars().getCount() > 0 && recordsList.getCount() < shape.getMasterShape().getChars().getCount()) {
                for (int i = recordsList.getCount(); i < shape.getMasterShape().getChars().getCount(); ++i) {
                    Char character = new Char(shape.getDocument());
                    character.setIndex(shape.getChars().getCount());
                    character.setFlags(2);
                    shape.getChars().append(character);
                }
            }

        }
    }

    public void readSingleChildShape(FormatRecord record) throws Exception {
        Char character = new Char(shape.getDocument());
        BaseShapeLoader loader = new LegacyCharLoader(version, character, record);
        // The index is taken before the append, so it equals the position the section gets in the
        // list.
        character.setIndex(shape.getChars().getCount());
        loader.process(0);
        shape.getChars().append(character);
        sink.enqueue(loader);
        ShapeFormulaUpdater changer = new ShapeFormulaUpdater(shape);
        changer.updateStyleNames(diagram, character);
    }

    /**
     * Unlike readSingleChildShape, the loader also gets the diagram, and style names are updated
     * after the append.
     */
    public void readChildShape(FormatRecord record) throws Exception {
        Char character = new Char(shape.getDocument());
        BaseShapeLoader loader = new CharLoader(version, character, record, diagram);
        character.setIndex(shape.getChars().getCount());
        loader.process(0);
        shape.getChars().append(character);
        sink.enqueue(loader);
        ShapeFormulaUpdater changer = new ShapeFormulaUpdater(shape);
        changer.updateStyleNames(diagram, character);
    }

    /**
     * Collects type 149 child records and turns each into a paragraph section.
     */
    public void readFieldListRecord(FormatRecord record) throws Exception {
        RecordList childRecords = records.getByType(149);
        RecordList paragraphRecords = new RecordList();
        new ChildRecordCollector(shape.getDocument(), record, childRecords, paragraphRecords).run();

        for (FormatRecord child : (Iterable<FormatRecord>) paragraphRecords) {
            readParaGroupRecord(child);
        }

    }

    /**
     * The index is the paragraph count before the append, so it matches its final position.
     */
    public void readParaGroupRecord(FormatRecord record) throws Exception {
        Para para = new Para(shape.getDocument());
        para.setIndex(shape.getParas().getCount());
        BaseShapeLoader loader = new ParaLoader(version, para, record, textReader);
        loader.process(0);
        sink.enqueue(loader);
        shape.getParas().append(para);
    }

    /**
     * Tab data is read only when the very next record is of type 151, 150 or 136; a related record
     * at the end of the list is ignored.
     */
    public void readRelatedRecord(FormatRecord record, int index) throws Exception {
        if (index + 1 < records.getCount()) {
            int nextId = records.get(index + 1).getType();
            // All records of these three types are offered to the collector, which picks those
            // that belong to this record.
            if (nextId == 151 || nextId == 150 || nextId == 136) {
                RecordList childRecords = records.getByTypes(151, 150, 136);
                RecordList subRecords = new RecordList();
                new ChildRecordCollector(shape.getDocument(), record, childRecords, subRecords).run();

                for (FormatRecord subRecord : (Iterable<FormatRecord>) subRecords) {
                    readTabCollectionRecord(subRecord, subRecord.getType());
                }
            }
        }

    }

    public void readTabCollectionRecord(FormatRecord record, int id) throws Exception {
        TabCollection collection = new TabCollection(shape.getDocument());
        BaseShapeLoader loader;
        // Types 151 and 136 use TabCollectionLoader and type 150 uses TabStopsHandler; any other
        // type appends a collection with no loader run.
        if (id != 151 && id != 136) {
            if (id == 150) {
                loader = new TabStopsHandler(version, collection, record);
                loader.process(0);
                sink.enqueue(loader);
            }
        } else {
            loader = new TabCollectionLoader(version, collection, record);
            loader.process(0);
            sink.enqueue(loader);
        }

        // The collection is appended in every case, so the tab list grows by one per collected
        // sub-record.
        shape.getTabs().append(collection);
    }

    /**
     * The scratch section is attached before loading, so it is part of the shape even if process
     * throws.
     */
    public void readScratchRecord(FormatRecord record) throws Exception {
        Scratch scratch = new Scratch(shape.getDocument());
        BaseShapeLoader loader = new ScratchLoader(version, scratch, record, textReader);
        shape.getScratches().add(scratch);
        loader.process(0);
        sink.enqueue(loader);
    }

    /**
     * Child records of type 153 are gathered only when at least one exists, and each becomes a
     * connection section.
     */
    public void readConnectionListRecord(FormatRecord record) throws Exception {
        RecordList childRecords = records.getByType(153);
        if (version.getVersion() == 3) {
        }

        if (childRecords.getCount() != 0) {
            RecordList subRecords = new RecordList();
            new ChildRecordCollector(shape.getDocument(), record, childRecords, subRecords).run();

            for (FormatRecord subRecord : (Iterable<FormatRecord>) subRecords) {
                readConnectionChild(subRecord);
            }

        }
    }

    /**
     * The connection is appended before loading; ConnectionLinker runs only after the loader has
     * filled it.
     */
    public void readConnectionChild(FormatRecord record) throws Exception {
        Connection connection = new Connection(shape.getDocument());
        connection.setIndex(shape.getConnections().getCount());
        BaseShapeLoader loader = new ConnectionLoader(version, connection, record, textReader);
        shape.getConnections().append(connection);
        loader.process(0);
        sink.enqueue(loader);
        // Links the loaded connection to the diagram's connect list.
        new ConnectionLinker(shape, connection, connects, record).run();
    }

    /**
     * Same as readConnectionChild, but no index is set and the loader resolves names through
     * childNames.
     */
    public void readDynamicConnectRecord(FormatRecord record) throws Exception {
        Connection connection = new Connection(shape.getDocument());
        BaseShapeLoader loader = new DynamicConnectionLoader(version, connection, record, childNames, textReader);
        shape.getConnections().append(connection);
        loader.process(0);
        sink.enqueue(loader);
        new ConnectionLinker(shape, connection, connects, record).run();
    }

    /**
     * Collects type 161 child records and turns each into a field section with a running index.
     */
    public void readFieldsRecord(FormatRecord record) throws Exception {
        RecordList childRecords = records.getByType(161);
        RecordList subRecords = new RecordList();
        new ChildRecordCollector(shape.getDocument(), record, childRecords, subRecords).run();

        for (FormatRecord child : (Iterable<FormatRecord>) subRecords) {
            readFieldChild(child);
        }
    }

    public void readFieldChild(FormatRecord record) throws Exception {
        Field field = new Field(shape.getDocument());
        BaseShapeLoader loader = new FieldLoader(version, field, record, textReader);
        field.setIndex(shape.getFields().getCount());
        shape.getFields().append(field);
        loader.process(0);
        sink.enqueue(loader);
    }

    /**
     * Controls, acts, users, hyperlinks and smart tags below are attached to the shape first and
     * then filled by their loader.
     */
    public void readControlRecord(FormatRecord record) throws Exception {
        Control control = new Control(shape.getDocument());
        BaseShapeLoader loader = new ControlRecordLoader(version, control, record, textReader, 41);
        shape.getControls().add(control);
        loader.process(0);
        sink.enqueue(loader);
    }

    /**
     * Unlike readControlRecord, this loader gets childNames to resolve names.
     */
    public void readDynamicControlRecord(FormatRecord record) throws Exception {
        Control control = new Control(shape.getDocument());
        BaseShapeLoader loader = new DynamicControlLoader(version, control, record, textReader, childNames);
        shape.getControls().add(control);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readActRecord(FormatRecord record) throws Exception {
        Act act = new Act(shape.getDocument());
        BaseShapeLoader loader = new ActLoader(version, act, record, textReader, childNames);
        shape.getActs().add(act);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readUserRecord(FormatRecord record) throws Exception {
        User user = new User(shape.getDocument());
        BaseShapeLoader loader = new UserLoader(version, user, record, textReader, childNames);
        shape.getUsers().add(user);
        loader.process(0);
        sink.enqueue(loader);
    }

    /**
     * The record header id becomes the prop's record id and is the key for its name in childNames.
     */
    public void readPropRecord(FormatRecord record) throws Exception {
        Prop prop = new Prop(shape.getDocument());
        prop.setRecordId(record.getHeader().getId());
        NameEntry pair = childNames.findById((long) record.getHeader().getId());
        if (pair != null) {
            prop.setName(pair.getName());
            prop.setUniversalName(pair.getUniversalName());
        }

        // When a prop of the same name exists, for example one copied from the master shape, the
        // loader fills that one and the newly built prop is discarded.
        Prop sameProp = shape.getProps().getByName(prop.getName());
        if (sameProp == null) {
            shape.getProps().add(prop);
        } else {
            prop = sameProp;
        }

        BaseShapeLoader loader = new PropLoader(version, prop, record, textReader, childNames);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readHyperlinkRecord(FormatRecord record) throws Exception {
        Hyperlink hyperlink = new Hyperlink(shape.getDocument());
        BaseShapeLoader loader = new HyperlinkLoader(version, hyperlink, record, textReader, childNames);
        shape.getHyperlinks().add(hyperlink);
        loader.process(0);
        sink.enqueue(loader);
    }

    public void readSmartTagRecord(FormatRecord record) throws Exception {
        SmartTagDef def = new SmartTagDef(shape.getDocument());
        BaseShapeLoader loader = new SmartTagDefLoader(version, def, record, textReader, childNames);
        shape.getSmartTagDefs().add(def);
        loader.process(0);
        sink.enqueue(loader);
    }

    /**
     * The three margin setters each take the string read at offset 2 of the record data.
     */
    public void setLeftMargin(FormatRecord record) {
        shape.setLeftMargin(TabMath.readString(record.getData(), 2));
    }

    public void setRightMargin(FormatRecord record) {
        shape.setRightMargin(TabMath.readString(record.getData(), 2));
    }

    public void setTopMargin(FormatRecord record) {
        shape.setTopMargin(TabMath.readString(record.getData(), 2));
    }

    /**
     * The sheet reader gets the whole list along with this record, so it can reach related
     * records.
     */
    public void readShapeSheet(FormatRecord record) throws Exception {
        new ShapeSheetReader(shape.getSheet(), record, records).run();
        // Flag bit 1024 on the sheet makes the shape get a marker that references its sheet
        // content.
        if ((shape.getSheet().getFlags() & 1024) != 0) {
            ShapeMarker data = new ShapeMarker(shape, false);
            data.reference = new SheetReference(shape, shape.getSheet().getContent(), 3);
            // Uses the name the shape has at this point in the walk; names set later by shape
            // records or applyShapeNames are not copied into the marker.
            data.name = shape.getName();
            shape.marker = data;
        }
    }

    /**
     * Fills the shape's sheet from a section record, with the full list available to the reader.
     */
    public void readSectionRecord(FormatRecord record) throws Exception {
        new SectionReader(shape.getSheet(), record, records).run();
    }
}
