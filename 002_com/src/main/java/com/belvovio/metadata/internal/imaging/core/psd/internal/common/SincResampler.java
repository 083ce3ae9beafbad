/*
 * Resizes a raster image into an axis target created at the requested size, while reporting
 * progress stages along the way. resample builds a TileProcessorBase from the source and target
 * sizes. Its output regions flow through TileSink into the axis, and the shared TileExecutor runs
 * it with the input's channel count. The axis is flushed on success and disposed on every path,
 * even when processing throws. A static 7 by 7 table of separable windowed-sinc weights is built
 * once when the class loads.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.progress.TableReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiles.TileProcessorBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.progressmanagement.ProgressStage;

/**
 * Resizes images using a sinc filter.
 */
public final class SincResampler {
    private static final double[][] sincKernel;

    static {
        sincKernel = new double[7][7];

        int i;
        int j;
        // Each entry is the product of a horizontal and a vertical weight,
        // 3·sin(πx)·sin(πx/3)/(π²x²) at offsets -3 to 3, with weight 1 at offset 0 where the
        // formula would divide by zero. At integer offsets sin(πx) is zero up to rounding, so
        // entries away from the center come out close to 0.
        for (i = -3; i <= 3; ++i) {
            for (j = -3; j <= 3; ++j) {
                double horizontal = 1.0D;
                if (i != 0) {
                    horizontal = 3.0D * MathUtil.sin(i * 3.141592653589793D) * MathUtil.sin(i * 3.141592653589793D / (double) 3) / (9.869604401089358D * (double) i * (double) i);
                }

                double vertical = 1.0D;
                if (j != 0) {
                    vertical = 3.0D * MathUtil.sin(j * 3.141592653589793D) * MathUtil.sin(j * 3.141592653589793D / (double) 3) / (9.869604401089358D * (double) j * (double) j);
                }

                sincKernel[i + 3][j + 3] = horizontal * vertical;
            }
        }
    }

    /**
     * Resizes image to new size. Performs no validation.
     *
     * @param input  input image to resize
     * @param width  new width of image
     * @param height new height of image
     */
    public static void resample(RasterImage input, int width, int height, int tileSize) {
        TableReader.reportProgress(input, 3);

        AxisElement image = input.createAxis(width, height);
        try {
            // With tileSize 0 no tiles are processed, yet finalization is still reported and the
            // empty target is still flushed and disposed.
            if (tileSize != 0) {
                TableReader.reportProgress(input, ProgressStage.Initialization);
                TileSink listener = new TileSink(image);
                TileProcessorBase processor = TileProcessorBase.create(tileSize, input.getWidth(), input.getHeight(), width, height, listener, input.getSynchronizer());

                try {
                    NamedItem parameter = new NamedItem(input, processor);
                    TableReader.reportProgress(input, ProgressStage.Processing);
                    TileExecutor executor = TileExecutor.getInstance();
                    // The shared executor is bound to this input, under a key that mixes both hash
                    // codes, before execute runs.
                    executor.bind(input, executor.hashCode() ^ input.hashCode());
                    executor.execute(input, input.getChannelCount(), parameter);
                } finally {
                    // The processor is closed even when execution throws, before the outer finally
                    // disposes the axis.
                    processor.close();
                }
            }

            TableReader.reportProgress(input, ProgressStage.Finalization);
            // flush runs only on the success path, while dispose in the finally runs on every
            // path.
            image.flush();
        } finally {
            image.dispose();
        }
    }

    /**
     * Adapter that passes each processed region, together with its buffer and start and end
     * points, to the axis unchanged.
     */
    private static class TileSink implements ChangeListener {
        private final AxisElement axis;

        TileSink(AxisElement axis) {
            this.axis = axis;
        }

        @Override
        public void processRegion(Rectangle2 region, int[] buffer, ChangeSource start, ChangeSource end) {
            axis.process(buffer, region, start, end);
        }
    }
}
