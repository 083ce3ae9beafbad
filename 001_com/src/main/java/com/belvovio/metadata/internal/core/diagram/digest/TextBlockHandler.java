/*
 * Loads and saves a text block section: the margins, vertical alignment, background, default tab
 * stop, text direction and background transparency, plus the Del attribute. Loading dispatches
 * each child by its position in keyIndex. Saving writes the same nine elements in the same order.
 * VerticalAlign and TextDirection are handled as a formula plus a separate value, while the others
 * go through loadValue and saveValue.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

import com.belvovio.metadata.internal.core.diagram.digest.support.text.lookup.FieldKeyIndex;

class TextBlockHandler extends SectionHandlerBase
{

	public TextBlockHandler(TextBlock textBlock, ParserContext context) throws Exception
	{
		super(textBlock.getSection(), context);
		this.textBlock = textBlock;
	}

	private TextBlock textBlock;

	@Override
	protected void loadElements() throws Exception
	{
		// The scanner type is named in full from the com.belvovio.metadata.internal.digest
		// package.
		AttributeScanner scanner = new com.belvovio.metadata.internal.digest.AttributeScanner();
		// Loops while readChild finds another child inside TextBlock. A name whose index matches
		// no case is skipped.
		while (reader().readChild(scanner, "TextBlock"))
		{
			switch (keyIndex.indexOf(scanner.getName()))
			{
				case 0:
					readLeftMargin();
					break;
				case 1:
					readRightMargin();
					break;
				case 2:
					readTopMargin();
					break;
				case 3:
					readBottomMargin();
					break;
				case 4:
					readVerticalAlign();
					break;
				case 5:
					readTextBkgnd();
					break;
				case 6:
					readDefaultTabStop();
					break;
				case 7:
					readTextDirection();
					break;
				case 8:
					readTextBkgndTrans();
					break;
			}
		}
	}

	@Override
	protected void saveElements() throws Exception
	{
		// The element names passed here match the keyIndex names, so a saved block reads back
		// through the same cases.
		writeLeftMargin("LeftMargin");
		writeRightMargin("RightMargin");
		writeTopMargin("TopMargin");
		writeBottomMargin("BottomMargin");
		writeVerticalAlign("VerticalAlign");
		writeTextBkgnd("TextBkgnd");
		writeDefaultTabStop("DefaultTabStop");
		writeTextDirection("TextDirection");
		writeTextBkgndTrans("TextBkgndTrans");
	}

	@Override
	protected void loadAttributes()
	{
		// Del keeps its current value when the attribute is absent.
		textBlock.setDel(reader().readAttribute("Del", textBlock.isDel()));
	}

	@Override
	protected void saveAttributes() throws Exception
	{
		writer().writeAttribute("Del", textBlock.isDel());
	}

	/**
	 * The position of each name must match the case numbers in loadElements. For example,
	 * TextDirection at position 7 calls readTextDirection.
	 */
	private static final FieldKeyIndex keyIndex = new FieldKeyIndex("LeftMargin", "RightMargin", "TopMargin", "BottomMargin", "VerticalAlign", "TextBkgnd", "DefaultTabStop", "TextDirection", "TextBkgndTrans");

	public void readLeftMargin() throws Exception
	{
		loadValue(textBlock.getLeftMargin());
	}

	public void readRightMargin() throws Exception
	{
		loadValue(textBlock.getRightMargin());
	}

	public void readTopMargin() throws Exception
	{
		loadValue(textBlock.getTopMargin());
	}

	public void readBottomMargin() throws Exception
	{
		loadValue(textBlock.getBottomMargin());
	}

	public void readVerticalAlign() throws Exception
	{
		// The formula is loaded first, and the value is then read from the reader on its own
		// rather than through loadValue.
		loadFormula(textBlock.getVerticalAlign().getFormula());
		textBlock.getVerticalAlign().setValue(reader().readValue());
	}

	public void readTextBkgnd() throws Exception
	{
		loadValue(textBlock.getTextBkgnd());
	}

	public void readDefaultTabStop() throws Exception
	{
		loadValue(textBlock.getDefaultTabStop());
	}

	public void readTextDirection() throws Exception
	{
		loadFormula(textBlock.getTextDirection().getFormula());
		textBlock.getTextDirection().setValue(reader().readValue());
	}

	public void readTextBkgndTrans() throws Exception
	{
		loadValue(textBlock.getTextBkgndTrans());
	}

	public void writeLeftMargin(String elementName) throws Exception
	{
		saveValue(elementName, textBlock.getLeftMargin());
	}

	public void writeRightMargin(String elementName) throws Exception
	{
		saveValue(elementName, textBlock.getRightMargin());
	}

	public void writeTopMargin(String elementName) throws Exception
	{
		saveValue(elementName, textBlock.getTopMargin());
	}

	public void writeBottomMargin(String elementName) throws Exception
	{
		saveValue(elementName, textBlock.getBottomMargin());
	}

	public void writeVerticalAlign(String elementName) throws Exception
	{
		// The formula and the current value are written together, mirroring the way
		// readVerticalAlign reads them separately.
		saveFormula(elementName, textBlock.getVerticalAlign().getFormula(), textBlock.getVerticalAlign().getValue());
	}

	public void writeTextBkgnd(String elementName) throws Exception
	{
		saveValue(elementName, textBlock.getTextBkgnd());
	}

	public void writeDefaultTabStop(String elementName) throws Exception
	{
		saveValue(elementName, textBlock.getDefaultTabStop());
	}

	public void writeTextDirection(String elementName) throws Exception
	{
		saveFormula(elementName, textBlock.getTextDirection().getFormula(), textBlock.getTextDirection().getValue());
	}

	public void writeTextBkgndTrans(String elementName) throws Exception
	{
		saveValue(elementName, textBlock.getTextBkgndTrans());
	}

}
