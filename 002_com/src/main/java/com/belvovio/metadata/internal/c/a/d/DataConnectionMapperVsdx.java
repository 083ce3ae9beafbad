/*
 * Fills one DataConnection from the attributes of its VSDX element. No child elements are bound,
 * so only ID, FileName, ConnectionString, Command, Timeout and AlwaysUseConnectionFile are read.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Reads data from an DataConnection object.
/// </summary>
///
class DataConnectionMapperVsdx extends AbstractVsdxMapper {
    private Diagram diagram;
    private DataConnection dataConnection;

    public DataConnectionMapperVsdx(Diagram diagram, DataConnection dataConnection, VsdxMapperContext context) throws Exception {
        super(diagram.getNode(), context);
        this.diagram = diagram;
        this.dataConnection = dataConnection;
    }

    @Override
    protected void registerFunctions() {
    }

    @Override
    protected void loadAttributes() {
        // Unlike the other reads, ID falls back to 0 rather than to the connection's current ID,
        // so a missing ID attribute resets it to 0.
        this.dataConnection.setID(getXmlHelperR().readNumericAttribute("ID", 0));
        this.dataConnection.setFileName(getXmlHelperR().readAttribute("FileName", this.dataConnection.getFileName()));
        this.dataConnection.setConnectionString(getXmlHelperR().readAttribute("ConnectionString", this.dataConnection.getConnectionString()));
        this.dataConnection.setCommand(getXmlHelperR().readAttribute("Command", this.dataConnection.getCommand()));
        this.dataConnection.setTimeout(getXmlHelperR().readAttribute("Timeout", this.dataConnection.getTimeout()));
        this.dataConnection.setAlwaysUseConnectionFile(getXmlHelperR().readBooleanAttribute("AlwaysUseConnectionFile", this.dataConnection.getAlwaysUseConnectionFile()));
    }
}
