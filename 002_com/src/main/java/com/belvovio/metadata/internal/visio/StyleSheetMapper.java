/*
 * Loads and saves a StyleSheet element: its ID, its names, its three style references and up to
 * twenty-one kinds of child section. loadChildren walks the child elements of StyleSheet and turns
 * each name into a position through sectionNames. It then calls the matching load method, which
 * passes the section's model object to a dedicated mapper built either directly or through the
 * factory, all sharing one ElementContext. Sections that occur once load into objects the style
 * sheet already holds. Char, Para, Tabs, Tab, Connection and ConnectionABCD elements add entries
 * to collections, which saveChildren writes back by iteration. Tab rows are written inside their
 * parent Tabs element.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.util.lang.text.KeywordIndex;
import java.util.Iterator;

class StyleSheetMapper extends BaseMapper {
	private StyleSheet styleSheet;
	/**
	 * This context is handed to every section mapper, so all of them read from and write to the
	 * same element stream.
	 */
	private ElementContext context;
	/**
	 * The factory builds the mappers for Event, Protection, Layout and PageLayout; every other
	 * section builds its mapper with new.
	 */
	private MapperXMLFactory factory;

	/**
	 * A name's position here is its case number in loadChildren, from Line at 0 to ForeignData at
	 * 20. Changing the order shifts every case.
	 */
	private static final KeywordIndex sectionNames = new KeywordIndex("Line", "Fill", "Event", "StyleProp", "TextBlock",
			"Protection", "Help", "Misc", "RulerGrid", "Image", "Group", "Layout", "PageLayout", "PrintProps", "Char",
			"Para", "Tabs", "Tab", "Connection", "ConnectionABCD", "ForeignData");

	public StyleSheetMapper(StyleSheet styleSheet, ElementContext context, MapperXMLFactory factory) throws Exception {
		super(styleSheet.getOwner(), context);
		this.styleSheet = styleSheet;
		this.context = context;
		this.factory = factory;
	}

	@Override
	protected void registerHandlers() throws Exception {
		// Each section name is paired with a load handler and a save handler, both given by
		// method-name strings.
		getHandlers().add("Line", new ElementHandler[] { new ElementHandler(this, "LoadLine"), new ElementHandler(this, "SaveLine") });
		getHandlers().add("Fill", new ElementHandler[] { new ElementHandler(this, "LoadFill"), new ElementHandler(this, "SaveFill") });
		getHandlers().add("Event", new ElementHandler[] { new ElementHandler(this, "LoadEvent"), new ElementHandler(this, "SaveEvent") });
		getHandlers().add("StyleProp", new ElementHandler[] { new ElementHandler(this, "LoadStyleProp"), new ElementHandler(this, "SaveStyleProp") });
		getHandlers().add("TextBlock", new ElementHandler[] { new ElementHandler(this, "LoadTextBlock"), new ElementHandler(this, "SaveTextBlock") });
		getHandlers().add("Protection", new ElementHandler[] { new ElementHandler(this, "LoadProtection"), new ElementHandler(this, "SaveProtection") });
		getHandlers().add("Help", new ElementHandler[] { new ElementHandler(this, "LoadHelp"), new ElementHandler(this, "SaveHelp") });
		getHandlers().add("Misc", new ElementHandler[] { new ElementHandler(this, "LoadMisc"), new ElementHandler(this, "SaveMisc") });
		getHandlers().add("RulerGrid", new ElementHandler[] { new ElementHandler(this, "LoadRulerGrid"), new ElementHandler(this, "SaveRulerGrid") });
		getHandlers().add("Image", new ElementHandler[] { new ElementHandler(this, "LoadImage"), new ElementHandler(this, "SaveImage") });
		getHandlers().add("Group", new ElementHandler[] { new ElementHandler(this, "LoadGroup"), new ElementHandler(this, "SaveGroup") });
		getHandlers().add("Layout", new ElementHandler[] { new ElementHandler(this, "LoadLayout"), new ElementHandler(this, "SaveLayout") });
		getHandlers().add("PageLayout", new ElementHandler[] { new ElementHandler(this, "LoadPageLayout"), new ElementHandler(this, "SavePageLayout") });
		getHandlers().add("PrintProps", new ElementHandler[] { new ElementHandler(this, "LoadPrintProps"), new ElementHandler(this, "SavePrintProps") });
		getHandlers().add("Char", new ElementHandler[] { new ElementHandler(this, "LoadChar"), new ElementHandler(this, "SaveChar") });
		getHandlers().add("Para", new ElementHandler[] { new ElementHandler(this, "LoadPara"), new ElementHandler(this, "SavePara") });
		getHandlers().add("Tabs", new ElementHandler[] { new ElementHandler(this, "LoadTabs"), new ElementHandler(this, "SaveTabs") });
		// Tab registers a load handler only, because tab rows are saved inside saveTabs.
		getHandlers().add("Tab", new ElementHandler[] { new ElementHandler(this, "LoadTab") });
		getHandlers().add("Connection", new ElementHandler[] { new ElementHandler(this, "LoadConnection"), new ElementHandler(this, "SaveConnection") });
		getHandlers().add("ConnectionABCD", new ElementHandler[] { new ElementHandler(this, "LoadConnectionABCD"),
				new ElementHandler(this, "SaveConnectionABCD") });
		getHandlers().add("ForeignData", new ElementHandler[] { new ElementHandler(this, "LoadForeignData"), new ElementHandler(this, "SaveForeignData") });
	}

	@Override
	protected void loadChildren() throws Exception {
		ElementCursor cursor = new ElementCursor();
		// The loop runs while nextElement yields another child inside StyleSheet. A name whose
		// index matches no case is passed over.
		while (this.getReader().nextElement(cursor, "StyleSheet")) {
			switch (this.sectionNames.indexOf(cursor.getName())) {
			case 0:
				this.loadLine();
				break;
			case 1:
				this.loadFill();
				break;
			case 2:
				this.loadEvent();
				break;
			case 3:
				this.loadStyleProp();
				break;
			case 4:
				this.loadTextBlock();
				break;
			case 5:
				this.loadProtection();
				break;
			case 6:
				this.loadHelp();
				break;
			case 7:
				this.loadMisc();
				break;
			case 8:
				this.loadRulerGrid();
				break;
			case 9:
				this.loadImage();
				break;
			case 10:
				this.loadGroup();
				break;
			case 11:
				this.loadLayout();
				break;
			case 12:
				this.loadPageLayout();
				break;
			case 13:
				this.loadPrintProps();
				break;
			case 14:
				this.loadChar();
				break;
			case 15:
				this.loadPara();
				break;
			case 16:
				this.loadTabs();
				break;
			case 17:
				this.loadTab();
				break;
			case 18:
				this.loadConnection();
				break;
			case 19:
				this.loadConnectionABCD();
				break;
			case 20:
				this.loadForeignData();
			}
		}

	}

	@Override
	protected void saveChildren() throws Exception {
		// Sections are always written in this fixed order. Tab has no entry here because saveTabs
		// writes the tab rows.
		this.saveLine("Line");
		this.saveFill("Fill");
		this.saveEvent("Event");
		this.saveStyleProp("StyleProp");
		this.saveTextBlock("TextBlock");
		this.saveProtection("Protection");
		this.saveHelp("Help");
		this.saveMisc("Misc");
		this.saveRulerGrid("RulerGrid");
		this.saveImage("Image");
		this.saveGroup("Group");
		this.saveLayout("Layout");
		this.savePageLayout("PageLayout");
		this.savePrintProps("PrintProps");
		this.saveChar("Char");
		this.savePara("Para");
		this.saveTabs("Tabs");
		this.saveConnection("Connection");
		this.saveConnectionABCD("ConnectionABCD");
		this.saveForeignData("ForeignData");
	}

	@Override
	protected void loadAttributes() {
		// The three style references are read as plain IDs into the id fields. The order
		// FillStyle, LineStyle, TextStyle has no effect, because attributes are looked up by name.
		this.styleSheet.setId(this.getReader().readInt("ID", this.styleSheet.getId()));
		this.styleSheet.setName(this.getReader().readString("Name", this.styleSheet.getName()));
		this.styleSheet.setNameU(this.getReader().readString("NameU", this.styleSheet.getNameU()));
		this.styleSheet.setFillStyleId(this.getReader().readInt("FillStyle", this.styleSheet.getFillStyleId()));
		this.styleSheet.setLineStyleId(this.getReader().readInt("LineStyle", this.styleSheet.getLineStyleId()));
		this.styleSheet.setTextStyleId(this.getReader().readInt("TextStyle", this.styleSheet.getTextStyleId()));
	}

	@Override
	protected void saveAttributes() throws Exception {
		this.getWriter().writeInt("ID", this.styleSheet.getId());
		this.getWriter().writeString("Name", this.styleSheet.getName());
		this.getWriter().writeString("NameU", this.styleSheet.getNameU());
		// On save, each style ID comes from the linked style object rather than from the stored id
		// field. A null link writes no attribute at all, and the value -1 is passed to
		// writeOptionalInt as its third argument.
		if (this.styleSheet.getLineStyle() != null) {
			this.getWriter().writeOptionalInt("LineStyle", this.styleSheet.getLineStyle().getId(), -1);
		}

		if (this.styleSheet.getFillStyle() != null) {
			this.getWriter().writeOptionalInt("FillStyle", this.styleSheet.getFillStyle().getId(), -1);
		}

		if (this.styleSheet.getTextStyle() != null) {
			this.getWriter().writeOptionalInt("TextStyle", this.styleSheet.getTextStyle().getId(), -1);
		}

	}

	/**
	 * Single sections such as Line load into the object the style sheet already holds rather than
	 * into a new one.
	 */
	public void loadLine() throws Exception {
		(new LineFormatReader(this.styleSheet.getLine(), this.context)).load();
	}

	public void loadFill() throws Exception {
		(new FillMapper(this.styleSheet.getFill(), this.context)).load();
	}

	/**
	 * The Event mapper comes from the factory. Protection, Layout and PageLayout are handled the
	 * same way.
	 */
	public void loadEvent() throws Exception {
		this.factory.createEventMapperXML(this.styleSheet.getEvent(), this.context).load();
	}

	public void loadStyleProp() throws Exception {
		(new StylePropReader(this.styleSheet.getStyleProp(), this.context)).load();
	}

	public void loadTextBlock() throws Exception {
		(new TextBlockWriter(this.styleSheet.getTextBlock(), this.context)).load();
	}

	public void loadProtection() throws Exception {
		this.factory.createProtectionMapperXML(this.styleSheet.getProtection(), this.context).load();
	}

	public void loadHelp() throws Exception {
		(new HelpMapper(this.styleSheet.getHelp(), this.context)).load();
	}

	public void loadMisc() throws Exception {
		(new MiscSectionReader(this.styleSheet.getMisc(), this.context)).load();
	}

	public void loadRulerGrid() throws Exception {
		(new RulerGridMapper(this.styleSheet.getRulerGrid(), this.context)).load();
	}

	public void loadImage() throws Exception {
		(new ImageEffectsLoader(this.styleSheet.getImage(), this.context)).load();
	}

	public void loadGroup() throws Exception {
		(new GroupSection(this.styleSheet.getGroup(), this.context)).load();
	}

	public void loadLayout() throws Exception {
		this.factory.createLayoutMapperXML(this.styleSheet.getLayout(), this.context).load();
	}

	public void loadPageLayout() throws Exception {
		this.factory.createPageLayoutMapperXML(this.styleSheet.getPageLayout(), this.context).load();
	}

	public void loadPrintProps() throws Exception {
		(new PrintPropsSerializer(this.styleSheet.getPrintProps(), this.context)).load();
	}

	public void loadChar() throws Exception {
		// IX is read with Integer.MIN_VALUE as its fallback. If Chars already holds an entry for
		// that index, the entry is loaded again and overwritten. For example, two Char elements
		// with IX 0 end as one entry. Otherwise a new Char is appended first and then loaded.
		int index = this.getReader().readInt("IX", Integer.MIN_VALUE);
		Char character;
		if (this.styleSheet.getChars().isExist(index)) {
			character = this.styleSheet.getChars().getByIx(index);
		} else {
			character = new Char(this.styleSheet.getOwner());
			this.styleSheet.getChars().add(character);
		}

		(new CharPropertiesSerializer(character, this.context)).load();
	}

	public void loadPara() throws Exception {
		// Every Para element gives a new Para, which is added only after its load returns. A load
		// that throws therefore leaves no partial entry.
		Para para = new Para(this.styleSheet.getOwner());
		ParaPropsReader paraPropsReader = new ParaPropsReader(para, this.context);
		paraPropsReader.load();
		this.styleSheet.getParas().add(para);
	}

	public void loadTabs() {
		// Only the Del and IX attributes of Tabs are read, and an empty collection is appended.
		// Tab elements are filled in later, one by one, by loadTab.
		TabCollection collection = new TabCollection(this.styleSheet.getOwner());
		collection.setDel(this.getReader().readBool("Del", collection.getDel()));
		collection.setIx(this.getReader().readInt("IX", collection.getIx()));
		this.styleSheet.getTabs().add(collection);
	}

	public void loadTab() throws Exception {
		// A Tabs collection must already have been loaded, because the new tab is attached to the
		// last collection in the list.
		Tab tab = new Tab(this.styleSheet.getOwner());
		TabMapper tabMapper = new TabMapper(tab, this.context);
		tabMapper.load();
		// A tab goes into the tab collection that was read last.
		this.styleSheet.getTabs().get(this.styleSheet.getTabs().getCount() - 1).addTab(tab);
	}

	public void loadConnection() throws Exception {
		// Like Para, the connection is appended only after its mapper has loaded it.
		Connection connection = new Connection(this.styleSheet.getOwner());
		(new ConnectionSectionHandler(connection, this.context)).load();
		this.styleSheet.getConnections().add(connection);
	}

	public void loadConnectionABCD() throws Exception {
		// Each ConnectionABCD element gives a new entry, appended once ConnectionSection has
		// loaded it.
		ConnectionABCD connectionABCD = new ConnectionABCD(this.styleSheet.getOwner());
		(new ConnectionSection(connectionABCD, this.context)).load();
		this.styleSheet.getConnectionABCDs().add(connectionABCD);
	}

	public void loadForeignData() throws Exception {
		(new ForeignDataMapper(this.styleSheet.getForeignData(), this.context)).load();
	}

	public void saveLine(String name) throws Exception {
		// prepare runs only when there are two or more line entries. With one entry, or none, the
		// section is saved as it stands.
		if (!this.styleSheet.getLine().getLineEntries().isEmpty() && this.styleSheet.getLine().getLineEntries().getItems().getCount() > 1) {
			ShapeSheetHelper.prepare(this.styleSheet.getLine(), this.styleSheet.getLine().getLineEntries());
		}

		(new LineFormatReader(this.styleSheet.getLine(), this.context)).save();
	}

	public void saveFill(String name) throws Exception {
		// The fill section follows the same rule: prepare runs only when there are at least two
		// fill entries.
		if (!this.styleSheet.getFill().getFillEntries().isEmpty() && this.styleSheet.getFill().getFillEntries().getItems().getCount() > 1) {
			ShapeSheetHelper.prepare(this.styleSheet.getFill(), this.styleSheet.getFill().getFillEntries());
		}

		(new FillMapper(this.styleSheet.getFill(), this.context)).save();
	}

	public void saveEvent(String name) throws Exception {
		this.factory.createEventMapperXML(this.styleSheet.getEvent(), this.context).save();
	}

	public void saveStyleProp(String name) throws Exception {
		(new StylePropReader(this.styleSheet.getStyleProp(), this.context)).save();
	}

	public void saveTextBlock(String name) throws Exception {
		(new TextBlockWriter(this.styleSheet.getTextBlock(), this.context)).save();
	}

	public void saveProtection(String name) throws Exception {
		this.factory.createProtectionMapperXML(this.styleSheet.getProtection(), this.context).save();
	}

	public void saveHelp(String name) throws Exception {
		(new HelpMapper(this.styleSheet.getHelp(), this.context)).save();
	}

	public void saveMisc(String name) throws Exception {
		(new MiscSectionReader(this.styleSheet.getMisc(), this.context)).save();
	}

	public void saveRulerGrid(String name) throws Exception {
		(new RulerGridMapper(this.styleSheet.getRulerGrid(), this.context)).save();
	}

	public void saveImage(String name) throws Exception {
		(new ImageEffectsLoader(this.styleSheet.getImage(), this.context)).save();
	}

	public void saveGroup(String name) throws Exception {
		(new GroupSection(this.styleSheet.getGroup(), this.context)).save();
	}

	public void saveLayout(String name) throws Exception {
		this.factory.createLayoutMapperXML(this.styleSheet.getLayout(), this.context).save();
	}

	public void savePageLayout(String name) throws Exception {
		this.factory.createPageLayoutMapperXML(this.styleSheet.getPageLayout(), this.context).save();
	}

	public void savePrintProps(String name) throws Exception {
		(new PrintPropsSerializer(this.styleSheet.getPrintProps(), this.context)).save();
	}

	public void saveChar(String name) throws Exception {
		// One element is written for each Char, in collection order, through its own serializer.
		Iterator iterator = this.styleSheet.getChars().iterator();

		while (iterator.hasNext()) {
			Char character = (Char) iterator.next();
			(new CharPropertiesSerializer(character, this.context)).save();
		}

	}

	public void savePara(String name) throws Exception {
		// Each Para is written in collection order through a new ParaPropsReader, whose save
		// method does the writing.
		Iterator iterator = this.styleSheet.getParas().iterator();

		while (iterator.hasNext()) {
			Para para = (Para) iterator.next();
			(new ParaPropsReader(para, this.context)).save();
		}

	}

	public void saveTabs(String name) throws Exception {
		// Each collection gets its own Tabs element, holding Del and IX and with its tab rows
		// nested inside. An empty list writes nothing.
		if (!this.styleSheet.getTabs().isEmpty()) {
			Iterator iterator = this.styleSheet.getTabs().iterator();

			while (iterator.hasNext()) {
				TabCollection item = (TabCollection) iterator.next();
				this.getWriter().startElement(name);
				this.getWriter().writeBool("Del", item.getDel());
				this.getWriter().writeInt("IX", item.getIx());
				// The tab rows have to be written here, between startElement and endElement, to
				// become children of this Tabs element.
				this.saveTabItems(item);
				this.getWriter().endElement();
			}
		}

	}

	public void saveTabItems(TabCollection collection) throws Exception {
		// Each tab is written through a TabMapper in collection order, into whatever element the
		// caller has left open.
		Iterator iterator = collection.iterator();

		while (iterator.hasNext()) {
			Tab tab = (Tab) iterator.next();
			(new TabMapper(tab, this.context)).save();
		}

	}

	public void saveConnection(String name) throws Exception {
		// One element is written for each Connection in the list, in list order.
		Iterator iterator = this.styleSheet.getConnections().iterator();

		while (iterator.hasNext()) {
			Connection connection = (Connection) iterator.next();
			(new ConnectionSectionHandler(connection, this.context)).save();
		}

	}

	public void saveConnectionABCD(String name) throws Exception {
		// Each ConnectionABCD entry is written through a new ConnectionSection, in list order.
		Iterator iterator = this.styleSheet.getConnectionABCDs().iterator();

		while (iterator.hasNext()) {
			ConnectionABCD connection = (ConnectionABCD) iterator.next();
			(new ConnectionSection(connection, this.context)).save();
		}

	}

	public void saveForeignData(String name) throws Exception {
		(new ForeignDataMapper(this.styleSheet.getForeignData(), this.context)).save();
	}
}
