package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.util.strings.KeywordIndex;

/**
 * Loads one style sheet element. readAttributes copies the ID, names and fill, line and text style
 * references, and applyChildren walks the child elements once. Each child name is offered in turn
 * to sixteen flat loaders, each bound to one part of the style sheet. Names matching PrintProps,
 * Character, Paragraph or Tabs also start a nested loader that reads that section from the same
 * reader.
 */
class StyleSheetLoader extends CharacterLoaderBase
{
	private Diagram diagram;
	private StyleSheet styleSheet;

	/**
	 * Index order sets the switch cases in applyChildren: 0 is PrintProps through 3 for Tabs.
	 */
	private final static KeywordIndex SECTION_NAMES = new KeywordIndex("PrintProps", "Character", "Paragraph", "Tabs");

	public StyleSheetLoader(Diagram diagram, StyleSheet styleSheet, LoadContext context)
	{
		super(styleSheet.getStorage(), context);
		this.diagram = diagram;
		this.styleSheet = styleSheet;
	}

	@Override
	protected void applyChildren() throws Exception
	{
		// The character and line loaders take the XML reader, and the rest take the shape state.
		// The line and gradient loaders both target the line, and the fill and shadow loaders both
		// target the fill.
		CharacterPropsLoader characterLoader = new CharacterPropsLoader(this.styleSheet.getCharacterSection(), this.reader);
		LineFormatLoader lineLoader = new LineFormatLoader(this.styleSheet.getLine(), this.reader);
		FillFormatLoader fillLoader = new FillFormatLoader(this.styleSheet.getFill(), this.getShapeState());
		VisioLineGradientLoader gradientLoader = new VisioLineGradientLoader(this.styleSheet.getLine(), this.getShapeState());
		ShadowStyleLoader shadowLoader = new ShadowStyleLoader(this.styleSheet.getFill(), this.getShapeState());
		TextBoxLoader textLoader = new TextBoxLoader(this.styleSheet.getTextBox(), this.getShapeState());
		EventHandler eventHandler = new EventHandler(this.styleSheet.getEvent(), this.getShapeState());
		HelpTopicReader topicReader = new HelpTopicReader(this.styleSheet.getHelp(), this.getShapeState());
		LayoutSectionHandler layoutHandler = new LayoutSectionHandler(this.styleSheet.getLayout(), this.getShapeState());
		TextBlockPropsLoader textBlockLoader = new TextBlockPropsLoader(this.styleSheet.getTextBlock(), this.getShapeState());
		GuideLoader guideLoader = new GuideLoader(this.styleSheet.getGuide(), this.getShapeState());
		ConnectionLoader connectionLoader = new ConnectionLoader(this.styleSheet.getConnection(), this.getShapeState());
		ImageEffectsHandler imageLoader = new ImageEffectsHandler(this.styleSheet.getImageEffects(), this.getShapeState());
		FormatSectionLoader sectionLoader = new FormatSectionLoader(this.styleSheet.getFormat(), this.getShapeState());
		DataSectionLoader dataLoader = new DataSectionLoader(this.styleSheet.getData(), this.getShapeState());
		PageLayoutHandler pageLoader = new PageLayoutHandler(this.styleSheet.getPageLayout(), this.getShapeState());

		XmlElementCursor cursor = new XmlElementCursor();
		cursor.reset("");
		// Unlike the other loaders, this loop uses advanceAny. Each name is offered to every
		// loader, whatever an earlier loader did with it.
		while (this.reader.advanceAny(cursor, getOwner().getFlags()))
		{
			characterLoader.applyProperty(cursor.getName());
			lineLoader.applyProperty(cursor.getName());
			fillLoader.applyProperty(cursor.getName());
			gradientLoader.dispatchRowCell(cursor.getName());
			shadowLoader.applyProperty(cursor.getName());
			textLoader.applyProperty(cursor.getName());
			eventHandler.dispatch(cursor.getName());
			topicReader.handleTopic(cursor.getName());
			layoutHandler.applyCell(cursor.getName());
			textBlockLoader.loadTextBlockProperty(cursor.getName());
			guideLoader.applyProperty(cursor.getName());
			connectionLoader.applyProperty(cursor.getName());
			imageLoader.applyValue(cursor.getName());
			sectionLoader.applyProperty(cursor.getName());
			dataLoader.applyProperty(cursor.getName());
			pageLoader.applyProperty(cursor.getName());

			// Section names start their nested loaders only after all the flat loaders have been
			// offered the same name.
			switch (SECTION_NAMES.indexOf(cursor.getName()))
			{
				case 0:
					readPrintProps();
					break;
				case 1:
					readCharacterProps();
					break;
				case 2:
					readParagraphProps();
					break;
				case 3:
					readTabProps();
					break;
			}
		}
	}

	@Override
	protected void readAttributes()
	{
		// Each getter result is passed as the fallback, so an absent attribute leaves the existing
		// value unchanged.
		this.styleSheet.setId(getShapeState().getInt("ID", this.styleSheet.getId()));
		this.styleSheet.setName(getShapeState().getString("Name", this.styleSheet.getName()));
		this.styleSheet.setNameU(getShapeState().getString("NameU", this.styleSheet.getNameU()));
		this.styleSheet.setFillStyle(getShapeState().getInt("FillStyle", this.styleSheet.getFillStyle()));
		this.styleSheet.setLineStyle(getShapeState().getInt("LineStyle", this.styleSheet.getLineStyle()));
		this.styleSheet.setTextStyle(getShapeState().getInt("TextStyle", this.styleSheet.getTextStyle()));
	}

	/**
	 * Runs synchronously on the shared reader, so the outer loop resumes from wherever this loader
	 * stops.
	 */
	public void readPrintProps() throws Exception
	{
		(new PrintPropsHandler(this.styleSheet.getPrintProps(), this.reader)).load();
	}

	/**
	 * The character and paragraph loaders also receive the diagram, unlike the print and tab
	 * loaders.
	 */
	public void readCharacterProps() throws Exception
	{
		(new ShapeStyleSerializer(this.styleSheet.getStorage(), diagram, this.styleSheet.getCharacterProps(), this.reader)).load();
	}

	public void readParagraphProps() throws Exception
	{
		(new ParagraphSectionHandler(this.styleSheet.getStorage(), this.styleSheet.getParagraphProps(), diagram, this.reader)).load();
	}

	public void readTabProps() throws Exception
	{
		(new TabsLoader(this.styleSheet.getStorage(), this.styleSheet.getTabProps(), this.reader)).load();
	}
}
