/*
 * Compares each page canvas with the one or two pages before it, element by element in list order,
 * to measure how far a page's leading paths, images and text fragments match the earlier page, and
 * turns that into a distance above the page bottom. resolveSegments walks the pages and calls
 * computeSpacing for each pair. computeSpacing gets an image cut point from computeStopOffset and
 * a path cut point from computeEdgeOffset, then resolveOffset walks the text fragments and
 * combines all three. The outcome is written to the leftOpen, rightOpen and hasSeparator flags of
 * the style sheet's headersAndFooters, and a point may be appended there. Every method is static,
 * so no instance state is involved.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

public class BorderConflictResolver extends com.belvovio.metadata.internal.c.a.pd.internal.common.LayoutBase {

    public BorderConflictResolver(com.belvovio.metadata.internal.c.a.pd.internal.common.Context context) {
    }

    /**
     * Runs the static init hook, which the context-taking constructor above does not call.
     */
    public BorderConflictResolver() {
        init(this);
    }

    protected static void init(BorderConflictResolver instance) {
    }

    /**
     * Pages are read in list order with a sliding window of the two previous canvases. A distance
     * of 0 means a page matched its predecessor over no height. A detected conflict returns early
     * and leaves headersAndFooters untouched.
     */
    public static void resolveSegments(com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas> pages, com.belvovio.metadata.internal.c.a.pd.internal.Container2.StyleSheet page) {
        // A single page has nothing to compare with, so the flags stay as they are. An empty list
        // does not return here: the loop is skipped and control reaches the final else branch.
        if (pages.count == 1) {
            return;
        }

        // After the loop this holds the distance for the last compared pair, and the closing point
        // uses it.
        double edgeOffsetAbovePageBottom = 0;
        double before = 0; // offset against the page before the previous one

        com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas lastElement = null;
        com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas justBeforeLast = null;

        boolean isConflict = false;
        boolean correctLastElements = false;
        boolean correctFirstElements = false;

        int index = 0;
        while (index < pages.count) {
            com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas canvas = (com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas) pages.get_Item(index);
            int number = index++;

            if (lastElement == null) {
                // 1. Skip the first element
                lastElement = canvas;
                continue;
            }

            // 2. Compute edge offset between Ei and Ei-1
            edgeOffsetAbovePageBottom = canvas.pageHeight - computeSpacing(page.headersAndFooters, canvas, lastElement, number + 1);

            // 3. Compute edge offset between Ei and Ei-2
            if (justBeforeLast != null) {
                // This is computed only once two earlier pages exist. On the second page before is
                // still 0, so the test below then reduces to edgeOffsetAbovePageBottom == 0.
                before = canvas.pageHeight - computeSpacing(page.headersAndFooters, canvas, justBeforeLast, number + 1);
            }

            // 4. If both offsets are zero, mark a conflict and stop
            if (edgeOffsetAbovePageBottom == 0 && before == 0) {
                isConflict = true;
                break;
            }

            // The fourth page (number 3) goes through only the both-zero test above and sets no
            // flag.
            if (number == 2) // The third page (2 for numbering from 0)
            {
                if (before == 0) {
                    correctFirstElements = true;
                }
            } else if (number > 3) // From the fifth page on (4 for numbering from 0)
            {
                if (before == 0) {
                    isConflict = true;
                    break;
                }
                // If the offset to the previous page is zero, the right side stays open
                if (edgeOffsetAbovePageBottom == 0) {
                    correctLastElements = true;
                }
            }

            // Shifts the window so the next page is compared with this one and with the page
            // before it.
            justBeforeLast = lastElement;
            lastElement = canvas;
        }

        if (isConflict) {
            return;
        }

        // With two pages, both sides close only when the second page matched the first over some
        // height. Otherwise the flags keep the values they had before the call.
        if (pages.count == 2) {
            if (edgeOffsetAbovePageBottom > 0) {
                page.headersAndFooters.leftOpen = false;
                page.headersAndFooters.rightOpen = false;
                page.headersAndFooters.hasSeparator = true;
            }
        } else if (pages.count == 3) {
            // With three pages, before holds the third-to-first distance and
            // edgeOffsetAbovePageBottom the third-to-second one. A positive before closes the
            // right side, and the left side closes only if the last pair also matched.
            if (before > 0) {
                if (edgeOffsetAbovePageBottom > 0) {
                    page.headersAndFooters.leftOpen = false;
                }
                page.headersAndFooters.rightOpen = false;
                page.headersAndFooters.hasSeparator = true;
            }
        } else {
            // Apply the flags collected while walking the pages
            page.headersAndFooters.leftOpen = correctFirstElements;
            page.headersAndFooters.rightOpen = correctLastElements;
            // With zero pages both collected flags are still false, so an empty list also gets a
            // separator and the point below at y 0.
            page.headersAndFooters.hasSeparator = true;
        }

        // A separator with both sides closed records a point at x 0, with the last pair's distance
        // as y. Each qualifying call appends another point.
        if (page.headersAndFooters.hasSeparator && !page.headersAndFooters.leftOpen && !page.headersAndFooters.rightOpen) {
            com.belvovio.metadata.internal.c.a.pd.internal.Container2.Point2 Point2 = com.belvovio.metadata.internal.c.a.pd.internal.Container2.Point2.fromCoordinates(0, edgeOffsetAbovePageBottom);
            page.headersAndFooters.points.add(Point2);
        }
    }

    /**
     * Pairs paths by index and skips pairs that are both horizontal (counted) or aligned (not
     * counted). At the first differing pair it returns that path's y if at least one earlier pair
     * matched through isAligned, and otherwise the page height.
     */
    public static double computeEdgeOffset(com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas lastPage, com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas justBeforeLast) {
        double result = lastPage.pageHeight;

        int intersectCount = 0;
        int index = 0;
        final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList paths = lastPage.getPaths();
        while (index < paths.count) {
            com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.DrawPath l = (com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.DrawPath) paths.get_Item(index);
            int number = index++;
            // Comparison stops at the shorter path list. Running out without a differing pair
            // leaves the full page height.
            if (justBeforeLast.getPaths().count <= number) {
                break;
            }

            final com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.DrawPath l2 = (com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.DrawPath) justBeforeLast.getPaths().get_Item(number);
            if (l.isHorizontal() && l2.isHorizontal()) {
                intersectCount++;
                continue;
            } else if (l.isAligned(l2)) {
                continue;
            } else if (number - intersectCount > 0) {
                result = l.getY();
            } else {
                result = lastPage.pageHeight;
            }
            break;
        }
        return result;
    }

    /**
     * Same index-by-index walk over imagesList, returning the bottom of the first non-matching
     * image, or the page height when there is no usable mismatch.
     */
    public static double computeStopOffset(com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas lastPage, com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas justBeforeLast) {
        double result = lastPage.pageHeight;

        int index = 0;
        final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList images = lastPage.imagesList;
        while (index < images.count) {
            com.belvovio.metadata.internal.c.a.pd.internal.FontStyleNames.PageImageElement i = (com.belvovio.metadata.internal.c.a.pd.internal.FontStyleNames.PageImageElement) images.get_Item(index);
            int number = index++;
            if (justBeforeLast.imagesList.count <= number) {
                break;
            }
            // initialize is called on the image with its counterpart on the earlier page. A true
            // result counts the pair as matching and moves on.
            if (lastPage.imagesList.get_Item(number).initialize(justBeforeLast.imagesList.get_Item(number))) {
                continue;
            }
            // A mismatch at index 0 means nothing matched, so the page height is returned. A later
            // mismatch returns that image's bottom.
            if (number > 0) {
                result = lastPage.imagesList.get_Item(number).bottom;
            } else {
                result = lastPage.pageHeight;
            }
            break;
        }
        return result;
    }

    /**
     * Walks the text fragments of both pages by index, moving offset up to the top of each
     * matching fragment. It stops early when a real cut point from the other helpers lies below a
     * fragment, or when fragments stop matching.
     */
    public static double resolveOffset(com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas lastPage, com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas justBeforeLast, double stopPoint, double edgePoint) {
        double offset = lastPage.pageHeight;

        double previousHighestElement = lastPage.pageHeight;
        boolean returnValue = true;
        // Valid here means the cut point equals the page height, i.e. the helper found no cut. Any
        // other value is a real cut point.
        boolean isEdgePointValid = edgePoint == lastPage.pageHeight;
        boolean isStopPointValid = stopPoint == lastPage.pageHeight;

        int index = 0;
        final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList fragments = lastPage.getFragments();
        while (index < fragments.count) {
            com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.GlyphsText t = (com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.GlyphsText) fragments.get_Item(index);
            int number = index++;

            // If only one cut point is real, it is returned. If both are real, the larger of the
            // two is returned.
            if ((!isEdgePointValid && edgePoint > t.bottom) || (!isStopPointValid && stopPoint > t.bottom)) {
                if (isEdgePointValid || isStopPointValid) {
                    return isEdgePointValid ? stopPoint : edgePoint;
                }

                return Math.max(edgePoint, stopPoint);
            }

            // Records the bottom of the latest fragment lying above the current offset.
            // returnValue stays true only when that fragment is fragment 0.
            if (isBeyond(offset, t)) {
                previousHighestElement = t.bottom;
                returnValue = number == 0;
            }

            if (justBeforeLast.getFragments().count <= number) {
                break;
            }

            final com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.GlyphsText pf2 = (com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.GlyphsText) justBeforeLast.getFragments().get_Item(number);
            if (!isSamePoint((com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.GlyphsText) lastPage.getFragments().get_Item(number), pf2)) {
                // Example: height 800, fragment 0 (bottom 790, top 780) matches, and fragment 1
                // (bottom 770) mismatches. 780 > 770 stores 770 with returnValue false, so 770 is
                // returned. A mismatch at fragment 0 returns 800, which becomes a distance of 0.
                return returnValue ? lastPage.pageHeight : previousHighestElement;
            }

            offset = t.top;
        }

        // Every compared fragment matched, or the earlier page ran out. The result is the top of
        // the last matched fragment, or the page height when there are no fragments.
        return offset;
    }

    public static double computeSpacing(com.belvovio.metadata.internal.c.a.pd.internal.Container2.HeaderFooter headersAndFooters, com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas lastPage, com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas justBeforeLast, int index) {
        // Both cut points are computed before the text walk, because resolveOffset tests each
        // fragment against them.
        final double stopPoint = computeStopOffset(lastPage, justBeforeLast);
        final double edgePoint = computeEdgeOffset(lastPage, justBeforeLast);
        return resolveOffset(lastPage, justBeforeLast, stopPoint, edgePoint);
    }

    public static boolean isSamePoint(com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.GlyphsText element, com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.GlyphsText justBeforeElement) {
        // Two fragments match when their bottoms agree under isApproxEqual with tolerance argument
        // 1 and their values are equal by ObjectHelper.areEqual. Tops are not compared.
        return com.belvovio.metadata.internal.text.helpers.DoubleComparer.isApproxEqual(element.bottom, justBeforeElement.bottom, Integer.valueOf(1))
                && com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectHelper.areEqual(element.getValue(), justBeforeElement.getValue());
    }

    public static boolean isBeyond(double percentOffsetWithinBoundaries, com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.GlyphsText element) {
        // True only when the offset is strictly greater than the fragment's bottom. An equal
        // bottom does not count.
        return percentOffsetWithinBoundaries > element.bottom;
    }
}
