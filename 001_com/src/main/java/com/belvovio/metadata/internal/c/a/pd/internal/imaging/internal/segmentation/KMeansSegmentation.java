/*
 * Segments an image into clusters by one-dimensional k-means on pixel intensity. process picks
 * starting centroids in one of three ways: from user rectangles, from user point groups, or from
 * the image's intensity counts. It then calls assignPixels repeatedly until checkConvergence sees
 * no centroid move farther than the threshold, or the iteration limit is reached. assignPixels
 * labels each pixel with its nearest centroid, or with a fixed cluster taken from treeRoot or
 * clusterPoints, and moves the centroids in place. treeRoot and clusterPoints are reset at the
 * start of each process call and are filled only by the seeding step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmentation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.HashDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntensityMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.imaging.internal.drawing2.PixelOps;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enumeration.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions2.RegionSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sorting.ListSorter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.progressevents.ProgressStage;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.util.Iterator;

public class KMeansSegmentation extends GraphCutSegmenterBase {
    /**
     * Orders intensity entries by pixel count. The counts are built from 1 upward, so the
     * subtraction stays non-negative in size and cannot overflow.
     */
    private static final Comparer2<IntensityMap.IntensityEntry> intensityComparator = new Comparer2<IntensityMap.IntensityEntry>() {
        @Override
        public int compare(IntensityMap.IntensityEntry ax, IntensityMap.IntensityEntry ay) {
            return ax.getCount() - ay.getCount();
        }
    };
    /**
     * Maps each pixel given in a point group to that group's index, so assignPixels keeps it in
     * that cluster instead of the nearest one. Only storePoints fills it.
     */
    private final HashDictionary<Point2> clusterPoints = new HashDictionary<Point2>();
    /**
     * Background region of rectangle seeding, meaning the image minus the rectangles. Pixels
     * inside it are forced into cluster 0. It stays null when seeding did not use rectangles.
     */
    private RegionSet treeRoot;

    public KMeansSegmentation(ImageSource source, DictionaryEntry2 session) {
        super(source, session, true);
    }

    @Override
    public void saveState(BinaryWriter outputStream) {
        // Always fails, so callers cannot save or restore the state of this segmenter.
        throw new NotSupportedException("State persistence is not supported for K-means segmentation method.");
    }

    /**
     * Returns true when every centroid lies within d of its previous value in current, measured on
     * intensity only. Otherwise it overwrites current with the new centroids, so the next call
     * compares against this round, and returns false. Example: with d 1 and an old value of 100, a
     * new value of 100.4 gives true; a new value of 102 gives false and current becomes 102.
     */
    private static boolean checkConvergence(Centroid[] centroids, Centroid[] current, double d) {
        boolean stop = true;
        for (int i = 0; i < centroids.length; i++) {
            if (Centroid.distance(centroids[i], current[i]) > d) {
                stop = false;
                break;
            }
        }

        if (stop) {
            return true;
        }

        for (int i = 0; i < centroids.length; i++) {
            current[i].copyFrom(centroids[i]);
        }

        return false;
    }

    @Override
    public void process(ProgressTracker tracker, boolean isPreview) {
        tracker.incrementProgressMaxValue(1); // increment for K-means step.
        tracker.indicateProgress(ProgressStage.RelativeProgress);
        DxfHeaderKey commands = getOptions();
        // Clears the fixed assignments of any earlier run. Only the seeding branch chosen below
        // fills one of them again.
        clusterPoints.clear();
        treeRoot = null;
        Rectangle2[] rectangles = commands.getRectangles();
        Centroid[] centroids;
        // Rectangles take priority over point groups. With k clusters, k-1 rectangles are enough,
        // because cluster 0 takes the rest of the image; any rectangles beyond k-1 are ignored.
        if (rectangles != null && rectangles.length >= commands.getClusterCount() - 1) {
            centroids = seedFromTree(commands.getClusterCount(), rectangles);
        } else if (commands.getPointGroups() != null &&
                commands.getPointGroups().length >= commands.getClusterCount()
                && Enumerable.from(Point2[].class, SystemArray.toIterable(commands.getPointGroups()))
                        .take(commands.getClusterCount())
                        .any(new Functions.Func1Result<Point2[], Boolean>() {
                            @Override
                            public Boolean invoke(Point2[] value) {
                                return value != null && value.length > 0;
                            }
                        })) {
            // Point seeding needs at least k groups, with at least one of the first k non-empty.
            // storePoints then pins every given point to its group.
            centroids = seedFromPoints(commands.getClusterCount(), commands.getPointGroups());
            storePoints(commands.getClusterCount(), commands.getPointGroups());
        } else {
            // Fallback seeding. It can return fewer than k centroids when the image has fewer
            // distinct intensities.
            centroids = pickInitialCentroids(commands.getClusterCount());
        }

        // current is a separate copy because assignPixels moves the centroids in place. Comparing
        // the array with itself would report convergence at once.
        Centroid[] current = new Centroid[centroids.length];
        for (int i = 0; i < centroids.length; i++) {
            Centroid dup = new Centroid();
            dup.copyFrom(centroids[i]);
            current[i] = dup;
        }

        // A cancel here or inside the loop returns before reportClusters, so no clusters are
        // reported.
        if (tracker.isCanceled()) {
            return;
        }

        // Reserves 100 progress units per allowed iteration, and each pass below reports relative
        // progress once.
        tracker.incrementProgressMaxValue(commands.getMaxIterations() * 100);
        int i = 0;
        // The do-while always runs at least one assignment pass, even if maxIterations is 0 or
        // less. checkConvergence is evaluated before the iteration limit, so current is still
        // updated on the last pass.
        do {
            ++i;
            assignPixels(centroids);
            tracker.indicateProgress(ProgressStage.RelativeProgress);
            if (tracker.isCanceled()) {
                return;
            }
        }
        while (!checkConvergence(centroids, current, commands.getThreshold()) && i < commands.getMaxIterations());
        Trace.writeFormatted("Iterations: {0}\n", new Object[]{i});

        // Reports as many clusters as there are centroids, which may be fewer than requested after
        // histogram seeding.
        reportClusters(centroids.length);
    }

    /**
     * Luminance comes directly from the pixel color.
     */
    @Override
    protected double getLuminance(int x, int y) {
        return PixelOps.luminance(getPixel(x, y));
    }

    /**
     * Counts how many pixels have each exact intensity, sorts the entries with
     * intensityComparator, and makes a centroid at position 0,0 from each of the first num entries
     * in that order. Example: requesting 4 clusters from an image with only 3 distinct intensities
     * gives num 3 and three centroids.
     */
    private Centroid[] pickInitialCentroids(int maxIntensity) {
        IntensityMap mapx = new IntensityMap();
        Size2 size = getImageSize();
        int width = size.getWidth();
        int height = size.getHeight();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                double d = getIntensity(x, y);

                if (mapx.containsKey(d)) {
                    mapx.put(d, mapx.get(d) + 1);
                } else {
                    mapx.add(d, 1);
                }
            }
        }

        ObjectList<IntensityMap.IntensityEntry> list = new ObjectList<IntensityMap.IntensityEntry>();
        for (IntensityMap.IntensityEntry entry : mapx) {
            list.add(entry);
        }

        ObjectList<IntensityMap.IntensityEntry> lst = ListSorter.sort(list, intensityComparator);
        int num = MathUtils.min(maxIntensity, mapx.size());
        Centroid[] initialCentroids = new Centroid[num];
        int i = 0;
        Iterator<IntensityMap.IntensityEntry> iterator = lst.iterator();
        try {
            while (iterator.hasNext()) {
                IntensityMap.IntensityEntry b = iterator.next();
                initialCentroids[i++] = new Centroid(0f, 0f, b.getIntensity());
                if (i == num) {
                    break;
                }
            }
        } finally {
            // Runs even when the early break leaves the iterator unfinished, and disposes it only
            // if it is Disposable.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return initialCentroids;
    }

    /**
     * Each seed intensity is the sum of the intensities of that group's points, and a null group
     * seeds 0. Example: points with intensities 10 and 30 give a seed of 40.
     */
    private Centroid[] seedFromPoints(int clusterCount, Point2[][] points) {
        Centroid[] centroids = new Centroid[clusterCount];

        final Functions.Func1Result<Point2, Double> getPointIntensity = new Functions.Func1Result<Point2, Double>() {
            @Override
            public Double invoke(Point2 point) {
                return getIntensity(point.getX(), point.getY());
            }
        };

        for (int i = 0; i < clusterCount; i++) {
            double intensity = points[i] == null ? 0 : Enumerable.from(Point2.class, SystemArray.toIterable(points[i])).sum(getPointIntensity);
            centroids[i] = new Centroid(0f, 0f, intensity);
        }

        return centroids;
    }

    /**
     * Builds k regions. Region 0 is the whole image with the first k-1 normalized rectangles cut
     * out, and region i+1 is rectangle i. Each seed intensity is the summed intensity of the
     * points enumerated from its region. Region 0 is also kept in treeRoot, so its pixels stay in
     * cluster 0 during assignment while rectangle pixels can move.
     */
    private Centroid[] seedFromTree(int clusterCount, Rectangle2[] rects) {
        // initialize region tree
        RegionSet[] trees = new RegionSet[clusterCount];
        // first tree must contain everything. we will subtract every tree other than it.
        trees[0] = new RegionSet(new Rectangle2(Point2.getEmpty(), getImageSize()));
        treeRoot = trees[0];
        for (int i = 0; i < clusterCount - 1; i++) {
            Rectangle2 r = normalizeRect(rects[i]);
            trees[0].excludeRectangle(r);
            trees[i + 1] = new RegionSet(r);
        }

        Centroid[] centroids = new Centroid[trees.length];
        final Functions.Func1Result<Point2, Double> getPointIntensity = new Functions.Func1Result<Point2, Double>() {
            @Override
            public Double invoke(Point2 point) {
                return getIntensity(point.getX(), point.getY());
            }
        };

        for (int i = 0; i < centroids.length; i++) {
            double intensity = Enumerable.from(Point2.class, trees[i]).sum(getPointIntensity);
            centroids[i] = new Centroid(0f, 0f, intensity);
        }

        return centroids;
    }

    /**
     * Null groups are skipped, and every point of group i is mapped to cluster i.
     */
    private void storePoints(int clusterCount, Point2[][] points) {
        for (int i = 0; i < clusterCount; i++) {
            if (points[i] == null) {
                continue;
            }
            for (Point2 pt : points[i]) {
                clusterPoints.put(pt.Clone(), i);
            }
        }
    }

    /**
     * Returns its result through cluster[0], like a by-reference parameter. With rectangle
     * seeding, only pixels inside treeRoot are fixed, to 0, and clusterPoints is not consulted.
     * Otherwise a pixel is fixed only if it appears in clusterPoints. A false result leaves -1 in
     * cluster[0].
     */
    private boolean findCachedCluster(int x, int y, int[] cluster) { // ref int cluster
        if (treeRoot != null) {
            cluster[0] = treeRoot.containsPoint(x, y) ? 0 : -1;
            return cluster[0] == 0;
        }

        Point2 pt = new Point2(x, y);
        if (!clusterPoints.containsKey(pt)) {
            cluster[0] = -1;
            return false;
        }

        cluster[0] = clusterPoints.get(pt);
        return true;

    }

    /**
     * Runs one k-means pass. Each pixel goes to its fixed cluster or else to the centroid with the
     * nearest intensity, and the strict comparison sends ties to the lowest index. The per-cluster
     * sums are then folded into the centroids in place.
     */
    private void assignPixels(Centroid[] centroids) {
        int i = 0;
        ClusterAccumulator[] accums = new ClusterAccumulator[centroids.length];
        for (i = 0; i < accums.length; i++) {
            accums[i] = new ClusterAccumulator();
        }

        int cluster = 0;
        Size2 size = getImageSize();
        int width = size.getWidth();
        int height = size.getHeight();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                double intensity = getIntensity(x, y);

                // The previous pixel's cluster is passed in, but findCachedCluster always
                // overwrites it.
                int[] rcluster = new int[]{cluster};
                boolean isCached = findCachedCluster(x, y, rcluster);
                cluster = rcluster[0];

                if (!isCached) {
                    double minimum = Double.MAX_VALUE;
                    for (i = 0; i < centroids.length; i++) {
                        double distance = centroids[i].intensityDistance(x, y, intensity);
                        if (minimum > distance) {
                            minimum = distance;
                            cluster = i;
                        }
                    }
                }

                assignCluster(x, y, cluster);
                accums[cluster].accumulate(x, y, intensity);
            }
        }

        for (i = 0; i < accums.length; i++) {
            accums[i].averageInto(centroids[i]);
        }
    }

    /**
     * Reuses Centroid's three fields as running sums of x, y and intensity for one pass, with
     * count holding the number of pixels added.
     */
    private static class ClusterAccumulator extends Centroid {
        private int count;

        final void accumulate(int x, int y, double intensity) {
            centerX += x;
            centerY += y;
            super.intensity += intensity;
            count++;
        }

        /**
         * Averages the old centroid together with the pixels, counting the old value as one extra
         * sample. This keeps divider at least 1, so an empty cluster keeps its centroid. Example:
         * an old intensity of 100 with pixels of 50 and 60 gives (100+110)/3 = 70.
         */
        final void averageInto(Centroid centroid) {
            int divider = count + 1;
            centroid.centerX = (centroid.centerX + centerX) / divider;
            centroid.centerY = (centroid.centerY + centerY) / divider;
            centroid.intensity = (centroid.intensity + intensity) / divider;
        }
    }

    /**
     * A cluster center. Its position fields are carried along, but distances use intensity only.
     */
    private static class Centroid {
        double centerX;
        double centerY;
        double intensity;

        Centroid() {
        }

        Centroid(double centerX, double centerY, double intensity) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.intensity = intensity;
        }

        static double distance(Centroid a, Centroid b) {
            return a.intensityDistance(b.centerX, b.centerY, b.intensity);
        }

        public final void copyFrom(Centroid source) {
            centerX = source.centerX;
            centerY = source.centerY;
            intensity = source.intensity;
        }

        /**
         * Ignores x and y; the result is the absolute intensity difference.
         */
        final double intensityDistance(double x, double y, double intensity) {
            return MathUtils.abs(this.intensity - intensity);
        }

        @Override
        public String toString() {
            // Shows the intensity converted to an integer.
            return StringHelper.format("[Intensity:{0}]", new Object[]{ValueConverter.doubleToInt(intensity)});
        }
    }
}
