/*
 * Holds an inclusive range of zero-based page indices, checks it on construction, and can clamp it
 * to a document's page count.
 */
package com.belvovio.metadata.internal.rtf2;

public final class PageRange {
    private int first;
    private int last;

    public PageRange(int from, int to) {
        // Only negative starts are rejected, so 0 is a valid first index, and from equal to to
        // gives a one-page range.
        if (from < 0)
            throw new IllegalArgumentException("Page index must be positive.\r\nParameter name: from");

        if (to < from)
            throw new IllegalArgumentException("Index of the last page in range must not be less than the index of the first page.\r\nParameter name: to");

        first = from;
        last = to;
    }

    final PageRange clampTo(int documentPageCount) {
        if (documentPageCount <= 0 || documentPageCount == Integer.MAX_VALUE)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: documentPageCount");

        int maxIndex = documentPageCount - 1;

        int firstPage = first;
        int lastPage = last;
        // A first index of Integer.MAX_VALUE is mapped to the last index. With 10 pages,
        // (MAX_VALUE, MAX_VALUE) clamps to (9, 9), and createAll's (0, MAX_VALUE) becomes (0, 9).
        if (firstPage == Integer.MAX_VALUE)
            firstPage = maxIndex;
        if (lastPage > maxIndex)
            lastPage = maxIndex;

        // A first index at or past the page count fails here; for example, (12, 15) on 10 pages is
        // rejected even though its last index was already clamped to 9.
        if (firstPage > maxIndex)
            throw new IllegalStateException("Index of the first page in range must be less than document page count.");

        if (lastPage < firstPage)
            throw new IllegalStateException("Index of the last page in range must not be less than the index of the first page.");

        // Returns a new range and leaves this one unchanged.
        return new PageRange(firstPage, lastPage);
    }

    final int getFirst() {
        return first;
    }

    final int getLast() {
        return last;
    }
}
