package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;

/**
 * Base class for all renderer nodes
 */
@Experimental
public abstract class RenderNode extends ApsNode  {
    public static final float DEFAULT_LINE_SPACING = 1.75f;

    private float width;
    private PointF2 location = PointF2.EMPTY.copy();
    private String name;

    private boolean visible = true;

    private String label = "";

    private boolean owned = false;
    private Canvas2 owner = null;

    private static final boolean ENABLED = true;

    /**
     * The location is copied into the node's own point, so the caller's PointF2 is not kept.
     */
    protected RenderNode(PointF2 location, String name) {
        if (ENABLED) {
            location.copyTo(this.location);
            this.name = name;
        }
    }

    protected RenderNode() {
    }

    /**
     * Gets the drawable element width.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Sets the drawable element width.
     *
     * @param value the width
     */
    public void setWidth(float value) {
        width = value;
    }

    public PointF2 getLocation() {
        return location;
    }

    /**
     * Despite the name, this copies the given value into this node's location.
     */
    public void copyLocationTo(PointF2 value) {
        value.copyTo(location);
    }

    /**
     * Gets the rectangle of the node.
     */
    public abstract RectangleF2 getStyle();

	/**
	 * Gets or sets drawable element name.
	 * The name can be undefined.
	 */

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

	/**
	 * Gets a value indicating whether the drawable element is visible or not.
	 */

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean value) {
        owned = value;
    }

	/**
	 * Gets or sets the text label associated with the drawable element.
	 */

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public Canvas2 getOwner() {
        return owner;
    }

    /**
     * The owned flag is derived from owner, so setOwned can later make the two disagree.
     */
    public void setOwner(Canvas2 value) {
        owner = value;
        owned = owner != null;
    }

    /**
     * Disposing a node also disposes its owner canvas; the mIsDisposed check stops repeated
     * disposal.
     */
    @Override
    void dispose() {
        if (mIsDisposed) {
            return;
        }

        if (owner != null) {
            owner.dispose();
        }
        super.dispose();
    }

}
