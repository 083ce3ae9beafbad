/*
 * Restructures a tree of layout groups by repeatedly merging, wrapping and flattening neighbouring
 * elements according to their geometry. simplify and optimize work bottom-up, so each nested
 * SectionElement is processed before its parent. simplify repeats six merge passes until none of
 * them reports a change, while optimize repeats only the height-checked child merge. Both then run
 * single passes that pull preceding paths into horizontal sections and absorb following horizontal
 * sections. The merge passes receive a CandidateList of nodes to skip and change nodes in place,
 * so pruneEmpty runs after rounds that changed something. process instead drives a GroupRebalancer
 * through one rebalance, then alternating row merges and splits until stable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ContentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SegmentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextBlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layoututils.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds no fields; all state lives in the groups passed in, plus the search radius read from the
 * current RenderContext settings.
 */
public class ParentLayoutFinder {
    /**
     * Starts a bottom-up simplification with an empty skip list, so no node is excluded at the top
     * level.
     */
    public static void simplify(SectionElement group) {
        simplifyExcluding(group, new CandidateList());
    }

    /**
     * Children come before the parent: each non-empty, non-skipped child section is simplified
     * recursively, then the group itself goes through optimizeGroup. The skip list only applies at
     * this level, because the recursion calls simplify, which gives nested levels a fresh empty
     * list.
     */
    public static void simplifyExcluding(SectionElement group, CandidateList ignoredGroups) {
        // A null group is accepted and ignored.
        if (group == null)
            return;
        for (ElementNode node : group) {
            if (!ignoredGroups.contains(node) && node.getElement().isNonEmpty()) {
                SectionElement cg = null;
                if (node.getElement() instanceof SectionElement)
                    cg = (SectionElement) node.getElement();
                if (cg != null) simplify(cg);
            }
        }

        // Only non-empty groups are optimized; an empty one is left as it is once its children are
        // done.
        if (group.isNonEmpty())
            optimizeGroup(group, ignoredGroups);
    }

    /**
     * Lighter variant of simplify: recurses into child sections first, then repeats only
     * mergeChildren with the height check enabled, followed by one collapseLeaves and one
     * mergeGroups pass. The skip list is created here and nothing in this method adds to it.
     */
    public static void optimize(SectionElement group) {
        if (group == null)
            return;
        CandidateList ignoredGroups = new CandidateList();
        for (ElementNode node : group) {
            if (!ignoredGroups.contains(node) && node.getElement().isNonEmpty()) {
                SectionElement cg = null;
                if (node.getElement() instanceof SectionElement)
                    cg = (SectionElement) node.getElement();
                if (cg != null) optimize(cg);
            }
        }

        if (group.isNonEmpty()) {
            boolean changed;
            do {
                // Repeats until a round joins nothing, since each join removes a neighbour and can
                // leave another node with a single preceding neighbour.
                changed = mergeChildren(group, ignoredGroups, true);

                // Drops nodes emptied by the removals before the next round searches neighbours
                // again.
                if (changed)
                    group.pruneEmpty();
            } while (changed);

            collapseLeaves(group, ignoredGroups);
            mergeGroups(group, ignoredGroups);
        }
    }

    /**
     * Walks up the parent chain, starting with parent itself, to the first SectionElement.
     * outFound needs at least one slot; slot 0 becomes true with the section returned, or false
     * with null when the chain ends without one.
     */
    public static LayoutElement findEnclosingGroup(LayoutElement parent, boolean[] outFound) {
        if (parent == null) {
            outFound[0] = false;
            return null;
        }
        if (parent instanceof SectionElement) {
            outFound[0] = true;
            return parent;
        }
        return findEnclosingGroup(parent.getParent(), outFound);
    }

    /**
     * Rebuilds the section tree as SegmentGroups: each nested SectionElement is converted
     * recursively and every other child is handed to addElement as it is. A null input yields
     * null.
     */
    public static SegmentGroup copyGroup(SectionElement group) {
        if (group == null)
            return null;

        SegmentGroup p = new SegmentGroup();
        for (ElementNode node : group) {
            if (node.getElement() instanceof SectionElement) {
                SegmentGroup gg = copyGroup((SectionElement) node.getElement());
                p.addElement((LayoutElement) gg);
            } else
                p.addElement(node.getElement());
        }
        return p;
    }

