/*
 * Groups small, roughly round regions of an image into clusters that become polygon candidates.
 * Regions extracted with colour filter 0 are kept only when near-round and well filled, then
 * bucketed by their flags value into 40 overlapping, geometrically growing ranges. Within each
 * bucket, regions close to each other relative to the bucket's mean size are joined by a
 * breadth-first search, and groups of more than 15 regions become candidates. Because the ranges
 * overlap, several buckets can produce the same group, so identical point sets are removed before
 * clusters of similar size lying inside larger ones are merged into them.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.vendor.engine.core.internal.points.CompositeState;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.imaging.shared.core.internal.regions.RegionFinder;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.tuples.Pair;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.collections.Deque;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.collections.PointList;
import com.belvovio.metadata.internal.geometry.warp.Polygon;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.spatial.NeighborIndex;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.array.Comparator2;
import com.belvovio.metadata.internal.array.MathUtil;

import java.util.Iterator;
import java.util.List;

class RegionClusterer {
    /**
     * Cancellation is checked between stages. allowSmallRegions is only passed on to
     * extractComponents.
     */
    public static PointList<Candidate> clusterBlobs(BitMatrix image, CancellationToken cancel, boolean allowSmallRegions) {
        cancel.check(true);
        PointList<CompositeState> regions = extractComponents(image, (byte) 0, cancel, allowSmallRegions);
        cancel.check(true);
        PointList<Candidate> results = new PointList<>();
        PointList<PointList<CompositeState>> componentClusters = new PointList<>();
        // Area ranges, each one about a quarter larger than the previous one.
        PointList<Pair<Double, Double>> minMaxSizes = new PointList<>();
        // Starting from 4 to 7, each range multiplies the minimum by 1.25 and the maximum by 1.26.
        // The second range is therefore 5 to 8.82 and the third 6.25 to 11.11, so neighbouring
        // ranges overlap and one region can be counted in several of them.
        minMaxSizes.addItem(new Pair(Double.valueOf(4.0d), Double.valueOf(7.0d)));
        for (int i = 1; i < 40; i++) {
            minMaxSizes.addItem(new Pair(Double.valueOf(((Double) minMaxSizes.getItem(i - 1).first).doubleValue() * 1.25d), Double.valueOf(((Double) minMaxSizes.getItem(i - 1).second).doubleValue() * 1.26d)));
        }
        Iterator<Pair<Double, Double>> it = minMaxSizes.getEnumerator();
        while (it.hasNext()) {
            Pair<Double, Double> sizes = it.next();
            cancel.check(true);
            // filterBySize reports the mean size of the selected regions through this one-element
            // array, and groupConnected uses it to set the neighbour distance.
            double[] avg = {0.0d};
            componentClusters.addRange(groupConnected(filterBySize(regions, avg, ((Double) sizes.first).doubleValue(), ((Double) sizes.second).doubleValue()), avg[0]));
        }
        cancel.check(true);
        int clusterIndex = 0;
        while (clusterIndex < componentClusters.size()) {
            // Each cluster's polygon is built from the origin points of its regions, and its size
            // is the mean extent of those regions.
            PointList<PointI> points = collectPoints((PointList) componentClusters.getItem(clusterIndex));
            Polygon polygon = new Polygon(points);
            double size = averageSize((PointList) componentClusters.getItem(clusterIndex));
            results.addItem(new Candidate(polygon, points, size));
            clusterIndex++;
        }
        cancel.check(true);
        // Identical clusters produced by overlapping size ranges are removed before any merging
        // takes place.
        removeDuplicateClusters(results);
        return mergeClusters(results);
    }

    /**
     * Sorts clusters by polygon area, largest first, then keeps each cluster unless an already
     * kept one has a size within a factor of 1.1 either way and a polygon containing this
     * cluster's first point. In that case the cluster's points join the first such kept cluster,
     * whose candidate is rebuilt over the combined points with an averaged size.
     */
    private static PointList<Candidate> mergeClusters(PointList<Candidate> clusters) {
        clusters.sort(new Comparator2<Candidate>() {
            @Override
            public int compare(Candidate u1, Candidate u2) {
                return -MathUtil.sign(u1.getPolygon().getArea() - u2.getPolygon().getArea());
            }
        });
        PointList<Candidate> newClusters = new PointList<>();
        for (int i = 0; i < clusters.size(); i++) {
            boolean add = true;
            int where = -1;
            int j = 0;
            while (true) {
                if (j >= newClusters.size()) {
                    break;
                }
                // For example, sizes 10 and 10.5 give ratios 1.05 and 0.95, both within 1.1, so
                // only the containment test decides. Sizes 10 and 11.5 give 1.15 and are never
                // merged.
                if (!(clusters.getItem(i).getSize() / newClusters.getItem(j).getSize() > 1.1d) && !(newClusters.getItem(j).getSize() / clusters.getItem(i).getSize() > 1.1d) && newClusters.getItem(j).getPolygon().containsPoint(clusters.getItem(i).getPoints().getItem(0).copy())) {
                    add = false;
                    where = j;
                    break;
                }
                j++;
            }
            if (add) {
                newClusters.addItem(clusters.getItem(i));
            } else {
                PointList<PointI> allPoints = newClusters.getItem(where).getPoints();
                allPoints.addRange(clusters.getItem(i).getPoints());
                double average = ((newClusters.getItem(where).getSize() * ((double) newClusters.getItem(where).getPoints().size())) + (clusters.getItem(i).getSize() * ((double) clusters.getItem(i).getPoints().size()))) / ((double) (newClusters.getItem(where).getPoints().size() + clusters.getItem(i).getPoints().size()));
                newClusters.setItem(where, new Candidate(new Polygon(allPoints), allPoints, average));
            }
        }
        return newClusters;
    }

    /**
     * Each region contributes (height + width) / 2 + 1, built from the same coordinate differences
     * filterBySize uses. The division cannot be by zero here, because every cluster passed
     * groupConnected's rule of more than 15 regions.
     */
    private static double averageSize(PointList<CompositeState> component) {
        double avg = 0.0d;
        for (int i = 0; i < component.size(); i++) {
            avg += (((double) (component.getItem(i).bounds.getY() - component.getItem(i).end.getY())) + (1.0d * ((double) (component.getItem(i).control.getX() - component.getItem(i).start.getX())))) / 2.0d + 1.0d;
        }
        return avg / ((double) component.size());
    }

    /**
     * Runs a breadth-first search over a spatial index. A seed region is taken out of the index,
     * and each dequeued region pulls in all still-indexed regions within 2.4 times the bucket's
     * mean size, removing them at once so no region is queued twice or joins two groups. With mean
     * size 5 the search radius is 12. Only groups of more than 15 regions are returned.
     */
    private static PointList<PointList<CompositeState>> groupConnected(PointList<CompositeState> components, double avgSize) {
        PointList<PointList<CompositeState>> result = new PointList<>();
        NeighborIndex<CompositeState> index = new NeighborIndex<>(components);
        Iterator<CompositeState> it = components.getEnumerator();
        while (it.hasNext()) {
            CompositeState sc = it.next();
            // Regions already absorbed into an earlier group are skipped as seeds.
            if (index.contains(sc)) {
                PointList<CompositeState> connected = new PointList<>();
                index.remove(sc);
                Deque todo = new Deque();
                todo.enqueue(sc);
                while (todo.size() > 0) {
                    CompositeState s = (CompositeState) todo.dequeue();
                    connected.addItem(s);
                    Iterator neighbors = index.findNeighbors(s, avgSize * 2.4d).iterator();
                    while (neighbors.hasNext()) {
                        CompositeState neighbor = (CompositeState) neighbors.next();
                        todo.enqueue(neighbor);
                        index.remove(neighbor);
                    }
                }
                if (connected.size() > 15) {
                    result.addItem(connected);
                }
            }
        }
        return result;
    }

    /**
     * Sorting by point count, most first, puts lists of equal length next to each other, and only
     * neighbours are compared. After a removal, i is stepped back so the same entry is compared
     * with its new neighbour.
     */
    private static void removeDuplicateClusters(PointList<Candidate> clustersResult) {
        clustersResult.sort(new Comparator2<Candidate>() {
            @Override
            public int compare(Candidate u1, Candidate u2) {
                return u2.getPoints().size() - u1.getPoints().size();
            }
        });
        for (int i = 0; i < clustersResult.size() - 1; i++) {
            if (samePoints(clustersResult.getItem(i).getPoints(), clustersResult.getItem(i + 1).getPoints())) {
                clustersResult.removeAt(i + 1);
                i--;
            }
        }
    }

    /**
     * Lists of different length differ at once. Otherwise both lists passed in are sorted in place
     * by x, then y, and compared point by point, so the same points in any order count as equal.
     */
    private static boolean samePoints(PointList<PointI> first, PointList<PointI> second) {
        if (first.size() != second.size()) {
            return false;
        }
        first.sort(new Comparator2<PointI>() {
            @Override
            public int compare(PointI n1, PointI n2) {
                if (n1.getX() == n2.getX() && n1.getY() == n2.getY()) {
                    return 0;
                }
                if (n1.getX() < n2.getX()) {
                    return -1;
                }
                if (n1.getX() == n2.getX() && n1.getY() < n2.getY()) {
                    return -1;
                }
                return 1;
            }
        });
        second.sort(new Comparator2<PointI>() {
            @Override
            public int compare(PointI n1, PointI n2) {
                if (n1.getX() == n2.getX() && n1.getY() == n2.getY()) {
                    return 0;
                }
                if (n1.getX() < n2.getX()) {
                    return -1;
                }
                if (n1.getX() == n2.getX() && n1.getY() < n2.getY()) {
                    return -1;
                }
                return 1;
            }
        });
        for (int i = 0; i < first.size(); i++) {
            if (PointI.notEqualPoints(first.getItem(i), second.getItem(i))) {
                return false;
            }
        }
        return true;
    }

    private static PointList<PointI> collectPoints(PointList<CompositeState> component) {
        PointList<PointI> r = new PointList<>();
        for (int i = 0; i < component.size(); i++) {
            r.addItem(component.getItem(i).origin.copy());
        }
        return r;
    }

    /**
     * Keeps a region only if flags is at least 3, its half-extents xd and yd differ by a factor of
     * at most 1.7, and flags reaches 0.75·π·r², where r is the mean half-extent. For control.x −
     * start.x = 9 and bounds.y − end.y = 5, xd = 5 and yd = 3, the ratio 1.67 passes, r = 4, and
     * flags must be at least about 37.7.
     */
    public static PointList<CompositeState> extractComponents(BitMatrix image, byte colorFilter, CancellationToken cancel, boolean allowSmallRegions) {
        List<CompositeState> components = RegionFinder.toShapes(image, colorFilter, cancel);
        PointList<CompositeState> regions = new PointList<>(components.size());
        for (CompositeState s : components) {
            cancel.check(true);
            if (((double) s.flags) >= 3.0d) {
                double xd = ((1.0d * ((double) (s.control.getX() - s.start.getX()))) + 1.0d) / 2.0d;
                double yd = ((1.0d * ((double) (s.bounds.getY() - s.end.getY()))) + 1.0d) / 2.0d;
                // Only roughly round regions whose area fills most of the circle are kept.
                if (!(xd / yd > 1.7d) && !(yd / xd > 1.7d)) {
                    double radius = (xd + yd) / 2.0d;
                    // Regions of radius 3 or less are kept only when allowSmallRegions is set or
                    // the image is at most 1000 in both width and height.
                    if ((allowSmallRegions || radius > 3.0d || (image.width <= 1000 && image.height <= 1000)) && ((double) s.flags) >= 3.141592653589793d * radius * radius * 0.75d) {
                        regions.addItem(s);
                    }
                }
            }
        }
        return regions;
    }

    /**
     * Selects regions whose flags value lies in [min, max], both ends inclusive. It writes their
     * mean extent, ((height + 1) + (width + 1)) / 2 from the same coordinate differences, into
     * meanRegionSize[0].
     */
    private static PointList<CompositeState> filterBySize(PointList<CompositeState> components, double[] meanRegionSize, double min, double max) {
        PointList<CompositeState> componentVector = new PointList<>();
        double totalSize = 0.0d;
        Iterator<CompositeState> it = components.getEnumerator();
        while (it.hasNext()) {
            CompositeState region = it.next();
            if (((double) region.flags) >= min && ((double) region.flags) <= max) {
                float regionSize = (((region.bounds.getY() - region.end.getY()) + 1) + ((region.control.getX() - region.start.getX()) + 1)) / 2.0f;
                componentVector.addItem(region);
                totalSize += (double) regionSize;
            }
        }
        // With no region selected this is 0/0, giving NaN. groupConnected then gets an empty list
        // and builds no groups, so the value is never used.
        meanRegionSize[0] = totalSize / ((double) componentVector.size());
        return componentVector;
    }
}
