/*
 * Requires a TextColorObject. It converts the object's value with ColorConverter.toColor and
 * passes the result to setViewportOrigin on the DeviceContext returned by getBackgroundMode().
 * fRender is ignored and nothing is drawn. Because the conversion happens before the setter, an
 * exception thrown by toColor leaves the device context untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.TextColorObject;

public class SetTextColorRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        TextColorObject textColorObject = TypeCast.tryCast(imagingObject, TextColorObject.class);
        // If tryCast cannot produce a TextColorObject it returns null. The method then throws an
        // ArgumentException that names this renderer class and the class of the object it was
        // handed.
        if (textColorObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        renderContext.getDeviceContext().getBackgroundMode().setViewportOrigin(ColorConverter.toColor(textColorObject.getValue()));
    }
}
