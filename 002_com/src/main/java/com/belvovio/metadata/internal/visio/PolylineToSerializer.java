/*
 * Loads a polyline row element. Cells named X, Y and A are recorded into the polyline's first
 * real, second real and first text values, either through the cursor scan in readRows or through
 * the handlers registered by name. saveRefs then maps the level through IX and the state through
 * Del.
 */
package com.belvovio.metadata.internal.visio;

class PolylineToSerializer extends ElementLoader
{
	public PolylineToSerializer(PolylineTo element, LoadContext context)
	{
		super(element.getNode(), context);
		this.polyline = element;
	}

	@Override
	protected void readRows() throws Exception
	{
		ElementCursor cursor = new ElementCursor();

		cursor.start("");

		// Cells other than X, Y and A are passed over without being recorded.
		while (Dimensions.nextRow(cursor, "Row"))
		{
			if ("X".equals(cursor.getName()))
			{
				this.loadX();
			}
			else if ("Y".equals(cursor.getName()))
			{
				this.loadY();
			}
			else if ("A".equals(cursor.getName()))
			{
				this.loadA();
			}
		}
	}

	@Override
	protected void registerLoaders() throws Exception
	{
		this.getLoaders().register("X", new ElementHandler(this, "LoadX"));
		this.getLoaders().register("Y", new ElementHandler(this, "LoadY"));
		this.getLoaders().register("A", new ElementHandler(this, "LoadA"));
	}

	@Override
	protected void saveRefs()
	{
		this.polyline.setLevel(this.getMapper().mapIndex("IX", this.polyline.getLevel()));
		this.polyline.setState(this.getMapper().mapState("Del", this.polyline.getState()));
	}

	public void loadX()
	{
		this.record(this.polyline.getRealPoly1());
	}

	public void loadY()
	{
		this.record(this.polyline.getRealPoly2());
	}

	public void loadA()
	{
		this.record(this.polyline.getTextPoly1());
	}

	private PolylineTo polyline;
}
