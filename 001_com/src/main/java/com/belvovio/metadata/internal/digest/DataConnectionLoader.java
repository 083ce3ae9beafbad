/*
 * Copies attributes of the diagram's document element onto a DataConnection and registers no
 * child-element loaders. ID falls back to 0 when absent. FileName, ConnectionString, Command,
 * Timeout and AlwaysUseConnectionFile fall back to the connection's current values, so a missing
 * attribute leaves that field as it was.
 */
package com.belvovio.metadata.internal.digest;

class DataConnectionLoader extends ShapeRecordReader {
    private Diagram diagram;
    private DataConnection dataConnection;

    public DataConnectionLoader(Diagram diagram, DataConnection dataConnection, LoadContext context) {
        super(diagram.getDocumentElement(), context);
        this.diagram = diagram;
        this.dataConnection = dataConnection;
    }

    @Override
    protected void registerLoaders() {
    }

    @Override
    protected void loadAttributes() {
        dataConnection.setId(getAttributes().getInt("ID", 0)); //$NON-NLS-1$
        dataConnection.setFileName(getAttributes().getAttribute("FileName", dataConnection.getFileName())); //$NON-NLS-1$
        dataConnection.setConnectionString(getAttributes().getAttribute("ConnectionString", dataConnection.getConnectionString())); //$NON-NLS-1$
        dataConnection.setCommand(getAttributes().getAttribute("Command", dataConnection.getCommand())); //$NON-NLS-1$
        dataConnection.setTimeout(getAttributes().getAttribute("Timeout", dataConnection.getTimeout())); //$NON-NLS-1$
        dataConnection.setAlwaysUseConnectionFile(getAttributes().getBool("AlwaysUseConnectionFile", dataConnection.getAlwaysUseConnectionFile())); //$NON-NLS-1$
    }
}
