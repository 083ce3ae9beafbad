/*
 * Loads the line format cells of a Line object from the element being read. A keyword table, built
 * once when the class loads, maps each cell name to a position. applyProperty turns that position
 * into a call to the matching apply method, which hands the Line's cell to loadCell. The two arrow
 * sizes and the compound type also store an integer read from the V attribute after their cell is
 * loaded.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.support.collections.lookup.KeywordIndex;

/**
 * Line format section loader.
 */
class LineFormatLoader extends ShapeLoader
{
	/**
	 * Initializes static members of the class.
	 */
	static 
	{ 
		// The position of each name is the case number used in applyProperty, so adding, removing
		// or reordering a name means changing the switch as well; for example LineCap sits at
		// position 7 and reaches applyLineCap.
		KeywordIndex keys = new KeywordIndex("LineWeight", "LineColor", "LinePattern", "Rounding", "EndArrowSize", "BeginArrow", "EndArrow", "LineCap", "BeginArrowSize", "LineColorTrans", "CompoundType"); 
		lineKeys = keys; 
	}

	// *** Fields ***

	private Line line;
	/**
	 * Built in the static block above and shared by every instance; it is only read after class
	 * initialization.
	 */
	private static final KeywordIndex lineKeys;

	// *** Constructors ***
	/**
	 * Create line format property loader.
	 *
	 * @param line    Line style to be loaded.
	 * @param context Loading context.
	 */
	public LineFormatLoader(Line line, LoadContext context)
	{
		// The base loader is bound to the node that owns the line, while the line itself is kept
		// for the apply methods.
		super(line.getOwnerNode(), context);
		this.line = line;
	}

	// *** Methods ***

	/**
	 * Loads the cell with the given name.
	 */
	public void applyProperty(String prop)
	{
		// A name whose index falls outside 0 to 10 matches no case, so that property is skipped
		// without error.
		switch (lineKeys.indexOf(prop))
		{
			case 0:
				applyLineWeight();
				break;
			case 1:
				applyLineColor();
				break;
			case 2:
				applyLinePattern();
				break;
			case 3:
				applyRounding();
				break;
			case 4:
				applyEndArrowSize();
				break;
			case 5:
				applyBeginArrow();
				break;
			case 6:
				applyEndArrow();
				break;
			case 7:
				applyLineCap();
				break;
			case 8:
				applyBeginArrowSize();
				break;
			case 9:
				applyLineColorTrans();
				break;
			case 10:
				applyCompoundType();
				break;
		}
	}

	/**
	 * Register handlers for embedded cells and sections.
	 */
	@Override
	protected void readChildren() throws Exception
	{
		// One handler per cell name, covering the same eleven names held in lineKeys.
		getAttributes().register("LineWeight", new ElementHandler[] { new ElementHandler(this, "LoadLineWeight") });

		getAttributes().register("LineColor", new ElementHandler[] { new ElementHandler(this, "LoadLineColor") });

		getAttributes().register("LinePattern", new ElementHandler[] { new ElementHandler(this, "LoadLinePattern") });

		getAttributes().register("Rounding", new ElementHandler[] { new ElementHandler(this, "LoadRounding") });

		getAttributes().register("EndArrowSize", new ElementHandler[] { new ElementHandler(this, "LoadEndArrowSize") });

		getAttributes().register("BeginArrow", new ElementHandler[] { new ElementHandler(this, "LoadBeginArrow") });

		getAttributes().register("EndArrow", new ElementHandler[] { new ElementHandler(this, "LoadEndArrow") });

		getAttributes().register("LineCap", new ElementHandler[] { new ElementHandler(this, "LoadLineCap") });

		getAttributes().register("BeginArrowSize", new ElementHandler[] { new ElementHandler(this, "LoadBeginArrowSize") });

		getAttributes().register("LineColorTrans", new ElementHandler[] { new ElementHandler(this, "LoadLineColorTrans") });

		getAttributes().register("CompoundType", new ElementHandler[] { new ElementHandler(this, "LoadCompoundType") });
	}

	/**
	 * Handle LineWeight cell.
	 */
	public void applyLineWeight()
	{
		loadCell(this.line.getLineWeight());
	}

	/**
	 * Handle LineColor cell.
	 */
	public void applyLineColor()
	{
		loadCell(this.line.getLineColor());
	}

	/**
	 * Handle LinePattern cell.
	 */
	public void applyLinePattern()
	{
		loadCell(this.line.getLinePattern());
	}

	/**
	 * Handle Rounding cell.
	 */
	public void applyRounding()
	{
		loadCell(this.line.getRounding());
	}

	/**
	 * Handle EndArrowSize cell.
	 */
	public void applyEndArrowSize()
	{
		// The wrapped cell is loaded first, then V is read twice: once as text for the Themed
		// marker and once as an integer.
		loadCell(this.line.getEndArrowSize().getCell());
		// This method only ever sets the themed flag to true and never clears it.
		if ("Themed".equals(getShapeState().getAttribute("V", "")))
		{
			this.line.getEndArrowSize().setThemed(true);
		}

		// When V is absent, the fallback Integer.MIN_VALUE is stored; the previous value is not
		// used as the default.
		this.line.getEndArrowSize().setValue(getShapeState().getInt("V", Integer.MIN_VALUE));
	}

	/**
	 * Handle BeginArrow cell.
	 */
	public void applyBeginArrow()
	{
		loadCell(this.line.getBeginArrow());
	}

	/**
	 * Handle EndArrow cell.
	 */
	public void applyEndArrow()
	{
		loadCell(this.line.getEndArrow());
	}

	/**
	 * Handle LineCap cell.
	 */
	public void applyLineCap()
	{
		loadCell(this.line.getLineCap());
	}

	/**
	 * Handle BeginArrowSize cell.
	 */
	public void applyBeginArrowSize()
	{
		loadCell(this.line.getBeginArrowSize().getCell());
		// Same pattern as the end arrow size but with no Themed check, so only the integer form of
		// V is read.
		this.line.getBeginArrowSize().setValue(getShapeState().getInt("V", Integer.MIN_VALUE));
	}

	/**
	 * Handle LineColorTrans cell.
	 */
	public void applyLineColorTrans()
	{
		loadCell(this.line.getLineColorTrans());
	}

	/**
	 * Handle CompoundType cell.
	 */
	public void applyCompoundType()
	{
		loadCell(this.line.getCompoundType().getCell());
		// The cell is loaded before the integer value is set, matching the two arrow size
		// handlers.
		this.line.getCompoundType().setValue(getShapeState().getInt("V", Integer.MIN_VALUE));
	}
}
