/*
 * Loads a page sheet from a list of binary records by passing each record, in list order, to the
 * handler registered for its type number. Most handlers build a child object, run a type-specific
 * binary mapper over the record and append the result, so collection order follows record order.
 * The record list, the mapper context and one SharedRecordState are shared by the child mappers.
 * Named items read text from a rich string table created here, and the table passed in receives
 * plain strings. Shapes are not parsed here; they are looked up by ID in the supplied ShapeIndex.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.formats.diagram.visio.common.types.Guid;

class PageSheetMapperBin extends AbstractBinMapper
{

	private Diagram diagram;
	private PageSheet pageSheet;
	private ShapeCollection shapes;

	private RecordCollection records;
	private BinMapperContext context;

	private ShapeIndex formulaMapper;
	private StringTable richStringTable;
	private StringTable plainStringTable;

	private SharedRecordState sharedState;

	public PageSheetMapperBin(Diagram diagram, PageSheet pageSheet, RecordCollection records, BinMapperContext context, ShapeIndex formulaMapper,
			StringTable stringTable) throws Exception
	{
		super(pageSheet.getDocument());

		this.diagram = diagram;
		this.pageSheet = pageSheet;
		this.shapes = pageSheet.getShapes();

		this.records = records;
		this.context = context;
		this.formulaMapper = formulaMapper;
		this.plainStringTable = stringTable;
		// The rich table starts as a new table for the same document, and loadStringRefs adds
		// references to it.
		this.richStringTable = new StringTable(stringTable.getDocument());

		// One shared state over the whole record list is passed to every scratch, connection, act,
		// layer, user, prop, hyperlink and smart tag mapper.
		this.sharedState = new SharedRecordState(this.records);
	}

	protected ShapeIndex getFormulaMapper()
	{
		return this.formulaMapper;
	}

	protected ShapeCollection getShapes()
	{
		return this.shapes;
	}

	protected PageSheet getPageSheet()
	{
		return this.pageSheet;
	}

	@Override
	protected void registerHandlers() throws Exception
	{

		// loadShapeID has no registration; it is reached only through loadShapes.
		getRecordHandlers().register(70, new MethodBinding[]{new MethodBinding(this, "LoadPageSheet")});

		getRecordHandlers().register(66, new MethodBinding[]{new MethodBinding(this, "LoadGuid")});
		getRecordHandlers().register(155, new MethodBinding[]{new MethodBinding(this, "LoadXForm")});
		getRecordHandlers().register(146, new MethodBinding[]{new MethodBinding(this, "LoadPageProps")});
		getRecordHandlers().register(183, new MethodBinding[]{new MethodBinding(this, "LoadRulerGrid")});
		getRecordHandlers().register(192, new MethodBinding[]{new MethodBinding(this, "LoadPageLayout")});
		getRecordHandlers().register(200, new MethodBinding[]{new MethodBinding(this, "LoadPrintProps")});
		getRecordHandlers().register(158, new MethodBinding[]{new MethodBinding(this, "LoadScratch")});
		getRecordHandlers().register(153, new MethodBinding[]{new MethodBinding(this, "LoadConnection")});
		getRecordHandlers().register(185, new MethodBinding[]{new MethodBinding(this, "LoadConnectionWithName")});
		getRecordHandlers().register(169, new MethodBinding[]{new MethodBinding(this, "LoadAct")});
		getRecordHandlers().register(111, new MethodBinding[]{new MethodBinding(this, "LoadLayers")});
		getRecordHandlers().register(180, new MethodBinding[]{new MethodBinding(this, "LoadUser")});
		getRecordHandlers().register(182, new MethodBinding[]{new MethodBinding(this, "LoadProp")});
		getRecordHandlers().register(196, new MethodBinding[]{new MethodBinding(this, "LoadHyperlink")});
		getRecordHandlers().register(199, new MethodBinding[]{new MethodBinding(this, "LoadSmartTagDef")});
		getRecordHandlers().register(152, new MethodBinding[]{new MethodBinding(this, "LoadForeign")});
		getRecordHandlers().register(12, new MethodBinding[]{new MethodBinding(this, "LoadForeignData")});
		getRecordHandlers().register(101, new MethodBinding[]{new MethodBinding(this, "LoadShapes")});
		getRecordHandlers().register(201, new MethodBinding[]{new MethodBinding(this, "LoadStringRefs")});
	}

	@Override
	protected void dispatchRecords() throws Exception
	{
		for (int i = 0; i < records.getCount(); i++)
		{
			BinRecord record = records.get(i);

			// String reference records also receive their position in the record list.
			if (record.getType() == 201)
			{
				getRecordHandlers().invoke(record.getType(), 0L, record, i);
			}
			else
			{
				getRecordHandlers().invoke(record.getType(), 0L, record);
			}
		}
	}

	public void loadShapeID(BinRecord record)
	{
		// The shape ID is the first 32-bit value of the record data. The matching shape from the
		// index is appended to the page sheet's shape collection.
		int id = ByteReader.readInt32(record.getData(), 0);

		Shape shape = getFormulaMapper().getShape(id);
		getShapes().add(shape);
	}

	public void loadShapes(BinRecord record)
	{
		// Data and trailer are joined into one buffer, so the offsets below count across both.
		byte[] rawBytes = new byte[record.getData().length + record.getTrailer().getData().length];
		System.arraycopy(record.getData(), 0, rawBytes, 0, record.getData().length);
		System.arraycopy(record.getTrailer().getData(), 0, rawBytes, record.getData().length, record.getTrailer().getData().length);

		// A buffer shorter than 24 bytes cannot hold the count at offset 20, so nothing is loaded.
		if (rawBytes.length < 24)
		{
			return;
		}

		int shapesCount = ByteReader.readInt32(rawBytes, 20);

		Iterable<BinRecord> shapeRecords = records.findByType(131);

		// IDs are 32-bit values starting at offset 32. Reading stops after the stated count or
		// when fewer than 4 bytes remain. For example, with a 40-byte buffer and a count of 5, the
		// IDs at 32 and 36 are read and the loop ends at 40.
		int index = 32;

		for (int i = 0; i < shapesCount && index <= rawBytes.length - 4; i++)
		{
			int shapeId = ByteReader.readInt32(rawBytes, index);

			// Each ID is matched by a linear scan of the type 131 records on their header ID. The
			// first match is loaded, and an ID with no match is skipped.
			for (BinRecord shapeRecord : shapeRecords)
			{
				if (shapeRecord.getHeader().getId() == shapeId)
				{
					loadShapeID(shapeRecord);
					break;
				}
			}

			index += 4;
		}
	}

	public void loadPageSheet(BinRecord record)
	{
		// Version 5 contexts leave the sheet's styles unset.
		if (this.context.getVersion() == 5)
		{
			return;
		}

		// Style IDs are 32-bit values at offsets 42, 34 and 50 of the record data, each resolved
		// through the diagram's style collection.
		int fillStyle = ByteReader.readInt32(record.getData(), 42);
		int lineStyle = ByteReader.readInt32(record.getData(), 34);
		int textStyle = ByteReader.readInt32(record.getData(), 50);

		getPageSheet().setLineStyle(diagram.getStyles().getById(fillStyle));
		getPageSheet().setFillStyle(diagram.getStyles().getById(lineStyle));
		getPageSheet().setTextStyle(diagram.getStyles().getById(textStyle));
	}

	public void loadGuid(BinRecord record)
	{
		getPageSheet().setGuid(new Guid(ByteReader.readGuidBytes(record.getData(), 0)));
	}

	public void loadXForm(BinRecord record) throws Exception
	{
		// XForm, page props, ruler grid, page layout, print props and foreign records fill the
		// sheet's existing sections instead of adding new objects.
		XFormMapperBin mapper = new XFormMapperBin(context, getPageSheet().getXForm(), record);
		mapper.load();
	}

	public void loadPageProps(BinRecord record) throws Exception
	{
		PagePropsMapperBin mapper = new PagePropsMapperBin(context, getPageSheet().getPageProps(), record);
		mapper.load();
	}

	public void loadRulerGrid(BinRecord record) throws Exception
	{
		RulerGridMapperBin mapper = new RulerGridMapperBin(context, getPageSheet().getRulerGrid(), record);
		mapper.load();
	}

	public void loadPageLayout(BinRecord record) throws Exception
	{
		PageLayoutMapperBin mapper = new PageLayoutMapperBin(context, getPageSheet().getPageLayout(), record);
		mapper.load();
	}

	public void loadPrintProps(BinRecord record) throws Exception
	{
		PrintPropsMapperBin mapper = new PrintPropsMapperBin(context, getPageSheet().getPrintProps(), record);
		mapper.load();
	}

	public void loadScratch(BinRecord record) throws Exception
	{
		Scratch scratch = new Scratch(getPageSheet().getDocument());

		ScratchMapperBin mapper = new ScratchMapperBin(context, scratch, record, sharedState);
		mapper.load();

		// Each handler of this kind appends one new object per record, so a sheet with three
		// scratch records gets three scratches in record order.
		getPageSheet().getScratches().add(scratch);
	}

	public void loadConnection(BinRecord record) throws Exception
	{
		Connection connection = new Connection(getPageSheet().getDocument());

		ConnectionMapperBin mapper = new ConnectionMapperBin(context, connection, record, sharedState);
		mapper.load();

		getPageSheet().getConnections().add(connection);
	}

	public void loadConnectionWithName(BinRecord record) throws Exception
	{
		Connection connection = new Connection(getPageSheet().getDocument());

		NamedConnectionMapperBin mapper = new NamedConnectionMapperBin(context, connection, record, richStringTable, sharedState);
		mapper.load();

		getPageSheet().getConnections().add(connection);
	}

	public void loadAct(BinRecord record) throws Exception
	{
		Act act = new Act(getPageSheet().getDocument());

		ActMapperBin mapper = new ActMapperBin(context, act, record, sharedState, richStringTable);
		mapper.load();

		getPageSheet().getActs().add(act);
	}

	public void loadLayers(BinRecord record) throws Exception
	{
		// All type 168 records go to the layers mapper, which fills layersRecords. Each collected
		// record is then loaded as one Layer.
		RecordCollection layerRecords = records.findByType(168);
		RecordCollection layersRecords = new RecordCollection();

		LayersMapperBin mapper = new LayersMapperBin(pageSheet.getDocument(), record, layerRecords, layersRecords);
		mapper.load();

		for (BinRecord layerRecord : (Iterable<BinRecord>) layersRecords)
		{
			loadLayer(layerRecord);
		}

	}

	public void loadLayer(BinRecord record) throws Exception
	{
		Layer layer = new Layer(getPageSheet().getDocument());

		LayerMapperBin mapper = new LayerMapperBin(context, layer, record, sharedState);
		mapper.load();

		getPageSheet().getLayers().add(layer);
	}

	public void loadUser(BinRecord record) throws Exception
	{
		User user = new User(getPageSheet().getDocument());

		UserMapperBin mapper = new UserMapperBin(context, user, record, sharedState, richStringTable);
		mapper.load();

		getPageSheet().getUsers().add(user);
	}

	public void loadProp(BinRecord record) throws Exception
	{
		Prop prop = new Prop(getPageSheet().getDocument());

		PropMapperBin mapper = new PropMapperBin(context, prop, record, sharedState, richStringTable);
		mapper.load();

		getPageSheet().getProps().add(prop);
	}

	public void loadHyperlink(BinRecord record) throws Exception
	{
		Hyperlink hyperlink = new Hyperlink(getPageSheet().getDocument());

		HyperlinkMapperBin mapper = new HyperlinkMapperBin(context, hyperlink, record, sharedState, richStringTable);
		mapper.load();

		getPageSheet().getHyperlinks().add(hyperlink);
	}

	public void loadSmartTagDef(BinRecord record) throws Exception
	{
		SmartTagDef smartTagDef = new SmartTagDef(getPageSheet().getDocument());

		SmartTagDefMapperBin mapper = new SmartTagDefMapperBin(context, smartTagDef, record, sharedState, richStringTable);
		mapper.load();

		getPageSheet().getSmartTagDefs().add(smartTagDef);
	}

	public void loadForeign(BinRecord record) throws Exception
	{
		ForeignMapperBin mapper = new ForeignMapperBin(context, getPageSheet().getForeign(), record);
		mapper.load();
	}

	public void loadForeignData(BinRecord record) throws Exception
	{
		ForeignDataMapperBin mapper = new ForeignDataMapperBin(getPageSheet().getForeignData(), record, records);
		// The foreign data mapper also receives the whole record list, not only this record.
		mapper.load();
	}

	public void loadStringRefs(BinRecord record, int index)
	{
		// The previous record's type picks the table. After type 131, 40 or 180 the record is
		// loaded into the plain string table; after any other type its references go to the rich
		// table.
		int prevRecType = records.get(index - 1).getType();
		if ((prevRecType == 131) || ((prevRecType == 40) || (prevRecType == 180)))
		{
			plainStringTable.load(record);
		}
		else
		{
			richStringTable.loadReferences(record, true);
		}
	}
}
