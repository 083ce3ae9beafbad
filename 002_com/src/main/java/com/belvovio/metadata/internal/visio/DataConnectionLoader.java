package com.belvovio.metadata.internal.visio;

/**
 * Data connection loader.
 */
class DataConnectionLoader extends ShapeLoader
{
	// *** Fields ***
	private Diagram diagram;
	private DataConnection dataConnection;

	/**
	 * Create data connection loader for the specified diagram and context.
	 */
	public DataConnectionLoader(Diagram diagram, DataConnection dataConnection, LoadContext context)
	{
		super(diagram.getRootNode(), context);

		this.diagram = diagram;
		this.dataConnection = dataConnection;
	}

	/**
	 * Register handlers for embedded cells and sections.
	 */
	@Override
	protected void readChildren()
	{

	}

	/**
	 * Read attributes from the element.
	 */
	@Override
	protected void readAttributes()
	{
		// The ID defaults to 0 when absent, while the other fields keep their current values as
		// defaults.
		dataConnection.setID(getShapeState().getInt("ID", 0));
		dataConnection.setFileName(getShapeState().getAttribute("FileName", dataConnection.getFileName()));
		dataConnection.setConnectionString(getShapeState().getAttribute("ConnectionString", dataConnection.getConnectionString()));
		dataConnection.setCommand(getShapeState().getAttribute("Command", dataConnection.getCommand()));
		// Timeout is read as a string attribute, with the existing timeout as its default.
		dataConnection.setTimeout(getShapeState().getAttribute("Timeout", dataConnection.getTimeout()));
		dataConnection.setAlwaysUseConnectionFile(getShapeState().getBool("AlwaysUseConnectionFile", dataConnection.isAlwaysUseConnectionFile()));
	}
}
