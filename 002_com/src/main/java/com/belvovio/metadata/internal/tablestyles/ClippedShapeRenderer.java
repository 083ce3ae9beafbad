package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF;

/**
 * Render Item.
 */
class ClippedShapeRenderer extends FieldInfo {
    /// <summary>
    /// Initializes a new instance of the <see cref="ClippedShapeRenderer"/> class.
    /// </summary>
    /// <param name="settings">The view settings.</param>
    public ClippedShapeRenderer(RenderSettings settings) {
        super(settings);
    }

    /// <summary>
    /// Renders a clipped path.
    /// </summary>
    /// <param name="g">The graphics context.</param>
    /// <param name="path">The path.</param>
    /// <param name="clip">The clip.</param>
    /// <param name="glow">The glow.</param>
    /// <param name="shape">The shape.</param>
    @Override
    public void renderClipped(GraphicsContext g, GraphicsPath path, ClipRegion clip, EffectStyle glow, IShape shape) {
        if (path == null) {
            throw new ArgumentNullException("path is null.");
        }

        // An empty path, or one with neither a clip nor an active glow, renders nothing.
        if (path.getPointCount() == 0) {
            return;
        }

        if (((clip == null) || (clip.getCount() == 0)) && ((glow == null) || !glow.hasEffect())) {
            return;
        }

        // Compute the bounds of the shape.
        GraphicsPath bounds = new GraphicsPath();
        // Each component is rounded up separately. For example, x 10.2 with width 5.1 becomes 11
        // and 6.
        bounds.addRectangleClosed(new RectF(
                (float) MathHelper.ceiling(shape.getBounds().getX()),
                (float) MathHelper.ceiling(shape.getBounds().getY()),
                (float) MathHelper.ceiling(shape.getBounds().getWidth()),
                (float) MathHelper.ceiling(shape.getBounds().getHeight())).normalize());
        Matrix ctm = createMatrix(bounds, glow);
        bounds.transform(ctm);

        // Draw clipped path.
        GraphicsPath clipped = (GraphicsPath) path.deepClone();
        try {
            // The clip matrix is applied before ctm, so the path lands in the same space as
            // bounds.
            clipped.transform(createClipMatrix(g));
            clipped.transform(ctm);
            renderClippedPath(clipped, bounds.getBounds().normalize().normalize(), ctm, glow, clip, g);
        } finally {
            if (clipped != null) {
                clipped.dispose();
            }
        }
    }
}
