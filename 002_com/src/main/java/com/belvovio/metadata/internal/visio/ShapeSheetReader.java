/*
 * Fills a PageSheet from the elements in the current scope. loadEntries builds five cell readers
 * over the page sheet's cell collections and offers every element name to all of them. For "User",
 * "Layer" and "Property" it also runs a section reader that loads the matching page sheet
 * collection. applyStyles sets the unique id and looks up the fill, line and text styles by id in
 * the diagram's styles.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.util.text.KeywordIndex;

/**
 * Page Sheet Loader
 * 
 */

class ShapeSheetReader extends SheetReader
{
	/**
	 * The page sheet being filled
	 */
	private PageSheet pageSheet;

	/**
	 * Provides the style collection that applyStyles looks style ids up in.
	 */
	private Diagram diagram;

	/**
	 * A mapping of keywords to the functions to load them.
	 */
	private static final KeywordIndex sectionKeywords = new KeywordIndex("User", "Layer", "Property");

	/**
	 * Creates a page sheet reader
	 * @param diagram the diagram owning the styles
	 * @param pageSheet the page sheet to fill
	 * @param context the load context
	 */
	public ShapeSheetReader (Diagram diagram, PageSheet pageSheet, LoadContext context)
	{
		super(pageSheet.getParent(), context);
		this.pageSheet = pageSheet;
        this.diagram = diagram;
    }

	@Override
	protected void loadEntries() throws Exception {

		UserCellReader userReader = new UserCellReader(pageSheet.getUserCells(), getContext());
		LayerCellReader layerReader = new LayerCellReader(pageSheet.getLayerCells(), getContext());
		PropertyCellReader propertyReader = new PropertyCellReader(pageSheet.getPropertyCells(),getContext());
		LineCellReader lineReader = new LineCellReader(pageSheet.getLineCells(),getContext());
		ForeignCellReader foreignReader = new ForeignCellReader(pageSheet.getForeignCells(),getContext());

		ElementCursor startPos = new ElementCursor();
		startPos.setName("");

		// Each element name in the scope is offered to all five cell readers and then checked
		// against sectionKeywords. A "Layer" element, for instance, reaches the cell readers and
		// also starts loadLayer.
		while (reader.nextElement(startPos, getScope().getName())) {
			userReader.read(startPos.getName());
			layerReader.read(startPos.getName());
			propertyReader.read(startPos.getName());
			lineReader.read(startPos.getName());
			foreignReader.read(startPos.getName());

			switch (sectionKeywords.indexOf(startPos.getName())) {
				case 0: loadUser();break;
				case 1: loadLayer();break;
				case 2: loadProperty();break;
			}
		}
	}

	/**
	 * Reads the unique id and applies the fill, line and text styles
	 */
	@Override
	protected void applyStyles() {
		// The current unique id is the default, so the page sheet keeps its id when the attribute
		// is absent.
		pageSheet.setUniqueId(getContext().getString("UniqueID", pageSheet.getUniqueId()));

		// A missing style attribute gives -1, and that value is passed to getById unchanged.
		int fillStyleId = getContext().getInt("FillStyle", -1);
		int lineStyleId = getContext().getInt("LineStyle", -1);
		int textStyleId = getContext().getInt("TextStyle", -1);

		pageSheet.setFillStyle(diagram.getStyles().getById(fillStyleId));
		pageSheet.setLineStyle(diagram.getStyles().getById(lineStyleId));
		pageSheet.setTextStyle(diagram.getStyles().getById(textStyleId));

	}

	/**
	 * Each section load builds a new reader over the current scope, the page sheet's matching
	 * collection and the shared context, then runs it at once.
	 */
	public void loadUser() throws Exception {
		UserSectionReader loader = new UserSectionReader(getScope(), pageSheet.getUsers(), getContext());
		loader.load();
	}

	public void loadLayer() throws Exception {
		LayerSectionReader loader = new LayerSectionReader(getScope(), pageSheet.getLayers(), getContext());
		loader.load();
	}

	public void loadProperty() throws Exception {
		PropertySectionReader loader = new PropertySectionReader(getScope(), pageSheet.getProperties(), getContext());
		loader.load();
	}
}
