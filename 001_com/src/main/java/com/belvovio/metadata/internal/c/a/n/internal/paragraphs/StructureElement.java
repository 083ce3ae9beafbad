/*
 * Carries one structure element: its offsets, bounds, position, texts, flags, children and
 * optional title. StructureElementLoader fills it from stored properties, and
 * StructureElementWriter turns it back into entries under the same property ids. Matrix and
 * attributes go through copy() on set and get. The children collection is final and returned
 * directly, so callers add to it in place.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericEnumerable;

public class StructureElement extends StateHolder<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> {
    private float left;
    private float top;
    /**
     * Final and handed out by getChildren, so the loader's addRange fills this same instance.
     */
    private final ElementCollection children = new ElementCollection();
    private com.belvovio.metadata.internal.c.a.n.internal.arrays2.PointF2 matrix;
    private TitleElement title;
    private boolean enabled;
    /**
     * When the stored properties lack positionX or positionY, the loader derives them from the
     * bounds fields after reading everything else.
     */
    private float positionX;
    private float positionY;
    private float maxX;
    private float maxY;
    private float minX;
    private float minY;
    private String altText;
    private String actualText;
    private com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 attributes;
    private boolean inline;
    /**
     * Defaults to 0, and the writer omits the entry when the value is 0. Reading it back therefore
     * yields the same value.
     */
    private int index;
    private boolean hidden;
    private boolean rightToLeft;
    private boolean vertical;
    private boolean forwardOrder;
    private IGenericEnumerable<com.belvovio.metadata.internal.arrays2.ColorPalette2> annotations;

    public StructureElement(com.belvovio.metadata.internal.c.a.n.internal.identity.Guid id) {
        // Matrix and attributes start initialized so the getters' copy() calls don't fail. Title,
        // both texts and annotations stay null until set.
        super(11, id);
        matrix = new com.belvovio.metadata.internal.c.a.n.internal.arrays2.PointF2();
        attributes = new com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2();
    }

    public com.belvovio.metadata.internal.c.a.n.internal.arrays2.PointF2 getMatrix() {
        return matrix.copy();
    }

    /**
     * A null value throws NullPointerException at copy(). The same holds for setAttributes.
     */
    public void setMatrix(com.belvovio.metadata.internal.c.a.n.internal.arrays2.PointF2 value) {
        matrix = value.copy();
    }

    public ElementCollection getChildren() {
        return children;
    }

    public TitleElement getTitle() {
        return title;
    }

    public void setTitle(TitleElement value) {
        title = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public final float getLeft() {
        return left;
    }

    public final void setLeft(float value) {
        left = value;
    }

    public final float getTop() {
        return top;
    }

    public final void setTop(float value) {
        top = value;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float value) {
        positionX = value;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float value) {
        positionY = value;
    }

    public float getMaxX() {
        return maxX;
    }

    public void setMaxX(float value) {
        maxX = value;
    }

    public float getMaxY() {
        return maxY;
    }

    public void setMaxY(float value) {
        maxY = value;
    }

    public float getMinX() {
        return minX;
    }

    public void setMinX(float value) {
        minX = value;
    }

    public float getMinY() {
        return minY;
    }

    public void setMinY(float value) {
        minY = value;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String value) {
        altText = value;
    }

    public String getActualText() {
        return actualText;
    }

    public void setActualText(String value) {
        actualText = value;
    }

    public final com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 getAttributes() {
        return attributes.copy();
    }

    public final void setAttributes(com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 value) {
        attributes = value.copy();
    }

    public boolean isInline() {
        return inline;
    }

    public void setInline(boolean value) {
        inline = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public void setRightToLeft(boolean value) {
        rightToLeft = value;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean value) {
        vertical = value;
    }

    public boolean isForwardOrder() {
        return forwardOrder;
    }

    public void setForwardOrder(boolean value) {
        forwardOrder = value;
    }

    public IGenericEnumerable<com.belvovio.metadata.internal.arrays2.ColorPalette2> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(IGenericEnumerable<com.belvovio.metadata.internal.arrays2.ColorPalette2> value) {
        annotations = value;
    }
}
