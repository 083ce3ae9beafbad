/*
 * Turns detected candidates into raw composite barcode hypotheses and then thins them out. filter
 * runs three stages in order. buildCandidates creates one RawBarcode per listed index of each
 * candidate and attaches the closest compatible neighbours it finds through a ContainmentIndex.
 * pruneInvalid then drops hypotheses whose kind lacks required parts or whose parts sit
 * inconsistently, and removeDuplicates keeps the first of each identical hypothesis. Neighbour
 * search uses offsetQuad for the search region and matches and fits to check candidates against
 * the route rule tables; the cancellation token is set active before each stage.
 */
package com.belvovio.metadata.internal.barcode.engine.core.internal.composite;

import com.belvovio.metadata.internal.barcode.engine.core.BarcodeException;
import com.belvovio.metadata.internal.barcode.engine.core.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.barcode.engine.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.barcode.engine.core.internal.generics.Holder;
import com.belvovio.metadata.internal.barcode.engine.core.internal.geometry.ContainmentIndex;
import com.belvovio.metadata.internal.barcode.engine.core.internal.geometry.Geometry;
import com.belvovio.metadata.internal.barcode.engine.core.internal.geometry.PointPair;
import com.belvovio.metadata.internal.barcode.engine.core.internal.geometry.Quad2;
import com.belvovio.metadata.internal.barcode.engine.core.internal.geometry.Segment;
import com.belvovio.metadata.internal.barcode.engine.core.internal.drawing.PointI;
import com.belvovio.metadata.internal.barcode.engine.core.internal.system.ArrayBase;
import com.belvovio.metadata.internal.barcode.engine.core.internal.system.MathUtil;
import com.belvovio.metadata.internal.barcode.engine.core.internal.rules.RuleEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BarcodeFilter {
    /**
     * Stage order matters: pruning needs the neighbours and bounds that buildCandidates fills in,
     * and deduplication compares the candidate references set there. An empty input gives an empty
     * list.
     */
    public static List<RawBarcode> filter(List<Candidate> candidates, CancellationToken cancellationToken) {
        cancellationToken.setActive(true);
        List<RawBarcode> items = buildCandidates(candidates, cancellationToken);
        cancellationToken.setActive(true);
        items = pruneInvalid(items);
        cancellationToken.setActive(true);
        return removeDuplicates(items);
    }

    /**
     * Keeps items in input order and drops those failing their kind's checks. Kind 1 needs a right
     * or a left candidate, kind 2 needs both, kind 3 needs central and left, and kind 4 needs all
     * three. Items of any other kind are always kept.
     */
    protected static List<RawBarcode> pruneInvalid(List<RawBarcode> items) {
        List<RawBarcode> result = new ArrayList<RawBarcode>();
        for (int i = 0; i < items.size(); ++i) {
            RawBarcode item = items.get(i);
            if (1 == item.kind && null == item.rightCandidate && null == item.leftCandidate) {
                continue;
            }
            if (2 == item.kind && (null == item.rightCandidate || null == item.leftCandidate)) {
                continue;
            }
            if (3 == item.kind && (null == item.centralCandidate || null == item.leftCandidate)) {
                continue;
            }
            if (4 == item.kind && (null == item.rightCandidate || null == item.centralCandidate || null == item.leftCandidate)) {
                continue;
            }
            // The placement checks compare similarity with 25.5 in opposite directions. Kinds 1
            // and 3 are dropped above it and kinds 2 and 4 below it, so exactly 25.5 passes in
            // every case. Kinds 1 and 2 measure right against left, and kinds 3 and 4 measure
            // right against central.
            if ((1 == item.kind && null != item.rightCandidate && null != item.leftCandidate) && 25.5 < similarity(item.rightCandidate, item.leftCandidate)) {
                continue;
            }
            if ((2 == item.kind && null != item.rightCandidate && null != item.leftCandidate) && similarity(item.rightCandidate, item.leftCandidate) < 25.5) {
                continue;
            }
            if ((3 == item.kind && null != item.rightCandidate && null != item.centralCandidate && null != item.leftCandidate) && 25.5 < similarity(item.rightCandidate, item.centralCandidate)) {
                continue;
            }
            if ((4 == item.kind && null != item.rightCandidate && null != item.centralCandidate && null != item.leftCandidate) && similarity(item.rightCandidate, item.centralCandidate) < 25.5) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Quadratic scan that keeps the first of each set of equal items and preserves order. Equal
     * means the same kind and slot and the very same candidate objects, by reference, in all three
     * positions.
     */
    protected static List<RawBarcode> removeDuplicates(List<RawBarcode> items) {
        List<RawBarcode> result = new ArrayList<RawBarcode>();
        for (int i = 0; i < items.size(); ++i) {
            RawBarcode item = items.get(i);
            boolean ignore = false;
            {
                int iter1 = 0;
                while (iter1 < result.size()) {
                    RawBarcode existing = result.get(iter1);
                    if (item.kind == existing.kind && item.slot == existing.slot && item.rightCandidate == existing.rightCandidate && item.leftCandidate == existing.leftCandidate && item.centralCandidate == existing.centralCandidate) {
                        ignore = true;
                        break;
                    }
                    iter1++;
                }
            }
            if (!ignore) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Runs three passes over the result list: seeding, attaching neighbours, then computing
     * bounds. This order means boundsOf sees each hypothesis with its final candidates.
     */
    protected static List<RawBarcode> buildCandidates(List<Candidate> frags, CancellationToken cancellationToken) {
        List<RawBarcode> result = new ArrayList<RawBarcode>();
        {
            int i = 0;
            while (i < frags.size()) {
                Candidate frag = frags.get(i);
                {
                    int iter2 = 0;
                    // Each value in the candidate's indices array yields one RawBarcode, built
                    // from its standard, that value and its lane.
                    while (iter2 < frag.data.indices.length) {
                        int entry = frag.data.indices[iter2];
                        RawBarcode fill = new RawBarcode(frag.data.standard, entry, frag.data.lane);
                        // rapType picks the slot the candidate seeds. 2 seeds central, 3 seeds
                        // right but only for index values up to 2, and 4 seeds left but only for
                        // values up to 1. A skipped value must advance iter2 before continue, or
                        // the loop would not end. Any other rapType throws ArgumentException.
                        switch (frag.data.rapType) {
                            case 2:
                                fill.centralCandidate = frag;
                                break;
                            case 3:
                                if (2 < entry) {
                                    iter2++;
                                    continue;
                                }
                                fill.rightCandidate = frag;
                                break;
                            case 4:
                                if (1 < entry) {
                                    iter2++;
                                    continue;
                                }
                                fill.leftCandidate = frag;
                                break;
                            default:
                                throw new ArgumentException("RAPType must be Left, Right or Central.");
                        }
                        if (null != fill.rightCandidate || null != fill.leftCandidate || null != fill.centralCandidate) {
                            result.add(fill);
                        }
                        iter2++;
                    }
                }
                i++;
            }
        }
        // The index covers all input candidates, so a candidate that seeded its own hypotheses can
        // still be picked as a neighbour.
        ContainmentIndex<Candidate> index = new ContainmentIndex<Candidate>(frags);
        {
            int iter3 = 0;
            while (iter3 < result.size()) {
                cancellationToken.setActive(true);
                RawBarcode item = result.get(iter3);
                // Only one branch runs per hypothesis. For kinds up to 2, a right seed looks for
                // its left neighbour and a left seed for its right. For kinds 3 and above, a
                // central seed looks both ways. A null result leaves that position empty for
                // pruneInvalid to judge.
                if (null != item.rightCandidate && item.kind <= 2) {
                    item.leftCandidate = findNeighbor(item.rightCandidate, item, index, false);
                } else if (null != item.leftCandidate && item.kind <= 2) {
                    item.rightCandidate = findNeighbor(item.leftCandidate, item, index, true);
                } else if (null != item.centralCandidate && 3 <= item.kind) {
                    item.rightCandidate = findNeighbor(item.centralCandidate, item, index, true);
                    item.leftCandidate = findNeighbor(item.centralCandidate, item, index, false);
                }
                iter3++;
            }
        }
        {
            int iter4 = 0;
            while (iter4 < result.size()) {
                result.get(iter4).bounds = boundsOf(result.get(iter4));
                iter4++;
            }
        }
        return result;
    }

    /**
     * When both right and left candidates exist, the box takes their outer corners directly and
     * shares those point objects. Otherwise corners are copied and missing ones are estimated. The
     * result is null if any corner stays unknown, for example with only a left candidate and no
     * central one.
     */
    protected static Quad2 boundsOf(RawBarcode item) {
        if (null != item.rightCandidate && null != item.leftCandidate) {
            return new Quad2(item.rightCandidate.quad.first, item.leftCandidate.quad.second, item.leftCandidate.quad.third, item.rightCandidate.quad.fourth);
        }
        Holder<PointI> corner1 = null;
        Holder<PointI> corner2 = null;
        Holder<PointI> corner3 = null;
        Holder<PointI> corner4 = null;
        if (null != item.rightCandidate) {
            corner1 = new Holder<PointI>(item.rightCandidate.quad.first.copy());
            corner4 = new Holder<PointI>(item.rightCandidate.quad.fourth.copy());
        }
        if (null != item.leftCandidate) {
            corner2 = new Holder<PointI>(item.leftCandidate.quad.second.copy());
            corner3 = new Holder<PointI>(item.leftCandidate.quad.third.copy());
        }
        {
            // missing corners are estimated from the central candidate
            if (null != item.centralCandidate) {
                if (null == corner1 || null == corner4) {
                    // The reach uses 2 times 17 modules for kinds 2 and 4 and 17 for the others.
                    // isRightCode is passed as the guided flag and the side flag is fixed to true,
                    // so this region always extends from the second/third edge. The extra 10
                    // modules are left out only for ISO 24723 composite kinds other than 4.
                    int mul = 2 == item.kind || 4 == item.kind ? 2 : 1;
                    boolean isRightCode = StandardType.ISO_24723_Composite != item.standard || 4 == item.kind;
                    Quad2 outer = offsetQuad(item.centralCandidate, mul, isRightCode, true);
                    corner1 = new Holder<PointI>(outer.first.copy());
                    corner4 = new Holder<PointI>(outer.fourth.copy());
                }
                if (null == corner2 || null == corner3) {
                    // The three-argument overload makes this guided with 2 times 17 plus 10
                    // modules, projected from the first/fourth edge.
                    Quad2 outer = offsetQuad(item.centralCandidate, 2, false);
                    corner2 = new Holder<PointI>(outer.second.copy());
                    corner3 = new Holder<PointI>(outer.third.copy());
                }
            }
        }
        if (null != corner1 && null != corner4 && null != corner2 && null != corner3) {
            return new Quad2(corner1.value, corner2.value, corner3.value, corner4.value);
        }
        return null;
    }

    /**
     * Distance from the midpoint of the first candidate's second/third edge to the segment through
     * the second candidate's first and fourth corners, divided by their mean scale. For example, a
     * distance of 30 with scales 1 and 3 gives 30 / 2 = 15.
     */
    protected static double similarity(Candidate first, Candidate second) {
        Segment temp2 = new Segment(second.quad.first, second.quad.fourth);
        return Geometry.distanceToSegment(Geometry.midpoint(first.quad.second, first.quad.third), temp2) / ((first.scale + second.scale) / 2.0);
    }

    /**
     * Searches a guided offsetQuad region with subset 2 beside item and discards hits that overlap
     * item's own quad. A hit then needs rapType 3 when isRightCode is set and 4 otherwise. It also
     * needs a compatible scale, the target's standard, a lane equal to the target's slot,
     * target.kind among its indices, and a pass from matches.
     */
    protected static Candidate findNeighbor(Candidate item, RawBarcode target, ContainmentIndex<Candidate> index, boolean isRightCode) {
        Quad2 local = offsetQuad(item, 2, isRightCode);
        List<Candidate> aimed = excludeWithin(index.query(local), item.quad);
        List<Candidate> nearby = new ArrayList<Candidate>();
        for (int i = 0; i < aimed.size(); ++i) {
            Candidate subset = aimed.get(i);
            if (3 != subset.data.rapType && isRightCode || 4 != subset.data.rapType && !isRightCode) {
                continue;
            }
            // The absolute scale difference must be at most 2, and the difference relative to the
            // smaller scale (floored at 0.1) at most 0.7. Scales 1.0 and 1.6 pass with a ratio of
            // 0.6, while 1.0 and 1.8 fail with a ratio of 0.8.
            double scaleDiff = MathUtil.abs(item.scale - subset.scale);
            double scaleRatio = scaleDiff / MathUtil.max(MathUtil.min(item.scale, subset.scale), 0.1);
            if (2 < scaleDiff || 0.7 < scaleRatio || target.standard != subset.data.standard || target.slot != subset.data.lane) {
                continue;
            }
            if (ArrayBase.indexOf(subset.data.indices, target.kind) < 0 || !matches(subset, target)) {
                continue;
            }
            nearby.add(subset);
        }
        Candidate result = null;
        // Picks the nearest survivor by corner distance: item's first corner to the other's second
        // when isRightCode is set, otherwise item's second to its first. The strict comparison
        // keeps the earliest of equally near candidates, and the result is null when none survive.
        double least = 2147483647;
        {
            int iter5 = 0;
            while (iter5 < nearby.size()) {
                Candidate sub = nearby.get(iter5);
                double diff;
                if (isRightCode) {
                    diff = Geometry.distance(item.quad.first, sub.quad.second);
                } else {
                    diff = Geometry.distance(item.quad.second, sub.quad.first);
                }
                if (diff < least) {
                    result = sub;
                    least = diff;
                }
                iter5++;
            }
        }
        return result;
    }

    /**
     * Keeps, in order, the candidates whose quad does not overlap source at zero tolerance.
     */
    protected static List<Candidate> excludeWithin(List<Candidate> target, Quad2 source) {
        List<Candidate> result = new ArrayList<Candidate>();
        {
            int iter1 = 0;
            while (iter1 < target.size()) {
                Candidate item = target.get(iter1);
                if (!Geometry.overlaps(item.quad, source, 0.0)) {
                    result.add(item);
                }
                iter1++;
            }
        }
        return result;
    }

    protected static Quad2 offsetQuad(Candidate source, int subset, boolean isRightCode) {
        return offsetQuad(source, subset, true, isRightCode);
    }

    /**
     * reach is the length of the quad's pairOf points plus (subset times 17, plus 10 when guided)
     * modules times source.scale. For example, a pair length of 100 with subset 2, guided and
     * scale 1.5 gives 44 modules and a reach of 100 + 66 = 166.
     */
    protected static Quad2 offsetQuad(Candidate source, int subset, boolean guided, boolean isRightCode) {
        Quad2 term = source.quad;
        PointPair link = Geometry.pairOf(term);
        double reach = Geometry.distance(link.start, link.end);
        double modules = subset * 17;
        if (guided) {
            modules = modules + 10.0;
        }
        reach = reach + modules * source.scale;
        // With isRightCode, the second/third edge is kept and its ends are stepped by reach with
        // the first and fourth corners as reference; the new points become the first and fourth
        // corners. Otherwise the first/fourth edge is kept and stepped with the second and third
        // corners as reference. New points are snapped to integers.
        if (isRightCode) {
            PointI edgeStart = term.second.copy();
            PointI edgeEnd = term.third.copy();
            Segment center1 = new Segment(edgeStart, edgeEnd);
            Segment temp1 = Geometry.lineThrough(center1.direction(), edgeStart);
            PointI outerStart = Geometry.snap(Geometry.stepAlong(temp1.direction(), reach, PointI.toFloatPoint(edgeStart), PointI.toFloatPoint(term.first), true));
            Segment temp3 = Geometry.lineThrough(center1.direction(), edgeEnd);
            PointI outerEnd = Geometry.snap(Geometry.stepAlong(temp3.direction(), reach, PointI.toFloatPoint(edgeEnd), PointI.toFloatPoint(term.fourth), true));
            return new Quad2(outerStart, edgeStart, edgeEnd, outerEnd);
        } else {
            PointI edgeStart = term.first.copy();
            PointI edgeEnd = term.fourth.copy();
            Segment center1 = new Segment(edgeStart, edgeEnd);
            Segment temp1 = Geometry.lineThrough(center1.direction(), edgeStart);
            PointI outerStart = Geometry.snap(Geometry.stepAlong(temp1.direction(), reach, PointI.toFloatPoint(edgeStart), PointI.toFloatPoint(term.second), true));
            Segment temp3 = Geometry.lineThrough(center1.direction(), edgeEnd);
            PointI outerEnd = Geometry.snap(Geometry.stepAlong(temp3.direction(), reach, PointI.toFloatPoint(edgeEnd), PointI.toFloatPoint(term.third), true));
            return new Quad2(edgeStart, outerStart, outerEnd, edgeEnd);
        }
    }

    /**
     * Uses the ISO rule table for ISO 24723 composite and the standard table otherwise. The chosen
     * rule is the first one whose kind is the barcode's and is listed in the subset's indices,
     * whose slot equals the barcode's slot and the subset's lane, and that the subset fits. Every
     * candidate already attached must fit that same rule.
     */
    protected static boolean matches(Candidate subset, RawBarcode barcode) {
        PointList rules = RouteProfile.standardRoute.rules;
        if (StandardType.ISO_24723_Composite == barcode.standard) {
            rules = RouteProfile.isoRoute.rules;
        }
        RuleEntry rule = null;
        {
            Iterator iterator = rules.getEnumerator();
            while (iterator.hasNext()) {
                RuleEntry pool = (RuleEntry) iterator.next();
                if (pool.kind == barcode.kind && ArrayBase.indexOf(subset.data.indices, pool.kind) >= 0 && pool.slot == barcode.slot && pool.slot == subset.data.lane) {
                    if (fits(subset, pool)) {
                        rule = pool;
                        break;
                    }
                }
            }
        }
        if (null == rule) {
            return false;
        }
        if (null != barcode.rightCandidate && !fits(barcode.rightCandidate, rule)) {
            return false;
        }
        if (null != barcode.leftCandidate && !fits(barcode.leftCandidate, rule)) {
            return false;
        }
        if (null != barcode.centralCandidate && !fits(barcode.centralCandidate, rule)) {
            return false;
        }
        return true;
    }

    /**
     * Compares the first and last bounds entries with the rule's start and end for the rapType: 2
     * uses the left pair, 3 the right pair and 4 the central pair. bounds needs at least one
     * entry, and any other rapType throws BarcodeException.
     */
    protected static boolean fits(Candidate part, RuleEntry rule) {
        int min = part.data.bounds[0];
        int max = part.data.bounds[part.data.bounds.length - 1];
        switch (part.data.rapType) {
            case 2:
                return rule.leftStart == min && rule.leftEnd == max;
            case 3:
                return rule.rightStart == min && rule.rightEnd == max;
            case 4:
                return rule.centralStart == min && rule.centralEnd == max;
            default:
                throw new BarcodeException("RAPType must be Left, Right or Central");
        }
    }
}
