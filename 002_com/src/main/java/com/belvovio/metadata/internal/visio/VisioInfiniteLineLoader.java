/*
 * Fills an InfiniteLine from its node. applyValues reads the IX and Del attributes into the line's
 * index and mode. loadRows walks the Row children and sends the cells X, Y, A and B to
 * readFormula. X goes to the line start, Y to the line end, A to the label start and B to the
 * label end. registerHandlers binds the same four names to handler names on this loader.
 */
package com.belvovio.metadata.internal.visio;

class VisioInfiniteLineLoader extends ElementLoader	{
	private InfiniteLine infiniteLine;

	public VisioInfiniteLineLoader(InfiniteLine infiniteLine, LoadContext context)	{
		super(infiniteLine.getNode(), context);
		this.infiniteLine = infiniteLine;
	}

	@Override
	protected void loadRows() throws Exception	{
		ElementCursor cursor = new ElementCursor();
		cursor.start("");

		// Rows with any name other than the four are passed over without effect.
		while (navigator.nextElement(cursor, "Row"))	{
			if ("X".equals(cursor.getName()))	{
				loadX();
			}	else if ("Y".equals(cursor.getName()))	{
				loadY();
			}	else if ("A".equals(cursor.getName()))	{
				loadA();
			}	else if ("B".equals(cursor.getName()))	{
				loadB();
			}
		}
	}

	@Override
	protected void registerHandlers() throws Exception {

		getHandlers().register("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
		getHandlers().register("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
		getHandlers().register("A", new ElementHandler[]{new ElementHandler(this, "LoadA")});
		getHandlers().register("B", new ElementHandler[]{new ElementHandler(this, "LoadB")});
	}

	@Override
	protected void applyValues()	{
		// Each attribute is read with the line's current value passed alongside its name, and the
		// returned value replaces it.
		infiniteLine.setIndex(getReader().readInt("IX", infiniteLine.getIndex()));
		infiniteLine.setMode(getReader().readFlag("Del", infiniteLine.getMode()));
	}


	public void loadX()	{
		readFormula(infiniteLine.getLineStart());
	}

	public void loadY()	{
		readFormula(infiniteLine.getLineEnd());
	}

	public void loadA()	{
		readFormula(infiniteLine.getLabelStart());
	}

	public void loadB()	{
		readFormula(infiniteLine.getLabelEnd());
	}
}
