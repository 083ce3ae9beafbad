/*
 * Holds a style, a line height, a frame colour and a list of child elements, each exposed through
 * a plain getter and setter. setChildren stores the given list reference as is.
 */
package com.belvovio.metadata.internal.pcl.document;

import java.util.ArrayList;
import java.util.List;

public class PclContainer {
    private PclStyle style;
    private float lineHeight;
    private Color2 frame;
    List<PclElement> children;

    public PclContainer() {
        // The list starts empty, so getChildren returns null only after setChildren is passed
        // null.
        this.children = new ArrayList();
    }

    public List<PclElement> getChildren() {
        return this.children;
    }

    public void setChildren(List<PclElement> children) {
        this.children = children;
    }

    public PclStyle getStyle() {
        return this.style;
    }

    public void setStyle(PclStyle style) {
        this.style = style;
    }

    public float getLineHeight() {
        return this.lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public Color2 getFrame() {
        return this.frame;
    }

    public void setFrame(Color2 frame) {
        this.frame = frame;
    }
}
