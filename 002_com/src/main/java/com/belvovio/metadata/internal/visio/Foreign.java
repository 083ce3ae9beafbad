/*
 * Holds a foreign object's kind code and four DoubleMeasure bounds, and links the object into the
 * NamedScope tree through a ForeignNode. The node asks its owner whether it is empty. The owner
 * counts as empty only while kind is 0 and all four bounds report undefined.
 */
package com.belvovio.metadata.internal.visio;

public class Foreign {
    private int kind = 0;
    private NamedScope node;
    /**
     * Each bounds measure starts from the same sentinel pair, which isEmpty checks through
     * isUndefined; replacing a bounds object by hand is not possible because only getters are
     * exposed.
     */
    private DoubleMeasure xBounds = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure yBounds = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure widthBounds = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure heightBounds = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);

    /**
     * Creates an instance of the Foreign class attached to the given parent node.
     *
     * @param parentNode Parent node
     */
    Foreign(NamedScope parentNode) {
        // The node is built from getTypeName, so the scope is named "Foreign" and is attached
        // under parentNode, which may be whatever the caller passes.
        node = new ForeignNode(this, parentNode);
    }

    NamedScope getNode() {
        return node;
    }

    String getTypeName() {
        return "Foreign";
    }

    class ForeignNode extends NamedScope {
        private Foreign owner;

        /**
         * Creates a new node with the specified owner
         */
        ForeignNode(Foreign owner, NamedScope parentNode) {
            super(owner.getTypeName(), parentNode);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            // Emptiness is delegated to the owner so the tree sees the live field values rather
            // than a snapshot taken at construction.
            return owner.isEmpty();
        }
    }

    boolean isEmpty() {
        // All five checks must hold; setting kind to any non-zero value, or defining any one
        // bound, makes the object non-empty.
        return kind == 0 && xBounds.isUndefined() && yBounds.isUndefined() && widthBounds.isUndefined() && heightBounds.isUndefined();
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int value) {
        this.kind = value;
    }

    public DoubleMeasure getXBounds() {
        return this.xBounds;
    }

    public DoubleMeasure getYBounds() {
        return this.yBounds;
    }

    public DoubleMeasure getWidthBounds() {
        return this.widthBounds;
    }

    public DoubleMeasure getHeightBounds() {
        return this.heightBounds;
    }

    /**
     * The clone is constructed with this object's node as its parent node, gets its own deep
     * copies of the four bounds, and takes the kind value.
     */
    public Object deepClone() throws Exception {
        Foreign clone = new Foreign(this.getNode());
        clone.xBounds = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
        clone.xBounds = (DoubleMeasure) this.xBounds.deepClone();
        clone.yBounds = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
        clone.yBounds = (DoubleMeasure) this.yBounds.deepClone();
        clone.widthBounds = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
        clone.widthBounds = (DoubleMeasure) this.widthBounds.deepClone();
        clone.heightBounds = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
        clone.heightBounds = (DoubleMeasure) this.heightBounds.deepClone();
        clone.setKind(this.getKind());
        return clone;
    }
}
