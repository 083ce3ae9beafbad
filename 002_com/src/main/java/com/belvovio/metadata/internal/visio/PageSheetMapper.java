/*
 * Loads and saves the PageSheet element of a page, handing each child section to its own mapper,
 * built on the spot with the shared context. parseChildren dispatches on the child's position in
 * ELEMENT_NAMES. Single sections (XForm, PageProps, RulerGrid, PageLayout, PrintProps,
 * ForeignData) are loaded into the objects the sheet already holds. Scratch, Act, User and Prop
 * entries are looked up by IX or ID and reused when found, while the remaining repeated sections
 * are always created fresh and appended. writeChildren saves the sections back in a fixed order,
 * iterating each collection. Style attributes are resolved by id against the diagram's style
 * sheets on read and written back from the referenced styles' ids.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.text.lookup.KeywordIndex;

class PageSheetMapper extends BaseMapper
{
	/**
	 * Holds the style sheets that readAttributes uses to resolve the FillStyle, LineStyle and
	 * TextStyle ids.
	 */
	private Diagram diagram;
	private PageSheet pageSheet;
	private ElementContext context;
	/**
	 * Builds the PageProps, PageLayout and Act mappers; every other section constructs its mapper
	 * directly.
	 */
	private MapperXMLFactory mapperFactory;

	/**
	 * Positions match the case labels in parseChildren (for example, "Scratch" is 5 and
	 * "ForeignData" is 15), so this table and the switch must change together.
	 */
	private static final KeywordIndex ELEMENT_NAMES = new KeywordIndex(
		"XForm",
		"PageProps",
		"RulerGrid",
		"PageLayout",
		"PrintProps",
		"Scratch",
		"Connection",
		"ConnectionABCD",
		"Act",
		"Layer",
		"User",
		"Prop",
		"Hyperlink",
		"SmartTagDef",
		"Annotation",
		"ForeignData"
	);

	public PageSheetMapper(Diagram diagram, PageSheet pageSheet, ElementContext context, MapperXMLFactory mapperFactory) throws Exception
	{
		// Passes the sheet's owner to the base class, so a null pageSheet throws here.
		super(pageSheet.getOwner(), context);

		this.diagram = diagram;
		this.pageSheet = pageSheet;
		this.context = context;
		this.mapperFactory = mapperFactory;
	}

	@Override
	protected void parseChildren() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		// Each child element is dispatched by its position in ELEMENT_NAMES
		while (getReader().nextChild(cursor, "PageSheet"))
		{
			// The case number is the child's position in ELEMENT_NAMES; for example, a "Layer"
			// child yields 9 and goes to mapLayer.
			switch (ELEMENT_NAMES.indexOf(cursor.getName()))
			{
				case 0:
					mapXForm();
					break;
				case 1:
					mapPageProps();
					break;
				case 2:
					mapRulerGrid();
					break;
				case 3:
					mapPageLayout();
					break;
				case 4:
					mapPrintProps();
					break;
				case 5:
					mapScratch();
					break;
				case 6:
					mapConnection();
					break;
				case 7:
					mapConnectionABCD();
					break;
				case 8:
					mapAct();
					break;
				case 9:
					mapLayer();
					break;
				case 10:
					mapUser();
					break;
				case 11:
					mapProp();
					break;
				case 12:
					mapHyperlink();
					break;
				case 13:
					mapSmartTagDef();
					break;
				case 14:
					mapAnnotation();
					break;
				case 15:
					mapForeignData();
					break;
				// Unrecognised children are skipped, and parsing goes on with the next child.
				default:
					break;
			}
		}
	}

	@Override
	protected void writeChildren() throws Exception
	{
		// None of the write methods uses its name argument; the output comes from each delegate
		// mapper's save.
		writeXForm("XForm");
		writePageProps("PageProps");
		writeRulerGrid("RulerGrid");
		writePageLayout("PageLayout");
		writePrintProps("PrintProps");
		writeScratches("Scratch");
		writeConnections("Connection");
		writeConnectionsABCD("ConnectionABCD");
		writeActs("Act");
		writeLayers("Layer");
		writeUsers("User");
		writeProps("Prop");
		writeHyperlinks("Hyperlink");
		writeSmartTagDefs("SmartTagDef");
		writeAnnotations("Annotation");
		writeForeignData("ForeignData");
	}

	@Override
	protected void readAttributes()
	{
		pageSheet.setUniqueId(getReader().readStringAttribute("UniqueID", pageSheet.getUniqueId()));
		// A missing style attribute reads as -1, and that -1 is still passed to getById below, so
		// the sheet gets whatever the lookup returns for it.
		int fillStyle = getReader().readIntAttribute("FillStyle", -1);
		int lineStyle = getReader().readIntAttribute("LineStyle", -1);
		int textStyle = getReader().readIntAttribute("TextStyle", -1);
		pageSheet.setFillStyle(diagram.getStyleSheets().getById(fillStyle));
		pageSheet.setLineStyle(diagram.getStyleSheets().getById(lineStyle));
		pageSheet.setTextStyle(diagram.getStyleSheets().getById(textStyle));
	}

	@Override
	protected void writeAttributes() throws Exception
	{
		getWriter().writeStringAttribute("UniqueID", pageSheet.getUniqueId());

		// A null style writes nothing. Otherwise the id goes through writeOptionalIntAttribute
		// with -1 as its default, the same -1 that readAttributes uses for a missing attribute.
		if (pageSheet.getFillStyle() != null)
		{
			getWriter().writeOptionalIntAttribute("FillStyle", pageSheet.getFillStyle().getId(), -1);
		}

		if (pageSheet.getLineStyle() != null)
		{
			getWriter().writeOptionalIntAttribute("LineStyle", pageSheet.getLineStyle().getId(), -1);
		}

		if (pageSheet.getTextStyle() != null)
		{
			getWriter().writeOptionalIntAttribute("TextStyle", pageSheet.getTextStyle().getId(), -1);
		}
	}

	public void mapXForm() throws Exception
	{
		new XFormSectionReader(pageSheet.getXForm(), context).load();
	}

	public void mapPageProps() throws Exception
	{
		mapperFactory.createPagePropsMapperXML(pageSheet.getPageProps(), context).load();
	}

	public void mapRulerGrid() throws Exception
	{
		new RulerGridMapper(pageSheet.getRulerGrid(), context).load();
	}

	public void mapPageLayout() throws Exception
	{
		mapperFactory.createPageLayoutMapperXML(pageSheet.getPageLayout(), context).load();
	}

	public void mapPrintProps() throws Exception
	{
		new PrintPropsMapper(pageSheet.getPrintProps(), context).load();
	}

	public void mapScratch() throws Exception
	{
		// A missing IX reads as Integer.MIN_VALUE. If the collection already has an entry at that
		// index, that Scratch is loaded again, so a repeated IX updates it; otherwise a new
		// Scratch is appended before loading.
		int index = getReader().readIntAttribute("IX", Integer.MIN_VALUE);
		Scratch scratch;

		if (pageSheet.getScratches().isExist(index))
		{
			scratch = pageSheet.getScratches().getByIndex(index);
		}
		else
		{
			scratch = new Scratch(pageSheet.getOwner());
			pageSheet.getScratches().add(scratch);
		}
		new ScratchMapper(scratch, context).load();
	}

	public void mapConnection() throws Exception
	{
		// Connections are never matched to existing ones. The object is loaded first and added
		// only after load returns, so a load that throws leaves the collection unchanged.
		Connection connection = new Connection(pageSheet.getOwner());
		new ConnectionSectionHandler(connection, context).load();
		pageSheet.getConnections().add(connection);
	}

	public void mapConnectionABCD() throws Exception
	{
		ConnectionABCD connectionABCD = new ConnectionABCD(pageSheet.getOwner());
		new ConnectionABCDMapper(connectionABCD, context).load();
		pageSheet.getConnectionABCDs().add(connectionABCD);
	}

	public void mapAct() throws Exception
	{
		// Acts are matched by ID, so an ID already present updates that Act in place. A new Act is
		// added before loading, so it stays in the collection even if loading throws.
		int id = getReader().readIntAttribute("ID", Integer.MIN_VALUE);
		Act act = pageSheet.getActs().getById(id);

		if (act == null)
		{
			act = new Act(pageSheet.getOwner());
			pageSheet.getActs().add(act);
		}
		mapperFactory.createActMapperXML(act, context).load();
	}

	public void mapLayer() throws Exception
	{
		// Layers are not matched by any key: each Layer element adds a new entry, so repeated
		// elements accumulate.
		Layer layer = new Layer(pageSheet.getOwner());
		new LayerMapper(layer, context).load();
		pageSheet.getLayers().add(layer);
	}

	public void mapUser() throws Exception
	{
		// Same ID lookup as mapAct: a User row with a known ID is updated in place, and an unknown
		// ID gets a new row appended before loading.
		int id = getReader().readIntAttribute("ID", Integer.MIN_VALUE);
		User user = pageSheet.getUsers().getById(id);

		if (user == null)
		{
			user = new User(pageSheet.getOwner());
			pageSheet.getUsers().add(user);
		}
		new UserMapper(user, context).load();
	}

	public void mapProp() throws Exception
	{
		// Props follow the same find-or-append-by-ID rule as Acts and Users.
		int id = getReader().readIntAttribute("ID", Integer.MIN_VALUE);
		Prop prop = pageSheet.getProps().getById(id);

		if (prop == null)
		{
			prop = new Prop(pageSheet.getOwner());
			pageSheet.getProps().add(prop);
		}
		new PropMapper(prop, context).load();
	}

	public void mapHyperlink() throws Exception
	{
		Hyperlink hyperlink = new Hyperlink(pageSheet.getOwner());
		new HyperlinkMapper(hyperlink, context).load();
		pageSheet.getHyperlinks().add(hyperlink);
	}

	public void mapSmartTagDef() throws Exception
	{
		SmartTagDef smartTagDef = new SmartTagDef(pageSheet.getOwner());
		new SmartTagDefHandler(smartTagDef, context).load();
		pageSheet.getSmartTagDefs().add(smartTagDef);
	}

	public void mapAnnotation() throws Exception
	{
		Annotation annotation = new Annotation(pageSheet.getOwner());
		new AnnotationMapper(annotation, context).load();
		pageSheet.getAnnotations().add(annotation);
	}

	public void mapForeignData() throws Exception
	{
		new ForeignDataMapper(pageSheet.getForeignData(), context).load();
	}

	public void writeXForm(String name) throws Exception
	{
		new XFormSectionReader(pageSheet.getXForm(), context).save();
	}

	public void writePageProps(String name) throws Exception
	{
		mapperFactory.createPagePropsMapperXML(pageSheet.getPageProps(), context).save();
	}

	public void writeRulerGrid(String name) throws Exception
	{
		new RulerGridMapper(pageSheet.getRulerGrid(), context).save();
	}

	public void writePageLayout(String name) throws Exception
	{
		mapperFactory.createPageLayoutMapperXML(pageSheet.getPageLayout(), context).save();
	}

	public void writePrintProps(String name) throws Exception
	{
		new PrintPropsMapper(pageSheet.getPrintProps(), context).save();
	}

	public void writeScratches(String name) throws Exception
	{
		// Each entry gets its own fresh ScratchMapper; an empty collection writes nothing.
		for (Scratch scratch : (Iterable<Scratch>) pageSheet.getScratches())
		{
			new ScratchMapper(scratch, context).save();
		}
	}

	public void writeConnections(String name) throws Exception
	{
		for (Connection connection : (Iterable<Connection>) pageSheet.getConnections())
		{
			new ConnectionSectionHandler(connection, context).save();
		}
	}

	public void writeConnectionsABCD(String name) throws Exception
	{
		for (ConnectionABCD connectionABCD : (Iterable<ConnectionABCD>) pageSheet.getConnectionABCDs())
		{
			new ConnectionABCDMapper(connectionABCD, context).save();
		}
	}

	public void writeActs(String name) throws Exception
	{
		// Acts are saved through the factory, the same route mapAct uses to load them.
		for (Act act : (Iterable<Act>) pageSheet.getActs())
		{
			mapperFactory.createActMapperXML(act, context).save();
		}
	}

	public void writeLayers(String name) throws Exception
	{
		for (Layer layer : (Iterable<Layer>) pageSheet.getLayers())
		{
			new LayerMapper(layer, context).save();
		}
	}

	public void writeUsers(String name) throws Exception
	{
		for (User user : (Iterable<User>) pageSheet.getUsers())
		{
			new UserMapper(user, context).save();
		}
	}

	public void writeProps(String name) throws Exception
	{
		for (Prop prop : (Iterable<Prop>) pageSheet.getProps())
		{
			new PropMapper(prop, context).save();
		}
	}

	public void writeHyperlinks(String name) throws Exception
	{
		for (Hyperlink hyperlink : (Iterable<Hyperlink>) pageSheet.getHyperlinks())
		{
			new HyperlinkMapper(hyperlink, context).save();
		}
	}

	public void writeSmartTagDefs(String name) throws Exception
	{
		for (SmartTagDef smartTagDef : (Iterable<SmartTagDef>) pageSheet.getSmartTagDefs())
		{
			new SmartTagDefHandler(smartTagDef, context).save();
		}
	}

	public void writeAnnotations(String name) throws Exception
	{
		for (Annotation annotation : (Iterable<Annotation>) pageSheet.getAnnotations())
		{
			new AnnotationMapper(annotation, context).save();
		}
	}

	public void writeForeignData(String name) throws Exception
	{
		// ForeignData is a single object, so it is saved once with no loop.
		new ForeignDataMapper(pageSheet.getForeignData(), context).save();
	}
}
