/*
 * Segments an image with a watershed flood over per-pixel gradient values, then sorts the
 * resulting basins into marker-defined clusters. computePixelValue scores each pixel by its
 * strongest brightness step to a 4-neighbour and widens minValue and maxValue, which process later
 * reads to split the gradient range into 50 flood levels. At each level, floodLevel, gatherBasins
 * and labelBasins walk the gradient-sorted pixel graph, growing existing basins and opening new
 * ones, while one-element int arrays carry scan positions and the next basin label between levels.
 * Basins touching marker points take that marker's cluster, the rest join the nearest cluster by
 * spatial plus colour distance, and every pixel is finally written to its cluster.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.watershed;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ObjectArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.HashDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.functional.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.query.Query;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelOps;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lists.ListBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmentation.GraphCutSegmenterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util2.Sorts;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressMonitor;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ProgressStage;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Watershed segmentation method.
 */
public class WatershedMethod extends GraphCutSegmenterBase {
    /**
     * Start at opposite extremes so the first computePixelValue call sets both bounds; later calls
     * only widen the range.
     */
    private double minValue = Double.MAX_VALUE;
    private double maxValue = -Double.MAX_VALUE;

    public WatershedMethod(ImageSource image, DictionaryEntry2 options) {
        super(image, options, true);
    }

    @Override
    public void saveState(BinaryWriter writer) {
        throw new NotSupportedException("State persistence is not supported for Watershed segmentation method.");
    }

    @Override
    public void process(ProgressMonitor progress, boolean progressNotifications) {
        // Two units are reserved: one reported as segmentation starts and one once every pixel has
        // a cluster.
        progress.incrementProgressMaxValue(2);
        progress.indicateProgress(ProgressStage.RelativeProgress);
        
        DxfHeaderKey clusterInitialPoints = getClusterArgs();
        final double count = 50;
        // Splits the gradient range into 50 equal steps, e.g. a range of 0 to 100 gives a step of
        // 2 and levels 0, 2, 4 and so on up to 100.
        final double step = (this.maxValue - this.minValue) / count;
        // Pixels come back sorted by ascending gradient, which lets each level scan stop at the
        // first pixel above it.
        ArrayAccessor<WatershedPixel> allPixels = buildPixelGraph();
        PixelStack priorityQueue = new PixelStack();
        ObjectList<WatershedPixel> allLabeledPixels = new ObjectList<>();
        int rangeIndex = 0;
        int maxLabel = 0;
        // A one-element array acts as an out parameter; buildLabelMap stores the number of marker
        // rows it uses, which becomes the cluster count.
        int[] p0 = {0};
        // Maps each marker point to the index of the marker row it came from.
        HashDictionary<Point2> initialPoints = buildLabelMap(clusterInitialPoints, p0);
        double level = this.minValue;
        maxLabel = p0[0];
        IntIntDictionary labels = new IntIntDictionary();
        // p1 keeps labelBasins's position in the sorted pixels and p2 the last basin label issued;
        // both persist across levels, so new basins are numbered 1, 2, 3 and so on.
        int[] p1 = {0};
        int[] p2 = {0};
        
        // Each pass floods every pixel whose gradient is at most level, so pixels are revisited
        // only from the positions saved in rangeIndex and p1.
        for (; level <= maxValue; level = level + step) {
            int[] p3 = {rangeIndex};
            // Marks pixels up to this level as MASK and queues those already touching a basin or
            // background.
            floodLevel(level, allPixels, priorityQueue, p3);
            rangeIndex = p3[0];
            // Pixels that just joined an existing basin may carry a marker point, which ties that
            // basin's label to a cluster.
            for (WatershedPixel pixel : gatherBasins(priorityQueue)) {
                assignLabel(pixel, initialPoints, labels);
            }

            // New basins come from MASK pixels no existing basin reached; their pixels are checked
            // for marker points the same way.
            for (WatershedPixel pixel : labelBasins(level, allPixels, allLabeledPixels, priorityQueue, p1, p2)) {
                assignLabel(pixel, initialPoints, labels);
            }

            // a non-positive step would never move past maxValue
            if (step <= 0) {
                break;
            }
        }

        // Yields a basin-label to cluster-index map covering every seed pixel in allLabeledPixels.
        IntIntDictionary labelClusterMapping = partitionRegions(allLabeledPixels, maxLabel, labels);
        setClusterCount(maxLabel);
        
        // Pixels whose label has no cluster, such as background or still-masked pixels, get
        // cluster 0, the same index as the first marker cluster.
        for (int i = 0; i < allPixels.getLength(); i++) {
            WatershedPixel pixel = allPixels.getElement(i);
            if (labelClusterMapping.containsKey(pixel.getLabel())) {
                setCluster(pixel.getX(), pixel.getY(), labelClusterMapping.getValue(pixel.getLabel()));
            } else {
                setCluster(pixel.getX(), pixel.getY(), 0);
            }
        }
        
        progress.indicateProgress(ProgressStage.RelativeProgress);
        // Released only after the loop above, since every pixel's coordinates and label are read
        // there.
        BufferUtils.free(allPixels);
    }

