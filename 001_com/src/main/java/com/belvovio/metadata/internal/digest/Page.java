/*
 * Represents one diagram page: its scalar properties start at sentinel values that mark them as
 * unset. The page owns a PageSheet whose shape collection it exposes, a ConnectCollection, and a
 * PageNode that links it into the section-context tree. The diagram is reached by climbing two
 * context parents, so background-page lookup by id and findIndex need the page to be attached
 * through a PageCollection inside a diagram. Layout validates the options before handing the page
 * to a handler from LayoutHandlerFactory. Connecting shapes resolves ids among nested shapes,
 * marks both ends and hands off to ConnectorRouter.
 */
package com.belvovio.metadata.internal.digest;

import java.util.Iterator;
import com.belvovio.metadata.internal.formats.vendor.diagram.runtime.system.MessageFormatter;
import com.belvovio.metadata.internal.formats.vendor.diagram.runtime.system.ObjectConverter;

public class Page implements Layoutable
{
	/**
	 * Integer.MIN_VALUE marks an unset id; isEmpty compares against it, and PageNode prints the id
	 * in its node name.
	 */
	private int id = Integer.MIN_VALUE;
	private int index = Integer.MAX_VALUE;
	private String name = "";
	private String nameU = "";
	private int type = 0;
	private Page backgroundPage = null;
	/**
	 * -1 means no id link, in which case getBackgroundPage falls back to the backgroundPage field.
	 */
	private int backgroundPageId = -1;
	private double pinX = -Double.MAX_VALUE;
	private double pinY = -Double.MAX_VALUE;
	private double width = -Double.MAX_VALUE;
	private int layer = -1;
	private Page parentPage = null;
	private int sequence = -1;
	private PageSheet sheet;
	private ShapeCollection shapes;
	private ConnectCollection connections;
	private SectionContext context;
	private PageCollection collection;
	private String title = null;
	private PageStyleSheet styleSheet = null;
	private long creationTime = DateTimeValue.now().getTicks();
	private boolean hidden = false;
	private int leftMargin = -1;
	private int rightMargin = -1;
	private int topMargin = -1;
	private int bottomMargin = -1;
	private int gridX = -1;
	private int gridY = -1;

	public Page()
	{
		this(null);
	}

	Page(SectionContext context)
	{
		// The node must exist before initialize, which passes getContext() to the sheet and to the
		// connection collection.
		this.context = new PageNode(this, context);
		initialize();
	}

	SectionContext getContext()
	{
		return this.context;
	}

	String getTypeName()
	{
		return "Page";
	}

	boolean isEmpty()
	{
		// Only these fields count; index, sequence, title, background page id, margins and grid
		// are ignored. Because initialize sets nameU to a non-empty value, a freshly built page
		// reports false until nameU is set back to "".
		return 	id == Integer.MIN_VALUE &&
			"".equals(name) &&
			"".equals(nameU) &&
			type == 0 &&
			backgroundPage == null &&
			pinX == -Double.MAX_VALUE &&
			pinY == -Double.MAX_VALUE &&
			width == -Double.MAX_VALUE &&
			layer == -1 &&
			parentPage == null;
	}

	boolean isHidden()
	{
		return hidden;
	}

	int getLeftMargin()
	{
		return leftMargin;
	}

	int getRightMargin()
	{
		return rightMargin;
	}

	int getTopMargin()
	{
		return topMargin;
	}

	int getBottomMargin()
	{
		return bottomMargin;
	}

	int getGridY()
	{
		return gridY;
	}

	int getGridX()
	{
		return gridX;
	}

	public void setCollection(PageCollection collection)
	{
		this.collection = collection;
	}

	public ShapeCollection getShapes()
	{
		return shapes;
	}

	public PageSheet getSheet()
	{
		return sheet;
	}

	public ConnectCollection getConnections()
	{
		return connections;
	}

	/**
	 * Gets the page id.
	 *
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * Sets the page id.
	 *
	 */
	public void setId(int value)
	{
		id = value;
	}

	/**
	 * Gets the page name.
	 *
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the page name.
	 *
	 */
	public void setName(String value)
	{
		name = value;
	}

	/**
	 * Gets the universal page name.
	 *
	 */
	public String getNameU()
	{
		return nameU;
	}

	/**
	 * Sets the universal page name.
	 *
	 */
	public void setNameU(String value)
	{
		nameU = value;
	}

