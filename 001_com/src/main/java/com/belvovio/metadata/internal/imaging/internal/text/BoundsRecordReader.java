/*
 * Fills a RadialSettings item from the record body: two integer bounds, two double factors, and a
 * center point read as two resolution values. The layout shifts with the context version. Any
 * other item type is ignored and nothing is read.
 */
package com.belvovio.metadata.internal.imaging.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RadialSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Point2D;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BoundsRecordReader extends RecordReader {


    @Override
    protected void readBody(ImageBinaryReader reader, ImageContext context, Node2 resourceItem, int size) {
        RadialSettings controlInfo = ValueConverter.<RadialSettings>tryCast(resourceItem, RadialSettings.class);
        if (controlInfo == null) return;

        DataStream stream = reader.getStream();
        // seek origin 1 skips relative to the current position
        if (context.getVersion() < 1300) stream.seek(4, 1);
        int startValue = reader.readInt32();
        int endValue = reader.readInt32();
        // Either branch consumes the next 4 bytes. A first end value of 1 or less is replaced by
        // the following int, e.g. stored 1 then 9 gives 9; a larger value is kept and the next int
        // is skipped.
        if (endValue <= 1) {
            endValue = reader.readInt32();
        } else stream.seek(4, 1);
        if (context.getVersion() >= 1300) stream.seek(4, 1);
        double startFactor = reader.readDouble();
        double endFactor = reader.readDouble();
        double x = reader.readResolution(context.getBitsPerPixel());
        double y = reader.readResolution(context.getBitsPerPixel());
        controlInfo.setStartValue(startValue);
        controlInfo.setEndValue(endValue);
        controlInfo.setStartFactor(startFactor);
        controlInfo.setEndFactor(endFactor);
        controlInfo.setCenter(new Point2D(x, y));
    }
}
