/*
 * Reads one row element into the given NURBSTo: the IX and Del attributes set its index and
 * deleted flag, and each child cell named X, Y, A, B, C, D or E is handed to the inherited
 * loadCell together with the matching cell of that element.
 */
package com.belvovio.metadata.internal.visio;

class RowLoader extends ElementLoader {
    /**
     * The target object; every read method fills one of its cells in place, and bindSettings
     * updates its index and deleted flag.
     */
    private NURBSTo element;

    public RowLoader(NURBSTo element, LoadContext context) {
        super(element.getElementName(), context);
        this.element = element;
    }

    @Override
    protected void loadRows() throws Exception {
        // A fresh cursor starts with an empty local name, so no cell name matches until
        // moveToNextChild has moved it onto a child.
        ElementCursor cursor = new ElementCursor();
        cursor.setLocalName("");

        // Each pass handles one child; names other than the seven cell names fall through every
        // branch and are skipped, and the loop ends once moveToNextChild returns false.
        while (ElementMatcher.moveToNextChild(cursor, "Row")) {
            if ("X".equals(cursor.getLocalName())) {
                this.readX();
            } else {
                if ("Y".equals(cursor.getLocalName())) {
                    this.readY();
                } else if ("A".equals(cursor.getLocalName())) {
                    this.readA();
                } else if ("B".equals(cursor.getLocalName())) {
                    this.readB();
                } else if ("C".equals(cursor.getLocalName())) {
                    this.readC();
                } else if ("D".equals(cursor.getLocalName())) {
                    this.readD();
                } else if ("E".equals(cursor.getLocalName())) {
                    this.readE();
                }
            }
        }

    }

    // Registers a loader for each cell name of the row.
    @Override
    protected void bindLoaders() throws Exception {
        this.getHandlers().register("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
        this.getHandlers().register("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
        this.getHandlers().register("A", new ElementHandler[]{new ElementHandler(this, "LoadA")});
        this.getHandlers().register("B", new ElementHandler[]{new ElementHandler(this, "LoadB")});
        this.getHandlers().register("C", new ElementHandler[]{new ElementHandler(this, "LoadC")});
        this.getHandlers().register("D", new ElementHandler[]{new ElementHandler(this, "LoadD")});
        this.getHandlers().register("E", new ElementHandler[]{new ElementHandler(this, "LoadE")});
    }

    @Override
    protected void bindSettings() {
        // Each attribute falls back to the element's current value, so a missing IX or Del leaves
        // the index or deleted flag unchanged.
        this.element.setIndex(this.getAttributes().readInt("IX", this.element.getIndex()));
        this.element.setDeleted(this.getAttributes().readBoolean("Del", this.element.getDeleted()));
    }

    /**
     * Each read method passes one cell object of the element to loadCell, which fills that cell in
     * place.
     */
    public void readX() {
        this.loadCell(element.getX());
    }

    public void readY() {
        this.loadCell(element.getY());
    }

    public void readA() {
        this.loadCell(element.getA());
    }

    public void readB() {
        this.loadCell(element.getB());
    }

    public void readC() {
        this.loadCell(element.getC());
    }

    public void readD() {
        this.loadCell(element.getD());
    }

    public void readE() {
        this.loadCell(element.getE());
    }
}
