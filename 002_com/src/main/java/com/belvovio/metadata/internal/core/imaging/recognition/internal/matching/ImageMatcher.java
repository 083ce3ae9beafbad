/*
 * Finds pairs of matching patterns in a binary image at one or more subsampling levels and returns
 * them as AngleRange objects. For each level, findMatches scans the subsampled image along
 * horizontal, vertical and both diagonal line families, and RegionMatcher turns each scan line
 * into segments using a forward and a reversed factory. Watch.buildQuads groups those segments
 * into quads, whose endpoints give a padded search box, and that box is rescanned at four angles
 * together with each angle's perpendicular. pairMatches pairs quads from the two perpendicular
 * scans and checks each pair against the pixel set traced around its centers. Matches from all
 * levels are sorted by position scaled back to the full image, and near duplicates with equal
 * flags are dropped; the shared CancellationToken is passed to every task and is signalled after
 * each pairing.
 */
package com.belvovio.metadata.internal.core.imaging.recognition.internal.matching;

import com.belvovio.metadata.internal.core.imaging.recognition.internal.tasks.CancellationToken;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.bitmaps.BitMatrix;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.bitmaps.TableReader;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.ElementGrouper;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.Segment;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.geometry2.SegmentFactory;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.SegmentLayout;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.geometry2.SegmentScanner;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.TrackedQuad;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.geometry2.Watch;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.collections.PointList;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.warp.Band;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.ByteOps.Point2;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.warp.LineMapper;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PathGroup;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.array.AnnotationFilter;
import com.belvovio.metadata.internal.array.Comparator2;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.ValueConverter;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on SegmentLayout for RegionTask, the byte conversions and updateSegmentGeometry, and adds
 * the multi-scale search and the pair checks on top of them.
 */
public class ImageMatcher extends SegmentLayout
{

    /**
     * Token shared by every RegionMatcher and MathUtil2 created here; findMatches calls
     * signal(true) on it once after each of the four pair tests per angle step.
     */
    protected CancellationToken progress;


    public ImageMatcher(CancellationToken progress)
    {
        this.progress = progress;
    }

