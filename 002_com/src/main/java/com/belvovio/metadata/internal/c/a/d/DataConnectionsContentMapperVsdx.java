/*
 * Reads a DataConnections element. Its NextID attribute goes onto the collection, and each
 * DataConnection child becomes a new DataConnection, filled by its own mapper and then appended.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Reads data from an DataConnectionCollection object.
/// </summary>
///
class DataConnectionsContentMapperVsdx extends AbstractVsdxMapper {
    private Diagram diagram;
    private DataConnectionCollection dataConnections;

    public DataConnectionsContentMapperVsdx(Diagram diagram, DataConnectionCollection dataConnectionCollection, VsdxMapperContext context) throws Exception {
        super(diagram.getNode(), context);
        this.diagram = diagram;
        this.dataConnections = dataConnectionCollection;
        registerFunctions();
    }

    @Override
    protected void registerFunctions() throws Exception {
		getKeyFunc().add("DataConnection", new MethodBinding[] { new MethodBinding(this, "LoadDataConnection") });
    }

    @Override
    protected void loadAttributes() {
        this.dataConnections.setNextID(getXmlHelperR().readNumericAttribute("NextID", this.dataConnections.getNextID()));
    }

    public void loadDataConnection() throws Exception {
        // The connection is fully loaded before it is added, so if mapper.load throws, no
        // half-filled entry reaches the collection.
        DataConnection content = new DataConnection(this.dataConnections.getNode());
        DataConnectionMapperVsdx mapper = new DataConnectionMapperVsdx(this.diagram, content, getXmlHelperR());
        mapper.load();
        this.dataConnections.add(content);
    }
}
