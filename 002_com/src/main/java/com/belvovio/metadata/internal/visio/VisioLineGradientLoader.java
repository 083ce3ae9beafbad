/*
 * Loads a line's gradient settings from the shape's source node into the line's GradientFill. Four
 * cell names are handled. The direction, angle and enabled cells are read as formulas into the
 * fill's gradient start, end and range. The LineGradient cell marks the line with id 3 and loads
 * the gradient stops into the fill colours. dispatchRowCell and registerHandlers cover the same
 * four names.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.common.KeywordIndex;

class VisioLineGradientLoader extends ShapeLoader	{
	private Line line;
    private GradientFill gradientFill;


	/**
	 * The order of these names fixes the switch cases 0 to 3 in dispatchRowCell, so reordering
	 * them changes which method each cell reaches.
	 */
	private static final KeywordIndex keywords = new KeywordIndex("LineGradientDir", "LineGradientAngle", "LineGradientEnabled", "LineGradient");

	public VisioLineGradientLoader(Line line, LoadContext context)
	{
		super(line.getSourceNode(), context);
		this.line = line;
        // The fill is captured once here, so later reads go to this object even if the line is
        // given a different fill afterwards.
        gradientFill = line.getGradientFill();
    }

	public void dispatchRowCell(String name) throws Exception {
		// Names outside the index fall to the default branch and are ignored.
		switch (keywords.indexOf(name))  {
				case 0:
					applyGradientDir();
					break;
				case 1:
					applyGradientAngle();
					break;
				case 2:
					applyGradientEnabled();
					break;
				case 3:
					loadFillGradientStops();
					break;
				default:
					break;
		}
	}

	@Override
	protected void registerHandlers() throws Exception {

		getHandlers().register("LineGradientDir", new ElementHandler[]{new ElementHandler(this, "LoadGradientDir")});
		getHandlers().register("LineGradientAngle", new ElementHandler[]{new ElementHandler(this, "LoadGradientAngle")});
		getHandlers().register("LineGradientEnabled", new ElementHandler[]{new ElementHandler(this, "LoadGradientEnabled")});
		getHandlers().register("LineGradient", new ElementHandler[]{new ElementHandler(this, "LoadFillGradientStops")});
	}


	public void applyGradientDir()	{
		readFormula(gradientFill.getGradientStart());
	}

	public void applyGradientAngle()	{
		readFormula(gradientFill.getGradientEnd());
	}

	public void applyGradientEnabled()	{
		readFormula(gradientFill.getGradientRange());
	}

	public void loadFillGradientStops() throws Exception	{
		line.setId(3);
		// The stops are read from the fill's own node, not the line's source node, using this
		// loader's reader.
		new GradientStopListLoader(gradientFill.getNode(), gradientFill.getFillColors(), getReader()).load();
	}
}