    /**
     * Returned positions stay in the coordinates of the subsampled image they were found in; the
     * subscale is stored on each match so that callers and the sort can scale them back. The list
     * is empty when no level yields any quad.
     */
    public List<AngleRange> findMatches(BitMatrix image)
    {
        // Drives the duplicate distance: with an 800x600 image, 0.03 * 1400 / 2 gives about 21
        // pixels, which is above the floor of minPixelDist, so about 21 is used.
        final float detectPrecision = 0.03f;
        final int minPixelDist = 10;

        List<AngleRange> finalMatches = new ArrayList<AngleRange>();
        // Keyed by object identity, so each match object keeps its own level even if two matches
        // would compare equal by value.
        final Map<AngleRange, Integer> levels = new IdentityHashMap<AngleRange, Integer>();

        // Subscale choice: images up to 1000 on either side are scanned at factors 1 and 2, images
        // over 1000 on both sides at 2 and 3, and images over 2000 on both sides at 3 only. A
        // 1500x800 image keeps {1, 2} because its height is not over 1000.
        int[] subScales = new int[] {1, 2};
        if ((image.width > 1000) && (image.height > 1000))
            subScales = new int[] {2, 3};
        if ((image.width > 2000) && (image.height > 2000))
            subScales = new int[] {3};

        for (int i = 0; i < subScales.length; i++)
        {
            int subScale = subScales[i];
            // From here on, every coordinate in the loop is in subImage space, not in the space of
            // the input image.
            BitMatrix subImage = ImageOps.subsample(image, subScale);
            List<AngleRange> matches = new ArrayList<AngleRange>();

            // Each of the four scanners covers the whole subimage with a step of 1; every line set
            // is later fed to both factories.
            List<PointPair> segmentDefsH = SegmentScanner.scanHorizontal(subImage, new IntRect(0, 0, subImage.width, subImage.height), 1);
            List<PointPair> segmentDefsV = SegmentScanner.scanVertical(subImage, new IntRect(0, 0, subImage.width, subImage.height), 1);
            List<PointPair> segmentDefsD1 = SegmentScanner.scanAntiDiagonal(subImage, new IntRect(0, 0, subImage.width, subImage.height), 1);
            List<PointPair> segmentDefsD2 = SegmentScanner.scanDiagonal(subImage, new IntRect(0, 0, subImage.width, subImage.height), 1);
            // The two factories differ only in the boolean passed to Arrays2, and each line family
            // is processed once with each of them.
            SegmentFactory factoryF = new Arrays2(false);
            SegmentFactory factoryR = new Arrays2(true);

            // Eight tasks, one per line family and factory; they run one after another through
            // execute(), and their order only sets the order in which segments are concatenated
            // below.
            SegmentLayout.RegionTask funSegH = new RegionMatcher(subImage, segmentDefsH, factoryF, 1, new int[]{1, 2, 3}, false, progress);
            SegmentLayout.RegionTask funSegR = new RegionMatcher(subImage, segmentDefsH, factoryR, 1, new int[]{1, 2, 3}, false, progress);
            SegmentLayout.RegionTask funSegV = new RegionMatcher(subImage, segmentDefsV, factoryF, 1, new int[]{1, 2, 3}, false, progress);
            SegmentLayout.RegionTask funSegVR = new RegionMatcher(subImage, segmentDefsV, factoryR, 1, new int[]{1, 2, 3}, false, progress);
            SegmentLayout.RegionTask funSegD2 = new RegionMatcher(subImage, segmentDefsD1, factoryF, 1, new int[]{1, 2, 3}, false, progress);
            SegmentLayout.RegionTask funSegR2 = new RegionMatcher(subImage, segmentDefsD1, factoryR, 1, new int[]{1, 2, 3}, false, progress);
            SegmentLayout.RegionTask funSegD = new RegionMatcher(subImage, segmentDefsD2, factoryF, 1, new int[]{1, 2, 3}, false, progress);
            SegmentLayout.RegionTask funSegD1R = new RegionMatcher(subImage, segmentDefsD2, factoryR, 1, new int[]{1, 2, 3}, false, progress);

            List<Segment> segs1 = funSegH.execute();
            List<Segment> segs1R = funSegR.execute();
            List<Segment> segs2 = funSegV.execute();
            List<Segment> segs2R = funSegVR.execute();
            List<Segment> segs3 = funSegD2.execute();
            List<Segment> segs3R = funSegR2.execute();
            List<Segment> segs4 = funSegD.execute();
            List<Segment> segs4R = funSegD1R.execute();

            // This configuration, with fullTurn set to 2π and closed set to false, is used only
            // for the first quad build; the angle scans below use a default QrSymbol.
            QrSymbol bConfig = new QrSymbol();
            bConfig.fullTurn = (float)Math.PI * 2;
            bConfig.closed = false;

            List<Segment> segs = new ArrayList<Segment>();
            segs.addAll(segs1);
            segs.addAll(segs1R);
            segs.addAll(segs2);
            segs.addAll(segs2R);
            segs.addAll(segs3);
            segs.addAll(segs3R);
            segs.addAll(segs4);
            segs.addAll(segs4R);

            // Endpoints of every segment in every quad are collected only to bound the area where
            // patterns were seen; if there are none, this level contributes no matches.
            List<TrackedQuad> quads1 = Watch.buildQuads(segs, new MathUtil2(progress, bConfig), subImage, true, true);
            List<PointI> allPoints = new ArrayList<PointI>();
            for (int j = 0; j < quads1.size(); j++)
            {
                for (int a = 0; a < quads1.get(j).segments.size(); a++)
                {
                    allPoints.add(quads1.get(j).segments.get(a).start.copy());
                    allPoints.add(quads1.get(j).segments.get(a).end.copy());
                }
            }
            if (allPoints.size() == 0)
                continue;

            // Margin grows with image size: a 400x300 subimage gives 700 / 20 + 10 = 45 pixels on
            // each side, and the box is then clamped to the image edges.
            int margin = ((subImage.height + subImage.width) / 20) + 10;
            PathGroup bounds = new PathGroup(allPoints); //get pattern bounds
            int x1 = bounds.left.getX() - margin;
            int x2 = bounds.right.getX() + margin;
            int y1 = bounds.top.getY() - margin;
            int y2 = bounds.bottom.getY() + margin;
            if (x1 < 0)
                x1 = 0;
            if (y1 < 0)
                y1 = 0;
            if (x2 > (subImage.width - 1))
                x2 = (subImage.width - 1);
            if (y2 > (subImage.height - 1))
                y2 = (subImage.height - 1);

            IntRect boundsRect = IntRect.fromLTRB(x1, y1, x2, y2).copy();
            MathUtil2 funSymbolHelper = new MathUtil2(progress, new QrSymbol());

            // Four steps of 22.5 degrees give base angles 0, 22.5, 45 and 67.5, and adding each
            // one's perpendicular covers 0 to 157.5 degrees in steps of 22.5.
            int stepAngles = 4;
            double anglePeriod = 22.5; //use this angle step
            for (int j = 0; j < stepAngles; j++)
            {
                // Degrees are converted to radians; for j = 2 this gives π * 45 / 180 = π/4.
                double angle = ((Math.PI * (anglePeriod * (j))) / 180);
                List<PointPair> segments1 = SegmentScanner.scanAtAngle(subImage, boundsRect, angle, 1); //gather pattern at angle1
                List<PointPair> segments2 = SegmentScanner.scanAtAngle(subImage, boundsRect, angle + (Math.PI / 2), 1); //gather pattern at angle2

                SegmentLayout.RegionTask asyncTask1 = new RegionMatcher(subImage, segments1, factoryF, 1, new int[] {1, 2, 3}, false, progress);
                SegmentLayout.RegionTask asyncTask2 = new RegionMatcher(subImage, segments1, factoryR, 1, new int[] {1, 2, 3}, false, progress);
                SegmentLayout.RegionTask asyncTask3 = new RegionMatcher(subImage, segments2, factoryF, 1, new int[] {1, 2, 3}, false, progress);
                SegmentLayout.RegionTask asyncTask4 = new RegionMatcher(subImage, segments2, factoryR, 1, new int[] {1, 2, 3}, false, progress);

                List<Segment> segmentsA1 = asyncTask1.execute();
                List<Segment> segmentsA2 = asyncTask2.execute();
                List<Segment> segmentsB1 = asyncTask3.execute();
                List<Segment> segmentsB2 = asyncTask4.execute();

                // Wrapped in PointList because pairMatches nulls out entries, removes them with
                // removeWhere and sets each quad's center in place.
                PointList<TrackedQuad> patternsA1 = new PointList<TrackedQuad>(Watch.buildQuads(segmentsA1, funSymbolHelper, subImage, true, true));
                PointList<TrackedQuad> patternsA2 = new PointList<TrackedQuad>(Watch.buildQuads(segmentsA2, funSymbolHelper, subImage, true, true));
                PointList<TrackedQuad> patternsB1 = new PointList<TrackedQuad>(Watch.buildQuads(segmentsB1, funSymbolHelper, subImage, true, true));
                PointList<TrackedQuad> patternsB2 = new PointList<TrackedQuad>(Watch.buildQuads(segmentsB2, funSymbolHelper, subImage, true, true));

                PointList<TrackedQuad> myPatterns = null;
                PointList<TrackedQuad> theirPatterns = null;
                // Index 0 holds quads from the forward factory and index 1 quads from the reversed
                // one; pairMatches receives a != 0 and b != 0 as its inv1 and inv2 flags.
                PointList<TrackedQuad>[] at1 = new PointList[]{patternsA1, patternsA2};
                PointList<TrackedQuad>[] at2 = new PointList[]{patternsB1, patternsB2};

                //test all combos of pairs
                for (int a = 0; a < 2; a++)
                {
                    myPatterns = at1[a];
                    for (int b = 0; b < 2; b++)
                    {
                        theirPatterns = at2[b];

                        // pairMatches changes the lists it receives, so later combinations that
                        // reuse at1[a] or at2[b] see lists that have already been filtered and
                        // whose centers are already set.
                        List<AngleRange> newMatches = pairMatches(subImage, ((a != 0) ? true : false), ((b != 0) ? true : false), myPatterns, theirPatterns);
                        progress.signal(true);
                        matches.addAll(newMatches);
                    }
                }
            }
            // The level is written both on the match and into the identity map; scaledX and
            // scaledY read it from the map.
            for (int a = 0; a < matches.size(); a++)
            {
                matches.get(a).setLevel(subScale);
                levels.put(matches.get(a), subScale);
            }
            finalMatches.addAll(matches);
        }

        // Orders matches by full-image x, then full-image y, then compareMatches; the duplicate
        // pass below only compares neighbours in this order.
        finalMatches.sort((m1, m2) -> {
            int c = Integer.compare(scaledX(levels, m1), scaledX(levels, m2));
            if (c == 0)
                c = Integer.compare(scaledY(levels, m1), scaledY(levels, m2));
            return (c != 0) ? c : compareMatches(m1, m2);
        });

        //remove duplicates or overlaps
        int dist = MathUtil.max(ObjectConverter.toInt(detectPrecision * (image.width + image.height) / 2, 13), minPixelDist);
        //remove duplicates
        for (int a = 0; a < finalMatches.size() - 1; a++)
        {
            // Each match is compared only with the next one: when both scaled axes differ by at
            // most dist and both flags agree, the later match is removed and a-- checks the same
            // index again against its new neighbour. With dist 21, matches at scaled x 100 and 115
            // with equal y and flags collapse into one.
            int d = MathUtil.abs(scaledX(levels, finalMatches.get(a)) - scaledX(levels, finalMatches.get(a + 1)));
            int d1 = MathUtil.abs(scaledY(levels, finalMatches.get(a)) - scaledY(levels, finalMatches.get(a + 1)));
            if ((d <= dist) && (d1 <= dist) && (finalMatches.get(a).firstFlag == (finalMatches.get(a + 1).firstFlag)) && (finalMatches.get(a).secondFlag == (finalMatches.get(a + 1).secondFlag)))
            {
                finalMatches.remove(a + 1);
                a--;
            }
        }
        return finalMatches;
    }

