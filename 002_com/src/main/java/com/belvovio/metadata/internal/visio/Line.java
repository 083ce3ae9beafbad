package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.lang.DeepCopyable;

/// <summary>
/// Represents info and textual representation of documents current line's style.
/// </summary>
public class Line implements DeepCopyable, Cloneable
{
	/**
	 * Every Line owns its LineNode, and that node reports defaultness back through Line.isDefault,
	 * so the node tree can tell whether this section holds anything.
	 */
	private ShapeNode2 node;
	private int mode = 0;
	/**
	 * Cells start from Integer.MIN_VALUE and the most negative double; isDefault asks each listed
	 * cell whether it still holds that initial state.
	 */
	private DoubleIntPair startWidth = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private GradientFill gradientFill;
	private Bitstream label = new Bitstream("", Integer.MIN_VALUE);
	private IntBoundValue transparency = new IntBoundValue(Integer.MIN_VALUE);
	private IntPair beginArrow = new IntPair(Integer.MIN_VALUE, Integer.MIN_VALUE);
	private DoubleIntPair endWidth = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private BlockReader beginStyle = new BlockReader(Integer.MIN_VALUE);
	private IntPair beginOffset = new IntPair(Integer.MIN_VALUE, Integer.MIN_VALUE);
	private IntPair endOffset = new IntPair(Integer.MIN_VALUE, Integer.MIN_VALUE);
	private Resolution dashStyle = new Resolution(0, Integer.MIN_VALUE);
	private BlockReader endStyle = new BlockReader(Integer.MIN_VALUE);
	private DoubleIntPair endArrow = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private int id;

	Line(ShapeNode2 parentNode)
	{
		// The node has to exist before the gradient fill is built, because GradientFill is
		// attached to getNode(); swapping these two lines would hand it a null node.
		this.node = new LineNode(this, parentNode);
		gradientFill = new GradientFill(getNode());
	}

	ShapeNode2 getNode()
	{
		return this.node;
	}

	String getNodeName()
	{
		return "Line";
	}

	boolean isDefault()
	{
		return this.mode == 0 && startWidth.isDefault() && label.isDefault() && transparency.isDefault() && beginArrow.isDefault() && endWidth.isDefault() && beginStyle.isDefault() && beginOffset.isDefault() && endOffset.isDefault() && dashStyle.isDefault() && endStyle.isDefault() && endArrow.isDefault();
	}

	public int getMode()
	{
		return this.mode;
	}

	public void setMode(int value)
	{
		this.mode = value;
	}

	/// <summary>
	///  The starting width of a line.
	/// </summary>
	public DoubleIntPair getStartWidth()
	{
		return this.startWidth;
	}

	public void setStartWidth(DoubleIntPair value)
	{
		this.startWidth = value;
	}

	/// <summary>
	/// Gradient fill of line.
	/// </summary>
	public GradientFill getGradientFill()
	{
		return this.gradientFill;
	}

	/**
	 * Label has no setter; callers change it through the returned Bitstream itself.
	 */
	public Bitstream getLabel()
	{
		return this.label;
	}

	/// <summary>
	/// Transparency (opposite of opacity) of line.
	/// </summary>
	public IntBoundValue getTransparency()
	{
		return this.transparency;
	}

	/// <summary>
	/// Id of the arrow that you want to appear at the beginning of a line
	/// </summary>
	public IntPair getBeginArrow()
	{
		return this.beginArrow;
	}

	public void setBeginArrow(IntPair value)
	{
		this.beginArrow = value;
	}

	/// <summary>
	/// The ending width of a line.
	/// </summary>
	public DoubleIntPair getEndWidth()
	{
		return this.endWidth;
	}

	public void setEndWidth(DoubleIntPair value)
	{
		this.endWidth = value;
	}

	/// <summary>
	/// A direction of beginning of a line.
	/// </summary>
	public BlockReader getBeginStyle()
	{
		return this.beginStyle;
	}

	public void setBeginStyle(BlockReader value)
	{
		this.beginStyle = value;
	}

	/// <summary>
	/// Measured distance that you want to offset the beginning of a line.
	/// </summary>
	public IntPair getBeginOffset()
	{
		return this.beginOffset;
	}

	public void setBeginOffset(IntPair value)
	{
		this.beginOffset = value;
	}

	/// <summary>
	/// Measured distance that you want to offset the end of a line.
	/// </summary>
	public IntPair getEndOffset()
	{
		return this.endOffset;
	}

	public void setEndOffset(IntPair value)
	{
		this.endOffset = value;
	}

	/// <summary>
	/// Index in the dash-style list of the dashed line pattern that you want to use to draw a line.
	/// </summary>
	public Resolution getDashStyle()
	{
		return this.dashStyle;
	}

	public void setDashStyle(Resolution value)
	{
		this.dashStyle = value;
	}

	/// <summary>
	/// Direction on ending of a line.
	/// </summary>
	public BlockReader getEndStyle()
	{
		return this.endStyle;
	}

	public void setEndStyle(BlockReader value)
	{
		this.endStyle = value;
	}

	/// <summary>
	/// Id of the ending arrow that you want to appear at the end of a line
	/// </summary>
	public DoubleIntPair getEndArrow()
	{
		return this.endArrow;
	}

	public void setEndArrow(DoubleIntPair value)
	{
		this.endArrow = value;
	}

	void setId(int id)
	{
		this.id = id;
	}


	/**
	 * Node view of a Line; its name always comes from Line.getNodeName, which is "Line".
	 */
	class LineNode extends ShapeNode2
	{
		private Line line;
		LineNode(Line line, ShapeNode2 node)
		{
			super(line.getNodeName(), node);
			this.line = line;
		}

		/**
		 * Delegates so the node tree sees the state of the owning Line, not of the node.
		 */
		@Override
		boolean isDefault()
		{
			return line.isDefault();
		}
	}

	/**
	 * Starts from a shallow field-by-field copy, which shares node and every cell with the
	 * original, and then hands that copy to ObjectCloner.deepCopy.
	 */
	@Override
	public Object deepClone() throws Exception {
		Object obj = memberwiseClone();
		ObjectCloner.deepCopy(obj);
		return obj;
	}

	/**
	 * Line implements Cloneable, so Object.clone does not throw here; the checked exception is
	 * only rewrapped as IllegalStateException.
	 */
	protected Object memberwiseClone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
