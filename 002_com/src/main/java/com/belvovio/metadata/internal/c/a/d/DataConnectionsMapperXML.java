/*
 * Reads an XML DataConnections element into a DataConnectionCollection. NextID is copied onto the
 * collection, and each DataConnection child is loaded by a DataConnectionXmlMapper into a new
 * connection, which is then appended.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Reads data from an XML connections collection object.
/// </summary>
///
class DataConnectionsMapperXML extends AbstractXmlMapper {
    private DataConnectionCollection connections;

    public DataConnectionsMapperXML(DataConnectionCollection connections, XmlMapperContext context) throws Exception {
        super(connections.getNode(), context);
        this.connections = connections;
    }

    @Override
    protected void registerFunctions() throws Exception {
        // Only a loader is bound, so this mapper has no saver for DataConnection children.
        getFunctionMap().add("DataConnection", new MethodBinding[]{new MethodBinding(this, "LoadDataConnection")});
    }

    @Override
    protected void loadAttributes() {
        this.connections.setNextID(getXmlHelperR().readNumericAttribute("NextID", this.connections.getNextID()));
    }

    public void loadDataConnection() throws Exception {
        DataConnection connection = new DataConnection(this.connections.getNode());
        new DataConnectionXmlMapper(connection, getXmlHelperR()).load();
        this.connections.add(connection);
    }
}