    /**
     * Scales a subimage coordinate back to the input image: x = 50 at level 3 gives 150. Every
     * match in finalMatches has an entry in levels, so the unboxing of get does not meet a missing
     * key.
     */
    private static int scaledX(Map<AngleRange, Integer> levels, AngleRange m)
    {
        return m.position.getX() * levels.get(m);
    }

    private static int scaledY(Map<AngleRange, Integer> levels, AngleRange m)
    {
        return m.position.getY() * levels.get(m);
    }

    /**
     * For sorting
     */
    private int compareMatches(AngleRange m1, AngleRange m2)
    {
        // Tie-breaking on unscaled x, then y, then firstFlag and secondFlag converted to ints; it
        // returns 0 only when all four are equal.
        if (m1.position.getX() > m2.position.getX()) return 1;
        if (m1.position.getX() < m2.position.getX()) return -1;
        if (m1.position.getY() > m2.position.getY()) return 1;
        if (m1.position.getY() < m2.position.getY()) return -1;
        if (ValueConverter.toInt32(m1.firstFlag) > ValueConverter.toInt32(m2.firstFlag)) return 1;
        if (ValueConverter.toInt32(m1.firstFlag) < ValueConverter.toInt32(m2.firstFlag)) return -1;
        if (ValueConverter.toInt32(m1.secondFlag) > ValueConverter.toInt32(m2.secondFlag)) return 1;
        if (ValueConverter.toInt32(m1.secondFlag) < ValueConverter.toInt32(m2.secondFlag)) return -1;
        return 0;
    }

