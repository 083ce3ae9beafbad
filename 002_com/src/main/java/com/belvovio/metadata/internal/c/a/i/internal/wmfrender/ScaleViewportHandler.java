/*
 * Scales the device state's viewport origin by two ratios that a FillRegionRecord carries, one for
 * X and one for Y, and stores the result back in the state. The flag measureOnly is ignored, so
 * the origin also changes during measuring passes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.FillRegionRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.devicestate.DeviceState;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Point2;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class ScaleViewportHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        FillRegionRecord fillRegion = ObjectConverter.castTo(record, FillRegionRecord.class);
        if (fillRegion == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        DeviceState state = context.getDevice().getState();
        Point2 viewportOrigin = state.getViewportOrigin();
        int x = viewportOrigin.getX();
        // Multiplying before dividing keeps precision: x 5, numerator 3, denominator 2 gives 15 /
        // 2 = 7, not 5 * 1 = 5. Division truncates toward zero, a zero denominator throws
        // ArithmeticException and a large product wraps around int.
        x = x * fillRegion.getScaleNumX() / fillRegion.getScaleDenX();
        viewportOrigin.setX(x);
        int y = viewportOrigin.getY();
        y = y * fillRegion.getScaleNumY() / fillRegion.getScaleDenY();
        viewportOrigin.setY(y);
        // The changed point is written back explicitly, so the new origin reaches the state
        // without relying on the getter returning the state's own object.
        state.setViewportOrigin(viewportOrigin);
    }
}
