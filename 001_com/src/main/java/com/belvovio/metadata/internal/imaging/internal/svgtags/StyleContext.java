/*
 * Carries the rendering state for the current node: font name, node, depth and an optional style
 * matrix, plus fixed default width and height constants. copy builds a separate context, copying
 * the matrix through its own copy method and the node through deepCopy, so the copy gets its own
 * node tree.
 */
package com.belvovio.metadata.internal.imaging.internal.svgtags;

import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.text.StringHelper;

/**
 * The style context.
 *
 */
public class StyleContext {
    /**
     * The default width.
     */
    public static final float defaultWidth = 768f;

    /**
     * The default height.
     */
    public static final float defaultHeight = 1024f;

    /**
     * Gets or sets the name of the font.
     *
     * @value The name of the font.
     */
    private String fontName = StringHelper.empty;

    /**
     * Gets or sets the current node.
     *
     * @value The node.
     */
    RenderNode element;

    /**
     * Gets or sets the depth.
     *
     * @value The depth.
     */
    private int depth = 0;

    /**
     * Gets the fontName.
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * Sets the fontName.
     */
    public void setFontName(String value) {
        this.fontName = value;
    }

    /**
     * Gets the element.
     */
    public RenderNode getElement() {
        return this.element;
    }

    /**
     * Sets the element.
     */
    public void setElement(RenderNode value) {
        this.element = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    /**
     * Gets or sets the style attributes.
     *
     * @value The style attributes.
     */
    private Matrix2 styleAttributes;

    public final Matrix2 getStyleAttributes() {
        return styleAttributes;
    }

    public final void setStyleAttributes(Matrix2 value) {
        styleAttributes = value;
    }

    /**
     * Copies this context.
     *
     * @return A copy.
     */
    public final StyleContext copy() {
        StyleContext copy = new StyleContext();
        copy.fontName = this.fontName;
        copy.depth = this.depth;
        // A missing matrix stays null in the copy.
        copy.styleAttributes = this.styleAttributes != null ? this.styleAttributes.copy() : null;
        // element must be set before copy is called, or this line throws; the copied node still
        // points to the original node's parent.
        copy.element = (RenderNode) this.element.deepCopy();
        return copy;
    }
}
