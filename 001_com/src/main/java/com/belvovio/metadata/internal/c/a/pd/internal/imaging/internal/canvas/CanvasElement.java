package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.script.ScriptContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scriptmodel.ScriptExpression;

/**
 * The canvas element.
 */
public class CanvasElement extends ScriptObject {
    public static final String WIDTH_PROPERTY = "width";
    public static final String HEIGHT_PROPERTY = "height";

    /**
     * Initializes a new instance of the {@link CanvasElement} class.
     *
     * @param creationExpression The creation expression.
     * @param scriptBody   The script context.
     */
    public CanvasElement(ScriptExpression creationExpression, ScriptContext scriptBody) {
        this(creationExpression, scriptBody, false);
    }

    /**
     * Initializes a new instance of the {@link CanvasElement} class.
     *
     * @param creationExpression The creation expression.
     * @param scriptBody   The script context.
     * @param declare      if set to {@code true} [should declare variable].
     */
    public CanvasElement(final ScriptExpression creationExpression, final ScriptContext scriptBody, final boolean declare) {
        super(creationExpression, scriptBody, declare);
    }

    /**
     * Gets or sets the width.
     *
     * @return The width.
     */
    public final float getWidth() {
        // Returns the value tracked on this object, not one read back from the browser; with no
        // width set, the default for Float is returned.
        return getProperty(Float.class, WIDTH_PROPERTY);
    }

    /**
     * Gets or sets the width.
     *
     * @param value The value.
     */
    public final void setWidth(float value) {
        setProperty(WIDTH_PROPERTY, value);
    }

    /**
     * Gets or sets the height.
     *
     * @return The height.
     */
    public final float getHeight() {
        return getProperty(Float.class, HEIGHT_PROPERTY);
    }

    /**
     * Gets or sets the height.
     *
     * @param value The value.
     */
    public final void setHeight(float value) {
        setProperty(HEIGHT_PROPERTY, value);
    }

    /**
     * Gets the context.
     *
     * @return The new canvas 2D context instance.
     */
    public final Canvas2DContext getContext() {
        // Each call emits a new getContext("2d") call and declares a fresh script variable, so
        // callers should keep the returned context rather than call again.
        return createChildEntity(Canvas2DContext.class, "getContext", "2d");
    }
}
