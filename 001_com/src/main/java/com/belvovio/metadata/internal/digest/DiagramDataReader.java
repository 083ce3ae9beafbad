/*
 * Reads the diagram part of a loaded document and hands each DataConnections element to a
 * DataConnectionsReader, which fills the diagram's own data connection collection. The diagram is
 * stored at construction and used by every load, so connections always land in that one diagram.
 */
package com.belvovio.metadata.internal.digest;

class DiagramDataReader extends ShapeRecordReader {
    public DiagramDataReader(Diagram diagram, LoadContext loadContext) {
        super(diagram.getDocument(), loadContext);
        this.diagram = diagram;
    }

    /**
     * Read data connections.
     */
    @Override
    protected void readElements() throws Exception {
        final AttributeScanner attrs = new AttributeScanner();
        attrs.setName("");

        // Elements other than DataConnections are passed over; the loop runs until the reader
        // leaves the element named by the document.
        while (xmlReader.nextElement(attrs, this.getDocument().getElementName())) {
            if ("DataConnections".equals(attrs.getName())) {
                loadDataConnections();
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getLoadHandlers().register("DataConnections", new ElementLoadHandler(this, "LoadDataConnections"));
    }

    public void loadDataConnections() throws Exception {
        new DataConnectionsReader(diagram, diagram.getDataConnections(), this.getReader()).read();
    }

    private Diagram diagram;
}
