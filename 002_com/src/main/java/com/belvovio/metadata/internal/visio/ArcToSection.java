/*
 * Loads and saves one ArcTo row: its IX and Del attributes and its X, Y and A cells, each bound to
 * the matching cell object of the wrapped ArcTo. loadCells walks the child elements of the ArcTo
 * element, looks each local name up in cellNames and loads the matching cell. saveCells writes X,
 * Y and A in that fixed order through saveCell. The ArcTo's container is handed to the base class,
 * while the ArcTo itself is kept for cell access.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.util.lookup.KeywordIndex;

class ArcToSection extends PagePropsHandlerBase {

    public ArcToSection(ArcTo arcTo, ElementContext context) throws Exception {
        super(arcTo.getContainer(), context);
        this.arcTo = arcTo;
    }

    // load/save handler mapping
    @Override
    protected void registerHandlers() throws Exception {
        // Each entry pairs a cell name with two handlers, the load handler first and the save
        // handler second.
        getHandlers().register("X", new ElementHandler[] {new ElementHandler(this, "LoadX"), new ElementHandler(this, "SaveX")});
        getHandlers().register("Y", new ElementHandler[] {new ElementHandler(this, "LoadY"), new ElementHandler(this, "SaveY")});
        getHandlers().register("A", new ElementHandler[] {new ElementHandler(this, "LoadA"), new ElementHandler(this, "SaveA")});
    }

    @Override
    protected void loadCells() throws Exception {
        ElementCursor cursor = new ElementCursor();
        while ( getReader().nextChild(cursor, "ArcTo")) { //$NON-NLS-1$
            // The case numbers are positions in cellNames: X is 0, Y is 1 and A is 2. For example,
            // a child named "A" gives 2 and loads the A cell. Any other result matches no case, so
            // that child is passed over without being read.
            switch ( cellNames.indexOf(cursor.getLocalName() ) ) {
                case 0:
                    readX();
                    break;
                case 1:
                    readY();
                    break;
                case 2:
                    readA();
                    break;
            }
        }
    }
    @Override
    protected void saveCells() throws Exception {
        writeX("X"); //$NON-NLS-1$
        writeY("Y"); //$NON-NLS-1$
        writeA("A"); //$NON-NLS-1$
    }
    @Override
    protected void loadAttributes() {
        // The current value is passed as the default, so an attribute missing from the element
        // leaves the ArcTo's field as it was.
        arcTo.setIndex( getReader().readInt("IX", arcTo.getIndex()) ); //$NON-NLS-1$
        arcTo.setDeleted( getReader().readBoolean("Del", arcTo.isDeleted()) ); //$NON-NLS-1$
    }

    @Override
    protected void saveAttributes() throws Exception {
        getWriter().putInt("IX", arcTo.getIndex());
        getWriter().putBoolean("Del", arcTo.isDeleted());
    }

    // read:
    public void readX() throws Exception
    {
        loadCell(arcTo.getXCell());
    }
    public void readY() throws Exception
    {
        loadCell(arcTo.getYCell());
    }
    public void readA() throws Exception
    {
        loadCell(arcTo.getACell());
    }

    // write:
    public void writeX(String value) throws Exception
    {
        saveCell(value, arcTo.getXCell());
    }
    public void writeY(String value) throws Exception
    {
        saveCell(value, arcTo.getYCell());
    }
    public void writeA(String value) throws Exception
    {
        saveCell(value, arcTo.getACell());
    }

    private ArcTo arcTo;
    /**
     * The keyword order defines the case numbers in loadCells; inserting a name here shifts every
     * later index.
     */
    private static final KeywordIndex cellNames = new KeywordIndex("X", "Y", "A");
}