	/**
	 * Gets page type.
	 *
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Sets the page type.
	 *
	 */
	public void setType(int value)
	{
		type = value;
	}

	/**
	 * Gets the background page for the current page. If a background page id is set, the page is looked up by that id.
	 * Otherwise the background page that was set directly is returned, which may be null.
	 *
	 */
	public Page getBackgroundPage()
	{
		// Any id other than -1 wins over a directly set page, and an id with no matching page
		// yields null.
		if (getBackgroundPageId() != -1)
			return (Page) getDiagram().getPages().findPageById(getBackgroundPageId());

		return backgroundPage;
	}
	
	/**
	 * Sets the background page.
	 */
	public void setBackgroundPage(Page page)
	{
		backgroundPage = page;
	}

	int getBackgroundPageId()
	{
		return backgroundPageId;
	}

	void setBackgroundPageId(int value)
	{
		backgroundPageId = value;
	}

	/**
	 * Gets the pin x.
	 */
	public double getPinX()
	{
		return pinX;
	}

	/**
	 * Sets the pin x.
	 */
	public void setPinX(double value)
	{
		pinX = value;
	}

	/**
	 * Gets the pin y.
	 */
	public double getPinY()
	{
		return pinY;
	}

	/**
	 * Sets the pin y.
	 */
	public void setPinY(double value)
	{
		pinY = value;
	}

	/**
	 * Gets the width.
	 */
	public double getWidth()
	{
		return width;
	}

	/**
	 * Sets the width.
	 */
	public void setWidth(double value)
	{
		width = value;
	}

	/**
	 * Gets page layer.
	 */
	public int getLayer()
	{
		return layer;
	}

	/**
	 * Sets page layer.
	 */
	public void setLayer(int value)
	{
		layer = value;
	}

	/**
	 * Gets the parent page.
	 */
	public Page getParentPage()
	{
		return parentPage;
	}

	/**
	 * Sets the parent page.
	 */
	public void setParentPage(Page value)
	{
		parentPage = value;
	}

	int getSequence()
	{
		return sequence;
	}

	void setSequence(int value)
	{
		sequence = value;
	}

	String getTitle()
	{
		return title;
	}

	void setTitle(String value)
	{
		title = value;
	}

	PageStyleSheet getStyleSheet()
	{
		return styleSheet;
	}

	void setStyleSheet(PageStyleSheet value)
	{
		styleSheet = value;
	}

	int getIndex()
	{
		return index;
	}

	void setIndex(int value)
	{
		index = value;
	}

	/**
	 * Matches by reference against the diagram's current list and returns -1 when the page is
	 * absent; this can differ from the stored index field.
	 */
	int findIndex()
	{
		PageCollection pageCollection = getDiagram().getPages();
		for (int i = 0; i < pageCollection.getCount(); i++)
		{
			Page pageItem = (Page) pageCollection.getPageAt(i);
			if (pageItem == this)
				return i;
		}

		return -1;
	}

	/**
	 * Lays out the shapes on the page using the specified options.
	 *
	 */
	@Override
	public void layout(LayoutOptions options) throws Exception
	{
		validateLayoutOptions(options);
		LayoutHandler handler = LayoutHandlerFactory.create(options);
		// A null handler from the factory leaves the page unchanged.
		if (handler != null)
			handler.apply(this);
	}

	void connectShapes(Shape shape1, int connectionPoint1, Shape shape2, int connectionPoint2, Shape connector, ConnectionOptions options) throws Exception
	{
		if (shape1 == null || shape2 == null || connector == null)
			ErrorReporter.raise(Messages.getMessage("shapenullerr"));

		// Passes ids so that connectShapeIds resolves each shape again from this page's nested
		// shapes.
		connectShapeIds(shape1.getID(), connectionPoint1, shape2.getID(), connectionPoint2, connector.getID(), options);
	}

	private void connectShapeIds(long shapeId1, int connectionPoint1, long shapeId2, int connectionPoint2, long connectorID, ConnectionOptions options) throws Exception
	{
		Shape shape1 = getShapeById(shapeId1);
		Shape shape2 = getShapeById(shapeId2);

		// Both flags are set before the connector check below, so they stay at 1 if that check
		// raises.
		shape1.getSettings().getConnectionFlag().setValue(1);
		shape2.getSettings().getConnectionFlag().setValue(1);
		Shape connector = getShapeById(connectorID);
		if (!connector.isConnector())
			ErrorReporter.raise(Messages.getMessage("shapenotconnecotorerr", connector.getNameU(), Long.toString(connectorID)));

		ConnectorRouter.connect(shape1, connectionPoint1, shape2, connectionPoint2, connector, this, options);
	}

