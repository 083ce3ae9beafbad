/*
 * Writes a page layout's cells to a ShapeSheetWriter, with writePageLayout calling one method per
 * cell in a fixed order. Plain cells go through writeCell. Cells whose getter returns a holder go
 * through writeCellWithValue, with that holder's cell and its separate value. Both fields are set
 * once in the constructor and used by every write method, and no cell is skipped.
 */
package com.belvovio.metadata.internal.digest;

class PageLayoutSerializer
{
	private PageLayout pageLayout;
	private ShapeSheetWriter writer;

	PageLayoutSerializer(PageLayout pageLayout, ShapeSheetWriter writer)
	{
		this.pageLayout = pageLayout;
		this.writer = writer;
	}

	/**
	 * The writer receives the twenty-seven cells in exactly this call order. LineRouteExt comes
	 * before PlaceFlip here although the methods are declared the other way round, so output order
	 * follows this list, not the declarations.
	 */
	void writePageLayout()
		throws Exception
	{
		writeResizePage();
		writeEnableGrid();
		writeDynamicsOff();
		writeCtrlAsInput();
		writePlaceStyle();
		writeRouteStyle();
		writePlaceDepth();
		writePlowCode();
		writeLineJumpCode();
		writeLineJumpStyle();
		writePageLineJumpDirX();
		writePageLineJumpDirY();
		writeLineToNodeX();
		writeLineToNodeY();
		writeBlockSizeX();
		writeBlockSizeY();
		writeAvenueSizeX();
		writeAvenueSizeY();
		writeLineToLineX();
		writeLineToLineY();
		writeLineJumpFactorX();
		writeLineJumpFactorY();
		writeLineAdjustFrom();
		writeLineAdjustTo();
		writeLineRouteExt();
		writePlaceFlip();
		writePageShapeSplit();
	}

	/**
	 * Plain cells like this one pass the getter's object straight to the writer; nothing is
	 * checked or converted here.
	 */
	void writeResizePage() throws Exception
	{ writer.writeCell("ResizePage", pageLayout.getResizePage()); }
	void writeEnableGrid() throws Exception
	{ writer.writeCell("EnableGrid", pageLayout.getEnableGrid()); }
	void writeDynamicsOff() throws Exception
	{ writer.writeCell("DynamicsOff", pageLayout.getDynamicsOff()); }
	void writeCtrlAsInput() throws Exception
	{ writer.writeCell("CtrlAsInput", pageLayout.getCtrlAsInput()); }
	/**
	 * Paired cells fetch the holder twice, once for its cell and once for its value, and pass both
	 * under one name; ten more methods below repeat this shape.
	 */
	void writePlaceStyle() throws Exception
	{ writer.writeCellWithValue("PlaceStyle", pageLayout.getPlaceStyle().getCell(),
		pageLayout.getPlaceStyle().getValue()); }
	void writeRouteStyle() throws Exception
	{ writer.writeCellWithValue("RouteStyle", pageLayout.getRouteStyle().getCell(),
		pageLayout.getRouteStyle().getValue()); }
	void writePlaceDepth() throws Exception
	{ writer.writeCellWithValue("PlaceDepth", pageLayout.getPlaceDepth().getCell(),
		pageLayout.getPlaceDepth().getValue()); }
	void writePlowCode() throws Exception
	{ writer.writeCell("PlowCode", pageLayout.getPlowCode()); }
	void writeLineJumpCode() throws Exception
	{ writer.writeCellWithValue("LineJumpCode", pageLayout.getLineJumpCode().getCell(),
		pageLayout.getLineJumpCode().getValue()); }
	void writeLineJumpStyle() throws Exception
	{ writer.writeCellWithValue("LineJumpStyle", pageLayout.getLineJumpStyle().getCell(),
		pageLayout.getLineJumpStyle().getValue()); }
	void writePageLineJumpDirX() throws Exception
	{ writer.writeCellWithValue("PageLineJumpDirX", pageLayout.getPageLineJumpDirX().getCell(),
		pageLayout.getPageLineJumpDirX().getValue()); }
	void writePageLineJumpDirY() throws Exception
	{ writer.writeCellWithValue("PageLineJumpDirY", pageLayout.getPageLineJumpDirY().getCell(),
		pageLayout.getPageLineJumpDirY().getValue()); }
	/**
	 * X and Y variants are separate cells written X first, so each axis keeps its own named entry.
	 */
	void writeLineToNodeX() throws Exception
	{ writer.writeCell("LineToNodeX", pageLayout.getLineToNodeX()); }
	void writeLineToNodeY() throws Exception
	{ writer.writeCell("LineToNodeY", pageLayout.getLineToNodeY()); }
	void writeBlockSizeX() throws Exception
	{ writer.writeCell("BlockSizeX", pageLayout.getBlockSizeX()); }
	void writeBlockSizeY() throws Exception
	{ writer.writeCell("BlockSizeY", pageLayout.getBlockSizeY()); }
	void writeAvenueSizeX() throws Exception
	{ writer.writeCell("AvenueSizeX", pageLayout.getAvenueSizeX()); }
	void writeAvenueSizeY() throws Exception
	{ writer.writeCell("AvenueSizeY", pageLayout.getAvenueSizeY()); }
	void writeLineToLineX() throws Exception
	{ writer.writeCell("LineToLineX", pageLayout.getLineToLineX()); }
	void writeLineToLineY() throws Exception
	{ writer.writeCell("LineToLineY", pageLayout.getLineToLineY()); }
	void writeLineJumpFactorX() throws Exception
	{ writer.writeCell("LineJumpFactorX", pageLayout.getLineJumpFactorX()); }
	void writeLineJumpFactorY() throws Exception
	{ writer.writeCell("LineJumpFactorY", pageLayout.getLineJumpFactorY()); }
	/**
	 * LineAdjustFrom and LineAdjustTo are written as consecutive holder pairs, From first.
	 */
	void writeLineAdjustFrom() throws Exception
	{ writer.writeCellWithValue("LineAdjustFrom", pageLayout.getLineAdjustFrom().getCell(),
		pageLayout.getLineAdjustFrom().getValue()); }
	void writeLineAdjustTo() throws Exception
	{ writer.writeCellWithValue("LineAdjustTo", pageLayout.getLineAdjustTo().getCell(),
		pageLayout.getLineAdjustTo().getValue()); }
	void writePlaceFlip() throws Exception
	{ writer.writeCellWithValue("PlaceFlip", pageLayout.getPlaceFlip().getCell(),
		pageLayout.getPlaceFlip().getValue()); }
	void writeLineRouteExt() throws Exception
	{ writer.writeCellWithValue("LineRouteExt", pageLayout.getLineRouteExt().getCell(),
		pageLayout.getLineRouteExt().getValue()); }
	/**
	 * This is the last cell writePageLayout emits; a new cell needs both a method here and a call
	 * in that list before it is written.
	 */
	void writePageShapeSplit() throws Exception
	{ writer.writeCell("PageShapeSplit", pageLayout.getPageShapeSplit()); }
}
