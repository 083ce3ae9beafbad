/*
 * Fills one style sheet from the binary records of its record list. loadRecords visits the records
 * in list order and dispatches each by its numeric type to a registered load method; most of them
 * build a part-specific BinMapper, run load(0) on it and add it to the shared pending context.
 * Char, Para and Tabs rows come from list records that gather the matching row records through
 * CharListBinReader and then load them one by one. A string reference table and a record index,
 * both built in the constructor, are shared with the mappers that need them.
 */
package com.belvovio.metadata.internal.c.a.d;

import java.util.Iterator;

class StyleSheetsMapperBin extends BinMasterMapper {
    /**
     * All records of this style sheet; used for dispatch, for finding row records by type and for
     * building the record index.
     */
    private RecordList records;
    private StyleSheet styleSheet;
    private BinContext reader;
    /**
     * Filled only when a type 201 record is dispatched, using the reader's encoding, and shared
     * with every named-connection mapper.
     */
    private StringRefTable stringRefs;
    /**
     * Built once from the records in the constructor and passed to the Misc, Para, Connection and
     * named-connection mappers.
     */
    private RecordIndex recordIndex;
    /**
     * Shared with the caller; every mapper created here except those for PrintProps and
     * ForeignData is added to it after loading.
     */
    private BinShapeContext pending;

    public StyleSheetsMapperBin(StyleSheet styleSheet, RecordList records, BinContext reader, BinShapeContext pending) throws Exception {
        super(styleSheet.getNode());
        this.styleSheet = styleSheet;
        this.records = records;
        this.reader = reader;
        this.stringRefs = new StringRefTable(reader.getEncoding());
        this.recordIndex = new RecordIndex(this.records);
        this.pending = pending;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each numeric record type maps to a single load binding; there are no save bindings, so
        // this mapper only reads.
        this.getHandlers().register(74, new MethodBinding[]{new MethodBinding(this, "LoadStyleSheet")});
        this.getHandlers().register(133, new MethodBinding[]{new MethodBinding(this, "LoadLine")});
        this.getHandlers().register(134, new MethodBinding[]{new MethodBinding(this, "LoadFill")});
        this.getHandlers().register(132, new MethodBinding[]{new MethodBinding(this, "LoadEvent")});
        this.getHandlers().register(147, new MethodBinding[]{new MethodBinding(this, "LoadStyleProp")});
        this.getHandlers().register(135, new MethodBinding[]{new MethodBinding(this, "LoadTextBlock")});
        this.getHandlers().register(160, new MethodBinding[]{new MethodBinding(this, "LoadProtection")});
        this.getHandlers().register(163, new MethodBinding[]{new MethodBinding(this, "LoadHelp")});
        this.getHandlers().register(164, new MethodBinding[]{new MethodBinding(this, "LoadMisc")});
        this.getHandlers().register(183, new MethodBinding[]{new MethodBinding(this, "LoadRulerGrid")});
        this.getHandlers().register(189, new MethodBinding[]{new MethodBinding(this, "LoadImage")});
        this.getHandlers().register(190, new MethodBinding[]{new MethodBinding(this, "LoadGroup")});
        this.getHandlers().register(191, new MethodBinding[]{new MethodBinding(this, "LoadLayout")});
        this.getHandlers().register(192, new MethodBinding[]{new MethodBinding(this, "LoadPageLayout")});
        this.getHandlers().register(105, new MethodBinding[]{new MethodBinding(this, "LoadCharList")});
        this.getHandlers().register(106, new MethodBinding[]{new MethodBinding(this, "LoadParaList")});
        this.getHandlers().register(107, new MethodBinding[]{new MethodBinding(this, "LoadTabsList")});
        this.getHandlers().register(153, new MethodBinding[]{new MethodBinding(this, "LoadConnection")});
        this.getHandlers().register(185, new MethodBinding[]{new MethodBinding(this, "LoadConnectionWithName")});
        this.getHandlers().register(152, new MethodBinding[]{new MethodBinding(this, "LoadForeign")});
        this.getHandlers().register(12, new MethodBinding[]{new MethodBinding(this, "LoadForeignData")});
        this.getHandlers().register(201, new MethodBinding[]{new MethodBinding(this, "LoadStringRefs")});
        this.getHandlers().register(200, new MethodBinding[]{new MethodBinding(this, "LoadPrintProps")});
    }

