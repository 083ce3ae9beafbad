/*
 * Handles a PointObject in one of two ways chosen by fRender. When fRender is true, the point goes
 * to the render context's drawPoint. When it is false, the point is converted with
 * Point2.to_PointF and the device context's moveTo is called with it. Exactly one of the two
 * happens per call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.PointObject;

public class SetPointRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        PointObject pointObject = TypeCast.tryCast(imagingObject, PointObject.class);
        // Anything other than a PointObject, for which tryCast returns null, is rejected with an
        // ArgumentException naming this renderer and the received type.
        if (pointObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        // Only the true branch produces output. The false branch only moves the device context's
        // position and draws nothing.
        if (fRender) {
            renderContext.drawPoint(pointObject.getPoint());
        } else {
            renderContext.getDeviceContext().moveTo(Point2.to_PointF(pointObject.getPoint()));
        }
    }
}
