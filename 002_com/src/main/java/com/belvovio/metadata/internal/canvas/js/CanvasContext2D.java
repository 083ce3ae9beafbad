/*
 * Stands for a script-side 2D canvas context: each setter or drawing method becomes a property
 * change or method call on the script variable this object names, dispatched through the base
 * class. Property values go through the base class cache, seeded by createDefaultState, so a set
 * that matches the cached value emits nothing. The transform and line dash are cached here instead
 * and compared before anything is emitted. Script output follows the order of calls on this
 * object, and restore drops all three caches so later sets are emitted again.
 */
package com.belvovio.metadata.internal.canvas.js;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.brushes.Matrix;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.canvasenums.FillRule;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.canvasenums.LineCap;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.canvasenums.LineJoin;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.functional.actions.RenderAction;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.helpers.ArrayCopy;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.script.JavaScriptBody;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.ItemMap;

public class CanvasContext2D extends ScriptObject
{
    /**
     * Last matrix sent by setTransform; null until the first one and after restore. Transforms
     * applied through withTransform are never stored here.
     */
    private Matrix transform;
    /**
     * Last dash array sent by setLineDash, compared element by element through
     * ArrayCopy.arraysEqual; null until the first call and after restore.
     */
    private float[] lineDash;

    public CanvasContext2D(String variableName, JavaScriptBody javaScriptBody)
    {
        super(variableName, javaScriptBody);
    }

    public final void setGlobalCompositeOperation(String value)
    {
        setProperty("globalCompositeOperation", value);
    }

    public final void setFillStyle(Object value)
    {
        setProperty("fillStyle", value);
    }

    public final void setFont(String value)
    {
        setProperty("font", value);
    }

    /**
     * Returns the cached matrix, not one read back from script, so it is null before any
     * setTransform and after restore.
     */
    public final Matrix getTransform()
    {
        return transform;
    }

    public final void setLineCap(int value)
    {
        // The int becomes the LineCap constant's name in lower case, and that string is what the
        // script property receives; createDefaultState uses the same conversion, so the cache
        // compares strings with strings.
        final String lineCap = LineCap.toString(LineCap.class, value).toLowerCase();
        setProperty("lineCap", lineCap);
    }

    public final void setLineDashOffset(float value)
    {
        setProperty("lineDashOffset", value);
    }

    public final void setLineJoin(int value)
    {
        // Same conversion as setLineCap, using the LineJoin names.
        final String lineJoin = LineJoin.toString(LineJoin.class, value).toLowerCase();
        setProperty("lineJoin", lineJoin);
    }

    public final void setLineWidth(float value)
    {
        setProperty("lineWidth", value);
    }

    public final void setMiterLimit(float value)
    {
        setProperty("miterLimit", value);
    }

    public final void setStrokeStyle(Object value)
    {
        setProperty("strokeStyle", value);
    }

    public final void beginPath()
    {
        callMethod("beginPath");
    }

    public final void bezierCurveTo(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y)
    {
        callMethod("bezierCurveTo", cp1x, cp1y, cp2x, cp2y, x, y);
    }

    public final void clip()
    {
        callMethod("clip");
    }

    public final void closePath()
    {
        callMethod("closePath");
    }

    public final CanvasGradient createLinearGradient(float x0, float y0, float x1, float y1)
    {
        return invokeMethodWithResult(CanvasGradient.class, "createLinearGradient", x0, y0, x1, y1);
    }

    public final CanvasPattern createPattern(Object image)
    {
        // Passes createResult as false, unlike the gradient factories, and always asks for the
        // "repeat" mode.
        return invokeMethod(CanvasPattern.class, "createPattern", false, image, "repeat");
    }

    public final CanvasGradient createRadialGradient(float x0, float y0, float r0, float x1, float y1, float r1)
    {
        return invokeMethodWithResult(CanvasGradient.class, "createRadialGradient", x0, y0, r0, x1, y1, r1);
    }

    public final void drawImage(Object image, float sx, float sy, float sw, float sh, float dx, float dy, float dw, float dh)
    {
        // Checked here so a drawImage call with a null image never reaches the dispatcher.
        if (image == null)
            throw new ArgumentNullException("image");

        callMethod("drawImage", image, sx, sy, sw, sh, dx, dy, dw, dh);
    }

