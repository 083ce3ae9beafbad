/*
 * Wraps one tracked quad's segment data together with grouping state. The key starts as the data's
 * group and index as -1, while candidate and both tracks start null. fromQuads creates one wrapper
 * per quad, in input order.
 */
package com.belvovio.metadata.internal.barcode.engine.core.internal.composite;

import com.belvovio.metadata.internal.barcode.engine.core.internal.detection.TrackedQuad;
import com.belvovio.metadata.internal.barcode.engine.core.internal.tracking.Track;

import java.util.ArrayList;
import java.util.List;

public class BarcodeGrouper {
    public Candidate candidate = null;

    public SegmentData data;

    public int index = -1;

    int key = -1;

    boolean marked = false;

    public Track trackA = null;

    public Track trackB = null;

    BarcodeGrouper(TrackedQuad segment) {
        this.data = new SegmentData(segment);
        this.key = this.data.group;
    }

    /**
     * Data and tracks go into new objects, so changing the copy's type, as duplicateSplit does,
     * leaves the source's data object untouched. candidate is not copied and stays null.
     */
    BarcodeGrouper(BarcodeGrouper instance) {
        this.data = new SegmentData(instance.data);
        this.index = instance.index;
        this.key = instance.key;
        this.marked = instance.marked;
        if (null != instance.trackA) {
            this.trackA = new Track(instance.trackA);
        }
        if (null != instance.trackB) {
            this.trackB = new Track(instance.trackB);
        }
    }

    public static List<BarcodeGrouper> fromQuads(List<TrackedQuad> segments) {
        List<BarcodeGrouper> items = new ArrayList<BarcodeGrouper>();
        {
            int iter1 = 0;
            while (iter1 < segments.size()) {
                items.add(new BarcodeGrouper(segments.get(iter1)));
                iter1++;
            }
        }
        return items;
    }
}
