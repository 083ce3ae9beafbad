/*
 * Binds a connection row's seven cells and its row attributes to a Connection object, for both
 * reading and writing. On read, readRecords walks the children of a "Connection" element and
 * routes each one by name through sectionKeys to a load…Cell method, while readFields copies the
 * row attributes onto the connection. On write, writeFields emits the attributes, and loadValues
 * passes each cell to saveCell in a fixed order. registerLoaders pairs every cell name with a load
 * handler name and a save handler name. The base class receives the connection's parent, and the
 * connection itself is kept for every per-cell call.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.runtime.util.strings.KeywordIndex;

class ConnectionSectionHandler extends PagePropsHandlerBase {
    private Connection connection;
    /**
     * The position of each name here is the case number used in readRecords, so inserting or
     * reordering a name shifts every later case.
     */
    private static final KeywordIndex sectionKeys = new KeywordIndex("X", "Y", "DirX", "DirY", "Type", "AutoGen", "Prompt");

    public ConnectionSectionHandler(Connection connection, ElementContext context) throws Exception {
        super(connection.getParent(), context);
        this.connection = connection;
    }

    @Override
    protected void registerLoaders() throws Exception {
        // Each cell name maps to a two-element handler array, with the load handler first and the
        // save handler second.
        getHandlerMap().register("X", new ElementHandler[]{new ElementHandler(this, "LoadX"), new ElementHandler(this, "SaveX")});
        getHandlerMap().register("Y", new ElementHandler[]{new ElementHandler(this, "LoadY"), new ElementHandler(this, "SaveY")});
        getHandlerMap().register("DirX", new ElementHandler[]{new ElementHandler(this, "LoadDirX"), new ElementHandler(this, "SaveDirX")});
        getHandlerMap().register("DirY", new ElementHandler[]{new ElementHandler(this, "LoadDirY"), new ElementHandler(this, "SaveDirY")});
        getHandlerMap().register("Type", new ElementHandler[]{new ElementHandler(this, "LoadType"), new ElementHandler(this, "SaveType")});
        getHandlerMap().register("AutoGen", new ElementHandler[]{new ElementHandler(this, "LoadAutoGen"), new ElementHandler(this, "SaveAutoGen")});
        getHandlerMap().register("Prompt", new ElementHandler[]{new ElementHandler(this, "LoadPrompt"), new ElementHandler(this, "SavePrompt")});
    }

    @Override
    protected void readRecords() throws Exception {
        ElementCursor cursor = new ElementCursor();
        // The loop runs as long as readNextChild reports another child of the "Connection"
        // element, with the cursor holding that child's name.
        while (getReader().readNextChild(cursor, "Connection")) {
            // A child whose index falls outside 0–6 matches no case and is skipped without
            // touching the connection.
            switch (sectionKeys.indexOf(cursor.getName())) {
                case 0:
                    loadXCell();
                    break;
                case 1:
                    loadYCell();
                    break;
                case 2:
                    loadDirXCell();
                    break;
                case 3:
                    loadDirYCell();
                    break;
                case 4:
                    loadTypeCell();
                    break;
                case 5:
                    loadAutoGenCell();
                    break;
                case 6:
                    loadPromptCell();
                    break;
            }
        }
    }

    @Override
    protected void loadValues() throws Exception {
        // Cells are written in the same order as sectionKeys: X, Y, DirX, DirY, Type, AutoGen,
        // Prompt.
        loadXValue("X");
        loadYValue("Y");
        loadDirXValue("DirX");
        loadDirYValue("DirY");
        loadTypeValue("Type");
        loadAutoGenValue("AutoGen");
        loadPromptValue("Prompt");
    }

    @Override
    protected void readFields() {
        // Each read passes the connection's current value as its default argument.
        connection.setIndex(getReader().readIntAttribute("IX", connection.getIndex()));
        connection.setName(getReader().readAttribute("Name", connection.getName()));
        connection.setNameU(getReader().readAttribute("NameU", connection.getNameU()));
        connection.setId(getReader().readIntAttribute("ID", connection.getId()));
        connection.setDeleted(getReader().readBoolAttribute("Del", connection.isDeleted()));
    }

    @Override
    protected void writeFields() throws Exception {
        // Only Name, NameU, ID and Del are written here; IX, which readFields reads, is not
        // emitted by this method.
        getWriter().writeAttribute("Name", connection.getName());
        getWriter().writeAttribute("NameU", connection.getNameU());
        getWriter().writeIntAttribute("ID", connection.getId());
        getWriter().writeBoolAttribute("Del", connection.isDeleted());
    }

    public void loadXCell() throws Exception {
        loadCell(connection.getX());
    }

    public void loadYCell() throws Exception {
        loadCell(connection.getY());
    }

    public void loadDirXCell() throws Exception {
        loadCell(connection.getDirX());
    }

    public void loadDirYCell() throws Exception {
        loadCell(connection.getDirY());
    }

    public void loadTypeCell() throws Exception {
        // The shared cell is loaded first, then the reader's value is stored as the Type's
        // separate typed value, so both parts come from the same element.
        loadCell(connection.getType().getCell());
        connection.getType().setValue(getReader().readValue());
    }

    public void loadAutoGenCell() throws Exception {
        loadCell(connection.getAutoGen());
    }

    public void loadPromptCell() throws Exception {
        loadCell(connection.getPrompt());
    }

    public void loadXValue(String name) throws Exception {
        // Writes the X cell under the given element name through saveCell; the other load…Value
        // methods, except Type, follow the same one-call pattern for their own cell.
        saveCell(name, connection.getX());
    }

    public void loadYValue(String name) throws Exception {
        saveCell(name, connection.getY());
    }

    public void loadDirXValue(String name) throws Exception {
        saveCell(name, connection.getDirX());
    }

    public void loadDirYValue(String name) throws Exception {
        saveCell(name, connection.getDirY());
    }

    public void loadTypeValue(String name) throws Exception {
        // Type is written with both its cell and its typed value through saveTypedCell, mirroring
        // loadTypeCell, which reads both.
        saveTypedCell(name, connection.getType().getCell(), connection.getType().getValue());
    }

    public void loadAutoGenValue(String name) throws Exception {
        saveCell(name, connection.getAutoGen());
    }

    public void loadPromptValue(String name) throws Exception {
        saveCell(name, connection.getPrompt());
    }
}
