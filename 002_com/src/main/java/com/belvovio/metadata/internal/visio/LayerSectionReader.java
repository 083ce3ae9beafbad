/*
 * Reads a layer Section of a shape node into a LayerList. parseSection walks the child elements
 * until the Section closes. Each Row element starts a new Layer, appends it to the list and keeps
 * it in the layer field. Every cell element after it, up to the next Row, is read into one of that
 * layer's cells. initHandlers registers the same element names against handler names for the base
 * parser's table.
 */
package com.belvovio.metadata.internal.visio;

class LayerSectionReader extends ParserBase {
    private LayerList layers;
    /**
     * The layer opened by the most recent Row, so cell readers write into it; a cell element
     * arriving before any Row finds it null.
     */
    private Layer layer;

    public LayerSectionReader(ShapeNode2 node, LayerList layers, LoadContext ctx) {
        super(node, ctx);
        this.layers = layers;
    }

    @Override
    protected void parseSection() throws Exception {
        ElementCursor cursor = new ElementCursor();
        cursor.setName("");
        // Each pass handles the element named in the cursor, and any name not listed below passes
        // through without effect.
        while (reader.nextElement(cursor, "Section")) {
            if ("Row".equals(cursor.getName())) {
                newLayer();
            } else if ("Name".equals(cursor.getName())) {
                readName();
            } else if ("Color".equals(cursor.getName())) {
                readColor();
            } else if ("Status".equals(cursor.getName())) {
                readStatus();
            } else if ("Visible".equals(cursor.getName())) {
                readVisible();
            } else if ("Print".equals(cursor.getName())) {
                readPrint();
            } else if ("Active".equals(cursor.getName())) {
                readActive();
            } else if ("Lock".equals(cursor.getName())) {
                readLock();
            } else if ("Snap".equals(cursor.getName())) {
                readSnap();
            } else if ("Glue".equals(cursor.getName())) {
                readGlue();
            } else if ("NameUniv".equals(cursor.getName())) {
                readNameUniv();
            } else if ("ColorTrans".equals(cursor.getName())) {
                readColorTrans();

            }
        }
    }

    @Override
    protected void initHandlers() throws Exception {
        // Each name gets a single handler, the load one, whereas ParaPropsReader pairs a load and
        // a save handler per name.
        getHandlerTable().register("Row", new ElementHandler[]{new ElementHandler(this, "NewLayer")});
        getHandlerTable().register("Name", new ElementHandler[]{new ElementHandler(this, "LoadName")});
        getHandlerTable().register("Color", new ElementHandler[]{new ElementHandler(this, "LoadColor")});
        getHandlerTable().register("Status", new ElementHandler[]{new ElementHandler(this, "LoadStatus")});
        getHandlerTable().register("Visible", new ElementHandler[]{new ElementHandler(this, "LoadVisible")});
        getHandlerTable().register("Print", new ElementHandler[]{new ElementHandler(this, "LoadPrint")});
        getHandlerTable().register("Active", new ElementHandler[]{new ElementHandler(this, "LoadActive")});
        getHandlerTable().register("Lock", new ElementHandler[]{new ElementHandler(this, "LoadLock")});
        getHandlerTable().register("Snap", new ElementHandler[]{new ElementHandler(this, "LoadSnap")});
        getHandlerTable().register("Glue", new ElementHandler[]{new ElementHandler(this, "LoadGlue")});
        getHandlerTable().register("NameUniv", new ElementHandler[]{new ElementHandler(this, "LoadNameUniv")});
        getHandlerTable().register("ColorTrans", new ElementHandler[]{new ElementHandler(this, "LoadColorTrans")});
    }

    public void newLayer() {
        // The new Layer is appended before any of its cells are read, so layers keep the order of
        // their Row elements.
        layer = new Layer(getOwner());
        // A Row without an IX attribute gets Integer.MIN_VALUE as its level, which keeps a missing
        // index distinct from index 0.
        layer.setLevel(getAttributeReader().readIntAttribute("IX", Integer.MIN_VALUE));
        layers.add(layer);
    }

    public void readName() {

        // Each cell reader copies the current element into one cell of the current layer, and the
        // element-to-cell pairing is fixed by the branches in parseSection.
        readCell(layer.getLabel());
    }

    public void readColor() {
        readCell(layer.getCaption());
    }

    public void readStatus() {
        readCell(layer.getOffsetX());
    }

    public void readVisible() {
        readCell(layer.getOffsetY());
    }

    public void readPrint() {
        readCell(layer.getScaleX());
    }

    public void readActive() {
        readCell(layer.getScaleY());
    }

    public void readLock() {
        readCell(layer.getRotation());
    }

    public void readSnap() {
        readCell(layer.getSkewX());
    }

    public void readGlue() {
        readCell(layer.getSkewY());
    }

    public void readNameUniv() {
        readCell(layer.getTag());
    }

    /**
     * Adding a layer cell takes three matching changes: a branch in parseSection, a registration
     * in initHandlers and a reader method like this one.
     */
    public void readColorTrans() {
        readCell(layer.getOpacity());
    }
}
