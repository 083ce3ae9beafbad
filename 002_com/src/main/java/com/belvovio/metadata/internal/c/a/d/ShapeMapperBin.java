/*
 * Maps the binary records of one shape onto a Shape object and its sub-collections. loadRecords
 * walks the shared RecordList in order and sends each chunk, by record type, to a handler method
 * registered in registerHandlers. Most handlers build a cell loader, run it with load(0) and hand
 * it to the BinShapeContext. List handlers first gather their child records with
 * ChildRecordCollector and then load each child. The shared StringRefTable, the ConnectCollection
 * and the diagram's style sheets and masters are read or extended along the way. When the loop
 * ends, connectors are resolved and the shape is finalized.
 */
package com.belvovio.metadata.internal.c.a.d;

class ShapeMapperBin extends BinMasterMapper
{
    /**
     * Source of style sheets and masters, which are looked up by the IDs read from the shape
     * record.
     */
    private Diagram diagram;
    private Shape shape;
    /**
     * Connections collected across all shapes; loadConnectInMisc and ConnectionPinsLoader add to
     * it, and duplicates are skipped through find.
     */
    private ConnectCollection connections;
    /**
     * Resolves the shape IDs listed in sub-shape records to Shape objects.
     */
    private ShapeIndex shapeIndex;
    /**
     * All records of this shape in file order; handlers that need neighbouring records index into
     * this list.
     */
    private RecordList records;
    private BinContext context;
    /**
     * Table shared with other mappers; the shape name is looked up here by shape ID.
     */
    private StringRefTable stringRefs;
    /**
     * Table owned by this mapper; it is filled by loadStringRefs and read by the named loaders and
     * loadProp.
     */
    private StringRefTable localStringRefs;
    private RecordIndex recordIndex;
    /**
     * Collects every cell loader created here, so the loaders outlive this mapper.
     */
    private BinShapeContext shapeContext;

    /**
     * Builds the record index once over the whole record list, so every loader that takes it sees
     * all records of the shape, including ones the loop has not reached yet.
     */
    public ShapeMapperBin(Diagram diagram, Shape shape, ConnectCollection connections, RecordList records, BinContext context, ShapeIndex shapeIndex, StringRefTable stringRefs, BinShapeContext shapeContext) throws Exception
    {
        super(shape.getDocument());
        this.diagram = diagram;
        this.shape = shape;
        this.connections = connections;
        this.records = records;
        this.context = context;
        this.shapeIndex = shapeIndex;
        this.stringRefs = stringRefs;
        // A fresh table on the same document, kept separate so that names loaded for this shape's
        // rows do not go into the shared table.
        this.localStringRefs = new StringRefTable(this.stringRefs.getDocument());
        this.recordIndex = new RecordIndex(this.records);
        this.shapeContext = shapeContext;
    }

