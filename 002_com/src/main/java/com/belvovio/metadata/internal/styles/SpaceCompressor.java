/*
 * Shrinks the spacing of one laid-out line by a requested amount. compress takes space first from
 * the leading run, then from spacing groups 1 to 6 in order, each giving at most its own total,
 * and stops once the request is met. Inside a group the amount is split evenly over the elements
 * and then over each element's runs with integer division, so small remainders are dropped.
 * adjustSize applies the negative change to the spacing of box or spacing nodes and leaves other
 * runs unchanged.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Iterator;

final class SpaceCompressor {
    private MatchRange layout;

    static void compress(MatchRange lineLayout, int totalSpacingToCompress) throws Exception {
        new SpaceCompressor(lineLayout).distributeSpace(totalSpacingToCompress);
    }

    private SpaceCompressor(MatchRange lineLayout) {
        this.layout = lineLayout;
    }

    private void distributeSpace(int spaceRemaining) throws Exception {
        new StringBuilder("TotalSpacingToCompress: ").append(spaceRemaining);
        if (this.layout.getLeadingRun() != null) {
            // The leading run gives up at most its own spacing; e.g. a request of 10 with leading
            // spacing 4 leaves 6 for the groups.
            int leadingSpacing = Math.min(spaceRemaining, this.layout.getLeadingSpacing());
            adjustSize(this.layout.getLeadingRun(), -leadingSpacing);
            spaceRemaining -= leadingSpacing;
        }
        // Groups with no spacing are skipped; the loop returns as soon as nothing is left to
        // compress.
        for (int classification = 1; classification < 7; classification++) {
            int spacing = this.layout.getSpacing(classification);
            if (spacing > 0) {
                int groupSpacing = Math.min(spaceRemaining, spacing);
                compressGroup(classification, groupSpacing);
                spaceRemaining -= groupSpacing;
            }
            if (spaceRemaining <= 0) {
                return;
            }
        }
    }

    private void compressGroup(int classification, int spacingToCompress) throws Exception {
        ArrayList<LayoutElement> elements = this.layout.getElements(classification);
        int elementCount = 0;
        Iterator<LayoutElement> elementIterator = elements.iterator();
        while (true) {
            int countSoFar = elementCount;
            if (elementIterator.hasNext()) {
                LayoutElement element = elementIterator.next();
                CharRun charRun = element.getRun();
                // runs of this type count once per character
                if (charRun.getType() == 10754) {
                    elementCount = countSoFar + charRun.getLength();
                } else {
                    elementCount = countSoFar + 1;
                }
            } else {
                // Each element gets an equal integer share; elements that cannot absorb it return
                // the shortfall, which one more pass spreads the same way. E.g. 10 over 3 elements
                // gives 3 each, and the leftover 1 is dropped.
                int remainder = compressElements(elements, spacingToCompress / countSoFar);
                if (remainder > 0) {
                    compressElements(elements, remainder / countSoFar);
                    return;
                }
                return;
            }
        }
    }

    private int compressElements(Iterable<LayoutElement> iterable, int spacing) throws Exception {
        int remainder = 0;
        Iterator<LayoutElement> elementIterator = iterable.iterator();
        while (elementIterator.hasNext()) {
            LayoutElement element = elementIterator.next();
            // No element gives up more than its compressible spacing; the excess is added to the
            // returned remainder.
            int spacingAvailable = this.layout.getCompressibleSpacing(element);
            if (spacing <= spacingAvailable) {
                compressElement(element, -spacing);
            } else {
                compressElement(element, -spacingAvailable);
                remainder += spacing - spacingAvailable;
            }
        }
        return remainder;
    }

    private void compressElement(LayoutElement element, int spacing) throws Exception {
        CharRun[] nodes = this.layout.getRuns(element);
        // The change is split over the element's runs by integer division, e.g. -5 over 2 runs
        // gives -2 each.
        int adjustPerNode = spacing / nodes.length;
        CharRun[] nodeArr = nodes;
        for (CharRun charRun : nodeArr) {
            adjustSize(charRun, adjustPerNode);
        }
    }

    /**
     * Positive values widen and negative values narrow the run's spacing; runs that are neither
     * BoxNode2 nor SpacingNode are left as they are.
     */
    static void adjustSize(CharRun charRun, int spacing) throws Exception {
        BoxNode2 boxNode = TypeCaster.asType(charRun, BoxNode2.class);
        if (boxNode != null) {
            boxNode.getWidth();
            boxNode.setSpacing(boxNode.getSpacing() + spacing);
            return;
        }
        SpacingNode spacingNode = TypeCaster.asType(charRun, SpacingNode.class);
        if (spacingNode != null) {
            spacingNode.setSpacing(spacingNode.getSpacing() + spacing);
        }
    }
}
