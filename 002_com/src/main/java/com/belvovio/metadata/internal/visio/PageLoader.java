/*
 * Reads and writes the Pages element of a diagram. On load, each Page child becomes a new Page
 * that is filled by an ElementSerializer, added to the diagram, and then checked for connectors
 * that need routing. The pages collection is told about the load once, after all pages are read.
 * On save, pages are written in order, and the count is cut to one when the diagram is set to
 * first-page-only.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.collections.lookup.KeywordIndex;

class PageLoader extends BaseMapper
{
	private Diagram diagram;
	private MapperXMLFactory mapperFactory;

	public PageLoader(Diagram diagram, ElementContext parent, MapperXMLFactory mapperFactory) throws Exception
	{
		super(diagram.getPages().getParent(), parent);
		this.diagram = diagram;
		this.mapperFactory = mapperFactory;
	}

	@Override
	protected void registerHandlers() throws Exception
	{
		getHandlers().register("Page", new ElementHandler[] { new ElementHandler(this, "LoadPage") });
	}

	@Override
	protected void loadChildren() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		// Reads children until the end of the Pages element; names that are not in pageKeys give
		// -1 and are skipped.
		while (getReader().readNext(cursor, "Pages"))
		{
			switch (pageKeys.indexOf(cursor.getName()))
			{
			case 0:
				loadPage();
				break;
			}
		}
		// Runs once, after every page has been added.
		diagram.getPages().onLoaded();
	}

	@Override
	protected void saveChildren() throws Exception
	{
		int count = diagram.getPages().getCount();
		// First-page-only saves exactly one page, so it assumes the collection holds at least one.
		if (diagram.isFirstPageOnly())
			count = 1;
		for (int i = 0; i < count; i++)
		{
			// Called before each page's serializer runs, so it happens once per saved page.
			diagram.beginPageSave();
			new ElementSerializer(diagram, diagram.getPages().get(i), getWriter(), mapperFactory).save();
		}
	}

	public void loadPage() throws Exception
	{
		Page page = new Page(diagram.getPages().getParent());
		new ElementSerializer(diagram, page, getReader(), mapperFactory).load();
		// The page is added only after its serializer finishes, and connectors are routed only
		// after that.
		diagram.getPages().add(page);
		// re-route connectors that have no geometry of their own
		for (Connect conn : (Iterable<Connect>) page.getConnects())
		{
			Shape shape = page.getShapes().getShape(conn.getFromSheet());
			Connect otherConn = page.getConnects().findOther(conn.getFromSheet(), conn.getToSheet());
			// A connector is routed only if a second Connect exists for the same from/to sheet
			// pair, the from shape is a connector, and it has zero geometry sections.
			if (otherConn != null && shape != null && shape.getShapeType().isConnector()
					&& shape.getGeometries().getCount() == 0)
			{
				// The two endpoints are the to-sheets of the two Connects, and the connector shape
				// is passed as the shape to route.
				ConnectorRouter.route(page.getShapes().getShape(conn.getToSheet()), page.getShapes().getShape(otherConn.getToSheet()), shape, page);
			}
		}
	}

	private static final KeywordIndex pageKeys = new KeywordIndex(new String[] { "Page" });
}
