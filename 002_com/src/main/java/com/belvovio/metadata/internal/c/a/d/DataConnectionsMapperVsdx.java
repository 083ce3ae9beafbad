/*
 * Finds the DataConnections element and hands it to a content mapper. That mapper fills the
 * diagram's existing connection collection in place, and this class only dispatches to it.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Reads data from an DataConnectionsMapper object.
/// </summary>
///
class DataConnectionsMapperVsdx extends AbstractVsdxMapper {
    private Diagram diagram;

    public DataConnectionsMapperVsdx(Diagram diagram, VsdxMapperContext context) throws Exception {
        super(diagram.getNode(), context);
        this.diagram = diagram;
        registerFunctions();
    }

    @Override
    protected void registerFunctions() throws Exception {
		getKeyFunc().add("DataConnections", new MethodBinding[] { new MethodBinding(this, "LoadDataConnections") });
    }

    public void loadDataConnections() throws Exception {
        DataConnectionsContentMapperVsdx mapper = new DataConnectionsContentMapperVsdx(this.diagram, this.diagram.getDataConnections(), getXmlHelperR());
        mapper.load();
    }
}