    @Override
    protected void loadRecords() throws Exception {
        // Records are dispatched in list order with offset 0, so when a record is handled the
        // string table holds only what type 201 records earlier in the list put into it.
        for (int i = 0; i < this.records.getCount(); ++i) {
            BinChunk chunk = this.records.get(i);
            if (chunk.getType() != 201 && chunk.getType() != 107) {
                this.getHandlers().dispatch(chunk.getType(), 0L, chunk);
            } else {
                // string refs and tab lists also get their position in the record list
                this.getHandlers().dispatch(chunk.getType(), 0L, chunk, i);
            }
        }

    }

    public void loadStyleSheet(BinChunk chunk) {
        // The id comes from the record header, so it is set even when the data is too short for
        // style references.
        this.styleSheet.setID(chunk.getHeader().getId());
        // shorter records carry no style references
        if (chunk.getData().length < 42) {
            return;
        }

        // The three style ids are read from fixed positions in the record data and overwrite
        // whatever was set before.
        this.styleSheet.setLineStyleId(BinUtil.readInt(chunk.getData(), 42));
        this.styleSheet.setFillStyleId(BinUtil.readInt(chunk.getData(), 34));
        this.styleSheet.setTextStyleId(BinUtil.readInt(chunk.getData(), 50));
    }

    /**
     * PrintProps is loaded through load() and, unlike most parts, its mapper is not added to the
     * pending context.
     */
    public void loadPrintProps(BinChunk chunk) throws Exception {
        (new PrintPropsBinMapper(this.reader, this.styleSheet.getPrintProps(), chunk)).load();
    }