    public final void fill(int fillRule)
    {
        // The fill rule reaches the script as the lowercased FillRule name of the given value,
        // passed as the call's only argument.
        final String value = FillRule.toString(FillRule.class, fillRule).toLowerCase();
        callMethod("fill", value);
    }

    public final void fillText(String text, float x, float y)
    {
        callMethod("fillText", text, x, y);
    }

    public final void lineTo(float x, float y)
    {
        callMethod("lineTo", x, y);
    }

    public final void moveTo(float x, float y)
    {
        callMethod("moveTo", x, y);
    }

    /**
     * A script restore brings back values this object never saw, so the cached state, transform and
     * line dash are dropped. Every property set and the next setTransform and setLineDash after this
     * are emitted again.
     */
    public final void restore()
    {
        callMethod("restore");
        clearState();
        this.transform = null;
        this.lineDash = null;
    }

    public final void save()
    {
        callMethod("save");
    }

    public final void scale(float sx, float sy)
    {
        callMethod("scale", sx, sy);
    }

    public final void setLineDash(float[] lineDash)
    {
        // The first call always emits because the cache is null; later calls emit only when the
        // contents differ, so repeating the same pattern sends nothing.
        if (this.lineDash == null || !ArrayCopy.arraysEqual(this.lineDash, lineDash))
        {
            this.lineDash = lineDash;
            // Wrapped in an Object array so the whole dash array travels as one argument of the
            // call.
            callMethod("setLineDash", new Object[]{lineDash});
        }
    }

    public final void setTransform(Matrix value)
    {
        // Compared with Matrix.equals against the cache; the first call after construction or
        // restore always emits.
        if (transform == null || !transform.equals(value))
        {
            this.transform = value;
            applyTransform(this.transform);
        }
    }

    public final void stroke()
    {
        callMethod("stroke");
    }

    public final void strokeText(String text, float x, float y)
    {
        callMethod("strokeText", text, x, y);
    }

    /**
     * Applies transform only around action, then puts the cached transform back, if one is cached.
     * The cache itself is never changed, and a null transform leaves the current one in place.
     */
    public final void withTransform(Matrix transform, RenderAction action)
    {
        if (transform != null)
            applyTransform(transform);

        // The action runs under whatever transform is in effect; with a null transform that is the
        // cached one or whatever the script last received.
        action.run();

        // When nothing is cached, the transform passed in stays in effect in script after this
        // returns.
        if (transform != null && this.transform != null)
            applyTransform(this.transform);
    }

    @Override
    protected ItemMap<String, Object> createDefaultState()
    {
        // Seeded with values the base class treats as already present in script, so setting a
        // property to one of them emits no PropertyChange. Numbers are boxed floats, so later
        // float sets compare equal; for example setLineWidth(1f) on a fresh context emits nothing.
        final ItemMap<String, Object> state = new ItemMap<String, Object>();
        state.addItem("globalCompositeOperation", "source-over");
        state.addItem("fillStyle", "#000000");
        state.addItem("font", "10px sans-serif");
        // Cap and join are stored as the lowercased enum names for the values 0 and 2, the same
        // strings setLineCap and setLineJoin produce.
        state.addItem("lineCap", LineCap.toString(LineCap.class, 0L).toLowerCase());
        state.addItem("lineDashOffset", 0f);
        state.addItem("lineJoin", LineJoin.toString(LineJoin.class, 2L).toLowerCase());
        state.addItem("lineWidth", 1f);
        state.addItem("miterLimit", 10f);
        state.addItem("strokeStyle", "#000000");
        return state;
    }

    private void applyTransform(Matrix transform)
    {
        // Sends the six matrix elements, in order 0 through 5, as the arguments of the script's
        // setTransform call.
        callMethod("setTransform",
                transform.getElement0(),
                transform.getElement1(),
                transform.getElement2(),
                transform.getElement3(),
                transform.getElement4(),
                transform.getElement5());
    }
}
