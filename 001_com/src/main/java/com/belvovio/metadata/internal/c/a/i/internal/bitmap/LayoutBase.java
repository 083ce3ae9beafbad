/*
 * Base for brushes: each subclass sets the canvas paint in applyTo and overrides deepClone.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.shared.drawing.imaging.internal.common.ShapeFactory;
import com.belvovio.metadata.internal.shared.drawing.imaging.internal.render.Canvas2;

public abstract class LayoutBase implements ShapeFactory {
    public abstract void applyTo(Canvas2 canvas2);
}
