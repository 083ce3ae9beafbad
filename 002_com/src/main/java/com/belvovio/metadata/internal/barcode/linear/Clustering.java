/*
 * Groups linear barcode elements into clusters whose members share one hint and one index. cluster
 * wraps each ClusterItem in a ClusterNode, indexes the nodes in a NeighborGraph, and grows each
 * cluster breadth-first from an unvisited seed. A neighbor joins only if it passes the radius,
 * weight, angle and optional spread-line checks set by a ClusterSettings, and reduceCluster trims
 * each new frontier to its two end points when the frontier lies close to one line. The visited
 * flag on the nodes is the shared state that keeps each item in at most one cluster.
 * groupByReference, groupByIndex, clusterAll and selectMatching split or filter items by hint and
 * index without any geometry.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.external.vendor.barcode.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.spatial.Indexable;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.spatial.NeighborGraph;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.spatial.SpatialIndex;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.threading.CancellationToken;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Clustering helpers built on LayoutHelper; the updateGeometry call at the end of cluster is the
 * only use of the base class in this code.
 */
class Clustering extends LayoutHelper
{

    /**
     * Wraps a cluster item with a flag telling whether the search has already taken it.
     */
    static protected class ClusterNode implements Indexable
    {
        /**
         * The wrapped item; its point is what the spatial index sees through getPoint.
         */
        public ClusterItem element;
        /**
         * Set once the node has joined a cluster, so later seeds and neighbor scans skip it.
         */
        public boolean visited = false;
        public ClusterNode(ClusterItem element)
        {
            this.element = element;
        }
        /**
         * Builds one node per candidate, in the same order, so index i in the result wraps
         * candidates.get(i).
         */
        public static List<ClusterNode> wrap(List<ClusterItem> candidates)
        {
            List<ClusterNode> nodes = new ArrayList<ClusterNode>(candidates.size());
            for (int i = 0; i < candidates.size(); i++)
            {
                nodes.add(new ClusterNode(candidates.get(i)));
            }
            return nodes;
        }
        /**
         * Implements Indexable so the NeighborGraph can place the node by its element's point.
         */
        @Override
        public PointI getPoint()
        {
            return element.point;
        }
    }

