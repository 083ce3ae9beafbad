/*
 * Requires a StrokeRecord and passes its value to setFontStyle on the DeviceContext returned by
 * getBackgroundMode() of the render context's device context. fRender has no effect here. The call
 * performs only this single state update and draws nothing, whichever kind of pass invokes it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.StrokeRecord;

public class SetPolyFillModeRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        StrokeRecord strokeRecord = TypeCast.tryCast(imagingObject, StrokeRecord.class);
        // When tryCast yields null, the object is not a StrokeRecord. An ArgumentException is then
        // thrown, built from this class's name and the rejected object's class name.
        if (strokeRecord == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        renderContext.getDeviceContext().getBackgroundMode().setFontStyle(strokeRecord.getValue());
    }
}
