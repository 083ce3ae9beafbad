/*
 * Reads and writes the print settings of a PrintProps object as XML. The constructor passes the
 * object's para node to the base mapper. registerFunctions ties each of fifteen element names to a
 * load routine and a save routine, and the attribute pair handles only the Del flag. Plain cells
 * go through loadCell and saveCell. Page orientation also carries a separate value, which is read
 * with readCurrentValue and written back with saveCellValue, so both the cell and that value
 * survive a round trip.
 */
package com.belvovio.metadata.internal.c.a.d;

class PrintPropsMapperXML extends AbstractParaXmlMapper {
    /**
     * Shared by every load and save routine; all of them read or write cells of this one object.
     */
    private PrintProps printProps;

    /**
     * Bindings are added by registerFunctions, which this constructor does not call directly.
     */
    public PrintPropsMapperXML(PrintProps printProps, XmlMapperContext xmlMapperContext) throws Exception {
        super(printProps.getParaNode(), xmlMapperContext);
        this.printProps = printProps;
    }

    @Override
    protected void registerFunctions() throws Exception {
        // Each array pairs a load binding with a save binding for the same element name, with the
        // load binding first.
        getFuncMap().add("PageLeftMargin", new MethodBinding[]{new MethodBinding(this, "LoadPageLeftMargin"), new MethodBinding(this, "SavePageLeftMargin")});
        getFuncMap().add("PageRightMargin", new MethodBinding[]{new MethodBinding(this, "LoadPageRightMargin"), new MethodBinding(this, "SavePageRightMargin")});
        getFuncMap().add("PageTopMargin", new MethodBinding[]{new MethodBinding(this, "LoadPageTopMargin"), new MethodBinding(this, "SavePageTopMargin")});
        getFuncMap().add("PageBottomMargin", new MethodBinding[]{new MethodBinding(this, "LoadPageBottomMargin"), new MethodBinding(this, "SavePageBottomMargin")});
        getFuncMap().add("ScaleX", new MethodBinding[]{new MethodBinding(this, "LoadScaleX"), new MethodBinding(this, "SaveScaleX")});
        getFuncMap().add("ScaleY", new MethodBinding[]{new MethodBinding(this, "LoadScaleY"), new MethodBinding(this, "SaveScaleY")});
        getFuncMap().add("PagesX", new MethodBinding[]{new MethodBinding(this, "LoadPagesX"), new MethodBinding(this, "SavePagesX")});
        getFuncMap().add("PagesY", new MethodBinding[]{new MethodBinding(this, "LoadPagesY"), new MethodBinding(this, "SavePagesY")});
        getFuncMap().add("CenterX", new MethodBinding[]{new MethodBinding(this, "LoadCenterX"), new MethodBinding(this, "SaveCenterX")});
        getFuncMap().add("CenterY", new MethodBinding[]{new MethodBinding(this, "LoadCenterY"), new MethodBinding(this, "SaveCenterY")});
        getFuncMap().add("OnPage", new MethodBinding[]{new MethodBinding(this, "LoadOnPage"), new MethodBinding(this, "SaveOnPage")});
        getFuncMap().add("PrintGrid", new MethodBinding[]{new MethodBinding(this, "LoadPrintGrid"), new MethodBinding(this, "SavePrintGrid")});
        getFuncMap().add("PrintPageOrientation", new MethodBinding[]{new MethodBinding(this, "LoadPrintPageOrientation"), new MethodBinding(this, "SavePrintPageOrientation")});
        getFuncMap().add("PaperKind", new MethodBinding[]{new MethodBinding(this, "LoadPaperKind"), new MethodBinding(this, "SavePaperKind")});
        getFuncMap().add("PaperSource", new MethodBinding[]{new MethodBinding(this, "LoadPaperSource"), new MethodBinding(this, "SavePaperSource")});
    }