    /**
     * Binds each record type code to the method named in its MethodBinding; types with no binding
     * here are not handled by this mapper.
     */
    @Override
    protected void registerHandlers() throws Exception
    {
        this.getHandlers().register(0x48, new MethodBinding[]{new MethodBinding(this, "LoadShape")});
        this.getHandlers().register(0x47, new MethodBinding[]{new MethodBinding(this, "LoadShapeGroup")});
        this.getHandlers().register(0x4E, new MethodBinding[]{new MethodBinding(this, "LoadShapeForeign")});
        this.getHandlers().register(0x4D, new MethodBinding[]{new MethodBinding(this, "LoadShapeGuide")});
        this.getHandlers().register(0xC9, new MethodBinding[]{new MethodBinding(this, "LoadStringRefs")});
        this.getHandlers().register(0x9B, new MethodBinding[]{new MethodBinding(this, "LoadXForm")});
        this.getHandlers().register(0x85, new MethodBinding[]{new MethodBinding(this, "LoadLine")});
        this.getHandlers().register(0x86, new MethodBinding[]{new MethodBinding(this, "LoadFill")});
        this.getHandlers().register(0x9D, new MethodBinding[]{new MethodBinding(this, "LoadXForm1D")});
        this.getHandlers().register(0x84, new MethodBinding[]{new MethodBinding(this, "LoadEvent")});
        this.getHandlers().register(0xA7, new MethodBinding[]{new MethodBinding(this, "LoadLayerMem")});
        this.getHandlers().register(0x98, new MethodBinding[]{new MethodBinding(this, "LoadForeign")});
        this.getHandlers().register(0x87, new MethodBinding[]{new MethodBinding(this, "LoadTextBlock")});
        this.getHandlers().register(0x9C, new MethodBinding[]{new MethodBinding(this, "LoadTextXForm")});
        this.getHandlers().register(0x9F, new MethodBinding[]{new MethodBinding(this, "LoadAlign")});
        this.getHandlers().register(0xA0, new MethodBinding[]{new MethodBinding(this, "LoadProtection")});
        this.getHandlers().register(0xA3, new MethodBinding[]{new MethodBinding(this, "LoadHelp")});
        this.getHandlers().register(0xA4, new MethodBinding[]{new MethodBinding(this, "LoadMisc")});
        this.getHandlers().register(0xBD, new MethodBinding[]{new MethodBinding(this, "LoadImage")});
        this.getHandlers().register(0xBE, new MethodBinding[]{new MethodBinding(this, "LoadGroup")});
        this.getHandlers().register(0xBF, new MethodBinding[]{new MethodBinding(this, "LoadLayout")});
        this.getHandlers().register(0x69, new MethodBinding[]{new MethodBinding(this, "LoadCharList")});
        this.getHandlers().register(0x6A, new MethodBinding[]{new MethodBinding(this, "LoadParaList")});
        this.getHandlers().register(0x6B, new MethodBinding[]{new MethodBinding(this, "LoadTabsList")});
        this.getHandlers().register(0x9E, new MethodBinding[]{new MethodBinding(this, "LoadScratch")});
        this.getHandlers().register(0x71, new MethodBinding[]{new MethodBinding(this, "LoadConnectionList")});
        this.getHandlers().register(0xB9, new MethodBinding[]{new MethodBinding(this, "LoadConnectionWithName")});
        this.getHandlers().register(0x66, new MethodBinding[]{new MethodBinding(this, "LoadFieldList")});
        this.getHandlers().register(0xA2, new MethodBinding[]{new MethodBinding(this, "LoadControl")});
        this.getHandlers().register(0xAA, new MethodBinding[]{new MethodBinding(this, "LoadControlWithName")});
        this.getHandlers().register(0xA9, new MethodBinding[]{new MethodBinding(this, "LoadAct")});
        this.getHandlers().register(0xB4, new MethodBinding[]{new MethodBinding(this, "LoadUser")});
        this.getHandlers().register(0xB6, new MethodBinding[]{new MethodBinding(this, "LoadProp")});
        this.getHandlers().register(0xC4, new MethodBinding[]{new MethodBinding(this, "LoadHyperlink")});
        this.getHandlers().register(0xC7, new MethodBinding[]{new MethodBinding(this, "LoadSmartTagDef")});
        this.getHandlers().register(0x10, new MethodBinding[]{new MethodBinding(this, "LoadData1")});
        this.getHandlers().register(0x11, new MethodBinding[]{new MethodBinding(this, "LoadData2")});
        this.getHandlers().register(0x12, new MethodBinding[]{new MethodBinding(this, "LoadData3")});
        this.getHandlers().register(0x0C, new MethodBinding[]{new MethodBinding(this, "LoadForeignData")});
        this.getHandlers().register(0x0D, new MethodBinding[]{new MethodBinding(this, "LoadOleData")});
        this.getHandlers().register(0x42, new MethodBinding[]{new MethodBinding(this, "LoadGuid")});
        // The sub-shape list record; its children carry the IDs of the shapes that belong to this
        // one.
        this.getHandlers().register(0x65, new MethodBinding[]{new MethodBinding(this, "LoadShapes")});
    }

