/*
 * Narrows a list of detected barcode regions (TileGrid) to the ones worth reporting. The public
 * entry a(regions, hint, source, options) runs shape, aspect, edge-length, confidence and density
 * filters, then passes the rest to CandidateFilter with a RegionSelector, checking the cancel
 * token before every stage. RegionSelector picks one region per call by type level, cluster level,
 * group size and an area-times-quality score. A "type level" from typeLevel ranks regions 1
 * (wide), 2 (matrix), 3 (linear) or 4 (any other type), and several filters relax their thresholds
 * when the highest level present is below 4. Other public helpers drop weak regions, sort regions
 * by position and blank the text of group-typed regions.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.external.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.external.imaging.barcode.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.external.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.external.imaging.barcode.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.external.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.MathUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Filter for grouped barcode regions
 */
class BarcodeRegionFilter
{
    /**
     * Chooses a single region from a candidate list; CandidateFilter calls select, and the static
     * helpers form its pipeline.
     */
    static class RegionSelector implements CandidateFilter.Selector
    {
        /**
         * Selects regions belonging to the same cluster
         * @param region
         * @param maxWidthRatio
         * @return
         */
        protected static List<TileGrid> selectCluster(TileGrid region, List<TileGrid> regions, boolean needContainSubtypes, float maxWidthRatio, float maxConfidenceRatio, float maxScanLinesRatio)
        {
            // Returns the regions from the same cluster as region that lie at its cluster level or
            // lower, keeping only those at the lowest such level. For example, members at levels
            // 2, 1 and 1 give the two level-1 regions. If nothing qualifies, a copy of the whole
            // input is returned instead of an empty list.
            List<TileGrid> result = new ArrayList<TileGrid>();

            List<TileGrid> clusterMembers = new ArrayList<TileGrid>();
            for (int i = 0; i < regions.size(); ++i)
            {
                TileGrid currentRegion = regions.get(i);
                // Regions at a higher cluster level than the reference are never members.
                if (region.clusterLevel < currentRegion.clusterLevel)
                    continue;
                if (isSameCluster(region, currentRegion, needContainSubtypes, maxWidthRatio, maxConfidenceRatio, maxScanLinesRatio))
                {
                    clusterMembers.add(currentRegion);
                }
            }
            if (clusterMembers.size() <= 0)
            {
                result.addAll(regions);
                return result;
            }
            //The most inner cluster among allowable ones takes highest priority
            int innerCluster = clusterMembers.get(0).clusterLevel;
            
            for (int i = 0; i < clusterMembers.size(); ++i)
            {
                innerCluster = MathUtil.min(innerCluster, clusterMembers.get(i).clusterLevel);
            }
            
            List<TileGrid> alignedTiles = new ArrayList<TileGrid>();
            for (int i = 0; i < clusterMembers.size(); ++i)
            {
                if (clusterMembers.get(i).clusterLevel == innerCluster)
                    alignedTiles.add(clusterMembers.get(i));
            }
            return alignedTiles;
        }

        /**
         * Check if region is from the same cluster
         * @param current
         * @param newRegion
         * @param needContainSubtypes
         * @param maxWidthRatio
         * @param maxConfidenceRatio
         * @return
         */
        protected static boolean isSameCluster(TileGrid current, TileGrid newRegion, boolean needContainSubtypes, float maxWidthRatio, float maxConfidenceRatio, float maxScanLinesRatio)
        {
            // Every test is a lower bound taken from current, so a larger or more confident
            // newRegion always passes. For example, with area 1000, maxWidthRatio 0.1 and
            // confidence 0.9 with maxConfidenceRatio 0.07, newRegion needs an area of at least 900
            // and a confidence of at least 0.83. Ratios are taken as absolute values, so their
            // sign does not matter.
            if (needContainSubtypes && newRegion.subtypes.length < current.subtypes.length)
                return false;

            double area = Geometry.area(current.quad);
            if(Geometry.area(newRegion.quad) < area * (1 - MathUtil.abs(maxWidthRatio)))
                return false;

            float maxConfidence = current.confidence - MathUtil.abs(maxConfidenceRatio);
            if (newRegion.confidence < maxConfidence)
                return false;

            float maxScanLines = current.scanLinesRatio - MathUtil.abs(maxScanLinesRatio);
            if (newRegion.scanLinesRatio < maxScanLines)
                return false;

            return true;
        }

