/*
 * Sorts lists of layout elements in place by position: by X, over the whole list or a range, or by
 * Y. Two comparators map the sign of the coordinate difference to -1, 0 or 1 and throw
 * ArgumentException2 when either element is null. Collections.sort is stable, so elements with
 * equal coordinates keep their relative order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Contains static members for text processing.
 */
public class TextSorter {
    public static void sortByLeft(List<LayoutElement> elementList) {
        sortByLeftInRange(elementList, 0, elementList.size());
    }

    public static void sortByLeftInRange(List<LayoutElement> elementList, int start, int length) {
        // Sorting the subList view reorders that range of the original list in place. For example,
        // start 2 and length 3 sorts indexes 2 to 4, and a range past the end throws
        // IndexOutOfBoundsException.
        Collections.sort(elementList.subList(start, start + length), new LeftComparator());
    }

    public static void sortByTop(List<LayoutElement> words) {
        Collections.sort(words, new TopComparator());
    }

    private static class LeftComparator implements Comparator<LayoutElement> {
        public int compare(LayoutElement a, LayoutElement b) {
            LayoutElement thisLayout = a;
            LayoutElement otherLayout = b;
            if (thisLayout != null && otherLayout != null) {
                float diff = thisLayout.getPosition().getX() - otherLayout.getPosition().getX();
                // Mapping the sign avoids casting the float, so a difference such as 0.4 still
                // orders the pair and is not truncated to 0.
                int result = diff < 0 ? -1 : ((diff > 0) ? 1 : 0);
                return result;
            }

            // Reached only when either argument is null.
            throw new ArgumentException2("Please report exception. Error in sorting of page text.");
        }
    }

    private static class TopComparator implements Comparator<LayoutElement> {
        public int compare(LayoutElement a, LayoutElement b) {
            LayoutElement thisLayout = a;
            LayoutElement otherLayout = b;
            if (thisLayout != null && otherLayout != null) {
                // Orders by ascending Y, using the same sign mapping as the X comparator.
                float diff = thisLayout.getPosition().getY() - otherLayout.getPosition().getY();
                int result = diff < 0 ? -1 : ((diff > 0) ? 1 : 0);
                return result;
            }

            throw new ArgumentException2("Please report exception. Error in sorting of page text.");
        }
    }
}
