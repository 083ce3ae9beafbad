/*
 * Reads print settings from a VSDX source into a PrintProps object. Each of the fifteen cell names
 * is bound to a single load routine and has no save counterpart, so this mapper only fills
 * PrintProps. Most routines hand one cell to loadCell. Page orientation also stores a raw integer
 * beside its cell.
 */
package com.belvovio.metadata.internal.c.a.d;

class PrintPropsMapperVsdx extends AbstractVsdxMapper {
    /**
     * Target of every load routine; it is set once, in the constructor.
     */
    private PrintProps _printProps;

    /**
     * Registration runs in the constructor after _printProps is assigned, so the bindings exist as
     * soon as the mapper does.
     */
    public PrintPropsMapperVsdx(PrintProps printProps, VsdxMapperContext vsdxMapperContext) throws Exception {
        super(printProps.getParaNode(), vsdxMapperContext);
        this._printProps = printProps;
        registerFunctions();
    }

    @Override
    protected void registerFunctions() throws Exception {
        // Keys name the cells as they appear in the source, and each array holds one binding
        // because only loading is done here.
        getKeyFunc().add("PageLeftMargin", new MethodBinding[]{new MethodBinding(this, "LoadPageLeftMargin")});
        getKeyFunc().add("PageRightMargin", new MethodBinding[]{new MethodBinding(this, "LoadPageRightMargin")});
        getKeyFunc().add("PageTopMargin", new MethodBinding[]{new MethodBinding(this, "LoadPageTopMargin")});
        getKeyFunc().add("PageBottomMargin", new MethodBinding[]{new MethodBinding(this, "LoadPageBottomMargin")});
        getKeyFunc().add("ScaleX", new MethodBinding[]{new MethodBinding(this, "LoadScaleX")});
        getKeyFunc().add("ScaleY", new MethodBinding[]{new MethodBinding(this, "LoadScaleY")});
        getKeyFunc().add("PagesX", new MethodBinding[]{new MethodBinding(this, "LoadPagesX")});
        getKeyFunc().add("PagesY", new MethodBinding[]{new MethodBinding(this, "LoadPagesY")});
        getKeyFunc().add("CenterX", new MethodBinding[]{new MethodBinding(this, "LoadCenterX")});
        getKeyFunc().add("CenterY", new MethodBinding[]{new MethodBinding(this, "LoadCenterY")});
        getKeyFunc().add("OnPage", new MethodBinding[]{new MethodBinding(this, "LoadOnPage")});
        getKeyFunc().add("PrintGrid", new MethodBinding[]{new MethodBinding(this, "LoadPrintGrid")});
        getKeyFunc().add("PrintPageOrientation", new MethodBinding[]{new MethodBinding(this, "LoadPrintPageOrientation")});
        getKeyFunc().add("PaperKind", new MethodBinding[]{new MethodBinding(this, "LoadPaperKind")});
        getKeyFunc().add("PaperSource", new MethodBinding[]{new MethodBinding(this, "LoadPaperSource")});
    }

    /**
     * Margins, scales, page counts, centering, OnPage, PrintGrid, PaperKind and PaperSource all
     * follow this pattern: the object's own cell goes to loadCell, with no extra value handling.
     */
    public void loadPageLeftMargin() {
        loadCell(this._printProps.getPageLeftMargin());
    }

    public void loadPageRightMargin() {
        loadCell(this._printProps.getPageRightMargin());
    }

    public void loadPageTopMargin() {
        loadCell(this._printProps.getPageTopMargin());
    }

    public void loadPageBottomMargin() {
        loadCell(this._printProps.getPageBottomMargin());
    }

    public void loadScaleX() {
        loadCell(this._printProps.getScaleX());
    }

    public void loadScaleY() {
        loadCell(this._printProps.getScaleY());
    }

    public void loadPagesX() {
        loadCell(this._printProps.getPagesX());
    }

    public void loadPagesY() {
        loadCell(this._printProps.getPagesY());
    }

    public void loadCenterX() {
        loadCell(this._printProps.getCenterX());
    }

    public void loadCenterY() {
        loadCell(this._printProps.getCenterY());
    }

    public void loadOnPage() {
        loadCell(this._printProps.getOnPage());
    }

    public void loadPrintGrid() {
        loadCell(this._printProps.getPrintGrid());
    }

    public void loadPrintPageOrientation() {
        // The orientation is kept in two forms: the cell, loaded like the others, and a raw
        // integer read from attribute V.
        loadCell(this._printProps.getPrintPageOrientation().getCell());
        // The default is Integer.MIN_VALUE rather than the current raw value, so a missing V
        // always overwrites any earlier raw value with Integer.MIN_VALUE.
        this._printProps.getPrintPageOrientation().setRawValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadPaperKind() {
        loadCell(this._printProps.getPaperKind());
    }

    /**
     * Last binding; like the other plain cells, it only forwards to loadCell.
     */
    public void loadPaperSource() {
        loadCell(this._printProps.getPaperSource());
    }
}
