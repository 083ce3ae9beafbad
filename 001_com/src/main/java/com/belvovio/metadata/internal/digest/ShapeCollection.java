package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.digest.support.lang.MessageFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class represents a collection of shapes.
 */

public class ShapeCollection extends NodeCollection
{
	private SectionContext node; // context of shape collection
	ShapeCollection(SectionContext parent)
	{
		this.node = new ShapeCollectionNode(this, parent); // creating of section context
	}
	SectionContext getNode()
	{
		return this.node;
	}
	String getTypeName()
	{
		return "Shapes"; //$NON-NLS-1$
	}
	
	/**
	 * Adds a new shape to collection.
	 * @param shape shape to add to collection
	 */
	public int addShape(Shape shape)
	{
		// The parent must be set first, because linkParents walks upward starting from the shape's
		// node parent.
		shape.getNode().setParent(this.getNode());
		this.linkParents(shape);
		
		return com.belvovio.metadata.internal.digest.support.lang.collections.ListSearch.add(this.getList(), shape);
	}
	
	/**
	 * Returns shape from collection by index.
	 * @param index shape index
	 */
	public Shape getShapeAt(int index)
	{
		return (Shape) this.getList().get(index);
	}
	
	/**
	 * Finds shape in collection by shape name.
	 * @param name name of the shape to find
	 */
	public Shape findShapeByName(String name)
	{
		// Checks only this level. Either Name or NameU may match, and the first match in list
		// order wins. Returns null when nothing matches.
		Shape result = null;
	    for (Shape shape : (ArrayList<Shape>) this.getList())
	    {
	        if (MessageFormatter.areEqual(shape.getName(), name) || MessageFormatter.areEqual(shape.getNameU(), name))
	        {
	            result = shape;
	            break;
	        }
	    }
	    return result;
	}
	
	/**
	 * Finds shape in collection by Int ID.
	 * @param id id of the shape to find
	 */
	public Shape findShapeByIntId(int id)
	{
		// Depth-first: a shape that does not match but has children is searched before moving on
		// to its next sibling. Returns null when nothing matches.
		Shape result = null;
		for (Shape shape : (ArrayList<Shape>) this.getList())
	    {
			if (shape.getID() == id)
			{
				return shape;
			}
	        else if (shape.getShapes().getCount() > 0)
	        {
	        	result = shape.getShapes().findShapeByIntId(id);
	            if (result != null)
	            {
	                return result;
	            }
	        }
	    }
	    return result;
	}
	
	/**
	 * Finds shape in collection by id.
	 * @param id id of the shape to find
	 */
	public Shape findShapeById(long id)
	{
		// Checks only this level; child shapes are not searched.
		Shape result = null;
	    for (Shape shape : (ArrayList<Shape>) this.getList())
	    {
	        if (shape.getID() == id)
	        {
	            result = shape;
	            break;
	        }
	    }
	
	    return result;
	}
	
	/**
	 * Check for the shape with a specified id is contained in collection.
	 * @param id id of the shape to check
	 */
	boolean containsShapeId(long id)
	{
		// Checks only this level, like findShapeById.
		boolean result = false;
	    for (Shape shape : (ArrayList<Shape>) this.getList())
	    {
	        if (shape.getID() == id)
	        {
	            result = true;
	            break;
	        }
	    }
	
	    return result;
	}
	
	/**
	 * Finds shape in collection by id.
	 * @param id id of the shape to find
	 */
	Shape findNestedShapeById(long id)
	{
		// Recurses into every non-matching shape's children. An empty child collection simply
		// returns null.
		Shape result = null;
	    for (Shape shape : (ArrayList<Shape>) this.getList())
	    {
	        if (shape.getID() == id)
	        {
	            result = shape;
	            break;
	        }
	        else
	        {
	        	result = shape.getShapes().findNestedShapeById(id);
	            if (result != null)
	            {
	                break;
	            }
	        }
	    }
	
	    return result;
	}
	
	/**
	 * Returns ID of the shape with the greatest ID in collection.
	 * 
	 * @returns max shape id found in collection
	 */
	long getMaxShapeId()
	{
		// An empty collection reports 0.
		if (this.getList().size() == 0)
		{
			return 0;
		}
		
		long result = ((Shape) this.getList().get(0)).getID();
		for (Shape shape : (ArrayList<Shape>) this.getList())
		{
			// Shapes whose state is 2 never raise the result.
			if ((shape.getID() > result) && (shape.getState() != 2))
		    {
		        result = shape.getID();
		    }
		}
		
		return result;
	}
	
