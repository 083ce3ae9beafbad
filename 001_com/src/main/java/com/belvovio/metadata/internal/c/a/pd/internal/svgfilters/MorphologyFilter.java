/*
 * Computes a morphology pass over four channels: each output pixel takes, per channel, the maximum
 * or minimum over a rectangular window of the named input layer. applyFilter converts scaleX and
 * scaleY to pixel radii through the context's matrix and unit sizes and puts a DuplicateEdgeMode
 * on the layer. It then passes a row action to ParallelLoop, which scans the window for every
 * pixel in the row. The nested FilterTask pairs runAsync, which starts a TaskRunner task that
 * pushes the computePixel result, with awaitResult, which waits on that AsyncResult and returns
 * the pushed value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.TaskAction;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.TaskRunner;

public class MorphologyFilter extends FilterPrimitive {
    private boolean additive;
    private int scaleX;
    private int scaleY;
    private String layerName;

    public MorphologyFilter(String in, String result, int scaleX, int scaleY, boolean blurRangeEnabled, boolean isPremultiplied) {
        super(result, isPremultiplied);
        this.layerName = in;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // true selects the per-channel maximum in applyFilter, and false selects the minimum.
        this.additive = blurRangeEnabled;
    }

    @Override
    protected void applyFilter(final FilterContext context, final Region region, final RasterImage2 output) {
        // Cached matrix entries 0 and 3 are multiplied by the unit size, so scaleX 2, entry 1.5
        // and unit 1 give radius 3.
        final int radiusX = ValueConverter.toIntClamped(this.scaleX * context.getMatrix().getValuesForCache()[0] * context.getUnitX(), 13);
        final int radiusY = ValueConverter.toIntClamped(this.scaleY * context.getMatrix().getValuesForCache()[3] * context.getUnitY(), 13);
        // These are held in one-element arrays so the anonymous row action below can capture them,
        // and the same applies to width and height.
        final RasterImage2[] layer = {context.getLayer(region.copy(), this.layerName)};
        // The edge mode is set before any reads, because window reads reach up to one radius
        // outside the region.
        layer[0].setEdgeMode(new DuplicateEdgeMode());
        layer[0].setRegion(this.getRegion());
        // The window spans 2 × radius samples per axis, at offsets from -radius to radius-1, so
        // radius 3 gives offsets -3 to 2.
        final int[] width = {radiusX * 2};
        final int[] height = {radiusY * 2};
        // The size given to ParallelLoop.create is the region area times the window area, and the
        // row action is run over the region's top-to-bottom row range.
        ParallelLoop.create(region.getWidth() * region.getHeight() * height[0] * width[0]).run(region.getTop(), region.getBottom(), new Action<Integer>() {
            @Override
            public void invoke(Integer y) {
                float channel0 = 0;
                float channel1 = 0;
                float channel2 = 0;
                float channel3 = 0;
                float value0 = 0;
                float value1 = 0;
                float value2 = 0;
                float value3 = 0;
                for (int x = region.getLeft(); x < region.getRight(); x++) {
                    float[] tmpChannel0 = new float[]{ channel0 };
                    float[] tmpChannel1 = new float[]{ channel1 };
                    float[] tmpChannel2 = new float[]{ channel2 };
                    float[] tmpChannel3 = new float[]{ channel3 };
                    
                    // The accumulators start from the centre pixel, so a pixel with no more
                    // extreme neighbour keeps its own value. The one-element arrays serve as out
                    // parameters.
                    layer[0].readChannels(y, x, tmpChannel0, tmpChannel1, tmpChannel2, tmpChannel3);

                    channel0 = tmpChannel0[0];
                    channel1 = tmpChannel1[0];
                    channel2 = tmpChannel2[0];
                    channel3 = tmpChannel3[0];

                    for (int i = 0; i < height[0]; i++) {
                        for (int j = 0; j < width[0]; j++) {
                            float[] tmpValue0 = new float[]{ value0 };
                            float[] tmpValue1 = new float[]{ value1 };
                            float[] tmpValue2 = new float[]{ value2 };
                            float[] tmpValue3 = new float[]{ value3 };
                            
                            layer[0].readChannels(y - radiusX + j, x - radiusY + i, tmpValue0, tmpValue1, tmpValue2, tmpValue3);
                            
                            value0 = tmpValue0[0];
                            value1 = tmpValue1[0];
                            value2 = tmpValue2[0];
                            value3 = tmpValue3[0];
                            
                            // Each channel is reduced on its own: max grows high values across the
                            // window, and min shrinks them.
                            if (additive) {
                                channel0 = MathHelper.max(channel0, value0);
                                channel1 = MathHelper.max(channel1, value1);
                                channel2 = MathHelper.max(channel2, value2);
                                channel3 = MathHelper.max(channel3, value3);
                            } else {
                                channel0 = MathHelper.min(channel0, value0);
                                channel1 = MathHelper.min(channel1, value1);
                                channel2 = MathHelper.min(channel2, value2);
                                channel3 = MathHelper.min(channel3, value3);
                            }
                        }
                    }
                    
                    // The pixel is written once, after the whole window has been scanned.
                    output.writePixel(y, x, channel0, channel1, channel2, channel3);
                }
            }
        });
    }

    /**
     * runAsync must come first: awaitResult blocks in TaskRunner.waitFor on the AsyncResult it
     * returned, then returns the float[] that computePixel produced and the task pushed.
     */
    private static abstract class FilterTask extends OperationBase {
        public abstract float[] computePixel(float[] color, float[] tempColor);

        public AsyncResult runAsync(final float[] color, final float[] tempColor, AsyncCallback2 callback, Object state) {
            return TaskRunner.start(new TaskAction(this, callback, state){
                @Override
                public void execute() {
                    FilterTask.this.pushResult(FilterTask.this.computePixel(color, tempColor));
                }
            });
        }

        public float[] awaitResult(AsyncResult asyncResult) {
            TaskRunner.waitFor(this, asyncResult);
            return (float[]) (float[]) this.peekResult();
        }
    }
}
