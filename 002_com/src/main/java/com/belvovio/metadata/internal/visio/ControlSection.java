/*
 * Maps one Control row to and from XML: eight cells (X, Y, XDyn, YDyn, XCon, YCon, CanGlue and
 * Prompt) plus the IX, Name, NameU, ID and Del attributes. loadCells dispatches each child element
 * of the Control element by its position in cellNames, and saveCells writes the eight cells in
 * that same order. Most cells go straight through loadCell and saveCell. XCon and YCon pair a cell
 * with a separate value, so their read also takes the element text and their write goes through
 * saveCellWithValue. registerHandlers also records a load and a save handler name for every cell.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.util.lookup.KeywordIndex;

class ControlSection extends PagePropsHandlerBase {

    public ControlSection(Control control, ElementContext context) throws Exception {
        super(control.getContainer(), context);
        this.control = control;
    }

    // load/save handler mapping
    @Override
    protected void registerHandlers() throws Exception {
        // Each registration pairs a cell name with a two-element array, the load handler first and
        // the save handler second.
        getHandlers().register("X", new ElementHandler[] {new ElementHandler(this, "LoadX"), new ElementHandler(this, "SaveX")});
        getHandlers().register("Y", new ElementHandler[] {new ElementHandler(this, "LoadY"), new ElementHandler(this, "SaveY")});
        getHandlers().register("XDyn", new ElementHandler[] {new ElementHandler(this, "LoadXDyn"), new ElementHandler(this, "SaveXDyn")});
        getHandlers().register("YDyn", new ElementHandler[] {new ElementHandler(this, "LoadYDyn"), new ElementHandler(this, "SaveYDyn")});
        getHandlers().register("XCon", new ElementHandler[] {new ElementHandler(this, "LoadXCon"), new ElementHandler(this, "SaveXCon")});
        getHandlers().register("YCon", new ElementHandler[] {new ElementHandler(this, "LoadYCon"), new ElementHandler(this, "SaveYCon")});
        getHandlers().register("CanGlue", new ElementHandler[] {new ElementHandler(this, "LoadCanGlue"), new ElementHandler(this, "SaveCanGlue")});
        getHandlers().register("Prompt", new ElementHandler[] {new ElementHandler(this, "LoadPrompt"), new ElementHandler(this, "SavePrompt")});
    }

    @Override
    protected void loadCells() throws Exception {
        ElementCursor cursor = new ElementCursor();
        while ( getReader().nextChild(cursor, "Control")) { //$NON-NLS-1$
            // Cases 0 to 7 follow the order of cellNames. For example, "XCon" sits at index 4 and
            // goes to readXCon, while "Prompt" at 7 goes to readPrompt. Names not in the list
            // reach no case and are not read.
            switch ( cellNames.indexOf(cursor.getLocalName() ) ) {
                case 0:
                    readX();
                    break;
                case 1:
                    readY();
                    break;
                case 2:
                    readXDyn();
                    break;
                case 3:
                    readYDyn();
                    break;
                case 4:
                    readXCon();
                    break;
                case 5:
                    readYCon();
                    break;
                case 6:
                    readCanGlue();
                    break;
                case 7:
                    readPrompt();
                    break;
            }
        }
    }
    @Override
    protected void saveCells() throws Exception {
        writeX("X"); //$NON-NLS-1$
        writeY("Y"); //$NON-NLS-1$
        writeXDyn("XDyn"); //$NON-NLS-1$
        writeYDyn("YDyn"); //$NON-NLS-1$
        writeXCon("XCon"); //$NON-NLS-1$
        writeYCon("YCon"); //$NON-NLS-1$
        writeCanGlue("CanGlue"); //$NON-NLS-1$
        writePrompt("Prompt"); //$NON-NLS-1$
    }
    @Override
    protected void loadAttributes() {
        // The current values serve as defaults, so an attribute missing from the element leaves
        // the control's field unchanged.
        control.setIndex(getReader().readInt("IX", control.getIndex())); //$NON-NLS-1$
        control.setName(getReader().readString("Name", control.getName())); //$NON-NLS-1$
        control.setNameU(getReader().readString("NameU", control.getNameU())); //$NON-NLS-1$
        control.setId(getReader().readInt("ID", control.getId())); //$NON-NLS-1$
        control.setDeleted(getReader().readBoolean("Del", control.isDeleted())); //$NON-NLS-1$
    }

    @Override
    protected void saveAttributes() throws Exception {
        // The same five keys as in loadAttributes are written, keeping load and save symmetric.
        getWriter().putInt("IX", control.getIndex());
        getWriter().putString("Name", control.getName());
        getWriter().putString("NameU", control.getNameU());
        getWriter().putInt("ID", control.getId());
        getWriter().putBoolean("Del", control.isDeleted());
    }

    // read:
    public void readX() throws Exception
    {
        loadCell(control.getXCell());
    }
    public void readY() throws Exception
    {
        loadCell(control.getYCell());
    }
    public void readXDyn() throws Exception
    {
        loadCell(control.getXDynCell());
    }
    public void readYDyn() throws Exception
    {
        loadCell(control.getYDynCell());
    }
    /**
     * After loadCell fills the XCon cell, readText takes the element's text into the value stored
     * beside that cell.
     */
    public void readXCon() throws Exception
    {
        loadCell(control.getXCon().getCell());
        control.getXCon().setValue(getReader().readText());
    }
    /**
     * Mirrors readXCon for the YCon cell and its separate value.
     */
    public void readYCon() throws Exception
    {
        loadCell(control.getYCon().getCell());
        control.getYCon().setValue(getReader().readText());
    }
    public void readCanGlue() throws Exception
    {
        loadCell(control.getCanGlueCell());
    }
    public void readPrompt() throws Exception
    {
        loadCell(control.getPromptCell());
    }

    // write:
    public void writeX(String value) throws Exception
    {
        saveCell(value, control.getXCell());
    }
    public void writeY(String value) throws Exception
    {
        saveCell(value, control.getYCell());
    }
    public void writeXDyn(String value) throws Exception
    {
        saveCell(value, control.getXDynCell());
    }
    public void writeYDyn(String value) throws Exception
    {
        saveCell(value, control.getYDynCell());
    }
    /**
     * The value stored beside the cell is passed to saveCellWithValue so that it is written with
     * the cell, matching what readXCon reads back.
     */
    public void writeXCon(String value) throws Exception
    {
        saveCellWithValue(value, control.getXCon().getCell(), control.getXCon().getValue());
    }
    public void writeYCon(String value) throws Exception
    {
        saveCellWithValue(value, control.getYCon().getCell(), control.getYCon().getValue());
    }
    public void writeCanGlue(String value) throws Exception
    {
        saveCell(value, control.getCanGlueCell());
    }
    public void writePrompt(String value) throws Exception
    {
        saveCell(value, control.getPromptCell());
    }

    private Control control;
    /**
     * The index of each name is its case number in loadCells, and saveCells writes in the same
     * order; a new cell must be added to both switch and save list.
     */
    private static final KeywordIndex cellNames = new KeywordIndex("X", "Y", "XDyn", "YDyn", "XCon", "YCon", "CanGlue", "Prompt");
}
