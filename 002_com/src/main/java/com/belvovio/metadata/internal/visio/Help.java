package com.belvovio.metadata.internal.visio;

/**
 Represents a help file associated with a shape.
*/
public class Help
{
	Help(ShapeNode2 parent)
	{
		node = new HelpNode(this, parent);
	}

	ShapeNode2 getNode()
	{
		return node;
	}

	String getTypeName()
	{
		return "Help";
	}

	/**
	 * Empty only while index is 0 and both title and description report empty.
	 */
	boolean isEmpty()
	{
		return index == 0 && title.isEmpty() && description.isEmpty();

	}

	private int index = 0;
	/**
	 Gets the help index.
	 @return The help index.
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
	 * There is no setter; callers change the title by editing the returned StringValue in place.
	 */
	private StringValue title = new StringValue("");
	/**
	 Gets a help title.
	 */
	public StringValue getTitle()
	{
		return title;
	}

	private StringValue description = new StringValue("");
	/**
	 Gets a help description.
	 */	
	public StringValue getDescription()
	{
		return description;
	}

	private ShapeNode2 node;
	class HelpNode extends ShapeNode2
	{
		private Help owner;
		HelpNode(Help owner, ShapeNode2 parent)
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
