/*
 * Reads and writes a PageLayout in the XML format, where each layout cell has a load handler and a
 * save handler. The constructor passes the layout's node and the context to AbstractParaXmlMapper
 * and keeps the layout. initKeyFunctions pairs each cell name with both bindings, and the save
 * handlers take the key to write under. readAttributes and writeAttributes carry the element's
 * "Del" flag. Plain cells go through readCell and writeCell, while wrapper cells also read their
 * int from the element value and write it back with writeValueCell.
 */
package com.belvovio.metadata.internal.c.a.d;

class PageLayoutMapperXML extends AbstractParaXmlMapper {

    /**
     * Shared by every handler: each load fills, and each save reads, this same PageLayout object.
     */
    private PageLayout layout;

    public PageLayoutMapperXML(PageLayout layout, XmlMapperContext context) throws Exception {
        super(layout.getNode(), context);
        // Unlike PageLayoutMapperVsdx, this constructor does not call initKeyFunctions itself.
        this.layout = layout;
    }

    // Binds each cell name to its load and save handlers, which are looked up by name.
    @Override
    protected void initKeyFunctions() throws Exception {
        // Index 0 of each array is the load binding and index 1 is the save binding. Both are
        // found by string, so renaming a load or save method means changing its string here too.
        getKeyFunctions().add("ResizePage", new MethodBinding[] { new MethodBinding(this, "LoadResizePage"), new MethodBinding(this, "SaveResizePage") });
        getKeyFunctions().add("EnableGrid", new MethodBinding[] { new MethodBinding(this, "LoadEnableGrid"), new MethodBinding(this, "SaveEnableGrid") });
        getKeyFunctions().add("DynamicsOff", new MethodBinding[] { new MethodBinding(this, "LoadDynamicsOff"), new MethodBinding(this, "SaveDynamicsOff") });
        getKeyFunctions().add("CtrlAsInput", new MethodBinding[] { new MethodBinding(this, "LoadCtrlAsInput"), new MethodBinding(this, "SaveCtrlAsInput") });
        getKeyFunctions().add("PlaceStyle", new MethodBinding[] { new MethodBinding(this, "LoadPlaceStyle"), new MethodBinding(this, "SavePlaceStyle") });
        getKeyFunctions().add("RouteStyle", new MethodBinding[] { new MethodBinding(this, "LoadRouteStyle"), new MethodBinding(this, "SaveRouteStyle") });
        getKeyFunctions().add("PlaceDepth", new MethodBinding[] { new MethodBinding(this, "LoadPlaceDepth"), new MethodBinding(this, "SavePlaceDepth") });
        getKeyFunctions().add("PlowCode", new MethodBinding[] { new MethodBinding(this, "LoadPlowCode"), new MethodBinding(this, "SavePlowCode") });
        getKeyFunctions().add("LineJumpCode", new MethodBinding[] { new MethodBinding(this, "LoadLineJumpCode"), new MethodBinding(this, "SaveLineJumpCode") });
        getKeyFunctions().add("LineJumpStyle", new MethodBinding[] { new MethodBinding(this, "LoadLineJumpStyle"), new MethodBinding(this, "SaveLineJumpStyle") });
        getKeyFunctions().add("PageLineJumpDirX", new MethodBinding[] { new MethodBinding(this, "LoadPageLineJumpDirX"), new MethodBinding(this, "SavePageLineJumpDirX") });
        getKeyFunctions().add("PageLineJumpDirY", new MethodBinding[] { new MethodBinding(this, "LoadPageLineJumpDirY"), new MethodBinding(this, "SavePageLineJumpDirY") });
        getKeyFunctions().add("LineToNodeX", new MethodBinding[] { new MethodBinding(this, "LoadLineToNodeX"), new MethodBinding(this, "SaveLineToNodeX") });
        getKeyFunctions().add("LineToNodeY", new MethodBinding[] { new MethodBinding(this, "LoadLineToNodeY"), new MethodBinding(this, "SaveLineToNodeY") });
        getKeyFunctions().add("BlockSizeX", new MethodBinding[] { new MethodBinding(this, "LoadBlockSizeX"), new MethodBinding(this, "SaveBlockSizeX") });
        getKeyFunctions().add("BlockSizeY", new MethodBinding[] { new MethodBinding(this, "LoadBlockSizeY"), new MethodBinding(this, "SaveBlockSizeY") });
        getKeyFunctions().add("AvenueSizeX", new MethodBinding[] { new MethodBinding(this, "LoadAvenueSizeX"), new MethodBinding(this, "SaveAvenueSizeX") });
        getKeyFunctions().add("AvenueSizeY", new MethodBinding[] { new MethodBinding(this, "LoadAvenueSizeY"), new MethodBinding(this, "SaveAvenueSizeY") });
        getKeyFunctions().add("LineToLineX", new MethodBinding[] { new MethodBinding(this, "LoadLineToLineX"), new MethodBinding(this, "SaveLineToLineX") });
        getKeyFunctions().add("LineToLineY", new MethodBinding[] { new MethodBinding(this, "LoadLineToLineY"), new MethodBinding(this, "SaveLineToLineY") });
        getKeyFunctions().add("LineJumpFactorX", new MethodBinding[] { new MethodBinding(this, "LoadLineJumpFactorX"), new MethodBinding(this, "SaveLineJumpFactorX") });
        getKeyFunctions().add("LineJumpFactorY", new MethodBinding[] { new MethodBinding(this, "LoadLineJumpFactorY"), new MethodBinding(this, "SaveLineJumpFactorY") });
        getKeyFunctions().add("LineAdjustFrom", new MethodBinding[] { new MethodBinding(this, "LoadLineAdjustFrom"), new MethodBinding(this, "SaveLineAdjustFrom") });
        getKeyFunctions().add("LineAdjustTo", new MethodBinding[] { new MethodBinding(this, "LoadLineAdjustTo"), new MethodBinding(this, "SaveLineAdjustTo") });
        getKeyFunctions().add("PlaceFlip", new MethodBinding[] { new MethodBinding(this, "LoadPlaceFlip"), new MethodBinding(this, "SavePlaceFlip") });
        getKeyFunctions().add("LineRouteExt", new MethodBinding[] { new MethodBinding(this, "LoadLineRouteExt"), new MethodBinding(this, "SaveLineRouteExt") });
        // The table ends without AvoidPageBreaks, so this class neither loads nor saves that cell.
        // The v14 subclass adds it.
        getKeyFunctions().add("PageShapeSplit", new MethodBinding[] { new MethodBinding(this, "LoadPageShapeSplit"), new MethodBinding(this, "SavePageShapeSplit") });
    }

