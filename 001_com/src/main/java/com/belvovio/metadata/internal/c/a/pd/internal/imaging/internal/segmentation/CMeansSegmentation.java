/*
 * Splits the active pixels of an image into a fixed number of color clusters by fuzzy clustering,
 * then records each pixel's cluster through setPair. process seeds one cluster per requested
 * object from the ARGB color of a sampled pixel. It fills each cluster's membership array with
 * that cluster's distance to every pixel, then rescales those values per pixel. It then repeats
 * three steps until the objective changes by less than the tolerance or the iteration limit is
 * reached: recenter each cluster on its membership-squared weighted mean color, recompute
 * memberships from the new distances, and rescale them. The map m is shared by updateMembership
 * and assignLabels and holds each pixel's largest rescaled membership, so labeling picks the
 * cluster that owns it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmentation;

import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.buffers.DoubleArrayView;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest.Histogram;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.utilities.ArgbColorUtils;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.utilities.ArrayCopy;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.utilities.BufferUtils;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.monitoring.ProgressMonitor;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.masking.DictionaryEntry2;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.masking.DxfHeaderKey;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.progress.ProgressStage;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.lifecycle.Disposable;

public class CMeansSegmentation extends GraphCutSegmenterBase {
    /**
     * Floor used for zero or sub-unit distances, and the tolerance for matching a membership to
     * the maximum stored in m during assignLabels.
     */
    private static final double EPSILON = 0.0001;

    public CMeansSegmentation(ImageSource source, DictionaryEntry2 argument) {
        // Passing false for computeOnInit means the base class never fills its own membership
        // array; all membership data here lives in the Cluster objects.
        super(source, argument, false);
    }

    @Override
    public void process(BinaryWriter writer) {
        // Matches SegmentationFactory.restoreSegmentation, which rebuilds only MaxFlowSegmenter,
        // so this method refuses to save state.
        throw new NotSupportedException("State persistence is not supported for C-means segmentation method.");
    }

    @Override
    public void process(ProgressMonitor progress, boolean abort) {
        // One progress step covers the setup; the share for the loop is added only after the
        // arguments are validated and the first rescaling is done.
        progress.incrementProgressMaxValue(1);
        progress.indicateProgress(ProgressStage.RelativeProgress);

        // Get parameters
        DxfHeaderKey args = getClusterArgs();

        // Generate initial clusters
        Cluster[] clusters = createClusters(args.getObjectCount());

        // Init fuzzy memberships
        initializeMembership(clusters);

        // Generate membership map
        DoubleArrayView m = createFilledArray(getPixelCount(), -1d);
        // The first rescaling turns the raw distances from initializeMembership into per-pixel
        // values in [0,1] that sum to one, and fills m for active pixels; inactive pixels keep -1.
        updateMembership(clusters, m);

        if (progress.isCanceled()) {
            return;
        }

        progress.incrementProgressMaxValue(100 * args.getMaxIterations());

        // Perform clustering
        int iter = 0;
        // The objective is taken before any recentering, so the first iteration compares against
        // the seeded state; because the loop is do-while, at least one iteration always runs.
        double prevValue = computeObjective(clusters);
        do {
            iter++;
            // Order matters: centers come from the memberships left by the previous pass,
            // memberships are then recomputed from those new centers, and updateMembership
            // rescales them and refreshes m so assignLabels sees the latest maxima.
            updateCenters(clusters);
            normalizeMembership(clusters);
            updateMembership(clusters, m);

            double currentValue = computeObjective(clusters);
            progress.indicateProgress(ProgressStage.RelativeProgress);
            // Cancelling returns before any labels are assigned.
            if (progress.isCanceled()) {
                return;
            }

            // Check for convergence
            if (MathUtils.abs(currentValue - prevValue) < args.getTolerance()) {
                // Converged when the absolute change is below the tolerance, e.g. an objective
                // going from 1000.20 to 1000.15 with tolerance 0.1.
                break;
            }
            prevValue = currentValue;
        } while (iter < args.getMaxIterations());

        createBlockInfo(args.getObjectCount());

        // Process results
        assignLabels(clusters, m);
        // The map is needed only for labeling, so it is released right after; each cluster's own
        // membership array is released in the loop below.
        BufferUtils.disposeArray(m);

        for (Cluster cluster : clusters) {
            cluster.dispose();
        }
    }

    /**
     * Generates the initial random clusters.
     */
    private Cluster[] createClusters(int objectCount) {
        Cluster[] clusters = new Cluster[objectCount];
        Histogram random = Histogram.create();

        int width = getImage().getWidth();
        int height = getImage().getHeight();

        for (int i = 0; i < objectCount; i++) {
            // The seed position is drawn with ArrayCopy.nextInt within the image width and height,
            // using the Histogram instance created above; two clusters can land on pixels of the
            // same color and start identical.
            int x = ArrayCopy.nextInt(0, width, random);
            int y = ArrayCopy.nextInt(0, height, random);
            // Each cluster owns one membership entry per pixel, indexed the same way as getArgb
            // and isActive.
            clusters[i] = new Cluster(getPixelArgb(x, y), createMembership(getPixelCount()));
        }
        return clusters;
    }

    /**
     * Normalizes all cluster memberships between 0 and 1.
     */
    private void updateMembership(Cluster[] clusters, DoubleArrayView m) {
        // Scratch buffer reused for every pixel, with one slot per cluster.
        double[] total = new double[clusters.length];

        int count = m.length();
        for (int i = 0; i < count; i++) {
            if (!isActive(i)) {
                continue;
            }

            // For each pixel, values are min-max scaled across clusters and then divided by their
            // sum. Example: memberships 2, 4, 6 scale to 0, 0.5, 1, which sum to 1.5 and become 0,
            // 0.333, 0.667; m then stores 0.667.
            double max = (-Double.MAX_VALUE);
            double min = Double.MAX_VALUE;

            // First pass, get the min/max membership values.
            for (int j = 0; j < clusters.length; j++) {
                total[j] = clusters[j].membership.get(i);

                if (max < total[j]) {
                    max = total[j];
                }

                if (min > total[j]) {
                    min = total[j];
                }
            }

            // Second pass, normalize between the min/max values.
            double sum = 0.0;
            double maxValue = 0.0;

            for (int j = 0; j < clusters.length; j++) {
                total[j] = (total[j] - min) / (max - min);
                sum += total[j];
            }

            // Third pass, normalize to one and store the new membership values
            if (sum > 0) {
                for (int j = 0; j < clusters.length; j++) {
                    total[j] /= sum;

                    if (maxValue < total[j]) {
                        maxValue = total[j];
                    }
                    clusters[j].membership.set(i, total[j]);
                }
            } else {
                // When the scaled values add up to zero, every membership of this pixel becomes 0
                // and m gets 0, so assignLabels matches cluster 0.
                for (int j = 0; j < clusters.length; j++) {
                    clusters[j].membership.set(i, 0);
                }
            }

            // maxValue equals one of the stored memberships exactly, which is what lets
            // assignLabels find the owning cluster.
            m.set(i, maxValue);
        }
    }

    /**
     * Generates the initial membership matrix
     */
    private void initializeMembership(Cluster[] c) {
        int total = getPixelCount();

        for (int i = 0; i < total; i++) {
            if (!isActive(i)) {
                continue;
            }

            int prgb = getArgb(i);

            for (int j = 0; j < c.length; j++) {
                double dist = c[j].distanceTo(Color2.fromArgb(prgb));
                // Initial memberships are the raw color distances; a pixel matching a seed color
                // exactly gets EPSILON instead of zero.
                c[j].membership.set(i, dist > 0 ? dist : EPSILON);
            }
        }
    }

    /**
     * Normalizes all cluster memberships.
     */
    private void normalizeMembership(Cluster[] clusters) {
        int total = getPixelCount();

        double[] dist = new double[clusters.length];

        for (int i = 0; i < total; i++) {
            if (!isActive(i)) {
                continue;
            }

            int prgb = getArgb(i);

            // Get the distances for each cluster
            for (int j = 0; j < clusters.length; j++) {
                // All distances are gathered first because each membership needs the whole set.
                dist[j] = clusters[j].distanceTo(Color2.fromArgb(prgb));
            }

            for (int j = 0; j < clusters.length; j++) {
                // For distances below 1, the numerator is clamped to EPSILON, while the
                // denominators below still use the raw distances.
                double dividend = dist[j] < 1 ? EPSILON : dist[j];

                double divisor = 0;
                for (int k = 0; k < clusters.length; k++) {
                    // Membership is 1 divided by the squared sum over k of dist[j]/dist[k].
                    // Example with distances 2 and 4: cluster 0 gets 1/(1+0.5)^2 = 0.444 and
                    // cluster 1 gets 1/(2+1)^2 = 0.111; updateMembership rescales these
                    // afterwards.
                    divisor += dividend / dist[k];
                }

                divisor = divisor * divisor;

                // Keeps the division below from using a zero divisor.
                if (divisor == 0) {
                    divisor = 1;
                }

                clusters[j].membership.set(i, 1 / divisor);
            }
        }
    }

    /**
     * Sums, over active pixels and clusters, the membership squared times the distance squared;
     * process stops once this changes by less than the tolerance. Example: membership 0.5 at
     * distance 10 adds 0.25 * 100 = 25.
     */
    private double computeObjective(Cluster[] clusters) {
        double objective = 0.0;
        int total = getPixelCount();

        // Add the membership objective function
        for (int i = 0; i < total; i++) {
            if (!isActive(i)) {
                continue;
            }

            int prgb = getArgb(i);

            for (int j = 0; j < clusters.length; j++) {
                double weight = clusters[j].membership.get(i);
                double distance = clusters[j].distanceTo(Color2.fromArgb(prgb));

                objective += weight * weight * distance * distance;
            }
        }

        return objective;
    }

    /**
     * Sets each center to the membership-squared weighted mean of the active pixel colors, channel
     * by channel. Centers are zeroed, every active pixel is accumulated into every cluster, and
     * then each sum is divided by its total weight.
     */
    private void updateCenters(Cluster[] clusters) {
        int total = getPixelCount();

        // Reset clusters
        for (Cluster cluster : clusters) {
            cluster.reset();
        }

        // Update the clusters
        for (int i = 0; i < total; i++) {
            if (!isActive(i)) {
                continue;
            }

            int prgb = getArgb(i);

            for (int j = 0; j < clusters.length; j++) {
                clusters[j].accumulate(Color2.fromArgb(prgb), i);
            }
        }

        for (Cluster cluster : clusters) {
            cluster.normalize();
        }
    }

    /**
     * Labels each active pixel with the lowest-index cluster whose membership lies within EPSILON
     * of the maximum in m; the pending flag stops the scan at the first match, so later ties are
     * never checked.
     */
    private void assignLabels(Cluster[] clusters, DoubleArrayView m) {
        int count = m.length();

        for (int i = 0; i < count; i++) {
            if (!isActive(i)) {
                continue;
            }

            double max = m.get(i);
            boolean pending = true;
            for (int j = 0; pending && j < clusters.length; j++) {
                if (MathUtils.abs(clusters[j].membership.get(i) - max) < EPSILON) {
                    setPair(i, j);
                    pending = false;
                }
            }
        }
    }

    /**
     * Holds a cluster center as four channel values on the 0 to 255 scale, plus this cluster's
     * membership for every pixel. Between reset and normalize, the channel fields hold weighted
     * sums rather than a center.
     */
    private static class Cluster implements Disposable {
        private double alpha;
        private double red;
        private double green;
        private double blue;
        /**
         * Total weight accumulated since the last reset, used as the divisor in normalize.
         */
        private double weightSum;

        final DoubleArrayView membership;

        Cluster(int argb, DoubleArrayView membership) {
            this.membership = membership;
            this.alpha = ArgbColorUtils.getAlpha(argb);
            this.red = ArgbColorUtils.getRed(argb);
            this.green = ArgbColorUtils.getGreen(argb);
            this.blue = ArgbColorUtils.getBlue(argb);
        }

        final double distanceTo(Color2 c) {
            // Masking with 0xff reads each channel as an unsigned value from 0 to 255.
            double da = this.alpha - (c.getA() & 0xff);
            double dr = this.red - (c.getR() & 0xff);
            double dg = this.green - (c.getG() & 0xff);
            double db = this.blue - (c.getB() & 0xff);

            // Euclidean distance over all four channels, alpha included, so it ranges from 0 to
            // 510. Example: center a=255, r=255, g=0, b=0 against pixel a=255, r=255, g=3, b=4
            // gives sqrt(9+16) = 5.
            return MathUtils.sqrt(dr * dr + dg * dg + db * db + da * da);
        }

        @Override
        public final void dispose() {
            BufferUtils.disposeArray(membership);
        }

        // resets the cluster
        final void reset() {
            // Zeroing lets accumulate build fresh weighted sums on each pass.
            this.red = 0;
            this.green = 0;
            this.blue = 0;
            this.alpha = 0;
            this.weightSum = 0;
        }

        final void accumulate(Color2 grapixel, int index) {
            double membership = this.membership.get(index);
            // The weight is the membership squared, matching the squared membership in
            // computeObjective; for example, membership 0.5 adds 0.25 times each channel.
            double weight = membership * membership;

            this.weightSum += weight;
            this.red += weight * (grapixel.getR() & 0xff);
            this.green += weight * (grapixel.getG() & 0xff);
            this.blue += weight * (grapixel.getB() & 0xff);
            this.alpha += weight * (grapixel.getA() & 0xff);
        }

        final void normalize() {
            // With no accumulated weight the division is skipped, so the center stays at the zeros
            // set by reset.
            if (this.weightSum == 0) {
                return;
            }
            this.red /= this.weightSum;
            this.green /= this.weightSum;
            this.blue /= this.weightSum;
            this.alpha /= this.weightSum;
        }
    }
}
