/*
 * Lays out children as a vertical stack inside a node of fixed width. Each added child goes to the
 * node's left edge, directly below the children already present, and is then moved sideways by the
 * current alignment code. Height comes from the children plus the top and bottom margins. Moving
 * the node moves every child by the same offset, and removing a child pulls later siblings up by
 * its height, so the stack keeps no gaps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoration.NodeDecorator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoration.NodeOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.Margin2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PagePath;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/// <summary>
/// Vertical container
/// </summary>
public abstract class ContainerNode extends ElementCollection
{
	/**
	 * Shared layout context; subclasses use it to reach the node factory.
	 */
	protected LayoutContext context;

	/**
	 * Alignment code read by alignChild: 0 left, 1 center, 2 right, 3 stretch; any other value
	 * leaves children where they are.
	 */
	protected int alignment;

	/**
	 * Fixed width reported by getSize, whatever the children measure.
	 */
	protected float width;

	protected NodeOwner owner;

	protected ContainerNode(float width, Margin2 cellMargin, LayoutContext context)
	{
		this.width = width;
		this.copyMarginTo(cellMargin);
		this.context = context;
		this.alignment = 0;
	}

	/// <summary>
	/// Gets calculated node's size
	/// </summary>    
	@Override
	public SizeF2 getSize()
	{
		return new SizeF2(this.width, this.getHeight());
	}

	/// <summary>
	/// Node's height
	/// </summary>
	public float getHeight()
	{
		// For example, children of heights 20 and 30 with top and bottom margins of 5 give 60;
		// subclasses may replace this, which also changes getSize.
		return this.sumChildHeights() + this.getMargin().getTop() + this.getMargin().getBottom();
	}

	/// <summary>
	/// Summary height of all child elements
	/// </summary>    
	public float sumChildHeights()
	{
		float h = 0.0F;
		Iterator iterator = this.iterator();
		while (iterator.hasNext())
		{
			h += ((DrawingElement) iterator.next()).getSize().getHeight();
		}

		return h;
	}

	/// <summary>
	/// Summary width of all child elements
	/// </summary>    
	public float sumChildWidths()
	{
		float w = 0f;
		Iterator iterator = this.iterator();
		while (iterator.hasNext())
		{
			w += ((DrawingElement) iterator.next()).getSize().getWidth();
		}

		return w;
	}

	/// <summary>
	/// Alignment for child elements
	/// </summary>    
	public void setAlignment(int value)
	{
		this.alignment = value;
		// Existing children are realigned at once; children added later pick up the value in add.
		for (int i = 0; i < this.getCount(); i++)
		{
			this.realignChild(i, this.alignment);
		}
	}

	public void realignChild(int position, int alignment)
	{
		this.alignChild(this.getItem(position), alignment);
	}

	public void alignChild(DrawingElement child, int alignment)
	{
		RectangleF2 bounds = this.getBounds();
		switch (alignment)
		{
			case 0: // left
				child.copyLocationTo(new FloatPoint(bounds.getX(), child.getLocation().getY()));
				break;
			case 1: // center
				// Centers within the node's full bounds width: with bounds at x=0, width 100 and a
				// child 40 wide, the child goes to x=30, and right alignment would give 60.
				child.copyLocationTo(new FloatPoint(bounds.getX() + (bounds.getWidth() - child.getSize().getWidth()) / 2.0f, child.getLocation().getY()));
				break;
			case 2: // right
				child.copyLocationTo(new FloatPoint(bounds.getX() + (bounds.getWidth() - child.getSize().getWidth()), child.getLocation().getY()));
				break;
			case 3: // stretch
				// Stretch resizes only ContentElement children; others are just moved to the left
				// edge.
				child.copyLocationTo(new FloatPoint(bounds.getX(), child.getLocation().getY()));
				ContentElement container = TypeCast.tryCast(child, ContentElement.class);
				if (container != null)
				{
					container.setWidth(bounds.getWidth());
				}

				break;
			default:
				break;
		}
	}

	/// <summary>
	/// Adds new child item
	/// </summary>
	/// <param name="item">Item to add</param>
	@Override
	public DrawingElement add(DrawingElement item)
	{
		RectangleF2 bounds = this.getBounds();
		// The target point is taken before super.add so the new child's own height is not counted:
		// with the top at y=10 and children of heights 20 and 30, the new child starts at y=60.
		FloatPoint pt = new FloatPoint(bounds.getX(), bounds.getY() + this.sumChildHeights());
		DrawingElement element = super.add(item);
		element.copyLocationTo(pt);
		this.alignChild(element, this.alignment);
		return element;
	}

	/// <summary>
	/// Removes item from the specified position
	/// </summary>
	/// <param name="position"></param>
	@Override
	public void removeAt(int position)
	{
		DrawingElement child = this.getItem(position);
		float childHeight;
		// Only children after the removed one move, so removing the last child shifts nothing.
		if (position < this.getCount() - 1)
		{
			// The negative height moves each later sibling up by the removed child's height, as
			// given by getChildHeight, which subclasses may override.
			childHeight = -this.getChildHeight(child);
			for (int i = position + 1; i < this.getCount(); i++)
			{
				this.getItem(i).shiftY(childHeight);
			}
		}

		super.removeAt(position);
	}

	protected float getChildHeight(DrawingElement item)
	{
		return item.getSize().getHeight();
	}

	/// <summary>
	/// Adds item before all existing children
	/// </summary>
	/// <param name="position">Requested position; the item is always placed first</param>
	/// <param name="item">Item to add</param>
	@Override
	public DrawingElement insert(int position, DrawingElement item)
	{
		// Every child is detached and re-added after the new item so that add recomputes each
		// stacked Y position; the position argument is not consulted.
		ObjectList rest = new ObjectList();
		Iterator iterator = this.iterator();
		while (iterator.hasNext())
		{
			rest.addItem((DrawingElement) iterator.next());
		}

		this.clear();
		this.add(item);
		Iterator restIterator = rest.iterator();
		try
		{
			while (restIterator.hasNext())
			{
				this.add((DrawingElement) restIterator.next());
			}
		}
		finally
		{
			if (TypeCast.isOfType(restIterator, Disposable.class))
			{
				((Disposable) restIterator).dispose();
			}
		}

		return item;
	}

	@Override
	public FloatPoint getLocation()
	{
		return super.getLocation();
	}

	/// <summary>
	/// Moves node so it's upper-left corner would be positioned at <paramref name="pt"/>
	/// </summary>
	/// <param name="pt">new upper-left corner position</param>
	@Override
	public void copyLocationTo(FloatPoint pt)
	{
		// Delegates to setLocation so the children move with the node.
		this.setLocation(pt);
	}

	/// <summary>
	/// Moves node so it's upper-left corner would be positioned at <paramref name="pt"/>
	/// </summary>
	/// <param name="pt">new upper-left corner position</param>
	@Override
	public void setLocation(FloatPoint pt)
	{
		// Deltas must be taken before super.setLocation, because afterwards getLocation already
		// returns pt and both deltas would be zero.
		float deltaX = pt.getX() - this.getLocation().getX();
		float deltaY = pt.getY() - this.getLocation().getY();
		super.setLocation(pt);
		Iterator iterator = this.iterator();
		while (iterator.hasNext())
		{
			DrawingElement element = (DrawingElement) iterator.next();
			FloatPoint loc = element.getLocation();
			// A child that is itself a ContainerNode repeats this move for its own children.
			element.setLocation(new FloatPoint(loc.getX() + deltaX, loc.getY() + deltaY));
		}
	}

	public ContainerNode copyNode()
	{
		throw new NotImplementedException();
	}

	@Override
	public PagePath[] getPaths()
	{
		ObjectList paths = new ObjectList();
		// Result order is leading decorations, then trailing decorations, then the node's own
		// paths.
		paths.addRange(NodeDecorator.getLeadingDrawings(this));
		paths.addRange(NodeDecorator.getTrailingDrawings(this));
		paths.addRange(super.getPaths());
		return (PagePath[]) paths.toArray(new PagePath[0]);
	}

	public NodeOwner getOwner()
	{
		return this.owner;
	}

	public void setOwner(NodeOwner owner)
	{
		// Sets only this node's owner; children keep theirs.
		this.setOwnerRecursive(owner, false);
	}

	public void setOwnerRecursive(NodeOwner owner, boolean descent)
	{
		this.owner = owner;
		if (descent)
		{
			int count = this.getCount();
			for (int i = 0; i < count; i++)
			{
				ContainerNode childNode = TypeCast.tryCast(this.getItem(i), ContainerNode.class);
				// Descent skips children that already have an owner, so their subtrees keep their
				// owners; only ContainerNode children are visited.
				if (childNode != null && childNode.owner == null)
				{
					childNode.setOwnerRecursive(owner, true);
				}
			}
		}

	}
}
