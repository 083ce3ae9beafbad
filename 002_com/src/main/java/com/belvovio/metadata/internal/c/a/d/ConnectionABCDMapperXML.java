/*
 * Loads and saves one connection row whose cells are X, Y, A, B, C and D. Each handler key is
 * bound to a pair: a load method that fills the cell from input, and a save method that writes the
 * cell under the key it is given. The attributes IX, Name, NameU, ID and Del are read in
 * loadAttributes, each keeping the connection's current value when absent, and written back in the
 * same order in saveAttributes.
 */
package com.belvovio.metadata.internal.c.a.d;

class ConnectionABCDMapperXML extends AbstractParaXmlMapper
{
    /**
     * Both the source and the target of every handler, for loading and for saving alike.
     */
    private ConnectionABCD connection;

    public ConnectionABCDMapperXML(ConnectionABCD connection, XmlMapperContext context) throws Exception {
        // The mapper uses the connection's owner node, so any node it makes is attached to the
        // same document.
        super(connection.getOwnerNode(), context);
        this.connection = connection;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // The first binding in each pair is for loading and the second for saving, for all six
        // keys.
        getHandlerMap().add("X", new MethodBinding[] { new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX")});
        getHandlerMap().add("Y", new MethodBinding[] { new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY")});
        getHandlerMap().add("A", new MethodBinding[] { new MethodBinding(this, "LoadA"), new MethodBinding(this, "SaveA")});
        getHandlerMap().add("B", new MethodBinding[] { new MethodBinding(this, "LoadB"), new MethodBinding(this, "SaveB")});
        getHandlerMap().add("C", new MethodBinding[] { new MethodBinding(this, "LoadC"), new MethodBinding(this, "SaveC")});
        getHandlerMap().add("D", new MethodBinding[] { new MethodBinding(this, "LoadD"), new MethodBinding(this, "SaveD")});
    }

    @Override
    protected void loadAttributes() {
        // Every attribute falls back to the connection's existing value, so loading an element
        // without attributes leaves them unchanged.
        connection.setIX(getXmlHelperR().readInt("IX", connection.getIX()));
        connection.setName(getXmlHelperR().readString("Name", connection.getName()));
        connection.setNameU(getXmlHelperR().readString("NameU", connection.getNameU()));
        connection.setID(getXmlHelperR().readInt("ID", connection.getID()));
        connection.setDel(getXmlHelperR().readBool("Del", connection.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // The attributes are written from the connection's current values, so a load followed by a
        // save returns the same attributes.
        getXmlHelperW().writeInt("IX", connection.getIX());
        getXmlHelperW().writeString("Name", connection.getName());
        getXmlHelperW().writeString("NameU", connection.getNameU());
        getXmlHelperW().writeInt("ID", connection.getID());
        getXmlHelperW().writeBool("Del", connection.getDel());
    }

    public void loadX() throws Exception {
        loadCell(connection.getX());
    }

    public void loadY() throws Exception {
        loadCell(connection.getY());
    }

    public void loadA() throws Exception {
        loadCell(connection.getA());
    }

    public void loadB() throws Exception {
        loadCell(connection.getB());
    }

    public void loadC() throws Exception {
        loadCell(connection.getC());
    }

    public void loadD() throws Exception {
        loadCell(connection.getD());
    }

    public void saveX(final String key) throws Exception {
        // The key passed in is the element name that saveCell writes under.
        saveCell(key, connection.getX());
    }

    public void saveY(final String key) throws Exception {
        saveCell(key, connection.getY());
    }

    public void saveA(final String key) throws Exception {
        saveCell(key, connection.getA());
    }

    public void saveB(final String key) throws Exception {
        saveCell(key, connection.getB());
    }

    public void saveC(final String key) throws Exception {
        saveCell(key, connection.getC());
    }

    public void saveD(final String key) throws Exception {
        saveCell(key, connection.getD());
    }
}
