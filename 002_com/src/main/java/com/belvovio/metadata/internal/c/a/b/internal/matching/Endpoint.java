/*
 * Wraps each end of a RouteSegment as an Indexable point, so segment ends can be stored in a
 * spatial index, and maps a set of ends back to their segments. createEndpoints makes one Endpoint
 * per end of each segment, and uniqueEdges reverses that by returning each segment once.
 */
package com.belvovio.metadata.internal.c.a.b.internal.matching;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.geometry.warp.RouteSegment;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.spatial.Indexable;

import java.util.ArrayList;
import java.util.List;

/**
 * One end of a route segment, indexable by its point.
 */
public class Endpoint implements Indexable {
    public RouteSegment edge;
    /**
     * When true, point holds the segment line's start; when false, its end.
     */
    public boolean useNext;

    @Override
    public final PointI getPoint() {
        return point;
    }

    /**
     * A separate PointI filled by copyTo in the constructor, not the segment's own point object.
     */
    protected PointI point = new PointI();

    public Endpoint(RouteSegment e, boolean n) {
        edge = e;
        useNext = n;

        if (useNext)
            edge.line.start.copyTo(point);
        else
            edge.line.end.copyTo(point);
    }

    public static List<Endpoint> createEndpoints(List<RouteSegment> edges) {
        List<Endpoint> result = new ArrayList<Endpoint>();

        for (int i = 0; i < edges.size(); i++) {
            RouteSegment e = edges.get(i);
            result.add(new Endpoint(e, true));
            result.add(new Endpoint(e, false));
        }

        return result;
    }

    public static List<RouteSegment> uniqueEdges(List<Endpoint> list) {
        List<RouteSegment> result = new ArrayList<RouteSegment>();
        // Keyed by the segment, so both ends of one segment yield it once, in order of first
        // appearance.
        IntKeyMap unique = new IntKeyMap(list.size());

        for (int i = 0; i < list.size(); i++) {
            Endpoint ep = list.get(i);
            if (!unique.containsKey(ep.edge)) {
                result.add(ep.edge);
                unique.put(ep.edge, ep.edge);
            }
        }
        return result;
    }
}
