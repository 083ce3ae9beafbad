/*
 * Folds each fed char into two sticky flags from its CharCategory class: once set, a flag stays
 * true for the object's lifetime.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.CodePoints;

/**
 * Accumulates classification flags from the characters fed to it.
 */
final class CharClassState {

    private boolean startsWord;
    private boolean hasHyphen;

    final void feed(final char c) {
        final int klass = CharCategory.lookupCategory(c);
        // The word-part check on the char runs only for the second category constant; the first
        // category alone is enough to mark a word start.
        startsWord = startsWord
                || klass == 1098015074
                || (klass == 1516858984 && CodePoints.isWordPart(c));

        hasHyphen = hasHyphen || klass == 1214603890;
    }

    final boolean isStartingWord() {
        return startsWord;
    }

    final boolean hasHyphenFlag() {
        return hasHyphen;
    }

    final boolean isSplittable() {
        return startsWord || hasHyphen;
    }
}
