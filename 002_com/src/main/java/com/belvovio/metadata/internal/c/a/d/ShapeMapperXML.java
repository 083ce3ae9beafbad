/*
 * Maps one diagram shape to and from XML, dispatching each child element name to a paired load or
 * save method, which hands the matching part of the shape to its own sub-mapper. Attribute loading
 * links the shape to a master and a master shape from the diagram's masters, copies that master
 * shape's props, and looks up the style IDs in the diagram's style sheets. Nested shapes are
 * handled by recursion: each child gets a fresh ShapeMapperXML that shares the same diagram,
 * context and factory. On save, the Master and MasterShape attributes are chosen so that loadShape
 * and loadMasterAndMasterShape can rebuild the same links on the next load.
 */
package com.belvovio.metadata.internal.c.a.d;

class ShapeMapperXML extends AbstractXmlMapper {
    /**
     * Holds the master and style sheet collections that attribute IDs are looked up in, and is
     * passed unchanged to every child shape mapper.
     */
    private Diagram diagram;
    private Shape shape;
    /**
     * Passed to every sub-mapper and to every child shape mapper, so the whole shape tree reads
     * and writes through one context.
     */
    private XmlMapperContext context;
    /**
     * Builds the event, protection, layout, geom and act mappers for both load and save; every
     * other part uses a mapper constructed directly.
     */
    private MapperXMLFactory factory;

    /**
     * The shape's node becomes the base mapper's node; applyDefaults runs last, after all four
     * fields are assigned, and before any load or save is called.
     */
    public ShapeMapperXML(Diagram diagram, Shape shape, XmlMapperContext context,
                          MapperXMLFactory factory) throws Exception {
        super(shape.getNode(), context);
        this.diagram = diagram;
        this.shape = shape;
        this.context = context;
        this.factory = factory;
        this.applyDefaults();
    }

