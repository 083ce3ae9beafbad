/*
 * Requires a BkModeObject and stores its value through setFontWeight on the DeviceContext obtained
 * from getBackgroundMode() of the render context's device context. It draws nothing and ignores
 * fRender, so the stored value changes on every call regardless of pass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.BkModeObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;

public class SetBkModeRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        BkModeObject bkModeObject = TypeCast.tryCast(imagingObject, BkModeObject.class);
        // tryCast gives null for anything that is not a BkModeObject. That case throws an
        // ArgumentException naming this renderer's class and the rejected object's class.
        if (bkModeObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        renderContext.getDeviceContext().getBackgroundMode().setFontWeight(bkModeObject.getValue());
    }
}
