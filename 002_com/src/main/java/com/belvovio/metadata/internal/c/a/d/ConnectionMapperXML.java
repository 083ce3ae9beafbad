/*
 * Loads and saves one connection point row, with cells X, Y, DirX, DirY, Type, AutoGen and Prompt.
 * Each key pairs a load method with a save method. Most cells go straight through loadCell and
 * saveCell. Type is split into its cell and a separate integer value, which is read with
 * readIntValue and saved with saveCellValue. The attributes Name, NameU, ID and Del, along with
 * IX, are read with the current values as defaults.
 */
package com.belvovio.metadata.internal.c.a.d;

class ConnectionMapperXML extends AbstractParaXmlMapper
{
    /**
     * Shared by every load and save handler; it must be non-null before the constructor runs,
     * because its owner node is read there.
     */
    private Connection connection;

    public ConnectionMapperXML(Connection connection, XmlMapperContext context) throws Exception {
        super(connection.getOwnerNode(), context);
        this.connection = connection;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each array holds the load binding first, then the save binding.
        getHandlerMap().add("X", new MethodBinding[] { new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX")});
        getHandlerMap().add("Y", new MethodBinding[] { new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY")});
        getHandlerMap().add("DirX", new MethodBinding[] { new MethodBinding(this, "LoadDirX"), new MethodBinding(this, "SaveDirX")});
        getHandlerMap().add("DirY", new MethodBinding[] { new MethodBinding(this, "LoadDirY"), new MethodBinding(this, "SaveDirY")});
        getHandlerMap().add("Type", new MethodBinding[] { new MethodBinding(this, "LoadType"), new MethodBinding(this, "SaveType")});
        getHandlerMap().add("AutoGen", new MethodBinding[] { new MethodBinding(this, "LoadAutoGen"), new MethodBinding(this, "SaveAutoGen")});
        getHandlerMap().add("Prompt", new MethodBinding[] { new MethodBinding(this, "LoadPrompt"), new MethodBinding(this, "SavePrompt")});
    }

    @Override
    protected void loadAttributes() {
        // A missing attribute keeps the value the connection already has.
        connection.setIX(getXmlHelperR().readInt("IX", connection.getIX()));
        connection.setName(getXmlHelperR().readString("Name", connection.getName()));
        connection.setNameU(getXmlHelperR().readString("NameU", connection.getNameU()));
        connection.setID(getXmlHelperR().readInt("ID", connection.getID()));
        connection.setDel(getXmlHelperR().readBool("Del", connection.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // The attributes are written in the order Name, NameU, ID, Del.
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

    public void loadDirX() throws Exception {
        loadCell(connection.getDirX());
    }

    public void loadDirY() throws Exception {
        loadCell(connection.getDirY());
    }

    public void loadType() throws Exception {
        // The cell is loaded first, and then the typed value is read from the same element.
        loadCell(connection.getType().getCell());
        connection.getType().setValue(getXmlHelperR().readIntValue());
    }

    public void loadAutoGen() throws Exception {
        loadCell(connection.getAutoGen());
    }

    public void loadPrompt() throws Exception {
        loadCell(connection.getPrompt());
    }

    public void saveX(final String key) throws Exception {
        saveCell(key, connection.getX());
    }

    public void saveY(final String key) throws Exception {
        saveCell(key, connection.getY());
    }

    public void saveDirX(final String key) throws Exception {
        saveCell(key, connection.getDirX());
    }

    public void saveDirY(final String key) throws Exception {
        saveCell(key, connection.getDirY());
    }

    public void saveType(final String key) throws Exception {
        // Saving passes both the cell and its separate integer value, so a Type value changed in
        // code is written out with the cell.
        saveCellValue(key, connection.getType().getCell(), connection.getType().getValue());
    }

    public void saveAutoGen(final String key) throws Exception {
        saveCell(key, connection.getAutoGen());
    }

    public void savePrompt(final String key) throws Exception {
        saveCell(key, connection.getPrompt());
    }
}
