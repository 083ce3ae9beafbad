/*
 * Captures the rendering settings of a Graphics object so applyTo can restore them later, and can
 * switch that object to default settings right after capturing. The previous field lets saved
 * states be chained, each pointing to the one saved before it. The constructor reads every setting
 * first and only then, if asked, resets the graphics, so the snapshot holds the caller's values
 * and not the defaults.
 */
package com.belvovio.metadata.internal.c.a.e.internal.geometry;

import com.belvovio.metadata.internal.core.runtime.port.internal.colors.Graphics;
import com.belvovio.metadata.internal.core.runtime.port.internal.colors.IntPoint;
import com.belvovio.metadata.internal.c.a.e.internal.graphics.ColorSupport;

import java.awt.Shape;

public final class GraphicsState {
    int renderHints;
    int compositingMode;
    Shape clip;
    int textRenderMode;
    float scale;
    int scaleMode;
    int interpolation;
    IntPoint origin;
    int stateFlags;
    AffineMatrix transform;
    AffineMatrix paintTransform;
    int colorRendering;
    int quality;
    /**
     * Link to the state saved before this one; null for the first state in a chain.
     */
    private GraphicsState previous = null;

    public GraphicsState getPrevious() {
        return previous;
    }

    public void setPrevious(GraphicsState previous) {
        this.previous = previous;
    }

    public GraphicsState(Graphics graphics, AffineMatrix defaultTransform, boolean setDefaults) {
        origin = new IntPoint();
        renderHints = graphics.getRenderHints();
        compositingMode = graphics.getCompositingMode();
        clip = graphics.getGraphics2D().getClip();
        textRenderMode = graphics.getTextRenderMode();
        scale = graphics.getScale();
        scaleMode = graphics.getScaleMode();
        interpolation = graphics.getInterpolation();
        origin = graphics.getOrigin();
        stateFlags = graphics.getStateFlags();
        transform = graphics.getTransform();
        paintTransform = graphics.getPaintTransform();
        // A missing paint transform is replaced by a private identity copy, so applyTo always
        // restores a non-null value.
        if (paintTransform == null)
            paintTransform = AffineMatrix.IDENTITY.copy();
        colorRendering = graphics.getColorRendering();
        quality = graphics.getQuality();
        // Runs after every field is read, because setDefaults uses the saved transform, scale mode
        // and scale.
        if (setDefaults)
            setDefaults(graphics, defaultTransform);
    }

    /**
     * Restores a graphics object to the state represented by this object.
     *
     * @param graphics A graphics object
     */
    public void applyTo(Graphics graphics) {
        graphics.setRenderHints(renderHints);
        graphics.setCompositingMode(compositingMode);
        // The clip goes straight to the underlying Graphics2D, so a saved null clip removes
        // clipping.
        graphics.getGraphics2D().setClip(clip);
        graphics.setTextRenderMode(textRenderMode);
        graphics.setScale(scale);
        graphics.setScaleMode(scaleMode);
        graphics.setInterpolation(interpolation);
        graphics.setOrigin(origin);
        graphics.setStateFlags(stateFlags);
        graphics.setTransform(transform);
        graphics.setPaintTransform(paintTransform);
        graphics.setColorRendering(colorRendering);
        graphics.setQuality(quality);
    }

    // Puts the graphics object into its default state, keeping the saved transform scaled by the saved scale
    private void setDefaults(Graphics graphics, AffineMatrix defaultTransform) {
        graphics.resetClip();
        graphics.setRenderHints(0);
        graphics.setCompositingMode(0);
        // The transform is reset first so the two applyTransform calls below build on identity.
        // They apply the saved transform scaled by the saved scale mode and scale, then
        // defaultTransform, which must be non-null on this path.
        graphics.resetTransform();
        graphics.setTextRenderMode(3);
        graphics.setScale(1f);
        graphics.setScaleMode(1);
        graphics.setInterpolation(0);
        graphics.setStateFlags(3);
        graphics.applyTransform(ColorSupport.scaleTransform(transform.getTransform(), scaleMode, scale));
        graphics.applyTransform(defaultTransform.getTransform());
        graphics.setColorRendering(4);
        graphics.setQuality(0);
    }
}