    /**
     * Clusters the items.
     * Clustering groups items by reference and index. Items in the same cluster must belong to same line 
     */
    static public List<Cluster> cluster(List<ClusterItem> items, ClusterSettings context, CancellationToken token)
    {
        Cluster active;
        List<Cluster> result = new ArrayList<Cluster>();
        List<ClusterNode> nodes = ClusterNode.wrap(items);
        // Cancellation is checked once before the neighbor graph is built and again before each
        // seed in the main loop.
        token.checkCancelled(true);
        SpatialIndex<ClusterNode> search = new NeighborGraph<ClusterNode>(nodes);
        // All nodes start unvisited here, so every item is free to seed or join a cluster.
        for (int i1 = 0; i1 < nodes.size(); i1++)
        {
            nodes.get(i1).visited = false;
        }
        List<ClusterNode> neighbors;
        ClusterNode node;
        for (int i = 0; i < nodes.size(); i++)
        {
            token.checkCancelled(true);
            node = nodes.get(i);
            // A node claimed by an earlier cluster cannot seed a new one, so each item appears in
            // exactly one result cluster.
            if (node.visited)
            {
                continue;
            }
            // baseSize stays fixed for the whole cluster, while avgWeight changes as members join,
            // so the search radius tracks the running mean weight relative to the seed's size.
            float baseSize = node.element.size; // size of first element in cluster
            float totalWeight = 0;
            float avgWeight = 0;
            // The seed fixes the cluster's hint and index; every later member must match both.
            active = new Cluster(node.element.hint, node.element.index);
            result.add(active);
            active.members.add(node.element);
            node.visited = true;
            totalWeight += node.element.weight;
            avgWeight = totalWeight / active.members.size();

            // expand1 is the current frontier and expand2 collects the nodes accepted from it,
            // which form the next frontier.
            List<ClusterNode> expand1 = new ArrayList<ClusterNode>();
            List<ClusterNode> expand2 = new ArrayList<ClusterNode>();
            expand1.add(node);
            while (0 < expand1.size()) // radial search body
            {
                for(int k = 0; k < expand1.size(); k++) // each iteration searches around one expand1 item
                {
                    ClusterItem item = expand1.get(k).element;
                    // search radius from the average weight
                    float radius = ((avgWeight / baseSize) * context.scale);
                    if (radius < context.minRadius)
                    {
                        radius = context.minRadius;
                    }
                    if (context.maxRadius < radius)
                    {
                        radius = context.maxRadius;
                    }
                    // find candidates, which shouldn't be cut between others
                    Segment spread = null;
                    // A negative spreadFactor, as in the base ClusterSettings, leaves spread null
                    // and turns the spread-line check off.
                    if (0 <= context.spreadFactor)
                    {
                        spread = Geometry.shiftTo((new Segment(item.x, item.y)).toLine(), item.point);
                    }
                    // find neighbors within the radius
                    neighbors = search.findWithin(item.point, radius + 1.0f);
                    for (int i3 = 0; i3 < neighbors.size(); i3++)
                    {
                        ClusterNode neighbor = neighbors.get(i3);
                        if (neighbor.visited)
                        {
                            continue;
                        }
                        if (neighbor.element.hint != active.hint || neighbor.element.index != active.index.intValue())
                        {
                            continue;
                        }
                        // Distance is measured from the frontier item being expanded, not from the
                        // seed, so a cluster can reach far beyond the first radius.
                        if (radius < Geometry.distance(item.point, neighbor.element.point))
                        {
                            continue; // item is too far
                        }
                        float absDiff = (float)Math.abs(neighbor.element.weight - avgWeight);
                        // The relative and absolute weight tests must both pass. Example with base
                        // settings and avgWeight 10: weight 11 gives 1/10 = 0.1, not above 0.1, so
                        // it is kept; weight 12 gives 0.2 and is rejected.
                        if (context.relativeTolerance < (absDiff / avgWeight)) // check weight tolerance
                        {
                            continue;
                        }
                        if (context.absoluteTolerance < absDiff) // check weight tolerance
                        {
                            continue;
                        }
                        // The angle between the item's (x, y) and the neighbor's (x, y), after
                        // normalization, must not exceed angleTolerance (pi/2 in the base
                        // settings, pi/6 in LooseSettings).
                        double angle = MathUtil.normalizeAngle(Geometry.angleBetween(item.x, item.y, neighbor.element.x, neighbor.element.y));
                        if (context.angleTolerance < angle) // check angle tolerance
                        {
                            continue;
                        }
                        if (null != spread)
                        {
                            // The allowed distance from the spread line is the relative difference
                            // of the two weight-to-size ratios, scaled by spreadFactor; a neighbor
                            // farther off the line than that is skipped.
                            double deltaArea = MathUtil.relativeDifference(item.weight / item.size, neighbor.element.weight / neighbor.element.size);
                            deltaArea *= (context.spreadFactor);
                            if (deltaArea < Geometry.distanceToLine(neighbor.element.point, spread))
                            {
                                continue; // too far from the spread line
                            }
                        }
                        active.members.add(neighbor.element);
                        neighbor.visited = true;
                        totalWeight += neighbor.element.weight;
                        // The mean is updated right away, so later candidates in this same pass
                        // are tested against the new average and the new radius.
                        avgWeight = totalWeight / active.members.size();
                        expand2.add(neighbor);
                    }
                }
                // have new items?
                expand1 = reduceCluster(expand2, 1.5);
                expand2 = new ArrayList<ClusterNode>();
            }
            // Runs only after the cluster has stopped growing, so it sees the final member list.
            updateGeometry(active);
        }
        return result;
    }

    /**
     * Removes extra items from potential cluster.
     * @param nodes  Array of possible cluster items 
     * @param maxDeviation Maximal deviation 
     */
    protected static List<Clustering.ClusterNode> reduceCluster(List<Clustering.ClusterNode> nodes, double maxDeviation)
    {
        List<Clustering.ClusterNode> subnet = new ArrayList<Clustering.ClusterNode>();
        // Two or fewer nodes are returned as given, since they already are their own end points.
        if (nodes.size() <= 2)
        {
            return nodes;
        }
        List<PointI> points = new ArrayList<PointI>(nodes.size());
        for (int i = 0; i < nodes.size(); i++)
        {
            points.add(nodes.get(i).element.point.copy());
        }
        // The farthest pair defines the reference line; each point's distance to it shows whether
        // the frontier is close to straight.
        PointPair idf = PointSetHelper.findFarthestPair(points);
        List<Double> dist = Geometry.distancesToLine(points, new Segment(idf.first, idf.second));
        for (int i = 0; i < dist.size(); i++)
        {
            // If any point lies more than maxDeviation from the line, the frontier is not straight
            // and is kept whole.
            if (maxDeviation < dist.get(i))
            {
                return nodes;
            }
        }
        // keep only the two farthest items, in order
        for (int i = 0; i < nodes.size(); i++)
        {
            if (PointI.equalPoints(nodes.get(i).element.point, idf.first))
            {
                subnet.add(nodes.get(i));
                break;
            }
        }
        for (int i = 0; i < nodes.size(); i++)
        {
            // The indexOf test stops the node already taken as the first end point from being
            // added a second time.
            if (PointI.equalPoints(nodes.get(i).element.point, idf.second) && subnet.indexOf(nodes.get(i)) < 0)
            {
                subnet.add(nodes.get(i));
                break;
            }
        }
        return subnet;
    }

