/*
 * Models one tab entry with a kind, offset, position, alignment and label, linked into the
 * ShapeNode2 tree through a TabNode made in the constructor. deepClone first makes a shallow
 * Object.clone copy and then passes it to ObjectCloner.deepCloneFields.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.compat.system.DeepCloneable;
import com.belvovio.metadata.internal.external.diagram.visio.compat.system.StringHelper;

/*
Represents the Tab
*/
public class Tab implements DeepCloneable, Cloneable {
    private int kind = 0;
    private int offset = Integer.MIN_VALUE;
    private ShapeNode2 node;
    private DoubleIntPair position = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private Cell alignment = new Cell(Integer.MIN_VALUE);
    private StringValue label = new StringValue("");

    /*
    Creates the Tab
    */
    Tab(ShapeNode2 parent) {
        node = new TabNode(this, parent);
        position = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
        alignment = new Cell(Integer.MIN_VALUE);
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "Tab";
    }

    boolean isDefault() {
        // Position and alignment are not part of this test; a tab counts as default when its kind
        // is zero, its offset is Integer.MIN_VALUE and its label is default.
        return kind == 0 && offset == Integer.MIN_VALUE && label.isDefault();
    }

    /*
    Gets the offset of the element.
    */
    public int getOffset() {
        return offset;
    }

    /*
    Sets the Offset property.
    */
    public void setOffset(int value) {
        offset = value;
    }

    /*
    Gets the kind of segment.
    */
    public int getKind() {
        return kind;
    }

    /*
    Sets the segment type.
    */
    public void setKind(int value) {
        kind = value;
    }

    public DoubleIntPair getPosition() {
        return position;
    }

    public void setPosition(DoubleIntPair value) {
        position = value;
    }

    public Cell getAlignment() {
        return alignment;
    }

    public void setAlignment(Cell value) {
        alignment = value;
    }

    public StringValue getLabel() {
        return label;
    }

    public void setLabel(StringValue value) {
        label = value;
    }

    @Override
    public Object deepClone() throws Exception {
        // Object.clone shares every reference field with this tab, node included; the copy is then
        // handed to ObjectCloner.deepCloneFields.
        Object obj = memberwiseClone();
        ObjectCloner.deepCloneFields(obj);
        return obj;
    }

    protected Object memberwiseClone() {
        try {
            // Tab implements Cloneable, so clone() is expected to succeed. The checked exception
            // is wrapped in IllegalStateException, so callers of memberwiseClone need not handle
            // it.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    class TabNode extends ShapeNode2 {
        private Tab owner;

        /*
        Creates the TabNode
        */
        TabNode(Tab owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getDisplayName() {
            // Adds the offset through the "[{0}]" pattern, so an offset of 2 adds "[2]" to the
            // base name.
            return super.getDisplayName() + StringHelper.format("[{0}]", new Object[]{owner.getOffset()});
        }
    }
}
