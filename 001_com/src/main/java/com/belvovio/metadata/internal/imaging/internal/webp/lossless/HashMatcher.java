/*
 * Finds earlier repeats of pixel pairs through hash chains. head maps a hash of the pixels at pos
 * and pos + 1 to the latest inserted position. chain[pos] links to the previous position with the
 * same hash, and -1 ends a list. findLongestMatch and findExactMatch walk a chain from newest to
 * oldest within a window, comparing pixels with matchLength. Each method has an int[] form and a
 * PixelBuffer form with the same logic. reset clears both tables for reuse, and disposing releases
 * chain.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;

import java.util.Arrays;

public class HashMatcher extends DisposableBase {

    private static final int maxCodeCount = 18;
    private static final long hashMultiplierA = 0xc6a4a793L;
    private static final long hashMultiplierB = 0x5bd1e996L;
    private static final int hashSize = 1 << 18;
    static final int maxLength = 4096;
    static final int minMatch = 2; // The minimum length of the match.

    /**
     * Indexed directly by position, so every inserted pos must be below the windowSize given to
     * the constructor.
     */
    private final IntBuffer2 chain;
    private final int[] head;
    private int windowSize;

    public HashMatcher(int windowSize, MemoryScope scope) {
        chain = scope.allocateIntBuffer(windowSize, true, -1);

        // Heads of the hash chains.
        head = new int[hashSize];
        Arrays.fill(head, -1);
        this.windowSize = windowSize;
    }

    // Return true if a match of at least minMatch was found.
    //
    // Input:
    // pos: position of the element for which a match should be found.
    // argb: pixel data in ARGB packed format.
    // maxLen: maximum length of the match.
    // windowSize: window size in which to look for a match.
    // iterations: maximum number of iterations in the hash chain.
    //
    // Output:
    // distance: the match distance.
    // length: the length of the match.
    boolean findLongestMatch(int pos, int[] argb, int maxLen, int windowSize, int iterations, int[] distance, int[] length) {
        int curLen = 0;
        int bestLen = 0;
        int distIdx = 0;
        // Candidates older than pos - windowSize end the walk, and so does the -1 at a chain's
        // end. For example, pos 1000 with window 300 stops below 700.
        int lowerLimit = pos > windowSize ? (pos - windowSize) : 0;
        int cur = head[(int)hash(argb, pos)];

        final int maxBaseLen = 256;
        int baseLen = maxBaseLen < maxLen ? maxBaseLen : maxLen;
        // Passing bestLen as the offset rejects at once any candidate that differs at that index,
        // since it cannot beat the current best. A match of min(256, maxLen) ends the search
        // early.
        while ((cur >= lowerLimit) && ((--iterations) >= 0)) {
            curLen = matchLength(argb, cur, argb, pos, bestLen, maxLen);
            if (bestLen < curLen) {
                bestLen = curLen;
                distIdx = pos - cur;
                if (curLen >= baseLen) { // Good enough.
                    break;
                }
            }

            cur = chain.getInt(cur);
        }

        distance[0] = distIdx;
        length[0] = bestLen;
        // distance and length are written even when this returns false.
        return bestLen >= minMatch;
    }

    /**
     * Runs the same search over a PixelBuffer.
     */
    public final boolean findLongestMatch(int pos, PixelBuffer argb, int maxLen, int windowSize, int iterations, int[] distance, int[] length) {
        int curLen = 0;
        int bestLen = 0;
        int distIdx = 0;
        int lowerLimit = pos > windowSize ? (pos - windowSize) : 0;
        int cur = head[(int)hash(argb, pos)];

        final int maxBaseLen = 256;
        int baseLen = maxBaseLen < maxLen ? maxBaseLen : maxLen;
        while ((cur >= lowerLimit) && ((--iterations) >= 0)) {
            curLen = matchLength(argb, cur, argb, pos, bestLen, maxLen);
            if (bestLen < curLen) {
                bestLen = curLen;
                distIdx = pos - cur;
                if (curLen >= baseLen) { // Good enough.
                    break;
                }
            }

            cur = chain.getInt(cur);
        }

        distance[0] = distIdx;
        length[0] = bestLen;
        return bestLen >= minMatch;
    }

    // Find the exact distance.
    void findExactMatch(int pos, int[] argb, int len, int windowSize, int[] distance) {
        int matchPos = 0;
        // Returns the newest candidate whose first len pixels all match. If the walk drops below
        // lowerLimit first, the distance comes from that position, giving pos + 1 when the chain
        // ended at -1.
        int lowerLimit = pos > windowSize ? (pos - windowSize) : 0;
        Trace.checkCondition(len <= maxLength, "Does not meet the condition len <= MaxLength");
        matchPos = head[(int)hash(argb, pos)];
        while (true) {
            if (matchPos < lowerLimit)
                break;
            if (matchLength(argb, matchPos, argb, pos, len - 1, len) == len)
                break;
            matchPos = chain.getInt(matchPos);
        }

        distance[0] = pos - matchPos;
    }

    /**
     * Runs the same exact search over a PixelBuffer.
     */
    public final void findExactMatch(int pos, PixelBuffer argb, int len, int windowSize, int[] distance) {
        int matchPos = 0;
        int lowerLimit = pos > windowSize ? (pos - windowSize) : 0;
        Trace.checkCondition(len <= maxLength, "Does not meet the condition len <= MaxLength");
        matchPos = head[(int)hash(argb, pos)];
        while (true) {
            if (matchPos < lowerLimit) {
                break;
            }

            if (matchLength(argb, matchPos, argb, pos, len - 1, len) == len) {
                break;
            }

            matchPos = chain.getInt(matchPos);
        }

        distance[0] = pos - matchPos;
    }

    /**
     * Links pos in front of the old head, so later walks reach newer positions first. The hash
     * reads the pixel at pos + 1, which must exist.
     */
    void insertPosition(int[] argb, int pos) {
        long hash = hash(argb, pos);
        chain.setInt(pos, head[(int)hash]);
        head[(int)hash] = pos;
    }

    public final void insertPosition(PixelBuffer argb, int pos) {
        long hash = hash(argb, pos);
        chain.setInt(pos, head[(int)hash]);
        head[(int)hash] = pos;
    }

    /**
     * Required before reuse on new pixels; otherwise stale positions would be offered as
     * candidates.
     */
    void reset() {
        for (int i = 0; i < windowSize; i++) {
            chain.setInt(i, -1);
        }

        for (int i = 0; i < hashSize; i++) {
            head[i] = -1;
        }
    }

    @Override
    protected void releaseManagedResources() {
        chain.dispose();
        super.releaseManagedResources();
    }

    /**
     * Tests offset first as a cheap reject, then counts equal pixels from index 0 up to max. The
     * count can stop before offset if an earlier pixel differs. With offset 5 and a mismatch at
     * index 5, it returns 0 at once.
     */
    private int matchLength(int[] a1, int p1, int[] a2, int p2, int offset, int max) {
        if (a1[p1 + offset] != a2[p2 + offset]) {
            return 0;
        }

        int i = 0;
        while (i < max && a1[p1 + i] == a2[p2 + i]) {
            i++;
        }

        return i;
    }

    private int matchLength(PixelBuffer a1, int p1, PixelBuffer a2, int p2, int offset, int max) {
        if (a1.getPixel(p1 + offset) != a2.getPixel(p2 + offset)) {
            return 0;
        }

        int i = 0;

        while (i < max && (a1.getPixel(p1 + i) == a2.getPixel(p2 + i))) {
            i++;
        }

        return i;
    }

    // Both products and their sum are kept to 32 bits before the shift.
    private long hash(int[] argb, int offset) {
        // The shift by 14 keeps the top 18 bits, 0 to 262143, so the result always indexes head,
        // which has 1 << 18 entries.
        return ((((argb[1 + offset] & 0xFFFFFFFFL) * hashMultiplierA & 0xFFFFFFFFL) + ((argb[offset] & 0xFFFFFFFFL) * hashMultiplierB & 0xFFFFFFFFL)) & 0xFFFFFFFFL) >> 14;
    }

    private long hash(PixelBuffer argb, int offset) {
        return ((((argb.getPixel(1 + offset) & 0xFFFFFFFFL) * hashMultiplierA & 0xFFFFFFFFL) + ((argb.getPixel(offset) & 0xFFFFFFFFL) * hashMultiplierB & 0xFFFFFFFFL)) & 0xFFFFFFFFL) >> 14;
    }

}
