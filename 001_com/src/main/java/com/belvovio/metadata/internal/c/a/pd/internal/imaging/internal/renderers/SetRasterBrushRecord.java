/*
 * Requires a RasterBrushObject and copies its height and width into a new DeviceContext.Extent.
 * That extent is then given to setExtent on the DeviceContext returned by getBackgroundMode().
 * fRender is ignored and nothing is drawn. The width and height pass through as given, with no
 * check for zero or negative sizes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend.DeviceContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.RasterBrushObject;

public class SetRasterBrushRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        RasterBrushObject rasterBrushObject = TypeCast.tryCast(imagingObject, RasterBrushObject.class);
        // A null from tryCast means the object is not a RasterBrushObject. The call is aborted
        // with an ArgumentException naming this renderer's class and the given object's class.
        if (rasterBrushObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        DeviceContext deviceContext = renderContext.getDeviceContext().getBackgroundMode();
        // A new Extent is created on each call instead of editing one already held by the device
        // context. Both fields are set before setExtent receives it.
        DeviceContext.Extent extent = new DeviceContext.Extent();
        extent.setHeight(rasterBrushObject.getHeight());
        extent.setWidth(rasterBrushObject.getWidth());
        deviceContext.setExtent(extent);
    }
}