        /**
         * Selects best classified region
         * @param regions
         * @return
         */
        protected static List<TileGrid> filterByGroup(List<TileGrid> regions)
        {
            List<TileGrid> result = new ArrayList<TileGrid>();
            // maxGroupSize returns 0 for an empty list, and an empty input gives an empty result.
            int maxSize = BarcodeRegionFilter.maxGroupSize(regions);
            for (int i = 0; i < regions.size(); ++i)
            {
                TileGrid region = regions.get(i);
                if (region.groupSize == maxSize)
                    result.add(region);
            }
            return result;
        }

        /**
         * Removes regions not supported by currently enabled list of barcode types
         * @param regions
         * @param barcodeHint
         * @return
         */
        protected static List<TileGrid> filterByType(List<TileGrid> regions, ImageSource barcodeHint)
        {
            List<TileGrid> result = new ArrayList<TileGrid>();
            // Only the recognizers built for the current hint are consulted. A region is kept
            // once, as soon as any recognizer supports its type, so input order is preserved.
            List<RecognizerCopy> recognizerCopies = RecognizerCopy.createRecognizers(barcodeHint, null, null);

            //Excluded or disabled barcode types were not added as recognizers
            for (int i = 0; i < regions.size(); ++i)
            {
                TileGrid region = regions.get(i);
                for (int j = 0; j < recognizerCopies.size(); ++j)
                {
                    if (recognizerCopies.get(j).supports(region.type))
                    {
                        result.add(region);
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * Selects best region using straightforward rating formula
         * @param regions
         * @return
         */
        protected static TileGrid selectBest(List<TileGrid> regions)
        {
            // Needs a non-empty list, because get(0) seeds the best value. A strict comparison
            // means the first region with the top score wins ties.
            TileGrid best = regions.get(0);
            double bestScore = score(best);
            for (int i = 0; i < regions.size(); ++i)
            {
                TileGrid region = regions.get(i);
                double score = score(region);

                if (bestScore < score)
                {
                    bestScore = score;
                    best = region;
                }
            }
            return best;
        }

        /**
         * Filters only regions with highest type level
         * @param regions
         * @param maxGroupLevel
         * @return 
         */
        protected static List<TileGrid> filterByGroupIndex(List<TileGrid> regions, int maxGroupLevel)
        {
            List<TileGrid> result = new ArrayList<TileGrid>();
            for (int i = 0; i < regions.size(); ++i)
            {
                TileGrid region = regions.get(i);
                if (typeLevel(region) == maxGroupLevel)
                    result.add(region);
            }
            return result;
        }

        /**
         * Rating formula for aligned regions
         * @param region
         * @return
         */
        protected static double score(TileGrid region)
        {
            // Weights area by how far scan-line ratio and confidence exceed 0.6. For example, area
            // 1000 with scanLinesRatio 0.9 and confidence 0.8 gives 1000 × 0.3 × 0.2 = 60.
            return Geometry.area(region.quad) * (region.scanLinesRatio - 0.6)*(region.confidence - 0.6);
        }

        @Override
        public List<TileGrid> select(List<TileGrid> regions)
        {
            // Empty input gives an empty selection; otherwise exactly one region is returned.
            List<TileGrid> selected = new ArrayList<TileGrid>();
            if (regions.size() <= 0)
                return selected;

            //Confident DataMatrix or Aztec yield only 1 barcode on image
            TileGrid centralTile = findSingleRegion(regions);
            if (null != centralTile)
            {
                selected.add(centralTile);
                return selected;
            }

            // Only regions at the highest type level take part, so a type outside the three groups
            // (level 4) outranks all grouped types.
            int maxGroupLevel = maxTypeLevel(regions);

            //Selecting most detected from best group
            List<TileGrid> bestGroupRegions = filterByGroupIndex(regions, maxGroupLevel);
            TileGrid centralRegion = selectBest(bestGroupRegions);

            // Works inside out: cluster members around the best region (10% area and 0.07
            // confidence and scan tolerances), then those whose type the central region's type
            // supports, then RegionReducer.reduce, then only the largest group size.
            List<TileGrid> similarSizedRegions = 
                filterByGroup(RegionReducer.reduce(
                filterByType(
                    selectCluster(centralRegion, bestGroupRegions, false, 0.1f, 0.07f, 0.07f)
                ,centralRegion.type)));
            if (0 < similarSizedRegions.size())
            {
                //Found more, select again
                centralTile = selectBest(similarSizedRegions);
            }
            else
            {
                // If the chain filters everything away, the best region of the top type level is
                // used directly.
                centralTile = centralRegion;
            }
            selected.add(centralTile);

            return selected;
        }

        /**
         * Checks if image has only 1 aligned DataMatrix or Aztec barcode
         * @param barcodes
         */
        protected static TileGrid findSingleRegion(List<TileGrid> barcodes)
        {
            if (barcodes.size() <= 0)
                return null;

            // Returns null as soon as any region is not DataMatrix or Aztec, or was seen fewer
            // than twice (groupSize below 2). Only when every region passes does it return the one
            // with the largest quad area.
            TileGrid strongest = barcodes.get(0);
            double bestScore = Geometry.area(barcodes.get(0).quad);
            for (int i = 0; i < barcodes.size(); ++i)
            {
                TileGrid tile = barcodes.get(i);

                if (!tile.type.matches(BarcodeDefaults.DATA_MATRIX, BarcodeDefaults.AZTEC))
                    return null;

                if (tile.groupSize < 2)
                    return null;

                double score = Geometry.area(barcodes.get(i).quad);
                if (bestScore < score)
                {
                    bestScore = score;
                    strongest = tile;
                }
            }
            return strongest;

        }

    }
    /**
     * Orders regions by the centroid of their quad, by y first and then by x, so rows come before
     * columns; equal centroids compare as 0.
     */
    protected static class RegionComparator implements Comparator
    {

        protected static PointI centroid(Quad2 quad)
        {
            // Integer division truncates the average of the four corners; for example, x values 0,
            // 1, 1, 1 give a centroid x of 0.
            return new PointI(
                (quad.point1.getX() + quad.point2.getX() + quad.point3.getX() + quad.point4.getX()) / 4,
                (quad.point1.getY() + quad.point2.getY() + quad.point3.getY() + quad.point4.getY()) / 4
            );
        }
        public int compare(TileGrid x, TileGrid y)
        {
            PointI leftTopX = centroid(x.quad);
            PointI leftTopY = centroid(y.quad);
            if (leftTopX.getY() != leftTopY.getY())
            {
                return HexIntFormatter.compare(leftTopX.getY(), leftTopY.getY());
            }
            if (leftTopX.getX() != leftTopY.getX())
            {
                return HexIntFormatter.compare(leftTopX.getX(), leftTopY.getX());
            }
            return 0;
        }
        
        
        @Override
        public int compare(Object o1, Object o2)
        {
            // Raw Comparator bridge; any element that is not a TileGrid throws ClassCastException.
            return compare((TileGrid)o1, (TileGrid)o2);
        }
    }
    
    
    public static List<TileGrid> a(List<TileGrid> regions, ImageSource barcodeHint, BitMatrix source, ScanOptions scanOptions)
    {
        scanOptions.cancelToken.checkCancelled(true);
        List<TileGrid> selected = new ArrayList<TileGrid>();
        // The type level is taken once from the unfiltered input and reused by every stage, even
        // after earlier stages remove regions.
        int maxLevel = maxTypeLevel(regions);
        
        scanOptions.cancelToken.checkCancelled(true);
        List<TileGrid> filteredRegions = filterByAspect(regions, maxLevel);
       
        scanOptions.cancelToken.checkCancelled(true);
        filteredRegions = filterByShape(filteredRegions, maxLevel);

        // With checkCenter set, only the aspect and shape filters run and CandidateFilter is
        // skipped entirely.
        if (!scanOptions.checkCenter)
        {
            scanOptions.cancelToken.checkCancelled(true);
            filteredRegions = filterByEdgeLength(filteredRegions, maxLevel);

            scanOptions.cancelToken.checkCancelled(true);
            // Requires confidence of at least 0.64 and a scan-line ratio of at least 0.72.
            filteredRegions = filterByConfidence(filteredRegions, 0.64f, 0.72f);

			// The density filter runs only when checkEdges is off; it uses the full bitmap area as
			// the denominator.
			if(!scanOptions.checkEdges)
            {
                scanOptions.cancelToken.checkCancelled(true);
                filteredRegions = filterByDensity(filteredRegions, source.width * source.height);
            }

            scanOptions.cancelToken.checkCancelled(true);
            filteredRegions = CandidateFilter.filter(filteredRegions, new RegionSelector(), scanOptions.cancelToken);
        }
        scanOptions.cancelToken.checkCancelled(true);
        // Copies into a new list, so the caller never receives a list that a filter stage returned
        // directly.
        selected.addAll(filteredRegions);
        
        return selected;
    }

    /**
     * Removes false positives with low detection rate 
     * @param regions
     * @return
     */
    public static List<TileGrid> a(List<TileGrid> regions, float minGroupSize, CancellationToken cancelToken)
    {
        // A region survives if it meets any one of three positive tests, but the last test can
        // still veto it. Example: shorter side 30, moduleSize 10 and confidence 0.93 gives 30 / 10
        // = 3 < 4, so the region is dropped even with a groupSize of 3.
        List<TileGrid> filtered = new ArrayList<TileGrid>();
        for (int i = 0; i < regions.size(); ++i)
        {
            TileGrid region = regions.get(i);
            // Shorter of the two sides p1–p4 and p2–p3, used below in units of moduleSize.
            double aspect = Math.min(Geometry.distance(region.quad.point1, region.quad.point4), Geometry.distance(region.quad.point2, region.quad.point3));
            // minGroupSize is compared against moduleSize, not groupSize.
            if (region.moduleSize < minGroupSize)//filter out by group size
                continue;
            boolean passedByConfidence = region.groupSize >= 2;
            //level of detail
            passedByConfidence = passedByConfidence || region.data.length() >= 4;
            //too many scan lines
            passedByConfidence = passedByConfidence || (!(region.confidence < 0.9) && !(region.scanLinesRatio < 0.9));
            //too low size and too many scanlines
            passedByConfidence = passedByConfidence && !(region.confidence < 0.95 && aspect / region.moduleSize < 4);
            
            
            if (passedByConfidence)
            {
                filtered.add(region);
            }
        }
        return filtered;
    }
    
    /**
     * Sorts list of regions from top left to right bottom corner
     * @param regions
     * @return
     */
    public static List<TileGrid> a(List<TileGrid> regions)
    {
        // Sorts a copy; the caller's list keeps its order.
        List<TileGrid> sorted = new ArrayList<TileGrid>();
        sorted.addAll(regions);

        Collections.sort(sorted, new RegionComparator());

        return sorted;
    }

    /**
     * Shows ignored barcodes as unknown
     * @param regions
     */
    public static void b(List<TileGrid> regions)
    {
        // Mutates the regions in place; nothing is removed from the list.
        for (int i = 0; i < regions.size(); ++i)
        {
            TileGrid region = regions.get(i);
            if (isIgnoredType(region.type))
            {
                region.text = "";//clears text
            }
        }
    }

    protected static boolean isIgnoredType(BarcodeHint type)
    {
        // A type counts as ignored when it matches any of the group constants.
        return type.matches(
            BarcodeDefaults.GROUP_ALL, 
            BarcodeDefaults.GROUP_COMMON, 
            BarcodeDefaults.GROUP_STACKED, 
            BarcodeDefaults.GROUP_POSTAL, 
            BarcodeDefaults.GROUP_LINEAR, 
            BarcodeDefaults.GROUP_MATRIX, 
            BarcodeDefaults.GROUP_WIDE,
            BarcodeDefaults.GROUP_EXTENDED,
            BarcodeDefaults.GROUP_COMPOSITE,
            BarcodeDefaults.GROUP_CUSTOM
        );
    }


    /**
     * Removes too small barcodes from complex type groups
     * @param regions
     * @return
     */
    protected static List<TileGrid> filterByDensity(List<TileGrid> regions, int pixels)
    {
        // Input order is kept. The pixels argument is the image area in pixels.
        List<TileGrid> filtered = new ArrayList<TileGrid>();

        for (int i = 0; i < regions.size(); ++i)
        {
            TileGrid region = regions.get(i);
            double area = Geometry.area(region.quad);
            double aspect = (double)area / (double)pixels;
            
            // A region is kept if it covers more than 0.06% of the image. For a 1000x1000 image
            // that means more than 600 pixels of area. Regions matching GROUP_LINEAR are always kept.
            if(aspect > 0.0006 || region.type.matches(BarcodeDefaults.GROUP_LINEAR))
                filtered.add(region);
        }
        return filtered;
    }


    /**
     * Removes regions with low degree of confidence
     * @param regions
     * @param confidence
     * @param maxScanLinesRatio
     * @return
     */
    protected static List<TileGrid> filterByConfidence(List<TileGrid> regions, float confidence, float maxScanLinesRatio)
    {
        List<TileGrid> filtered = new ArrayList<TileGrid>();
        for (int i = 0; i < regions.size(); ++i)
        {
            TileGrid region = regions.get(i);
            // Both arguments act as inclusive minimums, so a region exactly at 0.64 confidence and
            // a 0.72 scan ratio is kept.
            if (maxScanLinesRatio <= region.scanLinesRatio && confidence <= region.confidence)
            {
                filtered.add(region);
            }
        }
        return filtered;
    }

    /**
     * Removes false positive based on expected barcode form
     * @param regions
     * @param maxGroupLevel
     * @return
     */
    protected static List<TileGrid> filterByShape(List<TileGrid> regions, int maxGroupLevel)
    {
        List<TileGrid> filtered = new ArrayList<TileGrid>();
        for (int i = 0; i < regions.size(); ++i)
        {
            // Only matrix-group regions are tested; every other type passes unchanged.
            if (!regions.get(i).type.matches(BarcodeDefaults.GROUP_MATRIX))
            {
                filtered.add(regions.get(i));
                continue;
            }

            //Removing too tall for common
            TileGrid region = regions.get(i);
            // distance41 is the longer of the p1–p4 and p2–p3 sides, and distance12 is the longer
            // of the p1–p2 and p4–p3 sides.
            double distance41 = MathUtil.max(Geometry.distance(region.quad.point1, region.quad.point4), Geometry.distance(region.quad.point2, region.quad.point3));
            double distance12 = MathUtil.max(Geometry.distance(region.quad.point1, region.quad.point2), Geometry.distance(region.quad.point4, region.quad.point3));
            
            // When no level-4 type is present, any matrix region whose distance41 exceeds 50 is
            // kept.
            if (maxGroupLevel < 4 && 50 < distance41)
            {
                filtered.add(region);
                continue;
            }

            //Confident too tall
            if (50 < distance41 && 0.9 < region.scanLinesRatio)
            {
                filtered.add(region);
                continue;
            }

            //Keeps only elongated and large enough regions
            if (!(distance41 / distance12 < 1.5) && !(distance12 < 30) && !(distance12 < 70))
                filtered.add(region);
            
        }
        return filtered;
    }

    /**
     * Removes too wide in comparison to too high
     * @param regions
     * @param maxGroupLevel
     * @return
     */
    protected static List<TileGrid> filterByAspect(List<TileGrid> regions, int maxGroupLevel)
    {
        List<TileGrid> filtered = new ArrayList<TileGrid>();
        for (int i = 0; i < regions.size(); ++i)
        {
            // Only wide-group regions are tested; every other type passes. A wide region that
            // meets neither condition below is dropped.
            if (!regions.get(i).type.matches(BarcodeDefaults.GROUP_WIDE))
            {
                filtered.add(regions.get(i));
                continue;
            }

            //Removing too wide for common
            TileGrid region = regions.get(i);
            // Here distance12 is the longer p1–p4 / p2–p3 side and distance41 the longer p1–p2 /
            // p4–p3 side, the reverse of filterByShape.
            double distance12 = MathUtil.max(Geometry.distance(region.quad.point1, region.quad.point4), Geometry.distance(region.quad.point2, region.quad.point3));
            double distance41 = MathUtil.max(Geometry.distance(region.quad.point1, region.quad.point2), Geometry.distance(region.quad.point4, region.quad.point3));
            if (maxGroupLevel < 4 && 10 < distance12)
            {
                filtered.add(region);
                continue;
            }

            //Confident too wide or small
            if (15 < distance12 && 0.85 < region.scanLinesRatio && 30 < distance41)
            {
                filtered.add(region);
                continue;
            }
        }
        return filtered;
    }

    /**
     * Removes linear symbols which are too small
     * @param regions
     * @param maxGroupLevel
     * @return
     */
    protected static List<TileGrid> filterByEdgeLength(List<TileGrid> regions, int maxGroupLevel)
    {
        List<TileGrid> filtered = new ArrayList<TileGrid>();
        // If no linear-group region is present, the list is returned as a copy with nothing
        // removed.
        boolean hasCodesInGroup = false;
        //Dont filter in absence of 1D barcodes
        for (int i = 0; i < regions.size(); ++i)
        {
            if (regions.get(i).type.matches(BarcodeDefaults.GROUP_LINEAR))
            {
                hasCodesInGroup = true;
                break;
            }
        }
        if (!hasCodesInGroup)
        {
            filtered.addAll(regions);
            return filtered;
        }

        // Reference-typed regions act as anchors that can rescue small linear regions.
        List<TileGrid> nearGroup = selectByTypeSet(regions);
        for (int i = 0; i < regions.size(); ++i)
        {
            if (!regions.get(i).type.matches(BarcodeDefaults.GROUP_LINEAR))
            {
                filtered.add(regions.get(i));
                continue;
            }

            TileGrid region = regions.get(i);
            // Longer of the p1–p4 and p2–p3 sides.
            double distance12 = MathUtil.max(Geometry.distance(region.quad.point1, region.quad.point4), Geometry.distance(region.quad.point2, region.quad.point3));
            //Remove very small with 3+ bytes
            if (2 < region.data.length() && 10 < distance12)
            {
                filtered.add(region);
                continue;
            }
            if (2 == region.data.length() && 25 < distance12)
            {
                filtered.add(region);
                continue;
            }

            if (maxGroupLevel < 4 && 20 < distance12)
            {
                filtered.add(region);
                continue;
            }

            //Small symbols are removed only if their center-to-edge distance is larger than distance to edge of nearby more sure symbols
            if (hasNearbyAligned(nearGroup, region))
                filtered.add(region);
        }

        return filtered;
    }

    /**
     * Returns true for the first anchor whose p1→p2 edge lies within π/3 (60°) of the checked
     * region's edge and whose p2–p3 midpoint is no farther away than the anchor's own p1–p2
     * length. For example, an anchor edge of 100 with midpoints 80 apart matches.
     */
    protected static boolean hasNearbyAligned(List<TileGrid> aligned, TileGrid check)
    {
        for (int i = 0; i < aligned.size(); ++i)
        {
            TileGrid suspect = aligned.get(i);
            
            
            if (Math.PI / 3 < MathUtil.abs(Geometry.angle(suspect.quad.point1, suspect.quad.point2, check.quad.point1, check.quad.point2)))
                continue;
            // Midpoints of the p2–p3 edges, using integer division.
            PointI centerS = new PointI((suspect.quad.point2.getX() + suspect.quad.point3.getX()) / 2,
                (suspect.quad.point2.getY() + suspect.quad.point3.getY()) / 2);
            PointI centerC = new PointI((check.quad.point2.getX() + check.quad.point3.getX()) / 2,
                (check.quad.point2.getY() + check.quad.point3.getY()) / 2);
            if ((Geometry.distance(suspect.quad.point1, suspect.quad.point2)) < Geometry.distance(centerS, centerC))
                continue;
            return true;
        }
        return false;
    }

    /**
     * Keeps the regions whose type matches any of the six REFERENCE_ constants, in input order.
     */
    protected static List<TileGrid> selectByTypeSet(List<TileGrid> regions)
    {
        List<TileGrid> filtered = new ArrayList<TileGrid>();
        for (int i = 0; i < regions.size(); ++i)
        {
            if (regions.get(i).type.matches(BarcodeDefaults.REFERENCE_LINEAR, BarcodeDefaults.REFERENCE_STACKED, BarcodeDefaults.REFERENCE_WIDE, BarcodeDefaults.REFERENCE_NARROW, BarcodeDefaults.REFERENCE_SHORT, BarcodeDefaults.REFERENCE_LONG))
                filtered.add(regions.get(i));
        }
        return filtered;
    }

    protected static int maxGroupSize(List<TileGrid> barcodes)
    {
        if (barcodes.size() <= 0)
            return 0;

        // Starts at 0, so an empty list or one with no positive groupSize yields 0.
        int consideredGroupSize = 0;

        for (int i = 0; i < barcodes.size(); ++i)
        {
            if (consideredGroupSize < barcodes.get(i).groupSize)
            {
                consideredGroupSize = barcodes.get(i).groupSize;
            }
        }

        return consideredGroupSize;
    }

    protected static int maxTypeLevel(List<TileGrid> barcodes)
    {
        if (barcodes.size() <= 0)
            return 0;

        // Seeded from the first element, so the result is the true maximum even when every level
        // is below any fixed start value.
        int consideredGroupSize = typeLevel(barcodes.get(0));

        for (int i = 0; i < barcodes.size(); ++i)
        {
            int currentSize = typeLevel(barcodes.get(i));
            if (consideredGroupSize < currentSize)
                consideredGroupSize = currentSize;
        }

        return consideredGroupSize;
    }

    // Level 1..3 for the grouped types, 4 for every other type
    protected static int typeLevel(TileGrid barcode)
    {
        int barcodeLevel = 0;

        // The checks run in order and later ones overwrite earlier ones, so a type matching
        // several groups gets the highest of 1, 2 and 3.
        if (barcode.type.matches(
            BarcodeDefaults.GROUP_WIDE,
            BarcodeDefaults.GROUP_MATRIX,
            BarcodeDefaults.GROUP_LINEAR
        ))
        {
            if (barcode.type.matches(BarcodeDefaults.GROUP_WIDE))
                barcodeLevel = 1;
            if (barcode.type.matches(BarcodeDefaults.GROUP_MATRIX))
                barcodeLevel = 2;
            if (barcode.type.matches(BarcodeDefaults.GROUP_LINEAR))
                barcodeLevel = 3;
        }
        else
        {
            barcodeLevel = 4;
        }
        return barcodeLevel;
    }
}
