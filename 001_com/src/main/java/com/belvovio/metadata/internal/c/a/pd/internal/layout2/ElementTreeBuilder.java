package com.belvovio.metadata.internal.c.a.pd.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.GraphicElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextBlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;
import java.util.List;

/**
 * Groups layout items into nested sections by spatial relationship. The item cache in elements is
 * replaced on each buildTree call and is read by the candidate and chain lookups.
 */
public class ElementTreeBuilder {
    /// <summary>
    /// Cached layout items
    /// </summary>
    private ItemList elements = new ItemList();

    /**
     * Builds a tree of the specified elements indicating their spatial relationship
     * @param elements The collection to build a structure upon
     * @return Top-level section element
     */
    public SectionElement buildTree(ItemList elements) {
        if (elements == null) {
            return null;
        }

        // Must be set before any lookup, because createCandidate and traceChain query this field
        // rather than the argument.
        this.elements = elements;

        SectionElement root = new SectionElement(false);
        addElements(root, this.elements.getCandidates(0, false), false);
        // Refresh runs before flattening so the root reflects the children added above.
        root.refresh();

        flattenNested(root);

        return root;
    }

    /**
     * Adds nested elements into current section
     */
    public void addElements(SectionElement parent, CandidateList initialElements, boolean horizontal) {
        if (initialElements == null) {
            return;
        }

        // Unless comments are skipped, no grouping happens. Each candidate is added flat to the
        // parent, in order.
        if (!RenderContext2.getCurrent().getSettings().skipComments()) {
            Iterator iterator = initialElements.iterator();
            try {
                while (iterator.hasNext()) {
                    parent.add(((ElementNode) iterator.next()).getElement());
                }
            } finally {
                // The iterator is disposed even if an add throws, so the enumeration is released
                // on every path.
                if (iterator instanceof Disposable) {
                    ((Disposable) iterator).dispose();
                }
            }
            return;
        }

        Iterator iterator = initialElements.iterator();
        try {
            while (iterator.hasNext()) {
                ElementNode initialElement = (ElementNode) iterator.next();
                SectionElement group = null;
                // Candidates already in the current list count as taken, so a chain never includes
                // an element of its own level.
                CandidateList chain = traceChain(initialElement, initialElements, horizontal);
                // Blank text blocks never start a group, even when neighbours were found; they are
                // added directly instead.
                if (!chain.isEmpty() && !((initialElement.getElement() instanceof TextBlockElement) && ((TextBlockElement) initialElement
                        .getElement()).isBlank())) {
                    // Nesting alternates direction: a group under a horizontal level is vertical
                    // and vice versa, and its recursion uses the flipped flag.
                    group = new SectionElement(!horizontal);
                    addElements(group, chain, !horizontal);
                    parent.add((LayoutElement) group);
                } else {
                    // Removing the node from the cache keeps it from being chained again later in
                    // this pass.
                    parent.add(initialElement.getElement());
                    //Remove form cache as it has already been used
                    initialElement.remove();
                }

                //Add non-graphic elements into the created group
                LayoutElement gle = initialElement.getElement();
                // A non-graphic source element is also placed inside the group it started, after
                // the nested members. Graphic elements stay only as the chain head.
                if (!(gle instanceof GraphicElement) && group != null) {
                    group.add(initialElement.getElement());
                    //Remove form cache as it has already been used
                    initialElement.remove();
                }
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public void flattenNested(SectionElement root) {
        if (root == null) {
            return;
        }

        // Children are flattened first, bottom-up, so each section is rebuilt after its
        // descendants.
        for (ElementNode childElement : root) {
            if (childElement.getElement() instanceof SectionElement) {
                flattenNested((SectionElement) childElement.getElement());
            }
        }

        rebuildAsList(root);
    }

    public void rebuildAsList(SectionElement root) {
        if (root == null) {
            return;
        }

        GenericList<LayoutElement> list = new GenericList<LayoutElement>();
        // Each node is detached while its element is copied, so the section is empty before
        // setElements installs the plain list.
        for (ElementNode element : root) {
            list.addItem(element.getElement());
            element.remove();
        }
        root.refresh();

        root.setElements((List) list);
    }

    /**
     * Finds candidates bordering specified element
     *
     * @param source Source element
     * @param taken  Elements which have already been taken
     * @return List of element candidates to produce `rectangular` block
     */
    public CandidateList buildCandidates(ElementNode source, CandidateList taken, boolean horizontal) {
        final CandidateList result = new CandidateList();
        // Side 0 and side 1 are the two opposite sides. The direction is inverted relative to the
        // level orientation.
        for (int side = 0; side < 2; side++) {
            result.appendAll(createCandidate(source, taken, !horizontal, side));
        }

        return result;
    }

    /**
     * Constructs a chain of element candidates consisting of nested parts
     */
    public CandidateList traceChain(ElementNode source, CandidateList taken, boolean horizontal) {
        CandidateList candidates = buildCandidates(source, taken, horizontal);
        // Horizontal levels return direct neighbours only. Widening by hit-testing applies to
        // vertical levels.
        if (horizontal) {
            return candidates;
        }

        if (!candidates.isEmpty()) {
            // Keeps replacing the candidates with the elements under a probe point while that set
            // is strictly larger than the current one and strictly smaller than taken. Because the
            // size grows on every accepted round and is bounded by taken.size(), the loop ends.
            while (true) {
                boolean added = false;

                final RectangleF2 bounds = candidates.getFirstElement().getBounds();
                final RectangleF2 probe = RectangleF2.fromPoints(bounds.getCenter(), source.getElement().getRect()
                        .getCenter());
                probe.unionWith(bounds);

                final CandidateList com = elements.findByPoint(probe.getCenter());
                if (com != null) {
                    com.subtract(taken);
                    if (candidates.size() < com.size() && com.size() < taken.size()) {
                        added = true;
                        candidates = com;
                    }
                }

                if (!added) {
                    break;
                }
            }
        }

        return candidates;
    }

    /**
     * Excludes all elements beside if aligned vertically or excludes all elements below source if aligned horizontally
     */
    public static CandidateList filterIntersecting(ElementNode source, boolean alignedHorizontally,
            CandidateList items) {
        if (items == null) {
            return null;
        }

        final CandidateList result = new CandidateList();
        for (ElementNode item : items) {
            // Keeps items not above the source when aligned horizontally, and items not beside it
            // otherwise.
            if ((alignedHorizontally ? !GeometryUtil.isAbove(item.getElement(), source.getElement())
                    : !GeometryUtil.isBeside(item.getElement(), source.getElement()))) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Sets top/bottom (left/right) flags for produced candidate list
     */
    public void setSideFlags(CandidateList candidates, boolean alignedHorizontally, int side) {
        if (candidates == null) {
            return;
        }

        // Side 0 sets the flag and side 1 clears it. Flags 4 and 3 are used for the horizontal
        // case, 2 and 1 for the vertical.
        final boolean on = (side == 0 ? true : false);
        int flag;
        if (alignedHorizontally) {
            flag = (side == 0 ? 4 : 3);
        } else {
            flag = (side == 0 ? 2 : 1);
        }

        candidates.setFlag(flag, on);
    }

    /**
     * Creates candidates array based on side ot the source element
     *
     * @param source         Candidate to search aligned boxes for
     * @param taken          Elements already taken
     * @param side           The side boxes are put at
     * @return Array of candidates placed at specified side of specified source
     */
    public CandidateList createCandidate(ElementNode source, CandidateList taken, boolean alignVertival, int side) {
        if (taken == null || source == null) {
            return null;
        }

        CandidateList candidates;
        if (alignVertival) {
            if (side == 0) {
                // Vertical search spans the full height of the cached items.
                candidates = elements.collectAbove(source, 0, elements.getBounds().getHeight());
            } else {
                candidates = elements.collectBelow(source, 0, elements.getBounds().getHeight());
            }
        } else {
            // Horizontal search distance is measured from the left edge of the first taken
            // element, so taken must not be empty here.
            final RectangleF2 bounds = taken.getFirstElement().getBounds();
            if (side == 0) {
                candidates = elements.collectLeft(source, MathHelper.abs(bounds.getLeft() - source.getElement()
                        .getRect().getLeft()), 0);
            } else {
                candidates = elements.collectRight(source, MathHelper.abs(source.getElement().getRect().getRight() -
                        bounds.getLeft()), 0);
            }
        }

        candidates.removeAll(filterIntersecting(source, alignVertival, candidates));
        // Removing taken elements last keeps them out of the filtered result.
        candidates.subtract(taken);

        if (!candidates.isEmpty()) {
            setSideFlags(candidates, alignVertival, side);
        }

        return candidates;
    }
}
