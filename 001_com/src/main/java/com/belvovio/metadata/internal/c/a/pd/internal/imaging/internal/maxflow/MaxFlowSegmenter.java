/*
 * Splits an image into foreground and background by building a grid graph with one node per pixel
 * and running a max-flow computation on it. Terminal weights come from seed points and an estimate
 * of the background brightness. Each edge to a 4-neighbour is weighted by how alike the two pixel
 * values are. segment runs the steps in order: it gathers seeds into a point-to-label dictionary,
 * then either builds a new graph (node weights, then edge weights) or only re-applies seeds to the
 * existing one. It then computes the flow and labels each pixel 1 or 0 from its node's label. The
 * graph and the background mean are the state kept between runs, and writeState and the reading
 * constructor store them in the same order after the base class state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.maxflow;

import com.belvovio.metadata.internal.imaging.internal.drawing2.PixelOps;
import com.belvovio.metadata.internal.imaging.internal.drawing2.TimingReport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions2.PixelIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions2.RegionSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.HashDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.events.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmentation.GraphCutSegmenterBase;

import java.util.Iterator;

/**
 * Implements the image segmenter based on the max flow algorithm.
 */
public class MaxFlowSegmenter extends GraphCutSegmenterBase {
    /**
     * The weight of a terminal edge.
     */
    private static final float terminalWeight = 0.8f;

    /**
     * Base weight of a non-terminal edge.
     */
    private static final float baseCost = 5;

    /**
     * Scale factor of a smoothness cost.
     */
    private static final float edgeScale = 50;

    /**
     * Smoothness level.
     */
    private static final float edgeSigma = 50;

    /**
     * The half of the unity weight value.
     */
    private static final float halfWeight = 0.5f;

    /**
     * The maximum weight of a terminal edge.
     */
    private static final float infiniteCost = 100000;

    /**
     * Luminance of the white ARGB value. setTerminalWeights divides a pixel's distance from the
     * background mean by it before taking the log terms.
     */
    private static final double normalizer = PixelOps.luminance(ArgbColorUtils.getWhiteArgb());

    /**
     * Max-flow graph.
     */
    private MaxFlowGraph graph;

    /**
     * Mean value of the pixels taken as background. setNodeWeights sets it, and it is NaN when no
     * such pixel was summed. applySeeds reuses it on later seed-only runs, so it is written with
     * the state.
     */
    private double meanBackground;

    public MaxFlowSegmenter(ImageSource image, DictionaryEntry2 options) {
        super(image, options, true);
    }

    /**
     * Restores a segmenter mid-run. The base state is read first, then the graph, then the mean,
     * matching the order in writeState. A later segment call with continueProcessing false can
     * then reuse them.
     */
    public MaxFlowSegmenter(ImageSource image, DictionaryEntry2 options, BinaryReader reader) {
        super(image, options, true, reader);

        this.graph = new MaxFlowGraph(reader);
        this.meanBackground = reader.readDouble();
    }

    @Override
    public void writeState(BinaryWriter writer) {
        super.writeState(writer);

        graph.write(writer);
        writer.writeDouble(meanBackground);
    }

    @Override
    public void segment(ProgressReporter progress, boolean continueProcessing) {
        // A full run reports five stages, because PreProcessing is added. A seed-only run reports
        // four, so the maximum grows by the matching count.
        if (continueProcessing) {
            progress.incrementProgressMaxValue(5);
        } else {
            progress.incrementProgressMaxValue(4);
        }

        progress.indicateProgress(ProgressStage.Initialization);

        final DxfHeaderKey inputData = getInputData();

        final TimingReport timer = new TimingReport();

        timer.begin("creating input points dictionary");
        final HashDictionary<Point2> segmentationPoints = buildInputPoints(inputData, continueProcessing);

        // A full run builds a new graph. Otherwise the existing graph, from an earlier full run or
        // the reading constructor, only gets the new seeds, so a graph must already exist for that
        // call.
        if (continueProcessing) {
            initGraph();

            timer.begin("set node weights");
            // An empty rectangle array is treated the same as none, which falls back to estimating
            // the background from the image border.
            if (inputData.getRegions() != null && inputData.getRegions().length > 0) {
                setNodeWeights(segmentationPoints, inputData.getRegions());
            } else {
                setNodeWeights(segmentationPoints, (Rectangle2[]) null);
            }

            progress.indicateProgress(ProgressStage.PreProcessing);
            timer.begin("set edge weights");
            setEdgeWeights();
        } else {
            timer.begin("set node weights");
            applySeeds(segmentationPoints);
        }

        progress.indicateProgress(ProgressStage.Processing);
        timer.begin("calc maximum flow");
        // The flag is true exactly when the graph was reused rather than rebuilt.
        graph.computeFlow(!continueProcessing);

        progress.indicateProgress(ProgressStage.RelativeProgress);
        timer.begin("set segments");

        // Two labels are used: 1 for nodes the graph reports as Foreground and 0 for every other
        // node.
        setLabelCount(2);
        labelPixels();

        progress.indicateProgress(ProgressStage.Finalization);

        timer.end();
    }

