/*
 * Maps one ConnectionABCD row to and from XML: six cells X, Y, A, B, C and D, plus the attributes
 * IX, Name, NameU, ID and Del. loadCells reads the child elements of the ConnectionABCD element,
 * picks the target cell by looking the local name up in cellNames and passes it to loadCell.
 * saveCells writes all six cells in fixed order through saveCell. Attributes are read through the
 * connection's setters and written from its getters, using the same keys on both sides.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.util.lookup.KeywordIndex;

class ConnectionSection extends PagePropsHandlerBase {

    public ConnectionSection(ConnectionABCD connection, ElementContext context) throws Exception {
        super(connection.getContainer(), context);
        this.connection = connection;
    }

    @Override
    protected void loadCells() throws Exception {
        ElementCursor cursor = new ElementCursor();
        while (getReader().nextChild(cursor, "ConnectionABCD")) { //$NON-NLS-1$
            // Cases follow cellNames positions: X=0, Y=1, A=2, B=3, C=4, D=5. For example, a child
            // named "C" yields 4 and fills the C cell. A name not in the list reaches no case and
            // is skipped.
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
                case 3:
                    readB();
                    break;
                case 4:
                    readC();
                    break;
                case 5:
                    readD();
                    break;
            }
        }
    }
    @Override
    protected void saveCells() throws Exception {
        writeX("X"); //$NON-NLS-1$
        writeY("Y"); //$NON-NLS-1$
        writeA("A"); //$NON-NLS-1$
        writeB("B"); //$NON-NLS-1$
        writeC("C"); //$NON-NLS-1$
        writeD("D"); //$NON-NLS-1$
    }
    @Override
    protected void loadAttributes() {
        // Each read takes the field's current value as its default, so attributes absent from the
        // element keep what the connection already holds.
        connection.setIndex( getReader().readInt("IX", connection.getIndex()) ); //$NON-NLS-1$
        connection.setName( getReader().readString("Name", connection.getName()) ); //$NON-NLS-1$
        connection.setNameU( getReader().readString("NameU", connection.getNameU()) ); //$NON-NLS-1$
        connection.setId( getReader().readInt("ID", connection.getId()) ); //$NON-NLS-1$
        connection.setDeleted( getReader().readBoolean("Del", connection.isDeleted()) ); //$NON-NLS-1$
    }

    @Override
    protected void saveAttributes() throws Exception {
        // The keys match the ones read in loadAttributes, so a saved row can be loaded back into
        // the same fields.
        getWriter().putInt("IX", connection.getIndex());
        getWriter().putString("Name", connection.getName());
        getWriter().putString("NameU", connection.getNameU());
        getWriter().putInt("ID", connection.getId());
        getWriter().putBoolean("Del", connection.isDeleted());
    }

    // read:
    public void readX() throws Exception
    {
        loadCell(connection.getXCell());
    }
    public void readY() throws Exception
    {
        loadCell(connection.getYCell());
    }
    public void readA() throws Exception
    {
        loadCell(connection.getACell());
    }
    public void readB() throws Exception
    {
        loadCell(connection.getBCell());
    }
    public void readC() throws Exception
    {
        loadCell(connection.getCCell());
    }
    public void readD() throws Exception
    {
        loadCell(connection.getDCell());
    }

    // write:
    public void writeX(String value) throws Exception
    {
        saveCell(value, connection.getXCell());
    }
    public void writeY(String value) throws Exception
    {
        saveCell(value, connection.getYCell());
    }
    public void writeA(String value) throws Exception
    {
        saveCell(value, connection.getACell());
    }
    public void writeB(String value) throws Exception
    {
        saveCell(value, connection.getBCell());
    }
    public void writeC(String value) throws Exception
    {
        saveCell(value, connection.getCCell());
    }
    public void writeD(String value) throws Exception
    {
        saveCell(value, connection.getDCell());
    }

    private ConnectionABCD connection;
    /**
     * The order here fixes the case numbers in loadCells, and saveCells writes in the same order;
     * a new cell has to be added in all three places.
     */
    private static final KeywordIndex cellNames = new KeywordIndex("X", "Y", "A", "B", "C", "D");
}