	private void initialize()
	{
		this.sheet = new PageSheet(this.getContext());
		// The page's shapes are the sheet's own collection, so shapes added through either one end
		// up in the same collection.
		this.shapes = this.sheet.getShapes();
		this.connections = new ConnectCollection(this.getContext());
		PageInitializer.initialize(this);
		// Runs after PageInitializer, so any nameU that the initializer assigned is replaced.
		nameU = "Page NameU";
	}

	private Shape getShapeById(long shapeId) throws Exception
	{
		// Searches nested shapes too, not only the top level.
		Shape shape = getShapes().findNestedShapeById(shapeId);
		if (shape == null)
			ErrorReporter.raise(Messages.getMessage("shapeiderr", Long.toString(shapeId)));
		return shape;
	}

	private void validateLayoutOptions(LayoutOptions options) throws Exception
	{
		// Style 0 rejects directions 4 to 7 and style 1 rejects directions 0 to 3; other styles
		// and directions pass. Example: style 0 with direction 5 raises wrongcombinationerr with
		// "0" and "5".
		if (options == null)
			ErrorReporter.raise(Messages.getMessage("layoutoptionserr"));
		else if (options.getLayoutStyle() == 0 && 
			(
				options.getDirection() == 7 || 
				options.getDirection() == 4 || 
				options.getDirection() == 5 || 
				options.getDirection() == 6
			))
				ErrorReporter.raise(Messages.getMessage("wrongcombinationerr", 
					ObjectConverter.convertToString(Integer.valueOf(options.getLayoutStyle())), 
					ObjectConverter.convertToString(Integer.valueOf(options.getDirection()))));
		else if (options.getLayoutStyle() == 1 && 
			(
				options.getDirection() == 1 || 
				options.getDirection() == 0 || 
				options.getDirection() == 2 ||
				options.getDirection() == 3
			))
			ErrorReporter.raise(Messages.getMessage("wrongcombinationerr", 
				ObjectConverter.convertToString(Integer.valueOf(options.getLayoutStyle())), 
				ObjectConverter.convertToString(Integer.valueOf(options.getDirection()))));
	}

	/**
	 * Returns true when the shape or any shape below it has at least one connect, searching depth
	 * first; a shape with connects returns at once without visiting its children.
	 */
	boolean shapeHasNestedShapes(Shape shape)
	{
		boolean result = false;
		if (shape.getConnects().getCount() > 0)
			result = true;
		else
		{
			Iterator iterator = shape.getShapes().iterator();
			while (iterator.hasNext())
				if (shapeHasNestedShapes((Shape) iterator.next()))
					return true;
		}

		return result;
	}

	boolean hasNestedShapes()
	{
		boolean result = false;
		// Stops at the first top-level shape whose subtree has a connect; a page with no shapes
		// returns false.
		Iterator iterator = getShapes().iterator();
		while (iterator.hasNext())
		{
			result = shapeHasNestedShapes((Shape) iterator.next());
			if (result)
				return true;
		}

		return result;
	}

	Diagram getDiagram()
	{
		// Requires the page context's grandparent to be a Diagram.DiagramNode:
		// PageCollection.indexOf sets the parent to the collection node, and that node's own
		// parent must be the diagram node, or the cast fails.
		return ((Diagram.DiagramNode) getContext().getParent().getParent()).getDiagram();
	}

	class PageNode extends SectionContext
	{
		private Page page;

		PageNode(Page page, SectionContext parent)
		{
			super(page.getTypeName(), parent);
			this.page = page;
		}

		@Override
		boolean isEmpty()
		{
			return getPage().isEmpty();
		}

		Page getPage()
		{
			return page;
		}

		@Override
		protected String getNodeName()
		{
			// Appends the id in brackets, so a page with id 3 gets "[3]" after the base node name.
			return super.getNodeName() + MessageFormatter.format("[{0}]", new Object[] { Integer.valueOf(getPage().getId()) });
		}
	}
}
