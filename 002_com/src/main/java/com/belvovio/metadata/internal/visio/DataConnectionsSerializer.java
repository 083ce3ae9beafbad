/*
 * Loads a collection of data connections from markup. readAttributes takes the NextID counter, and
 * readChildren registers a handler for DataConnection elements. applyChildren walks the node's
 * children and builds one connection for each DataConnection element, skipping any other name.
 */
package com.belvovio.metadata.internal.visio;

class DataConnectionsSerializer extends ShapeLoader {

    private Diagram diagram;
    private DataConnectionCollection connections;

    public DataConnectionsSerializer(Diagram diagram, DataConnectionCollection connections, LoadContext loadContext) {
        super(diagram.getNode(),loadContext);
        this.diagram = diagram;
        this.connections = connections;
    }

    @Override
    protected void applyChildren() throws Exception {
        ElementCursor position = new ElementCursor();
        position.setName("");
        while (reader.readNextChild(position, getNode().getName())) {
            if ("DataConnection".equals(position.getName())) {
                loadDataConnection();
            }
        }
    }

    @Override
    protected void readChildren() throws Exception {
        getHandlers().addHandlers("DataConnection", new ElementHandler[]{
                new ElementHandler(this, "LoadDataConnection")
        });
    }

    @Override
    protected void readAttributes() {
        // The current NextID is passed along with the attribute name, and whatever readAttribute
        // returns becomes the collection's NextID.
        connections.setNextID(getContext().readAttribute("NextID",connections.getNextID()));
    }

    public void loadDataConnection() throws Exception {
        // Each connection is created against the collection's parent and fully loaded by
        // DataConnectionLoader before it is added. A load that throws therefore leaves the
        // collection without that entry.
        DataConnection dataConnection = new DataConnection(connections.getParent());
        new DataConnectionLoader(diagram, dataConnection, getContext()).load();
        connections.add(dataConnection);
    }
}
