/*
 * Describes one data connection by id, file name, path, connection string, timeout and type. An
 * inner Node places it in a ShapeNode2 tree and names it by id, while isEmpty compares every field
 * with its initial value.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.system.core.StringHelper;

public class DataConnection {
    private long id = Long.MIN_VALUE;
    /**
     * Unlike the other strings, fileName starts as null and isEmpty tests it with == null, so
     * setting it to "" makes the connection non-empty.
     */
    private String fileName = null;
    private String path = "";
    private String connectionString = "";
    private long timeout = Long.MIN_VALUE;
    private int type = 0;
    private ShapeNode2 node;

    ShapeNode2 getNode() {
        return node;
    }

    String describe() {
        return "DataConnection";
    }

    /**
     * Empty means every field is at its starting value; for example, setTimeout(30) alone makes
     * this false.
     */
    boolean isEmpty() {
        return id == Long.MIN_VALUE
                && fileName == null
                && "".equals(path)
                && "".equals(connectionString)
                && timeout == Long.MIN_VALUE
                && type == 0;
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getConnectionString() {
        return connectionString;
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Detached instance: the Node's parent stays null until something reparents it, as
     * DataConnectionCollection.indexOf does.
     */
    public DataConnection() {
        this(null);
    }

    DataConnection(ShapeNode2 parent) {
        node = new Node(this, parent);
    }

    class Node extends ShapeNode2 {
        private DataConnection owner;

        Node(DataConnection owner, ShapeNode2 parent) {
            super(owner.describe(), parent);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return owner.isEmpty();
        }

        /**
         * Appends the long id through the "[{0}]" pattern.
         */
        @Override
        protected String getQualifiedName() {
            return super.getQualifiedName()
                    + StringHelper.format("[{0}]", new Object[] { Long.valueOf(owner.getID()) });
        }
    }
}
