/*
 * Fills a PageLayout from a page's layout element in the Vsdx format, one cell at a time. The
 * constructor passes the layout's node and the shared context to AbstractVsdxMapper, keeps the
 * layout, and then registers the cell table, where each cell name is tied to a handler named by a
 * string. Plain cells go straight to loadCell. Wrapper cells hold a cell plus an int value, so
 * they also take that int from the element's "V" attribute. This class defines load handlers only;
 * it has no save handlers.
 */
package com.belvovio.metadata.internal.c.a.d;

class PageLayoutMapperVsdx extends AbstractVsdxMapper {

    /**
     * The layout that every handler writes into. It is set once in the constructor, before the
     * table is built, because each handler reaches its cell through it.
     */
    private PageLayout layout;

    public PageLayoutMapperVsdx(PageLayout layout, VsdxMapperContext context) throws Exception {
        super(layout.getNode(), context);
        this.layout = layout;
        // The table is registered here, after layout is assigned, so it is complete before any
        // cell is loaded. The handlers only dereference layout when they run.
        initKeyFunc();
    }

    // Binds each cell name to its load handler, which is looked up by name.
    @Override
    protected void initKeyFunc() throws Exception {
        // Each entry holds a one-element array with just the load binding, whereas the XML
        // mapper's entries add a save binding as a second element. The method names are strings,
        // so renaming a handler means changing its string here as well.
        getKeyFunc().add("ResizePage", new MethodBinding[] { new MethodBinding(this, "LoadResizePage") });
        getKeyFunc().add("EnableGrid", new MethodBinding[] { new MethodBinding(this, "LoadEnableGrid") });
        getKeyFunc().add("DynamicsOff", new MethodBinding[] { new MethodBinding(this, "LoadDynamicsOff") });
        getKeyFunc().add("CtrlAsInput", new MethodBinding[] { new MethodBinding(this, "LoadCtrlAsInput") });
        getKeyFunc().add("PlaceStyle", new MethodBinding[] { new MethodBinding(this, "LoadPlaceStyle") });
        getKeyFunc().add("RouteStyle", new MethodBinding[] { new MethodBinding(this, "LoadRouteStyle") });
        getKeyFunc().add("PlaceDepth", new MethodBinding[] { new MethodBinding(this, "LoadPlaceDepth") });
        getKeyFunc().add("PlowCode", new MethodBinding[] { new MethodBinding(this, "LoadPlowCode") });
        getKeyFunc().add("LineJumpCode", new MethodBinding[] { new MethodBinding(this, "LoadLineJumpCode") });
        getKeyFunc().add("LineJumpStyle", new MethodBinding[] { new MethodBinding(this, "LoadLineJumpStyle") });
        getKeyFunc().add("PageLineJumpDirX", new MethodBinding[] { new MethodBinding(this, "LoadPageLineJumpDirX") });
        getKeyFunc().add("PageLineJumpDirY", new MethodBinding[] { new MethodBinding(this, "LoadPageLineJumpDirY") });
        getKeyFunc().add("LineToNodeX", new MethodBinding[] { new MethodBinding(this, "LoadLineToNodeX") });
        getKeyFunc().add("LineToNodeY", new MethodBinding[] { new MethodBinding(this, "LoadLineToNodeY") });
        getKeyFunc().add("BlockSizeX", new MethodBinding[] { new MethodBinding(this, "LoadBlockSizeX") });
        getKeyFunc().add("BlockSizeY", new MethodBinding[] { new MethodBinding(this, "LoadBlockSizeY") });
        getKeyFunc().add("AvenueSizeX", new MethodBinding[] { new MethodBinding(this, "LoadAvenueSizeX") });
        getKeyFunc().add("AvenueSizeY", new MethodBinding[] { new MethodBinding(this, "LoadAvenueSizeY") });
        getKeyFunc().add("LineToLineX", new MethodBinding[] { new MethodBinding(this, "LoadLineToLineX") });
        getKeyFunc().add("LineToLineY", new MethodBinding[] { new MethodBinding(this, "LoadLineToLineY") });
        getKeyFunc().add("LineJumpFactorX", new MethodBinding[] { new MethodBinding(this, "LoadLineJumpFactorX") });
        getKeyFunc().add("LineJumpFactorY", new MethodBinding[] { new MethodBinding(this, "LoadLineJumpFactorY") });
        getKeyFunc().add("LineAdjustFrom", new MethodBinding[] { new MethodBinding(this, "LoadLineAdjustFrom") });
        getKeyFunc().add("LineAdjustTo", new MethodBinding[] { new MethodBinding(this, "LoadLineAdjustTo") });
        getKeyFunc().add("PlaceFlip", new MethodBinding[] { new MethodBinding(this, "LoadPlaceFlip") });
        getKeyFunc().add("LineRouteExt", new MethodBinding[] { new MethodBinding(this, "LoadLineRouteExt") });
        getKeyFunc().add("PageShapeSplit", new MethodBinding[] { new MethodBinding(this, "LoadPageShapeSplit") });
        getKeyFunc().add("AvoidPageBreaks", new MethodBinding[] { new MethodBinding(this, "LoadAvoidPageBreaks") });
    }

