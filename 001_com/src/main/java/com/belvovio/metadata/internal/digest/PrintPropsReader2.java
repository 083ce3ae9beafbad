/*
 * Loads a PrintProps' printing properties from XML elements named after them. registerHandlers
 * maps each of the fifteen element names to an ElementLoadHandler named by a string. applyProperty
 * turns a property name into its position in PROPERTY_NAMES and switches on that position to a
 * store method. Each store method loads one property from the current element, and page
 * orientation is read as a formula plus an integer attribute.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.base.util.lookup.FieldKeyIndex;

class PrintPropsReader2 extends ShapeRecordReader {
    private PrintProps printProps;
    /**
     * Positions here are the case labels in applyProperty. For example, "ScaleX" at 4 runs
     * storeScaleX, so reordering or inserting names shifts every later case.
     */
    private static final FieldKeyIndex PROPERTY_NAMES = new FieldKeyIndex("PageLeftMargin",
            "PageRightMargin", "PageTopMargin", "PageBottomMargin", "ScaleX", "ScaleY",
            "PagesX", "PagesY", "CenterX", "CenterY", "OnPage", "PrintGrid",
            "PrintPageOrientation", "PaperKind", "PaperSource");

    public PrintPropsReader2(PrintProps printProps, LoadContext context) {
        super(printProps.getParent(), context);
        this.printProps = printProps;
    }

    public void applyProperty(String s) {
        // A position outside 0 to 14 matches no case, so the name is ignored.
        switch (PROPERTY_NAMES.indexOf(s)) {
            // Cases 0 to 3 cover the four page margins, in left, right, top, bottom order.
            case 0: {
                storePageLeftMargin();
                break;
            }
            case 1: {
                storePageRightMargin();
                break;
            }
            case 2: {
                storePageTopMargin();
                break;
            }
            case 3: {
                storePageBottomMargin();
                break;
            }
            // Cases 4 to 9 pair X and Y values: scale, page counts, then centering.
            case 4: {
                storeScaleX();
                break;
            }
            case 5: {
                storeScaleY();
                break;
            }
            case 6: {
                storePagesX();
                break;
            }
            case 7: {
                storePagesY();
                break;
            }
            case 8: {
                storeCenterX();
                break;
            }
            case 9: {
                storeCenterY();
                break;
            }
            // Cases 10 to 14 handle the remaining five names: on-page, grid printing, orientation,
            // paper kind and paper source.
            case 10: {
                storeOnPage();
                break;
            }
            case 11: {
                storePrintGrid();
                break;
            }
            case 12: {
                storePrintPageOrientation();
                break;
            }
            case 13: {
                storePaperKind();
                break;
            }
            case 14: {
                storePaperSource();
                break;
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Handler methods are named by string, so the compiler does not check a renamed method
        // against these names.
        getHandlers().register("PageLeftMargin", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageLeftMargin")});
        getHandlers().register("PageRightMargin", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageRightMargin")});
        getHandlers().register("PageTopMargin", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageTopMargin")});
        getHandlers().register("PageBottomMargin", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageBottomMargin")});
        getHandlers().register("ScaleX", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadScaleX")});
        getHandlers().register("ScaleY", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadScaleY")});
        getHandlers().register("PagesX", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPagesX")});
        getHandlers().register("PagesY", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPagesY")});
        getHandlers().register("CenterX", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadCenterX")});
        getHandlers().register("CenterY", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadCenterY")});
        getHandlers().register("OnPage", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadOnPage")});
        getHandlers().register("PrintGrid", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPrintGrid")});
        getHandlers().register("PrintPageOrientation", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPrintPageOrientation")});
        getHandlers().register("PaperKind", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPaperKind")});
        getHandlers().register("PaperSource", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPaperSource")});
    }

    public void storePageLeftMargin() {
        // Every store method except the orientation one passes its whole cell to the base class's
        // loadCell.
        loadCell(printProps.getPageLeftMargin());
    }

    public void storePageRightMargin() {
        loadCell(printProps.getPageRightMargin());
    }

    public void storePageTopMargin() {
        loadCell(printProps.getPageTopMargin());
    }

    public void storePageBottomMargin() {
        loadCell(printProps.getPageBottomMargin());
    }

    public void storeScaleX() {
        loadCell(printProps.getScaleX());
    }

    public void storeScaleY() {
        loadCell(printProps.getScaleY());
    }

    public void storePagesX() {
        loadCell(printProps.getPagesX());
    }

    public void storePagesY() {
        loadCell(printProps.getPagesY());
    }

    public void storeCenterX() {
        loadCell(printProps.getCenterX());
    }

    public void storeCenterY() {
        loadCell(printProps.getCenterY());
    }

    public void storeOnPage() {
        loadCell(printProps.getOnPage());
    }

    public void storePrintGrid() {
        loadCell(printProps.getPrintGrid());
    }

    public void storePrintPageOrientation() {
        // Orientation loads its formula first, then takes the integer from attribute "V", with
        // Integer.MIN_VALUE passed as the second argument to readInt.
        loadFormula(printProps.getPrintPageOrientation().getFormula());
        printProps.getPrintPageOrientation().setIntValue(getAttributeReader().readInt("V", Integer.MIN_VALUE));
    }

    public void storePaperKind() {
        loadCell(printProps.getPaperKind());
    }

    public void storePaperSource() {
        loadCell(printProps.getPaperSource());
    }
}
