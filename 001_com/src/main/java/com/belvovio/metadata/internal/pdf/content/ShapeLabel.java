/*
 * Holds a label tied to a path. The path and the origin are fixed when the label is created, while
 * its bounds and text frame start out null and are filled in later through setters. The anchor has
 * only a getter here. Callers reading bounds or frame must handle null until the corresponding
 * setter has run, because nothing in this class derives them from the path or the origin.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.thirdparty.engine.diagram.platform.system.drawing.FloatBounds;
import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;

/**
 * The Class ShapeLabel.
 */
public class ShapeLabel extends ContentItem {
    /** The bounds. */
    private FloatBounds bounds;

    /** The path. */
    private PathOperation path;

    /** The frame. */
    private TextFrame frame;

    /** The anchor. */
    private FloatPoint anchor;

    /** The origin. */
    private FloatPoint origin;

    /**
     * Instantiates a new shape label.
     *
     * @param path the path
     * @param origin the origin
     */
    public ShapeLabel(PathOperation path, FloatPoint origin) {
        super(4);
        this.path = path;
        this.origin = origin;
    }

    /**
     * Gets the path.
     *
     * @return the path
     */
    public PathOperation getPath() {
        return this.path;
    }

    /**
     * Gets the origin.
     *
     * @return the origin
     */
    public FloatPoint getOrigin() {
        return this.origin;
    }

    /**
     * Gets the bounds.
     *
     * @return the bounds
     */
    public FloatBounds getBounds() {
        // Returns null until setBounds has been called.
        return this.bounds;
    }

    /**
     * Sets the bounds.
     *
     * @param value
     *            the new bounds
     */
    public void setBounds(FloatBounds value) {
        this.bounds = value;
    }

    /**
     * Gets the anchor.
     *
     * @return the anchor
     */
    public FloatPoint getAnchor() {
        return this.anchor;
    }

    /**
     * Gets the frame.
     *
     * @return the frame
     */
    public TextFrame getFrame() {
        // Returns null until setFrame has been called.
        return this.frame;
    }

    /**
     * Sets the frame.
     *
     * @param value
     *            the new frame
     */
    public void setFrame(TextFrame value) {
        this.frame = value;
    }
}
