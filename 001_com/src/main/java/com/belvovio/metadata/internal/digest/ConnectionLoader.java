/*
 * Loads a connection point record. loadAll reads X, Y, DirX, DirY, Type, AutoGen and Prompt from
 * fixed offsets. loadFields links the first six formulas to the connection with the same index in
 * the master, using bits of the byte at offset 45. Without a master every parent formula passed is
 * null. onLoadFields is an empty hook that subclasses can override.
 */
package com.belvovio.metadata.internal.digest;

class ConnectionLoader extends BinaryRecordWriter {
    private Connection connection;
    private byte[] data;
    private BlockData section;

    public ConnectionLoader(RecordStream stream, Connection connection, BlockData section, ElementWriter writer) {
        super(stream, section.getData(), connection.getElement(), 48, writer);
        this.connection = connection;
        this.data = section.getData();
        this.section = section;
    }

    @Override
    protected void loadFields() throws Exception {
        // Mask bits 1, 2, 4, 8, 16 and 32 belong to X, Y, DirX, DirY, Type and AutoGen; the
        // prompt's inherit call takes no mask.
        int mask = (int) (data[45] & 0xFF);
        Connection parent = findConnection();
        inherit(connection.getX().getFormula(), parent == null ? null : parent.getX().getFormula(), 0, mask, 1);
        inherit(connection.getY().getFormula(), parent == null ? null : parent.getY().getFormula(), 1, mask, 2);
        inherit(connection.getDirX().getFormula(), parent == null ? null : parent.getDirX().getFormula(), 2, mask, 4);
        inherit(connection.getDirY().getFormula(), parent == null ? null : parent.getDirY().getFormula(), 3, mask, 8);
        inherit(connection.getType().getFormula(), parent == null ? null : parent.getType().getFormula(), 4, mask, 16);
        inherit(connection.getAutoGen().getFormula(), parent == null ? null : parent.getAutoGen().getFormula(), 5, mask, 32);

        inherit(connection.getPrompt().getStringFormula(), 6);
    }

    protected Connection getConnection() {
        return connection;
    }

    protected BlockData getSection() {
        return section;
    }

    protected Connection findConnection() {
        return getMaster() == null ? null : getMaster().getConnections().getByIndex(connection.getIndex());
    }

    @Override
    protected void loadAll() throws Exception {
        // The hook runs first, so an override sees the connection before any field below has been
        // read.
        onLoadFields();
        loadPrimary();
        loadSecondary();
        loadTertiary();
        loadQuaternary();
        loadFlagByte();
        loadSixth();
        loadSeventh();
    }

    protected void onLoadFields() {
    }

    /**
     * The four coordinate cells sit 9 bytes apart, each with its formula first and its value one
     * byte later: 0/1, 9/10, 18/19 and 27/28.
     */
    private void loadPrimary() throws Exception {
        readFormula(getConnection().getX().getFormula(), 0);
        readValue(getConnection().getX(), 1);
    }

    private void loadSecondary() throws Exception {
        readFormula(getConnection().getY().getFormula(), 9);
        readValue(getConnection().getY(), 10);
    }

    private void loadTertiary() throws Exception {
        readFormula(getConnection().getDirX().getFormula(), 18);
        readValue(getConnection().getDirX(), 19);
    }

    private void loadQuaternary() throws Exception {
        readFormula(getConnection().getDirY().getFormula(), 27);
        readValue(getConnection().getDirY(), 28);
    }

    private void loadFlagByte() {
        // Type is the unsigned byte at offset 36, so 0xFF yields 255.
        getConnection().getType().setValue((int) (data[36] & 0xFF));
    }

    private void loadSixth() {
        readValue(getConnection().getAutoGen(), 37);
    }

    private void loadSeventh() {
        readRange(getConnection().getPrompt(), 38, 6);
    }
}
