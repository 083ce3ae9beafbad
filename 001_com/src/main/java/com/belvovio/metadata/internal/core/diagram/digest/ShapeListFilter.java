/*
 * Holds a list of shape connections and answers queries about it by shape id.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

import com.belvovio.metadata.internal.core.diagram.digest.support.lang.collections.ListHelper;

import java.util.ArrayList;

class ShapeListFilter extends ListCollectionBase
{

	public ShapeListFilter()
	{
	}

	public int indexOf(ShapeConnection shape)
	{
		return ListHelper.indexOf(getList(), shape);
	}

	/**
	 * Collects each from-shape whose id never appears as a to-shape in the list, adding each one
	 * only once. For example, with connections A to B and B to C, only A is added.
	 */
	public ShapeCollection toCollection(Page page)
	{
		ShapeCollection shapes = new ShapeCollection(page.getPageSheet().getDocument());
		for (ShapeConnection shape : (ArrayList<ShapeConnection>) getList())
		{
			long shapeId = shape.getFromShape().getID();
			if (!containsId(shapeId) && !shapes.containsId(shapeId))
			{
				shapes.addShape(shape.getFromShape());
			}
		}
		return shapes;
	}

	private boolean containsId(long shapeId)
	{
		for (ShapeConnection shape : (ArrayList<ShapeConnection>) getList())
		{
			if (shapeId == shape.getToShape().getID())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps every connection that has the given id at either end, and returns the matches in a new
	 * filter.
	 */
	public ShapeListFilter filterById(long id)
	{
		ShapeListFilter filter = new ShapeListFilter();
		for (ShapeConnection connector : (ArrayList<ShapeConnection>) getList())
		{
			if ((connector.getFromShape().getID() == id) || (connector.getToShape().getID() == id))
			{
				((ArrayList<ShapeConnection>) filter.getList()).add(connector);
			}
		}
		return filter;
	}
}
