/*
 * Turns a triangle candidate into a Quad by passing it through a fixed chain of Watch corner steps
 * and SegmentMatcher segment steps, each taking the previous step's quad, then stores
 * computeQuality in its quality field. trace refines the corners from pixels alone. traceFiltered
 * also snaps the corners to nearby endpoints from the spatial tree and tunes them with scanlines.
 */
package com.belvovio.metadata.internal.c.a.b.internal.matching;

import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.spatial.SpatialTree;

/**
 * Builds quads from triangle candidates.
 */
public class Detector {

    public static Quad trace(TriangleCandidate input, BitMatrix pixels) {
        Quad era = new Quad(input);

        era = Watch.alignCorners(era);
        era = Watch.moveCorners(era, pixels);
        era = Watch.refineCorners(era, pixels);
        era = Watch.normalizeCorners(era);

        era = SegmentMatcher.applyCorrection(era, pixels, true);
        era = SegmentMatcher.adjustSegments(era, pixels, true);

        // A null from adjustSegments is passed on to the caller, and quality is computed only for
        // a quad.
        if (era == null) return null;

        era.quality = era.computeQuality();
        return era;
    }

    public static Quad traceFiltered(TriangleCandidate input, BitMatrix pixels, SpatialTree<Endpoint> tree,
                                     boolean expandedEdge) {
        Quad era = new Quad(input);

        era = Watch.alignCorners(era);
        era = Watch.moveCorners(era, pixels);
        era = Watch.snapToEndpoints(era, tree, expandedEdge);
        era = Watch.moveCorners(era, pixels);

        era = Watch.adjustByScanlines(era, pixels, 5.0, 20.0, 0.5, 3);
        era = Watch.normalizeCorners(era);

        era = SegmentMatcher.applyCorrection(era, pixels, true);
        era = SegmentMatcher.adjustSegments(era, pixels, true);

        if (era == null) return null;

        era.quality = era.computeQuality();
        return era;
    }
}
