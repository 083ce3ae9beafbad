/*
 * Locates and decodes two-dimensional codes in a binary image by finding finder candidates,
 * grouping them four at a time, and decoding each group. locate runs an ImageMatcher over the
 * whole image and groups the matches with all four slot patterns. decodeGroups then traces the
 * boundary near each of a group's four candidates to get outer corners, warps that region into an
 * 800x800 bitmap, and searches and groups again inside it using rotation 0 only. For each inner
 * group it estimates a module size, reads format bits through a Reed-Solomon decode, samples a
 * module grid with sampleGrid and sampleMatrix, and passes it to Dimensions.decode; each success
 * becomes a MemoryStream. removeDuplicates is a separate public pass that drops results whose
 * corner bounding boxes overlap earlier ones.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.qrcode;

import com.belvovio.metadata.internal.core.common.imaging.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.core.common.imaging.internal.bits.BitConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.geometry.warp.PathGroup;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.geometry.warp.Quad;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.core.common.imaging.internal.reedsolomon.GaloisField;
import com.belvovio.metadata.internal.core.common.imaging.internal.reedsolomon.ReedSolomonDecoder;
import com.belvovio.metadata.internal.core.common.imaging.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.core.common.imaging.internal.tuples.Pair;
import com.belvovio.metadata.internal.core.common.imaging.internal.tuples.Triple;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.MathUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Holds only static methods: locate and removeDuplicates are the public entry points, and the rest
 * are private helpers they call in sequence.
 */
class QrCodeLocator {
    /**
     * The max candidates
     */
    private static final int MaxCandidates = 500;
    /**
     * Returns an empty list when options are disabled, after one token update. Otherwise
     * whole-image matches are grouped, so fewer than 4 or more than 500 matches also give an empty
     * result.
     */
    public static PointList<MemoryStream> locate(BitMatrix image, LocatorOptions options) {
        PointList<MemoryStream> results = (new PointList<MemoryStream>());
        options.token.update(true);
        if (!options.enabled) {
            return results;
        }
        ImageMatcher matcher = new ImageMatcher(options.token);
        List<AngleRange> matches = matcher.findMatches(image);
        options.token.update(true);

        // Passing true selects the full scan, so all four slot patterns are tried and a code at
        // any of the four rotations can form a group.
        PointList<Pair<PointList<AngleRange>, Integer>> groups = groupCandidates(matches, true);
        results.addRange(decodeGroups(image, groups, options.token));
        return results;
    }

