/*
 * Reads one shape element of a diagram into a Shape object. The constructor stores the target
 * shape, the diagram, an optional source shape and a master index. It then builds a table, held by
 * the base class, that maps child element names to handlers. Part of that table is merged from the
 * per-section mappers and part binds names to this class's load methods. Attribute loading fills
 * in the ID, deletion flag, master linkage, names, type and style sheets; the master linkage
 * copies properties and transform cells from the master shape. Geometry sections inherit their
 * flags from the master geometry with the same index, and nested collections go to dedicated
 * mappers that all share one XML reader.
 */
package com.belvovio.metadata.internal.c.a.d;

class ShapeMapperVsdx extends ShapeMapperBase {
    private Diagram diagram;
    private Shape shape;
    /**
     * Shape whose master is consulted when the Master or MasterShape attributes refer into it; may
     * be null, in which case only the diagram's masters are used.
     */
    private Shape sourceShape;
    /**
     * Position among the child shapes of the first shape of the source shape's master; it is used
     * only when Master matches that master and no MasterShape attribute is present.
     */
    private int masterIndex;

    public ShapeMapperVsdx(Shape sourceShape, int masterIndex, Diagram diagram, Shape shape,
                           VsdxMapperContext context) throws Exception {
        // The base is built from the shape's owner, so shape must be non-null before anything else
        // here runs.
        super(shape.getOwner(), context);
        this.sourceShape = sourceShape;
        this.diagram = diagram;
        this.shape = shape;
        this.masterIndex = masterIndex;
        // initMappers must follow the field assignments because every section mapper is created
        // from a section of shape.
        initMappers();
        setGroupDefaults();
    }