    /**
     * Runs the six merge passes as one round and repeats rounds until none reports a change.
     */
    private static void optimizeGroup(SectionElement group, CandidateList ignoredGroups) {
        boolean changed;
        do {
            // The non-short-circuit | makes every pass run in every round; with || a pass that
            // changed something would keep the later passes from running in that round.
            changed = flattenNested(group, ignoredGroups)
                    | mergeChildren(group, ignoredGroups, false)
                    | flattenSingleChildren(group, ignoredGroups)
                    | mergeAdjacent(group, ignoredGroups)
                    | connectNodes(group, ignoredGroups)
                    | attachPaths(group, ignoredGroups);


            if (changed)
                group.pruneEmpty();

        } while (changed);

        // Run once after the loop has settled: preceding paths are pulled into horizontal
        // sections, then horizontal sections absorb their following horizontal neighbours.
        collapseLeaves(group, ignoredGroups);
        mergeGroups(group, ignoredGroups);
    }

    /**
     * Joins a non-section child with the single element just before it in its row when a chain of
     * geometry tests accepts the pair, and returns true if any join happened. ignoreAlignment adds
     * a height-ratio test; optimize passes true, optimizeGroup false.
     */
    private static boolean mergeChildren(SectionElement group, CandidateList ignoredGroups, boolean ignoreAlignment) {
        boolean changed = false;
        for (ElementNode node : group) {
            if (ignoredGroups.contains(node))
                continue;
            if (node.getElement() instanceof SectionElement)
                continue;
            if (!node.getElement().isNonEmpty())
                continue;

            ElementGroup og = null;
            if (node.getElement() instanceof ElementGroup)
                og = (ElementGroup) node.getElement();

            if (og != null) {
                // Exactly one preceding row neighbour within the configured radius is required, so
                // nodes with none or several are left alone.
                CandidateList candidates = group.findRowNeighborsBefore(node, RenderContext.getCurrent().getSettings().getSearchRadius(), 0);
                if (candidates.size() != 1) continue;
                if (candidates.get(0).getElement() instanceof SectionElement) continue;
                if (candidates.get(0).getElement() instanceof ContentMarker) continue;
                if (!candidates.get(0).getElement().isNonEmpty()) continue;

                // Rejects the pair when the candidate list's origin lies more than 10 units right
                // of the node's X, e.g. origin X 125 against node X 110 gives 15 and is skipped.
                if ((candidates.getOrigin().getX() - og.getBounds().getX()) > 10) continue;

                RectangleF boundary = RectangleF.union(og.getBounds().copy(), candidates.get(0).getElement().getBounds().copy());

                // The union of both boxes may hold only these two elements; with a third element
                // inside it the pair is skipped.
                CandidateList selection = group.selectWithin(boundary.copy());
                if (selection.size() > 2) continue;

                float height1 = MathHelper.max(selection.get(0).getElement().getBounds().getHeight(), selection.get(1).getElement().getBounds().getHeight());
                float height2 = MathHelper.min(selection.get(0).getElement().getBounds().getHeight(), selection.get(1).getElement().getBounds().getHeight());

                // With the flag set, pairs whose heights differ too much stay apart: heights 12
                // and 30 give a ratio of 2.5, which fails the < 2.5 test, while 12 and 24 give 2.0
                // and pass.
                if (ignoreAlignment && !(height1 / height2 < 2.5)) continue;

                // Skips the pair when the element after the node begins within 1 unit of the
                // node's left edge while the node begins at least 10 units right of the preceding
                // neighbour.
                CandidateList following = group.findRowNeighborsAfter(node, RenderContext.getCurrent().getSettings().getSearchRadius(), 0);
                if (following.size() > 0 &&
                        (Math.abs(following.get(0).getElement().getBounds().getLeft() - node.getElement().getBounds().getLeft()) < 1)
                        && (node.getElement().getBounds().getLeft() - candidates.get(0).getElement().getBounds().getLeft()) >= 10)
                    continue;

                // A neighbour more than four times as wide as the node is not joined, e.g. widths
                // 300 and 60 give 5.
                if (candidates.get(0).getElement().getBounds().getWidth() / node.getElement().getBounds().getWidth() > 4)
                    continue;

                // A SegmentGroup of more than 2 rows whose left edge is over 10 units right of the
                // neighbour's left edge is also left alone.
                if (node.getElement() instanceof SegmentGroup) {
                    SegmentGroup path = (SegmentGroup) node.getElement();
                    if (path.getRowCount() > 2 && (path.getBounds().getLeft() - candidates.get(0).getElement().getBounds().getLeft()) > 10) {
                        continue;
                    }
                }

                // A ContentMarker is first wrapped in a new SegmentGroup that replaces it in the
                // node, so the neighbour is added to the wrapper rather than to the marker.
                if (og instanceof ContentMarker) {
                    og = wrapInGroup(og, node, group);
                }

                changed = true;
                // The neighbour's element moves into the node's group and the neighbour's own node
                // is removed from this section.
                og.addElement(candidates.get(0).getElement());
                candidates.get(0).remove();
            }
        }
        return changed;
    }