    /**
     * Dispatches every record in list order, then resolves connectors and completes the shape,
     * which therefore sees everything the handlers have set.
     */
    @Override
    protected void loadRecords() throws Exception
    {
        for (int i = 0; i < this.records.getCount(); i++)
        {
            BinChunk chunk = this.records.get(i);
            // These types also get their position in the list, because their handlers inspect the
            // record before or after them (loadStringRefs looks back one record, loadTabsList
            // looks ahead one).
            if (chunk.getType() == 0xc9 || chunk.getType() == 0x6b || chunk.getType() == 0x6c)
                this.getHandlers().invoke(chunk.getType(), 0L, chunk, i);
            else
                this.getHandlers().invoke(chunk.getType(), 0L, chunk);
        }

        // Runs only after the loop, so connector resolution sees every connection and connect that
        // the handlers added.
        new ConnectorLoader(this.shape, this.records).load();
        ShapeFinalizer.complete(this.shape);
    }

    /**
     * Adds each shape named by a 0x83 child record of the given chunk to this shape's sub-shapes,
     * in child order.
     */
    @SuppressWarnings("unused")
    public void loadShapes(BinChunk chunk) throws Exception
    {
        RecordList filter = this.records.getByType(0x83);
        RecordList shapeListRecords = new RecordList();
        new ChildRecordCollector(shape.getShapes().getDocument(), chunk, filter, shapeListRecords).load();
        for (BinChunk shapeChunk : (Iterable<BinChunk>) shapeListRecords)
            this.loadShapeID(shapeChunk);
    }

    @SuppressWarnings("unused")
    public void loadShapeID(BinChunk chunk)
    {
        // The child's first four bytes hold the ID of the shape it refers to.
        int id = BinUtil.readInt32(chunk.getData(), 0);
        Shape shape = this.shapeIndex.getShape(id);
        this.shape.getShapes().add(shape);
    }

    /**
     * Sends a string table record to the shared table when the record before it is of type 0x83 or
     * 0x28, and otherwise to this shape's local table. For example, a 0xC9 record that directly
     * follows a 0x83 record fills stringRefs. Since index - 1 is read, the method relies on its
     * caller for a valid position.
     */
    public void loadStringRefs(BinChunk chunk, int index)
    {
        int prevOffset = records.get(index - 1).getType();
        if (prevOffset == 0x83 || prevOffset == 0x28)
            stringRefs.load(chunk);
        else
            localStringRefs.load(chunk, true);
    }

    /**
     * The four shape-record kinds are handled identically: header attributes first, then the
     * geometry sections.
     */
    public void loadShape(BinChunk chunk) throws Exception
    {
        loadShapeAttr(chunk);
        loadGeomLists(chunk);
    }

    public void loadShapeGroup(BinChunk chunk) throws Exception
    {
        loadShapeAttr(chunk);
        loadGeomLists(chunk);
    }

    public void loadShapeForeign(BinChunk chunk) throws Exception
    {
        loadShapeAttr(chunk);
        loadGeomLists(chunk);
    }

    public void loadShapeGuide(BinChunk chunk) throws Exception
    {
        loadShapeAttr(chunk);
        loadGeomLists(chunk);
    }

    /**
     * Reads the shape header: type from the record type, master links, three style IDs and the
     * name. Style IDs are read at 0x22, 0x2A and 0x32 and set as fill, line and text style in that
     * order.
     */
    @SuppressWarnings("unused")
    public void loadShapeAttr(BinChunk chunk) throws Exception
    {
        this.shape.setType(BuildNumberConverter.toShapeType(chunk.getType()));

        // Runs right after setType, because loadMasterAndMasterShape copies props only when the
        // type is non-zero.
        this.loadMasterAndMasterShape(chunk);

        int cellId = BinUtil.readInt32(chunk.getData(), 0x22);
        int stylesId = BinUtil.readInt32(chunk.getData(), 0x2a);
        int dataId = BinUtil.readInt32(chunk.getData(), 0x32);

        this.shape.setFillStyle(this.diagram.getStyleSheets().getById(cellId));
        this.shape.setLineStyle(this.diagram.getStyleSheets().getById(stylesId));
        this.shape.setTextStyle(this.diagram.getStyleSheets().getById(dataId));

        // The name is taken from the shared table, keyed by this shape's ID.
        if (stringRefs.find(shape.getID()) != null)
        {
            shape.setName(this.stringRefs.find(this.shape.getID()).getName());
            shape.setNameU(this.stringRefs.find(this.shape.getID()).getNameU());

        }
        // If both names are still empty, the default name is "Sheet." followed by the formatted
        // shape ID.
        if ("".equals(shape.getName()) && "".equals(shape.getNameU()))
            shape.setName("Sheet." + com.belvovio.metadata.internal.c.a.d.a.d.LongConverter.format(this.shape.getID()));
    }

