/*
 * Holds a style's kind and four LongProp layout lengths. It owns a StylePropNode that places it
 * under a parent ShapeNode2 and reports its default state by calling back into isDefault.
 */
package com.belvovio.metadata.internal.visio;

/*
Represents the Style Properties
*/
public class StyleProp {
    private int kind = 0;
    private ShapeNode2 node;
    private LongProp lengthLayout1 = new LongProp(0, Integer.MIN_VALUE);
    private LongProp lengthLayout2 = new LongProp(0, Integer.MIN_VALUE);
    private LongProp lengthLayout3 = new LongProp(0, Integer.MIN_VALUE);
    private LongProp lengthLayout4 = new LongProp(0, Integer.MIN_VALUE);

    /*
    Creates the StyleProp
    */
    StyleProp(ShapeNode2 parent) {
        // The node keeps a reference back to this object, so asking the node gets this object's
        // answer.
        node = new StylePropNode(this, parent);
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "StyleProp";
    }

    /**
     * Default only when the kind is zero and each of the four layout lengths reports itself
     * default; one changed length makes the whole section non-default.
     */
    boolean isDefault() {
        return kind == 0 && lengthLayout1.isDefault() && lengthLayout2.isDefault() && lengthLayout3.isDefault()
                && lengthLayout4.isDefault();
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

    public LongProp getLengthLayout1() {
        return lengthLayout1;
    }

    public LongProp getLengthLayout2() {
        return lengthLayout2;
    }

    public LongProp getLengthLayout3() {
        return lengthLayout3;
    }

    public LongProp getLengthLayout4() {
        return lengthLayout4;
    }

    class StylePropNode extends ShapeNode2 {
        private StyleProp owner;

        StylePropNode(StyleProp owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }
    }
}
