/*
 * Mutable state shared by the layout handlers: the model that output is added to, the style node
 * that new content goes into, and the running line height and offsets. The top element is the last
 * entry of the model, and the top style is the last entry of that top element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.CompositeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.StyledContentList;

class LayoutState {
    private CompositeElement model;
    private ContentElement currentStyle;
    private LayoutElement currentElement;
    private float lineHeight = 0.0f;
    private boolean autoSize = false;
    private float offsetX = 0.0f;
    /**
     * Unlike the other numbers this has no explicit start value, so it begins at the Java default
     * of zero.
     */
    private float offsetY;
    private int depth = 0;

    public LayoutState(CompositeElement model) {
        this.model = model;
    }

    public CompositeElement getModel() {
        return model;
    }

    public ContentElement getCurrentStyle() {
        return currentStyle;
    }

    public void setCurrentStyle(ContentElement currentStyle) {
        this.currentStyle = currentStyle;
    }

    public LayoutElement getCurrentElement() {
        return currentElement;
    }

    public void setCurrentElement(LayoutElement currentElement) {
        this.currentElement = currentElement;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public boolean getAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Needs a model whose last entry is a StyledContentList holding at least one entry; with an
     * empty list the index would be -1.
     */
    public ContentElement getTopStyle() {
        StyledContentList topElement = getTopElement();
        return topElement.get(topElement.count() - 1);
    }

    public StyledContentList getTopElement() {
        return (StyledContentList) model.get(model.count() - 1);
    }

    /**
     * After release the model is null, so getModel returns null and getTopElement can no longer be
     * used; this call must come after all other use of the state.
     */
    void release() {
        model.reset();
        model = null;
        currentStyle = null;
        currentElement = null;
    }
}
