/*
 * Holds a variation color scheme: an index, seven colors and a changed flag. It exposes them to
 * the surrounding NamedScope tree through an inner VariationNode created at construction. The node
 * answers isDefaultValue and getDisplayName by asking this scheme, so it reflects the current
 * index and colors at the time of each call.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.StringHelper;

class VariationColorScheme {
    private NamedScope node;
    /**
     * index starts at 0 and each color starts at null until its setter is called.
     */
    private int index;
    private com.belvovio.metadata.internal.external.diagram.visio.Image2 color1;
    private com.belvovio.metadata.internal.external.diagram.visio.Image2 color2;
    private com.belvovio.metadata.internal.external.diagram.visio.Image2 color3;
    private com.belvovio.metadata.internal.external.diagram.visio.Image2 color4;
    private com.belvovio.metadata.internal.external.diagram.visio.Image2 color5;
    private com.belvovio.metadata.internal.external.diagram.visio.Image2 color6;
    private com.belvovio.metadata.internal.external.diagram.visio.Image2 color7;
    /**
     * Only setChanged alters this flag; none of the other setters touch it.
     */
    private boolean changed = false;

    VariationColorScheme(NamedScope disturbed) {
        // The node gets this scheme as owner and the given scope as its root; getSchemeName only
        // returns a constant, so it does not depend on fields set later.
        node = new VariationNode(this, disturbed);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public com.belvovio.metadata.internal.external.diagram.visio.Image2 getColor1() {
        return color1;
    }

    public void setColor1(com.belvovio.metadata.internal.external.diagram.visio.Image2 value) {
        color1 = value;
    }

    public com.belvovio.metadata.internal.external.diagram.visio.Image2 getColor2() {
        return color2;
    }

    public void setColor2(com.belvovio.metadata.internal.external.diagram.visio.Image2 value) {
        color2 = value;
    }

    public com.belvovio.metadata.internal.external.diagram.visio.Image2 getColor3() {
        return color3;
    }

    public void setColor3(com.belvovio.metadata.internal.external.diagram.visio.Image2 value) {
        color3 = value;
    }

    public com.belvovio.metadata.internal.external.diagram.visio.Image2 getColor4() {
        return color4;
    }

    public void setColor4(com.belvovio.metadata.internal.external.diagram.visio.Image2 value) {
        color4 = value;
    }

    public com.belvovio.metadata.internal.external.diagram.visio.Image2 getColor5() {
        return color5;
    }

    public void setColor5(com.belvovio.metadata.internal.external.diagram.visio.Image2 value) {
        color5 = value;
    }

    public com.belvovio.metadata.internal.external.diagram.visio.Image2 getColor6() {
        return color6;
    }

    public void setColor6(com.belvovio.metadata.internal.external.diagram.visio.Image2 value) {
        color6 = value;
    }

    public com.belvovio.metadata.internal.external.diagram.visio.Image2 getColor7() {
        return color7;
    }

    public void setColor7(com.belvovio.metadata.internal.external.diagram.visio.Image2 value) {
        color7 = value;
    }

    boolean isDefault() {
        // Colors are compared by reference with Image2.getEmpty(), so a color that equals the
        // empty value but is a different object makes the scheme non-default; index must also be
        // 0.
        return index == 0 &&
                color1 == com.belvovio.metadata.internal.external.diagram.visio.Image2.getEmpty() &&
                color2 == com.belvovio.metadata.internal.external.diagram.visio.Image2.getEmpty() &&
                color3 == com.belvovio.metadata.internal.external.diagram.visio.Image2.getEmpty() &&
                color4 == com.belvovio.metadata.internal.external.diagram.visio.Image2.getEmpty() &&
                color5 == com.belvovio.metadata.internal.external.diagram.visio.Image2.getEmpty() &&
                color6 == com.belvovio.metadata.internal.external.diagram.visio.Image2.getEmpty() &&
                color7 == com.belvovio.metadata.internal.external.diagram.visio.Image2.getEmpty();
    }

    boolean isChanged() {
        return changed;
    }

    void setChanged(boolean value) {
        changed = value;
    }

    NamedScope getNode() {
        return node;
    }

    String getSchemeName() {
        // VariationNode passes this constant to the NamedScope constructor.
        return "variationClrScheme";
    }

    /**
     * The owner is passed in explicitly and used for every lookup instead of the implicit outer
     * instance.
     */
    class VariationNode extends NamedScope {
        private VariationColorScheme owner;

        VariationNode(VariationColorScheme owner, NamedScope root) {
            super(owner.getSchemeName(), root);
            this.owner = owner;
        }

        @Override
        boolean isDefaultValue() {
            // The node reports default exactly when the owning scheme's isDefault does.
            return owner.isDefault();
        }

        @Override
        protected String getDisplayName() {
            // Appends the owner's index in square brackets to the base display name, so index 3
            // adds "[3]".
            return super.getDisplayName() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(owner.getIndex())});
        }
    }
}