    /**
     * Groups items by hint.
     */
    static public List<List<ClusterItem>> groupByReference(List<ClusterItem> items)
    {
        IntKeyMap<BarcodeHint, List<ClusterItem>> groups = new IntKeyMap<BarcodeHint, List<ClusterItem>>();
        for (int i = 0; i < items.size(); i++)
        {
            ClusterItem item = items.get(i);
            // One-slot array that tryGetValue fills with the list stored for the key, if there is
            // one.
            List<ClusterItem>[] set = new List[] { null };
            boolean found = groups.tryGetValue(item.hint, set);
            List<ClusterItem> existing = set[0];
            // Each item goes into exactly one list, the one for its hint, so the lists split the
            // input with no overlap.
            if (found)
            {
                existing.add(item);
            }
            else
            {
                List<ClusterItem> created = new ArrayList<ClusterItem>();
                created.add(item);
                groups.add(item.hint, created);
            }
        }
        List<List<ClusterItem>> result = new ArrayList<List<ClusterItem>>();
        // The result follows the map's value order, with items in each list kept in input order.
        Iterator<List<ClusterItem>> enumerator = groups.getValues().getIterator();
        while (enumerator.hasNext())
        {
            result.add( enumerator.next());
        }
        return result;
    }

    /**
     * Groups the items by ordinal.
     */
    static public List<List<ClusterItem>> groupByIndex(List<ClusterItem> items)
    {
        IntKeyMap<Integer, List<ClusterItem>> groups = new IntKeyMap<Integer, List<ClusterItem>>();
        for (int i = 0; i < items.size(); i++)
        {
            ClusterItem item = items.get(i);
            List<ClusterItem>[] set = new List[] { null };
            // Same out-array lookup as groupByReference, keyed by the item's index.
            boolean found = groups.tryGetValue(item.index, set);
            List<ClusterItem> existing = set[0];
            if (found)
            {
                existing.add(item);
            }
            else
            {
                List<ClusterItem> created = new ArrayList<ClusterItem>();
                created.add(item);
                groups.add(Integer.valueOf(item.index), created);
            }
        }
        List<List<ClusterItem>> result = new ArrayList<List<ClusterItem>>();
        Iterator<List<ClusterItem>> enumerator = groups.getValues().getIterator();
        while (enumerator.hasNext())
        {
            result.add(enumerator.next());
        }
        return result;
    }

    /**
     * Groups items in clusters. First groups by hint, then by ordinal.
     */
    static public List<List<ClusterItem>> clusterAll(List<ClusterItem> items)
    {
        List<List<ClusterItem>> groups = new ArrayList<List<ClusterItem>>();
        List<List<ClusterItem>> set = groupByReference(items);
        for (int i = 0; i < set.size(); i++)
        {
            // Each hint group is split again by index, so every output list shares both hint and
            // index, the same pairing that cluster requires within a cluster.
            groups.addAll(groupByIndex(set.get(i)));
        }
        return groups;
    }

    /**
     * Selects items matching reference and ordinal.
     */
    static public List<ClusterItem> selectMatching(List<ClusterItem> items, BarcodeHint hint, int index)
    {
        List<ClusterItem> result = new ArrayList<ClusterItem>();
        for (int i = 0; i < items.size(); i++)
        {
            ClusterItem item = items.get(i);
            // Keeps only items whose index and hint both equal the arguments, in input order.
            if (item.index != index)
            {
                continue;
            }
            if (item.hint != hint)
            {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Base thresholds for cluster. The radius is scale times weight-to-size, clamped to
     * [minRadius, maxRadius]; the tolerances bound weight and angle differences; a spreadFactor
     * below 0 disables the spread-line check.
     */
    static class ClusterSettings
    {
        public float scale = 3f;
        public float minRadius = 5f;
        public float maxRadius = 20f;
        public float relativeTolerance = 0.1f;
        public float absoluteTolerance = 5f;
        public float angleTolerance = (float)Math.PI / 2;
        public float spreadFactor = -1f;
    }

    /**
     * Default settings with the spread line check enabled.
     */
    static class DefaultSettings extends ClusterSettings
    {
        public DefaultSettings()
        {
            // Same thresholds as the base settings, but a spreadFactor of 1.5 turns the
            // spread-line check on.
            spreadFactor = 1.5f;
        }
    }

    /**
     * Loose settings are useful for scattered elements 
     */
    static class LooseSettings extends ClusterSettings
    {
        public LooseSettings()
        {
            // A larger scale and radius range (15 to 40) reach scattered elements, while the angle
            // limit narrows to pi/6 and the weight tolerances widen.
            scale = 11;
            minRadius = 15;
            maxRadius = 40;
            relativeTolerance = 0.15f;
            absoluteTolerance = 10f;
            angleTolerance = (float)(Math.PI / 6);
            spreadFactor = 1.5f;
        }
    }

    /**
     * Tight settings are useful when there are lots of different barcodes near each other 
     */
    static class TightSettings extends ClusterSettings
    {
        public TightSettings()
        {
            // Radii of 2 to 8 keep a cluster from reaching into nearby barcodes; the weight and
            // angle tolerances stay at the base values.
            scale = 1.5f;
            minRadius = 2;
            maxRadius = 8;
            spreadFactor = 1.5f;
        }
    }
}
