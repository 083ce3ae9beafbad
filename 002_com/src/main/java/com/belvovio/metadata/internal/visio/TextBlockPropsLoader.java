package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.util.strings.KeywordIndex;

/**
 * Loads the text block cells of a style or shape. loadTextBlockProperty maps an element name
 * through MARGIN_NAMES to one of nine cell loaders, and readChildren registers the same nine names
 * with handlers. Most loaders just pass the matching cell to loadCell. Vertical alignment and text
 * direction also store the V attribute as an integer.
 */
class TextBlockPropsLoader extends ShapeLoader
{
	private TextBlock textBlock;

	/**
	 * Positions must stay aligned with the cases in loadTextBlockProperty. For example,
	 * DefaultTabStop is index 6 and reaches loadDefaultTabStop.
	 */
	private final static KeywordIndex MARGIN_NAMES = new KeywordIndex("LeftMargin", "RightMargin", "TopMargin", "BottomMargin", "VerticalAlign", "TextBkgnd", "DefaultTabStop", "TextDirection", "TextBkgndTrans");

	public TextBlockPropsLoader(TextBlock textBlock, LoadContext context)
	{
		super(textBlock.getStorage(), context);
		this.textBlock = textBlock;
	}

	public void loadTextBlockProperty(String name)
	{
		// Any index outside 0 to 8 matches no case, so that name is ignored.
		switch (MARGIN_NAMES.indexOf(name))
		{
			case 0:
				loadLeftMargin();
				break;
			case 1:
				loadRightMargin();
				break;
			case 2:
				loadTopMargin();
				break;
			case 3:
				loadBottomMargin();
				break;
			case 4:
				loadVerticalAlign();
				break;
			case 5:
				loadTextBkgnd();
				break;
			case 6:
				loadDefaultTabStop();
				break;
			case 7:
				loadTextDirection();
				break;
			case 8:
				loadTextBkgndTrans();
				break;
			default:
				break;
		}
	}

	@Override
	protected void readChildren() throws Exception
	{
		SaxHandler handler = getAttributes();
		handler.register("LeftMargin", new ElementHandler[]{new ElementHandler(this, "LoadLeftMargin")});
		handler.register("RightMargin", new ElementHandler[]{new ElementHandler(this, "LoadRightMargin")});
		handler.register("TopMargin", new ElementHandler[]{new ElementHandler(this, "LoadTopMargin")});
		handler.register("BottomMargin", new ElementHandler[]{new ElementHandler(this, "LoadBottomMargin")});
		handler.register("VerticalAlign", new ElementHandler[]{new ElementHandler(this, "LoadVerticalAlign")});
		handler.register("TextBkgnd", new ElementHandler[]{new ElementHandler(this, "LoadTextBkgnd")});
		handler.register("DefaultTabStop", new ElementHandler[]{new ElementHandler(this, "LoadDefaultTabStop")});
		handler.register("TextDirection", new ElementHandler[]{new ElementHandler(this, "LoadTextDirection")});
		handler.register("TextBkgndTrans", new ElementHandler[]{new ElementHandler(this, "LoadTextBkgndTrans")});
	}

	public void loadLeftMargin()
	{
		loadCell(this.textBlock.getLeftMargin());
	}

	public void loadRightMargin()
	{
		loadCell(this.textBlock.getRightMargin());
	}

	public void loadTopMargin()
	{
		loadCell(this.textBlock.getTopMargin());
	}

	public void loadBottomMargin()
	{
		loadCell(this.textBlock.getBottomMargin());
	}

	public void loadVerticalAlign()
	{
		loadCell(this.textBlock.getVerticalAlign().getSource());
		// When V is missing, the value is stored as Integer.MIN_VALUE rather than 0, which keeps
		// an absent attribute apart from a real zero.
		this.textBlock.getVerticalAlign().setValue(getShapeState().getInt("V", Integer.MIN_VALUE));
	}

	public void loadTextBkgnd()
	{
		loadCell(this.textBlock.getTextBkgnd());
	}

	public void loadDefaultTabStop()
	{
		loadCell(this.textBlock.getDefaultTabStop());
	}

	public void loadTextDirection()
	{
		loadCell(this.textBlock.getTextDirection().getSource());
		// Same pattern as vertical alignment: the source cell is loaded first, then V is read as
		// an integer, with Integer.MIN_VALUE when it is absent.
		this.textBlock.getTextDirection().setValue(getShapeState().getInt("V", Integer.MIN_VALUE));
	}

	public void loadTextBkgndTrans()
	{
		loadCell(this.textBlock.getTextBkgndTrans());
	}
}