    @Override
    protected void readAttributes() {
        // The current deleted flag is passed as the fallback argument for "Del".
        layout.setDeleted(getXmlHelperR().readBoolAttribute("Del", layout.isDeleted()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        // "Del" is written unconditionally, from the same flag that readAttributes fills, so the
        // deleted state is carried through on every save.
        getXmlHelperW().writeBoolAttribute("Del", layout.isDeleted());
    }

    /**
     * Plain cell: readCell fills the cell object in place, and no extra int is read.
     */
    public void loadResizePage() throws Exception {
        readCell(layout.getResizePage());
    }

    public void loadEnableGrid() throws Exception {
        readCell(layout.getEnableGrid());
    }

    public void loadDynamicsOff() throws Exception {
        readCell(layout.getDynamicsOff());
    }

    public void loadCtrlAsInput() throws Exception {
        readCell(layout.getCtrlAsInput());
    }

    public void loadPlaceStyle() throws Exception {
        readCell(layout.getPlaceStyle().getCell());
        // Wrapper cell: after readCell fills the inner cell, the int comes from the element's
        // value rather than from a "V" attribute as in the Vsdx mapper.
        layout.getPlaceStyle().setValue(getXmlHelperR().readIntValue());
    }

    public void loadRouteStyle() throws Exception {
        readCell(layout.getRouteStyle().getCell());
        layout.getRouteStyle().setValue(getXmlHelperR().readIntValue());
    }

    public void loadPlaceDepth() throws Exception {
        readCell(layout.getPlaceDepth().getCell());
        layout.getPlaceDepth().setValue(getXmlHelperR().readIntValue());
    }

    /**
     * PlowCode is a plain cell here too, so it has no separate int to read, and savePlowCode uses
     * writeCell to match.
     */
    public void loadPlowCode() throws Exception {
        readCell(layout.getPlowCode());
    }

    public void loadLineJumpCode() throws Exception {
        readCell(layout.getLineJumpCode().getCell());
        layout.getLineJumpCode().setValue(getXmlHelperR().readIntValue());
    }

    public void loadLineJumpStyle() throws Exception {
        readCell(layout.getLineJumpStyle().getCell());
        layout.getLineJumpStyle().setValue(getXmlHelperR().readIntValue());
    }

    public void loadPageLineJumpDirX() throws Exception {
        readCell(layout.getPageLineJumpDirX().getCell());
        layout.getPageLineJumpDirX().setValue(getXmlHelperR().readIntValue());
    }

    public void loadPageLineJumpDirY() throws Exception {
        readCell(layout.getPageLineJumpDirY().getCell());
        layout.getPageLineJumpDirY().setValue(getXmlHelperR().readIntValue());
    }

    public void loadLineToNodeX() throws Exception {
        readCell(layout.getLineToNodeX());
    }

    public void loadLineToNodeY() throws Exception {
        readCell(layout.getLineToNodeY());
    }

    public void loadBlockSizeX() throws Exception {
        readCell(layout.getBlockSizeX());
    }

    public void loadBlockSizeY() throws Exception {
        readCell(layout.getBlockSizeY());
    }

    public void loadAvenueSizeX() throws Exception {
        readCell(layout.getAvenueSizeX());
    }

    public void loadAvenueSizeY() throws Exception {
        readCell(layout.getAvenueSizeY());
    }

    public void loadLineToLineX() throws Exception {
        readCell(layout.getLineToLineX());
    }

    public void loadLineToLineY() throws Exception {
        readCell(layout.getLineToLineY());
    }

    public void loadLineJumpFactorX() throws Exception {
        readCell(layout.getLineJumpFactorX());
    }

    public void loadLineJumpFactorY() throws Exception {
        readCell(layout.getLineJumpFactorY());
    }

    public void loadLineAdjustFrom() throws Exception {
        readCell(layout.getLineAdjustFrom().getCell());
        layout.getLineAdjustFrom().setValue(getXmlHelperR().readIntValue());
    }

    public void loadLineAdjustTo() throws Exception {
        readCell(layout.getLineAdjustTo().getCell());
        layout.getLineAdjustTo().setValue(getXmlHelperR().readIntValue());
    }

    public void loadPlaceFlip() throws Exception {
        readCell(layout.getPlaceFlip().getCell());
        // PlaceFlip is read only from the element value here, while the Vsdx mapper then
        // overwrites it from a "V" attribute.
        layout.getPlaceFlip().setValue(getXmlHelperR().readIntValue());
    }

    public void loadLineRouteExt() throws Exception {
        readCell(layout.getLineRouteExt().getCell());
        layout.getLineRouteExt().setValue(getXmlHelperR().readIntValue());
    }

    public void loadPageShapeSplit() throws Exception {
        readCell(layout.getPageShapeSplit());
    }

    /**
     * Save handlers receive the key to write under, and writeCell emits the plain cell with that
     * name. Each saver must use the same write call that its loader reads back: writeCell for
     * readCell-only cells, and writeValueCell for wrapper cells.
     */
    public void saveResizePage(String key) throws Exception {
        writeCell(key, layout.getResizePage());
    }

    public void saveEnableGrid(String key) throws Exception {
        writeCell(key, layout.getEnableGrid());
    }

    public void saveDynamicsOff(String key) throws Exception {
        writeCell(key, layout.getDynamicsOff());
    }

    public void saveCtrlAsInput(String key) throws Exception {
        writeCell(key, layout.getCtrlAsInput());
    }

    public void savePlaceStyle(String key) throws Exception {
        // Wrapper cells pass both the inner cell and the int value, so the value that
        // loadPlaceStyle read from the element is written back alongside the cell.
        writeValueCell(key, layout.getPlaceStyle().getCell(), layout.getPlaceStyle().getValue());
    }

    public void saveRouteStyle(String key) throws Exception {
        writeValueCell(key, layout.getRouteStyle().getCell(), layout.getRouteStyle().getValue());
    }

    public void savePlaceDepth(String key) throws Exception {
        writeValueCell(key, layout.getPlaceDepth().getCell(), layout.getPlaceDepth().getValue());
    }

    public void savePlowCode(String key) throws Exception {
        writeCell(key, layout.getPlowCode());
    }

    public void saveLineJumpCode(String key) throws Exception {
        writeValueCell(key, layout.getLineJumpCode().getCell(), layout.getLineJumpCode().getValue());
    }

    public void saveLineJumpStyle(String key) throws Exception {
        writeValueCell(key, layout.getLineJumpStyle().getCell(), layout.getLineJumpStyle().getValue());
    }

    public void savePageLineJumpDirX(String key) throws Exception {
        writeValueCell(key, layout.getPageLineJumpDirX().getCell(), layout.getPageLineJumpDirX().getValue());
    }

    public void savePageLineJumpDirY(String key) throws Exception {
        writeValueCell(key, layout.getPageLineJumpDirY().getCell(), layout.getPageLineJumpDirY().getValue());
    }

    public void saveLineToNodeX(String key) throws Exception {
        writeCell(key, layout.getLineToNodeX());
    }

    public void saveLineToNodeY(String key) throws Exception {
        writeCell(key, layout.getLineToNodeY());
    }

    public void saveBlockSizeX(String key) throws Exception {
        writeCell(key, layout.getBlockSizeX());
    }

    public void saveBlockSizeY(String key) throws Exception {
        writeCell(key, layout.getBlockSizeY());
    }

    public void saveAvenueSizeX(String key) throws Exception {
        writeCell(key, layout.getAvenueSizeX());
    }

    public void saveAvenueSizeY(String key) throws Exception {
        writeCell(key, layout.getAvenueSizeY());
    }

    public void saveLineToLineX(String key) throws Exception {
        writeCell(key, layout.getLineToLineX());
    }

    public void saveLineToLineY(String key) throws Exception {
        writeCell(key, layout.getLineToLineY());
    }

    public void saveLineJumpFactorX(String key) throws Exception {
        writeCell(key, layout.getLineJumpFactorX());
    }

    public void saveLineJumpFactorY(String key) throws Exception {
        writeCell(key, layout.getLineJumpFactorY());
    }

    public void saveLineAdjustFrom(String key) throws Exception {
        writeValueCell(key, layout.getLineAdjustFrom().getCell(), layout.getLineAdjustFrom().getValue());
    }

    public void saveLineAdjustTo(String key) throws Exception {
        writeValueCell(key, layout.getLineAdjustTo().getCell(), layout.getLineAdjustTo().getValue());
    }

    public void savePlaceFlip(String key) throws Exception {
        writeValueCell(key, layout.getPlaceFlip().getCell(), layout.getPlaceFlip().getValue());
    }

    public void saveLineRouteExt(String key) throws Exception {
        writeValueCell(key, layout.getLineRouteExt().getCell(), layout.getLineRouteExt().getValue());
    }

    /**
     * PageShapeSplit is the last cell saved by this class. Saving AvoidPageBreaks is handled in
     * the v14 subclass's save override.
     */
    public void savePageShapeSplit(String key) throws Exception {
        writeCell(key, layout.getPageShapeSplit());
    }
}
