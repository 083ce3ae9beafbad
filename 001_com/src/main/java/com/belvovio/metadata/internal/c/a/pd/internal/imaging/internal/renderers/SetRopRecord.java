/*
 * Requires a RopObject and passes its value to setFontHeight on the DeviceContext returned by
 * getBackgroundMode() of the render context's device context. The method ignores fRender and draws
 * nothing. Each call just replaces that one setting with the object's value, on any pass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.RopObject;

public class SetRopRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        RopObject ropObject = TypeCast.tryCast(imagingObject, RopObject.class);
        // tryCast returns null for any non-RopObject input. That input is refused with an
        // ArgumentException whose message joins this class name, " don't render object " and the
        // input's class name.
        if (ropObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        renderContext.getDeviceContext().getBackgroundMode().setFontHeight(ropObject.getValue());
    }
}
