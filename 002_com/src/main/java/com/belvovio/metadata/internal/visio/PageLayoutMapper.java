/*
 * Reads and writes the layout cells of a page's PageLayout element, moving each child element
 * between the XML reader or writer and the matching cell on the PageLayout object passed in.
 * parseChildren walks the children in document order and turns each name into its position in
 * PAGE_LAYOUT_NAMES, which selects a map method. writeChildren calls the write methods in one
 * fixed order. Plain cells go through readCell and writeCell. Cells held in a wrapper that also
 * carries a separate value are read with readCell on the inner cell followed by readValue, and
 * written with writeCellWithValue.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.text.lookup.KeywordIndex;

class PageLayoutMapper extends PagePropsHandlerBase
{
	/**
	 * The model object whose cells every map and write method reads from or stores into; the
	 * constructor dereferences it, so a null layout fails at construction.
	 */
	private PageLayout pageLayout;

	/**
	 * Lookup table whose positions drive the switch in parseChildren: indexOf gives the zero-based
	 * position, so "PlaceStyle" is 4 and "AvoidPageBreaks" is 27. Inserting or reordering a name
	 * here shifts every later position and must be mirrored in the case labels.
	 */
	private static final KeywordIndex PAGE_LAYOUT_NAMES = new KeywordIndex("ResizePage",
		"EnableGrid",
		"DynamicsOff",
		"CtrlAsInput",
		"PlaceStyle",
		"RouteStyle",
		"PlaceDepth",
		"PlowCode",
		"LineJumpCode",
		"LineJumpStyle",
		"PageLineJumpDirX",
		"PageLineJumpDirY",
		"LineToNodeX",
		"LineToNodeY",
		"BlockSizeX",
		"BlockSizeY",
		"AvenueSizeX",
		"AvenueSizeY",
		"LineToLineX",
		"LineToLineY",
		"LineJumpFactorX",
		"LineJumpFactorY",
		"LineAdjustFrom",
		"LineAdjustTo",
		"PlaceFlip",
		"LineRouteExt",
		"PageShapeSplit",
		"AvoidPageBreaks");

	/**
	 * getOwner is called on the layout before anything else, so a null layout throws here; the
	 * field is assigned only after the base constructor returns.
	 */
	public PageLayoutMapper(PageLayout pageLayout, ElementContext context) throws Exception
	{
		super(pageLayout.getOwner(), context);
		this.pageLayout = pageLayout;
	}

	@Override
	protected void registerAccessors() throws Exception
	{
		// Each registration pairs an element name with two handlers bound to this instance by a
		// method-name string, the first for loading and the second for saving.
		getAccessors().register("ResizePage", new ElementHandler[]{new ElementHandler(this, "LoadResizePage"), new ElementHandler(this, "SaveResizePage")});
		getAccessors().register("EnableGrid", new ElementHandler[]{new ElementHandler(this, "LoadEnableGrid"), new ElementHandler(this, "SaveEnableGrid")});
		getAccessors().register("DynamicsOff", new ElementHandler[]{new ElementHandler(this, "LoadDynamicsOff"), new ElementHandler(this, "SaveDynamicsOff")});
		getAccessors().register("CtrlAsInput", new ElementHandler[]{new ElementHandler(this, "LoadCtrlAsInput"), new ElementHandler(this, "SaveCtrlAsInput")});
		getAccessors().register("PlaceStyle", new ElementHandler[]{new ElementHandler(this, "LoadPlaceStyle"), new ElementHandler(this, "SavePlaceStyle")});
		getAccessors().register("RouteStyle", new ElementHandler[]{new ElementHandler(this, "LoadRouteStyle"), new ElementHandler(this, "SaveRouteStyle")});
		getAccessors().register("PlaceDepth", new ElementHandler[]{new ElementHandler(this, "LoadPlaceDepth"), new ElementHandler(this, "SavePlaceDepth")});
		getAccessors().register("PlowCode", new ElementHandler[]{new ElementHandler(this, "LoadPlowCode"), new ElementHandler(this, "SavePlowCode")});
		getAccessors().register("LineJumpCode", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpCode"), new ElementHandler(this, "SaveLineJumpCode")});
		getAccessors().register("LineJumpStyle", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpStyle"), new ElementHandler(this, "SaveLineJumpStyle")});
		getAccessors().register("PageLineJumpDirX", new ElementHandler[]{new ElementHandler(this, "LoadPageLineJumpDirX"), new ElementHandler(this, "SavePageLineJumpDirX")});
		getAccessors().register("PageLineJumpDirY", new ElementHandler[]{new ElementHandler(this, "LoadPageLineJumpDirY"), new ElementHandler(this, "SavePageLineJumpDirY")});
		getAccessors().register("LineToNodeX", new ElementHandler[]{new ElementHandler(this, "LoadLineToNodeX"), new ElementHandler(this, "SaveLineToNodeX")});
		getAccessors().register("LineToNodeY", new ElementHandler[]{new ElementHandler(this, "LoadLineToNodeY"), new ElementHandler(this, "SaveLineToNodeY")});
		getAccessors().register("BlockSizeX", new ElementHandler[]{new ElementHandler(this, "LoadBlockSizeX"), new ElementHandler(this, "SaveBlockSizeX")});
		getAccessors().register("BlockSizeY", new ElementHandler[]{new ElementHandler(this, "LoadBlockSizeY"), new ElementHandler(this, "SaveBlockSizeY")});
		getAccessors().register("AvenueSizeX", new ElementHandler[]{new ElementHandler(this, "LoadAvenueSizeX"), new ElementHandler(this, "SaveAvenueSizeX")});
		getAccessors().register("AvenueSizeY", new ElementHandler[]{new ElementHandler(this, "LoadAvenueSizeY"), new ElementHandler(this, "SaveAvenueSizeY")});
		getAccessors().register("LineToLineX", new ElementHandler[]{new ElementHandler(this, "LoadLineToLineX"), new ElementHandler(this, "SaveLineToLineX")});
		getAccessors().register("LineToLineY", new ElementHandler[]{new ElementHandler(this, "LoadLineToLineY"), new ElementHandler(this, "SaveLineToLineY")});
		getAccessors().register("LineJumpFactorX", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpFactorX"), new ElementHandler(this, "SaveLineJumpFactorX")});
		getAccessors().register("LineJumpFactorY", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpFactorY"), new ElementHandler(this, "SaveLineJumpFactorY")});
		getAccessors().register("LineAdjustFrom", new ElementHandler[]{new ElementHandler(this, "LoadLineAdjustFrom"), new ElementHandler(this, "SaveLineAdjustFrom")});
		getAccessors().register("LineAdjustTo", new ElementHandler[]{new ElementHandler(this, "LoadLineAdjustTo"), new ElementHandler(this, "SaveLineAdjustTo")});
		getAccessors().register("PlaceFlip", new ElementHandler[]{new ElementHandler(this, "LoadPlaceFlip"), new ElementHandler(this, "SavePlaceFlip")});
		getAccessors().register("LineRouteExt", new ElementHandler[]{new ElementHandler(this, "LoadLineRouteExt"), new ElementHandler(this, "SaveLineRouteExt")});
		getAccessors().register("PageShapeSplit", new ElementHandler[]{new ElementHandler(this, "LoadPageShapeSplit"), new ElementHandler(this, "SavePageShapeSplit")});
	}

	@Override
	protected void parseChildren() throws Exception
	{
		// One cursor is reused for every child; nextChild is given the enclosing element name and
		// the loop runs for as long as it reports another child.
		ElementCursor cursor = new ElementCursor();
		while (getReader().nextChild(cursor, "PageLayout"))
		{
			// The case number is the child's position in PAGE_LAYOUT_NAMES; for example, a
			// "LineJumpCode" child gives 8 and is handled by mapLineJumpCode.
			switch (PAGE_LAYOUT_NAMES.indexOf(cursor.getName()))
			{
				case 0:
					mapResizePage();
					break;
				case 1:
					mapEnableGrid();
					break;
				case 2:
					mapDynamicsOff();
					break;
				case 3:
					mapCtrlAsInput();
					break;
				case 4:
					mapPlaceStyle();
					break;
				case 5:
					mapRouteStyle();
					break;
				case 6:
					mapPlaceDepth();
					break;
				case 7:
					mapPlowCode();
					break;
				case 8:
					mapLineJumpCode();
					break;
				case 9:
					mapLineJumpStyle();
					break;
				case 10:
					mapPageLineJumpDirX();
					break;
				case 11:
					mapPageLineJumpDirY();
					break;
				case 12:
					mapLineToNodeX();
					break;
				case 13:
					mapLineToNodeY();
					break;
				case 14:
					mapBlockSizeX();
					break;
				case 15:
					mapBlockSizeY();
					break;
				case 16:
					mapAvenueSizeX();
					break;
				case 17:
					mapAvenueSizeY();
					break;
				case 18:
					mapLineToLineX();
					break;
				case 19:
					mapLineToLineY();
					break;
				case 20:
					mapLineJumpFactorX();
					break;
				case 21:
					mapLineJumpFactorY();
					break;
				case 22:
					mapLineAdjustFrom();
					break;
				case 23:
					mapLineAdjustTo();
					break;
				case 24:
					mapPlaceFlip();
					break;
				case 25:
					mapLineRouteExt();
					break;
				case 26:
					mapPageShapeSplit();
					break;
				case 27:
					mapAvoidPageBreaks();
					break;
				// Children whose names match no case are ignored rather than rejected, so an
				// unexpected element does not stop the remaining cells from being read.
				default:
					break;
			}
		}
	}

	@Override
	protected void writeChildren() throws Exception
	{
		// Cells are emitted in this fixed order whatever order they were read in, and each call
		// passes the element name under which its cell is written.
		writeResizePage("ResizePage");
		writeEnableGrid("EnableGrid");
		writeDynamicsOff("DynamicsOff");
		writeCtrlAsInput("CtrlAsInput");
		writePlaceStyle("PlaceStyle");
		writeRouteStyle("RouteStyle");
		writePlaceDepth("PlaceDepth");
		writePlowCode("PlowCode");
		writeLineJumpCode("LineJumpCode");
		writeLineJumpStyle("LineJumpStyle");
		writePageLineJumpDirX("PageLineJumpDirX");
		writePageLineJumpDirY("PageLineJumpDirY");
		writeLineToNodeX("LineToNodeX");
		writeLineToNodeY("LineToNodeY");
		writeBlockSizeX("BlockSizeX");
		writeBlockSizeY("BlockSizeY");
		writeAvenueSizeX("AvenueSizeX");
		writeAvenueSizeY("AvenueSizeY");
		writeLineToLineX("LineToLineX");
		writeLineToLineY("LineToLineY");
		writeLineJumpFactorX("LineJumpFactorX");
		writeLineJumpFactorY("LineJumpFactorY");
		writeLineAdjustFrom("LineAdjustFrom");
		writeLineAdjustTo("LineAdjustTo");
		writePlaceFlip("PlaceFlip");
		writeLineRouteExt("LineRouteExt");
		writePageShapeSplit("PageShapeSplit");
	}

	@Override
	protected void readAttributes()
	{
		// The current Del value is passed as the default, so when the attribute is absent the
		// layout keeps the value it already had instead of being reset.
		pageLayout.setDel(getReader().readBoolAttribute("Del", pageLayout.getDel()));
	}

	@Override
	protected void writeAttributes() throws Exception
	{
		// Mirrors readAttributes, so a Del value that was read in is written back under the same
		// attribute name.
		getWriter().writeBoolAttribute("Del", pageLayout.getDel());
	}

	public void mapAvoidPageBreaks() throws Exception
	{
		// Reads the AvoidPageBreaks child, the last entry (27) in PAGE_LAYOUT_NAMES, into its
		// plain cell.
		readCell(pageLayout.getAvoidPageBreaks());
	}

	public void mapResizePage() throws Exception
	{
		readCell(pageLayout.getResizePage());
	}

	public void mapEnableGrid() throws Exception
	{
		readCell(pageLayout.getEnableGrid());
	}

	public void mapDynamicsOff() throws Exception
	{
		readCell(pageLayout.getDynamicsOff());
	}

	public void mapCtrlAsInput() throws Exception
	{
		readCell(pageLayout.getCtrlAsInput());
	}

	public void mapPlaceStyle() throws Exception
	{
		// PlaceStyle is held in a wrapper. readCell fills the inner cell first, then the element's
		// value is read from the same reader and kept on the wrapper, separate from the cell.
		readCell(pageLayout.getPlaceStyle().getCell());
		pageLayout.getPlaceStyle().setValue(getReader().readValue());
	}

	public void mapRouteStyle() throws Exception
	{
		readCell(pageLayout.getRouteStyle().getCell());
		// Same two-step read as mapPlaceStyle: the cell first, then the separately stored value.
		pageLayout.getRouteStyle().setValue(getReader().readValue());
	}

	public void mapPlaceDepth() throws Exception
	{
		readCell(pageLayout.getPlaceDepth().getCell());
		pageLayout.getPlaceDepth().setValue(getReader().readValue());
	}

	public void mapPlowCode() throws Exception
	{
		// Unlike the style and line-jump entries, PlowCode is a plain cell, so only readCell runs
		// and no separate value is kept.
		readCell(pageLayout.getPlowCode());
	}

	public void mapLineJumpCode() throws Exception
	{
		readCell(pageLayout.getLineJumpCode().getCell());
		pageLayout.getLineJumpCode().setValue(getReader().readValue());
	}

	public void mapLineJumpStyle() throws Exception
	{
		readCell(pageLayout.getLineJumpStyle().getCell());
		pageLayout.getLineJumpStyle().setValue(getReader().readValue());
	}

	public void mapPageLineJumpDirX() throws Exception
	{
		// The X and Y jump directions are separate wrapped cells; each gets its own cell read
		// followed by its own value read.
		readCell(pageLayout.getPageLineJumpDirX().getCell());
		pageLayout.getPageLineJumpDirX().setValue(getReader().readValue());
	}

	public void mapPageLineJumpDirY() throws Exception
	{
		readCell(pageLayout.getPageLineJumpDirY().getCell());
		pageLayout.getPageLineJumpDirY().setValue(getReader().readValue());
	}

	public void mapLineToNodeX() throws Exception
	{
		// The X/Y pairs from here through LineJumpFactorY are plain cells, read with readCell
		// alone and with no value step.
		readCell(pageLayout.getLineToNodeX());
	}

	public void mapLineToNodeY() throws Exception
	{
		readCell(pageLayout.getLineToNodeY());
	}

	public void mapBlockSizeX() throws Exception
	{
		readCell(pageLayout.getBlockSizeX());
	}

	public void mapBlockSizeY() throws Exception
	{
		readCell(pageLayout.getBlockSizeY());
	}

	public void mapAvenueSizeX() throws Exception
	{
		readCell(pageLayout.getAvenueSizeX());
	}

	public void mapAvenueSizeY() throws Exception
	{
		readCell(pageLayout.getAvenueSizeY());
	}

	public void mapLineToLineX() throws Exception
	{
		readCell(pageLayout.getLineToLineX());
	}

	public void mapLineToLineY() throws Exception
	{
		readCell(pageLayout.getLineToLineY());
	}

	public void mapLineJumpFactorX() throws Exception
	{
		readCell(pageLayout.getLineJumpFactorX());
	}

	public void mapLineJumpFactorY() throws Exception
	{
		readCell(pageLayout.getLineJumpFactorY());
	}

	public void mapLineAdjustFrom() throws Exception
	{
		// Like PlaceStyle, the adjust-from setting keeps both a cell and a value read separately
		// after it.
		readCell(pageLayout.getLineAdjustFrom().getCell());
		pageLayout.getLineAdjustFrom().setValue(getReader().readValue());
	}

	public void mapLineAdjustTo() throws Exception
	{
		readCell(pageLayout.getLineAdjustTo().getCell());
		pageLayout.getLineAdjustTo().setValue(getReader().readValue());
	}

	public void mapPlaceFlip() throws Exception
	{
		readCell(pageLayout.getPlaceFlip().getCell());
		pageLayout.getPlaceFlip().setValue(getReader().readValue());
	}

	public void mapLineRouteExt() throws Exception
	{
		readCell(pageLayout.getLineRouteExt().getCell());
		pageLayout.getLineRouteExt().setValue(getReader().readValue());
	}

	public void mapPageShapeSplit() throws Exception
	{
		// Plain cell, so there is no separate value step.
		readCell(pageLayout.getPageShapeSplit());
	}

	public void writeResizePage(String name) throws Exception
	{
		// Writes a plain cell under the element name that writeChildren supplies.
		writeCell(name, pageLayout.getResizePage());
	}

	public void writeEnableGrid(String name) throws Exception
	{
		writeCell(name, pageLayout.getEnableGrid());
	}

	public void writeDynamicsOff(String name) throws Exception
	{
		writeCell(name, pageLayout.getDynamicsOff());
	}

	public void writeCtrlAsInput(String name) throws Exception
	{
		writeCell(name, pageLayout.getCtrlAsInput());
	}

	public void writePlaceStyle(String name) throws Exception
	{
		// Writes the inner cell together with the value stored on the wrapper; this is the
		// counterpart of the two-step read in mapPlaceStyle.
		writeCellWithValue(name, pageLayout.getPlaceStyle().getCell(), pageLayout.getPlaceStyle().getValue());
	}

	public void writeRouteStyle(String name) throws Exception
	{
		writeCellWithValue(name, pageLayout.getRouteStyle().getCell(), pageLayout.getRouteStyle().getValue());
	}

	public void writePlaceDepth(String name) throws Exception
	{
		writeCellWithValue(name, pageLayout.getPlaceDepth().getCell(), pageLayout.getPlaceDepth().getValue());
	}

	public void writePlowCode(String name) throws Exception
	{
		// Uses writeCell because mapPlowCode stores no separate value.
		writeCell(name, pageLayout.getPlowCode());
	}

	public void writeLineJumpCode(String name) throws Exception
	{
		// Counterpart of mapLineJumpCode: the cell and its stored value are written together.
		writeCellWithValue(name, pageLayout.getLineJumpCode().getCell(), pageLayout.getLineJumpCode().getValue());
	}

	public void writeLineJumpStyle(String name) throws Exception
	{
		writeCellWithValue(name, pageLayout.getLineJumpStyle().getCell(), pageLayout.getLineJumpStyle().getValue());
	}

	public void writePageLineJumpDirX(String name) throws Exception
	{
		writeCellWithValue(name, pageLayout.getPageLineJumpDirX().getCell(), pageLayout.getPageLineJumpDirX().getValue());
	}

	public void writePageLineJumpDirY(String name) throws Exception
	{
		writeCellWithValue(name, pageLayout.getPageLineJumpDirY().getCell(), pageLayout.getPageLineJumpDirY().getValue());
	}

	public void writeLineToNodeX(String name) throws Exception
	{
		writeCell(name, pageLayout.getLineToNodeX());
	}

	public void writeLineToNodeY(String name) throws Exception
	{
		writeCell(name, pageLayout.getLineToNodeY());
	}

	public void writeBlockSizeX(String name) throws Exception
	{
		// Plain cell, written like the other X/Y size pairs.
		writeCell(name, pageLayout.getBlockSizeX());
	}

	public void writeBlockSizeY(String name) throws Exception
	{
		writeCell(name, pageLayout.getBlockSizeY());
	}

	public void writeAvenueSizeX(String name) throws Exception
	{
		writeCell(name, pageLayout.getAvenueSizeX());
	}

	public void writeAvenueSizeY(String name) throws Exception
	{
		writeCell(name, pageLayout.getAvenueSizeY());
	}

	public void writeLineToLineX(String name) throws Exception
	{
		writeCell(name, pageLayout.getLineToLineX());
	}

	public void writeLineToLineY(String name) throws Exception
	{
		writeCell(name, pageLayout.getLineToLineY());
	}

	public void writeLineJumpFactorX(String name) throws Exception
	{
		writeCell(name, pageLayout.getLineJumpFactorX());
	}

	public void writeLineJumpFactorY(String name) throws Exception
	{
		writeCell(name, pageLayout.getLineJumpFactorY());
	}

	public void writeLineAdjustFrom(String name) throws Exception
	{
		// Writes the cell and the value that mapLineAdjustFrom stored on the wrapper.
		writeCellWithValue(name, pageLayout.getLineAdjustFrom().getCell(), pageLayout.getLineAdjustFrom().getValue());
	}

	public void writeLineAdjustTo(String name) throws Exception
	{
		writeCellWithValue(name, pageLayout.getLineAdjustTo().getCell(), pageLayout.getLineAdjustTo().getValue());
	}

	public void writePlaceFlip(String name) throws Exception
	{
		writeCellWithValue(name, pageLayout.getPlaceFlip().getCell(), pageLayout.getPlaceFlip().getValue());
	}

	public void writeLineRouteExt(String name) throws Exception
	{
		writeCellWithValue(name, pageLayout.getLineRouteExt().getCell(), pageLayout.getLineRouteExt().getValue());
	}

	public void writePageShapeSplit(String name) throws Exception
	{
		// Plain cell, matching the readCell-only read in mapPageShapeSplit.
		writeCell(name, pageLayout.getPageShapeSplit());
	}
}
