/*
 * Copies the values of a WmfPointArrayObject's data array into the value array of the region held
 * by the device context's clip region, beginning at the object's offset. The loop runs over every
 * source element but writes only those whose running target index falls inside the target array.
 * It works the same whether or not fRender is set, and nothing else in the render context is
 * changed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l54t.RegionObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.WmfPointArrayObject;

public class CopyPixelRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        WmfPointArrayObject wmfPointArrayObject = TypeCast.tryCast(imagingObject, WmfPointArrayObject.class);
        // Only a WmfPointArrayObject is accepted. A null from tryCast stops the call with an
        // ArgumentException that names both this renderer class and the class of the object it was
        // given.
        if (wmfPointArrayObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        RegionObject region = renderContext.getDeviceContext().getClipRegion().getRegion();
        int offset = wmfPointArrayObject.getOffset();
        // Captured once so that the loop's range test always uses the target length seen at entry.
        int targetLength = region.getValues().length;
        // Because offset rises each pass, target is the starting offset plus i; offset 3
        // writes slots 3, 4, 5 and so on.
        for (int i = 0; i < wmfPointArrayObject.getData().getValues().length; i++) {
            // the target index is the running offset, which grows by one on each step
            long target = offset;
            // Writes below zero or at or past the end are skipped, while the loop keeps going.
            // With offset 2, target length 4 and five source values, sources 0 and 1 fill slots 2
            // and 3, and sources 2 to 4 are dropped.
            if (target >= 0 && target < targetLength) {
                region.getValues()[(int) target] = wmfPointArrayObject.getData().getValues()[i];
            }
            offset++;
        }
    }
}
