/*
 * Reads and writes one style sheet as XML. Style sheet attributes are read in loadAttributes and
 * written in saveAttributes. Each child element name registered in registerHandlers is bound to
 * load and save methods of this class, which mostly hand one part of the style sheet to a
 * dedicated child mapper sharing this mapper's context. Char, Para, Tabs, Connection and
 * ConnectionABCD are repeated rows: loading adds to or updates the style sheet's lists, and saving
 * walks each list. Tab rows join the most recently loaded Tabs row and are written nested inside
 * their Tabs element.
 */
package com.belvovio.metadata.internal.c.a.d;

class StyleSheetMapperXML extends AbstractXmlMapper {
    /**
     * The style sheet being read or written; every handler works on one of its parts or row lists.
     */
    private StyleSheet styleSheet;
    /**
     * Handed unchanged to every child mapper created here, so all of them read from and write to
     * the same place.
     */
    private XmlMapperContext context;
    /**
     * Supplies the Event, Protection, Layout and PageLayout mappers; every other child mapper is
     * constructed directly.
     */
    private MapperXMLFactory factory;


    public StyleSheetMapperXML(StyleSheet styleSheet, XmlMapperContext context, MapperXMLFactory factory) throws Exception {
        // The base class is bound to the style sheet's node, and the context is also kept here so
        // child mappers can be given the same one.
        super(styleSheet.getNode(), context);
        this.styleSheet = styleSheet;
        this.context = context;
        this.factory = factory;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each element name is paired with its load binding first and its save binding second.
        getHandlers().register("Line", new MethodBinding[]{new MethodBinding(this, "LoadLine"), new MethodBinding(this, "SaveLine")});
        getHandlers().register("Fill", new MethodBinding[]{new MethodBinding(this, "LoadFill"), new MethodBinding(this, "SaveFill")});
        getHandlers().register("Event", new MethodBinding[]{new MethodBinding(this, "LoadEvent"), new MethodBinding(this, "SaveEvent")});
        getHandlers().register("StyleProp", new MethodBinding[]{new MethodBinding(this, "LoadStyleProp"), new MethodBinding(this, "SaveStyleProp")});
        getHandlers().register("TextBlock", new MethodBinding[]{new MethodBinding(this, "LoadTextBlock"), new MethodBinding(this, "SaveTextBlock")});
        getHandlers().register("Protection", new MethodBinding[]{new MethodBinding(this, "LoadProtection"), new MethodBinding(this, "SaveProtection")});
        getHandlers().register("Help", new MethodBinding[]{new MethodBinding(this, "LoadHelp"), new MethodBinding(this, "SaveHelp")});
        getHandlers().register("Misc", new MethodBinding[]{new MethodBinding(this, "LoadMisc"), new MethodBinding(this, "SaveMisc")});
        getHandlers().register("RulerGrid", new MethodBinding[]{new MethodBinding(this, "LoadRulerGrid"), new MethodBinding(this, "SaveRulerGrid")});
        getHandlers().register("Image", new MethodBinding[]{new MethodBinding(this, "LoadImage"), new MethodBinding(this, "SaveImage")});
        getHandlers().register("Group", new MethodBinding[]{new MethodBinding(this, "LoadGroup"), new MethodBinding(this, "SaveGroup")});
        getHandlers().register("Layout", new MethodBinding[]{new MethodBinding(this, "LoadLayout"), new MethodBinding(this, "SaveLayout")});
        getHandlers().register("PageLayout", new MethodBinding[]{new MethodBinding(this, "LoadPageLayout"), new MethodBinding(this, "SavePageLayout")});
        getHandlers().register("PrintProps", new MethodBinding[]{new MethodBinding(this, "LoadPrintProps"), new MethodBinding(this, "SavePrintProps")});
        getHandlers().register("Char", new MethodBinding[]{new MethodBinding(this, "LoadChar"), new MethodBinding(this, "SaveChar")});
        getHandlers().register("Para", new MethodBinding[]{new MethodBinding(this, "LoadPara"), new MethodBinding(this, "SavePara")});
        getHandlers().register("Tabs", new MethodBinding[]{new MethodBinding(this, "LoadTabs"), new MethodBinding(this, "SaveTabs")});
        // Tab has no save binding: tabs are written by saveTabs through saveTab, inside their Tabs
        // element.
        getHandlers().register("Tab", new MethodBinding[]{new MethodBinding(this, "LoadTab")});
        getHandlers().register("Connection", new MethodBinding[]{new MethodBinding(this, "LoadConnection"), new MethodBinding(this, "SaveConnection")});
        getHandlers().register("ConnectionABCD", new MethodBinding[]{new MethodBinding(this, "LoadConnectionABCD"), new MethodBinding(this, "SaveConnectionABCD")});
        getHandlers().register("ForeignData", new MethodBinding[]{new MethodBinding(this, "LoadForeignData"), new MethodBinding(this, "SaveForeignData")});
    }

