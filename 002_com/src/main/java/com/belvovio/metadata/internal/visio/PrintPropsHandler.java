/*
 * Loads print settings into a PrintProps object. readChildren registers one ElementHandler per
 * property name, and applyProperty dispatches a name to its load method by the name's position in
 * propertyNames. Each load method fills one PrintProps cell with the reader chosen for that cell's
 * kind: Real cells use readLineStyle, Size cells readShadowStyle and Length cells readFillStyle,
 * while the orientation cell gets its own two-step read.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.text.switching.KeywordIndex;

class PrintPropsHandler extends ShapeLoader {
    private PrintProps printProps;
    private final static KeywordIndex propertyNames;

    static {
        // Order here fixes the case numbers in applyProperty: position 0 is PageLeftMargin and 14
        // is PaperSource, so inserting a name shifts every later case.
        propertyNames = new KeywordIndex("PageLeftMargin", "PageRightMargin", "PageTopMargin", "PageBottomMargin", "ScaleX", "ScaleY", "PagesX", "PagesY", "CenterX", "CenterY", "OnPage", "PrintGrid", "PrintPageOrientation", "PaperKind", "PaperSource");
    }

    public PrintPropsHandler(PrintProps shape, LoadContext context) {
        super(shape.getNode(), context);
        this.printProps = shape;
    }

    /**
     * A name whose index falls outside 0–14 matches no case, so nothing is loaded for it.
     */
    public void applyProperty(String s) {
        switch (propertyNames.indexOf(s)) {
            case 0:
                this.loadPageLeftMargin();
                break;
            case 1:
                this.loadPageRightMargin();
                break;
            case 2:
                this.loadPageTopMargin();
                break;
            case 3:
                this.loadPageBottomMargin();
                break;
            case 4:
                this.loadScaleX();
                break;
            case 5:
                this.loadScaleY();
                break;
            case 6:
                this.loadPagesX();
                break;
            case 7:
                this.loadPagesY();
                break;
            case 8:
                this.loadCenterX();
                break;
            case 9:
                this.loadCenterY();
                break;
            case 10:
                this.loadOnPage();
                break;
            case 11:
                this.loadPrintGrid();
                break;
            case 12:
                this.loadPrintPageOrientation();
                break;
            case 13:
                this.loadPaperKind();
                break;
            case 14:
                this.loadPaperSource();
        }
    }

    @Override
    protected void readChildren() throws Exception {
        this.getAttributes().put("PageLeftMargin", new ElementHandler[]{new ElementHandler(this, "LoadPageLeftMargin")});
        this.getAttributes().put("PageRightMargin", new ElementHandler[]{new ElementHandler(this, "LoadPageRightMargin")});
        this.getAttributes().put("PageTopMargin", new ElementHandler[]{new ElementHandler(this, "LoadPageTopMargin")});
        this.getAttributes().put("PageBottomMargin", new ElementHandler[]{new ElementHandler(this, "LoadPageBottomMargin")});
        this.getAttributes().put("ScaleX", new ElementHandler[]{new ElementHandler(this, "LoadScaleX")});
        this.getAttributes().put("ScaleY", new ElementHandler[]{new ElementHandler(this, "LoadScaleY")});
        this.getAttributes().put("PagesX", new ElementHandler[]{new ElementHandler(this, "LoadPagesX")});
        this.getAttributes().put("PagesY", new ElementHandler[]{new ElementHandler(this, "LoadPagesY")});
        this.getAttributes().put("CenterX", new ElementHandler[]{new ElementHandler(this, "LoadCenterX")});
        this.getAttributes().put("CenterY", new ElementHandler[]{new ElementHandler(this, "LoadCenterY")});
        this.getAttributes().put("OnPage", new ElementHandler[]{new ElementHandler(this, "LoadOnPage")});
        this.getAttributes().put("PrintGrid", new ElementHandler[]{new ElementHandler(this, "LoadPrintGrid")});
        this.getAttributes().put("PrintPageOrientation", new ElementHandler[]{new ElementHandler(this, "LoadPrintPageOrientation")});
        this.getAttributes().put("PaperKind", new ElementHandler[]{new ElementHandler(this, "LoadPaperKind")});
        this.getAttributes().put("PaperSource", new ElementHandler[]{new ElementHandler(this, "LoadPaperSource")});
    }

    /**
     * The four margins and the two scales fill Real cells 1 to 6 in propertyNames order.
     */
    public void loadPageLeftMargin() {
        this.readLineStyle(this.printProps.getRealPrint1());
    }

    public void loadPageRightMargin() {
        this.readLineStyle(this.printProps.getRealPrint2());
    }

    public void loadPageTopMargin() {
        this.readLineStyle(this.printProps.getRealPrint3());
    }

    public void loadPageBottomMargin() {
        this.readLineStyle(this.printProps.getRealPrint4());
    }

    public void loadScaleX() {
        this.readLineStyle(this.printProps.getRealPrint5());
    }

    public void loadScaleY() {
        this.readLineStyle(this.printProps.getRealPrint6());
    }

    /**
     * PagesX, PagesY, PaperKind and PaperSource fill Size cells 1 to 4 in that order.
     */
    public void loadPagesX() {
        this.readShadowStyle(this.printProps.getSizePrint1());
    }

    public void loadPagesY() {
        this.readShadowStyle(this.printProps.getSizePrint2());
    }

    /**
     * CenterX, CenterY, OnPage and PrintGrid fill Length cells 1 to 4 in that order.
     */
    public void loadCenterX() {
        this.readFillStyle(this.printProps.getLengthPrint1());
    }

    public void loadCenterY() {
        this.readFillStyle(this.printProps.getLengthPrint2());
    }

    public void loadOnPage() {
        this.readFillStyle(this.printProps.getLengthPrint3());
    }

    public void loadPrintGrid() {
        this.readFillStyle(this.printProps.getLengthPrint4());
    }

    /**
     * readTag reads into the cell's value first, then that value is overwritten with the integer
     * attribute V, with Integer.MIN_VALUE passed as the fallback; the second step's result is what
     * remains.
     */
    public void loadPrintPageOrientation() {
        this.readTag(this.printProps.getBordersPrint().getValue());
        this.printProps.getBordersPrint().setValue(this.getShapeState().getInt("V", Integer.MIN_VALUE));
    }

    public void loadPaperKind() {
        this.readShadowStyle(this.printProps.getSizePrint3());
    }

    public void loadPaperSource() {
        this.readShadowStyle(this.printProps.getSizePrint4());
    }
}
