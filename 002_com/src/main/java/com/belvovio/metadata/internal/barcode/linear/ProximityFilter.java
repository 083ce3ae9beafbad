/*
 * Removes candidate cluster items that clash with items already accepted in a main list. For each
 * additional item, neighbours in main are found by center within minDistance, either through a
 * NeighborIndex over PointWrapper adapters (for main lists of more than 4) or by a linear scan.
 * The item is dropped if any neighbour of the same category and type has a location within
 * minDistance; survivors keep their input order.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.external.imaging.barcode.internal.spatial.Indexable;
import com.belvovio.metadata.internal.external.imaging.barcode.internal.spatial.NeighborIndex;
import com.belvovio.metadata.internal.external.imaging.barcode.internal.spatial.SpatialIndex;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters regions in a certain radius
 */
class ProximityFilter
{
    /**
     * Adapts a ClusterItem to Indexable by exposing its center, so it can be stored in the spatial
     * index.
     */
    static protected class PointWrapper implements Indexable
    {
        public ClusterItem region;

        public PointWrapper(ClusterItem point)
        {
            region = point;
        }
        
        /**
         * Region center
         *
         */
        @Override
        public PointI getCenter()
        {
            return region.center;
        }
    }
    
    /**
     * Filters all points inside radius of the given center point
     * @param  points
     * @param centralRegion
     * @param radius
     * @return
     */
    protected static List<ClusterItem> filterWithinRadius(List<ClusterItem> points, ClusterItem centralRegion, float radius)
    {
        List<ClusterItem> filteredPoints = new ArrayList<ClusterItem>();

        // Compares squared distances to avoid a square root. The test is strict, so with radius 5
        // a point at dx 3 and dy 4 (25) is excluded.
        float distance = radius * radius;
        for (int i = 0; i < points.size(); i++)
        {
            ClusterItem region2D = points.get(i);
            float dx = region2D.center.getX() - centralRegion.center.getX();
            float dy = region2D.center.getY() - centralRegion.center.getY();
            if (dx * dx + dy * dy < distance)
            {
                filteredPoints.add(region2D);
            }
        }
        return filteredPoints;
    }

    /**
     * Removes regions from additional list that conflict with points from main list 
     * @param main
     * @param additional
     * @param minDistance
     * @return
     */
    public static List<ClusterItem> removeConflicting(List<ClusterItem> main, List<ClusterItem> additional, float minDistance)
    {
        // A null or empty main, or an empty additional, returns the additional list itself rather
        // than a copy.
        if (null == main)
            return additional;

        if (main.size() <= 0)
            return additional;

        if (additional.size() <= 0)
            return additional;

        List<ClusterItem> filteredPoints = new ArrayList<ClusterItem>();

        SpatialIndex<PointWrapper> index = null;
        // Building the index only pays off for larger lists; 4 or fewer items use the linear scan.
        if (4 < main.size())
        {
            List<PointWrapper> wrappedPoints = new ArrayList<PointWrapper>(main.size());
            for (int i = 0; i < main.size(); ++i)
            {
                wrappedPoints.add(new PointWrapper(main.get(i)));
            }
            index = new NeighborIndex<PointWrapper>(wrappedPoints);
        }

        float minDistanceSquare = minDistance * minDistance;
        for (int i = 0; i < additional.size(); ++i)
        {
            List<ClusterItem> filteredList;
            ClusterItem centralRegion = additional.get(i);

            if (null != index)
            {
                List<PointWrapper> wrappedPoints = index.findWithinRadius(centralRegion.center, minDistance);
                filteredList = new ArrayList<ClusterItem>(wrappedPoints.size());
                for (int j = 0; j < wrappedPoints.size(); j++)
                {
                    filteredList.add(wrappedPoints.get(j).region);
                }
            }
            else
            {
                filteredList = filterWithinRadius(main, centralRegion, minDistance);
            }

            //filteredList now containing list of neighbors
            boolean isDistinct = true;
            if (0 < filteredList.size())
            {
                //If events in same category with same type are disjoint
                for (int j = 0; j < filteredList.size(); j++)
                {
                    ClusterItem testRegion = filteredList.get(j);
                    // Items of a different category or type never conflict, even when they are
                    // close.
                    if (testRegion.category != centralRegion.category)
                        continue;
                    if (testRegion.type != centralRegion.type)
                        continue;

                    // The conflict test uses location, not the center used for the neighbour
                    // search.
                    float dx = testRegion.location.getX() - centralRegion.location.getX();
                    float dy = testRegion.location.getY() - centralRegion.location.getY();
                    // Inclusive: an item exactly minDistance from a same-kind neighbour counts as
                    // a conflict and is dropped.
                    if (!(minDistanceSquare < (dx * dx + dy * dy)))
                    {
                        isDistinct = false;
                        break;
                    }
                }
            }

            if (isDistinct)
            {
                filteredPoints.add(centralRegion);
            }
        }
        return filteredPoints;
    }
}
