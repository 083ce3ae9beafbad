/*
 * Decides whether a code point belongs to a filter's primary set or its alternate set, and carries
 * a float weight for callers. Each set is an explicit list of code points plus an array of Unicode
 * ranges. Every membership test first binary-searches the explicit list by code point, then falls
 * back to testing a single char against the ranges.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class CharacterFilter {
    private UnicodeRange[] ranges;
    private UnicodeRange[] altRanges;
    private int[] codePoints;
    private int[] altCodePoints;
    private float weight;

    public float getWeight() {
        return this.weight;
    }

    public CharacterFilter(int[] codepoints, int[] altCodepoints, UnicodeRange[] ranges, UnicodeRange[] altRanges, float weight) {
        this.codePoints = codepoints;
        this.altCodePoints = altCodepoints;
        this.ranges = ranges;
        this.altRanges = altRanges;
        this.weight = weight;
        // Each explicit list is sorted once here because the contains methods find members with a
        // binary search, which needs ascending order; a null list is allowed and skips that
        // search.
        if (codepoints != null) {
            SystemArray.sort(SystemArray.wrap(this.codePoints));
        }
        if (altCodepoints != null) {
            SystemArray.sort(SystemArray.wrap(this.altCodePoints));
        }
    }

    public boolean containsPrimary(int codePoint, String text) {
        if (this.codePoints != null && SystemArray.binarySearch(SystemArray.wrap(this.codePoints), codePoint) >= 0) {
            return true;
        }
        // The range fallback uses only the first char of text, and empty text gives false. When
        // the code point is not in the list, the ranges array must be non-null.
        if (text.length() < 1) {
            return false;
        }
        char curChar = text.charAt(0);
        for (int i = 0; i < this.ranges.length; i++) {
            if (this.ranges[i].containsCodePoint(curChar)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same test as the String overload but takes the char directly, so there is no
     * empty-input check.
     */
    public boolean containsPrimary(int codePoint, char curChar) {
        if (this.codePoints != null && SystemArray.binarySearch(SystemArray.wrap(this.codePoints), codePoint) >= 0) {
            return true;
        }
        for (int i = 0; i < this.ranges.length; i++) {
            if (this.ranges[i].containsCodePoint(curChar)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors containsPrimary, using altCodePoints and altRanges.
     */
    public boolean containsAlternate(int codePoint, String text) {
        if (this.altCodePoints != null && SystemArray.binarySearch(SystemArray.wrap(this.altCodePoints), codePoint) >= 0) {
            return true;
        }
        if (text.length() < 1) {
            return false;
        }
        char curChar = text.charAt(0);
        for (int i = 0; i < this.altRanges.length; i++) {
            if (this.altRanges[i].containsCodePoint(curChar)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsAlternate(int codePoint, char curChar) {
        if (this.altCodePoints != null && SystemArray.binarySearch(SystemArray.wrap(this.altCodePoints), codePoint) >= 0) {
            return true;
        }
        for (int i = 0; i < this.altRanges.length; i++) {
            if (this.altRanges[i].containsCodePoint(curChar)) {
                return true;
            }
        }
        return false;
    }
}