    /**
     * Places og into a fresh SegmentGroup parented to group and installs that wrapper in node; the
     * wrapper is returned, read back from the node.
     */
    private static ElementGroup wrapInGroup(ElementGroup og, ElementNode node, SectionElement group) {
        SegmentGroup path = new SegmentGroup();
        path.setParent(group);
        path.addElement((LayoutElement) og);
        node.setElement(path);
        return (ElementGroup) node.getElement();

    }

    /**
     * Fusione di gruppi/paragrafi immediatamente adiacenti
     *
     * @param group             Gruppo in esecuzione
     * @param ignoredCandidates Gruppi da ignorare
     * @return True se sono stati individuati candidati da fondere
     */
    private static boolean mergeAdjacent(SectionElement group, CandidateList ignoredCandidates) {
        boolean changed = false;
        // Empty nodes are pruned first so they are not picked as merge partners.
        group.pruneEmpty();

        // The selection level depends on orientation, 3 for horizontal groups and 1 otherwise;
        // connectNodes makes the same choice.
        int level = group.isHorizontal() ? 3 : 1;
        CandidateList selection = group.collectSelection(level, false);
        for (ElementNode node : selection) {
            if (!node.getElement().isNonEmpty()) continue;
            if (ignoredCandidates.contains(node)) continue;

            CandidateList candidates;

            // A candidate must turn up in both directions: the before and after search results are
            // intersected, spanning the group's full width for horizontal groups or its full
            // height otherwise.
            if (group.isHorizontal()) {
                candidates = group.findNearestBefore(node, group.getBounds().getWidth(), 0);
                candidates.retainAll(group.findNearestAfter(node, group.getBounds().getWidth(), 0));
            } else {
                candidates = group.findRowNeighborsAfter(node, 0, group.getBounds().getHeight());
                candidates.retainAll(group.findRowNeighborsBefore(node, 0, group.getBounds().getHeight()));
            }

            candidates.removeAll(ignoredCandidates);

            // Only the first successful merge per node is taken, since that candidate's node has
            // been removed; the search then moves to the next selected node.
            for (ElementNode candidate : candidates) {
                if (!candidate.getElement().isNonEmpty()) continue;

                // The candidate is the element that moves, into node, which must hold a section
                // for this to succeed.
                if (mergeNodes(candidate, node, group.isHorizontal())) {
                    changed = true;
                    break;
                }
            }
        }
        return changed;
    }

