/*
 * Shifts a named input layer by a fixed offset. applyFilter transforms (dx, dy) through the
 * context, converts the result to whole pixels, and copies each pixel of the region from its
 * shifted source position into the output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;

public class OffsetFilter extends FilterPrimitive {

    private float offsetX;
    private float offsetY;
    private String layerName;

    public OffsetFilter(String in, String result, float dx, float dy, boolean isPremultiplied) {
        super(result, false);
        this.offsetX = dx;
        this.offsetY = dy;
        this.layerName = in;
    }

    @Override
    protected RasterImage2 createView(FilterContext context, Region destinationRegion, Region sourceRegion) {
        // The union of destination and source is passed alongside the destination, so the view is
        // built with an extent that also covers where the offset reads from.
        return new UnknownCommand(destinationRegion.copy(), Region.union(destinationRegion.copy(), sourceRegion.copy()).copy());
    }

    @Override
    protected void applyFilter(FilterContext context, Region region, RasterImage2 output) {
        // The transformed offset is converted once with toIntClamped, which fixes a single integer
        // shift applied to every pixel in the region.
        final PointF2 offset = context.transformPoint(this.offsetX, this.offsetY).copy();
        final int dx = ValueConverter.toIntClamped(offset.getX(), 13);
        final int dy = ValueConverter.toIntClamped(offset.getY(), 13);
        final RasterImage2 layer = context.getLayer(region.copy(), this.layerName);
        float channel0 = 0;
        float channel1 = 0;
        float channel2 = 0;
        float channel3 = 0;
        for (int y = region.getTop(); y < region.getBottom(); y++) {
            for (int x = region.getLeft(); x < region.getRight(); x++) {

                float[] tmp0 = new float[]{ channel0 };
                float[] tmp1 = new float[]{ channel1 };
                float[] tmp2 = new float[]{ channel2 };
                float[] tmp3 = new float[]{ channel3 };
                // The one-element arrays act as out parameters, and the previous pixel's values
                // only serve as their initial contents.
                layer.readChannels(y - dx, x - dy, tmp0, tmp1, tmp2, tmp3);
                channel0 = tmp0[0];
                channel1 = tmp1[0];
                channel2 = tmp2[0];
                channel3 = tmp3[0];

                output.writePixel(y, x, channel0, channel1, channel2, channel3);
            }
        }
    }
}
