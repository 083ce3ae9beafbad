package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Helps to layout shapes on the page.
 * 
*/
class ShapeLayoutManager extends LayoutBase
{
	private double spacing = 0.0;

	private boolean dirty = false;

	/**
	 * Maps each shape to its layout node.
	 */
	private HashMap shapeLayouts = new HashMap();
	
	/**
	 * Initializes a new instance of the {@link ShapeLayoutManager} class.
	 *
	 * @param context The context.
	 */
	public ShapeLayoutManager(LayoutContext context)
	{
		super(context);
	}
	
	/**
	 * Returns the layout style.
	 */
	public int getPageType()
	{
		return options.getLayoutStyle();
	}
	
	/**
	 * Returns the page width.
	 */
	public double getStartX()
	{
		return currentPage.getPageSheet().getPageProps().getPageWidth().getValue();
	}
	
	/**
	 * Returns the page height.
	 */
	public double getStartY()
	{
		return currentPage.getPageSheet().getPageProps().getPageHeight().getValue();
	}
	
	/**
	 * Returns the spacing between shapes.
	 */
	public float getGap()
	{
		return options.getSpacing();
	}
	
	/**
	 * Finds layout nodes by provided start shape.
	 *
	 * @param startShape The start shape.
	 * @return Returns layout nodes.
	 */
	public ArrayList collectLayoutNodes(Shape startShape)
	{
		ArrayList connectedShapes = findConnectedShapes(startShape);
		// Null means the shape has no next layer, while an empty list means it has no outgoing
		// connectors; both give null here.
		if (connectedShapes == null || connectedShapes.size() == 0)
		{
			return null;
		}

		ArrayList result = new ArrayList();
		for (Iterator iterator = connectedShapes.iterator(); iterator.hasNext();)
		{
		    Shape shape = (Shape) iterator.next();
		    ShapeLayout layout = (ShapeLayout) shapeLayouts.get(shape);
			// Shapes with no layout node, for example before arrangeColumn has run, are left out
			// of the result.
			if (layout != null)
			{
				CollectionUtil.add(result, layout);
			}		    
		}		
		return result;
	}
	
	/**
	 * Finds shapes which are connected with the current one.
	 *
	 * @param startShape The starting shape from which walking will be performed.
	 * @return Returns the list of connected shapes.
	 */
	public ArrayList findConnectedShapes(Shape startShape)
	{
		ShapeGroup tracedLayer = null;

		// find layer on which the start shape located
		for (int i = 0; i < layers.getCount() - 1; i++)
		{
			if (layers.get(i).getShapes().containsId(startShape.getID()))
			{
				tracedLayer = layers.get(i + 1);
				break;
			}
		}

		if (tracedLayer == null)
		{
			return null;
		}

		ArrayList connectedShapes = new ArrayList();
		for (Iterator iterator = connectors.iterator(); iterator.hasNext();)
		{
			Connector connector = (Connector) iterator.next();
			long begin = connector.getFromShape().getID();
			long end = connector.getToShape().getID();

			//if connector points from current shape
			//and end point is located on the traced layer 
			if (startShape.getID() == begin && tracedLayer.getShapes().containsId(end))
			{
				//add connected shape to the collection
				if (!connectedShapes.contains(connector.getToShape()))
				{
					CollectionUtil.add(connectedShapes, connector.getToShape());
				}
			}
		}
		return connectedShapes;
	}
	
	/**
	 * Layouts the page.
	 *
	 * @param page Page to layout.
	 * 
	 */
	@Override
	public void layoutPage(Page page) throws Exception
	{
		// An empty page returns early, before the base layout and arrangeColumn run, so layer 0 is
		// never read on a page with no shapes.
		if (page.getShapes().getCount() == 0)
		{
			return;
		}

		super.layoutPage(page);

		arrangeColumn();

		// update page text fields
		if (options.isUpdateFields())
		{
			PageTextFieldUpdater.update(currentPage, true);
		}
		
		applyPageProperties();
		
		int routingType;
		// Layout style 5 maps to route style 4, style 6 to 11 and every other style to 3; the page
		// and all connectors get the same value.
		switch (options.getLayoutStyle())
		{
		case 5:
			routingType = 4;
			break;
		case 6:
			routingType = 11;
			break;
		default:
			routingType = 3;
			break;
		}
		
		page.getPageSheet().getPageLayout().getRouteStyle().setValue(routingType);
		for (Iterator iterator = connectors.iterator(); iterator.hasNext();)
		{
			Connector connector = (Connector) iterator.next();		    
			connector.getShape().getLayout().getConnectorRouteStyle().setValue(routingType);			
		}
	}
	
	/**
	 * Arranges the shapes of the first layer in a column centered on the page.
	 */
	private void arrangeColumn()
	{
		// A node is made for every shape on every layer, but only the first layer is positioned
		// below.
		for (int i = layers.getCount() - 1; i >= 0; i--)
		{
			ShapeGroup group = layers.get(i);

			Iterable<Shape> shapes = (Iterable<Shape>) group.getShapes();
			for (Iterator iterator = shapes.iterator(); iterator.hasNext();)
			{
				Shape tempShape = (Shape) iterator.next();
				shapeLayouts.put(tempShape, createNode(tempShape));
			}
		}

		double height = 0; //stores total height

		//calculate layouts height
		for (int i = 0; i < layers.get(0).getShapes().getCount(); i++)
		{
			ShapeLayout layout = (ShapeLayout) shapeLayouts.get(layers.get(0).getShapes().get(i));
			height += layout.getHeight();
		}

		//add gaps between the shapes
		height += (getGap() * (layers.get(0).getShapes().getCount() - 1));

		// Start at the top of a column centred vertically; for example a page height of 11 and
		// column height of 4 gives 5.5 + 2 = 7.5, with each shape moved down by its height plus
		// the spacing.
		double shiftY = getStartY() / 2 + height / 2;

		//arrange shapes to columns
		for (int i = 0; i < layers.get(0).getShapes().getCount(); i++)
		{
			ShapeLayout layout = (ShapeLayout) shapeLayouts.get(layers.get(0).getShapes().get(i));
			// Each shape is centred horizontally by putting its left edge at half the page width
			// minus half its own width.
			layout.moveTo(getStartX() / 2 - layout.getWidth() / 2, shiftY);
			shiftY -= layout.getHeight() + options.getSpacing();
		}
	}
	
	/**
	 * Creates the <see cref="ShapeLayout" /> node.
	 *
	 * @param shape The shape for which node will be created.
	 * @return Returns the created <see cref="ShapeLayout" />.
	 */
	private ShapeLayout createNode(Shape shape)
	{
		return new ShapeLayout(shape, this);
	}
}
