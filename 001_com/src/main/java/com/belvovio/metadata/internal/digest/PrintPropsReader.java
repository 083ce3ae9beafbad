/*
 * Reads and writes the PrintProps section, which holds fifteen named cells and a Del attribute. On
 * read, readElements looks up each child's name in the keys index and dispatches on that position
 * to the matching read method. On write, writeElements calls the map methods in the same fixed
 * order. PrintPageOrientation is the only cell that carries an extra text value next to its field.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.system.collections.lookup.FieldKeyIndex;

class PrintPropsReader extends SectionHandlerBase {

	/**
	 * The position of each name is its case number in readElements. Inserting a name at the front
	 * would make "PageLeftMargin" index 1 and send it to readPageRightMargin, so this list and the
	 * switch must change together.
	 */
	private static final FieldKeyIndex keys = new FieldKeyIndex("PageLeftMargin", "PageRightMargin", "PageTopMargin", "PageBottomMargin", "ScaleX", "ScaleY", "PagesX", "PagesY",
			"CenterX", "CenterY", "OnPage", "PrintGrid", "PrintPageOrientation", "PaperKind", "PaperSource");
	/**
	 * The cells read and written here belong to this object; its parent is what the base class
	 * receives.
	 */
	private PrintProps printProps;

	public PrintPropsReader(PrintProps properties, ParserContext context) throws Exception {
		super(properties.getParent(), context);
		printProps = properties;
	}

	@Override
	protected void registerHandlers() throws Exception {
		// Each name is paired with a load handler name and then a save handler name. These names
		// are plain strings and are not checked against this class's methods here.
		getHandlers().add("PageLeftMargin", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageLeftMargin"), new ElementLoadHandler(this, "SavePageLeftMargin")});
		getHandlers().add("PageRightMargin", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageRightMargin"), new ElementLoadHandler(this, "SavePageRightMargin")});
		getHandlers().add("PageTopMargin", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageTopMargin"), new ElementLoadHandler(this, "SavePageTopMargin")});
		getHandlers().add("PageBottomMargin", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageBottomMargin"), new ElementLoadHandler(this, "SavePageBottomMargin")});
		getHandlers().add("ScaleX", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadScaleX"), new ElementLoadHandler(this, "SaveScaleX")});
		getHandlers().add("ScaleY", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadScaleY"), new ElementLoadHandler(this, "SaveScaleY")});
		getHandlers().add("PagesX", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPagesX"), new ElementLoadHandler(this, "SavePagesX")});
		getHandlers().add("PagesY", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPagesY"), new ElementLoadHandler(this, "SavePagesY")});
		getHandlers().add("CenterX", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadCenterX"), new ElementLoadHandler(this, "SaveCenterX")});
		getHandlers().add("CenterY", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadCenterY"), new ElementLoadHandler(this, "SaveCenterY")});
		getHandlers().add("OnPage", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadOnPage"), new ElementLoadHandler(this, "SaveOnPage")});
		getHandlers().add("PrintGrid", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPrintGrid"), new ElementLoadHandler(this, "SavePrintGrid")});
		getHandlers().add("PrintPageOrientation", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPrintPageOrientation"), new ElementLoadHandler(this, "SavePrintPageOrientation")});
		getHandlers().add("PaperKind", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPaperKind"), new ElementLoadHandler(this, "SavePaperKind")});
		getHandlers().add("PaperSource", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPaperSource"), new ElementLoadHandler(this, "SavePaperSource")});
	}

	@Override
	protected void readElements() throws Exception {
		AttributeScanner scanner = new AttributeScanner();
		// Reads successive children until the end of the PrintProps element, and the scanner
		// carries each child's name.
		while (getReader().readNextChild(scanner, "PrintProps")) {
			// A name that is not in keys gives an index outside 0 to 14, which matches no case, so
			// that child is skipped.
			switch (keys.indexOf(scanner.getName())) {
			case 0:
				readPageLeftMargin();
				break;
			case 1:
				readPageRightMargin();
				break;
			case 2:
				readPageTopMargin();
				break;
			case 3:
				readPageBottomMargin();
				break;
			case 4:
				readScaleX();
				break;
			case 5:
				readScaleY();
				break;
			case 6:
				readPagesX();
				break;
			case 7:
				readPagesY();
				break;
			case 8:
				readCenterX();
				break;
			case 9:
				readCenterY();
				break;
			case 10:
				readOnPage();
				break;
			case 11:
				readPrintGrid();
				break;
			case 12:
				readPrintPageOrientation();
				break;
			case 13:
				readPaperKind();
				break;
			case 14:
				readPaperSource();
				break;
			}
		}
	}

	@Override
	protected void writeElements() throws Exception {
		// Cells are written in the same order as the keys list.
		mapPageLeftMargin("PageLeftMargin");
		mapPageRightMargin("PageRightMargin");
		mapPageTopMargin("PageTopMargin");
		mapPageBottomMargin("PageBottomMargin");
		mapScaleX("ScaleX");
		mapScaleY("ScaleY");
		mapPagesX("PagesX");
		mapPagesY("PagesY");
		mapCenterX("CenterX");
		mapCenterY("CenterY");
		mapOnPage("OnPage");
		mapPrintGrid("PrintGrid");
		mapPrintPageOrientation("PrintPageOrientation");
		mapPaperKind("PaperKind");
		mapPaperSource("PaperSource");
	}

	@Override
	protected void readAttributes() {
		// The current Del value is passed as the default, so it is kept when the attribute is
		// absent.
		printProps.setDel(getReader().readAttribute("Del", printProps.getDel()));
	}

	@Override
	protected void writeAttributes() throws Exception {
		getWriter().writeAttribute("Del", printProps.getDel());
	}

	public void readPageLeftMargin() throws Exception {
		// Each read method passes one cell of printProps to the base class's readCell.
		readCell(printProps.getPageLeftMargin());
	}

	public void readPageRightMargin() throws Exception {
		readCell(printProps.getPageRightMargin());
	}

	public void readPageTopMargin() throws Exception {
		readCell(printProps.getPageTopMargin());
	}

	public void readPageBottomMargin() throws Exception {
		readCell(printProps.getPageBottomMargin());
	}

	public void readScaleX() throws Exception {
		readCell(printProps.getScaleX());
	}

	public void readScaleY() throws Exception {
		readCell(printProps.getScaleY());
	}

	public void readPagesX() throws Exception {
		readCell(printProps.getPagesX());
	}

	public void readPagesY() throws Exception {
		readCell(printProps.getPagesY());
	}

	public void readCenterX() throws Exception {
		readCell(printProps.getCenterX());
	}

	public void readCenterY() throws Exception {
		readCell(printProps.getCenterY());
	}

	public void readOnPage() throws Exception {
		readCell(printProps.getOnPage());
	}

	public void readPrintGrid() throws Exception {
		readCell(printProps.getPrintGrid());
	}

	public void readPrintPageOrientation() throws Exception {
		// The orientation reads its field first and then the element text into a separate value.
		// mapPrintPageOrientation writes the same pair back.
		readCell(printProps.getPrintPageOrientation().getField());
		printProps.getPrintPageOrientation().setValue(getReader().readText());
	}

	public void readPaperKind() throws Exception {
		readCell(printProps.getPaperKind());
	}

	public void readPaperSource() throws Exception {
		readCell(printProps.getPaperSource());
	}

	public void mapPageLeftMargin(String name) throws Exception {
		// Each map method writes one cell under the element name that writeElements passes in.
		writeCell(name, printProps.getPageLeftMargin());
	}

	public void mapPageRightMargin(String name) throws Exception {
		writeCell(name, printProps.getPageRightMargin());
	}

	public void mapPageTopMargin(String name) throws Exception {
		writeCell(name, printProps.getPageTopMargin());
	}

	public void mapPageBottomMargin(String name) throws Exception {
		writeCell(name, printProps.getPageBottomMargin());
	}

	public void mapScaleX(String name) throws Exception {
		writeCell(name, printProps.getScaleX());
	}

	public void mapScaleY(String name) throws Exception {
		writeCell(name, printProps.getScaleY());
	}

	public void mapPagesX(String name) throws Exception {
		writeCell(name, printProps.getPagesX());
	}

	public void mapPagesY(String name) throws Exception {
		writeCell(name, printProps.getPagesY());
	}

	public void mapCenterX(String name) throws Exception {
		writeCell(name, printProps.getCenterX());
	}

	public void mapCenterY(String name) throws Exception {
		writeCell(name, printProps.getCenterY());
	}

	public void mapOnPage(String name) throws Exception {
		writeCell(name, printProps.getOnPage());
	}

	public void mapPrintGrid(String name) throws Exception {
		writeCell(name, printProps.getPrintGrid());
	}

	public void mapPrintPageOrientation(String name) throws Exception {
		// This is the only write that passes a third argument, the orientation text read by
		// readPrintPageOrientation.
		writeCell(name, printProps.getPrintPageOrientation().getField(), printProps.getPrintPageOrientation().getValue());
	}

	public void mapPaperKind(String name) throws Exception {
		writeCell(name, printProps.getPaperKind());
	}

	public void mapPaperSource(String name) throws Exception {
		writeCell(name, printProps.getPaperSource());
	}
}
