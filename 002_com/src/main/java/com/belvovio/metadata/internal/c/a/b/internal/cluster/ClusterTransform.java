/*
 * Picks segments out of a list of 2D points by handing one of three preset reports, plus shared
 * count, angle-range and tolerance settings, to ElementGrouper.collectMatches. The cluster id
 * given at construction chooses the report on every findSegments call. Copies keep the same id.
 */
package com.belvovio.metadata.internal.c.a.b.internal.cluster;

import com.belvovio.metadata.internal.bundled.media.imaging.ImagingException;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.ElementGrouper;
import com.belvovio.metadata.internal.bundled.media.imaging.internal.geometry2.Report;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.Segment;
import com.belvovio.metadata.internal.bundled.media.imaging.internal.geometry2.SegmentFinder;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;

import java.util.List;

class ClusterTransform implements SegmentFinder {
    protected int clusterId;

    /**
     * The table of presets is read through this method, so a subclass can supply its own
     * AngleRange without changing findSegments.
     */
    protected AngleRange constants() {
        return AngleRange.DEFAULTS;
    }

    public ClusterTransform(int clusterId) {
        this.clusterId = clusterId;
    }

    public ClusterTransform(ClusterTransform other) {
        this.clusterId = other.clusterId;
    }

    @Override
    public List<Segment> findSegments(List<ByteOps.Point2> elements) {
        AngleRange constants = constants();

        Report report;
        // Only ids 0, 3 and 6 are accepted. Any other id is stored without complaint by the
        // constructors and throws only when findSegments runs.
        switch (clusterId) {
            case 0:
                report = constants.cluster0;
                break;
            case 3:
                report = constants.cluster3;
                break;
            case 6:
                report = constants.cluster6;
                break;
            default:
                throw new ImagingException("Incorrect cluster");
        }
        return ElementGrouper.collectMatches(elements, report, constants.getCount(), constants.getMinAngle(),
                constants.getMaxAngle(), constants.getTolerance());
    }

    @Override
    public double getWeight() {
        return 8;
    }

    @Override
    public SegmentFinder copy() {
        return new ClusterTransform(this);
    }
}