    @Override
    protected void registerMappers() throws Exception {
        // Registers each element name with a binding to a load method and, for every name except
        // Tab and Shape, a save method.
        this.getKeyFunctions().register("Text", new MethodBinding[]{new MethodBinding(this, "LoadText"), new MethodBinding(this, "SaveText")});
        this.getKeyFunctions().register("XForm", new MethodBinding[]{new MethodBinding(this, "LoadXForm"), new MethodBinding(this, "SaveXForm")});
        this.getKeyFunctions().register("Line", new MethodBinding[]{new MethodBinding(this, "LoadLine"), new MethodBinding(this, "SaveLine")});
        this.getKeyFunctions().register("Fill", new MethodBinding[]{new MethodBinding(this, "LoadFill"), new MethodBinding(this, "SaveFill")});
        this.getKeyFunctions().register("XForm1D", new MethodBinding[]{new MethodBinding(this, "LoadXForm1D"), new MethodBinding(this, "SaveXForm1D")});
        this.getKeyFunctions().register("Event", new MethodBinding[]{new MethodBinding(this, "LoadEvent"), new MethodBinding(this, "SaveEvent")});
        this.getKeyFunctions().register("LayerMem", new MethodBinding[]{new MethodBinding(this, "LoadLayerMem"), new MethodBinding(this, "SaveLayerMem")});
        this.getKeyFunctions().register("Foreign", new MethodBinding[]{new MethodBinding(this, "LoadForeign"), new MethodBinding(this, "SaveForeign")});
        this.getKeyFunctions().register("TextBlock", new MethodBinding[]{new MethodBinding(this, "LoadTextBlock"), new MethodBinding(this, "SaveTextBlock")});
        this.getKeyFunctions().register("TextXForm", new MethodBinding[]{new MethodBinding(this, "LoadTextXForm"), new MethodBinding(this, "SaveTextXForm")});
        this.getKeyFunctions().register("Align", new MethodBinding[]{new MethodBinding(this, "LoadAlign"), new MethodBinding(this, "SaveAlign")});
        this.getKeyFunctions().register("Protection", new MethodBinding[]{new MethodBinding(this, "LoadProtection"), new MethodBinding(this, "SaveProtection")});
        this.getKeyFunctions().register("Help", new MethodBinding[]{new MethodBinding(this, "LoadHelp"), new MethodBinding(this, "SaveHelp")});
        this.getKeyFunctions().register("Misc", new MethodBinding[]{new MethodBinding(this, "LoadMisc"), new MethodBinding(this, "SaveMisc")});
        this.getKeyFunctions().register("Image", new MethodBinding[]{new MethodBinding(this, "LoadImage"), new MethodBinding(this, "SaveImage")});
        this.getKeyFunctions().register("Group", new MethodBinding[]{new MethodBinding(this, "LoadGroup"), new MethodBinding(this, "SaveGroup")});
        this.getKeyFunctions().register("Layout", new MethodBinding[]{new MethodBinding(this, "LoadLayout"), new MethodBinding(this, "SaveLayout")});
        this.getKeyFunctions().register("Char", new MethodBinding[]{new MethodBinding(this, "LoadChar"), new MethodBinding(this, "SaveChar")});
        this.getKeyFunctions().register("Para", new MethodBinding[]{new MethodBinding(this, "LoadPara"), new MethodBinding(this, "SavePara")});
        this.getKeyFunctions().register("Tabs", new MethodBinding[]{new MethodBinding(this, "LoadTabs"), new MethodBinding(this, "SaveTabs")});
        // Tab has no save binding: tabs are written by saveTabs, through saveTab, inside the
        // element written for each tab collection.
        this.getKeyFunctions().register("Tab", new MethodBinding[]{new MethodBinding(this, "LoadTab")});
        this.getKeyFunctions().register("Scratch", new MethodBinding[]{new MethodBinding(this, "LoadScratch"), new MethodBinding(this, "SaveScratch")});
        this.getKeyFunctions().register("Connection", new MethodBinding[]{new MethodBinding(this, "LoadConnection"), new MethodBinding(this, "SaveConnection")});
        this.getKeyFunctions().register(
                "ConnectionABCD",
                new MethodBinding[]{
                        new MethodBinding(this, "LoadConnectionABCD"),
                        new MethodBinding(this, "SaveConnectionABCD")});
        this.getKeyFunctions().register("Field", new MethodBinding[]{new MethodBinding(this, "LoadField"), new MethodBinding(this, "SaveField")});
        this.getKeyFunctions().register("Control", new MethodBinding[]{new MethodBinding(this, "LoadControl"), new MethodBinding(this, "SaveControl")});
        this.getKeyFunctions().register("Geom", new MethodBinding[]{new MethodBinding(this, "LoadGeom"), new MethodBinding(this, "SaveGeom")});
        this.getKeyFunctions().register("Act", new MethodBinding[]{new MethodBinding(this, "LoadAct"), new MethodBinding(this, "SaveAct")});
        this.getKeyFunctions().register("User", new MethodBinding[]{new MethodBinding(this, "LoadUser"), new MethodBinding(this, "SaveUser")});
        this.getKeyFunctions().register("Prop", new MethodBinding[]{new MethodBinding(this, "LoadProp"), new MethodBinding(this, "SaveProp")});
        this.getKeyFunctions().register("Hyperlink", new MethodBinding[]{new MethodBinding(this, "LoadHyperlink"), new MethodBinding(this, "SaveHyperlink")});
        this.getKeyFunctions().register(
                "SmartTagDef",
                new MethodBinding[]{
                        new MethodBinding(this, "LoadSmartTagDef"),
                        new MethodBinding(this, "SaveSmartTagDef")});
        this.getKeyFunctions().register("Data1", new MethodBinding[]{new MethodBinding(this, "LoadData1"), new MethodBinding(this, "SaveData1")});
        this.getKeyFunctions().register("Data2", new MethodBinding[]{new MethodBinding(this, "LoadData2"), new MethodBinding(this, "SaveData2")});
        this.getKeyFunctions().register("Data3", new MethodBinding[]{new MethodBinding(this, "LoadData3"), new MethodBinding(this, "SaveData3")});
        this.getKeyFunctions().register(
                "ForeignData",
                new MethodBinding[]{
                        new MethodBinding(this, "LoadForeignData"),
                        new MethodBinding(this, "SaveForeignData")});
        this.getKeyFunctions().register("Shapes", new MethodBinding[]{new MethodBinding(this, "LoadShapes"), new MethodBinding(this, "SaveShapes")});
        // Shape likewise has only a load binding; child shapes are written by saveShapes through
        // saveShape, inside the wrapper element.
        this.getKeyFunctions().register("Shape", new MethodBinding[]{new MethodBinding(this, "LoadShape")});
    }