    /**
     * Reads the master ID at offset 0x12 and the master-shape ID at 0x1A; -1 in either means
     * "none". The master-shape ID is resolved only inside the master's own shapes, so it is
     * ignored when there is no master.
     */
    public void loadMasterAndMasterShape(BinChunk chunk) throws Exception
    {
        int master = BinUtil.readInt32(chunk.getData(), 0x12);
        int masterShape = BinUtil.readInt32(chunk.getData(), 0x1a);
        if (master != -1)
            this.shape.setMaster(this.diagram.getMasters().getById(master));

        if (masterShape != -1 && this.shape.getMaster() != null)
        {
                this.shape.setMasterShape(this.shape.getMaster().getShapes().getById(masterShape));
                // When the master shape is found and the type is non-zero, the shape's props are
                // replaced with deep clones of the master shape's props. Later prop records then
                // update these clones by name instead of adding duplicates (see loadProp).
                if (this.shape.getMasterShape() != null && this.shape.getType() != 0)
                {
                    this.shape.setProps(new PropertyList(this.shape.getDocument()));
                    for (Prop prop : (Iterable<Prop>) this.shape.getMasterShape().getProps())
                    {
                        Prop tmpProp = new Prop();
                        tmpProp = prop.deepClone();
                        this.shape.getProps().add(tmpProp);
                    }
                }

        }
    }

    /**
     * Finds the 0x6C geometry-list children of this shape record, searching between record types
     * 0x40 and 0x4C, and loads each one from its own position in the record list.
     */
    @SuppressWarnings("unused")
    public void loadGeomLists(BinChunk chunk) throws Exception
    {
        RecordList filter = this.records.getByType(0x6c);
        RecordList geomListRecords = new RecordList();
        ChildRecordCollector columnCollector = new ChildRecordCollector(this.shape.getDocument(), chunk, filter, geomListRecords);
        columnCollector.setStartType(0x40);
        columnCollector.setEndType(0x4C);
        columnCollector.load();
        for (BinChunk geomListChunk : (Iterable<BinChunk>) geomListRecords)
        {
            // loadGeomList needs the absolute position to read the rows that follow the list
            // record; a list record not found in the list is skipped.
            int index = this.records.indexOf(geomListChunk);
            if (index != -1)
                this.loadGeomList(geomListChunk, index);
        }
    }

    /**
     * The list record stores its row count at offset 0x14, and its rows are the records directly
     * after it. For example, index 10 with count 3 takes records 11, 12 and 13. The bound on index
     * + i stops at the end of the list when the count runs past it.
     */
    public void loadGeomList(BinChunk chunk, int index) throws Exception
    {
        int count = BinUtil.readInt32(chunk.getData(), 0x14);
        RecordList geoms = new RecordList();
        RecordList postGeoms = new RecordList();

        for (int i = 1; i <= count && index + i < this.records.getCount(); i++)
            geoms.add(this.records.get(index + i));

        // Narrows the candidate rows to the actual children of this list record before the
        // geometry mapper reads them.
        new ChildRecordCollector(this.shape.getDocument(), chunk, geoms, postGeoms).load();
        new GeomListMapperBin(this.context, this.shape, postGeoms, this.shapeContext).load();
    }

    @SuppressWarnings("unused")
    public void loadGuid(BinChunk chunk)
    {
        // The unique ID is a GUID read from the start of the record and stored as cell data.
        shape.setUniqueId(new com.belvovio.metadata.internal.c.a.d.b.a.BinCellData(BinUtil.readGuid(chunk.getData(), 0)));
    }

