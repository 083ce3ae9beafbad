/*
 * Sorts lists of layout elements in place, ascending by the X or Y coordinate of each element's
 * origin. Each comparator maps the coordinate difference to -1, 0 or 1. Collections.sort is
 * stable, so elements with equal coordinates keep their earlier order.
 */
package com.belvovio.metadata.internal.c.a.n.internal.grouping;

import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TextItemSorter {
    public static void sortByX(List<LayoutElement> textLayoutElements) {
        sortByXInRange(textLayoutElements, 0, textLayoutElements.size());
    }

    public static void sortByXInRange(List<LayoutElement> textLayoutElements, int index, int count) {
        // Sorting the subList view reorders only positions index to index + count - 1 of the
        // backing list; a range that runs past the end makes subList throw.
        Collections.sort(textLayoutElements.subList(index, index + count), new ComparatorByX());
    }

    public static void sortByY(List<LayoutElement> textLayoutElements) {
        Collections.sort(textLayoutElements, new ComparatorByY());
    }

    private static class ComparatorByX implements Comparator<LayoutElement> {
        @Override
        public int compare(LayoutElement x, LayoutElement y) {
            // A null element anywhere in the list aborts the whole sort with an ArgumentException.
            if (x == null || y == null) {
                throw new ArgumentException("Please report exception. Error in sorting of page text.");
            }
            // For X values 3 and 5 the difference -2 gives -1; equal X values, or a NaN
            // difference, leave 0.
            int result = x.getOrigin().getX() - y.getOrigin().getX() < 0.0f ? -1 : 0;
            result = x.getOrigin().getX() - y.getOrigin().getX() > 0.0f ? 1 : result;
            return result;
        }
    }

    private static class ComparatorByY implements Comparator<LayoutElement> {
        @Override
        public int compare(LayoutElement x, LayoutElement y) {
            if (x == null || y == null) {
                throw new ArgumentException("Please report exception. Error in sorting of page text.");
            }
            int result = x.getOrigin().getY() - y.getOrigin().getY() < 0.0f ? -1 : 0;
            result = x.getOrigin().getY() - y.getOrigin().getY() > 0.0f ? 1 : result;
            return result;
        }
    }
}
