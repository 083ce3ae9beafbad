/*
 * Loads and saves the four cells of a 1-D transform section and its Del attribute. loadCells sends
 * each child element of XForm1D to a method chosen by its position in cellNames, and saveCells
 * writes all four cells back in a fixed order. BeginX and BeginY are stored in the XForm1D's PinX
 * and PinY members, and EndX and EndY in its Width and Height members. Loading and saving use the
 * same pairs, so values round-trip.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.collections.lookup.KeywordIndex;

class XForm1DSection extends PagePropsHandlerBase {
    private XForm1D xForm;
    /**
     * Positions 0 to 3 select the cases in loadCells.
     */
    private static final KeywordIndex cellNames = new KeywordIndex(
            "BeginX",
            "BeginY",
            "EndX",
            "EndY");

    public XForm1DSection(XForm1D xForm, ElementContext elementContext) throws Exception {
        super(xForm.getNode(), elementContext);
        this.xForm = xForm;
    }

    @Override
    protected void loadCells() throws Exception {
        ElementCursor abvanzhe = new ElementCursor();

        // readNext walks child elements until the end of XForm1D and returns false there; names
        // outside the index match no case and are skipped.
        while (getReader().readNext(abvanzhe, "XForm1D")) {
            switch (cellNames.indexOf(abvanzhe.getNode())) {
            case 0:
                writeDefaultBeginX();

                break;
            case 1:
                writeDefaultBeginY();

                break;
            case 2:
                writeDefaultEndX();

                break;
            case 3:
                writeDefaultEndY();

                break;
            }
        }
    }

    @Override
    protected void saveCells() throws Exception {
        // Written in fixed order regardless of the order in which they were read.
        writeBeginX("BeginX");
        writeBeginY("BeginY");
        writeEndX("EndX");
        writeEndY("EndY");
    }

    @Override
    protected void loadAttributes() {
        // The current state is the default, so a missing Del attribute keeps it.
        xForm.setState(getReader().readAttribute("Del", xForm.getState()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        getWriter().writeAttribute("Del", xForm.getState());
    }

    public void writeDefaultBeginX() throws Exception {
        loadCell(xForm.getPinX());
    }

    public void writeDefaultBeginY() throws Exception {
        loadCell(xForm.getPinY());
    }

    public void writeDefaultEndX() throws Exception {
        loadCell(xForm.getWidth());
    }

    public void writeDefaultEndY() throws Exception {
        loadCell(xForm.getHeight());
    }

    /**
     * The name passed in becomes the output element name.
     */
    public void writeBeginX(String chislina) throws Exception {
        saveCell(chislina, xForm.getPinX());
    }

    public void writeBeginY(String chislina) throws Exception {
        saveCell(chislina, xForm.getPinY());
    }

    public void writeEndX(String chislina) throws Exception {
        saveCell(chislina, xForm.getWidth());
    }

    public void writeEndY(String chislina) throws Exception {
        saveCell(chislina, xForm.getHeight());
    }
}
