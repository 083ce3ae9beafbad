/*
 * Reads and writes a page sheet's XML: its UniqueID and style references as attributes, and each
 * child section through a dedicated mapper. registerHandlers pairs every child element name with a
 * load method and a save method, each named by string in a MethodBinding. On load, single sections
 * such as XForm or PageProps fill objects the page sheet already owns. Scratch, Act, User and Prop
 * rows are matched to an existing row or appended, and the remaining row types are always appended
 * as new items. On save, each single section is written once and each collection is written item
 * by item.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Page sheet mapper XML
 */
class PageSheetMapperXML extends AbstractXmlMapper {
    /**
     * Supplies the style sheets that the FillStyle, LineStyle and TextStyle IDs are resolved
     * against, so those style sheets must be loaded before this mapper's attributes are read.
     */
    private Diagram diagram;
    private PageSheet pageSheet;

    /**
     * Passed unchanged to every child mapper this class creates.
     */
    private XmlMapperContext context;
    /**
     * Builds the mappers for PageProps, PageLayout and Act, so loading and saving those sections
     * use whichever mapper type the factory returns; the other sections construct their mappers
     * directly.
     */
    private MapperXMLFactory factory;

    public PageSheetMapperXML(Diagram diagram,
                              PageSheet pageSheet,
                              XmlMapperContext context,
                              MapperXMLFactory factory
                              ) throws Exception {
        // The base mapper works on the page sheet's node, and that same node is handed to each row
        // object created during load.
        super(pageSheet.getNode(), context);
        this.diagram = diagram;
        this.pageSheet = pageSheet;
        this.context = context;
        this.factory = factory;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each entry binds one element name to two methods: the first is the loader, the second
        // the saver.
        getBindings().add("XForm", new MethodBinding[]{new MethodBinding(this, "LoadXForm"), new MethodBinding(this, "SaveXForm")});
        getBindings().add("PageProps", new MethodBinding[]{new MethodBinding(this, "LoadPageProps"), new MethodBinding(this, "SavePageProps")});
        getBindings().add("RulerGrid", new MethodBinding[]{new MethodBinding(this, "LoadRulerGrid"), new MethodBinding(this, "SaveRulerGrid")});
        getBindings().add("PageLayout", new MethodBinding[]{new MethodBinding(this, "LoadPageLayout"), new MethodBinding(this, "SavePageLayout")});
        getBindings().add("PrintProps", new MethodBinding[]{new MethodBinding(this, "LoadPrintProps"), new MethodBinding(this, "SavePrintProps")});
        getBindings().add("Scratch", new MethodBinding[]{new MethodBinding(this, "LoadScratch"), new MethodBinding(this, "SaveScratch")});
        getBindings().add("Connection", new MethodBinding[]{new MethodBinding(this, "LoadConnection"), new MethodBinding(this, "SaveConnection")});
        getBindings().add("ConnectionABCD", new MethodBinding[]{new MethodBinding(this, "LoadConnectionABCD"), new MethodBinding(this, "SaveConnectionABCD")});
        getBindings().add("Act", new MethodBinding[]{new MethodBinding(this, "LoadAct"), new MethodBinding(this, "SaveAct")});
        getBindings().add("Layer", new MethodBinding[]{new MethodBinding(this, "LoadLayer"), new MethodBinding(this, "SaveLayer")});
        getBindings().add("User", new MethodBinding[]{new MethodBinding(this, "LoadUser"), new MethodBinding(this, "SaveUser")});
        getBindings().add("Prop", new MethodBinding[]{new MethodBinding(this, "LoadProp"), new MethodBinding(this, "SaveProp")});
        getBindings().add("Hyperlink", new MethodBinding[]{new MethodBinding(this, "LoadHyperlink"), new MethodBinding(this, "SaveHyperlink")});
        getBindings().add("SmartTagDef", new MethodBinding[]{new MethodBinding(this, "LoadSmartTagDef"), new MethodBinding(this, "SaveSmartTagDef")});
        getBindings().add("Annotation", new MethodBinding[]{new MethodBinding(this, "LoadAnnotation"), new MethodBinding(this, "SaveAnnotation")});
        getBindings().add("ForeignData", new MethodBinding[]{new MethodBinding(this, "LoadForeignData"), new MethodBinding(this, "SaveForeignData")});
    }

