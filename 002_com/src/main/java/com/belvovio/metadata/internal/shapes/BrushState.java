/*
 * Holds the fill settings of a graphics resource and turns them into Pen objects for drawing. The
 * mode is not stored here but read from the owner's type: 3 selects the pattern brush, 4 the solid
 * brush, 5 a two-colour gradient, and any other value a plain white fill. The pattern and solid
 * brushes are created lazily by their getters, while the gradient exists only after initGradient,
 * which also sets the owner's type to 5. Pens from createPaint go back through releasePaint, and
 * dispose releases the solid brush once.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.common.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.graphics.common.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.graphics.common.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.graphics.common.shapes.platform.system.DisposeHelper;
import com.belvovio.metadata.internal.graphics.pen.ScalableStroke;

class BrushState implements BrushSource {
    private ScalableStroke gradient;
    private TiledRenderOptions solidBrush;
    private PatternBrush patternBrush;
    /**
     * Supplies the mode through getType; initGradient writes 5 back into it.
     */
    private GraphicsResource owner;
    private FillColor foreground;
    private FillColor background;
    /**
     * Set by disposeResources so the release runs at most one time.
     */
    private boolean disposed;

    BrushState(GraphicsResource owner) {
        gradient = null;
        disposed = false;
        this.owner = owner;
    }

    ScalableStroke getGradient() {
        return gradient;
    }

    public FillColor getForeground() {
        return foreground;
    }

    @Override
    public void setForeground(FillColor value) {
        foreground = value;
    }

    public FillColor getBackground() {
        return background;
    }

    @Override
    public void setBackground(FillColor value) {
        background = value;
    }

    /**
     * Creates the pattern brush on first call, so isSameAs and copyFrom may allocate one as a side
     * effect of calling this.
     */
    PatternBrush getPatternBrush() {
        if (patternBrush == null)
            this.patternBrush = new PatternBrush();

        return patternBrush;
    }

    TiledRenderOptions getSolidBrush() {
        if (solidBrush == null)
            solidBrush = new TiledRenderOptions();

        return solidBrush;
    }

    /**
     * Same lazy creation as getPatternBrush, exposed through the BrushSource interface; both
     * return the same instance.
     */
    @Override
    public PatternSource getPattern() {
        if (patternBrush == null)
            this.patternBrush = new PatternBrush();

        return patternBrush;
    }

    @Override
    public SolidBrushSource getSolidSource() {
        if (solidBrush == null)
            solidBrush = new TiledRenderOptions();

        return solidBrush;
    }

    @Override
    public void initGradient(DrawingColor that, DrawingColor c, int angle) {
        // Sets the owner's type first, so getMode reports 5 and createPaint takes the gradient
        // branch from then on.
        owner.setType(5);
        gradient = new ScalableStroke(angle, that, c);
    }

    int getMode() {
        return owner.getType();
    }

    public Pen createPaint(GraphicsPath path, boolean isStroke, float alpha) throws Exception {
        Pen brush = null;

        switch (getMode()) {
            case 3:
                brush = getPatternBrush().createPaint(path, null, isStroke, alpha);
                break;
            case 4:
                brush = solidBrush.render(path, alpha);
                break;
            case 5: {
                // The A channel is kept while R, G and B are scaled by alpha. For example, R 200
                // with alpha 0.5 becomes 100, and the 0xff masks keep each channel within 0 to 255
                // before scaling.
                DrawingColor startColor = DrawingColor.fromArgb((((int) gradient.getStartColor().getA()) & 0xff),
                        (int) (((int) gradient.getStartColor().getR() & 0xff) * alpha),
                        (int) (((int) gradient.getStartColor().getG() & 0xff) * alpha),
                        (int) (((int) gradient.getStartColor().getB() & 0xff) * alpha));
                DrawingColor endColor = DrawingColor.fromArgb((((int) gradient.getEndColor().getA()) & 0xff),
                        (int) (((int) gradient.getEndColor().getR() & 0xff) * alpha),
                        (int) (((int) gradient.getEndColor().getG() & 0xff) * alpha),
                        (int) (((int) gradient.getEndColor().getB() & 0xff) * alpha));
                // The new pen reuses the stored kind with the scaled colours; the stored gradient
                // itself is left unchanged.
                brush = new ScalableStroke(gradient.getKind(), startColor, endColor);
            }
            break;
            default:
                // The white fill made for other modes is not released by releasePaint.
                brush = new ColorFill(DrawingColor.getWhite());
                break;
        }

        return brush;
    }

    /**
     * The mode is read again here, so it must still be the one used when createPaint made the pen;
     * only pens from modes 3, 4 and 5 are released.
     */
    public void releasePaint(Pen paint) {
        switch (getMode()) {
            case 3:
            case 5:
                paint.release();
                return;
            case 4:
                paint.release();
                break;
        }
    }

    /**
     * Two states match only when their modes are equal and that mode's data matches; modes other
     * than 3, 4 and 5 never match, even against a state in the same mode.
     */
    public boolean isSameAs(BrushState brushState) {
        if (brushState == null) {
            return false;
        }

        if (getMode() != brushState.getMode()) {
            return false;
        }

        if (getMode() == 3) {
            return getPatternBrush().isSameAs(brushState.getPatternBrush());
        }

        if (getMode() == 5) {
            if (getGradient().getKind() != brushState.getGradient().getKind()) {
                return false;
            }

            // Mode 5 compares the kind and all eight channel values, end colour first; any
            // difference returns false.
            if (getGradient().getEndColor().getA() != brushState.getGradient().getEndColor().getA()
                    || getGradient().getEndColor().getR() != brushState.getGradient().getEndColor().getR()
                    || getGradient().getEndColor().getG() != brushState.getGradient().getEndColor().getG()) {
                return false;
            }

            return (getGradient().getEndColor().getB() == brushState.getGradient().getEndColor().getB())
                    && ((getGradient().getStartColor().getA() == brushState.getGradient().getStartColor().getA())
                    && (getGradient().getStartColor().getR() == brushState.getGradient().getStartColor().getR())
                    && (getGradient().getStartColor().getG() == brushState.getGradient().getStartColor().getG()))
                    && (getGradient().getStartColor().getB() == brushState.getGradient().getStartColor().getB());
        }

        if (getMode() == 4) {
            return getSolidBrush().isSameAs(brushState.getSolidBrush());
        }

        return false;
    }

    /**
     * Gradient and solid brush are shared by reference with the source, so later changes to either
     * object show in both states. The pattern brush is copied value by value into this state's own
     * instance, and only when the source has one. The mode is not copied, since it lives in the
     * owner.
     */
    void copyFrom(BrushState state) {
        this.gradient = state.gradient;
        this.solidBrush = state.solidBrush;
        if (state.patternBrush != null) {
            getPatternBrush().copyFrom(state.patternBrush);
        }

        this.foreground = state.foreground;
        setBackground(state.background);
    }

    @Override
    public void reset() throws Exception {
        // Modes 3 and 4 reset their brush in place, and mode 5 rebuilds the gradient as black to
        // white while keeping its kind. Any other mode leaves everything as is.
        if (getMode() == 3) {
            getPatternBrush().reset();
            return;
        }

        if (getMode() == 4) {
            getSolidBrush().rebuildSource();
        } else if (getMode() == 5) {
            initGradient(DrawingColor.getBlack(), DrawingColor.getWhite(), gradient.getKind());
        }
    }

    /**
     * Finalizer path passes false, so only the disposed flag is set.
     */
    @Override
    protected void finalize() throws Exception {
        disposeResources(false);
    }

    @Override
    public void dispose() {
        disposeResources(true);
        // Once released explicitly, the finalizer has nothing left to do, so it is suppressed.
        DisposeHelper.suppressFinalize(this);
    }

    protected void disposeResources(boolean disposing) {
        if (!disposed) {
            // Only an explicit dispose releases the solid brush; in either case the flag stops a
            // second run.
            if (disposing) {
                if (solidBrush != null) {
                    solidBrush.dispose();
                }
            }
            disposed = true;
        }
    }
}
