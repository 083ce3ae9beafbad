package com.belvovio.metadata.internal.visio;

/**
 Represents the layers to which the shape belongs.
 */
public class LayerMem
{
	LayerMem(ShapeNode2 parent)
	{
		node = new LayerMemNode(this, parent);
	}

	ShapeNode2 getNode()
	{
		return node;
	}

	String getTypeName()
	{
		return "LayerMem";
	}

	/**
	 * Empty only while index is 0 and the text reports empty.
	 */
	boolean isEmpty()
	{
		return index == 0 && text.isEmpty();
	}

	private int index = 0;
	/**
	 Gets the layer member index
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
	 * The layer list is changed by editing the returned StringValue, since there is no setter.
	 */
	private StringValue text = new StringValue("");
	/**
	 Gets a string containing a semi-colon delimited list of
	 the layers to which the page or shape belongs.
	 */
	public StringValue getText()
	{
		return text;
	}

	private ShapeNode2 node;
	/**
	 * Tree node that delegates its emptiness to the owning LayerMem.
	 */
	class LayerMemNode extends ShapeNode2
	{
		private LayerMem owner;
		LayerMemNode(LayerMem owner, ShapeNode2 parent)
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