    @Override
    protected void loadAttributes() throws Exception {
        // Each read passes the shape's current value as the default, so an absent attribute leaves
        // that property unchanged.
        shape.setID(getXmlHelperR().readAttribute("ID", shape.getID()));
        shape.setDel(getXmlHelperR().readBoolAttribute("Del", shape.getDel()));
        // Runs before the name and style reads; it replaces the props collection with copies of
        // the master shape's props, so loadProp can later find those copies by ID and update them
        // instead of adding duplicates.
        loadMasterAndMasterShape();
        shape.setUniqueID(getXmlHelperR().readAttribute("UniqueID", shape.getUniqueID()));
        shape.setName(getXmlHelperR().readAttribute("Name", shape.getName()));
        shape.setNameU(getXmlHelperR().readAttribute("NameU", shape.getNameU()));
        // An empty result means the Type attribute is missing; the existing type is then kept
        // rather than converting an empty string.
        String type = getXmlHelperR().readAttribute("Type", "");
        if (!"".equals(type)) {
            shape.setType(BuildNumberConverter.toShapeType(type));
        }
        // -1 is the default for a missing style attribute, and the three lookups below run
        // regardless, so each style reference is reassigned from getById whether or not its
        // attribute was present.
        int fillStyleId = getXmlHelperR().readIntAttribute("FillStyle", -1);
        int lineStyleId = getXmlHelperR().readIntAttribute("LineStyle", -1);
        int textStyleId = getXmlHelperR().readIntAttribute("TextStyle", -1);
        this.shape.setFillStyle(diagram.getStyleSheets().getById(fillStyleId));
        this.shape.setLineStyle(diagram.getStyleSheets().getById(lineStyleId));
        this.shape.setTextStyle(diagram.getStyleSheets().getById(textStyleId));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Writes in the same order as loadAttributes; the Master and MasterShape attributes come
        // from saveMasterAndMasterShape, which may write both, one or neither.
        this.getXmlHelperW().writeAttribute("ID", this.shape.getID());
        this.getXmlHelperW().writeBoolAttribute("Del", this.shape.getDel());
        saveMasterAndMasterShape();
        this.getXmlHelperW().writeValue("UniqueID", this.shape.getUniqueID());
        this.getXmlHelperW().writeAttribute("Name", this.shape.getName());
        this.getXmlHelperW().writeAttribute("NameU", this.shape.getNameU());
        this.getXmlHelperW().writeAttribute("Type", BuildNumberConverter.shapeTypeToString(this.shape.getType()));
        // A null style is left out, which loadAttributes then reads back as the -1 default.
        if (this.shape.getFillStyle() != null) {
            this.getXmlHelperW().writeIntAttribute("FillStyle", this.shape.getFillStyle().getID());
        }
        if (this.shape.getLineStyle() != null) {
            this.getXmlHelperW().writeIntAttribute("LineStyle", this.shape.getLineStyle().getID());
        }
        if (this.shape.getTextStyle() != null) {
            this.getXmlHelperW().writeIntAttribute("TextStyle", this.shape.getTextStyle().getID());
        }
    }

    /**
     * When the shape has a group, presets its select mode to 1 and display mode to 2; because this
     * runs in the constructor, loadGroup later works on the same group object and can replace
     * these values.
     */
    private void applyDefaults() {
        if (this.shape.getGroup() != null) {
            this.shape.getGroup().getSelectMode().setValue(1);
            this.shape.getGroup().getDisplayMode().setValue(2);
        }
    }


    /**
     * A missing Master attribute keeps any master already set, which is how loadShape passes a
     * parent's master to a child. With a master, MasterShape picks the shape by ID; without it,
     * the master's first shape is used, e.g. Master=2 with no MasterShape links to index 0 of
     * master 2's shapes. A resolved master shape then makes the props a new collection filled from
     * prop.copy() of each master prop, not the master's own collection.
     */
    public void loadMasterAndMasterShape() throws Exception {
        int master = getXmlHelperR().readIntAttribute("Master", -1);
        // Read as a long with a -1 default, matching the long ID lookup in the master's shape
        // collection.
        long masterShape = getXmlHelperR().readAttribute("MasterShape", -1L);
        if (master != -1) {
            this.shape.setMaster(this.diagram.getMasters().getById(master));
        }
        if (this.shape.getMaster() != null) {
            if (masterShape != -1L) {
                this.shape.setMasterShape(this.shape.getMaster().getShapes().getById(masterShape));
            } else {
                this.shape.setMasterShape(this.shape.getMaster().getShapes().get(0));
            }
        }
        if (this.shape.getMasterShape() != null) {
            this.shape.setProps(new PropCollection(this.shape.getNode()));
            for (Prop prop : (Iterable<Prop>) this.shape.getMasterShape().getProps()) {
                this.shape.getProps().add(prop.copy());
            }
        }
    }

