/*
 * Wraps a script canvas element: setting width or height emits a property change, while the
 * getters read only this object's cache and return the value last set here or, before any set,
 * ObjectConverter's default for Float. getContext asks the script for its "2d" context and wraps
 * the result as a CanvasContext2D.
 */
package com.belvovio.metadata.internal.canvas.js;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.script.JavaScriptBody;

public class CanvasElement extends ScriptObject
{
    public CanvasElement(String variableName, JavaScriptBody javaScriptBody)
    {
        super(variableName, javaScriptBody);
    }

    public final float getWidth()
    {
        return getProperty(Float.class, "width");
    }

    public final void setWidth(float value)
    {
        setProperty("width", value);
    }

    public final float getHeight()
    {
        return getProperty(Float.class, "height");
    }

    public final void setHeight(float value)
    {
        setProperty("height", value);
    }

    public final CanvasContext2D getContext()
    {
        return invokeMethodWithResult(CanvasContext2D.class, "getContext", "2d");
    }
}
