package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.ported.diagram.visio.shared.helpers.StringHelper;

/**
 Contains information about a hyperlink on a shape.
*/
public class Hyperlink
{
	/**
	 * Builds a hyperlink whose node has no parent.
	 */
	public Hyperlink()
	{
		this(null);
	}

	/**
	 * Level starts at 1, not at the Integer.MIN_VALUE that isEmpty checks. A new hyperlink is
	 * therefore not empty until its level is set back to Integer.MIN_VALUE.
	 */
	Hyperlink(ShapeNode2 parent)
	{
		node = new HyperlinkNode(this, parent);
		setLevel(1);
	}

	ShapeNode2 getNode()
	{
		return node;
	}

	String getTypeName()
	{
		return "Hyperlink";
	}

	boolean isEmpty()
	{
		return index == 0 && "".equals(name) && "".equals(target) && level == Integer.MIN_VALUE && tooltip.isEmpty() && display.isEmpty() && frame.isEmpty() && anchor.isEmpty() && screenTip.isEmpty() && x.isEmpty() && y.isEmpty() && z.isEmpty() && code.isEmpty();
	}

	private String name = "";
	/**
	 Gets the hyperlink name.
	 */	
	public String getName()
	{
		return name;
	}

	/**
	 Sets the hyperlink name.
	 @param value The hyperlink name.
	 */	

	public void setName(String value)
	{
		// The stored name is the argument passed through replaceOrRemove with " " and "", so
		// getName need not return the exact string given here.
		name = StringHelper.replaceOrRemove(value, " ", "");
	}

	private String target = "";
	/**
	 Gets the hyperlink target address.
	 */	
	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}


	private int level = Integer.MIN_VALUE;
	/**
	 Gets the hyperlink level.
	 */	
	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	private int index = 0;
	/**
	 Gets the hyperlink index.
	*/
	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	private StringValue tooltip = new StringValue("");
	/**
	 Gets the hyperlink tool tip.
	 */	
	public StringValue getTooltip()
	{
		return tooltip;
	}

	private StringValue display = new StringValue("");
	/**
	 Gets the hyperlink target window.
	 */	
	public StringValue getDisplay()
	{
		return display;
	}

	private StringValue frame = new StringValue("");
	/**
	 Gets the hyperlink frame name.
	 */	
	public StringValue getFrame()
	{
		return frame;
	}

	private StringValue anchor = new StringValue("");
	/**
	 Gets the hyperlink bookmark.
	 */	
	public StringValue getAnchor()
	{
		return anchor;
	}

	private StringValue screenTip = new StringValue("");
	/**
	 Gets the text that is displayed when the pointer hovers over the link.
	 */	
	public StringValue getScreenTip()
	{
		return screenTip;
	}

	/**
	 * x, y and z start with value 0 and expression context Integer.MIN_VALUE, the same defaults
	 * used for unset resolutions elsewhere.
	 */
	private Resolution x = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets the x coordinate of the hyperlink.
	 */	
	public Resolution getX()
	{
		return x;
	}

	private Resolution y = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets the y coordinate of the hyperlink.
	 */	
	public Resolution getY()
	{
		return y;
	}

	private Resolution z = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets the z coordinate of the hyperlink.
	 */	
	public Resolution getZ()
	{
		return z;
	}

	private StringValue code = new StringValue("");
	/**
	 Gets the hyperlink code.
	 */	
	public StringValue getCode()
	{
		return code;
	}

	/**
	 * The clone's node is parented to this hyperlink's node. The StringValue and Resolution
	 * members are deep-copied; name, target, index and level are copied as they are.
	 */
	public Object deepClone() throws Exception
	{
		Hyperlink clone = new Hyperlink(getNode());
		clone.name = name;
		clone.target = target;
		clone.index = index;
		clone.level = level;
		clone.tooltip = new StringValue("");
		clone.tooltip = (StringValue) tooltip.deepClone();
		clone.display = new StringValue("");
		clone.display = (StringValue) display.deepClone();
		clone.frame = new StringValue("");
		clone.frame = (StringValue) frame.deepClone();
		clone.anchor = new StringValue("");
		clone.anchor = (StringValue) anchor.deepClone();
		clone.screenTip = new StringValue("");
		clone.screenTip = (StringValue) screenTip.deepClone();
		clone.x = new Resolution(0, Integer.MIN_VALUE);
		clone.x = (Resolution) x.deepClone();
		clone.y = new Resolution(0, Integer.MIN_VALUE);
		clone.y = (Resolution) y.deepClone();
		clone.z = new Resolution(0, Integer.MIN_VALUE);
		clone.z = (Resolution) z.deepClone();
		clone.code = new StringValue("");
		clone.code = (StringValue) code.deepClone();
		return clone;
	}

	private ShapeNode2 node;
	class HyperlinkNode extends ShapeNode2
	{
		private Hyperlink owner;
		HyperlinkNode(Hyperlink owner, ShapeNode2 parent)
		{
			super(owner.getTypeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isEmpty()
		{
			return owner.isEmpty();
		}

		/**
		 * Appends the level in brackets, e.g. level 1 adds "[1]".
		 */
		@Override
		protected String getTypeName()
		{
			return super.getTypeName() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(owner.getLevel())});
		}
	}
}