    @Override
    protected double computePixelValue(final int col, final int row) {
        // The score is the largest absolute brightness difference to the left, right, upper and
        // lower neighbours; e.g. brightness 0.5 with neighbours 0.2 and 0.6 scores 0.3.
        final double colorSrc = PixelOps.getBrightness(getColor(col, row));
        double maxGrad = 0.0D;
        if (col > 0) {
            double curGrad = MathUtils.abs(colorSrc - PixelOps.getBrightness(getColor(col - 1, row)));
            if (curGrad > maxGrad) {
                maxGrad = curGrad;
            }
        }

        // Each neighbour test skips sides beyond the image border, so a 1x1 image scores 0.
        if (col < getImage().getWidth() - 1) {
            double curGrad = MathUtils.abs(colorSrc - PixelOps.getBrightness(getColor(col + 1, row)));
            if (curGrad > maxGrad) {
                maxGrad = curGrad;
            }
        }

        if (row > 0) {
            double curGrad = MathUtils.abs(colorSrc - PixelOps.getBrightness(getColor(col, row - 1)));
            if (curGrad > maxGrad) {
                maxGrad = curGrad;
            }
        }

        if (row < getImage().getHeight() - 1) {
            double curGrad = MathUtils.abs(colorSrc - PixelOps.getBrightness(getColor(col, row + 1)));
            if (curGrad > maxGrad) {
                maxGrad = curGrad;
            }
        }

        // Every call widens the shared range that process turns into flood levels.
        if (minValue > maxGrad) {
            minValue = maxGrad;
        }

        if (maxValue < maxGrad) {
            maxValue = maxGrad;
        }

        return maxGrad;
    }

    /**
     * Records the cluster of the marker point at this pixel's coordinates for the pixel's basin
     * label; the first marker found for a label wins and later ones are ignored.
     */
    private static void assignLabel(WatershedPixel pixel, HashDictionary<Point2> labelMap, IntIntDictionary labelsDict) {
        Point2 pt = new Point2(pixel.getX(), pixel.getY());
        if (labelMap.containsKey(pt) && !labelsDict.containsKey(pixel.getLabel())) {
            labelsDict.add(pixel.getLabel(), labelMap.get(pt));
        }
    }

