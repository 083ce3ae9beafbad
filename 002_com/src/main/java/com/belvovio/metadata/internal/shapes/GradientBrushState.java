/*
 * Holds a second set of fill settings, keeping its own mode instead of reading it from an owner.
 * Mode 0 uses the linear brush, 1 the texture brush, 2 a two-colour gradient, and anything else a
 * white fill. The linear and texture brushes are created lazily on first use, and initGradient
 * both stores the gradient and switches to mode 2. Every create method ends in
 * createBrushWithStyle except the mode 0 branch of createBrushForBounds, which hands the bounds to
 * the linear brush.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.common.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.graphics.common.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.graphics.common.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.graphics.common.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.graphics.pen.ScalableStroke;

class GradientBrushState {
    private ScalableStroke gradient;
    private FillTarget linearBrush;
    private CroppedRenderOptions textureBrush;
    /**
     * Starts at 0, so a new instance uses the linear brush until setMode or initGradient changes
     * it.
     */
    private int mode;

    GradientBrushState() {
        gradient = null;
    }

    FillTarget getLinearBrush() {
        if (linearBrush == null) {
            linearBrush = new FillTarget();
        }
        return linearBrush;
    }

    CroppedRenderOptions getTextureBrush() {
        if (textureBrush == null) {
            textureBrush = new CroppedRenderOptions();
        }
        return textureBrush;
    }

    int getMode() {
        return mode;
    }

    void setMode(int value) {
        mode = value;
    }

    void initGradient(DrawingColor that, DrawingColor c, int angle) {
        mode = 2;
        gradient = new ScalableStroke(angle, that, c);
    }

    /**
     * Only mode 0 uses bounds, opacity and extraAlpha. Modes 1 and 2 build the brush from the path
     * alone with alpha 1, so their colours are not scaled.
     */
    public Pen createBrushForBounds(FillBounds bounds, GraphicsPath path, float opacity, float extraAlpha) throws Exception {
        Pen brush = null;
        switch (mode) {
            case 0:
                // Goes through getLinearBrush, so the linear brush is created on first use,
                // like the other paths that use the lazy getters.
                brush = getLinearBrush().createBrushForBounds(bounds, path, opacity, extraAlpha);
                break;
            case 1:
            case 2:
                brush = createBrush(path, false, 1);
                break;
            default:
                brush = new ColorFill(DrawingColor.getWhite());
                break;
        }

        return brush;
    }

    /**
     * Wraps the rectangle in a fresh path and builds the brush at full alpha.
     */
    public Pen createPaint(RectangleF bounds) throws Exception {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(bounds);
        return createBrush(path, false, 1);
    }

    public Pen createBrush(GraphicsPath path, boolean isStroke, float alpha) throws Exception {
        return createBrushWithStyle(path, null, isStroke, alpha);
    }

    public Pen createBrushWithStyle(GraphicsPath path, BrushStyle brushStyle, boolean isStroke, float alpha) throws Exception {
        Pen brush = null;

        // Mode 2 reads the gradient stored by initGradient, so that call must come before this
        // mode is used. As in BrushState, the A channel is kept and R, G and B are scaled: with
        // alpha 1 the colours pass through unchanged, and with 0.25 a value of 200 becomes 50.
        switch (mode) {
            case 0:
                brush = getLinearBrush().createBrushWithStyle(path, null, isStroke, alpha);
                break;
            case 1:
                brush = getTextureBrush().render(path, alpha);
                break;
            case 2: {
                DrawingColor startColor = DrawingColor.fromArgb((((int) gradient.getStartColor().getA()) & 0xff),
                        (int) (((int) gradient.getStartColor().getR() & 0xff) * alpha),
                        (int) (((int) gradient.getStartColor().getG() & 0xff) * alpha),
                        (int) (((int) gradient.getStartColor().getB() & 0xff) * alpha));
                DrawingColor endColor = DrawingColor.fromArgb((((int) gradient.getEndColor().getA()) & 0xff),
                        (int) (((int) gradient.getEndColor().getR() & 0xff) * alpha),
                        (int) (((int) gradient.getEndColor().getG() & 0xff) * alpha),
                        (int) (((int) gradient.getEndColor().getB() & 0xff) * alpha));
                brush = new ScalableStroke(gradient.getKind(), startColor, endColor);
            }
            break;
            default:
                brush = new ColorFill(DrawingColor.getWhite());
                break;
        }

        return brush;
    }
}