    public void loadLine(BinChunk chunk) throws Exception {
        // Line and the single-part loaders after it share one pattern: map into the part the style
        // sheet already holds, starting at offset 0, then add the mapper to the pending context.
        BinMapper mapper = new LineBinMapper(this.reader, this.styleSheet.getLine(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadFill(BinChunk chunk) throws Exception {
        BinMapper mapper = new FillBinMapper(this.reader, this.styleSheet.getFill(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadEvent(BinChunk chunk) throws Exception {
        BinMapper mapper = new EventBinMapper(this.reader, this.styleSheet.getEvent(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadStyleProp(BinChunk chunk) throws Exception {
        BinMapper mapper = new StylePropBinMapper(this.reader, this.styleSheet.getStyleProp(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadTextBlock(BinChunk chunk) throws Exception {
        BinMapper mapper = new TextBlockBinMapper(this.reader, this.styleSheet.getTextBlock(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadProtection(BinChunk chunk) throws Exception {
        BinMapper mapper = new ProtectionBinMapper(this.reader, this.styleSheet.getProtection(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadHelp(BinChunk chunk) throws Exception {
        BinMapper mapper = new HelpBinMapper(this.reader, this.styleSheet.getHelp(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadMisc(BinChunk chunk) throws Exception {
        // Misc is the only single-part mapper given the record index.
        BinMapper mapper = new MiscBinMapper(this.reader, this.styleSheet.getMisc(), chunk, this.recordIndex);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadRulerGrid(BinChunk chunk) throws Exception {
        BinMapper mapper = new RulerGridBinMapper(this.reader, this.styleSheet.getRulerGrid(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadImage(BinChunk chunk) throws Exception {
        BinMapper mapper = new ImageBinMapper(this.reader, this.styleSheet.getImage(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadGroup(BinChunk chunk) throws Exception {
        BinMapper mapper = new GroupBinMapper(this.reader, this.styleSheet.getGroup(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadLayout(BinChunk chunk) throws Exception {
        BinMapper mapper = new LayoutBinMapper(this.reader, this.styleSheet.getLayout(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadPageLayout(BinChunk chunk) throws Exception {
        BinMapper mapper = new PageLayoutBinMapper(this.reader, this.styleSheet.getPageLayout(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    public void loadCharList(BinChunk chunk) throws Exception {
        // Records of type 148 are collected before the version check, but for version 5 nothing is
        // loaded and no Char row is added.
        RecordList recs = this.records.getByType(148);
        RecordList recordList = new RecordList();
        if (this.reader.getVersion() == 5) {
            return;
        }

        (new CharListBinReader(this.styleSheet.getNode(), chunk, recs, recordList)).load();
        // CharListBinReader fills recordList from the list record and the collected records; each
        // resulting chunk becomes one Char, in that order.
        Iterator iterator = recordList.iterator();

        while (iterator.hasNext()) {
            BinChunk rc = (BinChunk) iterator.next();
            this.loadChar(rc);
        }

    }

    public void loadChar(BinChunk chunk) throws Exception {
        Char ch = new Char(this.styleSheet.getNode());
        // IX is the row's position when it is added: with two Chars already present, the new one
        // gets IX 2. This holds because add follows right after, with no other Char appended in
        // between.
        ch.setIX(this.styleSheet.getChars().getCount());
        BinMapper mapper = new CharBinMapper(this.reader, ch, chunk);
        mapper.load(0);
        this.pending.add(mapper);
        this.styleSheet.getChars().add(ch);
    }

    public void loadParaList(BinChunk chunk) throws Exception {
        // Same as loadCharList but for Para rows of type 149, and without a version check.
        RecordList recs = this.records.getByType(149);
        RecordList recordList = new RecordList();
        (new CharListBinReader(this.styleSheet.getNode(), chunk, recs, recordList)).load();
        Iterator iterator = recordList.iterator();

        while (iterator.hasNext()) {
            BinChunk rc = (BinChunk) iterator.next();
            this.loadPara(rc);
        }

    }

    public void loadPara(BinChunk chunk) throws Exception {
        Para para = new Para(this.styleSheet.getNode());
        // As with Char, IX equals the current row count, so rows are numbered 0, 1, 2 in load
        // order.
        para.setIX(this.styleSheet.getParas().getCount());
        BinMapper mapper = new ParaBinMapper(this.reader, para, chunk, this.recordIndex);
        mapper.load(0);
        this.pending.add(mapper);
        this.styleSheet.getParas().add(para);
    }

    public void loadTabsList(BinChunk chunk, int index) throws Exception {
        // Uses its position in the record list to look at the next record; a tabs list that is
        // last in the list, or is not directly followed by a record of type 151, 150 or 136, adds
        // no tabs.
        if (index + 1 >= this.records.getCount()) {
            return;
        }

        int nextType = this.records.get(index + 1).getType();
        if (nextType == 151 || nextType == 150 || nextType == 136) {
            // Collects every record of those three types across the whole list, not only the ones
            // following this record.
            RecordList recs = this.records.getByTypes(151, 150, 136);
            RecordList recordList = new RecordList();
            (new CharListBinReader(this.styleSheet.getNode(), chunk, recs, recordList)).load();
            Iterator iterator = recordList.iterator();

            while (iterator.hasNext()) {
                BinChunk rc = (BinChunk) iterator.next();
                this.loadTabs(rc, rc.getType());
            }

        }
    }

    public void loadTabs(BinChunk chunk, int type) throws Exception {
        // A new TabCollection is always added, whatever the type: 151 and 136 use
        // TabsListBinMapper, 150 uses TabsBinMapper, and any other type leaves the collection
        // empty with no mapper added to the pending context.
        TabCollection tabCollection = new TabCollection(this.styleSheet.getNode());
        if (type != 151 && type != 136) {
            if (type == 150) {
                BinMapper mapper = new TabsBinMapper(this.reader, tabCollection, chunk);
                mapper.load(0);
                this.pending.add(mapper);
            }
        } else {
            BinMapper mapper = new TabsListBinMapper(this.reader, tabCollection, chunk);
            mapper.load(0);
            this.pending.add(mapper);
        }

        this.styleSheet.getTabs().add(tabCollection);
    }

    public void loadConnection(BinChunk chunk) throws Exception {
        // Both connection kinds are appended to the same Connections list, in record order.
        Connection conn = new Connection(this.styleSheet.getNode());
        BinMapper mapper = new ConnectionBinMapper(this.reader, conn, chunk, this.recordIndex);
        mapper.load(0);
        this.pending.add(mapper);
        this.styleSheet.getConnections().add(conn);
    }

    public void loadConnectionWithName(BinChunk chunk) throws Exception {
        Connection conn = new Connection(this.styleSheet.getNode());
        // The named variant also gets the string reference table.
        BinMapper mapper = new ConnectionNamedBinMapper(this.reader, conn, chunk, this.stringRefs, this.recordIndex);
        mapper.load(0);
        this.pending.add(mapper);
        this.styleSheet.getConnections().add(conn);
    }

    public void loadForeign(BinChunk chunk) throws Exception {
        // Foreign is loaded into getForeign(), which is a different part from the ForeignData
        // handled by the next method.
        BinMapper mapper = new ForeignBinMapper(this.reader, this.styleSheet.getForeign(), chunk);
        mapper.load(0);
        this.pending.add(mapper);
    }

    /**
     * ForeignData gets the full record list and, like PrintProps, is not added to the pending
     * context.
     */
    public void loadForeignData(BinChunk chunk) throws Exception {
        (new ForeignDataBinMapper(this.styleSheet.getForeignData(), chunk, this.records)).load();
    }

    public void loadStringRefs(BinChunk chunk, int index) {
        // For version 5 the record is skipped, so the table gets nothing from it.
        if (this.reader.getVersion() == 5) {
            return;
        }

        this.stringRefs.read(chunk, true);
    }
}
