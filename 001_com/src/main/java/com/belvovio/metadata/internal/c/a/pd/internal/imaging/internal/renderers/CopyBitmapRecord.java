/*
 * Copies the values of a BitmapObject's data array into the value array of the region taken from
 * the device context's clip region, starting at the object's offset. Source element i goes to slot
 * offset + i. Slots outside the target array are skipped, so an offset that only partly overlaps
 * the target copies just the overlapping part. fRender is never read, so the copy happens on both
 * kinds of pass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l54t.RegionObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.BitmapObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;

public class CopyBitmapRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        BitmapObject bitmapObject = TypeCast.tryCast(imagingObject, BitmapObject.class);
        // When tryCast yields null, which happens for any other object type, the call fails with
        // an ArgumentException built from this renderer's class name, the text " don't render
        // object " and the rejected object's class name.
        if (bitmapObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        RegionObject region = renderContext.getDeviceContext().getClipRegion().getRegion();
        int offset = bitmapObject.getOffset();
        // The length is read once before the loop, and every bounds check compares against this
        // value.
        int targetLength = region.getValues().length;
        // Since offset is raised each pass, the writes land on consecutive slots; offset 0 fills
        // slots 0, 1, 2.
        for (int i = 0; i < bitmapObject.getData().getValues().length; i++) {
            // the target index follows offset, which grows by one on each step
            long target = offset;
            // Out-of-range targets are dropped, not clamped. With 4 target slots and offset -1,
            // source 0 is skipped, sources 1 to 4 land in slots 0 to 3, and any later source is
            // discarded.
            if (target >= 0 && target < targetLength) {
                region.getValues()[(int) target] = bitmapObject.getData().getValues()[i];
            }
            offset++;
        }
    }
}
