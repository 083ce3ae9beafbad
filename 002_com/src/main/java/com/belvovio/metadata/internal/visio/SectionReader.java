/*
 * Reads the rows of a section into a ScratchCollection. A Row element selects or creates the
 * Scratch for its IX index, and the X, Y and A to D elements that follow fill cells of that
 * current row. applyChildren walks the elements and dispatches them by position in elementNames.
 * readChildren registers name-to-handler entries for the same seven names.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.bundled.formats.visio.port.collections.lookup.KeywordIndex;

class SectionReader extends ParserBase {
    private ScratchCollection scratchTable;
    /**
     * This is the row last chosen by readRow; every cell reader writes into it, so a Row element
     * must come before its cells.
     */
    private Scratch scratch;

    public SectionReader(ShapeNode owner, ScratchCollection scratchTable, LoadContext context) {
        super(owner, context);
        this.scratchTable = scratchTable;
    }

    @Override
    protected void applyChildren() throws Exception {
        ElementCursor elementCursor = new ElementCursor();
        elementCursor.setValue("");
        // The loop runs until the Section element ends; case numbers follow the order in
        // elementNames.
        while (reader.nextElement(elementCursor, "Section")) {
            switch (elementNames.indexOf(elementCursor.getValue())) {
                case 0:
                    readRow();
                    break;
                case 1:
                    readX();
                    break;
                case 2:
                    readY();
                    break;
                case 3:
                    readA();
                    break;
                case 4:
                    readB();
                    break;
                case 5:
                    readC();
                    break;
                case 6:
                    readD();
                    break;
            }
        }
    }

    @Override
    protected void readChildren() throws Exception {
        getAttributes().add("Row", new ElementHandler[]{new ElementHandler(this, "NewScratch")});
        getAttributes().add("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
        getAttributes().add("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
        getAttributes().add("A", new ElementHandler[]{new ElementHandler(this, "LoadA")});
        getAttributes().add("B", new ElementHandler[]{new ElementHandler(this, "LoadB")});
        getAttributes().add("C", new ElementHandler[]{new ElementHandler(this, "LoadC")});
        getAttributes().add("D", new ElementHandler[]{new ElementHandler(this, "LoadD")});
    }

    public void readRow() {
        // With no IX attribute, the index falls back to Integer.MIN_VALUE and is looked up like
        // any other.
        int index = getShapeState().readInt("IX", Integer.MIN_VALUE);
        // An existing row is reused, so a second Row with IX 3 adds cells to the same Scratch
        // instead of creating another.
        if (scratchTable.isExist(index)) {
            scratch = scratchTable.get(index);
        } else {
            // A new Scratch is owned by this reader's owner node and is registered in the table
            // under its index.
            scratch = new Scratch(getOwner());
            scratch.setIndex(index);
            scratchTable.add(scratch);
        }
    }

    public void readX() {
        readCell(scratch.getPinX());
    }

    public void readY() {
        readCell(scratch.getPinY());
    }

    public void readA() {
        readCell(scratch.getValueA().getFormula());
        // After the formula, the V attribute gives the value; the current value is the default, so
        // a missing V keeps it.
        scratch.getValueA().setVal(getShapeState().readValue("V", scratch.getValueA().getVal()));
    }

    public void readB() {
        readCell(scratch.getValueB().getFormula());
        scratch.getValueB().setVal(getShapeState().readValue("V", scratch.getValueB().getVal()));
    }

    public void readC() {
        readCell(scratch.getValueC().getFormula());
        scratch.getValueC().setVal(getShapeState().readValue("V", scratch.getValueC().getVal()));
    }

    public void readD() {
        readCell(scratch.getValueD().getFormula());
        scratch.getValueD().setVal(getShapeState().readValue("V", scratch.getValueD().getVal()));
    }

    private static final KeywordIndex elementNames = new KeywordIndex("Row", "X", "Y", "A", "B", "C", "D");
}