    /**
     * Filters both quad lists, pairs quads that lie close together and have similar extents, then
     * checks each pair on a cropped image around all paired quads. inv1 and inv2 are stored on
     * each AngleRange and later become firstFlag and secondFlag for deduplication.
     */
    private List<AngleRange> pairMatches(BitMatrix subImage, boolean inv1, boolean inv2, PointList<TrackedQuad> myPatterns, PointList<TrackedQuad> theirPatterns)
    {
        List<AngleRange> matches = new ArrayList<AngleRange>();
        //drop patterns whose segment centers spread too little
        for (int zz = 0; zz < myPatterns.size(); zz++)
        {
            // A quad is kept only if the bounding box of its segment centers has a diagonal of at
            // least 20% of its extent. With extent 50 the threshold is 10, so centers spread over
            // a 6x6 box (diagonal about 8.5) drop the quad.
            TrackedQuad pat = myPatterns.get(zz);
            int xx = 0;
            int yy = 0;
            int minY = Integer.MAX_VALUE;
            int maxY = 0;
            int minX = Integer.MAX_VALUE;
            int maxX = 0;
            double minRes = 0.2;
            for (int a = 0; a < pat.segments.size(); a++)
            {
                xx += pat.segments.get(a).center.getX();
                yy += pat.segments.get(a).center.getY();
                minY = MathUtil.min(pat.segments.get(a).center.getY(), minY);
                maxY = MathUtil.max(pat.segments.get(a).center.getY(), maxY);
                minX = MathUtil.min(pat.segments.get(a).center.getX(), minX);
                maxX = MathUtil.max(pat.segments.get(a).center.getX(), maxX);
            }
            double patDist = MathUtil.sqrt(((maxY - minY) * (maxY - minY)) + ((maxX - minX) * (maxX - minX)));
            if (patDist < (pat.extent * minRes))
            {
                myPatterns.set(zz, null);
            }
            else
            {
                // The center is the integer mean of the segment centers, with truncating division.
                myPatterns.get(zz).center = new PointI(xx / pat.segments.size(), yy / pat.segments.size()); //set the center
            }
        }
        // Same spread filter and center computation as above, applied to the perpendicular scan's
        // quads.
        for (int zz = 0; zz < theirPatterns.size(); zz++)
        {
            TrackedQuad pat = theirPatterns.get(zz);
            int xx = 0;
            int yy = 0;
            int minY = Integer.MAX_VALUE;
            int maxY = 0;
            int minX = Integer.MAX_VALUE;
            int maxX = 0;
            double minRes = 0.2;
            for (int a = 0; a < pat.segments.size(); a++)
            {
                xx += pat.segments.get(a).center.getX();
                yy += pat.segments.get(a).center.getY();
                minY = MathUtil.min(pat.segments.get(a).center.getY(), minY);
                maxY = MathUtil.max(pat.segments.get(a).center.getY(), maxY);
                minX = MathUtil.min(pat.segments.get(a).center.getX(), minX);
                maxX = MathUtil.max(pat.segments.get(a).center.getX(), maxX);
            }
            double patDist = MathUtil.sqrt(((maxY - minY) * (maxY - minY)) + ((maxX - minX) * (maxX - minX)));
            if (patDist < (pat.extent * minRes))
            {
                theirPatterns.set(zz, null);
            }
            else
            {
                theirPatterns.get(zz).center = new PointI(xx / pat.segments.size(), yy / pat.segments.size()); //set the center
            }
        }
        List<AngleRange> newMatches = new ArrayList<AngleRange>();
        // Entries are only nulled inside the loops and removed here, so indices stay stable while
        // the loops run.
        myPatterns.removeWhere(
                new AnnotationFilter() {//make sure this isn't null
                    public boolean isNull(TrackedQuad t)
                    {
                        return (null == t);
                    }

                    @Override
                    public boolean test(Object t) {
                        return isNull((TrackedQuad)t);
                    }
                });

        theirPatterns.removeWhere(
                new AnnotationFilter() {//make sure this isn't null
                    public boolean isNull(TrackedQuad t)
                    {
                        return (null == t);
                    }

                    @Override
                    public boolean test(Object t) {
                        return isNull((TrackedQuad)t);
                    }
                });

        //do simple pattern matching here
        int imageY1 = subImage.width - 1;
        // A single box covers every accepted pair, not each pair on its own. imageY1 and imageY2
        // collect x coordinates and imageX1 and imageX2 collect y coordinates, and they start
        // inverted so the first segment sets them.
        int imageX1 = subImage.height - 1;
        int imageY2 = 0;
        int imageX2 = 0;
        for (int a = 0; a < myPatterns.size(); a++)
        {
            for (int b = 0; b < theirPatterns.size(); b++)
            {
                //matched based on rough proximity, relative sides and size
                if (Geometry.distance(myPatterns.get(a).center, theirPatterns.get(b).center) > (0.35 * ((myPatterns.get(a).extent + (theirPatterns.get(b).extent)) / 2.0f)))
                {
                    // Centers farther apart than 0.35 times the mean extent are rejected; with
                    // extents 40 and 60 the limit is 17.5 pixels.
                    continue;
                }
                // These two checks together keep only extent ratios between 0.65 and 1 / 0.65
                // (about 1.54).
                if ((myPatterns.get(a).extent / (theirPatterns.get(b).extent)) < 0.65)
                {
                    continue;
                }
                if ((myPatterns.get(a).extent / (theirPatterns.get(b).extent)) > (1 / 0.65))
                {
                    continue;
                }
                // The AngleRange is built before the box is widened, but it is added to newMatches
                // only after both quads' segment endpoints have been folded into the box.
                AngleRange am = new AngleRange(myPatterns.get(a), theirPatterns.get(b), inv1, inv2);
                //determine image area of theseMatches
                for (int c = 0; c < myPatterns.get(a).segments.size(); c++)
                {
                    imageY1 = MathUtil.min(MathUtil.min(imageY1, myPatterns.get(a).segments.get(c).start.getX()), myPatterns.get(a).segments.get(c).end.getX());
                    imageX1 = MathUtil.min(MathUtil.min(imageX1, myPatterns.get(a).segments.get(c).start.getY()), myPatterns.get(a).segments.get(c).end.getY());
                    imageY2 = MathUtil.max(MathUtil.max(imageY2, myPatterns.get(a).segments.get(c).start.getX()), myPatterns.get(a).segments.get(c).end.getX());
                    imageX2 = MathUtil.max(MathUtil.max(imageX2, myPatterns.get(a).segments.get(c).start.getY()), myPatterns.get(a).segments.get(c).end.getY());
                }
                for (int c = 0; c < theirPatterns.get(b).segments.size(); c++)
                {
                    imageY1 = MathUtil.min(MathUtil.min(imageY1, theirPatterns.get(b).segments.get(c).start.getX()), theirPatterns.get(b).segments.get(c).end.getX());
                    imageX1 = MathUtil.min(MathUtil.min(imageX1, theirPatterns.get(b).segments.get(c).start.getY()), theirPatterns.get(b).segments.get(c).end.getY());
                    imageY2 = MathUtil.max(MathUtil.max(imageY2, theirPatterns.get(b).segments.get(c).start.getX()), theirPatterns.get(b).segments.get(c).end.getX());
                    imageX2 = MathUtil.max(MathUtil.max(imageX2, theirPatterns.get(b).segments.get(c).start.getY()), theirPatterns.get(b).segments.get(c).end.getY());
                }
                newMatches.add(am);
            }
        }

        //do test on image area for each angle match
        if (newMatches.size() > 0)
        {
            // Each side is padded by 10% of the box size and then clamped; a box 200 pixels wide
            // gains about 20 pixels on the left and on the right.
            double padPercent = 0.1;
            int w = imageY2 - imageY1;
            int h = imageX2 - imageX1;
            imageY2 = imageY2 + ObjectConverter.toInt(w * padPercent, 14);
            imageY1 = imageY1 - ObjectConverter.toInt(w * padPercent, 14);
            imageX2 = imageX2 + ObjectConverter.toInt(h * padPercent, 14);
            imageX1 = imageX1 - ObjectConverter.toInt(h * padPercent, 14);

            if (imageY1 < 0)
            {
                imageY1 = 0;
            }
            if (imageX1 < 0)
            {
                imageX1 = 0;
            }
            if (imageY2 > subImage.width - 1)
            {
                imageY2 = subImage.width - 1;
            }
            if (imageX2 > subImage.height - 1)
            {
                imageX2 = subImage.height - 1;
            }

            // The crop rectangle is given as origin plus width and height, so every point traced
            // below is in crop-local coordinates until it is shifted back.
            BitMatrix imageMap = BitmapUtils.cloneBitmap(ImageOps.cropImage(subImage, new IntRect(imageY1, imageX1, imageY2 - imageY1, imageX2 - imageX1)));

            for (int a = 0; a < newMatches.size(); a++)
            {
                AngleRange newMatch = newMatches.get(a);
                try
                {
                    // Each quad is represented by the center of its middle segment (index size /
                    // 2), moved into the crop's coordinates by subtracting the crop origin.
                    PointI c1 = newMatch.startQuad.segments.get(newMatch.startQuad.segments.size() / 2).center.copy(); //get pattern centers
                    PointI c2 = newMatch.endQuad.segments.get(newMatch.endQuad.segments.size() / 2).center.copy();
                    c1.offset(-imageY1, -imageX1); //convert to local offset of image offset
                    c2.offset(-imageY1, -imageX1);

                    // Both centers are traced on the same cropped map; each result is a list of
                    // unique points ordered by x, then y.
                    List<PointI> blob1 = traceBoundary(c1.copy(), imageMap); //get a bounding shape for first center
                    List<PointI> blob2 = traceBoundary(c2.copy(), imageMap); //get a bounding shape for second center

                    // The two traced shapes must share a centroid within 5% of the mean extent; a
                    // mean extent of 60 allows at most 3 pixels.
                    PointI center1 = centroid(blob1).copy();
                    PointI center2 = centroid(blob2).copy();
                    double centerDist = Geometry.distance( center1,  center2);

                    //test 5% symmetry
                    double tolerance = 0.05;
                    float ex = (newMatch.startQuad.extent + newMatch.endQuad.extent) / 2.0f;
                    if (centerDist > (ex * tolerance))
                    {
                        // This is the only path that drops a match; the continue also skips the
                        // add at the end of the loop body.
                        newMatch = null; //not same center
                        continue;
                    }

                    //test format of pattern in general
                    int cnt = blob1.size();
                    //estimate number of pixels inside the pattern
                    double estCnt = ex * 3d / 7d;
                    // Expected pixel count is the square of 3/7 of the mean extent: ex = 70 gives
                    // 30 squared, 900, so blob1 sizes from 270 to 1350 pass the count test.
                    estCnt *= estCnt;
                    // Bounding box of blob1, used for the aspect test: both width / height and
                    // height / width must be at least 0.65, and neither may be zero.
                    int qx1 = Integer.MAX_VALUE;
                    int qx2 = 0;
                    int qy1 = Integer.MAX_VALUE;
                    int qy2 = 0;
                    for (int b = 0; b < blob1.size(); b++)
                    {
                        qx1 = MathUtil.min(blob1.get(b).getX(), qx1);
                        qx2 = MathUtil.max(blob1.get(b).getX(), qx2);
                        qy1 = MathUtil.min(blob1.get(b).getY(), qy1);
                        qy2 = MathUtil.max(blob1.get(b).getY(), qy2);
                    }
                    double qw = qx2 - qx1;
                    double qh = qy2 - qy1;

                    //pixel count and aspect must fit; otherwise the match keeps its position
                    if (!(cnt > (1.5 * estCnt)) && !(cnt < (0.3 * estCnt)) && qw != 0 && qh != 0 && !((qw / qh) < 0.65) && !((qh / qw) < 0.65))
                    {
                        // The position is overwritten with the point Geometry.fromAngle gives for
                        // the direction from center1 to center2, and the crop origin is then added
                        // back.
                        double ang = (Geometry.pairOf(center1.copy(), center2.copy()).toAngle());
                        Geometry.fromAngle(ang).copy().copyTo(newMatch.position);
                        newMatch.position.offset(imageY1, imageX1); //convert from intersection coords to image
                    }
                }
                catch (RuntimeException exc)
                {
                    //ignore
                }

                // Matches that failed the shape test, or that threw a RuntimeException (for
                // example on an empty segment list), still reach this point and are kept with
                // their existing position.
                if (null != newMatch)
                    matches.add(newMatch);
            }
        }

        return matches;
    }

