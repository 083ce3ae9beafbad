package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvasenums.FillRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvasenums.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvasenums.LineJoin;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.script.ScriptContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scriptmodel.ScriptExpression;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemDictionary;

/**
 * Canvas 2D context.
 */
public class Canvas2DContext extends ScriptObject {
    /**
     * Mirrors the last matrix sent to the script so repeated identical transforms are not emitted
     * again; null means the state is unknown.
     */
    private Matrix2 transform;
    /**
     * Last dash pattern sent; used only to skip emitting an identical setLineDash call.
     */
    private float[] lineDashArray;

    /**
     * Initializes a new instance of the {@link Canvas2DContext} class.
     *
     * @param creationExpression The creation expression.
     * @param scriptBody   The script context.
     * @param declare          if set to {@code true} [should declare variable].
     */
    public Canvas2DContext(ScriptExpression creationExpression, ScriptContext scriptBody,
                           boolean declare) {
        super(creationExpression, scriptBody, declare);
        transform = new Matrix2();
    }

    /**
     * Sets the global composite operation.
     *
     * @param operation The operation.
     */
    public final void setGlobalCompositeOperation(final String operation) {
        setProperty("globalCompositeOperation", operation);
    }

    /**
     * Sets the fill style.
     *
     * @param style The style.
     */
    public final void setFillStyle(final Object style) {
        setProperty("fillStyle", style);
    }

    /**
     * Sets the font.
     *
     * @param font The font.
     */
    public final void setFont(final String font) {
        setProperty("font", font);
    }

    /**
     * Gets the transformation matrix.
     *
     * @return The transformation matrix.
     */
    public final Matrix2 getTransform() {
        return transform;
    }

    /**
     * Sets the line cap.
     *
     * @param lineCap Type of the line cap.
     */
    public final void setLineCap(int lineCap) {
        // The enum constant name is lower-cased to give the script keyword, so constant names must
        // match the canvas keywords apart from case.
        setProperty("lineCap", LineCap.toString(LineCap.class, lineCap)
                .toLowerCase());
    }

    /**
     * Sets the line dash offset.
     * @param lineDashOffset Line dash offset.
     */
    public final void setLineDashOffset(float lineDashOffset) {
        setProperty("lineDashOffset", lineDashOffset);
    }

    /**
     * Sets the line join.
     * @param lineJoin Type of the line join.
     */
    public final void setLineJoin(int lineJoin) {
        setProperty("lineJoin", LineJoin.toString(LineJoin.class, lineJoin)
                .toLowerCase());
    }

    /**
     * Sets the width of the line.
     * @param lineWidth Width of the line.
     */
    public final void setLineWidth(float lineWidth) {
        setProperty("lineWidth", lineWidth);
    }

    /**
     * Sets the miter limit.
     * @param miterLimit miter limit.
     */
    public final void setMiterLimit(float miterLimit) {
        setProperty("miterLimit", miterLimit);
    }

    /**
     * Sets the stroke style.
     *
     * @param strokeStyle The stroke style.
     */
    public final void setStrokeStyle(final Object strokeStyle) {
        setProperty("strokeStyle", strokeStyle);
    }

    /**
     * Begins the path.
     */
    public final void beginPath() {
        callMethod("beginPath");
    }

    /**
     * Beziers the curve to.
     *
     * @param cp1X The cp1 x.
     * @param cp1Y The cp1 y.
     * @param cp2X The cp2 x.
     * @param cp2Y The cp2 y.
     * @param x    The x.
     * @param y    The y.
     */
    public final void bezierCurveTo(float cp1X, float cp1Y, float cp2X, float cp2Y, float x,
                                    float y) {
        callMethod("bezierCurveTo", cp1X, cp1Y, cp2X, cp2Y, x, y);
    }

    /**
     * Clips this instance.
     */
    public final void clip() {
        callMethod("clip");
    }

    /**
     * Closes the path.
     */
    public final void closePath() {
        callMethod("closePath");
    }

    /**
     * Creates the linear gradient.
     *
     * @param x0 The x0.
     * @param y0 The y0.
     * @param x1 The x1.
     * @param y1 The y1.
     * @return The linear gradient instance.
     */
    public final CanvasGradient createLinearGradient(float x0, float y0, float x1, float y1) {
        return createChildEntity(CanvasGradient.class, "createLinearGradient", x0, y0, x1, y1);
    }

    /**
     * Creates the pattern.
     *
     * @param image The image.
     * @return The pattern instance.
     */
    public final CanvasPattern createPattern(Object image) {
        // Declared as false, so no variable is created; the pattern stays an inline expression and
        // is always set to repeat.
        return createChildEntity(CanvasPattern.class, "createPattern", false, new Object[]{image, "repeat"});
    }

    /**
     * Creates the radial gradient.
     *
     * @param x0 The x0.
     * @param y0 The y0.
     * @param r0 The r0.
     * @param x1 The x1.
     * @param y1 The y1.
     * @param r1 The r1.
     * @return The radial gradient instance.
     */
    public final CanvasGradient createRadialGradient(float x0, float y0, float r0, float x1, float y1, float r1) {
        return createChildEntity(CanvasGradient.class, "createRadialGradient", x0, y0, r0, x1, y1, r1);
    }