    @Override
    protected void loadAttributes() {
        // An absent UniqueID attribute keeps the value the page sheet already has.
        pageSheet.setUniqueID(getXmlHelperR().readString("UniqueID", pageSheet.getUniqueID()));

        // A missing style attribute reads as -1, which is then passed to getById like any other
        // ID.
        int fillStyle = getXmlHelperR().readInt("FillStyle", -1);
        int lineStyle = getXmlHelperR().readInt("LineStyle", -1);
        int textStyle = getXmlHelperR().readInt("TextStyle", -1);

        // Each style reference is replaced by whatever getById returns, so a load always
        // overwrites all three style references.
        pageSheet.setFillStyle(diagram.getStyleSheets().getById(fillStyle));
        pageSheet.setLineStyle(diagram.getStyleSheets().getById(lineStyle));
        pageSheet.setTextStyle(diagram.getStyleSheets().getById(textStyle));
    }

    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeString("UniqueID", this.pageSheet.getUniqueID());
        // A null style writes no attribute, and writeIntIfNotDefault also omits an ID of -1, the
        // same default that load uses, so an absent attribute stays absent after a round trip.
        if (pageSheet.getFillStyle() != null)
            getXmlHelperW().writeIntIfNotDefault("FillStyle", pageSheet.getFillStyle().getID(), -1);
        if (pageSheet.getLineStyle() != null)
            getXmlHelperW().writeIntIfNotDefault("LineStyle", pageSheet.getLineStyle().getID(), -1);
        if (pageSheet.getTextStyle() != null)
            getXmlHelperW().writeIntIfNotDefault("TextStyle", pageSheet.getTextStyle().getID(), -1);
    }

    public void loadXForm() throws Exception {
        // Loads into the XForm object the page sheet already holds rather than creating a new one.
        new XFormMapperXML(pageSheet.getXForm(), context).load();
    }

    public void loadPageProps() throws Exception {
        factory.createPagePropsMapperXML(pageSheet.getPageProps(), context).load();
    }

    public void loadRulerGrid() throws Exception {
        new RulerGridMapperXML(pageSheet.getRulerGrid(), context).load();
    }

    public void loadPageLayout() throws Exception {
        factory.createPageLayoutMapperXML(pageSheet.getPageLayout(), context).load();
    }

    public void loadPrintProps() throws Exception {
        new PrintPropsMapperXML(pageSheet.getPrintProps(), context).load();
    }

    public void loadScratch() throws Exception {
        // IX selects the scratch row; without the attribute the lookup uses Integer.MIN_VALUE.
        int id = getXmlHelperR().readInt("IX", Integer.MIN_VALUE);
        Scratch item;
        // If a row with this IX exists it is reloaded in place, so a second Scratch element with
        // IX 2 overwrites the values read for the first; otherwise a new row is added before its
        // mapper runs.
        if (this.pageSheet.getScratches().isExist(id)) {
            item = this.pageSheet.getScratches().getByIX(id);
        } else {
            item = new Scratch(this.pageSheet.getNode());
            this.pageSheet.getScratches().add(item);
        }

        new ScratchMapperXML(item, context).load();
    }

    public void loadConnection() throws Exception {
        // Connection rows are never matched to existing ones: every element creates a new item,
        // which is added only after its mapper has finished loading it.
        Connection item = new Connection(this.pageSheet.getNode());
        new ConnectionMapperXML(item, context).load();
        this.pageSheet.getConnections().add(item);
    }

    public void loadConnectionABCD() throws Exception {
        ConnectionABCD item = new ConnectionABCD(this.pageSheet.getNode());
        new ConnectionABCDMapperXML(item, context).load();
        this.pageSheet.getConnectionABCDs().add(item);
    }

    public void loadAct() throws Exception {
        // Acts are matched by ID, not IX; a null from getById means no act with that ID exists
        // yet, and a new one is added before loading.
        int id = getXmlHelperR().readInt("ID", Integer.MIN_VALUE);

        Act item = this.pageSheet.getActs().getById(id);
        if (item == null) {
            item = new Act(pageSheet.getNode());
            this.pageSheet.getActs().add(item);
        }
        factory.createActMapperXML(item, context).load();
    }

    public void loadLayer() throws Exception {
        Layer item = new Layer(this.pageSheet.getNode());
        new LayerMapperXML(item, context).load();
        this.pageSheet.getLayers().add(item);
    }

    public void loadUser() throws Exception {
        // Same match-or-add rule as loadAct, keyed on the ID attribute.
        int id = getXmlHelperR().readInt("ID", Integer.MIN_VALUE);
        User item = this.pageSheet.getUsers().getById(id);
        if (item == null) {
            item = new User(this.pageSheet.getNode());
            this.pageSheet.getUsers().add(item);
        }

        new UserMapperXML(item, context).load();
    }

    public void loadProp() throws Exception {
        int id = getXmlHelperR().readInt("ID", Integer.MIN_VALUE);
        Prop item = this.pageSheet.getProps().getById(id);
        if (item == null) {
            item = new Prop(this.pageSheet.getNode());
            this.pageSheet.getProps().add(item);
        }

        new PropMapperXML(item, context).load();
    }

    public void loadHyperlink() throws Exception {
        // Hyperlink, SmartTagDef and Annotation rows follow the Connection pattern: always new,
        // and added after loading.
        Hyperlink item = new Hyperlink(this.pageSheet.getNode());
        new HyperlinkMapperXML(item, context).load();
        this.pageSheet.getHyperlinks().add(item);
    }

    public void loadSmartTagDef() throws Exception {
        SmartTagDef item = new SmartTagDef(this.pageSheet.getNode());
        new SmartTagDefMapperXML(item, context).load();
        this.pageSheet.getSmartTagDefs().add(item);
    }

    public void loadAnnotation() throws Exception {
        Annotation item = new Annotation(this.pageSheet.getNode());
        new AnnotationMapperXML(item, context).load();
        this.pageSheet.getAnnotations().add(item);
    }

    public void loadForeignData() throws Exception {
        // ForeignData is a single owned section, loaded in place like XForm.
        new ForeignDataMapperXML(this.pageSheet.getForeignData(), context).load();
    }

    public void saveXForm(String name) throws Exception {
        // Writes the owned XForm section through a fresh mapper on each call; no mapper instance
        // is shared between load and save.
        new XFormMapperXML(pageSheet.getXForm(), context).save();
    }

    public void savePageProps(String name) throws Exception {
        factory.createPagePropsMapperXML(pageSheet.getPageProps(), context).save();
    }

    public void saveRulerGrid(String name) throws Exception {
        new RulerGridMapperXML(pageSheet.getRulerGrid(), context).save();
    }

    public void savePageLayout(String name) throws Exception {
        factory.createPageLayoutMapperXML(pageSheet.getPageLayout(), context).save();
    }

    public void savePrintProps(String name) throws Exception {
        new PrintPropsMapperXML(pageSheet.getPrintProps(), context).save();
    }

    public void saveScratch(String name) throws Exception {
        // Writes one Scratch element per row in the collection's iteration order; an empty
        // collection writes nothing.
        for (Scratch item : (Iterable<Scratch>) pageSheet.getScratches()) {
            new ScratchMapperXML(item, context).save();
        }
    }

    public void saveConnection(String name) throws Exception {
        for (Connection item : (Iterable<Connection>) pageSheet.getConnections()) {
            new ConnectionMapperXML(item, context).save();
        }
    }

    public void saveConnectionABCD(String name) throws Exception {
        for (ConnectionABCD item : (Iterable<ConnectionABCD>) pageSheet.getConnectionABCDs()) {
            new ConnectionABCDMapperXML(item, context).save();
        }
    }

    public void saveAct(String name) throws Exception {
        for (Act item : (Iterable<Act>) pageSheet.getActs()) {
            // Uses the factory, as loadAct does, so the same mapper type reads and writes acts.
            factory.createActMapperXML(item, context).save();
        }
    }

    public void saveLayer(String name) throws Exception {
        for (Layer item : (Iterable<Layer>) pageSheet.getLayers()) {
            new LayerMapperXML(item, context).save();
        }
    }

    public void saveUser(String name) throws Exception {
        for (User item : (Iterable<User>) pageSheet.getUsers()) {
            new UserMapperXML(item, context).save();
        }
    }

    public void saveProp(String name) throws Exception {
        for (Prop item : (Iterable<Prop>) pageSheet.getProps()) {
            new PropMapperXML(item, context).save();
        }
    }

    public void saveHyperlink(String name) throws Exception {
        for (Hyperlink item : (Iterable<Hyperlink>) pageSheet.getHyperlinks()) {
            new HyperlinkMapperXML(item, context).save();
        }
    }

    public void saveSmartTagDef(String name) throws Exception {
        for (SmartTagDef item : (Iterable<SmartTagDef>) pageSheet.getSmartTagDefs()) {
            new SmartTagDefMapperXML(item, context).save();
        }
    }

    public void saveAnnotation(String name) throws Exception {
        for (Annotation item : (Iterable<Annotation>) pageSheet.getAnnotations()) {
            new AnnotationMapperXML(item, context).save();
        }
    }

    public void saveForeignData(String name) throws Exception {
        new ForeignDataMapperXML(pageSheet.getForeignData(), context).save();
    }

}
