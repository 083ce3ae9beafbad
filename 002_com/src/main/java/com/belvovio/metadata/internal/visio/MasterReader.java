/*
 * Loads and saves a Master. readAttributes and writeAttributes map XML attributes onto Master
 * properties. readChildren walks the child elements of Master and dispatches each by its position
 * in elementNames, while writeElements emits PageSheet, Shapes, Icon and Connects in that order.
 * Page sheets and shapes go to PageSheetMapper and ShapeMapper, and connects go to
 * ConnectSerializer, each built with the diagram, context and factory held here. Loaded shapes and
 * connects are appended to the master's collections, which the save methods walk in the same
 * order.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.bundled.formats.visio.port.collections.lookup.KeywordIndex;

class MasterReader extends BaseMapper {
    private Diagram diagram;
    private Master master;
    private ElementContext context;
    private MapperXMLFactory mapperFactory;

    public MasterReader(Diagram diagram, Master master, ElementContext context, MapperXMLFactory mapperFactory) throws Exception {
        super(master.getNode(), context);
        this.diagram = diagram;
        this.master = master;
        this.context = context;
        this.mapperFactory = mapperFactory;
    }

    @Override
    protected void registerChildNames() throws Exception {
        // Each handler list pairs a load method name with a save method name. Shape and Connect
        // have load entries only, because saving them goes through saveShapeItems and
        // saveConnectItems under their container elements.
        getHandlers().add("PageSheet", new ElementHandler[]{
                new ElementHandler(this, "LoadPageSheet"),
                new ElementHandler(this, "SavePageSheet")
        });
        getHandlers().add("Shapes", new ElementHandler[]{
                new ElementHandler(this, "LoadShapes"),
                new ElementHandler(this, "SaveShapes")
        });
        getHandlers().add("Shape", new ElementHandler[]{
                new ElementHandler(this, "LoadShape")
        });
        getHandlers().add("Icon", new ElementHandler[]{
                new ElementHandler(this, "LoadIcon"),
                new ElementHandler(this, "SaveIcon")
        });
        getHandlers().add("Connects", new ElementHandler[]{
                new ElementHandler(this, "LoadConnects"),
                new ElementHandler(this, "SaveConnects")
        });
        getHandlers().add("Connect", new ElementHandler[]{
                new ElementHandler(this, "LoadConnect")
        });
    }

    @Override
    protected void readChildren() throws Exception {
        ElementCursor cursor = new ElementCursor();
        // nextElement returns false once the Master element ends; until then the cursor holds each
        // child's name.
        while (getReader().nextElement(cursor, "Master")) {
            // Case numbers follow the order of elementNames, so a name added there needs its case
            // at the same position. Any other index matches no case, and that element is skipped.
            switch (elementNames.indexOf(cursor.getValue())) {
                case 0:
                    loadPageSheet();
                    break;
                case 1:
                    loadShapes();
                    break;
                case 2:
                    loadShape();
                    break;
                case 3:
                    loadIcon();
                    break;
                case 4:
                    loadConnects();
                    break;
                case 5:
                    loadConnect();
                    break;
            }
        }
    }

    @Override
    protected void writeElements() throws Exception {
        savePageSheet("PageSheet");
        saveShapes("Shapes");
        saveIcon("Icon");
        saveConnects("Connects");
    }

    @Override
    protected void readAttributes() {
        // Each read passes the current property as its default, so a missing attribute leaves the
        // master unchanged. Attribute names pair with properties as written, for example
        // MatchByName with width and AlignName with iconId, and writeAttributes keeps the same
        // pairing.
        master.setMode(getReader().readInt("ID", master.getMode()));
        master.setFillType(getReader().readStyleMode("BaseID", master.getFillType()));
        master.setLineType(getReader().readStyleMode("UniqueID", master.getLineType()));
        master.setWidth(getReader().readFlag("MatchByName", master.getWidth()));
        master.setName(getReader().readString("Name", master.getName()));
        master.setNameUniversal(getReader().readString("NameU", master.getNameUniversal()));
        master.setLeft(getReader().readInt("IconSize", master.getLeft()));
        master.setTop(getReader().readInt("PatternFlags", master.getTop()));
        master.setPrompt(getReader().readString("Prompt", master.getPrompt()));
        master.setHidden(getReader().readFlag("Hidden", master.getHidden()));
        master.setLocked(getReader().readFlag("IconUpdate", master.getLocked()));
        master.setIconId(getReader().readInt("AlignName", master.getIconId()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeInt("ID", master.getMode());
        getWriter().writeStyleMode("BaseID", master.getFillType());
        getWriter().writeStyleMode("UniqueID", master.getLineType());
        getWriter().writeFlag("MatchByName", master.getWidth());
        getWriter().writeString("Name", master.getName());
        getWriter().writeString("NameU", master.getNameUniversal());
        getWriter().writeInt("IconSize", master.getLeft());
        getWriter().writeInt("PatternFlags", master.getTop());
        // Prompt alone goes through writeOptionalString with a null default; every other attribute
        // is written directly.
        getWriter().writeOptionalString("Prompt", master.getPrompt(), null);
        getWriter().writeFlag("Hidden", master.getHidden());
        getWriter().writeFlag("IconUpdate", master.getLocked());
        getWriter().writeInt("AlignName", master.getIconId());
    }

    public void loadPageSheet() throws Exception {
        // A new mapper is built for each call and loads into the master's existing page sheet
        // object.
        PageSheetMapper mapper = new PageSheetMapper(diagram, master.getPageSheet(), context, mapperFactory);
        mapper.load();
    }

    /**
     * There is nothing to read for the Shapes container; each Shape element is handled by case 2.
     */
    public void loadShapes() {
    }

    public void loadShape() throws Exception {
        // The shape is parented to the collection's node before loading and added only after load
        // returns, so a load that throws leaves the collection unchanged.
        Shape shape = new Shape(master.getShapeCollection().getNode());
        ShapeMapper shapeMapper = new ShapeMapper(diagram, shape, context, mapperFactory);
        shapeMapper.load();

        master.getShapeCollection().add(shape);
    }

    public void loadIcon() throws Exception {
        // The Icon content is read as raw bytes and replaces any previous icon.
        master.setIcon(getReader().readBytes());
    }

    /**
     * There is nothing to read for the Connects container; each Connect element is handled by case
     * 5.
     */
    public void loadConnects() {
    }

    public void loadConnect() throws Exception {
        // This follows the same pattern as loadShape: the connect is loaded fully, then appended
        // to the master's connects.
        Connect connect = new Connect();
        ConnectSerializer serializer = new ConnectSerializer(connect, context);
        serializer.load();
        master.getConnects().add(connect);
    }

    public void savePageSheet(String name) throws Exception {
        PageSheetMapper mapper = new PageSheetMapper(diagram, master.getPageSheet(), context, mapperFactory);
        mapper.save();
    }

    public void saveShapes(String name) throws Exception {
        // The Shapes wrapper is written only when there is at least one shape, so an empty
        // collection produces no element.
        if (!master.getShapeCollection().isEmpty()) {
            getWriter().startElement(name);
            saveShapeItems();
            getWriter().endElement();
        }
    }

    public void saveIcon(String name) throws Exception {
        byte[] icon = master.getIcon();
        // Unlike Shapes and Connects, the Icon is written without an emptiness check.
        getWriter().writeBytes(name, icon);
    }

    public void saveConnects(String name) throws Exception {
        if (!master.getConnects().isEmpty()) {
            getWriter().startElement(name);
            saveConnectItems();
            getWriter().endElement();
        }
    }

    public void saveShapeItems() throws Exception {
        // Shapes are saved in collection order, which is the order they were appended on load.
        for (Shape shape : (Iterable<Shape>) master.getShapeCollection()) {
            ShapeMapper mapper = new ShapeMapper(diagram, shape, context, mapperFactory);
            mapper.save();
        }
    }

    public void saveConnectItems() throws Exception {
        for (Connect connect : (Iterable<Connect>) master.getConnects()) {
            ConnectSerializer serializer = new ConnectSerializer(connect, context);
            serializer.save();
        }
    }

    /**
     * This order fixes the case numbers in readChildren, from PageSheet at 0 to Connect at 5.
     */
    private static final KeywordIndex elementNames = new KeywordIndex("PageSheet", "Shapes", "Shape", "Icon", "Connects", "Connect");
}
