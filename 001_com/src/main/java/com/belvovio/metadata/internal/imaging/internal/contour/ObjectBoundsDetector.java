/*
 * Detects object boundaries in an image in one of two modes, chosen by whether the masking options
 * already carry object regions. Without regions, it blurs the image through a Gaussian mask
 * segmentation and hands that result to the contour tracer. With regions, it gathers edge regions
 * and then Canny edge, edge-region and corner points, and writes the combined point sets, and
 * possibly a new region pair, back into the options. Progress goes through one shared argument
 * object that exists only when the options supply a handler, and each mode sets its own stage
 * count before reporting its stages.
 */
package com.belvovio.metadata.internal.imaging.internal.contour;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reporting.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.masking.GaussianFilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.masking.MaskFilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.masking.MaskingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.metadata.internal.c.a.pd.internal.results.SegmentationResult;
import com.belvovio.metadata.internal.c.a.pd.internal.segmentation.ImageSegmenter;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.StreamSource;

public final class ObjectBoundsDetector {

    /**
     * The options object is both input and output: the multi-stage path stores its detected points
     * and regions in it, so callers read results from settings after this returns.
     */
    public static void detect(ImageSource image, MaskingOptions settings) {
        ProgressEventArgs progressEventArgs = null;
        if (settings != null && settings.getProgressHandler() != null) {
            progressEventArgs = ProgressEventArgs.create(1);
            progressEventArgs.setProgressHandler(settings.getProgressHandler());
        }

        // Initialization is reported before the null check, so it happens even when settings is
        // null; without a handler the progress argument passed along is null.
        ProgressReporter.report(progressEventArgs, ProgressStage.Initialization);

        if (settings == null) {
            return;
        }

        ObjectList<?> objectRegions = settings.getObjectRegions();
        // A null or empty region list selects the single-stage contour trace; any listed region
        // selects the three-stage edge pipeline.
        if (objectRegions != null && !objectRegions.isEmpty()) {
            runMultiStage(image, settings, progressEventArgs);
        } else {
            runSingleStage(image, settings, progressEventArgs);
        }
    }

    private static void runSingleStage(ImageSource image, MaskingOptions settings, ProgressEventArgs progressEventArgs) {
        final int detectionStages = 2;
        final int gaussianWidth = 5;
        final int gaussianHeight = 5;
        final int gaussianSigma = 1;
        final int cannyMinThreshold = 0;
        final int cannyMaxThreshold = 20;

        // Two stages follow: building the blurred segmentation, then tracing contours on it.
        ProgressReporter.setStageCount(progressEventArgs, detectionStages);

        ProgressReporter.report(progressEventArgs, ProgressStage.PreProcessing);
        SegmentationResult gaussianBluredImage = buildMaskFilter(image);

        ProgressReporter.report(progressEventArgs, ProgressStage.Processing);
        // Passes the fixed 5x5 Gaussian window, sigma 1, the orange ARGB value and Canny
        // thresholds 0 and 20 narrowed to bytes; both fit in a signed byte, so the casts keep
        // their values.
        ContourTracer.trace(image, settings, gaussianBluredImage, gaussianWidth, gaussianHeight, Color.getOrange().toArgb(),
                gaussianSigma, (byte) cannyMinThreshold, (byte) cannyMaxThreshold, progressEventArgs);
    }

    private static void runMultiStage(ImageSource image, MaskingOptions settings, ProgressEventArgs progressEventArgs) {
        final int detectionStages = 3;
        final int cannyMinThreshold = 30;
        final int cannyMaxThreshold = 70;

        ProgressReporter.setStageCount(progressEventArgs, detectionStages);

        ObjectList<Point> edgePoints = new ObjectList<Point>();
        ObjectList<Point> edgeRegionPoints = new ObjectList<Point>();
        ObjectList<Point> cornerPoints = new ObjectList<Point>();

        ProgressReporter.report(progressEventArgs, ProgressStage.PreProcessing);
        ObjectList<Rectangle> regions = new ObjectList<Rectangle>();
        // One-element array used as an out parameter: collectEdgeRegions fills regions and stores
        // its point array in slot 0.
        Point[][] regionsPoints = new Point[1][];

        CannyEdgeProcessor.collectEdgeRegions(image, settings, regions, regionsPoints);
        Point[] regionPoints = regionsPoints[0];

        ProgressReporter.report(progressEventArgs, ProgressStage.Processing);
        // Thresholds are passed maximum first, then minimum, matching this call's parameter order;
        // the three point lists are filled in place.
        CannyEdgeProcessor.detectEdges(image, settings, regions, cannyMaxThreshold, cannyMinThreshold,
                edgePoints, edgeRegionPoints, cornerPoints, progressEventArgs);

        ProgressReporter.report(progressEventArgs, ProgressStage.Finalization);

        // Object points are the Canny edge points followed by the corner points; edge points are
        // the preprocessing region points followed by the edge-region points, each kept in that
        // order.
        ObjectList<Point> detectedPoints = new ObjectList<Point>();
        detectedPoints.addRange(edgePoints);
        detectedPoints.addRange(cornerPoints);

        ObjectList<Point> detectedEdgePoints = new ObjectList<Point>();
        detectedEdgePoints.addRange(regionPoints);
        detectedEdgePoints.addRange(edgeRegionPoints);

        settings.setEdgePoints(detectedEdgePoints.toArray(new Point[0]));
        settings.setObjectPoints(detectedPoints.toArray(new Point[0]));

        Rectangle inferredBounds = settings.getInferredBounds();
        // A new pair, the whole image followed by the inferred bounds, is stored only when the
        // inferred bounds are neither the whole image nor empty; otherwise the existing regions
        // stay as they were.
        if (Rectangle.op_Inequality(inferredBounds, image.getBounds())
                && Rectangle.op_Inequality(inferredBounds, Rectangle.getEmpty())) {
            settings.setObjectRegions(new Rectangle[]{image.getBounds(), inferredBounds});
        }
    }

    /**
     * Builds a Gaussian mask filter (kernel size 2, mask size 50, sigma 1.0) that exports into an
     * in-memory stream, then runs the image segmenter with it over the bitmap.
     */
    private static SegmentationResult buildMaskFilter(ImageSource bitmap) {
        final int kernelSize = 2;
        final int gaussianMask = 50;

        GaussianFilterOptions gaussianFilterFeatures = new GaussianFilterOptions();
        gaussianFilterFeatures.setKernelSize(kernelSize);
        gaussianFilterFeatures.setMaskSize(gaussianMask);
        gaussianFilterFeatures.setSigma(1.0);

        ImageInfo mask25 = new ImageInfo();
        mask25.setColorType(6);
        mask25.setSource(new StreamSource(new MemoryStream2()));
        MaskFilterOptions maskFilterFeatures = new MaskFilterOptions();
        maskFilterFeatures.setMode(1);
        maskFilterFeatures.setDecompose(true);
        maskFilterFeatures.setFilterOptions(gaussianFilterFeatures);
        maskFilterFeatures.setBackgroundColor(Color.getOrange());
        maskFilterFeatures.setExportOptions(mask25);

        return new ImageSegmenter(bitmap).apply(maskFilterFeatures);
    }

    /**
     * Only static methods are offered; the private constructor prevents instances.
     */
    private ObjectBoundsDetector() {
    }
}
