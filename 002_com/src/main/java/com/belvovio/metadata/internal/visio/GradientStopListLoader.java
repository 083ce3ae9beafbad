package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.support.collections.lookup.KeywordIndex;

/**
 * Gradient stop section loader.
 */
class GradientStopListLoader extends SectionLoader
{
	// *** Static fields ***

	/**
	 * Initializes static members of the class.
	 */
	static
	{
		// Positions in this list are the case labels in readSection; reordering it remaps the
		// handlers.
		KeywordIndex keys = new KeywordIndex("Row", "GradientStopColor", "GradientStopColorTrans", "GradientStopPosition");
		gradientKeys = keys;
	}

	// *** Fields ***

	private GradientStopList gradientStops;
	private GradientStop currentStop;
	private static final KeywordIndex gradientKeys;

	// *** Constructors ***

	/**
	 * Create gradient stop loader for the specified context.
	 */
	public GradientStopListLoader(NamedScope scope, GradientStopList gradientStops, LoadContext context)
	{
		super(scope, context);
		this.gradientStops = gradientStops;
	}

	// *** Methods ***

	/**
	 * Load the rows of the section.
	 */
	@Override
	protected void readSection() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		cursor.setName("");

		// A Row element must come before its cells, because the cell handlers write into
		// currentStop, which is null until a Row has been read.
		while (reader.readNextChild(cursor, "Section"))
		{
			switch (gradientKeys.indexOf(cursor.getName()))
			{
				case 0:
					selectGradientStop();
					break;

				case 1:
					applyGradientStopColor();
					break;

				case 2:
					applyGradientStopColorTrans();
					break;

				case 3:
					applyGradientStopPosition();
					break;
			}
		}
	}

	/**
	 * Register handlers for embedded cells and sections.
	 */
	@Override
	protected void readChildren() throws Exception
	{
		getAttributes().register("Row", new ElementHandler[] { new ElementHandler(this, "NewGradientStop") });

		getAttributes().register("GradientStopColor", new ElementHandler[] { new ElementHandler(this, "LoadGradientStopColor") });

		getAttributes().register("GradientStopColorTrans", new ElementHandler[] { new ElementHandler(this, "LoadGradientStopColorTrans") });

		getAttributes().register("GradientStopPosition", new ElementHandler[] { new ElementHandler(this, "LoadGradientStopPosition") });
	}

	/**
	 * Select gradient stop from list, creating it when missing.
	 */
	public void selectGradientStop()
	{
		// A missing IX yields Integer.MIN_VALUE, which is then used as the lookup index.
		int index = getShapeState().getInt("IX", Integer.MIN_VALUE);
		
		if (gradientStops.isExist(index))
		{
			currentStop = gradientStops.getByIndex(index);
		}
		else
		{
			currentStop = new GradientStop(getOwner());
			// A new stop stores the row index through setPosition, and a repeated IX reuses the
			// existing stop instead of adding a duplicate.
			currentStop.setPosition(index);
			gradientStops.add(currentStop);
		}
	}

	/**
	 * Handle GradientStopColor cell.
	 */
	public void applyGradientStopColor()
	{
		loadCell(currentStop.getStopValue());
	}

	/**
	 * Handle GradientStopColorTrans cell.
	 */
	public void applyGradientStopColorTrans()
	{
		loadCell(currentStop.getStopAlpha());
	}

	/**
	 * Handle GradientStopPosition cell.
	 */
	public void applyGradientStopPosition()
	{
		// The position cell is loaded into the stop's color accessor; the three cells map to three
		// distinct accessors on the stop.
		loadCell(currentStop.getStopColor());
	}
}