    /**
     * Builds a tracer grid the size of imageMap filled with 0xFF and sets to 0 every byte whose
     * source byte is zero, so the grid holds only 0 and 0xFF. Band.traverse starts from the given
     * point with value 1 and a cap of 1000000; the collected points are then sorted by x, then y,
     * and exact repeats are removed.
     */
    public static List<PointI> traceBoundary(PointI point, BitMatrix imageMap)
    {
        TableReader tracer = new TableReader(imageMap.width, imageMap.height, (byte)0xFF);
        byte[] src = imageMap.bits;
        byte[] dst = tracer.getBytes();
        for (int i = 0; i < dst.length; i++)
        {
            if ((src[i] & 0xFF) == 0)
                dst[i] = (byte)0x00;
        }
        PointList<PointI> points = new PointList<PointI>();
        List<PointI> startPoint = new PointList<PointI>();
        startPoint.add(point.copy());
        Band.traverse(tracer, startPoint, (byte)1, true, points, 1000000);
        points.sort( new Comparator2<PointI>() {
            @Override
            public int compare(PointI p1, PointI p2) {
                if (p1.getX() > p2.getX())
                    return 1;
                if (p1.getX() < p2.getX())
                    return -1;
                if (p1.getX() == p2.getX())
                {
                    if (p1.getY() > p2.getY())
                        return 1;
                    if (p1.getY() < p2.getY())
                        return -1;
                }
                return 0;
            }
        });
        //now remove sorted dupies
        for (int a = 0; a < points.size() - 1; a++)
        {
            // Sorting puts equal points next to each other, so comparing neighbours is enough; a--
            // checks the same index again after a removal.
            if (PointI.equalPoints(points.get(a), (points.get(a + 1))))
            {
                points.removeAt(a + 1);
                a--;
            }
        }
        return points;
    }

