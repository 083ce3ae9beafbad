/*
 * Loads and saves a style sheet element: ID, names and line, fill and text style references as
 * attributes, plus twenty-one kinds of child section. loadChildren dispatches each child by its
 * position in sectionNames to a load method that hands the matching part of the StyleSheet to an
 * XML mapper; some mappers are built directly and some come from the MapperXMLFactory.
 * saveChildren writes the sections back in list order. Char, Para, Tabs, Connection and
 * ConnectionABCD rows accumulate in collections, and each Tab attaches to the latest Tabs list, so
 * a Tabs element must come before its Tab children.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.runtime.text.lookup.StringSwitchMap;

class StyleSheetSerializer extends SheetSerializerBase
{
	private StyleSheet styleSheet;
	private ParserContext context;
	/**
	 * Supplies the Event, Protection, Layout and PageLayout mappers; every other section builds
	 * its mapper directly.
	 */
	private MapperXMLFactory mapperFactory;

	/**
	 * Positions 0 to 20 are the case labels in loadChildren, with Tab at 17 between Tabs and
	 * Connection; the switch must change whenever this list does.
	 */
	private static final StringSwitchMap sectionNames = new StringSwitchMap("Line", "Fill",	"Event", "StyleProp",
		"TextBlock", "Protection", "Help", "Misc", "RulerGrid", "Image",
		"Group", "Layout", "PageLayout", "PrintProps", "Char", "Para", "Tabs", "Tab",
		"Connection", "ConnectionABCD", "ForeignData");

	/**
	 * The context is shared with every mapper this serializer builds, and the factory is consulted
	 * on both load and save.
	 */
	public StyleSheetSerializer(StyleSheet styleSheet, ParserContext context, MapperXMLFactory mapperFactory)
		throws Exception
	{
		super(styleSheet.getDocument(), context);

		this.styleSheet = styleSheet;
		this.context = context;
		this.mapperFactory = mapperFactory;
	}

	@Override
	protected void registerHandlers()
		throws Exception
	{
		// Each section tag gets a two-entry handler array, load first and save second; only Tab
		// below departs from this.
		getHandlers().register("Line", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLine"),
			new ElementLoadHandler(this, "SaveLine")});

		getHandlers().register("Fill", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadFill"),
			new ElementLoadHandler(this, "SaveFill")});

		getHandlers().register("Event", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadEvent"),
			new ElementLoadHandler(this, "SaveEvent")});

		getHandlers().register("StyleProp", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadStyleProp"),
			new ElementLoadHandler(this, "SaveStyleProp")});

		getHandlers().register("TextBlock", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadTextBlock"),
			new ElementLoadHandler(this, "SaveTextBlock")});

		getHandlers().register("Protection", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadProtection"),
			new ElementLoadHandler(this, "SaveProtection")});

		getHandlers().register("Help", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadHelp"),
			new ElementLoadHandler(this, "SaveHelp")});

		getHandlers().register("Misc", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadMisc"),
			new ElementLoadHandler(this, "SaveMisc")});

		getHandlers().register("RulerGrid", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadRulerGrid"),
			new ElementLoadHandler(this, "SaveRulerGrid")});

		getHandlers().register("Image", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadImage"),
			new ElementLoadHandler(this, "SaveImage")});

		getHandlers().register("Group", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadGroup"),
			new ElementLoadHandler(this, "SaveGroup")});

		getHandlers().register("Layout", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLayout"),
			new ElementLoadHandler(this, "SaveLayout")});

		getHandlers().register("PageLayout", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageLayout"),
			new ElementLoadHandler(this, "SavePageLayout")});

		getHandlers().register("PrintProps", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPrintProps"),
			new ElementLoadHandler(this, "SavePrintProps")});

		getHandlers().register("Char", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadChar"),
			new ElementLoadHandler(this, "SaveChar")});

		getHandlers().register("Para", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPara"),
			new ElementLoadHandler(this, "SavePara")});

		getHandlers().register("Tabs", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadTabs"),
			new ElementLoadHandler(this, "SaveTabs")});

		// Tab has a load handler only, since tabs are saved nested inside each Tabs element by
		// saveTabList rather than as sections of their own.
		getHandlers().register("Tab", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadTab")});

		getHandlers().register("Connection", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadConnection"),
			new ElementLoadHandler(this, "SaveConnection")});

		getHandlers().register("ConnectionABCD", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadConnectionABCD"),
			new ElementLoadHandler(this, "SaveConnectionABCD")});

		getHandlers().register("ForeignData", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadForeignData"),
			new ElementLoadHandler(this, "SaveForeignData")});
	}

	@Override
	protected void loadChildren()
		throws Exception
	{
		AttributeScanner scanner = new AttributeScanner();

		// Reads children until the StyleSheet element closes; an index outside 0 to 20 hits no
		// case, so that child loads nothing.
		while (getReader().readNextChild(scanner, "StyleSheet"))
		{
			switch( sectionNames.indexOf(scanner.getElementName()))
			{
				case 0:
				{ loadLine(); break; }
				case 1:
				{ loadFill(); break; }
				case 2:
				{ loadEvent(); break; }
				case 3:
				{ loadStyleProp(); break; }
				case 4:
				{ loadTextBlock(); break; }
				case 5:
				{ loadProtection(); break; }
				case 6:
				{ loadHelp(); break; }
				case 7:
				{ loadMisc(); break; }
				case 8:
				{ loadRulerGrid(); break; }
				case 9:
				{ loadImage(); break; }
				case 10:
				{ loadGroup(); break; }
				case 11:
				{ loadLayout(); break; }
				case 12:
				{ loadPageLayout(); break; }
				case 13:
				{ loadPrintProps(); break; }
				case 14:
				{ loadChar(); break; }
				case 15:
				{ loadPara(); break; }
				case 16:
				{ loadTabs(); break; }
				case 17:
				{ loadTab(); break; }
				case 18:
				{ loadConnection(); break; }
				case 19:
				{ loadConnectionABCD(); break; }
				case 20:
				{ loadForeignData(); break; }
			}
		}
	}

	@Override
	protected void saveChildren()
		throws Exception
	{
		// The order follows sectionNames without Tab, which has no top-level save; each call
		// receives its tag, though only saveTabs uses it.
		saveLine("Line");
		saveFill("Fill");
		saveEvent("Event");
		saveStyleProp("StyleProp");
		saveTextBlock("TextBlock");
		saveProtection("Protection");
		saveHelp("Help");
		saveMisc("Misc");
		saveRulerGrid("RulerGrid");
		saveImage("Image");
		saveGroup("Group");
		saveLayout("Layout");
		savePageLayout("PageLayout");
		savePrintProps("PrintProps");
		saveChar("Char");
		savePara("Para");
		saveTabs("Tabs");
		saveConnection("Connection");
		saveConnectionABCD("ConnectionABCD");
		saveForeignData("ForeignData");
	}

	@Override
	protected void loadAttributes()
	{
		// Every attribute keeps the sheet's current value when missing. The three style references
		// load as bare ids, whereas saveAttributes writes the id of the referenced style object.
		styleSheet.setId(getReader().getInt("ID", styleSheet.getId()));
		styleSheet.setName(getReader().getString("Name", styleSheet.getName()));
		styleSheet.setNameU(getReader().getString("NameU", styleSheet.getNameU()));

		styleSheet.setFillStyleId(getReader().getInt("FillStyle", styleSheet.getFillStyleId()));
		styleSheet.setLineStyleId(getReader().getInt("LineStyle", styleSheet.getLineStyleId()));
		styleSheet.setTextStyleId(getReader().getInt("TextStyle", styleSheet.getTextStyleId()));
	}

	@Override
	protected void saveAttributes()
		throws Exception
	{
		getWriter().writeInt("ID", styleSheet.getId());
		getWriter().writeString("Name", styleSheet.getName());
		getWriter().writeString("NameU", styleSheet.getNameU());

		// A reference is written only when its style object is non-null, with -1 passed to
		// writeOptionalInt as the default. The write order here is line, fill, text, while loading
		// reads fill, line, text.
		if (styleSheet.getLineStyle() != null)
		{ getWriter().writeOptionalInt("LineStyle", styleSheet.getLineStyle().getId(), -1); }
		if (styleSheet.getFillStyle() != null)
		{ getWriter().writeOptionalInt("FillStyle", styleSheet.getFillStyle().getId(), -1); }
		if (styleSheet.getTextStyle() != null)
		{ getWriter().writeOptionalInt("TextStyle", styleSheet.getTextStyle().getId(), -1); }
	}

	/**
	 * Single-section loads build a fresh mapper and load into the object the sheet already
	 * returns; the sheet's section object is never replaced here.
	 */
	public void loadLine() throws Exception
	{ new LineMapperXML(styleSheet.getLine(), context).load(); }
	public void loadFill() throws Exception
	{ new FillMapperXML(styleSheet.getFill(), context).load(); }
	/**
	 * The mapper class for events comes from mapperFactory, so it depends on the factory handed to
	 * the constructor; Protection, Layout and PageLayout work the same way.
	 */
	public void loadEvent() throws Exception
	{ mapperFactory.createEventMapperXML(styleSheet.getEvent(), context).load(); }
	public void loadStyleProp() throws Exception
	{ new StylePropMapperXML(styleSheet.getStyleProp(), context).load(); }
	public void loadTextBlock() throws Exception
	{ new TextBlockMapperXML(styleSheet.getTextBlock(), context).load(); }
	public void loadProtection() throws Exception
	{ mapperFactory.createProtectionMapperXML(styleSheet.getProtection(), context).load(); }
	public void loadHelp() throws Exception
	{ new HelpMapperXML(styleSheet.getHelp(), context).load(); }
	public void loadMisc() throws Exception
	{ new MiscMapperXML(styleSheet.getMisc(), context).load(); }
	public void loadRulerGrid() throws Exception
	{ new RulerGridMapperXML(styleSheet.getRulerGrid(), context).load(); }
	public void loadImage() throws Exception
	{ new ImageMapperXML(styleSheet.getImage(), context).load(); }
	public void loadGroup() throws Exception
	{ new GroupMapperXML(styleSheet.getGroup(), context).load(); }
	public void loadLayout() throws Exception
	{ mapperFactory.createLayoutMapperXML(styleSheet.getLayout(), context).load(); }
	public void loadPageLayout() throws Exception
	{ mapperFactory.createPageLayoutMapperXML(styleSheet.getPageLayout(), context).load(); }
	public void loadPrintProps() throws Exception
	{ new PrintPropsMapperXML(styleSheet.getPrintProps(), context).load(); }

	public void loadChar() throws Exception
	{
		// A Char element without IX is looked up with Integer.MIN_VALUE.
		int index = getReader().getInt("IX", Integer.MIN_VALUE);
		Char character;

		// Reuse the row with the same index, otherwise append a new one
		if (styleSheet.getChars().isExist(index))
		{ character = styleSheet.getChars().getByIndex(index); }
		else
		{
			character = new Char(styleSheet.getDocument());
			// The new row is added before its mapper runs, so it stays in the collection even if
			// load throws partway.
			styleSheet.getChars().add(character);
		}

		new CharMapperXML(character, this.context).load();
	}

	public void loadPara() throws Exception
	{
		// Para rows are always new and are added only after a successful load, so two elements
		// with the same IX become two rows and a failing load adds none.
		Para para = new Para(styleSheet.getDocument());
		new ParaMapperXML(para, this.context).load();

		styleSheet.getParas().add(para);
	}

	public void loadTabs()
	{
		// Reads only Del and IX from the Tabs element and appends an empty list; loadTab fills it
		// as Tab children are read.
		TabCollection collection = new TabCollection(styleSheet.getDocument());
		collection.setDeleted(getReader().getBoolean("Del", collection.isDeleted()));
		collection.setIndex(getReader().getInt("IX", collection.getIndex()));

		styleSheet.getTabs().add(collection);
	}

	public void loadTab() throws Exception
	{
		Tab tab = new Tab(styleSheet.getDocument());
		new TabMapperXML(tab, context).load();

		// A tab belongs to the most recently read tab list
		styleSheet.getTabs().get(
			styleSheet.getTabs().getCount() - 1).add(tab);
	}

	public void loadConnection() throws Exception
	{
		// Connection and ConnectionABCD rows, like Para, are created fresh for each element and
		// appended only once their mapper has loaded.
		Connection connection = new Connection(styleSheet.getDocument());
		new ConnectionMapperXML(connection, this.context).load();

		styleSheet.getConnections().add(connection);
	}

	public void loadConnectionABCD() throws Exception
	{
		ConnectionABCD abcd = new ConnectionABCD(styleSheet.getDocument());
		new ConnectionABCDMapperXML(abcd, this.context).load();

		styleSheet.getConnectionABCDs().add(abcd);
	}

	public void loadForeignData()
		throws Exception
	{ new ForeignDataMapperXML(styleSheet.getForeignData(), context).load(); }

	public void saveLine( String tag) throws Exception
	{
		// A gradient that is disabled yet has more than one stop is normalized together with the
		// line before saving; an enabled gradient, or one with zero or one stop, is saved
		// unchanged.
		if (!styleSheet.getLine().getGradient().isEnabled() && styleSheet.getLine().getGradient().getStops().getCount() > 1)
		{ GradientHelper.normalize(styleSheet.getLine(), styleSheet.getLine().getGradient()); }

		new LineMapperXML(styleSheet.getLine(), context).save();
	}

	public void saveFill( String tag) throws Exception
	{
		// Applies the same disabled-gradient normalization as saveLine, here to the fill.
		if (!styleSheet.getFill().getGradient().isEnabled() && styleSheet.getFill().getGradient().getStops().getCount() > 1)
		{ GradientHelper.normalize(styleSheet.getFill(), styleSheet.getFill().getGradient()); }

		new FillMapperXML(styleSheet.getFill(), context).save();
	}

	/**
	 * Save mirrors load, using the same mapper source for each section with save() in place of
	 * load().
	 */
	public void saveEvent( String tag) throws Exception
	{ mapperFactory.createEventMapperXML(styleSheet.getEvent(), context).save(); }
	public void saveStyleProp( String tag) throws Exception
	{ new StylePropMapperXML(styleSheet.getStyleProp(), context).save(); }
	public void saveTextBlock( String tag) throws Exception
	{ new TextBlockMapperXML(styleSheet.getTextBlock(), context).save(); }
	public void saveProtection( String tag) throws Exception
	{ mapperFactory.createProtectionMapperXML(styleSheet.getProtection(), context).save(); }
	public void saveHelp( String tag) throws Exception
	{ new HelpMapperXML(styleSheet.getHelp(), context).save(); }
	public void saveMisc( String tag) throws Exception
	{ new MiscMapperXML(styleSheet.getMisc(), context).save(); }
	public void saveRulerGrid( String tag) throws Exception
	{ new RulerGridMapperXML(styleSheet.getRulerGrid(), context).save(); }
	public void saveImage( String tag) throws Exception
	{ new ImageMapperXML(styleSheet.getImage(), context).save(); }
	public void saveGroup( String tag) throws Exception
	{ new GroupMapperXML(styleSheet.getGroup(), context).save(); }
	public void saveLayout( String tag) throws Exception
	{ mapperFactory.createLayoutMapperXML(styleSheet.getLayout(), context).save(); }
	public void savePageLayout( String tag) throws Exception
	{ mapperFactory.createPageLayoutMapperXML(styleSheet.getPageLayout(), context).save(); }
	public void savePrintProps( String tag) throws Exception
	{ new PrintPropsMapperXML(styleSheet.getPrintProps(), context).save(); }

	public void saveChar(String tag)
		throws Exception
	{
		// Rows are written in collection order, one mapper each; an empty collection writes
		// nothing, and the tag is unused.
		for (Char character : (Iterable<Char>) styleSheet.getChars())
		{ new CharMapperXML(character, context).save(); }
	}

	public void savePara(String tag)
		throws Exception
	{
		for (Para para : (Iterable<Para>) styleSheet.getParas())
		{ new ParaMapperXML(para, context).save(); }
	}

	public void saveTabs( String tag) throws Exception
	{
		// Each tab list becomes its own Tabs element carrying Del and IX, with its tabs nested
		// inside; when there are no tab lists, no element is written.
		if (!styleSheet.getTabs().isEmpty())
		{
			for (TabCollection collection : (Iterable<TabCollection>) styleSheet.getTabs())
			{
				getWriter().startElement(tag);
				getWriter().writeBoolean("Del", collection.isDeleted());
				getWriter().writeInt("IX", collection.getIndex());

				saveTabList(collection);

				getWriter().endElement();
			}
		}
	}

	/**
	 * Writes only the tab rows, so it must run between the startElement and endElement that
	 * saveTabs issues.
	 */
	public void saveTabList(TabCollection collection)
		throws Exception
	{
		for (Tab tab : (Iterable<Tab>) collection)
		{ new TabMapperXML(tab, context).save(); }
	}

	public void saveConnection( String tag) throws Exception
	{
		// Like Char and Para, each connection row is saved through its own mapper in collection
		// order.
		for (Connection connection : (Iterable<Connection>) styleSheet.getConnections())
		{ new ConnectionMapperXML(connection, context).save(); }
	}

	public void saveConnectionABCD( String tag) throws Exception
	{
		for (ConnectionABCD abcd : (Iterable<ConnectionABCD>) styleSheet.getConnectionABCDs())
		{ new ConnectionABCDMapperXML(abcd, context).save(); }
	}

	public void saveForeignData( String tag) throws Exception
	{ new ForeignDataMapperXML(styleSheet.getForeignData(), context).save(); }
}