    /**
     * Fuses two horizontal sections with equal child counts and pairwise aligned children into one
     * section of columns, where column i holds the i-th child of each. The result replaces enode_1
     * and enode_2 is removed, unless the new layout overlaps itself or other elements of group.
     */
    private static boolean mergeGroupPair(ElementNode enode_1, ElementNode enode_2, SectionElement group) {
        boolean changed = false;

        SectionElement subgroup1 = (SectionElement) enode_1.getElement();
        SectionElement subgroup2 = (SectionElement) enode_2.getElement();

        if (subgroup1.isHorizontal() &&
                subgroup2.isHorizontal() &&
                subgroup1.getChildCount() == subgroup2.getChildCount() &&
                haveSameShape(subgroup1, subgroup2)) {

            // One column per child: with three children per subgroup the replacement gets three
            // columns of two elements each.
            SectionElement replaceGroup = new SectionElement(true);
            List<SectionElement> cols = new LinkedList<SectionElement>();
            for (int i = 0; i < subgroup1.getChildCount(); i++) {
                cols.add(new SectionElement(false));
            }

            //Fusione dei due gruppi
            distributeChildren(subgroup1, cols);
            distributeChildren(subgroup2, cols);

            for (SectionElement col : cols) {
                replaceGroup.addElement((LayoutElement) col);
            }

            // The two nodes are changed only when neither overlap test finds anything.
            boolean leadsToOverlap = hasOverlap(replaceGroup) || overlapsOthers(replaceGroup, group, enode_1, enode_2);

            if (!leadsToOverlap) {
                enode_2.remove();
                enode_1.setElement(replaceGroup);
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Adds the selected children of subgroup1 to cols in order, the first to cols[0], the next to
     * cols[1], and so on; cols needs at least as many entries as the selection.
     */
    private static void distributeChildren(SectionElement subgroup1, List<SectionElement> cols) {
        int col = -1;
        for (ElementNode c : subgroup1.collectSelection(3, false)) {
            col++;
            cols.get(col).addElement(c.getElement());
        }
    }

    /**
     * Compares each selected element with the one before it and returns true at the first
     * vertically overlapping pair; zero or one element yields false.
     */
    private static boolean hasOverlap(SectionElement groupObj) {
        boolean overlap = false;
        ElementNode prev = null;

        for (ElementNode node : groupObj.collectSelection(3, false)) {
            if (prev == null) {
                prev = node;
                continue;
            }

            if (GeometryUtil.hasVerticalOverlap(prev.getElement(), node.getElement())) {
                overlap = true;
                break;
            }
            prev = node;
        }

        return overlap;
    }

    /**
     * True when selectWithin finds anything inside the fused group's bounds besides the two source
     * nodes.
     */
    private static boolean overlapsOthers(SectionElement replaceGroup, SectionElement group, ElementNode enode_1, ElementNode enode_2) {

        CandidateList l = group.selectWithin(replaceGroup.getBounds().copy());

        // Gli elementi fusi non contano come sovrapposizione
        l.remove(enode_1);
        l.remove(enode_2);

        return !(l.isEmpty());
    }

    /**
     * Moves candidate into reference when reference holds a section and the containment test
     * passes; needsMargin selects the vertical test, otherwise the horizontal one. Returns whether
     * the move happened.
     */
    private static boolean mergeNodes(ElementNode candidate, ElementNode reference, boolean needsMargin) {
        boolean changed = false;

        if (reference.getElement() instanceof SectionElement && (needsMargin
                ? GeometryUtil.isContainedVertically(reference.getElement(), candidate.getElement())
                : GeometryUtil.isContainedHorizontally(reference.getElement(), candidate.getElement()))) {
            ((SectionElement) reference.getElement()).addElement(candidate.getElement());
            candidate.remove();
            changed = true;
        }

        return changed;
    }

    /**
     * Makes target hold a SegmentGroup, wrapping its current element in a new one that keeps the
     * old parent, then moves other's element into it and removes other's node. Returns true if
     * either the wrap or the add succeeded.
     */
    private static boolean mergeIntoPath(ElementNode target, ElementNode other) {
        SegmentGroup path;
        boolean changed = false;

        if (target.getElement() instanceof SegmentGroup) {
            path = (SegmentGroup) target.getElement();
        } else {
            path = new SegmentGroup();
            LayoutElement oldParent = target.getElement().getParent();

            if (path.addElement(target.getElement())) {
                target.setElement(path);
                path.setParent(oldParent);
                changed = true;
            }
        }

        if (path.addElement(other.getElement())) {
            other.remove();
            changed = true;
        }

        return changed;
    }

    /**
     * Pairs the selected children of both sections by position and requires every pair to be
     * mutually aligned; rows2 is indexed in step with rows1, so it needs at least as many entries.
     */
    private static boolean haveSameShape(SectionElement subgroup1, SectionElement subgroup2) {

        boolean aligned = true;
        CandidateList rows1 = subgroup1.collectSelection(3, false);
        CandidateList rows2 = subgroup2.collectSelection(3, false);

        int k = 0;
        for (ElementNode block : rows1) {
            if (!GeometryUtil.isMutuallyAligned(block.getElement(), rows2.get(k++).getElement())) {
                aligned = false;
                break;
            }
        }

        return aligned;
    }

    /**
     * Decides whether right, which must be a SegmentGroup, may join left in a path, with one rule
     * for a SegmentGroup left and another for a ContentMarker left. Any other combination yields
     * false, and in every case both elements must report the same kind.
     */
    private static boolean isCompatible(LayoutElement left, LayoutElement right) {
        SegmentGroup path = right instanceof SegmentGroup ? (SegmentGroup) right : null;
        boolean found = false;

        if (path != null) {
            if (left instanceof SegmentGroup) {
                // Two paths need a non-zero gap at least as large as the vertical overlap score,
                // right starting no more than 10 units right of left, and right less than four
                // times as wide, e.g. widths 150 and 50 give 3 and pass.
                float gap = path.getGap();
                found = gap != 0
                        && gap >= GeometryUtil.verticalOverlapScore(left, right)
                        && (right.getBounds().getX() - left.getBounds().getX()) <= 10
                        && right.getBounds().getWidth() / left.getBounds().getWidth() < 4;

            } else if (left instanceof ContentMarker && path != null) {
                // A marker needs the path's gap to reach the overlap score and both elements to
                // pass the mutual containment test.
                found = path.getGap() >= GeometryUtil.verticalOverlapScore(left, right)
                        && GeometryUtil.isMutuallyContained(left, right);
            }
        }
        found = found & (right.getKind() == left.getKind());

        return found;
    }

    /**
     * For each selected node, looks at neighbours in one direction: elements after it in
     * horizontal groups, row neighbours before it otherwise. Two sections go to mergeGroupPair;
     * two non-sections in a non-horizontal group are joined into a path when they overlap
     * horizontally or pass isCompatible; mixed pairs, and non-sections in horizontal groups, are
     * left alone.
     */
    private static boolean connectNodes(SectionElement group, CandidateList ignoredGroups) {
        boolean changed = false;
        CandidateList candidates;

        int level = group.isHorizontal() ? 3 : 1;
        CandidateList selection = group.collectSelection(level, false);

        for (ElementNode node : selection) {
            if (ignoredGroups.contains(node)) continue;

            if (!node.getElement().isNonEmpty()) continue;

            if (group.isHorizontal()) {
                candidates = group.findNearestAfter(node, 0, group.getBounds().getWidth());
            } else {
                candidates = group.findRowNeighborsBefore(node, group.getBounds().getHeight(), 0);
            }

            candidates.removeAll(ignoredGroups);

            for (ElementNode candidate : candidates) {
                if (!candidate.getElement().isNonEmpty()) continue;

                // Stays false on the section branch, so a pair handled by mergeGroupPair is never
                // also passed to mergeIntoPath.
                boolean compatible = false;
                if (node.getElement() instanceof SectionElement && candidate.getElement() instanceof SectionElement) {
                    changed |= mergeGroupPair(node, candidate, group);

                } else if (!(node.getElement() instanceof SectionElement) && !(candidate.getElement() instanceof SectionElement) && !group.isHorizontal()) {
                    compatible = GeometryUtil.hasHorizontalOverlap(node.getElement(), candidate.getElement());
                    compatible = compatible || isCompatible(node.getElement(), candidate.getElement());
                }

                if (compatible)
                    changed |= mergeIntoPath(node, candidate);

            }
        }

        return changed;
    }

    /**
     * Moves each non-empty SegmentGroup found before a horizontal child section into that section
     * and removes its node; other pairings are skipped. Nothing is reported back, so callers do
     * not loop on it.
     */
    private static void collapseLeaves(SectionElement group, CandidateList ignoredGroups) {
        int level = 1;
        CandidateList selection = group.collectSelection(level, false);
        for (ElementNode node : selection) {
            if (!ignoredGroups.contains(node) && node.getElement().isNonEmpty()) {
                CandidateList candidates = group.findNearestBefore(node, 0, group.getBounds().getWidth());
                candidates.removeAll(ignoredGroups);
                for (ElementNode candidate : candidates) {
                    if (candidate.getElement().isNonEmpty()) {
                        if (node.getElement() instanceof SectionElement && candidate.getElement() instanceof SegmentGroup) {
                            SectionElement leaf = (SectionElement) node.getElement();
                            if (leaf.isHorizontal()) {
                                leaf.addElement(candidate.getElement());
                                candidate.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Absorbs each horizontal section found after a horizontal child section: its children move
     * one by one into the earlier section, then its emptied node is removed.
     */
    private static void mergeGroups(SectionElement group, CandidateList ignoredGroups) {
        int level = 3;
        CandidateList selection = group.collectSelection(level, false);
        for (ElementNode node : selection) {
            if (!ignoredGroups.contains(node) && node.getElement().isNonEmpty()) {
                CandidateList candidates = group.findNearestAfter(node, 0, group.getBounds().getWidth());
                candidates.removeAll(ignoredGroups);
                for (ElementNode candidate : candidates) {
                    if (candidate.getElement().isNonEmpty()) {
                        if (node.getElement() instanceof SectionElement && candidate.getElement() instanceof SectionElement) {
                            SectionElement leaf1 = (SectionElement) node.getElement();
                            SectionElement leaf2 = (SectionElement) candidate.getElement();
                            if (leaf1.isHorizontal() && leaf2.isHorizontal()) {
                                for (ElementNode rightLeaf : leaf2) {
                                    leaf1.addElement(rightLeaf.getElement());
                                    rightLeaf.remove();
                                }
                                candidate.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces a child section that has exactly one child with that child, the first item of its
     * first row, reparented to group; a section wrapping one paragraph becomes the paragraph
     * itself.
     */
    private static boolean flattenSingleChildren(SectionElement group, CandidateList ignoredGroups) {
        boolean changed = false;
        for (ElementNode node : group) {
            if (ignoredGroups.contains(node)) continue;
            if (node.getElement() instanceof SectionElement) {
                SectionElement cg = (SectionElement) node.getElement();
                if (cg.getChildCount() == 1) {
                    node.setElement(cg.rowAt(0).getItem(0));
                    node.getElement().setParent(group);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Gathers ContentMarkers that share a line into SegmentGroups. Markers, bare or as the only
     * child of a SegmentGroup, are collected first; every other child is kept as an obstacle.
     */
    private static void regroupPaths(SectionElement group) {
        List<ElementNode> markerNodes = new LinkedList<ElementNode>();
        List<ElementNode> otherNodes = new LinkedList<ElementNode>();
        for (ElementNode node : group) {
            if (node.getElement() instanceof ContentMarker) {
                markerNodes.add(node);
            } else {
                boolean found = false;
                SegmentGroup path2 = null;
                if (node.getElement() instanceof SegmentGroup) {
                    path2 = (SegmentGroup) node.getElement();
                }
                if (path2 != null && path2.getChildCount() == 1) {
                    for (ElementNode child : path2) {
                        if (child.getElement() instanceof ContentMarker) {
                            markerNodes.add(node);
                            found = true;
                            break;
                        }
                    }
                    if (found) continue;
                }
                otherNodes.add(node);
            }
        }

        // Markers are bucketed into lines by comparing their centre Y with the first marker of
        // each existing line; a marker matching none starts a new line.
        List<List<ElementNode>> list1 = new LinkedList<List<ElementNode>>();

        for (int i = 0; i < markerNodes.size(); i++) {
            ElementNode cm1 = markerNodes.get(i);
            boolean found = false;

            if (i != 0) {
                for (List<ElementNode> line2 : list1) {
                    LayoutElement cm2 = line2.get(0).getElement();
                    if (GeometryUtil.isNearlyEqual(cm2.getCenter().getY(), cm1.getElement().getCenter().getY())) {
                        found = true;
                        line2.add(cm1);
                        break;
                    }
                }
            }

            if (!found) {
                List<ElementNode> newLine = new LinkedList<ElementNode>();
                newLine.add(cm1);
                list1.add(newLine);
            }
        }

        List<SegmentGroup> paths = new LinkedList<SegmentGroup>();
        for (List<ElementNode> cms : list1) {

            // A line holding a single marker is left untouched.
            if (cms.size() < 2) continue;
            SegmentGroup path = new SegmentGroup();

            // Markers are added in list order; when the box spanning the current path and the next
            // marker would hit an obstacle, the current path is added to group and a new one
            // begins. With markers A, B, C and an obstacle between B and C, A and B form one path
            // and C starts another.
            for (int i = 0; i < cms.size(); i++) {
                ElementNode marker = cms.get(i);
                if (i != 0) {
                    RectangleF boundary = RectangleF.union(path.getBounds().copy(), marker.getElement().getBounds().copy()).copy();
                    boolean needsSeparation = false;

                    for (ElementNode node : otherNodes) {
                        if (boundary.intersectsWith(node.getElement().getBounds().copy())) {
                            needsSeparation = true;
                            break;
                        }
                    }

                    if (needsSeparation) {
                        group.addElement((LayoutElement) path);
                        path = new SegmentGroup();
                    }

                    // Each marker's node is removed once its element is in a path; for a wrapped
                    // marker the single-child SegmentGroup itself goes into the path.
                    path.addElement(marker.getElement());
                    marker.remove();
                } else {

                    path.addElement(marker.getElement());
                    marker.remove();
                }
            }

            if (path.getChildCount() > 0)
                paths.add(path);

        }

        // The last path of each line is added here; paths split off at an obstacle were already
        // added in the loop.
        for (SegmentGroup path : paths) {
            group.addElement((LayoutElement) path);
        }

    }

    /**
     * For each non-empty child section, either turns it into a SegmentGroup holding all its
     * children when shouldMerge accepts it, or regroups the markers inside it. Only the conversion
     * counts as a change, as regroupPaths reports nothing.
     */
    private static boolean flattenNested(SectionElement group, CandidateList ignoredGroups) {
        boolean changed = false;
        for (ElementNode node : group) {
            if (ignoredGroups.contains(node)) continue;
            if (node.getElement() instanceof SectionElement) {
                if (!node.getElement().isNonEmpty()) continue;

                SectionElement cg = (SectionElement) node.getElement();

                if (shouldMerge(cg)) {
                    //Conversione in paragrafo
                    SegmentGroup path = new SegmentGroup();
                    // The new path takes the section's parent, so it sits where the section was.
                    path.setParent(cg.getParent());
                    for (ElementNode child : cg) {
                        path.addElement(child.getElement());
                        child.remove();
                    }
                    node.setElement(path);
                    changed = true;
                } else {
                    regroupPaths(cg);
                }
            }
        }
        return changed;
    }

    /**
     * For each child section with exactly one row neighbour before it, within radius 0.5, that is
     * a SegmentGroup, finds the section's first child accepted by the vertical containment test
     * against that path. If that child is an ElementGroup, path children that fully overlap it
     * move into it.
     */
    private static boolean attachPaths(SectionElement group, CandidateList ignoredGroups) {
        boolean changed = false;
        for (ElementNode node : group) {
            if (ignoredGroups.contains(node)) continue;
            if (!(node.getElement() instanceof SectionElement)) continue;

            CandidateList candidates = group.findRowNeighborsBefore(node, 0.5F, 0);
            ElementGroup og = null;
            if (candidates.size() == 1 && candidates.get(0).getElement() instanceof SegmentGroup) {
                //Troviamo la proposizione (o riga) verticalmente contenente
                SectionElement cg = (SectionElement) node.getElement();
                for (ElementNode child : cg) {
                    if (GeometryUtil.isContainedVertically(child.getElement(), candidates.get(0).getElement())) {
                        // Only the first matching child is used; if it is not an ElementGroup, og
                        // stays null and the node is skipped.
                        og = child.getElement() instanceof ElementGroup ? (ElementGroup) child.getElement() : null;
                        break;
                    }
                }

            }

            if (og != null) {
                SegmentGroup path = (SegmentGroup) candidates.get(0).getElement();
                for (ElementNode child : path) {
                    if (GeometryUtil.isFullyOverlapping(child.getElement(), og)) {
                        og.addElement(child.getElement());
                        child.remove();
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * True when every child is a TextBlockElement or a non-empty SegmentGroup made only of
     * TextBlockElements; an empty group also yields true, while an empty SegmentGroup or any other
     * child type yields false.
     */
    private static boolean containsOnlyTerminals(SectionElement group) {
        SegmentGroup path;
        boolean contained = true;

        for (ElementNode node : group) {
            if (node.getElement() instanceof TextBlockElement)
                continue;

            path = node.getElement() instanceof SegmentGroup ? (SegmentGroup) node.getElement() : null;

            if (path != null && path.getChildCount() > 0) {
                for (ElementNode child : path) {
                    if (!(child.getElement() instanceof TextBlockElement)) {
                        contained = false;
                        break;
                    }
                }
            } else {
                contained = false;
                break;
            }
        }

        return contained;
    }

    /**
     * Decides whether a section should become a plain SegmentGroup. The first test needs a
     * horizontal, aligned section whose first item is wide and whose children are neither paths
     * nor sections and all have a line spacing ratio below 3.5. Failing that, a stacked section
     * with at least two children still qualifies unless it consists only of text blocks.
     */
    private static boolean shouldMerge(SectionElement group) {
        boolean found = group.isHorizontal() &&
                GeometryUtil.isWide(group.rowAt(0).getItem(0)) &&
                group.isAligned();

        for (ElementNode node : group) {
            if (node.getElement() instanceof SegmentGroup) {
                found = false;
                break;
            }

            if (node.getElement() instanceof SectionElement) {
                found = false;
                break;
            }

            if (GeometryUtil.lineSpacingRatio(node.getElement()) >= 3.5) {
                found = false;
                break;
            }
        }

        // The fallback is checked only when the first test failed.
        if (!found) {
            found = group.getChildCount() >= 2 && group.isStacked() && !containsOnlyTerminals(group);
        }

        return found;
    }

    /**
     * Rebalances root into a result, then repeatedly applies a row merge and a row split, each
     * through a fresh GroupRebalancer over the current result, until neither reports a change.
     */
    public static SectionElement process(SectionElement root) {
        SectionElement res = null;
        GroupRebalancer rebalancer = new GroupRebalancer(root);
        // The one-element array carries the replacement section out of each call; it starts with
        // res, which is null.
        SectionElement[] holder = new SectionElement[]{res};
        rebalancer.rebalance(false, holder);
        res = holder[0];

        boolean rowModified;
        do {
            rowModified = false;

            GroupRebalancer mergeer = new GroupRebalancer(res);
            holder[0] = res;
            // | rather than || so the split still runs after a merge that changed rows.
            rowModified = rowModified | mergeer.mergeRows(holder);
            res = holder[0];

            GroupRebalancer splitter = new GroupRebalancer(res);
            holder[0] = res;
            rowModified = rowModified | splitter.splitRows(holder);
            res = holder[0];
        } while (rowModified);

        return res;
    }
}