    /**
     * Mean of the points, rounded by adding 0.5 before conversion: (1,1) and (2,2) give 1.5 + 0.5
     * = 2 on each axis, so (2,2). For an empty list the sums are divided by a size of zero.
     */
    public static PointI centroid(List<PointI> points)
    {
        double cx = 0;
        double cy = 0;
        for (int a = 0; a < points.size(); a++)
        {
            PointI p = points.get(a).copy();
            cx += p.getX();
            cy += p.getY();
        }
        cx /= points.size();
        cy /= points.size();
        return new PointI(ObjectConverter.toInt(cx + 0.5, 14), ObjectConverter.toInt(cy + 0.5, 14));
    }

    /**
     * Task that turns each scan line into segments in image coordinates. If mode is false and the
     * image is over 1000 pixels on both sides, the passed indices are replaced by {2, 3} and
     * coarseOnly is cleared; otherwise both are kept as given.
     */
    static class RegionMatcher extends SegmentLayout.RegionTask
    {
        /**
         * When true, extractSegments first builds segments from every point before it tries the
         * selected point subsets.
         */
        private boolean coarseOnly = true;

        public RegionMatcher(BitMatrix image, List<PointPair> regions, SegmentFactory factory, int firstLevel, int[] indices, boolean mode, CancellationToken progress)
        {
            super(image, regions, factory, firstLevel, indices, progress);

            if (!mode)
            {
                if ((image.height > 1000) && (image.width > 1000))
                {
                    this.indices = new int[] {2, 3};
                    coarseOnly = false;
                }
            }
        }