    /**
     * Draws the image.
     *
     * @param image        The image.
     * @param sourceX      The source x.
     * @param sourceY      The source y.
     * @param sourceWidth  Width of the source.
     * @param sourceHeight Height of the source.
     * @param destinationX The destination x.
     * @param destinationY The destination y.
     * @param destWidth    Width of the dest.
     * @param destHeight   Height of the dest.
     */
    public final void drawImage(Object image, float sourceX, float sourceY, float sourceWidth, float sourceHeight, float destinationX, float destinationY, float destWidth, float destHeight) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        callMethod("drawImage", image, sourceX, sourceY, sourceWidth, sourceHeight, destinationX,
                destinationY, destWidth, destHeight);
    }

    /**
     * Fills this instance.
     */
    public final void fill() {
        // Fill rule 0 is passed as the default rule.
        fillWithRule(0);
    }

    /**
     * Fills the specified fill rule.
     * @param fillRule the fill rule
     */
    public final void fillWithRule(int fillRule) {
        callMethod("fill", FillRule.toString(FillRule.class, fillRule)
                .toLowerCase());
    }

    /**
     * Fills the text.
     * @param text The text.
     * @param x The x.
     * @param y The y.
     */
    public final void fillText(final String text, final float x, final float y) {
        callMethod("fillText", text, x, y);
    }

    /**
     * Lines the on path to.
     * @param x the x.
     * @param y the y.
     */
    public final void lineTo(float x, float y) {
        callMethod("lineTo", x, y);
    }

    /**
     * Moves to.
     *
     * @param x the x.
     * @param y the y.
     */
    public final void moveTo(float x, float y) {
        callMethod("moveTo", x, y);
    }

    /**
     * Restores this instance.
     */
    public final void restore() {
        // A script restore reverts state to an earlier save, which this object cannot track, so
        // the cached values are dropped.
        callMethod("restore");

        // properties reverted by the call above
        clearProperties();
        // Clearing the cached transform makes the next setTransform emit unconditionally instead
        // of being skipped as unchanged; the cached line dash is dropped for the same reason.
        transform = null;
        lineDashArray = null;
    }

    /**
     * Saves this instance.
     */
    public final void save() {
        callMethod("save");
    }

    /**
     * Scales the specified x.
     * @param x The x.
     * @param y The y.
     */
    public final void scale(float x, float y) {
        callMethod("scale", x, y);
    }

    /**
     * Sets the line dash array.
     * @param lineDash The line dash.
     */
    public final void setLineDash(float[] lineDash) {
        // Emits only when the pattern changes; the array reference is stored rather than copied,
        // so changing it later alters what the comparison sees.
        if (lineDashArray == null || !ArrayUtils.arrayEquals(lineDashArray, lineDash)) {
            lineDashArray = lineDash;
            callMethod("setLineDash", (Object) lineDash);
        }
    }

    /**
     * Sets the transform.
     *
     * @param matrix The matrix.
     */
    public final void setTransform(final Matrix2 matrix) {
        // An unchanged matrix is skipped to avoid redundant script calls; a null cache after
        // restore forces the call.
        if (transform == null || !transform.equals(matrix)) {
            transform = matrix;
            applyTransform(matrix);
        }
    }

    /**
     * Strokes this instance.
     */
    public final void stroke() {
        callMethod("stroke");
    }

    /**
     * Strokes the text.
     *
     * @param text The text.
     * @param x    The x.
     * @param y    The y.
     */
    public final void strokeText(final String text, final float x, final float y) {
        callMethod("strokeText", text, x, y);
    }

    /**
     * Translates the specified x.
     *
     * @param x The x.
     * @param y The y.
     */
    public final void translate(float x, float y) {
        callMethod("translate", x, y);
    }

    /**
     * Executes with transform.
     *
     * @param transform the transform.
     * @param action    the action.
     */
    public final void runWithTransform(final Matrix2 transform, Actions.Action0 action) {
        // The temporary matrix is applied without updating the cached transform, so the remembered
        // state stays the one to return to.
        if (transform != null) {
            applyTransform(transform);
        }

        action.invoke();

        if (transform != null && this.transform != null) {
            // Re-applies the cached transform afterwards, unless restore left it null.
            applyTransform(this.transform);
        }
    }

    /**
     * Creates the default state.
     *
     * @return Item dictionary.
     */
    @Override
    protected ItemDictionary<String, Object> createDefaultState() {
        // The values must match the browser's initial canvas state, because setProperty skips any
        // value equal to the cached one and would otherwise drop needed assignments.
        final ItemDictionary<String, Object> dic = new ItemDictionary<String, Object>();

        dic.addItem("globalCompositeOperation", "source-over");
        dic.addItem("fillStyle", "#000000");
        dic.addItem("font", "10px sans-serif");
        // Cap index 0 and join index 2 are assumed to name the browser defaults once lower-cased.
        dic.addItem("lineCap", LineCap.toString(LineCap.class, 0L).toLowerCase());
        dic.addItem("lineDashOffset", 0F);
        dic.addItem("lineJoin", LineJoin.toString(LineJoin.class, 2L).toLowerCase());
        dic.addItem("lineWidth", 1F);
        dic.addItem("miterLimit", 10F);
        dic.addItem("strokeStyle", "#000000");

        return dic;
    }

    /**
     * Applies the transform.
     *
     * @param matrix The matrix.
     */
    private void applyTransform(final Matrix2 matrix) {
        callMethod("setTransform", matrix.getA(), matrix.getB(), matrix.getC(),
                matrix.getD(), matrix.getE(), matrix.getF());
    }
}
