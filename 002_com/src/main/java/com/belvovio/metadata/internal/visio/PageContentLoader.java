/*
 * Loads one page's content from a list of binary format records into a PageSheet. load walks the
 * records once, in order, and dispatches on the numeric record type. Most types hand the record to
 * a dedicated reader that fills one of the page sheet's collections, while shape records are
 * resolved to Shape objects through the ShapeLookup. Record layouts differ by file version, which
 * comes from the SerialContext. A StyleHelper built over the same record list is shared by the
 * readers, and dependent records are sorted into either the shared format sink or a text sink this
 * loader creates, depending on the records before them.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.support.system.LabelSize;

import java.util.Iterator;

/// <summary>
/// <see cref="Page"/> content loader.
/// </summary>
class PageContentLoader extends QrSymbol
{
    private Diagram diagram;        
    private PageSheet pageSheet;        
    private ShapeCollection shapes;        
    /**
     * The whole record list of the page; load iterates it, and several methods search it again by
     * type or by index.
     */
    private RecordList records;        
    private SerialContext reader;        
    private ShapeLookup shapeLookup;        
    private RecordSink formatSink;        
    /**
     * Created here with the same owner as formatSink, and handed to the readers that take text
     * records.
     */
    private RecordSink textSink;
    /**
     * Built over the same records, so the sub-readers resolve styles against this page's own list.
     */
    private StyleHelper styleHelper;

    /// <summary>
    /// Initializes a new instance of the <see cref="PageContentLoader"/> class.
    /// </summary>
    /// <param name="diagram">The <see cref="Diagram"/> object.</param>
    /// <param name="pageSheet">The <see cref="Page"/> object.</param>
    /// <param name="records"><see cref="Page"/> record list.</param>
    /// <param name="reader">The format reader.</param>
    /// <param name="shapeLookup">The shape lookup.</param>
    /// <param name="formatSink">The format records sink.</param>
    public PageContentLoader(
        Diagram diagram,
        PageSheet pageSheet,
        RecordList records,
        SerialContext reader,
        ShapeLookup shapeLookup,
        RecordSink formatSink) throws Exception
    {
        // The base is built from the owner of the page sheet.
        super((pageSheet.getOwner()));
        this.diagram = diagram;
        this.pageSheet = pageSheet;
        this.shapes = pageSheet.getShapes();
        this.records = records;
        this.reader = reader;
        this.shapeLookup = shapeLookup;
        this.formatSink = formatSink;
        this.textSink = new RecordSink(formatSink.getOwner());
        this.styleHelper = new StyleHelper(this.records);
    }

    /// <summary>
    /// Gets the shape lookup.
    /// </summary>
    /// <value>
    /// The <see cref="ShapeLookup"/> object.
    /// </value>
    protected ShapeLookup getShapeLookup()
    {
        return this.shapeLookup;
    }

    protected ShapeCollection getShapes()
    {
        return this.shapes;
    }

    /// <summary>
    /// Gets the page sheet.
    /// </summary>
    /// <value>
    /// The <see cref="pageSheet">PageSheet</see> object.
    /// </value>
    protected PageSheet getPageSheet()
    {
        return this.pageSheet;
    }

    /**
     * Nothing is prepared here; all state is set in the constructor.
     */
    @Override
    protected void beforeLoad()
    {
    }

    @Override
    protected void load() throws Exception
    {
        // The loop is index-based because readDependentRecord needs the position to look at
        // earlier records. Types without a case are ignored.
        for (int i = 0; i < this.records.getCount(); i++)
        {
            FormatRecord record = this.records.get(i);
            switch (record.getType())
            {
                case 12:
                    this.readNameRecord(record);
                    break;
                case 66:
                    this.readBackground(record);
                    break;
                case 70:
                    this.readPageProps(record);
                    break;
                case 101:
                    this.readChildShapes(record);
                    break;
                case 111:
                    this.readLayerList(record);
                    break;
                case 146:
                    this.readFillRecord(record);
                    break;
                case 152:
                    this.readTextRecord(record);
                    break;
                case 153:
                    this.readConnectionRecord(record);
                    break;
                case 155:
                    this.readStyleRecord(record);
                    break;
                case 158:
                    this.readScratchRecord(record);
                    break;
                case 169:
                    this.readActRecord(record);
                    break;
                case 180:
                    this.readUserRecord(record);
                    break;
                case 182:
                    this.readPropRecord(record);
                    break;
                case 183:
                    this.readGuideRecord(record);
                    break;
                case 185:
                    this.readConnectionListRecord(record);
                    break;
                case 192:
                    this.readMasterRecord(record);
                    break;
                case 196:
                    this.readHyperlinkRecord(record);
                    break;
                case 199:
                    this.readSmartTagRecord(record);
                    break;
                case 200:
                    this.readPageRecord(record);
                    break;
                case 201:
                    this.readDependentRecord(record, i);
                    break;
            }
        }
    }

    public void readShapeIdList(FormatRecord record) throws Exception
    {
        // Each entry holds a shape id followed by a marker byte ('G' or 'H').
        byte[] bytes = record.getBytes();
        // With i starting at 4, an id is read at offsets 4 and 5, the marker is checked at 6, and
        // the next id starts at 12, so entries lie eight bytes apart. The first marker byte that
        // matches neither value ends the list.
        for (int i = 4; i < bytes.length; i += 6)
        {
            short shapeId = com.belvovio.metadata.internal.visio.ByteUtils.readInt16(bytes, i);
            i += 2;
            if ((bytes[i] != 72) && (bytes[i] != 71))
            {
                break;
            }
            // Each id is resolved through the shape lookup and appended in list order.
            Shape shape = this.getShapeLookup().find(shapeId);
            this.getShapes().add(shape);
        }
    }

    public void readShapeRef(FormatRecord record)
    {
        // The shape id is the 32-bit value at the very start of the record.
        int id = com.belvovio.metadata.internal.visio.ByteUtils.readInt32(record.getBytes(), 0);
        Shape shape = this.getShapeLookup().find(id);
        this.getShapes().add(shape);
    }

    public void readChildShapes(FormatRecord record) throws Exception
    {
        byte[] bytes = record.getBytes();
        // Make an array from record->Body
        int version = reader.getVersion();
        // A continued record is joined with its continuation, so the id table below can run past
        // the end of the first part.
        if (record.getHeader().isContinued())
        {
            bytes = new byte[(record.getBytes().length + record.getContinuation().getBytes().length)];
            System.arraycopy(record.getBytes(), 0, bytes, 0, record.getBytes().length);
            System.arraycopy(record.getContinuation().getBytes(), 0, bytes, record.getBytes().length, record.getContinuation().getBytes().length);
        }

        // Versions 3 and 5 keep a list of short ids and stop here. Version 4 adds one shape from
        // the 16-bit id at offset 4 and then goes on to the id table like the other versions.
        if (version == 3 || version == 5)
        {
            this.readShapeIdList(record);
            return;
        }
        else if (version == 4)
        {
            short shapeId = com.belvovio.metadata.internal.visio.ByteUtils.readInt16(record.getBytes(), 4);
            Shape shape = this.getShapeLookup().find(shapeId);
            this.getShapes().add(shape);
        }
        // Records no longer than 20 bytes have no room for the count at offset 20, so they carry
        // no id table.
        if (bytes.length <= 20)
        {
            return;
        }

        int offset = 0;
        int value = 0;

        // The table holds count 32-bit ids starting at offset 32; for a count of 3 they are read
        // at 32, 36 and 40. The loop also stops once offset reaches the end of the bytes.
        int count = com.belvovio.metadata.internal.visio.ByteUtils.readInt32(bytes, 20);
        offset = 32;
        // Collected once before the loop. Each id is compared with the header id of every type
        // 0x83 record, and the first match is read as a shape reference. An id with no matching
        // record adds nothing.
        Iterable<FormatRecord> shapeRecords = this.records.ofType(0x83);

        for (int i = 0; (i < count) && (offset < bytes.length); i++, offset += 4)
        {
            int id = com.belvovio.metadata.internal.visio.ByteUtils.readInt32(bytes, offset);
            for (FormatRecord shapeRecord : shapeRecords)
            {
                if (shapeRecord.getHeader().getId() == id)
                {
                    this.readShapeRef(shapeRecord);
                    break;
                }
            }
        }
    }

    public void readPageProps(FormatRecord record)
    {
        // Page dimensions are taken from this record only for version 6 and later.
        if (reader.getVersion() < 6)
        {
            return;
        }
        // Height comes from offset 34, width from 42 and depth from 50. Each is a raw 32-bit
        // value, converted by the diagram's units before it is stored.
        int width = com.belvovio.metadata.internal.visio.ByteUtils.readInt32(record.getBytes(), 42);
        int height = com.belvovio.metadata.internal.visio.ByteUtils.readInt32(record.getBytes(), 34);
        int depth = com.belvovio.metadata.internal.visio.ByteUtils.readInt32(record.getBytes(), 50);
        this.getPageSheet().setWidth(this.diagram.getUnits().convert(width));
        this.getPageSheet().setHeight(this.diagram.getUnits().convert(height));
        this.getPageSheet().setDepth(this.diagram.getUnits().convert(depth));
    }

    public void readBackground(FormatRecord record)
    {
        // The double in the record's first eight bytes becomes the page sheet's size.
        this.getPageSheet().setSize(new LabelSize(com.belvovio.metadata.internal.visio.ByteUtils.readDouble(record.getBytes(), 0)));
    }

    public void readStyleRecord(FormatRecord record) throws Exception
    {
        // Style, fill, guide, master, page and text readers receive the target collection and fill
        // it themselves, unlike the item readers below, which each build one object per record.
        StyleReader styleReader = new StyleReader(this.reader, this.getPageSheet().getStyles(), record);
        styleReader.read();
    }

    public void readFillRecord(FormatRecord record) throws Exception
    {
        FillReader fillReader = new FillReader(this.reader, this.getPageSheet().getFills(), record);
        fillReader.read();
    }

    public void readGuideRecord(FormatRecord record) throws Exception
    {
        GuideReader guideReader = new GuideReader(this.reader, this.getPageSheet().getGuides(), record);
        guideReader.read();
    }

    public void readMasterRecord(FormatRecord record) throws Exception
    {
        MasterReader masterReader = new MasterReader(this.reader, this.getPageSheet().getMasters(), record);
        masterReader.read();
    }

    public void readPageRecord(FormatRecord record) throws Exception
    {
        PageReader pageReader = new PageReader(this.reader, this.getPageSheet().getPages(), record);
        pageReader.read();
    }

    public void readScratchRecord(FormatRecord record) throws Exception
    {
        // The new item belongs to the page sheet's owner and is added only after read returns, so
        // a read that throws leaves the collection unchanged; the following item readers follow
        // the same pattern.
        Scratch scratch = new Scratch(this.getPageSheet().getOwner());
        ScratchReader scratchReader = new ScratchReader(this.reader, scratch, record, this.styleHelper);
        scratchReader.read();
        this.getPageSheet().getScratches().add(scratch);
    }

    public void readConnectionRecord(FormatRecord record) throws Exception
    {
        Connection connection = new Connection(this.getPageSheet().getOwner());
        ConnectionReader connectionReader = new ConnectionReader(this.reader, connection, record, this.styleHelper);
        connectionReader.read();
        this.getPageSheet().getConnections().add(connection);
    }

    public void readConnectionListRecord(FormatRecord record) throws Exception
    {
        Connection connection = new Connection(this.getPageSheet().getOwner());
        ConnectionListReader connectionReader = new ConnectionListReader(this.reader, connection, record, this.textSink, this.styleHelper);
        connectionReader.read();
        this.getPageSheet().getConnections().add(connection);
    }

    public void readActRecord(FormatRecord record) throws Exception
    {
        Act act = new Act(this.getPageSheet().getOwner());
        ActReader actReader = new ActReader(this.reader, act, record, this.styleHelper, this.textSink);
        actReader.read();
        this.getPageSheet().getActs().add(act);
    }

    public void readLayerList(FormatRecord record) throws Exception
    {
        // All type 0xa8 records on the page are passed to LayerListReader together with this
        // record. Each record it places in layers is then read as one Layer, in that order.
        RecordList layerRecords = this.records.ofType(0xa8);
        RecordList layers = new RecordList();
        new LayerListReader(this.pageSheet.getOwner(), record, layerRecords, layers).read();
        Iterator iterator = layers.iterator();
        while (iterator.hasNext())
        {
            this.readLayerRecord((FormatRecord) iterator.next());
        }
    }

    public void readLayerRecord(FormatRecord record) throws Exception
    {
        Layer layer = new Layer(this.getPageSheet().getOwner());
        LayerReader layerReader = new LayerReader(this.reader, layer, record, this.styleHelper);
        layerReader.read();
        this.getPageSheet().getLayers().add(layer);
    }

    public void readUserRecord(FormatRecord record) throws Exception
    {
        User user = new User(this.getPageSheet().getOwner());
        UserReader userReader = new UserReader(this.reader, user, record, this.styleHelper, this.textSink);
        userReader.read();
        this.getPageSheet().getUsers().add(user);
    }

    public void readPropRecord(FormatRecord record) throws Exception
    {
        Prop prop = new Prop(this.getPageSheet().getOwner());
        PropReader propReader = new PropReader(this.reader, prop, record, this.styleHelper, this.textSink);
        propReader.read();
        this.getPageSheet().getProps().add(prop);
    }

    public void readHyperlinkRecord(FormatRecord record) throws Exception
    {
        Hyperlink hyperlink = new Hyperlink(this.getPageSheet().getOwner());
        HyperlinkReader hyperlinkReader = new HyperlinkReader(this.reader, hyperlink, record, this.styleHelper, this.textSink);
        hyperlinkReader.read();
        this.getPageSheet().getHyperlinks().add(hyperlink);
    }

    public void readSmartTagRecord(FormatRecord record) throws Exception
    {
        SmartTagDef smartTagDef = new SmartTagDef(this.getPageSheet().getOwner());
        SmartTagReader smartTagReader = new SmartTagReader(this.reader, smartTagDef, record, this.styleHelper, this.textSink);
        smartTagReader.read();
        this.getPageSheet().getSmartTags().add(smartTagDef);
    }

    public void readTextRecord(FormatRecord record) throws Exception
    {
        TextReader textReader = new TextReader(this.reader, this.getPageSheet().getTexts(), record);
        textReader.read();
    }

    public void readNameRecord(FormatRecord record) throws Exception
    {
        // Unlike the other readers, the name reader also gets the full record list.
        NameReader nameReader = new NameReader(this.getPageSheet().getNames(), record, this.records);
        nameReader.read();
    }

    /**
     * Sends a dependent record to one of the two sinks, judged by the record just before it. i
     * must be at least 1, since the record at i - 1 is read.
     */
    public void readDependentRecord(FormatRecord record, int i) throws Exception
    {
        boolean isFromTextBlock = false;
        int previousType = this.records.get(i - 1).getType();
        // After a type 168 or 180 record, any earlier type 131 record marks this record as coming
        // from a text block.
        if ((previousType == 168) || (previousType == 180))
        {
            for (int j = 0; j < i - 1; j++)
            {
                if ((this.records.get(j).getType() == 131) || (previousType == 40))
                {
                    isFromTextBlock = true;
                    break;
                }
            }
        }
        // In [131, 168, 201] the record before 201 is 168 and a 131 comes earlier, so 201 goes to
        // formatSink. In [12, 201] nothing qualifies, so 201 goes to textSink with the extra true
        // flag.
        if ((previousType != 131) && (previousType != 40) && !isFromTextBlock)
        {
            this.textSink.add(record, true, this.reader.getVersion());
        }
        else
        {
            this.formatSink.add(record, this.reader.getVersion());
        }
    }
}