        @Override
        protected List<Segment> processRegion(SegmentFactory factory, PointPair region)
        {
            // Pixels along the line from region.from to region.to are rasterized, and two byte
            // views of them are gathered. The first call receives segs while it is still empty, so
            // it keeps all of its results; the second call receives the first results and drops
            // its own segments that conflict with them within minDist.
            BitMatrix warpeded = LineRasterizer.rasterize(image, region.from.copy(), region.to.copy(), (byte)0xFF);
            List<Segment> segs = new ArrayList<Segment>();
            segs.addAll(gatherSegments(segs, region, SegmentLayout.toBytes(warpeded), factory, indices, coarseOnly));
            segs.addAll(gatherWarpedSegments(segs, region, SegmentLayout.toBytesDefault(warpeded), factory, indices, coarseOnly));
            return segs;
        }

        /**
         * Same as gatherSegments, except that positions are mapped back through
         * warpSegmentsScaled, with the byte count as the scale.
         */
        private static List<Segment> gatherWarpedSegments(List<Segment> otherSegs, PointPair path, byte[] pop, SegmentFactory factory, int[] indices, boolean coarseOnly)
        {
            List<Point2> points = ByteOps.toPoints(pop);
            float minDist = 2.1f;
            List<Segment> segments = extractSegments(points, factory, minDist, indices, coarseOnly);
            warpSegmentsScaled(segments, path.from.copy(), path.to.copy(), pop.length);

            if (null != otherSegs)
            {
                segments = ElementGrouper.removeConflicts(otherSegs, segments, minDist);
            }
            return segments;
        }

        /**
         * A segment's start.x and end.x are positions along the sampled line;
         * LineMapper.interpolate turns them into image points between cpA and cpB. For a
         * ModuleContext, the corners keep their fractional place: with start.x 10, end.x 30 and
         * corner1.x 15, frac1 is 0.25, so new ends (100,50) and (140,50) put corner1 at (110,50).
         * The center becomes the midpoint of the corners, and the length the end distance plus 1.
         */
        private static void warpSegmentsScaled(List<Segment> segments, PointI cpA, PointI cpB, int scale)
        {
            for (int a = 0; a < segments.size(); a++)
            {
                Segment seg = segments.get(a);

                PointI[] newPoint = LineMapper.interpolate(cpA.copy(), cpB.copy(), scale, new int[] {seg.start.getX(), seg.end.getX()});

                ModuleContext b = ObjectConverter.coerce(seg, ModuleContext.class);
                if (null != b)
                {
                    //interpolate between
                    double frac1 = ((double)((b.corner1.getX() - b.start.getX())) / (b.end.getX() - b.start.getX()));
                    double frac2 = ((double)((b.corner2.getX() - b.start.getX())) / (b.end.getX() - b.start.getX()));

                    b.corner1.setX(ObjectConverter.toInt(newPoint[0].getX() + ((newPoint[1].getX() - newPoint[0].getX()) * frac1), 14));
                    b.corner1.setY(ObjectConverter.toInt(newPoint[0].getY() + ((newPoint[1].getY() - newPoint[0].getY()) * frac1), 14));
                    b.corner2.setX(ObjectConverter.toInt(newPoint[0].getX() + ((newPoint[1].getX() - newPoint[0].getX()) * frac2), 14));
                    b.corner2.setY(ObjectConverter.toInt(newPoint[0].getY() + ((newPoint[1].getY() - newPoint[0].getY()) * frac2), 14));
                    newPoint[0].copyTo(b.start);
                    newPoint[1].copyTo(b.end);
                    b.center = new PointI((b.corner1.getX() + b.corner2.getX()) / 2, (b.corner1.getY() + b.corner2.getY()) / 2);
                    b.length = (float)Geometry.distance(b.start, b.end) + 1;
                }
                else
                {
                    // Segments that are not a ModuleContext only get new endpoints; updating their
                    // other fields is left to updateSegmentGeometry.
                    newPoint[0].copyTo(seg.start);
                    newPoint[1].copyTo(seg.end);
                    ImageMatcher.updateSegmentGeometry(seg);
                }
            }
        }