    public void saveMasterAndMasterShape() throws Exception {
        // Master
        if (this.shape.getMaster() != null) {
            // Master is written when the shape has no parent, when the parent's type is not 0, or
            // when the parent is type 0 with no master of its own and the master shape is the
            // master's first shape. A child of a type 0 parent that has its own master therefore
            // omits Master, since loadShape gives the child its parent's master.
            if ((this.shape.getType() == 0 && this.shape.getParentShape() == null) ||
                    this.shape.getParentShape() == null ||
                    this.shape.getParentShape().getType() != 0 ||
                    (this.shape.getParentShape().getType() == 0 &&
                            this.shape.getParentShape().getMaster() == null &&
                            this.shape.getMasterShape() != null &&
                            this.shape.getMasterShape().getID() == this.shape.getMaster().getShapes().get(0).getID())) {
                this.getXmlHelperW().writeIntAttribute("Master", this.shape.getMaster().getID());
            }
        }

        // MasterShape
        if (this.shape.getMasterShape() != null) {
            // MasterShape is considered only for child shapes or for shapes whose type is neither
            // 0 nor 3, so a top-level shape of type 0 or 3 never writes it.
            if (null != this.shape.getParentShape() || (this.shape.getType() != 0 && this.shape.getType() != 3)) {
                // It is then written if there is no master, if the parent is type 0 with its own
                // master, or if it is not the master's first shape; a first shape can be omitted
                // because loading falls back to index 0. Example: a child under a type 0 parent
                // with a master, whose master shape has ID 5, writes MasterShape=5 and no Master,
                // and loadShape reads that 5 to give the child its parent's master.
                if (this.shape.getMaster() == null ||
                        (null != this.shape.getParentShape() && this.shape.getParentShape().getType() == 0 &&
                                this.shape.getParentShape().getMaster() != null) ||
                        (this.shape.getMasterShape().getID() != this.shape.getMaster().getShapes().get(0).getID())) {
                    this.getXmlHelperW().writeAttribute("MasterShape", this.shape.getMasterShape().getID());
                }
            }
        }
    }

    /**
     * Does nothing: the container element carries no data of its own here, and the shapes inside
     * it are built by loadShape, registered under the Shape key.
     */
    public void loadShapes() {
    }

    public void loadShape() throws Exception {
        // The child is bound to the node of this shape's shapes collection, not to this shape's
        // node.
        Shape shape = new Shape(this.shape.getShapes().getNode());
        // The child inherits this shape's master only if its MasterShape attribute names a shape
        // of that master; the child's own mapper then finds MasterShape within the inherited
        // master, since a missing Master attribute keeps it.
        if (this.shape.getMaster() != null) {
            // Read as an int and widened to long; an absent attribute gives -1, so no master is
            // inherited.
            long masterShape = getXmlHelperR().readIntAttribute("MasterShape", -1);
            if (masterShape != -1L && this.shape.getMaster().getShapes().getById(masterShape) != null) {
                shape.setMaster(this.shape.getMaster());
            }
        }

        ShapeMapperXML mapper = new ShapeMapperXML(this.diagram, shape, this.context, this.factory);
        mapper.load();
        // Added only after a successful load, so a child whose load throws never enters the
        // collection.
        this.shape.getShapes().add(shape);
    }

    public void saveShapes(String key) throws Exception {
        // An empty collection writes no wrapper element at all; otherwise the key names the
        // wrapper and every child is written inside it.
        if (!this.shape.getShapes().isEmpty()) {
            this.getXmlHelperW().writeStartElement(key);
            saveShape();
            this.getXmlHelperW().writeEndElement();
        }
    }

    public void saveShape() throws Exception {
        // Each child gets its own mapper, whose save recurses through that child's own nested
        // shapes in the same way.
        for (Shape shape : (Iterable<Shape>) this.shape.getShapes()) {
            ShapeMapperXML shapeMapper = new ShapeMapperXML(this.diagram, shape, this.context, this.factory);
            shapeMapper.save();
        }
    }

    public void loadText() throws Exception {
        TextMapperXML textMapper = new TextMapperXML(this.shape, this.context);
        textMapper.load();
        // Set only after the text mapper loads without throwing; saveText writes through the same
        // mapper type whatever this flag holds.
        this.shape.setHasText(true);
    }

    public void loadXForm() throws Exception {
        XFormMapperXML xFormMapper = new XFormMapperXML(this.shape.getXForm(), this.context);
        xFormMapper.load();
    }

    public void loadLine() throws Exception {
        LineMapperXML lineMapper = new LineMapperXML(this.shape.getLine(), this.context);
        lineMapper.load();
    }

    public void loadFill() throws Exception {
        FillMapperXML fillMapper = new FillMapperXML(this.shape.getFill(), this.context);
        fillMapper.load();
    }

    public void loadXForm1D() throws Exception {
        XForm1DMapperXML xForm1DMapper = new XForm1DMapperXML(this.shape.getXForm1D(), this.context);
        xForm1DMapper.load();
    }

    public void loadEvent() throws Exception {
        EventMapperXML eventMapper = this.factory.createEventMapperXML(this.shape.getEvent(), this.context);
        eventMapper.load();
    }

    public void loadLayerMem() throws Exception {
        LayerMemMapperXML layerMemMapper = new LayerMemMapperXML(this.shape.getLayerMem(), this.context);
        layerMemMapper.load();
    }

    public void loadForeign() throws Exception {
        ForeignMapperXML foreignMapper = new ForeignMapperXML(this.shape.getForeign(), this.context);
        foreignMapper.load();
    }

    public void loadTextBlock() throws Exception {
        TextBlockMapperXML textBlockMapper = new TextBlockMapperXML(this.shape.getTextBlock(), this.context);
        textBlockMapper.load();
    }

