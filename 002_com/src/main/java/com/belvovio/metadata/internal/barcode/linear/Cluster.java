/*
 * Mutable state for one detected line: symbology hint, index, angle, start and width, score, x and
 * y ranges, bounds, transform, items and sub-entries. The copy constructor builds new lists and
 * new element objects, and copyList applies it to each element. CandidateEntry snapshots a
 * cluster's index, angle, start, width and item count.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.drawing.PointI;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.geometry.PathGroup;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.geometry.PointPair;

import java.util.ArrayList;
import java.util.List;

class Cluster {

    public BarcodeHint symbology = BarcodeDefaults.DEFAULT;

    /**
     * Boxed Integer. BarLayoutBase unboxes it with intValue and uses it as a map key, so a null
     * here fails there.
     */
    public Integer index = 0;

    public float angle = 0f;

    public List<CandidateEntry> subSegments = new ArrayList<CandidateEntry>();

    public List<ClusterItem> items = new ArrayList<ClusterItem>();

    public PathGroup bounds = null;

    public PointI transform = new PointI();

    public float start = 0.0f;

    /**
     * Filters divide start by width, so a zero width produces Infinity or NaN.
     */
    public float width = 0.0f;

    public double score = 0.0;

    /**
     * Null by default. The copy constructor passes both ranges to PointPair's constructor, and
     * buildBranch dereferences them directly, so set them before those uses.
     */
    public PointPair xRange = null;

    public PointPair yRange = null;

    public Cluster() {
    }

    public Cluster(BarcodeHint symbology, int index) {
        this.symbology = symbology;
        this.index = index;
    }

    /**
     * Builds new lists and constructs a new element for each entry and item. Adding or removing
     * elements on the copy leaves the source lists unchanged. The transform is copied into this
     * cluster's own PointI.
     */
    public Cluster(Cluster line) {
        this.symbology = line.symbology;
        this.index = line.index;
        this.angle = line.angle;
        this.subSegments = new ArrayList<CandidateEntry>();
        for (int index = 0; index < line.subSegments.size(); index++) {
            CandidateEntry
                subSegment = new CandidateEntry(
                    line.subSegments.get(index)
                );

            this.subSegments.add(subSegment);
        }
        this.items = new ArrayList<ClusterItem>(line.items.size());
        for (int index = 0; index < line.items.size(); index++) {
            ClusterItem item = new ClusterItem(line.items.get(index));
            this.items.add(item);
        }
        this.bounds = new PathGroup(line.bounds);
        line.transform.copyTo(this.transform);
        this.start = line.start;
        this.width = line.width;
        this.score = line.score;
        this.xRange = new PointPair(line.xRange);
        this.yRange = new PointPair(line.yRange);
    }

    /**
     * Copies each cluster in order; an empty list gives an empty result.
     */
    public static List<Cluster> copyList(List<Cluster> source) {
        List<Cluster> clusters = new ArrayList<Cluster>();
        for (int index = 0; index < source.size(); index++) {
            clusters.add(new Cluster(source.get(index)));
        }
        return clusters;
    }

    static class CandidateEntry {

        public int index = 0;

        public float angle = 0f;

        public float position = 0f;

        public int itemCount = 0;

        public float size = 0f;

        /**
         * Takes values at construction time, so later changes to the cluster are not reflected.
         * Unboxing source.index throws if it is null.
         */
        public CandidateEntry(Cluster source) {
            this.index = source.index;
            this.angle = source.angle;
            this.position = source.start;
            this.itemCount = source.items.size();
            this.size = source.width;
        }

        public CandidateEntry(CandidateEntry subSegment) {
            this.index = subSegment.index;
            this.angle = subSegment.angle;
            this.position = subSegment.position;
            this.itemCount = subSegment.itemCount;
            this.size = subSegment.size;
        }
    }
}
