/*
 * Base class for graphics devices whose text and path drawing are left to subclasses. Here both
 * text methods only log that they are not implemented, drawPath draws nothing and getLayerId
 * returns 0. The constructors pass straight through to BaseGraphicsDevice.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pageimage;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.BaseGraphicsDevice;
import com.belvovio.metadata.internal.foundation.rendering.PathData;

import java.awt.Dimension;

/// <summary>
/// Provides a base implementation of a graphics device.
/// </summary>
public abstract class RenderBase extends BaseGraphicsDevice {
    public RenderBase() {
    }

    public RenderBase(Dimension size) {
        super(size);
    }

    protected RenderBase(RenderBase device) {
        super(device);
    }

    void drawText(String text, float x, float y, float fontSize, PathData path) {
        // The message names the runtime class, so a log entry shows which subclass lacks the
        // override.
        log(this.getClass() + ": drawString() not implemented.");
    }

    void drawTextVertical(String text, float x, float y, float fontSize, PathData path, boolean flipVertical) {
        log(this.getClass() + ": drawString() not implemented.");
    }

    void drawPath(Matrix2 transform, GraphicsPath path) {
    }

    long getLayerId() {
        return 0;
    }
}