    public void loadTextXForm() throws Exception {
        TextXFormMapperXML textXFormMapper = new TextXFormMapperXML(this.shape.getTextXForm(), this.context);
        textXFormMapper.load();
    }

    public void loadAlign() throws Exception {
        AlignMapperXML alignMapper = new AlignMapperXML(this.shape.getAlign(), this.context);
        alignMapper.load();
    }

    public void loadProtection() throws Exception {
        ProtectionMapperXML protectionMapper = this.factory.createProtectionMapperXML(this.shape.getProtection(), this.context);
        protectionMapper.load();
    }

    public void loadHelp() throws Exception {
        HelpMapperXML helpMapper = new HelpMapperXML(this.shape.getHelp(), this.context);
        helpMapper.load();
    }

    public void loadMisc() throws Exception {
        MiscMapperXML miscMapper = new MiscMapperXML(this.shape.getMisc(), this.context);
        miscMapper.load();
    }

    public void loadImage() throws Exception {
        ImageMapperXML imageMapper = new ImageMapperXML(this.shape.getImage(), this.context);
        imageMapper.load();
    }

    public void loadGroup() throws Exception {
        GroupMapperXML groupMapper = new GroupMapperXML(this.shape.getGroup(), this.context);
        groupMapper.load();
    }

    public void loadLayout() throws Exception {
        LayoutMapperXML layoutMapper = this.factory.createLayoutMapperXML(this.shape.getLayout(), this.context);
        layoutMapper.load();
    }

    public void loadChar() throws Exception {
        // A Char element whose IX is already in the collection updates that entry; otherwise a new
        // Char is appended. A missing IX is read as Integer.MIN_VALUE before the check.
        int ix = getXmlHelperR().readIntAttribute("IX", Integer.MIN_VALUE);

        Char character;
        if (this.shape.getChars().isExist(ix)) {
            character = this.shape.getChars().getByIndex(ix);
        } else {
            character = new Char(this.shape.getNode());
            this.shape.getChars().add(character);
        }

        // The font scale is reset to 1.0 before loading, even for a reused entry, so 1.0 holds
        // unless the char mapper sets another value.
        character.getFontScale().setValue(1.0);

        CharMapperXML charMapper = new CharMapperXML(character, this.context);
        charMapper.load();

        // CharUpdater runs with the diagram only after the element is fully read, so it sees the
        // loaded values.
        new CharUpdater(this.shape).update(this.diagram, character);
    }

    public void loadPara() throws Exception {
        // Unlike chars, scratches and geoms, paragraphs are not matched by IX: every Para element
        // appends a new entry.
        Para para = new Para(this.shape.getNode());
        ParaMapperXML paraMapper = new ParaMapperXML(para, this.context);
        paraMapper.load();
        this.shape.getParas().add(para);
    }

    public void loadTabs() {
        // Only the collection's Del and IX attributes are read here, each falling back to the new
        // collection's own value; its tabs are added by loadTab.
        TabCollection tabCollection = new TabCollection(this.shape.getNode());
        tabCollection.setDel(getXmlHelperR().readBoolAttribute("Del", tabCollection.getDel()));
        tabCollection.setIX(getXmlHelperR().readIntAttribute("IX", tabCollection.getIX()));
        this.shape.getTabs().add(tabCollection);
    }

    public void loadTab() throws Exception {
        Tab tab = new Tab(this.shape.getNode());
        TabMapperXML tabMapper = new TabMapperXML(tab, this.context);
        tabMapper.load();
        // Needs at least one collection added by loadTabs beforehand; each tab joins the last one
        // added, so tabs attach to the latest Tabs read before them.
        this.shape.getTabs().get(this.shape.getTabs().getCount() - 1).add(tab);
    }

    public void loadScratch() throws Exception {
        // Same IX matching as loadChar, without the font scale reset or the updater step.
        int ix = getXmlHelperR().readIntAttribute("IX", Integer.MIN_VALUE);

        Scratch scratch;
        if (this.shape.getScratches().isExist(ix)) {
            scratch = this.shape.getScratches().getByIndex(ix);
        } else {
            scratch = new Scratch(this.shape.getNode());
            this.shape.getScratches().add(scratch);
        }

        ScratchMapperXML scratchMapper = new ScratchMapperXML(scratch, this.context);
        scratchMapper.load();
    }

    public void loadConnection() throws Exception {
        // Connections, like ConnectionABCDs, fields, controls, hyperlinks and smart tag defs, are
        // never matched to existing entries; each element appends a new one after it loads.
        Connection connection = new Connection(this.shape.getNode());
        ConnectionMapperXML connectionMapper = new ConnectionMapperXML(connection, this.context);
        connectionMapper.load();
        this.shape.getConnections().add(connection);
    }

