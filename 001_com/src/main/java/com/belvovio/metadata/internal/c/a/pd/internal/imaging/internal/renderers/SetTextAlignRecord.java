/*
 * Requires a FillRecord and passes its value to setFontIndex on the DeviceContext returned by
 * getBackgroundMode() of the render context's device context. fRender is not read and no drawing
 * call is made. The only effect is this single setter call, repeated on every pass that reaches
 * here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.FillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;

public class SetTextAlignRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        FillRecord fillRecord = TypeCast.tryCast(imagingObject, FillRecord.class);
        // Objects that are not a FillRecord come back null from tryCast. They cause an
        // ArgumentException naming this renderer's class and the object's class.
        if (fillRecord == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        renderContext.getDeviceContext().getBackgroundMode().setFontIndex(fillRecord.getValue());
    }
}
