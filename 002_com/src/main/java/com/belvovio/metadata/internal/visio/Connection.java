/*
 * Describes a named connection with numeric and text cells and exposes it as a tree node. The node
 * counts as default while every field still holds its initial value, and it names itself by the
 * index. The width, height, offset, scale, style, count and caption holders have getters only, so
 * callers change them through the returned holder. deepClone copies the holders and the level and
 * index into a new, parentless Connection.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.StringHelper;

public class Connection {

    private ShapeNode2 node;
    private String name = "";
    private String description = "";
    private int type = Integer.MIN_VALUE;
    private int level = 0;
    private int index = Integer.MIN_VALUE;
    private DoubleIntPair width = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair height = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair offsetX = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair scale = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
    private StyleValue style = new StyleValue(Integer.MIN_VALUE);
    private Resolution count = new Resolution(0, Integer.MIN_VALUE);
    private TextValue caption = new TextValue("");

    public Connection() {
        this(null);
    }

    Connection(ShapeNode2 parent) {
        node = new ConnectionNode(this, parent);
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "Connection";
    }

    boolean hasDefaultValues() {
        // Checks all twelve data fields. Changing any one of them, for example setting level to 1,
        // makes the node non-default.
        return "".equals(name) && "".equals(description) && type == Integer.MIN_VALUE && level == 0 && index == Integer.MIN_VALUE
                && width.isEmpty() && height.isEmpty() && offsetX.isEmpty() && scale.isEmpty()
                && style.isUndefined() && count.isEmpty() && caption.isUndefined();
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
    }

    public DoubleIntPair getWidth() {
        return this.width;
    }

    public DoubleIntPair getHeight() {
        return this.height;
    }

    public DoubleIntPair getOffsetX() {
        return this.offsetX;
    }

    public DoubleIntPair getScale() {
        return this.scale;
    }

    public StyleValue getStyle() {
        return this.style;
    }

    public Resolution getCount() {
        return this.count;
    }

    public TextValue getCaption() {
        return this.caption;
    }

    public java.lang.Object deepClone() throws Exception {
        // new Connection() gives the clone a node with a null parent. Each holder is then
        // replaced, so the clone does not share holders with this connection.
        Connection obj = new Connection();
        obj.width = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
        // The default holder built on the line above is replaced here by a deep clone of this
        // connection's width. The same two-step pattern follows for each holder.
        obj.width = (DoubleIntPair) this.width.deepClone();
        obj.height = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
        obj.height = (DoubleIntPair) this.height.deepClone();
        obj.offsetX = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
        obj.offsetX = (DoubleIntPair) this.offsetX.deepClone();
        obj.scale = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
        obj.scale = (DoubleIntPair) this.scale.deepClone();
        obj.style = new StyleValue(Integer.MIN_VALUE);
        obj.style = (StyleValue) this.style.deepClone();
        obj.count = new Resolution(0, Integer.MIN_VALUE);
        obj.count = (Resolution) this.count.deepClone();
        obj.caption = new TextValue("");
        obj.caption = (TextValue) this.caption.deepClone();
        // level and index are plain ints, so they are assigned directly.
        obj.level = this.level;
        obj.index = this.index;
        return obj;
    }

    class ConnectionNode extends ShapeNode2 {

        private Connection owner;

        ConnectionNode(Connection owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefaultNode() {
            return owner.hasDefaultValues();
        }

        @Override
        protected String getNodeName() {
            // Appends the index in brackets; a connection with index 4 gets the base name followed
            // by [4].
            return super.getNodeName() + StringHelper.format("[{0}]", new Object[]{owner.getIndex()});
        }
    }


}
