/*
 * Holds the state shared by positioned scene nodes: a width, a name, a margin point, a visibility
 * flag, a font name and an optional parent TransformedCanvas. Each subclass defines its own bounds
 * through getBounds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

import com.belvovio.metadata.internal.bundled.render.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.geometry.FloatRect;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.util.StringConcat;

@com.belvovio.metadata.internal.bundled.render.imaging.system.TypeMarker
public abstract class BaseNode extends EmfRecord {
    private float width;
    private String name;
    /**
     * Starts as a private clone of FloatPoint.EMPTY, so no two nodes share one point object.
     * getMargin hands out this instance itself.
     */
    private FloatPoint margin = FloatPoint.EMPTY.clonePoint();
    private boolean visible = true;
    private String fontName = StringConcat.EMPTY;

    private TransformedCanvas parentTransform = null;

    private boolean hasTransform = false;

    protected BaseNode() {
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    public FloatPoint getMargin() {
        return margin;
    }

    /**
     * The caller's point is passed to copyTo with this node's margin as the target, so the node
     * keeps its own object rather than storing value.
     */
    public void applyMargin(FloatPoint value) {
        value.copyTo(margin);
    }

    public abstract FloatRect getBounds();

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean hasTransformSet() {
        return hasTransform;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String value) {
        fontName = value;
    }

    public TransformedCanvas getParentTransform() {
        return parentTransform ;
    }

    /**
     * hasTransform is recomputed here, so it is true exactly when the last canvas set was
     * non-null, and setting null clears it.
     */
    public void setParentTransform(TransformedCanvas value) {
        this.parentTransform = value;
        this.hasTransform = this.parentTransform != null;

    }
}