    @Override
    protected void loadAttributes() {
        // The current Del value is the default, so an element without the attribute keeps the
        // object's existing flag.
        this.printProps.setDel(getXmlHelperR().readFlag("Del", this.printProps.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Del is written on every save, mirroring loadAttributes so that the flag round-trips.
        getXmlHelperW().writeFlag("Del", this.printProps.getDel());
    }

    /**
     * Each plain load routine hands one cell of printProps to loadCell; only orientation needs
     * more than that.
     */
    public void loadPageLeftMargin() throws Exception {
        loadCell(this.printProps.getPageLeftMargin());
    }

    public void loadPageRightMargin() throws Exception {
        loadCell(this.printProps.getPageRightMargin());
    }

    public void loadPageTopMargin() throws Exception {
        loadCell(this.printProps.getPageTopMargin());
    }

    public void loadPageBottomMargin() throws Exception {
        loadCell(this.printProps.getPageBottomMargin());
    }

    public void loadScaleX() throws Exception {
        loadCell(this.printProps.getScaleX());
    }

    public void loadScaleY() throws Exception {
        loadCell(this.printProps.getScaleY());
    }

    public void loadPagesX() throws Exception {
        loadCell(this.printProps.getPagesX());
    }

    public void loadPagesY() throws Exception {
        loadCell(this.printProps.getPagesY());
    }

    public void loadCenterX() throws Exception {
        loadCell(this.printProps.getCenterX());
    }

    public void loadCenterY() throws Exception {
        loadCell(this.printProps.getCenterY());
    }

    public void loadOnPage() throws Exception {
        loadCell(this.printProps.getOnPage());
    }

    public void loadPrintGrid() throws Exception {
        loadCell(this.printProps.getPrintGrid());
    }

    public void loadPrintPageOrientation() throws Exception {
        // The cell is loaded first, then the element's current value is stored as the
        // orientation's raw value, so both parts come from the same element.
        loadCell(this.printProps.getPrintPageOrientation().getCell());
        // Unlike the VSDX reader, which parses attribute V as an int with Integer.MIN_VALUE as the
        // fallback, this stores whatever readCurrentValue returns.
        this.printProps.getPrintPageOrientation().setRawValue(getXmlHelperR().readCurrentValue());
    }

    public void loadPaperKind() throws Exception {
        loadCell(this.printProps.getPaperKind());
    }

    public void loadPaperSource() throws Exception {
        loadCell(this.printProps.getPaperSource());
    }

    /**
     * Save routines receive str from the binding caller and pass it straight to saveCell with the
     * matching cell; str is not inspected here.
     */
    public void savePageLeftMargin(String str) throws Exception {
        saveCell(str, this.printProps.getPageLeftMargin());
    }

    public void savePageRightMargin(String str) throws Exception {
        saveCell(str, this.printProps.getPageRightMargin());
    }

    public void savePageTopMargin(String str) throws Exception {
        saveCell(str, this.printProps.getPageTopMargin());
    }

    public void savePageBottomMargin(String str) throws Exception {
        saveCell(str, this.printProps.getPageBottomMargin());
    }

    public void saveScaleX(String str) throws Exception {
        saveCell(str, this.printProps.getScaleX());
    }

    public void saveScaleY(String str) throws Exception {
        saveCell(str, this.printProps.getScaleY());
    }

    public void savePagesX(String str) throws Exception {
        saveCell(str, this.printProps.getPagesX());
    }

    public void savePagesY(String str) throws Exception {
        saveCell(str, this.printProps.getPagesY());
    }

    public void saveCenterX(String str) throws Exception {
        saveCell(str, this.printProps.getCenterX());
    }

    public void saveCenterY(String str) throws Exception {
        saveCell(str, this.printProps.getCenterY());
    }

    public void saveOnPage(String str) throws Exception {
        saveCell(str, this.printProps.getOnPage());
    }

    public void savePrintGrid(String str) throws Exception {
        saveCell(str, this.printProps.getPrintGrid());
    }

    public void savePrintPageOrientation(String str) throws Exception {
        // saveCellValue writes the cell together with the orientation's value, matching the
        // two-part read in loadPrintPageOrientation.
        saveCellValue(str, this.printProps.getPrintPageOrientation().getCell(), this.printProps.getPrintPageOrientation().getValue());
    }

    public void savePaperKind(String str) throws Exception {
        saveCell(str, this.printProps.getPaperKind());
    }

    /**
     * Last save routine; it pairs with loadPaperSource under the PaperSource key.
     */
    public void savePaperSource(String str) throws Exception {
        saveCell(str, this.printProps.getPaperSource());
    }
}
