package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LongPixelProcessor;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.progress.ProgressHelper;
import com.belvovio.metadata.internal.c.a.i.internal.resampling.ResamplerBase;
import com.belvovio.metadata.internal.c.a.i.internal.tiles.LongTiledSource;
import com.belvovio.metadata.internal.core.graphics.imaging.progressmanagement.ProgressStage;

public final class LanczosFilter
{
    private static final double[][] kernel = new double[7][7];

    /**
     * Resizes the image to newWidth x newHeight. When numOfLobes is 0, resampling is skipped, but
     * the renderer is still finished and always disposed.
     */
    public static void apply(RasterImage image, int newWidth, int newHeight, int numOfLobes) {
        ProgressHelper.reportOperation(image, 3);
        PixelRenderer pixelRenderer = image.createRenderer(newWidth, newHeight);

        try {
            if (numOfLobes != 0) {
                IntPixelSink sink = null;
                ResamplerBase resampler;
                ProgressHelper.reportStage(image, ProgressStage.Initialization);
                // Images above 32 bits per pixel go through the long pixel path, because their
                // pixels do not fit in an int.
                if (image.getBitsPerPixel() > 32) {
                    LongLanczosAdapter longSink = new LongLanczosAdapter((Band) pixelRenderer);
                    LongTiledSource source = new LongTiledSource(image.getWidth(), image.getHeight(), image.getPixelFormat(), image.getPalette());
                    TileArray inputImage = (TileArray) source.getRegion(image);
                    resampler = ResamplerBase.create(numOfLobes, image.getWidth(), image.getHeight(), newWidth, newHeight, image.getResampleSettings(), longSink, image.getPalette());

                    try {
                        LongResampledSource longSource = new LongResampledSource(inputImage, (LongPixelProcessor) resampler);
                        ProgressHelper.reportStage(image, ProgressStage.Processing);
                        DateValue converter = DateValue.getInstance();
                        // The processor is prepared with a key derived from both its own hash and
                        // the image's hash before the region is processed.
                        converter.prepare(image, converter.hashCode() ^ image.hashCode());
                        converter.processRegion(image, image.getBounds(), longSource);
                    } finally {
                        resampler.close();
                    }
                } else {
                    sink = new IntLanczosAdapter(pixelRenderer);
                    resampler = ResamplerBase.create(numOfLobes, image.getWidth(), image.getHeight(), newWidth, newHeight, image.getResampleSettings(), (IntPixelSink) sink, image.getPalette());

                    try {
                        ResampledSource resampledSource = new ResampledSource(image, resampler);
                        ProgressHelper.reportStage(image, ProgressStage.Processing);
                        DateValue processor = DateValue.getInstance();
                        processor.prepare(image, processor.hashCode() ^ image.hashCode());
                        processor.processRegion(image, image.getBounds(), resampledSource);
                    } finally {
                        resampler.close();
                    }
                }
            }

            ProgressHelper.reportStage(image, ProgressStage.Finalization);
            pixelRenderer.finish();
        }
        finally {
            pixelRenderer.dispose();
        }
    }

    // Precomputed 7x7 Lanczos (a = 3) kernel weights.
    static {
        // Each weight is the separable product of L(i)*L(j), where L(x) =
        // 3*sin(pi*x)*sin(pi*x/3)/(pi^2*x^2) and L(0) = 1. At whole-number x, sin(pi*x) is near
        // zero, so every off-centre weight is close to 0 and the centre [3][3] is 1.
        for (int i = -3; i <= 3; ++i) {
            for (int j = -3; j <= 3; ++j) {
                double u = 1.0D;
                double v = 1.0D;
                if (i != 0) {
                    u = 3.0D * MathHelper.sin(3.141592653589793D * (double) i) * MathHelper.sin(3.141592653589793D * (double) i / 3.0D) / (9.869604401089358D * (double) i * (double) i);
                }

                if (j != 0) {
                    v = 3.0D * MathHelper.sin(3.141592653589793D * (double) j) * MathHelper.sin(3.141592653589793D * (double) j / 3.0D) / (9.869604401089358D * (double) j * (double) j);
                }

                kernel[i + 3][j + 3] = u * v;
            }
        }
    }

    /**
     * The long path accepts only processLong. Calling the int process method throws
     * NotSupportedException2.
     */
    private static class LongLanczosAdapter extends IntLanczosAdapter implements LongPixelProcessor {
        private final Band source;

        public LongLanczosAdapter(Band source) {
            super(source);
            this.source = source;
        }

        @Override
        public final void process(Rectangle2 boundsWithPadding, int[] pixels, Point2 unpaddedPosition, Point2 padding) {
            throw new NotSupportedException2();
        }

        @Override
        public final void processLong(Rectangle2 boundsWithPadding, long[] pixels, Point2 unpaddedPosition, Point2 padding) {
            this.source.writeLongPixels(pixels, boundsWithPadding, unpaddedPosition, padding);
        }
    }

    private static class IntLanczosAdapter implements IntPixelSink {
        private final PixelRenderer target;

        IntLanczosAdapter(PixelRenderer target) {
            this.target = target;
        }

        @Override
        public void process(Rectangle2 boundsWithPadding, int[] pixels, Point2 unpaddedOffset, Point2 padding) {
            this.target.writePixels(pixels, boundsWithPadding, unpaddedOffset, padding);
        }
    }
}
