/*
 * Describes an image's index and seven bound and size components, each a DoubleIntPair. The
 * constructor attaches an ImageNode so the shape tree can ask whether any of them was set, and
 * that node's isEmpty calls back into this object.
 */
package com.belvovio.metadata.internal.visio;

/**
 Represents image information.
 */
public class Image
{
	Image(ShapeNode2 parent)
	{
		node = new ImageNode(this, parent);
	}

	ShapeNode2 getNode()
	{
		return node;
	}

	String getTypeName()
	{
		return "Image";
	}

	/**
	 * Empty only when index is 0 and each of the seven pairs reports empty, so a single set
	 * component such as depth makes the whole image non-empty.
	 */
	boolean isEmpty()
	{
		return index == 0 && left.isEmpty() && top.isEmpty() && right.isEmpty() && bottom.isEmpty() && width.isEmpty() && height.isEmpty() && depth.isEmpty();
	}

	private int index = 0;
	/**
	 Gets the image index.
	 */	
	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * -Double.MAX_VALUE and Integer.MIN_VALUE are the unset markers given to each pair. The pairs
	 * are exposed only through getters, so callers change them in place.
	 */
	private DoubleIntPair left = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets the left resolution.
	 */	
	public DoubleIntPair getLeft()
	{
		return left;
	}

	private DoubleIntPair top = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets the top resolution.
	 */	
	public DoubleIntPair getTop()
	{
		return top;
	}

	private DoubleIntPair right = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets the right resolution.
	 */	
	public DoubleIntPair getRight()
	{
		return right;
	}

	private DoubleIntPair bottom = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets the bottom resolution.
	 */	
	public DoubleIntPair getBottom()
	{
		return bottom;
	}

	private DoubleIntPair width = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets the width resolution.
	 */	
	public DoubleIntPair getWidth()
	{
		return width;
	}

	private DoubleIntPair height = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets the height resolution.
	 */
	public DoubleIntPair getHeight()
	{
		return height;
	}

	private DoubleIntPair depth = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets the depth resolution.
	 */	
	public DoubleIntPair getDepth()
	{
		return depth;
	}

	private ShapeNode2 node;

	/**
	 * Node whose type name is "Image" and whose emptiness is decided by the owning Image.
	 */
	class ImageNode extends ShapeNode2
	{
		private Image owner;
		ImageNode(Image owner, ShapeNode2 parent)
		{
			super(owner.getTypeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isEmpty()
		{
			return owner.isEmpty();
		}
	}
}
