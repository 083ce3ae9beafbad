/*
 * Requires a FillColorObject and passes its value unchanged to setExtraSpacing on the
 * DeviceContext from getBackgroundMode() of the render context's device context. The update does
 * not depend on fRender and draws nothing, so it takes effect on every pass through this renderer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.FillColorObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;

public class SetFillColorRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        FillColorObject fillColorObject = TypeCast.tryCast(imagingObject, FillColorObject.class);
        // Any object that tryCast cannot turn into a FillColorObject is refused with an
        // ArgumentException. Its text joins this renderer's class name, " don't render object "
        // and the object's class name.
        if (fillColorObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        renderContext.getDeviceContext().getBackgroundMode().setExtraSpacing(fillColorObject.getValue());
    }
}
