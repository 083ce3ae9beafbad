/*
 * Merges the text elements of a TextLayoutBuilder into TextLine groups, repeating whole rounds
 * until one round merges nothing. A round calls prepare, joins chains of adjacent cells line by
 * line, then runs either a proximity pass and an attach pass (layout mode 0) or an overlap-scoring
 * pass (any other mode), and ends with commit. The later passes merge by growing one cell's
 * TextLine, or by wrapping its element in a new one, and then mark the absorbed cell removed. Each
 * attached element gets its vertical offset from the host stored through setRotation. Layout mode,
 * options and scale come from the shared Config singleton, and alignSequence separately rebuilds
 * one TextLine around font-size steps.
 */
package com.aspose.tasks.private_.grouping;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.layout.Cell;
import com.aspose.tasks.private_.layout.EmptyPageElement;
import com.aspose.tasks.private_.layout.GroupingView;
import com.aspose.tasks.private_.layout.SortedNodeList;
import com.aspose.tasks.private_.layout.TextLine;
import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.layout.TextLayoutBuilder;
import com.aspose.tasks.private_.convert.CharUtil;
import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.engine.Config;
import com.aspose.tasks.private_.engine.SortUtil;
import com.aspose.tasks.private_.geometry.GeometryUtil;
import com.aspose.tasks.private_.runtime.Operators;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChunkGrouper {
    /**
     * Find neighboring elements and group them into sequences.
     */
    public static void groupElements(TextLayoutBuilder builder) {
        // A null builder is ignored, so nothing is prepared or committed.
        if (builder == null) {
            return;
        }
        boolean grouped;
        do {
            grouped = false;
            builder.prepare();

            // Compound |= always evaluates its right side, so every pass of the round runs even
            // after an earlier one has merged something; the flag only decides whether another
            // round follows.
            grouped |= mergeAdjacent(builder);

            // Mode 0 groups by proximity and then attaches leftovers to existing lines; every
            // other mode pairs elements by partial vertical overlap instead.
            if (Config.getInstance().getOptions().getLayoutMode() == 0) {
                grouped |= groupNearby(builder);
                grouped |= attachNeighbors(builder);
            } else {
                grouped |= groupByOverlap(builder);
            }

            // The loop ends after the first round in which no pass reports a merge, so termination
            // relies on each pass returning false once nothing more can be joined.
            builder.commit();
        } while (grouped);
    }

    public static void groupElementsScaled(TextLayoutBuilder builder, float scale) {
        float oldScale = Config.getInstance().getScale();
        // Swaps the global Config scale for the duration of groupElements and sets the saved value
        // back afterwards, so the override applies only to this call.
        Config.getInstance().setScale(scale);
        groupElements(builder);
        Config.getInstance().setScale(oldScale);
    }

    /**
     * Walks each line of the grouping view and collapses every run of consecutive adjacent cells
     * into one TextLine held by the run's first cell. Adjacency is tested against the cell just
     * before, so runs chain: for cells A B C D with A~B and B~C but not C~D, group holds [B, C], A
     * is inserted in front and A's cell gets a TextLine built from [A, B, C], while D starts a new
     * run. Returns true if any line produced a run of two or more cells.
     */
    private static boolean mergeAdjacent(TextLayoutBuilder builder) {
        boolean grouped = false;

        GroupingView view = builder.getGroupingView();
        while (view.nextLine()) {
            boolean inGroup = false;

            if (view.hasNext()) {
                SortedNodeList group = new SortedNodeList();

                Cell prev = view.next();
                // optionally skip a leading element that does not start like a word
                if (Config.getInstance().getOptions().isWordStartCheckEnabled() && !startsWithWordChar(prev.getElement())) {
                    if (view.hasNext()) {
                        prev = view.next();
                    } else {
                        // A line whose only element fails the word-start check is left alone and
                        // produces no group.
                        continue;
                    }
                }

                // first is the cell that will host the current run; prev is the last cell taken,
                // which the next adjacency test compares against.
                Cell first = prev;

                Cell cur;
                while (view.hasNext()) {
                    cur = view.next();

                    if (GroupingRules.isAdjacent(prev.getElement(), cur.getElement())) {
                        group.add(cur);
                    } else {
                        if (!group.isEmpty()) {
                            inGroup = true;
                            // The host goes to the front of the list so the new TextLine starts
                            // with it; only the host cell's element is replaced here, and the
                            // follower cells are not touched.
                            group.insertFirst(first);
                            first.setElement(new TextLine(group));
                            group.clear();
                        }
                        // A break in adjacency makes cur the host of a new run, whether or not the
                        // previous run was grouped.
                        first = cur;
                    }
                    prev = cur;
                }

                // Flushes the run still open when the line ends, which the flush inside the loop
                // never reaches.
                if (!group.isEmpty()) {
                    inGroup = true;
                    group.insertFirst(first);
                    first.setElement(new TextLine(group));
                    group.clear();
                }
            }

            grouped |= inGroup;
        }

        // Commits the merged lines before the round's remaining passes read the builder.
        builder.commit();

        return grouped;
    }

    /**
     * True when the text starts with a letter, digit or '(', or when one non-alphanumeric
     * character is followed by a letter or digit. Since && binds tighter than ||, the two
     * alternatives are checked separately: "x1" and "(a" pass, "-5" passes through the second
     * clause, while "--", "-" and empty text fail.
     */
    private static boolean startsWithWordChar(TextGroupingBase e) {
        return e.getText().length() > 0 &&
                (CharUtil.isLetterOrDigit(e.getText().charAt(0))
                        || e.getText().charAt(0) == '(')
                ||
                e.getText().length() > 1 && !CharUtil.isLetterOrDigit(e.getText().charAt(0))
                        && CharUtil.isLetterOrDigit(e.getText().charAt(1));
    }

    /**
     * Tries to hand each cell's element to a neighbouring TextLine as an attachment, first among
     * forward neighbours and then among backward ones. On success the neighbour keeps the grown
     * line and the source cell is marked removed. Returns true if any cell was attached.
     */
    private static boolean attachNeighbors(TextLayoutBuilder builder) {
        int attachType;

        boolean grouped = false;
        for (Cell domain : builder) {
            boolean inGroup = false;
            TextGroupingBase e = domain.getElement();
            // The same factor is passed as both neighbour thresholds in both directions.
            float dp = 1.0f;
            // attachType 0 looks at forward neighbours and 1 at backward ones. A successful attach
            // ends both loops, so a removed domain is not scanned again.
            for (attachType = 0; attachType <= 1 && !inGroup; attachType++) {
                for (Cell neigh : attachType == 0
                        ? builder.getForwardNeighbors(domain, dp, dp)
                        : builder.getBackwardNeighbors(domain, dp, dp)) {
                    // Only a neighbour that already holds a TextLine can receive the element;
                    // plain elements are skipped.
                    TextLine tl1 = Operators.as(neigh.getElement(), TextLine.class);
                    if (tl1 == null) {
                        continue;
                    }

                    TextLine tl2 = Operators.as(e, TextLine.class);
                    // An element that is itself a line with backward attachments is not given to a
                    // forward neighbour, and one with forward attachments is not given to a
                    // backward neighbour.
                    if (tl2 != null && (tl2.hasForwardAttachments() && attachType == 1 ||
                            tl2.hasBackwardAttachments() && attachType == 0)) {
                        continue;
                    }

                    // The direction flips here: a backward neighbour (attachType 1) receives the
                    // element through attachForward, a forward neighbour through attachBackward.
                    if (tryAttach(e, tl1, attachType == 1, builder)) {
                        inGroup = true;
                        // tl1 is the object the neighbour already holds, which tryAttach has grown
                        // in place; setting it again keeps the cell pointing at the updated line.
                        neigh.setElement(tl1);
                        domain.markRemoved();
                        break;
                    }
                }
            }

            grouped |= inGroup;
        }

        return grouped;
    }

    /**
     * Attaches e1 to tl2 only when GroupingRules accepts the pair as a whole (canAttach,
     * isAligned, canJoin) and at least one child of tl2 can join e1. It stops at the first such
     * child and returns whether the attach happened, mutating the line in place.
     */
    private static boolean tryAttach(TextGroupingBase e1, TextLine tl2, boolean insertForward, TextLayoutBuilder builder) {
        boolean attached = false;
        if (GroupingRules.canAttach(e1, tl2) && GroupingRules.isAligned(tl2, e1) && GroupingRules.canJoin(tl2, e1, builder)) {
            for (int i = 0; i < tl2.getChildCount(); i++) {
                // Each child is cast to ImageElement, so this expects lines built only from such
                // glyphs.
                if (GroupingRules.canJoinElement((com.aspose.tasks.private_.layout.ImageElement) tl2.get(i), e1, builder)) {
                    if (insertForward) {
                        tl2.attachForward(e1);
                    } else {
                        tl2.attachBackward(e1);
                    }
                    // Stores the baseline offset in units of the line's font size: line origin Y
                    // 100, e1 default origin Y 94 and font size 12 give (100 - 94) / 12 = 0.5.
                    e1.setRotation((tl2.getOrigin().getY() - e1.getDefaultOrigin().getY()) / tl2.getFontSize());

                    attached = true;
                    break;
                }
            }
        }
        return attached;
    }

    /**
     * Lists every cell line by line, ordering lines by their minimum Y as ranked by
     * SortUtil.getSortedIndices and keeping child order inside each line. The list is a snapshot,
     * so cells merged or removed later in a pass still appear in it.
     */
    private static List<Cell> collectInReadingOrder(TextLayoutBuilder builder) {
        List<Cell> readingOrder = new LinkedList<Cell>();
        float[] topMargin = new float[builder.getLineCount()];
        for (int y = 0; y < builder.getLineCount(); y++) {
            topMargin[y] = builder.getLine(y).getBounds().getMinY();
        }
        int[] lineOrder = SortUtil.getSortedIndices(topMargin);
        for (int y = 0; y < builder.getLineCount(); y++) {
            // Reading lineOrder from its end reverses SortUtil's ranking, so the line it ranks
            // last is visited first.
            int index = lineOrder[builder.getLineCount() - 1 - y];
            for (int x = 0; x < builder.getLine(index).getChildCount(); x++) {
                readingOrder.add(builder.getCell(index, x));
            }
        }
        return readingOrder;
    }

    /**
     * Picks the glyph of self used for pairing near the horizontal position bound, returning null
     * when that glyph's text does not start with a word character. A single ImageElement is its
     * own candidate; anything else is cast to TextLine, which is asked for its first glyph and
     * then its last glyph on the given side. outFlag[0] stays 2 for a single element and otherwise
     * holds whatever the glyph lookups write.
     */
    private static com.aspose.tasks.private_.layout.ImageElement findNeighbor(TextGroupingBase self, float bound, int side, int[] outFlag) {
        outFlag[0] = 2;
        if (Operators.as(self, com.aspose.tasks.private_.layout.ImageElement.class) instanceof com.aspose.tasks.private_.layout.ImageElement) {
            com.aspose.tasks.private_.layout.ImageElement img = Operators.as(self, com.aspose.tasks.private_.layout.ImageElement.class);
            return !StringFormatter.isNullOrEmpty(img.getText()) && isWordChar(img.getText().charAt(0))
                ? img
                : null;
        } else {
            // One-element arrays act as out parameters: the current flag goes in, and whatever
            // findFirstGlyph writes is copied back to the caller's array.
            final int[] flag1 = { outFlag[0] };
            com.aspose.tasks.private_.layout.ImageElement first = ((TextLine) self).findFirstGlyph(bound, side, flag1);
            outFlag[0] = flag1[0];
            if (first != null && !StringFormatter.isNullOrEmpty(first.getText()) && isWordChar(first.getText().charAt(0)))
                return first;

            final int[] flag2 = { outFlag[0] };
            // The last-glyph lookup starts from the flag left by the first lookup, so the caller
            // sees the value from whichever lookup ran last.
            com.aspose.tasks.private_.layout.ImageElement last = ((TextLine) self).findLastGlyph(bound, side, flag2);
            outFlag[0] = flag2[0];
            if (last != null && !StringFormatter.isNullOrEmpty(last.getText()) && isWordChar(last.getText().charAt(0)))
                return last;

            return null;
        }
    }

    /**
     * Accepts two glyphs as a pairing when their gap is under 1.2 times the wider space width of
     * their styles and their baseline shift is under 0.3. Example: space widths 3 and 4 give
     * maxGap 4.8, so a gap of 4 passes and a gap of 5 fails. A null glyph contributes width 0 and
     * forces the gap to 0.
     */
    private static boolean isCompatiblePair(com.aspose.tasks.private_.layout.ImageElement n1, com.aspose.tasks.private_.layout.ImageElement n2) {
        float s1 = n1 != null ? TextLine.getSpaceWidth(n1.getTextStyle())
            : 0;
        float s2 = n2 != null ? TextLine.getSpaceWidth(n2.getTextStyle())
            : 0;
        float maxGap = Math.max(s1, s2) * 1.2f;
        double gap = n1 != null && n2 != null ? GeometryUtil.getDistance(n1.getBounds(), n2.getBounds(), 1)
            : 0;
        double dt = GeometryUtil.getBaselineShift(n1, n2);
        return gap < maxGap && dt < 0.3f;
    }

    /**
     * Pairs elements whose edge glyphs overlap vertically only in part, with a score strictly
     * between 0.2 and 0.8. Every cell in reading order proposes itself as host to its forward and
     * backward neighbours, and each neighbour keeps only its best-scoring host per direction. The
     * kept forward pairs are then joined as forward attachments and the kept backward pairs as
     * backward attachments. Returns true if any pair was joined.
     */
    private static boolean groupByOverlap(TextLayoutBuilder builder) {
        boolean grouped = false;

        // lpair and rpair map a neighbour to its best host so far and the winning GroupMatch;
        // lgroup and rgroup map a host to the neighbours currently assigned to it. A neighbour
        // leaves its old host's list before being reassigned, so every cell in lgroup[d] or
        // rgroup[d] has a pair entry pointing back at d. Linked maps make the join loops follow
        // the order in which neighbours first got a host.
        Map<Cell, Map.Entry<Cell, GroupMatch>> lpair = new LinkedHashMap<Cell, Map.Entry<Cell, GroupMatch>>();
        Map<Cell, Map.Entry<Cell, GroupMatch>> rpair = new LinkedHashMap<Cell, Map.Entry<Cell, GroupMatch>>();
        Map<Cell, List<Cell>> lgroup = new LinkedHashMap<Cell, List<Cell>>();
        Map<Cell, List<Cell>> rgroup = new LinkedHashMap<Cell, List<Cell>>();

        List<Cell> readingOrder = collectInReadingOrder(builder);

        for (Cell dom : readingOrder) {
            // Forward neighbours are gathered with thresholds 0.8 and 0.4.
            for (Cell neigh : builder.getForwardNeighbors(dom, 0.8f, 0.4f)) {
                int fType = 2;
                int sType = 2;

                int[] flag1 = { 2 };
                // n1 is the host's glyph on side 1 nearest the neighbour's horizontal centre, and
                // n2 is the neighbour's glyph on side 0 nearest n1's centre; if either lookup
                // fails the neighbour is dropped.
                com.aspose.tasks.private_.layout.ImageElement n1 = findNeighbor(dom.getElement(), neigh.getElement().getBounds().getCenterX(), 1, flag1);
                fType = flag1[0];
                if (n1 == null) {
                    continue;
                }

                int[] flag2 = { 2 };
                com.aspose.tasks.private_.layout.ImageElement n2 = findNeighbor(neigh.getElement(), n1.getBounds().getCenterX(), 0, flag2);
                sType = flag2[0];
                if (n2 == null) {
                    continue;
                }

                // Taking the smaller of the two directed overlaps makes the score independent of
                // argument order.
                float match = Math.min(GeometryUtil.getVerticalOverlap(n1, n2), GeometryUtil.getVerticalOverlap(n2, n1));
                // A pair qualifies when the score lies strictly between 0.2 and 0.8, the glyphs
                // pass isCompatiblePair, the host is word-like, and n2's top minus n1's top is
                // under 0.4 of n2's height. In addition, either the host's kind is 2, its font is
                // over 1.25 times the neighbour's and the neighbour's vertical centre is smaller,
                // or the kind is not 2 and both sizes are nearly equal. Sizes 12 and 9 give 1.33,
                // which passes.
                if (match < 0.8f && match > 0.2f && isCompatiblePair(n2, n1)
                        && isWordLike(dom.getElement())
                        && n2.getGlyphBounds().getTop() - n1.getGlyphBounds().getTop() < 0.4 * n2.getGlyphBounds().getHeight()
                        && ((fType == 2 && n1.getFontSize() / n2.getFontSize() > 1.25f &&
                        (n2.getGlyphBounds().getTop() + n2.getGlyphBounds().getHeight() / 2) < (n1.getGlyphBounds().getTop() + n1.getGlyphBounds().getHeight() / 2))
                        || (fType != 2 && FloatUtil.nearlyEqual(n1.getFontSize(), n2.getFontSize())))) {
                    // A neighbour switches host only on a strictly higher score: matched to D1 at
                    // 0.5 and then to D2 at 0.6, it moves from lgroup[D1] to lgroup[D2], while a
                    // second 0.5 would leave it with D1.
                    if (!lpair.containsKey(neigh) || lpair.get(neigh).getValue().getScore() < match) {
                        if (lpair.containsKey(neigh) && lgroup.containsKey(lpair.get(neigh).getKey())) {
                            lgroup.get(lpair.get(neigh).getKey()).remove(neigh);
                        }
                        lpair.put(neigh, new AbstractMap.SimpleEntry<Cell, GroupMatch>(dom, new GroupMatch(n1, n2, fType, sType, match)));
                        if (!lgroup.containsKey(dom))
                            lgroup.put(dom, new LinkedList<Cell>());
                        lgroup.get(dom).add(neigh);
                    }
                }
            }
            // Mirror of the forward loop for backward neighbours, with thresholds 0.87 and 0.4,
            // the host's glyph taken on side 0 and the neighbour's on side 1.
            for (Cell neigh : builder.getBackwardNeighbors(dom, 0.87f, 0.4f)) {
                int fType = 2;
                int sType = 2;

                int[] flag1 = { 2 };
                com.aspose.tasks.private_.layout.ImageElement n1 = findNeighbor(dom.getElement(), neigh.getElement().getBounds().getCenterX(), 0, flag1);
                fType = flag1[0];
                if (n1 == null) {
                    continue;
                }

                int[] flag2 = { 2 };
                com.aspose.tasks.private_.layout.ImageElement n2 = findNeighbor(neigh.getElement(), n1.getBounds().getCenterX(), 1, flag2);
                sType = flag2[0];
                if (n2 == null) {
                    continue;
                }

                float match = Math.min(GeometryUtil.getVerticalOverlap(n1, n2), GeometryUtil.getVerticalOverlap(n2, n1));
                // Here n1's bottom minus n2's bottom must stay under 0.4 of n2's height, and in
                // the size case the neighbour's vertical centre must be larger than the host's.
                if (match < 0.8f && match > 0.2f && isCompatiblePair(n2, n1)
                        && isWordLike(dom.getElement())
                        && n1.getGlyphBounds().getBottom() - n2.getGlyphBounds().getBottom() < 0.4 * n2.getGlyphBounds().getHeight()
                        && ((fType == 2 && n1.getFontSize() / n2.getFontSize() > 1.25f
                        && (n2.getGlyphBounds().getTop() + n2.getGlyphBounds().getHeight() / 2) > (n1.getGlyphBounds().getTop() + n1.getGlyphBounds().getHeight() / 2))
                        || (fType != 2 && FloatUtil.nearlyEqual(n1.getFontSize(), n2.getFontSize())))) {
                    if (!rpair.containsKey(neigh) || rpair.get(neigh).getValue().getScore() < match) {
                        if (rpair.containsKey(neigh) && rgroup.containsKey(rpair.get(neigh).getKey())) {
                            rgroup.get(rpair.get(neigh).getKey()).remove(neigh);
                        }
                        rpair.put(neigh, new AbstractMap.SimpleEntry<Cell, GroupMatch>(dom, new GroupMatch(n1, n2, fType, sType, match)));
                        if (!rgroup.containsKey(dom))
                            rgroup.put(dom, new LinkedList<Cell>());
                        rgroup.get(dom).add(neigh);
                    }
                }
            }
        }

        // Forward pairs are applied first; a pair with an EmptyPageElement on either side is
        // skipped.
        for (Map.Entry<Cell, Map.Entry<Cell, GroupMatch>> pair : lpair.entrySet()) {
            if (pair.getKey().getElement() instanceof EmptyPageElement || pair.getValue().getKey().getElement() instanceof EmptyPageElement)
                continue;
            // A neighbour claimed in both directions is joined forward unless its backward score
            // is strictly higher, so ties go to the forward host.
            if (!rpair.containsKey(pair.getKey()) || !(rpair.get(pair.getKey()).getValue().getScore() > pair.getValue().getValue().getScore())) {
                Cell dom = pair.getValue().getKey();
                Cell neigh = pair.getKey();
                com.aspose.tasks.private_.layout.ImageElement n1 = pair.getValue().getValue().getFirst();
                com.aspose.tasks.private_.layout.ImageElement n2 = pair.getValue().getValue().getSecond();
                int fType = pair.getValue().getValue().getFirstKind();
                int sType = pair.getValue().getValue().getSecondKind();
                // When neither side is a TextLine, the pair must also pass
                // GroupingRules.isValidPair, except when the neighbour's kind is 0.
                if (!(dom.getElement() instanceof TextLine) && !(neigh.getElement() instanceof TextLine)
                        && sType != 0 && !GroupingRules.isValidPair(n1, n2, fType))
                    continue;
                TextLine tl2 = Operators.as(neigh.getElement(), TextLine.class);
                // A neighbour line with backward attachments is never taken, and one with forward
                // attachments is refused when its kind is 0.
                if (tl2 != null && (tl2.hasBackwardAttachments() || (sType == 0 && tl2.hasForwardAttachments())))
                    continue;
                // skip if the same glyph is already matched by a longer element on the other side
                boolean disallow = false;
                // Refuses the join when the host's glyph n1 is also the matched glyph of a
                // backward neighbour whose text is longer than one character.
                if (rgroup.containsKey(dom)) {
                    for (Cell outerNeigh : rgroup.get(dom)) {
                        if (rpair.get(outerNeigh).getValue().getFirst() == n1 && outerNeigh.getElement().getText().length() > 1)
                            disallow = true;
                    }
                }
                if (disallow) {
                    continue;
                }
                // The host absorbs the neighbour through joinGroup as a forward attachment, and
                // the neighbour's cell is marked removed.
                dom.setElement(joinGroup(dom.getElement(), neigh.getElement(), true));
                neigh.markRemoved();
                grouped = true;
            }
        }

        // Backward pairs are applied next with mirrored checks; this loop does not compare against
        // the forward score.
        for (Map.Entry<Cell, Map.Entry<Cell, GroupMatch>> pair : rpair.entrySet()) {
            if (pair.getKey().getElement() instanceof EmptyPageElement || pair.getValue().getKey().getElement() instanceof EmptyPageElement)
                continue;
            Cell dom = pair.getValue().getKey();
            Cell neigh = pair.getKey();
            com.aspose.tasks.private_.layout.ImageElement n1 = pair.getValue().getValue().getFirst();
            com.aspose.tasks.private_.layout.ImageElement n2 = pair.getValue().getValue().getSecond();
            int fType = pair.getValue().getValue().getFirstKind();
            int sType = pair.getValue().getValue().getSecondKind();
            // The isValidPair check is skipped here when the neighbour's kind is 1.
            if (!(dom.getElement() instanceof TextLine) && !(neigh.getElement() instanceof TextLine)
                    && sType != 1 && !GroupingRules.isValidPair(n1, n2, fType))
                continue;
            TextLine tl2 = Operators.as(neigh.getElement(), TextLine.class);
            if (tl2 != null && (tl2.hasForwardAttachments() || (sType == 1 && tl2.hasBackwardAttachments())))
                continue;
            boolean disallow = false;
            // The blocking test now looks at the host's forward neighbours in lgroup.
            if (lgroup.containsKey(dom)) {
                for (Cell outerNeigh : lgroup.get(dom)) {
                    if (lpair.get(outerNeigh).getValue().getFirst() == n1 && outerNeigh.getElement().getText().length() > 1)
                        disallow = true;
                }
            }
            if (disallow) {
                continue;
            }
            // Joined as a backward attachment.
            dom.setElement(joinGroup(dom.getElement(), neigh.getElement(), false));
            neigh.markRemoved();
            grouped = true;
        }

        return grouped;
    }

    /**
     * inGroup is set whenever this pass merges elements, so it can trigger another round.
     */
    private static boolean groupNearby(TextLayoutBuilder builder) {
        // Visits cells in reading order and joins each one with every forward neighbour and then
        // every backward neighbour (thresholds 0.75 and 0.75) that GroupingRules finds aligned and
        // joinable. dom's element is re-read on each test, so the cell grows step by step as
        // neighbours are absorbed.
        boolean grouped = false;

        List<Cell> readingOrder = collectInReadingOrder(builder);

        for (Cell dom : readingOrder) {
            boolean inGroup = false;
            for (Cell neigh : builder.getForwardNeighbors(dom, 0.75f, 0.75f)) {
                if (GroupingRules.isAligned(dom.getElement(), neigh.getElement())
                        && GroupingRules.canJoin(dom.getElement(), neigh.getElement(), builder)) {
                    // A forward neighbour line that already carries backward attachments is left
                    // alone; the backward loop refuses lines that carry forward attachments.
                    if (!(neigh.getElement() instanceof TextLine) || !((TextLine)neigh.getElement()).hasBackwardAttachments()) {
                        // The element whose original minimum Y is smaller becomes the host; the
                        // result is stored in dom's cell either way and the neighbour's cell is
                        // marked removed. Example: with dom's original minY 10 and the neighbour's
                        // 20, the neighbour's element hosts and dom's element is attached
                        // backward.
                        if (isBefore(dom, neigh)) {
                            dom.setElement(joinGroup(neigh.getElement(), dom.getElement(), false));
                        } else {
                            dom.setElement(joinGroup(dom.getElement(), neigh.getElement(), true));
                        }
                        neigh.markRemoved();
                        inGroup = true;
                    }
                }
            }
            // In the backward loop the attach flags are reversed: a hosting neighbour gets dom
            // forward, and a hosting dom gets the neighbour backward.
            for (Cell neigh : builder.getBackwardNeighbors(dom, 0.75f, 0.75f)) {
                if (GroupingRules.isAligned(dom.getElement(), neigh.getElement())
                        && GroupingRules.canJoin(dom.getElement(), neigh.getElement(), builder)) {
                    if (!(neigh.getElement() instanceof TextLine) || !((TextLine)neigh.getElement()).hasForwardAttachments()) {
                        if (isBefore(dom, neigh)) {
                            dom.setElement(joinGroup(neigh.getElement(), dom.getElement(), true));
                        } else {
                            dom.setElement(joinGroup(dom.getElement(), neigh.getElement(), false));
                        }
                        neigh.markRemoved();
                        inGroup = true;
                    }
                }
            }
            grouped |= inGroup;
        }

        return grouped;
    }

    /**
     * Compares the original elements, so merges made earlier in the pass do not change which cell
     * counts as earlier; an equal minimum Y gives false.
     */
    private static boolean isBefore(Cell d1, Cell d2) {
        return d1.getOriginalElement().getBounds().getMinY() < d2.getOriginalElement().getBounds().getMinY();
    }

    /**
     * Attaches e2 to e1 and returns the line that now holds both: an existing TextLine is grown in
     * place and returned, an ImageElement is first wrapped in a new TextLine, and any other type
     * throws. Before attaching, e2's vertical offset from the line origin is stored through
     * setRotation.
     */
    private static TextGroupingBase joinGroup(TextGroupingBase e1, TextGroupingBase e2, boolean forward) {
        TextGroupingBase curGroup;
        if (Operators.as(e1, TextLine.class) != null) {
            TextLine tl = Operators.as(e1, TextLine.class);
            // Mode 0 stores the offset in font-size units, other modes store it raw and negated:
            // line origin Y 100, e2 origin Y 106 and font size 12 give -0.5 in mode 0 and 6
            // otherwise.
            e2.setRotation(Config.getInstance().getOptions().getLayoutMode() == 0
                ? (tl.getOrigin().getY() - e2.getOrigin().getY()) / tl.getFontSize()
                : -(tl.getOrigin().getY() - e2.getOrigin().getY()));
            if (forward) {
                tl.attachForward(e2);
            } else {
                tl.attachBackward(e2);
            }
            curGroup = e1;
        } else if (Operators.as(e1, com.aspose.tasks.private_.layout.ImageElement.class) instanceof com.aspose.tasks.private_.layout.ImageElement) {
            TextLine tl = new TextLine(Operators.as(e1, com.aspose.tasks.private_.layout.ImageElement.class));
            e2.setRotation(Config.getInstance().getOptions().getLayoutMode() == 0
                ? (tl.getOrigin().getY() - e2.getOrigin().getY()) / tl.getFontSize()
                : -(tl.getOrigin().getY() - e2.getOrigin().getY()));
            if (forward) {
                tl.attachForward(e2);
            } else {
                tl.attachBackward(e2);
            }
            curGroup = tl;
        } else {
            throw new ArgumentNullException("Line grouping must be conducted prior to other grouping operations.");
        }
        return curGroup;
    }

    /**
     * Only single elements are tested, and lines always count as word-like. An element passes with
     * text of two or more characters, or with one character that is neither punctuation nor a
     * digit: "a" and "12" pass, "5" and "," fail.
     */
    public static boolean isWordLike(TextGroupingBase e) {
        if (Operators.as(e, com.aspose.tasks.private_.layout.ImageElement.class) != null) {
            com.aspose.tasks.private_.layout.ImageElement img = Operators.as(e, com.aspose.tasks.private_.layout.ImageElement.class);
            return img.getText().length() > 1 || 
                (!CharUtil.isPunctuation(img.getText().charAt(0)) && !CharUtil.isDigit(img.getText().charAt(0)));
        } else {
            return true;
        }
    }

    /**
     * Accepts letters, digits, punctuation, and any char above 0xA7F8.
     */
    public static boolean isWordChar(char wchar) {
        return CharUtil.isLetter(wchar) ||
                CharUtil.isDigit(wchar) ||
                CharUtil.isPunctuation(wchar) ||
                wchar > 0xA7F8;
    }

    /**
     * Same as isWordChar but without punctuation, so '.' passes isWordChar and fails here.
     */
    public static boolean isSimpleWordChar(char wchar) {
        return CharUtil.isLetter(wchar) ||
                CharUtil.isDigit(wchar) ||
                wchar > 0xA7F8;
    }

    /**
     * Finds spots where the font size steps by a ratio strictly between 1.15 and 2.5 between near,
     * vertically close elements on different baselines. The smaller-size run beside the larger
     * element is marked as forward (1) or backward (2) attachments, each storing its offset from
     * the larger element through setRotation. A larger element followed by smaller ones extends
     * the run forward; smaller ones before a larger one extend it backward. If anything was
     * marked, the line is rebuilt from group in the same order.
     */
    public static void alignSequence(TextLine combiSeq) {
        List<TextGroupingBase> group = new LinkedList<TextGroupingBase>();
        // placements[k] holds the role chosen for element k, and 0 means unchanged.
        int[] placements = new int[combiSeq.getElementCount()];
        boolean update = false;

        // for each element in sequence
        if (combiSeq.getElementCount() > 0) {
            // group receives every element once and in sequence order, so group.get(k) lines up
            // with placements[k] in the rebuild.
            group.add(combiSeq.get(0));
        }
        for (int i = 1; i < combiSeq.getElementCount(); i++) {
            // compute prev, next and distance
            TextGroupingBase prev = combiSeq.get(i - 1);
            TextGroupingBase next = combiSeq.get(i);
            // rot is the larger vertical offset of the pair in either direction and prevDist their
            // horizontal gap; only pairs under 0.75 and 1 respectively are considered.
            double rot = MathUtil.max(GeometryUtil.getVerticalOffset(prev, next), GeometryUtil.getVerticalOffset(next, prev));
            double prevDist = GeometryUtil.getHorizontalGap(next, prev);

            group.add(next);
            if (rot < 0.75 && prevDist < 1) {
                // a larger element followed by smaller ones
                if (prev.getFontSize() / next.getFontSize() > 1.15f && prev.getFontSize() / next.getFontSize() < 2.5f
                        && !FloatUtil.nearlyEqual(prev.getDefaultOrigin().getY(), next.getDefaultOrigin().getY())
                        && (isWordChar(prev.getText().charAt(prev.getText().length() - 1))
                              && isSimpleWordChar(next.getText().charAt(0)))) {
                    // The smaller element is forward when the larger one's maxY exceeds its own
                    // maxY minus 5 / its font size, else backward. Example: prev font 14 and next
                    // font 10 give ratio 1.4 and a tolerance of 0.5, so next is forward if prev's
                    // maxY is above next's maxY - 0.5.
                    placements[i] = prev.getBounds().getMaxY() > next.getBounds().getMaxY() - 5 / next.getFontSize() ? 1 : 2;
                    // Offset to the larger element's default origin, scaled by its font size in
                    // mode 0 and raw and negated in other modes, the same scheme as joinGroup.
                    combiSeq.get(i).setRotation(Config.getInstance().getOptions().getLayoutMode() == 0
                        ? (prev.getDefaultOrigin().getY() - combiSeq.get(i).getDefaultOrigin().getY()) / prev.getFontSize()
                        : -(prev.getDefaultOrigin().getY() - combiSeq.get(i).getDefaultOrigin().getY()));

                    // for each further element
                    int j;
                    // Extends the run over following elements that share next's font size, stay
                    // within a vertical offset of 0.75 of prev and keep a horizontal gap under
                    // 0.75; each gets the same placement test and offset.
                    for (j = i + 1; j < combiSeq.getElementCount()
                            && FloatUtil.nearlyEqual(next.getFontSize(), combiSeq.get(j).getFontSize())
                            && Math.min(GeometryUtil.getVerticalOffset(combiSeq.get(j), prev), GeometryUtil.getVerticalOffset(prev, combiSeq.get(j))) < 0.75f
                            && GeometryUtil.getHorizontalGap(combiSeq.get(j), combiSeq.get(j - 1)) < 0.75; j++) {
                        placements[j] = prev.getBounds().getMaxY() > combiSeq.get(j).getBounds().getMaxY() - 5 / next.getFontSize() ? 1 : 2;
                        combiSeq.get(j)
                               .setRotation(Config.getInstance().getOptions().getLayoutMode() == 0
                                ? (prev.getDefaultOrigin().getY() - combiSeq.get(j).getDefaultOrigin().getY()) / prev.getFontSize()
                                : -(prev.getDefaultOrigin().getY() - combiSeq.get(j).getDefaultOrigin().getY()));
                        group.add(combiSeq.get(j));
                    }
                    update = true;
                    // The element that stopped the run is added here because the outer i++ moves
                    // past it; it is never examined as next, only as prev of the following pair.
                    if (j < combiSeq.getElementCount()) {
                        group.add(combiSeq.get(j));
                    }
                    i = j;
                // smaller elements followed by a larger one
                } else if (next.getFontSize() / prev.getFontSize() > 1.15f && next.getFontSize() / prev.getFontSize() < 2.5f
                        && !FloatUtil.nearlyEqual(prev.getDefaultOrigin().getY(), next.getDefaultOrigin().getY())
                        && (isSimpleWordChar(prev.getText().charAt(prev.getText().length() - 1))
                              && isWordChar(next.getText().charAt(0)))) {
                    // The smaller element before the larger one is forward when its maxY minus 5 /
                    // its own font size is below the larger one's maxY, else backward.
                    placements[i - 1] = prev.getBounds().getMaxY() - 5 / prev.getFontSize() < next.getBounds().getMaxY() ? 1 : 2;
                    combiSeq.get(i - 1)
                           .setRotation(Config.getInstance().getOptions().getLayoutMode() == 0
                            ? (next.getDefaultOrigin().getY() - combiSeq.get(i - 1).getDefaultOrigin().getY()) / next.getFontSize()
                            : -(next.getDefaultOrigin().getY() - combiSeq.get(i - 1).getDefaultOrigin().getY()));

                    // Walks back over earlier elements with prev's font size that stay close to
                    // next, stopping at any element that already has a placement, so a run claimed
                    // in an earlier step is not reassigned.
                    for (int j = i - 2; j >= 0
                            && FloatUtil.nearlyEqual(prev.getFontSize(), combiSeq.get(j).getFontSize())
                            && Math.min(GeometryUtil.getVerticalOffset(combiSeq.get(j), next), GeometryUtil.getVerticalOffset(next, combiSeq.get(j))) < 0.75f
                            && GeometryUtil.getHorizontalGap(combiSeq.get(j + 1), combiSeq.get(j)) < 0.75 && placements[j] == 0; j--) {
                        placements[j] = combiSeq.get(j).getBounds().getMaxY() - 5 / combiSeq.get(j).getFontSize()
                            < next.getBounds().getMaxY() ? 1 : 2;
                        combiSeq.get(j)
                               .setRotation(Config.getInstance().getOptions().getLayoutMode() == 0
                                ? (next.getDefaultOrigin().getY() - combiSeq.get(j).getDefaultOrigin().getY()) / next.getFontSize()
                                : -(next.getDefaultOrigin().getY() - combiSeq.get(j).getDefaultOrigin().getY()));
                    }
                    update = true;
                }
            }
        }

        // The line is rebuilt only when at least one run was marked; members are re-added in
        // order, and marked ones are attached instead of being added as plain members.
        if (update) {
            combiSeq.resetBounds();

            combiSeq.release();
            // 0: plain member, 1: attached forward, 2: attached backward
            for (int i = 0; i < group.size(); i++) {
                switch (placements[i]) {
                    case 0:
                        combiSeq.add(group.get(i));
                        break;
                    case 1:
                        combiSeq.attachForward(group.get(i));
                        break;
                    case 2:
                        combiSeq.attachBackward(group.get(i));
                        break;
                }
            }
        }
    }

    /**
     * Records one proposed host-neighbour pairing in groupByOverlap: the host's glyph, the
     * neighbour's glyph, the kind flag from each glyph lookup, and the overlap score that decides
     * between competing hosts.
     */
    private static class GroupMatch {
        private com.aspose.tasks.private_.layout.ImageElement first;
        private com.aspose.tasks.private_.layout.ImageElement second;
        private int firstKind;
        private int secondKind;
        private float score;

        public GroupMatch(com.aspose.tasks.private_.layout.ImageElement f, com.aspose.tasks.private_.layout.ImageElement s, int fKind, int sKind, float score) {
            this.first = f;
            this.second = s;
            this.firstKind = fKind;
            this.secondKind = sKind;
            this.score = score;
        }

        public com.aspose.tasks.private_.layout.ImageElement getFirst() {
            return first;
        }

        public com.aspose.tasks.private_.layout.ImageElement getSecond() {
            return second;
        }

        public int getFirstKind() {
            return firstKind;
        }

        public int getSecondKind() {
            return secondKind;
        }

        public float getScore() {
            return score;
        }
    }
}