    @Override
    protected void loadAttributes() {
        // Every attribute read passes the current value as its default, so an attribute missing
        // from the element leaves that field unchanged.
        this.styleSheet.setID(this.getXmlHelperR().readInt("ID", this.styleSheet.getID()));
        this.styleSheet.setName(this.getXmlHelperR().readString("Name", this.styleSheet.getName()));
        this.styleSheet.setNameU(this.getXmlHelperR().readString("NameU", this.styleSheet.getNameU()));
        // Only the numeric ids of the referenced fill, line and text styles are stored on load; no
        // style object is looked up here.
        this.styleSheet.setFillStyleId(this.getXmlHelperR().readInt("FillStyle", this.styleSheet.getFillStyleId()));
        this.styleSheet.setLineStyleId(this.getXmlHelperR().readInt("LineStyle", this.styleSheet.getLineStyleId()));
        this.styleSheet.setTextStyleId(this.getXmlHelperR().readInt("TextStyle", this.styleSheet.getTextStyleId()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        this.getXmlHelperW().writeInt("ID", this.styleSheet.getID());
        this.getXmlHelperW().writeString("Name", this.styleSheet.getName());
        this.getXmlHelperW().writeString("NameU", this.styleSheet.getNameU());
        // A style reference is written only when the linked style object is present, and it is
        // taken from that object's ID rather than from the stored id; an ID of -1 is also left out
        // by writeIntUnlessDefault.
        if (this.styleSheet.getLineStyle() != null) {
            this.getXmlHelperW().writeIntUnlessDefault("LineStyle", this.styleSheet.getLineStyle().getID(), -1);
        }

        if (this.styleSheet.getFillStyle() != null) {
            this.getXmlHelperW().writeIntUnlessDefault("FillStyle", this.styleSheet.getFillStyle().getID(), -1);
        }

        if (this.styleSheet.getTextStyle() != null) {
            this.getXmlHelperW().writeIntUnlessDefault("TextStyle", this.styleSheet.getTextStyle().getID(), -1);
        }

    }

    /**
     * Line and the other single-part elements are loaded into the object the style sheet already
     * holds, so nothing is added or replaced.
     */
    public void loadLine() throws Exception {
        (new LineMapperXML(this.styleSheet.getLine(), this.context)).load();
    }

    public void loadFill() throws Exception {
        (new FillMapperXML(this.styleSheet.getFill(), this.context)).load();
    }

    /**
     * The mapper comes from the factory instead of being constructed here; Protection, Layout and
     * PageLayout, and all four save counterparts, work the same way.
     */
    public void loadEvent() throws Exception {
        this.factory.createEventMapperXML(this.styleSheet.getEvent(), this.context).load();
    }

    public void loadStyleProp() throws Exception {
        (new StylePropMapperXML(this.styleSheet.getStyleProp(), this.context)).load();
    }

    public void loadTextBlock() throws Exception {
        (new TextBlockMapperXML(this.styleSheet.getTextBlock(), this.context)).load();
    }

    public void loadProtection() throws Exception {
        this.factory.createProtectionMapperXML(this.styleSheet.getProtection(), this.context).load();
    }

    public void loadHelp() throws Exception {
        (new HelpMapperXML(this.styleSheet.getHelp(), this.context)).load();
    }

    public void loadMisc() throws Exception {
        (new MiscMapperXML(this.styleSheet.getMisc(), this.context)).load();
    }

    public void loadRulerGrid() throws Exception {
        (new RulerGridMapperXML(this.styleSheet.getRulerGrid(), this.context)).load();
    }

    public void loadImage() throws Exception {
        (new ImageMapperXML(this.styleSheet.getImage(), this.context)).load();
    }

    public void loadGroup() throws Exception {
        (new GroupMapperXML(this.styleSheet.getGroup(), this.context)).load();
    }

    public void loadLayout() throws Exception {
        this.factory.createLayoutMapperXML(this.styleSheet.getLayout(), this.context).load();
    }

    public void loadPageLayout() throws Exception {
        this.factory.createPageLayoutMapperXML(this.styleSheet.getPageLayout(), this.context).load();
    }

    public void loadPrintProps() throws Exception {
        (new PrintPropsMapperXML(this.styleSheet.getPrintProps(), this.context)).load();
    }

    public void loadChar() throws Exception {
        // IX is read from the Char element itself; when it is absent it falls back to
        // Integer.MIN_VALUE, which selects an existing Char only if one has that exact index.
        int ix = this.getXmlHelperR().readInt("IX", -2147483648);
        Char ch;
        // A row with the same IX is reused, so a repeated element updates it in place; otherwise a
        // new Char is appended before its content is loaded. For example, IX=0 on a sheet that
        // already holds Char 0 loads into that Char instead of adding a second one.
        if (this.styleSheet.getChars().isExist(ix)) {
            ch = this.styleSheet.getChars().getByIX(ix);
        } else {
            ch = new Char(this.styleSheet.getNode());
            this.styleSheet.getChars().add(ch);
        }

        (new CharMapperXML(ch, this.context)).load();
    }

    public void loadPara() throws Exception {
        // Paras are never matched by index: every Para element adds a new row, appended only after
        // its content has been loaded.
        Para para = new Para(this.styleSheet.getNode());
        (new ParaMapperXML(para, this.context)).load();
        this.styleSheet.getParas().add(para);
    }

    public void loadTabs() {
        // A Tabs element carries only Del and IX; its Tab children arrive as separate Tab elements
        // that loadTab adds to this collection, because it is the last one appended.
        TabCollection tabs = new TabCollection(this.styleSheet.getNode());
        // Del and IX keep the new collection's own values when the attributes are missing.
        tabs.setDel(this.getXmlHelperR().readBool("Del", tabs.getDel()));
        tabs.setIX(this.getXmlHelperR().readInt("IX", tabs.getIX()));
        this.styleSheet.getTabs().add(tabs);
    }

    /**
     * Requires at least one Tabs row to be loaded first, since the row is picked by getCount() -
     * 1; with one Tabs row loaded that index is 0.
     */
    public void loadTab() throws Exception {
        Tab tab = new Tab(this.styleSheet.getNode());
        (new TabMapperXML(tab, this.context)).load();
        // a tab belongs to the most recently loaded tabs row
        this.styleSheet.getTabs().get(this.styleSheet.getTabs().getCount() - 1).add(tab);
    }

    /**
     * Connection and ConnectionABCD rows are built like Para: a new row every time, appended after
     * loading.
     */
    public void loadConnection() throws Exception {
        Connection conn = new Connection(this.styleSheet.getNode());
        (new ConnectionMapperXML(conn, this.context)).load();
        this.styleSheet.getConnections().add(conn);
    }

    public void loadConnectionABCD() throws Exception {
        ConnectionABCD conn = new ConnectionABCD(this.styleSheet.getNode());
        (new ConnectionABCDMapperXML(conn, this.context)).load();
        this.styleSheet.getConnectionABCDs().add(conn);
    }

    public void loadForeignData() throws Exception {
        (new ForeignDataMapperXML(this.styleSheet.getForeignData(), this.context)).load();
    }

    public void saveLine(String elementName) throws Exception {
        // A gradient that is not normalized is repaired before writing, but only when it has more
        // than one stop; with zero or one stop it is written as it is.
        if (!this.styleSheet.getLine().getGradient().isNormalized() && this.styleSheet.getLine().getGradient().getStops().getCount() > 1) {
            ShapeRepairer.repair(this.styleSheet.getLine(), this.styleSheet.getLine().getGradient());
        }

        (new LineMapperXML(this.styleSheet.getLine(), this.context)).save();
    }

    public void saveFill(String elementName) throws Exception {
        // The same gradient check as in saveLine, applied to the fill.
        if (!this.styleSheet.getFill().getGradient().isNormalized() && this.styleSheet.getFill().getGradient().getStops().getCount() > 1) {
            ShapeRepairer.repair(this.styleSheet.getFill(), this.styleSheet.getFill().getGradient());
        }

        (new FillMapperXML(this.styleSheet.getFill(), this.context)).save();
    }

    /**
     * Saved through a new mapper from the factory, matching how the part is loaded.
     */
    public void saveEvent(String elementName) throws Exception {
        this.factory.createEventMapperXML(this.styleSheet.getEvent(), this.context).save();
    }

    public void saveStyleProp(String elementName) throws Exception {
        (new StylePropMapperXML(this.styleSheet.getStyleProp(), this.context)).save();
    }

    public void saveTextBlock(String elementName) throws Exception {
        (new TextBlockMapperXML(this.styleSheet.getTextBlock(), this.context)).save();
    }

    public void saveProtection(String elementName) throws Exception {
        this.factory.createProtectionMapperXML(this.styleSheet.getProtection(), this.context).save();
    }

    public void saveHelp(String elementName) throws Exception {
        (new HelpMapperXML(this.styleSheet.getHelp(), this.context)).save();
    }

    public void saveMisc(String elementName) throws Exception {
        (new MiscMapperXML(this.styleSheet.getMisc(), this.context)).save();
    }

    public void saveRulerGrid(String elementName) throws Exception {
        (new RulerGridMapperXML(this.styleSheet.getRulerGrid(), this.context)).save();
    }

    public void saveImage(String elementName) throws Exception {
        (new ImageMapperXML(this.styleSheet.getImage(), this.context)).save();
    }

    public void saveGroup(String elementName) throws Exception {
        (new GroupMapperXML(this.styleSheet.getGroup(), this.context)).save();
    }

    public void saveLayout(String elementName) throws Exception {
        this.factory.createLayoutMapperXML(this.styleSheet.getLayout(), this.context).save();
    }

    public void savePageLayout(String elementName) throws Exception {
        this.factory.createPageLayoutMapperXML(this.styleSheet.getPageLayout(), this.context).save();
    }

    public void savePrintProps(String elementName) throws Exception {
        (new PrintPropsMapperXML(this.styleSheet.getPrintProps(), this.context)).save();
    }

    public void saveChar(String elementName) throws Exception {
        // Each Char row is written by its own CharMapperXML in list order; an empty list writes
        // nothing.
        for (Char ch : (Iterable<Char>) this.styleSheet.getChars()) {
            (new CharMapperXML(ch, this.context)).save();
        }

    }

    public void savePara(String elementName) throws Exception {
        // Para rows are written one mapper per row in list order, like Char.
        for (Para pa : (Iterable<Para>) this.styleSheet.getParas()) {
            (new ParaMapperXML(pa, this.context)).save();
        }

    }

    /**
     * Unlike the other row lists, the Tabs element itself is written here: for each collection an
     * element named by elementName is opened, Del and IX are written as attributes, and its Tab
     * rows are nested before the element is closed.
     */
    public void saveTabs(String elementName) throws Exception {
        if (!this.styleSheet.getTabs().isEmpty()) {
            for (TabCollection tabs : (Iterable<TabCollection>) this.styleSheet.getTabs()) {
                this.getXmlHelperW().startElement(elementName);
                this.getXmlHelperW().writeBool("Del", tabs.getDel());
                this.getXmlHelperW().writeInt("IX", tabs.getIX());
                // Must run between startElement and endElement so each Tab becomes a child of this
                // Tabs element.
                this.saveTab(tabs);
                this.getXmlHelperW().endElement();
            }
        }

    }

    /**
     * Writes the tabs of one collection in order; in this class it is called only from saveTabs,
     * inside an open Tabs element.
     */
    public void saveTab(TabCollection tabs) throws Exception {
        for (Tab tab : (Iterable<Tab>) tabs) {
            (new TabMapperXML(tab, this.context)).save();
        }

    }

    public void saveConnection(String elementName) throws Exception {
        // Connection and ConnectionABCD rows are written one mapper per row, in list order.
        for (Connection conn : (Iterable<Connection>) this.styleSheet.getConnections()) {
            (new ConnectionMapperXML(conn, this.context)).save();
        }

    }

    public void saveConnectionABCD(String elementName) throws Exception {
        for (ConnectionABCD conn : (Iterable<ConnectionABCD>) this.styleSheet.getConnectionABCDs()) {
            (new ConnectionABCDMapperXML(conn, this.context)).save();
        }

    }

    public void saveForeignData(String elementName) throws Exception {
        (new ForeignDataMapperXML(this.styleSheet.getForeignData(), this.context)).save();
    }
}