    /**
     * Every single-section handler below follows the same pattern: the loader writes into the
     * shape's existing section object, reads the chunk from offset 0 and is then registered with
     * the shape context.
     */
    public void loadXForm(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new XFormLoader(this.context, this.shape.getXForm(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadLine(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new LineLoader(this.context, this.shape.getLine(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadFill(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new FillLoader(this.context, this.shape.getFill(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadXForm1D(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new XForm1DLoader(this.context, this.shape.getXForm1D(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadEvent(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new EventLoader(this.context, this.shape.getEvent(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadLayerMem(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new LayerMemLoader(this.context, this.shape.getLayerMem(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadForeign(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new ForeignLoader(this.context, this.shape.getForeign(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadTextBlock(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new TextBlockLoader(this.context, this.shape.getTextBlock(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadTextXForm(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new TextXFormLoader(this.context, this.shape.getTextXForm(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadAlign(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new AlignLoader(this.context, this.shape.getAlign(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadProtection(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new ProtectionLoader(this.context, this.shape.getProtection(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadHelp(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new HelpLoader(this.context, this.shape.getHelp(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    /**
     * Besides filling the Misc section, this record can carry pin references to other sheets,
     * which are turned into connects.
     */
    public void loadMisc(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new MiscLoader(this.context, this.shape.getMisc(), chunk, this.recordIndex);
        loader.load(0);
        this.shapeContext.addMapper(loader);

        // Add connect to common collection
        this.loadConnectInMisc(chunk);
    }

    /**
     * Scans a Misc record for entries that name the sheets this shape's PinX and PinY are bound
     * to, and adds one connect per found sheet. Records shorter than 81 bytes, or with a zero byte
     * at position 2, carry no such entries.
     */
    public void loadConnectInMisc(BinChunk chunk) {

            byte[] buf = chunk.getData();

            if (buf.length < 81 || buf[2] == 0)
                return;

            // -1 marks "not found"; a sheet is only linked when a non-negative ID was read.
            int pinX = -1;
            int pinY = -1;

            // walk the length-prefixed entries that follow the fixed part of the record
            int offset = 45;
            int length = BinUtil.readInt32(buf, offset);

            while (offset < buf.length)
            {
                // Only entries of length 0x15 are inspected. The byte at +5 selects X (0xB) or Y
                // (0xC), and the sheet ID sits at +11. For example, an entry at 45 with length 21
                // and byte 50 equal to 0xB gives pinX from bytes 56 to 59, and the next entry
                // starts at 66.
                if (length == 0x15)
                {
                    if (buf[offset + 5] == 0xb)
                        pinX = BinUtil.readInt32(buf, offset + 11);
                    else if (buf[offset + 5] == 0xc)
                        pinY = BinUtil.readInt32(buf, offset + 11);
                }
                offset += length;
                if (offset >= buf.length)
                    break;

                length = BinUtil.readInt32(buf, offset);
                // A zero or negative length would keep the offset from moving forward, so the scan
                // stops there.
                if (length <= 0)
                    break;
            }

            if (pinX < 0 && pinY < 0)
                return;

            // Connect from this shape to sheet pinX; it is built even when pinX was not found, but
            // it is added only for a valid ID that is not already in the collection.
            Connect connectByPinX = new Connect(this.connections.getDocument());
            connectByPinX.setFromSheet((int)shape.getID());
            connectByPinX.setFromPart(ConnectionPinsLoader.toPart(0x01));
            connectByPinX.setFromCell(ConnectionPinsLoader.toCellName(connectByPinX.getFromPart()));
            connectByPinX.setToSheet(pinX);
            connectByPinX.setToCell("PinX");
            connectByPinX.setToPart(0x03);
            if (pinX >= 0 && this.connections.find(connectByPinX) == null)
                connections.add(connectByPinX);

            // Same as above for the Y pin, with from-part code 0x201 instead of 0x01.
            Connect connectByPinY = new Connect(this.connections.getDocument());
            connectByPinY.setFromSheet((int)shape.getID());
            connectByPinY.setFromPart(ConnectionPinsLoader.toPart(0x201));
            connectByPinY.setFromCell(ConnectionPinsLoader.toCellName(connectByPinY.getFromPart()));
            connectByPinY.setToSheet(pinY);
            connectByPinY.setToCell("PinX");
            connectByPinY.setToPart(0x03);

            if (pinY >= 0 && this.connections.find(connectByPinY) == null)
                connections.add(connectByPinY);
    }

    public void loadImage(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new ImageLoader(this.context, this.shape.getImage(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadGroup(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new GroupLoader(this.context, this.shape.getGroup(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadLayout(BinChunk chunk) throws Exception
    {
        BinShapeMapper loader = new LayoutLoader(this.context, this.shape.getLayout(), chunk);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    /**
     * Loads the character rows that are children of this list record, then pads the list to the
     * master shape's row count. For example, one loaded row with a master of three rows adds
     * placeholder rows with indexes 1 and 2, each with state 0x02.
     */
    @SuppressWarnings("unused")
    public void loadCharList(BinChunk chunk) throws Exception
    {
        RecordList filter = this.records.getByType(0x94);
        RecordList charListRecords = new RecordList();
        new ChildRecordCollector(this.shape.getDocument(), chunk, filter, charListRecords).load();
        for (BinChunk charChunk : (Iterable<BinChunk>) charListRecords)
            this.loadChar(charChunk);

        // pad with placeholder chars up to the master shape's char count
        if (this.shape.getMasterShape() != null && this.shape.getMasterShape().getChars().getCount() > 0 && charListRecords.getCount() < this.shape.getMasterShape().getChars().getCount())
        {
            for (int i = charListRecords.getCount(); i < this.shape.getMasterShape().getChars().getCount(); i++)
            {
                Char charInternal = new Char(this.shape.getDocument());
                // Indexes continue from the current count, so the padding rows follow the loaded
                // rows without gaps.
                charInternal.setIndex(this.shape.getChars().getCount());
                charInternal.setState(0x02);
                this.shape.getChars().add(charInternal);
            }
        }
    }

    /**
     * The index is the number of rows already present, so rows are numbered 0, 1, 2… in load
     * order. The row is added before applyChar runs, and applyChar is called with the diagram.
     */
    public void loadChar(BinChunk chunk) throws Exception
    {
        Char charInternal = new Char(this.shape.getDocument());
        BinShapeMapper loader = new CharLoader(this.context, charInternal, chunk);
        charInternal.setIndex(this.shape.getChars().getCount());
        loader.load(0);
        this.shape.getChars().add(charInternal);
        this.shapeContext.addMapper(loader);

        new ShapeFinalizer(this.shape).applyChar(this.diagram, charInternal);
    }

    /**
     * Loads the 0x95 child records of this list as paragraph rows, numbered in load order.
     */
    public void loadParaList(BinChunk chunk) throws Exception
    {
        RecordList filter = this.records.getByType(0x95);
        RecordList paraRecords = new RecordList();
        new ChildRecordCollector(this.shape.getDocument(), chunk, filter, paraRecords).load();
        for (BinChunk paraChunk : (Iterable<BinChunk>) paraRecords)
            this.loadPara(paraChunk);
    }

    public void loadPara(BinChunk chunk) throws Exception
    {
        Para para = new Para(this.shape.getDocument());
        para.setIndex(this.shape.getParas().getCount());
        BinShapeMapper loader = new ParaLoader(this.context, para, chunk, this.recordIndex);
        loader.load(0);
        this.shapeContext.addMapper(loader);
        this.shape.getParas().add(para);
    }

    /**
     * Tab records are loaded only when the record right after this one is a tab record (0x97, 0x96
     * or 0x88). A list that is the last record, or that is followed by any other type, is ignored.
     */
    public void loadTabsList(BinChunk chunk, int index) throws Exception
    {
        if (index + 1 >= this.records.getCount())
            return;

        int nextOffset = this.records.get(index + 1).getType();
        if (nextOffset == 0x97 || nextOffset == 0x96 || nextOffset == 0x88)
        {
            RecordList filter = this.records.getByTypes(0x97, 0x96, 0x88);
            RecordList tabsRecords = new RecordList();
            new ChildRecordCollector(this.shape.getDocument(), chunk, filter, tabsRecords).load();

            for (BinChunk tabsChunk : (Iterable<BinChunk>) tabsRecords)
                this.loadTabs(tabsChunk, tabsChunk.getType());
        }
    }

    /**
     * len is the child's record type. 0x97 and 0x88 use the loader with runs, and 0x96 uses the
     * plain one. A tab collection is added to the shape for every call, empty if the type matches
     * none of these.
     */
    public void loadTabs(BinChunk chunk, int len) throws Exception
    {
        TabCollection tabs = new TabCollection(this.shape.getDocument());
        if (len == 0x97 || len == 0x88)
        {
            BinShapeMapper loader = new TabsWithRunLoader(this.context, tabs, chunk);
            loader.load(0);
            this.shapeContext.addMapper(loader);
        }
        else if (len == 0x96)
        {
            BinShapeMapper loader = new TabsLoader(this.context, tabs, chunk);
            loader.load(0);
            this.shapeContext.addMapper(loader);
        }
        this.shape.getTabs().add(tabs);
    }

    /**
     * The scratch row is added to the shape before its loader runs, so it is already in the
     * collection while being filled.
     */
    public void loadScratch(BinChunk chunk) throws Exception
    {
        Scratch scratch = new Scratch(this.shape.getDocument());
        BinShapeMapper loader = new ScratchLoader(this.context, scratch, chunk, this.recordIndex);
        this.shape.getScratches().add(scratch);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    /**
     * Loads the 0x99 child records of this list as connection rows.
     */
    @SuppressWarnings("unused")
    public void loadConnectionList(BinChunk chunk) throws Exception
    {
        RecordList filter = this.records.getByType(0x99);
        RecordList connectionRecords = new RecordList();
        new ChildRecordCollector(this.shape.getDocument(), chunk, filter, connectionRecords).load();
        for (BinChunk connectionChunk : (Iterable<BinChunk>) connectionRecords)
            this.loadConnection(connectionChunk);
    }

    /**
     * Each connection row is numbered by the current count, filled by its loader and then passed
     * with its chunk to ConnectionPinsLoader, which can add entries to the shared connection
     * collection.
     */
    public void loadConnection(BinChunk chunk) throws Exception
    {
        Connection connection = new Connection(this.shape.getDocument());
        connection.setIndex(this.shape.getConnections().getCount());
        BinShapeMapper loader = new ConnectionLoader(this.context, connection, chunk, this.recordIndex);
        this.shape.getConnections().add(connection);
        loader.load(0);
        this.shapeContext.addMapper(loader);

        new ConnectionPinsLoader(this.shape, connection, this.connections, chunk).load();
    }

    /**
     * Same as loadConnection, except that the loader reads row names from the local string table.
     */
    public void loadConnectionWithName(BinChunk chunk) throws Exception
    {
        Connection connection = new Connection(this.shape.getDocument());
        BinShapeMapper loader = new NamedConnectionLoader(this.context, connection, chunk, this.localStringRefs, this.recordIndex);
        this.shape.getConnections().add(connection);
        loader.load(0);
        this.shapeContext.addMapper(loader);

        new ConnectionPinsLoader(this.shape, connection, this.connections, chunk).load();
    }

    /**
     * Loads the 0xA1 child records of this list as field rows, numbered in load order.
     */
    @SuppressWarnings("unused")
    public void loadFieldList(BinChunk chunk) throws Exception
    {
        RecordList filter = this.records.getByType(0xa1);
        RecordList fieldRecords = new RecordList();
        new ChildRecordCollector(this.shape.getDocument(), chunk, filter, fieldRecords).load();
        for (BinChunk fileldChunk : (Iterable<BinChunk>) fieldRecords)
            this.loadField(fileldChunk);
    }

    public void loadField(BinChunk chunk) throws Exception
    {
        Field field = new Field(this.shape.getDocument());
        BinShapeMapper loader = new FieldLoader(this.context, field, chunk, this.recordIndex);
        field.setIndex(this.shape.getFields().getCount());
        this.shape.getFields().add(field);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadControl(BinChunk chunk) throws Exception
    {
        Control control = new Control(this.shape.getDocument());
        // The fixed 41 is passed straight to ControlLoader; the named variant below takes the
        // local string table instead.
        BinShapeMapper loader = new ControlLoader(this.context, control, chunk, this.recordIndex, 41);
        this.shape.getControls().add(control);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadControlWithName(BinChunk chunk) throws Exception
    {
        Control control = new Control(this.shape.getDocument());
        BinShapeMapper loader = new NamedControlLoader(this.context, control, chunk, this.recordIndex, this.localStringRefs);
        this.shape.getControls().add(control);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadAct(BinChunk chunk) throws Exception
    {
        Act act = new Act(this.shape.getDocument());
        BinShapeMapper loader = new ActLoader(this.context, act, chunk, this.recordIndex, this.localStringRefs);
        this.shape.getActs().add(act);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadUser(BinChunk chunk) throws Exception
    {
        User user = new User(this.shape.getDocument());
        BinShapeMapper loader = new UserLoader(this.context, user, chunk, this.recordIndex, this.localStringRefs);
        this.shape.getUsers().add(user);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    /**
     * The prop takes its ID from the record header, and its names come from the local string table
     * by that ID.
     */
    public void loadProp(BinChunk chunk) throws Exception
    {
        Prop prop = new Prop(this.shape.getDocument());
        prop.setId(chunk.getHeader().getId());

        StringRef stringRef = this.localStringRefs.find((long)chunk.getHeader().getId());
        if (stringRef != null)
        {
            prop.setName(stringRef.getName());
            prop.setNameU(stringRef.getNameU());
        }

        // If a prop with this name already exists, for example one cloned from the master shape in
        // loadMasterAndMasterShape, the loader writes into that prop. The new one is then dropped,
        // which avoids adding a second prop with the same name.
        Prop prop0 = this.shape.getProps().getByName(prop.getName());
        if (prop0 == null)
            this.shape.getProps().add(prop);
        else
            prop = prop0;
        BinShapeMapper loader = new PropLoader(this.context, prop, chunk, this.recordIndex, this.localStringRefs);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadHyperlink(BinChunk chunk) throws Exception
    {
        Hyperlink hyperLink = new Hyperlink(this.shape.getDocument());
        BinShapeMapper loader = new HyperlinkLoader(this.context, hyperLink, chunk, this.recordIndex, this.localStringRefs);
        this.shape.getHyperlinks().add(hyperLink);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    public void loadSmartTagDef(BinChunk chunk) throws Exception
    {
        SmartTagDef smartTagDef = new SmartTagDef(this.shape.getDocument());
        BinShapeMapper loader = new SmartTagDefLoader(this.context, smartTagDef, chunk, this.recordIndex, this.localStringRefs);
        this.shape.getSmartTagDefs().add(smartTagDef);
        loader.load(0);
        this.shapeContext.addMapper(loader);
    }

    /**
     * The three data records hold a string that starts at offset 2.
     */
    public void loadData1(BinChunk chunk)
    {
        this.shape.setData1(BinUtil.readString(chunk.getData(), 2));
    }

    public void loadData2(BinChunk chunk)
    {
        this.shape.setData2(BinUtil.readString(chunk.getData(), 2));
    }

    public void loadData3(BinChunk chunk)
    {
        this.shape.setData3(BinUtil.readString(chunk.getData(), 2));
    }

    /**
     * Fills the shape's foreign data from this record and the shape's records. When flag bit 0x400
     * is set, it also attaches a holder whose source is the object data and whose name is the
     * shape name at this point, so the name set in loadShapeAttr is used only if that record was
     * handled earlier.
     */
    public void loadForeignData(BinChunk chunk) throws Exception
    {
        new ForeignDataLoader(this.shape.getForeignData(), chunk, this.records).load();
        if ((this.shape.getForeignData().getFlags() & 0x400) != 0)
        {
            ForeignDataHolder v = new ForeignDataHolder(this.shape, false);
            v.source = new ForeignDataSource(this.shape, this.shape.getForeignData().getObjectData(), 3);
            v.name = this.shape.getName();
            this.shape.foreignDataHolder = v;
        }
    }

    /**
     * Writes into the same foreign-data object as loadForeignData, so both records feed a single
     * target.
     */
    public void loadOleData(BinChunk chunk) throws Exception
    {
        new OleDataLoader(this.shape.getForeignData(), chunk, this.records).load();
    }
}