    private ArrayAccessor<WatershedPixel> buildPixelGraph() {
        // One element per pixel, filled row by row so that pixel (x, y) sits at y * width + x
        // until the array is sorted.
        ArrayAccessor<WatershedPixel> res = createArray(WatershedPixel.class, getImage().getWidth() * getImage().getHeight());
        int curIndex = 0;
        int width = getImage().getWidth();
        int height = getImage().getHeight();
        
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                res.setElement(curIndex++, new WatershedPixel(x, y));
            }
        }

        // Links each pixel to its up to eight neighbours; the bounds tests drop neighbours past
        // the edges, so a corner pixel gets three.
        for (int y = 0; y < height; y++) {
            int pixelShift = y * width;
            int pixelShiftNext = pixelShift + width;
            int pixelShiftPrev = pixelShift - width;
            for (int x = 0; x < width; x++) {
                WatershedPixel pixel = res.getElement(x + pixelShift);
                if (x + 1 < width) {
                    pixel.addNeighbor(res.getElement(((x + pixelShift) + 1)));
                    if (y - 1 >= 0) {
                        pixel.addNeighbor(res.getElement(((x + pixelShiftPrev) + 1)));
                    }
                    if (y + 1 < height) {
                        pixel.addNeighbor(res.getElement(((x + pixelShiftNext) + 1)));
                    }
                }
                if (x - 1 >= 0) {
                    pixel.addNeighbor(res.getElement(((x + pixelShift) - 1)));
                    if (y - 1 >= 0) {
                        pixel.addNeighbor(res.getElement(((x + pixelShiftPrev) - 1)));
                    }
                    if (y + 1 < height) {
                        pixel.addNeighbor(res.getElement(((x + pixelShiftNext) - 1)));
                    }
                }
                if (y - 1 >= 0) {
                    pixel.addNeighbor(res.getElement((x + pixelShiftPrev)));
                }
                if (y + 1 < height) {
                    pixel.addNeighbor(res.getElement((x + pixelShiftNext)));
                }
            }
        }
        
        GradientComparator comparer = new GradientComparator(this);
        // Sorting reorders only the array; neighbour lists hold references, so links stay correct
        // after the pixels move.
        sortPixels(res, comparer);
        return res;
    }

    /**
     * Sorts into a temporary plain array and copies the result back, either straight into the
     * backing array or through the ArrayBase copy calls when no plain array is exposed.
     */
    private static void sortPixels(ArrayAccessor<WatershedPixel> pixels, Comparator<WatershedPixel> comparer) {
        int n = pixels.getLength();
        WatershedPixel[] sortedArr = new WatershedPixel[n];
        
        if (pixels.hasArray()) {
            System.arraycopy(pixels.getArray(), 0, sortedArr, 0, n);
            Sorts.sort(sortedArr, comparer);

            Arrays.sort(sortedArr, comparer);
            System.arraycopy(sortedArr, 0, pixels.getArray(), 0, n);
        } else {
            ObjectArray<WatershedPixel> ptr = new ObjectArray<WatershedPixel>(sortedArr);
            ArrayBase dest = pixels.getBase();
            dest.copyTo(ptr);
            Sorts.sort(sortedArr, comparer);
            Arrays.sort(sortedArr, comparer);
            dest.copyFrom(0L, ptr, 0L, sortedArr.length);
        }
    }

    /**
     * Scans the sorted pixels from pixelIndex[0] and saves the position of the first pixel above
     * level, so the next level resumes there.
     */
    private void floodLevel(double level, ArrayAccessor<WatershedPixel> allPixels, PixelStack priorityQueue, int[] pixelIndex) {
        int n = allPixels.getLength();

        outerloop:
        for (int p = pixelIndex[0]; p < n; p++) {
            WatershedPixel cp = allPixels.getElement(p);
            // The sort order means every later pixel is also above level, so the scan can stop
            // here.
            if (getPixelValue(cp.getX(), cp.getY()) > level) {
                pixelIndex[0] = p;
                break;
            }
            // Unlabelled, background and already masked pixels become MASK; pixels holding a
            // positive basin label keep it.
            if (cp.getLabel() <= 0) {
                cp.setLabel(WatershedPixel.MASK);
            }

            // A pixel touching background or a labelled basin starts the distance-1 queue; one
            // such neighbour is enough, so the outer loop moves on.
            for (WatershedPixel q : cp.getNeighbors()) {
                if (q.getLabel() >= 0) {
                    cp.setLevel(1);
                    priorityQueue.enqueue(cp);
                    continue outerloop;
                }
            }
        }
    }

    /**
     * Grows existing basins into MASK pixels in rings of increasing distance and returns the
     * pixels that took a basin label.
     */
    private static ObjectList<WatershedPixel> gatherBasins(PixelStack priorityQueue) {
        ObjectList<WatershedPixel> res = new ObjectList<>();
        int currDist = 1;
        // A fictitious pixel with label INIT marks where one distance ring ends.
        priorityQueue.enqueueFictitious();
        while (true) {
            WatershedPixel currentPixel = priorityQueue.dequeue();
            // On reaching a marker, an empty queue means no ring is left; otherwise a new marker
            // is queued for the next ring and the distance grows by one.
            if (currentPixel.getLabel() == WatershedPixel.INIT) {
                if (priorityQueue.isQueueEmpty()) {
                    return res;
                }
                priorityQueue.enqueueFictitious();
                currDist++;
                currentPixel = priorityQueue.dequeue();
            }

            for (WatershedPixel pq : currentPixel.getNeighbors()) {
                // Neighbours already reached at this distance decide the pixel's label: a positive
                // label is copied onto a MASK pixel, while background turns it into BACKGROUND.
                if ((pq.getLevel() <= currDist) && pq.getLabel() >= 0) {
                    if (pq.getLabel() > 0) {
                        if (currentPixel.getLabel() == WatershedPixel.MASK) {
                            currentPixel.setLabel(pq.getLabel());
                            res.addItem(currentPixel);
                        }
                    } else if (currentPixel.getLabel() == WatershedPixel.MASK) {
                        currentPixel.setLabel(WatershedPixel.BACKGROUND);
                    }
                } else if ((pq.getLabel() == WatershedPixel.MASK) && (pq.getLevel() == 0)) {
                    pq.setLevel(currDist + 1);
                    priorityQueue.enqueue(pq);
                }
            }
        }
    }

    /**
     * Turns each MASK pixel left at this level into a new basin, filling its connected MASK region
     * with one fresh label, and returns every pixel labelled.
     */
    private ObjectList<WatershedPixel> labelBasins(double level,
            ArrayAccessor<WatershedPixel> allPixels,
            ObjectList<WatershedPixel> allLabeledPixels,
            PixelStack priorityQueue, int[] pixelIndex,
            int[] label) {
        ObjectList<WatershedPixel> res = new ObjectList<>();
        int n = allPixels.getLength();
        for (int i = pixelIndex[0]; i < n; i++) {
            WatershedPixel pixel = allPixels.getElement(i);
            if (getPixelValue(pixel.getX(), pixel.getY()) > level) {
                pixelIndex[0] = i;
                break;
            }
            // Resets the ring distance so gatherBasins at the next level treats this pixel as not
            // yet queued.
            pixel.setLevel(0);
            // Only the first pixel of each new basin is added to allLabeledPixels, so
            // partitionRegions works with one seed per basin.
            if (pixel.getLabel() == WatershedPixel.MASK) {
                label[0]++;
                pixel.setLabel(label[0]);
                res.addItem(pixel);
                priorityQueue.enqueue(pixel);
                allLabeledPixels.addItem(pixel);
                // The fill stops at non-MASK pixels, so the new basin covers only the masked
                // region connected to its seed.
                while (!priorityQueue.isQueueEmpty()) {
                    WatershedPixel currentPixel = priorityQueue.dequeue();
                    for (WatershedPixel neighbor : currentPixel.getNeighbors()) {
                        if (neighbor.getLabel() == WatershedPixel.MASK) {
                            neighbor.setLabel(label[0]);
                            res.addItem(neighbor);
                            priorityQueue.enqueue(neighbor);
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Marker row l becomes cluster l; the number of rows used is the smaller of the configured
     * cluster count and the number of rows, e.g. a count of 3 with 5 rows uses rows 0 to 2.
     */
    private static HashDictionary<Point2> buildLabelMap(DxfHeaderKey header, int[] maxLabel) {
        HashDictionary<Point2> labelMap = new HashDictionary<>();
        Point2[][] markers = header.getInitialPoints();
        int markersSize = 0;
        // Without markers no cluster is defined and the map stays empty.
        if (markers == null) {
            maxLabel[0] = markersSize;
            return labelMap;
        } else {
            markersSize = markers.length;
        }

        maxLabel[0] = MathUtils.min(header.getClusterCount(), markersSize);

        for (int l = 0; l < maxLabel[0]; l++) {
            if (markers[l] != null) {
                for (Point2 pt : markers[l]) {
                    // A point listed in several rows stays with the first row that names it.
                    if (!labelMap.containsKey(pt)) {
                        labelMap.add(pt, l);
                    }
                }
            }
        }
        return labelMap;
    }

    /**
     * Seeds whose label has a marker cluster go to that cluster; each other seed joins the cluster
     * holding its nearest marker-linked seed, judged by pixelDistance.
     */
    private IntIntDictionary partitionRegions(ObjectList<WatershedPixel> allBasins, int maxClusters, IntIntDictionary labels) {
        ObjectList<WatershedPixel>[] clusters = new ObjectList[maxClusters];
        ObjectList<WatershedPixel>[] newClusters = new ObjectList[maxClusters];
        for (int c = 0; c < newClusters.length; c++) {
            clusters[c] = new ObjectList<>();
            newClusters[c] = new ObjectList<>();
        }
        ObjectList<WatershedPixel> toClassify = new ObjectList<>();
        // Label values come from marker row indexes below maxClusters, so each index fits in the
        // clusters array.
        for (WatershedPixel basin : allBasins) {
            if (labels.containsKey(basin.getLabel())) {
                clusters[(labels.getValue(basin.getLabel()))].addItem(basin);
            } else {
                toClassify.addItem(basin);
            }
        }
        for (WatershedPixel basin : toClassify) {
            double minDist = Double.MAX_VALUE;
            int clNum = 0;
            for (int c = 0; c < clusters.length; c++) {
                double curDist = findNearestDistance(clusters[c], basin);
                // The strict comparison keeps the lower cluster index on ties, and cluster 0 is
                // used when no distance beats the initial maximum.
                if (minDist > curDist) {
                    minDist = curDist;
                    clNum = c;
                }
            }
            newClusters[clNum].addItem(basin);
        }
        // Both lists of each cluster map their basin labels to the same cluster index, and each
        // seed carries a label of its own.
        IntIntDictionary res = new IntIntDictionary();
        for (int c = 0; c < clusters.length; c++) {
            for (WatershedPixel b : newClusters[c]) {
                res.add(b.getLabel(), c);
            }
            for (WatershedPixel b : clusters[c]) {
                res.add(b.getLabel(), c);
            }
        }
        return res;
    }

    /**
     * Returns the smallest pixelDistance from origin to any pixel in points.
     */
    private double findNearestDistance(Enumerable<WatershedPixel> points, final WatershedPixel origin) {
        return Query.from(WatershedPixel.class, points).min(new Functions.Func<WatershedPixel, Double>() {
            @Override
            public Double invoke(WatershedPixel other) {
                return pixelDistance(origin, other);
            }
        });
    }

    /**
     * Adds the straight-line distance in pixels to the straight-line distance between RGB colours;
     * e.g. an offset of (3, 4) with a blue difference of 12 gives 5 + 12 = 17.
     */
    private double pixelDistance(WatershedPixel pixel1, WatershedPixel pixel2) {
        int dx = pixel1.getX() - pixel2.getX();
        int dy = pixel1.getY() - pixel2.getY();
        double geom = Math.sqrt((double) (dx * dx) + (dy * dy));
        int color1 = getColor(pixel1.getX(), pixel1.getY());
        int color2 = getColor(pixel2.getX(), pixel2.getY());
        int deltaR = ArgbColorUtils.getRed(color1) - ArgbColorUtils.getRed(color2);
        int deltaG = ArgbColorUtils.getGreen(color1) - ArgbColorUtils.getGreen(color2);
        int deltaB = ArgbColorUtils.getBlue(color1) - ArgbColorUtils.getBlue(color2);
        double colour = Math.sqrt((double) (deltaR * deltaR) + (deltaG * deltaG) + (deltaB * deltaB));
        return geom + colour;
    }

    /**
     * Pixel queue shared by the flood steps; gatherBasins also queues INIT marker pixels into it
     * between distance rings.
     */
    private static class PixelStack extends ListBase<WatershedPixel> {
        public final boolean isQueueEmpty() {
            return size() == 0;
        }

        // queues a fictitious pixel that marks the end of a distance level
        final void enqueueFictitious() {
            enqueue(new WatershedPixel());
        }
    }

    /**
     * Orders pixels by ascending gradient value read back through the owning segmenter.
     */
    private static class GradientComparator implements Comparator {
        private final WatershedMethod owner;

        GradientComparator(final WatershedMethod owner) {
            this.owner = owner;
        }

        public final int compareByGradient(WatershedPixel x, WatershedPixel y) {
            return Double.compare(this.owner.getPixelValue(x.getX(), x.getY()), this.owner.getPixelValue(y.getX(), y.getY()));
        }

        @Override
        public int compare(final Object p0, final Object p1) {
            return this.compareByGradient((WatershedPixel)p0, (WatershedPixel)p1);
        }
    }
}
