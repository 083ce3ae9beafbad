/*
 * Requires a HeaderRecord and passes its value to setMapMode on the DeviceContext returned by
 * getBackgroundMode() of the render context's device context. fRender is not consulted and nothing
 * is drawn. Each call simply overwrites that setting with the record's value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;

public class SetPenColorRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        HeaderRecord headerRecord = TypeCast.tryCast(imagingObject, HeaderRecord.class);
        // tryCast gives null unless the object is a HeaderRecord. The null case throws an
        // ArgumentException that names this class and the object's actual class.
        if (headerRecord == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        renderContext.getDeviceContext().getBackgroundMode().setMapMode(headerRecord.getValue());
    }
}