    public void loadConnectionABCD() throws Exception {
        ConnectionABCD connectionABCD = new ConnectionABCD(this.shape.getNode());
        ConnectionABCDMapperXML connectionABCDMapper = new ConnectionABCDMapperXML(connectionABCD, this.context);
        connectionABCDMapper.load();
        this.shape.getConnectionABCDs().add(connectionABCD);
    }

    public void loadField() throws Exception {
        Field field = new Field(this.shape.getNode());
        FieldMapperXML fieldMapper = new FieldMapperXML(field, this.context);
        fieldMapper.load();
        this.shape.getFields().add(field);
    }

    public void loadControl() throws Exception {
        Control control = new Control(this.shape.getNode());
        ControlMapperXML controlMapper = new ControlMapperXML(control, this.context);
        controlMapper.load();
        this.shape.getControls().add(control);
    }

    public void loadGeom() throws Exception {
        // Same IX matching as loadScratch; the mapper comes from the factory.
        int ix = getXmlHelperR().readIntAttribute("IX", Integer.MIN_VALUE);

        Geom geom;
        if (this.shape.getGeoms().isExist(ix)) {
            geom = this.shape.getGeoms().getByIndex(ix);
        } else {
            geom = new Geom(this.shape.getNode());
            this.shape.getGeoms().add(geom);
        }

        GeomMapperXML geomMapper = this.factory.createGeomMapperXML(geom, this.context);
        geomMapper.load();
    }

    public void loadAct() throws Exception {
        // Acts are matched by ID rather than IX; a missing ID becomes Integer.MIN_VALUE for the
        // lookup, and a null result appends a new act.
        int id = getXmlHelperR().readIntAttribute("ID", Integer.MIN_VALUE);
        Act act = this.shape.getActs().getById(id);
        if (act == null) {
            act = new Act(this.shape.getNode());
            this.shape.getActs().add(act);
        }

        ActMapperXML actMapper = this.factory.createActMapperXML(act, this.context);
        actMapper.load();
    }

    public void loadUser() throws Exception {
        // Same ID matching as loadAct, appending a new user when none has that ID.
        int id = getXmlHelperR().readIntAttribute("ID", Integer.MIN_VALUE);
        User user = this.shape.getUsers().getById(id);
        if (user == null) {
            user = new User(this.shape.getNode());
            this.shape.getUsers().add(user);
        }

        UserMapperXML userMapper = new UserMapperXML(user, this.context);
        userMapper.load();
    }

    public void loadProp() throws Exception {
        int id = getXmlHelperR().readIntAttribute("ID", Integer.MIN_VALUE);
        // Props copied from the master shape in loadMasterAndMasterShape are found here by ID, so
        // an element with the same ID updates the copy instead of duplicating it.
        Prop prop = this.shape.getProps().getById(id);
        if (prop == null) {
            prop = new Prop(this.shape.getNode());
            this.shape.getProps().add(prop);
        }

        PropMapperXML propMapper = new PropMapperXML(prop, this.context);
        propMapper.load();
    }

    public void loadHyperlink() throws Exception {
        Hyperlink hyperlink = new Hyperlink(this.shape.getNode());
        HyperlinkMapperXML hyperlinkMapper = new HyperlinkMapperXML(hyperlink, this.context);
        hyperlinkMapper.load();
        this.shape.getHyperlinks().add(hyperlink);
    }

    public void loadSmartTagDef() throws Exception {
        SmartTagDef smartTagDef = new SmartTagDef(this.shape.getNode());
        SmartTagDefMapperXML smartTagDefMapper = new SmartTagDefMapperXML(smartTagDef, this.context);
        smartTagDefMapper.load();
        this.shape.getSmartTagDefs().add(smartTagDef);
    }

    public void loadData1() throws Exception {
        // Stores the element's value as it is read; saveData1 writes it back under the fixed name
        // Data1.
        this.shape.setData1(getXmlHelperR().readElementValue());
    }

    public void loadData2() throws Exception {
        this.shape.setData2(getXmlHelperR().readElementValue());
    }

    public void loadData3() throws Exception {
        this.shape.setData3(getXmlHelperR().readElementValue());
    }

    public void loadForeignData() throws Exception {
        ForeignDataMapperXML forignDataMapper = new ForeignDataMapperXML(this.shape.getForeignData(), this.context);
        forignDataMapper.load();
        // flag 0x400 marks foreign data that is kept as an embedded object
        if ((this.shape.getForeignData().getForeignType() & 0x400) != 0) {
            // The embedded object is built from the just-loaded foreign data bytes and the shape's
            // name; when the flag is clear, embeddedObject is left as it was.
            EmbeddedObject gif = new EmbeddedObject(this.shape, false);
            gif.data = new EmbeddedObjectData(this.shape, this.shape.getForeignData().getData(), 3);
            gif.name = this.shape.getName();
            this.shape.embeddedObject = gif;
        }
    }

