/*
 * Loads ten shape transform cells (PinX, PinY, Width, Height, LocPinX, LocPinY, Angle, FlipX,
 * FlipY, ResizeMode) into an XForm. readChildren registers a load handler name per cell. applyCell
 * routes a cell name through xFormKeys to an apply method that reads into the matching XForm cell.
 * ResizeMode is the one cell that also stores an integer taken from the "V" attribute.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.runtime.util.strings.KeywordIndex;

class XFormHandler extends ShapeLoader {
    private XForm xForm;
    /**
     * Case numbers in applyCell follow these positions, from 0 for PinX through 9 for ResizeMode.
     */
    private static final KeywordIndex xFormKeys = new KeywordIndex("PinX", "PinY", "Width", "Height", "LocPinX", "LocPinY", "Angle", "FlipX", "FlipY", "ResizeMode");

    public XFormHandler(XForm xForm, LoadContext context) {
        super(xForm.getParent(), context);
        this.xForm = xForm;
    }

    public void applyCell(String value) {
        // There is no default branch; a name outside the list matches no case and nothing is read.
        switch (xFormKeys.indexOf(value)) {
            case 0:
                applyPinX();
                break;
            case 1:
                applyPinY();
                break;
            case 2:
                applyWidth();
                break;
            case 3:
                applyHeight();
                break;
            case 4:
                applyLocPinX();
                break;
            case 5:
                applyLocPinY();
                break;
            case 6:
                applyAngle();
                break;
            case 7:
                applyFlipX();
                break;
            case 8:
                applyFlipY();
                break;
            case 9:
                applyResizeMode();
                break;
        }
    }

    @Override
    protected void readChildren() throws Exception {
        // One load handler per cell, in the same order as xFormKeys, with no save handler.
        getAttributes().register("PinX", new ElementHandler[]{new ElementHandler(this, "LoadPinX")});
        getAttributes().register("PinY", new ElementHandler[]{new ElementHandler(this, "LoadPinY")});
        getAttributes().register("Width", new ElementHandler[]{new ElementHandler(this, "LoadWidth")});
        getAttributes().register("Height", new ElementHandler[]{new ElementHandler(this, "LoadHeight")});
        getAttributes().register("LocPinX", new ElementHandler[]{new ElementHandler(this, "LoadLocPinX")});
        getAttributes().register("LocPinY", new ElementHandler[]{new ElementHandler(this, "LoadLocPinY")});
        getAttributes().register("Angle", new ElementHandler[]{new ElementHandler(this, "LoadAngle")});
        getAttributes().register("FlipX", new ElementHandler[]{new ElementHandler(this, "LoadFlipX")});
        getAttributes().register("FlipY", new ElementHandler[]{new ElementHandler(this, "LoadFlipY")});
        getAttributes().register("ResizeMode", new ElementHandler[]{new ElementHandler(this, "LoadResizeMode")});
    }

    public void applyPinX() {
        // Reads into the PinX cell that the XForm already holds; the apply methods up to FlipY do
        // the same for their own cells.
        readCell(xForm.getPinX());
    }

    public void applyPinY() {
        readCell(xForm.getPinY());
    }

    public void applyWidth() {
        readCell(xForm.getWidth());
    }

    public void applyHeight() {
        readCell(xForm.getHeight());
    }

    public void applyLocPinX() {
        readCell(xForm.getLocPinX());
    }

    public void applyLocPinY() {
        readCell(xForm.getLocPinY());
    }

    public void applyAngle() {
        readCell(xForm.getAngle());
    }

    public void applyFlipX() {
        readCell(xForm.getFlipX());
    }

    public void applyFlipY() {
        readCell(xForm.getFlipY());
    }

    public void applyResizeMode() {
        // The cell is read first, then the "V" attribute supplies the typed value, with
        // Integer.MIN_VALUE passed as the default.
        readCell(xForm.getResizeMode().getCell());
        xForm.getResizeMode().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }
}