    protected void initMappers() throws Exception {
        // Each section mapper is created on the same reader, and only its key entries are kept;
        // the mapper objects themselves are not stored.
        super.getKeyFunc().addAll(new XFormMapperVsdx(shape.getXForm(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new XForm1DMapperVsdx(shape.getXForm1D(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new ProtectionMapperVsdx(shape.getProtection(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new LineMapperVsdx(shape.getLine(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new FillMapperVsdx(shape.getFill(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new EffectMapperVsdx(shape.getEffect(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new ThreeDFormatMapperVsdx(shape.getThreeDFormat(), super.getXmlHelperR()).getKeyFunc());
        // The gradient mappers work on the same Line and Fill sections as the earlier mappers, so
        // keys for those sections come from two mappers.
        super.getKeyFunc().addAll(new GradientLineMapperVsdx(shape.getLine(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new GradientFillMapperVsdx(shape.getFill(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new GroupMapperVsdx(shape.getGroup(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new EventMapperVsdx(shape.getEvent(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new HelpMapperVsdx(shape.getHelp(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new LayoutMapperVsdx(shape.getLayout(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new TextXFormMapperVsdx(shape.getTextXForm(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new TextBlockMapperVsdx(shape.getTextBlock(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new ThemePropsMapperVsdx(shape.getThemeProps(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new MiscMapperVsdx(shape.getMisc(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new ForeignMapperVsdx(shape.getForeign(), super.getXmlHelperR()).getKeyFunc());
        super.getKeyFunc().addAll(new ImageMapperVsdx(shape.getImage(), super.getXmlHelperR()).getKeyFunc());
        // The remaining child elements are bound by name, through MethodBinding, to methods of
        // this object; "Property" and "lc:Property" go to separate handlers.
        super.getKeyFunc().add("Tabs", new MethodBinding[] {new MethodBinding(this, "LoadTabs") });
        super.getKeyFunc().add("Scratch", new MethodBinding[] {new MethodBinding(this, "LoadScratch") });
        super.getKeyFunc().add("Connection", new MethodBinding[] {new MethodBinding(this, "LoadConnection") });
        super.getKeyFunc().add("Control", new MethodBinding[] {new MethodBinding(this, "LoadControls") });
        super.getKeyFunc().add("User", new MethodBinding[] {new MethodBinding(this, "LoadUsers") });
        super.getKeyFunc().add("Actions", new MethodBinding[] {new MethodBinding(this, "LoadActions") });
        super.getKeyFunc().add("Property", new MethodBinding[] {new MethodBinding(this, "LoadProps") });
        super.getKeyFunc().add("lc:Property", new MethodBinding[] {new MethodBinding(this, "LoadLcProps") });
        super.getKeyFunc().add("Character", new MethodBinding[] {new MethodBinding(this, "LoadChars") });
        super.getKeyFunc().add("Geometry", new MethodBinding[] {new MethodBinding(this, "LoadGeom") });
        super.getKeyFunc().add("Hyperlink", new MethodBinding[] {new MethodBinding(this, "LoadHyperlinks") });
        super.getKeyFunc().add("Shapes", new MethodBinding[] {new MethodBinding(this, "LoadShapes") });
        super.getKeyFunc().add("Text", new MethodBinding[] {new MethodBinding(this, "LoadText") });
        super.getKeyFunc().add("Paragraph", new MethodBinding[] {new MethodBinding(this, "LoadParas") });
        super.getKeyFunc().add("Field", new MethodBinding[] {new MethodBinding(this, "LoadFields") });
        super.getKeyFunc().add("ForeignData", new MethodBinding[] {new MethodBinding(this, "LoadForeignData") });
        super.getKeyFunc().add("LayerMember", new MethodBinding[] {new MethodBinding(this, "LoadLayerMem") });
        super.getKeyFunc().add("Data1", new MethodBinding[] {new MethodBinding(this, "LoadData1") });
        super.getKeyFunc().add("Data2", new MethodBinding[] {new MethodBinding(this, "LoadData2") });
        super.getKeyFunc().add("Data3", new MethodBinding[] {new MethodBinding(this, "LoadData3") });
        super.getKeyFunc().add("ClippingPath", new MethodBinding[] {new MethodBinding(this, "LoadClippingPath") });
    }

    @Override
    protected void loadAttributes() throws Exception {
        // Every read passes the shape's current value as the fallback, so an absent attribute
        // leaves that value unchanged.
        shape.setIdValue(super.getXmlHelperR().readLong("ID", shape.getID()));
        shape.setDeleted(super.getXmlHelperR().readBoolean("Del", shape.isDeleted()));
        // The master must be resolved before the names are read, because default names are built
        // from the master's names.
        loadMasterAndMasterShape();
        shape.setUniqueId(super.getXmlHelperR().readUniqueId("UniqueID", shape.getUniqueId()));
        shape.setName(super.getXmlHelperR().readString("Name", shape.getName()));
        shape.setNameU(super.getXmlHelperR().readString("NameU", shape.getNameU()));
        // Default names are made only when a master was set and both names are still empty after
        // reading; getName and getNameU must not return null here.
        if (shape.getMaster() != null && shape.getName().length() == 0 && shape.getNameU().length() == 0) {
            fillDefaultNames();
        }
        // The type is changed only when the attribute is present and non-empty.
        String type = super.getXmlHelperR().readString("Type", "");
        if (!"".equals(type)) {
            shape.setType(BuildNumberConverter.parseShapeType(type));
        }

        // A missing style attribute yields -1, and that value is still passed to getById.
        int fillStyle = super.getXmlHelperR().readInt("FillStyle", -1);
        int lineStyle = super.getXmlHelperR().readInt("LineStyle", -1);
        int textStyle = super.getXmlHelperR().readInt("TextStyle", -1);
        shape.setFillStyle(diagram.getStyleSheets().getById(fillStyle));
        shape.setLineStyle(diagram.getStyleSheets().getById(lineStyle));
        shape.setTextStyle(diagram.getStyleSheets().getById(textStyle));

    }

    /**
     * Sets group defaults.
     */
    private void setGroupDefaults() {
        // Runs only when the shape has a Group section; the constructor calls it after
        // initMappers.
        if (shape.getGroup() != null) {
            shape.getGroup().getSelectMode().setValue(1);
            shape.getGroup().getDisplayMode().setValue(2);
        }
    }

    /**
     * Resolves the master and the master shape from the Master and MasterShape attributes
     * and copies the properties and transform cells of the master shape.
     */
    public void loadMasterAndMasterShape() throws Exception {
        // A value of -1 stands for an absent attribute in both reads.
        int master = super.getXmlHelperR().readInt("Master", -1);
        long masterShape = super.getXmlHelperR().readLong("MasterShape", -1L);
        if (master != -1) {
            // Example: with Master equal to the source master's ID, no MasterShape, masterIndex 2
            // and five children, child 2 becomes the master shape. This branch does not call
            // setMaster.
            if (sourceShape != null && sourceShape.getMaster() != null && sourceShape.getMaster().getID() == master && masterShape == -1 && masterIndex < sourceShape.getMaster().getShapes().get(0).getShapes().getCount()) {
                shape.setMasterShape(sourceShape.getMaster().getShapes().get(0).getShapes().get(masterIndex));
            } else {
                // Otherwise the master is looked up in the diagram, and its first shape becomes
                // the master shape.
                shape.setMaster(diagram.getMasters().getById(master));
                shape.setMasterShape(shape.getMaster().getShapes().get(0));
            }
        }
        // A MasterShape attribute overrides either choice above: both the shape, looked up by ID,
        // and the master come from the source shape's master.
        if (sourceShape != null && sourceShape.getMaster() != null && masterShape != -1) {
            shape.setMasterShape(sourceShape.getMaster().getShapes().getById(masterShape));
            shape.setMaster(sourceShape.getMaster());
        }

        if (shape.getMasterShape() != null) {
            // Any existing property list is replaced by deep clones of the master shape's
            // properties, so later edits do not reach the master's objects.
            shape.setProps(new PropertyList(shape.getOwner()));
            for (Prop prop : shape.getMasterShape().getProps()) {
                shape.getProps().add(prop.deepClone());
            }

            // Only angle, flips, width and height are copied from the master transform; other
            // transform cells are not.
            shape.getXForm().getAngle().setValue(shape.getMasterShape().getXForm().getAngle().getValue());
            shape.getXForm().getFlipX().setValue(shape.getMasterShape().getXForm().getFlipX().getValue());
            shape.getXForm().getFlipY().setValue(shape.getMasterShape().getXForm().getFlipY().getValue());
            shape.getXForm().getWidth().setValue(shape.getMasterShape().getXForm().getWidth().getValue());
            shape.getXForm().getHeight().setValue(shape.getMasterShape().getXForm().getHeight().getValue());
        }
    }

    private void fillDefaultNames() {
        // The names are built from the master's names up to the first dot,
        // followed by this shape's ID.
        String name = shape.getMaster().getName();
        String nameU = shape.getMaster().getNameU();
        int dotIndex = name.indexOf(".");
        int dotIndexU = nameU.indexOf(".");
        if (dotIndex != -1) {
            name = name.substring(0, 0 + dotIndex);
        }

        if (dotIndexU != -1) {
            nameU = nameU.substring(0, 0 + dotIndexU);
        }

        // Example: a master named "Box.3" and shape ID 12 give "Box.12"; a master named "Box",
        // which has no dot, also gives "Box.12".
        shape.setName(name + "." + shape.getID());
        shape.setNameU(nameU + "." + shape.getID());
    }

    public void loadConnection() throws Exception {
        // The nested mappers in these load methods receive this mapper's reader, so they read the
        // content of the current element.
        new ConnectionsMapperVsdx(shape.getOwner(), shape.getConnections(), super.getXmlHelperR()).load();
    }

    public void loadLayerMem() {
        // The layer membership is a single cell read through the base class's loadCell.
        loadCell(shape.getLayerMem().getLayerMember());
    }

    public void loadData1() throws Exception {
        // Data1, Data2 and Data3 each take the text content of their element.
        shape.setData1(super.getXmlHelperR().readText());
    }

    public void loadData2() throws Exception {
        shape.setData2(super.getXmlHelperR().readText());
    }

    public void loadData3() throws Exception {
        shape.setData3(super.getXmlHelperR().readText());
    }

    public void loadClippingPath() {
        // The clipping path comes from the V attribute and is empty when that attribute is absent.
        shape.setClippingPath(super.getXmlHelperR().readString("V", ""));
    }

    public void loadControls() throws Exception {
        new ControlsMapperVsdx(shape.getOwner(), shape.getControls(), super.getXmlHelperR()).load();
    }

    public void loadUsers() throws Exception {
        new UsersMapperVsdx(shape.getOwner(), shape.getUsers(), super.getXmlHelperR()).load();
        // applyUsers runs only after the users have been loaded, so it sees the values just read.
        ShapeFinalizer.applyUsers(shape);
    }

    public void loadActions() throws Exception {
        new ActionsMapperVsdx(shape.getOwner(), shape.getActions(), super.getXmlHelperR()).load();
    }

    public void loadChars() throws Exception {
        new CharsMapperVsdx(shape.getOwner(), diagram, shape.getChars(), super.getXmlHelperR()).load();
    }

    public void loadGeom() throws Exception {
        Geom geom = new Geom(super.getNode());
        // A missing IX gives Integer.MIN_VALUE, and that index is then used for the lookup in the
        // master's geometries.
        geom.setIndex(super.getXmlHelperR().readInt("IX", Integer.MIN_VALUE));
        new GeomMapperVsdx(geom, super.getXmlHelperR()).load();
        // Master flags are applied before the geometry is added to the shape's geometries.
        getAttributesFromMaster(geom);
        shape.getGeoms().add(geom);
    }

    /**
     * Gets attributes from master.
     *
     * @param geom Geometry.
     */
    public void getAttributesFromMaster(Geom geom) {
        if (shape.getMasterShape() != null) {
            Geom masterGeom = shape.getMasterShape().getGeoms().getByIndex(geom.getIndex());
            if (masterGeom != null) {
                // Each flag that is still at its default takes the master geometry's value, and a
                // flag set explicitly is kept. Example: NoFill is default here and true in the
                // master, so it becomes true.
                geom.getNoFill().setValue(!geom.getNoFill().isDefault() ? geom.getNoFill().getValue() : masterGeom.getNoFill().getValue());
                geom.getNoLine().setValue(!geom.getNoLine().isDefault() ? geom.getNoLine().getValue() : masterGeom.getNoLine().getValue());

                geom.getNoQuickDrag().setValue(!geom.getNoQuickDrag().isDefault() ? geom.getNoQuickDrag().getValue() : masterGeom.getNoQuickDrag().getValue());
                geom.getNoShow().setValue(!geom.getNoShow().isDefault() ? geom.getNoShow().getValue() : masterGeom.getNoShow().getValue());
                geom.getNoSnap().setValue(!geom.getNoSnap().isDefault() ? geom.getNoSnap().getValue() : masterGeom.getNoSnap().getValue());
            }
        }
    }

    public void loadShapes() throws Exception {
        // Nested shapes are mapped with this shape and the diagram passed along, into this shape's
        // own shape collection.
        new ShapesMapperVsdx(shape, diagram, shape.getShapes(), super.getXmlHelperR()).load();
    }

    public void loadHyperlinks() throws Exception {
        new HyperlinksMapperVsdx(shape.getOwner(), shape.getHyperlinks(), super.getXmlHelperR()).load();
    }

    public void loadTabs() throws Exception {
        new TabsMapperVsdx(shape.getOwner(), shape.getTabs(), super.getXmlHelperR()).load();
    }

    public void loadScratch() throws Exception {
        new ScratchMapperVsdx(shape.getOwner(), shape.getScratches(), super.getXmlHelperR()).load();
    }

    public void loadText() throws Exception {
        new TextMapperVsdx(shape, super.getXmlHelperR()).load();
        // The shape is marked as having text whenever a Text element is handled, whatever that
        // text contains.
        shape.setHasText(true);
    }

    public void loadParas() throws Exception {
        new ParasMapperVsdx(shape.getOwner(), shape.getParas(), diagram, super.getXmlHelperR()).load();
    }

    public void loadFields() throws Exception {
        new FieldsMapperVsdx(shape.getOwner(), shape.getFields(), super.getXmlHelperR()).load();
    }

    public void loadForeignData() throws Exception {
        new ForeignDataMapperVsdx(shape.getForeignData(), super.getXmlHelperR()).load();
        // foreign data with flag 0x400 gets a holder bound to this shape
        if ((shape.getForeignData().getFlags() & 0x400) != 0) {
            ForeignDataHolder holder = new ForeignDataHolder(shape, false);
            // The holder takes the foreign data value and the shape's name as they are at this
            // point.
            holder.source = new ForeignDataSource(shape, shape.getForeignData().getValue(), 3);
            holder.name = shape.getName();
            shape.foreignDataHolder = holder;
        }
    }

    public void loadLcProps() throws Exception {
        LcPropertyList lcProps = new LcPropertyList();
        XmlElementName xmlName = new XmlElementName();
        // reads all lc:Property elements without keeping them
        while (super.getXmlHelperR().readLcProperty(lcProps, xmlName, "Property")) {
        }
    }

    public void loadProps() throws Exception {
        // Properties are loaded into the same list that loadMasterAndMasterShape may already have
        // filled with clones of the master's properties.
        new PropsMapperVsdx(shape.getOwner(), shape.getProps(), super.getXmlHelperR()).load();
    }
}