    /**
     * The key parameter is used only by saveShapes and saveTabs, as a wrapper element name; here
     * and in the other save methods, the sub-mapper or a fixed name decides what is written.
     */
    public void saveText(String key) throws Exception {
        TextMapperXML textMapper = new TextMapperXML(this.shape, this.context);
        textMapper.save();
    }

    public void saveXForm(String key) throws Exception {
        XFormMapperXML xFormMapper = new XFormMapperXML(this.shape.getXForm(), this.context);
        xFormMapper.save();
    }

    public void saveLine(String key) throws Exception {
        // When there are gradient stops, GradientStopsUpdater applies them to the line before it
        // is written; with none, the line is written as stored.
        if (!this.shape.getLine().getGradientStops().isEmpty()) {
            GradientStopsUpdater.update(this.shape.getLine(), this.shape.getLine().getGradientStops());
        }

        LineMapperXML lineMapper = new LineMapperXML(this.shape.getLine(), this.context);
        lineMapper.save();
    }

    public void saveFill(String key) throws Exception {
        // Same step as saveLine, applied to the fill's own gradient stops.
        if (!this.shape.getFill().getGradientStops().isEmpty()) {
            GradientStopsUpdater.update(this.shape.getFill(), this.shape.getFill().getGradientStops());
        }

        FillMapperXML fillMapper = new FillMapperXML(this.shape.getFill(), this.context);
        fillMapper.save();
    }

    public void saveXForm1D(String key) throws Exception {
        XForm1DMapperXML xForm1DMapper = new XForm1DMapperXML(this.shape.getXForm1D(), this.context);
        xForm1DMapper.save();
    }

    public void saveEvent(String key) throws Exception {
        EventMapperXML eventMapper = this.factory.createEventMapperXML(this.shape.getEvent(), this.context);
        eventMapper.save();
    }

    public void saveLayerMem(String key) throws Exception {
        LayerMemMapperXML layerMemMapper = new LayerMemMapperXML(this.shape.getLayerMem(), this.context);
        layerMemMapper.save();
    }

    public void saveForeign(String key) throws Exception {
        ForeignMapperXML foreignMapper = new ForeignMapperXML(this.shape.getForeign(), this.context);
        foreignMapper.save();
    }

    public void saveTextBlock(String key) throws Exception {
        TextBlockMapperXML textBlockMapper = new TextBlockMapperXML(this.shape.getTextBlock(), this.context);
        textBlockMapper.save();
    }

    public void saveTextXForm(String key) throws Exception {
        // A text transform still at its defaults writes nothing.
        if (!this.shape.getTextXForm().isDefault()) {
            TextXFormMapperXML textXFormMapper = new TextXFormMapperXML(this.shape.getTextXForm(), this.context);
            textXFormMapper.save();
        }
    }

    public void saveAlign(String key) throws Exception {
        AlignMapperXML alignMapper = new AlignMapperXML(this.shape.getAlign(), this.context);
        alignMapper.save();
    }

    public void saveProtection(String key) throws Exception {
        ProtectionMapperXML protectionMapper = this.factory.createProtectionMapperXML(this.shape.getProtection(), this.context);
        protectionMapper.save();
    }

    public void saveHelp(String key) throws Exception {
        HelpMapperXML helpMapper = new HelpMapperXML(this.shape.getHelp(), this.context);
        helpMapper.save();
    }

    public void saveMisc(String key) throws Exception {
        MiscMapperXML miscMapper = new MiscMapperXML(this.shape.getMisc(), this.context);
        miscMapper.save();
    }

    public void saveImage(String key) throws Exception {
        ImageMapperXML imageMapper = new ImageMapperXML(this.shape.getImage(), this.context);
        imageMapper.save();
    }

    public void saveGroup(String key) throws Exception {
        GroupMapperXML groupMapper = new GroupMapperXML(this.shape.getGroup(), this.context);
        groupMapper.save();
    }

    public void saveLayout(String key) throws Exception {
        LayoutMapperXML layoutMapper = this.factory.createLayoutMapperXML(this.shape.getLayout(), this.context);
        layoutMapper.save();
    }

    public void saveChar(String key) throws Exception {
        // Writes every char in collection order, with no wrapper element around them.
        for (Char ch : (Iterable<Char>) this.shape.getChars()) {
            CharMapperXML charMapper = new CharMapperXML(ch, this.context);
            charMapper.save();
        }
    }

    public void savePara(String key) throws Exception {
        for (Para para : (Iterable<Para>) this.shape.getParas()) {
            ParaMapperXML paraMapper = new ParaMapperXML(para, this.context);
            paraMapper.save();
        }
    }