    /**
     * Plain cell: loadCell fills the layout's cell object in place and reads no separate int
     * value.
     */
    public void loadResizePage() {
        loadCell(layout.getResizePage());
    }

    public void loadEnableGrid() {
        loadCell(layout.getEnableGrid());
    }

    public void loadDynamicsOff() {
        loadCell(layout.getDynamicsOff());
    }

    public void loadCtrlAsInput() {
        loadCell(layout.getCtrlAsInput());
    }

    public void loadPlaceStyle() {
        loadCell(layout.getPlaceStyle().getCell());
        // Wrapper cell: loadCell first fills the inner cell, and then the wrapper's int is read
        // from the same element's "V" attribute. Integer.MIN_VALUE is passed as the fallback
        // argument.
        layout.getPlaceStyle().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadRouteStyle() {
        loadCell(layout.getRouteStyle().getCell());
        layout.getRouteStyle().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadPlaceDepth() {
        loadCell(layout.getPlaceDepth().getCell());
        layout.getPlaceDepth().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    /**
     * PlowCode is loaded as a plain cell, unlike LineJumpCode below, so it gets no separate int
     * value.
     */
    public void loadPlowCode() {
        loadCell(layout.getPlowCode());
    }

    public void loadLineJumpCode() {
        loadCell(layout.getLineJumpCode().getCell());
        layout.getLineJumpCode().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadLineJumpStyle() {
        loadCell(layout.getLineJumpStyle().getCell());
        layout.getLineJumpStyle().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadPageLineJumpDirX() {
        loadCell(layout.getPageLineJumpDirX().getCell());
        layout.getPageLineJumpDirX().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadPageLineJumpDirY() {
        loadCell(layout.getPageLineJumpDirY().getCell());
        layout.getPageLineJumpDirY().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    /**
     * The X/Y pairs from here through LineJumpFactorY are all plain cells, each filled only by
     * loadCell.
     */
    public void loadLineToNodeX() {
        loadCell(layout.getLineToNodeX());
    }

    public void loadLineToNodeY() {
        loadCell(layout.getLineToNodeY());
    }

    public void loadBlockSizeX() {
        loadCell(layout.getBlockSizeX());
    }

    public void loadBlockSizeY() {
        loadCell(layout.getBlockSizeY());
    }

    public void loadAvenueSizeX() {
        loadCell(layout.getAvenueSizeX());
    }

    public void loadAvenueSizeY() {
        loadCell(layout.getAvenueSizeY());
    }

    public void loadLineToLineX() {
        loadCell(layout.getLineToLineX());
    }

    public void loadLineToLineY() {
        loadCell(layout.getLineToLineY());
    }

    public void loadLineJumpFactorX() {
        loadCell(layout.getLineJumpFactorX());
    }

    public void loadLineJumpFactorY() {
        loadCell(layout.getLineJumpFactorY());
    }

    public void loadLineAdjustFrom() {
        loadCell(layout.getLineAdjustFrom().getCell());
        layout.getLineAdjustFrom().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadLineAdjustTo() {
        loadCell(layout.getLineAdjustTo().getCell());
        layout.getLineAdjustTo().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    // The element value is read first, then replaced by the "V" attribute.
    public void loadPlaceFlip() throws Exception {
        loadCell(layout.getPlaceFlip().getCell());
        layout.getPlaceFlip().setValue(getXmlHelperR().readIntValue());
        layout.getPlaceFlip().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadLineRouteExt() {
        loadCell(layout.getLineRouteExt().getCell());
        layout.getLineRouteExt().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadPageShapeSplit() {
        loadCell(layout.getPageShapeSplit());
    }

    /**
     * AvoidPageBreaks is in this table from the start, while the XML format only gains it in
     * PageLayoutMapperXMLv14.
     */
    public void loadAvoidPageBreaks() {
        loadCell(layout.getAvoidPageBreaks());
    }
}
