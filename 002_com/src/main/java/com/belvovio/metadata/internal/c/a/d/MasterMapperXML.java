/*
 * Loads and saves a master in the XML format. Attributes are read with the current values as
 * defaults and written back in the same order; child elements are routed through key bindings to
 * load and save handlers. Shapes and connects are built one element at a time while loading and
 * added to the master's collections, and on saving each collection is wrapped in its container
 * element only when non-empty. The diagram, context and factory are passed on to the page sheet
 * and shape mappers.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Master export/import document structure data from/to XML
/// </summary>
class MasterMapperXML extends AbstractXmlMapper {
    private Diagram diagram;
    private Master master;
    private XmlMapperContext context;
    private MapperXMLFactory factory;

    public MasterMapperXML(Diagram diagram, Master master, XmlMapperContext context, MapperXMLFactory factory) throws Exception {
        super(master.getNode(), context);
        this.diagram = diagram;
        this.master = master;
        this.context = context;
        this.factory = factory;
    }

    ///  <summary>
    ///  Configure linking between elements and object properties
    ///  </summary>
    @Override
    protected void configureBindings() throws Exception {
        // Container keys carry both a load and a save handler; the Shape and Connect keys carry
        // only a load handler, because saving the items is driven from their container's save
        // handler.
        getKeyMap().put("PageSheet", new MethodBinding[]{new MethodBinding(this, "LoadPageSheet"), new MethodBinding(this, "SavePageSheet")});

        getKeyMap().put("Shapes", new MethodBinding[]{new MethodBinding(this, "LoadShapes"), new MethodBinding(this, "SaveShapes")});

        getKeyMap().put("Shape", new MethodBinding[]{new MethodBinding(this, "LoadShape")});

        getKeyMap().put("Icon", new MethodBinding[]{new MethodBinding(this, "LoadIcon"), new MethodBinding(this, "SaveIcon")});

        getKeyMap().put("Connects", new MethodBinding[]{new MethodBinding(this, "LoadConnects"), new MethodBinding(this, "SaveConnects")});

        getKeyMap().put("Connect", new MethodBinding[]{new MethodBinding(this, "LoadConnect")});

    }

    ///  <summary>
    ///  Map attributes
    ///  </summary>
    @Override
    protected void loadAttributes() {
        // Absent attributes keep the master's current value; MasterType is not read by this
        // mapper.
        master.setID(getXmlHelperR().readInt("ID", master.getID()));

        master.setBaseID(getXmlHelperR().readString("BaseID", master.getBaseID()));

        master.setUniqueID(getXmlHelperR().readString("UniqueID", master.getUniqueID()));

        master.setMatchByName(getXmlHelperR().readBool("MatchByName", master.getMatchByName()));

        master.setName(getXmlHelperR().readString("Name", master.getName()));

        master.setNameU(getXmlHelperR().readString("NameU", master.getNameU()));

        master.setIconSize(getXmlHelperR().readInt("IconSize", master.getIconSize()));

        master.setPatternFlags(getXmlHelperR().readInt("PatternFlags", master.getPatternFlags()));

        master.setPrompt(getXmlHelperR().readString("Prompt", master.getPrompt()));

        master.setHidden(getXmlHelperR().readBool("Hidden", master.getHidden()));

        master.setIconUpdate(getXmlHelperR().readBool("IconUpdate", master.getIconUpdate()));

        master.setAlignName(getXmlHelperR().readInt("AlignName", master.getAlignName()));
    }

    ///  <summary>
    ///  Map header
    ///  </summary>
    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeInt("ID", master.getID());

        // BaseID and UniqueID go through writeValue while the names use writeString, and Prompt is
        // written with null as its default.
        getXmlHelperW().writeValue("BaseID", master.getBaseID());

        getXmlHelperW().writeValue("UniqueID", master.getUniqueID());

        getXmlHelperW().writeBool("MatchByName", master.getMatchByName());

        getXmlHelperW().writeString("Name", master.getName());

        getXmlHelperW().writeString("NameU", master.getNameU());

        getXmlHelperW().writeInt("IconSize", master.getIconSize());

        getXmlHelperW().writeInt("PatternFlags", master.getPatternFlags());

        getXmlHelperW().writeStringWithDefault("Prompt", master.getPrompt(), null);

        getXmlHelperW().writeBool("Hidden", master.getHidden());

        getXmlHelperW().writeBool("IconUpdate", master.getIconUpdate());

        getXmlHelperW().writeInt("AlignName", master.getAlignName());
    }

    ///  <summary>
    ///  Map PageSheet element
    ///  </summary>
    public void loadPageSheet() throws Exception {
        new PageSheetMapperXML(diagram, master.getPageSheet(), context, factory).load();
    }

    ///  <summary>
    ///  Map Shapes element
    ///  </summary>
    public void loadShapes() {
        // Child Shape elements are handled by loadShape
    }

    ///  <summary>
    ///  Map Shape element
    ///  </summary>
    public void loadShape() throws Exception {
        // The new shape is created on the shapes collection's node and fully loaded before it is
        // added, so an exception during loading leaves the collection unchanged.
        Shape shape = new Shape(master.getShapes().getNode());

        new ShapeMapperXML(diagram, shape, context, factory).load();

        master.getShapes().add(shape);
    }

    ///  <summary>
    ///  Map Icon element
    ///  </summary>
    public void loadIcon() throws Exception {
        master.setIcon(getXmlHelperR().readBinary());
    }

    ///  <summary>
    ///  Map Connects element
    ///  </summary>
    public void loadConnects() {
        // Child Connect elements are handled by loadConnect
    }

    ///  <summary>
    ///  Map Connect element
    ///  </summary>
    public void loadConnect() throws Exception {
        Connect connect = new Connect();
        // Same pattern as shapes: the connect is loaded completely before it is added.
        new XmlConnectMapper(connect, context).load();
        master.getConnects().add(connect);
    }

    ///  <summary>
    ///  Map PageSheet element
    ///  </summary>
    public void savePageSheet(String name) throws Exception {
        new PageSheetMapperXML(diagram, master.getPageSheet(), context, factory).save();
    }

    ///  <summary>
    ///  Map Shapes element
    ///  </summary>
    public void saveShapes(String name) throws Exception {
        // An empty collection writes no Shapes element at all, not even an empty one.
        if (!master.getShapes().isEmpty()) {
            getXmlHelperW().startElement(name);

            saveShape();

            getXmlHelperW().endElement();
        }
    }

    ///  <summary>
    ///  Map Shape element
    ///  </summary>
    public void saveShape() throws Exception {
        // Each shape is written by a fresh mapper, in collection order.
        for (Shape shape : (Iterable<Shape>) master.getShapes()) {
            new ShapeMapperXML(diagram, shape, context, factory).save();
        }
    }

    ///  <summary>
    ///  Map Icon element
    ///  </summary>
    public void saveIcon(String name) throws Exception {
        byte[] iconData = master.getIcon();

        // The icon bytes are written as binary content under the bound element name.
        getXmlHelperW().writeBinary(name, iconData);
    }

    ///  <summary>
    ///  Map Connects element
    ///  </summary>
    public void saveConnects(String name) throws Exception {
        // As with shapes, an empty connects collection writes no element.
        if (!master.getConnects().isEmpty()) {
            getXmlHelperW().startElement(name);

            saveConnect();

            getXmlHelperW().endElement();
        }
    }

    ///  <summary>
    ///  Map Connect element
    ///  </summary>
    public void saveConnect() throws Exception {
        for (Connect connect : (Iterable<Connect>) master.getConnects()) {
            new XmlConnectMapper(connect, context).save();
        }
    }

}
