/*
 * Computes page, word and character counts for the Document held by a DocumentLoader. The page
 * count is the number of Page child nodes. collectText passes the text of every RichText node,
 * with the format "{0} ", into one object; countWords reads that object, and its length becomes
 * the character count.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.n.Document;
import com.belvovio.metadata.internal.c.a.n.Page;
import com.belvovio.metadata.internal.c.a.n.RichText;

import java.util.Iterator;

final class DocumentStatisticsProvider2 extends StatisticsProviderBase {
    private final DocumentLoader loader;

    public DocumentStatisticsProvider2(DocumentLoader loader) {
        this.loader = loader;
    }

    @Override
    protected DocumentStatistics getStatistics() {
        DocumentStatistics statistics = new DocumentStatistics();
        com.belvovio.metadata.internal.c.a.ms.e.m.y text = collectText();

        // Each getInstance call here and in collectText goes through the same loader.
        statistics.setPageCount(((Document) loader.getInstance()).getChildNodes(Page.class).size());
        statistics.setWordCount(this.countWords(text));
        statistics.setCharacterCount(text.getLength());

        return statistics;
    }

    private com.belvovio.metadata.internal.c.a.ms.e.m.y collectText() {
        com.belvovio.metadata.internal.c.a.ms.e.m.y text = new com.belvovio.metadata.internal.c.a.ms.e.m.y();
        Iterator<RichText> items = ((Document) loader.getInstance()).getChildNodes(RichText.class).iterator();
        try {
            while (items.hasNext()) {
                RichText rt = items.next();
                text.g("{0} ", rt.getText());
            }
        } finally {
            // Runs even if reading a node's text throws, so the iterator still gets its dispose
            // call when the check against R passes.
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(items,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) items).dispose();
            }
        }
        return text;
    }
}