    public void saveTabs(String key) throws Exception {
        // Each collection becomes its own element, named by key, that carries Del and IX and
        // encloses its tabs; this is the layout loadTabs and loadTab read back.
        if (!this.shape.getTabs().isEmpty()) {
            for (TabCollection tabs : (Iterable<TabCollection>) this.shape.getTabs()) {
                this.getXmlHelperW().writeStartElement(key);
                this.getXmlHelperW().writeBoolAttribute("Del", tabs.getDel());

                this.getXmlHelperW().writeIntAttribute("IX", tabs.getIX());
                saveTab(tabs);
                this.getXmlHelperW().writeEndElement();
            }
        }
    }

    public void saveTab(TabCollection collection) throws Exception {
        // Tabs are written in collection order; they are added the same way on load, so they come
        // back in that order.
        for (Tab tab : (Iterable<Tab>) collection) {
            TabMapperXML tabMapper = new TabMapperXML(tab, this.context);
            tabMapper.save();
        }
    }

    public void saveScratch(String key) throws Exception {
        // Every scratch is written, one mapper per entry, with no wrapper element.
        for (Scratch scratch : (Iterable<Scratch>) this.shape.getScratches()) {
            ScratchMapperXML scratchMapper = new ScratchMapperXML(scratch, this.context);
            scratchMapper.save();
        }
    }

    public void saveConnection(String key) throws Exception {
        for (Connection connection : (Iterable<Connection>) this.shape.getConnections()) {
            ConnectionMapperXML connectionMapper = new ConnectionMapperXML(connection, this.context);
            connectionMapper.save();
        }
    }

    public void saveConnectionABCD(String key) throws Exception {
        for (ConnectionABCD connection : (Iterable<ConnectionABCD>) this.shape.getConnectionABCDs()) {
            ConnectionABCDMapperXML connectionMapper = new ConnectionABCDMapperXML(connection, this.context);
            connectionMapper.save();
        }
    }

    public void saveField(String key) throws Exception {
        for (Field field : (Iterable<Field>) this.shape.getFields()) {
            FieldMapperXML fieldMapper = new FieldMapperXML(field, this.context);
            fieldMapper.save();
        }
    }

    public void saveControl(String key) throws Exception {
        for (Control control : (Iterable<Control>) this.shape.getControls()) {
            ControlMapperXML controlMapper = new ControlMapperXML(control, this.context);
            controlMapper.save();
        }
    }

    public void saveGeom(String key) throws Exception {
        // Geom mappers come from the factory, as they do in loadGeom.
        for (Geom geom : (Iterable<Geom>) this.shape.getGeoms()) {
            GeomMapperXML geomMapper = this.factory.createGeomMapperXML(geom, this.context);
            geomMapper.save();
        }
    }

    public void saveAct(String key) throws Exception {
        // Act mappers come from the factory, as they do in loadAct.
        for (Act act : (Iterable<Act>) this.shape.getActs()) {
            ActMapperXML actMapper = this.factory.createActMapperXML(act, this.context);
            actMapper.save();
        }
    }

    public void saveUser(String key) throws Exception {
        for (User user : (Iterable<User>) this.shape.getUsers()) {
            UserMapperXML userMapper = new UserMapperXML(user, this.context);
            userMapper.save();
        }
    }

    public void saveProp(String key) throws Exception {
        // Writes every prop, including those copied from the master shape on load.
        for (Prop prop : (Iterable<Prop>) this.shape.getProps()) {
            PropMapperXML propMapper = new PropMapperXML(prop, this.context);
            propMapper.save();
        }
    }

    public void saveHyperlink(String key) throws Exception {
        for (Hyperlink hyperlink : (Iterable<Hyperlink>) this.shape.getHyperlinks()) {
            HyperlinkMapperXML hyperlinkMapper = new HyperlinkMapperXML(hyperlink, this.context);
            hyperlinkMapper.save();
        }
    }

    public void saveSmartTagDef(String key) throws Exception {
        for (SmartTagDef smartTagDef : (Iterable<SmartTagDef>) this.shape.getSmartTagDefs()) {
            SmartTagDefMapperXML smartTagDefMapper = new SmartTagDefMapperXML(smartTagDef, this.context);
            smartTagDefMapper.save();
        }
    }

    public void saveData1(String key) throws Exception {
        // Written under a fixed name rather than the key; loadData1 reads the element's value back
        // unchanged.
        this.getXmlHelperW().writeValue("Data1", this.shape.getData1());
    }

    public void saveData2(String key) throws Exception {
        this.getXmlHelperW().writeValue("Data2", this.shape.getData2());
    }

    public void saveData3(String key) throws Exception {
        this.getXmlHelperW().writeValue("Data3", this.shape.getData3());
    }

    public void saveForeignData(String key) throws Exception {
        // Only the foreign data is written; the embedded object that loadForeignData may build is
        // not written here.
        ForeignDataMapperXML foreignDataMapperXML = new ForeignDataMapperXML(this.shape.getForeignData(), this.context);
        foreignDataMapperXML.save();
    }
}
