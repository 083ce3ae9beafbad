/*
 * Reads and writes a PrintProps object's print settings as named child elements plus a Del
 * attribute. defineProperties registers a Load and a Save handler name for each property.
 * readProperties dispatches each child of a PrintProps element by its position in propertyNames,
 * and writeProperties emits all fifteen properties in that same list order. Each property has a
 * read method and a write method that hand the matching cell to readProperty or writeProperty.
 * Print page orientation alone carries a value next to its formula.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.collections.specialized.KeywordIndex;

class PrintPropsSerializer extends PagePropsHandlerBase {

    private PrintProps printProps;

    /**
     * The order of these names fixes the case numbers in readProperties: PageLeftMargin is 0 and
     * PaperSource is 14. A name inserted or moved here needs its case moved too, or children would
     * reach the wrong reader.
     */
    private static final KeywordIndex
            propertyNames = new KeywordIndex("PageLeftMargin", "PageRightMargin", "PageTopMargin",
                                             "PageBottomMargin", "ScaleX", "ScaleY", "PagesX", "PagesY", "CenterX",
                                             "CenterY", "OnPage", "PrintGrid", "PrintPageOrientation", "PaperKind",
                                             "PaperSource");

    public PrintPropsSerializer(PrintProps printProps, ElementContext visioContext) throws Exception {
        super(printProps.getNode(), visioContext);
        this.printProps = printProps;
    }

    @Override
    protected void defineProperties() throws Exception {
        // Each of the fifteen names in propertyNames gets a two-element handler array, with the
        // Load name first and the Save name second.
        getHandlers()
                .addHandlers("PageLeftMargin", new ElementHandler[]{
                        new ElementHandler(this, "LoadPageLeftMargin"),
                        new ElementHandler(this, "SavePageLeftMargin")
                });
        getHandlers()
                .addHandlers("PageRightMargin", new ElementHandler[]{
                        new ElementHandler(this, "LoadPageRightMargin"),
                        new ElementHandler(this, "SavePageRightMargin")
                });
        getHandlers()
                .addHandlers("PageTopMargin", new ElementHandler[]{
                        new ElementHandler(this, "LoadPageTopMargin"),
                        new ElementHandler(this, "SavePageTopMargin")
                });
        getHandlers()
                .addHandlers("PageBottomMargin", new ElementHandler[]{
                        new ElementHandler(this, "LoadPageBottomMargin"),
                        new ElementHandler(this, "SavePageBottomMargin")
                });
        getHandlers()
                .addHandlers("ScaleX", new ElementHandler[]{
                        new ElementHandler(this, "LoadScaleX"),
                        new ElementHandler(this, "SaveScaleX")
                });
        getHandlers()
                .addHandlers("ScaleY", new ElementHandler[]{
                        new ElementHandler(this, "LoadScaleY"),
                        new ElementHandler(this, "SaveScaleY")
                });
        getHandlers()
                .addHandlers("PagesX", new ElementHandler[]{
                        new ElementHandler(this, "LoadPagesX"),
                        new ElementHandler(this, "SavePagesX")
                });
        getHandlers()
                .addHandlers("PagesY", new ElementHandler[]{
                        new ElementHandler(this, "LoadPagesY"),
                        new ElementHandler(this, "SavePagesY")
                });
        getHandlers()
                .addHandlers("CenterX", new ElementHandler[]{
                        new ElementHandler(this, "LoadCenterX"),
                        new ElementHandler(this, "SaveCenterX")
                });
        getHandlers()
                .addHandlers("CenterY", new ElementHandler[]{
                        new ElementHandler(this, "LoadCenterY"),
                        new ElementHandler(this, "SaveCenterY")
                });
        getHandlers()
                .addHandlers("OnPage", new ElementHandler[]{
                        new ElementHandler(this, "LoadOnPage"),
                        new ElementHandler(this, "SaveOnPage")
                });
        getHandlers()
                .addHandlers("PrintGrid", new ElementHandler[]{
                        new ElementHandler(this, "LoadPrintGrid"),
                        new ElementHandler(this, "SavePrintGrid")
                });
        getHandlers()
                .addHandlers("PrintPageOrientation", new ElementHandler[]{
                        new ElementHandler(this, "LoadPrintPageOrientation"),
                        new ElementHandler(this, "SavePrintPageOrientation")
                });
        getHandlers()
                .addHandlers("PaperKind", new ElementHandler[]{
                        new ElementHandler(this, "LoadPaperKind"),
                        new ElementHandler(this, "SavePaperKind")
                });
        getHandlers()
                .addHandlers("PaperSource", new ElementHandler[]{
                        new ElementHandler(this, "LoadPaperSource"),
                        new ElementHandler(this, "SavePaperSource")
                });
    }

    @Override
    protected void readProperties() throws Exception {
        ElementCursor position = new ElementCursor();
        // Children are handled in whatever order they appear until readNextChild stops for the
        // PrintProps element. A name that appears twice is read twice into the same cell.
        while (getReader().readNextChild(position, "PrintProps")) {
            switch (propertyNames.indexOf(position.getName())) {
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
                // A name whose index is not 0 to 14 lands here and is skipped, so unknown children
                // do not stop the loop.
                default:
                    break;
            }
        }
    }

    @Override
    protected void writeProperties() throws Exception {
        // Each writer receives its element name as a string equal to its propertyNames entry.
        // Output therefore follows list order, though readProperties accepts children in any
        // order.
        writePageLeftMargin("PageLeftMargin");
        writePageRightMargin("PageRightMargin");
        writePageTopMargin("PageTopMargin");
        writePageBottomMargin("PageBottomMargin");
        writeScaleX("ScaleX");
        writeScaleY("ScaleY");
        writePagesX("PagesX");
        writePagesY("PagesY");
        writeCenterX("CenterX");
        writeCenterY("CenterY");
        writeOnPage("OnPage");
        writePrintGrid("PrintGrid");
        writePrintPageOrientation("PrintPageOrientation");
        writePaperKind("PaperKind");
        writePaperSource("PaperSource");
    }

    @Override
    protected void readDefaults() {
        // The current state is passed with the attribute name and the result replaces it.
        // writeDefaults writes the same Del attribute back, so loading and saving stay in step.
        printProps.setState(getReader().readAttribute("Del", printProps.getState()));
    }

    @Override
    protected void writeDefaults() throws Exception {
        getWriter().writeAttribute("Del", printProps.getState());
    }

    /**
     * Reached from case 0 of readProperties, when the child is named PageLeftMargin. Like the
     * other single-cell readers, it fills the cell through readProperty.
     */
    public void readPageLeftMargin() throws Exception {
        readProperty(printProps.getPageLeftMargin());
    }

    public void readPageRightMargin() throws Exception {
        readProperty(printProps.getPageRightMargin());
    }

    public void readPageTopMargin() throws Exception {
        readProperty(printProps.getPageTopMargin());
    }

    public void readPageBottomMargin() throws Exception {
        readProperty(printProps.getPageBottomMargin());
    }

    /**
     * Reached from case 4, when the child is named ScaleX.
     */
    public void readScaleX() throws Exception {
        readProperty(printProps.getScaleX());
    }

    public void readScaleY() throws Exception {
        readProperty(printProps.getScaleY());
    }

    /**
     * Reached from case 6, when the child is named PagesX.
     */
    public void readPagesX() throws Exception {
        readProperty(printProps.getPagesX());
    }

    public void readPagesY() throws Exception {
        readProperty(printProps.getPagesY());
    }

    public void readCenterX() throws Exception {
        readProperty(printProps.getCenterX());
    }

    public void readCenterY() throws Exception {
        readProperty(printProps.getCenterY());
    }

    /**
     * Reached from case 10, when the child is named OnPage.
     */
    public void readOnPage() throws Exception {
        readProperty(printProps.getOnPage());
    }

    public void readPrintGrid() throws Exception {
        readProperty(printProps.getPrintGrid());
    }

    public void readPrintPageOrientation() throws Exception {
        // Orientation is read in two steps. readProperty fills the formula, then a separate value
        // from the same reader is stored with setValue. Keeping this order matches
        // writePrintPageOrientation, which emits formula and value together.
        readProperty(printProps.getPrintPageOrientation().getFormula());
        printProps.getPrintPageOrientation().setValue(getReader().readValue());
    }

    public void readPaperKind() throws Exception {
        readProperty(printProps.getPaperKind());
    }

    /**
     * Reached from case 14, the last name in propertyNames.
     */
    public void readPaperSource() throws Exception {
        readProperty(printProps.getPaperSource());
    }

    /**
     * writeProperties passes "PageLeftMargin" here; the other single-cell writers work the same
     * way with their own names.
     */
    public void writePageLeftMargin(String name) throws Exception {
        writeProperty(name, printProps.getPageLeftMargin());
    }

    public void writePageRightMargin(String name) throws Exception {
        writeProperty(name, printProps.getPageRightMargin());
    }

    public void writePageTopMargin(String name) throws Exception {
        writeProperty(name, printProps.getPageTopMargin());
    }

    public void writePageBottomMargin(String name) throws Exception {
        writeProperty(name, printProps.getPageBottomMargin());
    }

    public void writeScaleX(String name) throws Exception {
        writeProperty(name, printProps.getScaleX());
    }

    public void writeScaleY(String name) throws Exception {
        writeProperty(name, printProps.getScaleY());
    }

    public void writePagesX(String name) throws Exception {
        writeProperty(name, printProps.getPagesX());
    }

    public void writePagesY(String name) throws Exception {
        writeProperty(name, printProps.getPagesY());
    }

    public void writeCenterX(String name) throws Exception {
        writeProperty(name, printProps.getCenterX());
    }

    public void writeCenterY(String name) throws Exception {
        writeProperty(name, printProps.getCenterY());
    }

    public void writeOnPage(String name) throws Exception {
        writeProperty(name, printProps.getOnPage());
    }

    public void writePrintGrid(String name) throws Exception {
        writeProperty(name, printProps.getPrintGrid());
    }

    public void writePrintPageOrientation(String name) throws Exception {
        // This is the only writer that sends a value alongside the formula, and
        // readPrintPageOrientation is the reader that takes both back.
        writePropertyWithValue(name, printProps.getPrintPageOrientation().getFormula(), printProps.getPrintPageOrientation().getValue());
    }

    public void writePaperKind(String name) throws Exception {
        writeProperty(name, printProps.getPaperKind());
    }

    public void writePaperSource(String name) throws Exception {
        writeProperty(name, printProps.getPaperSource());
    }
}