	/**
	 * Finds shape in collection by the id of its referenced object
	 * @return Shape found
	 */
	Shape findShapeByLinkedId(long objectId)
	{
		Shape result = null;
	    for (Shape shape : (ArrayList<Shape>) this.getList())
	    {
	        // Type 0 shapes are searched through their children and are never matched themselves.
	        // Other shapes match when their referenced object carries objectId.
	        if (shape.getType() == 0)
	        {
	        	result = shape.getShapes().findShapeByLinkedId(objectId);
	        	if (result != null)
	        	{
	        		break;
	        	}
	        }
	        else if ((shape.getReferencedObject() != null) && (shape.getReferencedObject().getID() == objectId))
	        {
	            result = shape;
	            break;
	        }
	    }
	
	    return result;
	}
	
	/**
	 * Check for unresolved shapes inside the collection
	 */
	boolean hasUnresolvedShapes()
	{
		boolean result = false;
	    // Stops at the first top-level shape whose content link is not resolved; child shapes are
	    // not checked.
	    for (Shape shape : (ArrayList<Shape>) this.getList())
	    {
			if (!shape.getContent().getLink().isResolved())
			{
			    result = true;
			    break;
			}
	    }
	
	    return result;
	}
	
	/**
	 * Sorts shapes by their position
	 */
	void sortShapes()
	{
		// Collections.sort is stable, so shapes the comparator calls equal keep their current
		// order.
		Collections.sort(this.getList(), new ShapeZOrderComparator());
	}
	
	// links parents of the shape 
	@SuppressWarnings({ "incomplete-switch", "nls" })
	private void linkParents(Shape shape)
	{
		// Walks from the shape's parent up to the root. Only the nearest shape node becomes the
		// parent shape, because it is set only while still null. Diagram and page are overwritten
		// at each matching level, so the outermost match wins.
		SectionContext context = shape.getNode().getParent();
	    while(context != null)
	    {
	        if((context instanceof Shape.ShapeNode) && (shape.getParentShape() == null))
	        {
	            shape.setParentShape(com.belvovio.metadata.internal.digest.support.lang.TypeCast.as(context, Shape.ShapeNode.class).getOwner());
	        }
	        if(context instanceof Diagram.DiagramNode)
	        {
	            shape.setDiagram(com.belvovio.metadata.internal.digest.support.lang.TypeCast.as(context, Diagram.DiagramNode.class).getOwner());
	        }
	        if(context instanceof Page.PageNode)
	        {
	            shape.setPage(com.belvovio.metadata.internal.digest.support.lang.TypeCast.as(context, Page.PageNode.class).getOwner());
	        }
	        context = context.getParent(); 
	    };
	}
	
	class ShapeCollectionNode extends SectionContext
	{
		private ShapeCollection owner;
		ShapeCollectionNode(ShapeCollection owner, SectionContext parent)
		{
			super(owner.getTypeName(), parent); // calling base constructor
			
			this.owner = owner;
		}
		@Override
		boolean isValid()
		{
			return this.owner.isValid();
		}
		
		ShapeCollection getOwner()
		{
			return this.owner;
		}
	}
	
	// Shapes comparer, used to sort shapes by their position
	class ShapeZOrderComparator implements Comparator
	{
		@SuppressWarnings({ "all" })
		public int compare(Object x, Object y)
		{
			try
			{
				Shape shapeOne = com.belvovio.metadata.internal.digest.support.lang.TypeCast.as(x, Shape.class);
				Shape shapeTwo = com.belvovio.metadata.internal.digest.support.lang.TypeCast.as(y, Shape.class);
				// Anything that is not a Shape compares equal to everything.
				if ((shapeOne == null) || (shapeTwo == null))
				{
					return 0;
				}
				
				ItemKey itemKeyOne = new ItemKey(shapeOne, shapeOne.getXForm(), false);
				ItemKey itemKeyTwo = new ItemKey(shapeTwo, shapeTwo.getXForm(), false);
				
				Matrix matrixOne = itemKeyOne.getTransform();
				Matrix matrixTwo = itemKeyTwo.getTransform();
				
				// Elements 4 and 5 of each transform are read as the X and Y position.
				float FirstX = matrixOne.getElements()[4];
				float FirstY = matrixOne.getElements()[5];
				float SecondX = matrixTwo.getElements()[4];
				float SecondY = matrixTwo.getElements()[5];
				
				float deltaY = 3.50f;
				// Y values that round to the same multiple of 3.5 count as one row and sort left to right by X.
				// Otherwise the higher Y comes first. For example, Y 10 and 12 order by X, while Y
				// 20 sorts before Y 10.
				if (Math.round(SecondY / deltaY) == Math.round(FirstY / deltaY)) return Float.compare(FirstX, SecondX);
					else if (Math.abs(SecondX - FirstX) < deltaY) return Float.compare(SecondY, FirstY);
					else return Float.compare(SecondY, FirstY);
			}
			catch (Exception ex)
			{
				// Any failure while building the keys makes the pair compare equal instead of
				// aborting the sort.
				return 0;
			}
		}
	}
}
