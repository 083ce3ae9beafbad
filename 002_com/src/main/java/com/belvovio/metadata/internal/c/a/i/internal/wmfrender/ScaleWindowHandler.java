/*
 * Scales the device state's window origin by the X and Y ratios that a FloodFillRecord carries,
 * then stores the point back in the state. The measureOnly flag is ignored, so measuring passes
 * shift the window origin too.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.FloodFillRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.devicestate.DeviceState;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Point2;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class ScaleWindowHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        FloodFillRecord floodFillRecord = ObjectConverter.castTo(record, FloodFillRecord.class);
        if (floodFillRecord == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        DeviceState state = context.getDevice().getState();
        Point2 windowOrigin = state.getWindowOrigin();
        int x = windowOrigin.getX();
        // Integer arithmetic truncates toward zero: x -7, numerator 1, denominator 2 gives -7 / 2
        // = -3. The multiplication comes first to keep precision, a zero denominator throws
        // ArithmeticException, and a large product wraps around int.
        x = x * floodFillRecord.getScaleNumX() / floodFillRecord.getScaleDenX();
        windowOrigin.setX(x);
        int y = windowOrigin.getY();
        y = y * floodFillRecord.getScaleNumY() / floodFillRecord.getScaleDenY();
        windowOrigin.setY(y);
        // Writing the point back makes the new origin take effect even if getWindowOrigin handed
        // out a separate object.
        state.setWindowOrigin(windowOrigin);
    }
}
