/*
 * Maps a diagram master to and from XML. Loading reads the master's attributes, then walks the
 * children of the Master element: PageSheet and each Shape go to their own mappers, Icon bytes are
 * stored, and each Connect is added. Saving writes the same attributes, then the page sheet,
 * shapes, icon and connects in that order. The diagram, parser context and factory given at
 * construction are passed down to the nested page sheet and shape mappers, and the context also to
 * connect mappers.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.core.collections.lookup.StringSwitchMap;

class MasterSheetMapperXML extends MapperXMLBase {
    private Diagram diagram;
    private Master master;
    private ParserContext context;
    private MapperXMLFactory factory;
    /**
     * Each name's position in this array is the case number in loadChildren's switch, so
     * reordering the names changes which loader runs.
     */
    private static final StringSwitchMap keys = new StringSwitchMap(new String[]{"PageSheet", "Shapes", "Shape", "Icon", "Connects", "Connect"});

    public MasterSheetMapperXML(Diagram diagram, Master master, ParserContext context, MapperXMLFactory factory) throws Exception {
        super(master.getContext(), context);
        this.diagram = diagram;
        this.master = master;
        this.context = context;
        this.factory = factory;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Container elements register a load and a save handler. Shape and Connect register only a
        // load handler, because their items are saved inside writeShapeItems and
        // writeConnectItems.
        this.getHandlers().register("PageSheet", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageSheet"), new com.belvovio.metadata.internal.digest.ElementLoadHandler(this, "SavePageSheet")});
        this.getHandlers().register("Shapes", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadShapes"), new com.belvovio.metadata.internal.digest.ElementLoadHandler(this, "SaveShapes")});
        this.getHandlers().register("Shape", new ElementLoadHandler[]{new com.belvovio.metadata.internal.digest.ElementLoadHandler(this, "LoadShape")});
        this.getHandlers().register("Icon", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadIcon"), new com.belvovio.metadata.internal.digest.ElementLoadHandler(this, "SaveIcon")});
        this.getHandlers().register("Connects", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadConnects"), new com.belvovio.metadata.internal.digest.ElementLoadHandler(this, "SaveConnects")});
        this.getHandlers().register("Connect", new ElementLoadHandler[]{new com.belvovio.metadata.internal.digest.ElementLoadHandler(this, "LoadConnect")});
    }

    @Override
    protected void loadChildren() throws Exception {
        StringRef reader = new StringRef();

        // Reads child elements until the Master element ends. Names not found in keys fall through
        // the switch and are skipped.
        while(this.getReader().readNextElement(reader, "Master")) {
            switch(keys.indexOf(reader.get())) {
                case 0:
                    this.loadPageSheet();
                    break;
                case 1:
                    // The Shapes and Connects cases do nothing themselves. Items are added only by
                    // the Shape and Connect cases of this switch.
                    this.loadShapes();
                    break;
                case 2:
                    this.loadShape();
                    break;
                case 3:
                    this.loadIcon();
                    break;
                case 4:
                    this.loadConnects();
                    break;
                case 5:
                    this.loadConnect();
            }
        }

    }

    @Override
    protected void saveChildren() throws Exception {
        // Fixed write order: page sheet, shapes, icon, connects. The loader's switch accepts these
        // children in any order.
        this.writePageSheet("PageSheet");
        this.writeShapes("Shapes");
        this.writeIcon("Icon");
        this.writeConnects("Connects");
    }

    @Override
    protected void loadAttributes() {
        // Each read passes the current property as its fallback, so an attribute missing from the
        // element leaves that property unchanged.
        this.master.setID(this.getReader().readInt("ID", this.master.getID()));
        this.master.setBaseID(this.getReader().readAttribute("BaseID", this.master.getBaseID()));
        this.master.setUniqueID(this.getReader().readAttribute("UniqueID", this.master.getUniqueID()));
        this.master.setMatchByName(this.getReader().readBoolean("MatchByName", this.master.getMatchByName()));
        this.master.setName(this.getReader().readAttribute("Name", this.master.getName()));
        this.master.setNameU(this.getReader().readAttribute("NameU", this.master.getNameU()));
        this.master.setIconSize(this.getReader().readInt("IconSize", this.master.getIconSize()));
        this.master.setPatternFlags(this.getReader().readInt("PatternFlags", this.master.getPatternFlags()));
        this.master.setPrompt(this.getReader().readAttribute("Prompt", this.master.getPrompt()));
        this.master.setHidden(this.getReader().readBoolean("Hidden", this.master.getHidden()));
        this.master.setIconUpdate(this.getReader().readBoolean("IconUpdate", this.master.getIconUpdate()));
        this.master.setAlignName(this.getReader().readInt("AlignName", this.master.getAlignName()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        this.getWriter().writeInt("ID", this.master.getID());
        this.getWriter().writeAttribute("BaseID", this.master.getBaseID());
        this.getWriter().writeAttribute("UniqueID", this.master.getUniqueID());
        this.getWriter().writeBoolean("MatchByName", this.master.getMatchByName());
        this.getWriter().writeString("Name", this.master.getName());
        this.getWriter().writeString("NameU", this.master.getNameU());
        this.getWriter().writeInt("IconSize", this.master.getIconSize());
        this.getWriter().writeInt("PatternFlags", this.master.getPatternFlags());
        // Prompt alone goes through writeOptional, with null passed as its last argument.
        this.getWriter().writeOptional("Prompt", this.master.getPrompt(), null);
        this.getWriter().writeBoolean("Hidden", this.master.getHidden());
        this.getWriter().writeBoolean("IconUpdate", this.master.getIconUpdate());
        this.getWriter().writeInt("AlignName", this.master.getAlignName());
    }

    public void loadPageSheet() throws Exception {
        // The nested mapper works on the master's existing page sheet object rather than a new
        // one.
        PageSheetMapperXML mapperXML = new PageSheetMapperXML(this.diagram, this.master.getPageSheet(), this.context, this.factory);
        mapperXML.load();
    }

    public void loadShapes() {
    }

    public void loadShape() throws Exception {
        // The shape is created under the shapes collection's context and fully loaded before it is
        // added, so a load that throws leaves the collection unchanged.
        Shape shape = new Shape(this.master.getShapes().getContext());
        ShapeMapperXML mapperXML = new ShapeMapperXML(this.diagram, shape, this.context, this.factory);
        mapperXML.load();
        this.master.getShapes().add(shape);
    }

    public void loadIcon() throws Exception {
        // Replaces any earlier icon with the bytes read from the element.
        this.master.setIcon(this.getReader().readBytes());
    }

    public void loadConnects() {
    }

    public void loadConnect() throws Exception {
        // Same pattern as loadShape: load into a new Connect, then add it.
        Connect connect = new Connect();
        ConnectMapperXML mapperXML = new ConnectMapperXML(connect, this.context);
        mapperXML.load();
        this.master.getConnects().add(connect);
    }

    public void writePageSheet(String name) throws Exception {
        // Saving builds a fresh mapper over the same page sheet object that loading used, so both
        // directions map one object.
        PageSheetMapperXML mapperXML = new PageSheetMapperXML(this.diagram, this.master.getPageSheet(), this.context, this.factory);
        mapperXML.save();
    }

    public void writeShapes(String name) throws Exception {
        // An empty shapes collection writes no Shapes element at all, rather than an empty one.
        if (!this.master.getShapes().isEmpty()) {
            this.getWriter().writeStartElement(name);
            this.writeShapeItems();
            this.getWriter().writeEndElement();
        }

    }

    public void writeShapeItems() throws Exception {
        // Each shape writes its own Shape element through a new mapper, in collection order.
        for (Shape shape : (Iterable<Shape>) this.master.getShapes()) {
            ShapeMapperXML mapperXML = new ShapeMapperXML(this.diagram, shape, this.context, this.factory);
            mapperXML.save();
        }

    }

    public void writeIcon(String name) throws Exception {
        // Unlike shapes and connects, the icon has no emptiness check here; getIcon's result goes
        // straight to writeBytes.
        byte[] source = this.master.getIcon();
        this.getWriter().writeBytes(name, source);
    }

    public void writeConnects(String name) throws Exception {
        // As with shapes, no Connects element is written when there are no connects.
        if (!this.master.getConnects().isEmpty()) {
            this.getWriter().writeStartElement(name);
            this.writeConnectItems();
            this.getWriter().writeEndElement();
        }

    }

    public void writeConnectItems() throws Exception {
        // ConnectMapperXML gets only the parser context, not the diagram or the factory.
        for (Connect connect : (Iterable<Connect>) this.master.getConnects()) {
            ConnectMapperXML mapperXML = new ConnectMapperXML(connect, this.context);
            mapperXML.save();
        }

    }
}
