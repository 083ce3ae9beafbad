/*
 * Fills the region by repeating a named input layer. Pixels inside the layer's bounds are copied
 * unchanged, and pixels outside them are wrapped back into those bounds by modulo arithmetic on
 * each axis before being written to the output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class TileFilter extends FilterPrimitive {

    private String layerName;

    public TileFilter(String in, String result, boolean isPremultiplied) {
        super(result, false);
        this.layerName = in;
    }

    @Override
    protected void applyFilter(FilterContext context, Region region, RasterImage2 output) {
        final RasterImage2 layer = context.getLayer(region.copy(), this.layerName);
        float channel0 = 0;
        float channel1 = 0;
        float channel2 = 0;
        float channel3 = 0;
        // The bounds come from the view's own bounds when the layer is an UnknownCommand, and
        // otherwise from the layer's left, top, width and height.
        final Region layerRegion = (ValueConverter.isInstanceOf(layer, UnknownCommand.class) ? ((UnknownCommand) layer).getBounds() : new Region(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight())).copy();
        for (int y = region.getTop(); y < region.getBottom(); y++) {
            for (int x = region.getLeft(); x < region.getRight(); x++) {
                int layerY = y;
                // With layer rows top 0, bottom 10 and height 10, y=12 maps to 0 + 2 % 10 = 2, and
                // y=-3 maps to 10 - 3 % 10 = 7.
                if (y < layerRegion.getTop()) {
                    layerY = layerRegion.getBottom() - (layerRegion.getTop() - y) % layerRegion.getHeight();
                } else if (y >= layerRegion.getBottom()) {
                    layerY = layerRegion.getTop() + (y - layerRegion.getBottom()) % layerRegion.getHeight();
                }
                int layerX = x;
                // Columns wrap the same way as rows, independently of them.
                if (x < layerRegion.getLeft()) {
                    layerX = layerRegion.getRight() - (layerRegion.getLeft() - x) % layerRegion.getWidth();
                } else if (x >= layerRegion.getRight()) {
                    layerX = layerRegion.getLeft() + (x - layerRegion.getRight()) % layerRegion.getWidth();
                }

                float[] tmp0 = new float[]{ channel0 };
                float[] tmp1 = new float[]{ channel1 };
                float[] tmp2 = new float[]{ channel2 };
                float[] tmp3 = new float[]{ channel3 };
                // The one-element arrays act as out parameters for the four channels read at the
                // wrapped position.
                layer.readChannels(layerY, layerX, tmp0, tmp1, tmp2, tmp3);
                channel0 = tmp0[0];
                channel1 = tmp1[0];
                channel2 = tmp2[0];
                channel3 = tmp3[0];

                output.writePixel(y, x, channel0, channel1, channel2, channel3);
            }
        }
    }
}
