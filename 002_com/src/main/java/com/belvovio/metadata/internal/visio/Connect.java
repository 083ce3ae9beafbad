/*
 * Describes a link between a start and an end, with a label, a description and a row and column,
 * and exposes it as a tree node. The node counts as default while the fields named in
 * hasDefaultValues are unset, and it names itself by the start-end pair.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.StringHelper;

public class Connect {

    private ShapeNode2 node;
    /**
     * Long.MIN_VALUE marks an unset start or end; hasDefaultValues compares against this marker.
     */
    private long start = Long.MIN_VALUE;
    private long end = Long.MIN_VALUE;
    private String label = "";
    private String description = "";
    private int row = Integer.MIN_VALUE;
    private int column = Integer.MIN_VALUE;
    private int reserved = Integer.MIN_VALUE;

    public Connect() {
        this(null);
    }

    Connect(ShapeNode2 parent) {
        node = new ConnectNode(this, parent);
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "Connect";
    }

    /**
     * Reports default only when label and description are empty, row and column are unset, and
     * start and end equal Long.MIN_VALUE.
     */
    boolean hasDefaultValues() {
        return this.getStart() == Long.MIN_VALUE && this.getEnd() == Long.MIN_VALUE
                && "".equals(this.getLabel()) && "".equals(this.getDescription()) && this.getRow() == Integer.MIN_VALUE
                && this.getColumn() == Integer.MIN_VALUE;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long value) {
        start = value;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long value) {
        end = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int value) {
        row = value;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int value) {
        column = value;
    }

    class ConnectNode extends ShapeNode2 {

        private Connect owner;

        ConnectNode(Connect owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefaultNode() {
            return owner.hasDefaultValues();
        }

        @Override
        protected String getNodeName() {
            // Reads start and end directly from the owner. For example, a connect from 5 to 9 gets
            // the base name followed by [5-9].
            return super.getNodeName()
                    + StringHelper.format("[{0}-{1}]", new Object[]{owner.start, owner.end});
        }
    }


}
