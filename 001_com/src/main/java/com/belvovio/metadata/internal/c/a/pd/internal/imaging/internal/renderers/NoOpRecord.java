/*
 * Accepts any imaging object and does nothing with it: no type check, no exception, and no change
 * to the render context, whatever fRender is.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;

public class NoOpRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
    }
}
