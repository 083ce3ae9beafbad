/*
 * Reads a data-connections element into a DataConnectionCollection. The NextID attribute updates
 * the collection's id counter, and each DataConnection child element is read into a new object
 * that is then added.
 */
package com.belvovio.metadata.internal.digest;

class DataConnectionsLoader extends ElementLoader {
    private DataConnectionCollection connections;

    public DataConnectionsLoader(DataConnectionCollection dataConnectionCollection, ParserContext parserContext) throws Exception {
        super(dataConnectionCollection.getParent(), parserContext);
        this.connections = dataConnectionCollection;
    }

    @Override // com.belvovio.metadata.internal.digest.ElementLoader
    protected void readElements() throws Exception {
        AttributeScanner scanner = new AttributeScanner();
        while (getReader().readElement(scanner)) {
            // Child elements with any other name trigger no loading.
            if ("DataConnection".equals(scanner.getName())) {
                loadConnection();
            }
        }
    }

    @Override // com.belvovio.metadata.internal.digest.ElementLoader
    protected void readAttributes() {
        // The collection's current NextId is passed as the default argument to readInt.
        this.connections.setNextId(getReader().readInt("NextID", this.connections.getNextId()));
    }

    public void loadConnection() throws Exception {
        DataConnection dataConnection = new DataConnection(this.connections.getParent());
        new DataConnectionReader(dataConnection, getReader()).read();
        // The connection is added only after read returns, so a read that throws does not leave a
        // partial connection in the collection.
        this.connections.add(dataConnection);
    }
}