    /**
     * Processes groups in list order and never stops early. Every group is traced, warped and
     * decoded even after an earlier group succeeded, so the same code can appear more than once in
     * the result.
     */
    private static PointList<MemoryStream> decodeGroups(BitMatrix image, PointList<Pair<PointList<AngleRange>, Integer>> groups, CancellationToken token) {
        PointList<MemoryStream> results = (new PointList<MemoryStream>());
        for (int indexa = 0; indexa < groups.size(); indexa++) {
            // The four candidates arrive in corner order top-left, top-right, bottom-right,
            // bottom-left, as groupCandidates arranged them for the rotation that matched.
            PointList<AngleRange> group = groups.getItem((int) indexa).first;
            // All four boundary traces for this group run on this fresh copy, while the warp below
            // reads the original image, so whatever tracing does to its bitmap does not carry over
            // to the next group.
            BitMatrix imageCopy = BitmapUtils.toBitmap(image);

            // Try top left
            ModuleContext topLeftRun = group.getItem((int) 0).layout.items
                    .get((int) (group.getItem((int) 0).layout.items.size() / 2));
            // A corner is attempted only when the middle run of that candidate's layout is not
            // null, and a null skips the rest of the group. The nesting also lets later corners
            // use earlier values, such as trOuter for the bottom-left direction.
            if (topLeftRun != null) {
                PointI topLeftTurn = new PointI();
                // The trace starts 7% of the way along the run from whichever end is not the
                // anchor: from moves toward to when from differs from anchor, otherwise to moves
                // toward from. Example: from (100,50), to (200,50) with a different anchor gives a
                // start of (107,50).
                boolean valueGreaterThan = PointI.notEqualPoints(topLeftRun.from, topLeftRun.anchor);
                if (valueGreaterThan) {
                    topLeftTurn = new PointI(
                            topLeftRun.from.getX() + ObjectConverter.toInt(
                                    0.07d * (topLeftRun.to.getX() - topLeftRun.from.getX()), 14),
                            topLeftRun.from.getY() + ObjectConverter.toInt(
                                    0.07d * (topLeftRun.to.getY() - topLeftRun.from.getY()), 14));
                } else {
                    topLeftTurn = new PointI(
                            topLeftRun.to.getX() + ObjectConverter.toInt(
                                    0.07d * (topLeftRun.from.getX() - topLeftRun.to.getX()), 14),
                            topLeftRun.to.getY() + ObjectConverter.toInt(
                                    0.07d * (topLeftRun.from.getY() - topLeftRun.to.getY()), 14));
                }
                // The traced boundary is reduced to its centroid, and the direction from the
                // candidate's center toward that centroid then selects the outer corner.
                List<PointI> ctrail = ImageMatcher.traceBoundary(topLeftTurn.copy(), imageCopy);
                PointI ctrn = ImageMatcher.centroid(ctrail).copy();
                PointI ctrd = new PointI(ctrn.getX() - group.getItem((int) 0).center.getX(),
                        ctrn.getY() - group.getItem((int) 0).center.getY());

                float ctd = (float) Geometry.distance(group.getItem((int) 0).center.copy(), ctrn.copy());
                // Dividing ctrd by the center-to-centroid distance ctd gives the unit vector
                // (cord, cosd). Example: ctrd (30,40) and ctd 50 give (0.6, 0.8).
                float cord = ctrd.getX() / ctd;
                float cosd = ctrd.getY() / ctd;
                float ctdp = -Float.MAX_VALUE;
                // Starts as the middle trail point and is replaced by the trail point with the
                // largest absolute projection on that unit vector. This is the farthest point
                // along the axis on either side of the center. Example: offset (10,-20) scores |6
                // - 16| = 10.
                PointI tlOuter = ctrail.get((int) (ctrail.size() / 2)).copy();
                for (int i = 0; i < ctrail.size(); i++) {
                    float currentDist = MathUtil.abs(cord
                            * (ctrail.get((int) i).getX() - (group.getItem((int) 0).center.getX()))
                            + cosd
                            * (ctrail.get((int) i).getY() - (group.getItem((int) 0).center.getY())));
                    if (currentDist > ctdp) {
                        ctdp = currentDist;
                        ctrail.get((int) i).copyTo(tlOuter);
                    }
                }

                // Try top right
                topLeftRun = group.get((int) 1).layout.items
                        .get((int) (group.get((int) 1).layout.items.size() / 2));
                // Repeats the first corner's steps for the second candidate. copyTo overwrites
                // ctrn in place, so the first centroid is not kept.
                if (topLeftRun != null) {
                    valueGreaterThan = PointI.notEqualPoints(topLeftRun.from, topLeftRun.anchor);
                    if (valueGreaterThan) {
                        topLeftTurn = new PointI(
                                topLeftRun.from.getX() + ObjectConverter.toInt(
                                        0.07d * (topLeftRun.to.getX() - topLeftRun.from.getX()), 14),
                                topLeftRun.from.getY() + ObjectConverter.toInt(
                                        0.07d * (topLeftRun.to.getY() - topLeftRun.from.getY()), 14));
                    } else {
                        topLeftTurn = new PointI(
                                topLeftRun.to.getX() + ObjectConverter.toInt(
                                        0.07d * (topLeftRun.from.getX() - topLeftRun.to.getX()), 14),
                                topLeftRun.to.getY() + ObjectConverter.toInt(
                                        0.07d * (topLeftRun.from.getY() - topLeftRun.to.getY()), 14));
                    }
                    List<PointI> trail = ImageMatcher.traceBoundary(topLeftTurn.copy(), imageCopy);
                    ImageMatcher.centroid(trail).copyTo(ctrn);
                    ctrd = new PointI(ctrn.getX() - group.get((int) 1).center.getX(),
                            ctrn.getY() - group.get((int) 1).center.getY());

                    ctd = (float) Geometry.distance(group.get((int) 1).center.copy(), ctrn.copy());
                    cord = ctrd.getX() / ctd;
                    cosd = ctrd.getY() / ctd;
                    ctdp = -Float.MAX_VALUE;
                    // trOuter is kept beyond this block because the bottom-left step measures its
                    // direction from it.
                    PointI trOuter = trail.get((int) (trail.size() / 2)).copy();
                    for (int i = 0; i < trail.size(); i++) {
                        float currentDist = MathUtil.abs(cord
                                * (trail.get((int) i).getX() - (group.get((int) 1).center.getX()))
                                + cosd
                                * (trail.get((int) i).getY() - (group.get((int) 1).center.getY())));
                        if (currentDist > ctdp) {
                            ctdp = currentDist;
                            trail.get((int) i).copyTo(trOuter);
                        }
                    }

                    // Try bottom right
                    topLeftRun = group.get((int) 2).layout.items
                            .get((int) (group.get((int) 2).layout.items.size() / 2));
                    // Third candidate, same procedure. brail and ctrn are reassigned again by the
                    // last corner.
                    if (topLeftRun != null) {
                        valueGreaterThan = PointI.notEqualPoints(topLeftRun.from, topLeftRun.anchor);
                        if (valueGreaterThan) {
                            topLeftTurn = new PointI(
                                    topLeftRun.from.getX() + ObjectConverter.toInt(
                                            0.07d * (topLeftRun.to.getX() - topLeftRun.from.getX()), 14),
                                    topLeftRun.from.getY() + ObjectConverter.toInt(
                                            0.07d * (topLeftRun.to.getY() - topLeftRun.from.getY()), 14));
                        } else {
                            topLeftTurn = new PointI(
                                    topLeftRun.to.getX() + ObjectConverter.toInt(
                                            0.07d * (topLeftRun.from.getX() - topLeftRun.to.getX()), 14),
                                    topLeftRun.to.getY() + ObjectConverter.toInt(
                                            0.07d * (topLeftRun.from.getY() - topLeftRun.to.getY()), 14));
                        }
                        List<PointI> brail = ImageMatcher.traceBoundary(topLeftTurn.copy(), imageCopy);
                        ImageMatcher.centroid(brail).copyTo(ctrn);
                        ctrd = new PointI(ctrn.getX() - group.get((int) 2).center.getX(),
                                ctrn.getY() - group.get((int) 2).center.getY());

                        ctd = (float) Geometry.distance(group.get((int) 2).center.copy(), ctrn.copy());
                        cord = ctrd.getX() / ctd;
                        cosd = ctrd.getY() / ctd;
                        ctdp = -Float.MAX_VALUE;
                        PointI brOuter = brail.get((int) (brail.size() / 2)).copy();
                        for (int i = 0; i < brail.size(); i++) {
                            float currentDist = MathUtil.abs(cord
                                    * (brail.get((int) i).getX() - (group.get((int) 2).center.getX()))
                                    + cosd
                                    * (brail.get((int) i).getY() - (group.get((int) 2).center.getY())));
                            if (currentDist > ctdp) {
                                ctdp = currentDist;
                                brail.get((int) i).copyTo(brOuter);
                            }
                        }

                        // Try bottom left
                        topLeftRun = group.get((int) 3).layout.items
                                .get((int) (group.get((int) 3).layout.items.size() / 2));
                        if (topLeftRun != null) {
                            // Unlike the other corners, the trace starts at the run's target point
                            // and no centroid is used. The direction runs from trOuter through
                            // this candidate's center.
                            topLeftRun.target.copyTo(topLeftTurn);
                            brail = ImageMatcher.traceBoundary(topLeftTurn.copy(), imageCopy);
                            ctrd = new PointI(group.get((int) 3).center.getX() - trOuter.getX(),
                                    group.get((int) 3).center.getY() - trOuter.getY());
                            ctd = (float) Geometry.distance(group.get((int) 3).center, trOuter);
                            cord = ctrd.getX() / ctd;
                            cosd = ctrd.getY() / ctd;
                            ctdp = -Float.MAX_VALUE;
                            // The projection here is signed, not absolute, so the winner is the
                            // point farthest beyond the center on the side away from trOuter.
                            // Example: with direction (0.6, 0.8), offset (-10,-20) scores -22 and
                            // loses to offset (5,5), which scores 7.
                            PointI blOuter = brail.get((int) (brail.size() / 2)).copy();
                            for (int i = 0; i < brail.size(); i++) {
                                float currentDist = cord
                                        * (brail.get((int) i).getX() - (group.get((int) 3).center.getX()))
                                        + cosd
                                        * (brail.get((int) i).getY() - (group.get((int) 3).center.getY()));
                                if (currentDist > ctdp) {
                                    ctdp = currentDist;
                                    brail.get((int) i).copyTo(blOuter);
                                }
                            }

                            // Translate Image Quad
                            final int border = 100;
                            // The destination quad is the square from (100,100) to (700,700)
                            // inside an 800x800 bitmap, leaving a 100-pixel border on every side.
                            final int span = 600;
                            Quad iq = new Quad(new PointI(border, border), new PointI(border + span, border),
                                    new PointI(border + span, border + span), new PointI(border, border + span));
                            // Corners follow iq's order, so tlOuter pairs with (100,100), trOuter
                            // with (700,100), brOuter with (700,700) and blOuter with (100,700).
                            Quad tq = new Quad(tlOuter.copy(), trOuter.copy(), brOuter.copy(), blOuter.copy());
                            // Translate and extract
                            BitMatrix warped = PerspectiveWarp.warpBilinearQuadPair(image,
                                    new Size(span + (2 * border), span + (2 * border)), iq, tq, (byte) 255);

                            // Find finders
                            PointList<AngleRange> found = findCandidates(warped, border, span, token);
                            token.update(true);
                            // Only rotation 0 is tested here, since the warp already placed the
                            // group's first corner at the top-left of the bitmap.
                            PointList<Pair<PointList<AngleRange>, Integer>> panels = groupCandidates(found, false);
                            if (panels.size() != 0) {

                                // Decode every group of finders
                                for (int indexb = 0; indexb < panels.size(); indexb++) {
                                    PointList<AngleRange> grp = panels.getItem((int) indexb).first;

                                    // Compute Size of x and y components
                                    float s = 0;
                                    // s adds both spans of every candidate, so dividing by twice
                                    // the count gives the mean span used as module size ms.
                                    // Example: four candidates with spans 7 and 9 give s 64 and ms
                                    // 8.
                                    for (int i = 0; i < grp.size(); i++) {
                                        s = s + grp.getItem((int) i).spanX + grp.getItem((int) i).spanY;
                                    }

                                    // Compute Module Size
                                    float ms = s / (grp.size() * 2);

                                    // Round module size to whole pixels
                                    int margin = ObjectConverter.toInt(ms + (0.5d), 14);
                                    // The top-left, top-right and bottom-right corners are pushed
                                    // 5.5 module sizes outward from their centers, but the
                                    // bottom-left only 1.5. Example: ms 8 and a top-left center of
                                    // (150,150) give tl (106,106).
                                    PointF tl = new PointF(
                                            grp.getItem((int) 0).center.getX() - (5.5f * ms),
                                            grp.getItem((int) 0).center.getY() - (5.5f * ms));
                                    PointF tr = new PointF(
                                            grp.getItem((int) 1).center.getX() + (5.5f * ms),
                                            grp.getItem((int) 1).center.getY() - (5.5f * ms));
                                    PointF br = new PointF(
                                            grp.getItem((int) 2).center.getX() + (5.5f * ms),
                                            grp.getItem((int) 2).center.getY() + (5.5f * ms));
                                    PointF bl = new PointF(
                                            grp.getItem((int) 3).center.getX() - (1.5f * ms),
                                            grp.getItem((int) 3).center.getY() + (1.5f * ms));

                                    // Restrict to image region
                                    tl = clampPoint(tl, warped);
                                    // clampPoint changes its argument in place, so tl itself is
                                    // clamped while the other three pass copies. Each result is
                                    // reassigned either way.
                                    tr = clampPoint(tr.copy(), warped);
                                    br = clampPoint(br.copy(), warped);
                                    bl = clampPoint(bl.copy(), warped);

                                    // Sample the code region and decode
                                    Quad rq = new Quad(tl.copy(), tr.copy(), br.copy(), bl.copy());
                                    // ws is the distance between the first two centers measured in
                                    // modules, used to estimate the module count when format bits
                                    // are missing.
                                    float dx = (float) Geometry.distance(grp.getItem((int) 0).center, grp.getItem((int) 1).center);
                                    float ws = dx / ms;

                                    // Format Read
                                    PointList<Byte> formatText = readFormatInfo(warped, grp, ms);
                                    // With format bits, the number n read from them gives (n - 20)
                                    // * 2 + 21 modules; n 22 gives 25. Without them, ws is halved,
                                    // rounded and made odd; ws 13.6 gives 7.3, then 7, then 25.
                                    int modules = (formatText != null) ?
                                            ((BitConverter.fromBits(formatText.toArray(new Byte[]{}), 8, 0) - 20) * 2 + 21)
                                            : (ObjectConverter.toInt((ws / 2d) + (0.5d), 14) * 2 + 11);

                                    // Sample Grid
                                    boolean adaptive = false;

                                    // The rounded module size becomes sampleGrid's per-cell scale
                                    // and half the module size its voting margin. Each module is
                                    // therefore judged by a square window around its cell center.
                                    BitMatrix matrix = sampleGrid(rq,
                                            warped,
                                            modules,
                                            modules,
                                            margin,
                                            ObjectConverter.toInt(ms / 2f, 13),
                                            adaptive);

                                    // decode is told whether format bits were recovered. Its
                                    // second value gates the result, and its first and third
                                    // become the text and flag.
                                    Triple<String, Boolean, Boolean> details = (formatText != null)
                                            ? Dimensions.decode(matrix, true, formatText)
                                            : Dimensions.decode(matrix, false, null);
                                    if (details.second) {
                                        MemoryStream ms1 = new MemoryStream();
                                        ms1.text = details.first;
                                        ms1.flag = details.third;
                                        // These corners are in the coordinates of the warped
                                        // 800x800 bitmap, not of the input image.
                                        ms1.corner0 = Geometry.toPointI(tl);
                                        ms1.corner1 = Geometry.toPointI(tr);
                                        ms1.corner2 = Geometry.toPointI(br);
                                        ms1.corner3 = Geometry.toPointI(bl);
                                        results.addItem(ms1);
                                    }
                                    token.update(true);
                                }
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Clamps in place to [0, width-1] by [0, height-1] and returns the same object. Example: (-3,
     * 805) on an 800x800 bitmap becomes (0, 799).
     */
    private static PointF clampPoint(PointF p, BitMatrix image) {
        if (p.getX() < 0) {
            p.setX(0);
        }
        if (p.getY() < 0) {
            p.setY(0);
        }
        if (p.getX() > image.width - 1) {
            p.setX(image.width - 1);
        }
        if (p.getY() > image.height - 1) {
            p.setY(image.height - 1);
        }
        return p;
    }
    /**
     * Samples a 9x9 grid beside the top-left candidate and another beside the top-right,
     * collecting 17 plus 11 samples. Returns 12 bits from the first three corrected values, or
     * null when the Reed-Solomon decode returns null.
     */
    private static PointList<Byte> readFormatInfo(BitMatrix image, PointList<AngleRange> grp, float ms) {
        // Holds 28 samples, which toBitList groups by 4 into the seven values sent to the decoder.
        byte[] data = new byte[18 + 10];

        // TopLeft format bits
        PointF pf1 = new PointF(
                grp.getItem((int) 0).center.getX() - (5.5f * ms),
                grp.getItem((int) 0).center.getY() - (5.5f * ms));
        PointF pf2 = new PointF(
                grp.getItem((int) 0).center.getX() + (3.5f * ms),
                grp.getItem((int) 0).center.getY() - (5.5f * ms));
        PointF pf3 = new PointF(
                grp.getItem((int) 0).center.getX() + (3.5f * ms),
                grp.getItem((int) 0).center.getY() + (3.5f * ms));
        PointF pf4 = new PointF(
                grp.getItem((int) 0).center.getX() - (5.5f * ms),
                grp.getItem((int) 0).center.getY() + (3.5f * ms));
        // The top-left window runs from 5.5 modules before the center to 3.5 after on each axis.
        // At 9 modules wide, each of the 9x9 cells covers about one module.
        Quad qd = new Quad(pf1.copy(), pf2.copy(), pf3.copy(), pf4.copy());

        // Sample 9x9 grid
        BitMatrix str = sampleGrid(qd, image, 9, 9, ObjectConverter.toInt(ms + (0.5d), 14), ObjectConverter.toInt((ms / 2f) + (0.5d), 14), false);
        // Cells (i, 8) for i 0..8 fill data[0..8]. Then cells (8, 7-i) fill data[9..16], walking
        // the second index back from 7 to 0.
        for (int i = 0; i < 9; i++) {
            data[i] = str.get(i, 8);
        }

        for (int i = 0; i < 8; i++) {
            data[i + 9] = str.get(8, 7 - i);
        }

        // TopRight format bits
        pf1 = new PointF(
                grp.getItem((int) 1).center.getX() - (3.5f * ms),
                grp.getItem((int) 1).center.getY() - (5.5f * ms));
        pf2 = new PointF(
                grp.getItem((int) 1).center.getX() + (5.5f * ms),
                grp.getItem((int) 1).center.getY() - (5.5f * ms));
        pf3 = new PointF(
                grp.getItem((int) 1).center.getX() + (5.5f * ms),
                grp.getItem((int) 1).center.getY() + (3.5f * ms));
        pf4 = new PointF(
                grp.getItem((int) 1).center.getX() - (3.5f * ms),
                grp.getItem((int) 1).center.getY() + (3.5f * ms));
        // The top-right window is shifted: from 3.5 modules before the center to 5.5 after on x,
        // and 5.5 before to 3.5 after on y.
        qd = new Quad(pf1.copy(), pf2.copy(), pf3.copy(), pf4.copy());

        // Sample 9x9 grid
        str = sampleGrid(qd, image, 9, 9, ObjectConverter.toInt(ms + (0.5d), 14), ObjectConverter.toInt((ms / 2f) + (0.5d), 14), false);
        // i + 7 + 10 places these nine samples at data[17..25], right after the top-left ones.
        // Cells (1, 8) and (2, 8) then fill data[26..27].
        for (int i = 0; i < 9; i++) {
            data[i + 7 + 10] = str.get((int) 0, i);
        }

        for (int i = 0; i < 2; i++) {
            data[i + 26] = str.get((int) (i + 1), (int) 8);
        }

        PointList<Byte> msg = BitConverter.toBitList(data, 4);
        int[] recieved = new int[7];

        // Masking with 0xff turns each Byte into a non-negative int before decoding.
        for (int i = 0; i < 7; i++) {
            recieved[i] = msg.get((int) i) & 0xff;
        }

        // The seven values are decoded with arguments 2 and 4. A null return makes the caller
        // estimate the module count from finder spacing instead.
        ReedSolomonDecoder dc = new ReedSolomonDecoder(GaloisField.qrField());
        recieved = dc.decode(recieved, 2, 4);
        PointList<Byte> results = (new PointList<Byte>());
        if (recieved == null) {
            return null;
        }

        // Only the first three corrected values are expanded, 4 bits each, giving the 12 bits from
        // which the caller reads its number.
        for (int i = 0; i < 3; i++) {
            results
                    .addRange(ArrayBase.asListView(ArrayBase.wrap(
                            BitConverter.toBits(recieved[i], 4))));
        }


        return results;
    }
    /**
     * Collects every ordered choice of four distinct candidates whose flags fit a slot pattern and
     * whose centers form a convex quadrilateral in that order. A candidate can join many groups,
     * and the same four can recur in another order or rotation.
     */
    private static PointList<Pair<PointList<AngleRange>, Integer>> groupCandidates(List<AngleRange> candidates, boolean fullscan) {
        PointList<Pair<PointList<AngleRange>, Integer>> results = (new PointList<Pair<PointList<AngleRange>, Integer>>());
        if (candidates.size() < 4) {
            return results;
        }

        if (candidates.size() > MaxCandidates) {
            // Too many candidates
            return results;
        }

        // Test Each position pattern
        PointList<PointList<Boolean>> tests = (new PointList<PointList<Boolean>>());

        // Position 0, Rotation = 0
        PointList<Boolean> test0 = (new PointList<Boolean>());
        // Each test holds four (dark, bright) pairs, one for each of the slots i, j, k and l.
        // Rotation 0 asks for (false,false), (true,false), (true,true) and (true,false).
        test0.addItem(false);
        test0.addItem(false);
        test0.addItem(true);
        test0.addItem(false);
        test0.addItem(true);
        test0.addItem(true);
        test0.addItem(true);
        test0.addItem(false);
        tests.addItem(test0);

        // Position 1, Rotation = 90
        PointList<Boolean> test1 = (new PointList<Boolean>());
        test1.addItem(true);
        test1.addItem(true);
        test1.addItem(true);
        test1.addItem(false);
        test1.addItem(true);
        test1.addItem(true);
        test1.addItem(false);
        test1.addItem(true);
        tests.addItem(test1);

        // Position 2, Rotation = 180
        PointList<Boolean> test2 = (new PointList<Boolean>());
        test2.addItem(false);
        test2.addItem(false);
        test2.addItem(false);
        test2.addItem(true);
        test2.addItem(true);
        test2.addItem(true);
        test2.addItem(false);
        test2.addItem(true);
        tests.addItem(test2);

        // Position 3, Rotation = 270
        PointList<Boolean> test3 = (new PointList<Boolean>());
        test3.addItem(false);
        test3.addItem(false);
        test3.addItem(true);
        test3.addItem(false);
        test3.addItem(false);
        test3.addItem(false);
        test3.addItem(false);
        test3.addItem(true);
        tests.addItem(test3);

        // A full scan tests all four rotations
        int tlimit = (fullscan) ? 4 : 1;

        // For each rotation, test all combinations of the tests
        for (int r = 0; r < tlimit; r++) {
            PointList<Boolean> test = tests.getItem((int) r);
            for (int i = 0; i < candidates.size(); i++) {
                // !dark == t parses as (!dark) == t, so a candidate is skipped unless dark equals
                // the test value; bright is checked the same way. Example: with test0, slot i
                // accepts only a candidate whose dark and bright are both false.
                if (!candidates.get((int) i).dark == test.getItem((int) 0) ||
                        !candidates.get((int) i).bright == test.get((int) 1)) {
                    continue;
                }

                for (int j = 0; j < candidates.size(); j++) {
                    if (j == i) {
                        continue;
                    }

                    if (!candidates.get((int) j).dark == test.get((int) 2) ||
                            !candidates.get((int) j).bright == test.get((int) 3)) {
                        continue;
                    }

                    for (int k = 0; k < candidates.size(); k++) {
                        if (k == i || k == j) {
                            continue;
                        }

                        if (!candidates.get((int) k).dark == test.get((int) 4) ||
                                !candidates.get((int) k).bright == test.get((int) 5)) {
                            continue;
                        }

                        for (int l = 0; l < candidates.size(); l++) {
                            if (l == i || l == j || l == k) {
                                continue;
                            }

                            if (!candidates.get((int) l).dark == test.get((int) 6) ||
                                    !candidates.get((int) l).bright == test.get((int) 7)) {
                                continue;
                            }

                            // Verify convex quadilateral of finders
                            AngleRange tl = candidates.get((int) i);
                            AngleRange tr = candidates.get((int) j);
                            AngleRange br = candidates.get((int) k);
                            AngleRange bl = candidates.get((int) l);
                            Quad2 qt = new Quad2(
                                    tl.center.copy(),
                                    tr.center.copy(),
                                    br.center.copy(),
                                    bl.center.copy());

                            // Convexity is checked on the centers in slot order, so orderings
                            // whose sides cross are dropped.
                            if (!Geometry.isConvex(qt)) {
                                continue;
                            }

                            PointList<AngleRange> pairs;
                            // Rotates the slots back into corner order: for r = 1 the list starts
                            // with the j candidate, for r = 2 with k, and for r = 3 with l, each
                            // followed by the rest in cyclic order. The pair's integer records r *
                            // 90.
                            switch (r) {
                                case 0:
                                    pairs = new PointList<>();
                                    pairs.addItem(tl);
                                    pairs.addItem(tr);
                                    pairs.addItem(br);
                                    pairs.addItem(bl);
                                    results.addItem(new Pair<>(pairs, r * 90));
                                    break;
                                case 1:
                                    pairs = new PointList<AngleRange>();
                                    pairs.addItem(tr);
                                    pairs.addItem(br);
                                    pairs.addItem(bl);
                                    pairs.addItem(tl);
                                    results.addItem(new Pair<PointList<AngleRange>, Integer>(pairs, r * 90));
                                    break;
                                case 2:
                                    pairs = new PointList<AngleRange>();
                                    pairs.addItem(br);
                                    pairs.addItem(bl);
                                    pairs.addItem(tl);
                                    pairs.addItem(tr);
                                    results.addItem(new Pair<PointList<AngleRange>, Integer>(pairs, r * 90));
                                    break;
                                case 3:
                                    pairs = new PointList<AngleRange>();
                                    pairs.addItem(bl);
                                    pairs.addItem(tl);
                                    pairs.addItem(tr);
                                    pairs.addItem(br);
                                    results.addItem(new Pair<PointList<AngleRange>, Integer>(pairs, r * 90));
                                    break;
                            }
                        }
                    }
                }
            }
        }

        return results;
    }

    /**
     * A code whose overlapCheck is false is always kept. Any other code is kept only if its box
     * intersects none of the boxes of all earlier codes, including exempt or dropped ones.
     * Example: if B overlaps A, B is dropped, and C overlapping only B is dropped too. An empty
     * input gives an empty list.
     */
    public static PointList<MemoryStream> removeDuplicates(List<MemoryStream> codes, CancellationToken token) {
         PointList<MemoryStream> distinct = (new PointList<MemoryStream>());

        // Collect bounding rectangles
        PointList<IntRect> sides = (new PointList<IntRect>(codes.size()));
        for (int i = 0; i < codes.size(); i++) {
            MemoryStream mt = codes.get((int) i);
            // The box is the axis-aligned bounds of the four corners. Two tilted codes can
            // therefore count as overlapping even when their quads do not touch.
            IntRect side = (new PathGroup(Arrays
                    .asList(new PointI[] { mt.corner0, mt.corner1, mt.corner2, mt.corner3 }))).getBounds()
                    .copy();
            sides.addItem(side);
        }

        // Keep codes that do not overlap an earlier one
        for (int i = 0; i < codes.size(); i++) {
            token.update(true);
            MemoryStream current = codes.get((int) i);

            if (!current.overlapCheck) {
                distinct.addItem(current);
                continue;
            }

            IntRect rc = sides.getItem((int) i).copy();
            boolean overlaps = false;
            // Only earlier indices are compared, so the code at index 0 is always kept.
            for (int j = 0; j < i; j++) {
                if (j == i) {
                    continue;
                }

                if (rc.intersects(sides.getItem((int) j).copy())) {
                    overlaps = true;
                    break;
                }
            }

            if (!overlaps) {
                distinct.addItem(current);
            }
        }

        return distinct;
    }
    /**
     * sampleMatrix reads cell x at pixel x * scale + scale / 2, so the resampled image is expected
     * to hold scale pixels per cell. The resampled quad is thresholded with 0.05 and three times
     * the scale before voting.
     */
    private static BitMatrix sampleGrid(
            Quad rq,
            BitMatrix image,
            int width,
            int height,
            int scale,
            int margin,
            boolean flag) {
        // Resample grid to width height squares and threshold
        BitMatrix scan = ImageOps.resampleImage(rq, image, width, height, scale, flag);
        BitMatrix bi = BitmapUtils.threshold(scan, 0.05f, (scale * 3));
        return sampleMatrix(bi, width, height, scale, margin);
    }
    /**
     * An output cell is 1 when at least half of the (2 * margin + 1) squared pixels around its
     * center are 0-valued, else 0. Example: margin 2 gives 25 pixels, so 13 zero pixels set the
     * cell and 12 do not.
     */
    private static BitMatrix sampleMatrix(
            BitMatrix scan,
            int width,
            int height,
            int scale,
            int margin) {
        BitMatrix ms1 = new BitMatrix(width, height);
        // mo1 is half a cell, which centers the window in its cell. Example: scale 8 puts cell 3
        // at pixel 28.
        int mo1 = ObjectConverter.toInt(scale / 2f, 13);
        int mix = (margin * 2) + 1;
        int matSize = mix * mix;

        byte[] data = scan.data;
        byte[] iData = ms1.data;
        byte iCurr = 0;
        boolean checkBounds = false;
        int xOffset = 0;
        int yOffset = 0;
        float countBlack = 0;

        for (int y = 0; y < ms1.height; y++) {
            for (int x = 0; x < ms1.width; x++) {

                // Grab from centre of pixel
                xOffset = (int) ((x * scale) + mo1);
                yOffset = (int) ((y * scale) + mo1);

                countBlack = 0;
                for (int ny = -margin; ny <= margin; ny++) {
                    for (int nx = -margin; nx <= margin; nx++) {
                        iCurr = (byte) 0;
                        checkBounds = ((ny + yOffset) * scan.width) + nx + xOffset >= 0 &&
                                ((ny + yOffset) * scan.width) + nx + xOffset < data.length;

                        if (checkBounds) {
                            iCurr = data[((ny + yOffset) * scan.width) + nx + xOffset];
                        } else {
                            // Pixels outside the image count as half black
                            countBlack += 0.5f;
                            continue;
                        }

                        // Only a 0 pixel counts as black; any other value adds nothing.
                        if (ObjectConverter.toInt(iCurr, 6) == 0) {
                            countBlack += 1;
                        }
                    }
                }

                iData[(int) (y * ms1.width) + x] = (byte) 0;
                // Comparing matSize with twice the count avoids a division, and a count of exactly
                // half sets the cell.
                if (matSize <= (countBlack * 2f)) {
                    iData[(int) (y * ms1.width) + x] = (byte) 1;
                }
            }
        }

        return ms1;
    }
    /**
     * Searches four square crops, each 35% of size plus margin, one anchored at each corner of the
     * bitmap, then shifts every hit to full-bitmap coordinates. Example: size 600 and margin 100
     * give crop 310 and block 490, so crops start at 0 or 490 and reach exactly to 800.
     */
    private static PointList<AngleRange> findCandidates(BitMatrix image, int margin, int size, CancellationToken token) {
        PointList<AngleRange> ar = (new PointList<AngleRange>());

        // Search Quadrants for Possible finders
        ImageMatcher matcher = new ImageMatcher(token);
        int factor = ObjectConverter.toInt(size * 0.35d, 14);
        int crop = factor + margin;
        int block = size + (margin * 2) - crop;

        boolean[] dark = new boolean[] { false, true, true, true };
        boolean[] white = new boolean[] { false, false, true, false };

        // Crop origins in order top-left, top-right, bottom-right, bottom-left.
        int[] ox = new int[] { 0, block, block, 0 };
        int[] oy = new int[] { 0, 0, block, block };

        for (int its = 0; its < 4; its++) {
            List<AngleRange> candidates = matcher.findMatches(ImageOps.cropImage(image, new IntRect(ox[its], oy[its], crop, crop)));
            token.update(true);

            // Update position
            for (int i = 0; i < candidates.size(); i++) {
                // The matcher reports positions within the crop, so each candidate is moved by its
                // crop origin. Without this, hits from three quadrants would sit at the wrong
                // place in the warped bitmap.
                candidates.get((int) i).offset(ox[its], oy[its]);
            }

            ar.addRange(candidates);
        }


        return ar;
    }
}
