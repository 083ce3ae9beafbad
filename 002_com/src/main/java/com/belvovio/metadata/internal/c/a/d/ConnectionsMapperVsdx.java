/*
 * Builds a ConnectionCollection from the rows of a connection section. newChar-style handling
 * applies: a "Row" element finds or creates the Connection for its IX and makes it current. Each
 * later cell element, such as X, Y, DirX, DirY, Type, AutoGen or Prompt, loads into that current
 * connection. A Row must come before its cells.
 */
package com.belvovio.metadata.internal.c.a.d;

class ConnectionsMapperVsdx extends AbstractVsdxCollectionMapper
{
    private ConnectionCollection connectionCollection;
    /**
     * This stays null until the first Row, and every cell loader dereferences it.
     */
    private Connection currentConnection;

    public ConnectionsMapperVsdx(ParaNode paraNode, ConnectionCollection connectionCollection, VsdxMapperContext context) throws Exception {
        super(paraNode, context);
        this.connectionCollection = connectionCollection;
        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("Row", new MethodBinding[] { new MethodBinding(this, "NewConnection") });
        getKeyFunc().add("X", new MethodBinding[] { new MethodBinding(this, "LoadX") });
        getKeyFunc().add("Y", new MethodBinding[] { new MethodBinding(this, "LoadY") });
        getKeyFunc().add("DirX", new MethodBinding[] { new MethodBinding(this, "LoadDirX") });
        getKeyFunc().add("DirY", new MethodBinding[] { new MethodBinding(this, "LoadDirY") });
        getKeyFunc().add("Type", new MethodBinding[] { new MethodBinding(this, "LoadType") });
        getKeyFunc().add("AutoGen", new MethodBinding[] { new MethodBinding(this, "LoadAutoGen") });
        getKeyFunc().add("Prompt", new MethodBinding[] { new MethodBinding(this, "LoadPrompt") });
    }

    public void newConnection() {
        // A missing IX gives Integer.MIN_VALUE, which is used both for the lookup and as the IX of
        // a new row.
        final int ix = getXmlHelperR().readInt("IX", Integer.MIN_VALUE);
        if (connectionCollection.isExist(ix)) {
            currentConnection = connectionCollection.getConnection(ix);
        }
        else {
            // A new connection is created on this mapper's node and added at once, so a later Row
            // with the same IX updates it instead of adding another.
            currentConnection = new Connection(getNode());
            currentConnection.setIX(ix);
            connectionCollection.add(currentConnection);
        }
        // Both Name and NameU take the row's N attribute, and each keeps its current value when N
        // is absent.
        currentConnection.setName(getXmlHelperR().readString("N", currentConnection.getName()));
        currentConnection.setNameU(getXmlHelperR().readString("N", currentConnection.getNameU()));
    }

    public void loadX() {
        loadCell(currentConnection.getX());
    }

    public void loadY() {
        loadCell(currentConnection.getY());
    }

    public void loadDirX() {
        loadCell(currentConnection.getDirX());
    }

    public void loadDirY() {
        loadCell(currentConnection.getDirY());
    }

    public void loadType() {
        loadCell(currentConnection.getType().getCell());
        // The value comes from the V attribute; a missing V stores Integer.MIN_VALUE instead of
        // keeping the old value.
        currentConnection.getType().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadAutoGen() {
        loadCell(currentConnection.getAutoGen());
    }

    public void loadPrompt() {
        loadCell(currentConnection.getPrompt());
    }
}
