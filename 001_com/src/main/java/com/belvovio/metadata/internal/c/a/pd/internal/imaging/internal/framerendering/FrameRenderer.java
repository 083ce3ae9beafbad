/*
 * Routes image-transform calls to a raster frame. Pixel drawing and filtering go to the frame
 * directly, level changes go to a TypeCast helper, and clipping goes to an ImageDrawer; the
 * constructor builds both helpers on the same frame. Curve drawing is not supported and throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.framerendering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.framedrawing.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IImageTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.RasterImage2;

import java.lang.ref.WeakReference;

/**
 * Forwards drawing operations to a frame image.
 */
public class FrameRenderer implements IImageTransformer {

    private final WeakReference<RasterImage2> frameRef;
    private final TypeCast shapeDrawer;
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.framedrawing.ImageDrawer imageDrawer;

    public FrameRenderer(RasterImage2 frame) {
        // A null frame is rejected before any helper is built.
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        // The frame is held only weakly here, and drawPixel and applyFilter use it directly, so
        // the caller must keep the frame reachable for as long as this renderer is in use.
        this.frameRef = new WeakReference<RasterImage2>(frame);
        this.shapeDrawer = new TypeCast(frame);
        this.imageDrawer = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.framedrawing.ImageDrawer(frame);
    }

    @Override
    public final void setLevel(int level) {
        shapeDrawer.setLevel(level);
    }

    @Override
    public final void drawPixel(int x, int y, int color) {
        frameRef.get().drawPixel(x, y, color);
    }

    @Override
    public final void applyFilter(float diff, boolean fixAlpha, Color2 background) {
        frameRef.get().applyFilter(diff, fixAlpha, background);
    }

    @Override
    public final void setClip(Rectangle2 clip) {
        imageDrawer.setClip(clip);
    }

    @Override
    public final void drawCurve(double startAngle, double sweepAngle, int precision) {
        throw new NotImplementedException();
    }
}
