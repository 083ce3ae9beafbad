/*
 * Scans the diagram's XML for DataConnections elements and hands each one to
 * DataConnectionsSerializer, which fills the diagram's data connection collection. readChildren
 * only registers a handler name for that element, while applyChildren drives the actual read.
 */
package com.belvovio.metadata.internal.visio;

class DataConnectionsLoader extends ShapeLoader
{

	private Diagram diagram;

	public DataConnectionsLoader(Diagram diagram, LoadContext parent)
	{
		super(diagram.getRoot(), parent);
		this.diagram = diagram;
	}

	@Override
	protected void applyChildren() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		cursor.setName("");
		// The loop reads elements until ElementMatcher.readNext returns false and ignores any
		// element that is not named DataConnections.
		while (ElementMatcher.readNext(cursor, getOwner().getReader()))
		{
			if ("DataConnections".equals(cursor.getName()))
			{
				loadDataConnections();
			}
		}
	}

	@Override
	protected void readChildren() throws Exception
	{
		getAttributes().register("DataConnections", new ElementHandler[] { new ElementHandler(this, "LoadDataConnections") });
	}

	public void loadDataConnections() throws Exception
	{
		// A new serializer is built on each call, so every DataConnections element found loads
		// into the same collection.
		new DataConnectionsSerializer(diagram, diagram.getDataConnections(), getShapeState()).load();
	}

}
