/*
 * Reads a section of control rows from an element stream into Control objects that are appended to
 * a shared collection. parse walks the section's child elements in document order. Each Row
 * element starts a new Control, and every later cell element writes into that Control until the
 * next Row. Cells therefore rely on a Row coming before them, because the control field stays null
 * until readRow runs. registerHandlers separately maps each element name to a named handler entry.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.collections.lookup.KeywordIndex;

class ControlSection2 extends ParserBase {
    /**
     * Collection shared with the caller; each new Control is added to it and gets an index derived
     * from that add call.
     */
    private ControlCollection shapes;
    /**
     * Control currently being filled; replaced on every Row element.
     */
    private Control control;

    /**
     * Positions 0 to 8 in this lookup drive the switch in parse, so reordering these names changes
     * which method each element reaches.
     */
    private static final KeywordIndex rowNames = new KeywordIndex(
            "Row",
            "X",
            "Y",
            "XDyn",
            "YDyn",
            "XCon",
            "YCon",
            "CanGlue",
            "Prompt");

    public ControlSection2(ShapeNode2 node, ControlCollection shachki, LoadContext priem) {
        super(node, priem);
        this.shapes = shachki;
    }

    @Override
    protected void parse() throws Exception {
        // The cursor starts with an empty node name so moveNext begins at the start of the
        // section. The loop ends when moveNext returns false at the end of "Section", and names
        // not in rowNames match no case and are skipped.
        ElementCursor abv = new ElementCursor();

        abv.setNode("");
        while (reader.moveNext(abv, "Section")) {
            switch (rowNames.indexOf(abv.getNode())) {
            case 0:
                readRow();

                break;
            case 1:
                writeX();

                break;
            case 2:
                writeY();

                break;
            case 3:
                writeXDyn();

                break;
            case 4:
                writeYDyn();

                break;
            case 5:
                writeXCon();

                break;
            case 6:
                writeYCon();

                break;
            case 7:
                writeCanGlue();

                break;
            case 8:
                writePrompt();

                break;
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().register("Row", new ElementHandler[] { new ElementHandler(this, "NewControl") });
        getHandlers().register("X", new ElementHandler[] { new ElementHandler(this, "LoadX") });
        getHandlers().register("Y", new ElementHandler[] { new ElementHandler(this, "LoadY") });

        getHandlers().register("XDyn", new ElementHandler[] { new ElementHandler(this, "LoadXDyn") });

        getHandlers().register("YDyn", new ElementHandler[] { new ElementHandler(this, "LoadYDyn") });
        getHandlers().register("XCon", new ElementHandler[] { new ElementHandler(this, "LoadXCon") });
        getHandlers().register("YCon", new ElementHandler[] { new ElementHandler(this, "LoadYCon") });
        getHandlers().register("CanGlue", new ElementHandler[] { new ElementHandler(this, "LoadCanGlue") });
        getHandlers().register("Prompt", new ElementHandler[] { new ElementHandler(this, "LoadPrompt") });
    }

    public void readRow() {
        this.control = new Control(getOwner());
        // The name and universal name are both read from the N attribute, and each keeps the
        // Control's current value when the attribute is absent.
        this.control.setName(getRowReader().readString("N", this.control.getName()));

        this.control.setUniversalName(getRowReader().readString("N", this.control.getUniversalName()));

        // The index is one more than what add returns; for example, a return of 0 gives index 1.
        this.control.setIndex(this.shapes.add(this.control) + 1);
    }

    public void writeX() {
        loadCell(this.control.getX());
    }

    public void writeY() {
        loadCell(this.control.getY());
    }

    public void writeXDyn() {
        loadCell(this.control.getXDyn());
    }

    public void writeYDyn() {
        loadCell(this.control.getYDyn());
    }

    public void writeXCon() throws Exception {
        // XCon and YCon are read in two parts, first the formula info and then the cell value,
        // rather than through loadCell.
        loadFormula(this.control.getXCon().getInfo());
        this.control.getXCon().setValue(getRowReader().readCellValue());
    }

    public void writeYCon() throws Exception {
        loadFormula(this.control.getYCon().getInfo());
        this.control.getYCon().setValue(getRowReader().readCellValue());
    }

    public void writeCanGlue() {
        loadCell(this.control.getCanGlue());
    }

    public void writePrompt() {
        loadCell(this.control.getPrompt());
    }
}
