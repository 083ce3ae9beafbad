package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BidiParagraph;
import com.belvovio.metadata.internal.arabic.internal.LineMatcher;
import java.util.ArrayList;

/**
 * Takes the index from the primary source for an empty context and switches to the
 * fallback matcher while the primary source reports none.
 */
final class FallbackLookup implements LineMatcher {
    private IndexSource primary;
    private LineMatcher fallback;
    private boolean fellBack;

    /**
     * @param primary the primary lookup implementation
     * @param fallback the fallback lookup implementation
     */
    FallbackLookup(IndexSource primary, LineMatcher fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    /**
     * Returns the primary index for an empty context, otherwise the fallback's result
     * if the last primary lookup failed, else 0.
     *
     * @param context the paragraphs matched so far
     * @param word the word to look up
     * @return index
     * @throws Exception if a lookup fails
     */
    @Override
    public final int findIndex(ArrayList<BidiParagraph> context, String word) throws Exception {
        // The primary source is consulted only when the context is empty; that call decides
        // whether later calls in the same run use the fallback.
        if (context.size() == 0) {
            int i = this.primary.getIndex();
            // A primary index of -1 means none; the flag stays set until the next empty-context
            // call.
            this.fellBack = i == -1;
            if (this.fellBack) {
                return this.fallback.findIndex(context, word);
            }
            return i;
        }
        if (this.fellBack) {
            return this.fallback.findIndex(context, word);
        }
        // With a non-empty context and no fallback in effect, the result is always 0.
        return 0;
    }
}