    @Override
    protected double getEdgeWeight(int x, int y) {
        int argb = getPixelArgb(x, y);
        return PixelOps.luminance(argb);
    }

    @Override
    protected void releaseManagedResources() {
        // graph is still null if this segmenter was made from an image and never ran a full
        // segment.
        if (graph != null) {
            graph.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * The cost is baseCost plus edgeScale times exp(-d² / 100), since 2 * edgeSigma is 100. Equal
     * values give 55, a difference of 10 gives 5 + 50 * e^-1, about 23.4, and large differences
     * approach 5. A cut therefore costs less between dissimilar pixels.
     */
    private static double smoothnessCost(double a, double b) {
        double diff = a - b;
        return baseCost + edgeScale * MathUtils.exp(-((diff * diff) / (2 * edgeSigma)));
    }

    private void initGraph() {
        Size2 size = getSize();

        // Each pixel links to its left and upper neighbour, giving (w - 1) * h + w * (h - 1) = 2wh
        // - h - w edges, because pixelCount / width is h and pixelCount / height is w. For 3x2
        // that is 12 - 2 - 3 = 7. Width and height must be non-zero for these divisions.
        int pixelCount = size.getWidth() * size.getHeight();
        // one edge to the left and one to the upper neighbour of each pixel
        int edgeCount = 2 * pixelCount
                - (pixelCount / size.getWidth())
                - (pixelCount / size.getHeight());

        graph = new MaxFlowGraph(pixelCount, edgeCount);
    }

    /**
     * Maps each seed point to a label. Points of the first seed group get 0 and points of every
     * later group get 1. Only groups below both the active group count and the array length are
     * read.
     */
    private static HashDictionary<Point2> buildInputPoints(DxfHeaderKey inputData, boolean continueProcessing) {
        HashDictionary<Point2> segmentationPoints = new HashDictionary<Point2>();
        final Point2[][] seedPoints = inputData.getSeeds();
        final Point2[] seedOutParams = inputData.getBackgroundPoints();

        if (seedPoints == null && seedOutParams == null) {
            return segmentationPoints;
        }

        if (seedPoints != null) {
            int current = MathUtils.min(inputData.getActiveGroupCount(), seedPoints.length);
            for (int i = 0; i < current; i++) {
                int c = 0;
                if (i > 0) {
                    c = 1;
                }

                Point2[] points = seedPoints[i];
                if (points != null) {
                    for (Point2 point : points) {
                        // The first group to claim a point keeps it, so a point listed in groups 0
                        // and 2 stays labelled 0.
                        if (!segmentationPoints.containsKey(point)) {
                            segmentationPoints.add(point.Clone(), c);
                        }
                    }
                }
            }
        }

        // Background points get -1 only on a seed-only run. put overwrites any group label already
        // stored for the same point.
        if (!continueProcessing && seedOutParams != null) {
            Point2[] arrayPoints = seedOutParams;
            for (Point2 point : arrayPoints) {
                segmentationPoints.put(point.Clone(), -1);
            }
        }

        return segmentationPoints;
    }

    /**
     * Re-applies seeds to the existing graph. Label 0 gets source weight halfWeight and sink
     * weight infiniteCost, and a positive label gets the reverse. Label -1 gets log-based weights
     * from the stored background mean with isForeground true. Every entry is then marked as a
     * seed.
     */
    private void applySeeds(HashDictionary<Point2> points) {
        Iterator<HashDictionary.Entry<Point2>> pointEntry = points.iterator();
        try {
            while (pointEntry.hasNext()) {
                HashDictionary.Entry<Point2> entry = pointEntry.next();
                Point2 point = entry.getKey();
                int nodeIndex = pixelIndex(point.getX(), point.getY());

                if (entry.getValue() < 0) {
                    setTerminalWeights(entry.getKey().getX(), entry.getKey().getY(), true);
                } else if (entry.getValue() == 0) {
                    graph.setTerminal(
                            pixelIndex(point.getX(), point.getY()),
                            halfWeight, infiniteCost);
                } else {
                    graph.setTerminal(
                            pixelIndex(point.getX(), point.getY()),
                            infiniteCost, halfWeight);
                }

                graph.markSeed(nodeIndex);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // does this even if a graph call throws.
            if (ValueConverter.isEnumeratorOf(pointEntry, Disposable.class)) {
                ((Disposable) pointEntry).dispose();
            }
        }
    }

    /**
     * Iterates over every pixel and links it to its left and upper neighbours where they exist,
     * giving each 4-neighbour pair exactly one edge.
     */
    private void setEdgeWeights() {
        PixelIterator pixels = new RegionSet(new Rectangle2(
                Point2.getEmpty(), getSize())
        ).pixelIterator();

        try {
            while (pixels.hasNext()) {
                int nodeIndex = pixelIndex(pixels.getX(), pixels.getY());
                double value = getPixelValue(pixels.getX(), pixels.getY());

                if (pixels.getX() > 0) {
                    int leftIndex = pixelIndex(pixels.getX() - 1, pixels.getY());
                    double leftValue = getPixelValue(pixels.getX() - 1, pixels.getY());
                    // Linking only back to neighbours already visited keeps the number of added
                    // edges equal to the edgeCount reserved in initGraph.
                    graph.addEdge(nodeIndex, leftIndex, (float) smoothnessCost(value, leftValue));
                }

                if (pixels.getY() > 0) {
                    int upperIndex = pixelIndex(pixels.getX(), pixels.getY() - 1);
                    double upperValue = getPixelValue(pixels.getX(), pixels.getY() - 1);
                    graph.addEdge(nodeIndex, upperIndex, (float) smoothnessCost(value, upperValue));
                }
            }
        } finally {
            pixels.dispose();
        }
    }

    /**
     * Sets terminal weights for the whole grid and computes meanBackground. Without rectangles,
     * the mean comes from the one-pixel border and every pixel then goes through
     * applyRegionWeights. With rectangles, pixels outside all of them get fixed weights and supply
     * the mean, and only pixels inside go through applyRegionWeights.
     */
    private void setNodeWeights(HashDictionary<Point2> segmentationPoints, Rectangle2[] tailRects) {
        Rectangle2 rect = new Rectangle2(Point2.getEmpty(), getSize());
        RegionSet srcRegion = new RegionSet(rect);

        meanBackground = 0;
        int counter = 0;
        if (tailRects == null) {
            // Estimate background statistics from a 1px border.

            // scan top and bottom line
            for (int x = 0; x < getSize().getWidth(); x++) {
                // For a 4x3 image the two loops sum 8 top and bottom values plus 2 side values, 10
                // in all, with each corner counted once. In a one-row image that row is counted
                // twice, and counter grows to match.
                meanBackground += getPixelValue(x, 0);
                meanBackground += getPixelValue(x, getSize().getHeight() - 1);
                counter += 2;
            }
            // scan left and right line
            for (int y = 1; y < getSize().getHeight() - 1; y++) {
                meanBackground += getPixelValue(0, y);
                meanBackground += getPixelValue(getSize().getWidth() - 1, y);
                counter += 2;
            }

            if (counter != 0) {
                meanBackground /= counter;
            } else {
                // When no pixel was summed, the mean becomes NaN instead of dividing by zero.
                meanBackground = Double.NaN;
            }

            applyRegionWeights(segmentationPoints, srcRegion);
        } else {
            RegionSet remainingRegion = new RegionSet();
            for (Rectangle2 tailRect : tailRects) {
                // Each rectangle is clipped to the image first, so only in-image pixels are added
                // to remainingRegion or removed from srcRegion.
                Rectangle2 intersection = Rectangle2.intersect(tailRect, rect);
                remainingRegion.addRectangle(intersection.Clone());
                srcRegion.excludeRectangle(intersection.Clone());
            }

            // Estimating background statistics
            PixelIterator pixels = srcRegion.pixelIterator();
            try {
                while (pixels.hasNext()) {
                    // Pixels outside every rectangle get the same terminal weights as a label-0
                    // seed.
                    graph.setTerminal(
                            pixelIndex(pixels.getX(), pixels.getY()),
                            halfWeight, infiniteCost);

                    meanBackground += getPixelValue(pixels.getX(), pixels.getY());
                    counter++;
                }
            } finally {
                pixels.dispose();
            }

            if (counter != 0) {
                meanBackground /= counter;
            } else {
                meanBackground = Double.NaN;
            }

            applyRegionWeights(segmentationPoints, remainingRegion);
        }
    }

    /**
     * Within the region, seeds labelled 0 or 1 get fixed terminal weights. Every other pixel,
     * whether unseeded or labelled -1, gets log-based background weights through markBackground.
     */
    private void applyRegionWeights(HashDictionary<Point2> segmentationPoints, RegionSet remainingRegion) {
        PixelIterator pixels = remainingRegion.pixelIterator();
        try {
            int[] hitmap = {0};

            while (pixels.hasNext()) {
                hitmap[0] = 0;
                // hitmap is the out parameter of tryGetValue, which fills slot 0 with the stored
                // label. pixels.next() supplies the key, and getX and getY then refer to that same
                // pixel.
                if (segmentationPoints.tryGetValue(pixels.next(), hitmap) && hitmap[0] >= 0) {
                    if (hitmap[0] == 0) {
                        graph.setTerminal(
                                pixelIndex(pixels.getX(), pixels.getY()),
                                halfWeight, infiniteCost);
                    } else {
                        graph.setTerminal(
                                pixelIndex(pixels.getX(), pixels.getY()),
                                infiniteCost, halfWeight);
                    }
                } else {
                    markBackground(pixels.getX(), pixels.getY());
                }
            }
        } finally {
            pixels.dispose();
        }
    }

    /**
     * Passes isForeground false. The weights still come from the pixel's distance to
     * meanBackground.
     */
    protected final void markBackground(int x, int y) {
        setTerminalWeights(x, y, false);
    }

    /**
     * Let m be the distance from meanBackground divided by normalizer. Then obj = -ln(m) - ln(0.8)
     * and bkg = -ln(1 - m) - ln(0.2), so m = 0.5 gives obj about 0.92 and bkg about 2.30. bkg is
     * passed before obj, and isForeground goes to the graph unchanged.
     */
    private void setTerminalWeights(int x, int y, boolean isForeground) {
        double maskedBrightness = MathUtils.abs(getPixelValue(x, y) - meanBackground) / normalizer;

        float obj = (float) (-MathUtils.log(maskedBrightness) - MathUtils.log(terminalWeight));
        float bkg = (float) (-MathUtils.log(1 - maskedBrightness) - MathUtils.log(1 - terminalWeight));

        graph.setTerminal(
                pixelIndex(x, y),
                bkg, obj,
                isForeground);
    }

    /**
     * Row-major node index: with width 10, pixel (3, 2) maps to 23. Coordinates are not checked.
     */
    private int pixelIndex(int x, int y) {
        return (y * getSize().getWidth()) + x;
    }

    private void labelPixels() {
        PixelIterator pixels = new RegionSet(new Rectangle2(
                Point2.getEmpty(), getSize())).pixelIterator();

        try {
            while (pixels.hasNext()) {
                int nodeIndex = pixelIndex(pixels.getX(), pixels.getY());
                if (graph.getLabel(nodeIndex) ==
                        MaxFlowGraph.NodeLabel.Foreground) {
                    setPixelLabel(pixels.getX(), pixels.getY(), 1);
                } else {
                    setPixelLabel(pixels.getX(), pixels.getY(), 0);
                }
            }
        } finally {
            pixels.dispose();
        }
    }
}
