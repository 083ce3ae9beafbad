/*
 * Captures a renderer's drawing settings into fields so that restore can write them back later,
 * and can then reset the renderer to a fixed state for gradient drawing. The constructor reads
 * each value through a getter, and restore pushes the same fields back through matching setters in
 * the same order. The parent link lets callers chain saved states.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gradient;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.Point3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.GraphicsHelper;

import java.awt.Shape;

public final class GraphicsState
{
    int blendMode;
    float opacity;
    int layerIndex;
    Point3 fillColor;
    int colorStop;
    int channelFlags;
    AffineMatrix transform;
    AffineMatrix inverseTransform;
    int maskX;
    int maskY;
    Shape clip;
    int offsetX;
    int offsetY;

    /**
     * Set and read only by callers; nothing in this class follows the link.
     */
    private GraphicsState parent = null;

    public GraphicsState getParent() {
        return parent;
    }
    public void setParent(GraphicsState value) {
        parent = value;
    }

    /**
     * The values are captured before initGradient runs, so the saved fields keep the renderer's
     * state from before the reset, and restore returns to that state.
     */
    public GraphicsState(Renderer renderer, AffineMatrix m2, boolean update)
    {
        offsetX = renderer.getAlpha();
        offsetY = renderer.getLineWidth();
        this.clip = renderer.getGraphics5().getClip();
        this.blendMode = renderer.getFlatness();
        this.opacity = renderer.getOpacity();
        this.colorStop = renderer.getFillRule();
        this.channelFlags = renderer.getStrokeMode();
        this.fillColor = renderer.getFont();
        this.layerIndex = renderer.getPaintMode();
        this.transform = renderer.getTransformState();
        inverseTransform = renderer.getTransform5();
        // IDENTITY is one shared, mutable instance, so a copy is taken; storing it directly would
        // let later transforms made through this state change it for every user.
        if (inverseTransform == null)
            inverseTransform = AffineMatrix.IDENTITY.copy();
        this.maskX = renderer.getTextMode();
        this.maskY = renderer.getTextSpacing();

        if (update)
        {
            initGradient(renderer, m2);
        }
    }

    public void restore(Renderer renderer)
    {
        renderer.setOffsetX(this.offsetX);
        renderer.setLineCap(this.offsetY);
        renderer.getGraphics5().setClip(this.clip);
        renderer.setBlendMode(this.blendMode);
        renderer.setOpacity(this.opacity);
        renderer.setColorStop(this.colorStop);
        renderer.setChannelFlags(this.channelFlags);
        renderer.setFillColor(this.fillColor);
        renderer.setLayerIndex(this.layerIndex);
        renderer.setTransform(this.transform);
        renderer.setTransform7(this.inverseTransform);
        renderer.setMaskX(this.maskX);
        renderer.setMaskY(this.maskY);
    }


    // Resets the renderer to a fixed drawing state and applies the saved and given transforms.
    private void initGradient(Renderer renderer, AffineMatrix m2)
    {
        // The current path is ended before a new one is begun, so the reset state starts with an
        // empty path.
        renderer.endPath();
        renderer.setOffsetX(0);
        renderer.setLineCap(0);

        renderer.beginPath();

        renderer.setBlendMode(3);
        renderer.setOpacity(1);
        renderer.setColorStop(1);
        renderer.setChannelFlags(0);
        renderer.setLayerIndex(3);
        // This uses the captured transform, colorStop and opacity fields, not the renderer's new
        // values, because setColorStop(1) and setOpacity(1) above leave these fields untouched.
        // The saved scale is applied first and m2 is applied on top of it.
        renderer.transform3(GraphicsHelper.scaleTransform(transform.getTransform(), colorStop, opacity));
        renderer.transform3(m2.getTransform());
        renderer.setMaskX(4);
        renderer.setMaskY(0);
    }
}
