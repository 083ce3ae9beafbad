/*
 * Loads and saves one SplineKnot row: the IX and Del attributes plus the X, Y and A cells. The
 * base class's loadCell and saveCell do the cell work. Loading matches child element names through
 * knotKeys until the SplineKnot element ends. Saving always writes the three cells in X, Y, A
 * order.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.collections.lookup.KeywordIndex;

class SplineKnotLoader extends PagePropsHandlerBase
{
	private SplineKnot knot;

	public SplineKnotLoader(SplineKnot knot, ElementContext parent) throws Exception
	{
		super(knot.getParent(), parent);
		this.knot = knot;
	}

	@Override
	protected void loadChildren() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		while (getReader().readNext(cursor, "SplineKnot"))
		{
			// Names that are not in knotKeys give -1 and are skipped, so unknown children do not
			// stop the loop.
			switch (knotKeys.indexOf(cursor.getName()))
			{
			case 0:
				loadX();
				break;
			case 1:
				loadY();
				break;
			case 2:
				loadA();
				break;
			}
		}
	}

	@Override
	protected void saveChildren() throws Exception
	{
		// All three cells are passed to saveCell every time, whatever was read.
		writeX("X");
		writeY("Y");
		writeA("A");
	}

	@Override
	protected void loadAttributes()
	{
		// Absent IX or Del attributes keep the knot's current index and deleted flag.
		knot.setIndex(getReader().readIntAttribute("IX", knot.getIndex()));
		knot.setDeleted(getReader().readBoolAttribute("Del", knot.isDeleted()));
	}

	@Override
	protected void saveAttributes() throws Exception
	{
		getWriter().writeIntAttribute("IX", knot.getIndex());
		getWriter().writeBoolAttribute("Del", knot.isDeleted());
	}

	public void loadX() throws Exception
	{
		loadCell((knot.getX()));
	}

	public void loadY() throws Exception
	{
		loadCell((knot.getY()));
	}

	public void loadA() throws Exception
	{
		loadCell((knot.getA()));
	}

	public void writeX(String elementName) throws Exception
	{
		saveCell(elementName, (knot.getX()));
	}

	public void writeY(String elementName) throws Exception
	{
		saveCell(elementName, (knot.getY()));
	}

	public void writeA(String elementName) throws Exception
	{
		saveCell(elementName, (knot.getA()));
	}

	/**
	 * The order here is the switch order in loadChildren: X is 0, Y is 1, A is 2.
	 */
	private static final KeywordIndex knotKeys = new KeywordIndex(new String[] { "X", "Y", "A" });
}
