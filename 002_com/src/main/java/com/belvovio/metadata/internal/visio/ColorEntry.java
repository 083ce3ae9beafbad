/*
 * Pairs an index with a colour and exposes the pair as a tree node that reports itself as default
 * only while neither part has been set, and that names itself by the index.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.StringHelper;

public class ColorEntry {

    private ShapeNode2 node;
    private int index = Integer.MIN_VALUE;
    private Color2 color = Color2.getEmpty();

    public ColorEntry() {
        this(null);
    }

    ColorEntry(ShapeNode2 parent) {
        node = new ColorEntryNode(this, parent);
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "ColorEntry";
    }

    boolean hasDefaultValues() {
        // Compares the colour by reference, so the result holds only when the colour is the very
        // object that Color2.getEmpty() returns. The index must also still be Integer.MIN_VALUE.
        return this.getColor() == Color2.getEmpty() && this.getIndex() == Integer.MIN_VALUE;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public Color2 getColor() {
        return this.color;
    }

    public void setColor(Color2 value) {
        this.color = value;
    }

    class ColorEntryNode extends ShapeNode2 {

        private ColorEntry owner;

        ColorEntryNode(ColorEntry owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefaultNode() {
            return owner.hasDefaultValues();
        }

        @Override
        protected String getNodeName() {
            // Appends the index in brackets; an entry with index 2 gets the base name followed by
            // [2].
            return super.getNodeName() + StringHelper.format("[{0}]", new Object[]{owner.getIndex()});
        }
    }


}