        /**
         * Same mapping as warpSegmentsScaled, but image points come from LineRasterizer.sampleLine
         * without a scale; used by gatherSegments.
         */
        private static void warpSegments(List<Segment> segments, PointI cpA, PointI cpB)
        {
            for (int a = 0; a < segments.size(); a++)
            {
                Segment seg = segments.get(a);

                PointI[] newPoint = LineRasterizer.sampleLine(cpA.copy(), cpB.copy(), new int[] {seg.start.getX(), seg.end.getX()});

                ModuleContext b = ObjectConverter.coerce(seg, ModuleContext.class);
                if (null != b)
                {
                    //interpolate between
                    double frac1 = ((double)((b.corner1.getX() - b.start.getX())) / (b.end.getX() - b.start.getX()));
                    double frac2 = ((double)((b.corner2.getX() - b.start.getX())) / (b.end.getX() - b.start.getX()));

                    b.corner1.setX(ObjectConverter.toInt(newPoint[0].getX() + ((newPoint[1].getX() - newPoint[0].getX()) * frac1), 14));
                    b.corner1.setY(ObjectConverter.toInt(newPoint[0].getY() + ((newPoint[1].getY() - newPoint[0].getY()) * frac1), 14));
                    b.corner2.setX(ObjectConverter.toInt(newPoint[0].getX() + ((newPoint[1].getX() - newPoint[0].getX()) * frac2), 14));
                    b.corner2.setY(ObjectConverter.toInt(newPoint[0].getY() + ((newPoint[1].getY() - newPoint[0].getY()) * frac2), 14));
                    newPoint[0].copyTo(b.start);
                    newPoint[1].copyTo(b.end);
                    b.center = new PointI((b.corner1.getX() + b.corner2.getX()) / 2, (b.corner1.getY() + b.corner2.getY()) / 2);
                    b.length = (float)Geometry.distance(b.start, b.end) + 1;
                }
                else
                {
                    newPoint[0].copyTo(seg.start);
                    newPoint[1].copyTo(seg.end);
                    ImageMatcher.updateSegmentGeometry(seg);
                }
            }
        }

        /**
         * Converts the byte view to points, extracts segments, maps them onto the image line and,
         * when otherSegs is given, drops those that conflict with it within minDist.
         */
        private static List<Segment> gatherSegments(List<Segment> otherSegs, PointPair path, byte[] pop, SegmentFactory factory, int[] indices, boolean coarseOnly)
        {
            List<Point2> points = ByteOps.toPoints(pop);
            float minDist = 2.1f;
            List<Segment> segments = extractSegments(points, factory, minDist, indices, coarseOnly);
            warpSegments(segments, path.from.copy(), path.to.copy());
            if (null != otherSegs)
            {
                segments = ElementGrouper.removeConflicts(otherSegs, segments, minDist);
            }
            return segments;
        }

        /**
         * Segments from all points come first when coarseOnly is set. Then, for each index in
         * order, segments built from ByteOps.selectPoints are added only where removeConflicts
         * allows against everything gathered so far, so earlier sources win any conflict within
         * minDist. A null indices array leaves only the all-points pass.
         */
        private static List<Segment> extractSegments(List<Point2> points, SegmentFactory sf, float minDist, int[] indices, boolean coarseOnly)
        {
            List<Segment> output = new ArrayList<Segment>();
            if (coarseOnly)
            {
                //add polys for all points
                output.addAll(sf.createSegments(points));
            }
            if (null != indices)
            {
                for (int b = 0; b < indices.length; b++)
                {
                    List<Segment> segments = sf.createSegments(ByteOps.selectPoints(points, indices[b], true));
                    output.addAll(ElementGrouper.removeConflicts(output, segments, minDist));
                }
            }
            return output;
        }
    }

}
